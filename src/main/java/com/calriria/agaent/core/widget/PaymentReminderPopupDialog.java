/*
 * Shows unpaid fines in a centred, full-width dialog, one item per swipeable page with a dot
 * indicator. Back presses and outside taps do not close it; only the close button or a page link
 * does. showPopupDatas copies the items into dataList, writes a count and total line, and attaches
 * a fresh adapter that builds each page from dataList. Each page's pay button passes its item to
 * the registered listener, and its complaint text opens the complaint detail screen through
 * ARouter and then closes the dialog.
 */
package com.calriria.agaent.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.widget.viewpagerindicator.CirclePageIndicator;
import com.calriria.agent.core.R;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;
import com.calriria.agent.service.qenum.ComplainTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class PaymentReminderPopupDialog extends Dialog implements View.OnClickListener {
    private ViewPager mViewPager;
    private List<ComplainRewardPunishItem> dataList = new ArrayList<>();
    private onPaymentReminderListener listener;
    CirclePageIndicator circlePageIndicator;

    public PaymentReminderPopupDialog(Context context) {
        super(context, R.style.common_easy_dialog);
        setContentView(R.layout.core_dialog_payment_reminder_popup);
        mViewPager = (ViewPager) findViewById(R.id.vp_ads);
        circlePageIndicator = (com.calriria.agent.common.widget.viewpagerindicator.CirclePageIndicator) findViewById(R.id.circlePageIndicator);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // With the line above, back presses and outside taps are ignored, so the close button or a
        // page action must end the dialog.
        setCancelable(false);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    public void showPopupDatas(List<ComplainRewardPunishItem> datas) {
        double totalMoney = 0;
        // With an empty list no adapter is set and dataList is left alone, so any earlier pages and
        // the old summary text stay as they were.
        if (!ArrayUtils.isEmpty(datas)) {
            // The adapter reads dataList, so it is filled before the adapter is attached.
            this.dataList.clear();
            this.dataList.addAll(datas);
            // A single page needs no dots; nothing in this class makes the indicator visible
            // again.
            if (datas.size() == 1) {
                circlePageIndicator.setVisibility(View.GONE);
            }

            // For example, items of 12.5 and 7.5 give a count of 2 and a total shown as 20.00.
            for (ComplainRewardPunishItem data : datas) {
                totalMoney = totalMoney + data.getMoney();
            }
            TextView tvDesc = (TextView) findViewById(R.id.tvPaymentDesc);
            tvDesc.setText(String.format("你有%1$d笔罚款共%2$.2f元未缴纳", datas.size(), totalMoney));

            PaymentReminderPagerAdapter adapter = new PaymentReminderPagerAdapter();
            mViewPager.setAdapter(adapter);
            // The indicator is bound after the adapter is set so it reads the new page count.
            circlePageIndicator.setViewPager(mViewPager);
        }
    }

    public void setOnPaymentReminderListener(onPaymentReminderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    private class PaymentReminderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a new page for one item; the item is held final so both click
            // handlers act on that page's own item.
            final ComplainRewardPunishItem item = dataList.get(position);
            // The page is inflated without attaching, added to the container below, and returned
            // as its own page key, which isViewFromObject compares by identity.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.core_view_payment_reminder_dialog, container, false);
            ((TextView) view.findViewById(R.id.tvPaymentNumber)).setText(item.getCode());
            ((TextView) view.findViewById(R.id.tvPaymentState)).setText(item.getStatusDesc());
            ((TextView) view.findViewById(R.id.tvPaymentMoney)).setText(String.format("%.2f元", item.getMoney()));
            ((TextView) view.findViewById(R.id.tvComplainDesc)).setText(item.getComplaintBillDesc());
            ((TextView) view.findViewById(R.id.tvTimeRemaining)).setText(String.format("缴费剩余时间:%s;逾期未缴将冻结系统",
                    DateTimeUtils.getTimeRemaining(Long.valueOf(item.getTimeOutDate()))));
            view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener is set, a pay tap does nothing.
                    if (listener != null) {
                        listener.onDialogPayClick(item);
                    }
                }
            });
            view.findViewById(R.id.tvComplainDesc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the complaint detail route with the complained-about type and this
                    // item's complaint bill id, then closes the popup.
                    ARouter.getInstance()
                            .build("/house/QFHouseComplainDetailActivity")
                            .withSerializable(ExtraConstant.OBJECT_KEY, ComplainTypeEnum.BECOMPLAIN)
                            .withString(ExtraConstant.STRING_KEY, item.getComplaintBillId())
                            .navigation();
                    dismiss();
                }
            });
            container.addView(view);
            return view;
        }

        /**
         * Removes the same view that instantiateItem added, since the page key is that view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Receives the item whose pay button was tapped.
     */
    public interface onPaymentReminderListener {
        void onDialogPayClick(ComplainRewardPunishItem bean);
    }
}
