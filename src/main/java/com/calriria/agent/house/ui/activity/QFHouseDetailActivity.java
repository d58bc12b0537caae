/*
 * Shows one house listing to a logged-in agent and offers the actions on it, such as calls,
 * sharing, keys, surveys, price, entrust and locking. onCreate checks the id extra and stores it
 * in a per-user view history. loadAllRequest then runs loadBaseInfo, whose callback fills the page
 * and starts the image, other-info, role-record and performance requests; the performance callback
 * starts loadStep1Request, whose zipped result fills the lock label, more menu and role list.
 * Fields such as houseBean, houseConfig, lazyBean and houseSurveyConfig are shared by all fill
 * methods, so each fill reads what has arrived so far. EventBus events and finished actions rerun
 * loadAllRequest or loadHoueConfig.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.ICommonNextListener;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.common.widget.ValtaVanTitleViewFix;
import com.calriria.agent.common.widget.WrapContentViewPager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustMenuBean;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailLazyBean;
import com.calriria.agent.house.bean.HouseDetailOtherBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.bean.RolePerformanceBean;
import com.calriria.agent.house.bean.SharePosterBean;
import com.calriria.agent.house.bean.SharePosterInfo;
import com.calriria.agent.house.bean.upload.HouseDetailRoleRecordBean;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.ui.view.HouseDetailOwnerPopup;
import com.calriria.agent.house.ui.view.HouseEntrustBottomPopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import io.reactivex.functions.Function3;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.noober.background.view.BLLinearLayout;
import com.calriria.agent.common.callback.AppBarStateChangeListener;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.LJLottieAnimationView;
import com.calriria.agent.house.bean.HPPhoto;
import com.calriria.agent.house.bean.VRImage;
import com.calriria.agent.house.util.AgentUtil;
import android.graphics.drawable.Drawable;
import com.calriria.agent.common.callback.DebouncedOnClickListener;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.qenum.HouseState;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import com.blankj.utilcode.util.ScreenUtils;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SaasApplicationContext;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;
import android.support.v7.widget.LinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.adapter.IntentionOrderAdapter;
import com.calriria.agent.house.bean.IntentionBillBean;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.lang.reflect.Type;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.house.adapter.QFHousDetailFollowAdapter;
import com.calriria.agent.house.adapter.QFHouseDetailRoleAdapter;
import com.calriria.agent.house.bean.FragmentTitle;
import com.calriria.agent.house.bean.HouseDetailProperty;
import com.calriria.agent.house.bean.HouseRoleUIBean;
import com.calriria.agent.house.callback.IRoleContactListener;
import com.calriria.agent.house.ui.fragment.EntrustFragment;
import com.calriria.agent.house.ui.fragment.PropertyFragment;
import com.calriria.agent.house.ui.fragment.RoomEvaluationFragment;
import com.calriria.agent.service.qenum.TransferResourceRoleEnum;
import java.util.Collections;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.house.adapter.QFHouseChanagePrceAdapter;
import android.content.Context;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import com.androidnetworking.common.ANRequest;
import com.calriria.agent.house.callback.IHouseOwnerInterface;
import com.calriria.agent.service.util.RNSystemUtil;
import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.util.ShareClickUtils;
import java.util.Arrays;
import android.view.Gravity;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.house.bean.ShareRoomVXcode;
import com.calriria.agent.house.bean.ShareRoomVXcodeFrom;
import com.calriria.agent.house.qenum.DecorationEnum;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import android.widget.Button;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.service.qenum.EntrustPopupBizEnum;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.noober.background.view.BLEditText;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.house.qenum.ChangeUselessEnum;
import com.calriria.agent.service.qenum.CallModuleEnum;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.service.event.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/house/detail")
public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    /**
     * Id taken from the STRING_KEY extra. onCreate finishes the screen when it is empty, so every
     * later request can send it as the id or houseId query value. loadListRoleRecords and
     * loadPerformance send houseBean.houseId instead, which only exists after the base record has
     * loaded.
     */
    private String houseId;
    /**
     * Status passed in through the ENUM_KEY extra, possibly empty. When set, it wins over the
     * loaded status in showShareHouseView and picks the sale or rent analytics event names. When
     * empty, sharing falls back to houseBeanStatue and the analytics calls are skipped.
     */
    private String mHouseStatue;
    /**
     * houseStateDto.id of the last loaded houseBean, written at the start of fillHouse. The price
     * block, sync rows, more menu and sharing compare it with HouseState names such as RENT, SALE
     * and RENT_SALE. It keeps its old value when a reload returns no bean.
     */
    private String houseBeanStatue;
    /**
     * City id of the loaded house, or "" when cityDto is null. fillPriceView uses it for the
     * reference and check prices, fillHouse hides the share button for BENGBU, and gotoEntrust
     * puts its lower-case form into the entrust page address.
     */
    private String houseCity;
    /**
     * Share record id returned by the SHARE_DEAL_SHAREID request. getSharePosterInfo and
     * getShareInfoByDealId send it as their id parameter, so those two only run after getShareId
     * has stored it.
     */
    String dealShareId;

    /**
     * Wraps ll_content. loadBaseInfo shows the loading callback, and both of its result paths call
     * showSuccess. The reload listener set in initData reruns loadAllRequest.
     */
    private LoadService loadService;

    /**
     * Tip popup built once in initView from house_popup_tips. Its text is set from
     * guaranteeDeposit on each tap of tv_vip_desc, just before it is shown under that view.
     */
    private EasyPopup mVipPop;
    private TextView tvVipCountDown;
    private TextView tvVipDeadline;
    private TextView tvVipHouse;
    private TextView tvVipDesc;
    private LinearLayout llVipOrEntrust;

    private AppBarLayout mAppBarLayout;
    private TextView tvLockHouse;
    private ImageView ivSurveyingMy;
    private TextView tvSurveyingMy;
    private View viewPerformanceDivide;
    private TextView tvEditPerformance;
    private TextView tvRoleRecords;
    private TextView tvSurveyingOther;
    private TextView tvSurveyingProgress;
    private View bottomBtnView;
    private View sueryingOtherView;

    private View sureyingMyView;
    private View sureyParentView;
    private View noSureyView;
    private TextView tvNoSurvey;
    private TextView tvNoSurveyDesc;

    /**
     * Check-status popup, created on the first tap in showCheckingPopup and reused after that.
     */
    private EasyPopup mCirclePop;

    /**
     * Built on the first fillMore call; each later fillMore only swaps its entry list. Until that
     * first call showMorePopup does nothing, so the more button has no effect before the step-one
     * data or its error arrives.
     */
    private HouseDetailMorePopup mMorePopup;
    private TextView titleView;
    private ImageButton favBtn, shareBtn;
    private ImageButton backBtn;
    private XBanner xBanner;
    /**
     * Set by the ModifyEvaluationSuccess event just before a full reload. fillHouseComment reads
     * it once, clears it and moves the pager to the third tab.
     */
    private boolean modifyEvaluation;
    private View alphaFilterView;
    private PagerSlidingTabStrip mTabStrip;
    private WrapContentViewPager mViewpager;
    private LinearLayout llRentalCondition;
    private ValtaVanTitleViewFix saleReceiveQtv;
    private ValtaVanTitleViewFix rentReceiveQtv;
    private ValtaVanTitleViewFix keyQtv;
    private ValtaVanTitleViewFix surveyQtv;
    private ValtaVanTitleViewFix maintainQtv;
    private ImageView adDefaultImg;
    private LinearLayout llValtavanSale;
    private ImageView ivValtavanSaleArrow;
    private LinearLayout llValtavanRent;
    private ImageView ivValtavanRentArrow;
    private HorizontalTwoText httProperty;
    private HorizontalTwoText httBuildingQuantity;
    private HorizontalTwoText httRoomNumber;
    private HorizontalTwoText httKeyPass;
    private HorizontalTwoText httTowards;
    private HorizontalTwoText httGreenRatio;
    private HorizontalTwoText httPlotRatio;
    private HorizontalTwoText httValtavanSale;
    private HorizontalTwoText httValtavanRent;
    private HorizontalTwoText httPropertyCharge;
    private HorizontalTwoText httStruct;
    private HorizontalTwoText httRentalMethod;
    private HorizontalTwoText httHousingCondition;
    private HorizontalTwoText httLease;
    private HorizontalTwoText httFloor;
    private HorizontalTwoText httFacility;
    private HorizontalTwoText httComplete;
    private HorizontalTwoText httBuilding;
    private HorizontalTwoText httHeating;
    private HorizontalTwoText httRoomQuantity;
    private HorizontalTwoText httElevator;
    private HorizontalTwoText httStopCharge;
    private HorizontalTwoText httUnderGroundStopCharge;
    private HorizontalTwoText httFitment;
    private HorizontalTwoText httRemark;
    private HorizontalTwoText httpGarden;

    private RecyclerView priceRV;

    private LinearLayout llSalePerformance;
    private TextView tvSalePrice;
    private TextView tvRentPrice;
    private LinearLayout llRentPerformance;
    private LinearLayout llRolePerformance;
    private TextView tvSalePerformance;
    private TextView tvRentPerformance;
    private RecyclerView rolesRV;
    private EasyPopup rolesPopup;
    private ValtaVanTitleViewFix saleExclusivePersonQtv;
    BottomView dialPopupView;
    /**
     * Number and owner id for the dial-choice sheet. The sheet's listeners are created only once,
     * so showDialPopupView rewrites these two fields on every call and the listeners read them at
     * click time.
     */
    private String dialCallPhone;
    private String dialTargetOwnerId;
    private BottomView shareView;
    private HouseDetailOwnerPopup ownerPopup;
    private ValtaVanTitleViewFix saleEntrustPersonQtv;
    private ValtaVanTitleViewFix rentEntrustPersonQtv;
    private PieChart pieChart;
    private RecyclerView followRV;

    private HorizontalTwoText httRoomArea;
    private FlexboxLayout flexboxLayout;
    private RelativeLayout rlMore;
    /**
     * Intention order sheet, created once by initIntentionPaymentDialog the first time fillMore
     * offers the INTENTIONPAYMENT entry.
     */
    private BottomView intentionPaymentPopupView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Channel picked in the share sheet: copy link, friend or moments. getShareInfoByDealId and
     * requestCreateRoomVXcode branch on it.
     */
    String shareWay;
    /**
     * Display name of the option picked in showShareBottomPopup. For a RENT_SALE house the poster
     * and long-picture pages compare it with the sale and rent option texts to decide the share
     * type.
     */
    String shareTitleType;
    /**
     * Business status used by every share request and share text: SALE or RENT from the bean or
     * popup, or the intent status when one was passed in.
     */
    String shareStatue;
    /**
     * Paged loader for the intention order list. It is created together with the sheet and kept,
     * so refreshIntentionBillData can reset and reload it.
     */
    private QFOkHttpSmartRefreshLayout xListViewHelper = null;
    private HouseEntrustBottomPopup entrustPopup;
    private CommonSampleBottomPopup bizPopup;
    private Dialog dropMaintainDialog;
    private LinearLayout llEmptyData;

    /**
     * Banner data in display order: an optional VR cover first, then the house pictures.
     * showBanner shows the default picture while it is empty.
     */
    private ArrayList<ImageProvider> allImagesList = new ArrayList<>();
    private HouseDetailBean houseBean;
    private HouseDetailOtherBean houseOtherBean;
    /**
     * Grows by 100 on each fillHouseComment call. HouseDetailTabAdapter returns baseId plus
     * position as item id, so each rebuild of the tabs uses ids the fragment manager has not seen
     * before.
     */
    private long baseId = 0;

    /**
     * Role override history from loadListRoleRecords. Tapping the role list opens the history page
     * only when this list and rolePerformanceBean are both present.
     */
    private ArrayList<HouseDetailRoleRecordBean> roleRecordList;
    /**
     * Synced rent and sale comment entries picked in fillHouse. The two sync rows open their
     * extraNetAddress on tap, and an entry left null makes the tap do nothing.
     */
    EvaluationInfoBean rentEvaluationInfoBean;
    EvaluationInfoBean saleEvaluationInfoBean;
    /**
     * Commission ratios per role from loadPerformance. setRolePerformanceData shows them,
     * getExpectedPerformance reads them when the role list is built, and they are passed on to the
     * history and commission edit pages.
     */
    private RolePerformanceBean rolePerformanceBean;
    /**
     * Countdown subscription created by countDown; onDestroy disposes it.
     */
    DisposableObserver observer;
    UMShareHelper umShareHelper = new UMShareHelper(this);
    HouseSurveyConfig houseSurveyConfig;
    HouseModelWrapper.HouseDetailImage images;
    EntrustMenuBean houseEntrustMenu;
    String houseEntrustStatus;
    String shareMode;
    HouseDetailConfig houseConfig;
    HouseDetailLazyBean lazyBean;
    SharePosterBean posterBean;
    SharePosterInfo sharePosterInfo;
    /**
     * True from the moment the mini-program share starts until one of its result callbacks runs.
     * onResume closes the request dialog while it is still true, which covers coming back to this
     * screen without any share callback.
     */
    boolean showWeiXinTipDialog = false;
    Dialog grabMaintainDialog;
    /**
     * Comments delivered through onLoadComment. generateShareTitle looks here for an author title
     * whose comment type matches the share status.
     */
    ServiceModelWrapper.HouseCommentAll houseComment;
    EntrustModuleInfo houseEntrustInfo;
    EntrustModuleConfigs houseEntrustCfgs;
    /**
     * Comments from loadStep2Request. The field is replaced only when that request succeeds with a
     * body, and initEntrust then hands it to onLoadComment.
     */
    ServiceModelWrapper.HouseCommentAll houseCommentAll;
    /**
     * Current follow state. It starts from houseBean.concern and flips only after the server
     * confirms a switchFav call.
     */
    boolean isFavor;
    /**
     * True for a house classified SPECIAL; checkModifyPrice refuses any price change for it.
     */
    boolean isSpec;
    /**
     * Mini-program path returned by the code request and passed to the friend share.
     */
    String roomVXpath;

    /**
     * Sets up the screen, then loads data. If the STRING_KEY extra is empty, the screen shows a
     * data error and finishes before any view or request setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_detail);
        // Registered before the first request, so refresh events posted while loading are
        // received. onDestroy unregisters.
        EventBus.getDefault().register(this);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        if (TextUtils.isEmpty(houseId)) {
            ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
            finish();
            return;
        }
        // Order matters: initData registers LoadSir on ll_content, which loadBaseInfo needs for
        // its loading state, and initView binds the views that the callbacks write to. Both
        // therefore run before loadAllRequest.
        cacheHouseId();
        initData();
        initView();
        loadAllRequest();
    }

    /**
     * Keeps a most-recent-first list of viewed house ids as JSON in SharedPreferences. The key
     * includes the login user id, so each user has a separate history. A stored value that fails
     * to parse is dropped, and the list starts over with only this id.
     */
    private void cacheHouseId() {
        if (!TextUtils.isEmpty(houseId)) {
            String historyViewHouse = "houseViewHistory_" + ServiceComponentUtil.getLoginUserId();
            String oldHistory = SharedPreferencesUtils.get(self, historyViewHouse, "");
            CommonModelWrapper.HouseViewHistory houseViewHistory = null;
            if (!TextUtils.isEmpty(oldHistory)) {
                try {
                    houseViewHistory = new Gson().fromJson(oldHistory, CommonModelWrapper.HouseViewHistory.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A missing, unreadable or empty history starts a new list that holds this id alone.
            if (houseViewHistory == null || ArrayUtils.isEmpty(houseViewHistory.houseViewList)) {
                houseViewHistory = new CommonModelWrapper.HouseViewHistory();
                houseViewHistory.houseViewList = new ArrayList<>();
                houseViewHistory.houseViewList.add(houseId);
            } else {
                // move this house to the front and keep at most 100 entries
                houseViewHistory.houseViewList.remove(houseId);
                houseViewHistory.houseViewList.add(0, houseId);
                // Example: a list of 100 ids gets the new id at the front and reaches 101, so the
                // entry at index 100, the oldest one, is removed. Viewing an id already in the
                // list removes it and reinserts it at the front, so the size stays the same and
                // nothing is dropped.
                if (houseViewHistory.houseViewList.size() == 101) {
                    houseViewHistory.houseViewList.remove(100);
                }
            }
            // Saved on every open, even when the id was already first.
            SharedPreferencesUtils.put(historyViewHouse, new Gson().toJson(houseViewHistory));
        }

    }

    /**
     * Unregisters from EventBus and disposes the countdown. The zipped Rx requests are bound to
     * ON_DESTROY through AutoDispose and end on their own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (observer != null) {
            observer.dispose();
        }
    }

    /**
     * Restarts banner autoplay, which onPause stopped, when there are pictures to show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showBanner();
        // If a share launch is still marked pending when the user comes back, the loading dialog
        // opened at share start is closed here.
        if (showWeiXinTipDialog) {
            canceRequestDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        xBanner.stopAutoPlay();
    }

    @Override
    protected boolean hasContainFragment() {
        return true;
    }

    /**
     * Reads the status extra and wraps ll_content in a LoadSir service with a single loading
     * callback. A reload from that callback reruns the full load.
     */
    private void initData() {
        mHouseStatue = getIntent().getStringExtra(ExtraConstant.ENUM_KEY);
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadAllRequest();
            }
        });
    }

    /**
     * Single entry point for a full refresh; loadBaseInfo starts the chain that reloads everything
     * else. It runs at start, on reload, after the countdown ends, after maintain and key actions,
     * and from most events.
     */
    private void loadAllRequest() {
        loadBaseInfo();
    }

    /**
     * Loads the base record, then starts the requests that depend on it. houseBean is set to the
     * result only when the response reports success, otherwise to null, and fillHouse then returns
     * without touching the views.
     */
    private void loadBaseInfo() {
        loadService.showCallback(CommonLoadingCallback.class);
        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_BASE)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailBean>>() {
                }, new ParsedRequestListener<ReturnResult<HouseDetailBean>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseDetailBean> response) {
                        // The loading state ends on both paths, so the content area stays visible
                        // even when the base call fails.
                        loadService.showSuccess();
                        houseBean = response != null && response.isSucceed() ? response.result : null;
                        // fillHouse runs first because it sets houseBeanStatue and houseCity,
                        // which later fills read. houseBean must also be assigned before
                        // loadListRoleRecords and loadPerformance, which send houseBean.houseId,
                        // and before fillImage reads it for the VR cover.
                        fillHouse();
                        loadImage();
                        loadOtherInfo();
                        loadListRoleRecords();
                        // loadPerformance's callbacks start loadStep1Request, so the config, lazy
                        // and entrust data load only after the performance call ends.
                        loadPerformance();
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadService.showSuccess();
                        houseBean = null;
                        ServiceComponentUtil.handleANError(anError, new ICommonNextListener() {
                            @Override
                            public void goNext() {
                                fillHouse();
                                loadImage();
                                loadStep1Request();
                                loadOtherInfo();
                                loadListRoleRecords();
                            }
                        });
                        // Logged whether or not goNext ran.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_BASE, anError.toString(), anError.getCause() == null ? "" : anError.getCause().toString());
                    }
                });
    }

    /**
     * Fetches config, lazy data, entrust status and entrust menu in parallel and waits for all
     * four with zip. Each source turns its own error into a logged empty ReturnResult, so one
     * failure does not hide the other three, and the subscriber keeps a value only where isSucceed
     * holds. Results arrive on the main thread, and the subscription ends at ON_DESTROY.
     */
    private void loadStep1Request() {
        Observable<ReturnResult<HouseDetailConfig>> houseConfigObservable = Rx2AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_CONFIG)
                .addQueryParameter("id", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<HouseDetailConfig>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<HouseDetailConfig>>() {
                    @Override
                    public ReturnResult<HouseDetailConfig> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_CONFIG, throwable.toString(), throwable.getCause() == null ? "" : throwable.getCause().toString());
                        return new ReturnResult<HouseDetailConfig>();
                    }
                });
        Observable<ReturnResult<HouseDetailLazyBean>> houseLazyObservable = Rx2AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_LAZY)
                .addQueryParameter("id", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<HouseDetailLazyBean>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<HouseDetailLazyBean>>() {
                    @Override
                    public ReturnResult<HouseDetailLazyBean> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_LAZY, throwable.toString(), throwable.getCause() == null ? "" : throwable.getCause().toString());
                        return new ReturnResult<HouseDetailLazyBean>();
                    }
                });
        Observable<ReturnResult<String>> getEntrustStatusObservable = Rx2AndroidNetworking.get(UrlConstant.GET_ENTRUST_STATUS)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<String>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<String>>() {
                    @Override
                    public ReturnResult<String> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.GET_ENTRUST_STATUS, throwable.toString(), throwable.getCause() == null ? "" : throwable.getCause().toString());
                        return new ReturnResult<String>();
                    }
                });
        Observable<ReturnResult<EntrustMenuBean>> getElectronicMenuObservable = Rx2AndroidNetworking.get(UrlConstant.GET_ELECTRONIC_MENU)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustMenuBean>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<EntrustMenuBean>>() {
                    @Override
                    public ReturnResult<EntrustMenuBean> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.GET_ELECTRONIC_MENU, throwable.toString(), throwable.getCause() == null ? "" : throwable.getCause().toString());
                        return new ReturnResult<EntrustMenuBean>();
                    }
                });
        // HouseAllData only carries the four raw results, so the subscriber can check each one on
        // its own.
        Observable.zip(houseConfigObservable, houseLazyObservable, getEntrustStatusObservable, getElectronicMenuObservable, new Function4<ReturnResult<HouseDetailConfig>, ReturnResult<HouseDetailLazyBean>, ReturnResult<String>, ReturnResult<EntrustMenuBean>, HouseModelWrapper.HouseAllData>() {
            @Override
            public HouseModelWrapper.HouseAllData apply(ReturnResult<HouseDetailConfig> houseConfig, ReturnResult<HouseDetailLazyBean> houseLazy, ReturnResult<String> getEntrustStatus, ReturnResult<EntrustMenuBean> getElectronicMenu) throws Exception {
                HouseModelWrapper.HouseAllData allDats = new HouseModelWrapper.HouseAllData();
                allDats.houseConfigResult = houseConfig;
                allDats.lazyResult = houseLazy;
                allDats.entrustStatus = getEntrustStatus;
                allDats.electronicMenu = getElectronicMenu;
                return allDats;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<HouseModelWrapper.HouseAllData>() {
                    @Override
                    public void accept(HouseModelWrapper.HouseAllData houseAllData) throws Exception {
                        // Each field becomes null when its response did not succeed, replacing the
                        // value from an earlier load.
                        QFHouseDetailActivity.this.houseConfig = houseAllData.houseConfigResult != null && houseAllData.houseConfigResult.isSucceed() ? houseAllData.houseConfigResult.result : null;
                        QFHouseDetailActivity.this.lazyBean = houseAllData.lazyResult != null && houseAllData.lazyResult.isSucceed() ? houseAllData.lazyResult.result : null;
                        QFHouseDetailActivity.this.houseEntrustStatus = houseAllData.entrustStatus != null && houseAllData.entrustStatus.isSucceed() ? houseAllData.entrustStatus.result : null;
                        QFHouseDetailActivity.this.houseEntrustMenu = houseAllData.electronicMenu != null && houseAllData.electronicMenu.isSucceed() ? houseAllData.electronicMenu.result : null;
                        // setLockHouse and fillMore need houseConfig. fillMore also reads
                        // houseEntrustMenu, houseEntrustStatus and houseSurveyConfig; the last
                        // comes from loadImage's separate request, so the UPLOAD and APPOINTMENT
                        // entries depend on which request finished first. fillDataOnLoaded needs
                        // houseConfig and lazyBean for the role list and key password.
                        setLockHouse();
                        fillMore();
                        fillDataOnLoaded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs only for errors outside the four sources, which already map their
                        // own errors. The fields keep their previous values, only the lock label
                        // and more menu are redrawn, and fillDataOnLoaded is skipped.
                        MyLogger.getLogger().error(throwable);
                        ToastHelper.ToastSht("请求接口出错", getApplicationContext());
                        setLockHouse();
                        fillMore();
                    }
                });

    }

    /**
     * Loads pictures and survey config together. Both sources map errors to empty results, so each
     * call refreshes the banner once: with the new pictures, or through showBanner with whatever
     * list it already holds.
     */
    private void loadImage() {
        Observable<ReturnResult<HouseModelWrapper.HouseDetailImage>> houseImageObservable = Rx2AndroidNetworking.get(UrlConstant.HOUSE_GET_IMGE)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<HouseModelWrapper.HouseDetailImage>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<HouseModelWrapper.HouseDetailImage>>() {
                    @Override
                    public ReturnResult<HouseModelWrapper.HouseDetailImage> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_GET_IMGE, throwable.toString(), throwable.getCause() == null ? "" : throwable.getCause().toString());
                        return new ReturnResult<HouseModelWrapper.HouseDetailImage>();
                    }
                });
        Observable<ReturnResult<HouseSurveyConfig>> houseSurveyConfigObservable = Rx2AndroidNetworking.get(UrlConstant.HOUSE_SURVEY_CONFIG)
                .addQueryParameter("id", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<HouseSurveyConfig>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<HouseSurveyConfig>>() {
                    @Override
                    public ReturnResult<HouseSurveyConfig> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_SURVEY_CONFIG, throwable.toString(), throwable.getCause() == null ? "" : throwable.getCause().toString());
                        return new ReturnResult<HouseSurveyConfig>();
                    }
                });
        Observable.zip(houseImageObservable, houseSurveyConfigObservable, new BiFunction<ReturnResult<HouseModelWrapper.HouseDetailImage>, ReturnResult<HouseSurveyConfig>, HouseModelWrapper.HouseAllData>() {
            @Override
            public HouseModelWrapper.HouseAllData apply(ReturnResult<HouseModelWrapper.HouseDetailImage> houseImageResult, ReturnResult<HouseSurveyConfig> houeSurveyReslt) throws Exception {
                HouseModelWrapper.HouseAllData allDats = new HouseModelWrapper.HouseAllData();
                allDats.houseImageResult = houseImageResult;
                allDats.houseSurveyConfigResult = houeSurveyReslt;
                return allDats;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<HouseModelWrapper.HouseAllData>() {
                    @Override
                    public void accept(HouseModelWrapper.HouseAllData houseAllData) throws Exception {
                        // Each failed or missing result leaves its field null; loaded images are
                        // passed to fillImage, otherwise showBanner handles the empty banner.
                        images = houseAllData.houseImageResult != null && houseAllData.houseImageResult.isSucceed() ? houseAllData.houseImageResult.result : null;
                        houseSurveyConfig = houseAllData.houseSurveyConfigResult != null && houseAllData.houseSurveyConfigResult.isSucceed() ? houseAllData.houseSurveyConfigResult.result : null;
                        if (images != null) {
                            fillImage(images);
                        } else {
                            showBanner();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only logs; the banner keeps its current state.
                        MyLogger.getLogger().error(throwable);
                    }
                });

    }


    /**
     * Refreshes only the config, then the lock label and more menu. It is used after lock, unlock
     * and a change-apply event, where the rest of the page is unchanged. A failure clears
     * houseConfig, which hides the lock label and every config-based menu entry.
     */
    private void loadHoueConfig() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_DETAIL_CONFIG)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailConfig>>() {
                }, new ParsedRequestListener<ReturnResult<HouseDetailConfig>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseDetailConfig> result) {
                        houseConfig = result.isSucceed() ? result.result : null;
                        setLockHouse();
                        fillMore();
                    }

                    @Override
                    public void onError(ANError e) {
                        houseConfig = null;
                        setLockHouse();
                        fillMore();
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_CONFIG, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });

    }


    /**
     * Loads garden figures, follow records, loan data and price changes. houseOtherBean is kept
     * for the intention order page. A successful empty result changes nothing, a failed result
     * shows the server message, and a network error is only logged.
     */
    private void loadOtherInfo() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_DETAIL_OTHER)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailOtherBean>>() {
                },new ParsedRequestListener<ReturnResult<HouseDetailOtherBean>>(){
                    @Override
                    public void onResponse(ReturnResult<HouseDetailOtherBean> result) {
                        if(result.isSucceed()){
                            if(result.result!=null){
                                houseOtherBean=result.result;
                                fillGardenSummary(result.result);
                            }
                        }else{
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",UrlConstant.HOUSE_DETAIL_OTHER,e.toString(),e.getCause()!=null?e.getCause().toString():"");
                    }
                });
    }


    /**
     * Requests the role override history by the loaded record's houseId. A non-empty list shows
     * the history label with its count, so three records put 3 in the brackets. An empty list
     * leaves the label as it was.
     */
    private void loadListRoleRecords() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_DETAIL_LIST_ROLE_RECORDS)
                .addQueryParameter("mergedHouseId", houseBean != null ? houseBean.houseId : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<HouseDetailRoleRecordBean>>>() {
                }, new ParsedRequestListener<ReturnResult<List<HouseDetailRoleRecordBean>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<HouseDetailRoleRecordBean>> result) {
                        if (result.isSucceed()) {
                            if (!ArrayUtils.isEmpty(result.result)) {
                                roleRecordList = (ArrayList<HouseDetailRoleRecordBean>) result.result;
                                tvRoleRecords.setVisibility(View.VISIBLE);
                                tvRoleRecords.setText("叠加记录(" + roleRecordList.size() + ")");
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_LIST_ROLE_RECORDS, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });
    }


    /**
     * Loads per-role commission ratios for the loaded record's houseId.
     */
    private void loadPerformance() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_PERFORMANCE_QUERY)
                .addQueryParameter("id", houseBean != null ? houseBean.houseId : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<RolePerformanceBean>>() {
                }, new ParsedRequestListener<ReturnResult<RolePerformanceBean>>() {
                    @Override
                    public void onResponse(ReturnResult<RolePerformanceBean> result) {
                       // loadStep1Request is called before the result is checked, so the next step
                       // runs even when the performance query reports failure. onError calls it
                       // too, so a network failure does not stop the chain at this point.
                       loadStep1Request();
                        if (result.isSucceed()) {
                            // rolePerformanceBean is set in this same callback, before the zipped
                            // step-one result can arrive on the main thread, so the role list
                            // built by fillDataOnLoaded can read the ratios.
                            rolePerformanceBean = result.result;
                            setRolePerformanceData();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        loadStep1Request();
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_PERFORMANCE_QUERY, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });
    }


    /**
     * Shows the commission block when either the sale or the rent ratio has show set. Each line
     * follows its own show flag, the divider appears only when both lines show, and the edit link
     * appears when either ratio is editable. A ratio of "12" reads "12%"; an empty ratio leaves
     * the line's previous text.
     */
    private void setRolePerformanceData() {
        if (rolePerformanceBean == null) return;
        if ((rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show)
                || (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show)) {
            llRolePerformance.setVisibility(View.VISIBLE);
            if (rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show) {
                llSalePerformance.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rolePerformanceBean.saleHouseRatio.ratio)) {
                    tvSalePerformance.setText(rolePerformanceBean.saleHouseRatio.ratio+"%");
                }
            } else {
                llSalePerformance.setVisibility(View.GONE);
            }
            if (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show) {
                llRentPerformance.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rolePerformanceBean.rentHouseRatio.ratio)) {
                    tvRentPerformance.setText(rolePerformanceBean.rentHouseRatio.ratio+"%");
                }
            } else {
                llRentPerformance.setVisibility(View.GONE);
            }
            if (rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show
                    && rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show) {
                viewPerformanceDivide.setVisibility(View.VISIBLE);
            } else {
                viewPerformanceDivide.setVisibility(View.GONE);
            }
            if ((rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.edit)
                    || (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.edit)) {
                tvEditPerformance.setVisibility(View.VISIBLE);
                // Opens the commission edit page with the house id and the current ratios. Its
                // ModifyCommissionSuccessEvent later reloads this screen.
                tvEditPerformance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rolePerformanceBean != null) {
                            Map<String, Serializable> args = new HashMap<>();
                            args.put(ExtraConstant.STRING_KEY, houseId);
                            args.put(ExtraConstant.OBJECT_KEY, rolePerformanceBean);
                            SystemUtil.gotoActivity(QFHouseDetailActivity.this, HouseModifyCommissionActivity.class, false, args);
                        }
                    }
                });
            } else {
                tvEditPerformance.setVisibility(View.GONE);
            }
        } else {
            llRolePerformance.setVisibility(View.GONE);
        }
    }


    /**
     * Loads entrust info, entrust configs and comments in parallel. Each source maps its error to
     * a logged empty result, so the zip always emits. A field is replaced only when its result
     * succeeds with a body, so failures keep older data. Errors outside the sources are ignored.
     */
    private void loadStep2Request() {
        Observable<ReturnResult<EntrustModuleInfo>> entrustInfoObservable = Rx2AndroidNetworking.get(UrlConstant.ENTRUST_MODULE_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleInfo>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleInfo>>() {
                    @Override
                    public ReturnResult<EntrustModuleInfo> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.ENTRUST_MODULE_INFO, throwable.toString(), throwable.getCause() != null ? throwable.getCause().toString() : "");
                        return new ReturnResult<>();
                    }
                });

        Observable<ReturnResult<EntrustModuleConfigs>> entrustConfigsObservable = Rx2AndroidNetworking.get(UrlConstant.ENTRUST_MODULE_CONFIGS)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleConfigs>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleConfigs>>() {
                    @Override
                    public ReturnResult<EntrustModuleConfigs> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.ENTRUST_MODULE_CONFIGS, throwable.toString(), throwable.getCause() != null ? throwable.getCause().toString() : "");
                        return new ReturnResult<>();
                    }
                });

        Observable<ReturnResult<ServiceModelWrapper.HouseCommentAll>> commentObservable = Rx2AndroidNetworking.get(UrlConstant.GET_EVALUATION_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<ServiceModelWrapper.HouseCommentAll>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<ServiceModelWrapper.HouseCommentAll>>() {

                    @Override
                    public ReturnResult<ServiceModelWrapper.HouseCommentAll> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.GET_EVALUATION_INFO, throwable.toString(), throwable.getCause() != null ? throwable.getCause().toString() : "");
                        return new ReturnResult<>();
                    }
                });

        Observable.zip(entrustInfoObservable, entrustConfigsObservable, commentObservable, new Function3<ReturnResult<EntrustModuleInfo>, ReturnResult<EntrustModuleConfigs>, ReturnResult<ServiceModelWrapper.HouseCommentAll>, HouseModelWrapper.HouseAllData>() {
            @Override
            public HouseModelWrapper.HouseAllData apply(ReturnResult<EntrustModuleInfo> houseEntrustResult, ReturnResult<EntrustModuleConfigs> houseEntrustCfgResult, ReturnResult<ServiceModelWrapper.HouseCommentAll> houseCommentResult) throws Exception {
                HouseModelWrapper.HouseAllData data=new HouseModelWrapper.HouseAllData();
                data.houseEntrustResult=houseEntrustResult;
                data.houseEntrustCfgResult=houseEntrustCfgResult;
                data.houseCommentAll=houseCommentResult;
                return data;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<HouseModelWrapper.HouseAllData>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<HouseModelWrapper.HouseAllData>() {
                    @Override
                    public void accept(HouseModelWrapper.HouseAllData houseAllData) throws Exception {
                        if (houseAllData.houseEntrustResult.isSucceed()) {
                            if (houseAllData.houseEntrustResult.result != null) {
                                houseEntrustInfo = houseAllData.houseEntrustResult.result;
                            }
                        }
                        if (houseAllData.houseEntrustCfgResult.isSucceed()) {
                            if (houseAllData.houseEntrustCfgResult.result != null) {
                                houseEntrustCfgs = houseAllData.houseEntrustCfgResult.result;
                            }
                        }
                        if (houseAllData.houseCommentAll.isSucceed()) {
                            if (houseAllData.houseCommentAll.result != null) {
                                houseCommentAll = houseAllData.houseCommentAll.result;
                            }
                        }
                        // Hands on whatever is stored now, including values kept from earlier
                        // loads.
                        initEntrust();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Hands the entrust data and house comments of loadStep2Request on as the tab fragments report
     * theirs (IHouseLoader); comments that did not load leave the earlier ones in place.
     */
    private void initEntrust() {
        onLoadEntrust(houseEntrustInfo, houseEntrustCfgs);
        // Empty comment data is skipped, so houseComment, which the share title reads, is not
        // cleared.
        if (houseCommentAll != null) {
            onLoadComment(houseCommentAll);
        }
    }


    /**
     * Binds views and installs the listeners that do not depend on loaded data. Listeners that
     * need house data, such as more, share, favourite and call, are set later in fillHouse.
     */
    private void initView() {
        mAppBarLayout = findViewById(R.id.appBarLayout);
        adDefaultImg = findViewById(R.id.im_ad_default);
        bottomBtnView = findViewById(R.id.ll_bottom);
        alphaFilterView = findViewById(R.id.alphaFilterView);

        xBanner = findViewById(R.id.xbanner);

        // Banner cells are reused, so each branch sets the VR animation's visibility itself. A
        // photo hides it and shows the blocked overlay when hidePicture is true. A VR entry loads
        // its cover and loops the vr_loading animation.
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                if (model instanceof HPPhoto) {
                    view.findViewById(R.id.fl_vr_anim).setVisibility(View.GONE);
                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.iv_house_image), ((HPPhoto) model).getImgUrl()).build());
                    view.findViewById(R.id.tv_block).setVisibility(((HPPhoto) model).hidePicture != null && ((HPPhoto) model).hidePicture ? View.VISIBLE : View.GONE);
                } else if (model instanceof VRImage) {
                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.iv_house_image), ((VRImage) model).getImgUrl()).build());
                    LJLottieAnimationView frameLayout = view.findViewById(R.id.fl_vr_anim);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.setRepeatCount(ValueAnimator.INFINITE);
                    frameLayout.setRepeatMode(ValueAnimator.RESTART);
                    frameLayout.setAnimation("vr_loading.json");
                    frameLayout.playAnimation();
                }
            }
        });
        // Taps do nothing until a house with an id has loaded. A photo opens the gallery with the
        // whole image set, its photo type and its original index, so the gallery can start on the
        // tapped picture. A VR entry opens its model page in the web container.
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (!checkHouse())
                    return;
                if (model instanceof HPPhoto) {
                    Intent intent = new Intent(QFHouseDetailActivity.this, QFPHousePhotoActivity.class);
                    intent.putExtra(ExtraConstant.STRING_KEY, houseId);
                    intent.putExtra(ExtraConstant.OBJECT_KEY, images);
                    intent.putExtra("photoType", ((HPPhoto) model).photoType);
                    intent.putExtra("currentIndex", ((HPPhoto) model).orginIndex);
                    startActivity(intent);
                } else if (model instanceof VRImage) {
                    ARouter.getInstance().build("/hybrid/web")
                            .withString(ExtraConstant.STRING_KEY, ((VRImage) model).modelUrl)
                            .navigation();
                }
            }
        });

        backBtn = findViewById(R.id.btnBack);
        favBtn = findViewById(R.id.btn_fav);
        shareBtn = findViewById(R.id.btn_share);
        titleView = findViewById(R.id.tvTopTitle);

        tvLockHouse = findViewById(R.id.tv_lock);
        flexboxLayout = findViewById(R.id.flexbox_layout);
        tvSalePrice = findViewById(R.id.tv_price_sale);
        tvRentPrice = findViewById(R.id.tv_price_rent);

        httBuilding = findViewById(R.id.httBuilding);
        httRoomNumber = findViewById(R.id.httRoomNumber);
        httFloor = findViewById(R.id.httFloor);
        httTowards = findViewById(R.id.httTowards);
        httKeyPass = findViewById(R.id.httKeyPass);
        httFitment = findViewById(R.id.httFitment);
        httProperty = findViewById(R.id.httProperty);
        httLease = findViewById(R.id.httLease);
        httElevator = findViewById(R.id.httElevator);
        httStruct = findViewById(R.id.httStruct);
        httRoomArea = findViewById(R.id.httJacketArea);
        httRemark = findViewById(R.id.httRemark);
        httFacility = findViewById(R.id.httFacility);
        httHeating = findViewById(R.id.httHeating);
        httHeating.setVisibility(View.VISIBLE);//供暖始终显示
        httpGarden = findViewById(R.id.httGardenArea);
        priceRV = findViewById(R.id.rv_price);
        followRV = findViewById(R.id.rv_follow);
        rolesRV = findViewById(R.id.rv_roles);

        httPropertyCharge = findViewById(R.id.httPropertyCharge);
        httStopCharge = findViewById(R.id.httStopCharge);
        httUnderGroundStopCharge = findViewById(R.id.httUnderGroundStopCharge);
        httGreenRatio = findViewById(R.id.httGreenRatio);
        httPlotRatio = findViewById(R.id.httPlotRatio);
        httBuildingQuantity = findViewById(R.id.httBuildingQuantity);
        httRoomQuantity = findViewById(R.id.httRoomQuantity);
        httComplete = findViewById(R.id.httComplete);

        saleReceiveQtv = findViewById(R.id.qtv_sale_receive);
        rentReceiveQtv = findViewById(R.id.qtv_rent_receive);
        maintainQtv = findViewById(R.id.qtv_maintain);
        keyQtv = findViewById(R.id.qtv_key);
        surveyQtv = findViewById(R.id.qtv_survey);
        saleEntrustPersonQtv = findViewById(R.id.qtv_sale_entrust_person);
        rentEntrustPersonQtv = findViewById(R.id.qtv_rent_entrust_person);
        saleExclusivePersonQtv = findViewById(R.id.qtv_saleExclusivePersonQtv);

        sureyParentView = findViewById(R.id.rl_survey_parent);
        noSureyView = findViewById(R.id.ll_nosurvey);
        sureyingMyView = findViewById(R.id.ll_surveying_my);
        sueryingOtherView = findViewById(R.id.ll_surveying_other);

        tvNoSurvey = findViewById(R.id.tvNoSurvey);
        tvNoSurveyDesc = findViewById(R.id.tvNoSurveyDesc);
        tvSurveyingMy = findViewById(R.id.tvSurveyingMy);
        tvSurveyingOther = findViewById(R.id.tvSurveyingOther);
        tvSurveyingProgress = findViewById(R.id.tvSurveyingProgress);
        ivSurveyingMy = findViewById(R.id.ivSurveyingMy);

        mTabStrip = findViewById(R.id.pst_house);
        ViewUtils.setTabStyle(this, mTabStrip);
        mViewpager = findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive. fillHouseComment creates
        // three tabs, so none of them is dropped while the user switches.
        mViewpager.setOffscreenPageLimit(3);

        llValtavanSale = findViewById(R.id.llValtavanSale);
        llValtavanRent = findViewById(R.id.llValtavanRent);
        httValtavanSale = findViewById(R.id.httValtavanSale);
        httValtavanRent = findViewById(R.id.httValtavanRent);
        ivValtavanSaleArrow = findViewById(R.id.ivValtavanSaleArrow);
        ivValtavanRentArrow = findViewById(R.id.ivValtavanRentArrow);

        llRentalCondition = findViewById(R.id.llRentalCondition);
        httRentalMethod = findViewById(R.id.httRentalMethod);
        httHousingCondition = findViewById(R.id.httHousingCondition);

        // Both rows go to onClick. fillHouse removes the listener from a row whose entry is not
        // synced.
        llValtavanSale.setOnClickListener(this);
        llValtavanRent.setOnClickListener(this);

        llVipOrEntrust = (BLLinearLayout) findViewById(R.id.ll_vip_or_entrust);
        tvVipHouse = findViewById(R.id.tv_vip_house);
        tvVipCountDown = findViewById(R.id.tv_vip_count_down);
        tvVipDesc = findViewById(R.id.tv_vip_desc);
        tvVipDeadline = findViewById(R.id.tv_vip_deadline);
        tvRoleRecords = findViewById(R.id.tv_role_records);
        // Created once here; onClick sets its text before each display.
        mVipPop = EasyPopup.create()
                .setContentView(this, R.layout.house_popup_tips)
                .setFocusAndOutsideEnable(true)
                .apply();
        llRolePerformance = findViewById(R.id.ll_role_performance);
        llSalePerformance = findViewById(R.id.ll_sale_performance);
        llRentPerformance = findViewById(R.id.ll_rent_performance);
        viewPerformanceDivide = findViewById(R.id.view_performance_divide);
        tvSalePerformance = findViewById(R.id.tv_sale_performance);
        tvRentPerformance = findViewById(R.id.tv_rent_performance);
        tvEditPerformance = findViewById(R.id.tv_edit_performance);
        pieChart = findViewById(R.id.pieChart);

        configPieChart(pieChart);

        // Only page selection is handled: the pager's reMeasureCurrentPage is called with the
        // newly selected position.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewpager.reMeasureCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swaps the top bar look as the header scrolls. Expanded gives a transparent bar with
        // white icons; collapsed gives the top-bar colour with dark icons. In both states the
        // favourite icon uses the pressed drawable when isFavor is true. Any other state keeps the
        // last look.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    ((ViewGroup) backBtn.getParent()).setBackgroundColor(getResources().getColor(R.color.res_transparent));
                    backBtn.setImageResource(R.drawable.res_back_white);
                    shareBtn.setImageResource(R.drawable.house_share);
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
                    titleView.setTextColor(getResources().getColor(R.color.res_white));
                } else if (state == State.COLLAPSED) {
                    ((ViewGroup) backBtn.getParent()).setBackgroundColor(getResources().getColor(R.color.res_top_bg));
                    backBtn.setImageResource(R.drawable.res_back_black);
                    shareBtn.setImageResource(R.drawable.house_share_gray);
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite_gray);
                    titleView.setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }
        });
        // Back and the role list container are handled by onClick.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ll_role_rv_parent).setOnClickListener(this);
    }


    /**
     * Configures the loan chart as a ring. The white hole covers 56 percent of the radius,
     * rotation is fixed at 0 and disabled, and the description and legend are hidden. fillPieChart
     * supplies the data.
     */
    private void configPieChart(PieChart mChart) {
        mChart.getDescription().setEnabled(false);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setHoleRadius(56f);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);

        mChart.setCenterTextColor(getResources().getColor(R.color.res_color_85));
        mChart.setCenterTextSize(14f);
        mChart.getLegend().setEnabled(false);

    }


    /**
     * 填充房源图片
     */
    final void fillImage(HouseModelWrapper.HouseDetailImage images) {

        // Rebuilds the banner list from scratch. When the house has a VR survey, its cover and
        // model address go first so the banner opens on it; the other pictures follow in
        // AgentUtil's order. showBanner then chooses between the banner and the default picture.
        allImagesList.clear();
        if (houseBean != null && houseBean.vrSurvey) {
            allImagesList.add(new VRImage(houseBean.vrCoverUrl, houseBean.vrModelUrl));
        }
        allImagesList.addAll(AgentUtil.getAllDisplayImages(images));
        xBanner.setData(R.layout.house_view_custom_photo, allImagesList, null);
        showBanner();
    }


    private void fillHouse() {
        // Fills the static part of the page from houseBean. Nothing changes when it is null, so a
        // failed reload leaves the previous content in place.
        if(null == houseBean) return;
        if(null != houseBean.houseStateDto){
            houseBeanStatue = houseBean.houseStateDto.id;
        }
        // The highlight row has three cases, checked in order: entrust certification, quick sale,
        // then exclusive VIP. With none of them the row keeps its earlier visibility. The entrust
        // case shows reminderDay as the countdown and endDate as the deadline.
        if (houseBean.entrustAgent != null) {
            llVipOrEntrust.setVisibility(View.VISIBLE);
            llVipOrEntrust.setBackgroundColor(getResources().getColor(R.color.res_color_F1FFED));
            tvVipHouse.setText("委卖认证");
            tvVipHouse.setTextColor(getResources().getColor(R.color.res_color_279D00));
            Drawable drawable = getResources().getDrawable(R.drawable.house_icon_entrust);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvVipHouse.setCompoundDrawables(drawable, null, null, null);
            tvVipCountDown.setText("倒计时 " + houseBean.entrustAgent.reminderDay + " 天");
            tvVipDeadline.setText(houseBean.entrustAgent.endDate + "截止");
            tvVipDesc.setCompoundDrawables(null, null, null, null);
            tvVipDesc.setText("官方认证房源，成交快人一步");
        } else {
            if(houseBean.isQuickSale){
                llVipOrEntrust.setVisibility(View.VISIBLE);
                llVipOrEntrust.setBackgroundColor(getResources().getColor(R.color.res_color_FEFAF4));
                tvVipHouse.setTextColor(getResources().getColor(R.color.res_color_FF5960));
                Drawable drawable = getResources().getDrawable(R.drawable.house_icon_fire);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvVipHouse.setCompoundDrawables(null, null, drawable, null);
                if (houseBean.exclusivePerson != null) {
                    // endTime is cut at its first space, so only the date part reaches getQuot,
                    // and one is added; a result of 0 therefore shows as 1 day. The countdown is
                    // set only when an exclusive person exists.
                    tvVipCountDown.setText("倒计时 " + (DateTimeUtils.getQuot(houseBean.exclusivePerson.endTime.split(" ")[0]) + 1L) + " 天");
                    tvVipDeadline.setText(houseBean.exclusivePerson.endTime + "截止");
                }
                Drawable whatGrayDrawable = getResources().getDrawable(R.drawable.house_icon_what_gray);
                whatGrayDrawable.setBounds(0, 0, whatGrayDrawable.getMinimumWidth(), whatGrayDrawable.getMinimumHeight());
                tvVipDesc.setCompoundDrawables(null, null, whatGrayDrawable, null);
                tvVipDesc.setText("限时速销激励");
                // Tapping the description shows the deposit tip popup.
                tvVipDesc.setOnClickListener(this);
            }else if (houseBean.exclusivePerson != null) {
                llVipOrEntrust.setVisibility(View.VISIBLE);
                llVipOrEntrust.setBackgroundColor(getResources().getColor(R.color.res_color_FEFAF4));
                tvVipHouse.setTextColor(getResources().getColor(R.color.res_color_main));
                tvVipHouse.setCompoundDrawables(null, null, null, null);
                tvVipCountDown.setText("倒计时 " + (DateTimeUtils.getQuot(houseBean.exclusivePerson.endTime.split(" ")[0]) + 1L) + " 天");
                tvVipDeadline.setText(houseBean.exclusivePerson.endTime + "截止");
                Drawable whatGrayDrawable = getResources().getDrawable(R.drawable.house_icon_what_gray);
                whatGrayDrawable.setBounds(0, 0, whatGrayDrawable.getMinimumWidth(), whatGrayDrawable.getMinimumHeight());
                tvVipDesc.setCompoundDrawables(null, null, whatGrayDrawable, null);
                tvVipDesc.setText("必看好房 更易成交");
                tvVipDesc.setOnClickListener(this);
            }
        }

        // The more and share buttons only respond once a house has loaded.
        findViewById(R.id.rlMore).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        //房源小区名称
        if (!TextUtils.isEmpty(houseBean.registerName) && !TextUtils.equals(houseBean.gardenName, houseBean.registerName)) {
            // The title is the garden name, followed by the registered name in brackets when that
            // is present and different. Garden "A" with registered name "B" shows "A(B)".
            titleView.setText(houseBean.gardenName + "(" + houseBean.registerName + ")");
        } else {
            titleView.setText(houseBean.gardenName);
        }

        // An empty city skips the BENGBU check below and fails the city checks in fillPriceView.
        houseCity = houseBean.cityDto!=null?houseBean.cityDto.id:"";

        // isFavor drives the favourite icon here and in the header listener; isSpec blocks price
        // changes.
        isFavor = houseBean.concern;
        isSpec = !TextUtils.isEmpty(houseBean.houseClassification) && TextUtils .equals("SPECIAL",houseBean.houseClassification);
        favBtn.setVisibility(View.VISIBLE);
        favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
        favBtn.setOnClickListener(this);
        
        // The check-status row and its tap handler exist only while showCheckStatusing reports
        // true.
        if(HouseComponetUtil.showCheckStatusing(houseBean)){
            findViewById(R.id.ll_checkStatus).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_checkStatus).setOnClickListener(this);
        }else {
            findViewById(R.id.ll_checkStatus).setVisibility(View.GONE);
        }

        // The share button is hidden for BENGBU. Elsewhere it shows only for a valid house that
        // isShowShareBtn allows.
        if(!TextUtils.isEmpty(houseCity) && "BENGBU".equals(houseCity)){
            shareBtn.setVisibility(View.GONE);
        }else{
            shareBtn.setVisibility(HouseComponetUtil.isValidHouse(houseBean) && HouseComponetUtil.isShowShareBtn(houseBean) ? View.VISIBLE : View.GONE);
        }
        // The summary row falls back to "暂无" for an empty layout or floor. The floor text computed
        // here is reused for the floor field below.
        String huxing = HouseComponetUtil.getFormatHouseAttachKitchen(houseBean);
        ((TextView) findViewById(R.id.tvHouseFormat)).setText(TextUtils.isEmpty(huxing) ? "暂无" : huxing);
        ((TextView) findViewById(R.id.tvHouseArea)).setText(MathUtils.removeTrailingZeros(houseBean.buildArea)+"m²");
        String floor = HouseComponetUtil.getFormatFloor(houseBean);
        if (TextUtils.isEmpty(floor)) {
            floor = "暂无";
        }
        ((TextView) findViewById(R.id.tvFloor)).setText(floor);
        // Price spans go to fillPriceView, which also decides the reference and check prices from
        // houseBeanStatue and houseCity set above.
        HouseModelWrapper.PriceSpan spans = HouseComponetUtil.calcHouseAVGPriceV421(houseBean);
        fillPriceView(spans, tvSalePrice, tvRentPrice);
        ViewUtils.setVisiableHasChild((ViewGroup) flexboxLayout.getParent());
        // Called again from fillDataOnLoaded, because the area tag needs lazyBean, which loads
        // later.
        fillTag();

        String build = HouseComponetUtil.formatBuild(houseBean.buildingName, houseBean.unitName);
        httBuilding.setText(TextUtils.isEmpty(build) ? "暂无" : build);
        httRoomNumber.setText(TextUtils.isEmpty(houseBean.roomNumber) ? "暂无" : houseBean.roomNumber);
        httFloor.setText(floor);
        if (houseBean.directionDto != null && !TextUtils.isEmpty(houseBean.directionDto.id)) {
            httTowards.setText(houseBean.directionDto.name);
        } else {
            httTowards.setText("暂无");
        }
