/*
 * Draws a series of values as a line chart over vertical background bands, with labels along the
 * bottom and a marker on each inner point, and lets a tap select one point. setData stores the y
 * values, x labels, bubble texts and y scale. Each onDraw pass fills the shared x positions in
 * drawAllText and then turns every y value into a pixel point in getPoints. onTouchEvent maps a
 * touch x to an index, and setTouchIndex stores it, reports it to the listener and redraws that
 * point with a selected marker, a bubble and a pointer at the bottom edge. The first and last
 * points only end the line and get no label or marker.
 */
package com.calriria.agaent.core.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calriria.agent.core.R;

import java.util.ArrayList;

public class LineGraphicView extends View {
    private Linestyle mStyle = Linestyle.Curve;
    private Point[] mPoints;// 坐标点
    private ArrayList<Double> yRawData;

    private ArrayList<String> xRawDatas;
    private ArrayList<String> bubbleDatas;

    /**
     * Pixel height that spans y values from 0 to maxValue; it is set from the view height the
     * first time the size is known, then kept.
     */
    private int drawHeight = 0;

    /**
     * Stays true until the first onSizeChanged, so the canvas size and drawHeight are captured
     * once and later size changes leave them as they were.
     */
    private boolean isMeasure = true;

    /**
     * Y value drawn at the top of the plot area; each point's height is its value divided by this
     * number.
     */
    private int maxValue;

    private int marginTop = 0;
    private int marginBottom = 0;

    private Paint mPaint;
    private Context mContext;
    private Resources resources;
    private DisplayMetrics displayMetrics;

    private int canvasWidth;
    private int canvasHeight;
    private int xOffset;
    /**
     * X pixel of each point; drawAllText rebuilds it on every draw and getPoints reads it, so it
     * holds one entry per y value.
     */
    private ArrayList<Integer> xList = new ArrayList<>();
    /**
     * Index of the selected point, -1 until a tap or a setTouchIndex call; the draw code only
     * highlights values above 0, so index 0 never shows as selected.
     */
    private int touchIndex = -1;

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    // 动态折线图的种类
    private enum Linestyle {
        Line, Curve
    }

    public interface ITouchListener {
        void touch(int index, String data);
    }

    public ITouchListener listener;

    public void setTouchListener(ITouchListener listener) {
        this.listener = listener;
    }

    private void initView() {
        resources = mContext.getResources();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        setBackgroundColor(getResources().getColor(R.color.res_color_main));
    }

