/*
 * Shows a three-column city, area and sub-area picker in an XPopup part-shadow popup and keeps the
 * chosen city, area and sub-areas for the caller to read through the getters. A caller first
 * passes the city list with setFirstData or setSelectCity. That picks the default city position
 * and posts one region request for every city id. When the response succeeds, the areas of the
 * selected city are built, the default area position is found and initData rebuilds the adapters
 * and simulates clicks on the default city and area. An area click other than "不限" fetches that
 * area's "商圈" rows, puts a "不限" row in front and shows the third list. The confirm and cancel
 * buttons only notify the listener, which then reads the shared selection fields.
 */
package com.calriria.agent.house.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListFilterAreaAdapter;
import com.calriria.agent.house.adapter.QFHouseListFilterCityAdapter;
import com.calriria.agent.house.adapter.QFHouseListFilterSubAreaAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.house.bean.SubAreaAndBusinessBean;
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
 * @description: 城市区域二级分类view
 */
public class HouseFilterCityAreaSubView extends PartShadowPopupView implements View.OnClickListener {

    //城市
    private ListView lvCity;
    //区域
    private ListView lvArea;
    //子分区
    private ListView lvSubArea;

    /**
     * Gets the btn_left and btn_right clicks; while it is null, both buttons do nothing.
     */
    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    //城市列表
    ArrayList<CityAreaBean> cityList;

    //城市列表适配器
    QFHouseListFilterCityAdapter cityAdapter;

    //区域列表
    ArrayList<CityAreaBean> areaList;

    /**
     * Cached region response for all cities, so switching city in getAreaByCity rebuilds the areas
     * without a new request.
     */
    List<CommonModelWrapper.RegionCityIdsBean> regionAreaList;

    //区域列表适配器
    QFHouseListFilterAreaAdapter areaAdapter;

    /**
     * Sub-area rows of selectedArea; index 0 is always the synthetic "不限" row with id
     * selectedArea.id + "_UNLIMITED", and the click handler relies on that position.
     */
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> subAreaList;

    //子分区列表适配器
    QFHouseListFilterSubAreaAdapter subAreaAdapter;

    //默认城市
    int defaultCityPos;
    //默认区域
    int defaultAreaPos;

    //已经选择的子区域
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedSubAreaList =  new ArrayList<>();
    //默认选择多个子区域
    List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> defaultSelectSubAreaList =  new ArrayList<>();

    //已经被选择了的地区
    CityAreaBean selectedCity,selectedArea;

    /**
     * Kept as BaseActivity because both the adapters and the request objects are built with it.
     */
    private BaseActivity context;

