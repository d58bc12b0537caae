package com.calriria.agent.house.ui.activity;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.core.LoadService;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {

    private HouseDetailBean houseBean;
    private CommonGroupTextView cgtvSaleReceivePeople;
    private CommonGroupTextView cgtvRentReceivePeople;
    private CommonGroupTextView cgtvUnique;
    private EditText etSaleContent;
    private TextView tvSaleUnit;
    private TextView tvSaleRemind;
    private TextView tvValuation;
    private CommonGroupTextView cgtvGarden;
    private CommonGroupTextView cgtvUsetype;//用途
    private CommonGroupTextView cgtvBuildingLocation;
    private CommonGroupTextView cgtvRoomNumber;
    private CommonGroupTextView cgtvHouseState;
    private CommonGroupTextView cgtvPropertyTime;
    private CommonGroupInputView cgivRentPrice;
    private CommonGroupInputView cgivArea;
    private CommonGroupInputView cgivMortgageDebt;
    private LinearLayout llMore;
    private TextView tvMoreData;
    private LoadService loadService;

    HouseEditOptionBean houseEditOption;
    ArrayList<CommonModelWrapper.CommonModel> statusList; //房态列表
    ArrayList<CommonModelWrapper.CommonModel> decorationList; //装修
    ArrayList<CommonModelWrapper.CommonModel> heatingList; //取暖
    ArrayList<CommonModelWrapper.CommonModel> directionList; //朝向列表
    ArrayList<FacilityBean> facilityList; //房屋配套
    ArrayList<CommonModelWrapper.CommonModel> propertyStatusList; //产权状况
    ArrayList<CommonModelWrapper.CommonModel> livingStatusList; //居住状况
    ArrayList<CommonModelWrapper.CommonModel> listingWayList; //上市方式
    ArrayList<HouseEditOptionBean.CountryEnumBean> countryList; //国籍
    ArrayList<CommonModelWrapper.CommonModel> relationList; //关系
    boolean canSetMainOwner;
    String positionFlag;
    String gardenProperty;
    String saleReceiveType;
    String saleReceiveId;
    String saleReceiveName;
    String rentReceiveType;
    String rentalReceiveId;
    String rentalReceiveName;
    boolean isFiveYear;
    boolean isHouseEntry;

    /**
     * Marks every owner as editable, copies the delete permission from the loaded options and
     * resolves the relation name before adding the row, so houseEditOption must already be set. A
     * relation id with no match leaves renationName as it was; if several match, the last one
     * wins.
     */
    private void setOwnerData(List<HouseEditOptionBean.HouseBean.OwnersBean> ownerList) {
        for (HouseEditOptionBean.HouseBean.OwnersBean bean : ownerList) {
            bean.isEditOwner = true;
            bean.canDeleteOwner = houseEditOption.showOwnerDeleteBtn;
            if (!ArrayUtils.isEmpty(relationList)) {
                for (CommonModelWrapper.CommonModel relation : relationList) {
                    if (TextUtils.equals(bean.renation, relation.id)) {
                        bean.renationName = relation.name;
                    }
                }
            }
            addOwner(bean);
        }
    }

    /**
     * Colours and sizes the property-time text in two parts split at index: characters before it
     * are 16dp in the first colour, the rest 12dp in the second. index must lie within
     * 0..val.length(), otherwise setSpan throws.
     */
    private void setShenzhenPropertyTime(String val, int index) {
        SpannableStringBuilder style = new SpannableStringBuilder(val);
        style.setSpan(new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_33)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(SaasApplicationContext.application.getResources().getColor(R.color.res_color_F74C31)), index, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), index, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cgtvPropertyTime.setData(style);
    }

    /**
     * The unique field appears only when isFiveYear is true.
     */
    private void setUniqueByRegDate() {
        if (isFiveYear) {
            cgtvUnique.setVisibility(View.VISIBLE);
        } else {
            cgtvUnique.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults the receiver for sale or rent to the logged-in user when the position flag is
     * AGENT, otherwise to the user's store, and relabels the title to match the receiver type.
     */
    private void initDefaultReceivePerson(boolean isSale) {
        LoginUser user = ServiceComponentUtil.getLoginUser();
        if (isSale) {
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {
                saleReceiveId = user.id;
                saleReceiveName = user.name;
                saleReceiveType = "PERSON";
            } else {
                saleReceiveId = user.orgId;
                saleReceiveName = user.orgName;
                saleReceiveType = "STORE";
            }
            cgtvSaleReceivePeople.getTvTitle().setText(HouseComponetUtil.formatReceiveName(HouseState.SALE.name(), saleReceiveType));
            cgtvSaleReceivePeople.setData(saleReceiveName);
        } else {
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {
                rentalReceiveId = user.id;
                rentalReceiveName = user.name;
                rentReceiveType = "PERSON";
            } else {
                rentalReceiveId = user.orgId;
                rentalReceiveName = user.orgName;
                rentReceiveType = "STORE";
            }
            cgtvRentReceivePeople.getTvTitle().setText(HouseComponetUtil.formatReceiveName(HouseState.RENT.name(), rentReceiveType));
            cgtvRentReceivePeople.setData(rentalReceiveName);
        }
    }

    /**
     * These four fields are shown without the right arrow while editing, as they are not chosen
     * here.
     */
    private void setEditData() {
        cgtvGarden.hideRightArrow();//小区名
        cgtvUsetype.hideRightArrow();//用途
        cgtvBuildingLocation.hideRightArrow();//座落
        cgtvRoomNumber.hideRightArrow();//房号
    }

    /**
     * Bounds may be given in either order; isInRange(10, 1, 5f) and isInRange(1, 10, 5f) both
     * return true. Both ends are inclusive.
     */
    private boolean isInRange(int min, int max, float value) {
        if (max > min) {
            return value >= min && value <= max;
        } else {
            return value >= max && value <= min;
        }

    }

    private void initListener() {
        etSaleContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sale price warning shows outside 5..50000 inclusive bounds; 5 and 50000
                // themselves pass, 4.99 and 50000.01 warn.
                if (!TextUtils.isEmpty(charSequence)) {
                    // An empty field hides the warning; any non-empty text is parsed as a number,
                    // so text that Double.parseDouble rejects (for example a lone "." or "-")
                    // throws here, since this watcher has no try/catch.
                    if (Double.parseDouble(charSequence.toString()) < 5 || Double.parseDouble(charSequence.toString()) > 50000) {
                        tvSaleRemind.setText(getResources().getString(R.string.house_input_correct_sale_price));
                        tvSaleRemind.setVisibility(View.VISIBLE);
                    } else {
                        tvSaleRemind.setVisibility(View.GONE);
                    }
                } else {
                    tvSaleRemind.setVisibility(View.GONE);
                }

                // The unit label follows the field's emptiness only, independent of whether the
                // value is in range.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    tvSaleUnit.setVisibility(View.VISIBLE);
                } else {
                    tvSaleUnit.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cgivRentPrice.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // Rent warning range is 100..999999 inclusive; 99 or 1000000 shows the remind
                    // text. Unparsable non-empty text throws, as with the sale price.
                    if (Double.parseDouble(charSequence.toString()) < 100 || Double.parseDouble(charSequence.toString()) > 999999) {
                        cgivRentPrice.getTvRemind().setText(getResources().getString(R.string.house_input_correct_rent_price));
                        cgivRentPrice.getTvRemind().setVisibility(View.VISIBLE);
                    } else {
                        cgivRentPrice.getTvRemind().setVisibility(View.GONE);
                    }
                } else {
                    cgivRentPrice.getTvRemind().setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cgivArea.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // Area warning range is 5..5000 inclusive; 4.5 or 5000.5 warns.
                    if (Double.parseDouble(charSequence.toString()) < 5 || Double.parseDouble(charSequence.toString()) > 5000) {
                        cgivArea.getTvRemind().setText(getResources().getString(R.string.house_input_correct_area));
                        cgivArea.getTvRemind().setVisibility(View.VISIBLE);
                    } else {
                        cgivArea.getTvRemind().setVisibility(View.GONE);
                    }
                } else {
                    cgivArea.getTvRemind().setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cgivMortgageDebt.getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the other watchers, parse failures here are swallowed, so the remind text
                // simply keeps its previous visibility when the text is not a number.
                try {
                    if (!TextUtils.isEmpty(charSequence)) {
                        // Mortgage debt is valid from 5 up to 99999.99 inclusive; 100000 warns.
                        if (Double.parseDouble(charSequence.toString()) < 5 || Double.parseDouble(charSequence.toString()) > 99999.99) {
                            cgivMortgageDebt.getTvRemind().setText(getResources().getString(R.string.house_input_mortgage_debt));
                            cgivMortgageDebt.getTvRemind().setVisibility(View.VISIBLE);
                        } else {
                            cgivMortgageDebt.getTvRemind().setVisibility(View.GONE);
                        }
                    } else {
                        cgivMortgageDebt.getTvRemind().setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra section and swaps the arrow so it points up while expanded and
                // down while collapsed.
                if (llMore.getVisibility() == View.GONE) {
                    llMore.setVisibility(View.VISIBLE);
                    tvMoreData.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.res_blue_up_arrow), null);
                } else {
                    llMore.setVisibility(View.GONE);
                    tvMoreData.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.res_blue_down_arrow), null);
                }
            }
        });
    }

    /**
     * Loads the edit options, showing the loading state until a response arrives. For a new entry
     * no id is sent; when editing, the house id is sent, or an empty string if houseBean is null.
     */
    private void getOptions() {
        this.loadService.showCallback(CommonLoadingCallback.class);
        QFBaseOkhttpRequest<HouseEditOptionBean> request = new QFBaseOkhttpRequest<HouseEditOptionBean>(this, UrlConstant.HOUSE_EDIT_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseEditOptionBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                if (!isHouseEntry) {
                    parms.put("id", houseBean != null ? houseBean.id : "");
                }
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseEditOptionBean> data) {
                super.onNormalResult(data);
                // The success view is shown even when the result failed or is empty; in that case
                // none of the lists below are filled.
                loadService.showSuccess();
                if (data.isSucceed() && data.result != null) {
                    houseEditOption = data.result;
                    // These casts assume the parsed lists are ArrayList instances; any other List
                    // type throws ClassCastException.
                    statusList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.statusList;//房态
                    decorationList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.decorationEnum;//装修
                    heatingList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.heatingModeEnum;//取暖
                    directionList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.directionEnum;//朝向
                    facilityList = (ArrayList<FacilityBean>) houseEditOption.facilityEnum;//房屋配置
                    // Inserts the select-all item at position 0 so it is always listed first. The
                    // call fails if facilityEnum is null, and the new item is added to the same
                    // list that the options bean refers to.
                    facilityList.add(0, new FacilityBean("全选"));
                    propertyStatusList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.propertyStatusEnum;//产权状况
                    livingStatusList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.livingStatusOptions;//居住状况
                    listingWayList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.listingWaysEnum;//上市方式
                    countryList = (ArrayList<HouseEditOptionBean.CountryEnumBean>) houseEditOption.countryEnum;//国籍
                    relationList = (ArrayList<CommonModelWrapper.CommonModel>) houseEditOption.relationEnum;//关系
                    canSetMainOwner = houseEditOption.canSetMainOwner;
                    // Falls back to an empty string when the house or garden is missing.
                    gardenProperty = houseEditOption.house != null && houseEditOption.house.garden != null ? houseEditOption.house.garden.propertyTypes : "";
                    // When the house state is locked, the arrow is hidden and the click listener
                    // is removed so the state cannot be changed.
                    if (houseEditOption.lockHouseState) {
                        cgtvHouseState.hideRightArrow();
                        cgtvHouseState.setOnClickListener(null);
                    } else {
                        cgtvHouseState.showRightArrow();
                        cgtvHouseState.setOnClickListener(QFHouseEntryEditActivity.this);
                    }
                    // Runs after the lists above are set, because loading local or edit data may
                    // depend on them, such as relationList for owners.
                    if (isHouseEntry) {
                        readLocalData();
                        setDataByStatus();
                    } else {
                        initEditData();
                    }
                    //系统估价
                    if (houseEditOption.house != null
                            && houseEditOption.house.room != null
                            && !TextUtils.isEmpty(houseEditOption.house.room.marketUnitPrice)
                            && !TextUtils.isEmpty(houseEditOption.house.room.marketTotalPrice)
                            && !TextUtils.isEmpty(houseEditOption.house.room.quoteStartPrice)
                            && !TextUtils.isEmpty(houseEditOption.house.room.quoteEndPrice)
                            && (isSale() || isRentSale())
                            && (!isHouseEntry || (isHouseEntry && !TextUtils.equals("小区", cgtvGarden.getData()))
                            && !TextUtils.equals("用途", cgtvUsetype.getData())
                            && !TextUtils.equals("座落", cgtvBuildingLocation.getData())
                            && !TextUtils.equals("房号", cgtvRoomNumber.getData()))) {
                        tvValuation.setVisibility(View.VISIBLE);
                        tvValuation.setText("系统估价 : " + houseEditOption.house.room.marketUnitPrice + "元/㎡ " + houseEditOption.house.room.marketTotalPrice + "万 参考报价 : " + houseEditOption.house.room.quoteStartPrice + "万 - "
                                + houseEditOption.house.room.quoteEndPrice + "万");
                    } else {
                        tvValuation.setVisibility(View.GONE);
                    }
                }
            }
        };
        request.execute();
    }
}
