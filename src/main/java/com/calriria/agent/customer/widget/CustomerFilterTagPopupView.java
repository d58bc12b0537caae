/*
 * A partial-shadow popup with a tag grid for picking filter tags. setData must supply the list
 * before the popup is created, because onCreate calls buildData, which throws when the list is
 * null. Tapping a tag flips its selected flag on the shared TagBean objects and redraws the grid.
 * The right button hands the selected tags to the listener and closes the popup. The left button
 * clears every flag, redraws, closes and then calls noSelect.
 */
package com.calriria.agent.customer.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.IListFilter;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.widget.SaasTagView;
import com.calriria.agent.customer.R;

import java.util.List;

public class CustomerFilterTagPopupView extends PartShadowPopupView {

    public CustomerFilterTagPopupView(Context context) {
        super(context);
    }

    private OnSelectListener selectListener;
    public CustomerFilterTagPopupView setOnSelectListener(OnSelectListener l) {
        selectListener = l;
        return this;
    }

    private SaasTagView saasTagView;
    /**
     * Stored by reference, so selection flags set here change the caller's TagBean objects and
     * persist across showings.
     */
    private List<TagBean> mTagList;

    public CustomerFilterTagPopupView setData(List<TagBean> list) {
        mTagList = list;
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
        findViewById(R.id.btn_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // Only tags whose selected flag is true are passed on, and the listener is
                    // called on every confirm, whatever is selected.
                    selectListener.onSelect(ArrayUtils.filter(mTagList, new IListFilter<TagBean>() {
                        @Override
                        public boolean filter(TagBean tagBean) {
                            return tagBean.selected;
                        }
                    }));
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared on the objects themselves, so the next showing also starts
                // with nothing selected.
                for (TagBean t : mTagList) {
                    t.selected = false;
                }
                setTags(mTagList);

                dismiss();

                if (selectListener != null) {
                    selectListener.noSelect();
                }

            }
        });
    }


    public void buildData() {
        if (mTagList == null || mTagList.size() < 0) {
            throw new IllegalStateException("数据不能为空");
        }
        // Tag height is 30dp, converted to pixels for the current screen density.
        saasTagView.setTagHeight(DisplayUtil.dip2px(getContext(), 30));
        //设置标签列表
        setTags(mTagList);
        saasTagView.setOnTagClickListener(new SaasTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                // The position given by the tag view indexes mTagList directly, so both must hold
                // the same order.
                mTagList.get(position).selected = !mTagList.get(position).selected;
                setTags(mTagList);
            }
        });
    }

    public void setTags(List<TagBean> list) {
        LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) saasTagView.getLayoutParams();
        // The width available to tags is the full screen width less the tag view's own padding and
        // margins, and the cast assumes the tag view sits in a LinearLayout. For example, a 1080px
        // screen with 30px padding on each side and 15px margins on each side leaves 1080 - 60 -
        // 30 = 990px.
        int viewWidth = DisplayUtil.getScreenWidth(getContext()) - saasTagView.getPaddingLeft() - saasTagView.getPaddingRight() -  layoutParams.leftMargin - layoutParams.rightMargin;
        saasTagView.setTags(viewWidth, list);
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * noSelect is sent only from the reset button, after the flags are cleared.
     */
    public interface OnSelectListener {
        void onSelect(List<TagBean> tagBeans);
        void noSelect();
    }
}
