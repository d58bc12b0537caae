/*
 * Binds colleague search results to rows of the search_item_associate_workmate layout. In each row
 * it colours the part of the name and of the phone number that matches the keyword typed in the
 * owning search activity's tag editor. The list is held by reference and changed in place by add,
 * addAll and reset, each optionally followed by a full data-set refresh. Tapping a row hands that
 * row's bean to the registered IItemeCliclk. The keyword is read from the activity again on every
 * bind, so a row shows a new keyword only after it is rebound.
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
 * 关联同事 RecyclerView 的 Adapter
 *
 */
public class QFAssociateWorkmateAdapter extends RecyclerView.Adapter<AssociateWorkmateViewHolder> {
    /**
     * Shared by reference with the caller, and getDataList returns this same list; outside edits
     * change what is shown, but only once a notify call rebinds the rows.
     */
    private List<SearchBean.SubSearchBean.DtoListBean> personList;
    /**
     * Read during binding for the keyword text and the highlight colour.
     */
    QFSearchBaseActivity activity;

    /**
     * Swaps the list without notifying, so rows keep showing the old data until a refresh.
     */
    public void setPersonList(List<SearchBean.SubSearchBean.DtoListBean> personList) {
        this.personList = personList;
    }

    IItemeCliclk iItemeCliclk;

    public void setIItemCliclkListener(IItemeCliclk iItemeCliclk) {
        this.iItemeCliclk = iItemeCliclk;
    }

    public QFAssociateWorkmateAdapter(QFSearchBaseActivity activity, List<SearchBean.SubSearchBean.DtoListBean> personList) {
        this.activity = activity;
        this.personList = personList;
    }

    public List<SearchBean.SubSearchBean.DtoListBean> getDataList() {
        return personList;
    }

    /**
     * Passing refresh as false lets a caller batch several changes and refresh once at the end.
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
    public AssociateWorkmateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_associate_workmate, parent, false);
        AssociateWorkmateViewHolder vh = new AssociateWorkmateViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(AssociateWorkmateViewHolder holder, int position) {
        final SearchBean.SubSearchBean.DtoListBean bean = personList.get(position);
        // A new listener is attached on every bind because holders are recycled, and each must
        // report the bean it holds now.
        holder.llWworkmate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iItemeCliclk != null) {
                    iItemeCliclk.onItemCliclk(bean);
                }
            }
        });
        // Spaces are removed before StringUtils.stringFilter runs, so typing '138 12' is searched
        // as the filtered form of '13812'.
        String keyWord = StringUtils.stringFilter(activity.editTagKeyword.getEditText().getText().toString().replace(" ", ""));
        // contains and indexOf are case-sensitive, and only the first match is coloured; for name
        // 'Lily' and keyword 'l', only index 2 is coloured.
        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(bean.name) && bean.name.contains(keyWord)) {
            int start = bean.name.indexOf(keyWord);
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(bean.name);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.res_color_main));
            spanableInfo.setSpan(spanColor, start,
                    start + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvName.setText(spanableInfo);
        } else {
            holder.tvName.setText(bean.name);
        }
        holder.tvBranch.setText(bean.org);
        holder.tvPosition.setText("(" + bean.position + ")");
        // A phone match is coloured the same way as a name match, then grouped by hand; without a
        // match the number goes through StringUtils.formatPhoneType instead.
        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(bean.mobile) && bean.mobile.contains(keyWord)) {
            int start = bean.mobile.indexOf(keyWord);
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(bean.mobile);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.res_color_main));
            spanableInfo.setSpan(spanColor, start,
                    start + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span is set before the spaces go in, and SpannableStringBuilder shifts existing
            // spans as text is inserted before them. For '13812345678' (11 chars), inserting at 3
            // and then at 8 gives '138 1234 5678'; the second index already counts the first
            // space. Numbers of 4 to 7 chars get only the space after the third digit, and 3 or
            // fewer get none.
            if (spanableInfo.length() > 7) {
                spanableInfo.insert(3, " ");
                spanableInfo.insert(8, " ");
            } else if (spanableInfo.length() > 3) {
                spanableInfo.insert(3, " ");
            }
            holder.tvPhone.setText(spanableInfo);
        } else {
            holder.tvPhone.setText(StringUtils.formatPhoneType(bean.mobile));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return personList != null ? personList.size() : 0;
    }

    public interface IItemeCliclk {
        void onItemCliclk(SearchBean.SubSearchBean.DtoListBean bean);
    }
}
