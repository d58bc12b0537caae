/*
 * Shows one pushed online viewing appointment to an agent and lets them accept or refuse it.
 * onCreate reads a push id and a creation time from the intent, then starts two independent
 * requests: one loads the appointment and renders it through setData, the other loads customer
 * config and starts a per-second countdown of the remaining handling time. Accepting posts a
 * RECEIVE message, then fetches the reservation detail that the follow-up dialog needs; refusing
 * posts REFUSE and reloads. The countdown ending, a refusal and an AddLeadHouse bus event each
 * call loadData again to redraw from the server's latest state.
 */
package com.calriria.agent.message.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AppointmentDetailBean;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.message.R;
import com.calriria.agent.message.qenum.OnlineDealStatusEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ValtavanAppointmentBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.AppointmentTypeEnum;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/message/qfangdAppointment")
public class ValtavanLeadAppointmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Push id from the intent; it is both the lookup key sent by loadData and the id field of the
     * accept/refuse message body.
     */
    private String id;
    /**
     * Latest appointment returned by loadData, replaced on every successful reload; setData
     * renders it, getOnlineReservation reads its reservationId and handlePushOnlineMessage reads
     * its version.
     */
    private ValtavanAppointmentBean valtavanAppointmentBean;

    private TextView tvCustomer;//客户名称及电话
    private LinearLayout llHouse;//包含推荐房源
    private LinearLayout llRejectReceive;//拒绝/接受
    private TextView tvReceiveOrder;//接受
    private TextView tvReceiveOrder1;//单个按钮
    private TextView tvRejectOrder;
    private TextView tvRemind;//剩余处理时间倒计时
    private LinearLayout llRemind;
    private TextView tvTime;//预约时间
    private TextView tvRemark;//备注
    private ImageView ivStatus;
    /**
     * Creation time in milliseconds from the intent, defaulting to 0 when the extra is absent; a
     * value of 0 or less makes setCountDownTime hide the countdown row.
     */
    private long createTime;
    /**
     * Reservation detail, filled only after a successful accept; the accept dialog's confirm
     * button navigates only once this is non-null.
     */
    AppointmentDetailBean appointmentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_valtavan_lead_appointment);
        // initData must run before loadData, because loadData's request body is built from id.
        initData();
        initView();
        loadData();
        // The config request runs alongside loadData, so the countdown may start before or after
        // the appointment is drawn.
        getCustomerConfig();
    }

    private void initData() {
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        createTime = getIntent().getLongExtra(ExtraConstant.LONG_KEY, 0);

    }

    private void initView() {
        // This registration is paired with the unregister in onDestroy; onMessageEvent receives
        // nothing without it.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("Q房网带看预约");
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        llHouse = (LinearLayout) findViewById(R.id.ll_house);
        llRejectReceive = (LinearLayout) findViewById(R.id.ll_reject_receive);
        llRemind = (LinearLayout) findViewById(R.id.ll_remind);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvRejectOrder = (TextView) findViewById(R.id.tv_reject_order);
        tvReceiveOrder = (TextView) findViewById(R.id.tv_receive_order);
        tvReceiveOrder1 = (TextView) findViewById(R.id.tv_receive_order1);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops the interval, so its onComplete cannot trigger loadData after the screen
        // is destroyed.
        if (observer != null) {
            observer.dispose();
        }
    }

    /**
     * Fetches the appointment for the push id, sending the id wrapped in CommonIdModel as JSON; on
     * success it stores the bean and redraws through setData, otherwise it shows the server error.
     * Called from onCreate, the countdown's end, a successful refusal and the AddLeadHouse event.
     */
    private void loadData() {
        QFBaseOkhttpRequest<ValtavanAppointmentBean> request = new QFBaseOkhttpRequest<ValtavanAppointmentBean>(ValtavanLeadAppointmentActivity.this, UrlConstant.GET_ONLINE_BYPUSHID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ValtavanAppointmentBean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                return gson.toJson(new CommonModelWrapper.CommonIdModel(id));
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<ValtavanAppointmentBean> result) {
                if (result.isSucceed() && result.result != null) {
                    valtavanAppointmentBean = result.result;
                    setData();
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    /**
     * 获取对应的预约信息
     */
    private void getOnlineReservation() {
        // The lookup key is the reservationId of the loaded appointment, or an empty string when
        // no appointment is loaded or it has none; the second CommonIdPicModel argument is always
        // true here.
        QFBaseOkhttpRequest<AppointmentDetailBean> request = new QFBaseOkhttpRequest<AppointmentDetailBean>(this, UrlConstant.GET_ONLINE_RESERVATION_BY_ID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<AppointmentDetailBean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                return gson.toJson(new CommonModelWrapper.CommonIdPicModel(valtavanAppointmentBean != null && !TextUtils.isEmpty(valtavanAppointmentBean.reservationId)
                        ? valtavanAppointmentBean.reservationId : "", true));
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<AppointmentDetailBean> result) {
                if (result.isSucceed() && result.result != null) {
                    // Only stored, not rendered; its reader is the confirm button of the accept
                    // dialog.
                    appointmentBean = result.result;
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    /**
     * Loads customer config, whose current server time and two delay values drive the
     * handling-time countdown.
     */
    private void getCustomerConfig() {
        QFBaseOkhttpRequest<CommonModelWrapper.CustomerConfig> request = new QFBaseOkhttpRequest<CommonModelWrapper.CustomerConfig>(this, UrlConstant.GET_CUSTOMER_CONFIG) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();
                // The body is the single JSON pair allModule: true.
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
                // Only a successful, non-null config starts the countdown; on failure the reminder
                // row keeps whatever visibility the layout gave it.
                if (data.isSucceed() && data.result != null) {
                    setCountDownTime(data.result);
                }
            }
        };
        request.execute();
    }

    private void setCountDownTime(CommonModelWrapper.CustomerConfig customerConfig) {
        // Both a positive creation time and a non-empty server time are needed; otherwise the
        // reminder row is hidden.
        if (createTime > 0 && !TextUtils.isEmpty(customerConfig.currentTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The server time is parsed in the device's default time zone and then compared
                // with createTime in epoch milliseconds.
                Date date = sdf.parse(customerConfig.currentTime);
                long currentTime = date.getTime();
                // Remaining seconds equal both delays in minutes times 60 minus the elapsed
                // seconds; e.g. delays 5 and 10 give 900 s, and a createTime 300000 ms before
                // server time leaves 900 - 300 = 600 s.
                long leftTime = customerConfig.onlineReservePushDelayMinute * 60 + customerConfig.onlineReservePushSecondDelayMinute * 60 - (currentTime - createTime) / 1000;

                // When the window has already passed, visibility is left unchanged and no
                // countdown runs.
                if (leftTime > 0) {
                    llRemind.setVisibility(View.VISIBLE);
                    countDown(tvRemind, leftTime);
                }
            } catch (ParseException e) {
                llRemind.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            llRemind.setVisibility(View.GONE);
        }

    }

    DisposableObserver observer;

    private void countDown(final TextView button, final long count) {
        MyLogger.getLogger().e("count: " + count);
        // interval emits 0, 1, 2, ... each second starting at once, and take(1 + count) keeps
        // count + 1 ticks; for count 3 the ticks are 0 to 3, mapped to 3, 2, 1, 0, then
        // completion. The observer is kept in the field so onDestroy can dispose it.
        observer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(1 + count)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Turns the tick index into seconds remaining, so the last emitted value
                        // is 0.
                        return count - aLong;
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    protected void onStart() {
                        // onStart runs at subscription, before the first tick, so the full
                        // remaining time shows at once; the label view is also disabled.
                        button.setEnabled(false);
                        button.setText(getResources().getString(R.string.message_left_manage_time, formatSecondsTime(count)));
                    }

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.getLogger().e("aLong: " + aLong);
                        button.setText(getResources().getString(R.string.message_left_manage_time, formatSecondsTime(aLong)));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // When the countdown reaches 0 the appointment is reloaded so its status
                        // and buttons reflect the server's state after the window closes.
                        loadData();
                    }
                });
    }

    /**
     * Splits the value as seconds into zero-padded hh:mm:ss: 45 gives 00:00:45, 125 gives
     * 00:02:05, 3725 gives 01:02:05; at 100 hours or more the hour part grows beyond two digits.
     */
    public static String formatSecondsTime(long milliseconds) {
        if (milliseconds < 60) {
            if (milliseconds < 10) {
                return "00:00:0" + milliseconds;
            }
            return "00:00:" + milliseconds;
        } else if (milliseconds < 60 * 60) {
            String minutes;
            if ((milliseconds / 60) < 10) {
                minutes = "0" + (milliseconds / 60);
            } else {
                minutes = "" + (milliseconds / 60);
            }
            String seconds;
            if ((milliseconds % 60) < 10) {
                seconds = "0" + (milliseconds % 60);
            } else {
                seconds = "" + (milliseconds % 60);
            }
            return "00:" + minutes + ":" + seconds;
        }
        String hours;
        if ((milliseconds / 60 / 60) < 10) {
            hours = "0" + (milliseconds / 60 / 60);
        } else {
            hours = "" + (milliseconds / 60 / 60);
        }
        String minutes;
        if ((milliseconds % (60 * 60) / 60) < 10) {
            minutes = "0" + (milliseconds % (60 * 60) / 60);
        } else {
            minutes = "" + (milliseconds % (60 * 60) / 60);
        }
        String seconds;
        if ((milliseconds % (60 * 60) % 60) < 10) {
            seconds = "0" + (milliseconds % (60 * 60) % 60);
        } else {
            seconds = "" + (milliseconds % (60 * 60) % 60);
        }
        return hours + ":" + minutes + ":" + seconds;
    }

    private void setData() {

        // A REFUSE, EXPIRED, USER_CANCEL or ROBBED tag each shows its own status image plus a
        // single-button dialog that leaves the screen; any other tag hides the image. The rest of
        // the screen is still filled in below.
        if (TextUtils.equals(OnlineDealStatusEnum.REFUSE.name(), valtavanAppointmentBean.onlineDealTag)) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.message_reservation_refuse);
            showConfirmDialog(getString(R.string.message_reservation_agent_refuse), "我知道了");
        } else if (TextUtils.equals(OnlineDealStatusEnum.EXPIRED.name(), valtavanAppointmentBean.onlineDealTag)) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.message_reservation_out_of_date);
            showConfirmDialog(getString(R.string.message_reservation_agent_out_of_time), "好吧");
        } else if (TextUtils.equals(OnlineDealStatusEnum.USER_CANCEL.name(), valtavanAppointmentBean.onlineDealTag)) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.message_reservation_cancel);
            showConfirmDialog(getString(R.string.message_customer_cancel_appointment), "我知道了");
        } else if (TextUtils.equals(OnlineDealStatusEnum.ROBBED.name(), valtavanAppointmentBean.onlineDealTag)) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.message_reservation_be_grab);
            showConfirmDialog(getString(R.string.message_reservation_be_grab), "我知道了");
        } else {
            ivStatus.setVisibility(View.GONE);
        }
        // Shown as "name (mobile)"; a null field appears as the text null through string
        // concatenation.
        tvCustomer.setText(valtavanAppointmentBean.name + " (" + valtavanAppointmentBean.mobile + ")");
        tvTime.setText(valtavanAppointmentBean.aboutTime);
        tvRemark.setText(valtavanAppointmentBean.demand);//备注
        // The house block is drawn only when both the house and its state are present; otherwise
        // llHouse keeps its previous children.
        if (valtavanAppointmentBean.house != null && valtavanAppointmentBean.house.houseState != null) {
            final ValtavanAppointmentBean.HouseBean houseBean = valtavanAppointmentBean.house;
            View view;
            // Clearing first keeps repeated loadData calls from stacking duplicate house views.
            llHouse.removeAllViews();
            // A NEW house uses its own layout showing only the garden name; every other state uses
            // the generic layout, with a type icon set only for SALE or RENT.
            if (TextUtils.equals("NEW", houseBean.houseState.id)) {
                view = View.inflate(this, R.layout.message_item_appointment_new_house, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setText(houseBean.gardenName);
            } else {
                view = View.inflate(this, R.layout.message_item_appointment_house, null);
                if (TextUtils.equals("SALE", houseBean.houseState.id)) {
                    ImageView mIvHouseType = (ImageView) view.findViewById(R.id.iv_type);
                    mIvHouseType.setImageResource(R.drawable.res_sale_house);
                } else if (TextUtils.equals("RENT", houseBean.houseState.id)) {
                    ImageView mIvHouseType = (ImageView) view.findViewById(R.id.iv_type);
                    mIvHouseType.setImageResource(R.drawable.res_rent_house);
                }
                TextView tvFormat1 = (TextView) view.findViewById(R.id.tv_format1);
                String htmlStr1 = houseFormat1(houseBean);
                tvFormat1.setText(htmlStr1);

                TextView tvFormat2 = (TextView) view.findViewById(R.id.tv_format2);
                String htmlStr2 = houseFormat2(houseBean, houseBean.houseState.id);
                tvFormat2.setText(htmlStr2);
            }
            llHouse.addView(view);
        }
        List<ValtavanAppointmentBean.ButtonsBean> buttons = valtavanAppointmentBean.buttons;
        // Button count picks the layout: none hides both areas, exactly two shows the
        // reject/accept pair, and any other count shows the single button.
        if (ArrayUtils.isEmpty(buttons)) {
            llRejectReceive.setVisibility(View.GONE);
            tvReceiveOrder1.setVisibility(View.GONE);
        } else if (buttons.size() == 2) {
            llRejectReceive.setVisibility(View.VISIBLE);
            tvReceiveOrder1.setVisibility(View.GONE);
            for (ValtavanAppointmentBean.ButtonsBean button : buttons) {
                // The REFUSE key goes to the reject view and every other key, not only an accept
                // key, goes to the accept view; with two non-REFUSE keys the second overwrites the
                // first.
                if (TextUtils.equals("REFUSE", button.key)) {
                    tvRejectOrder.setText(button.value);
                    // When click is false only the grey styling is applied; no listener is set in
                    // that branch.
                    if (button.click) {
                        tvRejectOrder.setOnClickListener(this);
                        tvRejectOrder.setBackgroundResource(R.drawable.res_shape_tag_gray);
                        tvRejectOrder.setTextColor(getResources().getColor(R.color.res_color_33));
                    } else {
                        tvRejectOrder.setBackgroundResource(R.drawable.res_shape_order_gray);
                        tvRejectOrder.setTextColor(getResources().getColor(R.color.res_color_BD));
                    }
                } else {
                    tvReceiveOrder.setText(button.value);
                    if (button.click) {
                        tvReceiveOrder.setOnClickListener(this);
                        tvReceiveOrder.setBackgroundResource(R.drawable.res_shape_accept_order);
                        tvReceiveOrder.setTextColor(getResources().getColor(R.color.res_white));
                    } else {
                        tvReceiveOrder.setBackgroundResource(R.drawable.res_shape_order_gray);
                        tvReceiveOrder.setTextColor(getResources().getColor(R.color.res_color_BD));
                    }
                }
            }
        } else {
            // Reached for one button or for three or more; only the first element is shown.
            llRejectReceive.setVisibility(View.GONE);
            tvReceiveOrder1.setVisibility(View.VISIBLE);
            ValtavanAppointmentBean.ButtonsBean button = buttons.get(0);
            tvReceiveOrder1.setText(button.value);
            if (button.click) {
                tvReceiveOrder1.setOnClickListener(this);
                tvReceiveOrder1.setBackgroundResource(R.drawable.res_shape_accept_order);
                tvReceiveOrder1.setTextColor(getResources().getColor(R.color.res_white));
            } else {
                tvReceiveOrder1.setBackgroundResource(R.drawable.res_shape_order_gray);
                tvReceiveOrder1.setTextColor(getResources().getColor(R.color.res_color_BD));
            }
        }
    }

    /**
     * 推荐房源1
     */
    private String houseFormat1(ValtavanAppointmentBean.HouseBean house) {
        // Produces "garden/building/room"; StringBuilder writes a null field as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append(house.gardenName);
        sb.append("/");

        sb.append(house.buildingName);
        sb.append("/");

        sb.append(house.roomNumber);
        return sb.toString();
    }

    /**
     * 推荐房源2
     */
    private String houseFormat2(ValtavanAppointmentBean.HouseBean house, String houseState) {
        StringBuilder sb = new StringBuilder();
        // SALE gives "bed*living*kitchen*bath | area㎡ | price万" and RENT gives the same with
        // "rentPrice元/月"; any other state returns an empty string. Double.parseDouble reformats a
        // non-empty price, e.g. "120" becomes 120.0, and throws NumberFormatException for
        // non-numeric text.
        if (TextUtils.equals("SALE", houseState)) {
            sb.append(house.bedRoom + "*" + house.livingRoom + "*" + house.kitchen + "*" + house.bathRoom + " | "
                    + house.area + "㎡" + " | " + (!TextUtils.isEmpty(house.price) ? Double.parseDouble(house.price) : house.price) + "万");
        } else if (TextUtils.equals("RENT", houseState)) {
            sb.append(house.bedRoom + "*" + house.livingRoom + "*" + house.kitchen + "*" + house.bathRoom + " | "
                    + house.area + "㎡" + " | " + house.rentPrice + "元/月");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Both accept views share one handler, while reject first asks for confirmation through
        // showRejectDialog.
        if (v.getId() == R.id.tv_reject_order) {//拒绝
            showRejectDialog();
        } else if (v.getId() == R.id.tv_receive_order || v.getId() == R.id.tv_receive_order1) {//接受
            handlePushOnlineMessage("RECEIVE");
        }
    }


    /**
     * Posts an accept or refuse decision for the push id. A success needs both a succeeded result
     * and a true payload; RECEIVE then fetches the reservation and opens the accept dialog, REFUSE
     * reloads the appointment.
     */
    private void handlePushOnlineMessage(final String handleType) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(ValtavanLeadAppointmentActivity.this, UrlConstant.HANDLE_PUSH_ONLINE_MESSAGE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Gson gson = new Gson();
                // The version from the loaded appointment is sent with the decision, or an empty
                // string when nothing has loaded yet.
                return gson.toJson(new PushOnlineMessage(handleType, id, valtavanAppointmentBean != null ? valtavanAppointmentBean.version : ""));
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed() && result.result) {
                    if (TextUtils.equals("RECEIVE", handleType)) {
                        // The reservation request is only started here, so the dialog opens before
                        // appointmentBean is filled; its confirm button checks for null.
                        getOnlineReservation();
                        showReceiveDialog();
                    } else if (TextUtils.equals("REFUSE", handleType)) {
                        loadData();
                    }
                } else {
                    result.showError();
                }
            }
        };
        request.execute();
    }

    /**
     * JSON body for the handle message; Gson serializes its fields under the names handleType, id
     * and version.
     */
    class PushOnlineMessage {
        String handleType;
        String id;
        String version;

        PushOnlineMessage(String handleType, String id, String version) {
            this.handleType = handleType;
            this.id = id;
            this.version = version;
        }
    }

    /**
     * Confirmation dialog for refusing; cancel only dismisses, and confirm dismisses and then
     * sends REFUSE, whose success reloads the screen.
     */
    private void showRejectDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false).build();
        dialog.findView(R.id.tv_content).setVisibility(View.GONE);
        ((TextView)dialog.findView(R.id.tv_title)).setText(getString(R.string.message_success_reject_order));
        ((TextView)dialog.findView(R.id.tv_cancel)).setText("再考虑一下");
        ((TextView)dialog.findView(R.id.tv_confirm)).setText("确定");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handlePushOnlineMessage("REFUSE");
            }
        });

        dialog.show();
    }

    protected void showReceiveDialog() {
        // All three action views lose their listeners and turn grey before the dialog opens, so an
        // accepted appointment cannot be accepted or refused a second time from this screen.
        tvRejectOrder.setOnClickListener(null);
        tvRejectOrder.setBackgroundResource(R.drawable.res_shape_order_gray);
        tvRejectOrder.setTextColor(getResources().getColor(R.color.res_color_BD));
        tvReceiveOrder.setOnClickListener(null);
        tvReceiveOrder.setBackgroundResource(R.drawable.res_shape_order_gray);
        tvReceiveOrder.setTextColor(getResources().getColor(R.color.res_color_BD));

        tvReceiveOrder1.setOnClickListener(null);
        tvReceiveOrder1.setBackgroundResource(R.drawable.res_shape_order_gray);
        tvReceiveOrder1.setTextColor(getResources().getColor(R.color.res_color_BD));

        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false).build();
        dialog.findView(R.id.tv_content).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_title)).setText(getString(R.string.message_success_accept_order));
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("下次再来");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("完善预约");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel leaves the screen without opening the reservation form.
                SystemUtil.goBack(ValtavanLeadAppointmentActivity.this);
            }
        });

        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the online appointment form with the type, lead intention and reservation
                // detail; if the reservation request has not returned yet, the tap only closes the
                // dialog.
                if (appointmentBean != null) {
                    ARouter.getInstance()
                            .build("/customer/appointment_lead_v5")
                            .withSerializable(ExtraConstant.OBJECT_KEY, AppointmentTypeEnum.ONLINE)
                            .withSerializable(ExtraConstant.OBJECT_KEY1, appointmentBean.leadIntention)
                            .withSerializable(ExtraConstant.OBJECT_KEY2, appointmentBean)
                            .navigation();
                }

            }
        });

        dialog.show();
    }

    /**
     * Single-button notice for a finished appointment: cancel is hidden, the message goes into the
     * content view, and confirm dismisses the dialog and leaves the screen. The builder flags for
     * cancel and touch-outside are both false.
     */
    protected void showConfirmDialog(String title, String confirm) {
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false).build();
        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_content)).setText(title);
        ((TextView) dialog.findView(R.id.tv_confirm)).setText(confirm);

        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SystemUtil.goBack(ValtavanLeadAppointmentActivity.this);
            }
        });

        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddLeadHouse event) {
        loadData();
    }
}
