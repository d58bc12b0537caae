/*
 * Loads the voice records of a house once, lets the user tick them and play them one at a time,
 * and returns the ticked ones. The tick state lives on each record through setChecked. Records are
 * marked from selectRecordList by id when they arrive, row taps flip the flag, and confirm
 * collects the flagged records from the adapter in list order. playingPosition is the only
 * playback state: playRecord sets it, RecordAdapter reads it to choose each row's play icon, and
 * onDestroy stops the shared player.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MediaPlayTools;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择录音：the recorded (voice) follow-ups of a house (HOUSE_INVAILD_SELECT_AUDIO) to tick as
 * evidence for an invalidation; each can be played. Confirm returns the ticked ones under
 * OBJECT_KEY.
 *
 * Extras: STRING_KEY house id, OBJECT_KEY the records ticked before.
 */
public class QFSelectRecordActivity extends BaseActivity {

    private String houseId;
    /**
     * What the caller ticked before, used only to mark records as they load. It is null when the
     * extra is missing.
     */
    private ArrayList<HouseModelWrapper.HouseEditInvalidRecord> selectRecordList;
    private RecordAdapter adapter;
    /**
     * Adapter position of the record that is playing, or -1 for none.
     */
    private int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_record);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        selectRecordList = (ArrayList<HouseModelWrapper.HouseEditInvalidRecord>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择录音");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only from the loaded rows. A record ticked before that the server no
                // longer lists is not returned, and confirming before the load ends returns an
                // empty list.
                ArrayList<HouseModelWrapper.HouseEditInvalidRecord> checked = new ArrayList<>();
                for (HouseModelWrapper.HouseEditInvalidRecord record : adapter.getmObjects()) {
                    if (record.isChecked()) {
                        checked.add(record);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.OBJECT_KEY, checked);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(this, R.layout.house_item_select_record, new ArrayList<HouseModelWrapper.HouseEditInvalidRecord>());
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter a, View view, int position) {
                HouseModelWrapper.HouseEditInvalidRecord record = adapter.getItem(position);
                // Flips the flag and redraws only that row.
                record.setChecked(!record.isChecked());
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);
        loadRecords();
    }

    private boolean wasSelected(HouseModelWrapper.HouseEditInvalidRecord record) {
        // Without an earlier list from the caller, every record starts unticked.
        if (selectRecordList == null) {
            return false;
        }
        for (HouseModelWrapper.HouseEditInvalidRecord selected : selectRecordList) {
            // Matched by id, because the loaded records are new objects.
            if (TextUtils.equals(selected.id, record.id)) {
                return true;
            }
        }
        return false;
    }

    private void loadRecords() {
        QFBaseOkhttpRequest<List<HouseModelWrapper.HouseEditInvalidRecord>> request = new QFBaseOkhttpRequest<List<HouseModelWrapper.HouseEditInvalidRecord>>(this, UrlConstant.HOUSE_INVAILD_SELECT_AUDIO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<HouseModelWrapper.HouseEditInvalidRecord>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<HouseModelWrapper.HouseEditInvalidRecord>> data) {
                super.onNormalResult(data);
                // On failure or a null result the list stays empty. The flags are set before
                // setmObjects, so the first drawing already shows them.
                if (data.isSucceed() && data.result != null) {
                    for (HouseModelWrapper.HouseEditInvalidRecord record : data.result) {
                        record.setChecked(wasSelected(record));
                    }
                    adapter.setmObjects(data.result);
                }
            }
        };
        request.execute();
    }

    private void playRecord(int position) {
        // Example: tapping row 2 while row 2 plays stops the clip and clears the mark. Tapping row
        // 4 instead moves the mark to 4 and plays row 4's file.
        if (playingPosition == position) {
            // A second tap on the clip that is playing stops it.
            MediaPlayTools.getInstance().stop();
            playingPosition = -1;
        } else {
            playingPosition = position;
            // Set before playVoice, so the end of the clip clears the mark and redraws the rows.
            MediaPlayTools.getInstance().setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
                @Override
                public void OnVoicePlayCompletion() {
                    playingPosition = -1;
                    adapter.notifyDataSetChanged();
                }
            });
            MediaPlayTools.getInstance().playVoice(adapter.getItem(position).audioFileUrl, false);
        }
        // Every row is redrawn, since both the old and the new playing row change their icon.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops playback when the screen goes away.
        MediaPlayTools.getInstance().stop();
        super.onDestroy();
    }

    class RecordAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.HouseEditInvalidRecord> {

        RecordAdapter(Context context, int itemLayoutId, List<HouseModelWrapper.HouseEditInvalidRecord> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, final int position) {
            HouseModelWrapper.HouseEditInvalidRecord record = getItem(position);
            // The icon follows the record's flag, so a redraw is all a tap needs to show.
            holder.setImageResource(R.id.iv_check, record.isChecked() ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
            holder.setText(R.id.tv_name, record.followName);
            // A missing date shows blank; otherwise DateTimeUtils formats it with the pattern
            // year-month-day hour:minute.
            holder.setText(R.id.tv_time, record.followDate == null ? "" : DateTimeUtils.covertLong2Date(record.followDate, "yyyy-MM-dd HH:mm"));
            // Name and phone are joined by a space that follows the name only when there is one.
            // Name A with no phone gives "A ", and no name with phone P gives "P".
            holder.setText(R.id.tv_owner, (TextUtils.isEmpty(record.ownerName) ? "" : record.ownerName + " ")
                    + (TextUtils.isEmpty(record.ownerPhone) ? "" : record.ownerPhone));
            holder.setText(R.id.tv_duration, record.audioFilePlayTime == null ? "" : AgentUtil.hmsFromSeconds(record.audioFilePlayTime.intValue()));
            // The playing row shows the animated drawable and every other row the still one.
            holder.setImageResource(R.id.iv_play, position == playingPosition ? R.drawable.res_audio_play_anim : R.drawable.ic_audio_player3);
            // The audio block, and with it the tap target for playRecord, is hidden for records
            // without a file.
            holder.setVisible(R.id.rl_audio, !TextUtils.isEmpty(record.audioFileUrl));
            holder.getView(R.id.rl_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position this row was bound with; a row bound again after the list
                    // changes gets a new listener with its new position.
                    playRecord(position);
                }
            });
        }
    }
}
