/*
 * Asks for a room number to search within a chosen garden and, optionally, chosen buildings. The
 * header shows where the search applies, and the box is pre-filled with any earlier entry. Confirm
 * broadcasts the text on the event bus instead of returning an activity result.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写房号：the room number to search for in the chosen garden (and buildings). Confirm posts
 * AddRoomNoSuccess with what was typed, an empty box clearing the filter, and closes the screen.
 *
 * Extras: OBJECT_KEY the SearchGardenModel, LIST_KEY the chosen buildings, STRING_KEY the room
 * number typed before.
 */
public class QFRoomNoSelectActivity extends BaseActivity implements View.OnClickListener {

    private EditText etRoomNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_room_no_select);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("填写房号");

        SearchGardenModel searchGardenModel = (SearchGardenModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // The extra is cast without a check; the buildings are only passed to
        // AgentUtil.formatSearchBuildNames to build the header text.
        List<IBuildSearch> buildList = (ArrayList<IBuildSearch>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        String roomNo = getIntent().getStringExtra(ExtraConstant.STRING_KEY);

        // Where the room number is looked for: the garden(s) and the chosen buildings.
        StringBuilder where = new StringBuilder();
        // Garden names are joined with commas, then a space and the formatted building names
        // follow when there are any. Example: gardens A and B with buildNames "X" give "A,B X".
        if (searchGardenModel != null && searchGardenModel.gardenList != null) {
            for (SearchGardenModel.GardenItem item : searchGardenModel.gardenList) {
                if (where.length() > 0) {
                    where.append(",");
                }
                where.append(item.gardenName);
            }
        }
        String buildNames = AgentUtil.formatSearchBuildNames(buildList);
        if (!TextUtils.isEmpty(buildNames)) {
            where.append(" ").append(buildNames);
        }
        ((TextView) findViewById(R.id.tv_garden_build)).setText(where.toString());

        etRoomNo = findViewById(R.id.et_room_no);
        // The earlier entry is restored with the cursor placed at its end so typing continues
        // after it.
        if (!TextUtils.isEmpty(roomNo)) {
            etRoomNo.setText(roomNo);
            etRoomNo.setSelection(roomNo.length());
        }
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // The text is trimmed, so a box holding only spaces is sent as an empty string.
            EventBus.getDefault().post(new EventMessage.AddRoomNoSuccess(etRoomNo.getText().toString().trim()));
            finish();
        }
    }
}
