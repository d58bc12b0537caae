/*
 * Shows the NEWHOUSE group of a search result as a list; tapping a row caches the entry and opens
 * the new-house page through the host activity. The SearchBean travels in the arguments from
 * newInstance to onCreate, which extracts the new-house entries. Once the base class has inflated
 * the views, setEmptyData and then setData run. refreshData accepts a later bean and updates the
 * existing adapter, or builds one if none exists yet.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.adapter.QFAssociateNewHouseAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页新房关联列表
 */
public class QFAssociateNewHouseFragment extends QFAssociateBaseFragment {


    /**
     * Stays null until setData finds a list. refreshData checks it to choose between updating and
     * building.
     */
    QFAssociateNewHouseAdapter mAdaper;
    SearchBean mCommonSearchBean;
    List<SearchBean.SubSearchBean.DtoListBean> newHouseList;

    public static Fragment newInstance(SearchBean subSearchBeans) {
        Fragment fragment = new QFAssociateNewHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, subSearchBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        // When several groups are typed NEWHOUSE, the last one's entries are kept. When none are,
        // the list stays null.
        if (mCommonSearchBean.searchList != null && !mCommonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = mCommonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("NEWHOUSE", bean.type)) {
                        newHouseList = bean.dtoList;
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyData() {
        ivIcon.setImageResource(R.drawable.common_no_data);
        tvMessage.setText("没有找到相关新房哦");
    }

    @Override
    public void setData() {
        // A null list leaves recycleResult without an adapter or layout manager; only the icon and
        // text from setEmptyData were set.
        if (newHouseList != null) {
            recycleResult.setEmptyView(llEmptyView);
            recycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
            // The host must be a QFSearchBaseActivity, since the row listener calls its methods.
            QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
            mAdaper = new QFAssociateNewHouseAdapter(activity, newHouseList);
            mAdaper.setIItemCliclkListener(new QFAssociateNewHouseAdapter.IItemeCliclk() {
                @Override
                public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean) {
                    // The entry is cached as a NEWHOUSE item before the activity opens its page.
                    activity.cacheToLocal(bean, AssociateListBean.AssociateType.NEWHOUSE);
                    activity.gotoNewHouseActivity(bean);
                }
            });
            recycleResult.setAdapter(mAdaper);
        }
    }

    public void refreshData(SearchBean commonSearchBean) {
        // Storing the new bean in the arguments means a recreated fragment starts from this
        // result.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        newHouseList = null;
        if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = commonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    // A bean with no NEWHOUSE group leaves the list null.
                    if (TextUtils.equals("NEWHOUSE", bean.type)) {
                        newHouseList = bean.dtoList;
                    }
                }
            }
        }
        // Null and empty lists are both replaced by a new empty list, so setNewHouseList gets a
        // real list. For example, a bean whose groups are all GARDEN produces zero rows.
        if (newHouseList == null || newHouseList.isEmpty()) {
            newHouseList = new ArrayList<>();
        }
        // An existing adapter is updated; without one it is created once the view exists.
        if (mAdaper != null) {
            mAdaper.setNewHouseList(newHouseList);
            mAdaper.notifyDataSetChanged();
        } else if (getView() != null) {
            setData();
        }
    }
}
