/*
 * Lists customers with a checkbox each for multi-selection. Each row shows name, star rating,
 * cooperation/lead tags, buy/rent badges, description, remark and days without follow-up. The
 * selection lives in selectCustomerList, which a caller can swap in through setSelectCustomerList;
 * binding marks a row selected when an entry with the same id is in that list. Tapping the
 * checkbox flips the model's isChecked, adds it to or removes it from the list, notifies
 * OnCustomerClickListener, and rewrites the confirm button's text with the current count.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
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
 * @classname QFCustomerJoinHouseCarAdapter
 * @description 可多选的客户列表
 */
public class QFCustomerJoinHouseCarAdapter extends RecyclerViewBaseAdapter<CustomerPrivateModel> {

  /**
   * Starts empty. After setSelectCustomerList, this field is the caller's own list object, so
   * checkbox taps mutate that list directly.
   */
  private List<CustomerPrivateModel> selectCustomerList = new ArrayList<>();
  /**
   * Host-screen button whose label is rewritten on each checkbox toggle.
   */
  private TextView tvConfirm;
  private OnCustomerClickListener listener;


  public QFCustomerJoinHouseCarAdapter(Context iContext, int iLayoutResId, TextView tvConfirm, OnCustomerClickListener listener) {
    super(iContext, iLayoutResId);
    this.tvConfirm = tvConfirm;
    this.listener = listener;

  }

  public interface OnCustomerClickListener {
    /**
     * Receives the new checked state and the toggled model, after the selection list has already
     * been updated.
     */
    void OnCustomerClick(boolean checked, CustomerPrivateModel customer);
  }

  public void setSelectCustomerList(List<CustomerPrivateModel> selectCustomerList) {
    this.selectCustomerList = selectCustomerList;
  }

  @Override
  protected void setItemChildListener(BaseViewHolder helper) {
    super.setItemChildListener(helper);

  }

  @Override
  public void onBindItemHolder(BaseViewHolder holder, int position) {
    final CustomerPrivateModel customerEntity = getItem(position);
    // The icon is reset to unselected first because holders are recycled; only a matching id in
    // the selection list turns it back on.
    holder.setImageResource(R.id.iv_select, R.drawable.res_checkbox_unselect);
    if (!ArrayUtils.isEmpty(selectCustomerList)) {
      for (CustomerPrivateModel selectCustomer : selectCustomerList) {
        if (TextUtils.equals(customerEntity.id, selectCustomer.id)) {
          // Marks the model itself as checked, so a later checkbox tap starts from the selected
          // state.
          customerEntity.isChecked = true;
          holder.setImageResource(R.id.iv_select, R.drawable.res_checkbox_select);
          break;
        }
      }
    }
    holder.setText(R.id.tv_name, customerEntity.contactName);
    RatingBar rateBar = (RatingBar) holder.getView(R.id.rateBar);
    // The star id must be a positive integer without leading zeros. For example, "3" shows three
    // stars, while "0", "03" or a non-numeric id hides the bar.
    if (customerEntity.star != null && !TextUtils.isEmpty(customerEntity.star.id) && RegexUtils.isMatch("^[1-9]\\d*$", customerEntity.star.id)) {
      rateBar.setVisibility(View.VISIBLE);
      rateBar.setNumStars(Integer.valueOf(customerEntity.star.id));
    } else {
      rateBar.setVisibility(View.GONE);
    }

    final TagView tagView = (TagView) holder.getView(R.id.tagview);
    List<TagBean> tags = new ArrayList<>();

    // Only tags with id COOPERATION or LEAD become gray chips; all other tags are skipped, and the
    // view hides when none remain.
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
    // Each badge requires both lastDemand and its intention to be non-null; the id "BUY" shows the
    // buy badge and "RENT" shows the rent badge.
    holder.setVisible(R.id.img_buy, customerEntity.lastDemand != null && customerEntity.lastDemand.intention != null
        && TextUtils.equals(customerEntity.lastDemand.intention.id, "BUY"));
    holder.setVisible(R.id.img_rent, customerEntity.lastDemand != null && customerEntity.lastDemand.intention != null
        && TextUtils.equals(customerEntity.lastDemand.intention.id, "RENT"));

    final TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
    final CharSequence descStr = CustomerComponetUtil.formatCustomerIntentDesc(customerEntity);
    ViewUtils.setVisibleTextViewText(tvDesc, descStr);

    ViewUtils.setVisibleTextViewText((TextView) holder.getView(R.id.tv_remark), customerEntity.remark);

    TextView tvFollowDate = (TextView) holder.getView(R.id.tv_follow_date);
    // Zero or negative day counts hide the follow-up text.
    if (customerEntity.noFollowDay > 0) {
      tvFollowDate.setVisibility(View.VISIBLE);
      holder.setText(R.id.tv_follow_date, getFormatPerformance(customerEntity.noFollowDay));
    } else {
      tvFollowDate.setVisibility(View.GONE);
    }

    //点击切换选中状态并更新确定按钮上的数量
    if (holder.getView(R.id.iv_select) != null) {
      // The selection list holds model objects, so contains and remove depend on the model's
      // equality, whereas the bind loop above matches by id.
      holder.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          customerEntity.isChecked = !customerEntity.isChecked;
          if (customerEntity.isChecked) {
            ((ImageButton) view).setImageResource(R.drawable.res_checkbox_select);
            if (!selectCustomerList.contains(customerEntity)) {
              selectCustomerList.add(customerEntity);
            }
          } else {
            ((ImageButton) view).setImageResource(R.drawable.res_checkbox_unselect);
            if (selectCustomerList.contains(customerEntity)) {
              selectCustomerList.remove(customerEntity);
            }
          }
          if (listener != null) {
            listener.OnCustomerClick(customerEntity.isChecked, customerEntity);
          }
          // The label shows the count in brackets; for example, three selected customers give
          // "确定(3)", and none gives plain "确定".
          if (selectCustomerList.size() == 0) {
            tvConfirm.setText("确定");
          } else {
            tvConfirm.setText("确定(" + selectCustomerList.size() + ")");
          }
          setSelectCustomerList(selectCustomerList);


        }
      });
    }

  }


  /**
   * The prefix "进度: " is 4 chars. For noFollowDay 5, the text is "进度: 5天未跟进", with one color span
   * on chars 0–4 and the other from 4 to the end.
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
