/*
 * Shows the detail screen for one residential garden whose string id arrives as an intent extra.
 * onCreate reads the id and registers a loading cover. It records the id in a per-user view
 * history, then starts three independent GET requests: base info, banner images, and price, school
 * and surrounding data. The responses can arrive in any order, and each fills its own section. The
 * base-info response stores the GardenBean in a field that favorites, sharing, map navigation and
 * several click handlers read. One View.OnClickListener dispatches every click by view id, and
 * view tags carry the lists and flags that the tab switches need.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.AppBarStateChangeListener;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.IHouseListClick;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ChartUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.ExpandableTextView;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.common.widget.LineChartMarkView;
import com.calriria.agent.common.widget.SlideShowView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFGardenSchoolItemAdapter;
import com.calriria.agent.house.adapter.QFGardenSurroundHorzAdapter;
import com.calriria.agent.house.adapter.QFHouseItemAdapter;
import com.calriria.agent.house.bean.GardenBean;
import com.calriria.agent.house.bean.HouseImage;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.ImagePagerActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**二手房小区详情
 */
@Route(path = "/house/gardendetail")
public class QFGardenDetailActivity extends BaseActivity implements View.OnClickListener, IHouseListClick{
    /**
     * Covers the ll_content view with a loading callback while base info loads; its reload
     * listener requests base info again and nothing else.
     */
    private LoadService loadService;

    /**
     * Garden from the base-info response. It stays null until that request succeeds with a
     * payload, so handlers that can run earlier check it first.
     */
    private GardenBean bean;

    private RecyclerView gardenHouseRV;
    private RecyclerView gardenSurroundRV;
    /**
     * The sale and rent tabs carry their house lists as view tags, and allGardenTv carries a
     * Boolean sale flag as its tag; setSurroundData and refreshGardenHouse set them.
     */
    private TextView gardenSaleTv,gardenRentTv,allGardenTv;

    //近半年、近一年价格走势
    private TextView priceHalfYearTv;
    private TextView priceYearTv;
    /**
     * The chart's tag holds the price history model only when both the half-year and the year
     * series have data; the period tabs redraw from it.
     */
    private LineChart lineChart;

    ImageView ivOverlay;
    ImageView baidu_map_image;

    private View llGardenDetail;

    /**
     * Banner images shared by the slide show and the image pager. fillImages clears and refills
     * this same list, and the pager receives it whole.
     */
    private ArrayList<ImageProvider> allImagesList = new ArrayList<>();

    private ImageView adDefaultImg;
    private SlideShowView slideView;
    private ImageButton backBtn,favBtn,shareBtn;
    private TextView titleView;

    private HorizontalTwoText httPropertyCharge,httBuildingQuantity,httRoomQuantity,httCarportNumber,httGardenArea,httGreenRatio
                            ,httPlotRatio,httComplete,httDisposalDate,httStopCharge,httUnderGroundStopCharge,httGardenFacility;
    private ExpandableTextView lightSpotEtv;
    private HorizontalTwoText httDeveloper,httPropertyCompany,httManagementTel,httManagementAddress;
    private RecyclerView schoolRV;

    /**
     * Garden id from the STRING_KEY extra. It is sent as the id query parameter on all three loads
     * and as gardenId when the favorite changes.
     */
    private String id;

