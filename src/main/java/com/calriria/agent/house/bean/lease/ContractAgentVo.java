/*
 * Holds a contract party, such as an owner or rights holder, as shown on screen, with typed
 * KeyValueVo fields, uploaded items and two position markers that start at -1. Three copy
 * constructors build it from another agent, an owner view or a customer view. Each returns an
 * untouched instance when given null, and each copies field references, so the urls list and the
 * KeyValueVo objects stay shared with the source.
 */
package com.calriria.agent.house.bean.lease;

import com.calriria.agent.house.bean.LeaseUploadItem;

import java.io.Serializable;
import java.util.ArrayList;

//业主
public class ContractAgentVo implements Serializable {
    public String id;
    //只接受业主
    //房源 业主+权利人
    //其余 业主
    public KeyValueVo type;
    public String name;
    public String ownerName;
    //业主证件类型
    public KeyValueVo certificateType;
    //业主证件号
    public String certificateNumber;
    //权利人证件类型
    public String certificateName;
    //权利人证件号
    public String agentCertificateNumber;
    //通讯地址
    public String communicateAddress;
    //国籍
    public KeyValueVo nationality;
    //联系电话
    public String cellphone;
    public ArrayList<LeaseUploadItem> urls;
    /**
     * Starts at -1 until assigned. Every copy constructor carries it over as is, and
     * ContractCustomerForm and ContractCustomerVo copy it again when converting from this class.
     */
    public int index = -1;
    /**
     * Like index, it starts at -1 and passes unchanged through every conversion in these classes.
     */
    public int sameIndex = -1;
    public String certificateValidityBegin;
    public String certificateValidityEnd;

    public ContractAgentVo() {

    }

    /**
     * Copies every field from another agent. A null source leaves all defaults, with index and
     * sameIndex at -1. urls ends up as the same list object, so an item added through either copy
     * shows in both.
     */
    public ContractAgentVo(ContractAgentVo source) {
        if (source == null) return;
        this.id = source.id;
        this.type = source.type;
        this.name = source.name;
        this.ownerName = source.ownerName;
        this.certificateType = source.certificateType;
        this.certificateNumber = source.certificateNumber;
        this.agentCertificateNumber = source.agentCertificateNumber;

        this.certificateName = source.certificateName;
        this.communicateAddress = source.communicateAddress;
        this.nationality = source.nationality;
        this.cellphone = source.cellphone;
        this.index = source.index;
        this.sameIndex = source.sameIndex;
        this.urls = source.urls;
        this.certificateValidityBegin = source.certificateValidityBegin;
        this.certificateValidityEnd = source.certificateValidityEnd;
    }

    /**
     * Converts an owner view. ownerName and agentCertificateNumber are not assigned and stay null;
     * the other fields, including the urls list, are taken over by reference.
     */
    public ContractAgentVo(ContractOwnerVo source) {
        if (source == null) return;
        this.id = source.id;
        this.type = source.type;
        this.name = source.name;
        this.certificateType = source.certificateType;
        this.certificateNumber = source.certificateNumber;

        this.certificateName = source.certificateName;
        this.communicateAddress = source.communicateAddress;
        this.nationality = source.nationality;
        this.cellphone = source.cellphone;
        this.index = source.index;
        this.sameIndex = source.sameIndex;
        this.urls = source.urls;
        this.certificateValidityBegin = source.certificateValidityBegin;
        this.certificateValidityEnd = source.certificateValidityEnd;
    }

    /**
     * Same mapping for a customer view, again leaving ownerName and agentCertificateNumber null.
     * The customer's officialSeal has no counterpart here and is not carried over.
     */
    public ContractAgentVo(ContractCustomerVo source) {
        if (source == null) return;
        this.id = source.id;
        this.type = source.type;
        this.name = source.name;
        this.certificateType = source.certificateType;
        this.certificateNumber = source.certificateNumber;

        this.certificateName = source.certificateName;
        this.communicateAddress = source.communicateAddress;
        this.nationality = source.nationality;
        this.cellphone = source.cellphone;
        this.index = source.index;
        this.sameIndex = source.sameIndex;
        this.urls = source.urls;
        this.certificateValidityBegin = source.certificateValidityBegin;
        this.certificateValidityEnd = source.certificateValidityEnd;
    }


}
