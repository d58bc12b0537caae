/*
 * Hosts two ShareArticleFragment tabs in a ViewPager with a PagerSlidingTabStrip and loads the
 * article categories alongside. The pager and tabs are set up first, so the fragments are created
 * without waiting for the category request. The categories land in the public articleCategoryList
 * when the request answers normally. The titles in tabs also fix the page count, and each page's
 * fragment is made from its position alone.
 */
package com.calriria.agent.tools.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.ui.fragment.ShareArticleFragment;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 文章推广 (route /tools/shareArticle): two tabs of ShareArticleFragment, the article library
 * (position 0, filtered by category) and the articles the user has shared. The categories are
 * loaded here for the library's category menu.
 */
@Route(path = "/tools/shareArticle")
public class QFToolsShareArticleActivity extends BaseActivity {

    /**
     * Order matters: position 0 is the library and position 1 the user's shares. The number of
     * titles is the number of pages.
     */
    private String[] tabs = {"文章库", "我的分享"};

    /**
     * Article categories; null until they have loaded.
     */
    public List<CommonModelWrapper.ArticleCategory> articleCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_share_article);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("文章推广");
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(pager);
        // Started after the pager is set, so code that reads articleCategoryList must accept null
        // until the answer arrives. It stays null unless onNormalResult runs.
        getArticleCategory();
    }

    private void getArticleCategory() {
        QFBaseOkhttpRequest<List<CommonModelWrapper.ArticleCategory>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.ArticleCategory>>(this, UrlConstant.GET_WIFI_INFO_CATEGORY) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters: the request is a bare GET.
                return null;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.ArticleCategory>>>() {
                }.getType();
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.ArticleCategory>> data) {
                // The only place the list is set; it takes whatever the answer's result holds.
                articleCategoryList = data.result;
            }
        };
        request.execute();
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment the manager does not
     * hold yet, so newIntance is not called on every swipe.
     */
    class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ShareArticleFragment.newIntance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount() - 1, so it always stays inside tabs.
            return tabs[position];
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }
}
