/*
 * Shows the user's own maintained for-sale houses (tab SALE, specialItems MY_MAINTAIN) as a paged
 * list, lets them narrow it by garden, building and room, and lets them tick houses to give up.
 * The entry intent supplies the house id, a garden name and a required count; initView builds the
 * paging helper, whose getParams reads the current filter fields, and loadData runs it. The garden
 * comes back through onActivityResult, while building and room changes arrive as EventBus events;
 * each one clears the filters that depend on it and reloads. Ticked ids live in
 * cancelMaintainHouseIdList, which the adapter callback itemClick updates and refreshList
 * re-applies after every parsed page. The give-up button posts the selection only when its size
 * reaches the required count.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.FlingBehavior;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.SelectMaintainHouseAdatpter;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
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
import org.greenrobot.eventbus.Subscribe;

public class QFSelectMaintainHouseActivity extends BaseActivity implements View.OnClickListener, SelectMaintainHouseAdatpter.IMaintainPersonHouseClick {

    AppBarLayout appBarLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;


    /**
     * Drives loading and paging for the list; its getParams is evaluated per request, so a changed
     * filter field takes effect on the next loadData.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;
    protected TextView tvGardenName;
    /**
     * The garden picked in the garden picker. While it is null, no gardenIds filter is sent and
     * the building and room pickers refuse to open.
     */
    SearchGardenBean searchGardenBean;
    String gardenName;
    String buildingName;
    String buildingIds;
    /**
     * 楼栋名
     */
    protected String building;
    /**
     * Room number filter, sent as roomNum only when non-empty.
     */
    protected String searchRoomNo;
    /**
     * 二次搜索楼盘列表
     */
    protected ArrayList<IBuildSearch> searchBuildList = new ArrayList<>();


    protected TextView tvBuilding;
    protected TextView tvRoom;
    protected TextView tvClearSearch;
    protected TextView tvRemind;
    /**
     * Request code that lets onActivityResult recognise the garden picker's result.
     */
    private static final int RC_GARDEN = 100;
    /**
     * Received as STRING_KEY. It is sent as houseId in the give-up body and forwarded to the
     * success screen.
     */
    String houseId;

    String batchGardenName;
    private LinearLayout llAssign;
    private ImageView ivAssign;
    protected TextView tvAssign;
    protected TextView tvGiveUp;
    /**
     * Required number of houses to give up, from INT_KEY with a default of 0; the give-up request
     * is sent only once the selection size reaches it.
     */
    int count;

    SelectMaintainHouseAdatpter selectMaintainHouseAdatpter;

    /**
     * Built lazily on first use and reused afterwards.
     */
    Dialog assignDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initView, because the reminder text there is built from
        // count.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_maintain_house);
        EventBus.getDefault().register(this);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        batchGardenName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        count = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tvRemind = findViewById(R.id.tv_remind);
        // With count 3, the fragment "3套" is formatted into the reminder string and then colored
        // by setTextData.
        setTextData(getString(R.string.house_abandon_maintain_house_count, count + "套"), count + "套", tvRemind);
        appBarLayout = findViewById(R.id.appBarLayout);
        tvGardenName = findViewById(R.id.tv_garden_name);
        tvBuilding = findViewById(R.id.tv_building);
        tvRoom = findViewById(R.id.tv_room);
        tvClearSearch = findViewById(R.id.tv_clear_search);
        smartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        llAssign = findViewById(R.id.ll_assign);
        ivAssign = findViewById(R.id.iv_assign);
        tvAssign = findViewById(R.id.tv_assign);
        tvGiveUp = findViewById(R.id.tv_give_up);
        tvGardenName.setOnClickListener(this);
        tvBuilding.setOnClickListener(this);
        tvRoom.setOnClickListener(this);
        tvClearSearch.setOnClickListener(this);
        tvGiveUp.setOnClickListener(this);

        findViewById(R.id.ibtn_back).setOnClickListener(this);

        // Starts collapsed, with the clear button hidden and flinging disabled; a garden selection
        // expands it again.
        toolgeAppBarLayout(false);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.HOUSE_LIST, smartRefreshLayout, mRecyclerView, smartRefreshLayout,
                1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFSelectMaintainHouseActivity.this);
            }

            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page and minPageSize come from the helper, and the filter fields are read at
                // request time.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {

                return new HorizontalDividerItemDecoration
                        .Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_margin_0dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                selectMaintainHouseAdatpter = new SelectMaintainHouseAdatpter(getApplicationContext(), R.layout.house_item_list, HouseListTypeEnum.UNKOWN, QFSelectMaintainHouseActivity.this, "SALE");
                return selectMaintainHouseAdatpter;
            }


            // The page data is sorted before the base class consumes it, and the selection flags
            // are restored afterwards so reloaded items keep their checked state.
            @Override
            protected void onParseComplete(ReturnResult data) {
                if (data != null && data.result != null) {
                    //排序
                    AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode) data.result).data, HouseListTypeEnum.VALID);
                }
                super.onParseComplete(data);
                refreshList();
            }
        };
    }


    /**
     * Colors only the first occurrence of colorText; colorText is expected to occur inside text,
     * since its indexOf position bounds the span.
     */
    private void setTextData(String text, String colorText, TextView textView) {
        SpannableStringBuilder ssbAdvantage = new SpannableStringBuilder();
        ssbAdvantage.append(text);
        ssbAdvantage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_color_FF9933)),
                text.indexOf(colorText), text.indexOf(colorText) + colorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssbAdvantage);
    }

    /**
     * Builds the query for one page. The tab and specialItems values are fixed, and only the
     * filters that are set are added.
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        Map<String, String> params = new HashMap();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("tab", "SALE");
        params.put("specialItems", "MY_MAINTAIN");
        if (!params.containsKey("outsidePermission")) {
            params.put("outsidePermission", "true");
        }


        if (searchGardenBean != null) {
            params.put("gardenIds", searchGardenBean.id);
        }

        if (searchBuildList != null && searchBuildList.size() > 0) {
            // Building ids joined from the list picked in the building picker.
            params.put("buildingIds", AgentUtil.formatSearchBuildIds(searchBuildList));
        }

        // A manually typed building is put after the list, so it replaces the list's buildingIds
        // value when both are set.
        if (!TextUtils.isEmpty(building)) {
            params.put("buildingIds", building);
        }

        if (!TextUtils.isEmpty(searchRoomNo)) {
            params.put("roomNum", searchRoomNo);
        }

        return params;
    }

    /**
     * Expects the app bar's CoordinatorLayout behavior to be a FlingBehavior, since the cast has
     * no check. Expanding also shows the clear button and enables flinging.
     */
    private void toolgeAppBarLayout(boolean expand) {
        tvClearSearch.setVisibility(expand ? View.VISIBLE : View.GONE);
        appBarLayout.setExpanded(expand);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FlingBehavior behavior = (FlingBehavior) layoutParams.getBehavior();
        behavior.setEnabled(expand);
    }

    private void setEnableRefresh(boolean refresh) {
        if (mRecyclerView != null) {
            smartRefreshLayout.setEnableRefresh(refresh);
        }
    }

    /**
     * Every filter change funnels through here, resetting the adapter before the helper issues the
     * list request again.
     */
    protected void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtn_back) {//返回
            finish();
        } else if (view.getId() == R.id.tv_garden_name) {
            Intent intent = new Intent(this, QFSelectGardenListActivity.class);
            startActivityForResult(intent, RC_GARDEN);
        } else if (view.getId() == R.id.tv_building) {
            // The building picker needs a garden. It receives the garden model, the current
            // building list and any manual building. It is not started for result, so changes come
            // back through the EventBus handlers.
            if (searchGardenBean == null) {
                ToastHelper.ToastLg("请输入楼盘名称", this);
                return;
            }
            Map<String, Serializable> buildParams = new HashMap<>();
            SearchGardenModel searchGardenModel = getSearchGardenModel();
            buildParams.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            buildParams.put(ExtraConstant.LIST_KEY, searchBuildList);
            buildParams.put(ExtraConstant.STRING_KEY, building);
            SystemUtil.gotoActivity(this, QFBuildingSelectActivity.class, false, buildParams);
        } else if (view.getId() == R.id.tv_room) {//房号

            // The room picker also requires a garden, even though the toast asks for a building.
            if (searchGardenBean == null) {
                ToastHelper.ToastLg("请选择楼栋", QFSelectMaintainHouseActivity.this);
                return;
            }
            Map<String, Serializable> roomParams = new HashMap<>();
            SearchGardenModel searchGardenModel = getSearchGardenModel();
            roomParams.put(ExtraConstant.OBJECT_KEY, searchGardenModel);
            roomParams.put(ExtraConstant.LIST_KEY, searchBuildList);
            roomParams.put(ExtraConstant.STRING_KEY, searchRoomNo);
            SystemUtil.gotoActivity(this, QFRoomNoSelectActivity.class, false, roomParams);
        } else if (view.getId() == R.id.tv_clear_search) {
            clearSearch();
        } else if (view.getId() == R.id.tv_give_up) {
            // Ignores rapid repeat taps, so the request or dialog is not triggered twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            if (ArrayUtils.isEmpty(cancelMaintainHouseIdList)) {
                ToastHelper.ToastLg("未选择放弃房源", this);
                return;
            }
            // With count 5 and 3 houses ticked, the dialog opens and its title uses 5 - 3 = 2.
            // Only when 5 or more are ticked is the request sent.
            if (!ArrayUtils.isEmpty(cancelMaintainHouseIdList) && cancelMaintainHouseIdList.size() < count) {
                showAssignDialog();

            } else {
                confirmGiveUp();
            }

        }
    }

    /**
     * The title's remaining count is filled in only when the dialog is first built. The dialog has
     * just one button, relabelled, which closes it.
     */
    private void showAssignDialog() {
        if (assignDialog == null) {
            assignDialog = new Dialog(this, R.style.res_common_dialog);
            assignDialog.setCanceledOnTouchOutside(true);
            assignDialog.setContentView(R.layout.res_dialog_abandon_assign_maintain_person);
            ((TextView) assignDialog.findViewById(R.id.tvTitle))
                    .setText(getResources()
                    .getString(R.string.house_give_up_house_to_be_maintain_person, count - cancelMaintainHouseIdList.size()));
            assignDialog.findViewById(R.id.tvCancel).setVisibility(View.GONE);
            assignDialog.findViewById(R.id.view_split).setVisibility(View.GONE);
            ((TextView) assignDialog.findViewById(R.id.tvOk)).setText("关闭");
            TextView tvOk = (TextView) assignDialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assignDialog.dismiss();
                }
            });
        }
        if (!assignDialog.isShowing()) {
            assignDialog.show();
        }
    }



    /**
     * Resets every filter and its label. searchBuildList becomes null, which generateParams
     * tolerates through its null check. Then it collapses the bar and reloads.
     */
    private void clearSearch() {
        tvGardenName.setText("");
        tvBuilding.setText("");
        tvRoom.setText("");
        gardenName = "";
        buildingName = "";
        buildingIds = "";
        searchBuildList = null;
        building = "";
        searchRoomNo = "";
        toolgeAppBarLayout(false);
        loadData();
    }

    /**
     * Sends houseId and the ticked ids as a JSON body. On success it opens the success screen with
     * houseId, the garden name and the number given up, posts AbandonMaintainPersonEvent so
     * subscribers can react, and closes this screen; otherwise the server error is shown.
     */
    private void confirmGiveUp(){
        QFBaseOkhttpRequest<CommonModelWrapper.MaintainByMyself> request = new QFBaseOkhttpRequest<CommonModelWrapper.MaintainByMyself>(this, UrlConstant.BATCH_CANCEL_AND_GARB) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.MaintainByMyself>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String,Object> params = new HashMap<>();
                params.put("houseId", houseId);
                params.put("cancelMaintainHouseIdList", generateAssignVoList());
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.MaintainByMyself> data) {
                if (data.isSucceed()) {
                    Intent intent = new Intent(QFSelectMaintainHouseActivity.this, QFBatchAssignSuccessActivity.class);
                    intent.putExtra(ExtraConstant.STRING_KEY, houseId);
                    intent.putExtra(ExtraConstant.STRING_KEY1, batchGardenName);
                    if (!ArrayUtils.isEmpty(cancelMaintainHouseIdList)) {
                        intent.putExtra(ExtraConstant.INT_KEY, cancelMaintainHouseIdList.size());
                    }
                    startActivity(intent);
                    EventBus.getDefault().post(new EventMessage.AbandonMaintainPersonEvent());
                    finish();
                } else {
                    data.showError();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
        request.execute();
    }

    /**
     * Returns null for an empty selection, and Gson's default settings leave null map values out
     * of the JSON. The give-up click path only reaches the request with a non-empty list.
     */
    private List generateAssignVoList() {
        List list = null;
        if (!ArrayUtils.isEmpty(cancelMaintainHouseIdList) ) {
            list = cancelMaintainHouseIdList;
        }
        return list;
    }


    /**
     * Wraps the single selected garden in the model the pickers expect, marked with
     * SearchFromEnum.SECOND. Callers must ensure searchGardenBean is non-null first.
     */
    private SearchGardenModel getSearchGardenModel() {
        List<SearchGardenModel.GardenItem> gardenList = new ArrayList<>();
        SearchGardenModel.GardenItem gardenItem = new SearchGardenModel.GardenItem();
        gardenItem.gardenId = searchGardenBean.id;
        gardenItem.gardenName = searchGardenBean.name;
        gardenList.add(gardenItem);
        SearchGardenModel searchGardenModel = new SearchGardenModel();
        searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
        searchGardenModel.gardenList = gardenList;
        return searchGardenModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent counts, whatever the resultCode.
        if (requestCode == RC_GARDEN && data != null) {
            //楼盘搜索
            tvBuilding.setText("");
            tvRoom.setText("");
            buildingName = "";
            buildingIds = "";
            searchBuildList = null;
            building = "";
            searchRoomNo = "";

            searchGardenBean = (SearchGardenBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            gardenName = searchGardenBean.name;
            tvGardenName.setText(searchGardenBean.name);
            toolgeAppBarLayout(true);
            loadData();
        }

    }


    /**
     * Re-applies the checked state to the adapter's current items by matching ids against the
     * selection, a nested scan of items times selected ids. With an empty selection, every item is
     * unchecked.
     */
    private void refreshList() {
        List<HouseListItemDto> houseListProviders = selectMaintainHouseAdatpter.getmObjects();
        for (HouseListItemDto houseListProvider : houseListProviders) {
            if (!ArrayUtils.isEmpty(cancelMaintainHouseIdList) ) {
                for (String id : cancelMaintainHouseIdList) {
                    if (TextUtils.equals(houseListProvider.id, id)) {
                        houseListProvider.isSelectMaintainPerson = true;
                    }
                }
            } else {
                houseListProvider.isSelectMaintainPerson = false;
            }
        }
    }

    /**
     * A building list from the picker replaces any manual building and clears the room, since the
     * room was chosen under the old building.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddBuildSuccess event) {
        tvRoom.setText("");
        searchRoomNo = "";
        searchBuildList = event.buildSearchList;
        building = "";

        tvBuilding.setText(AgentUtil.formatSearchBuildNames(searchBuildList));
        buildingIds = AgentUtil.formatSearchBuildIds(searchBuildList);
        loadData();
    }

    /**
     * A manual building clears the room but keeps searchBuildList; generateParams then sends this
     * building as buildingIds in place of the list.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddManualBuildScuess event) {
        tvRoom.setText("");
        searchRoomNo = "";

        building = event.building;
        tvBuilding.setText(TextUtils.isEmpty(building) ? "" : building);

        buildingName = !TextUtils.isEmpty(building) ? building : "";
        loadData();
    }


    /**
     * Only the room changes here; the garden and building filters are kept.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddRoomNoSuccess event) {
        searchRoomNo = event.roomNo;
        tvRoom.setText(TextUtils.isEmpty(searchRoomNo) ? "" : searchRoomNo);

        loadData();
    }


    /**
     * 选中要放弃维护的房源
     */
    List<String> cancelMaintainHouseIdList = new ArrayList<>();
    /**
     * Adapter callback that toggles a house in cancelMaintainHouseIdList. The contains check keeps
     * ids unique, and an unchecked house is removed. For example, ticking A then B gives [A, B]
     * and shows "已指定2套"; unticking both hides the bar with INVISIBLE, keeping its space, and
     * switches the give-up background.
     */
    @Override
    public void itemClick(String houseId, boolean isSelectMaintainHouse) {
        if (isSelectMaintainHouse  && !cancelMaintainHouseIdList.contains(houseId)) {
            cancelMaintainHouseIdList.add(houseId);
        } else {
            cancelMaintainHouseIdList.remove(houseId);
        }

        if (ArrayUtils.isEmpty(cancelMaintainHouseIdList)) {
            llAssign.setVisibility(View.INVISIBLE);
            tvGiveUp.setBackgroundResource(R.drawable.house_shape_assign_maintain_person_press);
        } else {
            llAssign.setVisibility(View.VISIBLE);
            tvAssign.setText("已指定" + cancelMaintainHouseIdList.size() + "套");
            tvGiveUp.setBackgroundResource(R.drawable.house_shape_assign_maintain_person_unpress);
        }
    }


}
