/*
 * Serializable record of one report, holding a creation time as a primitive long (0 when unset)
 * and two names.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

public class NewReportBean implements Serializable {

    public long createTime;
    public String expandName;
    public String personName;
}
