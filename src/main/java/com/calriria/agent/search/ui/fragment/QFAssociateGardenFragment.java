/*
 * Shows the GARDEN group of a search result as a list; tapping a row caches the entry and opens
 * its garden page through the host activity. newInstance stores the SearchBean in the arguments,
 * and onCreate extracts the garden entries before the view exists. The base onCreateView then
 * calls setEmptyData and setData. Later, refreshData replaces the bean and either updates the
 * adapter in place or builds it.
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
import com.calriria.agent.search.ui.adapter.QFAssociateGardenAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页小区关联列表
 */
public class QFAssociateGardenFragment extends QFAssociateBaseFragment {

    /**
     * Null until setData finds a GARDEN group; refreshData then builds it through setData.
     */
    QFAssociateGardenAdapter mAdaper;
    SearchBean mCommonSearchBean;
    List<SearchBean.SubSearchBean.DtoListBean> gardenList;

    public static Fragment newInstance(SearchBean subSearchBeans) {
        Fragment fragment = new QFAssociateGardenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, subSearchBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        // The last group whose type is GARDEN supplies the list. With none, gardenList stays null
        // and setData skips building the adapter.
        if (mCommonSearchBean.searchList != null && !mCommonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = mCommonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("GARDEN", bean.type)) {
                        gardenList = bean.dtoList;
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyData() {
        ivIcon.setImageResource(R.drawable.common_no_data);
        tvMessage.setText("没有找到相关小区哦");
    }

    @Override
    public void setData() {
        // With a null list, nothing is attached to recycleResult; only the icon and text from
        // setEmptyData were set.
        if (gardenList != null) {
            recycleResult.setEmptyView(llEmptyView);
            recycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
            // Both the cast and the listener below assume the host is a QFSearchBaseActivity.
            QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
            mAdaper = new QFAssociateGardenAdapter(activity, gardenList);
            mAdaper.setIItemCliclkListener(new QFAssociateGardenAdapter.IItemeCliclk() {
                @Override
                public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean) {
                    // Caching happens before navigation, so the tapped entry is recorded as a
                    // GARDEN item.
                    activity.cacheToLocal(bean, AssociateListBean.AssociateType.GARDEN);
                    activity.gotoGardenActivity(bean);
                }
            });
            recycleResult.setAdapter(mAdaper);
        }
    }

    public void refreshData(SearchBean commonSearchBean) {
        // The bean is stored back into the arguments so that a recreated fragment parses this
        // newest bean in onCreate.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        gardenList = null;
        if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = commonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("GARDEN", bean.type)) {
                        // If the new bean has no GARDEN group, the list is cleared below.
                        gardenList = bean.dtoList;
                    }
                }
            }
        }
        // A missing or empty group becomes a new empty list, so setGardenList never receives null.
        // For example, a bean whose only group is CUSTOMER ends with an empty gardenList.
        if (gardenList == null || gardenList.isEmpty()) {
            gardenList = new ArrayList<>();
        }
        // When no adapter was ever built, it is built now if the view exists.
        if (mAdaper != null) {
            mAdaper.setGardenList(gardenList);
            mAdaper.notifyDataSetChanged();
        } else if (getView() != null) {
            setData();
        }
    }
}
