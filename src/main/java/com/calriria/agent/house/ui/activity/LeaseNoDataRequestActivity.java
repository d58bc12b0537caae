/*
 * Screen for a lease contract's "no data" request: the user ticks which required documents are
 * missing, gives a reason and attaches up to ten photos, each uploaded as soon as it is added. The
 * rows come from the intent extras or from a server list of documents that can be supplied later
 * (getCanReplenish). On save, verfyData checks the form and saveContractPart turns each ticked row
 * into a ContractNoDataApplyParts. With a contract id, doEditOrSave posts the parts to the server.
 * Without one, cacheToLocal stores them in SharedPreferences and toSave hands them back to the
 * caller. initData must run before initView, because initView and everything after it read
 * contractPreVo without a null check.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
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
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadItem;
import com.calriria.agent.house.bean.lease.ContractCanReplenishVo;
import com.calriria.agent.house.bean.lease.ContractCustomerForm;
import com.calriria.agent.house.bean.lease.ContractCustomerVo;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNoDataApplyParts;
import com.calriria.agent.house.bean.lease.ContractNoDataApplyPartsVo;
import com.calriria.agent.house.bean.lease.ContractNoDataRequestData;
import com.calriria.agent.house.bean.lease.ContractOwnerForm;
import com.calriria.agent.house.bean.lease.ContractOwnerVo;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.LeasePartsModule;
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
 * Three kinds of user input reach this class: button clicks (onClick), the photo grid's add,
 * delete and preview callbacks (Delegate), and permission results (PermissionCallback), which
 * start the camera or gallery.
 */
public class LeaseNoDataRequestActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallback {

    /**
     * Photo cap. onClickAddNinePhotoItem blocks adding at this count, and the gallery may select
     * only the free slots (7 photos already added gives maxSelectNum 3). After every add or delete
     * the plus tile is enabled only while the count is below it.
     */
    private static final int MAX_IMG_SIZE = 10;
    /**
     * camera照相
     */
    private static final int RQ_CAMERA = 4022;
    /**
     * photo相册相关
     */
    private static final int RQ_PHOTO_PICKED = 4023;
    /**
     * Permission request codes, kept apart from the activity codes. onPermissionGranted maps
     * PERMISSION_CAMERA to the camera and PERMISSION_PHOTO to the gallery.
     */
    private static final int PERMISSION_CAMERA = 200;
    private static final int PERMISSION_PHOTO = 201;
    EditText edtReason;
    BGASortableNinePhotoLayout snplImage;

