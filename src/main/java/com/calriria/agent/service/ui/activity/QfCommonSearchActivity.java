/*
 * Lets the user search by keyword, pick one result and return it to the caller, while keeping a
 * per-caller history of picks in shared preferences. The intent supplies houseState and the
 * preference key under which the history JSON is stored. Typing is debounced: each change cancels
 * the pending search, and non-empty text schedules gotoSearch after DELAY ms, whose reply fills
 * the list with the sale or rent group. Clearing the text shows the stored history instead.
 * Tapping an item records it through cacheHistory, returns it with RESULT_OK and finishes; one
 * adapter serves both the history and the results, switched by setShowHouseCount.
 */
package com.calriria.agent.service.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.widget.RecycleEmptyView;
import com.calriria.agent.service.R;
import com.calriria.agent.service.adapter.CommonSearchAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用搜索页面
 */

@Route(path = "/service/commonSearch")
public class QfCommonSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText etKeyword;
    private RecycleEmptyView revResult;
    private RelativeLayout rlHistory;
    private ImageView ivDelete;
    /**
     * The key comes from intent extra STRING_KEY1, and that same key is used to read, write and
     * clear the history.
     */
    private String history;//缓存的key

    CommonSearchAdapter mAdaper;
    List<SearchBean.SubSearchBean.DtoListBean> mapSearchList;
    String keyword;
    /**
     * This "SALE" default is replaced in getInitData by the intent value, which can be null.
     */
    String houseState = "SALE";
    LinearLayout llEmptyView;
    private CommonSearchHistory mapSearchHistory;
    Handler handler = new Handler();
    /**
     * Debounce window in milliseconds: gotoSearch fires only once the text has stayed unchanged
     * this long.
     */
    static final int DELAY = 400;
    /**
     * Posted to handler from afterTextChanged and removed in onTextChanged, so at most one search
     * is waiting at a time.
     */
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            gotoSearch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search);
        // Order matters: getInitData sets the history key, initView finds the views, initData
        // creates the adapter, and only then can getHistoryData fill it.
        getInitData();
        initView();
        initListener();
        initData();
        //获取历史数据
        getHistoryData();
    }


    private void getInitData() {
        Intent intent = getIntent();
        // A missing extra leaves houseState null, which gotoSearch treats as rent because null
        // does not equal "SALE".
        houseState = intent.getStringExtra(ExtraConstant.STRING_KEY);
        history = intent.getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void getHistoryData() {
        // An empty string means no history, which is also what deleteHistory stores.
        String localData = SharedPreferencesUtils.get(self, history, "");
        if (!TextUtils.isEmpty(localData)) {
            try {
                // Bad JSON is logged and ignored, leaving mapSearchHistory with its earlier value.
                mapSearchHistory = new Gson().fromJson(localData, CommonSearchHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mapSearchHistory != null && !ArrayUtils.isEmpty(mapSearchHistory.mSearchList)) {
            ArrayList<SearchBean.SubSearchBean.DtoListBean> tempList = mapSearchHistory.mSearchList;
            List<SearchBean.SubSearchBean.DtoListBean> mapSearchHouseList = new ArrayList<>();
            // Each stored entry is copied with only its id and name, so history rows carry nothing
            // else from the search reply.
            for (SearchBean.SubSearchBean.DtoListBean dtoListBean : tempList) {
                SearchBean.SubSearchBean.DtoListBean mapSearchBean = new SearchBean.SubSearchBean.DtoListBean(dtoListBean.id, dtoListBean.name);
                mapSearchHouseList.add(mapSearchBean);
            }
            rlHistory.setVisibility(View.VISIBLE);
            // History rows are shown without house counts; setSearchList turns counts back on for
            // live results.
            mAdaper.setShowHouseCount(false);
            mAdaper.setHouseList(mapSearchHouseList);
            mAdaper.notifyDataSetChanged();
        }
    }


    private void initView() {
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        revResult = (RecycleEmptyView) findViewById(R.id.rev_result);
        rlHistory = (RelativeLayout) findViewById(R.id.rl_history);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        llEmptyView = (LinearLayout) findViewById(R.id.ll_empty);
        ivDelete.setOnClickListener(this);
    }

    private void initListener() {
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling here means only the last of a burst of keystrokes searches. Example:
                // typing "ab" within 400 ms posts a search after "a", removes it on "b", and
                // searches once for "ab" 400 ms after the last key.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box shows the history instead of searching; any scheduled search was
                // already removed in onTextChanged.
                if (!TextUtils.isEmpty(s)) {
                    keyword = etKeyword.getText().toString();
                    handler.postDelayed(delayInputRun, DELAY);
                } else {
                    getHistoryData();
                }
            }
        });

    }

    private void initData() {
        revResult.setLayoutManager(new LinearLayoutManager(this));
        mAdaper = new CommonSearchAdapter(this);
        mAdaper.setIHouseClickListener(new CommonSearchAdapter.IHouseClick() {
            @Override
            public void houseClick(SearchBean.SubSearchBean.DtoListBean bean) {
                // The pick is saved before returning, so it appears in the history the next time
                // the box is empty.
                cacheHistory(bean);
                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.OBJECT_KEY, bean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        revResult.setAdapter(mAdaper);
    }

    /**
     * 缓存搜索结果历史
     */
    private void cacheHistory(SearchBean.SubSearchBean.DtoListBean mapGarden) {
        // Reads the stored JSON again rather than using the field, so the update starts from what
        // preferences actually hold.
        String localData = SharedPreferencesUtils.get(self, history, "");
        CommonSearchHistory mapSearchHistory = null;
        if (!TextUtils.isEmpty(localData)) {
            try {
                mapSearchHistory = new Gson().fromJson(localData, CommonSearchHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mapSearchHistory == null) {
            mapSearchHistory = new CommonSearchHistory();
            mapSearchHistory.mSearchList = new ArrayList<>();
        }

        boolean isContain = false;
        //避免重复搜索历史
        for (int j = 0; j < mapSearchHistory.mSearchList.size(); j++) {
            SearchBean.SubSearchBean.DtoListBean searchMapGarden = mapSearchHistory.mSearchList.get(j);
            if (TextUtils.equals(mapGarden.id, searchMapGarden.id)) {
                isContain = true;
            }
        }
        if (!isContain) {
            mapSearchHistory.mSearchList.add(mapGarden);
        }

        if (!ArrayUtils.isEmpty(mapSearchHistory.mSearchList)) {
            // Trims from the front to keep about ten entries; example: eleven entries give count
            // 1, and index 0, the oldest pick, is removed.
            int count = mapSearchHistory.mSearchList.size() - 10;
            for (int i = 0; i < count; i++) {
                mapSearchHistory.mSearchList.remove(i);
            }
        }
        SharedPreferencesUtils.put(self, history, new Gson().toJson(mapSearchHistory));
    }

    public void gotoSearch() {
        QFBaseOkhttpRequest<List<SearchBean.SubSearchBean>> request = new QFBaseOkhttpRequest<List<SearchBean.SubSearchBean>>(this, UrlConstant.INDEX_SEARCH) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<SearchBean.SubSearchBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // keyword is the text captured in afterTextChanged when this search was scheduled.
                parms.put("keyword", keyword);
                parms.put("outsidePermission", "true");
                return parms;
            }


            @Override
            protected void onNormalResult(ReturnResult<List<SearchBean.SubSearchBean>> result) {

                // A failed or empty reply leaves the shown list as it was.
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    // Reset first, so if no group of the wanted type comes back the list is set to
                    // null and shows empty; if several groups match, the last one wins.
                    mapSearchList = null;
                    //根据租房、出售对应去获取相应获取数据
                    if (TextUtils.equals(houseState, "SALE")) {
                        for (SearchBean.SubSearchBean mSearchBean : result.result) {
                            if (TextUtils.equals("AGENTSALE", mSearchBean.type)) {
                                mapSearchList = mSearchBean.dtoList;
                            }
                        }

                    } else {
                        for (SearchBean.SubSearchBean mSearchBean : result.result) {
                            if (TextUtils.equals("AGENTRENT", mSearchBean.type)) {
                                mapSearchList = mSearchBean.dtoList;
                            }
                        }

                    }
                    setSearchList();
                }

            }
        };
        request.execute();
    }

    /**
     * 设置搜索结果列表
     */
    private void setSearchList() {
        // Hides the history header so it does not sit above live results.
        rlHistory.setVisibility(View.GONE);
        mAdaper.setShowHouseCount(true);
        mAdaper.setHouseList(mapSearchList);
        mAdaper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();


        } else if (id == R.id.iv_delete) {
            deleteHistory();


        }
    }

    /**
     * 删除历史数据
     */
    private void deleteHistory() {
        // Storing an empty string makes getHistoryData skip parsing on the next read.
        SharedPreferencesUtils.put(self, history, "");
        mapSearchHistory = null;
        rlHistory.setVisibility(View.GONE);
        mAdaper.setHouseList(null);
        mAdaper.notifyDataSetChanged();
    }


    /**
     * 搜索缓存
     */
    class CommonSearchHistory implements Serializable {
        /**
         * Gson writes and reads this list as the stored history JSON, with the oldest pick first
         * because new picks are appended.
         */
        public ArrayList<SearchBean.SubSearchBean.DtoListBean> mSearchList;
    }


}
