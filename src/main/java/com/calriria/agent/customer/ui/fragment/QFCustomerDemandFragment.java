/*
 * Collects one customer demand (buy or rent intention, use, layout, price and area ranges, cities
 * with regions and business districts, gardens, decoration, floor, orientation, elevator, lease
 * type and furniture) and builds a CustomerEntryDemandBean from it. initData reads the fragment
 * arguments: an optional existing demand fills the form, the state string picks defaults and the
 * index numbers the error messages. Wheel pickers, the area dialog and the selector activities
 * each write an id into the shared bean and a label into a CommonGroupTextView. Garden picking and
 * saving go out through onSaveClickListener. The typed ranges, checkbox types and the garden,
 * layout and orientation id lists reach the bean only inside check(), so
 * getCustomerEntryDemandBean should be read after check() returns true.
 */
package com.calriria.agent.customer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.model.WheelAreaBean;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerEntryDemandBean;
import com.calriria.agent.customer.bean.CustomerIntentAreaBean;
import com.calriria.agent.customer.qenum.CustomerDecorateEnum;
import com.calriria.agent.customer.qenum.CustomerFloorEnum;
import com.calriria.agent.customer.qenum.CustomerIntentionEnum;
import com.calriria.agent.customer.qenum.CustomerLeaseEnum;
import com.calriria.agent.customer.qenum.CustomerTypeEnum;
import com.calriria.agent.customer.qenum.CustomerUseEnum;
import com.calriria.agent.customer.qenum.ElevatorEnum;
import com.calriria.agent.customer.qenum.FurnitureElectricEnum;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectCityActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectHouesTypeActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectOrientationActivity;
import com.calriria.agent.customer.ui.view.dialog.CustomerMultipleChoiceDialogFragment;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.fragment.WheelSelectAreaDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields, the selection lists and customerEntryDemandBean are shared mutable state: the
 * edit prefill, the picker callbacks and onActivityResult all write to them, and check() reads
 * them back.
 */
public class QFCustomerDemandFragment extends LazyFragment implements View.OnClickListener {
    /**
     * View references bound in initView; they stay null until onViewCreated has run, so no method
     * that touches views may be called before then.
     */
    CommonGroupTextView cgtv_customerIntent;
    CommonGroupTextView cgtv_use;
    CommonGroupTextView cgtv_houseType;
    EditText edt_fromPrice;
    EditText edt_toPrice;
    EditText edt_minArea;
    EditText edt_maxArea;
    TextView tvRightArea;
    TextView tvRightPrice;
    TextView tvPriceText;
    /**
     * Container for the optional fields; it is made visible by tapping improveMore, and at once
     * when an existing demand is being edited.
     */
    LinearLayout llymore;
    CommonGroupTextView cgtv_city;
    CommonGroupTextView cgtv_area;
    CommonGroupTextView cgtv_graden;
    CommonGroupTextView cgtv_decoration;
    CommonGroupTextView cgtv_floor;
    CommonGroupTextView cgtv_orientation;
    CommonGroupTextView cgtv_elevator;
    CommonGroupTextView cgtv_lease;
    CommonGroupTextView cgtv_electric;
    TextView improveMore;
    /**
     * Holds the new-house and second-hand check boxes; it is visible only while the intention is
     * BUY, and check() reads the boxes only for that intention.
     */
    LinearLayout buyHouseType;
    CheckBox chb_secondHouse;
    CheckBox chb_newHouse;

    /**
     * Host callback for saving and for garden selection; while it is null, taps on save and on the
     * garden row do nothing.
     */
    onSaveClickListener listener;

    public void setonSaveClickListener(onSaveClickListener listener) {
        this.listener = listener;
    }

    /**
     * 选择城市的城市区域
     */
    ArrayList<KeyNameBean> cityList = new ArrayList<>();

    /**
     * 朝向列表
     */
    ArrayList<CommonModelWrapper.CommonModel> OrientationList = new ArrayList<>();

    /**
     * 户型列表
     */
    ArrayList<CommonModelWrapper.CommonModel> HouseTypeList = new ArrayList<>();

    /**
     * 楼盘列表
     */
    ArrayList<SearchGardenBean> gardenBeans = new ArrayList<>();

    /**
     * 编辑反填
     */
    CustomerDetailBean.DemandsBean initDemandBean;

    /**
     * 填写的数据数据对象
     */
    CustomerEntryDemandBean customerEntryDemandBean = new CustomerEntryDemandBean();

    /**
     * 页面状态
     */
    String state;

    /**
     * 当前位置
     */
    int index;

    /**
     * Request codes for the selector activities; onActivityResult switches on them to decide which
     * list and label a returned result replaces.
     */
    private final int HOUSETYPE_CODE = 123;


    private final int CITY_CODE = 125;
    /**
     * Not used with startActivityForResult here. It is handed to the listener, so a result that
     * reaches this fragment with this code is parsed as the garden list.
     */
    private final int HOUSEESTATE_CODE = 126;
    private final int ORIENTATION_CODE = 127;

