/*
 * Binds a paged HTTP list to a RecyclerView inside a SmartRefreshLayout: pull-to-refresh reloads
 * from the start page, and load-more fetches the next one. The constructors store the layout and
 * paging settings, then initView wires the header, footer, adapter, layout manager and both
 * listeners. onRefresh, onLoadmore and setListView set the shared refresh flag and page counter
 * before calling the inherited loadData. onLoadDataComplete reads that flag to decide whether to
 * clear the adapter before appending, then advances the page or turns load-more off. Subclasses
 * supply the layout manager and may override getDivider and isLastPage.
 */
package com.calriria.agent.service.network;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.widget.QfSmartRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/*
 * 1. okhttpwrap 2. recycleadapter 3. 智能刷新
 */
public abstract class QFOkHttpSmartRefreshLayout<T> extends QFBaseOkHttpRecyclerView<RecyclerView, T> implements OnRefreshListener, OnLoadmoreListener {

    protected int startPage = 1;// 起始页
    protected int page = 1;// 当前请求的页变量
    protected int minPageSize = 20;// 每页显示的最少的的item个数

    protected Activity mContext;

    protected SmartRefreshLayout mSmartRefreshLayout;

    /**
     * True while the pending load is a refresh or first load, false for load-more;
     * onLoadDataComplete reads it to decide whether the list is cleared before the new items go
     * in.
     */
    protected boolean refresh = true;

    protected RecyclerViewBaseAdapter mWrapAdapter;

    /**
     * 指定起始页和每页显示的条数
     *
     * @param url        url
     * @param page       起始页
     * @param minPageIze 显示的最少条目
     */
    public QFOkHttpSmartRefreshLayout(Activity mContext, String url, SmartRefreshLayout mSmartRefreshLayout, RecyclerView mRecyclerView, View loadingTarentView, int page, int minPageIze) {
        super(mContext, url, mRecyclerView, loadingTarentView);
        this.mContext = mContext;
        this.mSmartRefreshLayout = mSmartRefreshLayout;
        this.startPage = page;
        this.minPageSize = minPageIze;
        // initView runs during construction, so subclass overrides of getmAdapter,
        // getLayoutManager and getDivider are called before the subclass's own field initializers
        // and constructor body have run.
        initView();
    }



    public QFOkHttpSmartRefreshLayout(Activity context, String url, SmartRefreshLayout smartRefreshLayout, RecyclerView recyclerView, View loadingTarentView, int startPage, int minPageSize, boolean needLoadCache) {
        super(context, url, recyclerView, loadingTarentView, needLoadCache);
        this.mContext = context;
        this.mSmartRefreshLayout = smartRefreshLayout;
        this.startPage = startPage;
        this.minPageSize = minPageSize;
        initView();
    }

    /**
     * 默认显示的数据为第一页的内容，并以15为每页显示的条数
     *
     * @param url url
     */
    public QFOkHttpSmartRefreshLayout(Activity mContext, String url, SmartRefreshLayout mSmartRefreshLayout, RecyclerView mRecyclerView, View loadingTarentView) {
        // Every constructor assigns minPageSize, so the field default of 20 never takes effect
        // through them.
        this(mContext, url, mSmartRefreshLayout, mRecyclerView, loadingTarentView, 1, 15);
    }

    /**
     * Only replaces the inherited url; nothing is loaded here, so call setListView or trigger a
     * refresh to fetch with it.
     */
    public void setUrl(String url){
        this.url = url;
    }



    private void initView() {
        QfSmartRefreshHeader qfSmartRefreshHeader = new QfSmartRefreshHeader(mContext);
        qfSmartRefreshHeader.setEnableLastTime(false);
        mSmartRefreshLayout.setRefreshHeader(qfSmartRefreshHeader);
        mSmartRefreshLayout.setHeaderHeight(120.0F);
        ClassicsFooter classicsFooter = new ClassicsFooter(context);
        mSmartRefreshLayout.setRefreshFooter(classicsFooter);

        mWrapAdapter = getmAdapter();
        mRecyclerView.setAdapter(mWrapAdapter);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // A null divider adds no item decoration.
        if (getDivider() != null) {
            mRecyclerView.addItemDecoration(getDivider());
        }
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return minPageSize;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh = true;
        // A refresh restarts from startPage, while load-more keeps the counter that the previous
        // full page advanced.
        page = startPage;
        loadData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        refresh = false;
        loadData();
    }

    @Override
    public void setListView() {
        super.setListView();
        refresh = true;
        page = startPage;
        // After the inherited setup, loads startPage as a refresh, so the adapter is cleared when
        // the data arrives.
        loadData();
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public RecyclerView.ItemDecoration getDivider() {
        return null;
    }

    @Override
    protected void onLoadDataComplete(List<T> items) {
        // Results arriving after the activity began finishing are dropped without touching views
        // or calling super.
        if (mContext.isFinishing()) {
            return;
        }

        if (items != null && items.size() != 0) {
            // Only a refresh clears the adapter, and it turns load-more back on in case an earlier
            // short page had turned it off.
            if (refresh) {
                mSmartRefreshLayout.setEnableLoadmore(true);
                mSmartRefreshLayout.finishRefresh();
                getmAdapter().reset();
            }
            mSmartRefreshLayout.finishLoadmore(0);
            getmAdapter().addAll(items);
            mWrapAdapter.notifyDataSetChanged();
            // 判断是不是最后一页，如果是就设置不能点击loading了
            if (isLastPage(items)) {
                mSmartRefreshLayout.setEnableLoadmore(false);
            }
            // 不是最后一页，就增加page
            else {
                page++;
            }
        } else {
            // Null or empty result: a refresh empties the list, and in every case load-more is
            // turned off.
            if (refresh) {
                mSmartRefreshLayout.finishRefresh();
                getmAdapter().reset();
                mWrapAdapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadmore(0);
            mSmartRefreshLayout.setEnableLoadmore(false);
        }
        // super receives the whole accumulated list, not just this page.
        super.onLoadDataComplete(getmAdapter().getmObjects());
    }

    protected boolean isLastPage(List<T> items) {
        // With minPageSize 20, a page of 20 items is not last, so page goes from 1 to 2 for the
        // next load-more; a page of 7 items is last, load-more is disabled and page stays 1.
        return items.size() < minPageSize;
    }


}
