/*
 * A frame whose first child, an image, can be dragged left to reveal what lies behind it, while
 * its second child, a text label, rides along at the image's bottom-right corner. Touch events are
 * routed to a ViewDragHelper: it captures only the image, clamps its left edge between minus the
 * image width and 0, and the label is shifted by the same delta. On release, the image settles
 * fully open if dragged past a third of its width, otherwise back closed, with computeScroll
 * driving the animation frames. open and close notify a listener with the url, room type and index
 * stored by setImageAndType.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

public class SwipeDeleteImage extends FrameLayout {
    private ImageView imageView;
    private TextView textView;
    String url;
    String roomType;
    int index;
    /**
     * Stores the values later passed to the listener. The image load and label text apply only
     * once onFinishInflate has bound the children.
     */
    public void setImageAndType(Context context, String url, String roomType, int index, RequestListener listener) {
        this.url = url;
        this.roomType = roomType;
        this.index = index;
        if (imageView != null) {

            Glide.with(context)
                    .load(url)
                    .addListener(listener)
                    .into(imageView);
        }
        if (textView != null) {
            textView.setText(roomType);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Loads an image without updating the stored url, so listener calls still report the url from
     * setImageAndType.
     */
    public void displayImage(Context context, String url, RequestListener listener){

        if (imageView != null) {

            Glide.with(context)
                    .load(url)
                    .addListener(listener)
                    .into(imageView);
        }
    }

    private Context context;

    public SwipeDeleteImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwipeDeleteImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeDeleteImage(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Instance field initializers run right after super(), before this call, so the callback
        // field declared below is already non-null here.
        viewDragHelper = ViewDragHelper.create(this, callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects the XML to declare the image first and the label second; another order makes
        // these casts fail.
        imageView = (ImageView) getChildAt(0);
        textView = (TextView) getChildAt(1);
    }

    private int contentWidth;
    private int contentHeight;

    private int typeWidth;
    private int typeHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measured sizes are cached here for onLayout and for drag limits.
        contentWidth = imageView.getMeasuredWidth();
        contentHeight = imageView.getMeasuredHeight();

        typeWidth = textView.getMeasuredWidth();
        typeHeight = textView.getMeasuredHeight();
    }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The label sits at the image's bottom-right inside its margins, e.g. width 300, label
        // width 80, right margin 10 gives left 210 and right 290.
        imageView.layout(0, 0, contentWidth, contentHeight);

        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        int marginRight = layoutParams.rightMargin;
        int marginBottom = layoutParams.bottomMargin;

        textView.layout(contentWidth - typeWidth - marginRight,
                contentHeight - typeHeight - marginBottom,
                contentWidth - marginRight,
                contentHeight - marginBottom);
    }

    private ViewDragHelper viewDragHelper;
    private float downX;
    private float downY;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides interception, so a horizontal drag starting on the image is taken
        // from the children.
        boolean result = viewDragHelper.shouldInterceptTouchEvent(ev);
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                float delatX = moveX - downX;
                float delatY = moveY - downY;

                // When horizontal motion outweighs vertical, ancestors such as a scrolling list
                // are asked not to steal the rest of the gesture. The down point is reset each
                // move, so this compares per-event steps.
                if (Math.abs(delatX) > Math.abs(delatY)) {
                    requestDisallowInterceptTouchEvent(true);
                }

                downX = moveX;
                downY = moveY;

                break;
        }
        viewDragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming here for the helper.
        return true;
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == imageView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal movement as a drag worth
            // intercepting.
            return contentWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == imageView) {
                // E.g. with width 300, a proposed left of 40 becomes 0 and -350 becomes -300, so
                // the image only slides left and never past its width.
                if (left > 0) {
                    left = 0;
                }
                if (left < -contentWidth) {
                    left = -contentWidth;
                }
            }
            return left;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView == imageView) {
                // Moving the label by the image's dx and dy keeps it at the same corner while
                // dragging.
                textView.layout(textView.getLeft() + dx,
                        textView.getTop() + dy,
                        textView.getRight() + dx,
                        textView.getBottom() + dy);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Integer division: width 300 opens only when left is below -100.
            if (imageView.getLeft() < -(contentWidth / 3)) {//打开
                open();
            } else {//关闭
                close();
            }
        }
    };

    public void open() {
        // The listener is told as soon as the slide starts, not when it ends.
        // postInvalidateOnAnimation leads to computeScroll, which steps the slide.
        viewDragHelper.smoothSlideViewTo(imageView, -contentWidth, imageView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
        if (listener != null) {
            listener.open(url, roomType, index);
        }
    }

    public void close() {
        viewDragHelper.smoothSlideViewTo(imageView, 0, imageView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
        if (listener != null) {
            listener.close(url, roomType, index);
        }
    }

    @Override
    public void computeScroll() {
        // Each call advances the slide one step; it keeps requesting frames until the helper
        // reports settling done.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    IImageChangeListener listener;
    public interface IImageChangeListener {
        void open(String url, String roomType, int index);
        void close(String url, String roomType, int index);
    }

    public void setOnImageChangeListener(IImageChangeListener listener) {
        this.listener = listener;
    }

}
