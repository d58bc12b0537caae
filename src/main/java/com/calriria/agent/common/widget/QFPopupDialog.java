/*
 * Opens a dialog whose window sits at the screen's left edge just below an anchor view, then
 * slides and fades its content in from above. showDialog first dismisses any showing instance and
 * sizes and places the window through setSizeAndLocation. It then installs the given ViewGroup as
 * content, attaches a 300 ms translate-plus-alpha animation set and calls show. The anchor from
 * the constructor and the context saved by init are read by setSizeAndLocation on every call. An
 * optional AnimationListener is told when the entrance animation ends.
 */
package com.calriria.agent.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.calriria.agent.common.R;

/**
 * @Description:在锚点下方带动画弹出的dialog
 */
public class QFPopupDialog extends Dialog {
    TranslateAnimation translateAnimation;
    AlphaAnimation alphaAnimation;
    private Context context;
    private View anchor;
    private float beginY;//开始Y轴坐标
    /**
     * Caller callback; while it is null the end of the animation is ignored.
     */
    AnimationListener animationListener;
    AnimationSet animationSet;

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * 传入anchor锚点，确定菜单选项出现的位置
     *
     * @param context context
     * @param theme   theme
     * @param v       anchor
     */
    public QFPopupDialog(Context context, int theme, View v) {
        super(context, theme);
        anchor = v;
        init(context);

    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * 弹出窗口
     *
     * @param view   view
     * @param height 窗口高度
     */
    public void showDialog(final ViewGroup view, int height) {
        if (isShowing()) {
            dismiss();
        }
        setSizeAndLocation(height);

        // The ViewGroup needs at least one child: the first child is the animated content, and
        // with no child getChildAt returns null and the next line fails.
        final View contentView = view.getChildAt(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        setContentView(view);

        /**
         * 动画
         */
        contentView.measure(0, 0);

        //动画，平移
        translateAnimation = new TranslateAnimation(0, 0, -contentView.getMeasuredHeight(), 0);//设置平移动画

        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height; content 200 px tall starts 200 px above its resting place and slides down to it
        // over 300 ms.
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        //alpha 动画，透明度，从0-1
        alphaAnimation = new AlphaAnimation(0, 1);

        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());

        //set
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set is attached to the root ViewGroup rather than to the content child, so the whole
        // content, background included, slides and fades together.
        view.setAnimation(animationSet);
        animationSet.start();
        //为动画设置监听
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                //动画结束监听，执行动作
                if (animationListener != null)
                    animationListener.onAnimationEnd();
            }
        });
        // Shown only after size, content and animation are set, so the first frame already uses
        // the final window position and starts the animation.
        show();
    }


    @Override
    public void dismiss() {

        super.dismiss();
    }

    /**
     * Window gravity is top-left, so x and y are offsets from the top-left corner; y is the
     * anchor's top plus a menu height, and the window fills the rest of the given height.
     */
    public void setSizeAndLocation(int height) {
        Window window = getWindow();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Plain assignment replaces any flags already on the window; NOT_TOUCH_MODAL lets touches
        // outside the dialog reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        /**
         * 窗口大小和位置
         */
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        // The offset below the anchor comes from the res_menu_height dimension, not from the
        // anchor's measured height, plus one pixel for a divider line.
        int anchorHeight = context.getResources().getDimensionPixelSize(R.dimen.res_menu_height);
        anchorHeight += 1;// 线条宽度

        int location[] = new int[2];
        // Coordinates are relative to the anchor's own window, so the anchor must already be laid
        // out or the location reads as zero.
        anchor.getLocationInWindow(location);
        int x, y, realHeight;
        y = location[1];
        y += anchorHeight;
        x = 0;
        // Example: anchor top 100, dimension 48, height 1920 gives y = 149 and realHeight = 1771;
        // if height is not larger than y the result is zero or negative.
        realHeight = height - y;


        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.height = realHeight;
        window.setAttributes(layoutParams);
    }

    /**
     * Single callback, fired from the animation set's end event in showDialog.
     */
    public interface AnimationListener {
        public void onAnimationEnd();
    }
}
