/*
 * RecyclerView adapter for search results, showing each entry's name and optionally a count label,
 * and forwarding row taps to an IHouseClick. The list is stored by reference from the constructors
 * or setHouseList, so mutations made here also change the caller's list. add, addAll and reset
 * refresh the view only when isNotify is true, so a batch can pass false and notify on its last
 * call. A null list shows zero rows until add, addAll or reset creates one.
 */
package com.calriria.agent.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.map.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.MapSearchViewHolder> {

    BaseActivity activity;
    /**
     * 是否显示房源数量
     */
    boolean showHouseCount=true;
    /**
     * May be null until set, or until add, addAll or reset creates it.
     */
    List<SearchBean.SubSearchBean.DtoListBean> houseList;
    IHouseClick iHouseClick;
    private static final int MAX_COUNT=5;

    public MapSearchAdapter(BaseActivity activity){
        this.activity =activity;
    }
    public MapSearchAdapter(BaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> houseList){
        this.activity =activity;
        this.houseList = houseList;
    }
    public MapSearchAdapter(List<SearchBean.SubSearchBean.DtoListBean> houseList){
        this.houseList = houseList;
    }

    public void setHouseList(List<SearchBean.SubSearchBean.DtoListBean> houseList){
        // No refresh is triggered here, so the caller must notify the adapter after swapping
        // lists.
        this.houseList = houseList;
    }

    public void setShowHouseCount(boolean showHouseCount){
        // Only rows bound after this call change. Visible rows keep their count label until
        // rebound or notified.
        this.showHouseCount = showHouseCount;
    }

    /**
     * 小区或楼盘item点击事件的回调
     */
    public interface IHouseClick{
        void houseClick(SearchBean.SubSearchBean.DtoListBean houseBean);
    }

    /**
     * 点击小区或楼盘item的事件
     * @param iHouseClick
     */
    public void setIHouseClickListener(IHouseClick iHouseClick){
        this.iHouseClick = iHouseClick;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList(){
        // Returns the live list, which may be null.
        return houseList;
    }

    public void add(SearchBean.SubSearchBean.DtoListBean houseDto, boolean isNotify){
        if(houseList==null)houseList= new ArrayList<>();
        houseList.add(houseDto);

        if(isNotify)notifyDataSetChanged();
    }

    public void addAll(List<SearchBean.SubSearchBean.DtoListBean> houseDtoList, boolean isNotify){
        if(houseList==null)houseList = new ArrayList<>();
        // houseDtoList must be non-null, because ArrayList.addAll throws on a null argument.
        houseList.addAll(houseDtoList);

        if(isNotify)notifyDataSetChanged();
    }

    public void reset(boolean isNotify){
        // Like add/addAll, this creates the list if no list was ever set.
        if(houseList==null)houseList = new ArrayList<>();
        // Clears the shared list itself, so a list passed in by a caller is emptied too.
        houseList.clear();
        if (isNotify)notifyDataSetChanged();
    }

    @Override
    public MapSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_search,parent,false);
        MapSearchViewHolder vh=new MapSearchViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(MapSearchViewHolder holder, int position) {
        final SearchBean.SubSearchBean.DtoListBean bean=houseList.get(position);

        holder.tvTitle.setText(bean.name);
        if(showHouseCount){
            holder.tvHouseCount.setVisibility(View.VISIBLE);
            // For example, houseCount 12 shows "共12套".
            holder.tvHouseCount.setText("共"+bean.houseCount+"套");
        }else{
            holder.tvHouseCount.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this position's bean, so a recycled row
        // reports the item it currently shows.
        holder.llSearchHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iHouseClick != null) {
                    iHouseClick.houseClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return houseList != null ? houseList.size() : 0;
    }

    class MapSearchViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llSearchHouse;
        TextView tvTitle, tvHouseCount;

        MapSearchViewHolder(View itemView) {
            super(itemView);

            llSearchHouse = (LinearLayout)itemView.findViewById(R.id.ll_search_house);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvHouseCount = (TextView) itemView.findViewById(R.id.tv_house_number);
        }
    }
}
