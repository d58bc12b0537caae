/*
 * Renders cooperation records as cards: each card shows an overall status icon and name, the
 * launch date, and two people lists for the owner (launching) side and the partner side. The lists
 * are rebuilt as inflated rows inside LinearLayouts on every bind. Which action control a person
 * row shows depends on the record status, the person's own status, whether the row is the
 * logged-in user, and whether that user is a manager. Taps are forwarded to OnSelectListener.
 * generateStatus turns a partner's status id into a display label and falls back to the status
 * name it was given.
 */
package com.calriria.agent.customer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerCooporationBean;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.List;

/**
 * 合作信息列表数据适配器
 */
public class CustomerCooperationAdapter extends RecyclerViewBaseAdapter<CustomerCooporationBean> {
    /**
     * Kept as BaseActivity so it can be used for the dp-to-px conversion and for inflating person
     * rows.
     */
    BaseActivity context;
    /**
     * May be null; every click handler checks it before calling, so a tap then does nothing.
     */
    OnSelectListener listener;

    /**
     * onClickArrow and editCooperation receive the whole record, while cancelCooperation and
     * repealCooperation receive only the person entry whose row was tapped.
     */
    public interface OnSelectListener {
        void onClickArrow(CustomerCooporationBean data);

        void cancelCooperation(CustomerCooporationBean.CooporationDetailsBean data);//取消合作

        void repealCooperation(CustomerCooporationBean.CooporationDetailsBean data);//退出

        void editCooperation(CustomerCooporationBean data);//编辑
    }

