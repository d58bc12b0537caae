/*
 * Flattened owner record for submission. The ContractOwnerVo constructor replaces each KeyValueVo
 * field with its key string and copies the other fields as they are. The ContractPersonInfo
 * methods then expose the name, cellphone and raw type key.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractOwnerForm implements Serializable, ContractPersonInfo {
    public String id;
    public String type;
    public String name;
    public String certificateType;
    public String certificateName;
    public String certificateNumber;
    public String communicateAddress;
    public String certificateValidityBegin;
    public String certificateValidityEnd;
    public String nationality;
    public String cellphone;
    public String officialSeal;
    public int index;
    public int sameIndex;

    public ContractOwnerForm() {
    }

    /**
     * Each KeyValueVo source field becomes its key, or null when the source field is null. Strings
     * and the two index ints are copied unchanged. A null info throws NullPointerException on the
     * first read.
     */
    public ContractOwnerForm(ContractOwnerVo info) {
        this.id = info.id;
        this.type = info.type == null ? null : info.type.key;
        this.name = info.name;
        this.certificateType = info.certificateType == null ? null : info.certificateType.key;
        // certificateName is gated by certificateType's null check, not by its own value. A source
        // that has a certificate name but no certificate type yields null here.
        this.certificateName = info.certificateType == null ? null : info.certificateName;
        this.certificateNumber = info.certificateNumber;
        this.communicateAddress = info.communicateAddress;
        this.certificateValidityBegin = info.certificateValidityBegin;
        this.certificateValidityEnd = info.certificateValidityEnd;
        this.nationality = info.nationality == null ? null : info.nationality.key;
        this.cellphone = info.cellphone;
        this.officialSeal = info.officialSeal == null ? null : info.officialSeal.key;
        this.index = info.index;
        this.sameIndex = info.sameIndex;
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
        // Returns the raw type key, which is null when the source type was null.
        // ContractOwnerVo.getType returns an empty string in that case instead.
        return type;
    }

    @Override
    public void setPhone(String phone) {
        this.cellphone = phone;
    }
}
