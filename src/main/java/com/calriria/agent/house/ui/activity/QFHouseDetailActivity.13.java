package com.calriria.agent.house.ui.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.noober.background.view.BLEditText;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.qenum.ChangeUselessEnum;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.stx.xhb.xbanner.XBanner;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * House detail screen: shows the house banner and dispatches the "more" popup operations
 * (invalidation, developer change, complaint, key entry/edit/delete, price change, lock) for the
 * house identified by houseId.
 */
public class QFHouseDetailActivity extends BaseActivity
        implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {
    private String houseBeanStatue;
    private String houseId;
    HouseDetailConfig houseConfig;
    private HouseDetailBean houseBean;
    private String mHouseStatue;
    boolean isSpec;
    private ArrayList<ImageProvider> allImagesList = new ArrayList<>();
    private XBanner xBanner;
    private ImageView adDefaultImg;

    /**
     * 发布反馈显示提醒窗口
     */
    private void showPublishedDialog(String errMsg) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        // Not cancelable, either by back or by an outside touch, so the user must acknowledge the
        // error with the left button.
        final EasyDialog easyDialog = builder
                .view(R.layout.house_dialog_publish).setCancelable(false).cancelTouchout(false).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView) easyDialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView) easyDialog.findView(R.id.tv_title)).setText("发布失败");
        easyDialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) easyDialog.findView(R.id.tv_tip)).setText(errMsg);
        ((TextView) easyDialog.findView(R.id.tv_left)).setText("确定");
        easyDialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
            }
        });
        // Only a single confirm button is shown; the right button is hidden.
        easyDialog.findView(R.id.tv_right).setVisibility(View.GONE);
        easyDialog.show();
    }

    /**
     * 发布失败
     * 图片被删除了
     */
    private void showImageDeleteDialog() {

        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        // Unlike showPublishedDialog, this keeps the builder's default cancel behaviour, so it may
        // be dismissed without pressing the button.
        final EasyDialog easyDialog = builder
                .view(R.layout.house_dialog_publish).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView) easyDialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView) easyDialog.findView(R.id.tv_title)).setText("发布失败");
        easyDialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) easyDialog.findView(R.id.tv_tip)).setText("房源图片被删除，不满足发房要求");
        ((TextView) easyDialog.findView(R.id.tv_left)).setText("确定");
        easyDialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
            }
        });
        easyDialog.findView(R.id.tv_right).setVisibility(View.GONE);
        easyDialog.show();
    }

    private void showBanner() {
        // With no images, the placeholder is shown and the banner is hidden without starting auto
        // play; auto play starts only when there is something to scroll.
        if (allImagesList == null || allImagesList.isEmpty()) {
            adDefaultImg.setVisibility(View.VISIBLE);
            xBanner.setVisibility(View.GONE);
            return;
        } else {
            adDefaultImg.setVisibility(View.GONE);
            xBanner.setVisibility(View.VISIBLE);
            xBanner.startAutoPlay();
        }
    }

    /**
     * Delegates straight to doCallPlatform; no pre-call check is made here.
     */
    private void checkPrevCall(String dialOwnerId) {
        doCallPlatform(dialOwnerId);
    }

    private void doCallPlatform(final String dialOwnerId) {
        // The same parameter map is passed to dialConnect and reused by gotoDial on success, so
        // both calls see identical target and business ids.
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", dialOwnerId);
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_HOUSE.name());
        jsonParms.put("businessId", houseId);
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.HouseDetail,
                jsonParms, new DialPlatformHelper.DialListener() {
                    @Override
                    public void sucess(Object obj) {
                        // obj is cast to String; the dial helper is expected to deliver a String
                        // on success.
                        DialPlatformHelper.gotoDial(QFHouseDetailActivity.this, jsonParms,
                                DialPlatformHelper.DialTypeEnum.HouseDetail, (String) obj);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastHelper.ToastSht(msg, getApplicationContext());
                    }

                    @Override
                    public void dialPhone(String phone) {
                        DialPlatformHelper.callPhone(QFHouseDetailActivity.this, phone, null);
                    }

                    @Override
                    public void beelinePhone(String phone1, String phone2) {
                        // For a beeline, the second of the two numbers is the one dialed.
                        DialPlatformHelper.callPhone(QFHouseDetailActivity.this, phone2, null);
                    }
                });
    }

    @Override
    public void onSelect(HDetialMoreOperationEnum type) {
        switch (type) {
            case UPLOAD: /*房源上传*/
                onUploadPic();
                break;
            case TURNINVAILD: /*转无效*/
                // Nothing happens when houseBean or its state is still null, for example before
                // the detail has loaded; the menu item then silently does nothing.
                if (houseBean != null && houseBean.houseStateDto != null) {
                    // SALE and RENT each check only their own pending-application flag and their
                    // own receiver, so the two sides never block each other.
                    if ("SALE".equals(houseBean.houseStateDto.id)) {
                        if (houseConfig != null && houseConfig.saleIsApply) {
                            ToastHelper.ToastLg("已有相同类型的核销申请", this.getApplicationContext());
                            return;
                        }
                        if (houseBean.saleReceive != null && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.saleReceive.id)) {
                            ToastHelper.ToastLg("无法申请自己的房源", this.getApplicationContext());
                            return;
                        }
                    } else if ("RENT".equals(houseBean.houseStateDto.id)) {
                        if (houseConfig != null && houseConfig.rentIsApply) {
                            ToastHelper.ToastLg("已有相同类型的核销申请", this.getApplicationContext());
                            return;
                        }
                        if (houseBean.rentReceive != null && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.rentReceive.id)) {
                            ToastHelper.ToastLg("无法申请自己的房源", this.getApplicationContext());
                            return;
                        }
                    } else {
                        // For a state other than SALE or RENT, the duplicate-application block
                        // needs both a rent and a sale application pending; one pending side still
                        // allows a new request.
                        if (houseConfig != null && houseConfig.rentIsApply && houseConfig.saleIsApply) {
                            ToastHelper.ToastLg("已有相同类型的核销申请", this.getApplicationContext());
                            return;
                        }
                        // When the state is neither SALE nor RENT, the user is blocked only if
                        // they are the receiver on both sides; being the receiver on just one side
                        // still lets the apply screen open.
                        if (houseBean.rentReceive != null && houseBean.saleReceive != null
                                && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.rentReceive.id)
                                && TextUtils.equals(ServiceComponentUtil.getLoginUserId(), houseBean.saleReceive.id)) {
                            ToastHelper.ToastLg("无法申请自己的房源", this.getApplicationContext());
                            return;
                        }
                    }
                    Map<String, Serializable> params = new HashMap<>();
                    params.put(ExtraConstant.OBJECT_KEY, houseBean);
                    SystemUtil.gotoActivity(this, QFHouseInvalidApplyOrAuditActivity.class, false, params);
                }
                break;
            case CHANGEPERSON: /*改拓客人*/
                if (houseBean != null && houseBean.houseStateDto != null) {
                    if ("SALE".equals(houseBean.houseStateDto.id)) {
                        gotoChangeHouseApplyActivity(ChangeUselessEnum.EIDT_DEVELOPER.name(),
                                ChangeUselessEnum.EDIT_SELL_DEVELOPER.name(), houseBean.houseStateDto.id, houseBean.saleReceive);
                    } else if ("RENT".equals(houseBean.houseStateDto.id)) {
                        gotoChangeHouseApplyActivity(ChangeUselessEnum.EIDT_DEVELOPER.name(),
                                ChangeUselessEnum.EIDT_RENT_DEVELOPER.name(), houseBean.houseStateDto.id, houseBean.rentReceive);
                    } else {
                        // For a state that is neither SALE nor RENT, the user picks which side's
                        // developer to change; the ids reuse the enum names so the callback can
                        // match them back.
                        final ArrayList<CommonModelWrapper.CommonModel> models = new ArrayList<>();
                        models.add(new CommonModelWrapper.CommonModel(ChangeUselessEnum.EDIT_SELL_DEVELOPER.name(), "改售拓房人"));
                        models.add(new CommonModelWrapper.CommonModel(ChangeUselessEnum.EIDT_RENT_DEVELOPER.name(), "改租拓房人"));
                        WheelPickerSingleDialogFragment.newInstance(models, "").setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                            @Override
                            public void OnPickerClick(IDisplay data) {
                                CommonModelWrapper.CommonModel common = (CommonModelWrapper.CommonModel) data;
                                // Picks the receiver that matches the chosen item: the sale
                                // receiver only for EDIT_SELL_DEVELOPER, otherwise the rent
                                // receiver. The receiver may be null and is passed on as is.
                                gotoChangeHouseApplyActivity(ChangeUselessEnum.EIDT_DEVELOPER.name(),
                                        common.id, houseBean.houseStateDto.id,
                                        ChangeUselessEnum.EDIT_SELL_DEVELOPER.name().equals(common.id) ? houseBean.saleReceive : houseBean.rentReceive);
                            }
                        }).show(getSupportFragmentManager(), "tag");
                    }
                }
                break;
            case COMPLAIN: /*申诉*/
                Map<String, Serializable> parameters = new HashMap<>();
                parameters.put(ExtraConstant.OBJECT_KEY, houseBean);
                parameters.put(ExtraConstant.STRING_KEY, mHouseStatue);
                SystemUtil.gotoActivity(this, QFHouseComplainReportActivity.class, false, parameters);
                break;
            case KEYENTRY: /*录入*/
                // KEYENTRY and KEYMODIFY open the same route. BOOLEAN_KEY true means new entry and
                // false means modify, and only modify passes the key history id in STRING_KEY4.
                ARouter.getInstance()
                        .build("/tools/QFToolsKeyEntryEdit")
                        .withString(ExtraConstant.STRING_KEY, houseId)
                        .withString(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.roomId : "")
                        .withString(ExtraConstant.STRING_KEY2, houseBeanStatue)
                        .withString(ExtraConstant.STRING_KEY3, houseBean != null
                                ? houseBean.gardenName + " " + houseBean.buildingName + " " + houseBean.roomNumber : "")
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, true).navigation();
                break;
            case KEYMODIFY: /*修改*/
                ARouter.getInstance()
                        .build("/tools/QFToolsKeyEntryEdit")
                        .withString(ExtraConstant.STRING_KEY, houseId)
                        .withString(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.roomId : "")
                        .withString(ExtraConstant.STRING_KEY2, houseBeanStatue)
                        .withString(ExtraConstant.STRING_KEY3, houseBean != null
                                ? houseBean.gardenName + " " + houseBean.buildingName + " " + houseBean.roomNumber : "")
                        .withString(ExtraConstant.STRING_KEY4, houseBean != null && houseBean.keyPerson != null
                                ? houseBean.keyPerson.keyHistoryId : "")
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, false).navigation();
                break;
            case KEYDELETE: /*删除*/
                showKeyDeleteDialog();
                break;
            case APPOINTMENT: /*预约*/
                onSendRequest("Appointment");
                break;
            case ENTRUST: /*自委托*/
                // Ignores rapid repeat taps so the entrust flow is not opened twice.
                if (ClickFilter.isFastDoubleClick()) return;
                showEntrust();
                break;
            case LEASE: /*租客预定*/
                loadLeasePre();
                break;
            case INTENTIONPAYMENT: /*意向金录入*/
                showIntentionPaymentDialog();
                break;
            case MODIFYPRICE: /*改价*/
            {
                // Local checks run first so the server round trip in agentCanBargain happens only
                // when the house is not special and the VIP rule passes.
                if (checkModifyPrice())
                    agentCanBargain();

                break;
            }
            case MODIFYPRICELOG: /*议价提醒*/
            {
                // houseConfig is dereferenced without a null check here, unlike the other cases,
                // so this item assumes the config has already loaded.
                if (houseConfig.isExistsMaintainPerson())
                    showModifyPriceDialog();
                else
                    ToastHelper.ToastLg("当前盘缺少维护人~", this);
                break;
            }
            case LOCK:
                showLockDialog();
                break;
            case UNLOCK:
                unLockHouse();
                break;
        }
    }

    public void showModifyPriceDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.house_modify_price_dialog)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.9))
                .build();
        final BLEditText etRemark = (BLEditText) dialog.findView(R.id.etRemark);
        dialog.findView(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sending; the remark may be empty and is sent as
                // is.
                dialog.dismiss();
                modifyPriceLog(etRemark.getText().toString());
            }
        });
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void modifyPriceLog(String remark) {
        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the request is still sent with whatever fields were already
        // put.
        try {
            jsonObject.put("houseId", houseId);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            MyLogger.getLogger().error(e);
        }
        AndroidNetworking.post(UrlConstant.HOUSE_DETAIL_MODIFY_PRICE_LOG)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        // response.result is unboxed, so a null Boolean in a successful response
                        // would throw here.
                        if (response.isSucceed()) {
                            // A successful response with a false result shows nothing to the user.
                            if (response.result)
                                ToastHelper.ToastSht("发送成功", getApplicationContext());
                        } else {
                            response.showError();
                        }
                    }

                    // Network failures are ignored, so the user gets no feedback when the request
                    // fails.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    private boolean checkModifyPrice() {
        if (isSpec) {
            ToastHelper.ToastLg("特殊盘不可议价", this);
            return false;
        }
        // The VIP restriction applies only when an exclusive person exists; a null config skips it
        // and allows the change.
        if (houseConfig != null && houseConfig.isExistsExclusivePerson()) {
            if (!houseConfig.isExclusiveRoleOrManager()) {
                ToastHelper.ToastLg("VIP盘源限定VIP角色人修改售价", this);
                return false;
            }
        }
        return true;
    }

    private void agentCanBargain() {
        AndroidNetworking.get(UrlConstant.AGENT_CAN_BARGAIN)
                .addQueryParameter("houseId", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        // Any successful response proceeds to the price screen; the Boolean result
                        // itself is not inspected.
                        if (response.isSucceed()) {
                            gotoModifyPrice();
                        } else {
                            ToastHelper.ToastSht(response.message, SaasApplicationContext.application);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    private void showKeyDeleteDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("您确定要删除钥匙吗？");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the network call; the result is reported by toast and reload.
                dialog.dismiss();
                deleteKey();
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

    private void deleteKey() {
        QFBaseOkhttpRequest<String> courrentRequest =
                new QFBaseOkhttpRequest<String>(this, UrlConstant.CALLBACK_KEY) {
                    @Override
                    public Type getParseType() {
                        return new TypeToken<ReturnResult<String>>() {
                        }.getType();
                    }

                    @Override
                    protected String getUpJson() {
                        Map<String, Object> jsonParams = new HashMap<>();
                        LoginUser loginUser = ServiceComponentUtil.getLoginUser();

                        // Each key field falls back to an empty string when the house or its state
                        // is missing, so the body always has the same four keys.
                        jsonParams.put("houseState",
                                houseBean != null && houseBean.houseStateDto != null
                                        ? houseBean.houseStateDto.id
                                        : "");
                        // The guard only checks houseStateDto, not keyPerson, so this line assumes
                        // keyPerson is present whenever houseStateDto is; a null keyPerson here
                        // throws inside request building.
                        jsonParams.put("id",
                                houseBean != null && houseBean.houseStateDto != null
                                        ? houseBean.keyPerson.houseKeyId
                                        : "");
                        jsonParams.put("keyNumber",
                                houseBean != null && houseBean.houseStateDto != null
                                        ? houseBean.keyPerson.keyNumber
                                        : "");
                        // storeId comes from the current login user, with an empty string when no
                        // one is logged in.
                        jsonParams.put("storeId", loginUser != null ? loginUser.storeId : "");
                        return new Gson().toJson(jsonParams);
                    }

                    @Override
                    public Map<String, String> getParams() {
                        // Returning null means no form parameters; the request sends only the JSON
                        // body from getUpJson.
                        return null;
                    }

                    @Override
                    protected void onNormalResult(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            ToastHelper.ToastLg("钥匙删除操作成功", QFHouseDetailActivity.this);
                            // After a successful delete all detail requests are reloaded so the
                            // key info on screen updates. A failed result shows no toast here.
                            loadAllRequest();
                        }
                    }

                    @Override
                    protected void handleException(Throwable ex) {
                        // The base handling runs first; afterwards the error is also saved with
                        // the endpoint for later diagnosis.
                        super.handleException(ex);
                        ErrorLogUtil.SaveErrorLog(
                                "QFHouseDetailActivity",
                                UrlConstant.CALLBACK_KEY,
                                ex.toString(),
                                ex.getCause() != null ? ex.getCause().toString() : "");
                    }
                };
        courrentRequest.execute();
    }

}
