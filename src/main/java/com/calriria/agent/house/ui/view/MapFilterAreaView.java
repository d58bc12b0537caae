/*
 * A partial-shadow popup that lists the districts of a set of cities and reports the one the user
 * taps. The caller passes cities with setFirstData before the popup is created. onCreate then
 * wires the cancel button, builds the adapter and posts a request for the regions of those city
 * ids. The response is flattened into CityAreaBean rows and handed to the adapter through
 * setRegionData. A tap is routed through the adapter's clickItem; the adapter's listener records
 * selectedArea and reports the id with type "REGION".
 */
package com.calriria.agent.house.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListFilterAreaAdapter;
import com.calriria.agent.house.bean.CityAreaBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFilterAreaView extends PartShadowPopupView implements View.OnClickListener {


    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    /**
     * Kept as a BaseActivity because both the adapter and the request are built with it.
     */
    private BaseActivity context;

    private ListView lvArea;
    QFHouseListFilterAreaAdapter areaAdapter;


    /**
     * Set from the adapter's item-click callback and cleared by reset; it is null until then.
     */
    CityAreaBean selectedArea;

    ArrayList<CityAreaBean> cityList;   //城市

    ArrayList<CityAreaBean> areaList;   //区域名称


    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    public void setOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public MapFilterAreaView(BaseActivity context) {
        super(context);
        this.context = context;
    }

    public CityAreaBean getSelectedArea() {
        return selectedArea;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_area_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        lvArea = (ListView) findViewById(R.id.lv_area);


        findViewById(R.id.btn_left).setOnClickListener(this);
        // No confirm button: the row click path reports the choice through the item-click
        // callback.
        findViewById(R.id.btn_right).setVisibility(View.GONE);

        // The adapter has to exist before the request runs, because setRegionData fills it only
        // when it is non-null.
        buildFirstData();   //创建区域列表适配器

        //区域
        getAreasList();

    }

    /**
     * Call this before the popup is created, because getAreasList reads cityList in onCreate. The
     * cast throws ClassCastException if the list passed in is not an ArrayList.
     */
    public MapFilterAreaView setFirstData(List<CityAreaBean> firstList) {
        this.cityList = (ArrayList<CityAreaBean>) firstList;
        return this;
    }

    public void buildFirstData() {

        areaAdapter = new QFHouseListFilterAreaAdapter(context,
                new QFHouseListFilterAreaAdapter.AreaItemClickListener() {
                    @Override
                    public void onItemClick(CityAreaBean data) {
                        MapFilterAreaView.this.selectedArea = data;
                        // The flag is set on the bean object itself, which is the same object held
                        // in the adapter's data.
                        MapFilterAreaView.this.selectedArea.select = true;

                        if (MapFilterAreaView.this.mOnSelectListener != null) {
                            // The district's id is passed with the type "REGION". For example, a
                            // row with id "12" gives onConfirmClick("12", "REGION").
                            MapFilterAreaView.this.mOnSelectListener.onConfirmClick(MapFilterAreaView.this.selectedArea.id, "REGION");
                        }
                    }
                });

        lvArea.setAdapter(areaAdapter);
    }


    public void setRegionData(List<CityAreaBean> cityAreaList) {
        if (areaAdapter != null) {
            areaAdapter.setmObjects(cityAreaList);
            areaAdapter.notifyDataSetChanged();
        }

        if (lvArea != null) {
            // Row taps go to the adapter's clickItem rather than being handled here. The listener
            // is set again each time region data arrives.
            lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    areaAdapter.clickItem((CityAreaBean) areaAdapter.getItem(position));
                }
            });
        }
    }


    private void getAreasList() {
        // The request sends its data as a JSON body built in getUpJson; getParams returns null.
        QFBaseOkhttpRequest<List<CommonModelWrapper.RegionCityIdsBean>> regionRequest = new QFBaseOkhttpRequest<List<CommonModelWrapper.RegionCityIdsBean>>(context, UrlConstant.GET_LIST_REGION_BY_CITY_IDS) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.RegionCityIdsBean>>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> param = new HashMap<String, Object>();
                // The body has the form {"ids": [...]}, holding every city id from cityList, or a
                // null value when there are no cities.
                param.put("ids", generateCitys());
                return new Gson().toJson(param);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.RegionCityIdsBean>> returnResult) {
                super.onNormalResult(returnResult);
                // The rows are rebuilt only for a successful, non-empty result; otherwise the list
                // on screen keeps its current data.
                if (returnResult.isSucceed() && !ArrayUtils.isEmpty(returnResult.result)) {
                    areaList = new ArrayList<CityAreaBean>();
                    //处理返回的数据
                    for (CommonModelWrapper.RegionCityIdsBean bean : returnResult.result) {
                        if (bean != null && !ArrayUtils.isEmpty(bean.children)) {
                            //遍历查询所有区域数据
                            for (CommonModelWrapper.CommonModel region : bean.children) {
                                // Each child region becomes one row that carries its own id and
                                // name plus its parent city's id and name. A city with three
                                // districts therefore adds three rows.
                                CityAreaBean cityAreaBean = new CityAreaBean(region.id, region.name, bean.id, bean.name);
                                areaList.add(cityAreaBean);
                            }
                        }
                    }
                    setRegionData(areaList);
                }
            }
        };
        regionRequest.execute();
    }

    private ArrayList generateCitys() {
        // Returns null, not an empty list, when cityList is null or empty.
        if (ArrayUtils.isEmpty(cityList)) return null;
        ArrayList<String> cityIds = new ArrayList<String>();
        for (CityAreaBean cityBean : cityList) {
            cityIds.add(cityBean.id);
        }
        return cityIds;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // Only the left button is handled. It reports a cancel but leaves selectedArea and the
            // adapter's selection as they are.
            if (mOnSelectListener != null) mOnSelectListener.onCancelClick();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss();
    }

    public void reset() {
        // Clears the selection both here and in the adapter's selected list, then redraws. No
        // listener is told about it.
        selectedArea = null;
        if (areaAdapter != null) {
            areaAdapter.clearSelectAreaList();
            areaAdapter.notifyDataSetChanged();
        }
    }

    public interface OnSelectListener {
        void onConfirmClick(String regionId, String type);

        void onCancelClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
