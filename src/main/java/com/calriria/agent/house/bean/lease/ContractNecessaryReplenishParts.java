/*
 * Request to supplement the required materials of a contract: the contract id, an optional id and
 * the list of material entries.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContractNecessaryReplenishParts implements Serializable{

    //合同id
    public String contractId;

    //传id为再次补录
    public String id;
    public List<ContractNecessaryParts> necessary;
}
