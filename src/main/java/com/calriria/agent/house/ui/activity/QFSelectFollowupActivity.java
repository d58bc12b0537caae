/*
 * Lists a house's follow-ups page by page through a QFOkHttpSmartRefreshLayout, and lets the user
 * tick them and play their voice clips. selectFollowList is the single record of the ticks. It
 * starts as the list passed in, and the adapter gets that same list. selectFollow adds to it and
 * removes from it by id as rows change, and each loaded page is marked from it by id before it is
 * shown. Playback goes through the shared MediaPlayTools player, with the adapter's
 * currentPlayIndex marking the playing row. Confirm returns selectFollowList as it stands, so
 * earlier ticks survive even when their follow-up is on a page not yet loaded.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.MediaPlayTools;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.SelectFollowupAdapter;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择跟进：the follow-ups of a house (HOUSE_FOLLOW_LIST) to tick, up to a number; voice follow-ups
 * can be played. Confirm returns the ticked ones under OBJECT_KEY.
 *
 * Extras: STRING_KEY house id, STRING_KEY1 room id, OBJECT_KEY the follow-ups ticked before,
 * INT_KEY the most that may be ticked, BOOLEAN_KEY special house (voice follow-ups not shown),
 * BOOLEAN_KEY2 opened from a price change (other tick icons).
 */
public class QFSelectFollowupActivity extends BaseActivity implements SelectFollowupAdapter.FollowUpListener {

    private String houseId;
    private String roomId;
    /**
     * Ticked follow-ups in the order they were ticked, matched by id. It is never null after
     * onCreate, and the adapter holds the same list.
     */
    private ArrayList<QFHouseFollowBean> selectFollowList;
    /**
     * Passed on to the adapter only. When the extra is missing it is Integer.MAX_VALUE, so this
     * screen sets no limit of its own.
     */
    private int maxFollowCount;
    private boolean isSpecial;
    private boolean isModifyPrice;
    private SelectFollowupAdapter adapter;
    private QFOkHttpSmartRefreshLayout<QFHouseFollowBean> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_followup);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        selectFollowList = (ArrayList<QFHouseFollowBean>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        if (selectFollowList == null) {
            selectFollowList = new ArrayList<>();
        }
        maxFollowCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, Integer.MAX_VALUE);
        isSpecial = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        isModifyPrice = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, false);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择跟进");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole list goes back, including earlier ticks that no loaded page showed.
                intent.putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, selectFollowList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The helper runs the paged GET of HOUSE_FOLLOW_LIST. It builds the request from the
        // overrides below and fills the adapter that genListViewAdapter returns. Nothing loads
        // until setListView is called at the end of onCreate.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<QFHouseFollowBean>(this, UrlConstant.HOUSE_FOLLOW_LIST, smartRefreshLayout, recyclerView, smartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFSelectFollowupActivity.this);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider).build();
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<QFHouseFollowBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                // roomId is sent only when one was given, so a whole-house request carries houseId
                // alone.
                if (!TextUtils.isEmpty(roomId)) {
                    params.put("roomId", roomId);
                }
                // page and minPageSize are fields of the helper, and the helper moves page on as
                // more is loaded.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<QFHouseFollowBean> genListViewAdapter() {
                // The adapter gets selectFollowList itself, so it sees every change that
                // selectFollow makes.
                adapter = new SelectFollowupAdapter(QFSelectFollowupActivity.this, isSpecial, isModifyPrice,
                        QFSelectFollowupActivity.this, selectFollowList, maxFollowCount);
                return adapter;
            }

            @Override
            protected void onLoadDataComplete(List<QFHouseFollowBean> lists) {
                // Follow-ups ticked before come back ticked.
                if (lists != null) {
                    for (QFHouseFollowBean bean : lists) {
                        // Marking happens before super hands the page on, so rows are first drawn
                        // with their tick. Matching is by id because each page brings new bean
                        // objects.
                        bean.isSelected = indexOf(bean) >= 0;
                    }
                }
                super.onLoadDataComplete(lists);
            }
        };
        xListViewHelper.setListView();
    }

    /**
     * Linear scan by id that returns the position or -1. Two beans with null ids also match,
     * because TextUtils.equals treats two nulls as equal.
     */
    private int indexOf(QFHouseFollowBean bean) {
        for (int i = 0; i < selectFollowList.size(); i++) {
            if (TextUtils.equals(selectFollowList.get(i).id, bean.id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void selectFollow(QFHouseFollowBean bean) {
        // Brings the list in line with bean.isSelected: a tick adds the bean once, and an untick
        // removes the stored entry found by id. Repeating a call with the same state changes
        // nothing.
        int index = indexOf(bean);
        if (bean.isSelected && index < 0) {
            selectFollowList.add(bean);
        } else if (!bean.isSelected && index >= 0) {
            selectFollowList.remove(index);
        }
    }

    @Override
    public void playAudio(ImageView play, QFHouseFollowBean bean, Integer position) {
        // Example: tapping row 3 while row 3 plays stops the clip and clears the mark. Tapping row
        // 5 instead moves the mark to 5 and plays row 5's file.
        if (adapter.currentPlayIndex == position) {
            // A second tap on the clip that is playing stops it.
            MediaPlayTools.getInstance().stop();
            adapter.currentPlayIndex = -1;
        } else {
            adapter.currentPlayIndex = position;
            // The listener is set before playVoice so the end of the clip is always caught; it
            // clears the mark and redraws the rows.
            MediaPlayTools.getInstance().setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
                @Override
                public void OnVoicePlayCompletion() {
                    adapter.currentPlayIndex = -1;
                    adapter.notifyDataSetChanged();
                }
            });
            MediaPlayTools.getInstance().playVoice(bean.audioFileUrl, false);
        }
        // Every row is redrawn, since both the old and the new playing row change their icon.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops the clip so it does not keep playing after the screen is gone.
        MediaPlayTools.getInstance().stop();
        super.onDestroy();
    }
}
