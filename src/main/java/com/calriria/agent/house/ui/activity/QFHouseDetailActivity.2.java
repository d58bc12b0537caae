package com.calriria.agent.house.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailOtherBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.RolePerformanceBean;
import com.calriria.agent.house.bean.upload.HouseDetailRoleRecordBean;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    //数据
    private String houseId;
    HouseDetailConfig houseConfig;
    private HouseDetailOtherBean houseOtherBean;////其他信息
    private HouseDetailBean houseBean;////房源详情
    private ArrayList<HouseDetailRoleRecordBean> roleRecordList;////角色记录
    private RolePerformanceBean rolePerformanceBean;////角色佣金配置

    private TextView tvRoleRecords;////角色记录
    private TextView tvEditPerformance;
    private TextView tvSalePerformance;
    private TextView tvRentPerformance;
    private LinearLayout llSalePerformance;
    private LinearLayout llRentPerformance;
    private LinearLayout llRolePerformance;
    private View viewPerformanceDivide;

    private void loadHoueConfig() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_DETAIL_CONFIG)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailConfig>>() {
                }, new ParsedRequestListener<ReturnResult<HouseDetailConfig>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseDetailConfig> result) {
                        // A failed result clears houseConfig, as onError does. setLockHouse and
                        // fillMore then run in both paths and must accept a null config.
                        houseConfig = result.isSucceed() ? result.result : null;
                        setLockHouse();
                        fillMore();
                    }

                    @Override
                    public void onError(ANError e) {
                        houseConfig = null;
                        setLockHouse();
                        fillMore();
                        // Unlike the other loaders, this one updates the UI before logging. That
                        // way the lock state and more menu are still set when the request fails.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_CONFIG, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });

    }

    private void loadOtherInfo() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_DETAIL_OTHER)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseDetailOtherBean>>() {
                },new ParsedRequestListener<ReturnResult<HouseDetailOtherBean>>(){
                    @Override
                    public void onResponse(ReturnResult<HouseDetailOtherBean> result) {
                        // On success with a null result, houseOtherBean keeps its earlier value
                        // and fillGardenSummary is skipped. A failed result shows the server error
                        // without clearing the field.
                        if(result.isSucceed()){
                            if(result.result!=null){
                                houseOtherBean=result.result;
                                fillGardenSummary(result.result);
                            }
                        }else{
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity",UrlConstant.HOUSE_DETAIL_OTHER,e.toString(),e.getCause()!=null?e.getCause().toString():"");
                    }
                });
    }

    private void loadListRoleRecords() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_DETAIL_LIST_ROLE_RECORDS)
                .addQueryParameter("mergedHouseId", houseBean != null ? houseBean.houseId : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<HouseDetailRoleRecordBean>>>() {
                }, new ParsedRequestListener<ReturnResult<List<HouseDetailRoleRecordBean>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<HouseDetailRoleRecordBean>> result) {
                        if (result.isSucceed()) {
                            // When the list is empty or null, tvRoleRecords keeps whatever
                            // visibility it already had, so it is never hidden here. For 3 records
                            // the label reads "叠加记录(3)".
                            if (!ArrayUtils.isEmpty(result.result)) {
                                // The cast assumes the parsed list is an ArrayList. If the parser
                                // returns another List type, this throws ClassCastException.
                                roleRecordList = (ArrayList<HouseDetailRoleRecordBean>) result.result;
                                tvRoleRecords.setVisibility(View.VISIBLE);
                                tvRoleRecords.setText("叠加记录(" + roleRecordList.size() + ")");
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_LIST_ROLE_RECORDS, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });
    }

    private void loadPerformance() {
        AndroidNetworking
                .get(UrlConstant.HOUSE_PERFORMANCE_QUERY)
                .addQueryParameter("id", houseBean != null ? houseBean.houseId : "")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<RolePerformanceBean>>() {
                }, new ParsedRequestListener<ReturnResult<RolePerformanceBean>>() {
                    @Override
                    public void onResponse(ReturnResult<RolePerformanceBean> result) {
                       // loadStep1Request is called before the result is checked, so the next step
                       // runs even when the performance query reports failure. In onError it is
                       // never called, so a network failure stops the chain at this point.
                       loadStep1Request();
                        if (result.isSucceed()) {
                            rolePerformanceBean = result.result;
                            setRolePerformanceData();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_PERFORMANCE_QUERY, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });
    }

    /**
     * Shows the commission block when at least one of the sale or rent ratios is flagged show. The
     * divider appears only when both are shown. The edit entry appears when either ratio allows
     * editing, whether or not that ratio is shown.
     */
    private void setRolePerformanceData() {
        if (rolePerformanceBean == null) return;
        if ((rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show)
                || (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show)) {
            llRolePerformance.setVisibility(View.VISIBLE);
            if (rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show) {
                llSalePerformance.setVisibility(View.VISIBLE);
                // An empty ratio leaves the previous text in place. A ratio of "2.5" is shown as
                // "2.5%".
                if (!TextUtils.isEmpty(rolePerformanceBean.saleHouseRatio.ratio)) {
                    tvSalePerformance.setText(rolePerformanceBean.saleHouseRatio.ratio+"%");
                }
            } else {
                llSalePerformance.setVisibility(View.GONE);
            }
            if (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show) {
                llRentPerformance.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rolePerformanceBean.rentHouseRatio.ratio)) {
                    tvRentPerformance.setText(rolePerformanceBean.rentHouseRatio.ratio+"%");
                }
            } else {
                llRentPerformance.setVisibility(View.GONE);
            }
            if (rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show
                    && rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show) {
                viewPerformanceDivide.setVisibility(View.VISIBLE);
            } else {
                viewPerformanceDivide.setVisibility(View.GONE);
            }
            if ((rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.edit)
                    || (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.edit)) {
                tvEditPerformance.setVisibility(View.VISIBLE);
                // The listener rereads rolePerformanceBean when clicked, so it passes the latest
                // loaded bean, not the one from when it was set.
                tvEditPerformance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rolePerformanceBean != null) {
                            Map<String, Serializable> args = new HashMap<>();
                            // The edit screen gets houseId here, while the query above used
                            // houseBean.houseId. The two are not shown to be the same value.
                            args.put(ExtraConstant.STRING_KEY, houseId);
                            args.put(ExtraConstant.OBJECT_KEY, rolePerformanceBean);
                            SystemUtil.gotoActivity(QFHouseDetailActivity.this, HouseModifyCommissionActivity.class, false, args);
                        }
                    }
                });
            } else {
                tvEditPerformance.setVisibility(View.GONE);
            }
        } else {
            llRolePerformance.setVisibility(View.GONE);
        }
    }

    /**
     * All three requests are keyed by houseId and run on the io scheduler. Results are delivered
     * on the main thread because initEntrust updates views.
     */
    private void loadStep2Request() {
        Observable<ReturnResult<EntrustModuleInfo>> observable1 = Rx2AndroidNetworking.get(UrlConstant.ENTRUST_MODULE_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleInfo>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleInfo>>() {
                    @Override
                    public ReturnResult<EntrustModuleInfo> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.ENTRUST_MODULE_INFO, throwable.toString(), throwable.getCause() != null ? throwable.getCause().toString() : "");
                        // This empty result goes to the zip in place of a response. The
                        // subscriber's isSucceed check on it decides whether houseEntrustInfo
                        // keeps its earlier value.
                        return new ReturnResult<>();
                    }
                });

        Observable<ReturnResult<EntrustModuleConfigs>> observable2 = Rx2AndroidNetworking.get(UrlConstant.ENTRUST_MODULE_CONFIGS)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<EntrustModuleConfigs>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<EntrustModuleConfigs>>() {
                    @Override
                    public ReturnResult<EntrustModuleConfigs> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.ENTRUST_MODULE_CONFIGS, throwable.toString(), throwable.getCause() != null ? throwable.getCause().toString() : "");
                        return new ReturnResult<>();
                    }
                });

        Observable<ReturnResult<ServiceModelWrapper.HouseCommentAll>> observable3 = Rx2AndroidNetworking.get(UrlConstant.GET_EVALUATION_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<ServiceModelWrapper.HouseCommentAll>>() {
                })
                .onErrorReturn(new Function<Throwable, ReturnResult<ServiceModelWrapper.HouseCommentAll>>() {

                    @Override
                    public ReturnResult<ServiceModelWrapper.HouseCommentAll> apply(Throwable throwable) throws Exception {
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.GET_EVALUATION_INFO, throwable.toString(), throwable.getCause() != null ? throwable.getCause().toString() : "");
                        return new ReturnResult<>();
                    }
                });

        // Waits for all three requests; zip emits only once each has produced a value. Each source
        // maps its failure to an empty ReturnResult through onErrorReturn, so one failed request
        // cannot stop the other two from reaching initEntrust.
        Observable.zip(observable1, observable2, observable3, new Function3<ReturnResult<EntrustModuleInfo>, ReturnResult<EntrustModuleConfigs>, ReturnResult<ServiceModelWrapper.HouseCommentAll>, HouseModelWrapper.HouseAllData>() {
            @Override
            public HouseModelWrapper.HouseAllData apply(ReturnResult<EntrustModuleInfo> houseEntrustResult, ReturnResult<EntrustModuleConfigs> houseEntrustCfgResult, ReturnResult<ServiceModelWrapper.HouseCommentAll> housePublishRoomResult) throws Exception {
                HouseModelWrapper.HouseAllData data=new HouseModelWrapper.HouseAllData();
                data.houseEntrustResult=houseEntrustResult;
                data.houseEntrustCfgResult=houseEntrustCfgResult;
                data.houseCommentAll=housePublishRoomResult;
                return data;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<HouseModelWrapper.HouseAllData>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<HouseModelWrapper.HouseAllData>() {
                    @Override
                    public void accept(HouseModelWrapper.HouseAllData houseAllData) throws Exception {
                        // A failed or null part leaves the earlier field value unchanged rather
                        // than clearing it. initEntrust still runs, so it must cope with fields
                        // that are null or stale.
                        if (houseAllData.houseEntrustResult.isSucceed()) {
                            if (houseAllData.houseEntrustResult.result != null) {
                                houseEntrustInfo = houseAllData.houseEntrustResult.result;
                            }
                        }
                        if (houseAllData.houseEntrustCfgResult.isSucceed()) {
                            if (houseAllData.houseEntrustCfgResult.result != null) {
                                houseEntrustCfgs = houseAllData.houseEntrustCfgResult.result;
                            }
                        }
                        if (houseAllData.houseCommentAll.isSucceed()) {
                            if (houseAllData.houseCommentAll.result != null) {
                                houseCommentAll = houseAllData.houseCommentAll.result;
                            }
                        }
                        initEntrust();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


}
