/*
 * Shows one tab of the user's lease contracts and opens a contract's preview when a row is tapped.
 * The category, list position, first-load flag and search filters all live in the argument bundle.
 * The put methods write new filters there, and buildParms reads them again for every page, so a
 * filter change takes effect on the next load. Each load resets the adapter and runs the
 * QFOkHttpSmartRefreshLayout paging, which POSTs a JSON body instead of form parameters. A tap
 * sends a GET for the preview; on status "C0000" the fragment starts LeaseIndexActivity with the
 * preview and a LeaseOtherInfo built from the row.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFLeaseRecylerAdatpter;
import com.calriria.agent.house.bean.lease.ContractListVo;
import com.calriria.agent.house.bean.lease.ContractMyLeaseListParam;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.qenum.LeaseListCategoryEnum;
import com.calriria.agent.house.ui.activity.LeaseIndexActivity;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LeaseMyLeaseListFragment extends LazyFragment {
    private RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Replaced in initView by the houseCategory argument. It sets the request's tab and decides
     * whether an opened contract counts as completed.
     */
    LeaseListCategoryEnum leaseCategory = LeaseListCategoryEnum.NOT_SIGNED;


    /**
     * Arguments are stored under plain string keys that the methods below read back.
     */
    public static Fragment newInstance(LeaseListCategoryEnum mHouseCategory, int position, boolean fristLoad, SearchGardenModel searchGardenModel, boolean isHouseList) {
        Fragment fragment = new LeaseMyLeaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseCategory", mHouseCategory);
        bundle.putInt("position", position);
        bundle.putBoolean("firstLoad", fristLoad);
        bundle.putSerializable("searchGardenModel", searchGardenModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This and the other put methods write into the argument bundle, so they need setArguments to
     * have run (as newInstance does) and only change the next request built by buildParms.
     */
    public void putSearchGardenModel(SearchGardenModel searchGardenModel) {
        getArguments().putSerializable("searchGardenModel", searchGardenModel);
    }


    public void putBuildSearchList(ArrayList<IBuildSearch> buildSearchList) {
        getArguments().putSerializable("buildSearchList", buildSearchList);
    }

    public void putManualBuild(String building) {
        // Stored as a Serializable and read back in buildParms with getSerializable and a cast to
        // String, so both sides must keep using the same key and type.
        getArguments().putSerializable("building", building);
    }

    public void putRoomNo(String roomNo) {
        getArguments().putString("searchRoomNo", roomNo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_fragment_my_lease_list, null);
        initView(view);
        return view;
    }

    @Override
    public boolean prepareFetchData() {
        // When the firstLoad argument is true, the fragment fetches at once and reports true,
        // without LazyFragment's own check; otherwise it defers to the superclass.
        boolean fristLoad = getArguments().getBoolean("firstLoad");
        if (fristLoad) {
            fetchData();
            return true;
        } else {
            return super.prepareFetchData();
        }
    }

    @Override
    public void fetchData() {
        loadData();
    }


    @Override
    protected void onVisible() {
        prepareFetchData(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads every time the fragment resumes, for example when returning from
        // LeaseIndexActivity, so the list reflects changes made there.
        loadData();
    }

    public void setEnableRefresh(boolean refresh) {
        // Both views are assigned together in initView, so a non-null RecyclerView means
        // smartRefreshLayout exists too.
        if(mRecyclerView!=null) {
            smartRefreshLayout.setEnableRefresh(refresh);
        }
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh);
        leaseCategory = (LeaseListCategoryEnum) getArguments().getSerializable("houseCategory");
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        // The same SmartRefreshLayout is passed in both the refresh slot and the content-view
        // slot.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ContractListVo>(getActivity(), UrlConstant.LEASE_GET_PAGE_CONTRACTS,
                smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity());
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<ContractListVo>>>() {
                }.getType();
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                RecyclerView.ItemDecoration dec = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_margin, R.dimen.res_margin)
                        .build();
                return dec;
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters; the request body comes from getUpJson instead.
                return null; //不使用 Params 参数
            }

            @Override
            protected String getUpJson() {  //以 json 方式提交
                // Uses the helper's current page and page size, so the body matches the page being
                // loaded.
                return buildParms(getPage(), getPageSize());
            }

            @Override
            public RecyclerViewBaseAdapter genListViewAdapter() {
                QFLeaseRecylerAdatpter adatpter = new QFLeaseRecylerAdatpter(getActivity().getApplicationContext());
                adatpter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // A tap does not open anything directly; it first fetches the preview for
                        // that contract.
                        loadLeasePre((ContractListVo) adapter.getItem(position));
                    }
                });
                return adatpter;
            }
        };
    }

    /**
     * Builds the JSON body. Garden ids are set only if the formatted string is non-empty. A
     * non-empty manual building replaces ids derived from the building list: with both a list and
     * building "3", buildingIds ends as "3". Room number is added if present. The tab is the
     * category's enum name, and the page values are sent as strings.
     */
    protected String buildParms(int pageNum, int pageSize) {

        ContractMyLeaseListParam params = new ContractMyLeaseListParam();
        SearchGardenModel searchGardenModel = (SearchGardenModel) getArguments().getSerializable("searchGardenModel");
        if (searchGardenModel != null) {
            String ids = AgentUtil.formatSearchGardenIds(searchGardenModel);
            if (!TextUtils.isEmpty(ids)) {
                params.gardenIds = ids;
            }
        }
        ArrayList<IBuildSearch> buildSearchList = (ArrayList<IBuildSearch>) getArguments().getSerializable("buildSearchList");
        if (buildSearchList != null && buildSearchList.size() > 0) {
            params.buildingIds = AgentUtil.formatSearchBuildIds(buildSearchList);
        }

        String building = (String) getArguments().getSerializable("building");
        if (!TextUtils.isEmpty(building)) {
            params.buildingIds = building;
        }

        String RoomNo = getArguments().getString("searchRoomNo");
        if (!TextUtils.isEmpty(RoomNo)) {
            params.roomNumber = RoomNo;
        }

        // Requires a non-null category, so the houseCategory argument must be present.
        params.tab = leaseCategory.name();

        params.currentPage = String.valueOf(pageNum);
        params.pageSize = String.valueOf(pageSize);

        // Gson leaves out null fields by default, so filters that were never set are absent from
        // the JSON rather than sent as null.
        return new Gson().toJson(params);
    }


    private void loadData() {
        // The helper only exists after initView, so calls made before the view is created do
        // nothing.
        if (xListViewHelper == null) {
            return;
        }
        // Clearing the adapter first means the reloaded first page replaces the old rows instead
        // of being appended to them.
        xListViewHelper.getmAdapter().reset();
        SearchGardenModel searchGardenModel = (SearchGardenModel) getArguments().getSerializable("searchGardenModel");
        xListViewHelper.setListView();
    }


    /**
     * 获取合同预览数据，进入预览
     */
    private void loadLeasePre(final ContractListVo centerVo) {

        // The preview is looked up by the row's houseId and contract id as query parameters.
        AndroidNetworking.get(UrlConstant.LEASE_CLICK_PAGE_CONTRACTS)
                .addQueryParameter("houseId", centerVo.houseId)
                .addQueryParameter("id", centerVo.id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractPreVo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractPreVo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractPreVo> result) {
                        // Only status "C0000" with a non-null result opens the preview; every
                        // other response goes to showError.
                        if (TextUtils.equals(result.status, "C0000") && result.result != null) {
                            ContractPreVo contractPreVo = result.result;
                            // The row's houseId is copied onto the preview, and LeaseOtherInfo
                            // gathers the row fields the next screen needs with the preview's
                            // initiator.
                            contractPreVo.houseId = centerVo.houseId;
                            LeaseOtherInfo otherInfo = new LeaseOtherInfo();
                            otherInfo.houseId = centerVo.houseId;
                            otherInfo.roomId = centerVo.roomId;
                            otherInfo.propertyAddress = centerVo.desc;
                            otherInfo.houseName = centerVo.gardenName;
                            otherInfo.initiatorId = contractPreVo.initiatorId;
                            // True only when this fragment shows the COMPLETED tab.
                            otherInfo.isCompleted = leaseCategory.name().equals(LeaseListCategoryEnum.COMPLETED.name());
                            otherInfo.formMyContract = true;
                            HashMap<String, Serializable> map = new HashMap<>();
                            map.put(ExtraConstant.OBJECT_KEY, contractPreVo);
                            map.put(ExtraConstant.OBJECT_KEY1, otherInfo);
                            map.put(ExtraConstant.STRING_KEY, centerVo.desc);
                            // The list position from the arguments is passed on with the preview,
                            // the extra info and the row description.
                            map.put("position", getArguments().getInt("position"));
                            SystemUtil.gotoActivity(getActivity(), LeaseIndexActivity.class, false, map);
                        } else {
                            result.showError();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or parse failures show the "failed to open lease contract" toast
                        // and stay on the list.
                        ToastHelper.ToastSht("进入租赁合同失败", getContext());
                    }
                });


    }
}
