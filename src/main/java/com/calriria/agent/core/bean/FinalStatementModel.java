/*
 * Final settlement statement held in private fields behind getters. Two getters turn stored codes
 * into display names through the nested enums. A null or empty code is returned unchanged;
 * otherwise Enum.valueOf finds the constant by its exact name and its label is returned. A code
 * that matches no constant makes valueOf throw IllegalArgumentException, so the stored strings
 * must be constant names, not numbers.
 */
package com.calriria.agent.core.bean;

import android.text.TextUtils;

/**
 * @describe  最终决算单
 */
public class FinalStatementModel {

    private String commissionSettlementStatus;
    private String orgName;
    private String performanceDateStr;
    private String settlementAmount;
    private String settlementDateStr;
    private String tenementDetail;
    private String settlementFollowType;


    public String getCommissionSettlementStatus() {

        return TextUtils.isEmpty(commissionSettlementStatus) ? commissionSettlementStatus : CommissionSettlementStatusEnum.valueOf(commissionSettlementStatus).getName();
    }


    public String getOrgName() {
        return orgName;
    }


    public String getPerformanceDateStr() {
        return performanceDateStr;
    }

    public String getSettlementAmount() {
        return settlementAmount;
    }

    public String getSettlementDateStr() {
        return settlementDateStr;
    }

    public String getSettlementFollowType() {
        // Lookup is by constant name only. The text PAUSE returns the label of the constant whose
        // value is 8, while the text 8 throws, because the numeric value is never consulted.
        return TextUtils.isEmpty(settlementFollowType)?settlementFollowType:SettlementFollowTypeEnum.valueOf(settlementFollowType).getName();
    }

    public String getTenementDetail() {
        return tenementDetail;
    }

    /**
     * Constants are not in numeric order (PAUSE with 8 sits before 3), and nothing in this class
     * reads value, so reordering does not change the name lookup.
     */
    enum SettlementFollowTypeEnum {
        // 1-正常2-财务提醒3-财务暂停4-法务暂停5-业务暂停6-暂停申请中7-取消暂停中8-已暂停

        NORMAL("正常", 1),
        FINANCE_REMIND("财务提醒", 2),
        PAUSE("已暂停", 8), // 挂起更新业务状态（暂停申请已审核）
        FINANCE_PAUSE("财务暂停", 3),
        LEGAL_PAUSE("法务暂停", 4),
        BUSINESS_PAUSE("业务暂停", 5),

        AUDIT_REMIND("暂停申请中", 6),
        ON_REMIND("取消暂停中", 7),
        BUSINESS_REMIND("暂停业务已审核", 9),
        BUSINESS_AUDIT("取消暂停业务已审核", 10);

        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        SettlementFollowTypeEnum(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    enum CommissionSettlementStatusEnum {
        BUSINESS_AUDIT("申请结算"),
        FINANCE_AUDIT("财务已审核"),
        PERFORMANCE_CALCULATE("已业绩计提"),
        DIVIDEND_CALCULATE("已分红计提");


        private String name;

        public String getName() {
            return name;
        }

        CommissionSettlementStatusEnum(String name) {
            this.name = name;
        }
    }

}
