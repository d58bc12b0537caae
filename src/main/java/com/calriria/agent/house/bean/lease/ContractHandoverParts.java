package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

//交接清单
public class ContractHandoverParts implements Serializable{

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
     * 家私
     * @no
     */
    public List<ContractHandoverDetailParts> furniture;

    /**
     * 电器
     * @no
     */
    public List<ContractHandoverDetailParts> appliances;

    /**
     * 物业费截至
     * @no
     */
    public String propertyFeeUntil;

    /**
     * 网费截至
     * @no
     */
    public String networkFeeUntil;

    /**
     * 电视费截至
     * @no
     */
    public String tvFeeUntil;

    /**
     * 水表读数
     * @no
     */
    public String waterMeterReading;

    /**
     * 电表读数
     * @no
     */
    public String electricMeterReading;

    /**
     * 瓦斯表读数
     * @no
     */
    public String gasMeterReading;

    /**
     * 物业地址
     * @no
     */
    public String propertyAddress;

    /**
     * 备注
     * @no
     */
    public String remark;
}
