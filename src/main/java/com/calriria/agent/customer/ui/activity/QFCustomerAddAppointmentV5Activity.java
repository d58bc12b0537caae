/*
 * Screen for creating or editing a property-viewing appointment for one customer. It runs in one
 * of three modes chosen by an intent extra: ONLINE completes an online request, ADD creates a
 * direct one, and MODIFY edits an existing one. onCreate reads the mode's bean into shared fields
 * and fills the form from it. The customer row, the three-wheel time picker and the house picker
 * then update those fields, and the house picker's result replaces the whole house list. Save runs
 * check() and then posts a JSON body built from the same fields to the mode's endpoint; on success
 * it fires an EventBus event and finishes.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.AppointmentDetailBean;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelThreePickerDialogFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerValtavanAppointmentModel;
import com.calriria.agent.customer.bean.DirectReservationBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.AppointmentTypeEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/***
 * @description: 添加预约界面(新增客户)(离线预约)(修改)(新)
 */
@Route(path = "/customer/appointment_lead_v5")
public class QFCustomerAddAppointmentV5Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLeadCustomer;
    private TextView tvLeadCustomer;
    private LinearLayout llAppointmentTime;
    private TextView tvAppointmentTime;
    private TextView tvAttention;
    private RelativeLayout rlLeadState;
    private RelativeLayout rlAttention;
    private TextView TVLeadState;
    /**
     * Header label above the house rows; it shows the plain caption when the list is empty and the
     * caption plus the count otherwise, and is kept in step by setHouseView and the delete
     * listener.
     */
    private TextView tvHouseCount;
    private EditText etAddress;
    private ImageView ivLeadCustomerArrow;
    /**
     * Container whose children are rebuilt from mSelectHouseList on every setHouseView call, one
     * inflated row per house.
     */
    private LinearLayout llLeadHouse;
    private BLTextView tvSave;
    private ImageView ivAddHouse;
    /**
     * 预约类型
     */
    AppointmentTypeEnum appointmentType;
    /**
     * 当前接待客户
     */
    ContactPrivateDialDto mSelectPeople;
    /**
     * 选中的客户类型
     */
    CommonModelWrapper.CommonModel intention;
    /**
     * 带看房源
     */
    ArrayList<HouseListItemDto> mSelectHouseList = new ArrayList<>();
    /**
     * 预约实体类
     */
    AppointmentDetailBean appointmentBean;
    /**
     * 从客户过来的实体类
     */
    CustomerValtavanAppointmentModel valtavanAppointmentModel;
    /**
     * 修改预约的实体类
     */
    DirectReservationBean reservationBean;
    /**
     * private id
     */
    String privateId;
    /**
     * The call order matters: the content view must exist before getInitData looks up the title in
     * MODIFY mode, and initView must bind the views before getCustomerConfig and setData write to
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_add_appointment_v5);
        getInitData();
        initView();
        getCustomerConfig();
        setData();
    }

    /**
     * 获取初始化数据
     */
    private void getInitData() {
        // OBJECT_KEY picks the mode. OBJECT_KEY2 carries a different bean type per mode:
        // AppointmentDetailBean for ONLINE, CustomerValtavanAppointmentModel for ADD,
        // DirectReservationBean for MODIFY.
        appointmentType = (AppointmentTypeEnum) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // The selected customer intention; setHouseView compares its id with "BUY" to choose sale
        // or rent pricing, and every save sends it as leadIntention, so callers are expected to
        // supply it.
        intention = (CommonModelWrapper.CommonModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        if (appointmentType == AppointmentTypeEnum.ONLINE) {
            appointmentBean = (AppointmentDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
            if(appointmentBean != null){
                privateId = appointmentBean.privateId;
                setSelectPeople(appointmentBean.name, appointmentBean.mobile, appointmentBean.privateContactId);
            }
        } else if (appointmentType == AppointmentTypeEnum.ADD) {
            valtavanAppointmentModel = (CustomerValtavanAppointmentModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
            if(valtavanAppointmentModel != null){
                privateId = valtavanAppointmentModel.privateId;
                setSelectPeople(valtavanAppointmentModel.name, valtavanAppointmentModel.mobile, valtavanAppointmentModel.privateContactId);
            }
        } else if (appointmentType == AppointmentTypeEnum.MODIFY) {
            ((TextView)findViewById(R.id.tvTopTitle)).setText("修改预约");
            reservationBean = (DirectReservationBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
            if(reservationBean != null){
                privateId = reservationBean.privateId;
                setSelectPeople(reservationBean.contactName, reservationBean.contactPhone, reservationBean.privateContactId);
            }
        }
    }

    /**
     * Builds the contact only while mSelectPeople is still null, so only the first call has any
     * effect; empty name, mobile or id values leave those fields unset rather than writing empty
     * strings.
     */
    private void setSelectPeople(String name, String mobile, String privateContactId){
        if (mSelectPeople == null) {
            mSelectPeople = new ContactPrivateDialDto();
            if (!TextUtils.isEmpty(name)) {
                mSelectPeople.name = name;
            }
            if (!TextUtils.isEmpty(mobile)) {
                mSelectPeople.phone = mobile;
            }
            if (!TextUtils.isEmpty(privateContactId)) {
                mSelectPeople.id = privateContactId;
            }
        }
    }

    /**
     * Binds the form views and routes four click targets to onClick; in MODIFY mode setData later
     * detaches the customer row's listener.
     */
    private void initView() {
        llLeadCustomer = findViewById(R.id.ll_lead_customer);
        tvLeadCustomer = findViewById(R.id.tv_lead_customer);
        llAppointmentTime = findViewById(R.id.ll_appointment_time);
        tvAppointmentTime = findViewById(R.id.tv_appointment_time);
        rlAttention = findViewById(R.id.rl_attention);
        tvAttention = findViewById(R.id.tv_attention);
        rlLeadState = findViewById(R.id.rl_lead_state);
        TVLeadState = findViewById(R.id.tv_lead_state);
        tvHouseCount = findViewById(R.id.tv_house_count);
        tvMessageRemind = findViewById(R.id.tv_message_remind);
        etAddress = findViewById(R.id.et_address);
        ivLeadCustomerArrow = findViewById(R.id.iv_lead_customer_arrow);
        ivAddHouse = findViewById(R.id.iv_add_house);
        llLeadHouse = findViewById(R.id.ll_lead_house);
        tvSave = findViewById(R.id.tv_save);

        llLeadCustomer.setOnClickListener(this);
        llAppointmentTime.setOnClickListener(this);
        ivAddHouse.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * 获取config
     * 查看是否需要提示消息
     */
    private void getCustomerConfig() {
        // Asynchronously fetches the customer configuration for all modules, only to decide
        // whether the message-reminder hint is visible.
        QFBaseOkhttpRequest<CommonModelWrapper.CustomerConfig> request = new QFBaseOkhttpRequest<CommonModelWrapper.CustomerConfig>(this, UrlConstant.GET_CUSTOMER_CONFIG) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();
                jsonparams.put("allModule", true);
                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType() {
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
                // On failure or a null result the hint keeps whatever visibility the layout gave
                // it.
                if (data.isSucceed() && data.result != null) {
                    if (data.result.onlineReserveUserSms) {
                        tvMessageRemind.setVisibility(View.VISIBLE);
                    } else {
                        tvMessageRemind.setVisibility(View.GONE);
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * 设置初始化数据
     */
    private void setData() {
        // Fills the form from the mode's bean: the customer label always, the single house in
        // ONLINE mode, and the time, address and houses in MODIFY mode; ADD mode fills only the
        // customer.
        if (appointmentType == AppointmentTypeEnum.ONLINE) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("预约带看");
            if (appointmentBean != null) {
                tvLeadCustomer.setText(new StringBuilder().append(TextUtils.isEmpty(appointmentBean.name) ? "" : appointmentBean.name)
                        .append(TextUtils.isEmpty(appointmentBean.mobile) ? "" : (" (" + TelephoneUtil.generateAsteriskPhone(appointmentBean.mobile) + ")")).toString());
            }
            if (appointmentBean != null && appointmentBean.house != null) {
                // Maps the online appointment's house onto the list item type the house rows and
                // generateHouses read; editId keeps the record id and id keeps the house id.
                HouseListItemDto houseListItemDto = new HouseListItemDto();
                houseListItemDto.buildArea = appointmentBean.house.area;
                houseListItemDto.buildingName = appointmentBean.house.buildingName;
                houseListItemDto.direction = appointmentBean.house.direction != null ? appointmentBean.house.direction.name : "";
                houseListItemDto.gardenName = appointmentBean.house.gardenName;
                houseListItemDto.editId = appointmentBean.house.id;
                houseListItemDto.id = appointmentBean.house.houseId;
                houseListItemDto.houseStatus = appointmentBean.house.houseState != null ? appointmentBean.house.houseState.id : "";
                houseListItemDto.coverUrl = appointmentBean.house.homeUrl;
                houseListItemDto.propertyType = appointmentBean.house.propertyType;
                // For SALE and RENT_SALE a negative price is clamped, so -1 becomes "0", and
                // rentPrice stays unset; for other states the same price fills both salePrice and
                // rentPrice.
                if (TextUtils.equals("RENT_SALE", houseListItemDto.houseStatus) || TextUtils.equals("SALE", houseListItemDto.houseStatus)) {
                    houseListItemDto.salePrice = (appointmentBean.house.price > 0 ? appointmentBean.house.price : 0) + "";
                    houseListItemDto.saleUnitPrice = appointmentBean.house.unitPrice;
                } else {
                    houseListItemDto.salePrice = appointmentBean.house.price + "";
                    houseListItemDto.rentPrice = appointmentBean.house.price + "";
                }
                houseListItemDto.roomId = appointmentBean.house.roomId;
                houseListItemDto.roomNum = appointmentBean.house.roomNumber;
                houseListItemDto.bedRoom = appointmentBean.house.bedRoom;
                houseListItemDto.livingRoom = appointmentBean.house.livingRoom;
                houseListItemDto.kitchen = appointmentBean.house.kitchen;
                houseListItemDto.bathRoom = appointmentBean.house.bathRoom;
                houseListItemDto.publishId = appointmentBean.house.publishId;
                houseListItemDto.sellId = appointmentBean.house.sellId;

                if (mSelectHouseList == null) {
                    mSelectHouseList = new ArrayList<>();
                }
                mSelectHouseList.add(houseListItemDto);

                setHouseView();
            }

        } else if (appointmentType == AppointmentTypeEnum.ADD) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("预约带看");
            if (valtavanAppointmentModel != null) {
                tvLeadCustomer.setText(new StringBuilder().append(TextUtils.isEmpty(valtavanAppointmentModel.name) ? "" : valtavanAppointmentModel.name)
                        .append(TextUtils.isEmpty(valtavanAppointmentModel.mobile) ? "" : (" (" + TelephoneUtil.generateAsteriskPhone(valtavanAppointmentModel.mobile) + ")")).toString());
            }
        } else if (appointmentType == AppointmentTypeEnum.MODIFY) {
            // In MODIFY mode the customer cannot be changed: the arrow is hidden and the row stops
            // responding, so editDirectReservation can send the reservation's own contact id.
            ivLeadCustomerArrow.setVisibility(View.GONE);
            llLeadCustomer.setOnClickListener(null);
            if (reservationBean != null) {
                tvLeadCustomer.setText(new StringBuilder().append(TextUtils.isEmpty(reservationBean.contactName) ? "" : reservationBean.contactName)
                        .append(TextUtils.isEmpty(reservationBean.contactPhone) ? "" : (" (" + TelephoneUtil.generateAsteriskPhone(reservationBean.contactPhone) + ")")).toString());
                if (!TextUtils.isEmpty(reservationBean.directTime)) {
                    // directTime is read as epoch milliseconds; a non-numeric value throws from
                    // Long.parseLong here, outside the try block below.
                    String date = DateTimeUtils.covertLong2Date(Long.parseLong(reservationBean.directTime), "yyyy年MM月dd日 HH:mm");
                    try {
                        String week = DateTimeUtils.dayForWeek(DateTimeUtils.toDateAndTime((Long.parseLong(reservationBean.directTime)), "yyyy-MM-dd"));
                        // Rebuilds the three picker parts so the label has the same layout the
                        // picker writes (date, weekday in parentheses, space, hour, minute) and
                        // the picker can open on the saved values.
                        mSelectDate = date.split(" ")[0] + "(" + week + ") ";
                        mSelectHour = date.split(" ")[1].split(":")[0] + "时";
                        mSelectMinute = date.split(" ")[1].split(":")[1] + "分";
                        tvAppointmentTime.setText(mSelectDate + mSelectHour + mSelectMinute);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                etAddress.setText(reservationBean.meetAddress);
                if (!ArrayUtils.isEmpty(reservationBean.houses)) {
                    for (DirectReservationBean.HousesBean house : reservationBean.houses) {
                        // Only houses whose type id is "USED" are carried into the list; houses of
                        // any other type are dropped from the form and from the next save.
                        if (house.houseType != null && TextUtils.equals("USED", house.houseType.id)) {
                            HouseListItemDto houseListItemDto = new HouseListItemDto();
                            houseListItemDto.buildArea = house.area;
                            houseListItemDto.buildingName = house.buildingName;
                            houseListItemDto.decoration = house.decoration != null ? house.decoration.name : "";
                            houseListItemDto.direction = house.direction != null ? house.direction.name : "";
                            houseListItemDto.gardenName = house.gardenName;
                            houseListItemDto.editId = house.id;
                            houseListItemDto.id = house.houseId;
                            houseListItemDto.houseStatus = house.houseState != null ? house.houseState.id : "";
                            houseListItemDto.coverUrl = house.homeUrl;
                            houseListItemDto.propertyType = house.propertyType;
                            if (TextUtils.equals("RENT_SALE", houseListItemDto.houseStatus) || TextUtils.equals("SALE", houseListItemDto.houseStatus)) {
                                houseListItemDto.salePrice = (house.price > 0 ? house.price : 0) + "";
                                houseListItemDto.saleUnitPrice = house.unitPrice;
                            } else {
                                houseListItemDto.salePrice = house.price + "";
                                houseListItemDto.rentPrice = house.price + "";
                            }
                            houseListItemDto.roomId = house.roomId;
                            houseListItemDto.roomNum = house.roomNumber;
                            houseListItemDto.roomPattern = house.roomPattern;
                            houseListItemDto.publishId = house.publishId;
                            houseListItemDto.sellId = house.sellId;
                            if (mSelectHouseList == null) {
                                mSelectHouseList = new ArrayList<>();
                            }
                            mSelectHouseList.add(houseListItemDto);
                        }
                    }
                    setHouseView();
                }
            }
        }
    }

    /**
     * 设置房源视图
     */
    private void setHouseView() {
        // Clearing the container first makes repeated calls idempotent, so the result of the house
        // picker can simply replace the list and call this again.
        llLeadHouse.removeAllViews();
        if (mSelectHouseList == null || mSelectHouseList.isEmpty()) {
            tvHouseCount.setText("带看物业");
        } else {
            tvHouseCount.setText("带看物业: " + mSelectHouseList.size() + "套");
            for (HouseListItemDto bean : mSelectHouseList) {
                View view = View.inflate(this, R.layout.res_item_add_appointment_v5, null);
                ImageView ivHouse = view.findViewById(R.id.iv_house);
                TextView tvHouse = view.findViewById(R.id.tv_house);
                ImageView ivDelete = view.findViewById(R.id.iv_delete);
                TextView tvFormat = view.findViewById(R.id.tv_format);
                TextView tvPrice = view.findViewById(R.id.tv_price);
                TextView tvUnit = view.findViewById(R.id.tv_unit);
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHouse, bean.coverUrl)
                        .placeholder(R.drawable.res_house_list_default)
                        .error(R.drawable.res_house_list_error)
                        .build());
                tvHouse.setText(bean.gardenName);
                tvFormat.setText(generateHouseFormat(bean));
                // With a BUY intention the row shows the sale price in 万 plus the unit price;
                // otherwise it shows a monthly rent, so sale-state houses mapped without rentPrice
                // show "0元/月".
                if (TextUtils.equals("BUY", intention.id)) {
                    tvUnit.setVisibility(View.VISIBLE);
                    tvPrice.setText(MathUtils.getPrettyNumber(bean.salePrice) + "万");
                    tvUnit.setText(bean.saleUnitPrice + "元/㎡");
                } else {
                    tvUnit.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.rentPrice)) {
                        DecimalFormat decimalFormat = new DecimalFormat("#");
                        // The rent is rounded to a whole number, e.g. "2499.6" rounds to 2500 and
                        // shows as "2500元/月".
                        long priceL = Math.round(Double.parseDouble(bean.rentPrice));
                        tvPrice.setText(decimalFormat.format(priceL) + "元/月");//四舍五入取整
                    } else {
                        tvPrice.setText("0元/月");
                    }
                }

                // Removes the first list entry whose id equals the tag, then removes the row and
                // refreshes the count label without rebuilding the other rows.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = (String) v.getTag();
                        for (HouseListItemDto houseListItemDto : mSelectHouseList) {
                            if (TextUtils.equals(id, houseListItemDto.id)) {
                                mSelectHouseList.remove(houseListItemDto);
                                break;
                            }
                        }
                        // The row root is reached by climbing four parents from the delete icon,
                        // which ties this line to the nesting depth of the row layout.
                        llLeadHouse.removeView((View) v.getParent().getParent().getParent().getParent());
                        if (!ArrayUtils.isEmpty(mSelectHouseList)) {
                            tvHouseCount.setText("带看物业: " + mSelectHouseList.size() + "套");
                        } else {
                            tvHouseCount.setText("带看物业");
                        }

                    }
                });

                llLeadHouse.addView(view);
                // The tag is read only when the icon is clicked, so setting it after addView still
                // works; it carries the house id that the listener matches.
                ivDelete.setTag(bean.id);
            }
        }
    }

    /**
     * Joins the non-empty building name and room number with the four room counts and the area,
     * e.g. "A", "101", 3, 2, 1, 2 and "89" give "A 101 3*2*1*2 89㎡".
     */
    public String generateHouseFormat(HouseListItemDto bean) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.buildingName)) {
            stringBuilder.append(bean.buildingName + " ");
        }
        if (!TextUtils.isEmpty(bean.roomNum)) {
            stringBuilder.append(bean.roomNum + " ");
        }
        stringBuilder.append(bean.bedRoom + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom + " ");
        if (!TextUtils.isEmpty(bean.buildArea)) {
            stringBuilder.append(bean.buildArea + "㎡");
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // Hands the current privateId and contact to the customer picker; its result comes back in
        // onActivityResult under REQUEST_SELECT_CUSTOMER.
        if (v.getId() == R.id.ll_lead_customer) {
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, privateId);
            parameters.put(ExtraConstant.OBJECT_KEY, mSelectPeople);
            SystemUtil.gotoActivityForResult(this, QFCustomerSelectCustomerActivity.class, false, parameters, REQUEST_SELECT_CUSTOMER);
        }
        // 预约时间
        else if (v.getId() == R.id.ll_appointment_time) {
            // The three lists are cleared and refilled on every open, so the date wheel always
            // starts from the current day.
            dateList.clear();
            hourList.clear();
            minuteList.clear();
            //日期获取最近一个星期.
            Map<String, String> dayMap = getDayMap();
            Iterator<String> iterator = dayMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                dateList.add(key);
            }
            // getDayMap returns a HashMap with no order; the keys are zero-padded year-month-day
            // strings, so sorting them as text puts the seven days in calendar order.
            Collections.sort(dateList);

            //小时8~22
            for (int i = 8; i <= 22; i++) {
                // Fifteen hour entries from 08时 to 22时; zero-padding keeps each hour two digits
                // wide, which the fixed offsets used at save time depend on.
                if (i < 10) {
                    hourList.add("0" + i + "时");
                } else {
                    hourList.add(i + "时");
                }
            }
            //分钟0-55
            for (int i = 0; i < 60; i += 5) {
                // Twelve minute entries from 00分 to 55分 in steps of five, also padded to two
                // digits.
                if (i < 10) {
                    minuteList.add("0" + i + "分");
                } else {
                    minuteList.add(i + "分");
                }
            }

            // Passes the previous choice so the picker can preselect it; the chosen values come
            // back through the listener set in showDateWheelPickerAndGetData.
            showDateWheelPickerAndGetData(dateList, hourList, minuteList, mSelectDate, mSelectHour, mSelectMinute, tvAppointmentTime);
        }
        // 带看物业
        else if (v.getId() == R.id.iv_add_house) {
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.OBJECT_KEY, intention);
            parameters.put(ExtraConstant.OBJECT_KEY1, mSelectHouseList);
            // The house picker receives ten minus the number already chosen, e.g. 3 houses listed
            // gives 7.
            parameters.put(ExtraConstant.INT_KEY, 10 - mSelectHouseList.size());
            SystemUtil.gotoActivityForResult(this, QFCustomerSelectHouseV5Activity.class, false, parameters, REQUEST_SELECT_HOUSE);
        }
        // 保存
        else if (v.getId() == R.id.tv_save) {
            // check() must pass before any request is built, because the three payload builders
            // cut the time label at fixed positions and need a non-empty house list.
            if (check()) {
                if (appointmentType == AppointmentTypeEnum.ONLINE) {
                    completeOnlineReservation();
                } else if (appointmentType == AppointmentTypeEnum.ADD) {
                    addDirectReservation();
                } else if (appointmentType == AppointmentTypeEnum.MODIFY) {
                    editDirectReservation();
                }
            }
        }
    }

    /**
     * 添加数据校验
     */
    private boolean check() {
        // The checks run in form order, and only the first failure is shown as a toast.
        if (TextUtils.isEmpty(tvLeadCustomer.getText().toString())) {
            ToastHelper.ToastLg("请输入客户姓名", this);
            return false;
        }
        if (TextUtils.isEmpty(tvAppointmentTime.getText().toString())) {
            ToastHelper.ToastLg("请选择预约时间", this);
            return false;
        }
        if (ArrayUtils.isEmpty(mSelectHouseList)) {
            ToastHelper.ToastLg("请选择带看物业", this);
            return false;
        }
        if (TextUtils.isEmpty(etAddress.getText().toString())) {
            ToastHelper.ToastLg("请输入见面地点", this);
            return false;
        }
        return true;
    }

    /**
     * 完成网络预约
     */
    private void completeOnlineReservation() {
        // Completes an online appointment using the id and version from the ONLINE bean together
        // with the edited time, address and houses.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.COMPLETE_ONLINE_RESERVATION) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();
                jsonparams.put("ownerId", ServiceComponentUtil.getLoginUserId());
                // The contact id comes from mSelectPeople, so a customer picked on this screen
                // overrides the one from the online request.
                jsonparams.put("privateContactId", mSelectPeople.id);
                jsonparams.put("privateId", appointmentBean.privateId);
                jsonparams.put("id", appointmentBean.id);
                jsonparams.put("leadIntention", intention.id);
                jsonparams.put("version", appointmentBean.version);
                String date = tvAppointmentTime.getText().toString();
                // The picker label has the form yyyy年MM月dd日(EEEE) HH时mm分, where the Locale.CHINA
                // weekday is three characters. substring(0, 10) keeps yyyy年MM月dd and drops 日;
                // substring(16) skips "(EEEE)" and keeps " HH时mm分". The replacements then give
                // yyyy-MM-dd HH:mm, e.g. hour 09 and minute 05 end as "09:05".
                jsonparams.put("directTime", (date.substring(0, 10) + date.substring(16)).replace("年", "-").replace("月", "-")
                        .replace("日", "").replace("时", ":").replace("分", ""));
                jsonparams.put("meetAddress", etAddress.getText().toString());
                jsonparams.put("directHouses", generateHouses());
                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType() {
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
                // A null or false result is treated like a failure: the screen stays open and no
                // event is posted.
                if (data.isSucceed() && data.result != null && data.result) {
                    ToastHelper.ToastLg("录入成功", QFCustomerAddAppointmentV5Activity.this);
                    EventBus.getDefault().post(new EventMessage.AddLeadHouse());
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * 生成提交的带看物业列表
     */
    private ArrayList generateHouses() {
        // Converts the displayed houses into the submission shape; an empty or null list yields an
        // empty array rather than null.
        ArrayList<CommonModelWrapper.LeadHouseV5> houseList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(mSelectHouseList)) {
            for (HouseListItemDto houseListItemDto : mSelectHouseList) {
                CommonModelWrapper.LeadHouseV5 leadHouse = new CommonModelWrapper.LeadHouseV5();
                // editId carries the existing link record id, which is empty for houses added
                // through the picker, while id is the house itself.
                leadHouse.id = houseListItemDto.editId;
                leadHouse.houseId = houseListItemDto.id;
                leadHouse.roomId = houseListItemDto.roomId;
                leadHouse.houseState = houseListItemDto.houseStatus;
                // Every house is submitted with type "USED", which matches the only type MODIFY
                // mode loads.
                leadHouse.houseType = "USED";
                leadHouse.publishId = houseListItemDto.publishId;
                leadHouse.sellId = houseListItemDto.sellId;
                houseList.add(leadHouse);
            }
        }
        return houseList;
    }

    /**
     * 添加离线预约
     */
    private void addDirectReservation() {
        // Creates a direct reservation; unlike the online path it sends no appointment id and
        // marks the source as APP_DIRECT.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(QFCustomerAddAppointmentV5Activity.this, UrlConstant.ADD_DIRECT_RESERVATION) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();
                jsonparams.put("ownerId", ServiceComponentUtil.getLoginUserId());
                // Without a customer model the request carries no contact, privateId or version;
                // only the owner, intention, time, address and houses are sent.
                if (valtavanAppointmentModel != null) {
                    jsonparams.put("privateContactId", mSelectPeople.id);
                    jsonparams.put("privateId", valtavanAppointmentModel.privateId);
                    jsonparams.put("version", valtavanAppointmentModel.version);
                }

                jsonparams.put("leadIntention", intention.id);
                jsonparams.put("reservationSource", "APP_DIRECT");
                String date = tvAppointmentTime.getText().toString();
                jsonparams.put("directTime", (date.substring(0, 10) + date.substring(16)).replace("年", "-").replace("月", "-")
                        .replace("日", "").replace("时", ":").replace("分", ""));
                jsonparams.put("meetAddress", etAddress.getText().toString());
                jsonparams.put("directHouses", generateHouses());
                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType() {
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
                if (data.isSucceed() && data.result != null && data.result) {
                    ToastHelper.ToastLg("录入成功", QFCustomerAddAppointmentV5Activity.this);
                    EventBus.getDefault().post(new EventMessage.AddLeadHouse());
                    finish();
                }
            }
        };
        request.execute();
    }

    private void editDirectReservation() {
        // Edits an existing direct reservation using the id and version from the reservation bean;
        // success posts EditAppointmentLead instead of AddLeadHouse.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(QFCustomerAddAppointmentV5Activity.this, UrlConstant.EDIT_DIRECT_RESERVATION) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();
                jsonparams.put("ownerId", ServiceComponentUtil.getLoginUserId());
                // The contact id is taken from the reservation rather than mSelectPeople, which
                // matches MODIFY mode's locked customer row.
                jsonparams.put("privateContactId", reservationBean.privateContactId);
                jsonparams.put("privateId", reservationBean.privateId);
                jsonparams.put("id", reservationBean.id);
                jsonparams.put("leadIntention", intention.id);
                jsonparams.put("reservationSource", "APP_DIRECT");
                jsonparams.put("version", reservationBean.version);
                String date = tvAppointmentTime.getText().toString();
                jsonparams.put("directTime", (date.substring(0, 10) + date.substring(16)).replace("年", "-").replace("月", "-")
                        .replace("日", "").replace("时", ":").replace("分", ""));
                jsonparams.put("meetAddress", etAddress.getText().toString());
                jsonparams.put("directHouses", generateHouses());
                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType() {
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
                if (data.isSucceed() && data.result != null && data.result) {
                    ToastHelper.ToastLg("修改成功", QFCustomerAddAppointmentV5Activity.this);
                    EventBus.getDefault().post(new EventMessage.EditAppointmentLead());
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * 获取日期的hashmap对象
     */
    public Map<String, String> getDayMap() {
        // Both formats use Locale.CHINA, so each key reads like yyyy年MM月dd日(星期X), the layout the
        // save-time substring offsets expect.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE", Locale.CHINA);

        try {
            Calendar calc = Calendar.getInstance();
            Date minDate;
            Map<String, String> dayMap = new HashMap<String, String>();

            // Seven keys, from today (i = 0) to six days ahead (i = 6); the values are unused
            // placeholders.
            for (int i = 0; i < 7; i++) {
                // Resetting to now on each pass makes the offset absolute, so i days are added to
                // today rather than to the previous iteration's date.
                calc.setTime(new Date());
                calc.add(Calendar.DAY_OF_MONTH, i);
                minDate = calc.getTime();
                String week = sdfWeek.format(minDate);
                dayMap.put(sdf.format(minDate) + "(" + week + ")", "0");
            }

            return dayMap;
        } catch (Exception e) {
            e.printStackTrace();
            // A null return here reaches onClick, which iterates the key set directly.
            return null;
        }
    }

    /**
     * Hold the last picked date, hour and minute; onClick passes them back to the picker as the
     * preselection, and MODIFY mode seeds them from the saved time.
     */
    String mSelectDate;
    String mSelectHour;
    String mSelectMinute;
    /**
     * Raw lists reused by every picker open: seven sorted date keys, fifteen hours and twelve
     * minutes.
     */
    ArrayList dateList = new ArrayList<>();
    ArrayList hourList = new ArrayList<>();
    ArrayList minuteList = new ArrayList<>();

    /**
     * 三级联动选择框
     */
    private void showDateWheelPickerAndGetData(ArrayList dateList, ArrayList hourList, ArrayList minuteList, String selectDay, String selectHour, String selectMinute, TextView tvAppointmentTime) {
        // Opens a three-wheel dialog over the given lists; the listener writes the chosen parts
        // back to the fields and the time label.
        WheelThreePickerDialogFragment.newInstance(dateList, hourList, minuteList, selectDay, selectHour, selectMinute)
                .setOnPickerClickLinstner(new WheelThreePickerDialogFragment.OnThreePickerClickListener() {
                    @Override
                    public void OnPickerClick(String data1, String data2, String data3) {
                        mSelectDate = data1;
                        mSelectHour = data2;
                        mSelectMinute = data3;
                        // The single space between the date part and the hour keeps the label at
                        // the width the save code cuts at index 16.
                        tvAppointmentTime.setText(data1 + " " + data2 + data3);
                    }
                })
                .show(getSupportFragmentManager(), "tag");
    }

    private TextView tvMessageRemind;
    /**
     * Distinct request codes let onActivityResult tell the customer picker's result from the house
     * picker's.
     */
    private final int REQUEST_SELECT_CUSTOMER = 100;
    private final int REQUEST_SELECT_HOUSE = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; only RESULT_OK results are applied.
        if (resultCode == RESULT_OK) {
            //  选择接待人
            if (requestCode == REQUEST_SELECT_CUSTOMER) {
                // The returned contact replaces the one passed in at start, and its id is the
                // privateContactId a save sends; privateId still holds the value from the intent.
                mSelectPeople = (ContactPrivateDialDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                tvLeadCustomer.setText(mSelectPeople.name + "(" + TelephoneUtil.generateAsteriskPhone(mSelectPeople.phone) + ")");
            }
            // 选择物业
            else if (requestCode == REQUEST_SELECT_HOUSE) {
                // The returned list replaces the current one as a whole rather than being merged,
                // so the house picker is expected to return every selected house, including those
                // passed in.
                mSelectHouseList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                setHouseView();
            }
        }
    }
}
