/*
 * Checks the surroundings page for an estate in three ways: opened directly from an intent built
 * like the map's, opened by tapping an estate on the map after a simulated location fix, and
 * opened without coordinates. Each test clears the backend first and then reads both the requests
 * the backend recorded and the page's views. The map test reuses MapSearchTest's static helpers to
 * open the map, to wait for answered requests, and the first test uses openSheet to drag the sheet
 * open.
 */
package com.calriria.agent.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.map.ui.activity.QFHouseSurroundSupportActivity;
import com.calriria.agent.map.ui.activity.QfHouseMapActivity;
import com.calriria.agent.map.ui.activity.QfRoutePlanActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The facilities around an estate picked on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapSurroundTest extends AppTestSupport {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /** The estate's surrounding points are loaded and the metro stations are listed first. */
    @Test
    public void surroundingsListTheMetroStations() throws Exception {
        signIn("13800006601");
        // Surrounding points (stations, schools) are the map provider's data, kept on the server: stay seeded.
        backend.seedAnswer(UrlConstant.MAP_SURROUNDING_POI_LIST, "[{\"groupType\":\"VEHICLE\",\"pointDtoList\":["
                + "{\"id\":\"m-1\",\"name\":\"Lake Station\",\"type\":\"METRO\",\"lat\":22.54,\"lng\":114.05,\"distance\":\"350\"},"
                + "{\"id\":\"b-1\",\"name\":\"Lake Bus Stop\",\"type\":\"BUS\",\"lat\":22.55,\"lng\":114.06,\"distance\":\"120\"}]},"
                + "{\"groupType\":\"SCHOOL\",\"pointDtoList\":[{\"id\":\"s-1\",\"name\":\"Lake School\",\"lat\":22.53,\"lng\":114.04}]}]");
        // as QfHouseMapActivity.gotoSurroundSupport opens it for the checked estate
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFHouseSurroundSupportActivity.class)
                .putExtra(ExtraConstant.LONGITUDE_EXTRA, Double.valueOf(114.05)).putExtra(ExtraConstant.LATITUDE_EXTRA, Double.valueOf(22.54))
                .putExtra(ExtraConstant.TITLE_EXTRA, "Lake Garden").putExtra(ExtraConstant.STRING_KEY, "city-1")
                .putExtra(ExtraConstant.STRING_KEY1, "g-66");
        // The intent carries coordinates, title, city and garden id as extras; setup() takes the
        // page through resume so its title and list can be read.
        QFHouseSurroundSupportActivity surround = Robolectric.buildActivity(QFHouseSurroundSupportActivity.class, intent).setup().get();
        assertEquals("Lake Garden", ((TextView) surround.findViewById(R.id.tvTopTitle)).getText().toString());
        final RecyclerView list = surround.findViewById(R.id.recycler_view);
        // The adapter is checked for null first because it is only set once the points request has
        // answered.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The page asks for points by the garden id given under STRING_KEY1, here g-66.
        assertEquals("g-66", backend.requests(UrlConstant.MAP_SURROUNDING_POI_LIST).get(0).get("gardenId").getAsString());
        // The facilities' sheet shows its tabs at the foot of the map; dragged up, it lists them.
        MapSearchTest.openSheet(surround.findViewById(R.id.house_slide_layout));
        // Opening the sheet lays out the rows, so the first holder exists only after that.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        // The first row is Lake Station, the METRO point, although the bus stop is nearer (120
        // against 350).
        assertEquals("Lake Station", seen(name).getText().toString());
    }

    /**
     * Surroundings from the map search: standing by an estate, the agent taps it on the map, and its
     * surroundings and route planning open for it. The route service is not reachable from the
     * stand-in, so the route page reports that it found none.
     */
    @Test
    public void mapEstateOpensSurroundingsAndRoute() throws Exception {
        // A GPS fix about 0.001 degrees from Lake Garden, simulated before the map opens so that
        // the map's first fix is here.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.541);
        here.setLongitude(114.051);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        QfHouseMapActivity map = MapSearchTest.openMapFromHouseList("13800006603");
        // The first fix sets the map's centre and moves it there, and it moves there again once loaded.
        MapSearchTest.awaitAnswered(() -> backend.requests(UrlConstant.MAP_SEARCH_MAP).size() == 3);
        MapView mapView = map.findViewById(R.id.bmapView);
        // Lake Garden's seeded coordinates are turned into screen pixels through the map's current
        // projection, so the tap hits its marker wherever the map has centred.
        Point at = mapView.getMap().getProjection().toScreenLocation(new LatLng(22.54, 114.05));
        // Down and up at the same point with no move between them, so the map takes it as a tap
        // rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // The detail request for the tapped estate shows that the tap picked it.
        MapSearchTest.awaitAnswered(() -> backend.requests(UrlConstant.MAP_QUERY_GARDEN_DETAIL).size() == 1);
        // g-1 is Lake Garden's seeded id.
        assertEquals("g-1", backend.requests(UrlConstant.MAP_QUERY_GARDEN_DETAIL).get(0).get("id").getAsString());

        tap(map.findViewById(R.id.tv_surround_support));
        Intent surround = shadowOf(map).getNextStartedActivity();
        assertEquals(QFHouseSurroundSupportActivity.class.getName(), surround.getComponent().getClassName());
        // The surroundings page gets the tapped estate's id and its latitude 22.54, not the
        // device's position.
        assertEquals("g-1", surround.getStringExtra(ExtraConstant.STRING_KEY1));
        assertEquals(22.54, (Double) surround.getSerializableExtra(ExtraConstant.LATITUDE_EXTRA), 1e-9);

        tap(map.findViewById(R.id.tv_distance));
        Intent route = shadowOf(map).getNextStartedActivity();
        // The route intent carries the device's own latitude, 22.541, under STRING_KEY1, not the
        // estate's.
        assertEquals(22.541, route.getDoubleExtra(ExtraConstant.STRING_KEY1, 0), 1e-9);
        QfRoutePlanActivity plan = Robolectric.buildActivity(QfRoutePlanActivity.class, route).setup().get();
        // The plan map centres on the estate's longitude, 114.05, even though no route is found.
        assertEquals(114.05, ((MapView) plan.findViewById(R.id.bmapView)).getMap().getMapStatus().target.longitude, 1e-9);
        // The latest toast is the route page's no-result text.
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
    }

    /** Without the estate's coordinates the page closes at once. */
    @Test
    public void surroundingsWithoutCoordinatesClose() throws Exception {
        signIn("13800006602");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFHouseSurroundSupportActivity.class);
        // Only create() runs, not setup(), because the page finishes during onCreate when the
        // intent has no coordinates; it also shows its error toast.
        QFHouseSurroundSupportActivity surround = Robolectric.buildActivity(QFHouseSurroundSupportActivity.class, intent).create().get();
        assertTrue(surround.isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
