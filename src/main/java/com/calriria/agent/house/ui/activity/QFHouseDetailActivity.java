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

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private String houseId;
    private String mHouseStatue;
    private String houseBeanStatue;
    private String houseCity;
    String dealShareId;

    private LoadService loadService;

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

    private EasyPopup mCirclePop;

    private HouseDetailMorePopup mMorePopup;
    private TextView titleView;
    private ImageButton favBtn, shareBtn;
    private ImageButton backBtn;
    private XBanner xBanner;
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
    private BottomView shareView;
    private HouseDetailOwnerPopup ownerPopup;
    private ValtaVanTitleViewFix saleEntrustPersonQtv;
    private ValtaVanTitleViewFix rentEntrustPersonQtv;
    private PieChart pieChart;
    private RecyclerView followRV;

    private HorizontalTwoText httRoomArea;
    private FlexboxLayout flexboxLayout;
    private RelativeLayout rlMore;
    private BottomView intentionPaymentPopupView;
    private SmartRefreshLayout smartRefreshLayout;
    String shareWay;
    String shareTitleType;
    String shareStatue;
    private QFOkHttpSmartRefreshLayout xListViewHelper = null;
    private HouseEntrustBottomPopup entrustPopup;
    private CommonSampleBottomPopup bizPopup;
    private Dialog dropMaintainDialog;
    private LinearLayout llEmptyData;

    private ArrayList<ImageProvider> allImagesList = new ArrayList<>();
    private HouseDetailBean houseBean;
    private HouseDetailOtherBean houseOtherBean;
    private long baseId = 0;

    private ArrayList<HouseDetailRoleRecordBean> roleRecordList;
    EvaluationInfoBean rentEvaluationInfoBean;
    EvaluationInfoBean saleEvaluationInfoBean;
    private RolePerformanceBean rolePerformanceBean;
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
    boolean showWeiXinTipDialog = false;
    Dialog grabMaintainDialog;
    ServiceModelWrapper.HouseCommentAll houseComment;
    boolean isFavor;
    boolean isSpec;
    String roomVXpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_detail);
        // Registration happens before the early finish, so onDestroy's unregister still has a
        // matching register when the id is missing.
        EventBus.getDefault().register(this);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Without an id none of the requests below can be built, so the screen closes immediately
        // after a toast. Because of the early return, initData, initView and the requests never
        // run in that case.
        if (TextUtils.isEmpty(houseId)) {
            ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
            finish();
            return;
        }
        // The history is written before any network call, so a house counts as viewed even if
        // every request later fails.
        cacheHouseId();
        initData();
        initView();
        loadAllRequest();
    }

    /**
     * Records this house at the head of a per-user viewed-houses list kept in shared preferences
     * as JSON.
     */
    private void cacheHouseId() {
        if (!TextUtils.isEmpty(houseId)) {
            // The history key is suffixed with the logged-in user id, so each user on the device
            // keeps a separate viewed-house list.
            String historyViewHouse = "houseViewHistory_" + ServiceComponentUtil.getLoginUserId();
            String oldHistory = SharedPreferencesUtils.get(self, historyViewHouse, "");
            CommonModelWrapper.HouseViewHistory houseViewHistory = null;
            if (!TextUtils.isEmpty(oldHistory)) {
                // Unparseable stored JSON is only logged; the null result then falls through to
                // starting a fresh one-entry history instead of failing the screen.
                try {
                    houseViewHistory = new Gson().fromJson(oldHistory, CommonModelWrapper.HouseViewHistory.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty stored list is treated the same as no history: a new list is built holding
            // just this house.
            if (houseViewHistory == null || ArrayUtils.isEmpty(houseViewHistory.houseViewList)) {
                houseViewHistory = new CommonModelWrapper.HouseViewHistory();
                houseViewHistory.houseViewList = new ArrayList<>();
                houseViewHistory.houseViewList.add(houseId);
            } else {
                // move this house to the front and keep at most 100 entries
                houseViewHistory.houseViewList.remove(houseId);
                houseViewHistory.houseViewList.add(0, houseId);
                // After the insert at index 0 the list can be at most one over the limit, so
                // checking for exactly 101 and dropping index 100 (the oldest) restores the cap of
                // 100. A stored list already longer than 100 is left at its length, shifted by
                // one.
                if (houseViewHistory.houseViewList.size() == 101) {
                    houseViewHistory.houseViewList.remove(100);
                }
            }
            // The whole history is rewritten on every visit, so the stored order is always
            // most-recently-viewed first.
            SharedPreferencesUtils.put(historyViewHouse, new Gson().toJson(houseViewHistory));
        }

    }

    @Override
    protected void onDestroy() {
        // The EventBus registration and any pending observer are released here; the zipped
        // requests are tied to ON_DESTROY through AutoDispose instead.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (observer != null) {
            observer.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing the banner on every resume restarts it after onPause stopped auto-play, and
        // once images have loaded it reflects the latest data.
        showBanner();
        // The flag is checked on return to the screen, so the WeChat tip dialog is handled only
        // after the user comes back.
        if (showWeiXinTipDialog) {
            canceRequestDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-play is stopped while the screen is not visible; showBanner in onResume is the
        // counterpart.
        xBanner.stopAutoPlay();
    }

    @Override
    protected boolean hasContainFragment() {
        return true;
    }

    /**
     * Must run before any request, since loadBaseInfo uses loadService, which exists only after
     * this registration.
     */
    private void initData() {
        mHouseStatue = getIntent().getStringExtra(ExtraConstant.ENUM_KEY);
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        // Tapping retry on the loading view repeats the full load, starting again from the base
        // info.
        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadAllRequest();
            }
        });
    }

    /**
     * Every load, first or retry, goes through the base info request, which then fans out to the
     * dependent requests.
     */
    private void loadAllRequest() {
        loadBaseInfo();
    }

    /**
     * The base info comes first because the other sections are filled from houseBean; each
     * follow-up request is started only after it answers.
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
                        // Loading ends even on a failed result; houseBean is then null and
                        // fillHouse has to cope with that.
                        loadService.showSuccess();
                        // A response that is not marked succeeded is handled exactly like a
                        // missing one.
                        houseBean = response != null && response.isSucceed() ? response.result : null;
                        fillHouse();
                        loadImage();
                        loadOtherInfo();
                        // On success loadStep1Request is not started here, while the error path
                        // below does start it and skips loadPerformance; the two paths load
                        // different sets.
                        loadListRoleRecords();
                        loadPerformance();
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadService.showSuccess();
                        houseBean = null;
                        // The follow-up loads run only if handleANError calls goNext, so an error
                        // it chooses to stop on leaves the page without them.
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
                        // The error is logged whether or not the follow-up loads run.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_BASE, anError.toString(), anError.getCause() == null ? "" : anError.getCause().toString());
                    }
                });
    }

    /**
     * Fetches config, lazy details, entrust status and the electronic menu in parallel and applies
     * them together once all four have answered.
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
        // Zip emits one combined value only after every source has emitted once. Each source is a
        // single request, so the consumer runs exactly once per load.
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
                        // An empty fallback result is expected to fail isSucceed, which leaves the
                        // field null; the screen then shows that section without data.
                        QFHouseDetailActivity.this.houseConfig = houseAllData.houseConfigResult != null && houseAllData.houseConfigResult.isSucceed() ? houseAllData.houseConfigResult.result : null;
                        QFHouseDetailActivity.this.lazyBean = houseAllData.lazyResult != null && houseAllData.lazyResult.isSucceed() ? houseAllData.lazyResult.result : null;
                        QFHouseDetailActivity.this.houseEntrustStatus = houseAllData.entrustStatus != null && houseAllData.entrustStatus.isSucceed() ? houseAllData.entrustStatus.result : null;
                        QFHouseDetailActivity.this.houseEntrustMenu = houseAllData.electronicMenu != null && houseAllData.electronicMenu.isSucceed() ? houseAllData.electronicMenu.result : null;
                        // The error consumer below runs the same two fills, so lock and more
                        // sections are always refreshed, even if zip itself fails.
                        setLockHouse();
                        fillMore();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MyLogger.getLogger().error(throwable);
                        ToastHelper.ToastSht("请求接口出错", getApplicationContext());
                        setLockHouse();
                        fillMore();
                    }
                });

    }

    /**
     * Loads the house images together with the survey configuration; the banner is redrawn only
     * after both have answered.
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
                        // Each failed or missing result leaves its field null; showBanner is
                        // expected to handle null images and survey config.
                        images = houseAllData.houseImageResult != null && houseAllData.houseImageResult.isSucceed() ? houseAllData.houseImageResult.result : null;
                        houseSurveyConfig = houseAllData.houseSurveyConfigResult != null && houseAllData.houseSurveyConfigResult.isSucceed() ? houseAllData.houseSurveyConfigResult.result : null;
                        showBanner();
                    }
                }, new Consumer<Throwable>() {
                    // A failure that gets past the per-source fallbacks is only logged, and the
                    // banner keeps whatever it showed before.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MyLogger.getLogger().error(throwable);
                    }
                });

    }

}
