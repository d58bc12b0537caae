/*
 * A part-shadow popup that lets the user pick a city, then one district area, then several
 * sub-areas or business circles, and holds those picks for the caller to read. onCreate builds the
 * four adapters and then getAreasList sends the ids of the cities given to setFirstData; the reply
 * fills the area column for the selected city and simulated taps cascade down the columns.
 * Choosing an area fetches its sub-area and business groups, and each column gets a leading "不限"
 * entry whose id ends in "_UNLIMITED". The city list is read when the region request body is
 * built, so setFirstData should be called before the popup is created.
 */
package com.calriria.agent.house.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

public class HouseFilterCityAreaSubBusView extends PartShadowPopupView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Activity handed to every adapter and network request built here.
     */
    private BaseActivity context;
    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    public ListView lvCity;
    public ListView lvArea;
    private LinearLayout llSubAreaBus;
    private RadioGroup rgSubAreaBus;
    private RadioButton rbSubArea;
    private RadioButton rbBusiness;
    public ListView lvSubArea;
    public ListView lvBusiness;
    /**
     * Set by setFirstData through a cast of the given List, so the caller must pass an ArrayList
     * or the cast throws.
     */
    ArrayList<CityAreaBean> cityList;
    /**
     * Created when the region reply arrives and then refilled in place by getAreaByCity for the
     * current city; index 0 is the "不限" entry when the city has districts.
     */
    ArrayList<CityAreaBean> areaList;
    /**
     * Lists from the latest sub-area reply with "不限" inserted at index 0; both are set to null at
     * the start of each reply so missing groups can be detected.
     */
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> subAreaList;
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> businessList;


    /**
     * Stays null until setFirstData matches the login user's city or a city row is tapped.
     */
    CityAreaBean selectedCity;
    /**
     * Null means no area restriction, after the "不限" area row is tapped or after reset.
     */
    CityAreaBean selectedArea;
    /**
     * Picks collected by the sub-area and business callbacks; both lists are emptied whenever a
     * new area's groups are requested.
     */
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedsubAreaList = new ArrayList<>();
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> selectedBusinessList = new ArrayList<>();


    /**
     * Built once in buildFirstData; later data changes only swap the adapters' lists with
     * setmObjects.
     */
    QFHouseListFilterCityAdapter cityAdapter;
    QFHouseListFilterAreaAdapter areaAdapter;
    QFHouseListFilterSubAreaAdapter subAreaAdapter;
    QFHouseListFilterSubAreaAdapter businessAdapter;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public CityAreaBean getSelectedCity() {
        return selectedCity;
    }

    public CityAreaBean getSelectedArea() {
        return selectedArea;
    }



    /**
     * Returns the field itself, so changes made by the caller change the popup's own selection
     * state.
     */
    public ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> getSelectedsubAreaList() {
        return selectedsubAreaList;
    }

    public ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> getSelectedBusinessList() {
        return selectedBusinessList;
    }


    /**
     * The BaseActivity is kept because adapters and requests are built with it, not with a plain
     * Context.
     */
    public HouseFilterCityAreaSubBusView(BaseActivity context) {
        super(context);
        this.context = context;


    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_city_area_sub_bus_filter;
    }

    @Override
    protected void onCreate() {
        // Views must be found before buildFirstData, which sets adapters on these ListViews;
        // getAreasList goes last so its reply finds the adapters ready.
        super.onCreate();

        lvCity = findViewById(R.id.lv_city);
        lvArea = findViewById(R.id.lv_area);
        llSubAreaBus = findViewById(R.id.ll_sub_area_bus);
        rgSubAreaBus = findViewById(R.id.rg_sub_area_bus);
        rbSubArea = findViewById(R.id.rb_sub_area);
        rbBusiness = findViewById(R.id.rb_business);
        lvSubArea = findViewById(R.id.lv_sub_area);
        lvBusiness = findViewById(R.id.lv_business);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        rgSubAreaBus.setOnCheckedChangeListener(this);
        buildFirstData();

        getAreasList();


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_sub_area) {
            lvSubArea.setVisibility(View.VISIBLE);
            lvBusiness.setVisibility(View.GONE);
            setAreaData(selectedArea, subAreaList);
        } else if (checkedId == R.id.rb_business) {
            lvSubArea.setVisibility(View.GONE);
            lvBusiness.setVisibility(View.VISIBLE);
            setBusinessData(selectedArea, businessList);
        }
    }

    /**
     * Finds the city whose code equals the login user's cuCity and records it and its index; for
     * example a match at index 2 sets defaultCityPos to 2. With no match both keep their previous
     * values, and the view is returned for chaining.
     */
    public HouseFilterCityAreaSubBusView setFirstData(List<CityAreaBean> cityList) {
        this.cityList = (ArrayList<CityAreaBean>) cityList;
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        CityAreaBean cityAreaBean;
        for (int i = 0; i < cityList.size(); i++) {

            if (TextUtils.equals(loginUser.cuCity, cityList.get(i).code)){
                cityAreaBean = cityList.get(i);
                selectedCity = cityAreaBean;
                defaultCityPos = i;
                break;
            }
        }
        return this;
    }

    /**
     * Wires the column chain: a city tap rebuilds the areas, an area tap fetches sub-areas and
     * businesses, and the last two callbacks keep the selection lists in step with the rows.
     */
    public void buildFirstData() {
        cityAdapter = new QFHouseListFilterCityAdapter(context, new QFHouseListFilterCityAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {
                // Rebuilds areaList from the cached region reply, so it relies on areaList and
                // regionAreaList having been set by getAreasList.
                selectedCity = data;
                getAreaByCity();
                areaAdapter.setmObjects(areaList);
                areaAdapter.notifyDataSetChanged();
                // Simulates a tap on row 0 through the listener installed in setRegionData; the
                // row passed is a freshly built view, used only as the clicked view.
                if (!areaList.isEmpty()) {
                    lvArea.performItemClick(
                            lvArea.getAdapter().getView(0, null, null),
                            0,
                            lvArea.getAdapter().getItemId(0)
                    );
                }

            }
        });
        lvCity.setAdapter(cityAdapter);

        areaAdapter = new QFHouseListFilterAreaAdapter(context, new QFHouseListFilterAreaAdapter.AreaItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {
                // The "不限" area drops the area restriction; both lists are emptied and the panel
                // hidden only when a sub-area list already exists.
                if (TextUtils.equals("不限", data.name)){
                    selectedArea = null;
                    if (subAreaList != null){
                        subAreaList.clear();
                        if (businessList != null){
                            businessList.clear();
                        }
                        llSubAreaBus.setVisibility(GONE);
                    }
                }else {
                    // getSubAreaList also empties both selection lists before its request.
                    selectedArea = data;
                    getSubAreaList();

                }
                areaAdapter.notifyDataSetChanged();
            }
        });
        lvArea.setAdapter(areaAdapter);

        subAreaAdapter = new QFHouseListFilterSubAreaAdapter(context, new QFHouseListFilterSubAreaAdapter.SubAreaItemClickListener() {
            @Override
            public void onItemClick(boolean isSelected, CityAreaBean area, SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean data) {
                // For the "不限" row, a deselect removes it from the picks, and a select clears
                // every other pick for this area.
                if (TextUtils.equals("不限", data.name)){
                    if (!isSelected){ //只要是false,就做处理
                        if (selectedsubAreaList.contains(data)) {
                            selectedsubAreaList.remove(data);
                        }
                    }
                    if (isSelected){
                        // Walks the displayed rows against a clone of the picks so removals do not
                        // shift the list being scanned; a pick whose id matches a row is removed
                        // unless it is this area's "_UNLIMITED" id. Example: rows [不限, A, B, C]
                        // with picks [A, C] leave no picks.
                        if (selectedsubAreaList != null && !selectedsubAreaList.isEmpty()){
                            ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> copySelectedSubAreaList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) selectedsubAreaList.clone();
                            for (int i = 0; i < subAreaList.size(); i++) {
                                SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean  childrenBean = subAreaList.get(i);
                                for (int j = 0; j < copySelectedSubAreaList.size(); j++) {
                                    SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean  selectedChildrenBean = copySelectedSubAreaList.get(j);
                                    if (TextUtils.equals(childrenBean.id, selectedChildrenBean.id)
                                            && !TextUtils.equals(area.id + "_UNLIMITED", selectedChildrenBean.id)){
                                        selectedsubAreaList.remove(selectedChildrenBean);
                                    }
                                }

                            }
                            // 遍历一遍，其他全部不选中
                            for (int i = 1; i < subAreaList.size(); i++) {
                                subAreaList.get(i).isSelected = false;
                            }


                            subAreaAdapter.setmObjects(subAreaList);
                            subAreaAdapter.notifyDataSetChanged();

                        }
                    }
                }else { //其他可以选多个...
                    // Specific rows may be picked together; a pick is added once and clears the
                    // "不限" row so both kinds never show as selected at the same time.
                    if (isSelected) {
                        if (!selectedsubAreaList.contains(data)) {

                            selectedsubAreaList.add(data);
                        }
                        subAreaList.get(0).isSelected = false;
                        subAreaAdapter.setmObjects(subAreaList);
                        subAreaAdapter.notifyDataSetChanged();

                    }else {
                        // Deselecting removes only this entry; other picks and the "不限" row are
                        // left as they are.
                        if (selectedsubAreaList.contains(data)) {
                            selectedsubAreaList.remove(data);
                        }

                    }

                }
            }
        });
        lvSubArea.setAdapter(subAreaAdapter);

        businessAdapter = new QFHouseListFilterSubAreaAdapter(context, new QFHouseListFilterSubAreaAdapter.SubAreaItemClickListener() {
            @Override
            public void onItemClick(boolean isSelected, CityAreaBean area, SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean data) {
                // Same rules as the sub-area callback, applied to the business column and
                // selectedBusinessList.
                if (TextUtils.equals("不限", data.name)){
                    if (!isSelected){ //只要是false,就做处理
                        if (selectedBusinessList.contains(data)) {
                            selectedBusinessList.remove(data);
                        }

                    }
                    if (isSelected){
                        // Picks whose id matches a displayed business row are removed, except this
                        // area's "_UNLIMITED" id; the clone keeps the scan stable while removing.
                        if (selectedBusinessList != null && !selectedBusinessList.isEmpty()){
                            //已选的商圈去掉,(处理前)
                            ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> copySelectedBusinessList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) selectedBusinessList.clone();
                            for (int i = 0; i < businessList.size(); i++) {
                                SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean  childrenBean = businessList.get(i);
                                for (int j = 0; j < copySelectedBusinessList.size(); j++) {
                                    SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean  selectedChildrenBean = copySelectedBusinessList.get(j);
                                    if (TextUtils.equals(childrenBean.id, selectedChildrenBean.id)
                                            && !TextUtils.equals(area.id + "_UNLIMITED", selectedChildrenBean.id)){
                                        selectedBusinessList.remove(selectedChildrenBean);
                                    }
                                }

                            }
                            // 遍历一遍，其他全部不选中
                            for (int i = 1; i < businessList.size(); i++) {
                                businessList.get(i).isSelected = false;
                            }


                            businessAdapter.setmObjects(businessList);
                            businessAdapter.notifyDataSetChanged();

                        }
                    }
                }else { //其他可以选多个...
                    // A business pick is added once and clears the "不限" row at index 0.
                    if (isSelected) {
                        if (!selectedBusinessList.contains(data)) {

                            selectedBusinessList.add(data);
                        }
                        businessList.get(0).isSelected = false;
                        businessAdapter.setmObjects(businessList);
                        businessAdapter.notifyDataSetChanged();

                    }else {
                        if (selectedBusinessList.contains(data)) {
                            selectedBusinessList.remove(data);
                        }

                    }

                }
            }
        });
        lvBusiness.setAdapter(businessAdapter);
    }
    /**
     * Index of the city tapped automatically once regions load; it stays 0 unless setFirstData
     * found a match.
     */
    int defaultCityPos;
    /**
     * Swaps in the city list, routes row taps to cityAdapter.clickItem and then taps
     * defaultCityPos itself, so the city callback rebuilds the areas without user input.
     */
    private void setCityData(ArrayList<CityAreaBean> cityList) {
        if (null != cityAdapter){
            cityAdapter.setmObjects(cityList);
            cityAdapter.notifyDataSetChanged();
        }

        if (null != lvCity) {
            lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cityAdapter.clickItem((CityAreaBean) cityAdapter.getItem(position));

                }
            });

            lvCity.performItemClick(
                    lvCity.getAdapter().getView(defaultCityPos, null, null),
                    defaultCityPos,
                    lvCity.getAdapter().getItemId(defaultCityPos)
            );
        }
    }

    /**
     * Cached region reply; getAreaByCity filters it per city so changing city needs no new
     * request.
     */
    List<CommonModelWrapper.RegionCityIdsBean> regionAreaList;


    /**
     * Same pattern for areas; the automatic tap on row 0 only runs when the list has a row 0.
     */
    public void setRegionData(List<CityAreaBean> areaList) {
        if (null != areaAdapter){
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

            if (!areaList.isEmpty()) {
                lvArea.performItemClick(
                        lvArea.getAdapter().getView(0, null, null),
                        0,
                        lvArea.getAdapter().getItemId(0)
                );
            }
        }
    }

    /**
     * Does nothing for an empty or null list; otherwise gives the adapter the area and rows and
     * taps row 0, the "不限" entry, so a fresh list starts on no restriction.
     */
    private void setAreaData(CityAreaBean area, ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> subAreaList) {
        if (!ArrayUtils.isEmpty(subAreaList)) {
            subAreaAdapter.setArea(area);
            subAreaAdapter.setmObjects(subAreaList);
            subAreaAdapter.notifyDataSetChanged();

            lvSubArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subAreaAdapter.clickItem((SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) subAreaAdapter.getItem(position));
                }
            });

            lvSubArea.performItemClick(
                    lvSubArea.getAdapter().getView(0, null, null),
                    0,
                    lvSubArea.getAdapter().getItemId(0)
            );
        }
    }

    /**
     * Mirror of setAreaData for the business column, also starting on its "不限" row.
     */
    private void setBusinessData(CityAreaBean area, ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> businessList) {
        if (!ArrayUtils.isEmpty(businessList)) {
            businessAdapter.setArea(area);
            businessAdapter.setmObjects(businessList);
            businessAdapter.notifyDataSetChanged();

            lvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    businessAdapter.clickItem((SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) businessAdapter.getItem(position));
                }
            });

            lvBusiness.performItemClick(
                    lvBusiness.getAdapter().getView(0, null, null),
                    0,
                    lvBusiness.getAdapter().getItemId(0)
            );
        }
    }


    /**
     * Requests the regions of every city in cityList with a JSON body {"ids": [...]}; a failed or
     * empty reply leaves all columns empty.
     */
    private void getAreasList() {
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
                // No query parameters: everything this request sends is in the JSON body from
                // getUpJson.
                return null;
            }


            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.RegionCityIdsBean>> data) {
                super.onNormalResult(data);
                // areaList is created before setCityData because the city tap it simulates calls
                // getAreaByCity, which clears areaList in place.
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    regionAreaList = data.result;

                    areaList = new ArrayList<>();
                    getAreaByCity();
                    setCityData(cityList);
                    setRegionData(areaList);
                }
            }
        };
        request.execute();
    }

    /**
     * Clears areaList in place so adapters holding the same list see the change, then keeps only
     * the region whose id equals the selected city. Example: city c1 with districts d1 and d2
     * gives [c1_UNLIMITED "不限", d1, d2], each district carrying the city's id and name.
     */
    private void getAreaByCity() {
        areaList.clear();
        for (CommonModelWrapper.RegionCityIdsBean regionCityIdsBean : regionAreaList) {
            // Regions that are null or have no children are skipped, so a city without districts
            // gets an empty area list with no "不限" row.
            if (regionCityIdsBean == null || ArrayUtils.isEmpty(regionCityIdsBean.children)) {
                continue;
            }
            if (selectedCity != null && TextUtils.equals(selectedCity.id, regionCityIdsBean.id)) {

                areaList.add(new CityAreaBean(regionCityIdsBean.id + "_UNLIMITED", "不限"));

                for (CommonModelWrapper.CommonModel children : regionCityIdsBean.children) {
                    CityAreaBean cityAreaBean = new CityAreaBean(children.id, children.name, regionCityIdsBean.id, regionCityIdsBean.name);
                    areaList.add(cityAreaBean);
                }
            }
        }
    }

    /**
     * City ids in cityList order; null when the list is empty.
     */
    private ArrayList generateCitys() {
        if (ArrayUtils.isEmpty(this.cityList)) {
            return null;
        }
        ArrayList<String> citys = new ArrayList<>();
        for (CityAreaBean c : cityList) {
            citys.add(c.id);
        }
        return citys;
    }


    /**
     * Old picks are cleared before sending the request, so picks from the previous area cannot
     * outlive an area change.
     */
    private void getSubAreaList() {
        selectedsubAreaList.clear();
        selectedBusinessList.clear();
        QFBaseOkhttpRequest<SubAreaAndBusinessBean> request = new QFBaseOkhttpRequest<SubAreaAndBusinessBean>(context, UrlConstant.GET_LIST_GEOGRAPHY_AREA_AND_BUSINESS) {

            @Override
            protected HttpMethod getHttpMethod() {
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
                // The selected area's id goes in the "value" query parameter of a GET request.
                parms.put("value", selectedArea.id);
                return parms;
            }


            @Override
            protected void onNormalResult(ReturnResult<SubAreaAndBusinessBean> data) {
                super.onNormalResult(data);
                // A reply that arrives after selectedArea went back to null, through the "不限" area
                // or reset, is ignored.
                if (data.isSucceed() && data.result != null && selectedArea != null) {
                    subAreaList = null;
                    businessList = null;
                    SubAreaAndBusinessBean subAreaAndBusinessBean = data.result;
                    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX> childrenBeanXXS = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX>) subAreaAndBusinessBean.children;
                    if (childrenBeanXXS != null && !childrenBeanXXS.isEmpty()) {
                        for (SubAreaAndBusinessBean.ChildrenBeanXX childrenBeanXX : childrenBeanXXS){
                            // The "片区" group feeds the sub-area column, and only the first child
                            // of that group is read; a missing or empty first child leaves just
                            // the "不限" row.
                            if (TextUtils.equals("片区",childrenBeanXX.name)){
                                List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX> childrenBeanList = childrenBeanXX.children;
                                if (childrenBeanList != null && !childrenBeanList.isEmpty()){
                                    if (childrenBeanList.get(0) == null || childrenBeanList.get(0).children == null || childrenBeanList.get(0).children.isEmpty()){
                                        subAreaList = new ArrayList<>();
                                        subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));

                                        setAreaData(selectedArea, subAreaList);
                                    }else {
                                        // The parsed server list is used directly and "不限" is
                                        // inserted into it at index 0, so index 0 always holds the
                                        // unlimited entry.
                                        subAreaList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) childrenBeanList.get(0).children;
                                        subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));

                                        setAreaData(selectedArea, subAreaList);
                                    }

                                }
                            }
                             // The "商圈" group feeds the business column, with the same first-child
                             // rule and "不限" entry.
                             if (TextUtils.equals("商圈",childrenBeanXX.name)){
                                List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX> childrenBeanList = childrenBeanXX.children;
                                if (childrenBeanList != null && !childrenBeanList.isEmpty()){
                                    if (childrenBeanList.get(0) == null || childrenBeanList.get(0).children == null || childrenBeanList.get(0).children.isEmpty()){
                                        businessList = new ArrayList<>();
                                        businessList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));

                                        setBusinessData(selectedArea, businessList);
                                    }else {
                                        businessList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) childrenBeanList.get(0).children;
                                        businessList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));

                                        setBusinessData(selectedArea, businessList);
                                    }

                                }
                            }
                        }

                    }

                    // A group missing from the response still gets a lone "不限" entry, so the
                    // panel never shows the previous area's lists.
                    if (subAreaList == null) {
                        subAreaList = new ArrayList<>();
                        subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));
                        setAreaData(selectedArea, subAreaList);
                    }
                    if (businessList == null) {
                        businessList = new ArrayList<>();
                        businessList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));
                        setBusinessData(selectedArea, businessList);
                    }
                    // The panel is shown only after both columns have a list, even if that list is
                    // a lone "不限" row.
                    llSubAreaBus.setVisibility(View.VISIBLE);

                }
            }
        };
        request.execute();
    }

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

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        // Runs the popup's own dismissal first, then tells the listener.
        super.onDismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }


    /**
     * Callbacks for the left and right buttons; the caller reads the picks through the getters.
     */
    public interface OnSelectListener {
        void onCancelClick();

        void onConfirmClick();
    }

    /**
     * Notified each time the popup finishes dismissing.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Clears the area and both pick lists and hides the panel; selectedCity, the loaded lists and
     * the cached regions are kept, so the next area tap can fetch again.
     */
    public void reset() {
        selectedArea = null;
        selectedsubAreaList.clear();
        selectedBusinessList.clear();
        // Null checks allow reset before onCreate has found the views and built the adapters.
        if (llSubAreaBus != null){
            llSubAreaBus.setVisibility(GONE);
        }

        if (null != areaAdapter){
            areaAdapter.clearSelectAreaList();
            areaAdapter.notifyDataSetChanged();
        }

        if (null != subAreaAdapter){
            subAreaAdapter.clearSelectSubAreaList();
            subAreaAdapter.notifyDataSetChanged();
        }

        if (null != businessAdapter){
            businessAdapter.clearSelectSubAreaList();
            businessAdapter.notifyDataSetChanged();
        }

    }

}
