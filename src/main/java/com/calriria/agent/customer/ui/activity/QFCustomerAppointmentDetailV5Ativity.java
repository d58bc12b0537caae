/*
 * Shows one appointment's details, loaded by the id passed in the launching intent, and offers
 * call, cancel, modify and complete-lead actions. onCreate binds the views, reads the id and
 * requests the reservation. The response is stored in reservationBean, and setData renders it,
 * with setHouseData adding one row per house. onClick ignores every action until that first
 * response has arrived, because each branch checks reservationBean for null. A successful cancel
 * and both EventBus events re-run getDirectReservation, so the screen redraws from the server
 * rather than patching local state.
 */
package com.calriria.agent.customer.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.DirectReservationBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.AppointmentStatusEnum;
import com.calriria.agent.service.qenum.AppointmentTypeEnum;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * DESC: 带看预约详情
 */
@Route(path = "/customer/appointment_detail_v5")
public class QFCustomerAppointmentDetailV5Ativity extends BaseActivity implements View.OnClickListener {

    /**
     * View references bound once in initView and then written by setData and setHouseData on every
     * load.
     */
    private TextView tvLeadCustomer;
    private LinearLayout llAppointmentTime;
    private TextView tvAppointmentTime;
    private TextView tvAddress;
    private RelativeLayout rlAttention;
    private TextView tvAttention;
    private RelativeLayout rlLeadState;
    private TextView tvLeadState;
    private TextView tvHouseCount;
    private LinearLayout llLeadHouse;
    private LinearLayout llEdit;
    private BLTextView tvCancel;
    private BLTextView tvSave;

