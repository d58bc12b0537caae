/*
 * Owner as received, with coded fields held as KeyValueVo pairs and uploaded files as
 * LeaseUploadItem entries. It can be built from a ContractAgentVo. ContractOwnerForm's constructor
 * reads it to produce the flattened submission form. Through ContractPersonInfo it exposes the
 * name, the cellphone and the type key.
 */
package com.calriria.agent.house.bean.lease;

import com.calriria.agent.house.bean.LeaseUploadItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractOwnerVo implements Serializable, ContractPersonInfo {
    /**
     * type : {"displayName":"竞房人","key":"ALONE"}
     * certificateType : {"displayName":"身份证","key":"IDCARD"}
     * communicateAddress : string
     * certificateValidityBegin : 2019-06-14 00:00:00
     * certificateValidityEnd : 2019-08-16 00:00:00
     * nationality : {"displayName":"中国","key":"CHINA"}
     */

    public String id;
    public KeyValueVo type;
    public String name;
    public KeyValueVo certificateType;
    public String certificateName;
    public String certificateNumber;
    public String communicateAddress;
    public String certificateValidityBegin;
    public String certificateValidityEnd;
    public KeyValueVo nationality;
    public String cellphone;
    public ArrayList<LeaseUploadItem> urls;
    public KeyValueVo officialSeal;
    /**
     * -1 marks an owner with no position assigned. ContractOwnerForm copies this value unchanged,
     * so -1 can reach a submitted form.
     */
    public int index = -1;

    public ContractOwnerVo() {
    }

    /**
     * Same -1 default as index, so both stay -1 unless they are assigned, for example by the agent
     * constructor.
     */
    public int sameIndex = -1;

    /**
     * Copies the agent's fields by reference, so the KeyValueVo objects and the urls list are
     * shared with agentVo, and a change made through either object shows in both. officialSeal is
     * not set here and stays null.
     */
    public ContractOwnerVo(ContractAgentVo agentVo) {
        this.id = agentVo.id;
        this.type = agentVo.type;
        this.name = agentVo.name;
        this.certificateType = agentVo.certificateType;
        this.certificateName = agentVo.certificateName;
        this.certificateNumber = agentVo.certificateNumber;
        this.communicateAddress = agentVo.communicateAddress;
        this.certificateValidityBegin = agentVo.certificateValidityBegin;
        this.certificateValidityEnd = agentVo.certificateValidityEnd;
        this.nationality = agentVo.nationality;
        this.cellphone = agentVo.cellphone;
        this.index = agentVo.index;
        this.sameIndex = agentVo.sameIndex;
        this.urls = agentVo.urls;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhone() {
        return cellphone;
    }

    @Override
    public String getType() {
        // Returns type.key, or an empty string when type is null, so this class never hands null
        // to callers that compare type keys.
        return type != null ? type.key : "";
    }

    @Override
    public void setPhone(String phone) {
        this.cellphone = phone;
    }
}
