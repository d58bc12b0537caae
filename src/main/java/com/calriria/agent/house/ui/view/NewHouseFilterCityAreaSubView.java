/*
 * Shows a popup with a linked city, area and sub-area filter in three list views. A caller first
 * passes the city list through setFirstData or setSelectCity, which pick the selected city and its
 * row, then send a GET request for that city's areas and sub-areas. The response is cached in
 * regionAreaList and rebuilt into areaList with a leading "不限" row, and the row at defaultAreaPos
 * is clicked in code. Clicking an area fills subAreaList from that cache and shows the third list.
 * Sub-area clicks update selectedSubAreaList, where an area's "不限" row and its specific rows
 * cancel each other, and the two bottom buttons only forward to OnSelectListener.
 */
package com.calriria.agent.house.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListFilterCityAdapter;
import com.calriria.agent.house.adapter.QFNewHouseListFilterAreaAdapter;
import com.calriria.agent.house.adapter.QFNewHouseListFilterSubAreaAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.NewHouseAreaBusinessBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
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
 * @Description: 新房城市、区域、子商圈联动筛选弹窗
 */
public class NewHouseFilterCityAreaSubView extends PartShadowPopupView implements View.OnClickListener {

    /**
     * The activity passed to every adapter and to the network request.
     */
    private BaseActivity context;
    QFHouseListFilterCityAdapter cityAdapter;
    QFNewHouseListFilterAreaAdapter areaAdapter;
    QFNewHouseListFilterSubAreaAdapter subAreaAdapter;
    /**
     * Raw response for the current city, kept after loading so that area clicks can build sub-area
     * rows without another request.
     */
    List<NewHouseAreaBusinessBean> regionAreaList;
    /**
     * Sub-area rows to click once when the sub-area list is next shown; setSubAreaData empties it
     * after use.
     */
    List<NewHouseAreaBusinessBean.NewHouseChildBean> defaultSelectSubAreaList;
    ArrayList<CityAreaBean> cityList;
    ArrayList<NewHouseAreaBusinessBean> areaList;
    ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> subAreaList;
    /**
     * The sub-area choices the caller reads back. setSelectSubAreaList replaces this reference, so
     * later clicks change the caller's own list object.
     */
    ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> selectedSubAreaList;
    NewHouseAreaBusinessBean selectedArea;
    CityAreaBean selectedCity;
    /**
     * Index in cityList of the selected city; it stays 0 unless a code match is found.
     */
    int defaultCityPos;
    /**
     * Row in areaList to click after a load; each response sets it back to 0 before looking for
     * the restored area.
     */
    int defaultAreaPos;
    private ListView lvCity;
    private ListView lvArea;
    private ListView lvSubArea;

