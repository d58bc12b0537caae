/*
 * Binds auction house rows for display only. Each row gets a cover image, a status badge whose
 * background and time label depend on the auction status, a title, two summary lines from the
 * private helpers, and the start and market prices in 万. There are no click handlers or selection
 * state. Each summary helper builds its string from the item fields and skips any empty part.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.AuctionNumberStatusEnum;
import com.calriria.agent.house.qenum.AuctionStatusEnum;
import com.calriria.agent.house.qenum.DecorationEnum;
import com.calriria.agent.house.qenum.DirectionEnum;
import com.calriria.agent.service.bean.AuctionHouseListItemDto;

import java.text.DecimalFormat;

/**
 * 竞拍房源列表
 */
public class QFForeclosureHouseListAdapter extends RecyclerViewBaseAdapter<AuctionHouseListItemDto> {

    Context context;

    public QFForeclosureHouseListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final AuctionHouseListItemDto bean = getItem(position);

        // The size suffix is appended to coverPicture as is; the same default drawable is used as
        // placeholder and on error.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house), bean.coverPicture + "-w400x300", R.drawable.res_house_list_default)
                .error(R.drawable.res_house_list_default)
                .placeholder(R.drawable.res_house_list_default).build());

        holder.setText(R.id.tv_state, AuctionStatusEnum.getEnumDesc(bean.auctionStatus));
        // Only WILL_START selects the 5dbb2d background and the start time. Every other status,
        // including null, gets the ff9933 background and the end time.
        if (TextUtils.equals("WILL_START", bean.auctionStatus)) {//即将开拍显示起拍时间
            holder.setBackgroundRes(R.id.rl_state, R.drawable.house_shape_bg_5dbb2d);
            holder.setText(R.id.tv_auction_time, "起拍时间：" + bean.startTimeStr);
        } else {
            holder.setBackgroundRes(R.id.rl_state, R.drawable.house_shape_bg_ff9933);
            holder.setText(R.id.tv_auction_time, "截止时间：" + bean.endTimeStr);
        }

        // The four fields are joined by single spaces, with no check for empty values.
        holder.setText(R.id.tv_house_title, bean.gardenName + " " + bean.buildingName + " " + bean.unitName + " " + bean.roomNumber);//房源标题
        holder.setText(R.id.tv_house_format1, generateHouseFormat1(bean));
        holder.setText(R.id.tv_house_format2, generateHouseFormat2(bean));
        // Both prices are shown as stored, followed by the unit 万.
        holder.setText(R.id.tv_starting_price, "起拍价：" + bean.startPrice+"万");
        holder.setText(R.id.tv_market_price, "市场价：" + bean.price+"万");

    }

    /**
     * Room counts are joined by "*" and followed by "/", then the area, direction and decoration
     * are added. For example, counts 3,2,1,1 with buildArea "89.456" give "3*2*1*1/89.46㎡" before
     * direction and decoration. If the area is skipped, a direction adds a second "/" straight
     * after the first.
     */
    private String generateHouseFormat1(AuctionHouseListItemDto bean) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(bean.bedRoom + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom + "/");//户型
        // The isNumeric check comes first, so parseDouble is only reached for strings RegexUtil
        // accepts. "#.##" keeps at most two decimals, so "120.0" becomes "120".
        if (!TextUtils.isEmpty(bean.buildArea) && RegexUtil.isNumeric(bean.buildArea)) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String area = decimalFormat.format(Double.parseDouble(bean.buildArea));
            if (!TextUtils.isEmpty(area)) {
                stringBuilder.append(area + "㎡");// 面积
            }
        }
        if (!TextUtils.isEmpty(bean.direction)) {
            stringBuilder.append("/" + DirectionEnum.getEnumDesc(bean.direction));// 朝向
        }
        if (!TextUtils.isEmpty(bean.decoration)) {
            stringBuilder.append("/" + DecorationEnum.getEnumDesc(bean.decoration));// 装修
        }
        return stringBuilder.toString();
    }

    /**
     * Builds region, then "-" and area, then "/" and the property type, then "/" and the auction
     * number status, each skipped when empty. For example, an empty regionName with areaName "A"
     * starts the line with "-A".
     */
    private String generateHouseFormat2(AuctionHouseListItemDto bean) {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(bean.regionName)) {
            stringBuilder.append(bean.regionName + "");// 区域
        }
        if (!TextUtils.isEmpty(bean.areaName)) {
            stringBuilder.append("-" + bean.areaName);
        }
        if (!TextUtils.isEmpty(bean.propertyType)) {
            stringBuilder.append("/" + PropertyTypeEnum.getEnumDesc(bean.propertyType));// 房产性质
        }
        if (!TextUtils.isEmpty(bean.auctionNumberStatus)) {
            stringBuilder.append("/" + AuctionNumberStatusEnum.getEnumDesc(bean.auctionNumberStatus));// 状态
        }
        return stringBuilder.toString();
    }


}
