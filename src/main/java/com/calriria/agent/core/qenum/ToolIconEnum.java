/*
 * Defines the set of tool-page entries, each carrying a type key, a Chinese label and a drawable
 * resource id; callers read these through the getters and turn a stored key back into an entry
 * with getEnumById. The declaration order of the constants is the order values() returns, so any
 * loop over values() shows the tools in this sequence.
 */
package com.calriria.agent.core.qenum;

import android.text.TextUtils;

import com.calriria.agent.core.R;

public enum ToolIconEnum {

    CONTACT("CONTACT", "通讯录", R.drawable.core_tools_contact),
    QFM_DATABOARD("QFM_DATABOARD", "数据看板", R.drawable.core_tools_data_board),
    KEY("KEY", "钥匙管理", R.drawable.core_tools_key),
    NEWHOUSE_REPORT("NEWHOUSE_REPORT", "新房报备", R.drawable.core_tools_xf_report),
    NEWHOUSE_DISTRIBUTE("NEWHOUSE_DISTRIBUTE", "新房分销", R.drawable.core_tools_xf_distribute),
    NEWHOUSE_NOTE("NEWHOUSE_NOTE", "新房笔记", R.drawable.core_tools_xf_my_notes),
    MORTGAGE_CALCULATOR("MORTGAGE_CALCULATOR", "房贷计算", R.drawable.core_tools_house_loan),
    TAX_CALCULATOR("TAX_CALCULATOR", "查税费", R.drawable.core_tools_tax),
    SCHOOL_DISTRICT_INQUIRY("SCHOOL_DISTRICT_INQUIRY", "查学位", R.drawable.core_tools_degree),
    HOUSE_PRICE_INQUIRY("HOUSE_PRICE_INQUIRY", "查房价", R.drawable.core_tools_price),
    CHECK_THE_FILE("CHECK_THE_FILE", "查档", R.drawable.core_tools_archive),
    COMPLAIN("COMPLAIN", "举报投诉", R.drawable.core_tools_quality),
    ECARD("ECARD", "电子名片", R.drawable.core_tools_e_card),
    MARKET_TOOLS("MARKET_TOOLS", "房源分析报告", R.drawable.core_tools_market),


    APPOINTMENT("APPOINTMENT", "预约取号", R.drawable.core_tools_appointment),
    CREDIT_INQUIRY("CREDIT_INQUIRY", "征信查询", R.drawable.core_tools_credit_inquiry),

    MINEVISITOR("MINEVISITOR","访客分析",R.drawable.core_tools_visitor),

    ENTRUST_ROLE("ENTRUST_ROLE","角色抢购",R.drawable.core_tools_entrustrole),
    QFM_ARTICLE_PROMOTION("QFM_ARTICLE_PROMOTION","文章推广",R.drawable.core_toolsarticle_extend),
    QFM_XIAOQ_STAGE("QFM_XIAOQ_STAGE","云采购",R.drawable.core_valtavan_cloud_purchase);


    /**
     * For all twenty constants type is spelled the same as the constant name, so looking up by
     * name() and reading getType() stay interchangeable only while new entries keep that rule.
     */
    private String type;
    private String text;
    private int drawId;

    ToolIconEnum(String type, String text, int drawId) {
        this.type = type;
        this.text = text;
        this.drawId = drawId;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getDrawId() {
        return drawId;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose name() equals id,
     * so "ECARD" gives ECARD; null, blank or lowercase input falls through every entry and yields
     * null, which callers must check before calling the getters.
     */
    public static ToolIconEnum getEnumById(String id) {
        for (ToolIconEnum icon : ToolIconEnum.values()) {
            if (TextUtils.equals(id, icon.name())) {
                return icon;
            }
        }
        return null;
    }
}
