/*
 * Runs the fifth step of a lease-entry flow, where the user attaches photos and videos to each
 * contract party and to the property. onCreate reads the contract form from the intent and splits
 * its people into owners, customers and their agents. It then builds one LeaseStep5ItemViewModel
 * per upload row into allPhotos and inflates a row per model into lly_owner_customer_certificate,
 * tagging each row and its grid with that model. Adding media goes through mCurrentSelect (the
 * grid whose add button was tapped), a permission request, a picker or camera result, and an
 * RxJava upload that updates the item's status and url. Leaving by next, back or the save dialog
 * rebuilds a ContractNecessaryParts list from the uploaded urls and stores it as JSON under a
 * per-user, per-house key, which initData reads first on the next visit.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.luck.picture.lib.tools.PictureFileUtils;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DisplayUtil;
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
import com.calriria.agent.house.bean.lease.ContractCustomerForm;
import com.calriria.agent.house.bean.lease.ContractNecessaryParts;
import com.calriria.agent.house.bean.lease.ContractNecessaryPartsVo;
import com.calriria.agent.house.bean.lease.ContractOwnerForm;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;
import com.calriria.agent.house.bean.lease.LeaseStep5ItemViewModel;
import com.calriria.agent.house.qenum.LeaseContractPartsNecessaryTypeEnum;
import com.calriria.agent.house.qenum.LeaseLinkmanTypeEnum;
import com.calriria.agent.house.ui.dialog.CustomDialog;
import com.calriria.agent.house.ui.view.BGASortableNineVideoPhotoLayout;
import com.calriria.agent.house.ui.view.FlowViewHorizontal;
import com.calriria.agent.house.util.LeaseSystemUtil;
import com.calriria.agent.house.util.LeaseUtils;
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
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 租约录入------上传图片
 */
public class LeaseStep5Activity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate,View.OnClickListener {

    /**
     * Each request code is used twice: reqPermissions dispatches on it once permissions are
     * granted, and startActivityForResult and onActivityResult use it for the result. The four
     * values must therefore stay distinct.
     */
    private static final int RQ_CAMERA = 4022;
    private static final int RQ_PHOTO_PICKED = 4023;
    protected static final int RQ_TAKE_VIDEO = 4024;
    protected static final int RQ_SELECT_VIDEO = 4025;

    /**
     * Holds one inflated row per entry of allPhotos, in the same order. setFormData, check and
     * hasUploadingPic walk its children and cast their tags and grids, so every child added here
     * must be an upload row built by initAllPhotos.
     */
    private LinearLayout lly_owner_customer_certificate;

    /**
     * detail and contractPreVo come straight from the intent and are passed unchanged to step 6.
     * contractPreVo.formMyContract also decides whether the title-bar button is shown.
     */
    private ContractRentInfoVo detail;
    private ContractPreVo contractPreVo;

    private FlowViewHorizontal setpview;
    private ContractRentForm form;

    /**
     * Set just before the camera starts and read back in processFromTakePhoto. It is null when
     * external storage is not mounted.
     */
    private File tempPhoto;

    protected MyPopup popupPhotoPic;
    /**
     * Becomes true the first time a non-Wi-Fi dialog is shown, whatever the user answers. After
     * that, video results in this activity instance upload without asking.
     */
    boolean notWifiNotification = false;

    protected ArrayList<ContractNecessaryParts> necessaryData = new ArrayList<ContractNecessaryParts>();
    /**
     * Filled once by showAllPhotosData and rendered by initAllPhotos. Later additions and
     * deletions live only in the grids' data, and that data is what gets saved.
     */
    protected ArrayList<LeaseStep5ItemViewModel> allPhotos = new ArrayList<LeaseStep5ItemViewModel>();


    /**
     * Filled by getOwnersFromlocalForm. SELF entries go to owners and customers, AGENT entries go
     * to ownerAgents and customerAgents, and every other entry is dropped.
     */
    ArrayList<ContractOwnerForm> owners = new ArrayList<ContractOwnerForm>();
    ArrayList<ContractOwnerForm> ownerAgents = new ArrayList<ContractOwnerForm>();
    ArrayList<ContractCustomerForm> customers = new ArrayList<ContractCustomerForm>();
    ArrayList<ContractCustomerForm> customerAgents = new ArrayList<ContractCustomerForm>();

