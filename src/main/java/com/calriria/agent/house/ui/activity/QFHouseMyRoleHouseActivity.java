/*
 * Shows a paged house list, requested with specialItems=MYROLEHOUSE, under a search box that
 * accepts typed or voice input and a bar of four dropdown filters: tab, room pattern, role and
 * sort. The filter choices come from one GET request in getOptions. Each list page is loaded by a
 * QFOkHttpSmartRefreshLayout helper whose getParams rebuilds the whole query from this activity's
 * fields. Each popup or search change stores its value in a field and then calls loadData, which
 * resets the adapter and reloads. The four menus share selectPos and popupViews, and each menu's
 * view tag (0–3) is also its popup's index in that list.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.adapter.QFHouseListMultiSelectAdapter;
import com.calriria.agent.house.bean.MyRoleOptionBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.view.HouseFilterMultiSelectView;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.IflytekBaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的角色房源 activity
 */
@Route(path = "/browse/myroles")
public class QFHouseMyRoleHouseActivity extends IflytekBaseActivity implements View.OnClickListener{

    public RecyclerView mRecyclerView;

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Owns the paging and refresh flow for the list; it is created in initView, and loadData and
     * every filter reload go through it.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;

    QFHouseListAdapter qfHouseListAdapter;

    ImageView ivVoice;
    ImageView ivClear;

    private View oneMenu; //一级菜单视图
    private View twoMenu; //二级菜单视图
    private View threeMenu; //三级菜单视图
    private View fourMenu; //四级菜单视图

    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;

    private HouseFilterSignalSelectView oneView;
    private CommonFilterView twoView;
    private HouseFilterMultiSelectView threeView;
    private HouseFilterSignalSelectView fourView;

    /**
     * Filled lazily by initPopup in the order one, two, three, four, so that index 0–3 matches the
     * tag set on the matching menu view.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();

    /**
     * Index of the menu whose popup is currently shown, or -1 when none is. showSelectMenu sets it
     * and clearSelectedMenu resets it.
     */
    private Integer selectPos = -1;

    /**
     * Updated by the keyboard listener. afterTextChanged reads it so the voice icon reappears on
     * empty text only while the keyboard is hidden.
     */
    boolean isKeyBoardShow;

    private EditText etInput;
    private View btnSpeechInput;

    /**
     * Stays null until getOptions succeeds; showQFPopDialog returns early while it is null, so no
     * filter popup can open before the options arrive.
     */
    MyRoleOptionBean myRoleOptionBean;

    public ArrayList<MyRoleOptionBean.TabsBean> tabs;

    public ArrayList<CommonModelWrapper.CommonModel> roomPatterns;

    public ArrayList<CommonModelWrapper.CommonModel> houseRoles;

    /**
     * The roles currently chosen in the third popup. It is null until the first confirm, and
     * generateParams adds the role parameters only when it is non-empty.
     */
    public ArrayList<CommonModelWrapper.CommonModel> houseRoleList;

    public ArrayList<MyRoleOptionBean.SortsBean> sorts;

    MyRoleOptionBean.TabsBean tabsBean;

    MyRoleOptionBean.SortsBean sortsBean;

    /**
     * 默认排序字段
     */
    private boolean defaultSortField = true;

    /**
     * Trimmed search text shared by the debounce runnable, loadData and generateParams. loadData
     * overwrites it, so filter reloads that pass "" also drop mixKeyword from the query.
     */
    private String keyword;

    /**
     * Debounce delay in milliseconds between the last text change and the search reload.
     */
    private static final int DELAY = 800;

    /**
     * Created while the activity is constructed, so posted runnables run on that thread's looper,
     * which is the one that builds the UI.
     */
    private Handler handler = new Handler();

    /**
     * Runs DELAY ms after the last edit. It reads the keyword field at run time, so it always
     * searches the latest trimmed text.
     */
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData(keyword);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView ends with loadData, and
        // generateParams dereferences tabsBean.id with no null check.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.house_activity_my_role_house);

        initData();

        // The options request is asynchronous, so the first list load in initView can run before
        // tabs, roomPatterns, houseRoles and sorts are filled.
        getOptions();

        initView();

