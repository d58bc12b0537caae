/*
 * Animates a copy of an ImageView along a quadratic curve to the centre of another view. The
 * window positions of the parent, start and end views are turned into coordinates inside the
 * parent. A Path through those points is measured, and a ValueAnimator walks the distance along
 * it, moving the copy by translation each frame. At the end the copy is removed and the caller's
 * listener is told.
 */
package com.calriria.agent.house.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 加入购物车动画：a copy of the tapped icon flies along a curve from the icon to the cart and is
 * then taken away.
 */
public class AnimatorUtils {

    /**
     * Flight time in milliseconds.
     */
    private static final long DURATION = 600;

    /**
     * @param startView the icon that was tapped
     * @param endView   the cart
     * @param parent    a RelativeLayout holding both, on which the flying copy is drawn
     * @param listener  told when the flight ends, or null
     */
    public static void doCartAnimator(Context context, ImageView startView, View endView, ViewGroup parent, final Animator.AnimatorListener listener) {
        // If any view is missing, nothing animates and the listener is never called.
        if (startView == null || endView == null || parent == null) {
            return;
        }
        // Window coordinates of all three views; the parent's position is subtracted below so the
        // copy's position is relative to the parent.
        int[] parentLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        parent.getLocationInWindow(parentLoc);
        startView.getLocationInWindow(startLoc);
        endView.getLocationInWindow(endLoc);

        final ImageView flying = new ImageView(context);
        flying.setImageDrawable(startView.getDrawable());
        // The copy has the start icon's size. With no layout rules it sits at the parent's top
        // left, so translation alone places it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(startView.getWidth(), startView.getHeight());
        final ViewGroup container = parent;
        container.addView(flying, params);

        // E.g. a parent at window (0, 100) and an icon at (40, 500) give a start of (40, 400).
        float startX = startLoc[0] - parentLoc[0];
        float startY = startLoc[1] - parentLoc[1];
        // The end is shifted so the copy's centre lands on the end view's centre.
        float endX = endLoc[0] - parentLoc[0] + endView.getWidth() / 2f - startView.getWidth() / 2f;
        float endY = endLoc[1] - parentLoc[1] + endView.getHeight() / 2f - startView.getHeight() / 2f;

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits above the end, so the icon rises a little before dropping in.
        path.quadTo((startX + endX) / 2, Math.min(startY, endY) - startView.getHeight(), endX, endY);
        // With forceClosed false only the open curve is measured, so getLength is the distance
        // from start to end along it.
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        final float[] point = new float[2];

        // The animated value is a distance along the curve, from 0 to its full length; the
        // interpolator makes the copy speed up and then slow down.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getPosTan turns that distance into an x, y point on the curve, written into the
                // same shared array on every frame.
                pathMeasure.getPosTan((Float) animation.getAnimatedValue(), point, null);
                flying.setTranslationX(point[0]);
                flying.setTranslationY(point[1]);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed before the caller's listener runs, and only onAnimationEnd
                // is passed on to it.
                container.removeView(flying);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        // Placing the copy at the start before the animator runs keeps it from showing at the
        // parent's corner until the first frame.
        flying.setTranslationX(startX);
        flying.setTranslationY(startY);
        animator.start();
    }
}
