/*
 * Drives a two-level picker in a drop-down popup: a list of gardens and, below it, the buildings
 * of the tapped garden. Gardens come from setGardenList. Tapping one requests its buildings from
 * the server and fills the second list when the reply has any, and tapping a building records its
 * id. The confirm button passes the current gardenId and buildingId to the listener, and either
 * may be null if nothing was tapped. onCreate must find both ListViews before initAdapter uses
 * them.
 */
package com.calriria.agent.tools.ui.view;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFKeySearchBuildAdapter;
import com.calriria.agent.tools.adapter.QFKeySearchGardenAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeySearchView extends PartShadowPopupView implements View.OnClickListener {
    private BaseActivity context;
    private ListView lvGarden;
    private ListView lvBuilding;

    QFKeySearchGardenAdapter gardenAdapter;
    QFKeySearchBuildAdapter buildAdapter;

    ArrayList<SearchGardenBean> gardenList;
    private OnConfirmClickListener confirmClickListener;

    ArrayList<CommonModelWrapper.BuildItem> buildList;

    /**
     * Both start null and are set only by taps in the two lists; onClick sends them exactly as
     * they stand.
     */
    String gardenId, buildingId;
    SearchGardenBean selectedGarden;

    public void setOnSelectListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public KeySearchView(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tools_view_key_search;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        lvGarden = (ListView) findViewById(R.id.lv_garden);
        lvBuilding = (ListView) findViewById(R.id.lv_building);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        initAdapter();
    }

    /**
     * Works before or after the popup is created: before, initAdapter picks the list up from the
     * field; after, the existing adapter is refreshed in place.
     */
    public void setGardenList(ArrayList<SearchGardenBean> gardenList) {
        this.gardenList = gardenList;
        if (gardenAdapter != null) {
            gardenAdapter.setmObjects(gardenList);
            gardenAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Also called by clearData, so each call recreates both adapters and hides the building list;
     * that list becomes visible again only after a garden's buildings load.
     */
    public void initAdapter() {
        gardenAdapter = new QFKeySearchGardenAdapter(context, new QFKeySearchGardenAdapter.GardenItemClickListener() {
            @Override
            public void onItemClick(SearchGardenBean data) {
                // The garden id changes here, and any earlier building choice is dropped until a
                // building is tapped.
                gardenId = data.id;
                buildingId = null;
                getBuildList(data);
            }
        });
        gardenAdapter.setmObjects(gardenList);
        lvGarden.setAdapter(gardenAdapter);
        lvBuilding.setVisibility(GONE);

        buildAdapter = new QFKeySearchBuildAdapter(context, new QFKeySearchBuildAdapter.BuildItemClickListener() {
            @Override
            public void onItemClick(CommonModelWrapper.BuildItem data) {
                buildingId = data.id;
            }
        });
        lvBuilding.setAdapter(buildAdapter);
    }

    private void getBuildList(SearchGardenBean selectedGarden){
        // A new request is built for each garden tap and captures the tapped garden for getParams.
        QFBaseOkhttpRequest<List<CommonModelWrapper.SearchBuildingResult>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.SearchBuildingResult>>(context, UrlConstant.GET_LIST_BUILDING_BY_GARDENIDS) {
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
                // This local shadows the field of the same name and is taken from the tapped
                // garden, not from the field.
                String gardenId = selectedGarden.id;
                Map<String, String> params = new HashMap<>();
                params.put("gardenIds", gardenId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.SearchBuildingResult>> data) {
                super.onNormalResult(data);
                // On failure, a null or empty result, or an empty first group, nothing changes, so
                // the building list keeps whatever it showed before.
                if (data.isSucceed()) {
                    if (data.result != null && !ArrayUtils.isEmpty(data.result)) {
                        //只取第一组数据
                        if (!ArrayUtils.isEmpty(data.result.get(0).children)) {
                            lvBuilding.setVisibility(VISIBLE);
                            // This local shadows the buildList field, which this method leaves
                            // untouched.
                            List<CommonModelWrapper.BuildItem> buildList =data.result.get(0).children;
                            // An extra first row with only its name set is inserted into the
                            // response list itself; tapping it sets buildingId from that row's id.
                            CommonModelWrapper.BuildItem buildItem = new CommonModelWrapper.BuildItem();
                            buildItem.name = "坐落";
                            buildList.add(0,buildItem);
                            buildAdapter.setmObjects(buildList);
                            buildAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        request.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if(confirmClickListener !=null){
                confirmClickListener.onConfirmClick(gardenId,buildingId);
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    public void clearData(){
        // The list is emptied in place, so the list object the caller passed to setGardenList is
        // cleared too; the adapters are rebuilt afterwards.
        gardenList.clear();
        initAdapter();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String gardenId,String buildingId);
    }
}
