/*
 * Shows survey pictures as rows with a checkable overlay. A tap on the check area selects or
 * clears the picture, up to maxShikanCount. A tap on the image opens PhotoViewEditActivity with
 * the whole list and the tapped position. The selected state lives on each bean's isSelect field.
 * onBindItemHolder copies that state to the ll_check view and the image tint through selectImage,
 * and changeCheckboxState counts the beans to enforce the limit. A blocked selection shows a
 * one-button dialog and changes nothing.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.anim.OptAnimationLoader;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.house.R;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;

import java.util.ArrayList;
import java.util.List;

public class QFSelectShikanPictureAdapter extends RecyclerViewBaseAdapter<CommonModelWrapper.SurveyImageBean> {
    /**
     * Loaded once from modal_in and reused for every row's check mark; selectImage skips it when
     * it is null.
     */
    private Animation animation;
    Context context;
    /**
     * Compared against the number of beans with isSelect set across the whole list; zero or less
     * blocks every new selection, because the count is always at least zero.
     */
    int maxShikanCount;//最多选择张数

    public QFSelectShikanPictureAdapter(Context context, int layout, int maxShikanCount) {
        super(context, layout);
        animation = OptAnimationLoader.loadAnimation(context,
                R.anim.modal_in);
        this.context = context;
        this.maxShikanCount = maxShikanCount;
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, final int position) {

        final CommonModelWrapper.SurveyImageBean bean = getItem(position);
        holder.getView(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckboxState(holder, position, bean);
            }
        });
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder((ImageView) holder.getView(R.id.iv_picture), bean.url).
                error(R.drawable.res_image_error).
                placeholder(R.drawable.res_image_default).
                build());
        //预览图片
        final ArrayList<CommonModelWrapper.SurveyImageBean> surveyImageBeanList = (ArrayList<CommonModelWrapper.SurveyImageBean>) getmObjects();
        holder.getView(R.id.iv_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, PhotoViewEditActivity.class);
                i.putExtra(ExtraConstant.LIST_KEY, surveyImageBeanList);
                i.putExtra(ExtraConstant.INT_KEY, position);
                i.putExtra(ExtraConstant.BOOLEAN_KEY, false);
                context.startActivity(i);
            }
        });

        // Sets both the selected state and the overlay from the bean, so a recycled row is reset
        // on bind.
        selectImage(holder, bean.isSelect, false);//默认选中
    }

    private void changeCheckboxState(BaseViewHolder holder, int position, CommonModelWrapper.SurveyImageBean bean) {
        // Reads the current state from the view's selected flag, which selectImage sets on every
        // bind and toggle, rather than from bean.isSelect.
        boolean isSelect = holder.getView(R.id.ll_check).isSelected();
        List<CommonModelWrapper.SurveyImageBean> mObjects = getmObjects();
        int seletctSize = 0;
        // Counts selections over every bean. For example, with maxShikanCount 9 and 9 beans
        // selected, tapping an unselected row only shows the dialog, while tapping a selected row
        // still clears it.
        for (CommonModelWrapper.SurveyImageBean model : mObjects) {
            if (model.isSelect) {
                seletctSize++;
            }
        }
        //判断当前选中数量是否已达最大
        if (!isSelect && (seletctSize >= maxShikanCount)) {
            showMaxCountDialog();
        } else {// 更新checkbox 状态
            // The bean flag is written first so the rebind from notifyItemChanged and any later
            // count see the new state; selectImage then updates this holder with the animation.
            bean.isSelect = !isSelect;
            notifyItemChanged(position);
            selectImage(holder, !isSelect, true);
        }
    }

    /**
     * 根据是否选中判断，是否显示动画
     */
    public void selectImage(BaseViewHolder holder, boolean isSelected, boolean isAnim) {
        // Both branches set a tint, so every call fully resets a recycled row; SRC_ATOP draws the
        // overlay color only where the image has pixels.
        holder.getView(R.id.ll_check).setSelected(isSelected);
        if (isSelected) {
            if (isAnim && animation != null) {
                holder.getView(R.id.ll_check).startAnimation(animation);
            }
            ((ImageView) holder.getView(R.id.iv_picture)).setColorFilter(ContextCompat.getColor(context, R.color.image_overlay_true), PorterDuff.Mode.SRC_ATOP);
        } else {
            ((ImageView) holder.getView(R.id.iv_picture)).setColorFilter(ContextCompat.getColor(context, R.color.image_overlay_false), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void showMaxCountDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(context);
        EasyDialog dialog = builder.view(R.layout.res_single_center_confirm)
                .build();
        // Builds a one-button notice: the cancel button is hidden, the confirm button only
        // dismisses, and the message is formatted with maxShikanCount.
        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("我知道了");
        ((TextView) dialog.findView(R.id.tv_content))
                .setText(context.getString(R.string.house_select_max_shikan_pic, maxShikanCount));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
