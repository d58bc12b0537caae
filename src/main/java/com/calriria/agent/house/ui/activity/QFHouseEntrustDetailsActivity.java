/*
 * Shows the sale or rent entrust details of one house and sends each edit entry to its own editor
 * screen. It reads the house bean, the full entrust data and the module config from the launching
 * intent. It picks the rent or sale variant of each block by houseState and renders them in
 * loadEntrustAllData, which also sets which edit icons and entry rows are visible from the login
 * user, the house bean and the config. Every edit click first re-fetches the module config by
 * houseId in getEnableConfigs, then opens the target screen with the current blocks as extras. An
 * AddEntrustSuccess event reloads the entrust data from the server and re-renders the same views,
 * so rendering clears old photo items, owner cards and attachment rows before adding new ones.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.qenum.CheckStateEnum;
import com.calriria.agent.house.qenum.DeedTypeEnum;
import com.calriria.agent.house.qenum.EntrustCertificateTypeEnum;
import com.calriria.agent.house.qenum.EntrustIDCardSideEnum;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.house.util.EntrustUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源委托详细信息
 */
public class QFHouseEntrustDetailsActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    //委托方附件
    CommonModelWrapper.AgentAttachment agentAttachment;
    //委托模块配置
    EntrustModuleConfigs houseEntrustCfg;
    //房源状态
    String houseState;
    //委托信息主数据
    EntrustModuleInfo entrustAllData;

    /**
     * The four active blocks, filled by loadEntrustAllData from either the rent or the sale fields
     * of entrustAllData. After that, the click handlers and editor launches read only these
     * fields, so they always match the current houseState.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrust = null;
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> property = null;
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode = null;
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identity = null;

    /**
     * Views for the house-code agent panel: a container, then three parallel slots (first, second,
     * third), each with a filled row, an empty row, an attachment header and an attachment list.
     */
    private LinearLayout llEntrust, llFirstEntrust, llSecondEntrust, llThirdEntrust;
    private LinearLayout llFirstEntrustEmpty, llSecondEntrustEmpty, llThirdEntrustEmpty;
    private LinearLayout llPdfFirst, llPdfSecond, llPdfThird;
    private LinearLayout llPdfsFirst, llPdfsSecond, llPdfsThird;
    private TextView tvPropertyNumber;

    private TextView tvFirstCompany, tvSecondCompany, tvThirdCompany;
    private TextView tvFirstDate, tvSecondDate, tvThirdDate;
    private LinearLayout llFirstPeople, llSecondPeople, llThirdPeople;
    private TextView tvFirstPeople, tvSecondPeople, tvThirdPeople;
    /**
     * houseBean and houseCity come from the intent in initData. houseCity is the city id used by
     * isNanJing and stays null when the bean or its cityDto is missing.
     */
    HouseDetailBean houseBean;
    String houseCity;
    /**
     * The login user is read once, when the activity object is constructed, and is used for all
     * ownership and permission checks on this screen.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();

    private LinearLayout llyOwner;
    /**
     * Read-only photo grids for the entrust images and the property images. Each is cleared and
     * refilled on every render.
     */
    private ValtaVanEntrustPhotoLayout snplEntrustImage, snplPropertyImage;

    /**
     * Ownership flags compare the login user id with each block's uploader id and are passed to
     * the editors as "editIsMy". The two Empty flags come from entrustAllData for the active
     * state, and addEntrust is decided by AgentUtil.canAddSaleOrRentEntrust.
     */
    boolean editPropertyIsMy = false, EditEntrustIsMy = false, EditHouseInfoIsMy = false, EditidentityIsMy = false,
            HouseCodeEmpty = false, EntrustBaseEmpty = false, addEntrust = false;

    /**
     * Starts as "***" and is replaced by the extra field of a successful property-number look-up.
     * getEnableConfigs copies this value into property.info.number before it opens the property
     * editor.
     */
    String houseNumber = "***";

    /**
     * The EventBus registration is made before any views are built and is balanced by the
     * unregister in onDestroy. The order initView then initData is required because initData and
     * loadEntrustAllData write into the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(QFHouseEntrustDetailsActivity.this);

        setContentView(R.layout.house_activity_entrust_details);

        initView();

        initData();


    }

    /**
     * Looks up the fields that loadEntrustAllData writes to and routes the edit icons and the
     * three empty-agent rows to this activity's onClick. Other listeners are attached later,
     * during rendering.
     */
    private void initView() {
        snplEntrustImage = findViewById(R.id.snplEntrustImage);
        snplPropertyImage = findViewById(R.id.snplPropertyImage);

        llyOwner = findViewById(R.id.llyOwner);

        tvPropertyNumber = findViewById(R.id.tvPropertyNumber);

        llEntrust = findViewById(R.id.ll_entrust);

        llFirstEntrust = findViewById(R.id.ll_first_entrust);
        tvFirstCompany = findViewById(R.id.tv_first_company);
        tvFirstDate = findViewById(R.id.tv_first_date);

        llSecondEntrust = findViewById(R.id.ll_second_entrust);
        tvSecondCompany = findViewById(R.id.tv_second_company);
        tvSecondDate = findViewById(R.id.tv_second_date);

        llThirdEntrust = findViewById(R.id.ll_third_entrust);
        tvThirdCompany = findViewById(R.id.tv_third_company);
        tvThirdDate = findViewById(R.id.tv_third_date);

        llPdfFirst = findViewById(R.id.ll_pdf_first);
        llPdfSecond = findViewById(R.id.ll_pdf_second);
        llPdfThird = findViewById(R.id.ll_pdf_third);

        llPdfsFirst = findViewById(R.id.ll_pdfs_first);
        llPdfsSecond = findViewById(R.id.ll_pdfs_second);
        llPdfsThird = findViewById(R.id.ll_pdfs_third);

        llFirstPeople = findViewById(R.id.ll_first_people);
        llSecondPeople = findViewById(R.id.ll_second_people);
        llThirdPeople = findViewById(R.id.ll_third_people);

        tvFirstPeople = findViewById(R.id.tv_first_people);
        tvSecondPeople = findViewById(R.id.tv_second_people);
        tvThirdPeople = findViewById(R.id.tv_third_people);

        llFirstEntrustEmpty = findViewById(R.id.ll_first_entrust_empty);
        llSecondEntrustEmpty = findViewById(R.id.ll_second_entrust_empty);
        llThirdEntrustEmpty = findViewById(R.id.ll_third_entrust_empty);

        findViewById(R.id.ivEditHouseInfo).setOnClickListener(this);
        findViewById(R.id.ivEditEntrust).setOnClickListener(this);
        findViewById(R.id.ivEditProperty).setOnClickListener(this);

        findViewById(R.id.iv_first_edit).setOnClickListener(this);
        findViewById(R.id.iv_second_edit).setOnClickListener(this);
        findViewById(R.id.iv_third_edit).setOnClickListener(this);
        // The empty rows are always clickable. onClick checks whether the matching
        // iv_*_entrust_empty icon is VISIBLE before acting, so that icon's visibility also serves
        // as the permission switch.
        findViewById(R.id.ll_first_entrust_empty).setOnClickListener(this);
        findViewById(R.id.ll_second_entrust_empty).setOnClickListener(this);
        findViewById(R.id.ll_third_entrust_empty).setOnClickListener(this);
    }

    /**
     * Reads the four extras the screen depends on and sets the two titles. "租" titles are shown
     * only when houseState equals RENT, and any other value gets the sale ("售") titles.
     */
    private void initData() {

        houseState = getIntent().getStringExtra("houseState");
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.HOUSE_DETAIL);
        entrustAllData = (EntrustModuleInfo) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_ALL_DATA);
        houseEntrustCfg = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_CFG);
        // Derived from the optional city DTO so that a house without a city simply fails the
        // NANJING check instead of stopping the render.
        houseCity = houseBean != null && houseBean.cityDto != null ? houseBean.cityDto.id : null;
        ((TextView) findViewById(R.id.tvTopTitle)).setText(houseState.equals(HouseState.RENT.name()) ? "租委托信息" : "售委托信息");
        ((TextView) findViewById(R.id.tvEntrustBaseInfo)).setText(houseState.equals(HouseState.RENT.name()) ? "租委托基本信息" : "售委托基本信息");

        // All visible content is produced by this one call, which is also run again after a reload
        // from getEnableModuleInfo.
        loadEntrustAllData();
    }


    /**
     * Renders the whole screen from entrustAllData and the cached fields, and can run more than
     * once. Each list-like view is emptied before it is filled, so a second call replaces rather
     * than appends. Many views are only ever set to GONE or VISIBLE in one direction here, so the
     * result of a re-render can depend on the previous one.
     */
    private void loadEntrustAllData() {

        // Only an exact RENT match selects the rent fields. A null or any other state selects the
        // sale fields, which matches the SALE-or-else tests used elsewhere.
        if (HouseState.RENT.name().equals(houseState)) {
            //租
            property = entrustAllData.rentProperty;
            entrust = entrustAllData.rentEntrust;
            houseCode = entrustAllData.rentHouseCode;
            identity = entrustAllData.rentIdentities;
            HouseCodeEmpty = entrustAllData.rentHouseCodeEmpty;
            EntrustBaseEmpty = entrustAllData.rentEntrustBaseEmpty;
        } else {
            property = entrustAllData.saleProperty;
            entrust = entrustAllData.saleEntrust;
            houseCode = entrustAllData.saleHouseCode;
            identity = entrustAllData.saleIdentities;
            HouseCodeEmpty = entrustAllData.saleHouseCodeEmpty;
            EntrustBaseEmpty = entrustAllData.saleEntrustBaseEmpty;
        }

        // Decides whether the user may add a new entrust. It gates the house-code arrow and is
        // passed as BOOLEAN_KEY to the info and agent editors.
        addEntrust = AgentUtil.canAddSaleOrRentEntrust(houseBean, loginUser, houseState,
                houseEntrustCfg, houseCode);


        ((TextView) findViewById(R.id.tvValidTime)).setText(houseCode != null && houseCode.info != null
                && !TextUtils.isEmpty(houseCode.info.validTimeStr) ?
                houseCode.info.validTimeStr : "暂无");


        ((TextView) findViewById(R.id.tvPrice)).setText(entrust != null && entrust.info != null
                && !TextUtils.isEmpty(entrust.info.price) ?
                entrust.info.price + (HouseState.SALE.name().equals(houseState) ? "万" : "元")
                : "暂无");
        ((TextView) findViewById(R.id.tvEntrustTime)).setText(entrust != null && entrust.info != null
                && !TextUtils.isEmpty(entrust.info.beginDateStr)
                && !TextUtils.isEmpty(entrust.info.endDateStr) ?
                entrust.info.beginDateStr + "至"
                        + entrust.info.endDateStr : "暂无");

        ((TextView) findViewById(R.id.tvPropertyDeedType)).setText(property != null
                && property.info != null && !TextUtils.isEmpty(property.info.deedType)
                && DeedTypeEnum.getEnumById(property.info.deedType) != null ?
                DeedTypeEnum.getEnumById(property.info.deedType).getDesc() : "暂无");

        // The agent panel is drawn only when the config's entrustAgentSwitch is on, and it reads
        // entrustAllData.saleHouseCode whether the screen is in rent or sale mode.
        if (houseEntrustCfg != null && houseEntrustCfg.entrustAgentSwitch) {
            if (entrustAllData.saleHouseCode != null && entrustAllData.saleHouseCode.info != null) {

                EntrustModuleInfo.EntrustModuleHouseCodeDto moudleHouseCode = entrustAllData.saleHouseCode.info;

                llEntrust.setVisibility(View.VISIBLE);

                // Each of the three slots toggles its filled and empty rows as a pair, so exactly
                // one of them is visible after this block.
                if (moudleHouseCode.firstAgent != null) {
                    llFirstEntrust.setVisibility(View.VISIBLE);
                    llFirstEntrustEmpty.setVisibility(View.GONE);
                    tvFirstCompany.setText(moudleHouseCode.firstAgent.name);
                    //开始时间 至 到期时间
                    tvFirstDate.setText(moudleHouseCode.firstAgent.beginDate + "至"
                            + moudleHouseCode.firstAgent.endDate);

                    // Attachment rows for this slot are rebuilt from scratch inside
                    // setAgentAttachments.
                    setAgentAttachments(moudleHouseCode.firstAgent.agentAttachments, llPdfFirst, llPdfsFirst);

                    // The person row is hidden when no person name is set, so a re-render with an
                    // empty name does not leave a previous name on screen.
                    if (!TextUtils.isEmpty(moudleHouseCode.firstAgent.personName)) {
                        llFirstPeople.setVisibility(View.VISIBLE);
                        tvFirstPeople.setText(moudleHouseCode.firstAgent.personName);
                    }else{
                        llFirstPeople.setVisibility(View.GONE);
                    }
                } else {
                    llFirstEntrust.setVisibility(View.GONE);
                    llFirstEntrustEmpty.setVisibility(View.VISIBLE);
                }

                if (moudleHouseCode.secondAgent != null) {
                    llSecondEntrust.setVisibility(View.VISIBLE);
                    llSecondEntrustEmpty.setVisibility(View.GONE);
                    tvSecondCompany.setText(moudleHouseCode.secondAgent.name);

                    // The day count is an object field, so null gives "暂无". For example, 30 gives
                    // "30天".
                    tvSecondDate.setText(moudleHouseCode.secondAgent.agentDays != null ?
                            moudleHouseCode.secondAgent.agentDays + "天" : "暂无");

                    setAgentAttachments(moudleHouseCode.secondAgent.agentAttachments, llPdfSecond, llPdfsSecond);

                    if (!TextUtils.isEmpty(moudleHouseCode.secondAgent.personName)) {
                        llSecondPeople.setVisibility(View.VISIBLE);
                        tvSecondPeople.setText(moudleHouseCode.secondAgent.personName);
                    }else{
                        llSecondPeople.setVisibility(View.GONE);
                    }
                } else {
                    llSecondEntrust.setVisibility(View.GONE);
                    llSecondEntrustEmpty.setVisibility(View.VISIBLE);
                }

                if (moudleHouseCode.thirdAgent != null) {
                    llThirdEntrust.setVisibility(View.VISIBLE);
                    llThirdEntrustEmpty.setVisibility(View.GONE);
                    tvThirdCompany.setText(moudleHouseCode.thirdAgent.name);
                    tvThirdDate.setText(moudleHouseCode.thirdAgent.agentDays != null ?
                            moudleHouseCode.thirdAgent.agentDays + "天" : "暂无");

                    setAgentAttachments(moudleHouseCode.thirdAgent.agentAttachments, llPdfThird, llPdfsThird);

                    if (!TextUtils.isEmpty(moudleHouseCode.thirdAgent.personName)) {
                        llThirdPeople.setVisibility(View.VISIBLE);
                        tvThirdPeople.setText(moudleHouseCode.thirdAgent.personName);
                    }else{
                        llThirdPeople.setVisibility(View.GONE);
                    }
                } else {
                    llThirdEntrust.setVisibility(View.GONE);
                    llThirdEntrustEmpty.setVisibility(View.VISIBLE);
                }
            }
        }

        // When no deed number exists the eye icon is hidden as well, because there would be
        // nothing to look up.
        tvPropertyNumber.setText(property != null && property.info != null
                && !TextUtils.isEmpty(property.info.number) ? property.info.number : "暂无");
        if (property == null || property.info == null || TextUtils.isEmpty(property.info.number)) {
            findViewById(R.id.ivLookPropertyNumber).setVisibility(View.GONE);
        }


        ((TextView) findViewById(R.id.tvBuildArea)).setText(property != null
                && property.info != null && !TextUtils.isEmpty(property.info.buildArea) ?
                property.info.buildArea + "平米" : "暂无");
        ((TextView) findViewById(R.id.tvRecordDate)).setText(property != null
                && property.info != null && !TextUtils.isEmpty(property.info.recordDateStr) ?
                property.info.recordDateStr : "暂无");

        ((TextView) findViewById(R.id.tvHouseNumber)).setText(houseCode != null
                && houseCode.info != null && !TextUtils.isEmpty(houseCode.info.houseCode)
                ? houseCode.info.houseCode : "暂无");


        // The extra land-plot row appears only when both checks pass: the house city is NANJING,
        // and the config switch for the current state is on.
        if (isNanJing() && showQiuQuanHao()) {
            findViewById(R.id.llyQiuQuanHao).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvQiuQuanHao)).setText(property != null
                    && property.info != null && !TextUtils.isEmpty(property.info.landPlotNumber)
                    ? property.info.landPlotNumber : "暂无");
        } else {
            findViewById(R.id.llyQiuQuanHao).setVisibility(View.GONE);
        }

        //判断是不是自己录入
        editPropertyIsMy = property != null && property.info != null && property.info.uploadPerson != null &&
                loginUser.id.equals(property.info.uploadPerson.personId);
        //判断是不是自己录入-委托信息
        EditEntrustIsMy = entrust != null && entrust.info != null && entrust.info.uploadPerson != null &&
                loginUser.id.equals(entrust.info.uploadPerson.personId);

         //判断是不是自己录入-房源信息
         EditHouseInfoIsMy = houseCode != null && houseCode.info != null && houseCode.info.uploadPerson != null &&
                loginUser.id.equals(houseCode.info.uploadPerson.personId);


        // The house-info edit icon is first shown for the entrust person of the current state. The
        // two later checks can only hide it again, so this order must be kept.
        if (TextUtils.equals(HouseState.SALE.name(), houseState) && houseBean != null && houseBean.isSaleEntrustPerson()) {
            //修改房源信息按钮显示的条件
            findViewById(R.id.ivEditHouseInfo).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(HouseState.RENT.name(), houseState) && houseBean != null && houseBean.isRentEntrustPerson()) {
            findViewById(R.id.ivEditHouseInfo).setVisibility(View.VISIBLE);
        }

        // While the house code is under review (CHECKING), the edit icon is hidden even if the
        // step above showed it.
        if (houseCode != null && houseCode.info != null &&
                CheckStateEnum.CHECKING == CheckStateEnum.getEnumById(houseCode.info.checkState)) {
            //审核中不可编辑
            findViewById(R.id.ivEditHouseInfo).setVisibility(View.GONE);
        }


        // Under review, the empty-agent icons become INVISIBLE. Otherwise they become VISIBLE only
        // when salePermission is on. Because onClick tests this visibility, these lines also
        // decide whether tapping an empty slot does anything.
        if (houseCode != null && houseCode.info != null &&
                CheckStateEnum.CHECKING == CheckStateEnum.getEnumById(houseCode.info.checkState)) {
            //审核中不可编辑
            findViewById(R.id.iv_first_entrust_empty).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_second_entrust_empty).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_third_entrust_empty).setVisibility(View.INVISIBLE);
        } else {
            //委托方配置 空委托方显示权限
            if (houseEntrustCfg != null && houseEntrustCfg.salePermission) {
                findViewById(R.id.iv_first_entrust_empty).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_second_entrust_empty).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_third_entrust_empty).setVisibility(View.VISIBLE);
            }
        }


        //委托方配置 编辑按钮显示权限
        if (houseEntrustCfg != null && houseEntrustCfg.entrustAgentSwitch) {
            if (entrustAllData.saleHouseCode != null && entrustAllData.saleHouseCode.info != null) {

                EntrustModuleInfo.EntrustModuleHouseCodeDto moudleHouseCode = entrustAllData.saleHouseCode.info;

                setEditButton(findViewById(R.id.iv_first_edit), moudleHouseCode.firstAgent);
                setEditButton(findViewById(R.id.iv_second_edit), moudleHouseCode.secondAgent);
                setEditButton(findViewById(R.id.iv_third_edit), moudleHouseCode.thirdAgent);
            }
        }

        //委托模块显示配置
        if (houseEntrustCfg != null) {
            if (HouseState.RENT.name().equals(houseState)) {
                //租
                findViewById(R.id.llyEntrustGroup).setVisibility(!ArrayUtils.isEmpty(houseEntrustCfg.rentEntrustShowModule)
                        && houseEntrustCfg.rentEntrustShowModule.contains("HOUSE_CODE") ? View.VISIBLE : View.GONE);//房源委托方区域是否显示
                findViewById(R.id.llyEntrustTitle).setVisibility(!ArrayUtils.isEmpty(houseEntrustCfg.rentEntrustShowModule)
                        && houseEntrustCfg.rentEntrustShowModule.contains("ENTRUST_BASE") ? View.VISIBLE : View.GONE);//委托方基本信息是否显示
                findViewById(R.id.llyEntrustDetails).setVisibility(!ArrayUtils.isEmpty(houseEntrustCfg.rentEntrustShowModule)
                        && houseEntrustCfg.rentEntrustShowModule.contains("ENTRUST_BASE") ? View.VISIBLE : View.GONE);//委托方基本信息是否显示
            } else {
                findViewById(R.id.llyEntrustGroup).setVisibility(!ArrayUtils.isEmpty(houseEntrustCfg.saleEntrustShowModule)
                        && houseEntrustCfg.saleEntrustShowModule.contains("HOUSE_CODE") ? View.VISIBLE : View.GONE);//房源委托方区域是否显示
                findViewById(R.id.llyEntrustTitle).setVisibility(!ArrayUtils.isEmpty(houseEntrustCfg.saleEntrustShowModule)
                        && houseEntrustCfg.saleEntrustShowModule.contains("ENTRUST_BASE") ? View.VISIBLE : View.GONE);//委托方基本信息是否显示
                findViewById(R.id.llyEntrustDetails).setVisibility(!ArrayUtils.isEmpty(houseEntrustCfg.saleEntrustShowModule)
                        && houseEntrustCfg.saleEntrustShowModule.contains("ENTRUST_BASE") ? View.VISIBLE : View.GONE);//委托方基本信息是否显示
            }
        }

        // With house-code info, the info area is shown and the no-data text and arrow are hidden.
        // The QR row is made clickable only when a fixed QR code exists, and the URL travels to
        // showShareView through the view tag.
        if (houseCode != null && houseCode.info != null) {
            findViewById(R.id.llyHouseCodeInfo).setVisibility(View.VISIBLE);
            findViewById(R.id.tvHouseCodeNoData).setVisibility(View.GONE);
            findViewById(R.id.ivHouseCodeArrow).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(houseCode.info.fixedQrCode)) {
                ((TextView) findViewById(R.id.tvQrCode)).setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.house_entrust_qrcode),
                        null, null, null);
                ((TextView) findViewById(R.id.tvQrCode)).setText("点击查看大图");
                findViewById(R.id.tvQrCode).setTag(houseCode.info.fixedQrCode);
                findViewById(R.id.tvQrCode).setOnClickListener(this);
            }
        } else {
            // With no info and the HouseCodeEmpty flag set, the info area and its edit icon are
            // hidden. The arrow and title click are added only when adding is allowed and the
            // house permission id equals "YES".
            if (HouseCodeEmpty) {
                findViewById(R.id.llyHouseCodeInfo).setVisibility(View.GONE);
                findViewById(R.id.ivEditHouseInfo).setVisibility(View.GONE);
                findViewById(R.id.tvHouseCodeNoData).setVisibility(View.VISIBLE);
                if (addEntrust && houseBean.permissionDto != null && TextUtils.equals(houseBean.permissionDto.id, "YES")) {
                    findViewById(R.id.ivHouseCodeArrow).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlyHouseCodeTitle).setOnClickListener(this);
                }
            }
        }

        // A user with global edit rights always gets the entrust and property edit icons.
        // Otherwise only the entrust person of the current state does.
        if (loginUser.hasEditEntrust()) {
            findViewById(R.id.ivEditEntrust).setVisibility(View.VISIBLE);
            findViewById(R.id.ivEditProperty).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(HouseState.SALE.name(), houseState) && houseBean != null && houseBean.isSaleEntrustPerson()) {
            //判断委托方编辑按钮显示条件
            findViewById(R.id.ivEditEntrust).setVisibility(View.VISIBLE);
            findViewById(R.id.ivEditProperty).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(HouseState.RENT.name(), houseState) && houseBean != null && houseBean.isRentEntrustPerson()) {
            //判断委托方编辑按钮显示条件
            findViewById(R.id.ivEditEntrust).setVisibility(View.VISIBLE);
            findViewById(R.id.ivEditProperty).setVisibility(View.VISIBLE);
        }

        // An empty base block shows the state text and hides the details, which overrides the
        // module-config visibility set above. In both branches of the next test the arrow is shown
        // and the title opens the entrust info screen through getEnableConfigs.
        if (EntrustBaseEmpty) {
            findViewById(R.id.tvEntrustTitleState).setVisibility(View.VISIBLE);
            findViewById(R.id.llyEntrustDetails).setVisibility(View.GONE);

            if ((TextUtils.equals(HouseState.SALE.name(), houseState) && houseBean != null && houseBean.hasSaleEntrustPerson() && houseBean.isSaleEntrustPerson())
                    || (TextUtils.equals(HouseState.RENT.name(), houseState) && houseBean != null && houseBean.hasRentEntrustPerson() && houseBean.isRentEntrustPerson())) {
                //委托基本信息入口
                findViewById(R.id.tvEntrustTitleArrow).setVisibility(View.VISIBLE);
                findViewById(R.id.llyEntrustTitle).setOnClickListener(this);
            } else {
                //委托基本信息入口
                findViewById(R.id.tvEntrustTitleArrow).setVisibility(View.VISIBLE);
                findViewById(R.id.llyEntrustTitle).setOnClickListener(this);
            }
        } else {
            // The non-empty branch fills the entrust grid, the property grid and the owner cards,
            // and wires the deed-number eye icon.
            if (entrust != null && entrust.info != null) {
                ((TextView) findViewById(R.id.tvEntrustNumber)).setText(!TextUtils.isEmpty(entrust.info.number) ?
                        entrust.info.number : "暂无");
                //图片操作
                snplEntrustImage.setPlusEnable(false);
                snplEntrustImage.setDelectVisible(false);
                snplEntrustImage.setDelegate(this);
                //设置条目为空
                if (!ArrayUtils.isEmpty(snplEntrustImage.getData())) {
                    for (int i = snplEntrustImage.getData().size() - 1; i > -1; i--) {
                        snplEntrustImage.removeItem(i);
                    }
                }
                if (!ArrayUtils.isEmpty(entrust.info.images)) {

                    // After the clear above this is 0, so the three images get what = 0, 1 and 2.
                    // Each bean is changed in place, which also changes the list held by
                    // entrust.info.
                    int index = snplEntrustImage.getData().size();
                    for (int i = 0; i < entrust.info.images.size(); i++) {
                        EntrustUploadBean bean = entrust.info.images.get(i);
                        bean.what = index + i;
                        bean.status = UpLoadStatus.NORMAL;
                        bean.mediaType = MediaType.IMAGE;
                        bean.imgSize = "-ew800x600";
                    }
                    snplEntrustImage.addMoreData(entrust.info.images);

                } else {
                    // Without images, the grid and its whole section are hidden rather than
                    // showing an empty grid.
                    snplEntrustImage.setVisibility(View.GONE);
                    findViewById(R.id.llyEntrustImage).setVisibility(View.GONE);
                }
            } else {
                snplEntrustImage.setVisibility(View.GONE);
                findViewById(R.id.llyEntrustImage).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.tvEntrustNumber)).setText("暂无");
            }

            // Same view-only setup, clearing and numbering as the entrust grid, applied to the
            // property images.
            if (property != null && property.info != null) {

                //图片操作
                snplPropertyImage.setPlusEnable(false);
                snplPropertyImage.setDelectVisible(false);
                snplPropertyImage.setDelegate(this);

                //设置条目为空
                if (!ArrayUtils.isEmpty(snplPropertyImage.getData())) {
                    for (int i = snplPropertyImage.getData().size() - 1; i > -1; i--) {
                        snplPropertyImage.removeItem(i);
                    }
                }
                if (!ArrayUtils.isEmpty(property.info.images)) {
                    int index = snplPropertyImage.getData().size();
                    for (int i = 0; i < property.info.images.size(); i++) {
                        EntrustUploadBean bean = property.info.images.get(i);
                        bean.what = index + i;
                        bean.status = UpLoadStatus.NORMAL;
                        bean.mediaType = MediaType.IMAGE;
                        bean.imgSize = "-ew800x600";
                    }
                    snplPropertyImage.addMoreData(property.info.images);
                } else {
                    snplPropertyImage.setVisibility(View.GONE);
                    findViewById(R.id.llyPropertyImage).setVisibility(View.GONE);
                }
            } else {
                snplPropertyImage.setVisibility(View.GONE);
                findViewById(R.id.llyPropertyImage).setVisibility(View.GONE);
            }

            // Edit ownership for identities is taken from the first identity's uploader only. The
            // owner list is emptied and rebuilt, numbered from 1, so three identities produce
            // labels 产权人1, 产权人2 and 产权人3.
            if (identity != null && !ArrayUtils.isEmpty(identity.info)) {
                //判断是不是自己录入
                EditidentityIsMy = identity.info.get(0) != null && identity.info.get(0).uploadPerson != null &&
                        loginUser.id.equals(identity.info.get(0).uploadPerson.personId);
                llyOwner.removeAllViews();
                for (int i = 0; i < identity.info.size(); i++) {

                    addIdentityView(identity.info.get(i), i + 1, loginUser.hasEditEntrust());
                }
            }

            // A final copy is needed for capture by the anonymous listener. The look-up is sent as
            // SALE_PROPERTY only when the state is SALE, and as RENT_PROPERTY otherwise.
            final EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> finalProperty = property;
            findViewById(R.id.ivLookPropertyNumber).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalProperty != null && finalProperty.info != null) {
                        getlookHouseNumber(tvPropertyNumber, v, finalProperty.info.id, HouseState.SALE.name().equals(houseState) ? "SALE_PROPERTY" : "RENT_PROPERTY", "PROPERTY_DEED_NUMBER");
                    }
                }
            });
        }

    }

    //编辑按钮显示条件
    private void setEditButton(ImageView ivEdit, EntrustModuleInfo.AgentEntrust agentEntrust) {
        // Decides the edit icon for one filled agent slot, in this order. First, hide it while the
        // house code is CHECKING. Second, show it for global editors, or for an agent with
        // ourCompany "YES" whose personId is the login user or when positionFlag is "check".
        // Third, hide it unless ourCompany is exactly "NO". Last, show it when salePermission is
        // on or positionFlag is "check". For example, ourCompany null ends at the third step with
        // the icon hidden.
        if (agentEntrust != null) {
            if (houseCode != null && houseCode.info != null &&
                    CheckStateEnum.CHECKING == CheckStateEnum.getEnumById(houseCode.info.checkState)) {
                //审核中不可编辑
                ivEdit.setVisibility(View.GONE);
                return;
            }

            if (loginUser.hasEditEntrust()
                    || (TextUtils.equals("YES", agentEntrust.ourCompany)
                    && (TextUtils.equals(agentEntrust.personId, ServiceComponentUtil.getLoginUserId())
                    || TextUtils.equals("check", loginUser.positionFlag)))) {
                ivEdit.setVisibility(View.VISIBLE);
                return;
            }

            if (!TextUtils.equals("NO", agentEntrust.ourCompany)) {
                ivEdit.setVisibility(View.GONE);
                return;
            }

            if ((houseEntrustCfg != null && houseEntrustCfg.salePermission)
                    || TextUtils.equals("check", loginUser.positionFlag)) {
                ivEdit.setVisibility(View.VISIBLE);
                return;
            } else {
                ivEdit.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Rebuilds one slot's attachment list: the list is always emptied, and the header is shown
     * only when attachments exist. The canDownload flag is read from entrustAllData.saleHouseCode,
     * so that DTO must be non-null whenever an agent has attachments.
     */
    private void setAgentAttachments(ArrayList<CommonModelWrapper.AgentAttachment> agentAttachments,
                                     LinearLayout llPdf, LinearLayout llPdfs) {
        llPdfs.removeAllViews();
        if (!ArrayUtils.isEmpty(agentAttachments)) {
            llPdf.setVisibility(View.VISIBLE);
            if (entrustAllData.saleHouseCode.canDownload) {
                // One row per attachment. The icon is chosen by fileFormat, and a format other
                // than "pdf" or "photo" keeps the layout's default icon and does nothing on tap.
                for (final CommonModelWrapper.AgentAttachment agentAttachment : agentAttachments) {
                    View view = View.inflate(this,
                            R.layout.house_item_entrust_details_pdf, null);
                    ImageView ivType = view.findViewById(R.id.iv_type);
                    TextView tvPdfName = view.findViewById(R.id.tv_pdf_name);
                    TextView tvWatchPdf = view.findViewById(R.id.tv_watch_pdf);

                    if (TextUtils.equals("pdf", agentAttachment.fileFormat)) {
                        ivType.setImageDrawable(getResources().getDrawable(R.drawable.res_pdf_red));
                    } else if (TextUtils.equals("photo", agentAttachment.fileFormat)) {
                        ivType.setImageDrawable(getResources().getDrawable(R.drawable.res_entrust_image));
                    }
                    tvPdfName.setText(agentAttachment.name);
                    tvWatchPdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.equals("pdf", agentAttachment.fileFormat)) {
                                // PDFs open through the "/hybrid/pdf" route with the name in
                                // STRING_KEY and the url in STRING_KEY1. Photos open the viewer
                                // with a one-item list built from fixedUrl, and BOOLEAN_KEY false.
                                ARouter.getInstance().build("/hybrid/pdf")
                                        .withString(
                                                ExtraConstant.STRING_KEY, agentAttachment.name)
                                        .withString(
                                                ExtraConstant.STRING_KEY1, agentAttachment.url)
                                        .navigation();
                            } else if (TextUtils.equals("photo", agentAttachment.fileFormat)) {
                                ArrayList<CommonModelWrapper.SurveyImageBean> surveyImageBeanList = new ArrayList<>();
                                surveyImageBeanList.add(new CommonModelWrapper.SurveyImageBean(agentAttachment.fixedUrl));

                                Intent intent = new Intent(QFHouseEntrustDetailsActivity.this, PhotoViewEditActivity.class);
                                intent.putExtra(ExtraConstant.LIST_KEY, surveyImageBeanList);
                                intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                                startActivity(intent);
                            }
                        }
                    });
                    llPdfs.addView(view);
                }
            } else {
                // Without download rights, a single "无权限查看" row replaces the whole list, whatever
                // the attachment count.
                View view = View.inflate(this,
                        R.layout.item_common_textview, null);
                ((TextView) view.findViewById(
                        R.id.tv_name)).setText("无权限查看");
                llPdfs.addView(view);
            }

        }
    }

    /**
     * Compares the city id from the intent's house bean. A null city gives false.
     */
    private boolean isNanJing() {
        return TextUtils.equals(houseCity, "NANJING");
    }

    /**
     * Returns the land-plot switch of the config for the current state. A null config, or a state
     * other than RENT or SALE, gives false.
     */
    private boolean showQiuQuanHao() {
        if (TextUtils.equals(HouseState.RENT.name(), houseState) && houseEntrustCfg != null &&
                houseEntrustCfg.rentLandPlotSwitch) {
            return true;
        } else if (TextUtils.equals(HouseState.SALE.name(), houseState) && houseEntrustCfg != null &&
                houseEntrustCfg.saleLandPlotSwitch) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one owner card; ownerNumber is the 1-based label number and canEdit only matters for users with
     * global edit rights.
     */
    private void addIdentityView(final EntrustModuleInfo.EntrustModuleIdentityDto identityDto, int ownerNumber, boolean canEdit) {

        // The card is added to llyOwner before it is filled, so its position follows the call
        // order. The edit icon starts GONE and is shown only at the end for permitted users.
        View view = View.inflate(this,
                R.layout.house_item_entrust_details_identities, null);
        llyOwner.addView(view);

        final TextView tvCertificateType = view.findViewById(R.id.tvCertificateType);
        final TextView tvAgentCertificateType = view.findViewById(R.id.tvAgentCertificateType);
        TextView tv_owner_label = view.findViewById(R.id.tv_owner_label);
        final TextView tvNumber = view.findViewById(R.id.tvNumber);
        final TextView tvName = view.findViewById(R.id.tvName);
        final TextView tvAgentNumber = view.findViewById(R.id.tvAgentNumber);
        final TextView tvAgentName = view.findViewById(R.id.tvAgentName);


        view.findViewById(R.id.ivEdit).setVisibility(View.GONE);//编辑按钮 ivEdit

        //图片
        ValtaVanEntrustPhotoLayout photoLayout = view.findViewById(R.id.snplImage);
        photoLayout.setDelegate(this);

        tv_owner_label.setText("产权人" + ownerNumber);
        if (identityDto != null) {

            // ID_CARD is the default for an empty certificate type. A non-empty type is resolved
            // by getEnumById, whose description is used directly.
            EntrustCertificateTypeEnum typeEnum = EntrustCertificateTypeEnum.ID_CARD;
            if (!TextUtils.isEmpty(identityDto.certificateType)) {
                typeEnum = EntrustCertificateTypeEnum.getEnumById(identityDto.certificateType);
            }

            tvCertificateType.setText(typeEnum.getDesc());
            tvNumber.setText(identityDto.number);
            tvName.setText(identityDto.name);

            //脱敏显示
            view.findViewById(R.id.ivShowNumber).setVisibility(!TextUtils.isEmpty(identityDto.number) ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.ivShowName).setVisibility(!TextUtils.isEmpty(identityDto.name) ? View.VISIBLE : View.GONE);

            //证件为身份证时
            if (EntrustCertificateTypeEnum.ID_CARD.name().equals(identityDto.certificateType)) {
                if (!ArrayUtils.isEmpty(identityDto.images)) {
                    EntrustUtils.formatIdentityImages(identityDto.images);

                    for (EntrustModuleInfo.EntrustImage image : identityDto.images) {
                        if (EntrustIDCardSideEnum.OBVERSE.name().equals(image.position)) {
                            // The URL is stored as the plain tag and the image id as a keyed tag,
                            // so both can later be read back from the view.
                            view.findViewById(R.id.ivIDCardImg1).setTag(image.fixedUrl);
                            view.findViewById(R.id.ivIDCardImg1).setTag(R.id.ivIDCardImg1, image.id);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.ivIDCardImg1), image.fixedUrl)
                                    .placeholder(R.drawable.house_entrust_idcard_1)
                                    .build());
                            if (identityDto.images.size() == 1) {
                                view.findViewById(R.id.rlyIDCardImg2).setVisibility(View.GONE);
                            }
                        } else if (EntrustIDCardSideEnum.REVERSE.name().equals(image.position)) {
                            view.findViewById(R.id.ivIDCardImg2).setTag(image.fixedUrl);
                            view.findViewById(R.id.ivIDCardImg2).setTag(R.id.ivIDCardImg2, image.id);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.ivIDCardImg2), image.fixedUrl)
                                    .placeholder(R.drawable.house_entrust_idcard_2)
                                    .build());
                            if (identityDto.images.size() == 1) {
                                view.findViewById(R.id.rlyIDCardImg1).setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    view.findViewById(R.id.rlyIDCardImg2).setVisibility(View.GONE);
                    view.findViewById(R.id.rlyIDCardImg1).setVisibility(View.GONE);

                }

            } else {

                // Any non-ID-card certificate swaps in the company layout and shows its images in
                // a view-only grid. The grid is cleared first and numbered from 0.
                view.findViewById(R.id.llyCompany).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llyIDCard).setVisibility(View.GONE);

                if (!ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData())) {
                    for (int i = ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).getData().size() - 1; i > -1; i--) {
                        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).removeItem(i);
                    }
                }

                if (!ArrayUtils.isEmpty(identityDto.images)) {
                    for (int i = 0; i < identityDto.images.size(); i++) {
                        EntrustUploadBean bean = identityDto.images.get(i);
                        bean.what = i;
                        bean.status = UpLoadStatus.NORMAL;
                        bean.mediaType = MediaType.IMAGE;
                        bean.imgSize = "-ew800x600";
                    }
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).addMoreData(identityDto.images);
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setDelectVisible(false);
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplImage)).setPlusEnable(false);
                } else {
                    view.findViewById(R.id.snplImage).setVisibility(View.GONE);
                }


            }

        } else {
            tvCertificateType.setText("身份证");
        }


        // The proxy section repeats the owner logic for the identity's proxyIdentity and is shown
        // only when one exists.
        view.findViewById(R.id.llyAgent).setVisibility(identityDto != null && identityDto.proxyIdentity != null ? View.VISIBLE : View.GONE);
        if (identityDto != null && identityDto.proxyIdentity != null) {
            EntrustCertificateTypeEnum typeEnum = EntrustCertificateTypeEnum.ID_CARD;
            if (!TextUtils.isEmpty(identityDto.proxyIdentity.certificateType)) {
                typeEnum = EntrustCertificateTypeEnum.getEnumById(identityDto.proxyIdentity.certificateType);
            }
            tvAgentCertificateType.setText(typeEnum.getDesc());
            tvAgentNumber.setText(identityDto.proxyIdentity.number);
            tvAgentName.setText(identityDto.proxyIdentity.name);

            //脱敏显示
            view.findViewById(R.id.ivAgentShowNumber).setVisibility(!TextUtils.isEmpty(identityDto.proxyIdentity.number) ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.ivAgentShowName).setVisibility(!TextUtils.isEmpty(identityDto.proxyIdentity.name) ? View.VISIBLE : View.GONE);

            // Same two-slot ID-card rule as for the owner, applied to the proxy images.
            if (EntrustCertificateTypeEnum.ID_CARD.name().equals(identityDto.proxyIdentity.certificateType)) {
                if (!ArrayUtils.isEmpty(identityDto.proxyIdentity.images)) {
                    EntrustUtils.formatIdentityImageFroms(identityDto.proxyIdentity.images);

                    for (EntrustModuleFromInfo.EntrustImageFrom image : identityDto.proxyIdentity.images) {
                        if (EntrustIDCardSideEnum.OBVERSE.name().equals(image.position)) {
                            view.findViewById(R.id.ivAgentIDCardImg1).setTag(image.fixedUrl);
                            view.findViewById(R.id.ivAgentIDCardImg1).setTag(R.id.ivAgentIDCardImg1, image.id);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.ivAgentIDCardImg1), image.fixedUrl)
                                    .placeholder(R.drawable.house_entrust_idcard_1)
                                    .build());
                            if (identityDto.proxyIdentity.images.size() == 1) {
                                view.findViewById(R.id.rlyAgentIDCardImg2).setVisibility(View.GONE);
                            }
                        } else if (EntrustIDCardSideEnum.REVERSE.name().equals(image.position)) {
                            view.findViewById(R.id.ivAgentIDCardImg2).setTag(image.fixedUrl);
                            view.findViewById(R.id.ivAgentIDCardImg2).setTag(R.id.ivAgentIDCardImg2, image.id);
                            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(view.findViewById(R.id.ivAgentIDCardImg2), image.fixedUrl)
                                    .placeholder(R.drawable.house_entrust_idcard_2)
                                    .build());
                            if (identityDto.proxyIdentity.images.size() == 1) {
                                view.findViewById(R.id.rlyAgentIDCardImg1).setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    view.findViewById(R.id.rlyAgentIDCardImg2).setVisibility(View.GONE);
                    view.findViewById(R.id.rlyAgentIDCardImg1).setVisibility(View.GONE);
                }
            } else {

                view.findViewById(R.id.llyAgentCompany).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llyAgentIDCard).setVisibility(View.GONE);

                if (!ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentImage)).getData())) {
                    for (int i = ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentImage)).getData().size() - 1; i > -1; i--) {
                        ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentImage)).removeItem(i);
                    }
                }

                if (!ArrayUtils.isEmpty(identityDto.proxyIdentity.images)) {
                    for (int i = 0; i < identityDto.proxyIdentity.images.size(); i++) {
                        EntrustUploadBean bean = identityDto.proxyIdentity.images.get(i);
                        bean.what = i;
                        bean.status = UpLoadStatus.NORMAL;
                        bean.mediaType = MediaType.IMAGE;
                        bean.imgSize = "-ew800x600";
                    }
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentImage)).addMoreData(identityDto.proxyIdentity.images);
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentImage)).setDelectVisible(false);
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentImage)).setPlusEnable(false);
                } else {
                    view.findViewById(R.id.snplAgentImage).setVisibility(View.GONE);
                }
            }


            //委托书
            if (!ArrayUtils.isEmpty(((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).getData())) {
                for (int i = ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).getData().size() - 1; i > -1; i--) {
                    ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).removeItem(i);
                }
            }

            if (!ArrayUtils.isEmpty(identityDto.proxyIdentity.proxyImages)) {
                ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).addMoreData(new ArrayList<>());

                for (int i = 0; i < identityDto.proxyIdentity.proxyImages.size(); i++) {
                    EntrustUploadBean bean = identityDto.proxyIdentity.proxyImages.get(i);
                    bean.what = i;
                    bean.status = UpLoadStatus.NORMAL;
                    bean.mediaType = MediaType.IMAGE;
                    bean.imgSize = "-ew800x600";
                }
                ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).addMoreData(identityDto.proxyIdentity.proxyImages);
                ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).setDelectVisible(false);
                ((ValtaVanEntrustPhotoLayout) view.findViewById(R.id.snplAgentEntrustImage)).setPlusEnable(false);
            } else {
                view.findViewById(R.id.snplAgentEntrustImage).setVisibility(View.GONE);
            }
        }


        //点击事件

        //脱敏显示
        view.findViewById(R.id.ivShowNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identityDto != null) {
                    getlookIdentity(tvNumber, v, identityDto.id,
                            HouseState.SALE.name().equals(houseState) ? "SALE_IDENTITY" : "RENT_IDENTITY",
                            "IDENTITY_NUMBER", identityDto, 1);
                }
            }
        });

        view.findViewById(R.id.ivShowName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identityDto != null) {
                    getlookIdentity(tvName, v, identityDto.id,
                            HouseState.SALE.name().equals(houseState) ? "SALE_IDENTITY" : "RENT_IDENTITY",
                            "IDENTITY_NAME", identityDto, 2);
                }
            }
        });

        view.findViewById(R.id.ivAgentShowNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identityDto != null && identityDto.proxyIdentity != null) {
                    getlookIdentity(tvAgentNumber, v, identityDto.proxyIdentity.id,
                            HouseState.SALE.name().equals(houseState) ? "SALE_PROXY_IDENTITY" : "RENT_PROXY_IDENTITY",
                            "IDENTITY_NUMBER", identityDto, 1);
                }
            }
        });

        view.findViewById(R.id.ivAgentShowName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identityDto != null && identityDto.proxyIdentity != null) {
                    getlookIdentity(tvAgentName, v, identityDto.proxyIdentity.id,
                            HouseState.SALE.name().equals(houseState) ? "SALE_PROXY_IDENTITY" : "RENT_PROXY_IDENTITY",
                            "IDENTITY_NAME", identityDto, 2);
                }
            }
        });


        // Global editors see the icon when canEdit or EditidentityIsMy is true, and entrust
        // persons only when EditidentityIsMy is true. Any other user returns here, so the icon
        // stays GONE and gets no listener.
        if (loginUser.hasEditEntrust()) {
            //编辑按钮
            view.findViewById(R.id.ivEdit).setVisibility(canEdit || EditidentityIsMy ? View.VISIBLE : View.GONE);
        } else if (TextUtils.equals(HouseState.SALE.name(), houseState) && houseBean != null && houseBean.isSaleEntrustPerson()) {
            //编辑按钮
            view.findViewById(R.id.ivEdit).setVisibility(EditidentityIsMy ? View.VISIBLE : View.GONE);
        } else if (TextUtils.equals(HouseState.RENT.name(), houseState) && houseBean != null && houseBean.isRentEntrustPerson()) {
            //编辑按钮
            view.findViewById(R.id.ivEdit).setVisibility(EditidentityIsMy ? View.VISIBLE : View.GONE);
        } else {
            return;
        }
        // Every card's icon goes through the same path, and getEnableConfigs opens the identity
        // editor with the whole identity block, not just this card.
        view.findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEnableConfigs(v);
            }
        });


    }

    /**
     * Routes clicks by view id. Edit and entry ids all go to getEnableConfigs, which decides the
     * target screen after the config request succeeds. The QR and close ids drive the bottom
     * sheet.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvQrCode) {
            showShareView((String) v.getTag());
        } else if (id == R.id.btn_close) {

            dissMisssBottonView();

        } else if (id == R.id.ivEditHouseInfo) {
            //修改房源信息

            getEnableConfigs(v);

        } else if (id == R.id.ivEditEntrust) {

            getEnableConfigs(v);

        } else if (id == R.id.ivEditProperty) {

            getEnableConfigs(v);

        } else if (id == R.id.llyEntrustTitle) {

            getEnableConfigs(v);

        } else if (id == R.id.tv_watch_pdf) {

            //查看pdf
            if (agentAttachment == null) {
                return;
            }
            ARouter.getInstance().build("/hybrid/pdf")
                    .withString(
                            ExtraConstant.STRING_KEY, agentAttachment.name)
                    .withString(
                            ExtraConstant.STRING_KEY1, agentAttachment.url)
                    .navigation();

        } else if (id == R.id.iv_first_edit) {

            getEnableConfigs(v);

        } else if (id == R.id.iv_second_edit) {

            getEnableConfigs(v);

        } else if (id == R.id.iv_third_edit) {

            getEnableConfigs(v);

        } else if (id == R.id.ll_first_entrust_empty) {

            // Tapping an empty agent row does something only when its icon was made VISIBLE in
            // loadEntrustAllData. INVISIBLE (under review) and the layout default both block the
            // request.
            if (findViewById(R.id.iv_first_entrust_empty).getVisibility() == View.VISIBLE) {
                getEnableConfigs(v);

            }

        } else if (id == R.id.ll_second_entrust_empty) {
            if (findViewById(R.id.iv_second_entrust_empty).getVisibility() == View.VISIBLE) {
                getEnableConfigs(v);

            }

        } else if (id == R.id.ll_third_entrust_empty) {
            if (findViewById(R.id.iv_third_entrust_empty).getVisibility() == View.VISIBLE) {
                getEnableConfigs(v);

            }

        }

    }

    /**
     * 清空房源认证信息模块弹框
     */
    private void showClearEntrustDialog() {
        // The dialog cannot be dismissed by back or an outside touch. Only cancel, or confirm
        // followed by the clear request, closes it.
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false)
                .build();

        TextView tvContent = (TextView) dialog.findView(R.id.tv_content);
        tvContent.setText("清空房源认证信息模块？");

        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                clearEntrustByType();
            }
        });
        dialog.show();
    }

    /**
     * Sends a clear request for the HOUSE_CODE module of the current house code, typed by
     * houseState. When houseCode.info is null the body stays an empty JSON object and is still
     * posted.
     */
    private void clearEntrustByType() {

        JSONObject jsonObject = new JSONObject();
        try {
            if (houseCode != null && houseCode.info != null) {
                jsonObject.put("houseId", houseCode.info.houseId);
                jsonObject.put("id", houseCode.info.id);
                jsonObject.put("type", houseState);
                jsonObject.put("clearModules", "HOUSE_CODE");
                jsonObject.put("roomId", houseCode.info.roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.CLEAR_ENTRUST_BY_TYPE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        // Success needs both the request to succeed and the Boolean result to be
                        // true. The screen then finishes and other subscribers are told through
                        // ClearEntrustByTypeSuccessEvent. Any other reply shows the server's
                        // error.
                        if (result.isSucceed() && result.result) {
                            ToastHelper.ToastSht("删除成功", getApplicationContext());
                            finish();

                            EventBus.getDefault().post(new EventMessage.ClearEntrustByTypeSuccessEvent());
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });

    }

    /**
     * Fetches the latest module config for this house and then opens the editor chosen by the
     * clicked view's id, passing the fresh config as an extra. The loading dialog is closed after
     * a finished response, whether it succeeded or not, and in handleException after a failure.
     */
    private void getEnableConfigs(final View view) {

        showRequestDialog("加载中...");

        QFBaseOkhttpRequest<EntrustModuleConfigs> request = new QFBaseOkhttpRequest<EntrustModuleConfigs>(QFHouseEntrustDetailsActivity.this, UrlConstant.ENTRUST_MODULE_CONFIGS) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustModuleConfigs>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // houseBean.houseId is read when the request builds its parameters, so this path
                // requires a non-null houseBean.
                params.put("houseId", houseBean.houseId);
                return params;
            }

            @Override
            protected void onNormalResult(final ReturnResult<EntrustModuleConfigs> result) {

                if (result.isSucceed() && result.result != null) {

                    // Either the house-info edit icon or the house-code title id opens the
                    // house-code editor. BOOLEAN_KEY2 carries the rent or sale empty flag for the
                    // current state.
                    if (R.id.ivEditHouseInfo == view.getId() || R.id.rlyHouseCodeTitle == view.getId()) {

                        Map<String, Serializable> params = new HashMap<>();
                        params.put(ExtraConstant.OBJECT_KEY, houseCode);
                        params.put(ExtraConstant.OBJECT_KEY1, result.result);
                        params.put(ExtraConstant.OBJECT_KEY2, houseBean);
                        params.put(ExtraConstant.STRING_KEY, houseState);
                        params.put(ExtraConstant.STRING_KEY1, houseBean.houseId);
                        params.put(ExtraConstant.STRING_KEY2, houseBean.roomId);
                        params.put(ExtraConstant.BOOLEAN_KEY2, TextUtils.equals(HouseState.RENT.name(), houseState) ?
                                entrustAllData.rentEmpty : entrustAllData.saleEmpty);
                        SystemUtil.gotoActivity(QFHouseEntrustDetailsActivity.this, QFHouseCodeEditActivity.class, false, params);

                    } else if (R.id.ivEditEntrust == view.getId()) {
                        Map<String, Serializable> params = new HashMap<>();
                        params.put(ExtraConstant.OBJECT_KEY, entrust);
                        params.put(ExtraConstant.OBJECT_KEY1, result.result);
                        params.put(ExtraConstant.STRING_KEY, houseState);
                        params.put(ExtraConstant.STRING_KEY1, houseBean.houseId);
                        params.put(ExtraConstant.STRING_KEY2, houseBean.roomId);
                        params.put("editIsMy", EditEntrustIsMy);
                        SystemUtil.gotoActivity(QFHouseEntrustDetailsActivity.this, QFHouseEntrustModule2Activity.class, false, params);

                    } else if (R.id.ivEditProperty == view.getId()) {
                        Map<String, Serializable> params = new HashMap<>();
                        params.put(ExtraConstant.STRING_KEY, houseState);
                        params.put(ExtraConstant.HOUSE_DETAIL, houseBean);
                        params.put(ExtraConstant.OBJECT_KEY, property);
                        // The property editor receives houseNumber as the deed number. Until a
                        // look-up succeeds this is the initial "***" value, and the write changes
                        // the shared property object in place.
                        if (property != null && property.info != null) {
                            property.info.number = houseNumber;
                        }
                        params.put(ExtraConstant.ENTRUST_CFG, result.result);
                        params.put("editIsMy", editPropertyIsMy);
                        SystemUtil.gotoActivity(QFHouseEntrustDetailsActivity.this, QFHouseEntrustPropertyActivity.class, false, params);
                    } else if (R.id.ivEdit == view.getId()) {

                        Map<String, Serializable> params = new HashMap<>();
                        params.put(ExtraConstant.OBJECT_KEY, identity);
                        params.put(ExtraConstant.OBJECT_KEY1, result.result);
                        params.put(ExtraConstant.STRING_KEY, houseState);
                        params.put(ExtraConstant.STRING_KEY1, houseBean.houseId);
                        params.put(ExtraConstant.STRING_KEY2, houseBean.roomId);
                        params.put("editIsMy", EditidentityIsMy);
                        SystemUtil.gotoActivity(QFHouseEntrustDetailsActivity.this, QFHouseEntrustModule5Activity.class, false, params);

                    } else if (R.id.llyEntrustTitle == view.getId()) {
                        Map<String, Serializable> params = new HashMap<>();
                        params.put(ExtraConstant.STRING_KEY, houseState);
                        params.put(ExtraConstant.BOOLEAN_KEY, addEntrust);
                        params.put(ExtraConstant.HOUSE_DETAIL, houseBean);
                        params.put(ExtraConstant.ENTRUST_ALL_DATA, entrustAllData);
                        params.put(ExtraConstant.ENTRUST_CFG, result.result);
                        SystemUtil.gotoActivity(QFHouseEntrustDetailsActivity.this, QFHouseEntrustInfoActivity.class, false, params);
                    } else if (R.id.iv_first_edit == view.getId()) {
                        //第一委托方编辑

                        gotoEntrustPeopleEditActivity(result, 1);

                    } else if (R.id.iv_second_edit == view.getId()) {
                        //第二委托方编辑

                        gotoEntrustPeopleEditActivity(result, 2);

                    } else if (R.id.iv_third_edit == view.getId()) {

                        //第三委托方编辑
                        gotoEntrustPeopleEditActivity(result, 3);

                    } else if (R.id.ll_first_entrust_empty == view.getId()) {
                        //空委托方编辑

                        gotoEntrustPeopleEditActivity(result, 1);

                    } else if (R.id.ll_second_entrust_empty == view.getId()) {

                        //空委托方编辑

                        gotoEntrustPeopleEditActivity(result, 2);

                    } else if (R.id.ll_third_entrust_empty == view.getId()) {
                        //空委托方编辑
                        gotoEntrustPeopleEditActivity(result, 3);
                    }
                }
                // Reached on every finished response, including failures and ids that match no
                // branch, so the dialog opened at the start is always closed.
                canceRequestDialog();
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }

        };
        request.execute();
    }

    /**
     * Opens the agent editor for slot index 1 to 3 with the house-code block, the full entrust
     * data and the fresh config. A missing houseBean sends empty house and room ids instead of
     * stopping the launch.
     */
    private void gotoEntrustPeopleEditActivity(ReturnResult<EntrustModuleConfigs> result, int index) {
        Map<String, Serializable> params = new HashMap<>();

        params.put(ExtraConstant.INT_KEY, index);
        params.put(ExtraConstant.OBJECT_KEY, houseCode);
        params.put(ExtraConstant.STRING_KEY, houseState);
        params.put(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.houseId : "");
        params.put(ExtraConstant.STRING_KEY2, houseBean != null ? houseBean.roomId : "");
        params.put(ExtraConstant.BOOLEAN_KEY, addEntrust);
        params.put(ExtraConstant.HOUSE_DETAIL, houseBean);
        params.put(ExtraConstant.ENTRUST_ALL_DATA, entrustAllData);
        params.put(ExtraConstant.ENTRUST_CFG, result.result);
        SystemUtil.gotoActivity(this, QFHouseEntrusPeopleEditActivity.class, false, params);

    }

    /**
     * Fetches one hidden field (id, module, item) and shows the returned result in the given text
     * view. The extra field is kept in houseNumber for the property editor, and on failure the
     * text is left unchanged.
     */
    private void getlookHouseNumber(final View view, View imageView, String id, String targetModule, String itemEnum) {
        showRequestDialog("加载中...");

        QFBaseOkhttpRequest<EntrustLookSpecifyItem> request = new QFBaseOkhttpRequest<EntrustLookSpecifyItem>(QFHouseEntrustDetailsActivity.this, UrlConstant.ENTRUST_LOOK_SPECIFY_ITEM) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustLookSpecifyItem>>() {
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
                params.put("targetModule", targetModule);
                params.put("itemEnum", itemEnum);
                return params;
            }

            @Override
            protected void onNormalResult(final ReturnResult<EntrustLookSpecifyItem> result) {
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    houseNumber = result.result.extra;
                    ((TextView) view).setText(result.result.result);
                    ((ImageView) imageView).setImageResource(R.drawable.house_entrust_details_invisibility);
                    ((ImageView) imageView).setImageResource(R.drawable.house_entrust_details_visibility);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }

        };

        request.execute();
    }

    /**
     * Same request as getlookHouseNumber, but the returned value is also written into identityDto:
     * type 1 sets number, and type 2 sets name. Because identityDto is an element of
     * identity.info, the identity editor later receives the revealed value.
     */
    private void getlookIdentity(final View view, View imageView, String id, String targetModule,
                                 String itemEnum, final EntrustModuleInfo.EntrustModuleIdentityDto identityDto, final int type) {
        showRequestDialog("加载中...");

        QFBaseOkhttpRequest<EntrustLookSpecifyItem> request = new QFBaseOkhttpRequest<EntrustLookSpecifyItem>(QFHouseEntrustDetailsActivity.this, UrlConstant.ENTRUST_LOOK_SPECIFY_ITEM) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustLookSpecifyItem>>() {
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
                params.put("targetModule", targetModule);
                params.put("itemEnum", itemEnum);
                return params;
            }

            @Override
            protected void onNormalResult(final ReturnResult<EntrustLookSpecifyItem> result) {
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    if (type == 1) {
                        identityDto.number = result.result.result;
                    } else if (type == 2) {
                        identityDto.name = result.result.result;
                    }
                    ((TextView) view).setText(result.result.result);
                    ((ImageView) imageView).setImageResource(R.drawable.house_entrust_details_invisibility);
                    ((ImageView) imageView).setImageResource(R.drawable.house_entrust_details_visibility);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }

        };

        request.execute();
    }

    //显示二维码大图
    private void showShareView(String qrCode) {
        // Does nothing for an empty QR URL. The bottom sheet is built once and reused, with its
        // close button routed to onClick, and the image is reloaded on every call.
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        if (bottomView == null) {
            bottomView = new BottomView(this, R.style.common_easy_dialog, R.layout.house_number_qrcode);

            View close = bottomView.getView().findViewById(R.id.btn_close);
            close.setOnClickListener(this);
        }

        ImageView imageView = bottomView.getView().findViewById(R.id.im_hn_qrcode);

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, qrCode).build());

        bottomView.showBottomView(false);

    }

    /**
     * Created lazily by showShareView and kept for the activity's lifetime. It stays null until
     * the first QR tap.
     */
    private BottomView bottomView;

    /**
     * Safe to call before any sheet exists, because the null check turns it into a no-op.
     */
    private void dissMisssBottonView() {
        if (bottomView != null) {
            bottomView.dismissBottomView();
        }
    }

    /**
     * The grids here have the add tile disabled, so adding and child taps have no action on this
     * screen.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<ImageProvider> models) {

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                          ImageProvider model, ArrayList<ImageProvider> models) {

    }

    /**
     * Opens the photo viewer at the tapped position with all images of the tapped grid.
     * BOOLEAN_KEY is false here, as for the photo attachments.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     ImageProvider model, ArrayList<ImageProvider> models) {

        Intent intent = new Intent(QFHouseEntrustDetailsActivity.this, PhotoViewEditActivity.class);
        intent.putExtra(ExtraConstant.LIST_KEY, models);
        intent.putExtra(ExtraConstant.INT_KEY, position);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, false);
        startActivity(intent);

    }


    /**
     * Runs on the main thread after an entrust is added elsewhere. It hides the "empty" state text
     * and reloads the entrust data from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddEntrustSuccess addEntrustSuccess) {
        findViewById(R.id.tvEntrustTitleState).setVisibility(View.GONE);
        getEnableModuleInfo();
    }

    /**
     * Balances the registration made in onCreate so the bus no longer delivers events to this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(QFHouseEntrustDetailsActivity.this);
    }

    /**
     * Reloads the entrust data for this house and, only when the request succeeds with a body,
     * replaces entrustAllData and re-renders through loadEntrustAllData. A failure keeps the old
     * data and view.
     */
    private void getEnableModuleInfo() {

        showRequestDialog("数据加载中...");

        QFBaseOkhttpRequest<EntrustModuleInfo> request = new QFBaseOkhttpRequest<EntrustModuleInfo>(QFHouseEntrustDetailsActivity.this, UrlConstant.ENTRUST_MODULE_INFO) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<EntrustModuleInfo>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseBean.houseId);
                return params;
            }

            @Override
            protected void onNormalResult(final ReturnResult<EntrustModuleInfo> result) {
                if (result.isSucceed() && result.result != null) {
                    entrustAllData = result.result;
                    loadEntrustAllData();
                }
                canceRequestDialog();
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }

        };
        request.execute();
    }

    /**
     * Response body for the look-up requests: result is the value shown in place of the hidden
     * text, and extra is the value stored in houseNumber after a property-number look-up.
     */
    class EntrustLookSpecifyItem {

        public String extra;
        public String result;

    }
}
