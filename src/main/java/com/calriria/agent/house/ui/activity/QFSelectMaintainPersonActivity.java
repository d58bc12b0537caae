/*
 * Lets the user pick a maintainer for a house from one or two tabbed lists of people, then either
 * hands the choice back to the calling screen or opens a success screen. onCreate reads the house
 * id, a preselected person id and two flags from the intent, builds the views, then fetches the
 * tab list from the server. The response decides whether the pager shows one titled tab or two,
 * RESP and NEAR. Fragments report back through refreshSelectView and the empty-data setters, and
 * the activity finds them by the FragmentPagerAdapter tag "android:switcher:<pager id>:<index>" to
 * clear selections or reload with a search keyword debounced by 400 ms. Back and cancel both go
 * through a confirmation dialog, and an EventBus success event closes the page.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.CommonErrorCallback;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.AssignMaintainPersonBean;
import com.calriria.agent.house.qenum.MaintainPersonTabEnum;
import com.calriria.agent.house.ui.fragment.SelectMaintainPersonFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QFSelectMaintainPersonActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    String houseId;
    String selectPersonId;//已选维护人id
    TextView tvCancel;
    TextView tvConfirm;
    LinearLayout llAssign;
    TextView tvAssign;
    EditText etSearch;
    private LoadService loadService;
    MaintainPersonTabAdapter maintainPersonTabAdapter;
    String[] mTitles;
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * When true, confirm returns a result to the caller instead of opening the success screen, the
     * cancel button is hidden, and a non-empty selectPersonId is passed to each fragment.
     */
    boolean isFromSelectMaintainHouse;
    boolean isSelectMaintainPerson;
    /**
     * Per-tab flags read by the two setters below; both are reset to false before every keyword
     * search.
     */
    boolean respPageEmptyData = false;
    boolean nearPageEmptyData = false;
    /**
     * Tab ids from the last successful response; getTabView uses it to choose the first tab's
     * type.
     */
    List<String> tabList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_maintain_person);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // finished activity.
        EventBus.getDefault().register(this);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        selectPersonId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        isFromSelectMaintainHouse = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        isSelectMaintainPerson = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, false);
        // Order matters: initData calls loadService, which initView creates, and initListener
        // attaches to etSearch, which initView looks up.
        initView();
        initListener();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llAssign = (LinearLayout) findViewById(R.id.ll_assign);
        tvAssign = (TextView) findViewById(R.id.tv_assign);
        etSearch = (EditText) findViewById(R.id.et_search);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvAssign.setOnClickListener(this);
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        if (isFromSelectMaintainHouse) {
            findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
        // Runs after the hide above, so in the select-house flow confirm starts with the pressed
        // background.
        if (tvCancel.getVisibility() == View.GONE) {
            tvConfirm.setBackgroundResource(R.drawable.house_shape_assign_maintain_person_press);
        }
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonErrorCallback())
                .addCallback(new CommonLoadingCallback())
                .build();
        // Wraps ll_content so loading and error views replace it; tapping the error view reruns
        // initData and fetches the tabs again.
        loadService = loadSir.register(findViewById(R.id.ll_content), new com.kingja.loadsir.callback.Callback.OnReloadListener() {

            @Override
            public void onReload(View v) {
                initData();
            }
        });
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = etSearch.getText().toString();
                handler.removeCallbacks(delayInputRun);
                handler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    /**
     * Stores the flag for tab 0 and may switch the pager. Its condition matches
     * setNearPageEmptyData, so whichever flag arrives second decides. For example, with item 0
     * showing, resp false and near true, the pager moves to item 1.
     */
    public void setRespPageEmptyData(boolean isEmpty) {
        this.respPageEmptyData = isEmpty;
        // Auto-switch tabs when the current page is empty but the other has data: move to the
        // nearby tab when the responsible tab has nothing and vice versa. It is skipped with a
        // single tab, since mTitles then has length one. SelectMaintainPersonFragment passes true
        // when its tab has rows, so a false flag marks the empty tab.
        if (mPager.getCurrentItem() == 0 && mTitles != null && mTitles.length > 1 && !respPageEmptyData && nearPageEmptyData) {
            mPager.setCurrentItem(1);
        } else if (mPager.getCurrentItem() == 1 && mTitles != null && mTitles.length > 1 && !nearPageEmptyData && respPageEmptyData) {
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Mirror of setRespPageEmptyData for tab 1, with the same switching rule.
     */
    public void setNearPageEmptyData(boolean isEmpty) {
        this.nearPageEmptyData = isEmpty;
        if (mPager.getCurrentItem() == 0 && mTitles != null && mTitles.length > 1 && !respPageEmptyData && nearPageEmptyData) {
            mPager.setCurrentItem(1);
        } else if (mPager.getCurrentItem() == 1 && mTitles != null && mTitles.length > 1 && !nearPageEmptyData && respPageEmptyData) {
            mPager.setCurrentItem(0);
        }

    }

    private void initData() {
        // Shows the loading view, then sends a GET with the houseId parameter.
        loadService.showCallback(CommonLoadingCallback.class);
        QFBaseOkhttpRequest<AssignMaintainPersonBean> request = new QFBaseOkhttpRequest<AssignMaintainPersonBean>(this, UrlConstant.MAINTAIN_SELECT_PERSON) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<AssignMaintainPersonBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("houseId", houseId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<AssignMaintainPersonBean> data) {
                // The success view is shown before isSucceed is checked, so a response that fails
                // the check leaves the content area shown and no adapter set.
                loadService.showSuccess();
                if (data.isSucceed() && data.result != null) {
                    AssignMaintainPersonBean assignMaintainPersonBean = data.result;
                    tabList = assignMaintainPersonBean.tabList;
                    // With exactly one tab, its enum supplies the title, the strip is hidden and
                    // the title text is shown instead. Otherwise, whether the list is empty, null
                    // or longer, both RESP and NEAR are shown.
                    if (!ArrayUtils.isEmpty(tabList) && tabList.size() == 1) {//只有一个标签

                        mTitles = new String[]{MaintainPersonTabEnum.getEnumById(tabList.get(0)).getDisplayName()};
                        mTabStrip.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(MaintainPersonTabEnum.getEnumById(tabList.get(0)).getDisplayName());
                    } else {//否则展示全部标签
                        mTitles = new String[]{MaintainPersonTabEnum.RESP.getDisplayName(), MaintainPersonTabEnum.NEAR.getDisplayName()};

                    }
                    // A new adapter is created on each successful load, including after a reload;
                    // getCount reads mTitles, so mTitles must be set first.
                    maintainPersonTabAdapter = new MaintainPersonTabAdapter(getSupportFragmentManager());
                    mPager.setAdapter(maintainPersonTabAdapter);
                    mTabStrip.setViewPager(mPager);
                }
            }


            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                // The error view comes after the base handling; tapping it retries through the
                // reload listener.
                loadService.showCallback(CommonErrorCallback.class);
            }
        };
        request.execute();
    }

    /**
     * Called with a person whose isSelected was toggled. Selecting stores the person, shows the
     * assign bar, and clears the other tab's selection, so only one person is chosen across both
     * tabs. The tag follows FragmentPagerAdapter's naming. The lookup returns null if that tab was
     * never created, as with a single tab, where index 1 never exists.
     */
    public void refreshSelectView(AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean bean) {
        if (bean.isSelected) {
            selectedBean = bean;
            llAssign.setVisibility(View.VISIBLE);
            tvAssign.setText("您已指定：" + bean.name);
            tvConfirm.setBackgroundResource(R.drawable.house_shape_assign_maintain_person_unpress);
            int contraryFragmentIndex = 0;
            if (mPager.getCurrentItem() == 0) {
                contraryFragmentIndex = 1;
            } else {
                contraryFragmentIndex = 0;
            }
            String tag = "android:switcher:" + R.id.main_pager + ":" + contraryFragmentIndex;
            SelectMaintainPersonFragment fragment = (SelectMaintainPersonFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.clearSelectState();
            }

        } else {
            // Deselecting drops the stored person and hides the bar.
            selectedBean = null;
            llAssign.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.house_shape_assign_maintain_person_press);
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping the assign bar clears the selection here and in every created fragment. The
        // confirm background is reset only when cancel is visible.
        if (v.getId() == R.id.tv_assign) {
            selectedBean = null;
            llAssign.setVisibility(View.GONE);
            if (tvCancel.getVisibility() == View.VISIBLE) {
                tvConfirm.setBackgroundResource(R.drawable.house_shape_assign_maintain_person_press);
            }
            String tag0 = "android:switcher:" + R.id.main_pager + ":" + 0;
            String tag1 = "android:switcher:" + R.id.main_pager + ":" + 1;
            SelectMaintainPersonFragment fragment0 = (SelectMaintainPersonFragment) getSupportFragmentManager().findFragmentByTag(tag0);
            SelectMaintainPersonFragment fragment1 = (SelectMaintainPersonFragment) getSupportFragmentManager().findFragmentByTag(tag1);
            if (fragment0 != null) {
                fragment0.clickDeleteButton();
            }
            if (fragment1 != null) {
                fragment1.clickDeleteButton();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            showAssignDialog();
        } else if (v.getId() == R.id.tv_confirm) {
            // In the select-house flow, returns houseId and, only if someone is selected, that
            // person's id with RESULT_OK. Otherwise the assign step runs.
            if (isFromSelectMaintainHouse) {
                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.STRING_KEY, houseId);
                if (selectedBean != null) {
                    intent.putExtra(ExtraConstant.STRING_KEY1, selectedBean.id);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                assignMaintainPerson();
            }
        }
    }

    @Override
    public void onBackClick(View view) {
        showAssignDialog();
    }

    @Override
    public void onBackPressed() {
        showAssignDialog();
    }

    Dialog assignDialog;

    /**
     * The dialog is built once and reused. The isShowing check stops repeat taps from showing it
     * again. "去指定" only dismisses, leaving the user here to pick someone; "放弃指定" dismisses and
     * leaves for house detail.
     */
    private void showAssignDialog() {

        if (assignDialog == null) {
            assignDialog = new Dialog(QFSelectMaintainPersonActivity.this, R.style.res_common_dialog);
            assignDialog.setCanceledOnTouchOutside(true);
            assignDialog.setContentView(R.layout.res_dialog_abandon_assign_maintain_person);
            ((TextView) assignDialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.house_abandon_assign_maintain_person));
            ((TextView) assignDialog.findViewById(R.id.tvCancel)).setText("放弃指定");
            ((TextView) assignDialog.findViewById(R.id.tvOk)).setText("去指定");
            TextView tvCancel = (TextView) assignDialog.findViewById(R.id.tvCancel);
            TextView tvOk = (TextView) assignDialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assignDialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assignDialog.dismiss();
                    gotoHousedetail();
                }
            });
        }
        if (!assignDialog.isShowing()) {
            assignDialog.show();
        }
    }

    private void assignMaintainPerson() {
        // Without a selection, shows a toast and stays. With one, it opens the success screen
        // without finishing; this page closes when the success event arrives.
        if (selectedBean == null) {
            ToastHelper.ToastLg("请选择维护人", this);
            return;
        }
        gotoAssignSuccess();
    }

    private void gotoAssignSuccess() {
        Intent intent = new Intent(this, QFAssignSuccessActivity.class);
        if (selectedBean != null)
            intent.putExtra(ExtraConstant.STRING_KEY, selectedBean.name);
        intent.putExtra(ExtraConstant.STRING_KEY1, houseId);
        // selectedBean is non-null here only because assignMaintainPerson returns early when it is
        // null.
        intent.putExtra(ExtraConstant.STRING_KEY2, selectedBean.id);
        startActivity(intent);
    }

    private void gotoHousedetail() {
        // Opens house detail for the same house, then finishes this page so back does not return
        // to it.
        Intent intent = new Intent(this, QFHouseDetailActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, houseId);
        startActivity(intent);
        finish();
    }

    /**
     * Tab count and titles come from mTitles, and each page's fragment comes from getTabView.
     */
    class MaintainPersonTabAdapter extends FragmentPagerAdapter {
        MaintainPersonTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }

    /**
     * Index 0 uses the server's single tab type when there is exactly one tab, otherwise RESP;
     * index 1 is always NEAR. The preselected id is passed as a third argument only in the
     * select-house flow when it is non-empty.
     */
    private Fragment getTabView(int index) {
        if (index == 0) {
            if (!ArrayUtils.isEmpty(tabList) && tabList.size() == 1) {
                if (isFromSelectMaintainHouse && !TextUtils.isEmpty(selectPersonId)) {
                    return SelectMaintainPersonFragment.newInstance(houseId, MaintainPersonTabEnum.getEnumById(tabList.get(0)).name(), selectPersonId);
                } else {
                    return SelectMaintainPersonFragment.newInstance(houseId, MaintainPersonTabEnum.getEnumById(tabList.get(0)).name());
                }
            } else {
                if (isFromSelectMaintainHouse && !TextUtils.isEmpty(selectPersonId)) {
                    return SelectMaintainPersonFragment.newInstance(houseId, MaintainPersonTabEnum.RESP.name(), selectPersonId);
                } else {
                    return SelectMaintainPersonFragment.newInstance(houseId, MaintainPersonTabEnum.RESP.name());
                }
            }
        } else {
            if (isFromSelectMaintainHouse && !TextUtils.isEmpty(selectPersonId)) {
                return SelectMaintainPersonFragment.newInstance(houseId, MaintainPersonTabEnum.NEAR.name(), selectPersonId);
            } else {
                return SelectMaintainPersonFragment.newInstance(houseId, MaintainPersonTabEnum.NEAR.name());
            }
        }
    }

    /**
     * The person currently chosen across both tabs; null when none is chosen.
     */
    AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean selectedBean;


    /**
     * Last search text, captured on each edit and again when the delayed search runs.
     */
    String keyword;
    /**
     * Setting empty text fires afterTextChanged, which schedules a search with "" after the delay.
     */
    public void clearInput() {
        etSearch.setText("");
    }

    /**
     * Created with the activity on the main thread, so the delayed search runs on the UI thread.
     */
    Handler handler = new Handler();
    static final int DELAY = 400;
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            keyword = etSearch.getText().toString();
            String tag0 = "android:switcher:" + R.id.main_pager + ":" + 0;
            String tag1 = "android:switcher:" + R.id.main_pager + ":" + 1;
            SelectMaintainPersonFragment fragment0 = (SelectMaintainPersonFragment) getSupportFragmentManager().findFragmentByTag(tag0);
            SelectMaintainPersonFragment fragment1 = (SelectMaintainPersonFragment) getSupportFragmentManager().findFragmentByTag(tag1);
            // Both flags are cleared before the reload, so the new results alone decide whether
            // the pager switches tabs.
            respPageEmptyData = false;
            nearPageEmptyData = false;
            // Tabs that were never created are skipped; they load when first shown.
            if (fragment0 != null)
                fragment0.loadData(keyword);
            if (fragment1 != null)
                fragment1.loadData(keyword);
        }
    };

    //监听指定成功后关闭本页面
    @Subscribe
    public void onEventMainThread(EventMessage.AssignMaintainPersonSuccessEvent event) {
        // Sent after a successful assignment, this closes the picker so back from later screens
        // does not return to it.
        finish();
    }

}
