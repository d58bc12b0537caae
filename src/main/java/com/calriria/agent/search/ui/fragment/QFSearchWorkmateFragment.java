/*
 * Shows the PERSON entries of an associate list as colleagues in a recycler. onCreate loads the
 * list from the arguments before the base onCreateView calls setData. setData asks getHistoryData
 * to sort the list, keep the PERSON entries and copy them into DtoListBean rows. Those rows feed a
 * QFWorkmateItemAdapter whose clicks go to the host activity's gotoPersonActivity. When no row
 * results, the empty-state view is shown and no adapter is installed. onDestroyView clears the
 * support Fragment's child manager field by reflection.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.adapter.QFWorkmateItemAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QFSearchWorkmateFragment extends QFSearchWorkCusBaseFragment<SearchBean.SubSearchBean.DtoListBean> {
    QFWorkmateItemAdapter mAdaper;
    public static Fragment newInstance(AssociateListBean associateListBean) {
        Fragment fragment = new QFSearchWorkmateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY,associateListBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so associateListBean is already set when the base class
        // triggers setData.
        associateListBean = (AssociateListBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
    }

    @Override
    public void setData() {
        List<SearchBean.SubSearchBean.DtoListBean>workmateListTags=getHistoryData();
        // Null means no PERSON entry was found. The recycler then gets no adapter, and
        // getHistoryData has already made the empty view visible.
        if (null!=workmateListTags){
            recycleHistory.setLayoutManager(new LinearLayoutManager(getContext()));
            // The host must be a QFSearchBaseActivity or this cast throws ClassCastException. The
            // reference is held final so the click lambda can capture it.
            final QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
            mAdaper = new QFWorkmateItemAdapter(workmateListTags);
            mAdaper.setIItemCliclkListener(bean -> activity.gotoPersonActivity(bean));
            recycleHistory.setAdapter(mAdaper);
        }
    }

    @Override
    public List<SearchBean.SubSearchBean.DtoListBean> getHistoryData() {
        // Stays null unless at least one PERSON entry exists. setData relies on null to mean "show
        // nothing".
        List<SearchBean.SubSearchBean.DtoListBean>personBeanList=null;
        if (associateListBean!=null&&associateListBean.associateList!=null&&associateListBean.associateList.size() > 0) {
            // sortList sorts associateListBean.associateList itself, so the bean's own list is
            // reordered as a side effect.
            List<AssociateListBean.AssociateBean>list=sortList(associateListBean.associateList);
             associateBeanList.clear();
             for (int i = 0; i < list.size(); i++) {
                AssociateListBean.AssociateBean associateBean = list.get(i);
                if (AssociateListBean.AssociateType.PERSON == associateBean.type) {
                    // associateBeanList is a field; it is cleared before this loop, so each call
                    // holds only the PERSON entries of the current data.
                    associateBeanList.add(associateBean);
                }
            }
             // A list holding only non-PERSON entries ends up here with an empty associateBeanList
             // and takes the else branch.
             if (associateBeanList != null && associateBeanList.size() > 0) {
                if (associateBeanList != null && associateBeanList.size() > 0) {
                    personBeanList= new ArrayList<>();
                    for (int i = 0; i < associateBeanList.size(); i++) {
                        AssociateListBean.AssociateBean associateBean = associateBeanList.get(i);
                        // Only id, name, org, position and mobile are copied. Example: sorted
                        // entries [non-PERSON, PERSON A, PERSON B] give two rows, A then B.
                        SearchBean.SubSearchBean.DtoListBean bean = new SearchBean.SubSearchBean.DtoListBean();
                        bean.id = associateBean.id;
                        bean.name = associateBean.name;
                        bean.org = associateBean.org;
                        bean.position = associateBean.position;
                        bean.mobile = associateBean.mobile;
                        personBeanList.add(bean);
                    }
                }
            }else {
                 // This method never hides the empty view again, so once shown it stays visible
                 // for this view.
                 llHouseListHistoryEmpty.setVisibility(View.VISIBLE);
             }
        }else{
            llHouseListHistoryEmpty.setVisibility(View.VISIBLE);
        }
        return personBeanList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 通过反射清空 Fragment 内部的子 FragmentManager 引用
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // If the field is missing or not accessible, the failure is rethrown unchecked, so
            // destroying the view crashes rather than continuing.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
