package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.PropertyTypeBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.BuildingBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener {
    // 所在城市
    String city;
    // 楼盘Id
    String gardenId;
    // 座落Id
    String buildingId;
    // 用途Id
    String propertyType;
    ArrayList<PropertyTypeBean> propertyTypeList;
    // 楼盘的用途
    String gardenProperty;
    // 房源状态
    String houseState;
    String houseStateName;
    // 装修
    String decoration;
    String decorationName;
    // 供暖
    String heating;
    String heatingName;
    // 产证
    String propertyState;
    String propertyStateName;
    // 抵押欠款与银行
    private CommonGroupInputView cgivMortgageDebt, cgivDebtBank;
    private CommonGroupTextView cgtvUnique;
    String unique;
    String uniqueName;
    // 业主居住状态
    private CommonGroupTextView cgtvLivingStatus;
    // 是否公摊
    private CommonGroupTextView cgtvCommonProperty;
    String commonProperty;
    String commonPropertyName;
    // 小学学位
    private CommonGroupTextView cgtvPrimaryDegree;
    String primaryDegree;
    // 中学学位
    private CommonGroupTextView cgtvMiddleDegree;
    String middleDegree;
    // 租金
    private CommonGroupInputView cgivRentPrice;
    // 租约期
    String lease;
    String leaseName;
    // 产证时间
    private CommonGroupTextView cgtvPropertyTime;

    // 是否满五、满二
    boolean isFiveYear, isNoFiveYear, isTwoYear, isNoTwoYear;

    // 是否为新录入房源
    boolean isHouseEntry = false;
    // 没有展开，点击更多
    private TextView tvMoreData;
    // 售房价格
    private LinearLayout llSalePrice;
    // 户主联系方式
    private LinearLayout llOwnerContact;
    // 更多信息
    private LinearLayout llMore;
    // 租售人
    private CommonGroupTextView cgtvSaleReceivePeople, cgtvRentReceivePeople;
    private HouseDetailBean houseBean;
    //房源来源
    String listingWay;
    String listingWayName;
    private CommonGroupTextView cgtvHouseFacilit;
    String livingStatus;
    String livingStatusName;
    int index;

    /**
     * These are keyed by the same Integer, which pairs each owner view with its owner bean. Both
     * are cleared together when the owners are refreshed.
     */
    HashMap<Integer, View> ownerViews;
    HashMap<Integer, HouseEditOptionBean.HouseBean.OwnersBean> ownerMap;


    /**
     * These values select which field the wheel picker result is written to in
     * showWheelPickerAndGetData.
     */
    enum WheelPickerEnum {
        STATUS, DECORATION, HEATING, PROPERTY, PROPERTYTIME, UNIQUE, LIVINGSTATUS,
        COMMONPROPERTY, LEASE, SOURCE, PRIMARYDEGREE, MIDDLEDEGREE;
    }

    /**
     * 根据传过来的小区，获取小区下的用途
     */
    private void getPropertyByGarden() {
        QFBaseOkhttpRequest<List<PropertyTypeBean>> okhttpRequest = new QFBaseOkhttpRequest<List<PropertyTypeBean>>(QFHouseEntryEditActivity.this,
                UrlConstant.GET_PROPERTY_TYPE_MENUS) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<PropertyTypeBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Null params mean the request carries only the JSON body built in getUpJson.
                return null;
            }

            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                // gardenProperty may be null, in which case it is serialized as a null value by
                // Gson's default handling.
                params.put("value", gardenProperty);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<List<PropertyTypeBean>> result) {
                super.onNormalResult(result);
                if (result.isSucceed()) {
                    if (result.result != null && !result.result.isEmpty()) {
                        // The cast assumes the parser produced an ArrayList. Another List
                        // implementation would throw ClassCastException here.
                        propertyTypeList = (ArrayList<PropertyTypeBean>) result.result;
                        // Menus from all property types are merged into one list. contains()
                        // relies on MenusBean.equals, so duplicates are dropped only if equals is
                        // overridden. Otherwise only the same instance is skipped.
                        ArrayList<PropertyTypeBean.MenusBean> menusBeanList = new ArrayList<>();
                        for (PropertyTypeBean propertyTypeBean : propertyTypeList) {
                            List<PropertyTypeBean.MenusBean> beanList = propertyTypeBean.menus;
                            if (beanList == null || beanList.isEmpty()) {
                                continue;
                            }
                            for (PropertyTypeBean.MenusBean menusBean : beanList) {
                                if (!menusBeanList.contains(menusBean)) {
                                    menusBeanList.add(menusBean);
                                }
                            }
                        }
                        // Nothing is opened when no type has menus, and the user gets no feedback.
                        if(menusBeanList.isEmpty()){
                            return;
                        }
                        // The picker starts on the current propertyType if it matches a menu id,
                        // otherwise on the first entry. For example, with ids [A, B, C] and
                        // propertyType B, the index is 1.
                        int index = 0;
                        if (!TextUtils.isEmpty(propertyType)) {
                            for (int i = 0; i < menusBeanList.size(); i++) {
                                PropertyTypeBean.MenusBean menusBean = menusBeanList.get(i);
                                if (TextUtils.equals(propertyType, menusBean.id)) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        Map<String, Serializable> intentMap = new HashMap<>();
                        intentMap.put(ExtraConstant.STRING_KEY, "用途");
                        intentMap.put(ExtraConstant.LIST_KEY, menusBeanList);
                        intentMap.put(ExtraConstant.INT_KEY, index);
                        // Request code 100 identifies the 用途 result in onActivityResult. It must
                        // stay distinct from 101, which is used for 座落.
                        SystemUtil.gotoActivityForResult(QFHouseEntryEditActivity.this, QFServiceListSelectOneActivity.class, false, intentMap, 100);
                    }
                }
            }
        };
        okhttpRequest.execute();
    }

    /**
     * 获取座落
     */
    private void getBuildings() {
        QFBaseOkhttpRequest<List<BuildingBean>> baseOkhttpRequest=new QFBaseOkhttpRequest<List<BuildingBean>>(QFHouseEntryEditActivity.this,
                UrlConstant.GET_BUILDINGS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<BuildingBean>>>() {}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                // gardenId and propertyType are sent as query parameters because this request uses
                // GET.
                params.put("gardenId",gardenId);
                params.put("propertyType",propertyType);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<BuildingBean>> result) {
                super.onNormalResult(result);
                if (result.isSucceed()) {
                    if (result.result != null) {
                        // The cast assumes an ArrayList. An empty list returns silently, without
                        // opening the screen.
                        ArrayList<BuildingBean> buildingList=(ArrayList<BuildingBean>)result.result;
                        if(buildingList.isEmpty()){
                            return;
                        }
                        int index = 0;
                        // The isEmpty check here is already guaranteed by the early return above.
                        if (!TextUtils.isEmpty(buildingId) && !buildingList.isEmpty()) {
                            for (int i = 0; i < buildingList.size(); i++) {
                                BuildingBean buildingBean = buildingList.get(i);
                                if (TextUtils.equals(buildingId, buildingBean.id)) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        Map<String, Serializable> intentMap = new HashMap<>();
                        intentMap.put(ExtraConstant.STRING_KEY, "座落");
                        intentMap.put(ExtraConstant.STRING_KEY1, city);
                        intentMap.put(ExtraConstant.STRING_KEY2, houseState);
                        intentMap.put(ExtraConstant.STRING_KEY3, propertyType);
                        intentMap.put(ExtraConstant.LIST_KEY, buildingList);
                        intentMap.put(ExtraConstant.INT_KEY, index);
                        // City, house state and property type are passed along with the list so
                        // the selection screen has the current context. Request code 101 marks the
                        // result as 座落.
                        SystemUtil.gotoActivityForResult(QFHouseEntryEditActivity.this, QFHouseSelectBuildingActivity.class, false, intentMap, 101);
                    }
                }
            }
        };
        baseOkhttpRequest.execute();
    }


    /**
     * 弹出滚轮选择，并把选中的值写入对应字段
     */
    private void showWheelPickerAndGetData(final WheelPickerEnum wheelPickerEnum, List<? extends IDisplay> startDateList,
                                           String tempData, final CommonGroupTextView cgtv) {
        // A null or empty option list shows no dialog, so the field keeps its value.
        if (startDateList == null || startDateList.isEmpty()) {
            return;
        }
        // Each pick writes both the id and the display name for the chosen category. The cast
        // below assumes every list passed in holds CommonModelWrapper.CommonModel items, and any
        // other IDisplay would throw ClassCastException.
        WheelPickerSingleDialogFragment.newInstance(startDateList, tempData).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay iDisplay) {
                cgtv.setData(iDisplay.getDisplayName());
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) iDisplay;
                // The previous state is kept so the owner list is refetched only when the id
                // really changes. Re-picking the same status does not clear the owner views.
                if (wheelPickerEnum == WheelPickerEnum.STATUS) {
                    String temp = houseState;
                    houseState = commonModel.id;
                    houseStateName = commonModel.name;
                    // Default receive people are reset only when editing an existing house, not on
                    // a new entry. For a rent-and-sale status both the rent side (false) and the
                    // sale side (true) are filled.
                    if (!isHouseEntry) {
                        if (isCompanyRented() || isCompanySaled()) {
                            if (isRent()) {
                                initDefaultReceivePerson(false);
                            } else if (isSale()) {
                                initDefaultReceivePerson(true);
                            } else if (isRentSale()) {
                                initDefaultReceivePerson(false);
                                initDefaultReceivePerson(true);
                            }
                        }
                    }
                    // Visibility is recomputed after houseState is updated, because
                    // isSale/isRent/isRentSale/isData read the new value. Running it before the
                    // assignment would lay out the old status.
                    setDataByStatus();
                    if (!isHouseEntry) {
                        if (!TextUtils.equals(temp, houseState)) {
                            refreshOwnerByHousestate();
                        }
                    }
                } else if (wheelPickerEnum == WheelPickerEnum.DECORATION) {
                    decoration = commonModel.id;
                    decorationName = commonModel.name;
                } else if (wheelPickerEnum == WheelPickerEnum.HEATING) {
                    heating = commonModel.id;
                    heatingName = commonModel.name;
                } else if (wheelPickerEnum == WheelPickerEnum.PROPERTY) {
                    propertyState = commonModel.id;
                    propertyStateName = commonModel.name;
                    // With "RED" the mortgage debt and debt bank inputs are hidden. Any other
                    // value, including null, shows them.
                    if (TextUtils.equals("RED", propertyState)) {
                        cgivMortgageDebt.setVisibility(View.GONE);
                        cgivDebtBank.setVisibility(View.GONE);
                    } else {
                        cgivMortgageDebt.setVisibility(View.VISIBLE);
                        cgivDebtBank.setVisibility(View.VISIBLE);
                    }
                } else if (wheelPickerEnum == WheelPickerEnum.PROPERTYTIME) {
                    // All four flags are cleared first so that at most one is true after a pick.
                    // An empty id or an id other than 4, 5, 2 or 0 leaves all four false.
                    isNoFiveYear = false;
                    isFiveYear = false;

                    isTwoYear = false;
                    isNoTwoYear = false;

                    if (!TextUtils.isEmpty(commonModel.id)) {
                        // parseInt throws NumberFormatException if the id is non-empty but not
                        // numeric.
                        int id = Integer.parseInt(commonModel.id);
                        if (id == 4) {
                            isNoFiveYear = true;
                        } else if (id == 5) {
                            isFiveYear = true;
                        } else if (id == 2) {
                            isTwoYear = true;
                        } else if (id == 0) {
                            isNoTwoYear = true;
                        }
                    }
                    cgtvPropertyTime.setData(commonModel.name);
                    // This runs after the flags are set, so the unique field is derived from the
                    // new period.
                    setUniqueByRegDate();
                } else if (wheelPickerEnum == WheelPickerEnum.UNIQUE) {
                    unique = commonModel.id;
                    uniqueName = commonModel.name;
                    cgtvUnique.setData(uniqueName);
                } else if (wheelPickerEnum == WheelPickerEnum.LIVINGSTATUS) {
                    livingStatus = commonModel.id;
                    livingStatusName = commonModel.name;
                    cgtvLivingStatus.setData(livingStatusName);
                } else if (wheelPickerEnum == WheelPickerEnum.COMMONPROPERTY) {
                    commonProperty = commonModel.id;
                    commonPropertyName = commonModel.name;
                    cgtvCommonProperty.setData(commonPropertyName);
                } else if (wheelPickerEnum == WheelPickerEnum.PRIMARYDEGREE) {
                    primaryDegree = commonModel.id;
                    // "YES" is shown as 未占用. Every other id, including null, is shown as 已占用.
                    cgtvPrimaryDegree.setData(TextUtils.equals("YES", primaryDegree) ? "未占用" : "已占用");
                } else if (wheelPickerEnum == WheelPickerEnum.MIDDLEDEGREE) {
                    middleDegree = commonModel.id;
                    cgtvMiddleDegree.setData(TextUtils.equals("YES", middleDegree) ? "未占用" : "已占用");
                } else if (wheelPickerEnum == WheelPickerEnum.LEASE) {
                    lease = commonModel.id;
                    leaseName = commonModel.name;
                } else if (wheelPickerEnum == WheelPickerEnum.SOURCE) {
                    listingWay = commonModel.id;
                    listingWayName = commonModel.name;
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }


    /**
     * 房源状态变化后重新获取业主信息
     */
    private void refreshOwnerByHousestate(){
        // An empty houseId is sent when there is no houseBean, so this query still goes out for a
        // new entry.
        AndroidNetworking.get(UrlConstant.LIST_OWNER_DTO).addQueryParameter("houseStatus", houseState).addQueryParameter("houseId", houseBean != null ? houseBean.id : "")
                .build().getAsParsed(new TypeToken<ReturnResult<List<HouseEditOptionBean.HouseBean.OwnersBean>>>() {
        }, new ParsedRequestListener<ReturnResult<List<HouseEditOptionBean.HouseBean.OwnersBean>>>() {
            @Override
            public void onResponse(ReturnResult<List<HouseEditOptionBean.HouseBean.OwnersBean>> response) {
                if (response.isSucceed()) {
                    // The clearing is guarded only on ownerMap, yet it also clears ownerViews and
                    // the layout. A null ownerMap skips all three, and the new owners are then
                    // added on top of the existing views.
                    if (ownerMap != null) {
                        ownerMap.clear();
                        ownerViews.clear();
                        llOwnerContact.removeAllViews();
                    }

                    // On a successful but empty result the old owners are still removed above,
                    // which leaves the section blank.
                    if (response.result != null && !ArrayUtils.isEmpty(response.result)) {
                        List<HouseEditOptionBean.HouseBean.OwnersBean> list = response.result;
                        setOwnerData(list);
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }

    /**
     * 根据房源状态设置展示内容
     */
    private void setDataByStatus() {
        // 展示出售相关的
        if (isSale()) {
            llSalePrice.setVisibility(View.VISIBLE);
            cgivRentPrice.setVisibility(View.GONE);
            cgtvHouseFacilit.setVisibility(View.GONE);
            cgtvSaleReceivePeople.setVisibility(View.VISIBLE);
            cgtvRentReceivePeople.setVisibility(View.GONE);
            setMoreData();
        } else if (isRent()) {
            llSalePrice.setVisibility(View.GONE);
            cgivRentPrice.setVisibility(View.VISIBLE);
            cgtvHouseFacilit.setVisibility(View.VISIBLE);
            cgtvSaleReceivePeople.setVisibility(View.GONE);
            cgtvRentReceivePeople.setVisibility(View.VISIBLE);
            // Rent-only and data-only states hide both the "more" toggle and the expanded block.
            // Sale states defer that decision to setMoreData.
            tvMoreData.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        } else if (isRentSale()) {
            llSalePrice.setVisibility(View.VISIBLE);
            cgivRentPrice.setVisibility(View.VISIBLE);
            cgtvHouseFacilit.setVisibility(View.VISIBLE);
            cgtvSaleReceivePeople.setVisibility(View.VISIBLE);
            cgtvRentReceivePeople.setVisibility(View.VISIBLE);
            setMoreData();
        } else if (isData()) {
            llSalePrice.setVisibility(View.GONE);
            cgivRentPrice.setVisibility(View.GONE);
            cgtvHouseFacilit.setVisibility(View.GONE);
            cgtvSaleReceivePeople.setVisibility(View.GONE);
            cgtvRentReceivePeople.setVisibility(View.GONE);
            tvMoreData.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        }
    }

    /**
     * 设置更多的数据是否可见
     */
    private void setMoreData() {
        // When more data is allowed, only the toggle is shown and llMore keeps its current
        // visibility. When it is not allowed, both are hidden.
        if (canViewOrEditMore()) {
            tvMoreData.setVisibility(View.VISIBLE);

            // School degree fields are shown only when isBuildingOrShop returns false for the
            // current propertyType.
            if(!isBuildingOrShop(propertyType)){
                cgtvPrimaryDegree.setVisibility(View.VISIBLE);
                cgtvMiddleDegree.setVisibility(View.VISIBLE);
            }else{
                cgtvPrimaryDegree.setVisibility(View.GONE);
                cgtvMiddleDegree.setVisibility(View.GONE);
            }
        } else {
            tvMoreData.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        }
    }


}
