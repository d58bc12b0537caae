/*
 * Collects one or more customer-demand forms, each a QFCustomerDemandFragment page in a ViewPager,
 * and submits them to one of four endpoints chosen by the state string in the launching intent.
 * initData reads the intent extras and builds the first page. When the state is EDIT, it adds one
 * more page for each further existing demand, then attaches the adapter. A save click from any
 * page reaches onSaveClick, which requires every page's check() to pass and then sends a request
 * whose JSON body is built from the pages' demand beans and the beans passed in. Estate-search
 * results return through onActivityResult to the page that asked for them.
 */
package com.calriria.agent.customer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerEntryDemandBean;
import com.calriria.agent.customer.bean.CustomerEntryPrivateBean;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.ui.fragment.QFCustomerDemandFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.IRongCloudService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*
 * 功    能： 新增或者编辑需求 详情
 */
public class QFCustomerImproveDemandActivity extends BaseActivity implements QFCustomerDemandFragment.onSaveClickListener {
    private ViewPager mPager;
    TextView tvTypeName;

    /**
     * Customer-level fields (remark, star, contacts, main contact name) for the add-customer and
     * edit-customer bodies. initData replaces this default with the OBJECT_KEY1 extra, which may
     * be null.
     */
    CustomerEntryPrivateBean editCustomerBean = new CustomerEntryPrivateBean();
    /**
     * Existing customer from the OBJECT_KEY extra. It supplies the starting demands for the pages
     * and the version and id for the edit requests.
     */
    CustomerDetailBean initCustomerBean;
    /**
     * Customer id from the STRING_KEY1 extra. It is sent in the add-demand and edit-customer
     * bodies.
     */
    String customerId;
    private PagerSlidingTabStrip mTabStrip;
    private CustomerFragmentPagerAdapter mAdapter;
    /**
     * mTitles and mFragments must grow together at the same index. The adapter takes its count
     * from mTitles but takes its pages from mFragments.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    private List<QFCustomerDemandFragment> mFragments = new ArrayList<>();
    /**
     * Holds a StateEnum name. It selects the header title, the number of pages and the request
     * that onSaveClick sends.
     */
    String state;
    //预约带来的id 如果存在代表从预约进来的添加操作
    private String reservationId;
    /**
     * When this is non-empty, a successful new-customer save records it together with the main
     * contact name through IRongCloudService.
     */
    private String voipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_improve_demand);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.white));
        mPager = findViewById(R.id.main_pager);
        tvTypeName = findViewById(R.id.tvTypeName);
        mTabStrip = findViewById(R.id.main_tabs);
    }


    private void initData() {
        state = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        customerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        reservationId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        voipId = getIntent().getStringExtra("voipId");
        initCustomerBean = (CustomerDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        editCustomerBean = (CustomerEntryPrivateBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // The first page is created in every state, so getFragmentDemands always returns at least
        // one bean, and get(0) in the single-demand builders has an element to read.
        mTitles.add("意向1");
        QFCustomerDemandFragment fragment = null;
        Bundle bd = new Bundle();
        bd.putString(ExtraConstant.STRING_KEY, state);
        // The first page is pre-filled with demand 0 only when a customer with demands was passed;
        // otherwise it gets only the state and starts blank.
        if (initCustomerBean != null && !ArrayUtils.isEmpty(initCustomerBean.demands)) {
            CustomerDetailBean.DemandsBean demandsBean = initCustomerBean.demands.get(0);
            bd.putSerializable(ExtraConstant.OBJECT_KEY, demandsBean);
            bd.putInt(ExtraConstant.INT_KEY, 0);
        }
        fragment = QFCustomerDemandFragment.newInstance(bd);
        fragment.setonSaveClickListener(this);
        mFragments.add(fragment);
        // Hidden by default; only the multi-demand EDIT case below shows the tab strip.
        mTabStrip.setVisibility(View.GONE);
        // No title is set for ADD, so the layout's text stays.
        if (StateEnum.EDIT.name().equals(state) || StateEnum.EDITDEMANDS.name().equals(state)) {
            tvTypeName.setText("编辑意向");
        }
        if (StateEnum.ADDDEMANDS.name().equals(state)) {
            tvTypeName.setText("新增意向");
        }
        // Only EDIT adds pages for the remaining demands; EDITDEMANDS and ADDDEMANDS keep a single
        // page. Example: 3 demands give pages 意向1, 意向2 and 意向3 with INT_KEY values 0, 1 and 2, and
        // the tab strip is visible.
        if (StateEnum.EDIT.name().equals(state)) {
            if (initCustomerBean != null && !ArrayUtils.isEmpty(initCustomerBean.demands)) {
                if (initCustomerBean.demands.size() > 1) {
                    mTabStrip.setVisibility(View.VISIBLE);
                }
                if (initCustomerBean.demands.size() >= 2) {
                    for (int i = 1; i < initCustomerBean.demands.size(); i++) {
                        Bundle bundle = new Bundle();
                        CustomerDetailBean.DemandsBean demandsBean = initCustomerBean.demands.get(i);
                        bundle.putString(ExtraConstant.STRING_KEY, state);
                        bundle.putSerializable(ExtraConstant.OBJECT_KEY, demandsBean);
                        mTitles.add("意向" + (i + 1));
                        bundle.putInt(ExtraConstant.INT_KEY, i);
                        fragment = QFCustomerDemandFragment.newInstance(bundle);
                        fragment.setonSaveClickListener(this);
                        mFragments.add(fragment);
                    }
                }
            }
        }

        mAdapter = new CustomerFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);
        // Keeps pages within three positions of the current one attached, so with up to four
        // demands every form stays live while swiping.
        mPager.setOffscreenPageLimit(3);
        ViewUtils.setTabStyle(this, mTabStrip);
    }


    @Override
    public void onSaveClick() {
        // Runs check() on every page, including after one fails. The request is sent only if the
        // number of passing pages equals the number of pages. A state matching none of the four
        // branches sends nothing.
        int all = 0;
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).check()) {
                all++;
            }
        }
        if (all == mFragments.size()) {
            if (StateEnum.ADD.name().equals(state)) {
                AddNewCustomer();
            } else if (StateEnum.ADDDEMANDS.name().equals(state)) {
                AddNewDemand();
            } else if (StateEnum.EDIT.name().equals(state)) {
                EditCustomer();
            } else if (StateEnum.EDITDEMANDS.name().equals(state)) {
                EditDemand();
            }
        }
    }

    /**
     * The page that most recently asked for an estate search. onActivityResult forwards results
     * only to it, so with several pages only the latest requester receives the result.
     */
    QFCustomerDemandFragment RQFragemnt;

    @Override
    public void onRequestEstate(QFCustomerDemandFragment instance, ArrayList<SearchGardenBean> gardenBeans, int RQ) {
        RQFragemnt = instance;
        ARouter.getInstance().build("/search/estate")
                .withSerializable(ExtraConstant.LIST_KEY, gardenBeans)
                .withInt(ExtraConstant.INT_KEY, 5)
                .navigation(this, RQ);
    }


    /**
     * POSTs the whole new customer to CUSTOMER_ADD_PRIVATE as a JSON body; the form params map
     * stays empty. On success it posts AddCustomerSuccess, returns RESULT_OK to the caller and
     * finishes.
     */
    private void AddNewCustomer() {
        QFBaseOkhttpRequest<String> mRequest = new QFBaseOkhttpRequest<String>(QFCustomerImproveDemandActivity.this, UrlConstant.CUSTOMER_ADD_PRIVATE) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                // The TypeToken captures the generic ReturnResult<String> type, so Gson can parse
                // the result field.
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                return buildPrivateParams();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                // Both the success flag and a non-null result are required. Any other response
                // leaves the screen open, with no handling here beyond the superclass call.
                if (data.isSucceed()) {
                    if (data.result != null) {
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(voipId)) {
                            ARouter.getInstance()
                                    .navigation(IRongCloudService.class)
                                    .insertVoipInfo(voipId, editCustomerBean.getMainContactName());
                        }
                        EventBus.getDefault().post(new EventMessage.AddCustomerSuccess());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        };
        mRequest.execute();
    }

    /**
     * POSTs only the first page's demand for an existing customer. On success it posts
     * AddOrDeleteDemand and finishes without calling setResult.
     */
    private void AddNewDemand() {
        QFBaseOkhttpRequest<Boolean> mRequest = new QFBaseOkhttpRequest<Boolean>(QFCustomerImproveDemandActivity.this, UrlConstant.CUSTOMER_ADD_DEMAND) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                return buildDemandParams();
            }


            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    if (data.result != null) {
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventMessage.AddOrDeleteDemand());
                        finish();
                    }
                }
            }
        };
        mRequest.execute();
    }


    /**
     * POSTs the full customer, with every page's demand, to CUSTOMER_EDIT_PRIVATE. Success posts
     * EditDemandSuccess.
     */
    private void EditCustomer() {
        QFBaseOkhttpRequest<Boolean> mRequest = new QFBaseOkhttpRequest<Boolean>(QFCustomerImproveDemandActivity.this, UrlConstant.CUSTOMER_EDIT_PRIVATE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                return editParams();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    if (data.result != null) {
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventMessage.EditDemandSuccess());
                        finish();
                    }
                }
            }

        };
        mRequest.execute();
    }

    /**
     * POSTs the first page's demand to CUSTOMER_EDIT_DEMAND. Success posts the same
     * EditDemandSuccess event as the whole-customer edit.
     */
    private void EditDemand() {
        QFBaseOkhttpRequest<Boolean> mRequest = new QFBaseOkhttpRequest<Boolean>(QFCustomerImproveDemandActivity.this, UrlConstant.CUSTOMER_EDIT_DEMAND) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }


            @Override
            protected String getUpJson() {
                return editDemandParams();
            }


            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    if (data.result != null) {
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventMessage.EditDemandSuccess());
                        finish();
                    }
                }
            }

        };
        mRequest.execute();
    }

    /**
     * Body for the whole-customer edit. version and id come from initCustomerBean, so EDIT needs
     * that extra to be non-null. remark, star and contacts are omitted entirely when
     * editCustomerBean is null.
     */
    private String editParams() {
        Map<String, Object> params = new HashMap<>();
        if (editCustomerBean != null) {
            params.put("remark", editCustomerBean.remark);
            params.put("star", editCustomerBean.star);
            params.put("contacts", editCustomerBean.contacts);
        }
        params.put("version", initCustomerBean.version);
        params.put("id", initCustomerBean.id);
        params.put("customerId", customerId);
        params.put("demands", getFragmentDemands());
        params.put("source", "APP");
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }

    /**
     * Body for editing one demand. id is the demand's own id, while version comes from the
     * customer bean.
     */
    private String editDemandParams(){
        Map<String, Object> params = new HashMap<>();
        params.put("version", initCustomerBean.version);
        CustomerEntryDemandBean demandBean = getFragmentDemands().get(0);
        params.put("decorate", demandBean.getDecorate());
        params.put("id", demandBean.getId());
        // Zero bounds are left out rather than sent. Example: startArea "0" and endArea "120" send
        // only endArea. The area getters return strings that Double.parseDouble must be able to
        // parse, so null or non-numeric text throws.
        if(Double.parseDouble(demandBean.getEndArea())!=0) {
            params.put("endArea", demandBean.getEndArea());
        }
        if(demandBean.getEndPrice()!=0) {
            params.put("endPrice", demandBean.getEndPrice());
        }
        if(Double.parseDouble(demandBean.getStartArea())!=0) {
            params.put("startArea", demandBean.getStartArea());
        }
        if(demandBean.getStartPrice()!=0) {
            params.put("startPrice", demandBean.getStartPrice());
        }
        params.put("floor", demandBean.getFloor());
        params.put("furnitureElectric", demandBean.getFurnitureElectric());
        // gardenIds and towards are omitted when empty rather than sent as empty arrays.
        if (!ArrayUtils.isEmpty(demandBean.getGardenIds())) {
            params.put("gardenIds", demandBean.getGardenIds());
        }
        params.put("intention", demandBean.getIntention());
        params.put("lift", demandBean.getLift());

        params.put("layouts", demandBean.getLayouts());
        params.put("leaseType", demandBean.getLeaseType());
        params.put("sites", demandBean.getSites());
        if (!ArrayUtils.isEmpty(demandBean.getTowards())) {
            params.put("towards", demandBean.getTowards());
        }
        params.put("types", demandBean.getTypes());
        params.put("use", demandBean.getUse());

        params.put("source", "APP");
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }

    /**
     * Body for a new customer, containing every page's demand. editCustomerBean is read with no
     * null check, so ADD needs the OBJECT_KEY1 extra.
     */
    private String buildPrivateParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("remark", editCustomerBean.remark);
        params.put("star", editCustomerBean.star);
        params.put("contacts", editCustomerBean.contacts);
        params.put("demands", getFragmentDemands());
        // A non-empty reservationId marks the save as coming from a reservation: source becomes
        // APP_RESERVATION and the id is sent along.
        if(!TextUtils.isEmpty(reservationId)){
            params.put("source", "APP_RESERVATION");
            params.put("reservationId", reservationId);
        }else {
            params.put("source", "APP");
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }

    /**
     * Body for adding one demand. It mirrors editDemandParams but carries customerId instead of id
     * and version, and sends no source key.
     */
    private String buildDemandParams() {
        Map<String, Object> params = new HashMap<>();
        CustomerEntryDemandBean demandBean = getFragmentDemands().get(0);
        params.put("decorate", demandBean.getDecorate());
        params.put("customerId", customerId);
        if(Double.parseDouble(demandBean.getEndArea())!=0) {
            params.put("endArea", demandBean.getEndArea());
        }
        if(demandBean.getEndPrice()!=0) {
            params.put("endPrice", demandBean.getEndPrice());
        }
        if(Double.parseDouble(demandBean.getStartArea())!=0) {
            params.put("startArea", demandBean.getStartArea());
        }
        if(demandBean.getStartPrice()!=0) {
            params.put("startPrice", demandBean.getStartPrice());
        }
        params.put("floor", demandBean.getFloor());
        params.put("furnitureElectric", demandBean.getFurnitureElectric());
        if (!ArrayUtils.isEmpty(demandBean.getGardenIds())) {
            params.put("gardenIds", demandBean.getGardenIds());
        }
        params.put("intention", demandBean.getIntention());
        params.put("lift", demandBean.getLift());

        params.put("layouts", demandBean.getLayouts());
        params.put("leaseType", demandBean.getLeaseType());
        params.put("sites", demandBean.getSites());
        if (!ArrayUtils.isEmpty(demandBean.getTowards())) {
            params.put("towards", demandBean.getTowards());
        }
        params.put("types", demandBean.getTypes());
        params.put("use", demandBean.getUse());
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }


    /**
     * Returns one bean per page in page order, so index i corresponds to the tab titled 意向(i+1).
     */
    private ArrayList<CustomerEntryDemandBean> getFragmentDemands() {
        ArrayList<CustomerEntryDemandBean> demandsBeans = new ArrayList<>();
        for (int i = 0; i < mFragments.size(); i++) {
            demandsBeans.add(mFragments.get(i).getCustomerEntryDemandBean());
        }
        return demandsBeans;
    }

    /**
     * Serves the prebuilt fragment instances from mFragments instead of creating new ones.
     */
    class CustomerFragmentPagerAdapter extends FragmentStatePagerAdapter {


        public CustomerFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no fragment states for the pager to restore.
            return null;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mFragments.get(position);

        }

        @Override
        public int getCount() {
            // The count comes from mTitles, so it relies on mTitles and mFragments having the same
            // size.
            return mTitles != null ? mTitles.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles != null ? mTitles.get(position) : super.getPageTitle(position);
        }


    }

    /**
     * Every result is forwarded, whatever its request code, to the last page that requested an
     * estate search; that page has to filter by its own code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RQFragemnt != null) {
            RQFragemnt.onActivityResult(requestCode, resultCode, data);
        }
    }

}
