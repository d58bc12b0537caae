/*
 * Backs a ViewPager with a list. instantiateItem gets a view from newView and adds it to the
 * container, and destroyItem removes it again. isViewFromObject matches by identity because the
 * page key is the view itself. addItems and removeItem change the list and then call
 * notifyDataSetChanged.
 */
package com.calriria.agent.common.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * PagerAdapter over a list of items, one page view per item made by newView. Adding or removing
 * items rebuilds the pages.
 */
public abstract class BaseViewPagerAdapter extends PagerAdapter {

    protected List<Object> mDatas;

    public BaseViewPagerAdapter() {
        this.mDatas = new ArrayList<>();
    }

    /**
     * Uses the given list itself, so later changes to it show after notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    public BaseViewPagerAdapter(List<?> datas) {
        // A null list becomes a new empty one, so mDatas is never null; because of the unchecked
        // cast, later adds can put any object into the caller's list.
        this.mDatas = datas == null ? new ArrayList<>() : (List<Object>) datas;
    }

    /**
     * The view of the page at the position; it is added to the container here.
     */
    public abstract View newView(ViewGroup container, int position);

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public void addItems(Collection<?> items) {
        if (items != null) {
            mDatas.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so removed items disappear.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
