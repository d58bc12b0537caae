/*
 * Shows the attachment and picture modules of one lease contract and opens the screen that edits
 * the module the user taps. The contract object from the intent is posted to the server through a
 * paging list helper, and the reply is copied back onto that same object. When the contract is
 * fully signed, a revoke entry is added locally and its state is fetched by a second request. A
 * tap fills in customer or owner data on the shared contract object before handing it to the next
 * screen. Save and cancel events from those screens reload the list.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseLeasePartsListAdapter;
import com.calriria.agent.house.bean.lease.ContractCustomerVo;
import com.calriria.agent.house.bean.lease.ContractNecessaryVo;
import com.calriria.agent.house.bean.lease.ContractOwnerVo;
import com.calriria.agent.house.bean.lease.ContractPartsModuleVo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRevokeContractVo;
import com.calriria.agent.house.bean.lease.LeasePartsModule;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.house.qenum.LeaseLinkmanTypeEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaseAttachedPictureListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Both objects come from the intent, and either may be null. contractPreVo is mutated here and
     * passed on to every screen opened from this list, so its fields carry the most recent tap and
     * reply.
     */
    LeaseOtherInfo otherInfo;
    ContractPreVo contractPreVo;
    /**
     * List position from the caller, 0 if absent. It is not used here and is only forwarded to the
     * next screen.
     */
    int position;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    /**
     * Latest parsed server reply. It is null until the first successful parse, and a tap reads its
     * customers and owners.
     */
    ContractPartsModuleVo partsModuleVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the helper built in initView must exist before loadData uses it, and
        // registering before loading lets events sent while the list loads trigger a reload.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_attach_picture_list);
        EventBus.getDefault().register(this);
        getInitData();
        initView();
        initData();
        loadData();
    }

    private void getInitData() {
        otherInfo = (LeaseOtherInfo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        position = getIntent().getIntExtra("position", 0);
        // houseName and isCompleted are copied from otherInfo only when both extras are present;
        // otherwise the contract keeps its own values.
        if (otherInfo != null && contractPreVo != null) {
            contractPreVo.houseName = otherInfo.houseName;
            contractPreVo.isCompleted = otherInfo.isCompleted;
        }
    }


    private void initData() {
    }


    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("附件及图片");

        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);

        // This loading dialog is closed by onParseComplete, by handleException, or by the revoke
        // request when that request is started.
        showRequestDialog("加载中...");
        // The anonymous subclass supplies the request body, the response type, the list layout,
        // the divider and the adapter. Its item type is ContractNecessaryVo, while the response is
        // parsed as a whole module object.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ContractNecessaryVo>(this,
                UrlConstant.LEASE_GET_PARTS_MODULES, mSmartRefreshLayout,
                mRecyclerView,
                mSmartRefreshLayout, 1, 50) {
            @Override
            protected String getUpJson() {
                // The body carries only the contract id, so contractPreVo must be set by the time
                // the request is built.
                return new Gson().toJson(new LeasePartsModule(contractPreVo.contractId));
            }

            @Override
            public Type getParseType() {
                // The response wraps one ContractPartsModuleVo rather than a list. onParseComplete
                // takes its modules out and passes them to onLoadDataComplete.
                return new TypeToken<ReturnResult<ContractPartsModuleVo>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(LeaseAttachedPictureListActivity.this);
            }


            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp)
                        .build();
            }


            @Override
            public RecyclerViewBaseAdapter<ContractNecessaryVo> genListViewAdapter() {
                QFHouseLeasePartsListAdapter adapter = new QFHouseLeasePartsListAdapter(getApplicationContext(),
                        R.layout.house_item_lease_normal_state_view);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // The adapter is the raw base type, so each item is cast back to the
                        // module entry before the click is handled.
                        ContractNecessaryVo itemBean = (ContractNecessaryVo) adapter.getItem(position);
                        partsOnClick(itemBean);
                    }
                });

                return adapter;
            }

            // 请求体通过 getUpJson 提交
            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // When the reply has no result, the list is not updated and only the dialog is
                // closed.
                if (data != null && data.result != null) {
                    partsModuleVo = (ContractPartsModuleVo) data.result;
                    if (partsModuleVo != null) {
                        // The agency, address and handover data from the reply are stored on the
                        // contract object so the next screen receives them.
                        contractPreVo.agencyCompany = partsModuleVo.agencyCompany;
                        contractPreVo.houseAddress = partsModuleVo.houseAddress;
                        contractPreVo.handovers = partsModuleVo.handovers;
                    }
                    // 判断撤单状态
                    if (contractPreVo.signStatus != null && "ALL_SIGNED".equals(contractPreVo.signStatus.key)) {
                        // A fully signed contract gets a local entry keyed REVOKE_CONTRACT that
                        // has no id from the server. For example, modules [A, B] become [A, B,
                        // revoke], and the revoke entry gets its audit state later from
                        // loadRevokeData.
                        ContractNecessaryVo revokeVo = new ContractNecessaryVo();
                        revokeVo.contractId = contractPreVo.contractId;
                        revokeVo.name = "撤单申请";
                        revokeVo.key = LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name();
                        partsModuleVo.modules.add(revokeVo);
                        // The revoke response searches the adapter's items for this entry, and
                        // onLoadDataComplete on the next line is what puts it there.
                        loadRevokeData();
                    } else {
                        canceRequestDialog();
                    }
                    onLoadDataComplete(partsModuleVo.modules);
                } else {
                    canceRequestDialog();
                }
            }

            // Supplementary attachments are removed before the list is shown. For example, keys
            // [X, NECESSARY_REPLENISH, Y] display as [X, Y]. Null or empty input gives an empty
            // list.
            @Override
            protected void onLoadDataComplete(List<ContractNecessaryVo> newItems) {
                // 过滤掉补充附件
                List<ContractNecessaryVo> newItemsTemp = new ArrayList<>();
                if (!ArrayUtils.isEmpty(newItems)) {
                    for (ContractNecessaryVo vo : newItems) {
                        if (!LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name().equals(vo.key)) {
                            newItemsTemp.add(vo);
                        }
                    }
                }
                super.onLoadDataComplete(newItemsTemp);
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                // A failed request must also close the dialog opened in initView, otherwise it
                // stays on screen.
                canceRequestDialog();
            }
        };

    }


    /**
     * Clears the current items and requests the list again. It runs at creation and after each
     * save or cancel event.
     */
    public void loadData() {
        xListViewHelper.getmAdapter().reset();
        // 从第一页开始取
        xListViewHelper.setListView();
    }

    /**
     * 点击
     * @param vo
     */
    private void partsOnClick(ContractNecessaryVo vo) {
        // When the whole contract's sign status has the INVALID key, a tapped entry in any of the
        // six listed audit states shows a toast and opens nothing. Entries in other states, or
        // with no audit state, still open.
        if (contractPreVo != null && contractPreVo.signStatus != null && LeaseContractPartsAuditStateEnum.INVALID.name().equals(contractPreVo.signStatus.key)) {
            // 整单已撤
            if (vo.auditState != null && (LeaseContractPartsAuditStateEnum.INVALID.name().equals(vo.auditState.key) ||
                    LeaseContractPartsAuditStateEnum.NONE.name().equals(vo.auditState.key) ||
                    LeaseContractPartsAuditStateEnum.UNDONE.name().equals(vo.auditState.key) ||
                    LeaseContractPartsAuditStateEnum.REJECTED.name().equals(vo.auditState.key) ||
                    LeaseContractPartsAuditStateEnum.BRIEF_UNDONE.name().equals(vo.auditState.key) ||
                    LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name().equals(vo.auditState.key))) {
                ToastHelper.ToastSht("已撤单,信息失效.", this);
                return;
            }
        }

        // 设置相关数据
        switch (vo.key) {
            case "ADDRESS_CONFIRM_CUSTOMER":
                // The list is replaced on every tap, so it holds only customers whose sameIndex is
                // -1. If the reply had no customers, it ends up empty.
                contractPreVo.customerInfos = new ArrayList<>();
                if (!ArrayUtils.isEmpty(partsModuleVo.customers)) {
                    for (ContractCustomerVo customerVo : partsModuleVo.customers) {
                        if (customerVo.sameIndex == -1) {
                            contractPreVo.customerInfos.add(customerVo);
                        }
                    }
                }
                break;
            case "ADDRESS_CONFIRM_OWNER":
                contractPreVo.ownerInfos = new ArrayList<>();
                if (!ArrayUtils.isEmpty(partsModuleVo.owners)) {
                    for (ContractOwnerVo ownerVo : partsModuleVo.owners) {
                        if (ownerVo.sameIndex == -1) {
                            contractPreVo.ownerInfos.add(ownerVo);
                        }
                    }
                }
                break;
            case "COMMISSION_AGREEMENT_CUSTOMER":
                // For commission agreements only linkmen whose type key is SELF are kept. Entries
                // with a null type are dropped.
                contractPreVo.customerInfos = new ArrayList<>();
                if (!ArrayUtils.isEmpty(partsModuleVo.customers)) {
                    for (ContractCustomerVo ownerVo : partsModuleVo.customers) {
                        if (ownerVo.type != null && LeaseLinkmanTypeEnum.SELF.name().equals(ownerVo.type.key)) {
                            contractPreVo.customerInfos.add(ownerVo);
                        }
                    }
                }
                break;
            case "COMMISSION_AGREEMENT_OWNER":
                contractPreVo.ownerInfos = new ArrayList<>();
                if (!ArrayUtils.isEmpty(partsModuleVo.owners)) {
                    for (ContractOwnerVo ownerVo : partsModuleVo.owners) {
                        if (ownerVo.type != null && LeaseLinkmanTypeEnum.SELF.name().equals(ownerVo.type.key)) {
                            contractPreVo.ownerInfos.add(ownerVo);
                        }
                    }
                }
                break;

            case "OWNER_PAYMENT_RECEIPT":
                // 客户
                if (!ArrayUtils.isEmpty(partsModuleVo.customers)) {
                    contractPreVo.customerInfos = new ArrayList<>();
                    for (ContractCustomerVo ownerVo : partsModuleVo.customers) {
                        if (ownerVo.type != null && LeaseLinkmanTypeEnum.SELF.name().equals(ownerVo.type.key)) {
                            contractPreVo.customerInfos.add(ownerVo);
                        }
                    }
                }
                // 业主
                if (!ArrayUtils.isEmpty(partsModuleVo.owners)) {
                    contractPreVo.ownerInfos = new ArrayList<>();
                    for (ContractOwnerVo ownerVo : partsModuleVo.owners) {
                        if (ownerVo.type != null && LeaseLinkmanTypeEnum.SELF.name().equals(ownerVo.type.key)) {
                            contractPreVo.ownerInfos.add(ownerVo);
                        }
                    }
                }
                break;
        }

        gotoNextLeaseActivity(vo);
    }

    /**
     * 去下一步
     */
    private void gotoNextLeaseActivity(ContractNecessaryVo vo) {
        HashMap<String, Serializable> params = new HashMap<>();

        // 重新设置partsHandleType
        contractPreVo.partsHandleType = vo.key;
        contractPreVo.partsName = vo.name;
        contractPreVo.partsId = vo.id;
        params.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
        // partsId
        params.put(ExtraConstant.STRING_KEY1, vo.id);
        // 列表位置
        params.put("position", position);

        // Every key except the three below opens the attachment index screen. Entries with
        // unlisted keys open nothing.
        switch (vo.key) {
            case "ADDRESS_CONFIRM_OWNER": // 房源确认书
            case "ADDRESS_CONFIRM_CUSTOMER":
            case "COMMISSION_AGREEMENT_OWNER": // 委托协议
            case "COMMISSION_AGREEMENT_CUSTOMER":
            case "REVOKE_CONTRACT": // 撤单申请
            case "RENTAL_HANDOVER_LIST": // 租房交接单
            case "OWNER_PAYMENT_RECEIPT": // 业主收款收据
                SystemUtil.gotoActivity(this, LeaseAttachFileIndexActivity.class, false, params);
                break;

            case "NO_DATA_APPLY": // 无资料申请表
            case "OTHER_ELECTRONIC_SIGN": // 其它电子签字
            // Entries with this key are filtered out by onLoadDataComplete, so this list does not
            // pass them here.
            case "NECESSARY_REPLENISH": // 补充附件
                SystemUtil.gotoActivity(this, LeaseAttachePictureSubListActivity.class, false, params);
                break;

            default:
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess leaseSavePartsSuccess) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.LeaseCancelPartsSuccess leaseCancelPartsSuccess) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate, so the bus keeps no reference
        // to the closed screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 撤单申请
     */
    private void loadRevokeData() {
        // Fetches the revoke status by contract id with a separate GET. It runs only from
        // onParseComplete when the contract is fully signed.
        showRequestDialog("加载中...");
        AndroidNetworking.get(UrlConstant.LEASE_GET_COMMISSION)
                .addQueryParameter("contractId", contractPreVo.contractId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractRevokeContractVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractRevokeContractVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractRevokeContractVo> returnResult) {
                        canceRequestDialog();
                        // On success, every item keyed REVOKE_CONTRACT takes the returned
                        // revokeStatus as its audit state, and only that row is redrawn. Other
                        // replies show the server error, and a network error only closes the
                        // dialog.
                        if (returnResult.isSucceed() && returnResult.result != null) {
                            if (!ArrayUtils.isEmpty(xListViewHelper.getmAdapter().getmObjects())) {
                                for (int i = 0; i < xListViewHelper.getmAdapter().getmObjects().size(); i++) {
                                    ContractNecessaryVo vo = (ContractNecessaryVo) xListViewHelper.getmAdapter().getmObjects().get(i);
                                    if (LeaseContractPartsTypeEnum.REVOKE_CONTRACT.name().equals(vo.key)) {
                                        vo.auditState = returnResult.result.revokeStatus;
                                        xListViewHelper.getmAdapter().notifyItemChanged(i);
                                    }
                                }
                            }
                        } else {
                            returnResult.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                    }
                });
    }

}
