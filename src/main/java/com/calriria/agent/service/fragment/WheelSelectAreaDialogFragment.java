/*
 * Shows a three-column picker: cities, then their regions, then the business areas within the
 * chosen region. Taps move down the columns. Each city or region tap calls getAreaDate, which
 * fills the next column from a GET request. A region query also auto-selects the first region and
 * chains the business-area query. Business-area taps toggle entries in sites, the working
 * selection shared by the handlers and the adapters. sites holds one WheelAreaBean group per
 * region, capped by maxSize. On completion, sites is handed to the listener.
 */
package com.calriria.agent.service.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.model.WheelAreaBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.R;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelSelectAreaDialogFragment extends BaseDialogFragment {
    RecyclerView firstAreaRecyclerView, secondAreaRecyclerView, thirdAreaRecyclerView;
    QFCustomerSelectAreaAdapter secAreaAdapter, topAreaAdapter, thdAreaAdapter;
    /**
     * sites holds one group per region, and each group's childList holds the business areas picked
     * in it. It is seeded from mWheelAreaBean, the preselection passed in the arguments.
     */
    ArrayList<WheelAreaBean> sites = new ArrayList<>(), mWheelAreaBean;
    /**
     * indexCity and indexArea are the current first- and second-column picks. The business-area
     * handler and getIndexAreaBean dereference both, so a region must have been chosen or
     * auto-selected first.
     */
    KeyNameBean indexCity, indexArea;
    OnDialogCompleteLinstner linstner;
    ArrayList<KeyNameBean> cityList;
    /**
     * When true, every business-area list gets an extra leading "unlimit" row whose id and key
     * equal the region id.
     */
    boolean showUnlimit;
    View viewdivider;
    /**
     * The limit is active only when above zero. The initializer is replaced in onViewCreated by
     * the argument value, which is 0 when the three-argument newInstance was used.
     */
    int maxSize = -1;

    /**
     * Packs everything into arguments so onViewCreated can read it back. A maxSize of 0 or less
     * disables the limit.
     */
    public static WheelSelectAreaDialogFragment newInstance(ArrayList<KeyNameBean> lists, ArrayList<WheelAreaBean> preData, int maxSize, boolean showUnlimit) {
        WheelSelectAreaDialogFragment selectArea = new WheelSelectAreaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, lists);
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY1, preData);
        bundle.putInt(ExtraConstant.INT_KEY, maxSize);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY, showUnlimit);
        selectArea.setArguments(bundle);
        return selectArea;
    }

    /**
     * Stores no INT_KEY, so Bundle.getInt returns 0 later and the selection is unlimited.
     */
    public static WheelSelectAreaDialogFragment newInstance(ArrayList<KeyNameBean> lists, ArrayList<WheelAreaBean> preData, boolean showUnlimit) {
        WheelSelectAreaDialogFragment selectArea = new WheelSelectAreaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, lists);
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY1, preData);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY, showUnlimit);
        selectArea.setArguments(bundle);
        return selectArea;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.service_dialog_fragment_select_area;  // 布局文件
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EasyViewUtil.findViewById(view, R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group whose only child is an "unlimit" row is emptied before dismissing.
                // addAll copied references into sites, so these are the same bean objects that
                // were read from the arguments.
                if (!ArrayUtils.isEmpty(sites))
                    for (WheelAreaBean areaBean : sites)
                        if (!ArrayUtils.isEmpty(areaBean.getChildList()) && areaBean.getChildList().size() == 1)
                            if (getString(R.string.res_unlimit).equals(areaBean.getChildList().get(0).name))
                                areaBean.getChildList().clear();
                dismiss();
            }
        });

        EasyViewUtil.findViewById(view, R.id.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same lone-"unlimit" cleanup runs only when a listener is set. Without one,
                // the dialog just closes.
                if (linstner != null) {
                    if (!ArrayUtils.isEmpty(sites))
                        for (WheelAreaBean areaBean : sites)
                            if (!ArrayUtils.isEmpty(areaBean.getChildList()) && areaBean.getChildList().size() == 1)
                                if (getString(R.string.res_unlimit).equals(areaBean.getChildList().get(0).name))
                                    areaBean.getChildList().clear();
                    linstner.OnDialogComplete(sites);
                }
                dismiss();
            }
        });

        firstAreaRecyclerView = view.findViewById(R.id.firstAreaRecyclerView);
        secondAreaRecyclerView = view.findViewById(R.id.secondAreaRecyclerView);
        thirdAreaRecyclerView = view.findViewById(R.id.thirdAreaRecyclerView);
        viewdivider = view.findViewById(R.id.viewdivider);

        LinearLayoutManager topLayoutManger = new LinearLayoutManager(getContext());
        topLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        firstAreaRecyclerView.setLayoutManager(topLayoutManger);

        LinearLayoutManager secLayoutManger = new LinearLayoutManager(getContext());
        secLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        secondAreaRecyclerView.setLayoutManager(secLayoutManger);

        LinearLayoutManager thdLayoutManger = new LinearLayoutManager(getContext());
        thdLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        thirdAreaRecyclerView.setLayoutManager(thdLayoutManger);

        cityList = getArguments().getParcelableArrayList(ExtraConstant.LIST_KEY);
        mWheelAreaBean = getArguments().getParcelableArrayList(ExtraConstant.LIST_KEY1);
        maxSize = getArguments().getInt(ExtraConstant.INT_KEY);
        showUnlimit = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY);

        // Seeding sites lets isSelectItem mark the preselected regions and business areas as soon
        // as the lists are bound.
        if (!ArrayUtils.isEmpty(mWheelAreaBean)) sites.addAll(mWheelAreaBean);

        topAreaAdapter = new QFCustomerSelectAreaAdapter(getContext(), R.layout.service_item_selecte_area, cityList, false);
        firstAreaRecyclerView.setAdapter(topAreaAdapter);
        secAreaAdapter = new QFCustomerSelectAreaAdapter(getContext(), R.layout.service_item_selecte_area, null, false);
        secondAreaRecyclerView.setAdapter(secAreaAdapter);
        // Only the third adapter shows the check icon and tests membership against the child
        // lists. The first two use single-selection highlighting.
        thdAreaAdapter = new QFCustomerSelectAreaAdapter(getContext(), R.layout.service_item_selecte_area, null, true);
        thirdAreaRecyclerView.setAdapter(thdAreaAdapter);


        if (!ArrayUtils.isEmpty(cityList)) {
            // With exactly one city there is nothing to choose, so the city column and its divider
            // are hidden and its regions load straight away.
            if (cityList.size() == 1) {
                firstAreaRecyclerView.setVisibility(View.GONE);
                viewdivider.setVisibility(View.GONE);
                indexCity = cityList.get(0);
                // An empty regionId requests regions. Its response selects the first region and
                // loads that region's business areas, so all visible columns fill on open.
                getAreaDate(indexCity.getKey(), "", secAreaAdapter);
            } else {
                indexCity = cityList.get(0);
                topAreaAdapter.setSelectedId(indexCity.getKey());
                getAreaDate(indexCity.getKey(), "", secAreaAdapter);
            }
        }
        topAreaAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Switching to a different city empties both lower columns, so stale regions and
                // business areas are not shown while the new request runs.
                if ((indexCity != null) && (!indexCity.getKey().equals(((KeyNameBean) adapter.getItem(position)).getKey()))) {
                    secAreaAdapter.clear();
                    thdAreaAdapter.clear();
                }

                indexCity = (KeyNameBean) adapter.getItem(position);
                topAreaAdapter.setSelectedId(indexCity.getKey());
                adapter.notifyDataSetChanged();
                getAreaDate(indexCity.getKey(), "", secAreaAdapter);
            }
        });

        secAreaAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                KeyNameBean site = (KeyNameBean) adapter.getItem(position);
                // Only a change of region clears the third column. Re-tapping the current region
                // just reloads it.
                if ((indexArea != null) && (!indexArea.getId().equals(site.getId()))) {
                    thdAreaAdapter.clear();
                }
                indexArea = site;
                secAreaAdapter.setSelectedId(indexArea.getId());
                adapter.notifyDataSetChanged();
                getAreaDate(indexCity.getKey(), indexArea.getId(), thdAreaAdapter);
            }
        });

        thdAreaAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                KeyNameBean site = (KeyNameBean) adapter.getItem(position);
                // Finds or creates the group for the current region. It returns null only when
                // creating a group would exceed maxSize, and in that case the tap is ignored apart
                // from the toast.
                WheelAreaBean areaBean = getIndexAreaBean();
                if (areaBean != null)
                    if (ArrayUtils.isEmpty(areaBean.getChildList())) {
                        if (maxSize > 0 && getSelectBusinessSize() >= maxSize) {
                            ToastHelper.ToastSht("最多只能添加" + maxSize + "个商圈", getContext());
                            return;
                        }
                        areaBean.id = indexArea.getId();
                        areaBean.name = indexArea.getName();
                        areaBean.getChildList().add(new WheelAreaBean(site.getId(), site.getName()));
                    } else {
                        // Tapping an entry that is already chosen removes it. Removing the last
                        // one drops the whole group from sites, so getSelectBusinessSize and the
                        // region highlight no longer see it.
                        ArrayList<WheelAreaBean> business = areaBean.getChildList();
                        WheelAreaBean chosen = null;
                        for (WheelAreaBean item : business)
                            if (site.getId().equals(item.id)) chosen = item;
                        if (chosen != null) {
                            business.remove(chosen);
                            if (ArrayUtils.isEmpty(business)) {
                                sites.remove(areaBean);
                            }
                        } else {
                            if (maxSize > 0 && getSelectBusinessSize() >= maxSize) {
                                ToastHelper.ToastSht("最多只能添加" + maxSize + "个商圈", getContext());
                                return;
                            }
                            // "Unlimit" and specific business areas are mutually exclusive within
                            // a group. Picking "unlimit" replaces [A, B] with [unlimit]. Picking A
                            // when the first child is "unlimit" replaces [unlimit] with [A].
                            if (site.getName().equals(getString(R.string.res_unlimit))
                                    || business.get(0).name.equals(getString(R.string.res_unlimit)))
                                business.clear();
                            areaBean.id = indexArea.getId();
                            areaBean.name = indexArea.getName();
                            business.add(new WheelAreaBean(site.getId(), site.getName(), new ArrayList<WheelAreaBean>()));
                        }
                    }
                // Sets the tapped row's state at once. The following notifyDataSetChanged rebinds
                // every row through isSelectItem.
                view.setSelected(thdAreaAdapter.isSelectItem(site));
                adapter.notifyDataSetChanged();
            }
        });
        firstAreaRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        secondAreaRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        thirdAreaRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Counts child entries with a non-empty id across all groups. "Unlimit" rows carry the region
     * id, so they count too. Groups [A, B] and [unlimit] give 3.
     */
    private int getSelectBusinessSize() {
        int businessSize = 0;
        if (!ArrayUtils.isEmpty(sites)) {
            for (WheelAreaBean areaBean : sites) {
                if (!ArrayUtils.isEmpty(areaBean.getChildList())) {
                    for (WheelAreaBean business : areaBean.getChildList()) {
                        if (!TextUtils.isEmpty(business.id)) {
                            businessSize++;
                        }
                    }
                }
            }
        }

        return businessSize;
    }

    /**
     * A group matches if its id is the current region, or if it belongs to the current city and
     * has no region id yet. The loop does not break, so the last match wins. A match gets its city
     * id and name refreshed from indexCity.
     */
    private WheelAreaBean getIndexAreaBean() {
        WheelAreaBean areaBean = null;
        if (!ArrayUtils.isEmpty(sites)) {
            for (WheelAreaBean bean : sites) {
                if (indexArea.getId().equals(bean.id)
                        || ((indexCity.getKey().equals(bean.cityId)) && TextUtils.isEmpty(bean.id))) {
                    areaBean = bean;
                    areaBean.cityName = indexCity.getName();
                    areaBean.cityId = indexCity.getKey();
                }
            }
        }

        if (areaBean == null) {
            // The limit check comes before a new group is added, so a refused tap leaves no empty
            // group behind in sites.
            if (maxSize > 0 && getSelectBusinessSize() >= maxSize) {
                ToastHelper.ToastSht("最多只能添加" + maxSize + "个商圈", getContext());
                return null;
            }
            // The new group takes the region's display name. The tap handler later overwrites it
            // with getName when the first entry is added.
            areaBean = new WheelAreaBean(indexCity.getKey(), indexCity.getName(),
                    indexArea.getId(), indexArea.getDisplayName(), new ArrayList<WheelAreaBean>());
            sites.add(areaBean);
        }
        return areaBean;
    }

    public WheelSelectAreaDialogFragment setOnDialogCompleteLinstner(OnDialogCompleteLinstner linstner) {
        this.linstner = linstner;
        return this;
    }

    /**
     * Sends city, regionId and type BUSINESS by GET. An empty regionId yields regions, and a
     * non-empty one yields that region's business areas. The result replaces the given adapter's
     * list.
     */
    private void getAreaDate(final String city, final String regionId, final QFCustomerSelectAreaAdapter areaAdapter) {
        new QFBaseOkhttpRequest<List<KeyNameBean>>(getActivity(), UrlConstant.AREA_LINKED_QUERY) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<KeyNameBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("city", city);
                params.put("regionId", regionId);
                params.put("type", "BUSINESS");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<KeyNameBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    // The "unlimit" row is prepended only for business-area queries and only when
                    // showUnlimit is set.
                    if (!TextUtils.isEmpty(regionId) && showUnlimit) {
                        data.result.add(0, new KeyNameBean(regionId,
                                getString(R.string.res_unlimit), regionId, getString(R.string.res_unlimit)));
                    }
                    areaAdapter.setmObjects(data.result);
                    // Only region queries chain further. The first region becomes indexArea, is
                    // highlighted, and has its business areas fetched. This replaces any region
                    // the user picked while the request was pending.
                    if (!TextUtils.isEmpty(city) && TextUtils.isEmpty(regionId)) {
                        if (!ArrayUtils.isEmpty(data.result)) {
                            indexArea = data.result.get(0);
                            secAreaAdapter.setSelectedId(indexArea.getId());
                            getAreaDate(city, indexArea.getId(), thdAreaAdapter);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Renders one column. showCheckBox switches between multi-select membership in sites (third
     * column) and single-selection via selectedItem (first two columns).
     */
    public class QFCustomerSelectAreaAdapter extends RecyclerViewBaseAdapter {

        boolean showCheckBox = false;
        /**
         * Holds a city key or region id, depending on the column. It starts empty, so nothing is
         * singly selected until setSelectedId is called.
         */
        String selectedItem = "";
        RelativeLayout rlyArea;
        TextView areaName;
        ImageView icon;

        public QFCustomerSelectAreaAdapter(Context context, int resId, List objects, boolean showCheckBox) {
            super(context, resId, objects);
            this.showCheckBox = showCheckBox;
        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {
            KeyNameBean keyNameBean = (KeyNameBean) getItem(position);
            areaName = helper.getView(R.id.areaName);
            rlyArea = helper.getView(R.id.rlyArea);
            icon = helper.getView(R.id.icon);
            areaName.setText(keyNameBean.getName());
            icon.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
            // Row selection state drives the highlight, and it is recomputed on every bind from
            // sites and selectedItem.
            rlyArea.setSelected(isSelectItem(keyNameBean));
        }


        /**
         * In the checkbox column, a row is selected if its id appears in any group's children. In
         * the other columns, a row is selected if selectedItem equals its key or id, or if some
         * group's id equals its id, so regions holding choices stay highlighted. Every test sits
         * inside the loop over sites, so with no groups nothing is highlighted.
         */
        public boolean isSelectItem(KeyNameBean keyNameBean) {
            boolean isSelect = false;
            if (TextUtils.isEmpty(keyNameBean.getId())) isSelect = false;
            if (!ArrayUtils.isEmpty(sites))
                for (WheelAreaBean site : sites)
                    if (showCheckBox) {
                        if (!ArrayUtils.isEmpty(site.getChildList()))
                            for (WheelAreaBean areaBean : site.getChildList())
                                if (keyNameBean.getId().equals(areaBean.id))
                                    isSelect = true;
                    } else if (selectedItem.equals(keyNameBean.getKey()) ||
                            (selectedItem.equals(keyNameBean.getId()) || (!TextUtils.isEmpty(site.id) && site.id.equals(keyNameBean.getId()))))
                        isSelect = true;
            return isSelect;
        }

        /**
         * The caller must notify the adapter afterwards for the highlight to refresh, as the click
         * handlers do.
         */
        public void setSelectedId(String id) {
            selectedItem = id;
        }
    }

    /**
     * Receives sites after groups holding only an "unlimit" row have been emptied. Groups may
     * still be present with empty child lists.
     */
    public interface OnDialogCompleteLinstner {
        void OnDialogComplete(ArrayList<WheelAreaBean> sites);
    }
}