//        钥匙
        boolean keyHouseisHave = houseBean.keyPerson!=null && !TextUtils.isEmpty(houseBean.keyPerson.keyHistoryId);
        // A key counts as held when keyHistoryId is present. A null type or KEYNUMBER shows the
        // key number. Any other type marks the field as a password: blue text with houseKeyId as
        // its tag, and fillDataOnLoaded then decides between a view link and a no-permission note.
        if(keyHouseisHave){
        if (null == houseBean.keyPerson.keyType){
            httKeyPass.setLabel("钥匙编号");
                httKeyPass.setText(TextUtils.isEmpty(houseBean.keyPerson.keyNumber) ? "暂无" : houseBean.keyPerson.keyNumber);
            }else if(TextUtils.equals(houseBean.keyPerson.keyType.id,"KEYNUMBER")){
                httKeyPass.setLabel("钥匙编号");
                httKeyPass.setText(TextUtils.isEmpty(houseBean.keyPerson.keyNumber) ? "暂无" : houseBean.keyPerson.keyNumber);
            }else {
            httKeyPass.setLabel("钥匙密码");
                httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_588AC0));
                httKeyPass.getTvText().setTag(houseBean.keyPerson.houseKeyId);
            }
        }else {
            httKeyPass.setLabel("钥        匙");
            httKeyPass.setText("暂无");
        }

        // The arrow and tap depend on the keyPerson object alone, so they can show even when no
        // key is held. The tap opens the key details.
        if(null==houseBean.keyPerson){
            httKeyPass.setOnClickListener(null);
            findViewById(R.id.im_key_arrow).setVisibility(View.GONE);
        }else{
            httKeyPass.setOnClickListener(this);
            findViewById(R.id.im_key_arrow).setVisibility(View.VISIBLE);
        }
        // The lease row only applies to sale houses. YES reads as having a lease, any other id as
        // none, and a missing value as "暂无".
        if (HouseComponetUtil.isSaleHouse(houseBean,true)) {
            httLease.setText( null == houseBean.leaseDto?"暂无":(TextUtils.equals("YES", houseBean.leaseDto.id)?"有租约":"无租约"));
        }else{
            httLease.setVisibility(View.GONE);
        }
