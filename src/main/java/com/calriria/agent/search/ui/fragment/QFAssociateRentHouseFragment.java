/*
 * Lists the AGENTRENT group of a search result and lets each row be toggled in or out of the host
 * activity's tag set. onCreate extracts the rent entries from the arguments bean. The base view
 * setup calls setEmptyData and then setData, and refreshData swaps in a new bean. setData checks
 * recycleResult itself, so refreshData calls it without checking for a view; before the view
 * exists it does nothing, and onCreateView's own setData call builds the adapter from the newest
 * list.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.adapter.QFAssociateHouseAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页经纪人房源关联列表
 */
public class QFAssociateRentHouseFragment extends QFAssociateBaseFragment {


    QFAssociateHouseAdapter mAdaper;
    SearchBean mCommonSearchBean;
    List<SearchBean.SubSearchBean.DtoListBean> rentList;

    public static Fragment newInstance(SearchBean subSearchBeans) {
        Fragment fragment = new QFAssociateRentHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, subSearchBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        // The last group typed AGENTRENT supplies rentList. Without one, the list stays null and
        // no adapter is built.
        if (mCommonSearchBean.searchList != null && !mCommonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = mCommonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("AGENTRENT", bean.type)) {
                        rentList = bean.dtoList;
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyData() {
        ivIcon.setImageResource(R.drawable.common_no_data);
        tvMessage.setText("没有找到相关出租房哦");
    }

    @Override
    public void setData() {
        // recycleResult is null until onCreateView runs, so an early refreshData only updates
        // rentList and leaves the views alone.
        if (recycleResult != null) {
            // The empty view is registered even when there is no list to show.
            recycleResult.setEmptyView(llEmptyView);
            if (rentList != null) {
                recycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
                QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
                mAdaper = new QFAssociateHouseAdapter(activity, rentList);
                mAdaper.setIAddDeleteCliclkListener(new QFAssociateHouseAdapter.IAddDeleteCliclk() {
                    @Override
                    public void onAddDeleteCliclk(SearchBean.SubSearchBean.DtoListBean bean) {
                        // The bean is marked as rent before it reaches the activity, overwriting
                        // whatever type it carried.
                        bean.type = "rent";
                        // isAdd flips on each tap: a selected row is removed through deleteTag,
                        // and an unselected one is added through addTag. The flag changes before
                        // the activity call.
                        if (bean.isAdd) {
                            bean.isAdd = false;
                            activity.deleteTag(bean, true);
                        } else {
                            bean.isAdd = true;
                            activity.addTag(bean);
                        }
                    }
                });
                recycleResult.setAdapter(mAdaper);
            }
        }
    }

    public void refreshData(SearchBean commonSearchBean) {
        // Writing the bean into the arguments lets a recreated fragment's onCreate start from this
        // result.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        rentList = null;
        if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = commonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("AGENTRENT", bean.type)) {
                        rentList = bean.dtoList;
                    }
                }
            }
        }
        // A missing or empty group becomes a new empty list, so setHouseList is never given null.
        // For example, a bean with only an AGENTSALE group yields zero rent rows.
        if (rentList == null || rentList.isEmpty()) {
            rentList = new ArrayList<>();
        }
        if (mAdaper != null) {
            mAdaper.setHouseList(rentList);
            mAdaper.notifyDataSetChanged();
        } else {
            setData();
        }
    }
}
