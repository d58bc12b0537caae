/*
 * Shows a plain customer list whose rows carry call and house-cart buttons registered as child
 * click targets. Each row renders name, star rating, cooperation/lead tags, buy/rent badges,
 * description, remark and days without follow-up. When the adapter is built with fromLease, both
 * the call and house-cart buttons stay hidden.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.util.CustomerComponetUtil;
import com.calriria.agent.service.bean.CustomerPrivateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname QFCustomerListAdapter
 * @description 客户列表
 */
public class QFCustomerListAdapter extends RecyclerViewBaseAdapter<CustomerPrivateModel> {

  /**
   * Fixed at construction, so every row in one adapter gets the same lease treatment.
   */
  boolean fromLease;

  public QFCustomerListAdapter(Context iContext, int iLayoutResId, boolean fromLease) {
    super(iContext, iLayoutResId);
    this.fromLease = fromLease;
  }

  @Override
  protected void setItemChildListener(BaseViewHolder helper) {
    // Registers the call and house-cart buttons so their taps are routed through the base
    // adapter's child-click handling.
    super.setItemChildListener(helper);
    helper.setItemChildClickListener(R.id.tv_call);
    helper.setItemChildClickListener(R.id.tv_house_car);
  }


  @Override
  public void onBindItemHolder(BaseViewHolder holder, int position) {
    CustomerPrivateModel customerEntity = getItem(position);
    holder.setText(R.id.tv_name, customerEntity.contactName);

    // The house-cart button appears only for customers flagged toHouseCart, and never when
    // fromLease is set.
    holder.setVisible(R.id.tv_house_car, customerEntity.toHouseCart && !fromLease);

    //租赁进入隐藏拨号按钮
    if (fromLease) {
      // Only hides the button, never shows it. Because fromLease is the same for every row, a
      // recycled holder never needs the button turned back on here.
      holder.setVisible(R.id.tv_call, false);
    }

    RatingBar rateBar = (RatingBar) holder.getView(R.id.rateBar);
    // Accepts only positive integers without leading zeros; for example, "4" shows four stars,
    // while "0" or "abc" hides the bar.
    if (customerEntity.star != null && !TextUtils.isEmpty(customerEntity.star.id) && RegexUtils.isMatch("^[1-9]\\d*$", customerEntity.star.id)) {
      rateBar.setVisibility(View.VISIBLE);
      rateBar.setNumStars(Integer.valueOf(customerEntity.star.id));
    } else {
      rateBar.setVisibility(View.GONE);
    }

    final TagView tagView = (TagView) holder.getView(R.id.tagview);
    List<TagBean> tags = new ArrayList<>();

    // Only COOPERATION and LEAD tags are kept as gray chips; the tag view hides when none match.
    if (customerEntity.tags != null && customerEntity.tags.size() > 0) {
      for (CommonModelWrapper.CommonModel mCommonModel : customerEntity.tags) {
        if (TextUtils.equals(mCommonModel.id, "COOPERATION") || TextUtils.equals(mCommonModel.id, "LEAD")) {
          tags.add(CommonComponentUtils.createTag(mCommonModel.name, 13f, R.color.res_color_7886A1, R.drawable.res_shape_tag_gray));
        }
      }
    }
    if (tags.size() > 0) {
      tagView.setVisibility(View.VISIBLE);
      tagView.setTags(tags);
    } else {
      tagView.setVisibility(View.GONE);
    }
    // A badge shows only when lastDemand and its intention are both present and the id is "BUY" or
    // "RENT" respectively.
    holder.setVisible(R.id.img_buy, customerEntity.lastDemand != null && customerEntity.lastDemand.intention != null
        && TextUtils.equals(customerEntity.lastDemand.intention.id, "BUY"));
    holder.setVisible(R.id.img_rent, customerEntity.lastDemand != null && customerEntity.lastDemand.intention != null
        && TextUtils.equals(customerEntity.lastDemand.intention.id, "RENT"));
    final TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
    final CharSequence descStr = CustomerComponetUtil.formatCustomerIntentDesc(customerEntity);
    ViewUtils.setVisibleTextViewText(tvDesc, descStr);

    ViewUtils.setVisibleTextViewText((TextView) holder.getView(R.id.tv_remark), customerEntity.remark);

    TextView tvFollowDate = (TextView) holder.getView(R.id.tv_follow_date);
    // Only a positive day count shows the follow-up line.
    if (customerEntity.noFollowDay > 0) {
      tvFollowDate.setVisibility(View.VISIBLE);
      holder.setText(R.id.tv_follow_date, getFormatPerformance(customerEntity.noFollowDay));
    } else {
      tvFollowDate.setVisibility(View.GONE);
    }
  }

  /**
   * The prefix "进度: " spans chars 0–4. For 12 days, the result is "进度: 12天未跟进", with the second
   * color applied from index 4 to the end.
   */
  private CharSequence getFormatPerformance(int noFollowDay) {
    String preStr = "进度: ";
    SpannableStringBuilder ssb = new SpannableStringBuilder(preStr);
    ssb.append(noFollowDay + "天未跟进");
    ForegroundColorSpan preColor = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_85));
    ForegroundColorSpan numColor = new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
    ssb.setSpan(preColor, 0, preStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(numColor, preStr.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ssb;
  }

}
