package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the contract detail screen: house, parties, current part and how the screen was opened.
 */
public class ContractPreVo implements Serializable {

    /**
     * houseName : string
     * houseAddress : string
     * agencyCompany : {"displayName":"中介公司","key":"AGENCY_COMPANY"}
     * buttons : [{"displayName":"待办","key":"TODO"}]
     * owners : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
     * customers : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
     * contractId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     * houseId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     * partsId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     * partsHandleType : ADD
     * partsName : 租客识别单
     * pdfUrl : string
     * signStatus : {"displayName":"待签名","key":"WAIT_SIGN"}
     * propertyType : {"displayName":"住宅","key":"RESIDENTIAL"}
     * initiatorId : 3a2af90cfe16083df5c08f0fcd3cf4fc
     * isCompleted : true
     * selectBroker : true
     * reviewProcess : true
     * ownerInfos : string
     * customerInfos : string
     */


    public String houseName;
    public String houseAddress;
    public KeyValueVo agencyCompany;
    public List<KeyValueVo> buttons;
    public List<ContractSignPartyVo> owners;
    public List<ContractSignPartyVo> customers;
    /**
     * May hold any ContractPersonInfo type, such as ContractOwnerVo or ContractSignatories.
     */
    public ArrayList<ContractPersonInfo> ownerInfos;
    public ArrayList<ContractPersonInfo> customerInfos;
    public ArrayList<HandoverVo> handovers;
    public String contractId;
    public String houseId;
    public String partsId;
    /**
     * The sample value is ADD.
     */
    public String partsHandleType;
    public String partsName;
    public String pdfUrl;
    public KeyValueVo signStatus;
    public String propertyType;
    public String initiatorId;
    public boolean isCompleted;
    public boolean selectBroker;
    public boolean reviewProcess;
    public boolean canResign;
    public boolean formMyContract;


    //合约详情页面状态
    public final int STATE_NEW = 0; //新建
    public final int STATE_ALTER = 1; //修改
    public final int STATE_RESIGN = 2; //重新提交
    public final int STATE_VIEW = 3; //查看


    // 合约详情当前状态
    public int contractState = STATE_NEW;
    public int partsState = STATE_NEW;
}
