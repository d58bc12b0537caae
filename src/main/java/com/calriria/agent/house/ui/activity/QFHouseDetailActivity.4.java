package com.calriria.agent.house.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;
import com.calriria.agent.common.callback.DebouncedOnClickListener;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.HorizontalTwoText;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.qenum.HouseState;
import java.util.ArrayList;
import java.util.List;

/**
 * House detail screen. Fills the view from the loaded house data: the header, price, key, lease, facility,
 * and the Q-house sync status rows.
 */
public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {
    private TextView titleView;
    private HorizontalTwoText httRoomNumber, httFloor, httTowards, httKeyPass, httLease, httElevator, httValtavanSale, httBuilding, httStruct,
            httRoomArea, httValtavanRent, httRemark, httHousingCondition, httRentalMethod, httFacility, httFitment, httProperty, httHeating;
    boolean isFavor,isSpec;
    private ImageButton favBtn,shareBtn;
    private RelativeLayout rlMore;
    private HouseDetailBean houseBean;
    private FlexboxLayout flexboxLayout;
    private TextView tvSalePrice, tvRentPrice;
    private HorizontalTwoText httpGarden;
    private ImageView ivValtavanSaleArrow;
    private String houseBeanStatue;
    private ImageView ivValtavanRentArrow;
    private LinearLayout llValtavanSale, llValtavanRent, llRentalCondition;
    private String houseCity;
    EvaluationInfoBean saleEvaluationInfoBean;
    EvaluationInfoBean rentEvaluationInfoBean;
    private LinearLayout llVipOrEntrust;
    private TextView tvVipHouse;
    private TextView tvVipCountDown;
    private TextView tvVipDeadline;
    private TextView tvVipDesc;

    /**
     * Rebuilds the whole detail view from houseBean. Exits at once if no house has been loaded, so
     * every view keeps whatever it showed before.
     */
    private void fillHouse() {
        if(null == houseBean) return;
        if(null != houseBean.houseStateDto){
            // The state id is saved in a field because the single-comment sync branch below checks
            // it for a house that is both for rent and for sale. If houseStateDto is null, the
            // value from an earlier fill stays in place.
            houseBeanStatue = houseBean.houseStateDto.id;
        }
        // Which banner shows is chosen by priority: an entrust agent comes first, then quick sale,
        // then an exclusive person. When none of these applies, llVipOrEntrust keeps its previous
        // visibility.
        if (houseBean.entrustAgent != null) {
            llVipOrEntrust.setVisibility(View.VISIBLE);
            llVipOrEntrust.setBackgroundColor(getResources().getColor(R.color.res_color_F1FFED));
            tvVipHouse.setText("委卖认证");
            tvVipHouse.setTextColor(getResources().getColor(R.color.res_color_279D00));
            Drawable drawable = getResources().getDrawable(R.drawable.house_icon_entrust);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
            // to the drawable's minimum size first.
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
                    // Only the date part of endTime, before the first space, goes to getQuot. One
                    // is added so the banner counts the end day itself. endTime must not be null
                    // here, or split throws.
                    tvVipCountDown.setText("倒计时 " + (DateTimeUtils.getQuot(houseBean.exclusivePerson.endTime.split(" ")[0]) + 1L) + " 天");
                    tvVipDeadline.setText(houseBean.exclusivePerson.endTime + "截止");
                }
                Drawable whatGrayDrawable = getResources().getDrawable(R.drawable.house_icon_what_gray);
                whatGrayDrawable.setBounds(0, 0, whatGrayDrawable.getMinimumWidth(), whatGrayDrawable.getMinimumHeight());
                tvVipDesc.setCompoundDrawables(null, null, whatGrayDrawable, null);
                tvVipDesc.setText("限时速销激励");
                tvVipDesc.setOnClickListener(this);
            }else if (houseBean.exclusivePerson != null) {
                llVipOrEntrust.setVisibility(View.VISIBLE);
                llVipOrEntrust.setBackgroundColor(getResources().getColor(R.color.res_color_FEFAF4));
                tvVipHouse.setTextColor(getResources().getColor(R.color.res_color_main));
                tvVipHouse.setCompoundDrawables(null, null, null, null);
                // Uses the same countdown as the quick-sale branch: the day count from the date
                // part of endTime, plus one.
                tvVipCountDown.setText("倒计时 " + (DateTimeUtils.getQuot(houseBean.exclusivePerson.endTime.split(" ")[0]) + 1L) + " 天");
                tvVipDeadline.setText(houseBean.exclusivePerson.endTime + "截止");
                Drawable whatGrayDrawable = getResources().getDrawable(R.drawable.house_icon_what_gray);
                whatGrayDrawable.setBounds(0, 0, whatGrayDrawable.getMinimumWidth(), whatGrayDrawable.getMinimumHeight());
                tvVipDesc.setCompoundDrawables(null, null, whatGrayDrawable, null);
                tvVipDesc.setText("必看好房 更易成交");
                tvVipDesc.setOnClickListener(this);
            }
        }

        // The more button and the share button get listeners on every fill, whatever the house
        // data holds.
        findViewById(R.id.rlMore).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        //房源小区名称
        if (!TextUtils.isEmpty(houseBean.registerName) && !TextUtils.equals(houseBean.gardenName, houseBean.registerName)) {
            // The register name is added in brackets only when it is present and differs from the
            // garden name, e.g. "A(B)". Otherwise only the garden name shows.
            titleView.setText(houseBean.gardenName + "(" + houseBean.registerName + ")");
        } else {
            titleView.setText(houseBean.gardenName);
        }

        // An empty string stands for "no city", so the equality check below never sees null.
        houseCity = houseBean.cityDto!=null?houseBean.cityDto.id:"";

        isFavor = houseBean.concern;
        // A house is special only when houseClassification is exactly "SPECIAL".
        isSpec = !TextUtils.isEmpty(houseBean.houseClassification) && TextUtils .equals("SPECIAL",houseBean.houseClassification);
        favBtn.setVisibility(View.VISIBLE);
        favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
        favBtn.setOnClickListener(this);
        
        if(HouseComponetUtil.showCheckStatusing(houseBean)){
            findViewById(R.id.ll_checkStatus).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_checkStatus).setOnClickListener(this);
        }else {
            findViewById(R.id.ll_checkStatus).setVisibility(View.GONE);
        }

        // Houses in BENGBU never show the share button. Everywhere else it depends on the house
        // being valid and on the share rule in HouseComponetUtil.
        if(!TextUtils.isEmpty(houseCity) && "BENGBU".equals(houseCity)){
            shareBtn.setVisibility(View.GONE);
        }else{
            shareBtn.setVisibility(HouseComponetUtil.isValidHouse(houseBean) && HouseComponetUtil.isShowShareBtn(houseBean) ? View.VISIBLE : View.GONE);
        }
        String huxing = HouseComponetUtil.getFormatHouseAttachKitchen(houseBean);
        ((TextView) findViewById(R.id.tvHouseFormat)).setText(TextUtils.isEmpty(huxing) ? "暂无" : huxing);
        ((TextView) findViewById(R.id.tvHouseArea)).setText(MathUtils.removeTrailingZeros(houseBean.buildArea)+"m²");
        // The floor text is worked out once and reused for the httFloor row further down.
        String floor = HouseComponetUtil.getFormatFloor(houseBean);
        if (TextUtils.isEmpty(floor)) {
            floor = "暂无";
        }
        ((TextView) findViewById(R.id.tvFloor)).setText(floor);
        HouseModelWrapper.PriceSpan spans = HouseComponetUtil.calcHouseAVGPriceV421(houseBean);
        fillPriceView(spans, tvSalePrice, tvRentPrice);
        // This hides or shows the tag container's parent by whether it has children, based on what
        // fillPrice has added so far. It runs before fillTag.
        ViewUtils.setVisiableHasChild((ViewGroup) flexboxLayout.getParent());
        fillTag();

        String build = HouseComponetUtil.formatBuild(houseBean.buildingName, houseBean.unitName);
        httBuilding.setText(TextUtils.isEmpty(build) ? "暂无" : build);
        httRoomNumber.setText(TextUtils.isEmpty(houseBean.roomNumber) ? "暂无" : houseBean.roomNumber);
        httFloor.setText(floor);
        // The direction name is shown only when the direction has a non-empty id. An empty id
        // counts as no direction.
        if (houseBean.directionDto != null && !TextUtils.isEmpty(houseBean.directionDto.id)) {
            httTowards.setText(houseBean.directionDto.name);
        } else {
            httTowards.setText("暂无");
        }
