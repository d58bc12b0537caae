/*
 * Provides the shared screen for the sale and rent house search tabs: it inflates the history
 * layout, loads history gardens from the server and lists them with an add or remove toggle per
 * row. Toggling a row flips its isAdd flag and adds or removes the matching tag on the host
 * QFSearchBaseActivity. onTagDelete takes a tag list and resets the flags to match it. Tag clicks
 * 0 and 1 start quick searches for recent or nearby houses, and the delete icon asks the server to
 * clear history. QFSearchSaleHouseFragment means sale; any other subclass means rent.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.widget.RecycleEmptyView;
import com.calriria.agent.common.widget.TagCloudView;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.activity.QFSearchHouseListActivity;
import com.calriria.agent.search.ui.adapter.QFAssociateHouseAdapter;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QFSearchHouseBaseFragment extends BaseFragment implements TagCloudView.OnTagClickListener, View.OnClickListener {

    public LinearLayout llHouseListHistory;
    public LinearLayout llHouseListHistoryEmpty;
    RelativeLayout rlHouseHistory;
    ImageView ivDeleteHistory;
    RecycleEmptyView recycleHistory;
    /**
     * Stays null until a load returns at least one history garden; onTagDelete and
     * clearHistorySearch check for that.
     */
    QFAssociateHouseAdapter mAdaper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_house_list, null);
        rlHouseHistory = (RelativeLayout) view.findViewById(R.id.rl_house_history);
        ivDeleteHistory = (ImageView) view.findViewById(R.id.iv_delete_history);
        // Clicks on the delete icon reach onClick, which clears history.
        ivDeleteHistory.setOnClickListener(this);
        recycleHistory = (RecycleEmptyView) view.findViewById(R.id.recycle_history);
        llHouseListHistory = (LinearLayout) view.findViewById(R.id.ll_house_list_history);
        llHouseListHistoryEmpty = (LinearLayout) view.findViewById(R.id.ll_house_list_history_empty);
        // Called last, as the request's result handler uses rlHouseHistory and recycleHistory
        // found above.
        setData();
        return view;
    }

    /**
     * The adapter is given this list, so isAdd changes made here or in onTagDelete show in the
     * rows after a refresh.
     */
    List<SearchBean.SubSearchBean.DtoListBean> houseListTags = new ArrayList<>();

    /**
     * Every successful load clears houseListTags before filling it, so a second call shows no
     * duplicates.
     */
    private void setData() {
        // GET request with no parameters. The response is parsed as
        // ReturnResult<NearHistoryGardenBean> through the TypeToken below, which keeps the generic
        // type at runtime.
        QFBaseOkhttpRequest<NearHistoryGardenBean> request = new QFBaseOkhttpRequest<NearHistoryGardenBean>(getActivity(), UrlConstant.HISTORY_GARDEN_AND_AROUND_GARDEN) {


            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<NearHistoryGardenBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<NearHistoryGardenBean> data) {
                super.onNormalResult(data);
                // A failed call, a null result or an empty history list hides the history header.
                if (data.isSucceed() && data.result != null) {
                    NearHistoryGardenBean gardenBean = data.result;
                    if (gardenBean.historyGardenList != null && !gardenBean.historyGardenList.isEmpty()) {
                        houseListTags.clear();
                        for (NearHistoryGardenBean.GardenListBean associatesBean : gardenBean.historyGardenList) {
                            SearchBean.SubSearchBean.DtoListBean historyBean = new SearchBean.SubSearchBean.DtoListBean();
                            historyBean.id = associatesBean.id;
                            historyBean.name = associatesBean.name;
                            // Every loaded entry starts unselected; onTagDelete later marks the
                            // ones found among the given tags.
                            historyBean.isAdd = false;
                            houseListTags.add(historyBean);
                        }
                        if (!ArrayUtils.isEmpty(houseListTags)) {
                            rlHouseHistory.setVisibility(View.VISIBLE);
                            recycleHistory.setLayoutManager(new LinearLayoutManager(getContext()));
                            // Host must be a QFSearchBaseActivity; the final local is captured by
                            // the toggle listener.
                            final QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
                            mAdaper = new QFAssociateHouseAdapter(activity, houseListTags);
                            mAdaper.setHasHouseNumber(false);
                            mAdaper.setIAddDeleteCliclkListener(new QFAssociateHouseAdapter.IAddDeleteCliclk() {
                                @Override
                                public void onAddDeleteCliclk(SearchBean.SubSearchBean.DtoListBean mHouse) {
                                    // Type is set from the subclass before the tag is passed to
                                    // the host: "sale" for QFSearchSaleHouseFragment, "rent" for
                                    // any other.
                                    if (QFSearchHouseBaseFragment.this instanceof QFSearchSaleHouseFragment) {
                                        mHouse.type = "sale";
                                    } else {
                                        mHouse.type = "rent";
                                    }
                                    // A selected row is unselected and removed from the host's
                                    // tags with deleteTag(mHouse, false); an unselected one is
                                    // selected and added.
                                    if (mHouse.isAdd) {
                                        mHouse.isAdd = false;
                                        activity.deleteTag(mHouse, false);
                                    } else {
                                        mHouse.isAdd = true;
                                        activity.addTag(mHouse);
                                    }
                                }
                            });
                            recycleHistory.setAdapter(mAdaper);
                        } else {
                            rlHouseHistory.setVisibility(View.GONE);
                        }
                    } else {
                        rlHouseHistory.setVisibility(View.GONE);
                    }
                } else {
                    rlHouseHistory.setVisibility(View.GONE);
                }
            }
        };
        request.execute();
    }

    /**
     * Sorts in place by AssociateBean's natural ordering and returns the same list.
     */
    public List<AssociateListBean.AssociateBean> sortList(List<AssociateListBean.AssociateBean> list) {
        Collections.sort(list);
        return list;
    }

    /**
     * Position 0 means houses from the last 3 days, position 1 means within distance 1; other
     * positions build nothing. Both open the house list on this tab's sale or rent side with that
     * search, then close the host activity.
     */
    @Override
    public void onTagClick(int position) {
        SearchGardenModel searchGardenModel = new SearchGardenModel();
        if (position == 0) {
            searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.LASTED;
            searchGardenModel.latestDay = 3;
            if (QFSearchHouseBaseFragment.this instanceof QFSearchSaleHouseFragment) {
                searchGardenModel.isSale = true;
            } else {
                searchGardenModel.isSale = false;
            }
            openHouseList(searchGardenModel);
            // getActivity() is null once the fragment is detached, so finish is skipped then.
            if (null != getActivity()) {
                getActivity().finish();
            }
        } else if (position == 1) {
            searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.NEARBY;
            searchGardenModel.dist = 1;
            if (QFSearchHouseBaseFragment.this instanceof QFSearchSaleHouseFragment) {
                searchGardenModel.isSale = true;
            } else {
                searchGardenModel.isSale = false;
            }
            QFSearchHouseListActivity activity = (QFSearchHouseListActivity) getActivity();
            openHouseList(searchGardenModel);
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }


    /** Opens the house list on the search's sale or rent side with that search, as the host's search does. */
    private void openHouseList(SearchGardenModel searchGardenModel) {
        // The STRING_KEY extra is "SALE" when isSale is true and "RENT" otherwise.
        ARouter.getInstance().build("/house/QFHouseListActivity")
                .withString(ExtraConstant.STRING_KEY, searchGardenModel.isSale ? "SALE" : "RENT")
                .withSerializable(ExtraConstant.OBJECT_KEY, searchGardenModel)
                .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                .navigation();
    }

    /**
     * A non-empty list drives each row's isAdd flag. A null or empty list clears every flag and
     * may show the host's speech input button.
     */
    public void onTagDelete(List<SearchBean.SubSearchBean.DtoListBean> mDeleteList) {
        if (null != mDeleteList && mDeleteList.size() > 0) {
            // Nothing loaded yet, so there are no flags to sync.
            if (houseListTags == null || houseListTags.size() <= 0) {
                return;
            }
            // mark each history entry as added when it is still among the given tags
            for (int i = 0; i < houseListTags.size(); i++) {
                SearchBean.SubSearchBean.DtoListBean houseListBean = houseListTags.get(i);
                // Reset before matching, so a row whose tag is gone ends up unselected; with rows
                // a, b, c and tags b only, just b stays selected.
                houseListBean.isAdd = false;
                for (int j = 0; j < mDeleteList.size(); j++) {
                    SearchBean.SubSearchBean.DtoListBean searchBean = mDeleteList.get(j);
                    // TextUtils.equals is null-safe and treats two null ids as equal.
                    if (TextUtils.equals(searchBean.id, houseListBean.id)) {
                        houseListBean.isAdd = true;
                        break;
                    }
                }
            }
            // The same list is handed back and redrawn, since the flags were changed on its
            // objects.
            if (null != mAdaper) {
                mAdaper.setHouseList(houseListTags);
                mAdaper.notifyDataSetChanged();
            }
        } else {
            if (null != mAdaper) {
                // Flags are cleared only when the adapter exists, that is after a non-empty load.
                for (SearchBean.SubSearchBean.DtoListBean houseBean : houseListTags) {
                    houseBean.isAdd = false;
                }
                mAdaper.setHouseList(houseListTags);
                mAdaper.notifyDataSetChanged();
            }
            QFSearchBaseActivity activity = (QFSearchBaseActivity) getActivity();
            // Detached fragment: no host to update.
            if (null == activity) {
                return;
            }
            // With no tags left, the speech input button is shown again if the host reports the
            // keyboard as open.
            if (activity.isKeyBoardShow) {
                activity.btnSpeechInput.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Nulls Fragment's private child fragment manager after the view is destroyed, so the
            // next getChildFragmentManager call builds a new one. A missing field or denied access
            // is rethrown unchecked and crashes the app.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete_history) {
            clearHistorySearch();
        }
    }

    protected void clearHistorySearch() {
        // Asks the server to clear search history with no parameters; the response carries a
        // Boolean.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(getActivity(), UrlConstant.CLEAR_HISTORY_SEARCH) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // Only a succeeded call whose result is true resets the adapter and hides the
                // history header; with no adapter the header is left as it is.
                if (data.isSucceed() && data.result) {
                    if (null != mAdaper) {
                        mAdaper.reset(true);
                        rlHouseHistory.setVisibility(View.GONE);
                    }
                }
            }
        };
        request.execute();

    }
}
