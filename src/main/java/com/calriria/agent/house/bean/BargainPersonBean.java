/*
 * Holds one person record tied to a log entry, with phone, branch, change log and creation time,
 * all as Strings.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class BargainPersonBean implements Serializable{

    public String id;
    public String logId;
    public String personName;
    public String ownerCuId;
    public String phone;
    public String changeLog;
    public String createdAt;
    public String branchName;

}
