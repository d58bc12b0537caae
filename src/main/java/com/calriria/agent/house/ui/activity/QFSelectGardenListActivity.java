/*
 * Searches gardens by name as the user types and returns the one tapped. Every change to the
 * trimmed text sends one SEARCH_GARDEN request and records that text in lastKeyword. Each answer
 * is shown only while its keyword still equals lastKeyword, so a late reply to an older text
 * cannot replace a newer list. Clearing the box empties the list and resets lastKeyword, which
 * also drops any answer still on its way.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFSelectGardenAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenBean;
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
 * 选择楼盘：the gardens matching the typed name (SEARCH_GARDEN); the tapped one goes back as the
 * result under OBJECT_KEY.
 */
public class QFSelectGardenListActivity extends BaseActivity {

    private EditText etSearch;
    private QFSelectGardenAdapter adapter;
    /**
     * The keyword of the last request sent; an answer for an older keyword is dropped.
     */
    private String lastKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_garden_list);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择楼盘");
        etSearch = findViewById(R.id.et_search);
        RecyclerView rvResult = findViewById(R.id.rv_result);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QFSelectGardenAdapter(this, R.layout.house_item_select_garden, new ArrayList<SearchGardenBean>());
        rvResult.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter a, View view, int position) {
                Intent intent = new Intent();
                // The bean is put in as Serializable, so this cast throws unless SearchGardenBean
                // implements it.
                intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty and sends no
                // request.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    // Null never equals a request's non-empty keyword, so every pending answer is
                    // ignored from here on.
                    lastKeyword = null;
                    adapter.setmObjects(new ArrayList<SearchGardenBean>());
                } else {
                    search(keyword);
                }
            }
        });
    }

    private void search(final String keyword) {
        // Set before the request is sent, so any reply to an earlier call is already stale.
        lastKeyword = keyword;
        QFBaseOkhttpRequest<List<SearchGardenBean>> request = new QFBaseOkhttpRequest<List<SearchGardenBean>>(this, UrlConstant.SEARCH_GARDEN) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<SearchGardenBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                params.put("permission", "false");
                params.put("size", "20");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<SearchGardenBean>> data) {
                super.onNormalResult(data);
                // Example: typing "ab" and then "abc" sends two requests. If the "ab" answer
                // arrives last, "ab" no longer equals lastKeyword and that answer is dropped. A
                // failed call or a null result leaves the list as it was.
                if (TextUtils.equals(keyword, lastKeyword) && data.isSucceed() && data.result != null) {
                    adapter.setmObjects(data.result);
                }
            }
        };
        request.execute();
    }
}
