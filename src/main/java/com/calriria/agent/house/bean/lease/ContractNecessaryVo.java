/*
 * Summary of a contract's required-material record: ids, name, key and audit state.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractNecessaryVo implements Serializable{
    public String id;
    public String contractId;
    public String name;
    public String key;
    public KeyValueVo auditState;
}
