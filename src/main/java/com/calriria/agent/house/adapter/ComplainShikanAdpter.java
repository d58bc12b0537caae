/*
 * Fills a grid with complaint images loaded from string URLs, sizing each cell to a third of the
 * grid width. A fresh item view is inflated for every getView call and the image is loaded into it
 * with the shared image loader.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calriria.agent.common.adapter.CustomerListAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;

import java.util.List;

/**
 * 投诉图片适配器
 */

public class ComplainShikanAdpter extends CustomerListAdapter<String> {

    /**
     * Pixel width of the whole grid; it stays 0 until setGridViewWidth is called, which gives
     * every cell a width of 0.
     */
    int gridViewWidth;

    public void setGridViewWidth(int gridViewWidth) {
        this.gridViewWidth = gridViewWidth;
    }

    public ComplainShikanAdpter(Context mContext, List<String> mObjects) {
        super(mContext, mObjects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = new ImageHolder();
        convertView = mInflater.inflate(R.layout.house_item_complain_video_audio, null);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
        ViewGroup.LayoutParams viewParams = holder.imageView.getLayoutParams();
        // Three cells per grid row: a 900px grid gives cells 300px wide, with integer division
        // dropping any remainder.
        viewParams.width = gridViewWidth / 3;
        holder.imageView.setLayoutParams(viewParams);
        ImageLoaderUtil.getInstance().
                loadImage(new ImageLoaderOptions.Builder(holder.imageView, getItem(position))
                        .build());
        return convertView;
    }

    class ImageHolder {
        public ImageView imageView;
    }
}
