/*
 * Serializable transfer screen state: chosen house and customer lists, select-all flags, receiving
 * person per kind, and the verification code.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

public class TransferResourceUIBean implements Serializable {
    public List<HouseListItemDto> houseList;
    public List<CustomerPrivateModel> customerList;
    public String verificationCode;
    public boolean isCheckCustomerAll;
    public boolean isCheckHouseListAll;
    public String acceptHousePersonId;
    public String acceptCustomerPersonId;
}
