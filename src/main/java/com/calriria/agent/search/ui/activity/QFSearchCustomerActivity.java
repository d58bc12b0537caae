/*
 * Customer search screen reached through the ARouter path /search/customer, built on
 * QFSearchBaseActivity. It reads the per-user search history from SharedPreferences, hands it to a
 * QFSearchCustomerFragment added to fm_content, and swaps between that fragment and the associate
 * fragment when asked. When opened with fromLease, it builds a lease-specific associate fragment
 * and adds the contract person id as ownerId in the params. It also passes a picked string back to
 * its caller from the RQ_LEASE result.
 */
package com.calriria.agent.search.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.fragment.QFSearchAssociateFragment;
import com.calriria.agent.search.ui.fragment.QFSearchCustomerFragment;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/search/customer")
public class QFSearchCustomerActivity extends QFSearchBaseActivity {

    /**
     * The SharedPreferences key of this user's history, set in readLocalOrNetworkData.
     */
    public String searchHistory;
    QFSearchCustomerFragment searchCustomerFragment; // 搜索列表页面
    /**
     * Stays null when no history is saved or the stored JSON fails to parse, and the fragment then
     * receives null.
     */
    AssociateListBean associateListBean;

    /**
     * Both values come from the launching intent. fromLease defaults to false, and the person id
     * may be null.
     */
    boolean fromLease;
    String leaseContractPersonId;

    @Override
    protected void initView() {
        super.initView();
        editTagKeyword.getEditText().setHint("输入客户姓名、手机号");
        editTagKeyword.getEditText().requestFocus();
        rlConfirm.setVisibility(View.GONE);
        // The extras are read here because initData and readLocalOrNetworkData use them, so they
        // must be set before those run.
        fromLease = getIntent().getBooleanExtra("fromLease", false);
        leaseContractPersonId = getIntent().getStringExtra("leaseContractPersonId");
    }

    @Override
    public void initData() {
        super.initData();
        // Only the lease flow replaces associateFragment; otherwise the field is left as it is.
        if (fromLease) //联想界面
            associateFragment = (QFSearchAssociateFragment) QFSearchAssociateFragment.newInstance(this, leaseContractPersonId, fromLease); // 联想页面
    }

    @Override
    protected Map<String, String> generateParams() {
        Map<String, String> map = new HashMap<>();
        // An empty or null person id leaves the map empty, so no ownerId entry is added.
        if (!TextUtils.isEmpty(leaseContractPersonId))
            map.put("ownerId", leaseContractPersonId);
        return map;
    }

    @Override
    public void replaceHomeFragment() {
        editTagKeyword.getEditText().setHint("输入客户姓名、手机号");
        switchFragment(associateFragment, searchCustomerFragment);
    }

    @Override
    public void replaceAssociateFragment() {
        switchFragment(searchCustomerFragment, associateFragment);
    }

    @Override
    public void readLocalOrNetworkData() {
        String userId = ServiceComponentUtil.getLoginUserId();

        // User "42" gives the key search_history_42. A null user id gives search_history_null,
        // because string concatenation prints null.
        searchHistory = "search_history_" + userId;
        String result = SharedPreferencesUtils.get(this, searchHistory, "");
        if (!TextUtils.isEmpty(result)) {
            try {
                associateListBean = new Gson().fromJson(result, AssociateListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchCustomerFragment = (QFSearchCustomerFragment) QFSearchCustomerFragment.newInstance(associateListBean, fromLease, leaseContractPersonId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fm_content, searchCustomerFragment)
                .commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A lease pick that returns STRING_KEY is handed straight back to this screen's caller
            // with RESULT_OK, and the screen closes. Any other result is ignored.
            if (requestCode == RQ_LEASE) {
                if (data.hasExtra(ExtraConstant.STRING_KEY)) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.STRING_KEY, data.getStringExtra(ExtraConstant.STRING_KEY));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * The request code that onActivityResult checks for the lease pick result.
     */
    public static final int RQ_LEASE = 123;

}
