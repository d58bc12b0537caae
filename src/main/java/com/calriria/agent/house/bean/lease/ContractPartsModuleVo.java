/*
 * Module list of a contract, together with the agency, the owner and customer views, the handover
 * option groups and the house address.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractPartsModuleVo implements Serializable {

    /**
     * modules : [{"displayName":"成交合约","key":"DEAL_CONTRACT"}]
     * agencyCompany : {"displayName":"中介公司","key":"AGENCY_COMPANY"}
     */

    public KeyValueVo agencyCompany;
    /**
     * Each entry is a ContractNecessaryVo describing one module of the contract.
     */
    public ArrayList<ContractNecessaryVo> modules;
    public ArrayList<ContractCustomerVo> customers;
    public ArrayList<ContractOwnerVo> owners;
    /**
     * Each entry is a category with its options, of the package-level HandoverVo type.
     */
    public ArrayList<HandoverVo> handovers;
    public String houseAddress;
}
