/*
 * Shows the logged-in user's favorites in a tabbed pager, with a debounced search box, voice input
 * and a manage mode for removing favorites in bulk. onCreate fixes isOutReach, builds the views
 * and the pager adapter, and for non-out-reach users fetches per-category counts; refreshCount
 * writes them into mTitles and only then binds the tab strip to the pager. Each fragment the
 * adapter creates is cached in mCaches by position, and the search, select-all, manage and cancel
 * paths all reach the lists through that cache. Each removal request reloads its own list and
 * fetches the counts again.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHistoryGardenAdapter;
import com.calriria.agent.house.adapter.QFHistoryNewHouseAdapter;
import com.calriria.agent.house.adapter.QFMyFavHouseListAdapter;
import com.calriria.agent.house.bean.GardenViewHistoryBean;
import com.calriria.agent.house.ui.fragment.MyFavoriteGardenFragment;
import com.calriria.agent.house.ui.fragment.MyFavoriteHouseFragment;
import com.calriria.agent.house.ui.fragment.MyFavoriteNewHouseFragment;
import com.calriria.agent.service.base.IflytekBaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.NewHouseViewBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers this screen under the "/browse/myfav" route so it can be opened by path through
 * ARouter.
 */
@Route(path = "/browse/myfav")
public class QFHouseMyFavoriteActivity extends IflytekBaseActivity implements View
        .OnClickListener {
    /**
     * Held by this instance; onDestroy clears it. Code that casts mCaches.get(0) has to check
     * isOutReach first, because slot 0 holds a new-house fragment for out-reach users and a house
     * fragment otherwise.
     */
    private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<>();
    /**
     * Tab titles by pager position, read by getPageTitle and, through its length of 3, by
     * getCount. refreshCount rebuilds each entry from its base label, so a HOUSE count of 12 gives
     * "房源(12)" and a later count of 11 replaces it with "房源(11)" rather than appending again.
     */
    private String[] mTitles = {"房源", "小区", "新房"};
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    private HistoryFragmentPagerAdapter mAdapter;
    ImageView ivClear;
    ImageView ivVoice;
    private TextView tvManager;
    private TextView tvCancelFav;
    private EditText etInput;
    /**
     * Set by the manage button and reset by cancelFav; the keyboard listener reads it to decide
     * whether the select-all row comes back when the keyboard hides.
     */
    public boolean isManagerMode;
    private LinearLayout llSelectAll;
    private CheckBox cbSelectAll;
    private String keyword;
    /**
     * Debounce delay in milliseconds between the last edit in the search box and the list reload.
     */
    private static final int DELAY = 800;
    /**
     * Created while the activity is constructed, so delayInputRun is posted to and runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Kept current by the keyboard listener; afterTextChanged shows the voice icon only while this
     * is false.
     */
    boolean isKeyBoardShow;
    private View btnSpeechInput;
    private RelativeLayout rootView;
    /**
     * Decides the page layout: true means one page holding a new-house list, false means the three
     * pages houses, gardens, new houses.
     */
    private boolean isOutReach;
    /**
     * 延时请求数据
     */
    private Runnable delayInputRun = new Runnable() {

        @Override
        public void run() {
            // Only the fragment of the tab showing when the delay ends is reloaded; other tabs
            // keep their previous filter. A null slot means that page has not been created yet, so
            // nothing is loaded.
            int currentItem = mPager.getCurrentItem();
            if (currentItem == 0) {
                // Out-reach users have a single page, so position 0 holds the new-house fragment
                // instead of the house fragment.
                if (isOutReach) {
                    MyFavoriteNewHouseFragment newHouseFragment = (MyFavoriteNewHouseFragment)
                            mCaches.get(0);
                    if (newHouseFragment != null) {
                        newHouseFragment.loadData(keyword);
                    }
                } else {
                    MyFavoriteHouseFragment houseFragment = (MyFavoriteHouseFragment) mCaches.get(0);
                    if (houseFragment != null) {
                        houseFragment.loadData(keyword);
                    }
                }
            } else if (currentItem == 1) {
                MyFavoriteGardenFragment gardenFragment = (MyFavoriteGardenFragment) mCaches.get(1);
                if (gardenFragment != null) {
                    gardenFragment.loadData(keyword);
                }

            } else {
                // Any position other than 0 and 1 is treated as the new-house page at slot 2.
                MyFavoriteNewHouseFragment newHouseFragment = (MyFavoriteNewHouseFragment) mCaches.get(2);
                if (newHouseFragment != null) {
                    newHouseFragment.loadData(keyword);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_my_favorite);
        // Has to be set before initView, because setting the adapter there makes the pager call
        // getCount and getItem, which read isOutReach.
        isOutReach = ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser());
        initView();
        initListenter();
        if (isOutReach) {
            // The strip is hidden but keeps its space; it is never bound to the pager on this
            // path, since only refreshCount, reached through getFavCount, calls setViewPager.
            mTabStrip.setVisibility(View.INVISIBLE);
        } else {
            // Until the counts arrive, the tab strip is not bound to the pager and shows no
            // titles.
            getFavCount();
        }
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        // With at most three pages, a limit of 2 makes the pager create and keep every page from
        // the start, so mCaches holds all fragments and the manage, select-all and cancel code can
        // reach lists on tabs that are not showing.
        mPager.setOffscreenPageLimit(2);

        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        tvManager = (TextView) findViewById(R.id.tv_manager);
        tvManager.setOnClickListener(this);
        tvCancelFav = (TextView) findViewById(R.id.tv_cancel_fav);
        tvCancelFav.setOnClickListener(this);
        etInput = (EditText) findViewById(R.id.et_input);
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        btnSpeechInput = findViewById(R.id.btn_speech_input);
        cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        // speechView and voiceView are not declared in this class; they are fields of
        // IflytekBaseActivity that its speech-input code uses.
        speechView = findViewById(R.id.speech_input_layout);
        voiceView = (IflytekVoiceView) findViewById(R.id.voice_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_speech_ok).setOnClickListener(this);
        findViewById(R.id.btn_speech_cancel).setOnClickListener(this);
        findViewById(R.id.btn_speech_input).setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivVoice.setOnClickListener(this);

        // Built after isOutReach is known, since getCount and getItem branch on it.
        mAdapter = new HistoryFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }

    private void initListenter() {
        // When the keyboard opens, the speech button replaces the voice icon and the select-all
        // row is hidden; when it closes, the select-all row returns only in manage mode and the
        // clear or voice icon is chosen by whether the search box has text.
        new KeyBoardUtils(this).setKeyboardListener(new KeyBoardUtils
                .OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    isKeyBoardShow = true;
                    btnSpeechInput.setVisibility(View.VISIBLE);
                    llSelectAll.setVisibility(View.GONE);
                    // On opening, the clear icon is only ever shown here, never hidden, so it
                    // keeps whatever state afterTextChanged last gave it.
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                    }
                    ivVoice.setVisibility(View.GONE);
                } else {
                    isKeyBoardShow = false;
                    btnSpeechInput.setVisibility(View.GONE);
                    if (isManagerMode) {
                        llSelectAll.setVisibility(View.VISIBLE);
                    } else {
                        llSelectAll.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                        ivVoice.setVisibility(View.GONE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                        ivVoice.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, this);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending run on every change, then reposting it in afterTextChanged,
                // means only the last edit triggers a load. Typing three characters 300 ms apart
                // gives one load, 800 ms after the third.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The runnable reads this field when it runs, so it always searches with the
                // latest trimmed text. Emptying the box still schedules a load, with an empty
                // keyword.
                keyword = s.toString().trim();
                handler.postDelayed(delayInputRun, DELAY);
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
                // The voice icon is restored here only while the keyboard is hidden; while it is
                // shown, the keyboard listener keeps the icon gone.
                if (TextUtils.isEmpty(s) && !isKeyBoardShow) {
                    ivVoice.setVisibility(View.VISIBLE);
                }
            }
        });

        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Out-reach users get no effect here. Otherwise the house and garden adapters are
                // both switched together, whichever tab is showing; each step is skipped if its
                // fragment or adapter does not exist yet.
                if (!isOutReach) {
                    MyFavoriteHouseFragment houseFragment = (MyFavoriteHouseFragment) mCaches.get(0);
                    MyFavoriteGardenFragment gardenFragment = (MyFavoriteGardenFragment) mCaches.get
                            (1);
                    if (isChecked) {//全选
                        if (houseFragment != null) {
                            QFMyFavHouseListAdapter adapter = (QFMyFavHouseListAdapter) houseFragment
                                    .mRecyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setSelectAll(true);
                            }
                        }
                        if (gardenFragment != null) {
                            QFHistoryGardenAdapter adapter = (QFHistoryGardenAdapter)
                                    gardenFragment.mRecyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setSelectAll(true);
                            }
                        }
                    } else {//取消全选
                        if (houseFragment != null) {
                            QFMyFavHouseListAdapter adapter = (QFMyFavHouseListAdapter) houseFragment
                                    .mRecyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setSelectAll(false);
                            }
                        }
                        if (gardenFragment != null) {
                            QFHistoryGardenAdapter adapter = (QFHistoryGardenAdapter)
                                    gardenFragment.mRecyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setSelectAll(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取自选总数
     */
    private void getFavCount() {

        // GET request with no parameters; the reply is a list of key and count pairs, one per
        // favorite category, handed to refreshCount.
        QFBaseOkhttpRequest<List<CommonModelWrapper.FocusGarden>> request = new
                QFBaseOkhttpRequest<List<CommonModelWrapper
                .FocusGarden>>(this, UrlConstant.QUERY_FOCUS_GARDEN_COUNT) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.FocusGarden>>>() {
                }
                        .getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.FocusGarden>> data) {
                super.onNormalResult(data);
                // On failure or a null list, the titles and the tab strip are left as they were.
                if (data.isSucceed() && data.result != null) {
                    refreshCount(data.result);
                }
            }
        };
        request.execute();
    }

    /**
     * Keys other than HOUSE, GARDEN and NEWHOUSE are ignored, and a category missing from the list
     * keeps its previous title.
     */
    private void refreshCount(List<CommonModelWrapper.FocusGarden> result) {
        for (CommonModelWrapper.FocusGarden focusGarden : result) {
            if (TextUtils.equals("HOUSE", focusGarden.key)) {
                mTitles[0] = "房源" + "(" + focusGarden.count + ")";
            } else if (TextUtils.equals("GARDEN", focusGarden.key)) {
                mTitles[1] = "小区" + "(" + focusGarden.count + ")";
            } else if (TextUtils.equals("NEWHOUSE", focusGarden.key)) {
                mTitles[2] = "新房" + "(" + focusGarden.count + ")";
            }
        }
        // Binding again makes the strip re-read getPageTitle, so it is repeated after every count
        // refresh to show the new numbers; the style, background and zero underline are reapplied
        // each time.
        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(com.calriria.agent.house.R.color.res_top_bg));
        mTabStrip.setUnderlineHeight(0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.iv_voice || v.getId() == R.id.btn_speech_input) {//语音输入
            showSpeechView();
        } else if (v.getId() == R.id.btn_speech_ok) {
            // Both speech buttons end the recognizer, stopListening here and cancel below, and
            // then hide the speech panel through the base class, passing the search box as the
            // input target.
            mIat.stopListening();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_cancel) {
            mIat.cancel();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.tv_manager) {//管理
            // The button text is the mode state: the manage label switches into manage mode and
            // shows the done label, any other text switches back. Both branches pass the new mode
            // to managerHouse.
            if (TextUtils.equals("管理", tvManager.getText().toString())) {
                isManagerMode = true;
                tvManager.setText("完成");
                managerHouse(isManagerMode);
            } else {
                isManagerMode = false;
                tvManager.setText("管理");
                managerHouse(isManagerMode);
            }
        } else if (v.getId() == R.id.tv_cancel_fav) {//取消关注
            cancelFav();
        } else if (v.getId() == R.id.iv_clear) {//清除
            // Clearing the text fires the TextWatcher, which hides the clear icon and schedules a
            // reload with an empty keyword.
            etInput.getText().clear();
            etInput.performClick();
        }
    }


    /**
     * 切换管理状态
     */
    private void managerHouse(boolean isManagerMode) {
        // No list data changes; notifyDataSetChanged makes each cached list rebind its rows after
        // isManagerMode has changed.
        llSelectAll.setVisibility(isManagerMode ? View.VISIBLE : View.GONE);
        if (!isOutReach) {
            MyFavoriteHouseFragment houseFragment = (MyFavoriteHouseFragment) mCaches.get(0);
            MyFavoriteGardenFragment gardenFragment = (MyFavoriteGardenFragment) mCaches.get(1);
            if (houseFragment != null) {
                QFMyFavHouseListAdapter adapter = (QFMyFavHouseListAdapter) houseFragment.mRecyclerView
                        .getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (gardenFragment != null) {
                QFHistoryGardenAdapter adapter = (QFHistoryGardenAdapter) gardenFragment
                        .mRecyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The new-house fragment sits in slot 0 for out-reach users and slot 2 otherwise, matching
        // getItem.
        MyFavoriteNewHouseFragment newHouseFragment = (MyFavoriteNewHouseFragment)
                (isOutReach ? mCaches.get(0) : mCaches.get(2));
        if (newHouseFragment != null) {
            QFHistoryNewHouseAdapter adapter = (QFHistoryNewHouseAdapter) newHouseFragment
                    .mRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 移除关注
     */
    private void cancelFav() {
        // Each list is handled separately, so items selected on several tabs are removed in one
        // click, with one request per list. A list whose adapter is missing or empty is skipped
        // without a message.
        if (!isOutReach) {
            MyFavoriteHouseFragment houseFragment = (MyFavoriteHouseFragment) mCaches.get(0);
            MyFavoriteGardenFragment gardenFragment = (MyFavoriteGardenFragment) mCaches.get(1);
            if (houseFragment != null) {
                QFMyFavHouseListAdapter adapter = (QFMyFavHouseListAdapter) houseFragment.mRecyclerView
                        .getAdapter();
                if (adapter != null && adapter.getmObjects() != null && !adapter.getmObjects()
                        .isEmpty()) {
                    ArrayList<HouseListItemDto> selectedHouseListItemDtos = new ArrayList<>();
                    for (HouseListItemDto houseListItemDto : adapter.getmObjects()) {
                        if (houseListItemDto.isSelected) {
                            selectedHouseListItemDtos.add(houseListItemDto);
                        }
                    }
                    if (!ArrayUtils.isEmpty(selectedHouseListItemDtos)) {
                        // Manage mode is left inline as soon as any list has selections: label
                        // reset and select-all row hidden. The rows redraw when the list reloads
                        // after the request.
                        isManagerMode = false;
                        tvManager.setText("管理");
                        llSelectAll.setVisibility(View.GONE);
                        removeConcernHouses(selectedHouseListItemDtos, adapter);
                    } else {
                        // The "nothing selected" toast appears only for the tab showing, so lists
                        // on other tabs with no selections stay silent.
                        if (mPager.getCurrentItem() == 0) {
                            ToastHelper.ToastLg("请选择需要取消的房源", this);
                        }
                    }
                }
            }
            if (gardenFragment != null) {
                QFHistoryGardenAdapter adapter = (QFHistoryGardenAdapter) gardenFragment
                        .mRecyclerView.getAdapter();
                if (adapter != null && adapter.getmObjects() != null && !adapter.getmObjects()
                        .isEmpty()) {
                    ArrayList<GardenViewHistoryBean> selectedGardenViewHistoryBeans = new
                            ArrayList<>();
                    for (GardenViewHistoryBean gardenViewHistoryBean : adapter.getmObjects()) {
                        if (gardenViewHistoryBean.isSelected) {
                            selectedGardenViewHistoryBeans.add(gardenViewHistoryBean);
                        }
                    }
                    if (!ArrayUtils.isEmpty(selectedGardenViewHistoryBeans)) {
                        isManagerMode = false;
                        tvManager.setText("管理");
                        llSelectAll.setVisibility(View.GONE);
                        removeFocusGardens(selectedGardenViewHistoryBeans, adapter);
                    } else {
                        // Same rule for the garden list, which is page 1.
                        if (mPager.getCurrentItem() == 1) {
                            ToastHelper.ToastLg("请选择需要取消的房源", this);
                        }
                    }
                }
            }
        }
        MyFavoriteNewHouseFragment newHouseFragment = (MyFavoriteNewHouseFragment)
                (isOutReach ? mCaches.get(0) : mCaches.get(2));
        if (newHouseFragment != null) {
            QFHistoryNewHouseAdapter adapter = (QFHistoryNewHouseAdapter) newHouseFragment
                    .mRecyclerView.getAdapter();
            if (adapter != null && adapter.getmObjects() != null && !adapter.getmObjects().isEmpty()) {
                ArrayList<NewHouseViewBean> newHouseViewBeans = new ArrayList<>();
                for (NewHouseViewBean newHouseViewBean : adapter.getmObjects()) {
                    if (newHouseViewBean.isSelected) {
                        newHouseViewBeans.add(newHouseViewBean);
                    }
                }
                if (!ArrayUtils.isEmpty(newHouseViewBeans)) {
                    isManagerMode = false;
                    tvManager.setText("管理");
                    llSelectAll.setVisibility(View.GONE);
                    removeFocusNewHouses(newHouseViewBeans, adapter);
                } else {
                    // The new-house page is 0 for out-reach users and 2 otherwise, so the toast
                    // follows whichever position that list occupies.
                    if (mPager.getCurrentItem() == (isOutReach ? 0 : 2)) {
                        ToastHelper.ToastLg("请选择需要取消的房源", this);
                    }
                }

            }
        }
    }


    /**
     * 移除关注的房源
     */
    private void removeConcernHouses(ArrayList<HouseListItemDto> selectedHouseListItemDtos,
                                     QFMyFavHouseListAdapter adapter) {
        // Selected house ids are joined with commas in list order; ids 11, 12 and 13 give
        // "11,12,13". The builder being empty marks the first id, which gets no leading comma.
        final StringBuilder sb = new StringBuilder("");
        for (HouseListItemDto houseListItemDto : selectedHouseListItemDtos) {
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(houseListItemDto.id);
            } else {
                sb.append("," + houseListItemDto.id);
            }
        }
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this,
                UrlConstant
                        .REMOVE_CONCERN_HOUSE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("houseIds", sb.toString());
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // Only a successful reply whose Boolean result is true counts; a false or null
                // result shows the failure toast.
                if (data.isSucceed() && data.result != null && data.result) {
                    MyFavoriteHouseFragment houseFragment = (MyFavoriteHouseFragment) mCaches.get(0);
                    if (houseFragment != null) {
                        // The list reloads with the search box's untrimmed text, so the current
                        // filter is kept.
                        houseFragment.loadData(etInput.getText().toString());
                    }
                } else {
                    ToastHelper.ToastLg("取消关注房源失败", QFHouseMyFavoriteActivity.this);
                }
                // The counts are fetched again after any result, success or failure.
                getFavCount();
            }
        };
        request.execute();
    }

    /**
     * 移除关注的小区
     */
    private void removeFocusGardens(final ArrayList<GardenViewHistoryBean>
                                            selectedGardenViewHistoryBeans,
                                    QFHistoryGardenAdapter adapter) {
        final StringBuilder sb = new StringBuilder("");
        for (GardenViewHistoryBean
                gardenViewHistory : selectedGardenViewHistoryBeans) {
            // Same comma join as for houses, using each garden's gardenId.
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(gardenViewHistory.gardenId);
            } else {
                sb.append("," + gardenViewHistory.gardenId);
            }
        }
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this,
                UrlConstant
                        .REMOVE_FOCUS_GARDEN) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // The parameter name depends on how many gardens are selected: one garden 42 is
                // sent as gardenId=42, while 42 and 43 are sent as gardenIds=42,43.
                if (selectedGardenViewHistoryBeans.size() == 1) {
                    parms.put("gardenId", sb.toString());
                } else {
                    parms.put("gardenIds", sb.toString());
                }
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null && data.result) {
                    MyFavoriteGardenFragment gardenFragment = (MyFavoriteGardenFragment) mCaches
                            .get(1);
                    if (gardenFragment != null) {
                        gardenFragment.loadData(etInput.getText().toString());
                    }
                } else {
                    ToastHelper.ToastLg("取消关注小区失败", QFHouseMyFavoriteActivity.this);
                }
                getFavCount();

            }
        };
        request.execute();
    }

    /**
     * 移除关注的新房
     */
    private void removeFocusNewHouses(ArrayList<NewHouseViewBean>
                                              newHouseViewBeans,
                                      QFHistoryNewHouseAdapter adapter) {
        // Plan ids are kept as a list so they serialize as a JSON array under planIds.
        final ArrayList<String> planList = new ArrayList<>();
        for (NewHouseViewBean
                newHouseViewBean : newHouseViewBeans) {
            planList.add(newHouseViewBean.planId);
        }
        // The companyId comes from the first selected item only, and every plan in the request is
        // sent under that company. The list is non-empty here because cancelFav calls this only
        // after its emptiness check.
        final NewHouseViewBean newHouseViewBean = newHouseViewBeans.get(0);
        QFBaseOkhttpRequest<Object> request = new QFBaseOkhttpRequest<Object>(this,
                UrlConstant
                        .REMOVE_FOCUS_NEW_HOUSE) {
            @Override
            protected String getUpJson() {

                Map<String, Object> jsonParams = new HashMap<String, Object>();
                jsonParams.put("companyId", newHouseViewBean.companyId);
                jsonParams.put("operatorId", ServiceComponentUtil.getLoginUserId());
                jsonParams.put("planIds", planList);

                return new Gson().toJson(jsonParams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Object>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Object> data) {
                super.onNormalResult(data);
                // Success here only needs a non-null result of any type, unlike the Boolean checks
                // for houses and gardens.
                if (data.isSucceed() && data.result != null) {
                    MyFavoriteNewHouseFragment newHouseFragment = (MyFavoriteNewHouseFragment)
                            (isOutReach ? mCaches.get(0) : mCaches.get(2));
                    if (newHouseFragment != null) {
                        newHouseFragment.loadData(etInput.getText().toString());
                    }
                } else {
                    ToastHelper.ToastLg("取消关注新房失败", QFHouseMyFavoriteActivity.this);
                }
                getFavCount();
            }
        };
        request.execute();
    }


    @Override
    public EditText getInputEdit() {
        return etInput;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the cache drops this activity's references to its fragments when it is
        // destroyed.
        if (mCaches != null) {
            mCaches.clear();
        }
    }

    /**
     * Pager adapter whose fragments are kept in the mCaches array, keyed by tab position.
     * Out-reach users get one page holding the new-house list; everyone else gets three pages:
     * houses, gardens, new houses.
     */
    class HistoryFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * While false, getItem returns cached fragments. setRefreshTitle sets it and notifies the
         * pager, after which getItem builds and caches new fragments instead.
         */
        boolean isRefreshTitle = false;

        HistoryFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setRefreshTitle() {
            isRefreshTitle = true;
            notifyDataSetChanged();
        }

        /**
         * Returning null means the pager keeps no saved fragment states for this adapter, so every
         * page comes from getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Returning the cached instance keeps mCaches pointing at the same fragment the pager
            // shows, which the search, manage and cancel code depend on.
            Fragment fragment = mCaches.get(position);
            if (fragment != null && !isRefreshTitle) {
                Log.d(TAG, "使用缓存的fragment");
                return fragment;
            }
            switch (position) {
                case 0:
                    // Position 0 depends on the user type, the same mapping the search, manage and
                    // cancel code assume when they cast slot 0.
                    fragment = isOutReach ? MyFavoriteNewHouseFragment.newInstance() :
                            MyFavoriteHouseFragment.newInstance();
                    break;
                case 1:
                    fragment = MyFavoriteGardenFragment.newInstance();
                    break;
                case 2:
                    fragment = MyFavoriteNewHouseFragment.newInstance();
                    break;
            }
            // put replaces whatever the slot held, so after a rebuild the cache points at the new
            // fragment.
            mCaches.put(position, fragment);
            Log.d(TAG, "缓存fragment");
            return fragment;
        }

        @Override
        public int getCount() {
            // Out-reach users get exactly one page; otherwise the count follows mTitles, which has
            // three entries.
            if (isOutReach) {
                return 1;
            } else {
                return mTitles != null ? mTitles.length : 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read at call time, so count-bearing titles appear once refreshCount
            // rebinds the strip.
            return mTitles != null ? mTitles[position] : super.getPageTitle(position);
        }
    }
}
