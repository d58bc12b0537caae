/*
 * Request body carrying an initiator id and the renter phone numbers to verify.
 */
package com.calriria.agent.house.bean.lease;

import java.util.ArrayList;

public class ContractVerifyRenterMobileData {

    /**
     * initiatorId : string
     * renterMobiles : ["string"]
     */

    public String initiatorId;
    public ArrayList<String> renterMobiles;
}
