/*
 * Flat record naming a house and the operator acting on it, with key-store and key-number details;
 * no logic, and operatorTime reads 0 when unset.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class HouseEditSaveBean implements Serializable {

    public String houseId;
    public String cuId;
    public String companyId;
    /**操作时间*/
    public long operatorTime;
    /**操作人id*/
    public String operatorId;
    public String sessionId;
    /**操作人公司id*/
    public String operatorCompanyId;
    /**操作人ip*/
    public String operatorIp;
    /**操作人*/
    public String operatorName;
    /**操作库房名称*/
    public String keyStoreName;
    /**操作人组织架构id*/
    public String operatorOrgId;
    public String operatorCuid;
    /**操作来源*/
    public String operatorSource;
    /**钥匙编号*/
    public String keyNumber;
}
