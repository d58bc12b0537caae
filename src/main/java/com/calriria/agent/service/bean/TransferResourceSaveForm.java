/*
 * Transfer save request: house and customer item lists, two String whole-transfer switches, and a
 * verification code.
 */
package com.calriria.agent.service.bean;

import java.util.List;

public class TransferResourceSaveForm {

    public String transferAllHouseToOnePerson;
    public String transferCustomerToOnePerson;
    public String verificationCode;
    public List<TransferResourceItemForm> customerList;
    public List<TransferResourceItemForm> houseList;
}
