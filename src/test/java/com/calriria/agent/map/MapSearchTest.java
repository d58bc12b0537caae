package com.calriria.agent.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.HouseEntrySteps;
import com.calriria.agent.house.ui.activity.QFHouseListActivity;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.activity.QfHouseMapActivity;
import com.calriria.agent.map.ui.activity.QfMapSearchActivity;
import com.calriria.agent.map.util.MapUtil;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Map search, from the house list's map button. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest extends HouseEntrySteps {

    /** The map asks the stand-in for the estates and houses in view and lists the houses the user entered. */
    @Test
    public void mapFromHouseListListsEnteredHouses() throws Exception {
        QfHouseMapActivity map = openMapFromHouseList("13800006502");
        // The map shows on the screen itself, with an area of its own.
        View shown = map.findViewById(R.id.bmapView);
        awaitFrames(() -> onScreen(shown));
        JsonObject estates = backend.requests(UrlConstant.MAP_SEARCH_MAP).get(0);
        assertEquals("LEVEL17", estates.get("level").getAsString());
        assertEquals("APP_ALL_SALE", estates.get("tab").getAsString());
        // The houses' sheet shows its count at the foot of the map; dragged up, it lists them.
        openSheet(map.findViewById(R.id.house_slide_layout));
        RecyclerView houses = map.findViewById(R.id.rv_circle);
        assertEquals("Lotus Garden", row(houses, 0));
        assertEquals("Lotus Garden", row(houses, 1));
    }

    /** An estate picked in the map's search centres the map on it and lists its houses. */
    @Test
    public void mapSearchCentresOnThePickedEstate() throws Exception {
        QfHouseMapActivity map = openMapFromHouseList("13800006501");
        searchEstate(map, "Lotus");
        assertEquals("Lotus", backend.requests(UrlConstant.INDEX_SEARCH).get(0).get("keyword").getAsString());
        MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(22.545, status.target.latitude, 1e-9);
        assertEquals(114.055, status.target.longitude, 1e-9);
        JsonObject last = backend.requests(UrlConstant.MAP_SEARCH_HOUSE_LIST).get(backend.requests(UrlConstant.MAP_SEARCH_HOUSE_LIST).size() - 1);
        assertEquals("g1", last.get("gardenIds").getAsString());
        assertEquals(2, ((RecyclerView) map.findViewById(R.id.rv_circle)).getAdapter().getItemCount());
    }

    /** An estate tapped on a map that has no location fix opens its sheet, asking for the estate's details. */
    @Test
    public void estateTappedWithoutALocationFixOpensIt() throws Exception {
        QfHouseMapActivity map = openMapFromHouseList("13800006504");
        MapView view = map.findViewById(R.id.bmapView);
        Point at = view.getMap().getProjection().toScreenLocation(new LatLng(22.545, 114.055));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        awaitAnswered(() -> !backend.requests(UrlConstant.MAP_QUERY_GARDEN_DETAIL).isEmpty());
        assertEquals("g1", backend.requests(UrlConstant.MAP_QUERY_GARDEN_DETAIL).get(0).get("id").getAsString());
    }

    /** An area drawn on the map is sent as the same closed ring by every request it bounds. */
    @Test
    public void drawnAreaIsSentAsOneClosedRing() throws Exception {
        QfHouseMapActivity map = openMapFromHouseList("13800006505");
        final int asked = backend.requests(UrlConstant.MAP_SEARCH_MAP).size();
        final int houses = backend.requests(UrlConstant.MAP_SEARCH_HOUSE_LIST).size();
        pastClickFilter();
        tap(map.findViewById(R.id.tv_draw_circle));
        View pad = map.findViewById(R.id.map_draw_view);
        awaitFrames(() -> onScreen(pad));
        int w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4, h / 4, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 4, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, w / 2, h * 3 / 4, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, w / 4 + 5, h / 4 + 5, 0));
        // The estates in the area are asked for, then the houses in it.
        awaitAnswered(() -> backend.requests(UrlConstant.MAP_SEARCH_MAP).size() > asked
                && backend.requests(UrlConstant.MAP_SEARCH_HOUSE_LIST).size() > houses);
        String ring = lastOf(UrlConstant.MAP_SEARCH_MAP).get("polygon").getAsString();
        String[] points = ring.split(",");
        assertEquals(5, points.length);
        assertEquals(points[0], points[4]);
        assertEquals(ring, lastOf(UrlConstant.MAP_SEARCH_HOUSE_LIST).get("polygon").getAsString());
    }

    /** A point some hundred metres from a drawn one, in a map box ten kilometres wide, closes the line. */
    @Test
    public void nearbyPointClosesTheLine() {
        List<LatLng> drawn = Arrays.asList(new LatLng(22.545, 114.055), new LatLng(22.56, 114.07));
        assertTrue(MapUtil.closeTheLine(drawn, new LatLng(22.5459, 114.0559), new LatLng(22.6, 114.0), new LatLng(22.5, 114.1)));
        assertFalse(MapUtil.closeTheLine(drawn, new LatLng(22.52, 114.03), new LatLng(22.6, 114.0), new LatLng(22.5, 114.1)));
    }

    private static JsonObject lastOf(String url) {
        return backend.requests(url).get(backend.requests(url).size() - 1);
    }

    /**
     * Logs in, opens the sale house list and taps its map button, as an agent does; the stand-in
     * holds, from empty, the two houses the user enters in one estate (Lotus Garden, g1) and the
     * estates in view (Lotus Garden, and Lake Garden, g-1, with houses of other agents).
     * <p>
     * The map screen asks for a new layout on every layout pass (its global layout listener sets
     * the garden panel's height again), which a device serves once a frame. Robolectric's
     * choreographer, unless paused, moves the clock on and runs the next frame at once whenever
     * one is asked for, so the main looper never goes idle; paused, a frame comes when the clock
     * passes the frame time, as a device's vsync does, and {@link #awaitFrames} lets that time pass.
     * It is paused once the house list, laid out as it opened, has been tapped.
     */
    static QfHouseMapActivity openMapFromHouseList(String phone) throws Exception {
        backend.clear();
        signInAs(phone, "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        enterHouse("302");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        // The estates in view with the company's house counts: figures the server computes, stay seeded.
        backend.seedAnswer(UrlConstant.MAP_SEARCH_MAP, "[{\"id\":\"g1\",\"name\":\"Lotus Garden\",\"houseCount\":2,\"isGarden\":true,"
                + "\"latitude\":22.545,\"longitude\":114.055,\"cityId\":\"c-1\"},{\"id\":\"g-1\",\"name\":\"Lake Garden\",\"houseCount\":2,"
                + "\"isGarden\":true,\"latitude\":22.54,\"longitude\":114.05,\"cityId\":\"c-1\"}]");
        Activity list = Robolectric.buildActivity(QFHouseListActivity.class,
                new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE")).setup().get();
        tap(list.findViewById(R.id.ib_map));
        ShadowChoreographer.setPaused(true);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QfHouseMapActivity map = Robolectric.buildActivity(QfHouseMapActivity.class, opened).setup().get();
        final RecyclerView houses = map.findViewById(R.id.rv_circle);
        awaitAnswered(() -> houses.getAdapter().getItemCount() == 2 && !backend.requests(UrlConstant.MAP_SEARCH_MAP).isEmpty());
        return map;
    }

    /** Searches from the map's search button, picks the first sale estate the stand-in finds and hands it back to the map. */
    static void searchEstate(QfHouseMapActivity map, String keyword) throws Exception {
        pastClickFilter();
        tap(map.findViewById(R.id.iv_search));
        Intent opened = shadowOf(map).getNextStartedActivityForResult().intent;
        QfMapSearchActivity search = Robolectric.buildActivity(QfMapSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        final RecyclerView results = search.findViewById(R.id.rev_result);
        awaitFrames(() -> results.getAdapter().getItemCount() == 1 && results.findViewHolderForAdapterPosition(0) != null);
        tap(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_search_house));
        assertTrue(search.isFinishing());
        assertEquals("g1", ((SearchMapGarden) shadowOf(search).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY)).id);
        final int asked = backend.requests(UrlConstant.MAP_SEARCH_MAP).size();
        shadowOf(map).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The estates are asked for again with the pick, then once more where the map moves to it.
        awaitAnswered(() -> backend.requests(UrlConstant.MAP_SEARCH_MAP).size() == asked + 2);
    }

    /** Runs frames until the condition holds and the requests under way have answered, then lets the answers in. */
    static void awaitAnswered(final Callable<Boolean> condition) throws Exception {
        awaitFrames(() -> condition.call() && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, a frame (16 ms) at a time, until the condition holds. */
    static void awaitFrames(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
    }

    /** The title a house row shows, once scrolled to. */
    private static String row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        awaitFrames(() -> list.findViewHolderForAdapterPosition(position) != null);
        return seen((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_house_title)).getText().toString();
    }

    /**
     * Drags a bottom sheet up by the whole of its travel, from the handle it shows at rest (the
     * top of its content, pushed down to the foot of the sheet), as a finger opens it.
     */
    static void openSheet(ViewGroup sheet) {
        int handle = sheet.getChildAt(0).getTop() - sheet.getScrollY() + 10;
        int x = sheet.getWidth() / 2;
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, handle, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
