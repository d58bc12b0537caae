/*
 * Lets the user attach certificate and authorization images for a lease contract, and at most one
 * video for the two authorization types. Each file is uploaded as soon as it is picked, and on
 * save the collected URLs are either posted to the server or returned to the calling screen.
 * Intent extras fill allPhotos, either as one prefilled existing part or as one empty group per
 * replenishable type. initAllPhotos then inflates one row per group into llyGroup. Picks, captures
 * and uploads all target the layout stored in mCurrentSelect. check, and then
 * getSaveContractNecessaryParts, read everything back from the row views on save. EventBus is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DurationMediaVerifier;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NetworkUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.util.videocompressor.VideoController;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContractAddNecessaryPartsVo;
import com.calriria.agent.house.bean.lease.ContractCanReplenishVo;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryReplenishParts;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.LeaseStep5ItemViewModel;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsNecessaryTypeEnum;
import com.calriria.agent.house.qenum.LeaseContractSignatoryEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.view.BGASortableNineVideoPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ActionItem;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.activity.VideoViewEditActivity;
import com.calriria.agent.service.ui.widget.MyPopup;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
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
 * 租赁-补录图片
 */
public class LeaseAddedPictureActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    /**
     * Holds one inflated row per allPhotos entry, added in the same order; check,
     * getSaveContractNecessaryParts and hasUploadingPic walk its children in that order.
     */
    LinearLayout llyGroup;
    /**
     * Replenishable part types from the LIST_KEY extra; only showAllPhotosData reads it, and only
     * when no single existing part was passed.
     */
    ArrayList<ContractCanReplenishVo> arrayList;
    /**
     * Existing part from the OBJECT_KEY extra. When non-null, the screen shows only this part,
     * prefilled with its urls, and its id is sent on save unless partsState is 0.
     */
    ContractAddNecessaryPartsVo addNecessaryPartsVo;
    /**
     * Contract state from the OBJECT_KEY1 extra, dereferenced without null checks, so callers must
     * always supply it. partsState picks the save endpoint and makes rows read-only at 3, and an
     * empty contractId sends results back through setResult instead of the network.
     */
    ContractPreVo contractPreVo;
    /**
     * These constants are enum names compared against the string keys carried by server objects,
     * so the enum names and the server keys must match exactly.
     */
    private final String ESTATE_LICENSE = LeaseContractPartsNecessaryTypeEnum.ESTATE_LICENSE.name();// 房产证
    private final String OWNER_CERTIFICATE = LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name();// 业主证件
    private final String OWNER_AGENT_CERTIFICATE = LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name();// 业主代理人
    private final String OWNER_AUTHORIZATION = LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name();// 业主授权
    private final String CUSTOMER_CERTIFICATE = LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name();// 客户证件
    private final String CUSTOMER_AGENT_CERTIFICATE = LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name();// 客户代理人证件
    private final String CUSTOMER_AUTHORIZATION = LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name();// 客户授权
    private final String OTHER = LeaseContractPartsNecessaryTypeEnum.OTHER.name();// 其他
    /**
     * View tag keys. BGAMaxSize stores each photo layout's total item cap, STRING_KEY stores the
     * row's certificate number and STRING_KEY1 stores its signatory. A row's unkeyed tag holds the
     * attachment type, while the layout's unkeyed tag holds its LeaseStep5ItemViewModel.
     */
    private final int BGAMaxSize = R.id.MaxSize;
    private final int STRING_KEY = R.id.res_stringkey;
    private final int STRING_KEY1 = R.id.res_stringkey1;
    /**
     * One model per group, filled by showNetPhotosData or showAllPhotosData before initAllPhotos
     * renders it.
     */
    ArrayList<LeaseStep5ItemViewModel> allPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before any save can post LeaseSavePartsSuccess, so this
        // screen receives its own success event as well as those from other screens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_add_picture);
        EventBus.getDefault().register(this);
        // initData must run before initView, because initView branches on addNecessaryPartsVo and
        // later code relies on contractPreVo.
        initData();
        initView();
    }

    private void initData() {
        // The casts assume the extras have these types; an extra that is absent yields null rather
        // than an error.
        arrayList = (ArrayList<ContractCanReplenishVo>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        addNecessaryPartsVo = (ContractAddNecessaryPartsVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("补充证照图片");
        llyGroup = (LinearLayout) findViewById(R.id.llyGroup);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // With an existing part, only that part is shown; otherwise one empty group is built per
        // replenishable type.
        if (addNecessaryPartsVo != null) {
            showNetPhotosData();
        } else {
            showAllPhotosData();
        }
        // Must run after the data step, because it renders whatever allPhotos holds at this point.
        initAllPhotos();
    }

    /**
     * Builds a single group from the existing part. Each stored url becomes a LeaseUploadItem
     * whose url is already set and whose what field is its position. Example: urls [a, b] give
     * what 0 and 1, and a photo added later gets what 2 from getData().size(). Upload callbacks
     * find items by this index.
     */
    private void showNetPhotosData() {
        ArrayList<LeaseUploadItem> images = new ArrayList<>();
        int i = 0;
        // A null or empty urls list still produces a group, just with no images.
        if (!ArrayUtils.isEmpty(addNecessaryPartsVo.urls)) {
            for (String uri : addNecessaryPartsVo.urls) {
                LeaseUploadItem item = new LeaseUploadItem(uri);
                item.url = uri;
                item.what = i++;
                images.add(item);
            }
        }
        // A missing type leaves allPhotos empty, so the screen shows no rows.
        if (addNecessaryPartsVo != null && addNecessaryPartsVo.type != null) {
            if (ESTATE_LICENSE.equals(addNecessaryPartsVo.type.key)) {
                // Only the first branch whose key matches adds a model; a type key matching none
                // of these constants adds nothing. The number passed with each hint (16, 2 or 4)
                // matches the count written in that hint.
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), addNecessaryPartsVo.name, "最多16张图片", 16, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (OWNER_CERTIFICATE.equals(addNecessaryPartsVo.type.key)) {
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), addNecessaryPartsVo.name, "传正反面，最多2张", 2, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (OWNER_AUTHORIZATION.equals(addNecessaryPartsVo.type.key)) {
                // The two authorization types are the only ones later given the combined
                // photo-and-video layout in initAllPhotos.
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), addNecessaryPartsVo.name, "图片最少1张，最多4张，视频最多1份", 4, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (OWNER_AGENT_CERTIFICATE.equals(addNecessaryPartsVo.type.key)) {
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), addNecessaryPartsVo.name, "传正反面，最多2张", 2, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (CUSTOMER_CERTIFICATE.equals(addNecessaryPartsVo.type.key)) {
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.CUSTOMER.name(), addNecessaryPartsVo.name, "传正反面，最多2张", 2, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (CUSTOMER_AUTHORIZATION.equals(addNecessaryPartsVo.type.key)) {
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.CUSTOMER.name(), addNecessaryPartsVo.name, "图片最少1张，最多4张，视频最多1份", 4, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (CUSTOMER_AGENT_CERTIFICATE.equals(addNecessaryPartsVo.type.key)) {
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, LeaseContractSignatoryEnum.CUSTOMER.name(), addNecessaryPartsVo.name, "传正反面，最多2张", 2, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            } else if (OTHER.equals(addNecessaryPartsVo.type.key)) {
                // OTHER carries an empty signatory, and check never requires it to hold any
                // picture.
                allPhotos.add(new LeaseStep5ItemViewModel(addNecessaryPartsVo.certificateNumber, "", addNecessaryPartsVo.name, "图片最少1张，最多16张", 16, images, addNecessaryPartsVo.type.key, addNecessaryPartsVo.name));
            }
        }
    }

    /**
     * Adds one empty group per entry, in list order; duplicate types give duplicate rows, and
     * unrecognised types are skipped.
     */
    private void showAllPhotosData() {
        if (!ArrayUtils.isEmpty(arrayList)) {
            for (int i = 0; i < arrayList.size(); i++) {
                ContractCanReplenishVo vo = arrayList.get(i);
                // Each entry's necessaryType is dereferenced directly, so every entry must carry
                // one.
                if (ESTATE_LICENSE.equals(vo.necessaryType.key)) {
                    // ESTATE_LICENSE and OTHER get an empty certificate number here instead of
                    // vo.certificateNumber.
                    allPhotos.add(new LeaseStep5ItemViewModel("", LeaseContractSignatoryEnum.OWNER.name(), vo.title, "最多16张图片", 16, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (OWNER_CERTIFICATE.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel(vo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), vo.title, "传正反面，最多2张", 2, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (OWNER_AUTHORIZATION.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel(vo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), vo.title, "图片最少1张，最多4张，视频最多1份", 4, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (OWNER_AGENT_CERTIFICATE.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel(vo.certificateNumber, LeaseContractSignatoryEnum.OWNER.name(), vo.title, "传正反面，最多2张", 2, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (CUSTOMER_CERTIFICATE.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel(vo.certificateNumber, LeaseContractSignatoryEnum.CUSTOMER.name(), vo.title, "传正反面，最多2张", 2, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (CUSTOMER_AUTHORIZATION.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel(vo.certificateNumber, LeaseContractSignatoryEnum.CUSTOMER.name(), vo.title, "图片最少1张，最多4张，视频最多1份", 4, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (CUSTOMER_AGENT_CERTIFICATE.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel(vo.certificateNumber, LeaseContractSignatoryEnum.CUSTOMER.name(), vo.title, "传正反面，最多2张", 2, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                } else if (OTHER.equals(vo.necessaryType.key)) {
                    allPhotos.add(new LeaseStep5ItemViewModel("", "", vo.title, "图片最少1张，最多16张", 16, new ArrayList<LeaseUploadItem>(), vo.necessaryType.key, vo.title));
                }
            }
        }
    }

    /**
     * Authorization rows cap the layout at maxPhotoSize plus maxVideoSize; all other rows cap it
     * at maxPhotoSize alone. The same cap is stored under BGAMaxSize so that processFromTakePhoto
     * can later decide whether the plus cell stays enabled.
     */
    private void initAllPhotos() {
        for (final LeaseStep5ItemViewModel itemViewModel : allPhotos) {
            View view = View.inflate(this, R.layout.item_lease_step5_idcard_photo, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);
            tvTitle.setText(itemViewModel.title);
            tvSubTitle.setText(itemViewModel.subTitle);
            // check and getSaveContractNecessaryParts read this unkeyed tag back as the part type.
            view.setTag(itemViewModel.attachmentType);
            if (LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(itemViewModel.attachmentType)
                    || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(itemViewModel.attachmentType)) {
                BGASortableNineVideoPhotoLayout bgapl_photo = view.findViewById(R.id.bgapl_photo);
                // The model stored here is what onClickAddNinePhotoItem and doPickPhotoFromGallery
                // read to learn the row's type and caps.
                bgapl_photo.setTag(itemViewModel);
                bgapl_photo.setMaxItemCount(itemViewModel.maxPhotoSize + itemViewModel.maxVideoSize);
                bgapl_photo.setTag(BGAMaxSize, itemViewModel.maxPhotoSize + itemViewModel.maxVideoSize);
                if (!ArrayUtils.isEmpty(itemViewModel.uploadItems)) {
                    bgapl_photo.addMoreData(itemViewModel.uploadItems);
                }
                // State 3 locks editing. The save button is hidden as soon as any row is built,
                // and this row's plus cell, delete icons and touch handling are disabled.
                if (contractPreVo.partsState == 3) {// 该状态下不可编辑
                    findViewById(R.id.btnSave).setVisibility(View.GONE);
                    bgapl_photo.setPlusEnable(false);
                    bgapl_photo.setDelIconShow(false);
                    bgapl_photo.setEnabled(false);
                }
                // Routes add-cell taps, delete taps and item taps on this layout back to this
                // activity.
                bgapl_photo.setDelegate(this);
            } else {
                BGASortableNinePhotoLayout bgapl_photo = view.findViewById(R.id.bgapl_photo);
                bgapl_photo.setTag(BGAMaxSize, itemViewModel.maxPhotoSize);
                bgapl_photo.setTag(itemViewModel);
                bgapl_photo.setMaxItemCount(itemViewModel.maxPhotoSize);
                if (!ArrayUtils.isEmpty(itemViewModel.uploadItems)) {
                    // Later code casts every row's bgapl_photo to BGASortableNinePhotoLayout, the
                    // type both branches share for reading data.
                    bgapl_photo.setData(itemViewModel.uploadItems);
                }
                if (contractPreVo.partsState == 3) {// 该状态下不可编辑
                    findViewById(R.id.btnSave).setVisibility(View.GONE);
                    bgapl_photo.setPlusEnable(false);
                    bgapl_photo.setDelIconShow(false);
                    bgapl_photo.setEnabled(false);
                }
                bgapl_photo.setDelegate(this);
            }
            // These keyed tags carry the certificate number and signatory to
            // getSaveContractNecessaryParts, which has no other link to the model.
            view.setTag(STRING_KEY, itemViewModel.indexCertificateNumber);
            view.setTag(STRING_KEY1, itemViewModel.signatory);
            llyGroup.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Save is debounced by ClickFilter, validated by check, then built from the views. A
        // non-empty contractId posts the result to the server; otherwise it is handed back to the
        // caller.
        int id = v.getId();
        if (id == R.id.btnSave) {
            if (ClickFilter.isFastDoubleClick()){
                return;
            }
            if (check()) {
                ContractNecessaryReplenishParts parts = getSaveContractNecessaryParts();
                if (!TextUtils.isEmpty(contractPreVo.contractId)) {
                    doEditOrSave(parts);
                } else {
                    toSave(parts);
                }
            }
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    /**
     * Chooses the endpoint from partsState: 2 uses the resign URL, 0 the save URL and 1 the alter
     * URL.
     */
    private void doEditOrSave(ContractNecessaryReplenishParts parts) {
        String url = "";
        if (contractPreVo.partsState == 2) {
            url = UrlConstant.LEASE_RESIGN_NECESSARY_REPLENISH;
        } else if (contractPreVo.partsState == 0) {
            url = UrlConstant.LEASE_SAVE_NECESSARY_REPLENISH;

        } else if (contractPreVo.partsState == 1) {
            url = UrlConstant.LEASE_ALTER_NECESSARY_REPLENISH;
        }
        // The parts object is serialized as the JSON request body, and the listener gets the raw
        // JSON reply.
        AndroidNetworking.post(url).addApplicationJsonBody(parts).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                String msg = "";
                try {
                    // A missing status or message leaves an empty string, so a reply without
                    // status counts as a failure and shows an empty toast.
                    if (response.has("status")) {
                        code = response.getString("status");
                    }
                    if (response.has("message")) {
                        msg = response.getString("message");
                    }
                    // On "C0000", a per-user draft flag is stored under userId + "_" + houseId +
                    // partsHandleType + "show_drafts". Example: user u1, house h9, handle type T
                    // gives "u1_h9Tshow_drafts". The success event also reaches this activity's
                    // own subscriber, which finishes it as well.
                    if ("C0000".equals(code)) {
                        SharedPreferencesUtils.put(self, ServiceComponentUtil.getLoginUserId() + "_" + contractPreVo.houseId + contractPreVo.partsHandleType + "show_drafts", true);
                        ToastHelper.ToastSht("附件保存成功", LeaseAddedPictureActivity.this);
                        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
                        finish();
                    } else {
                        ToastHelper.ToastSht(msg, LeaseAddedPictureActivity.this);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(ANError anError) {
                // Error messages containing the connection-failure phrase get the network hint;
                // every other error gets a generic send-failed toast.
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    ToastHelper.ToastSht("信息保存失败，请检查网络", LeaseAddedPictureActivity.this);
                } else {
                    ToastHelper.ToastSht("附件：发送失败", LeaseAddedPictureActivity.this);
                }
            }
        });
    }

    private void showSaveLeaseDialog() {
        // Outside the locked state, a yes/no draft prompt is shown, and both buttons only dismiss
        // it and finish; in the locked state the screen closes at once.
        if (contractPreVo.partsState != 3) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            final CustomDialog dialog = builder
                    .view(R.layout.dialog_cancel_appointment)
                    .build();
            ((TextView) dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
            ((TextView) dialog.findView(R.id.tvOk)).setText("是");
            dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            ((TextView) dialog.findView(R.id.tvCancel)).setText("否");
            dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * 将补充的证照信息返回给上一页面
     */
    private void toSave(ContractNecessaryReplenishParts parts) {
        // Only the necessary list is returned, because this path runs only when contractId is
        // empty.
        Intent intent = new Intent();
        // The list built in getSaveContractNecessaryParts is an ArrayList, and its elements must
        // themselves be serializable to travel in the Intent.
        intent.putExtra(ExtraConstant.LIST_KEY, (Serializable) parts.necessary);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads back from the row views rather than from allPhotos, so additions, deletions and
     * reordering in each layout are included. Each row yields one part with its type, title,
     * signatory, certificate number and the uploaded urls in display order.
     */
    private ContractNecessaryReplenishParts getSaveContractNecessaryParts() {
        ContractNecessaryReplenishParts addPictureInfo = new ContractNecessaryReplenishParts();
        List<ContractNecessaryParts> necessaryParts = new ArrayList<>();
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            ArrayList<ImageProvider> arrayList = ((BGASortableNinePhotoLayout) view.findViewById(R.id.bgapl_photo)).getData();
            String name = ((TextView) view.findViewById(R.id.tvTitle)).getText().toString();
            ArrayList<String> list = new ArrayList<>();
            if (!ArrayUtils.isEmpty(arrayList)) {
                for (ImageProvider mediaProvider : arrayList) {
                    // The cast holds because every item placed in these layouts, whether
                    // prefilled, captured, picked or recorded, is a LeaseUploadItem.
                    LeaseUploadItem item = (LeaseUploadItem) mediaProvider;
                    // An item's url may still be empty here, but check rejects that case before
                    // this method runs.
                    list.add(item.url);
                }
            }
            String id = "";
            // Only an existing part sends its id, and not in state 0. Example: editing part p1
            // with partsState 1 sends "p1", while partsState 0 or list mode sends "".
            if (addNecessaryPartsVo != null) {
                if (contractPreVo.partsState != 0) {
                    id = addNecessaryPartsVo.id;
                }
            }
            String type = (String) view.getTag();
            String signatory = (String) view.getTag(STRING_KEY1);
            String indexCertificateNumber = (String) view.getTag(STRING_KEY);
            necessaryParts.add(new ContractNecessaryParts(id, type, name, signatory, list, indexCertificateNumber));
        }
        addPictureInfo.necessary = necessaryParts;
        addPictureInfo.contractId = contractPreVo.contractId;
        return addPictureInfo;
    }

    /**
     * The first pass turns every empty non-OTHER row red and resets filled ones to the normal
     * color. The global checks then run in order: no pictures at all, any still uploading, any
     * failed, any without a url. Only after these does it report red rows. Example: first row
     * empty, second holding one uploaded photo. The first row turns red, the global checks pass,
     * and the method toasts about red fields and returns false.
     */
    private boolean check() {
        boolean valiate = true;
        List<ImageProvider> allPics = new ArrayList<>();
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            ArrayList<ImageProvider> arrayList = ((BGASortableNinePhotoLayout) view.findViewById(R.id.bgapl_photo)).getData();
            String type = (String) view.getTag();
            // getData must not return null here, because addAll would throw on it.
            allPics.addAll(arrayList);
            // OTHER rows are exempt from the per-row requirement, although they still count toward
            // the at-least-one-picture check.
            if (!OTHER.equals(type)) {
                if (ArrayUtils.isEmpty(arrayList)) {
                    ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
                    ((TextView) view.findViewById(R.id.tvSubTitle)).setTextColor(getResources().getColor(R.color.res_color_F74C31));
                    valiate = false;
                } else {
                    ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                    ((TextView) view.findViewById(R.id.tvSubTitle)).setTextColor(getResources().getColor(R.color.res_color_33));
                }
            }
        }
        // Colors are updated before these early returns, so the highlighting refreshes even when a
        // global check fails.
        if (allPics.size() <= 0) {
            ToastHelper.ToastLg("你好像没有添加图片哦", getApplicationContext());
            return false;
        }
        if (checkPicUploading(allPics)) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        if (checkPicFail(allPics)) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", getApplicationContext());
            return false;
        }
        if (hasEmptyUrl(allPics)) {
            ToastHelper.ToastLg("图片正在处理中", getApplicationContext());
            return false;
        }
        if (!valiate) {
            ToastHelper.ToastLg("信息填写错误,请修改标红字段", self);
        }
        return valiate;
    }

    /**
     * Returns as soon as one item is UPLOADING. Items only reach that state once the progress
     * listener has fired at least once.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;
        for (ImageProvider image : allPics) {
            LeaseUploadItem item = (LeaseUploadItem) image;
            if (item.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * Any FAIL blocks saving until the user deletes or replaces that item.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider image : allPics) {
            LeaseUploadItem item = (LeaseUploadItem) image;
            if (item.getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * An item gets a url only from a successful upload or from prefilled data. This catches new
     * items that have not yet reported progress and so are not marked UPLOADING.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics != null && allPics.size() >= 0) {
            for (ImageProvider image : allPics) {
                LeaseUploadItem item = (LeaseUploadItem) image;
                if (TextUtils.isEmpty(item.url)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Scans every row, not just the tapped one. An item counts as pending if it is UPLOADING, or
     * if it has no url and has not failed. Failed items can therefore still be deleted. Deleting
     * while uploads are pending would shift the positions that upload callbacks use to look items
     * up.
     */
    private boolean hasUploadingPic() {
        List<ImageProvider> allPics = new ArrayList<>();
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            ArrayList<ImageProvider> arrayList = ((BGASortableNinePhotoLayout) view.findViewById(R.id.bgapl_photo)).getData();
            allPics.addAll(arrayList);
        }
        boolean hasUpload = false;
        for (ImageProvider image : allPics) {
            LeaseUploadItem item = (LeaseUploadItem) image;
            if (item.getStatus() == UpLoadStatus.UPLOADING || (TextUtils.isEmpty(item.url) && item.getStatus() != UpLoadStatus.FAIL)) {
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
     * Request codes that tie camera and gallery results in onActivityResult, and grants in
     * reqPermissions, back to their actions.
     */
    private static final int RQ_CAMERA = 4022;
    private static final int RQ_PHOTO_PICKED = 4023;
    /**
     * Set just before the camera launches; stays null when external storage is not mounted.
     */
    private File tempPhoto;
    /**
     * Set by onClickAddNinePhotoItem. Every capture, pick and upload that follows adds to this
     * layout, so it must be set before any of them runs.
     */
    private BGASortableNinePhotoLayout mCurrentSelect;// 当前选择视频或者照片的控件

    protected void doTakePhoto() {
        try {
            prepareTempPhoto();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to tempPhoto through EXTRA_OUTPUT, and
            // processFromTakePhoto later reads that file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    private File getTempFile() {
        File ret = null;
        if (FileUtil.isSDCardMounted()) {
            // The file is named "<current millis>_tempPhoto.jpg" inside the app's camera
            // directory.
            ret = new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        return ret;
    }

    /**
     * Limits the gallery to the remaining photo slots. For authorization rows only non-video items
     * count, so a video does not use a photo slot. Example: cap 4 holding one video and two photos
     * gives picNumber 2 and maxSelectNum 2. For other rows, cap 2 holding one item gives 1.
     */
    protected void doPickPhotoFromGallery() {
        LeaseStep5ItemViewModel tag = (LeaseStep5ItemViewModel) mCurrentSelect.getTag();
        if (tag != null) {
            int maxSelectNum = 0;
            if (LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(tag.attachmentType) || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(tag.attachmentType)) {
                int picNumber = 0;
                if (!ArrayUtils.isEmpty(mCurrentSelect.getData())) {
                    for (ImageProvider provider : mCurrentSelect.getData()) {
                        LeaseUploadItem item=(LeaseUploadItem)provider;
                        if (!FileUtil.getContentType(item.url).contains("video")) {
                            picNumber++;
                        }
                    }
                }
                maxSelectNum = tag.maxPhotoSize - picNumber;
            } else {
                maxSelectNum = tag.maxPhotoSize - mCurrentSelect.getData().size();
            }
            // Gallery compression is off because uploadImage decides whether to compress based on
            // file size.
            PictureSelector.create(self).openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(true)// 是否可播放音频
                    .isCamera(false)
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(false)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .forResult(RQ_PHOTO_PICKED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the layout unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_CAMERA:
                    processFromTakePhoto();
                    break;
                case RQ_PHOTO_PICKED:
                    processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                    break;
                case RQ_TAKE_VIDEO:
                    // Videos upload directly on Wi-Fi, or once the non-Wi-Fi prompt has been shown
                    // in this activity; otherwise the prompt is shown first.
                    if (NetworkUtils.isWifiConnection(getApplication()) || notWifiNotification) {
                        uploadVideo(data);
                    } else {
                        showNotWifiTakeVideoDialog(data);
                    }
                    break;
                case RQ_SELECT_VIDEO:
                    if (NetworkUtils.isWifiConnection(getApplication()) || notWifiNotification) {
                        processVideoFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                    } else {
                        showNotWifiSelectVideoDialog((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the captured file as one new item appended after the existing ones, starts its upload,
     * then keeps the plus cell enabled only while the count is below the stored cap. Example: cap
     * 2 with one existing item gives what 1, size 2, and the plus cell is disabled.
     */
    private void processFromTakePhoto() {
        if (tempPhoto == null) {
            ToastHelper.ToastSht("压缩失败,请重试", self);
            return;
        }
        File cameraPicFile = new File(tempPhoto.getAbsolutePath());
        List<File> files = new ArrayList<>();
        files.add(cameraPicFile);
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        int index = mCurrentSelect.getData().size();
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // Items must be in the layout before the upload starts, because the upload callbacks look
        // them up by what.
        mCurrentSelect.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), mCurrentSelect);
        }
        mCurrentSelect.setPlusEnable((Integer) mCurrentSelect.getTag(BGAMaxSize) > mCurrentSelect.getData().size());
    }

    /**
     * Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed with Compressor into a new
     * file. The upload then runs synchronously on the io scheduler, results are handled on the
     * main thread, and item state is updated by position what.
     */
    private void uploadImage(final LeaseUploadItem media, final BGASortableNinePhotoLayout mCurrentSelect) {
        final File file = new File(media.path);
        boolean _compress = false;
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE) {
            _compress = true;
        }
        final boolean compress = _compress;
        Flowable<File> compressFlow;
        if (compress) {
            compressFlow = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            compressFlow = Flowable.just(file);
        }
        compressFlow.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse response = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // The product is computed in long to avoid int overflow on large
                                // files. Example: 512 of 2048 bytes gives 25.
                                final int progress = (int) (100L * bytesUploaded / totalBytes);
                                // The final callback, where uploaded equals total, is skipped so
                                // that the result handler sets the item's end state.
                                if (bytesUploaded != totalBytes) {
                                    // 更新上传进度
                                    LeaseUploadItem item = (LeaseUploadItem) mCurrentSelect.getData().get(media.what);
                                    item.status = UpLoadStatus.UPLOADING;
                                    LeaseUploadItem imageBean = (LeaseUploadItem) mCurrentSelect.getData().get(media.what);
                                    imageBean.progess = progress;
                                    mCurrentSelect.notifyItemChanged(media.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                if (compress) {
                    // Only the compressed copy is deleted after uploading; the user's original
                    // file is kept.
                    FileUtils.delete(file);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        // Success needs an HTTP success, a parsed body that reports success and a
                        // non-empty result url. Any other outcome marks the item FAIL.
                        if (null != response && response.isSuccess() && null != response.getResult()
                                && ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).isSucceed()
                                && null != ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result
                                && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url)) {
                            // 记录上传后的地址
                            LeaseUploadItem item = (LeaseUploadItem) mCurrentSelect.getData().get(media.what);
                            item.url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url;
                            item.status = UpLoadStatus.SUCESS;
                            mCurrentSelect.notifyItemChanged(media.what);
                        } else {
                            LeaseUploadItem item = (LeaseUploadItem) mCurrentSelect.getData().get(media.what);
                            item.status = UpLoadStatus.FAIL;
                            mCurrentSelect.notifyItemChanged(media.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Compression or network exceptions end up here and mark the item FAIL, which
                    // check then reports.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LeaseUploadItem item = (LeaseUploadItem) mCurrentSelect.getData().get(media.what);
                        item.status = UpLoadStatus.FAIL;
                        mCurrentSelect.notifyItemChanged(media.what);
                    }
                });
    }

    /**
     * Adds every picked image after the existing items with what values index + i. Example: one
     * existing item plus two picks gives what 1 and 2. Each item is then uploaded on its own.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        if (null != mediaList && !mediaList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (LocalMedia localFile : mediaList) {
                files.add(new File(localFile.getPath()));
            }
            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            int index = mCurrentSelect.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
                bean.what = index + i;
                bean.mediaType = MediaType.IMAGE;
                retList.add(bean);
            }
            mCurrentSelect.addMoreData(retList);
            for (int i = 0; i < retList.size(); i++) {
                uploadImage(retList.get(i), mCurrentSelect);
            }
        }
    }

    protected MyPopup popupPhotoPic;

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<ImageProvider> models) {
        // Remembered so that the popup, permission, picker and upload steps that follow all add to
        // this layout.
        mCurrentSelect = bgaSortableNinePhotoLayout;
        LeaseStep5ItemViewModel tag = (LeaseStep5ItemViewModel) mCurrentSelect.getTag();
        if (tag != null) {
            boolean addPicFlag = true, addVidFlag = true;
            int picNumber = 0, videoNumber = 0;
            // 统计已有的图片和视频数量
            if (!ArrayUtils.isEmpty(mCurrentSelect.getData())) {
                for (ImageProvider provider : mCurrentSelect.getData()) {
                    LeaseUploadItem item=(LeaseUploadItem)provider;
                    if (FileUtil.getContentType(item.url).contains("video")) {
                        videoNumber++;
                    } else {
                        picNumber++;
                    }
                }
            }
            if (LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(tag.attachmentType) || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(tag.attachmentType)) {

                // Authorization rows stop at the combined cap. Below it, each kind is offered only
                // while it is under its own cap. Example: photo cap 4 and video cap 1 with four
                // photos gives 4 < 5, so only the video option is offered.
                if (picNumber + videoNumber >= tag.maxPhotoSize + tag.maxVideoSize) {
                    ToastHelper.ToastLg("图片最多上传" + tag.maxPhotoSize + "张,视频最多上传" + tag.maxVideoSize + "份", self);
                    return;
                }
                if (picNumber >= tag.maxPhotoSize) {
                    addPicFlag = false;
                }
                if (videoNumber >= tag.maxVideoSize) {
                    addVidFlag = false;
                }
                showPicPopWindow(addPicFlag, addVidFlag);
            } else {
                // Non-authorization rows never offer video and stop once photos reach
                // maxPhotoSize.
                if (picNumber >= tag.maxPhotoSize) {
                    ToastHelper.ToastLg("最多上传" + tag.maxPhotoSize + "照片", self);
                    return;
                }
                showPicPopWindow(addPicFlag, false);

            }
        }
    }

    /**
     * @param addPicFlag 是否可添加照片
     * @param addVidFlag 是否可添加视频
     */
    public void showPicPopWindow(boolean addPicFlag, boolean addVidFlag) {
        // A new popup is built on each call, with one action per allowed source plus a cancel
        // entry, identified by the type codes checked below.
        popupPhotoPic =
                new MyPopup(this, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        if (addPicFlag) {
            popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
            popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        }
        if (addVidFlag) {
            popupPhotoPic.addAction(new ActionItem(this, "从相册选择视频", "4"));
        }
        popupPhotoPic.addAction(new ActionItem(this, "取消", "5"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // Each code requests the permissions its action needs. Camera needs CAMERA and
                // storage, video recording also needs RECORD_AUDIO, and gallery picks need storage
                // only.
                if ("1".equals(item.mType)) {
                    reqPermissions(RQ_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("2".equals(item.mType)) {
                    reqPermissions(RQ_PHOTO_PICKED, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("3".equals(item.mType)) {
                    reqPermissions(RQ_TAKE_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("4".equals(item.mType)) {
                    reqPermissions(RQ_SELECT_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View clickedChildView, int clickedViewTag, ImageProvider imageProvider, ArrayList<ImageProvider> models) {
        // Only the delete flag removes an item, and only while no upload is pending in any row.
        if (clickedChildView.getId() == R.id.iv_item_nine_photo_flag) {// 删除视频或者图片
            if (!hasUploadingPic()) {
                bgaSortableNinePhotoLayout.removeItem(clickedViewTag);
            }
            // Runs whether or not the item was removed. For an existing part rejected at the
            // BRIEF_REJECTED audit state while partsState is 1, it shows the clear-images
            // confirmation.
            if (addNecessaryPartsVo != null && addNecessaryPartsVo.auditState != null) {
                if (LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name().equals(addNecessaryPartsVo.auditState.key)) {
                    if (contractPreVo.partsState == 1) {
                        showDeletePicDialog();
                    }
                }
            }
        }
    }

    public void showDeletePicDialog() {
        // Both buttons only dismiss the dialog.
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder
                .view(R.layout.res_single_center_confirm)
                .build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("请确认是否清空当前证照图片，确认后图片将会被清空");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //do nothing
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
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Taps on items without an image url, such as those still uploading, open nothing.
        if (ArrayUtils.isEmpty(models) || TextUtils.isEmpty(model.getImgUrl())){
            return;
        }
        // Photos and videos are split so that each viewer receives only its own kind. The position
        // passed along is the index within that kind's list.
        ArrayList<LeaseUploadItem> photo = new ArrayList<>(), video = new ArrayList<>();
        LeaseUploadItem item=(LeaseUploadItem)model;
        for (ImageProvider imageProvider : models) {
            LeaseUploadItem uploadItem=(LeaseUploadItem)imageProvider;
            if (FileUtil.getContentType(uploadItem.url).contains("video")) {
                video.add(uploadItem);
            } else {
                photo.add(uploadItem);
            }
        }
        if (FileUtil.getContentType(item.url).contains("video")) {
            Intent intent = new Intent(this, VideoViewEditActivity.class);
            intent.putExtra(ExtraConstant.LIST_KEY, video);
            // Passes false under BOOLEAN_KEY to the video viewer. Example of the index: models
            // [photo A, video B, photo C] with C tapped gives photos [A, C] and index 1.
            intent.putExtra(ExtraConstant.INT_KEY, video.indexOf(item));
            intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
            startActivity(intent);
        } else {
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.LIST_KEY, photo);
            params.put(ExtraConstant.INT_KEY, photo.indexOf(item));
            SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
        }
    }

    /**
     * Returns null for empty input; otherwise returns each provider's image url in order.
     */
    private ArrayList<String> generateList(ArrayList<ImageProvider> data) {
        if (ArrayUtils.isEmpty(data)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (ImageProvider imageProvider : data) {
            list.add(imageProvider.getImgUrl());
        }
        return list;
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        // Finishes on any save success, including the one this screen posts after its own save.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void reqPermissions(final int requestcode, final String... permissions) {
        // 申请权限，授权后执行对应操作
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single boolean that is true only when every requested permission
        // is granted. AutoDispose cancels the subscription at ON_DESTROY, so no action starts
        // after the screen is gone.
        rxPermissions
                .request(permissions)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LeaseAddedPictureActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (requestcode == RQ_CAMERA) {
                                doTakePhoto();
                            } else if (requestcode == RQ_PHOTO_PICKED) {
                                doPickPhotoFromGallery();
                            } else if (requestcode == RQ_TAKE_VIDEO) {
                                doTakeVideo();
                            } else if (requestcode == RQ_SELECT_VIDEO) {
                                selectVideo();
                            }
                        } else {
                            // A denial is only logged, and the user sees nothing.
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    protected static final int RQ_TAKE_VIDEO = 4024;

    protected void doTakeVideo() {
        // The recorder saves into this directory and is expected to return the video path under
        // STRING_KEY, which uploadVideo(Intent) reads.
        String savePath = FileAccessor.QINIU_VIDEO_DIR;
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.STRING_KEY, savePath);
        SystemUtil.gotoActivityForResult(this, SurfaceVideoActivity.class, false, parameters, RQ_TAKE_VIDEO);
    }

    protected static final int RQ_SELECT_VIDEO = 4025;

    public void selectVideo() {
        // Allows exactly one video, and the verifier rejects any longer than 180 * 1000 ms, that
        // is three minutes.
        PictureSelector.create(this).openGallery(PictureMimeType.ofVideo())
                .theme(com.calriria.agent.house.R.style.common_picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true)// 是否可播放音频
                .isCamera(false)
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(false)
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .setVideoVerifiy(new DurationMediaVerifier(180 * 1000L, "只能选择3分钟的视频，请重新选择"))
                .minimumCompressSize(100)
                .forResult(RQ_SELECT_VIDEO);
    }

    /**
     * Set to true as soon as either non-Wi-Fi prompt is shown, whether the user confirms or
     * cancels, so later video results in this activity upload without asking again.
     */
    boolean notWifiNotification = false;

    public void showNotWifiTakeVideoDialog(final Intent data) {
        // Cancelling only dismisses the prompt, so the recorded video is not added to the layout.
        notWifiNotification = true;
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder
                .view(R.layout.res_single_center_confirm)
                .build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadVideo(data);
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

    public void uploadVideo(Intent data) {
        // Wraps the recorded path as a LocalMedia so that it takes the same path as a gallery
        // pick.
        String videoPath = data.getStringExtra(ExtraConstant.STRING_KEY);
        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(videoPath);
        list.add(media);
        processVideoFromGallery(list);
    }

    /**
     * Mirrors processImageFromGallery but tags items as VIDEO and sends them through the video
     * upload.
     */
    public void processVideoFromGallery(ArrayList<LocalMedia> mediaList) {
        if (null != mediaList && !mediaList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (LocalMedia localFile : mediaList) {
                files.add(new File(localFile.getPath()));
            }
            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            int index = mCurrentSelect.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
                bean.what = index + i;
                bean.mediaType = MediaType.VIDEO;
                retList.add(bean);
            }
            mCurrentSelect.addMoreData(retList);
            for (int i = 0; i < retList.size(); i++) {
                uploadVideo(retList.get(i), mCurrentSelect);
            }
        }
    }

    private void uploadVideo(final LeaseUploadItem media, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        final File file = new File(media.path);
        boolean _compress = false;
        // Videos use their own size threshold, Constant.UPLOAD_MAX_VIDEO, and are transcoded into a
        // cache file, which follows the same delete-after-upload rule as images.
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_VIDEO) {
            _compress = true;
        }
        final boolean compress = _compress;
        Flowable<File> compressFlow;
        if (compress) {
            compressFlow = Flowable.just(file).map(new Function<File, File>() {
                @Override
                public File apply(File file) throws Exception {
                    // The temporary file goes into the picker's disk cache, named from the current
                    // millis and the item index.
                    File tmp = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), System.currentTimeMillis() + "_" + media.what);
                    // A false result from convertVideo becomes an IOException, which reaches the
                    // error consumer and marks the item FAIL.
                    if (!VideoController.getInstance().convertVideo(file.getAbsolutePath(), tmp.getAbsolutePath(), 3, null)) {
                        throw new IOException("压缩视频出现错误!");
                    }
                    return tmp;
                }
            });
        } else {
            compressFlow = Flowable.just(file);
        }
        compressFlow.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                // Unlike images, videos go to the contract video upload URL, but their progress
                // and result are tracked on the item in the same way.
                ANResponse response = AndroidNetworking.upload(UrlConstant.LEASE_UPLOAD_CONTRACT_VIDEO)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                final int progress = (int) (100L * bytesUploaded / totalBytes);
                                if (bytesUploaded != totalBytes) {
                                    // 更新上传进度
                                    LeaseUploadItem item = (LeaseUploadItem) sortableNinePhotoLayout.getData().get(media.what);
                                    item.status = UpLoadStatus.UPLOADING;
                                    LeaseUploadItem imageBean = (LeaseUploadItem) sortableNinePhotoLayout.getData().get(media.what);
                                    imageBean.progess = progress;
                                    sortableNinePhotoLayout.notifyItemChanged(media.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                if (compress) {
                    FileUtils.delete(file);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        if (null != response && response.isSuccess() && null != response.getResult()
                                && ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).isSucceed()
                                && null != ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result
                                && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url)) {
                            // 记录上传后的地址
                            LeaseUploadItem item = (LeaseUploadItem) sortableNinePhotoLayout.getData().get(media.what);
                            item.url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url;
                            item.status = UpLoadStatus.SUCESS;
                            sortableNinePhotoLayout.notifyItemChanged(media.what);
                        } else {
                            LeaseUploadItem item = (LeaseUploadItem) sortableNinePhotoLayout.getData().get(media.what);
                            item.status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(media.what);
                            // On failure the server's message is also shown as a toast.
                            EasyToastUtil.showShort(getApplicationContext(), ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LeaseUploadItem item = (LeaseUploadItem) sortableNinePhotoLayout.getData().get(media.what);
                        item.status = UpLoadStatus.FAIL;
                        sortableNinePhotoLayout.notifyItemChanged(media.what);
                    }
                });
    }

    public void showNotWifiSelectVideoDialog(final ArrayList<LocalMedia> list) {
        // Cancelling discards the selected videos; confirming sends them through
        // processVideoFromGallery.
        notWifiNotification = true;
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder
                .view(R.layout.res_single_center_confirm)
                .build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                processVideoFromGallery(list);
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
}
