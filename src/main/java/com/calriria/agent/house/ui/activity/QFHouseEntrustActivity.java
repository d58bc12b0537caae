/*
 * Shows the entrust summary screen for one house in its sale or rent state. The house detail comes
 * from the intent or is fetched by id, and then fillHouse sets up the loading view and calls
 * loading. loading fetches the module info and the module configs in parallel and zips them, and
 * initData(EntrustModuleInfo) fills the house-code row and the entrust-base row. Where the server
 * has no info for a section, the rows fall back to drafts cached in SharedPreferences, keyed by
 * user, house and a suffix. Tapping a row opens an editor for result, and EventBus add/delete
 * events reload the module data and the house detail.
 */
package com.calriria.agent.house.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.qenum.CheckStateEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 委托信息 总入口
 */
@SuppressWarnings("unchecked")
public class QFHouseEntrustActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once when the activity is constructed, so every later permission check (hasEditEntrust)
     * uses this snapshot.
     */
    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
    /**
     * Holds a HouseState name; the code compares it against SALE and RENT to choose between the
     * sale and rent variants of each module.
     */
    String houseStatue;
    HouseDetailBean houseBean;
    EntrustModuleConfigs moduleConfigs;
    EntrustModuleInfo moduleInfo;
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleSaleRentDto> entrustDto;
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode;
    EntrustModuleInfo.EntrustModuleDto<ArrayList<EntrustModuleInfo.EntrustModuleIdentityDto>> identities;
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> property;
    boolean addEntrust;// false编辑
    String houseId, roomId;
    /**
     * Request codes passed to gotoActivityForResult when the house-code editor or the entrust-base
     * editor is opened.
     */
    private final int HOUSECODE_COED = 139;
    private final int ENTRUSTBASE_COED = 142;
    /**
     * Copied from saleEmpty or rentEmpty in initData and only forwarded to the house-code editor.
     */
    boolean allEmpty;
    LoadService loadService;
    ConstraintLayout layoutHouseCode, layoutEntrust;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is balanced by unregister in onDestroy, and initView must run
        // before initData because the rows it looks up are used later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        TextView textView = findViewById(R.id.tvTopTitle);
        textView.setText("委托信息");
        layoutHouseCode = findViewById(R.id.layoutHouseCode);
        layoutEntrust = findViewById(R.id.layoutEntrust);
    }

    private void initData() {
        // A serialized house in the intent skips the network fetch; otherwise the house id in
        // STRING_KEY1 is used to load it.
        houseStatue = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.HOUSE_DETAIL);
        addEntrust = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        if (houseBean != null) {
            fillHouse(houseBean);
        } else {
            houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
            loadHouseDetail(houseId);
        }
    }

    private void loadHouseDetail(String houseId) {
        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_BASE)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailBean>>() {
                }, new ParsedRequestListener<ReturnResult<HouseDetailBean>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseDetailBean> result) {
                        // A failed or unsuccessful response becomes null, so fillHouse shows the
                        // error toast and closes the screen.
                        houseBean = (result != null && result.isSucceed()) ? result.result : null;
                        fillHouse(houseBean);
                    }

                    @Override
                    public void onError(ANError anError) {
                        houseBean = null;
                        fillHouse(houseBean);
                    }
                });
    }

    private void fillHouse(HouseDetailBean houseBean) {
        if (houseBean == null) {
            ToastHelper.ToastLg("数据出现错误！", getApplicationContext());
            finish();
            return;
        }
        // houseId and roomId are taken from the loaded house here, so loading and getCacheKey can
        // only run after this point.
        houseId = this.houseBean.houseId;
        roomId = this.houseBean.roomId;
        TextView title = findViewById(R.id.tvEntrustTitle);
        // Only an exact RENT state gets the rent title; any other value, including null, gets the
        // sale title.
        title.setText(HouseState.RENT.name().equals(houseStatue) ? "租委托基本信息" : "售委托基本信息");

        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        // loadService must be registered before loading, because loading immediately calls
        // showCallback on it. The reload listener re-runs the same request pair.
        loadService = loadSir.register(findViewById(R.id.ll_content),
                new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loading();
                    }
                });
        loading();
    }

    private void loading() {
        loadService.showCallback(CommonLoadingCallback.class);
        // Each request maps a network error to an empty ReturnResult through onErrorReturn. This
        // makes zip always receive both sides, instead of one failure ending the combined stream.
        Observable<ReturnResult<EntrustModuleInfo>> entrustObservable = Rx2AndroidNetworking
                .get(UrlConstant.ENTRUST_MODULE_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleInfo>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleInfo>>() {
                    @Override
                    public ReturnResult<EntrustModuleInfo> apply(Throwable throwable) throws Exception {
                        return new ReturnResult<>();
                    }
                });
        Observable<ReturnResult<EntrustModuleConfigs>> entrustCfgObservable = Rx2AndroidNetworking
                .get(UrlConstant.ENTRUST_MODULE_CONFIGS)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleConfigs>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleConfigs>>() {
                    @Override
                    public ReturnResult<EntrustModuleConfigs> apply(Throwable throwable) throws Exception {
                        return new ReturnResult<>();
                    }
                });
        // zip pairs the first emission of each request into one HouseAllData, so the subscriber
        // runs once per loading call, with both results present.
        Observable
                .zip(entrustObservable, entrustCfgObservable, new BiFunction<ReturnResult<EntrustModuleInfo>, ReturnResult<EntrustModuleConfigs>, HouseModelWrapper.HouseAllData>() {
                    @Override
                    public HouseModelWrapper.HouseAllData apply(ReturnResult<EntrustModuleInfo> houseEntrustResult, ReturnResult<EntrustModuleConfigs> houseEntrustCfgResult) throws Exception {
                        HouseModelWrapper.HouseAllData houseAllData = new HouseModelWrapper.HouseAllData();
                        houseAllData.houseEntrustResult = houseEntrustResult;
                        houseAllData.houseEntrustCfgResult = houseEntrustCfgResult;
                        return houseAllData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<HouseModelWrapper.HouseAllData>() {
                    @Override
                    public void accept(HouseModelWrapper.HouseAllData houseAllData) throws Exception {
                        // The fields are only overwritten on code 0. On a reload where a request
                        // fails, the previous moduleInfo or moduleConfigs stays in place.
                        if (houseAllData.houseEntrustResult != null && houseAllData.houseEntrustResult.code == 0) {
                            moduleInfo = houseAllData.houseEntrustResult.result;
                        }
                        if (houseAllData.houseEntrustCfgResult != null && houseAllData.houseEntrustCfgResult.code == 0) {
                            moduleConfigs = houseAllData.houseEntrustCfgResult.result;
                        }
                        loadService.showSuccess();
                        // Without module info there is nothing to show, so the screen closes. This
                        // only happens if no successful response has ever arrived.
                        if (null == moduleInfo) {
                            finish();
                            return;
                        }
                        initData(moduleInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadService.showSuccess();
                    }
                });


    }

    final void initData(EntrustModuleInfo moduleInfo) {
        // Every field picks its sale variant only when the state equals SALE; any other state
        // picks the rent variant.
        this.allEmpty = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleEmpty : moduleInfo.rentEmpty;
        this.houseCode = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleHouseCode : moduleInfo.rentHouseCode;
        this.property = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleProperty : moduleInfo.rentProperty;
        this.identities = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleIdentities : moduleInfo.rentIdentities;
        this.entrustDto = HouseState.SALE.name().equals(houseStatue) ? moduleInfo.saleEntrust : moduleInfo.rentEntrust;
        if (houseCode != null) {

            if (houseCode.show) {
                // With server info present, the code and validity text are shown only if wrote is
                // set; otherwise the row reads 未完善. For example, code "X1" with validTimeStr "T"
                // gives "X1 有效期：T前".
                if (houseCode.info != null) {//有填写
                    StringBuilder builder = new StringBuilder();
                    builder.append(houseCode.info.houseCode).append(" ");
                    builder.append(!TextUtils.isEmpty(houseCode.info.validTimeStr) ? "有效期：" + houseCode.info.validTimeStr + "前"
                            : "");
                    ((TextView) findViewById(R.id.houseCodeValue)).setText(houseCode.wrote ? builder.toString() : "未完善");
                } else {
                    // With no server info, a locally cached draft is shown instead. The key comes
                    // from getCacheKey, for example user "u1", house "h9" and state SALE give
                    // "u1_h9_houseCode_SALE".
                    String houseInfoJson = SharedPreferencesUtils.get(QFHouseEntrustActivity.this, getCacheKey("houseCode_" + houseStatue), "");
                    if (!TextUtils.isEmpty(houseInfoJson)) {
                        EntrustModuleFromInfo.EntrustModuleHouseCodeFrom houseCodeModel = new Gson().fromJson(houseInfoJson, new TypeToken<EntrustModuleFromInfo.EntrustModuleHouseCodeFrom>() {
                        }.getType());
                        if (houseCodeModel != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(houseCodeModel.houseCode).append(" ");
                            builder.append(!TextUtils.isEmpty(houseCodeModel.validTime) ? "有效期：" + houseCodeModel.validTime + "前"
                                    : "");
                            ((TextView) findViewById(R.id.houseCodeValue)).setText(builder.toString());
                        }
                    } else {
                        ((TextView) findViewById(R.id.houseCodeValue)).setText("未完善");
                    }
                }
            } else {
                // A hidden house-code module removes the whole row, but the icon logic below still
                // runs.
                layoutHouseCode.setVisibility(View.GONE);
            }
            //CheckState检查状态，CHECKING检查中
            if (null != houseCode.info && CheckStateEnum.CHECKING == CheckStateEnum.getEnumById(houseCode.info.checkState)) {
                findViewById(R.id.houseCodeIcon).setVisibility(View.GONE);
            } else {
                findViewById(R.id.houseCodeIcon).setVisibility(loginUser.hasEditEntrust() || addEntrust ? View.VISIBLE : View.GONE);
            }
        }
        if (moduleConfigs != null) {
            // The entrust-base label is only updated when the configs for the current state list
            // ENTRUST_BASE. Without configs, the label keeps whatever it showed before.
            ArrayList<String> module = TextUtils.equals(HouseState.SALE.name(),houseStatue)?moduleConfigs.saleEntrustShowModule:moduleConfigs.rentEntrustShowModule;
            if (!ArrayUtils.isEmpty(module) && module.contains("ENTRUST_BASE")){
                // Each of the three flags defaults to true when its section is missing or not
                // shown, so only sections that are shown can turn the label to 未完善.
                boolean isEntrustBase1 = true;
                if (property != null && property.show) {//房源属性是否已填
                    if (property.info != null) {
                        isEntrustBase1 = property.wrote;
                    } else {
                        String houseInfoJson = SharedPreferencesUtils.get(QFHouseEntrustActivity.this, getCacheKey("property_" + houseStatue), "");
                        // With no server info, the flag comes only from the cached draft: it is
                        // true when nothing is cached under that key.
                        isEntrustBase1 = TextUtils.isEmpty(houseInfoJson);
                    }
                }
                boolean isEntrustBase2 = true;
                if (null != entrustDto && entrustDto.show) {//委托人是否已填
                    if (entrustDto.info != null) {//有填写
                        isEntrustBase2 = entrustDto.wrote;
                    } else {
                        // The entrust-person draft is cached under the bare state suffix, for
                        // example "u1_h9_SALE", unlike the prefixed keys of the other sections.
                        String houseInfoJson = SharedPreferencesUtils.get(QFHouseEntrustActivity.this, getCacheKey(houseStatue), "");
                        isEntrustBase2 = TextUtils.isEmpty(houseInfoJson);
                    }
                }
                boolean isEntrustBase3 = true;
                if (null != identities && identities.show) {
                    if (identities.info != null) {
                        isEntrustBase3 = identities.wrote;
                    } else {
                        String houseInfoJson = SharedPreferencesUtils.get(QFHouseEntrustActivity.this, getCacheKey("identity_" + houseStatue), "");
                        isEntrustBase3 = TextUtils.isEmpty(houseInfoJson);
                    }
                }
                ((TextView) findViewById(R.id.tvEntrustValue)).setText(isEntrustBase1 && isEntrustBase2 && isEntrustBase3 ? "已完善" : "未完善");
            }
        }
        // The click listeners are attached only after module info has loaded, so the rows do
        // nothing before then. Calling this again on a reload just replaces the same listener.
        findViewById(R.id.btnSave).setVisibility(View.GONE);
        findViewById(R.id.layoutHouseCode).setOnClickListener(this);
        findViewById(R.id.layoutEntrust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutHouseCode) {
            //CheckState检查状态，CHECKING检查中
            if (null != houseCode && null != houseCode.info && CheckStateEnum.CHECKING == CheckStateEnum.getEnumById(houseCode.info.checkState)) {
                return;
            }
            // Only users who may edit entrusts, or a screen opened in add mode, can open the
            // house-code editor. The sale/rent state, house, room and the allEmpty flag are passed
            // along with the module data.
            if (loginUser.hasEditEntrust() || addEntrust) {
                Map<String, Serializable> maps = new HashMap<>();
                maps.put(ExtraConstant.OBJECT_KEY, houseCode);
                maps.put(ExtraConstant.OBJECT_KEY1, moduleConfigs);
                maps.put(ExtraConstant.OBJECT_KEY2, houseBean);
                maps.put(ExtraConstant.STRING_KEY, houseStatue);
                maps.put(ExtraConstant.STRING_KEY1, houseId);
                maps.put(ExtraConstant.STRING_KEY2, roomId);
                maps.put(ExtraConstant.BOOLEAN_KEY2, allEmpty);
                SystemUtil.gotoActivityForResult(this, QFHouseEntrustModule4Activity.class, false, maps, HOUSECODE_COED);
            }
        } else if (id == R.id.layoutEntrust) {
            // Besides add mode, the entrust editor opens only when the house for the current state
            // has an entrust person and isSale/isRentEntrustPerson also holds. A null houseBean,
            // as left by a failed refresh, therefore allows add mode only.
            if (addEntrust || (TextUtils.equals(HouseState.SALE.name(), houseStatue) && houseBean != null && houseBean.hasSaleEntrustPerson() && houseBean.isSaleEntrustPerson()) ||
                    (TextUtils.equals(HouseState.RENT.name(), houseStatue)) && houseBean != null && houseBean.hasRentEntrustPerson() && houseBean.isRentEntrustPerson()) {//编辑
                Map<String, Serializable> maps = new HashMap<>();
                maps.put(ExtraConstant.STRING_KEY, houseStatue);
                maps.put(ExtraConstant.BOOLEAN_KEY, addEntrust);
                maps.put(ExtraConstant.HOUSE_DETAIL, houseBean);
                // The editor receives the full module info and the configs, not just the fields
                // for the current state.
                maps.put(ExtraConstant.ENTRUST_ALL_DATA, moduleInfo);
                maps.put(ExtraConstant.ENTRUST_CFG, moduleConfigs);
                SystemUtil.gotoActivityForResult(this, QFHouseEntrustInfoActivity.class, false, maps, ENTRUSTBASE_COED);
            }
        }
    }

    private String getCacheKey(String str) {
        // Builds the SharedPreferences key as loginUserId_houseId_suffix, so cached drafts are
        // kept separate per user and per house.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_")
                .append(houseId).append("_")
                .append(str).toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is required; otherwise EventBus keeps a reference to this destroyed
        // activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddEntrustSuccess event) {
        // After an entrust is added, the module data is reloaded for the labels, and the house
        // detail is refetched for the entrust-person checks in onClick.
        loading();
        loadHouseDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DelEntrustSuccess event) {
        loading();
        loadHouseDetail();
    }

    /**
     * Unlike the overload that takes an id, this refresh only replaces houseBean and does not
     * redraw or close the screen. A failure sets houseBean to null.
     */
    public void loadHouseDetail() {
        AndroidNetworking.get(UrlConstant.HOUSE_DETAIL_BASE)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailBean>>() {
                }, new ParsedRequestListener<ReturnResult<HouseDetailBean>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseDetailBean> result) {
                        houseBean = (result != null && result.isSucceed()) ? result.result : null;
                    }

                    @Override
                    public void onError(ANError anError) {
                        houseBean = null;
                    }
                });
    }
}
