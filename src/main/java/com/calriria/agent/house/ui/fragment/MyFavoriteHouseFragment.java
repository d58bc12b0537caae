/*
 * Shows the user's followed houses as a paged, pull-to-refresh list with three drop-down filters:
 * a rent/sale tab, a multi-select room-pattern list and a single-select special item. When the
 * view is first created, it sets defaults, builds the list helper that loads the first page, and
 * requests the filter options from the server. Each menu click builds any missing popups, then
 * shows or dismisses the popup for that menu. Picking a value stores it in tabsBean, in twoView's
 * tags or in specialsBean, and reloads the list. generateParams reads that shared state for every
 * page request. showQFPopDialog and hideView look up popups in popupViews by the menu's tag (0, 1
 * or 2), so the list order has to follow the menus.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFMyFavHouseListAdapter;
import com.calriria.agent.house.bean.MyAttentionOptionBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseMyFavoriteActivity;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteHouseFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach; its isManagerMode flag decides what an item click does.
     */
    QFHouseMyFavoriteActivity activity;
    /**
     * Root view, inflated once and returned again whenever the fragment's view is recreated.
     */
    private View cacheView;
    public RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private View oneMenu, twoMenu, threeMenu;
    private TextView tvOne, tvTwo, tvThree;
    /**
     * Current rent/sale tab; its id is sent as "tab" with every list request and starts as
     * APP_ALL.
     */
    MyAttentionOptionBean.TabsBean tabsBean;
    /**
     * Current special-item filter; starts as the catch-all entry with an empty id, which is also
     * the first row offered in specials.
     */
    MyAttentionOptionBean.SpecialsBean specialsBean;
    AppBarLayout mAppBarLayout;
    /**
     * Filter popups, where position 0 is the tab popup, 1 the room-pattern popup and 2 the special
     * popup when all three exist.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    private HouseFilterSignalSelectView oneView, threeView;
    private CommonFilterView twoView;
    /**
     * Tag of the menu whose popup is showing, or -1 when none is; set by showSelectMenu and reset
     * by clearSelectedMenu.
     */
    private Integer selectPos = -1;
    /**
     * Search keyword, sent as mixKeyword when it is non-empty; replaced on every loadData call.
     */
    String keyword;

    public static MyFavoriteHouseFragment newInstance() {
        MyFavoriteHouseFragment fragment = new MyFavoriteHouseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Paged list helper; it owns the adapter and asks getParams for the parameters of each page
     * request.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be QFHouseMyFavoriteActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (QFHouseMyFavoriteActivity) context;
    }

    /**
     * Filter options from the server; they stay null until getOptions gets a successful, non-null
     * result.
     */
    public ArrayList<MyAttentionOptionBean.TabsBean> tabs;
    public ArrayList<CommonModelWrapper.CommonModel> roomPatterns;
    /**
     * Holds the catch-all entry followed by the first group of specials from the server.
     */
    public ArrayList<MyAttentionOptionBean.SpecialsBean> specials;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's view can be destroyed and recreated while the instance lives, so reusing
        // cacheView keeps the list, filters and popups and skips a second options request.
        if (cacheView == null) {
            cacheView = inflater.inflate(R.layout.house_my_favorite_house, container, false);
            // initData has to run before initView, because initView ends in loadData, which builds
            // parameters from tabsBean.
            initData();
            initView(cacheView);
            getOptions();
        }
        return cacheView;
    }

    private void initData() {
        tabsBean = new MyAttentionOptionBean.TabsBean("APP_ALL", "出租出售");
        specialsBean = new MyAttentionOptionBean.SpecialsBean("", "全部");
    }

    /**
     * The filter options load asynchronously. Until they arrive, tabs, roomPatterns and specials
     * stay null, so a filter popup built before then gets no options until it is rebuilt when
     * they arrive.
     */
    private void getOptions() {
        QFBaseOkhttpRequest<MyAttentionOptionBean> request = new QFBaseOkhttpRequest<MyAttentionOptionBean>(
                getActivity(), UrlConstant.GET_CONCERN_LIST_OPTIONS
        ) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<MyAttentionOptionBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // The options request sends no query parameters.
                return null;
            }


            @Override
            protected void onNormalResult(ReturnResult<MyAttentionOptionBean> data) {
                super.onNormalResult(data);
                // On failure or a null result, the option fields keep their previous values, which
                // are null on the first load.
                if (data.isSucceed() && data.result != null) {
                    MyAttentionOptionBean myAttentionOption = data.result;
                    tabs = (ArrayList) myAttentionOption.tabs;
                    roomPatterns = (ArrayList) myAttentionOption.roomPatterns;
                    // If specials is missing or empty, the field stays null and the special popup
                    // is built with no rows.
                    if (myAttentionOption.specials != null && !myAttentionOption.specials.isEmpty()) {
                        specials = new ArrayList<>();
                        specials.add(specialsBean);
                        // Example: server groups [[A, B], [C]] give specials [catch-all, A, B];
                        // groups after the first are ignored.
                        specials.addAll(myAttentionOption.specials.get(0));
                    }
                    // Popups built before the options arrived have no data, so they are
                    // dropped and built again on the next menu click.
                    if (oneView != null || threeView != null) {
                        // Any popup still showing is dismissed while popupViews can still reach
                        // it. Then the list and both single-select popups are dropped, so
                        // initPopup rebuilds them with the loaded data.
                        onPressBack();
                        popupViews.clear();
                        oneView = null;
                        threeView = null;
                    }
                }
            }
        };
        request.execute();
    }


    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        // The fourth menu slot is hidden; only three filters are used.
        convertView.findViewById(R.id.rl_four).setVisibility(View.GONE);
        oneMenu = convertView.findViewById(R.id.rl_one);
        // Tags 0 to 2 are menu indexes: showSelectMenu copies them into selectPos, and
        // clearSelectedMenu passes them to hideView to find the popup.
        oneMenu.setTag(Integer.valueOf(0));
        oneMenu.setOnClickListener(this);
        tvOne = convertView.findViewById(R.id.tv_one);
        tvOne.setText("出租出售");
        twoMenu = convertView.findViewById(R.id.rl_two);
        twoMenu.setTag(Integer.valueOf(1));
        twoMenu.setOnClickListener(this);
        tvTwo = convertView.findViewById(R.id.tv_two);
        tvTwo.setText("户型");
        threeMenu = convertView.findViewById(R.id.rl_three);
        threeMenu.setTag(Integer.valueOf(2));
        threeMenu.setOnClickListener(this);
        tvThree = convertView.findViewById(R.id.tv_three);
        tvThree.setText("筛选");
        // For each page it loads, the helper calls getParams, which passes its page and
        // minPageSize fields to generateParams.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(
                getActivity(), UrlConstant.GET_MY_CONCERN_HOUSE_LIST, mSmartRefreshLayout = mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20
        ) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(MyFavoriteHouseFragment.this.getContext());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                QFMyFavHouseListAdapter adapter = new QFMyFavHouseListAdapter(MyFavoriteHouseFragment.this.activity, R.layout.house_item_list, HouseListTypeEnum.UNKOWN);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // In manager mode a click toggles the item's isSelected flag and redraws
                        // the list instead of opening the detail page.
                        if (MyFavoriteHouseFragment.this.activity.isManagerMode) {
                            HouseListItemDto item = (HouseListItemDto) adapter.getItem(position);
                            item.isSelected = !item.isSelected;
                            adapter.notifyDataSetChanged();
                        } else {
                            // 跳转到房源详情页
                            Intent intent = new Intent(MyFavoriteHouseFragment.this.getActivity(), QFHouseDetailActivity.class);
                            // The detail screen receives the house id under STRING_KEY.
                            intent.putExtra(ExtraConstant.STRING_KEY, ((HouseListItemDto) adapter.getItem(position)).id);
                            MyFavoriteHouseFragment.this.startActivity(intent);
                        }
                    }
                });
                return adapter;
            }
        };
        // First load, with no keyword. It runs before the options arrive and with no popups built,
        // so it sends only the paging fields, tab=APP_ALL and validHouse=true.
        loadData("");
    }

    private Map<String, String> generateParams(int page, int minPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        params.put("tab", tabsBean.id);
        // roomPatterns is sent only when at least one tag is selected, because the joined string
        // is empty otherwise.
        if (twoView != null && twoView.mTagList != null
                && !TextUtils.isEmpty(generateRoomPattern(twoView.mTagList))) {
            params.put("roomPatterns", generateRoomPattern(twoView.mTagList));
        }
        // specialItems is sent once the special popup exists, even while the catch-all entry with
        // its empty id is chosen. Before the first menu click it is left out.
        if (threeView != null) {
            if (specialsBean != null) {
                params.put("specialItems", specialsBean.id);
            }
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("mixKeyword", keyword);
        }
        // validHouse=true is added for the three APP_ tab ids; any other tab id from the server
        // leaves it out.
        if (tabsBean != null && (TextUtils.equals("APP_ALL", tabsBean.id) || TextUtils.equals("APP_SALE", tabsBean.id) || TextUtils.equals("APP_RENT", tabsBean.id))) {
            params.put("validHouse", "true");
        }
        return params;
    }

    /**
     * 拼接选中户型的ID，以逗号分隔
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        // Whether the builder is still empty decides if a comma goes first. Example: tags A
        // (selected), B (not) and C (selected) give "idA,idC".
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getCommonModelId(tagBean.text, roomPatterns));
            } else {
                if (tagBean.selected) {
                    sb.append("," + getCommonModelId(tagBean.text, roomPatterns));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Maps a tag's label back to an option id by comparing it with each option's display name;
     * returns null when nothing matches. The list is iterated without a null check, so this relies
     * on roomPatterns having loaded. That holds here because twoView is built only from loaded
     * roomPatterns.
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModel> list) {
        for (CommonModelWrapper.CommonModel commonModel : list) {
            if (TextUtils.equals(text, commonModel.getDisplayName())) {
                return commonModel.id;
            }
        }
        return null;
    }

    /**
     * 重新加载列表
     */
    public void loadData(String keyword) {
        // Filter callbacks pass "", so picking a filter also clears any search keyword.
        this.keyword = keyword;
        // The adapter is reset before setListView starts the new request.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    public void setOnPageSelected(AppBarLayout appBarLayout) {
        this.mAppBarLayout = appBarLayout;
        // Collapses the given app bar as soon as it is handed over.
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_one) {
            // Menu one passes no label, so its text colour does not change when its popup opens.
            showQFPopDialog(view, 0, null);
        } else if (view.getId() == R.id.rl_two) {
            showQFPopDialog(view, 1, tvTwo);
        } else if (view.getId() == R.id.rl_three) {
            showQFPopDialog(view, 2, tvThree);
        }
    }

    private void showQFPopDialog(View menuView, int position, TextView filter) {
        // initPopup builds only the popups still missing, so calling it on every click adds
        // nothing after the first build.
        initPopup(menuView);
        //关闭其他窗口
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismiss();
        }
        try {
            // A menu's selected state is set by its popup's onShow and cleared by onDismiss. An
            // unselected menu therefore means this click opens its popup, and a selected one means
            // the click closes it.
            boolean selected = !menuView.isSelected();
            if (selected) {
                popupViews.get(position).show();
                if (filter != null) {
                    filter.setTextColor(getResources().getColor(R.color.res_color_main));
                }

            } else {
                popupViews.get(position).dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopup(View view) {
        // Popups are anchored to the menu's parent view rather than to the menu itself.
        View anchor = (View) view.getParent();
        if (oneView == null) {
            oneView = new HouseFilterSignalSelectView(getContext()).setData(tabs, tabsBean);
            oneView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay data) {
                    // setData gave this popup the tabs list, so the picked item is cast back to
                    // TabsBean before it becomes the current tab.
                    tabsBean = (MyAttentionOptionBean.TabsBean) data;
                    tvOne.setText(tabsBean.name);
                    onPressBack();
                    loadData("");
                }
            });
            new XPopup.Builder(getContext())
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(oneMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(oneMenu);
                        }
                    })
                    .asCustom(oneView);
            popupViews.add(oneView);
        }
        // twoView is built only once room patterns have loaded; until then menu two has no popup.
        if (twoView == null) {
            if (roomPatterns != null && !roomPatterns.isEmpty()) {
                List<TagBean> tagStateList = new ArrayList<>();
                for (CommonModelWrapper.CommonModel commonModel : roomPatterns) {
                    // Each option becomes a tag labelled with its name; getCommonModelId later
                    // maps the selected labels back to ids.
                    tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                twoView = new CommonFilterView(getContext()).setData(tagStateList);
                twoView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                    @Override
                    public void onCancelClick() {
                        // Cancel clears every tag, so the next request leaves out roomPatterns and
                        // the label goes back to the normal colour.
                        for (TagBean tagBean : twoView.mTagList) {
                            tagBean.selected = false;
                        }
                        twoView.setTags(twoView.mTagList);
                        onPressBack();
                        loadData("");
                        onFilterSet(tvTwo, false);
                    }

                    @Override
                    public void onConfirmClick() {
                        // Confirm keeps the chosen tags and reloads. The label is highlighted only
                        // if a tag other than "不限" is selected.
                        onPressBack();
                        loadData("");
                        if (hasSelectedTag(twoView.mTagList)) {
                            onFilterSet(tvTwo, true);
                        } else {
                            onFilterSet(tvTwo, false);
                        }
                    }
                });
                twoView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // showQFPopDialog highlights the label on show; on dismiss the colour is
                        // set again from the current selection, so it stays highlighted only when
                        // a real filter is chosen.
                        if (hasSelectedTag(twoView.mTagList)) {
                            onFilterSet(tvTwo, true);
                        } else {
                            onFilterSet(tvTwo, false);
                        }
                    }
                });
                new XPopup.Builder(getContext())
                        .atView(anchor)
                        .setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow() {
                                showSelectMenu(twoMenu);
                            }

                            @Override
                            public void onDismiss() {
                                clearSelectedMenu(twoMenu);
                            }
                        })
                        .asCustom(twoView);
                // Inserted at index 1, between the tab popup and the special popup, to match menu
                // two's tag.
                popupViews.add(1, twoView);
            }
        }
        if (threeView == null) {
            threeView = new HouseFilterSignalSelectView(getContext()).setData(specials, specialsBean);
            threeView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay data) {
                    // setData gave this popup the specials list, so the picked item is cast back
                    // to SpecialsBean.
                    specialsBean = (MyAttentionOptionBean.SpecialsBean) data;
                    tvThree.setText(specialsBean.name);
                    onPressBack();
                    loadData("");
                }
            });
            threeView.setOnDismissListener(new HouseFilterSignalSelectView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The special label always returns to the normal colour on dismiss, even when
                    // a special is chosen.
                    tvThree.setTextColor(getResources().getColor(R.color.res_color_33));
                }
            });
            new XPopup.Builder(getContext())
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(threeMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(threeMenu);
                        }
                    })
                    .asCustom(threeView);
            popupViews.add(threeView);
        }

    }

    //判断是否选中了“不限”以外的标签
    private boolean hasSelectedTag(List<TagBean> tagList) {
        // A null or empty list counts as nothing selected.
        if (ArrayUtils.isEmpty(tagList)) {
            return false;
        }
        for (TagBean tagBean : tagList) {
            // The "不限" tag does not count as a filter.
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                return true;
            }
        }
        return false;
    }

    //设置筛选项的状态
    private void onFilterSet(TextView tvfilter, boolean filter) {
        if (filter) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }


    /**
     * Dismisses each popup that is showing; each dismiss fires its onDismiss callback, which
     * unselects the menu and resets selectPos.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }

    // 隐藏掉列表的筛选
    private void hideView(int position) {
        try {
            // The popup is looked up by menu tag. An exception from the lookup is caught and
            // ignored, and a popup that is not a ViewBaseAction is left as it is.
            View popupView = popupViews.get(position);
            if (popupView instanceof ViewBaseAction) {
                ((ViewBaseAction) popupView).hide();
            }
        } catch (Exception e) {

        }
    }

    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            // Runs from a popup's onDismiss, so the menu stops being selected and selectPos
            // returns to -1.
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }

    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            // Records which popup is open, so showQFPopDialog can close it when another menu is
            // clicked.
            selectPos = (Integer) menu.getTag();
        }
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView returns cacheView again. A view can have only one parent, so
        // detaching it from the old container here lets it be added to the new one.
        if (cacheView != null) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        super.onDestroyView();
    }

}
