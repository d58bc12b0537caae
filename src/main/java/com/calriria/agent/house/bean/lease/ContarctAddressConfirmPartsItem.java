/*
 * One contact entry for address confirmation: an address with lists of recipients and phones.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContarctAddressConfirmPartsItem implements Serializable {

    public String address;
    public List<String> recipients;
    public List<String> phones;

}
