/*
 * Home search screen at the ARouter path /search/home, built on QFSearchBaseActivity, with a hint
 * covering community names, colleagues and customers. It loads the user's saved history from
 * SharedPreferences, passes it to a QFSearchHomePageFragment added to fm_content, and swaps
 * between that fragment and the associate fragment on request.
 */
package com.calriria.agent.search.ui.activity;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.fragment.QFSearchHomePageFragment;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/search/home")
public class QFSearchHomePageActivity extends QFSearchBaseActivity {

    public String searchHistory;
    QFSearchHomePageFragment homePageFragment; // 搜索列表页面

    @Override
    protected void initView() {
        // setHintShow is called before super.initView, so the flag is already set when the base
        // view setup runs.
        setHintShow(true);
        super.initView();
        editTagKeyword.getEditText().setHint("搜索小区名称、同事或客户");
        editTagKeyword.getEditText().requestFocus();
    }


    @Override
    protected Map<String, String> generateParams() {
        Map<String, String> map = new HashMap<>();
        // The home search adds no extra request parameters, so an empty map is returned.
        return map;
    }

    @Override
    public void replaceHomeFragment() {
        editTagKeyword.getEditText().setHint("搜索小区名称、同事或客户");
        switchFragment(associateFragment, homePageFragment);
    }

    @Override
    public void replaceAssociateFragment() {
        switchFragment(homePageFragment, associateFragment);
    }

    @Override
    public void readLocalOrNetworkData() {
        String userId = ServiceComponentUtil.getLoginUserId();

        // The key has the form search_history_<userId>, the same form the customer search screen
        // uses.
        searchHistory = "search_history_" + userId;
        String result = SharedPreferencesUtils.get(this, searchHistory, "");
        // This value stays null when nothing is stored or the JSON fails to parse, and the
        // fragment then receives null.
        AssociateListBean associateListBean = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                associateListBean = new Gson().fromJson(result, AssociateListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        homePageFragment = (QFSearchHomePageFragment) QFSearchHomePageFragment.newInstance(associateListBean);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fm_content, homePageFragment)
                .commit();
    }

}
