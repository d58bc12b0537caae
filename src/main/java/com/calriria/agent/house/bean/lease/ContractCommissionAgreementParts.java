package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContractCommissionAgreementParts implements Serializable{

    /**
     * id
     * @no
     */
    public String id;

    /**
     * id
     * @no
     */
    public String contractId;

    /**
     * 旧id 可选
     * @no
     */
    public String oldId;

    /**
     * 签约人
     * @no
     */
    public String signatory;

    /**
     * 中介委托代理人
     * @no
     */
    public KeyValueVo agencyCompany;

    /**
     * 委托方
     * @no
     */
    public List<String> names;

    /**
     * 地址
     * @no
     */
    public String address;

    /**
     * 佣金金额
     * @no
     */
    public String commission;
}
