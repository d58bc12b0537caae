/*
 * Shows the help-find-house clue pool: four radio tabs pick the clue state whose list fills the
 * fl_list container. Red count badges sit on two buttons. The host activity is captured in
 * onAttach, before onCreateView needs it for the badges, toasts and colors. On view creation the
 * fragment loads the full list, requests the counts once, and registers with EventBus. Each clue
 * event then asks for fresh counts, and the step-three event also switches the tab. Because the
 * tab switch goes through the radio listener, every list change uses the same child-fragment
 * replace path.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerClueReportBean;
import com.calriria.agent.message.qenum.CusClueStateEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QFCustomerHelpFindHouseFragment extends LazyFragment {

    private BaseActivity activity;
    private LinearLayout rootView;

    private RadioGroup rgCluePool;
    private RadioButton rbAll, rbGrabOrders, rbToTurnPrivate, rbTurnPrivate;
    private Button btnGrabOrders, btnToTurnPrivate, btnTurnPrivate;
    private BadgeView badgeGrabOrders, badgeToTurnPrivate;


    public static Fragment newInstance() {
        Fragment fragment = new QFCustomerHelpFindHouseFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException; the reference
        // is later used to build the badges, read colors and show error toasts.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.customer_fragment_help_find_house, null);
        initView(convertView);
        initListener();
        // The count request goes out before registration; events posted before the register call
        // below are not received by this fragment.
        getClueList();
        // Registration is paired with unregister in onDestroyView, so the subscribers that touch
        // the badges and radio buttons only run while this view exists.
        EventBus.getDefault().register(this);
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        rootView = view.findViewById(R.id.rootView);
        rgCluePool = view.findViewById(R.id.rg_clue_pool);
        rbAll = view.findViewById(R.id.rb_all);
        rbGrabOrders = view.findViewById(R.id.rb_grab_orders);
        rbToTurnPrivate = view.findViewById(R.id.rb_to_turn_private);
        rbTurnPrivate = view.findViewById(R.id.rb_turn_private);
        btnGrabOrders = view.findViewById(R.id.btn_grab_orders);
        btnToTurnPrivate = view.findViewById(R.id.btn_to_turn_private);
        btnTurnPrivate = view.findViewById(R.id.btn_turn_private);

        // Only the grab-orders and to-turn-private buttons get badges; btnTurnPrivate has no count
        // shown.
        badgeGrabOrders = new BadgeView(activity, btnGrabOrders);
        badgeToTurnPrivate = new BadgeView(activity, btnToTurnPrivate);

        // Loads the "ALL" list first to match the default tab. It goes through the child
        // fragment manager, so the list fragment is tied to this fragment's lifecycle.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_list, QFCustomerHelpFindHouseChildFragment.newInstance("ALL"))
                .commitAllowingStateLoss();
    }

    private void initListener() {
        // Each checked id maps to a status key for a new child list: rb_all to ALL, rb_grab_orders
        // to WAIT_TAKE, rb_to_turn_private to WAIT_PRIVATE and rb_turn_private to PRIVATED; any
        // other id changes nothing. Checking the button that is already checked fires no change,
        // so the current list is not rebuilt.
        rgCluePool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_all) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fl_list, QFCustomerHelpFindHouseChildFragment.newInstance("ALL"))
                            .commitAllowingStateLoss();
                } else if (checkedId == R.id.rb_grab_orders) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fl_list, QFCustomerHelpFindHouseChildFragment.newInstance("WAIT_TAKE"))
                            .commitAllowingStateLoss();
                } else if (checkedId == R.id.rb_to_turn_private) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fl_list, QFCustomerHelpFindHouseChildFragment.newInstance("WAIT_PRIVATE"))
                            .commitAllowingStateLoss();
                } else if (checkedId == R.id.rb_turn_private) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fl_list, QFCustomerHelpFindHouseChildFragment.newInstance("PRIVATED"))
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void fetchData() {

    }

    /**
     * Posts a JSON body such as {"status":[WAIT_TAKE, WAIT_CALL, WAIT_PRIVATE, PRIVATED, INVALID],
     * "readFlag":"false"} and turns the returned counts into badge numbers.
     */
    private void getClueList() {
        Map<String, Object> params = new HashMap<>();
        List<String> statusParams = new ArrayList<>();
        statusParams.add(CusClueStateEnum.WAIT_TAKE.name());
        statusParams.add(CusClueStateEnum.WAIT_CALL.name());
        statusParams.add(CusClueStateEnum.WAIT_PRIVATE.name());
        statusParams.add(CusClueStateEnum.PRIVATED.name());
        statusParams.add("INVALID");
        params.put("status", statusParams);
        // readFlag is sent as the string "false", not as a JSON boolean.
        params.put("readFlag", "false");

        AndroidNetworking.post(UrlConstant.LIST_CLUE_RECORD)
                .addApplicationJsonBody(params)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CustomerClueReportBean>>() {
                }, new ParsedRequestListener<ReturnResult<CustomerClueReportBean>>() {
                    @Override
                    public void onResponse(ReturnResult<CustomerClueReportBean> response) {
                        // A failed result, or a missing result or data object, hides both badges
                        // rather than leaving stale numbers.
                        if (response.isSucceed() && response.result != null && response.result.data != null) {
                            CustomerClueReportBean dataEntry = response.result;
                            // A null or non-positive count collapses to 0 and hides the badge; for
                            // example waitTakeCount 3 shows "3", while null or -1 hides it.
                            showRedPoint(badgeGrabOrders, dataEntry.data.waitTakeCount != null && dataEntry.data.waitTakeCount > 0 ? dataEntry.data.waitTakeCount : 0);
                            showRedPoint(badgeToTurnPrivate, dataEntry.data.waitPrivateCount != null && dataEntry.data.waitPrivateCount > 0 ? dataEntry.data.waitPrivateCount : 0);
                        } else {
                            showRedPoint(badgeGrabOrders, 0);
                            showRedPoint(badgeToTurnPrivate, 0);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error the badges keep whatever they showed before; only a
                        // short toast with the error message appears.
                        ToastHelper.ToastSht(anError.getMessage(), activity);
                    }
                });
    }

    /**
     * A positive count re-applies position, text, colors and size and shows the badge; zero or
     * less sets it GONE. That is why the visible branch must set VISIBLE again after an earlier
     * hide.
     */
    private void showRedPoint(BadgeView badgeView, int msgCount) {
        if (msgCount > 0) {
            badgeView.setVisibility(View.VISIBLE);// 再次显示
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badgeView.setText(String.valueOf(msgCount));
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBadgeBackgroundColor(activity.getResources().getColor(R.color.res_color_FA5741));
            badgeView.setTextSize(10);
            badgeView.show();
        } else {
            // 隐藏
            badgeView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClueBusinessCountEvent event) {
        getClueList();
    }

    /**
     * 添加客户成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddCustomerSuccess event) {
        getClueList();
    }

    /**
     * 接单成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.TakeClueSuccess event) {
        getClueList();
    }

    /**
     * 放弃线索
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.CancelClueSuccess event) {
        getClueList();
    }

    /**
     * 拨打电话成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.CallClueSuccess event) {
        getClueList();
    }


    /**
     * 刷新数量并切换到对应状态的列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClueBusinessStepThreeEvent event) {
        // Counts are refreshed first, then the tab is chosen from the new clue state. WAIT_CALL
        // and WAIT_PRIVATE share the to-turn-private tab, and any other value, null included,
        // falls back to ALL because TextUtils.equals accepts null. For example "WAIT_CALL" checks
        // rbToTurnPrivate, and the radio listener then loads the WAIT_PRIVATE list.
        getClueList();
        if (TextUtils.equals(CusClueStateEnum.WAIT_TAKE.name(), event.clueState)) {
            rbGrabOrders.setChecked(true);
        } else if (TextUtils.equals(CusClueStateEnum.WAIT_CALL.name(), event.clueState)
                || TextUtils.equals(CusClueStateEnum.WAIT_PRIVATE.name(), event.clueState)) {
            rbToTurnPrivate.setChecked(true);
        } else if (TextUtils.equals(CusClueStateEnum.PRIVATED.name(), event.clueState)) {
            rbTurnPrivate.setChecked(true);
        } else {
            rbAll.setChecked(true);
        }
    }
}