    /**
     * Only stores the activity; the lists stay empty until setFirstData or setSelectCity fills
     * them and onCreate binds the views.
     */
    public HouseFilterCityAreaSubView(BaseActivity context) {
        super(context);
        this.context = context;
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

    /**
     * Only replaces the field; it neither moves defaultCityPos nor reloads areas, unlike
     * setSelectCity.
     */
    public void setSelectedCity(CityAreaBean selectedCity) {
        this.selectedCity = selectedCity;
    }

    public CityAreaBean getSelectedArea() {
        return selectedArea;
    }

    /**
     * Returns the same list instance that the click handlers add to and remove from, so the caller
     * sees later changes.
     */
    public ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> getSelectedsubAreaList() {
        return selectedSubAreaList;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_city_area_filter;
    }

    /**
     * The ListViews exist only after this point, which is why buildFirstData, setCityData and
     * setRegionData check them for null before use.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        lvCity = findViewById(R.id.lv_city);
        lvArea = findViewById(R.id.lv_area);
        lvSubArea = findViewById(R.id.lv_sub_area);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // If the region request has not returned yet, cityList and areaList are empty and the two
        // setters return early; the callback calls initData again once data is in.
        initData();
    }

    /**
     * Runs from onCreate and from the region callback, so the views get data whichever of the two
     * finishes last. Cities are set before areas, so the default area click from setRegionData
     * comes after the city handler has clicked area row 0, and the default area is the one that
     * stays.
     */
    public void initData() {
        buildFirstData();
        setCityData(cityList);
        setRegionData(areaList);
    }

    /**
     * 初始化数据
     */
    public HouseFilterCityAreaSubView setFirstData(List<CityAreaBean> cityList){
        // The caller's list is kept as is and cast to ArrayList, so it must be an ArrayList
        // instance.
        this.cityList = (ArrayList) cityList;
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // The first city whose code equals the login user's cuCity becomes selected. For example,
        // cities [A, B, C] with a cuCity equal to B's code give defaultCityPos 1. If nothing
        // matches, selectedCity and defaultCityPos keep their earlier values.
        for (int i = 0; i < cityList.size(); i++) {
            if (TextUtils.equals(loginUser.cuCity,cityList.get(i).code)) {
                selectedCity = cityList.get(i);
                defaultCityPos = i;
                break;
            }
        }
        // The views are filled only when this asynchronous request returns, through the initData
        // call in its callback.
        getAreasList();
        return this;
    }

    /**
     * When cityList is not empty, selectedCity must not be null, because its code is read for
     * every row. The match uses code, but generateCitys and getAreaByCity use id.
     */
    public HouseFilterCityAreaSubView setSelectCity(List<CityAreaBean> cityList,CityAreaBean selectedCity){
        this.cityList = (ArrayList) cityList;
        this.selectedCity = selectedCity;
        if(!ArrayUtils.isEmpty(cityList)){
            for (int i = 0; i < cityList.size(); i++) {
                if (TextUtils.equals(selectedCity.code, cityList.get(i).code)) {
                    defaultCityPos = i;
                    break;
                }
            }
        }
        getAreasList();
        return this;
    }

    /**
     * Fetches sub-areas in restore mode, so the response records matches in
     * defaultSelectSubAreaList instead of drawing the list. getSubAreaList clears
     * selectedSubAreaList before it sends the request, so call setSelectSubAreaList after this
     * method if the restored choice should survive.
     */
    public HouseFilterCityAreaSubView setSelectArea(CityAreaBean selectedArea){
        this.selectedArea = selectedArea;
        getSubAreaList(true);
        return this;
    }

    /**
     * Swaps in the caller's list, and the handlers below then change that list in place.
     */
    public HouseFilterCityAreaSubView setSelectSubAreaList(ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedSubAreaList){
        this.selectedSubAreaList = selectedSubAreaList;

        return this;
    }

    /**
     * 构造第一级别数据
     */
    public void buildFirstData(){
        // City click: clears the sub-area state, hides the third column, rebuilds areaList for the
        // new city from the cached regions and simulates a click on area row 0.
        cityAdapter = new QFHouseListFilterCityAdapter(context, new QFHouseListFilterCityAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {
                selectedCity = data;
                if(subAreaList != null){
                    subAreaList.clear();
                }
                selectedSubAreaList.clear();
                lvSubArea.setVisibility(View.GONE);
                // areaList is cleared and refilled in place, so the adapter holding the same
                // instance sees the new rows once it is notified.
                getAreaByCity();
                areaAdapter.setmObjects(areaList);
                areaAdapter.notifyDataSetChanged();
                if (!ArrayUtils.isEmpty(areaList)) {
                    // Row 0 is the "不限" entry that getAreaByCity puts first. The click reaches the
                    // area handler only after setRegionData has installed lvArea's item listener.
                    lvArea.performItemClick(lvArea.getAdapter().getView(0, null, null), 0, lvArea.getAdapter().getItemId(0));
                }
            }
        });

        if (null != lvCity) {
            lvCity.setAdapter(cityAdapter);
        }

        areaAdapter = new QFHouseListFilterAreaAdapter(context, new QFHouseListFilterAreaAdapter.AreaItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {
                // The "不限" area clears selectedArea, and the sub-area state once sub-areas have
                // been loaded.
                if (TextUtils.equals("不限", data.name)) {
                    selectedArea = null;
                    if (subAreaList != null) {
                        subAreaList.clear();
                        selectedSubAreaList.clear();
                        lvSubArea.setVisibility(View.GONE);
                    }
                } else {
                    selectedArea = data;
                    // false means the response draws the sub-area column at once and selects a row
                    // in it.
                    getSubAreaList(false);
                }
                areaAdapter.notifyDataSetChanged();

            }
        });

        if (null != lvArea) {
            lvArea.setAdapter(areaAdapter);
        }

