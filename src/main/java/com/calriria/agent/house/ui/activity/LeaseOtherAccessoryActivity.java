/*
 * Lets the user assemble up to twenty "other attachment" images for a lease contract, upload each
 * one, and save the set along with which parties (owner, customer) must sign. Incoming intent
 * extras seed the photo grid and the signer flags. The add button goes through a popup, a
 * permission request, then the camera or gallery; results come back through onActivityResult and
 * are uploaded one by one, and each upload writes its status and server url back into its grid
 * item. On save, verfyData must pass and the reusable confirm dialog fixes the signer flags.
 * saveContractPart then snapshots the grid, which is either cached as a local draft and returned
 * to the caller (no contract id yet) or posted to a state-dependent endpoint. The activity is
 * registered on EventBus from onCreate until onDestroy, and a LeaseSavePartsSuccess event closes
 * it.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DialogFactory;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContractOtherDetailPartsVo;
import com.calriria.agent.house.bean.lease.ContractOtherParts;
import com.calriria.agent.house.bean.lease.ContractOtherPartsVo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.upload.CommonUploadProgressInfo;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ActionItem;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.widget.MyPopup;
import com.calriria.agent.service.util.ServiceComponentUtil;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own grid delegate, permission callback and click listener, so every user action on
 * this screen lands on a method of this class.
 */
public class LeaseOtherAccessoryActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallback, View.OnClickListener {
    /**
     * Rebuilt on every showPicPopWindow call rather than reused.
     */
    protected MyPopup popupPhotoPic;
    BGASortableNinePhotoLayout snplImage;
    /**
     * Server-side record passed under OBJECT_KEY; its id is carried into saves whenever partsState
     * is not 0.
     */
    ContractOtherPartsVo otherPartsVo;
    /**
     * Locally held record passed under OBJECT_KEY2; when present it wins over otherPartsVo in
     * initView and also supplies the draft key.
     */
    ContractOtherParts otherParts;
    /**
     * Must be supplied under OBJECT_KEY1: initView and every save path read its fields without a
     * null check.
     */
    ContractPreVo contractPreVo;
    Button btnSave;
    /**
     * Set just before the camera starts and read when its result returns; null when no SD card is
     * mounted.
     */
    private File tempPhoto;
    /**
     * Caps the grid size, and with it how many images the gallery may return at once.
     */
    private static final int MAX_IMG_SIZE = 20;
    private static final int RQ_CAMERA = 4022;// 拍照
    private static final int RQ_PHOTO_PICKED = 4023; // 相册选择
    /**
     * Permission request codes; onPermissionGranted maps them to the matching RQ_ activity request
     * code.
     */
    private static final int PERMISSION_CAMERA = 200;
    private static final int PERMISSION_PHOTO = 201;
    /**
     * Identifies this entry in the local draft list; copied from otherParts and sent back inside
     * every snapshot.
     */
    String currentTimeMillis;
    /**
     * Signer flags: seeded from the incoming data and then overwritten by the confirm dialog's
     * checkboxes.
     */
    boolean customerSign, fromStep;
    boolean ownerSign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads the fields it fills from the
        // intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_other_accessory);
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    private void initData() {
        otherPartsVo = (ContractOtherPartsVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        otherParts = (ContractOtherParts) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        fromStep = getIntent().getBooleanExtra("fromStep", false);
    }


    private void initView() {
        ((TextView) (findViewById(R.id.tvTopTitle))).setText("其他附件电子签");
        btnSave = findViewById(R.id.btnSave);
        snplImage = findViewById(R.id.snplImage);
        btnSave.setOnClickListener(this);
        snplImage.setDelegate(this);
        snplImage.setSortable(true);
        snplImage.setMaxItemCount(MAX_IMG_SIZE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The local form restores both flags and the draft key directly, while the server form
        // below only derives the flags from its signature lists.
        if (otherParts != null) {
            ownerSign = otherParts.ownerSign;
            customerSign = otherParts.customerSign;
            currentTimeMillis = otherParts.currentTimeMillis;
            if (!ArrayUtils.isEmpty(otherParts.details)) {
                for (ContractOtherParts.ContractOtherDetailParts vo : otherParts.details) {
                    // Items restored this way already carry a url, so hasEmptyUrl treats them as
                    // finished uploads.
                    LeaseUploadItem item = new LeaseUploadItem(vo.url);
                    item.url = vo.url;
                    snplImage.addLastItem(item);
                }
            }
        } else if (otherPartsVo != null) {
            setData(otherPartsVo);
        }
        // State 3 makes the screen read-only: no save button, no add tile, no delete icons and a
        // disabled grid.
        if (contractPreVo.partsState == 3) {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            snplImage.setPlusEnable(false);
            snplImage.setDelIconShow(false);
            snplImage.setEnabled(false);
        }
    }

    /**
     * Flags are only ever raised here, never cleared, so a party without signatures keeps the
     * default false.
     */
    private void setData(ContractOtherPartsVo result) {
        if (!ArrayUtils.isEmpty(result.ownersSign)) {//代表业主签过名
            ownerSign = true;
        }
        if (!ArrayUtils.isEmpty(result.customersSign)) {//代表客户签过名
            customerSign = true;
        }
        if (!ArrayUtils.isEmpty(result.details)) {
            for (ContractOtherDetailPartsVo vo : result.details) {
                LeaseUploadItem item = new LeaseUploadItem(vo.url);
                item.url = vo.url;
                snplImage.addLastItem(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Drops rapid repeat taps so one tap cannot stack dialogs or requests.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            if (verfyData()) {
                // Built lazily once and then reused; its listener reads the activity's fields at
                // click time, so a reused dialog still acts on current state.
                if (confirmDialog == null) {
                    confirmDialog = DialogFactory.creatOtherAccessoryDialog(this, R.layout.house_dialog_other_accessory_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tvConfirm) {
                                // The checkbox values are written to the fields before the
                                // emptiness check, so even a rejected confirm changes ownerSign
                                // and customerSign.
                                ownerSign = ((CheckBox) confirmDialog.findViewById(R.id.chbOwner)).isChecked();
                                customerSign = ((CheckBox) confirmDialog.findViewById(R.id.chbCustomer)).isChecked();
                                if (!ownerSign && !customerSign) {
                                    ToastHelper.ToastSht("请选择签署方", LeaseOtherAccessoryActivity.this);
                                } else {
                                    // 是否有合同编号
                                    if (TextUtils.isEmpty(contractPreVo.contractId)) {
                                        // Without a contract id the snapshot is stored as a local
                                        // draft and also handed back to the caller; toSave then
                                        // finishes the activity.
                                        cacheToLocal(saveContractPart());
                                        toSave();
                                    } else {
                                        // With a contract id the snapshot goes to the server
                                        // instead, and no local draft is written.
                                        doEditOrSave();
                                    }
                                    // Reached only after a valid choice; the "pick a signer" case
                                    // leaves the dialog open for another try.
                                    confirmDialog.dismiss();
                                }
                            } else if (v.getId() == R.id.tvCancel) {
                                confirmDialog.dismiss();
                            }

                        }
                    });
                }
                // The checkboxes are re-seeded from the fields every time the dialog is shown,
                // after show() so its views exist.
                if (confirmDialog != null && !confirmDialog.isShowing()) {
                    confirmDialog.show();
                    ((CheckBox) confirmDialog.findViewById(R.id.chbOwner)).setChecked(ownerSign);
                    ((CheckBox) confirmDialog.findViewById(R.id.chbCustomer)).setChecked(customerSign);
                }
            }
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    /**
     * Picks the endpoint from partsState: 0 saves a new record, 1 alters it, 2 re-signs it.
     */
    private void doEditOrSave() {
        final String url;
        if (contractPreVo.partsState == 2) {
            url = UrlConstant.LEASE_RESIGN_OTHER_ELECTRONIC;
        } else if (contractPreVo.partsState == 0) {
            url = UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC;
        } else if (contractPreVo.partsState == 1) {
            url = UrlConstant.LEASE_ALTER_OTHER_ELECTRONIC;
        } else {
            url = "";
        }
        // The request body is a fresh snapshot of the grid and flags taken at send time.
        AndroidNetworking.post(url)
                .addApplicationJsonBody(saveContractPart())
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Missing status or message fields leave empty strings, so such a response goes to
                // the failure branch and shows an empty toast.
                String code = "";
                String msg = "";
                try {
                    if (response.has("status")) {
                        code = response.getString("status");
                    }
                    if (response.has("message")) {
                        msg = response.getString("message");
                    }
                    // Status "C0000" is the only value treated as success.
                    if ("C0000".equals(code)) {
                        // 保存成功则删除草稿箱
                        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_drafts", true);
                        ToastHelper.ToastSht("附件修改成功", LeaseOtherAccessoryActivity.this);
                        // An empty string is what cacheToLocal reads as "no drafts", so this
                        // discards the whole draft list for this house and handle type.
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                        // Every subscriber receives this, including this activity's own handler
                        // for LeaseSavePartsSuccess.
                        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
                        finish();
                    } else {
                        ToastHelper.ToastSht(msg, LeaseOtherAccessoryActivity.this);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                // Connection failures are recognised only by this substring in the error message;
                // every other error shares the generic text.
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    ToastHelper.ToastSht("信息保存失败，请检查网络", LeaseOtherAccessoryActivity.this);
                } else {
                    ToastHelper.ToastSht("附件：发送失败", LeaseOtherAccessoryActivity.this);
                }
            }
        });
    }

    private void doSave() {
        AndroidNetworking.post(UrlConstant.LEASE_SAVE_OTHER_ELECTRONIC)
                .addApplicationJsonBody(saveContractPart())
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                String msg = "";
                try {
                    if (response.has("status")) {
                        code = response.getString("status");
                    }
                    if (response.has("message")) {
                        msg = response.getString("message");
                    }
                    if ("C0000".equals(code)) {
                        ToastHelper.ToastSht("附件保存成功", LeaseOtherAccessoryActivity.this);
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
                        finish();
                    } else {
                        ToastHelper.ToastSht(msg, LeaseOtherAccessoryActivity.this);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    ToastHelper.ToastSht("信息保存失败，请检查网络", LeaseOtherAccessoryActivity.this);
                } else {
                    ToastHelper.ToastSht("附件：发送失败", LeaseOtherAccessoryActivity.this);
                }

            }
        });
    }

    private void doAlter() {
        AndroidNetworking.post(UrlConstant.LEASE_ALTER_OTHER_ELECTRONIC)
                .addApplicationJsonBody(saveContractPart())
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                String msg = "";
                try {
                    if (response.has("status")) {
                        code = response.getString("status");
                    }
                    if (response.has("message")) {
                        msg = response.getString("message");
                    }
                    if ("C0000".equals(code)) {
                        ToastHelper.ToastSht("附件修改成功", LeaseOtherAccessoryActivity.this);
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
                        finish();
                    } else {
                        ToastHelper.ToastSht(msg, LeaseOtherAccessoryActivity.this);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    ToastHelper.ToastSht("信息保存失败，请检查网络", LeaseOtherAccessoryActivity.this);
                } else {
                    ToastHelper.ToastSht("附件：发送失败", LeaseOtherAccessoryActivity.this);
                }

            }
        });
    }

    private void doResign() {
        AndroidNetworking.post(UrlConstant.LEASE_RESIGN_OTHER_ELECTRONIC)
                .addApplicationJsonBody(saveContractPart())
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                String msg = "";
                try {
                    if (response.has("status")) {
                        code = response.getString("status");
                    }
                    if (response.has("message")) {
                        msg = response.getString("message");
                    }
                    if ("C0000".equals(code)) {
                        ToastHelper.ToastSht("附件重签成功", LeaseOtherAccessoryActivity.this);
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
                        finish();
                    } else {
                        ToastHelper.ToastSht(msg, LeaseOtherAccessoryActivity.this);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    ToastHelper.ToastSht("信息保存失败，请检查网络", LeaseOtherAccessoryActivity.this);
                } else {
                    ToastHelper.ToastSht("附件：发送失败", LeaseOtherAccessoryActivity.this);
                }
            }
        });
    }

    /**
     * Null until the first save attempt, then shared by every later save.
     */
    Dialog confirmDialog;

    /**
     * Returns a new snapshot under OBJECT_KEY with RESULT_OK, so the caller can read it in its own
     * onActivityResult.
     */
    private void toSave() {
        ContractOtherParts parts = saveContractPart();
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, parts);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies the current fields into a new object and lists the grid items in on-screen order, so
     * any drag reordering is kept.
     */
    private ContractOtherParts saveContractPart() {
        ContractOtherParts parts = new ContractOtherParts();
        parts.contractId = contractPreVo.contractId;
        parts.currentTimeMillis = currentTimeMillis;
        // No id is sent while partsState is 0, so a first save never carries the server record's
        // id.
        if (otherPartsVo != null && contractPreVo.partsState != 0) {
            parts.id = otherPartsVo.id;
        }
        parts.customerSign = customerSign;
        parts.ownerSign = ownerSign;
        // With an empty grid details stays null; the save paths cannot reach this case, because
        // verfyData rejects an empty grid first.
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            ArrayList<ContractOtherParts.ContractOtherDetailParts> mList = new ArrayList<>();
            int index = 0;
            for (ImageProvider imageProvider : snplImage.getData()) {
                // The cast holds because every path that adds to the grid inserts LeaseUploadItem
                // objects.
                LeaseUploadItem item = (LeaseUploadItem) imageProvider;
                ContractOtherParts.ContractOtherDetailParts vo = new ContractOtherParts.ContractOtherDetailParts();
                vo.url = item.url;
                vo.type = "OTHER";
                // Example: three images in the grid become entries with index 0, 1 and 2, all of
                // type "OTHER".
                vo.index = index++;
                mList.add(vo);
            }
            parts.details = mList;
        }
        return parts;
    }

    /**
     * 判断是否有正在上传的照片
     *
     * @return
     */
    private boolean verfyData() {
        // An empty grid, or any item still without a server url (for example a failed upload),
        // blocks saving before the upload check runs.
        final List<ImageProvider> allPics = snplImage.getData();
        if (hasEmptyUrl(allPics)) {
            ToastHelper.ToastLg("最少上传1张图片", self);
            return false;
        }
        // Each of these checks shows its own toast, so a false result has already told the user
        // why.
        return !hasUploadingPic(allPics);
    }

    private void showSaveLeaseDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout
                .dialog_cancel_appointment)
                .build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView) dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (verfyData()) {
                    if (confirmDialog == null) {
                        confirmDialog = DialogFactory.creatOtherAccessoryDialog(LeaseOtherAccessoryActivity.this, R.layout.house_dialog_other_accessory_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.tvConfirm) {
                                    ownerSign = ((CheckBox) confirmDialog.findViewById(R.id.chbOwner)).isChecked();
                                    customerSign = ((CheckBox) confirmDialog.findViewById(R.id.chbCustomer)).isChecked();
                                    if (!ownerSign && !customerSign) {
                                        ToastHelper.ToastSht("请选择签署方", LeaseOtherAccessoryActivity.this);
                                    } else {
                                        cacheToLocal(saveContractPart());
                                        toSave();
                                        confirmDialog.dismiss();
                                    }
                                } else if (v.getId() == R.id.tvCancel) {
                                    confirmDialog.dismiss();
                                    finish();
                                }
                            }
                        });
                    }
                    if (confirmDialog != null && !confirmDialog.isShowing()) {
                        confirmDialog.show();
                        ((CheckBox) confirmDialog.findViewById(R.id.chbOwner)).setChecked(ownerSign);
                        ((CheckBox) confirmDialog.findViewById(R.id.chbCustomer)).setChecked(customerSign);
                    }
                }
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    /**
     * 保存到本地
     */
    private void cacheToLocal(ContractOtherParts parts) {
        // 本地是否有数据
        List<ContractOtherParts> mList = new ArrayList<>();
        // Drafts are stored as one JSON array per key, so this method reads the whole list, edits
        // it and writes all of it back.
        String localStr = SharedPreferencesUtils.get(self, getCacheKey(), "");
        boolean islocalData = false;
        if (!TextUtils.isEmpty(localStr)) {
            try {
                // A parse failure is swallowed and leaves the empty list, so a corrupt entry is
                // replaced by a list holding only this draft.
                mList = new Gson().fromJson(localStr, new TypeToken<List<ContractOtherParts>>() {
                }.getType());
            } catch (Exception e) {
            }
            if (!ArrayUtils.isEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    ContractOtherParts storedParts = mList.get(i);
                    // Example: stored entries keyed 100 and 200 with parts keyed 200 update only
                    // the second; the loop does not stop at a match, so duplicate keys would all
                    // be updated.
                    if (!TextUtils.isEmpty(parts.currentTimeMillis) && parts.currentTimeMillis.equals(storedParts.currentTimeMillis)) { // 如果本地有数据,并且更新的是本地已存在的条目
                        mList.get(i).customerSign = parts.customerSign;
                        mList.get(i).ownerSign = parts.ownerSign;
                        mList.get(i).details = parts.details;
                        mList.get(i).id = parts.id;
                        mList.get(i).contractId = parts.contractId;
                        islocalData = true;
                    }
                }
            }
        }
        if (!islocalData) { // 本地无数据或者本地有数据但是此条是新增的条目
            // The timestamp is set on parts before it is stored, so it becomes the key of
            // this new draft entry.
            parts.currentTimeMillis = System.currentTimeMillis() + "";
            // Example: parts with a null key, or with a key not found in the list, is appended
            // with the current time as its new key.
            mList.add(parts);
        }
        // Overwrites the stored array with the edited list.
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(mList));
    }

    private String getCacheKey() {
        // Example: user "7", house "H1" and handle type "2" give "7_H1_22.0", because "2.0" is
        // appended straight after the type.
        return ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + "_" + contractPreVo.partsHandleType + "2.0";
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        boolean needSave = event.needSave;
        // Closes this screen whenever the event arrives.
        finish();
    }

    /**
     * 保存成功
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        // Fires for this activity's own successful saves as well as those posted from elsewhere.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus drops its reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 上传照片
     */
    public void showPicPopWindow() {
        popupPhotoPic = new MyPopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        // The type strings drive the click handler: "1" requests camera access, "2" requests
        // gallery access, and "3" matches neither branch, so nothing is requested.
        popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
        popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        popupPhotoPic.addAction(new ActionItem(this, "取消", "3"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem mActionItem, int position) {
                if ("1".equals(mActionItem.mType)) {
                    // The camera path also asks for storage access, because the photo is written
                    // to a file; the gallery path asks for storage access only.
                    checkPermissionTask(PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("2".equals(mActionItem.mType)) {
                    checkPermissionTask(PERMISSION_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }


    protected void doTakePhoto(int requestCode) {
        try {
            // tempPhoto has to be set before the intent is built, because the camera writes its
            // output there and processFromTakePhoto reads it back.
            prepareTempPhoto();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this,
                    tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Only a missing camera app is caught; it is logged and no result arrives.
            MyLogger.getLogger().e(
                    "拍照出错：" + e.toString());
        }
    }

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    private File getTempFile() {
        if (FileUtil.isSDCardMounted()) {
            // A timestamped name keeps successive shots from overwriting each other.
            return new File(FileUtil.getAppCameraSDPath(this),
                    String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        // A null here makes processFromTakePhoto show its retry toast.
        return null;
    }


    /**
     * 从相册选择图片
     *
     * @param requestCode
     */
    protected void doPickPhotoFromGallery(int requestCode) {
        MyLogger.getLogger().i("相册选择requestCode：" + requestCode);
        // The selection limit is the remaining capacity: with 5 images already in the grid, up to
        // 15 can be picked. The add guard keeps this at 1 or more.
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(MAX_IMG_SIZE - snplImage.getData().size())
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)
                .isZoomAnim(true)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * 获取返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through, leaving the grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RQ_CAMERA:  // 拍照
                    processFromTakePhoto();
                    break;
                case RQ_PHOTO_PICKED:  // 从相册选择
                    ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    processImageFromGallery(selectList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 进行拍照处理
     */
    private void processFromTakePhoto() {
        // Covers the case where no temp file could be prepared because no SD card was mounted.
        if (tempPhoto == null) {
            ToastHelper.ToastSht("压缩失败,请重试", self);
            return;
        }
        File cameraPicFile = new File(tempPhoto.getAbsolutePath());

        List<File> imageList = new ArrayList<File>();
        imageList.add(cameraPicFile);
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(imageList.size());
        int index = snplImage.getData().size();
        for (int i = 0; i < imageList.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(imageList.get(i).getAbsolutePath());
            // what records the grid position at insertion: with 4 items already present, the photo
            // gets 4.
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // Items must be in the layout before uploads start, because the upload callbacks look them
        // up in it.
        snplImage.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
        // The add tile is hidden once the grid holds MAX_IMG_SIZE items.
        snplImage.setPlusEnable(MAX_IMG_SIZE > snplImage.getData().size());
    }

    /**
     * 图片上传
     *
     * @param media
     */
    private void uploadImage(final LeaseUploadItem media) {
        final File file = new File(media.path);
        boolean needCompress;
        // Files at or above Constant.UPLOAD_MAX_IMAGE are compressed to a new file first; smaller
        // files are sent unchanged.
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE) {
            needCompress = true;
        } else {
            needCompress = false;
        }
        Flowable<File> fileFlowable;
        if (needCompress) {
            fileFlowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            fileFlowable = Flowable.just(file);
        }
        // needCompress is assigned in two branches, so it is not effectively final; this copy lets
        // the inner class read it.
        boolean finalNeedCompress = needCompress;
        fileFlowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File compressedFile) throws Exception {
                // executeForParsed runs the upload synchronously inside map, which subscribeOn
                // places on the io scheduler.
                ANResponse uploadFileResultANResponse = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", compressedFile)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Example: 512 of 2048 bytes sent gives 25. The final callback,
                                // where both counts are equal, is skipped, so the item stays
                                // UPLOADING until the result arrives.
                                int percent = (int) (bytesUploaded * 100 / totalBytes);
                                if (bytesUploaded != totalBytes) {
                                    media.status = UpLoadStatus.UPLOADING;
                                    media.progess = percent;
                                    snplImage.notifyItemChanged(media);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // 删除缓存文件
                if (finalNeedCompress) {
                    // Only the compressor's output is deleted; the user's original file is never
                    // touched.
                    FileUtils.delete(compressedFile);
                }
                return uploadFileResultANResponse;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ANResponse>() {
            @Override
            public void accept(ANResponse response) throws Exception {
                // The url is only accepted when the transport succeeded, the body reports success
                // and a non-empty url is present; anything else marks the item FAIL with no url.
                if (response != null && response.isSuccess()
                        && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed()
                        && ((ReturnResult) response.getResult()).result != null && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                    media.url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                    media.status = UpLoadStatus.SUCESS;
                    snplImage.notifyItemChanged(media);
                } else {
                    media.status = UpLoadStatus.FAIL;
                    snplImage.notifyItemChanged(media);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Exceptions from compression or from the upload both end here, so the item is
                // marked FAIL rather than left UPLOADING.
                media.status = UpLoadStatus.FAIL;
                snplImage.notifyItemChanged(media);
            }
        });

    }

    /**
     * 进行从相册选择处理,压缩后的图片,请记得移除
     *
     * @param selectList
     */
    private void processImageFromGallery(ArrayList<LocalMedia> selectList) {
        // A null or empty selection leaves the grid as it was.
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        List<File> imageList = new ArrayList<File>();
        for (LocalMedia media : selectList) {
            imageList.add(new File(media.getPath()));
        }
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(imageList.size());
        int index = snplImage.getData().size();
        for (int i = 0; i < imageList.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(imageList.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // As with the camera path, the items go into the grid before their uploads start, so
        // progress and result updates can find them.
        snplImage.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
        snplImage.setPlusEnable(MAX_IMG_SIZE > snplImage.getData().size());
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // Guards the add tile even when it is still visible.
        if (sortableNinePhotoLayout.getData().size() >= MAX_IMG_SIZE) {
            ToastHelper.ToastLg("最多上传" + MAX_IMG_SIZE + "照片", self);
            return;
        }
        showPicPopWindow();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Only the item's delete flag is handled here; taps elsewhere on the item go to
        // onClickNinePhotoItem.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
            //点击删除按钮时需判断是否有正在上传的,如果有提示，阻止删除
            if (!hasUploadingPic(sortableNinePhotoLayout.getData())) {
                sortableNinePhotoLayout.removeItem(position);
                sortableNinePhotoLayout.setPlusEnable(MAX_IMG_SIZE > sortableNinePhotoLayout.getData().size());
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Every grid item is passed to the viewer, which opens at the tapped position; getImgUrl
        // supplies both constructor arguments.
        ArrayList<CommonUploadProgressInfo> picList = new ArrayList<>();
        for (ImageProvider provider : models) {
            LeaseUploadItem item = (LeaseUploadItem) provider;
            picList.add(new CommonUploadProgressInfo(item.getImgUrl(), item.getImgUrl()));
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, picList);
        params.put(ExtraConstant.INT_KEY, position);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
    }

    /**
     * 检测数据中是否包含正在上传的照片
     *
     * @param allPics
     * @return
     */
    private boolean hasUploadingPic(final List<ImageProvider> allPics) {
        // Stops at the first item still uploading and shows a wait toast as a side effect, so
        // callers need no message of their own.
        boolean hasUpload = false;
        for (ImageProvider p : allPics) {
            LeaseUploadItem item = (LeaseUploadItem) p;
            if (item.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        if (hasUpload) {
            ToastHelper.ToastLg("图片正在上传中,请稍等...", self);
        }
        return hasUpload;
    }

    /**
     * 是否有空白的url
     *
     * @param allPics
     * @return
     */
    private boolean hasEmptyUrl(final List<ImageProvider> allPics) {
        boolean emptyUrl = false;
        // An empty grid counts as missing a url, which is what enforces the one-image minimum on
        // save.
        if (ArrayUtils.isEmpty(allPics)) {
            return true;
        }
        for (ImageProvider provider : allPics) {
            LeaseUploadItem item = (LeaseUploadItem) provider;
            if (TextUtils.isEmpty(item.url)) {
                emptyUrl = true;
                break;
            }
        }
        return emptyUrl;
    }

    public void checkPermissionTask(int permission, String... permissions) {
        // 检查是否有权限
        EasyPermissions.requestPermissions(this, permission, permissions);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> list) {
        // Each permission code starts its matching RQ_ request, which onActivityResult later
        // dispatches.
        switch (requestCode) {
            case PERMISSION_CAMERA:
                doTakePhoto(RQ_CAMERA);
                break;
            case PERMISSION_PHOTO:
                doPickPhotoFromGallery(RQ_PHOTO_PICKED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> list) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to EasyPermissions together with this activity, which is how
        // onPermissionGranted gets called.
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
