/*
 * Plain Serializable holder for a person's company, department, position and contact details. It
 * has no logic, and every field is public and mutable.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

public class PersonBean implements Serializable {

    public String companyId;
    public String companyName;
    public boolean manager;
    public String name;
    public String number;
    public String orgId;
    public String orgName;
    public String personId;
    public String phone;
    public String photoUrl;
    public String positionId;
    public String positionName;
}
