/*
 * Colleague search screen built on the shared search base activity. It sets the name-or-phone
 * hint, hides the confirm row, and swaps the content area between the base class's associate
 * fragment and its own keyword-search fragment. Search history is stored per user as JSON in
 * shared preferences. It is parsed into an AssociateListBean and handed to the search fragment
 * when that fragment is created.
 */
package com.calriria.agent.search.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.fragment.QFSearchWorkmateFragment;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 同事搜索界面
 */
@Route(path = "/search/person")
public class QFSearchWorkmateActivity extends QFSearchBaseActivity {
    /**
     * 关键字搜索的fragment
     */
    QFSearchWorkmateFragment searchWorkmateFragment;
    /**
     * 搜索记录的key
     */
    public String searchHistory;
    AssociateListBean associateListBean;


    @Override
    protected void initView() {
        super.initView();
        editTagKeyword.getEditText().setHint("输入同事姓名、手机号");
        editTagKeyword.getEditText().requestFocus();
        rlConfirm.setVisibility(View.GONE);
    }

    @Override
    protected Map<String, String> generateParams() {
        // Adds no extra request parameters of its own.
        return new HashMap<>();
    }

    @Override
    public void replaceHomeFragment() {
        editTagKeyword.getEditText().setHint("输入同事姓名、手机号");
        switchFragment(associateFragment,searchWorkmateFragment);
    }

    @Override
    public void replaceAssociateFragment() {
        switchFragment(searchWorkmateFragment,associateFragment);
    }

    @Override
    public void readLocalOrNetworkData() {

        String userId = ServiceComponentUtil.getLoginUserId();
        // The key includes the login user id: for user id 42 it is "search_history_42", so each
        // user's history is kept apart.
        searchHistory = "search_history_"+userId;
        String searchHistoryStr = SharedPreferencesUtils.get(this, searchHistory, "");
        if (!TextUtils.isEmpty(searchHistoryStr)){
            try{
                // If parsing fails the error is only printed, associateListBean stays null, and
                // the fragment is created with null.
                associateListBean = new Gson().fromJson(searchHistoryStr, AssociateListBean.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchWorkmateFragment = (QFSearchWorkmateFragment) QFSearchWorkmateFragment.newInstance(associateListBean);
        getSupportFragmentManager().beginTransaction().add(R.id.fm_content, searchWorkmateFragment).commit();
    }
}
