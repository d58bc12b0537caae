/*
 * Shows one online viewing reservation to the agent and lets the agent complete, view or cancel
 * it. onCreate reads the reservation id from the intent, binds the views and calls loadData.
 * loadData posts the id as JSON, keeps the reply in appointmentBean and passes it to setData,
 * which draws the status-driven bottom buttons, the customer line and one house card. The cancel
 * path runs from the reason dialog to cancelAppointment and then back to loadData. Two EventBus
 * events also call loadData, so the screen is always redrawn from a fresh server reply rather than
 * patched in place.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.AppointmentDetailBean;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.AppointmentTypeEnum;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 预约带看详情
 */
@Route(path = "/house/leadAppointment")
public class LeadAppointmentDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCustomer;
    private ImageView ivCustomer;
    private LinearLayout llHouse;
    private LinearLayout llBottom;
    private TextView tvTime;
    private TextView tvRemark;
    /**
     * Shown only for booked, received or user-cancelling statuses; its text and click listener are
     * set in setData.
     */
    private TextView tvCancelAppointment;
    /**
     * Shared by two actions. For O_BOOKED and O_RECEIVED it reads "完善预约" and opens the completion
     * screen; for R_BOOKED it reads "查看预约" and opens the detail screen. Each setData call replaces
     * the listener.
     */
    private TextView tvAppointmentLead;
    /**
     * Read once from the intent in initData. Both the load request body and the cancel request
     * body carry it.
     */
    private String reservationId;

    /**
     * Null until the first successful load, and replaced on every reload. Click handlers check it
     * for null because a tap can arrive before any reply.
     */
    private AppointmentDetailBean appointmentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lead_appointment_detail);
        // Registration is paired with the unregister in onDestroy. Between the two calls, both
        // @Subscribe methods below can trigger a reload.
        EventBus.getDefault().register(LeadAppointmentDetailActivity.this);
        // Must run before loadData, because getUpJson reads reservationId.
        initData();
        // Binds the fields that setData writes to, so it has to run before any load result is
        // handled.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and keep
        // delivering reload events to it.
        EventBus.getDefault().unregister(LeadAppointmentDetailActivity.this);
    }

    private void initData() {
        // Null if the caller put no STRING_KEY extra on the intent.
        reservationId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("预约带看");
        tvCustomer = findViewById(R.id.tv_customer);
        ivCustomer = findViewById(R.id.iv_customer);
        llHouse = findViewById(R.id.ll_house);
        llBottom = findViewById(R.id.ll_bottom);
        tvTime = findViewById(R.id.tv_time);
        tvRemark = findViewById(R.id.tv_remark);
        tvCancelAppointment = findViewById(R.id.tv_cancel_appointment);
        tvAppointmentLead = findViewById(R.id.tv_appointment_lead);

        // Only these two views use the activity itself as their listener. The bottom buttons get
        // their own anonymous listeners inside setData.
        tvCustomer.setOnClickListener(this);
        ivCustomer.setOnClickListener(this);
    }

    /**
     * 加载界面数据
     */
    private void loadData() {
        // The anonymous subclass supplies the parse type, the JSON body and the result handling.
        // execute() sends the request.
        QFBaseOkhttpRequest<AppointmentDetailBean> getDataRequst = new QFBaseOkhttpRequest<AppointmentDetailBean>(
                this,
                UrlConstant.GET_ONLINE_RESERVATION_BY_ID) {

            @Override
            public Type getParseType() {
                // The TypeToken keeps the generic type, so the reply is parsed as
                // ReturnResult<AppointmentDetailBean> rather than an untyped map.
                return new TypeToken<ReturnResult<AppointmentDetailBean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // The body is the reservation id wrapped in CommonIdPicModel and serialized by
                // Gson.
                return new Gson().toJson(new CommonModelWrapper.CommonIdPicModel(reservationId, true));
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<AppointmentDetailBean> result) {
                // Both checks are needed, because setData dereferences appointmentBean without a
                // null check.
                if (result.isSucceed() && result.result != null) {
                    appointmentBean = result.result;
                    setData();
                } else {
                    result.showError();
                }
            }
        };
        getDataRequst.execute();
    }

    private void setData() {
        // Three passes follow. Closed states hide the bottom bar and show a notice; then the
        // cancel-button, complete-button and view-button blocks may show the bar again. A status
        // that matches none of them leaves the bar as the layout or the previous render left it.
        if (appointmentBean.status != null) {
            if (TextUtils.equals("O_BROKER_CANCEL", appointmentBean.status.id) || TextUtils.equals("R_BROKER_CANCEL", appointmentBean.status.id)) {
                //经纪人取消预约
                llBottom.setVisibility(View.GONE);
                // This is the only notice that passes true, so pressing "我知道了" also leaves the
                // screen through SystemUtil.goBack.
                showConfirmDialog("您已取消次预约", true);
            } else if (TextUtils.equals("O_EXPIRED", appointmentBean.status.id)) {
                //c端预约超时
                llBottom.setVisibility(View.GONE);
                showConfirmDialog("超时, 预约单已关闭", false);
            } else if (TextUtils.equals("O_USER_CANCEL", appointmentBean.status.id) || TextUtils.equals("R_USER_CANCEL", appointmentBean.status.id)
                    || TextUtils.equals("O_USER_CANCELING", appointmentBean.status.id) || TextUtils.equals("R_USER_CANCELING", appointmentBean.status.id)) {
                //c端取消预约
                llBottom.setVisibility(View.GONE);
                // The two USER_CANCELING states also match the cancel-button block below. For
                // example, with "O_USER_CANCELING" this notice appears and the bar is hidden, and
                // then the bar comes back with only the cancel button.
                showConfirmDialog("客户申请取消预约", false);
            } else if (TextUtils.equals("R_LEADED", appointmentBean.status.id)) {
                //已完成带看
                llBottom.setVisibility(View.GONE);
                showConfirmDialog("您已完成带看", false);
            }

            //取消预约按钮
            if (TextUtils.equals("O_BOOKED", appointmentBean.status.id) || TextUtils.equals("O_RECEIVED", appointmentBean.status.id)
                    || TextUtils.equals("R_BOOKED", appointmentBean.status.id) || TextUtils.equals("O_USER_CANCELING", appointmentBean.status.id)
                    || TextUtils.equals("R_USER_CANCELING", appointmentBean.status.id)) {
                // This can undo the GONE set in the first pass for the same status.
                llBottom.setVisibility(View.VISIBLE);
                tvCancelAppointment.setVisibility(View.VISIBLE);
                tvCancelAppointment.setText("取消预约");
                tvCancelAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEnterReasonDialog();
                    }
                });
            }

            //完善预约按钮
            if ((TextUtils.equals("O_BOOKED", appointmentBean.status.id)) || TextUtils.equals("O_RECEIVED", appointmentBean.status.id)) {
                // For O_BOOKED and O_RECEIVED both this button and the cancel button are shown.
                llBottom.setVisibility(View.VISIBLE);
                tvAppointmentLead.setVisibility(View.VISIBLE);
                tvAppointmentLead.setText("完善预约");
                tvAppointmentLead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appointmentBean != null) {
                            // Passes three extras to the completion screen: the ONLINE appointment
                            // type, the lead intention and the whole bean.
                            ARouter.getInstance()
                                    .build("/customer/appointment_lead_v5")
                                    .withSerializable(ExtraConstant.OBJECT_KEY, AppointmentTypeEnum.ONLINE)
                                    .withSerializable(ExtraConstant.OBJECT_KEY1, appointmentBean.leadIntention)
                                    .withSerializable(ExtraConstant.OBJECT_KEY2, appointmentBean)
                                    .navigation();
                        }
                    }
                });
            }

            //查看预约按钮
            if (TextUtils.equals("R_BOOKED", appointmentBean.status.id)) {
                // R_BOOKED also matched the cancel block, so the bar ends up holding both cancel
                // and view.
                llBottom.setVisibility(View.VISIBLE);
                tvAppointmentLead.setVisibility(View.VISIBLE);
                tvAppointmentLead.setText("查看预约");
                tvAppointmentLead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes with the bean's own id, not the reservationId taken from the
                        // intent.
                        ARouter.getInstance()
                                .build("/customer/appointment_detail_v5")
                                .withSerializable(ExtraConstant.STRING_KEY, appointmentBean.id)
                                .navigation();
                    }
                });

            }


        }

        // Runs even when status is null. The text has the form "name (phone)", with the phone
        // passed through TelephoneUtil.generateAsteriskPhone.
        tvCustomer.setText(appointmentBean.name + " (" + TelephoneUtil.generateAsteriskPhone(appointmentBean.mobile) + ")");
        tvTime.setText(appointmentBean.aboutTime);
        tvRemark.setText(appointmentBean.demand);

        if (appointmentBean.house != null) {
            AppointmentDetailBean.HouseBean houseBean = appointmentBean.house;
            if (houseBean != null) {
                // Clearing first makes a reload replace the house card instead of adding a second
                // one.
                llHouse.removeAllViews();

                View houseView = View.inflate(LeadAppointmentDetailActivity.this, R.layout.res_item_add_appointment_v5, null);
                ImageView imageView = houseView.findViewById(R.id.iv_house);
                TextView tvHouse = houseView.findViewById(R.id.tv_house);
                TextView tvFormat = houseView.findViewById(R.id.tv_format);
                TextView tvPrice = houseView.findViewById(R.id.tv_price);
                TextView tvUnit = houseView.findViewById(R.id.tv_unit);
                // The shared item layout carries a delete icon, which this screen hides.
                houseView.findViewById(R.id.iv_delete).setVisibility(View.GONE);

                // Shows the placeholder drawable while the image loads and the error drawable if
                // loading fails.
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, houseBean.homeUrl)
                        .placeholder(R.drawable.res_house_list_default)
                        .error(R.drawable.res_house_list_error)
                        .build());

                tvHouse.setText(houseBean.gardenName);
                tvFormat.setText(generateHouseFormat(houseBean));

                // With no leadIntention, the price and unit views keep their layout defaults.
                if (appointmentBean.leadIntention != null) {
                    if (TextUtils.equals("BUY", appointmentBean.leadIntention.id)) {
                        //买房 总价(万)
                        tvUnit.setVisibility(View.VISIBLE);
                        // Negative prices are clamped to 0, so a price of -1 shows as
                        // getPrettyNumber(0) followed by "万".
                        double houseTotalPrice = houseBean.price > 0 ? houseBean.price : 0;
                        tvPrice.setText(String.valueOf(MathUtils.getPrettyNumber(houseTotalPrice) + "万"));
                        tvUnit.setText(houseBean.unitPrice + "元/㎡");
                    } else {
                        //租房 租金为月租金
                        tvUnit.setVisibility(View.GONE);
                        // Rent is rounded to a whole number: 3499.6 gives Math.round 3500, which
                        // DecimalFormat("#") prints as "3500", shown as "3500元/月".
                        tvPrice.setText(new DecimalFormat("#").format(Math.round(houseBean.rentPrice)) + "元/月");
                    }
                }
                llHouse.addView(houseView);
            }
        }
    }

    /**
     * 房源格式化(楼栋 房号 室*厅*厨*卫 面积㎡)
     */
    public String generateHouseFormat(AppointmentDetailBean.HouseBean houseBean) {
        // Building and room are skipped when empty, and area is added only when non-empty; the
        // four room counts are always appended. Example: "3栋", "1201", counts 3/2/1/2 and area
        // "89" give "3栋 1201 3*2*1*2 89㎡".
        StringBuilder unitInfo = new StringBuilder();
        if (!TextUtils.isEmpty(houseBean.buildingName)) {
            unitInfo.append(houseBean.buildingName + " ");
        }
        if (!TextUtils.isEmpty(houseBean.roomNumber)) {
            unitInfo.append(houseBean.roomNumber + " ");
        }
        unitInfo.append(houseBean.bedRoom + "*" + houseBean.livingRoom + "*" + houseBean.kitchen + "*" + houseBean.bathRoom + " ");
        if (!TextUtils.isEmpty(houseBean.area)) {
            unitInfo.append(houseBean.area + "㎡");
        }
        return unitInfo.toString();
    }

    /**
     * 房源楼栋信息拼接
     * 格式为：小区/楼栋/房号
     */
    private String houseFormat1(AppointmentDetailBean.HouseBean houseBean) {
        StringBuilder builder = new StringBuilder();
        // Joins the three parts with no empty checks, so a null part is printed as "null" by
        // string concatenation. Example: "花园小区/3栋/1201".
        String unitInfo = houseBean.gardenName + "/" + houseBean.buildingName + "/" + houseBean.roomNumber;
        builder.append("" + unitInfo);
        return builder.toString();
    }

    /**
     * 房源数据拼接
     * 格式为：户型 | 面积 | 价格
     */
    private String houseFormat2(AppointmentDetailBean.HouseBean houseBean, String houseState) {
        StringBuilder builder = new StringBuilder();
        // "SALE" adds "万" after price and "RENT" adds "元/月" after the same price field; any other
        // state returns an empty string.
        if (TextUtils.equals("SALE", houseState)) {
            builder.append(houseBean.roomPattern + " | " +
                    houseBean.area + "㎡" + " | " +
                    houseBean.price + "万");
        } else if (TextUtils.equals("RENT", houseState)) {
            builder.append(houseBean.roomPattern + " | " + houseBean.area + "㎡" + " | " +
                    houseBean.price + "元/月");
        }
        return builder.toString();
    }

    /**
     * 显示确定dialog
     */
    protected void showConfirmDialog(String content, boolean isClose) {
        // Builds a single-button notice; content is the message and isClose decides whether
        // confirming also leaves the screen.
        EasyDialog.Builder builder = new EasyDialog.Builder(this).style(R.style.Common_Dialog);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        // Hiding the cancel view leaves "我知道了" as the only button.
        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("我知道了");
        ((TextView) dialog.findView(R.id.tv_content)).setText(content);
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // isClose is true only for the broker-cancel notice raised in setData.
                if (isClose) {
                    SystemUtil.goBack(LeadAppointmentDetailActivity.this);
                }
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each branch that uses appointmentBean checks it for null first.
        if (v.getId() == R.id.tv_cancel_appointment) {
            showEnterReasonDialog();
        } else if (v.getId() == R.id.tv_appointment_lead) {
            if (appointmentBean != null) {
                ARouter.getInstance()
                        .build("/customer/appointment_lead_v5")
                        .withSerializable(ExtraConstant.OBJECT_KEY, AppointmentTypeEnum.ONLINE)
                        .withSerializable(ExtraConstant.OBJECT_KEY1, appointmentBean.leadIntention)
                        .withSerializable(ExtraConstant.OBJECT_KEY2, appointmentBean)
                        .navigation();
            }
        } else if (v.getId() == R.id.tv_customer) {
            // Dials only when a mobile number is present.
            if (appointmentBean != null && !TextUtils.isEmpty(appointmentBean.mobile)) {
                TelephoneUtil.call(this, appointmentBean.mobile);
            }
        } else if (v.getId() == R.id.iv_customer) {
            if (appointmentBean != null) {
                // Opens the customer detail screen keyed by privateId, not by the reservation id.
                ARouter.getInstance()
                        .build("/customer/QFCustomerDetailActivity")
                        .withString(ExtraConstant.STRING_KEY, appointmentBean.privateId)
                        .navigation();
            }
        }
    }

    /**
     * 显示填写取消原因的dialog
     */
    private void showEnterReasonDialog() {
        // Collects the cancel reason. The request is sent only after the text passes the length
        // check in the OK listener.
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_dialog_house_invaild)
                .build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("请填写取消原因");
        ((EditText) dialog.findView(R.id.et_content)).setHint("5-20个字");
        ((TextView) dialog.findView(R.id.btn_cancel)).setText("取消");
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
                String content = ((TextView) (dialog.findViewById(R.id.et_content))).getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.ToastSht("请填写取消原因", getApplicationContext());
                } else {
                    // Length counts Java chars and the text is not trimmed, so spaces count.
                    // "时间冲突" (4 chars) is rejected and a 5-char reason is accepted.
                    if (content.length() < 5 || content.length() > 20) {
                        ToastHelper.ToastSht("取消原因5-20个字", getApplicationContext());
                    } else {
                        // The dialog is dismissed before the request starts, so a failed cancel
                        // means the reason has to be typed again.
                        dialog.dismiss();
                        cancelAppointment(content);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 取消预约
     */
    private void cancelAppointment(String content) {
        // Posts the cancel request. Its result handling triggers a full reload.
        QFBaseOkhttpRequest<Boolean> cancelRequest = new QFBaseOkhttpRequest<Boolean>(this,
                UrlConstant.CANCEL_ONLINE_RESERVATION_BY_ID) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // Sends the reservation id, the reason and the bean's version. Version falls back
                // to an empty string when there is no bean or the bean has no version.
                return new Gson().toJson(new CommonModelWrapper.CancelReservationModel(
                        reservationId,
                        TextUtils.isEmpty(content) ? "" : content,
                        appointmentBean != null && !TextUtils.isEmpty(appointmentBean.version) ? appointmentBean.version : ""));
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // result.result is a Boolean; a success reply with a null body is not treated as
                // a completed cancel.
                if (result.isSucceed() && Boolean.TRUE.equals(result.result)) {
                    // Reloading lets setData redraw from the server's new status. If that status
                    // is O_BROKER_CANCEL or R_BROKER_CANCEL, the notice closes the screen on
                    // confirm.
                    loadData();
                } else {
                    result.showError();
                }
            }
        };
        cancelRequest.execute();
    }

    /**
     * 新增客户成功回调
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddCustomerSuccess event) {
        // Redraws from the server after a customer is added elsewhere. With no threadMode given,
        // EventBus delivers this on the posting thread.
        loadData();
    }

    /**
     * 房源回传事件
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddLeadHouse event) {
        // Redraws from the server after a house is sent back to this screen, so the house card
        // shows the new data.
        loadData();
    }
}
