/*
 * Drives the sale or rent entrustment form hosted in QFHouseEntrustInfoActivity, which holds the
 * entrustment number, price, begin and end dates and up to ten photos. newInstance packs the
 * server record, the module configs and the flags into arguments. onCreateView then binds the
 * views and fills them either from the server record or from a JSON draft in SharedPreferences,
 * keyed by user, house and state, and then wires the listeners. Picked gallery images are added to
 * the grid and uploaded on an IO thread, and each grid item is updated by its position. The public
 * verify, verifyHasEdit, saveSaleRentFrom and cacheToLocal methods all work against saleRentFrom,
 * which is the shared baseline that they read and overwrite.
 */
package com.calriria.agent.house.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calriria.agent.house.ui.activity.QFHouseEntrustInfoActivity;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 委托属性
 */
public class QFHouseEntrustSaleFragment extends Fragment implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Public request code passed with the camera intent in doTakePhoto.
     */
    public static final int RQ_CAMERA = 151;
    /**
     * Request code for the PictureSelector gallery that showChoosePicture starts.
     */
    public static final int RQ_PHOTO_PICKED = 152;

    /**
     * Upper bound on photos in the grid. It sets the grid's maximum item count and the gallery's
     * remaining selection, which is ten minus the current count. It also decides whether the plus
     * cell is enabled.
     */
    private static int MAX_PIC_COUNT = 10;
    /**
     * Host activity set in onAttach. It serves as the context for toasts, preferences, pickers,
     * the popup and compression.
     */
    private QFHouseEntrustInfoActivity activity;

    View convertView;

    ValtaVanEntrustPhotoLayout snplImage;
    EditText edtNumber;
    EditText edtPrice;
    TextView tvBeginDate;
    TextView tvEndDate;

    /**
     * Logged-in user, read once when the fragment is constructed. Its hasEditEntrust decides the
     * edit rights in initData and the fromNet flag of server images.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    boolean auditState;//服务端：true 待审核 、false 非待审核
    boolean invalid;//服务端：true 委托中某些必填项未填写导致委托失效
    boolean allEmpty;//服务端：true 委托中所有都没值
    String checkId;//审核的Id
    public boolean editState;//客户端：true 可编辑、false 不可编辑
    boolean editIsMy = false;//编辑委托时
    boolean addEntrust = false;//补充委托时

    /**
     * Target file for the camera shot. preparePhotoFile sets it only when external storage is
     * mounted; otherwise it keeps its previous value, which is null at first.
     */
    public File photoFile;
    /**
     * Sent as the camera intent's return-data extra, and it stays false here.
     */
    boolean return_data = false;
    /**
     * Photo-source popup, built on first use in showChoosePicture and reused after that.
     */
    CommonSampleBottomPopup bizPopup;

    String houseId;
    String roomId;

    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrustDto;//网络委托数据
    EntrustModuleInfo.EntrustModuleSaleRentDto entrust;//网络委托数据
    EntrustModuleConfigs moduleConfigs;//网络配置判断数据
    EntrustModuleFromInfo.EntrustModuleSaleRentFrom saleRentFrom;//缓存数据
    String houseState = HouseState.SALE.name();//房源状态
    String id;//委托id
    boolean showPrice;//属否显示委托价格
    boolean imgMustUpload;//是否需要上传图片

    /**
     * Packs the arguments that initData reads back. houseStatue is upper-cased so it matches the
     * HouseState names, so rent becomes RENT, and a null value throws here. The editIsMy flag and
     * the BOOLEAN_KEY audit flag are not stored, so initData falls back to their field defaults of
     * false.
     */
    public static QFHouseEntrustSaleFragment newInstance(EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrustDto,
                                                         EntrustModuleConfigs moduleConfigs, String houseStatue,
                                                         String houseId, String roomId, boolean invalid, boolean allEmpty, boolean addEntrust) {
        QFHouseEntrustSaleFragment fragment = new QFHouseEntrustSaleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, entrustDto);
        bundle.putSerializable(ExtraConstant.OBJECT_KEY1, moduleConfigs);
        bundle.putString(ExtraConstant.STRING_KEY, houseStatue.toUpperCase());
        bundle.putString(ExtraConstant.STRING_KEY1, houseId);
        bundle.putString(ExtraConstant.STRING_KEY2, roomId);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY1, invalid);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        bundle.putBoolean("addEntrust", addEntrust);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a QFHouseEntrustInfoActivity; any other context throws
        // ClassCastException here.
        this.activity = (QFHouseEntrustInfoActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the form and runs the three init steps in this order. Views must be bound
        // before initData fills them. Listeners are added last, so the values set by initData do
        // not pass through the price watcher and its truncation.
        convertView = inflater.inflate(R.layout.house_activity_entrust_property, null);
        initView();
        initData();
        initListener();
        return convertView;
    }

    private void initView() {
        // Binds the form widgets from the inflated layout; every later method assumes these fields
        // are non-null.
        edtNumber = convertView.findViewById(R.id.edtNumber);
        edtPrice = convertView.findViewById(R.id.edtPrice);
        tvBeginDate = convertView.findViewById(R.id.tvBeginDate);
        tvEndDate = convertView.findViewById(R.id.tvEndDate);
        snplImage = convertView.findViewById(R.id.snplImage);
        snplImage.setMaxItemCount(MAX_PIC_COUNT);
    }

    private void initData() {
        // Reads back what newInstance stored. A missing boolean keeps the current field value,
        // which starts as false.
        entrustDto = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto>) getArguments()
                .getSerializable(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getArguments()
                .getSerializable(ExtraConstant.OBJECT_KEY1);
        auditState = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY, auditState);
        invalid = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = getArguments().getBoolean("editIsMy", editIsMy);
        addEntrust = getArguments().getBoolean("addEntrust", addEntrust);
        houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        houseId = getArguments().getString(ExtraConstant.STRING_KEY1);
        roomId = getArguments().getString(ExtraConstant.STRING_KEY2);

        // moduleConfigs must be present, because it is dereferenced here without a check.
        showPrice = moduleConfigs.showPrice;
        // The photo requirement depends on the state: RENT uses rentEntrustPic, and any other
        // state uses saleEntrustPic.
        imgMustUpload = HouseState.RENT.name().equals(houseState) ? moduleConfigs.rentEntrustPic : moduleConfigs.saleEntrustPic;
        TextView priceUnit = convertView.findViewById(R.id.tvText);
        // The price unit label is 元 for rent and 万 for any other state, which is why the sale
        // limits in the watcher and in verify are counted in ten thousands.
        priceUnit.setText(HouseState.RENT.name().equals(houseState) ? "元" : "万");
        if (entrustDto != null) {
            //service传过来的配置数据
            editState = loginUser.hasEditEntrust() ? true : allEmpty ? true : editIsMy ? true : addEntrust;
            entrust = entrustDto.info;    //网络委托数据
            //如果客户端有全部编辑权限，则委托字段可编辑
            snplImage.setPlusEnable(editState);
            // A null info means there is no server record yet, so the local draft path is taken
            // instead.
            if (entrust != null) {
                //有具体数据
                setInputsEnabled(loginUser.hasEditEntrust() ? true : allEmpty);
                snplImage.setDelectVisible(true);
                snplImage.setPlusEnable(true);
                initNetData(entrust);
            } else {
                //无网前数据,首次进入
                initlocalData();
            }
            // The final plus-cell state depends only on the count and overrides the calls above.
            // With ten images loaded it is off, and with nine it is on.
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size() ? true : false);
        }
        // When the record is flagged invalid, empty date labels are shown in red, using the
        // saleRentFrom just built from the server record or the draft. It stays null when neither
        // existed, and then no label is recolored.
        if (invalid && saleRentFrom != null) {
            if (TextUtils.isEmpty(saleRentFrom.beginDate)) {
                ((TextView) convertView.findViewById(R.id.tvBeginDateText)).setTextColor(getResources().getColor(R.color.res_red));
            } else {
                ((TextView) convertView.findViewById(R.id.tvBeginDateText)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
            if (TextUtils.isEmpty(saleRentFrom.endDate)) {
                ((TextView) convertView.findViewById(R.id.tvEndDateText)).setTextColor(getResources().getColor(R.color.res_red));
            } else {
                ((TextView) convertView.findViewById(R.id.tvEndDateText)).setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }

    }

    /**
     * Toggles the number, the dates and photo editing together; the price field is not touched
     * here.
     */
    private void setInputsEnabled(boolean enable) {
        edtNumber.setEnabled(enable);
        tvBeginDate.setEnabled(enable);
        tvEndDate.setEnabled(enable);
        snplImage.setDelectVisible(enable);
        snplImage.setPlusEnable(enable);
    }

    /**
     * 本地缓存
     */
    private void initlocalData() {
        // Draft JSON written by cacheToLocal under the same key; an empty string means there is no
        // draft.
        String json = SharedPreferencesUtils.get(activity, getCacheKey(), "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            saleRentFrom = gson.fromJson(json, new TypeToken<EntrustModuleFromInfo.EntrustModuleSaleRentFrom>() {
            }.getType());
        }
        // A draft becomes both the form contents and the saleRentFrom baseline that verifyHasEdit
        // compares against.
        if (saleRentFrom != null) {
            //有缓存数据时回填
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
        // The grid reports add, delete and preview taps to this fragment through the Delegate
        // methods below.
        snplImage.setDelegate(this);
        tvBeginDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        // Limits price input as it is typed. Each setText inside fires afterTextChanged again, so
        // trimming the last character repeats until the value passes. For rent, 1000000000 becomes
        // 100000000, which is not above the cap, and trimming stops. Sale is capped at 100000 万.
        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceStr = s.toString().trim();
                // Empty text and a lone dot are skipped, because Double.valueOf throws
                // NumberFormatException on both.
                if (!TextUtils.isEmpty(priceStr) && !".".equals(priceStr)) {
                    if (houseState.equals(HouseState.RENT.name())) {//租
                        if (Double.valueOf(priceStr) > 100000000) {//1亿约束不是限定错误金额，所以不提示
                            edtPrice.setText(priceStr.substring(0, priceStr.length() - 1));
                            edtPrice.setSelection(priceStr.length() - 1);
                        }

                    } else {
                        if (Double.valueOf(priceStr) > 100000) {//限定10亿
                            edtPrice.setText(priceStr.substring(0, priceStr.length() - 1));
                            edtPrice.setSelection(priceStr.length() - 1);
                        }

                    }
                    // Keeps at most two decimals. For 12.345 the dot is at index 2 and the length
                    // is 6; since 2 < 3 the text is cut to 12.34 and the cursor is placed at 5.
                    if (priceStr.contains(".")) {
                        if (priceStr.indexOf(".") < priceStr.length() - 3) {
                            edtPrice.setText(priceStr.substring(0, priceStr.indexOf(".") + 3));
                            edtPrice.setSelection(priceStr.indexOf(".") + 3);
                        }
                    }
                }
            }
        });
        // When the field loses focus a trailing dot is dropped, so 12. becomes 12.
        edtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (edtPrice.getText().toString().endsWith(".")) {
                        edtPrice.setText(edtPrice.getText().toString().substring(0, edtPrice.getText().toString().length() - 1));
                    }
                }
            }
        });
    }

    /**
     * Copies the server record into the form and builds the saleRentFrom baseline from it. houseId
     * is replaced by the record's own value, which getCacheKey then uses.
     */
    private void initNetData(EntrustModuleInfo.EntrustModuleSaleRentDto entrust) {
        if (entrust != null) {
            saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom(entrust);
            id = entrust.id;
            houseId = entrust.houseId;
            edtNumber.setText(entrust.number);
            edtPrice.setText(!TextUtils.isEmpty(entrust.price) ? entrust.price : "");
            tvBeginDate.setText(!TextUtils.isEmpty(entrust.beginDateStr) ? entrust.beginDateStr : "");
            tvEndDate.setText(!TextUtils.isEmpty(entrust.endDateStr) ? entrust.endDateStr : "");
            //价格为空时，置可编辑状态
            if (TextUtils.isEmpty(entrust.price)) {
                edtPrice.setEnabled(true);
            }

            // Server images are appended after any items already in the grid. what records each
            // item's grid position, in the same way as for gallery images.
            if (!ArrayUtils.isEmpty(entrust.images)) {
                int index = snplImage.getData().size();
                for (int i = 0; i < entrust.images.size(); i++) {
                    EntrustUploadBean model = entrust.images.get(i);
                    model.what = index + i;
                    model.status = UpLoadStatus.NORMAL;
                    model.mediaType = MediaType.IMAGE;
                    // Same size suffix that gallery images get and that saveSaleRentFrom sends.
                    model.imgSize = "-ew800x600";
                    // fromNet is false only when the user has edit permission and the record was
                    // all empty.
                    model.fromNet = !loginUser.hasEditEntrust() || !allEmpty;
                }

                snplImage.addMoreData(entrust.images);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two date fields are registered for clicks. Each one opens the picker seeded
        // with its current text.
        int id = v.getId();
        if (id == R.id.tvBeginDate) {
            showDateWheelPickerAndGetData(tvBeginDate, tvBeginDate.getText().toString());
        } else if (id == R.id.tvEndDate) {
            showDateWheelPickerAndGetData(tvEndDate, tvEndDate.getText().toString());
        }
    }

    /**
     * 数据验证
     *
     * @return
     */
    public boolean verify() {
        // Checks run in a fixed order and stop at the first failure, which is shown as a toast.
        // The order is price (only when showPrice), number, begin date, end date, the required
        // photo, and then the upload state of every image.
        if (showPrice) {
            if (TextUtils.isEmpty(edtPrice.getText().toString())) {
                ToastHelper.ToastLg("请输入委托价格", activity);
                return false;
            } else {
                // The sale range is in 万. A value of 100000 passes the input watcher, which only
                // trims above 100000, yet it fails here because it exceeds 99999.99. A value of
                // 4.5 fails as well.
                if (HouseState.SALE.name().equals(houseState) && (5 > Double.valueOf(edtPrice.getText().toString())
                        || 99999.99 < Double.valueOf(edtPrice.getText().toString()))) {
                    ToastHelper.ToastLg("售委托价格范围:5~99999.99", activity);
                    return false;
                }
                // The rent range is in 元, from 100 to 99999999.99, just below the watcher's cap of
                // 100000000.
                if (HouseState.RENT.name().equals(houseState) && (100 > Double.valueOf(edtPrice.getText().toString())
                        || 99999999.99 < Double.valueOf(edtPrice.getText().toString()))) {//限定1亿
                    ToastHelper.ToastLg("租委托价格范围:100~99999999.99", activity);
                    return false;
                }
            }
        }

        if (TextUtils.isEmpty(edtNumber.getText().toString())) {
            ToastHelper.ToastLg("请输入委托书编号", activity);
            return false;
        } else if (TextUtils.isEmpty(tvBeginDate.getText().toString())) {
            ToastHelper.ToastLg("请选择开始日期", activity);
            return false;
        } else if (TextUtils.isEmpty(tvEndDate.getText().toString())) {
            ToastHelper.ToastLg("请选择结束日期", activity);
            return false;
        } else if (imgMustUpload && snplImage.getData().size() < 1) {
            ToastHelper.ToastSht("至少上传1张图片", activity);
            return false;
        } else if (checkPicUploading(snplImage.getData())) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", activity);
            return false;
        } else if (checkPicFail(snplImage.getData())) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", activity);
            return false;
        } else if (hasEmptyUrl(snplImage.getData())) {
            ToastHelper.ToastLg("图片正在处理中", activity);
            return false;
        }
        return true;
    }

    /**
     * 本地缓存key
     *
     * @return
     */
    public String getCacheKey() {
        // An empty houseId or houseState is reloaded from the arguments so that the key can still
        // be built.
        if (TextUtils.isEmpty(houseId)) {
            houseId = getArguments().getString(ExtraConstant.STRING_KEY1);
        }
        if (TextUtils.isEmpty(houseState)) {
            houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        }
        // The key format is userId_houseId_state, for example u1_h9_SALE. initlocalData reads the
        // draft that cacheToLocal wrote under this key.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId())
                .append("_").append(houseId).append("_").append(houseState).toString();
    }

    /**
     * 保存数据
     */
    public EntrustModuleFromInfo.EntrustModuleSaleRentFrom saveSaleRentFrom() {
        // Builds a fresh snapshot of the form and stores it as the new saleRentFrom, so a later
        // verifyHasEdit compares against what was just saved.
        saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom();
        saleRentFrom.number = edtNumber.getText().toString();
        saleRentFrom.beginDate = tvBeginDate.getText().toString();
        saleRentFrom.endDate = tvEndDate.getText().toString();
        saleRentFrom.houseId = houseId;
        // The level is always GENERAL in the snapshot.
        saleRentFrom.level = "GENERAL";
        // A non-empty price is saved without a trailing dot, and the field itself is corrected
        // too. An empty price leaves the snapshot's price unset.
        if (!TextUtils.isEmpty(edtPrice.getText().toString().trim())) {
            if (edtPrice.getText().toString().endsWith(".")) {
                edtPrice.setText(edtPrice.getText().toString().substring(0, edtPrice.getText().toString().length() - 1));
            }
            saleRentFrom.price = edtPrice.getText().toString().trim();
        }
        saleRentFrom.roomId = roomId;
        saleRentFrom.type = houseState;
        // The snapshot id is always empty, even when initNetData stored the server id in the id
        // field.
        saleRentFrom.id = "";
        // Every grid item is cast to EntrustUploadBean and saved with its server id, url and
        // fixedUrl. A picked image whose upload has not finished is saved with its url as it
        // stands.
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images = new ArrayList<>();
            for (ImageProvider provider : snplImage.getData()) {
                EntrustUploadBean uploadBean = (EntrustUploadBean) provider;
                EntrustModuleFromInfo.EntrustImageFrom image = new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id, uploadBean.url, uploadBean.fixedUrl);
                image.imgSize = "-ew800x600";
                images.add(image);
            }
            saleRentFrom.images = images;
        }
        return saleRentFrom;
    }

    public void cacheToLocal() {
        // Takes a snapshot through saveSaleRentFrom and stores it as JSON, so this call also
        // replaces the saleRentFrom baseline.
        SharedPreferencesUtils.put(activity, getCacheKey(), new Gson().toJson(saveSaleRentFrom()));
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // The plus cell only starts the permission request; the photo-source popup follows once
        // permissions are granted.
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        int id = view.getId();

        // Only the delete flag reacts here. Removal is refused while any image is uploading,
        // because the upload callbacks find their item by its grid position, and a removal would
        // shift those positions.
        if (id == R.id.iv_item_nine_photo_flag) {
            //检查是否在上传中
            boolean isVaild = true;
            for (ImageProvider ip : sortableNinePhotoLayout.getData()) {
                UploadBean vo = (UploadBean) ip;
                if (vo.getStatus() == UpLoadStatus.UPLOADING) {
                    isVaild = false;
                    break;
                }
            }
            if (!isVaild) {
                ToastHelper.ToastLg("图片正在上传中, 请稍候...", activity);
                return;
            }
            sortableNinePhotoLayout.removeItem(position);
            // A removal may bring the count below the cap, so the plus cell is recomputed.
            snplImage.setPlusEnable(MAX_PIC_COUNT > snplImage.getData().size() ? true : false);

        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        //预览图片
        Intent intent = new Intent(activity, PhotoViewEditActivity.class);
        // The preview gets the whole grid list and the tapped position, with BOOLEAN_KEY passed as
        // false.
        intent.putExtra(ExtraConstant.LIST_KEY, snplImage.getData());
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }

    // =============================== 以下是调用系统拍照 ===========================================
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The RxPermissions request emits true only when both camera and storage are granted. The
        // subscription is disposed on ON_DESTROY, so a late result does not reach a destroyed
        // fragment.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // PICTURE leads to the camera and PHOTO to the gallery, as handled by
                            // the popup listener in showChoosePicture.
                            showChoosePicture(new ArrayList<BottomPopupBizEnum>(Arrays.asList(BottomPopupBizEnum.PICTURE,
                                    BottomPopupBizEnum.PHOTO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });

    }

    private void showChoosePicture(List<? extends IDisplay> list) {
        // The popup and its listener are built once; later calls only replace the data list and
        // show the popup again.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(activity).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true).setDimValue(0.4f).setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {

                                    doTakePhoto();

                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // The remaining slots limit the selection: with 7 images
                                    // already in the grid, at most 3 can be picked. The verifier
                                    // is given 800 by 600 and a 20 × 1048576 byte limit, and its
                                    // messages ask for landscape images of at least 800*600 and
                                    // under 20M.
                                    PictureSelector.create(activity)
                                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .theme(R.style.common_picture_white_style)//主题样式设置
                                            .maxSelectNum(MAX_PIC_COUNT - snplImage.getData().size())// 最大图片选择数
                                            .minSelectNum(1)// 最小选择数量
                                            .imageSpanCount(3)// 每行显示个数
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选   PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                            .previewImage(true)// 是否可预览图片      true or false
                                            .previewVideo(true)// 是否可预览视频      true or false
                                            .enablePreviewAudio(true) // 是否可播放音频    true or false
                                            .isCamera(false)// 是否显示拍照按钮 true or false
                                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                            .compress(true)// 是否压缩 true or false
                                            .synOrAsy(true)   // 同步压缩or 异步压缩
                                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                            .isGif(false)// 是否显示gif图片 true or false
                                            .freeStyleCropEnabled(true)// 裁剪 可拖拽选框 true or false
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600, "请上传不低于800*600的横向房源图片", 20 * 1048576L, "请上传小于20M房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);

                                }
                            }
                        }
                    }).apply();
        }

        // The popup is anchored at the bottom of the ll_content view.
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(convertView.findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    protected void doTakePhoto() {
        try {
            // photoFile is prepared first so that the camera can write to its URI. Without mounted
            // storage it keeps its previous value.
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileUtil.getCameraOutUri(activity, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            intent.putExtra("return-data", return_data);

            // The result returns under RQ_CAMERA. A missing camera app only causes a log entry.
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void preparePhotoFile() {

        if (FileUtil.isSDCardMounted()) {
            // The file name is the current time in whole seconds plus .jpg, under PICTURE_DIR.
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    public void processImageFromGallery(ArrayList<LocalMedia> photos) {
        //处理从相册选择的数据
        if (snplImage == null) {
            return;
        }
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // Each picked path becomes a grid item whose what is its position after the existing
        // items: with 3 items already in the grid, the new ones get 3, 4 and 5. All items are
        // added before any upload starts, so the callbacks find them at those positions.
        List<File> photoList = new ArrayList<>();
        for (LocalMedia media : photos) {
            File f = new File(media.getPath());
            photoList.add(f);
        }
        ArrayList<EntrustUploadBean> dataList = new ArrayList<>(photoList.size());
        int index = snplImage.getData().size();
        for (int i = 0; i < photoList.size(); i++) {
            // A new item starts with only its local path; its id and url are filled from the
            // upload reply.
            EntrustUploadBean model = new EntrustUploadBean(photoList.get(i).getAbsolutePath());
            model.what = index + i;
            model.mediaType = MediaType.IMAGE;
            model.imgSize = "-ew800x600";
            dataList.add(model);
        }
        snplImage.addMoreData(dataList);

        // 上传, 请求
        for (int i = 0; i < dataList.size(); i++) {
            uploadImage(dataList.get(i), snplImage);
        }
    }

    /**
     * 单张上传图片
     *
     * @param media
     * @param snpl_select
     */
    private void uploadImage(EntrustUploadBean media, BGASortableNinePhotoLayout snpl_select) {
        File file;
        // A path containing Chinese characters is first copied to a time-based file name under
        // PICTURE_DIR. The upload then uses that copy, which is deleted afterwards.
        if (RegexUtil.ContainsZH(media.path)) {  //文件名包含中文
            file = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.nanoTime()) + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        } else {
            file = new File(media.path);
        }

        // Files of Constant.UPLOAD_MAX_IMAGE bytes or more are compressed first. Smaller files
        // pass through unchanged via Flowable.just.
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> fileFlowable;

        if (needCompress) {
            fileFlowable = new Compressor(activity).compressToFileAsFlowable(file);
        } else {
            fileFlowable = Flowable.just(file);
        }
        final String url = UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG;
        // Copied to a final local so that the map function can decide whether to delete the file
        // it uploaded.
        final boolean compressed = needCompress;
        // The map step runs on an IO thread. It performs a blocking upload through
        // executeForParsed and then deletes the temporary file. The response is handled on the
        // main thread.
        fileFlowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> response =
                        AndroidNetworking.upload(url)
                                .addMultipartFile("file", file)
                                .build()
                                .setUploadProgressListener(new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesUploaded, long totalBytes) {
                                        //the progress
                                        int progress = (int) (100 * bytesUploaded / totalBytes);
                                        // progress is an integer percent, so 512 of 2048 bytes
                                        // gives 25. When all bytes are sent, the item is marked
                                        // SUCESS before the server has replied, and the reply
                                        // handler may still set FAIL.
                                        if (bytesUploaded == totalBytes) {
                                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                            snpl_select.notifyItemChanged(media.what);

                                        } else {
                                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).progess = progress;
                                            snpl_select.notifyItemChanged(media.what);
                                        }
                                    }

                                })
                                .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                                });
                //删除压缩或复制生成的临时文件
                if (compressed || RegexUtil.ContainsZH(media.path)) {
                    // Deletes the file just uploaded when it was a compressed or copied temporary.
                    FileUtils.delete(file);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse response) throws Exception {
                        // Success needs a parsed, succeeded result with a non-empty url. Only then
                        // are the item's id and url filled, and those are what hasEmptyUrl and
                        // saveSaleRentFrom read later. Any other reply marks the item FAIL, so
                        // verify blocks submission.
                        if (response != null && response.isSuccess() && response.getResult() != null
                                && ((ReturnResult) response.getResult()).isSucceed()
                                && ((ReturnResult) response.getResult()).result != null
                                && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) (((ReturnResult) response.getResult()).result)).url)) {
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).id = ((CommonModelWrapper.UploadFileResult) (((ReturnResult) response.getResult()).result)).id;
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) (((ReturnResult) response.getResult()).result)).url;
                        } else {
                            ((ReturnResult) response.getResult()).showError();
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            snpl_select.notifyItemChanged(media.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception message is shown as a short toast before the item is
                        // marked FAIL.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.ToastSht(throwable.getMessage(), activity);
                        }
                        // The index lookup is guarded, so a grid that no longer holds position
                        // what does not throw from the error handler.
                        try {
                            ((EntrustUploadBean) snpl_select.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            snpl_select.notifyItemChanged(media.what);
                        } catch (Exception e) {
                            //nothing
                        }
                    }
                });

    }

    private void showDateWheelPickerAndGetData(final TextView textView, String time) {
        // The picker opens at the field's date, or at today's date as yyyy-MM-dd. A pick lands in
        // the field only when the checks below pass; otherwise a toast is shown and the field
        // keeps its value.
        WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(time) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd") : time).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String date) {
                // A begin date is compared with the end date only when an end date is set, and a
                // negative differentDays result rejects the pick.
                if (textView.getId() == tvBeginDate.getId()) {
                    if (!TextUtils.isEmpty(tvEndDate.getText().toString().trim())) {
                        Date beginDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                        Date endDate = DateTimeUtils.covertStr2Date(tvEndDate.getText().toString().trim(), "yyyy-MM-dd");
                        if (DateTimeUtils.differentDays(beginDate, endDate) < 0) {
                            ToastHelper.ToastSht("开始时间要小于结束时间", activity);
                            return;
                        } else {
                            textView.setText(date);
                        }
                    } else {
                        textView.setText(date);
                    }
                } else if (textView.getId() == tvEndDate.getId()) {
                    Date beginDate = DateTimeUtils.covertStr2Date(tvBeginDate.getText().toString().trim(), "yyyy-MM-dd");
                    Date endDate = DateTimeUtils.covertStr2Date(date, "yyyy-MM-dd");
                    // An end date must come after today according to differentDays. When a begin
                    // date is set, the end date must also not give a negative gap from it.
                    if (DateTimeUtils.differentDays(DateTimeUtils.getCurrentDay(), endDate) <= 0) {
                        ToastHelper.ToastSht("结束时间必须大于今天", activity);
                        return;
                    }

                    if (!TextUtils.isEmpty(tvBeginDate.getText().toString().trim())) {
                        if (DateTimeUtils.differentDays(beginDate, endDate) < 0) {
                            ToastHelper.ToastSht("结束时间要大于开始时间", activity);
                            return;
                        } else {
                            textView.setText(date);
                        }
                    } else {
                        textView.setText(date);
                    }
                }
            }
        }).show(getChildFragmentManager(), "tag");
    }

    /**
     * 检测是否还有图片上传
     *
     * @param allPics
     * @return
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        // Returns true at the first item in the UPLOADING state. Every item must be an
        // EntrustUploadBean, or the cast throws.
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            EntrustUploadBean vo = (EntrustUploadBean) ip;
            if (vo.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * 检测是否还有图片上传失败
     *
     * @param allPics
     * @return
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        // Same scan as checkPicUploading, but for the FAIL state.
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            EntrustUploadBean vo = (EntrustUploadBean) ip;
            if (vo.getStatus() == UpLoadStatus.FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * 判断图片flag数据，如果所有图片都上传成功返回false
     *
     * @param allPics
     * @return
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics) {
        if (allPics == null || allPics.size() < 0) {
            return false;
        }
        // Returns true as soon as one item has an empty url, for example a picked image whose
        // upload has not yet succeeded. An empty list returns false.
        for (ImageProvider m : allPics) {
            EntrustUploadBean bean = (EntrustUploadBean) m;
            if (TextUtils.isEmpty(bean.url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断原有数据和现在数据是否一致,一致 false 不一致 true
     *
     * @return
     */
    public boolean verifyHasEdit() {
        // Without a baseline an empty snapshot is used, so any filled date, price or photo counts
        // as a change.
        if (saleRentFrom == null) {
            saleRentFrom = new EntrustModuleFromInfo.EntrustModuleSaleRentFrom();
        }

        // isChanged returns true when the values differ. Two empty values count as equal.
        if (isChanged(tvBeginDate.getText().toString().trim(), saleRentFrom.beginDate))
            return true;
        if (isChanged(tvEndDate.getText().toString().trim(), saleRentFrom.endDate))
            return true;
        // Price is compared only when either side is non-empty. An empty form price against a
        // saved price is a change. Otherwise a trailing dot is removed from the field before the
        // text comparison.
        if (!TextUtils.isEmpty(edtPrice.getText().toString().trim()) || !TextUtils.isEmpty(saleRentFrom.price)) {
            if (TextUtils.isEmpty(edtPrice.getText().toString().trim())) {
                return true;
            } else {
                if (edtPrice.getText().toString().endsWith(".")) {
                    edtPrice.setText(edtPrice.getText().toString().substring(0, edtPrice.getText().toString().length() - 1));
                }
                if (!TextUtils.equals(edtPrice.getText().toString().trim(), saleRentFrom.price))
                    return true;
            }
        }
        // For images, a count mismatch or photos on only one side counts as a change. With equal
        // counts, the url at each position is compared with !=, which compares String references.
        if (!ArrayUtils.isEmpty(snplImage.getData())) {
            if (!ArrayUtils.isEmpty(saleRentFrom.images)) {
                if (saleRentFrom.images.size() != snplImage.getData().size()) {
                    return true;
                } else {
                    for (int i = 0; i < snplImage.getData().size(); i++) {
                        EntrustUploadBean uploadBean = (EntrustUploadBean) snplImage.getData().get(i);
                        if (uploadBean.url != saleRentFrom.images.get(i).url) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        } else {
            if (!ArrayUtils.isEmpty(saleRentFrom.images)) {
                return true;
            }
        }
        return false;
    }

    private boolean isChanged(String text, String data) {
        // Both sides empty means no change. Otherwise text must be non-null to be compared.
        if ((TextUtils.isEmpty(text) && TextUtils.isEmpty(data))) {

        } else if (!text.equals(data)) {
            return true;
        }
        return false;
    }

    /**
     * 清除界面数据
     */
    private void clearViewData() {
        // Empties the inputs and the photo grid; saleRentFrom and the stored draft are left as
        // they are.
        edtNumber.setText("");
        edtPrice.setText("");
        tvBeginDate.setText("");
        tvEndDate.setText("");
        snplImage.setData(new ArrayList<>());
    }

}