    /**
     * Keeps the three lists by reference and only asks for a redraw, since points are computed
     * later in onDraw. The x label and bubble lists are read at the same indices as the y values,
     * from 1 up to the second-last, so they need at least that many entries.
     */
    public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData,
                        ArrayList<String> bubbleDatas, int maxValue) {
        this.maxValue = maxValue;

        mPoints = new Point[yRawData.size()];

        xRawDatas = xRawData;
        this.bubbleDatas = bubbleDatas;
        this.yRawData = yRawData;
        invalidate();
    }

    /**
     * Triggers the listener with the x label at this index when the index is within xRawDatas.
     */
    public void setTouchIndex(int touchIndex) {
        this.touchIndex = touchIndex;
        invalidate();
        if (listener != null && xRawDatas != null && touchIndex < xRawDatas.size()) {
            listener.touch(touchIndex, xRawDatas.get(touchIndex));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first call records the size; drawHeight becomes the full height here because
        // marginBottom is 0.
        if (isMeasure) {
            canvasHeight = getHeight();
            canvasWidth = getWidth();

            if (drawHeight == 0) {
                drawHeight = canvasHeight - marginBottom;
            }
            xOffset = 0;
            isMeasure = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (yRawData == null || yRawData.size() == 0) {
            return;
        }

        drawRectangleBack(canvas);

        mPaint.setColor(resources.getColor(android.R.color.white));
        // Must run before getPoints, which reads the xList entries this call writes; without it
        // the points would use stale or missing x positions.
        drawAllText(canvas);

        // 坐标点
        mPoints = getPoints();

        // 线的样式
        mPaint.setColor(resources.getColor(android.R.color.white));
        // A 2.5dp line is 8px at density 3.0 after the rounding in dip2px.
        mPaint.setStrokeWidth(dip2px(2.5f));
        mPaint.setStyle(Paint.Style.STROKE);

        // 画曲线
        if (mStyle == Linestyle.Curve) {
            drawScrollLine(canvas);
        } else {
            drawLine(canvas);
        }

        // 画点
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mPoints.length; i++) {
            // End points take part in the line only, matching drawAllText, which gives them no
            // label either.
            if (i == 0 || i == mPoints.length-1) {
                continue;
            }
            Bitmap bitmap = null;
            // The selected point gets a larger circle, a triangle at the bottom edge under it and
            // a bubble above it showing bubbleDatas at the same index.
            if (touchIndex > 0 && touchIndex == i) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.res_quant_linchart_select_circle);

                Bitmap triangle = BitmapFactory.decodeResource(getResources(), R.drawable.res_quant_linchart_triangle);

                canvas.drawBitmap(triangle, mPoints[i].x - triangle.getWidth() / 2, canvasHeight - triangle.getHeight(), mPaint);

                // The bubble box is 63dp wide and 30dp tall, with its left edge and its bottom
                // each half a circle-width from the point centre, so it sits above and to the
                // right of the point.
                drawBubble(canvas, i, mPoints[i].x - bitmap.getWidth() / 2,
                        mPoints[i].y - dip2px(30) - bitmap.getWidth() / 2,
                        mPoints[i].x + dip2px(63) - bitmap.getWidth() / 2,
                        mPoints[i].y - bitmap.getWidth() / 2);

            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.res_quant_linchart_circle);
            }
            canvas.drawBitmap(bitmap, mPoints[i].x - bitmap.getWidth() / 2, mPoints[i].y - bitmap.getHeight() / 2, mPaint);

        }
    }

    /**
     * Draws the bubble image with its top-left corner at the box's corner, then centres the bubble
     * text inside the box in the main colour.
     */
    private void drawBubble(Canvas canvas, int i, int left, int top, int right, int down) {
        Rect rect = new Rect(left, top, right, down);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);

        // 画气泡
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.res_quant_bubble);
        canvas.drawBitmap(bitmap, left, top, mPaint);

        Paint pp = new Paint();
        pp.setColor(resources.getColor(R.color.res_color_main));
        pp.setTextSize(dip2px(12));
        pp.setStyle(Paint.Style.FILL);
        pp.setTextAlign(Align.CENTER);
        FontMetrics fontMetrics2 = pp.getFontMetrics();
        float top2 = fontMetrics2.top;  // 为基线到字体上边框的距离
        float bottom2 = fontMetrics2.bottom; //为基线到字体下边框的距离
        int baseLineY2 = (int) (rect.centerY() - top2 / 2 - bottom2 / 2);//基线中间点的y轴计算公式
        // Font top is negative and bottom positive, so subtracting their half-sum centres the
        // glyph box on the rect; with top -14, bottom 4 and centerY 100 the baseline is 100 + 7 -
        // 2 = 105, then lifted a further 2dp.
        canvas.drawText(bubbleDatas.get(i), rect.centerX(), baseLineY2 - dip2px(2), pp);//数字垂直居中
    }


    private void drawRectangleBack(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.res_color_1AB6F1));
        mPaint.setStyle(Paint.Style.FILL);

        // Three bands at i 0, 2 and 4, each a sixth of the width; on a 600px canvas they span
        // 50-150, 250-350 and 450-550, under the points at x 100, 300 and 500 when there are seven
        // values.
        for (int i = 0; i < 5; i += 2) {
            int left = canvasWidth / 6 * i + canvasWidth / 6 / 2;
            int top = dip2px(22);
            int right = canvasWidth / 6 + left;
            int down = canvasHeight;
            canvas.drawRect(left, top, right, down, mPaint);
        }
    }

    private void drawAllText(Canvas canvas) {
        // x 坐标每次重绘时重新计算
        xList.clear();
        for (int i = 0; i < yRawData.size(); i++) {
            // The division runs before the multiply; with width 600 and seven values the step is
            // 600/6 = 100, giving x 0, 100, up to 600. Math.max keeps a single value from dividing
            // by zero and places it at xOffset.
            xList.add(xOffset + (canvasWidth - xOffset) / Math.max(1, yRawData.size() - 1) * i);


            if (i == 0 || i == yRawData.size()-1) {
                continue;
            }
            // Label box for point i, a sixth of the width wide and the bottom quarter of the
            // height tall; at 600px, i = 1 gives 50-150, centred on x 100, the same x as its point
            // when there are seven values.
            int left = canvasWidth / 6 * (i - 1) + canvasWidth / 6 / 2;
            int top = canvasHeight - canvasHeight / 4;
            int right = canvasWidth / 6 + left;
            int down = canvasHeight;

            Rect rect = new Rect(left, top, right, down);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
            Paint pp = new Paint();
            pp.setColor(Color.WHITE);
            if (touchIndex > 0 && touchIndex == i) {
                pp.setTextSize(dip2px(14));
            } else {
                pp.setTextSize(dip2px(12));
            }
            pp.setStyle(Paint.Style.FILL);
            pp.setTextAlign(Align.CENTER);
            FontMetrics fontMetrics = pp.getFontMetrics();
            float top2 = fontMetrics.top;//为基线到字体上边框的距离
            float bottom2 = fontMetrics.bottom;//为基线到字体下边框的距离
            int baseLineY = (int) (rect.centerY() - top2 / 2 - bottom2 / 2);//基线中间点的y轴计算公式
            canvas.drawText(xRawDatas.get(i), rect.centerX(), baseLineY, pp);//数字垂直居中
        }
    }

    private void drawScrollLine(Canvas canvas) {
        Point startp = new Point();
        Point endp = new Point();
        int i = 0;
        for (i = 0; i < mPoints.length - 1; i++) {
            startp = mPoints[i];
            endp = mPoints[i + 1];
            // Both control points sit at the horizontal midpoint, one at the start's height and
            // one at the end's, so each segment leaves and enters its points flat and bends in
            // between.
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;

            // Replaces the white set in onDraw, so curves use this colour while straight lines
            // stay white.
            mPaint.setColor(getResources().getColor(R.color.res_color_98CBFD));
            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawLine(Canvas canvas) {
        Point startp = new Point();
        Point endp = new Point();
        int i;
        for (i = 0; i < mPoints.length - 1; i++) {
            startp = mPoints[i];
            endp = mPoints[i + 1];
            canvas.drawLine(startp.x, startp.y, endp.x, endp.y, mPaint);
        }
    }

    private void drawText(String str, int x, int y, Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setTextSize(dip2px(12));
        p.setColor(resources.getColor(android.R.color.white));
        p.setTextAlign(Align.LEFT);
        canvas.drawText(str, x, y, p);
    }

    private Point[] getPoints() {
        Point[] points = new Point[yRawData.size()];
        for (int i = 0; i < yRawData.size(); i++) {
            // The value over maxValue is a double ratio; drawHeight 300, maxValue 100 and value 25
            // give 300 - 75 = 225px below marginTop, so larger values sit higher.
            int drawPointHeight = drawHeight - (int) (drawHeight * (yRawData.get(i) / maxValue));
            points[i] = new Point(xList.get(i), marginTop + drawPointHeight);
        }
        return points;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Tap bands are a sixth of the width, starting half a band in from the left; at
                // 600px, x in 50-150 selects 1, 150-250 selects 2 and so on up to 450-550 for 5,
                // matching the point positions for seven values. Taps outside 50-550 go to the
                // default handling.
                int width = canvasWidth / 6;

                if (x > width / 2 && x < width / 2 + width) {
                    setTouchIndex(1);
                    return true;
                } else if (x > width / 2 + width && x < width / 2 + width * 2) {
                    setTouchIndex(2);
                    return true;
                } else if (x > width / 2 + width && x < width / 2 + width * 3) {
                    setTouchIndex(3);
                    return true;
                } else if (x > width / 2 + width && x < width / 2 + width * 4) {
                    setTouchIndex(4);
                    return true;
                } else if (x > width / 2 + width && x < width / 2 + width * 5) {
                    setTouchIndex(5);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 2.75 is
        // 33.5, which becomes 33.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }
}
