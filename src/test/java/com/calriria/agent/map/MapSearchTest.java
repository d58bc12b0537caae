package com.calriria.agent.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.map.bean.SearchMapGarden;
import com.calriria.agent.map.ui.activity.QfMapSearchActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 65: the map's estate search finds sale estates and hands the picked one back to the map. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest extends AppTestSupport {

    @Test
    public void mapSearchReturnsThePickedSaleEstate() throws Exception {
        signIn("13800006501");
        backend.seedAnswer(UrlConstant.INDEX_SEARCH, "[{\"type\":\"AGENTRENT\",\"dtoList\":[{\"id\":\"g-rent\",\"name\":\"Rent Court\"}]},"
                + "{\"type\":\"AGENTSALE\",\"dtoList\":[{\"id\":\"g-1\",\"name\":\"Lake Garden\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QfMapSearchActivity.class).putExtra("houseState", "SALE");
        QfMapSearchActivity search = Robolectric.buildActivity(QfMapSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Lake");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        final RecyclerView results = search.findViewById(R.id.rev_result);
        await(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("Lake", backend.requests(UrlConstant.INDEX_SEARCH).get(0).get("keyword").getAsString());
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_search_house).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchMapGarden picked = (SearchMapGarden) shadowOf(search).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("g-1", picked.id);
    }
}