        // The callback gets the clicked row's selection flag, the area the adapter was given
        // through setArea, and the row itself.
        subAreaAdapter = new QFHouseListFilterSubAreaAdapter(context, (isSelected, area, data) -> {
            //物业选择不限
            if (TextUtils.equals("不限", data.name)) {
                // Re-selecting "不限" for this same area while no sub-area is selected returns
                // early, so the current selection is left as it is.
                if (isSelected && (null != selectedArea && TextUtils.equals(selectedArea.id, area.id)) && selectedSubAreaList.isEmpty()) {
                    return;
                }
                //不限商圈
                if (!isSelected && selectedSubAreaList.contains(data)) {
                    selectedSubAreaList.remove(data);
                }

                // Selecting "不限" while other rows are chosen removes every chosen entry that also
                // appears in this area's rows, except the "不限" id. For example, with rows [不限, X,
                // Y, Z] and selected [X, Y, W], where W comes from another area, the selection
                // becomes [W].
                if (isSelected && selectedSubAreaList != null && !selectedSubAreaList.isEmpty()) {
                    // The removals walk over a clone, so the list being changed is not the one
                    // driving the inner loop.
                    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> copySelectedSubAreaList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) selectedSubAreaList.clone();
                    for (int i = 0; i < subAreaList.size(); i++) {
                        SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean childrenBean = subAreaList.get(i);
                        for (int j = 0; j < copySelectedSubAreaList.size(); j++) {
                            SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean selectedChildrenBean = copySelectedSubAreaList.get(j);
                            if (TextUtils.equals(childrenBean.id, selectedChildrenBean.id) && !TextUtils.equals(area.id + "_UNLIMITED", selectedChildrenBean.id)) {
                                selectedSubAreaList.remove(selectedChildrenBean);
                            }
                        }

                    }

                    // Starts at 1 so the "不限" row keeps its flag while every real sub-area row is
                    // unticked.
                    for (int j = 1; j < subAreaList.size(); j++) {
                        subAreaList.get(j).isSelected = false;
                    }
                    subAreaAdapter.setmObjects(subAreaList);
                    subAreaAdapter.notifyDataSetChanged();
                }

            } else {
                //不限物业分区--选中状态要取消不限的对应的分区状态
                if (isSelected) {
                    //选中状态
                    if (!selectedSubAreaList.contains(data)) {
                        selectedSubAreaList.add(data);
                    }
                    subAreaList.get(0).isSelected = false;
                    subAreaAdapter.setmObjects(subAreaList);
                    subAreaAdapter.notifyDataSetChanged();
                } else {
                    //未选择状态
                    if (selectedSubAreaList.contains(data)) {
                        selectedSubAreaList.remove(data);
                    }
                    for (int i = 0; i < subAreaList.size(); i++) {
                        SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean children = subAreaList.get(i);
                        for (int j = 0; j < selectedSubAreaList.size(); j++) {
                            SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean selectedChildren = selectedSubAreaList.get(j);
                            if (TextUtils.equals(children.id, selectedChildren.id)) {
                            }
                        }
                    }

                }
            }
        });

        if (null != lvSubArea) {
            lvSubArea.setAdapter(subAreaAdapter);
        }
    }



    /**
     * 处理城市列表数据
     *
     * @param cityList 城市列表
     */
    private void setCityData(ArrayList<CityAreaBean> cityList) {
        // An empty list returns before the item listener is set, so no simulated click runs
        // against an empty adapter.
        if(ArrayUtils.isEmpty(cityList)){
            return;
        }
        if (cityAdapter != null) {//加入数据并更新
            cityAdapter.setmObjects(cityList);
            cityAdapter.notifyDataSetChanged();
        }
        if (null != lvCity) {
            // Row taps go through the adapter's clickItem rather than straight to the handler.
            lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cityAdapter.clickItem((CityAreaBean) cityAdapter.getItem(position));
                }
            });
            // Simulates a tap on defaultCityPos, which runs the city handler and rebuilds the area
            // column for that city.
            lvCity.performItemClick(lvCity.getAdapter().getView(defaultCityPos, null, null), defaultCityPos, lvCity.getAdapter().getItemId(defaultCityPos));
        }
    }


    /**
     * 处理区县列表数据
     *
     * @param areaList 区县列表
     */
    public void setRegionData(List<CityAreaBean> areaList) {
        if(ArrayUtils.isEmpty(areaList)){
            return;
        }
        if (areaAdapter != null) {//加入数据并更新
            areaAdapter.setmObjects(areaList);
            areaAdapter.notifyDataSetChanged();
        }
        if (null != lvArea) {
            lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    areaAdapter.clickItem((CityAreaBean) areaAdapter.getItem(position));
                }
            });
            // Math.max keeps the position at least 0. The tap runs the area handler, which fetches
            // sub-areas for a real area or clears them for "不限".
            lvArea.performItemClick(lvArea.getAdapter().getView(Math.max(defaultAreaPos, 0), null, null), Math.max(defaultAreaPos, 0), lvArea.getAdapter().getItemId(Math.max(defaultAreaPos, 0)));
        }
    }


    /**
     * 处理物业分区列表数据
     *
     * @param subAreaList 物业分区列表
     */
    private void setSubAreaData(CityAreaBean area,ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> subAreaList) {
        // An empty list leaves the column as it is.
        if(!ArrayUtils.isEmpty(subAreaList)) {
            lvSubArea.setVisibility(View.VISIBLE);

            subAreaAdapter.setArea(area);
            subAreaAdapter.setmObjects(subAreaList);
            subAreaAdapter.notifyDataSetChanged();
            lvSubArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subAreaAdapter.clickItem((SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) subAreaAdapter.getItem(position));
                }
            });

            // In restore mode, taps each pending default row by position. The list is filled by
            // the setSelectArea request and used by the later fetch that the default area tap
            // starts. It is cleared afterwards, so later area changes fall back to tapping row 0.
            // For example, pending [Y] with rows [不限, X, Y] taps row 2.
            if(!ArrayUtils.isEmpty(defaultSelectSubAreaList) && !ArrayUtils.isEmpty(subAreaList)){
                for (SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean selectSubArea  : defaultSelectSubAreaList) {
                    for (int i = 0; i < subAreaList.size(); i++) {
                        if(TextUtils.equals(selectSubArea.id,subAreaList.get(i).id)){
                            lvSubArea.performItemClick(lvSubArea.getAdapter().getView(i, null, null), i, lvSubArea.getAdapter().getItemId(i));
                            break;
                        }
                    }
                }
                defaultSelectSubAreaList.clear();//清空默认地址
            }else{
                // Without pending defaults, the "不限" row is tapped.
                lvSubArea.performItemClick(lvSubArea.getAdapter().getView(0, null, null), 0, lvSubArea.getAdapter().getItemId(0));
            }
        }
    }

    /**
     * 区域
     */
    private void getAreasList() {


        // Sends a JSON body {"ids": [...]} made of every city id. On success, areaList and
        // defaultAreaPos are rebuilt and initData repaints all columns.
        QFBaseOkhttpRequest<List<CommonModelWrapper.RegionCityIdsBean>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.RegionCityIdsBean>>(context, UrlConstant.GET_LIST_REGION_BY_CITY_IDS) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.RegionCityIdsBean>>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("ids", generateCitys());
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.RegionCityIdsBean>> data) {
                super.onNormalResult(data);
                // A failed or empty response changes nothing, so the area column stays empty.
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    //处理区县
                    regionAreaList = data.result;
                    areaList = new ArrayList<>();
                    getAreaByCity();
                    // Looks up the restored area by id among the selected city's rows. With no
                    // match, defaultAreaPos keeps its old value.
                    if(selectedArea != null && !ArrayUtils.isEmpty(areaList)){
                        for (int i = 0; i < areaList.size(); i++) {
                            if(TextUtils.equals(selectedArea.id,areaList.get(i).id)){
                                defaultAreaPos = i;
                                break;
                            }
                        }
                    }

                    initData();
                }
            }
        };
        request.execute();
    }

    /**
     * Builds the area rows of selectedCity from regionAreaList. For example, city id c1 with
     * children d1 and d2 gives [c1_UNLIMITED "不限", d1, d2]. With no selectedCity, no matching
     * region, or a region with no children, the list stays empty.
     */
    private void getAreaByCity(){
        // Clearing in place instead of making a new list keeps the reference that the area adapter
        // holds valid.
        if(areaList != null){
            areaList.clear();
        }else{
            areaList = new ArrayList<>();
        }

        if (!ArrayUtils.isEmpty(regionAreaList)) {
            for (CommonModelWrapper.RegionCityIdsBean regionCityIdsBean : regionAreaList) {
                if(regionCityIdsBean != null){
                    if(!ArrayUtils.isEmpty(regionCityIdsBean.children)){
                        // With no selectedCity the list stays empty until a city is clicked.
                        if(selectedCity != null && TextUtils.equals(selectedCity.id,regionCityIdsBean.id)){
                            areaList.add(new CityAreaBean(regionCityIdsBean.id + "_UNLIMITED", "不限"));
                            for (CommonModelWrapper.CommonModel child  : regionCityIdsBean.children) {
                                CityAreaBean cityAreaBean = new CityAreaBean(child.id, child.name,regionCityIdsBean.id,regionCityIdsBean.name);
                                areaList.add(cityAreaBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 拼接所有支持的城市
     */
    private ArrayList generateCitys() {
        if(ArrayUtils.isEmpty(cityList)){
            return null;
        }
        // Collects city ids in cityList order for the region request body.
        ArrayList<String> citys = new ArrayList<>();
        for (CityAreaBean cityAreaBean : cityList) {
            citys.add(cityAreaBean.id);
        }
        return citys;
    }

    /**
     * 获取地理区域和商圈
     *
     * @param initSubArea 是否为初始进入时的反显加载
     */
    private void getSubAreaList(boolean initSubArea) {
        // With no area there is nothing to fetch, and the current sub-area selection stays
        // untouched.
        if (selectedArea == null) {
            return;
        }
      // Cleared when the method is called, before the response, so a new area never keeps
      // sub-areas chosen under the old one.
      selectedSubAreaList.clear();

        QFBaseOkhttpRequest<SubAreaAndBusinessBean> request = new QFBaseOkhttpRequest<SubAreaAndBusinessBean>(context, UrlConstant.GET_LIST_GEOGRAPHY_AREA_AND_BUSINESS) {
            @Override
            protected HttpMethod getHttpMethod() {
                // Sends the area id as the value query parameter.
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<SubAreaAndBusinessBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("value", selectedArea.id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<SubAreaAndBusinessBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    // Reset to null so the fallback below can tell that no "商圈" group was found.
                    subAreaList = null;
                    SubAreaAndBusinessBean subAreaAndBusinessBean = data.result;
                    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX> children = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX>) subAreaAndBusinessBean.children;

                    if (children != null && !children.isEmpty()) {
                        for (SubAreaAndBusinessBean.ChildrenBeanXX child : children) {
                            // Only the group named "商圈" is used, and only the first entry inside
                            // it.
                            if (TextUtils.equals("商圈", child.name)) {
                                List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX> childrenBeanList = child.children;
                                if (childrenBeanList != null && !childrenBeanList.isEmpty()) {

                                    if (childrenBeanList.get(0) != null && childrenBeanList.get(0).children != null && !childrenBeanList.get(0).children.isEmpty()) {
                                        // The response's own list is reused, and the "不限" row is
                                        // inserted at index 0.
                                        subAreaList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) childrenBeanList.get(0).children;
                                        if(selectedArea != null){
                                            subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));
                                            if(!initSubArea){
                                                setSubAreaData(selectedArea, subAreaList);
                                            }
                                        }
                                    } else {
                                        subAreaList = new ArrayList<>();
                                        if(selectedArea != null){
                                            subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED","不限"));
                                            if(!initSubArea){
                                                setSubAreaData(selectedArea, subAreaList);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (subAreaList == null && selectedArea != null) {//不存在商圈数据也要展示不限
                        subAreaList = new ArrayList<>();
                        subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));
                        if(!initSubArea){
                            setSubAreaData(selectedArea, subAreaList);
                        }
                    }

                    //如果是初始进来的，那么子区域进行反显选择
                    if(initSubArea && !ArrayUtils.isEmpty(selectedSubAreaList)){
                        if(!ArrayUtils.isEmpty(subAreaList)){
                            defaultSelectSubAreaList.clear();
                            for (int i = 0; i < selectedSubAreaList.size(); i++) {
                                SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean selectSubArea = selectedSubAreaList.get(i);
                                for (int j = 0; j < subAreaList.size(); j++) {
                                    SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean subArea = subAreaList.get(j);
                                   if(TextUtils.equals(selectSubArea.id,subArea.id)){
                                       defaultSelectSubAreaList.add(subArea);
                                   }
                                }
                            }
                        }
                    }

                }
            }
        };
        request.execute();
    }


    @Override
    public void onClick(View v) {
        // Only forwards the click; the popup itself neither dismisses nor changes the selection
        // here.
        if (v.getId() == R.id.btn_left) {
            if (null != mOnSelectListener) {
                mOnSelectListener.onCancelClick();
            }
        } else if (v.getId() == R.id.btn_right) {
            if (null != mOnSelectListener) {
                mOnSelectListener.onConfirmClick();
            }
        }
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        // The dismiss listener runs after the base class has handled the dismiss.
        super.onDismiss();
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss();
        }
    }


    public interface OnSelectListener {
        void onCancelClick();

        void onConfirmClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }


    /**
     * 重置当前选择的区县和子区域
     */
    public void reset() {
        // Clears only the area and sub-area choice. selectedCity, the loaded lists and
        // defaultCityPos are kept, and both adapters drop their own highlight state.
        selectedArea = null;
        selectedSubAreaList.clear();
        if (null != lvSubArea) {
            lvSubArea.setVisibility(View.GONE);
        }
        if (null != areaAdapter) {
            areaAdapter.clearSelectAreaList();
            areaAdapter.notifyDataSetChanged();
        }
        if (subAreaAdapter != null) {
            subAreaAdapter.clearSelectSubAreaList();
            subAreaAdapter.notifyDataSetChanged();
        }
    }


}
