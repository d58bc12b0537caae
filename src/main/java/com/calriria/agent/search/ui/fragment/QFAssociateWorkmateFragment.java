/*
 * Shows the PERSON entries of a search result as a clickable list in one tab of the search pager.
 * newInstance stores the result in the fragment arguments, and onCreate picks the person list out
 * of it. setData wires that list into the recycler through an adapter whose clicks cache the
 * person and open their page. refreshData takes a later result: it rewrites the arguments,
 * extracts the list again, and either updates the existing adapter in place or builds it through
 * setData.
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
import com.calriria.agent.search.ui.adapter.QFAssociateWorkmateAdapter;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class QFAssociateWorkmateFragment extends QFAssociateBaseFragment {
    /**
     * Search result this tab was last given; it is kept in step with the one stored under
     * OBJECT_KEY in the arguments.
     */
    SearchBean mCommonSearchBean;
    /**
     * Entries of the PERSON sub-result; onCreate can leave it null, while refreshData never does.
     */
    List<SearchBean.SubSearchBean.DtoListBean> personList;
    QFAssociateWorkmateAdapter mAdaper;

    /**
     * Putting the result into the arguments rather than a field means onCreate finds it again when
     * the system recreates the fragment.
     */
    public static Fragment newInstance(SearchBean commondSearchBean) {
        Fragment fragment = new QFAssociateWorkmateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY, commondSearchBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the bean under OBJECT_KEY is non-null; the parent pager creates its tabs only
        // after setDataAndRefresh has stored a search result, as the other tabs assume too.
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        if (mCommonSearchBean.searchList != null && !mCommonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> subSearchBeans = mCommonSearchBean.searchList;
            if (!subSearchBeans.isEmpty()) {
                // If several sub-results are typed PERSON, each overwrites the previous one, so
                // the last one wins.
                for (SearchBean.SubSearchBean searchBean : subSearchBeans) {
                    if (TextUtils.equals("PERSON", searchBean.type)) {
                        personList = searchBean.dtoList;
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyData() {
        ivIcon.setImageResource(R.drawable.common_no_data);
        // Fills the empty-state views with the no-data icon and a message saying no related
        // colleagues were found.
        tvMessage.setText("没有找到相关同事哦");
    }

    @Override
    public void setData() {
        // With no PERSON sub-result nothing is set up here; a later refreshData builds the adapter
        // once the views exist.
        if (personList != null) {
            recycleResult.setEmptyView(llEmptyView);
            recycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
            // The cast requires the host to be a QFSearchBaseActivity, since the click listener
            // uses it to cache and open the person.
            final QFSearchBaseActivity activity = ((QFSearchBaseActivity) getActivity());
            mAdaper = new QFAssociateWorkmateAdapter(activity, personList);
            mAdaper.setIItemCliclkListener(new QFAssociateWorkmateAdapter.IItemeCliclk() {
                @Override
                public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean) {
                    activity.cacheToLocal(bean, AssociateListBean.AssociateType.PERSON);
                    activity.gotoPersonActivity(bean);
                }
            });
            recycleResult.setAdapter(mAdaper);
        }
    }

    public void refreshData(SearchBean commonSearchBean) {
        // Writing the new result back into the arguments keeps a recreated fragment in step with
        // the last refresh, because onCreate reads it from there.
        getArguments().putSerializable(ExtraConstant.OBJECT_KEY, commonSearchBean);
        mCommonSearchBean = (SearchBean) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        personList = null;
        if (commonSearchBean.searchList != null && !commonSearchBean.searchList.isEmpty()) {
            List<SearchBean.SubSearchBean> subSearchBeans = commonSearchBean.searchList;
            if (!subSearchBeans.isEmpty()) {
                for (SearchBean.SubSearchBean searchBean : subSearchBeans) {
                    if (TextUtils.equals("PERSON", searchBean.type)) {
                        // A result without a PERSON entry leaves personList cleared.
                        personList = searchBean.dtoList;
                    }
                }
            }
        }
        // Replacing null with an empty list lets setData pass its null check. It also clears stale
        // rows: a result whose PERSON entry has a null dtoList leaves an existing adapter with no
        // rows instead of the old ones.
        if (personList == null || personList.isEmpty())
            personList = new ArrayList<>();
        // Updates an adapter already built by setData, or builds it if the views exist; otherwise
        // the list is just kept for later.
        if (mAdaper != null) {
            mAdaper.setPersonList(personList);
            mAdaper.notifyDataSetChanged();
        } else if (recycleResult != null) {
            setData();
        }
    }
}
