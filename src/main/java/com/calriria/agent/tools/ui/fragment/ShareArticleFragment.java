/*
 * Lists shared articles for one of two tabs, picked by the position passed to newIntance, and
 * loads them page by page through a QFOkHttpSmartRefreshLayout helper built in initView. Each
 * loadData call resets the adapter and restarts the helper, which reads categoryId and the keyword
 * box through getParams at request time. Changing either filter therefore only needs a loadData
 * call. Keyword typing is debounced through handler and delayInputRun, and the category popup is
 * built on the first click on the classify menu and writes categoryId. Row actions open detail or
 * extend screens, or delete a row and reload.
 */
package com.calriria.agent.tools.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonFilterListPopupView;
import com.calriria.agent.common.widget.SwipeLayout;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsShareArticleAdapter;
import com.calriria.agent.tools.bean.ShareArticleBean;
import com.calriria.agent.tools.ui.activity.QFToolsArticleDetailEditActivity;
import com.calriria.agent.tools.ui.activity.QFToolsArticleExtendActivity;
import com.calriria.agent.tools.ui.activity.QFToolsShareArticleActivity;
import com.calriria.agent.tools.ui.view.ToolsBottomSharePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareArticleFragment extends LazyFragment implements View.OnClickListener{

    /**
     * Anchor view for the bottom share popup in showMorePopup.
     */
    private View mRootView;
    /**
     * Looked up from the same id as mRlInformationClassify, so both fields refer to one view whose
     * tag 0 indexes popupViews.
     */
    private View mInformationMenu;
    private EditText mEtKey;
    private RelativeLayout mRlInformationClassify;
    private TextView mTvInformationClassify;

    /**
     * Indexed by each menu view's tag; the classify popup is added at index 0 to match the tag set
     * in initView.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index into popupViews of the popup currently shown, or -1 when none is open; set by
     * showSelectMenu and cleared by clearSelectedMenu.
     */
    private Integer selectPos = -1;

    private ToolsBottomSharePopup bottomSharePopup;

    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecyclerView;

    private CommonFilterListPopupView classifyView;

    /**
     * Null until a category is picked; the first popup entry sets it to an empty string, which
     * getParams treats as no category filter.
     */
    private String categoryId;

    /**
     * Filled once by initDataCategoryData, because initPopup only builds the popup while
     * classifyView is null.
     */
    private ArrayList<IDisplay> categoryList = new ArrayList<>();

    /**
     * Debounce for the keyword box: typing "abc" quickly cancels and reposts delayInputRun on each
     * key, so one load runs 400 ms after the last key.
     */
    static final int DELAY = 400;
    Handler handler = new Handler();
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    QFToolsShareArticleAdapter shareArticleAdapter;
    /**
     * Owns paging and the refresh layout; loadData depends on it, so it must be built in initView
     * before any load.
     */
    QFOkHttpSmartRefreshLayout<ShareArticleBean> xListViewHelper;

    /**
     * Cast in onAttach; the helper, the navigation calls and the category list all rely on it.
     */
    QFToolsShareArticleActivity mActivity;

    /**
     * Stores the tab index under INT_KEY for initView. Only 0 is checked directly, so any other
     * value behaves like the second tab, except in closeSwipLayout, which checks for 1.
     */
    public static Fragment newIntance(int position){
        Fragment fragment = new ShareArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ExtraConstant.INT_KEY,position);
        fragment.setArguments(bundle);
        return fragment;
    }

    int currentPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not QFToolsShareArticleActivity.
        mActivity = (QFToolsShareArticleActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not applied against
        // the container.
        View view = inflater.inflate(R.layout.tools_fragment_share_article,null);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        mRootView = view.findViewById(R.id.rootView);
        mInformationMenu = view.findViewById(R.id.rl_information_classify);
        mEtKey = view.findViewById(R.id.et_key);

        mRlInformationClassify = view.findViewById(R.id.rl_information_classify);
        mRlInformationClassify.setOnClickListener(this);
        mRlInformationClassify.setTag(0);
        mTvInformationClassify = view.findViewById(R.id.tv_information_classify);


        mSmartRefresh = view.findViewById(R.id.smart_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // Requires the arguments bundle that newIntance sets.
        currentPosition = getArguments().getInt(ExtraConstant.INT_KEY);

        // The category filter is shown only for tab 0; other tabs send no categoryId unless one
        // was selected earlier.
        mInformationMenu.setVisibility(currentPosition == 0 ? View.VISIBLE : View.GONE);

        // Tab 0 queries QUERY_WIFI_INFO and other tabs query GET_MY_ARTICLE_SHARE, both with the
        // same parameters and parsing.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<ShareArticleBean>(mActivity,
                currentPosition == 0 ? UrlConstant.QUERY_WIFI_INFO : UrlConstant.GET_MY_ARTICLE_SHARE,
                mSmartRefresh, mRecyclerView, mSmartRefresh, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
            }


            @Override
            public Type getParseType() {
                // An anonymous TypeToken subclass keeps the nested generic type at runtime, so the
                // response parses as a ReturnResult holding a PageMode of ShareArticleBean.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<ShareArticleBean>>>() {
                }.getType();
            }

            // Example: with categoryId empty, keyword "abc" and page 2, the map is keyWord=abc,
            // pageNo=2 and pageSize set from minPageSize, with no categoryId key.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                if (!TextUtils.isEmpty(categoryId)) {
                    params.put("categoryId", categoryId);
                }

                if (!TextUtils.isEmpty(mEtKey.getText().toString())) {
                    params.put("keyWord", mEtKey.getText().toString());
                }

                params.put("pageNo", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));

                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider).build();
            }

            @Override
            public RecyclerViewBaseAdapter<ShareArticleBean> genListViewAdapter() {

                // The tab index is passed so the adapter can vary rows per tab.
                shareArticleAdapter = new QFToolsShareArticleAdapter(ShareArticleFragment.this.getContext(), R.layout.tools_item_share_article, currentPosition);

                shareArticleAdapter.setItemClickListener(new QFToolsShareArticleAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Map<String, Serializable> parameters = new HashMap<>();

                        // Tab 0 sends only the row id; other tabs send articleId as STRING_KEY and
                        // the row id as STRING_KEY1. Both send the tab index under INT_KEY.
                        if (currentPosition == 0){
                            parameters.put(ExtraConstant.STRING_KEY,shareArticleAdapter.getItem(position).id);
                        }else {
                            parameters.put(ExtraConstant.STRING_KEY,shareArticleAdapter.getItem(position).articleId);
                            parameters.put(ExtraConstant.STRING_KEY1,shareArticleAdapter.getItem(position).id);
                        }

                        parameters.put(ExtraConstant.INT_KEY,currentPosition);
                        SystemUtil.gotoActivity(mActivity, QFToolsArticleDetailEditActivity.class, false, parameters);
                    }

                    @Override
                    public void share(int position) {
                        ShareArticleBean shareArticleBean = shareArticleAdapter.getItem(position);
                        Map<String, Serializable> parameters = new HashMap<>();
                        // The extend screen gets both house ids and the article id, in the three
                        // string keys.
                        parameters.put(ExtraConstant.STRING_KEY, shareArticleBean.firstHouseId);
                        parameters.put(ExtraConstant.STRING_KEY1, shareArticleBean.secondHouseId);
                        parameters.put(ExtraConstant.STRING_KEY2, shareArticleBean.articleId);
                        SystemUtil.gotoActivity(mActivity, QFToolsArticleExtendActivity.class, false, parameters);
                    }

                    @Override
                    public void delete(int position) {
                        // Deletes by the row id, not articleId.
                        deleteArticle(shareArticleAdapter.getItem(position).id);
                    }
                });
                return shareArticleAdapter;
            }
        };

        loadData();
    }

    private void deleteArticle(String id) {
        // The delete is sent as a GET request with the id as a query parameter.
        AndroidNetworking.get(UrlConstant.UPDATE_ARTICLE_SHARE)
                .addQueryParameter("id", id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        // Reloads only when the call succeeded and its payload is true, waiting
                        // 500 ms first; a failed result does nothing.
                        if (result.isSucceed() && result.result) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only transport or parse errors show a toast.
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), mActivity);
                    }
                });
    }

    private void initListener() {
        mEtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any pending reload so earlier keystrokes never trigger a load.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reschedules the load for DELAY ms after this change.
                handler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    /**
     * Builds the classify popup once. Selecting an entry sets categoryId and the label, then
     * reloads. The popup's show and dismiss callbacks keep the menu's selected state and selectPos
     * in step with it.
     */
    private void initPopup(View view) {
        if (classifyView == null) {
            initDataCategoryData();
            classifyView = new CommonFilterListPopupView(getActivity())
                    .setData(categoryList)
                    .setOnSelectListener(new CommonFilterListPopupView.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            // Safe cast only because initDataCategoryData adds nothing but
                            // ArticleCategory items.
                            CommonModelWrapper.ArticleCategory articleCategory = (CommonModelWrapper.ArticleCategory) value;
                            categoryId = articleCategory.value;
                            mTvInformationClassify.setText(articleCategory.getDisplayName());
                            loadData();
                        }
                    });
            new XPopup.Builder(getContext()).atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(mInformationMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(mInformationMenu);
                        }
                    })
                    .asCustom(classifyView);

            // Added at index 0, matching the classify menu's tag and the position passed from
            // onClick.
            popupViews.add(classifyView);
        }
    }

    private void initDataCategoryData() {
        // First entry with an empty value, used to clear the category filter.
        categoryList.add(new CommonModelWrapper.ArticleCategory("全部分类", ""));

        // Reads the activity's category list only once, at first popup creation, so later changes
        // to it are not picked up.
        if (!ArrayUtils.isEmpty(mActivity.articleCategoryList))
            for (CommonModelWrapper.ArticleCategory articleCategory : mActivity.articleCategoryList) {
                categoryList.add(articleCategory);
            }
    }

    /**
     * If a different popup is open, it is dismissed first, then this one toggles. With only the
     * classify popup, position and selectPos are 0 or -1, so the else branch runs.
     */
    private void showQFPopDialog(final View menuView, final int position) {
        initPopup(menuView);
        if (selectPos != -1 && selectPos != position) {//之前打开了，先关闭
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        } else {
            doShowPop(!menuView.isSelected(), position);
        }
    }

    /**
     * The caller passes the inverse of the menu's selected state, so a click shows a closed popup
     * and dismisses an open one.
     */
    private void doShowPop(boolean isShow, int position) {
        if (isShow) {
            popupViews.get(position).show();
        } else {
            popupViews.get(position).dismiss();
        }
    }

    /**
     * Runs from onDismiss: clears the menu highlight, calls hide on the popup only if it
     * implements ViewBaseAction, and resets selectPos.
     */
    private void clearSelectedMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(false);
            hideView((Integer) menuView.getTag());
            selectPos = -1;
        }
    }

    /**
     * Runs from onShow; the menu tag becomes selectPos so showQFPopDialog can tell which popup is
     * open.
     */
    private void showSelectMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(true);
            selectPos = (Integer) menuView.getTag();
        }
    }

    private void hideView(Integer tag) {
        BasePopupView popupView = popupViews.get(tag);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) popupView;
            viewBaseAction.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes index 0 to match the tag and popup list slot of this menu.
        if (v.getId() == R.id.rl_information_classify) {
            showQFPopDialog(v, 0);
        }
    }

    /**
     * The popup is created on first use and reused, shown at the bottom of mRootView.
     */
    private void showMorePopup() {
        if (bottomSharePopup == null) bottomSharePopup = new ToolsBottomSharePopup(mActivity);

        bottomSharePopup.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void fetchData() {
        loadData();
    }

    /**
     * Resetting the adapter before setListView makes every load start from an empty list with
     * fresh filter values, not append to the old one.
     */
    private void loadData(){
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }


    @Override
    protected void onVisible() {
        // Passes true to the base class's fetch preparation each time the fragment becomes
        // visible.
        prepareFetchData(true);
    }

    /**
     * Acts only on the second tab and only when the adapter's selectPosition is 0 or more. It
     * walks the RecyclerView's current child views and closes each row whose SwipeLayout is open;
     * each row must contain a swipe_layout view.
     */
    public void closeSwipLayout(){
        if (currentPosition == 1 && shareArticleAdapter.selectPosition>=0){
            int childCount = mRecyclerView.getChildCount();
            View view;
            for (int i = 0; i < childCount; i++) {
                view = mRecyclerView.getChildAt(i);
                if (((SwipeLayout)view.findViewById(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open){
                    ((SwipeLayout)view.findViewById(R.id.swipe_layout)).close();
                }
            }
        }
    }
}
