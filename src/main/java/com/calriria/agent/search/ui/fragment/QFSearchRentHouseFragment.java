/*
 * Rent tab of the house search. It takes the shared history and quick-search behaviour from
 * QFSearchHouseBaseFragment, which treats any subclass other than QFSearchSaleHouseFragment as
 * rent, and keeps an associate list from its arguments.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;

import java.util.ArrayList;
import java.util.List;

public class QFSearchRentHouseFragment extends QFSearchHouseBaseFragment {
    AssociateListBean associateListBean;
    List<AssociateListBean.AssociateBean> associateBeanList = new ArrayList<>();

    public static Fragment newInstance(AssociateListBean associateListBean) {
        Fragment fragment = new QFSearchRentHouseFragment();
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

    /**
     * Writes the new list into the existing arguments bundle, which newInstance must already have
     * set, and reads it back into the field.
     */
    public void setAssociateListBean(AssociateListBean associateListBean) {
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY,associateListBean);
        this.associateListBean = (AssociateListBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
    }
}
