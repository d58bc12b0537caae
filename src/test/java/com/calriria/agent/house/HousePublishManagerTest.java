package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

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

    /** Job 42: the home "publish" route opens the manager, one tab per published kind with its count, each listing its rooms. */
    @Test
    public void managerRouteShowsATabPerKind() throws Exception {
        signIn("13800004201");
        backend.seedAnswer(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_COUNT, "[{\"title\":\"出售\",\"bizType\":\"SALE\",\"roomType\":\"APARTMENT\",\"count\":\"12\"},"
                + "{\"title\":\"出租\",\"bizType\":\"RENT\",\"roomType\":\"ROOM\",\"count\":\"3\"}]");
        String room = "{\"propertyType\":\"%s\",\"houseState\":\"%s\",\"validHouse\":\"true\",\"id\":\"%s\",\"title\":\"%s\"}";
        backend.seed(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST, String.format(room, "APARTMENT", "SALE", "p1", "Sunny two rooms"),
                String.format(room, "ROOM", "RENT", "p2", "Shared room"));
        ARouter.getInstance().build("/house/publish/manager/list").navigation();
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!HousePublishManagerListActivity.class.getName().equals(next.getComponent().getClassName()));
        HousePublishManagerListActivity host = Robolectric.buildActivity(HousePublishManagerListActivity.class, next).setup().get();
        await(() -> shows(host, "出售12") && shows(host, "出租3"));
        ViewPager pager = host.findViewById(R.id.main_pager);
        pager.setCurrentItem(1);
        await(() -> shows(host, "Shared room"));
        JsonObject sent = null;
        for (JsonObject request : backend.requests(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST)) {
            sent = "RENT".equals(request.get("houseState").getAsString()) ? request : sent;
        }
        assertEquals("ROOM", sent.get("propertyType").getAsString());
    }
}