//      电梯，梯户
        String elevator  = HouseComponetUtil.formatElevator(houseBean.liftCount,houseBean.familyCount);
        // The parent of the lease and elevator rows hides only when both are gone. The rows that
        // follow show "暂无" when their dto or its id is missing, and a null or zero room area also
        // reads "暂无".
        httElevator.setText(TextUtils.isEmpty(elevator)? "暂无":elevator);
        ((ViewGroup)httLease.getParent()).setVisibility(httLease.getVisibility()==View.GONE && httElevator.getVisibility() == View.GONE ? View
                .GONE : View.VISIBLE);
//       结构:
        httStruct.setText(houseBean.roomStructuralDto != null && !TextUtils.isEmpty(houseBean.roomStructuralDto.id) ?
                houseBean.roomStructuralDto.name : "暂无");
//       居室面积
        httRoomArea.setText(houseBean.roomArea != null && houseBean.roomArea.doubleValue() != 0 ? MathUtils.removeTrailingZeros(houseBean.roomArea)+"m²" : "暂无");
//       备注
        httRemark.setText(TextUtils.isEmpty(houseBean.saleAddedRemark) ? "暂无" : houseBean.saleAddedRemark);
        //        装修:
        httFitment.setText(houseBean.decorationDto != null && !TextUtils.isEmpty(houseBean.decorationDto.id) ? houseBean
                .decorationDto.name : "暂无");
//        房屋类型:
        httProperty.setText(houseBean.propertyTypeDto != null && !TextUtils.isEmpty(houseBean.propertyTypeDto.id) ? houseBean
                .propertyTypeDto.name : "暂无");
        String propertyId = houseBean.propertyTypeDto != null && !TextUtils.isEmpty(houseBean.propertyTypeDto.id) ? houseBean
                .propertyTypeDto.id : "";
        PropertyTypeSubclassEnum.isPropertyIn(propertyId,PropertyTypeSubclassEnum.BUILDING,PropertyTypeSubclassEnum.SHOP,PropertyTypeSubclassEnum.FACTORY);
//        取暖方式
        httHeating.setText(houseBean.heatingModeDto != null && !TextUtils.isEmpty(houseBean.heatingModeDto.id) ? houseBean
                .heatingModeDto.name :"暂无" );

        // Facilities and rental conditions only apply to rent houses. Facility names are joined
        // with commas, so "bed" and "TV" give "bed,TV", and an empty list shows "暂无".
        if (HouseComponetUtil.isRentHouse(houseBean,true)) {
//        设施:
            httFacility.setVisibility(View.VISIBLE);
            List<String> facilites = new ArrayList<>();
            if(houseBean.facilityDtoList!=null && houseBean.facilityDtoList.size() > 0 ){
                for (CommonModelWrapper.CommonModel commonModel : houseBean.facilityDtoList) {
                    facilites.add(commonModel.name);
                }
            }
            httFacility.setText(facilites.size() > 0 ? TextUtils.join(",",facilites.toArray(new String[0])) : "暂无");
            llRentalCondition.setVisibility(View.VISIBLE);
//        出租条件:
            httRentalMethod.setText(houseBean.rentalMethodDto != null && !TextUtils.isEmpty(houseBean.rentalMethodDto.name) ?
                    houseBean.rentalMethodDto.name : "暂无");
//        租房条件:
            httHousingCondition.setText(houseBean.housingConditionDto != null && !TextUtils.isEmpty(houseBean.housingConditionDto.name) ?
                    houseBean.housingConditionDto.name : "暂无");
        } else {
//        设施:
            httFacility.setVisibility(View.GONE);
            llRentalCondition.setVisibility(View.GONE);
        }
//        小区配置初始化
        CharSequence gardenData = HouseComponetUtil.formatGardenSpan(houseBean.gardenName,houseBean.businessName);
        // The garden row opens the garden page through onClick.
        httpGarden.setText(!TextUtils.isEmpty(gardenData) ? gardenData : "暂无");
        findViewById(R.id.ll_garden).setOnClickListener(this);
//        操作初始化
        findViewById(R.id.btnFollow1).setOnClickListener(this);
        // Debounced for 1500 ms, so a double tap starts only one owner lookup.
        findViewById(R.id.btnCall).setOnClickListener(new DebouncedOnClickListener(1500) {
            @Override
            public void onDebouncedClick(View v) {
                dialVerfiy();
            }
        });

