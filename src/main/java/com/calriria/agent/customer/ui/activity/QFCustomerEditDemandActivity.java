/*
 * Lets the user edit a customer's demands as one swipeable tab per demand, then saves them all in
 * one POST. initData builds one QFCustomerDemandFragmentV4 per demand passed in the Intent, and
 * the add button and onDeleteClick grow or shrink the list. mTitles and mFragments are always
 * changed together, and each change rebuilds the pager through resetViewPager. On save,
 * onSaveClick checks every fragment, EditCustomer sends a JSON body built by editParams, and
 * success posts EditDemandSuccess and closes the screen. Estate picks go out through
 * onRequestEstate, and results come back to the fragment that asked through onActivityResult.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerContactsBean;
import com.calriria.agent.customer.bean.CustomerEntryDemandBean;
import com.calriria.agent.customer.bean.CustomerEntryPrivateBean;
import com.calriria.agent.customer.ui.fragment.QFCustomerDemandFragmentV4;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑需求
 */
public class QFCustomerEditDemandActivity extends BaseActivity implements QFCustomerDemandFragmentV4.onSaveClickListener, View.OnClickListener {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Customer detail from the Intent; editParams always reads version and id from it, and reads
     * the rest only when editCustomerBean is absent.
     */
    CustomerDetailBean initCustomerBean;
    String customerId;
    private CustomerFragmentPagerAdapter mAdapter;
    /**
     * Replaced in initData by the Intent extra, which may be null; editParams then falls back to
     * initCustomerBean.
     */
    CustomerEntryPrivateBean editCustomerBean = new CustomerEntryPrivateBean();

    /**
     * Tab titles; kept index-aligned with mFragments because the adapter counts pages from this
     * list but fetches fragments from mFragments.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    private List<QFCustomerDemandFragmentV4> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_edit_demand);
        initView();
        initData();
    }

    private void initView() {
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("编辑需求");
        // The right-hand button, relabelled 添加, adds a new empty demand page in onClick instead of
        // submitting.
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("添加");

        mPager = (ViewPager) findViewById(R.id.main_pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    private void initData() {
        customerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        initCustomerBean = (CustomerDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        editCustomerBean = (CustomerEntryPrivateBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);

        // With no detail bean or no demands, both lists stay empty and the pager shows no pages.
        if (initCustomerBean != null && !ArrayUtils.isEmpty(initCustomerBean.demands) && initCustomerBean.demands.size() > 0) {
            for (int i = 0; i < initCustomerBean.demands.size(); i++) {

                mTitles.add("需求" + (i + 1));

                Bundle bundle = new Bundle();
                CustomerDetailBean.DemandsBean demandBean = initCustomerBean.demands.get(i);
                bundle.putSerializable(ExtraConstant.OBJECT_KEY, demandBean);
                // Each fragment gets its demand and its index, e.g. the third demand gets index 2
                // and the title 需求3.
                bundle.putInt(ExtraConstant.INT_KEY, i);

                QFCustomerDemandFragmentV4 fragment = QFCustomerDemandFragmentV4.newInstance(bundle);
                fragment.setonSaveClickListener(this);
                mFragments.add(fragment);
            }
        }

        resetViewPager();

        // Hides the lone fragment's delete button once its views exist; the listener stays
        // registered and repeats this check on every layout pass.
        mPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mFragments.size() == 1) {
                    mFragments.get(0).showHideDeleteButton(false);
                }
            }
        });

    }

    @Override
    public void onSaveClick() {
        // Only fragments whose check() returns 1 are sent, any returning 3 aborts the whole save,
        // and other codes are skipped; with nothing counted, no request is made.
        int count = 0;
        List<QFCustomerDemandFragmentV4> demandFragments = new ArrayList<>();
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).check() == 1) {
                ++count;
                demandFragments.add(mFragments.get(i));
            } else if (mFragments.get(i).check() == 3) {
                return;
            }
        }
        if (count > 0) {
            EditCustomer(demandFragments);
        }
    }

    @Override
    public void onDeleteClick() {
        // Removes the page currently shown, then renumbers the remaining titles, e.g. deleting 需求2
        // of three leaves 需求1 and 需求2.
        int position = mPager.getCurrentItem();
        mTitles.remove(position);
        mFragments.remove(position);
        for (int i = 0; i < mTitles.size(); i++) {
            mTitles.set(i, "需求" + (i + 1));
        }
        resetViewPager();

        // With one page left its delete button is hidden, and with more it is shown again on the
        // first fragment.
        if (mFragments.size() == 1) {
            mFragments.get(0).showHideDeleteButton(false);
        } else {
            mFragments.get(0).showHideDeleteButton(true);
        }
    }

    private void EditCustomer(List<QFCustomerDemandFragmentV4> demandFragments) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CUSTOMER_EDIT_PRIVATE) {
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
                return editParams(demandFragments);
            }


            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // On success the screen shows a toast, tells EventBus listeners about the edit,
                // and closes; a failure leaves the screen open.
                if (data.isSucceed() && data.result != null) {
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventMessage.EditDemandSuccess());
                    finish();
                }
            }
        };
        request.execute();
    }

    private String editParams(List<QFCustomerDemandFragmentV4> demandFragments) {
        Map<String, Object> params = new HashMap<>();
        // Customer-level fields come from the edited bean when the Intent supplied one; otherwise
        // they are rebuilt from the detail bean, with star falling back to "0" when absent.
        if (editCustomerBean != null) {
            params.put("remark", editCustomerBean.remark);
            params.put("star", editCustomerBean.star);
            params.put("contacts", editCustomerBean.contacts);
        } else {
            params.put("remark", initCustomerBean.remark);
            params.put("star", initCustomerBean.star != null ? initCustomerBean.star.id : "0");
            params.put("contacts", generataContacts(initCustomerBean.contacts));
        }
        params.put("version", initCustomerBean.version);
        params.put("id", initCustomerBean.id);
        params.put("customerId", customerId);
        params.put("demands", getFragmentDemands(demandFragments));
        params.put("source", "APP");
        // HTML escaping is off, so characters such as < and & go into the JSON unchanged.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(params);
    }

    /**
     * Flattens each detail contact's nested option objects to their ids, using "" for any that are
     * null; a null or empty list yields an empty list.
     */
    private List<CustomerContactsBean> generataContacts(List<CustomerDetailBean.ContactsBean> contacts) {
        List<CustomerContactsBean> customerContactsBeans = new ArrayList<>();
        if (!ArrayUtils.isEmpty(contacts)) {
            for (CustomerDetailBean.ContactsBean temp : contacts) {
                CustomerContactsBean customerContactsBean = new CustomerContactsBean();
                customerContactsBean.setBelong(temp.belong != null ? temp.belong.id : "");
                customerContactsBean.origin = temp.origin != null ? temp.origin.id : "";
                customerContactsBean.setId(temp.id);
                customerContactsBean.setName(temp.name);
                customerContactsBean.setPhone(temp.phone);
                customerContactsBean.setPrivateId(temp.privateId);
                customerContactsBean.setRelation(temp.relation != null ? temp.relation.id : "");
                customerContactsBean.setType(temp.type != null ? temp.type.id : "");
                customerContactsBeans.add(customerContactsBean);
            }
        }
        return customerContactsBeans;
    }

