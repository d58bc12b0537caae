/*
 * Fragment that carries an associate list through its arguments bundle under
 * ExtraConstant.OBJECT_KEY. newInstance writes the bundle, onCreate reads it into the field, and
 * setAssociateListBean rewrites the bundle entry and then reloads the field.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;

import java.util.ArrayList;
import java.util.List;

public class QFSearchSaleHouseFragment extends QFSearchHouseBaseFragment {

    AssociateListBean associateListBean;
    List<AssociateListBean.AssociateBean> associateBeanList = new ArrayList<>();

    public static Fragment newInstance(AssociateListBean associateListBean) {
        Fragment fragment = new QFSearchSaleHouseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY, associateListBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment made any other way has no bundle here
        // and this line throws.
        associateListBean = (AssociateListBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);

    }

    public void setAssociateListBean(AssociateListBean associateListBean) {
        // The value goes into the arguments bundle as well as the field, so it is still there when
        // the fragment is recreated from its arguments. The field is then read back from the
        // bundle so the two agree. Must not be called before arguments exist.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, associateListBean);
        this.associateListBean = (AssociateListBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
    }

}
