/*
 * Sign status of one party, a name with a KeyValueVo status, as listed in the part detail sign
 * lists.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractSignInfo implements Serializable{

    /**
     * name : string
     * signStatus : {"displayName":"待签名","key":"WAIT_SIGN"}
     */

    public String name;
    public KeyValueVo signStatus;

}