    /**
     * Collects the demand bean from each fragment, in tab order.
     */
    private ArrayList<CustomerEntryDemandBean> getFragmentDemands(List<QFCustomerDemandFragmentV4> demandFragments) {
        ArrayList<CustomerEntryDemandBean> list = new ArrayList<>();
        for (int i = 0; i < demandFragments.size(); i++) {
            list.add(demandFragments.get(i).getCustomerEntryDemandBean());
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            // The new page's title and index come from the current count, e.g. with two pages it
            // becomes 需求3 at index 2, and it is marked new by the true BOOLEAN_KEY.
            mTitles.add("需求" + (mFragments.size() + 1));
            Bundle bundle = new Bundle();
            bundle.putInt(ExtraConstant.INT_KEY, mFragments.size());
            bundle.putBoolean(ExtraConstant.BOOLEAN_KEY, true);

            QFCustomerDemandFragmentV4 qfCustomerDemandFragmentV4 = QFCustomerDemandFragmentV4.newInstance(bundle);
            qfCustomerDemandFragmentV4.setonSaveClickListener(this);
            mFragments.add(qfCustomerDemandFragmentV4);

            resetViewPager();
            // Jumps to the page just added.
            mPager.setCurrentItem(mFragments.size() - 1);
        }
    }

    private void resetViewPager() {
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_top_bg));
        mTabStrip.setTabPaddingLeftRight(DisplayUtil.dip2px(this, 25));
        // A new adapter each time makes the pager rebuild every page from the current lists rather
        // than reuse stale positions.
        mAdapter = new CustomerFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);
        // The limit equals the page count, so every demand page stays alive and each fragment's
        // data is still there when saved.
        mPager.setOffscreenPageLimit(mFragments.size());
    }

    /**
     * The fragment that last asked for an estate search; onActivityResult sends the result back to
     * it.
     */
    QFCustomerDemandFragmentV4 RQFragemnt;

    @Override
    public void onRequestEstate(QFCustomerDemandFragmentV4 fragment, ArrayList<SearchGardenBean> selectedLPBeans, ArrayList<KeyNameBean> selectedCityBeans,
                                int requestCode) {
        RQFragemnt = fragment;
        // Opens the estate search route with the fragment's current selections, and it returns
        // under the fragment's request code.
        ARouter.getInstance().build("/search/estate")
                .withSerializable(ExtraConstant.LIST_KEY, selectedLPBeans)
                .withInt(ExtraConstant.INT_KEY, 5)
                .navigation(this, requestCode);
    }

    /**
     * Joins city keys with commas, e.g. keys a and b give "a,b"; a null or empty list gives "".
     */
    private String generateCitys(ArrayList<KeyNameBean> selectedCityBeans) {
        StringBuilder body = new StringBuilder();
        if (!ArrayUtils.isEmpty(selectedCityBeans)) {
            for (int i = 0; i < selectedCityBeans.size(); i++) {
                if (i == 0) {
                    body.append(selectedCityBeans.get(i).getKey());
                } else {
                    body.append("," + selectedCityBeans.get(i).getKey());
                }
            }
        }
        return body.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the last fragment that started a
        // search.
        if (RQFragemnt != null) {
            RQFragemnt.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves pages straight from the activity's lists, so it reflects their contents at the time
     * pagination runs.
     */
    class CustomerFragmentPagerAdapter extends FragmentStatePagerAdapter {

        CustomerFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            return null;              // 抛弃fragment的保存状态，防止错乱
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mTitles != null ? mTitles.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles != null ? mTitles.get(position) : super.getPageTitle(position);
        }
    }
}
