/*
 * Wide view object that gathers the fields of the different contract parts into one type. It
 * covers signers, owners and customers, address confirmation, commission agreement, handover
 * checklist, other details, required material and custom entries. No field has a default or is
 * validated, so any of them may be null.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractNecessaryPreVo implements Serializable {
    public List<ContractSignInfo> ownersSign;
    public List<ContractSignInfo> customersSign;
    // 中介方
    public KeyValueVo agencyCompany;
    public List<String> recipients;
    public List<String> phones;
    public String address;
    /**
     * Held as a string, not as a number.
     */
    public String currentTimeMillis;
    public String id;
    public ArrayList<HandoverVo> handovers;
    public List<ContractOtherDetailPartsVo> details;
    //合同id
    public String contractId;
    public String pdfUrl;
    public ArrayList<ContractOwnerVo> owners;
    //委托方
    public ArrayList<String> names;
    public String commission;

    public List<KeyValueVo> buttons;
    public ArrayList<ContractCustomerVo> customers;
    public String houseAddress;
    /**
     * A raw ArrayList, so its element type is unchecked and readers must cast what they take out.
     */
    public ArrayList personInfos;
    public ContractNecessaryVo necessaryVo;

    public List<ContractHandoverDetailPartsVo> appliances;
    public List<ContractHandoverDetailPartsVo> furniture;
    public String propertyFeeUntil;
    public String networkFeeUntil;
    public String tvFeeUntil;
    public String waterMeterReading;
    public String electricMeterReading;
    public String gasMeterReading;
    public String reason;
    //自定义
    public String title;
    public String content;
    public String certificateNumber;
    public String houseId;
    public String name;
    public KeyValueVo audit;
    public KeyValueVo auditState;
    public String remark;
    public KeyValueVo signatory;
    public KeyValueVo type;
    public List<String> urls;
}
