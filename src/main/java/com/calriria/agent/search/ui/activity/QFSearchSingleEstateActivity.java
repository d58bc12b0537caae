/*
 * Lets the user pick one estate and hands it back to the calling screen as an activity result. On
 * start a single GET request fills the nearby and history lists. Typing in the search box hides
 * those lists and shows a result list, filled by a keyword search that runs only after typing
 * pauses. Tapping an item in any of the three lists puts a NearHistoryGardenBean.GardenListBean
 * into the result intent under ExtraConstant.OBJECT_KEY, sets RESULT_OK and finishes. Keyboard
 * visibility and whether the box holds text decide which of the clear icon, voice icon and
 * speech-input button are shown.
 */
package com.calriria.agent.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.adapter.QFSearchGardenAdapter;
import com.calriria.agent.search.ui.adapter.QFSearchSelectEstateAdapter;
import com.calriria.agent.service.base.IflytekBaseActivity;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:单个楼盘选择
 */
@Route(path = "/search/singleEstate")
public class QFSearchSingleEstateActivity extends IflytekBaseActivity implements View.OnClickListener {
    private EditText etSearch;
    ImageView ivVoice;
    ImageView ivClear;
    private TextView tvNearbyGarden;
    private RecyclerView rvNearbyGarden;
    private TextView tvHistorySearch;
    private RecyclerView rvHistorySearch;
    private RecyclerView rvResult;
    private ScrollView svNearbyHistory;
    private View btnSpeechInput;
    QFSearchGardenAdapter adapter;
    QFSearchSelectEstateAdapter nearbyAdapter;
    QFSearchSelectEstateAdapter historyAdapter;
    /**
     * Set by the keyboard listener and read in afterTextChanged, so the voice icon reappears on
     * clearing only while the keyboard is hidden.
     */
    boolean isKeyBoardShow;
    /**
     * Milliseconds to wait after the last edit before searching; typing three characters 100 ms
     * apart runs one search, 400 ms after the third.
     */
    final static int DELAY = 400;
    /**
     * Created while the activity is built on the main thread, so delayInputRun is posted to that
     * thread's looper and runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * The divider currently on rvResult, kept so setSearchData can remove it before adding a new
     * one.
     */
    private RecyclerView.ItemDecoration resultDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the request and the listeners, because their callbacks use the
        // views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_select_estate);
        initView();
        getHistoryAndNearbyData();
        initListenter();
    }

    /**
     * speechView and voiceView are inherited fields, assigned here so the base class's speech
     * input can show and hide them.
     */
    private void initView() {
        etSearch = findViewById(R.id.et_search);
        // The search box is focused as soon as the screen opens.
        etSearch.requestFocus();
        ivVoice = findViewById(R.id.iv_voice);
        ivClear = findViewById(R.id.iv_clear);
        tvNearbyGarden = findViewById(R.id.tv_nearby_garden);
        rvNearbyGarden = findViewById(R.id.rv_nearby_garden);
        tvHistorySearch = findViewById(R.id.tv_history_search);
        rvHistorySearch = findViewById(R.id.rv_history_search);
        rvResult = findViewById(R.id.rv_result);
        svNearbyHistory = findViewById(R.id.sv_nearby_history);
        btnSpeechInput = findViewById(R.id.btn_speech_input);
        speechView = findViewById(R.id.speech_input_layout);
        voiceView = findViewById(R.id.voice_view);
        findViewById(R.id.btn_speech_ok).setOnClickListener(this);
        findViewById(R.id.btn_speech_cancel).setOnClickListener(this);
        findViewById(R.id.btn_speech_input).setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    private void initListenter() {
        new KeyBoardUtils(this).setKeyboardListener(new KeyBoardUtils.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // While the keyboard is up the voice icon stays hidden, because btnSpeechInput
                // offers speech input instead; the clear icon is only shown here, and hiding it
                // when the text is empty is left to afterTextChanged.
                if (visible) {
                    isKeyBoardShow = true;
                    btnSpeechInput.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                    }
                    ivVoice.setVisibility(View.GONE);
                } else {
                    // With the keyboard down exactly one of the two icons shows: clear when there
                    // is text, voice when the box is empty.
                    isKeyBoardShow = false;
                    btnSpeechInput.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                        ivVoice.setVisibility(View.GONE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                        ivVoice.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text switches back to the nearby and history view, and non-empty text
                // switches to the result list.
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                    svNearbyHistory.setVisibility(View.VISIBLE);
                    rvResult.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    svNearbyHistory.setVisibility(View.GONE);
                    rvResult.setVisibility(View.VISIBLE);
                    // Stored in a field rather than passed to the runnable, so the search uses the
                    // text as it was at the most recent non-empty edit.
                    keyword = etSearch.getText().toString();
                    // 输入停顿后才搜索,取消上一次未执行的搜索
                    handler.removeCallbacks(delayInputRun);
                    handler.postDelayed(delayInputRun, DELAY);
                }
                // With the keyboard up the voice icon is left hidden, which matches what the
                // keyboard listener does.
                if (TextUtils.isEmpty(s) && !isKeyBoardShow) {
                    ivVoice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    String keyword; //搜索的关键字
    /**
     * One shared instance, so that removeCallbacks in afterTextChanged can find and cancel the
     * pending post.
     */
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            search(keyword);
        }
    };

    /**
     * 获取历史搜索和附近楼盘数据
     */
    private void getHistoryAndNearbyData() {
        // The request is sent asynchronously; the views it touches already exist because initView
        // ran first in onCreate.
        QFBaseOkhttpRequest<NearHistoryGardenBean> request = new QFBaseOkhttpRequest<NearHistoryGardenBean>(this, UrlConstant.HISTORY_GARDEN_AND_AROUND_GARDEN) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type, so the response is
                // parsed as ReturnResult wrapping NearHistoryGardenBean.
                return new TypeToken<ReturnResult<NearHistoryGardenBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // Asks for five entries per page.
                parms.put("pageSize", "5");
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<NearHistoryGardenBean> data) {
                super.onNormalResult(data);
                // If the call fails or returns no result, both sections keep the visibility they
                // had before.
                if (data.isSucceed() && data.result != null) {
                    NearHistoryGardenBean nearHistoryGarden = data.result;
                    // A null or empty list hides both the section title and its list, so no empty
                    // header is shown.
                    if (nearHistoryGarden.aroundGardenList != null && !nearHistoryGarden.aroundGardenList.isEmpty()) {
                        tvNearbyGarden.setVisibility(View.VISIBLE);
                        rvNearbyGarden.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QFSearchSingleEstateActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvNearbyGarden.setLayoutManager(linearLayoutManager);
                        nearbyAdapter = new QFSearchSelectEstateAdapter(QFSearchSingleEstateActivity.this, R.layout.search_item_selecte_estate, nearHistoryGarden.aroundGardenList);
                        rvNearbyGarden.setAdapter(nearbyAdapter);
                        nearbyAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                Intent intent = new Intent();
                                // The tapped nearby item is returned to the caller as the result,
                                // and the screen closes.
                                intent.putExtra(ExtraConstant.OBJECT_KEY, (NearHistoryGardenBean.GardenListBean) nearbyAdapter.getItem(position));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        tvNearbyGarden.setVisibility(View.GONE);
                        rvNearbyGarden.setVisibility(View.GONE);
                    }
                    // Same handling as the nearby section, using the history list and its own
                    // adapter.
                    if (nearHistoryGarden.historyGardenList != null && !nearHistoryGarden.historyGardenList.isEmpty()) {
                        tvHistorySearch.setVisibility(View.VISIBLE);
                        rvHistorySearch.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QFSearchSingleEstateActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvHistorySearch.setLayoutManager(linearLayoutManager);
                        historyAdapter = new QFSearchSelectEstateAdapter(QFSearchSingleEstateActivity.this, R.layout.search_item_selecte_estate, nearHistoryGarden.historyGardenList);
                        rvHistorySearch.setAdapter(historyAdapter);
                        historyAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                Intent intent = new Intent();
                                intent.putExtra(ExtraConstant.OBJECT_KEY, (NearHistoryGardenBean.GardenListBean) historyAdapter.getItem(position));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        tvHistorySearch.setVisibility(View.GONE);
                        rvHistorySearch.setVisibility(View.GONE);
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * 搜索
     */
    private void search(final String keyword) {
        // The keyword is passed in as a final parameter, so each request keeps the text it was
        // started with even if the field changes while it is in flight.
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
                Map<String, String> parms = new HashMap<>();
                parms.put("keyword", keyword);
                // Sent as fixed strings: "false" for permission and a limit of 20 results.
                parms.put("permission", "false");
                parms.put("size", "20");
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<SearchGardenBean>> data) {
                super.onNormalResult(data);
                // On failure or a null result, the list from the last successful search stays on
                // screen.
                if (data.isSucceed() && data.result != null) {
                    setSearchData(data.result);
                }
            }
        };
        request.execute();
    }

    private void setSearchData(final List<SearchGardenBean> searchList) {
        // Each response gets a new adapter, which replaces the previous result list as a whole.
        adapter = new QFSearchGardenAdapter(this, R.layout.search_item_search_garden, searchList);
        // The divider is one pixel high, with a left margin of res_item_margin and no right
        // margin.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .margin(SaasApplicationContext.application.getResources().getDimensionPixelSize(R.dimen.res_item_margin), 0)
                .build();
        // The previous divider decoration is removed before the new one is added, so the list
        // keeps a single decoration.
        if (resultDivider != null) {
            rvResult.removeItemDecoration(resultDivider);
        }
        resultDivider = itemDecoration;
        rvResult.addItemDecoration(itemDecoration);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // A search result is copied into a GardenListBean, taking its id, name, city and
                // propertyTypes. The caller therefore gets the same type whichever list the pick
                // came from.
                NearHistoryGardenBean.GardenListBean gardenListBean = new NearHistoryGardenBean.GardenListBean();
                gardenListBean.id = searchList.get(position).id;
                gardenListBean.name = searchList.get(position).name;
                gardenListBean.city = searchList.get(position).city;
                gardenListBean.propertyTypes = searchList.get(position).propertyTypes;

                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.OBJECT_KEY, gardenListBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The base class uses this EditText as the target of speech input; hideSpeechView below is
     * passed the same box.
     */
    @Override
    public EditText getInputEdit() {
        return etSearch;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            SystemUtil.goBack(QFSearchSingleEstateActivity.this);
        } else if (v.getId() == R.id.iv_voice || v.getId() == R.id.btn_speech_input) {
            // The voice icon and the speech-input button both open the same speech panel.
            showSpeechView();
        } else if (v.getId() == R.id.btn_speech_ok) {
            //确定获取语音
            mIat.stopListening();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_cancel) {
            //取消
            mIat.cancel();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.iv_clear) {
            // Clearing the text runs afterTextChanged with empty text, which hides the clear icon
            // and the results and shows the nearby and history lists again.
            etSearch.getText().clear();
            etSearch.performClick();
        }
    }
}
