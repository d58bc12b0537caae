/*
 * Collects a house's deed details (deed type, region prefix, year, number, build area, record
 * date, land plot number and deed photos), showing different input sets by the house's city id and
 * the chosen deed type. initData reads the arguments from newInstance, builds the picker lists and
 * fills the inputs from the server record, or from a SharedPreferences draft keyed by getCacheKey
 * when there is no server record. Photos from the camera or gallery go through
 * processImageFromGallery into uploadImage, and a single picked photo also starts a recognition
 * request that fills inputs still empty. The host calls verify before submitEditData, cacheToLocal
 * stores a draft, and verifyHasEdit compares the inputs with the propertyFrom baseline.
 */
package com.calriria.agent.house.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calriria.agent.common.util.EnNumberStarInputFilter;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightMaxSizePhotoVerifier;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustPropertyImageInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.qenum.DeedTypeEnum;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 委托房源权限信息board
 */

public class QFHouseEntrustPropertyFragment extends Fragment implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    /**
     * View references bound by initView from convertView; the Shanghai, Hefei and Nanjing input
     * groups share one layout, and setRegoinSampleView shows only the group for the current city
     * and deed type.
     */
    EditText edtNumber;
    TextView tvDeedType;
    View llyYear;
    TextView tvYearLabel;
    EditText etShangHaiZihao;
    EditText etFangDiQuan;
    EditText etShangHaiYear;
    View llShangHaiSelectYear;
    TextView tvShangHaiSelectYear;
    TextView tvYear;
    EditText edtHouseNumber;
    EditText edtBuildArea;
    TextView tvRecordDate;
    LinearLayout llContent;
    ValtaVanEntrustPhotoLayout snplProperty;
    /**
     * Choices for the deed type picker; initData clears the list and refills it for the city and
     * house state, so its entries always match the current house.
     */
    ArrayList<CommonModelWrapper.CommonModel> deedTypeList = new ArrayList<>();
    /**
     * Year picker choices, appended by initData from the current year down to 2015, newest first.
     */
    ArrayList<CommonModelWrapper.CommonModel> yearList = new ArrayList<>();
    /**
     * Read once when the fragment is built; its hasEditEntrust flag decides whether loaded server
     * data stays editable and how loaded images set fromNet.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    /**
     * Host set in onAttach; used as the context for toasts, preferences, popups, photo picking,
     * requests and finishing after a submit.
     */
    private BaseActivity activity;
    /**
     * 照片选择弹框
     */
    CommonSampleBottomPopup bizPopup;
    /**
     * Starts as SALE, but initData overwrites it from the arguments, so it is null if no state was
     * put there; it picks the sale or rent configuration and goes out as the type field on submit.
     */
    String houseState = HouseState.SALE.name();
    String houseId;
    String roomId;
    /**
     * Server id of the record, set only by initNetData; submitEditData adds it to the body only
     * when non-empty.
     */
    String id;
    /**
     * Root view from onCreateView; every findViewById here goes through it, so those calls need
     * onCreateView to have run first.
     */
    View convertView;
    String checkId;
    HouseDetailBean houseBean;
    /**
     * editIsMy and addEntrust each widen editState in initData; editIsMy is read from the argument
     * key "editIsMy".
     */
    boolean editIsMy = false;
    boolean addEntrust = false;
    /**
     * Whether at least one photo is required, from the sale or rent picture flag in moduleConfigs;
     * verify checks it.
     */
    boolean imgMustUpload;
    /**
     * 房源所在城市
     */
    String houseCity;
    /**
     * invalid turns on red labels for empty baseline values in initData; allEmpty unlocks loaded
     * server data and affects the fromNet flag on loaded images.
     */
    boolean invalid;
    boolean allEmpty;
    /**
     * 拍照源文件
     */
    public File photoFile;
    /**
     * Request codes: RQ_CAMERA for the camera intent, RQ_PHOTO_PICKED for the gallery picker.
     */
    public static final int RQ_CAMERA = 0x8D;
    public static final int RQ_PHOTO_PICKED = 0x8E;
    /**
     * Editing flag for a record passed in arguments; computed only when propertyDto is non-null
     * and false otherwise.
     */
    public boolean editState;
    /**
     * Photo cap: the plus button stays enabled only while fewer images than this are listed, and
     * the gallery may select only the remainder, e.g. 10 - 7 = 3.
     */
    private static int MAX_PIC_COUNT = 10;
    /**
     * Current deed type, NUMBER until loaded data or the picker changes it; its id drives
     * visibility, validation, the getters and the deedType sent on submit.
     */
    CommonModelWrapper.CommonModel deedTypeEnum = new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc());
    /**
     * Last picked year, starting at the current year; every year picker opens at it and writes
     * back to it.
     */
    CommonModelWrapper.CommonModel yearEnum = new CommonModelWrapper.CommonModel("" + Calendar.getInstance().get(Calendar.YEAR), "" + Calendar.getInstance().get(Calendar.YEAR));
    TextView tvNanJingSelectYear;
    ImageView ivNanJingSelectYearArrow;
    /**
     * Per-module switches from the arguments; null means no required photo and no land plot row.
     */
    EntrustModuleConfigs moduleConfigs;
    RelativeLayout llNanJingRealEstate;
    EditText etNanJingHouseNumber;
    EditText etNanJingZiHao;
    RelativeLayout llNanJingHouseProperty;
    EditText etNingHousePropertyZihao;
    EditText etNingHousePropertyNumber;
    LinearLayout llQiuQuanHao;
    EditText etQiuQuanHao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to BaseActivity, so this fragment must be attached to a BaseActivity or a
        // ClassCastException is thrown here.
        activity = (BaseActivity) context;
    }

    /**
     * Puts every input into the arguments so it survives recreation; initData reads each one back
     * under the same key, and the detail, property and config objects go in as Serializable
     * values.
     */
    public static QFHouseEntrustPropertyFragment newInstance(String houseStatue, boolean addEntrust, HouseDetailBean houseDetailBean, EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> property, EntrustModuleConfigs moduleConfigs, boolean invalid, boolean allEmpty) {
        QFHouseEntrustPropertyFragment fragment = new QFHouseEntrustPropertyFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, houseStatue);
        args.putString(ExtraConstant.STRING_KEY, houseStatue);
        args.putBoolean("addEntrust", addEntrust);
        args.putSerializable(ExtraConstant.HOUSE_DETAIL, houseDetailBean);
        args.putSerializable(ExtraConstant.OBJECT_KEY, property);
        args.putSerializable(ExtraConstant.ENTRUST_CFG, moduleConfigs);
        args.putBoolean(ExtraConstant.BOOLEAN_KEY1, invalid);
        args.putBoolean(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here and the fragment manager
        // adds it to the container.
        convertView = inflater.inflate(R.layout.house_activity_entrust_sale, null);
        // Order matters: initData writes into views bound by initView, and initListener adds the
        // build area watcher afterwards, so texts set while loading do not pass through that
        // watcher.
        initView();
        initData();
        initListener();
        // Only for Shanghai without a server property, the region prefix is fetched to fill the
        // Shanghai label and prefix input.
        if (this.isShanghai() && property == null) {
            loadShangHaiRegionSample();
        }
        return convertView;
    }

    /**
     * Binds every view field from convertView and sets the input filters; nothing else may touch
     * these fields before it runs.
     */
    private void initView() {
        tvDeedType = (TextView) convertView.findViewById(R.id.tvDeedType);
        llyYear = convertView.findViewById(R.id.llyYear);
        tvYearLabel = (TextView) convertView.findViewById(R.id.tvYearText);
        etShangHaiZihao = (EditText) convertView.findViewById(R.id.etShangHaiZihao);
        etFangDiQuan = (EditText) convertView.findViewById(R.id.etFangDiQuan);
        etShangHaiYear = (EditText) convertView.findViewById(R.id.etShangHaiYear);
        llShangHaiSelectYear = convertView.findViewById(R.id.llShangHaiSelectYear);
        tvShangHaiSelectYear = (TextView) convertView.findViewById(R.id.tvShangHaiSelectYear);
        tvYear = (TextView) convertView.findViewById(R.id.tvYear);
        edtNumber = (EditText) convertView.findViewById(R.id.edtNumber);
        edtHouseNumber = (EditText) convertView.findViewById(R.id.edtHouseNumber);
        edtBuildArea = (EditText) convertView.findViewById(R.id.edtBuildArea);
        tvRecordDate = (TextView) convertView.findViewById(R.id.tvRecordDate);
        snplProperty = (ValtaVanEntrustPhotoLayout) convertView.findViewById(R.id.snplProperty);
        llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);

        llNanJingRealEstate = (RelativeLayout) convertView.findViewById(R.id.llNanJingRealEstate);
        tvNanJingSelectYear = (TextView) convertView.findViewById(R.id.tvNanJingSelectYear);
        ivNanJingSelectYearArrow = (ImageView) convertView.findViewById(R.id.ivNanJingSelectYearArrow);
        etNanJingZiHao = (EditText) convertView.findViewById(R.id.etNanJingZiHao);
        etNanJingHouseNumber = (EditText) convertView.findViewById(R.id.etNanJingHouseNumber);

        llNanJingHouseProperty = (RelativeLayout) convertView.findViewById(R.id.llNanJingHouseProperty);
        etNingHousePropertyZihao = (EditText) convertView.findViewById(R.id.etNingHousePropertyZihao);
        etNingHousePropertyNumber = (EditText) convertView.findViewById(R.id.etNingHousePropertyNumber);

        llQiuQuanHao = (LinearLayout) convertView.findViewById(R.id.llQiuQuanHao);
        etQiuQuanHao = (EditText) convertView.findViewById(R.id.etQiuQuanHao);

        // Number inputs accept at most 30 characters and must also pass EnNumberStarInputFilter;
        // each edit, including setText, goes through the filters in array order.
        edtHouseNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EnNumberStarInputFilter()});
        edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EnNumberStarInputFilter()});
        etNanJingHouseNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EnNumberStarInputFilter()});
        etNingHousePropertyNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EnNumberStarInputFilter()});
        // The Shanghai prefix takes one character and the Nanjing and Hefei prefixes below take
        // two; each anonymous filter checks every inserted char with StringUtils.isChinese.
        etShangHaiZihao.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string drops the whole inserted range, e.g. pasting two chars
                // where the second fails the test inserts nothing; returning null keeps the
                // insertion as typed.
                for (int i = start; i < end; i++) {
                    // 只能输入汉字
                    if (!StringUtils.isChinese(source.charAt(i))) {
                        return "";
                    }

                }
                return null;
            }
        }});

        etNanJingZiHao.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // 只能输入汉字
                    if (!StringUtils.isChinese(source.charAt(i))) {
                        return "";
                    }

                }
                return null;
            }
        }});

        etNingHousePropertyZihao.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // 只能输入汉字
                    if (!StringUtils.isChinese(source.charAt(i))) {
                        return "";
                    }

                }
                return null;
            }
        }});

        etFangDiQuan.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // 只能输入汉字
                    if (!StringUtils.isChinese(source.charAt(i))) {
                        return "";
                    }

                }
                return null;
            }
        }});

    }

    /**
     * Reads the arguments, derives the city, picker lists and flags, then fills the form;
     * getArguments must be non-null, so the fragment has to be created through newInstance.
     */
    private void initData() {
        houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        addEntrust = getArguments().getBoolean("addEntrust", addEntrust);
        houseBean = (HouseDetailBean) getArguments().getSerializable(ExtraConstant.HOUSE_DETAIL);
        propertyDto = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto>) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getArguments().getSerializable(ExtraConstant.ENTRUST_CFG);
        invalid = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = getArguments().getBoolean("editIsMy", editIsMy);
        // houseCity is the house's city id; isShanghai, isHeFei and isNanJing compare it, and null
        // matches none of them, which gives the default layout.
        houseCity = houseBean != null && houseBean.cityDto != null ? houseBean.cityDto.id : null;
        houseId = houseBean != null ? houseBean.houseId : null;
        roomId = houseBean != null ? houseBean.roomId : null;
        // False when moduleConfigs is null; otherwise SALE reads saleCertificatePic and every
        // other state, null included, reads rentCertificatePic.
        imgMustUpload = moduleConfigs != null && (HouseState.SALE.name().equals(houseState) ? moduleConfigs.saleCertificatePic : moduleConfigs.rentCertificatePic);
        deedTypeList.clear();
        // Shanghai offers NUMBER, CERTIFICATE and USE_RIGHT; Hefei rentals offer NUMBER,
        // CERTIFICATE and HOUSE_REGISTER_NUMBER; every other case offers NUMBER and CERTIFICATE.
        if (this.isShanghai()) {
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc()));
            deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.USE_RIGHT.name(), DeedTypeEnum.USE_RIGHT.getDesc()));
        } else {
            if (this.isHeFei() && HouseState.RENT.name().equals(houseState)) {
                deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc()));
                deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc()));
                deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.HOUSE_REGISTER_NUMBER.name(), DeedTypeEnum.HOUSE_REGISTER_NUMBER.getDesc()));
            } else {
                deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.NUMBER.name(), DeedTypeEnum.NUMBER.getDesc()));
                deedTypeList.add(new CommonModelWrapper.CommonModel(DeedTypeEnum.CERTIFICATE.name(), DeedTypeEnum.CERTIFICATE.getDesc()));
            }

        }

        Calendar calendar = Calendar.getInstance();
        // Counts down while the year is above 2014, so the list ends at 2015 and holds the current
        // year minus 2014 entries.
        for (int i = calendar.get(Calendar.YEAR); i > 2014; i--) {
            yearList.add(new CommonModelWrapper.CommonModel(i + "", i + ""));
        }
        // Shows the default deed type and its input set before any loaded data replaces them.
        tvDeedType.setText(deedTypeEnum.getDisplayName());
        setRegoinSampleView();
        // Label is the province code plus the suffix, or a fixed fallback label when the house has
        // no province code.
        tvYearLabel.setText(houseBean != null && !TextUtils.isEmpty(houseBean.provinceCode) ? houseBean.provinceCode + "字号" : "粤字号");

        if (propertyDto != null) {
            // editState is true if the user may edit entrusts, allEmpty is set, or editIsMy or
            // addEntrust is set.
            editState = loginUser.hasEditEntrust() || allEmpty || editIsMy || addEntrust;
            property = propertyDto.info;
            snplProperty.setPlusEnable(editState);
            // A server record locks the inputs unless the user may edit entrusts or allEmpty is
            // set; with no record the cached draft fills the form instead.
            if (property != null) {//当前房源有资质信息的话
                setInputsEnabled(loginUser.hasEditEntrust() || allEmpty);
                snplProperty.setDelectVisible(true);
                snplProperty.setPlusEnable(true);
                initNetData(property);
            } else {
                initlocalData();
            }
            // Runs last and replaces the earlier setPlusEnable calls in this block, so the plus
            // button depends only on the count, e.g. 4 loaded images leave it enabled.
            snplProperty.setPlusEnable(MAX_PIC_COUNT > snplProperty.getData().size() ? true : false);
        }
        // Highlighting needs propertyFrom, which only initlocalData or initNetData sets; with no
        // baseline nothing turns red.
        if (invalid) {
            if (propertyFrom != null) {
                // CERTIFICATE checks the year and number labels, every other type checks only the
                // house number label, and the record date label is checked for all types.
                if (DeedTypeEnum.CERTIFICATE.name().equals(propertyFrom.deedType)) {//判断属性提示
                    tvYearLabel.setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.year) ? R.color.res_red : R.color.res_color_33));
                    TextView tvNumberText = (TextView) convertView.findViewById(R.id.tvNumberText);
                    tvNumberText.setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.number) ? R.color.res_red : R.color.res_color_33));
                } else {//判断属性提示
                    TextView tvHouseText = (TextView) convertView.findViewById(R.id.tvHouseText);
                    tvHouseText.setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.number) ? R.color.res_red : R.color.res_color_33));
                }
                TextView tvRecordDateText = (TextView) convertView.findViewById(R.id.tvRecordDateText);
                tvRecordDateText.setTextColor(getResources().getColor(TextUtils.isEmpty(propertyFrom.recordDate) ? R.color.res_red : R.color.res_color_33));
            }
        }
    }

    private void initListener() {
        tvDeedType.setOnClickListener(this);
        tvYear.setOnClickListener(this);
        tvRecordDate.setOnClickListener(this);
        snplProperty.setDelegate(this);
        llShangHaiSelectYear.setOnClickListener(this);
        tvNanJingSelectYear.setOnClickListener(this);
        ivNanJingSelectYearArrow.setOnClickListener(this);
        // On focus loss a trailing dot is removed, e.g. "12." becomes "12", so the value parses
        // cleanly later.
        edtBuildArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && edtBuildArea.getText().toString().endsWith(".")) {
                    edtBuildArea.setText(edtBuildArea.getText().toString().substring(0, edtBuildArea.getText().toString().length() - 1));
                }
            }
        });
        edtBuildArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString().trim();
                // Empty text and a lone dot are skipped because Double.valueOf would throw on
                // them.
                if (!TextUtils.isEmpty(amount) && !".".equals(amount)) {
                    // Above 1000000.00 the last char is dropped, e.g. typing 1000001 leaves
                    // 100000; setText runs this watcher again with the shorter text.
                    if (Double.valueOf(amount) > 1000000.00) {
                        edtBuildArea.setText(amount.substring(0, s.length() - 1));
                        edtBuildArea.setSelection(edtBuildArea.getText().toString().length());
                    }
                    // Keeps at most two decimals: for "12.345" the dot is at 2 and 2 < 5 - 3, so
                    // the text becomes "12.34" with the cursor at its end.
                    if (amount.contains(".")) {
                        if (amount.indexOf(".") < (amount.length() - 3)) {
                            edtBuildArea.setText(amount.substring(0, amount.indexOf(".") + 3));
                            edtBuildArea.setSelection(amount.indexOf(".") + 3);
                        }
                    }
                }
            }
        });
    }

    /**
     * True enables every input and the picture add and delete controls, false locks them.
     */
    private void setInputsEnabled(boolean enable) {
        tvDeedType.setEnabled(enable);
        tvYear.setEnabled(enable);
        llShangHaiSelectYear.setEnabled(enable);
        etShangHaiZihao.setEnabled(enable);
        etFangDiQuan.setEnabled(enable);
        etShangHaiYear.setEnabled(enable);
        edtNumber.setEnabled(enable);
        edtHouseNumber.setEnabled(enable);
        edtBuildArea.setEnabled(enable);
        tvRecordDate.setEnabled(enable);
        snplProperty.setDelectVisible(enable);
        snplProperty.setPlusEnable(enable);
        tvNanJingSelectYear.setEnabled(enable);
        etNanJingZiHao.setEnabled(enable);
        etNanJingHouseNumber.setEnabled(enable);
        etNingHousePropertyZihao.setEnabled(enable);
        etNingHousePropertyNumber.setEnabled(enable);
        // Locking drops EnNumberStarInputFilter from the two number inputs but keeps the 30-char
        // limit; initData locks before initNetData, so server numbers are set through the length
        // limit only.
        if (!enable) {
            edtHouseNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
    }

    /**
     * Restores the draft that cacheToLocal stored under getCacheKey; an empty stored string means
     * no draft and leaves the defaults in place.
     */
    private void initlocalData() {
        String str = SharedPreferencesUtils.get(activity, this.getCacheKey(), "");
        if (!TextUtils.isEmpty(str)) {
            propertyFrom = new Gson().fromJson(str, new TypeToken<EntrustModuleFromInfo.EntrustModulePropertyFrom>() {
            }.getType());
        }
        if (propertyFrom != null) {
            // getEnumById is called here without a null check, so a cached deedType must be one it
            // resolves.
            deedTypeEnum.id = DeedTypeEnum.getEnumById(propertyFrom.deedType).name();
            deedTypeEnum.name = DeedTypeEnum.getEnumById(propertyFrom.deedType).getDesc();
            tvDeedType.setText(deedTypeEnum.name);
            TextView tvSnplPropertyText = (TextView) convertView.findViewById(R.id.tvSnplPropertyText);
            tvSnplPropertyText.setText(deedTypeEnum.getDisplayName() + "图片");
            setRegoinSampleView();
            if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                if(isNanJing()){
                    etNanJingHouseNumber.setText(!TextUtils.isEmpty(propertyFrom.number) ? propertyFrom.number : null);
                }else
                    edtHouseNumber.setText(!TextUtils.isEmpty(propertyFrom.number) ? propertyFrom.number : null);
            } else {
                if(isNanJing()){
                    etNingHousePropertyNumber.setText(!TextUtils.isEmpty(propertyFrom.number) ? propertyFrom.number : null);
                }else
                    edtNumber.setText(!TextUtils.isEmpty(propertyFrom.number) ? propertyFrom.number : null);
            }
            // Shanghai restores the prefix, then the typed year for NUMBER or the picked year for
            // CERTIFICATE; USE_RIGHT restores no year.
            if (this.isShanghai()) {
                etShangHaiZihao.setText(propertyFrom.regionSimple);
                if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                    etShangHaiYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                } else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                    tvShangHaiSelectYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                }
            } else {

                // Outside Shanghai the prefix goes to the Hefei input only for NUMBER and to one
                // of the two Nanjing inputs by type; the year is restored only for CERTIFICATE.
                if (isHeFei()) {
                    if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id))
                        etFangDiQuan.setText(propertyFrom.regionSimple);
                }
                if(isNanJing()){
                    if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id))
                        etNingHousePropertyZihao.setText(propertyFrom.regionSimple);
                    else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                        etNanJingZiHao.setText(propertyFrom.regionSimple);
                    }
                }
                if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                    if(isNanJing()){
                        tvNanJingSelectYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                    }else
                        tvYear.setText(!TextUtils.isEmpty(propertyFrom.year) ? propertyFrom.year : null);
                }
            }
            // The land plot number is restored only for Nanjing and only when showQiuQuanHao
            // allows it for the current house state.
            if(isNanJing() && showQiuQuanHao()){
                etQiuQuanHao.setText(!TextUtils.isEmpty(propertyFrom.landPlotNumber) ? propertyFrom.landPlotNumber : null);
            }
            edtBuildArea.setText(propertyFrom.buildArea);
            tvRecordDate.setText(propertyFrom.recordDate);

            // Cached images are appended to the photo grid after any already listed.
            if (!ArrayUtils.isEmpty(propertyFrom.images)) {
                snplProperty.addMoreData(propertyFrom.images);
            }
        }
    }

    /**
     * Copies the server record into propertyFrom as the baseline for verifyHasEdit and
     * highlighting, takes its houseId and id, then fills the inputs.
     */
    private void initNetData(EntrustModuleInfo.EntrustModulePropertyDto property) {
        if (property != null) {
            propertyFrom = new EntrustModuleFromInfo.EntrustModulePropertyFrom(property);
            houseId = property.houseId;
            id = property.id;
            // An empty or unknown deed type keeps the NUMBER default and skips every type-specific
            // input, while area, date and images are still filled.
            if (!TextUtils.isEmpty(property.deedType) && DeedTypeEnum.getEnumById(property.deedType) != null) {
                deedTypeEnum.id = DeedTypeEnum.getEnumById(property.deedType).name();
                deedTypeEnum.name = DeedTypeEnum.getEnumById(property.deedType).getDesc();
                tvDeedType.setText(deedTypeEnum.name);
                setRegoinSampleView();
                TextView tvSnplPropertyText = (TextView) convertView.findViewById(R.id.tvSnplPropertyText);
                tvSnplPropertyText.setText(deedTypeEnum.getDisplayName() + "图片");
                if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {//当为不动产权证的时候 根据城市测试不同
                    if(isNanJing()){
                        etNanJingHouseNumber.setText(!TextUtils.isEmpty(property.number) ? property.number : null);
                    }
                    else
                        edtHouseNumber.setText(!TextUtils.isEmpty(property.number) ? property.number : null);
                } else {
                    if(isNanJing()){//NANJING
                        etNingHousePropertyNumber.setText(!TextUtils.isEmpty(property.number) ? property.number : null);
                    }else
                        edtNumber.setText(!TextUtils.isEmpty(property.number) ? property.number : null);
                }
                if (this.isShanghai()) {
                    etShangHaiZihao.setText(property.regionSimple);
                    if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                        etShangHaiYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                    } else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                        tvShangHaiSelectYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                    }
                } else {
                    // Non-Nanjing cities here write the prefix to the Hefei input whatever the
                    // deed type.
                    if(isNanJing()){
                        if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id))
                            etNingHousePropertyZihao.setText(property.regionSimple);
                        else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                            etNanJingZiHao.setText(property.regionSimple);
                        }
                    }else{
                        etFangDiQuan.setText(property.regionSimple);
                    }
                    if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                        if(isNanJing())
                            tvNanJingSelectYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                        else
                            tvYear.setText(!TextUtils.isEmpty(property.year) ? property.year : null);
                    }
                }
                if(isNanJing() && showQiuQuanHao()){
                    etQiuQuanHao.setText(!TextUtils.isEmpty(property.landPlotNumber) ? property.landPlotNumber : null);
                }
            }
            edtBuildArea.setText(property.buildArea);
            tvRecordDate.setText(!TextUtils.isEmpty(property.recordDateStr) ? property.recordDateStr : null);

            // Server images get what = their coming index in the grid, e.g. with 2 listed they get
            // 2, 3 and so on; they start NORMAL with the grid's size suffix.
            if (!ArrayUtils.isEmpty(property.images)) {
                int index = snplProperty.getData().size();
                for (int i = 0; i < property.images.size(); i++) {
                    EntrustUploadBean media = property.images.get(i);
                    media.what = index + i;
                    media.imgSize = "-ew800x600";
                    media.status = UpLoadStatus.NORMAL;
                    media.mediaType = MediaType.IMAGE;
                    // fromNet is true unless the user both may edit entrusts and allEmpty is set.
                    media.fromNet = !loginUser.hasEditEntrust() || !allEmpty;
                }
                snplProperty.addMoreData(property.images);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new deed type switches the visible inputs and the photo caption, but leaves texts
        // already entered in place.
        if (v.getId() == R.id.tvDeedType) {
            WheelPickerSingleDialogFragment.newInstance(deedTypeList, deedTypeEnum != null ? deedTypeEnum.getDisplayName() : null).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                @Override
                public void OnPickerClick(IDisplay data) {
                    deedTypeEnum = (CommonModelWrapper.CommonModel) data;
                    tvDeedType.setText(data.getDisplayName());
                    setRegoinSampleView();
                    TextView tvSnplPropertyText = (TextView) convertView.findViewById(R.id.tvSnplPropertyText);
                    tvSnplPropertyText.setText(deedTypeEnum.getDisplayName() + "图片");
                }
            }).show(getChildFragmentManager(), "tag");
        } else if (v.getId() == R.id.tvYear || v.getId() == R.id.llHuSelectYear || v.getId() == R.id.llShangHaiSelectYear) {
            // The picker opens at yearEnum, the year last picked in any year picker, or the
            // current year at first.
            WheelPickerSingleDialogFragment.newInstance(yearList, yearEnum != null ? yearEnum.getDisplayName() : null).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                @Override
                public void OnPickerClick(IDisplay data) {
                    yearEnum = (CommonModelWrapper.CommonModel) data;
                    if (v.getId() == R.id.tvYear) {
                        tvYear.setText(data.getDisplayName());
                    } else {
                        tvShangHaiSelectYear.setText(data.getDisplayName());
                    }

                }
            }).show(getChildFragmentManager(), "tag");
        } else if (v.getId() == R.id.tvNanJingSelectYear || v.getId() == R.id.ivNanJingSelectYearArrow){
            WheelPickerSingleDialogFragment.newInstance(yearList, yearEnum != null ? yearEnum.getDisplayName() : null).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                @Override
                public void OnPickerClick(IDisplay data) {
                    yearEnum = (CommonModelWrapper.CommonModel) data;
                    tvNanJingSelectYear.setText(data.getDisplayName());
                }
            }).show(getChildFragmentManager(), "tag");
        }else if (v.getId() == R.id.tvRecordDate) {
            // The date picker opens at the shown date.
            showDateWheelPickerAndGetData(tvRecordDate.getText().toString());
        }
    }

    private void showDateWheelPickerAndGetData(String selectDate) {
        WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(selectDate) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : selectDate).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String datetime) {
                Date selectedDate = DateTimeUtils.covertStr2Date(datetime, "yyyy-MM-dd");
                Date currentDate = DateTimeUtils.getCurrentDay();
                // Accepts the date only when DateTimeUtils.differentDays returns zero or more;
                // otherwise the old text stays and a toast says the date may not pass today.
                int dayInterval = DateTimeUtils.differentDays(selectedDate, currentDate);
                if (dayInterval >= 0) {
                    tvRecordDate.setText(datetime);
                } else {
                    ToastHelper.ToastSht("登记日期不能超过今天", activity);
                }
            }
        }).show(getChildFragmentManager(), "tag");
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast; true means
     * the form may go to submitEditData.
     */
    public boolean verify() {
        if (TextUtils.isEmpty(tvDeedType.getText().toString().trim())) {
            ToastHelper.ToastSht("请选择产证类型", activity);
            return false;
        }
        // A null deed type skips the type checks; otherwise CERTIFICATE, types other than NUMBER
        // and USE_RIGHT, and NUMBER or USE_RIGHT each have their own branch.
        if (deedTypeEnum == null) {

        } else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
            // For CERTIFICATE, Shanghai needs prefix and picked year, Nanjing needs year, prefix
            // and number, other cities need the tvYear year, and non-Nanjing cities also need
            // edtNumber.
            if (this.isShanghai()) {
                if (TextUtils.isEmpty(etShangHaiZihao.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入字号", activity);
                    return false;
                } else if (TextUtils.isEmpty(tvShangHaiSelectYear.getText().toString().trim())) {
                    ToastHelper.ToastSht("请选择字号年份", activity);
                    return false;
                }
            } else if (this.isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                if (TextUtils.isEmpty(etFangDiQuan.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房地权字", activity);
                    return false;
                }
            }else if(isNanJing()){
                if (TextUtils.isEmpty(tvNanJingSelectYear.getText().toString().trim())) {
                    ToastHelper.ToastSht("请选择字号年份", activity);
                    return false;
                }
                if (TextUtils.isEmpty(etNanJingZiHao.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入字号", activity);
                    return false;
                }
                if (TextUtils.isEmpty(etNanJingHouseNumber.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房产编号", activity);
                    return false;
                }
            }else if (TextUtils.isEmpty(tvYear.getText().toString().trim())) {
                ToastHelper.ToastSht("请选择字号年份", activity);
                return false;
            }
            if (!isNanJing() && TextUtils.isEmpty(edtNumber.getText().toString().trim())) {
                ToastHelper.ToastSht("请输入不动产权号", activity);
                return false;
            }
        } else if (!DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && !DeedTypeEnum.USE_RIGHT.name().equals(deedTypeEnum.id)) {
            if (this.isShanghai()) {
                if (TextUtils.isEmpty(etShangHaiZihao.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入字号", activity);
                    return false;
                }
            } else if (this.isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
                if (TextUtils.isEmpty(etFangDiQuan.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房地权字", activity);
                    return false;
                }
            } else if(isNanJing() && showQiuQuanHao()){
                etQiuQuanHao.setText(!TextUtils.isEmpty(property.landPlotNumber) ? property.landPlotNumber : null);
            }
            if (!isNanJing() && TextUtils.isEmpty(edtHouseNumber.getText().toString().trim())) {
                ToastHelper.ToastSht("请输入房产编号", activity);
                return false;
            }
        } else {
            // For Shanghai NUMBER the typed year must lie in 1900 to 2100, e.g. 1899 fails;
            // Integer.valueOf throws on text that is not an integer.
            if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && this.isShanghai()) {
                if (TextUtils.isEmpty(etShangHaiZihao.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入字号", activity);
                    return false;
                }
                String year = etShangHaiYear.getText().toString().trim();
                if (TextUtils.isEmpty(year)) {
                    ToastHelper.ToastSht("请输入字号年份", activity);
                    return false;
                }
                int yearInteger = Integer.valueOf(year);
                if (yearInteger < 1900 || yearInteger > 2100) {
                    ToastHelper.ToastSht("字号年份范围为1900~2100", activity);
                    return false;
                }
            }
            if (this.isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)
                    && TextUtils.isEmpty(etFangDiQuan.getText().toString().trim())) {
                ToastHelper.ToastSht("请输入房地权字", activity);
                return false;
            }
            // Nanjing needs its house-property prefix and number; other cities need
            // edtHouseNumber.
            if(isNanJing()){
                if (TextUtils.isEmpty(etNingHousePropertyZihao.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入字号", activity);
                    return false;
                }
                if (TextUtils.isEmpty(etNingHousePropertyNumber.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房产编号", activity);
                    return false;
                }

            }else{
                if (TextUtils.isEmpty(edtHouseNumber.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入房产编号", activity);
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(edtBuildArea.getText().toString().trim())) {
            ToastHelper.ToastSht("请输入建筑面积", activity);
            return false;
        }
        // The area must lie in 1 to 999999.99; the watcher allows up to 1000000.00, so 1000000 can
        // be typed but fails here.
        if (Double.valueOf(edtBuildArea.getText().toString().trim()) < 1.00 || Double.valueOf(edtBuildArea.getText().toString().trim()) > 999999.99) {
            ToastHelper.ToastSht("建筑面积范围1~999999.99", activity);
            return false;
        }
        if (TextUtils.isEmpty(tvRecordDate.getText().toString().trim())) {
            ToastHelper.ToastSht("请选择登记日期", activity);
            return false;
        }
        // An empty grid fails only when imgMustUpload is set.
        if (imgMustUpload && snplProperty.getData().size() < 1) {
            ToastHelper.ToastSht("至少上传1张图片", activity);
            return false;
        }

        // Each listed image must be finished: any UPLOADING, then any FAIL, then any empty url
        // stops the check, in that order, each with its own toast.
        if (!ArrayUtils.isEmpty(snplProperty.getData())) {
            if (this.checkPicUploading(snplProperty.getData())) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", activity);
                return false;
            }
            if (checkPicFail(snplProperty.getData())) {
                ToastHelper.ToastLg("图片上传失败，请重新上传", activity);
                return false;
            }
            if (this.hasEmptyUrl(snplProperty.getData())) {
                ToastHelper.ToastLg("图片正在处理中", activity);
                return false;
            }
        }
        return true;
    }

    /**
     * Baseline of loaded or saved values, read by verifyHasEdit and the invalid highlighting, and
     * replaced by each savePropertyFrom call.
     */
    EntrustModuleFromInfo.EntrustModulePropertyFrom propertyFrom;

    /**
     * Builds a new snapshot from the inputs through the same city and type getters that
     * submitEditData uses, and keeps it as the new baseline.
     */
    public EntrustModuleFromInfo.EntrustModulePropertyFrom savePropertyFrom() {
        propertyFrom = new EntrustModuleFromInfo.EntrustModulePropertyFrom();
        propertyFrom.houseId = houseId;
        propertyFrom.roomId = roomId;
        propertyFrom.deedType = deedTypeEnum.id;
        propertyFrom.year = getZihaoYear();
        // Hefei NUMBER stores the Hefei prefix; every other case stores getZiHao, which is empty
        // outside Shanghai and Nanjing.
        propertyFrom.regionSimple = isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) ? getFangDiQuan() : getZiHao();
        propertyFrom.number = getNumber();
        if(isNanJing() && showQiuQuanHao()){
            propertyFrom.landPlotNumber = etQiuQuanHao.getText().toString().trim();
        }
        // A trailing dot is removed from the field itself before saving, e.g. "80." is saved and
        // shown as "80"; an empty area leaves buildArea unset.
        if (!TextUtils.isEmpty(edtBuildArea.getText().toString().trim())) {
            if (edtBuildArea.getText().toString().endsWith(".")) {
                edtBuildArea.setText(edtBuildArea.getText().toString().substring(0, edtBuildArea.getText().toString().length() - 1));
            }
            propertyFrom.buildArea = edtBuildArea.getText().toString().trim();
        }
        propertyFrom.recordDate = tvRecordDate.getText().toString();
        // Images are saved as id, url and fixedUrl with the fixed size suffix, in grid order; an
        // empty grid leaves images unset.
        if (!ArrayUtils.isEmpty(snplProperty.getData())) {
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> imgs = new ArrayList<>();
            for (ImageProvider imageProvider : snplProperty.getData()) {
                EntrustUploadBean image = (EntrustUploadBean) imageProvider;
                EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(image.id, image.url, image.fixedUrl);
                imageFrom.imgSize = "-ew800x600";
                imgs.add(imageFrom);
            }
            propertyFrom.images = imgs;
        }
        return propertyFrom;
    }

    /**
     * Stores the current snapshot as JSON under getCacheKey for initlocalData, and by calling
     * savePropertyFrom also replaces the propertyFrom baseline.
     */
    public void cacheToLocal() {
        SharedPreferencesUtils.put(activity, this.getCacheKey(), new Gson().toJson(this.savePropertyFrom()));
    }

    /**
     * Key is user id, house id, a fixed tag and house state, e.g. u1_h9_property_SALE; houseId and
     * houseState are refilled first when empty so saving and loading build the same key.
     */
    public String getCacheKey() {
        if (TextUtils.isEmpty(houseId) && houseBean != null) {
            houseId = houseBean.houseId;
        }
        if (TextUtils.isEmpty(houseState)) {
            houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        }
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(houseId).append("_property").append("_").append(houseState).toString();
    }

    /**
     * Tapping the plus tile asks for camera and storage permissions before offering camera or
     * gallery.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        this.reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Only the delete flag removes an item, and never while any image is UPLOADING; this keeps
        // positions, which uploads use as their what index, from shifting under a running upload.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }

            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", activity);
                return;
            }
            sortableNinePhotoLayout.removeItem(position);
            // Removing an image can enable the plus button again, e.g. going from 10 to 9 images.
            snplProperty.setPlusEnable(MAX_PIC_COUNT > snplProperty.getData().size());
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens PhotoViewEditActivity with the whole list, the tapped position and BOOLEAN_KEY set
        // to false.
        Intent itent = new Intent(activity, PhotoViewEditActivity.class);
        itent.putExtra(ExtraConstant.LIST_KEY, snplProperty.getData());
        itent.putExtra(ExtraConstant.INT_KEY, position);
        itent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(itent);
    }

    private void reqPermissions() {
        // RxPermissions emits one Boolean, true only when both permissions are granted;
        // AutoDispose ends the subscription at ON_DESTROY so a late answer does not reach a
        // destroyed fragment.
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
                    public void accept(Boolean granted) throws Exception {
                        if (granted) { // Always true pre-M
                            // Offers PICTURE, which opens the camera, and PHOTO, which opens the
                            // gallery.
                            QFHouseEntrustPropertyFragment.this.showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                        } else {
                            // Oups permission denied
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });


    }

    private void showChoosePicture(List<? extends IDisplay> list) {
        // The popup is built once and reused; each call only replaces its items and shows it at
        // the bottom of the content area.
        if (null == this.bizPopup) {
            this.bizPopup = CommonSampleBottomPopup.create(activity)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    QFHouseEntrustPropertyFragment.this.doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // Gallery selection is limited to the free slots,
                                    // MAX_PIC_COUNT minus listed images, and to images that
                                    // WidthHeightMaxSizePhotoVerifier accepts; it is requested
                                    // with RQ_PHOTO_PICKED.
                                    PictureSelector.create(activity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(MAX_PIC_COUNT - snplProperty.getData().size())
                                            .minSelectNum(1)
                                            .imageSpanCount(3)// 每行显示个数
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(true)// 是否可预览视频
                                            .enablePreviewAudio(true) // 是否可播放音频
                                            .isCamera(false)// 是否显示拍照按钮
                                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                            .compress(true)// 是否压缩 true or false
                                            .synOrAsy(true)//同步true或异步false 压缩 默认同步
                                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                            .isGif(false)// 是否显示gif图片
                                            .freeStyleCropEnabled(true)
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600, "请上传不低于800*600的横向房源图片", 20971520L, "请上传小于20M房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);
                                }
                            }
                        }
                    })
                    .apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(convertView.findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Launches a camera app that writes into photoFile through FileUtil.getCameraOutUri, requested
     * with RQ_CAMERA; an ActivityNotFoundException, thrown when no app handles the intent, is only
     * logged.
     */
    protected void doTakePhoto() {
        try {
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(activity, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * photoFile is replaced only when an SD card is mounted; the name is the current epoch second
     * plus .jpg in FileAccessor.PICTURE_DIR.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {//如果sd卡状态可用则生成拍照文件路径
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * 处理从系统相册返回的图片，可能一次选择多个
     *
     * @param img_data
     */
    public void processImageFromGallery(ArrayList<LocalMedia> img_data) {
        // Returns early when the grid is not bound, since every later step adds to it.
        if (null == snplProperty) {
            return;
        }

        if (null != img_data && !img_data.isEmpty()) {
            List<File> filList = new ArrayList<>();
            for (LocalMedia path : img_data) {
                filList.add(new File(path.getPath()));
            }
            // Each path becomes a bean whose what is its coming grid index, e.g. 3 listed plus 2
            // picked gives 3 and 4; beans are added before uploading so those indexes exist when
            // callbacks arrive.
            ArrayList<EntrustUploadBean> medias = new ArrayList<EntrustUploadBean>(filList.size());
            int index = snplProperty.getData().size();
            for (int i = 0; i < filList.size(); i++) {
                EntrustUploadBean media = new EntrustUploadBean(filList.get(i).getAbsolutePath());
                media.what = index + i;
                media.mediaType = MediaType.IMAGE;
                media.status = UpLoadStatus.NORMAL;
                media.imgSize = "-ew800x600";
                medias.add(media);
            }

            snplProperty.addMoreData(medias);
            for (int i = 0; i < medias.size(); i++) {
                EntrustUploadBean media = medias.get(i);
                // Recognition runs only when exactly one image was picked; larger picks are
                // uploaded without it.
                uploadImage(media, snplProperty, medias.size() == 1 ? true : false);
            }
            snplProperty.setPlusEnable(MAX_PIC_COUNT > snplProperty.getData().size() ? true : false);
        }
    }

    /**
     * Prepares the file, uploads it on an IO thread and updates the grid item at media.what from
     * the progress, success and error callbacks.
     */
    private void uploadImage(final EntrustUploadBean media, final BGASortableNinePhotoLayout snpl_select, final boolean singleUpload) {
        boolean compress;
        File file;
        // When RegexUtil.ContainsZH is true for the path, the upload uses a copy in
        // FileAccessor.PICTURE_DIR named by System.nanoTime.
        boolean contains = RegexUtil.ContainsZH(media.path);
        if (contains) {
            file = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.nanoTime()) + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        } else {
            file = new File(media.path);
        }

        // Files at or above Constant.UPLOAD_MAX_IMAGE are compressed by Compressor; smaller ones
        // go unchanged.
        compress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE ? true : false;
        Flowable<File> source = compress ?
                new Compressor(activity).compressToFileAsFlowable(file) : Flowable.just(file);
        final boolean needCompress = compress;
        final String url = UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG;
        // executeForParsed waits for the parsed response, so this map runs on Schedulers.io and
        // the result is handled on the main thread.
        source.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse anResponse = AndroidNetworking.upload(url)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percent uses long math so large byte counts do not overflow,
                                // e.g. 512 of 2048 bytes gives 25.
                                int p = (int) (100L * bytesUploaded / totalBytes);
                                // All bytes sent marks the item SUCESS; before that it shows
                                // UPLOADING with the percent.
                                if (bytesUploaded == totalBytes) {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                    snpl_select.notifyItemChanged(media.what);
                                } else {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).progess = p;
                                    snpl_select.notifyItemChanged(media.what);
                                }
                            }

                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                //文件删除
                if (needCompress || RegexUtil.ContainsZH(media.path)) {
                    // Deletes the file just sent when it was compressed or copied; an uncompressed
                    // file at its own path is kept.
                    FileUtils.delete(file);
                }
                return anResponse;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ANResponse>() {
                            @Override
                            public void accept(ANResponse anResponse) throws Exception {
                                // Success needs a successful response, a succeeded result and a
                                // non-empty url; url and id are then stored on the grid item,
                                // where verify and submit read them.
                                if (null != anResponse && anResponse.isSuccess() && null != anResponse.getResult() && ((ReturnResult) anResponse.getResult()).isSucceed() && null != ((ReturnResult) anResponse.getResult()).result && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).url)) {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).url;
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).id = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).id;
                                    // Recognition starts only after the upload stored a url, and
                                    // only for a single picked image.
                                    if (singleUpload)
                                        uploadPropertyImageGetInfo(media, snpl_select);
                                } else {
                                    ((ReturnResult) anResponse.getResult()).showError();
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                    // Any other outcome marks the item FAIL, which makes verify
                                    // refuse the form until that image is removed.
                                    snpl_select.notifyItemChanged(media.what);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (!TextUtils.isEmpty(throwable.getMessage())) {
                                    ToastHelper.ToastSht(throwable.getMessage(), activity);
                                }
                                // Marking FAIL sits in a try because the item at media.what may no
                                // longer exist; any exception there is ignored.
                                try {
                                    ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                    snpl_select.notifyItemChanged(media.what);
                                } catch (Exception e) {

                                }
                            }
                        }
                );
    }

    /**
     * 上传房产证，获取图片信息
     *
     * @param snpl_select
     */
    private void uploadPropertyImageGetInfo(final EntrustUploadBean media, final BGASortableNinePhotoLayout snpl_select) {
        ToastHelper.ToastSht("图片识别中...", activity);
        // Recognition reads the picked file at media.path, not the compressed or copied file sent
        // by uploadImage.
        final File file = new File(media.path);
        ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
        // The item shows UPLOADING during recognition, so verify and deletion wait for the result.
        snpl_select.notifyItemChanged(media.what);
        // Posts the image as JSON and parses an EntrustPropertyImageInfo from the reply.
        QFBaseOkhttpRequest<EntrustPropertyImageInfo> req = new QFBaseOkhttpRequest<EntrustPropertyImageInfo>(activity, "https://openapi.house-agent.example/aliyun/certAnalysis") {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustPropertyImageInfo>>() {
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
                Map<String, Serializable> param = new HashMap<>();
                // Line breaks are removed from the base64 text; type is ESTATE for CERTIFICATE and
                // HOUSE for every other deed type.
                param.put("image", FileUtil.fileToBase64(file).replaceAll("\n", ""));
                param.put("type", DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) ? "ESTATE" : "HOUSE");
                return new Gson().toJson(param);
            }

            // Always resets the item to SUCESS, then fills only inputs that are still empty, so
            // recognition never replaces typed values.
            @Override
            protected void onNormalResult(ReturnResult<EntrustPropertyImageInfo> result) {
                ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                snpl_select.notifyItemChanged(media.what);
                if (result.isSucceed() && result.result != null) {
                    // The unit goes into edtNumber only for CERTIFICATE; the area only when
                    // RegexUtil.isNumeric accepts it.
                    if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(edtNumber.getText().toString()))
                        edtNumber.setText(result.result.unit);
                    if (TextUtils.isEmpty(edtBuildArea.getText().toString()) && RegexUtil.isNumeric(result.result.area))
                        edtBuildArea.setText(result.result.area);
                    if (TextUtils.isEmpty(tvRecordDate.getText().toString()) && !TextUtils.isEmpty(result.result.registerTime)) {
                        // Register time is parsed with the pattern yyyy年MM月dd日 and shown as
                        // yyyy-MM-dd; a value that does not parse leaves the date empty.
                        Date data = DateTimeUtils.covertStr2Date(result.result.registerTime, "yyyy年MM月dd日");
                        if (data != null)
                            tvRecordDate.setText(DateTimeUtils.covertDate2Str(data, "yyyy-MM-dd"));
                    }
                }
            }

            // A failed recognition also resets the item to SUCESS, so the uploaded image still
            // counts as done.
            @Override
            protected void handleException(Throwable ex) {
                ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                snpl_select.notifyItemChanged(media.what);
            }
        };
        req.execute();
    }

    /**
     * Reports whether the inputs differ from the propertyFrom baseline; a null baseline becomes an
     * empty one, so any non-empty input counts as a change.
     */
    public boolean verifyHasEdit() {
        if (propertyFrom == null) {
            propertyFrom = new EntrustModuleFromInfo.EntrustModulePropertyFrom();
        }
        // Reads as (CERTIFICATE with no baseline type) or (same type as the baseline); any other
        // case returns true at once, e.g. switching a loaded NUMBER record to CERTIFICATE.
        if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id) && TextUtils.isEmpty(propertyFrom.deedType) || deedTypeEnum.id.equals(propertyFrom.deedType)) {
            // CERTIFICATE compares number and year; other types compare the year only for NUMBER,
            // then the number.
            if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) {
                if (isChanged(getNumber(), propertyFrom.number)) {
                    return true;
                }
                if (isChanged(getZihaoYear(), propertyFrom.year)) {
                    return true;
                }
            } else {
                if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id) && isChanged(getZihaoYear(), propertyFrom.year)) {
                    return true;
                }
                if (isChanged(getNumber(), propertyFrom.number)) {
                    return true;
                }
            }
            // Only Nanjing compares the prefix.
            if (isNanJing() && isChanged(getZiHao(), propertyFrom.regionSimple)) {
                return true;
            }
            // The area is compared after removing a trailing dot from the field; an empty area is
            // never counted as a change here.
            if (!TextUtils.isEmpty(edtBuildArea.getText().toString().trim())) {
                if (edtBuildArea.getText().toString().endsWith(".")) {
                    edtBuildArea.setText(edtBuildArea.getText().toString().substring(0, edtBuildArea.getText().toString().length() - 1));
                }
                if (!TextUtils.equals(edtBuildArea.getText().toString().trim(), propertyFrom.buildArea)) {
                    return true;
                }
            }
            if (isChanged(tvRecordDate.getText().toString().trim(), propertyFrom.recordDate)) {
                return true;
            }
            // Images count as changed when the grid has some and the baseline none, when the
            // counts differ, or when the url check fails at some index; an empty grid counts only
            // if the baseline had images.
            if (!ArrayUtils.isEmpty(snplProperty.getData())) {
                if (ArrayUtils.isEmpty(propertyFrom.images)) {
                    return true;
                } else {
                    if (propertyFrom.images.size() != snplProperty.getData().size()) {
                        return true;
                    } else {
                        for (int i = 0; i < snplProperty.getData().size(); i++) {
                            EntrustUploadBean data = (EntrustUploadBean) snplProperty.getData().get(i);
                            if (data.url != propertyFrom.images.get(i).url) {
                                return true;
                            }
                        }
                    }
                }
            } else if (!ArrayUtils.isEmpty(propertyFrom.images)) { //有显示图
                return true;
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * True when at least one side is non-empty and they differ, e.g. ("", null) is unchanged while
     * ("12", null) is changed.
     */
    private boolean isChanged(String text, String data) {
        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(data)) {
            if (!text.equals(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the Shanghai region prefix for houseId and, on success, shows it in the label and
     * the Shanghai prefix input; errors leave the form as it is.
     */
    private void loadShangHaiRegionSample() {
        AndroidNetworking.get(UrlConstant.ENTRUST_GET_PROPERTY_SIMPALE)
                .addQueryParameter("houseId", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result != null && result.isSucceed() && !TextUtils.isEmpty(result.result)) {
                            tvYearLabel.setText(result.result + "字号");
                            etShangHaiZihao.setText(result.result);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Server data from the arguments: propertyDto is the module wrapper and property its info, set
     * only when that wrapper is present.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> propertyDto;
    EntrustModuleInfo.EntrustModulePropertyDto property;

    /**
     * Each city check compares the exact city id; a null houseCity fails all three.
     */
    private boolean isShanghai() {
        return TextUtils.equals(houseCity, "SHANGHAI");
    }

    private boolean isHeFei() {
        return TextUtils.equals(houseCity, "HEFEI");
    }

    private boolean isNanJing() {
        return TextUtils.equals(houseCity, "NANJING");
    }

    /**
     * True only when the switch for the current state is on: RENT reads rentLandPlotSwitch, SALE
     * reads saleLandPlotSwitch; null configs or any other state give false.
     */
    private boolean showQiuQuanHao(){
        if(TextUtils.equals(HouseState.RENT.name(), houseState) && moduleConfigs != null && moduleConfigs.rentLandPlotSwitch){
            return true;
        }else if(TextUtils.equals(HouseState.SALE.name(), houseState) && moduleConfigs != null && moduleConfigs.saleLandPlotSwitch){
            return true;
        }
        return false;
    }

    /**
     * Shows the inputs for the city and deed type: Shanghai shows its prefix row with a typed year
     * for NUMBER, a picked year for CERTIFICATE and none for USE_RIGHT; other non-Nanjing cities
     * show the year row only for CERTIFICATE.
     */
    private void setRegoinSampleView() {
        if (this.isShanghai()) {
            convertView.findViewById(R.id.llShangHaiZihao).setVisibility(View.VISIBLE);
            if (TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.USE_RIGHT.name())) {
                etShangHaiYear.setVisibility(View.GONE);
                llShangHaiSelectYear.setVisibility(View.GONE);
            } else {
                etShangHaiYear.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.NUMBER.name()) ? View.VISIBLE : View.GONE);
                llShangHaiSelectYear.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.CERTIFICATE.name()) ? View.VISIBLE : View.GONE);
            }

        } else {

            convertView.findViewById(R.id.llShangHaiZihao).setVisibility(View.GONE);
            if(!isNanJing())
                llyYear.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.CERTIFICATE.name()) ? View.VISIBLE : View.GONE);
        }
        // The Hefei prefix row appears only for Hefei with NUMBER.
        if (this.isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)) {
            convertView.findViewById(R.id.llFangDiQuan).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.llFangDiQuan).setVisibility(View.GONE);
        }
        // Nanjing shows its house-property pair for NUMBER, HOUSE_REGISTER_NUMBER or USE_RIGHT and
        // its certificate pair for CERTIFICATE, plus the land plot row per showQiuQuanHao; other
        // cities switch llyHouseNumber and llyNumber the same way.
        if(isNanJing()){
            llNanJingHouseProperty.setVisibility(TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.NUMBER.name())
                    || TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.HOUSE_REGISTER_NUMBER.name())
                    || TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.USE_RIGHT.name())
                    ?View.VISIBLE:View.GONE);
            llNanJingRealEstate.setVisibility(deedTypeEnum.id.equals(DeedTypeEnum.CERTIFICATE.name()) ? View.VISIBLE : View.GONE);
            llQiuQuanHao.setVisibility(showQiuQuanHao()?View.VISIBLE:View.GONE);
        }else{
            convertView.findViewById(R.id.llyHouseNumber).setVisibility((TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.NUMBER.name()))
                            || TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.HOUSE_REGISTER_NUMBER.name())
                            || TextUtils.equals(deedTypeEnum.id, DeedTypeEnum.USE_RIGHT.name())
                            ? View.VISIBLE
                            : View.GONE);


            convertView.findViewById(R.id.llyNumber).setVisibility((deedTypeEnum.id.equals(DeedTypeEnum.CERTIFICATE.name())) ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * Prefix for save and submit: Shanghai's single input, Nanjing's input for CERTIFICATE or
     * NUMBER, otherwise an empty string.
     */
    private String getZiHao() {
        String ziHao = "";
        if (this.isShanghai()) {
            ziHao = etShangHaiZihao.getText().toString().trim();
        }else if(isNanJing() && deedTypeEnum != null){
            if(DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)){
                ziHao = etNanJingZiHao.getText().toString().trim();
            }else if(DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id)){
                ziHao = etNingHousePropertyZihao.getText().toString().trim();
            }

        }
        return ziHao;
    }

    /**
     * Hefei prefix input, or an empty string in every other city.
     */
    private String getFangDiQuan() {
        String fangDiQuan = "";
        if (this.isHeFei()) {
            fangDiQuan = etFangDiQuan.getText().toString().trim();
        }
        return fangDiQuan;
    }

    /**
     * Year for the city and type: Shanghai NUMBER typed, Shanghai CERTIFICATE picked, other
     * Shanghai types empty, Nanjing CERTIFICATE from its picker, and every other case tvYear even
     * when its row is hidden.
     */
    private String getZihaoYear(){
        String zihao = "";
        if (this.isShanghai()) {
            if (DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id))
                zihao = etShangHaiYear.getText().toString().trim();
            else if (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id))
                zihao = tvShangHaiSelectYear.getText().toString().trim();
        }else if(isNanJing() && DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)){
            zihao = tvNanJingSelectYear.getText().toString().trim();
        } else {
            zihao = tvYear.getText().toString().trim();
        }
        return zihao;
    }

    /**
     * Number for the type: Nanjing uses etNanJingHouseNumber for CERTIFICATE and
     * etNingHousePropertyNumber otherwise; other cities use edtNumber for CERTIFICATE and
     * edtHouseNumber otherwise.
     */
    private String getNumber(){
        String number ="";
        if(isNanJing()){
            if(DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)){
                number = etNanJingHouseNumber.getText().toString().trim();
            }else{
                number = etNingHousePropertyNumber.getText().toString().trim();
            }
        }else{
            number = (DeedTypeEnum.CERTIFICATE.name().equals(deedTypeEnum.id)) ? edtNumber.getText().toString().trim() : edtHouseNumber.getText().toString().trim();
        }
        return number;
    }

    /**
     * Posts the form as JSON built from the inputs as they are, so verify should pass first.
     */
    public void submitEditData() {
        QFBaseOkhttpRequest<Boolean> req = new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.ENTRUST_ADD_PROPERTY) {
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
                Map<String, Serializable> param = new HashMap<>();
                // id is added only when initNetData set it, so a form without a loaded record goes
                // without it.
                if (!TextUtils.isEmpty(id))
                    param.put("id", id);
                param.put("category", "PAPER");
                param.put("houseId", houseId);
                param.put("roomId", roomId);
                param.put("deedType", deedTypeEnum.id);
                // regionSimple is sent from getZiHao for Shanghai and Nanjing and from
                // getFangDiQuan for Hefei NUMBER; every other case leaves the key out.
                if (isShanghai() || isNanJing()) {
                    param.put("regionSimple", getZiHao());
                } else if (isHeFei() && DeedTypeEnum.NUMBER.name().equals(deedTypeEnum.id))
                {
                    param.put("regionSimple", getFangDiQuan());
                }
                String year = getZihaoYear();
                param.put("year", year);
                if(isNanJing() && showQiuQuanHao()){
                    param.put("landPlotNumber", etQiuQuanHao.getText().toString().trim());
                }
                param.put("number", getNumber());
                // buildArea is sent as typed; a trailing dot is removed only by the focus
                // listener, savePropertyFrom or verifyHasEdit.
                param.put("buildArea", edtBuildArea.getText().toString().trim());
                param.put("recordDate", tvRecordDate.getText().toString());
                param.put("type", houseState);
                if (!ArrayUtils.isEmpty(snplProperty.getData())) {
                    ArrayList<EntrustModuleFromInfo.EntrustImageFrom> imgs = new ArrayList<>();
                    for (ImageProvider imageProvider : snplProperty.getData()) {
                        EntrustUploadBean image = (EntrustUploadBean) imageProvider;
                        EntrustModuleFromInfo.EntrustImageFrom imageFrom = new EntrustModuleFromInfo.EntrustImageFrom(image.id, image.url, image.fixedUrl);
                        imgs.add(imageFrom);
                    }
                    param.put("images", imgs);
                }
                return new Gson().toJson(param);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // On success shows a toast, posts AddEntrustSuccess on the default EventBus and
                // finishes the host; this override does nothing on a failed result.
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht("提交成功", activity);
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    activity.finish();
                }
            }
        };
        req.execute();
    }

    /**
     * True at the first UPLOADING image; verify uses it to wait for uploads.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            EntrustUploadBean uploadBean = (EntrustUploadBean) ip;
            if (uploadBean.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * True at the first FAIL image.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            EntrustUploadBean uploadBean = (EntrustUploadBean) ip;
            if (uploadBean.getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * True at the first image whose url is empty, such as a picked image still waiting for its
     * upload reply; a null list gives false.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics == null || allPics.size() < 0) {
            return false;
        } else {
            for (ImageProvider ip : allPics) {
                EntrustUploadBean uploadBean = (EntrustUploadBean) ip;
                if (TextUtils.isEmpty(uploadBean.url)) {
                    return true;
                }
            }
        }
        return false;
    }
}
