/*
 * Name and sign status of one party, used for the owner and customer lists of ContractPreVo.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractSignPartyVo implements Serializable{

    /**
     * name : string
     * signStatus : {"displayName":"待签名","key":"WAIT_SIGN"}
     */

    public String name;
    public KeyValueVo signStatus;
}