    public CustomerCooperationAdapter(BaseActivity context, int layoutId, OnSelectListener listener) {
        super(context, layoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, int position) {
        final CustomerCooporationBean data = getItem(position);

        LinearLayout llCooperation = (LinearLayout) holder.getView(R.id.ll_cooperation);
        // The cast requires ll_cooperation's parent in the item layout to be a RelativeLayout. The
        // params object is changed in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llCooperation.getLayoutParams();
        // The first card gets no top margin and every later card gets 8dp, so gaps appear only
        // between cards. Both branches assign the value, so a recycled card never keeps the margin
        // of its previous position.
        if (position == 0) {
            params.topMargin = DisplayUtil.dip2px(context, 0);
        } else {
            params.topMargin = DisplayUtil.dip2px(context, 8);
        }

        // Only PENDING_ACCEPT and COOPERATION get the confirm icon; any other id, and a null
        // status, get the cancel icon.
        if (data.status != null && (TextUtils.equals("PENDING_ACCEPT", data.status.id) || TextUtils.equals("COOPERATION", data.status.id))) {
            holder.setImageResource(R.id.iv_status, R.drawable.customer_cooperate_confirm);
        } else {
            holder.setImageResource(R.id.iv_status, R.drawable.customer_cooperate_cancel);
        }
        // A null status shows an empty status name instead of failing.
        holder.setText(R.id.tv_status, data.status != null ? data.status.name : "");
        holder.setText(R.id.tv_time, DateTimeUtils.formatDate(data.launchDate));
        // The owner side passes true so its rows get record-level actions; the partner side passes
        // false so its rows get per-person status and the quit action.
        setCooperateView(data, data.ownerDetails, (LinearLayout) holder.getView(R.id.ll_owner), true);
        setCooperateView(data, data.partnerDetails, (LinearLayout) holder.getView(R.id.ll_partner), false);
    }

    /**
     * Rebuilds one side's people rows. The container is cleared first, so a recycled container
     * keeps none of the rows of the item it showed before, even when this list is null or empty.
     */
    private void setCooperateView(final CustomerCooporationBean data, List<CustomerCooporationBean.CooporationDetailsBean> cooporationDetailList, LinearLayout cooperationView, boolean isLaunchPerson) {
        cooperationView.removeAllViews();
        if (!ArrayUtils.isEmpty(cooporationDetailList)) {
            for (final CustomerCooporationBean.CooporationDetailsBean cooporationDetailsBean : cooporationDetailList) {
                // Inflating with a null parent means the row is added below with the container's
                // default layout params.
                View view = View.inflate(context, R.layout.customer_item_cooperation_people, null);
                view.findViewById(R.id.tv_leave).setVisibility(cooporationDetailsBean.leave ? View.VISIBLE : View.GONE); // 是否为离职人
                ((TextView) view.findViewById(R.id.tv_name)).setText(cooporationDetailsBean.personName);
                ((TextView) view.findViewById(R.id.tv_ratio)).setText(cooporationDetailsBean.ratio + "%");
                // Owner-side rows: the per-person status text is hidden and the action depends on
                // the record's status, not the person's.
                if (isLaunchPerson) {
                    // With a null record status none of the three controls is touched, so they
                    // keep the visibility the row layout declares.
                    if (data.status != null) {
                        view.findViewById(R.id.tv_status).setVisibility(View.GONE);
                        // Rows of other people, and every row when the logged-in user is a
                        // manager, show no action. Only a non-manager's own owner row can get one,
                        // chosen by the record status below.
                        if (!TextUtils.equals(cooporationDetailsBean.personId, ServiceComponentUtil.getLoginUserId()) || ServiceComponentUtil.isManager()) {
                            view.findViewById(R.id.bltv_status).setVisibility(View.GONE);
                            view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                        } else if (TextUtils.equals("COOPERATION", data.status.id)) {
                            view.findViewById(R.id.bltv_status).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                            ((TextView) view.findViewById(R.id.bltv_status)).setText("编辑");
                            view.findViewById(R.id.bltv_status).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.editCooperation(data);
                                    }
                                }
                            });
                        } else if (TextUtils.equals("CHANGING", data.status.id)) {
                            view.findViewById(R.id.bltv_status).setVisibility(View.GONE);
                            view.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onClickArrow(data);
                                    }
                                }
                            });
                        } else if (TextUtils.equals("PENDING_ACCEPT", data.status.id)) {
                            view.findViewById(R.id.bltv_status).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                            ((TextView) view.findViewById(R.id.bltv_status)).setText("取消合作");
                            view.findViewById(R.id.bltv_status).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.cancelCooperation(cooporationDetailsBean);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Partner-side rows first hide all three controls, then re-show exactly one of
                    // the button or the status text.
                    view.findViewById(R.id.tv_status).setVisibility(View.GONE);
                    view.findViewById(R.id.bltv_status).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                    // Own row while the person's status is COOPERATION shows the "退出合作" button,
                    // which passes the entry to repealCooperation. Own row in any other state, and
                    // every other person's row, shows the status text from generateStatus, or
                    // empty text for a null status.
                    if (TextUtils.equals(cooporationDetailsBean.personId, ServiceComponentUtil.getLoginUserId())) {
                        if (cooporationDetailsBean.status != null && TextUtils.equals("COOPERATION", cooporationDetailsBean.status.id)) {
                            view.findViewById(R.id.bltv_status).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.bltv_status)).setText("退出合作");
                            view.findViewById(R.id.bltv_status).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.repealCooperation(cooporationDetailsBean);
                                    }
                                }
                            });
                        } else {
                            view.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_status)).setText(cooporationDetailsBean.status != null ? generateStatus(cooporationDetailsBean.status) : "");
                        }
                    } else {
                        view.findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_status)).setText(cooporationDetailsBean.status != null ? generateStatus(cooporationDetailsBean.status) : "");
                    }
                }
                // Rows are appended in list order, so the on-screen order follows the owner or
                // partner list.
                cooperationView.addView(view);
            }
        }
    }

    /**
     * Callers pass only non-null statuses. Several ids share one label; for example OWNER_ACCEPT,
     * PARTNER_WAIT and CANCEL_RECEIVE all give "待同意". An id not listed falls through to
     * status.name as given.
     */
    private String generateStatus(CommonModelWrapper.CommonModel status) {
        if (TextUtils.equals("OWNER_ACCEPT", status.id) || TextUtils.equals("PARTNER_WAIT", status.id) || TextUtils.equals("CANCEL_RECEIVE", status.id)) {
            return "待同意";
        } else if (TextUtils.equals("PARTNER_ACCEPT", status.id)) {
            return "同意";
        } else if (TextUtils.equals("PARTNER_REFUSE", status.id) || TextUtils.equals("REJECTED", status.id)) {
            return "拒绝";
        } else if (TextUtils.equals("COOPERATION", status.id)) {
            return "合作中";
        } else if (TextUtils.equals("CANCEL_LAUNCH", status.id)) {
            return "发起取消";
        } else if (TextUtils.equals("CANCEL_AGREE", status.id)) {
            return "同意取消";
        } else if (TextUtils.equals("CANCEL_DISAGREE", status.id)) {
            return "不同意取消";
        } else {
            return status.name;
        }
    }
}
