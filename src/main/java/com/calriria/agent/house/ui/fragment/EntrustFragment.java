/*
 * Shows a house's sale and rent entrust information and its verification status. loadZipRequest
 * fetches the entrust data and the entrust configuration in parallel and writes both back into the
 * fragment's arguments. initData then reads them from there and calls refreshView once for each
 * visible panel: sale, rent, or both behind a radio group. refreshView fills one panel and starts
 * getVerifyStatus, whose reply drives initVerfyResult and onVerfiyState; taps on the verify views
 * go through onClick and verfiyAction to apply or contiueVerify. The loaded data is also handed to
 * the host through updateMainData.
 */
package com.calriria.agent.house.ui.fragment;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.calriria.agent.common.callback.CommonErrorCallback;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.HouseVerifyDto;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.qenum.CheckStateEnum;
import com.calriria.agent.house.qenum.UIHouseVerfiyState;
import com.calriria.agent.house.ui.activity.QFHouseEntrustActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustDetailsActivity;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 房源详情 委托界面
 */
public class EntrustFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Sale/rent switch. It is shown and listened to only when the house state is RENT_SALE, and
     * its checked id also decides the type that sendAgain sends.
     */
    private RadioGroup radioGroup;
    /**
     * Per-state panels. refreshView fills each with the same set of child ids, and the visibility
     * of the two decides which one the user sees.
     */
    private View ll_sale, ll_rent;
    /**
     * These are looked up from the fragment root rather than from a panel, so in the RENT_SALE
     * case both refreshView calls write into these same first-agent views.
     */
    private LinearLayout llEntrust, llFirstDate;
    /**
     * First-agent name, check status, date range and tip, also shared by both panels. The status
     * text comes from the sale house code whichever panel is being filled.
     */
    private TextView tvFirstName, tvFirstStatus, tvFirstDate, tvFirstTip;
    /**
     * Host activity taken in onAttach. The cast there requires every host to be a BaseActivity. It
     * is the context for dialogs, requests and activity navigation.
     */
    private BaseActivity mActivity;
    /**
     * Set only when the host implements IHouseLoader. It stays null otherwise, and updateMainData
     * then does nothing.
     */
    private IHouseLoader houseLoader;
    /**
     * Wraps the panels' parent container with loading and error states. loadZipRequest shows
     * loading, and both of its completion paths switch it back to success.
     */
    LoadService loadService;

    /**
     * Stores the four inputs in the arguments under fixed keys, and later code reads them back by
     * those keys. loadZipRequest later adds the fetched entrust data and config under two more
     * keys.
     */
    public static Fragment newInstance(HouseDetailBean houseBean, String houseState, String houseId, String city) {
        Fragment fragment = new EntrustFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseDetailBean", houseBean);
        bundle.putString(ExtraConstant.STRING_KEY, houseState);
        bundle.putString(ExtraConstant.STRING_KEY1, houseId);
        bundle.putString(ExtraConstant.STRING_KEY2, city);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container, so no parent layout params are applied. The views are
        // looked up once, in initView.
        View view = inflater.inflate(R.layout.house_fragment_entrust, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
        if (context instanceof IHouseLoader) {
            houseLoader = (IHouseLoader) context;
        }
    }

    /**
     * Caches the panel and first-agent views and registers the load-state wrapper. It runs from
     * onCreateView, so loadService exists only after the view is created and before loadZipRequest
     * uses it.
     */
    private void initView(View view) {
        radioGroup = view.findViewById(R.id.rg_tab);
        ll_sale = view.findViewById(R.id.ll_sale);
        ll_rent = view.findViewById(R.id.ll_rent);

        llEntrust = view.findViewById(R.id.ll_entrust);
        llFirstDate = view.findViewById(R.id.ll_first_date);
        tvFirstName = view.findViewById(R.id.tv_first_name);
        tvFirstStatus = view.findViewById(R.id.tv_first_status);
        tvFirstDate = view.findViewById(R.id.tv_first_date);
        tvFirstTip = view.findViewById(R.id.tv_first_tip);
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonErrorCallback())
                .addCallback(new CommonLoadingCallback())
                .build();
        // The registration targets the parent of the sale panel, so the loading and error overlay
        // covers both panels. A reload from the error state repeats the whole two-request load.
        loadService = loadSir.register((ViewGroup) view.findViewById(R.id.ll_sale).getParent(),
                new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadZipRequest();
            }
        });
    }

    /**
     * Must run only after loadZipRequest has put the entrust data and config into the arguments;
     * before that both reads return null and the panels render their fallbacks. For RENT_SALE both
     * panels are filled and the radio group switches between them. For SALE or RENT only that
     * panel is shown and filled. Any other state hides both.
     */
    final void initData() {
        EntrustModuleInfo entrustAllData = (EntrustModuleInfo) getArguments().getSerializable("EntrustAllData");
        HouseDetailBean houseBean = (HouseDetailBean) getArguments().getSerializable("HouseDetailBean");
        EntrustModuleConfigs houseEntrustCfg = (EntrustModuleConfigs) getArguments().getSerializable(
                "EntrustModuleConfigs");
        String houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        // In the RENT_SALE case this method leaves panel visibility as the layout set it.
        // onCheckedChanged is what toggles it after the user picks a button.
        if (HouseState.RENT_SALE.name().equals(houseState)) {
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(this);
            refreshView(ll_sale, houseBean, entrustAllData, houseEntrustCfg, HouseState.SALE.name());
            refreshView(ll_rent, houseBean, entrustAllData, houseEntrustCfg, HouseState.RENT.name());
        } else {
            radioGroup.setVisibility(View.GONE);
            if (HouseState.SALE.name().equals(houseState)) {
                ll_sale.setVisibility(View.VISIBLE);
                refreshView(ll_sale, houseBean, entrustAllData, houseEntrustCfg, HouseState.SALE.name());
            } else {
                ll_sale.setVisibility(View.GONE);
            }
            if (HouseState.RENT.name().equals(houseState)) {
                ll_rent.setVisibility(View.VISIBLE);
                refreshView(ll_rent, houseBean, entrustAllData, houseEntrustCfg, HouseState.RENT.name());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills one panel for one state, SALE or RENT. Most values are chosen from the sale or rent
     * half of the data and config by comparing houseState with SALE, so any state other than SALE
     * takes the rent values. The panel then shows one of three layouts: signing in progress, no
     * entrust yet, or entrust content.
     */
    private void refreshView(View view, HouseDetailBean houseBean, EntrustModuleInfo entrustAllData, EntrustModuleConfigs houseEntrustCfg, String houseState) {
        // Starts the asynchronous verify-status request first. Its reply updates this panel's
        // verify area independently of everything below.
        getVerifyStatus(view, houseState);
        boolean electronicSwitchOn;
        String entrustId;
        String houseId = getArguments().getString(ExtraConstant.STRING_KEY1);//RoomHouse id
        String city = getArguments().getString(ExtraConstant.STRING_KEY2);//房源所在城市
        String brokerCity;//当前登录人所在城市
        // Empty when nobody is logged in. It is later sent as a URL parameter and as a navigation
        // extra.
        brokerCity = ServiceComponentUtil.getLoginUser() != null ? ServiceComponentUtil.getLoginUser().cuCity : "";
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        //房源Code
        EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> entrustHouseCode = null;
        // The house code used for the add-entrust check follows this panel's state, unlike the
        // first-agent block below, which always reads the sale house code.
        if (entrustAllData != null) {
            if (HouseState.RENT.name().equals(houseState)) {
                entrustHouseCode = entrustAllData.rentHouseCode;
            } else {
                entrustHouseCode = entrustAllData.saleHouseCode;
            }
        }
        // AgentUtil decides from the house, the logged-in user, the state, the config and this
        // state's house code whether an entrust may be added. The result gates the add button
        // further down.
        boolean addEntrust = AgentUtil.canAddSaleOrRentEntrust(houseBean, loginUser, houseState, houseEntrustCfg, entrustHouseCode);
        // Both buttons are tagged with the panel's state so a click can be traced back to SALE or
        // RENT.
        view.findViewById(R.id.tvToEntrustDetails).setTag(houseState);
        view.findViewById(R.id.bltvToEntrust).setTag(houseState);
        // Without loaded entrust data there is nothing to open, so the details link is hidden.
        if (entrustAllData == null) {
            view.findViewById(R.id.tvToEntrustDetails).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.bltvToEntrust)).setText(HouseState.SALE.name().equals(houseState) ? "录入售委托信息" : "录入租委托信息");
        // allEmpty is false when no data was loaded. A failed load therefore falls through to the
        // content layout, which then shows the 未填写 and 暂无 placeholders.
        boolean allEmpty = entrustAllData == null ? false :
                HouseState.SALE.name().equals(houseState) ?
                        entrustAllData.saleEmpty : entrustAllData.rentEmpty;
        // A missing config means the electronic entrust entry is treated as switched off.
        electronicSwitchOn = houseEntrustCfg == null ? false :
                HouseState.SALE.name().equals(houseState) ?
                        houseEntrustCfg.saleElectronicSwitch : houseEntrustCfg.rentElectronicSwitch;
        // Hidden first so each refresh starts from a known state. It is shown again only when the
        // agent switch is on, data exists and a sale house code record is present.
        llEntrust.setVisibility(View.GONE);
        if (houseEntrustCfg != null && houseEntrustCfg.entrustAgentSwitch && entrustAllData != null) {
            if (entrustAllData.saleHouseCode != null && entrustAllData.saleHouseCode.info != null) { //用售的
                //房源Code
                EntrustModuleInfo.EntrustModuleHouseCodeDto houseCode = entrustAllData.saleHouseCode.info;
                llEntrust.setVisibility(View.VISIBLE);
                // The first-agent block is used when the config requires a first agent or one is
                // already recorded. Otherwise the name shows 未填写 and the method returns here. In
                // that case the check status, button styling, layout choice, conditions text and
                // detail fields below are not set for this panel.
                if (houseEntrustCfg.firstAgentRequired || houseCode.firstAgent != null) {
                    if (houseCode.firstAgent != null) {
                        llFirstDate.setVisibility(View.VISIBLE);
                        tvFirstName.setText(!TextUtils.isEmpty(houseCode.firstAgent.name) ? houseCode.firstAgent.name : "暂无数据");
                        // Shown as "begin至end"; for example, a begin value A and an end value B
                        // give "A至B". A null date becomes the text "null" through string
                        // concatenation.
                        tvFirstDate.setText(houseCode.firstAgent.beginDate + "至" + houseCode.firstAgent.endDate);
                    }
                } else {
                    tvFirstName.setText("未填写");
                    return;
                }
            }
        }
        // The check status also comes from the sale house code. CheckStateEnum.getEnumById maps
        // its checkState to the name shown.
        if (houseEntrustCfg != null && houseEntrustCfg.houseCodeCheck && entrustAllData != null) {
            if (entrustAllData.saleHouseCode != null && entrustAllData.saleHouseCode.info != null) { //用售的
                //房源Code
                EntrustModuleInfo.EntrustModuleHouseCodeDto houseCode = entrustAllData.saleHouseCode.info;
                tvFirstStatus.setVisibility(View.VISIBLE);
                tvFirstStatus.setText(CheckStateEnum.getEnumById(houseCode.checkState).getDisplayName());
            }
        }

        // Orange background with white text when electronic entrust is off; grey with dark text
        // when it is on. The no-entrust branch may repaint these with a lighter disabled palette.
        view.findViewById(R.id.bltvToEntrust).setBackground(getResources().getDrawable(!electronicSwitchOn ? R.drawable.house_shape_ff9933_5dp : R.drawable.house_shape_f6_5dp));
        ((TextView) view.findViewById(R.id.bltvToEntrust)).setTextColor(getResources().getColor(!electronicSwitchOn ? R.color.res_white : R.color.res_color_33));
        // These four values read this state's electronic entrust record. Each falls back to false
        // or "" when the data or the record is missing. For example, a rent panel with no
        // rentElectronicEntrust gets allSign false, entrustPerson false and entrustId "".
        boolean allSign = entrustAllData == null ? false :
                HouseState.SALE.name().equals(houseState) ?
                        entrustAllData.saleElectronicEntrust == null ? false : entrustAllData.saleElectronicEntrust.electronicSigning
                        : entrustAllData.rentElectronicEntrust == null ? false : entrustAllData.rentElectronicEntrust.electronicSigning;
        boolean entrustPerson = entrustAllData == null ? false :
                HouseState.SALE.name().equals(houseState) ?
                        entrustAllData.saleElectronicEntrust == null ? false : entrustAllData.saleElectronicEntrust.entrustPerson
                        : entrustAllData.rentElectronicEntrust == null ? false : entrustAllData.rentElectronicEntrust.entrustPerson;
        String electronicTip = entrustAllData == null ? "" :
                HouseState.SALE.name().equals(houseState) ?
                        entrustAllData.saleElectronicEntrust == null ? "" : entrustAllData.saleElectronicEntrust.electronicTip
                        : entrustAllData.rentElectronicEntrust == null ? "" : entrustAllData.rentElectronicEntrust.electronicTip;
        entrustId = entrustAllData == null ? "" :
                HouseState.SALE.name().equals(houseState) ?
                        entrustAllData.saleElectronicEntrust == null ? "" : entrustAllData.saleElectronicEntrust.entrustId
                        : entrustAllData.rentElectronicEntrust == null ? "" : entrustAllData.rentElectronicEntrust.entrustId;
        // The three layouts exclude each other. No entrust and signing shows llSignEntrust; no
        // entrust and not signing shows llyEntrustEmpty; entrust present shows llyContent. Each
        // branch shows one and hides the other two.
        if (allEmpty) {//委托信息为空
            if (allSign) {//签署中
                view.findViewById(R.id.llyContent).setVisibility(View.GONE);
                view.findViewById(R.id.llyEntrustEmpty).setVisibility(View.GONE);
                view.findViewById(R.id.llSignEntrust).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tvSignEntrustTip)).setText(electronicTip);
                // The resend and view-details actions appear only when the record's entrustPerson
                // flag is set; otherwise both are hidden.
                if (entrustPerson) {
                    view.findViewById(R.id.tvSendAgain).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tvWatchEntrust).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tvSendAgain).setOnClickListener(new View.OnClickListener() { //再次发送
                        @Override
                        public void onClick(View v) {
                            showSendAgainDialog();
                        }
                    });
                    view.findViewById(R.id.tvWatchEntrust).setOnClickListener(new View.OnClickListener() {//查看委托详情
                        @Override
                        public void onClick(View v) {
                            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                            Bundle bundle = new Bundle();
                            // The detail URL is built by formatting the lowercased city into
                            // entrustDetailUrl ("" when there is no city). entrustId and
                            // brokerCity are then joined on by ViewUtils.joinWebUrl before routing
                            // to the hybrid page.
                            Map<String, String> params = new HashMap<>();
                            params.put("entrustId", entrustId);
                            params.put("brokerCity", brokerCity);
                            bundle.putString(ExtraConstant.STRING_KEY, ViewUtils.joinWebUrl(String.format(UrlConstant.entrustDetailUrl, !TextUtils.isEmpty(city) ? city.toLowerCase() : ""), params));
                            ARouter.getInstance().build("/hybrid/backDeleteWeb").with(bundle).navigation();
                        }
                    });
                } else {
                    view.findViewById(R.id.tvSendAgain).setVisibility(View.GONE);
                    view.findViewById(R.id.tvWatchEntrust).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.llyContent).setVisibility(View.GONE);
                view.findViewById(R.id.llyEntrustEmpty).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llSignEntrust).setVisibility(View.GONE);
                // The electronic entrust entry and its help icon follow the config switch.
                view.findViewById(R.id.tvElectronicEntrust).setVisibility(electronicSwitchOn ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.ivElectronicEntrustWhat).setVisibility(electronicSwitchOn ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.tvElectronicEntrust).setOnClickListener(new View.OnClickListener() {//电子委托
                    @Override
                    public void onClick(View v) {
                        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                        // Opens the hybrid electronic entrust page with the city-formatted
                        // entrustUrl, the upper-cased state, the account id, the house id and the
                        // broker city. loginUser.id is read without a null check, so a logged-in
                        // user is expected when this is tapped.
                        ARouter.getInstance().build("/hybrid/entrustweb")
                                .withString(ExtraConstant.STRING_KEY,
                                        String.format(UrlConstant.entrustUrl, !TextUtils.isEmpty(city) ? city.toLowerCase() : ""))
                                .withString(ExtraConstant.STRING_KEY2, houseState.toUpperCase())
                                .withString("accountId", loginUser.id)
                                .withString("houseId", houseId)
                                .withString("brokerCity", brokerCity)
                                .navigation();
                    }
                });
                view.findViewById(R.id.ivElectronicEntrustWhat).setOnClickListener(new View.OnClickListener() {//电子委托 问号按钮
                    @Override
                    public void onClick(View v) {
                        showHelpDialog();
                    }
                });

                // The conditions for becoming a sale or rent entrust party come from the config;
                // they are null when there is no config.
                final ArrayList conditions = houseEntrustCfg == null ? null
                        : HouseState.SALE.name().equals(houseState) ? houseEntrustCfg.saleConditions
                        : houseEntrustCfg.rentConditions;
                // Adding is disabled for SPECIAL houses, when AgentUtil refused, or when there are
                // no conditions. The click listener is cleared and the button takes the lighter
                // palette: light orange, or grey with lighter text when electronic entrust is on.
                if ((houseBean != null && "SPECIAL".equals(houseBean.houseClassification)) ||
                        !addEntrust ||
                        ArrayUtils.isEmpty(conditions)) {
                    view.findViewById(R.id.bltvToEntrust).setOnClickListener(null);
                    view.findViewById(R.id.bltvToEntrust).setBackground(getResources().getDrawable(!electronicSwitchOn ? R.drawable.house_shape_ffc285_5dp : R.drawable.house_shape_f6_5dp));
                    ((TextView) view.findViewById(R.id.bltvToEntrust)).setTextColor(getResources().getColor(!electronicSwitchOn ? R.color.res_white : R.color.res_color_DB));
                } else {                     //添加委托
                    // Opens the entrust entry screen with the panel state, the house bean and the
                    // add flag, which is always true on this path.
                    view.findViewById(R.id.bltvToEntrust).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, Serializable> params = new HashMap<>();
                            params.put(ExtraConstant.STRING_KEY, houseState);
                            params.put(ExtraConstant.HOUSE_DETAIL, houseBean);
                            params.put(ExtraConstant.BOOLEAN_KEY, addEntrust);
                            SystemUtil.gotoActivity(mActivity, QFHouseEntrustActivity.class, false, params);
                        }
                    });
                }

            }
        } else {
            // The details screen receives the state, the house bean, the loaded data and the
            // config. When the data is null this link was already hidden above.
            view.findViewById(R.id.llyContent).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llyEntrustEmpty).setVisibility(View.GONE);
            view.findViewById(R.id.llSignEntrust).setVisibility(View.GONE);
            view.findViewById(R.id.tvToEntrustDetails).setOnClickListener(new View.OnClickListener() {//委托详情
                @Override
                public void onClick(View v) {
                    HashMap<String, Serializable> hashMap = new HashMap<>();
                    hashMap.put("houseState", houseState);
                    hashMap.put(ExtraConstant.HOUSE_DETAIL, houseBean);
                    hashMap.put(ExtraConstant.ENTRUST_ALL_DATA, entrustAllData);
                    hashMap.put(ExtraConstant.ENTRUST_CFG, houseEntrustCfg);
                    SystemUtil.gotoActivity(mActivity, QFHouseEntrustDetailsActivity.class, false, hashMap);
                }
            });
        }

        //house 委托权限控制
        if (houseEntrustCfg != null) {
            // The condition text for the empty layout is built whenever a config with conditions
            // exists, whichever layout is showing.
            ArrayList conditions = HouseState.SALE.name().equals(houseState) ? houseEntrustCfg.saleConditions
                    : houseEntrustCfg.rentConditions;
            if (!ArrayUtils.isEmpty(conditions)) {
                ((TextView) view.findViewById(R.id.tvEntrustEmpty)).setText(HouseState.SALE.name().equals(houseState) ? "该房源暂无售委托信息" : "该房源暂无租委托信息");
                StringBuffer condition = new StringBuffer();
                condition.append(String.format("成为%s委托人的必要条件为:", (HouseState.SALE.name().equals(houseState) ? HouseState.SALE : HouseState.RENT).getDesc()));
                // Each recognised code appends its label followed by a comma; codes that are not
                // recognised add nothing.
                if (conditions.contains("ENTRUST")) {
                    condition.append((HouseState.SALE.name().equals(houseState) ? HouseState.SALE : HouseState.RENT).getDesc() + "委托书,");
                }
                if (conditions.contains("PROPERTY")) {
                    condition.append("房产证,");
                }
                if (conditions.contains("IDENTITY")) {
                    condition.append("业主身份证明,");
                }
                if (conditions.contains("HOUSE_CODE")) {
                    condition.append("房源认证编码,");
                }
                // Drops the last character. For SALE with ENTRUST and IDENTITY, the text is the
                // prefix, then SALE desc + "委托书,", then "业主身份证明,", and its final comma is removed.
                // If no code was recognised, the removed character is the prefix's closing colon.
                condition.deleteCharAt(condition.length() - 1);
                ((TextView) view.findViewById(R.id.tvEntrustCondition)).setText(condition.toString());
            }
        }

        // The detail fields use this state's own property, entrust and house code records. Each is
        // null when its wrapper is missing.
        EntrustModuleInfo.EntrustModulePropertyDto property = null;
        EntrustModuleInfo.EntrustModuleSaleRentDto entrustInfo = null;
        EntrustModuleInfo.EntrustModuleHouseCodeDto houseCode = null;
        if (entrustAllData != null) {
            if (HouseState.RENT.name().equals(houseState)) {
                property = entrustAllData.rentProperty == null ? null : entrustAllData.rentProperty.info;
                entrustInfo = entrustAllData.rentEntrust == null ? null : entrustAllData.rentEntrust.info;
                houseCode = entrustAllData.rentHouseCode == null ? null : entrustAllData.rentHouseCode.info;
            } else {
                property = entrustAllData.saleProperty == null ? null : entrustAllData.saleProperty.info;
                entrustInfo = entrustAllData.saleEntrust == null ? null : entrustAllData.saleEntrust.info;
                houseCode = entrustAllData.saleHouseCode == null ? null : entrustAllData.saleHouseCode.info;
            }
        }
        String noData = "暂无";
        // The record date falls back to 暂无 both when the property record is missing and when its
        // date string is empty.
        if (property != null) {
            ((TextView) view.findViewById(R.id.tvRecordDate)).setText(!TextUtils.isEmpty(property.recordDateStr) ? property.recordDateStr : noData);
        } else {
            ((TextView) view.findViewById(R.id.tvRecordDate)).setText("暂无");
        }
        // The house code falls back to 未填写. The validity is wrapped in parentheses, or set to ""
        // when empty. When houseCode is null, only the number view is reset, so the validity and
        // tip views keep whatever text they had.
        if (houseCode != null) {
            ((TextView) view.findViewById(R.id.tvHouseNumber)).setText(!TextUtils.isEmpty(houseCode.houseCode) ? houseCode.houseCode : "未填写");
            ((TextView) view.findViewById(R.id.tvValidTimeStr)).setText(!TextUtils.isEmpty(houseCode.validTimeStr) ? "(" + houseCode.validTimeStr + ")" : "");
            ((TextView) view.findViewById(R.id.tvHouseNumberTip)).setText(!TextUtils.isEmpty(houseCode.tips) ? houseCode.tips : "");
        } else {
            ((TextView) view.findViewById(R.id.tvHouseNumber)).setText("未填写");
        }
        if (entrustInfo != null) {
            // Dashes become dots, so "YYYY-MM-DD" and an end "YYYY-MM-DD" give
            // "YYYY.MM.DD-YYYY.MM.DD". The end date is added only when a begin date exists. An
            // empty result shows 未填写 through setTypeText.
            StringBuilder entrustDateSb = new StringBuilder();
            if (!TextUtils.isEmpty(entrustInfo.beginDateStr)) {
                entrustDateSb.append(entrustInfo.beginDateStr.replaceAll("-", "."));
                if (!TextUtils.isEmpty(entrustInfo.endDateStr)) {
                    entrustDateSb.append("-");
                    entrustDateSb.append(entrustInfo.endDateStr.replaceAll("-", "."));
                }
            }
            setTypeText(null, (TextView) view.findViewById(R.id.tvEntrustDate), "", entrustDateSb.toString());
            String priceStr = "";
            // The price must parse as a double; Double.valueOf throws NumberFormatException
            // otherwise. It is formatted by MathUtils.removeTrailingZeros with the unit 万 for sale
            // and 元 for rent.
            if (!TextUtils.isEmpty(entrustInfo.price)) {
                if (TextUtils.equals(houseState, HouseState.SALE.name())) {
                    priceStr = MathUtils.removeTrailingZeros(Double.valueOf(entrustInfo.price)) + "万";
                } else {
                    priceStr = MathUtils.removeTrailingZeros(Double.valueOf(entrustInfo.price)) + "元";
                }
            }
            setTypeText(null, (TextView) view.findViewById(R.id.tvEntrustPrice), "", priceStr);
            ((TextView) view.findViewById(R.id.tvEntrustDateTip)).setText(!TextUtils.isEmpty(entrustInfo.tips) ? entrustInfo.tips : "");
        } else {
            ((TextView) view.findViewById(R.id.tvEntrustPrice)).setText("未填写");
            ((TextView) view.findViewById(R.id.tvEntrustDate)).setText("未填写");
        }
    }

    /**
     * Asks whether to re-send the entrust link to the owner by SMS. Confirm dismisses the dialog
     * and then calls sendAgain; cancel only dismisses.
     */
    private void showSendAgainDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        final CustomDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("是否将委托链接以短信形式再次告知业主?");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确认");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendAgain();
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Explains electronic entrust: once it is started, others cannot enter an entrust while the
     * owner's signing protection period lasts.
     */
    private void showHelpDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(mActivity);
        final EasyDialog dialog = builder.view(R.layout.house_dialog_complain_help).build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("提示");
        ((TextView) dialog.findView(R.id.tv_content)).setText("成功发起电子委托后，在业主签署保护期限内，他人无法录入委托");
        dialog.findView(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //再次发送
    private void sendAgain() {
        // The house id comes from the arguments, unlike the verify calls, which read
        // HouseDetailBean.id.
        String houseId = getArguments().getString(ExtraConstant.STRING_KEY1);//RoomHouse id
        // The request body is the JSON from getUpJson. getParams returns null, so no form
        // parameters are supplied.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(mActivity,
                UrlConstant.RE_SEND_SMS) {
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
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                params.put("houseId", houseId);
                String houseState = getArguments().getString(ExtraConstant.STRING_KEY);
                // For RENT_SALE the type follows the checked radio button, and if neither is
                // checked no type key is sent. Otherwise the upper-cased state is sent, or "" when
                // it is missing.
                if (TextUtils.equals(HouseState.RENT_SALE.name(), houseState)) {
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rg_sale) {
                        params.put("type", "SALE");
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rg_rent) {
                        params.put("type", "RENT");
                    }
                } else {
                    params.put("type", !TextUtils.isEmpty(houseState) ? houseState.toUpperCase() : "");
                }
                Gson gson = new Gson();
                return gson.toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // Success needs the call to succeed and the boolean result to be true. A false or
                // null result goes to showError instead.
                if (data.isSucceed() && data.result != null && data.result) {
                    ToastHelper.ToastLg("发送成功", mActivity);
                } else {
                    data.showError();
                }
            }
        };
        request.execute();
    }

    /**
     * Sets the text, or 未填写 when it is empty. The label is set only when both a label view and a
     * non-empty label are given; every call here passes null.
     */
    private void setTypeText(TextView tvLable, TextView tvText, String label, String text) {
        if (tvLable != null && !TextUtils.isEmpty(label)) {
            tvLable.setText(label);
        }
        tvText.setText(!TextUtils.isEmpty(text) ? text : "未填写");
    }

    /**
     * Shows exactly one panel for the checked button. Any other id leaves visibility unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rg_sale) {
            ll_sale.setVisibility(View.VISIBLE);
            ll_rent.setVisibility(View.GONE);
        } else if (checkedId == R.id.rg_rent) {
            ll_sale.setVisibility(View.GONE);
            ll_rent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the loaded data, or nulls after a failure, to the host when it implements
     * IHouseLoader.
     */
    public void updateMainData(EntrustModuleInfo houseEntrust,
            EntrustModuleConfigs houseEntrustCfg) {
        if (houseLoader != null) {
            houseLoader.onLoadEntrust(houseEntrust, houseEntrustCfg);
        }
    }

    @Override
    public void fetchData() {
        loadZipRequest();
    }

    /**
     * Runs the entrust info and config GETs for this house and combines them with zip. Each
     * request maps an error to an empty ReturnResult, so one failure still yields a pair, and the
     * subscriber uses each side only if it reports success. Requests run on the io scheduler,
     * results arrive on the main thread, and the subscription is disposed on ON_DESTROY.
     */
    private void loadZipRequest() {
        loadService.showCallback(CommonLoadingCallback.class);
        final HouseDetailBean houseBean = (HouseDetailBean) getArguments()
                .getSerializable("HouseDetailBean");
        // Uses houseBean.houseId, while the verify calls send houseBean.id. The arguments must
        // contain a HouseDetailBean, or this dereference fails.
        String houseId = houseBean.houseId;
        Observable<ReturnResult<EntrustModuleInfo>> entrustObservable = Rx2AndroidNetworking
                .get(UrlConstant.ENTRUST_MODULE_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleInfo>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleInfo>>() {
                    @Override
                    public ReturnResult<EntrustModuleInfo> apply(Throwable throwable)
                            throws Exception {
                        // Stands for this request failing. The subscriber uses its data only if
                        // isSucceed reports success.
                        return new ReturnResult<EntrustModuleInfo>();
                    }
                });
        Observable<ReturnResult<EntrustModuleConfigs>> entrustCfgObservable = Rx2AndroidNetworking
                .get(UrlConstant.ENTRUST_MODULE_CONFIGS)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleConfigs>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleConfigs>>() {
                    @Override
                    public ReturnResult<EntrustModuleConfigs> apply(Throwable throwable)
                            throws Exception {
                        return new ReturnResult<EntrustModuleConfigs>();
                    }
                });
        // zip emits one combined wrapper once both sides have emitted.
        Observable.zip(entrustObservable, entrustCfgObservable,
                new BiFunction<ReturnResult<EntrustModuleInfo>, ReturnResult<EntrustModuleConfigs>,
                        HouseModelWrapper.HouseAllData>() {
                    @Override
                    public HouseModelWrapper.HouseAllData apply(
                            ReturnResult<EntrustModuleInfo> houseEntrustResult,
                            ReturnResult<EntrustModuleConfigs> houseEntrustCfgResult)
                            throws Exception {
                        HouseModelWrapper.HouseAllData data
                                = new HouseModelWrapper.HouseAllData();
                        data.houseEntrustResult = houseEntrustResult;
                        data.houseEntrustCfgResult = houseEntrustCfgResult;
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<HouseModelWrapper.HouseAllData>autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<HouseModelWrapper.HouseAllData>() {
                    @Override
                    public void accept(HouseModelWrapper.HouseAllData data) throws Exception {
                        // Loading is replaced by content before the panels are filled.
                        loadService.showSuccess();
                        // A result counts only when it is non-null and reports success. Otherwise
                        // null is passed on, and initData and refreshView treat it as missing.
                        EntrustModuleInfo houseEntrust = data.houseEntrustResult != null
                                && data.houseEntrustResult.isSucceed() ? data.houseEntrustResult.result : null;
                        EntrustModuleConfigs houseEntrustCfg = data.houseEntrustCfgResult != null
                                && data.houseEntrustCfgResult.isSucceed() ? data.houseEntrustCfgResult.result : null;
                        // initData reads the loaded data back from the arguments
                        getArguments().putSerializable("EntrustAllData", houseEntrust);
                        getArguments().putSerializable("EntrustModuleConfigs", houseEntrustCfg);
                        // initData must follow the two puts above. The host is notified only after
                        // the panels are rendered.
                        initData();
                        updateMainData(houseEntrust, houseEntrustCfg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path still leaves the loading state and tells the host that
                        // nothing loaded. The panels are not rendered on this path.
                        loadService.showSuccess();
                        MyLogger.getLogger().error(throwable);
                        updateMainData(null, null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Both verify views carry the same four tags set in onVerfiyState. Either one therefore
        // routes through verfiyAction with the stored panel, verify id, biz type and state.
        if (v.getId() == R.id.ctl_verify) {
            verfiyAction((View) v.getTag(R.id.tag_view), (String) v.getTag(R.id.tag_id),
                    (String) v.getTag(R.id.tag_type),
                    (UIHouseVerfiyState) v.getTag(R.id.tag_state));
        } else if (v.getId() == R.id.ctl_verifying) {
            verfiyAction((View) v.getTag(R.id.tag_view), (String) v.getTag(R.id.tag_id),
                    (String) v.getTag(R.id.tag_type),
                    (UIHouseVerfiyState) v.getTag(R.id.tag_state));
        }
    }

    private void verfiyAction(View parent, String verifyId, String bizType,
            UIHouseVerfiyState state) {
        // A SUCCESS, FAILURE or NOCHECK state starts a new verification, PROCESSING continues the
        // existing one, and any other value does nothing.
        if (state == UIHouseVerfiyState.SUCCESS
                || state == UIHouseVerfiyState.FAILURE
                || state == UIHouseVerfiyState.NOCHECK) {
            apply(parent, bizType);
        } else if (state == UIHouseVerfiyState.PROCESSING) {
            contiueVerify(parent, verifyId, bizType);
        }
    }

    /**
     * Queries the verification status for this panel's state using houseBean.id. A network error
     * or an unsuccessful result hides the verify area.
     */
    private void getVerifyStatus(final View parent, final String bizType) {
        HouseDetailBean houseBean = (HouseDetailBean) getArguments()
                .getSerializable("HouseDetailBean");
        AndroidNetworking.get(UrlConstant.GET_VERIFY_STATUS)
                .addQueryParameter("houseId", houseBean.id)
                .addQueryParameter("bizType", bizType)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseVerifyDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseVerifyDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseVerifyDto> result) {
                        initVerfyResult(parent,
                                result != null && result.isSucceed() ? result.result : null,
                                bizType);
                    }

                    @Override
                    public void onError(ANError anError) {
                        initVerfyResult(parent, null, bizType);
                    }
                });
    }

    private void initVerfyResult(View parent, HouseVerifyDto houseVerifyDto, String bizType) {
        // Null means no usable status, so the verify area is hidden; otherwise it is shown and
        // filled.
        if (houseVerifyDto == null) {
            parent.findViewById(R.id.view_verify_root).setVisibility(View.GONE);
        } else {
            parent.findViewById(R.id.view_verify_root).setVisibility(View.VISIBLE);
            onVerfiyState(parent, houseVerifyDto, bizType);
        }
    }

    /**
     * Starts a verification with the house id, room id and biz type. A null response shows a
     * server-error toast and leaves the view as it is. A failed result shows the server message or
     * a data-exception text. A network error hides the verify area.
     */
    public void apply(final View parent, final String bizType) {
        HouseDetailBean houseBean = (HouseDetailBean) getArguments()
                .getSerializable("HouseDetailBean");
        HouseModelWrapper.HouseVerifyForm form = new HouseModelWrapper.HouseVerifyForm(
                houseBean.id, houseBean.roomId, bizType);
        AndroidNetworking.post(UrlConstant.VERIFY_APPLY)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseVerifyDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseVerifyDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseVerifyDto> result) {
                        if (result == null) {
                            ToastHelper.ToastLg(getString(com.calriria.agent.house.R
                                    .string.common_server_error), SaasApplicationContext.application);
                            return;
                        }
                        if (result.isSucceed()) {
                            initVerfyResult(parent,
                                    result != null && result.isSucceed() ? result.result : null,
                                    bizType);
                        } else {
                            ToastHelper.ToastLg(
                                    !TextUtils.isEmpty(result.message) ? result.message :
                                            getString(
                                                    com.calriria.agent.house.R.string
                                                            .common_data_exception),
                                    SaasApplicationContext.application);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        initVerfyResult(parent, null, bizType);
                    }
                });
    }

    /**
     * Continues the verification identified by verifyId. On success the server's remark, when
     * present, is shown as a toast before the verify area is redrawn. The failure cases are
     * handled as in apply.
     */
    public void contiueVerify(final View parent, String verifyId, final String bizType) {
        HouseModelWrapper.HouseVerifyForm form = new HouseModelWrapper.HouseVerifyForm(verifyId);
        AndroidNetworking.post(UrlConstant.VERIFY_CONTINUE)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseVerifyDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseVerifyDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseVerifyDto> result) {
                        if (result == null) {
                            ToastHelper.ToastLg(getString(com.calriria.agent.house.R
                                    .string.common_server_error), SaasApplicationContext.application);
                            return;
                        }
                        if (result.isSucceed()) {
                            if (result != null && result.isSucceed() && result.result != null
                                    && !TextUtils.isEmpty(result.result.remark)) {
                                ToastHelper.ToastLg(result.result.remark,
                                        SaasApplicationContext.application);
                            }
                            initVerfyResult(parent,
                                    result != null && result.isSucceed() ? result.result : null,
                                    bizType);
                        } else {
                            ToastHelper.ToastLg(
                                    !TextUtils.isEmpty(result.message) ? result.message :
                                            getString(
                                                    com.calriria.agent.house.R.string
                                                            .common_data_exception),
                                    SaasApplicationContext.application);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        initVerfyResult(parent, null, bizType);
                    }
                });
    }

    private void onVerfiyState(View parent, HouseVerifyDto houseVerifyDto, String bizType) {
        if (houseVerifyDto == null) {
            parent.findViewById(R.id.view_verify_root).setVisibility(View.GONE);
            return;
        }
        // A verifyStatus that maps to no enum value gives null and hides the verify area.
        UIHouseVerfiyState state = UIHouseVerfiyState.getEnumById(houseVerifyDto.verifyStatus);
        if (state == null) {
            parent.findViewById(R.id.view_verify_root).setVisibility(View.GONE);
            return;
        }

        View verifyView = parent.findViewById(R.id.ctl_verify);
        View verifyRunView = parent.findViewById(R.id.ctl_verifying);

        // The fragment's onClick handles both views. The listener is shared across panels, so the
        // tags carry everything verfiyAction needs.
        verifyView.setOnClickListener(this);
        verifyRunView.setOnClickListener(this);

        verifyView.setTag(R.id.tag_id, houseVerifyDto.id);
        verifyView.setTag(R.id.tag_type, bizType);
        verifyView.setTag(R.id.tag_view, parent);
        verifyView.setTag(R.id.tag_state, state);

        verifyRunView.setTag(R.id.tag_id, houseVerifyDto.id);
        // The in-progress view is tagged with the biz type from the server DTO, while the idle
        // view keeps this panel's bizType argument.
        verifyRunView.setTag(R.id.tag_type, houseVerifyDto.bizType);
        verifyRunView.setTag(R.id.tag_view, parent);
        verifyRunView.setTag(R.id.tag_state, state);
        TextView startVerify = (TextView) parent.findViewById(R.id.tv_start_verify);
        TextView verifyStatus = (TextView) parent.findViewById(R.id.tv_verify_status);
        TextView refresh = (TextView) parent.findViewById(R.id.tv_refresh);
        TextView reason = (TextView) parent.findViewById(R.id.tv_reason);

        // NOCHECK, FAILURE and SUCCESS set the status text, colour, icon and start-button label.
        // FAILURE also shows the reason prefixed with 原因：. PROCESSING sets no text here.
        switch (state) {
            case NOCHECK:
                showVerifyView(true, verifyView, verifyRunView);
                verifyStatus.setText("未核验");
                verifyStatus.setTextColor(getResources().getColor(R.color.res_color_main));
                verifyStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.drawable.ic_no_verify),
                        null,
                        null,
                        null);
                refresh.setVisibility(View.GONE);
                reason.setVisibility(View.GONE);
                startVerify.setText("发起核验");
                startVerify.setTextColor(getResources().getColor(R.color.res_color_588AC0));
                break;
            case PROCESSING:
                showVerifyView(false, verifyView, verifyRunView);
                break;
            case FAILURE:
                showVerifyView(true, verifyView, verifyRunView);
                verifyStatus.setText("核验不通过");
                verifyStatus.setTextColor(getResources().getColor(R.color.res_color_F74C31));
                verifyStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.drawable.ic_verfiy_fail),
                        null,
                        null,
                        null);
                refresh.setVisibility(View.GONE);
                reason.setVisibility(View.VISIBLE);
                reason.setText(new StringBuilder("原因：").append(
                        TextUtils.isEmpty(houseVerifyDto.remark) ? "" : houseVerifyDto.remark));
                startVerify.setText("再次发起核验");
                startVerify.setTextColor(getResources().getColor(R.color.res_color_588AC0));
                break;
            case SUCCESS:
                showVerifyView(true, verifyView, verifyRunView);
                verifyStatus.setText("核验通过");
                verifyStatus.setTextColor(getResources().getColor(R.color.res_color_3AC8B5));
                verifyStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.drawable.ic_verfiy_success),
                        null,
                        null,
                        null);
                refresh.setVisibility(View.GONE);
                reason.setVisibility(View.GONE);
                startVerify.setText("再次发起核验");
                startVerify.setTextColor(getResources().getColor(R.color.res_color_588AC0));
                break;
        }
    }

    private void showVerifyView(boolean state, View verifyView, View verifyRunView) {
    }
}
