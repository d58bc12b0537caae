/*
 * Renders a customer's viewing records. Each list item shows a viewing date and, inside its
 * ll_records container, one inflated card per lead detail. onBindItemHolder clears the container
 * and calls setLeadData for each detail. setLeadData fills the card's header, delete button, time,
 * person, intention and invalid badge, then hands off to setLeadRegards, setLeadHouses and
 * setEvaluation to append feedback rows, house rows, stars and tags. Cards are rebuilt from
 * scratch on every bind. A successful delete is announced over EventBus, and the adapter's own
 * list is left unchanged.
 */
package com.calriria.agent.customer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerRecordToSee;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomerRecordToSeeAdapter extends RecyclerViewBaseAdapter<CustomerRecordToSee> {
    /**
     * Serves as the Context for every View.inflate, resource lookup, new ImageView and delete
     * request in this adapter.
     */
    Activity context;

    public CustomerRecordToSeeAdapter(Activity context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        // Each item is one group of viewings, and its leadDetails list supplies the cards appended
        // below the header.
        CustomerRecordToSee bean = getItem(position);
        holder.setText(R.id.tv_lead_time, "带看日期" + " (" + bean.leadTime + ")");
        ((LinearLayout) holder.getView(R.id.ll_records)).removeAllViews();
        // With a null or empty leadDetails, the container stays empty after the clear above, so a
        // recycled holder never keeps cards from another item.
        if (bean == null || ArrayUtils.isEmpty(bean.leadDetails)) {
            return;
        }
        // Sub-views are appended to ll_records, which is emptied above on every bind.
        for (int i = 0; i < bean.leadDetails.size(); i++) {
            setLeadData(bean.leadDetails.get(i), i, holder);
        }
    }

    /**
     * Builds one card and appends it to the holder's ll_records, so the call order from
     * onBindItemHolder is the order on screen.
     */
    private void setLeadData(final CustomerRecordToSee.LeadDetailsBean leadDetail, int position, BaseViewHolder holder) {
        View itemView = View.inflate(context, R.layout.customer_lead_see_record_item, null);
        // The split line is hidden only on the first card, so separators fall between cards. Later
        // cards add position + 1 to the title, so position 2 shows the suffix 3.
        if (position == 0) {
            itemView.findViewById(R.id.view_split).setVisibility(View.GONE);
            ((TextView) itemView.findViewById(R.id.tv_title)).setText("带看信息");
        } else {
            itemView.findViewById(R.id.view_split).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.tv_title)).setText("带看信息" + (position + 1));
        }
        // The delete action exists only for details flagged deleteAble. The listener captures this
        // detail's id and version for deleteLead.
        if (leadDetail.deleteAble) {
            itemView.findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteLead(leadDetail.id, leadDetail.version);
                }
            });
        } else {
            itemView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        }
        // Show only the time part of "date time"
        if (!TextUtils.isEmpty(leadDetail.leadTime) && leadDetail.leadTime.split(" ").length > 1) {
            ((TextView) itemView.findViewById(R.id.tv_lead_time)).setText(leadDetail.leadTime.split(" ")[1]);
        } else {
            ((TextView) itemView.findViewById(R.id.tv_lead_time)).setText("");
        }

        ((TextView) itemView.findViewById(R.id.tv_lead_person)).setText(leadDetail.personName);

        ((TextView) itemView.findViewById(R.id.tv_attention)).setText(leadDetail.leadIntention != null ? leadDetail.leadIntention.name : "");
        ((LinearLayout) itemView.findViewById(R.id.ll_lead_regard)).removeAllViews();
        // setLeadRegards always appends at least one row, so the feedback section is never blank.
        setLeadRegards(leadDetail.feedBacks, (LinearLayout) itemView.findViewById(R.id.ll_lead_regard));
        // The invalid badge appears only when auditState is present and its id equals
        // INVALID_LEAD. Any other state, or none, hides it.
        if (leadDetail.auditState != null && TextUtils.equals("INVALID_LEAD", leadDetail.auditState.id)) {
            itemView.findViewById(R.id.iv_invalid_lead).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.iv_invalid_lead).setVisibility(View.GONE);
        }
        ((TextView) itemView.findViewById(R.id.tv_lead_house)).setText(context.getResources().getString(R.string.customer_lead_house_count, leadDetail.houseCount));
        ((LinearLayout) itemView.findViewById(R.id.ll_lead_houses)).removeAllViews();
        // Houses whose houseState is null get no row, so the number of rows can be lower than the
        // size of houses.
        setLeadHouses(leadDetail.houses, (LinearLayout) itemView.findViewById(R.id.ll_lead_houses));
        ((LinearLayout) itemView.findViewById(R.id.ll_stars)).removeAllViews();
        ((TextView) itemView.findViewById(R.id.tv_lead_evaluation)).setText("");
        ((TagView) itemView.findViewById(R.id.ll_labels)).removeAllViews();
        // Stars, evaluation text and labels are cleared first because setEvaluation only appends
        // stars, and it only sets text and tags when the evaluation qualifies.
        setEvaluation(leadDetail.evaluation, (LinearLayout) itemView.findViewById(R.id.ll_lead_comment),
                (LinearLayout) itemView.findViewById(R.id.ll_stars), (TextView) itemView.findViewById(R.id.tv_lead_evaluation),
                (TagView) itemView.findViewById(R.id.ll_labels));
        ((LinearLayout) holder.getView(R.id.ll_records)).addView(itemView);
    }

    /**
     * Appends one row per feedback, showing its feedback text. A null or empty list yields a
     * single row reading --.
     */
    private void setLeadRegards(List<CustomerRecordToSee.LeadDetailsBean.FeedBacksBean> feedBackList, LinearLayout llLeadRegard) {
        if (!ArrayUtils.isEmpty(feedBackList)) {
            for (CustomerRecordToSee.LeadDetailsBean.FeedBacksBean feedBackBean : feedBackList) {
                View view = View.inflate(context, R.layout.customer_item_feed_back, null);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                tvContent.setText(feedBackBean.feedback);
                llLeadRegard.addView(view);
            }
        } else {
            View view = View.inflate(context, R.layout.customer_item_feed_back, null);
            ((TextView) view.findViewById(R.id.tv_content)).setText("--");
            llLeadRegard.addView(view);
        }
    }

    /**
     * Appends one row per house whose houseState is non-null; other houses get no row, tags or
     * click handler. The state id picks the icon and the slash-joined summary: SALE and NEW end
     * with salePriceDesc, RENT ends with rentPrice per month, and RENT_SALE carries both. An id
     * matching none of the four leaves the icon and text as inflated, though tags and the click
     * handler are still attached.
     */
    private void setLeadHouses(List<CustomerRecordToSee.LeadDetailsBean.HousesBean> houseList, LinearLayout llLeadHouses) {
        if (!ArrayUtils.isEmpty(houseList)) {
            for (final CustomerRecordToSee.LeadDetailsBean.HousesBean housesBean : houseList) {
                View view = View.inflate(context, R.layout.customer_item_lead_house, null);
                ImageView ivHouse = (ImageView) view.findViewById(R.id.iv_house);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                TagView llTags = (TagView) view.findViewById(R.id.ll_tags);
                if (housesBean.houseState != null) {
                    if (TextUtils.equals("SALE", housesBean.houseState.id)) {
                        ivHouse.setImageResource(R.drawable.res_sale_house);
                        tvContent.setText(housesBean.name + "/" +
                                housesBean.located + housesBean.roomNumber + "/" +
                                housesBean.roomPattern + "/" +
                                housesBean.buildArea + "㎡/" +
                                housesBean.salePriceDesc);
                    } else if (TextUtils.equals("RENT", housesBean.houseState.id)) {
                        ivHouse.setImageResource(R.drawable.res_rent_house);
                        // located and roomNumber are joined with no separator, so located B and
                        // roomNumber 1201 give B1201 before the next slash.
                        tvContent.setText(housesBean.name + "/" +
                                housesBean.located + housesBean.roomNumber + "/" +
                                housesBean.roomPattern + "/" +
                                housesBean.buildArea + "㎡/" +
                                housesBean.rentPrice + "元/月");
                    } else if (TextUtils.equals("RENT_SALE", housesBean.houseState.id)) {
                        ivHouse.setImageResource(R.drawable.res_rent_sale_house);
                        tvContent.setText(housesBean.name + "/" +
                                housesBean.located + housesBean.roomNumber + "/" +
                                housesBean.roomPattern + "/" +
                                housesBean.buildArea + "㎡/" +
                                housesBean.salePriceDesc + "/" +
                                housesBean.rentPrice + "元/月");
                    } else if (TextUtils.equals("NEW", housesBean.houseState.id)) {
                        ivHouse.setImageResource(R.drawable.res_new_house);
                        tvContent.setText(housesBean.name + "/" +
                                housesBean.located + housesBean.roomNumber + "/" +
                                housesBean.roomPattern + "/" +
                                housesBean.buildArea + "㎡/" +
                                housesBean.salePriceDesc);
                    }
                    // Up to two gray tags come from the layoutType and feedbackType names. The
                    // TagView is made visible only when at least one tag exists; otherwise it
                    // keeps its layout visibility.
                    List<TagBean> tagList = new ArrayList<>();
                    if (housesBean.layoutType != null) {
                        tagList.add(CommonComponentUtils.createTag(housesBean.layoutType.name, 13, R.color.res_color_7886A1, R.drawable.res_shape_tag_gray));
                    }
                    if (housesBean.feedbackType != null) {
                        tagList.add(CommonComponentUtils.createTag(housesBean.feedbackType.name, 13, R.color.res_color_7886A1, R.drawable.res_shape_tag_gray));
                    }
                    if (!ArrayUtils.isEmpty(tagList)) {
                        llTags.setVisibility(View.VISIBLE);
                        llTags.setTags(tagList);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // NEW houses ignore taps, while every other state opens the house
                            // detail route with houseId. houseState is non-null here because the
                            // row is only built inside that check.
                            if (!TextUtils.equals("NEW", housesBean.houseState.id)) {
                                ARouter.getInstance().build("/house/detail")
                                        .withString(ExtraConstant.STRING_KEY, housesBean.houseId)
                                        .navigation();
                            }
                        }
                    });
                    llLeadHouses.addView(view);
                }
            }
        }
    }

    /**
     * Shows the comment block only for an evaluation with star above 3; a missing evaluation or a
     * star of 3 or less hides it and adds nothing. For star 4, the loop appends four star images.
     * Empty content falls back to a fixed placeholder, and each evaluation tag becomes a gray tag.
     */
    private void setEvaluation(CustomerRecordToSee.LeadDetailsBean.HousesBean.EvaluationBean evaluation, LinearLayout llLeadComment, LinearLayout llStars,
                               TextView tvEvaluation, TagView tagView) {
        if (evaluation == null || evaluation.star <= 3) {
            llLeadComment.setVisibility(View.GONE);
        } else {
            llLeadComment.setVisibility(View.VISIBLE);
            for (int i = 0; i < evaluation.star; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.customer_star);
                llStars.addView(imageView);
            }
            tvEvaluation.setText(TextUtils.isEmpty(evaluation.content) ? "客户未评价" : evaluation.content);
            if (!ArrayUtils.isEmpty(evaluation.tags)) {
                List<TagBean> tagList = new ArrayList<>();
                for (CommonModelWrapper.CommonModel tag : evaluation.tags) {
                    tagList.add(CommonComponentUtils.createTag(tag.name, 13, R.color.res_color_7886A1, R.drawable.res_shape_tag_gray));
                }
                tagView.setTags(tagList);
            }
        }
    }

    /**
     * Sends the removal request for one lead detail. getUpJson serializes a map of id and version
     * to a JSON object, getParseType reads the reply as ReturnResult<Boolean>, and getParams
     * returns null.
     */
    private void deleteLead(final String id, final String version) {
        new QFBaseOkhttpRequest<Boolean>(context, UrlConstant.REMOVE_LEAD_BY_ID) {
            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("version", version);
                return new Gson().toJson(params);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // Only a succeeded reply whose Boolean result is non-null and true counts as a
                // deletion; any other reply gets no event or toast from this override.
                if (data.isSucceed() && data.result != null && data.result) {
                    // Other components learn of the deletion through the DeleteLeadHouse event.
                    // The toast takes the outer adapter's activity as its Context.
                    EventBus.getDefault().post(new EventMessage.DeleteLeadHouse());
                    ToastHelper.ToastLg("删除成功", CustomerRecordToSeeAdapter.this.context);
                }
            }
        }.execute();
    }
}
