/*
 * Signatory record with a name, type, cellphone, id, a signing link and a check flag, exposed
 * through ContractPersonInfo. getType returns the raw type, which can be null.
 */
package com.calriria.agent.house.bean.lease;

public class ContractSignatories implements ContractPersonInfo{
    public String name;
    public String type;
    public String cellphone;
    public String id;
    public String signUrl;
    public boolean isCheck;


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
        return type;
    }

    @Override
    public void setPhone(String phone) {

    }
}
