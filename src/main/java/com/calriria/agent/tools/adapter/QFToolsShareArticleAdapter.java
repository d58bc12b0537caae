/*
 * Binds shared-article rows in one of two layouts, chosen once by currentPosition. With 0, a plain
 * row shows share count, category, title and creation time taken from the bean itself. Any other
 * value shows a swipe row built from viewNumber and the nested articleInfo, with share and delete
 * buttons behind the swipe. In both modes the category name picks a local cover drawable, and taps
 * on the row, share or delete are forwarded by position to the ItemClickListener. The swipe
 * listener records the last opened row in selectPosition for callers to read.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.widget.SwipeLayout;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.ShareArticleBean;

public class QFToolsShareArticleAdapter extends RecyclerViewBaseAdapter<ShareArticleBean> {
    /**
     * Starts at -1 and is only set when a row opens; closing never resets it, so it keeps the last
     * row that was swiped open.
     */
    public int selectPosition = -1;//滑动打开的position
    Context context;
    /**
     * 0 selects the plain layout and anything else the swipe layout; it cannot change after
     * construction.
     */
    int currentPosition;
    public QFToolsShareArticleAdapter(Context context, int layoutResId, int currentPosition) {
        super(context, layoutResId);
        this.context = context;
        this.currentPosition = currentPosition;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stays null until setItemClickListener is called; every click handler below checks it and
     * does nothing while it is null.
     */
    ItemClickListener itemClickListener;

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        ShareArticleBean bean = getItem(position);
        // Stays empty for a swipe-mode row with no articleInfo, which sends that row to the
        // fallback image below.
        String categoryName = "";
        if (currentPosition == 0) {
            // Both layouts exist in each row view, so every bind shows one and hides the other to
            // undo whatever a recycled row last used.
            helper.setVisible(R.id.rl_item, true);
            helper.setVisible(R.id.swipe_layout, false);
            helper.setText(R.id.tv_browse, bean.shareCount + "人分享推广");
            helper.setText(R.id.tv_image_title, bean.secondCategoryName);
            helper.setText(R.id.tv_desc, bean.title);
            // createTime is formatted by DateTimeUtils with this date-time pattern; the swipe
            // layout uses the same pattern.
            helper.setText(R.id.tv_date, DateTimeUtils.covertLong2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss"));

        } else {
            helper.setVisible(R.id.rl_item, false);
            helper.setVisible(R.id.swipe_layout, true);
            helper.setText(R.id.tv_browse_swipe, bean.viewNumber + "人浏览");
            // Without articleInfo, the swipe category and title views are left untouched.
            if (bean.articleInfo != null) {
                helper.setText(R.id.tv_image_title_swipe, bean.articleInfo.secondCategoryName);
                helper.setText(R.id.tv_desc_swipe, bean.articleInfo.title);
            }
            helper.setText(R.id.tv_date_swipe, DateTimeUtils.covertLong2Date(bean.createTime, "yyyy-MM-dd HH:mm:ss"));
            helper.getView(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // An open swipe row is closed before the callback so the buttons are not
                        // left exposed after sharing starts.
                        if (((SwipeLayout) helper.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                            ((SwipeLayout) helper.getView(R.id.swipe_layout)).close();
                        }
                        itemClickListener.share(position);
                    }
                }
            });
            helper.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        if (((SwipeLayout) helper.getView(R.id.swipe_layout)).currentState == SwipeLayout.SwipeState.Open) {
                            ((SwipeLayout) helper.getView(R.id.swipe_layout)).close();
                        }
                        // The position is captured at bind time, so the callback gets the index
                        // this row had when it was last bound.
                        itemClickListener.delete(position);
                    }
                }
            });
            ((SwipeLayout) helper.getView(R.id.swipe_layout)).setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
                @Override
                public void onOpen(Object o) {
                    selectPosition = position;
                }

                @Override
                public void onClose(Object o) {
                }
            });
        }
        // The category is read from the same source as the text set above, so the image and the
        // label agree.
        if (currentPosition == 0) {
            categoryName = bean.secondCategoryName;
        } else {
            if (bean.articleInfo != null) {
                categoryName = bean.articleInfo.secondCategoryName;
            }
        }
        // Each branch puts the same drawable into iv_image for the plain layout or iv_image_swipe
        // for the swipe layout. For example, a category of "装修" in swipe mode puts
        // tools_fitment_experience into iv_image_swipe.
        if (TextUtils.equals("大湾区", categoryName)) {
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_bay_area_information));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_bay_area_information));
            }

        } else if (TextUtils.equals("买房准备", categoryName) || TextUtils.equals("看房选房", categoryName) || TextUtils.equals("签约认购", categoryName) || TextUtils.equals("买房贷款", categoryName) || TextUtils.equals("缴税过户", categoryName) || TextUtils.equals("收房验房", categoryName) || TextUtils.equals("写字楼", categoryName)) {
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_buy_house_tips));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_buy_house_tips));
            }

        } else if (TextUtils.equals("本地楼市", categoryName)) {
            // This category uses the same drawable as the final fallback.
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_real_estate_market));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_real_estate_market));
            }

        } else if (TextUtils.equals("卖房准备", categoryName) || TextUtils.equals("房源核验", categoryName) || TextUtils.equals("收定金签约", categoryName) || TextUtils.equals("解抵押", categoryName) || TextUtils.equals("过户缴税", categoryName) || TextUtils.equals("交房", categoryName)) {
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_sale_house_guide));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_sale_house_guide));
            }

        } else if (TextUtils.equals("Q房网研报", categoryName)) {
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_valtavan_research_report));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_valtavan_research_report));
            }
        } else if (TextUtils.equals("租房准备", categoryName) || TextUtils.equals("选房", categoryName) || TextUtils.equals("签约", categoryName) || TextUtils.equals("退房", categoryName)) {
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_rent_house_tips));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_rent_house_tips));
            }
        } else if (TextUtils.equals("装修", categoryName) || TextUtils.equals("房屋风水", categoryName)) {
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_fitment_experience));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_fitment_experience));
            }

        } else {
            // Any category not listed above, including an empty one, falls back to the local
            // market image.
            if (currentPosition == 0) {
                helper.setImageDrawable(R.id.iv_image, context.getDrawable(R.drawable.tools_real_estate_market));
            } else {
                helper.setImageDrawable(R.id.iv_image_swipe, context.getDrawable(R.drawable.tools_real_estate_market));
            }

        }
        // Both row containers get the same handler regardless of mode, each forwarding the bound
        // position to onItemClick.
        helper.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        helper.getView(R.id.rl_item_swipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Callbacks receive the position captured at bind time; share and delete are wired only in the
     * swipe layout.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        void share(int position);

        void delete(int position);
    }
}
