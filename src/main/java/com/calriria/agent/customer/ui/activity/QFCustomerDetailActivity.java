/*
 * Shows the detail screen for one private customer, whose id comes from the starting Intent, and
 * hosts the actions on that customer. onCreate starts three independent requests: the latest
 * lead-see reservation, the customer detail and the house-cart count. The detail response fills
 * the header, builds the more-operations menu, rebuilds the five-tab pager and then fetches the
 * dialable contacts. The fields customerDetailBean, status, mainContactBean and
 * customerContactList carry results between these callbacks and the click handlers, so most
 * actions depend on the detail and contact requests having finished. EventBus messages from other
 * screens trigger reloads that reopen a chosen tab, and in the lease flow the screen returns a
 * contact's phone and name as its result.
 */
package com.calriria.agent.customer.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.CommonErrorCallback;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerContactsBean;
import com.calriria.agent.customer.bean.CustomerEntryPrivateBean;
import com.calriria.agent.customer.bean.CustomerValtavanAppointmentModel;
import com.calriria.agent.customer.bean.LatestReservationBean;
import com.calriria.agent.customer.qenum.CustomerHouseStatusEnum;
import com.calriria.agent.customer.qenum.QFCustomerMoreOperationEnum;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.ui.fragment.QFCustomerCooperationRecordFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerFollowUpFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerIntentionFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerLeadSeeRecordFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerNewRecordFragment;
import com.calriria.agent.customer.ui.view.dialog.CustomerSelectPhoneDialogFragment;
import com.calriria.agent.customer.widget.CustomerDetailMorePopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.calriria.agent.service.bean.CountCartHouse;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.AppointmentTypeEnum;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.ui.widget.CustomerDialPopup;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARouter opens this screen by this path. The caller puts the customer id under
 * ExtraConstant.STRING_KEY and may add fromLease, leaseContractPersonId and leaseSignUrl for the
 * lease selection flow.
 */
@Route(path = "/customer/QFCustomerDetailActivity")
public class QFCustomerDetailActivity extends BaseActivity implements View.OnClickListener, CustomerDetailMorePopup.OnSelectListener {
    /*判断是否为合作客户*/
    boolean isCooperationCustomer;
    /**
     * Customer id from the starting Intent. It keys the detail, reservation, cart-count and
     * contact requests and the cooperation and report tabs, while the follow-up and lead-see tabs
     * use customerDetailBean.customerId instead.
     */
    String id;
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Tab titles in pager order: intention, follow-up, lead-see records, cooperation records,
     * report records. The adapter's getItem switch and the casts in onPageSelected rely on this
     * same order, so reordering here means changing both; getCount is this array's length.
     */
    private String[] mTitles = new String[]{"意向", "跟进", "带看记录", "合作记录", "报备记录"};
    private CustomerFragmentPagerAdapter mAdapter;
    CustomerDetailBean customerDetailBean;
    /**
     * Current customer status. It is copied from customerDetailBean on each load, then replaced
     * locally by turnValid after a successful change, so the menu toggle flips in the right
     * direction without a reload.
     */
    CommonModelWrapper.CommonModel status;
    /**
     * Dialable contacts from getContacts. It is null when that request fails or returns no result;
     * the call button then does nothing and the lease button returns an empty phone.
     */
    List<ContactPrivateDialDto> customerContactList;
    /**
     * Entries shown in the more-operations popup. fillMore rebuilds this list on every detail
     * load, and turnValid edits it in place.
     */
    List<QFCustomerMoreOperationEnum> moreList;
    private BottomView dialPopupView;
    private BottomView intentionPopupView;
    private CustomerDialPopup dialPopup;
    private CustomerDetailMorePopup mMorePopup;

    private CollapsingToolbarLayout mCollapseLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;

    private View parentView;
    private View moreContentView;
    private View popupAlphaView;
    RecyclerView lvDial = null;

    /**
     * Replaced on every getCustomerData call. Its reload listener retries the reservation and
     * detail requests.
     */
    private LoadService loadService;
    /**
     * Contact whose type id is MAIN, picked in setCustomerData. getRealPhone later fills its
     * realPhone from the dial list.
     */
    CustomerDetailBean.ContactsBean mainContactBean;
    CustomerEntryPrivateBean editCustomerBean = new CustomerEntryPrivateBean();
    CustomerContactsBean mainContactsBean = new CustomerContactsBean("MAIN");
    /**
     * Last successful cart-count response. Its total drives the badge and showHouseCartBtn drives
     * the entry visibility.
     */
    CountCartHouse countCartHouse;

