/*
 * Shows a customer report: a preference summary in the header and a two-tab pager of house-viewing
 * statistics, online and offline, under a title bar that changes style on scroll. onCreate reads
 * the phone number and title from the intent, then fetches preferences and starts a chain of two
 * statistics requests, online then offline. The pager adapter is set only at the end of that
 * chain. While the page scrolls, onScrollChanged swaps between the inline tab strip and a pinned
 * copy under the title bar. onScrollStop saves the scroll offset for each fragment, and
 * onPageSelected restores it, so switching tabs can return to the earlier position.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.message.R;
import com.calriria.agent.message.chat.bean.CustomerPreference;
import com.calriria.agent.message.chat.bean.ViewHouseStatistics;
import com.calriria.agent.message.chat.ui.fragment.ChatSeeHouseFragment;
import com.calriria.agent.message.chat.ui.widget.ObservableScrollView;
import com.calriria.agent.message.util.StatusBarUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.ArrayList;
import java.util.List;

public class QChatReportActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private PagerSlidingTabStrip mTabStrip;
    private PagerSlidingTabStrip mTabStripTop;
    private ViewPager            mViewpager;
    /**
     * Tab titles; the array length fixes the pager at two pages.
     */
    private String[]             titleArray    = new String[]{"线上看房", "线下看房"};
    private ObservableScrollView observableScrollView;
    private RelativeLayout       rlTitle;
    /**
     * Set in onWindowFocusChanged and used to push the title bar below the status bar.
     */
    private int                  statusBarHeight;
    private ImageButton          btnBack;
    private TextView             tvTitle;
    private TextView tvPhone;
    private RelativeLayout rlTop;
    /**
     * Screen Y at which the inline tab strip counts as having reached the title bar;
     * onScrollChanged compares against it.
     */
    private int            topHeight;
    private String         title;
    private TextView       tvBusinessPreference;
    private TextView       tvRoomLayout;
    private TextView       tvPrice;
    private TextView       tvCustomerForecast;
    public  int            tallestViewHeight;
    /**
     * 标志是否滚动到顶部
     */
    boolean scrollTop;
    /**
     * 当前viewpage选中条目滑动位置
     */
    private ArrayList<CommonModelWrapper.ScrollPosition> scrollPositionList = new ArrayList<>();

    private String                        phoneNumber;
    private String                        city;
    /**
     * Stays null when the online request fails or returns nothing, and the fragment is then
     * created with null data.
     */
    private ArrayList<ViewHouseStatistics> onLineStatisticsBean;
    /**
     * Same as the online list, filled by the second request in the chain.
     */
    private ArrayList<ViewHouseStatistics> offLineStatisticsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.message_activity_qchat_report);
        // Content is drawn under a translucent status bar, so onWindowFocusChanged later moves the
        // title bar down by the status bar height.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        getInitData();
        initView();

        // The two requests run independently: preferences fill the header, and the statistics
        // chain builds the pager.
        getCustomerPreference();
        getOnlineHouseStatistics();
    }

    private void getInitData() {
        phoneNumber = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void initView() {
        mTabStrip = findViewById(R.id.psts);
        mTabStripTop = findViewById(R.id.psts_top);
        ViewUtils.setTabStyle(this, mTabStrip);
        ViewUtils.setTabStyle(this, mTabStripTop);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        mTabStripTop.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        mTabStrip.setUnderlineHeight(0);
        mTabStripTop.setUnderlineHeight(0);

        mViewpager = findViewById(R.id.view_pager);
        observableScrollView = findViewById(R.id.scrollView);
        rlTitle = findViewById(R.id.rl_title);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvPhone = findViewById(R.id.tv_phone);
        tvBusinessPreference = findViewById(R.id.tv_business_preference);
        tvRoomLayout = findViewById(R.id.tv_room_layout);
        tvPrice = findViewById(R.id.tv_price);
        tvCustomerForecast = findViewById(R.id.tv_customer_forecast);
        rlTop = findViewById(R.id.rl_top);
        observableScrollView.setScrollViewListener(this);
        tvCustomerForecast.setOnClickListener(this);
        mViewpager.addOnPageChangeListener(this);
        // Four null slots, indexed by the fragments' getLeadWay value, so that set() in
        // onScrollStop always has a slot to write into; a null slot means no saved offset.
        scrollPositionList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            scrollPositionList.add(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // With content under the status bar, the top of the visible frame is the status bar
        // height. For example, a 72 px status bar on a 3x screen gives topHeight 72 + 90 = 162.
        // This is recomputed on every focus change.
        statusBarHeight = frame.top;
        topHeight = statusBarHeight + DisplayUtil.dip2px(this, 30);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        params.topMargin = statusBarHeight;
        rlTitle.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
        params1.topMargin = topHeight;
        rlTop.setLayoutParams(params1);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Uses the inline tab strip's on-screen Y position rather than the scroll amount, so the
        // switch point does not depend on how tall the header content is.
        int[] location = new int[2];
        mTabStrip.getLocationOnScreen(location);
        int locationY = location[1];
        // Acts only while the pinned bar is hidden, so the style switch runs once per upward
        // crossing instead of on every scroll event.
        if (locationY <= topHeight && (rlTop.getVisibility() == View.GONE || rlTop.getVisibility() == View.INVISIBLE)) {
            scrollTop = true;
            rlTop.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.res_color_F0));
            rlTitle.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
            btnBack.setImageResource(R.drawable.res_back_black);
            tvTitle.setTextColor(getResources().getColor(R.color.res_color_33));
            // Binds the pinned strip to the pager while it is the one showing.
            mTabStripTop.setViewPager(mViewpager, true);
        }
        // Reverse of the step above: once the inline strip drops back below topHeight, the pinned
        // bar is hidden and the transparent title style returns.
        if (locationY > topHeight && rlTop.getVisibility() == View.VISIBLE) {
            scrollTop = false;
            rlTop.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarDarkTheme(this, false);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
            rlTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
            btnBack.setImageResource(R.drawable.res_back_white);
            tvTitle.setTextColor(getResources().getColor(R.color.res_white));
            mTabStrip.setViewPager(mViewpager, true);
        }


    }

    @Override
    public void onScrolling() {

    }

    @Override
    public void onScrollStop() {
        //延迟记录当前页的滚动位置
        Handler handler = new Handler();
        // Reads the offset 50 ms after scrolling stops. It is stored, together with scrollTop, in
        // the slot given by the current fragment's getLeadWay value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = mViewpager.getCurrentItem();
                // Matches the tag FragmentPagerAdapter gives its fragments, built from the
                // container id and getItemId, which here equals the position.
                String tag = "android:switcher:" + R.id.view_pager + ":" + position;
                ChatSeeHouseFragment fragment = (ChatSeeHouseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    int leadWayPosition = fragment.getLeadWay();
                    scrollPositionList.set(leadWayPosition, new CommonModelWrapper.ScrollPosition(observableScrollView.getScrollX(), observableScrollView.getScrollY(), scrollTop));
                }
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_customer_forecast) {
            ToastHelper.ToastLg("根据用户30天内的数据预测", this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        ChatSeeHouseFragment fragment = (ChatSeeHouseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            int leadWayPosition = fragment.getLeadWay();
            CommonModelWrapper.ScrollPosition scrollPosition = scrollPositionList.get(leadWayPosition);
            if (null != scrollPosition && scrollPosition.scrollTop) {
                // A saved offset is restored only if it was recorded while the tabs were pinned
                // and its slot belongs to the page now shown: page 0 uses slots 0 and 1, and page
                // 1 uses slots 2 and 3. Every other case, including no fragment yet or no saved
                // slot, scrolls back to the top.
                if ((mViewpager.getCurrentItem() == 0 && (leadWayPosition == 0 || leadWayPosition == 1)) || (mViewpager.getCurrentItem() == 1 && (leadWayPosition == 2 || leadWayPosition == 3))) {//相同的viewpage
                    observableScrollView.scrollTo(scrollPosition.scrollX, scrollPosition.scrollY);
                } else {
                    observableScrollView.scrollTo(0, 0);
                }
            } else {
                observableScrollView.scrollTo(0, 0);
            }
        } else {
            observableScrollView.scrollTo(0, 0);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Needs phoneNumber from getInitData; the city parameter is null when no user is logged in.
     */
    private void getCustomerPreference() {
        LoginUser user = ServiceComponentUtil.getLoginUser();
        AndroidNetworking.get(UrlConstant.QCHAT_CUSTOMER_PREFERENCE).addQueryParameter("phoneNumber", phoneNumber)
                .addQueryParameter("city", user != null ? user.cuCity : null)
                .build().getAsParsed(new TypeToken<ReturnResult<List<CustomerPreference>>>() {}, new ParsedRequestListener<ReturnResult<List<CustomerPreference>>>() {
            @Override
            public void onResponse(ReturnResult<List<CustomerPreference>> result) {
                // A failed or empty result leaves the header texts as the layout set them.
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    setCustomerPreference(result.result);
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(com.calriria.agent.common.R.string.common_server_error, getApplicationContext());
            }
        });
    }

    private void getOnlineHouseStatistics() {
        LoginUser user = ServiceComponentUtil.getLoginUser();
        AndroidNetworking.get(UrlConstant.QCHAT_VIEW_HOUSE_STATISTICS).addQueryParameter("phoneNumber", phoneNumber)
                .addQueryParameter("city", user != null ? user.cuCity : null)
                .addQueryParameter("leadWay", "ONLINE")
                .build().getAsParsed(new TypeToken<ReturnResult<ArrayList<ViewHouseStatistics>>>() {}, new ParsedRequestListener<ReturnResult<ArrayList<ViewHouseStatistics>>>() {
            @Override
            public void onResponse(ReturnResult<ArrayList<ViewHouseStatistics>> result) {
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    onLineStatisticsBean = result.result;
                }
                // The offline request starts only from this response, whether it succeeded or not.
                // If this request errors, onError only shows a toast, so the chain stops and the
                // pager gets no adapter.
                getOfflineHouseStatistics();
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(com.calriria.agent.common.R.string.common_server_error, getApplicationContext());
            }
        });
    }

    private void getOfflineHouseStatistics() {
        LoginUser user = ServiceComponentUtil.getLoginUser();
        AndroidNetworking.get(UrlConstant.QCHAT_VIEW_HOUSE_STATISTICS).addQueryParameter("phoneNumber", phoneNumber)
                .addQueryParameter("city", user != null ? user.cuCity : null)
                .addQueryParameter("leadWay", "OFFLINE")
                .build().getAsParsed(new TypeToken<ReturnResult<ArrayList<ViewHouseStatistics>>>() {}, new ParsedRequestListener<ReturnResult<ArrayList<ViewHouseStatistics>>>() {
            @Override
            public void onResponse(ReturnResult<ArrayList<ViewHouseStatistics>> result) {
                if (result.isSucceed() && !ArrayUtils.isEmpty(result.result)) {
                    offLineStatisticsBean = result.result;
                }

                // Runs after every offline response, so the pager is built even when either list
                // is still null.
                initData();
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(com.calriria.agent.common.R.string.common_server_error, getApplicationContext());
            }
        });
    }

    private void initData() {
        // The adapter reads both statistics lists when it creates fragments, which is why it is
        // created only at the end of the request chain.
        QchatReportAdapter adapter = new QchatReportAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewpager);
    }

    /**
     * Groups the items by dataType, joining each group with " / " and dropping any other type. For
     * example, BUSINESS_AREA items A and B build "A / B / ", which becomes "A / B" after the
     * trailing separator is trimmed.
     */
    private void setCustomerPreference(List<CustomerPreference> list) {
        tvTitle.setText(title);
        tvPhone.setText(title);

        StringBuilder sbBusinessArea = new StringBuilder();
        StringBuilder sbRoomLayout = new StringBuilder();
        StringBuilder sbPrice = new StringBuilder();

        for (CustomerPreference preference : list) {
            if (TextUtils.equals("BUSINESS_AREA", preference.dataType)) {
                sbBusinessArea.append(preference.content + " / ");
            } else if (TextUtils.equals("ROOM_LAYOUT", preference.dataType)) {
                sbRoomLayout.append(preference.content + " / ");
            } else if (TextUtils.equals("PRICE", preference.dataType)) {
                sbPrice.append(preference.content + " / ");
            }
        }
        // lastIndexOf finds the separator appended last, so replacing from there to the end
        // removes only that trailing one; empty groups are skipped because lastIndexOf would
        // return -1.
        if (!TextUtils.isEmpty(sbBusinessArea.toString())) {
            sbBusinessArea.replace(sbBusinessArea.lastIndexOf(" / "), sbBusinessArea.length(), "");
        }
        if (!TextUtils.isEmpty(sbRoomLayout.toString())) {
            sbRoomLayout.replace(sbRoomLayout.lastIndexOf(" / "), sbRoomLayout.length(), "");
        }
        if (!TextUtils.isEmpty(sbPrice.toString())) {
            sbPrice.replace(sbPrice.lastIndexOf(" / "), sbPrice.length(), "");
        }
        tvBusinessPreference.setText(sbBusinessArea.toString());
        tvRoomLayout.setText(sbRoomLayout.toString());
        tvPrice.setText(sbPrice.toString());
    }

    public class QchatReportAdapter extends FragmentPagerAdapter {

        public QchatReportAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 or 1 return null, and getCount keeps the pager to those two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ChatSeeHouseFragment.newInstance("ONLINE", onLineStatisticsBean);
                    break;
                case 1:
                    fragment = ChatSeeHouseFragment.newInstance("OFFLINE", offLineStatisticsBean);
                    break;
            }
            return fragment;
        }

        /**
         * Using positions as ids keeps the fragment tags equal to the ones built in onScrollStop
         * and onPageSelected.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * POSITION_NONE makes the pager drop and recreate its fragments whenever the adapter
         * reports a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }
    }

}