    /**
     * Favorite state. It is seeded from bean.focus and flipped only after the server confirms a
     * change. It also picks the favorite icon whenever the app bar changes state.
     */
    boolean isFavor;
    UMShareHelper umSharehelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_garden_detail);
        // initData must run first. It reads the id that cacheGardenId and the loads need, and it
        // creates loadService, which loadBaseInfo shows at once.
        initData();
        initView();
        cacheGardenId();
        loadData();
    }

    private void cacheGardenId() {
        // Without an id no history is written.
        if (!TextUtils.isEmpty(id)) {
            // History is stored per logged-in user under a key that includes the user id, as a
            // JSON-serialized HouseViewHistory.
            String historyKey = "gardenViewHistory_" + ServiceComponentUtil.getLoginUserId();
            String jsonStr = SharedPreferencesUtils.get(self, historyKey, "");
            CommonModelWrapper.HouseViewHistory housesHistory = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    housesHistory = new Gson().fromJson(jsonStr, CommonModelWrapper.HouseViewHistory.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (housesHistory == null || ArrayUtils.isEmpty(housesHistory.houseViewList)){
                housesHistory = new CommonModelWrapper.HouseViewHistory();
                housesHistory.houseViewList = new ArrayList<>();
                housesHistory.houseViewList.add (id);
            }else {
                // Removing the id before inserting it at the front moves a revisited garden to the
                // top instead of storing it twice.
                housesHistory.houseViewList.remove(id);
                housesHistory.houseViewList.add(0,id);
                // Caps the history at 100 ids. With 100 stored ids and a new one, the list grows
                // to 101 and the oldest entry, at index 100, is dropped. A revisit keeps the size
                // at 100 because of the removal above, so nothing is trimmed.
                if (housesHistory.houseViewList.size()==101) {
                    housesHistory.houseViewList.remove(100);
                }
            }
            SharedPreferencesUtils.put(historyKey, new Gson().toJson(housesHistory));
        }
    }

    @Override
    protected void onResume() {
        // showBanner runs on every resume. Until the images arrive it only shows the default
        // image; after that it restarts the slide show that onPause shuts down.
        super.onResume();
        //开启轮播
        showBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        slideView.shutdown();
    }

    @Override
    protected boolean hasUseUmengShare() {
        return true;
    }

    private void initData() {
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);

        //加载组件
        Callback.OnReloadListener onReloadListener = new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadBaseInfo();
            }
        };
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        // The reload listener calls loadBaseInfo only. Images and surrounding data are not
        // requested again.
        loadService = loadSir.register(findViewById(R.id.ll_content), onReloadListener);//替换的View
    }

    private void initView() {
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        adDefaultImg = (ImageView) findViewById(R.id.im_ad_default);
        backBtn = (ImageButton) findViewById(R.id.btnBack);
        favBtn = (ImageButton) findViewById(R.id.btn_fav);
        shareBtn = (ImageButton) findViewById(R.id.btn_share);
        titleView = (TextView) findViewById(R.id.tvTopTitle);
        slideView = (SlideShowView) findViewById(R.id.ssv_view);
        // Each slide stays for 3000 ms.
        slideView.setDelayTime(3000);

        httPropertyCharge = (HorizontalTwoText) findViewById(R.id.httPropertyCharge);
        httBuildingQuantity = (HorizontalTwoText) findViewById(R.id.httBuildingQuantity);
        httRoomQuantity = (HorizontalTwoText) findViewById(R.id.httRoomQuantity);
        httCarportNumber = (HorizontalTwoText) findViewById(R.id.httCarportNumber);
        httGardenArea = (HorizontalTwoText) findViewById(R.id.httGardenArea);
        httGreenRatio = (HorizontalTwoText) findViewById(R.id.httGreenRatio);
        httPlotRatio = (HorizontalTwoText) findViewById(R.id.httPlotRatio);
        httComplete = (HorizontalTwoText) findViewById(R.id.httComplete);
        httDisposalDate = (HorizontalTwoText)findViewById(R.id.httDisposalDate);
        httStopCharge = (HorizontalTwoText) findViewById(R.id.httStopCharge);
        httUnderGroundStopCharge = (HorizontalTwoText) findViewById(R.id.httUnderGroundStopCharge);
        httGardenFacility = (HorizontalTwoText) findViewById(R.id.httGardenFacility);
        lightSpotEtv = (ExpandableTextView) findViewById(R.id.expand_text_view);
        schoolRV = (RecyclerView)findViewById(R.id.rv_school);

        gardenHouseRV = (RecyclerView)findViewById(R.id.rv_garden_house);
        gardenSurroundRV = (RecyclerView)findViewById(R.id.rv_garden_surround);
        gardenSaleTv = (TextView)findViewById(R.id.tv_garden_sale);
        gardenRentTv = (TextView)findViewById(R.id.tv_garden_rent);
        allGardenTv = (TextView)findViewById(R.id.tv_all_garden);
        allGardenTv.setOnClickListener(this);

        priceHalfYearTv = (TextView)findViewById(R.id.tv_half_year);
        priceYearTv = (TextView)findViewById(R.id.tv_year);
        lineChart = (LineChart)findViewById(R.id.linechart);

        httDeveloper = (HorizontalTwoText)findViewById(R.id.httDeveloper);
        httPropertyCompany = (HorizontalTwoText)findViewById(R.id.httPropertyCompany);
        httManagementTel = (HorizontalTwoText)findViewById(R.id.httManagementTel);
        httManagementAddress = (HorizontalTwoText)findViewById(R.id.httManagementAddress);

        baidu_map_image = (ImageView)findViewById(R.id.baidu_map_image);
        ivOverlay = (ImageView)findViewById(R.id.ivOverlay);


        // When expanded, the bar is transparent with white icons and title. When collapsed, it
        // takes the top background colour with dark icons. Any other state leaves the icons as
        // they were. In both states the favorite icon uses the pressed drawable while isFavor is
        // true.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    ((ViewGroup)backBtn.getParent()).setBackgroundColor(getResources().getColor(R.color.res_transparent));
                    backBtn.setImageResource(R.drawable.res_back_white);
                    shareBtn.setImageResource(R.drawable.house_share);
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
                    titleView.setTextColor(getResources().getColor(R.color.res_white));
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    ((ViewGroup)backBtn.getParent()).setBackgroundColor(getResources().getColor(R.color.res_top_bg));
                    backBtn.setImageResource(R.drawable.res_back_black);
                    shareBtn.setImageResource(R.drawable.house_share_gray);
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite_gray);
                    titleView.setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }
        });
    }

    private void loadData() {
        // The three requests run concurrently with no ordering between them. Each callback fills
        // only its own part of the screen.
        loadBaseInfo();
        loadGardenImage();
        loadPriceSchoolSurround();
    }

    private void loadBaseInfo() {
        // The loading cover is shown before the request and removed on both the response and the
        // error path. A failure is reported only by a toast.
        loadService.showCallback(CommonLoadingCallback.class);
        AndroidNetworking.get(UrlConstant.GARDEN_BASE_INFO)
                .addQueryParameter("id",id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<GardenBean>>(){}, new ParsedRequestListener<ReturnResult<GardenBean>>() {
                    @Override
                    public void onResponse(ReturnResult<GardenBean> result) {
                        loadService.showSuccess();
                        // A successful result with a null payload leaves bean null, so the detail
                        // fields, favorite and share stay hidden.
                        if (result.isSucceed()){
                            if (result.result!=null){
                                bean  =  result.result;
                                setGardenDetailData();
                            }
                        }else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadService.showSuccess();
                        ToastHelper.ToastSht("获取小区信息失败",getApplicationContext());
                    }
                });
    }
    private void loadGardenImage() {
        AndroidNetworking.get(UrlConstant.GARDEN_IMAGES)
                .addQueryParameter("id",id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<String>>>(){}, new ParsedRequestListener<ReturnResult<List<String>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<String>> result) {
                        if (result.isSucceed()){
                            // A null or empty list leaves allImagesList empty, so the default
                            // image stays visible.
                            if (result.result!=null && result.result.size()>0){
                                fillImages(result.result);
                            }
                        }else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取小区信息失败",getApplicationContext());
                    }
                });
    }
    private void loadPriceSchoolSurround(){
        AndroidNetworking.get(UrlConstant.GARDEN_PRICE_SCHOOL_SURROUND)
                .addQueryParameter("id",id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.GardenPriceSchoolSurround>>(){}, new ParsedRequestListener<ReturnResult<HouseModelWrapper.GardenPriceSchoolSurround>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.GardenPriceSchoolSurround> result) {
                        if (result.isSucceed()){
                            if (result.result!=null){
                                // This can run before setGardenDetailData, because the requests
                                // are independent. Handlers attached here that need bean check it
                                // for null.
                                setSurroundData(result.result);
                            }
                        }else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取小区信息失败",getApplicationContext());
                    }
                });
    }

    private void switchFav() {
        // A blocking dialog stays up until either callback closes it.
        showRequestDialog("正在提交修改...");
        String url;
        // Chooses the delete endpoint when the garden is already a favorite and the add endpoint
        // otherwise, sending gardenId as a query parameter.
        if (isFavor){
            url = UrlConstant.GARDEN_FAV_DEL;
        }else {
            url = UrlConstant.GARDEN_FAV_ADD;
        }
        AndroidNetworking.post(url).addQueryParameter("gardenId",id).build().getAsParsed(new TypeToken<ReturnResult<Boolean>>(){}, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> result) {
                canceRequestDialog();
                // The state flips only when the call succeeded and the payload is true. The icon
                // chosen here is one of the expanded-state drawables.
                if (result!=null && result.isSucceed() && result.result){
                    isFavor = !isFavor;
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
                    ToastHelper.ToastSht(isFavor ? "关注成功" : "取消关注成功",getApplicationContext());
                }else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                // isFavor is unchanged on error, so the message is picked from the state before
                // the request.
                ToastHelper.ToastSht(isFavor ? "取消失败" : "关注失败",getApplicationContext());
            }
        });
    }

    /**
     * 设置小区详情数据
     */
    private void setGardenDetailData() {
        // Favorite and share buttons become visible and get their listeners only here, once bean
        // exists.
        isFavor = bean.focus;
        favBtn.setVisibility(View.VISIBLE);
        favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
        favBtn.setOnClickListener(this);

        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(this);

        ((TextView) findViewById(R.id.tvTopTitle)).setText(bean.name);
        ((TextView) findViewById(R.id.tv_garden_name)).setText(bean.name);
        ((TextView) findViewById(R.id.tv_garden_area)).setText(bean.businessName);
        // A null or non-positive count is shown as 0 with the unit suffix.
        int saleCount=0;
        if (bean.saleHouseCount !=null && bean.saleHouseCount>0){
            saleCount = bean.saleHouseCount;
        }
        int rentCount=0;
        if (bean.rentHouseCount!=null && bean.rentHouseCount>0){
            rentCount = bean.rentHouseCount;
        }
        ((TextView) findViewById(R.id.tvSaleNum)).setText(saleCount+"套");
        ((TextView) findViewById(R.id.tvRentNum)).setText(rentCount+"套");

        TextView evPrice = ((TextView) findViewById(R.id.tv_evaluate_price));
        // formatEvPrice returns an empty string when no price or month is available, otherwise a
        // two-colour span.
        CharSequence evPriceStr = formatEvPrice();
        ViewUtils.setVisibleTextViewText(evPrice,evPriceStr);

        TextView tvLastMonthRate = (TextView)findViewById(R.id.tv_last_month_rate);
        // The sign of the rate picks the up or down icon, and the absolute value is formatted with
        // precision 2 plus a percent sign. For example, -1.5 becomes plainDescDouble(1.5, 2) with
        // the down icon. A null or zero rate shows "--", and the view stays visible in every
        // branch.
        Double monthRate = bean.monthRate;
        if (monthRate!=null && bean.monthRate!=0){
            tvLastMonthRate.setVisibility(View.VISIBLE);
            String desc;
            if (monthRate<0){
                desc = MathUtils.plainDescDouble(Math.abs(monthRate),2)+"%";
                tvLastMonthRate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.house_ev_price_down),null,null,null);
            }else {
                desc = MathUtils.plainDescDouble(monthRate,2)+"%";
                tvLastMonthRate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.house_ev_price_up),null,null,null);
            }
            tvLastMonthRate.setText(desc);
        }else {
            tvLastMonthRate.setVisibility(View.VISIBLE);
            tvLastMonthRate.setText("--");
        }
        TextView tvLastYearRate = (TextView)findViewById(R.id.tv_last_year_rate);
        // Same handling as the monthly rate, applied to the yearly rate.
        Double yearRate = bean.yearRate;
        if (yearRate!=null && yearRate!=0){
            tvLastYearRate.setVisibility(View.VISIBLE);
            String desc;
            if (yearRate<0){
                desc = MathUtils.plainDescDouble(Math.abs(yearRate),2)+"%";
                tvLastYearRate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.house_ev_price_down),null,null,null);
            }else {
                desc = MathUtils.plainDescDouble(yearRate,2)+"%";
                tvLastYearRate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.house_ev_price_up),null,null,null);
            }
            tvLastYearRate.setText(desc);
        }else {
            tvLastYearRate.setVisibility(View.VISIBLE);
            tvLastYearRate.setText("--");
        }
        ViewUtils.setVisiableOnChildState(findViewById(R.id.ll_trend),tvLastMonthRate,tvLastYearRate);


        // The back, sale, rent and history listeners are attached only after bean is loaded. The
        // history handler in onClick reads bean.id and bean.city without a null check and relies
        // on this order.
        findViewById(R.id.btnBack).setOnClickListener(this);

        findViewById(R.id.llSaleNum).setOnClickListener(this);

        findViewById(R.id.llRentNum).setOnClickListener(this);

        findViewById(R.id.llHistoryTrade).setOnClickListener(this);

        initBaseInfo();
        // Map preview labelled with the garden name at the garden's coordinates.
        addMapView(bean.name, bean.longitude, bean.latitude);
    }


    private void setSurroundData(HouseModelWrapper.GardenPriceSchoolSurround model){
        // fillPrice also accepts a null priceGuidingDto; then every count stays 0 and the chart
        // container is hidden.
        fillPrice(model.priceGuidingDto);
        // Both the POI text and the map image lead to gotoBaiduMap, which does nothing while bean
        // is still null.
        findViewById(R.id.tv_surround_poi).setOnClickListener(this);
        baidu_map_image.setOnClickListener(this);
        // Primary school items come first, then junior ones. Each item gets its level label
        // written into it before merging, so the adapter can show the level.
        List<HouseModelWrapper.SchoolItem> items = new ArrayList<>();
        if (model.schoolListDto!=null){
            if (model.schoolListDto.primarySchoolList!=null && model.schoolListDto.primarySchoolList.size()>0){
                for(HouseModelWrapper.SchoolItem item:model.schoolListDto.primarySchoolList){
                    item.schoolLevel = "小学";
                }
                items.addAll(model.schoolListDto.primarySchoolList);
            }

            if (model.schoolListDto.juniorSchoolList!=null && model.schoolListDto.juniorSchoolList.size()>0){
                for(HouseModelWrapper.SchoolItem item:model.schoolListDto.juniorSchoolList){
                    item.schoolLevel = "中学";
                }
                items.addAll(model.schoolListDto.juniorSchoolList);
            }

        }

        // With no schools at all, the whole parent container of the list is hidden, not just the
        // RecyclerView.
        if (items.size()==0){
            ((ViewGroup)schoolRV.getParent()).setVisibility(View.GONE);
        }else {
            ((ViewGroup)schoolRV.getParent()).setVisibility(View.VISIBLE);
            RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                    .size(1).colorResId(R.color.res_color_divider)
                    .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                    .build();
            schoolRV.addItemDecoration(divider);
            ViewUtils.setAutoHeight(this, schoolRV,1);
            QFGardenSchoolItemAdapter schoolItemAdapter = new QFGardenSchoolItemAdapter(getApplicationContext(),R.layout.house_item_garden_school,items);
            schoolItemAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                    // Opens the school screen with this garden's id and the tapped school's id.
                    HouseModelWrapper.SchoolItem item =  (HouseModelWrapper.SchoolItem)adapter.getItem(position);
                    Map<String, Serializable> gardenParams = new HashMap<>();
                    gardenParams.put(ExtraConstant.STRING_KEY, id);
                    gardenParams.put(ExtraConstant.STRING_KEY1,item.id);

                    SystemUtil.gotoActivity(QFGardenDetailActivity.this, QFGardenSchoolActivity.class, false, gardenParams);
                }
            });
            schoolRV.setAdapter(schoolItemAdapter);

        }

        // A null or empty list of surrounding gardens hides that section's container.
        if (model.aroundGardenDtos==null || model.aroundGardenDtos.size()<=0){
            ((ViewGroup)gardenSurroundRV.getParent()).setVisibility(View.GONE);
        }else {
            ((ViewGroup)gardenSurroundRV.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_all_surround_garden).setOnClickListener(this);
            RecyclerView.ItemDecoration divider = new VerticalDividerItemDecoration.Builder(SaasApplicationContext.application)
                    .size(20)
                    .colorResId(R.color.res_white)
                    .build();
            gardenSurroundRV.addItemDecoration(divider);
            ViewUtils.setAutoHeight(this, gardenSurroundRV,0);
            QFGardenSurroundHorzAdapter gardenAdapter = new QFGardenSurroundHorzAdapter(getApplicationContext(), R.layout.house_item_garden_surround_horz,model.aroundGardenDtos);
            gardenAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                    HouseModelWrapper.SurroundGardenItem item = (HouseModelWrapper.SurroundGardenItem)adapter.getItem(position);
                    // Opens another instance of this same activity for the tapped garden. Items
                    // without an id are ignored.
                    if (item!=null && !TextUtils.isEmpty(item.id)){
                        Intent intent = new Intent(QFGardenDetailActivity.this, QFGardenDetailActivity.class);
                        intent.putExtra(ExtraConstant.STRING_KEY, item.id);
                        startActivity(intent);
                    }
                }
            });
            gardenSurroundRV.setAdapter(gardenAdapter);
        }

        // A house list counts only when it is non-null and non-empty. The two flags select one of
        // three layouts below.
        boolean hasSaleLead = (model.saleHouseDtos != null && model.saleHouseDtos.size() > 0);
        boolean hasRentLead = (model.rentHouseDtos != null && model.rentHouseDtos.size() > 0);
        if (!hasSaleLead && !hasRentLead){
            // With no lists, the tags are cleared so the tabs cannot carry stale data.
            gardenSaleTv.setTag(null);
            gardenRentTv.setTag(null);
            findViewById(R.id.ll_garden_house_parent).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_garden_house_parent).setVisibility(View.VISIBLE);
            ViewUtils.setAutoHeight(this, gardenHouseRV, 1);

            RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                    .size(1).colorResId(R.color.res_color_divider)
                    .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                    .build();
            gardenHouseRV.addItemDecoration(divider);
            // The adapter receives this activity, which implements IHouseListClick.
            QFHouseItemAdapter adatpter = new QFHouseItemAdapter(getApplicationContext(),this);
            gardenHouseRV.setAdapter(adatpter);

            // With both lists, both tabs are shown, each list is stored in its tab's tag for
            // onClick, and the sale list is shown first. With only one list, the tabs are hidden
            // and that list is shown directly.
            if (hasSaleLead && hasRentLead){
                gardenSaleTv.setVisibility(View.VISIBLE);
                gardenRentTv.setVisibility(View.VISIBLE);

                gardenSaleTv.setOnClickListener(this);
                gardenRentTv.setOnClickListener(this);

                gardenSaleTv.setTag(model.saleHouseDtos);
                gardenRentTv.setTag(model.rentHouseDtos);

                refreshGardenHouse(true, model.saleHouseDtos);

            }else if (hasSaleLead){
                gardenSaleTv.setVisibility(View.GONE);
                gardenRentTv.setVisibility(View.GONE);

                refreshGardenHouse(true, model.saleHouseDtos);
            }else {
                gardenSaleTv.setVisibility(View.GONE);
                gardenRentTv.setVisibility(View.GONE);
                refreshGardenHouse(false, model.rentHouseDtos);
            }

        }



    }
    /**
     * Highlights the active tab, records which kind is shown for the "view more" link, and pushes
     * the list into the adapter.
     */
    private void refreshGardenHouse(boolean isSale, List<HouseListItemDto> list){
        if (isSale){
            gardenSaleTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_main));
            gardenRentTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_85));
        }else {
            gardenSaleTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_85));
            gardenRentTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_main));
        }

        // onClick unboxes this Boolean for tv_all_garden to choose between sale and rent in
        // gotoGardenHouse.
        allGardenTv.setTag(isSale);
        allGardenTv.setText(isSale ? "查看更多小区二手房" : "查看更多小区出租房" );

        // The adapter is null when the house section was never set up because both lists were
        // empty.
        QFHouseItemAdapter adapter = ((QFHouseItemAdapter)gardenHouseRV.getAdapter());
        if (adapter!=null){
            adapter.setmObjects(list);
        }

    }

    /**
     * Wraps each image path string in a HouseImage so the slide show and the pager can use it as
     * an ImageProvider.
     */
    private void fillImages(List<String> medias) {
        //详情大图
        allImagesList.clear();
        if (medias != null && medias.size() > 0) {
            for (String path : medias) {
                allImagesList.add(new HouseImage(path));
            }
        }

        // Starts the banner immediately, because onResume has likely already run while the list
        // was still empty.
        showBanner();
        if (allImagesList.size()>0){
            // A click callback is registered only when there is at least one image.
            slideView.setCallback(new SlideShowView.ClickCallback() {
                @Override
                public void perform(int position, ImageProvider model) {
                    // Taps are ignored until base info has loaded and the garden has an id.
                    if (bean==null || TextUtils.isEmpty(bean.id)){
                        return;
                    }
                    Intent intent = new Intent(QFGardenDetailActivity.this, ImagePagerActivity.class);
                    // The pager gets the full image list and the tapped position so it opens on
                    // the same picture.
                    intent.putExtra(ExtraConstant.LIST_KEY, allImagesList);
                    intent.putExtra(ExtraConstant.INT_KEY, position);
                    startActivity(intent);
                }
            });
        }
    }

    private void showBanner(){
        // Each call with images calls startup again, from both onResume and fillImages.
        if (allImagesList==null || allImagesList.isEmpty()){
            adDefaultImg.setVisibility(View.VISIBLE);
            slideView.setVisibility(View.GONE);
        }else {
            adDefaultImg.setVisibility(View.GONE);
            slideView.setVisibility(View.VISIBLE);
            slideView.startup(allImagesList);
        }
    }

    private void addMapView(String title,double longitude,double latitude){
        // Labels are capped at 16 characters; for example, a 20-character name keeps its first 16.
        if(title.length()>16){
            title = title.substring(0,16);
        }
        ivOverlay.setVisibility(View.GONE);
        // Positional arguments: 1 is the width, 2 and 3 the centre longitude and latitude, 4 and 5
        // the label position (the same coordinates), 6 the label text, 7 the font size, and 8 and
        // 9 the two label colours.
        String src = "http://api.map.baidu.com/staticimage?width=%1$s&height=150&center=%2$s,%3$s&scale=2&zoom=14&labels=%4$s,%5$s&labelStyles=%6$s,1,%7$s,%8$s,%9$s,1";
        try {
            // Locale.CHINA fixes the locale used by String.format.
            String uri = String.format(Locale.CHINA, src,
                    "300", String.valueOf(longitude), String.valueOf(latitude), String.valueOf(longitude), String.valueOf(latitude),
                    title, "16", "0xffffff", "0x00AEEF");

            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(baidu_map_image, uri).build());

            // Shows the placeholder while loading and the error drawable on failure, skips the
            // memory cache, and disables animation. Both listener methods return false, so Glide
            // still applies the resource or the error drawable itself.
            Glide.with(this).load(uri).apply(
                    new RequestOptions().placeholder(R.drawable.res_image_default)
                            .error(R.drawable.res_image_error).dontAnimate().skipMemoryCache(true)

            ).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(baidu_map_image);


        }catch (Exception e){
            // Any exception from formatting or loading is only logged, and the map view keeps
            // whatever it showed before.
            e.printStackTrace();
        }
    }


    private void gotoBaiduMap() {
        // Surrounding data can make this reachable before base info arrives, so a missing bean
        // ends the call.
        if (bean == null) {
            return;
        }
        // The navigation screen gets the coordinates, the name as title, and the garden id.
        Intent mapIntent = new Intent(this, QFHouseSurroundNaviActivity.class);
        mapIntent.putExtra(ExtraConstant.LONGITUDE_EXTRA, bean.longitude);
        mapIntent.putExtra(ExtraConstant.LATITUDE_EXTRA, bean.latitude);
        mapIntent.putExtra(ExtraConstant.TITLE_EXTRA, bean.name);
        mapIntent.putExtra(ExtraConstant.STRING_KEY, bean.id);
        startActivity(mapIntent);

    }

    /**
     * 设置小区基本信息
     */
    private void initBaseInfo() {
        // Each field falls back to the placeholder text when its value is empty. Numeric fields
        // also fall back when null or not above zero, and otherwise get a unit suffix.
        httPropertyCharge.setText(TextUtils.isEmpty(bean.propertyCharge) ? "暂无" : bean.propertyCharge);

        String buildingQuantityStr = "";
        if (bean.buildingQuantity!=null && bean.buildingQuantity>0){
            buildingQuantityStr = bean.buildingQuantity+"栋";
        }
        httBuildingQuantity.setText(TextUtils.isEmpty(buildingQuantityStr) ? "暂无" : buildingQuantityStr);

        String roomQuantity = "";
        if (bean.roomQuantity!=null && bean.roomQuantity>0){
            roomQuantity = bean.roomQuantity+"户";
        }
        httRoomQuantity.setText(TextUtils.isEmpty(roomQuantity) ? "暂无" : roomQuantity);

        httCarportNumber.setText(bean.carportNumber!=null && bean.carportNumber>0 ? bean.carportNumber+"个" : "暂无");

        // Area and the two ratios use a non-zero test rather than a greater-than-zero test, so any
        // non-zero value is shown.
        httGardenArea.setText(bean.gardenArea!=null && bean.gardenArea!=0 ? bean.gardenArea+"平米" : "暂无");
        httGreenRatio.setText(bean.greenRatio!=null && bean.greenRatio!=0 ? bean.greenRatio+"%" : "暂无");
        httPlotRatio.setText(bean.plotRatio!=null && bean.plotRatio!=0 ? bean.plotRatio+"%" : "暂无");

        httComplete.setText(TextUtils.isEmpty(bean.completionDate) ? "暂无" : bean.completionDate);

        httDisposalDate.setText(TextUtils.isEmpty(bean.disposalDate) ? "暂无" : bean.disposalDate);
        httStopCharge.setText(TextUtils.isEmpty(bean.stopCharge) ? "暂无" : bean.stopCharge);
        httUnderGroundStopCharge.setText(TextUtils.isEmpty(bean.underGroundStopCharge) ? "暂无" : bean.underGroundStopCharge);

        httGardenFacility.setText(TextUtils.isEmpty(bean.gardenFacility) ? "暂无" : bean.gardenFacility);

        // Without highlight text, the whole parent of the expandable text is hidden.
        if (TextUtils.isEmpty(bean.gardenLightSpot)){
            ((ViewGroup)lightSpotEtv.getParent()).setVisibility(View.GONE);
        }else {
            ((ViewGroup)lightSpotEtv.getParent()).setVisibility(View.VISIBLE);
            lightSpotEtv.setText(bean.gardenLightSpot);
        }

        httDeveloper.setText(TextUtils.isEmpty(bean.developer) ? "暂无" : bean.developer);
        httPropertyCompany.setText(TextUtils.isEmpty(bean.propertyCompany) ? "暂无" : bean.propertyCompany);
        httManagementTel.setText(TextUtils.isEmpty(bean.managementTel) ? "暂无" : bean.managementTel);
        httManagementTel.getTvText().setAutoLinkMask(Linkify.PHONE_NUMBERS);
        httManagementAddress.setText(TextUtils.isEmpty(bean.managementAddress) ? "暂无" : bean.managementAddress);

        String addressStr = !TextUtils.isEmpty(bean.address)  ? bean.address : "暂无";
        ((TextView)findViewById(R.id.tvAddress)).setText("位置: "+addressStr);


        //设置长按复制文本
        EditTextHelper.INSTANCE.setLongClickCopyData(
                httPropertyCharge.getTvText(),httUnderGroundStopCharge.getTvText(),httStopCharge.getTvText(),httRoomQuantity.getTvText(),
                httBuildingQuantity.getTvText(),httPlotRatio.getTvText(),httGreenRatio.getTvText(),httGardenArea.getTvText(),
                httCarportNumber.getTvText(),httDisposalDate.getTvText(),httComplete.getTvText(),httGardenFacility.getTvText(),
                (TextView)lightSpotEtv.findViewById(R.id.res_expandable_text),
                httDeveloper.getTvText(),httPropertyCompany.getTvText(),httManagementAddress.getTvText(),
                httManagementTel.getTvText()
        );
    }

    /**
     * Builds the "month + estimate: price + unit" line when there is a non-zero price and a
     * non-empty month; otherwise it returns an empty string.
     */
    private CharSequence formatEvPrice(){
        if (bean.valtavanPrice!=null && bean.valtavanPrice!=0 && !TextUtils.isEmpty(bean.currentMonth)) {
            {
                // currentMonth is parsed with pattern yyyyMM and shown as the month number
                // followed by 月. If parsing returns null, the prefix is only the estimate label.
                Date currentMonthDate = DateTimeUtils.covertStr2Date(bean.currentMonth, "yyyyMM");
                String priceMonthDesc = "";
                if (currentMonthDate != null) {
                    priceMonthDesc = DateTimeUtils.covertDate2Str(currentMonthDate, "M月");
                }
                priceMonthDesc+="估价: ";
                StringBuilder allStr = new StringBuilder(priceMonthDesc);
                allStr.append(bean.valtavanPrice);
                allStr.append("元/m²");

                SpannableStringBuilder spanableInfo = new SpannableStringBuilder(allStr.toString());
                // The first span colours the prefix and the second colours the price and unit. For
                // example, a prefix like "3月估价: " is 6 characters, so the spans cover 0 to 6 and 6
                // to the end.
                spanableInfo.setSpan(new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33)), 0, priceMonthDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_power)), priceMonthDesc.length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spanableInfo;
            }
        }
        return "";
    }


    /**
     * Counts the entries in the garden, area and city series for each period, treating null or
     * empty lists as 0. A null model leaves both counts at 0.
     */
    private void fillPrice(HouseModelWrapper.GardenPriceHistory model){
        int priceHalfYearCount = 0;
        int priceYearCount = 0;
        if (model!=null){
            priceHalfYearCount+=model.gardenHalfYear!=null && model.gardenHalfYear.size()>0 ? model.gardenHalfYear.size() : 0;
            priceHalfYearCount+=model.areaHalfYear!=null && model.areaHalfYear.size()>0 ? model.areaHalfYear.size() : 0;
            priceHalfYearCount+=model.cityHalfYear!=null && model.cityHalfYear.size()>0 ? model.cityHalfYear.size() : 0;

            priceYearCount+=model.gardenYear!=null && model.gardenYear.size()>0 ? model.gardenYear.size() : 0;
            priceYearCount+=model.areaYear!=null && model.areaYear.size()>0 ? model.areaYear.size() : 0;
            priceYearCount+=model.cityYear!=null && model.cityYear.size()>0 ? model.cityYear.size() : 0;
        }
        boolean hasHalfYear = priceHalfYearCount>0;
        boolean hasYear = priceYearCount>0;
        // With no data in either period, the chart container is hidden and the period tab tags are
        // cleared.
        if (!hasHalfYear && !hasYear){
            priceHalfYearTv.setTag(null);
            priceYearTv.setTag(null);
            ((ViewGroup)lineChart.getParent()).setVisibility(View.GONE);
        }else {
            ((ViewGroup)lineChart.getParent()).setVisibility(View.VISIBLE);
            // The x axis starts at 0 with a step of 1, so each axis position maps to one month
            // index. Multi-line labels get an extra 10 of bottom offset.
            ChartUtils.configLineChart(lineChart);
            ChartUtils.setMarkerView(lineChart,new LineChartMarkView(this));
            lineChart.setExtraBottomOffset(10);
            lineChart.getXAxis().setAxisMinimum(0f);
            lineChart.getXAxis().setGranularity(1f);
            lineChart.getXAxis().setMultiLineLabel(true);

            // With both periods, both tabs get listeners, the model goes into the chart tag for
            // them, and the half-year view is drawn first.
            if (hasHalfYear && hasYear){
                priceHalfYearTv.setVisibility(View.VISIBLE);
                priceYearTv.setVisibility(View.VISIBLE);

                priceHalfYearTv.setOnClickListener(this);
                priceYearTv.setOnClickListener(this);

                lineChart.setTag(model);
                refreshGardenPrice(true, model);

            }else if (hasHalfYear){
                gardenSaleTv.setVisibility(View.GONE);
                gardenRentTv.setVisibility(View.GONE);

                refreshGardenPrice(true, model);
            }else {
                gardenSaleTv.setVisibility(View.GONE);
                gardenRentTv.setVisibility(View.GONE);
                refreshGardenPrice(false, model);
            }

        }


    }
    private void refreshGardenPrice(boolean isLastHalfYear, HouseModelWrapper.GardenPriceHistory priceGuide){
        // On a redraw, old values are cleared and zoom is reset to scale 1 with the viewport
        // refreshed from an identity matrix, so a new period does not keep the previous zoom.
        if (lineChart.getData() != null) {
            lineChart.clearValues();
            lineChart.setScaleMinima(1f,1f);
            Matrix m= new Matrix();
            lineChart.getViewPortHandler().refresh(m,lineChart,true);
        }
        // A set keeps each month once even when several series report it.
        Set<String> dateSet = new HashSet<>();
        if (isLastHalfYear){
            priceHalfYearTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_main));
            priceYearTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_85));

            ChartUtils.extractMonth(priceGuide.gardenHalfYear, dateSet);
            ChartUtils.extractMonth(priceGuide.areaHalfYear, dateSet);
            ChartUtils.extractMonth(priceGuide.cityHalfYear,dateSet);
        }else {
            priceHalfYearTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_85));
            priceYearTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.res_color_main));

            ChartUtils.extractMonth(priceGuide.gardenYear, dateSet);
            ChartUtils.extractMonth(priceGuide.areaYear, dateSet);
            ChartUtils.extractMonth(priceGuide.cityYear,dateSet);
        }
        final List<String> dateList = new ArrayList<>(dateSet);

        // Months are sorted in time order by parsing yyyyMM. A string that fails to parse is
        // logged and compared as equal.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Collections.sort(dateList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                try {
                    Date date1 = format.parse(lhs);
                    Date date2 = format.parse(rhs);
                    return date1.compareTo(date2);
                }catch (ParseException e){
                    e.printStackTrace();
                }
                return 0;
            }
        });

        List<Entry> gardenValues;
        List<Entry> areaValues;
        List<Entry> cityValues;
        if (isLastHalfYear) {
            // Each series is turned into chart entries against the same sorted month list, so all
            // three lines share the x positions.
            gardenValues = ChartUtils.buildPriceData(priceGuide.gardenHalfYear, dateList);
            areaValues = ChartUtils.buildPriceData(priceGuide.areaHalfYear, dateList);
            cityValues = ChartUtils.buildPriceData(priceGuide.cityHalfYear, dateList);
        } else {
            gardenValues = ChartUtils.buildPriceData(priceGuide.gardenYear, dateList);
            areaValues = ChartUtils.buildPriceData(priceGuide.areaYear, dateList);
            cityValues = ChartUtils.buildPriceData(priceGuide.cityYear, dateList);
        }
        // Each entry list is put in ascending x order, which the chart library requires for line
        // data sets.
        Collections.sort(gardenValues, new EntryXComparator());
        Collections.sort(cityValues, new EntryXComparator());
        Collections.sort(areaValues, new EntryXComparator());

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis value back to its month string by index, wrapping with modulo. For
                // example, with 6 months, x = 7 gives index 1.
                int index = (int) value % dateList.size();
                String dateStr = dateList.get(index);
                return ChartUtils.formatDateLabel(dateStr);
            }
        };
        lineChart.getXAxis().setValueFormatter(formatter);
        // No extra space above or below, so the axis bounds are exactly the rounded values set
        // below.
        lineChart.getAxisLeft().setSpaceTop(0);
        lineChart.getAxisLeft().setSpaceBottom(0);
        LineDataSet gardenDataSet = ChartUtils.getLineData(gardenValues, priceGuide.gardenName, getResources().getColor(R.color.res_color_FF9933), getResources().getColor(R.color.res_color_FF9933), false, LineDataSet.Mode.LINEAR);
        LineDataSet areaDataSet = ChartUtils.getLineData(areaValues, priceGuide.regionName, getResources().getColor(R.color.res_color_4FB63E), getResources().getColor(R.color.res_color_4FB63E), false, LineDataSet.Mode.LINEAR);
        LineDataSet cityDataSet = ChartUtils.getLineData(cityValues, priceGuide.cityName, getResources().getColor(R.color.res_color_55B5F2), getResources().getColor(R.color.res_color_55B5F2), false, LineDataSet.Mode.LINEAR);

        // Sorting the three maxima and the three minima gives the overall highest point, the last
        // of max, and the overall lowest point, the first of min.
        float[] max = new float[3];
        max[0] = gardenDataSet.getYMax();
        max[1] = areaDataSet.getYMax();
        max[2] = cityDataSet.getYMax();

        float[] min = new float[3];
        min[0] = gardenDataSet.getYMin();
        min[1] = areaDataSet.getYMin();
        min[2] = cityDataSet.getYMin();

        Arrays.sort(max);
        Arrays.sort(min);

        float yMaxAxis = max[max.length - 1];
        float yMinAxis = min[0];
        // For example, a maximum of 35210 rounds up to 40000 and a minimum of 28650 rounds down to
        // 20000. A minimum of 8700 becomes 8000 and then 0 through the 10000 rule below.
        yMaxAxis = calLong(yMaxAxis, true);
        yMinAxis = calLong(yMinAxis, false);
        yMinAxis = yMinAxis < 10000 ? 0 : yMinAxis;
        lineChart.getAxisLeft().setAxisMaximum(yMaxAxis);
        lineChart.getAxisLeft().setAxisMinimum(yMinAxis);


        // Five labels forced to be evenly spaced, so 20000 to 40000 is labelled in steps of 5000.
        lineChart.getAxisLeft().setLabelCount(5, true);
        ChartUtils.showLineChart(lineChart, gardenDataSet, areaDataSet, cityDataSet);
    }

    /**
     * Rounds a price to one significant digit for the chart's Y axis bounds. With roundUp true the
     * leading digit is bumped up and the rest zeroed, so 2399.5 becomes "2399" and then 3000; with
     * roundUp false the leading digit is kept, so 2399 becomes 2000. A leading 9 rolls over to a
     * longer number, e.g. 9500 gives "10" plus three zeros, which is 10000.
     */
    private long calLong(float y, boolean roundUp) {
        // String.valueOf on the float gives text such as "35210.0", which is cut at the decimal
        // point before its digits are counted.
        String temp = String.valueOf(y);
        int index = temp.indexOf(".");
        if (index != -1) {
            temp = temp.substring(0, index);
        }

        StringBuilder mBuilder = new StringBuilder();
        /**
         *  数字第一个数字自增，后面数字变成0，得到要最近要匹配最高位的点线数值
         *  如 2399 - 3000
         */
        if (roundUp) {
            int leadingDigit = Integer.parseInt(temp.substring(0, 1));
            mBuilder.append(leadingDigit + 1);
            for (int i = 0; i < temp.length() - 1; i++) {
                mBuilder.append("0");
            }
        } else {
            mBuilder.append(temp.substring(0, 1));
            for (int i = 0; i < temp.length() - 1; i++) {
                mBuilder.append("0");
            }
        }

        // The digit string is parsed as a long, and the callers store the result back into a float
        // axis bound.
        return Long.parseLong(mBuilder.toString());
    }


    @Override
    public void onClick(View v) {
        // Every clickable view on the screen routes here and is matched by id.
        if (v.getId() == R.id.btnBack) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.llSaleNum) {
            gotoGardenHouse(true);
        } else if (v.getId() == R.id.llRentNum) {
            gotoGardenHouse(false);
        }else if (v.getId() == R.id.llHistoryTrade) {
            Map<String, Serializable> gardenParams = new HashMap<>();
            gardenParams.put(ExtraConstant.STRING_KEY, bean.id);
            gardenParams.put(ExtraConstant.STRING_KEY1, bean.city);
            SystemUtil.gotoActivity(this, QFGardenHistoryTradeActivity.class, false, gardenParams);
        }else if (v.getId() == R.id.tv_garden_sale) {
            // Tab clicks reuse the lists stored as tags in setSurroundData, so no request is made.
            refreshGardenHouse(true, (List<HouseListItemDto>)v.getTag());
        }else if (v.getId() == R.id.tv_garden_rent) {
            refreshGardenHouse(false, (List<HouseListItemDto>)v.getTag());
        }else if (v.getId() == R.id.tv_half_year) {
            // The period tabs get listeners only when both periods exist, which is also the only
            // case where the chart tag is set.
            refreshGardenPrice(true, (HouseModelWrapper.GardenPriceHistory)lineChart.getTag());
        }else if (v.getId() == R.id.tv_year) {
            refreshGardenPrice(false, (HouseModelWrapper.GardenPriceHistory)lineChart.getTag());
        }else if (v.getId() == R.id.tv_all_surround_garden) {
            if (bean == null) {
                return;
            }
            Map<String, Serializable> gardenParams = new HashMap<>();
            gardenParams.put(ExtraConstant.STRING_KEY, String.valueOf(bean.id));
            SystemUtil.gotoActivity(this, QFGardenSurroundActivity.class, false, gardenParams);
        }else if (v.getId() == R.id.baidu_map_image || v.getId() == R.id.tv_surround_poi) {
            gotoBaiduMap();
        }else if (v.getId() == R.id.tv_all_garden) {
            // Uses the Boolean tag that refreshGardenHouse stored to open either the sale or the
            // rent list.
            gotoGardenHouse((boolean)v.getTag());
        }else if (v.getId() == R.id.btn_fav) {
            switchFav();
        }else if (v.getId() == R.id.btn_share) {
            gotoShareGarden();
        }

    }

    /**
     * Routes to the share page with the id, name and highlight text. Nothing happens while bean is
     * null.
     */
    private void gotoShareGarden() {
        if (bean!=null){
            ARouter.getInstance().build("/hybrid/shareGarden")
                    .withString(ExtraConstant.STRING_KEY, bean.id)
                    .withString(ExtraConstant.STRING_KEY1, bean.name)
                    .withString(ExtraConstant.STRING_KEY2, bean.gardenLightSpot)
                    .navigation();
        }

    }



    /**
     * Opens the house list filtered to this garden alone, marked as started from a garden and set
     * to sale or rent.
     */
    private void gotoGardenHouse(boolean isSale){
        if (bean == null) {
            return;
        }
        List<SearchGardenModel.GardenItem> gardenList = new ArrayList<>();
        SearchGardenModel.GardenItem gardenItem = new SearchGardenModel.GardenItem();
        gardenItem.gardenId = bean.id;
        gardenItem.gardenName = bean.name;
        gardenList.add(gardenItem);

        final Intent intent = new Intent(this, QFHouseListActivity.class);
        SearchGardenModel searchGardenModel = new SearchGardenModel();
        searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.GARDEN;
        searchGardenModel.isSale = isSale;
        searchGardenModel.gardenList = gardenList;
        intent.putExtra(ExtraConstant.OBJECT_KEY, searchGardenModel);
        startActivity(intent);
    }

    /**
     * Image taps from house list items have no action on this screen.
     */
    @Override
    public void imgeClick(String houseId) {

    }

    /**
     * Opens the house detail route for the tapped house id.
     */
    @Override
    public void detailClick(String houseId) {
        ARouter.getInstance().build("/house/detail").withString(ExtraConstant.STRING_KEY, houseId).navigation();
    }
}
