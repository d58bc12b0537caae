package com.calriria.agent.house.ui.activity;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.flexbox.FlexboxLayout;
import com.noober.background.view.BLLinearLayout;
import com.calriria.agent.common.callback.AppBarStateChangeListener;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.common.widget.LJLottieAnimationView;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.common.widget.ValtaVanTitleViewFix;
import com.calriria.agent.common.widget.WrapContentViewPager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HPPhoto;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.VRImage;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.stx.xhb.xbanner.XBanner;
import com.zyyoona7.popup.EasyPopup;
import java.util.ArrayList;

/**
 * 房源详情
 */
public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private HouseDetailBean houseBean;
    private String houseId;
    HouseModelWrapper.HouseDetailImage images;
    boolean isFavor;

    private ImageButton backBtn, shareBtn, favBtn;
    private TextView titleView, tvLockHouse, tvSalePrice, tvRentPrice, tvNoSurvey, tvNoSurveyDesc, tvSurveyingMy, tvSurveyingOther, tvSurveyingProgress;

    private AppBarLayout mAppBarLayout;
    private XBanner xBanner;
    private ImageView adDefaultImg, ivSurveyingMy;
    private HorizontalTwoText httBuilding, httRoomNumber, httFloor,
            httTowards, httKeyPass, httFitment, httProperty, httLease, httElevator, httStruct, httRoomArea, httHeating,
            httFacility, httRemark, httpGarden;

    private HorizontalTwoText httValtavanSale, httValtavanRent;
    private ImageView ivValtavanSaleArrow, ivValtavanRentArrow;

    private LinearLayout llValtavanSale, llValtavanRent;

    private HorizontalTwoText httPropertyCharge, httStopCharge, httUnderGroundStopCharge,
            httGreenRatio, httPlotRatio, httBuildingQuantity, httRoomQuantity, httComplete;
    private ValtaVanTitleViewFix saleReceiveQtv, rentReceiveQtv, maintainQtv, keyQtv, surveyQtv;
    private ValtaVanTitleViewFix saleEntrustPersonQtv, rentEntrustPersonQtv;
    private ValtaVanTitleViewFix saleExclusivePersonQtv;

    private RecyclerView rolesRV, followRV, priceRV;
    private FlexboxLayout flexboxLayout;
    private View noSureyView, sureyingMyView, sueryingOtherView, sureyParentView, alphaFilterView, bottomBtnView;
    private EasyPopup mVipPop;

    private PagerSlidingTabStrip mTabStrip;
    private WrapContentViewPager mViewpager;
    private TextView tvVipHouse, tvVipCountDown, tvVipDesc, tvVipDeadline, tvRoleRecords;
    private LinearLayout llRentalCondition, llVipOrEntrust;

    private HorizontalTwoText httHousingCondition, httRentalMethod;

    private LinearLayout llRolePerformance, llSalePerformance, llRentPerformance;
    private TextView tvSalePerformance, tvRentPerformance, tvEditPerformance;
    private PieChart pieChart;
    private View viewPerformanceDivide;

    private void initView() {
        mAppBarLayout = findViewById(R.id.appBarLayout);
        adDefaultImg = findViewById(R.id.im_ad_default);
        bottomBtnView = findViewById(R.id.ll_bottom);
        alphaFilterView = findViewById(R.id.alphaFilterView);

        xBanner = findViewById(R.id.xbanner);

        // Banner pages are recycled across models, so each branch sets the VR overlay's visibility
        // itself; a photo page reused after a VR page must hide the animation explicitly.
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                if (model instanceof HPPhoto) {
                    view.findViewById(R.id.fl_vr_anim).setVisibility(View.GONE);
                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.iv_house_image), ((HPPhoto) model).getImgUrl()).build());
                    // hidePicture is a nullable Boolean; the null check comes first so a missing
                    // flag shows the picture instead of throwing during unboxing.
                    view.findViewById(R.id.tv_block).setVisibility(((HPPhoto) model).hidePicture != null && ((HPPhoto) model).hidePicture ? View.VISIBLE : View.GONE);
                } else if (model instanceof VRImage) {
                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.iv_house_image), ((VRImage) model).getImgUrl()).build());
                    LJLottieAnimationView frameLayout = view.findViewById(R.id.fl_vr_anim);
                    frameLayout.setVisibility(View.VISIBLE);
                    // The VR loading animation loops until the page is rebound, restarting from
                    // the first frame each cycle.
                    frameLayout.setRepeatCount(ValueAnimator.INFINITE);
                    frameLayout.setRepeatMode(ValueAnimator.RESTART);
                    frameLayout.setAnimation("vr_loading.json");
                    frameLayout.playAnimation();
                }
            }
        });
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Taps are ignored until checkHouse passes, so neither the photo screen nor the VR
                // page opens for a house that fails that check.
                if (!checkHouse())
                    return;
                if (model instanceof HPPhoto) {
                    Intent intent = new Intent(QFHouseDetailActivity.this, QFPHousePhotoActivity.class);
                    intent.putExtra(ExtraConstant.STRING_KEY, houseId);
                    // The full image wrapper is passed along with the tapped photo's type and
                    // original index so the photo screen can open on the same picture.
                    intent.putExtra(ExtraConstant.OBJECT_KEY, images);
                    // orginIndex is the photo's position in the wrapper, not its banner position;
                    // with a VR cover at the front the two differ by one.
                    intent.putExtra("photoType", ((HPPhoto) model).photoType);
                    intent.putExtra("currentIndex", ((HPPhoto) model).orginIndex);
                    startActivity(intent);
                } else if (model instanceof VRImage) {
                    // VR entries open the model URL in the hybrid web route rather than the photo
                    // screen.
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
        // Heating is shown whatever the data, unlike the other rows, which are left to their
        // layout or later binding.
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
        // Keeps three pages on each side alive so switching tabs does not rebuild them.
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

        llValtavanSale.setOnClickListener(this);
        llValtavanRent.setOnClickListener(this);

        llVipOrEntrust = (BLLinearLayout) findViewById(R.id.ll_vip_or_entrust);
        tvVipHouse = findViewById(R.id.tv_vip_house);
        tvVipCountDown = findViewById(R.id.tv_vip_count_down);
        tvVipDesc = findViewById(R.id.tv_vip_desc);
        tvVipDeadline = findViewById(R.id.tv_vip_deadline);
        tvRoleRecords = findViewById(R.id.tv_role_records);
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
        // The toolbar swaps between a light-on-transparent look over the expanded banner and a
        // dark-on-solid look when collapsed. Intermediate states change nothing, so the last full
        // state's look stays.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    ((ViewGroup) backBtn.getParent()).setBackgroundColor(getResources().getColor(R.color.res_transparent));
                    backBtn.setImageResource(R.drawable.res_back_white);
                    shareBtn.setImageResource(R.drawable.house_share);
                    // The favourite icon has a different unpressed image per state but shares the
                    // pressed one, so isFavor must be current before the bar next changes state.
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
        // Only the back button gets a listener here; share and favourite are wired elsewhere.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ll_role_rv_parent).setOnClickListener(this);
    }

    /**
     * Holds the banner's models in display order and is reused across fills.
     */
    private ArrayList<ImageProvider> allImagesList = new ArrayList<>();

    /**
     * Sets up a donut chart with no description or legend and rotation off, so slices stay where
     * they are drawn.
     */
    private void configPieChart(PieChart mChart) {
        mChart.getDescription().setEnabled(false);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        // The hole radius is a percentage of the chart radius, so 56 leaves the outer 44% as the
        // ring.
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

        allImagesList.clear();
        // A VR cover goes first only when houseBean is loaded and vrSurvey is set; if the house
        // data arrives after the images, the banner has no VR entry until this is called again.
        if (houseBean != null && houseBean.vrSurvey) {
            allImagesList.add(new VRImage(houseBean.vrCoverUrl, houseBean.vrModelUrl));
        }
        allImagesList.addAll(AgentUtil.getAllDisplayImages(images));
        // The whole list is handed to the banner; an empty list still goes through setData and
        // showBanner.
        xBanner.setData(R.layout.house_view_custom_photo, allImagesList, null);
        showBanner();
    }
}
