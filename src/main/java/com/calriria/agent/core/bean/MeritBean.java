/*
 * Monthly performance row with helpers that turn ranking, amount and count strings into display
 * text.
 */
package com.calriria.agent.core.bean;

import android.text.TextUtils;

import com.calriria.agent.common.util.MathUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MeritBean {

    public String   years;
    public String rankingIndex;
    public String personId;

    public String saleCount;//销售套数
    public String rentCount;//租赁套数

    public String salePerformance;//销售业绩
    public String rentPerformance;//租赁业绩

    public String monthTotalPerformance; //月份业绩合计字段

    /**
     * A null, empty or 0 rank shows 暂无; otherwise 名 is appended, so 3 becomes 3名.
     */
    public String getFormaSaleRank() {
        return TextUtils.isEmpty(rankingIndex) || "0".equals(rankingIndex) ? "暂无" : rankingIndex + "名";
    }

    /**
     * 格式化业绩，满一万以万为单位，否则取整以元为单位
     */
    public String getFormatMoney(String data) {
        // Empty input, a parse failure, zero or a negative amount all keep the default 0元. Amounts
        // of 10000 or more are divided by 10000, formatted by MathUtils.plainDescDouble with 2 and
        // suffixed 万. Smaller positive amounts are truncated toward zero, so 9999.9 gives 9999元.
        String ret = "0元";
        if (!TextUtils.isEmpty(data)) {
            try {
                double tmp = Double.parseDouble(data);
                if (tmp >= 10000.0) {
                    ret = MathUtils.plainDescDouble(tmp / 10000.0, 2) + "万";
                } else {
                    if (tmp > 0) {
                        ret = new BigDecimal(tmp).setScale(0, RoundingMode.DOWN).toString() + "元";
                    }
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public String getFormatAmount(String data) {
        // Empty input or a parse failure gives 0单; otherwise the number is formatted by
        // MathUtils.plainDescDouble with 0 and 单 is appended.
        String ret = "0单";
        if (!TextUtils.isEmpty(data)) {
            try {
                double tmp = Double.parseDouble(data);
                ret = MathUtils.plainDescDouble(tmp, 0) + "单";
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