    /**
     * Only the area and sub-area lists are created here; cityList stays null until setFirstData or
     * setSelectCity is called.
     */
    public NewHouseFilterCityAreaSubView(BaseActivity context) {
        super(context);
        this.context = context;
        areaList = new ArrayList<>();
        selectedSubAreaList = new ArrayList<>();
        subAreaList = new ArrayList<>();
        defaultSelectSubAreaList = new ArrayList<>();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public CityAreaBean getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(CityAreaBean selectedCity) {
        this.selectedCity = selectedCity;
    }

    public NewHouseAreaBusinessBean getSelectedArea() {
        return selectedArea;
    }

    public ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> getSelectedsubAreaList() {
        return selectedSubAreaList;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_city_area_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The views must be found before buildFirstData, because it attaches each adapter only to
        // a list view that is not null.
        lvCity = findViewById(R.id.lv_city);
        lvArea = findViewById(R.id.lv_area);
        lvSubArea = findViewById(R.id.lv_sub_area);
        //底部操作视图
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        // Adapters are created before initData, which fills them and clicks the default rows.
        buildFirstData();
        initData();
    }

    public void initData() {
        setCityData(cityList);
        setRegionData(areaList);
    }

    /**
     * The list must really be an ArrayList, or the cast throws ClassCastException. The city whose
     * code equals the logged-in user's cuCity becomes selected; if none matches, selectedCity and
     * defaultCityPos keep their previous values.
     */
    public NewHouseFilterCityAreaSubView setFirstData(List<CityAreaBean> cityList) {
        this.cityList = (ArrayList<CityAreaBean>) cityList;
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        for (int i = 0; i < cityList.size(); i++) {
            if (TextUtils.equals(loginUser.cuCity, cityList.get(i).code)) {
                this.selectedCity = cityList.get(i);
                this.defaultCityPos = i;
                break;
            }
        }
        // Sends the request with the city code, or an empty code if no city is selected.
        getAreaAndSubareaList();
        return this;
    }

    /**
     * When the list is not empty, selectedCity must be non-null, since its code is read for every
     * row. The matching row index becomes defaultCityPos.
     */
    public NewHouseFilterCityAreaSubView setSelectCity(List<CityAreaBean> cityList, CityAreaBean selectedCity) {
        this.cityList = (ArrayList<CityAreaBean>) cityList;
        this.selectedCity = selectedCity;
        if (!ArrayUtils.isEmpty(cityList)) {
            for (int i = 0; i < cityList.size(); i++) {
                if (TextUtils.equals(selectedCity.code, cityList.get(i).code)) {
                    this.defaultCityPos = i;
                    break;
                }
            }
        }
        getAreaAndSubareaList();
        return this;
    }

    /**
     * Passes true, so the current sub-area selection is kept and the list stays hidden. If the
     * response is not loaded yet, no rows are built, and the area is matched again when the
     * response arrives.
     */
    public NewHouseFilterCityAreaSubView setSelectArea(NewHouseAreaBusinessBean selectedArea) {
        this.selectedArea = selectedArea;
        getSubAreaList(true);
        return this;
    }

    public NewHouseFilterCityAreaSubView setSelectSubAreaList(ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> selectedSubAreaList) {
        this.selectedSubAreaList = selectedSubAreaList;
        return this;
    }

    /**
     * Builds the three adapters and their listeners. The listeners share selectedCity,
     * selectedArea, subAreaList and selectedSubAreaList with the request callback and
     * getSubAreaList.
     */
    public void buildFirstData() {
        cityAdapter = new QFHouseListFilterCityAdapter(context, new QFHouseListFilterCityAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {
                // Tapping the city that is already selected (same id) is ignored, so no request is
                // sent again.
                if (selectedCity != null && TextUtils.equals(data.id, selectedCity.id)) {
                    return;
                }
                selectedCity = data;
                // A new city drops the area and all sub-area choices and hides the third list
                // before reloading, because old sub-area rows belong to the previous city.
                if (subAreaList != null) {
                    subAreaList.clear();
                }
                selectedSubAreaList.clear();
                lvSubArea.setVisibility(View.GONE);
                selectedArea = null;
                getAreaAndSubareaList();
            }
        });
        if (lvCity != null) {
            lvCity.setAdapter(cityAdapter);
        }
        areaAdapter = new QFNewHouseListFilterAreaAdapter(context, new QFNewHouseListFilterAreaAdapter.AreaItemClickListener() {
            @Override
            public void onItemClick(NewHouseAreaBusinessBean data) {
                // The "不限" area removes the area filter completely. Any other area goes through
                // getSubAreaList(false), which clears earlier sub-area choices and shows the rows
                // of the new area.
                if (TextUtils.equals("不限", data.name)) {
                    if (subAreaList != null) {
                        selectedArea = null;
                        subAreaList.clear();
                        selectedSubAreaList.clear();
                        lvSubArea.setVisibility(GONE);
                    }
                } else {
                    selectedArea = data;
                    //获取该板块下的子板块
                    getSubAreaList(false);
                }
                areaAdapter.notifyDataSetChanged();
            }
        });
        if (lvArea != null) {
            lvArea.setAdapter(areaAdapter);
        }
        subAreaAdapter = new QFNewHouseListFilterSubAreaAdapter(context, new QFNewHouseListFilterSubAreaAdapter.SubAreaItemClickListener() {

            @Override
            public void onItemClick(boolean isSelected, NewHouseAreaBusinessBean area, NewHouseAreaBusinessBean.NewHouseChildBean data) {
                // isSelected is the row's new state as given by the adapter. The "不限" row and the
                // specific rows of the same area cancel each other.
                if (TextUtils.equals("不限", data.name)) {
                    // Tapping "不限" when it is already in the selection does nothing, which
                    // avoids clearing the selection a second time.
                    if (isSelected && selectedSubAreaList.contains(data)) {
                        return;
                    }
                    if ((!isSelected) && selectedSubAreaList.contains(data)) {
                        selectedSubAreaList.remove(data);
                    }

                    // Removes from the selection every entry whose id matches a row of the current
                    // area, except this area's own "<areaId>_UNLIMITED" entry. Entries from other
                    // areas are kept. For example, area 5 with rows [5_UNLIMITED, s1, s2] and
                    // selection [s1, s2, t9] ends with [t9].
                    if (isSelected) {
                        if (selectedSubAreaList != null && !selectedSubAreaList.isEmpty()) {
                            // The loop reads a clone so that removing from the real list does not
                            // shift the positions still being read.
                            ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> copySelectedSubAreaList = (ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean>) selectedSubAreaList.clone();
                            for (int i = 0; i < subAreaList.size(); i++) {
                                NewHouseAreaBusinessBean.NewHouseChildBean childrenBean = subAreaList.get(i);
                                for (int j = 0; j < copySelectedSubAreaList.size(); j++) {
                                    NewHouseAreaBusinessBean.NewHouseChildBean selectedChildrenBean = copySelectedSubAreaList.get(j);
                                    //id相同且不是该区域的不限项时移除
                                    if (TextUtils.equals(childrenBean.id, selectedChildrenBean.id)
                                            && !TextUtils.equals(area.id + "_UNLIMITED", selectedChildrenBean.id)) {
                                        selectedSubAreaList.remove(selectedChildrenBean);
                                    }
                                }
                            }

                            //此不限被点击,另外的选项都要取消勾选
                            for (int i = 1; i < subAreaList.size(); i++) {
                                subAreaList.get(i).isSelected = false;
                            }
                            subAreaAdapter.setmObjects(subAreaList);
                            subAreaAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Picking a specific row adds it at most once and unchecks row 0, the area's
                    // "不限" row.
                    if (isSelected) {
                        if (!selectedSubAreaList.contains(data)) {
                            selectedSubAreaList.add(data);
                        }
                        //选择子区域的同时,去掉对应区域中的不限项
                        subAreaList.get(0).isSelected = false;
                        subAreaAdapter.setmObjects(subAreaList);
                        subAreaAdapter.notifyDataSetChanged();
                    } else {
                        if (selectedSubAreaList.contains(data)) {
                            selectedSubAreaList.remove(data);
                        }
                        for (int i = 0; i < subAreaList.size(); i++) {
                            NewHouseAreaBusinessBean.NewHouseChildBean children = subAreaList.get(i);
                            for (int j = 0; j < selectedSubAreaList.size(); j++) {
                                NewHouseAreaBusinessBean.NewHouseChildBean selectedChildren = selectedSubAreaList.get(j);
                                if (TextUtils.equals(children.id, selectedChildren.id)) {
                                }
                            }
                        }
                    }
                }
            }
        });
        if (lvSubArea != null) {
            lvSubArea.setAdapter(subAreaAdapter);
        }
    }

    /**
     * Does nothing for a null or empty list, as before setFirstData or setSelectCity has run.
     */
    private void setCityData(ArrayList<CityAreaBean> cityList) {
        if (ArrayUtils.isEmpty(cityList)) {
            return;
        }
        if (cityAdapter != null) {
            cityAdapter.setmObjects(cityList);
            cityAdapter.notifyDataSetChanged();
        }
        if (lvCity != null) {
            lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cityAdapter.clickItem((CityAreaBean) cityAdapter.getItem(position));
                }
            });
            // performItemClick calls the OnItemClickListener set just above, so the adapter's
            // clickItem receives the default city. getView with no parent only builds a view to
            // pass along.
            lvCity.performItemClick(lvCity.getAdapter().getView(defaultCityPos, null, null), defaultCityPos, lvCity.getAdapter().getItemId(defaultCityPos));
        }
    }


    public void setRegionData(List<NewHouseAreaBusinessBean> areaList) {
        if (ArrayUtils.isEmpty(areaList)) {
            return;
        }
        if (areaAdapter != null) {
            areaAdapter.setmObjects(areaList);
            areaAdapter.notifyDataSetChanged();
        }
        if (lvArea != null) {
            lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    areaAdapter.clickItem((NewHouseAreaBusinessBean) areaAdapter.getItem(position));
                }
            });
            // Math.max keeps the clicked index at 0 or above.
            lvArea.performItemClick(lvArea.getAdapter().getView(Math.max(defaultAreaPos, 0), null, null), Math.max(defaultAreaPos, 0), lvArea.getAdapter().getItemId(Math.max(defaultAreaPos, 0)));
        }
    }


    /**
     * Returns early on an empty list. Rows from getSubAreaList are never empty, because they
     * always start with the "不限" row.
     */
    private void setSubAreaData(NewHouseAreaBusinessBean area, ArrayList<NewHouseAreaBusinessBean.NewHouseChildBean> subAreaList) {
        if (ArrayUtils.isEmpty(subAreaList)) {
            return;
        }
        lvSubArea.setVisibility(View.VISIBLE);
        subAreaAdapter.setArea(area);
        subAreaAdapter.setmObjects(subAreaList);
        subAreaAdapter.notifyDataSetChanged();
        lvSubArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subAreaAdapter.clickItem((NewHouseAreaBusinessBean.NewHouseChildBean) subAreaAdapter.getItem(position));
            }
        });
        // Restores earlier choices by clicking each stored row that is still in the list, then
        // empties the stored list so they apply only once. With no stored choices, row 0 ("不限") is
        // clicked instead.
        if (!ArrayUtils.isEmpty(defaultSelectSubAreaList) && !ArrayUtils.isEmpty(subAreaList)) {
            for (NewHouseAreaBusinessBean.NewHouseChildBean selectSubArea : defaultSelectSubAreaList) {
                for (int i = 0; i < subAreaList.size(); i++) {
                    if (TextUtils.equals(selectSubArea.id, subAreaList.get(i).id)) {
                        lvSubArea.performItemClick(lvSubArea.getAdapter().getView(i, null, null), i, lvSubArea.getAdapter().getItemId(i));
                        break;
                    }
                }
            }
            defaultSelectSubAreaList.clear();
        } else {
            //设置默认选则不限这一项
            lvSubArea.performItemClick(lvSubArea.getAdapter().getView(0, null, null), 0, lvSubArea.getAdapter().getItemId(0));
        }

    }

    //请求当前城市的区域及子商圈数据
    private void getAreaAndSubareaList() {
        // Response handling runs in onNormalResult. Each call sends a new request for the city in
        // selectedCity at the time the parameters are built.
        QFBaseOkhttpRequest<List<NewHouseAreaBusinessBean>> request = new QFBaseOkhttpRequest<List<NewHouseAreaBusinessBean>>(context, UrlConstant.QUERY_NEW_HOUSE_AREA_AND_SUBAREA) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<NewHouseAreaBusinessBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Without a selected city, an empty code is sent.
                params.put("city", selectedCity != null ? selectedCity.code : "");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<NewHouseAreaBusinessBean>> data) {
                super.onNormalResult(data);
                // The same areaList object is cleared and reused, because it is the list passed to
                // the area adapter.
                if (areaList != null) {
                    areaList.clear();
                } else {
                    areaList = new ArrayList<>();
                }

                defaultAreaPos = 0;
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    regionAreaList = data.result;
                    getAreaByCity();
                    // This restores the position of a previously chosen area, matched by id, in
                    // the freshly built list. If the area is not in the list, defaultAreaPos stays
                    // 0.
                    if (selectedArea != null && !ArrayUtils.isEmpty(areaList)) {
                        for (int i = 0; i < areaList.size(); i++) {
                            if (TextUtils.equals(selectedArea.id, areaList.get(i).id)) {
                                defaultAreaPos = i;
                                getSubAreaList(true);
                                break;
                            }
                        }
                    }
                } else {
                    // On a failed request or an empty result, the list holds only a "不限" entry
                    // with id "<cityId>_UNLIMITED", or "_UNLIMITED" with no city selected. For
                    // example, a city with id 12 gives "12_UNLIMITED".
                    areaList.add(new NewHouseAreaBusinessBean((selectedCity != null ? selectedCity.id : "") + "_UNLIMITED", "不限"));
                }
                if (areaAdapter != null) {
                    areaAdapter.setmObjects(areaList);
                    areaAdapter.notifyDataSetChanged();
                    if (!ArrayUtils.isEmpty(areaList)) {
                        // After every load the entry at defaultAreaPos is clicked. Without a restored
                        // area that entry is "不限", so a new city starts with no area or
                        // sub-area filter.
                        lvArea.performItemClick(lvArea.getAdapter().getView(defaultAreaPos, null, null),
                                defaultAreaPos, lvArea.getAdapter().getItemId(defaultAreaPos));
                    }
                }
            }
        };
        request.execute();
    }

    //根据返回数据生成区域列表,首项为不限
    private void getAreaByCity() {
        if (!ArrayUtils.isEmpty(regionAreaList)) {
            areaList.add(new NewHouseAreaBusinessBean((selectedCity != null ? selectedCity.id : "") + "_UNLIMITED", "不限"));
            for (NewHouseAreaBusinessBean regionCityIdsBean : regionAreaList) {
                NewHouseAreaBusinessBean areaBean = new NewHouseAreaBusinessBean(regionCityIdsBean.id, regionCityIdsBean.name);
                areaList.add(areaBean);
            }
        }
    }


    /**
     * Returns the ids of all cities, or null when cityList is null or empty.
     */
    private ArrayList generateCitys() {
        if (ArrayUtils.isEmpty(cityList)) {
            return null;
        }
        ArrayList<String> citys = new ArrayList<>();
        for (CityAreaBean cityAreaBean : cityList) {
            citys.add(cityAreaBean.id);
        }
        return citys;
    }

    //获取子区域
    private void getSubAreaList(boolean initSubArea) {
        // With no area chosen (or after "不限"), nothing is rebuilt.
        if (selectedArea == null) {
            return;
        }
        //清除之前的子商圈选中状态
        if (!initSubArea) {
            selectedSubAreaList.clear();
        }
        // Rows are rebuilt each time, even if the chosen area is not in the cached response; in
        // that case subAreaList stays empty.
        subAreaList.clear();
        if (!ArrayUtils.isEmpty(regionAreaList)) {
            for (NewHouseAreaBusinessBean child : regionAreaList) {
                if (selectedArea != null && TextUtils.equals(selectedArea.id, child.id)) {
                    // For area id 7 with children [a, b], the rows become [7_UNLIMITED 不限, a, b].
                    NewHouseAreaBusinessBean.NewHouseChildBean childrenBean = new NewHouseAreaBusinessBean.NewHouseChildBean(selectedArea.id + "_UNLIMITED", "不限");
                    subAreaList.add(0, childrenBean);
                    List<NewHouseAreaBusinessBean.NewHouseChildBean> childrenBeanList = child.child;
                    if (childrenBeanList != null && !childrenBeanList.isEmpty()) {
                        for (NewHouseAreaBusinessBean.NewHouseChildBean newHouseChildBean : childrenBeanList) {
                            subAreaList.add(newHouseChildBean);
                        }
                    }

                    if (!initSubArea) {
                        setSubAreaData(selectedArea, this.subAreaList);
                    }
                }
            }
        }
        //记录需要默认选中的子商圈
        if (initSubArea && !ArrayUtils.isEmpty(selectedSubAreaList) && !ArrayUtils.isEmpty(subAreaList)) {
            defaultSelectSubAreaList.clear();
            for (int i = 0; i < selectedSubAreaList.size(); i++) {
                NewHouseAreaBusinessBean.NewHouseChildBean selectSubArea = selectedSubAreaList.get(i);
                for (int j = 0; j < subAreaList.size(); j++) {
                    NewHouseAreaBusinessBean.NewHouseChildBean subArea = subAreaList.get(j);
                    if (TextUtils.equals(selectSubArea.id, subArea.id)) {
                        defaultSelectSubAreaList.add(subArea);
                    }
                }
            }

        }
    }


    /**
     * Only forwards the button press to the listener; the popup does not dismiss itself here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onCancelClick();
            }
        } else if (v.getId() == R.id.btn_right) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmClick();
            }
        }
    }

    /**
     * Both listeners stay null until their setters are called, and each use checks for null.
     */
    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    public interface OnSelectListener {
        void onCancelClick();

        void onConfirmClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * The dismiss listener is told after the base popup's own dismiss handling has run.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }


    /**
     * Clears the area and sub-area choices and the adapters' selection marks, but keeps the
     * selected city and the cached lists, and sends no request.
     */
    public void reset() {
        selectedArea = null;
        selectedSubAreaList.clear();
        if (lvSubArea != null) {
            lvSubArea.setVisibility(View.GONE);
        }
        if (areaAdapter != null) {
            areaAdapter.clearSelectAreaList();
            areaAdapter.notifyDataSetChanged();
        }
        if (subAreaAdapter != null) {
            subAreaAdapter.clearSelectSubAreaList();
            subAreaAdapter.notifyDataSetChanged();
        }
    }
}
