/*
 * Lets the agent fill in or view a contract revocation. onCreate reads the two extras, sets
 * readOnly from the revocation status and fills the fields. Pictures come from the camera or
 * gallery after a permission grant and reach onActivityResult. There they are appended to
 * snplImage, and each starts uploadImage, which writes its url and status back into the grid by
 * index. Save checks the reason and the upload states, fills the ContractRevokeContractVo and
 * passes both objects to LeaseAttachFileSaveActivity. A LeaseSavePartsSuccess event on EventBus
 * closes the screen.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.blankj.utilcode.util.FileUtils;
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
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRevokeContractVo;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ActionItem;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.widget.MyPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import id.zelory.compressor.Compressor;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 合同撤单申请：the contract's price and commissions (as agreed and as adjusted), the reason for
 * revoking and the pictures that support it. Submitting hands the application to
 * LeaseAttachFileSaveActivity (REVOKE_CONTRACT → LEASE_POST_REVOKE_APPLY). An application that is
 * in review, approved or rejected is only shown.
 *
 * Extras: OBJECT_KEY the ContractRevokeContractVo, OBJECT_KEY1 the ContractPreVo.
 */
public class LeaseRevokeContractActivity extends BaseActivity implements View.OnClickListener,
        BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallback {

    /**
     * Cap on pictures in the grid; the add check, the gallery's max selection and the plus-cell
     * toggle all compare against it.
     */
    private static final int MAX_IMG_SIZE = 10;
    /**
     * Request codes that tell the camera result and the gallery result apart in onActivityResult.
     */
    private static final int RQ_CAMERA = 4022;
    private static final int RQ_PHOTO_PICKED = 4023;
    /**
     * Permission request codes that onPermissionGranted uses to choose between camera and gallery.
     */
    private static final int PERMISSION_CAMERA = 200;
    private static final int PERMISSION_PHOTO = 201;

    private ContractRevokeContractVo revokeContractVo;
    private ContractPreVo contractPreVo;
    /**
     * Set once in onCreate; when true, save is hidden and the reason and the grid are locked.
     */
    private boolean readOnly;
    private EditText edtReason;
    private BGASortableNinePhotoLayout snplImage;
    protected MyPopup popupPhotoPic;
    /**
     * Target file for the camera shot, kept from doTakePhoto until onActivityResult reads it.
     */
    private File tempPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_revoke_contract);
        EventBus.getDefault().register(this);
        revokeContractVo = (ContractRevokeContractVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // Without the extra, an empty vo is used, so the screen opens as a new, editable
        // application.
        if (revokeContractVo == null) {
            revokeContractVo = new ContractRevokeContractVo();
        }
        String status = revokeContractVo.revokeStatus == null ? null : revokeContractVo.revokeStatus.key;
        // Read-only needs an existing revocation with a non-empty status that is neither NONE nor
        // UNDONE. For example, existRevocation true with status NONE stays editable, and so does a
        // missing status.
        readOnly = revokeContractVo.existRevocation && !TextUtils.isEmpty(status)
                && !LeaseContractPartsAuditStateEnum.NONE.name().equals(status)
                && !LeaseContractPartsAuditStateEnum.UNDONE.name().equals(status);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("撤单申请");
        edtReason = findViewById(R.id.edtReason);
        snplImage = findViewById(R.id.snplImage);
        snplImage.setDelegate(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_total_price)).setText(revokeContractVo.totalPrice);
        ((TextView) findViewById(R.id.tv_commission_cost)).setText(withAdjusted(revokeContractVo.commissionCost, revokeContractVo.commissionCostAdjusted));
        ((TextView) findViewById(R.id.tv_owner_commission)).setText(withAdjusted(revokeContractVo.ownerCommission, revokeContractVo.ownerCommissionAdjusted));
        ((TextView) findViewById(R.id.tv_customer_commission)).setText(withAdjusted(revokeContractVo.customerCommission, revokeContractVo.customerCommissionAdjusted));
        ((TextView) findViewById(R.id.tv_collaborate_cost)).setText(withAdjusted(revokeContractVo.collaborateCost, revokeContractVo.collaborateCostAdjusted));
        ((TextView) findViewById(R.id.tv_certificate_number)).setText(revokeContractVo.certificateNumber);

        edtReason.setText(revokeContractVo.reason);
        // Loaded images are already on the server, so each item gets its url up front and save can
        // collect it without uploading again.
        if (!ArrayUtils.isEmpty(revokeContractVo.images)) {
            ArrayList<LeaseUploadItem> list = new ArrayList<>();
            for (String url : revokeContractVo.images) {
                LeaseUploadItem item = new LeaseUploadItem(url);
                item.url = url;
                list.add(item);
            }
            snplImage.setData(list);
        }
        // Hides save and disables the plus cell, the delete icons and the reason field, so the
        // data shown can't be changed.
        if (readOnly) {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            snplImage.setPlusEnable(false);
            snplImage.setDelIconShow(false);
            edtReason.setEnabled(false);
        }
    }

    /**
     * "1000" or "1000（调整后 800）" when an adjusted figure differs.
     */
    private String withAdjusted(String value, String adjusted) {
        // Example: value 1000 with adjusted 800 gives 1000（调整后 800）. An empty or equal adjusted
        // figure returns value as it is, even when value is null.
        if (TextUtils.isEmpty(adjusted) || TextUtils.equals(value, adjusted)) {
            return value;
        }
        return (value == null ? "" : value) + "（调整后 " + adjusted + "）";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Fast repeated taps are dropped, so the next screen doesn't open twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            if (verifyData()) {
                revokeContractVo.reason = edtReason.getText().toString().trim();
                ArrayList<String> urls = new ArrayList<>();
                // The grid order becomes the images order. Once verifyData has passed, every url
                // comes either from a finished upload or from the loaded data.
                for (ImageProvider image : snplImage.getData()) {
                    urls.add(((LeaseUploadItem) image).url);
                }
                revokeContractVo.images = urls;
                // contractId is taken from the ContractPreVo when there is one; otherwise the vo
                // keeps its own value.
                if (contractPreVo != null) {
                    revokeContractVo.contractId = contractPreVo.contractId;
                }
                HashMap<String, Serializable> params = new HashMap<>();
                params.put(ExtraConstant.OBJECT_KEY, revokeContractVo);
                params.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
                // Nothing is sent to the server here; the next screen receives both objects, and
                // this one closes when the LeaseSavePartsSuccess event arrives.
                SystemUtil.gotoActivity(this, LeaseAttachFileSaveActivity.class, false, params);
            }
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    /**
     * A reason and at least one picture are needed, and no picture may still be uploading or have
     * failed.
     */
    private boolean verifyData() {
        if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
            ToastHelper.ToastSht("请输入撤单原因", this);
            return false;
        }
        List<ImageProvider> photos = snplImage.getData();
        if (ArrayUtils.isEmpty(photos)) {
            ToastHelper.ToastSht("请上传合约作废附件", this);
            return false;
        }
        // The check stops at the first picture that is still uploading or has failed, so only one
        // message is shown at a time.
        for (ImageProvider ip : photos) {
            UpLoadStatus status = ((LeaseUploadItem) ip).getStatus();
            if (status == UpLoadStatus.UPLOADING) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
                return false;
            }
            if (status == UpLoadStatus.FAIL) {
                ToastHelper.ToastLg("图片上传失败，请重新上传", getApplicationContext());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // At MAX_IMG_SIZE pictures, the camera and gallery menu is not offered.
        if (sortableNinePhotoLayout.getData().size() >= MAX_IMG_SIZE) {
            ToastHelper.ToastLg("最多上传" + MAX_IMG_SIZE + "照片", self);
            return;
        }
        showPicPopWindow();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        if (view.getId() == R.id.iv_item_nine_photo_flag) { //删除
            // Deleting is refused while any upload is running, because each upload writes back to
            // a fixed grid index that a removal would shift.
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                if (((LeaseUploadItem) ip).getStatus() == UpLoadStatus.UPLOADING) {
                    ToastHelper.ToastLg("图片正在上传中,请稍等...", self);
                    return;
                }
            }
            sortableNinePhotoLayout.removeItem(position);
            // The plus cell comes back once the count drops below the cap.
            sortableNinePhotoLayout.setPlusEnable(MAX_IMG_SIZE > sortableNinePhotoLayout.getData().size());
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // The viewer receives the whole list and the tapped position.
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, models);
        params.put(ExtraConstant.INT_KEY, position);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
    }

    private void showPicPopWindow() {
        popupPhotoPic = new MyPopup(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
        popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        popupPhotoPic.addAction(new ActionItem(this, "取消", "3"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The camera also asks for storage because the shot is written to a file, while
                // the gallery asks for storage only; the grant arrives in onPermissionGranted. Any
                // other type, such as the cancel entry, does nothing here.
                if ("1".equals(item.mType)) {
                    EasyPermissions.requestPermissions(LeaseRevokeContractActivity.this, PERMISSION_CAMERA,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else if ("2".equals(item.mType)) {
                    EasyPermissions.requestPermissions(LeaseRevokeContractActivity.this, PERMISSION_PHOTO,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    private void doTakePhoto() {
        // Without mounted external storage there is no target file, and the camera is not opened.
        tempPhoto = FileUtil.isSDCardMounted()
                ? new File(FileUtil.getAppCameraSDPath(this), System.currentTimeMillis() + "_tempPhoto.jpg") : null;
        if (tempPhoto == null) {
            return;
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight to tempPhoto through this uri, so onActivityResult reads
            // tempPhoto instead of the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void doPickPhotoFromGallery() {
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(MAX_IMG_SIZE - snplImage.getData().size())
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(false)
                .compress(false)
                .isGif(false)
                .forResult(RQ_PHOTO_PICKED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<File> files = new ArrayList<>();
        // The camera branch needs tempPhoto from doTakePhoto; without it, the empty list ends the
        // method.
        if (requestCode == RQ_CAMERA && tempPhoto != null) {
            files.add(tempPhoto);
        } else if (requestCode == RQ_PHOTO_PICKED) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            if (mediaList != null) {
                for (LocalMedia media : mediaList) {
                    files.add(new File(media.getPath()));
                }
            }
        }
        if (files.isEmpty()) {
            return;
        }
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        // Each new picture remembers its place in the grid, where its upload result is written.
        int index = snplImage.getData().size();
        // Example: with 4 pictures present and 2 new ones, the new items get what 4 and 5, which
        // are their positions after addMoreData.
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // Items are added before any upload starts, because uploadImage looks each one up in the
        // grid by its index.
        snplImage.addMoreData(retList);
        for (LeaseUploadItem item : retList) {
            uploadImage(item);
        }
        // The plus cell hides once the cap is reached.
        snplImage.setPlusEnable(MAX_IMG_SIZE > snplImage.getData().size());
    }

    /**
     * Uploads one picture (UPLOAD_CONTRACT_IMAGE), compressed first when large, and writes url and
     * status into its grid entry.
     */
    private void uploadImage(final LeaseUploadItem media) {
        File file = new File(media.path);
        // Files at or above Constant.UPLOAD_MAX_IMAGE are compressed into a new file first;
        // smaller ones are sent as they are.
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable = needCompress
                ? new Compressor(getApplicationContext()).compressToFileAsFlowable(file) : Flowable.just(file);
        ((LeaseUploadItem) snplImage.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
        snplImage.notifyItemChanged(media.what);
        // Compression, if any, and the blocking upload both run on an io thread; the result is
        // handled on the main thread.
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse response = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // Only the compressed copy is deleted, never the picked original.
                if (needCompress) FileUtils.delete(file);
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        LeaseUploadItem item = (LeaseUploadItem) snplImage.getData().get(media.what);
                        ReturnResult result = response == null ? null : (ReturnResult) response.getResult();
                        // Success needs a successful response, a succeeded ReturnResult and a
                        // non-empty url. Anything else marks the item FAIL, and verifyData refuses
                        // to save while the item stays in the grid.
                        if (response.isSuccess() && result != null && result.isSucceed() && result.result != null
                                && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) result.result).url)) {
                            item.url = ((CommonModelWrapper.UploadFileResult) result.result).url;
                            item.status = UpLoadStatus.SUCESS;
                        } else {
                            item.status = UpLoadStatus.FAIL;
                        }
                        snplImage.notifyItemChanged(media.what);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LeaseUploadItem) snplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        snplImage.notifyItemChanged(media.what);
                    }
                });
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The chosen action runs only after its permission is granted; a denial does nothing.
        if (requestCode == PERMISSION_CAMERA) {
            doTakePhoto();
        } else if (requestCode == PERMISSION_PHOTO) {
            doPickPhotoFromGallery();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded to EasyPermissions, which the grant callbacks above depend on.
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The application was saved: this screen closes too.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
