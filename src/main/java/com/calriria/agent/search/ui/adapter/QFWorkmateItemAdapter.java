/*
 * Shows colleague search results in the search_item_search_workmate layout as plain text, with no
 * keyword highlighting or phone formatting. Like the other list adapters here, it keeps the
 * caller's list by reference and changes it through add, addAll and reset, each with an optional
 * full refresh. A tapped row's bean goes to IItemeCliclk.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.search.R;
import com.calriria.agent.service.bean.SearchBean;

import java.util.List;

/**
 * 关联同事 RecyclerView 的 Adapter
 *
 */
public class QFWorkmateItemAdapter extends RecyclerView.Adapter<WorkmateItemViewHolder> {
    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    private List<SearchBean.SubSearchBean.DtoListBean> personList;
    IItemeCliclk iItemeCliclk;

    public void setIItemCliclkListener(IItemeCliclk iItemeCliclk) {
        this.iItemeCliclk = iItemeCliclk;
    }

    public QFWorkmateItemAdapter(List<SearchBean.SubSearchBean.DtoListBean> personList) {
        this.personList = personList;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList() {
        return personList;
    }

    /**
     * Passing refresh as false lets a caller batch several additions before a single refresh.
     */
    public void add(SearchBean.SubSearchBean.DtoListBean bean, boolean refresh) {
        personList.add(bean);

        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<SearchBean.SubSearchBean.DtoListBean> list, boolean refresh) {
        personList.addAll(list);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void reset(boolean refresh) {
        personList.clear();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public WorkmateItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_search_workmate, parent, false);
        WorkmateItemViewHolder vh = new WorkmateItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(WorkmateItemViewHolder holder, int position) {
        final SearchBean.SubSearchBean.DtoListBean bean = personList.get(position);
        // Attached again on every bind so a reused holder reports the right bean.
        holder.llSearchWorkmate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iItemeCliclk != null) {
                    iItemeCliclk.onItemCliclk(bean);
                }
            }
        });
        holder.tvName.setText(bean.name);
        // The position field feeds two views: tvArea shows it as is, and tvPosition wraps it as
        // '(x)'.
        holder.tvArea.setText(bean.position);
        holder.tvBranch.setText(bean.org);
        // The mobile number is shown exactly as stored, with no grouping.
        holder.tvPhone.setText(bean.mobile);
        holder.tvPosition.setText("(" + bean.position + ")");

    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    public interface IItemeCliclk {
        void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
