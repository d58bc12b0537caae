/*
 * Shows a filter panel as a part-shadow popup that holds a tag grid and two buttons. The caller
 * must pass the tag list through setData before the popup is created, because onCreate finds the
 * tag view and runs buildData at once, and buildData throws on a null list. Tapping a tag flips
 * its selected flag in that same list and redraws every tag, so the chosen state lives in the
 * caller's own TagBean objects. The left and right buttons are reported to OnSelectListener as
 * cancel and confirm, and dismissal is reported through OnDismissListener.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.R;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;

import java.util.List;

public class CommonFilterView extends PartShadowPopupView implements View.OnClickListener {

    public SaasTagView saasTagView;
    public List<TagBean> mTagList;
    public OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnSelectListener {

        void onCancelClick();

        void onConfirmClick();
    }

    /**
     * Row width passed to the tag view for laying out tags; it is computed in buildData and stays
     * 0 until then.
     */
    public int measuredWidth;

    public CommonFilterView(Context context) {
        super(context);
    }

    public CommonFilterView setData(List<TagBean> tagBeans) {
        this.mTagList = tagBeans;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_view_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        saasTagView = (SaasTagView) findViewById(R.id.tagview);
        buildData();
    }

    public void buildData() {
        if (mTagList == null || mTagList.size() < 0)
            throw new IllegalStateException("数据不能为空");
        saasTagView.setTagHeight(DisplayUtil.dip2px(getContext(), 30));
        ViewGroup.LayoutParams params = saasTagView.getLayoutParams();
        // The width left for tags is the screen width minus the tag view's own padding and
        // margins. For example, a 1080 px screen with 20 px padding and 30 px margins on each side
        // leaves 1080 - 40 - 60 = 980. The casts require the tag view's parent to be a
        // LinearLayout.
        measuredWidth = DisplayUtil.getScreenWidth(getContext())
                - saasTagView.getPaddingLeft() - saasTagView.getPaddingRight() - ((LinearLayout.LayoutParams) params).leftMargin - ((LinearLayout.LayoutParams) params).rightMargin;
        setTags(mTagList);
        saasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tagBean) {
                // Toggles the flag on the shared list and then re-lays out the whole list, so a
                // tap reflects immediately and the caller sees the change in its own objects.
                mTagList.get(position).selected = !mTagList.get(position).selected;
                setTags(mTagList);
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    public void setTags(List<TagBean> tagBeans) {
        // Before onCreate has found the tag view this call does nothing, so tags set earlier only
        // appear once buildData runs.
        if (saasTagView != null) {
            saasTagView.setTags(measuredWidth, tagBeans);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onCancelClick();
            }
        } else if (v.getId() == R.id.btn_right) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmClick();
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public void reset() {
        if (!ArrayUtils.isEmpty(mTagList)) {
            // The index starts at 1, so the first tag keeps its selection and every later tag is
            // cleared before the grid is redrawn.
            for (int i = 1; i < mTagList.size(); i++) {
                mTagList.get(i).selected = false;
            }
            setTags(mTagList);
        }
    }
}
