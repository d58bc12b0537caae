/*
 * Collects one house key record and submits it as JSON: either a numbered physical key kept at a
 * store, or a key password, plus an optional receipt photo. onCreate reads the house from intent
 * extras, fills the picker option lists and starts the loading requests; the store request
 * preselects the login store and then chains to the key-number request. Pickers, child activities
 * and an EventBus house-selection event write their choices into fields that check validates and
 * addHouseKey reads. The photo path runs from a bottom sheet to a permission request, then to the
 * camera or gallery, onActivityResult and uploadImage, with upload state kept in uploadBean.
 * EventBus registration happens in initView and is undone in onDestroy.
 */
package com.calriria.agent.tools.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.calriria.agent.common.model.CommonModelWrapper.AddHouseKeyModel;
import com.calriria.agent.common.model.CommonModelWrapper.CommonModel;
import com.calriria.agent.common.model.CommonModelWrapper.PageMode;
import com.calriria.agent.common.model.CommonModelWrapper.UploadFileResult;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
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
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage.EntryKeySuccess;
import com.calriria.agent.service.event.EventMessage.KeyEntrySelectHouse;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.HouseKeyBaseDto;
import com.calriria.agent.tools.bean.HouseKeyDto;
import com.calriria.agent.tools.bean.KeyStoreDto;
import com.calriria.agent.tools.qenum.KeyGuardCardEnum;
import com.calriria.agent.tools.qenum.KeyQuantityEnum;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录入钥匙
 */
