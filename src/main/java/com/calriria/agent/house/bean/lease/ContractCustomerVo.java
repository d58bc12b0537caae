/*
 * View object for a tenant or subtenant, with typed KeyValueVo fields and uploaded items,
 * implementing ContractPersonInfo. It can be built empty, from just a name, or from an agent view.
 * getType turns a missing type into an empty string.
 */
package com.calriria.agent.house.bean.lease;

import com.calriria.agent.house.bean.LeaseUploadItem;

import java.io.Serializable;
import java.util.ArrayList;

//租客
public class ContractCustomerVo implements Serializable, ContractPersonInfo {


    public String id;
    //接受房客/租客/次承租人
    //(租客/承租人type=1,次承租人, 2)
    public KeyValueVo type;
    public String name;
    //证件类型
    public KeyValueVo certificateType;
    //证件名
    public String certificateName;
    //证件号
    public String certificateNumber;
    //通讯地址
    public String communicateAddress;
    //国籍
    public KeyValueVo nationality;
    //联系电话
    public String cellphone;
    public ArrayList<LeaseUploadItem> urls;
    //和业主的index
    public int index=-1;
    /**
     * Defaults to -1, like index.
     */
    public int sameIndex=-1;
    public KeyValueVo officialSeal;
    public String certificateValidityBegin;
    public String certificateValidityEnd;

    public ContractCustomerVo() {

    }

    //复签租客信息
    public ContractCustomerVo(String name) {
        this.name = name;
    }

    /**
     * Copies the agent's fields by reference, including the urls list, which becomes shared.
     * officialSeal is left null. A null agentVo throws NullPointerException.
     */
    public ContractCustomerVo(ContractAgentVo agentVo) {
        this.id = agentVo.id;
        this.type = agentVo.type;
        this.name = agentVo.name;
        this.certificateType = agentVo.certificateType;
        this.certificateName = agentVo.certificateName;
        this.certificateNumber = agentVo.certificateNumber;
        this.communicateAddress = agentVo.communicateAddress;
        this.nationality = agentVo.nationality;
        this.cellphone = agentVo.cellphone;

        this.index = agentVo.index;
        this.sameIndex = agentVo.sameIndex;
        this.certificateValidityBegin = agentVo.certificateValidityBegin;
        this.certificateValidityEnd = agentVo.certificateValidityEnd;
        this.urls = agentVo.urls;


    }

    /**
     * Returns the type key, or an empty string when type is null, so callers never receive null;
     * for example, a customer with no type gives "".
     */
    @Override
    public String getType() {
        return type != null ? type.key : "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setPhone(String phone) {
        this.cellphone = phone;
    }

    @Override
    public String getPhone() {
        return cellphone;
    }
}
