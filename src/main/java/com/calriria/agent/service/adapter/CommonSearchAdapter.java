/*
 * RecyclerView adapter that lists search result rows, each showing a name and an optional house
 * count, and reports taps to an IHouseClick listener. The list may be null: getItemCount then
 * reports 0, and add and addAll create a list first. Each mutator takes a refresh flag. With
 * false, the caller must call notifyDataSetChanged later or the screen will not match the data.
 * The list constructors and setHouseList keep the caller's list instance, so later changes on
 * either side are shared.
 */
package com.calriria.agent.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class CommonSearchAdapter extends RecyclerView.Adapter<CommonSearchAdapter.CommonSearchViewHolder> {
    BaseActivity activity;

    /**
     * Leaves houseList null until setHouseList, add or addAll supplies one.
     */
    public CommonSearchAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    List<SearchBean.SubSearchBean.DtoListBean> houseList;
    boolean showHouseCount = true; // 是否显示小区房屋数量 默认显示
    public CommonSearchAdapter(List<SearchBean.SubSearchBean.DtoListBean> houseList) {
        this.houseList = houseList;
    }

    public CommonSearchAdapter(BaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> houseList) {
        this.activity = activity;
        this.houseList = houseList;
    }

    /**
     * Does not notify the adapter; the caller must refresh after swapping the list.
     */
    public void setHouseList(List<SearchBean.SubSearchBean.DtoListBean> houseList) {
        this.houseList = houseList;
    }

    public void setShowHouseCount(boolean showHouseCount) {
        this.showHouseCount = showHouseCount;
    }

    public interface IHouseClick {
        void houseClick(SearchBean.SubSearchBean.DtoListBean bean);
    }

    IHouseClick iHouseClick;

    public void setIHouseClickListener(IHouseClick iHouseClick) {
        this.iHouseClick = iHouseClick;
    }

    /**
     * Returns the live list, not a copy, and it may be null.
     */
    public List<SearchBean.SubSearchBean.DtoListBean> getDataList() {
        return houseList;
    }

    public void add(SearchBean.SubSearchBean.DtoListBean bean, boolean refresh) {
        if (null == houseList) {
            houseList = new ArrayList<>();
        }
        houseList.add(bean);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * list must be non-null, since ArrayList.addAll throws NullPointerException on null.
     */
    public void addAll(List<SearchBean.SubSearchBean.DtoListBean> list, boolean refresh) {
        if (null == houseList) {
            houseList = new ArrayList<>();
        }
        houseList.addAll(list);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the same list instance and only empties it; a null list stays null.
     */
    public void reset(boolean refresh) {
        if (null != houseList) {
            houseList.clear();
        }
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public CommonSearchViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_search, parent, false);
        CommonSearchViewHolder vh = new CommonSearchViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CommonSearchViewHolder holder, int i) {
         // Safe to index because getItemCount reports 0 whenever houseList is null. bean is
         // captured by the click listener below.
         SearchBean.SubSearchBean.DtoListBean bean = houseList.get(i);
        holder.tvTitle.setText(bean.name);
        if (showHouseCount) {
            holder.tvHouseCount.setVisibility(View.VISIBLE);
            // Example: houseCount 12 shows "共12套".
            holder.tvHouseCount.setText("共"+bean.houseCount +"套");
        } else {
            holder.tvHouseCount.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled holder reports the bean it currently
        // shows. iHouseClick is read at click time, so a listener set after binding still receives
        // clicks.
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
        if (null != houseList) {
            return houseList.size();
        }
        return 0;
    }

    class CommonSearchViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvHouseCount;
        LinearLayout llSearchHouse;

        CommonSearchViewHolder(View view) {
            super(view);
            llSearchHouse = view.findViewById(R.id.ll_search_house);
            tvTitle = view.findViewById(R.id.tv_title);
            tvHouseCount = view.findViewById(R.id.tv_house_number);
        }
    }
}
