/*
 * Builds and manages the owner-identity section of an entrust form. Each owner is one inflated row
 * inside llyGroup, holding a certificate type, name, number, an optional agent, and either two
 * ID-card sides or a small image grid. Rows are filled from server data in the arguments, from a
 * SharedPreferences JSON cache, or left blank, and a snapshot of the first filled state is kept in
 * identityFrom for change detection. Picking an image runs from a permission request to a bottom
 * popup, then to the camera or gallery; picked files are compressed when large, uploaded on an IO
 * thread and written back to the row on the main thread. The select* fields and isIDCard carry the
 * target of a pick from the tap to the upload, and a later tap replaces them. getUIIdentity reads
 * every row view back into ProxyIdentity objects, and verify, cacheToLocal and verifyHasEdit all
 * build on it.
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NormalInputFilter;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightMaxSizePhotoVerifier;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustBusinessImageInfo;
import com.calriria.agent.house.bean.EntrustIDCardImageInfo;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.qenum.EntrustCertificateTypeEnum;
import com.calriria.agent.house.qenum.EntrustIDCardSideEnum;
import com.calriria.agent.house.ui.activity.QFHouseEntrustAddAgentActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntrustInfoActivity;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.house.util.EntrustUtils;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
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
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 委托身份证模块
 */
