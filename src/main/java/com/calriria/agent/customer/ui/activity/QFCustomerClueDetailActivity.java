/*
 * Shows the detail of one customer clue of either of two business types, BWZF or YYDK, taken from
 * the launching intent, and lets the agent act on it according to its state. initData fetches the
 * detail, and setBwzfData or setYydkData fills the views and picks the bottom actions from
 * stateEnum. The actions are grab, cancel, turn private and call. Each one posts to the server or
 * opens another screen, and most of them reload the detail through initData so the page follows
 * the new state. A countdown of the time left to call is fetched separately and drives further
 * reloads. EventBus events tell other screens about changes and bring back customer additions.
 */
package com.calriria.agent.customer.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.ClueDetailBean;
import com.calriria.agent.customer.widget.EasyCountDownTextureView;
import com.calriria.agent.message.qenum.CusClueStateEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.util.DialPlatformHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 线索商机详情页
 * </p>
 *
 */
@Route(path = "/customer/clueDetail")
public class QFCustomerClueDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Containers whose visibility initData resets and the state branches set again: llCountDown
     * wraps the call countdown, llBottom holds the grab button and llOperate, and llOperate holds
     * the cancel, turn-private and call actions.
     */
    private LinearLayout llCountDown;
    private LinearLayout llBottom;
    private LinearLayout llOperate;
    private RelativeLayout rlArea;
    private RelativeLayout rlRoomPattern;
    private RelativeLayout rlPriceBudget;
    private RelativeLayout rlAppointmentDate;
    private LinearLayout llAppointmentHouse;
    private LinearLayout llHouse;
    /**
     * The page's own call countdown. When it stops or completes it reloads the detail;
     * getTimeLimitById sets its hours, minutes and seconds.
     */
    private EasyCountDownTextureView tvCountDown;
    private LinearLayout llCustomer;
    private TextView tvPhone;
    private TextView tvType;
    private RadioButton rbState;
    private TextView tvDesc;
    private TextView tvCreateTime;
    private TextView tvIntention;
    private TextView tvArea;
    private TextView tvRoomPattern;
    private TextView tvPriceBudget;
    private TextView tvRemark;
    private TextView tvAppointmentDate;
    private ImageView ivHouse;
    private TextView tvHouse;
    private TextView tvFormat;
    private TextView tvPrice;
    private TextView tvUnit;
    /**
     * Shown only while the clue is waiting to be taken; clicking it runs takeClue.
     */
    private BLTextView tvGrabOrder;
    private TextView tvCancel;
    private TextView tvTurnPrivate;
    private TextView tvCall;
    /**
     * Made visible only for an already-private clue, together with the click listener on
     * llCustomer. initData never hides it again.
     */
    private ImageView ivArrow;

    /**
     * Set only when a detail request succeeds with a non-null result, and null before that. The
     * click handlers check it before reading the type-specific detail.
     */
    ClueDetailBean clueDetailBean;
    /**
     * Read from the intent extra STRING_KEY and sent as the clue id in every request this page
     * makes.
     */
    String id;// 线索ID
    /**
     * Decides which layout rows are shown and which sub-object of clueDetailBean is read. For any
     * value other than the two checked ones, the layout defaults stay and no detail fields are
     * filled.
     */
    String bizType;// 业务类型 BWZF/YYDK

    /**
     * Holds the last target id passed to doCallPlatform.
     */
    String contactId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_clue_detail);
        // The order matters: initView reads bizType, so getInitData must run first. initData and
        // initListener use views that are only looked up in initView.
        getInitData();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Both the stop callback and the completed callback re-request the detail, so the state
        // badge and actions refresh once the calling window ends. The start and error callbacks do
        // nothing.
        tvCountDown.setEasyCountDownListener(new EasyCountDownTextureView.EasyCountDownListener() {
            @Override
            public void onCountDownStart() {

            }

            @Override
            public void onCountDownStop(long surplusTimes) {//倒计时停止后重新请求详情
                initData();
            }

            @Override
            public void onCountDownTimeError() {

            }

            @Override
            public void onCountDownCompleted() {
                initData();
            }
        });
    }

    private void getInitData() {
        // Both extras may be absent, and then id and bizType are null. The requests still go out
        // with those values.
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        bizType = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the onEventMainThread subscriber stops
        // receiving events once the page is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up every view and wires the click listeners. It then shows either the area, room
     * pattern and budget rows for BWZF, or the appointment date and house rows for YYDK.
     * llCustomer is not wired here; it only becomes clickable once a clue turns out to be private.
     * The EventBus registration happens here, not in onCreate.
     */
    private void initView() {
        EventBus.getDefault().register(this);

        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("线索商机");
        llCountDown = (LinearLayout) findViewById(R.id.ll_count_down);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        llOperate = (LinearLayout) findViewById(R.id.ll_operate);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        rlRoomPattern = (RelativeLayout) findViewById(R.id.rl_room_pattern);
        rlPriceBudget = (RelativeLayout) findViewById(R.id.ll_price_budget);
        rlAppointmentDate = (RelativeLayout) findViewById(R.id.rl_appointment_date);
        llAppointmentHouse = (LinearLayout) findViewById(R.id.ll_appointment_house);
        llHouse = (LinearLayout) findViewById(R.id.ll_house);
        tvCountDown = (EasyCountDownTextureView) findViewById(R.id.tv_count_down);
        llCustomer = (LinearLayout) findViewById(R.id.ll_customer);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvType = (TextView) findViewById(R.id.tv_type);
        rbState = (RadioButton) findViewById(R.id.rb_state);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvIntention = (TextView) findViewById(R.id.tv_intention);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvRoomPattern = (TextView) findViewById(R.id.tv_room_pattern);
        tvPriceBudget = (TextView) findViewById(R.id.tv_price_budget);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvAppointmentDate = (TextView) findViewById(R.id.tv_appointment_date);
        ivHouse = (ImageView) findViewById(R.id.iv_house);
        tvHouse = (TextView) findViewById(R.id.tv_house);
        tvFormat = (TextView) findViewById(R.id.tv_format);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvGrabOrder = (BLTextView) findViewById(R.id.tv_grab_order);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTurnPrivate = (TextView) findViewById(R.id.tv_turn_private);
        tvCall = (TextView) findViewById(R.id.tv_call);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);

        llHouse.setOnClickListener(this);
        tvGrabOrder.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvTurnPrivate.setOnClickListener(this);
        tvCall.setOnClickListener(this);

        // 按业务类型隐藏布局
        if (TextUtils.equals("BWZF", bizType)) {
            rlArea.setVisibility(View.VISIBLE);
            rlRoomPattern.setVisibility(View.VISIBLE);
            rlPriceBudget.setVisibility(View.VISIBLE);
            rlAppointmentDate.setVisibility(View.GONE);
            llAppointmentHouse.setVisibility(View.GONE);
        } else if (TextUtils.equals("YYDK", bizType)) {
            rlArea.setVisibility(View.GONE);
            rlRoomPattern.setVisibility(View.GONE);
            rlPriceBudget.setVisibility(View.GONE);
            rlAppointmentDate.setVisibility(View.VISIBLE);
            llAppointmentHouse.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Hides the countdown, bottom bar and cancel button before each load, so actions from a
        // previous state do not linger. The set*Data methods show again only what the new state
        // allows.
        llCountDown.setVisibility(View.GONE);
        llBottom.setVisibility(View.INVISIBLE);
        tvCancel.setVisibility(View.GONE);
        // The progress dialog is closed in both onResponse and onError. Every request made through
        // this method therefore ends with it dismissed.
        showRequestDialog("");
        AndroidNetworking.get(UrlConstant.GET_CLUE_DETAIL)
                .addQueryParameter("id", id)
                .addQueryParameter("bizType", bizType)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ClueDetailBean>>() {
                }, new ParsedRequestListener<ReturnResult<ClueDetailBean>>() {
                    @Override
                    public void onResponse(ReturnResult<ClueDetailBean> result) {
                        canceRequestDialog();
                        // A success flag with a null body counts as a failure and goes to
                        // showError.
                        if (result.isSucceed() && result.result != null) {
                            clueDetailBean = result.result;
                            // If the sub-object for the current bizType is null, no fields are
                            // filled and the bottom bar stays invisible from the reset above.
                            if (TextUtils.equals("BWZF", bizType) && clueDetailBean.clueBwzfDetail != null) {
                                setBwzfData();
                            } else if (TextUtils.equals("YYDK", bizType) && clueDetailBean.clueYydkDetailDto != null) {
                                setYydkData();
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        // On a network error only a generic server-error toast appears, and the
                        // page keeps whatever it showed before.
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * Fills the BWZF fields and then maps stateEnum to the badge and actions. WAIT_TAKE shows the
     * grab button. WAIT_CALL and WAIT_PRIVATE show the operate row. INVALID, CANCEL and PRIVATED
     * hide the bottom bar. Any other state keeps the hidden-bottom reset from initData and the
     * previous badge background.
     */
    private void setBwzfData() {
        // The phone number is passed through TelephoneUtil.generateAsteriskPhone before display;
        // the raw number goes only to the turn-private form.
        tvPhone.setText(TelephoneUtil.generateAsteriskPhone(clueDetailBean.clueBwzfDetail.phone));
        rbState.setText(clueDetailBean.clueBwzfDetail.state);
        tvDesc.setText(clueDetailBean.clueBwzfDetail.sourceDesc);
        tvCreateTime.setText(clueDetailBean.clueBwzfDetail.createTime);
        tvIntention.setText(clueDetailBean.clueBwzfDetail.intentionType);//意向(租/售)
        tvArea.setText(clueDetailBean.clueBwzfDetail.intentionScope);//工作/意向区域
        tvRoomPattern.setText(clueDetailBean.clueBwzfDetail.layouts);//需求户型
        tvPriceBudget.setText(clueDetailBean.clueBwzfDetail.budget);//价格预算
        // An empty or null remark is shown as the placeholder text "暂无" instead of an empty row.
        tvRemark.setText(!TextUtils.isEmpty(clueDetailBean.clueBwzfDetail.remark) ? clueDetailBean.clueBwzfDetail.remark : "暂无");//备注

        if (TextUtils.equals(CusClueStateEnum.WAIT_TAKE.name(), clueDetailBean.clueBwzfDetail.stateEnum)) {//待接单
            rbState.setBackground(getResources().getDrawable(R.drawable.shape_ff5960_20dp_radius_bg));
            llCountDown.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvGrabOrder.setVisibility(View.VISIBLE);
            llOperate.setVisibility(View.GONE);
        } else if (TextUtils.equals(CusClueStateEnum.WAIT_CALL.name(), clueDetailBean.clueBwzfDetail.stateEnum) ||
                TextUtils.equals(CusClueStateEnum.WAIT_PRIVATE.name(), clueDetailBean.clueBwzfDetail.stateEnum)) {//待联系 待转私
            rbState.setBackground(getResources().getDrawable(R.drawable.shape_ff9933_20dp_radius_bg));
            llCountDown.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvGrabOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(CusClueStateEnum.INVALID.name(), clueDetailBean.clueBwzfDetail.stateEnum) ||
                TextUtils.equals(CusClueStateEnum.CANCEL.name(), clueDetailBean.clueBwzfDetail.stateEnum) ||
                TextUtils.equals(CusClueStateEnum.PRIVATED.name(), clueDetailBean.clueBwzfDetail.stateEnum)) {//无效 已失效 已转私
            rbState.setBackground(getResources().getDrawable(R.drawable.shape_3fba99_20dp_radius_bg));
            llCountDown.setVisibility(View.GONE);
            llBottom.setVisibility(View.INVISIBLE);
            tvGrabOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
        }

        // Only while waiting for a call is the remaining time fetched. isDialog is false, so only
        // the on-page countdown is filled and no dialog pops up.
        if (TextUtils.equals(CusClueStateEnum.WAIT_CALL.name(), clueDetailBean.clueBwzfDetail.stateEnum)) {//待联系
            getTimeLimitById(2, id, false);
        }

        // The cancel action appears only for WAIT_PRIVATE, even though the operate row is also
        // visible for WAIT_CALL.
        if (TextUtils.equals(CusClueStateEnum.WAIT_PRIVATE.name(), clueDetailBean.clueBwzfDetail.stateEnum)) {//待转私
            tvCancel.setVisibility(View.VISIBLE);
        }

        // Only for a private clue does the customer row become a link to the customer. The
        // listener is never removed, so it stays active through later reloads.
        if (TextUtils.equals(CusClueStateEnum.PRIVATED.name(), clueDetailBean.clueBwzfDetail.stateEnum)) {//已转私
            ivArrow.setVisibility(View.VISIBLE);
            llCustomer.setOnClickListener(this);
        }
    }

    private void setYydkData() {
        // For YYDK the customer name precedes the masked phone, separated by one space. BWZF shows
        // the masked phone alone.
        tvPhone.setText(clueDetailBean.clueYydkDetailDto.cusName + " " + TelephoneUtil.generateAsteriskPhone(clueDetailBean.clueYydkDetailDto.phone));
        // tvType is made visible here and is never hidden again by this page.
        tvType.setVisibility(View.VISIBLE);
        rbState.setText(clueDetailBean.clueYydkDetailDto.state);
        tvDesc.setText(clueDetailBean.clueYydkDetailDto.sourceDesc);
        tvCreateTime.setText(clueDetailBean.clueYydkDetailDto.createTime);
        tvIntention.setText(clueDetailBean.clueYydkDetailDto.intentionType);//意向(租/售)
        tvAppointmentDate.setText(clueDetailBean.clueYydkDetailDto.appointmentTime);//预约看房日期
        tvRemark.setText(!TextUtils.isEmpty(clueDetailBean.clueYydkDetailDto.remark) ? clueDetailBean.clueYydkDetailDto.remark : "暂无");

        // The house block is filled only when the detail carries a house. Without one, those views
        // keep their previous or default content.
        if (clueDetailBean.clueYydkDetailDto.houseDto != null) {//房源信息
            ClueDetailBean.ClueYydkDetailBean.HouseDtoBean houseDtoBean = clueDetailBean.clueYydkDetailDto.houseDto;
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHouse, houseDtoBean.imageUrl).placeholder(R.drawable.res_house_list_default)
                    .error(R.drawable.res_house_list_error).build());
            tvHouse.setText(houseDtoBean.gardenName);
            tvFormat.setText(generateHouseFormat(houseDtoBean));

            // The intention text is searched for "买" first, so a text containing both characters
            // takes the sale branch. Text with neither leaves the price views untouched.
            if (clueDetailBean.clueYydkDetailDto.intentionType != null) {
                if (clueDetailBean.clueYydkDetailDto.intentionType.contains("买")) {
                    tvUnit.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(houseDtoBean.salePrice)) {
                        // salePrice must be numeric text, because Double.parseDouble reads it. The
                        // value is divided by 10000 to show it in 万: for example "1250000" becomes
                        // 125.0, which is formatted by MathUtils.plainDescDouble with 2 and
                        // followed by "万". An empty salePrice leaves tvPrice unchanged while the
                        // unit price is still shown.
                        tvPrice.setText(String.valueOf(MathUtils.plainDescDouble(Double.parseDouble(houseDtoBean.salePrice) / 10000, 2) + "万"));
                    }
                    tvUnit.setText(houseDtoBean.unitPrice + "元/㎡");
                } else if (clueDetailBean.clueYydkDetailDto.intentionType.contains("租")) {
                    tvUnit.setVisibility(View.GONE);
                    // Rent shows only the monthly price and hides the unit-price line used for
                    // sales.
                    tvPrice.setText(houseDtoBean.rentPrice + "元/月");
                }
            }
        }

        // The same state-to-actions mapping as in setBwzfData, applied to the YYDK sub-object.
        if (TextUtils.equals(CusClueStateEnum.WAIT_TAKE.name(), clueDetailBean.clueYydkDetailDto.stateEnum)) {//待接单
            rbState.setBackground(getResources().getDrawable(R.drawable.shape_ff5960_20dp_radius_bg));
            llCountDown.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvGrabOrder.setVisibility(View.VISIBLE);
            llOperate.setVisibility(View.GONE);
        } else if (TextUtils.equals(CusClueStateEnum.WAIT_CALL.name(), clueDetailBean.clueYydkDetailDto.stateEnum) ||
                TextUtils.equals(CusClueStateEnum.WAIT_PRIVATE.name(), clueDetailBean.clueYydkDetailDto.stateEnum)) {//待联系 待转私
            rbState.setBackground(getResources().getDrawable(R.drawable.shape_ff9933_20dp_radius_bg));
            llCountDown.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvGrabOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(CusClueStateEnum.INVALID.name(), clueDetailBean.clueYydkDetailDto.stateEnum) ||
                TextUtils.equals(CusClueStateEnum.CANCEL.name(), clueDetailBean.clueYydkDetailDto.stateEnum) ||
                TextUtils.equals(CusClueStateEnum.PRIVATED.name(), clueDetailBean.clueYydkDetailDto.stateEnum)) {//无效 已失效 已转私
            rbState.setBackground(getResources().getDrawable(R.drawable.shape_3fba99_20dp_radius_bg));
            llCountDown.setVisibility(View.GONE);
            llBottom.setVisibility(View.INVISIBLE);
            tvGrabOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
        }

        if (TextUtils.equals(CusClueStateEnum.WAIT_CALL.name(), clueDetailBean.clueYydkDetailDto.stateEnum)) {//待联系
            getTimeLimitById(2, id, false);
        }

        if (TextUtils.equals(CusClueStateEnum.WAIT_PRIVATE.name(), clueDetailBean.clueYydkDetailDto.stateEnum)) {//待转私
            tvCancel.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals(CusClueStateEnum.PRIVATED.name(), clueDetailBean.clueYydkDetailDto.stateEnum)) {//已转私
            ivArrow.setVisibility(View.VISIBLE);
            llCustomer.setOnClickListener(this);
        }
    }

    /**
     * Joins the house fields with single spaces, skipping empty building, room number and area.
     * For example, building "3栋", an empty room number, roomPattern "2室1厅" and area "89" give "3栋
     * 2室1厅 89㎡".
     */
    public String generateHouseFormat(ClueDetailBean.ClueYydkDetailBean.HouseDtoBean houseDto) {
        StringBuilder format = new StringBuilder();
        if (!TextUtils.isEmpty(houseDto.building)) {
            format.append(houseDto.building + " ");
        }
        if (!TextUtils.isEmpty(houseDto.roomNumber)) {
            format.append(houseDto.roomNumber + " ");
        }
        // roomPattern is appended without an emptiness check and always followed by a space.
        format.append(houseDto.roomPattern + " ");
        if (!TextUtils.isEmpty(houseDto.buildArea)) {
            format.append(houseDto.buildArea + "㎡");
        }
        return format.toString();
    }

    @Override
    public void onClick(View view) {
        // Only a private clue ever reaches this branch, since llCustomer gets its listener in the
        // PRIVATED case. The checks still require the sub-object that matches bizType.
        if (view.getId() == R.id.ll_customer) {//跳转已转私的客户详情
            if (clueDetailBean != null) {
                if ((TextUtils.equals("BWZF", bizType) && clueDetailBean.clueBwzfDetail != null) ||
                        (TextUtils.equals("YYDK", bizType) && clueDetailBean.clueYydkDetailDto != null)) {
                    gotoCustomer();
                }
            }
        } else if (view.getId() == R.id.ll_house) {//跳转房源详情
            // Only the YYDK detail carries a house, so for BWZF this branch does nothing. A
            // missing or empty houseId also blocks navigation.
            if (clueDetailBean != null && clueDetailBean.clueYydkDetailDto != null && clueDetailBean.clueYydkDetailDto.houseDto != null) {
                if (!TextUtils.isEmpty(clueDetailBean.clueYydkDetailDto.houseDto.houseId)) {
                    ARouter.getInstance().build("/house/detail")
                            .withString(ExtraConstant.STRING_KEY, clueDetailBean.clueYydkDetailDto.houseDto.houseId)
                            .navigation();
                }
            }
        } else if (view.getId() == R.id.tv_grab_order) {//抢单
            // The grab, cancel and call actions all require a loaded detail whose sub-object
            // matches bizType. Before the first successful load, clicks are ignored.
            if (clueDetailBean != null && ((TextUtils.equals("BWZF", bizType) && clueDetailBean.clueBwzfDetail != null) ||
                    (TextUtils.equals("YYDK", bizType) && clueDetailBean.clueYydkDetailDto != null))) {
                takeClue();
            }
        } else if (view.getId() == R.id.tv_cancel) {//无效
            if (clueDetailBean != null && ((TextUtils.equals("BWZF", bizType) && clueDetailBean.clueBwzfDetail != null) ||
                    (TextUtils.equals("YYDK", bizType) && clueDetailBean.clueYydkDetailDto != null))) {
                showCancelClueDialog();
            }
        } else if (view.getId() == R.id.tv_turn_private) {//转私
            // Turn-private runs without the local check. preTurnPrivate handles a null
            // clueDetailBean in its response instead.
            preTurnPrivate();
        } else if (view.getId() == R.id.tv_call) {//电话回访
            if (clueDetailBean != null && ((TextUtils.equals("BWZF", bizType) && clueDetailBean.clueBwzfDetail != null) ||
                    (TextUtils.equals("YYDK", bizType) && clueDetailBean.clueYydkDetailDto != null))) {
                // The clue id is passed as both the target id and the business id.
                doCallPlatform(id, id);
            }
        }
    }

    /**
     * An empty or null privateId opens the clue-empty screen instead of a customer detail. A
     * bizType other than BWZF or YYDK navigates nowhere.
     */
    private void gotoCustomer() {
        if (TextUtils.equals("BWZF", bizType)) {
            if (TextUtils.isEmpty(clueDetailBean.clueBwzfDetail.privateId)) {
                ARouter.getInstance().build("/customer/clueEmpty").navigation();
            } else {
                ARouter.getInstance().build("/customer/QFCustomerDetailActivity").withString(ExtraConstant.STRING_KEY, clueDetailBean.clueBwzfDetail.privateId).navigation();
            }
        } else if (TextUtils.equals("YYDK", bizType)) {
            if (TextUtils.isEmpty(clueDetailBean.clueYydkDetailDto.privateId)) {
                ARouter.getInstance().build("/customer/clueEmpty").navigation();
            } else {
                ARouter.getInstance().build("/customer/QFCustomerDetailActivity").withString(ExtraConstant.STRING_KEY, clueDetailBean.clueYydkDetailDto.privateId).navigation();
            }
        }
    }

    /**
     * 前处理转私
     */
    private void preTurnPrivate() {
        // The request body is a JSON object with only the clue id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.PRE_TURN_PRIVATE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        // A non-empty result string is treated as the customer already being
                        // private. It posts CluePrivateCustomer and closes the page. A null
                        // clueDetailBean also takes this path, so the else branch can read the
                        // detail safely.
                        if (!TextUtils.isEmpty(result.result) || clueDetailBean == null) {
                            ToastHelper.ToastLg("该客户已经是您的私客~", QFCustomerClueDetailActivity.this);
                            EventBus.getDefault().post(new EventMessage.CluePrivateCustomer());
                            finish();
                        } else {//待联系需先拨号，其他状态直接转私
                            if (TextUtils.equals("BWZF", bizType) && clueDetailBean.clueBwzfDetail != null) {
                                // A clue still waiting for a call cannot be turned private yet.
                                // The time limit is fetched with the dialog flag, so dialog type 2
                                // tells the agent to call first and offers to dial. Any other
                                // state goes straight to the entry form.
                                if (CusClueStateEnum.WAIT_CALL == CusClueStateEnum.getEnumById(clueDetailBean.clueBwzfDetail.stateEnum)) {//待联系
                                    getTimeLimitById(2, id, true);
                                } else {
                                    turnPrivateBwzf(clueDetailBean.clueBwzfDetail);
                                }
                            } else if (TextUtils.equals("YYDK", bizType) && clueDetailBean.clueYydkDetailDto != null) {
                                if (CusClueStateEnum.WAIT_CALL == CusClueStateEnum.getEnumById(clueDetailBean.clueYydkDetailDto.stateEnum)) {//待联系
                                    getTimeLimitById(2, id, true);
                                } else {
                                    turnPrivateYydk(clueDetailBean.clueYydkDetailDto);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * 取消商机/无意向
     */
    private void showCancelClueDialog() {
        // The dialog is 75 percent of the screen width.
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.customer_cancel_business_dialog)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        final BLEditText etContent = (BLEditText) dialog.findView(R.id.et_content);
        TextView tvCancel = (TextView) dialog.findView(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialog.findView(R.id.tv_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty reason keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    return;
                }
                cancelClue(id, etContent.getText().toString());
                dialog.dismiss();
                // The page closes right after the request is sent, before its response. The cancel
                // response therefore usually finds the activity finishing and only posts the
                // success event.
                finish();
            }
        });
        dialog.show();
    }

    private void cancelClue(String id, String reason) {
        // The body holds the clue id and the reason typed by the user.
        CommonModelWrapper.CommonIdReasonModel model = new CommonModelWrapper.CommonIdReasonModel(id, reason);
        AndroidNetworking.post(UrlConstant.CANCEL_CLUE)
                .addApplicationJsonBody(model)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    // Only success notifies listeners, and reloads the page unless it has closed
                    // (confirming the cancel closes it). A failed result is silently ignored.
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            if (!isFinishing()) {
                                initData();
                            }
                            EventBus.getDefault().post(new EventMessage.CancelClueSuccess());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors show the library's error message rather than the generic
                        // server-error string.
                        ToastHelper.ToastSht(anError.getMessage(), QFCustomerClueDetailActivity.this);
                    }
                });
    }

    /**
     * 帮我找房线索转私
     */
    private void turnPrivateBwzf(ClueDetailBean.ClueBwzfDetailBean clueBwzfDetailBean) {
        // Opens the customer entry form in ADD mode, prefilled with the raw phone and this clue's
        // id as outerNetClueId. The whole BWZF detail is passed as a Serializable extra. When a
        // customer is added, the AddCustomerSuccess event makes this page reload.
        ARouter.getInstance().build("/customer/entryCus")
                .withString(ExtraConstant.STRING_KEY, "ADD")
                .withString("customerMobile", clueBwzfDetailBean.phone)
                .withString("source", "CUSTOMER_CLUE")
                .withString("outerNetClueId", id)
                .withString("orgin", clueBwzfDetailBean.turnPrivateType)
                .withBoolean(ExtraConstant.BOOLEAN_KEY, false)
                .withBoolean("isHelpFindHouseDetail", true)
                .withSerializable("clueBwzfDetailBean", clueBwzfDetailBean)
                .navigation();
    }

    /**
     * 预约看房线索转私
     */
    private void turnPrivateYydk(ClueDetailBean.ClueYydkDetailBean clueYydkDetailBean) {
        // The same entry-form route as turnPrivateBwzf. Here the YYDK detail is passed, and
        // isAppointmentDetail replaces the help-find-house flag.
        ARouter.getInstance().build("/customer/entryCus")
                .withString(ExtraConstant.STRING_KEY, "ADD")
                .withString("customerMobile", clueYydkDetailBean.phone)
                .withString("source", "CUSTOMER_CLUE")
                .withString("outerNetClueId", id)
                .withString("orgin", clueYydkDetailBean.turnPrivateType)
                .withBoolean(ExtraConstant.BOOLEAN_KEY, false)
                .withBoolean("isAppointmentDetail", true)
                .withSerializable("clueYydkDetailBean", clueYydkDetailBean)
                .navigation();
    }

    /**
     * 抢单
     */
    private void takeClue() {
        // The request body holds only the clue id; the Boolean result tells whether this agent won
        // the clue.
        CommonModelWrapper.CommonIdModel model = new CommonModelWrapper.CommonIdModel(id);
        AndroidNetworking.post(UrlConstant.TAKE_CLUE)//接单接口
                .addApplicationJsonBody(model)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed()) {
                            // On a win, three things start together: the time-limit request, which
                            // later shows success dialog type 1 with the countdown, a reload of
                            // the detail, and a TakeClueSuccess event for other screens. The two
                            // requests are independent, so their order of arrival is not fixed.
                            if (result.result) {//抢单成功，获取倒计时时间
                                getTimeLimitById(1, id, true);
                                initData();
                                EventBus.getDefault().post(new EventMessage.TakeClueSuccess());
                            } else {//抢单失败
                                // A lost grab shows failure dialog type 0 with a left time of 0,
                                // so no countdown row is filled.
                                showBusinessDialog(0, id, 0);
                            }
                        } else {
                            // A failed result goes to showError; neither dialog appears.
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(anError.getMessage(), QFCustomerClueDetailActivity.this);
                    }
                });
    }

    /**
     * 抢单后获取拨打倒计时
     *
     * @param type 0抢单失败，1抢单成功，2抢单后查看，请先拨号
     */
    private void getTimeLimitById(int type, String id, boolean isDialog) {
        // Fetches the time left to call for the clue. It fills the page countdown when the value
        // is positive and, if isDialog is set, shows dialog type 1 or 2 with the same value. A
        // non-success result does nothing at all.
        AndroidNetworking.get(UrlConstant.GET_TIME_LIMIT_BY_ID)
                .addQueryParameter("id", id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Integer>>() {
                }, new ParsedRequestListener<ReturnResult<Integer>>() {
                    @Override
                    public void onResponse(ReturnResult<Integer> result) {
                        if (result.isSucceed()) {
                            // A null or non-positive value leaves llCountDown hidden as initData
                            // set it. The dialog, if requested, still opens with that value.
                            if (result.result != null && result.result > 0) {
                                llCountDown.setVisibility(View.VISIBLE);
                                // The formatted text is split on ":" into hour, minute and second,
                                // so three numeric parts are expected. For example "01:02:05" sets
                                // 1 hour, 2 minutes and 5 seconds.
                                String timeCount = DateTimeUtils.formatSecondsTime(result.result, true);
                                if (!TextUtils.isEmpty(timeCount)) {
                                    tvCountDown.setTimeHour(Integer.parseInt(timeCount.split(":")[0]));
                                    tvCountDown.setTimeMinute(Integer.parseInt(timeCount.split(":")[1]));
                                    tvCountDown.setTimeSecond(Integer.parseInt(timeCount.split(":")[2]));
                                }
                            }
                            // The dialog shows even when the time is null or zero; it then skips
                            // its countdown row.
                            if (isDialog) {//弹框提示
                                showBusinessDialog(type, id, result.result);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(anError.getMessage(), QFCustomerClueDetailActivity.this);
                    }
                });
    }

    /**
     * 商机dialog
     *
     * @param type     0抢单失败，1抢单成功，2抢单后查看，请先拨号
     */
    private void showBusinessDialog(int type, String id, Integer leftTime) {
        // Builds a dialog at 75 percent of the screen width whose icon, title, text and button
        // depend on type: 0 for a lost grab, 1 for a won grab, 2 for a reminder to call before
        // turning private. The countdown row is filled only for types 1 and 2 with a positive
        // leftTime. It uses the same three-part parsing as getTimeLimitById.
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.customer_grab_order_dialog)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        ImageView ivRemind = (ImageView) dialog.findView(R.id.iv_remind);
        TextView tvTitle = (TextView) dialog.findView(R.id.tv_title);
        LinearLayout llLeftTime = (LinearLayout) dialog.findView(R.id.ll_left_time);
        // This countdown is a view inside the dialog and shadows the page field of the same name.
        // Setting it does not touch the page countdown.
        EasyCountDownTextureView tvCountDown = (EasyCountDownTextureView) dialog.findView(R.id.tv_count_down);
        TextView tvContent = (TextView) dialog.findView(R.id.tv_content);
        TextView tvManage = (TextView) dialog.findView(R.id.tv_manage);
        ImageView ivDelete = (ImageView) dialog.findView(R.id.iv_delete);

        // Type 0 hides the countdown row and leaves the close icon as the layout has it. Its
        // button text reads as an acknowledgement.
        if (type == 0) {//抢单失败
            ivRemind.setImageResource(R.drawable.customer_remind_fail);
            tvTitle.setText("抢单失败");
            llLeftTime.setVisibility(View.GONE);
            tvContent.setText("慢了一步，商机已被他人抢走");
            tvManage.setText("我知道了");
        } else if (type == 1) {//抢单成功
            ivRemind.setImageResource(R.drawable.customer_remind_success);
            tvTitle.setText("抢单成功");
            // leftTime may be null when the time request returned no value, so it is checked
            // before unboxing.
            if (leftTime != null && leftTime > 0) {
                llLeftTime.setVisibility(View.VISIBLE);
                String timeCount = DateTimeUtils.formatSecondsTime(leftTime, true);
                if (!TextUtils.isEmpty(timeCount)) {
                    tvCountDown.setTimeHour(Integer.parseInt(timeCount.split(":")[0]));
                    tvCountDown.setTimeMinute(Integer.parseInt(timeCount.split(":")[1]));
                    tvCountDown.setTimeSecond(Integer.parseInt(timeCount.split(":")[2]));
                }
            }
            tvContent.setText("赶紧拨号吧~");
            tvManage.setText("立即拨号");
            ivDelete.setVisibility(View.VISIBLE);
        } else if (type == 2) {//抢单后查看
            ivRemind.setImageResource(R.drawable.customer_remind_warning);
            tvTitle.setText("请先拨号");
            if (leftTime != null && leftTime > 0) {
                llLeftTime.setVisibility(View.VISIBLE);
                String timeCount = DateTimeUtils.formatSecondsTime(leftTime, true);
                if (!TextUtils.isEmpty(timeCount)) {
                    tvCountDown.setTimeHour(Integer.parseInt(timeCount.split(":")[0]));
                    tvCountDown.setTimeMinute(Integer.parseInt(timeCount.split(":")[1]));
                    tvCountDown.setTimeSecond(Integer.parseInt(timeCount.split(":")[2]));
                }
            }
            tvContent.setText("未拨号不可转私~");
            tvManage.setText("立即拨号");
            ivDelete.setVisibility(View.VISIBLE);
        }

        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming a lost grab posts GrabOrderFailEvent and closes the page, since the
                // clue now belongs to someone else.
                if (type == 0) {
                    EventBus.getDefault().post(new EventMessage.GrabOrderFailEvent());
                    finish();
                }
                // For types 1 and 2 the confirm button dials at once through doCallPlatform with
                // the clue id.
                if (type == 1 || type == 2) {
                    doCallPlatform(id, id);
                }
            }
        });

        // The close icon, made visible only for types 1 and 2, dismisses the dialog without
        // dialing.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 电话拨号
     */
    private void doCallPlatform(String targetId, String privateId) {
        // The call is reported to the server first, and its response reloads the page. Connecting
        // the call then goes through DialPlatformHelper without waiting for that report.
        dialClue(targetId);
        // The parameter map is built once and reused: it is sent to dialConnect and, on success,
        // handed to gotoDial. The anonymous listener can read it because it is effectively final.
        Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", targetId);//线索id
        jsonParms.put("businessId", privateId);//业务id
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_CLUE.name());//模块
        contactId=targetId;
        // The listener handles four outcomes. On success, gotoDial receives the returned object
        // cast to String, so that object must be a String. Errors show the given message as a
        // toast. The two phone callbacks dial the given number directly.
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.CustomerDetail, jsonParms, new DialPlatformHelper.DialListener() {
            @Override
            public void sucess(Object object) {
                DialPlatformHelper.gotoDial(QFCustomerClueDetailActivity.this, jsonParms, DialPlatformHelper.DialTypeEnum.CustomerDetail, (String) object);

            }

            @Override
            public void onError(String msg) {
                ToastHelper.ToastSht(msg, QFCustomerClueDetailActivity.this);
            }

            @Override
            public void dialPhone(String phone) {//展示手机号电话  其他 新电话渠道使用
                DialPlatformHelper.callPhone(QFCustomerClueDetailActivity.this, phone, null);
            }

            @Override
            public void beelinePhone(String callId, String phone) {//展示手机号电话  其他 新电话渠道使用
                // callId is not used; the call goes to the phone number like dialPhone.
                DialPlatformHelper.callPhone(QFCustomerClueDetailActivity.this, phone, null);
            }

        });
    }

    /**
     * 拨打接口
     */
    private void dialClue(String id) {
        CommonModelWrapper.CommonIdModel model = new CommonModelWrapper.CommonIdModel(id);
        // Reports that the clue was dialed, with only the clue id in the body.
        AndroidNetworking.post(UrlConstant.DIAL_CLUE)
                .addApplicationJsonBody(model)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        // Every parsed response reloads the detail and posts CallClueSuccess,
                        // whether or not the result signals success. Network errors are ignored.
                        initData();
                        EventBus.getDefault().post(new EventMessage.CallClueSuccess());
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * 新增客户成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddCustomerSuccess event) {
        // Runs on the main thread because initData changes views. It reloads the detail when a
        // customer is added elsewhere, for example after the turn-private entry form, so the state
        // badge and actions update.
        initData();
    }
}
