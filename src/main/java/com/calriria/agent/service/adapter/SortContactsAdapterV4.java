/*
 * BaseAdapter for an alphabetically grouped contact list. Each row is bound from a SortModel, and
 * a letter header is shown only on the first row whose sortLetters starts with a given character.
 * The header test asks getSectionForPosition for the row's character, then asks
 * getPositionForSection where that character first occurs. The list must therefore be sorted by
 * letter for each letter to form one block. Row taps go to the OnContactClick given to the
 * constructor.
 */
package com.calriria.agent.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows of the contact picker, grouped by the first letter of the name: the first row of a
 * letter shows the letter as a header. A tap on a row hands its contact to OnContactClick.
 */
public class SortContactsAdapterV4 extends BaseAdapter {

    private List<SortModel> list;
    private final LayoutInflater inflater;
    private final OnContactClick onContactClick;

    public SortContactsAdapterV4(Context context, List<SortModel> list, OnContactClick onContactClick) {
        // A null list becomes an empty one, so getCount and getView never see null.
        this.list = list == null ? new ArrayList<SortModel>() : list;
        this.inflater = LayoutInflater.from(context);
        this.onContactClick = onContactClick;
    }

    /**
     * Shows the given list instead of the current one, for example the result of a search.
     */
    public void updateListView(List<SortModel> list) {
        // The given list is held as is, not copied; null again becomes empty.
        this.list = list == null ? new ArrayList<SortModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_item_sort_contact, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SortModel model = list.get(position);
        // With letters "A", "A", "B" the rows at 0 and 2 show headers. A row with empty
        // sortLetters gets -1 and no header.
        int section = getSectionForPosition(position);
        if (section != -1 && position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            // The header shows sortLetters as stored, while the grouping compares the upper-cased
            // first character.
            holder.tvLetter.setText(model.sortLetters);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.name);
        holder.tvPhone.setText(model.phoneNumber);
        // The listener is set again on every bind, so a recycled row reports its current contact.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContactClick != null) {
                    onContactClick.onContactClick(model);
                }
            }
        });
        return convertView;
    }

    /**
     * Position of the first contact whose letter is the given character, for example 'B', or -1
     * when no contact starts with it.
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first matching row wins. A lower-case character never
        // matches, because positions compare in upper case: pass 'B', not 'b'.
        for (int i = 0; i < list.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    private int getSectionForPosition(int position) {
        String letters = list.get(position).sortLetters;
        if (TextUtils.isEmpty(letters)) {
            return -1;
        }
        // The section is the first character upper-cased as an int, so "bob" and "Bea" fall into
        // section 'B'.
        return Character.toUpperCase(letters.charAt(0));
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvPhone;
    }

    public interface OnContactClick {
        void onContactClick(SortModel sortModel);
    }
}
