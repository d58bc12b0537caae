/*
 * A drop-down popup with three linked lists (city, area and sub-area) used to pick a location
 * filter. setFirstData supplies the cities and picks the logged-in user's city. onCreate then
 * builds the adapters and posts the city ids to fetch every city's areas. The response fills the
 * city and area lists and simulates clicks on the default city and the first area. Choosing an
 * area requests its sub-areas with a GET call, and each list starts with a "不限" row whose id is
 * the parent id plus "_UNLIMITED". Selections are kept in selectedCity, selectedArea and
 * selectedsubAreaList and exposed through getters.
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

public class HouseFilterCityAreaView extends PartShadowPopupView implements View.OnClickListener {
    private BaseActivity context;
    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;
    private ListView lvCity,lvArea,lvSubArea;
    QFHouseListFilterAreaAdapter areaAdapter;
    QFHouseListFilterCityAdapter cityAdapter;
    QFHouseListFilterSubAreaAdapter subAreaAdapter;
    /**
     * cityList comes from setFirstData. areaList holds the selected city's areas, refilled in
     * place by getAreaByCity with the "不限" entry first.
     */
    ArrayList<CityAreaBean> cityList,areaList;
    /**
     * The raw region response is kept so areaList can be rebuilt for another city without a new
     * request.
     */
    List<CommonModelWrapper.RegionCityIdsBean> regionAreaList;
    /**
     * Sub-areas of the current area with the "不限" row at index 0. It is null until the first
     * sub-area response and is reassigned on each successful one.
     */
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> subAreaList;
    /**
     * Index in cityList of the user's city. It stays 0 when no code matches.
     */
    int defaultCityPos;
    CityAreaBean selectedArea,selectedCity;
    /**
     * Sub-areas the user has ticked. contains checks keep duplicates out, and it is cleared when a
     * new area is requested, when the area "不限" is picked, and by reset.
     */
    ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>selectedsubAreaList=new ArrayList<>();

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener){
        this.mOnDismissListener = onDismissListener;
    }

    public CityAreaBean getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(CityAreaBean selectedCity) {
        this.selectedCity = selectedCity;
    }

    public CityAreaBean getSelectedArea() {
        return selectedArea;
    }
    public ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> getSelectedsubAreaList() {
        return selectedsubAreaList;
    }

    /**
     * A BaseActivity rather than a plain Context is kept because the adapters and both requests
     * are built with it.
     */
    public HouseFilterCityAreaView(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_city_area_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        lvCity = findViewById(R.id.lv_city);
        lvArea = findViewById(R.id.lv_area);
        lvSubArea = findViewById(R.id.lv_sub_area);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        // The adapters must exist before getAreasList, whose response pushes data into them.
        // setFirstData must already have run so cityList is available for the request body.
        buildFirstData();
        getAreasList();
    }

    /**
     * Must be called before the popup is created, and the cast requires an ArrayList. The default
     * city is the first whose code equals the login user's cuCity: a match on the third entry sets
     * defaultCityPos to 2. With no match, selectedCity and defaultCityPos keep their previous
     * values.
     */
    public HouseFilterCityAreaView setFirstData( List<CityAreaBean> cityList) {
        this.cityList = (ArrayList<CityAreaBean> )cityList;
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        for(int i=0;i<cityList.size();i++){
            if(TextUtils.equals(loginUser.cuCity,cityList.get(i).code)){
                selectedCity = cityList.get(i);
                defaultCityPos = i;
                break;
            }
        }
        return this;
    }
    /**
     * Each adapter gets a callback that updates this view's selection state. The ListViews' own
     * item-click listeners are attached later in setCityData, setRegionData and setAreaData.
     */
    public void buildFirstData(){
        cityAdapter=new QFHouseListFilterCityAdapter(context, new QFHouseListFilterCityAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {//切换城市
                selectedCity=data;
                // getAreaByCity refills the same areaList object from regionAreaList, so this
                // relies on the region response having already created both.
                getAreaByCity();
                areaAdapter.setmObjects(areaList);
                areaAdapter.notifyDataSetChanged();
                if(!areaList.isEmpty()) {
                    // Index 0 is the "不限" entry whenever the list is non-empty, because
                    // getAreaByCity only adds children after adding it.
                    lvArea.performItemClick(lvArea.getAdapter().getView(0, null, null), 0, lvArea.getAdapter().getItemId(0)); //点击第一个
                }

            }
        });
        lvCity.setAdapter(cityAdapter);
        areaAdapter=new QFHouseListFilterAreaAdapter(context, new QFHouseListFilterAreaAdapter.AreaItemClickListener() {
            @Override
            public void onItemClick(CityAreaBean data) {//选择区域
                // Picking "不限" clears the area and the sub-area list and hides it instead of
                // starting a request.
                if(TextUtils.equals("不限",data.name)){
                    selectedsubAreaList.clear();
                    selectedArea = null;
                    if(subAreaList!=null) {
                        subAreaList.clear();
                        lvSubArea.setVisibility(View.GONE);
                    }//如果选择不是不限，订阅列表要随之变化

                }else {
                    selectedArea = data;
                    // getSubAreaList clears the previous sub-area picks before it requests the new
                    // area's list.
                    getSubAreaList();
                }
                areaAdapter.notifyDataSetChanged();

            }
        });
        lvArea.setAdapter(areaAdapter);

        subAreaAdapter=new QFHouseListFilterSubAreaAdapter(context, new QFHouseListFilterSubAreaAdapter.SubAreaItemClickListener() {
            @Override
            public void onItemClick(boolean isSelceted, CityAreaBean area, SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean data) {

                // isSelceted is the clicked row's new state as reported by the adapter, and area
                // is the area set on the adapter by setAreaData.
                if(TextUtils.equals("不限",data.name)){//如果不限被点击
                    // Re-selecting "不限" for the area already selected returns early only when
                    // no sub-areas are chosen, since there is nothing to clear.
                    if(isSelceted){//不限选择，且选择的区域和该区域相同，将不做操作
                        if(selectedArea!=null&&TextUtils.equals(selectedArea.id,area.id)&&selectedsubAreaList.isEmpty()){
                            return;
                        }
                    }else {//取消点击
                        if(selectedsubAreaList.contains(data)){//如果选中集合中包含该项，将其从集合中删除
                            selectedsubAreaList.remove(data);
                        }

                    }

                    // When "不限" is switched on while picks exist, every pick whose id appears in
                    // this area's list is dropped, except this area's own "_UNLIMITED" id. The
                    // outer scan reads a clone so removals from selectedsubAreaList do not shift
                    // it. Example: picks [B1, B2, X9] against list [A1_UNLIMITED, B1, B2, B3]
                    // leave [X9].
                    if(isSelceted&&selectedsubAreaList!=null&&!selectedsubAreaList.isEmpty()){
                        ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> copySelectedSubAreaList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) selectedsubAreaList.clone();
                        for(int i=0;i<subAreaList.size();i++){
                            SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item = subAreaList.get(i);
                            for(int j=0;j<copySelectedSubAreaList.size();j++){
                                SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean selceted = copySelectedSubAreaList.get(j);
                                if(TextUtils.equals(item.id,selceted.id) && !TextUtils.equals(area.id + "_UNLIMITED",selceted.id)){
                                    selectedsubAreaList.remove(selceted);
                                }
                            }
                        }

                        // The loop starts at 1 so the "不限" row at index 0 keeps its selected flag.
                        for(int i=1;i<subAreaList.size();i++){//选择不限，清空其他已选项
                            SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item = subAreaList.get(i);
                            item.isSelected = false;
                        }
                        subAreaAdapter.setmObjects(subAreaList);//清除subAreaList中的选择效果

                        subAreaAdapter.notifyDataSetChanged();

                    }

                }else {//除不限外的选项被点击
                    if(isSelceted){//点击选择时
                        if(!selectedsubAreaList.contains(data)) {
                            selectedsubAreaList.add(data);
                        }
                        // Picking a specific sub-area turns off the "不限" row, which every code
                        // path places at index 0 of subAreaList.
                        subAreaList.get(0).isSelected = false;
                        subAreaAdapter.setmObjects(subAreaList);
                        subAreaAdapter.notifyDataSetChanged();
                    }else {//去除选择时
                        if(selectedsubAreaList.contains(data)) {
                            selectedsubAreaList.remove(data);
                        }
                        //当已选中列表中删除某些,要与list中的
                        for(int i=0;i<subAreaList.size();i++){
                            SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean item = subAreaList.get(i);
                            for(int j=0;j<selectedsubAreaList.size();j++){
                                SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean selceted = selectedsubAreaList.get(j);
                                if(TextUtils.equals(item.id,selceted.id)){
                                }
                            }
                        }
                    }

                }

            }
        });
        lvSubArea.setAdapter(subAreaAdapter);
    }

    /**
     * Called from the region response. The item-click listener routes ListView clicks, including
     * the simulated one below, through cityAdapter.clickItem. The simulated click targets
     * defaultCityPos, which is the user's city or index 0 when none matched.
     */
    private void setCityData(ArrayList<CityAreaBean> list){//设置城市列表数据
        if(cityAdapter!=null){
            cityAdapter.setmObjects(list);
            cityAdapter.notifyDataSetChanged();
        }
        if(lvCity!=null){
            lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cityAdapter.clickItem((CityAreaBean) cityAdapter.getItem(position));
                }
            });
            lvCity.performItemClick(lvCity.getAdapter().getView(defaultCityPos, null, null), defaultCityPos, lvCity.getAdapter().getItemId(defaultCityPos)); //点击默认城市
        }
    }

    /**
     * Follows the same pattern for areas. An empty list gets no simulated click, so no sub-area
     * request starts from here.
     */
    public void setRegionData(List<CityAreaBean> list){//设置区域列表数据
        if(areaAdapter!=null){
            areaAdapter.setmObjects(list);
            areaAdapter.notifyDataSetChanged();
        }
        if(lvArea!=null){
            lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    areaAdapter.clickItem((CityAreaBean) areaAdapter.getItem(position));
                }
            });
            if(!list.isEmpty()) {
                lvArea.performItemClick(lvArea.getAdapter().getView(0, null, null), 0, lvArea.getAdapter().getItemId(0)); //点击第一个
            }
        }
    }
    /**
     * Does nothing for an empty list. Otherwise it shows the sub-area list, tells the adapter
     * which area it belongs to, and clicks index 0, the "不限" row that every caller puts first.
     */
    private void setAreaData(CityAreaBean areaAndBusinessBean,ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> subAreaAndBusinessBeans){//设置板块商圈列表数据
        if(!ArrayUtils.isEmpty(subAreaAndBusinessBeans)){
            lvSubArea.setVisibility(View.VISIBLE);
            subAreaAdapter.setArea(areaAndBusinessBean);
            subAreaAdapter.setmObjects(subAreaAndBusinessBeans);
            subAreaAdapter.notifyDataSetChanged();
            lvSubArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subAreaAdapter.clickItem((SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) subAreaAdapter.getItem(position));
                }
            });
            lvSubArea.performItemClick(lvSubArea.getAdapter().getView(0, null, null), 0, lvSubArea.getAdapter().getItemId(0)); //点击第一个
        }
    }
    /**
     * Posts a JSON body {"ids": [...]} built from cityList and sends no query parameters. Only a
     * successful, non-empty result is applied; otherwise the city and area lists stay as they
     * were.
     */
    private void getAreasList(){//获取区域
        QFBaseOkhttpRequest<List<CommonModelWrapper.RegionCityIdsBean>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.RegionCityIdsBean>>(context, UrlConstant.GET_LIST_REGION_BY_CITY_IDS) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.RegionCityIdsBean>>>() {
                }.getType();

            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap();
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
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    regionAreaList = data.result;
                    areaList = new ArrayList<>();
                    // getAreaByCity runs before setCityData so areaList already holds the default
                    // city's areas when setRegionData shows them.
                    getAreaByCity();
                    setCityData(cityList);
                    setRegionData(areaList);
                }
            }

        };
        request.execute();
    }
    /**
     * Filters regionAreaList down to the selected city. A "<cityId>_UNLIMITED"/"不限" entry is put
     * first, and only if the city has children. With no selectedCity, areaList is left empty.
     */
    private void getAreaByCity(){
        areaList.clear();
        if(selectedCity==null){
            return;
        }
        // Example: for selectedCity id C1 and a region C1 with children X and Y, areaList becomes
        // [C1_UNLIMITED "不限", X, Y]. Each child carries C1's id and name as its parent.
        for (CommonModelWrapper.RegionCityIdsBean regionCityIdsBean: regionAreaList) {
            if(regionCityIdsBean!=null&&!ArrayUtils.isEmpty(regionCityIdsBean.children)){
                if(TextUtils.equals(selectedCity.id,regionCityIdsBean.id)) {//选中城市的区域列表
                    areaList.add(new CityAreaBean(regionCityIdsBean.id + "_UNLIMITED", "不限"));
                    for (CommonModelWrapper.CommonModel item:regionCityIdsBean.children) {
                        CityAreaBean bean = new CityAreaBean(item.id,item.name,regionCityIdsBean.id,regionCityIdsBean.name);
                        areaList.add(bean);
                    }
                }

            }
        }
    }
    /**
     * Returns null rather than an empty list when cityList is empty; otherwise it returns the city
     * ids in cityList order.
     */
    private ArrayList generateCitys(){
        if(ArrayUtils.isEmpty(cityList)){
            return null;
        }
        ArrayList<String> citys = new ArrayList<>();
        for (CityAreaBean item: cityList) {
            citys.add(item.id);
        }
        return citys;
    }
    /**
     * Sends the area id as the "value" query parameter of a GET request and reads the sub-areas
     * from the returned geography tree.
     */
    private void getSubAreaList(){//查询区域下板块商圈
        selectedsubAreaList.clear();
        // area records which area this request is for, so a late response for an earlier area can
        // be recognised and ignored.
        final CityAreaBean area = selectedArea;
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
                parms.put("value", selectedArea.id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<SubAreaAndBusinessBean> data) {
                super.onNormalResult(data);
                if (area != selectedArea) {
                    return;
                }
                if (data.isSucceed()) {
                    // Reset so the fallback below runs when no "片区" group yields a list. Only the
                    // first child of a "片区" group is used, and if several groups carry that name,
                    // the last one processed wins.
                    subAreaList = null;
                    if (data.result != null) {
                        SubAreaAndBusinessBean result = data.result;
                        ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX> ChildrenBeanXXList=(ArrayList) result.children;
                        if (ChildrenBeanXXList != null && !ChildrenBeanXXList.isEmpty()) {
                            for (SubAreaAndBusinessBean.ChildrenBeanXX ChildrenBeanXX : ChildrenBeanXXList) {
                                if (TextUtils.equals("片区", ChildrenBeanXX.name)) {//片区
                                    List<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX> ChildrenBeanList = ChildrenBeanXX.children;
                                    if (ChildrenBeanList != null && !ChildrenBeanList.isEmpty()) {
                                        if(ChildrenBeanList.get(0)!=null&&ChildrenBeanList.get(0).children!=null&&!ChildrenBeanList.get(0).children.isEmpty()) {
                                            // The response's own list is reused and the "不限" row
                                            // is inserted at its head, so area A1 gives
                                            // [A1_UNLIMITED, ...].
                                            subAreaList = (ArrayList<SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean>) ChildrenBeanList.get(0).children;
                                            subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));
                                            setAreaData(selectedArea, subAreaList);
                                        }else {//不存在板块商圈数据也要展示不限
                                            subAreaList = new ArrayList<>();
                                            subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(selectedArea.id + "_UNLIMITED", "不限"));
                                            setAreaData(selectedArea, subAreaList);
                                        }
                                    }

                                }
                            }
                        }

                    }
                    if (subAreaList == null) {//不存在片区数据也要展示不限
                        subAreaList = new ArrayList<>();
                        subAreaList.add(0, new SubAreaAndBusinessBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean(area.id + "_UNLIMITED", "不限"));
                        setAreaData(area, subAreaList);
                    }
                }
            }
        };
        request.execute();
    }



    /**
     * Both buttons only notify the listener and pass no data, so selections have to be fetched
     * through the getters.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if(mOnSelectListener!=null){
                mOnSelectListener.onCancelClick();
            }
        } else if (v.getId() == R.id.btn_right) {
            if(mOnSelectListener!=null){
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
        super.onDismiss();
        if (mOnDismissListener != null){
            mOnDismissListener.onDismiss();
        }

    }

    public interface OnSelectListener{

        void onConfirmClick();

        void onCancelClick();
    }

    public interface OnDismissListener{
        void onDismiss();
    }

    /**
     * Clears the area and sub-area picks and hides the sub-area list, but keeps selectedCity,
     * regionAreaList and the loaded lists. The null checks let it run before onCreate has built
     * the views.
     */
    public void reset() {
        selectedArea=null;
        selectedsubAreaList.clear();
        if(lvSubArea!=null){
            lvSubArea.setVisibility(View.GONE);
        }
        if(areaAdapter!=null){
            areaAdapter.clearSelectAreaList();
            areaAdapter.notifyDataSetChanged();
        }
        if(subAreaAdapter!=null){
            subAreaAdapter.clearSelectSubAreaList();
            subAreaAdapter.notifyDataSetChanged();
        }
    }
}
