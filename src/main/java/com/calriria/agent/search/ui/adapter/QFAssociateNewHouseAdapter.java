/*
 * Shows new-house search results labelled with name and city, colouring the first match of the
 * typed keyword anywhere in that label and passing a tapped row's bean to the listener. The
 * caller's list reference is kept, returned by getDataList and edited in place by add, addAll and
 * reset, which notify only when refresh is true. Each bind reads the keyword from the activity, so
 * the activity must not be null.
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

public class QFAssociateNewHouseAdapter extends RecyclerView.Adapter<AssociateNewHouseViewHolder> {
    QFSearchBaseActivity activity;
    private List<SearchBean.SubSearchBean.DtoListBean> newHouseList;
    QFAssociateNewHouseAdapter.IItemeCliclk iItemeCliclk;

    /**
     * Replaces the list without notifying the RecyclerView.
     */
    public void setNewHouseList(List<SearchBean.SubSearchBean.DtoListBean> newHouseList) {
        this.newHouseList = newHouseList;
    }

    public void setIItemCliclkListener(QFAssociateNewHouseAdapter.IItemeCliclk iItemeCliclk) {
        this.iItemeCliclk = iItemeCliclk;
    }

    public QFAssociateNewHouseAdapter(QFSearchBaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> newHouseList){
        this.activity=activity;
        this.newHouseList =newHouseList;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList(){
        return newHouseList;
    }

    /**
     * Passing refresh as false defers the redraw to a later notify; the list must be non-null for
     * all three editing methods.
     */
    public void add(SearchBean.SubSearchBean.DtoListBean bean,boolean refresh){
        newHouseList.add(bean);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<SearchBean.SubSearchBean.DtoListBean> list,boolean refresh){
        newHouseList.addAll(list);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    public void reset(boolean refresh){
        newHouseList.clear();
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public AssociateNewHouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_associate_new_house,parent,false);
        AssociateNewHouseViewHolder vh=new AssociateNewHouseViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(AssociateNewHouseViewHolder holder, int position) {
        SearchBean.SubSearchBean.DtoListBean bean=newHouseList.get(position);
        // Set on each bind so the recycled holder's listener refers to the current bean.
        holder.llAssociateNewHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iItemeCliclk!=null){
                    iItemeCliclk.onItemCliclk(bean);
                }
            }
        });
        // The label is the name, two spaces, then the city in brackets: "Sunrise" and "Hangzhou"
        // give "Sunrise  (Hangzhou)"; null fields appear as the text "null", and the label is
        // never empty.
        String name=bean.name+"  ("+bean.city+")";
        String key= activity.editTagKeyword.getEditText().getText().toString();
        String keyWord= StringUtils.stringFilter(key.replace(" ",""));
        // Unlike the garden adapter, the whole label is searched, so a keyword matching the city
        // is coloured too; keyword "Hang" in the label above gives start 10 and a span from 10 to
        // 14.
        if(!TextUtils.isEmpty(keyWord)&&!TextUtils.isEmpty(name)&&name.contains(keyWord)){
            int start=name.indexOf(keyWord);
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(name);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(
                    activity.getResources().getColor(R.color.res_color_main));
            spanableInfo.setSpan(spanColor, start, start + keyWord.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvName.setText(spanableInfo);
        }else {
            holder.tvName.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if(newHouseList !=null){
            return newHouseList.size();
        }
        return 0;
    }

    public interface IItemeCliclk{
        public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
