/*
 * Lists the AGENTSALE group of a search result and lets each row be toggled in or out of the host
 * activity's tag set. onCreate pulls the sale entries from the SearchBean stored by newInstance.
 * After the base class inflates the views, setEmptyData and then setData run. refreshData replaces
 * the bean later. Because setData checks recycleResult, refreshData may call it before the view
 * exists; in that case only saleList changes, and onCreateView's later setData builds the adapter.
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
public class QFAssociateSaleHouseFragment extends QFAssociateBaseFragment {

    QFAssociateHouseAdapter mAdaper;
    SearchBean mCommonSearchBean;
    List<SearchBean.SubSearchBean.DtoListBean> saleList;

    public static Fragment newInstance(SearchBean subSearchBeans) {
        Fragment fragment = new QFAssociateSaleHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, subSearchBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        // If several groups are typed AGENTSALE, the last one supplies saleList. With none,
        // saleList stays null and no adapter is built.
        if (mCommonSearchBean.searchList != null && !mCommonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = mCommonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("AGENTSALE", bean.type)) {
                        saleList = bean.dtoList;
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyData() {
        ivIcon.setImageResource(R.drawable.common_no_data);
        tvMessage.setText("没有找到相关二手房哦");
    }

    @Override
    public void setData() {
        // recycleResult is assigned only in onCreateView, so before that this call does nothing.
        if (recycleResult != null) {
            // The empty view is registered even when saleList is null.
            recycleResult.setEmptyView(llEmptyView);
            if (saleList != null) {
                recycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
                QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
                mAdaper = new QFAssociateHouseAdapter(activity, saleList);
                mAdaper.setIAddDeleteCliclkListener(new QFAssociateHouseAdapter.IAddDeleteCliclk() {
                    @Override
                    public void onAddDeleteCliclk(SearchBean.SubSearchBean.DtoListBean bean) {
                        // The bean is marked as sale before it reaches the activity, replacing its
                        // previous type.
                        bean.type = "sale";
                        // Each tap flips isAdd: a selected row goes to deleteTag, and an
                        // unselected one goes to addTag. The flag is set before the call.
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
        // Storing the bean in the arguments makes a recreated fragment's onCreate parse this
        // newest result.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        saleList = null;
        if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> listAll = commonSearchBean.searchList;
            if (!listAll.isEmpty()) {
                for (SearchBean.SubSearchBean bean : listAll) {
                    if (TextUtils.equals("AGENTSALE", bean.type)) {
                        saleList = bean.dtoList;
                    }
                }
            }
        }
        // Null and empty both become a new empty list, so setHouseList always gets a list. For
        // example, a bean holding only an AGENTRENT group leaves zero sale rows.
        if (saleList == null || saleList.isEmpty()) {
            saleList = new ArrayList<>();
        }
        if (mAdaper != null) {
            mAdaper.setHouseList(saleList);
            mAdaper.notifyDataSetChanged();
        } else {
            setData();
        }
    }
}
