/*
 * Enumerates the required documents attached to a lease contract: the property certificate,
 * identity papers and authorisations for the owner, the customer and their agents, and OTHER. Each
 * label doubles as the display name. The two lookups map either a label or a constant name back to
 * the type and return null when nothing matches.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同附件必要文件类型枚举
 **/
public enum LeaseContractPartsNecessaryTypeEnum implements IDisplay {
    ESTATE_LICENSE("房产证/所有权证"),
    OWNER_CERTIFICATE("身份证件-业主"),
    OWNER_AGENT_CERTIFICATE("身份证件-业主代理人"),
    CUSTOMER_CERTIFICATE("身份证件-客户"),
    CUSTOMER_AGENT_CERTIFICATE("身份证件-客户代理人"),
    OWNER_AUTHORIZATION("委托书-业主"),
    CUSTOMER_AUTHORIZATION("委托书-客户"),
    OWNER_OPEN_HOUSE_AUTHORIZATION("业主放盘委托书"),
    OTHER("其他")
    ;
    private String desc;

    LeaseContractPartsNecessaryTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Every label here is distinct, so any match is unique; the comparison is exact, so a label
     * with extra spaces, or null, returns null.
     */
    public static LeaseContractPartsNecessaryTypeEnum getEnumByDesc(String desc) {
        LeaseContractPartsNecessaryTypeEnum[] enums = LeaseContractPartsNecessaryTypeEnum.values();
        for (LeaseContractPartsNecessaryTypeEnum typeEnum : enums) {
            if (typeEnum.desc.equals(desc)) {
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * Case-sensitive match on the constant name, e.g. "OWNER_AUTHORIZATION" gives
     * OWNER_AUTHORIZATION; anything else gives null.
     */
    public static LeaseContractPartsNecessaryTypeEnum getEnumByName(String name) {
        LeaseContractPartsNecessaryTypeEnum[] enums = LeaseContractPartsNecessaryTypeEnum.values();
        for (LeaseContractPartsNecessaryTypeEnum typeEnum : enums) {
            if (typeEnum.name().equals(name)) {
                return typeEnum;
            }
        }
        return null;
    }
}
