/*
 * Shows customer search results in a RecyclerView, highlighting the typed keyword inside each name
 * and passing a tapped row's bean to a listener. The list is the caller's own reference, shared
 * through getDataList and edited in place by add, addAll and reset, each of which refreshes the
 * view only when asked. Binding reads the keyword from the activity's editTagKeyword field each
 * time, so the activity must be non-null and its keyword editor present.
 */
package com.calriria.agent.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.service.bean.SearchBean;

import java.util.List;

public class QFAssociateCustomerAdapter extends RecyclerView.Adapter<AssociateCustomerViewHolder> {
    QFSearchBaseActivity activity;
    List<SearchBean.SubSearchBean.DtoListBean> customerList;
    QFAssociateCustomerAdapter.IItemeCliclk iItemeCliclk;

    /**
     * Swaps in a new list without calling notifyDataSetChanged, so rows already on screen stay
     * until the caller notifies.
     */
    public void setCustomerList(List<SearchBean.SubSearchBean.DtoListBean> customerList) {
        this.customerList = customerList;
    }

    public void setIItemCliclkListener(QFAssociateCustomerAdapter.IItemeCliclk iItemeCliclk) {
        this.iItemeCliclk = iItemeCliclk;
    }

    public QFAssociateCustomerAdapter(QFSearchBaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> dataList){
        this.activity=activity;
        this.customerList=dataList;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList(){
        return customerList;
    }

    /**
     * Passing refresh as false lets several edits be made before one notifyDataSetChanged; add,
     * addAll and reset all dereference the list, so it must not be null.
     */
    public void add(SearchBean.SubSearchBean.DtoListBean bean,boolean refresh){
        customerList.add(bean);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<SearchBean.SubSearchBean.DtoListBean> list,boolean refresh){
        customerList.addAll(list);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    public void reset(boolean refresh){
        customerList.clear();
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public AssociateCustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_associate_customer,parent,false);
        AssociateCustomerViewHolder vh=new AssociateCustomerViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(AssociateCustomerViewHolder holder, int position) {
        SearchBean.SubSearchBean.DtoListBean bean=customerList.get(position);
        // The listener is set again on every bind because holders are recycled; each new listener
        // captures this position's bean.
        holder.llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iItemeCliclk!=null){
                    iItemeCliclk.onItemCliclk(bean);
                }
            }
        });
        // The keyword is read at bind time with its spaces removed and then passed through
        // StringUtils.stringFilter; rows already bound keep their old highlight until they are
        // bound again.
        String key= activity.editTagKeyword.getEditText().getText().toString();
        String keyWord= StringUtils.stringFilter(key.replace(" ",""));
        if(!TextUtils.isEmpty(keyWord)&&!TextUtils.isEmpty(bean.name)&&bean.name.contains(keyWord)){
            // Only the first match is coloured: keyword "an" in name "Nanan" gives start 1 and a
            // span over indexes 1 to 3.
            int start=bean.name.indexOf(keyWord);
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(bean.name);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(
                    activity.getResources().getColor(R.color.res_color_main));
            spanableInfo.setSpan(spanColor, start, start + keyWord.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvName.setText(spanableInfo);
        }else {
            holder.tvName.setText(bean.name);
        }
        // A missing intention shows as empty text.
        holder.tvIntent.setText(bean.intention==null?"":bean.intention.name);
        holder.tvMobile.setText(bean.mobile);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if(customerList!=null){
            return customerList.size();
        }
        return 0;
    }

    public interface IItemeCliclk{
        public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