//        钥匙
        boolean keyHouseisHave = houseBean.keyPerson!=null && !TextUtils.isEmpty(houseBean.keyPerson.keyHistoryId);
        if(keyHouseisHave){
        // A null keyType is treated the same as "KEYNUMBER", so the key number is shown.
        if (null == houseBean.keyPerson.keyType){
            httKeyPass.setLabel("钥匙编号");
                httKeyPass.setText(TextUtils.isEmpty(houseBean.keyPerson.keyNumber) ? "暂无" : houseBean.keyPerson.keyNumber);
            }else if(TextUtils.equals(houseBean.keyPerson.keyType.id,"KEYNUMBER")){
                httKeyPass.setLabel("钥匙编号");
                httKeyPass.setText(TextUtils.isEmpty(houseBean.keyPerson.keyNumber) ? "暂无" : houseBean.keyPerson.keyNumber);
            }else {
            // For any other key type the label becomes "password". The text turns a link colour,
            // and houseKeyId is stored as the tag of the text view for the click handler. The row
            // text itself is not set in this branch.
            httKeyPass.setLabel("钥匙密码");
                httKeyPass.getTvText().setTextColor(getResources().getColor(R.color.res_color_588AC0));
                httKeyPass.getTvText().setTag(houseBean.keyPerson.houseKeyId);
            }
        }else {
            httKeyPass.setLabel("钥        匙");
            httKeyPass.setText("暂无");
        }

        // Clicking is enabled whenever keyPerson exists, even without a keyHistoryId. It is not
        // tied to keyHouseisHave.
        if(null==houseBean.keyPerson){
            httKeyPass.setOnClickListener(null);
            findViewById(R.id.im_key_arrow).setVisibility(View.GONE);
        }else{
            httKeyPass.setOnClickListener(this);
            findViewById(R.id.im_key_arrow).setVisibility(View.VISIBLE);
        }
        if (HouseComponetUtil.isSaleHouse(houseBean,true)) {
            // A null leaseDto reads as "no data". Only an id of "YES" counts as having a lease;
            // any other id means no lease.
            httLease.setText( null == houseBean.leaseDto?"暂无":(TextUtils.equals("YES", houseBean.leaseDto.id)?"有租约":"无租约"));
        }else{
            httLease.setVisibility(View.GONE);
        }