    private TextView tvName;
    private TextView tvMobile;
    private TextView tvDesc;
    private TextView tvRemind;
    private LinearLayout llTags;
    private LinearLayout llBottom;
    private LinearLayout llStars;
    private LinearLayout llLatestReservation;
    private TextView tvStatus;
    private TextView tvHouseCarCount;
    private RelativeLayout rlHouseCar;
    /**
     * Set when the screen is opened from the lease flow. The bottom action bar is then hidden, a
     * lease check button is shown, and the flag is passed to the first tab's factory.
     */
    boolean fromLease;
    String leaseContractPersonId;
    /**
     * Link sent by SMS to the chosen contact before the result is returned. When it is empty, the
     * lease flow returns the phone without sending anything.
     */
    String leaseSignUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_customer_detail);

        // Extras are read first because initView already consults fromLease when it lays out the
        // bottom bar.
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        fromLease = getIntent().getBooleanExtra("fromLease", false);
        leaseContractPersonId = getIntent().getStringExtra("leaseContractPersonId");
        leaseSignUrl = getIntent().getStringExtra("leaseSignUrl");
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only
        // reload data while this instance is alive.
        EventBus.getDefault().register(this);

        // Views are bound before the requests start because every response callback writes into
        // them, and getCustomerData registers its loading overlay on parentView.
        initView();
        initListener();
        getLatestReservation();
        // Index 0 opens the intention tab once the detail arrives. The three requests run
        // independently and may complete in any order.
        getCustomerData(0);
        countCartHouse();
    }

    @Override
    protected boolean hasContainFragment() {
        return true;
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("客户详情");
        findViewById(R.id.tvTopTitle).setOnClickListener(this);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        mCollapseLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbarlayout);

        parentView = findViewById(R.id.rl_parent);
        popupAlphaView = findViewById(R.id.popup_alpha_view);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llStars = (LinearLayout) findViewById(R.id.ll_stars);
        llTags = (LinearLayout) findViewById(R.id.ll_tags);
        llLatestReservation = (LinearLayout) findViewById(R.id.ll_latest_reservation);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);

        tvHouseCarCount = (TextView) findViewById(R.id.tv_house_car_count);
        rlHouseCar = (RelativeLayout) findViewById(R.id.rl_house_car);
        rlHouseCar.setOnClickListener(this);

        findViewById(R.id.btn_follow).setOnClickListener(this);
        findViewById(R.id.btn_record_to_see).setOnClickListener(this);
        findViewById(R.id.btn_report).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.ll_latest_reservation).setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.main_pager);
        // Keeps one page on each side of the current one in memory, so neighbouring tabs are not
        // recreated on every swipe.
        mPager.setOffscreenPageLimit(1);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);

        // In the lease flow the normal actions are replaced by the single lease check button,
        // which onClick handles.
        if (fromLease) {
            llBottom.setVisibility(View.GONE);
            findViewById(R.id.btn_check_to_lease).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_check_to_lease).setOnClickListener(this);
        }
    }

    private void initListener() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mAdapter is null until the first detail load succeeds. instantiateItem returns
                // the fragment already attached at the selected position, and each cast must match
                // the class getItem creates at that index. The shared AppBarLayout is handed to
                // the newly selected page.
                if (mAdapter != null) {
                    if (position == 0) {
                        ((QFCustomerIntentionFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem())).setOnPageSelected(mAppBarLayout);
                    } else if (position == 1) {
                        ((QFCustomerFollowUpFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem())).setOnPageSelected(mAppBarLayout);
                    } else if (position == 2) {
                        ((QFCustomerLeadSeeRecordFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem())).setOnPageSelected(mAppBarLayout);
                    } else if (position == 3) {
                        ((QFCustomerCooperationRecordFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem())).setOnPageSelected(mAppBarLayout);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void editDemand() {
        // Asks the server to prepare the customer's demand data. On success it opens the demand
        // editor with the returned detail under OBJECT_KEY.
        QFBaseOkhttpRequest<CustomerDetailBean> request = new QFBaseOkhttpRequest<CustomerDetailBean>(this, UrlConstant.CUSTOMER_INIT_PRIVATE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CustomerDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters are supplied; the request content comes from getUpJson.
                return null;
            }

            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                // Falls back to an empty id when the detail has not loaded yet, so the request is
                // still sent.
                jsonParams.put("id", customerDetailBean != null ? customerDetailBean.id : "");
                return new Gson().toJson(jsonParams);
            }

            @Override
            protected void onNormalResult(ReturnResult<CustomerDetailBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    Map<String, Serializable> parameters = new HashMap<>();
                    parameters.put(ExtraConstant.OBJECT_KEY, data.result);
                    SystemUtil.gotoActivity(QFCustomerDetailActivity.this, QFCustomerEditDemandActivity.class, false, parameters);
                }
            }
        };
        request.execute();
    }

    /**
     * index is the tab to select after the rebuild: 0 from onCreate and most events, 1 after a
     * follow-up, 3 after a cooperation change and 4 after a report.
     */
    private void getCustomerData(final int index) {
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonErrorCallback())
                .addCallback(new CommonLoadingCallback())
                .build();
        // Each call registers a fresh LoadSir over parentView and stores it in loadService. The
        // response callbacks below use it to switch between loading, error and content.
        loadService = loadSir.register(parentView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // A reload from the error page always returns to the intention tab, whatever index
                // the failed call asked for.
                getLatestReservation();
                getCustomerData(0);
            }
        });
        loadService.showCallback(CommonLoadingCallback.class);
        QFBaseOkhttpRequest<CustomerDetailBean> request = new QFBaseOkhttpRequest<CustomerDetailBean>(QFCustomerDetailActivity.this, UrlConstant.VIEW_PRIVATE_DETAIL) {

            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("id", id);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CustomerDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<CustomerDetailBean> data) {
                super.onNormalResult(data);
                // The overlay is removed as soon as any normal response arrives, even an
                // unsuccessful one. Only a successful result with data updates the screen.
                loadService.showSuccess();
                if (data.isSucceed() && data.result != null) {
                    // Order matters here. setCustomerData sets mainContactBean and fillMore reads
                    // status, both before the adapter is built, and getContacts runs last so
                    // getRealPhone finds the new main contact.
                    customerDetailBean = data.result;
                    status = customerDetailBean.status;
                    setCustomerData();
                    fillMore();
                    // A new adapter is created on every load because getItem passes
                    // customerDetailBean into each fragment's factory, so the new fragments carry
                    // the new detail. setCurrentItem then moves to the requested tab.
                    mAdapter = new CustomerFragmentPagerAdapter(getSupportFragmentManager());
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(index);
                    mTabStrip.setViewPager(mPager);
                    ViewUtils.setTabStyle(QFCustomerDetailActivity.this, mTabStrip);
                    getContacts();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                // Network or parsing failures show the error page, whose reload listener retries.
                loadService.showCallback(CommonErrorCallback.class);
            }
        };
        request.execute();
    }

    private void countCartHouse() {
        // Both views are hidden before the request, so a previous count does not linger when the
        // new total is zero, the request fails or the entry should be hidden.
        tvHouseCarCount.setVisibility(View.GONE);
        rlHouseCar.setVisibility(View.GONE);
        AndroidNetworking.get(UrlConstant.COUNT_CART_HOUSE)
                .addQueryParameter("privateCustomerId", id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CountCartHouse>>() {
                }, new ParsedRequestListener<ReturnResult<CountCartHouse>>() {
                    @Override
                    public void onResponse(ReturnResult<CountCartHouse> result) {
                        if (result.isSucceed() && result.result != null) {
                            countCartHouse = result.result;
                            // The badge appears only for a positive total. The entry is shown
                            // separately when showHouseCartBtn is exactly YES, so a total of 0
                            // with YES shows the entry without a badge.
                            if (countCartHouse.total > 0) {
                                tvHouseCarCount.setVisibility(View.VISIBLE);
                                tvHouseCarCount.setText(String.valueOf(countCartHouse.total));
                            }
                            if (!TextUtils.isEmpty(countCartHouse.showHouseCartBtn) && TextUtils.equals("YES", countCartHouse.showHouseCartBtn))
                                rlHouseCar.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(result.message)) {
                            ToastHelper.ToastSht(result.message, getApplicationContext());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Transport errors show a generic server-error toast and leave both views
                        // hidden.
                        ToastHelper.ToastSht(getString(R.string.common_server_error), getApplicationContext());
                    }
                });

    }

    private void getLatestReservation() {
        QFBaseOkhttpRequest<LatestReservationBean> request = new QFBaseOkhttpRequest<LatestReservationBean>(QFCustomerDetailActivity.this, UrlConstant.GET_PRIVATE_LATEST_RESERVATION) {

            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("id", id);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<LatestReservationBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<LatestReservationBean> data) {
                super.onNormalResult(data);
                // A successful response with data shows the reservation row. onClick treats a tap
                // on that row as a way back to the previous screen.
                if (data.isSucceed() && data.result != null) {
                    llLatestReservation.setVisibility(View.VISIBLE);
                    try {
                        // directTime arrives as a numeric string and is parsed as a long before it
                        // is formatted with a year-month-day hour:minute pattern. If parsing or
                        // formatting fails, the error is ignored and the row stays visible with
                        // its previous text.
                        tvRemind.setText(getString(R.string.customer_has_a_lead_appointment, DateTimeUtils.toDateAndTime(Long.parseLong(data.result.directTime), "yyyy年MM月dd日 HH:mm")));
                    } catch (Exception e) {

                    }
                } else {
                    // An unsuccessful or empty response hides the row. Thrown request errors are
                    // not handled here, so the row then keeps its current state.
                    llLatestReservation.setVisibility(View.GONE);
                }
            }

        };
        request.execute();
    }

    private void setCustomerData() {
        if (customerDetailBean == null)
            return;

        // Editing is offered only to the owning user who has alterPrivate permission and is not a
        // manager. onClick rechecks alterPrivate before it opens the editor.
        if (customerDetailBean.permission != null && customerDetailBean.permission.alterPrivate
                && TextUtils.equals(customerDetailBean.ownerId, ServiceComponentUtil.getLoginUserId())
                && !ServiceComponentUtil.isManager()) {
            findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_edit).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_edit).setVisibility(View.GONE);
        }

        // Recording a lead-see needs newLead permission and is hidden for managers.
        if (customerDetailBean.permission != null && customerDetailBean.permission.newLead && !ServiceComponentUtil.isManager()) {
            findViewById(R.id.btn_record_to_see).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_record_to_see).setVisibility(View.GONE);
        }

        // Only agents get the report button made visible. This method never hides it, so for
        // everyone else its visibility comes from the layout.
        if (ServiceComponentUtil.isAgent()) {
            findViewById(R.id.btn_report).setVisibility(View.VISIBLE);
        }
        /**设置无效*/
        if (customerDetailBean.status != null && (TextUtils.equals(CustomerHouseStatusEnum.INVALID.name(), customerDetailBean.status.id)
                || TextUtils.equals("TRADED", customerDetailBean.status.id))) {
            // INVALID and TRADED statuses both show the same invalid label in the header.
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("无效");
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        /**更多按钮防止闪动如果判断有权限做更多的几个操作才显示出来*/
        if ((customerDetailBean.permission == null || customerDetailBean.permission.alterStatus
                || customerDetailBean.permission.launchCooperation || customerDetailBean.permission.transferPublic
                || customerDetailBean.permission.reserveLead) && !ServiceComponentUtil.isManager()) {
            // A null permission also shows the button, but fillMore builds no menu in that case.
            // showMorePopup then only opens something if an earlier load created the popup.
            findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        // Cleared first so that a reload replaces the stars instead of appending to them.
        llStars.removeAllViews();
        if (customerDetailBean.star != null) {
            // star.id holds the star count as a decimal string; for example, "3" adds three star
            // images. Integer.parseInt throws on anything that is not a number.
            int count = Integer.parseInt(customerDetailBean.star.id);
            for (int i = 0; i < count; i++) {
                ImageView image = new ImageView(QFCustomerDetailActivity.this);
                image.setImageResource(R.drawable.customer_star);
                llStars.addView(image);
            }
        }
        if (customerDetailBean.contacts != null && !customerDetailBean.contacts.isEmpty()) {
            for (CustomerDetailBean.ContactsBean bean : customerDetailBean.contacts) {
                // Only the first contact whose type id is MAIN fills the header. bean.type is
                // dereferenced for each contact checked until a match is found.
                if (TextUtils.equals("MAIN", bean.type.id)) {
                    mainContactBean = bean;
                    tvName.setText(mainContactBean.name);
                    tvMobile.setText(mainContactBean.phone);
                    break;
                }
            }
        }
        // A null or empty remark hides the description line.
        if (!TextUtils.isEmpty(customerDetailBean.remark)) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(customerDetailBean.remark);
        } else {
            tvDesc.setVisibility(View.GONE);
        }
        if (customerDetailBean.tags != null && !customerDetailBean.tags.isEmpty()) {
            llTags.setVisibility(View.VISIBLE);
            // Tags are rebuilt from scratch on each load. A tag with id COOPERATION marks the
            // customer as cooperative; this method sets that flag but never clears it, and
            // editCustomer forwards it.
            llTags.removeAllViews();
            List<CommonModelWrapper.CommonModel> tagList = customerDetailBean.tags;
            for (int i = 0; i < tagList.size(); i++) {
                View view = View.inflate(this, R.layout.customer_item_detail_tag, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(tagList.get(i).name);
                llTags.addView(view);
                if (TextUtils.equals("COOPERATION", tagList.get(i).id)) {
                    isCooperationCustomer = true;
                }
            }
        } else {
            llTags.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus stops delivering reload events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void getContacts() {
        // Fetches the dialable contacts for this customer. It runs after each successful detail
        // load and again after AddLeadHouse.
        AndroidNetworking.get(UrlConstant.GET_CONTACT_BY_PRIVATEID_DIAL)
                .addQueryParameter("id", id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<ContactPrivateDialDto>>>() {
                }, new ParsedRequestListener<ReturnResult<List<ContactPrivateDialDto>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<ContactPrivateDialDto>> result) {
                        // Any unsuccessful or empty result is stored as null, which the click
                        // handlers treat like an empty list.
                        customerContactList = result != null && result.isSucceed() && result.result != null ? result.result : null;
                        getRealPhone();
                        // The call button only gets its listener once this request settles, on
                        // success or on error, so taps before then do nothing.
                        findViewById(R.id.btn_call).setOnClickListener(QFCustomerDetailActivity.this);
                    }

                    @Override
                    public void onError(ANError anError) {
                        customerContactList = null;
                        findViewById(R.id.btn_call).setOnClickListener(QFCustomerDetailActivity.this);
                    }
                });

    }

    private void getRealPhone() {
        // Copies the real phone from the dial entry whose id matches the main contact, for use by
        // gotoRnReport. Nothing changes when either side is missing or no id matches.
        if (!ArrayUtils.isEmpty(customerContactList) && mainContactBean != null) {
            for (ContactPrivateDialDto dialDto : customerContactList) {
                if (TextUtils.equals(mainContactBean.id, dialDto.id)) {
                    mainContactBean.realPhone = dialDto.realPhone;
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit) {
            // Permission is rechecked here even though the edit button is hidden without it.
            if (customerDetailBean != null && customerDetailBean.permission != null && customerDetailBean.permission.alterPrivate) {
                editCustomer();
            }
        } else if (v.getId() == R.id.btn_follow) {
            Map<String, Serializable> params = new HashMap<>();
            // Passes the whole detail, which is null if the detail has not loaded.
            params.put(ExtraConstant.OBJECT_KEY, customerDetailBean);
            SystemUtil.gotoActivity(QFCustomerDetailActivity.this, QFCustomerRecordFollowActivity.class, false, params);
        } else if (v.getId() == R.id.btn_call) {
            // A single contact is dialled straight away; several contacts open a picker in call
            // mode (type 0).
            if (!ArrayUtils.isEmpty(customerContactList)) {
                if (customerContactList.size() == 1) {
                    doCallCustomer(customerContactList.get(0));
                } else {
                    showSelectTelPopupView(0);
                }
            }
        } else if (v.getId() == R.id.btn_record_to_see) {
            showRentSalePopupView(0);
        } else if (v.getId() == R.id.btn_report) {
            gotoRnReport();
        } else if (v.getId() == R.id.btn_more) {
            showMorePopup();
        } else if (v.getId() == R.id.ll_latest_reservation) {
            // Leaves this screen and posts LatestReservation for whichever subscriber handles the
            // reservation.
            SystemUtil.goBack(QFCustomerDetailActivity.this);
            EventBus.getDefault().post(new EventMessage.LatestReservation());
        } else if (v.getId() == R.id.btn_check_to_lease) {
            // Lease flow result. With one contact, the code either confirms sending the sign link
            // or returns that contact's phone directly. With several, the user picks one. With
            // none, the screen returns RESULT_OK with an empty phone and no name.
            if (!ArrayUtils.isEmpty(customerContactList)) {
                if (customerContactList.size() == 1) {
                    if (!TextUtils.isEmpty(leaseSignUrl)) {
                        showLeaseSignUrl(customerContactList.get(0));
                    } else {
                        getPhoneToLeaseActivity(customerContactList.get(0));
                    }
                } else {
                    showChoosePhone(customerContactList);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.STRING_KEY, "");
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.rl_house_car) {
            // Records the share-entrance click for statistics, then opens the house cart for this
            // customer id.
            ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.SHORT_LINK.name());
            ARouter.getInstance().build("/house/houseCar").withString(ExtraConstant.STRING_KEY, id).navigation();
        }
    }

    private void getPhoneToLeaseActivity(ContactPrivateDialDto dialDto) {
        // Returns the contact's real phone under STRING_KEY and its name under STRING_KEY1 with
        // RESULT_OK, then closes, which ends the lease selection flow.
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.STRING_KEY, dialDto.realPhone);
        intent.putExtra(ExtraConstant.STRING_KEY1, dialDto.name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showLeaseSignUrl(ContactPrivateDialDto dialDto) {
        EasyDialog.Builder builder = new EasyDialog.Builder(QFCustomerDetailActivity.this)
                .style(R.style.Common_Dialog);
        EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("请确认选择" + dialDto.realPhone + "并发送签署短链");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends leaseSignUrl by SMS to the contact, then returns that same contact
                // as the result.
                dialog.dismiss();
                TelephoneUtil.sendMsg(QFCustomerDetailActivity.this, dialDto.realPhone, leaseSignUrl);
                getPhoneToLeaseActivity(dialDto);
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel still ends the flow with RESULT_OK, but with no phone or name extras.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();
    }

    private void showChoosePhone(List<ContactPrivateDialDto> dialDtos) {
        // The second factory argument is true when no lease contract person is set or that person
        // is the logged-in user. The picked contact then follows the same choice as the
        // single-contact case: send the sign link or return the phone directly.
        CustomerSelectPhoneDialogFragment.newInstance(dialDtos, TextUtils.isEmpty(leaseContractPersonId) || ServiceComponentUtil.getLoginUserId().equals(leaseContractPersonId))
                .setOnDialogCompleteLinstner(new CustomerSelectPhoneDialogFragment.OnDialogCompleteLinstner() {
                    @Override
                    public void OnDialogComplete(ContactPrivateDialDto privateDialDto) {
                        if (!TextUtils.isEmpty(leaseSignUrl)) {
                            showLeaseSignUrl(privateDialDto);
                        } else {
                            getPhoneToLeaseActivity(privateDialDto);
                        }
                    }
                }).show(getSupportFragmentManager(), "tag");
    }

    private void editCustomer() {
        // Opens the customer editor in EDIT state and forwards the lease flag and the cooperation
        // flag gathered from the tags.
        ARouter.getInstance().build("/customer/editCus")
                .withString(ExtraConstant.STRING_KEY, StateEnum.EDIT.name())
                .withString("customerId", id)
                .withBoolean("fromLease", fromLease)
                .withBoolean("isCooperationCustomer", isCooperationCustomer)
                .navigation();
    }

    private void gotoRnReport() {
        Bundle bundle = new Bundle();
        // The fields come from the main contact. reservetElno is its realPhone, which is only set
        // after getContacts has matched it. Without a main contact, an empty bundle is still sent
        // to the report form.
        if (mainContactBean != null) {
            bundle.putString("customerName", mainContactBean.name);
            bundle.putString("reservetElno", mainContactBean.realPhone);
            bundle.putString("contactId", mainContactBean.id);
            bundle.putString("privateCustomerId", mainContactBean.privateId);
            bundle.putString("source", "NEWHOUSE_APP");
            bundle.putString("fromType", "THIRD_PARTY");
            bundle.putString("comeUrl", "XF");
        }
        RNSystemUtil.gotoXPTRN(RNTargetEnum.ReportForm.name(), bundle);
    }

    /**
     * statusId is the current status id. The request body takes the customer id from
     * customerDetailBean.id, so the detail must be loaded before this is called.
     */
    private void turnValid(String statusId) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CUSTOMER_CHANGE_STATUS) {
            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                params.put("id", customerDetailBean.id);
                // The request asks for the opposite state. A current VALID becomes INVALID, and
                // any other id, such as INVALID or TRADED, becomes VALID; the customer's version
                // is sent along with the id.
                if (TextUtils.equals("VALID", statusId)) {
                    params.put("status", CustomerHouseStatusEnum.INVALID.name());
                } else {
                    params.put("status", "VALID");
                }
                params.put("version", String.valueOf(customerDetailBean.version));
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
                // Only a successful response whose Boolean result is true counts. A false or null
                // result leaves status and the menu unchanged.
                if (data.isSucceed() && data.result != null && data.result){
                    ToastHelper.ToastLg("操作成功",QFCustomerDetailActivity.this);
                    // status is rebuilt locally to match what was requested, so the next toggle
                    // goes the other way. The header label set by setCustomerData is not refreshed
                    // here.
                    if (TextUtils.equals("VALID",statusId)) {
                        status = new CommonModelWrapper.CommonModel(CustomerHouseStatusEnum.INVALID.name(), "无效");
                        if (!ArrayUtils.isEmpty(moreList)) {
                            for (QFCustomerMoreOperationEnum value : moreList) {
                                if (TextUtils.equals(QFCustomerMoreOperationEnum.TURN_INVALID.name(), value.name())) {
                                    // The entry becomes TURN_VALID (its label), leaving the
                                    // constants' labels alone for other customers. A later tap
                                    // still reaches the TURN_VALID/TURN_INVALID case and flips by
                                    // the updated status field.
                                    moreList.set(moreList.indexOf(value), QFCustomerMoreOperationEnum.TURN_VALID);
                                    // The popup receives the edited list, so the new entry shows
                                    // the next time it opens.
                                    mMorePopup.setDataList(moreList);
                                    break;
                                }
                            }
                        }
                    } else {
                        status = new CommonModelWrapper.CommonModel("VALID", "有效");
                        if (!ArrayUtils.isEmpty(moreList)) {
                            for (QFCustomerMoreOperationEnum value : moreList) {
                                if (TextUtils.equals(QFCustomerMoreOperationEnum.TURN_VALID.name(), value.name())) {
                                    moreList.set(moreList.indexOf(value), QFCustomerMoreOperationEnum.TURN_INVALID);
                                    mMorePopup.setDataList(moreList);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };
        request.execute();
    }

    private void showDialPopupView() {

        // The bottom sheet and its listeners are built on the first call and reused on later
        // calls.
        if (dialPopupView == null) {
            dialPopupView = new BottomView(this, R.style.common_BottomViewTheme_Defalut, R.layout.res_dialog_customer_dial);
            Button btnCall = (Button) dialPopupView.getView().findViewById(R.id.btn_call);
            Button btnMessage = (Button) dialPopupView.getView().findViewById(R.id.btn_message);
            Button btnCaccel = (Button) dialPopupView.getView().findViewById(R.id.btn_cancel);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                    // As with the call button in onClick, a single contact is acted on directly
                    // and several contacts open the picker; type 1 means SMS.
                    if (customerContactList.size() == 1) {
                        doCallCustomer(customerContactList.get(0));
                    } else {
                        showSelectTelPopupView(0);
                    }
                }
            });
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                    if (customerContactList.size() == 1) {
                        doSendCustomer(customerContactList.get(0));
                    } else {
                        showSelectTelPopupView(1);
                    }
                }
            });
            btnCaccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                }
            });
        }
        // Skipped while the activity is finishing, so no sheet is opened on a closing screen.
        if (!this.isFinishing()) {
            dialPopupView.showBottomView(false, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * The parameter id shadows the field id, so the request body carries the contact id passed in,
     * not the customer id.
     */
    private void viewPhone(final String id, final int type) {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(QFCustomerDetailActivity.this, UrlConstant.VIEW_CONTACT_PHONE) {


            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return new Gson().toJson(params);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    // Type 0 requests the call permission and then dials the returned number; any
                    // other type opens an SMS to it.
                    if (type == 0) {
                        reqCallPermission(data.result);
                    } else {
                        TelephoneUtil.sendMsg(QFCustomerDetailActivity.this, data.result);
                    }
                }
            }
        };
        request.execute();
    }

    private void dissMissDialPopupView() {
        if (dialPopupView != null) {
            dialPopupView.dismissBottomView();
        }
    }

    private void showSelectTelPopupView(final int type) {
        if (!ArrayUtils.isEmpty(customerContactList)) {
            // Each call hands a copy of the contact list to a newly built popup. The selected
            // contact is dialled for type 0 or messaged for type 1.
            ArrayList<ContactPrivateDialDto> contactList = new ArrayList<>(customerContactList);
            dialPopup = CustomerDialPopup.create(QFCustomerDetailActivity.this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4f).setOnSelectListener(new CustomerDialPopup.OnSelectListener() {
                        @Override
                        public void onSelect(ContactPrivateDialDto customerContactBean) {
                            if (type == 0) {
                                doCallCustomer(customerContactBean);
                            } else if (type == 1) {
                                doSendCustomer(customerContactBean);
                            }
                        }
                    }).apply();
            dialPopup.setDataList(contactList);
            dialPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void doSendCustomer(ContactPrivateDialDto bean) {
        // Uses the real phone when the dial list already holds it. Otherwise it asks the server
        // for the phone by contact id before messaging.
        if (!TextUtils.isEmpty(bean.realPhone)) {
            TelephoneUtil.sendMsg(QFCustomerDetailActivity.this, bean.realPhone);
        } else {
            viewPhone(bean.id, 1);
        }
    }

    private void doCallCustomer(ContactPrivateDialDto bean) {
        // dialType selects the route. DIRECT dials realPhone directly, SYSTEM goes through the
        // dialling platform with the contact and customer ids, and any other value, including
        // null, does nothing.
        if (TextUtils.equals(bean.dialType, "DIRECT")) {
            DialPlatformHelper.callPhone(QFCustomerDetailActivity.this, bean.realPhone, null);
        } else if (TextUtils.equals(bean.dialType, "SYSTEM")) {
            doCallPlatform(bean.id, bean.privateId);
        }
    }

    private void doCallPlatform(final String contactId, final String privateId) {
        // The same map is sent to dialConnect and later passed to gotoDial, together with the
        // extra returned on success, which is cast to String.
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", contactId);
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_PRIVATE_CUSTOMER.name());
        jsonParms.put("businessId", privateId);
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.CustomerDetail, jsonParms, new DialPlatformHelper.DialListener() {
            @Override
            public void sucess(Object extra) {
                DialPlatformHelper.gotoDial(QFCustomerDetailActivity.this, jsonParms, DialPlatformHelper.DialTypeEnum.CustomerDetail, (String) extra);

            }

            @Override
            public void onError(String error) {
                ToastHelper.ToastSht(error, getApplicationContext());
            }

            // Both fallbacks dial the given number directly; the id passed to beelinePhone is not
            // used.
            @Override
            public void dialPhone(String phone) {
                DialPlatformHelper.callPhone(QFCustomerDetailActivity.this, phone, null);
            }

            @Override
            public void beelinePhone(String id, String phone) {
                DialPlatformHelper.callPhone(QFCustomerDetailActivity.this, phone, null);

            }
        });

    }

    protected void reqCallPermission(final String phone) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The permission request is disposed automatically at ON_DESTROY, so a result that arrives
        // after the screen is gone is dropped. doOnDispose only logs that disposal.
        rxPermissions.request(Manifest.permission.CALL_PHONE).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                MyLogger.getLogger().d("ondistory!!!");
            }
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // A denied permission is only logged; the user sees no message.
                if (granted) {
                    TelephoneUtil.call(QFCustomerDetailActivity.this, phone);
                } else {
                    MyLogger.getLogger().d("grant deny!!! ");
                }
            }
        });
    }

    private void showRentSalePopupView(final int type) {
        // Unlike the dial sheet, a new sheet is built on every call. Type 0 leads to recording a
        // lead-see and type 1 to an appointment, each with a BUY or RENT intention.
        intentionPopupView = new BottomView(this, R.style.common_BottomViewTheme_Defalut, R.layout.customer_rent_sale);
        Button btnBuy = (Button) intentionPopupView.getView().findViewById(R.id.btn_buy);
        Button btnRent = (Button) intentionPopupView.getView().findViewById(R.id.btn_rent);
        Button btnCancel = (Button) intentionPopupView.getView().findViewById(R.id.btn_cancel);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissRentSalePopupView();
                if (type == 0) {
                    addLeadToSee(new CommonModelWrapper.CommonModel("BUY", "买"));
                } else if (type == 1) {
                    addAppointment(new CommonModelWrapper.CommonModel("BUY", "买"));
                }
            }
        });
        btnRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissRentSalePopupView();
                if (type == 0) {
                    addLeadToSee(new CommonModelWrapper.CommonModel("RENT", "租"));
                } else if (type == 1) {
                    addAppointment(new CommonModelWrapper.CommonModel("RENT", "租"));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissRentSalePopupView();
            }
        });
        if (!this.isFinishing()) {
            intentionPopupView.showBottomView(false, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    private void dissMissRentSalePopupView() {
        if (intentionPopupView != null) {
            intentionPopupView.dismissBottomView();
        }
    }

    private void addLeadToSee(CommonModelWrapper.CommonModel intention) {
        Map<String, Serializable> parameters = new HashMap<>();
        // customerId, not the activity's id field, identifies the customer here. It is empty when
        // the detail has not loaded.
        parameters.put(ExtraConstant.STRING_KEY, customerDetailBean != null ? customerDetailBean.customerId : "");
        if (customerDetailBean != null && !ArrayUtils.isEmpty(customerDetailBean.contacts)) {
            // The main contact's id is looked up again from the detail's contacts instead of being
            // taken from mainContactBean.
            for (CustomerDetailBean.ContactsBean bean : customerDetailBean.contacts) {
                if (TextUtils.equals("MAIN", bean.type.id)) {
                    parameters.put(ExtraConstant.STRING_KEY1, bean.id);
                    break;
                }
            }
        }

        if (mainContactBean != null) {
            parameters.put(ExtraConstant.STRING_KEY2, mainContactBean.name);
            parameters.put(ExtraConstant.STRING_KEY3, mainContactBean.phone);
            parameters.put(ExtraConstant.STRING_KEY4, mainContactBean.privateId);
        }
        // The chosen BUY or RENT intention goes under OBJECT_KEY.
        parameters.put(ExtraConstant.OBJECT_KEY, intention);
        SystemUtil.gotoActivity(QFCustomerDetailActivity.this, QFCustomerAddLeadV5Activity.class, false, parameters);
    }

    private void addAppointment(CommonModelWrapper.CommonModel intention) {
        // Builds the appointment from whatever has loaded: name, private id and version from the
        // detail, mobile from the main contact, and the first dial-list entry's id as the contact,
        // which need not be the main contact.
        CustomerValtavanAppointmentModel valtavanAppointmentModel = new CustomerValtavanAppointmentModel();
        valtavanAppointmentModel.leadIntention = intention;
        if (customerDetailBean != null) {
            valtavanAppointmentModel.name = customerDetailBean.contactName;
            valtavanAppointmentModel.privateId = customerDetailBean.id;
            valtavanAppointmentModel.version = customerDetailBean.version;
        }
        if (mainContactBean != null) {
            valtavanAppointmentModel.mobile = mainContactBean.phone;
        }
        if (!ArrayUtils.isEmpty(customerContactList)) {
            valtavanAppointmentModel.privateContactId = customerContactList.get(0).id;
        }
        // The intention is sent both on its own under OBJECT_KEY1 and inside the model under
        // OBJECT_KEY2, with ADD as the appointment type.
        ARouter.getInstance().build("/customer/appointment_lead_v5").withSerializable(ExtraConstant.OBJECT_KEY, AppointmentTypeEnum.ADD)
                .withSerializable(ExtraConstant.OBJECT_KEY1, valtavanAppointmentModel.leadIntention)
                .withSerializable(ExtraConstant.OBJECT_KEY2, valtavanAppointmentModel).
                navigation();
    }

    private void transferPublic() {
        JSONObject jsonObject = new JSONObject();
        // customerDetailBean.id is read directly, so the detail must have loaded. The catch is
        // empty; JSONObject.put does not throw JSONException for these non-null literal keys with
        // string values.
        try {
            jsonObject.put("privateId", customerDetailBean.id);
            jsonObject.put("publicSource", "MANUAL_TRANSFER");
        } catch (JSONException e) {
        }
        AndroidNetworking.post(UrlConstant.CUSTOMER_TRANSFERPUBLIC)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        // On success the screen closes and TurnPublicSuccess tells subscribers
                        // that the transfer went through. A failed result shows its own error and
                        // the screen stays open.
                        if (result.isSucceed()) {
                            QFCustomerDetailActivity.this.finish();
                            EventBus.getDefault().post(new EventMessage.TurnPublicSuccess());
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Transport errors show a transfer-failed toast and keep the screen open.
                        ToastHelper.ToastSht("转公失败", QFCustomerDetailActivity.this);
                    }
                });
    }

    private void fillMore() {
        // A new list is built on every detail load. Nothing is added, and the popup is not
        // touched, when the detail or its permission is null.
        moreList = new ArrayList<>();
        if (customerDetailBean != null && customerDetailBean.permission != null) {
            // The appointment entry always comes first. Example: with launchCooperation true,
            // alterStatus true for the owner, status INVALID, and transferPublic true with source
            // GROUP_ALLOT, the list is ADD_APPOINTMENT, ADD_COOPERATION, TURN_VALID.
            moreList.add(QFCustomerMoreOperationEnum.ADD_APPOINTMENT);
            if (customerDetailBean.permission.launchCooperation) {
                moreList.add(QFCustomerMoreOperationEnum.ADD_COOPERATION);
            }
            if (customerDetailBean.permission.alterStatus
                    && TextUtils.equals(customerDetailBean.ownerId, ServiceComponentUtil.getLoginUserId())) {
                // status must already hold the loaded status here. INVALID offers TURN_VALID, and
                // every other status, TRADED included, offers TURN_INVALID.
                if (TextUtils.equals(CustomerHouseStatusEnum.INVALID.name(), status.id)) {
                    moreList.add(QFCustomerMoreOperationEnum.TURN_VALID);
                } else {
                    moreList.add(QFCustomerMoreOperationEnum.TURN_INVALID);
                }
            }
            // A missing source allows the transfer; only customers with source GROUP_ALLOT are
            // kept from it.
            if (customerDetailBean.permission.transferPublic && (customerDetailBean.source == null || !"GROUP_ALLOT".equals(customerDetailBean.source.id))) {
                moreList.add(QFCustomerMoreOperationEnum.TURN_PUBLIC);
            }
            initMorePopup(moreList);
        }
    }

    private void initMorePopup(List<QFCustomerMoreOperationEnum> dataList) {
        // The popup is created once, with this activity as its selection listener; later loads
        // only replace its data.
        if (mMorePopup == null) {
            mMorePopup = CustomerDetailMorePopup.create(QFCustomerDetailActivity.this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4f).setOnSelectListener(QFCustomerDetailActivity.this)
                    .apply();
        }
        mMorePopup.setDataList(dataList);
    }

    private void showMorePopup() {
        // Does nothing until fillMore has created the popup. Once created, it opens anchored at
        // the bottom over the action bar.
        if (mMorePopup != null) {
            mMorePopup.showAtLocation(llBottom, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onSelect(QFCustomerMoreOperationEnum value) {
        switch (value) {
            case ADD_APPOINTMENT:
                // Type 1 routes the BUY or RENT choice to addAppointment.
                showRentSalePopupView(1);
                break;
            case ADD_COOPERATION:
                Map<String, Serializable> params = new HashMap<>();
                params.put(ExtraConstant.OBJECT_KEY, customerDetailBean);
                SystemUtil.gotoActivity(QFCustomerDetailActivity.this, QFCustomerAddCooperateActivity.class, false, params);
                break;
            // Both toggle entries call turnValid with the current status, which decides the
            // direction, so the entry's own value is not used.
            case TURN_VALID:
            case TURN_INVALID:
                turnValid(status.id);
                break;
            // Opens the demand form in ADDDEMANDS state with the detail's customerId; the tap is
            // ignored before the detail loads.
            case ADD_DEMAND:
                if (customerDetailBean != null) {
                    Map<String, Serializable> param = new HashMap<>();
                    param.put(ExtraConstant.STRING_KEY, StateEnum.ADDDEMANDS.name());
                    param.put(ExtraConstant.STRING_KEY1, customerDetailBean.customerId);
                    SystemUtil.gotoActivity(QFCustomerDetailActivity.this, QFCustomerImproveDemandActivity.class, false, param);
                }
                break;
            // Transfers without a confirmation step; a success closes this screen.
            case TURN_PUBLIC:
                transferPublic();
                break;
        }
    }

    /**
     * Each reload selects the tab that shows the changed data; a new follow-up reopens tab 1.
     */
    @Subscribe
    public void onMessageEvent(EventMessage.AddCustomerFollow event) {
        getCustomerData(1);
    }

    @Subscribe
    public void onMessageEvent(EventMessage.AddLeadHouse event) {
        // A new lead-see refreshes the reservation row, the detail and the contact list.
        getLatestReservation();
        getCustomerData(0);
        getContacts();
    }

    @Subscribe
    public void onMessageEvent(EventMessage.AddOrDeleteCustomerCooperate event) {
        // Cooperation changes reopen the cooperation records tab, index 3.
        getCustomerData(3);
    }

    @Subscribe
    public void onMessageEvent(EventMessage.AddOrDeleteDemand event) {
        // Demand and customer edits reload onto the intention tab, which receives the whole detail
        // object.
        getCustomerData(0);
    }

    @Subscribe
    public void onMessageEvent(EventMessage.EditDemandSuccess event) {
        getCustomerData(0);
    }

    @Subscribe
    public void onMessageEvent(EventMessage.EditCustomerSuccess event) {
        getCustomerData(0);
    }

    @Subscribe
    public void onMessageEvent(EventMessage.AddReportSuccess event) {
        // A new report reopens the report records tab, index 4.
        getCustomerData(4);
    }

    @Subscribe
    public void onEventMainThread(EventMessage.AddHouseCarEvent event) {
        countCartHouse();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.DeleteHouseCarEvent event) {
        countCartHouse();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.AddToHouseCarEvent event) {
        countCartHouse();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.DeleteFromHouseCarEvent event) {
        countCartHouse();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.SwipeDeleteHouseCarEvent event) {
        countCartHouse();
    }

    /**
     * Creates the five tab fragments from the loaded detail. It is only constructed after a
     * successful detail load, so getItem reads customerDetailBean without a null check.
     */
    class CustomerFragmentPagerAdapter extends FragmentStatePagerAdapter {

        CustomerFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no fragment states for later restoration.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions must follow mTitles. Position 0 gets the whole detail and the lease flag,
            // 1 and 2 use customerId (2 also the version), and 3 and 4 use the activity's id; any
            // other position returns null.
            switch (position) {
                case 0:
                    fragment = QFCustomerIntentionFragment.newInstance(customerDetailBean, fromLease);
                    break;
                case 1:
                    fragment = QFCustomerFollowUpFragment.newInstance(customerDetailBean.customerId);
                    break;
                case 2:
                    fragment = QFCustomerLeadSeeRecordFragment.newInstance(customerDetailBean.customerId, customerDetailBean.version);
                    break;
                case 3:
                    fragment = QFCustomerCooperationRecordFragment.newInstance(id);
                    break;
                case 4:
                    fragment = QFCustomerNewRecordFragment.newInstance(id);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles != null ? mTitles[position] : super.getPageTitle(position);
        }
    }
}
