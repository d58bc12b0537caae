/*
 * Shows the most recent search history entries as a tag cloud and routes a tapped tag to the
 * screen for its type. onCreate reads the associate list from the arguments, and onCreateView
 * finds the views and calls setHistoryData. setHistoryData sorts the entries, keeps the first ten
 * in associateBeanList and hands them to the tag cloud. onTagClick indexes that same list by tag
 * position, so the two must stay in step. Sale and rent entries open a house list filtered to that
 * garden; other types are converted to a row bean and passed to the host activity.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.base.BaseFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.widget.TagCloudView;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.bean.SearchGardenModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QFSearchHomePageFragment extends BaseFragment implements TagCloudView.OnSearchTagClickListener {
    /**
     * Read from the arguments in onCreate; null or empty hides the history block.
     */
    AssociateListBean associateListBean;
    TagCloudView tagCloudView;
    LinearLayout llHomePageHistory;

    public static Fragment newInstance(AssociateListBean associateListBean) {
        Fragment fragment = new QFSearchHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, associateListBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        associateListBean = (AssociateListBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_home_page, null);
        llHomePageHistory = (LinearLayout) view.findViewById(R.id.ll_home_page_history);
        tagCloudView = (TagCloudView) view.findViewById(R.id.tagCloudView);
        // Runs after both views are found, since it either fills tagCloudView or hides
        // llHomePageHistory.
        setHistoryData();
        return view;
    }

    /**
     * Holds exactly the entries given to the tag cloud, in the same order, so a tag position is an
     * index into it.
     */
    List<AssociateListBean.AssociateBean> associateBeanList = new ArrayList<>();

    private void setHistoryData() {
        if (null != associateListBean && associateListBean.associateList != null && associateListBean.associateList.size() > 0) {
            // Collections.sort reorders the argument list in place, so associateListBean's own
            // list ends up sorted too.
            List<AssociateListBean.AssociateBean> list = sortList(associateListBean.associateList);
            // show at most the first 10 history entries
            if (list.size() > 10) {
                // With 14 entries, indices 0 to 9 are copied into a new list; with 7, the sorted
                // list itself is used.
                associateBeanList = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    associateBeanList.add(list.get(i));
                }
            } else {
                associateBeanList = list;
            }
            tagCloudView.setSearchTags(associateBeanList);
            tagCloudView.setOnSearchTagClickListener(this);
        } else {
            llHomePageHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts by AssociateBean's natural ordering and returns the same list object, not a copy.
     */
    private List<AssociateListBean.AssociateBean> sortList(List<AssociateListBean.AssociateBean> list) {
        Collections.sort(list);
        return list;
    }

    @Override
    public void onTagClick(int position) {
        // The host must be a QFSearchBaseActivity for the non-house branches.
        QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
        AssociateListBean.AssociateBean associateBean = associateBeanList.get(position);
        // Each type fills only the fields its target screen reads; an entry of any other type does
        // nothing.
        if (associateBean.type == AssociateListBean.AssociateType.SALE) {
            gotoSearch(associateBean, SearchGardenModel.SearchFromEnum.SECOND);
        } else if (associateBean.type == AssociateListBean.AssociateType.RENT) {
            gotoSearch(associateBean, SearchGardenModel.SearchFromEnum.RENT);
        } else if (associateBean.type == AssociateListBean.AssociateType.NEWHOUSE) {
            SearchBean.SubSearchBean.DtoListBean newHouseBean = new SearchBean.SubSearchBean.DtoListBean();
            newHouseBean.id = associateBean.id;
            newHouseBean.companyId = associateBean.companyId;
            newHouseBean.expandId = associateBean.expandId;
            newHouseBean.name = associateBean.name;
            newHouseBean.city = associateBean.city;
            activity.gotoNewHouseActivity(newHouseBean);
        } else if (associateBean.type == AssociateListBean.AssociateType.PERSON) {
            SearchBean.SubSearchBean.DtoListBean associatesBean = new SearchBean.SubSearchBean.DtoListBean();
            associatesBean.id = associateBean.id;
            associatesBean.org = associateBean.org;
            associatesBean.position = associateBean.position;
            associatesBean.position = associateBean.position;
            associatesBean.name = associateBean.name;
            associatesBean.mobile = associateBean.mobile;
            activity.gotoPersonActivity(associatesBean);
        } else if (associateBean.type == AssociateListBean.AssociateType.CUSTOMER) {
            SearchBean.SubSearchBean.DtoListBean customerListBean = new SearchBean.SubSearchBean.DtoListBean();
            customerListBean.id = associateBean.id;
            customerListBean.intention = associateBean.intention;
            customerListBean.name = associateBean.name;
            activity.gotoCustomerActivity(customerListBean);
        } else if (associateBean.type == AssociateListBean.AssociateType.GARDEN) {
            SearchBean.SubSearchBean.DtoListBean houseListBean = new SearchBean.SubSearchBean.DtoListBean();
            houseListBean.id = associateBean.id;
            houseListBean.houseCount = associateBean.houseCount;
            houseListBean.name = associateBean.name;
            activity.gotoGardenActivity(houseListBean);
        }
    }

    /**
     * Builds a search holding a single garden from the entry's id and name, marks it with the
     * given SearchFromEnum (SECOND for sale, RENT for rent), and opens the house list with
     * BOOLEAN_KEY set true.
     */
    private void gotoSearch(AssociateListBean.AssociateBean associateBean, SearchGardenModel.SearchFromEnum searchFrom) {
        List<SearchGardenModel.GardenItem> gardenList = new ArrayList<>();
        SearchGardenModel.GardenItem gardenItem = new SearchGardenModel.GardenItem();
        gardenItem.gardenId = associateBean.id;
        gardenItem.gardenName = associateBean.name;
        gardenList.add(gardenItem);
        SearchGardenModel searchHouse = new SearchGardenModel();
        searchHouse.searchFromEnum = searchFrom;
        searchHouse.gardenList = gardenList;
        ARouter.getInstance().build("/house/QFHouseListActivity")
                .withSerializable(ExtraConstant.OBJECT_KEY, searchHouse)
                .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                .navigation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Same child fragment manager reset as the other search tabs. The private field is
            // nulled by reflection so a fresh manager is made next time, and a reflection failure
            // is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
