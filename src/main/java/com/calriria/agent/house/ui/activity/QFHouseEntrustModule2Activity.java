/*
 * Screen for filling in, reviewing or clearing a sale or rent entrust form made of a number, a
 * price, a begin and end date and up to ten images. initData reads the intent extras and fills the
 * form either from the server record (initNetData) or from a draft cached in SharedPreferences
 * (initlocalData). Each image chosen from the gallery or camera goes through
 * processImageFromGallery, which appends it to snplImage and starts one uploadImage per file;
 * every callback finds its grid item again by the position stored in media.what. Saving checks the
 * form with verify, then either caches a draft and returns it to the caller or posts it to the
 * server. saleRentFrom holds the last loaded or saved snapshot, and onBackClick compares the form
 * against it before leaving.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightMaxSizePhotoVerifier;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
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
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All buttons and date fields share the single onClick handler, and the image grid reports taps on
 * the add button, a photo and a photo's flag icon through the BGASortableNinePhotoLayout.Delegate
 * callbacks below.
 */
public class QFHouseEntrustModule2Activity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    /**
     * Image grid whose data list is treated everywhere as EntrustUploadBean items, so each entry's
     * upload status, id and url live in the grid itself.
     */
    ValtaVanEntrustPhotoLayout snplImage;
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private final static int RQ_PHOTO_PICKED = 1234;
    /**
     * Request code for the system camera, matched in onActivityResult together with a non-null
     * photoFile.
     */
    private final static int RQ_CAMERA = 1236;
    /**
     * Wrapper passed in by the caller; its info field is the server entrust, or null when there is
     * no saved entrust yet.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrustDto;
    EntrustModuleInfo.EntrustModuleSaleRentDto entrust;

    /**
     * Used for the grid's item limit, for enabling the add button and for the gallery selection
     * limit, which is the room left: with 4 images shown, at most 6 more can be picked.
     */
    private static int MAX_PIC_COUNT = 10;
    TextView tvBeginDate;
    TextView tvEndDate;
    EditText edtPrice;
    EditText edtNumber;
    /**
     * Sent to the camera as the "return-data" extra; nothing reassigns it, so it is always false.
     */
    boolean return_data = false;
    /**
     * Server id of the entrust, taken from the loaded record in initNetData; submitEditData sends
     * it only when it is non-empty, so a new entrust is posted without an id.
     */
    String id;
    boolean auditState;//是否是审核状态
    boolean invalid;//是否已失效
    /**
     * Replaced in initData by the intent extra; values are compared with HouseState.RENT.name() or
     * HouseState.SALE.name() to choose the title, the price unit, the price limits and the image
     * rule.
     */
    String houseState = "SALE";//区分出售出租
    String houseId;
    String roomId;
    String checkId;
    /**
     * When true, saving stores a local draft and hands it back to the caller instead of posting to
     * the server, and the footer shows the plain save button.
     */
    boolean allEmpty;//是否都为空
    boolean showPrice;//是否显示委托价格
    boolean imgMustUpload;//是否必须上传图片
    /**
     * Target file for the camera image, set by preparePhotoFile; onActivityResult ignores a camera
     * result while it is still null.
     */
    private File photoFile;
    EntrustModuleConfigs moduleConfigs;//判断是否显示委托价格 委托书图片是否必传
    /**
     * Computed only when an entrust wrapper was passed in; it gates the save and pass buttons in
     * onClick and the save prompt in onBackClick.
     */
    boolean editState;//是否可编辑
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    /**
     * Baseline snapshot of the form, built from the server record, from the cached draft or by
     * cacheToLocal; verifyHasEdit compares the current fields to it and ToResult returns it.
     */
    EntrustModuleFromInfo.EntrustModuleSaleRentFrom saleRentFrom;
    boolean editIsMy = false;
    boolean addEntrust = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_module2);
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
        // Listeners are attached last, so text that initData puts into the price field does not
        // pass through the price watcher.
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("房源出售委托书");
        edtNumber = findViewById(R.id.edtNumber);
        edtPrice = findViewById(R.id.edtPrice);

        tvBeginDate = findViewById(R.id.tvBeginDate);
        tvEndDate = findViewById(R.id.tvEndDate);

        snplImage = findViewById(R.id.snplImage);
        // The audit row starts hidden; initData shows it only for an editable form that is not in
        // allEmpty mode.
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
        snplImage.setMaxItemCount(MAX_PIC_COUNT);
    }


    private void initData() {
        // The caller must pass this entrust wrapper under OBJECT_KEY; when it is absent, the edit
        // and footer setup below is skipped and editState stays false.
        entrustDto = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo
                .EntrustModuleSaleRentDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // moduleConfigs is read right away for showPrice and the image rule, so the caller must
        // always supply it.
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // Each boolean extra falls back to the field's current value, which is false at this
        // point.
        auditState = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, auditState);
        invalid = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = getIntent().getBooleanExtra("editIsMy", editIsMy);
        addEntrust = getIntent().getBooleanExtra("addEntrust", addEntrust);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        showPrice = moduleConfigs.showPrice;
        // A rent entrust uses the rent image flag; any other house state uses the sale flag.
        imgMustUpload = HouseState.RENT.name().equals(houseState) ? moduleConfigs.rentEntrustPic : moduleConfigs.saleEntrustPic;
        ((TextView) findViewById(R.id.tvTopTitle)).setText(HouseState.RENT.name().equals(houseState) ? "房源出租委托书" : "房源出售委托书");
        ((TextView) findViewById(R.id.tvText)).setText(HouseState.RENT.name().equals(houseState) ? "元" : "万");
        if (entrustDto != null) {
            // Any one of these grants editing: the user's entrust edit right, an empty form, the
            // caller marking the entrust as the user's own, or add mode.
            editState = loginUser.hasEditEntrust() || allEmpty || editIsMy || addEntrust;
            entrust = entrustDto.info;
            snplImage.setPlusEnable(editState);
            if (editState) {
                // An editable existing entrust shows the pass and reject row instead of save; an
                // empty form shows only save.
                if (!allEmpty) {
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.VISIBLE);
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
                    findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.VISIBLE);
                }
            } else {
                // A read-only form still leaves inputs enabled when the user holds the edit right
                // or the form is empty, and both footer rows are hidden.
                setInputsEnabled(loginUser.hasEditEntrust() || allEmpty);
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
            }
            if (entrust != null) {
                // After setInputsEnabled, the delete icons and the add button are switched on
                // again, so for a server entrust both end up enabled whatever the permission.
                setInputsEnabled(loginUser.hasEditEntrust() || allEmpty);
                snplImage.setDelectVisible(true);
                snplImage.setPlusEnable(true);
                initNetData(entrust);
            } else {
                // Without a server entrust there is nothing to reject, so the reject button is
                // hidden and any cached draft is loaded instead.
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnNoPass).setVisibility(View.GONE);
                initlocalData();
            }
            // The add button finally depends only on the image count: 9 images leave it enabled,
            // 10 disable it.
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size() ? true : false);
        }
        // For an expired entrust, each date label turns red when the snapshot lacks that date and
        // stays dark when it has one.
        if (invalid && saleRentFrom != null) {
            ((TextView) findViewById(R.id.tvBeginDateText)).setTextColor(getResources().getColor(TextUtils.isEmpty(saleRentFrom.beginDate)
                    ? R.color.res_red : R.color.res_color_33));
            ((TextView) findViewById(R.id.tvEndDateText)).setTextColor(getResources().getColor(TextUtils.isEmpty(saleRentFrom.endDate)
                    ? R.color.res_red : R.color.res_color_33));
        }
        // Empty mode forces the save button on and the audit row off, overriding the footer
        // choices made above.
        if (allEmpty) {
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
        }

    }

    /**
     * Turns the number, both dates, the delete icons and the add button on or off together; the
     * price field is not touched here.
     */
    private void setInputsEnabled(boolean enable) {
        edtNumber.setEnabled(enable);
        tvBeginDate.setEnabled(enable);
        tvEndDate.setEnabled(enable);
        snplImage.setDelectVisible(enable);
        snplImage.setPlusEnable(enable);
    }


    private void initlocalData() {
        // The draft is keyed by user, house and state; the empty default means no draft, and
        // onBackClick and clearNetData write an empty string to drop it.
        String data = SharedPreferencesUtils.get(QFHouseEntrustModule2Activity.this, getCacheKey(), "");
        if (!TextUtils.isEmpty(data)) {
            saleRentFrom = new Gson().fromJson(data, new TypeToken<EntrustModuleFromInfo.EntrustModuleSaleRentFrom>() {
            }.getType());
        }
        // Only a parsed draft fills the form; otherwise the fields stay blank.
        if (saleRentFrom != null) {
            tvBeginDate.setText(saleRentFrom.beginDate);
            tvEndDate.setText(saleRentFrom.endDate);
            edtPrice.setText(saleRentFrom.price);
            if (!ArrayUtils.isEmpty(saleRentFrom.images)) {
                snplImage.addMoreData(saleRentFrom.images);
            }
            edtNumber.setText(saleRentFrom.number);
        }
    }

    private void initListener() {
        snplImage.setDelegate(this);
        tvBeginDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnPass).setOnClickListener(this);
        findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnNoPass).setOnClickListener(this);

        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input is trimmed, and an empty value or a lone "." is skipped so Double.valueOf
                // is not given text it cannot parse.
                String temp = editable.toString().trim();
                if (!TextUtils.isEmpty(temp) && !".".equals(temp)) {
                    // Over the limit, the last typed character is removed: for a sale, "123456"
                    // exceeds 100000 and becomes "12345". Setting the text calls this watcher
                    // again with the shorter value.
                    if (houseState.equals(HouseState.RENT.name())) {
                        if (Double.valueOf(temp) > 100000000) {
                            edtPrice.setText(temp.substring(0, temp.length() - 1));
                            edtPrice.setSelection(temp.length() - 1);
                        }
                    } else {
                        if (Double.valueOf(temp) > 100000) {
                            edtPrice.setText(temp.substring(0, temp.length() - 1));
                            edtPrice.setSelection(temp.length() - 1);
                        }
                    }

                    // Keeps at most two decimals: for "12.345" the dot is at 2, which is below
                    // length minus 3, so the text becomes "12.34" and the cursor moves to position
                    // 5.
                    if (temp.contains(".")) {
                        if (temp.indexOf(".") < temp.length() - 3) {
                            edtPrice.setText(temp.substring(0, temp.indexOf(".") + 3));
                            edtPrice.setSelection(temp.indexOf(".") + 3);
                        }
                    }
                }
            }

        });

        edtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, a trailing dot is dropped, so "12." becomes "12".
                if (!hasFocus) {
                    if (edtPrice.getText().toString().endsWith(".")) {
                        edtPrice.setText(edtPrice.getText().toString().substring(0, edtPrice.getText().toString().length() - 1));
                    }
                }
            }
        });
    }

    private void getEntrustInfo() {
        QFBaseOkhttpRequest<EntrustModuleInfo.EntrustModuleSaleRentDto> request = new QFBaseOkhttpRequest<EntrustModuleInfo.EntrustModuleSaleRentDto>(
                this,
                UrlConstant.ENTRUST_ENTRUST_INFO
        ) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustModuleInfo.EntrustModuleSaleRentDto>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("id", id);
                return maps;
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustModuleInfo.EntrustModuleSaleRentDto> result) {
                if (result.isSucceed() && result.result != null) {
                    entrust = result.result;
                    snplImage.setDelectVisible(false);
                    initNetData(entrust);
                }
            }
        };
        request.execute();
    }

    private void initNetData(EntrustModuleInfo.EntrustModuleSaleRentDto entrust) {
        if (entrust != null) {
            // The server record becomes the baseline snapshot that verifyHasEdit compares against.
            saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom(entrust);
            // Id and house id now come from the server record and replace the values from the
            // intent.
            id = entrust.id;
            houseId = entrust.houseId;
            edtNumber.setText(entrust.number);
            // An empty price leaves the field editable even when the other fields were locked by
            // setInputsEnabled.
            edtPrice.setText(!TextUtils.isEmpty(entrust.price) ? entrust.price : "");
            tvBeginDate.setText(!TextUtils.isEmpty(entrust.beginDateStr) ? entrust.beginDateStr : "");
            tvEndDate.setText(!TextUtils.isEmpty(entrust.endDateStr) ? entrust.endDateStr : "");
            if (TextUtils.isEmpty(entrust.price)) {
                edtPrice.setEnabled(true);
            }
            if (!ArrayUtils.isEmpty(entrust.images)) {
                // Numbering starts at the current grid size, so each image's what equals the
                // position it will have after appending: into an empty grid, three images get 0, 1
                // and 2.
                int index = snplImage.getData().size();
                for (int i = 0; i < entrust.images.size(); i++) {
                    EntrustUploadBean media = entrust.images.get(i);
                    media.what = index + i;
                    // NORMAL status keeps server images out of the uploading and failed checks in
                    // verify.
                    media.status = UpLoadStatus.NORMAL;
                    media.mediaType = MediaType.IMAGE;
                    media.imgSize = "-ew800x600";
                    // An image is flagged as from the network unless the user has the edit right
                    // and the form is empty.
                    media.fromNet = !loginUser.hasEditEntrust() || !allEmpty;
                }
                snplImage.addMoreData(entrust.images);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Save and pass share one path: after verify, nothing happens unless editState is set; an
        // empty form is cached and returned to the caller, otherwise it is posted to the server.
        if (vid == R.id.btnSave || vid == R.id.btnPass) {
            if (verify()) {
                if (editState) {
                    if (allEmpty) {
                        cacheToLocal();
                        ToResult();
                    } else {
                        submitEditData();
                    }
                }
            }
        } else if (vid == R.id.tvSubmit) {
            //跳转房源详情
            Intent it = new Intent(this, QFHouseDetailActivity.class);
            // The house id here may already have been replaced by the server record's value in
            // initNetData.
            it.putExtra(ExtraConstant.STRING_KEY, houseId);
            startActivity(it);
        } else if (vid == R.id.tvBeginDate) {
            // The picker opens on the date already shown, or on today when the field is blank.
            showDateWheelPickerAndGetData(tvBeginDate, tvBeginDate.getText().toString());
        } else if (vid == R.id.tvEndDate) {
            showDateWheelPickerAndGetData(tvEndDate, tvEndDate.getText().toString());
        } else if (vid == R.id.btnNoPass) {
            // The reject button is hidden when no server entrust was loaded (see initData), so
            // this reads the id of the loaded record.
            clearNetData(entrust.id);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: price (only when
     * shown), number, begin date, end date, required image, then upload state.
     */
    private boolean verify() {
        if (showPrice) {
            if (TextUtils.isEmpty(edtPrice.getText().toString())) {
                ToastHelper.ToastLg("请输入委托价格", this);
                return false;
            } else if (HouseState.SALE.name().equals(houseState) && (5 > Double.valueOf(edtPrice.getText().toString()) || 99999.99 < Double.valueOf(edtPrice.getText().toString()))) {
                ToastHelper.ToastLg("售委托价格范围:5~99999.99", this);
                return false;
            } else if (HouseState.RENT.name().equals(houseState) && (100 > Double.valueOf(edtPrice.getText().toString())
                    || 99999999.99 < Double.valueOf(edtPrice.getText().toString()))) {
                ToastHelper.ToastLg("租委托价格范围:100~99999999.99", this);
                return false;
            }
        }
        if (TextUtils.isEmpty(edtNumber.getText().toString())) {
            ToastHelper.ToastLg("请输入委托书编号", this);
            return false;
        }
        if (TextUtils.isEmpty(tvBeginDate.getText().toString())) {
            ToastHelper.ToastLg("请选择开始日期", this);
            return false;
        }
        if (TextUtils.isEmpty(tvEndDate.getText().toString())) {
            ToastHelper.ToastLg("请选择结束日期", this);
            return false;
        }
        // With images required, an empty grid is refused.
        if (imgMustUpload && snplImage.getData().size() < 1) {
            ToastHelper.ToastSht("至少上传1张图片", this);
            return false;
        }
        // Any image still uploading blocks saving, because its server id and url are not known
        // yet.
        if (checkPicUploading(snplImage.getData())) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
            return false;
        }

        if (checkPicFail(snplImage.getData())) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", this);
            return false;
        }

        // The progress listener marks an image SUCESS once all bytes are sent, but its url is set
        // only when the response has been parsed; this check blocks saving in that gap.
        if (hasEmptyUrl(snplImage.getData())) {
            ToastHelper.ToastLg("图片正在处理中", this);
            return false;
        }
        return true;
    }

    private void submitEditData() {
        // The body is built as JSON in getUpJson, so getParams returns null.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_ENTRUST) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> params = new HashMap<>();
                // Without an id, the same endpoint receives the entrust as a new record.
                if (!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                // Category and level are fixed values; type carries the sale or rent state.
                params.put("category", "PAPER");
                params.put("houseId", houseId);
                params.put("roomId", roomId);
                params.put("number", edtNumber.getText().toString());
                params.put("beginDate", tvBeginDate.getText().toString());
                params.put("endDate", tvEndDate.getText().toString());
                params.put("price", edtPrice.getText().toString().trim());
                params.put("type", houseState);
                params.put("level", "GENERAL");
                // Each grid item is sent as its server id, url and fixedUrl; images are left out
                // entirely when the grid is empty.
                if (!ArrayUtils.isEmpty(snplImage.getData())) {
                    ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images = new ArrayList<>();
                    for (ImageProvider provider : snplImage.getData()) {
                        EntrustUploadBean data = (EntrustUploadBean) provider;
                        images.add(new EntrustModuleFromInfo.EntrustImageFrom(data.id, data.url, data.fixedUrl));
                    }
                    params.put("images", images);
                }
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // On success, other screens are told through an AddEntrustSuccess event and this
                // screen closes; a failed result leaves the form open.
                if (result.isSucceed() && result.result != null) {
                    //编辑委托
                    ToastHelper.ToastSht("提交成功", QFHouseEntrustModule2Activity.this);
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * Draft key built as user id, house id and house state joined by underscores, for example
     * "7_42_RENT", so each user keeps a separate draft per house and per sale or rent.
     */
    private String getCacheKey() {
        return new StringBuilder().append(ServiceComponentUtil.getLoginUserId()).append("_").append(houseId).append("_")
                .append(houseState).toString();
    }

    private void cacheToLocal() {
        // A new snapshot replaces the baseline, so after caching, verifyHasEdit treats the form as
        // unchanged.
        saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom();
        saleRentFrom.number = edtNumber.getText().toString();
        saleRentFrom.beginDate = tvBeginDate.getText().toString();
        saleRentFrom.endDate = tvEndDate.getText().toString();
        saleRentFrom.houseId = houseId;
        saleRentFrom.level = "GENERAL";
        // A trailing dot is removed from the field before the price is stored; an empty price
        // leaves the snapshot's price unset.
        if (!TextUtils.isEmpty(edtPrice.getText().toString().trim())) {
            if (edtPrice.getText().toString().endsWith(".")) {
                edtPrice.setText(edtPrice.getText().toString().substring(0, edtPrice.getText().toString().length() - 1));
            }
            saleRentFrom.price = edtPrice.getText().toString().trim();
        }
        saleRentFrom.roomId = roomId;
        saleRentFrom.type = houseState;
        // An empty id marks the snapshot as a local draft with no server record.
        saleRentFrom.id = "";
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images = new ArrayList<>();
            for (ImageProvider provider : snplImage.getData()) {
                EntrustUploadBean data = (EntrustUploadBean) provider;
                EntrustModuleFromInfo.EntrustImageFrom image = new EntrustModuleFromInfo.EntrustImageFrom(data.id, data.url, data.fixedUrl);
                // Each cached image also stores the size suffix that the grid uses for display.
                image.imgSize = "-ew800x600";
                images.add(image);
            }
            saleRentFrom.images = images;
        }
        // The snapshot is stored as JSON under the user, house and state key read back by
        // initlocalData.
        SharedPreferencesUtils.put(this, getCacheKey(), new Gson().toJson(saleRentFrom));
    }

    /**
     * Returns the snapshot to the calling screen under OBJECT_KEY with RESULT_OK, then closes.
     */
    private void ToResult() {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, saleRentFrom);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // Tapping add asks for permissions first; the source chooser opens only when they are
        // granted.
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        int viewId = view.getId();
        // The flag icon deletes a photo. Deletion is refused while any upload runs, because upload
        // callbacks locate their item by the position in media.what and removing an item would
        // shift those positions.
        if (viewId == R.id.iv_item_nine_photo_flag) {
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }
            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());

            } else {
                sortableNinePhotoLayout.removeItem(position);
                // After a removal, the add button comes back once the count is below
                // MAX_PIC_COUNT.
                snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size() ? true : false);
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the viewer with the whole image list and the tapped position.
        Intent it = new Intent(this, PhotoViewEditActivity.class);
        List<ImageProvider> imgs = snplImage.getData();
        it.putExtra(ExtraConstant.LIST_KEY, (Serializable) imgs);
        it.putExtra(ExtraConstant.INT_KEY, position);
        it.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(it);
    }

    private void reqPermissions() {
        // Camera and storage permissions are requested together, and the single boolean result is
        // true only when both are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                MyLogger.getLogger().d("ondistory!!!");
            }

        }).as(AutoDispose.autoDisposable((AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    showChoosePicture(new ArrayList<IDisplay>(Arrays.asList(
                            BottomPopupBizEnum.PICTURE,
                            BottomPopupBizEnum.PHOTO
                    )));
                } else {
                    // A denial is only logged; the user gets no message.
                    MyLogger.getLogger().d("grant deny!!! "); }
            }
        });
    }



    /**
     * 弹框选择图片
     */
    CommonSampleBottomPopup bizPopup;
    private void showChoosePicture(List<? extends IDisplay> bizList) {
        // The popup and its listener are built once and reused; only the option list is replaced
        // on each call.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation).setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay bizEnum) {
                            if (bizEnum instanceof BottomPopupBizEnum) {
                                // PICTURE starts the camera; PHOTO opens the gallery picker.
                                if (BottomPopupBizEnum.PICTURE.equals(bizEnum)) {
                                    doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(bizEnum)) {
                                    // The selection limit is the room left in the grid, and the
                                    // verifier refuses images smaller than 800x600 or larger than
                                    // 20 MB (20*1024*1024 bytes). Results return under
                                    // RQ_PHOTO_PICKED.
                                    PictureSelector.create(QFHouseEntrustModule2Activity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(MAX_PIC_COUNT - snplImage.getData().size())// 最大图片选择数量 int
                                            .minSelectNum(1)// 最小选择数量 int
                                            .imageSpanCount(3)// 每行显示个数 int
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选
                                            .previewImage(true)// 是否可预览图片 true or false
                                            .previewVideo(true)// 是否可预览视频 true or false
                                            .enablePreviewAudio(true) // 是否可播放音频 true or false
                                            .isCamera(false)// 是否显示拍照按钮 true or false
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .compress(true)// 是否压缩 true or false
                                            .synOrAsy(true)//同步true或异步false 压缩
                                            .glideOverride(160, 160)// int glide 加载宽高
                                            .isGif(false)// 是否显示gif图片 true or false
                                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600, "请上传不低于800*600的横向房源图片", 20 * 1024 * 1024L, "请上传小于20M房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);
                                }
                            }
                        }
                    }).apply();
        }
        bizPopup.setDataList(bizList);
        // The popup is anchored to the bottom of the screen's content layout.
        bizPopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 拍照
     */
    protected void doTakePhoto() {
        try {
            // The output file must be prepared before the intent is built, since its Uri is put
            // into EXTRA_OUTPUT.
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * 生成拍照文件
     */
    private void preparePhotoFile() {
        // 检查卡是否存在
        if (FileUtil.isSDCardMounted()) {
            // The file is named after the current time in seconds; if the card is not mounted,
            // photoFile keeps its previous value, which may be null.
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and camera runs are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RQ_PHOTO_PICKED) {
                ArrayList<LocalMedia> medias = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(medias)) {
                    processImageFromGallery(medias, snplImage);
                }
            } else if (requestCode == RQ_CAMERA && photoFile != null) {
                ArrayList<LocalMedia> medias = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photoFile.getAbsolutePath());
                medias.add(localMedia);
                processImageFromGallery(medias, snplImage);
            }
        }
    }


    private void processImageFromGallery(ArrayList<LocalMedia> medias, final BGASortableNinePhotoLayout snpl_select) {
        // Nothing is added without a grid or without at least one picked file.
        if (snpl_select == null) {
            return;
        }

        if (medias == null || medias.isEmpty()) {
            return;
        }

        List<File> photos = new ArrayList<>();
        for (LocalMedia localFile : medias) {
            photos.add(new File(localFile.getPath()));
        }

        ArrayList<EntrustUploadBean> retList = new ArrayList<>(photos.size());

        // New items are numbered after the existing ones: with 2 images shown, three new files get
        // what 2, 3 and 4.
        int index = snpl_select.getData().size();
        for (int i = 0; i < photos.size(); i++) {
            EntrustUploadBean media = new EntrustUploadBean(photos.get(i).getAbsolutePath());
            media.what = index + i;
            media.mediaType = MediaType.IMAGE;
            media.imgSize = "-ew800x600";
            retList.add(media);
        }
        // Items are added to the grid before any upload starts, so the positions that the
        // callbacks write to already exist.
        snpl_select.addMoreData(retList);
        // One independent upload is started for each new image.
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), snpl_select);
        }
    }

    private void uploadImage(final EntrustUploadBean media, final BGASortableNinePhotoLayout snpl_select) {
        final File tempFile;
        // A path containing Chinese characters is first copied to a temporary file named by the
        // current time in seconds and the item position, and that copy is the one uploaded.
        if (RegexUtil.ContainsZH(media.path)) {
            tempFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + "_" + media.what + ".jpg");
            FileUtil.copyFile(media.path, tempFile.getAbsolutePath(), false);
        } else {
            tempFile = new File(media.path);
        }

        // Files at or above Constant.UPLOAD_MAX_IMAGE in length are compressed before upload;
        // smaller ones are sent as they are.
        boolean needCompress = FileUtils.getLength(tempFile) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(tempFile);
        } else {
            flowable = Flowable.just(tempFile);
        }

        final String url = UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG;
        // subscribeOn(io) runs this mapping and its blocking executeForParsed upload off the main
        // thread.
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse rsp = AndroidNetworking.upload(url)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percentage of bytes sent: 512 of 2048 bytes gives 25.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                // A finished transfer marks the item SUCESS; a partial one marks
                                // it UPLOADING with its percentage, and the grid redraws that one
                                // position.
                                if (bytesUploaded == totalBytes) {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                    snpl_select.notifyItemChanged(media.what);
                                } else {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).progess = progress;
                                    snpl_select.notifyItemChanged(media.what);
                                }
                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // A compressed file or a temporary copy is deleted after upload; a file that is
                // the user's original is kept.
                if (needCompress || RegexUtil.ContainsZH(media.path)) {
                    FileUtils.delete(file);
                }
                return rsp;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ANResponse>() {
            @Override
            public void accept(ANResponse anResponse) throws Exception {
                // Any missing layer of the response, a failed flag or an empty url marks the item
                // FAIL, and verify then refuses to save until it is removed.
                if (anResponse == null
                        || !anResponse.isSuccess()
                        || anResponse.getResult() == null
                        || !((ReturnResult) anResponse.getResult()).isSucceed()
                        || ((ReturnResult) anResponse.getResult()).result == null
                        || TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).url)
                        ) {
                    ((ReturnResult) anResponse.getResult()).showError();
                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                    snpl_select.notifyItemChanged(media.what);
                } else {
                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).id = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).id;
                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).url;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A non-empty error message is shown, and the item is marked FAIL; any exception
                // while updating the item is ignored.
                if (!TextUtils.isEmpty(throwable.getMessage())) {

                    ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrustModule2Activity.this);
                }
                try {
                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                    snpl_select.notifyItemChanged(media.what);
                } catch (Exception e) {

                }
            }
        });
    }

    private void checkModule(boolean isSuccess, String reason) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_CHECK) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Map<String, String> addSessionParams(Map<String, String> params) {
                params = super.addSessionParams(params);
                if (params == null) params = new HashMap<>();
                params.put("id", checkId);
                if (!TextUtils.isEmpty(reason)) {
                    params.put("desc", reason);
                }
                params.put("checkState", isSuccess ? "CHECK_APPROVED" : "CHECK_REJECTED");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht(result.result ? "操作成功" : "操作失败", QFHouseEntrustModule2Activity.this);
                    finish();
                }
            }
        };
        request.execute();
    }

    private void showDateWheelPickerAndGetData(final TextView textView, String date) {
        // The picker opens on the field's date, or on today formatted as yyyy-MM-dd when the field
        // is empty.
        WheelPickerTimeDialogFragment.newInstance(
                TextUtils.isEmpty(date) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : date)
                .setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
                    @Override
                    public void OnPickerClick(String time) {
                        //开始日期
                        if (textView.getId() == tvBeginDate.getId()) {
                            //判断是否有结束日期
                            if (!TextUtils.isEmpty(tvEndDate.getText().toString().trim())) {
                                // differentDays(beginDate, endDate) is negative when the picked begin date is
                                // after the existing end date, and that date is refused. The same
                                // day is accepted.
                                Date beginDate = DateTimeUtils.covertStr2Date(time, "yyyy-MM-dd");
                                Date endDate = DateTimeUtils.covertStr2Date(tvEndDate.getText().toString().trim(), "yyyy-MM-dd");
                                int days = DateTimeUtils.differentDays(beginDate, endDate);
                                if (days < 0) {
                                    ToastHelper.ToastSht("开始时间要小于结束时间", QFHouseEntrustModule2Activity.this);
                                } else {
                                    textView.setText(time);
                                }
                            } else {//没有结束日期
                                // With no end date yet, any begin date is accepted.
                                textView.setText(time);
                            }
                        } else if (textView.getId() == tvEndDate.getId()) {
                            //结束日期
                            //判断是否有开始日期
                            Date beginDate = DateTimeUtils.covertStr2Date(tvBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                            Date endDate = DateTimeUtils.covertStr2Date(time, "yyyy-MM-dd");
                            // The end date must be after today: picking today gives 0 days and is
                            // refused, tomorrow gives 1 and is accepted.
                            int days = DateTimeUtils.differentDays(DateTimeUtils.getCurrentDay(), endDate);
                            if (days <= 0) {
                                ToastHelper.ToastSht("结束时间必须大于今天", QFHouseEntrustModule2Activity.this);
                            } else {
                                if (!TextUtils.isEmpty(tvBeginDate.getText().toString().trim())) {
                                    // With a begin date present, the end date may equal it but not
                                    // precede it.
                                    days = DateTimeUtils.differentDays(beginDate, endDate);
                                    if (days < 0) {
                                        ToastHelper.ToastSht("结束时间要大于开始时间", QFHouseEntrustModule2Activity.this);
                                    } else {
                                        textView.setText(time);
                                    }
                                } else {
                                    //没有开始日期
                                    textView.setText(time);
                                }
                            }
                        }
                    }
                })
                .show(getSupportFragmentManager(), "tag");
    }

    /**
     * Returns true at the first item still in UPLOADING status.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * Returns true at the first item in FAIL status.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * Returns true at the first item whose url is empty.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics == null || allPics.size() < 0) return false;
        for (ImageProvider image : allPics) {
            EntrustUploadBean bean = (EntrustUploadBean) image;
            if (TextUtils.isEmpty(bean.url)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onBackClick(View v) {
        // Only an editable form with changes asks whether to save; otherwise the screen just
        // closes.
        if (editState && verifyHasEdit()) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
            ((TextView) dialog.findView(R.id
                    .tv_content)).setText("已填写的信息是否保存?");
            dialog.findView(R.id
                    .tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving from the prompt requires a valid form; the draft is cached and the
                    // screen closes without setting a result.
                    if (verify()) {
                        cacheToLocal();
                        finish();
                    }
                }
            });

            dialog.findView(R.id
                    .tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining clears the cached draft, then returns RESULT_OK with a null
                    // snapshot so the caller drops its copy.
                    SharedPreferencesUtils.put(QFHouseEntrustModule2Activity.this, getCacheKey(), "");
                    Intent intent = new Intent();
                    saleRentFrom = null;
                    intent.putExtra(ExtraConstant.OBJECT_KEY, saleRentFrom);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    private boolean verifyHasEdit() {
        // With no baseline, an empty snapshot is used, so any filled field counts as a change.
        if (saleRentFrom == null) {
            saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom();
        }

        if (isChanged(tvBeginDate.getText().toString().trim(), saleRentFrom.beginDate))
            return true;
        if (isChanged(tvEndDate.getText().toString().trim(), saleRentFrom.endDate)) return true;
        // Both prices empty counts as unchanged; an empty field against a stored price counts as
        // changed.
        if (TextUtils.isEmpty(edtPrice.getText().toString().trim())
                && TextUtils.isEmpty(saleRentFrom.price)) {

        } else {
            if (TextUtils.isEmpty(edtPrice.getText().toString().trim())) {
                return true;
            } else {
                // A trailing dot is removed before comparing, so "12." matches a stored "12".
                if (edtPrice.getText().toString().endsWith(".")) {
                    edtPrice.setText(edtPrice.getText().toString().substring(0, edtPrice.getText().toString().length() - 1));
                }
                if (!TextUtils.equals(edtPrice.getText().toString().trim(), saleRentFrom.price)) {
                    return true;
                }
            }
        }

        // A grid that differs from the baseline image list in count is a change; with equal
        // counts, the images are compared position by position.
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            if (ArrayUtils.isEmpty(saleRentFrom.images)
                    || saleRentFrom.images.size() != snplImage.getData().size()) {
                return true;
            }
            for (int i = 0; i < snplImage.getData().size(); i++) {
                EntrustUploadBean imageData = (EntrustUploadBean) snplImage.getData().get(i);
                if (imageData.url != saleRentFrom.images.get(i).url) {
                    return true;
                }
            }
        } else {
            // An empty grid against a baseline that had images counts as a change.
            if (!ArrayUtils.isEmpty(saleRentFrom.images)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two empty values are equal; otherwise the texts must match exactly.
     */
    private boolean isChanged(String text, String data) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(data)) {

        } else {
            if (!text.equals(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 驳回后 清空数据
     */
    private void clearNetData(String id) {
        // A loading dialog covers the screen until the delete request answers.
        showRequestDialog("加载中...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id is sent as a JSON body to the delete endpoint, and the reply is parsed as
        // ReturnResult<String>.
        AndroidNetworking.post(UrlConstant.ENTRUST_DEL_ENTRUST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> response) {
                        // The dialog is dismissed on both the response path and the error path.
                        canceRequestDialog();
                        if (response.isSucceed()) {
                            ToastHelper.ToastSht("信息清空成功", QFHouseEntrustModule2Activity.this);
                            // Other screens get a DelEntrustSuccess event tagged with "ENTRUST"
                            // plus the house state, for example "ENTRUSTSALE"; then the local
                            // draft and the form are cleared.
                            EventBus.getDefault().post(new EventMessage.DelEntrustSuccess("ENTRUST" + houseState));
                            SharedPreferencesUtils.put(QFHouseEntrustModule2Activity.this, getCacheKey(), "");
                            clearViewData();
                        } else {
                            ToastHelper.ToastSht("信息清空失败,请稍后再试", QFHouseEntrustModule2Activity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        // Network errors show the error message.
                        ToastHelper.ToastSht(anError.getMessage(), QFHouseEntrustModule2Activity.this);
                    }
                });
    }


    /**
     * 清空数据
     */
    private void clearViewData() {
        // Empties every input and gives the grid a new empty list; saleRentFrom is not changed
        // here.
        edtNumber.setText("");
        edtPrice.setText("");
        tvBeginDate.setText("");
        tvEndDate.setText("");
        snplImage.setData(new ArrayList<ImageProvider>());
    }
}
