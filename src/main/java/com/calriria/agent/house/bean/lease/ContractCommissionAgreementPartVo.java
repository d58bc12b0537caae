/*
 * View form of the commission agreement part: the agency, the list of principal names, an address
 * and the commission as text, extending ContractPartsDetailsBaseVo.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

//佣金协议
public class ContractCommissionAgreementPartVo extends ContractPartsDetailsBaseVo implements Serializable {
    //type=2需要,是房东/租客佣金
    //中介委托代理人
    public KeyValueVo agencyCompany;
    //委托方
    public ArrayList<String> names;
    //地址
    public String address;
    //佣金金额
    public String commission;

    public ContractCommissionAgreementPartVo() {
        super();
    }
}
