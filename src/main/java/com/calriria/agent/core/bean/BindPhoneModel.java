/*
 * Plain data holder for binding a phone to an account, with device fields (brand, system, imei,
 * phone) plus operator and organisation identifiers, all kept as strings.
 */
package com.calriria.agent.core.bean;

public class BindPhoneModel {
    public String brand;
    public String id;
    public String imei;
    public String operatorCompanyId;
    public String operatorCuid;
    public String operatorId;
    public String operatorIp;
    public String operatorName;
    public String operatorOrgId;
    public String operatorTime;
    public String orgCompanyId;
    public String orgPersonId;
    public String phone;
    public String system;
}