    /**
     * Read from the intent in initData and sent as the "id" field of every detail request; it is
     * null if the extra is absent.
     */
    String id;//预约id
    /**
     * Last successful detail response. It is null until the first load and replaced on each
     * reload, and the click handlers and setHouseData read from it.
     */
    DirectReservationBean reservationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_appointment_detail_v5);

        //注册订阅者
        EventBus.getDefault().register(this);

        // initView must run before any response arrives, because setData writes to the fields
        // bound there. initData must run before the request, because getUpJson reads id.
        initView();
        initData();

        getDirectReservation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus keeps a reference to the
        // destroyed activity and still delivers events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The title bar's submit button is relabelled as the modify action here. setData looks it up
     * again by id to show or hide it, and onClick matches it by id.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("预约详情");
        ((TextView) findViewById(R.id.tvSubmit)).setText("修改");
        tvLeadCustomer = (TextView) findViewById(R.id.tv_lead_customer);
        llAppointmentTime = (LinearLayout) findViewById(R.id.ll_appointment_time);
        tvAppointmentTime = (TextView) findViewById(R.id.tv_appointment_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rlAttention = (RelativeLayout) findViewById(R.id.rl_attention);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        rlLeadState = (RelativeLayout) findViewById(R.id.rl_lead_state);
        tvLeadState = (TextView) findViewById(R.id.tv_lead_state);
        tvHouseCount = (TextView) findViewById(R.id.tv_house_count);
        llLeadHouse = (LinearLayout) findViewById(R.id.ll_lead_house);

        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        tvCancel = (BLTextView) findViewById(R.id.tv_cancel);
        tvSave = (BLTextView) findViewById(R.id.tv_save);


        // All four listeners route to onClick, which branches on the clicked view's id.
        tvLeadCustomer.setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    /**
     * 根据id查询预约详情
     */
    private void getDirectReservation() {
        // Sends the JSON body built in getUpJson to the detail endpoint. The same method serves
        // the first load and every reload.
        QFBaseOkhttpRequest<DirectReservationBean> request = new QFBaseOkhttpRequest<DirectReservationBean>(this, UrlConstant.GET_DIRECT_RESERVATION_BY_ID) {

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("id", id);
                jsonParams.put("withHousePicture", true);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson can parse
                // the result field as a DirectReservationBean instead of a generic map.
                return new TypeToken<ReturnResult<DirectReservationBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<DirectReservationBean> data) {
                // On failure or an empty result, the previous bean and views stay as they were,
                // and unlike the cancel request no error is shown here.
                if (data.isSucceed() && data.result != null) {
                    reservationBean = data.result;
                    setData();
                }

            }
        };
        request.execute();
    }

    private void setData() {
        // The number shown is contactPhone, while the call action in onClick dials
        // realContactPhone, a separate field.
        tvLeadCustomer.setText(reservationBean.contactName + " (" + reservationBean.contactPhone + ")");

        try {
            // directTime is a string parsed as a long. If it is null or not numeric, parseLong
            // throws and the catch leaves the time text unchanged.
            tvAppointmentTime.setText(DateTimeUtils.toDateAndTime(Long.parseLong(reservationBean.directTime), "yyyy年MM月dd日 HH:mm"));
        } catch (Exception e) {
        }

        tvAddress.setText(reservationBean.meetAddress);
        //只要不是买，都显示租
        if (reservationBean.leadIntention != null && TextUtils.equals("BUY", reservationBean.leadIntention.id)){
            tvAttention.setText("买");
        } else {
            // Also reached when leadIntention is null.
            tvAttention.setText("租");
        }

        if (reservationBean.status != null) {

            // Some statuses share a label: leaded and evaluation both show the led label, and user
            // and broker cancellations both show the cancelled label. Any other status id leaves
            // the previous text in place.
            if (TextUtils.equals(AppointmentStatusEnum.R_BOOKED.name(), reservationBean.status.id)) {
                tvLeadState.setText("未带看");
            } else if (TextUtils.equals(AppointmentStatusEnum.R_LEADED.name(), reservationBean.status.id) || TextUtils.equals(AppointmentStatusEnum.R_EVALUATION.name(), reservationBean.status.id)) {
                tvLeadState.setText("已带看");
            } else if (TextUtils.equals(AppointmentStatusEnum.R_USER_CANCEL.name(), reservationBean.status.id) || TextUtils.equals(AppointmentStatusEnum.R_BROKER_CANCEL.name(), reservationBean.status.id)) {
                tvLeadState.setText("已取消");
            } else if (TextUtils.equals(AppointmentStatusEnum.R_CLOSED.name(), reservationBean.status.id)) {
                tvLeadState.setText("已关闭");
            }

            // Only R_BOOKED shows the modify button and the cancel/complete bar; every other
            // status hides both. If status is null, neither visibility is touched.
            if (TextUtils.equals(AppointmentStatusEnum.R_BOOKED.name(), reservationBean.status.id)) {
                findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvSubmit).setVisibility(View.GONE);
                llEdit.setVisibility(View.GONE);
            }
        }

        // The count comes from the server's directHouseCount field, not from the size of houses,
        // so the code does not tie the two together.
        tvHouseCount.setText(getResources().getString(R.string.customer_lead_house_count, reservationBean.directHouseCount));
        if (!ArrayUtils.isEmpty(reservationBean.houses)) {
            llLeadHouse.setVisibility(View.VISIBLE);
            // Clearing first means each reload replaces the house rows instead of appending
            // duplicates.
            llLeadHouse.removeAllViews();
            for (DirectReservationBean.HousesBean house : reservationBean.houses) {
                setHouseData(house);
            }
        } else {
            llLeadHouse.setVisibility(View.GONE);
        }

    }

    /**
     * 设置带看楼盘信息
     */
    private void setHouseData(DirectReservationBean.HousesBean bean) {
        // Null entries in the houses list are skipped without a row.
        if (bean == null)
            return;

        // Reuses the add-appointment row layout; its delete icon is hidden below because rows here
        // are read-only.
        View view = View.inflate(this, R.layout.res_item_add_appointment_v5, null);

        ImageView ivHouse = (ImageView) view.findViewById(R.id.iv_house);
        TextView tvHouse = (TextView) view.findViewById(R.id.tv_house);
        TextView tvFormat = (TextView) view.findViewById(R.id.tv_format);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        view.findViewById(R.id.iv_delete).setVisibility(View.GONE);

        //加载房源图片
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHouse, bean.homeUrl)
                .placeholder(R.drawable.res_house_list_default)
                .error(R.drawable.res_house_list_error)
                .build());
        tvHouse.setText(bean.gardenName);
        tvFormat.setText(generateHouseFormat(bean));
        // The price format follows the reservation's intention, not the house. When leadIntention
        // is null, the price and unit keep their layout defaults.
        if (reservationBean.leadIntention != null) {
           if (TextUtils.equals("BUY", reservationBean.leadIntention.id)) {
                tvUnit.setVisibility(View.VISIBLE);
                // A zero or negative price is clamped to 0 before formatting, and the unit price
                // is shown beside it.
                tvPrice.setText(MathUtils.getPrettyNumber(bean.price > 0 ? bean.price : 0) + "万");
                tvUnit.setText(bean.unitPrice + "元/㎡");
            } else {
                tvUnit.setVisibility(View.GONE);
                // Math.round rounds half up and the "#" pattern prints no decimals, so a rentPrice
                // of 2499.5 becomes 2500 followed by the monthly suffix.
                tvPrice.setText(new DecimalFormat("#").format(Math.round(bean.rentPrice)) + "元/月");
            }
        }

        llLeadHouse.addView(view);
    }

    /**
     * 组装房间描述
     */
    public String generateHouseFormat(DirectReservationBean.HousesBean bean) {
        // Building name and room number are added only when non-empty, each followed by a space.
        // The four room counts are always joined by '*', and the area with its unit is added only
        // when non-empty. For example, building "B2", room "1201", counts 3,2,1,2 and area "98"
        // give "B2 1201 3*2*1*2 98㎡". With no area, the result ends in a space.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.buildingName)) {
            stringBuilder.append(bean.buildingName + " ");
        }
        if (!TextUtils.isEmpty(bean.roomNumber)) {
            stringBuilder.append(bean.roomNumber + " ");
        }
        stringBuilder.append(bean.bedRoom + "*" + bean.livingRoom + "*" + bean.kitchen + "*" + bean.bathRoom + " ");
        if (!TextUtils.isEmpty(bean.area)) {
            stringBuilder.append(bean.area + "㎡");
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // Every branch requires reservationBean, so taps before the first load finishes do
        // nothing.
        if (v.getId() == R.id.tv_lead_customer) {
            if (reservationBean != null) {
                TelephoneUtil.call(this, reservationBean.realContactPhone);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (reservationBean != null) {
                //弹出输入取消原因弹框
                showEnterReasonDialog();
            }
        } else if (v.getId() == R.id.tvSubmit) {
            if (reservationBean != null) {
                modifyAppointment();
            }
        } else if (v.getId() == R.id.tv_save) {
            if (reservationBean != null) {
                completeLead();
            }
        }
    }

    /**
     * 设置取消原因
     */
    private void showEnterReasonDialog() {

        // The dialog layout is shared, so the title, hint and button texts are overwritten here
        // for the cancel case.
        EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_dialog_house_invaild)
                .build();

        ((TextView) dialog.findView(R.id.tv_title)).setText("请填写取消原因");
        ((TextView) dialog.findView(R.id.et_content)).setHint("5-20个字");
        ((TextView) dialog.findView(R.id.btn_cancel)).setText("再想想");
        ((TextView) dialog.findView(R.id.btn_ok)).setText("确定");

        dialog.findView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read from the input at the moment of the tap.
                String reson = ((TextView) dialog.findViewById(R.id.et_content)).getText().toString();
                if (TextUtils.isEmpty(reson)) {
                    ToastHelper.ToastSht("请填写取消原因", getApplicationContext());
                    return;
                }
                // Length is checked inclusively on Java chars: 4 is rejected, while 5 and 20 are
                // accepted. Both rejections return before dismiss, so the dialog stays open for
                // correction.
                if (reson.length() < 5 || reson.length() > 20) {
                    ToastHelper.ToastSht("取消原因5-20个字", getApplicationContext());
                    return;
                }
                // The dialog closes before the request starts, so the request runs with no dialog
                // on screen.
                dialog.dismiss();
                cancelAppointment(reson);
            }
        });

        dialog.show();
    }

    /**
     * 取消带看预约
     */
    private void cancelAppointment(final String reson) {
        // Sends the loaded reservation's id and version together with the reason. Those values
        // come from the bean as of the last load.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CANCEL_DIRECT_RESERVATION) {

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                return new Gson().toJson(new CommonModelWrapper.CancelReservationModel(reservationBean.id, TextUtils.isEmpty(reson)? "" : reson, reservationBean.version));
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // result.result is compared without unboxing, so a success response with a null
                // body is treated as a failure.
                if (result.isSucceed() && Boolean.TRUE.equals(result.result)) {
                    ToastHelper.ToastSht("取消成功", QFCustomerAppointmentDetailV5Ativity.this);
                    // Reloading makes setData show the new status, which is no longer R_BOOKED,
                    // and hide the edit controls.
                    getDirectReservation();
                } else {
                    result.showError();
                }
            }
        };

        request.execute();
    }

    /**
     * 进入修改带看页
     */
    private void modifyAppointment() {
        // Opens the lead screen in MODIFY mode with the intention and the whole bean as
        // Serializable extras. This screen does not wait for a result; it reloads when
        // EditAppointmentLead is posted.
        ARouter.getInstance()
                .build("/customer/appointment_lead_v5")
                .withSerializable(ExtraConstant.OBJECT_KEY, AppointmentTypeEnum.MODIFY)
                .withSerializable(ExtraConstant.OBJECT_KEY1, reservationBean.leadIntention)
                .withSerializable(ExtraConstant.OBJECT_KEY2, reservationBean)
                .navigation();
    }

    /***
     * 带看完成
     */
    private void completeLead() {
        // The boolean flag set to true and the current bean are passed as extras to the add-lead
        // screen.
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.BOOLEAN_KEY, true);
        parameters.put(ExtraConstant.OBJECT_KEY, reservationBean);
        SystemUtil.gotoActivity(this, QFCustomerAddLeadV5Activity.class, false, parameters);
    }

    /**
     * 修改带看预约
     */
    @Subscribe
    public void onEventMainThread(EventMessage.EditAppointmentLead event) {
        // Refetches so the screen shows the edited appointment.
        getDirectReservation();
    }

    /**
     * 添加带看房源
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddLeadHouse event) {
        // Refetches so the new house rows and count appear.
        getDirectReservation();
    }


}
