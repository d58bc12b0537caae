/*
 * Lets the user pick one house from a paged, server-filtered list and returns it to the hosting
 * QFSelectHouseListActivity. It returns the house both as an activity result and as a posted
 * KeyEntrySelectHouse event, then finishes the activity. Arguments read in onCreateView choose the
 * endpoint (complaint list or general house list) and the status tab, and initView builds a
 * QFOkHttpSmartRefreshLayout helper whose overridden hooks supply the HTTP method, parse type,
 * divider, adapter and query map. Filters live in shared fields (gardenName, buildingName,
 * buildingIds, roomNum and the picker state beside them) that generateParams reads on every
 * request. A garden comes back through onActivityResult, subclasses set building and room values
 * from events, and the clearable text views wipe them; each change ends in loadData, so the fields
 * must be updated before that call.
 */
package com.calriria.agent.house.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.util.FlingBehavior;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.ClearableTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFComplainHouseListAdapter;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.activity.QFBuildingSelectActivity;
import com.calriria.agent.house.ui.activity.QFRoomNoSelectActivity;
import com.calriria.agent.house.ui.activity.QFSelectGardenListActivity;
import com.calriria.agent.house.ui.activity.QFSelectHouseListActivity;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectComplainHouseBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only from the garden picker's result and null until then; onClick uses that null to
     * block the building and room pickers, and getSearchGardenModel dereferences it.
     */
    SearchGardenBean searchGardenBean;
    protected QFSelectHouseListActivity mActivity;

    /**
     * The cast requires the host to be QFSelectHouseListActivity; attaching to any other activity
     * throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (QFSelectHouseListActivity) context;
    }

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    public SelectComplainHouseBaseFragment() {

    }

    /**
     * The filter fields below map to query keys in generateParams (gardenName to mixKeyword,
     * buildingName, buildingIds, roomNum); null or empty values are left out of the request.
     */
    String gardenName;
    String complaintItemId;
    String buildingName;
    String buildingIds;
    String roomNum;
    /**
     * Holds the same value as roomNum but is also handed to the room picker as its current
     * selection.
     */
    protected String searchRoomNo;
    protected ClearableTextView ctvGardenName;
    protected ClearableTextView ctvBuilding;
    protected ClearableTextView ctvRoom;
    /**
     * Buildings picked through the building event, passed back to both pickers; the clear
     * listeners and a new garden set it to null.
     */
    protected ArrayList<IBuildSearch> searchBuildList = new ArrayList<>();
    /**
     * Request code for the garden picker, matched in onActivityResult.
     */
    private static final int rc_garden = 100;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    String houseStatus;
    boolean isComplain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.house_fragment_select_house_list, container,false);
        // getArguments() must be non-null here, so the fragment has to be built through a
        // newInstance factory that sets the bundle.
        houseStatus =getArguments().getString(ExtraConstant.STRING_KEY);
        complaintItemId =getArguments().getString(ExtraConstant.STRING_KEY1);
        isComplain= getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY);
        initView(convertView);
        initListener();
        return convertView;
    }






    /**
     * Kept collapsed and with its drag behaviour disabled until a garden is chosen (see
     * toolgeAppBarLayout).
     */
    AppBarLayout appBarLayout;
    /**
     * Free-text building name from manual entry, passed to the building picker as its
     * preselection.
     */
    protected String building;
    private void initView(View convertView) {

        appBarLayout = convertView.findViewById(R.id.appBarLayout);

        ctvBuilding = convertView.findViewById(R.id.tv_building);
        ctvRoom = convertView.findViewById(R.id.tv_room);
        ctvGardenName = convertView.findViewById(R.id.tv_garden_name);
        ctvBuilding = convertView.findViewById(R.id.tv_building);
        ctvRoom = convertView.findViewById(R.id.tv_room);
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);


        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        ctvGardenName.setOnClickListener(this);
        ctvBuilding.setOnClickListener(this);

        ctvRoom.setOnClickListener(this);

        // Starts collapsed because no garden is selected yet.
        toolgeAppBarLayout(false);

        String url = isComplain?  UrlConstant.GET_COMPLAINT_HOUSE_LIST
                :UrlConstant.HOUSE_LIST;
        // The helper owns paging and refresh for the list and calls the hooks overridden below;
        // page and minPageSize used in getParams are its fields.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(mActivity,
                url, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 50) {


            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
            }

            @Override
            public Type getParseType() {
                // TypeToken keeps the nested generic arguments at runtime so Gson can parse
                // ReturnResult of a PageMode of HouseListItemDto.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Called for each request, so whatever filter fields hold at that moment are sent.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                QFComplainHouseListAdapter adapter = new QFComplainHouseListAdapter(mActivity, R.layout.house_complain_item_list, houseStatus);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // The result intent carries the tapped item and the original status
                        // argument; setResult comes before finish so the result reaches the
                        // caller.
                        Intent intent = new Intent();
                        intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) adapter.getItem(position));
                        intent.putExtra(ExtraConstant.STRING_KEY,getArguments().getString(ExtraConstant.STRING_KEY));
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        EventBus.getDefault().post(new EventMessage.KeyEntrySelectHouse((HouseListItemDto) adapter.getItem(position)));
                        mActivity.finish();

                    }
                });
                return adapter;
            }


            @Override
            protected void onParseComplete(ReturnResult data) {
                // Sorting happens before super so the helper receives the list already ordered; a
                // null response or null result skips the sort.
                if(data !=null && data.result !=null){
                    AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode)data.result).data, HouseListTypeEnum.VALID);
                }

                super.onParseComplete(data);
            }
        };
        // Must run after xListViewHelper is assigned, since loadData dereferences it.
        loadData();
    }


    /**
     * Example: isComplain false, houseStatus "SALE", gardenName "X", page 1, size 50 gives
     * tab=APP_ALL_SALE, outsidePermission=true, currentPage=1, pageSize=50, mixKeyword=X.
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        Map<String, String> params = new HashMap<>();
        if(isComplain) {
            if (!TextUtils.isEmpty(complaintItemId))
                params.put("complaintItemId",complaintItemId);
            // In complaint mode the tab equals houseStatus for these four values; any other status
            // sends no tab at all.
            if(TextUtils.equals("SALE", houseStatus)) {
                params.put("tab","SALE");
            }  else if(TextUtils.equals("RENT", houseStatus)) {
                params.put("tab","RENT");
            }else if(TextUtils.equals("COMPANY_RENTED", houseStatus)) {
                params.put("tab","COMPANY_RENTED");
            }else if(TextUtils.equals("COMPANY_SOLD", houseStatus)) {
                params.put("tab","COMPANY_SOLD");
            }
        }else {
            // Outside complaint mode every status other than "SALE", null included, maps to
            // APP_ALL_RENT.
            if(TextUtils.equals("SALE", houseStatus)) {
                params.put("tab","APP_ALL_SALE");
            }  else {
                params.put("tab","APP_ALL_RENT");
            }
            if(!params.containsKey("outsidePermission"))
                params.put("outsidePermission","true");
        }



        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        if (!TextUtils.isEmpty(gardenName)) {
            params.put("mixKeyword", gardenName);
        }
        if (!TextUtils.isEmpty(buildingName)) {
            params.put("buildingName", buildingName);
        }


        if (!TextUtils.isEmpty(buildingIds)) {
            params.put("buildingIds", buildingIds);
        }

        if (!TextUtils.isEmpty(roomNum)) {
            params.put("roomNum", roomNum);
        }
        return params;


    }


    /**
     * Clearing cascades down the hierarchy: garden clears building and room, building clears room,
     * room clears only itself; each then reloads the list.
     */
    private void initListener() {
        ctvGardenName.setListener(new ClearableTextView.Listener() {
            @Override
            public void didClearText() {
                ctvGardenName.setText("");
                ctvBuilding.setText("");
                ctvRoom.setText("");
                // The chained assignment sets every one of these fields to the empty string, which
                // generateParams treats as no filter.
                gardenName = building = buildingName = buildingIds = searchRoomNo = roomNum = "";
                searchBuildList = null;
                // With the garden gone the app bar is collapsed and locked again.
                toolgeAppBarLayout(false);
                loadData();
            }
        });
        ctvBuilding.setListener(new ClearableTextView.Listener() {
            @Override
            public void didClearText() {
                ctvBuilding.setText("");
                ctvRoom.setText("");
                building = buildingName = buildingIds = searchRoomNo = roomNum = "";
                // A null list reaches the pickers if they are opened before a new building event
                // arrives.
                searchBuildList = null;
                loadData();
            }
        });
        ctvRoom.setListener(new ClearableTextView.Listener() {
            @Override
            public void didClearText() {
                ctvRoom.setText("");
                roomNum = searchRoomNo = "";
                // Only the room filter changes, so the garden and building filters stay in the
                // reloaded query.
                loadData();
            }
        });
    }

    /**
     * 控制AppBarLayout的展开与关闭 true：是展开  false：则关闭
     *
     * @param boo
     */
    private void toolgeAppBarLayout(boolean boo) {
        // Expanding alone is not enough; disabling the behaviour stops the user dragging the bar
        // open or shut. The layout must give appBarLayout a FlingBehavior, or the cast or the call
        // throws.
        appBarLayout.setExpanded(boo);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FlingBehavior behavior = (FlingBehavior) params.getBehavior();
        behavior.setEnabled(boo);
    }

    /**
     * 设置是否能下拉刷新
     *
     * @param bool
     */
    private void setEnableRefresh(boolean bool) {
        if (mRecyclerView != null)
            mSmartRefreshLayout.setEnableRefresh(bool);
    }

    /**
     * Every filter change calls this so the list is rebuilt from the first state with the current
     * fields.
     */
    protected void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_garden_name) { //园盘
            goToGarden();
        } else if (v.getId() == R.id.tv_building) {
            // Building selection needs a garden, because getSearchGardenModel reads
            // searchGardenBean.
            if (searchGardenBean == null) {
                ToastHelper.ToastLg("请输入楼盘名称", mActivity);
                return;
            }
            // The picker gets the single-garden model, the current building list and the manual
            // building text; its choice returns as an event handled in the subclasses.
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            SearchGardenModel searchGardenModel = getSearchGardenModel();
            params.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            params.put(ExtraConstant.LIST_KEY, searchBuildList);
            params.put(ExtraConstant.STRING_KEY, building);
            SystemUtil.gotoActivity(mActivity, QFBuildingSelectActivity.class, false, params);
        } else if (v.getId() == R.id.tv_room) {
            // The room picker also depends on a chosen garden, checked the same way as for the
            // building picker.
            if (searchGardenBean == null) {
                ToastHelper.ToastLg("请选择楼栋", mActivity);
                return;
            }
            // Sends the current room number instead of the building text, so the picker can show
            // the existing selection.
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            SearchGardenModel searchGardenModel = getSearchGardenModel();
            params.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            params.put(ExtraConstant.LIST_KEY, searchBuildList);
            params.put(ExtraConstant.STRING_KEY, searchRoomNo);
            SystemUtil.gotoActivity(mActivity, QFRoomNoSelectActivity.class, false, params);

        }

    }

    /**
     * Wraps the chosen garden as a one-item garden list. "SALE" selects the SECOND search source
     * and any other status, null included, selects RENT.
     */
    private SearchGardenModel getSearchGardenModel() {
        List<SearchGardenModel.GardenItem> gardenList = new ArrayList<>();
        SearchGardenModel.GardenItem gardenItem = new SearchGardenModel.GardenItem();
        gardenItem.gardenId = searchGardenBean.id;
        gardenItem.gardenName = searchGardenBean.name;
        gardenList.add(gardenItem);
        SearchGardenModel searchGardenModel = new SearchGardenModel();
        searchGardenModel.gardenList = gardenList;
        if(TextUtils.equals("SALE", houseStatus)) {
            searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
        }  else {
            searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.RENT;
        }

        return searchGardenModel;
    }

    private void goToGarden() {
        Intent intent = new Intent(mActivity, QFSelectGardenListActivity.class);
        // Started from the fragment rather than the activity so the result is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(intent, rc_garden);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a null intent is ignored.
        if (requestCode == rc_garden) {
            if (data != null) {
                searchGardenBean = (SearchGardenBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // This assumes the result carries a SearchGardenBean; a missing extra would throw
                // here. Choosing a new garden clears any earlier building and room filters.
                gardenName = searchGardenBean.name;
                ctvBuilding.setText("");
                ctvRoom.setText("");
                building = buildingName = buildingIds = searchRoomNo = roomNum = "";
                searchBuildList = null;
                // The label shows the garden name while gardenName carries the same value into
                // mixKeyword.
                ctvGardenName.setText(searchGardenBean.name);
                // A chosen garden expands the app bar and re-enables its behaviour.
                toolgeAppBarLayout(true);
                loadData();

            }
        }
    }


}
