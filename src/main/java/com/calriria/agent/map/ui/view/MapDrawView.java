/*
 * A touch overlay for drawing a shape over a Baidu map: every touch event adds its point to
 * points, and onDraw strokes consecutive points as segments. On lift or cancel, the gesture counts
 * as a line when it ends more than a quarter of the view width from its start; otherwise the
 * outline is closed back to the first point. When an OnEndDraw listener is set, ouTouchEnd then
 * hands the points over and hides the view.
 */
package com.calriria.agent.map.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapDrawView extends View {
    private int endX = 0;
    private int endY = 0;

    private int controlX;
    private int controlY;

    private int startX, startY;
    private Path path;
    private Paint paintQ;

    /**
     * Cleared on each touch down and replaced by setEndTouch; OnEndDraw receives this same list
     * object.
     */
    public List<PointF> points = new ArrayList<>();
    boolean isOutOfLimit;
    boolean isDrawBg;
    int DrawColor;

    public MapDrawView(Context context) {
        this(context, null);
    }

    public MapDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        paintQ = new Paint();
        paintQ.setAntiAlias(true);
        paintQ.setStyle(Paint.Style.STROKE);//设置空心
        paintQ.setStrokeCap(Paint.Cap.ROUND);
        DrawColor = Color.parseColor("#FA9300");
        paintQ.setStrokeWidth(15);
        paintQ.setColor(DrawColor);

    }


    /**
     * Treats the given points as a finished gesture and runs the same end handling as a lift;
     * isLine keeps its value from the last touch.
     */
    public void setEndTouch(List<PointF> points) {
        this.points = points;
        isEndTouch = true;
        flag = true;
        ouTouchEnd();
    }

    BaiduMap baiduMap;

    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // flag is false from touch down until the next move or lift, and again after the end
        // callback, so nothing is drawn during those spans.
        if (flag) {
            if (points.size() > 0) {
                drawPath(points, canvas);
                // For a line, drawPath skips the closing edge, and this segment from the down
                // position to the last move position is drawn instead.
                if (isEndTouch && isLine) {
                    drawQpath(canvas);
                }
            }
        }
    }

    /**
     * 必须给view设置过 setDrawingCacheEnabled(true);情况下，才能生成
     */
    public Bitmap getImage() {
        return getDrawingCache();
    }


    /**
     * 多边形线条
     */
    public void drawPath(List<PointF> points, Canvas canvas) {
        paintQ.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            // The last point wraps to index 0, but the closing segment and the outline below are
            // drawn only once the gesture has ended and is not a line.
            int to = i + 1;
            if (to == points.size()) {
                to = 0;
                if (!isEndTouch || isLine) {
                    return;
                }
            }
            PointF pointTo = points.get(to);
            path.reset();
            path.moveTo(point.x, point.y);
            // With the control point at the midpoint of the two ends, each quadratic segment is a
            // straight line.
            path.quadTo(
                    (point.x + pointTo.x) / 2f, (point.y + pointTo.y) / 2f,
                    pointTo.x, pointTo.y
            );
            canvas.drawPath(path, paintQ);
        }

        if (isEndTouch && isDrawBg && isLine != true) {
            paintQ.setStrokeWidth(15f);
            Path path = new Path();
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 0; i < points.size() - 1; i++) {
                path.lineTo(points.get(i + 1).x, points.get(i + 1).y);
            }
            path.lineTo(points.get(0).x, points.get(0).y);
            canvas.drawPath(path, paintQ);
        }
    }


    public void drawQpath(Canvas canvas) {
        path.reset();
        path.moveTo(startX, startY);
        path.quadTo((startX + endX) / 2, (startY + endY) / 2, endX, endY);
        canvas.drawPath(path, paintQ);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            paintQ.setStrokeWidth(15);
            startX = (int) event.getX();
            startY = (int) event.getY();
            flag = false;
            isLine = false;
            isEndTouch = false;
            points.clear();
            // Set only once per view, from the first touch down; setBaiduMap must have been called
            // before that touch.
            if (startLatLng == null) {
                startLatLngX = startX;
                startLatLngY = startY;
                startLatLng = baiduMap.getProjection().fromScreenLocation(new Point(startX, startY));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isEndTouch = false;
            endX = (int) event.getX();
            endY = (int) event.getY();
            logic();
            flag = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            isEndTouch = true;
            flag = true;
            // On a view 1080 pixels wide the threshold is 270, so a lift 300 pixels from the start
            // counts as a line.
            isLine = getDistance(startX, startY, event.getX(), event.getY()) > (getMeasuredWidth()/4);
        }
        points.add(new PointF(event.getX(), event.getY()));
        ouTouchEnd();
        return true;
    }

    private void ouTouchEnd() {
        if (isEndTouch) {
            if (onEndDraw != null) {
                // Turning the cache off and on discards the earlier capture, so getImage builds a
                // fresh one.
                setDrawingCacheEnabled(false);
                setDrawingCacheEnabled(true);
                isDrawBg = true;
                if (isLine) {
                    paintQ.setStrokeWidth(15);
                }
                invalidate();
                // After the callback, drawing is switched off and the view stays hidden until it
                // is made visible again.
                onEndDraw.onEnd(points);
                isDrawBg = false;
                flag = false;
                invalidate();
                setVisibility(GONE);
            }
        }
        postInvalidate();
    }

    private void logic() {
        // Skipped while either end coordinate is 0; start (100,100) and end (300,160) give offsets
        // 100 and 30.
        if (endX == 0 || endY == 0) return;
        controlX = Math.abs(endX - startX) / 2;
        controlY = Math.abs(endY - startY) / 2;
    }

    public boolean isLine;


    public interface OnEndDraw {
        void onEnd(List<PointF> points);
    }

    public OnEndDraw onEndDraw;
    boolean isEndTouch;
    LatLng startLatLng, endLatLng;
    boolean flag;

    int startLatLngX, startLatLngY;

    public double getDistance(float x, float y, float x1, float y1) {
        float disX = Math.abs(x - x1);
        float disY = Math.abs(y - y1);
        return Math.sqrt(disX * disX + disY * disY);
    }


}
