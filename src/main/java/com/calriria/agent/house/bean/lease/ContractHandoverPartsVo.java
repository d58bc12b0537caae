/*
 * View form of the handover checklist: furniture and appliance items, paid-until dates for fees,
 * meter readings and a remark, extending ContractPartsDetailsBaseVo.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

//交接清单
public class ContractHandoverPartsVo extends ContractPartsDetailsBaseVo implements Serializable {
    //家私 分类型
    public ArrayList<ContractHandoverDetailPartsVo> furniture;
    //电器 分类型
    public ArrayList<ContractHandoverDetailPartsVo> appliances;
    /**
     * Kept as plain strings; no date format is checked here.
     */
    public String propertyFeeUntil;
    public String networkFeeUntil;
    public String tvFeeUntil;
    //读数
    public String waterMeterReading;
    public String electricMeterReading;
    public String gasMeterReading;
    //备注
    public String remark;

    public ContractHandoverPartsVo() {
        super();
    }

}
