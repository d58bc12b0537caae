/*
 * Lists houses as selectable rows, each showing a label built from the name and registered name,
 * an optional house count and a checkbox image that follows the bean's isAdd flag. A tap flips the
 * image at once and passes the bean to the add/delete listener. The list is the caller's
 * reference, shared by getDataList and changed in place by add, addAll and reset, each notifying
 * only when refresh is true.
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

/**
 * Lists houses as a checklist with an optional house count. The constructor without an activity
 * leaves activity null, and binding then highlights no keyword.
 */
public class QFAssociateHouseAdapter extends RecyclerView.Adapter<AssociateHouseViewHolder> {
    private static final int MAX_HOUSE_COUNT=5;
    QFSearchBaseActivity activity;
    List<SearchBean.SubSearchBean.DtoListBean> houseList;
    QFAssociateHouseAdapter.IAddDeleteCliclk iAddDeleteCliclk;
    /**
     * Defaults to true, so the count is shown unless setHasHouseNumber(false) is called before
     * binding.
     */
    boolean hasHouseNumber=true;

    public QFAssociateHouseAdapter(QFSearchBaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> houseList){
        this.activity=activity;
        this.houseList=houseList;
    }

    public QFAssociateHouseAdapter(List<SearchBean.SubSearchBean.DtoListBean> houseList){
        this.houseList=houseList;
    }

    /**
     * Takes effect on the next bind, since this setter does not notify the RecyclerView.
     */
    public void setHasHouseNumber(boolean hasHouseNumber){
        this.hasHouseNumber=hasHouseNumber;
    }

    public void setHouseList(List<SearchBean.SubSearchBean.DtoListBean> houseList) {
        this.houseList = houseList;
    }

    public void setIAddDeleteCliclkListener(QFAssociateHouseAdapter.IAddDeleteCliclk iAddDeleteCliclk) {
        this.iAddDeleteCliclk = iAddDeleteCliclk;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList(){
        return houseList;
    }

    /**
     * Passing refresh as false defers the redraw; the list must be non-null for add, addAll and
     * reset.
     */
    public void add(SearchBean.SubSearchBean.DtoListBean bean,boolean refresh){
        houseList.add(bean);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<SearchBean.SubSearchBean.DtoListBean> list,boolean refresh){
        houseList.addAll(list);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    public void reset(boolean refresh){
        houseList.clear();
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public AssociateHouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_search_house_list,parent,false);
        AssociateHouseViewHolder vh=new AssociateHouseViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(AssociateHouseViewHolder holder, int position) {
        SearchBean.SubSearchBean.DtoListBean bean=houseList.get(position);
        // Spaces in the typed text are removed before StringUtils.stringFilter, and the keyword is
        // read fresh on every bind.
        String key= activity!=null ? activity.editTagKeyword.getEditText().getText().toString() : "";
        String keyWord= StringUtils.stringFilter(key.replace(" ",""));
        String name="";
        // Example: name "Maple Court" with registerName "Maple Court East" gives "Maple
        // Court(Maple Court East)"; an equal or empty registered name leaves the plain name.
        if(!TextUtils.isEmpty(bean.registerName)&&!TextUtils.equals(bean.name,bean.registerName)){
            name=bean.name+"("+bean.registerName+")";
        }else {
            name=bean.name;
        }
        // Matching is against bean.name, and because the label begins with it, indexOf on the
        // label returns a start inside that prefix; keyword "Court" in the label above gives start
        // 6 and a span from 6 to 11.
        if(!TextUtils.isEmpty(keyWord)&&!TextUtils.isEmpty(bean.name)&&bean.name.contains(keyWord)){
            int start=name.indexOf(keyWord);
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(name);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(
                    activity.getResources().getColor(R.color.res_color_main));
            spanableInfo.setSpan(spanColor, start, start + keyWord.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvTitle.setText(spanableInfo);
        }else {
            holder.tvTitle.setText(name);
        }

        if(hasHouseNumber){
            holder.tvHouseNumber.setVisibility(View.VISIBLE);
            // A houseCount of 3 renders as "共3套", the count placed between the two fixed
            // characters.
            holder.tvHouseNumber.setText("共"+bean.houseCount+"套");
        }else {
            holder.tvHouseNumber.setVisibility(View.GONE);
        }

        // The image is reset from isAdd on every bind so a recycled holder never keeps another
        // row's checkbox state.
        if(bean.isAdd){
            holder.ivAddDelete.setImageResource(R.drawable.res_checkbox_press);
        }else {
            holder.ivAddDelete.setImageResource(R.drawable.res_checkbox_normal);
        }
        holder.llSearchHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image shows the flipped state right away, but bean.isAdd is left unchanged
                // here; a rebind before it changes draws the old state again.
                if(bean.isAdd){
                    holder.ivAddDelete.setImageResource(R.drawable.res_checkbox_normal);
                }else {
                    holder.ivAddDelete.setImageResource(R.drawable.res_checkbox_press);
                }

                // Without a listener the tap only changes the image.
                if(iAddDeleteCliclk!=null) {
                    iAddDeleteCliclk.onAddDeleteCliclk(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if(houseList!=null){
            return houseList.size();
        }
        return 0;
    }

    public interface IAddDeleteCliclk{
        public void onAddDeleteCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