//      房源是否同步为空时，设置无数据文字颜色
        if (ArrayUtils.isEmpty(houseBean.houseRoomComments)) {
            // With no comments only the sale row is set, in grey and without its arrow, and the
            // rent row keeps its layout state.
            httValtavanSale.setText("未同步Q房网");
            httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
            ivValtavanSaleArrow.setVisibility(View.GONE);
        } else {
            // With several comments, each SALE or RENT entry sets its own row. A publishRoomId
            // marks it synced and stores it for the row's tap; otherwise the arrow and tap are
            // removed and the text turns grey. A later entry of the same type overwrites an
            // earlier one.
            if (houseBean.houseRoomComments.size() > 1) {
                for (EvaluationInfoBean valtaVanCommon : houseBean.houseRoomComments) {
                    // 判断出售/租赁是否同步来选择显示颜色
                    if (TextUtils.equals("SALE", valtaVanCommon.bizType)) {
                        if (!TextUtils.isEmpty(valtaVanCommon.publishRoomId)) {
                            llValtavanSale.setVisibility(View.VISIBLE);
                            saleEvaluationInfoBean = valtaVanCommon;
                            httValtavanSale.setText("售已同步Q房网");
                            httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_33));
                        } else {
                            llValtavanSale.setVisibility(View.VISIBLE);
                            ivValtavanSaleArrow.setVisibility(View.GONE);
                            findViewById(R.id.llValtavanSale).setOnClickListener(null);
                            httValtavanSale.setText("售未同步Q房网");
                            httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                        }

                    }
                    if (TextUtils.equals("RENT", valtaVanCommon.bizType)) {
                        if (!TextUtils.isEmpty(valtaVanCommon.publishRoomId)) {
                            llValtavanRent.setVisibility(View.VISIBLE);
                            rentEvaluationInfoBean = valtaVanCommon;
                            httValtavanRent.setText("租已同步Q房网");
                            httValtavanRent.getTvText().setTextColor(getResources().getColor(R.color.res_color_33));
                        } else {
                            llValtavanRent.setVisibility(View.VISIBLE);
                            ivValtavanRentArrow.setVisibility(View.GONE);
                            findViewById(R.id.llValtavanRent).setOnClickListener(null);
                            httValtavanRent.setText("租未同步Q房网");
                            httValtavanRent.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                        }
                    }
                }
            } else {
                // With one SALE comment the sale row shows its state, and a RENT_SALE house also
                // gets the rent row shown as not synced.
                if (TextUtils.equals("SALE", houseBean.houseRoomComments.get(0).bizType)) {
                    if (!TextUtils.isEmpty(houseBean.houseRoomComments.get(0).publishRoomId)) {
                        llValtavanSale.setVisibility(View.VISIBLE);
                        saleEvaluationInfoBean = houseBean.houseRoomComments.get(0);
                        httValtavanSale.setText("售已同步Q房网");
                        httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_33));
                    } else {
                        llValtavanSale.setVisibility(View.VISIBLE);
                        ivValtavanSaleArrow.setVisibility(View.GONE);
                        findViewById(R.id.llValtavanSale).setOnClickListener(null);
                        httValtavanSale.setText("售未同步Q房网");
                        httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                    }
                    if (TextUtils.equals(HouseState.RENT_SALE.name(),houseBeanStatue)) {
                        llValtavanRent.setVisibility(View.VISIBLE);
                        ivValtavanRentArrow.setVisibility(View.GONE);
                        findViewById(R.id.llValtavanRent).setOnClickListener(null);
                        httValtavanRent.setText("租未同步Q房");
                        httValtavanRent.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                    }
                }

                if (TextUtils.equals("RENT", houseBean.houseRoomComments.get(0).bizType)) {
                    if (!TextUtils.isEmpty(houseBean.houseRoomComments.get(0).publishRoomId)) {
                        // A single RENT comment is shown in the sale row, llValtavanSale, so the
                        // entry is also saved as saleEvaluationInfoBean, which that row's click reads.
                        llValtavanSale.setVisibility(View.VISIBLE);
                        rentEvaluationInfoBean = houseBean.houseRoomComments.get(0);
                        saleEvaluationInfoBean = houseBean.houseRoomComments.get(0);
                        httValtavanSale.setText("租已同步Q房网");
                        httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_33));
                    } else {
                        llValtavanSale.setVisibility(View.VISIBLE);
                        ivValtavanSaleArrow.setVisibility(View.GONE);
                        findViewById(R.id.llValtavanSale).setOnClickListener(null);
                        httValtavanSale.setText("租未同步Q房网");
                        httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                    }

                    // A rent-and-sale house with only a rent comment shows the other row,
                    // llValtavanRent, as not synced.
                    if (TextUtils.equals(HouseState.RENT_SALE.name(),houseBeanStatue)) {
                        llValtavanRent.setVisibility(View.VISIBLE);
                        ivValtavanRentArrow.setVisibility(View.GONE);
                        findViewById(R.id.llValtavanRent).setOnClickListener(null);
                        httValtavanRent.setText("售未同步Q房网");
                        httValtavanRent.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                    }
                }
            }
        }
        // Rebuilds the three info tabs on every fill, so they get the new bean.
        fillHouseComment(false);
    }


    /**
     * Second fill pass, run after the step-one data so that houseConfig and lazyBean are
     * available. It redraws the role list and tags, then applies the config rules for the key
     * password and the edit button.
     */
    final void fillDataOnLoaded() {
        fillRolesRecView();

        fillTag();

        if (houseBean != null && houseBean.keyPerson != null && houseBean.keyPerson.keyType != null) {
            // A PASSWORD key shows a view link only when canViewKeyPassword is YES. The link
            // passes the text's tag, houseKeyId, to reqKeyPwd. Otherwise the text turns grey and
            // says there is no permission.
            if (TextUtils.equals(houseBean.keyPerson.keyType.id, "PASSWORD")) {
                httKeyPass.setLabel("钥匙密码");
                httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_588AC0));
                httKeyPass.getTvText().setTag(houseBean.keyPerson.houseKeyId);

                if (houseConfig != null && !TextUtils.isEmpty(houseConfig.canViewKeyPassword)
                        && TextUtils.equals("YES", houseConfig.canViewKeyPassword)) {
                    httKeyPass.getTvText().setText("查看");
                    httKeyPass.getTvText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reqKeyPwd((String) view.getTag());
                        }
                    });
                } else {
                    httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
                    httKeyPass.getTvText().setText("暂无权限查看");
                }
            }
        }

        // Edit is offered only when editHouse is YES. The edit page gets both the bean and the
        // config, and its save event reloads this screen.
        if (houseConfig != null && TextUtils.equals(houseConfig.editHouse, "YES")) {
            findViewById(R.id.btnReleaseValtavan).setVisibility(View.VISIBLE);

            findViewById(R.id.btnReleaseValtavan).setOnClickListener(new DebouncedOnClickListener(1500) {
                @Override
                public void onDebouncedClick(View v) {
                    Map<String, Serializable> parameters = new HashMap<>();
                    parameters.put(ExtraConstant.OBJECT_KEY, houseBean);
                    parameters.put(ExtraConstant.OBJECT_KEY1, houseConfig);
                    SystemUtil.gotoActivity(QFHouseDetailActivity.this, QFHouseEntryEditActivity.class, false, parameters);
                }
            });
        } else {
            findViewById(R.id.btnReleaseValtavan).setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the tag row from the current bean and lazyBean. A data house loses the entrust,
     * key, survey, property-year and metro tags, but the check-status, VIP, VR and area tags still
     * apply. The row hides when there is neither a tag nor a description.
     */
    private void fillTag() {
        if (houseBean == null) {
            flexboxLayout.setVisibility(View.GONE);
            return;
        }

        List<TagBean> tagList = new ArrayList<>();

        String houseDesc = HouseComponetUtil.formatHouseDetailDesc(houseBean);
        boolean isDataHouse = HouseComponetUtil.isDataHouse(houseBean);

        if (!isDataHouse) {
            if (houseBean.isEntrustComplete()) {
                tagList.add(new TagBean("委"));
            }
        }

        boolean hasKey = houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.keyHistoryId);
        if (!isDataHouse && hasKey) {
            tagList.add(new TagBean("钥"));
        }
        boolean smShikan = houseBean.surveyPerson != null && !TextUtils.isEmpty(houseBean.surveyPerson.id);
        // The survey tag is left out for VR houses, which get the VR tag instead.
        if (!isDataHouse && !houseBean.vrSurvey && smShikan) {
            tagList.add(new TagBean("勘"));
        }

        String year5uniqueSB = HouseComponetUtil.foramtProperty(houseBean.xYear,
                houseBean.uniqueEstateDto == null ? "" : houseBean.uniqueEstateDto.id);
        if (!isDataHouse && !TextUtils.isEmpty(year5uniqueSB)) {
            tagList.add(new TagBean(year5uniqueSB));
        }

        if (!isDataHouse && houseBean.nearMetro != null && houseBean.nearMetro) {
            tagList.add(new TagBean("近地铁"));
        }

        // Check status and VIP tags ignore the data-house rule and show whenever they have a
        // value.
        String checkStatus = HouseComponetUtil.formatCheckStatusTag(houseBean);
        if (!TextUtils.isEmpty(checkStatus)) {
            tagList.add(new TagBean(checkStatus));
        }

        if (houseBean.exclusivePerson != null) {
            tagList.add(new TagBean("VIP房源"));
        }

        if (houseBean.vrSurvey) {
            tagList.add(new TagBean("VR房源"));
        }

        // The area tag depends on lazyBean.areaLevel, so it is missing on the first pass and
        // appears after step one.
        String houseResp = HouseComponetUtil.formatHouseResp(lazyBean == null ? null : lazyBean.areaLevel);
        if (!TextUtils.isEmpty(houseResp)) {
            tagList.add(new TagBean(houseResp));
        }

        if (tagList.size() == 0 && TextUtils.isEmpty(houseDesc)) {
            flexboxLayout.setVisibility(View.GONE);
            return;
        }

        // Old tags are removed first, so the second call from fillDataOnLoaded does not duplicate
        // them.
        flexboxLayout.removeAllViews();
        flexboxLayout.setVisibility(View.VISIBLE);

        int padding3 = ViewUtils.dp2px(getApplicationContext(), 3.0F);

        // One rounded drawable with a 2 dp radius is built once and set on every tag view; each
        // tag gets 3 dp padding.
        Drawable bg = new DrawableCreator.Builder()
                .setCornersRadius(ViewUtils.dp2px(getApplicationContext(), 2.0F))
                .setSolidColor(ContextCompat.getColor(getApplicationContext(), R.color.res_color_EFF1F4))
                .build();

        for (TagBean tag : tagList) {
            BLTextView textView = new BLTextView(this);
            textView.setText(tag.text);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.house_color_6789B1));
            textView.setBackground(bg);
            textView.setPadding(padding3, padding3, padding3, padding3);
            flexboxLayout.addView(textView, FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        }

        // An invisible spacer with flex grow 1 takes the free space on its line, pushing the
        // description text to the end of the line.
        if (!TextUtils.isEmpty(houseDesc)) {
            BLTextView spacer = new BLTextView(this);
            spacer.setVisibility(View.INVISIBLE);
            flexboxLayout.addView(spacer, FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

            ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
            if (layoutParams instanceof FlexboxLayout.LayoutParams) {
                ((FlexboxLayout.LayoutParams) layoutParams).setFlexGrow(1f);
            }

            BLTextView textView = new BLTextView(this);
            textView.setText(houseDesc);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.res_color_85));
            flexboxLayout.addView(textView, FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Fetches the key password by key id. Any failure or empty value ends in recoveryKey with an
     * empty string, which shows "暂无".
     */
    private void reqKeyPwd(String houseKeyId) {
        AndroidNetworking.get(UrlConstant.GET_PASSWORD_BY_KEY_ID)
                .addQueryParameter("id", houseKeyId)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                recoveryKey(result.isSucceed()
                        && !TextUtils.isEmpty(result.result)
                        ? result.result : "");
            }

            @Override
            public void onError(ANError anError) {
                recoveryKey("");
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.GET_PASSWORD_BY_KEY_ID,
                        anError.toString(),
                        anError.getCause() != null ? anError.getCause().toString() : "");

            }
        });
    }


    /**
     * Turns the view link back into plain dark text and removes its tap, so the password is
     * requested at most once per fill.
     */
    private void recoveryKey(String password) {
        httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_33));
        httKeyPass.getTvText().setOnClickListener(null);
        httKeyPass.getTvText().setText(TextUtils.isEmpty(password) ? "暂无" : password);
    }


    /**
     * Shows a per-second countdown on the given view and reloads the page at zero. The time is cut
     * to whole seconds, so 65500 ms gives 65, and take(66) emits ticks 0 to 65, mapped to 65 down
     * to 0, with the first one at once.
     */
    private void countDown(final TextView button, final long residueTime) {
        final int countDownTime = (int) (residueTime / 1000);

        MyLogger.getLogger().e("residueTime: " + residueTime + " , count: " + countDownTime);

        // Stored in observer so that onDestroy can dispose it.
        observer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownTime + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return countDownTime - aLong;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        button.setText("剩余:" + DateTimeUtils.formatMilliseconds(residueTime));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.getLogger().e("aLong: " + aLong);
                        button.setText("剩余:" + DateTimeUtils.formatMilliseconds(aLong * 1000));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // When the countdown reaches zero, the whole page reloads.
                        loadAllRequest();
                    }
                });
    }


    /**
     * Chooses the survey panel from houseSurveyConfig, treating a null config like empty strings.
     * A surveyed house hides the panel. Otherwise the checks run in order: appointment button,
     * upload button, survey in progress, then any hide reason; with none of these the panel hides.
     * tvNoSurvey's tag tells goToSuery which action to run.
     */
    final void setSurveyByLJ() {
        if (!checkHouse())
            return;

        String hideImageUploadButtonReason = houseSurveyConfig == null ? "" : houseSurveyConfig.hideImageUploadButtonReason;
        String hideAppointmentButtonReason = houseSurveyConfig == null ? "" : houseSurveyConfig.hideAppointmentButtonReason;

        if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.surveyed, "YES")) {
            sureyParentView.setVisibility(View.GONE);
        } else {
            sureyParentView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.showAppointmentButton, "YES")) {
                noSureyView.setVisibility(View.VISIBLE);
                sureyingMyView.setVisibility(View.GONE);
                sueryingOtherView.setVisibility(View.GONE);

                tvNoSurveyDesc.setText("房源未被实勘，如果不预约\n你将失去一次实勘人的机会");
                tvNoSurvey.setText("预约实勘");
                tvNoSurvey.setTag("cameraSuery");
                tvNoSurvey.setOnClickListener(this);
            } else if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.showImageUploadButton, "YES")) {
                noSureyView.setVisibility(View.VISIBLE);
                sureyingMyView.setVisibility(View.GONE);
                sueryingOtherView.setVisibility(View.GONE);

                // && binds before ||, so the long text shows when the config exists with
                // surveySwitch set, or when the bean's busurveySwitch is true; otherwise the text
                // says there are no pictures.
                tvNoSurveyDesc.setText(houseSurveyConfig != null && houseSurveyConfig.surveySwitch
                        || houseBean.busurveySwitch
                        ? "房源未被实勘，如果不去上传\n你将失去一次实勘人的机会" : "暂无图片");
                tvNoSurvey.setText("上传图片");
                tvNoSurvey.setTag("newImgSurvey");
                tvNoSurvey.setOnClickListener(this);
            } else if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.surveyApply, "YES")) {
                // A survey in progress shows the user's own progress view, with a progress link,
                // when showSurveyProcessButton is YES; otherwise it shows the view for another
                // agent's survey. Both use the first non-empty hide reason.
                if (TextUtils.equals(houseSurveyConfig == null ? "" : houseSurveyConfig.showSurveyProcessButton, "YES")) {
                    noSureyView.setVisibility(View.GONE);
                    sureyingMyView.setVisibility(View.VISIBLE);
                    sueryingOtherView.setVisibility(View.GONE);

                    ivSurveyingMy.setImageResource(R.drawable.house_surey_checking);
                    tvSurveyingMy.setText(getSurveyApplyReason(hideAppointmentButtonReason, hideImageUploadButtonReason));
                    tvSurveyingProgress.setVisibility(View.VISIBLE);
                    tvSurveyingProgress.setOnClickListener(this);
                } else {
                    noSureyView.setVisibility(View.GONE);
                    sureyingMyView.setVisibility(View.GONE);
                    sueryingOtherView.setVisibility(View.VISIBLE);
                    tvSurveyingOther.setText(getSurveyApplyReason(hideAppointmentButtonReason, hideImageUploadButtonReason));
                }
            } else {
                // The appointment reason wins over the upload reason. The action button hides
                // because the reason explains why no action is offered.
                if (!TextUtils.isEmpty(hideAppointmentButtonReason)) {
                    noSureyView.setVisibility(View.VISIBLE);
                    sureyingMyView.setVisibility(View.GONE);
                    sueryingOtherView.setVisibility(View.GONE);

                    tvNoSurveyDesc.setText(hideAppointmentButtonReason);
                    tvNoSurvey.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(hideImageUploadButtonReason)) {
                    noSureyView.setVisibility(View.VISIBLE);
                    sureyingMyView.setVisibility(View.GONE);
                    sueryingOtherView.setVisibility(View.GONE);

                    tvNoSurveyDesc.setText(hideImageUploadButtonReason);
                    tvNoSurvey.setVisibility(View.GONE);
                } else {
                    sureyParentView.setVisibility(View.GONE);
                }
            }
        }
    }


    // 点击锁盘
    private void showLockDialog() {
        // Non-cancelable dialog at 75 percent of the screen width. Confirming needs a non-empty
        // trimmed reason, which lockHouse then sends.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.house_dialog_lock)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        ((TextView) (dialog.findView(R.id.tv_title))).setText("锁盘原因");
        final EditText editText = (EditText) dialog.findView(R.id.et_title);
        ((TextView) (dialog.findView(R.id.tv_left))).setText("取消");
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) (dialog.findView(R.id.tv_right))).setText("确定");
        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String desc = editText.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    ToastHelper.ToastLg("请输入锁盘原因", getApplicationContext());
                    return;
                }
                dialog.dismiss();
                lockHouse(desc);
            }
        });
        dialog.show();
    }


    // 锁盘入口条件判断
    final void setLockHouse() {
        // The lock label follows houseConfig.lockHouse; a null config hides it.
        tvLockHouse.setVisibility(houseConfig != null && TextUtils.equals(houseConfig.lockHouse, "YES") ? View.VISIBLE : View.GONE);
    }


    // 锁盘网络请求
    private void lockHouse(String roomCategoryDesc) {
        // Sends the lock as a PUT with houseId and the reason as query values. On success only the
        // config reloads, which updates the label and turns the LOCK entry into UNLOCK. A failed
        // result shows the server message when there is one, else a fixed error text.
        AndroidNetworking.put(UrlConstant.LOCK_HOUSE)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("roomCategoryDesc", roomCategoryDesc)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht("锁盘成功!",getApplicationContext());
                    loadHoueConfig();
                } else {
                    String message = "锁盘出现错误";
                    if (!TextUtils.isEmpty(result.message))
                        message = result.message;
                    ToastHelper.ToastSht(message, SaasApplicationContext.application);
                }
            }
            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht("锁盘出现错误", SaasApplicationContext.application);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.LOCK_HOUSE,
                        anError.toString(),
                        anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    // 解锁盘网络请求
    private void unLockHouse() {
        // Same flow as lockHouse but without a reason. Success reloads the config, so the menu
        // offers LOCK again.
        AndroidNetworking.put(UrlConstant.UNLOCK_HOUSE)
                .addQueryParameter("houseId", houseId)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht("解盘成功!",getApplicationContext());
                    loadHoueConfig();
                } else {
                    String message = "解盘出现错误";
                    if (!TextUtils.isEmpty(result.message))
                        message = result.message;
                    ToastHelper.ToastSht(message, SaasApplicationContext.application);
                }
            }
            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht("解盘出现错误", SaasApplicationContext.application);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.UNLOCK_HOUSE,
                        anError.toString(),
                        anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


        /**
     * 取第一个非空的理由，均为空时返回默认提示
     */
    @SuppressWarnings("unused")
    private String getSurveyApplyReason(String reason, String reason2) {
        // For ("", "B") this returns "B"; for two empty values it returns the fixed in-progress
        // text.
        if (!TextUtils.isEmpty(reason)) {
            return reason;
        }
        if (!TextUtils.isEmpty(reason2)) {
            return reason2;
        }
        return "房源实勘中";
    }


    /**
     * Builds the more-menu entries in display order, each gated by the config, survey config,
     * entrust menu, house state or the user's role. It can run before houseSurveyConfig or
     * houseBean arrive; missing data only leaves the matching entries out until the next call.
     */
    final void fillMore() {
        List<HDetialMoreOperationEnum> moreList = new ArrayList<HDetialMoreOperationEnum>();
        //上传图片
        if (houseSurveyConfig != null && TextUtils.equals(houseSurveyConfig.showImgUploadBtnInMore, "YES"))
            moreList.add(HDetialMoreOperationEnum.UPLOAD);
        //转销控
        if (houseConfig != null && TextUtils.equals(houseConfig.toInvalid, "YES"))
            moreList.add(HDetialMoreOperationEnum.TURNINVAILD);
        //投诉
        if (houseConfig != null && TextUtils.equals(houseConfig.showComplaintBtn, "YES") && houseBean != null && houseBean.isYouXiao()) {
            moreList.add(HDetialMoreOperationEnum.COMPLAIN);
        }
        // ENTRUST is an enum constant, so setStatus stores the status on the one shared instance,
        // where it stays until the next call sets it again.
        if (houseEntrustMenu != null&&((houseEntrustMenu.salePaper||houseEntrustMenu.rentPaper||houseEntrustMenu.saleElectronic||houseEntrustMenu.rentElectronic))) {
            HDetialMoreOperationEnum entrustEnum = HDetialMoreOperationEnum.ENTRUST;
            entrustEnum.setStatus(houseEntrustStatus);
            moreList.add(entrustEnum);
        }
        //录入keyperson
        if ((TextUtils.equals(HouseState.RENT.name(), houseBeanStatue) || TextUtils.equals(HouseState.SALE.name(), houseBeanStatue) || TextUtils.equals(HouseState.RENT_SALE.name(), houseBeanStatue)) && houseBean != null && (houseBean.keyPerson == null || TextUtils.isEmpty(houseBean.keyPerson.id)) && (ServiceComponentUtil.isAgent() || ServiceComponentUtil.isStoreManager())) {
            //出售，出租，出租出售，置业顾问或店长才可操作
            moreList.add(HDetialMoreOperationEnum.KEYENTRY);

        }
        //keyperson编辑
        if (houseConfig != null && !TextUtils.isEmpty(houseConfig.canEditKey) && TextUtils.equals("YES", houseConfig.canEditKey))
            moreList.add(HDetialMoreOperationEnum.KEYMODIFY);
        //keyperson删除
        if (houseConfig != null && !TextUtils.isEmpty(houseConfig.canDeleteKey) && TextUtils.equals("YES", houseConfig.canDeleteKey))
            moreList.add(HDetialMoreOperationEnum.KEYDELETE);
        //预约
        if (houseSurveyConfig != null && TextUtils.equals(houseSurveyConfig.showAppointmentBtnInMore, "YES"))
            moreList.add(HDetialMoreOperationEnum.APPOINTMENT);

        //租赁，管理员不可操作
        if (!ServiceComponentUtil.isManager() && houseBean != null && houseBean.recordContract && !TextUtils.isEmpty(houseBeanStatue) && (houseBeanStatue.equals(HouseState.RENT.name()) || houseBeanStatue.equals(HouseState.RENT_SALE.name()))) {
            moreList.add(HDetialMoreOperationEnum.LEASE);
        }

        // 意向定金
        String postionFlag = ServiceComponentUtil.getPositionFlag();
        // Needs a valid house and the income-pay switch. && binds before ||, so the entry shows
        // for an agent when the intention-bill switch is on, for a store manager position, or when
        // the user also holds a store manager post. The sheet and its first page load are prepared
        // here.
        if (houseBean != null && houseBean.isYouXiao() && BaseServiceUtil.isincomePaySwitch()) {
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), postionFlag) && BaseServiceUtil.isIntentionBillSwitch() || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), postionFlag) || ServiceComponentUtil.isContainStoremanager()) {
                moreList.add(HDetialMoreOperationEnum.INTENTIONPAYMENT);
                initIntentionPaymentDialog();
            }

        }

        //修改售价
        if (houseConfig != null && !TextUtils.isEmpty(houseConfig.showSalePriceEditBtn) && TextUtils.equals("YES", houseConfig.showSalePriceEditBtn)) {
            moreList.add(HDetialMoreOperationEnum.MODIFYPRICE);
        }


        //锁定解锁
        if (houseConfig != null && TextUtils.equals("YES", houseConfig.showLockHouseBtn)) {
            // Offers UNLOCK when the house is locked and LOCK otherwise.
            moreList.add(TextUtils.equals(houseConfig.lockHouse, "YES") ? HDetialMoreOperationEnum.UNLOCK : HDetialMoreOperationEnum.LOCK);
        }


        //谁改过价
        if (houseConfig != null && TextUtils.equals(houseConfig.showChangePriceNotifyBtn, "YES")) {
            moreList.add(HDetialMoreOperationEnum.MODIFYPRICELOG);
        }

        // Creates the popup on first use, then replaces its entries.
        initMorePopup(moreList);
    }




    /**
     * Builds the intention order sheet once; later calls do nothing. The first page load therefore
     * happens here only once, and later reloads go through refreshIntentionBillData.
     */
    private void initIntentionPaymentDialog() {
        if (intentionPaymentPopupView == null) {
            intentionPaymentPopupView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.view_intention_order_list);
            TextView tvAddIntentionOrder = (TextView) intentionPaymentPopupView.getView().findViewById(R.id.tv_add_intention_order);
            TextView tvCancel = (TextView) intentionPaymentPopupView.getView().findViewById(R.id.tv_cancel);

            // Closes the sheet and opens the add page with the bean, the other-info bean, a name
            // joined without spaces (garden "G", building "3" and room "101" give "G3101"), the
            // state id and whether permissionDto is YES.
            tvAddIntentionOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dissMissIntentionPaymentPopupView();
                    Map<String, Serializable> parameters = new HashMap<>();
                    parameters.put(ExtraConstant.OBJECT_KEY, houseBean);
                    parameters.put(ExtraConstant.OBJECT_KEY1, houseOtherBean);
                    parameters.put(ExtraConstant.STRING_KEY, houseBean != null ? houseBean.gardenName + houseBean.buildingName + houseBean.roomNumber : "");
                    parameters.put(ExtraConstant.STRING_KEY1, (houseBean != null && houseBean.houseStateDto != null) ? houseBean.houseStateDto.id : "");
                    parameters.put(ExtraConstant.BOOLEAN_KEY, (houseBean != null && houseBean.permissionDto != null && TextUtils.equals(houseBean.permissionDto.id, "YES")) ? true : false);
                    SystemUtil.gotoActivity(QFHouseDetailActivity.this, AddIntentionOrderActivity.class, false, parameters);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dissMissIntentionPaymentPopupView();
                }
            });

            llEmptyData = (LinearLayout) intentionPaymentPopupView.getView().findViewById(R.id.ll_empty_data);
            smartRefreshLayout = (SmartRefreshLayout) intentionPaymentPopupView.getView().findViewById(R.id.smart_refresh);
            RecyclerView mRecyclerView = (RecyclerView) intentionPaymentPopupView.getView().findViewById(R.id.recycler_view);
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // The helper loads pages with GET, sending currentPage, pageSize and houseId.
            // Pull-to-refresh is off, so reloads go through refreshIntentionBillData.
            if (xListViewHelper == null) {
                xListViewHelper = new QFOkHttpSmartRefreshLayout<IntentionBillBean>(QFHouseDetailActivity.this, UrlConstant.INTENTION_BILL_QUERY, smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {
                    @Override
                    protected HttpMethod getHttpMethod() {
                        return HttpMethod.GET;
                    }

                    @Override
                    public RecyclerView.LayoutManager getLayoutManager() {
                        return new LinearLayoutManager(QFHouseDetailActivity.this);
                    }

                    @Override
                    public Type getParseType() {

                        return new TypeToken<ReturnResult<List<IntentionBillBean>>>() {
                        }.getType();
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("currentPage", String.valueOf(page));
                        params.put("pageSize", String.valueOf(minPageSize));
                        params.put("houseId", houseId);
                        return params;
                    }

                    @Override
                    public RecyclerView.ItemDecoration getDivider() {
                        return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.common_margin_15dp, R.dimen.common_margin_15dp).build();
                    }

                    @Override
                    public RecyclerViewBaseAdapter genListViewAdapter() {
                        IntentionOrderAdapter adapter = new IntentionOrderAdapter(QFHouseDetailActivity.this, R.layout.item_intention_order);
                        // Tapping an order closes the sheet and opens its payment page with the
                        // house name and the bill number.
                        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                dissMissIntentionPaymentPopupView();
                                IntentionBillBean bean = (IntentionBillBean) adapter.getItem(position);
                                Map<String, Serializable> parameters = new HashMap<>();
                                parameters.put(ExtraConstant.STRING_KEY, houseBean != null ? houseBean.gardenName + houseBean.buildingName + houseBean.roomNumber : "");
                                parameters.put(ExtraConstant.STRING_KEY1, bean.billNo);
                                SystemUtil.gotoActivity(QFHouseDetailActivity.this, IntentionPayActivity.class, false, parameters);
                            }
                        });
                        return adapter;
                    }

                    // After each load the empty view replaces the list when the adapter holds no
                    // orders, and the list comes back otherwise.
                    @Override
                    protected void onLoadDataComplete(List<IntentionBillBean> newItems) {
                        super.onLoadDataComplete(newItems);
                        List<IntentionBillBean> retList = getmAdapter().getmObjects();
                        if (ArrayUtils.isEmpty(retList)) {
                            llEmptyData.setVisibility(View.VISIBLE);
                            QFHouseDetailActivity.this.smartRefreshLayout.setVisibility(View.GONE);
                        } else {
                            llEmptyData.setVisibility(View.GONE);
                            QFHouseDetailActivity.this.smartRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Both error overloads keep the helper's own handling and add an error log.
                    @Override
                    protected void handleException(Throwable ex) {
                        super.handleException(ex);
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.INTENTION_BILL_QUERY, ex.toString(), ex.getCause() == null ? "" : ex.getCause().toString());
                    }

                    @Override
                    protected void handleException(Throwable ex, boolean showButton) {
                        super.handleException(ex, showButton);
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.INTENTION_BILL_QUERY, ex.toString(), ex.getCause() == null ? "" : ex.getCause().toString());
                    }
                };
            }

            refreshIntentionBillData();
        }
    }


    /**
     * Assumes the sheet exists. fillMore builds it in the same step that adds INTENTIONPAYMENT,
     * the only entry that calls this.
     */
    private void showIntentionPaymentDialog() {
        if (self.isFinishing()) return;
        intentionPaymentPopupView.showBottomView(false, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void dissMissIntentionPaymentPopupView() {
        if (intentionPaymentPopupView != null) intentionPaymentPopupView.dismissBottomView();
    }


    /**
     * Shows the list, clears the adapter and loads from the first page. Needs the sheet views
     * bound by initIntentionPaymentDialog.
     */
    private void refreshIntentionBillData() {
        llEmptyData.setVisibility(View.GONE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }


    /**
     * A PERSON role gets message and call buttons that carry the cell as tag and are handled by
     * onClick's tv_msg and tv_call branches. Any other role gets a view label instead.
     */
    private void setRolePersonContact(ValtaVanTitleViewFix qtv, String roleType, String cell) {
        if (TextUtils.equals(roleType, "PERSON")) {
            qtv.getTvRight().setVisibility(View.GONE);
            qtv.getTvMsg().setVisibility(View.VISIBLE);
            qtv.getTvCall().setVisibility(View.VISIBLE);
            qtv.getTvMsg().setTag(cell);
            qtv.getTvCall().setTag(cell);
            qtv.getTvMsg().setOnClickListener(this);
            qtv.getTvCall().setOnClickListener(this);
        } else {
            qtv.getTvRight().setVisibility(View.VISIBLE);
            qtv.getTvRight().setText("查看");
            qtv.getTvMsg().setVisibility(View.GONE);
            qtv.getTvCall().setVisibility(View.GONE);
        }
    }


    /**
     * Builds the role list for RENT, SALE, RENT_SALE and COMPANY_SALED houses and hides it for any
     * other state, including a missing bean. Each role gets its person and expected ratios. The
     * maintain role needs the maintain switch from lazyBean, and a key person without an id counts
     * as no key person.
     */
    private void fillRolesRecView() {
        String statue = (houseBean == null || houseBean.houseStateDto == null) ? null
                : houseBean.houseStateDto.id;
        if (!ServiceComponentUtil.isHouseStateIn(statue,
                HouseState.RENT, HouseState.SALE, HouseState.RENT_SALE, HouseState.COMPANY_SALED)) {
            ((ViewGroup) rolesRV.getParent()).setVisibility(View.GONE);
            return;
        }
        List<HouseRoleUIBean> list = new ArrayList<>();
        // A house that is both rented and sold lists every role. SALE and COMPANY_SALED drop the
        // rent roles, and RENT keeps only rent receive, rent entrust, key and survey.
        if (HouseComponetUtil.isRentSaleHouse(houseBean)) {//出租又出售
            //专属经纪人 Exclusive
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.EXCLUSIVE, 900, houseBean.exclusivePerson, getExpectedPerformance(TransferResourceRoleEnum.EXCLUSIVE)));
            //维护人 MAINTAIN
            if (lazyBean != null && lazyBean.maintainConfigDto != null && lazyBean.maintainConfigDto.mtSwitch)
                list.add(new HouseRoleUIBean(TransferResourceRoleEnum.MAINTAIN, 800, houseBean.maintainPerson, getExpectedPerformance(TransferResourceRoleEnum.MAINTAIN)));
            //开单人 SALE_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_RECEIVE, 710, houseBean.saleReceive, getExpectedPerformance(TransferResourceRoleEnum.SALE_RECEIVE)));
            //开单人 RENT_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_RECEIVE, 700, houseBean.rentReceive, getExpectedPerformance(TransferResourceRoleEnum.RENT_RECEIVE)));
            //委托人 SALE_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_ENTRUST, 610, houseBean.saleEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.SALE_ENTRUST)));
            //委托人 RENT_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_ENTRUST, 600, houseBean.rentEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.RENT_ENTRUST)));
            //KeyMan
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.KEY, 500, houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.id) ? houseBean.keyPerson : null, getExpectedPerformance(TransferResourceRoleEnum.KEY)));
            //勘察人 SURVEY
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SURVEY, 400, houseBean.surveyPerson, getExpectedPerformance(TransferResourceRoleEnum.SURVEY)));


        } else if (ServiceComponentUtil.isHouseStateIn(statue, HouseState.SALE, HouseState.COMPANY_SALED)) {
            //专属经纪人 Exclusive
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.EXCLUSIVE, 900, houseBean.exclusivePerson, getExpectedPerformance(TransferResourceRoleEnum.EXCLUSIVE)));
            //维护人 MAINTAIN
            if (lazyBean != null && lazyBean.maintainConfigDto != null && lazyBean.maintainConfigDto.mtSwitch)
                list.add(new HouseRoleUIBean(TransferResourceRoleEnum.MAINTAIN, 800, houseBean.maintainPerson, getExpectedPerformance(TransferResourceRoleEnum.MAINTAIN)));
            //开单人 SALE_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_RECEIVE, 710, houseBean.saleReceive, getExpectedPerformance(TransferResourceRoleEnum.SALE_RECEIVE)));
            //委托人 SALE_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SALE_ENTRUST, 610, houseBean.saleEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.SALE_ENTRUST)));
            //KeyMan
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.KEY, 500, houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.id) ? houseBean.keyPerson : null, getExpectedPerformance(TransferResourceRoleEnum.KEY)));
            //勘察人 SURVEY
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SURVEY, 400, houseBean.surveyPerson, getExpectedPerformance(TransferResourceRoleEnum.SURVEY)));
        } else if (HouseComponetUtil.isRentHouse(houseBean, true)) {
            //开单人 RENT_RECEIVE
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_RECEIVE, 700, houseBean.rentReceive, getExpectedPerformance(TransferResourceRoleEnum.RENT_RECEIVE)));
            //委托人 RENT_ENTRUST
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.RENT_ENTRUST, 600, houseBean.rentEnturstPerson, getExpectedPerformance(TransferResourceRoleEnum.RENT_ENTRUST)));
            //KeyMan
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.KEY, 500, houseBean.keyPerson != null && !TextUtils.isEmpty(houseBean.keyPerson.id) ? houseBean.keyPerson : null, getExpectedPerformance(TransferResourceRoleEnum.KEY)));
            //勘察人 SURVEY
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.SURVEY, 400, houseBean.surveyPerson, getExpectedPerformance(TransferResourceRoleEnum.SURVEY)));
        }
        //改价人 BARGAIN 在售房源独有
        if (ServiceComponentUtil.isHouseStateIn(statue, HouseState.SALE, HouseState.RENT_SALE) && houseBean.bargainerCount != null) {
            // The bargain row only applies to SALE and RENT_SALE houses with a bargainerCount, and
            // it wraps the count in a RolePersonBean.
            list.add(new HouseRoleUIBean(TransferResourceRoleEnum.BARGAIN, 300, new HouseDetailBean.RolePersonBean(("改价人"), houseBean.bargainerCount), getExpectedPerformance(TransferResourceRoleEnum.BARGAIN)));
        }
        // Collections.sort uses HouseRoleUIBean's own ordering, so the insertion order above does
        // not decide the display order.
        Collections.sort(list);
        if (list.size() > 0) {
            ((ViewGroup) rolesRV.getParent()).setVisibility(View.VISIBLE);
            ViewUtils.setAutoHeight(this, rolesRV, 1);
            rolesRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getApplication())
                    .size(1).colorResId(R.color.res_color_divider).build());
            // The adapter receives the config, the maintain config and the job range to decide
            // each row's actions, and it reports taps back through IRoleContactListener.
            rolesRV.setAdapter(new QFHouseDetailRoleAdapter(getApplicationContext(), R.layout.house_item_role,
                    list, houseConfig, lazyBean == null ? null : lazyBean.maintainConfigDto, houseBean.jobRange, new IRoleContactListener() {

                @Override
                public void doCall(String tel) {
                    gotoCallPhone(tel);
                }

                @Override
                public void doMsg(String tel) {
                    gotoSendMsg(tel);
                }

                @Override
                public void clickItem(String tag, String clickedTelNum) {
                    // The tag is a role id, and an unknown one ends here. Receive roles open the
                    // receiver's colleague page; the other roles pass the clicked value on as the
                    // action tag, such as viewPerson or a maintain action.
                    TransferResourceRoleEnum enumType = TransferResourceRoleEnum.getEnumById(tag);
                    if (enumType == null) {
                        return;
                    }
                    switch (enumType) {
                        case SALE_RECEIVE:
                        case RENT_RECEIVE:
                            String gotoId = enumType == TransferResourceRoleEnum.SALE_RECEIVE ? (houseBean.saleReceive != null ? houseBean.saleReceive.id : null) : (houseBean.rentReceive != null ? houseBean.rentReceive.id : null);
                            gotoWorkmateDetail(gotoId);
                            break;
                        case MAINTAIN:
                            onMaintainPersonClick(clickedTelNum);
                            break;
                        case KEY:
                            onKeyPersonClick(clickedTelNum);
                            break;
                        case SURVEY:
                            onSueryPersonClick(clickedTelNum);
                            break;
                        case SALE_ENTRUST:
                            onEntrustPersonClick(clickedTelNum, "Sale");
                            break;
                        case RENT_ENTRUST:
                            onEntrustPersonClick(clickedTelNum, "Rent");
                            break;
                        case EXCLUSIVE:
                            onEntrustPersonClick(clickedTelNum, "exclusive");
                            break;
                        case BARGAIN:
                            onBargainPersonClick(clickedTelNum);
                            break;
                    }
                }

                @Override
                public void clickRightButton(String tag, String value) {
                    // The row's right button goes through the same price checks as the menu's
                    // price entry.
                    if (checkModifyPrice()) {
                        agentCanBargain();
                    }
                }
            }));
        } else {
            ((ViewGroup) rolesRV.getParent()).setVisibility(View.GONE);
        }
    }


    /**
     * Returns the sale and rent ratios for a role from rolePerformanceBean. When several entries
     * match, the last one wins; with no data the object keeps its default fields.
     */
    private CommonModelWrapper.ExpectedRolePerformance getExpectedPerformance(TransferResourceRoleEnum role) {
        CommonModelWrapper.ExpectedRolePerformance expectedRolePerformance = new CommonModelWrapper.ExpectedRolePerformance();
        if (rolePerformanceBean != null && !ArrayUtils.isEmpty(rolePerformanceBean.roles)) {
            for (RolePerformanceBean.RolesBean bean : rolePerformanceBean.roles) {
                if (TextUtils.equals(role.name(), bean.role)) {
                    expectedRolePerformance.sale = bean.sale;
                    expectedRolePerformance.rent = bean.rent;
                }
            }
        }
        return expectedRolePerformance;
    }


    /**
     * Reference prices show for SALE or RENT_SALE houses in a guide-price city when either
     * reference value exists, with "--" for the missing one; a unit price of "52000" reads
     * "52000元/㎡". The check price needs a check-price city and a total reference.
     */
    private void fillPriceView(HouseModelWrapper.PriceSpan pd, TextView priceSale, TextView priceRent) {
        if (!TextUtils.isEmpty(houseBeanStatue) && (TextUtils.equals("SALE", houseBeanStatue)
                || TextUtils.equals("RENT_SALE", houseBeanStatue))
                && HouseComponetUtil.isGuidePriceCity(houseCity)
                && (!TextUtils.isEmpty(houseBean.referUnitPrice)
                || !TextUtils.isEmpty(houseBean.referTotalPrice))) {
            findViewById(R.id.ll_reference_price).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reference_unit)).setText(TextUtils.isEmpty(houseBean.referUnitPrice)
                    ? "--" : houseBean.referUnitPrice + "元/㎡");
            ((TextView) findViewById(R.id.tv_reference_total)).setText(TextUtils.isEmpty(houseBean.referTotalPrice)
                    ? "--" : houseBean.referTotalPrice + "万");
        } else {
            findViewById(R.id.ll_reference_price).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(houseBeanStatue) && (TextUtils.equals("SALE", houseBeanStatue)
                || TextUtils.equals("RENT_SALE", houseBeanStatue))
                && HouseComponetUtil.isCheckPriceCity(houseCity)
                && !TextUtils.isEmpty(houseBean.referTotalPrice)) {
            findViewById(R.id.tv_check_price).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_check_price)).setText(new StringBuffer("核验价: ")
                    .append(houseBean.referTotalPrice).append("万"));
        } else {
            findViewById(R.id.tv_check_price).setVisibility(View.GONE);
        }

        // Without spans both price views hide. The sale and rent texts are built at sizes 28 and
        // 12, and the rent text uses the office-or-shop form when the parent property type is
        // BUILDING or SHOP.
        if (null == pd) {
            priceSale.setVisibility(View.GONE);
            priceRent.setVisibility(View.GONE);
        } else {
            CharSequence priceSaleContent = HouseComponetUtil.formatPriceSpan(
                    false,
                    pd.sale,
                    HouseState.SALE.name(),
                    28,
                    12,
                    houseBean.rentTypeDto);
            if (TextUtils.isEmpty(priceSaleContent)) {
                priceSale.setVisibility(View.GONE);
            } else {
                priceSale.setVisibility(View.VISIBLE);
                priceSale.setText(priceSaleContent);
            }

            String parentType = "";
            if (null != houseBean.propertyTypeParentDto) {
                parentType = houseBean.propertyTypeParentDto.id;
            }


            CharSequence priceRentContent = HouseComponetUtil.formatPriceSpan(
                    (PropertyTypeEnum.BUILDING.name().equals(parentType) || PropertyTypeEnum.SHOP.name().equals(parentType)),//就是办公写字楼，或商铺
                    pd.rent,
                    HouseState.RENT.name(),
                    28,
                    12,
                    houseBean.rentTypeDto);
            if (TextUtils.isEmpty(priceRentContent)) {
                priceRent.setVisibility(View.GONE);
            } else {
                priceRent.setVisibility(View.VISIBLE);
                priceRent.setText(priceRentContent);
                if (priceSale.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceRent.getLayoutParams();
                    params.leftMargin = 0;
                    priceSale.setLayoutParams(params);
                }
            }
        }
        ((ViewGroup) priceSale.getParent()).setVisibility(
                (priceSale.getVisibility() == View.GONE && priceRent.getVisibility() == View.GONE)
                        ? View.GONE : View.VISIBLE);
    }


    /**
     * Recreates the three info tabs with new fragments. baseId grows by 100 each time, so the
     * first call gives item ids 100 to 102 and the second 200 to 202. FragmentPagerAdapter finds
     * existing fragments by item id, so the new ids make it use the new instances. The property
     * tab gets copies of the bean's title fields, all null without a bean.
     */
    private void fillHouseComment(boolean loadError) {
        baseId += 100;
        ((ViewGroup) mViewpager.getParent()).setVisibility(View.VISIBLE);
        HouseDetailProperty property = new HouseDetailProperty();
        property.propertyStateDto = (houseBean == null) ? null : houseBean.propertyStateDto;
        property.mortgageArrears = (houseBean == null) ? null : houseBean.mortgageArrears;
        property.mortgagBank = (houseBean == null) ? null : houseBean.mortgagBank;
        property.originalPrice = (houseBean == null) ? null : houseBean.originalPrice;
        property.assessPrice = (houseBean == null) ? null : houseBean.assessPrice;
        property.xYear = (houseBean == null) ? null : houseBean.xYear;
        property.uniqueEstateDto = (houseBean == null) ? null : houseBean.uniqueEstateDto;
        property.livingStatus = (houseBean == null) ? null : houseBean.livingStatus;
        property.livingStatusName = (houseBean == null) ? null : houseBean.livingStatusName;
        property.commonPropertyDto = (houseBean == null) ? null : houseBean.commonPropertyDto;
        property.primaryDegree = (houseBean == null) ? null : houseBean.primaryDegree;
        property.middleDegree = (houseBean == null) ? null : houseBean.middleDegree;
        List<FragmentTitle> fragmentTitles = new ArrayList<>();
        fragmentTitles.add(new FragmentTitle(PropertyFragment.newInstance(property), "产权信息"));
        fragmentTitles.add(new FragmentTitle(EntrustFragment.newInstance(houseBean, houseBeanStatue, houseId, houseCity), "委托信息"));
        fragmentTitles.add(new FragmentTitle(RoomEvaluationFragment.newInstance(houseBean == null ? "" : houseBean.gardenName, houseId), "房评"));
        HouseDetailTabAdapter tabAdapter = new HouseDetailTabAdapter(getSupportFragmentManager(), fragmentTitles);
        // Setting the adapter and tab strip again replaces the old tab set.
        mViewpager.setAdapter(tabAdapter);
        mTabStrip.setViewPager(mViewpager);
        // After an evaluation edit the pager opens at index 2, the comment tab.
        if (modifyEvaluation) {
            modifyEvaluation = false;
            mViewpager.setCurrentItem(2);
        }
    }


    /**
     * Hides the follow block for a null or empty list. Otherwise it shows the block, connects its
     * header to the follow list and shows the records.
     */
    private void fillFollow(List<HouseDetailOtherBean.HouseFollowBean> houseFollowList) {
        if (houseFollowList == null || houseFollowList.size() <= 0) {
            ((ViewGroup) followRV.getParent()).setVisibility(View.GONE);
        } else {
            //最新跟进记录
            ((ViewGroup) followRV.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_follow_lasted).setOnClickListener(this);
            ViewUtils.setAutoHeight(this, followRV, 1);
            followRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getApplication())
                    .size(1).colorResId(R.color.res_color_divider).build());
            followRV.setAdapter(new QFHousDetailFollowAdapter(getApplicationContext(), R.layout.house_item_detail_follow, houseFollowList));
        }
    }


    /**
     * Fills garden figures when present. A null or non-positive ratio or count shows "暂无", so a
     * green ratio of 35 reads "35%" and 0 reads "暂无". The follow, loan and price-change blocks are
     * filled whether or not garden data exist.
     */
    private void fillGardenSummary(HouseDetailOtherBean houseOtherBean) {
        if(houseOtherBean.gardenDto != null){

            findViewById(R.id.tv_view_garden).setOnClickListener(this);
            httPropertyCharge.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.propertyCharge)?"暂无":houseOtherBean.gardenDto.propertyCharge);
            httStopCharge.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.stopCharge)?"暂无":houseOtherBean.gardenDto.stopCharge);
            httUnderGroundStopCharge.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.underGroundStopCharge)?"暂无":houseOtherBean.gardenDto.underGroundStopCharge);
            httGreenRatio.setText((houseOtherBean.gardenDto.greenRatio == null || houseOtherBean.gardenDto.greenRatio.doubleValue() <= 0) ? "暂无" : ( houseOtherBean.gardenDto.greenRatio + "%"));
            httPlotRatio.setText((houseOtherBean.gardenDto.plotRatio == null||houseOtherBean.gardenDto.plotRatio.doubleValue()<=0)?"暂无":(houseOtherBean.gardenDto.plotRatio+"%"));
            httBuildingQuantity.setText((houseOtherBean.gardenDto.buildingQuantity == null||houseOtherBean.gardenDto.buildingQuantity.intValue()<=0)?"暂无":(houseOtherBean.gardenDto.buildingQuantity+"栋"));
            httRoomQuantity.setText((houseOtherBean.gardenDto.roomQuantity == null||houseOtherBean.gardenDto.roomQuantity.intValue()<=0)?"暂无":(houseOtherBean.gardenDto.roomQuantity+"户"));
            httComplete.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.completionDate)?"暂无": houseOtherBean.gardenDto.completionDate);
        }

        fillFollow(houseOtherBean.houseFollowDtoList);

        fillLoanData(houseOtherBean.loanDataDto);

        if(houseOtherBean.changePriceDtoList != null && houseOtherBean.changePriceDtoList.size() > 0 ){
            ((ViewGroup)priceRV.getParent()).setVisibility(View.VISIBLE);


            findViewById(R.id.rl_price_lasted).setOnClickListener(this);

            ViewUtils.setAutoHeight(this, priceRV, 1);

            priceRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getApplication())
                    .size(1)
                    .colorResId(R.color.res_color_divider).build());

            // show at most the two latest price changes
            priceRV.setAdapter(new QFHouseChanagePrceAdapter(getApplicationContext(), R.layout.house_item_change_price,
                    houseOtherBean.changePriceDtoList.size()>2? houseOtherBean.changePriceDtoList.subList(0,2):houseOtherBean.changePriceDtoList));

        }else{
            ((ViewGroup)priceRV.getParent()).setVisibility(View.GONE);
        }
    }


    /**
     * Loan figures apply only to sale houses with loan data; otherwise the block keeps its layout
     * state. The total is loanAmount plus interest, so 200 and 80 give 280 before formatting.
     */
    private void fillLoanData(HouseDetailOtherBean.LoanDataBean loanDataBean) {
        if(!HouseComponetUtil.isSaleHouse(this.houseBean,true) || loanDataBean == null)
            return;

        findViewById(R.id.ll_loan_parent).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_house_loan).setOnClickListener(this);

        ((HorizontalTwoText)findViewById(R.id.httFirstPlay)).setText(MathUtils.removeTrailingZeros(loanDataBean.payMoney)+"万");
        ((HorizontalTwoText)findViewById(R.id.httLoanAmount)).setText(MathUtils.removeTrailingZeros(loanDataBean.loanAmount)+"万");
        ((HorizontalTwoText)findViewById(R.id.httMonthSupply)).setText(MathUtils.removeTrailingZeros(loanDataBean.firstMonthSupply)+"元");
        ((HorizontalTwoText)findViewById(R.id.httInterest)).setText(MathUtils.removeTrailingZeros(loanDataBean.interest)+"万");
        ((HorizontalTwoText)findViewById(R.id.httTotalPlay)).setText(MathUtils.removeTrailingZeros(loanDataBean.loanAmount+loanDataBean.interest)+"万");

        fillPieChart(loanDataBean);
    }


    /**
     * Adds a slice for each positive amount, each with its own colour. When all three are missing
     * or zero, a single grey slice of value 1 keeps an empty ring visible. Slice values are not
     * drawn, and invalidate redraws the chart with the new data.
     */
    private void fillPieChart(HouseDetailOtherBean.LoanDataBean loanDataBean) {
        List<PieEntry> retList = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        boolean hasPayMoney = loanDataBean.payMoney != null && loanDataBean.payMoney > 0;
        boolean hasLoanAmount = loanDataBean.loanAmount != null && loanDataBean.loanAmount > 0;
        boolean hasInterest = loanDataBean.interest != null && loanDataBean.interest > 0;
        if(!hasPayMoney&&!hasLoanAmount&&!hasInterest){
            retList.add(new PieEntry(1));
            colors.add(ContextCompat.getColor(this,R.color.res_color_E5));
        }else{
            if(hasPayMoney){
                retList.add(new PieEntry(loanDataBean.payMoney.floatValue()));
                colors.add(ContextCompat.getColor(this,R.color.res_color_F05A4A));
            }
            if(hasLoanAmount){
                retList.add(new PieEntry(loanDataBean.loanAmount.floatValue()));
                colors.add(ContextCompat.getColor(this,R.color.res_color_FCB836));
            }
            if(hasInterest){
                retList.add(new PieEntry(loanDataBean.interest.floatValue()));
                colors.add(ContextCompat.getColor(this,R.color.res_color_00BB96));
            }
        }
        PieDataSet dataSet = new PieDataSet(retList, "Overall results"); // add entries to dataset
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);

        pieData.setValueFormatter(new PercentFormatter());

        pieChart.setData(pieData);
        pieChart.invalidate(); // refresh
    }


    /**
     * Guard for actions that need a loaded house with an id.
     */
    private boolean checkHouse(){
        return this.houseBean != null && !TextUtils.isEmpty(this.houseBean.id);
    }


    /**
     * Dispatches taps by view id. The favourite branch starts a second if chain, but the ids
     * differ, so at most one branch runs. Share waits for houseConfig; the role list needs both
     * the history and the ratios.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            SystemUtil.goBack(this);
        }else if(v.getId() == R.id.rlMore){
            showMorePopup();
        }else if(v.getId() == R.id.btn_share){

            if(houseConfig == null)
                return;
            showShareHouseView();

        }else if(v.getId() == R.id.ll_checkStatus){
            showCheckingPopup();
        }
        else if(v.getId() == R.id.btnFollow1){
            gotoFollowList();
        }
        else if (v.getId()==R.id.tvNoSurvey){
            goToSuery((String) v.getTag());
        }
        else if (v.getId()==R.id.tvSurveyingProgress){
            onSendRequest("AppointmentDetail");
        }
        if(v.getId() == R.id.btn_fav)
        {
            // The analytics event is the sale one for SALE and the rent one for any other
            // non-empty status; an empty status sends no event.
            if(!TextUtils.isEmpty(mHouseStatue))
            {
                if(TextUtils.equals("SALE",mHouseStatue))
                    UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseDetail_Sale_fav");
                else
                    UmengAnalysisUtil.onEvent(getApplicationContext(),"HouseDetail_Rent_fav");
            }

            switchFav();
        }else if(v.getId() == R.id.ll_garden || v.getId() == R.id.tv_view_garden){
            gotoGarden();
        }else if(v.getId() == R.id.rl_follow_lasted){
            gotoFollowList();
        }else if(v.getId() == R.id.rl_price_lasted){
            Map<String, Serializable> priceParams = new HashMap<>();
            priceParams.put(ExtraConstant.STRING_KEY,houseId);
            SystemUtil.gotoActivity(this, QFChangePriceHistoryActivity.class,false,priceParams);
        }
        else if(v.getId() == R.id.httKeyPass){
            onKeyPersonClick("viewPerson");
        }else if(v.getId() == R.id.qtv_sale_receive){
            gotoWorkmateDetail(this.houseBean.saleReceive !=null?houseBean.saleReceive.id:null);
        }else if(v.getId() == R.id.qtv_rent_receive){
            gotoWorkmateDetail(this.houseBean.rentReceive !=null?houseBean.rentReceive.id:null);
        }else if(v.getId()==R.id.qtv_maintain){
            onMaintainPersonClick((String) v.getTag());
        }else if(v.getId()==R.id.qtv_key){
            onKeyPersonClick((String) v.getTag());
        }else if(v.getId()==R.id.qtv_survey){
            onSueryPersonClick((String) v.getTag());
        }else if(v.getId()==R.id.qtv_sale_entrust_person){
            onEntrustPersonClick((String) v.getTag(),"Sale");
        }else if(v.getId()==R.id.qtv_saleExclusivePersonQtv){
            onEntrustPersonClick((String) v.getTag(),"exclusive");
        }else if(v.getId()==R.id.qtv_rent_entrust_person){
            onEntrustPersonClick((String) v.getTag(),"Rent");
        }else  if(v.getId()==R.id.tv_msg){
            gotoSendMsg((String) v.getTag());
        }else  if(v.getId()==R.id.tv_call){
            gotoCallPhone((String) v.getTag());
        }else if(v.getId() == R.id.tv_house_loan){
            // The mortgage calculator address is read from SharedPreferences under
            // MORTGAGE_CALCULATOR.
            ARouter.getInstance().build("/hybrid/web")
                    .withString(ExtraConstant.STRING_KEY, SharedPreferencesUtils.get("MORTGAGE_CALCULATOR",""))
                    .withString(ExtraConstant.STRING_KEY1, "")
                    .navigation();
        }else if (v.getId() == R.id.llValtavanSale){
            if (null != saleEvaluationInfoBean && !TextUtils.isEmpty(saleEvaluationInfoBean.extraNetAddress)){
                ARouter.getInstance().build("/hybrid/web")
                        .withString(ExtraConstant.STRING_KEY, saleEvaluationInfoBean.extraNetAddress)
                        .withString(ExtraConstant.STRING_KEY1,"")
                        .navigation();
            }

        }else if (v.getId() == R.id.llValtavanRent){
            if (null != rentEvaluationInfoBean && !TextUtils.isEmpty(rentEvaluationInfoBean.extraNetAddress)){
                ARouter.getInstance().build("/hybrid/web")
                        .withString(ExtraConstant.STRING_KEY, rentEvaluationInfoBean.extraNetAddress)
                        .withString(ExtraConstant.STRING_KEY1,"")
                        .navigation();
            }

        }else if (v.getId() == R.id.tv_vip_desc){
            // The tip depends on guaranteeDeposit: a positive value gets the deposit text, and
            // zero or missing gets the other one.
            if (houseBean != null && houseBean.guaranteeDeposit != null && houseBean.guaranteeDeposit > 0){
                ((TextView)mVipPop.findViewById(R.id.tvTips)).setText("签赔VIP：保证金不为0");
            }else {
                ((TextView)mVipPop.findViewById(R.id.tvTips)).setText("非签赔VIP：保证金为0");
            }
            mVipPop.showAtAnchorView(tvVipDesc, 2, 2);
        }else if(v.getId() == R.id.ll_role_rv_parent){
            if(ArrayUtils.isEmpty(roleRecordList) || rolePerformanceBean == null)
                return;
            Map<String,Serializable> parameters = new HashMap<String,Serializable>();
            parameters.put(ExtraConstant.OBJECT_KEY,roleRecordList);
            parameters.put(ExtraConstant.OBJECT_KEY1,rolePerformanceBean);
            SystemUtil.gotoActivity(this, HouseRoleOverrideActivity.class,false,parameters);
        }
    }


    /**
     * Opens the follow records with the house id and room id; nothing happens before the bean
     * loads.
     */
    private void gotoFollowList() {
        if(houseBean!=null){
            Map<String,Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY,houseId);
            params.put(ExtraConstant.STRING_KEY1,houseBean.roomId);
            SystemUtil.gotoActivity(this, QFHouseFollowListActivity.class ,false, params);
        }
    }


    /**
     * Built once at 90 percent of the screen width with a dimmed background, then shown at the
     * check-status row.
     */
    private void showCheckingPopup() {
        if(mCirclePop == null) {
            mCirclePop = EasyPopup.create()
                    .setContentView(this, R.layout.house_popup_checkstatus)
                    .setWidth((int) (ScreenUtils.getScreenWidth() * 0.9))
                    .setAnimationStyle(R.style.res_top_popup_anim)
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.5f)
                    .apply();
        }
        mCirclePop.showAtAnchorView(findViewById(R.id.ll_checkStatus),
                2, 0, 0, 45);
    }


    /**
     * Passes the first banner picture as cover when the list is not empty.
     */
    private void gotoShareList(String houseStatue){
        Map<String,Serializable>   parameters =new HashMap<String,Serializable>();
        parameters.put(ExtraConstant.OBJECT_KEY,houseBean);
        if(!ArrayUtils.isEmpty(allImagesList)){
            parameters.put(ExtraConstant.STRING_KEY,allImagesList.get(0).getImgUrl());
        }
        parameters.put(ExtraConstant.STRING_KEY2,houseStatue);

        SystemUtil.gotoActivity(this, QFHouseShareMutiHouseActivity.class,false,parameters);
    }


    /**
     * Builds the poster data. The status defaults to SALE, and for RENT_SALE the option picked in
     * the share popup decides. Sale posters get the total and unit price; rent posters get the
     * rent and, for offices and shops, a unit price. Area, floor and direction fall back to "--".
     */
    private void gotoSharePoster() {
        Map<String,Serializable>   parameters =new HashMap<String,Serializable>();
        SharePosterBean sharePosterBean = new SharePosterBean();

        if(houseBean != null){
            sharePosterBean.id = houseBean.id;
            sharePosterBean.gardenName = houseBean.gardenName;

            String shareStatueFinal = HouseState.SALE.name();
            if(!TextUtils.isEmpty(shareStatue))
                shareStatueFinal = shareStatue;

            String propertyKind = "";
            if(houseBean.propertyTypeParentDto != null)
                propertyKind = houseBean.propertyTypeParentDto.id;

            if( TextUtils.equals(HouseState.SALE.name(), shareStatueFinal) ||(TextUtils.equals(HouseState.RENT_SALE.name(), shareStatueFinal)&&(TextUtils.equals(shareTitleType,"分享售房")))){
                sharePosterBean.type = "sale";
                HouseModelWrapper.PriceSpan priceSpan = HouseComponetUtil.calcHouseAVGPriceV421(houseBean);
                if(priceSpan != null && priceSpan.sale!=null)
                    sharePosterBean.salePrice = priceSpan.sale.price+"万";

                if(PropertyTypeEnum.BUILDING.name().equals(propertyKind) || PropertyTypeEnum.SHOP.name().equals(propertyKind)){
                    sharePosterBean.unitPrice = AgentUtil.formatHouseAVGPriceBuilding(houseBean,"sale");
                }else{
                    sharePosterBean.unitPrice = AgentUtil.formatHouseAvgSalePrice(houseBean);
                }
            }else if(TextUtils.equals(HouseState.RENT.name(),shareStatueFinal) ||(TextUtils.equals(HouseState.RENT_SALE.name(), shareStatueFinal)&&(TextUtils.equals(shareTitleType,"分享租房")))){
                sharePosterBean.type = "rent";

                sharePosterBean.rentPrice = houseBean.getFormatRentPrice();
                if(PropertyTypeEnum.BUILDING.name().equals(propertyKind) || PropertyTypeEnum.SHOP.name().equals(propertyKind)){
                    sharePosterBean.unitPrice = AgentUtil.formatHouseAVGPriceBuilding(houseBean,"rent");
                }
            }

            if(  PropertyTypeEnum.BUILDING.name().equals(propertyKind) || PropertyTypeEnum.SHOP.name().equals(propertyKind)){
                sharePosterBean.isBuidingOrShop = true;
            }

            sharePosterBean.houseFormat = HouseComponetUtil.getFormatHouseAttachKitchen(houseBean);
            // An area of 0 or less shows "--".
            sharePosterBean.area = houseBean.buildArea.doubleValue() > 0 ? MathUtils.removeTrailingZeros(houseBean.buildArea) + "m²" : "--";
            String floor = HouseComponetUtil.getShareFormatFloor(houseBean);
            sharePosterBean.floor = (TextUtils.isEmpty(floor))?"--":floor;
            sharePosterBean.toward =(houseBean.directionDto == null||TextUtils.isEmpty(houseBean.directionDto.id))?"--": houseBean.directionDto.name;
        }
        parameters.put(ExtraConstant.OBJECT_KEY,sharePosterBean);
        parameters.put(ExtraConstant.OBJECT_KEY1,houseBean);
        parameters.put(ExtraConstant.STRING_KEY,shareStatue);
        parameters.put(ExtraConstant.STRING_KEY1,generateShareTitle());
        parameters.put(ExtraConstant.STRING_KEY2,generateSharePrice());
        SystemUtil.gotoActivity(this, QFHouseSharePicturesActivity.class,false,parameters);
    }



    /**
     * Opens the web share page with the bean and the status.
     */
    private void goToShareHouseActivity(String houseStatue) {
        ARouter.getInstance().build("/hybrid/shareHouse").withSerializable(ExtraConstant.OBJECT_KEY, houseBean)
                .withString(ExtraConstant.STRING_KEY, houseStatue)
                .navigation();
    }



    /**
     * Maps the tag set by setSurveyByLJ to the upload or appointment action.
     */
    private void goToSuery(String tag) {
        if (TextUtils.equals("newImgSurvey", tag)) {
            onUploadPic();
        } else if (TextUtils.equals("cameraSuery", tag)) {
            onSendRequest("Appointment");
        }

    }



    /**
     * 摄影师拍摄预约
     */
    private void onSendRequest(final String uiType) {
        // A new appointment needs at least one owner contact, so the owner list loads first and an
        // empty list stops with a toast. Other scene types, such as AppointmentDetail, open at
        // once without owners.
        if (TextUtils.equals(uiType, "Appointment")) {
            loadCustomer(new IHouseOwnerInterface() {
                @Override
                public void afterQueryCustomer(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> ownerList) {
                    if (ownerList == null || ownerList.size() <= 0) {
                        ToastHelper.ToastLg("没有业主联系方式，请添加后再进行操作!", getApplicationContext());
                        return;
                    }
                    gotoCameramanAppointment(uiType, ownerList);
                }
            });
        } else {
            gotoCameramanAppointment(uiType, null);
        }
    }


    /**
     * Packs session, user, house and survey data as strings into the bundle for the appointment
     * page. It reads houseBean fields directly, so it expects a loaded house.
     */
    private void gotoCameramanAppointment(String sceneType, List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> ownerList) {
        final Bundle bundle = new Bundle();
        bundle.putString("sessionId", ServiceComponentUtil.getSessionId());
        bundle.putString("personId", ServiceComponentUtil.getLoginUserId());
        bundle.putString("sceneType", sceneType);
        bundle.putString("domain", UrlConstant.BROKER_RN_PREFIX);
        bundle.putString("houseName", houseBean.gardenName + "/" + houseBean.buildingName + "/" + houseBean.roomNumber);
        bundle.putString("houseId", houseBean.id);
        bundle.putString("houseType", houseBean.commonPattern);
        bundle.putString("buildArea", houseBean.buildArea + "㎡");
        bundle.putString("gardenId", houseBean.gardenId);
        bundle.putString("cekToken", ServiceComponentUtil.getCekToken());
        bundle.putString("roomCode", houseBean.roomCode);
        // Owners are reduced to simple DTOs and sent as JSON, together with the owner id from
        // getHouseOwnerId.
        if (ownerList != null && ownerList.size() > 0) {
            List<HouseModelWrapper.OwnerSimpleDto> simpleDtos = new ArrayList<>();
            for (HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto extDto : ownerList) {
                simpleDtos.add(new HouseModelWrapper.OwnerSimpleDto(extDto));
            }
            bundle.putString("ownerId", HouseComponetUtil.getHouseOwnerId(ownerList));
            bundle.putString("ownerList", new Gson().toJson(simpleDtos));
        }
        //存在已预约的信息，传给预约信息给rn
        if (houseSurveyConfig != null && !TextUtils.isEmpty(houseSurveyConfig.surveyAppointmentId)) {
            bundle.putString("id", houseSurveyConfig.surveyAppointmentId);
        }
        bundle.putString("vrSurvey", houseBean.vrSurvey ? "YES" : "NO");
        bundle.putString("openVr", (houseSurveyConfig != null && houseSurveyConfig.openVr) ? "YES" : "NO");
        bundle.putString("checked", houseSurveyConfig == null ? "" : houseSurveyConfig.surveyed);
        // Survey ways are joined with "/", so "A", "B" and "C" give "A/B/C"; no ways give "".
        StringBuilder cameramanSurveyWays = new StringBuilder();
        if (houseSurveyConfig != null && !ArrayUtils.isEmpty(houseSurveyConfig.cameramanSurveyWays)) {
            for (int i = 0; i < houseSurveyConfig.cameramanSurveyWays.size(); i++) {
                if (i > 0)
                    cameramanSurveyWays.append("/" + houseSurveyConfig.cameramanSurveyWays.get(i));
                else
                    cameramanSurveyWays.append(houseSurveyConfig.cameramanSurveyWays.get(i));
            }
        }
        bundle.putString("cameramanSurveyWays", cameramanSurveyWays.toString());
        RNSystemUtil.gotoBrokerOldRN(bundle);
    }



    /**
     * 发短信给人员
     */
    private void gotoSendMsg(String cell) {
        // Opens the messaging app for the number through an smsto address; empty numbers are
        // ignored.
        if (TextUtils.isEmpty(cell))
            return;
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + cell));
        startActivity(smsIntent);
    }



    /**
     * 拨打电话
     */
    private void gotoCallPhone(String cell) {
        // ACTION_DIAL only fills the dialer, so the user still places the call.
        if (TextUtils.isEmpty(cell))
            return;
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + cell));
        startActivity(intent);
    }


    /**
     * 同事详情
     */
    private void gotoWorkmateDetail(String personId) {
        // Empty ids are ignored, so roles without a person open nothing.
        if (TextUtils.isEmpty(personId))
            return;

        ARouter.getInstance().build("/core/personDetail")
                .withString(ExtraConstant.STRING_KEY, personId)
                .navigation();
    }


    /**
     * 钥匙详情
     */
    private void goKeyDetail(String personId, String storeName) {
        Intent intent = new Intent(this, QFHouseKeyInfoActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, personId);
        intent.putExtra("storeName", storeName);
        startActivity(intent);
    }



    /**
     * 维护人员操作
     */
    private void onMaintainPersonClick(String tag) {
        // The tag comes from the role adapter and selects view, grab or drop for maintenance.
        if (TextUtils.equals("viewMaintain", tag)) {
            gotoWorkmateDetail(houseBean.maintainPerson == null ? null : houseBean.maintainPerson.id);
        } else if (TextUtils.equals("grainMaintain", tag)) {
            grabMaintainDialog();
        } else if (TextUtils.equals("dropMaintain", tag)) {
            showDropMaintainDialog();
        }
    }



    /**
     * 操作房源钥匙的人员
     */
    private void onKeyPersonClick(String tag) {
        // Only viewPerson does anything. The key detail page gets the key person id and the store
        // name, or nulls without a key person.
        if (TextUtils.equals("viewPerson", tag)) {
            goKeyDetail(houseBean.keyPerson == null ? null : houseBean.keyPerson.id, houseBean.keyPerson == null ? null : houseBean.keyPerson.houseKeyOrgName);
        }
    }



    /**
     * 拍摄人员操作
     */
    private void onSueryPersonClick(String tag) {
        if (TextUtils.equals("viewPerson", tag)) {
            gotoWorkmateDetail(houseBean.surveyPerson == null ? null : houseBean.surveyPerson.id);
        }
    }



    /**
     * 房源委托人员
     */
    private void onEntrustPersonClick(String tag, String type) {
        // The type picks the sale, rent or exclusive person. A missing person gives "", which
        // gotoWorkmateDetail ignores.
        if (!checkHouse())
            return;
        if (TextUtils.equals("viewPerson", tag)) {
            String id = "";
            if (TextUtils.equals(type, "Sale")) {
                id = houseBean.saleEnturstPerson != null ? houseBean.saleEnturstPerson.id : "";
            } else if (TextUtils.equals(type, "Rent")) {
                id = houseBean.rentEnturstPerson != null ? houseBean.rentEnturstPerson.id : "";
            } else if (TextUtils.equals(type, "exclusive")) {
                id = houseBean.exclusivePerson != null ? houseBean.exclusivePerson.id : "";
            }
            gotoWorkmateDetail(houseBean == null ? null : id);
        }
    }



    /**
     * 房源议价人操作
     */
    private void onBargainPersonClick(String tag) {
        // With at least one bargainer the tap lists them. Otherwise, if price editing is allowed,
        // it starts the price change checks.
        if (houseBean != null && houseBean.bargainerCount != null && houseBean.bargainerCount > 0) {
            HashMap<String, Serializable> params = new HashMap<String, Serializable>();
            params.put(ExtraConstant.STRING_KEY, houseId);
            params.put(ExtraConstant.STRING_KEY1, houseBean != null ? String.valueOf(houseBean.bargainerCount) : null);

            SystemUtil.gotoActivity(this, BargainPersonActivity.class, false, params);
        } else if (houseConfig != null && !TextUtils.isEmpty(houseConfig.showSalePriceEditBtn) &&
                TextUtils.equals("YES", houseConfig.showSalePriceEditBtn)) {
            if (checkModifyPrice())
                agentCanBargain();
        }
    }


    /**
     * 跳转委托和改委编辑接口
     */
    private void gotoEntrustActivity(String editHouseStatue) {
        // Opens the paper entrust page with the status and the bean.
        HashMap<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, editHouseStatue);
        params.put(ExtraConstant.HOUSE_DETAIL, houseBean);

        SystemUtil.gotoActivity(this, QFHouseEntrustActivity.class, false, params);
    }


    /**
     * 添加删除关注
     */
    private void switchFav() {

        // Adding sends houseId and roomId; removing sends houseIds with the one id. State and icon
        // flip only when the server returns true. A network error leaves isFavor unchanged, and
        // the toast names the action that failed.
        String url = isFavor ? UrlConstant.HOUSE_DETAIL_FAV_DEL : UrlConstant.HOUSE_DETAIL_FAV_ADD;

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        if (!isFavor) {
            builder.addQueryParameter("houseId", houseBean.id);
            builder.addQueryParameter("roomId", houseBean.roomId);
        } else {
            builder.addQueryParameter("houseIds", houseBean.id);
        }

        builder.build().getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
        }, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> response) {
                if (response != null && response.isSucceed() && response.result) {
                    isFavor = !isFavor;
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
                    ToastHelper.ToastSht(isFavor ? "关注成功" : "取消关注成功", getApplicationContext());
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(isFavor ? "取消失败" : "关注失败", getApplicationContext());
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", url, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    /**
     * 抢维护操作
     */
    private void grabMaintainDialog() {
        // The dialog is built once and reused. Confirm closes it and asks the server to make the
        // user the maintainer.
        if (grabMaintainDialog == null) {
            grabMaintainDialog = new Dialog(this, R.style.res_common_dialog);
            grabMaintainDialog.setCanceledOnTouchOutside(true);
            grabMaintainDialog.setContentView(R.layout.res_single_center_confirm);
            ((TextView) grabMaintainDialog.findViewById(R.id.tv_content)).setText("是否成为维护人?");
            ((TextView) grabMaintainDialog.findViewById(R.id.tv_cancel)).setText("否");
            ((TextView) grabMaintainDialog.findViewById(R.id.tv_confirm)).setText("是");

            final TextView tvCancel = (TextView) grabMaintainDialog.findViewById(R.id.tv_cancel);
            final TextView tvOk = (TextView) grabMaintainDialog.findViewById(R.id.tv_confirm);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grabMaintainDialog.dismiss();
                    doGrabMaintain();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grabMaintainDialog.dismiss();
                }
            });
        }

        if (!grabMaintainDialog.isShowing())
            grabMaintainDialog.show();

    }


    /**
     * 抢维护请求
     */
    public void doGrabMaintain() {
        // Posts houseId as JSON. Success reloads everything so the maintain row shows the new
        // person; failure shows the server message.
        if (!checkHouse())
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("houseId", houseBean.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.HOUSE_DETAIL_MAINTAIN_GRAB)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                if (response.isSucceed()) {
                    loadAllRequest();
                } else {
                    ToastHelper.ToastSht(response.message, getApplicationContext());
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_MAINTAIN_GRAB, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }



    /**
     * 放弃维护
     */
    private void dropMaintain(String content) {
        // Posts the house id and the reason; success reloads the page.
        if (!checkHouse())
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("houseId", houseBean.id);
            jsonObject.put("cancelDescription", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.HOUSE_DETAIL_MAINTAIN_CANCEL)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                if (response.isSucceed()) {
                    loadAllRequest();
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_MAINTAIN_CANCEL, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    /**
     * The dialog is built once, but its listeners are set and the text is cleared on every call,
     * so an earlier reason is not shown again.
     */
    protected void showDropMaintainDialog() {
        if (dropMaintainDialog == null) {
            dropMaintainDialog = new Dialog(this, R.style.res_common_dialog);
            dropMaintainDialog.setCancelable(false);
            dropMaintainDialog.setCanceledOnTouchOutside(false);
            //加载弹窗显示界面
            dropMaintainDialog.setContentView(R.layout.house_dialog_drop_maintain);
        }
        //返回按钮关闭弹窗
        dropMaintainDialog.findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropMaintainDialog.cancel();
            }
        });
        final EditText etAppealContent = ((EditText) dropMaintainDialog.findViewById(R.id.et_appeal_content));
        etAppealContent.setText("");
        //确认按钮
        dropMaintainDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason stops here. Otherwise the keyboard is hidden before the dialog
                // closes and the request starts.
                if (TextUtils.isEmpty(etAppealContent.getText().toString().trim())) {
                    ToastHelper.ToastLg("请输入放弃维护原因", getApplicationContext());
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                dropMaintainDialog.cancel();
                dropMaintain(etAppealContent.getText().toString().trim());
            }
        });

        if (!dropMaintainDialog.isShowing()) {
            dropMaintainDialog.show();
        }
    }



    /**
     * 小区详情
     */
    private void gotoGarden() {
        // Opens the garden page with the bean's garden id.
        if (!checkHouse())
            return;
        Intent intent = new Intent(this, QFGardenDetailActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, houseBean.gardenId);
        startActivity(intent);
    }



    /**
     * 电话验证
     */
    private void dialVerfiy() {
        // Looks up contacts for the call button with houseId and the config's permission, or ""
        // without a config. The reply chooses the owner popup, or the role popup for houses
        // outside the user's rights. An empty list in either case gives a toast, and a reply with
        // neither flag does nothing.
        if (!checkHouse())
            return;

        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_OWNER)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("permission", houseConfig != null && !TextUtils.isEmpty(houseConfig.permission) ? houseConfig.permission : "")
                .build().getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
            @Override
            public void onResponse(ReturnResult<HouseModelWrapper.HouseDetailOwnerDto> response) {
                if (null == response) {
                    ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    return;
                }
                if (response.isSucceed()) {
                    if (null == response.result) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                        return;
                    }
                    if (response.result.showOwnerList != null && response.result.showOwnerList) {
                        if (response.result.owners != null && response.result.owners.size() > 0) {
                            showOwnerPopup(response.result.owners, response.result.overTimeLimit, response.result.matchTransferInvalidLimit, response.result.showViewOwnerPhoneBtn);
                        } else {
                            ToastHelper.ToastSht("没有业主联系方式，请添加后再进行操作", getApplicationContext());
                        }
                    } else if (response.result.showRolePersonInfoList != null && response.result.showRolePersonInfoList) {
                        if (response.result.rolePersonInfoList != null && response.result.rolePersonInfoList.size() > 0) {
                            showRoleListPopup(response.result.rolePersonInfoList);
                        } else {
                            ToastHelper.ToastSht("此为权限外房源，你可以联系权限内经纪人寻求合作!", getApplicationContext());
                        }
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_OWNER, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    /**
     * Builds the contact hint from both receivers. Two STORE or COMPANY receivers give a fixed
     * text, two PERSON receivers list both names and phones, and one platform receiver lists the
     * other receiver's contact. Any case matching none of these, such as one PERSON receiver and
     * no other, returns "".
     */
    private String getCallTips() {
        boolean isSalePerson = houseBean.saleReceive != null && TextUtils.equals(houseBean.saleReceive.receiveType, "PERSON");
        boolean isSalePlatform = houseBean.saleReceive != null && (TextUtils.equals(houseBean.saleReceive.receiveType, "STORE") || TextUtils.equals(houseBean.saleReceive.receiveType, "COMPANY"));
        boolean isRentPerson = houseBean.rentReceive != null && TextUtils.equals(houseBean.rentReceive.receiveType, "PERSON");
        boolean isRentPlatform = houseBean.rentReceive != null && (TextUtils.equals(houseBean.rentReceive.receiveType, "STORE") || TextUtils.equals(houseBean.rentReceive.receiveType, "COMPANY"));
        if (isSalePlatform && isRentPlatform) {
            return "权限外房源无法查看，请联系相关角色人";
        } else if (isSalePerson && isRentPerson) {
            return getString(R.string.house_call_tips2, houseBean.saleReceive.name, houseBean.saleReceive.mobile, houseBean.rentReceive.name, houseBean.rentReceive.mobile);
        } else if (isSalePlatform || isRentPlatform) {
            return isSalePlatform ? getString(R.string.house_call_tips3, houseBean.rentReceive.name, houseBean.rentReceive.mobile) : getString(R.string.house_call_tips3, houseBean.saleReceive.name, houseBean.saleReceive.mobile);
        }
        return "";
    }


    /**
     * Queries owners and answers the callback exactly once: with the list when it has entries,
     * otherwise with null. For a house outside permission where the user has the receive role, an
     * empty list also shows a toast.
     */
    private void loadCustomer(final IHouseOwnerInterface houseOwner) {
        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_OWNER)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("permission", houseConfig != null && !TextUtils.isEmpty(houseConfig.permission) ? houseConfig.permission : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.HouseDetailOwnerDto> result) {
                        if (result.isSucceed()) {
                            if (result.result != null && result.result.owners != null && result.result.owners.size() > 0) {
                                houseOwner.afterQueryCustomer(result.result.owners);
                            } else {
                                if (houseConfig != null && TextUtils.equals(houseConfig.permission, "NO") && TextUtils.equals(houseConfig.receiveRole, "YES")) {
                                    ToastHelper.ToastSht("该房源是权限外房源，您未添加业主信息", getApplicationContext());
                                }
                                houseOwner.afterQueryCustomer(null);
                            }
                        } else {
                            result.showError();
                            houseOwner.afterQueryCustomer(null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        houseOwner.afterQueryCustomer(null);
                        ErrorLogUtil.SaveErrorLog(QFHouseDetailActivity.class.getSimpleName(), UrlConstant.HOUSE_DETAIL_OWNER, anError.toString(),
                                anError.getCause() != null ? anError.getCause().toString() : "");

                    }
                });

    }


    /**
     * Sets shareStatue: the intent status when given, else the bean's status, but only when that
     * is RENT or SALE. With an intent status the share starts at once; a RENT_SALE bean first asks
     * sale or rent; any other state without a status does nothing.
     */
    private void showShareHouseView() {
        if (!checkHouse()) {
            return;
        }
        if (TextUtils.isEmpty(mHouseStatue)) {
            if (HouseState.RENT.name().equals(houseBeanStatue) || HouseState.SALE.name().equals(houseBeanStatue)) {
                shareStatue = houseBeanStatue;
            }
        } else {
            shareStatue = mHouseStatue;
        }

        if (!TextUtils.isEmpty(mHouseStatue)) {
            toPosterOrshareHouse();
        } else {
            if (TextUtils.equals(HouseState.RENT_SALE.name(), houseBeanStatue)) {
                showShareBottomPopup(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.SHARESALE, BottomPopupBizEnum.SHARERENT)));
            } else if (!TextUtils.isEmpty(shareStatue)) {
                toPosterOrshareHouse();
            }
        }
    }


    /**
     * Sharing waits for the picture data, because the sheet's poster options depend on it.
     */
    private void toPosterOrshareHouse() {
        if (images == null) {
            return;
        }
        showShareView();
    }


    /**
     * Opens the long-picture page with images, bean, title, price and type. The type rule matches
     * gotoSharePoster, with SALE as the default status.
     */
    private void gotoShareLongPicActivity() {
        Map<String, Serializable> param = new HashMap<>();
        param.put(ExtraConstant.OBJECT_KEY, images);
        param.put(ExtraConstant.OBJECT_KEY1, houseBean);
        param.put(ExtraConstant.STRING_KEY, shareStatue);
        param.put(ExtraConstant.STRING_KEY1, generateShareTitle());
        param.put(ExtraConstant.STRING_KEY2, generateSharePrice());
        param.put(ExtraConstant.STRING_KEY3, houseBean.id);

        String houseState = HouseState.SALE.name();
        if (!TextUtils.isEmpty(shareStatue)) {
            houseState = shareStatue;
        }
        if (TextUtils.equals(HouseState.SALE.name(), houseState) ||
                TextUtils.equals(HouseState.RENT_SALE.name(), houseState) && TextUtils.equals(shareTitleType, "分享售房")) {
            param.put(ExtraConstant.STRING_KEY4, "sale");
        } else if (TextUtils.equals(HouseState.RENT.name(), houseState) ||
                TextUtils.equals(HouseState.RENT_SALE.name(), houseState) && TextUtils.equals(shareTitleType, "分享租房")) {
            param.put(ExtraConstant.STRING_KEY4, "rent");
        }
        SystemUtil.gotoActivity(this, QFHouseShareLongPictureActivity.class, false, param);
    }


    /**
     * Opens the link page with both statuses, the share id and the prepared texts.
     */
    private void gotoShareLinkActivity() {
        Map<String, Serializable> param = new HashMap<>();
        param.put(ExtraConstant.STRING_KEY, mHouseStatue);
        param.put(ExtraConstant.STRING_KEY1, houseId);
        param.put(ExtraConstant.STRING_KEY2, shareStatue);
        param.put(ExtraConstant.STRING_KEY3, dealShareId);
        param.put(ExtraConstant.STRING_KEY4, generateShareTitle());
        param.put(ExtraConstant.STRING_KEY5, generateSharePrice());
        param.put(ExtraConstant.OBJECT_KEY, images);
        param.put(ExtraConstant.OBJECT_KEY1, houseBean);
        SystemUtil.gotoActivity(this, QFShareLinkActivity.class, false, param);
    }


    /**
     * 分享标题
     */
    private String generateShareTitle() {
        // Prefers the title of a comment author whose comment type matches the share status.
        // Otherwise it builds garden, rooms, area and a suffix: for SALE the year and
        // unique-property text, or the decoration for data houses or when that text is empty; for
        // other statuses the rental method. "G", 3, 2, area 89.5 and decoration "D" give "G 3室2厅
        // 89.5㎡ D".
        String shareTitle = "";
        if (houseComment != null && !ArrayUtils.isEmpty(houseComment.houseRoomCommentDtos)) {
            for (EvaluationInfoBean bean : houseComment.houseRoomCommentDtos) {
                if ((TextUtils.equals(shareStatue, HouseState.SALE.name()) && TextUtils.equals("SALE", bean.bizType))
                        || (TextUtils.equals(shareStatue, HouseState.RENT.name()) && TextUtils.equals("RENT", bean.bizType))) {
                    if (bean.person != null && !TextUtils.isEmpty(bean.person.title)) {
                        shareTitle = bean.person.title;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(shareTitle)) {
            if (TextUtils.equals(shareStatue, HouseState.SALE.name())) {
                boolean isDataHouse = HouseComponetUtil.isDataHouse(houseBean);
                String year5uniqueSB = HouseComponetUtil.foramtProperty5YearUnique(houseBean.xYear, houseBean.uniqueEstateDto == null ? "" : houseBean.uniqueEstateDto.id);
                if (isDataHouse || TextUtils.isEmpty(year5uniqueSB)) {
                    shareTitle = houseBean.gardenName + " " + houseBean.bedRoom + "室" +
                            houseBean.livingRoom + "厅 " + houseBean.buildArea + "㎡ " +
                            (houseBean.decorationDto != null ? houseBean.decorationDto.name : "");
                } else {
                    shareTitle = houseBean.gardenName + " " + houseBean.bedRoom + "室" +
                            houseBean.livingRoom + "厅 " + houseBean.buildArea + "㎡ " +
                            year5uniqueSB;
                }
            } else {
                shareTitle = houseBean.gardenName + " " + houseBean.bedRoom + "室" +
                        houseBean.livingRoom + "厅 " + houseBean.buildArea + "㎡ " +
                        (houseBean.rentalMethodDto != null && !TextUtils.isEmpty(houseBean.rentalMethodDto.name) ?
                                houseBean.rentalMethodDto.name : "");
            }
        }
        return shareTitle;
    }


    /**
     * 分享的价格描述
     */
    private String generateSharePrice() {
        // For a sale in a guide-price city with a reference total, the text is the city's prefix
        // plus that total in 万. Otherwise it is a plain price: price 300 gives "价格：300万", and rent
        // 2500 gives "价格：2500元/月".
        if (HouseState.SALE.name().equals(shareStatue) && houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) && HouseComponetUtil.isGuidePriceCity(houseCity)) {
            if (!TextUtils.isEmpty(houseBean.referTotalPrice)) {
                return HouseComponetUtil.buildSharePriceDesc(houseBean.cityDto.id, true) + houseBean.referTotalPrice + "万";
            } else {
                return "价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月");
            }
        } else {
            return "价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月");
        }
    }


    /**
     * 显示分享界面
     */
    private void showShareView() {
        // The sheet is built once, and the poster, long-picture and house cart buttons are decided
        // at that first build, so later data changes do not alter them. Each share button closes
        // the sheet, records shareMode and shareWay, logs statistics and calls getShareId, which
        // drives the rest.
        if (shareView == null) {
            shareView = new BottomView(this,
                    R.style.common_easy_dialog, R.layout.house_view_house_detail_share);
            if (showShareViewType()) {
                shareView.getView().findViewById(R.id.btn_share_poster).setVisibility(View.VISIBLE);// 分享海报
                shareView.getView().findViewById(R.id.btn_share_long_picture).setVisibility(View.VISIBLE);
            } else {
                shareView.getView().findViewById(R.id.btn_share_poster).setVisibility(View.GONE);
                shareView.getView().findViewById(R.id.btn_share_long_picture).setVisibility(View.GONE);
            }

            if (houseConfig != null && houseConfig.isShowHouseCartBtn()) {
                shareView.getView().findViewById(R.id.ll_join_house_car).setVisibility(View.VISIBLE);
            } else {
                shareView.getView().findViewById(R.id.ll_join_house_car).setVisibility(View.GONE);
            }

            shareView.getView().findViewById(R.id.btn_share_copy_link).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
                    shareMode = ShareTypeEnum.LINK_SHARE.name();
                    shareWay = ShareWayEnum.COPYURL.name();
                    if (!TextUtils.isEmpty(mHouseStatue)) {
                        if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Copy_link");
                        } else {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Copy_link");
                        }
                    }
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_LINK.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                    getShareId();
                }
            });
            // 微信
            shareView.getView().findViewById(R.id.btn_share_weixin).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
                    if (!TextUtils.isEmpty(mHouseStatue)) {
                        if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Weixin");
                        } else {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Weixin");
                        }
                    }
                    // The friend and moments options need the WeChat app, checked by its package
                    // name.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        shareMode = ShareTypeEnum.MICRO_PROGRAM.name();
                        shareWay = ShareWayEnum.WEIXIN.name();
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        getShareId();
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }
            });
            // 微信朋友圈
            shareView.getView().findViewById(R.id.btn_share_weixin_circle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
                    if (!TextUtils.isEmpty(mHouseStatue)) {
                        if (TextUtils.equals(HouseState.SALE.name(), mHouseStatue)) {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Sale_Share_Weixin_Circle");
                        } else {
                            UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseDetail_Rent_Share_Weixin_Circle");
                        }
                    }
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        shareMode = ShareTypeEnum.LINK_SHARE.name();
                        shareWay = ShareWayEnum.WEIXINCIRCLE.name();
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_MOMENTS.name(), HouseShareNewTypeEnum.LINK_SHARE.name());
                        getShareId();
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }
            });
            // 取消
            shareView.getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMisssShareView();
                }
            });
            //一键分享海报
            shareView.getView().findViewById(R.id.btn_share_poster).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.POSTER_SHARE.name());
                    dissMisssShareView();
                    gotoSharePoster();
                }
            });
            //一键分享长图海报
            shareView.getView().findViewById(R.id.btn_share_long_picture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.LONG_PICTURE_SHARE.name());
                    dissMisssShareView();
                    gotoShareLongPicActivity();
                }
            });

            // The house cart entry closes the sheet inside gotoJoinHouseCar.
            shareView.getView().findViewById(R.id.ll_join_house_car).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoJoinHouseCar();
                }
            });
        }
        shareView.showBottomView(false);
    }



    /**
     * 复制房源信息
     */
    private void copyContent() {
        // Clipboard text is the share title, the price line, and the broker's name and phone, on
        // separate lines. It reads the login user twice and expects one to exist.
        String content = generateShareTitle() + "\n" +
                "价格：" + (HouseState.SALE.name().equals(shareStatue) ? houseBean.price + "万" : houseBean.rent + "元/月") + "\n" + ServiceComponentUtil.getLoginUser().name + " " + ServiceComponentUtil.getLoginUser().phone;
        AgentUtil.copyText(content, self);
        ToastHelper.ToastSht("房源信息已复制，快去粘贴吧！", self);
    }


    /**
     * 分享房源,需要先获取dealShareId再拿dealShareId获取房源分享相关数据
     */
    private void getShareId() {

        // First step of every share: fetches a share id for houseId and the status. All three
        // share buttons set shareMode to MICRO_PROGRAM or LINK_SHARE, so in their flows the poster
        // step always runs before the share info request.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.SHARE_DEAL_SHAREID) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("houseStatus", shareStatue);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        dealShareId = result.result;
                        if (!TextUtils.isEmpty(dealShareId)) {
                            if (ShareTypeEnum.MICRO_PROGRAM.name().equals(shareMode) ||
                                    ShareTypeEnum.LINK_SHARE.name().equals(shareMode)) {
                                //微信海报分享和网页端都要获取海报数据
                                getSharePosterInfo();
                            } else {
                                getShareInfoByDealId();
                            }
                        }
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.SHARE_DEAL_SHAREID, ex.toString(),
                        ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }


    /**
     * 获取微信海报信息
     */
    private void getSharePosterInfo() {
        // Loads the poster picture for the share id. On success it stores it and moves on to the
        // share info; otherwise it closes the dialog and shows the message.
        QFBaseOkhttpRequest<SharePosterBean> request = new QFBaseOkhttpRequest<SharePosterBean>(this, UrlConstant.SHARE_GET_POSTER_IMAGES) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", dealShareId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterBean> result) {
                canceRequestDialog();
                if (result.isSucceed() && result != null && result.result != null) {
                    posterBean = result.result;
                    getShareInfoByDealId();
                } else {
                    ToastHelper.ToastSht(result.message, QFHouseDetailActivity.this);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        UrlConstant.SHARE_GET_POSTER_IMAGES, ex.toString(),
                        ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }



    /**
     * 获取房源信息用于分享
     */
    private void getShareInfoByDealId() {
        // Loads share info by share id and mode. Friend and moments shares then request the
        // mini-program code; copy-link copies the page address.
        showRequestDialog("加载中...");
        QFBaseOkhttpRequest<SharePosterInfo> request = new QFBaseOkhttpRequest<SharePosterInfo>(this, UrlConstant.SHARE_GET_SHARE_INFO) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SharePosterInfo>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", dealShareId + "");
                params.put("type", shareMode);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<SharePosterInfo> result) {
                canceRequestDialog();
                if (result.isSucceed() && null != result.result) {
                    sharePosterInfo = result.result;
                    if (shareWay.equals(ShareWayEnum.WEIXIN.name()) ||
                            shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                        requestCreateRoomVXcode(result.result);
                    } else if (shareWay.equals(ShareWayEnum.COPYURL.name())) {
                        toShareCopyLink();
                    }
                } else {
                    ToastHelper.ToastSht(result.message, QFHouseDetailActivity.this);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.SHARE_GET_SHARE_INFO, ex.toString(),
                        ex.getCause() != null ? ex.getCause().toString() : "");
            }
        };
        request.execute();
    }


    /**
     * @param info
     * 生成微信分享通道
     */
    private void requestCreateRoomVXcode(SharePosterInfo info) {
        // Builds the code request from the share info, mode and status. The dialog opens only when
        // the base dialog exists and is hidden, so the chain does not stack a second one.
        ShareRoomVXcodeFrom from = new ShareRoomVXcodeFrom();
        from.shareId = info.shareId;
        from.roomId = info.houseNumberId;
        from.shareMode = shareMode;
        from.personId = info.personId;
        from.city = info.cityEnum;
        from.bizType = shareStatue;
        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }
        AndroidNetworking.post("https://openapi.agency.example/openapi/marketing/createRoomVXcode")
                .addApplicationJsonBody(from)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ShareRoomVXcode>>(){}, new ParsedRequestListener<ReturnResult<ShareRoomVXcode>>() {
            @Override
            public void onResponse(ReturnResult<ShareRoomVXcode> response) {
                canceRequestDialog();
                // On success the path is stored, the house text is copied to the clipboard first,
                // and then the chosen share starts.
                if (response.isSucceed() && response.result != null) {
                    ShareRoomVXcode result = response.result;
                    roomVXpath = result.roomVXpath;
                    copyContent();
                    if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                        toShareWeiXin();
                    } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                        toShareWeixinCircle();
                    }
                } else {
                    ToastHelper.ToastSht(response.message, QFHouseDetailActivity.this);
                }
            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",
                        "https://openapi.agency.example/openapi/marketing/createRoomVXcode",
                        anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    /**
     * 调用微信分享
     */
    private void toShareWeiXin() {
        // The mini-program share gets the page address, the poster picture, the same message for
        // both text values and the code path. The listener keeps showWeiXinTipDialog true only
        // while a share is in progress.
        umShareHelper.shareMicroProgram(getShareUrl(),
                posterBean != null ? posterBean.picture : "", genCircleMsg(), genCircleMsg(),
                roomVXpath, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showRequestDialog("启动微信中,请稍后...");
                        showWeiXinTipDialog = true;
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showWeiXinTipDialog = false;
                        canceRequestDialog();

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showWeiXinTipDialog = false;
                        canceRequestDialog();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showWeiXinTipDialog = false;
                        canceRequestDialog();

                    }
                });
    }


    /**
     * Moments get a web share with title, content, page address and picture.
     */
    private void toShareWeixinCircle() {
        umShareHelper.shareToWeb(getShareTitle(), getShareContent(),
                getShareUrl(), getShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
    }



    /**
     * Copies only the share page address, which is "" when the share info is missing.
     */
    private void toShareCopyLink() {
        AgentUtil.copyText(getShareUrl(), self);
        ToastHelper.ToastSht("房源信息已复制，快去粘贴吧！", self);
    }


    /**
     * 分享标题的取值
     */
    private String getShareTitle() {
        // The title joins garden, price and area with two spaces, for example "G  300万  89.5m²". A
        // sale in SHENZHEN or a check-price city with a reference total uses the reference price
        // instead.
        String price = AgentUtil.formatHousePrice(houseBean, HouseState.getEnumById(shareStatue), shareStatue);
        if (HouseState.SALE.name().equals(shareStatue) && houseBean.cityDto != null &&
                !TextUtils.isEmpty(houseBean.cityDto.id) &&
                (TextUtils.equals("SHENZHEN", houseBean.cityDto.id) ||
                        HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))
                && !TextUtils.isEmpty(houseBean.referTotalPrice)) {
            price = "售参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万";
        }
        List<String> retList = new ArrayList<>();
        retList.add(houseBean.gardenName);
        retList.add(price);
        retList.add(houseBean.buildArea + "m²");
        return TextUtils.join("  ", retList);
    }


    /**
     * 分享内容的取值
     */
    private String getShareContent() {
        // Apartments use the layout text without balcony, and other types use the property type
        // text; propertyTypeDto is expected to be present.
        if (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeDto.id)) {
            return houseBean.getFormatHouseNoBalcony();
        } else {
            return houseBean.getFormatPropertyType();
        }
    }


    /**
     * 分享链接的取值
     */
    private String getShareUrl() {
        // Needs share info with a city and a share status, otherwise returns "". The address puts
        // the lower-case city, status and house number id in the path, picks the source by sale or
        // rent, and adds the broker phone, share id and LINK_SHARE mode; city SHENZHEN with status
        // SALE gives a path starting "shenzhen/sale".
        return (sharePosterInfo != null && !TextUtils.isEmpty(sharePosterInfo.cityEnum) && !TextUtils.isEmpty(shareStatue)) ?
                String.format("https://m.agency.example/%1$s/%2$s/%3$s?source=%4$s&brokerPhone=%5$s&shareId=%6$s&shareMode=%7$s",
                        sharePosterInfo.cityEnum.toLowerCase(), shareStatue.toLowerCase(), sharePosterInfo.houseNumberId,
                        HouseState.SALE.name().equals(shareStatue) ? "ershoufang" : "zufang",
                        sharePosterInfo.cell, sharePosterInfo.shareId, ShareTypeEnum.LINK_SHARE.name()) :
                "";
    }


    /**
     * 分享图片的取值
     */
    private String getShareImg() {
        // Falls back to the bundled default picture, through the drawable scheme, when there is no
        // poster picture.
        String shareImage = (posterBean != null) ? posterBean.picture : "";
        return TextUtils.isEmpty(shareImage) ? Scheme.DRAWABLE.wrap(R.drawable.res_qf_default + "") :
                shareImage;
    }


    /**
     * 微信分享内容的拼装
     */
    private String genCircleMsg() {
        // Message for the friend share: garden, area, decoration if hardcover, layout, price and
        // broker phone. Rent uses the rent text. Sale uses the reference total in SHENZHEN or
        // check-price cities when present, else the sale price. A zero area is left out, but its
        // comma stays.
        StringBuilder sb = new StringBuilder();
        sb.append(houseBean.gardenName);
        sb.append("优质房源，");
        sb.append(houseBean.buildArea.doubleValue() > 0 ? (MathUtils.removeTrailingZeros(houseBean.buildArea) + "m²") : "");
        sb.append("，");
        if (houseBean.decorationDto != null && TextUtils.equals(houseBean.decorationDto.id, DecorationEnum.HARDCOVER.name())) {
            sb.append(DecorationEnum.HARDCOVER.getName());
            sb.append("，");
        }
        sb.append(HouseComponetUtil.getFormatHouseAttachKitchen(houseBean));
        sb.append("，");
        if (HouseState.RENT.name().equals(shareStatue)) {
            sb.append("租" + houseBean.getFormatRentPrice());
        } else {
            if (houseBean.cityDto != null && !TextUtils.isEmpty(houseBean.cityDto.id) &&
                    (TextUtils.equals("SHENZHEN", houseBean.cityDto.id) ||
                            HouseComponetUtil.isCheckPriceCity(houseBean.cityDto.id))) {
                if (!TextUtils.isEmpty(houseBean.referTotalPrice)) {
                    sb.append("售参考价" + MathUtils.removeDecimals(houseBean.referTotalPrice) + "万");
                } else {
                    sb.append("售" + houseBean.getFormatSalePrice());
                }
            } else {
                sb.append("售" + houseBean.getFormatSalePrice());
            }
        }
        LoginUser user = ServiceComponentUtil.getLoginUser();
        if (user != null) {
            sb.append("，");
            sb.append("可立即看房，看房请联系");
            sb.append(user.phone);
        }
        return sb.toString();
    }


    /**
     * Closes the share sheet and opens the house cart page with the id and status.
     */
    private void gotoJoinHouseCar() {
        dissMisssShareView();
        ARouter.getInstance()
                .build("/customer/joinHouseCar")
                .withString(ExtraConstant.STRING_KEY, houseId)
                .withString(ExtraConstant.STRING_KEY1, houseBeanStatue)
                .navigation();
    }


    /**
     * 销毁分享底部弹框
     */
    private void dissMisssShareView() {
        if (shareView != null) {
            shareView.dismissBottomView();
        }
    }


    /**
     * 判断是否显示了分享当前户型图和当前房源图
     *
     * @return true : 显示了  ;false:没有显示
     */
    private boolean showShareViewType() {
        // Without a survey, any layout or interior picture is enough; with a survey, at least one
        // picture must be marked surveyImage. A surveyed house whose two interior pictures both
        // lack the mark, and which has no layouts, returns false.
        if (houseBean == null || images == null)
            return false;
        String hasSurvey = houseSurveyConfig == null ? "" : houseSurveyConfig.surveyed;
        if (!"YES".equals(hasSurvey)) {
            return !ArrayUtils.isEmpty(images.layoutImageDtoList) ||
                    !ArrayUtils.isEmpty(images.interiorPictureDtoList);
        } else {
            if (!ArrayUtils.isEmpty(images.interiorPictureDtoList)) {
                for (HouseModelWrapper.HouseImageDto image : images.interiorPictureDtoList) {
                    if (image.surveyImage) {
                        return true;
                    }
                }
            }
            if (!ArrayUtils.isEmpty(images.layoutImageDtoList)) {
                for (HouseModelWrapper.HouseImageDto image : images.layoutImageDtoList) {
                    if (image.surveyImage) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * @param list
     * 展示分享选择弹框
     */
    private void showShareBottomPopup(List<? extends IDisplay> list) {
        // bizPopup is shared with showBizPopup. Only the call that creates it sets the select
        // listener, and later calls only swap the list, so picks go to whichever listener was
        // attached first.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4F)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            // The pick sets the title type to the option's display name and the
                            // status to SALE or RENT, then continues the share.
                            if (value instanceof BottomPopupBizEnum) {
                                shareTitleType = value.getDisplayName();
                                shareStatue = (value == BottomPopupBizEnum.SHARESALE ? HouseState.SALE : HouseState.RENT).name();
                                toPosterOrshareHouse();
                            }
                        }
                    })
                    .apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(bottomBtnView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 初始化弹窗
     */
    private void initMorePopup(List<HDetialMoreOperationEnum> data) {
        // Uses this activity as the select listener, so picks arrive in onSelect.
        if (mMorePopup == null) {
            mMorePopup = HouseDetailMorePopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4F)
                    .setOnSelectListener(this).apply();
        }
        mMorePopup.setDataList(data);
    }


    /**
     * 显示弹窗
     */
    private void showMorePopup() {
        // Shows nothing until fillMore has built the popup.
        if (mMorePopup != null) {
            mMorePopup.showAtLocation(bottomBtnView, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Rows for the role contact popup: name, phone and role name.
     */
    class RoleAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.RolePersonInfo> {
        public RoleAdapter(Context context, int itemLayoutId, List<HouseModelWrapper.RolePersonInfo> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.RolePersonInfo item = getItem(position);
            holder.setText(R.id.tvName, item.name);
            holder.setText(R.id.tvPhone, item.mobilePhone);
            holder.setText(R.id.tv_role, item.roleName);
        }
    }


    //业主电话弹窗
    private void showOwnerPopup(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> list, boolean overTimeLimit, boolean matchTransferInvalidLimit, boolean showViewOwnerPhoneBtn) {
        // Built once. The validity, overtime, transfer and view-phone flags given at creation stay
        // for later calls, which only swap the owner list.
        if (isFinishing() || houseBean == null) {
            return;
        }
        if (ownerPopup == null) {
            ownerPopup = HouseDetailOwnerPopup.create(this, houseBean.isYouXiao(), overTimeLimit, houseBean.isCompanySaled(), matchTransferInvalidLimit, showViewOwnerPhoneBtn)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new HouseDetailOwnerPopup.OnSelectListener() {
                        @Override
                        public void onSelect(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value) {

                        }

                        @Override
                        public void onCheck(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, ImageView ivCall, TextView tvPhone) {
                            getOwnerPhone(value, ivCheck, ivCall, tvPhone);
                        }

                        @Override
                        public void onCall(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, String callPhone) {
                            // For a valid house, a masked number (one containing "*") or an empty
                            // one goes through the call platform, and a full number opens the dial
                            // choice. For other houses, a revealed real phone is called directly;
                            // otherwise the platform is used.
                            if (houseBean.isYouXiao()) {
                                if (TextUtils.isEmpty(callPhone) || callPhone.contains("*")) {
                                    checkPrevCall(value.id);
                                } else {
                                    if (ownerPopup != null) {
                                        ownerPopup.dismiss();
                                    }
                                    showDialPopupView(callPhone, value.id);
                                }
                            } else {
                                if (!TextUtils.isEmpty(value.realPhone)) {
                                    TelephoneUtil.call(QFHouseDetailActivity.this, value.realPhone);
                                } else {
                                    checkPrevCall(value.id);
                                }
                            }
                        }
                    }).apply();
        }
        ownerPopup.setDataList(list);
        ownerPopup.showAtLocation(bottomBtnView,
                Gravity.BOTTOM, 0, 0);
    }


    //查看房东真实电话
    private void getOwnerPhone(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, ImageView ivCall, TextView tvPhone) {
        // Fetches the full number and keeps it on the owner object so onCall can use it, then
        // switches the row's icons; the call icon's tag becomes 1.
        AndroidNetworking.get(UrlConstant.GET_OWNER_PHONE)
                .addQueryParameter("value", value.id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            if (!TextUtils.isEmpty(result.result)) {
                                value.realPhone = result.result;
                                tvPhone.setText(value.realPhone);
                                ivCheck.setImageResource(R.drawable.house_check_phone_gray);
                                ivCall.setImageResource(R.drawable.house_call_yellow);
                                ivCall.setTag(1);
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.GET_OWNER_PHONE, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");

                    }
                });
    }


    //选择拨号方式
    private void showDialPopupView(String callPhone, String dialOwnerId) {
        // Two choices: call the number from this phone, or use the platform dial for the owner id.
        // -2 is WRAP_CONTENT, used for the sheet height.
        dialCallPhone = callPhone;
        dialTargetOwnerId = dialOwnerId;
        if (dialPopupView == null) {
            dialPopupView = new BottomView(QFHouseDetailActivity.this, R.style.common_BottomViewTheme_Defalut, R.layout.res_dialog_customer_dial);
            Button btnCall = (Button) dialPopupView.getView().findViewById(R.id.btn_call);
            Button btnMessage = (Button) dialPopupView.getView()
                    .findViewById(R.id.btn_message);
            Button btnCaccel = (Button) dialPopupView.getView().findViewById(R.id.btn_cancel);
            btnCall.setText("本机拨打");
            btnMessage.setText("系统拨号");
            btnCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                    TelephoneUtil.call(QFHouseDetailActivity.this, dialCallPhone);
                }
            });
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                    checkPrevCall(dialTargetOwnerId);
                }
            });
            btnCaccel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                }
            });
        }
        if (!isFinishing()) {
            dialPopupView.showBottomView(false, -2);
        }
    }


    private void dissMissDialPopupView() {
        if (dialPopupView != null)
            dialPopupView.dismissBottomView();
    }


    /**
     * Built once. initViews runs at build time with the first list, so the tip and the rows come
     * from that first call. Tapping a row dials its mobile number and closes the popup.
     */
    private void showRoleListPopup(List<HouseModelWrapper.RolePersonInfo> list) {
        if (rolesPopup == null) {
            rolesPopup =
                    EasyPopup.create().setContentView(this, R.layout.house_dial_role_popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            .setAnimationStyle(R.style.res_more_popwin_animation)
                            .setFocusAndOutsideEnable(true)
                            .setBackgroundDimEnable(true)
                            .setDimValue(0.5f)
                            .setOnViewListener(new EasyPopup.OnViewListener() {
                                @Override
                                public void initViews(View view, EasyPopup popup) {
                                    TextView tvDes = (TextView) view.findViewById(R.id.tv_desc);
                                    tvDes.setText(getString(R.string.house_call_tips_o2o, list.get(0).roleClassName));
                                    RecyclerView mRecyclerView = (RecyclerView) view
                                            .findViewById(R.id.recycler_view);
                                    RoleAdapter adapter =
                                            new RoleAdapter(QFHouseDetailActivity.this.getApplicationContext(), R.layout.house_item_dial_role, list);
                                    RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getApplicationContext()).size(1)
                                            .colorResId(R.color.res_color_divider)
                                            .build();
                                    mRecyclerView.addItemDecoration(itemDecoration);
                                    mRecyclerView
                                            .setLayoutManager(new LinearLayoutManager(QFHouseDetailActivity.this));
                                    mRecyclerView.setAdapter(adapter);
                                    adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                            HouseModelWrapper.RolePersonInfo item = (HouseModelWrapper.RolePersonInfo) adapter.getItem(position);
                                            DialPlatformHelper.callPhone(QFHouseDetailActivity.this, item.mobilePhone, null);
                                            rolesPopup.dismiss();
                                        }
                                    });
                                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            rolesPopup.dismiss();
                                        }
                                    });
                                }
                            }).apply();
        }
        rolesPopup.showAtLocation(bottomBtnView,
                Gravity.BOTTOM, 0, 0);
    }


    //发布房源
    private void showRealseValtaVan() {
        // Picks the publish status. SALE and RENT are checked right away, RENT_SALE asks first,
        // and anything else shows the not-allowed dialog.
        String houseSate = "";
        if (houseBean.houseStateDto != null && houseBean.houseStateDto.id != null) {
            houseSate = houseBean.houseStateDto.id;
        }
        if (TextUtils.equals(houseSate, HouseState.SALE.name())) {
            loadRealseValtaVan(HouseState.SALE.name());
        } else if (TextUtils.equals(houseSate, HouseState.RENT.name())) {
            loadRealseValtaVan(HouseState.RENT.name());
        } else if (TextUtils.equals(houseSate, HouseState.RENT_SALE.name())) {
            showBizPopup(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.SALE, BottomPopupBizEnum.RENT)));
        } else {
            showPublishedDialog("当前状态不允许发房");
        }
    }


    //委托录入
    private void showEntrust() {
        // Offers only the entrust types the menu allows, in the order electronic sale, electronic
        // rent, paper sale, paper rent. With none allowed, nothing shows.
        if (houseEntrustMenu != null && (houseEntrustMenu.rentElectronic || houseEntrustMenu.saleElectronic ||
                houseEntrustMenu.rentPaper || houseEntrustMenu.salePaper)) {
            List<EntrustPopupBizEnum> menuList = new ArrayList<>();
            if (houseEntrustMenu.saleElectronic) {
                menuList.add(EntrustPopupBizEnum.ELECTRONICENTRUSTSALE);
            }
            if (houseEntrustMenu.rentElectronic) {
                menuList.add(EntrustPopupBizEnum.ELECTRONICENTRUSTRENT);
            }
            if (houseEntrustMenu.salePaper) {
                menuList.add(EntrustPopupBizEnum.ENTRUSTSALE);
            }
            if (houseEntrustMenu.rentPaper) {
                menuList.add(EntrustPopupBizEnum.ENTRUSTRENT);
            }
            showEntrustPopup(menuList);
        }
    }


    //显示委托菜单
    private void showEntrustPopup(List<EntrustPopupBizEnum> list) {
        // Built once and shown at the bottom of ll_content.
        if (entrustPopup == null) {
            entrustPopup = HouseEntrustBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new HouseEntrustBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(EntrustPopupBizEnum value) {
                            if (value instanceof EntrustPopupBizEnum) {
                                gotoEntrust(value);
                            }
                        }
                    }).apply();
        }
        entrustPopup.setDataList(list);
        entrustPopup.showAtLocation(findViewById(R.id.ll_content),
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * Asks the server whether the chosen entrust type may start, sending a fixed entrustButton
     * value per option. If it may, electronic types open the web entrust page for the house city
     * and paper types open the entrust form.
     */
    private void gotoEntrust(EntrustPopupBizEnum entrustPopupBizEnum) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this,
                UrlConstant.CHECK_APP_ENTRUST) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                // The entrustButton value comes from the option that was picked.
                if (entrustPopupBizEnum == EntrustPopupBizEnum.ELECTRONICENTRUSTSALE) {
                    params.put("entrustButton", "ELECTRONIC_ADD_SALE");
                }
                if (entrustPopupBizEnum == EntrustPopupBizEnum.ELECTRONICENTRUSTRENT) {
                    params.put("entrustButton", "ELECTRONIC_ADD_RENT");
                }
                if (entrustPopupBizEnum == EntrustPopupBizEnum.ENTRUSTSALE) {
                    params.put("entrustButton", "PAPER_COMPLETE_SALE");
                }
                if (entrustPopupBizEnum == EntrustPopupBizEnum.ENTRUSTRENT) {
                    params.put("entrustButton", "PAPER_COMPLETE_RENT");
                }
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                String defaultCity = "";
                String brokerCity = "";
                // brokerCity stays "" without a login user, but the electronic branches read
                // loginUser.id, so they expect one.
                if (loginUser != null) {
                    brokerCity = loginUser.cuCity;
                }
                // Nothing happens when the check fails or returns false.
                if (data.isSucceed() && data.result) {
                    if (entrustPopupBizEnum == EntrustPopupBizEnum.ELECTRONICENTRUSTSALE) {
                        ARouter.getInstance()
                                .build("/hybrid/entrustweb")
                                .withString(ExtraConstant.STRING_KEY, String.format(UrlConstant.entrustUrl, !TextUtils
                                        .isEmpty(houseCity) ? houseCity.toLowerCase() : defaultCity))
                                .withString(ExtraConstant.STRING_KEY2, HouseState.SALE.name())
                                .withString("accountId", loginUser.id)
                                .withString("houseId", houseId)
                                .withString("brokerCity", brokerCity)
                                .navigation();
                    } else if (entrustPopupBizEnum == EntrustPopupBizEnum.ELECTRONICENTRUSTRENT) {
                        ARouter.getInstance()
                                .build("/hybrid/entrustweb")
                                .withString(ExtraConstant.STRING_KEY, String.format(UrlConstant.entrustUrl, !TextUtils
                                        .isEmpty(houseCity) ? houseCity.toLowerCase() : defaultCity))
                                .withString(ExtraConstant.STRING_KEY2, HouseState.RENT.name())
                                .withString("accountId", loginUser.id)
                                .withString("houseId", houseId)
                                .withString("brokerCity", brokerCity)
                                .navigation();
                    } else if (entrustPopupBizEnum == EntrustPopupBizEnum.ENTRUSTSALE) {
                        gotoEntrustActivity("SALE");
                    } else if (entrustPopupBizEnum == EntrustPopupBizEnum.ENTRUSTRENT) {
                        gotoEntrustActivity("RENT");
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.CHECK_APP_ENTRUST, ex.toString(), ex.getCause() != null ? ex.getCause().toString() : "");

            }
        };
        request.execute();
    }


    /**
     * Used for publishing. It shares bizPopup with showShareBottomPopup, and only the creating
     * call sets the listener.
     */
    private void showBizPopup(List<? extends IDisplay> list) {
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                loadRealseValtaVan(((BottomPopupBizEnum) value).name());
                            }
                        }
                    }).apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(bottomBtnView,
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * Checks whether the house may be published for the status. A C0000 reply with success opens
     * the publish page. PUBLISHED and IMAGE_DELETED reasons each get their own dialog, and any
     * other reason shows its description or a data error.
     */
    private void loadRealseValtaVan(String houseStatus) {
        AndroidNetworking.get(UrlConstant.PUBLISH_ENABLED)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("houseStatus", houseStatus)
                .addQueryParameter("source", "APP")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.PublishVaildResult>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.PublishVaildResult>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.PublishVaildResult> result) {
                        if (TextUtils.equals(result.status, "C0000")) {
                            if (result.result != null) {
                                if (result.result.success) {
                                    Intent intent = new Intent(QFHouseDetailActivity.this, QFPublishHouseActivity.class);
                                    intent.putExtra("houseId", houseId);
                                    intent.putExtra("houseStatus", houseStatus);
                                    intent.putExtra("fromReason","房源详情");
                                    startActivity(intent);
                                } else {
                                    if (TextUtils.equals(result.result.reasonCode, "PUBLISHED")) {
                                        showPublishedDialog("房源已被抢先发布");
                                    } else if (TextUtils.equals(result.result.reasonCode, "IMAGE_DELETED")) {
                                        showImageDeleteDialog();
                                    } else {
                                        showPublishedDialog(TextUtils.isEmpty(result.result.desc) ? getString(R.string.common_data_exception) : result.result.desc);
                                    }
                                }
                            } else {
                                result.showError();
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.PUBLISH_ENABLED, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");

                    }
                });
    }


    /**
     * 发布反馈显示提醒窗口
     */
    private void showPublishedDialog(String errMsg) {
        // Single-button failure dialog that only its button closes.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog easyDialog = builder
                .view(R.layout.house_dialog_publish).setCancelable(false).cancelTouchout(false).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView) easyDialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView) easyDialog.findView(R.id.tv_title)).setText("发布失败");
        easyDialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) easyDialog.findView(R.id.tv_tip)).setText(errMsg);
        ((TextView) easyDialog.findView(R.id.tv_left)).setText("确定");
        easyDialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
            }
        });
        easyDialog.findView(R.id.tv_right).setVisibility(View.GONE);
        easyDialog.show();
    }


    /**
     * 发布失败
     * 图片被删除了
     */
    private void showImageDeleteDialog() {

        // Same failure layout as showPublishedDialog with a fixed image-deleted text; it is built
        // without the non-cancelable settings.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog easyDialog = builder
                .view(R.layout.house_dialog_publish).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView) easyDialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView) easyDialog.findView(R.id.tv_title)).setText("发布失败");
        easyDialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) easyDialog.findView(R.id.tv_tip)).setText("房源图片被删除，不满足发房要求");
        ((TextView) easyDialog.findView(R.id.tv_left)).setText("确定");
        easyDialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
            }
        });
        easyDialog.findView(R.id.tv_right).setVisibility(View.GONE);
        easyDialog.show();
    }


    /**
     * An empty list shows the default picture and hides the banner. Otherwise the banner shows and
     * autoplay starts.
     */
    private void showBanner() {
        if (allImagesList == null || allImagesList.isEmpty()) {
            adDefaultImg.setVisibility(View.VISIBLE);
            xBanner.setVisibility(View.GONE);
            return;
        } else {
            adDefaultImg.setVisibility(View.GONE);
            xBanner.setVisibility(View.VISIBLE);
            xBanner.startAutoPlay();
        }
    }


    /**
     * Every platform call goes through doCallPlatform.
     */
    private void checkPrevCall(String dialOwnerId) {
        doCallPlatform(dialOwnerId);
    }


    /**
     * Asks the dial platform to connect this house and owner. Success opens the dial page with the
     * returned value. The other callbacks dial a given number, or the second number when two are
     * given.
     */
    private void doCallPlatform(final String dialOwnerId) {
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", dialOwnerId);
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_HOUSE.name());
        jsonParms.put("businessId", houseId);
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.HouseDetail,
                jsonParms, new DialPlatformHelper.DialListener() {
                    @Override
                    public void sucess(Object obj) {
                        DialPlatformHelper.gotoDial(QFHouseDetailActivity.this, jsonParms,
                                DialPlatformHelper.DialTypeEnum.HouseDetail, (String) obj);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastHelper.ToastSht(msg, getApplicationContext());
                    }

                    @Override
                    public void dialPhone(String phone) {
                        DialPlatformHelper.callPhone(QFHouseDetailActivity.this, phone, null);
                    }

                    @Override
                    public void beelinePhone(String phone1, String phone2) {
                        DialPlatformHelper.callPhone(QFHouseDetailActivity.this, phone2, null);
                    }
                });
    }


    /**
     * Handles more-menu picks.
     */
    @Override
    public void onSelect(HDetialMoreOperationEnum type) {
        switch (type) {
            case UPLOAD: /*房源上传*/
                onUploadPic();
                break;
            case TURNINVAILD: /*转无效*/
                // Change-to-invalid refuses when a request of the same kind is pending or the user
                // is the receiver. For SALE and RENT the matching side counts; for other states it
                // refuses only when both requests are pending or the user is both receivers.
                if (houseBean != null && houseBean.houseStateDto != null) {
                    if ("SALE".equals(houseBean.houseStateDto.id)) {
                        if (houseConfig != null && houseConfig.saleIsApply) {
                            ToastHelper.ToastLg("已有相同类型的核销申请", this.getApplicationContext());
                            return;
                        }
                        if (houseBean.saleReceive != null && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.saleReceive.id)) {
                            ToastHelper.ToastLg("无法申请自己的房源", this.getApplicationContext());
                            return;
                        }
                    } else if ("RENT".equals(houseBean.houseStateDto.id)) {
                        if (houseConfig != null && houseConfig.rentIsApply) {
                            ToastHelper.ToastLg("已有相同类型的核销申请", this.getApplicationContext());
                            return;
                        }
                        if (houseBean.rentReceive != null && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.rentReceive.id)) {
                            ToastHelper.ToastLg("无法申请自己的房源", this.getApplicationContext());
                            return;
                        }
                    } else {
                        if (houseConfig != null && houseConfig.rentIsApply && houseConfig.saleIsApply) {
                            ToastHelper.ToastLg("已有相同类型的核销申请", this.getApplicationContext());
                            return;
                        }
                        if (houseBean.rentReceive != null && houseBean.saleReceive != null
                                && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.rentReceive.id)
                                && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.saleReceive.id)) {
                            ToastHelper.ToastLg("无法申请自己的房源", this.getApplicationContext());
                            return;
                        }
                    }
                    Map<String, Serializable> params = new HashMap<>();
                    params.put(ExtraConstant.OBJECT_KEY, houseBean);
                    SystemUtil.gotoActivity(this, QFHouseInvalidApplyOrAuditActivity.class, false, params);
                }
                break;
            case CHANGEPERSON: /*改拓客人*/
                if (houseBean != null && houseBean.houseStateDto != null) {
                    if ("SALE".equals(houseBean.houseStateDto.id)) {
                        gotoChangeHouseApplyActivity(ChangeUselessEnum.EIDT_DEVELOPER.name(),
                                ChangeUselessEnum.EDIT_SELL_DEVELOPER.name(), houseBean.houseStateDto.id, houseBean.saleReceive);
                    } else if ("RENT".equals(houseBean.houseStateDto.id)) {
                        gotoChangeHouseApplyActivity(ChangeUselessEnum.EIDT_DEVELOPER.name(),
                                ChangeUselessEnum.EIDT_RENT_DEVELOPER.name(), houseBean.houseStateDto.id, houseBean.rentReceive);
                    } else {
                        // For other states the user picks a sale or rent receiver change, and the
                        // matching receiver is passed on.
                        final ArrayList<CommonModelWrapper.CommonModel> models = new ArrayList<>();
                        models.add(new CommonModelWrapper.CommonModel(ChangeUselessEnum.EDIT_SELL_DEVELOPER.name(), "改售拓房人"));
                        models.add(new CommonModelWrapper.CommonModel(ChangeUselessEnum.EIDT_RENT_DEVELOPER.name(), "改租拓房人"));
                        WheelPickerSingleDialogFragment.newInstance(models, "").setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                            @Override
                            public void OnPickerClick(IDisplay data) {
                                CommonModelWrapper.CommonModel common = (CommonModelWrapper.CommonModel) data;
                                gotoChangeHouseApplyActivity(ChangeUselessEnum.EIDT_DEVELOPER.name(),
                                        common.id, houseBean.houseStateDto.id,
                                        ChangeUselessEnum.EDIT_SELL_DEVELOPER.name().equals(common.id) ? houseBean.saleReceive : houseBean.rentReceive);
                            }
                        }).show(getSupportFragmentManager(), "tag");
                    }
                }
                break;
            case COMPLAIN: /*申诉*/
                Map<String, Serializable> parameters = new HashMap<>();
                parameters.put(ExtraConstant.OBJECT_KEY, houseBean);
                parameters.put(ExtraConstant.STRING_KEY, mHouseStatue);
                SystemUtil.gotoActivity(this, QFHouseComplainReportActivity.class, false, parameters);
                break;
            // Entry and edit share one page. The boolean tells entry from edit, and edit also
            // passes keyHistoryId.
            case KEYENTRY: /*录入*/
                ARouter.getInstance()
                        .build("/tools/QFToolsKeyEntryEdit")
                        .withString(ExtraConstant.STRING_KEY, houseId)
                        .withString(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.roomId : "")
                        .withString(ExtraConstant.STRING_KEY2, houseBeanStatue)
                        .withString(ExtraConstant.STRING_KEY3, houseBean != null
                                ? houseBean.gardenName + " " + houseBean.buildingName + " " + houseBean.roomNumber : "")
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, true).navigation();
                break;
            case KEYMODIFY: /*修改*/
                ARouter.getInstance()
                        .build("/tools/QFToolsKeyEntryEdit")
                        .withString(ExtraConstant.STRING_KEY, houseId)
                        .withString(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.roomId : "")
                        .withString(ExtraConstant.STRING_KEY2, houseBeanStatue)
                        .withString(ExtraConstant.STRING_KEY3, houseBean != null
                                ? houseBean.gardenName + " " + houseBean.buildingName + " " + houseBean.roomNumber : "")
                        .withString(ExtraConstant.STRING_KEY4, houseBean != null && houseBean.keyPerson != null
                                ? houseBean.keyPerson.keyHistoryId : "")
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, false).navigation();
                break;
            case KEYDELETE: /*删除*/
                showKeyDeleteDialog();
                break;
            case APPOINTMENT: /*预约*/
                onSendRequest("Appointment");
                break;
            case ENTRUST: /*自委托*/
                // A fast second tap is ignored, so two popups do not open.
                if (ClickFilter.isFastDoubleClick()) return;
                showEntrust();
                break;
            case LEASE: /*租客预定*/
                loadLeasePre();
                break;
            case INTENTIONPAYMENT: /*意向金录入*/
                showIntentionPaymentDialog();
                break;
            case MODIFYPRICE: /*改价*/
            {
                if (checkModifyPrice())
                    agentCanBargain();

                break;
            }
            case MODIFYPRICELOG: /*议价提醒*/
            {
                // houseConfig is non-null here, because fillMore lists this entry only when a
                // config is present.
                if (houseConfig.isExistsMaintainPerson())
                    showModifyPriceDialog();
                else
                    ToastHelper.ToastLg("当前盘缺少维护人~", this);
                break;
            }
            case LOCK:
                showLockDialog();
                break;
            case UNLOCK:
                unLockHouse();
                break;
        }
    }


    /**
     * The remark may be empty; tapping OK sends it as it is.
     */
    public void showModifyPriceDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.house_modify_price_dialog)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.9))
                .build();
        final BLEditText etRemark = (BLEditText) dialog.findView(R.id.etRemark);
        dialog.findView(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyPriceLog(etRemark.getText().toString());
            }
        });
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Posts the remark. A true result shows a sent toast, and network errors are ignored.
     */
    private void modifyPriceLog(String remark) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("houseId", houseId);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            MyLogger.getLogger().error(e);
        }
        AndroidNetworking.post(UrlConstant.HOUSE_DETAIL_MODIFY_PRICE_LOG)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        if (response.isSucceed()) {
                            if (response.result)
                                ToastHelper.ToastSht("发送成功", getApplicationContext());
                        } else {
                            response.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }


    /**
     * Special houses can never change price. Houses with an exclusive person allow it only for
     * that role or a manager.
     */
    private boolean checkModifyPrice() {
        if (isSpec) {
            ToastHelper.ToastLg("特殊盘不可议价", this);
            return false;
        }
        if (houseConfig != null && houseConfig.isExistsExclusivePerson()) {
            if (!houseConfig.isExclusiveRoleOrManager()) {
                ToastHelper.ToastLg("VIP盘源限定VIP角色人修改售价", this);
                return false;
            }
        }
        return true;
    }


    /**
     * Server check before the price page opens; a failed check shows the server message.
     */
    private void agentCanBargain() {
        AndroidNetworking.get(UrlConstant.AGENT_CAN_BARGAIN)
                .addQueryParameter("houseId", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        if (response.isSucceed()) {
                            gotoModifyPrice();
                        } else {
                            ToastHelper.ToastSht(response.message, SaasApplicationContext.application);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }


    /**
     * Confirm deletes the key.
     */
    private void showKeyDeleteDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("您确定要删除钥匙吗？");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteKey();
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Sends the key deletion as a JSON body with no query values. Fields are "" without a bean or
     * state, and storeId comes from the login user. Success shows a toast and reloads.
     */
    private void deleteKey() {
        QFBaseOkhttpRequest<String> courrentRequest =
                new QFBaseOkhttpRequest<String>(this, UrlConstant.CALLBACK_KEY) {
                    @Override
                    public Type getParseType() {
                        return new TypeToken<ReturnResult<String>>() {
                        }.getType();
                    }

                    @Override
                    protected String getUpJson() {
                        Map<String, Object> jsonParams = new HashMap<>();
                        LoginUser loginUser = ServiceComponentUtil.getLoginUser();

                        jsonParams.put("houseState",
                                houseBean != null && houseBean.houseStateDto != null
                                        ? houseBean.houseStateDto.id
                                        : "");
                        jsonParams.put("id",
                                houseBean != null && houseBean.houseStateDto != null
                                        ? houseBean.keyPerson.houseKeyId
                                        : "");
                        jsonParams.put("keyNumber",
                                houseBean != null && houseBean.houseStateDto != null
                                        ? houseBean.keyPerson.keyNumber
                                        : "");
                        jsonParams.put("storeId", loginUser != null ? loginUser.storeId : "");
                        return new Gson().toJson(jsonParams);
                    }

                    @Override
                    public Map<String, String> getParams() {
                        return null;
                    }

                    @Override
                    protected void onNormalResult(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            ToastHelper.ToastLg("钥匙删除操作成功", QFHouseDetailActivity.this);
                            loadAllRequest();
                        }
                    }

                    @Override
                    protected void handleException(Throwable ex) {
                        super.handleException(ex);
                        ErrorLogUtil.SaveErrorLog(
                                "QFHouseDetailActivity",
                                UrlConstant.CALLBACK_KEY,
                                ex.toString(),
                                ex.getCause() != null ? ex.getCause().toString() : "");
                    }
                };
        courrentRequest.execute();
    }
  //FragmentPagerAdapter刷新使用

    /**
     * 检查是否需要签约
     */
    private void loadLeasePre() {

        // A C0000 reply with data opens the lease flow; anything else shows the server error.
        AndroidNetworking.get(UrlConstant.LEASE_GET_PRE_INFO)
                .addQueryParameter("houseId", houseId)
                .build().getAsParsed(new TypeToken<ReturnResult<ContractPreVo>>() {
        }, new ParsedRequestListener<ReturnResult<ContractPreVo>>() {
            @Override
            public void onResponse(ReturnResult<ContractPreVo> response) {
                if (TextUtils.equals(response.status, "C0000")) {
                    if (response.result != null) {
                        toLeaseIndexActivity(response.result);
                    } else {
                        response.showError();
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.LEASE_GET_PRE_INFO, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    /**
     * 跳转修改价格界面
     */
    private void gotoModifyPrice() {
        // Opens the price page with the room id, update time and current price; missing bean
        // fields are passed as null.
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, houseId);
        params.put(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.roomId : null);
        params.put(ExtraConstant.STRING_KEY2, houseBean != null ? houseBean.updatedAt : null);
        params.put(ExtraConstant.STRING_KEY3, houseBean != null ? String.valueOf(houseBean.price) : null);
        SystemUtil.gotoActivity(this, ModifyPriceActivity.class, false, params);
    }


    /**
     * True only for apartment, lodging house, living building and villa types.
     */
    private boolean validEntrust() {
        if (houseBean != null && houseBean.propertyTypeDto != null && (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeDto.id) || PropertyTypeEnum.LODGINGHOUSE.name().equals(houseBean.propertyTypeDto.id) || PropertyTypeEnum.LIVINGBUILDING.name().equals(houseBean.propertyTypeDto.id) || PropertyTypeEnum.VILLA.name().equals(houseBean.propertyTypeDto.id))) {
            return true;
        }
        return false;
    }


    /**
     * The chained assignment writes houseId into both objects. The display name joins garden,
     * building, unit and room without spaces, skipping empty parts. Routing follows selectBroker
     * and initiatorId.
     */
    private void toLeaseIndexActivity(ContractPreVo contractPreVo) {
        LeaseOtherInfo otherInfo = new LeaseOtherInfo();
        otherInfo.houseId = contractPreVo.houseId = houseId;

        if (houseBean != null) {
            otherInfo.roomId = houseBean.roomId;
            otherInfo.buildArea = houseBean.buildArea;
        }

        otherInfo.houseName = houseBean.gardenName;

        if (!TextUtils.isEmpty(contractPreVo.initiatorId)) {
            otherInfo.initiatorId = contractPreVo.initiatorId;
        }

        StringBuffer stringBuffer = new StringBuffer();

        if (!TextUtils.isEmpty(houseBean.gardenName)) {
            stringBuffer.append(houseBean.gardenName);
        }

        if (!TextUtils.isEmpty(houseBean.buildingName)) {
            stringBuffer.append(houseBean.buildingName);
        }

        if (!TextUtils.isEmpty(houseBean.unitName)) {
            stringBuffer.append(houseBean.unitName);
        }

        if (!TextUtils.isEmpty(houseBean.roomNumber)) {
            stringBuffer.append(houseBean.roomNumber);
        }

        HashMap<String, java.io.Serializable> hashMap = new HashMap<>();
        hashMap.put(ExtraConstant.OBJECT_KEY, contractPreVo);
        hashMap.put(ExtraConstant.OBJECT_KEY1, otherInfo);
        hashMap.put(ExtraConstant.STRING_KEY, stringBuffer.toString());

        if (!contractPreVo.selectBroker) { //不需要选择看房经纪人 直接进入

            SystemUtil.gotoActivity(this, LeaseIndexActivity.class, false, hashMap);

        } else { //需要选择看房经纪人

            if (!TextUtils.isEmpty(otherInfo.initiatorId)) { //情况1 紧急签约

                SystemUtil.gotoActivity(this, LeaseIndexActivity.class, false, hashMap);

            } else { //情况2 正常签约流程

                ARouter.getInstance().build("/tools/QFToolsAddressBookListActivity")
                        .withSerializable(ExtraConstant.OBJECT_KEY, contractPreVo)
                        .withSerializable(ExtraConstant.OBJECT_KEY1, houseBean)
                        .withString(ExtraConstant.STRING_KEY, stringBuffer.toString())
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                        .withString(ExtraConstant.STRING_KEY1, houseId)
                        .navigation();
            }
        }
    }


    /**
     * 跳转申请页面
     */
    private void gotoChangeHouseApplyActivity(String applyName, String examineType, String houseState, HouseDetailBean.RolePersonBean houseCoder) {

        // Refuses a repeated invalid request for the same side while one is pending.
        if (TextUtils.equals(examineType, ChangeUselessEnum.SELL_INVALID.name()) && houseConfig != null && houseConfig.saleIsApply) {
            ToastHelper.ToastLg("售改无效正在申请中", getApplicationContext());
            return;
        }

        if (TextUtils.equals(examineType, ChangeUselessEnum.RENT_INVALID.name()) && houseConfig != null && houseConfig.rentIsApply) {
            ToastHelper.ToastLg("租改无效正在申请中", getApplicationContext());
            return;
        }
        if (houseBean != null && houseBean.houseStateDto != null) {
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, houseId);
            params.put(ExtraConstant.STRING_KEY1, applyName);
            params.put(ExtraConstant.STRING_KEY2, examineType);
            params.put(ExtraConstant.STRING_KEY3, houseBean.roomId);
            params.put(ExtraConstant.STRING_KEY4, houseState);
            params.put(ExtraConstant.OBJECT_KEY, houseCoder);
            SystemUtil.gotoActivity(QFHouseDetailActivity.this, QFHouseChangeHouseApplyActivity.class, false, params);
        }
    }


    /**
     * 上传配图
     */
    private void onUploadPic() {
        // The upload page gets the record's houseId, the state, the bean and the survey config.
        if (!checkHouse()) {
            return;
        }
        Map<String, java.io.Serializable> mapDate = new HashMap<>();
        mapDate.put(ExtraConstant.STRING_KEY, houseBean.houseId);
        mapDate.put(ExtraConstant.STRING_KEY1, houseBeanStatue);
        mapDate.put(ExtraConstant.OBJECT_KEY, houseBean);
        mapDate.put(ExtraConstant.OBJECT_KEY1, houseSurveyConfig);
        SystemUtil.gotoActivity(QFHouseDetailActivity.this, QFHouseUploadPicturesActivity.class, false, mapDate);
    }


    /**************************************************************************/
    // EventBus
    /**************************************************************************/

    //录入修改房源 通知刷新
    @Subscribe
    public void onMessageEvent(EventMessage.EntryEditHouseSuccess event) {
        // With no threadMode, EventBus runs this on the thread that posted the event.
        loadAllRequest();
    }


    //申请无效成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddInvalid event) {
        loadAllRequest();
    }


    /**
     * Only the config reloads, which updates the lock label and the more menu.
     */
    @Subscribe
    public void onMessageEvent(EventMessage.ChangeHouseApplySuccessEvent message) {
        loadHoueConfig();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DialFinalEvent event) {

        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.HouseDetail) {
            // 房源详情的拨号结束事件目前不做处理
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ModifyEvaluationSuccess event) {
        // The flag is set before the reload so that fillHouseComment opens the comment tab.
        modifyEvaluation = true;
        loadAllRequest();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddEntrustSuccess event) {
        loadAllRequest();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DelEntrustSuccess event) {
        loadAllRequest();
    }


    /**
     * 刷新拨号数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DialBackEvent event) {

        // Only dial events from this screen trigger the result lookup.
        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.HouseDetail) {
            loadDailInfo(event.dialId);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.EntryKeySuccess event) {
        loadAllRequest();
    }


    /**
     * 委托收房时，下方意向订单列表变化后刷新该列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddIntentionBillSuccessEvent event) {
        //该方法目前只用于刷新意向订单，如有需要，可在此处添加其他请求来刷新其他数据
        refreshIntentionBillData();
    }

    //房源价格、委托戴看佣金的修改，都需要整体刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ModifyPriceSuccessEvent event) {
        loadAllRequest();
    }


    /**
     * 取消哪一类委托之后，整体刷新一下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClearEntrustByTypeSuccessEvent event) {
        loadAllRequest();
    }


    /**
     * 修改委托戴看成功之后，整体刷新一下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ModifyCommissionSuccessEvent event) {
        loadAllRequest();
    }


    /**
     * 获取拨号数据
     */
    public void loadDailInfo(String dialId) {
        // Requests the final dial result only for a non-empty id.
        if (TextUtils.isEmpty(dialId)) return;
        DialPlatformHelper.loadDailFinalResult(dialId, new DialPlatformHelper.DialFinalResultListener() {
            @Override
            public void sucess(String dialType) {
            }

            @Override
            public void onError(String errorMsg) {
            }

        });
    }


    @Override
    public void onLoadEntrust(EntrustModuleInfo entrustInfo, EntrustModuleConfigs entrustCfg) {

    }


    /**
     * Stores comments for the share title.
     */
    @Override
    public void onLoadComment(ServiceModelWrapper.HouseCommentAll comment) {
        this.houseComment = comment;
    }


    /**
     * Pager adapter for the three info tabs. Ids come from baseId plus position, and
     * getItemPosition returns POSITION_NONE, so a data change drops the old pages instead of
     * reusing them. finishUpdate logs and swallows any exception from the base class.
     */
    public class HouseDetailTabAdapter extends FragmentPagerAdapter {

        private List<FragmentTitle> titleList;

        public HouseDetailTabAdapter(FragmentManager fm, List<FragmentTitle> titleList) {
            super(fm);
            this.titleList = titleList;
        }

        @Override
        public Fragment getItem(int position) {
            return titleList.get(position).fragment;
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position).title;
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            if (titleList == null) {
                return 0;
            }
            return titleList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                MyLogger.getLogger().e("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }
}
