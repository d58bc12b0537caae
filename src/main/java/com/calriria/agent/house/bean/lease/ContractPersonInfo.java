/*
 * Common view of a contract party's name, phone and type, implemented by the owner and signatory
 * records.
 */
package com.calriria.agent.house.bean.lease;

public interface ContractPersonInfo {
    String getName();

    String getPhone();

    String getType();

    void setPhone(String phone);
}
