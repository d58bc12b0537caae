/*
 * Helpers for the QuantifyDate range used by the stats screens. One helper opens the time picker
 * with the current range, one shows a range on a TextView, and one builds the default range from
 * the user's position flag.
 */
package com.calriria.agent.core.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.core.ui.activity.QFQuantifySelectTimeActivity;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QuantifyUtil {

    /**
     * Passes begin and end as the two string extras the picker reads back; item must be non-null.
     */
    public static void gotoChangeQuantifyDate(Activity context, CommonModelWrapper.QuantifyDate item){
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, item.begin);
        params.put(ExtraConstant.STRING_KEY1, item.end);
        SystemUtil.gotoActivity(context, QFQuantifySelectTimeActivity.class, false, params);
    }

    public static void formatQuantifyDate(TextView target, CommonModelWrapper.QuantifyDate item){
        if(target == null || item == null){
            return;
        }

        // A label such as "昨日" wins when present. Without one, begin and end are parsed as
        // yy-MM-dd and shown as yy/MM/dd joined by a dash.
        if(TextUtils.isEmpty(item.desc)){
            target.setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(item.begin, "yy-MM-dd"), "yy/MM/dd")+ "-" +
                    DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(item.end, "yy-MM-dd"), "yy/MM/dd"));
        }else{
            target.setText(item.desc);
        }
    }

    /**
     * AGENT users get a seven-day range ending yesterday, and everyone else gets only yesterday.
     * Both are formatted as yyyy-MM-dd.
     */
    public static CommonModelWrapper.QuantifyDate getQuantifyDatefromJob(){
        CommonModelWrapper.QuantifyDate date = null;
        Date currentDay = DateTimeUtils.getCurrentDay();
        String positionflag = ServiceComponentUtil.getPositionFlag();
        if(TextUtils.equals(PositionFlagEnum.AGENT.name(), positionflag)){
            Date yday = DateTimeUtils.offsiteDate(currentDay, Calendar.DATE, -1);
            // Going back six more days from yesterday gives seven days inclusive. If today is day
            // 10, yday is day 9 and firstday is day 3, and days 3 to 9 make seven.
            Date firstday = DateTimeUtils.offsiteDate(yday, Calendar.DATE, -6);
            date = new CommonModelWrapper.QuantifyDate(
                    DateTimeUtils.covertDate2Str(firstday, "yyyy-MM-dd"),
                    DateTimeUtils.covertDate2Str(yday, "yyyy-MM-dd"),
                    "近7天");
        }else{
            Date yday = DateTimeUtils.offsiteDate(currentDay, Calendar.DATE, -1);
            String str = DateTimeUtils.covertDate2Str(yday, "yyyy-MM-dd");
            // Begin and end are the same string for a one-day range.
            date = new CommonModelWrapper.QuantifyDate(str, str, "昨日");
        }
        return date;
    }
}
