/*
 * Names the kinds of lease-contract attachment, including owner and tenant variants of the address
 * confirmation and the commission agreement; each Chinese label is used as the display name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同附件类型枚举
 **/
public enum LeaseContractPartsTypeEnum implements IDisplay {
    ADDRESS_CONFIRM("地址确认书"),
    RENTAL_HANDOVER_LIST("房屋租赁交接清单"),
    COMMISSION_AGREEMENT("佣金协议"),
    NECESSARY_REPLENISH("补充证照图片"),
    OTHER_ELECTRONIC_SIGN("其他附件电子签"),
    NO_DATA_APPLY("无资料申请"),
    OWNER_PAYMENT_RECEIPT("收款收据"),
    REVOKE_CONTRACT("撤单申请"),
    ADDRESS_CONFIRM_OWNER("地址确认书-业主"),
    ADDRESS_CONFIRM_CUSTOMER("地址确认书-租客"),
    COMMISSION_AGREEMENT_OWNER("佣金协议-业主"),
    COMMISSION_AGREEMENT_CUSTOMER("佣金协议-租客"),
    ;
    private String desc;

    LeaseContractPartsTypeEnum(String desc) {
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
     * The id is matched against the constant name, e.g. "NO_DATA_APPLY" gives NO_DATA_APPLY; null
     * or unknown ids return null.
     */
    public static LeaseContractPartsTypeEnum getEnumById(String id) {
        LeaseContractPartsTypeEnum[] enums = LeaseContractPartsTypeEnum.values();
        for (LeaseContractPartsTypeEnum item : enums) {
            if (item.name().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