//      电梯，梯户
        String elevator  = HouseComponetUtil.formatElevator(houseBean.liftCount,houseBean.familyCount);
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
        // The result is not stored, so this call has no effect on the view.
        PropertyTypeSubclassEnum.isPropertyIn(propertyId,PropertyTypeSubclassEnum.BUILDING,PropertyTypeSubclassEnum.SHOP,PropertyTypeSubclassEnum.FACTORY);
//        取暖方式
        httHeating.setText(houseBean.heatingModeDto != null && !TextUtils.isEmpty(houseBean.heatingModeDto.id) ? houseBean
                .heatingModeDto.name :"暂无" );

        // The facility and rental-condition rows show only for rent houses. They are hidden
        // explicitly otherwise, so a refill for a sale house clears them.
        if (HouseComponetUtil.isRentHouse(houseBean,true)) {
//        设施:
            httFacility.setVisibility(View.VISIBLE);
            List<String> facilites = new ArrayList<>();
            if(houseBean.facilityDtoList!=null && houseBean.facilityDtoList.size() > 0 ){
                for (CommonModelWrapper.CommonModel commonModel : houseBean.facilityDtoList) {
                    facilites.add(commonModel.name);
                }
            }
            // Facility names are joined with commas. An empty or null list shows "no data".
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
        httpGarden.setText(!TextUtils.isEmpty(gardenData) ? gardenData : "暂无");
        findViewById(R.id.ll_garden).setOnClickListener(this);
//        操作初始化
        findViewById(R.id.btnFollow1).setOnClickListener(this);
        // The call button is debounced at 1500 ms, so rapid taps dial only once.
        findViewById(R.id.btnCall).setOnClickListener(new DebouncedOnClickListener(1500) {
            @Override
            public void onDebouncedClick(View v) {
                dialVerfiy();
            }
        });

//      房源是否同步为空时，设置无数据文字颜色
        if (ArrayUtils.isEmpty(houseBean.houseRoomComments)) {
            httValtavanSale.setText("未同步Q房网");
            httValtavanSale.getTvText().setTextColor(getResources().getColor(R.color.res_color_85));
            ivValtavanSaleArrow.setVisibility(View.GONE);
        } else {
            // With several comments, each SALE or RENT entry sets its own row. If there are two
            // entries with the same bizType, the later one wins.
            if (houseBean.houseRoomComments.size() > 1) {
                for (EvaluationInfoBean valtaVanCommon : houseBean.houseRoomComments) {
                    // 判断出售/租赁是否同步来选择显示颜色
                    if (TextUtils.equals("SALE", valtaVanCommon.bizType)) {
                        if (!TextUtils.isEmpty(valtaVanCommon.publishRoomId)) {
                            llValtavanSale.setVisibility(View.VISIBLE);
                            // The synced entry is kept for later use. In the unsynced branch, the
                            // arrow is hidden and the row's click listener is cleared.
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
                // With exactly one comment, only that entry's bizType is handled.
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
                    // A rent-and-sale house with only a sale comment also shows the rent row as
                    // not synced.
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
                        // A single RENT comment is shown in the sale row, llValtavanSale, while the
                        // entry is saved as rentEvaluationInfoBean.
                        llValtavanSale.setVisibility(View.VISIBLE);
                        rentEvaluationInfoBean = houseBean.houseRoomComments.get(0);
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
        // The comment area is filled last, after all the rows above have been set. The flag passed
        // is false.
        fillHouseComment(false);
    }

}
