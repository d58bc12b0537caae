/*
 * Shows the signed-in user's personal center. onCreateView inflates the layout, keeps it in
 * rootView, runs initView to show or hide menu rows by the login user's position and attach click
 * handlers, then calls loadData. loadData fetches the person detail for the login user id, and on
 * a non-null success initPersonData fills the header and stores the PersonBusinessData as the tag
 * of the person row. onClick maps each row id to an activity, an ARouter path, a web page or a
 * React Native screen. EventBus subscriptions, active from onCreate to onDestroy, rebuild the rows
 * on position changes and patch the stored tag on sign changes.
 */
package com.calriria.agent.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.core.R;
import com.calriria.agent.core.ui.activity.QFCoreEditPersonActivity;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackAddActivity;
import com.calriria.agent.core.ui.activity.QFCorePerformanceActivity;
import com.calriria.agent.core.ui.activity.QFCoreQRCodeActivity;
import com.calriria.agent.core.ui.activity.QFCoreSettingActivity;
import com.calriria.agent.core.ui.activity.QFCoreTradeReportActivity;
import com.calriria.agent.service.bean.PersonBusinessData;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的中心
 */

@Route(path = "/core/mycenter")
public class QFCoreMyCenterFragment extends BaseHideFragment implements
        View.OnClickListener {
    /**
     * Inflated layout kept so position-change events can rerun initView on it; it stays null until
     * onCreateView runs.
     */
    private View rootView;
    /**
     * Person header row whose tag holds the latest loaded PersonBusinessData; this class attaches
     * its click listener only in initPersonData, so before the first successful load it has no
     * handler from here.
     */
    private View rlPerson;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvBranch;
    /**
     * Only made visible in initPersonData when performance text is non-empty; otherwise it keeps
     * whatever visibility it already had.
     */
    private TextView tvPerformance;

    public static Fragment newInstance() {
        Fragment fragment = new QFCoreMyCenterFragment();
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again the person detail is fetched anew; hiding
        // it triggers nothing.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy keep the subscriptions alive for the
        // whole fragment lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 签章变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.PersonSignChangeEvent event) {
        // The cached PersonBusinessData is updated in place instead of refetched, so the profile
        // editor opened from rl_person receives the new sign; if nothing has loaded yet the tag is
        // null and the event is dropped.
        PersonBusinessData personBusinessData = (PersonBusinessData) rlPerson.getTag();
        if (personBusinessData != null) {
            personBusinessData.sign = event.sign;
        }
    }

    /**
     * 经纪人切换外务事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ChangeOutreachPositionEvent event) {
        // rootView is null before onCreateView, so an event arriving earlier only triggers
        // loadData; otherwise initView re-evaluates row visibility for the new position on the
        // existing view.
        if (rootView != null) {
            initView(rootView);
        }
        loadData();
    }

    /**
     * 经纪人切换内务事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ChangeInnerPositionEvent event) {
        // Same handling as the outreach change: reapply row visibility to the existing view, then
        // reload the person detail.
        if (rootView != null) {
            initView(rootView);
        }
        loadData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Visibility is decided here from the login state; a position change reruns initView on
        // the current view and reloads data, so row visibility follows the new position.
        View view = inflater.inflate(R.layout.core_fragment_mycenter, null);
        // Stored before initView so later position events can reapply visibility to this same
        // view.
        rootView = view;
        initView(view);
        loadData();
        return view;
    }


    /**
     * Can run more than once on the same view, so both branches set every row they handle
     * explicitly instead of relying on earlier state; ll_setting and ll_fav are never touched and
     * keep their layout visibility.
     */
    private void initView(View view) {
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvBranch = (TextView) view.findViewById(R.id.tv_branch);
        rlPerson = view.findViewById(R.id.rl_person);
        tvPerformance = (TextView) view.findViewById(R.id.tvPerformance);
        // Read once here and compared by enum name in the non-outreach branch.
        String positionFlag = ServiceComponentUtil.getPositionFlag();
        // Users for whom isOutReachOrCase is true get ll_my_notes as the only visible row among
        // those handled here; every other handled row is hidden.
        if (ServiceComponentUtil.isOutReachOrCase(ServiceComponentUtil.getLoginUser())) {
            view.findViewById(R.id.ll_my_notes).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_roles).setVisibility(View.GONE);
            view.findViewById(R.id.ll_cameraman_appointment).setVisibility(View.GONE);
            view.findViewById(R.id.ll_my_lease).setVisibility(View.GONE);
            view.findViewById(R.id.ll_my_visitor).setVisibility(View.GONE);
            view.findViewById(R.id.ll_qrcode).setVisibility(View.GONE);
            view.findViewById(R.id.ll_history).setVisibility(View.GONE);
            view.findViewById(R.id.ll_help).setVisibility(View.GONE);
            view.findViewById(R.id.ll_invite).setVisibility(View.GONE);
            view.findViewById(R.id.ll_shopping).setVisibility(View.GONE);
            view.findViewById(R.id.ll_my_payment).setVisibility(View.GONE);
            view.findViewById(R.id.ll_performance).setVisibility(View.GONE);
            view.findViewById(R.id.ll_transaction_report).setVisibility(View.GONE);
        } else {
            // All other users get this fixed set of rows visible and ll_my_notes hidden; roles,
            // lease, payment and performance then depend on positionFlag below.
            view.findViewById(R.id.ll_my_notes).setVisibility(View.GONE);
            view.findViewById(R.id.ll_cameraman_appointment).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_my_visitor).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_qrcode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_help).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_invite).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_shopping).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_transaction_report).setVisibility(View.VISIBLE);
            // 除经纪人和店长外，都不展示'我的角色'
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)
                    || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {
                view.findViewById(R.id.ll_roles).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_my_lease).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ll_roles).setVisibility(View.GONE);
                view.findViewById(R.id.ll_my_lease).setVisibility(View.GONE);
            }

            // 经纪人、店长或含店长职位时展示"我的收款码"
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)
                    || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)
                    || ServiceComponentUtil.isContainStoremanager()) {
                view.findViewById(R.id.ll_my_payment).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ll_my_payment).setVisibility(View.GONE);
            }

            // 经纪人、店长、总监、副总、总经理或含店长职位时展示业绩报表
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)
                    || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)
                    || TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)
                    || TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)
                    || TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)
                    || ServiceComponentUtil.isContainStoremanager()) {
                // Example: a DIRECTOR sees 业绩报表 but not 我的角色 or 我的合同, and sees 我的收款码 only when
                // isContainStoremanager is true; that check unlocks payment and performance but
                // never roles or leases.
                view.findViewById(R.id.ll_performance).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ll_performance).setVisibility(View.GONE);

            }
        }


        // Listeners go on every row whatever its visibility, so reruns of initView just replace
        // them; rl_person is excluded and gets its listener in initPersonData.
        view.findViewById(R.id.ll_my_notes).setOnClickListener(this);

        view.findViewById(R.id.ll_roles).setOnClickListener(this);
        view.findViewById(R.id.ll_cameraman_appointment)
                .setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_history).setOnClickListener(this);
        view.findViewById(R.id.ll_performance).setOnClickListener(this);
        view.findViewById(R.id.ll_transaction_report).setOnClickListener(this);
        view.findViewById(R.id.ll_fav).setOnClickListener(this);
        view.findViewById(R.id.ll_help).setOnClickListener(this);
        view.findViewById(R.id.ll_my_lease).setOnClickListener(this);
        view.findViewById(R.id.ll_my_visitor).setOnClickListener(this);
        view.findViewById(R.id.ll_qrcode).setOnClickListener(this);
        view.findViewById(R.id.ll_invite).setOnClickListener(this);
        view.findViewById(R.id.ll_shopping).setOnClickListener(this);
        view.findViewById(R.id.ll_my_payment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; rl_person can only reach here after initPersonData, so its tag
        // is the loaded PersonBusinessData.
        if (v.getId() == R.id.ll_setting) {// 设置
            SystemUtil.gotoActivity(getActivity(), QFCoreSettingActivity.class, false);
        } else if (v.getId() == R.id.rl_person) {// 个人信息
            Map<String, Serializable> params = new HashMap<>();
            // The tag, including any sign update from the sign-change event, is passed to the
            // editor as a Serializable under OBJECT_KEY.
            params.put(ExtraConstant.OBJECT_KEY, (Serializable) v.getTag());
            SystemUtil.gotoActivity(getActivity(), QFCoreEditPersonActivity.class, false, params);
        } else if (v.getId() == R.id.ll_my_notes) {  //我的笔记
            // City code and name come from shared preferences with empty-string defaults and are
            // forwarded to the React Native notes screen.
            String cityCode = SharedPreferencesUtils.get("xf_city_code", "");
            String cityName = SharedPreferencesUtils.get("xf_city_name", "");
            Bundle bundle = new Bundle();
            bundle.putString("cityCode", cityCode);
            bundle.putString("cityName", cityName);
            // 打开RN我的笔记
            RNSystemUtil.gotoXPTRN(RNTargetEnum.MyNotes.name(), bundle);
        } else if (v.getId() == R.id.ll_roles// 我的角色
                ) {
            UmengAnalysisUtil.onEvent(getActivity(), "My_House_Roles");
            ARouter.getInstance().build("/browse/myroles").navigation();

        } else if (v.getId() == R.id.ll_history) {// 浏览历史
            ARouter.getInstance().build("/browse/history").navigation();

        } else if (v.getId() == R.id.ll_fav) {// 我的收藏
            UmengAnalysisUtil.onEvent(getActivity(), "My_Favorite");
            ARouter.getInstance().build("/browse/myfav").navigation();

        } else if (v.getId() == R.id.ll_help) {// 帮助与反馈
            SystemUtil.gotoActivity(getActivity(), QFCoreFeedbackAddActivity.class, false);
        } else if (v.getId() == R.id.ll_cameraman_appointment) {// 摄影摄像预约
            UmengAnalysisUtil.onEvent(getActivity(), "My_Camera_Appoint");
            gotoCameramanAppointment();
        } else if (v.getId() == R.id.ll_performance) {// 业绩报表
            UmengAnalysisUtil.onEvent(getActivity(), "My_Performance");
            SystemUtil.gotoActivity(getActivity(), QFCorePerformanceActivity.class, false);
        } else if (v.getId() == R.id.ll_transaction_report) {//交易报表
            UmengAnalysisUtil.onEvent(getActivity(), "My_Trade_Report");
            SystemUtil.gotoActivity(getActivity(), QFCoreTradeReportActivity.class, false);
        } else if (v.getId() == R.id.ll_qrcode) {//我的二维码
            UmengAnalysisUtil.onEvent(getActivity(), "My_Qrcode");
            SystemUtil.gotoActivity(getActivity(), QFCoreQRCodeActivity.class, false);
        } else if (v.getId() == R.id.ll_invite) { // 邀请有礼
            // The session id is substituted into the INVITE_CODE format and the resulting address
            // is opened through the hybrid web route.
            ARouter.getInstance().build("/hybrid/web")
                    .withString(ExtraConstant.STRING_KEY, String.format(UrlConstant.INVITE_CODE, ServiceComponentUtil.getSessionId())).navigation();
        } else if (v.getId() == R.id.ll_shopping) { // 积分商城
            // Same web route, with the session id filled into a fixed mall address.
            ARouter.getInstance().build("/hybrid/web")
                    .withString(ExtraConstant.STRING_KEY, String.format("https://mall-test.example/coin-mall/?sid=%s", ServiceComponentUtil.getSessionId())).navigation();
        } else if (v.getId() == R.id.ll_my_lease) {//我的合同
            UmengAnalysisUtil.onEvent(getActivity(), "My_Trade_Contract");
            ARouter.getInstance().build("/house/lease_list").navigation();
        } else if (v.getId() == R.id.ll_my_visitor) {//我的邀客
            UmengAnalysisUtil.onEvent(getActivity(), "My_Visitor");
            // A share-click statistic tagged MY_CENTER is recorded before opening the React Native
            // visitor list, which receives no bundle.
            ShareClickUtils.clickStatistics(HouseShareTypeEnum.MY_CENTER.name());
            RNSystemUtil.gotoXPTRN(RNTargetEnum.BMP_VisitorList.name(), null);
        } else if (v.getId() == R.id.ll_my_payment) {//我的收款码
            UmengAnalysisUtil.onEvent(getActivity(), "My_Payment");
            ARouter.getInstance().build("/browse/mypaycode").navigation();
        }
    }

    private void loadData() {
        // The query id is the login user id; the response listener is the only caller of
        // initPersonData.
        AndroidNetworking.get(UrlConstant.PERSON_DETAIL)
                .addQueryParameter("id", ServiceComponentUtil.getLoginUserId())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<PersonBusinessData>>() {
                }, new ParsedRequestListener<ReturnResult<PersonBusinessData>>() {
                    @Override
                    public void onResponse(ReturnResult<PersonBusinessData> result) {
                        // Only a succeeded result with a non-null payload updates the header; a
                        // succeeded empty result leaves the previous values in place, and a failed
                        // one is shown through showError.
                        if (result.isSucceed()) {
                            if (result.result != null) {
                                initPersonData(result.result);
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network-level failures go to the shared handler and leave the header
                        // showing whatever it last had.
                        ServiceComponentUtil.handleANError(anError, null);
                    }
                });
    }

    private void initPersonData(PersonBusinessData person) {
        // Tag and listener are set together, so tapping the header opens the editor with the most
        // recently loaded data.
        rlPerson.setTag(person);
        rlPerson.setOnClickListener(this);
        tvName.setText(person.name);
        String branch = ServiceComponentUtil.getLoginOrgName();
        // Branch text comes from the login org name rather than the response; a null or empty name
        // shows 暂无.
        tvBranch.setText(!TextUtils.isEmpty(branch) ? branch : "暂无");
        // The avatar is drawn as a circle, using the default head drawable both while loading and
        // on error.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHead, person.headUrl)
                .placeholder(R.drawable.res_default_head)
                .error(R.drawable.res_default_head)
                .isCircle()
                .build());
        if (!TextUtils.isEmpty(person.performance)) {
            tvPerformance.setVisibility(View.VISIBLE);
            // Example: performance "1200" is shown as "1200元".
            tvPerformance.setText(person.performance + "元");
        }
    }

    /**
     * 跳转摄影摄像预约
     */
    private void gotoCameramanAppointment() {
        // Opens the appointment list in the broker React Native container; sceneType selects the
        // AppointmentList scene, and the session, person and token values come from the current
        // login.
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", ServiceComponentUtil.getSessionId());
        bundle.putString("personId", ServiceComponentUtil.getLoginUserId());
        bundle.putString("sceneType", "AppointmentList");
        bundle.putString("domain", UrlConstant.BROKER_RN_PREFIX);
        bundle.putString("cekToken", ServiceComponentUtil.getCekToken());
        RNSystemUtil.gotoBrokerOldRN(bundle);
    }
}
