/*
 * Shows a feedback thread as chat bubbles. An entry goes to a right-hand layout when its creator
 * matches the logged-in user id and to a left-hand layout otherwise. Both holders share one
 * binding class that sets the relative time, the description and a row of up to four attachment
 * thumbnails, sizing the thumbnails and their container by the attachment count. Images load
 * through the image loader with placeholder and error drawables, and other attachment types show a
 * video frame. Tapping a thumbnail looks up the row at click time and passes the matching
 * attachment to the registered listener.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.CoreModelWrapper;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.List;

public class FeedbackDetailAdapter extends RecyclerViewBaseAdapter<CoreModelWrapper.FeedbackItem> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateDefViewHolder; the
     * two must stay in step.
     */
    private static final int CHAT_ITEM_TYPE_LEFT = 1;
    private static final int CHAT_ITEM_TYPE_RIGHT = 2;

    /**
     * Logged-in user id, read once in the constructor, so an existing adapter does not see a later
     * change of login.
     */
    private String personId;
    private OnItemClickListener onItemClickListener;

    public FeedbackDetailAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        personId = ServiceComponentUtil.getLoginUserId();
    }

    public FeedbackDetailAdapter(Context context, int layoutResId, List<CoreModelWrapper.FeedbackItem> data) {
        super(context, layoutResId, data);
        personId = ServiceComponentUtil.getLoginUserId();
    }

    /**
     * Call this before holders are created, because each holder copies the listener it is given
     * when it is built.
     */
    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Entries whose creatorId equals personId are the user's own and render on the right; a
        // null creatorId matches only when personId is also null.
        String chatId = getItem(position).creatorId;
        if (TextUtils.equals(chatId, personId)) {
            return CHAT_ITEM_TYPE_RIGHT;
        } else {
            return CHAT_ITEM_TYPE_LEFT;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        // getItemViewType only ever produces the two chat types, so one of these branches matches.
        switch (viewType) {
            case CHAT_ITEM_TYPE_LEFT:
                viewHolder = new LeftChatHolder(parent, onItemClickListener);
                break;
            case CHAT_ITEM_TYPE_RIGHT:
                viewHolder = new RightChatHolder(parent, onItemClickListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        CoreModelWrapper.FeedbackItem item = getItem(position);

        // Both holder kinds built here extend FeedbackChatHolder, which does the actual binding.
        if (holder instanceof FeedbackChatHolder) {
            ((FeedbackChatHolder) holder).setData(item, position);
        }
    }

    class RightChatHolder extends FeedbackChatHolder {

        public RightChatHolder(ViewGroup parent, OnItemClickListener onItemClickListener) {
            super(parent, R.layout.core_item_feedback_chat_right, onItemClickListener);
        }
    }

    class LeftChatHolder extends FeedbackChatHolder {

        public LeftChatHolder(ViewGroup parent, OnItemClickListener onItemClickListener) {
            super(parent, R.layout.core_item_feedback_chat_left, onItemClickListener);
        }
    }

    /**
     * Shared body of both chat bubbles; the subclasses only choose the layout. It binds its views
     * once at creation and handles clicks for all four thumbnails.
     */
    class FeedbackChatHolder extends BaseViewHolder implements View.OnClickListener {
        private Context mContext;

        TextView chatItemDate;
        TextView chatItemContentText;
        LinearLayout contentView;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;

        OnItemClickListener onItemClickListener;
        private int mResId;

        public FeedbackChatHolder(ViewGroup parent, int mResId, OnItemClickListener onItemClickListener) {
            // Inflates the given layout against the parent without attaching it, as RecyclerView
            // expects for item views.
            super(LayoutInflater.from(parent.getContext()).inflate(mResId, parent, false));
            this.onItemClickListener = onItemClickListener;
            mContext = parent.getContext();
            // Runs after super so itemView is set. The layout must contain every id looked up
            // here, or the setOnClickListener calls fail.
            findViewByIds(itemView);
        }

        private void findViewByIds(View itemView) {
            // 公共元素
            chatItemDate = (TextView) itemView.findViewById(R.id.chat_item_date);
            chatItemContentText = (TextView) itemView.findViewById(R.id.chat_item_content_text);
            contentView = (LinearLayout) itemView.findViewById(R.id.chat_item_layout_content);

            imageView1 = (ImageView) itemView.findViewById(R.id.img_feedback1);
            imageView2 = (ImageView) itemView.findViewById(R.id.img_feedback2);
            imageView3 = (ImageView) itemView.findViewById(R.id.img_feedback3);
            imageView4 = (ImageView) itemView.findViewById(R.id.img_feedback4);

            imageView1.setOnClickListener(this);
            imageView2.setOnClickListener(this);
            imageView3.setOnClickListener(this);
            imageView4.setOnClickListener(this);
        }


        public void setData(CoreModelWrapper.FeedbackItem item, int position) {

            // 设置内容
            chatItemDate.setText(DateTimeUtils.getInterval(Long.valueOf(item.createdAt), false));

            ViewUtils.setVisibleTextViewText(chatItemContentText, item.description);

            // The thumbnail row is the parent of imageView1. It is hidden entirely when there are
            // no attachments and shown otherwise.
            if (item.attachmentDtos == null || item.attachmentDtos.size() == 0) {
                ((ViewGroup) imageView1.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) imageView1.getParent()).setVisibility(View.VISIBLE);

                // One attachment gives a single thumbnail 140 dp wide and 70 dp tall inside a
                // container 210 dp wide.
                if (item.attachmentDtos.size() == 1) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    imageView4.setVisibility(View.GONE);

                    loadImage(item.attachmentDtos.get(0), imageView1);

                    imageView1.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 2), ViewUtils.dp2px(mContext, 70)));

                    ((ViewGroup) imageView1.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 3), ViewGroup.LayoutParams.WRAP_CONTENT));

                } else if (item.attachmentDtos.size() == 2) {
                    // Two attachments give two 140 by 70 dp thumbnails in a container of 280 dp,
                    // the sum of their widths, plus one pixel.
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.GONE);
                    imageView4.setVisibility(View.GONE);

                    loadImage(item.attachmentDtos.get(0), imageView1);
                    loadImage(item.attachmentDtos.get(1), imageView2);

                    imageView1.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 2), ViewUtils.dp2px(mContext, 70)));
                    imageView2.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 2), ViewUtils.dp2px(mContext, 70)));

                    ((ViewGroup) imageView1.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 4) + 1, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (item.attachmentDtos.size() == 3) {
                    // Three attachments give three 70 dp squares in a 280 dp container plus two
                    // pixels.
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    imageView4.setVisibility(View.GONE);

                    loadImage(item.attachmentDtos.get(0), imageView1);
                    loadImage(item.attachmentDtos.get(1), imageView2);
                    loadImage(item.attachmentDtos.get(2), imageView3);

                    imageView1.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));
                    imageView2.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));
                    imageView3.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));

                    ((ViewGroup) imageView1.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 4) + 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // Four or more attachments show only the first four, as 70 dp squares in a 280
                    // dp container plus three pixels. Across the branches the extra pixel count
                    // grows by one for each thumbnail after the first.
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    imageView4.setVisibility(View.VISIBLE);

                    loadImage(item.attachmentDtos.get(1), imageView2);
                    loadImage(item.attachmentDtos.get(0), imageView1);
                    loadImage(item.attachmentDtos.get(2), imageView3);
                    loadImage(item.attachmentDtos.get(3), imageView4);

                    imageView1.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));
                    imageView2.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));
                    imageView3.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));
                    imageView4.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70), ViewUtils.dp2px(mContext, 70)));

                    ((ViewGroup) imageView1.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                            ViewUtils.dp2px(mContext, 70 * 4) + 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }


        }

        /**
         * 加载图像
         *
         */
        private void loadImage(CoreModelWrapper.FeedbackAttachmentItem item, ImageView imageView) {
            // Attachments typed exactly IMAGE load as pictures. Any other type, including null, is
            // treated as a video and shows a captured frame.
            if (TextUtils.equals(item.type, "IMAGE")) {
                //加载图片
                ImageLoaderUtil.getInstance().loadImage(
                        new ImageLoaderOptions.Builder(imageView, item.url)
                                .error(R.drawable.res_image_error)
                                .placeholder(R.drawable.res_image_default)
                                .build());
            } else {
                //加载视频首帧
                ViewUtils.loadVideoScreenshot(mContext,
                        item.url,
                        imageView,
                        -1);
            }


        }

        @Override
        public void onClick(View v) {
            // The row's item is fetched by getAdapterPosition at tap time, so it follows the row's
            // current position. Thumbnail n maps to attachment index n minus one, and setData
            // hides any thumbnail that has no attachment behind it.
            if (v.getId() == R.id.img_feedback1) {
                onItemClickListener.onImageClick(getItem(getAdapterPosition()).attachmentDtos.get(0));
            } else if (v.getId() == R.id.img_feedback2) {
                onItemClickListener.onImageClick(getItem(getAdapterPosition()).attachmentDtos.get(1));
            } else if (v.getId() == R.id.img_feedback3) {
                onItemClickListener.onImageClick(getItem(getAdapterPosition()).attachmentDtos.get(2));
            } else if (v.getId() == R.id.img_feedback4) {
                onItemClickListener.onImageClick(getItem(getAdapterPosition()).attachmentDtos.get(3));
            }
        }
    }

    public interface OnItemClickListener {
        void onImageClick(CoreModelWrapper.FeedbackAttachmentItem image);
    }
}
