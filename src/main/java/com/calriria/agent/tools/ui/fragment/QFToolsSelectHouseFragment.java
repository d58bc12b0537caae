/*
 * Shows a searchable, paged list of houses and returns the one the user taps to the hosting
 * activity. The position argument picks sale (0) or rent (any other value), which sets the
 * starting tab, the two filter options and the type string sent back. The list helper rebuilds its
 * GET parameters from the current tab and keyword on each request. Typing reloads the list once
 * the input has been idle for 800 ms, and choosing an option in the state popup swaps the tab and
 * reloads. The cast in onAttach must succeed, because initView uses mActivity to build the list
 * helper.
 */
package com.calriria.agent.tools.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.calriria.agent.common.model.NameValueBean;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.widget.CommonFilterListPopupView;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFToolsSelectHouseFragment extends Fragment implements View.OnClickListener {

    BaseActivity mActivity;
    QFHouseListAdapter qfHouseListAdapter;
    /**
     * Milliseconds the search waits after the last edit before reloading.
     */
    private static final int DELAY = 800;
    private EditText etInput;
    private QFOkHttpSmartRefreshLayout xListViewHelper;
    /**
     * Current search text, written by afterTextChanged and loadData; it is sent as mixKeyword only
     * when non-empty.
     */
    private String keyword;
    /**
     * Used only to post and cancel the debounced search runnable.
     */
    private Handler handler = new Handler();
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private View phoneStateMenu;/*销控状态*/
    private CommonFilterListPopupView intentView;
    /**
     * Popups indexed by the tag of the menu view that opens them; initPopup adds just one, at
     * index 0.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index into popupViews of the popup now showing, or -1 when none is open.
     */
    private Integer selectPos = -1;
    private TextView tvPhoneState;/*销控状态显示*/
    private ArrayList<IDisplay> intentList = new ArrayList<>();
    /**
     * Tab code sent as the tab parameter; it starts as the all-sale or all-rent code and is
     * replaced by the option the user picks.
     */
    String houseStateTab;


    /**
     * The position is stored under INT_KEY and read back in initView, in the row click handler and
     * in generateParams.
     */
    public static Fragment newInstance(int position) {
        QFToolsSelectHouseFragment selectHouseFragment = new QFToolsSelectHouseFragment();
        Bundle args = new Bundle();
        args.putInt(ExtraConstant.INT_KEY, position);
        selectHouseFragment.setArguments(args);
        return selectHouseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_fragment_select_house, null);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
    }

    private void initView(View view) {
        int position = getArguments().getInt(ExtraConstant.INT_KEY);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        etInput = view.findViewById(R.id.et_input);
        phoneStateMenu = view.findViewById(R.id.rl_house_state);
        tvPhoneState = view.findViewById(R.id.tv_house_state);
        // Tag 0 is this menu's index in popupViews, read back by showSelectMenu and
        // clearSelectedMenu.
        phoneStateMenu.setTag(0);
        phoneStateMenu.setOnClickListener(this);
        if (position == 0) {
            houseStateTab = "APP_ALL_SALE";
        } else {
            houseStateTab = "APP_ALL_RENT";
        }
        // Each option holds a tab code as its value and a label as its name; the first one matches
        // the starting tab, so the list opens on all houses.
        intentList.add(new NameValueBean(position == 0 ? "APP_ALL_SALE" : "APP_ALL_RENT", "全部房源"));
        intentList.add(new NameValueBean(position == 0 ? "APP_MY_SALE_HOUSE" : "APP_MY_RENT_HOUSE", "我的房源"));
        //房源列表
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(mActivity, UrlConstant.HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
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
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1)
                        .colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                qfHouseListAdapter = new QFHouseListAdapter(mActivity, R.layout.house_item_list, HouseListTypeEnum.UNKOWN,
                        position == 0 ? "SALE" : "RENT", true);
                qfHouseListAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // The callback's position parameter shadows the outer one, so the
                        // sale/rent choice is read again from the arguments.
                        HouseListItemDto item = (HouseListItemDto) adapter.getItem(position);
                        int currentPosition = getArguments().getInt(ExtraConstant.INT_KEY);
                        Intent intent = new Intent();
                        intent.putExtra(ExtraConstant.OBJECT_KEY, (Serializable) item);
                        intent.putExtra(ExtraConstant.STRING_KEY, currentPosition == 0 ? "SALE" : "RENT");
                        // The caller gets the chosen item (cast to Serializable) plus "SALE" or
                        // "RENT"; finishing the activity delivers the result.
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                });
                return qfHouseListAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // Sorts each page's items in place by day difference before the base class
                // consumes the result; a null response or result skips the sort.
                if (data != null && data.result != null) {
                    CommonModelWrapper.PageMode<HouseListItemDto> pageMode = (CommonModelWrapper.PageMode<HouseListItemDto>) data.result;
                    List<HouseListItemDto> resultList = pageMode.data;
                    AgentUtil.sortCategoryByDayDiff(resultList, HouseListTypeEnum.VALID);
                }
                super.onParseComplete(data);
            }
        };
        // Initial load with an empty keyword, so the first request has no mixKeyword.
        loadData("");
    }

    private Map<String, String> generateParams(int page, int pageSize) {
        getArguments().getInt(ExtraConstant.INT_KEY);
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Fixed parameters: the list is always ordered by newReceiveDate, newest first.
        params.put("outsidePermission", "true");
        params.put("tab", houseStateTab);
        params.put("sortField", "newReceiveDate");
        params.put("sortType", "desc");
        if (!TextUtils.isEmpty(keyword)) {
            params.put("mixKeyword", keyword);
        }
        return params;
    }

    private void initListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the 800 ms wait, so typing "abc" quickly yields one
                // search for "abc" rather than three.
                handler.removeCallbacks(delayInputRun);//输入时，取消之前的延迟任务
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is stored trimmed at once, but only searched when the delayed
                // runnable fires.
                keyword = s.toString().trim();
                handler.postDelayed(delayInputRun, DELAY);
            }

        });

    }

    /**
     * Posted by afterTextChanged and cancelled by onTextChanged; it runs on the handler's thread.
     */
    private Runnable delayInputRun = new Runnable() {

        @Override
        public void run() {
            loadData(keyword);//执行搜索
        }

    };

    /**
     * Stores the keyword, resets the adapter, then calls setListView so the helper loads the list
     * again with the new parameters.
     */
    public void loadData(String keyword) {
        this.keyword = keyword;
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_house_state) {
            showQFPopDialog(v, 0);
        }
    }

    /**
     * If another popup is open, it is dismissed first and this one shown in the dismiss callback;
     * otherwise the menu's selected state toggles it, so a second tap on an open menu closes it.
     */
    private void showQFPopDialog(View menuView, int type) {
        initPopup(menuView);
        if (selectPos != -1 && selectPos != type) {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), type);
                }
            });
        } else {
            doShowPop(!menuView.isSelected(), type);
        }
    }

    /**
     * The type doubles as the index into popupViews.
     */
    private void doShowPop(boolean show, int type) {
        if (show) {
            popupViews.get(type).show();
        } else {
            popupViews.get(type).dismiss();
        }
    }

    private void initPopup(View view) {
        // The popup is built once, on the first tap; later calls reuse it and ignore the passed
        // view.
        if (intentView == null) {
            intentView = new CommonFilterListPopupView(getActivity()).setData(intentList).setOnSelectListener(new CommonFilterListPopupView.OnSelectListener() {
                @Override
                public void onSelect(IDisplay value) {
                    NameValueBean typeEnum = (NameValueBean) value;
                    // Selecting an option swaps the tab, updates the label and reloads while
                    // keeping the current keyword.
                    houseStateTab = typeEnum.value;
                    tvPhoneState.setText(typeEnum.name);
                    loadData(keyword);
                }
            });

            // The popup is anchored at the tapped menu; its show and dismiss callbacks keep the
            // menu's selected state and selectPos in step with what is on screen.
            new XPopup.Builder(getContext()).atView(view).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(phoneStateMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(phoneStateMenu);
                }
            }).asCustom(intentView);
            popupViews.add(intentView);
        }
    }

    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            // Records which popup is open, using the menu's tag as its index.
            selectPos = (Integer) menu.getTag();
        }
    }

    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            // hideView runs before selectPos is cleared, looking up the popup by the same tag.
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }

    private void hideView(Integer position) {
        View popupView = popupViews.get(position);
        // Popups that do not implement ViewBaseAction get no extra hide call.
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction viewAction = (ViewBaseAction) popupView;
            viewAction.hide();
        }
    }
}