    /**
     * The bundle supplies OBJECT_KEY (an optional serializable DemandsBean to edit), STRING_KEY
     * (the state name) and INT_KEY (the position). It must not be null, because initData reads it
     * without a null check.
     */
    public static QFCustomerDemandFragment newInstance(Bundle bundle) {
        QFCustomerDemandFragment fragment = new QFCustomerDemandFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are bound in onViewCreated so that initView and initData
        // run against a view that already exists.
        View convertView = inflater.inflate(R.layout.customer_fragment_demand, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the prefill writes into the views that
        // initView looks up.
        initView(view);
        initData();
    }

    /**
     * Binds every view and attaches the text watchers that show or hide the price and area hints
     * as the user types.
     */
    private void initView(View view) {

        // The three-argument lookup passes this as a listener; the ids bound this way are the ones
        // onClick dispatches on, while the edit fields and check boxes are looked up without it.
        cgtv_customerIntent = EasyViewUtil.findViewById(view, R.id.cgtv_customerIntent, this);
        cgtv_use = EasyViewUtil.findViewById(view, R.id.cgtv_use, this);
        cgtv_houseType = EasyViewUtil.findViewById(view, R.id.cgtv_houseType, this);
        edt_fromPrice = EasyViewUtil.findViewById(view, R.id.edt_fromPrice);
        edt_toPrice = EasyViewUtil.findViewById(view, R.id.edt_toPrice);
        edt_minArea = EasyViewUtil.findViewById(view, R.id.edt_minArea);
        edt_maxArea = EasyViewUtil.findViewById(view, R.id.edt_maxArea);
        tvRightPrice = EasyViewUtil.findViewById(view, R.id.tvRightPrice);
        tvRightArea = EasyViewUtil.findViewById(view, R.id.tvRightArea);
        tvPriceText = EasyViewUtil.findViewById(view, R.id.tvPriceText);
        llymore = EasyViewUtil.findViewById(view, R.id.llymore);
        cgtv_city = EasyViewUtil.findViewById(view, R.id.cgtv_city, this);
        cgtv_area = EasyViewUtil.findViewById(view, R.id.cgtv_area, this);
        cgtv_graden = EasyViewUtil.findViewById(view, R.id.cgtv_graden, this);
        cgtv_decoration = EasyViewUtil.findViewById(view, R.id.cgtv_decoration, this);
        cgtv_floor = EasyViewUtil.findViewById(view, R.id.cgtv_floor, this);
        cgtv_orientation = EasyViewUtil.findViewById(view, R.id.cgtv_orientation, this);
        cgtv_elevator = EasyViewUtil.findViewById(view, R.id.cgtv_elevator, this);
        cgtv_lease = EasyViewUtil.findViewById(view, R.id.cgtv_lease, this);
        cgtv_electric = EasyViewUtil.findViewById(view, R.id.cgtv_electric, this);
        improveMore = EasyViewUtil.findViewById(view, R.id.improveMore, this);
        buyHouseType = EasyViewUtil.findViewById(view, R.id.buyHouseType, this);
        chb_secondHouse = EasyViewUtil.findViewById(view, R.id.chb_secondHouse);
        chb_newHouse = EasyViewUtil.findViewById(view, R.id.chb_newHouse);


        // The save button is not kept in a field; it is looked up only so that its clicks reach
        // onClick.
        EasyViewUtil.findViewById(view, R.id.save, this);

        // The price watchers validate the whole pair on every edit, reading the other field's
        // current text. Empty text is skipped, so clearing a field leaves tvRightPrice as it was.
        edt_fromPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    // checkPrice returning true means the range is invalid, so the hint is shown
                    // without the index prefix. For example, with BUY, from "0.5" and an empty
                    // to-field, 0.5 < 1 shows the hint.
                    showRightPrice(checkPrice(editable.toString(), edt_toPrice.getText().toString()), false);
                }
            }

        });

        edt_toPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    // Same check as the from-price watcher, with the roles swapped: the edited
                    // text is the upper bound and the from-field supplies the lower bound.
                    showRightPrice(checkPrice(edt_fromPrice.getText().toString(), editable.toString()), false);
                }
            }
        });

        // The area watchers toggle tvRightArea only; they never change the bean.
        edt_minArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Entering min "50" while max is still empty counts max as 0, so 50 > 0 shows the
                // hint until a max of at least 50 is typed.
                if (!TextUtils.isEmpty(editable.toString()))
                    tvRightArea.setVisibility(checkArea(editable.toString(), edt_maxArea.getText().toString()) ? View.VISIBLE : View.GONE);
            }
        });

        edt_maxArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString()))
                    tvRightArea.setVisibility(checkArea(edt_minArea.getText().toString(), editable.toString()) ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Returns true when the price pair is invalid. Empty text, "." and "null" each count as 0.0,
     * and any other text goes straight to Double.parseDouble.
     */
    private boolean checkPrice(String minPrice, String maxPrice) {
        Double formPrice = 0.0;
        Double toPrice = 0.0;
        if (!TextUtils.isEmpty(minPrice) && !".".equals(minPrice) && !"null".equals(minPrice)) {
            formPrice = Double.parseDouble(minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice) && !".".equals(maxPrice) && !"null".equals(maxPrice)) {
            toPrice = Double.parseDouble(maxPrice);
        }
        // BUY allows 1 to 99999 and RENT allows 100 to 999999, with min <= max in both cases. Any
        // other intention, including none, passes. With RENT, from 80 and to 3000, the check fails
        // on 80 < 100. Because an empty bound counts as 0, both prices are effectively required
        // once BUY or RENT is chosen.
        if (CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())) {
            return formPrice < 1 || toPrice > 99999 || formPrice > toPrice;
        } else if (CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention())) {
            return formPrice < 100 || toPrice > 999999 || formPrice > toPrice;
        }
        return false;
    }


    /**
     * Returns true when the area pair is invalid, whatever the intention: the pair must lie in 1
     * to 99999 with min <= max. Empty bounds count as 0, so check() rejects a blank area.
     */
    private boolean checkArea(String formArea, String topArea) {
        Double minArea = 0.0;
        Double maxArea = 0.0;
        if (!TextUtils.isEmpty(formArea) && !".".equals(formArea) && !"null".equals(formArea)) {
            minArea = Double.parseDouble(formArea);
        }
        if (!TextUtils.isEmpty(topArea) && !".".equals(topArea) && !"null".equals(topArea)) {
            maxArea = Double.parseDouble(topArea);
        }
        return minArea < 1 || maxArea > 99999 || minArea > maxArea;
    }

    /**
     * Fills the form from the arguments. With no DemandsBean, only the defaults and the lease and
     * furniture visibility are applied.
     */
    private void initData() {
        initDemandBean = (CustomerDetailBean.DemandsBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        state = getArguments().getString(ExtraConstant.STRING_KEY);
        // When no index is supplied it defaults to -1, which makes the message prefix built from
        // index + 1 read 0.
        index = getArguments().getInt(ExtraConstant.INT_KEY, -1);
        // New demands start with APARTMENT as the use, in both the label and the bean, so the
        // layout selector can be opened right away.
        if (StateEnum.ADD.name().equals(state) || StateEnum.ADDDEMANDS.name().equals(state)) {
            cgtv_use.setData(CustomerUseEnum.APARTMENT.getDisplayName());
            customerEntryDemandBean.setUse(CustomerUseEnum.APARTMENT.name());
        }
        // Lease type and furniture apply only to RENT; they stay hidden unless the intention
        // prefill or the intention picker selects RENT.
        cgtv_lease.setVisibility(View.GONE);
        cgtv_electric.setVisibility(View.GONE);
        if (initDemandBean != null) {
            improveMore.setVisibility(View.GONE);
            llymore.setVisibility(View.VISIBLE);
            //添加id
            customerEntryDemandBean.setId(initDemandBean.id);
            //意向
            if (initDemandBean.intention != null) {
                // Mirrors the intention branch of the wheel-picker callback, except that the price
                // fields are not cleared, because the stored prices are filled in further down.
                cgtv_customerIntent.setData(initDemandBean.intention.name);
                customerEntryDemandBean.setIntention(initDemandBean.intention.id);
                buyHouseType.setVisibility(CustomerIntentionEnum.BUY.name().equals(initDemandBean.intention.id) ? View.VISIBLE : View.GONE);
                // RENT prices are shown in res_yuan units; every other intention uses
                // res_wan_yuan, matching the two ranges in checkPrice.
                tvPriceText.setText(CustomerIntentionEnum.RENT.name().equals(initDemandBean.intention.id) ? R.string.res_yuan : R.string.res_wan_yuan);
                cgtv_lease.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                cgtv_electric.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                // Lease type and furniture are reset here and refilled from the demand near the
                // end of this method; that order keeps the stored values instead of wiping them.
                customerEntryDemandBean.setLeaseType(null);
                customerEntryDemandBean.setFurnitureElectric(null);
                // The length limit follows the price ranges: 6 characters for rent and for buy.
                edt_fromPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                edt_toPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            }
            // Ticks the check boxes for NEW and USED type ids and ignores any other id. The bean's
            // types are not set here, because check() rebuilds them from the boxes.
            if (!ArrayUtils.isEmpty(initDemandBean.types)) {
                for (CommonModelWrapper.CommonModel commonModel : initDemandBean.types) {
                    if (CustomerTypeEnum.NEW.name().equals(commonModel.id)) {
                        chb_newHouse.setChecked(true);
                    } else if (CustomerTypeEnum.USED.name().equals(commonModel.id)) {
                        chb_secondHouse.setChecked(true);
                    }
                }
            }
            //用途
            if (initDemandBean.use != null) {
                cgtv_use.setData(initDemandBean.use.name);
                // Only BUILDING hides the layout row in the prefill, while the use picker also
                // hides it for SHOP and FACTORY.
                cgtv_houseType.setVisibility(CustomerUseEnum.BUILDING.name().equals(initDemandBean.use.id) ? View.GONE : View.VISIBLE);
                customerEntryDemandBean.setUse(initDemandBean.use.id);
            }
            //户型
            if (!ArrayUtils.isEmpty(initDemandBean.layouts)) {
                // The stored layouts seed HouseTypeList, so check() sends them back unless the
                // layout selector replaces the list.
                HouseTypeList.addAll(initDemandBean.layouts);
                StringBuffer stringBuffer = new StringBuffer();
                ArrayList layouts = new ArrayList();
                for (int i = 0; i < HouseTypeList.size(); i++) {
                    CommonModelWrapper.CommonModel bean = HouseTypeList.get(i);
                    stringBuffer.append(bean.getDisplayName());
                    stringBuffer.append(",");
                    layouts.add(bean.id);
                }
                // The list is non-empty here, so at least one trailing comma exists to remove; for
                // example "2R,3R," becomes "2R,3R".
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                cgtv_houseType.setData(stringBuffer.toString());
            }
            //面积和价格
            EasyViewUtil.setText(edt_minArea, initDemandBean.startArea);
            EasyViewUtil.setText(edt_maxArea, initDemandBean.endArea);
            EasyViewUtil.setText(edt_fromPrice, initDemandBean.startPrice);
            EasyViewUtil.setText(edt_toPrice, initDemandBean.endPrice);

            //区域
            if (!ArrayUtils.isEmpty(initDemandBean.sites)) {
                StringBuffer citySB = new StringBuffer();
                StringBuffer areaSB = new StringBuffer();
                List<CustomerIntentAreaBean> sites = new ArrayList<>();
                for (int i = 0; i < initDemandBean.sites.size(); i++) {
                    CustomerIntentAreaBean customerIntentAreaBean = new CustomerIntentAreaBean();
                    CustomerDetailBean.DemandsBean.SitesBean bean = initDemandBean.sites.get(i);
                    customerIntentAreaBean.demandId = bean.demandId;
                    // A site without cityDetail is still added to the list, carrying only its
                    // demandId.
                    if (bean.cityDetail != null) {
                        String placeId = "";
                        String placeName = "";
                        if (!TextUtils.isEmpty(bean.cityDetail.placeId)) {
                            placeId = bean.cityDetail.placeId;

                        }
                        if (!TextUtils.isEmpty(bean.cityDetail.placeName)) {
                            placeName = bean.cityDetail.placeName;
                        }
                        customerIntentAreaBean.cityId = placeId;
                        customerIntentAreaBean.cityName = placeName;
                        KeyNameBean cityBean = new KeyNameBean(placeId, placeName);
                        // Duplicate cities are skipped as far as KeyNameBean's equality treats two
                        // entries as equal, so a city with three sites appears once in cityList
                        // and once in the label.
                        if (!cityList.contains(cityBean)) {
                            cityList.add(cityBean);
                            citySB.append(bean.cityDetail.placeName);
                            citySB.append(",");

                        }
                        // Only the first region of a site is used; any further regionDetails
                        // entries are ignored.
                        if (!ArrayUtils.isEmpty(bean.regionDetails)) {
                            customerIntentAreaBean.regionsName = bean.regionDetails.get(0).placeName;
                            customerIntentAreaBean.regionIds = bean.regionDetails.get(0).placeId;

                            StringBuffer businessSB = new StringBuffer();
                            StringBuffer businessNameSB = new StringBuffer();
                            if (!ArrayUtils.isEmpty(bean.businessDetails)) {
                                areaSB.append(bean.regionDetails.get(0).placeName);
                                areaSB.append("[");
                                for (CustomerDetailBean.DemandsBean.SitesBean.PlaceBean placeBean : bean.businessDetails) {
                                    areaSB.append(placeBean.placeName);
                                    areaSB.append(",");
                                    businessSB.append(placeBean.placeId);
                                    businessSB.append(",");
                                    businessNameSB.append(placeBean.placeName);
                                    businessNameSB.append(",");
                                }
                                // Drops the comma after the last business name before the bracket
                                // is closed; the comma appended after the bracket separates this
                                // entry from the next region.
                                areaSB.deleteCharAt(areaSB.length() - 1);
                                businessSB.deleteCharAt(businessSB.length() - 1);
                                businessNameSB.deleteCharAt(businessNameSB.length() - 1);
                                areaSB.append("]");
                                areaSB.append(",");
                            } else {
                                areaSB.append(bean.regionDetails.get(0).placeName);
                                areaSB.append("[");
                                areaSB.append(bean.regionDetails.get(0).placeName);
                                areaSB.append("]");
                                areaSB.append(",");
                            }
                            // The business ids and names are stored as parallel comma-joined
                            // strings. showSelectAreaAndGetData splits both and pairs them by
                            // position, so their order must match.
                            customerIntentAreaBean.businessIds = businessSB.toString();
                            customerIntentAreaBean.businessName = businessNameSB.toString();
                        }
                    }
                    sites.add(customerIntentAreaBean);
                }
                customerEntryDemandBean.setSites(sites);
                // The length > 1 guard leaves an empty builder untouched; otherwise the trailing
                // comma is dropped, so "A,B," becomes "A,B".
                if (citySB.length() > 1) {
                    citySB = citySB.deleteCharAt(citySB.length() - 1);
                }
                if (areaSB.length() > 1) {
                    areaSB = areaSB.deleteCharAt(areaSB.length() - 1);
                }
                cgtv_city.setData(citySB.toString());
                cgtv_area.setData(areaSB.toString());
            }
            // Each stored garden becomes a SearchGardenBean, so both the garden label and
            // getGardenBeansID start from the saved selection.
            if (!ArrayUtils.isEmpty(initDemandBean.gardens)) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < initDemandBean.gardens.size(); i++) {
                    CustomerDetailBean.DemandsBean.HouseBean bean = initDemandBean.gardens.get(i);
                    stringBuffer.append(bean.name);
                    stringBuffer.append(",");
                    gardenBeans.add(new SearchGardenBean(bean.gardenId, bean.name));
                }
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                cgtv_graden.setData(stringBuffer.toString());
            }
            //装修
            if (initDemandBean.decorate != null) {
                cgtv_decoration.setData(initDemandBean.decorate.name);
                customerEntryDemandBean.setDecorate(initDemandBean.decorate.id);
            }
            //朝向
            if (!ArrayUtils.isEmpty(initDemandBean.towards)) {
                OrientationList.addAll(initDemandBean.towards);
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < OrientationList.size(); i++) {
                    CommonModelWrapper.CommonModel bean = OrientationList.get(i);
                    stringBuffer.append(bean.name);
                    stringBuffer.append(",");
                }
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                cgtv_orientation.setData(stringBuffer.toString());
            }
            //楼层
            if (initDemandBean.floor != null) {
                cgtv_floor.setData(initDemandBean.floor.name);
                customerEntryDemandBean.setFloor(initDemandBean.floor.id);
            }
            //电梯
            if (initDemandBean.lift != null) {
                // The stored lift id is kept as is. The label shows the STAIRS display name for
                // "Y" and the LIFT display name for anything else, matching the Y and N ids
                // offered in the elevator picker.
                customerEntryDemandBean.setLift(initDemandBean.lift.id);
                cgtv_elevator.setData("Y".equals(initDemandBean.lift.id) ? ElevatorEnum.STAIRS.getDisplayName() : ElevatorEnum.LIFT.getDisplayName());
            }

            if (initDemandBean.leaseType != null) {
                cgtv_lease.setData(initDemandBean.leaseType.name);
                customerEntryDemandBean.setLeaseType(initDemandBean.leaseType.id);
            }
            //家电
            if (initDemandBean.furnitureElectric != null) {
                // Restored after the earlier reset, so editing a RENT demand keeps its furniture
                // choice.
                cgtv_electric.setData(initDemandBean.furnitureElectric.name);
                customerEntryDemandBean.setFurnitureElectric(initDemandBean.furnitureElectric.id);
            }
        }
    }


    /**
     * Nothing is loaded lazily here; all data comes from the arguments in initData.
     */
    @Override
    public void fetchData() {

    }

    /**
     * Returns the instance this fragment keeps editing, so later picks change it too. The typed
     * ranges and the type, garden, layout and orientation ids are current only after check().
     */
    public CustomerEntryDemandBean getCustomerEntryDemandBean() {
        return customerEntryDemandBean;
    }

    /**
     * One list shared by all the wheel pickers; each onClick branch clears and refills it before
     * opening a dialog.
     */
    ArrayList<CommonModelWrapper.CommonModel> pickerList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Picker entries pair an enum name as the id with its display name; the callback stores
        // the id in the bean and shows the display name.
        if (v.getId() == R.id.cgtv_customerIntent) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerIntentionEnum.BUY.name(), CustomerIntentionEnum.BUY.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerIntentionEnum.RENT.name(), CustomerIntentionEnum.RENT.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_customerIntent.getData(), cgtv_customerIntent);
        } else if (v.getId() == R.id.cgtv_use) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.APARTMENT.name(), CustomerUseEnum.APARTMENT.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.LODGING_HOUSE.name(), CustomerUseEnum.LODGING_HOUSE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.VILLA.name(), CustomerUseEnum.VILLA.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.BUILDING.name(), CustomerUseEnum.BUILDING.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.SHOP.name(), CustomerUseEnum.SHOP.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.LIVING_BUILDING.name(), CustomerUseEnum.LIVING_BUILDING.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.FACTORY.name(), CustomerUseEnum.FACTORY.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_use.getData(), cgtv_use);
        } else if (v.getId() == R.id.cgtv_houseType) {
            // The layout selector receives the chosen use, so a use is required first, and a toast
            // stops the click otherwise.
            if (TextUtils.isEmpty(customerEntryDemandBean.getUse())) {
                ToastHelper.ToastSht(getString(R.string.customer_please_first_choice_use), getContext());
                return;
            }
            Intent intent = new Intent(getActivity(), QFCustomerSelectHouesTypeActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, customerEntryDemandBean.getUse());
            startActivityForResult(intent, HOUSETYPE_CODE);
        } else if (v.getId() == R.id.cgtv_city) {
            // The current cityList is passed along so the city selector can show what is already
            // chosen.
            Intent intent = new Intent(getActivity(), QFCustomerSelectCityActivity.class);
            intent.putExtra(ExtraConstant.LIST_KEY, cityList);
            startActivityForResult(intent, CITY_CODE);
        } else if (v.getId() == R.id.cgtv_area) {
            // Regions are chosen inside the selected cities, so at least one city is required. The
            // sites are cast to ArrayList; every setSites call in this class stores an ArrayList.
            if (ArrayUtils.isEmpty(cityList)) {
                EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_city));
                return;
            }
            showSelectAreaAndGetData(cityList, (ArrayList<CustomerIntentAreaBean>) customerEntryDemandBean.getSites(), cgtv_area);
        } else if (v.getId() == R.id.cgtv_graden) {
            if (ArrayUtils.isEmpty(cityList)) {
                EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_city));
                return;
            }
            // Garden selection is delegated to the host, which receives the current gardens and
            // HOUSEESTATE_CODE; the result is parsed in onActivityResult.
            if (listener != null)
                listener.onRequestEstate(this, gardenBeans, HOUSEESTATE_CODE);
        } else if (v.getId() == R.id.cgtv_decoration) {
            pickerList.clear();
            // The first entry is a placeholder built from the please-choose text alone; picking it
            // stores whatever id the one-argument constructor leaves in the model.
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_please_choose)));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerDecorateEnum.FINE.name(), CustomerDecorateEnum.FINE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerDecorateEnum.ORDINARY.name(), CustomerDecorateEnum.ORDINARY.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerDecorateEnum.ROUGHCAST.name(), CustomerDecorateEnum.ROUGHCAST.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_decoration.getData(), cgtv_decoration);
        } else if (v.getId() == R.id.cgtv_orientation) {
            Intent intent = new Intent(getActivity(), QFCustomerSelectOrientationActivity.class);
            intent.putExtra(ExtraConstant.LIST_KEY, OrientationList);
            startActivityForResult(intent, ORIENTATION_CODE);
        } else if (v.getId() == R.id.cgtv_floor) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_please_choose)));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerFloorEnum.LOW.name(), CustomerFloorEnum.LOW.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerFloorEnum.MIDDLE.name(), CustomerFloorEnum.MIDDLE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerFloorEnum.HIGH.name(), CustomerFloorEnum.HIGH.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_floor.getData(), cgtv_floor);
        } else if (v.getId() == R.id.cgtv_elevator) {
            pickerList.clear();
            // The elevator ids are "Y" and "N", paired with the STAIRS and LIFT display names; the
            // prefill uses the same pairing.
            pickerList.add(new CommonModelWrapper.CommonModel("Y", ElevatorEnum.STAIRS.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel("N", ElevatorEnum.LIFT.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_elevator.getData(), cgtv_elevator);
        } else if (v.getId() == R.id.cgtv_lease) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_please_choose)));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerLeaseEnum.WHOLE.name(), CustomerLeaseEnum.WHOLE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerLeaseEnum.SHARED.name(), CustomerLeaseEnum.SHARED.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_lease.getData(), cgtv_lease);
        } else if (v.getId() == R.id.cgtv_electric) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_please_choose)));
            pickerList.add(new CommonModelWrapper.CommonModel(FurnitureElectricEnum.VACANT.name(), FurnitureElectricEnum.VACANT.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(FurnitureElectricEnum.FULLY.name(), FurnitureElectricEnum.FULLY.getDisplayName()));
            showWheelPickerAndGetData(pickerList, cgtv_electric.getData(), cgtv_electric);
        } else if (v.getId() == R.id.improveMore) {
            // Reveals the optional fields; nothing hides them again later in this class.
            improveMore.setVisibility(View.GONE);
            llymore.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.save) {
            // Saving only notifies the host; no validation runs here, and check() is public for
            // the caller to use.
            if (listener != null) {
                listener.onSaveClick();
            }
        }
    }

    /**
     * Validates the form and copies the typed and listed values into the bean, returning false
     * after one toast for the first failing rule. The lists and ranges are written before the
     * type, use and layout checks, so a later failure still leaves those fields updated.
     */
    public boolean check() {
        // Resetting types first means a RENT demand carries an empty list rather than boxes left
        // ticked from an earlier BUY choice.
        customerEntryDemandBean.setTypes(new ArrayList<>());
        if (CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())) {
            ArrayList<String> types = new ArrayList<>();
            if (chb_newHouse.isChecked()) {
                types.add(CustomerTypeEnum.NEW.name());
            }
            if (chb_secondHouse.isChecked()) {
                types.add(CustomerTypeEnum.USED.name());
            }
            customerEntryDemandBean.setTypes(types);
        }

        String minArea = edt_minArea.getText().toString().trim();
        String maxArea = edt_maxArea.getText().toString().trim();
        String fromPrice = edt_fromPrice.getText().toString().trim();
        String toPrice = edt_toPrice.getText().toString().trim();

        // Intention is checked before the ranges because checkPrice, showRightPrice and the type
        // rule all depend on it.
        if (TextUtils.isEmpty(customerEntryDemandBean.getIntention())) {
            EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_intention));
            return false;
        }

        if (checkPrice(fromPrice, toPrice)) {
            // showRightPrice(true, true) also shows the inline hint and returns the prefixed
            // message used for the toast.
            ToastHelper.ToastSht(showRightPrice(true, true), getContext());
            return false;
        }

        if (checkArea(minArea, maxArea)) {
            // The prefix numbers the demand from 1, so index 0 gives a toast that begins with
            // "意向1".
            String tab = "意向" + (index + 1);
            EasyToastUtil.showShort(getContext(), tab + getString(R.string.customer_please_input_right_area));
            return false;
        }

        // Empty text has already failed checkArea, so these guards mainly keep blank or "null"
        // text from being stored.
        if (!TextUtils.isEmpty(minArea) && !"null".equals(minArea)) {
            customerEntryDemandBean.setStartArea(minArea);
        }
        if (!TextUtils.isEmpty(maxArea) && !"null".equals(maxArea)) {
            customerEntryDemandBean.setEndArea(maxArea);
        }
        if (!TextUtils.isEmpty(fromPrice) && !"null".equals(fromPrice)) {
            // The text has already passed checkPrice, so Double.valueOf parses it; RENT or BUY
            // prices are stored as numbers while areas stay strings.
            customerEntryDemandBean.setStartPrice(Double.valueOf(fromPrice));
        }
        if (!TextUtils.isEmpty(toPrice) && !"null".equals(toPrice)) {
            customerEntryDemandBean.setEndPrice(Double.valueOf(toPrice));
        }
        // Gardens, layouts and orientations are kept as model lists while the user edits; only
        // their ids are copied into the bean, and only here.
        customerEntryDemandBean.setGardenIds(getGardenBeansID());
        customerEntryDemandBean.setLayouts(getCommonModelID(HouseTypeList));
        customerEntryDemandBean.setTowards(getCommonModelID(OrientationList));

        // A BUY demand needs at least one of the new-house or second-hand boxes ticked.
        if (CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention()) && ArrayUtils.isEmpty(customerEntryDemandBean.getTypes())) {
            EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_buy_house_type));
            return false;
        }

        if (TextUtils.isEmpty(customerEntryDemandBean.getUse())) {
            EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_use));
            return false;
        }
        // Every use except BUILDING, SHOP and FACTORY needs at least one layout.
        if (!customerEntryDemandBean.getUse().equals(CustomerUseEnum.BUILDING.name()) &&
                !customerEntryDemandBean.getUse().equals(CustomerUseEnum.SHOP.name()) &&
                !customerEntryDemandBean.getUse().equals(CustomerUseEnum.FACTORY.name()) &&
                ArrayUtils.isEmpty(customerEntryDemandBean.getLayouts())) {
            EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_lyouts));
            return false;
        }
        return true;
    }

    /**
     * Builds the range hint for the current intention, puts it in tvRightPrice, shows or hides
     * that view, and returns the text. With no intention the hint is empty; isToast adds the
     * numbered prefix.
     */
    private String showRightPrice(boolean isShow, boolean isToast) {
        String hintText = "";
        String tab = "意向" + (index + 1);
        if (CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())) {
            hintText = isToast ? tab + "请输入正确的价格1-99999万" : "请输入正确的价格1-99999万";
        } else if (CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention())) {
            hintText = isToast ? tab + "请输入正确的价格100-999999元" : "请输入正确的价格100-999999元";
        }
        tvRightPrice.setText(hintText);
        tvRightPrice.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return hintText;
    }

    /**
     * Maps the selected gardens to their ids; an empty or missing selection gives an empty list.
     */
    private ArrayList getGardenBeansID() {
        ArrayList list = new ArrayList();
        if (!ArrayUtils.isEmpty(gardenBeans)) {
            for (int i = 0; i < gardenBeans.size(); i++) {
                list.add(gardenBeans.get(i).id);
            }
        }
        return list;
    }

    /**
     * Maps the models to their ids in list order; an empty list gives an empty result.
     */
    private ArrayList getCommonModelID(ArrayList<CommonModelWrapper.CommonModel> data) {
        ArrayList list = new ArrayList();
        if (!ArrayUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i).id);
            }
        }
        return list;
    }

    /**
     * @param list          数据
     * @param preData       之前选择的数据
     * @param cgtv          需要替换数据的控件
     */
    private void showWheelPickerAndGetData(ArrayList list, String preData, final CommonGroupTextView cgtv) {
        // Opens a single-choice wheel with the current label as the preselection; the callback
        // writes the label and, for the known views, the matching bean field.
        WheelPickerSingleDialogFragment.newInstance(list, preData).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay data) {
                // Every list passed in from this class holds CommonModel items, which is what
                // makes this cast hold.
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) data;
                cgtv.setData(data.getDisplayName());

                // The target view is identified by reference, so each branch here must match a
                // field bound in initView.
                if (cgtv == cgtv_customerIntent) {
                    customerEntryDemandBean.setIntention(commonModel.id);
                    buyHouseType.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.BUY.name()) ? View.VISIBLE : View.GONE);
                    cgtv_lease.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                    cgtv_electric.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                    customerEntryDemandBean.setLeaseType(null);
                    customerEntryDemandBean.setFurnitureElectric(null);
                    tvPriceText.setText(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ? R.string.res_yuan : R.string.res_wan_yuan);
                    // The ranges differ between BUY and RENT, so old prices are cleared. The
                    // watchers ignore empty text, so tvRightPrice keeps its last state.
                    edt_fromPrice.setText("");
                    edt_toPrice.setText("");
                    edt_fromPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    edt_toPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    // Switching to BUY brings back a hidden elevator row, even if it was hidden by
                    // the use choice.
                    if (cgtv_elevator.getVisibility() == View.GONE && CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())) {
                        cgtv_elevator.setVisibility(View.VISIBLE);
                    }
                } else if (cgtv == cgtv_use) {
                    customerEntryDemandBean.setUse(commonModel.id);
                    // BUILDING, SHOP and FACTORY have no layout, orientation, floor or lift. Those
                    // rows are hidden and their bean fields emptied, while only the layout and
                    // orientation labels are blanked. Decoration is kept.
                    if (CustomerUseEnum.BUILDING.name().equals(customerEntryDemandBean.getUse()) ||
                            CustomerUseEnum.SHOP.name().equals(customerEntryDemandBean.getUse()) ||
                            CustomerUseEnum.FACTORY.name().equals(customerEntryDemandBean.getUse())) {
                        cgtv_houseType.setVisibility(View.GONE);
                        cgtv_orientation.setVisibility(View.GONE);
                        cgtv_floor.setVisibility(View.GONE);
                        cgtv_elevator.setVisibility(View.GONE);
                        customerEntryDemandBean.setLayouts(new ArrayList<>());
                        customerEntryDemandBean.setFloor("");
                        customerEntryDemandBean.setLift("");
                        customerEntryDemandBean.setTowards(new ArrayList<>());
                        // Fresh empty lists keep check() from copying the earlier layout and
                        // orientation ids back into the bean.
                        HouseTypeList = new ArrayList<>();
                        OrientationList = new ArrayList<>();
                        cgtv_houseType.setData("");
                        cgtv_orientation.setData("");
                    } else {
                        // Other uses only show the rows again; the values cleared for an earlier
                        // use are not restored.
                        cgtv_houseType.setVisibility(View.VISIBLE);
                        cgtv_orientation.setVisibility(View.VISIBLE);
                        cgtv_floor.setVisibility(View.VISIBLE);
                        cgtv_elevator.setVisibility(View.VISIBLE);
                    }
                } else if (cgtv == cgtv_floor) {
                    customerEntryDemandBean.setFloor(commonModel.id);
                } else if (cgtv == cgtv_decoration) {
                    customerEntryDemandBean.setDecorate(commonModel.id);
                } else if (cgtv == cgtv_elevator) {
                    customerEntryDemandBean.setLift(commonModel.id);
                } else if (cgtv == cgtv_lease) {
                    customerEntryDemandBean.setLeaseType(commonModel.id);
                } else if (cgtv == cgtv_electric) {
                    customerEntryDemandBean.setFurnitureElectric(commonModel.id);
                }
            }
        }).show(getChildFragmentManager(), "tag");
    }

    /**
     * @param list      数据
     * @param preData   之前选择的数据
     * @param cgtv      需要替换数据的控件
     */
    private void showSelectAreaAndGetData(ArrayList list, ArrayList<CustomerIntentAreaBean> preData, final CommonGroupTextView cgtv) {
        // Converts the current sites into WheelAreaBean regions to preselect in the dialog. The
        // comma-joined business ids and names are split and paired by position, so "b1,b2" with
        // "N1,N2" gives children b1/N1 and b2/N2.
        ArrayList<WheelAreaBean> wheelAreaBeans = new ArrayList<>();
        String demandId = "";


        if (!ArrayUtils.isEmpty(preData)) {

            for (CustomerIntentAreaBean siteBean : preData) {
                // The last site's demandId wins; if none has one, the edited demand's id is used
                // so rebuilt sites keep their owner.
                demandId = siteBean.demandId;
                WheelAreaBean areaBean = new WheelAreaBean();
                areaBean.cityId = siteBean.cityId;
                areaBean.cityName = siteBean.cityName;
                areaBean.id = siteBean.regionIds;
                areaBean.name = siteBean.regionsName;

                if (!TextUtils.isEmpty(siteBean.businessIds)) {
                    if (siteBean.businessIds.contains(",")) {
                        String[] busIds = siteBean.businessIds.split(",");
                        String[] busNames = siteBean.businessName.split(",");
                        for (int i = 0; i < busIds.length; i++) {
                            WheelAreaBean business = new WheelAreaBean();
                            business.id = busIds[i];
                            business.name = busNames[i];
                            areaBean.getChildList().add(business);
                        }
                    } else {
                        WheelAreaBean business = new WheelAreaBean();
                        business.id = siteBean.businessIds;
                        business.name = siteBean.businessName;
                        areaBean.getChildList().add(business);
                    }
                } else {
                    // A region without business districts gets one child carrying the region's own
                    // id and the res_unlimit label. Sites created by the city selector have no
                    // region id and get no child.
                    if (!TextUtils.isEmpty(areaBean.id)) {
                        areaBean.getChildList().add(new WheelAreaBean(areaBean.id, getString(R.string.res_unlimit), new ArrayList<WheelAreaBean>()));
                    }
                }
                wheelAreaBeans.add(areaBean);
            }

        }
        if (TextUtils.isEmpty(demandId) && initDemandBean != null) {
            demandId = initDemandBean.id;
        }
        final String finalDemandId = demandId;
        // The callback rebuilds the sites from the dialog result and sets the area label, in the
        // form "R1 [B1,B2] R2 [R2] ".
        WheelSelectAreaDialogFragment.newInstance(list, wheelAreaBeans, 3,true).setOnDialogCompleteLinstner(new WheelSelectAreaDialogFragment.OnDialogCompleteLinstner() {
            @Override
            public void OnDialogComplete(ArrayList<WheelAreaBean> wheelAreaBeans) {
                StringBuffer stringBuffer = new StringBuffer();

                if (!ArrayUtils.isEmpty(customerEntryDemandBean.getSites())) {
                    // The existing list is emptied in place rather than replaced, so the sites
                    // list cast and passed in above is emptied as well.
                    customerEntryDemandBean.getSites().clear();
                }

                if (!ArrayUtils.isEmpty(wheelAreaBeans)) {
                    for (WheelAreaBean areaBeans : wheelAreaBeans) {
                        // Entries without a region id are skipped, so neither a site nor any label
                        // text is produced for them.
                        if (!TextUtils.isEmpty(areaBeans.id)) {
                            CustomerIntentAreaBean areaBean = new CustomerIntentAreaBean();
                            areaBean.demandId = finalDemandId;
                            areaBean.cityId = areaBeans.cityId;
                            areaBean.cityName = areaBeans.cityName;
                            areaBean.regionIds = areaBeans.id;
                            areaBean.regionsName = areaBeans.name;
                            stringBuffer.append(areaBeans.name);
                            stringBuffer.append(" [");
                            if (!ArrayUtils.isEmpty(areaBeans.getChildList())) {
                                StringBuffer businessSB = new StringBuffer();
                                StringBuffer busNamesSB = new StringBuffer();
                                for (WheelAreaBean bussines : areaBeans.getChildList()) {
                                    stringBuffer.append(bussines.name);
                                    stringBuffer.append(",");
                                    businessSB.append(bussines.id);
                                    businessSB.append(",");
                                    busNamesSB.append(bussines.name);
                                    busNamesSB.append(",");
                                }
                                // Drops the comma after the last business name before the closing
                                // bracket; the business id and name strings are trimmed the same
                                // way.
                                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                                businessSB.deleteCharAt(businessSB.length() - 1);
                                busNamesSB.deleteCharAt(busNamesSB.length() - 1);
                                areaBean.businessIds = businessSB.toString();
                                areaBean.businessName = busNamesSB.toString();
                            } else {
                                // With no children the region name is repeated inside the
                                // brackets, as in the prefill label.
                                stringBuffer.append(areaBeans.name);
                            }
                            stringBuffer.append("] ");
                            customerEntryDemandBean.getSites().add(areaBean);
                        }
                    }
                }
                cgtv.setData(stringBuffer.toString());
            }
        }).show(getChildFragmentManager(), "tag");
    }

    /**
     * Opens the multi-choice dialog with preData as the preselection and writes the chosen display
     * names, joined with commas, into cgtv's text.
     */
    private void showMultipleChoiceAndGetData(ArrayList list, String preData, final CommonGroupTextView cgtv) {
        CustomerMultipleChoiceDialogFragment.newInstance(list, preData)
                .setOnMultipleChoiceDialogCompleteLinstner(new CustomerMultipleChoiceDialogFragment.OnMultipleChoiceDialogCompleteLinstner() {
                    @Override
                    public void OnMultipleChoiceDialogComplete(ArrayList<CommonModelWrapper.CommonModel> list) {
                        StringBuffer stringBuffer = new StringBuffer();
                        ArrayList ids = new ArrayList();
                        for (int i = 0; i < list.size(); i++) {
                            CommonModelWrapper.CommonModel bean = list.get(i);
                            stringBuffer.append(bean.getDisplayName());
                            stringBuffer.append(",");
                            ids.add(bean.id);
                        }
                        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        cgtv.setData(stringBuffer.toString());
                    }
                }).show(getChildFragmentManager(), "tag");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with an Intent are handled; a cancel or a missing Intent leaves
        // every list and label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case CITY_CODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The new cityList replaces the old one, and each city becomes a site
                        // holding only city id and name, with the city name also in regionsName
                        // and no region id. Regions and gardens belong to the old cities, so their
                        // labels and gardenBeans are reset.
                        cityList = data.getParcelableArrayListExtra(ExtraConstant.LIST_KEY);
                        StringBuffer stringBuffer = new StringBuffer();
                        ArrayList<CustomerIntentAreaBean> sites = new ArrayList<>();
                        for (int i = 0; i < cityList.size(); i++) {
                            KeyNameBean bean = cityList.get(i);
                            stringBuffer.append(bean.getName());
                            stringBuffer.append(",");
                            CustomerIntentAreaBean areaBean = new CustomerIntentAreaBean();
                            areaBean.cityId = bean.getKey();
                            areaBean.cityName = bean.getName();
                            areaBean.regionsName = bean.getName();
                            sites.add(areaBean);
                        }
                        // An empty selection leaves the builder empty and the city label blank;
                        // otherwise the trailing comma is dropped.
                        if (stringBuffer.length() > 1) {
                            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        }
                        cgtv_city.setData(stringBuffer.toString());
                        customerEntryDemandBean.setSites(sites);
                        cgtv_area.setData("");
                        cgtv_graden.setData("");
                        gardenBeans = new ArrayList<>();
                    }
                    break;
                case HOUSEESTATE_CODE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // The garden result comes back as a serializable list under OBJECT_KEY; it
                        // replaces gardenBeans, which check() later maps to ids.
                        gardenBeans = (ArrayList<SearchGardenBean>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < gardenBeans.size(); i++) {
                            SearchGardenBean bean = gardenBeans.get(i);
                            stringBuffer.append(bean.name);
                            stringBuffer.append(",");
                        }
                        if (stringBuffer.length() > 1) {
                            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        }
                        cgtv_graden.setData(stringBuffer.toString());
                    }
                    break;
                case HOUSETYPE_CODE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // Read from the extras bundle rather than from the Intent, but under the
                        // same LIST_KEY; the trailing comma is dropped without a length guard, so
                        // the returned list is taken to be non-empty.
                        HouseTypeList = bundle.getParcelableArrayList(ExtraConstant.LIST_KEY);
                        StringBuffer stringBuffer = new StringBuffer();

                        for (int i = 0; i < HouseTypeList.size(); i++) {
                            CommonModelWrapper.CommonModel bean = HouseTypeList.get(i);
                            stringBuffer.append(bean.getDisplayName());
                            stringBuffer.append(",");
                        }
                        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        cgtv_houseType.setData(stringBuffer.toString());
                    }
                    break;
                case ORIENTATION_CODE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // Replaces OrientationList with the selector's result; check() copies its
                        // ids into towards, and the label uses getDisplayName here, unlike the
                        // prefill.
                        OrientationList = data.getParcelableArrayListExtra(ExtraConstant.LIST_KEY);
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < OrientationList.size(); i++) {
                            CommonModelWrapper.CommonModel bean = OrientationList.get(i);
                            stringBuffer.append(bean.getDisplayName());
                            stringBuffer.append(",");
                        }

                        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        cgtv_orientation.setData(stringBuffer.toString());
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Implemented by the host. onSaveClick reports a tap on save; onRequestEstate receives this
     * fragment, the current gardens for preselection, and the request code whose result
     * onActivityResult parses.
     */
    public interface onSaveClickListener {
        /**
         * 保存
         */
        void onSaveClick();

        /**
         * 请求选择楼盘
         */
        void onRequestEstate(QFCustomerDemandFragment fragment, ArrayList<SearchGardenBean> gardenBeans, int requestCode);
    }
}
