package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

/**
 * 地址确认
 */
public class ContractAddressConfirmParts implements Serializable{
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
     * 签约人
     * @no
     */
    public String signatory;

    /**
     * 权利人地址 可选
     * @no
     */
    public List<ContarctAddressConfirmPartsItem> contacts;

    /**
     * 房屋位置
     * @no
     */
    public String houseAddress;
}
