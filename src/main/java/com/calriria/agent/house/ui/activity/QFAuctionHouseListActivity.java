/*
 * Shows a paged, pull-to-refresh list of auction houses that can be narrowed by four filter popups
 * (area, room pattern, auction status, auction-number status) and by a debounced garden-name
 * search box. On create it fetches the filter options, stores them in fields, picks a default city
 * from the logged-in user, and then triggers the first list load. Every later load goes through
 * loadData, which resets the list helper; the helper then asks generateParams for the query, which
 * reads the current selections straight from the popup views and the keyword field. Popups are
 * built lazily on the first menu tap, and popupViews, the menu tags and selectPos must stay in
 * step with each other.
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
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFForeclosureHouseListAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.HouseAuctionOptionsBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;
import com.calriria.agent.house.ui.view.HouseFilterCityAreaSubBusView;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.AuctionHouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/house/QFForeclosureHouseListActivity")
public class    QFAuctionHouseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Debounce delay in milliseconds between the last text change in the search box and the reload
     * it triggers.
     */
    private static final int DELAY = 800;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private View oneMenu, twoMenu, threeMenu, fourMenu;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private EditText etInput;
    private ImageView ivClear;

    private HouseFilterCityAreaSubBusView areaView;
    private CommonFilterView roomPatternView;
    private CommonFilterView auctionStatusView;
    private CommonFilterView auctionNumberStatusView;

    /**
     * Holds the filter popups in the order initPopup adds them: area, room pattern, auction
     * status, auction-number status. Menu tags 0 to 3 are used as indexes into this list, so an
     * index matches its menu only when every earlier popup was also added.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Tag of the menu whose popup is currently showing, or -1 when none is; set in showSelectMenu
     * and cleared in clearSelectedMenu.
     */
    private Integer selectPos = -1;
    private ArrayList<IBuildSearch> searchBuildList = new ArrayList<>();
    QFForeclosureHouseListAdapter adapter;
    QFOkHttpSmartRefreshLayout xListViewHelper;
    private String building;
    private String cityId;
    // 搜索关键字
    private String keyword;
    String searchKey;
    String areaIds;
    String regionId;
    String roomPatterns;
    private String searchRoomNo;
    /**
     * Handler for the debounced search; it is created on the thread that builds the activity, so
     * the delayed runnable runs there too.
     */
    private Handler handler = new Handler();
    String cuid;
    /**
     * Option lists from the options request; they stay null until that request succeeds, and
     * initPopup builds no popup for a list that is null or empty.
     */
    ArrayList<CityAreaBean> cityList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> roomPatternList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> auctionStatusList;
    ArrayList<CommonModelWrapper.CommonModelLeaf> auctionNumberStatusList;
    /**
     * Stays null until the options request succeeds; onClick uses it to ignore menu taps before
     * then.
     */
    private HouseAuctionOptionsBean houseAuctionOptionsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_foreclosure_house_list);
        // Registration is paired with the unregister in onDestroy so the subscriber methods at the
        // end stop receiving events once the activity is gone.
        EventBus.getDefault().register(this);
        // The options request is only started here; its success callback calls loadData, which
        // needs the xListViewHelper that initView builds, so the callback must arrive after
        // initView has run.
        getOptions();
        initView();
        initListener();
    }

    /**
     * Runs the search with whatever keyword the TextWatcher last stored; because loadData keeps
     * the stored keyword on an empty argument, clearing the box still reloads with the now-empty
     * keyword.
     */
    private Runnable delayInputRun = new Runnable() {

        @Override
        public void run() {
            loadData(keyword);
        }
    };

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancels any search still waiting, so only the final edit of a burst reaches the
                // server.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString().trim();
                // Reposts the search after every edit. For example, typing "a" at 0 ms and "b" at
                // 300 ms cancels the first post, and a single load with "ab" runs at about 1100
                // ms.
                handler.postDelayed(delayInputRun, DELAY);
                if (TextUtils.isEmpty(editable)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    private void showMapGuide() {
        if (!SharedPreferencesUtils.get("mapGuide", false)) {
            findViewById(R.id.rl_map_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_map_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.rl_map_guide).setVisibility(View.GONE);
                    SharedPreferencesUtils.put("mapGuide", true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters as soon as the activity is destroyed so EventBus does not keep delivering to
        // it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Fetches the filter option lists with a GET. On success it stores them, chooses the default
     * city and starts the first list load; on failure nothing is stored, so the filter menus stay
     * inert.
     */
    private void getOptions() {
        QFBaseOkhttpRequest<HouseAuctionOptionsBean> request = new QFBaseOkhttpRequest<HouseAuctionOptionsBean>(this, UrlConstant.GET_HOUSE_AUCTION_GETOPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseAuctionOptionsBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // The options endpoint takes no query parameters.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseAuctionOptionsBean> data) {
                super.onNormalResult(data);
                // Fields change only on a successful result with a body, so the null checks in
                // onClick and initPopup keep working after a failure.
                if (data.isSucceed() && data.result != null) {
                    houseAuctionOptionsBean = data.result;
                    cityList = houseAuctionOptionsBean.cities;
                    roomPatternList = houseAuctionOptionsBean.roomPatterns;
                    auctionStatusList = houseAuctionOptionsBean.auctionStatus;
                    auctionNumberStatusList = houseAuctionOptionsBean.auctionNumberStatus;
                    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                    // Takes the id of the first city whose code equals the user's cuCity. If none
                    // matches, cityId stays null and generateParams leaves the city parameter out.
                    for (int i = 0; i < cityList.size(); i++) {
                        if (TextUtils.equals(loginUser.cuCity, cityList.get(i).code)) {
                            cityId = cityList.get(i).id;
                            break;
                        }
                    }
                    // Empty argument, so the current keyword is kept.
                    loadData("");
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
        request.execute();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        oneMenu = findViewById(R.id.rl_one);
        // The tag is each menu's index into popupViews and the value selectPos takes while its
        // popup is showing.
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        tvOne = findViewById(R.id.tv_one);
        tvOne.setText("区域");
        twoMenu = findViewById(R.id.rl_two);
        twoMenu.setTag(1);
        twoMenu.setOnClickListener(this);
        tvTwo = findViewById(R.id.tv_two);
        tvTwo.setText("户型");
        threeMenu = findViewById(R.id.rl_three);
        threeMenu.setTag(2);
        threeMenu.setOnClickListener(this);
        tvThree = findViewById(R.id.tv_three);
        tvThree.setText("拍卖状态");
        fourMenu = findViewById(R.id.rl_four);
        fourMenu.setTag(3);
        fourMenu.setOnClickListener(this);
        tvFour = findViewById(R.id.tv_four);
        tvFour.setText("拍次状态");
        etInput = findViewById(R.id.et_input);
        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        // Builds the paged list helper with GET requests, a vertical linear layout and the list
        // adapter. Its request parameters are rebuilt by generateParams on every request, so
        // filter changes take effect on the next load.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<AuctionHouseListItemDto>(this, UrlConstant.GET_HOUSE_AUCTION_PAGEAUCTIONHOUSE, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 50) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFAuctionHouseListActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<AuctionHouseListItemDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Passes the helper's current page and page size through, so paging and filters
                // are combined in one map.
                return generateParams(page, minPageSize);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // One-pixel horizontal divider between rows, coloured from res_color_divider.
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_margin_0dp, R.dimen.res_margin_0dp).build();
            }

            @Override
            public RecyclerViewBaseAdapter<AuctionHouseListItemDto> genListViewAdapter() {
                // The adapter is also kept in the activity field, and every row tap opens
                // QFAuctionHouseDetailActivity.
                adapter = new QFForeclosureHouseListAdapter(getApplicationContext(), R.layout.foreclosure_house_item_list);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        Intent intent = new Intent(QFAuctionHouseListActivity.this, QFAuctionHouseDetailActivity.class);
                        // Only the tapped item's id is passed, under ExtraConstant.STRING_KEY.
                        intent.putExtra(ExtraConstant.STRING_KEY, ((AuctionHouseListItemDto) adapter.getItem(position)).id);
                        startActivity(intent);
                    }
                });
                return adapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                super.onParseComplete(data);
            }

            @Override
            protected void handleException(Throwable ex, boolean showButton) {
                super.handleException(ex, showButton);
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
    }

    /**
     * Builds the list query from the page values and the live popup selections. Each filter key is
     * added only when its view exists and yields a non-empty value, so filters the user never
     * opened are left out.
     */
    private Map<String, String> generateParams(int page, int minPageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(minPageSize));
        // The city comes from the user's default or from the area popup's confirm.
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", cityId);
        }
        if (areaView != null) {
            // Region, sub-area and business selections are read from the area view itself, not
            // from fields, so cancelling that popup after areaView.reset() drops them from the
            // next request.
            if (areaView.getSelectedArea() != null) {
                params.put("regionIds", areaView.getSelectedArea().id);
            }
            // Only one list fills areaIds: the sub-area list wins when it is visible and has
            // selections, and the business list is used only otherwise. Hidden lists are ignored
            // even when they hold selections.
            if (areaView.lvSubArea != null && areaView.lvSubArea.getVisibility() == View.VISIBLE && !ArrayUtils.isEmpty(areaView.getSelectedsubAreaList())) {
                params.put("areaIds", generateSubAreaBusIds(areaView.getSelectedsubAreaList()));
            } else if (areaView.lvBusiness != null && areaView.lvBusiness.getVisibility() == View.VISIBLE && !ArrayUtils.isEmpty(areaView.getSelectedBusinessList())) {
                params.put("areaIds", generateSubAreaBusIds(areaView.getSelectedBusinessList()));
            }
        }
        // Each tag filter sends the ids of its selected tags, comma-joined, and skips the key when
        // nothing is selected.
        if (roomPatternView != null && roomPatternView.mTagList != null && !TextUtils.isEmpty(generateRoomPattern(roomPatternView.mTagList))) {//户型
            params.put("roomPatterns", generateRoomPattern(roomPatternView.mTagList));
        }
        if (auctionStatusView != null && auctionStatusView.mTagList != null && !TextUtils.isEmpty(generateAuctionStatus(auctionStatusView.mTagList))) {//拍卖状态
            params.put("auctionStatus", generateAuctionStatus(auctionStatusView.mTagList));
        }
        if (auctionNumberStatusView != null && auctionNumberStatusView.mTagList != null && !TextUtils.isEmpty(generateAuctionNumberStatus(auctionNumberStatusView.mTagList))) {//拍次状态
            params.put("auctionNumberStatus", generateAuctionNumberStatus(auctionNumberStatusView.mTagList));
        }
        // The search keyword is sent as gardenName.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("gardenName", keyword);
        }

        return params;
    }

    private String generateGardenIds(List<SearchGardenModel.GardenItem> gardenList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < gardenList.size(); i++) {
            if (i == 0) {
                sb.append(gardenList.get(i).gardenId);
            } else {
                sb.append("," + gardenList.get(i).gardenId);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the ids of the selected sub-areas or businesses with commas and leaves out any id that
     * contains "UNLIMITED"; for example, ids "7" and "9" give "7,9".
     */
    private String generateSubAreaBusIds(ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedBusinessList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedBusinessList.size(); i++) {
            if (!selectedBusinessList.get(i).id.contains("UNLIMITED")) {
                if (i == 0) {
                    sb.append(selectedBusinessList.get(i).id);
                } else {
                    sb.append("," + selectedBusinessList.get(i).id);
                }
            }

        }
        return sb.toString();
    }

    /**
     * Turns the selected room-pattern tags into option ids by matching tag text to display names.
     * The separator depends on whether anything has been written yet, so selected tags "A" and "B"
     * with ids 3 and 5 give "3,5".
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getCommonModelId(tagBean.text, roomPatternList));
            } else if (tagBean.selected) {
                sb.append("," + getCommonModelId(tagBean.text, roomPatternList));
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as generateRoomPattern, but it looks the ids up in the auction-status options.
     */
    private String generateAuctionStatus(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getCommonModelId(tagBean.text, auctionStatusList));
            } else if (tagBean.selected) {
                sb.append("," + getCommonModelId(tagBean.text, auctionStatusList));
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as generateRoomPattern, but it looks the ids up in the auction-number-status
     * options.
     */
    private String generateAuctionNumberStatus(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getCommonModelId(tagBean.text, auctionNumberStatusList));
            } else if (tagBean.selected) {
                sb.append("," + getCommonModelId(tagBean.text, auctionNumberStatusList));
            }
        }
        return sb.toString();
    }

    /**
     * Linear scan that returns the id of the first leaf whose display name equals the tag text, or
     * null when no leaf matches.
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModelLeaf> list) {
        for (CommonModelWrapper.CommonModelLeaf commonModel : list) {
            if (TextUtils.equals(text, commonModel.getDisplayName())) {
                return commonModel.id;
            }
        }


        return null;
    }

    private void loadData(String keyword) {
        // An empty argument keeps the stored keyword, so filter confirms, cancels and events
        // reload without losing the current search; a non-empty argument replaces it.
        this.keyword = TextUtils.isEmpty(keyword) ? this.keyword : keyword;
        // Resetting the adapter before setListView makes the new request start a fresh list
        // instead of adding to the old rows.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }


    /**
     * Dismisses every popup that is showing; the filter callbacks call it before reloading.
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

    private void hideView(int position) {
        // position comes from a menu tag, so it relies on popupViews holding all popups up to that
        // index; popups that do not implement ViewBaseAction are left alone.
        BasePopupView popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) popupView;
            viewBaseAction.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_one) {
            // Menu taps are ignored until the options request has succeeded.
            if (houseAuctionOptionsBean == null) return;
            // A null TextView means no highlight colour is set when the area popup opens; its
            // colour is set later by the confirm, cancel and dismiss callbacks.
            showQFPopDialog(v, 0, null);

        } else if (v.getId() == R.id.rl_two) {

            if (cityList == null) return;
            showQFPopDialog(v, 1, tvTwo);

        } else if (v.getId() == R.id.rl_three) {

            if (houseAuctionOptionsBean == null) return;
            showQFPopDialog(v, 2, tvThree);

        } else if (v.getId() == R.id.rl_four) {

            if (houseAuctionOptionsBean == null) return;
            showQFPopDialog(v, 3, tvFour);

        } else if (v.getId() == R.id.backBtn) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_clear) {
            // Clearing the text fires the TextWatcher, which schedules a debounced reload with an
            // empty keyword and hides this clear icon.
            etInput.getText().clear();
            etInput.performClick();
        }
    }

    /**
     * Builds popups if needed, closes any other open popup, then toggles popup i from the menu's
     * selected state. The third parameter is the label to highlight on open, whichever menu it
     * belongs to.
     */
    private void showQFPopDialog(View v, int i, TextView tvThree) {
        initPopup(v);
        // Only one popup may be open at once, so a popup opened from a different menu is dismissed
        // first.
        if (selectPos != -1 && selectPos != i) {
            popupViews.get(selectPos).dismiss();
        }

        try {
            // The menu's selected flag mirrors popup visibility because the XPopup callbacks set
            // and clear it, so a second tap on the same menu closes the popup.
            boolean bol = !v.isSelected();//要修改的状态
            if (bol) {
                popupViews.get(i).show();
                if (tvThree != null) {
                    tvThree.setTextColor(getResources().getColor(R.color.res_color_main));
                }
            } else {
                popupViews.get(i).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopup(View v) {
        // Every popup is anchored to the parent of the tapped menu, which is the same for all of
        // them only when the menus share one parent.
        View anchor = ((View) v.getParent());
        // Each popup is created once, and only when its option list is non-empty; later calls skip
        // it, so its selections persist between openings.
        if (areaView == null && !ArrayUtils.isEmpty(cityList)) {
            areaView = new HouseFilterCityAreaSubBusView(this).setFirstData(cityList);

            areaView.setOnSelectListener(new HouseFilterCityAreaSubBusView.OnSelectListener() {
                @Override
                public void onCancelClick() {

                    // Cancel clears every area selection, closes the popups, reloads without area
                    // filters and restores the normal label colour.
                    areaView.reset();
                    onPressBack();
                    loadData("");
                    onFilterSet(tvOne, false);
                }

                @Override
                public void onConfirmClick() {
                    // Confirm replaces the default city with the chosen one before reloading, so
                    // the city filter follows the popup from then on.
                    cityId = areaView.getSelectedCity().id;
                    onPressBack();
                    loadData("");
                    if (areaView.getSelectedArea() != null) {
                        onFilterSet(tvOne, true);
                    } else {
                        onFilterSet(tvOne, false);
                    }
                }
            });
            // Recolours the label when the popup closes without confirm or cancel, so the colour
            // always reflects whether an area is selected.
            areaView.setOnDismissListener(new HouseFilterCityAreaSubBusView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (areaView.getSelectedArea() != null) {
                        onFilterSet(tvOne, true);
                    } else {
                        onFilterSet(tvOne, false);
                    }
                }
            });

            // Attaches the view to XPopup anchored under the menu bar. onShow marks menu 0 as
            // selected and records selectPos; onDismiss undoes both.
            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(oneMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(oneMenu);
                }
            }).asCustom(areaView);
            // Added after the XPopup setup so it lands at index 0, the area menu's tag.
            popupViews.add(areaView);
        }

        // Room-pattern popup; its tags are created from the option names and later mapped back to
        // ids by getCommonModelId.
        if (roomPatternView == null && !ArrayUtils.isEmpty(roomPatternList)) {
            List<TagBean> tagStateList = new ArrayList<>();

            for (CommonModelWrapper.CommonModelLeaf commonModel : roomPatternList) {
                // Each tag is made with text size 12 and the shared filter selector colour and
                // background.
                tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }
            roomPatternView = new CommonFilterView(this).setData(tagStateList);
            roomPatternView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    // Cancel deselects every tag, redraws them with setTags, closes the popups,
                    // reloads and resets the label colour.
                    for (TagBean tagBean : roomPatternView.mTagList) {
                        tagBean.selected = false;
                    }
                    roomPatternView.setTags(roomPatternView.mTagList);
                    onPressBack();
                    loadData("");
                    onFilterSet(tvTwo, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData("");
                    // Confirm only closes and reloads, because generateParams reads the selected
                    // tags directly. The label is highlighted only if a real option other than
                    // "不限" is picked.
                    if (hasSelectedTag(roomPatternView.mTagList)) {
                        onFilterSet(tvTwo, true);
                    } else {
                        onFilterSet(tvTwo, false);
                    }
                }
            });
            // Keeps the label colour in step with the selections when the popup is closed any
            // other way.
            roomPatternView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(roomPatternView.mTagList)) {
                        onFilterSet(tvTwo, true);
                    } else {
                        onFilterSet(tvTwo, false);
                    }
                }
            });

            new XPopup.Builder(this).atView(anchor).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(twoMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(twoMenu);
                }
            }).asCustom(roomPatternView);
            popupViews.add(roomPatternView);
        }
        // Auction-status popup, built and wired in the same way as the room-pattern one but tied
        // to menu three and tvThree.
        if (auctionStatusView == null && !ArrayUtils.isEmpty(auctionStatusList)) {
            List<TagBean> tagStateList = new ArrayList<>();

            for (CommonModelWrapper.CommonModelLeaf commonModel : auctionStatusList) {
                tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }
            auctionStatusView = new CommonFilterView(this).setData(tagStateList);
            auctionStatusView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    for (TagBean tagBean : auctionStatusView.mTagList) {
                        tagBean.selected = false;
                    }
                    auctionStatusView.setTags(auctionStatusView.mTagList);
                    onPressBack();
                    loadData("");
                    onFilterSet(tvThree, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData("");
                    if (hasSelectedTag(auctionStatusView.mTagList)) {
                        onFilterSet(tvThree, true);
                    } else {
                        onFilterSet(tvThree, false);
                    }
                }
            });
            auctionStatusView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(auctionStatusView.mTagList)) {
                        onFilterSet(tvThree, true);
                    } else {
                        onFilterSet(tvThree, false);
                    }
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
            }).asCustom(auctionStatusView);
            popupViews.add(auctionStatusView);
        }
        // Auction-number-status popup, built in the same way and tied to menu four and tvFour.
        if (auctionNumberStatusView == null && !ArrayUtils.isEmpty(auctionNumberStatusList)) {
            List<TagBean> tagStateList = new ArrayList<>();

            for (CommonModelWrapper.CommonModelLeaf commonModel : auctionNumberStatusList) {
                tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
            }
            auctionNumberStatusView = new CommonFilterView(this).setData(tagStateList);
            auctionNumberStatusView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    for (TagBean tagBean : auctionNumberStatusView.mTagList) {
                        tagBean.selected = false;
                    }
                    auctionNumberStatusView.setTags(auctionNumberStatusView.mTagList);
                    onPressBack();
                    loadData("");
                    onFilterSet(tvFour, false);
                }

                @Override
                public void onConfirmClick() {
                    onPressBack();
                    loadData("");
                    if (hasSelectedTag(auctionNumberStatusView.mTagList)) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }
                }
            });
            auctionNumberStatusView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hasSelectedTag(auctionNumberStatusView.mTagList)) {
                        onFilterSet(tvFour, true);
                    } else {
                        onFilterSet(tvFour, false);
                    }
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
            }).asCustom(auctionNumberStatusView);
            popupViews.add(auctionNumberStatusView);
        }


    }

    /**
     * Reports whether any tag is selected other than the "不限" tag, so choosing only that tag
     * leaves the label uncoloured; an empty or null list gives false.
     */
    private boolean hasSelectedTag(List<TagBean> tagList) {
        if (ArrayUtils.isEmpty(tagList))
            return false;
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && !TextUtils.equals("不限", tagBean.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The main colour marks an active filter and res_color_33 marks an inactive one.
     */
    private void onFilterSet(TextView tvfilter, boolean filter) {
        if (filter) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }


    /**
     * Called from a popup's dismiss callback. It unselects the menu, calls hide on the popup at
     * the menu's tag index, and sets selectPos back to -1.
     */
    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }

    /**
     * Called from a popup's show callback; after this, the menu's tag is the open popup's index
     * and the next tap on it toggles the popup closed.
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }

    /**
     * 房源录入编辑成功后刷新页面
     */
    @Subscribe
    public void onEventMainThread(EventMessage.EntryEditHouseSuccess event) {
        // An empty argument keeps the current keyword and filters while the list reloads.
        loadData("");
    }

    /**
     * 房源 搜索 finish
     */
    @Subscribe
    public void onEventMainThread(EventMessage.SearchHouseFinish event) {
        // Closes this list when a SearchHouseFinish event is posted.
        finish();
    }
}