    /**
     * The grid whose add button was tapped last. Every camera, picker and video result is appended
     * to it. onClickAddNinePhotoItem is the only place that sets it, so those results must follow
     * a tap on an add button.
     */
    private BGASortableNinePhotoLayout mCurrentSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_step5);
        // getData must run first because initData reads form. initData must run before initView
        // because initAllPhotos renders only what showAllPhotosData has already put into
        // allPhotos.
        getData();
        initData();
        initView();
        // Stays registered for the activity's whole life, so LeaseBackHouse and LeaseBackIndex
        // posts from any lease step reach it. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void getData() {
        // The three extras are cast without checks. form.necessaryData is read at once, so the
        // caller must pass a non-null form under OBJECT_KEY.
        form = (ContractRentForm) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        detail = (ContractRentInfoVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        contractPreVo =  (ContractPreVo)getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY2);
        necessaryData = form.necessaryData;
    }


    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("上传图片");
        // The button is hidden when contractPreVo.formMyContract is true. Otherwise a tap on it
        // reaches the else branch of onClick and opens the save-draft dialog.
        findViewById(R.id.btnSubmit).setVisibility(contractPreVo.formMyContract ? View.GONE : View.VISIBLE);
        ((TextView)findViewById(R.id.btnSubmit)).setText("返回房源");
        ((TextView)findViewById(R.id.btnSubmit)).setOnClickListener( this);
        ((TextView)findViewById(R.id.btnSubmit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        // The title-bar button is sized to its text, with a 15dp right margin converted to pixels
        // by dip2px; on a density-2 screen that is 30px.
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) ((Button)findViewById(R.id.btnSubmit)).getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(self, (float) 15);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((Button)findViewById(R.id.btnSubmit)).setLayoutParams(layoutParams);
        lly_owner_customer_certificate = ((LinearLayout)  findViewById(R.id.lly_owner_customer_certificate));
        findViewById(R.id.tv_next).setOnClickListener(this);
        setpview = (FlowViewHorizontal) findViewById(R.id.step_view);
        // Marks step 5 of 6 in the step indicator; the six labels match the total of 6.
        setpview.setProgress(5, 6, new String[]{"业主信息", "租客信息", "租期费用", "其他内容", "上传图片", "录入附件"}, null);
        initAllPhotos();
    }

    /**
     * 初始化图片布局
     */
    private void initAllPhotos() {


        // Rows are added in allPhotos order, and setFormData later writes parts in this same order
        // because it walks the layout's children.
        for (LeaseStep5ItemViewModel itemViewModel  :allPhotos) {
            View view = View.inflate(this, R.layout.item_lease_step5_idcard_photo,null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);
            TextView tvTrebTitle = view.findViewById(R.id.tvTrebTitle);

            tvTitle.setText(itemViewModel.title);
            // Titles longer than 15 characters put the subtitle on the tvTrebTitle line and hide
            // tvSubTitle. A 20-character owner title therefore shows its hint on the third line,
            // while the 2-character title of the last row keeps it in tvSubTitle.
            if (!TextUtils.isEmpty(itemViewModel.title) && itemViewModel.title.length() > 15) {
                tvTrebTitle.setText(itemViewModel.subTitle);
                tvTrebTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setText(itemViewModel.subTitle);
                tvSubTitle.setVisibility(View.VISIBLE);
                tvTrebTitle.setVisibility(View.GONE);
            }
            // The row is tagged with its model for setFormData. The grid inside is tagged too, for
            // the add, pick and upload flows that only receive the grid.
            view.setTag(itemViewModel);
            // Authorization rows accept both photos and videos, so they use the video-capable
            // layout. Its capacity is maxPhotoSize plus maxVideoSize. The separate limit for each
            // kind is enforced in onClickAddNinePhotoItem and doPickPhotoFromGallery.
            if (
             LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(itemViewModel.attachmentType)
                    || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(itemViewModel.attachmentType)
                    ) {
                // The same id is cast to the video-capable subclass here, so the item layout must
                // declare bgapl_photo as a BGASortableNineVideoPhotoLayout.
                BGASortableNineVideoPhotoLayout bgapl_video =view.findViewById(R.id.bgapl_photo);
                bgapl_video.setTag(itemViewModel);
                bgapl_video.setMaxItemCount(itemViewModel.maxPhotoSize+itemViewModel.maxVideoSize);
                if (!ArrayUtils.isEmpty(itemViewModel.uploadItems)) {
                    bgapl_video.addMoreData(itemViewModel.uploadItems);
                }
                bgapl_video.setDelegate(this);
            } else {
                BGASortableNinePhotoLayout bgapl_photo = view.findViewById(R.id.bgapl_photo);
                // Certificate rows are read-only on this step: adding, editing and the delete icon
                // are turned off. The subtitle is replaced with a hint that points back to the
                // owner and customer pages.
                if (
                        LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name().equals(itemViewModel.attachmentType)
                                || LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name().equals(itemViewModel.attachmentType)
                                || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name().equals(itemViewModel.attachmentType)
                                || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name().equals(itemViewModel.attachmentType)
                        ) {

                    bgapl_photo.setPlusEnable(false);
                    bgapl_photo.setEditable(false);
                    bgapl_photo.setDelIconShow(false);

                    // The hint overwrites whichever subtitle line the title-length rule above
                    // chose.
                    if (!TextUtils.isEmpty(itemViewModel.title) && itemViewModel.title.length() > 15) {
                        tvTrebTitle.setText("请返回业主/租客页面上传");
                    } else {
                        tvSubTitle.setText("请返回业主/租客页面上传");
                    }

                    // An empty certificate row shows the no-data image instead of an empty grid.
                    // The grid is still configured below, so setFormData and check can read it.
                    if(ArrayUtils.isEmpty(itemViewModel.uploadItems)){
                        view.findViewById(R.id.ivNoDataImage).setVisibility(View.VISIBLE);
                        bgapl_photo.setVisibility(View.GONE);
                    }
                }



                bgapl_photo.setTag(itemViewModel);
                // Photo-only rows cap the grid at maxPhotoSize: 16 for the property row, 2 for
                // certificate rows and 5 for the last optional row.
                bgapl_photo.setMaxItemCount(itemViewModel.maxPhotoSize);
                if (!ArrayUtils.isEmpty(itemViewModel.uploadItems)) {
                    bgapl_photo.addMoreData(itemViewModel.uploadItems);
                }
                bgapl_photo.setDelegate(this);
            }
            lly_owner_customer_certificate.addView(view);

        }


    }


    private void initData() {
        if ( this.form == null)
            this.form = new ContractRentForm();
        // The people lists must be filled before showAllPhotosData, which builds rows for each
        // owner, customer and agent from them.
        getOwnersFromlocalForm( this.form );
        // A non-empty cached value wins over the form's own parts. cacheToLocal writes an empty
        // string when nothing was uploaded, so the next visit falls back to form.necessaryData.
        String value = SharedPreferencesUtils.get(self, getCacheKey(), "");

        if (!TextUtils.isEmpty(value)) {
            // Reads back the exact JSON that cacheToLocal wrote with Gson, using the same element
            // type.
            ArrayList<ContractNecessaryParts> cachedParts = new Gson().fromJson(value, new TypeToken<List<ContractNecessaryParts>>() {
            }.getType());
            showAllPhotosData(cachedParts);

        } else {
            if (form != null) {
                showAllPhotosData(this.form.necessaryData);
            } else {
                if (detail != null){
                    ArrayList<ContractNecessaryParts> _necessaryData = new ArrayList<>();
                    for(ContractNecessaryPartsVo vo : detail.necessaryData){
                        _necessaryData.add(new ContractNecessaryParts(vo));
                    }
                    showAllPhotosData(_necessaryData);
                }
            }
        }

    }


    /**
     * Builds allPhotos in display order. First comes the property row. Each owner then gets a
     * certificate row, followed by an authorization row and an agent-certificate row for every
     * matching agent. Customers follow the same pattern, and the optional row comes last.
     * Property, authorization and optional rows take their urls from required. Every certificate
     * row reads form.necessaryData instead, so cached parts never change which certificate images
     * are shown.
     */
    private void showAllPhotosData( ArrayList<ContractNecessaryParts> required) {
        //房产证/所有权证图片
        ArrayList<LeaseUploadItem> houseProertyList = new ArrayList<>();
        // Property images are not tied to a person, so every ESTATE_LICENSE part contributes, and
        // urls from several parts are concatenated.
        if (!ArrayUtils.isEmpty(required)){
            for (ContractNecessaryParts parts : required ){
                if (!LeaseContractPartsNecessaryTypeEnum.ESTATE_LICENSE.name().equals(parts.type))
                    continue;
                if (!ArrayUtils.isEmpty(parts.urls)) {
                    for (String url : parts.urls){
                        houseProertyList.add(new LeaseUploadItem(url, parts.type));
                    }
                }
            }
        }
        // 16 is this row's photo cap. This constructor takes no certificate number or index, so
        // the part written back for this row has neither.
        allPhotos.add(new LeaseStep5ItemViewModel("房产证/所有权证图片", "最多16张图片", 16,houseProertyList, LeaseContractPartsNecessaryTypeEnum.ESTATE_LICENSE.name()));

        //业主信息
        if (!ArrayUtils.isEmpty( owners ) ){
            for (int i = 0; i <  owners.size(); i++) {
                //业主身份证
                ArrayList<LeaseUploadItem> ownerCertificates = new ArrayList<>();

                // Owner certificates are matched by certificate number and then by type. equals is
                // called on the owner's number, so it must not be null. When several parts match,
                // the clear() below keeps only the urls of the last matching part that has any.
                if (!ArrayUtils.isEmpty(this.form.necessaryData)){
                    for (ContractNecessaryParts parts : this.form.necessaryData ){
                        if (owners.get(i).certificateNumber.equals(parts.certificateNumber)) {
                            if (!LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name().equals(parts.type))
                                continue;
                            if (!ArrayUtils.isEmpty(parts.urls)) {
                                ownerCertificates.clear();
                                for (String url : parts.urls){
                                    LeaseUploadItem item = new LeaseUploadItem(url, parts.type 
                                            , owners.get(i).index
                                            , parts.certificateNumber);
                                    ownerCertificates.add(item);
                                }
                            }
                        }
                    }
                }
                // The model carries the owner's certificate number and index, so setFormData can
                // write them back into the part. i is zero-based, so the first owner is numbered 1
                // in the title.
                allPhotos.add(new LeaseStep5ItemViewModel(owners.get(i).certificateNumber, owners.get(i).index, "业主"+(i+1)+"("+owners.get(i).name+")" + owners.get(i).certificateName
                        , "传正反面，最多2张", 2,
                        ownerCertificates,
                        LeaseContractPartsNecessaryTypeEnum.OWNER_CERTIFICATE.name(), owners.get(i).name));


                //业主委托人
                if ( !ArrayUtils.isEmpty( ownerAgents) ) {
                    for (ContractOwnerForm agent : ownerAgents) {
                        // An agent belongs to this owner when their index values are equal. Only
                        // agents whose sameIndex is -1 get rows, and each such agent adds two
                        // rows: an authorization row and an agent-certificate row.
                        if (agent.index == owners.get(i).index && agent.sameIndex == -1) { //辅助身份证信息不需要展示

                            //业主委托书
                            ArrayList<LeaseUploadItem> ownerAgentAuth = new ArrayList<>();

                            // Unlike the certificate rows, authorization urls come from required
                            // and are appended from every matching part, without clearing.
                            if ( !ArrayUtils.isEmpty( required ) ){
                                for (ContractNecessaryParts parts : required){
                                    if (agent.certificateNumber.equals(parts.certificateNumber)) {
                                        if (!LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(parts.type))
                                            continue;
                                        if (!ArrayUtils.isEmpty(parts.urls)) {
                                            for (String url : parts.urls) {
                                                LeaseUploadItem item = new LeaseUploadItem(url, parts.type
                                                        , agent.index
                                                        , parts.certificateNumber);
                                                ownerAgentAuth.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                            // The authorization row stores the agent's certificate number but the
                            // owner's index. Its photo cap is 4; the video cap comes from the
                            // model.
                            allPhotos.add(new LeaseStep5ItemViewModel(agent.certificateNumber, owners.get(i).index, "业主"+(i+1)+"("+owners.get(i).name+")" + "委托书"
                                    , "图片最少1张,最多4张,视频最多1份", 4,
                                    ownerAgentAuth,
                                    LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name(), agent.name));


                            //业主代理人身份证
                            ArrayList<LeaseUploadItem> ownerAgentCertificates = new ArrayList<>();
                            if (!ArrayUtils.isEmpty(this.form.necessaryData)){
                                for (ContractNecessaryParts parts : this.form.necessaryData ){
                                    if (agent.certificateNumber.equals(parts.certificateNumber)) {
                                        if (!LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name().equals(parts.type))
                                            continue;
                                        if (!ArrayUtils.isEmpty(parts.urls)) {
                                            // Keeps only the last matching part with urls, the
                                            // same rule as the owner certificate row.
                                            ownerAgentCertificates.clear();
                                            for (String url : parts.urls){
                                                LeaseUploadItem item = new LeaseUploadItem(url, parts.type
                                                        , agent.index
                                                        , parts.certificateNumber);
                                                ownerAgentCertificates.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                            // The agent-certificate row stores the agent's own index, which equals
                            // the owner's index because of the match above.
                            allPhotos.add(new LeaseStep5ItemViewModel(agent.certificateNumber, agent.index, "业主代理人" + "(" + agent.name + ")" + agent.certificateName
                                    , "传正反面，最多2张", 2,
                                    ownerAgentCertificates,
                                    LeaseContractPartsNecessaryTypeEnum.OWNER_AGENT_CERTIFICATE.name(), agent.name));

                        }
                    }
                }
            }
        }

        // Customers repeat the owner pattern with the CUSTOMER_* types. Loaded items carry the
        // customer's index, which equals the matched agent's index.
        if (!ArrayUtils.isEmpty(customers ) ) {
            for (int i = 0; i < customers.size(); i++) {
                //租客图片
                ArrayList<LeaseUploadItem> customerCertificates = new ArrayList<>();
                if (!ArrayUtils.isEmpty(this.form.necessaryData)){
                    for (ContractNecessaryParts parts : this.form.necessaryData ){
                        if (customers.get(i).certificateNumber.equals(parts.certificateNumber)) {
                            if (!LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name().equals(parts.type))
                                continue;
                            if (!ArrayUtils.isEmpty(parts.urls)) {
                                customerCertificates.clear();
                                for (String url : parts.urls){
                                    LeaseUploadItem item = new LeaseUploadItem(url, parts.type 
                                            , customers.get(i).index
                                            , parts.certificateNumber);
                                    customerCertificates.add(item);
                                }
                            }
                        }
                    }
                }

                allPhotos.add(new LeaseStep5ItemViewModel(customers.get(i).certificateNumber, customers.get(i).index, "租客"+(i+1)+"("+customers.get(i).name+")"+ customers.get(i).certificateName
                        , "传正反面，最多2张", 2,
                        customerCertificates,
                        LeaseContractPartsNecessaryTypeEnum.CUSTOMER_CERTIFICATE.name(), customers.get(i).name ));


                //租客委托人
                if ( !ArrayUtils.isEmpty( customerAgents) ) {
                    for (ContractCustomerForm agent : customerAgents) {
                        // Same matching rule as for owner agents: equal index and sameIndex of -1.
                        if (agent.index == customers.get(i).index && agent.sameIndex == -1) { //辅助身份证信息不需要展示
                            //租客委托书
                            ArrayList<LeaseUploadItem> customerAgentAuth = new ArrayList<>();

                            if ( !ArrayUtils.isEmpty( required) ) {
                                for (ContractNecessaryParts parts : required ){
                                    if (agent.certificateNumber.equals(parts.certificateNumber)) {
                                        if (!LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(parts.type))
                                            continue;
                                        if (!ArrayUtils.isEmpty(parts.urls)) {
                                            for (String url : parts.urls) {
                                                LeaseUploadItem item = new LeaseUploadItem(url, parts.type
                                                        , customers.get( i).index
                                                        , parts.certificateNumber);
                                                customerAgentAuth.add(item);
                                            }
                                        }
                                    }
                                }
                            }

                            // Stores the agent's certificate number with the customer's index.
                            // setFormData later writes that certificate number into the part.
                            allPhotos.add(new LeaseStep5ItemViewModel(agent.certificateNumber, customers.get( i).index, "租客"+(i+1)+"("+customers.get( i).name+")" + "委托书"
                                    , "图片最少1张,最多4张,视频最多1份", 4,
                                    customerAgentAuth,
                                    LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name(), agent.name));


                            //租客代理人身份证
                            ArrayList<LeaseUploadItem> customerAgentCertificates = new ArrayList<>();

                            if ( !ArrayUtils.isEmpty( form.necessaryData ) ) {
                                for (ContractNecessaryParts parts : form.necessaryData ){
                                    if (agent.certificateNumber.equals(parts.certificateNumber)) {
                                        if (!LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name().equals(parts.type))
                                            continue;
                                        if (!ArrayUtils.isEmpty(parts.urls)) {
                                            customerAgentCertificates.clear();
                                            for (String url : parts.urls){
                                                LeaseUploadItem item = new LeaseUploadItem(url, parts.type
                                                        , customers.get( i).index
                                                        , parts.certificateNumber);
                                                customerAgentCertificates.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                            // Capped at 2 photos, like every certificate row.
                            allPhotos.add(new LeaseStep5ItemViewModel(agent.certificateNumber, agent.index, "租客代理人" + "(" + agent.name + ")" + agent.certificateName
                                    , "传正反面，最多2张", 2,
                                    customerAgentCertificates,
                                    LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AGENT_CERTIFICATE.name(), agent.name));
                        }
                    }
                }
            }
        }

        //其他
        ArrayList<LeaseUploadItem> other = new ArrayList<>();
        // Optional attachments, like the property row, gather urls from every OTHER part in
        // required.
        if (!ArrayUtils.isEmpty(required)) {
            for (ContractNecessaryParts parts : required ){
                if (!LeaseContractPartsNecessaryTypeEnum.OTHER.name().equals(parts.type))
                    continue;
                if (!ArrayUtils.isEmpty(parts.urls)) {
                    for (String url : parts.urls){
                        other.add(new LeaseUploadItem(url, parts.type));
                    }
                }
            }
        }
        // The property row and this row are added on every call, so the layout always has at least
        // two rows.
        allPhotos.add(new LeaseStep5ItemViewModel("其他", "选填,最多5张", 5, other
                , LeaseContractPartsNecessaryTypeEnum.OTHER.name()));
    }

    /**
     * Splits the form's owners and customers by type. SELF entries become principals and AGENT
     * entries become agents; null entries and any other type are ignored. The lists are only
     * appended to, so a second call would duplicate every person.
     */
    private void getOwnersFromlocalForm(ContractRentForm localForm) {
        if (!ArrayUtils.isEmpty(localForm.owners) ) {
            for (ContractOwnerForm owner : localForm.owners) {
                if (owner!= null) {
                    if (LeaseLinkmanTypeEnum.SELF.name().equals(owner.type)) {
                        owners.add(owner);
                    } else if (LeaseLinkmanTypeEnum.AGENT.name().equals(owner.type)) {
                        ownerAgents.add(owner);
                    }
                }
            }
        }
        if (!ArrayUtils.isEmpty( localForm.customers)) {
            for (ContractCustomerForm customer : localForm.customers) {
                if (customer!= null) {
                    if (LeaseLinkmanTypeEnum.SELF.name().equals(customer.type) ) {
                        customers.add(customer);
                    } else if (LeaseLinkmanTypeEnum.AGENT.name().equals(customer.type)) {
                        customerAgents.add(customer);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The next button. After the double-tap filter and the upload check, the grids are cached
        // as a draft and also written into form.necessaryData. The updated form then goes to step
        // 6 together with detail and contractPreVo.
        if (id == R.id.tv_next) { //下一步
            if (ClickFilter.isFastDoubleClick())
                return;
            // Navigation is blocked while any item is uploading or has failed, and check shows the
            // matching toast.
            if ( check() ){
                cacheToLocal();
                // Rebuilds form.necessaryData from the grids, so step 6 receives the current
                // uploaded urls rather than the parts this step started with.
                saveContractRentForm();
                LeaseSystemUtil.gotoLeaseNext(this, LeaseStep6Activity.class, form, detail,contractPreVo);
            }
        } else {
            // btnSubmit is the only other view that registers this listener, so this branch
            // handles it and opens the save-draft dialog.
            showSaveLeaseDialog();
        }
    }

    /**
     * Yes caches the grids, finishes and posts LeaseBackHouse(true). No clears the cache for this
     * user and house through LeaseUtils, finishes and posts LeaseBackHouse(false). The activity is
     * still registered when it posts, so its own subscriber also receives the event: on yes it
     * caches again, and on both answers it calls finish again.
     */
    private void showSaveLeaseDialog() {

        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_cancel_appointment).build();
        ((TextView)dialog.findView(R.id.tvTitle)).setText("已填写的信息是否保存至草稿箱?");
        ((TextView)dialog.findView(R.id.tvOk)).setText("是");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 保存草稿
                cacheToLocal();
                //关闭页面
                LeaseStep5Activity.this.finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(true));
            }
        });
        ((TextView)dialog.findView(R.id.tvCancel)).setText("否");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清理本地数据
                dialog.dismiss();
                LeaseUtils.clearCache(LeaseStep5Activity.this, ServiceComponentUtil.getLoginUserId(), form.houseId);
                LeaseStep5Activity.this.finish();
                EventBus.getDefault().post(new EventMessage.LeaseBackHouse(false));
            }
        });
        dialog.show();

    }

    @Override
    public void onBackClick(View view) {
        // Both the title-bar back and the system back key save the current grids as a draft first,
        // so initData restores them when this step is opened again.
        cacheToLocal();
        super.onBackClick(view);

    }

    @Override
    public void onBackPressed() {
        cacheToLocal();
        super.onBackPressed();

    }

    /**
     * Builds the parts into a new local list, so form.necessaryData is left untouched. The list is
     * stored as Gson JSON. An empty list stores an empty string, which initData treats as no
     * cache.
     */
    private void cacheToLocal() {

        ArrayList<ContractNecessaryParts> necessaryData = new ArrayList<>();
        setFormData( necessaryData );
        if ( !ArrayUtils.isEmpty( necessaryData ) ){
            SharedPreferencesUtils.put(self, getCacheKey(), new Gson().toJson( necessaryData));
        } else {
            SharedPreferencesUtils.put(self, getCacheKey(), "");
        }

    }



    private void saveContractRentForm() {
        // Overwrites form.necessaryData in place: the list object is kept, and only its elements
        // are replaced by the grids' contents.
        setFormData( form.necessaryData);
    }

    /**
     * Turns each row into at most one part. Only items with a non-empty url are kept. Uploads set
     * the url only on success, so items still uploading or failed are left out, and a row without
     * any url produces no part.
     */
    private void setFormData(ArrayList<ContractNecessaryParts> necessaryData) {
        necessaryData.clear();
        if ( lly_owner_customer_certificate.getChildCount() > 0 ){
            for (int i = 0; i < lly_owner_customer_certificate.getChildCount(); i++) {
                View view = lly_owner_customer_certificate.getChildAt(i);
                // The row tag is the view model set in initAllPhotos; it supplies the attachment
                // type, the person name and the certificate number.
                LeaseStep5ItemViewModel itemViewModel = (LeaseStep5ItemViewModel) view.getTag();
                BGASortableNinePhotoLayout photoLayout = view.findViewById(R.id.bgapl_photo);
                ArrayList<ImageProvider> imageProviders = photoLayout.getData();
                ArrayList<String> list = new ArrayList<>();
                for (ImageProvider image : imageProviders) {
                    LeaseUploadItem item = (LeaseUploadItem) image;
                    if (!TextUtils.isEmpty( item.url)) {
                        list.add(item.url);
                    }
                }

                if (!ArrayUtils.isEmpty(list)) {
                    // The description is the type's enum description, followed by the row's name
                    // when one is set. For example, an owner-certificate row for a person named X
                    // gets the OWNER_CERTIFICATE description followed by X.
                    ContractNecessaryParts necessaryParts = new ContractNecessaryParts("", itemViewModel.attachmentType, LeaseContractPartsNecessaryTypeEnum.getEnumByName(itemViewModel.attachmentType).getDesc() + (TextUtils.isEmpty(itemViewModel.name) ? "" : itemViewModel.name), "", list, itemViewModel.indexCertificateNumber);
                    // The signatory comes from the type string. Types containing OWNER or
                    // ESTATE_LICENSE go to the owner and CUSTOMER types go to the customer. OTHER
                    // parts get no signatory here.
                    if (itemViewModel.attachmentType.contains("OWNER") || itemViewModel.attachmentType.contains("ESTATE_LICENSE")) {
                        necessaryParts.signatory = "OWNER";
                    } else if (itemViewModel.attachmentType.contains("CUSTOMER")) {
                        necessaryParts.signatory = "CUSTOMER";
                    }

                    necessaryData.add(necessaryParts);
                }
            }
        }
    }

    /**
     * Collects the items of every grid. Uploading is checked before failure, so if one item is
     * uploading and another has failed, only the uploading toast appears.
     */
    private boolean check() {
        boolean isValid = true;
        List<ImageProvider> allPics = new ArrayList<>();

        for (int i = 0; i < lly_owner_customer_certificate.getChildCount(); i++) {
            View view = lly_owner_customer_certificate.getChildAt(i);
            BGASortableNinePhotoLayout photoLayout = view.findViewById(R.id.bgapl_photo);
            ArrayList<ImageProvider> photos = photoLayout.getData();
            allPics.addAll(photos);

        }
        if ( checkPicUploading(allPics)) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            isValid = false;
        } else if (checkPicFail(allPics)) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", getApplicationContext());
            isValid = false;
        }

        return isValid;
    }

    /**
     * Stops at the first UPLOADING item. The cast holds because every grid in this class is filled
     * only with LeaseUploadItem.
     */
    private boolean checkPicUploading(List<ImageProvider> allPics) {
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if ( ((LeaseUploadItem)ip).getStatus() == UpLoadStatus.UPLOADING ) { //存在正在上传的图片
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * The key is the login user id, an underscore, the house id, then a fixed suffix; user 12 and
     * house 345 give 12_345_lease_step52.0. A different suffix would leave existing drafts unread.
     */
    private String getCacheKey() {
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(form.houseId)
                .append("_lease_step5").append("2.0")
                .toString();
    }
    /**
     * Same scan as checkPicUploading, but for FAIL. Nothing in this class retries an upload, so a
     * failed item blocks step 6 until the user deletes it.
     */
    private boolean checkPicFail(List<ImageProvider> allPics) {
        boolean hasFail = false;
        for (ImageProvider ip : allPics) {
            if ( ((LeaseUploadItem)ip).getStatus() == UpLoadStatus.FAIL ) { //存在上传失败的图片
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * Deletion is refused while any upload is in progress.
     */
    private boolean hasUploadingPic(){
        // Scans every row, not only the tapped grid, so an upload in progress anywhere blocks
        // deleting from any grid.
        List<ImageProvider> allPics = new ArrayList<>();

        for (int i = 0; i < lly_owner_customer_certificate.getChildCount(); i++) {
            View view = lly_owner_customer_certificate.getChildAt(i);
            BGASortableNinePhotoLayout photoLayout = view.findViewById(R.id.bgapl_photo);
            ArrayList<ImageProvider> photos = photoLayout.getData();
            allPics.addAll(photos);
        }
        boolean hasUpload = false;
        for (ImageProvider ip : allPics) {
            if ( ((LeaseUploadItem)ip).getStatus() == UpLoadStatus.UPLOADING ) { //存在正在上传的图片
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
     * 显示图片选择 PopWindow
     */
    public void showPicPopWindow(boolean addPic, boolean addVideo) {
        // Builds a new popup on every call and replaces popupPhotoPic. The two photo options
        // appear only when addPic is true, and the video-gallery option only when addVideo is
        // true. Cancel is always shown, and its code matches no branch below.
        popupPhotoPic = new MyPopup(this, -1, -1, getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);

        if ( addPic ) {
            popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
            popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        }
        if ( addVideo ) {
            popupPhotoPic.addAction(new ActionItem(this, "从相册选择视频", "4"));
        }
        popupPhotoPic.addAction(new ActionItem(this, "取消", "5"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // Action codes map to request codes: 1 is the camera, 2 the photo gallery and 4
                // the video gallery. The camera needs CAMERA and storage permissions; the
                // galleries need storage only.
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


    protected void reqPermissions(final int requestcode, final String... permissions) {
        // RxPermissions emits one Boolean, which is true only when all requested permissions are
        // granted. AutoDispose ends the subscription at ON_DESTROY, and the request code chooses
        // the action. A denial is only logged, so the user sees nothing happen.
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
                        if (granted) {
                            if (requestcode == RQ_CAMERA) {
                                doTakePhoto();
                            } else if (requestcode == RQ_PHOTO_PICKED) {
                                doPickPhotoFromGallery();
                            } else if (requestcode == RQ_TAKE_VIDEO){
                                doTakeVideo();
                            } else if (requestcode == RQ_SELECT_VIDEO){
                                selectVideo();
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
        try {
            // tempPhoto must be set before the intent is built, because its URI is the capture
            // target and processFromTakePhoto reads the same file back.
            prepareTempPhoto();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // The captured image is read from the output file, not from the result intent.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, RQ_CAMERA);

        } catch (ActivityNotFoundException e) {
            // Without an activity that can capture images, the error is only logged and no result
            // arrives.
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    /**
     * 临时图片
     */
    private File getTempFile() {
        // Names the file "<millis>_tempPhoto.jpg" in the app camera directory. It returns null
        // when external storage is not mounted.
        File file = null;
        if (FileUtil.isSDCardMounted()) {
            file = new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");
        }
        return file;
    }

    /**
     * 从相册挑选
     */
    protected void doPickPhotoFromGallery() {
        // Reads the row model from the grid tag set in initAllPhotos, so mCurrentSelect must
        // already have been set by onClickAddNinePhotoItem.
        LeaseStep5ItemViewModel tag = (LeaseStep5ItemViewModel) mCurrentSelect.getTag();
        if (tag != null) {
             int maxSelectNum ;
            // In authorization rows only photos count against maxPhotoSize: with a cap of 4 and
            // one video plus two photos present, 4 - 2 = 2 more can be picked. Other rows subtract
            // every current item; an optional row holding 3 images allows 5 - 3 = 2.
            if ( LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(tag.attachmentType)
                    || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(tag.attachmentType)) {
                int picNumber = 0;
                if (!ArrayUtils.isEmpty(mCurrentSelect.getData())){
                    for ( ImageProvider provider : mCurrentSelect.getData() ) {
                        LeaseUploadItem item = (LeaseUploadItem) provider;
                        if (!FileUtil.getContentType( item.url).contains("video")) {
                            picNumber = picNumber + 1;
                        }
                    }
                }
                maxSelectNum = tag.maxPhotoSize - picNumber;
            }else {
                maxSelectNum= tag.maxPhotoSize - mCurrentSelect.getData().size();
            }

            // Images only, with multiple selection, no in-gallery camera and no compression. Large
            // files are compressed later in uploadImage.
            PictureSelector.create(self)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_white_style)//主题样式(不设置为默认样式)
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(true) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .forResult(RQ_PHOTO_PICKED);//结果回调onActivityResult code
        }

    }

    /**
     * 拍视频
     */
    protected void doTakeVideo() {
        // SurfaceVideoActivity receives the output directory under STRING_KEY. uploadVideo(Intent)
        // reads the recorded path back from the result under the same key.
        String filePath = FileAccessor.QINIU_VIDEO_DIR;
        Map<String, Serializable> parameters = new HashMap<String, Serializable>();
        parameters.put(ExtraConstant.STRING_KEY, filePath);
        SystemUtil.gotoActivityForResult(this, SurfaceVideoActivity.class, false, parameters, RQ_TAKE_VIDEO);
    }

    /**
     * 选择视频
     */
    public void selectVideo() {

        // One video at a time. The verifier rejects clips longer than 3 * 60 * 1000 = 180000 ms
        // and shows the given message.
        PictureSelector.create(LeaseStep5Activity.this)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.common_picture_white_style)//主题样式(不设置为默认样式)
                .maxSelectNum(1)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .setVideoVerifiy(new DurationMediaVerifier(3 * 60 * 1000L, "只能选择3分钟的视频，请重新选择"))// 视频时长不超过3分钟
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(RQ_SELECT_VIDEO);//结果回调onActivityResult code

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera returns here, so no grid changes and no upload starts.
		if (resultCode != RESULT_OK) {
			return;
		}

        switch (requestCode) {
            case RQ_CAMERA:
                processFromTakePhoto();
                break;
            case RQ_PHOTO_PICKED:
                // PictureSelector returns the picks as LocalMedia, and the chosen files are added
                // to mCurrentSelect.
                processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                break;

            case RQ_TAKE_VIDEO: {
                // 拍视频结束后的返回
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {
                    showNotWifiTakeVideoDialog( data );
                } else {
                    uploadVideo( data );
                }
            } break;
            case RQ_SELECT_VIDEO: {
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {
                    showNotWifiSelectVideoDialog( (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data) );
                } else {
                    processVideoFromGallery( (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data) );
                }
            } break;

            default:
                break;
        }
    }

    /**
     * 非wifi环境下弹窗询问是否继续上传拍摄的视频
     */
    public void showNotWifiTakeVideoDialog( final Intent data) {
        // The flag is set before the user answers. Even a cancel therefore lets later videos
        // upload without asking, and the cancel itself drops this video, which was never added to
        // the grid.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ( (TextView) dialog.findView(R.id.tv_content)).setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadVideo( data );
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

    public void uploadVideo(Intent data){
        // Wraps the recorded path in a single LocalMedia, so recorded and picked videos share
        // processVideoFromGallery.
        final String videoPath = data.getStringExtra(ExtraConstant.STRING_KEY);

        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(videoPath);
        list.add(localMedia);

        processVideoFromGallery(list);
    }
    /**
     * New items are appended after the existing ones. Uploads then report back to those items,
     * wherever they are in the layout by then.
     */
    public void processVideoFromGallery(ArrayList<LocalMedia> mediaList){
        // A null or empty result adds nothing and starts no upload.
        if (null == mediaList || mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();

        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        // what numbers the new items after the existing ones: with 3 items present, two new videos
        // get 3 and 4. uploadVideo uses this value in its temp file name.
        int index = mCurrentSelect.getData().size() ;
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadItem bean = new LeaseUploadItem(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.VIDEO;
            retList.add(bean);
        }
        // Items are added before their uploads start, so the grid shows them at once and the
        // upload callbacks can update these same objects.
        mCurrentSelect.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadVideo(retList.get(i), mCurrentSelect);
        }
    }



    /**
     * 非wifi环境下弹窗询问是否继续上传选择的视频
     */
    public void showNotWifiSelectVideoDialog( ArrayList<LocalMedia> list) {
        // Mirrors showNotWifiTakeVideoDialog for gallery picks and sets the same one-time flag.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ( (TextView) dialog.findView(R.id.tv_content)).setText("当前在非wifi环境,是否继续上传?");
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

    /**
     * Same flow as processVideoFromGallery, but the items are marked IMAGE and each one goes
     * through uploadImage.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        if (null == mediaList || mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();

        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        int index = mCurrentSelect.getData().size() ;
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


    private void uploadImage(LeaseUploadItem media, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        final LeaseUploadItem finalMedia = media;

        File file = new File(finalMedia.path);
        boolean needCompress = false;
        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are compressed first; smaller files
        // are uploaded unchanged.
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE) {
            needCompress = true;
        }

        Flowable<File> flowable = null;

        if (needCompress) {
            // Compressor writes a new file, which is deleted after the upload. The original picked
            // or captured file is kept.
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        final boolean finalNeedCompress = needCompress;
        // The upload runs synchronously inside map on the io scheduler. Compression, upload and
        // cleanup therefore all finish off the main thread, and the result is then handled on the
        // main thread.
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse anResponse = AndroidNetworking.upload(UrlConstant.UPLOAD_CONTRACT_IMAGE)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // The percentage is computed in long before the int cast: 512 of
                                // 2048 bytes gives 51200 / 2048 = 25. The final callback, where
                                // both counts match, is skipped, so only the success or failure
                                // handler sets the end state.
                                int prog = ((int) (bytesUploaded * 100 / totalBytes));
                                if (bytesUploaded != totalBytes) {
                                    finalMedia.status = UpLoadStatus.UPLOADING;
                                    finalMedia.progess = prog;
                                    sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // Only the compressor's output is deleted. Without compression, file is the user's
                // original.
                if (finalNeedCompress) {
                    FileUtils.delete(file);
                }
                return anResponse;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse anResponse) throws Exception {
                        // Success requires all of these: a successful transport, a parsed
                        // ReturnResult that reports success, and a non-empty url. The url is then
                        // stored on the item, so setFormData will save it.
                        if (anResponse != null && anResponse.isSuccess()
                                && anResponse.getResult() != null && ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).isSucceed()
                                && ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result != null
                                && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.url)) {
                            finalMedia.url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.url;
                            finalMedia.status = UpLoadStatus.SUCESS;
                            sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                        } else {
                            // Any other response marks the item FAIL, which keeps check from
                            // passing until the item is deleted, and the server's message is shown
                            // as a toast.
                            finalMedia.status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                            EasyToastUtil.showShort(getApplicationContext(), ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from compression or upload also mark the item FAIL, without a
                        // toast.
                        finalMedia.status = UpLoadStatus.FAIL;
                        sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                    }
                });

    }

    /**
     * Same flow as uploadImage, with the video size threshold, a video transcode in place of the
     * image compressor and the video upload URL.
     */
    private void uploadVideo(LeaseUploadItem media, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {

        final LeaseUploadItem finalMedia = media;

        File file = new File(finalMedia.path);
        boolean needCompress = false;
        // Videos at or above Constant.UPLOAD_MAX_VIDEO bytes are transcoded before upload.
        if (FileUtils.getLength(file) >= Constant.UPLOAD_MAX_VIDEO) { //需要压缩
            needCompress = true;
        }

        Flowable<File> flowable = null;


        if (needCompress) {
            flowable = Flowable.just(file).map(new Function<File, File>() {
                @Override
                public File apply(File file) throws Exception {
                    // The temp name joins the current time and the item's what value, so two
                    // videos transcoded in the same millisecond still get different files.
                    File tmp = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), System.currentTimeMillis() + "_" + finalMedia.what);
                    // A failed conversion throws; the error consumer below receives it and marks
                    // the item FAIL.
                    if (!VideoController.getInstance().convertVideo(file.getAbsolutePath(), tmp.getAbsolutePath(), 3, null)) {
                        throw new IOException("压缩视频出现错误!");
                    }
                    return tmp;
                }
            });
        } else {
            flowable = Flowable.just(file);
        }
        final boolean finalNeedCompress = needCompress;
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {

                ANResponse anResponse = AndroidNetworking.upload(UrlConstant.LEASE_UPLOAD_CONTRACT_VIDEO)
                        .addMultipartFile("file", file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                int prog = ((int) (bytesUploaded * 100 / totalBytes));
                                if (bytesUploaded != totalBytes) {
                                    finalMedia.status = UpLoadStatus.UPLOADING;
                                    finalMedia.progess = prog;
                                    sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });

                // Only the transcoded temp file is deleted; the original video stays.
                if (finalNeedCompress) {
                    FileUtils.delete(file);
                }
                return anResponse;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                    @Override
                    public void accept(ANResponse anResponse) throws Exception {
                        if (anResponse != null && anResponse.isSuccess()
                                && anResponse.getResult() != null && ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).isSucceed()
                                && ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result != null
                                && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.url)) {
                            finalMedia.url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).result.url;
                            finalMedia.status = UpLoadStatus.SUCESS;
                            sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                        } else {
                            finalMedia.status = UpLoadStatus.FAIL;
                            sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                            EasyToastUtil.showShort(getApplicationContext(), ((ReturnResult<CommonModelWrapper.UploadFileResult>) anResponse.getResult()).message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        finalMedia.status = UpLoadStatus.FAIL;
                        sortableNinePhotoLayout.notifyItemChanged(finalMedia);
                    }
                });
    }

    private void processFromTakePhoto() {

        // Reads the file that the camera wrote to tempPhoto's path.
        File cameraPicFile = new File(tempPhoto.getAbsolutePath());

        List<File> files = new ArrayList<>();
        files.add(cameraPicFile);

        ArrayList<LeaseUploadItem> retList = new ArrayList<>(files.size());
        // The single captured photo gets a what value equal to the current item count.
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

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        // Records the tapped grid as the target for the camera and picker results that follow.
        mCurrentSelect = sortableNinePhotoLayout;

        LeaseStep5ItemViewModel tag = (LeaseStep5ItemViewModel) mCurrentSelect.getTag();
        if (tag != null) {
            int picNumber = 0;
            int videoNumber = 0;
            if (!ArrayUtils.isEmpty(mCurrentSelect.getData())){
                for ( ImageProvider provider : mCurrentSelect.getData() ) {
                    LeaseUploadItem item = (LeaseUploadItem) provider;
                    // Each item is counted as a video or a photo from the content type of its url.
                    if (FileUtil.getContentType( item.url).contains("video")) {
                        videoNumber++;
                    }else {
                        picNumber = picNumber + 1;
                    }
                }
            }

            if (LeaseContractPartsNecessaryTypeEnum.OWNER_AUTHORIZATION.name().equals(tag.attachmentType)
                    || LeaseContractPartsNecessaryTypeEnum.CUSTOMER_AUTHORIZATION.name().equals(tag.attachmentType)) {
                // Authorization rows refuse only when photos and videos together reach the
                // combined cap. Otherwise each kind's menu options appear only while that kind is
                // below its own cap; for example, 4 photos with a photo cap of 4 leave only the
                // video option.
                if ( (picNumber + videoNumber) >= (tag.maxPhotoSize + tag.maxVideoSize)) {
                    ToastHelper.ToastLg("图片最多上传"+tag.maxPhotoSize+"张,视频最多上传"+tag.maxVideoSize+"份", self);
                    return;
                }
                showPicPopWindow(picNumber < tag.maxPhotoSize,videoNumber < tag.maxVideoSize);
            }else{
                // Other rows offer only photo options and refuse once the photo count reaches
                // maxPhotoSize.
                if (picNumber >= tag.maxPhotoSize) {
                    ToastHelper.ToastLg("最多上传" + tag.maxPhotoSize + "照片", self);
                    return;
                }
                showPicPopWindow(picNumber < tag.maxPhotoSize,false);
            }
        }
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Only the delete flag removes an item, and only when no grid has an upload in progress.
        if (view.getId() == R.id.iv_item_nine_photo_flag) {
            if (!hasUploadingPic()) {
                sortableNinePhotoLayout.removeItem(position);
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Taps on an item without an image url open no viewer.
        if (ArrayUtils.isEmpty(models) || TextUtils.isEmpty(model.getImgUrl())){
            return;
        }
        ArrayList<LeaseUploadItem> photo = new ArrayList<>();
        ArrayList<LeaseUploadItem> video = new ArrayList<>();
        LeaseUploadItem item = (LeaseUploadItem) model;

        // Items are split by kind: for [photo A, video B, photo C], tapping C opens the photo
        // viewer with [A, C] at index 1.
        for (ImageProvider imageProvider  :models){
            LeaseUploadItem uploadItem = (LeaseUploadItem) imageProvider;
            if (FileUtil.getContentType( uploadItem.url).contains("video")) {
                video.add(uploadItem);
            }else {
                photo.add(uploadItem);
            }
        }


        if ( FileUtil.getContentType( item.url).contains("video")) {

            Intent intent = new Intent(this, VideoViewEditActivity.class);
            // The list is split by kind, so the item's index within its own kind is passed
            // to the viewer.
            intent.putExtra(ExtraConstant.LIST_KEY, video);
            intent.putExtra(ExtraConstant.INT_KEY, video.indexOf(item));
            intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
            startActivity(intent);
        }else {
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.LIST_KEY, photo);
            params.put(ExtraConstant.INT_KEY, photo.indexOf(item));
            SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackHouse event) {
        // May come from this step or from another lease step. needSave true caches the grids
        // before closing; false closes without saving.
        if(event.needSave)cacheToLocal();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseBackIndex event) {
        // Closes without caching the grids.
        finish();
    }
}
