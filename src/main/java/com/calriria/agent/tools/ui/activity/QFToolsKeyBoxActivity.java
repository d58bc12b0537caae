/*
 * Runs the key-box management screen for the logged-in store. On create it requests the key count
 * for each category, then setCountData fills the tab titles and capacity and builds the pager. The
 * expand button opens a dialog that checks the entered capacity against allCount and sends it. A
 * successful expansion fetches the counts again, which rebuilds the adapter. The tabs share
 * mTitles and allCount with the dialog, and the fragments built for the pager are kept in mCaches.
 */
package com.calriria.agent.tools.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.qenum.KeyBoxTypeEnum;
import com.calriria.agent.tools.ui.fragment.QFToolsKeyBoxFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFToolsKeyBoxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default tab titles, used until setCountData replaces them with server names. The index order
     * (0 ALL, 1 INBOX, 2 EMPTY, 3 BROKEN) must match the cases in the adapter's getItem. A slot
     * whose id is absent from the response keeps its default.
     */
    private String[] mTitles = new String[]{"总容量", "有钥匙", "空置", "已损坏"};

    private LinearLayout rootView;
    PagerSlidingTabStrip mTabStrip;
    ViewPager mPager;
    private QFToolsKeyBoxPagerAdapter mAdapter;
    /**
     * This cache belongs to this instance of the activity. onDestroy clears it.
     */
    private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<>();
    /**
     * Total capacity taken from the "ALL" count entry. It stays 0 until a count request succeeds,
     * so until then the dialog title shows 0 and any non-negative entry passes the size check.
     */
    int allCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_key_box);
        initView();
        // The pager gets no adapter until this request succeeds, so if it fails no tabs are shown.
        getHouseKeyClassifyCount();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("钥匙箱管理");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("扩容");
        rootView = (LinearLayout) findViewById(R.id.rootView);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    /**
     * 获取钥匙箱各个头部的数量
     */
    private void getHouseKeyClassifyCount() {
        // Only a non-null, successful result reaches setCountData; any other result leaves the
        // screen as it is.
        QFBaseOkhttpRequest<List<CommonModelWrapper.CommonKeyCountModel>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.CommonKeyCountModel>>(this, UrlConstant.GET_HOUSE_KEY_CLASSIFY_COUNT) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.CommonKeyCountModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // The store id is sent as a query parameter of the GET request.
                parms.put("storeId", ServiceComponentUtil.getLoginStoreId());
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.CommonKeyCountModel>> result) {
                if (result != null && result.isSucceed()) {
                    setCountData(result.result);
                }
            }
        };
        request.execute();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            showExpandDialog();
        }
    }

    /**
     * 显示扩容的dialog
     */
    public void showExpandDialog() {
        // The dialog is 75% of the screen width; for example, a 1080px-wide screen gives an 810px
        // dialog.
        final EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.tools_dialog_expand_key_box).widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((TextView) dialog.findView(R.id.tv_title)).setText(getResources().getString(R.string.tools_expand_key_box_count, allCount));
        final EditText etContent = (EditText) dialog.findView(R.id.et_content);
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the dialog open. Otherwise the dialog is dismissed before the
                // value is checked, so a value that is too small closes it and only shows the
                // toast.
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    dialog.dismiss();
                    // Example: with allCount 50, entering 40 shows the toast and sends nothing;
                    // entering 50 or more sends the expansion request.
                    if (Integer.parseInt(etContent.getText().toString()) < allCount) {
                        ToastHelper.ToastLg("扩大至的容量小于当前容量", getApplicationContext());
                        return;
                    }
                    expandHouseKeyByStore(Integer.valueOf(etContent.getText().toString()));
                }
            }
        });
        dialog.show();
    }


    /**
     * 钥匙箱扩容
     */
    private void expandHouseKeyByStore(final int toCapacity) {
        // Sends the target capacity and gets back a Boolean success flag.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.EXPAND_HOUSE_KEY_BY_STORE) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("storeId", ServiceComponentUtil.getLoginStoreId());
                jsonParams.put("toCapacity", toCapacity);
                // The JSON body holds two fields, storeId and toCapacity, for example toCapacity
                // 60. HashMap does not fix their order.
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters are sent; the data travels only in the JSON body from
                // getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // Only a succeeded response whose flag is true counts as success; it reloads the
                // counts, which resets allCount and rebuilds the tabs. Any other response shows
                // the failure toast.
                if (result.isSucceed() && result.result) {
                    getHouseKeyClassifyCount();
                } else {
                    ToastHelper.ToastLg("扩容失败", getApplicationContext());
                }
            }
        };
        request.execute();

    }


    /**
     * Matches each entry's id against four fixed ids and writes its display name into the matching
     * slot. Unknown ids are ignored, and if an id repeats, the last entry wins.
     */
    private void setCountData(List<CommonModelWrapper.CommonKeyCountModel> list) {
        for (CommonModelWrapper.CommonKeyCountModel commonKeyCountModel : list) {
            if (TextUtils.equals("ALL", commonKeyCountModel.id)) {
                allCount = commonKeyCountModel.keyCount;
                mTitles[0] = commonKeyCountModel.getDisplayName();

            } else if (TextUtils.equals("INBOX", commonKeyCountModel.id)) {
                mTitles[1] = commonKeyCountModel.getDisplayName();

            } else if (TextUtils.equals("EMPTY", commonKeyCountModel.id)) {
                mTitles[2] = commonKeyCountModel.getDisplayName();

            } else if (TextUtils.equals("BROKEN", commonKeyCountModel.id)) {
                mTitles[3] = commonKeyCountModel.getDisplayName();

            }


        }
        // A new adapter is created on every call, including after an expansion. Because getItem
        // reads mCaches first, fragments built earlier are reused rather than recreated.
        mAdapter = new QFToolsKeyBoxPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_top_bg));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCaches != null) {
            mCaches.clear();
        }
    }

    /**
     * Pager over the four key-box categories. Fragments are served from mCaches, so
     * each position is built once per activity lifetime.
     */
    class QFToolsKeyBoxPagerAdapter extends FragmentStatePagerAdapter {

        QFToolsKeyBoxPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means this adapter adds no saved fragment state to the activity's
            // saved state.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // A position that is already cached returns the same fragment instance, so each
            // category is built at most once while mCaches holds it.
            Fragment fragment = mCaches.get(position);
            if (fragment != null) {
                Log.d(TAG, "使用缓存的fragment");
                return fragment;
            }
            // Positions outside 0 to 3 leave fragment null, and that null would be cached.
            // getCount returns 4, so the pager asks only for 0 to 3.
            switch (position) {
                case 0:
                    fragment = QFToolsKeyBoxFragment.newInstance(KeyBoxTypeEnum.ALL);
                    break;
                case 1:
                    fragment = QFToolsKeyBoxFragment.newInstance(KeyBoxTypeEnum.INBOX);
                    break;
                case 2:
                    fragment = QFToolsKeyBoxFragment.newInstance(KeyBoxTypeEnum.EMPTY);
                    break;
                case 3:
                    fragment = QFToolsKeyBoxFragment.newInstance(KeyBoxTypeEnum.BROKEN);
                    break;
            }
            mCaches.put(position, fragment);
            Log.d(TAG, "缓存fragment");
            return fragment;

        }

        @Override
        public int getCount() {
            // The page count follows the title array, which is always four entries.
            if (mTitles != null) {
                return mTitles.length;
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mTitles != null) {
                return mTitles[position];
            }
            return super.getPageTitle(position);
        }
    }


}
