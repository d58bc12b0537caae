package com.calriria.agent.house.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.callback.IHouseOwnerInterface;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener
        , IHouseLoader {

    private HouseDetailBean houseBean;
    boolean isFavor;
    private String houseId;

    private ImageButton favBtn;

    HouseDetailConfig houseConfig;
    HouseSurveyConfig houseSurveyConfig;


    private void goToShareHouseActivity(String houseStatue) {
        ARouter.getInstance().build("/hybrid/shareHouse").withSerializable(ExtraConstant.OBJECT_KEY, houseBean)
                .withString(ExtraConstant.STRING_KEY, houseStatue)
                .navigation();
    }


    private void goToSuery(String tag) {
        // Only these two tags lead anywhere; any other tag is ignored.
        if (TextUtils.equals("newImgSurvey", tag)) {
            onUploadPic();
        } else if (TextUtils.equals("cameraSuery", tag)) {
            onSendRequest("Appointment");
        }

    }


    /**
     * 摄影师拍摄预约
     */
    private void onSendRequest(final String uiType) {
        if (TextUtils.equals(uiType, "Appointment")) {
            // Photographer appointments need an owner contact: owners are loaded first, and an
            // empty or null list stops with a toast instead of opening the form.
            loadCustomer(new IHouseOwnerInterface() {
                @Override
                public void afterQueryCustomer(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> ownerList) {
                    if (ownerList == null || ownerList.size() <= 0) {
                        ToastHelper.ToastLg("没有业主联系方式，请添加后再进行操作!", getApplicationContext());
                        return;
                    }
                    gotoCameramanAppointment(uiType, ownerList);
                }
            });
        } else {
            // Other scene types skip the owner lookup and pass no owner list.
            gotoCameramanAppointment(uiType, null);
        }
    }

    private void gotoCameramanAppointment(String sceneType, List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> ownerList) {
        final Bundle bundle = new Bundle();
        bundle.putString("sessionId", ServiceComponentUtil.getSessionId());
        bundle.putString("personId", ServiceComponentUtil.getLoginUserId());
        bundle.putString("sceneType", sceneType);
        bundle.putString("domain", UrlConstant.BROKER_RN_PREFIX);
        // Joins three fields with "/", so a null field shows up as the text "null", e.g.
        // "GardenA/null/101".
        bundle.putString("houseName", houseBean.gardenName + "/" + houseBean.buildingName + "/" + houseBean.roomNumber);
        bundle.putString("houseId", houseBean.id);
        bundle.putString("houseType", houseBean.commonPattern);
        bundle.putString("buildArea", houseBean.buildArea + "㎡");
        bundle.putString("gardenId", houseBean.gardenId);
        bundle.putString("cekToken", ServiceComponentUtil.getCekToken());
        bundle.putString("roomCode", houseBean.roomCode);
        // Owner fields are added only when at least one owner exists; with none, the keys are
        // absent from the bundle, not empty.
        if (ownerList != null && ownerList.size() > 0) {
            List<HouseModelWrapper.OwnerSimpleDto> simpleDtos = new ArrayList<>();
            for (HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto extDto : ownerList) {
                simpleDtos.add(new HouseModelWrapper.OwnerSimpleDto(extDto));
            }
            bundle.putString("ownerId", HouseComponetUtil.getHouseOwnerId(ownerList));
            bundle.putString("ownerList", new Gson().toJson(simpleDtos));
        }
        //存在已预约的信息，传给预约信息给rn
        if (houseSurveyConfig != null && !TextUtils.isEmpty(houseSurveyConfig.surveyAppointmentId)) {
            bundle.putString("id", houseSurveyConfig.surveyAppointmentId);
        }
        bundle.putString("vrSurvey", houseBean.vrSurvey ? "YES" : "NO");
        bundle.putString("openVr", (houseSurveyConfig != null && houseSurveyConfig.openVr) ? "YES" : "NO");
        // Passes an empty string when no survey config has loaded yet.
        bundle.putString("checked", houseSurveyConfig == null ? "" : houseSurveyConfig.surveyed);
        StringBuilder cameramanSurveyWays = new StringBuilder();
        // Joins survey ways with "/", with no leading separator: ["A","B","C"] becomes "A/B/C"; an
        // empty or missing list gives "".
        if (houseSurveyConfig != null && !ArrayUtils.isEmpty(houseSurveyConfig.cameramanSurveyWays)) {
            for (int i = 0; i < houseSurveyConfig.cameramanSurveyWays.size(); i++) {
                if (i > 0)
                    cameramanSurveyWays.append("/" + houseSurveyConfig.cameramanSurveyWays.get(i));
                else
                    cameramanSurveyWays.append(houseSurveyConfig.cameramanSurveyWays.get(i));
            }
        }
        bundle.putString("cameramanSurveyWays", cameramanSurveyWays.toString());
        RNSystemUtil.gotoBrokerOldRN(bundle);
    }


    /**
     * 发短信给人员
     */
    private void gotoSendMsg(String cell) {
        // An empty number opens nothing, so no blank SMS screen appears.
        if (TextUtils.isEmpty(cell))
            return;
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + cell));
        startActivity(smsIntent);
    }


    /**
     * 拨打电话
     */
    private void gotoCallPhone(String cell) {
        // ACTION_DIAL only fills in the dialer and needs no call permission; an empty number is
        // ignored.
        if (TextUtils.isEmpty(cell))
            return;
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + cell));
        startActivity(intent);
    }

    /**
     * 同事详情
     */
    private void gotoWorkmateDetail(String personId) {
        // With no id, for example no person assigned, the tap does nothing.
        if (TextUtils.isEmpty(personId))
            return;

        ARouter.getInstance().build("/core/personDetail")
                .withString(ExtraConstant.STRING_KEY, personId)
                .navigation();
    }

    /**
     * 钥匙详情
     */
    private void goKeyDetail(String personId, String storeName) {
        Intent intent = new Intent(this, QFHouseKeyInfoActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, personId);
        intent.putExtra("storeName", storeName);
        startActivity(intent);
    }


    /**
     * 维护人员操作
     */
    private void onMaintainPersonClick(String tag) {
        if (TextUtils.equals("viewMaintain", tag)) {
            gotoWorkmateDetail(houseBean.maintainPerson == null ? null : houseBean.maintainPerson.id);
        } else if (TextUtils.equals("grainMaintain", tag)) {
            grabMaintainDialog();
        } else if (TextUtils.equals("dropMaintain", tag)) {
            showDropMaintainDialog();
        }
    }


    /**
     * 操作房源钥匙的人员
     */
    private void onKeyPersonClick(String tag) {
        if (TextUtils.equals("viewPerson", tag)) {
            // Without a key holder, null id and store name are still passed to the key screen.
            goKeyDetail(houseBean.keyPerson == null ? null : houseBean.keyPerson.id, houseBean.keyPerson == null ? null : houseBean.keyPerson.houseKeyOrgName);
        }
    }


    /**
     * 拍摄人员操作
     */
    private void onSueryPersonClick(String tag) {
        if (TextUtils.equals("viewPerson", tag)) {
            gotoWorkmateDetail(houseBean.surveyPerson == null ? null : houseBean.surveyPerson.id);
        }
    }


    /**
     * 房源委托人员
     */
    private void onEntrustPersonClick(String tag, String type) {
        // Runs before reading any houseBean person fields below.
        if (!checkHouse())
            return;
        if (TextUtils.equals("viewPerson", tag)) {
            String id = "";
            if (TextUtils.equals(type, "Sale")) {
                id = houseBean.saleEnturstPerson != null ? houseBean.saleEnturstPerson.id : "";
            } else if (TextUtils.equals(type, "Rent")) {
                id = houseBean.rentEnturstPerson != null ? houseBean.rentEnturstPerson.id : "";
            } else if (TextUtils.equals(type, "exclusive")) {
                id = houseBean.exclusivePerson != null ? houseBean.exclusivePerson.id : "";
            }
            // houseBean is already non-null past checkHouse here; an unknown type gives an empty
            // id, which gotoWorkmateDetail ignores.
            gotoWorkmateDetail(houseBean == null ? null : id);
        }
    }


    /**
     * 房源议价人操作
     */
    private void onBargainPersonClick(String tag) {
        // With one or more bargainers, the bargainer list opens; otherwise, if the config allows
        // editing the sale price, the agent may start a bargain after the price check.
        if (houseBean != null && houseBean.bargainerCount != null && houseBean.bargainerCount > 0) {
            HashMap<String, Serializable> params = new HashMap<String, Serializable>();
            params.put(ExtraConstant.STRING_KEY, houseId);
            params.put(ExtraConstant.STRING_KEY1, houseBean != null ? String.valueOf(houseBean.bargainerCount) : null);

            SystemUtil.gotoActivity(this, BargainPersonActivity.class, false, params);
        } else if (houseConfig != null && !TextUtils.isEmpty(houseConfig.showSalePriceEditBtn) &&
                TextUtils.equals("YES", houseConfig.showSalePriceEditBtn)) {
            if (checkModifyPrice())
                agentCanBargain();
        }
    }

    /**
     * 跳转委托和改委编辑接口
     */
    private void gotoEntrustActivity(String editHouseStatue) {
        HashMap<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, editHouseStatue);
        params.put(ExtraConstant.HOUSE_DETAIL, houseBean);

        SystemUtil.gotoActivity(this, QFHouseEntrustActivity.class, false, params);
    }

    /**
     * 添加删除关注
     */
    private void switchFav() {

        // The endpoint depends on the current state: a favorited house calls the delete URL,
        // otherwise the add URL, so isFavor must reflect server state before this runs.
        String url = isFavor ? UrlConstant.HOUSE_DETAIL_FAV_DEL : UrlConstant.HOUSE_DETAIL_FAV_ADD;

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        // Add and delete take different parameters: add sends houseId and roomId, delete sends the
        // id under "houseIds".
        if (!isFavor) {
            builder.addQueryParameter("houseId", houseBean.id);
            builder.addQueryParameter("roomId", houseBean.roomId);
        } else {
            builder.addQueryParameter("houseIds", houseBean.id);
        }

        final String s = url;
        builder.build().getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
        }, new ParsedRequestListener<ReturnResult<Boolean>>() {
            @Override
            public void onResponse(ReturnResult<Boolean> response) {
                // Flips isFavor only after the server confirms, so the icon and toast always match
                // server state; a false result leaves the flag unchanged so the same endpoint is
                // retried on the next tap.
                if (response != null && response.isSucceed() && response.result) {
                    isFavor = !isFavor;
                    favBtn.setImageResource(isFavor ? R.drawable.house_favorite_pressed : R.drawable.house_favorite);
                    ToastHelper.ToastSht(isFavor ? "关注成功" : "取消关注成功", getApplicationContext());
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                // The toast reads isFavor before any flip, so true here means a failed removal and
                // false a failed add.
                ToastHelper.ToastSht(isFavor ? "取消失败" : "关注失败", getApplicationContext());
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", s, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }

    Dialog grabMaintainDialog;

    /**
     * 抢维护操作
     */
    private void grabMaintainDialog() {
        // The dialog is built once and reused, so its listeners are set only on first creation.
        if (grabMaintainDialog == null) {
            grabMaintainDialog = new Dialog(this, R.style.res_common_dialog);
            grabMaintainDialog.setCanceledOnTouchOutside(true);
            grabMaintainDialog.setContentView(R.layout.res_single_center_confirm);
            ((TextView) grabMaintainDialog.findViewById(R.id.tv_content)).setText("是否成为维护人?");
            ((TextView) grabMaintainDialog.findViewById(R.id.tv_cancel)).setText("否");
            ((TextView) grabMaintainDialog.findViewById(R.id.tv_confirm)).setText("是");

            final TextView tvCancel = (TextView) grabMaintainDialog.findViewById(R.id.tv_cancel);
            final TextView tvOk = (TextView) grabMaintainDialog.findViewById(R.id.tv_confirm);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before sending the request so a second tap cannot fire another
                    // grab while the dialog is still open.
                    grabMaintainDialog.dismiss();
                    doGrabMaintain();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grabMaintainDialog.dismiss();
                }
            });
        }

        if (!grabMaintainDialog.isShowing())
            grabMaintainDialog.show();

    }

    /**
     * 抢维护请求
     */
    public void doGrabMaintain() {
        if (!checkHouse())
            return;

        JSONObject jsonObject = new JSONObject();

        // A JSONException is only logged; the request is still sent, possibly without houseId.
        try {
            jsonObject.put("houseId", houseBean.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.HOUSE_DETAIL_MAINTAIN_GRAB)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                // On success, all data is reloaded so the new maintainer and the new permissions
                // show on the page.
                if (response.isSucceed()) {
                    loadAllRequest();
                } else {
                    ToastHelper.ToastSht(response.message, getApplicationContext());
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_MAINTAIN_GRAB, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }


    /**
     * 放弃维护
     */
    private void dropMaintain(String content) {
        if (!checkHouse())
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("houseId", houseBean.id);
            jsonObject.put("cancelDescription", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.HOUSE_DETAIL_MAINTAIN_CANCEL)
                .addJSONObjectBody(jsonObject)
                .build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> response) {
                // On success, all data is reloaded so the maintainer section reflects the drop.
                if (response.isSucceed()) {
                    loadAllRequest();
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_MAINTAIN_CANCEL, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }

    private Dialog dropMaintainDialog;

    protected void showDropMaintainDialog() {
        // The dialog itself is reused, but its listeners and text are reset on every show, so the
        // reason field always starts empty.
        if (dropMaintainDialog == null) {
            dropMaintainDialog = new Dialog(this, R.style.res_common_dialog);
            // Cannot be dismissed by back or an outside tap; only the back button inside the
            // layout or a confirmed reason closes it.
            dropMaintainDialog.setCancelable(false);
            dropMaintainDialog.setCanceledOnTouchOutside(false);
            //加载弹窗显示界面
            dropMaintainDialog.setContentView(R.layout.house_dialog_drop_maintain);
        }
        //返回按钮关闭弹窗
        dropMaintainDialog.findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropMaintainDialog.cancel();
            }
        });
        final EditText etAppealContent = ((EditText) dropMaintainDialog.findViewById(R.id.et_appeal_content));
        etAppealContent.setText("");
        //确认按钮
        dropMaintainDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only reason is rejected; the trimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(etAppealContent.getText().toString().trim())) {
                    ToastHelper.ToastLg("请输入放弃维护原因", getApplicationContext());
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the dialog closes so it does not stay on screen
                // over the activity.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                dropMaintainDialog.cancel();
                dropMaintain(etAppealContent.getText().toString().trim());
            }
        });

        if (!dropMaintainDialog.isShowing()) {
            dropMaintainDialog.show();
        }
    }


    /**
     * 小区详情
     */
    private void gotoGarden() {
        if (!checkHouse())
            return;
        Intent intent = new Intent(this, QFGardenDetailActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, houseBean.gardenId);
        startActivity(intent);
    }


    /**
     * 电话验证
     */
    private void dialVerfiy() {
        if (!checkHouse())
            return;

        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_OWNER)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("permission", houseConfig != null && !TextUtils.isEmpty(houseConfig.permission) ? houseConfig.permission : "")
                .build().getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.HouseDetailOwnerDto>>() {
            @Override
            public void onResponse(ReturnResult<HouseModelWrapper.HouseDetailOwnerDto> response) {
                // A null response or a null result is treated as a data error rather than as an
                // empty list.
                if (null == response) {
                    ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    return;
                }
                if (response.isSucceed()) {
                    if (null == response.result) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                        return;
                    }
                    // The server decides what to show: the owner list when showOwnerList is true,
                    // otherwise the list of agents with access; if both flags are false or null,
                    // nothing is shown.
                    if (response.result.showOwnerList != null && response.result.showOwnerList) {
                        if (response.result.owners != null && response.result.owners.size() > 0) {
                            showOwnerPopup(response.result.owners, response.result.overTimeLimit, response.result.matchTransferInvalidLimit, response.result.showViewOwnerPhoneBtn);
                        } else {
                            ToastHelper.ToastSht("没有业主联系方式，请添加后再进行操作", getApplicationContext());
                        }
                    } else if (response.result.showRolePersonInfoList != null && response.result.showRolePersonInfoList) {
                        if (response.result.rolePersonInfoList != null && response.result.rolePersonInfoList.size() > 0) {
                            showRoleListPopup(response.result.rolePersonInfoList);
                        } else {
                            ToastHelper.ToastSht("此为权限外房源，你可以联系权限内经纪人寻求合作!", getApplicationContext());
                        }
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_OWNER, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }
}
