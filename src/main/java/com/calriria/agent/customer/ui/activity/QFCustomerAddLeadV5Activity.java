/*
 * Records a property-viewing lead, either new or completing an existing reservation, and submits
 * it to the server as JSON. onCreate takes the customer, contact and intention from the intent,
 * sets up the views and prefills any houses from a reservation. While the screen is open it
 * fetches a config flag and starts pickers for the contact, the houses and the companions; their
 * results come back through onActivityResult. The selected houses live both in mSelectHouseList
 * and as inflated rows in llLeadHouse, each row tagged with an AddLeadHouseBean. On save, check()
 * validates the label texts and those tags, and generateHouses() builds the request body from the
 * same rows.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelThreePickerDialogFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.AddLeadHouseBean;
import com.calriria.agent.customer.bean.DirectReservationBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Single screen that owns the selection state; it handles its own clicks for the contact, time,
 * add-house and save views.
 */
public class QFCustomerAddLeadV5Activity extends BaseActivity implements View.OnClickListener {

    /**
     * 录入自客户还是来源于预约看房
     */
    boolean isCompleteLead;

    /**
     * Set only in completion mode; initView reads its directTime and setData copies its houses
     * from it.
     */
    DirectReservationBean reservationBean;
    /**
     * 带看记录id
     */
    String reservationId;
    /**
     * 版本号
     */
    String version;
    private TextView tvLeadCustomer;
    private TextView tvLeadTime;

    private RadioButton rbYesterday;
    private RadioButton rbToday;
    private ImageView ivAddHouse;

    private LinearLayout llLeadHouse;
    private EditText etRemark;
    private TextView tvRemaining;
    private TextView tvHouseCount;
    private BLTextView tvSave;
    private TextView tvMessageRemind;

    /**
     * 客户基本信息
     */
    String customerId;

    /**
     * Sent as contactPrivateId on save and replaced when another contact is picked.
     */
    String contactPrivateId;

    String ownerName;

    String phone;

    /**
     * Request codes that onActivityResult uses to tell apart the results of the three pickers.
     */
    private final int REQUEST_SELECT_CUSTOMER = 100;
    private final int REQUEST_SELECT_HOUSE= 101;
    private final int REQUEST_SELECT_ACCOMPANY_PERSON= 102;
    private LinearLayout llLeadCustomer;
    private RadioGroup rgLeadTime;

    /**
     * 意向类型
     */
    CommonModelWrapper.CommonModel intention;

    /**
     * Current picker selection, in the same text form as the entries of dateList, hourList and
     * minuteList, so the wheel can preselect it.
     */
    String mSelectDate;
    String mSelectHour;
    String mSelectMinute;

    String privateId;

    /**
     * Filled lazily by chooseTime on first use and kept for later openings of the picker.
     */
    ArrayList<String> dateList=new ArrayList<String>();

    ArrayList<String> hourList=new ArrayList<String>();

    ArrayList<String> minuteList=new ArrayList<String>();

    /**
     * Houses currently chosen, kept in step with the rows of llLeadHouse; the add-house click uses
     * its size to cap further selection.
     */
    ArrayList<HouseListItemDto> mSelectHouseList=new ArrayList<>();


