/*
 * Edits one numbered customer demand: it fills a form from a serialized demand in the arguments,
 * or from a bean it already holds, and keeps the user's choices as ids in a
 * CustomerEntryDemandBean that the host reads back. Single choices go through a wheel picker
 * dialog. Layouts, cities and orientations come from activities started for a result, regions from
 * an area dialog, and gardens through the host listener. The chosen intention and use decide which
 * rows show, the price unit and length limit, and which dependent values are cleared. Before
 * saving, the host calls check(), which copies the remaining widget state into the bean and
 * returns one of three status codes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.noober.background.view.BLEditText;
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
import com.calriria.agent.common.widget.CommonGroupSelectView;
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
import com.calriria.agent.customer.ui.activity.QFCustomerSelectCityActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectHouesTypeActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectOrientationActivity;
import com.calriria.agent.customer.ui.view.dialog.CustomerMultipleChoiceDialogFragment;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.fragment.WheelSelectAreaDialogFragment;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息-需求  新版本
 */
public class QFCustomerDemandFragmentV4 extends LazyFragment implements View.OnClickListener{

    /**
     * Selector rows show the chosen display text, while the matching id is kept in
     * customerEntryDemandBean; initView binds them and sends their clicks to onClick.
     */
    CommonGroupSelectView cgtv_customerIntent;  //客户意向
    CommonGroupSelectView cgtv_use; //用途
    CommonGroupSelectView cgtv_houseType,cgtv_graden,cgtv_decoration;
    CommonGroupSelectView cgtv_floor,cgtv_orientation,cgtv_elevator,cgtv_lease,cgtv_electric;
    CommonGroupSelectView cgtv_city,cgtv_area; //城市,板块

    /**
     * The two check boxes are read only in check(), and only when the intention is BUY; their
     * container is shown only for that intention.
     */
    CheckBox chb_secondHouse,chb_newHouse;  //二手房，新房勾选框
    /**
     * The range fields hold free text that checkArea and checkPrice parse, treating blank, "." and
     * "null" as zero.
     */
    BLEditText edt_minArea,edt_maxArea;  //面积
    BLEditText edt_fromPrice,edt_toPrice;  //价格区间
    /**
     * tvRightPrice holds the price-range hint written by showRightPrice; tvRightArea is shown or
     * hidden by the area text watchers.
     */
    TextView tvRightPrice;
    TextView tvRightArea;
    /**
     * The unit label is set to res_yuan when the intention is RENT and to res_wan_yuan otherwise.
     */
    TextView tvPriceText; //价格区间 万 元
    // 购房类型(二手房,新房勾选)
    RelativeLayout buyHouseType;
    /**
     * The chosen cities; they are passed as the preselection to the city activity, the area dialog
     * and the garden request, and the area and garden rows refuse to open while this list is
     * empty.
     */
    ArrayList<KeyNameBean> cityList = new ArrayList<>();
    /**
     * Orientation and layout models are kept whole so their names can be redrawn; check() reduces
     * them to id lists through getCommonModelID.
     */
    ArrayList<CommonModelWrapper.CommonModel> OrientationList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModel> HouseTypeList = new ArrayList<>();
    /**
     * Chosen gardens, reduced to ids by getGardenBeansID; afterSelectCitys replaces this list with
     * an empty one whenever the cities change.
     */
    ArrayList<SearchGardenBean> gardenBeans = new ArrayList<>();
    /**
     * Scratch list refilled before every wheel picker; the same list object is handed to each
     * dialog.
     */
    ArrayList<CommonModelWrapper.CommonModel> pickerList = new ArrayList<>();
    /**
     * Request codes that onActivityResult tells apart; HOUSEESTATE_CODE is not used with
     * startActivityForResult here but handed to the host through onRequestEstate.
     */
    private final int HOUSETYPE_CODE = 123;
    private final int CITY_CODE = 125;
    private final int HOUSEESTATE_CODE = 126;
    private final int ORIENTATION_CODE = 127;

    /**
     * Results of check(): 1 means valid, 2 means the form is untouched, 3 means something was
     * filled in but a required part is missing or invalid.
     */
    public static final int CHECK_DEMAND_PASS = 1;  //不拦截，可进行下一个需求填写
    public static final int CHECK_DEMAND_NO_REQUIRED = 2; //此需求没进行填写
    public static final int CHECK_DEMAND_REQUIRED_NOT_COMPLETE = 3; //此需求进行填写，但信息不全

    /**
     * Kept so showHideDeleteButton can reach the delete button; it stays null until onCreateView
     * runs.
     */
    View view;  //保存布局，用于设置delete button是否隐藏
    /**
     * Read from the arguments with -1 as the default; messages show index + 1, so index 0 gives
     * the prefix "需求1: ".
     */
    int index;  //需求序号
    /**
     * Created in initData only when null; because it is a field, it outlives the fragment's view,
     * and that held state is what setNewAddData redraws.
     */
    CustomerEntryDemandBean customerEntryDemandBean; //存储填写需求
    /**
     * Read from the arguments on every initData; it stays null when no demand was passed in.
     */
    CustomerDetailBean.DemandsBean initDemandBean; //初始化参数

    //标记是否是新需求
    boolean isNewAdd;

    /**
     * Host callbacks; every call site checks for null, so the save, delete and garden clicks do
     * nothing without a listener.
     */
    onSaveClickListener listener;
    public void setonSaveClickListener(onSaveClickListener listener){
        this.listener = listener;
    }

