/*
 * Lets the user pick a house key by narrowing an organization tree of city company, region,
 * business area and store, then listing paged key records for the chosen store. On creation it
 * reads the starting org id, a store id, an org name and a previously chosen key from the intent.
 * It builds the paged list helper and then asks for the parent chain of the starting org. Each
 * city, region or area in that chain triggers a request for its children, so the dropdown lists
 * fill in as responses arrive, and a store matching the intent's id and name is preselected, which
 * loads its keys. The four header cells open popups built lazily in initPopup; choosing a region
 * or area clears the levels below it and refetches them, and tapping a key whose state is EMPTY
 * returns that key as the activity result.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsSelectKeyNumberAdapter;
import com.calriria.agent.tools.bean.HouseKeyDto;
import com.calriria.agent.tools.ui.view.ToolsKeySignalSelectView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFToolsSelectKeyNumberActivityV4 extends BaseActivity implements View.OnClickListener, RecyclerViewBaseAdapter.OnItemClickListener {

    private LinearLayout rootView;
    private RelativeLayout rlOne, rlTwo, rlThree, rlFour;
    private ImageView oneArrow, twoArrow, threeArrow, fourArrow;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView recyclerView;
    /**
     * Popups read by header tag (0 city, 1 region, 2 area, 3 store) in showQFPopDialog and
     * hideView; initPopup inserts each one at its tag index when it is built.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    private ToolsKeySignalSelectView oneView, twoView, threeView, fourView;
    /**
     * Tag of the header whose popup is showing, or -1 when none is; showSelectMenu sets it and
     * clearSelectedMenu resets it.
     */
    private Integer selectPos = -1;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    /**
     * Owns paging, pull-to-refresh and the key adapter, and calls the overrides below to build
     * each key request and parse its reply.
     */
    QFOkHttpSmartRefreshLayout<HouseKeyDto> xListViewHelper;

    /**
     * Current choice at each level; storeBean stays null until a store is matched or picked, and
     * the key list is refused while it is null.
     */
    OrgBean cityBean, regionBean, bizareaBean, storeBean;
    /**
     * Option lists for the popups; an empty or null list makes its header ignore taps, and
     * cityList only ever holds the one city found in the parent chain.
     */
    ArrayList<OrgBean> cityList, regionList, bizareaList, storeList;
    QFToolsSelectKeyNumberAdapter selectKeyNumberAdapter;
    /**
     * Taken from the intent: orgId starts the parent-chain lookup, and storeId with orgName picks
     * which store to preselect.
     */
    String orgId, storeId, orgName;
    /**
     * Key chosen earlier, whose id is handed to the adapter; it may be null.
     */
    HouseKeyDto houseKeyDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because genListViewAdapter reads houseKeyDto, and
        // initView must run before the org request because its responses recolor header text and
        // call loadData on the helper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_select_key_number);
        initData();
        initView();
        getAllOrgParentData();
    }

    private void initData() {
        orgId = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        storeId = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        orgName = this.getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        houseKeyDto = (HouseKeyDto) this.getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rlOne = (RelativeLayout) findViewById(R.id.rl_one);
        oneArrow = (ImageView) findViewById(R.id.one_arrow);
        tvOne = (TextView) findViewById(R.id.tv_one);
        rlTwo = (RelativeLayout) findViewById(R.id.rl_two);
        twoArrow = (ImageView) findViewById(R.id.two_arrow);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        rlThree = (RelativeLayout) findViewById(R.id.rl_three);
        threeArrow = (ImageView) findViewById(R.id.three_arrow);
        tvThree = (TextView) findViewById(R.id.tv_three);
        rlFour = (RelativeLayout) findViewById(R.id.rl_four);
        fourArrow = (ImageView) findViewById(R.id.four_arrow);
        tvFour = (TextView) findViewById(R.id.tv_four);
        rlOne.setOnClickListener(this);
        rlOne.setTag(0);
        rlTwo.setOnClickListener(this);
        rlTwo.setTag(1);
        rlThree.setOnClickListener(this);
        rlThree.setTag(2);
        rlFour.setOnClickListener(this);
        rlFour.setTag(3);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择钥匙号");
        tvOne.setText("城市公司");
        tvTwo.setText("大区");
        tvThree.setText("片区");
        tvFour.setText("门店");

        // The anonymous subclass supplies the layout manager, parse type, query parameters,
        // divider and adapter; the helper calls these back when it builds the list and sends each
        // key request.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseKeyDto>(this, UrlConstant.LIST_HOUSE_KEY_DTO,
                smartRefresh, recyclerView, smartRefresh, 1, 20, false) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsSelectKeyNumberActivityV4.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseKeyDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // page and minPageSize belong to the helper, so every request carries the helper's
                // current paging state.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // With no store chosen an empty storeId is sent, and onParseComplete then discards
                // whatever comes back.
                params.put("storeId", storeBean != null ? storeBean.storeId : "");
                return params;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFToolsSelectKeyNumberActivityV4.this)
                        .drawable(R.drawable.res_horizontal_divider_line)
                        .margin(DisplayUtil.dip2px(QFToolsSelectKeyNumberActivityV4.this, 20.0F), DisplayUtil.dip2px(QFToolsSelectKeyNumberActivityV4.this, 20.0F))
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseKeyDto> genListViewAdapter() {
                // Gives the adapter the previous key's id, or an empty string when there is none.
                selectKeyNumberAdapter = new QFToolsSelectKeyNumberAdapter(getApplicationContext(), R.layout.tools_item_select_key_number, houseKeyDto != null ? houseKeyDto.id : "");
                return selectKeyNumberAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // Checked before the reply itself, so while no store is chosen every reply,
                // including a successful one, becomes a prompt to choose a store first.
                if (storeBean == null) {
                    handleException(new ServerDataExcepton("请先选择钥匙存放门店"), false);
                    return;
                }
                if (data == null) {
                    handleException(new ServerDataExcepton(context.getString(R.string.common_server_error)));
                } else if (data.isSucceed()) {
                    CommonModelWrapper.PageMode<HouseKeyDto> result = (CommonModelWrapper.PageMode<HouseKeyDto>) data.result;
                    if (result != null) {
                        // An empty page and a missing page are reported with the same message,
                        // that the store has no usable keys.
                        if (ArrayUtils.isEmpty(result.data)) {
                            handleException(new ServerDataExcepton("该门店无可用钥匙号，请选择其它门店"), false);
                        } else {
                            onLoadDataComplete(result.data);
                        }
                    } else {
                        handleException(new ServerDataExcepton("该门店无可用钥匙号，请选择其它门店"), false);
                    }
                } else {
                    // A reply that did not succeed goes to the helper's shared error handling.
                    this.commonHandlerError(data);
                }
            }
        };
        ((RecyclerViewBaseAdapter) recyclerView.getAdapter()).setOnItemClickListener(this);
    }

    private void loadData() {
        // Resets the adapter before asking the helper to rebuild the list, so the next request
        // reads the current storeBean through getParams.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void getAllOrgParentData() {
        // Asks for the ancestors of orgId; the reply drives getTypeDatas, which starts every later
        // org request.
        QFBaseOkhttpRequest<List<OrgBean>> request = new QFBaseOkhttpRequest<List<OrgBean>>(this, UrlConstant.ORG_ALLORGPARENT) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", orgId);
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<OrgBean>> data) {
                super.onNormalResult(data);
                // On an empty chain no list is filled, so all four headers keep ignoring taps.
                if (!ArrayUtils.isEmpty(data.result)) {
                    List<OrgBean> orgBeanList = data.result;
                    getTypeDatas(orgBeanList);
                }
            }
        };
        request.execute();
    }

    /**
     * Walks the chain and, for each city, region or area it finds, records it, marks its header
     * and fetches the next level down. For example, a chain of [city, region, area] sends three
     * requests: regions under the city, areas under the region and stores under the area.
     */
    private void getTypeDatas(List<OrgBean> orgBeanList) {

        OrgBean orgBean;
        for (int i = 0; i < orgBeanList.size(); i++) {
            orgBean = orgBeanList.get(i);
            // && binds before ||, so a bean counts as the city when its secondType is CITY_ORG or
            // its type is CITY_ORG.
            if (!TextUtils.isEmpty(orgBean.secondType) && TextUtils.equals("CITY_ORG", orgBean.secondType) || TextUtils.equals("CITY_ORG", orgBean.type)) {
                cityBean = orgBean;
                tvOne.setTextColor(getResources().getColor(R.color.res_color_main));
                cityList = new ArrayList<>();
                cityList.add(cityBean);
                // Type 1 asks for the city's regions.
                getOrgData(orgBean.id, 1);
            } else if (TextUtils.equals("AGENT_REGION", orgBean.secondType)) {
                regionBean = orgBean;
                tvTwo.setTextColor(getResources().getColor(R.color.res_color_main));
                getOrgData(orgBean.id, 2);
            } else if (TextUtils.equals("AGENT_BIZAREA", orgBean.secondType)) {
                bizareaBean = orgBean;
                tvThree.setTextColor(getResources().getColor(R.color.res_color_main));
                getOrgData(orgBean.id, 3);
            }
        }
    }

    /**
     * type selects both the child kind queried and the list filled: 1 gives regions into
     * regionList, 2 gives areas into bizareaList, 3 gives stores into storeList.
     */
    private void getOrgData(String id, final int type) {
        QFBaseOkhttpRequest<CommonModelWrapper.ItemPageMode<OrgBean>> queryOrgRequest = new QFBaseOkhttpRequest<CommonModelWrapper.ItemPageMode<OrgBean>>(this, UrlConstant.QUERY_ORG_PAGE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // A page size of 999 is meant to bring back every child in a single page.
                parms.put("pageSize", "999");
                parms.put("parentId", id);
                if (type == 1) {
                    parms.put("secondTypes", "AGENT_REGION");
                } else if (type == 2) {
                    parms.put("secondTypes", "AGENT_BIZAREA");
                } else if (type == 3) {
                    parms.put("secondTypes", "AGENT_STORE");
                }
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>> data) {
                // A null or empty reply leaves the target list as it was, which may be null or
                // cleared, so that header stays inert.
                if (data != null && data.result != null && !ArrayUtils.isEmpty(data.result.items)) {
                    if (type == 1) {
                        // Gson builds a List as an ArrayList by default, which is what lets this
                        // cast succeed.
                        regionList = (ArrayList<OrgBean>) data.result.items;
                    } else if (type == 2) {
                        bizareaList = (ArrayList<OrgBean>) data.result.items;
                    } else if (type == 3) {
                        storeList = (ArrayList<OrgBean>) data.result.items;
                        if (!ArrayUtils.isEmpty(storeList)) {
                            for (OrgBean item : storeList) {
                                // A store is preselected only when both its storeId and its name
                                // equal the intent values, and the loop stops at the first match.
                                // The same check runs again whenever stores are refetched after a
                                // new area is chosen.
                                if (TextUtils.equals(storeId, item.storeId) && TextUtils.equals(orgName, item.name)) {
                                    storeBean = item;
                                    tvFour.setTextColor(getResources().getColor(R.color.res_color_main));
                                    loadData();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        };
        queryOrgRequest.execute();

    }

    @Override
    public void onClick(final View v) {
        // Each header opens its popup only after its list has loaded; pos matches the tag that
        // initView gave the cell.
        if (v.getId() == R.id.rl_one) {
            if (ArrayUtils.isEmpty(cityList)) {
                return;
            }
            showQFPopDialog(v, 0, null);

        } else if (v.getId() == R.id.rl_two) {
            if (ArrayUtils.isEmpty(regionList)) {
                return;
            }
            showQFPopDialog(v, 1, tvTwo);

        } else if (v.getId() == R.id.rl_three) {
            if (ArrayUtils.isEmpty(bizareaList)) {
                return;
            }
            showQFPopDialog(v, 2, tvThree);

        } else if (v.getId() == R.id.rl_four) {
            if (ArrayUtils.isEmpty(storeList)) {
                return;
            }
            showQFPopDialog(v, 3, tvFour);

        }
    }

    private void showQFPopDialog(View v, int pos, TextView naviTxtView) {
        // Builds any missing popups first, so popupViews can be indexed by pos.
        initPopup(v);
        // Closes whichever other popup is open, so at most one shows at a time.
        if (selectPos != -1 && (selectPos != pos)) {
            popupViews.get(selectPos).dismiss();
        }
        try {
            // The header is marked selected while its popup shows, so a second tap on the same
            // header dismisses it rather than showing it again.
            boolean selected = !v.isSelected();
            if (selected) {
                popupViews.get(pos).show();
            } else {
                popupViews.get(pos).dismiss();
            }
        } catch (Exception ea) {
            ea.printStackTrace();
        }
    }

    private void initPopup(View v) {
        // Every popup is anchored to the header row that holds the tapped cell.
        View parent = (View) v.getParent();
        if (oneView == null) {
            // The city popup's listener is empty, so choosing from it changes no state.
            oneView = new ToolsKeySignalSelectView(this).setData(cityList, cityBean);
            oneView.setOnSelectListener(new ToolsKeySignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay item) {

                }
            });
            new XPopup.Builder(QFToolsSelectKeyNumberActivityV4.this)
                    .atView(parent)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(rlOne);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(rlOne);
                        }
                    }).asCustom(oneView);
            // The XPopup callbacks keep the header's selected state and selectPos in step with the
            // popup's visibility.
            popupViews.add(0, oneView);
        }
        if (twoView == null) {
            twoView = new ToolsKeySignalSelectView(this).setData(regionList, regionBean);
            twoView.setOnSelectListener(new ToolsKeySignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay item) {
                    // Taking a new region closes the popups, reloads keys, clears the area and
                    // store choices and lists, drops their popups and then fetches the region's
                    // areas.
                    regionBean = (OrgBean) item;
                    tvTwo.setTextColor(getResources().getColor(R.color.res_color_main));
                    onPressBack();
                    loadData();
                    if (!ArrayUtils.isEmpty(bizareaList)) {
                        bizareaList.clear();
                    }
                    if (!ArrayUtils.isEmpty(storeList)) {
                        storeList.clear();
                    }
                    bizareaBean = null;
                    storeBean = null;
                    // Nulled so that the next initPopup rebuilds these popups from the new lists
                    // rather than reusing stale ones.
                    threeView = null;
                    fourView = null;
                    tvThree.setTextColor(getResources().getColor(R.color.res_color_33));
                    tvFour.setTextColor(getResources().getColor(R.color.res_color_33));
                    // Only areas are fetched here; stores arrive once an area is picked.
                    getOrgData(regionBean.id, 2);
                }
            });
            new XPopup.Builder(QFToolsSelectKeyNumberActivityV4.this)
                    .atView(parent)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(rlTwo);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(rlTwo);
                        }
                    }).asCustom(twoView);
            popupViews.add(1, twoView);
        }
        if (threeView == null) {
            threeView = new ToolsKeySignalSelectView(this).setData(bizareaList, bizareaBean);
            threeView.setOnSelectListener(new ToolsKeySignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay item) {
                    // Taking a new area clears only the store level, then fetches that area's
                    // stores.
                    bizareaBean = (OrgBean) item;
                    tvThree.setTextColor(getResources().getColor(R.color.res_color_main));
                    onPressBack();
                    loadData();
                    if (!ArrayUtils.isEmpty(storeList)) {
                        storeList.clear();
                    }
                    storeBean = null;
                    fourView = null;
                    tvFour.setTextColor(getResources().getColor(R.color.res_color_33));
                    getOrgData(bizareaBean.id, 3);
                }
            });
            new XPopup.Builder(QFToolsSelectKeyNumberActivityV4.this)
                    .atView(parent)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(rlThree);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(rlThree);
                        }
                    }).asCustom(threeView);
            popupViews.add(2, threeView);
        }
        if (fourView == null) {
            fourView = new ToolsKeySignalSelectView(this).setData(storeList, storeBean);
            fourView.setOnSelectListener(new ToolsKeySignalSelectView.OnSelectListener() {
                @Override
                public void onSelectValue(IDisplay item) {
                    // Taking a store is the last step and reloads the key list for it.
                    storeBean = (OrgBean) item;
                    tvFour.setTextColor(getResources().getColor(R.color.res_color_main));
                    onPressBack();
                    loadData();
                }
            });
            new XPopup.Builder(QFToolsSelectKeyNumberActivityV4.this)
                    .atView(parent)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(rlFour);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(rlFour);
                        }
                    }).asCustom(fourView);
            popupViews.add(3, fourView);
        }
    }

    /**
     * Dismisses every popup that is currently showing; each selection listener calls it before
     * reloading.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView v : popupViews) {
                if (v.isShow()) {
                    v.dismiss();
                }
            }
        }
    }

    /**
     * Only popups that implement ViewBaseAction receive hide(); any other popup is left unchanged.
     */
    private void hideView(int pos) {
        View view = popupViews.get(pos);
        if (view instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) view;
            action.hide();
        }
    }

    /**
     * Runs from a popup's onDismiss callback: it unmarks the header, hides the matching popup and
     * clears selectPos.
     */
    private void clearSelectedMenu(View selectedView) {
        if (selectedView != null) {
            selectedView.setSelected(false);
            // The tag is the 0 to 3 index that initView set on the cell.
            int pos = (int) selectedView.getTag();
            hideView(pos);
            selectPos = -1;
        }
    }

    /**
     * Runs from a popup's onShow callback and records which header is now open.
     */
    private void showSelectMenu(View selectedView) {
        if (selectedView != null) {
            selectedView.setSelected(true);
            selectPos = (int) selectedView.getTag();
        }
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Only keys whose state is EMPTY can be chosen; a tap on any other key is ignored.
        HouseKeyDto keyDto = (HouseKeyDto) selectKeyNumberAdapter.getItem(position);
        if (!TextUtils.equals("EMPTY", keyDto.state)) {
            return;
        }
        Intent dataIntent = new Intent();
        dataIntent.putExtra(ExtraConstant.OBJECT_KEY, keyDto);
        // Returns the chosen key under the same extra that carried the previous key in.
        QFToolsSelectKeyNumberActivityV4.this.setResult(RESULT_OK, dataIntent);
        QFToolsSelectKeyNumberActivityV4.this.finish();
    }
}
