/*
 * Builds an agent's home screen: a pull-to-refresh list whose large parallax header holds an ad
 * slideshow, permission-based feature buttons, a paged tool grid, quantified stats, a new-house
 * summary panel and a recommendation banner. onCreateView inflates and wires every view in
 * initView, then loadAllRequest starts several independent network calls; each callback fills one
 * header section, and the same reload runs whenever the fragment is shown again after being
 * hidden. State shared between methods is kept partly in fields (ad lists, banner list, tool
 * indices, payment bean) and partly in SharedPreferences keys such as the selected city, splash
 * flag and last-use timestamps. EventBus events for a role change or a city change re-run the
 * affected sections. A fine-payment chain runs reminder request, dialog, payment URL request,
 * payment SDK on a worker thread, main-thread handler, then a status update and a fresh reminder
 * check.
 */
package com.calriria.agent.core.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper;
import com.hhl.gridpagersnaphelper.GridPagerUtils;
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agaent.core.widget.AdPopupDialog;
import com.calriria.agaent.core.widget.PaymentReminderPopupDialog;
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.PayResult;
import com.calriria.agent.common.qenum.RewardStatusEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ItemClickSupport;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.LinearLayoutAdapter;
import com.calriria.agent.common.widget.LinearLayoutListView;
import com.calriria.agent.common.widget.ParallaxRecyclerAdapter;
import com.calriria.agent.common.widget.QfSmartRefreshHeader;
import com.calriria.agent.common.widget.SlideShowView;
import com.calriria.agent.common.widget.recyclerviewindicator.LinePageIndicator;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.MainButtonAdapter;
import com.calriria.agent.core.bean.CoreModelWrapper;
import com.calriria.agent.core.bean.IncrRecordWithCount;
import com.calriria.agent.core.bean.MainBtnBean;
import com.calriria.agent.core.bean.PlanNewExpressVO;
import com.calriria.agent.core.bean.PlanRecommendVO;
import com.calriria.agent.core.qenum.MainIconEnum;
import com.calriria.agent.core.qenum.MainToolsBtn;
import com.calriria.agent.core.qenum.ToolIconEnum;
import com.calriria.agent.core.ui.activity.QFCoreCaptureActivity;
import com.calriria.agent.core.ui.activity.QFCoreTimeOutNoPayActivity;
import com.calriria.agent.core.ui.activity.QFQuantifyDetailActivity;
import com.calriria.agent.core.util.LoadADHelper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ComplainRewardPunishItem;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SaasSwitch;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CityEnum;
import com.calriria.agent.service.qenum.ECardShareTypeEnum;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.util.BrokerRoleHelper;
import com.calriria.agent.service.util.PointRecordUtil;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so one onClick method, switching on view id, serves the search,
 * scan, quantify and new-house panel views; MainButtonAdapter calls back into onMainButtonClick
 * for the feature grid.
 */
