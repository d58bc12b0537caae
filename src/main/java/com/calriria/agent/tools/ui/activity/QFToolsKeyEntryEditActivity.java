/*
 * Screen for entering a new house key record or editing an existing one, as a key-number key or a
 * password key, with an optional uploaded receipt photo and a remark. onCreate binds the views,
 * then reads the intent: in entry mode it pre-fills the logged-in user, and in edit mode it
 * fetches the record and copies it into fields and views through setEditData. Picking a key person
 * or key number opens other screens whose results come back through onActivityResult. A photo from
 * the camera or gallery is compressed when large, uploaded on an io thread, and tracked in
 * uploadBean, whose status drives refreshImage. Save runs check, then addHouseKey or editHouseKey
 * depending on whether a detail bean was loaded; both post EntryKeySuccess and finish on success.
 */
package com.calriria.agent.tools.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.ninephoto.BGAImageView;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseKeyDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.HouseKeyBaseDto;
import com.calriria.agent.tools.bean.HouseKeyDto;
import com.calriria.agent.tools.qenum.KeyTypeEnum;
import com.calriria.agent.tools.ui.view.ToolsKeyEntryView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path instead of
 * by class.
 */
@Route(path = "/tools/QFToolsKeyEntryEdit")
public class QFToolsKeyEntryEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tell apart the four results in onActivityResult; the two photo codes are also
     * passed to reqPermissions to pick camera or gallery once permission is granted.
     */
    private static final int REQUEST_KEY_PERSON_CODE = 101;
    private static final int REQUEST_KEY_NUMBER_CODE = 102;
    private static final int REQUEST_TAKE_PHOTO_CODE = 104;
    private static final int REQUEST_SELECT_PIC_CODE = 105;

    private LinearLayout rootView;
    private ToolsKeyEntryView tkevHouse;
    private ToolsKeyEntryView tkevKeyPerson;
    private ToolsKeyEntryView tkevKeyType;
    private LinearLayout llCommonKey;
    private ToolsKeyEntryView tkevKeyNumber;
    private LinearLayout llNumberKey;
    private LinearLayout llKeyReceipt;
    private EditText etPassword;
    private EditText etRemark;
    private ImageView ivAddPic;
    private RelativeLayout rlUploadPhoto;
    private ImageView ivPhoto;
    private FrameLayout flLoading;
    private TextView tvUpload;
    private TextView tvCount;
    private ImageView ivDelete;
    private TextView tvSave;
    private RelativeLayout rlPhoto;

    String houseId;
    String roomId;
    String houseState;
    String gardenName;
    /**
     * Id of the record to load in edit mode, sent as the id parameter of the detail request.
     */
    String keyHistoryId;
    String personId;
    String keyPersonName;
    String orgId;
    String orgName;
    String orgType;
    /**
     * Defaults to the key-number type; the wheel picker or setEditData may replace it, and check
     * and both save requests branch on it.
     */
    String keyType = KeyTypeEnum.KEYNUMBER.name();
    String keyTypeName = KeyTypeEnum.KEYNUMBER.getDisplayName();
    /**
     * Filled in initData with the two key types, in the order the wheel shows them.
     */
    ArrayList<CommonModelWrapper.CommonModel> keyTypeList = new ArrayList<>();
    /**
     * Store of the chosen key person, passed to both picker screens and to the base-list request.
     */
    String storeId;
    /**
     * Store of the chosen key number, kept apart from storeId and sent as storeId for a key-number
     * key; it changes only when a number is picked or a record is loaded.
     */
    String keyNumberStoreId;

    /**
     * Set by getLlistHouseKeyBaseDto when that request succeeds with a result.
     */
    HouseKeyBaseDto houseKeyBaseDto;
    /**
     * The chosen key number; null in entry mode until one is picked, and check refuses to save a
     * key-number key while it is null.
     */
    HouseKeyDto houseKeyDto;

    /**
     * Sent as the camera intent's return-data extra; false, so the picture is read from photoFile
     * instead of from the result intent.
     */
    protected static final boolean return_data = false;
    /**
     * Camera output file, named in preparePhotoFile and read back in onActivityResult.
     */
    private File photoFile;
    protected BottomView bottomPic;
    /**
     * State of the one receipt photo (local path, upload status, progress, server url); null means
     * no photo, and the save requests read it.
     */
    UploadBean uploadBean;
    /**
     * Receipt url as loaded in edit mode, compared with uploadBean on save to decide whether to
     * clear, resend or leave the receipt.
     */
    private String editReceiptImageUrl;

    /**
     * Non-null only after the detail request succeeds; onClick uses it to choose the edit request
     * over the add request.
     */
    private HouseKeyDetailBean houseKeyDetailBean;

    /**
     * Base of the remark counter, which shows this value minus the remark length.
     */
    int maxRemarkCount = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData writes to views found by initView, and the base-list request
        // reads the storeId that initData may set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_key_entry_v4);
        initView();
        initData();
        initListener();
        getLlistHouseKeyBaseDto();
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        tkevHouse = (ToolsKeyEntryView) findViewById(R.id.tkev_house);
        tkevKeyPerson = (ToolsKeyEntryView) findViewById(R.id.tkev_key_person);
        tkevKeyType = (ToolsKeyEntryView) findViewById(R.id.tkev_key_type);
        llCommonKey = (LinearLayout) findViewById(R.id.ll_common_key);
        tkevKeyNumber = (ToolsKeyEntryView) findViewById(R.id.tkev_key_number);
        llNumberKey = (LinearLayout) findViewById(R.id.ll_number_key);
        llKeyReceipt = (LinearLayout) findViewById(R.id.ll_key_receipt);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRemark = (EditText) findViewById(R.id.et_remark);
        ivAddPic = (ImageView) findViewById(R.id.iv_add_pic);
        rlUploadPhoto = (RelativeLayout) findViewById(R.id.rl_upload_photo);
        ivPhoto = (BGAImageView) findViewById(R.id.iv_photo);
        flLoading = (FrameLayout) findViewById(R.id.fl_loading);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        tvCount = (TextView) findViewById(R.id.tv_count);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvSave = (TextView) findViewById(R.id.tv_save);
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);



        // Only these three views use onClick; the entry rows use their own arrow listeners from
        // initListener.
        ivAddPic.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvSave.setOnClickListener(this);

    }


    /**
     * Reads house id, room id, state, garden name and record id from string extras; the boolean
     * extra selects entry mode, and any other value means edit mode.
     */
    private void initData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        gardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        keyHistoryId = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
        boolean isKeyEntry = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        // The title is set to a fixed text and the house row shows the garden name taken from the
        // intent.
        if (isKeyEntry) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("录入钥匙");
            // The type row shows its arrow only in entry mode; setEditData hides it again, since
            // an existing record keeps its type.
            tkevKeyType.setArrowVisible(true);
            tkevHouse.setContent(gardenName);
            // Without a logged-in user, the org, person and store fields stay null until a key
            // person is picked.
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            if (null != loginUser) {
                orgId = loginUser.orgId;
                orgName = loginUser.orgName;
                orgType = loginUser.orgType;
                if (loginUser.manager) {
                } else {
                    // A non-manager becomes the default key person, and the login store is used
                    // both as storeId and keyNumberStoreId.
                    personId = loginUser.id;
                    keyPersonName = loginUser.name;
                    storeId = loginUser.storeId;
                    keyNumberStoreId = loginUser.storeId;
                    tkevKeyPerson.setContent(keyPersonName);
                }
            }
        } else {
            // Edit mode fills the form only later, when the detail response arrives; until then
            // the fields hold their defaults.
            getKeyDetail();
        }

        // Added after the mode branch, so the list holds exactly these two entries in both modes,
        // key number first.
        keyTypeList.add(new CommonModelWrapper.CommonModel(KeyTypeEnum.KEYNUMBER.name(), KeyTypeEnum.KEYNUMBER.getDisplayName()));
        keyTypeList.add(new CommonModelWrapper.CommonModel(KeyTypeEnum.PASSWORD.name(), KeyTypeEnum.PASSWORD.getDisplayName()));
    }

    /**
     * Asynchronous GET of one key record by keyHistoryId; a failed response or a null result
     * leaves houseKeyDetailBean null and the form unfilled.
     */
    private void getKeyDetail() {
        QFBaseOkhttpRequest<HouseKeyDetailBean> request = new QFBaseOkhttpRequest<HouseKeyDetailBean>(this, UrlConstant.GET_KEY_DETAIL_BY_ID) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseKeyDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // Sent as the id query parameter.
                parms.put("id", keyHistoryId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseKeyDetailBean> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        houseKeyDetailBean = result.result;
                        setEditData();
                    }
                }
            }


        };
        request.execute();
    }

    /**
     * Copies the loaded record into the fields the save requests read and into the views; it runs
     * once, from the detail response.
     */
    private void setEditData() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("钥匙修改");
        tkevHouse.setContent(gardenName);
        // A record with no key person gives empty strings for the person id and name.
        personId = houseKeyDetailBean.keyPersonDto != null ? houseKeyDetailBean.keyPersonDto.personId : "";
        keyPersonName = houseKeyDetailBean.keyPersonDto != null ? houseKeyDetailBean.keyPersonDto.personName : "";
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (null != loginUser) {
            if (loginUser.manager) {
            } else {
                // Only orgType comes from the login; org, store and person come from the record,
                // overriding any values from initData.
                orgType = loginUser.orgType;
            }
        }
        orgId = houseKeyDetailBean.orgId;
        orgName = houseKeyDetailBean.orgName;
        storeId = houseKeyDetailBean.storeId;
        keyNumberStoreId = houseKeyDetailBean.storeId;
        tkevKeyPerson.setContent(keyPersonName);
        // Any key type other than KEYNUMBER is shown and saved as a password key, with the stored
        // password put back into the field.
        if (TextUtils.equals(KeyTypeEnum.KEYNUMBER.name(), houseKeyDetailBean.keyType)) {
            llCommonKey.setVisibility(View.VISIBLE);
            llNumberKey.setVisibility(View.GONE);
            keyType = KeyTypeEnum.KEYNUMBER.name();
            keyTypeName = KeyTypeEnum.KEYNUMBER.getDisplayName();
        } else {
            llCommonKey.setVisibility(View.GONE);
            llNumberKey.setVisibility(View.VISIBLE);
            keyType = KeyTypeEnum.PASSWORD.name();
            keyTypeName = KeyTypeEnum.PASSWORD.getDisplayName();
            etPassword.setText(houseKeyDetailBean.keyPassWord);
        }
        // Hiding the arrow marks the type as fixed while the row still shows the type name.
        tkevKeyType.setArrowVisible(false);
        tkevKeyType.setContent(keyTypeName);

        // A fresh HouseKeyDto holding the record's store, number and store name lets check pass
        // and the save resend the current number without a new pick.
        houseKeyDto = new HouseKeyDto();
        houseKeyDto.storeId = houseKeyDetailBean.storeId;
        houseKeyDto.keyNumber = houseKeyDetailBean.keyNumber;
        houseKeyDto.storeName = houseKeyDetailBean.storeName;
        // The houseKeyId is copied only when the record has a key person; otherwise the id stays
        // unset and the save sends it as such.
        if (null != houseKeyDetailBean.keyPersonDto) {
            houseKeyDto.id = houseKeyDetailBean.houseKeyId;
        }
        tkevKeyNumber.setContent(houseKeyDto.keyNumber);
        // An existing receipt is modelled as a finished upload (status SUCESS with its url), so
        // the preview, delete button and save comparison work as for a new photo.
        if (!TextUtils.isEmpty(houseKeyDetailBean.receiptImageUrl)) {
            editReceiptImageUrl = houseKeyDetailBean.receiptImageUrl;
            rlUploadPhoto.setVisibility(View.VISIBLE);
            ivAddPic.setVisibility(View.GONE);
            rlPhoto.setVisibility(View.VISIBLE);
            uploadBean = new UploadBean();
            uploadBean.url = houseKeyDetailBean.receiptImageUrl;
            uploadBean.status = UpLoadStatus.SUCESS;
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivPhoto, uploadBean.url).placeholder(R.drawable.res_image_default_4).build());
            // With status SUCESS this hides the loading overlay and upload text and shows the
            // delete button.
            refreshImage();
        }
        if (!TextUtils.isEmpty(houseKeyDetailBean.desc)) {
            etRemark.setText(houseKeyDetailBean.desc);
            // The counter is set here as well because the remark watcher is added later in
            // initListener; a 12-character remark shows 38.
            tvCount.setText((maxRemarkCount - houseKeyDetailBean.desc.length()) + "");
        }

    }

    /**
     * Wires the three entry rows, the password filters and the remark counter.
     */
    private void initListener() {
        // The key person picker gets the current org type, org id, person name, store id and org
        // name, and answers under REQUEST_KEY_PERSON_CODE.
        tkevKeyPerson.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                Map<String, Serializable> parameters = new HashMap<>();
                parameters.put(ExtraConstant.STRING_KEY, orgType);
                parameters.put(ExtraConstant.STRING_KEY1, orgId);
                parameters.put(ExtraConstant.STRING_KEY2, keyPersonName);
                parameters.put(ExtraConstant.STRING_KEY3, storeId);
                parameters.put(ExtraConstant.STRING_KEY4, orgName);
                SystemUtil.gotoActivityForResult(QFToolsKeyEntryEditActivity.this, QFToolsSelectKeyPersonActivityV4.class,
                        false, parameters, REQUEST_KEY_PERSON_CODE);
            }
        });
        // With a loaded detail bean the type row gets no listener; otherwise a tap opens the wheel
        // with the current type name preselected.
        if (null != houseKeyDetailBean) {
            tkevKeyType.setOnArrowClickListener(null);
        } else {
            tkevKeyType.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
                @Override
                public void OnArrowClick() {
                    showKeyWheelPickerAndGetData(keyTypeList, keyTypeName, tkevKeyType);
                }
            });
        }
        // The key number picker gets org id, store id, org name and the current houseKeyDto, and
        // answers under REQUEST_KEY_NUMBER_CODE.
        tkevKeyNumber.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                Map<String, Serializable> parameters = new HashMap<>();
                parameters.put(ExtraConstant.STRING_KEY, orgId);
                parameters.put(ExtraConstant.STRING_KEY1, storeId);
                parameters.put(ExtraConstant.STRING_KEY2, orgName);
                parameters.put(ExtraConstant.OBJECT_KEY, houseKeyDto);
                SystemUtil.gotoActivityForResult(QFToolsKeyEntryEditActivity.this, QFToolsSelectKeyNumberActivityV4.class,
                        false, parameters, REQUEST_KEY_NUMBER_CODE);
            }
        });
        // Filters run in order: the length filter caps the password at 12 characters, then the
        // second filter checks each inserted character.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(12),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A source longer than 12 characters is returned unchanged by this filter,
                        // without the per-character check.
                        if (!TextUtils.isEmpty(source) && source.toString().length() > 12) {
                            return null;
                        }
                        // Returning an empty string drops the whole inserted run, so a
                        // three-character paste whose second character fails the RegexUtil check
                        // inserts nothing.
                        for (int i = start; i < end; i++) {
                            if (!RegexUtil.isNumberOrLetterOrSymbolExact(Character.toString(source.charAt(i)))) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        };
        // Replaces any filters set in the layout for this field.
        etPassword.setFilters(filters);

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from maxRemarkCount on every change; 7 characters show 43, and text
                // beyond 50 gives a negative number.
                tvCount.setText(String.valueOf(maxRemarkCount - s.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    /**
     * Asynchronous GET of base key data for the current storeId, read right after initData: the
     * login store for a non-manager entry, otherwise still unset at that point.
     */
    private void getLlistHouseKeyBaseDto() {
        QFBaseOkhttpRequest<HouseKeyBaseDto> request = new QFBaseOkhttpRequest<HouseKeyBaseDto>(this, UrlConstant.LIST_HOUSE_KEY_BASE_DTO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseKeyBaseDto>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("storeId", storeId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseKeyBaseDto> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        // A failed response or a null result leaves the previous value in place.
                        houseKeyBaseDto = result.result;
                    }
                }
            }
        };
        request.execute();
    }


    /**
     * Shows a single-column wheel with preData preselected; a null or empty list shows nothing.
     */
    private void showKeyWheelPickerAndGetData(List<? extends IDisplay> list, String preData, final ToolsKeyEntryView tkev) {
        if (null == list || list.isEmpty()) {
            return;
        }
        WheelPickerSingleDialogFragment wheelPickerSingleDialogFragment = WheelPickerSingleDialogFragment.
                newInstance(list, preData);
        wheelPickerSingleDialogFragment.setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay data) {
                tkev.setContent(data.getDisplayName());
                // The cast holds because the only caller passes keyTypeList, whose items are all
                // CommonModel.
                CommonModelWrapper.CommonModel comm = (CommonModelWrapper.CommonModel) data;
                keyType = comm.id;
                keyTypeName = comm.name;
                // Picking PASSWORD hides llCommonKey and shows llNumberKey; values typed for the
                // other type are kept but not validated or sent.
                if (TextUtils.equals(KeyTypeEnum.KEYNUMBER.name(), keyType)) {
                    llCommonKey.setVisibility(View.VISIBLE);
                    llNumberKey.setVisibility(View.GONE);
                } else {
                    llCommonKey.setVisibility(View.GONE);
                    llNumberKey.setVisibility(View.VISIBLE);
                }
            }
        });
        wheelPickerSingleDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled picker or camera, returns before
     * changing state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_KEY_PERSON_CODE:
                // The person bean supplies org id, person id and alias name, while store id and
                // org name come from string extras.
                OrgPersonBean orgPersonBean = data.getParcelableExtra(ExtraConstant.OBJECT_KEY);
                // A new person changes storeId for later pickers, but a key number already chosen
                // keeps its own keyNumberStoreId.
                storeId = data.getStringExtra(ExtraConstant.STRING_KEY);
                orgId = orgPersonBean.orgId;
                orgName = data.getStringExtra(ExtraConstant.STRING_KEY1);
                personId = orgPersonBean.id;
                keyPersonName = orgPersonBean.aliasName;
                tkevKeyPerson.setContent(keyPersonName);
                break;
            case REQUEST_KEY_NUMBER_CODE:
                // The key number picker returns a whole HouseKeyDto, whose store becomes the store
                // sent with a key-number save.
                houseKeyDto = (HouseKeyDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                keyNumberStoreId = houseKeyDto.storeId;
                tkevKeyNumber.setContent(houseKeyDto.keyNumber);
                break;
            // The camera reports no path, so the photoFile named before launching the camera is
            // wrapped in a LocalMedia and handled like a gallery pick.
            case REQUEST_TAKE_PHOTO_CODE:
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // photoFile is set by preparePhotoFile() only when the SD card is mounted. If it was
                // not set, this line throws.
                localMedia.setPath(photoFile.getAbsolutePath());
                selectList.add(localMedia);
                processImageFromGallery(selectList.get(0));
                break;
            case REQUEST_SELECT_PIC_CODE:
                // The gallery allows one image, so only the first selected item is used.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                processImageFromGallery(list.get(0));
                break;
        }
    }

    /**
     * Replaces any earlier photo state with a new UploadBean for the local path and starts its
     * upload at once.
     */
    public void processImageFromGallery(LocalMedia localMedia) {
        uploadBean = new UploadBean(localMedia.getPath());
        uploadBean.what = 0;
        uploadBean.mediaType = MediaType.IMAGE;
        uploadImage();
    }


    /**
     * Shows the local image straight away with a loading overlay, then compresses it if needed,
     * uploads it on an io thread and reports back to refreshImage on the main thread.
     */
    public void uploadImage() {
        ivAddPic.setVisibility(View.GONE);
        rlPhoto.setVisibility(View.VISIBLE);
        rlUploadPhoto.setVisibility(View.VISIBLE);
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivPhoto, uploadBean.path).placeholder(R.drawable.res_image_default_4).build());
        flLoading.setVisibility(View.VISIBLE);
        // The delete button stays hidden while the upload runs; refreshImage shows it again on
        // success or failure.
        ivDelete.setVisibility(View.GONE);
        tvUpload.setVisibility(View.VISIBLE);
        tvUpload.setText("正在上传");
        final File file = new File(uploadBean.path);
        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed first; smaller ones go
        // up as they are.
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable;
        if (needCompress) {
            Compressor compressor = new Compressor(getApplicationContext());
            flowable = compressor.compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }

        // executeForParsed blocks this io thread until the upload ends, so the mapped value is the
        // finished response.
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse anResponse = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percent of bytes sent; 512 of 2048 bytes gives 25.
                                int progess = (int) (bytesUploaded * 100 / totalBytes);
                                // When all bytes are sent the status is left as it is; the
                                // subscriber sets SUCESS or FAIL once the server replies.
                                if (bytesUploaded == totalBytes) {
                                    refreshImage();
                                } else {
                                    uploadBean.status = UpLoadStatus.UPLOADING;
                                    uploadBean.progess = progess;
                                    refreshImage();
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // The lambda's file parameter shadows the outer one, so when compression ran it is
                // the compressor's temporary output that is deleted, not the picked original.
                if (needCompress) {
                    FileUtils.delete(file);
                }
                return anResponse;

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse uploadFileResultANResponse) throws Exception {
                        // Success needs every step: a response, HTTP success, a parsed body, a
                        // succeeded result, a non-null payload and a non-empty url; anything less
                        // counts as a failure.
                        if (uploadFileResultANResponse != null
                                && uploadFileResultANResponse.isSuccess()
                                && uploadFileResultANResponse.getResult() != null
                                && ((ReturnResult) uploadFileResultANResponse.getResult()).isSucceed()
                                && ((ReturnResult) uploadFileResultANResponse.getResult()).result != null
                                && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) uploadFileResultANResponse.getResult()).result).url)) {
                            // The server url replaces nothing but uploadBean.url; the save
                            // requests send this url, not the local path.
                            uploadBean.status = UpLoadStatus.SUCESS;
                            uploadBean.url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) uploadFileResultANResponse.getResult()).result).url;
                            refreshImage();
                        } else {
                            uploadBean.status = UpLoadStatus.FAIL;
                            refreshImage();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error anywhere in the chain, compression included, marks the upload
                        // failed and shows the delete button so the photo can be removed.
                        uploadBean.status = UpLoadStatus.FAIL;
                        refreshImage();
                    }
                });

    }

    /**
     * Maps uploadBean.status to the overlay: the percent text while uploading, a failure text with
     * the delete button, or no overlay with the delete button after success.
     */
    private void refreshImage() {
        // Written first for every status; progress 40 shows 40%, and the FAIL and SUCESS branches
        // overwrite or hide it.
        tvUpload.setText(uploadBean.progess + "%");
        if (uploadBean.status == UpLoadStatus.FAIL) {
            tvUpload.setText("上传失败");
            ivDelete.setVisibility(View.VISIBLE);
        } else if (uploadBean.status == UpLoadStatus.SUCESS) {
            flLoading.setVisibility(View.GONE);
            tvUpload.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_pic) {
            showPicPopWindow();
        } else if (v.getId() == R.id.iv_delete) {
            // Clearing uploadBean means addHouseKey sends no receipt, and editHouseKey asks to
            // clear the receipt when the record had one.
            uploadBean = null;
            rlPhoto.setVisibility(View.GONE);
            ivAddPic.setVisibility(View.VISIBLE);
            rlUploadPhoto.setVisibility(View.GONE);
            ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.res_image_default));
        } else if (v.getId() == R.id.tv_save) {
            // Edit mode is recognised by a loaded detail bean; without one the save goes to
            // addHouseKey.
            if (check()) {
                if (null != houseKeyDetailBean) {
                    editHouseKey();
                } else {
                    addHouseKey();
                }
            }
        }
    }

    /**
     * Checks only the fields of the active key type: a chosen key number for KEYNUMBER, a
     * non-empty password otherwise; remark and photo are optional.
     */
    private boolean check() {
        if (TextUtils.equals(keyType, KeyTypeEnum.KEYNUMBER.name())) {
            if (null == houseKeyDto) {
                ToastHelper.ToastLg("请选择钥匙编号", this);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(etPassword.getText().toString())) {
                ToastHelper.ToastLg("请输入钥匙密码", this);
                return false;
            }
        }
        return true;
    }

    /**
     * Posts the form as a JSON body built in getUpJson and reacts to the parsed AddHouseKeyModel
     * result.
     */
    private void addHouseKey() {
        QFBaseOkhttpRequest<CommonModelWrapper.AddHouseKeyModel> request = new QFBaseOkhttpRequest<CommonModelWrapper.AddHouseKeyModel>(this, UrlConstant.ADD_HOUSE_KEY) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.AddHouseKeyModel>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<String, Object>();
                jsonParams.put("houseId", houseId);
                jsonParams.put("roomId", roomId);
                jsonParams.put("houseState", houseState);
                jsonParams.put("personId", personId);
                jsonParams.put("orgId", orgId);

                // Only the active type's fields go into the body; a key-number key sends the
                // number's store as storeId, not the key person's store.
                if (TextUtils.equals(KeyTypeEnum.KEYNUMBER.name(), keyType)) {
                    jsonParams.put("keyType", "KEYNUMBER");
                    jsonParams.put("storeId", keyNumberStoreId);
                    jsonParams.put("houseKeyId", houseKeyDto.id);
                    jsonParams.put("keyNumber", houseKeyDto.keyNumber);
                } else {
                    jsonParams.put("keyType", "PASSWORD");
                    jsonParams.put("keyPassWord", etPassword.getText().toString());
                }
                // With a photo present its url is sent as is; a failed upload leaves the url
                // unset, and Gson drops null map values by default.
                if (null != uploadBean) {
                    jsonParams.put("receiptImageUrl", uploadBean.url);
                }
                // The remark is trimmed, so whitespace-only text is sent as an empty string.
                jsonParams.put("desc", etRemark.getText().toString().trim());
                Gson gson = new Gson();
                return gson.toJson(jsonParams);
            }

            // Nothing is returned as query or form parameters here; the fields travel in the JSON
            // from getUpJson.
            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.AddHouseKeyModel> result) {
                // On success the screen shows a toast, posts EntryKeySuccess on the default
                // EventBus for other screens and closes.
                if (null != result && result.isSucceed()) {
                    ToastHelper.ToastLg("录入成功", QFToolsKeyEntryEditActivity.this);
                    EventBus.getDefault().post(new EventMessage.EntryKeySuccess());
                    QFToolsKeyEntryEditActivity.this.finish();
                } else if (null != result && !TextUtils.isEmpty(result.message)) {
                    showFailDialog(result.message);
                }
            }
        };
        request.execute();
    }

    /**
     * Same body as addHouseKey plus the record id, with receipt fields chosen by comparing
     * editReceiptImageUrl with uploadBean.
     */
    private void editHouseKey() {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.EDIT_HOUSE_KEY) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<String, Object>();
                // houseKeyDetailBean is non-null here, since onClick calls this method only in
                // that case.
                jsonParams.put("id", houseKeyDetailBean.id);
                jsonParams.put("houseId", houseId);
                jsonParams.put("roomId", roomId);
                jsonParams.put("houseState", houseState);
                jsonParams.put("personId", personId);
                jsonParams.put("orgId", orgId);

                if (TextUtils.equals(KeyTypeEnum.KEYNUMBER.name(), keyType)) {
                    jsonParams.put("keyType", "KEYNUMBER");
                    jsonParams.put("storeId", keyNumberStoreId);
                    jsonParams.put("houseKeyId", houseKeyDto.id);
                    jsonParams.put("keyNumber", houseKeyDto.keyNumber);
                } else {
                    jsonParams.put("keyType", "PASSWORD");
                    jsonParams.put("keyPassWord", etPassword.getText().toString());
                }
                // The earlier receipt photo was removed: ask the server to clear it
                if (!TextUtils.isEmpty(editReceiptImageUrl) && (null == uploadBean
                        || (TextUtils.isEmpty(uploadBean.url) && uploadBean.status == UpLoadStatus.FAIL))) {
                    jsonParams.put("clearReceiptImageUrl", true);
                }
                // Send the receipt only when it is newly added or has changed
                if ((TextUtils.isEmpty(editReceiptImageUrl) && null != uploadBean && !TextUtils.isEmpty(uploadBean.url)) ||
                        (!TextUtils.isEmpty(editReceiptImageUrl) && null != uploadBean && !TextUtils.isEmpty(uploadBean.url) &&
                                !TextUtils.equals(editReceiptImageUrl, uploadBean.url))) {
                    // With old url A and a new upload returning B, B is sent; keeping A unchanged
                    // sends no receipt key, and the server keeps A.
                    jsonParams.put("receiptImageUrl", uploadBean.url);
                }

                jsonParams.put("desc", etRemark.getText().toString().trim());
                Gson gson = new Gson();
                return gson.toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // A succeeded response with a null result is treated as not succeeded.
                if (null != result && result.isSucceed() && Boolean.TRUE.equals(result.result)) {
                    ToastHelper.ToastLg("修改成功", QFToolsKeyEntryEditActivity.this);
                    EventBus.getDefault().post(new EventMessage.EntryKeySuccess());
                    QFToolsKeyEntryEditActivity.this.finish();
                } else if (null != result) {
                    // A null result shows nothing.
                    result.showError();
                }
            }
        };
        request.execute();

    }

    private void showSuccessDialog(CommonModelWrapper.AddHouseKeyModel addHouseKeyModel) {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this).style(R.style.Common_Dialog);
        final EasyDialog dialog = builder.view(R.layout.tools_dialog_add_house_key_success).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        TextView tvTime = (TextView) dialog.findView(R.id.tv_time);
        TextView tvAddress = (TextView) dialog.findView(R.id.tv_address);
        TextView tvStore = (TextView) dialog.findView(R.id.tv_store);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.tools_put_key_to_store_time, addHouseKeyModel.keyDepositLimit));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.res_color_F74C31));
        spannableString.setSpan(colorSpan, 2, (String.valueOf(addHouseKeyModel.keyDepositLimit).length() + 2), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTime.setText(spannableString);
        tvAddress.setText(getString(R.string.tools_store_address, addHouseKeyModel.houseKeyOrgAddress));
        tvStore.setText(getString(R.string.tools_put_store, null == houseKeyDto ? "" : houseKeyDto.storeName));
        dialog.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                QFToolsKeyEntryEditActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Builds a dialog three quarters of the screen width with a fixed title and tip; closing it
     * only dismisses it, leaving the form open.
     */
    private void showFailDialog(String msg) {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this).style(R.style.Common_Dialog);
        final EasyDialog dialog = builder.view(R.layout.common_dialog_return_key).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("录入失败");
        ((TextView) dialog.findViewById(R.id.tv_tip)).setText("该房源已转无效，不可录入钥匙");
        dialog.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The bottom sheet is built on the first call and reused after that; it is shown only while
     * the activity is not finishing.
     */
    public void showPicPopWindow() {
        if (bottomPic == null) {
            bottomPic = new BottomView(this, R.style.common_BottomViewTheme_Defalut, R.layout.tools_select_pic);
            Button btn_take_photo = (Button) bottomPic.getView().findViewById(R.id.btn_take_photo);
            Button btn_select_photo = (Button) bottomPic.getView().findViewById(R.id.btn_select_photo);
            Button btn_cancel = (Button) bottomPic.getView().findViewById(R.id.btn_cancel);
            btn_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button dismisses the sheet first; camera needs CAMERA and storage
                    // permission, while the gallery needs storage permission only.
                    dissMissbottomPic();
                    reqPermissions(REQUEST_TAKE_PHOTO_CODE, Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btn_select_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissbottomPic();
                    reqPermissions(REQUEST_SELECT_PIC_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissbottomPic();
                }
            });


        }
        if (!isFinishing()) {
            bottomPic.showBottomView(false, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void dissMissbottomPic() {
        if (null != bottomPic) {
            bottomPic.dismissBottomView();
        }
    }

    /**
     * RxPermissions emits true only when every requested permission is granted; AutoDispose ends
     * the subscription at ON_DESTROY, which logs through doOnDispose.
     */
    @SuppressLint("CheckResult")
    protected void reqPermissions(final int requestcode, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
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
                        // The request code decides what runs after a grant; a denial is only
                        // logged.
                        if (granted) {
                            if (requestcode == REQUEST_TAKE_PHOTO_CODE) {
                                doTakePhoto();
                            } else if (requestcode == REQUEST_SELECT_PIC_CODE) {
                                selectPicture();
                            }
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * Names the output file, then launches the camera with EXTRA_OUTPUT pointing at it; without a
     * camera app the ActivityNotFoundException is only logged.
     */
    protected void doTakePhoto() {
        MyLogger.getLogger().i("拍照requestCode：" + REQUEST_TAKE_PHOTO_CODE);
        try {
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // onActivityResult reads the picture back from this same photoFile path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
        } catch (ActivityNotFoundException anfe) {
            MyLogger.getLogger().e("拍照出错：" + anfe.toString());
        }
    }

    /**
     * The name is the current time in whole seconds, so 1700000000123 ms becomes 1700000000.jpg;
     * with no SD card mounted photoFile keeps its earlier value.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.format("%s.jpg", System.currentTimeMillis() / 1000));
        }
    }

    /**
     * Opens the image-only gallery limited to one picture, with no in-gallery camera and no
     * selector compression, since uploadImage does its own; the result returns under
     * REQUEST_SELECT_PIC_CODE.
     */
    public void selectPicture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(1)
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
                .forResult(REQUEST_SELECT_PIC_CODE);
    }

}
