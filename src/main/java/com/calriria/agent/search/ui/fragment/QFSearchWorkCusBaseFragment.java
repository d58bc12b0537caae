/*
 * Base for the search result pages. It inflates a layout holding a history recycler plus a list
 * container and an empty-state container, and binds those views. It then calls the subclass's
 * setData before returning the view, so subclasses fill the page from getHistoryData while the
 * views are already bound. sortList gives subclasses an in-place sort.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calriria.agent.common.base.BaseFragment;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.widget.RecycleEmptyView;
import com.calriria.agent.search.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 顾客 同事 页面
 */

public abstract class QFSearchWorkCusBaseFragment<T> extends BaseFragment {
    RecycleEmptyView recycleHistory;
    public LinearLayout llHouseListHistory;
    public LinearLayout llHouseListHistoryEmpty;
    AssociateListBean associateListBean;
    List<AssociateListBean.AssociateBean> associateBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against container.
        View view = inflater.inflate(R.layout.search_fragment_work_cus, null);
        recycleHistory = view.findViewById(R.id.recycle_history);
        llHouseListHistory = view.findViewById(R.id.ll_house_list_history);
        llHouseListHistoryEmpty = view.findViewById(R.id.ll_house_list_history_empty);
        // Called only after the three findViewById lookups, so setData and getHistoryData can
        // touch these views without null checks.
        setData();
        return view;
    }

    public abstract void setData();

    public abstract List<T> getHistoryData();

   /**
    * Sorts the caller's list in place using the entries' natural ordering, which Collections.sort
    * requires them to provide. It returns the same list instance, not a copy.
    */
   public List<AssociateListBean.AssociateBean> sortList(List<AssociateListBean.AssociateBean> associateList){
        Collections.sort(associateList);
        return associateList;
    }
}
