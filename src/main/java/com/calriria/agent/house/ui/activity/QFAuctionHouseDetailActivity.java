/*
 * Shows one auction house. It reads the house id from the launching intent, fetches the detail
 * from the auction-by-id endpoint, and fills an image banner plus a long list of text fields from
 * the response. onCreate runs initView, initData, initListener and getHouseInfo in that order. The
 * load-state wrapper and the listeners need the views, and the request needs both the wrapper and
 * the id. The loaded bean and its image list are kept in fields that the call button, the contacts
 * popup and the banner lifecycle hooks read later.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.calriria.agent.common.callback.AppBarStateChangeListener;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.DebouncedOnClickListener;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.AuctionNumberStatusEnum;
import com.calriria.agent.house.qenum.AuctionStatusEnum;
import com.calriria.agent.house.qenum.DecorationEnum;
import com.calriria.agent.house.qenum.DirectionEnum;
import com.calriria.agent.house.ui.view.AuctionHouseDetailOwnerPopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.AuctionHouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.stx.xhb.xbanner.XBanner;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 拍卖房源
 */

public class QFAuctionHouseDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout llContent;
    private RelativeLayout flAdParent;
    private ImageView imAdDefault;
    private XBanner xbanner;
    private ImageButton btnBack;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout ctlLayout;
    private Toolbar toolbar;
    private NestedScrollView nestedScrollView;
    private TextView tvGardenName;//小区名称
    private TextView tvState;//状态
    private TextView tvStartPrice;//起拍总价
    private TextView tvPrice;//市场总价
    private TextView tvStartUnitPrice;//起拍单价
    private TextView tvAuctionNumberStatus;//号源状态
    private TextView tvStartTime;//拍卖开始时间
    private TextView tvEndTime;//拍卖结束时间
    private TextView tvRemark;//拍卖注意事项
    private TextView tvBuildingName;//楼栋号
    private TextView tvRoomNumber;//单元房号
    private TextView tvRoomPattern;//户型格局
    private TextView tvBuildArea;//建筑面积
    private TextView tvFloorNumber;//楼层
    private TextView tvDirection;//朝向
    private TextView tvRegion;//区
    private TextView tvArea;//区域
    private TextView tvProperty;//产权性质
    private TextView tvBuildYear;//建成年代
    private TextView tvDecoration;//装修状况
    private TextView tvDwellStatus;//住宿状态
    private TextView tvSchool;//教育配套
    private TextView tvAddress;//小区地址
    private TextView tvCall;//拨打电话

    /**
     * The last result from getHouseInfo. It is null until a succeeded response arrives, and it is
     * reset to null by a response that did not succeed.
     */
    private AuctionHouseDetailBean auctionHouseDetailBean;
    /**
     * Kept in a field so showBanner can decide between the banner and the default image, including
     * when it is called from onResume.
     */
    private List<AuctionHouseDetailBean.AuctionHouseImageDtosBean> auctionHouseImageDtos;

    /**
     * Created lazily on the first call tap and reused afterwards; only its data list is replaced
     * each time.
     */
    private AuctionHouseDetailOwnerPopup ownerPopup;
    private String houseId;

    /**
     * Wraps ll_content so a loading callback can cover it while the request runs.
     */
    private LoadService loadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_house_activity_detail);
        // Views are bound first because initData registers ll_content with LoadSir and
        // initListener attaches listeners to bound views.
        initView();
        initData();
        initListener();
        // The first request is sent only after loadService exists, since getHouseInfo shows its
        // loading callback.
        getHouseInfo();
    }

    private void initView() {
        llContent = findViewById(R.id.ll_content);
        appBarLayout = findViewById(R.id.appBarLayout);
        ctlLayout = findViewById(R.id.ctlLayout);
        flAdParent = findViewById(R.id.flAdParent);
        imAdDefault = findViewById(R.id.im_ad_default);
        xbanner = findViewById(R.id.xbanner);
        toolbar = findViewById(R.id.toolbar);
        btnBack = findViewById(R.id.btnBack);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tvGardenName = findViewById(R.id.tv_garden_name);
        tvState = findViewById(R.id.tv_state);
        tvStartPrice = findViewById(R.id.tv_start_price);
        tvPrice = findViewById(R.id.tv_price);
        tvStartUnitPrice = findViewById(R.id.tv_start_unit_price);
        tvAuctionNumberStatus = findViewById(R.id.tv_auction_number_status);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvRemark = findViewById(R.id.tv_remark);
        tvBuildingName = findViewById(R.id.tv_building_name);
        tvRoomNumber = findViewById(R.id.tv_room_number);
        tvRoomPattern = findViewById(R.id.tv_room_pattern);
        tvBuildArea = findViewById(R.id.tv_build_area);
        tvFloorNumber = findViewById(R.id.tv_floor_number);
        tvDirection = findViewById(R.id.tv_direction);
        tvRegion = findViewById(R.id.tv_region);
        tvArea = findViewById(R.id.tv_area);
        tvProperty = findViewById(R.id.tv_property);
        tvBuildYear = findViewById(R.id.tv_build_year);
        tvDecoration = findViewById(R.id.tv_decoration);
        tvDwellStatus = findViewById(R.id.tv_dwell_status);
        tvSchool = findViewById(R.id.tv_school);
        tvAddress = findViewById(R.id.tv_address);
        tvCall = findViewById(R.id.tv_call);
        btnBack.setOnClickListener(this);
    }

    private void initData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);

        //注册管理器
        LoadSir loadSir = new LoadSir.Builder().addCallback(new CommonLoadingCallback()).build();
        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getHouseInfo();
            }
        });
    }

    private void initListener() {

        // Only the fully expanded and fully collapsed states change the back button. Any other
        // state leaves the last look in place.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    ((ViewGroup) btnBack.getParent()).setBackgroundColor(getResources().getColor(R.color.res_transparent));
                    btnBack.setImageResource(R.drawable.res_back_white);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    ((ViewGroup) btnBack.getParent()).setBackgroundColor(getResources().getColor(R.color.res_top_bg));
                    btnBack.setImageResource(R.drawable.res_back_black);
                }
            }
        });

        //轮播图加载
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Each banner model is one of the image DTOs handed to xbanner.setData, so the
                // cast matches the list set in setAuctionHouseData.
                AuctionHouseDetailBean.AuctionHouseImageDtosBean bean = (AuctionHouseDetailBean.AuctionHouseImageDtosBean) model;
                // The view returned here is the root of house_view_custom_photo, inflated per page
                // by the banner.
                View ivAd = view.findViewById(R.id.iv_house_image);
                //加载网络图片
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivAd, bean.getImgUrl() + "-" + 800 + "x" + 600).build());
            }
        });
        //电话
        tvCall.setOnClickListener(new DebouncedOnClickListener(1500) {
            @Override
            public void onDebouncedClick(View v) {
                // The tap goes through DebouncedOnClickListener with 1500 as its interval, so
                // rapid repeat taps do not open the popup twice.
                dialVerfiy();
            }
        });
    }

    /**
     * 拨打电话
     */
    private void dialVerfiy() {
        // Nothing happens before a detail has loaded, or after a response that did not succeed.
        if (null == auctionHouseDetailBean) {
            return;
        }
        // With no contacts in content there is nothing to show, so no popup is opened.
        if (ArrayUtils.isEmpty(auctionHouseDetailBean.content)) {
            return;
        }

        List<AuctionHouseDetailBean.AuctionContactBean> auctionContactBeans = auctionHouseDetailBean.content;
        showOwnerPopup(auctionContactBeans);
    }

    private void showOwnerPopup(List<AuctionHouseDetailBean.AuctionContactBean> auctionContactBeans) {
        // The popup is built and configured once. Later taps only swap its list and show it again,
        // anchored at the bottom of the screen.
        if (null == ownerPopup) {
            ownerPopup = AuctionHouseDetailOwnerPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new AuctionHouseDetailOwnerPopup.OnSelectListener() {
                        @Override
                        public void onCall(AuctionHouseDetailBean.AuctionContactBean value, String callPhone) {
                            // Empty numbers and numbers containing "*" are ignored, so a tap on
                            // such an entry leaves the popup open. Only a full number dismisses
                            // the popup and starts the call.
                            if (TextUtils.isEmpty(callPhone) || callPhone.contains("*")) {
                                return;
                            } else {
                                if (null != ownerPopup) {
                                    ownerPopup.dismiss();
                                }
                                // self is supplied by BaseActivity and is used as the context for
                                // the phone call.
                                TelephoneUtil.call(self, callPhone);
                            }
                        }
                    })
                    .apply();
        }
        ownerPopup.setDataList(auctionContactBeans);
        ownerPopup.showAtLocation(tvCall, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取拍卖房源信息
     */
    private void getHouseInfo() {
        // The loading callback covers ll_content until either response branch calls showSuccess.
        loadService.showCallback(CommonLoadingCallback.class);
        AndroidNetworking.get(UrlConstant.GET_HOUSE_AUCTION_BY_ID)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<AuctionHouseDetailBean>>() {
                }, new ParsedRequestListener<ReturnResult<AuctionHouseDetailBean>>() {
                    @Override
                    public void onResponse(ReturnResult<AuctionHouseDetailBean> response) {
                        loadService.showSuccess();
                        // A null response or one whose isSucceed is false stores null.
                        // setAuctionHouseData then returns early, and the views keep what they
                        // showed before.
                        auctionHouseDetailBean = (null != response && response.isSucceed()) ? response.result : null;
                        setAuctionHouseData();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error the content is uncovered without changing the bean or
                        // any view.
                        loadService.showSuccess();
                    }
                });
    }

    /***
     * 设置房源信息
     */
    private void setAuctionHouseData() {
        // Guards both the first load and a response that did not succeed.
        if (null == auctionHouseDetailBean) {
            return;
        }

        AuctionHouseDetailBean.AuctionHouseDtoBean auctionHouseDto = auctionHouseDetailBean.auctionHouseDto;
        // The image list is stored before showBanner runs, because showBanner reads this field.
        auctionHouseImageDtos = auctionHouseDetailBean.auctionHouseImageDtos;

        //设置房源轮播图
        xbanner.setData(R.layout.house_view_custom_photo, auctionHouseImageDtos, null);
        showBanner();

        // When the house DTO is missing, only the garden address below is filled.
        if (null != auctionHouseDto) {
            //小区名称
            tvGardenName.setText(auctionHouseDto.gardenName);
            //拍卖状态
            tvState.setText(AuctionStatusEnum.getEnumDesc(auctionHouseDto.auctionStatus));
            // Only the "WILL_START" status gets the first background. Every other status,
            // including an unknown or null one, gets the second.
            if (TextUtils.equals("WILL_START", auctionHouseDto.auctionStatus)) {
                tvState.setBackground(getResources().getDrawable(R.drawable.house_shape_bg_5dbb2d_radius_3dp));
            } else {
                tvState.setBackground(getResources().getDrawable(R.drawable.house_shape_bg_ff9933_radius_3dp));
            }
            //起拍总价
            tvStartPrice.setText(auctionHouseDto.startPrice);
            //市场总价
            tvPrice.setText(auctionHouseDto.price);
            //起拍单价 起拍单价 = 起拍总价 * 10000 / 面积
            String unitPrice = "";
            // When buildArea or startPrice is null or non-numeric, the field stays empty.
            // Example: 300 * 10000 / 85.5 is shown as "35087.72". When the
            // area is zero or negative, the field stays empty.
            try {
                if (Double.parseDouble(auctionHouseDto.buildArea) > 0) {
                    // The "#.##" pattern keeps at most two decimals and drops trailing zeros. For
                    // example, 300 * 10000 / 100 is shown as "30000", not "30000.00".
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    unitPrice = decimalFormat.format(Double.parseDouble(auctionHouseDto.startPrice) * 10000 / Double.parseDouble(auctionHouseDto.buildArea));
                }
            } catch (NumberFormatException | NullPointerException e) {
                unitPrice = "";
            }
            tvStartUnitPrice.setText(unitPrice);
            //号源状态
            tvAuctionNumberStatus.setText(AuctionNumberStatusEnum.getEnumDesc(auctionHouseDto.auctionNumberStatus));
            //拍卖开始时间
            try {
                // The start time string is parsed as a long timestamp and formatted as date and
                // time. A null or non-numeric value makes Long.parseLong throw
                // NumberFormatException, which leaves the field empty.
                tvStartTime.setText(DateTimeUtils.covertLong2Date(Long.valueOf(Long.parseLong(auctionHouseDto.startTime)), "yyyy-MM-dd HH:mm:ss"));
            } catch (NumberFormatException e) {
                tvStartTime.setText("");
            }
            //拍卖结束时间
            try {
                // Same parsing as the start time. A bad end time clears only this field.
                tvEndTime.setText(DateTimeUtils.covertLong2Date(Long.valueOf(Long.parseLong(auctionHouseDto.endTime)), "yyyy-MM-dd HH:mm:ss"));
            } catch (NumberFormatException e) {
                tvEndTime.setText("");
            }
            //拍卖注意事项
            tvRemark.setText(auctionHouseDto.remark);
            //楼栋号
            tvBuildingName.setText(auctionHouseDto.buildingName + auctionHouseDto.unitName);
            //单元房号
            tvRoomNumber.setText(auctionHouseDto.roomNumber);
            //户型格局
            tvRoomPattern.setText(auctionHouseDto.bedRoom
                    + "*" + auctionHouseDto.livingRoom
                    + "*" + auctionHouseDto.kitchen + "*"
                    + auctionHouseDto.bathRoom + " ");
            //建筑面积
            tvBuildArea.setText(auctionHouseDto.buildArea + "平");
            //楼层
            tvFloorNumber.setText(auctionHouseDto.floorNum + "/" + auctionHouseDto.maxFloorNum);
            //朝向
            tvDirection.setText(DirectionEnum.getEnumDesc(auctionHouseDto.direction));
            //区
            tvRegion.setText(auctionHouseDto.regionName);
            //区域
            tvArea.setText(auctionHouseDto.areaName);
            //产权性质
            tvProperty.setText(PropertyTypeEnum.getEnumDesc(auctionHouseDto.propertyType));
            //装饰状况
            tvDecoration.setText(DecorationEnum.getEnumDesc(auctionHouseDto.decoration));
            //建成年代
            tvBuildYear.setText(auctionHouseDto.buildYear);
            //住宿状态
            tvDwellStatus.setText(auctionHouseDto.dwellStatus);
            //教育配套
            tvSchool.setText(auctionHouseDto.school);
        }
        //小区地址
        tvAddress.setText(auctionHouseDetailBean.gardenAddress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts autoplay when returning to the screen, but only if images are loaded. Before
        // the first response, the default image stays visible.
        showBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Autoplay is stopped while the screen is not in front and resumed through showBanner in
        // onResume.
        xbanner.stopAutoPlay();
    }

    //轮播图显示控制
    private void showBanner() {
        if (ArrayUtils.isEmpty(auctionHouseImageDtos)) {//为空显示默认背景，不显示轮播
            imAdDefault.setVisibility(View.VISIBLE);
            xbanner.setVisibility(View.GONE);
        } else {//不为空隐藏默认背景，显示轮播
            imAdDefault.setVisibility(View.GONE);
            xbanner.setVisibility(View.VISIBLE);
            xbanner.startAutoPlay();
        }
    }

    @Override
    public void onClick(View view) {
        // Only btnBack is registered with this listener, so other views never reach this method.
        if (view.getId() == R.id.btnBack)
            finish();
    }
}
