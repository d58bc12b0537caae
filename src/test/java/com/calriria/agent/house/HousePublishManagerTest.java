package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.house.ui.activity.HousePublishManagerListActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 42 (publish to portal): the publish manager list. */
@RunWith(RobolectricTestRunner.class)
public class HousePublishManagerTest extends AppTestSupport {

    /** Job 42: the home "publish" route opens the manager list, which lists the published rooms from the backend. */
    @Test
    public void managerRouteListsPublishedRooms() throws Exception {
        signIn("13800004201");
        String room = "{\"propertyType\":\"APARTMENT\",\"houseState\":\"SALE\",\"validHouse\":\"true\",\"id\":\"%s\",\"title\":\"%s\"}";
        backend.seed(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST, String.format(room, "p1", "Sunny two rooms"),
                String.format(room, "p2", "Quiet studio"));
        ARouter.getInstance().build("/house/publish/manager/list").navigation();
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!HousePublishManagerListActivity.class.getName().equals(next.getComponent().getClassName()));
        HousePublishManagerListActivity host = Robolectric.buildActivity(HousePublishManagerListActivity.class, next).setup().get();
        final RecyclerView list = host.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("Sunny two rooms", ((TextView) list.getChildAt(0).findViewById(R.id.tv_house_title)).getText().toString());
        JsonObject sent = backend.requests(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST).get(0);
        assertEquals("SALE", sent.get("houseState").getAsString());
        assertEquals("APARTMENT", sent.get("propertyType").getAsString());
    }
}
