/*
 * A search screen that waits for typing to pause, queries a search endpoint, and shows the server
 * results for sale or rent, or a per-user history of picked entries kept in SharedPreferences.
 * Each text change cancels the pending search Runnable. A non-empty field schedules the search
 * again 400 ms later on the shared Handler, and an emptied field reloads history instead. History
 * and results share one adapter, which toggles whether house counts are shown. Picking an entry
 * records it in history under a key built from the logged-in user's id, returns it with RESULT_OK
 * and finishes.
 */
package com.calriria.agent.map.ui.activity;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.widget.RecycleEmptyView;
import com.calriria.agent.map.R;
import com.calriria.agent.map.adapter.MapSearchAdapter;
import com.calriria.agent.map.bean.MapSearchHistory;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QfMapSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText etKeyword;
    private RecycleEmptyView revResult;
    /**
     * Holds the results from the last usable response. It is replaced only when a response
     * contains a block for the current state.
     */
    List<SearchBean.SubSearchBean.DtoListBean> mapSearchList;
    /**
     * onCreate overwrites this default from the intent extra. Any value other than "SALE",
     * including a missing extra (null), selects rent results.
     */
    String houseState = "SALE";
    Handler handler = new Handler();
    // 搜索延时，在400毫秒后执行搜索
    static final int DELAY = 400;
    MapSearchAdapter mAdaper;
    String keyword;
    private RelativeLayout rlHistory;
    private ImageView ivDelete;
    /**
     * The preferences key, "map_history_" plus the user id. It is reassigned on each history load
     * or delete.
     */
    private String history;
    private MapSearchHistory mapSearchHistory;
    LinearLayout llEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        houseState = getIntent().getStringExtra("houseState");
        initView();
        initListener();
        initData();
        // This must run after initData, because it fills mAdaper, which is null until that call.
        getHistoryData();
    }

    private void getHistoryData() {
        LoginUser loginData = ServiceComponentUtil.getLoginUser();
        history = "map_history_" + loginData.id;
        // The empty default means no stored history. If the JSON is malformed, the exception is
        // caught and the field keeps its previous value.
        String localData = SharedPreferencesUtils.get(this.self, history, "");
        if (!TextUtils.isEmpty(localData)) {
            try {
                mapSearchHistory = new Gson().fromJson(localData, MapSearchHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When there are no entries, nothing is touched, so the adapter keeps whatever list it
        // already shows.
        if(mapSearchHistory != null && mapSearchHistory.mapSearchList != null && mapSearchHistory.mapSearchList.size() > 0){
            ArrayList<SearchMapGarden> mapSearchList = mapSearchHistory.mapSearchList;
            List<SearchBean.SubSearchBean.DtoListBean> mapSearchHouseList = new ArrayList<>();
            for (SearchMapGarden mapSearchBean:mapSearchList) {
                // History entries carry only an id and a name, so they are wrapped into result
                // beans to fit the shared adapter.
                mapSearchHouseList.add(new SearchBean.SubSearchBean.DtoListBean(mapSearchBean.id, mapSearchBean.name));
            }
            rlHistory.setVisibility(View.VISIBLE);
            mAdaper.setShowHouseCount(false);
            mAdaper.setHouseList(mapSearchHouseList);
            mAdaper.notifyDataSetChanged();
        }
    }

    private void initView() {
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        revResult = (RecycleEmptyView) findViewById(R.id.rev_result);
        rlHistory = findViewById(R.id.rl_history);
        ivDelete = findViewById(R.id.iv_delete);
        llEmptyView = findViewById(R.id.ll_empty);
        ivDelete.setOnClickListener(this);
    }

    private void initListener() {
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling on every change means a search runs only after 400 ms pass with no
                // further edits.
                QfMapSearchActivity.this.handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The text is captured here, and the request's getParams reads it later when
                    // the Runnable fires.
                    keyword = etKeyword.getText().toString();
                    handler.postDelayed(delayInputRun, DELAY);
                }else{
                    // An emptied field shows history without searching. onTextChanged has already
                    // cancelled any pending search.
                    getHistoryData();
                }
            }
        });

    }

    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            gotoSearch();

        }
    };

    private void initData() {
        revResult.setLayoutManager(new LinearLayoutManager(this));
        mAdaper = new MapSearchAdapter(this);
        mAdaper.setIHouseClickListener(new MapSearchAdapter.IHouseClick() {
            @Override
            public void houseClick(SearchBean.SubSearchBean.DtoListBean bean) {
                // The entry is saved before finishing so it appears in history next time. The same
                // object is returned to the caller under ExtraConstant.OBJECT_KEY.
                SearchMapGarden searchMapGarden = new SearchMapGarden();
                searchMapGarden.id = bean.id;
                searchMapGarden.name = bean.name;
                cacheHistory(searchMapGarden);
                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.OBJECT_KEY,searchMapGarden);
                QfMapSearchActivity.this.setResult(RESULT_OK,intent);
                QfMapSearchActivity.this.finish();
            }
        });
        revResult.setAdapter(mAdaper);

    }

    /**
     * 缓存历史记录
     */
    private void cacheHistory(SearchMapGarden mapGarden){
        LoginUser loginData = ServiceComponentUtil.getLoginUser();
        String history = "map_history_" + loginData.id;
        // History is reread from storage instead of using the field, so the write starts from what
        // was last persisted.
        String localData = SharedPreferencesUtils.get(this.self, history, "");
        MapSearchHistory mapSearchHistory = null;
        if (!TextUtils.isEmpty(localData)) {
            try {
                mapSearchHistory = new Gson().fromJson(localData, MapSearchHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null covers both cases, no stored data and unparseable data, and either one starts a
        // fresh list.
        if(mapSearchHistory == null){
            mapSearchHistory = new MapSearchHistory();
            mapSearchHistory.mapSearchList = new ArrayList<>();
        }
        // An entry whose id is already present is not added again, so picking it again leaves its
        // position unchanged.
        boolean isContain = false;
        for (int j = 0;j<mapSearchHistory.mapSearchList.size();j++) {
            SearchMapGarden searchMapGarden = mapSearchHistory.mapSearchList.get(j);
            if(TextUtils.equals(mapGarden.id,searchMapGarden.id)){
                isContain = true;
            }
        }
        if(!isContain){
            // New entries go at the end, so the list runs from oldest to newest.
            mapSearchHistory.mapSearchList.add(mapGarden);
        }
        if(mapSearchHistory.mapSearchList!=null){
            // This keeps at most 10 entries. When an add makes the list 11 long, count is 1 and
            // index 0, the oldest entry, is removed.
            if(mapSearchHistory.mapSearchList.size()>10){
                int count = mapSearchHistory.mapSearchList.size()-10;
                for (int j = 0;j<count;j++) {
                    mapSearchHistory.mapSearchList.remove(j);
                }
            }
        }
        // Writes the whole history back as JSON under the per-user key.
        SharedPreferencesUtils.put(this.self, history, new Gson().toJson(mapSearchHistory));
    }

    public void gotoSearch() {
        // An anonymous request subclass that sends a GET to UrlConstant.INDEX_SEARCH. Gson parses
        // the response through a TypeToken into a ReturnResult wrapping a list of result blocks.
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
                // Holds the text as it was when this search was last scheduled.
                parms.put("keyword", keyword);
                parms.put("outsidePermission", "true");
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<SearchBean.SubSearchBean>> result) {
                // An unsuccessful or empty response leaves the displayed list unchanged.
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    // The response is split into typed blocks, and only the block for the current
                    // state is kept. If several match, the last one wins. If none matches,
                    // mapSearchList keeps its old value but is still redrawn.
                    if(TextUtils.equals("SALE", houseState)){
                        for (SearchBean.SubSearchBean subSearchBean : result.result) {
                            if (TextUtils.equals("AGENTSALE", subSearchBean.type)) {
                                mapSearchList = subSearchBean.dtoList;
                            }
                        }
                    }else{
                        for (SearchBean.SubSearchBean subSearchBean : result.result) {
                            if (TextUtils.equals("AGENTRENT", subSearchBean.type)) {
                                mapSearchList = subSearchBean.dtoList;
                            }
                        }
                    }
                    setSearchList();
                }
            }
        };
        request.execute();
    }

    private void setSearchList() {
        // Results replace history in the adapter, which hides the history header and turns house
        // counts on.
        rlHistory.setVisibility(View.GONE);
        mAdaper.setShowHouseCount(true);
        mAdaper.setHouseList(mapSearchList);
        mAdaper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel closes the screen without setting a result.
            finish();
        } else if (id == R.id.iv_delete) {
            deleteHistory();
        }
    }

    private void deleteHistory(){
        LoginUser loginData = ServiceComponentUtil.getLoginUser();
        history = "map_history_" + loginData.id;
        // Storing an empty string makes later loads treat history as absent.
        SharedPreferencesUtils.put(this.self, history, "");

        // Clearing the field stops getHistoryData from showing the old list again when the text is
        // emptied.
        mapSearchHistory = null;
        rlHistory.setVisibility(View.GONE);
        mAdaper.setHouseList(null);
        mAdaper.notifyDataSetChanged();
    }
}
