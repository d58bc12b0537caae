/*
 * Shows garden search results whose label joins the display name with a differing registered name,
 * colouring the first match of the typed keyword and handing a tapped row's bean to the listener.
 * The adapter keeps the caller's list reference, exposes it through getDataList and edits it in
 * place with add, addAll and reset, which refresh only on request. Binding reads the keyword from
 * the activity each time, so a non-null activity is required.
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

public class QFAssociateGardenAdapter extends RecyclerView.Adapter<AssociateGardenViewHolder> {
    QFSearchBaseActivity activity;
    private List<SearchBean.SubSearchBean.DtoListBean> newHouseList;
    QFAssociateGardenAdapter.IItemeCliclk iItemeCliclk;

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setGardenList(List<SearchBean.SubSearchBean.DtoListBean> newHouseList) {
        this.newHouseList = newHouseList;
    }

    public void setIItemCliclkListener(QFAssociateGardenAdapter.IItemeCliclk iItemeCliclk) {
        this.iItemeCliclk = iItemeCliclk;
    }

    public QFAssociateGardenAdapter(QFSearchBaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> newHouseList){
        this.activity=activity;
        this.newHouseList =newHouseList;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList(){
        return newHouseList;
    }

    /**
     * With refresh false the edit stays invisible until a later notify; all three editing methods
     * dereference the list, so it must not be null.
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
    public AssociateGardenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_associate_new_house,parent,false);
        AssociateGardenViewHolder vh=new AssociateGardenViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(AssociateGardenViewHolder holder, int position) {
        SearchBean.SubSearchBean.DtoListBean bean=newHouseList.get(position);
        // Set again on each bind, since a recycled holder would otherwise keep a listener bound to
        // an older bean.
        holder.llAssociateNewHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iItemeCliclk!=null){
                    iItemeCliclk.onItemCliclk(bean);
                }
            }
        });
        String key= activity.editTagKeyword.getEditText().getText().toString();
        String keyWord= StringUtils.stringFilter(key.replace(" ",""));
        String name="";
        // The registered name is appended only when present and different: name "Lakeside" with
        // registerName "Lakeside Park" gives "Lakeside(Lakeside Park)", while an equal or empty
        // registered name leaves just "Lakeside".
        if(!TextUtils.isEmpty(bean.registerName)&&!TextUtils.equals(bean.name,bean.registerName)){
            name=bean.name+"("+bean.registerName+")";
        }else {
            name=bean.name;
        }
        // The match test uses bean.name alone, so a keyword found only in the registered part is
        // not coloured; because the label starts with bean.name, indexOf on the label lands inside
        // that prefix.
        if(!TextUtils.isEmpty(keyWord)&&!TextUtils.isEmpty(bean.name)&&bean.name.contains(keyWord)){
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
        if(newHouseList !=null){
            return newHouseList.size();
        }
        return 0;
    }

    public interface IItemeCliclk{
        public void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
