/*
 * Draws rows of viewed-house history: a cover image, a title and two summary lines. Below them
 * comes either a set of feature tags with one price block, or, when no tag applies, another price
 * block with a rise or fall arrow. Items whose houseStatus is "DATA" show no tags and no prices. A
 * null item hides the content area and resets the cover image. All price text and the fluctuation
 * sign come from AgentUtil, driven by the HouseState looked up from houseStatus.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.qenum.HouseState;

import java.util.ArrayList;
import java.util.List;

public class QFHouseViewHistoryAdapter extends RecyclerViewBaseAdapter<HouseListItemDto> {
    /**
     * Kept so the arrow drawables can be loaded from resources.
     */
    Context context;
    public QFHouseViewHistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseListItemDto houseItemDto = getItem(position);

        // A null item is handled by the final else branch and is not skipped, so a reused holder
        // gets its content hidden.
        if (houseItemDto != null) {
            // Shown again here because the null case hides it on the same reused holder.
            holder.setVisible(R.id.ll_content, true);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.getView(R.id.iv_house),
                    houseItemDto.coverUrl, R.drawable.res_house_list_default) // 图片地址（本地/网络）
                    .error(R.drawable.res_house_list_error) // 加载失败后，现实的图片
                    .placeholder(R.drawable.res_house_list_default) // 正在加载的时候显示的图片
                    .build());

            holder.setText(R.id.tv_house_title, houseItemDto.gardenName); // 楼盘名或小区名
            holder.setText(R.id.tv_house_format1, AgentUtil.generateHouseFormat1(houseItemDto)); // 第一行简介
            holder.setText(R.id.tv_house_format2, AgentUtil.generateHouseFormat2(houseItemDto, "")); // 第二行简介

            // The status is compared as a raw string, and with "DATA" every price and tag
            // container is hidden.
            if (TextUtils.equals("DATA", houseItemDto.houseStatus)) {
                holder.setVisible(R.id.ll_hide_price, false); // 隐藏的单价/总价
                holder.setVisible(R.id.ll_price, false); // 显示单价/总价
                holder.setVisible(R.id.tagview, false); // 标签容器
            } else {
                // Both price blocks start hidden, and the tag check below decides which one to
                // show.
                holder.setVisible(R.id.ll_hide_price, false); // 隐藏的单价/总价
                holder.setVisible(R.id.ll_price, false); // 显示单价/总价
                holder.setVisible(R.id.tagview, true); // 标签容器

                ((TagView) holder.getView(R.id.tagview)).removeAllTags();
                List<TagBean> tagList = new ArrayList<>();
                // Up to three tags are added in this order, each with its own background, text
                // colour and size 10. For example, an item with survey and key true and no entrust
                // flag gets two tags.
                if (houseItemDto.survey) {
                    TagBean tag = new TagBean("实勘");
                    tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg1);
                    tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text1);
                    tag.tagTextSize = 10f;
                    tagList.add(tag);
                }
                // One tag covers either entrust flag, so when both are true the row still gets a
                // single tag.
                if (houseItemDto.rentEntrustComplete || houseItemDto.saleEntrustComplete) {
                    TagBean tag = new TagBean("委托");
                    tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg2);
                    tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text2);
                    tag.tagTextSize = 10f;
                    tagList.add(tag);
                }
                if (houseItemDto.key) {
                    TagBean tag = new TagBean("钥匙");
                    tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, R.drawable.house_tag_bg3);
                    tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, R.color.house_tag_text3);
                    tag.tagTextSize = 10f;
                    tagList.add(tag);
                }

                // With at least one tag, the tagged layout shows the total and unit price next to
                // the tags.
                if (!tagList.isEmpty()) {
                    ((TagView) holder.getView(R.id.tagview)).setTags(tagList);
                    holder.setVisible(R.id.ll_hide_price, false); // 隐藏的单价/总价
                    holder.setVisible(R.id.ll_price, true); // 显示单价/总价
                    holder.setText(R.id.tv_price, AgentUtil.formatHousePrice(houseItemDto, HouseState.getEnumById(houseItemDto.houseStatus), ""));
                    holder.setText(R.id.tv_average_price, AgentUtil.formatHouseUnitPrice(houseItemDto, HouseState.getEnumById(houseItemDto.houseStatus), ""));
                } else {
                    // With no tags, the other price block is shown and the arrow follows the sign
                    // of the fluctuation computed for "SALE".
                    holder.setVisible(R.id.ll_hide_price, true); // 隐藏的单价/总价
                    holder.setVisible(R.id.ll_price, false); // 显示单价/总价

                    // A positive value picks the up arrow, a negative one the down arrow, and zero
                    // hides the arrow. The value is computed again for the negative check.
                    if (AgentUtil.formatPriceFluctuation(houseItemDto, HouseState.getEnumById(houseItemDto.houseStatus), "SALE") > 0) {
                        holder.setVisible(R.id.iv_house_fluctuation, true); //涨跌
                        holder.setImageDrawable(R.id.iv_house_fluctuation,
                                context.getResources().getDrawable(R.drawable.house_price_up));
                    } else if (AgentUtil.formatPriceFluctuation(houseItemDto, HouseState.getEnumById(houseItemDto.houseStatus), "SALE") < 0) {
                        holder.setVisible(R.id.iv_house_fluctuation, true); //涨跌
                        holder.setImageDrawable(R.id.iv_house_fluctuation,
                                context.getResources().getDrawable(R.drawable.house_price_down));
                    } else {
                        holder.setVisible(R.id.iv_house_fluctuation, false); //涨跌
                    }
                    holder.setText(R.id.tv_tag_hide_price, AgentUtil.formatHousePrice(houseItemDto, HouseState.getEnumById(houseItemDto.houseStatus), ""));
                    holder.setText(R.id.tv_tag_hide_average_price, AgentUtil.formatHouseUnitPrice(houseItemDto, HouseState.getEnumById(houseItemDto.houseStatus), ""));
                }
            }
        } else {
            // Puts back the default cover so the reused view keeps no image from an earlier item.
            holder.setImageResource(R.id.iv_house, R.drawable.res_house_list_default);
            holder.setVisible(R.id.ll_content, false);
        }
    }
}
