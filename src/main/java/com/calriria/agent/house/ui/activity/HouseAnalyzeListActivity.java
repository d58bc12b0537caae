/*
 * Shows a searchable, paged list of house analysis reports. The list is fetched with GET from the
 * history endpoint and has a loading and error overlay wrapped around the refresh layout. Typing
 * in the search box waits 350 ms after the last edit, then stores the trimmed keyword and restarts
 * the list. While the keyword is non-empty, each request sends it as nameLike. A row's share
 * button stores that row's bean in currentAnalyzeBean and opens a bottom popup whose actions share
 * or copy its wapUrl, while tapping the row itself routes to the hybrid analysis page with the
 * row's fields.
 */
package com.calriria.agent.house.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.AnalyzeErrorCallback;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseAnalyzeAdatpter;
import com.calriria.agent.house.bean.HouseAnalyzeBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/analyse/listHistory")
public class HouseAnalyzeListActivity extends BaseActivity implements View.OnClickListener, TextWatcher, RecyclerViewBaseAdapter.OnItemClickListener {
    /**
     * Delay in milliseconds between the last edit in the search box and the reload it triggers.
     */
    private static final int DELAY = 350;
    /**
     * Bean whose share button was tapped last; the popup's share and copy actions all read it, so
     * it is set before showMorePopWindow opens the popup.
     */
    HouseAnalyzeBean currentAnalyzeBean;
    /**
     * Paging helper that owns the adapter and the request cycle; it is created in initView, so
     * loadData can only run after initView.
     */
    QFOkHttpSmartRefreshLayout<HouseAnalyzeBean> xListViewHelper;
    SmartRefreshLayout mSmartRefreshLayout;
    UMShareHelper umSharehelper;
    private EditText etSearch;
    private Handler handler = new Handler();
    private String keyword;
    private PopupWindow sharePopupWindow;
    private View moreContentView;
    private View parentView;
    private View popupAlphaView;
    private RecyclerView mRecyclerView;
    private LoadService loadService;
    /**
     * Fires after the debounce delay: it rereads the field so the keyword matches the current
     * text, then restarts loading.
     */
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            keyword = etSearch.getText().toString().trim();
            loadData();
        }
    };
    private TextView tvUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_analyze);
        // initView creates xListViewHelper and loadService, both of which loadData uses, so it has
        // to come first.
        initView();
        loadData();
    }

    private void initView() {
        parentView = findViewById(R.id.rl_parent);
        popupAlphaView = findViewById(R.id.popup_alpha_view);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("我的房源分析报告");
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etSearch = (EditText) findViewById(R.id.et_keyword);
        etSearch.addTextChangedListener(this);
        umSharehelper = new UMShareHelper(this, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(String shareType, boolean result) {
            }
        });
        // The overlay has two states: loading, and AnalyzeErrorCallback, which onLoadDataComplete
        // also shows when a response brings no items.
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .addCallback(new AnalyzeErrorCallback())
                .build();
        // The overlay covers the refresh layout; a reload from it restarts the whole list through
        // loadData.
        loadService = loadSir.register(mSmartRefreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadData();
            }
        });
        // The loading state stays up until onLoadDataComplete replaces it with success or the
        // error state.
        loadService.showCallback(CommonLoadingCallback.class);
        // The trailing 1 and 20 are handed to the helper; getParams later sends the helper's page
        // and minPageSize fields as currentPage and pageSize.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseAnalyzeBean>(this, UrlConstant.ANALYSE_LIST_HISTORY, mSmartRefreshLayout, mRecyclerView, findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getApplicationContext());
            }

            @Override
            public Type getParseType() {
                // The response is parsed as a ReturnResult wrapping a PageMode of
                // HouseAnalyzeBean; the anonymous TypeToken subclass keeps these generic arguments
                // at runtime, which a plain class literal would lose.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseAnalyzeBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Built anew for each request, so page is whatever page the helper is loading at
                // that moment.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // The filter is left out when the keyword is null or empty, for example after the
                // search box is cleared, so the unfiltered list is requested.
                if (!TextUtils.isEmpty(keyword))
                    params.put("nameLike", keyword);
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseAnalyzeBean> genListViewAdapter() {
                // Share taps arrive through this listener rather than onItemClick, so they open
                // the popup instead of routing to the report.
                return new QFHouseAnalyzeAdatpter(getApplicationContext(), R.layout.house_item_house_analyze, new QFHouseAnalyzeAdatpter.ShareButtonClickListener() {
                    @Override
                    public void onShareButtonClick(HouseAnalyzeBean bean) {
                        UmengAnalysisUtil.onEvent(getApplicationContext(), "Market_List_Share");
                        currentAnalyzeBean = bean;
                        showMorePopWindow();
                    }
                });
            }

            @Override
            protected void onLoadDataComplete(List<HouseAnalyzeBean> newItems) {
                super.onLoadDataComplete(newItems);
                // A null or empty batch switches the overlay to the AnalyzeErrorCallback state; a
                // batch with at least one item removes the overlay.
                if (newItems != null && newItems.size() > 0)
                    loadService.showSuccess();
                else
                    loadService.showCallback(AnalyzeErrorCallback.class);
            }
        };
        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }

    protected Map<String, String> buildParms(int page, int pageSize) {
        Map<String, String> parms = new HashMap<>();
        parms.put("page", String.valueOf(page));
        parms.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(keyword))
            parms.put("nameLike", keyword);
        return parms;
    }

    /**
     * Resets the adapter's items and calls setListView on the helper, then shows the loading
     * overlay again until onLoadDataComplete picks success or the error state.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
        loadService.showCallback(CommonLoadingCallback.class);
    }

    @Override
    public void onClick(View v) {
        // exception_button reloads the list; the other ids belong to the share popup, and each
        // popup action dismisses the popup before acting.
        if (v.getId() == R.id.exception_button) {
            loadData();
        } else if (v.getId() == R.id.tv_weixin) {
            sharePopupWindow.dismiss();
            // The title depends on the report type, the content is the report name, the link is
            // its wapUrl, and the image comes from genShareImg.
            umSharehelper.shareToWeb(genShareTitle(), genShareContent(), currentAnalyzeBean.wapUrl, genShareImg(), SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.tv_circle) {
            sharePopupWindow.dismiss();
            umSharehelper.shareToWeb(genShareTitle(), genShareContent(), currentAnalyzeBean.wapUrl, genShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v.getId() == R.id.tv_copy) {
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Market_Copy_link");
            sharePopupWindow.dismiss();
            // The copy action copies only the report's wapUrl, with no title or name.
            SystemUtil.copyData(currentAnalyzeBean.wapUrl);
        } else if (v.getId() == R.id.tv_cancel) {
            sharePopupWindow.dismiss();
        }
    }


    /**
     * Maps the bean's type to a fixed title for HOUSE, GARDEN and BUSINESSAREA; any other type, or
     * no selected bean, yields an empty string, because TextUtils.equals compares null without
     * throwing.
     */
    private String genShareTitle() {
        if (currentAnalyzeBean != null) {
            if (TextUtils.equals("HOUSE", currentAnalyzeBean.type)) {
                return "您有一份房源分析报告待查看";
            } else if (TextUtils.equals("GARDEN", currentAnalyzeBean.type)) {
                return "您有一份小区分析报告待查看";
            } else if (TextUtils.equals("BUSINESSAREA", currentAnalyzeBean.type)) {
                return "您有一份商圈分析报告待查看";
            }
        }
        return "";
    }
    private String genShareContent() {
        return currentAnalyzeBean.name;
    }

    /**
     * When imageUrl is null or empty, returns the bundled default drawable instead, as its
     * resource id wrapped with the DRAWABLE scheme.
     */
    private String genShareImg() {
        String url = currentAnalyzeBean.imageUrl;
        if (TextUtils.isEmpty(url)) {
            return Scheme.DRAWABLE.wrap("" + R.drawable.res_qf_default);
        } else {
            return url;
        }
    }


    /**
     * 打开分享窗口
     */
    private void showMorePopWindow() {
        // The popup is built lazily on the first share and reused for each later one.
        if (sharePopupWindow == null) {
            initPopWindow();
        }

        // measure(0, 0) passes unspecified size specs, so the content reports its natural height,
        // and that height then sizes the popup.
        moreContentView.measure(0, 0);
        int popupHeight = moreContentView.getMeasuredHeight();

        sharePopupWindow.setHeight(popupHeight);
        // The dim view is shown together with the popup and hidden again by the dismiss listener
        // set in initPopWindow.
        popupAlphaView.setVisibility(View.VISIBLE);
        sharePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Inflates the popup content, routes its four buttons to onClick, and creates a popup that
     * spans the full width at the content's measured height.
     */
    private void initPopWindow() {
        if (sharePopupWindow == null) {
            moreContentView = LayoutInflater.from(this).inflate(R.layout.popup_house_analyze_share, null);
            moreContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_circle).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_copy).setOnClickListener(this);
            moreContentView.measure(0, 0);
            sharePopupWindow = new PopupWindow(moreContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    moreContentView.getMeasuredHeight());
            sharePopupWindow.setAnimationStyle(R.style.res_more_popwin_animation);
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupAlphaView.setVisibility(View.GONE);
                }
            });
            // Focusable and outside-touchable with a non-null background lets a touch outside the
            // popup or the back key dismiss it, which in turn hides the dim view.
            sharePopupWindow.setFocusable(true);
            sharePopupWindow.setOutsideTouchable(true);
            sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    private void dissMissMorePopWindow() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit cancels the pending reload, so only the last edit within 350 ms starts one;
        // typing "ab" quickly reloads once, 350 ms after the "b".
        handler.removeCallbacks(delayInputRun);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // keyword is updated at once, so a page fetched during the delay already filters by the
        // new text; delayInputRun reads the field again when it fires.
        keyword = s.toString().trim();
        handler.postDelayed(delayInputRun, DELAY);
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Takes the clicked row from the current adapter and passes its wapUrl, name, type and
        // imageUrl to the hybrid analysis route under the ExtraConstant keys.
        HouseAnalyzeBean houseAnalyzeBean = ((QFHouseAnalyzeAdatpter) mRecyclerView.getAdapter()).getItem(position);
        ARouter.getInstance().build("/hybrid/analyse")
                .withString(ExtraConstant.STRING_KEY, houseAnalyzeBean.wapUrl)
                .withString(ExtraConstant.STRING_KEY1, houseAnalyzeBean.name)
                .withString(ExtraConstant.STRING_KEY2, houseAnalyzeBean.type)
                .withString(ExtraConstant.STRING_KEY3, houseAnalyzeBean.imageUrl).navigation();
    }


}
