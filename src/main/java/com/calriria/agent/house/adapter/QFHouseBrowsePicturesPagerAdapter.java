/*
 * Pager adapter that gives each page a zoomable image view, which loads the picture URL of the
 * item at that position from the base adapter's data.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseViewPagerAdapter;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.widget.TouchImageView;
import com.calriria.agent.house.R;

import java.util.ArrayList;

public class QFHouseBrowsePicturesPagerAdapter<T extends ImageProvider> extends BaseViewPagerAdapter {

    /**
     * Passes the list to the base adapter, which serves getItem. Each entry must implement
     * ImageProvider, or the cast in newView throws ClassCastException.
     */
    public QFHouseBrowsePicturesPagerAdapter(ArrayList mDatas) {
        super(mDatas);
    }

    public QFHouseBrowsePicturesPagerAdapter(Context context) {
        this.context = context;
    }

    Context context;

    @Override
    public View newView(ViewGroup container, int position) {
        ImageProvider picturesItem = (ImageProvider) getItem(position);
        // Each page inflates a fresh layout. The URL is logged at error level and then loaded with
        // the default and error drawables.
        View view = View.inflate(container.getContext(), R.layout.house_browse_pictures, null);
        TouchImageView imageView = (TouchImageView) EasyViewUtil.findViewById(view, R.id.imageview);
        MyLogger.getLogger().e(picturesItem.getImgUrl());
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, picturesItem.getImgUrl())
                .error(R.drawable.res_image_error)
                .placeholder(R.drawable.res_image_default)
                .build());
        return view;
    }
}
