/*
 * View form of the address confirmation part: the contact entries plus the house address,
 * extending ContractPartsDetailsBaseVo.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractAddressConfirmPartsVo extends ContractPartsDetailsBaseVo implements Serializable {
    public ArrayList<ContarctAddressConfirmPartsItem> contacts;
    public String houseAddress;

    public ContractAddressConfirmPartsVo() {
        super();
    }
}
