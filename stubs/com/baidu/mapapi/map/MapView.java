// Stand-in for the Baidu map SDK (not served by any registry): only what the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A plain view holding a BaiduMap; nothing is drawn. Once first laid out it tells the map's loaded
 * callback, and a tap on it goes to the map's click listeners.
 */
public class MapView extends FrameLayout {

    private static boolean mapCustomEnabled;

    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnabled = enable;
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Only a flag: no zoom buttons or scale bar exist to show or hide, unlike the SDK view.
     */
    public final void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public final void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /**
     * onResume and onPause do nothing here, since nothing is rendered, whereas the SDK's pause and
     * resume map rendering.
     */
    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.dispatchLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.dispatchTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
