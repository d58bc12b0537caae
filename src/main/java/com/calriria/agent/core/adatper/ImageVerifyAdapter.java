/*
 * Shows an image list whose checked state is stored on each model. switchSelectedState flips that
 * state and redraws the row, bound rows show a check mark when checked, and getCheckedList
 * collects the checked items.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.VerifyImageCheck;

import java.util.ArrayList;
import java.util.List;

public class ImageVerifyAdapter extends RecyclerViewBaseAdapter<VerifyImageCheck> {

    public ImageVerifyAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void switchSelectedState(int postion) {
        VerifyImageCheck model = getItem(postion);
        model.setChecked(!model.isChecked());
        // Only this one row is rebound, so the other rows keep what they show.
        notifyItemChanged(postion);
    }

    /**
     * Returns a new list in adapter order. It is empty, never null, when there are no items or
     * none are checked.
     */
    public List<VerifyImageCheck> getCheckedList() {
        if (mObjects == null || mObjects.size() == 0) {
            return new ArrayList<>();
        }
        List<VerifyImageCheck> list = new ArrayList<>();
        for (VerifyImageCheck item : mObjects) {
            if (item.isChecked()) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        VerifyImageCheck item = getItem(position);

        ImageView checkedImg = (ImageView) holder.getView(R.id.im_checked);
        checkedImg.setVisibility(item.checked ? View.VISIBLE : View.GONE);

        ImageLoaderUtil.getInstance().loadImage(
                new ImageLoaderOptions.Builder(holder.getView(R.id.image),
                        item.getImgUrl())
                        .error(R.drawable.res_image_error)
                        .placeholder(R.drawable.res_image_default)
                        .build());
    }
}
