package com.calriria.agent.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.map.ui.activity.QFHouseSurroundSupportActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 66: the facilities around an estate picked on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapSurroundTest extends AppTestSupport {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /** Job 66: the estate's surrounding points are loaded and the metro stations are listed first. */
    @Test
    public void surroundingsListTheMetroStations() throws Exception {
        signIn("13800006601");
        backend.seedAnswer(UrlConstant.MAP_SURROUNDING_POI_LIST, "[{\"groupType\":\"VEHICLE\",\"pointDtoList\":["
                + "{\"id\":\"m-1\",\"name\":\"Lake Station\",\"type\":\"METRO\",\"lat\":22.54,\"lng\":114.05,\"distance\":\"350\"},"
                + "{\"id\":\"b-1\",\"name\":\"Lake Bus Stop\",\"type\":\"BUS\",\"lat\":22.55,\"lng\":114.06,\"distance\":\"120\"}]},"
                + "{\"groupType\":\"SCHOOL\",\"pointDtoList\":[{\"id\":\"s-1\",\"name\":\"Lake School\",\"lat\":22.53,\"lng\":114.04}]}]");
        // as QfHouseMapActivity.gotoSurroundSupport opens it for the checked estate
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFHouseSurroundSupportActivity.class)
                .putExtra(ExtraConstant.LONGITUDE_EXTRA, Double.valueOf(114.05)).putExtra(ExtraConstant.LATITUDE_EXTRA, Double.valueOf(22.54))
                .putExtra(ExtraConstant.TITLE_EXTRA, "Lake Garden").putExtra(ExtraConstant.STRING_KEY, "city-1")
                .putExtra(ExtraConstant.STRING_KEY1, "g-66");
        QFHouseSurroundSupportActivity surround = Robolectric.buildActivity(QFHouseSurroundSupportActivity.class, intent).setup().get();
        assertEquals("Lake Garden", ((TextView) surround.findViewById(R.id.tvTopTitle)).getText().toString());
        final RecyclerView list = surround.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("g-66", backend.requests(UrlConstant.MAP_SURROUNDING_POI_LIST).get(0).get("gardenId").getAsString());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Lake Station", name.getText().toString());
    }

    /** Job 66 rule: without the estate's coordinates the page closes at once. */
    @Test
    public void surroundingsWithoutCoordinatesClose() throws Exception {
        signIn("13800006602");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFHouseSurroundSupportActivity.class);
        QFHouseSurroundSupportActivity surround = Robolectric.buildActivity(QFHouseSurroundSupportActivity.class, intent).create().get();
        assertTrue(surround.isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
