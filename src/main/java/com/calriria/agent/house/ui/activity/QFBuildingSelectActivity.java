/*
 * Loads the buildings of every garden in the passed search with one request, then shows the
 * gardens on the left and the chosen garden's buildings on the right. selectedList holds the
 * ticked buildings across all gardens. It starts from the intent and changes with each tick. Each
 * garden's checkCount mirrors how many of its buildings are in that list. Confirm hands on either
 * the typed name or selectedList, never both.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.BuildSearchAdapter;
import com.calriria.agent.house.adapter.GardenSearchAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择楼栋：the gardens of the search on the left (with how many of their buildings are ticked), the
 * buildings of the chosen garden on the right to tick (GET_LIST_BUILDING_BY_GARDENIDS). A building
 * name can also be typed. Confirm posts AddManualBuildScuess with a typed name, otherwise
 * AddBuildSuccess with the ticked buildings, and closes the screen.
 *
 * Extras: OBJECT_KEY the SearchGardenModel, LIST_KEY the buildings chosen before, STRING_KEY the
 * name typed before.
 */
public class QFBuildingSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * May be null when the extra is missing; loadBuildings then sends no request and both lists
     * stay empty.
     */
    private SearchGardenModel searchGardenModel;
    /**
     * Shared by both click paths and by setBuildingData. Entries are matched with equalsBuild
     * rather than identity, since buildings from the intent and from the response are different
     * objects.
     */
    private ArrayList<IBuildSearch> selectedList;
    private EditText etBuilding;
    private GardenSearchAdapter gardenAdapter;
    private BuildSearchAdapter buildAdapter;
    /**
     * Starts empty and is replaced by the response list. Its positions line up with
     * gardenAdapter's rows, so a garden row position indexes it directly.
     */
    private List<CommonModelWrapper.SearchBuildingResult> gardenResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_building_select);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择楼栋");

        searchGardenModel = (SearchGardenModel) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        selectedList = (ArrayList<IBuildSearch>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        String building = getIntent().getStringExtra(ExtraConstant.STRING_KEY);

        etBuilding = findViewById(R.id.et_building);
        if (!TextUtils.isEmpty(building)) {
            etBuilding.setText(building);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // The garden column appears only for two or more gardens. With one garden it is hidden,
        // and the building adapter is told through the same flag.
        boolean multiGarden = searchGardenModel != null && searchGardenModel.gardenList != null
                && searchGardenModel.gardenList.size() > 1;
        RecyclerView rvGarden = findViewById(R.id.rv_garden);
        rvGarden.setLayoutManager(new LinearLayoutManager(this));
        gardenAdapter = new GardenSearchAdapter(this, R.layout.house_item_building_select_garden, new IClickListener() {
            @Override
            public void clickPosition(Object obj, int position) {
                gardenAdapter.switchSelectedState(position);
                // The garden row's state is switched before showBuildings loads the right-hand
                // list for that position.
                showBuildings(position);
            }
        });
        rvGarden.setAdapter(gardenAdapter);
        rvGarden.setVisibility(multiGarden ? View.VISIBLE : View.GONE);

        RecyclerView rvBuilding = findViewById(R.id.rv_building);
        rvBuilding.setLayoutManager(new LinearLayoutManager(this));
        buildAdapter = new BuildSearchAdapter(this, R.layout.house_item_building_select, multiGarden, new IClickListener() {
            @Override
            public void clickPosition(Object obj, int position) {
                // The tick is flipped first, so isChecked() below gives the new state.
                buildAdapter.switchSelectedState(position);
                CommonModelWrapper.BuildItem item = buildAdapter.getItem(position);
                if (item.isChecked()) {
                    selectedList.add(item);
                } else {
                    removeSelected(item);
                }
                // The tapped building belongs to the garden currently selected in gardenAdapter,
                // so that garden's counter is adjusted. For example, a garden at 2 ticked goes to
                // 3 on a tick and back to 2 on an untick, and its row is redrawn with the new
                // count.
                CommonModelWrapper.SearchBuildingResult garden = gardenResults.get(gardenAdapter.getSelectPos());
                garden.checkCount += item.isChecked() ? 1 : -1;
                gardenAdapter.notifyItemChanged(gardenAdapter.getSelectPos());
            }
        });
        rvBuilding.setAdapter(buildAdapter);

        loadBuildings();
    }

    /**
     * Walks backwards so that removing an entry does not shift the ones not yet visited. Every
     * matching entry is removed, so repeated copies of one building all go.
     */
    private void removeSelected(IBuildSearch item) {
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            if (item.equalsBuild(selectedList.get(i))) {
                selectedList.remove(i);
            }
        }
    }

    /**
     * A linear scan with equalsBuild, called once per building in setBuildingData.
     */
    private boolean isSelected(IBuildSearch item) {
        for (IBuildSearch selected : selectedList) {
            if (item.equalsBuild(selected)) {
                return true;
            }
        }
        return false;
    }

    private void loadBuildings() {
        // With no search or no gardens there is nothing to ask for, and the screen keeps its empty
        // lists.
        if (searchGardenModel == null || ArrayUtils.isEmpty(searchGardenModel.gardenList)) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        for (SearchGardenModel.GardenItem item : searchGardenModel.gardenList) {
            ids.add(item.gardenId);
        }
        // Sent as a GET whose body is parsed into the list type given by getParseType.
        QFBaseOkhttpRequest<List<CommonModelWrapper.SearchBuildingResult>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.SearchBuildingResult>>(this, UrlConstant.GET_LIST_BUILDING_BY_GARDENIDS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.SearchBuildingResult>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Garden ids go as one comma-separated value; ids 11 and 12 become
                // gardenIds=11,12.
                params.put("gardenIds", TextUtils.join(",", ids));
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.SearchBuildingResult>> data) {
                super.onNormalResult(data);
                // A failed or empty answer leaves the lists as they were; any handling beyond that
                // is left to super.onNormalResult.
                if (data.isSucceed() && data.result != null) {
                    setBuildingData(data.result);
                }
            }
        };
        request.execute();
    }

    /**
     * Ticks the buildings chosen before and counts them per garden; the first garden is shown.
     */
    private void setBuildingData(List<CommonModelWrapper.SearchBuildingResult> result) {
        gardenResults = result;
        for (CommonModelWrapper.SearchBuildingResult garden : gardenResults) {
            // The count restarts at zero, so it reflects only the ticks matched against this
            // response.
            garden.checkCount = 0;
            if (garden.children == null) {
                // A garden without children keeps checkCount 0 and shows an empty building list
                // later.
                continue;
            }
            for (CommonModelWrapper.BuildItem item : garden.children) {
                item.setChecked(isSelected(item));
                if (item.isChecked()) {
                    garden.checkCount++;
                }
            }
        }
        gardenAdapter.setmObjects(gardenResults);
        // Guarded because showBuildings indexes gardenResults, which would throw on an empty
        // response.
        if (!gardenResults.isEmpty()) {
            showBuildings(gardenAdapter.getSelectPos());
        }
    }

    private void showBuildings(int gardenPosition) {
        List<CommonModelWrapper.BuildItem> children = gardenResults.get(gardenPosition).children;
        // A missing children list is swapped for an empty one, so the adapter always gets a list.
        buildAdapter.setmObjects(children == null ? new ArrayList<CommonModelWrapper.BuildItem>() : children);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Trimmed, so a name of only spaces counts as empty and the ticked buildings are
            // posted instead.
            String building = etBuilding.getText().toString().trim();
            if (!TextUtils.isEmpty(building)) {
                EventBus.getDefault().post(new EventMessage.AddManualBuildScuess(building));
            } else {
                EventBus.getDefault().post(new EventMessage.AddBuildSuccess(selectedList));
            }
            // The screen closes after either post; the result goes out only through EventBus, not
            // through setResult.
            finish();
        }
    }
}
