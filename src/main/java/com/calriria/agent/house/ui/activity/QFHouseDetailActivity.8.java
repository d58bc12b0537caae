package com.calriria.agent.house.ui.activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseChanagePrceAdapter;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailOtherBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.RolePerformanceBean;
import com.calriria.agent.house.bean.SharePosterBean;
import com.calriria.agent.house.bean.upload.HouseDetailRoleRecordBean;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.qenum.HouseState;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.EasyPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener ,HouseDetailMorePopup.OnSelectListener , IHouseLoader {

    private ArrayList<ImageProvider> allImagesList = new ArrayList<>();

    private PieChart pieChart;

    private HorizontalTwoText httPropertyCharge;
    private HorizontalTwoText httStopCharge;
    private HorizontalTwoText httUnderGroundStopCharge;
    private HorizontalTwoText httGreenRatio;
    private HorizontalTwoText httPlotRatio;
    private HorizontalTwoText httBuildingQuantity;
    private HorizontalTwoText httRoomQuantity;
    private HorizontalTwoText httComplete;

    private RecyclerView priceRV;

    HouseDetailConfig houseConfig;

    private String houseId;

    private HouseDetailBean houseBean;

    private String mHouseStatue;

    EvaluationInfoBean saleEvaluationInfoBean;
    EvaluationInfoBean rentEvaluationInfoBean;

    private ArrayList<HouseDetailRoleRecordBean> roleRecordList;

    private RolePerformanceBean rolePerformanceBean;

    private EasyPopup mCirclePop;
    private EasyPopup mVipPop;
    String shareTitleType;
    private TextView tvVipDesc;

    private void fillGardenSummary(HouseDetailOtherBean houseOtherBean) {
        // Garden fields are only filled when gardenDto is present; the follow list and loan data
        // are filled either way.
        if(houseOtherBean.gardenDto != null){

            findViewById(R.id.tv_view_garden).setOnClickListener(this);
            httPropertyCharge.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.propertyCharge)?"暂无":houseOtherBean.gardenDto.propertyCharge);
            httStopCharge.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.stopCharge)?"暂无":houseOtherBean.gardenDto.stopCharge);
            httUnderGroundStopCharge.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.underGroundStopCharge)?"暂无":houseOtherBean.gardenDto.underGroundStopCharge);
            // Non-positive ratios and counts are treated as missing and shown as 暂无, so a real
            // value of zero can't be displayed.
            httGreenRatio.setText((houseOtherBean.gardenDto.greenRatio == null || houseOtherBean.gardenDto.greenRatio.doubleValue() <= 0) ? "暂无" : ( houseOtherBean.gardenDto.greenRatio + "%"));
            httPlotRatio.setText((houseOtherBean.gardenDto.plotRatio == null||houseOtherBean.gardenDto.plotRatio.doubleValue()<=0)?"暂无":(houseOtherBean.gardenDto.plotRatio+"%"));
            httBuildingQuantity.setText((houseOtherBean.gardenDto.buildingQuantity == null||houseOtherBean.gardenDto.buildingQuantity.intValue()<=0)?"暂无":(houseOtherBean.gardenDto.buildingQuantity+"栋"));
            httRoomQuantity.setText((houseOtherBean.gardenDto.roomQuantity == null||houseOtherBean.gardenDto.roomQuantity.intValue()<=0)?"暂无":(houseOtherBean.gardenDto.roomQuantity+"户"));
            httComplete.setText(TextUtils.isEmpty(houseOtherBean.gardenDto.completionDate)?"暂无": houseOtherBean.gardenDto.completionDate);
        }

        fillFollow(houseOtherBean.houseFollowDtoList);

        fillLoanData(houseOtherBean.loanDataDto);

        // The price history block is hidden entirely when the list is null or empty; otherwise
        // only its first two entries are passed to the adapter.
        if(houseOtherBean.changePriceDtoList != null && houseOtherBean.changePriceDtoList.size() > 0 ){
            ((ViewGroup)priceRV.getParent()).setVisibility(View.VISIBLE);


            findViewById(R.id.rl_price_lasted).setOnClickListener(this);

            ViewUtils.setAutoHeight(this, priceRV, 1);

            // A new divider is added every time this runs, so calling it twice on the same view
            // stacks dividers.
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

    private void fillLoanData(HouseDetailOtherBean.LoanDataBean loanDataBean) {
        // Loan data is only shown for sale listings; for rent listings or a missing loan block,
        // the loan section keeps its layout default visibility.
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

    private void fillPieChart(HouseDetailOtherBean.LoanDataBean loanDataBean) {
        List<PieEntry> retList = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        boolean hasData1 = loanDataBean.payMoney != null && loanDataBean.payMoney > 0;
        boolean hasData2 = loanDataBean.loanAmount != null && loanDataBean.loanAmount > 0;
        boolean hasData3 = loanDataBean.interest != null && loanDataBean.interest > 0;
        // When none of the three amounts is positive, one neutral slice of weight 1 is drawn so
        // the chart is still shown as a full grey ring.
        if(!hasData1&&!hasData2&&!hasData3){
            retList.add(new PieEntry(1));
            colors.add(ContextCompat.getColor(this,R.color.res_color_E5));
        }else{
            if(hasData1){
                retList.add(new PieEntry(loanDataBean.payMoney.floatValue()));
                colors.add(ContextCompat.getColor(this,R.color.res_color_F05A4A));
            }
            if(hasData2){
                retList.add(new PieEntry(loanDataBean.loanAmount.floatValue()));
                colors.add(ContextCompat.getColor(this,R.color.res_color_FCB836));
            }
            if(hasData3){
                retList.add(new PieEntry(loanDataBean.interest.floatValue()));
                // The chart's slices are only payMoney, loanAmount and interest with positive
                // values, each with a fixed color, in that order; absent or non-positive amounts
                // are skipped.
                colors.add(ContextCompat.getColor(this,R.color.res_color_00BB96));
            }
        }
        PieDataSet dataSet = new PieDataSet(retList, "Overall results"); // add entries to dataset
        // Slice values are hidden, so the percent formatter set below has no visible effect unless
        // value drawing is turned back on.
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);

        pieData.setValueFormatter(new PercentFormatter());

        pieChart.setData(pieData);
        pieChart.invalidate(); // refresh
    }

    private boolean checkHouse(){
        return this.houseBean != null && !TextUtils.isEmpty(this.houseBean.id);
    }

    String shareStatue;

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
        // This is a separate if chain, not part of the else-if chain above, so the buttons handled
        // above are checked again against everything below.
        if(v.getId() == R.id.btn_fav)
        {
            // The analytics event depends on the status: only an exact SALE counts as a sale
            // favorite, and any other non-empty status is logged as a rent favorite. With no
            // status, nothing is logged, but switchFav still runs.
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
            // houseBean is dereferenced without a null check, so this click assumes the detail has
            // already loaded.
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
            // The tip text depends on guaranteeDeposit: a positive deposit gets the first text,
            // and null or zero gets the second. mVipPop must already exist before this click.
            if (houseBean != null && houseBean.guaranteeDeposit != null && houseBean.guaranteeDeposit > 0){
                ((TextView)mVipPop.findViewById(R.id.tvTips)).setText("签赔VIP：保证金不为0");
            }else {
                ((TextView)mVipPop.findViewById(R.id.tvTips)).setText("非签赔VIP：保证金为0");
            }
            mVipPop.showAtAnchorView(tvVipDesc, 2, 2);
        }else if(v.getId() == R.id.ll_role_rv_parent){
            // Opening the role overview needs both the record list and the performance data; if
            // either is missing, the click does nothing.
            if(ArrayUtils.isEmpty(roleRecordList) || rolePerformanceBean == null)
                return;
            Map<String,Serializable> parameters = new HashMap<String,Serializable>();
            parameters.put(ExtraConstant.OBJECT_KEY,roleRecordList);
            parameters.put(ExtraConstant.OBJECT_KEY1,rolePerformanceBean);
            SystemUtil.gotoActivity(this, HouseRoleOverrideActivity.class,false,parameters);
        }
    }

    private void gotoFollowList() {
        if(houseBean!=null){
            Map<String,Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY,houseId);
            params.put(ExtraConstant.STRING_KEY1,houseBean.roomId);
            SystemUtil.gotoActivity(this, QFHouseFollowListActivity.class ,false, params);
        }
    }

    private void showCheckingPopup() {
        // The popup is built on the first call and reused afterwards, so its width is fixed to 90%
        // of the screen width at that moment.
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

    private void gotoShareList(String houseStatue){
        Map<String,Serializable>   parameters =new HashMap<String,Serializable>();
        parameters.put(ExtraConstant.OBJECT_KEY,houseBean);
        if(!ArrayUtils.isEmpty(allImagesList)){
            // Only the first image URL goes to the share list; when there are no images the key is
            // left out rather than set to null.
            parameters.put(ExtraConstant.STRING_KEY,allImagesList.get(0).getImgUrl());
        }
        parameters.put(ExtraConstant.STRING_KEY2,houseStatue);

        SystemUtil.gotoActivity(this, QFHouseShareMutiHouseActivity.class,false,parameters);
    }

    private void gotoSharePoster() {
        Map<String,Serializable>   parameters =new HashMap<String,Serializable>();
        SharePosterBean sharePosterBean = new SharePosterBean();

        if(houseBean != null){
            sharePosterBean.id = houseBean.id;
            sharePosterBean.gardenName = houseBean.gardenName;

            // When no share status has been chosen, the poster defaults to the sale layout.
            String shareStatueFinal = HouseState.SALE.name();
            if(!TextUtils.isEmpty(shareStatue))
                shareStatueFinal = shareStatue;

            String propertyKind = "";
            if(houseBean.propertyTypeParentDto != null)
                propertyKind = houseBean.propertyTypeParentDto.id;

            // A house that is both for rent and for sale uses the share title type to pick the
            // poster type. If the title matches neither string, the type and prices stay unset,
            // while the other fields below are still filled.
            if( TextUtils.equals(HouseState.SALE.name(), shareStatueFinal) ||(TextUtils.equals(HouseState.RENT_SALE.name(), shareStatueFinal)&&(TextUtils.equals(shareTitleType,"分享售房")))){
                sharePosterBean.type = "sale";
                HouseModelWrapper.PriceSpan priceSpan = HouseComponetUtil.calcHouseAVGPriceV421(houseBean);
                if(priceSpan != null && priceSpan.sale!=null)
                    sharePosterBean.salePrice = priceSpan.sale.price+"万";

                // Buildings and shops use the building-style unit price; other property kinds fall
                // back to the regular average sale price. For rent, the unit price is only set for
                // buildings and shops.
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
            // buildArea is unboxed without a null check; a non-positive area is shown as --.
            sharePosterBean.area = houseBean.buildArea.doubleValue() > 0 ? MathUtils.removeTrailingZeros(houseBean.buildArea) + "m²" : "--";
            String floor = HouseComponetUtil.getShareFormatFloor(houseBean);
            sharePosterBean.floor = (TextUtils.isEmpty(floor))?"--":floor;
            // The direction name is only used when the direction has a non-empty id; otherwise --
            // is shown.
            sharePosterBean.toward =(houseBean.directionDto == null||TextUtils.isEmpty(houseBean.directionDto.id))?"--": houseBean.directionDto.name;
        }
        parameters.put(ExtraConstant.OBJECT_KEY,sharePosterBean);
        parameters.put(ExtraConstant.OBJECT_KEY1,houseBean);
        // The raw shareStatue is passed, not the SALE default used above, so the receiver may get
        // null.
        parameters.put(ExtraConstant.STRING_KEY,shareStatue);
        parameters.put(ExtraConstant.STRING_KEY1,generateShareTitle());
        parameters.put(ExtraConstant.STRING_KEY2,generateSharePrice());
        SystemUtil.gotoActivity(this, QFHouseSharePicturesActivity.class,false,parameters);
    }

}