public class QFCoreMainFragment extends BaseHideFragment implements View.OnClickListener,
  MainButtonAdapter.MainButtonListener {

  /**
   * Message code the payment thread puts in Message.what; the handler's switch only processes
   * messages carrying this value.
   */
  private static final int SDK_PAY_FLAG = 0;
  /**
   * Stays null until showPopAdDialog gets a non-empty popup list; gotoAdItem dismisses it before
   * navigating so the popup does not stay over the next screen.
   */
  AdPopupDialog adPopupDialog;
  private View view;
  private SlideShowView slideView;
  private View mHeader;
  private ImageView adDefaultImg;
  private View adParentView;
  private View xfExrpessView;
  private TextView tvXFCity;
  SmartRefreshLayout smartRefreshLayout;
  private LinearLayoutListView pkTrendListView;
  RecyclerView mTrendRecylerView;
  XFTrendAdapter mAdaper;
  View mTrendEmptyView;
  private BaseActivity mActivity;
  /**
   * Banner ads from the most recent ad load; null or empty makes showAD show the default image
   * instead of the slideshow.
   */
  private List<ServiceModelWrapper.ADItem> adList;
  /**
   * Popup ads stored by onPopupAD and cleared by onPopupFail; onNextAction reads whatever value is
   * here at that moment.
   */
  private List<ServiceModelWrapper.ADItem> adPopupList;
  private XBanner xBanner;
  private ImageView bannerDefault;
  /**
   * Backing list for xBanner; fillXbanner clears and refills this same instance, and showBanner
   * decides visibility from its size.
   */
  List<ImageProvider> xtpTrendList = new ArrayList<>();
  private View searchView;
  RecyclerView toolRecycleview;
  LinePageIndicator pageIndicator;
  /**
   * Column count per tool page; it sets the snap helper, the page transform, the indicator and the
   * item width, where itemWidth is screen width divided by this value.
   */
  int column = 4;
  /**
   * Row count per tool page; it is the span count of the horizontal GridLayoutManager, so with 4
   * columns one page holds 2 x 4 = 8 tools.
   */
  int row = 2;

  public static Fragment newInstance() {
    Fragment fragment = new QFCoreMainFragment();
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must be a BaseActivity; any other host makes this cast throw
    // ClassCastException when the fragment attaches.
    mActivity = (BaseActivity) context;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Restarts the slideshow and banner auto-play that onStop halts, reusing the last loaded ad
    // and banner lists without a new request.
    showAD();
    showBanner();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Pairs with onStart: both auto-scrolling views stop whenever the fragment is no longer
    // started.
    slideView.shutdown();
    xBanner.stopAutoPlay();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only the hidden-to-shown transition reloads; the first display is loaded by onCreateView
    // instead.
    if (!hidden) {
      loadAllRequest();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration spans onCreate to onDestroy, so the two subscriber methods also receive events
    // while the fragment is hidden or stopped.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * After a role or position change, re-evaluates the quantify panel visibility with the same auth
   * key used in initView, then rebuilds the feature buttons and reloads the tool list, since every
   * entry there depends on permissions.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventMessage.ChangeInnerPositionEvent event) {
    ((ViewGroup) mHeader.findViewById(R.id.ll_more_quantify).getParent()).setVisibility(
      ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_QUANTIZATION.name(), true) ? View.VISIBLE
        : View.GONE);
    updateMainFeature();//人岗切换 更新功能列表
    loadTools();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventMessage.XFChangeCityEvent event) {
    // Stores the new city under the same keys initXFCity writes and gotoAdItem and
    // onToolButtonClick read, then refreshes the city label and reloads the new-house panel for
    // the new code.
    SharedPreferencesUtils.put("xf_city_code", event.cityCode);
    SharedPreferencesUtils.put("xf_city_name", event.cityName);
    refreshCityTv();
    loadXFExpress();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passing null as parent inflates without a container, so layout_* attributes on the layout's
    // root are not applied.
    view = inflater.inflate(R.layout.core_fragment_main, null);
    initView(view);
    // Must follow initView: every request callback writes into header views that initView looks
    // up.
    loadAllRequest();

    // The reminder dialog is requested only when the launching intent carries this boolean extra
    // set to true; a missing extra counts as false.
    if (getActivity().getIntent().getBooleanExtra("show_pay_diaolg", false)) {
      loadPaymentReminder();
    }
    return view;
  }

  /**
   * Looks up all views once, attaches listeners and adapters, and sets the initial stored city;
   * later methods use the fields assigned here without null checks.
   */
  private void initView(View view) {
    smartRefreshLayout = view.findViewById(R.id.smart_refresh);
    QfSmartRefreshHeader header = new QfSmartRefreshHeader(mActivity);
    header.setProgressBarColor(mActivity.getResources().getColor(R.color.res_color_FF9933));
    header.setEnableLastTime(false);
    smartRefreshLayout.setRefreshHeader(header);
    smartRefreshLayout.setHeaderHeight(100);
    // Pull-to-refresh goes through loadXFDynamic, which reloads the new-house panel and ends the
    // refresh indicator.
    smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        loadXFDynamic();
      }
    });

    mTrendRecylerView = view.findViewById(R.id.recycleView);
    // Turning off change animations stops the default cross-fade when rows change, so rows are
    // swapped in place.
    RecyclerView.ItemAnimator animator = mTrendRecylerView.getItemAnimator();
    if (animator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }
    mTrendRecylerView.setLayoutManager(new LinearLayoutManager(mActivity));

    // The header is inflated against the RecyclerView for layout params but not attached, because
    // setHeader below places it as the adapter's first row.
    mHeader = LayoutInflater.from(getContext()).inflate(R.layout.core_view_header_main, mTrendRecylerView, false);

    mHeader.findViewById(R.id.btn_header_search).setOnClickListener(this);
    searchView = view.findViewById(R.id.ll_search);
    searchView.setOnClickListener(this);

    view.findViewById(R.id.iv_sacn).setOnClickListener(this);

    //广告
    adDefaultImg = mHeader.findViewById(R.id.im_ad_default);
    adParentView = mHeader.findViewById(R.id.fl_ad_parent);

    //广告
    slideView = adParentView.findViewById(R.id.ssv_view);
    slideView.setDelayTime(3000);
    slideView.setCallback(new SlideShowView.ClickCallback() {
      @Override
      public void perform(int position, ImageProvider model) {

        // The slideshow is fed adList in showAD, so each clicked model can be cast back to an
        // ADItem.
        gotoAdItem((ServiceModelWrapper.ADItem) model);
      }
    });

    //工具按钮
    btnGridView = mHeader.findViewById(R.id.btnGridView);
    // Must come after btnGridView is assigned, because updateMainFeature sets its columns and
    // adapter.
    updateMainFeature();

    toolRecycleview = mHeader.findViewById(R.id.rvTools);
    pageIndicator = mHeader.findViewById(R.id.line_indicator);


    //pk动态
    pkTrendListView = mHeader.findViewById(R.id.llListView);

    //toolRecycleview列表
    toolRecycleview.setNestedScrollingEnabled(false); //禁止嵌套滑动
    // Horizontal orientation with span count row stacks 2 items per column and scrolls sideways;
    // the snap helper below makes each fling stop on a whole page of row x column cells.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), row, RecyclerView.HORIZONTAL, false);
    toolRecycleview.setLayoutManager(gridLayoutManager);

    //分页效果
    final GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper();
    gridPagerSnapHelper.setRow(row).setColumn(column);
    gridPagerSnapHelper.attachToRecyclerView(toolRecycleview);

    //楼盘动态
    mTrendEmptyView = mHeader.findViewById(R.id.trend_empty);
    // Position 0 is the header row and the last position is the final item; both get empty
    // offsets, so no divider space is added above the first dynamic or below the last one.
    DividerItemDecoration dividerItem = new DividerItemDecoration(mTrendRecylerView.getContext(),
        DividerItemDecoration.VERTICAL) {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position == parent.getAdapter().getItemCount() - 1) {
          outRect.setEmpty();
        } else {
          super.getItemOffsets(outRect, view, parent, state);
        }
      }
    };
    Drawable verticalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.res_common_divider);
    dividerItem.setDrawable(verticalDivider);
    mTrendRecylerView.addItemDecoration(dividerItem);

    // The list starts empty; clicks and the empty view read from this adapter's data list.
    mAdaper = new XFTrendAdapter(new ArrayList());
    mAdaper.setHeader(mHeader, mTrendRecylerView);
    mAdaper.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
      @Override
      public void onParallaxScroll(float percentage, float offset, View parallax) {

        // The search bar's parent is hidden when percentage is 0 and shown above 0.35 with alpha
        // 0.3 plus percentage, capped at 1; for example 0.5 gives 0.8 and 0.8 gives 1.1, clamped
        // to 1.0. Values between 0 and 0.35 leave the previous state unchanged.
        if (percentage == 0.0) {
          ((ViewGroup) searchView.getParent()).setVisibility(View.GONE);
        } else if (percentage > 0.35) {
          ((ViewGroup) searchView.getParent()).setVisibility(View.VISIBLE);
          double alpha = 0.3f + percentage;
          if (alpha >= 1.0) {
            alpha = 1.0;
          }
          ((ViewGroup) searchView.getParent()).setAlpha((float) alpha);
        }
      }

      @Override
      public void onScrolledToTop() {
        ((ViewGroup) searchView.getParent()).setAlpha(0.0f);
        ((ViewGroup) searchView.getParent()).setVisibility(View.GONE);
      }

      @Override
      public void onScrolledToBottom() {
        ((ViewGroup) searchView.getParent()).setVisibility(View.VISIBLE);
        ((ViewGroup) searchView.getParent()).setAlpha(1.0f);
      }
    });
    mTrendRecylerView.setAdapter(mAdaper);
    ItemClickSupport.addTo(mTrendRecylerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
      @Override
      public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        try {
          //动态详情
          Bundle bundle = new Bundle();
          // Adapter position 0 is the header, so data index is position minus one; the first
          // dynamic row at position 1 maps to index 0. A header click would ask for index -1,
          // which throws and is swallowed, so nothing opens.
          bundle.putString("id", mAdaper.getDataList().get(position - 1).id);
          RNSystemUtil.gotoXPTRN(RNTargetEnum.HouseDynamicDetails.name(), bundle);
        } catch (Exception ignore) {

        }
      }
    });

    mHeader.findViewById(R.id.iv_header_sacn).setOnClickListener(this);

    ((ViewGroup) mHeader.findViewById(R.id.ll_more_quantify).getParent()).setVisibility(
      !ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_QUANTIZATION.name(), true) ? View.GONE
        : View.VISIBLE);
    //新房速递
    xfExrpessView = mHeader.findViewById(R.id.ll_xf_express);
    tvXFCity = xfExrpessView.findViewById(R.id.tv_xpt_city);
    // Each view creation overwrites the stored city with the login city before the label is drawn,
    // so a city chosen earlier through the city event is replaced here.
    initXFCity();
    refreshCityTv();

    bannerDefault = mHeader.findViewById(R.id.im_banner_default);
    // bannerDefault must already be set: showBanner, reached from fillXbanner and onStart, toggles
    // it against the banner.
    initXbanner();
    xfExrpessView.findViewById(R.id.ll_xpt_trend).setOnClickListener(this);
    xfExrpessView.findViewById(R.id.tv_xpt_city).setOnClickListener(this);
  }

  /**
   * Configures how each banner page binds a PlanRecommendVO and where a tap navigates; the data
   * itself arrives later through fillXbanner.
   */
  private void initXbanner() {
    xBanner = mHeader.findViewById(R.id.xbanner);
    //xbanner 加载图片
    xBanner.loadImage(new XBanner.XBannerAdapter() {
      @Override
      public void loadBanner(XBanner banner, Object model, View view, int position) {
        // Only PlanRecommendVO models are bound; any other model leaves the inflated page
        // untouched.
        if (model instanceof PlanRecommendVO) {
          PlanRecommendVO recommendVO = (PlanRecommendVO) model;

          // A non-empty picture URL gets the size suffix appended; an empty one is passed as an
          // empty string, not as the bare suffix, leaving the placeholder and error drawables to
          // the loader.
          ImageLoaderUtil.getInstance().loadImage(
            new ImageLoaderOptions.Builder(view.findViewById(R.id.iv_house_image),
              TextUtils.isEmpty(recommendVO.pictureUrl) ? "" : recommendVO.pictureUrl + "-w400x300")
              .placeholder(R.drawable.res_house_list_default)
              .error(R.drawable.res_house_list_error)
              .build());

          ((TextView) view.findViewById(R.id.tv_expand_name)).setText(
            TextUtils.isEmpty(recommendVO.expandName) ? "" : recommendVO.expandName);

          // Null or non-positive average prices hide the number and put a no-quote text in the
          // unit label; otherwise the price is shown with zero decimals followed by the
          // per-square-metre unit.
          if (recommendVO.avgPrice == null || recommendVO.avgPrice <= 0) {
            view.findViewById(R.id.tv_avg_price).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_avg_price_unit)).setText("暂无报价");
          } else {
            view.findViewById(R.id.tv_avg_price).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_avg_price)).setText(
              MathUtils.plainDescDouble(recommendVO.avgPrice, 0));
            ((TextView) view.findViewById(R.id.tv_avg_price_unit)).setText(" 元/m²");
          }
          // Shows the first supplementaryUse entry, or an empty string when the list is null or
          // empty.
          ViewUtils.setVisibleTextViewText(
            (TextView) view.findViewById(R.id.tv_property),
            recommendVO.supplementaryUse == null || recommendVO.supplementaryUse.size() <= 0 ? ""
              : recommendVO.supplementaryUse.get(0));

          // The extension badge is visible only when whetherExtension is exactly 1.
          view.findViewById(R.id.tv_expand).setVisibility(recommendVO.whetherExtension == 1 ? View.VISIBLE : View.GONE);
        }
      }
    });

    xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
      @Override
      public void onItemClick(XBanner banner, Object model, View view, int position) {
        // The bundle always carries plan id, expand id and expand name. whetherExtension 0 or
        // empty extensionContent opens house details; 1 with content opens the ad page; any other
        // whetherExtension value with content opens nothing. The click count is sent for every 1
        // regardless of which page opened.
        PlanRecommendVO recommendVO = (PlanRecommendVO) model;
        Bundle bundle = new Bundle();
        bundle.putString("planId", recommendVO.id);
        bundle.putString("expandId", recommendVO.expandId);
        bundle.putString("expandName", recommendVO.expandName);

        if (recommendVO != null && (recommendVO.whetherExtension == 0 || TextUtils.isEmpty(recommendVO.extensionContent))) {
          //楼盘详情
          RNSystemUtil.gotoXPTRN(RNTargetEnum.HouseDetails.name(), bundle);
        } else if (recommendVO != null && recommendVO.whetherExtension == 1 && !TextUtils.isEmpty(recommendVO.extensionContent)) {
          //广告动态
          RNSystemUtil.gotoXPTRN(RNTargetEnum.GardenAd.name(), bundle);
        }

        //点击 增加统计
        if (recommendVO != null && recommendVO.whetherExtension == 1) {
          incrRecordWithCount(recommendVO.id);
        }
      }
    });
  }

  /**
   * Fire-and-forget POST of the plan id as a JSON body; both the response and network errors are
   * ignored, and any exception while building the request is swallowed.
   */
  private void incrRecordWithCount(String id) {
    IncrRecordWithCount form = new IncrRecordWithCount(id);
    try {
      AndroidNetworking.post(UrlConstant.INCR_RECORD_WITH_COUNT).addApplicationJsonBody(form).build().
        getAsParsed(new TypeToken<ReturnResult<Object>>() {
        }, new ParsedRequestListener<ReturnResult<Object>>() {
          @Override
          public void onResponse(ReturnResult<Object> result) {

          }

          @Override
          public void onError(ANError anError) {

          }
        });
    } catch (Exception e) {
    }
  }

  /**
   * Assigned in initView before updateMainFeature first runs; every rebuild replaces its adapter.
   */
  private GridView btnGridView;
  private MainButtonAdapter buttonAdapter;

  /**
   * Builds the feature buttons in a fixed order, one per permission held, so the grid's order
   * follows these calls.
   */
  private void updateMainFeature() {
    List<MainBtnBean> beanList = new ArrayList<>();
    setPersBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_SECOND_HOUSE, MainIconEnum.SALE, beanList);
    setPersBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_RENT_HOUSE, MainIconEnum.RENT, beanList);
    setPersBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_NEWHOUSE_BROKER, MainIconEnum.NEW_HOUSE, beanList);
    setPersBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_NEWHOUSE_ANCHANG, MainIconEnum.CASE, beanList);
    setPersBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_FAPAI_LIST_MENU, MainIconEnum.AUCTION, beanList);
    setPersBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_PUBLISH_HOUSE, MainIconEnum.VALTAVAN, beanList);

    // Four or fewer buttons use 4 columns, more use 5; for example 3 buttons leave one empty slot
    // in a single row, while 6 buttons fill one row of 5 and put one on a second row.
    if (beanList.size() <= 4) {
      btnGridView.setNumColumns(4);
    } else {
      btnGridView.setNumColumns(5);
    }
    // Uses the application context of the host, or the global application when no activity is
    // attached yet.
    buttonAdapter = new MainButtonAdapter(mActivity != null ? mActivity.getApplicationContext()
      : SaasApplicationContext.application, -1, beanList, this);
    btnGridView.setAdapter(buttonAdapter);
  }

  @Override
  public void onMainButtonClick(MainBtnBean bean) {
    if (bean == null) {
      return;
    }
    if (TextUtils.equals(bean.type, MainIconEnum.SALE.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Sale");
      ARouter.getInstance().build("/house/QFHouseListActivity").withString(ExtraConstant.STRING_KEY,
        "SALE").navigation();
    } else if (TextUtils.equals(bean.type, MainIconEnum.RENT.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Rent");
      ARouter.getInstance().build("/house/QFHouseListActivity").withString(ExtraConstant.STRING_KEY,
        "RENT").navigation();
    } else if (TextUtils.equals(bean.type, MainIconEnum.NEW_HOUSE.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Newhouse");
      Bundle bundle = new Bundle();
      RNSystemUtil.putCityInfo(bundle);
      RNSystemUtil.gotoXPTRN(RNTargetEnum.GardenList.name(), bundle);
    } else if (TextUtils.equals(bean.type, MainIconEnum.CASE.name())) {
      RNSystemUtil.gotoXPTRN(RNTargetEnum.AnChangHome.name(), null);
    } else if (TextUtils.equals(bean.type, MainIconEnum.AUCTION.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Sale");
      ARouter.getInstance().build("/house/QFForeclosureHouseListActivity").withString(ExtraConstant.STRING_KEY,
        "SALE").navigation();
    } else if (TextUtils.equals(bean.type, MainIconEnum.VALTAVAN.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Publish_House");
      // Publishing checks the user's freeze record first; publishIsFreeze decides which screen to
      // open.
      publishIsFreeze();

    } else if (TextUtils.equals(bean.type, MainIconEnum.MORE.name())) {
    }
  }

  /**
   * GET request with the current user's id, or an empty id when nobody is logged in. A succeeded
   * result with freeze set opens the freeze page carrying the expiry text; every other outcome,
   * including a failed request, opens the publish manager list.
   */
  private void publishIsFreeze() {
    QFBaseOkhttpRequest<CommonModelWrapper.publishFreezeBean> request =
      new QFBaseOkhttpRequest<CommonModelWrapper.publishFreezeBean>(
        getActivity(), UrlConstant.GET_FREEZE_RECORD) {
        @Override
        protected HttpMethod getHttpMethod() {
          return HttpMethod.GET;
        }

        @Override
        public Type getParseType() {
          return new TypeToken<ReturnResult<CommonModelWrapper.publishFreezeBean>>() {
          }.getType();
        }

        @Override
        public Map<String, String> getParams() {
          Map<String, String> parms = new HashMap<>();
          LoginUser loginUser = ServiceComponentUtil.getLoginUser();
          parms.put("freezeUnFreezePersonId", loginUser != null ? loginUser.id : "");
          return parms;
        }

        @Override
        protected void onNormalResult(ReturnResult<CommonModelWrapper.publishFreezeBean> data) {
          super.onNormalResult(data);
          if (data.isSucceed() && data.result.freeze) {
            //被冻结状态
            ARouter.getInstance().build("/house/publish/house/freeze")
              .withString(ExtraConstant.STRING_KEY, data.result.expireTimeStr).navigation();
          } else {
            ARouter.getInstance().build("/house/publish/manager/list").navigation();
          }
        }
      };
    request.execute();
  }

  /**
   * Dispatches a tapped tool by its type string. The data-board entry checks its permission again
   * at tap time and shows a toast when it is missing; all web-based tools share one branch that
   * logs analytics for three of them and then opens the stored URL.
   */
  public void onToolButtonClick(MainToolsBtn bean) {
    if (bean == null) {
      return;
    }
    if (TextUtils.equals(bean.type, ToolIconEnum.CONTACT.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Address_Book");
      ARouter.getInstance().build("/tools/QFToolsAddressBookListActivity").navigation();
    } else if (TextUtils.equals(bean.type, ToolIconEnum.QFM_DATABOARD.name())) {
      if (ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_DATABOARD.name(), true)) {
        ARouter.getInstance().build("/core/managerData").navigation();
      } else {
        ToastHelper.ToastLg("您无查看此模块权限",
          mActivity);
      }
    } else if (TextUtils.equals(bean.type, ToolIconEnum.KEY.name())) {
      ARouter.getInstance().build("/tools/QFToolsKeyManageActivity").navigation();
    } else if (TextUtils.equals(bean.type, ToolIconEnum.ENTRUST_ROLE.name())) { // 委托管理
      RNSystemUtil.gotoEntrustList("0");
    } else if (TextUtils.equals(bean.type, ToolIconEnum.MARKET_TOOLS.name())) { // 营销战报
      // This timestamp resets the 7-day idle dot that ToolGridAdapter shows on the market tool.
      SharedPreferencesUtils.put("LAST_USE_ECARD_MARKET", System.currentTimeMillis());
      UmengAnalysisUtil.onEvent(mActivity, "Home_Tool_Market");
      ARouter.getInstance().build("/analyse/listHistory").navigation();
    } else if (TextUtils.equals(bean.type, ToolIconEnum.NEWHOUSE_NOTE.name())) { // 我的备忘录
      // Uses the city stored by initXFCity or the city-change event, with empty strings when none
      // is stored.
      String cityCode = SharedPreferencesUtils.get("xf_city_code", "");
      String cityName = SharedPreferencesUtils.get("xf_city_name", "");
      Bundle bundle = new Bundle();
      bundle.putString("cityCode", cityCode);
      bundle.putString("cityName", cityName);
      RNSystemUtil.gotoXPTRN(RNTargetEnum.MyNotes.name(), bundle);
    } else if (isH5Tools(bean.type)) {
      if (TextUtils.equals(bean.type, ToolIconEnum.HOUSE_PRICE_INQUIRY.name())) {
        UmengAnalysisUtil.onEvent(mActivity, "Home_Tool_Price");
      } else if (TextUtils.equals(bean.type, ToolIconEnum.MORTGAGE_CALCULATOR.name())) {
        UmengAnalysisUtil.onEvent(mActivity, "Home_Tool_Calc");
      } else if (TextUtils.equals(bean.type, ToolIconEnum.CREDIT_INQUIRY.name())) { // 信用卡刷提额
        UmengAnalysisUtil.onEvent(mActivity, "Home_Tool_Credit");
      }
      gotoWeb(bean);
    } else if (TextUtils.equals(bean.type, ToolIconEnum.COMPLAIN.name())) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Complaint");
      ARouter.getInstance().build("/house/complainList").navigation();
    } else if (TextUtils.equals(bean.type, ToolIconEnum.MINEVISITOR.name())) { //我的客源
      UmengAnalysisUtil.onEvent(mActivity, "Home_Minevisitor");
      PointRecordUtil.SaveErrorLog("10020101001");
      ShareClickUtils.clickStatistics(HouseShareTypeEnum.MY_GUEST.name());
      RNSystemUtil.gotoXPTRN(RNTargetEnum.BMP_VisitorList.name(), null);
    } else if (TextUtils.equals(bean.type, ToolIconEnum.ECARD.name())) { //我的ON卡
      // This timestamp resets the 7-day idle dot that ToolGridAdapter shows on the e-card tool
      // after its first 30 days.
      SharedPreferencesUtils.put("LAST_USE_ECARD_TIME", System.currentTimeMillis());
      UmengAnalysisUtil.onEvent(mActivity, "Home_Ecard");
      ShareClickUtils.clickECardStatistics(ECardShareTypeEnum.ECARD_BUTTON.name());
      RNSystemUtil.gotoXPTRN(RNTargetEnum.BMP_ECardShare.name(), null);
    } else if (TextUtils.equals(bean.type, ToolIconEnum.NEWHOUSE_REPORT.name())) { // 新房报备
      Bundle bundle = new Bundle();
      bundle.putString("source", "NEWHOUSE_APP");
      bundle.putString("fromType", "nativeApp");
      bundle.putString("comeUrl", "XF");
      RNSystemUtil.gotoXPTRN(RNTargetEnum.ReportManyForm.name(), bundle);
    } else if (TextUtils.equals(bean.type, ToolIconEnum.NEWHOUSE_DISTRIBUTE.name())) { // 新房分销
      Bundle bundle = new Bundle();
      RNSystemUtil.putCityInfo(bundle);
      RNSystemUtil.gotoXPTRN(RNTargetEnum.Sale.name(), bundle);
    } else if (TextUtils.equals(bean.type, ToolIconEnum.QFM_ARTICLE_PROMOTION.name())) { //文章推广
      ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(),
        HouseShareNewTypeEnum.ARTICLE_SHARE.name());
      PointRecordUtil.SaveErrorLog("10010101001");
      ARouter.getInstance().build("/tools/shareArticle").navigation();
    } else if (TextUtils.equals(bean.type, ToolIconEnum.QFM_XIAOQ_STAGE.name())) {
      RNSystemUtil.gotoCloudShop("CloudShop");
    }
  }

  /**
   * Adds one button only when the permission key is held; the enum name becomes the type that
   * onMainButtonClick compares against.
   */
  private void setPersBtn(BrokerRoleHelper.BrokerRoleEnum roleEnum, MainIconEnum iconEnum,
                          List<MainBtnBean> list) {
    if (ServiceComponentUtil.hasAuthKey(roleEnum.name(), true)) {
      list.add(new MainBtnBean(iconEnum.name(),
        iconEnum.getText(), iconEnum.getDrawId()));
    }
  }

  private void setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum roleEnum, ToolIconEnum iconEnum,
                               List<MainToolsBtn> h5List, List<MainToolsBtn> dataList) {
    if (ServiceComponentUtil.hasAuthKey(roleEnum.name(), true)) {
      // Web-based tools need a matching server entry with a non-empty URL, which is copied into
      // the new button; without one the tool is skipped even when the permission is held. Native
      // tools are added with no URL.
      if (isH5Tools(iconEnum.getType())) {
        MainToolsBtn h5Btn = findH5(iconEnum.getType(), h5List);
        if (h5Btn == null || TextUtils.isEmpty(h5Btn.url)) {
          return;
        }
        dataList.add(new MainToolsBtn(iconEnum.name(),
          iconEnum.getText(), iconEnum.getDrawId(), h5Btn.url));
      } else {
        dataList.add(new MainToolsBtn(iconEnum.name(),
          iconEnum.getText(), iconEnum.getDrawId()));
      }
    }
  }

  /**
   * Does nothing for a null item or empty content. LINK items dismiss the popup, then open the
   * new-house list with the stored city when content contains GardenList, else a web page with
   * content as the URL. FULL_TEXT items open article sharing for the share prefix, else a web page
   * given the raw content under the content key. Any other content type is ignored.
   */
  private void gotoAdItem(ServiceModelWrapper.ADItem adItem) {
    if (adItem == null || TextUtils.isEmpty(adItem.content)) {
      return;
    }

    if (TextUtils.equals(adItem.contentType, "LINK")) {
      if (adPopupDialog != null) {
        adPopupDialog.dismiss();
      }

      if (!TextUtils.isEmpty(adItem.content) && adItem.content.contains("GardenList")) {
        //跳转到新房详情列表
        String cityCode = SharedPreferencesUtils.get("xf_city_code", "");
        String cityName = SharedPreferencesUtils.get("xf_city_name", "");
        Bundle bundle = new Bundle();
        bundle.putString("cityCode", cityCode);
        bundle.putString("cityName", cityName);
        RNSystemUtil.gotoXPTRN(RNTargetEnum.GardenList.name(), bundle);
        return;

      }
      //广告跳转第三方页面
      ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY,
        adItem.content).withString(ExtraConstant.STRING_KEY1, adItem.title).navigation();
    } else if (TextUtils.equals(adItem.contentType, "FULL_TEXT")) {
      if (adPopupDialog != null) {
        adPopupDialog.dismiss();
      }
      if (adItem.content.startsWith("articel_share:")) {
        ARouter.getInstance().build("/tools/shareArticle").navigation();
      } else {
        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY1,
          adItem.title).withString("content", adItem.content).navigation();
      }
    }
  }

  /**
   * The seven tool types served as web pages; setPersToolsBtn uses it to require a server URL and
   * onToolButtonClick uses it to route to gotoWeb.
   */
  private boolean isH5Tools(String type) {
    return TextUtils.equals(type, ToolIconEnum.MORTGAGE_CALCULATOR.name())
      || TextUtils.equals(type, ToolIconEnum.TAX_CALCULATOR.name())
      || TextUtils.equals(type, ToolIconEnum.SCHOOL_DISTRICT_INQUIRY.name())
      || TextUtils.equals(type, ToolIconEnum.HOUSE_PRICE_INQUIRY.name())
      || TextUtils.equals(type, ToolIconEnum.CHECK_THE_FILE.name())
      || TextUtils.equals(type, ToolIconEnum.APPOINTMENT.name())
      || TextUtils.equals(type, ToolIconEnum.CREDIT_INQUIRY.name());
  }

  /**
   * Returns the first entry whose type equals the given one; a null or empty list, or no match,
   * gives null.
   */
  private MainToolsBtn findH5(String type, List<MainToolsBtn> dataList) {
    if (dataList == null || dataList.size() <= 0) {
      return null;
    }

    for (MainToolsBtn btnBean : dataList) {
      if (btnBean != null && !TextUtils.isEmpty(btnBean.type) && btnBean.type.equals(type)) {
        return btnBean;
      }
    }

    return null;
  }

  private void gotoWeb(MainToolsBtn item) {
    // An empty URL shows a toast saying the city is not yet available instead of opening a blank
    // page.
    if (TextUtils.isEmpty(item.url)) {
      ToastHelper.ToastSht("该城市尚未开通，尽请期待!",
        SaasApplicationContext.application);
      return;
    }
    ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY,
      item.url).withString(ExtraConstant.STRING_KEY1, item.name).navigation();
  }

  /**
   * Starts every header request; all are asynchronous, so their callbacks may fill sections in any
   * order. Ads load only while the spalshEnter flag is true, and loadAllAD clears it, so later
   * calls skip ads until the flag is set again. Quantified stats load only with the
   * QFM_QUANTIZATION permission.
   */
  private void loadAllRequest() {
    loadUnpayRewardPunish();
    if (SharedPreferencesUtils.get("spalshEnter", false)) {
      loadAllAD();
    }
    loadTools();
    loadSwitch();
    loadXFExpress();
    if (ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_QUANTIZATION.name(), true)) {
      loadQuantifyIndex();
    }
    loadXFDynamic();
  }

  /**
   * Created once on first use and reused for later reminders.
   */
  PaymentReminderPopupDialog dialog;

  /**
   * Holds the latest payment info so checkAndUpdateStatus can send its orderNo after the payment
   * thread returns.
   */
  CommonModelWrapper.PunishPaymentBean punishPaymentBean;

  /**
   * Requests timed-out unpaid items; a non-empty list opens the timed-out payment screen with the
   * list, and network errors are ignored. The cast to ArrayList lets the list go into the
   * Serializable parameter map and relies on the parser returning an ArrayList.
   */
  private void loadUnpayRewardPunish() {
    AndroidNetworking
      .get(UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST)
      .addQueryParameter("types", RewardStatusEnum.TIMEOUT_NO_PAY.name())
      .build()
      .getAsParsed(new TypeToken<ReturnResult<List<ComplainRewardPunishItem>>>() {
        },
        new ParsedRequestListener<ReturnResult<List<ComplainRewardPunishItem>>>() {
          @Override
          public void onResponse(ReturnResult<List<ComplainRewardPunishItem>> result) {
            if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
              ArrayList<ComplainRewardPunishItem> data = (ArrayList<ComplainRewardPunishItem>) result.result;
              Map<String, Serializable> parameters = new HashMap<>();
              parameters.put(ExtraConstant.LIST_KEY, data);
              SystemUtil.gotoActivity(mActivity, QFCoreTimeOutNoPayActivity.class, true, parameters);
            }
          }

          @Override
          public void onError(ANError anError) {
          }
        });
  }

  /**
   * Requests items still awaiting payment; a non-empty list opens the reminder dialog, an empty
   * one does nothing, and a failed result shows its error.
   */
  private void loadPaymentReminder() {
    QFBaseOkhttpRequest<List<ComplainRewardPunishItem>> request = new QFBaseOkhttpRequest<List<ComplainRewardPunishItem>>(
      getActivity(), UrlConstant.GET_UNPAY_REWARD_PUNISH_LIST) {
      @Override
      public Type getParseType() {
        return new TypeToken<ReturnResult<List<ComplainRewardPunishItem>>>() {
        }.getType();
      }

      @Override
      protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
      }

      @Override
      public Map<String, String> getParams() {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("types", RewardStatusEnum.UN_PAYMENT.name());
        return jsonParams;
      }

      @Override
      protected void onNormalResult(ReturnResult<List<ComplainRewardPunishItem>> result) {
        if (result.isSucceed()) {
          if (!ArrayUtils.isEmpty(result.result)) {
            showPaymentReminderDialog(result.result);
          }
        } else {
          result.showError();
        }
      }
    };
    request.execute();
  }

  private void showPaymentReminderDialog(List datas) {
    if (dialog == null) {
      dialog = new PaymentReminderPopupDialog(getContext());
    }

    // The listener is set again on each show; a pay tap closes the dialog and starts getPaymentUrl
    // for that item's id.
    dialog.setOnPaymentReminderListener(new PaymentReminderPopupDialog.onPaymentReminderListener() {
      @Override
      public void onDialogPayClick(ComplainRewardPunishItem item) {
        dialog.dismiss();
        getPaymentUrl(item.getId());
      }
    });
    dialog.showPopupDatas(datas);
    dialog.show();
  }

  /**
   * Fetches the payment URL for one bill; on success it stores the bean for the later status
   * check, then hands the URL and bill id to gotoAlipay.
   */
  private void getPaymentUrl(String id) {
    QFBaseOkhttpRequest<CommonModelWrapper.PunishPaymentBean> request =
      new QFBaseOkhttpRequest<CommonModelWrapper.PunishPaymentBean>(
        getActivity(), UrlConstant.GET_PUNISH_PAYMENT_URL) {
        @Override
        protected HttpMethod getHttpMethod() {
          return HttpMethod.GET;
        }

        @Override
        public Type getParseType() {
          return new TypeToken<ReturnResult<CommonModelWrapper.PunishPaymentBean>>() {
          }.getType();
        }

        @Override
        public Map<String, String> getParams() {
          Map<String, String> parms = new HashMap<>();
          parms.put("id", id);
          return parms;
        }

        @Override
        protected void onNormalResult(ReturnResult<CommonModelWrapper.PunishPaymentBean> data) {
          super.onNormalResult(data);
          if (data.isSucceed() && data.result != null) {
            punishPaymentBean = data.result;
            gotoAlipay(punishPaymentBean.paymentUrl, id);
          }
        }
      };
    request.execute();
  }

  /**
   * PayTask.pay blocks until the payment finishes, so it runs on a new thread; the raw result
   * string and the bill id travel back to the main thread in the message bundle for the handler to
   * act on.
   */
  private void gotoAlipay(final String orderInfo, final String rewardPunishBillId) {
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(getActivity());
        //参数二：是否需要弹出支付加载提示框
        String result = alipay.pay(orderInfo, true);

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;

        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY, result);
        bundle.putString(ExtraConstant.STRING_KEY1, rewardPunishBillId);
        msg.setData(bundle);
        handler.sendMessage(msg);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          Bundle bundle = msg.getData();
          if (bundle != null) {
            // PayResult parses the raw string from the payment thread; on success the bill status
            // is synced and the reminder list is requested again so remaining bills show up.
            PayResult payResult = new PayResult(bundle.getString(ExtraConstant.STRING_KEY));

            String resultStatus = payResult.getResultStatus();
            // resultStatus 为“9000”代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
              ToastHelper.ToastLg("支付成功", getContext());

              //监听状态更新
              checkAndUpdateStatus(bundle.getString(ExtraConstant.STRING_KEY1));

              loadPaymentReminder();//重新检查需要缴费
            } else {
              // “8000”代表支付结果确认中
              if (TextUtils.equals(resultStatus, "8000")) {
                ToastHelper.ToastLg("支付结果确认中",
                  getContext());
              } else {
                // 其他值为支付失败
                ToastHelper.ToastLg("支付失败",
                  getContext());

              }
            }
          }

          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * Reports a finished payment with a JSON body holding the bill id and, when a payment bean is
   * stored, its orderNo. getParams returns null so no form parameters are added, and the result
   * gets only the base class handling.
   */
  private void checkAndUpdateStatus(String rewardPunishBillId) {
    QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(
      getActivity(), UrlConstant.CHECK_AND_UPDATE_STATUS) {
      @Override
      public Type getParseType() {
        return new TypeToken<ReturnResult<Boolean>>() {
        }.getType();
      }

      @Override
      protected String getUpJson() {
        Map<String, String> jsonParams = new HashMap<>();
        if (punishPaymentBean != null) {
          jsonParams.put("orderNo", punishPaymentBean.orderNo);
        }
        jsonParams.put("rewardPunishBillId", rewardPunishBillId);
        return new Gson().toJson(jsonParams);
      }

      @Override
      public Map<String, String> getParams() {
        return null;
      }

      @Override
      protected void onNormalResult(ReturnResult<Boolean> data) {
        super.onNormalResult(data);
      }
    };
    request.execute();
  }

  /**
   * Saves the switch settings under joinSwitch for other screens; an expired session goes through
   * the session handler and network errors through the shared error handler.
   */
  private void loadSwitch() {
    AndroidNetworking
      .get(UrlConstant.GET_ALL_SWITCH)
      .build()
      .getAsParsed(new TypeToken<ReturnResult<SaasSwitch>>() {
        },
        new ParsedRequestListener<ReturnResult<SaasSwitch>>() {
          @Override
          public void onResponse(ReturnResult<SaasSwitch> result) {
            if (result.isSucceed() && result.result != null) {
              SharedPreferencesUtils.saveObject("joinSwitch", result.result);//持久化
            } else if (result.isSessionExpire()) {
              result.onSessionExpire(null);
            }
          }

          @Override
          public void onError(ANError anError) {
            ServiceComponentUtil.handleANError(anError, null);
          }
        });
  }

  private void loadAllAD() {
    // The splash flag is cleared before loading, so a reload from onHiddenChanged does not fetch
    // ads again.
    SharedPreferencesUtils.put("spalshEnter", false);
    // Banner results replace adList and redraw at once; popup results are only stored, and
    // onNextAction shows the popup with whatever list is stored at that point.
    LoadADHelper.loadAdByV400(getActivity(), new LoadADHelper.AdsListener() {
      @Override
      public void onBannerSuccess(List<ServiceModelWrapper.ADItem> _adList) {
        adList = _adList;
        showAD();
      }

      @Override
      public void onBannerFail() {
        adList = null;
        showAD();
      }

      @Override
      public void onPopupAD(List<ServiceModelWrapper.ADItem> adList) {
        adPopupList = adList;
      }

      @Override
      public void onPopupFail() {
        adPopupList = null;
      }

      @Override
      public void onNextAction() {
        showPopAdDialog(adPopupList);
      }
    });
  }

  /**
   * setTabIcon always runs: with the server list on success, otherwise with null, so native tools
   * still appear while web-based ones, which need server URLs, drop out.
   */
  private void loadTools() {
    AndroidNetworking
      .get(UrlConstant.GET_APP_HOUSE_TOOL)
      .build().
      getAsParsed(new TypeToken<ReturnResult<List<MainToolsBtn>>>() {
        },
        new ParsedRequestListener<ReturnResult<List<MainToolsBtn>>>() {
          @Override
          public void onResponse(ReturnResult<List<MainToolsBtn>> result) {
            if (result.isSucceed()) {
              setTabIcon(result.result);
            } else {
              setTabIcon(null);
            }
          }

          @Override
          public void onError(ANError anError) {
            setTabIcon(null);
          }
        });
  }

  /**
   * A failed result or network error clears the stats to dashes; an expired session goes to the
   * session handler and leaves the current values.
   */
  private void loadQuantifyIndex() {
    AndroidNetworking
      .get(UrlConstant.GET_QUANTIFY_INDEX)
      .build()
      .getAsParsed(new TypeToken<ReturnResult<CoreModelWrapper.QuantifyIndexData>>() {
        },
        new ParsedRequestListener<ReturnResult<CoreModelWrapper.QuantifyIndexData>>() {
          @Override
          public void onResponse(ReturnResult<CoreModelWrapper.QuantifyIndexData> result) {
            if (result.isSucceed()) {
              setQuantifyData(result.result);
            } else if (result.isSessionExpire()) {
              result.onSessionExpire(null);
            } else {
              setQuantifyData(null);
            }
          }

          @Override
          public void onError(ANError anError) {
            setQuantifyData(null);
          }
        });
  }

  //新房速递
  private void loadXFExpress() {
    // An empty city code is sent when no city is stored.
    String cityCode = SharedPreferencesUtils.get("xf_city_code", "");
    AndroidNetworking
      .get(UrlConstant.GET_XF_PLAN_NEWHOUSE).addQueryParameter("cityCode", cityCode)
      .build()
      .getAsParsed(new TypeToken<ReturnResult<PlanNewExpressVO>>() {
        },
        new ParsedRequestListener<ReturnResult<PlanNewExpressVO>>() {
          @Override
          public void onResponse(ReturnResult<PlanNewExpressVO> result) {
            fillXFExpress(result != null && result.isSucceed() ? result.result : null);
          }

          @Override
          public void onError(ANError anError) {
            fillXFExpress(null);
          }
        });
  }

  /**
   * The city name comes from CityEnum when the code is known, otherwise from the login user's
   * cuName; both values are stored for the whole screen.
   */
  private void initXFCity() {
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    String cityCode = ServiceComponentUtil.getCity();
    CityEnum cityEnum = CityEnum.getEnumById(cityCode);
    String cityName = cityEnum != null ? cityEnum.getCityName() : loginUser.cuName;
    SharedPreferencesUtils.put("xf_city_code", cityCode);
    SharedPreferencesUtils.put("xf_city_name", cityName);
  }

  private void refreshCityTv() {
    String cityName = SharedPreferencesUtils.get("xf_city_name", "");
    tvXFCity.setText(cityName);
  }

  /**
   * The panel is always shown; missing data shows dashes and removes the tile click listeners so
   * empty tiles do nothing.
   */
  private void fillXFExpress(PlanNewExpressVO expressVO) {

    xfExrpessView.setVisibility(View.VISIBLE);
    //权限
    xfExrpessView.findViewById(R.id.ll_xpt_trend).setVisibility(
      !ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_NEWHOUSE_DYNAMIC.name(), true) ? View.INVISIBLE
        : View.VISIBLE);

    ((TextView) xfExrpessView.findViewById(R.id.tv_xpt_all_garden)).setText(
      expressVO != null && expressVO.allGardenCount != null ? String.valueOf(expressVO.allGardenCount) : "-");
    ((TextView) xfExrpessView.findViewById(R.id.tv_xpt_main_garden)).setText(
      expressVO != null && expressVO.mainGardenCount != null ? String.valueOf(expressVO.mainGardenCount) : "-");
    ((TextView) xfExrpessView.findViewById(R.id.tv_xpt_discount_garden)).setText(
      expressVO != null && expressVO.discountGardenCount != null ? String.valueOf(expressVO.discountGardenCount) : "-");
    ((TextView) xfExrpessView.findViewById(R.id.tv_xpt_new_garden)).setText(
      expressVO != null && expressVO.newGardenCount != null ? String.valueOf(expressVO.newGardenCount) : "-");

    xfExrpessView.findViewById(R.id.ll_xpt_all_garden).setOnClickListener(
      expressVO != null ? this : null);
    xfExrpessView.findViewById(R.id.ll_xpt_main_garden).setOnClickListener(
      expressVO != null ? this : null);
    xfExrpessView.findViewById(R.id.ll_xpt_discount_garden).setOnClickListener(
      expressVO != null ? this : null);
    xfExrpessView.findViewById(R.id.ll_xpt_new_garden).setOnClickListener(
      expressVO != null ? this : null);

    // Null data passes null, which empties the banner and switches to the default image.
    fillXbanner(expressVO != null ? expressVO.planRecommendVOS : null);
  }

  /**
   * Replaces the banner contents in place; null or empty input leaves an empty list, and
   * showBanner then shows the default image.
   */
  private void fillXbanner(List<PlanRecommendVO> dataList) {
    xtpTrendList.clear();
    if (dataList != null && dataList.size() > 0) {
      xtpTrendList.addAll(dataList);
    }
    //设置轮播数据
    xBanner.setData(R.layout.core_view_custom_xpt_trend, xtpTrendList, null);
    //多于一张时自动轮播
    xBanner.setAutoPlayAble(xtpTrendList.size() > 1);
    showBanner();
  }

  /**
   * Runs on pull-to-refresh; it starts the express request and then ends the refresh indicator at
   * once, without waiting for the response.
   */
  private void loadXFDynamic() {
    //楼盘动态
    loadXFExpress();
    showXFDynamicData();
  }

  private void showXFDynamicData() {
    smartRefreshLayout.finishRefresh();
    // The empty view's visibility follows the adapter's item count.
    mTrendEmptyView.setVisibility(mAdaper.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Each stat shows a dash when data or its field is null; the more link's listener is attached
   * even when data is null.
   */
  private void setQuantifyData(CoreModelWrapper.QuantifyIndexData data) {
    ((TextView) mHeader.findViewById(R.id.tv_newHouse)).setText(
      data != null && data.newHouse != null ? String.valueOf(data.newHouse) : "-");
    ((TextView) mHeader.findViewById(R.id.tv_newCustomer)).setText(
      data != null && data.newCustomer != null ? String.valueOf(data.newCustomer) : "-");
    ((TextView) mHeader.findViewById(R.id.tv_newLead)).setText(
      data != null && data.newLead != null ? String.valueOf(data.newLead) : "-");
    ((TextView) mHeader.findViewById(R.id.tv_performance_amount)).setText(
      data != null && data.performanceAmount != null ? MathUtils.removeTrailingZeros(data.performanceAmount)
        : "-");

    ((TextView) mHeader.findViewById(R.id.tv_sale_num)).setText(
      data != null && data.saleNum != null ? String.valueOf(data.saleNum) : "-");
    ((TextView) mHeader.findViewById(R.id.tv_rent_num)).setText(
      data != null && data.rentNum != null ? String.valueOf(data.rentNum) : "-");
    mHeader.findViewById(R.id.ll_more_quantify).setOnClickListener(QFCoreMainFragment.this);
  }

  /**
   * Index of the new-house report tool in slot 0 and of the distribution tool in slot 1 within the
   * page-transformed list; -1 means absent. Reset on every setTabIcon.
   */
  private int[] xfToolsIndex = new int[]{-1, -1};//第1个是 新房上报，第二个是新房分销

  /**
   * Rebuilds the tool grid from the server's web-tool list, which may be null. The mortgage
   * calculator URL is cached in preferences, tools are added in a fixed permission-gated order,
   * complaints are skipped for managers, and the section is hidden when no tool qualifies.
   */
  private void setTabIcon(List<MainToolsBtn> h5List) {
    if (h5List != null) {
      for (MainToolsBtn item : h5List) {
        if (TextUtils.equals("MORTGAGE_CALCULATOR", item.type)) {
          SharedPreferencesUtils.put("MORTGAGE_CALCULATOR", item.url);
        }
      }
    }
    xfToolsIndex = new int[]{-1, -1};

    List<MainToolsBtn> toolList = new ArrayList<>();
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_ADDRESS_BOOK,
      ToolIconEnum.CONTACT, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_DATABOARD,
      ToolIconEnum.QFM_DATABOARD, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_NEWHOUSE_REPORT,
      ToolIconEnum.NEWHOUSE_REPORT, h5List, toolList); // 新房报备
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_NEWHOUSE_DISTRIBUTE,
      ToolIconEnum.NEWHOUSE_DISTRIBUTE, h5List, toolList); // 新房分销
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_NEWHOUSE_NOTE,
      ToolIconEnum.NEWHOUSE_NOTE, h5List, toolList); // 我的备忘录

    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_CALC,
      ToolIconEnum.MORTGAGE_CALCULATOR, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_TAX,
      ToolIconEnum.TAX_CALCULATOR, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_DEGREE,
      ToolIconEnum.SCHOOL_DISTRICT_INQUIRY, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_PRICE,
      ToolIconEnum.HOUSE_PRICE_INQUIRY, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_DOC,
      ToolIconEnum.CHECK_THE_FILE, h5List, toolList);
    if (!ServiceComponentUtil.isManager()) {
      setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_COMPLAINT,
        ToolIconEnum.COMPLAIN, h5List, toolList);
    }
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_ECARD,
      ToolIconEnum.ECARD, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_MARKET,
      ToolIconEnum.MARKET_TOOLS, h5List, toolList);

    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_APPOINTMENT,
      ToolIconEnum.APPOINTMENT, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_CREDIT,
      ToolIconEnum.CREDIT_INQUIRY, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_HOUSE_TOOL_MINEVISITOR,
      ToolIconEnum.MINEVISITOR, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_ARTICLE_PROMOTION,
      ToolIconEnum.QFM_ARTICLE_PROMOTION, h5List, toolList);
    setPersToolsBtn(BrokerRoleHelper.BrokerRoleEnum.QFM_XIAOQ_STAGE,
      ToolIconEnum.QFM_XIAOQ_STAGE, h5List, toolList);

    //隐藏显示
    ((ViewGroup) toolRecycleview.getParent()).setVisibility(toolList.size() > 0 ? View.VISIBLE : View.GONE);

    // realSize counts real tools before padding, so the indicator check below ignores the empty
    // cells added by the transform.
    int realSize = toolList.size();
    if (realSize > 0) {
      //按两行分页重排并填充空数据，再记录新房报备、分销的位置
      toolList = GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform(column), toolList);
      // Must run on the transformed list so the stored indices match grid positions used by the
      // guide.
      transformIndex(toolList);
    }
    //每项宽度按可用屏幕宽度均分
    int screenWidth = ScreenUtils.getScreenWidth() - toolRecycleview.getPaddingLeft()
      - toolRecycleview.getPaddingRight();

    // Integer division drops the remainder; for example a 1080 px screen with 30 px padding on
    // each side gives 1020 / 4 = 255 px per item.
    int itemWidth = screenWidth / column;

    ToolGridAdapter toolAdapter = new ToolGridAdapter(mActivity != null ? mActivity.getApplicationContext() :
      SaasApplicationContext.application, R.layout.common_view_card_new, toolList,
      itemWidth);
    toolRecycleview.setAdapter(toolAdapter);

    //行间距
    if (toolRecycleview.getItemDecorationCount() == 0) {
      // The count check keeps repeated setTabIcon calls from stacking more spacing decorations.
      toolRecycleview.addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
          .drawable(R.drawable.res_divider_trans_10dp)
          .build());
    }

    //工具滚动栏 点击
    toolAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Padding cells give null from getItem, which onToolButtonClick ignores.
        onToolButtonClick((MainToolsBtn) adapter.getItem(position));
      }
    });

    //指示器
    pageIndicator.setRecyclerView(toolRecycleview);
    pageIndicator.setPageColumn(column);//列数
    // One page holds row x column = 8 tools, so 8 real tools hide the indicator and 9 keep it; it
    // is not made visible again here.
    if (realSize <= row * column) {
      pageIndicator.setVisibility(View.GONE);
    }
    if (ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_DATABOARD.name(), true)) {
      // After an 800 ms delay, users with the data-board permission get the guide overlay and
      // possibly the automatic data-board entry; this repeats on every tool load.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          showDataBoardGuide();
          autoEnterManagerData();
        }
      }, 800);
    }
  }


  /**
   * Shows the data-board overlay until the user taps it once; the tap hides it and stores
   * managerDataBoard so it never shows again.
   */
  private void showDataBoardGuide() {
    boolean isDialogShown = SharedPreferencesUtils.get("managerDataBoard", false);
    if (!isDialogShown) {
      view.findViewById(R.id.rl_data_board_guide).setVisibility(View.VISIBLE);
      view.findViewById(R.id.rl_data_board_guide).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          view.findViewById(R.id.rl_data_board_guide).setVisibility(View.GONE);
          SharedPreferencesUtils.put("managerDataBoard", true);
        }
      });
    }

  }

  //自动进入数据看板
  private void autoEnterManagerData() {
    long currentTime = System.currentTimeMillis();
    long lastTime = SharedPreferencesUtils.get("managerDataEnterTime", 0L);
    // Opens the data board on first use or when more than 12 hours have passed, since 12L * 60 *
    // 60 * 1000 = 43,200,000 ms.
    if (lastTime == 0 || currentTime - lastTime > 12L * 60 * 60 * 1000) {
      ARouter.getInstance().build("/core/managerData").navigation();
    }
    // The time is stored on every call, even when no navigation happens, so returning within 12
    // hours keeps pushing the next automatic entry back.
    SharedPreferencesUtils.put("managerDataEnterTime", currentTime);
  }


  /**
   * Reads the guide library's counter for the NewHouseReportGuide label; a value of 1 or more
   * means the guide already ran, otherwise showGuide runs after 800 ms.
   */
  private void prevShowGuide() {
    SharedPreferences preferences = getActivity().getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    int num = preferences.getInt("NewHouseReportGuide", 0);
    if (num >= 1) {
      return;
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        showGuide();
      }
    }, 800);
  }

  //转换数据源角标 根据二维数组规则
  private void transformIndex(List<MainToolsBtn> dataList) {
    // Scans the whole list, so a repeated type records its last index.
    for (int i = 0; i < dataList.size(); i++) {
      MainToolsBtn btn = dataList.get(i);
      if (btn != null) {
        if (TextUtils.equals(btn.type, ToolIconEnum.NEWHOUSE_REPORT.name())) {
          xfToolsIndex[0] = i;
        } else if (TextUtils.equals(btn.type, ToolIconEnum.NEWHOUSE_DISTRIBUTE.name())) {
          xfToolsIndex[1] = i;
        }
      }
    }
  }

  /**
   * Returns when neither new-house tool is present; otherwise adds one highlight page per present
   * tool, both sharing 600 ms fade-in and fade-out animations, under the label prevShowGuide
   * checks.
   */
  private void showGuide() {
    if (xfToolsIndex[0] == -1 && xfToolsIndex[1] == -1) {
      return;
    }

    AlphaAnimation enterAnimation = new AlphaAnimation(0f, 1f);
    enterAnimation.setDuration(600);
    enterAnimation.setFillAfter(true);
    AlphaAnimation exitAnimation = new AlphaAnimation(1f, 0f);
    exitAnimation.setDuration(600);
    exitAnimation.setFillAfter(true);
    Builder builder = NewbieGuide.with(this)
      .setLabel("NewHouseReportGuide");

    if (xfToolsIndex[0] != -1) {
      builder.addGuidePage(createGuidePage(0, "增加新房报备入口", enterAnimation, exitAnimation));
    }
    if (xfToolsIndex[1] != -1) {
      builder.addGuidePage(createGuidePage(1, "增加新房分销入口", enterAnimation, exitAnimation));
    }

    builder.show();
  }

  /**
   * Position 0 gets the first-step texts and any other position the second-step texts; the tip
   * layout sits below the highlight with the 75 offset, shifted 60 to the left, and the highlight
   * is the grid cell at the stored index.
   */
  private GuidePage createGuidePage(int position, String desc, Animation enterAnimation, Animation exitAnimation) {

    HighlightOptions options = new HighlightOptions.Builder()
      .setRelativeGuide(new RelativeGuide(R.layout.view_guide_simple, Gravity.BOTTOM, 75) {
        @Override
        protected void onLayoutInflated(View view, Controller controller) {
          TextView stepView = view.findViewById(R.id.tv_step);
          TextView textView = view.findViewById(R.id.tv_title);
          TextView nextView = view.findViewById(R.id.tv_desc);
          if (position == 0) {
            textView.setText("增加新房报备入口");
            stepView.setText("01");
            nextView.setText("下一步");
          } else {
            textView.setText("增加新房分销入口");
            stepView.setText("02");
            nextView.setText("我知道了");
          }
        }

        @Override
        protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
          marginInfo.leftMargin -= 60;
        }
      }).build();


    View view = toolRecycleview.getLayoutManager().findViewByPosition(xfToolsIndex[position]);
    return GuidePage
      .newInstance()
      .addHighLightWithOptions(view, HighLight.Shape.CIRCLE, 0, 0, options);
  }

  /**
   * Ad callbacks can return after the fragment detaches, so this returns early in that case; an
   * empty or null list shows the default image and hides the slideshow.
   */
  private void showAD() {
    if (!ViewUtils.isFragmentAttach(this)) {
      return;
    }
    if (adList == null || adList.isEmpty()) {
      adDefaultImg.setVisibility(View.VISIBLE);
      adParentView.setVisibility(View.GONE);
    } else {
      adDefaultImg.setVisibility(View.GONE);
      adParentView.setVisibility(View.VISIBLE);
      slideView.startup(adList);
    }
  }

  /**
   * Starts auto-play whenever the list is non-empty; the auto-play flag set in fillXbanner decides
   * whether a single item actually scrolls.
   */
  private void showBanner() {
    if (xtpTrendList == null || xtpTrendList.isEmpty()) {
      bannerDefault.setVisibility(View.VISIBLE);
      xBanner.setVisibility(View.GONE);
    } else {
      bannerDefault.setVisibility(View.GONE);
      xBanner.setVisibility(View.VISIBLE);
      xBanner.startAutoPlay();
    }
  }

  /**
   * A new dialog is made on each call with a non-empty list; taps go through gotoAdItem, which
   * dismisses this dialog before navigating.
   */
  private void showPopAdDialog(List<ServiceModelWrapper.ADItem> itemList) {
    if (!ViewUtils.isFragmentAttach(this)) {
      return;
    }
    if (itemList != null && itemList.size() > 0) {
      adPopupDialog = new AdPopupDialog(getContext());
      adPopupDialog.showPopupAds(itemList);
      adPopupDialog.setAdInterface(new AdPopupDialog.onADInterface() {
        @Override
        public void onDialogADClick(ServiceModelWrapper.ADItem item) {
          gotoAdItem(item);
        }
      });
      adPopupDialog.show();
    }
  }


  @Override
  public void onClick(View v) {
    // Both search entries, the header button and the floating bar, open the same search page.
    if (v.getId() == R.id.ll_search || v.getId() == R.id.btn_header_search) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Search");
      ARouter.getInstance().build("/search/home").navigation();
    } else if (v.getId() == R.id.ll_more_quantify) {
      UmengAnalysisUtil.onEvent(mActivity, "Home_Quantization");
      getActivity().startActivity(new Intent(getActivity(), QFQuantifyDetailActivity.class));
    } else if (v.getId() == R.id.iv_header_sacn || v.getId() == R.id.iv_sacn) {
      // Both scan icons go through the camera permission request before opening the scanner.
      reqPermissions();
    } else if (v.getId() == R.id.ll_xpt_all_garden
      || v.getId() == R.id.ll_xpt_main_garden
      || v.getId() == R.id.ll_xpt_discount_garden
      || v.getId() == R.id.ll_xpt_new_garden) {
      //新房速递 跳转楼盘列表
      Bundle bundle = new Bundle();
      RNSystemUtil.putCityInfo(bundle, true);
      // Each garden tile's tag, set outside this code, becomes the gardenType filter; an empty or
      // missing tag opens the unfiltered list.
      String tag = (String) v.getTag();
      if (!TextUtils.isEmpty(tag)) {
        bundle.putString("gardenType", tag);
      }
      RNSystemUtil.gotoXPTRN(RNTargetEnum.GardenList.name(), bundle);
    } else if (v.getId() == R.id.ll_xpt_trend) {
      Bundle bundle = new Bundle();
      RNSystemUtil.putCityInfo(bundle, true);
      RNSystemUtil.gotoXPTRN(RNTargetEnum.HomeDynamicList.name(), bundle);
    } else if (v.getId() == R.id.tv_xpt_city) {
      Bundle bundle = new Bundle();
      RNSystemUtil.putCityInfo(bundle, true);
      bundle.putString("from", "nativeApp");
      RNSystemUtil.gotoXPTRN(RNTargetEnum.CityList.name(), bundle);
    }
  }

  private void reqPermissions() {
    // The subscription is disposed automatically at ON_DESTROY, so a grant result arriving later
    // does not start an activity.
    RxPermissions rxPermissions = new RxPermissions(this);
    rxPermissions
      .request(Manifest.permission.CAMERA)
      .doOnDispose(new Action() {
        @Override
        public void run() throws Exception {
          MyLogger.getLogger().d("ondistory!!!");
        }
      }).as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
      .subscribe(new Consumer<Boolean>() {
        @Override
        public void accept(Boolean granted) throws Exception {
          if (granted) {
            // All requested permissions are granted
            getActivity().startActivity(new Intent(getActivity(), QFCoreCaptureActivity.class));
          } else {
            // At least one permission is denied
            MyLogger.getLogger().d("grant deny!!! ");
          }
        }
      });
  }


  /**
   * Holds the row views of one dynamic item; content is looked up but not bound.
   */
  private static class XFTrendViewHolder extends RecyclerView.ViewHolder {
    TextView title, content, date;

    XFTrendViewHolder(View view) {
      super(view);
      title = view.findViewById(R.id.tv_title);
      content = view.findViewById(R.id.tv_content);
      date = view.findViewById(R.id.tv_date);
    }
  }

  /**
   * Feeds the dynamics list under the parallax header; the add, addAll and reset helpers change
   * the base data list and call notifyDataSetChanged only when asked.
   */
  class XFTrendAdapter extends ParallaxRecyclerAdapter<ServiceModelWrapper.XFDynamic> {

    public XFTrendAdapter(List data) {
      super(data);
    }

    public List<ServiceModelWrapper.XFDynamic> getDataList() {
      return getData();
    }

    public void add(ServiceModelWrapper.XFDynamic trend, boolean refresh) {
      getDataList().add(trend);
      if (refresh) {
        notifyDataSetChanged();
      }
    }

    public void addAll(List<ServiceModelWrapper.XFDynamic> list, boolean refresh) {
      getDataList().addAll(list);
      if (refresh) {
        notifyDataSetChanged();
      }
    }

    public void reset(boolean refresh) {
      getDataList().clear();
      if (refresh) {
        notifyDataSetChanged();
      }
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<ServiceModelWrapper.XFDynamic> adapter, int i) {

      ServiceModelWrapper.XFDynamic model = getDataList().get(i);
      XFTrendViewHolder holder = (XFTrendViewHolder) viewHolder;
      holder.title.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
      // createTime is formatted as a full date and time string.
      holder.date.setText(DateTimeUtils.covertLong2Date(model.createTime, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<ServiceModelWrapper.XFDynamic> adapter, int i) {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.core_item_trend, viewGroup, false);
      XFTrendViewHolder vh = new XFTrendViewHolder(view);
      return vh;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter<ServiceModelWrapper.XFDynamic> adapter) {
      return getDataList().size();
    }
  }

  /**
   * Renders one trend row; the unread badge is shown only for a count above zero.
   */
  class PKTrendAdapter extends LinearLayoutAdapter<ServiceModelWrapper.IndexTrendsDto> {
    public PKTrendAdapter(Context context, int itemLayoutId, List<ServiceModelWrapper.IndexTrendsDto> mObjects) {
      super(context, itemLayoutId, mObjects);
    }

    @Override
    protected void render(ServiceModelWrapper.IndexTrendsDto item, int position, View view) {
      ((TextView) view.findViewById(R.id.tv_unread_count)).setVisibility(item.unReadNum > 0 ? View.VISIBLE : View.GONE);
      ((TextView) view.findViewById(R.id.tv_title)).setText(item.typeAlias);
      ((TextView) view.findViewById(R.id.tv_content)).setText(item.remarkTips);
      ((TextView) view.findViewById(R.id.tv_date)).setText(item.time);
    }
  }

  /**
   * Binds tool cells at a fixed width; null entries from the page padding keep their slot but are
   * hidden.
   */
  private class ToolGridAdapter extends RecyclerViewBaseAdapter<MainToolsBtn> {

    private final int itemWidth;

    public ToolGridAdapter(Context context, int layoutResId, List<MainToolsBtn> data, int itemWidth) {
      super(context, layoutResId, data);
      this.itemWidth = itemWidth;
    }

    public MainToolsBtn findByType(String type) {
      if (getItemCount() == 0) {
        return null;
      }
      for (MainToolsBtn btnBean : getmObjects()) {
        if (btnBean != null && !TextUtils.isEmpty(btnBean.type) && btnBean.type.equals(type)) {
          return btnBean;
        }
      }

      return null;
    }


    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
      //设定每个item的宽度
      ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
      // Setting the width on each bind makes every cell exactly one column of the available width,
      // so a page shows column cells.
      layoutParams.width = itemWidth;

      TextView text = holder.getView(R.id.text);
      ImageView imageview = holder.getView(R.id.imageview);
      View viewTip = holder.getView(R.id.viewTip);
      TextView tvTip = holder.getView(R.id.tvTip);
      MainToolsBtn bean = getItem(position);
      if (bean != null) {
        holder.itemView.setVisibility(View.VISIBLE);
        text.setText(bean.name);
        imageview.setImageResource(bean.drawId);

        // For about 30 days after the stored launch date, which has a built-in default, the e-card
        // shows a text tip; afterwards a dot appears once 7 or more days pass since the last tap.
        // With no stored tap time the default is now, giving 0 days and no dot.
        if (ToolIconEnum.ECARD.name().equals(bean.type)) {
          Date onlineDate = DateTimeUtils.covertStr2Date(
            SharedPreferencesUtils.get("ECARD_ONLINE_TIME", "2021-01-15"), "yyyy-MM-dd");
          if (DateTimeUtils.differentDays(onlineDate, DateTimeUtils.getCurrentDay()) <= 30) {
            tvTip.setVisibility(View.VISIBLE);
            viewTip.setVisibility(View.GONE);
          } else {
            long lastDatelong = SharedPreferencesUtils.get("LAST_USE_ECARD_TIME",
              System.currentTimeMillis());
            if (DateTimeUtils.differentDays(DateTimeUtils.getCurrentDay(), new Date(lastDatelong)) >= 7) {
              viewTip.setVisibility(View.VISIBLE);
              tvTip.setVisibility(View.GONE);
            } else {
              tvTip.setVisibility(View.GONE);
              viewTip.setVisibility(View.GONE);
            }
          }
        } else if (ToolIconEnum.MARKET_TOOLS.name().equals(bean.type)) {
          // Same 7-day idle rule for the market tool, using its own last-use key and the same
          // default of now.
          long lastDatelong = SharedPreferencesUtils.get("LAST_USE_ECARD_MARKET",
            System.currentTimeMillis());
          viewTip.setVisibility(DateTimeUtils.differentDays(DateTimeUtils.getCurrentDay(), new Date(lastDatelong)) >= 7
            ? View.VISIBLE : View.GONE);
        }
      } else {
        holder.itemView.setVisibility(View.GONE);
      }
    }
  }
}