    /**
     * Part passed in by the signing-step flow. When present it wins over noDataApplyPartsVo in
     * initView, and its currentTimeMillis is what lets cacheToLocal find and overwrite the
     * matching cached entry.
     */
    ContractNoDataApplyParts noDataApplyPart;
    /**
     * Server-side record being edited. Its id is copied into each saved part unless partsState is
     * 0.
     */
    ContractNoDataApplyPartsVo noDataApplyPartsVo;
    /**
     * Holds one inflated row per document type and is the only place the selection lives. Each
     * row's tag is the type key, its checkbox tag is the certificate number, and the checkbox text
     * is a space followed by the title.
     */
    LinearLayout llyLease;
    /**
     * Contract context from the intent, required. partsState 3 makes the screen read-only and
     * picks nothing in doEditOrSave, and an empty contractId switches saving to the local cache.
     */
    ContractPreVo contractPreVo;
    /**
     * Parts cached locally, loaded in initView. getCanReplenish uses them to hide document types
     * already cached while the contract has no id.
     */
    ArrayList<ContractNoDataApplyParts> localDatas = new ArrayList<>();
    protected MyPopup popupPhotoPic;
    //照相拍摄存储的临时文件
    private File tempPhoto;
    String currentTimeMillis;
    boolean fromStep; // 签约流程里的新加需要补充的资料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_no_data_request);
        // Paired with the unregister in onDestroy. Both subscribers below close this screen.
        EventBus.getDefault().register(this);
        initData();
        initView();
    }


    /**
     * Reads the three serializable extras and the step flag. An absent extra yields null, and
     * fromStep defaults to false.
     */
    private void initData() {
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        noDataApplyPartsVo = (ContractNoDataApplyPartsVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        noDataApplyPart = (ContractNoDataApplyParts) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        fromStep = getIntent().getBooleanExtra("fromStep", false);
    }

    private void initView() {
        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("无资料申请");
        llyLease = findViewById(R.id.llyLease);
        snplImage = findViewById(R.id.snplImage);
        edtReason = findViewById(R.id.edtReason);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        snplImage.setDelegate(this);
        // partsState 3 is view-only: the save button is hidden, photos can be neither added nor
        // deleted, and the reason is locked. addItemView disables the checkboxes in the same case.
        if (contractPreVo.partsState == 3) {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            snplImage.setPlusEnable(false);
            snplImage.setDelIconShow(false);
            edtReason.setEnabled(false);
        }
        // The cache key depends on the user, the house and partsHandleType. An empty value or a
        // parse exception leaves localDatas as the empty list it was created with.
        String localStr = SharedPreferencesUtils.get(self, getCacheKey(), "");
        if (!TextUtils.isEmpty(localStr)) {
            try {
                localDatas = new Gson().fromJson(localStr, new TypeToken<List<ContractNoDataApplyParts>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        // Source order: a step part first, then a server record, otherwise the server candidate
        // list. A record with empty content adds no row, so the candidates are fetched too. With
        // content "X" the screen shows one ticked row X and no request is made.
        if (noDataApplyPart != null) {
            setStepData(noDataApplyPart);
        } else if (noDataApplyPartsVo != null) {
            setData(noDataApplyPartsVo);
            if (TextUtils.isEmpty(noDataApplyPartsVo.content)) {
                getCanReplenish();
            }
        } else {
            getCanReplenish();
        }
        // Keeps the length label in step with the reason text. Typing 35 characters shows
        // "35/200".
        edtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null) {
                    TextView tvTextLength = (TextView) findViewById(R.id.tvTextLength);
                    tvTextLength.setText(s.toString().length() + "/200");
                }
            }
        });
    }

    /**
     * Restores a step part: the reason, one ticked row when it has content, and its photos. Each
     * photo's url is set to its address so saveContractPart can collect it again without a new
     * upload.
     */
    private void setStepData(ContractNoDataApplyParts noDataApplyPart) {
        edtReason.setText(noDataApplyPart.reason);
        currentTimeMillis = noDataApplyPart.currentTimeMillis;
        if (!TextUtils.isEmpty(noDataApplyPart.content)) {
            addItemView(noDataApplyPart.content, noDataApplyPart.type, noDataApplyPart.certificateNumber, true);
        }
        if (!ArrayUtils.isEmpty(noDataApplyPart.urls)) {
            ArrayList<LeaseUploadItem> list = new ArrayList<>();
            for (String url : noDataApplyPart.urls) {
                LeaseUploadItem item = new LeaseUploadItem(url);
                item.url = url;
                list.add(item);
            }
            snplImage.setData(list);
        }
    }

    /**
     * Builds one selectable row. The leading space only pads the checkbox text, and
     * saveContractPart strips spaces back out. The tags carry the type and certificate number into
     * the saved part.
     */
    private void addItemView(String title, String type, String certificateNumber, boolean isCheck) {
        View view = View.inflate(this, R.layout.item_lease_no_data_request_view, null);
        ((CheckBox) view.findViewById(R.id.tvTitle)).setText(" " + title);
        if (contractPreVo.partsState == 3) {
            view.findViewById(R.id.tvTitle).setEnabled(false);
        }
        ((CheckBox) view.findViewById(R.id.tvTitle)).setChecked(isCheck);
        view.findViewById(R.id.tvTitle).setTag(certificateNumber);
        view.setTag(type);
        llyLease.addView(view);
    }

    /**
     * Parses one cached part from JSON and restores its reason and photo addresses into the form.
     * Null parse results are ignored.
     */
    private void getLocalCacheData(String localData) {
        ContractNoDataApplyParts confirmInfo = new Gson().fromJson(localData, new TypeToken<ContractNoDataApplyParts>() {
        }.getType());
        if (confirmInfo != null) {
            edtReason.setText(confirmInfo.reason);
            if (!ArrayUtils.isEmpty(confirmInfo.urls)) {
                ArrayList<LeaseUploadItem> list = new ArrayList<>();
                for (String url : confirmInfo.urls) {
                    LeaseUploadItem item = new LeaseUploadItem(url);
                    item.url = url;
                    list.add(item);
                }
                snplImage.setData(list);
            }
        }
    }

    /**
     * Same restore as setStepData for a server record, except that the row's type comes from
     * result.type.key.
     */
    private void setData(ContractNoDataApplyPartsVo result) {
        edtReason.setText(result.reason);
        if (!TextUtils.isEmpty(result.content)) {
            addItemView(result.content, result.type.key, result.certificateNumber, true);
        }
        if (!ArrayUtils.isEmpty(result.urls)) {
            ArrayList<LeaseUploadItem> list = new ArrayList<>();
            for (String url : result.urls) {
                LeaseUploadItem item = new LeaseUploadItem(url);
                item.url = url;
                list.add(item);
            }
            snplImage.setData(list);
        }
    }

    /**
     * Save runs a debounce, then validation, then builds the parts. The server branch ignores this
     * list because doEditOrSave builds its own.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            if (ClickFilter.isFastDoubleClick()) return;
            if (verfyData()) {
                ArrayList<ContractNoDataApplyParts> parts = saveContractPart();
                if (!TextUtils.isEmpty(contractPreVo.contractId)) {
                    doEditOrSave();
                } else {
                    // Must run before toSave. cacheToLocal stamps currentTimeMillis onto these
                    // same part objects when it appends them, so the caller receives the stamped
                    // ids.
                    cacheToLocal(parts);
                    toSave(parts);

                }
            }
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    /**
     * Returns the parts to the calling screen as an ArrayList extra under OBJECT_KEY with
     * RESULT_OK, then closes.
     */
    private void toSave(ArrayList<ContractNoDataApplyParts> parts) {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, parts);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds one part per ticked row. Every part gets the same reason, contractId and photo URLs,
     * each in its own list. The text has every space removed, so " ID card copy" becomes
     * "IDcardcopy". With three rows and two ticked, two parts are returned.
     */
    private ArrayList<ContractNoDataApplyParts> saveContractPart() {
        ArrayList<ContractNoDataApplyParts> datas = new ArrayList<>();
        if (llyLease.getChildCount() > 0) {
            for (int i = 0; i < llyLease.getChildCount(); i++) {
                if (((CheckBox) llyLease.getChildAt(i).findViewById(R.id.tvTitle)).isChecked()) {
                    ContractNoDataApplyParts confirmInfo = new ContractNoDataApplyParts();
                    confirmInfo.reason = edtReason.getText().toString();
                    confirmInfo.contractId = contractPreVo.contractId;
                    // A record that already exists on the server keeps its id, so the request can
                    // alter it. partsState 0 is the fresh-save path, which sends no id.
                    if (noDataApplyPartsVo != null && contractPreVo.partsState != 0) {
                        confirmInfo.id = noDataApplyPartsVo.id;
                    }
                    confirmInfo.certificateNumber = (String) llyLease.getChildAt(i).findViewById(R.id.tvTitle).getTag();
                    confirmInfo.type = (String) llyLease.getChildAt(i).getTag();
                    confirmInfo.content = TextUtils.isEmpty(((CheckBox) llyLease.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString())
                            ? "" : (((CheckBox) llyLease.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString()).replace(" ", "");

                    // 第一个 项目 保持 时间不变
                    if (llyLease.getChildCount() == 1 && noDataApplyPart != null) {
                        confirmInfo.currentTimeMillis = noDataApplyPart.currentTimeMillis;
                    }
                    if (!ArrayUtils.isEmpty(snplImage.getData())) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (ImageProvider image : snplImage.getData()) {
                            LeaseUploadItem item = (LeaseUploadItem) image;
                            urls.add(item.url);
                        }
                        confirmInfo.urls = urls;
                    }
                    datas.add(confirmInfo);
                }
            }
        }
        return datas;
    }

    /**
     * Checks run in order and the first failure shows a toast and returns false: a non-empty
     * reason, at least one ticked row, no photo still uploading, and no photo whose upload failed.
     */
    private boolean verfyData() {
        if (TextUtils.isEmpty(edtReason.getText().toString())) {
            ToastHelper.ToastSht("请输入理由", this);
            return false;
        }
        boolean isCheck = false;
        if (llyLease.getChildCount() > 0) {
            for (int i = 0; i < llyLease.getChildCount(); i++) {
                if (((CheckBox) llyLease.getChildAt(i).findViewById(R.id.tvTitle)).isChecked()) {
                    isCheck = true;
                }
            }
        }
        if (!isCheck) {
            ToastHelper.ToastSht("请选择要申请的类型", this);
            return false;
        }
        final ArrayList<ImageProvider> photos = snplImage.getData();
        if (checkPicUploading(photos)) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        if (checkPicFail(photos)) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", getApplicationContext());
            return false;
        }
        return true;
    }

    /**
     * Scans the grid until the first item with UPLOADING status. Every grid item is assumed to be
     * a LeaseUploadItem.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if (((LeaseUploadItem) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * Same scan for FAIL status. A failed photo blocks saving until it is deleted from the grid.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            if (((LeaseUploadItem) ip).getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * An empty list counts as having an empty URL, as does any item whose url is empty.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (ArrayUtils.isEmpty(allPics)) {
            return true;
        }
        for (ImageProvider image : allPics) {
            LeaseUploadItem item = (LeaseUploadItem) image;
            if (TextUtils.isEmpty(item.url))
                return true;
        }
        return false;
    }

    private void showSaveLeaseDialog() {

    }

    /**
     * Merges new parts into the cache. The local list shadows the field of the same name. A
     * matching entry is overwritten from the first new part only. Otherwise the parts are stamped
     * and appended. If the cache fails to parse, the stored list is replaced by just the new
     * parts.
     */
    private void cacheToLocal(ArrayList<ContractNoDataApplyParts> noDataApplyParts) {
        ArrayList<ContractNoDataApplyParts> localDatas = new ArrayList<>();
        String localStr = SharedPreferencesUtils.get(self, getCacheKey(), "");
        boolean islocalData = false;
        if (!TextUtils.isEmpty(localStr)) {
            try {
                localDatas = new Gson().fromJson(localStr, new TypeToken<List<ContractNoDataApplyParts>>() {
                }.getType());
            } catch (Exception e) {
            }
            if (!ArrayUtils.isEmpty(localDatas)) {
                for (int i = 0; i < localDatas.size(); i++) {
                    ContractNoDataApplyParts localOther = localDatas.get(i);
                    // Merging happens only for an edit opened from a step part, matched on
                    // currentTimeMillis. For example, cached entries A and B with A being edited
                    // leaves two entries, with A's fields replaced.
                    if (noDataApplyPart != null && !TextUtils.isEmpty(localOther.currentTimeMillis) && localOther.currentTimeMillis.equals(noDataApplyParts.get(0).currentTimeMillis)) {
                        localOther.urls = noDataApplyParts.get(0).urls;
                        localOther.content = noDataApplyParts.get(0).content;
                        localOther.certificateNumber = noDataApplyParts.get(0).certificateNumber;
                        localOther.reason = noDataApplyParts.get(0).reason;
                        localOther.type = noDataApplyParts.get(0).type;
                        islocalData = true;
                    }
                }
            }

        }
        // Nothing matched, so this is a new batch. Two ticked rows add two entries, each with a
        // fresh stamp.
        if (!islocalData) {
            if (ArrayUtils.isEmpty(localDatas)) {
                localDatas = new ArrayList<>();
            }
            setDataCurrentTimeMillis(noDataApplyParts);
            localDatas.addAll(noDataApplyParts);
        }
        SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson(localDatas));

    }

    /**
     * Each stamp is the current millisecond count with the list index appended, so "123" becomes
     * "1230" for i=0 and "1231" for i=1. The suffix keeps the stamps in one batch distinct even
     * within the same millisecond.
     */
    private void setDataCurrentTimeMillis(ArrayList<ContractNoDataApplyParts> noDataApplyParts) {
        for (int i = 0; i < noDataApplyParts.size(); i++) {
            noDataApplyParts.get(i).currentTimeMillis = System.currentTimeMillis() + "" + i;
        }
    }


    /**
     * Pattern is userId_houseId_partsHandleType followed directly by "2.0": user "u1", house "h9"
     * and type "T" give "u1_h9_T2.0". doEditOrSave clears this key after a successful server save.
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(contractPreVo.houseId).append("_").append(contractPreVo.partsHandleType).append("2.0").toString();
    }

    /**
     * The screen closes whenever a LeaseBackHouse event arrives.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        boolean needSave = event.needSave;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * At the cap the user only gets a toast, otherwise the camera-or-gallery menu opens.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        if (sortableNinePhotoLayout.getData().size() >= MAX_IMG_SIZE) {
            ToastHelper.ToastLg("最多上传" + MAX_IMG_SIZE + "照片", self);
            return;
        }
        showPicPopWindow();
    }

    /**
     * Only a click on the delete flag removes an item, and only while no upload is running, since
     * the upload callbacks update their items in place. The plus tile is re-enabled once the count
     * drops below the cap.
     */
    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        if (view.getId() == R.id.iv_item_nine_photo_flag) { //删除
            if (!hasUploadingPic()) { // 正在上传不让删
                sortableNinePhotoLayout.removeItem(position);
                sortableNinePhotoLayout.setPlusEnable(MAX_IMG_SIZE > sortableNinePhotoLayout.getData().size());

            }
        }
    }

    /**
     * Opens the full-screen viewer with the whole list and the tapped position as serializable
     * extras.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, models);
        params.put(ExtraConstant.INT_KEY, position);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
    }


    /**
     * Same scan as checkPicUploading, but it also shows the "wait" toast itself, so callers only
     * need the result.
     */
    private boolean hasUploadingPic() {
        final List<ImageProvider> allPics = snplImage.getData();
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if (((LeaseUploadItem) ip).getStatus() == UpLoadStatus.UPLOADING) {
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
     * A new popup is built on each call. Item types "1" and "2" request permissions for the camera
     * or gallery, and "3" has no branch here. The camera needs both camera and storage
     * permissions, the gallery only storage.
     */
    public void showPicPopWindow() {
        popupPhotoPic = new MyPopup(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        ActionItem item1 = new ActionItem(this, "拍照", "1");
        ActionItem item2 = new ActionItem(this, "从相册选择", "2");
        ActionItem item3 = new ActionItem(this, "取消", "3");
        popupPhotoPic.addAction(item1);
        popupPhotoPic.addAction(item2);
        popupPhotoPic.addAction(item3);
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if ("1".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("2".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    /**
     * The temp file is chosen first so the camera writes to a known path that processFromTakePhoto
     * reads later. If no camera app handles the intent, the error is only logged.
     */
    protected void doTakePhoto(final int requestCode) {
        try {
            prepareTempPhoto();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    /**
     * Named from the current time plus "_tempPhoto.jpg" in the app camera folder. Returns null
     * when the SD card is not mounted, and processFromTakePhoto then shows a toast.
     */
    private File getTempFile() {
        if (FileUtil.isSDCardMounted()) {
            return new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        return null;
    }

    /**
     * Selection is limited to the free slots. The picker does not compress, because uploadImage
     * compresses large files itself.
     */
    protected void doPickPhotoFromGallery(final int requestCode) {
        MyLogger.getLogger().i("相册选择requestCode：" + requestCode);

        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(MAX_IMG_SIZE - snplImage.getData().size())
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .forResult(requestCode);
    }

    /**
     * Cancelled or failed results are ignored. Only the two known request codes are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_CAMERA:
                    processFromTakePhoto();
                    break;
                case RQ_PHOTO_PICKED:
                    final ArrayList<LocalMedia> compList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    processImageFromGallery(compList);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Items are added to the grid before their uploads start, so the progress and result callbacks
     * find them. Each gets what set to its grid position: with 4 photos present, picking 3 gives
     * what 4, 5 and 6, leaves 7 photos, and the plus tile stays enabled.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        if (mediaList != null && !mediaList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (LocalMedia localFile : mediaList) {
                files.add(new File(localFile.getPath()));
            }
            ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
            int index = snplImage.getData().size();
            for (int i = 0; i < files.size(); i++) {
                LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
                bean.what = index + i;
                bean.mediaType = MediaType.IMAGE;
                retList.add(bean);
            }
            snplImage.addMoreData(retList);
            for (int i = 0; i < retList.size(); i++) {
                uploadImage(retList.get(i));
            }
            snplImage.setPlusEnable(MAX_IMG_SIZE > snplImage.getData().size());
        }
    }

    /**
     * Same flow as a gallery pick with one file, the camera output. A null tempPhoto means no file
     * was prepared.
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
        int index = snplImage.getData().size();
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        snplImage.addMoreData(retList);

        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
        snplImage.setPlusEnable(MAX_IMG_SIZE > snplImage.getData().size());
    }

    /**
     * Uploads one picked image and writes the outcome back into its grid entry, which is looked up
     * again by identity, so an entry deleted meanwhile does not move the result onto another.
     * Files at or above Constant.UPLOAD_MAX_IMAGE are compressed to a new file first.
     */
    private void uploadImage(final LeaseUploadItem media) {
        File file = new File(media.path);
        // Files at or above the threshold go through Compressor, which writes a new file. Smaller
        // files are uploaded unchanged.
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }

        // The map runs on the io scheduler and executeForParsed is synchronous, so compression and
        // upload both block that worker thread, never the UI thread.
        flowable.map(new Function<File, ANResponse>() {
                    @Override
                    public ANResponse apply(File file) throws Exception {
                        final ANResponse response = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                                .addMultipartFile("file", file)
                                .build()
                                .setUploadProgressListener(new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesUploaded, long totalBytes) {
                                        // Progress in percent: 512 of 2048 bytes gives 25. The
                                        // final callback, where the two counts are equal, is
                                        // skipped, so the subscriber alone sets the finished
                                        // status.
                                        int progress = (int) (bytesUploaded * 100 / totalBytes);
                                        if (bytesUploaded != totalBytes) {
                                            media.status = UpLoadStatus.UPLOADING;
                                            media.progess = progress;
                                            snplImage.notifyItemChanged(media);
                                        }
                                    }
                                })
                                .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                                });
                        // Only the compressed copy is deleted. The user's original file is never
                        // removed.
                        if (needCompress) FileUtils.delete(file);
                        return response;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                               @Override
                               public void accept(ANResponse mResponse) throws Exception {
                                   // Success needs all of these: a response, transport success, a
                                   // parsed result, a succeeded wrapper, a payload and a non-empty
                                   // url. Anything else marks the item FAIL, which then blocks
                                   // saving.
                                   if (mResponse != null && mResponse.isSuccess() && mResponse.getResult() != null
                                           && ((ReturnResult) mResponse.getResult()).isSucceed()
                                           && ((ReturnResult) mResponse.getResult()).result != null && !TextUtils.isEmpty(
                                           ((CommonModelWrapper.UploadFileResult) ((ReturnResult) mResponse.getResult()).result).url)) {
                                       media.url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) mResponse.getResult())
                                               .result).url;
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
                                   // Exceptions from compression or the upload also end as FAIL,
                                   // not as an unhandled error.
                                   media.status = UpLoadStatus.FAIL;
                                   snplImage.notifyItemChanged(media);
                               }
                           }
                );
    }

    /**
     * Asks the server which documents may be marked missing. In the step flow the request carries
     * the locally cached owners, customers and necessary parts, the "OF_MAIN" value, and a resign
     * flag that is "Y" when contractState is 2. Otherwise only the contract id is sent.
     */
    private void getCanReplenish() {
        showRequestDialog("加载中");
        LeasePartsModule partsModule;
        if (fromStep) {
            String contractId = contractPreVo.contractId;
            ArrayList<ContractOwnerForm> ownerFromLocal = getOwnerFromLocal();
            ArrayList<ContractCustomerForm> customerFromLocal = getCustomerFromLocal();
            ArrayList<ContractNecessaryParts> necessaryDataFromLocal = getNecessaryDataFromLocal();
            String resign = 2 == contractPreVo.contractState ? "Y" : "N";
            partsModule = new LeasePartsModule("OF_MAIN", contractId, ownerFromLocal, customerFromLocal, necessaryDataFromLocal, resign);
        } else {
            String contractId = contractPreVo.contractId;
            partsModule = new LeasePartsModule(contractId);
        }
        AndroidNetworking.post(UrlConstant.LEASE_CAN_REPLENISH_NODATA_APPLY)
                .addApplicationJsonBody(partsModule)
                .build().getAsParsed(new TypeToken<ReturnResult<List<ContractCanReplenishVo>>>() {
        }, new ParsedRequestListener<ReturnResult<List<ContractCanReplenishVo>>>() {
            @Override
            public void onResponse(ReturnResult<List<ContractCanReplenishVo>> mResponse) {
                canceRequestDialog();
                if (mResponse.isSucceed()) {
                    if (!ArrayUtils.isEmpty(mResponse.result)) {
                        for (ContractCanReplenishVo replenishVo : mResponse.result) {
                            // Without a contract id, candidates whose title equals the content of
                            // any cached part are skipped, so a type already saved locally is not
                            // offered twice. Every other candidate becomes an unticked row.
                            if (!ArrayUtils.isEmpty(localDatas) && TextUtils.isEmpty(contractPreVo.contractId)) {
                                boolean isLoaclType = false;
                                for (ContractNoDataApplyParts localPart : localDatas) {
                                    if (!TextUtils.isEmpty(localPart.content) && localPart.content.equals(replenishVo.title)) {
                                        isLoaclType = true;
                                    }
                                }
                                if (!isLoaclType)
                                    addItemView(replenishVo.title, replenishVo.necessaryType.key, replenishVo.certificateNumber, false);
                            } else {
                                addItemView(replenishVo.title, replenishVo.necessaryType.key, replenishVo.certificateNumber, false);
                            }
                        }
                        // Candidates may all have been filtered out, which also leads to the empty
                        // state.
                        if (llyLease.getChildCount() == 0) {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    ToastHelper.ToastSht(mResponse.message, LeaseNoDataRequestActivity.this);
                    showEmptyView();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A transport error only dismisses the loading dialog. Rows and the empty state
                // are left untouched.
                canceRequestDialog();
            }
        });
    }


    /**
     * Swaps the form for the empty layout and hides save, so an empty selection cannot be
     * submitted.
     */
    private void showEmptyView() {
        findViewById(R.id.llyEmpry).setVisibility(View.VISIBLE);
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        findViewById(R.id.btnSave).setVisibility(View.GONE);
    }

    /**
     * Prefers the owners cached by signing step 1 (key suffix "_lease_step1" plus "2.0").
     * Otherwise it converts contractPreVo.ownerInfos, casting each entry to ContractOwnerVo.
     */
    public ArrayList<ContractOwnerForm> getOwnerFromLocal() {
        ArrayList<ContractOwnerForm> list = new ArrayList<>();
        String localFormStr = SharedPreferencesUtils.get(self, new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(contractPreVo.houseId).append("_lease_step1").append("2.0").toString(), "");
        if (!TextUtils.isEmpty(localFormStr)) {
            List<ContractOwnerVo> allList = new Gson().fromJson(localFormStr, new TypeToken<List<ContractOwnerVo>>() {
            }.getType());
            for (ContractOwnerVo vo : allList) {
                list.add(new ContractOwnerForm(vo));
            }
        } else if (contractPreVo != null && !ArrayUtils.isEmpty(contractPreVo.ownerInfos)) {
            for (ContractPersonInfo vo : contractPreVo.ownerInfos) {
                list.add(new ContractOwnerForm((ContractOwnerVo) vo));
            }
        }
        return list;
    }

    /**
     * Same source order for customers, from the step 2 cache or from contractPreVo.customerInfos
     * cast to ContractCustomerVo.
     */
    private ArrayList<ContractCustomerForm> getCustomerFromLocal() {
        ArrayList<ContractCustomerForm> list = new ArrayList<>();
        String localCustoners = SharedPreferencesUtils.get(self, new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(contractPreVo.houseId).append("_lease_step2").append("2.0").toString(), "");
        if (!TextUtils.isEmpty(localCustoners)) {
            ArrayList<ContractCustomerVo> customers = new Gson().fromJson(localCustoners, new TypeToken<ArrayList<ContractCustomerVo>>() {
            }.getType());
            if (!ArrayUtils.isEmpty(customers)) {
                for (ContractCustomerVo vo : customers) {
                    list.add(new ContractCustomerForm(vo));
                }
            }
        } else if (contractPreVo != null && !ArrayUtils.isEmpty(contractPreVo.customerInfos)) {
            for (ContractPersonInfo vo : contractPreVo.customerInfos) {
                list.add(new ContractCustomerForm((ContractCustomerVo) vo));
            }
        }
        return list;
    }

    /**
     * Returns the parsed step 5 cache as is, or an empty list when it is missing or empty.
     */
    private ArrayList<ContractNecessaryParts> getNecessaryDataFromLocal() {
        ArrayList<ContractNecessaryParts> list = new ArrayList<>();
        String localNecessaryStr = SharedPreferencesUtils.get(self, new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(contractPreVo.houseId).append("_lease_step5").append("2.0").toString(), "");
        if (!TextUtils.isEmpty(localNecessaryStr)) {
            ArrayList<ContractNecessaryParts> necessaryData = new Gson().fromJson(localNecessaryStr, new TypeToken<List<ContractNecessaryParts>>() {
            }.getType());
            if (!ArrayUtils.isEmpty(necessaryData)) {
                return necessaryData;
            }
        }
        return list;
    }

    /**
     * Chooses the endpoint from partsState: 2 resigns, 0 saves and 1 alters. partsState 3 never
     * gets here because its save button is hidden.
     */
    private void doEditOrSave() {
        String url = "";
        if (contractPreVo.partsState == 2) {
            url = UrlConstant.LEASE_RESIGN_NODATA_APPLY;
        } else if (contractPreVo.partsState == 0) {
            url = UrlConstant.LEASE_SAVE_NODATA_APPLY;
        } else if (contractPreVo.partsState == 1) {
            url = UrlConstant.LEASE_ALTER_NODATA_APPLY;
        }

        ContractNoDataRequestData dataRequestData = new ContractNoDataRequestData(contractPreVo.contractId);
        ArrayList<ContractNoDataApplyParts> noDataApplyParts = saveContractPart();
        // verfyData has already ensured that at least one row is ticked, so data is normally set.
        if (!ArrayUtils.isEmpty(noDataApplyParts))
            dataRequestData.data = noDataApplyParts;

        AndroidNetworking.post(url).addApplicationJsonBody(dataRequestData).build().getAsJSONObject(new JSONObjectRequestListener() {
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
                    // "C0000" is the success code. A draft flag is stored under userId_houseId
                    // followed directly by partsHandleType and "show_drafts", and the local cache
                    // is cleared. The posted success event also reaches this activity's own
                    // subscriber.
                    if ("C0000".equals(code)) {
                        SharedPreferencesUtils.put(self, new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(contractPreVo.houseId).append(contractPreVo.partsHandleType).append("show_drafts").toString(), true);
                        ToastHelper.ToastSht("附件保存成功", LeaseNoDataRequestActivity.this);
                        SharedPreferencesUtils.put(self, getCacheKey(), "");
                        EventBus.getDefault().post(new EventMessage.LeaseSavePartsSuccess());
                        finish();
                    } else {
                        ToastHelper.ToastSht(msg, LeaseNoDataRequestActivity.this);
                    }


                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(ANError anError) {
                // Connection failures are told apart from other errors by the message text, giving
                // a "check the network" toast instead of a generic one.
                if (!TextUtils.isEmpty(anError.getMessage()) && anError.getMessage().contains("Failed to connect to")) {
                    ToastHelper.ToastSht("信息保存失败，请检查网络", LeaseNoDataRequestActivity.this);
                } else {
                    ToastHelper.ToastSht("附件：发送失败", LeaseNoDataRequestActivity.this);
                }
            }
        });
    }

    /**
     * The outcome arrives in onPermissionGranted or onPermissionDenied through the forwarding in
     * onRequestPermissionsResult.
     */
    public void checkPermissionTask(int requestCode, String... perms) {
        EasyPermissions.requestPermissions(this, requestCode, perms);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PERMISSION_CAMERA:
                doTakePhoto(RQ_CAMERA);
                break;
            case PERMISSION_PHOTO:
                doPickPhotoFromGallery(RQ_PHOTO_PICKED);
                break;
        }
    }

    /**
     * A denial needs no handling. The photo menu simply does nothing further.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {

    }

    /**
     * The screen closes after any successful parts save, including its own.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions would never call back onPermissionGranted, so
        // the camera and gallery would never open.
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
