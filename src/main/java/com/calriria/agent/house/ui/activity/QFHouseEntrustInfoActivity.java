/*
 * Lets an agent fill in a house's sale or rent entrust base info in up to three collapsible
 * sections: the entrust agreement, property verification and owner identity. Each section is
 * hosted by its own fragment. The intent supplies the house status, house detail and, optionally,
 * module data and configs. The server configs decide which sections show. The module data, passed
 * in or fetched after the configs, picks sale or rent data, builds the fragments and restores
 * local drafts. Save checks each fragment and then cross-section rules, and posts the enabled
 * modules as one JSON body; back offers to cache or clear drafts.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.ui.fragment.QFHouseEntrustIDCodeFragment;
import com.calriria.agent.house.ui.fragment.QFHouseEntrustPropertyFragment;
import com.calriria.agent.house.ui.fragment.QFHouseEntrustSaleFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QFHouseEntrustInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Forms for the three sections. They are collected from the fragments on save and sent by
     * saveAllInfo; initData may first fill entrustFrom and propertyFrom from a cached draft.
     */
    EntrustModuleFromInfo.EntrustModuleSaleRentFrom entrustFrom;
    EntrustModuleFromInfo.EntrustModulePropertyFrom propertyFrom;
    EntrustModuleFromInfo.EntrustModuleIdentityFrom identityFrom;
    EntrustModuleInfo moduleInfo;
    EntrustModuleConfigs moduleConfigs;
    /**
     * Raw list of enabled module names, tested for "ENTRUST", "PROPERTY" and "IDENTITY". It stays
     * null until the configs response arrives, and save skips the upload while it is null.
     */
    ArrayList enabledModules;
    /**
     * Copied from the configs. showPrice makes the entrust price mandatory in verify, and
     * identifyRequired makes every identity need a name and a number.
     */
    boolean showPrice, identifyRequired;
    /**
     * Taken from the module data's sale or rent "base empty" flag and passed to every fragment
     * when it is built.
     */
    boolean allEmpty;
    /**
     * Result of the last cross-section verify(), where true means a check failed. Fragments built
     * before any save receive false.
     */
    boolean invalid;

    /**
     * The sale or rent variant of each module, chosen in initData. Null until module data is
     * loaded; a loaded module with show false hides its section.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrust;
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> property;
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identities;
    /**
     * Compared with HouseState.SALE.name(); any other value is treated as rent. It is also sent as
     * "type" on save.
     */
    String houseStatue;
    boolean addEntrust;//增加当前是否是添加委托
    HouseDetailBean houseBean;
    String houseId;
    String roomId;
    private LinearLayout layoutEntrust, layoutProperty, layoutIDCode;
    private FrameLayout flEntrustSale, flProperty, flIDCode;
    private QFHouseEntrustSaleFragment entrustSaleFragment;
    private QFHouseEntrustPropertyFragment propertyFragment;
    private QFHouseEntrustIDCodeFragment idCodeFragment;
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    private final int PROPERTY_COED = 136;
    private final int SALEENTRUST_COED = 137;
    private final int IDENTITY_COED = 138;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.house_activity_entrust_info);

        // initView must run first, because initData and the network callbacks change the
        // visibility of the layouts it looks up.
        initView();
        initData();
    }

    private void initView() {
        layoutEntrust = (LinearLayout) findViewById(R.id.layoutEntrustSale);
        layoutProperty = (LinearLayout) findViewById(R.id.layoutProperty);
        layoutIDCode = (LinearLayout) findViewById(R.id.layoutIDCode);

        flEntrustSale = (FrameLayout) findViewById(R.id.flEntrustSale);
        flProperty = (FrameLayout) findViewById(R.id.flProperty);
        flIDCode = (FrameLayout) findViewById(R.id.flIDCode);

        // The save button is shown, and the button plus the three section headers all route their
        // clicks to onClick.
        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.layoutProperty).setOnClickListener(this);
        findViewById(R.id.layoutEntrustSale).setOnClickListener(this);
        findViewById(R.id.layoutIDCode).setOnClickListener(this);
    }

    private void initData() {
        // The house status, add flag, house detail, module data and configs all come from intent
        // extras.
        houseStatue = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        addEntrust = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.HOUSE_DETAIL);
        moduleInfo = (EntrustModuleInfo) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_ALL_DATA);
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_CFG);
        // The house detail extra must be present, since its houseId and roomId are read at once
        // and used by every request.
        houseId = houseBean.houseId;
        roomId = houseBean.roomId;

        ((TextView) findViewById(R.id.tvTopTitle)).setText(TextUtils.equals(HouseState.SALE.name(), houseStatue) ? "售委托基本信息" : "租委托基本信息");
        // The configs request starts first, but module data that came with the intent is applied
        // right away. Its fragments are then built with whatever configs the intent carried.
        getEnableConfigs();
        if (moduleInfo != null) {
            initData(moduleInfo);
        }
    }

    /**
     * Builds the three fragments from the current module data, configs, invalid and allEmpty
     * flags. replace() puts a fresh instance in each frame on every call. The fields are assigned
     * at once, so initData can ask them for cache keys even though the commits run later.
     */
    private void setFragmentData() {
        entrustSaleFragment = QFHouseEntrustSaleFragment.newInstance(entrust, moduleConfigs, houseStatue.toUpperCase(),
                houseId, roomId, invalid, allEmpty, addEntrust);
        getSupportFragmentManager().beginTransaction().replace(R.id.flEntrustSale, entrustSaleFragment, "QFHouseEntrustSaleFragment").commit();
        propertyFragment = QFHouseEntrustPropertyFragment.newInstance(houseStatue, addEntrust, houseBean,
                property, moduleConfigs, invalid, allEmpty);
        getSupportFragmentManager().beginTransaction().replace(R.id.flProperty, propertyFragment, "QFHouseEntrustPropertyFragment").commit();
        idCodeFragment = QFHouseEntrustIDCodeFragment.newInstance(identities, moduleConfigs, houseStatue, houseId, roomId, invalid, allEmpty, addEntrust);
        getSupportFragmentManager().beginTransaction().replace(R.id.flIDCode, idCodeFragment, "QFHouseEntrustIDCodeFragment").commit();
    }

    /**
     * 获取当前房源基本信息模块
     */
    private void getEnableModuleInfo() {
        // GET with only houseId. On a successful, non-null result the data is stored and initData
        // builds the fragments. Other results are dropped, so no fragments exist until this
        // succeeds. It runs only from the configs callback, and only when the intent carried no
        // module data.
        QFBaseOkhttpRequest<EntrustModuleInfo> request = new QFBaseOkhttpRequest<EntrustModuleInfo>(this, UrlConstant.ENTRUST_MODULE_INFO) {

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
                HashMap<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustModuleInfo> entrustModuleInfo) {
                if (entrustModuleInfo.isSucceed() && entrustModuleInfo.result != null) {
                    moduleInfo = entrustModuleInfo.result;
                    initData(moduleInfo);
                }
            }

            @Override
            protected void handleException(Throwable t) {
                super.handleException(t);
            }

        };
        request.execute();
    }

    /**
     * 房源房东可配置项接口
     */
    private void getEnableConfigs() {
        // The loading dialog is dismissed in both the result and the exception path. The follow-up
        // module-data request shows no dialog of its own.
        showRequestDialog("数据加载中...");
        QFBaseOkhttpRequest<EntrustModuleConfigs> request = new QFBaseOkhttpRequest<EntrustModuleConfigs>(this, UrlConstant.ENTRUST_MODULE_CONFIGS) {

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
                HashMap<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustModuleConfigs> entrustModuleInfo) {
                // The configs are applied to section visibility before any module-data fetch
                // starts.
                if (entrustModuleInfo.isSucceed() && entrustModuleInfo.result != null) {
                    moduleConfigs = entrustModuleInfo.result;
                    initEnableConfigs();
                    // Module info not passed in is fetched now, as the fragments it builds read
                    // the configs.
                    if (moduleInfo == null) getEnableModuleInfo();
                }
                // Runs for failed results too, so the dialog never stays up after a response.
                canceRequestDialog();
            }

            @Override
            protected void handleException(Throwable t) {
                super.handleException(t);
                canceRequestDialog();
            }

        };
        request.execute();
    }

    /**
     * 设置可配置信息
     */
    private void initEnableConfigs() {
        // The sale or rent module list is chosen by the same status comparison used elsewhere.
        showPrice = moduleConfigs.showPrice;
        identifyRequired = moduleConfigs.identifyRequired;
        enabledModules = TextUtils.equals(HouseState.SALE.name(), houseStatue)
                ? moduleConfigs.saleEntrustBaseModule : moduleConfigs.rentEntrustBaseModule;

        // A null or empty list leaves every section's visibility as it was.
        if (!ArrayUtils.isEmpty(enabledModules)) {
            // A section shows when it is enabled and its data is either not loaded yet or flagged
            // show. When module data came with the intent this runs after initData, so the enabled
            // list has the final say. When the data is fetched, initData runs later and only its
            // show flags apply.
            if (enabledModules.contains("ENTRUST") && (entrust == null || entrust.show)) {
                layoutEntrust.setVisibility(View.VISIBLE);
                flEntrustSale.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.entrustSaleTitle)).setText(TextUtils.equals(HouseState.SALE.name(), houseStatue) ? "房源出售委托书" : "房源出租委托书");
            } else {
                layoutEntrust.setVisibility(View.GONE);
                flEntrustSale.setVisibility(View.GONE);
            }

            // For example, enabled ["ENTRUST","IDENTITY"] with property loaded and show true still
            // hides both property views.
            layoutProperty.setVisibility(enabledModules.contains("PROPERTY") && (property == null || property.show) ? View.VISIBLE : View.GONE);
            flProperty.setVisibility(enabledModules.contains("PROPERTY") && (property == null || property.show) ? View.VISIBLE : View.GONE);
            layoutIDCode.setVisibility(enabledModules.contains("IDENTITY") && (identities == null || identities.show) ? View.VISIBLE : View.GONE);
            flIDCode.setVisibility(enabledModules.contains("IDENTITY") && (identities == null || identities.show) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化保存的数据
     */
    @SuppressWarnings("unchecked")
    private void initData(EntrustModuleInfo moduleInfo) {
        // Each module picks its sale or rent variant from the status, e.g. "SALE" takes
        // saleProperty and anything else takes rentProperty.
        allEmpty = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleEntrustBaseEmpty : moduleInfo.rentEntrustBaseEmpty;
        property = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleProperty : moduleInfo.rentProperty;
        identities = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleIdentities : moduleInfo.rentIdentities;
        entrust = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleEntrust : moduleInfo.rentEntrust;

        // The fragments must exist before the checks below, because their getCacheKey() names the
        // stored drafts.
        setFragmentData();

        // A null module leaves that section's visibility untouched.
        if (entrust != null) {
            if (entrust.show) {
                layoutEntrust.setVisibility(View.VISIBLE);
                flEntrustSale.setVisibility(View.VISIBLE);
                // Server data takes precedence; a local draft is read only when the server sent no
                // info for the section.
                if (entrust.info != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("委托期限:").append(entrust.info.beginDateStr).append("至").append(entrust.info.endDateStr);
                } else {
                    // An empty stored string means no draft; the cancel path of onBackClick writes
                    // exactly that.
                    String json = SharedPreferencesUtils.get(this, entrustSaleFragment.getCacheKey(), "");
                    if (!TextUtils.isEmpty(json))
                        this.entrustFrom = new Gson().fromJson(json, new TypeToken<EntrustModuleFromInfo.EntrustModuleSaleRentFrom>() {
                        }.getType());
                }
            } else {
                layoutEntrust.setVisibility(View.GONE);
                flEntrustSale.setVisibility(View.GONE);
            }
        }

        if (property != null) {
            if (property.show) {
                layoutProperty.setVisibility(View.VISIBLE);
                flProperty.setVisibility(View.VISIBLE);
                // Same draft rule as the entrust section: the cache is used only when the server
                // info is null.
                if (property.info == null) {
                    String json = SharedPreferencesUtils.get(this, propertyFragment.getCacheKey(), "");
                    if (!TextUtils.isEmpty(json))
                        this.propertyFrom = new Gson().fromJson(json, new TypeToken<EntrustModuleFromInfo.EntrustModulePropertyFrom>() {
                        }.getType());
                }
            } else {
                layoutProperty.setVisibility(View.GONE);
                flProperty.setVisibility(View.GONE);
            }
        }

        if (identities != null) {
            if (identities.show) {
                layoutIDCode.setVisibility(View.VISIBLE);
                flIDCode.setVisibility(View.VISIBLE);
                ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto> list = identities.info;
                // A null or empty server list falls back to the cached list of proxy identities.
                if (ArrayUtils.isEmpty(list)) {
                    String json = SharedPreferencesUtils.get(this, idCodeFragment.getCacheKey(), "");
                    if (!TextUtils.isEmpty(json)) {
                        ArrayList<EntrustModuleFromInfo.ProxyIdentity> array = new Gson().fromJson(json, new TypeToken<ArrayList<EntrustModuleFromInfo.ProxyIdentity>>() {
                        }.getType());
                        if (!ArrayUtils.isEmpty(array)) {
                            // The cached list and houseId are applied only when identityFrom
                            // already holds an object.
                            if (identityFrom != null) {
                                identityFrom.identities = array;
                                identityFrom.houseId = houseId;
                            }
                        }
                    }
                }
            } else {
                layoutIDCode.setVisibility(View.GONE);
                flIDCode.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each visible section whose fragment is in edit state must pass that fragment's verify(),
        // or save stops there. Later sections are not checked in that case.
        if (id == R.id.btnSave) {//保存
            if (layoutEntrust.getVisibility() == View.VISIBLE && entrustSaleFragment.editState && !entrustSaleFragment.verify())
                return;
            // The form is taken from the fragment even when the section is hidden, so every
            // enabled module is sent.
            entrustFrom = entrustSaleFragment.saveSaleRentFrom();

            if (layoutProperty.getVisibility() == View.VISIBLE && propertyFragment.editState && !propertyFragment.verify())
                return;
            propertyFrom = propertyFragment.savePropertyFrom();

            if (layoutIDCode.getVisibility() == View.VISIBLE && idCodeFragment.editState && !idCodeFragment.verify())
                return;
            // The identity form is always rebuilt from the fragment's current UI, tagged with this
            // house.
            identityFrom = new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, idCodeFragment.getUIIdentity());
            // verify() returns true on failure, the opposite of the fragments' verify().
            invalid = verify();
            if (!invalid) {
                if (enabledModules != null)
                    saveAllInfo(enabledModules);
            }
        } else if (id == R.id.layoutEntrustSale) {//房源出售委托书
            // Only the content frame toggles; the header stays visible, and setOperateState
            // updates its label and arrow to match.
            if (flEntrustSale.getVisibility() == View.VISIBLE) {
                flEntrustSale.setVisibility(View.GONE);
                setOperateState(((TextView) findViewById(R.id.entrustSaleOperate)), false);
            } else {
                flEntrustSale.setVisibility(View.VISIBLE);
                setOperateState(((TextView) findViewById(R.id.entrustSaleOperate)), true);
            }
        } else if (id == R.id.layoutProperty) {//房源验证(产权信息)
            if (flProperty.getVisibility() == View.VISIBLE) {
                flProperty.setVisibility(View.GONE);
                setOperateState((TextView) findViewById(R.id.propertyOperate), false);
            } else {
                flProperty.setVisibility(View.VISIBLE);
                setOperateState((TextView) findViewById(R.id.propertyOperate), true);
            }
        } else if (id == R.id.layoutIDCode) {//验证(身份证验证)的展开，收起
            if (flIDCode.getVisibility() == View.VISIBLE) {
                flIDCode.setVisibility(View.GONE);
                setOperateState((TextView) findViewById(R.id.IDCodeOperate), false);
            } else {
                flIDCode.setVisibility(View.VISIBLE);
                setOperateState((TextView) findViewById(R.id.IDCodeOperate), true);
            }
        }
    }

    /**
     * isVisble true means the section is expanded: it shows "收缩" with an up arrow, otherwise "展开"
     * with a down arrow.
     */
    private void setOperateState(TextView view, boolean isVisble) {
        if (isVisble) {
            view.setText("收缩");
            Drawable d = getResources().getDrawable(R.drawable.common_arrow_up);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            view.setCompoundDrawables(null, null, d, null);
        } else {
            view.setText("展开");
            Drawable d = getResources().getDrawable(R.drawable.common_arrow_down);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            view.setCompoundDrawables(null, null, d, null);
        }
    }

    /**
     * 验证所有数据
     */
    private boolean verify() {
        // The entrust rule applies only when a form was collected and the loaded section is shown.
        // Both dates are required, and the price only when showPrice is on. For example, with
        // showPrice off, both dates set and the price empty, the check passes.
        if (entrustFrom != null && entrust != null && entrust.show) {
            if (TextUtils.isEmpty(entrustFrom.beginDate) || TextUtils.isEmpty(entrustFrom.endDate)
                    || (showPrice && TextUtils.isEmpty(entrustFrom.price))) {
                ToastHelper.ToastSht("请完善书面委托协议(售)信息", this);
                return true;
            }
        }

        // The identity list must be non-empty. With identifyRequired on, every entry also needs a
        // name and a number. The first failing check shows a toast and returns true, skipping the
        // rest.
        if (identityFrom != null && identities != null && identities.show) {
            if (ArrayUtils.isEmpty(identityFrom.identities)) {
                ToastHelper.ToastSht("请完善业主身份证明信息", this);
                return true;
            } else if (identifyRequired) {//业主名字和二代身份证 是否必扫描
                for (EntrustModuleFromInfo.ProxyIdentity identity : identityFrom.identities) {
                    if (TextUtils.isEmpty(identity.name) || TextUtils.isEmpty(identity.number)) {
                        ToastHelper.ToastSht("请完善业主身份证明信息", this);
                        return true;
                    }
                }
            }
        }
        // False means every applicable rule passed and the upload may proceed.
        return false;
    }

    /**
     * 保存提交信息
     */
    private void saveAllInfo(ArrayList enabledModules) {
        // The dialog opened here is closed in both the result and the exception path.
        showRequestDialog("保存中");
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_MULTI_MODULE) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // This request sends no query parameters; its data goes in the JSON body from
                // getUpJson.
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                // The body always has houseId, type and category. For example, enabled ["ENTRUST"]
                // yields houseId, type, entrust and category, with no property or identity key.
                Map<String, Serializable> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("type", houseStatue);
                if (!ArrayUtils.isEmpty(enabledModules)) {
                    if (enabledModules.contains("ENTRUST"))
                        params.put("entrust", entrustFrom);
                    if (enabledModules.contains("PROPERTY"))
                        params.put("property", propertyFrom);
                    if (enabledModules.contains("IDENTITY"))
                        params.put("identity", identityFrom);
                }
                params.put("category", "PAPER");

                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> success) {
                canceRequestDialog();
                // Only a non-null result is required, so a result of false still counts as
                // success. On success a toast is shown, an AddEntrustSuccess event is posted on
                // the default EventBus, and the activity closes. Any other result leaves the
                // screen open.
                if (success.isSucceed() && success.result != null) {
                    ToastHelper.ToastSht("委托成功", QFHouseEntrustInfoActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    finish();
                }
            }

            @Override
            protected void handleException(Throwable t) {
                super.handleException(t);
                canceRequestDialog();
            }

        };
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; the branches are tested in order and the first
        // matching request code wins.
        if (resultCode == RESULT_OK) {
            if (requestCode == QFHouseEntrustSaleFragment.RQ_PHOTO_PICKED) { // 图库
                // Gallery picks arrive as a PictureSelector media list, and an empty list is
                // ignored.
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList)) entrustSaleFragment.processImageFromGallery(selectList);
            } else if (requestCode == QFHouseEntrustSaleFragment.RQ_CAMERA && entrustSaleFragment.photoFile != null) {//相机
                // A camera result carries no media list. The photo is read from the file the
                // fragment prepared before launching the camera; a photoFile lost with a recreated
                // fragment leaves the result ignored.
                ArrayList<LocalMedia> selectList = new ArrayList<LocalMedia>();
                LocalMedia media = new LocalMedia();
                media.setPath(entrustSaleFragment.photoFile.getAbsolutePath());
                selectList.add(media);
                entrustSaleFragment.processImageFromGallery(selectList);
            } else if (requestCode == QFHouseEntrustPropertyFragment.RQ_PHOTO_PICKED) { // 图库
                // Property photos follow the same gallery-then-camera handling as the entrust
                // section, routed to the property fragment.
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList)) propertyFragment.processImageFromGallery(selectList);
            } else if (requestCode == QFHouseEntrustPropertyFragment.RQ_CAMERA && propertyFragment.photoFile != null) {//相机
                ArrayList<LocalMedia> selectList = new ArrayList<LocalMedia>();
                LocalMedia media = new LocalMedia();
                media.setPath(propertyFragment.photoFile.getAbsolutePath());
                selectList.add(media);
                propertyFragment.processImageFromGallery(selectList);
            } else if (requestCode == QFHouseEntrustIDCodeFragment.RQ_PHOTO_PICKED) { // 图库
                // Identity photos use the same handling, routed to the identity fragment.
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList)) idCodeFragment.processImageFromGallery(selectList);
            } else if (requestCode == QFHouseEntrustIDCodeFragment.RQ_CAMERA && idCodeFragment.photoFile != null) {//相机
                ArrayList<LocalMedia> selectList = new ArrayList<LocalMedia>();
                LocalMedia media = new LocalMedia();
                media.setPath(idCodeFragment.photoFile.getAbsolutePath());
                selectList.add(media);
                idCodeFragment.processImageFromGallery(selectList);
            } else if (requestCode == QFHouseEntrustIDCodeFragment.RQ_ADD_AGENT) {//选择授权人
                // The chosen proxy identity is stored as the agent view's tag and its name is
                // shown. A null identity clears both, and an empty name shows as blank.
                EntrustModuleFromInfo.ProxyIdentity identity = (EntrustModuleFromInfo.ProxyIdentity) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                if (identity != null) {
                    idCodeFragment.tvAgent.setTag(identity);
                    idCodeFragment.tvAgent.setText(!TextUtils.isEmpty(identity.name) ? identity.name : "");
                } else {
                    idCodeFragment.tvAgent.setTag(null);
                    idCodeFragment.tvAgent.setText("");
                }
            }
        }
    }

    //当前输入的东西点击返回 弹出提示框并保存
    @Override
    public void onBackClick(View v) {
        // && binds tighter than ||, so the prompt appears when any fragment is in edit state and
        // reports edits. Otherwise the activity closes at once.
        if (entrustSaleFragment.editState && entrustSaleFragment.verifyHasEdit() || propertyFragment.editState && propertyFragment.verifyHasEdit() || idCodeFragment.editState && idCodeFragment.verifyHasEdit()) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
            ((TextView) dialog.findView(R.id.tv_content)).setText("已填写的信息是否保存?");
            dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every section with edits is cached: sale, property and identity.
                    if (entrustSaleFragment.editState && entrustSaleFragment.verifyHasEdit())
                        entrustSaleFragment.cacheToLocal();
                    if (propertyFragment.editState && propertyFragment.verifyHasEdit())
                        propertyFragment.cacheToLocal();
                    if (idCodeFragment.editState && idCodeFragment.verifyHasEdit())
                        idCodeFragment.cacheToLocal();
                    finish();
                }
            });
            dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining clears the draft of each edited section by storing an empty
                    // string, which initData reads as no draft.
                    if (entrustSaleFragment.editState && entrustSaleFragment.verifyHasEdit())
                        SharedPreferencesUtils.put(self, entrustSaleFragment.getCacheKey(), "");
                    if (propertyFragment.editState && propertyFragment.verifyHasEdit())
                        SharedPreferencesUtils.put(self, propertyFragment.getCacheKey(), "");
                    if (idCodeFragment.editState && idCodeFragment.verifyHasEdit())
                        SharedPreferencesUtils.put(self, idCodeFragment.getCacheKey(), "");

                    finish();
                }
            });
            dialog.show();

        } else {//直接退出
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