    /**
     * The bundle is expected to carry the demand under OBJECT_KEY, the index under INT_KEY and the
     * new-demand flag under BOOLEAN_KEY, as initData reads them.
     */
    public static QFCustomerDemandFragmentV4 newInstance(Bundle bundle){
        QFCustomerDemandFragmentV4 fragment = new QFCustomerDemandFragmentV4();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the field as well as returned, for showHideDeleteButton.
        view = inflater.inflate(R.layout.customer_fragment_demand_v4,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData writes into the views that initView looks up.
        initView(view);
        initData();
    }

    private void initView(View view){
        // The overload that takes this is used for every view whose id onClick handles, while the
        // edit texts and check boxes are looked up without it.
        cgtv_customerIntent = EasyViewUtil.findViewById(view,R.id.cgtv_customerIntent,this);
        cgtv_use = EasyViewUtil.findViewById(view,R.id.cgtv_use,this);
        cgtv_houseType = EasyViewUtil.findViewById(view,R.id.cgtv_houseType,this);
        edt_fromPrice = EasyViewUtil.findViewById(view, R.id.edt_fromPrice);
        edt_toPrice = EasyViewUtil.findViewById(view, R.id.edt_toPrice);
        edt_minArea = EasyViewUtil.findViewById(view, R.id.edt_minArea);
        edt_maxArea = EasyViewUtil.findViewById(view, R.id.edt_maxArea);
        tvRightPrice =  EasyViewUtil.findViewById(view, R.id.tvRightPrice);
        tvRightArea =  EasyViewUtil.findViewById(view, R.id.tvRightArea);
        tvPriceText =  EasyViewUtil.findViewById(view, R.id.tvPriceText);
        cgtv_city = EasyViewUtil.findViewById(view,R.id.cgtv_city,this);
        cgtv_area = EasyViewUtil.findViewById(view,R.id.cgtv_area,this);
        cgtv_graden = EasyViewUtil.findViewById(view,R.id.cgtv_graden,this);
        cgtv_decoration = EasyViewUtil.findViewById(view,R.id.cgtv_decoration,this);
        cgtv_floor = EasyViewUtil.findViewById(view,R.id.cgtv_floor,this);
        cgtv_orientation= EasyViewUtil.findViewById(view,R.id.cgtv_orientation,this);
        cgtv_elevator= EasyViewUtil.findViewById(view,R.id.cgtv_elevator,this);
        cgtv_lease = EasyViewUtil.findViewById(view,R.id.cgtv_lease,this);
        cgtv_electric = EasyViewUtil.findViewById(view,R.id.cgtv_electric,this);
        buyHouseType = EasyViewUtil.findViewById(view, R.id.buyHouseType, this);
        chb_secondHouse = EasyViewUtil.findViewById(view, R.id.chb_secondHouse);
        chb_newHouse = EasyViewUtil.findViewById(view, R.id.chb_newHouse);

        //btn
        EasyViewUtil.findViewById(view,R.id.btn_delete, this);
        EasyViewUtil.findViewById(view,R.id.btn_save, this);

        // Each non-empty edit of either price field re-runs checkPrice on both fields and shows
        // the hint without the demand prefix; an emptied field is skipped, so the hint keeps its
        // last state. Example: with BUY, from "300" and to "200" gives 300 > 200, so the hint
        // appears.
        edt_fromPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString()))
                    showRightPrice(checkPrice(s.toString(),edt_toPrice.getText().toString()),false);
            }
        });

        edt_toPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString()))
                    showRightPrice(checkPrice(edt_fromPrice.getText().toString(),s.toString()),false);
            }
        });

        // The area fields follow the same pattern with checkArea and tvRightArea. Example: min
        // "80" with max blank reads max as 0, so 80 > 0 shows the hint until a larger maximum is
        // typed.
        edt_minArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString()))
                    tvRightArea.setVisibility(checkArea(s.toString(),edt_maxArea.getText().toString()) ? View.VISIBLE : View.GONE);
            }
        });

        edt_maxArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString()))
                    tvRightArea.setVisibility(checkArea(edt_minArea.getText().toString(),s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns true when the price range is invalid. Blank, "." and "null" count as 0, and any
     * other text goes through Double.parseDouble, which throws NumberFormatException on
     * non-numeric text. For BUY or RENT the range is invalid when min < 1, max > 9999999 or min >
     * max, so a blank side fails once the intention is set. Any other intention, including none,
     * returns false. Example: BUY with "5" and "50" gives false; "0.5" and "50" gives true.
     */
    private boolean checkPrice(String minPrice,String maxPrice){
        Double formPrice = 0d, toPrice = 0d;
        if (TextUtils.isEmpty(minPrice) || ".".equals(minPrice) || "null".equals(minPrice))
            formPrice = 0d;
        else
            formPrice = Double.parseDouble(minPrice);

        if (TextUtils.isEmpty(maxPrice) || ".".equals(maxPrice) || "null".equals(maxPrice))
            toPrice = 0d;
        else
            toPrice = Double.parseDouble(maxPrice);

        // Both intentions use the same numeric bounds; only the hint text and the unit label
        // differ between them.
        if(CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())
                && (formPrice < 1 || toPrice > 9999999 || formPrice > toPrice))
            return true;

        if(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention())
                &&(formPrice < 1 || toPrice > 9999999 || formPrice > toPrice))
            return true;
        return false;
    }

    /**
     * Uses the same parsing as checkPrice and returns true when min < 1, max > 999999 or min >
     * max, whatever the intention. Both sides blank read as 0 and so return true. Example: "60"
     * and "120" gives false; "120" and "60" gives true.
     */
    private boolean checkArea(String formArea,String topArea){
        Double minArea = 0d,maxArea = 0d;
        if (TextUtils.isEmpty(formArea) || ".".equals(formArea) || "null".equals(formArea))
            minArea = 0d;
        else
            minArea = Double.parseDouble(formArea);

        if (TextUtils.isEmpty(topArea) || ".".equals(topArea) || "null".equals(topArea))
            maxArea = 0d;
        else
            maxArea = Double.parseDouble(topArea);

        return minArea < 1 || maxArea > 999999 || minArea > maxArea;
    }

    /**
     * Steps in order: read the arguments, hide the rent-only rows, redraw any bean already held,
     * create the bean if missing, prefill a single city for a new demand, then overlay the
     * passed-in demand field by field.
     */
    private void initData(){
        initDemandBean =(CustomerDetailBean.DemandsBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        index = getArguments().getInt(ExtraConstant.INT_KEY,-1);
        isNewAdd = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY, false);
        // Hidden by default; only a RENT intention shows them again, here, in setNewAddData or in
        // the picker callback.
        cgtv_lease.setVisibility(View.GONE);
        cgtv_electric.setVisibility(View.GONE);
        setNewAddData();
        // The bean must exist before the new-demand block, because afterSelectCitys writes the
        // sites into it.
        if (customerEntryDemandBean == null) {
            customerEntryDemandBean = new CustomerEntryDemandBean();
        }
        // 新增
        if (isNewAdd) {
            // A city is prefilled only when the login user's local city string splits into exactly
            // one id and exactly one name is listed. That id is used as both id and key. Example:
            // "X" with one name prefills one city, while "A,B" prefills nothing.
            cityList.clear();
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            if (!TextUtils.isEmpty(loginUser.getCuLocalCity()) && loginUser.getCuLocalCity().split(",").length == 1
                    && loginUser.getCuLocalCityName().size() == 1) {
                KeyNameBean keyNameBean = new KeyNameBean();
                keyNameBean.setId(loginUser.getCuLocalCity().split(",")[0]);
                keyNameBean.setKey(loginUser.getCuLocalCity().split(",")[0]);
                keyNameBean.setName(loginUser.getCuLocalCityName().get(0));
                cityList.add(keyNameBean);
                afterSelectCitys();
            }
        }
        // Each field of the passed demand that is present is written both to its row and to the
        // bean; absent fields leave earlier values in place.
        if (initDemandBean != null) {
            customerEntryDemandBean.setId(initDemandBean.id);
            if (initDemandBean.intention != null) {
                // Besides the label and the id, the intention sets the buy-type row, the unit, the
                // rent-only rows and the price length limit: 5 characters for RENT, 6 otherwise.
                // Lease and furniture are reset to null here and restored further down only if the
                // demand carries them.
                cgtv_customerIntent.setData(initDemandBean.intention.name); //客户意向
                customerEntryDemandBean.setIntention(initDemandBean.intention.id);
                // 购房类型
                buyHouseType.setVisibility(CustomerIntentionEnum.BUY.name().equals(initDemandBean.intention.id) ? View.VISIBLE :
                        View.GONE);

                tvPriceText.setText(CustomerIntentionEnum.RENT.name().equals(initDemandBean.intention.id) ?
                        R.string.res_yuan : R.string.res_wan_yuan);
                cgtv_lease.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                cgtv_electric.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                customerEntryDemandBean.setLeaseType(null);
                customerEntryDemandBean.setFurnitureElectric(null);
                edt_fromPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                        5 : 6)});
                edt_toPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                        5 : 6)});
            }

            // 新房、二手房勾选
            if(!ArrayUtils.isEmpty(initDemandBean.types)){
                // Only NEW and USED ids tick a box; other ids are ignored, and this loop never
                // unticks a box.
                for(CommonModelWrapper.CommonModel commonModel : initDemandBean.types){
                    if(CustomerTypeEnum.NEW.name().equals(commonModel.id)){
                        chb_newHouse.setChecked(true);
                    }else if(CustomerTypeEnum.USED.name().equals(commonModel.id)){
                        chb_secondHouse.setChecked(true);
                    }
                }
            }

            if (initDemandBean.use != null) {
                // The layout row is hidden for BUILDING, SHOP and FACTORY; here the orientation,
                // floor and elevator rows keep their current visibility.
                cgtv_use.setData(initDemandBean.use.name);//用途
                cgtv_houseType.setVisibility(CustomerUseEnum.BUILDING.name().equals(initDemandBean.use.id)
                        || CustomerUseEnum.SHOP.name().equals(initDemandBean.use.id)
                        || CustomerUseEnum.FACTORY.name().equals(initDemandBean.use.id) ? View.GONE :
                        View.VISIBLE);
                customerEntryDemandBean.setUse(initDemandBean.use.id);
            }

            //格局
            if (!ArrayUtils.isEmpty(initDemandBean.layouts)) {
                // HouseTypeList takes the demand's layouts, and their display names are joined
                // with commas, minus the trailing one. Example: names A and B give "A,B".
                if (!ArrayUtils.isEmpty(HouseTypeList)) HouseTypeList.clear();
                HouseTypeList.addAll(initDemandBean.layouts);
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < HouseTypeList.size(); i++) {
                    CommonModelWrapper.CommonModel bean = HouseTypeList.get(i);
                    stringBuffer.append(bean.getDisplayName()).append(",");
                }
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                cgtv_houseType.setData(stringBuffer.toString());
            }

            //面积,价格
            EasyViewUtil.setText(edt_minArea,initDemandBean.startArea);
            // The raw strings go straight into the fields; check() parses and validates them again
            // later.
            EasyViewUtil.setText(edt_maxArea,initDemandBean.endArea);
            EasyViewUtil.setText(edt_fromPrice,initDemandBean.startPrice);
            EasyViewUtil.setText(edt_toPrice,initDemandBean.endPrice);

            //意向区域
            if (!ArrayUtils.isEmpty(initDemandBean.sites)) {
                // Rebuilds the sites: each site keeps its demandId and, when cityDetail exists, a
                // city id and name with missing parts as "". New cities join cityList, with
                // duplicates judged by KeyNameBean equality, and only new ones are added to the
                // city text. A site with no cityDetail is still added, carrying only its demandId.
                StringBuffer citySB = new StringBuffer();
                StringBuffer areaSB = new StringBuffer();
                List<CustomerIntentAreaBean> sites = new ArrayList<>();
                for (int i = 0; i < initDemandBean.sites.size(); i++) {
                    CustomerIntentAreaBean customerIntentAreaBean = new CustomerIntentAreaBean();
                    CustomerDetailBean.DemandsBean.SitesBean bean = initDemandBean.sites.get(i);
                    customerIntentAreaBean.demandId = bean.demandId;
                    if (bean.cityDetail != null) {
                        String placeId = "";
                        String placeName = "";
                        if (!TextUtils.isEmpty(bean.cityDetail.placeId))
                            placeId = bean.cityDetail.placeId;
                        if (!TextUtils.isEmpty(bean.cityDetail.placeName))
                            placeName = bean.cityDetail.placeName;
                        customerIntentAreaBean.cityId = placeId;
                        customerIntentAreaBean.cityName = placeName;
                        KeyNameBean cityBean = new KeyNameBean(placeId, placeName);
                        if (!cityList.contains(cityBean)) {
                            cityList.add(cityBean);
                            citySB.append(bean.cityDetail.placeName).append(",");
                        }
                        // Only the first region entry of a site is used. With businesses, region R
                        // and businesses B1, B2 add "R[B1,B2]," to the area text, and ids "i1,i2"
                        // with names "B1,B2" in the same order; showSelectAreaAndGetData splits
                        // them back by position. Without businesses, a named region adds "R[R],"
                        // and the business id and name stay "".
                        if (!ArrayUtils.isEmpty(bean.regionDetails)) {
                            customerIntentAreaBean.regionsName = bean.regionDetails.get(0).placeName;
                            customerIntentAreaBean.regionIds = bean.regionDetails.get(0).placeId;
                            StringBuffer businessSB = new StringBuffer();
                            StringBuffer businessNameSB = new StringBuffer();
                            if (!ArrayUtils.isEmpty(bean.businessDetails)) {
                                areaSB.append(bean.regionDetails.get(0).placeName).append("[");
                                for (CustomerDetailBean.DemandsBean.SitesBean.PlaceBean placeBean : bean.businessDetails) {
                                    areaSB.append(placeBean.placeName).append(",");
                                    businessSB.append(placeBean.placeId).append(",");
                                    businessNameSB.append(placeBean.placeName).append(",");
                                }
                                areaSB.deleteCharAt(areaSB.length() - 1);
                                businessSB.deleteCharAt(businessSB.length() - 1);
                                businessNameSB.deleteCharAt(businessNameSB.length() - 1);
                                areaSB.append("]").append(",");
                            } else {
                                if (!TextUtils.isEmpty(bean.regionDetails.get(0).placeName))
                                    areaSB.append(bean.regionDetails.get(0).placeName).append("[")
                                            .append(bean.regionDetails.get(0).placeName).append("]")
                                            .append(",");
                            }
                            customerIntentAreaBean.businessIds = businessSB.toString();
                            customerIntentAreaBean.businessName = businessNameSB.toString();
                        }
                    }
                    sites.add(customerIntentAreaBean);
                }
                // These sites replace any that the new-demand prefill stored; the trailing comma
                // is removed only when the text is longer than one character.
                customerEntryDemandBean.setSites(sites);
                if (citySB.length() > 1)
                    citySB = citySB.deleteCharAt(citySB.length() - 1);
                if (areaSB.length() > 1)
                    areaSB = areaSB.deleteCharAt(areaSB.length() - 1);
                if (!TextUtils.isEmpty(citySB.toString()))
                    cgtv_city.setData(citySB.toString());

                if (!TextUtils.isEmpty(areaSB.toString()))
                    cgtv_area.setData(areaSB.toString());
            }

            //楼盘
            if (!ArrayUtils.isEmpty(initDemandBean.gardens)) {
                // Each garden becomes a SearchGardenBean built from its gardenId and name, and the
                // names are joined for the row.
                gardenBeans = new ArrayList<>();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < initDemandBean.gardens.size(); i++) {
                    CustomerDetailBean.DemandsBean.HouseBean bean = initDemandBean.gardens.get(i);
                    stringBuffer.append(bean.name).append(",");
                    gardenBeans.add(new SearchGardenBean(bean.gardenId, bean.name));
                }
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                cgtv_graden.setData(stringBuffer.toString());
            }

            // Decoration, floor, lease and furniture store the id and show the name the demand
            // carries.
            if(initDemandBean.decorate != null){
                cgtv_decoration.setData(initDemandBean.decorate.name);
                customerEntryDemandBean.setDecorate(initDemandBean.decorate.id);
            }

            if (!ArrayUtils.isEmpty(initDemandBean.towards)) {
                // OrientationList takes the demand's towards list, and the row shows the joined
                // name fields.
                OrientationList.clear();
                OrientationList.addAll(initDemandBean.towards);
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < OrientationList.size(); i++) {
                    CommonModelWrapper.CommonModel bean = OrientationList.get(i);
                    stringBuffer.append(bean.name).append(",");
                }
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                cgtv_orientation.setData(stringBuffer.toString());
            }

            if(initDemandBean.floor != null){
                cgtv_floor.setData(initDemandBean.floor.name);
                customerEntryDemandBean.setFloor(initDemandBean.floor.id);
            }

            //电梯
            if(initDemandBean.lift != null){
                // The id "Y" shows the STAIRS display name and any other id shows LIFT; the
                // elevator picker pairs "Y" and "N" the same way, so the text matches on reload.
                customerEntryDemandBean.setLift(initDemandBean.lift.id);
                cgtv_elevator.setData("Y".equals(initDemandBean.lift.id) ?
                        ElevatorEnum.STAIRS.getDisplayName() : ElevatorEnum.LIFT.getDisplayName());
            }

            //合租整租
            if(initDemandBean.leaseType != null){
                // Restored after the null reset in the intention block, so a passed-in lease type
                // survives.
                cgtv_lease.setData(initDemandBean.leaseType.name);
                customerEntryDemandBean.setLeaseType(initDemandBean.leaseType.id);
            }

            if(initDemandBean.furnitureElectric != null){
                cgtv_electric.setData(initDemandBean.furnitureElectric.name);
                customerEntryDemandBean.setFurnitureElectric(initDemandBean.furnitureElectric.id);
            }
        }
    }

    /**
     * Redraws the rows from the bean already held, mapping ids to names through each enum's
     * getEnumNameById instead of using names from the arguments. It returns at once when the bean
     * is null, which is the case when initData runs on a fresh fragment, because the bean is
     * created after this call.
     */
    private void setNewAddData(){
        if(customerEntryDemandBean == null) return;
        //客户意向
        if(!TextUtils.isEmpty(customerEntryDemandBean.getIntention())) {
            cgtv_customerIntent.setData(CustomerIntentionEnum.getEnumNameById(customerEntryDemandBean.getIntention()));
            // 购房类型
            buyHouseType.setVisibility(CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention()) ? View.VISIBLE :
                    View.GONE);
            tvPriceText.setText(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                    R.string.res_yuan : R.string.res_wan_yuan);
            // Same intention-driven rules as in initData: rent-only rows, unit label and a 5- or
            // 6-character price limit.
            cgtv_lease.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
            cgtv_electric.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
            edt_fromPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                    5 : 6)});
            edt_toPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                    5 : 6)});
        }
        // 新房、二手房勾选
        if(!ArrayUtils.isEmpty(customerEntryDemandBean.getTypes())){
            // Ticks the boxes for the stored NEW and USED ids; this never unticks a box.
            for(String type : customerEntryDemandBean.getTypes()){
                if(CustomerTypeEnum.NEW.name().equals(type)){
                    chb_newHouse.setChecked(true);
                }else if(CustomerTypeEnum.USED.name().equals(type)){
                    chb_secondHouse.setChecked(true);
                }
            }
        }

        if(!TextUtils.isEmpty(customerEntryDemandBean.getUse())) {
            cgtv_use.setData(CustomerUseEnum.getEnumNameById(customerEntryDemandBean.getUse()));//用途
            // Rule for hiding the layout field in this method. The stored use id is compared with
            // BUILDING, while SHOP and FACTORY are read from initDemandBean.
            cgtv_houseType.setVisibility((customerEntryDemandBean != null && CustomerUseEnum.BUILDING.name().equals(customerEntryDemandBean.getUse())
                    || initDemandBean != null && initDemandBean.use != null && CustomerUseEnum.SHOP.name().equals(initDemandBean.use.id)
                    || initDemandBean != null && initDemandBean.use != null && CustomerUseEnum.FACTORY.name().equals(initDemandBean.use.id)
            )?
                    View.GONE :
                    View.VISIBLE);
        }

        //格局
        if (!ArrayUtils.isEmpty(HouseTypeList)) {
            // HouseTypeList and OrientationList are fields, so choices made before the view was
            // rebuilt are drawn again.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < HouseTypeList.size(); i++) {
                CommonModelWrapper.CommonModel bean = HouseTypeList.get(i);
                stringBuffer.append(bean.getDisplayName()).append(",");
            }
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            cgtv_houseType.setData(stringBuffer.toString());
        }


        //面积,价格
        EasyViewUtil.setText(edt_minArea,String.valueOf(customerEntryDemandBean.getStartArea()));
        // If a getter returns null, String.valueOf writes the text "null" into the field;
        // checkArea, checkPrice and check() all treat "null" like a blank value.
        EasyViewUtil.setText(edt_maxArea,String.valueOf(customerEntryDemandBean.getEndArea()));
        EasyViewUtil.setText(edt_fromPrice,String.valueOf(customerEntryDemandBean.getStartPrice()));
        EasyViewUtil.setText(edt_toPrice,String.valueOf(customerEntryDemandBean.getEndPrice()));

        //意向区域
        if (!ArrayUtils.isEmpty(customerEntryDemandBean.getSites())) {
            // City names are joined with commas; a site adds "region[business]" when either name
            // is present.
            StringBuffer citySB = new StringBuffer();
            StringBuffer areaSB = new StringBuffer();
            for (int i = 0; i < customerEntryDemandBean.getSites().size(); i++) {
                CustomerIntentAreaBean bean = customerEntryDemandBean.getSites().get(i);
                citySB.append(bean.cityName).append(",");
                if(!TextUtils.isEmpty(bean.regionsName) || !TextUtils.isEmpty(bean.businessName)) {
                    areaSB.append(bean.regionsName)
                            .append("[").append(bean.businessName).append("]");
                }
            }
            if(citySB.length() > 1)citySB = citySB.deleteCharAt(citySB.length() - 1);
            if(areaSB.length() > 1) areaSB = areaSB.deleteCharAt(areaSB.length() - 1);
            if(!TextUtils.isEmpty(citySB.toString()))
                cgtv_city.setData(citySB.toString());
            if(!TextUtils.isEmpty(areaSB.toString()))
                cgtv_area.setData(areaSB.toString());
        }

        //楼盘
        if (!ArrayUtils.isEmpty(gardenBeans)) {
            // Garden names from the held list are joined like the other list rows.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < gardenBeans.size(); i++) {
                stringBuffer.append(gardenBeans.get(i).name).append(",");
            }
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            cgtv_graden.setData(stringBuffer.toString());
        }

        if(!TextUtils.isEmpty(customerEntryDemandBean.getDecorate())){
            cgtv_decoration.setData(CustomerDecorateEnum.getEnumNameById(customerEntryDemandBean.getDecorate()));
        }

        if (!ArrayUtils.isEmpty(OrientationList)) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < OrientationList.size(); i++) {
                CommonModelWrapper.CommonModel bean = OrientationList.get(i);
                stringBuffer.append(bean.name).append(",");
            }
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            cgtv_orientation.setData(stringBuffer.toString());
        }

        if(!TextUtils.isEmpty(customerEntryDemandBean.getFloor())){
            cgtv_floor.setData(CustomerFloorEnum.getEnumNameById(customerEntryDemandBean.getFloor()));
        }

        //电梯
        if(customerEntryDemandBean.getLift() != null){
            // Same "Y" to STAIRS, otherwise LIFT, mapping as in initData.
            cgtv_elevator.setData("Y".equals(customerEntryDemandBean.getLift()) ?
                    ElevatorEnum.STAIRS.getDisplayName() : ElevatorEnum.LIFT.getDisplayName());
        }

        //合租整租
        if(customerEntryDemandBean.getLeaseType() != null){
            // Only the ids WHOLE and SHARED produce text; any other id leaves the row as it was.
            if(TextUtils.equals("WHOLE",customerEntryDemandBean.getLeaseType())){
                cgtv_lease.setData("整租");
            }
            else if(TextUtils.equals("SHARED",customerEntryDemandBean.getLeaseType())){
                cgtv_lease.setData("合租");
            }
        }

        if(!TextUtils.isEmpty(customerEntryDemandBean.getFurnitureElectric())){
            // Decoration, floor and furniture are drawn only when their id is non-empty.
            cgtv_electric.setData(FurnitureElectricEnum.getEnumNameById(customerEntryDemandBean.getFurnitureElectric()));
        }
    }

    /**
     * Turns cityList into one site per city, with the key as cityId and no region, and replaces
     * the bean's sites with them, so earlier region choices are dropped. The area text, garden
     * text and gardenBeans are cleared because those picks were made within the earlier cities.
     * Example: cities N1 and N2 give the text "N1,N2"; an empty list gives "" and no sites.
     */
    private void afterSelectCitys(){
        StringBuffer stringBuffer = new StringBuffer();
        ArrayList<CustomerIntentAreaBean> sites = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            KeyNameBean bean = cityList.get(i);
            stringBuffer.append(bean.getName()).append(",");
            CustomerIntentAreaBean areaBean = new CustomerIntentAreaBean();
            areaBean.cityId = bean.getKey();
            areaBean.cityName = bean.getName();
            sites.add(areaBean);
        }
        if(stringBuffer.length() > 1) stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        cgtv_city.setData(stringBuffer.toString());
        customerEntryDemandBean.setSites(sites);
        cgtv_area.setData("");
        cgtv_graden.setData("");
        gardenBeans = new ArrayList<>();
    }

    /**
     * Left empty; everything this fragment shows comes from its arguments in initData.
     */
    @Override
    public void fetchData() {

    }

    /**
     * Returns the live bean rather than a copy; its garden, layout, orientation, type, area and
     * price values are brought up to date only by check().
     */
    public CustomerEntryDemandBean getCustomerEntryDemandBean() {
        return customerEntryDemandBean;
    }

    @Override
    public void onClick(View v) {
        // Wheel-picker rows rebuild pickerList from enum names and display names; the other rows
        // open activities, the area dialog or host callbacks.
        int id = v.getId();
        if (id == R.id.cgtv_customerIntent) {
            pickerList.clear();
            // Only BUY and RENT are offered, so once an intention is picked, checkPrice's ranges
            // always apply.
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerIntentionEnum.BUY.name(),CustomerIntentionEnum.BUY.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerIntentionEnum.RENT.name(),CustomerIntentionEnum.RENT.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_customerIntent.getData(),cgtv_customerIntent);
        } else if (id == R.id.cgtv_use) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.APARTMENT.name(),CustomerUseEnum.APARTMENT.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.LODGING_HOUSE.name(),CustomerUseEnum.LODGING_HOUSE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.VILLA.name(),CustomerUseEnum.VILLA.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.BUILDING.name(),CustomerUseEnum.BUILDING.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.SHOP.name(),CustomerUseEnum.SHOP.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.LIVING_BUILDING.name(),CustomerUseEnum.LIVING_BUILDING.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerUseEnum.FACTORY.name(),CustomerUseEnum.FACTORY.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_use.getData(),cgtv_use);
        } else if (id == R.id.cgtv_houseType) {
            // The layout activity receives the use id, so the row refuses to open until a use is
            // chosen.
            if(TextUtils.isEmpty(customerEntryDemandBean.getUse())){
                ToastHelper.ToastSht(getString(R.string.customer_please_first_choice_use),getContext());
                return;
            }
            Intent houseTypeIntent = new Intent(getActivity(), QFCustomerSelectHouesTypeActivity.class);
            houseTypeIntent.putExtra(ExtraConstant.STRING_KEY,customerEntryDemandBean.getUse());
            startActivityForResult(houseTypeIntent,HOUSETYPE_CODE);
        } else if (id == R.id.cgtv_city) {
            // The current cities go in as the preselection; the result comes back under CITY_CODE.
            Intent intent = new Intent(getActivity(),QFCustomerSelectCityActivity.class);
            intent.putExtra(ExtraConstant.LIST_KEY,cityList);
            startActivityForResult(intent,CITY_CODE);
        } else if (id == R.id.cgtv_area) {
            // Regions need at least one city. The current sites are passed as the preselection,
            // which assumes getSites returns an ArrayList, as the cast requires.
            if(ArrayUtils.isEmpty(cityList)) {
                EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_city));
                return;
            }
            showSelectAreaAndGetData(cityList,(ArrayList<CustomerIntentAreaBean>)customerEntryDemandBean.getSites(),cgtv_area);
        } else if (id == R.id.cgtv_graden) {
            if(ArrayUtils.isEmpty(cityList)) {
                EasyToastUtil.showShort(getContext(), getString(R.string.customer_please_first_choice_city));
                return;
            }
            // The host gets this fragment, the current gardens, the cities and HOUSEESTATE_CODE;
            // onActivityResult handles that code to read the chosen gardens.
            if(listener != null)
                listener.onRequestEstate(this,gardenBeans,cityList,HOUSEESTATE_CODE);
        } else if (id == R.id.cgtv_decoration) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerDecorateEnum.ROUGHCAST.name(),CustomerDecorateEnum.ROUGHCAST.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerDecorateEnum.ORDINARY.name(),CustomerDecorateEnum.ORDINARY.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerDecorateEnum.FINE.name(),CustomerDecorateEnum.FINE.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_decoration.getData(),cgtv_decoration);
        } else if (id == R.id.cgtv_orientation) {
            Intent orientation = new Intent(getActivity(), QFCustomerSelectOrientationActivity.class);
            orientation.putExtra(ExtraConstant.LIST_KEY,OrientationList);
            startActivityForResult(orientation,ORIENTATION_CODE);
        } else if (id == R.id.cgtv_floor) {
            pickerList.clear();
            // The first entry comes from the single-argument constructor with the res_unlimit
            // label, and whatever id that constructor gives is what gets stored when it is picked.
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_unlimit)));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerFloorEnum.LOW.name(),CustomerFloorEnum.LOW.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerFloorEnum.MIDDLE.name(),CustomerFloorEnum.MIDDLE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerFloorEnum.HIGH.name(),CustomerFloorEnum.HIGH.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_floor.getData(),cgtv_floor);
        } else if (id == R.id.cgtv_elevator) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_unlimit)));
            // Elevator ids are the strings "Y" and "N" rather than enum names, matching the reload
            // mapping in initData and setNewAddData.
            pickerList.add(new CommonModelWrapper.CommonModel("Y",ElevatorEnum.STAIRS.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel("N",ElevatorEnum.LIFT.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_elevator.getData(),cgtv_elevator);
        } else if (id == R.id.cgtv_lease) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_unlimit)));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerLeaseEnum.WHOLE.name(),CustomerLeaseEnum.WHOLE.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(CustomerLeaseEnum.SHARED.name(),CustomerLeaseEnum.SHARED.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_lease.getData(),cgtv_lease);
        } else if (id == R.id.cgtv_electric) {
            pickerList.clear();
            pickerList.add(new CommonModelWrapper.CommonModel(getString(R.string.res_unlimit)));
            pickerList.add(new CommonModelWrapper.CommonModel(FurnitureElectricEnum.VACANT.name(),FurnitureElectricEnum.VACANT.getDisplayName()));
            pickerList.add(new CommonModelWrapper.CommonModel(FurnitureElectricEnum.FULLY.name(),FurnitureElectricEnum.FULLY.getDisplayName()));
            showWheelPickerAndGetData(pickerList,cgtv_electric.getData(),cgtv_electric);
        } else if (id == R.id.btn_delete) {
            // Delete and save only forward to the host listener.
            if(listener != null)
                listener.onDeleteClick();
        } else if (id == R.id.btn_save) {
            if(listener != null)
                listener.onSaveClick();
        }

    }

    /**
     * Checks the form in this order: untouched form, intention, price, area, buy types, use,
     * layouts. The first failure shows a toast prefixed with the demand number and returns
     * CHECK_DEMAND_REQUIRED_NOT_COMPLETE. Types and the garden, layout and orientation id lists
     * are written to the bean before any check, so the bean reflects them even when validation
     * fails.
     */
    public int check() {

        // Types are reset on every call, so only a BUY intention carries types, built from the
        // ticked boxes.
        customerEntryDemandBean.setTypes(new ArrayList<String>());
        if(CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())){
            ArrayList<String> types = new ArrayList<>();
            if(chb_newHouse.isChecked())
                types.add(CustomerTypeEnum.NEW.name());
            if(chb_secondHouse.isChecked())
                types.add(CustomerTypeEnum.USED.name());
            customerEntryDemandBean.setTypes(types);
        }

        String tab = "需求";
        tab = tab + (index + 1 )+ ": ";
        String minArea_str = edt_minArea.getText().toString().trim();
        String maxArea_str = edt_maxArea.getText().toString().trim();
        String minPrice_str = edt_fromPrice.getText().toString().trim();
        String maxPrice_str = edt_toPrice.getText().toString().trim();

        // Ids are recomputed from the current lists on each call, so clearing a list in the use
        // picker leaves an empty id list here.
        customerEntryDemandBean.setGardenIds(getGardenBeansID());
        customerEntryDemandBean.setLayouts(getCommonModelID(HouseTypeList));
        customerEntryDemandBean.setTowards(getCommonModelID(OrientationList));

        // Returns CHECK_DEMAND_NO_REQUIRED for an untouched form. Example: intention null, both
        // area fields blank (so checkArea returns true), use empty and layouts empty gives 2. An
        // intention of "" does not match, because the middle clause needs null or BUY. Any chosen
        // intention, valid area, use or layout makes the code go on to the required checks.
        if(TextUtils.isEmpty(customerEntryDemandBean.getIntention()) && checkArea(minArea_str,maxArea_str)&&checkArea(minArea_str,maxArea_str)
            && (customerEntryDemandBean.getIntention() == null || CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())&&ArrayUtils.isEmpty(customerEntryDemandBean.getTypes()))
            && TextUtils.isEmpty(customerEntryDemandBean.getUse()) && !TextUtils.equals(customerEntryDemandBean.getUse(), CustomerUseEnum.BUILDING.name())
            && !TextUtils.equals(customerEntryDemandBean.getUse(), CustomerUseEnum.SHOP.name())
            && !TextUtils.equals(customerEntryDemandBean.getUse(), CustomerUseEnum.FACTORY.name())
            && ArrayUtils.isEmpty(customerEntryDemandBean.getLayouts()))
            return CHECK_DEMAND_NO_REQUIRED;

        if(TextUtils.isEmpty(customerEntryDemandBean.getIntention())) {
            EasyToastUtil.showShort(getContext(), tab + getString(R.string.customer_please_first_choice_intention));
            return CHECK_DEMAND_REQUIRED_NOT_COMPLETE;
        }

        // The toast text comes from showRightPrice(true, true), which also shows the inline hint
        // and adds the demand prefix.
        if(checkPrice(minPrice_str,maxPrice_str)) {
            EasyToastUtil.showShort(getContext(), showRightPrice(true,true));
            return CHECK_DEMAND_REQUIRED_NOT_COMPLETE;
        }

        // Area is optional: this passes when both fields are blank or when checkArea accepts the
        // range. One blank side fails, because blank reads as 0. Example: "50" and "" gives max 0
        // < min, so the area toast appears.
        if(!((TextUtils.isEmpty(minArea_str) && TextUtils.isEmpty(maxArea_str))||!checkArea(minArea_str,maxArea_str))) {
            EasyToastUtil.showShort(getContext(), tab + getString(R.string.customer_please_input_right_area));
            return CHECK_DEMAND_REQUIRED_NOT_COMPLETE;
        }else{
            // Values are written only when the field holds text other than "null"; an empty field
            // leaves whatever the bean already had. The prices have already been parsed by
            // checkPrice before Double.valueOf runs here.
            if(!TextUtils.isEmpty(minArea_str) && !"null".equals(minArea_str))
                customerEntryDemandBean.setStartArea(minArea_str);
            if(!TextUtils.isEmpty(maxArea_str) && !"null".equals(maxArea_str))
                customerEntryDemandBean.setEndArea(maxArea_str);
            if(!TextUtils.isEmpty(minPrice_str) && !"null".equals(minPrice_str))
                customerEntryDemandBean.setStartPrice(Double.valueOf(minPrice_str));
            if(!TextUtils.isEmpty(maxPrice_str)&& !"null".equals(maxPrice_str))
                customerEntryDemandBean.setEndPrice(Double.valueOf(maxPrice_str));
        }

        // A BUY demand needs at least one of the new or second-hand boxes ticked.
        if((customerEntryDemandBean.getIntention() != null && CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())
                    && ArrayUtils.isEmpty(customerEntryDemandBean.getTypes()))){
            EasyToastUtil.showShort(getContext(), tab + getString(R.string.customer_please_first_choice_buy_house_type));
            return CHECK_DEMAND_REQUIRED_NOT_COMPLETE;
        }

        if(TextUtils.isEmpty(customerEntryDemandBean.getUse())) {
            EasyToastUtil.showShort(getContext(),  tab+ getString(R.string.customer_please_first_choice_use));
            return  CHECK_DEMAND_REQUIRED_NOT_COMPLETE;
        }

        // Layouts are required except for BUILDING, SHOP and FACTORY, the uses for which the
        // layout row is hidden.
        if(!customerEntryDemandBean.getUse().equals(CustomerUseEnum.BUILDING.name())&&
                !customerEntryDemandBean.getUse().equals(CustomerUseEnum.SHOP.name())&&
                !customerEntryDemandBean.getUse().equals(CustomerUseEnum.FACTORY.name())&&
                ArrayUtils.isEmpty(customerEntryDemandBean.getLayouts())) {
                EasyToastUtil.showShort(getContext(), tab + getString(R.string.customer_please_first_choice_lyouts));
                return  CHECK_DEMAND_REQUIRED_NOT_COMPLETE;
        }
        return CHECK_DEMAND_PASS;
    }

    //显示价格区间提示
    private String showRightPrice(boolean isShow, boolean isToast){
        // Builds the range hint for BUY or RENT, adds the "需求N: " prefix when isToast is true, and
        // returns "" for any other intention. It sets the inline hint's visibility from isShow in
        // every case and returns the text for the caller's toast.
        String hintText = "";
        String tab = "需求";
        tab = tab + (index + 1 )+ ": ";
        if(CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention()))
            hintText = isToast?tab+"请输入正确的价格1-9999999万":"请输入正确的价格1-9999999万";
        else if(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()))
            hintText = isToast?tab+"请输入正确的价格1-9999999元":"请输入正确的价格1-9999999元";
        tvRightPrice.setText(hintText);
        tvRightPrice.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return hintText;
    }


    /**
     * Garden ids in list order; an empty or null list gives an empty list.
     */
    private  ArrayList getGardenBeansID() {
        ArrayList list = new ArrayList<>();
        if (!ArrayUtils.isEmpty(gardenBeans)) {
            for (int i = 0; i < gardenBeans.size(); i++) {
                list.add(gardenBeans.get(i).id);
            }
        }
        return list;
    }
    /**
     * Model ids in list order; an empty or null input gives an empty list, which is what check()
     * stores after a use choice cleared the layouts.
     */
    private  ArrayList getCommonModelID(ArrayList<CommonModelWrapper.CommonModel> data) {
        ArrayList list = new ArrayList<>();
        if (!ArrayUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i).id);
            }
        }
        return list;
    }


    //WheelPickerSingleDialogFragment
    private void showWheelPickerAndGetData(final ArrayList list, String preData, final CommonGroupSelectView cgtv){
        // preData is the row's current text, used as the preselection. The callback casts the pick
        // to CommonModel, so the list must hold only CommonModel entries. The row is matched by
        // reference to decide which bean field takes the id.
        WheelPickerSingleDialogFragment.newInstance(list, preData)
                .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                    @Override
                    public void OnPickerClick(IDisplay data) {
                        CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel)data;
                        cgtv.setData(data.getDisplayName());
                        if(cgtv == cgtv_customerIntent){
                            // Changing the intention clears both price fields; the watchers skip
                            // empty text, so the price hint keeps its last state. Lease and
                            // furniture are reset to null and the 5- or 6-character price limit is
                            // reapplied. A BUY choice shows the elevator row again if an earlier
                            // use choice hid it; a RENT choice leaves it as it is.
                            customerEntryDemandBean.setIntention(commonModel.id);
                            // 购房类型
                            buyHouseType.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.BUY.name()) ? View.VISIBLE :
                                    View.GONE);
                            cgtv_lease.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                            cgtv_electric.setVisibility(customerEntryDemandBean.getIntention().equals(CustomerIntentionEnum.RENT.name()) ? View.VISIBLE : View.GONE);
                            customerEntryDemandBean.setLeaseType(null);
                            customerEntryDemandBean.setFurnitureElectric(null);
                            tvPriceText.setText(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                                    R.string.res_yuan : R.string.res_wan_yuan);
                            edt_fromPrice.setText("");
                            edt_toPrice.setText("");
                            edt_fromPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                                    5 : 6)});
                            edt_toPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CustomerIntentionEnum.RENT.name().equals(customerEntryDemandBean.getIntention()) ?
                                    5 : 6)});
                            if(cgtv_elevator.getVisibility() == View.GONE&&CustomerIntentionEnum.BUY.name().equals(customerEntryDemandBean.getIntention())){
                                cgtv_elevator.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(cgtv == cgtv_use){
                            // BUILDING, SHOP and FACTORY hide the layout, orientation, floor and
                            // elevator rows, clear their bean values and texts, and replace both
                            // model lists with empty ones. Any other use only shows those rows
                            // again and keeps their earlier values.
                            customerEntryDemandBean.setUse(commonModel.id);
                            if(CustomerUseEnum.BUILDING.name().equals(customerEntryDemandBean.getUse())||
                                    CustomerUseEnum.SHOP.name().equals(customerEntryDemandBean.getUse())||
                                    CustomerUseEnum.FACTORY.name().equals(customerEntryDemandBean.getUse())){
                                cgtv_houseType.setVisibility(View.GONE);
                                cgtv_orientation.setVisibility(View.GONE);
                                cgtv_floor.setVisibility(View.GONE);
                                cgtv_elevator.setVisibility(View.GONE);
                                customerEntryDemandBean.setLayouts(new ArrayList<String>());
                                customerEntryDemandBean.setFloor("");
                                customerEntryDemandBean.setLift("");
                                customerEntryDemandBean.setTowards(new ArrayList<String>());
                                HouseTypeList = new ArrayList<>();
                                OrientationList = new ArrayList<>();
                                cgtv_houseType.setData("");
                                cgtv_orientation.setData("");
                            }else{
                                cgtv_houseType.setVisibility(View.VISIBLE);
                                cgtv_orientation.setVisibility(View.VISIBLE);
                                cgtv_floor.setVisibility(View.VISIBLE);
                                cgtv_elevator.setVisibility(View.VISIBLE);
                            }
                        }else if(cgtv == cgtv_floor){
                            customerEntryDemandBean.setFloor(commonModel.id);
                        }else if(cgtv == cgtv_decoration){
                            customerEntryDemandBean.setDecorate(commonModel.id);
                        }else if(cgtv == cgtv_elevator){
                            customerEntryDemandBean.setLift(commonModel.id);
                        }else if(cgtv == cgtv_lease){
                            customerEntryDemandBean.setLeaseType(commonModel.id);
                        }else if(cgtv == cgtv_electric){
                            customerEntryDemandBean.setFurnitureElectric(commonModel.id);
                        }
                    }
                })
                .show(getChildFragmentManager(),"tag");
    }


    /**
     * Turns the bean's sites into a region tree for the dialog's preselection. Comma-separated
     * business ids and names are paired by position, so the names must split into at least as many
     * parts as the ids. A site with no business ids but a region id gets one child that carries
     * the region id and the res_unlimit label.
     */
    private void showSelectAreaAndGetData(ArrayList list, ArrayList<CustomerIntentAreaBean> preData, final CommonGroupSelectView cgtv){
        ArrayList<WheelAreaBean> wheelAreaBeans = new ArrayList<>();
        String demandId = "";
        if(!ArrayUtils.isEmpty(preData)){
            for(CustomerIntentAreaBean siteBean : preData){
                // demandId ends up as the last site's value; the line after this loop falls back
                // to the passed-in demand's id when that value is empty.
                demandId = siteBean.demandId;
                WheelAreaBean areaBean = new WheelAreaBean();
                areaBean.cityId = siteBean.cityId;
                areaBean.cityName = siteBean.cityName;
                areaBean.id = siteBean.regionIds;
                areaBean.name = siteBean.regionsName;
                if(!TextUtils.isEmpty(siteBean.businessIds)){
                    if(siteBean.businessIds.contains(",")){
                        String[] busIds = siteBean.businessIds.split(",");
                        String[] busNames = siteBean.businessName.split(",");
                        for(int i = 0; i < busIds.length; i++){
                            WheelAreaBean business = new WheelAreaBean();
                            business.id = busIds[i];
                            business.name = busNames[i];
                            areaBean.getChildList().add(business);
                        }
                    }else{
                        WheelAreaBean business = new WheelAreaBean();
                        business.id = siteBean.businessIds;
                        business.name = siteBean.businessName;
                        areaBean.getChildList().add(business);
                    }
                }else{
                    if(!TextUtils.isEmpty(areaBean.id))
                        areaBean.getChildList().add(new WheelAreaBean(areaBean.id,getString(R.string.res_unlimit),new ArrayList<WheelAreaBean>()));
                }
                wheelAreaBeans.add(areaBean);
            }
        }

        //没有需求id时使用初始需求的id
        if(TextUtils.isEmpty(demandId) && initDemandBean != null) demandId = initDemandBean.id;
        // Copied into a final local so the dialog callback can stamp it on every rebuilt site.
        final String finalDemandId = demandId;
        WheelSelectAreaDialogFragment.newInstance(list,wheelAreaBeans,3,true)
                .setOnDialogCompleteLinstner(new WheelSelectAreaDialogFragment.OnDialogCompleteLinstner() {
                    @Override
                    public void OnDialogComplete(ArrayList<WheelAreaBean> wheelAreaBeans) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // The sites are cleared and rebuilt from the dialog result, skipping
                        // regions with an empty id. The text shows "R [B1,B2] " for a region with
                        // children and "R [R] " without; business ids and names are stored
                        // comma-joined in the same order that showSelectAreaAndGetData splits
                        // them.
                        if(!ArrayUtils.isEmpty(customerEntryDemandBean.getSites())) customerEntryDemandBean.getSites().clear();
                        if(!ArrayUtils.isEmpty(wheelAreaBeans)){
                            String txt=" [";
                            for(WheelAreaBean areaBeans : wheelAreaBeans){
                                if(!TextUtils.isEmpty(areaBeans.id)){
                                    CustomerIntentAreaBean areaBean = new CustomerIntentAreaBean();
                                    areaBean.demandId = finalDemandId;
                                    areaBean.cityId = areaBeans.cityId;
                                    areaBean.cityName = areaBeans.cityName;
                                    areaBean.regionIds = areaBeans.id;
                                    areaBean.regionsName = areaBeans.name;
                                    stringBuffer.append(areaBeans.name).append(txt);
                                    if(!ArrayUtils.isEmpty(areaBeans.getChildList())){
                                        StringBuffer businessSB = new StringBuffer();
                                        StringBuffer busNamesSB = new StringBuffer();
                                        for(WheelAreaBean bussines : areaBeans.getChildList()){
                                            stringBuffer.append(bussines.name).append(",");
                                            businessSB.append(bussines.id).append(",");
                                            busNamesSB.append(bussines.name).append(",");
                                        }
                                        stringBuffer.deleteCharAt(stringBuffer.length()-1);
                                        businessSB.deleteCharAt(businessSB.length()-1);
                                        busNamesSB.deleteCharAt(busNamesSB.length()-1);
                                        areaBean.businessIds = businessSB.toString();
                                        areaBean.businessName = busNamesSB.toString();
                                    }else{
                                        stringBuffer.append(areaBeans.name);
                                    }
                                    stringBuffer.append("] ");
                                    customerEntryDemandBean.getSites().add(areaBean);
                                }
                            }
                        }
                        cgtv.setData(stringBuffer.toString());
                    }
                })
                .show(getChildFragmentManager(),"tag");
    }


    /**
     * Joins the chosen models' display names with commas and puts the result on the given text
     * row.
     */
    private void showMultipleChoiceAndGetData(ArrayList list,String preData,final CommonGroupTextView cgtv){
        CustomerMultipleChoiceDialogFragment.newInstance(list,preData)
                .setOnMultipleChoiceDialogCompleteLinstner(new CustomerMultipleChoiceDialogFragment.OnMultipleChoiceDialogCompleteLinstner() {
                    @Override
                    public void OnMultipleChoiceDialogComplete(ArrayList<CommonModelWrapper.CommonModel> list) {
                        StringBuffer stringBuffer = new StringBuffer();
                        ArrayList idList = new ArrayList();
                        for(int i = 0; i < list.size(); i++){
                            CommonModelWrapper.CommonModel bean = list.get(i);
                            stringBuffer.append(bean.getDisplayName()).append(",");
                            idList.add(bean.id);
                        }
                        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length()-1);
                        cgtv.setData(stringBuffer.toString());
                    }
                })
                .show(getChildFragmentManager(),"tag");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with non-null data is handled, and each case also needs a non-null extras
        // bundle. Each result replaces the matching list and redraws its row.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case HOUSETYPE_CODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The layout list is replaced by the returned one, and check() later turns
                        // it into ids.
                        HouseTypeList = bundle.getParcelableArrayList(ExtraConstant.LIST_KEY);
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < HouseTypeList.size(); i++) {
                            CommonModelWrapper.CommonModel bean = HouseTypeList.get(i);
                            stringBuffer.append(bean.getDisplayName()).append(",");
                        }
                        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        cgtv_houseType.setData(stringBuffer.toString());
                    }
                    break;
                case CITY_CODE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // New cities go through afterSelectCitys, which also drops the region and
                        // garden choices.
                        cityList = data.getParcelableArrayListExtra(ExtraConstant.LIST_KEY);
                        afterSelectCitys();
                    }
                    break;
                case HOUSEESTATE_CODE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // Gardens arrive as a serializable extra under OBJECT_KEY; the trailing
                        // comma is removed only when the text is longer than one character, so an
                        // empty list shows "".
                        gardenBeans = (ArrayList<SearchGardenBean>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < gardenBeans.size(); i++) {
                            SearchGardenBean bean = gardenBeans.get(i);
                            stringBuffer.append(bean.name).append(",");
                        }
                        if(stringBuffer.length() > 1)
                             stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        cgtv_graden.setData(stringBuffer.toString());
                    }
                    break;
                case ORIENTATION_CODE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // Orientations are replaced and shown by display name.
                        OrientationList = data.getParcelableArrayListExtra(ExtraConstant.LIST_KEY);
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < OrientationList.size(); i++) {
                            CommonModelWrapper.CommonModel bean = OrientationList.get(i);
                            stringBuffer.append(bean.getDisplayName()).append(",");
                        }
                        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        cgtv_orientation.setData(stringBuffer.toString());
                    }
                    break;
            }
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout; before onCreateView has run, the call does
     * nothing.
     */
    public void showHideDeleteButton(boolean isShow){
        if(view != null)
            view.findViewById(R.id.btn_delete).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Implemented by the host: save and delete clicks are forwarded as they are.
     */
    public interface onSaveClickListener{
        void onSaveClick();
        void onDeleteClick();
        /**
         * Receives this fragment, the current gardens, the chosen cities and the request code that
         * onActivityResult matches for the garden result.
         */
        void onRequestEstate(QFCustomerDemandFragmentV4 fragment, ArrayList<SearchGardenBean> gardenBeans, ArrayList<KeyNameBean> cityList,int request);
    }

}
