/*
 * Shows customer search results as rows of the search_item_search_customer layout, each showing
 * only the bean's name. The caller's list is kept by reference; add, addAll and reset change it
 * and refresh every row when asked. Tapping a row passes the bound bean to the IItemeCliclk
 * listener, if one is set.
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
 * 关联客户 RecyclerView 的 Adapter
 *
 */
public class QFCustomerItemAdapter extends RecyclerView.Adapter<CustomerItemViewHolder> {
    /**
     * Must not be null, because getItemCount and the mutators use it without a check.
     */
    private List<SearchBean.SubSearchBean.DtoListBean> personList;

    IItemeCliclk iItemeCliclk;

    public void setIItemCliclkListener(IItemeCliclk iItemeCliclk) {
        this.iItemeCliclk = iItemeCliclk;
    }

    public QFCustomerItemAdapter( List<SearchBean.SubSearchBean.DtoListBean> personList) {
        this.personList = personList;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList() {
        return personList;
    }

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

    /**
     * Clearing affects the caller's list itself, so any other holder of the same reference also
     * sees it empty.
     */
    public void reset(boolean refresh) {
        personList.clear();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public CustomerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_search_customer, parent, false);
        CustomerItemViewHolder vh = new CustomerItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomerItemViewHolder holder, int position) {
        final SearchBean.SubSearchBean.DtoListBean bean = personList.get(position);
        // Reattached on every bind so a recycled row reports the bean it is now showing.
        holder.llSearchCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iItemeCliclk != null) {
                    iItemeCliclk.onItemCliclk(bean);
                }
            }
        });
        holder.tvName.setText(bean.name);
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    public interface IItemeCliclk {
        void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