public class QFHouseEntrustIDCodeFragment extends Fragment implements View.OnClickListener , BGASortableNinePhotoLayout.Delegate {
    /**
     * Upper bound on images in the grid of a non-ID-card row. It sets both the gallery pick limit
     * (MAX_PIC_COUNT minus what the grid already holds) and whether the grid's plus button is
     * enabled: with 1 image the plus stays on, with 2 it turns off.
     */
    private static int MAX_PIC_COUNT = 2;
    View convertView;
    /**
     * Read in initData under ExtraConstant.BOOLEAN_KEY. newInstance does not put that key, so a
     * fragment built through newInstance keeps false here.
     */
    boolean auditState;
    boolean invalid;
    /**
     * Passed in by newInstance. When true it makes editState and canEditIdentity true for every
     * row, it feeds the formNet flag in initNetData, and it is forwarded to the agent screen.
     */
    boolean allEmpty;
    /**
     * The SALE default is replaced in initData by the STRING_KEY argument, which may be null. The
     * value chooses between the sale and rent image rules and forms the last part of the cache
     * key.
     */
    String houseState = HouseState.SALE.name();
    EntrustModuleConfigs moduleConfigs;
    /**
     * Server module data from the arguments. When it is null, initData builds no rows and leaves
     * identityFrom null; verifyHasEdit then creates an empty baseline itself.
     */
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identity;
    private QFHouseEntrustInfoActivity activity;
    String houseId;
    String roomId;
    String checkId;
    String id;
    /**
     * Container of owner rows. Each child's plain tag is its Integer position, set by
     * refreshOwnerLabel, and its res_stringkey tag is the server id, which is missing for rows
     * that were never saved.
     */
    LinearLayout llyGroup;
    /**
     * Baseline built from the rows right after initData first creates them; verifyHasEdit compares
     * the current rows against these identities.
     */
    EntrustModuleFromInfo.EntrustModuleIdentityFrom identityFrom;
    /**
     * Whether every owner row needs at least one image; set from the sale or rent config in
     * initData and forwarded to the agent screen.
     */
    boolean imgMustUpload;
    /**
     * Set by the tap that starts an image pick: true for an ID-card side and false for the grid.
     * Read when the popup choice is made, to size the gallery pick.
     */
    boolean isIDCard;
    /**
     * Row that the current image pick belongs to. processImageFromGallery reads its certificate
     * type, and uploadImage copies it into a final so that a later tap cannot redirect an upload
     * already in flight.
     */
    View selectView;
    /**
     * Created on first use in showChoosePicture and reused afterwards; only its data list changes
     * on each call.
     */
    CommonSampleBottomPopup bizPopup;
    public boolean editState; //房源编辑状态
    /**
     * Captured when the fragment object is constructed; its edit right drives canEditIdentity, the
     * formNet flag and editState.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    /**
     * Choices for the certificate-type picker. It is cleared and refilled in initData, so running
     * initData again does not duplicate the entries.
     */
    ArrayList<CommonModelWrapper.CommonModel> certificateTypeList = new ArrayList<CommonModelWrapper.CommonModel>();
    boolean editIsMy = false;
    /**
     * Read from the "addEntrust" argument; when true, editState is true.
     */
    boolean addEntrust = false;
    /**
     * ID-card image view of the side being replaced. Its plain url tag is emptied when the pick
     * starts.
     */
    ImageView selectIDCardImg;
    int selectCardType; //0为正面，1为反面

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The host must be a QFHouseEntrustInfoActivity, otherwise the cast throws ClassCastException.
     * The reference serves as the Context for inflation, toasts, the cache, uploads and pickers.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (QFHouseEntrustInfoActivity) context;
    }

    /**
     * Packs every input into the arguments bundle, and initData reads each one back under the same
     * key. The module and configs must be Serializable to be stored here; BOOLEAN_KEY and
     * "editIsMy" are not put, so their fields keep their defaults.
     */
    public static QFHouseEntrustIDCodeFragment newInstance(EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identityModule, EntrustModuleConfigs moduleConfigs, String houseStatus, String houseId, String roomId, boolean invalid, boolean allEmpty, boolean addEntrust) {
        QFHouseEntrustIDCodeFragment fragment = new QFHouseEntrustIDCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, identityModule);
        bundle.putSerializable(ExtraConstant.OBJECT_KEY1, moduleConfigs);
        bundle.putString(ExtraConstant.STRING_KEY, houseStatus);
        bundle.putString(ExtraConstant.STRING_KEY1, houseId);
        bundle.putString(ExtraConstant.STRING_KEY2, roomId);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY1, invalid);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        bundle.putBoolean("addEntrust", addEntrust);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        convertView = inflater.inflate(R.layout.house_activity_entrust_id_code, null);
        // initView must run before initData, because initData adds rows to llyGroup through
        // addIdentityView.
        initView();
        initData();
        initListener();
        return convertView;
    }

    private void initView() {
        llyGroup = convertView.findViewById(R.id.llyGroup);
    }

    private void initData() {
        // Unchecked cast of the serialized module. If the caller stored a different type, the
        // failure only appears where info is used.
        identity = (EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>>) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getArguments().getSerializable(ExtraConstant.OBJECT_KEY1);
        auditState = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY, auditState);
        invalid = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY1, invalid);
        allEmpty = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        editIsMy = getArguments().getBoolean("editIsMy", editIsMy);
        addEntrust = getArguments().getBoolean("addEntrust", addEntrust);
        houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        houseId = getArguments().getString(ExtraConstant.STRING_KEY1);
        roomId = getArguments().getString(ExtraConstant.STRING_KEY2);
        // Example: houseState "SALE" takes saleIdCardPic; any other value, including null, takes
        // rentIdCardPic. moduleConfigs must be non-null at this point.
        imgMustUpload = HouseState.SALE.name().equals(houseState) ? moduleConfigs.saleIdCardPic : moduleConfigs.rentIdCardPic;
        certificateTypeList.clear();
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.ID_CARD.name(),"身份证"));
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.COMPANY_NAME.name(),"营业执照"));
        certificateTypeList.add(new CommonModelWrapper.CommonModel(EntrustCertificateTypeEnum.OTHER.name(),"其他"));
        if (identity != null) {
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            // Row-level editing is decided separately in addIdentityView; this flag combines the
            // edit right, an empty module and the two extra flags.
            editState = loginUser.hasEditEntrust() || allEmpty || editIsMy || addEntrust;
            // Server identities take priority; the local cache is read only when the server list
            // is empty.
            if (!ArrayUtils.isEmpty(identity.info)) {
                initNetData(identity.info);
            } else {
                //加载本地数据
                initlocalData();
            }
            // Snapshot taken after the rows exist, so an untouched form serializes the same way as
            // this baseline in verifyHasEdit.
            identityFrom = new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, getUIIdentity());
        }

    }



    private void initListener() {

    }

    /**
     * Restores rows from the JSON that cacheToLocal wrote under the same key. With no cache, or an
     * empty list, one blank row is added. Cached rows are marked formNet false.
     */
    private void initlocalData() {
        String localData = SharedPreferencesUtils.get(activity, getCacheKey(), "");

        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentityDtoList = new ArrayList<>();
        if (!TextUtils.isEmpty(localData)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type so Gson builds ProxyIdentity objects
            // rather than maps.
            proxyIdentityDtoList = gson.fromJson(localData, new TypeToken<ArrayList<EntrustModuleFromInfo.ProxyIdentity>>() {
            }.getType());
        }

        if (!ArrayUtils.isEmpty(proxyIdentityDtoList)) {
            for (EntrustModuleFromInfo.ProxyIdentity proxyIdentity : proxyIdentityDtoList) {
                addIdentityView(proxyIdentity, false);
        }
    }else {
            addIdentityView(null, false);
    }
    }

    private void initNetData(ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto> identityDtoList) {

        if (!ArrayUtils.isEmpty(identityDtoList)) {
            for (EntrustModuleInfo.EntrustModuleIdentityDto identityDto : identityDtoList) {
                // Example of the formNet flag: a user with edit rights on a module that started
                // empty gets false, and every other combination gives true. A null or empty list
                // adds no rows at all.
                addIdentityView(new EntrustModuleFromInfo.ProxyIdentity(identityDto), !loginUser.hasEditEntrust() || !allEmpty);
            }
        }
    }

    public static final int RQ_PHOTO_PICKED = 162;
    public static final int RQ_ADD_AGENT = 163;
    /**
     * Inflates one owner row, appends it, renumbers all labels and wires every clickable child to
     * onClick. When identityDto is given, the row is filled from it; formNet is copied onto each
     * image so the image objects record whether they came from the server.
     */
    private void addIdentityView(EntrustModuleFromInfo.ProxyIdentity identityDto, boolean formNet) {
        View view = View.inflate(activity, R.layout.house_item_entrust_module_5, null);
        // The row is added before refreshOwnerLabel so that it receives its Integer position tag
        // and label; ivDel handling in onClick depends on that tag.
        llyGroup.addView(view);
        refreshOwnerLabel();
        final TextView tvCertificateType = view.findViewById(R.id.tvCertificateType);
        final TextView tvAgent = view.findViewById(R.id.tvAgent);
        EditText edtNumber = view.findViewById(R.id.edtNumber);
        EditText edtName = view.findViewById(R.id.edtName);
        view.findViewById(R.id.ivDelete1).setOnClickListener(this);
        view.findViewById(R.id.ivDelete2).setOnClickListener(this);
        view.findViewById(R.id.ivUploadIDCard1).setOnClickListener(this);
        view.findViewById(R.id.ivUploadIDCard2).setOnClickListener(this);
        view.findViewById(R.id.ivAdd).setOnClickListener(this);
        view.findViewById(R.id.ivDel).setOnClickListener(this);
        view.findViewById(R.id.ivIDCardImg1).setOnClickListener(this);
        view.findViewById(R.id.ivIDCardImg2).setOnClickListener(this);
        // The number gets a 20-character limit plus a pattern filter. The filters are replaced
        // with the length limit alone below for editable rows and for masked numbers, so the
        // pattern stays only on read-only rows whose number has no '*'.
        edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new NormalInputFilter("^[a-zA-Z0-9\\/-[(][)]（）]+$")});
        edtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        tvCertificateType.setOnClickListener(this);
        tvAgent.setOnClickListener(this);
        // True when the user has entrust edit rights, the module started empty, or the row has no
        // server id. Example: a server row with id "42", seen by a user without rights while
        // allEmpty is false, is read-only.
        boolean canEditIdentity = loginUser.hasEditEntrust() || allEmpty || (identityDto == null || TextUtils.isEmpty(identityDto.id)) ? true : false;
        edtName.setEnabled(canEditIdentity);
        edtNumber.setEnabled(canEditIdentity);
        tvCertificateType.setEnabled(canEditIdentity);
        tvAgent.setEnabled(canEditIdentity);
        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setDelectVisible(canEditIdentity);
        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setPlusEnable(canEditIdentity);


        // Both delete buttons start hidden, and the upload buttons show only on editable rows;
        // loading a stored image below swaps the pair for that side.
        view.findViewById(R.id.ivDelete1).setVisibility(View.GONE);
        view.findViewById(R.id.ivUploadIDCard1).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ivDelete2).setVisibility(View.GONE);
        view.findViewById(R.id.ivUploadIDCard2).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
        if (canEditIdentity) {
            view.findViewById(R.id.ivAdd).setVisibility(View.VISIBLE);
            // Rows that already carry a server id cannot be removed, so ivDel stays hidden on
            // them.
            view.findViewById(R.id.ivDel).setVisibility(identityDto != null && !TextUtils.isEmpty(identityDto.id) ? View.GONE : View.VISIBLE);
            edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            tvAgent.setEnabled(true);
        }

        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setDelegate(this);

        // Default type before any data; getUIIdentity and verifyImage read the enum name from this
        // tag.
        tvCertificateType.setTag(EntrustCertificateTypeEnum.ID_CARD.name());
        tvCertificateType.setText(EntrustCertificateTypeEnum.ID_CARD.getDesc());

        // Looked up on the fragment root rather than on the new row, so it resolves to the first
        // matching view in the tree.
        TextView tvImageTitle = convertView.findViewById(R.id.tvImageTitle);
        tvImageTitle.setText("证件图片");
        view.findViewById(R.id.tvIDCardTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvImageSubTitle).setVisibility(View.GONE);
        if (identityDto != null) {
            // Server id stored under res_stringkey; getUIIdentity copies it to ProxyIdentity.id
            // and refreshOwnerLabel reads it for the first row's delete button.
            view.setTag(R.id.res_stringkey, identityDto.id);
            EntrustCertificateTypeEnum certificateTypeEnum = EntrustCertificateTypeEnum.ID_CARD;
            // An empty certificateType keeps ID_CARD; any other value is resolved through
            // getEnumById.
            if(!TextUtils.isEmpty(identityDto.certificateType)){
                certificateTypeEnum = EntrustCertificateTypeEnum.getEnumById(identityDto.certificateType);
            }
            tvCertificateType.setText(certificateTypeEnum.getDesc());
            tvCertificateType.setTag(certificateTypeEnum.name());
            // A number containing '*' is masked server data, so only the length limit is applied
            // when the text is set.
            if(!TextUtils.isEmpty(identityDto.number) && identityDto.number.contains("*")){
                edtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }
            edtNumber.setText(identityDto.number);
            edtName.setText(identityDto.name);
            if(identityDto.proxyIdentity != null){
                // The agent object goes in the plain tag and its id in the res_stringkey tag;
                // getUIIdentity later copies that id back onto the object.
                tvAgent.setTag(identityDto.proxyIdentity);
                tvAgent.setText(identityDto.proxyIdentity.name);
                tvAgent.setTag(R.id.res_stringkey, identityDto.proxyIdentity.id);
            }
            // The agent picker stays enabled only while the agent has no server id. This overrides
            // the earlier enabling for editable rows.
            tvAgent.setEnabled(identityDto.proxyIdentity == null || TextUtils.isEmpty(identityDto.proxyIdentity.id));
            if(certificateTypeEnum == EntrustCertificateTypeEnum.ID_CARD){
                if (!ArrayUtils.isEmpty(identityDto.images)) {
                    EntrustUtils.formatIdentityImageFroms(identityDto.images);
                    for (EntrustModuleFromInfo.EntrustImageFrom imageFrom : identityDto.images) {
                        imageFrom.fromNet = formNet;
                        // The image's position picks the slot: OBVERSE goes to the first view and
                        // REVERSE to the second. Images with any other position are not shown in
                        // an ID-card row.
                        if(EntrustIDCardSideEnum.OBVERSE.name().equals(imageFrom.position)){
                            // Three tags carry what getUIIdentity rebuilds: the plain tag holds
                            // the url, the tag keyed by the view's own id holds the image id, and
                            // res_stringkey holds fixedUrl.
                            view.findViewById(R.id.ivIDCardImg1).setTag(imageFrom.url);
                            view.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1,imageFrom.id);
                            view.findViewById(R.id.ivIDCardImg1).setTag(R.id.res_stringkey, imageFrom.fixedUrl);
                            view.findViewById(R.id.ivDelete1).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.ivUploadIDCard1).setVisibility(View.GONE);
                            // fixedUrl is loaded as is when present; otherwise the url gets the
                            // imgSize suffix appended.
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.ivIDCardImg1), !TextUtils.isEmpty(imageFrom.fixedUrl) ? imageFrom.fixedUrl : imageFrom.url + imageFrom.imgSize).placeholder(R.drawable.house_entrust_idcard_1).build());
                        }else if(EntrustIDCardSideEnum.REVERSE.name().equals(imageFrom.position)){
                            view.findViewById(R.id.ivIDCardImg2).setTag(imageFrom.url);
                            view.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2,imageFrom.id);
                            view.findViewById(R.id.ivIDCardImg2).setTag(R.id.res_stringkey, imageFrom.fixedUrl);
                            view.findViewById(R.id.ivDelete2).setVisibility(canEditIdentity ? View.VISIBLE : View.GONE);
                            view.findViewById(R.id.ivUploadIDCard2).setVisibility(View.GONE);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.ivIDCardImg2), !TextUtils.isEmpty(imageFrom.fixedUrl) ? imageFrom.fixedUrl : imageFrom.url + imageFrom.imgSize).placeholder(R.drawable.house_entrust_idcard_2).build());
                        }
                    }
                }
            }else {
                // Non-ID-card types show the image grid instead of the two ID-card sides, and the
                // subtitle text depends on whether the type is COMPANY_NAME.
                view.findViewById(R.id.llyCompany).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llyIDCard).setVisibility(View.GONE);
                view.findViewById(R.id.tvIDCardTitle).setVisibility(View.GONE);
                view.findViewById(R.id.tvIDCardTitle).setVisibility(View.GONE);
                view.findViewById(R.id.tvImageSubTitle).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tvImageSubTitle)).setText(EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(identityDto.certificateType) ? "(保证营业执照清晰可显示，最多" + MAX_PIC_COUNT+"张)" : "(最多" + MAX_PIC_COUNT+"张)");
                ((TextView) view.findViewById(R.id.tvImageTitle)).setText(EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(identityDto.certificateType) ? "营业执照上传" : "证件图片");
                // Each image is cast to EntrustUploadBean, so the list must hold that type. what
                // is set to the list index because upload callbacks and deletes address grid items
                // by index. Example: two images get what 0 and 1, and the plus turns off because 2
                // is not below MAX_PIC_COUNT.
                if(!ArrayUtils.isEmpty(identityDto.images)){
                    for (int index = 0; index < identityDto.images.size(); index++) {
                        EntrustUploadBean uploadBean = (EntrustUploadBean) identityDto.images.get(index);
                        uploadBean.what = index;
                        uploadBean.fromNet = formNet;
                        uploadBean.status = UpLoadStatus.NORMAL;
                        uploadBean.mediaType = MediaType.IMAGE;
                        uploadBean.imgSize ="-ew800x600";
                    }
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).addMoreData(identityDto.images);
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setPlusEnable(MAX_PIC_COUNT > identityDto.images.size());
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Rows are found by walking up from the clicked view. The depths used here (two parents
        // for the type picker, three for the ID-card and delete buttons) depend on the row layout.
        int viewId = v.getId();
        if (viewId == R.id.tvCertificateType) {
            WheelPickerSingleDialogFragment.newInstance(certificateTypeList, null).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                @Override
                public void OnPickerClick(IDisplay data) {
                    ((TextView) v).setText(data.getDisplayName());
                    // The tag now holds the picked enum name. Switching type only hides the other
                    // image section and does not clear it; getUIIdentity then reads only the
                    // section that matches the type.
                    v.setTag(((CommonModelWrapper.CommonModel)data).id);
                    View view = (View) v.getParent().getParent();
                    view.findViewById(R.id.llyCompany).setVisibility((EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(((CommonModelWrapper.CommonModel)data).id) || EntrustCertificateTypeEnum.OTHER.name().equals(((CommonModelWrapper.CommonModel)data).id)) ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.llyIDCard).setVisibility(EntrustCertificateTypeEnum.ID_CARD.name().equals(((CommonModelWrapper.CommonModel)data).id) ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.tvIDCardTitle).setVisibility(View.GONE);
                    view.findViewById(R.id.tvImageSubTitle).setVisibility(View.VISIBLE);
                    if(EntrustCertificateTypeEnum.OTHER.name().equals(((CommonModelWrapper.CommonModel)data).id)){
                        ((TextView) view.findViewById(R.id.tvImageTitle)).setText("证件图片");
                        ((TextView) view.findViewById(R.id.tvImageSubTitle)).setText("(最多" + MAX_PIC_COUNT+"张)");
                    }else if(EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(((CommonModelWrapper.CommonModel)data).id)){
                        ((TextView) view.findViewById(R.id.tvImageTitle)).setText("营业执照上传");
                        ((TextView) view.findViewById(R.id.tvImageSubTitle)).setText("(保证营业执照清晰可显示，最多" + MAX_PIC_COUNT+"张)");
                    }else if(EntrustCertificateTypeEnum.ID_CARD.name().equals(((CommonModelWrapper.CommonModel)data).id)){
                        ((TextView) view.findViewById(R.id.tvImageTitle)).setText("证件图片");
                        // Back to ID card: the two-side section and its title return, and the grid
                        // subtitle is hidden again.
                        view.findViewById(R.id.tvIDCardTitle).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.tvImageSubTitle).setVisibility(View.GONE);
                    }
                }
            }).show(getChildFragmentManager(), "tag");
        } else if (viewId == R.id.tvAgent) {
            // Keeps the tapped row's agent view in the public tvAgent field before the agent
            // screen opens.
            tvAgent = (TextView) v;
            HashMap<String, Serializable> params = new HashMap<>();
            // The row's current agent object, or null when none is set, is passed so the agent
            // screen can show it; the result comes back to the activity under RQ_ADD_AGENT.
            params.put(ExtraConstant.OBJECT_KEY, (EntrustModuleFromInfo.ProxyIdentity) v.getTag());
            params.put(ExtraConstant.STRING_KEY1, houseId);
            params.put(ExtraConstant.STRING_KEY2, roomId);
            params.put(ExtraConstant.BOOLEAN_KEY1, allEmpty);
            params.put(ExtraConstant.BOOLEAN_KEY3, imgMustUpload);
            SystemUtil.gotoActivityForResult(activity, QFHouseEntrustAddAgentActivity.class, false, params, RQ_ADD_AGENT);
        } else if (viewId == R.id.ivUploadIDCard1) {
            // The front-side target is the row three parents up. Clearing the url tag makes
            // getUIIdentity treat this side as empty until an upload succeeds and writes a new
            // url, even though the old picture stays visible.
            selectView = (View) v.getParent().getParent().getParent();
            selectCardType = 0;
            selectIDCardImg = selectView.findViewById(R.id.ivIDCardImg1);
            selectIDCardImg.setTag("");
            isIDCard = true;
            reqPermissions();
        } else if (viewId == R.id.ivUploadIDCard2) {
            // Same as the front side, but selectCardType 1 later routes the upload result and OCR
            // to the back-side views.
            selectView = (View) v.getParent().getParent().getParent();
            selectCardType = 1;
            selectIDCardImg = selectView.findViewById(R.id.ivIDCardImg2);
            selectIDCardImg.setTag("");
            isIDCard = true;
            reqPermissions();
        } else if (viewId == R.id.ivDelete1) {
            // Deleting restores the placeholder and empties all three tags, so getUIIdentity drops
            // this side; the upload button comes back.
            View childView = (View) v.getParent().getParent().getParent();
            final ImageView imageView = (ImageView) childView.findViewById(R.id.ivIDCardImg1);
            imageView.setImageResource(R.drawable.house_entrust_idcard_1);
            v.setVisibility(View.GONE);
            childView.findViewById(R.id.ivIDCardImg1).setTag("");
            childView.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1,"");
            childView.findViewById(R.id.ivIDCardImg1).setTag(R.id.res_stringkey, "");
            childView.findViewById(R.id.ivUploadIDCard1).setVisibility(View.VISIBLE);
        } else if (viewId == R.id.ivDelete2) {
            View childView = (View) v.getParent().getParent().getParent();
            final ImageView imageView = (ImageView) childView.findViewById(R.id.ivIDCardImg2);
            imageView.setImageResource(R.drawable.house_entrust_idcard_2);
            v.setVisibility(View.GONE);
            childView.findViewById(R.id.ivIDCardImg2).setTag("");
            childView.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2,"");
            childView.findViewById(R.id.ivIDCardImg2).setTag(R.id.res_stringkey, "");
            childView.findViewById(R.id.ivUploadIDCard2).setVisibility(View.VISIBLE);
        } else if (viewId == R.id.ivAdd) {
            // At most 5 owner rows; a tap at 5 only shows a toast.
            if (llyGroup != null && llyGroup.getChildCount() < 5) {
                addIdentityView(null, false);
            } else {
                ToastHelper.ToastSht("同一委托中最多可录入5个产权人信息", activity);
            }

        } else if (viewId == R.id.ivDel) {
            // The row's Integer tag is its current position from refreshOwnerLabel, and
            // removeOwner looks the row up by that tag.
            removeOwner((Integer) ((ViewGroup) v.getParent().getParent().getParent()).getTag());

        } else if(viewId == R.id.ivIDCardImg1){
            // 取被点击的图片自身的数据，避免多个业主时总显示第一个业主的证件
            String IDCardUrl = (String) v.getTag();
            // Opens a one-image preview at index 0, built from the tapped view's own tags. An
            // empty url tag (no image, or an upload in progress) opens nothing.
            if(!TextUtils.isEmpty(IDCardUrl)){
                List<EntrustUploadBean> idCardList = new ArrayList<>();

                idCardList.add(new EntrustUploadBean("",IDCardUrl, (String) v.getTag(R.id.res_stringkey)));
                Intent intent = new Intent(activity, PhotoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, (Serializable) idCardList);
                intent.putExtra(ExtraConstant.INT_KEY, 0);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                startActivity(intent);
            }
        }else if(viewId == R.id.ivIDCardImg2){
            // Same preview for the back side, again taken from the tapped view's tags.
            String IDCardUrl = (String) v.getTag();
            if(!TextUtils.isEmpty(IDCardUrl)){
                List<EntrustUploadBean> idCardList = new ArrayList<>();

                idCardList.add(new EntrustUploadBean("",IDCardUrl, (String) v.getTag(R.id.res_stringkey)));
                Intent intent = new Intent(activity, PhotoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, (Serializable) idCardList);
                intent.putExtra(ExtraConstant.INT_KEY, 0);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                startActivity(intent);
            }
        }
    }

    /**
     * findViewWithTag compares tags with equals, so an Integer tag matches by value. Relabeling
     * afterwards keeps the tags at 0..n-1: removing tag 1 of three rows turns the former tag 2
     * into 1.
     */
    private void removeOwner(Integer what) {
        View targetView = llyGroup.findViewWithTag(what);
        if (targetView != null) {
            llyGroup.removeView(targetView);
            refreshOwnerLabel();
        }
    }

    /**
     * Example: three rows get the tags 0, 1 and 2 and are labeled "业主1" to "业主3".
     */
    private void refreshOwnerLabel() {
        for (int index = 0; index < llyGroup.getChildCount(); index++) {
            View childView = llyGroup.getChildAt(index);
            childView.setTag(Integer.valueOf(index));
            TextView tvLabel = (TextView) childView.findViewById(R.id.tv_owner_label);
            tvLabel.setText("业主" + (index + 1));
        }
        // A single row gets the plain label without a number, and its delete button is hidden so
        // the list cannot drop to zero rows through ivDel.
        if (llyGroup.getChildCount() == 1) {
            ((TextView) llyGroup.getChildAt(0).findViewById(R.id.tv_owner_label)).setText("业主");
            llyGroup.getChildAt(0).findViewById(R.id.ivDel).setVisibility(View.GONE);
        } else {
            // With several rows, the first row's delete shows only when the row has no server id;
            // the other rows keep the visibility set in addIdentityView.
            llyGroup.getChildAt(0).findViewById(R.id.ivDel).setVisibility(TextUtils.isEmpty((String) llyGroup.getChildAt(0).getTag(R.id.res_stringkey)) ? View.VISIBLE : View.GONE);
        }
    }


    public TextView tvAgent;

    /**
     * Validates every row built by getUIIdentity and stops at the first problem, showing a toast
     * and returning false. An empty row list is itself a failure.
     */
    public boolean verify() {
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentityList = getUIIdentity();
        if (!ArrayUtils.isEmpty(proxyIdentityList)) {
            for (EntrustModuleFromInfo.ProxyIdentity proxyIdentity : proxyIdentityList) {
                // Name and number are checked only when the config marks identity as required.
                if (moduleConfigs.identifyRequired) {

                    if (TextUtils.isEmpty(proxyIdentity.name)) {
                        ToastHelper.ToastSht("请输入名称", activity);
                        return false;
                    }
                    if (TextUtils.isEmpty(proxyIdentity.number)) {
                        ToastHelper.ToastSht("请输入证件号码", activity);
                        return false;
                    }
                }
                if (imgMustUpload) {
                    // For ID-card rows the list holds only the filled sides, so a single side
                    // meets this minimum of 1.
                    if (proxyIdentity.images.size() < 1) {
                        ToastHelper.ToastSht("至少上传1张图片", activity);
                        return false;
                    }else{
                        // verifyImage checks the grids of all rows, not only this one, and runs
                        // again for each row that passes the count.
                        if(!verifyImage()){
                            return false;
                        }
                    }
                }



            }

        } else {
            ToastHelper.ToastSht("至少填写1位业主", activity);
            return false;
        }

        return true;
    }

    /**
     * Returns false, with a toast, for the first grid that is still uploading, has a failed item,
     * or has an item without a url, checked in that order. ID-card rows and empty grids are
     * skipped.
     */
    private boolean verifyImage() {
        if(llyGroup.getChildCount() != 0){
            for (int i = 0; i < llyGroup.getChildCount(); i++) {
                View view = llyGroup.getChildAt(i);
                if(!EntrustCertificateTypeEnum.ID_CARD.name().equals(view.findViewById(R.id.tvCertificateType).getTag()) && !ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())){
                    if (checkPicUploading((((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData()))) {
                        ToastHelper.ToastLg("图片正在上传中, 请稍候...", activity);
                        return false;
                    }
                    if (checkPicFail((((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData()))) {
                        ToastHelper.ToastLg("图片上传失败，请重新上传", activity);
                        return false;
                    }
                    if (hasEmptyUrl((((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData()))) {
                        ToastHelper.ToastLg("图片正在处理中", activity);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public String getCacheKey() {
        // Falls back to the arguments when the fields are empty. Example key: user id "u1",
        // houseId "h9" and state SALE give "u1_h9_identity_SALE".
        if (TextUtils.isEmpty(houseId)) {
            houseId = getArguments().getString(ExtraConstant.STRING_KEY1);
        }
        if (TextUtils.isEmpty(houseState)) {
            houseState = getArguments().getString(ExtraConstant.STRING_KEY);
        }
        StringBuilder stringBuilder = new StringBuilder(ServiceComponentUtil.getLoginUserId());
        stringBuilder.append("_").append(houseId).append("_identity").append("_").append(houseState);
        return stringBuilder.toString();
    }

    public void cacheToLocal() {
        // Stores the current rows as JSON under getCacheKey; initlocalData reads it back with the
        // same element type.
        SharedPreferencesUtils.put(activity, getCacheKey(), new Gson().toJson(getUIIdentity()));
    }


    /**
     * Rebuilds the owner list from the views in display order. Each row becomes a ProxyIdentity
     * whose images come either from the ID-card tags or from the grid, depending on the
     * certificate-type tag.
     */
    public ArrayList<EntrustModuleFromInfo.ProxyIdentity> getUIIdentity() {
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentityList = new ArrayList<>();
        if(llyGroup.getChildCount() == 0){
            return proxyIdentityList;
        }
        for (int i = 0; i < llyGroup.getChildCount(); i++) {
            View view = llyGroup.getChildAt(i);
            EntrustModuleFromInfo.ProxyIdentity proxyIdentity = new EntrustModuleFromInfo.ProxyIdentity();
            // The agent object is taken from its tag, and its id is copied from the separate
            // res_stringkey tag onto that same object, so the tagged object itself is updated.
            proxyIdentity.proxyIdentity = (EntrustModuleFromInfo.ProxyIdentity) view.findViewById(R.id.tvAgent).getTag();
            if(proxyIdentity.proxyIdentity != null){
                proxyIdentity.proxyIdentity.id = (String) view.findViewById(R.id.tvAgent).getTag(R.id.res_stringkey);
            }
            proxyIdentity.type = "PROPERTY";
            // Null for rows that never received a server id.
            proxyIdentity.id = (String) view.getTag(R.id.res_stringkey);
            proxyIdentity.name = ((TextView) view.findViewById(R.id.edtName)).getText().toString();
            proxyIdentity.number = ((TextView) view.findViewById(R.id.edtNumber)).getText().toString();
            ArrayList<EntrustModuleFromInfo.EntrustImageFrom> imageFromList = new ArrayList<>();
            proxyIdentity.certificateType = (String) view.findViewById(R.id.tvCertificateType).getTag();
            // ID-card images are rebuilt from the view tags, front first and then back, each with
            // its position set; a side with an empty url tag is left out.
            if(EntrustCertificateTypeEnum.ID_CARD.name().equals(proxyIdentity.certificateType)){
                String IDCardUrl1 = (String) view.findViewById(R.id.ivIDCardImg1).getTag();
                String IDCardUrl2 = (String) view.findViewById(R.id.ivIDCardImg2).getTag();
                if(!TextUtils.isEmpty(IDCardUrl1)){
                    EntrustModuleFromInfo.EntrustImageFrom idCardImage1 = new EntrustModuleFromInfo.EntrustImageFrom((String) view.findViewById(R.id.ivIDCardImg1).getTag(R.id.ivIDCardImg1),IDCardUrl1, (String) view.findViewById(R.id.ivIDCardImg1).getTag(R.id.res_stringkey));
                    idCardImage1.position = EntrustIDCardSideEnum.OBVERSE.name();
                    imageFromList.add(idCardImage1);
                }
                if(!TextUtils.isEmpty(IDCardUrl2)){
                    EntrustModuleFromInfo.EntrustImageFrom idCardImage2 = new EntrustModuleFromInfo.EntrustImageFrom((String) view.findViewById(R.id.ivIDCardImg2).getTag(R.id.ivIDCardImg2),IDCardUrl2, (String) view.findViewById(R.id.ivIDCardImg2).getTag(R.id.res_stringkey));
                    idCardImage2.position = EntrustIDCardSideEnum.REVERSE.name();
                    imageFromList.add(idCardImage2);
                }
            }else {
                // Grid items are copied even when their url is still empty, which happens while an
                // upload has not finished; verifyImage's hasEmptyUrl check catches those.
                if(!ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())){
                    for (ImageProvider imageProvider : ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData()) {
                        EntrustUploadBean uploadBean = (EntrustUploadBean) imageProvider;
                        imageFromList.add(new EntrustModuleFromInfo.EntrustImageFrom(uploadBean.id,uploadBean.url,uploadBean.fixedUrl));
                    }
                }
            }
            proxyIdentity.images = imageFromList;
            proxyIdentityList.add(proxyIdentity);
        }
        return proxyIdentityList;
    }



    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // The grid's row is two parents up, and isIDCard false makes the gallery limit depend on
        // how full this grid is.
        selectSnplImage = (ValtaVanEntrustPhotoLayout) sortableNinePhotoLayout;
        selectView = (View) selectSnplImage.getParent().getParent();
        isIDCard = false;
        reqPermissions();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Removal is blocked while any item in this grid is uploading, because upload callbacks
        // write to getData().get(media.what) and a removal would shift those indexes.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
                boolean isVaild = true;
                for (ImageProvider ip : sortableNinePhotoLayout.getData()){
                    if(((UploadBean)ip).getStatus() == UpLoadStatus.UPLOADING){
                        isVaild = false;
                        break;
                    }
                }
                if(!isVaild){
                    ToastHelper.ToastLg("图片正在上传中, 请稍候...", activity);
                }else{
                    sortableNinePhotoLayout.removeItem(position);
                    //未达到上限时显示+号
                    sortableNinePhotoLayout.setPlusEnable(MAX_PIC_COUNT > sortableNinePhotoLayout.getData().size());
                }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Previews the whole grid list, starting at the tapped position.
        Intent intent = new Intent(activity, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, (Serializable) models);
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);
    }

    /**
     * Grid that the current pick adds to; it is also passed into uploadImage so results reach the
     * same grid.
     */
    private ValtaVanEntrustPhotoLayout selectSnplImage;
    public static final int RQ_CAMERA = 161;
    /**
     * Target file for camera output, set by preparePhotoFile just before the camera starts.
     */
    public File photoFile = null;
    boolean return_data = false;
    /**
     * Requests camera and storage permissions together; the subscription is disposed at
     * ON_DESTROY, and the dispose hook only logs.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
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
                        // RxPermissions emits true only when every requested permission is
                        // granted; a denial only logs.
                        if (granted) {
                            showChoosePicture(new ArrayList<IDisplay>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    private void showChoosePicture(List<? extends IDisplay> dataList) {
        // The listener reads isIDCard and selectSnplImage when the choice is made, so the single
        // popup follows whichever tap opened it.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(activity)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                    doTakePhoto();
                                } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                    // ID-card sides take one image. For the grid, the remaining
                                    // room is used: MAX_PIC_COUNT 2 with 1 image already present
                                    // gives 1.
                                    int maxSelectNum = 1;
                                    if(!isIDCard){
                                        maxSelectNum = MAX_PIC_COUNT - selectSnplImage.getData().size();
                                    }
                                    // The result returns to the activity under RQ_PHOTO_PICKED.
                                    // The verifier asks for at least 800x600 and less than
                                    // 20971520 bytes, which is 20 × 1024 × 1024.
                                    PictureSelector.create(activity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(maxSelectNum)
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
                                            .setPhotoVerifiy(new WidthHeightMaxSizePhotoVerifier(800, 600, "请上传不低于800*600的横向房源图片", 20971520L, "请上传小于20M房源图片"))
                                            .forResult(RQ_PHOTO_PICKED);
                                }
                            }
                        }
                    })
                    .apply();
        }
        // The choices are set again on every call, so the reused popup shows the list passed in
        // this time.
        bizPopup.setDataList(dataList);
        bizPopup.showAtLocation(convertView.findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * photoFile keeps its previous value if no SD card is mounted, because preparePhotoFile then leaves
     * it unchanged.
     */
    protected void doTakePhoto() {
        try {
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the Uri built for photoFile, and the result comes back to this
            // fragment under RQ_CAMERA. With no camera app, the exception is only logged.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(activity, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException anfe) {
            MyLogger.getLogger().e("拍照出错：" + anfe.toString());
        }

    }

    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            // The file name is seconds since the epoch, so two photos taken within the same second
            // get the same path.
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System
                    .currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * Turns the picked media into upload beans and starts one upload per file. selectView must
     * already be set by a tap, because it is dereferenced here before any null check. A null or
     * empty list does nothing.
     */
    public void processImageFromGallery(ArrayList<LocalMedia> mSelectList) {
        String certificateType = (String) selectView.findViewById(R.id.tvCertificateType).getTag();
        if (mSelectList == null || mSelectList.isEmpty()) {
            return;
        }
        List<File> fileList = new ArrayList<>();
        for (LocalMedia localMedia : mSelectList) {
            fileList.add(new File(localMedia.getPath()));
        }

        final ArrayList<EntrustUploadBean> retList = new ArrayList<>(fileList.size());
        // For grid rows, numbering continues after the existing items, so upload results land on
        // the right entry: a grid with 1 item and 1 new pick gives that pick what 1.
        int base = 0;
        if(selectView != null && !EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateType)){
            base = selectSnplImage.getData().size();
        }
        for (int i = 0; i < fileList.size(); i++) {
            EntrustUploadBean upload = new EntrustUploadBean(fileList.get(i).getAbsolutePath());
            upload.what = base + i;
            upload.mediaType = MediaType.IMAGE;
            upload.status = UpLoadStatus.NORMAL;
            upload.imgSize = "-ew800x600";
            retList.add(upload);
        }
        // Grid beans are added before the uploads start, so the index in what exists when progress
        // or results arrive; ID-card picks are not added to any grid.
        if(selectView != null && !EntrustCertificateTypeEnum.ID_CARD.name().equals(certificateType)){
            selectSnplImage.addMoreData(retList);
            selectSnplImage.setPlusEnable(MAX_PIC_COUNT > selectSnplImage.getData().size());
        }
        for (int index = 0; index < retList.size(); index++){
            // singleUpload is true only when exactly one file was picked, and only then does a
            // business-license upload trigger recognition.
            uploadImage(retList.get(index), selectSnplImage,retList.size() == 1, certificateType);
        }
    }

    /**
     * Uploads one image and reports the result to the grid item at media.what, or to the captured
     * row and side for ID cards. Large files are compressed first, and the upload runs
     * synchronously inside map on an IO thread.
     */
    private void uploadImage(final EntrustUploadBean media, final ValtaVanEntrustPhotoLayout selectSnplImage, final boolean singleUpload, final String selectCertificateType) {
        //检查中文
        File imgFile;
        // A path containing Chinese characters is copied first to PICTURE_DIR under a nanoTime
        // name, and that copy is uploaded instead.
        if (RegexUtil.ContainsZH(media.path)) {
            imgFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.nanoTime()) + ".jpg");
            FileUtil.copyFile(media.path, imgFile.getAbsolutePath(), false);
        } else {
            imgFile = new File(media.path);
        }

        final File file = imgFile;
        // Row and side are copied into finals now, because the fields can change through other
        // taps before the upload completes.
        final View targetView = selectView;
        final int targetCardType = selectCardType;
        // Files at or above Constant.UPLOAD_MAX_IMAGE are compressed on the stream; smaller ones
        // are uploaded as is.
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> flowable = null;
        if(needCompress){
            flowable = new Compressor(activity).compressToFileAsFlowable(file);
        }else{
            flowable = Flowable.just(file);
        }
        flowable.map(new Function<File, ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>>> () {
            @Override
            public ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> apply(File file) throws Exception {
                ANResponse anResponse = AndroidNetworking.upload(UrlConstant.HOUSE_UPLOAD_ENTRUST_IMG)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)){
                                    // Progress is reported only for grid items. Example: 512 of
                                    // 2048 bytes gives 25; when every byte has been sent, the item
                                    // is marked SUCESS.
                                    int progress = (int) ((100 * bytesUploaded) / totalBytes);
                                    if (bytesUploaded == totalBytes) {
                                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                        selectSnplImage.notifyItemChanged(media.what);
                                    } else {
                                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).progess = progress;
                                        selectSnplImage.notifyItemChanged(media.what);
                                    }
                                }

                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });

                // Removes the uploaded file when it was produced here by compression or copying,
                // leaving the user's original file in place.
                if (needCompress || RegexUtil.ContainsZH(media.path)) {
                    FileUtils.delete(file);
                }

                return anResponse;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>>>() {
            @Override
            public void accept(ANResponse<ReturnResult<CommonModelWrapper.UploadFileResult>> response) throws Exception {

                // Counts as success only when the response, its parsed result, the succeed flag,
                // the payload and a non-empty url are all present.
                if (response != null && response.isSuccess() && response.getResult() != null && response.getResult().isSucceed() && response.getResult().result != null
                        && !TextUtils.isEmpty(response.getResult().result.url)) {
                    // Grid results are written back at index media.what. ID card results go to
                    // the row and side that were selected when the upload started.
                    if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)){
                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).id = response.getResult().result.id;
                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).url = response.getResult().result.url;
                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                        selectSnplImage.notifyItemChanged(media.what);
                        // Recognition runs only for business-license uploads of a single file.
                        if(EntrustCertificateTypeEnum.COMPANY_NAME.name().equals(selectCertificateType) && singleUpload){
                            ToastHelper.ToastSht("图片识别中...", activity);
                            uploadBusinessImageGetInfo(media);
                        }
                    }else{
                        // For ID cards, the url and id tags of the captured side are filled and
                        // the image is loaded with the "-ew800x600" suffix, so getUIIdentity picks
                        // up this side from now on.
                        ToastHelper.ToastSht("图片识别中...", activity);
                        if(targetCardType == 0){
                            targetView.findViewById(R.id.ivIDCardImg1).setTag(response.getResult().result.url);
                            targetView.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1, response.getResult().result.id);
                            targetView.findViewById(R.id.ivDelete1).setVisibility(View.VISIBLE);
                            targetView.findViewById(R.id.ivUploadIDCard1).setVisibility(View.GONE);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(targetView.findViewById(R.id.ivIDCardImg1), response.getResult().result.url + "-ew800x600").placeholder(R.drawable.house_entrust_idcard_1).build());
                        }else{
                            targetView.findViewById(R.id.ivIDCardImg2).setTag(response.getResult().result.url);
                            targetView.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2, response.getResult().result.id);
                            targetView.findViewById(R.id.ivDelete2).setVisibility(View.VISIBLE);
                            targetView.findViewById(R.id.ivUploadIDCard2).setVisibility(View.GONE);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(targetView.findViewById(R.id.ivIDCardImg2), response.getResult().result.url + "-ew800x600").placeholder(R.drawable.house_entrust_idcard_2).build());
                        }
                        // OCR reads the file at media.path rather than any compressed copy.
                        uploadIDCardImageGetInfo(targetView, media.path, targetCardType);
                    }
                } else {
                    // On failure, only grid items are marked FAIL. An ID-card side keeps the url
                    // tag emptied at tap time, so it stays empty in getUIIdentity.
                    if (!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)){
                        if (response != null && response.getResult() != null) {
                            response.getResult().showError();
                        }
                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        selectSnplImage.notifyItemChanged(media.what);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error with a message is shown as a toast.
                if(!TextUtils.isEmpty(throwable.getMessage())){
                    ToastHelper.ToastSht(throwable.getMessage(), activity);
                }
                // Only grid items are marked failed here. The try guards against the index
                // no longer being in the grid.
                if(!EntrustCertificateTypeEnum.ID_CARD.name().equals(selectCertificateType)){
                    // Marks the grid item FAIL; any exception while doing so is swallowed.
                    try {
                        ((EntrustUploadBean) selectSnplImage.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        selectSnplImage.notifyItemChanged(media.what);
                    }catch (Exception exception){

                    }
                }
            }
        });
    }

    /**
     * Posts the image as base64 JSON for ID-card recognition and fills the row's name and number
     * from the reply.
     */
    private void uploadIDCardImageGetInfo(final View childView, String path, final int cardType) {
        final File file = new File(path);
        QFBaseOkhttpRequest request = new QFBaseOkhttpRequest<EntrustIDCardImageInfo>(activity, "https://openapi.agent-platform.example/tencent/idCardAnalysis") {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustIDCardImageInfo>>() {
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
                Map<String, Serializable> params = new HashMap<>();
                // Newlines are stripped so the base64 text is one unbroken string inside the JSON.
                String encodeString = FileUtil.fileToBase64(file);
                encodeString = encodeString.replaceAll("\n", "");
                params.put("image", encodeString);
                // cardType is the side index: 0 for the front, 1 for the back.
                params.put("cardType", cardType);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustIDCardImageInfo> result) {
                // Only empty fields are filled, so text the user has already typed is never
                // overwritten by the recognition result.
                if (result.isSucceed() && result != null) {
                    EntrustIDCardImageInfo idCardImageInfo = result.result;
                    if(TextUtils.isEmpty(((EditText) childView.findViewById(R.id.edtName)).getText().toString()) && !TextUtils.isEmpty(idCardImageInfo.name)){
                        ((EditText) childView.findViewById(R.id.edtName)).setText(idCardImageInfo.name);
                    }
                    if(TextUtils.isEmpty(((EditText) childView.findViewById(R.id.edtNumber)).getText().toString()) && !TextUtils.isEmpty(idCardImageInfo.idcard)){
                        ((EditText) childView.findViewById(R.id.edtNumber)).setText(idCardImageInfo.idcard);
                    }
                }

            }

            // Request errors are dropped without feedback, leaving the fields as they were.
            @Override
            protected void handleException(Throwable ex) {

            }
        };

        request.execute();
    }

    /**
     * Compresses synchronously on the calling thread, which is the main thread when uploadImage's
     * result consumer calls it. If compression throws IOException, imgFile still holds the
     * original file, which is sent instead.
     */
    private void uploadBusinessImageGetInfo(EntrustUploadBean media) {
        File imgFile;
        imgFile = new File(media.path);
        final File file = imgFile;
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        if(needCompress){
            try {
                imgFile = new Compressor(activity)
                        .compressToFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            imgFile = file;
        }
        final File CompressFile = imgFile;
        QFBaseOkhttpRequest request = new QFBaseOkhttpRequest<EntrustBusinessImageInfo>(activity, "https://openapi.agent-platform.example/aliyun/businessLicenseAnalysis") {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustBusinessImageInfo>>() {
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
                Map<String, Serializable> params = new HashMap<>();
                // The body carries only the image, without a card type.
                String encodeString = FileUtil.fileToBase64(CompressFile);
                encodeString = encodeString.replaceAll("\n", "");
                params.put("image", encodeString);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustBusinessImageInfo> result) {
                // On success only the server message is shown; the row's fields are left
                // unchanged.
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht(result.message, activity);
                    EntrustBusinessImageInfo businessImageInfo = result.result;
                }

            }
        };

        request.execute();
    }

    /**
     * True at the first item that is still UPLOADING. Every item must be an EntrustUploadBean, or
     * the cast throws.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics){
        boolean hasUpload = false;
        for (ImageProvider ip : allPics){
            EntrustUploadBean uploadBean = (EntrustUploadBean)ip;
            if(uploadBean.getStatus() == UpLoadStatus.UPLOADING){
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * True at the first item marked FAIL; the same cast rule applies as in checkPicUploading.
     */
    private boolean checkPicFail(List<ImageProvider> allPics){
        boolean hasFail = false;
        for (ImageProvider ip : allPics){
            EntrustUploadBean uploadBean = (EntrustUploadBean)ip;
            if (uploadBean.getStatus() == UpLoadStatus.FAIL){
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * True when any item has an empty url, meaning its upload has not yet returned one. A null
     * list gives false.
     */
    private boolean hasEmptyUrl(List<ImageProvider> allPics){
        if(allPics == null || allPics.size() < 0){
            return false;
        }
        for (ImageProvider ip : allPics){
            EntrustUploadBean uploadBean = (EntrustUploadBean)ip;
            if (TextUtils.isEmpty(uploadBean.url)){
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the rows differ from the identityFrom baseline. It first compares names,
     * numbers, types, image urls and agents row by row, then compares the full JSON to catch any
     * other field.
     */
    public boolean verifyHasEdit() {
        if (identityFrom == null) {
            identityFrom = new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, new ArrayList<EntrustModuleFromInfo.ProxyIdentity>());
        }
        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentityDtoList = getUIIdentity();
        // An empty baseline means the module started blank.
        if (ArrayUtils.isEmpty(identityFrom.identities)) {
            if(!ArrayUtils.isEmpty(proxyIdentityDtoList) && proxyIdentityDtoList.size() == 1){
                EntrustModuleFromInfo.ProxyIdentity proxyIdentity = proxyIdentityDtoList.get(0);
                // A single row counts as edited if anything differs from a blank row, with any
                // non-ID-card type counting as a change; an agent with any content also counts.
                // Zero rows or several rows return true.
                return !TextUtils.isEmpty(proxyIdentity.name) ||
                        !TextUtils.isEmpty(proxyIdentity.number) ||
                        !EntrustCertificateTypeEnum.ID_CARD.name().equals(proxyIdentity.certificateType) ||
                        !ArrayUtils.isEmpty(proxyIdentity.images) ||
                        (proxyIdentity.proxyIdentity != null && (!TextUtils.isEmpty(proxyIdentity.proxyIdentity.name) ||
                                !TextUtils.isEmpty(proxyIdentity.proxyIdentity.number) ||
                                !EntrustCertificateTypeEnum.ID_CARD.name().equals(proxyIdentity.proxyIdentity.certificateType) ||
                                !ArrayUtils.isEmpty(proxyIdentity.proxyIdentity.images)));
            }
            return true;
        } else {
            // Differing row counts always mean an edit; otherwise rows are compared by position.
            if (identityFrom.identities.size() == proxyIdentityDtoList.size()) {
                for (int i = 0; i < identityFrom.identities.size(); i++) {
                    EntrustModuleFromInfo.ProxyIdentity initIdentity = identityFrom.identities.get(i);
                    EntrustModuleFromInfo.ProxyIdentity newIdentity = proxyIdentityDtoList.get(i);
                    // Example: baseline name "A" against current "B" in row 0 returns true at
                    // once, without looking at images or agents.
                    if (
                            !TextUtils.equals(initIdentity.name, newIdentity.name) ||
                                    !TextUtils.equals(initIdentity.number, newIdentity.number) ||
                                    !TextUtils.equals(initIdentity.certificateType, newIdentity.certificateType)) {
                        return true;
                    } else {
                        // If only one side has images, the row counts as edited.
                        if (!ArrayUtils.isEmpty(initIdentity.images) && !ArrayUtils.isEmpty(newIdentity.images)) {
                            if (initIdentity.images.size() != newIdentity.images.size()) {
                                return true;
                            }else{
                                for (int imageIndex = 0; imageIndex < initIdentity.images.size(); imageIndex++) {
                                    if (!TextUtils.equals(initIdentity.images.get(imageIndex).url, newIdentity.images.get(imageIndex).url)) {
                                        return true;
                                    }
                                }
                            }
                        } else if (ArrayUtils.isEmpty(initIdentity.images) != ArrayUtils.isEmpty(newIdentity.images)) {
                            return true;
                        }
                    }
                    // An agent added or removed counts as an edit; when both exist, their fields,
                    // images and proxyImages are compared the same way as the owner's.
                    EntrustModuleFromInfo.ProxyIdentity initAgent = initIdentity.proxyIdentity;
                    EntrustModuleFromInfo.ProxyIdentity newAgent = newIdentity.proxyIdentity;
                    if (initAgent == null || newAgent == null) {
                        if (initAgent != newAgent)
                            return true;
                    } else {
                        if (!TextUtils.equals(initAgent.name, newAgent.name) ||
                                !TextUtils.equals(initAgent.number, newAgent.number) ||
                                !TextUtils.equals(initAgent.certificateType, newAgent.certificateType)) {
                            return true;
                        } else {
                            if (!ArrayUtils.isEmpty(initAgent.images) && !ArrayUtils.isEmpty(newAgent.images)) {
                                if (initAgent.images.size() != newAgent.images.size()) {
                                    return true;
                                }else{
                                    for (int imageIndex = 0; imageIndex < initAgent.images.size(); imageIndex++) {
                                        if (!TextUtils.equals(initAgent.images.get(imageIndex).url, newAgent.images.get(imageIndex).url)) {
                                            return true;
                                        }
                                    }
                                }
                            } else if (ArrayUtils.isEmpty(initAgent.images) != ArrayUtils.isEmpty(newAgent.images)) {
                                return true;
                            }
                            if (!ArrayUtils.isEmpty(initAgent.proxyImages) && !ArrayUtils.isEmpty(newAgent.proxyImages)) {
                                if (initAgent.proxyImages.size() != newAgent.proxyImages.size()) {
                                    return true;
                                }else{
                                    for (int imageIndex = 0; imageIndex < initAgent.proxyImages.size(); imageIndex++) {
                                        if (!TextUtils.equals(initAgent.proxyImages.get(imageIndex).url, newAgent.proxyImages.get(imageIndex).url)) {
                                            return true;
                                        }
                                    }
                                }
                            } else if (ArrayUtils.isEmpty(initAgent.proxyImages) != ArrayUtils.isEmpty(newAgent.proxyImages)) {
                                return true;
                            }
                        }
                    }

                }
                // The baseline was itself built by getUIIdentity, so with unchanged views both
                // sides serialize to the same JSON. Any other difference, such as ids, image
                // positions or fixedUrl, shows up here.
                Gson gson = new Gson();
                String newIdentityString = gson.toJson(getUIIdentity());
                String oldIdentityString = gson.toJson(identityFrom.identities);
                if (!newIdentityString.equals(oldIdentityString)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every owner row and adds one blank row, which also resets the labels through
     * addIdentityView.
     */
    private void clearViewData(){
        llyGroup.removeAllViews();
        addIdentityView(null, false);
    }

}
