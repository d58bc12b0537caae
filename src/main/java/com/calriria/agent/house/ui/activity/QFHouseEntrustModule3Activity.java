/*
 * Edits, views or audits one exclusive entrustment agreement (price, begin and end dates, photos)
 * for a house in sale or rent state. onCreate binds the views, then initData uses intent extras to
 * pick a mode. Audit mode is read-only and loads the record from the server. Edit mode fills the
 * form from the passed server record or from a locally cached draft. Saving either caches a draft
 * and returns it to the caller, or posts the form to the server. Photos go from a permission
 * request through camera or gallery into the grid, and each one is uploaded separately. Each
 * upload updates its grid item by a fixed index, and verify blocks saving until every upload has
 * finished with a URL.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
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
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightPhotoVerifier;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.ui.dialog.HouseEntrustDialogFragment;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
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

/**
 * Serves as the single click listener for the date fields and footer buttons, and as the delegate
 * that gets add, delete and preview events from the photo grid.
 */
public class QFHouseEntrustModule3Activity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    EditText edtExclusivePrice;
    TextView tvExclusiveBeginDate;
    TextView tvExclusiveEndDate;
    TextView tvExclusiveNumber;
    /**
     * Request codes that onActivityResult uses to tell a gallery selection from a camera capture.
     */
    private static final int RQ_PHOTO_PICKED = 1234;
    private static final int RQ_CAMERA = 1236;
    /**
     * Caps the photo grid, and the gallery is allowed to add only what is left: with 3 photos in
     * the grid, the picker accepts at most 7.
     */
    private static int MAX_PIC_COUNT = 10;
    /**
     * 相机拍摄的照片保存地址
     **/
    private File photoFile;
    /**
     * Sent as the "return-data" extra on the camera intent; it stays false, so the photo is read
     * back from photoFile and not from the result intent.
     */
    boolean return_data = false;
    CommonSampleBottomPopup bizPopup;
    /**
     * Agreement wrapper passed by the caller; its info field is the server record, and when it is
     * null only the audit path loads anything.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> saleEntrustExclusive;
    EntrustModuleInfo.EntrustModuleSaleRentDto entrust;
    /**
     * Snapshot of the form that verifyHasEdit compares against and that is handed back to the
     * caller. It is replaced by initNetData, initlocalData and cacheToLocal, and can be null.
     */
    EntrustModuleFromInfo.EntrustModuleSaleRentFrom saleRentFrom;
    /**
     * Mode flags read from the intent: audit (read-only review), edit permission of the logged-in
     * user, an empty module (save locally instead of submitting), and invalid (mark missing
     * dates).
     */
    boolean auditState;
    boolean editState;
    boolean allEmpty;
    boolean invalid;
    /**
     * Entrust id; it is sent as the GET parameter in audit mode and as the optional "id" in the
     * submit body, and initNetData overwrites it.
     */
    String id;
    String houseId;
    String roomId;
    /**
     * Id of the review record, used only by checkModule for the pass or reject request.
     */
    String checkId;
    //是否必须上传图片
    boolean imgMustUpload;
    ValtaVanEntrustPhotoLayout snplExclusiveImage;
    /**
     * Defaults to "SALE" unless the intent carries STRING_KEY. It becomes part of the cache key
     * and the submitted "type", and "RENT" switches the title.
     */
    String houseState = "SALE";

    /**
     * initView must run first because initData calls setEnableFalse and fills the bound views;
     * listeners are attached last, after the fields have their initial values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_module3);
        initView();
        initData();
        initListener();
    }


    /**
     * Binds the form views and sets the sale title; initData may replace the title when the house
     * state is "RENT".
     */
    private void initView() {

        ((TextView) findViewById(R.id.tvTopTitle)).setText("书面独家委托协议(售)");
        edtExclusivePrice = findViewById(R.id.edtExclusivePrice);
        tvExclusiveBeginDate = findViewById(R.id.tvExclusiveBeginDate);
        tvExclusiveEndDate = findViewById(R.id.tvExclusiveEndDate);
        tvExclusiveNumber = findViewById(R.id.tvExclusiveNumber);
        snplExclusiveImage = findViewById(R.id.snplExclusiveImage);
        // Limits the grid so that the plus tile stops offering more than MAX_PIC_COUNT photos.
        snplExclusiveImage.setMaxItemCount(MAX_PIC_COUNT);
    }

    /**
     * Reads every extra before choosing a mode. Audit wins over edit, and the invalid and allEmpty
     * adjustments are applied afterwards, on top of either mode.
     */
    private void initData() {
        saleEntrustExclusive = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        saleRentFrom = (EntrustModuleFromInfo.EntrustModuleSaleRentFrom) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // The current field value (false) is the default, so a missing extra leaves each flag off.
        auditState = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, auditState);
        invalid = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        checkId = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
        // Only overwrites the "SALE" default when the extra is present, because getStringExtra
        // would otherwise return null and break the cache key and title check.
        if (getIntent().hasExtra(ExtraConstant.STRING_KEY)) {
            houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        }
        if ("RENT".equals(houseState)) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("书面委托协议(租)");
        }
        // Audit mode: the form is locked, the footer button opens the house detail, and the record
        // is fetched by id. editState stays false, so the save button does nothing here.
        if (auditState) {
            ((TextView) findViewById(R.id.tvSubmit)).setText(R.string.house_check_detail);
            findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
            setEnableFalse();
            getEntrustInfo();
        } else if (saleEntrustExclusive != null) {
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            editState = loginUser.hasEditEntrust();
            entrust = saleEntrustExclusive.info;
            snplExclusiveImage.setPlusEnable(editState);
            if (editState) {
                ((Button) findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave)).setText("提交");
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.VISIBLE);
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
            } else {
                setEnableFalse();
                findViewById(R.id.lly_entrust_foot).findViewById(R.id.llySave).setVisibility(View.GONE);
            }
            // A server record takes priority; without one, the form is restored from a cached
            // draft or from the snapshot passed in OBJECT_KEY1.
            if (entrust != null) {
                initNetData(entrust);
            } else {
                initlocalData();
            }
        }
        // Colors each date label red when the matching snapshot date is empty, and dark otherwise.
        // A snapshot with an empty beginDate gives a red begin label.
        if (invalid && saleRentFrom != null) {
            ((TextView) findViewById(R.id.tvBeginDateText)).setTextColor(getResources().getColor(TextUtils.isEmpty(saleRentFrom.beginDate) ? R.color.res_red : R.color.res_color_33));
            ((TextView) findViewById(R.id.tvEndDateText)).setTextColor(getResources().getColor(TextUtils.isEmpty(saleRentFrom.endDate) ? R.color.res_red : R.color.res_color_33));
        }
        // For an empty module, the save button is relabelled, shown and the audit bar hidden; a
        // click then stores a draft and returns it instead of submitting.
        if (allEmpty) {
            ((Button) findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave)).setText("保存");
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
            findViewById(R.id.lly_entrust_foot).findViewById(R.id.llyAudit).setVisibility(View.GONE);
        }
    }

    /**
     * All buttons route to onClick; the price field also gets two-decimal trimming and
     * trailing-dot cleanup.
     */
    private void initListener() {
        snplExclusiveImage.setDelegate(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        tvExclusiveBeginDate.setOnClickListener(this);
        tvExclusiveEndDate.setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnNoPass).setOnClickListener(this);
        findViewById(R.id.llyAudit).findViewById(R.id.btnPass).setOnClickListener(this);
        findViewById(R.id.llySave).findViewById(R.id.btnSave).setOnClickListener(this);

        edtExclusivePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the price to at most two decimals. "12.345" has its dot at 2 and length 6,
                // so 2 < 3 and it becomes "12.34". The setText call re-enters this watcher, but
                // "12.34" no longer matches, so there is no loop.
                String temp = s.toString().trim();
                if (!TextUtils.isEmpty(temp) && temp.contains(".")) {
                    if (temp.indexOf(".") < temp.length() - 3) {
                        edtExclusivePrice.setText(temp.substring(0, temp.indexOf(".") + 3));
                        edtExclusivePrice.setSelection(temp.indexOf(".") + 3);
                    }
                }
            }
        });
        edtExclusivePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, a dangling dot is dropped, so "12." becomes "12";
                // cacheToLocal and verifyHasEdit repeat this cleanup.
                if (!hasFocus) {
                    if (edtExclusivePrice.getText().toString().endsWith(".")) {
                        edtExclusivePrice.setText(edtExclusivePrice.getText().toString().substring(0, edtExclusivePrice.getText().toString().length() - 1));
                    }
                }
            }
        });
    }

    /**
     * Locks every input, including delete buttons and the plus tile on the photo grid, for audit
     * mode and for users without edit permission.
     */
    private void setEnableFalse() {
        edtExclusivePrice.setEnabled(false);
        tvExclusiveBeginDate.setEnabled(false);
        tvExclusiveEndDate.setEnabled(false);
        snplExclusiveImage.setDelectVisible(false);
        snplExclusiveImage.setPlusEnable(false);
    }

    /**
     * Looks for a draft under getCacheKey. A non-empty JSON value replaces the snapshot from the
     * intent; an empty value, such as the one written when the user declines saving, keeps the
     * intent snapshot.
     */
    private void initlocalData() {
        String cache = SharedPreferencesUtils.get(this, getCacheKey(), "");
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            Type type = new TypeToken<EntrustModuleFromInfo.EntrustModuleSaleRentFrom>() {
            }.getType();
            saleRentFrom = gson.fromJson(cache, type);
        }
        if (saleRentFrom != null) {
            // The number row stays hidden unless the draft carries a number.
            tvExclusiveBeginDate.setText(saleRentFrom.beginDate);
            tvExclusiveEndDate.setText(saleRentFrom.endDate);
            // A null price leaves the field empty.
            edtExclusivePrice.setText(saleRentFrom.price);
            if (!ArrayUtils.isEmpty(saleRentFrom.images)) {
                snplExclusiveImage.addMoreData(saleRentFrom.images);
            }
            if (!TextUtils.isEmpty(saleRentFrom.number)) {
                findViewById(R.id.llyNumber).setVisibility(View.VISIBLE);
                tvExclusiveNumber.setText(saleRentFrom.number);
            }
        }
    }

    //查詢獨家協議
    private void getEntrustInfo() {
        // The request sends the entrust id that initData reads from the intent (STRING_KEY3).
        QFBaseOkhttpRequest<EntrustModuleInfo.EntrustModuleSaleRentDto> request = new QFBaseOkhttpRequest<EntrustModuleInfo.EntrustModuleSaleRentDto>(this, UrlConstant.ENTRUST_ENTRUST_INFO) {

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
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustModuleInfo.EntrustModuleSaleRentDto> result) {
                // The form is filled only when the call succeeds and carries a record; any other
                // outcome leaves the locked form empty.
                if (result.isSucceed()) {
                    if (result.result != null) {
                        QFHouseEntrustModule3Activity.this.entrust = result.result;
                        initNetData(entrust);
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * Rebuilds the snapshot from the server record so that verifyHasEdit compares against server
     * values. It also replaces id and houseId, which changes what submit and the detail button
     * send. Empty strings become null, leaving the fields blank.
     */
    private void initNetData(EntrustModuleInfo.EntrustModuleSaleRentDto entrust) {
        if (entrust != null) {
            saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom(entrust);
            id = entrust.id;
            houseId = entrust.houseId;
            edtExclusivePrice.setText(TextUtils.isEmpty(entrust.price) ? null : entrust.price);
            tvExclusiveBeginDate.setText(TextUtils.isEmpty(entrust.beginDateStr) ? null : entrust.beginDateStr);
            tvExclusiveEndDate.setText(TextUtils.isEmpty(entrust.endDateStr) ? null : entrust.endDateStr);
            // The images are appended to whatever the grid already holds.
            if (!ArrayUtils.isEmpty(entrust.images)) {
                snplExclusiveImage.addMoreData(entrust.images);
            }
            if (!TextUtils.isEmpty(entrust.number)) {
                tvExclusiveNumber.setText(entrust.number);
                findViewById(R.id.llyNumber).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The local id shadows the id field, so this method compares view ids only.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // verify runs before the permission check, so its toasts appear even for a user who
            // cannot edit, and nothing is saved unless both pass.
            if (verify() && editState) {
                // An empty module is stored locally and returned through the activity result;
                // otherwise the form goes straight to the server.
                if (allEmpty) {
                    cacheToLocal();
                    ToResult();
                } else {
                    submitEditData();
                }
            }
        } else if (id == R.id.tvSubmit) {
            // Opens the house detail page for the current houseId, which initNetData may have
            // replaced with the server value.
            Intent intent = new Intent(this, QFHouseDetailActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, houseId);
            startActivity(intent);
        } else if (id == R.id.tvExclusiveBeginDate) {
            showDateWheelPickerAndGetData(tvExclusiveBeginDate, tvExclusiveBeginDate.getText().toString());

        } else if (id == R.id.tvExclusiveEndDate) {
            showDateWheelPickerAndGetData(tvExclusiveEndDate, tvExclusiveEndDate.getText().toString());

        } else if (id == R.id.btnNoPass) {
            // Rejection first asks for a reason in a dialog, and fast repeated OK taps are
            // filtered so only one reject request goes out.
            HouseEntrustDialogFragment dialogFragment = new HouseEntrustDialogFragment();
            dialogFragment.setOnDialogChildViewClickLinstner(new HouseEntrustDialogFragment.OnDialogChildViewClickLinstner() {

                @Override
                public void onOKClick(String content) {
                    if (ClickFilter.isFastDoubleClick()) {
                        return;
                    }
                    checkModule(false, content);
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "tag");
        } else if (id == R.id.btnPass) {
            // Approval sends an empty reason, so checkModule omits the desc parameter.
            checkModule(true, "");
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: price present, price in
     * range, both dates, optional minimum photo count, then upload state.
     */
    private boolean verify() {
        if (TextUtils.isEmpty(edtExclusivePrice.getText().toString())) {
            ToastHelper.ToastLg("请填写独家委托价格", this);
            return false;
        }
        // The range is inclusive: "5" and "99999.99" pass, "4.99" and "100000" fail.
        if (!TextUtils.isEmpty(edtExclusivePrice.getText().toString()) && (5 > Double.valueOf(edtExclusivePrice.getText().toString()) || 99999.99 < Double.valueOf(edtExclusivePrice.getText().toString()))) {
            ToastHelper.ToastLg("售委托价格范围:5~99999.99", this);
            return false;
        }
        if (TextUtils.isEmpty(tvExclusiveBeginDate.getText().toString())) {
            ToastHelper.ToastLg("请选择开始日期", this);
            return false;
        }
        if (TextUtils.isEmpty(tvExclusiveEndDate.getText().toString())) {
            ToastHelper.ToastLg("请选择结束日期", this);
            return false;
        }

        //需要判断图片是否上传完毕
        if (imgMustUpload) {
            if (snplExclusiveImage.getData().size() < 1) {
                ToastHelper.ToastSht("至少上传1张图片", this);
                return false;
            }
        }
        // Photos still uploading, failed, or without a server URL all block saving, because the
        // submit body needs each photo's id and url.
        if (checkPicUploading(snplExclusiveImage.getData())) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", this);
            return false;
        }
        if (checkPicFail(snplExclusiveImage.getData())) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", this);
            return false;
        }
        // Catches items that upload progress already marked SUCESS but whose server response has
        // not yet set the url.
        if (hasEmptyUrl(snplExclusiveImage.getData())) {
            ToastHelper.ToastLg("图片正在处理中", this);
            return false;
        }
        return true;
    }

    /**
     * Opens a wheel date picker that starts at the field's current date, or at today when the
     * field is empty. The pick is checked against the other date before it is written to the
     * field.
     */
    private void showDateWheelPickerAndGetData(final TextView textView, String mSelectDate) {
        WheelPickerTimeDialogFragment dialogFragment = WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(mSelectDate) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : mSelectDate);

        dialogFragment.setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String result) {
                {
                    // A begin date is refused only when an end date exists and
                    // differentDays(begin, end) is negative; the same day is accepted.
                    if (textView.getId() == tvExclusiveBeginDate.getId()) {

                        if (!TextUtils.isEmpty(tvExclusiveEndDate.getText().toString().trim())) {

                            Date beginDate = DateTimeUtils.covertStr2Date(result, "yyyy-MM-dd");
                            Date endDate = DateTimeUtils.covertStr2Date(tvExclusiveEndDate.getText().toString().trim(), "yyyy-MM-dd");
                            MyLogger.getLogger().e("" + DateTimeUtils.differentDays(beginDate, endDate));
                            if (DateTimeUtils.differentDays(beginDate, endDate) < 0) {
                                ToastHelper.ToastSht("开始时间要小于结束时间", QFHouseEntrustModule3Activity.this);
                            } else {
                                textView.setText(result);
                            }
                        } else {
                            textView.setText(result);
                        }
                    } else if (textView.getId() == tvExclusiveEndDate.getId()) {
                        // The begin date is parsed here, but it is used only when the begin field
                        // is not empty.
                        Date beginDate = DateTimeUtils.covertStr2Date(tvExclusiveBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(result, "yyyy-MM-dd");
                        // The end date must be strictly after today: a difference of zero or less
                        // from today is refused before the begin date is compared.
                        if (DateTimeUtils.differentDays(DateTimeUtils.getCurrentDay(), endDate) <= 0) {
                            ToastHelper.ToastSht("结束时间必须大于今天", QFHouseEntrustModule3Activity.this);
                            return;
                        }
                        if (!TextUtils.isEmpty(tvExclusiveBeginDate.getText().toString().trim())) {

                            if (DateTimeUtils.differentDays(beginDate, endDate) < 0) {
                                ToastHelper.ToastSht("结束时间要大于开始时间", QFHouseEntrustModule3Activity.this);
                            } else {
                                textView.setText(result);
                            }
                        } else {
                            textView.setText(result);
                        }
                    }

                }
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Posts the whole form as a JSON body, with no form parameters. On success it fires
     * AddEntrustSuccess on EventBus and closes without setting an activity result.
     */
    private void submitEditData() {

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
                Map<String, Serializable> map = new HashMap<>();
                // The id key is left out when empty, so a record without a server id is sent
                // without one.
                if (!TextUtils.isEmpty(id)) {
                    map.put("id", id);
                }
                map.put("houseId", houseId);
                map.put("roomId", roomId);
                map.put("beginDate", tvExclusiveBeginDate.getText().toString());
                map.put("endDate", tvExclusiveEndDate.getText().toString());
                map.put("price", edtExclusivePrice.getText().toString().trim());
                map.put("type", houseState);
                map.put("level", "EXCLUSIVE");
                // Every grid item is cast to EntrustUploadBean; only the id, url and fixedUrl of
                // each photo go into the body.
                if (!ArrayUtils.isEmpty(snplExclusiveImage.getData())) {
                    ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images = new ArrayList<>();
                    for (ImageProvider imageProvider : snplExclusiveImage.getData()) {
                        EntrustUploadBean uploadBean = (EntrustUploadBean) imageProvider;
                        images.add(new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl));
                    }
                    map.put("images", images);
                }
                return new Gson().toJson(map);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        ToastHelper.ToastSht("提交成功", QFHouseEntrustModule3Activity.this);
                        EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                        // Finishing only after a non-null result keeps the screen open when the
                        // server answers without a value.
                        QFHouseEntrustModule3Activity.this.finish();
                    }
                }
            }

        };
        request.execute();
    }

    /**
     * Builds the draft key as userId_houseId_houseState_EXCLUSIVE, for example
     * "u1_h9_SALE_EXCLUSIVE". Drafts are therefore kept per user, house and sale or rent state,
     * not per room.
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId())
                .append("_")
                .append(houseId)
                .append("_")
                .append(houseState)
                .append("_")
                .append("EXCLUSIVE")
                .toString();
    }

    /**
     * Builds a fresh snapshot from the form and stores it as JSON under getCacheKey. The same
     * object becomes the activity result in ToResult and in the back-dialog confirm.
     */
    private void cacheToLocal() {
        saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom();
        saleRentFrom.beginDate = tvExclusiveBeginDate.getText().toString();
        saleRentFrom.endDate = tvExclusiveEndDate.getText().toString();
        saleRentFrom.houseId = houseId;
        saleRentFrom.level = "EXCLUSIVE";
        if (!TextUtils.isEmpty(edtExclusivePrice.getText().toString().trim())) {

            // Drops a trailing dot before storing, so "12." is saved as "12"; an empty price
            // leaves the snapshot price null.
            if (edtExclusivePrice.getText().toString().endsWith(".")) {
                edtExclusivePrice.setText(edtExclusivePrice.getText().toString().substring(0, edtExclusivePrice.getText().toString().length() - 1));
            }
            saleRentFrom.price = edtExclusivePrice.getText().toString().trim();
        }
        saleRentFrom.roomId = roomId;
        saleRentFrom.type = houseState;
        saleRentFrom.number = tvExclusiveNumber.getText().toString();
        // The cached draft always carries an empty id, so a draft never names a server record.
        saleRentFrom.id = "";
        if (!ArrayUtils.isEmpty(snplExclusiveImage.getData())) {
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images = new ArrayList<>();
            for (ImageProvider imageProvider : snplExclusiveImage.getData()) {
                EntrustUploadBean uploadBean = (EntrustUploadBean) imageProvider;
                EntrustModuleFromInfo.EntrustImageFrom image = new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl);
                // Each cached image is given the same "-w800x600" size tag that
                // processImageFromGallery sets on new uploads.
                image.imgSize = "-w800x600";
                images.add(image);
            }
            saleRentFrom.images = images;
        }
        SharedPreferencesUtils.put(this, getCacheKey(), new Gson().toJson(saleRentFrom));
    }

    /**
     * Asks about saving only for an editable form that differs from the snapshot; otherwise it
     * simply closes.
     */
    @Override
    public void onBackClick(View view) {
        if (editState && verifyHasEdit()) {

            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
            ((TextView) dialog.findView(R.id.tv_content)).setText("已填写的信息是否保存?");

            // Confirm stores the draft and returns the snapshot to the caller as OK.
            dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheToLocal();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.OBJECT_KEY, saleRentFrom);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decline overwrites the draft with an empty string, which initlocalData
                    // treats as no draft. It still returns OK, but with a null snapshot.
                    SharedPreferencesUtils.put(QFHouseEntrustModule3Activity.this, getCacheKey(), "");
                    Intent intent = new Intent();
                    saleRentFrom = null;
                    intent.putExtra(ExtraConstant.OBJECT_KEY, saleRentFrom);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Returns the snapshot that cacheToLocal just built, so cacheToLocal must run first.
     */
    private void ToResult() {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.OBJECT_KEY, saleRentFrom);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every tap on the plus tile starts the permission request, which then leads to the source
     * chooser.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

        reqPermissions();
    }

    /**
     * Deleting is refused while any photo is uploading, because uploads find their grid item by
     * the fixed index media.what and removing an item would shift those indices.
     */
    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        int id = view.getId();

        if (id == R.id.iv_item_nine_photo_flag) {
            //有图片正在上传时不允许删除
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }
            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
                return;
            }
            sortableNinePhotoLayout.removeItem(position);
        }
    }

    /**
     * Opens the full-screen viewer with the whole photo list at the tapped position; the false
     * flag is passed to the viewer in BOOLEAN_KEY.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        Intent intent = new Intent(this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, snplExclusiveImage.getData());
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }

    /**
     * Asks for camera and storage together, and RxPermissions emits a single combined grant. The
     * subscription is disposed on ON_DESTROY, so a late answer cannot reach a destroyed activity.
     */
    private void reqPermissions() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (grant) {
                            showChoosePicture(new ArrayList<IDisplay>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * The popup and its listener are built only once and reused; each call only resets its items
     * and shows it at the bottom of the content view.
     */
    private void showChoosePicture(List<? extends IDisplay> source) {
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay clickValue) {
                            if (clickValue instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(clickValue)) {
                                    // PICTURE starts the camera and PHOTO opens the multi-select
                                    // gallery.
                                    doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(clickValue)) {
                                    // The gallery limit is recalculated at each open from the
                                    // current grid size, and the verifier rejects images smaller
                                    // than 300 by 300.
                                    PictureSelector.create(QFHouseEntrustModule3Activity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(MAX_PIC_COUNT - snplExclusiveImage.getData().size())
                                            .minSelectNum(1)
                                            .imageSpanCount(3)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .previewImage(true)
                                            .previewVideo(true)
                                            .enablePreviewAudio(true)
                                            .isCamera(false)
                                            .isZoomAnim(true)
                                            .compress(true)
                                            .synOrAsy(true)
                                            .glideOverride(160, 160)
                                            .isGif(false)
                                            .freeStyleCropEnabled(true)
                                            .setPhotoVerifiy(new WidthHeightPhotoVerifier(300, 300, "请上传不小于300*300的横向房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);
                                }
                            }
                        }
                    })
                    .apply();
        }
        bizPopup.setDataList(source);
        bizPopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 打开相机拍照
     */
    protected void doTakePhoto() {

        // Prepares the target file before building the intent, because the camera writes to that
        // URI and onActivityResult reads photoFile back.
        try {
            preparePhotoFile();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 更改系统默认存储路径
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));

            // Only ActivityNotFoundException is caught, which covers a device with no camera app;
            // that case is just logged.
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            cameraIntent.putExtra("return-data", return_data);
            startActivityForResult(cameraIntent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }

    }

    /**
     * Names the capture after the current time in seconds. When no SD card is mounted, photoFile
     * is left unchanged.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * Both sources end up in processImageFromGallery as a list of local paths. Cancelled results
     * and camera results without a photoFile are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_PHOTO_PICKED) {
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList)) {
                    processImageFromGallery(selectList, snplExclusiveImage);
                }
            } else if (requestCode == RQ_CAMERA && photoFile != null) {
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                LocalMedia media = new LocalMedia();
                // The camera result is read from photoFile, set by preparePhotoFile before the camera
                // was started.
                media.setPath(photoFile.getAbsolutePath());
                // The camera gives a single image, wrapped as a one-element list so it follows the
                // same path as gallery picks.
                selectList.add(media);
                processImageFromGallery(selectList, snplExclusiveImage);
            }
        }
    }

    /**
     * Appends one placeholder per selected file and then starts an upload for each one. The
     * placeholders must be in the grid first, because the upload callbacks look items up by index.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> selectList, final BGASortableNinePhotoLayout snpl_select) {
        if (snpl_select == null) {
            return;
        }
        if (selectList == null || selectList.isEmpty()) {
            return;
        }

        List<File> imageSet = new ArrayList<>();
        for (LocalMedia localFile : selectList) {
            imageSet.add(new File(localFile.getPath()));
        }

        // Each item's index continues from the current grid size: with 3 photos present, two new
        // picks get indices 3 and 4.
        ArrayList<EntrustUploadBean> retList = new ArrayList<EntrustUploadBean>(imageSet.size());
        int index = snpl_select.getData().size();
        for (int i = 0; i < imageSet.size(); i++) {
            EntrustUploadBean media = new EntrustUploadBean(imageSet.get(i).getAbsolutePath());
            media.what = index + i;
            media.mediaType = MediaType.IMAGE;
            media.imgSize = "-w800x600";
            retList.add(media);
        }
        //对象添加到对象列表
        snpl_select.addMoreData(retList);
        // 逐个上传图片
        for (int i = 0; i < retList.size(); i++) {
            // Uploads are started one after another but run concurrently, and each reports back to
            // its own index.
            uploadImage(retList.get(i), snpl_select);
        }

    }

    /**
     * Uploads one photo on the io thread and writes the result back into its grid item on the main
     * thread. Progress marks the item UPLOADING or SUCESS; the server reply sets id and url, or
     * FAIL.
     */
    private void uploadImage(final EntrustUploadBean media, final BGASortableNinePhotoLayout snpl_select) {

        final File file;
        boolean picOverSize = false;
        // When RegexUtil.ContainsZH matches the path, the file is first copied to a new name made
        // of the time in seconds and the item index, and that copy is uploaded.
        if (RegexUtil.ContainsZH(media.path)) {
            file = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + "_" + media.what + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        } else {
            file = new File(media.path);
        }

        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed first; smaller ones are
        // uploaded as they are.
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE) {
            picOverSize = true;
        }

        Flowable<File> fileFlow;
        if (picOverSize) {
            fileFlow = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            fileFlow = Flowable.just(file);
        }
        final String url = UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG;
        final boolean finalPicOverSize = picOverSize;
        fileFlow.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File smallImg) throws Exception {
                // executeForParsed runs synchronously inside map, so the upload and the parsing
                // both happen on the io scheduler.
                ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> response = AndroidNetworking.upload(url)
                        .addMultipartFile("file", smallImg)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Integer percentage: 512 of 1024 bytes gives 50.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                // The item is marked SUCESS as soon as all bytes are sent, before
                                // the server's reply has been parsed; verify's empty-url check
                                // covers this gap.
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
                // Only the compressed temporary file is deleted after upload; the user's original
                // file is kept.
                if (finalPicOverSize) {
                    FileUtils.delete(smallImg);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse anResponse) throws Exception {

                        // Success needs a parsed, succeeded result that carries a non-empty url.
                        // In that case only id and url are written, and the status set by progress
                        // stays as it is.
                        if (anResponse != null && anResponse.isSuccess() && anResponse.getResult() != null && ((ReturnResult) anResponse.getResult()).isSucceed() && ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result != null && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.url)) {

                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).id = ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.id;
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.url;

                        } else {
                            ((ReturnResult) anResponse.getResult()).showError();
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            // Any other reply shows the server error and marks the item FAIL,
                            // which verify then reports.
                            snpl_select.notifyItemChanged(media.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error shows its message, when it has one, and marks the item
                        // FAIL.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrustModule3Activity.this);
                        }
                        ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        snpl_select.notifyItemChanged(media.what);
                    }
                });
    }


    /**
     * Sends the review decision: the id, optional reason and state go through addSessionParams
     * rather than a JSON body. The screen closes after any succeeded call, showing a message
     * chosen by the returned boolean.
     */
    private void checkModule(final boolean pass, final String desc) {
        new QFBaseOkhttpRequest<Boolean>(QFHouseEntrustModule3Activity.this, UrlConstant.ENTRUST_CHECK) {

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
            public Map<String, String> addSessionParams(Map<String, String> broadParams) {
                Map<String, String> uriParams = super.addSessionParams(broadParams);
                if (uriParams == null) {
                    uriParams = new HashMap<>();
                }
                uriParams.put("id", checkId);
                if (!TextUtils.isEmpty(desc)) {
                    uriParams.put("desc", desc);
                }
                // pass selects CHECK_APPROVED and reject selects CHECK_REJECTED.
                uriParams.put("checkState", pass ? "CHECK_APPROVED" : "CHECK_REJECTED");
                return uriParams;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht(result.result ? "操作成功" : "操作失败", QFHouseEntrustModule3Activity.this);

                    QFHouseEntrustModule3Activity.this.finish();
                }
            }
        }.execute();
    }

    //判断图片是否有正在上传中的
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        // Stops at the first item with UPLOADING status; an empty list returns false.
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    //判断图片中是否有上传失败的
    private boolean checkPicFail(List<ImageProvider> allPics) {
        // Stops at the first item with FAIL status; an empty list returns false.
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            if (((EntrustUploadBean) ip).getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    //判断图片中是否有空的Url
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        // Returns true for the first item whose url is empty; null or empty lists return false.
        if (allPics != null && allPics.size() >= 0) {
            for (ImageProvider image : allPics) {
                if (TextUtils.isEmpty(((EntrustUploadBean) image).url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the form differs from the snapshot. If there is no snapshot, an empty one is
     * created and kept, so any filled field counts as a change.
     */
    private boolean verifyHasEdit() {
        if (saleRentFrom == null) {
            saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom();
        }
        if (isChanged(tvExclusiveBeginDate.getText().toString().trim(), saleRentFrom.beginDate)) {
            return true;
        }
        if (isChanged(tvExclusiveEndDate.getText().toString().trim(), saleRentFrom.endDate)) {
            return true;
        }
        // The price is compared only when either side has a value. A cleared field against a
        // stored price counts as a change, and a trailing dot is first removed from the field
        // itself.
        if (!TextUtils.isEmpty(edtExclusivePrice.getText().toString().trim()) || !TextUtils.isEmpty(saleRentFrom.price)) {
            if (TextUtils.isEmpty(edtExclusivePrice.getText().toString().trim())) {
                return true;
            }
            if (edtExclusivePrice.getText().toString().endsWith(".")) {
                edtExclusivePrice.setText(edtExclusivePrice.getText().toString().substring(0, edtExclusivePrice.getText().toString().length() - 1));
            }
            if (!TextUtils.equals(edtExclusivePrice.getText().toString().trim(), saleRentFrom.price)) {
                return true;
            }
        }

        // Photos differ when the counts differ, or when the url at any index differs: two stored
        // photos against three in the grid count as a change.
        if (!ArrayUtils.isEmpty(snplExclusiveImage.getData())) {
            if (ArrayUtils.isEmpty(saleRentFrom.images) || saleRentFrom.images.size() != snplExclusiveImage.getData().size()) {
                return true;
            }
            for (int i = 0; i < snplExclusiveImage.getData().size(); i++) {
                EntrustUploadBean uploadBean = (EntrustUploadBean) snplExclusiveImage.getData().get(i);
                if (uploadBean.url != saleRentFrom.images.get(i).url) {
                    return true;
                }
            }
        } else {
            if (!ArrayUtils.isEmpty(saleRentFrom.images)) {
                return true;
            }
        }


        return false;
    }

    /**
     * Two empty values, such as "" against null, count as equal; otherwise the trimmed field text
     * must equal the stored value exactly, so "x" against null is a change.
     */
    private boolean isChanged(String have, String get) {
        return !(TextUtils.isEmpty(have) && TextUtils.isEmpty(get)) && !have.equals(get);
    }

}
