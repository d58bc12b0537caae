/*
 * Draws the picture through an image matrix. baseMatrix holds the fit-and-centre transform, and
 * drawMatrix is baseMatrix plus the user's zoom and pan. scale tracks the zoom relative to the
 * fitted size, from 1 to MAX_SCALE. Pinch and double tap go through zoomBy and drags through
 * onScroll; every path ends with fixEdges and then applyMatrix. A new drawable or a size change
 * rebuilds both matrices via resetMatrix.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view for full-screen pictures: the picture starts fitted to the view; it can be zoomed
 * with two fingers (up to 4x) or a double tap, and moved while zoomed. While the picture is not
 * zoomed, or is moved to its edge, touches are left to a parent pager.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Zoom relative to the fitted picture; values within 1.01 of 1 count as unzoomed for double
     * tap, dragging and canScrollHorizontally.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView applies the image matrix only with the MATRIX scale type, so every
        // setImageMatrix below depends on this.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles zoom: any zoom goes back to 1, and 1 goes to 2x. The factor passed is
                // target / scale, so 1 to 2 gives 2 and 3 to 1 gives 1/3, centred on the tap
                // point.
                float target = scale > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed; returning false at 1x leaves the drag unhandled by this
                // detector.
                if (scale > 1.01f) {
                    // distanceX is the old position minus the new one, so negating it moves the
                    // picture with the finger.
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    fixEdges();
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap becomes a normal click, so setOnClickListener still works
                // although onTouchEvent consumes every event.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the superclass constructor before the fields are set; onSizeChanged fits it then.
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Fits and centres the picture, unzoomed.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Uses the area inside the padding; ImageView draws the image offset by its top-left
        // padding, so the matrix works in these content coordinates.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic size, the base stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio: a 2000×1000 picture in a 1000×1000 area scales by 0.5
            // to 1000×500 and moves down by 250.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        scale = 1f;
        drawMatrix.set(baseMatrix);
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the result into 1..MAX_SCALE and recomputes the factor actually applied; at scale
        // 3, a pinch factor of 2 gives newScale 4 and factor 4/3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        drawMatrix.postScale(factor, factor, focusX, focusY);
        // Back at 1x, the accumulated matrix is replaced by baseMatrix. This drops any pan and any
        // float drift, so the picture is exactly fitted again.
        if (scale <= 1.001f) {
            drawMatrix.set(baseMatrix);
            scale = 1f;
        }
        fixEdges();
        applyMatrix();
    }

    /**
     * Keeps the picture on the view: centred where it is smaller than the view, edge to edge where
     * it is larger.
     */
    private void fixEdges() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through drawMatrix to find where the picture currently sits
        // in the view.
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // A picture narrower than the area is centred: with area 1000, a 600-wide picture at left
        // 50 gives dx = 200 − 50 = 150. A wider picture only has gaps closed: a 2000-wide picture
        // at left 100 gives dx = −100.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // The same rule applies vertically, using top, bottom and the inner height.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        if (drawable == null || scale <= 1.01f) {
            return false;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // For direction < 0, returns true while picture extends past the left edge; otherwise,
        // past the right edge. The 0.5-pixel slack ignores float rounding after fixEdges has
        // aligned an edge, so the answer turns false at the edge and scrolling passes to the
        // parent.
        return direction < 0 ? rect.left < -0.5f : rect.right > viewWidth + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true, so the whole gesture stream keeps arriving here and both detectors
        // see every event.
        return true;
    }
}
