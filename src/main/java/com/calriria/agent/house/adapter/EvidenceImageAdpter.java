/*
 * Shows complaint evidence items in a grid, each cell a third of the grid width, with a play icon
 * over any item that is not an image. The item's url is loaded into the same image view whatever
 * its type, so for non-image items the shown picture is whatever that url loads as, with the
 * overlay marking it as playable. A new view is inflated on each getView call.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calriria.agent.common.adapter.CustomerListAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.ComplainDetailBean;

import java.util.List;

/**
 *
 * 投诉详情页 证据展示适配器
 */

public class EvidenceImageAdpter extends CustomerListAdapter<ComplainDetailBean.ProofDetaiBean> {

    /**
     * Whole-grid width in pixels; each cell gets a third of it and stays 0 wide until
     * setGridViewWidth is called.
     */
    int gridViewWidth;

    public void setGridViewWidth(int gridViewWidth) {
        this.gridViewWidth = gridViewWidth;
    }

    public EvidenceImageAdpter(Context mContext, List<ComplainDetailBean.ProofDetaiBean> mObjects) {
        super(mContext, mObjects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = new ImageHolder();
        convertView = mInflater.inflate(R.layout.house_item_complain_video_audio, null);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
        holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
        ViewGroup.LayoutParams viewParams = holder.imageView.getLayoutParams();
        viewParams.width = gridViewWidth / 3;
        holder.imageView.setLayoutParams(viewParams);
        // TextUtils.equals tolerates a null detailType, which counts as a non-image and so shows
        // the play icon.
        if (TextUtils.equals(getItem(position).detailType, "IMAGE")) {
            holder.ivPlay.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance().
                    loadImage(new ImageLoaderOptions.Builder(holder.imageView, getItem(position).url)
                            .build());
        } else {
            ImageView imageView = holder.imageView;
            // The play overlay marks media entries such as video or audio; it is the only visual
            // difference from the image branch.
            holder.ivPlay.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().
                    loadImage(new ImageLoaderOptions.Builder(imageView, getItem(position).url)
                            .build());
        }
        return convertView;
    }

    class ImageHolder {
        public ImageView imageView;
        public ImageView ivPlay;
    }
}
