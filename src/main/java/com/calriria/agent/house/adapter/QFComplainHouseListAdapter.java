/*
 * Binds HouseListItemDto items into house list rows. Each row shows a cover image with default and
 * error drawables, the garden name, a location-and-layout summary, a date line ending in 拓房, and a
 * price text from AgentUtil. The two summary builders are public static, so they can be applied to
 * a single item from elsewhere. entryType is set only by the three-argument String constructor and
 * is otherwise null; it is passed through to the price formatter.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QFComplainHouseListAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    Context context;
    private String entryType;

    public QFComplainHouseListAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
        this.context = context;
    }

    public QFComplainHouseListAdapter(Context context, int itemLayout, String entryType) {
        super(context, itemLayout);
        this.context = context;
        this.entryType = entryType;
    }


    public QFComplainHouseListAdapter(Context context, int itemLayout, List<HouseListItemDto> datas) {
        super(context, itemLayout, datas);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseListItemDto bean = getItem(position);
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), bean.coverUrl, R.drawable.res_house_list_default).error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default).build());
        holder.setText(R.id.tv_house_title, bean.gardenName);
        holder.setText(R.id.tv_house_format1, generateHouseFormat1(bean));
        holder.setText(R.id.tv_house_format2, generateHouseFormat2(bean));
        // houseStatus is first mapped to a HouseState with getEnumById, and the price is then
        // formatted from it.
        holder.setText(R.id.tv_price, AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), entryType));
    }


    /**
     * Builds slash-separated parts in this order: building, unit, room, layout, area. The building
     * gets its own slash only when the unit is empty, because the unit part already ends in one.
     * For example, building B3, unit U2, room 501, roomPattern P and area 89.50 give
     * B3U2/501/P/89.5㎡, while an empty unit gives B3/501/P/89.5㎡.
     */
    public static String generateHouseFormat1(HouseListItemDto bean) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.buildingName)) {
            stringBuilder.append(bean.buildingName + (TextUtils.isEmpty(bean.unitName) ? "/" : ""));
        }
        if (!TextUtils.isEmpty(bean.unitName)) {
            stringBuilder.append(bean.unitName + "/");
        }
        if (!TextUtils.isEmpty(bean.roomNum)) {
            stringBuilder.append(bean.roomNum + "/");
        }
        //出租屋类物业类型显示室厅，其余户型显示板式
        if (!TextUtils.isEmpty(bean.propertyParentType) && (TextUtils.equals("APARTMENT", bean.propertyParentType)
                || TextUtils.equals("LODGINGHOUSE", bean.propertyParentType)
                || TextUtils.equals("LIVINGBUILDING", bean.propertyParentType))
                ) {
            // The room counts are concatenated directly, so bedRoom 2 and livingRoom 1 give 2室1厅/.
            stringBuilder.append(bean.bedRoom + "室" + bean.livingRoom + "厅" + "/");
        } else {
            stringBuilder.append(bean.roomPattern + "/");
        }
        // #.## drops trailing zeros and keeps at most two decimals, so 89.50 becomes 89.5, 90.00
        // becomes 90 and 88.456 becomes 88.46.
        DecimalFormat df = new DecimalFormat("#.##");
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so buildArea must be a numeric string.
        String buildArea = df.format(Double.parseDouble(bean.buildArea));
        if (!TextUtils.isEmpty(buildArea)) {
            stringBuilder.append(buildArea + "㎡");
        }

        return stringBuilder.toString();
    }

    /**
     * Returns an empty string when appNewReceiveDate is empty. Otherwise it returns 今天拓房 for
     * today, 昨天拓房 for yesterday, month-day plus 拓房 for earlier dates in the same year, and
     * year-month-day plus 拓房 for other years.
     */
    public static String generateHouseFormat2(HouseListItemDto bean) {
        Date openDate = null;
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(bean.appNewReceiveDate)) {
            String date = bean.appNewReceiveDate;
            try {
                // The date must be in yyyy-MM-dd form. On a parse failure the stack trace is
                // printed, and openDate stays null when it reaches the DateTimeUtils comparisons
                // below.
                openDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date currentDay = DateTimeUtils.getCurrentDay();
            if (DateTimeUtils.isSameDay(openDate, currentDay)) {
                stringBuilder.append("今天拓房");
            } else {
                // Same day is checked before yesterday, and yesterday before same year, so a date
                // from yesterday shows 昨天拓房 rather than a month-day.
                boolean isYesteday = DateTimeUtils.isYesteday(currentDay, openDate);
                boolean isSameYear = DateTimeUtils.isSameYear(openDate, currentDay);
                if (isYesteday) {
                    stringBuilder.append("昨天拓房");
                } else if (isSameYear) {
                    stringBuilder.append(DateTimeUtils.covertDate2Str(openDate, "MM-dd") + "拓房");
                } else {
                    stringBuilder.append(DateTimeUtils.covertDate2Str(openDate, "yyyy-MM-dd") + "拓房");
                }
            }
        }

        return stringBuilder.toString();
    }


}
