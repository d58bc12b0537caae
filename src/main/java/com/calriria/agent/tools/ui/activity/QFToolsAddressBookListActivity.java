/*
 * Shows a paged list of the people in an organization. Tapping a person either opens that person's
 * detail screen or, when launched from a house lease flow, picks that person as the agent and
 * moves on to the lease screen. onCreate reads the intent extras and then builds the list helper.
 * The helper's getParams reads the shared fields orgId, cuid, orgBean and fromHousedetailLease on
 * each request. Loading then starts directly, or only after a server check that picks the list URL
 * and the adapter mode. Picking an organization on the chooser screen returns through
 * onActivityResult, which updates those fields, switches the URL and reloads.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsAddressBookAdapter;
import com.calriria.agent.tools.bean.ReturnOAResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/tools/QFToolsAddressBookListActivity")
public class QFToolsAddressBookListActivity extends BaseActivity implements View.OnClickListener, RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Request code for the organization chooser; onActivityResult matches on it.
     */
    private final int TAG_CHOICEORG = 231;

    QFToolsAddressBookAdapter qfToolsAddressBookAdapter;
    QFOkHttpSmartRefreshLayout<OrgPersonBean> xListViewHelper;
    RecyclerView mRecyclerView;
    TextView tvOrgName;
    /**
     * Starts empty, is set to the logged-in user's org in initView, and is replaced by the chosen
     * org. It is sent as orgId on every page request and on the authorization check.
     */
    String orgId = "";
    /**
     * Stays empty until an org is chosen; while empty it is left out of the request.
     */
    String cuid = "";
    /**
     * Null until the chooser returns an org or the first chooser click builds one from the
     * logged-in user.
     */
    OrgBean orgBean;
    LoginUser user;
    /**
     * Flag the chooser returns, handed back to it on the next open.
     */
    boolean isChoiceOrgCallBack;
    /**
     * True when the launching intent sets BOOLEAN_KEY, meaning this screen is used to pick an
     * agent for a lease.
     */
    boolean fromHousedetailLease;
    String houseId;
    HouseDetailBean houseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_address_book_list);
        getInitData();
        initView();
        // Lease mode skips the authorization check, so it loads from the URL given to the helper
        // at construction, QUERY_ORG_PERSON_PAGE.
        if (fromHousedetailLease)
            loadData();
        else
            isAuthOrgForApp();
    }

    private void getInitData() {
        // A missing extra means false, the normal address book mode.
        fromHousedetailLease = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);

    }

    private void initView() {

        user = ServiceComponentUtil.getLoginUser();
        mRecyclerView = findViewById(R.id.recycler_view);
        tvOrgName = findViewById(R.id.tvOrgName);
        findViewById(R.id.tvChoiceOrg).setOnClickListener(this);
        // btnDelete is reused as the search button; its icon is replaced below.
        findViewById(R.id.btnDelete).setOnClickListener(this);

        //顶部
        ((TextView) findViewById(R.id.tvTopTitle)).setText(R.string.tools_activity_title_address_book);
        ((ImageButton) findViewById(R.id.btnDelete)).setImageResource(R.drawable.res_search_6c7072);
        findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);

        // With no logged-in user, orgId stays the empty string.
        if (user != null) {
            tvOrgName.setText(user.orgName);
            orgId = user.orgId;
        }

        // Lease mode hides the search button and the llyView block, and retitles the screen to
        // "select agent".
        if (fromHousedetailLease) {
            findViewById(R.id.btnDelete).setVisibility(View.GONE);
            findViewById(R.id.llyView).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvTopTitle)).setText("选择经纪人");
        }

        //查看人员列表
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // The helper does the paging and calls back into the overrides below to build each request
        // and parse each response.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<OrgPersonBean>(this, UrlConstant.QUERY_ORG_PERSON_PAGE, (SmartRefreshLayout) findViewById(R.id.smart_refresh), mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsAddressBookListActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ReturnOAResult<OrgPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // positionFlags is chosen in order. Lease mode sends "AGENT". Otherwise an orgBean
                // whose secondType is "AGENT_STORE" sends "AGENT,STOREMANAGER". Any other case
                // sends no filter.
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                if (QFToolsAddressBookListActivity.this.fromHousedetailLease) {
                    params.put("positionFlags", PositionFlagEnum.AGENT.name());
                } else if (orgBean != null && !TextUtils.isEmpty(orgBean.secondType) && "AGENT_STORE".equals(orgBean.secondType)) {
                    params.put("positionFlags", PositionFlagEnum.AGENT.name() + "," + PositionFlagEnum.STOREMANAGER.name());
                }
                params.put("orgId", orgId);

                // An empty cuid is left out of the request, not sent as an empty value.
                if (!TextUtils.isEmpty(cuid)) {
                    params.put("cuid", cuid);
                }
                // containPart=true is sent only in lease mode.
                if (fromHousedetailLease)
                    params.put("containPart", "true");
                return params;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFToolsAddressBookListActivity.this)
                        .drawable(R.drawable.res_horizontal_divider_line)
                        .margin(DisplayUtil.dip2px(QFToolsAddressBookListActivity.this, 20), DisplayUtil.dip2px(QFToolsAddressBookListActivity.this, 20)).build();
            }

            @Override
            public RecyclerViewBaseAdapter<OrgPersonBean> genListViewAdapter() {

                // The helper calls this to fill the adapter field that isAuthOrgForApp and
                // onActivityResult later switch between modes.
                qfToolsAddressBookAdapter = new QFToolsAddressBookAdapter(getApplicationContext(), R.layout.tools_item_address_book_list);
                return qfToolsAddressBookAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // A null parse result is reported as a generic server error.
                if (data == null) {
                    handleException(new ServerDataExcepton(context.getString(R.string.common_server_error)));
                    return;
                }
                if (data.isSucceed()) {
                    // This cast matches the type built in getParseType.
                    ReturnOAResult<OrgPersonBean> result = (ReturnOAResult<OrgPersonBean>) data.result;
                    // A successful response with a null result leaves the list as it was.
                    if (result != null) {
                        onLoadDataComplete(result.getItems());
                    }
                } else {
                    commonHandlerError(data);
                }
            }
        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);

    }

    /**
     * Asks the server whether the current orgId is authorized for the app. If it is (true), the
     * list uses QUERY_PERSON_PAGE_FOR_APP and the adapter's app mode; if not (false), it uses
     * QUERY_ORG_PERSON_PAGE. Either way it then loads. A failed status only shows the error, so
     * nothing loads.
     */
    private void isAuthOrgForApp() {
        AndroidNetworking.get(UrlConstant.IS_AUTH_ORG_FOR_APP)
                .addQueryParameter("id", orgId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed()) {
                            if (result.result) {
                                xListViewHelper.setUrl(UrlConstant.QUERY_PERSON_PAGE_FOR_APP);
                                qfToolsAddressBookAdapter.setQueryPersonPageForApp(true);
                            } else {
                                xListViewHelper.setUrl(UrlConstant.QUERY_ORG_PERSON_PAGE);
                                qfToolsAddressBookAdapter.setQueryPersonPageForApp(false);
                            }
                            loadData();
                        } else
                            result.showError();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure is only written to the error log; the list is not
                        // loaded.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.LEASE_GET_PRE_INFO, anError.toString(), (null != anError.getCause()) ? anError.getCause().toString() : "");
                    }
                });
    }

    private void loadData() {
        // The adapter is reset before the helper fetches again, so each reload starts from the
        // reset adapter instead of the previous org's rows.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvChoiceOrg) {
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Address_Book_Filter");
            HashMap<String, Serializable> params = new HashMap<>();
            // On the first open, orgBean is built from the user's org so the chooser starts at the
            // current org. With no user, an empty bean is passed.
            if (orgBean == null) {
                orgBean = new OrgBean();
                if (user != null) {
                    orgBean.id = user.orgId;
                    orgBean.name = user.orgName;
                    orgBean.secondType = user.orgSecondType;
                }
            }
            params.put(ExtraConstant.OBJECT_KEY, orgBean);
            params.put(ExtraConstant.BOOLEAN_KEY, isChoiceOrgCallBack);
            // The logged-in user's city decides which of the two chooser screens opens; both
            // report back under TAG_CHOICEORG.
            if (isBengbuHefeiOrWuhan())
                SystemUtil.gotoActivityForResult(this, QFToolsAddressChoiceOrgActivity.class, false, params, TAG_CHOICEORG);
            else
                SystemUtil.gotoActivityForResult(this, QFToolsAddressChoiceOrgActivityNew.class, false, params, TAG_CHOICEORG);
        } else if (id == R.id.btnDelete) {
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Address_Book_Search");

            // Search is a separate routed screen; nothing comes back to this list from it.
            ARouter.getInstance().build("/search/person").navigation();
        }
    }

    /**
     * 判断是否是蚌埠、合肥、武汉或巢湖:
     * 是则跳转旧的查询界面；不是则跳转新的左右界面
     */
    private boolean isBengbuHefeiOrWuhan() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // True only for a logged-in user whose cuCity is BENGBU, HEFEI, WUHAN or CHAOHU. A null
        // user gives false, which opens the newer chooser.
        if (loginUser != null && (TextUtils.equals("BENGBU", loginUser.cuCity) || TextUtils.equals("HEFEI", loginUser.cuCity) || TextUtils.equals("WUHAN", loginUser.cuCity) || TextUtils.equals("CHAOHU", loginUser.cuCity))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Only the item's id is used in either mode.
        OrgPersonBean item = (OrgPersonBean) adapter.getItem(position);
        if (fromHousedetailLease) {
            // In lease mode, the tap starts a server fetch; navigation happens only if that fetch
            // succeeds.
            loadLeasePre(item.id);
        } else {
            ARouter.getInstance().build("/core/personDetail").withString(ExtraConstant.STRING_KEY, item.id).navigation();
        }
    }

    /**
     * Fetches lease pre-info for this screen's houseId with the tapped person as initiator.
     * Success is status "C0000" with a non-null result. Then the lease screen opens with that
     * result and a LeaseOtherInfo built from the house extras, and this screen closes.
     */
    private void loadLeasePre(final String initiatorId) {
        AndroidNetworking.get(UrlConstant.LEASE_GET_PRE_INFO)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("initiatorId", initiatorId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractPreVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractPreVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractPreVo> result) {
                        // A non-C0000 status and a null result are both shown through showError.
                        if (TextUtils.equals(result.status, "C0000")) {
                            if (result.result != null) {

                                // The house detail comes from the OBJECT_KEY1 extra. Without it,
                                // only houseId and initiatorId are filled in.
                                houseBean = (HouseDetailBean) QFToolsAddressBookListActivity.this.getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
                                LeaseOtherInfo otherInfo = new LeaseOtherInfo();
                                otherInfo.houseId = houseId;
                                if (houseBean != null) {
                                    otherInfo.roomId = houseBean.roomId;
                                    otherInfo.buildArea = houseBean.buildArea;
                                    otherInfo.houseName = houseBean.gardenName;
                                }
                                otherInfo.initiatorId = initiatorId;
                                // The STRING_KEY extra this screen was launched with is passed on
                                // unchanged to the lease screen.
                                ARouter.getInstance().build("/lease/index").withSerializable(ExtraConstant.OBJECT_KEY, result.result).withSerializable(ExtraConstant.OBJECT_KEY1, otherInfo).withString(ExtraConstant.STRING_KEY, getIntent().getStringExtra(ExtraConstant.STRING_KEY)).navigation();
                                // Closing here means Back from the lease screen skips this list.
                                finish();
                            } else
                                result.showError();
                        } else
                            result.showError();
                    }

                    // Network errors are ignored, so the user stays on the list with no message.
                    @Override
                    public void onError(ANError anError) {
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAG_CHOICEORG:
                    if (data != null) {
                        // A null org in the returned data leaves the current org, URL and list
                        // untouched.
                        orgBean = (OrgBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                        isChoiceOrgCallBack = data.getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
                        if (orgBean != null) {
                            tvOrgName.setText(orgBean.name);
                            orgId = orgBean.id;
                            // cuid is taken from the chosen org, so a later request sends it
                            // whenever it is non-empty.
                            cuid = orgBean.cuid;

                            // The chosen org's app flag picks the URL. With app true outside lease
                            // mode, the list uses QUERY_ORG_PERSON_PAGE in org mode. For example,
                            // app false, or any choice in lease mode, gives
                            // QUERY_PERSON_PAGE_FOR_APP in app mode.
                            if (orgBean.app && !fromHousedetailLease) {
                                xListViewHelper.setUrl(UrlConstant.QUERY_ORG_PERSON_PAGE);
                                qfToolsAddressBookAdapter.setQueryPersonPageForApp(false);
                            } else {
                                xListViewHelper.setUrl(UrlConstant.QUERY_PERSON_PAGE_FOR_APP);
                                qfToolsAddressBookAdapter.setQueryPersonPageForApp(true);
                            }
                            // Reloads with the new orgId, cuid and orgBean, which getParams reads
                            // on the next request.
                            loadData();
                        }

                    } else
                        break;
                default:
                    break;
            }
        }
    }
}
