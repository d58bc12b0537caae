/*
 * Flat request form for a tenant, in which the KeyValueVo fields of the view objects are reduced
 * to their key strings. It is built from an agent or customer view, can be overwritten from
 * another form through setData, and exposes name, type and phone through ContractPersonInfo. Both
 * converting constructors dereference source, so a null source throws NullPointerException.
 * Neither of them fills urls.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

//房客
public class ContractCustomerForm implements Serializable, ContractPersonInfo {
    //根据type定义
    public String type;
    public String name;
    //证件类型
    public String certificateType;
    //证件号
    public String certificateNumber;
    //通讯地址
    public String communicateAddress;
    //国籍
    public String nationality;
    //联系电话
    public String cellphone;
    public ArrayList<String> urls;
    //和业主的index
    public int index=-1;
    /**
     * Starts at -1 like index and is copied as is by every conversion here.
     */
    public int sameIndex=-1;
    //营业执照公章
    public String officialSeal;
    public String certificateValidityBegin;
    public String certificateValidityEnd;
    /**
     * Only the customer-view constructor fills this field; the agent constructor and setData leave
     * it unchanged.
     */
    public String certificateName;

    public ContractCustomerForm() {

    }

    /**
     * Each KeyValueVo is replaced by its key, or by null when absent. For example, a
     * certificateType whose key is k becomes k, and a null nationality stays null.
     * certificateName, urls and officialSeal are not taken from the agent.
     */
    public ContractCustomerForm(ContractAgentVo source) {
        this.type = source.type == null ? null : source.type.key;
        this.name = source.name;
        this.certificateType = source.certificateType == null ? null : source.certificateType.key;
        this.certificateNumber = source.certificateNumber;
        this.communicateAddress = source.communicateAddress;
        this.nationality = source.nationality != null ? source.nationality.key : null;
        this.cellphone = source.cellphone;
        this.index = source.index;
        this.sameIndex = source.sameIndex;
        this.certificateValidityBegin = source.certificateValidityBegin;
        this.certificateValidityEnd = source.certificateValidityEnd;

    }

    /**
     * Uses the same key extraction as the agent constructor, and adds certificateName and the
     * officialSeal key. urls is not set: the view's list holds LeaseUploadItem objects, while this
     * one holds strings.
     */
    public ContractCustomerForm(ContractCustomerVo source) {
        this.type = source.type == null?null:source.type.key;
        this.name = source.name;

        this.certificateType = source.certificateType == null?null:source.certificateType.key;
        this.certificateNumber = source.certificateNumber;
        this.certificateName = source.certificateName;
        this.communicateAddress = source.communicateAddress;

        this.nationality = source.nationality == null?null:source.nationality.key;
        this.cellphone = source.cellphone;
        this.index = source.index;
        this.sameIndex = source.sameIndex;
        this.officialSeal = source.officialSeal !=null ? source.officialSeal.key : null;
        this.certificateValidityBegin = source.certificateValidityBegin;
        this.certificateValidityEnd = source.certificateValidityEnd;

    }

    /**
     * Overwrites this form field by field from another form, which must be non-null. urls and
     * certificateName are not copied and keep their current values here.
     */
    public void setData(ContractCustomerForm source) {
        this.type = source.type;
        this.name = source.name;
        this.certificateType = source.certificateType;
        this.certificateNumber = source.certificateNumber;
        this.communicateAddress = source.communicateAddress;
        this.nationality = source.nationality;
        this.cellphone = source.cellphone;
        this.index = source.index;
        this.sameIndex = source.sameIndex;
        this.officialSeal = source.officialSeal;
        this.certificateValidityBegin = source.certificateValidityBegin;
        this.certificateValidityEnd = source.certificateValidityEnd;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setPhone(String phone) {
        cellphone = phone;
    }

    /**
     * Returns the raw type key, which can be null; ContractCustomerVo.getType instead gives an
     * empty string.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getPhone() {
        return cellphone;
    }
}