        initListener();
    }

    /**
     * 初始化房源默认的属类型为售|租
     */
    private void initData() {
        // Default tab and sort, used by the first request before any popup exists; "MAINTAIN_SORT"
        // sorted "desc" is sent as sortField and sortType.
        tabsBean = new MyRoleOptionBean.TabsBean("APP_SALE_RENT", "出租出售");

        sortsBean = new MyRoleOptionBean.SortsBean("MAINTAIN_SORT", "最新跟进", "desc");
    }

    /**
     *  过滤器 选项接口
     */
    private void getOptions(){


        // Loads the option lists for all four popups. It has no query parameters, because
        // getParams returns null.
        QFBaseOkhttpRequest<MyRoleOptionBean> request = new QFBaseOkhttpRequest<MyRoleOptionBean>(this, UrlConstant.GET_ROLE_LIST_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<MyRoleOptionBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<MyRoleOptionBean> data) {
                super.onNormalResult(data);

                // On a failed or empty response the option fields stay null, which keeps
                // showQFPopDialog's guard closed, so the filter bar stays inert.
                if(!data.isSucceed()) {
                    return;
                }

                if (data.result != null){
                    myRoleOptionBean = data.result;

                    // These casts assume the parsed lists are ArrayList instances; another List
                    // type would throw ClassCastException here.
                    tabs = (ArrayList<MyRoleOptionBean.TabsBean>) myRoleOptionBean.tabs;

                    roomPatterns = (ArrayList<CommonModelWrapper.CommonModel>) myRoleOptionBean.roomPatterns;

                    houseRoles = (ArrayList<CommonModelWrapper.CommonModel>) myRoleOptionBean.houseRoles;

                    sorts = (ArrayList<MyRoleOptionBean.SortsBean>) myRoleOptionBean.sorts;

                }
            }
        };

        request.execute();
    }

    private void initView() {

        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("我的角色房源");

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        etInput = (EditText) findViewById(R.id.et_input);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        btnSpeechInput = findViewById(R.id.btn_speech_input);
        // speechView, voiceView and, later, mIat are not declared in this class, so these
        // assignments fill fields of the inherited speech base activity.
        speechView = findViewById(R.id.speech_input_layout);
        voiceView = (IflytekVoiceView) findViewById(R.id.voice_view);

        findViewById(R.id.btn_speech_ok).setOnClickListener(this);
        findViewById(R.id.btn_speech_cancel).setOnClickListener(this);
        findViewById(R.id.btn_speech_input).setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivVoice.setOnClickListener(this);

        oneMenu = findViewById(R.id.rl_one);
        // The tags 0–3 let clearSelectedMenu and showSelectMenu turn a menu view into its popup
        // index and a selectPos value.
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        tvOne = findViewById(R.id.tv_one);
        tvOne.setText("出租出售");

        twoMenu = findViewById(R.id.rl_two);
        twoMenu.setTag(1);
        twoMenu.setOnClickListener(this);
        tvTwo = findViewById(R.id.tv_two);
        tvTwo.setText("户型");


        threeMenu = findViewById(R.id.rl_three);
        threeMenu.setTag(2);
        threeMenu.setOnClickListener(this);
        tvThree = findViewById(R.id.tv_three);
        tvThree.setText("筛选");

        fourMenu = findViewById(R.id.rl_four);
        fourMenu.setTag(3);
        fourMenu.setOnClickListener(this);
        tvFour = findViewById(R.id.tv_four);
        tvFour.setText("排序");

        List<HouseListItemDto> dataList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dataList.add(null);
        }

        // Anonymous helper subclass. Its overrides supply the HTTP method, layout, parse type,
        // divider and adapter, and getParams is called for each page request.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(this, UrlConstant.HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFHouseMyRoleHouseActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page and minPageSize are fields of the helper itself. All other parameters are
                // read from this activity's current filter fields when the request is made.
                return generateParams(page,minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();

            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                // The adapter is built here and kept in qfHouseListAdapter, so the tab listener
                // can later change its entry type.
                qfHouseListAdapter = new QFHouseListAdapter(getApplicationContext(), R.layout.house_item_list, HouseListTypeEnum.UNKOWN,true);
                qfHouseListAdapter.setMyRoleHouse(true);
                qfHouseListAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QFHouseMyRoleHouseActivity.this, QFHouseDetailActivity.class);
                        // Opens the detail screen, passing the tapped item's id under
                        // ExtraConstant.STRING_KEY.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((HouseListItemDto)adapter.getItem(position)).id);
                        startActivity(intent);
                    }
                });

                return qfHouseListAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // The page's item list is handed to AgentUtil.sortCategoryByDayDiff before super
                // runs, so the base class receives the list as that call leaves it.
                if (data != null && data.result != null) {
                    AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode) data.result).data, HouseListTypeEnum.VALID);
                }
                super.onParseComplete(data);
            }
        };

        // First load of the list, with an empty keyword and the defaults from initData.
        loadData("");
    }

    /**
     * Builds the full query for one page. Fixed keys are always present; optional keys are added
     * only when their filter has a value. For example, with tab APP_RENT, no room or role choice
     * and keyword "abc", the map holds currentPage, pageSize, outsidePermission, specialItems,
     * tab=APP_RENT, sortType, sortField, defaultSortField, mixKeyword=abc and validHouse=true.
     */
    private Map<String, String> generateParams(int page, int size) {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(page));
        map.put("pageSize", String.valueOf(size));
        map.put("outsidePermission", "true");
        map.put("specialItems", "MYROLEHOUSE");
        map.put("tab", tabsBean.id);
        /**
         * 房间格局
         */
        if (twoView != null && twoView.mTagList != null && !TextUtils.isEmpty(generateRoomPattern(twoView.mTagList))) {
            // Added only when at least one room tag is selected, so an empty string is never sent.
            map.put("roomPatterns", generateRoomPattern(twoView.mTagList));
        }
        /**
         * 角色
         */
        if (!ArrayUtils.isEmpty(houseRoleList)) {
            // Role filters send the comma list together with the logged-in user's id and roleType
            // PERSON.
            map.put("houseRoles", generataHouseRoles());
            map.put("houseRoleId", ServiceComponentUtil.getLoginUserId());
            map.put("roleType", "PERSON");
        }

        /**
         * 排序规则
         */
        if (sortsBean != null) {
            map.put("sortType", sortsBean.sort);
            map.put("sortField", sortsBean.id);
        }

        map.put("defaultSortField", defaultSortField ? "true" : "false");

        /**
         * 搜索关键字
         */
        if (!TextUtils.isEmpty(keyword)) {
            map.put("mixKeyword", keyword);
        }

        // validHouse=true is sent only for the three tab ids listed; any other tab id from the
        // options omits it.
        if (tabsBean != null && (TextUtils.equals("APP_SALE_RENT", tabsBean.id) || TextUtils.equals("APP_SALE", tabsBean.id) || TextUtils.equals("APP_RENT", tabsBean.id))) {
            map.put("validHouse", "true");
        }

        return map;
    }

    /**
     * Joins the ids of houseRoleList with commas and no spaces; ids A and B give "A,B". The caller
     * checks that the list is non-empty.
     */
    private String generataHouseRoles() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < houseRoleList.size(); i ++) {
            if (i == 0) {
                builder.append(houseRoleList.get(i).id);
            } else {
                builder.append("," + houseRoleList.get(i).id);
            }
        }
        return builder.toString();
    }

    /**
     * Builds a comma list of option ids for the selected tags, skipping unselected ones. An empty
     * builder marks the first selected tag, so selections 2 and 3 of five tags give "id2,id3".
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        StringBuilder builder = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(builder.toString())) {
                builder.append(getCommonModelId(tagBean.text, roomPatterns));
            } else if (tagBean.selected){
                builder.append("," + getCommonModelId(tagBean.text, roomPatterns));
            }
        }
        return builder.toString();
    }

    /**
     * Linear search that maps a tag's text back to an option id by comparing it with
     * getDisplayName. It returns the first match, or null when none matches.
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModel> commonModelList) {
        for (CommonModelWrapper.CommonModel commonModel : commonModelList) {
            if (TextUtils.equals(text, commonModel.getDisplayName())) {
                return commonModel.id;
            }
        }
        return null;
    }

    private void initListener() {

        // Swaps the search bar's buttons with keyboard visibility. While the keyboard is up, the
        // speech button shows and the voice icon hides. When it goes down, the voice icon shows
        // only if the box is empty, and otherwise the clear icon shows.
        new KeyBoardUtils(this).setKeyboardListener(new KeyBoardUtils.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visiable) {
                if (visiable) {
                    isKeyBoardShow = true;
                    btnSpeechInput.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                    }
                    ivVoice.setVisibility(View.GONE);
                } else {
                    isKeyBoardShow = false;
                    btnSpeechInput.setVisibility(View.GONE);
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
                // Every keystroke cancels the pending search, so only the last edit within DELAY
                // ms triggers a load. For example, typing "a" and then "b" 300 ms later gives a
                // single loadData("b") 800 ms after the "b".
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // Posted after keyword is stored, so the runnable reads the trimmed text of this
                // edit.
                handler.postDelayed(delayInputRun, DELAY);

                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(s) && !isKeyBoardShow) {
                    ivVoice.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Single entry point for reloading. It stores the keyword, then calls reset on the adapter and
     * setListView on the helper, so any filter field must be set before calling it.
     */
    public void loadData(String keyword) {
        this.keyword = keyword;
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_one) {
            // Only the room-pattern menu passes its label, so only that label turns to the main
            // colour when its popup opens.
            showQFPopDialog(v, 0,null);
        } else if (v.getId() == R.id.rl_two) {
            showQFPopDialog(v,1,tvTwo);
        } else if (v.getId() == R.id.rl_three) {
            showQFPopDialog(v,2,null);
        } else if (v.getId() == R.id.rl_four) {
            showQFPopDialog(v,3,null);
        } else if (v.getId() == R.id.iv_voice || v.getId() == R.id.btn_speech_input) {
            showSpeechView();
        } else if (v.getId() == R.id.btn_speech_ok) {
            // Confirm stops listening and cancel discards the recognition; both then close the
            // speech panel for the search box.
            mIat.stopListening();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_cancel) {
            mIat.cancel();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.iv_clear) {
            // Clearing the text fires the TextWatcher, which schedules a debounced reload with an
            // empty keyword and hides the clear icon.
            etInput.getText().clear();
            etInput.performClick();
        }
    }

    /**
     * Toggles the popup for the tapped menu. The popup's onShow marks the menu selected, so a
     * second tap on a selected menu dismisses it instead. If another popup is open, it is
     * dismissed first; with the sort popup open (selectPos 3), tapping the room menu (index 1)
     * dismisses popup 3, whose onDismiss resets selectPos to -1, and then shows popup 1.
     */
    private void showQFPopDialog(View v, int index, TextView textView) {
        if (myRoleOptionBean == null) return;
        // Builds any popup not yet created; it relies on the option lists already being loaded,
        // which the guard above ensures.
        initPopup(v); //初始化弹出视图
        if (selectPos != -1 && selectPos != index) {
            popupViews.get(selectPos).dismiss();
        }
        try {
            boolean flag = !v.isSelected();
            if (flag) {
                BasePopupView popupView = popupViews.get(index);
                popupView.show();
                if (textView != null){
                    textView.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViews.get(index).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initPopup(View right_view) {

        // Every popup is anchored to the parent of the tapped menu, so all four drop from the same
        // filter bar.
        View anchor = (View) right_view.getParent();

        if (oneView == null) {
            // The current tabsBean is passed as the preselected entry, so the list opens on the
            // active tab.
            oneView = new HouseFilterSignalSelectView(this).setData(tabs,tabsBean);
            oneView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay entity) {
                    tabsBean = (MyRoleOptionBean.TabsBean)entity;

                    tvOne.setText(tabsBean.name);

                    onPressBack();

                    // Entry type changes only for the sale and rent tabs; choosing APP_SALE_RENT
                    // leaves the adapter's previous entry type as it was.
                    if (TextUtils.equals("APP_SALE", tabsBean.id)){
                        qfHouseListAdapter.setEntryType("SALE");
                    } else if (TextUtils.equals("APP_RENT", tabsBean.id)){
                        qfHouseListAdapter.setEntryType("RENT");
                    }
                    loadData("");
                }
            });
            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(oneMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(oneMenu);
                }
            }).asCustom(oneView);
            popupViews.add(oneView);
        }

        if (twoView == null) {
            // Room tags are built from each option's name, and generateRoomPattern later maps a
            // selected tag's text back to its id through getCommonModelId.
            if (roomPatterns != null && !roomPatterns.isEmpty()) {
                List<TagBean> tagStateList = new ArrayList<TagBean>();
                for(CommonModelWrapper.CommonModel model : roomPatterns){
                    tagStateList.add(CommonComponentUtils.createColorListTag(model.name, 12.0F, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                twoView = new CommonFilterView(this).setData(tagStateList);
                twoView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                    @Override
                    public void onCancelClick() {
                        // Cancel clears every tag, redraws them, closes the popup, reloads without
                        // the roomPatterns parameter and resets the label colour.
                        for (TagBean tagBean : twoView.mTagList) {
                            tagBean.selected = false;
                        }
                        twoView.setTags(twoView.mTagList);
                        onPressBack();
                        loadData("");
                        onFilterSet(tvTwo,false);
                    }

                    @Override
                    public void onConfirmClick() {
                        onPressBack();

                        loadData("");

                        // The label shows the main colour only while at least one room tag stays
                        // selected; confirming with none selected reloads and restores the default
                        // colour.
                        if (hasSelectedTag(twoView.mTagList)) {
                            onFilterSet(tvTwo,true);
                        } else {
                            onFilterSet(tvTwo,false);
                        }
                    }
                });

                twoView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Keeps the label colour in step with the tag state whenever the popup
                        // closes, including without confirm or cancel.
                        if (hasSelectedTag(twoView.mTagList)) {
                            onFilterSet(tvTwo,true);
                        } else {
                            onFilterSet(tvTwo,false);
                        }
                    }
                });
            }

            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(twoMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(twoMenu);
                }
            }).asCustom(twoView);
            popupViews.add(twoView);
        }

        if (threeView == null) {
            // Opens with an empty preselection, and the chosen roles are held only in
            // houseRoleList.
            threeView = new HouseFilterMultiSelectView(this).setData(houseRoles,new ArrayList<>());
            threeView.setOnSelectListener(new HouseFilterMultiSelectView.OnSelectListener() {
                @Override
                public void onCancelClick(QFHouseListMultiSelectAdapter adapter) {
                    // houseRoleList is null until the first confirm, so it is cleared only when
                    // present. The adapter is then refreshed so the popup shows no checks.
                    if (houseRoleList != null) {
                        houseRoleList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    onPressBack();
                    loadData("");
                }

                @Override
                public void onConfirmClick(ArrayList<CommonModelWrapper.CommonModel> dataList) {
                    // Replaces the stored role selection with the confirmed list; generateParams
                    // sends it on the reload.
                    houseRoleList = dataList;
                    onPressBack();
                    loadData("");
                }
            });

            threeView.setOnDismissListener(new HouseFilterMultiSelectView.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(threeMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(threeMenu);
                }
            }).asCustom(threeView);
            popupViews.add(threeView);
        }

        if (fourView == null) {
            // No entry is preselected while the default sort is in force, even though sortsBean
            // already holds the default from initData.
            fourView = new HouseFilterSignalSelectView(this).setData(sorts,defaultSortField ? null : sortsBean);
            fourView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay entity) {
                    // From this point on the request sends defaultSortField=false, along with the
                    // chosen sort's id and direction.
                    defaultSortField = false;
                    sortsBean = (MyRoleOptionBean.SortsBean) entity;
                    onPressBack();
                    loadData("");
                }
            });

            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(fourMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(fourMenu);
                }
            }).asCustom(fourView);
            popupViews.add(fourView);
        }
    }

    /**
     * True when any tag is selected; it returns false for a null or empty list.
     */
    private boolean hasSelectedTag(List<TagBean> tagBeanList) {
        if (ArrayUtils.isEmpty(tagBeanList)) {
            return false;
        }
        for (TagBean tagBean : tagBeanList) {
            if (tagBean.selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colours a filter label with the main colour when its filter is active, and with the standard
     * text colour otherwise.
     */
    private void onFilterSet(TextView textView,boolean set){
        if (set){
            textView.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            textView.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    /**
     * Dismisses every popup that is showing. The dismiss callbacks then clear the menu selection
     * and reset selectPos.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView :popupViews){
                if (popupView != null && popupView.isShow()){
                    popupView.dismiss();
                }
            }
        }
    }

    /**
     * Calls hide only on popups that implement ViewBaseAction; any other popup is left as it is.
     */
    private void hideView(int pos) {
        View popupView = popupViews.get(pos);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }
    }

    /**
     * 清除选中的菜单
     */
    private void clearSelectedMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(false);
            // The menu's Integer tag is its popup index; hideView must receive a value from 0 to 3
            // that is already in popupViews.
            hideView((Integer) menuView.getTag());
            selectPos = -1;
        }
    }

    /**
     * 选中哪个就赋为哪个
     */
    private void showSelectMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(true);
            // The selected state set here is what showQFPopDialog reads to decide between show and
            // dismiss on the next tap.
            selectPos = (Integer) menuView.getTag();
        }
    }

    @Override
    public EditText getInputEdit() {
        return etInput;
    }
}