public class QFToolsKeyEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form rows. Each ToolsKeyEntryView displays the current choice as its content and opens a
     * picker through its arrow listener.
     */
    private ToolsKeyEntryView tkevHouse;
    private ToolsKeyEntryView tkevKeyPerson;
    private ToolsKeyEntryView tkevKeyType;
    /**
     * llCommonKey and llNumberKey are toggled by the key-type picker so that one is shown and the
     * other is hidden.
     */
    private LinearLayout llCommonKey;
    private ToolsKeyEntryView tkevKeyQuantity;
    private ToolsKeyEntryView tkevGuardCard;
    private ToolsKeyEntryView tkevPutStore;
    private ToolsKeyEntryView tkevKeyNumber;
    private LinearLayout llNumberKey;
    private LinearLayout llKeyReceipt;
    /**
     * Receipt photo views. ivAddPic shows while no photo is attached. rlPhoto and rlUploadPhoto
     * hold the preview, flLoading and tvUpload show upload progress, and ivDelete removes the
     * photo.
     */
    private ImageView ivAddPic;
    private RelativeLayout rlUploadPhoto;
    private ImageView ivPhoto;
    private FrameLayout flLoading;
    private TextView tvUpload;
    private ImageView ivDelete;
    private TextView tvSave;
    private RelativeLayout rlPhoto;
    private LinearLayout rootView;

    /**
     * Request codes for child activities and the permission flow. onActivityResult switches on
     * them, so each value must stay distinct.
     */
    private static final int REQUEST_KEY_QUANTITY_CODE = 100;
    private static final int REQUEST_SELECT_STORE_CODE = 101;
    private static final int REQUEST_KEY_NUMBER_CODE = 102;
    private static final int REQUEST_KEY_GUARD_CARD = 103;
    //拍照
    private static final int REQUEST_TAKE_PHOTO_CODE = 104;
    //相册
    private static final int REQUEST_SELECT_PIC_CODE = 105;
    /**
     * Password input, read only when the key type is not KEYNUMBER. Its input filters are set in
     * initListener.
     */
    private EditText etPassword;

    /**
     * House identifiers. They are set from intent extras in initData and replaced by
     * onEventMainThread when a house is picked. addHouseKey sends them unchanged, with no null
     * check.
     */
    String houseId;
    String roomId;
    String houseState;
    String gardenName;

    /**
     * Current receipt upload record. It is null when no photo is attached, and addHouseKey then
     * sends no receiptImageUrl.
     */
    UploadBean uploadBean;
    /**
     * Camera output target created by preparePhotoFile. It stays null if storage was never
     * mounted, and the camera result is then ignored.
     */
    private File photoFile;
    /**
     * Photo source sheet. showPicPopWindow builds it on first use and reuses it afterwards.
     */
    protected BottomView bottomPic;
    /**
     * Value passed as the camera intent's return-data extra.
     */
    protected static final boolean return_data = false;

    /**
     * keyStoreDto is the store where the key is kept and houseKeyDto is the chosen key number.
     * check validates both for numbered keys. houseKeyBaseDto holds the parameters loaded by
     * getLlistHouseKeyBaseDto.
     */
    KeyStoreDto keyStoreDto;
    HouseKeyDto houseKeyDto;
    HouseKeyBaseDto houseKeyBaseDto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before the requests start, because the request callbacks write into
        // tkevPutStore and tkevKeyNumber. The parameter request and the store request run
        // independently of each other.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_key_entry);
        initView();
        initData();
        initListener();

        getLlistHouseKeyBaseDto();
        getlistHouseKeyStore();

    }

    private void initView() {

        // The KeyEntrySelectHouse subscriber only receives events while this registration is
        // active. The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this);

        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("录入钥匙");

        rootView = (LinearLayout) findViewById(R.id.rootView);
        tkevHouse = (ToolsKeyEntryView) findViewById(R.id.tkev_house);
        tkevKeyPerson = (ToolsKeyEntryView) findViewById(R.id.tkev_key_person);
        tkevKeyType = (ToolsKeyEntryView) findViewById(R.id.tkev_key_type);
        llCommonKey = (LinearLayout) findViewById(R.id.ll_common_key);
        tkevKeyQuantity = (ToolsKeyEntryView) findViewById(R.id.tkev_key_quantity);
        tkevGuardCard = (ToolsKeyEntryView) findViewById(R.id.tkev_guard_card);
        tkevPutStore = (ToolsKeyEntryView) findViewById(R.id.tkev_put_store);
        tkevKeyNumber = (ToolsKeyEntryView) findViewById(R.id.tkev_key_number);
        llNumberKey = (LinearLayout) findViewById(R.id.ll_number_key);
        llKeyReceipt = (LinearLayout) findViewById(R.id.ll_key_receipt);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivAddPic = (ImageView) findViewById(R.id.iv_add_pic);
        rlUploadPhoto = (RelativeLayout) findViewById(R.id.rl_upload_photo);
        ivPhoto = (BGAImageView) findViewById(R.id.iv_photo);
        flLoading = findViewById(R.id.fl_loading);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvSave = (TextView) findViewById(R.id.tv_save);
        rlPhoto = findViewById(R.id.rl_photo);

        // Only these three views use the activity's onClick. The form rows use their own arrow
        // listeners.
        ivAddPic.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvSave.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        gardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        tkevHouse.setContent(gardenName);
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // When no user is logged in, the person row is left empty.
        tkevKeyPerson.setContent(loginUser != null ? loginUser.name : "");
        // Picker options. Each CommonModel's id is the enum constant name, which the handlers
        // compare against and store. Its name is the display text used for showing and
        // preselecting.
        keyTypeList.add(new CommonModel(KeyTypeEnum.KEYNUMBER.name(), KeyTypeEnum.KEYNUMBER.getDisplayName()));
        keyTypeList.add(new CommonModel(KeyTypeEnum.PASSWORD.name(), KeyTypeEnum.PASSWORD.getDisplayName()));

        // The nine quantities are added in order, so a quantity's list index equals the quantity
        // minus one. The quantity picker relies on this to preselect.
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_ONE.name(), KeyQuantityEnum.QUANTITY_ONE.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_TWO.name(), KeyQuantityEnum.QUANTITY_TWO.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_THREE.name(), KeyQuantityEnum.QUANTITY_THREE.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_FOUR.name(), KeyQuantityEnum.QUANTITY_FOUR.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_FIVE.name(), KeyQuantityEnum.QUANTITY_FIVE.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_SIX.name(), KeyQuantityEnum.QUANTITY_SIX.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_SEVEN.name(), KeyQuantityEnum.QUANTITY_SEVEN.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_EIGHT.name(), KeyQuantityEnum.QUANTITY_EIGHT.getDisplayName()));
        keyQuantityList.add(new CommonModel(KeyQuantityEnum.QUANTITY_NINE.name(), KeyQuantityEnum.QUANTITY_NINE.getDisplayName()));

        // Guard-card options. The chosen id is later sent as hasEntranceCard.
        guardCardList.add(new CommonModel(KeyGuardCardEnum.YES.name(), KeyGuardCardEnum.YES.getDisplayName()));
        guardCardList.add(new CommonModel(KeyGuardCardEnum.NO.name(), KeyGuardCardEnum.NO.getDisplayName()));

    }

    private void initListener() {

        tkevHouse.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                // House selection opens by route. The chosen house comes back through the
                // KeyEntrySelectHouse event, not through onActivityResult.
                ARouter.getInstance().build("/house/selectHouseList").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        });

        tkevKeyType.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                // The current display text is passed so the wheel can preselect it.
                showKeyWheelPickerAndGetData(keyTypeList, keyTypeName, tkevKeyType);
            }
        });
        tkevKeyQuantity.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override

            public void OnArrowClick() {
                // Opens the shared single-choice list with a title, the options and a preselected
                // index. The index is the current quantity text parsed as an integer, minus one;
                // for example, text 3 gives index 2. Text that does not parse makes
                // Integer.valueOf throw.
                Map<String, Serializable> params = new HashMap<>();
                params.put(ExtraConstant.STRING_KEY, "钥匙数量");
                params.put(ExtraConstant.LIST_KEY, keyQuantityList);
                params.put(ExtraConstant.INT_KEY, Integer.valueOf(keyQuantityName) - 1);
                SystemUtil.gotoActivityForResult(QFToolsKeyEntryActivity.this, QFServiceListSelectOneActivity.class, false, params, REQUEST_KEY_QUANTITY_CODE);
            }
        });
        tkevGuardCard.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                // The current guard-card text is passed as the preselected value.
                showCardKeyWheelPickerAndGetData(guardCardList, keyGuardCard, tkevGuardCard);
            }
        });
        tkevPutStore.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                // The store list is scoped to this house. The chosen store returns with
                // REQUEST_SELECT_STORE_CODE.
                Map<String, Serializable> params = new HashMap<>();
                params.put(ExtraConstant.STRING_KEY, houseId);
                SystemUtil.gotoActivityForResult(QFToolsKeyEntryActivity.this, QFToolsKeySelectStoreActivity.class, false, params, REQUEST_SELECT_STORE_CODE);
            }
        });
        tkevKeyNumber.setOnArrowClickListener(new ToolsKeyEntryView.OnArrowClickListener() {
            @Override
            public void OnArrowClick() {
                // If no store is chosen yet, the key-number screen opens without a store id.
                Map<String, Serializable> params = new HashMap<>();
                if (keyStoreDto != null) {
                    params.put(ExtraConstant.STRING_KEY, keyStoreDto.storeId);
                }
                SystemUtil.gotoActivityForResult(QFToolsKeyEntryActivity.this, QFToolsKeySelectKeynumberActivity.class, false, params, REQUEST_KEY_NUMBER_CODE);
            }
        });

        // Filters run in array order, and each one receives the previous filter's output.
        // LengthFilter caps the field at 12 characters. The second filter then rejects the entire
        // inserted chunk if any single character fails RegexUtil.isNumberOrLetterOrSymbolExact.
        // Returning null accepts the text unchanged, and returning an empty string drops it.
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(12), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Text longer than 12 characters is accepted untouched here, because the
                // LengthFilter before this one has already limited it.
                if (!TextUtils.isEmpty(source)) {
                    if (source.toString().length() > 12) {
                        return null;
                    }
                }
                // Only the newly inserted range start to end is checked. Text already in dest is
                // not re-examined.
                for (int i = start; i < end; i++) {
                    String ch = Character.toString(source.charAt(i));
                    if (!RegexUtil.isNumberOrLetterOrSymbolExact(ch)) {
                        return "";
                    }
                }
                return null;
            }
        }};
        etPassword.setFilters(filter);

    }

    /**
     * 获取房源存放门店
     */
    private void getlistHouseKeyStore() {
        // Loads the stores that can hold keys for this house, as a GET with paging parameters.
        QFBaseOkhttpRequest<List<KeyStoreDto>> request = new QFBaseOkhttpRequest<List<KeyStoreDto>>(this, UrlConstant.LIST_HOUSE_KEY_STORE_DTO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {

                return new TypeToken<ReturnResult<List<KeyStoreDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {

                Map<String, String> parms = new HashMap<>();
                // Only the first page of 20 stores is requested. A matching store beyond that page
                // is not preselected.
                parms.put("currentPage", "1");
                parms.put("pageSize", "20");
                parms.put("houseId", houseId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<KeyStoreDto>> result) {

                // Preselects the store whose id equals the login store id and loads its keys. Each
                // matching entry overwrites keyStoreDto and starts its own key request. With no
                // match nothing is preselected, and check will ask the user to pick a store.
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    for (KeyStoreDto keyStoreDto : result.result) {
                        String loginStoreId = ServiceComponentUtil.getLoginStoreId();
                        if (!TextUtils.isEmpty(loginStoreId) && TextUtils.equals(loginStoreId, keyStoreDto.storeId)) {
                            QFToolsKeyEntryActivity.this.keyStoreDto = keyStoreDto;
                            tkevPutStore.setContent(QFToolsKeyEntryActivity.this.keyStoreDto.storeName);
                            getlistHouseKey(QFToolsKeyEntryActivity.this.keyStoreDto.storeId);
                        }
                    }
                }
            }
        };
        request.execute();
    }

    /***
     * 获取房源钥匙
     * @param storeId 门店id
     *
     */
    private void getlistHouseKey(final String storeId) {

        // Loads the keys of one store and takes the first one as the default key number.
        QFBaseOkhttpRequest<PageMode<HouseKeyDto>> request = new QFBaseOkhttpRequest<PageMode<HouseKeyDto>>(this, UrlConstant.LIST_HOUSE_KEY_DTO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {

                return new TypeToken<ReturnResult<PageMode<HouseKeyDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {

                Map<String, String> parms = new HashMap<>();
                // Only the first page of 20 keys is requested.
                parms.put("currentPage", "1");
                parms.put("pageSize", "20");
                parms.put("storeId", storeId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<PageMode<HouseKeyDto>> result) {

                // A non-empty page selects its first key. A failed or empty response clears
                // houseKeyDto, so check blocks saving until a key is chosen by hand.
                if (result.isSucceed() && result.result != null && !ArrayUtils.isEmpty(result.result.data)) {
                    QFToolsKeyEntryActivity.this.houseKeyDto = result.result.data.get(0);
                    tkevKeyNumber.setContent(houseKeyDto.keyNumber);
                } else {
                    QFToolsKeyEntryActivity.this.houseKeyDto = null;
                    tkevKeyNumber.setContent("");
                }
            }
        };
        request.execute();

    }

    /**
     * 获取参数
     */
    private void getLlistHouseKeyBaseDto() {
        // Loads the key base parameters for the login store.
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
                // Uses the login store id, not the store chosen on this form.
                parms.put("storeId", ServiceComponentUtil.getLoginStoreId());
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseKeyBaseDto> result) {

                // The value is kept only on success. A failure leaves any earlier value in place.
                if (result.isSucceed() && result.result != null) {
                    QFToolsKeyEntryActivity.this.houseKeyBaseDto = result.result;
                }
            }
        };
        request.execute();
    }

    /**
     * Shows a single-choice wheel for the key type and records the pick. Picking KEYNUMBER shows
     * llCommonKey and hides llNumberKey; any other type does the reverse. A null or empty list
     * shows nothing.
     */
    private void showKeyWheelPickerAndGetData(List<? extends IDisplay> list, String preData, final ToolsKeyEntryView tkev) {
        if (list == null || list.isEmpty()) {
            return;
        }

        WheelPickerSingleDialogFragment.newInstance(list, preData).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay data) {
                tkev.setContent(data.getDisplayName());
                // The cast assumes the list holds CommonModel items, which is true for
                // keyTypeList.
                CommonModel model = (CommonModel) data;
                keyType = model.id;
                keyTypeName = model.name;

                if (TextUtils.equals(KeyTypeEnum.KEYNUMBER.name(), keyType)) {
                    llCommonKey.setVisibility(View.VISIBLE);
                    llNumberKey.setVisibility(View.GONE);
                } else {
                    llCommonKey.setVisibility(View.GONE);
                    llNumberKey.setVisibility(View.VISIBLE);
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Uses the same wheel as the key-type picker, but only records the guard-card id and display
     * name.
     */
    private void showCardKeyWheelPickerAndGetData(List<? extends IDisplay> list, String preData, final ToolsKeyEntryView tkev) {


        if (list == null || list.isEmpty()) {
            return;
        }


        WheelPickerSingleDialogFragment.newInstance(list, preData).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay data) {
                tkev.setContent(data.getDisplayName());
                CommonModel model = (CommonModel) data;
                keyGuardCard = model.id;
                keyGuardCardName = model.name;
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Current selections, defaulting to a numbered key, quantity one and no guard card. The id
     * fields hold enum names. The Name fields hold display text, which is used to preselect; for
     * quantity, that text is also parsed into keyCount.
     */
    String keyType = KeyTypeEnum.KEYNUMBER.name();
    String keyTypeName = KeyTypeEnum.KEYNUMBER.getDisplayName();
    String keyQuantity = KeyQuantityEnum.QUANTITY_ONE.name();
    String keyQuantityName = KeyQuantityEnum.QUANTITY_ONE.getDisplayName();
    String keyGuardCard = KeyGuardCardEnum.NO.name();
    String keyGuardCardName = KeyGuardCardEnum.NO.getDisplayName();


    /**
     * Filled in initData before any picker can be opened.
     */
    ArrayList<CommonModel> keyTypeList = new ArrayList<>();
    ArrayList<CommonModel> keyQuantityList = new ArrayList<>();
    ArrayList<CommonModel> guardCardList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled child screen leaves earlier selections
        // unchanged. Each branch reads the chosen object from the OBJECT_KEY extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {

                case REQUEST_KEY_QUANTITY_CODE:
                    CommonModel keyQuantityModel = (CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    tkevKeyQuantity.setContent(keyQuantityModel.getDisplayName());
                    keyQuantity = keyQuantityModel.id;
                    keyQuantityName = keyQuantityModel.name;
                    break;
                case REQUEST_SELECT_STORE_CODE:
                    // A new store reloads the key list, which replaces or clears the key number.
                    keyStoreDto = (KeyStoreDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    tkevPutStore.setContent(keyStoreDto.storeName);
                    getlistHouseKey(keyStoreDto.storeId);
                    break;
                case REQUEST_KEY_NUMBER_CODE:
                    // A hand-picked key overrides the default set by getlistHouseKey.
                    houseKeyDto = (HouseKeyDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    tkevKeyNumber.setContent(houseKeyDto.keyNumber);
                    break;

                case REQUEST_KEY_GUARD_CARD:
                    CommonModel keyGuardCardModel = (CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    tkevGuardCard.setContent(keyGuardCardModel.getDisplayName());
                    keyGuardCard = keyGuardCardModel.id;
                    keyGuardCardName = keyGuardCardModel.name;
                    break;

                case REQUEST_TAKE_PHOTO_CODE:
                    // photoFile is null here when storage was not mounted at capture time.
                    if (photoFile == null) {
                        break;
                    }
                    // The camera file is wrapped as a LocalMedia so both photo sources go through
                    // processImageFromGallery.
                    List<LocalMedia> result = new ArrayList<>();
                    LocalMedia media = new LocalMedia();
                    media.setPath(photoFile.getAbsolutePath());
                    result.add(media);
                    processImageFromGallery(result.get(0));
                    break;
                case REQUEST_SELECT_PIC_CODE:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used; selectPicture restricts the selection to one
                    // image.
                    processImageFromGallery(selectList.get(0));

                    break;
            }
        }
    }


    /**
     * Creates a new upload record for the image path, replacing any earlier one, and starts
     * uploading it at once.
     */
    public void processImageFromGallery(LocalMedia media) {

        uploadBean = new UploadBean(media.getPath());
        uploadBean.what = 0;
        uploadBean.mediaType = MediaType.IMAGE;
        uploadImage();
    }

    /**
     * Shows the preview with an uploading overlay, then uploads on the IO scheduler and handles
     * the parsed result on the main thread. Files whose length is at or above
     * Constant.UPLOAD_MAX_IMAGE are compressed first. The compressed copy is deleted after the
     * upload call returns, and an uncompressed original is left alone.
     */
    public void uploadImage() {
        ivAddPic.setVisibility(View.GONE);
        rlPhoto.setVisibility(View.VISIBLE);
        rlUploadPhoto.setVisibility(View.VISIBLE);
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions
                .Builder(ivPhoto, uploadBean.path)
                .placeholder(R.drawable.res_image_default_4)
                .build());
        flLoading.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
        tvUpload.setVisibility(View.VISIBLE);
        tvUpload.setText("正在上传");
        File file = new File(uploadBean.path);
        boolean compress = false;
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE) {
            compress = true;
        }
        {
            Flowable<File> flowable;
            if (compress) {
                Compressor compressor = new Compressor(getApplicationContext());
                flowable = compressor.compressToFileAsFlowable(file);
            } else {
                flowable = Flowable.just(file);
            }

            // The flag is copied into a final local because the anonymous map function cannot read
            // the non-final variable.
            final boolean finalCompress = compress;
            Flowable<ANResponse> responses = flowable.map(new Function<File, ANResponse>() {
                @Override
                public ANResponse apply(File file) throws Exception {
                    // executeForParsed blocks until the response is parsed. That is why it runs
                    // inside map on the IO scheduler and not on the main thread.
                    ANResponse<ReturnResult<UploadFileResult>> response = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                            .addMultipartFile("file", file)
                            .build()
                            .setUploadProgressListener(new UploadProgressListener() {
                                @Override
                                public void onProgress(long bytesUploaded, long totalBytes) {
                                    // Progress is a whole-number percent; for example, 512 of 2048
                                    // bytes gives 25. Once every byte is sent, the status is left
                                    // as it is, and the final state comes from the parsed
                                    // response.
                                    int progress = (int) (bytesUploaded * 100 / totalBytes);
                                    if (bytesUploaded == totalBytes) {
                                        refreshImage();
                                    } else {
                                        uploadBean.status = UpLoadStatus.UPLOADING;
                                        uploadBean.progess = progress;
                                        refreshImage();
                                    }
                                }
                            }).executeForParsed(new TypeToken<ReturnResult<UploadFileResult>>() {
                            });
                    if (finalCompress) {
                        FileUtils.delete(file);
                    }
                    return response;
                }
            });


            responses.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ANResponse>() {
                        @Override
                        public void accept(ANResponse response) throws Exception {
                            // Success needs every layer: a network success, a parsed ReturnResult
                            // marked succeeded, a non-null result and a non-empty url. If any
                            // layer is missing, the upload is marked failed.
                            if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null
                                    && !TextUtils.isEmpty(((UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                                uploadBean.status = UpLoadStatus.SUCESS;
                                uploadBean.url = ((UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                                refreshImage();
                            } else {
                                uploadBean.status = UpLoadStatus.FAIL;
                                refreshImage();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            // Errors from compression or the upload also end as a failure. The
                            // delete button then appears so the user can remove the photo and try
                            // again.
                            uploadBean.status = UpLoadStatus.FAIL;
                            refreshImage();
                        }
                    });
        }

    }

    /**
     * Redraws the overlay from uploadBean. The percent text is written first and then replaced
     * with the failure text on FAIL. SUCESS hides the overlay and keeps only the delete button.
     */
    private void refreshImage() {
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
            // Clearing uploadBean removes the receipt from the save request and returns the photo
            // area to the add button.
            uploadBean = null;
            rlPhoto.setVisibility(View.GONE);
            ivAddPic.setVisibility(View.VISIBLE);
            rlUploadPhoto.setVisibility(View.GONE);
            ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.res_image_default));

        } else if (v.getId() == R.id.tv_save) {
            // The save request is sent only after check passes.
            if (check()) {
                addHouseKey();
            }

        }
    }

    /**
     * Checks only the fields needed for the current key type. It shows a toast for the first
     * missing field and returns false. Quantity and guard card always have defaults, so they are
     * not checked.
     */
    private boolean check() {

        if (TextUtils.equals(keyType, KeyTypeEnum.KEYNUMBER.name())) {
            if (keyStoreDto == null) {
                ToastHelper.ToastLg("请选择存放门店", QFToolsKeyEntryActivity.this);
                return false;
            }
            if (houseKeyDto == null) {
                ToastHelper.ToastLg("请选择钥匙编号", QFToolsKeyEntryActivity.this);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(etPassword.getText().toString())) {
                ToastHelper.ToastLg("请输入钥匙密码", QFToolsKeyEntryActivity.this);
                return false;

            }
        }
        return true;
    }

    /***
     * 添加钥匙
     */
    private void addHouseKey() {
        // Submits the form as a JSON body built in getUpJson. getParams returns null.
        QFBaseOkhttpRequest<AddHouseKeyModel> request = new QFBaseOkhttpRequest<CommonModelWrapper.AddHouseKeyModel>(QFToolsKeyEntryActivity.this, UrlConstant.ADD_HOUSE_KEY) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<AddHouseKeyModel>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // Fields common to both key types are always put first, then the fields for the
                // chosen type.
                Map<String, Object> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("roomId", roomId);
                params.put("houseState", houseState);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                // A logged-in user is required here, because its id and orgId are read without a
                // null check.
                params.put("personId", loginUser.id);
                params.put("orgId", loginUser.orgId);

                // For numbered keys, keyCount is the quantity display text parsed as an integer.
                // The store and key come from selections that check has already verified as
                // non-null.
                if (TextUtils.equals(KeyTypeEnum.KEYNUMBER.name(), keyType)) {
                    params.put("keyType", "KEYNUMBER");
                    params.put("keyCount", Integer.valueOf(keyQuantityName));
                    params.put("storeId", keyStoreDto.storeId);
                    params.put("houseKeyId", houseKeyDto.id);
                    params.put("keyNumber", houseKeyDto.keyNumber);
                    params.put("hasEntranceCard", keyGuardCard);

                } else {
                    // For password keys, only the typed password is sent. Store, key and quantity
                    // are left out.
                    params.put("keyType", "PASSWORD");
                    params.put("keyPassWord", QFToolsKeyEntryActivity.this.etPassword.getText().toString());
                }

                // receiptImageUrl is added whenever a photo is attached. Its url is set only after
                // the upload succeeds.
                if (uploadBean != null) {
                    params.put("receiptImageUrl", uploadBean.url);
                }

                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<AddHouseKeyModel> result) {
                // A success with a body shows the deposit dialog, whose close button finishes the
                // activity. A success without a body shows a toast, posts EntryKeySuccess and
                // finishes at once. A failure shows a dialog only when the server supplied a
                // message.
                if (result != null && result.isSucceed()) {
                    if (result.result != null) {
                        showSuccessDialog(result.result);
                    } else {
                        ToastHelper.ToastLg("录入成功", QFToolsKeyEntryActivity.this);
                        EventBus.getDefault().post(new EntryKeySuccess());
                        QFToolsKeyEntryActivity.this.finish();
                    }


                } else if (result != null && !TextUtils.isEmpty(result.message)) {
                    showFailDialog(result.message);
                }

            }
        };
        request.execute();
    }

    private void showSuccessDialog(AddHouseKeyModel result) {
        // The dialog width is 75 percent of the screen; for example, a 1080 px screen gives 810
        // px.
        final EasyDialog dialog = new EasyDialog.Builder(QFToolsKeyEntryActivity.this)
                .style(R.style.Common_Dialog).view(R.layout.tools_dialog_add_house_key_success)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();

        TextView tvTime = (TextView) dialog.findView(R.id.tv_time);
        TextView tvAddress = (TextView) dialog.findView(R.id.tv_address);
        TextView tvStore = (TextView) dialog.findView(R.id.tv_store);

        // Formats the deposit time limit returned by the server into the string resource.
        SpannableString spannableWords = new SpannableString(getResources().getString(R.string.tools_put_key_to_store_time, result.keyDepositLimit));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.res_color_F74C31));
        // Colours the characters at indexes 2 and 3 of the formatted time text. The range is
        // fixed, so it has to match the layout of the string resource.
        spannableWords.setSpan(colorSpan, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvTime.setText(spannableWords);

        tvAddress.setText(getString(R.string.tools_store_address, result.houseKeyOrgAddress));
        // If no store was chosen, an empty store name is shown.
        tvStore.setText(getString(R.string.tools_put_store, keyStoreDto != null ? keyStoreDto.storeName : ""));

        dialog.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the dialog also finishes the activity, since the key has already been
                // recorded.
                QFToolsKeyEntryActivity.this.finish();
            }
        });


        dialog.show();

    }

    private void showFailDialog(String result) {
        // The server message only decides whether this dialog appears. The title and tip it shows
        // are fixed texts.
        final EasyDialog dialog = new EasyDialog.Builder(QFToolsKeyEntryActivity.this)
                .style(R.style.Common_Dialog).view(R.layout.common_dialog_return_key)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();


        ((TextView) dialog.findViewById(R.id.tv_title)).setText("录入失败");
        ((TextView) dialog.findViewById(R.id.tv_tip)).setText("该房源已转无效，不可录入钥匙");


        dialog.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog is dismissed, so the form stays open for changes.
                dialog.dismiss();

            }
        });


        dialog.show();

    }

    /**
     * Each button dismisses the sheet before acting. The camera asks for camera and storage
     * permissions; the gallery asks for storage only. The sheet is not shown while the activity is
     * finishing.
     */
    public void showPicPopWindow() {
        if (bottomPic == null) {
            bottomPic = new BottomView(this, R.style.common_BottomViewTheme_Defalut, R.layout.tools_select_pic);
            Button btnTakePhoto = (Button) bottomPic.getView().findViewById(R.id.btn_take_photo);
            Button btnSelectPhoto = (Button) bottomPic.getView().findViewById(R.id.btn_select_photo);
            Button btnCaccel = (Button) bottomPic.getView().findViewById(R.id.btn_cancel);
            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissbottomPic();
                    reqPermissions(REQUEST_TAKE_PHOTO_CODE, Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissbottomPic();
                    reqPermissions(REQUEST_SELECT_PIC_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btnCaccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissbottomPic();
                }
            });
        }

        if (!isFinishing()) {
            bottomPic.showBottomView(false, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    private void dissMissbottomPic() {
        if (bottomPic != null) {
            bottomPic.dismissBottomView();
        }
    }

    /**
     * RxPermissions emits a single true only when every requested permission is granted. The
     * subscription is disposed at ON_DESTROY, so the callback does not run after the activity is
     * destroyed. The request code selects the camera path or the gallery path.
     */
    protected void reqPermissions(final int requestcode, String... permissions) {

        // 动态申请权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(permissions)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    if (requestcode == REQUEST_TAKE_PHOTO_CODE) {
                                        doTakePhoto();
                                    }
                                    if (requestcode == REQUEST_SELECT_PIC_CODE) {
                                        selectPicture();
                                    }

                                } else {
                                    MyLogger.getLogger().d("grant deny!!! ");
                                }
                            }
                        });

    }

    /**
     * 拍照
     */
    protected void doTakePhoto() {

        // The output file is prepared before the intent is built, because EXTRA_OUTPUT must point
        // to it. The photo is written there and read back in onActivityResult. A missing camera
        // app is only logged.
        MyLogger.getLogger().i("拍照requestCode：" + REQUEST_TAKE_PHOTO_CODE);
        try {
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);

        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }

    }

    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            // The file is named after the current time in seconds. When storage is not mounted,
            // photoFile keeps its earlier value.
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    public void selectPicture() {

        // Opens the gallery for exactly one image, with no camera entry, no GIFs and no
        // compression. Compression is left to uploadImage.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyEntrySelectHouse event) {
        // Receives the house picked on the route opened from tkevHouse and replaces the
        // identifiers sent on save. The store and key selections are not reloaded here.
        HouseListItemDto info = event.houseListItemDto;
        houseId = info.id;
        roomId = info.roomId;
        houseState = info.houseStatus;
        gardenName = info.gardenName;
        tkevHouse.setContent(gardenName);
    }


}