    /**
     * Contact last chosen in the contact picker; it is built from the intent values on the first
     * click so the picker can mark the current contact.
     */
    ContactPrivateDialDto mSelectPeople;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView and setData read the fields that initData fills, and setData
        // writes into views that initView looks up. The config request runs asynchronously and
        // only toggles one hint.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_add_lead_v5);
        initData();
        initView();
        getCustomerConfig();
        setData();
    }

    private void initData() {
        // Without the boolean extra the screen opens in new-lead mode.
        isCompleteLead=getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY,false);
        if (isCompleteLead){
            reservationBean= (DirectReservationBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
            // If the extra object is missing, every identifier stays null in completion mode.
            if (reservationBean!=null){
                customerId=reservationBean.customerId;
                contactPrivateId=reservationBean.privateContactId;
                ownerName=reservationBean.contactName;
                phone=reservationBean.contactPhone;
                privateId=reservationBean.privateId;
                reservationId=reservationBean.id;
                version= reservationBean.version;
                intention=reservationBean.leadIntention;
            }
        }else {
            customerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
            contactPrivateId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
            ownerName = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
            phone = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
            privateId = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
            // In new-lead mode the reservation id and version arrive under plain keys and may be
            // absent; saveLead then leaves them out.
            reservationId=getIntent().getStringExtra("reservationId");
            version=getIntent().getStringExtra("version");
            intention = (CommonModelWrapper.CommonModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        }

    }

    private void initView() {
        //顶部标题
        if (isCompleteLead) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("完成带看");
        }else {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("新增带看");
        }
        llLeadCustomer = (LinearLayout) findViewById(R.id.ll_lead_customer);
        tvLeadCustomer = (TextView) findViewById(R.id.tv_lead_customer);
        View llLeadTime = findViewById(R.id.ll_lead_time);
        tvLeadTime = (TextView) findViewById(R.id.tv_lead_time);
        tvMessageRemind = (TextView) findViewById(R.id.tv_message_remind);
        rgLeadTime = (RadioGroup) findViewById(R.id.rg_lead_time);
        rbYesterday = (RadioButton) findViewById(R.id.rb_yesterday);
        rbToday = (RadioButton) findViewById(R.id.rb_today);
        ivAddHouse = (ImageView) findViewById(R.id.iv_add_house);
        llLeadHouse = (LinearLayout) findViewById(R.id.ll_lead_house);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvRemaining = (TextView) findViewById(R.id.tv_remaining);
        tvHouseCount = (TextView) findViewById(R.id.tv_house_count);
        tvSave = (BLTextView) findViewById(R.id.tv_save);

        // In completion mode the time is fixed by the reservation and the arrow is hidden, yet the
        // time row still opens the picker.
        if (isCompleteLead){
            findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
            String currentDate = formatDate(reservationBean.directTime);
            tvLeadTime.setText(currentDate);
            if (!TextUtils.isEmpty(currentDate)){
                // Slices the formatted text into the picker's three parts: the first 16 characters
                // are the date with its bracketed weekday, index 16 is the space, 17 to 19 hold
                // the hour with "时" and the rest is the minute with "分".
                mSelectDate=currentDate.substring(0,16);
                mSelectHour=currentDate.substring(17,20);
                mSelectMinute=currentDate.substring(20);
            }
        }else {
            // Default preselection is 08:00 on the current day; only the picker state is set here,
            // and tvLeadTime gets its text once a value is picked.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 8);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            String currentDate="";
            // A formatting failure leaves currentDate empty, and the slicing below is then
            // skipped.
            try {
                currentDate = DateTimeUtils.covertDate2Str(cal.getTime(), "yyyy年MM月dd日(EEEE) HH时mm分");

            }catch (Exception e){

            }
            if (!TextUtils.isEmpty(currentDate)){
                // Same slicing as the completed-lead branch, so the default 08:00 of today
                // preselects the matching picker entries; the Chinese locale keeps the weekday
                // name at three characters.
                mSelectDate=currentDate.substring(0,16);
                mSelectHour=currentDate.substring(17,20);
                mSelectMinute=currentDate.substring(20);
            }
            findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
            // The contact can only be changed in new-lead mode.
            llLeadCustomer.setOnClickListener(this);
        }

        llLeadTime.setOnClickListener(this);
        ivAddHouse.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    private void getCustomerConfig() {
        // Asks the customer config endpoint for all modules; the answer only decides whether the
        // message reminder hint is shown.
        QFBaseOkhttpRequest<CommonModelWrapper.CustomerConfig> request = new QFBaseOkhttpRequest<CommonModelWrapper.CustomerConfig>(this, UrlConstant.GET_CUSTOMER_CONFIG) {
            @Override
            protected String getUpJson() {
                Map<String,Object> jsonparams = new HashMap<>();
                // Request body is the JSON {"allModule":true}.
                jsonparams.put("allModule",true);
                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType(){
                return new TypeToken<ReturnResult<CommonModelWrapper.CustomerConfig>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }
            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.CustomerConfig> data) {
                super.onNormalResult(data);
                // Unsuccessful or empty responses leave the hint in its layout state.
                if (data.isSucceed()) {
                    if (data.result!=null){
                        if (data.result.switchLeadEvaluate){
                            tvMessageRemind.setVisibility(View.VISIBLE);
                        }else {
                            tvMessageRemind.setVisibility(View.GONE);
                        }
                    }
                }
            }

        };
        request.execute();
    }

    private void setData() {
        //设置联系人数据
        tvLeadCustomer.setText(ownerName + "(" + TelephoneUtil.generateAsteriskPhone(phone) + ")");
        // Only completion mode prefills houses; in new-lead mode the list starts empty.
        if (reservationBean!=null){
            if (!ArrayUtils.isEmpty(reservationBean.houses)){
                for (DirectReservationBean.HousesBean house : reservationBean.houses) {
                    // Only houses whose type id is "USED" are copied; other house types are left
                    // out of the list.
                    if (house.houseType!=null && TextUtils.equals("USED",house.houseType.id)){
                        HouseListItemDto houseListItemDto=new HouseListItemDto();
                        houseListItemDto.buildArea=house.area;
                        houseListItemDto.buildingName=house.buildingName;
                        houseListItemDto.decoration=house.decoration!=null?house.decoration.name:"";
                        houseListItemDto.direction=house.direction!=null?house.direction.name:"";
                        houseListItemDto.gardenName=house.gardenName;
                        houseListItemDto.id=house.houseId;
                        houseListItemDto.houseStatus=house.houseState!=null?house.houseState.id:"";
                        houseListItemDto.coverUrl=house.homeUrl;
                        houseListItemDto.propertyType=house.propertyType;
                        houseListItemDto.publishId=house.publishId;
                        if (house.houseState!=null){
                            // Which price fields are filled depends on the listing state: "SALE"
                            // fills sale price and unit price, "RENT" fills rent price,
                            // "RENT_SALE" fills all three, and any other state fills none.
                            if (TextUtils.equals("SALE",house.houseState.id)) {
                                houseListItemDto.salePrice= MathUtils.plainDescDouble(house.price,2)+"";
                                houseListItemDto.saleUnitPrice=house.unitPrice;
                            } else if (TextUtils.equals("RENT",house.houseState.id)) {
                                houseListItemDto.rentPrice= house.rentPrice +"";
                            } else if (TextUtils.equals("RENT_SALE",house.houseState.id)) {
                                houseListItemDto.salePrice=MathUtils.plainDescDouble(house.price,2)+"";
                                houseListItemDto.saleUnitPrice=house.unitPrice;
                                houseListItemDto.rentPrice=house.rentPrice+"";
                            }
                        }
                        houseListItemDto.roomId=house.roomId;
                        houseListItemDto.roomNum=house.roomNumber;
                        houseListItemDto.roomPattern=house.roomPattern;
                        // Room counts arrive as strings and must be numeric, since
                        // Integer.parseInt throws on null or other text.
                        houseListItemDto.bedRoom= Integer.parseInt(house.bedRoom);
                        houseListItemDto.livingRoom= Integer.parseInt(house.livingRoom);
                        houseListItemDto.bathRoom= Integer.parseInt(house.bathRoom);
                        houseListItemDto.kitchen= Integer.parseInt(house.kitchen);
                        houseListItemDto.sellId=house.sellId;
                        if (mSelectHouseList==null){
                            mSelectHouseList=new ArrayList<>();
                        }
                        mSelectHouseList.add(houseListItemDto);
                    }
                }
                // Rows are inflated only after the whole list is built, so the count label and the
                // rows match.
                if (!ArrayUtils.isEmpty(mSelectHouseList)) {
                    tvHouseCount.setText("带看物业: " + mSelectHouseList.size() + "套");
                    for (HouseListItemDto houseListItemDto : mSelectHouseList) {
                        addHouseView(houseListItemDto);
                    }
                } else {
                    tvHouseCount.setText("带看物业");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the private id and the current contact so the picker can open on the right
        // customer.
        if (v.getId() == R.id.ll_lead_customer) {//选择客户
            Map<String, Serializable> parameters = new HashMap<>();
            if (mSelectPeople==null){
                mSelectPeople=new ContactPrivateDialDto();
                mSelectPeople.name=ownerName;
                mSelectPeople.phone=phone;
                mSelectPeople.id=contactPrivateId;
            }
            parameters.put(ExtraConstant.STRING_KEY,privateId);
            parameters.put(ExtraConstant.OBJECT_KEY, mSelectPeople);
            SystemUtil.gotoActivityForResult(this, QFCustomerSelectCustomerActivity.class, false, parameters, REQUEST_SELECT_CUSTOMER);
        }else if (v.getId() == R.id.ll_lead_time){//选择时间
            chooseTime();
        }else if (v.getId() == R.id.iv_add_house){//选择看房
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.OBJECT_KEY, intention);
            parameters.put(ExtraConstant.OBJECT_KEY1, mSelectHouseList);
            // The picker gets how many more houses may be added, with ten in total; for example
            // three selected leaves seven.
            parameters.put(ExtraConstant.INT_KEY, 10-mSelectHouseList.size());
            SystemUtil.gotoActivityForResult(this, QFCustomerSelectHouseV5Activity.class, false, parameters, REQUEST_SELECT_HOUSE);
        }else if (v.getId()==R.id.tv_save){
            // Nothing is sent unless every required field passes validation.
            if (check()) {
                saveLead();
            }
        }
    }


    /**
     * Turns a millisecond timestamp string into the display form used by the time label; an empty,
     * non-numeric or unformattable input gives "".
     */
    private  String formatDate(String dateStr){
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        String ret = "";
        try {
            ret = DateTimeUtils.covertDate2Str(new Date(Long.parseLong(dateStr)), "yyyy年MM月dd日(EEEE) HH时mm分");
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 选择时间
     */
    private void chooseTime() {
        // The date wheel offers two days: i = 0 moves the copy of now back one day to yesterday, i
        // = 1 leaves it at today. Each entry is the date plus the weekday in brackets, in the
        // Chinese locale, matching the first 16 characters of the label format.
        if (dateList.isEmpty()){
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE", Locale.CHINA);
            Calendar calc=Calendar.getInstance();
            for (int i = 0; i < 2; i++) {
                calc.setTime(Calendar.getInstance().getTime());
                calc.add(Calendar.DATE, i - 1);
                Date minDate = calc.getTime();

                String week = sdfWeek.format(minDate);
                dateList.add(sdf.format(minDate)+"("+week+")");
            }
        }

        if (hourList.isEmpty()){
            // Hours 0 to 23, zero-padded to two digits and suffixed with "时", for example 8
            // becomes "08时".
            for (int i = 0; i <= 23; i++) {
                if (i<10){
                    hourList.add("0"+i+"时");
                }else {
                    hourList.add( i+"时");
                }
            }
        }

        if (minuteList.isEmpty()){
            // Minutes 0 to 59, padded the same way and suffixed with "分".
            for (int i = 0; i < 60; i++) {
                if (i<10){
                    minuteList.add("0"+i+"分");
                }else {
                    minuteList.add( i+"分");
                }

            }
        }

        WheelThreePickerDialogFragment.newInstance(dateList,hourList,minuteList,mSelectDate,mSelectHour,mSelectMinute)
                .setOnPickerClickLinstner(new WheelThreePickerDialogFragment.OnThreePickerClickListener() {
                        @Override
                        public void OnPickerClick(String data1,String data2,String data3) {
                            mSelectDate=data1;
                            mSelectHour=data2;
                            mSelectMinute=data3;
                            // The label is rebuilt as date, space, hour and minute, which gives
                            // the layout saveLead slices: for example, a date entry followed by "
                            // 08时30分".
                            tvLeadTime.setText(data1+" "+data2+data3);
                        }
                    }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * 验证必填数据
     *
     * @return
     */
    private boolean check() {
        // Checks run in screen order and stop at the first failure, with one toast for it.
        if (TextUtils.isEmpty(tvLeadCustomer.getText().toString())) {
            ToastHelper.ToastLg("请选择带看客户", QFCustomerAddLeadV5Activity.this);
            return false;
        }

        if (TextUtils.isEmpty(tvLeadTime.getText().toString().trim())) {
            ToastHelper.ToastLg("请选择带看时间", QFCustomerAddLeadV5Activity.this);
            return false;
        }

        if (ArrayUtils.isEmpty(mSelectHouseList)) {
            ToastHelper.ToastLg("请选择带看物业", QFCustomerAddLeadV5Activity.this);
            return false;
        }

        // Each row must have a layout choice and a feedback choice; both are set on the row's tag
        // by the radio group listeners in addHouseView.
        for (int i = 0; i < llLeadHouse.getChildCount(); i++) {
            View view = llLeadHouse.getChildAt(i);
            AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();
            if (TextUtils.isEmpty(addLeadHouseBean.layoutType)) {
                ToastHelper.ToastLg("请选择带看房源", QFCustomerAddLeadV5Activity.this);
                return false;
            }

            if (TextUtils.isEmpty(addLeadHouseBean.feedbackType)) {
                ToastHelper.ToastLg("请选择带看反馈", QFCustomerAddLeadV5Activity.this);
                return false;
            }
        }
        return true;
    }

    private void saveLead() {
        // Posts the lead; the fields come from the activity state at the moment getUpJson runs.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ADD_CUSTOMER_LEAD) {
            @Override
            protected String getUpJson() {
                Map<String,Object> jsonparams = new HashMap<>();
                jsonparams.put("customerId",customerId);
                jsonparams.put("contactPrivateId",contactPrivateId);
                // intention must be set, because its id is read without a check.
                jsonparams.put("leadIntention",intention.id);
                jsonparams.put("demandType","USED");
                String date = tvLeadTime.getText().toString().trim();
                // Removes the bracketed weekday by taking the first 11 characters (the date with
                // its suffixes) and everything from index 16 (the space, the hour and the minute).
                // The replacements then give "yyyy-MM-dd HH:mm"; for example " 08时30分" becomes "
                // 08:30".
                String leadTime = date.substring(0, 11) + date.substring(16);
                leadTime = leadTime.replace("年", "-").replace("月", "-").replace("日", "").replace("时", ":").replace("分", "");
                jsonparams.put("leadTime",leadTime);
                // Reservation id and version are sent only when present, which ties the lead to
                // the reservation being completed.
                if (!TextUtils.isEmpty(reservationId)){
                    jsonparams.put("reservationId",reservationId);
                }
                if (!TextUtils.isEmpty(version)){
                    jsonparams.put("version",version);
                }
                jsonparams.put("houses",generateHouses());
                // A remark is wrapped as a single feedback entry; an empty remark sends no
                // feedBacks key at all.
                if (!TextUtils.isEmpty(etRemark.getText().toString())) {
                    ArrayList<CommonModelWrapper.LeadFeedBack> feedBackList=new ArrayList<CommonModelWrapper.LeadFeedBack>();
                    feedBackList.add(new CommonModelWrapper.LeadFeedBack(etRemark.getText().toString()));
                    jsonparams.put("feedBacks",feedBackList);
                }
                return new Gson().toJson(jsonparams);
            }
            @Override
            public Type getParseType(){
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }
            @Override
            public Map<String, String> getParams() {
                return null;
            }
            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    // Only an explicit true result counts as saved: listeners are told through
                    // EventBus and the screen closes. A false or null result leaves the screen
                    // open without a message.
                    if (data.result!=null && data.result){
                        ToastHelper.ToastLg("录入成功", QFCustomerAddLeadV5Activity.this);
                        EventBus.getDefault().post(new EventMessage.AddLeadHouse());
                        finish();
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * Builds one request entry per row in llLeadHouse, in display order, reading each row's tag
     * and radio buttons.
     */
    private ArrayList<CommonModelWrapper.LeadHouseV5> generateHouses() {
        ArrayList<CommonModelWrapper.LeadHouseV5> leadHouseV5List=new ArrayList<CommonModelWrapper.LeadHouseV5>();
        int childCount = llLeadHouse.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CommonModelWrapper.LeadHouseV5 leadHouseV5=new CommonModelWrapper.LeadHouseV5();
            ArrayList<CommonModelWrapper.LeadAccompany> orgPersonList=new ArrayList<CommonModelWrapper.LeadAccompany>();
            View view = llLeadHouse.getChildAt(i);
            AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();
            HouseListItemDto houseListItemDto=addLeadHouseBean.houseListItemDto;
            //陪同人
            if (!ArrayUtils.isEmpty(addLeadHouseBean.selectPeopleList)) {
                for (OrgPersonBean orgPersonBean : addLeadHouseBean.selectPeopleList) {
                    orgPersonList.add(new CommonModelWrapper.LeadAccompany(orgPersonBean.personId));
                }
                leadHouseV5.accompanies=orgPersonList;
            }

            leadHouseV5.dataType="LEAD";

            //带看房源
            RadioButton rbThis = (RadioButton) view.findViewById(R.id.rb_this);
            RadioButton rbSame = (RadioButton) view.findViewById(R.id.rb_same);
            RadioButton rbOpposite = (RadioButton) view.findViewById(R.id.rb_opposite);

            if (rbThis.isChecked()) {
                leadHouseV5.layoutType="THIS";
            } else if (rbSame.isChecked()) {
               leadHouseV5.layoutType="SAME";
            } else if (rbOpposite.isChecked()) {
                leadHouseV5.layoutType="OPPOSITE";
            }

            //客源反馈
            RadioButton rbMind = (RadioButton) view.findViewById(R.id.rb_mind);
            RadioButton rbThinkAbout = (RadioButton) view.findViewById(R.id.rb_think_about);
            RadioButton rbUnsatisfied = (RadioButton) view.findViewById(R.id.rb_unsatisfied);
            if (rbMind.isChecked()) {
                leadHouseV5.feedbackType="MIND";
            } else if (rbThinkAbout.isChecked()) {
                leadHouseV5.feedbackType="THINK_ABOUT";
            } else if (rbUnsatisfied.isChecked()) {
                leadHouseV5.feedbackType="UNSATISFIED";
            }

            // House identity and prices come from the HouseListItemDto stored on the row, so they
            // reflect what setData or the house picker supplied.
            leadHouseV5.houseId=houseListItemDto.id;
            leadHouseV5.houseState=houseListItemDto.houseStatus;
            leadHouseV5.houseType="USED";
            leadHouseV5.roomId=houseListItemDto.roomId;
            leadHouseV5.publishId=houseListItemDto.publishId;
            leadHouseV5.salePrice=houseListItemDto.salePrice;
            leadHouseV5.rentPrice=houseListItemDto.rentPrice;
            leadHouseV5.sellId=houseListItemDto.sellId;
            leadHouseV5List.add(leadHouseV5);
        }
        return leadHouseV5List;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode==RESULT_OK){
            if (requestCode==REQUEST_SELECT_CUSTOMER){//选择客户信息
                // The selected contact changes the displayed label and the contactPrivateId sent on
                // save; customerId stays the one from the intent, as the picker lists its contacts.
                mSelectPeople= (ContactPrivateDialDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                contactPrivateId=mSelectPeople.id;
                tvLeadCustomer.setText(mSelectPeople.name+"("+mSelectPeople.phone+")");
            }else if (requestCode==REQUEST_SELECT_HOUSE){//选择看房物业
                // The house picker returns the full new selection, not only the additions.
                ArrayList<HouseListItemDto> newSelectHouseList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                setHouseData(newSelectHouseList);
            }else if (requestCode==REQUEST_SELECT_ACCOMPANY_PERSON){//选择陪看人
                ArrayList<OrgPersonBean> selectPeopleList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                // The row index is sent to the companion picker and comes back here, so the result
                // lands on the row that opened it; a missing index falls back to the first row.
                int index=data.getIntExtra(ExtraConstant.INT_KEY,0);
                setAccompanyPersonData(selectPeopleList,index);
            }
        }
    }

    /**
     * Merges the picker's new full selection into the current one and keeps the rows in step. For
     * example, with the old selection {A, B} and the new one {B, C}, A's row is removed, a row for
     * C is appended, B's row keeps its choices and the list ends as {B, C}.
     */
    private void setHouseData(ArrayList<HouseListItemDto> newSelectHouseList) {
        if (!ArrayUtils.isEmpty(mSelectHouseList)){
            ArrayList<HouseListItemDto> deleteSelectHouseList=new  ArrayList<HouseListItemDto>();
            deleteSelectHouseList.addAll(mSelectHouseList);
            // Both difference lists rely on HouseListItemDto equality through removeAll.
            deleteSelectHouseList.removeAll(newSelectHouseList);

            ArrayList<HouseListItemDto> addSelectHouseList=new  ArrayList<HouseListItemDto>();
            addSelectHouseList.addAll(newSelectHouseList);
            addSelectHouseList.removeAll(mSelectHouseList);
            if (!ArrayUtils.isEmpty(addSelectHouseList)){
                // Added before the delete pass; rows for the additions are inflated after it.
                mSelectHouseList.addAll(addSelectHouseList);
            }
            if (!ArrayUtils.isEmpty(deleteSelectHouseList) && llLeadHouse.getChildCount()>0){
                for (HouseListItemDto houseListItemDto : deleteSelectHouseList) {
                    // Walks backwards so removing a row does not shift the indexes still to be
                    // visited; rows are matched to deleted houses by id.
                    for (int i = llLeadHouse.getChildCount()-1; i >=0; i--) {
                       View view = llLeadHouse.getChildAt(i);
                        AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();
                        HouseListItemDto listItemDto=addLeadHouseBean.houseListItemDto;
                        if (TextUtils.equals(listItemDto.id, houseListItemDto.id)){
                            llLeadHouse.removeViewAt(i);
                            mSelectHouseList.remove( listItemDto);
                        }
                    }
                }
            }

            for (HouseListItemDto houseListItemDto : addSelectHouseList) {
                addHouseView( houseListItemDto);
            }
        }else {
            for (HouseListItemDto houseListItemDto : newSelectHouseList) {
                addHouseView(houseListItemDto);
            }
            mSelectHouseList.addAll(newSelectHouseList);
        }
        // The count label is refreshed whatever branch ran.
        if (!ArrayUtils.isEmpty(mSelectHouseList)){
            tvHouseCount.setText("带看物业: "+mSelectHouseList.size()+"套");
        }else {
            tvHouseCount.setText("带看物业");
        }
    }

    /**
     * Inflates one house row, fills its image, title, layout text and price, wires its delete,
     * companion and radio listeners, and tags it with a fresh AddLeadHouseBean before appending it
     * to llLeadHouse.
     */
    private void addHouseView(HouseListItemDto bean) {
        final View view = View.inflate(this,
                R.layout.customer_item_lead_house_v5, null);

        ImageView ivHouse = (ImageView) view.findViewById(R.id.iv_house);
        TextView tvHouse = (TextView) view.findViewById(R.id.tv_house);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tvFormat = (TextView) view.findViewById(R.id.tv_format);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        LinearLayout llAccompanyPerson = (LinearLayout) view.findViewById(R.id.ll_accompany_person);
        RadioGroup rgLeadHouse= (RadioGroup) view.findViewById(R.id.rg_lead_house);
        RadioGroup rgLeadFeedback= (RadioGroup) view.findViewById(R.id.rg_lead_feedback);

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHouse, bean.coverUrl)
                .placeholder(R.drawable.res_house_list_default)
                .error(R.drawable.res_house_list_error)
                .build());

        tvHouse.setText(bean.gardenName);
        tvFormat.setText(generateHouseFormat(bean));

        // Buying intention shows the sale price in 万 with the unit price; any other intention
        // shows the monthly rent.
        if (TextUtils.equals("BUY",intention.id)){
            tvUnit.setVisibility(View.VISIBLE);
            tvPrice.setText(MathUtils.getPrettyNumber((TextUtils.isEmpty(bean.salePrice)?"0":bean.salePrice)+"")+"万");
            tvUnit.setText(bean.saleUnitPrice+"元/㎡");
        }else {//租
            tvUnit.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.rentPrice)){
                DecimalFormat format = new DecimalFormat("#");
                // Rent is rounded to a whole number before display, for example "3500.6" gives
                // "3501元/月"; the "#" pattern adds no grouping separators.
                tvPrice.setText(format.format(Math.round(Double.parseDouble(bean.rentPrice)))+"元/月");
            }else {
                tvPrice.setText("0元/月");
            }
        }

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon's tag holds the house id, set at the end of this method once the
                // row is built.
                String id= (String) v.getTag();
                for (HouseListItemDto houseListItemDto : mSelectHouseList) {
                    if (TextUtils.equals(id, houseListItemDto.id)){
                        mSelectHouseList.remove(houseListItemDto);
                        break;
                    }
                }
                // Climbs four parents from the icon to reach the row root that was added to
                // llLeadHouse, so this depends on the item layout's nesting depth.
                llLeadHouse.removeView((View) v.getParent().getParent().getParent().getParent());
                if (!ArrayUtils.isEmpty(mSelectHouseList)){
                    tvHouseCount.setText("带看物业: "+mSelectHouseList.size()+"套");
                }else {
                    tvHouseCount.setText("带看物业");
                }
            }
        });
        llAccompanyPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time; it is attached further down, after the listeners
                // are registered.
                AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();

                // The row's position is found two parents up from the companion area, which again
                // follows the item layout's nesting; it is passed on so the result can find this
                // row.
                int index=llLeadHouse.indexOfChild((View) v.getParent().getParent());
                Map<String, Serializable> parameters = new HashMap<>();
                // The current companions are sent so the picker can show them already selected.
                parameters.put(ExtraConstant.OBJECT_KEY, addLeadHouseBean.selectPeopleList);
                parameters.put(ExtraConstant.INT_KEY,index);
                SystemUtil.gotoActivityForResult(QFCustomerAddLeadV5Activity.this, QFCustomerSelectAccompanyActivity.class, false, parameters, REQUEST_SELECT_ACCOMPANY_PERSON);
            }
        });
        rgLeadHouse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();

                // Keeps the row tag in step with the checked button so that check() can see
                // whether a choice was made.
                if (checkedId==R.id.rb_this){
                    addLeadHouseBean.layoutType="THIS";
                }else if (checkedId==R.id.rb_same){
                    addLeadHouseBean.layoutType="SAME";
                }else if (checkedId==R.id.rb_opposite){
                    addLeadHouseBean.layoutType="OPPOSITE";
                }

            }
        });
        rgLeadFeedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();

                if (checkedId==R.id.rb_mind){
                    addLeadHouseBean.feedbackType="MIND";
                }else if (checkedId==R.id.rb_think_about){
                    addLeadHouseBean.feedbackType="THINK_ABOUT";
                }else if (checkedId==R.id.rb_unsatisfied){
                    addLeadHouseBean.feedbackType="UNSATISFIED";
                }
            }
        });

        AddLeadHouseBean addLeadHouseBean=new AddLeadHouseBean();
        addLeadHouseBean.houseListItemDto=bean;
        // The tag carries this row's house and later its companions; check, generateHouses,
        // setHouseData and setAccompanyPersonData all read it from the view.
        view.setTag(addLeadHouseBean);
        llLeadHouse.addView(view);
        ivDelete.setTag(bean.id);
    }

    /**
     * 房源格式信息
     *
     * @param bean
     * @return
     */
    public String generateHouseFormat(HouseListItemDto bean) {
        // Joins building name, room number, the counts of bedrooms, living rooms, kitchens and
        // bathrooms, and the area. Empty text parts are skipped, but the counts always appear; for
        // example 3, 2, 1 and 2 give "3*2*1*2 ".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.buildingName)){
            stringBuilder.append( bean.buildingName+" ");
        }
        if (!TextUtils.isEmpty(bean.roomNum)){
            stringBuilder.append( bean.roomNum+" ");
        }
        // The leading unary plus makes the first operand the int bedRoom, so the whole expression
        // is string concatenation from "*" onward.
        stringBuilder.append(+bean.bedRoom+"*"+bean.livingRoom+"*"+bean.kitchen+"*"+bean.bathRoom+" ");
        if (!TextUtils.isEmpty(bean.buildArea)){
            stringBuilder.append(bean.buildArea+"㎡");
        }
        return stringBuilder.toString();
    }

    /**
     * Shows the chosen companions' alias names joined by commas, for example three people become
     * "a,b,c". An empty or null list clears the label.
     */
    private void setAccompanyPersonData(ArrayList<OrgPersonBean> selectPeopleList, int index) {
        StringBuilder sb=new StringBuilder();
        if (!ArrayUtils.isEmpty(selectPeopleList)){
            for (int i = 0; i < selectPeopleList.size(); i++) {
                if (i==0){
                    sb.append(selectPeopleList.get(i).aliasName);
                }else {
                    sb.append(","+selectPeopleList.get(i).aliasName);
                }
            }
        }
        // index comes from the companion picker's result and must still point at the same row.
        View view = llLeadHouse.getChildAt(index);
        ((TextView)view.findViewById(R.id.tv_accompany_person)).setText(sb.toString());
        AddLeadHouseBean addLeadHouseBean= (AddLeadHouseBean) view.getTag();
        // Stored on the tag so that generateHouses sends these people and the next picker opening
        // starts from them.
        addLeadHouseBean.selectPeopleList=selectPeopleList;

    }
}
