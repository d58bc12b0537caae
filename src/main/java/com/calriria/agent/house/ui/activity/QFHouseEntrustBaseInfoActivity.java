/*
 * Shows the base-information summary of a sale or rent entrust for one house, with up to three
 * rows: property deed, entrust agreement and owner identity. Intent extras supply the house
 * detail, the module data and the module switches. The switches decide which rows are visible, and
 * the module data fills each row's status label; when the server holds no data, the label falls
 * back to form JSON cached in SharedPreferences. Tapping a row opens that module's screen for a
 * result, and the returned form objects are checked by verify and posted together by saveAllInfo.
 * AddEntrustSuccess and DelEntrustSuccess events trigger loading, which fetches the switches and
 * the module data again.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.core.LoadService;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.qenum.DeedTypeEnum;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 委托基本信息
*/
public class QFHouseEntrustBaseInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes for the three module screens; onActivityResult matches them to decide which
     * form field the returned object belongs to.
     */
    private final int PROPERTY_COED=136;
    private final int SALEENTRUST_COED=137;
    private final int IDENTITY_COED=140;
    /**
     * These rows must be found in initView before initEnableConfigs or initData changes their
     * visibility.
     */
    ConstraintLayout layoutEntrust,layoutProperty,layoutIDCode;
    /**
     * Read once when the activity object is built; its hasEditEntrust decides whether each row's
     * edit icon is shown.
     */
    LoginUser loginUser= ServiceComponentUtil.getLoginUser();
    //房源id
    String houseId;
    //房源状态
    String houseStatue;
    //房源详情
    HouseDetailBean houseBean;
    //委托信息返回信息
    EntrustModuleInfo moduleInfo;
    /**
     * Per-house switches: the module lists for sale and rent, plus showPrice and identifyRequired.
     * Null until it arrives as an extra or from getEnableConfigs.
     */
    EntrustModuleConfigs moduleConfigs;
    //房产数据
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> property;
    /**
     * The three form objects hold what was entered in the module screens or restored from cache.
     * verify checks these, not the DTOs, and saveAllInfo posts them; a null form means that module
     * is skipped by verify.
     */
    EntrustModuleFromInfo.EntrustModulePropertyFrom propertyFrom;
    EntrustModuleFromInfo.EntrustModuleSaleRentFrom entrustFrom;
    EntrustModuleFromInfo.EntrustModuleIdentityFrom identityFrom;


    /**
     * Server-side DTOs for the chosen state; their show, wrote and info fields drive each row in
     * initData.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrust;
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identities;
    //录入信息校验未通过
    boolean invalid;
    //所有模块均未录入信息
    boolean allEmpty;

    //是否为添加委托
    boolean addEntrust;
    //房间id
    String roomId;

    /**
     * Copied from moduleConfigs in initEnableConfigs; when true, verify requires an entrust price.
     */
    boolean showPrice;

    /**
     * Copied from moduleConfigs; when true, verify requires a name and number on every identity.
     */
    boolean identifyRequired;


    private LoadService loadService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscription runs from here until onDestroy, so events still arrive while a module
        // screen is on top. initView runs before initData because initData changes the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_base_info);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView(){
        layoutEntrust=findViewById(R.id.layoutEntrustSale);

        layoutProperty=findViewById(R.id.layoutProperty);
        layoutIDCode=findViewById(R.id.layoutIDCode);
        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSave).setOnClickListener(this);


        findViewById(R.id.layoutProperty).setOnClickListener(this);
        findViewById(R.id.layoutEntrustSale).setOnClickListener(this);
        findViewById(R.id.layoutIDCode).setOnClickListener(this);
    }

    private void initData(){
        // Only an exact match with HouseState.SALE.name() counts as sale; any other value,
        // including null, takes the rent branches throughout.
        houseStatue=getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        addEntrust=getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY,false);
        houseBean=(HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.HOUSE_DETAIL);
        moduleInfo=(EntrustModuleInfo) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_ALL_DATA);
        moduleConfigs=(EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_CFG);
        // The HOUSE_DETAIL extra is required, because houseBean is dereferenced here without a
        // check.
        houseId=houseBean.houseId;
        roomId=houseBean.roomId;


        ((TextView)findViewById(R.id.tvTopTitle)).setText(TextUtils.equals(HouseState.SALE.name(),houseStatue)?"售委托基本信息":"租委托基本信息");

        // Switches are applied before the module data, so a module's own show flag in initData has
        // the last word on that row's visibility.
        if (moduleConfigs!=null){
            initEnableConfigs();
        }
        if (moduleInfo!=null){
            initData(moduleInfo);
        }

    }

    /**
     * Both requests are started at once, with no ordering between their callbacks. Each one shows
     * the dialog and closes it when it finishes.
     */
    private void loading(){
        getEnableConfigs();
        getEnableModuleInfo();

    }

    /**
     * 获取委托模块信息
     */
    private void getEnableModuleInfo(){
        showRequestDialog("数据加载中...");
        // Anonymous request that supplies the parse type, method and query for the GET. Its
        // callbacks update the module data and redraw the rows.
        QFBaseOkhttpRequest reguest = new QFBaseOkhttpRequest<EntrustModuleInfo>(this, UrlConstant.ENTRUST_MODULE_INFO) {

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the generic type, so Gson can parse
                // ReturnResult<EntrustModuleInfo> and not a raw ReturnResult.
                return new TypeToken<ReturnResult<EntrustModuleInfo>>() {
                }.getType();
            }


            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("houseId",houseId);
                return map;
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustModuleInfo> result) {
                // On failure or a null result, the previous moduleInfo and the current screen stay
                // as they are. The dialog is closed in both cases.
                if (result.isSucceed() && result.result != null) {
                    moduleInfo=result.result;
                    initData(moduleInfo);
                }
                canceRequestDialog();

            }

            @Override
            protected void handleException(Throwable throwable) {
                // The error path closes the dialog too, so a failed request does not leave it
                // showing.
                super.handleException(throwable);
                canceRequestDialog();
            }
        };
        reguest.execute();
    }

    /**
     * 获取委托模块开关信息
     */
    private void getEnableConfigs(){
        showRequestDialog("数据加载中...");
        QFBaseOkhttpRequest reguest = new QFBaseOkhttpRequest<EntrustModuleConfigs>(this, UrlConstant.ENTRUST_MODULE_CONFIGS) {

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
                Map<String, String> map = new HashMap<>();
                map.put("houseId",houseId);
                return map;
            }

            @Override
            protected void onNormalResult(ReturnResult<EntrustModuleConfigs> result) {
                if (result.isSucceed() && result.result != null) {
                    // New switches replace the old ones and are applied again at once, which
                    // refreshes visibility, showPrice and identifyRequired.
                    moduleConfigs=result.result;
                    initEnableConfigs();

                }

                canceRequestDialog();

            }

            @Override
            protected void handleException(Throwable throwable) {
                super.handleException(throwable);

                canceRequestDialog();

            }
        };
        reguest.execute();
    }

    //设置录入模块开关
    private void initEnableConfigs(){
        showPrice = moduleConfigs.showPrice;
        identifyRequired = moduleConfigs.identifyRequired;
        ArrayList<String> all;
        // Example: a rent house whose rentEntrustBaseModule is ["PROPERTY","IDENTITY"] shows the
        // property and ID rows and hides the entrust row.
        if (TextUtils.equals(HouseState.SALE.name(),houseStatue)){
            all=moduleConfigs.saleEntrustBaseModule;
        }else all=moduleConfigs.rentEntrustBaseModule;

        // A null or empty list changes no visibility, so each row keeps whatever state it had
        // before.
        if (!ArrayUtils.isEmpty(all)){
            if (all.contains("ENTRUST")){
                layoutEntrust.setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.entrustSaleTitle)).setText(TextUtils.equals(HouseState.SALE.name(),houseStatue)?"房源出售委托书":"房源出租委托书");

            }else layoutEntrust.setVisibility(View.GONE);
            layoutProperty.setVisibility(all.contains("PROPERTY")?View.VISIBLE:View.GONE);
            layoutIDCode.setVisibility(all.contains("IDENTITY")?View.VISIBLE:View.GONE);
        }
    }




    private void initData(EntrustModuleInfo moduleInfo){
        // allEmpty comes from the state's base-empty flag; it decides the Save button at the end
        // of this method and is passed on to each module screen.
        allEmpty=HouseState.SALE.name().equals(houseStatue)?moduleInfo.saleEntrustBaseEmpty:moduleInfo.rentEntrustBaseEmpty;

        //解析数据
        property=HouseState.SALE.name().equals(houseStatue)?moduleInfo.saleProperty:moduleInfo.rentProperty;
        identities=HouseState.SALE.name().equals(houseStatue)?moduleInfo.saleIdentities:moduleInfo.rentIdentities;
        entrust=HouseState.SALE.name().equals(houseStatue)?moduleInfo.saleEntrust:moduleInfo.rentEntrust;

        if (property!=null){
            // The show flag overrides the switch list in either direction for this row.
            if (property.show){
                layoutProperty.setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.propertyValue)).setText(property.wrote?"已完善":"未完善");
                // With no server info, the label depends on cached JSON under a key such as
                // userId_houseId_property_SALE. When that JSON parses, propertyFrom is set, so it
                // also takes part in verify and saveAllInfo.
                if (property.info== null) {
                    String json = SharedPreferencesUtils.get(this, getCacheKey("property" + "_" + houseStatue), "");
                    if (!TextUtils.isEmpty(json))
                        propertyFrom = new Gson().fromJson(json, new TypeToken<EntrustModuleFromInfo.EntrustModulePropertyFrom>() {}.getType());
                    ((TextView) findViewById(R.id.propertyValue)).setText(propertyFrom != null ? "已完善" : "未完善");
                }
            }else layoutProperty.setVisibility(View.GONE);
            // The edit icon's visibility is set even when the row itself is hidden.
            findViewById(R.id.propertyIcon).setVisibility(loginUser.hasEditEntrust()||addEntrust?View.VISIBLE:View.GONE);

        }


        if (entrust!=null){
            if (entrust.show){
               layoutEntrust.setVisibility(View.VISIBLE);
                // With server info, the period text "委托期限:begin至end" is shown only when wrote is
                // true; otherwise the row shows the incomplete label.
                if (entrust.info!=null){
                    StringBuffer entrustTime=new StringBuffer();
                    entrustTime.append("委托期限:");
                    entrustTime.append(entrust.info.beginDateStr);
                    entrustTime.append("至");
                    entrustTime.append(entrust.info.endDateStr);
                    ((TextView)findViewById(R.id.entrustSaleValue)).setText(entrust.wrote ?entrustTime.toString() :"未完善");
                }else {
                    // The entrust cache key uses the upper-cased state alone, for example
                    // userId_houseId_SALE, without a module prefix. gotoModule2 passes that same
                    // upper-cased state on.
                    String  json = SharedPreferencesUtils.get(this, getCacheKey(houseStatue.toUpperCase()), "");
                    if (!TextUtils.isEmpty(json)){
                        entrustFrom=new Gson().fromJson(json,new TypeToken<EntrustModuleFromInfo.EntrustModuleSaleRentFrom>(){}.getType());
                        // If the JSON parses to null, the label keeps whatever text it had.
                        if (entrustFrom!=null){
                            StringBuffer entrustTime=new StringBuffer();
                            entrustTime.append("委托期限:");
                            entrustTime.append(entrustFrom.beginDate);
                            entrustTime.append("至");
                            entrustTime.append(entrustFrom.endDate);
                            ((TextView)findViewById(R.id.entrustSaleValue)).setText(entrustTime.toString());
                        }

                    }else {
                        ((TextView) findViewById(R.id.entrustSaleValue)).setText("未完善");
                    }

                }

            }else layoutEntrust.setVisibility(View.GONE);
            findViewById(R.id.entrustSaleIcon).setVisibility(loginUser.hasEditEntrust()||addEntrust?View.VISIBLE:View.GONE);

        }


        if (identities!=null){
            if (identities.show){
                layoutIDCode.setVisibility(View.VISIBLE);
                ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto> identitiesIn=identities.info;
                // A non-empty server list decides the label from wrote; a null or empty list falls
                // back to the cache.
                if (!ArrayUtils.isEmpty(identitiesIn)){
                    ((TextView)findViewById(R.id.qrCodeValue)).setText(identities.wrote? "已完善":"未完善");
                }else {

                    // The cached identities are copied into identityFrom, which is created
                    // first if needed, so verify and save see the same data as the label.
                    String json = SharedPreferencesUtils.get(this, getCacheKey("identity" + "_" + houseStatue), "");

                    if (!TextUtils.isEmpty(json)) {
                        // The cache holds a bare list of ProxyIdentity, which is wrapped with the
                        // current houseId so the posted identity carries the house.
                        ArrayList<EntrustModuleFromInfo.ProxyIdentity> proxyIdentities = new Gson().fromJson(json, new TypeToken<ArrayList<EntrustModuleFromInfo.ProxyIdentity>>() {
                        }.getType());
                        // An empty parsed list leaves both identityFrom and the label unchanged.
                        if (!ArrayUtils.isEmpty(proxyIdentities)) {
                            if (identityFrom==null){
                                identityFrom=new EntrustModuleFromInfo.EntrustModuleIdentityFrom(houseId, proxyIdentities);
                            }
                            if (identityFrom!=null){
                                identityFrom.identities=proxyIdentities;
                                identityFrom.houseId=houseId;
                            }
                            ((TextView)findViewById(R.id.qrCodeValue)).setText("已完善");
                        }

                    }else {
                        ((TextView)findViewById(R.id.qrCodeValue)).setText("未完善");
                    }

                }

            }else layoutIDCode.setVisibility(View.GONE);
            findViewById(R.id.IDCodeIcon).setVisibility(loginUser.hasEditEntrust()||addEntrust?View.VISIBLE:View.GONE);

        }

        // Save is shown only while allEmpty is true and hidden otherwise.
        findViewById(R.id.btnSave).setVisibility(allEmpty?View.VISIBLE:View.GONE);
    }



    @Override
    public void onClick(View v) {
        int id=v.getId();

        // verify returns true when something is missing, after showing a toast, so saveAllInfo
        // runs only on false. The result is kept in invalid, which the module screens receive as
        // BOOLEAN_KEY1.
        if (id==R.id.btnSave){
            //验证数据是否有误，如果正确提交信息
            invalid=verify();
            if (!invalid) saveAllInfo();
        }else if (id==R.id.layoutProperty){
            //从第一个模块开始录入
            if ((TextUtils.equals(HouseState.SALE.name(),houseStatue) && (houseBean!=null && houseBean.hasSaleEntrustPerson()&& houseBean.isSaleEntrustPerson()))  || (TextUtils.equals(HouseState.RENT.name(),houseStatue)) && (houseBean!=null&&houseBean.hasRentEntrustPerson()&&houseBean.isRentEntrustPerson())){
                gotoModule1();
            }else
                gotoModule1();
        }else if (id==R.id.layoutEntrustSale){
            //从第二个模块开始录入
            if ((TextUtils.equals(HouseState.SALE.name(),houseStatue) && (houseBean!=null && houseBean.hasSaleEntrustPerson()&& houseBean.isSaleEntrustPerson()))  || (TextUtils.equals(HouseState.RENT.name(),houseStatue)) && (houseBean!=null&&houseBean.hasRentEntrustPerson()&&houseBean.isRentEntrustPerson())){
                gotoModule2();
            }else
                gotoModule2();
        }else if (id==R.id.layoutIDCode){
            //从第五个模块开始录入
            if ((TextUtils.equals(HouseState.SALE.name(),houseStatue) && (houseBean!=null && houseBean.hasSaleEntrustPerson()&& houseBean.isSaleEntrustPerson()))  || (TextUtils.equals(HouseState.RENT.name(),houseStatue)) && (houseBean!=null&&houseBean.hasRentEntrustPerson()&&houseBean.isRentEntrustPerson())){
                gotoModule5();
            }else
                gotoModule5();
        }
    }

    /**
     * Opens the identity module with the identity DTO, switches, state, ids and the invalid and
     * allEmpty flags. Its result comes back under IDENTITY_COED.
     */
    private void gotoModule5() {
        Map<String, Serializable> map = new HashMap<>();
        map.put(ExtraConstant.OBJECT_KEY, identities);
        map.put(ExtraConstant.OBJECT_KEY1, moduleConfigs);
        map.put(ExtraConstant.STRING_KEY, houseStatue);
        map.put(ExtraConstant.STRING_KEY1, houseId);
        map.put(ExtraConstant.STRING_KEY2, roomId);
        map.put(ExtraConstant.BOOLEAN_KEY1,invalid);
        map.put(ExtraConstant.BOOLEAN_KEY2,allEmpty);

        // This flag goes under the literal key "addEntrust", not under an ExtraConstant key.
        map.put("addEntrust", addEntrust);
        SystemUtil.gotoActivityForResult(QFHouseEntrustBaseInfoActivity.this, QFHouseEntrustModule5Activity.class, false, map, IDENTITY_COED);

    }

    /**
     * Same extras as gotoModule5 but with the entrust DTO. The state is upper-cased here, matching
     * the entrust cache key used in initData.
     */
    private void gotoModule2() {
        Map<String, Serializable> map = new HashMap<>();
        map.put(ExtraConstant.OBJECT_KEY, entrust);
        map.put(ExtraConstant.OBJECT_KEY1, moduleConfigs);
        map.put(ExtraConstant.STRING_KEY, houseStatue.toUpperCase());
        map.put(ExtraConstant.STRING_KEY1, houseId);
        map.put(ExtraConstant.STRING_KEY2, roomId);
        map.put(ExtraConstant.BOOLEAN_KEY1,invalid);
        map.put(ExtraConstant.BOOLEAN_KEY2,allEmpty);

        map.put("addEntrust", addEntrust);
        SystemUtil.gotoActivityForResult(QFHouseEntrustBaseInfoActivity.this, QFHouseEntrustModule2Activity.class, false, map, SALEENTRUST_COED);
    }

    /**
     * Unlike modules 2 and 5, module 1 receives the whole house detail in place of the ids, and
     * the switches under ENTRUST_CFG in place of OBJECT_KEY1.
     */
    private void gotoModule1() {
        Map<String, Serializable> map = new HashMap<>();
        map.put(ExtraConstant.STRING_KEY, houseStatue);
        map.put("addEntrust", addEntrust);
        map.put(ExtraConstant.HOUSE_DETAIL, houseBean);
        map.put(ExtraConstant.OBJECT_KEY, property);
        map.put(ExtraConstant.ENTRUST_CFG, moduleConfigs);
        map.put(ExtraConstant.BOOLEAN_KEY1,invalid);
        map.put(ExtraConstant.BOOLEAN_KEY2,allEmpty);

        SystemUtil.gotoActivityForResult(QFHouseEntrustBaseInfoActivity.this, QFHouseEntrustModule1Activity.class, false, map, PROPERTY_COED);
    }

    /**
     * Stops at the first failing check and returns true. A module is checked only when its form is
     * non-null and its DTO exists and is shown, so if every form is null the method returns false.
     */
    private boolean verify(){
        if (propertyFrom!=null && property!=null && property.show){
            if (TextUtils.isEmpty(propertyFrom.deedType)){
                ToastHelper.ToastSht("请完善房产证信息",this);
                return true;
            }
            // Only the CERTIFICATE deed type needs a year. Example: deedType CERTIFICATE with an
            // empty year fails, while any other deed type skips this check.
            if (DeedTypeEnum.CERTIFICATE.name().equals(propertyFrom.deedType)&&TextUtils.isEmpty(propertyFrom.year)){
                ToastHelper.ToastSht("请完善房产证信息", this);
                return true;
            }

            if (TextUtils.isEmpty(propertyFrom.number) || TextUtils.isEmpty(propertyFrom.buildArea) ){
                ToastHelper.ToastSht("请完善房产证信息", this);
                return true;
            }
        }

        if (entrustFrom!=null && entrust!=null && entrust.show){
            // Both dates are always required; the price is required only when showPrice is true.
            if (TextUtils.isEmpty(entrustFrom.beginDate ) || TextUtils.isEmpty(entrustFrom.endDate ) || (showPrice && TextUtils.isEmpty(entrustFrom.price))){
                ToastHelper.ToastSht("请完善书面委托协议(售)信息", this);
                return true;
            }
        }

        //房主身份证验证是否通过
        if (identityFrom!=null && identities!=null && identities.show){
            // When identities are not required, a non-empty list is enough to pass.
            if (ArrayUtils.isEmpty(identityFrom.identities)){
                ToastHelper.ToastSht("请完善业主身份证明信息", this);
                return true;
            }

            if (identifyRequired){
                // Example: two owners where the second has no number fails here, but only when
                // identifyRequired is true.
                for(EntrustModuleFromInfo.ProxyIdentity identity:identityFrom.identities){
                    if (TextUtils.isEmpty(identity.name) || TextUtils.isEmpty(identity.number)){
                        ToastHelper.ToastSht("请完善业主身份证明信息", this);
                        return true;
                    }
                }
            }
        }

        return false;
    }





    /**
     * 提交委托信息
     */
    private void saveAllInfo() {
        showRequestDialog("数据提交中...");
        QFBaseOkhttpRequest reguest = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_MULTI_MODULE) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // There are no query params, because the data travels as the JSON body built in
                // getUpJson.
                return null;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                // The body carries houseId, the state as type, the three form objects and a fixed
                // category of "PAPER".
                Map<String, Serializable> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("type", houseStatue);
                params.put("identity", identityFrom);
                params.put("property", propertyFrom);
                params.put("category","PAPER");
                params.put("entrust", entrustFrom);


                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // The dialog is closed first. When the call fails or returns a null result,
                // nothing is shown here and the activity stays open.
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht("委托成功",QFHouseEntrustBaseInfoActivity.this);
                    // This activity is still registered at this point, so its own
                    // AddEntrustSuccess handler also receives this event and calls loading.
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    finish();

                }

            }

            @Override
            protected void handleException(Throwable throwable) {
                super.handleException(throwable);
                canceRequestDialog();
            }
        };
        reguest.execute();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves every form unchanged. RESULT_OK is expected to come with a
        // non-null Intent, because data is dereferenced below.
        if (resultCode == RESULT_OK) {
            if (requestCode==PROPERTY_COED){
                // An OK result without the extra sets propertyFrom to null, and the row then shows
                // the incomplete label.
                propertyFrom=(EntrustModuleFromInfo.EntrustModulePropertyFrom)data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                ((TextView)findViewById(R.id.propertyValue)).setText(propertyFrom==null?"未完善":"已完善");

            }else if (requestCode==SALEENTRUST_COED){
                // A null form here clears entrustFrom, so verify and saveAllInfo skip the entrust
                // module.
                entrustFrom=(EntrustModuleFromInfo.EntrustModuleSaleRentFrom)data.getSerializableExtra(ExtraConstant.OBJECT_KEY);

                StringBuffer entrustTime=new StringBuffer();
                if (entrustFrom!=null){
                    entrustTime.append("委托期限:");
                    entrustTime.append(entrustFrom.beginDate);
                    entrustTime.append("至");
                    entrustTime.append(entrustFrom.endDate);
                }
                ((TextView)findViewById(R.id.entrustSaleValue)).setText(entrustFrom!=null ?entrustTime.toString():"未完善");

            }else if (requestCode==IDENTITY_COED){
                // The label shows complete only for a non-null form with a non-empty identity
                // list.
                identityFrom= (EntrustModuleFromInfo.EntrustModuleIdentityFrom)data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                ((TextView)findViewById(R.id.qrCodeValue)).setText((identityFrom!=null&&!ArrayUtils.isEmpty(identityFrom.identities))?"已完善":"未完善");


            }

        }
    }






    /**
     * 房源缓存key
     */
    private String getCacheKey(String module) {
        // Example: user "u1", house "h9" and module "property_SALE" give the key
        // "u1_h9_property_SALE".
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(houseId).append("_").append(module).toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, which ends event delivery once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 添加委托成功
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddEntrustSuccess event) {
        // After an entrust is added, the switches and module data are fetched again and the rows
        // are redrawn.
        loading();
    }
    /**
     * 删除委托成功
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DelEntrustSuccess event) {
        // A deleted entrust triggers the same reload as an added one.
        loading();
    }
}
