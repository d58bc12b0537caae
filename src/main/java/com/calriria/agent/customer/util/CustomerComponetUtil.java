/*
 * Builds short display strings for a customer's last recorded demand. formatCustomerIntentDesc
 * collects a price range, an area range and each layout name, then joins the non-empty parts with
 * "/". formatJoin turns a pair of optional bounds into one range text, and treats null and zero
 * alike as an absent bound.
 */
package com.calriria.agent.customer.util;

import android.text.TextUtils;

import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.service.bean.CustomerPrivateModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerComponetUtil {

    public static String formatCustomerIntentDesc(CustomerPrivateModel item) {
        List<String> retList = new ArrayList<>();
        if (item.lastDemand != null) {
            // The unit depends on the demand's intention: id "BUY" gives 万, and anything else,
            // including a null intention, gives 元/月.
            String priceStr = formatJoin(item.lastDemand.startPrice, item.lastDemand.endPrice, item.lastDemand.intention != null && TextUtils.equals(item.lastDemand.intention.id, "BUY") ? "万" : "元/月");
            String areaStr = formatJoin(item.lastDemand.startArea, item.lastDemand.endArea, "㎡");
            if (!TextUtils.isEmpty(priceStr)) {
                retList.add(priceStr);
            }
            if (!TextUtils.isEmpty(areaStr)) {
                retList.add(areaStr);
            }
            if (item.lastDemand.layouts != null && item.lastDemand.layouts.size() > 0) {
                for (CommonModelWrapper.CommonModel m : item.lastDemand.layouts) {
                    retList.add(m.name);
                }
            }
        }
        // With no lastDemand, or with every part empty, the list is empty and the join yields an
        // empty string.
        return TextUtils.join("/", retList);
    }


    public static String formatJoin(Double start, Double end, String unit) {
        StringBuilder sb = new StringBuilder();
        // Each null check comes before the comparison with 0, because comparing a null Double
        // would unbox it and throw.
        if ((start == null || start == 0) && (end == null || end == 0)) {
            return "";
        }
        // For example, start 100 with end null takes the inner else, giving the formatted start,
        // the unit and 以上. Start null with end 200 falls to the outer else and ends with 以下.
        if (start != null && start != 0) {
            if (end != null && end != 0) {
                sb.append(MathUtils.plainDescDouble(start, 0));
                sb.append("-");
                sb.append(MathUtils.plainDescDouble(end, 0));
                sb.append(unit);
            } else {
                sb.append(MathUtils.plainDescDouble(start, 0));
                sb.append(unit);
                sb.append("以上");
            }
        } else {
            sb.append(MathUtils.plainDescDouble(end, 0));
            sb.append(unit);
            sb.append("以下");
        }
        return sb.toString();
    }
}
