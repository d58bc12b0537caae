/*
 * Enters house 301 and then publishes it from its publish form, checking the form's summary and
 * the publish request. It seeds the publish manager's tab counts and opens the manager through the
 * router, skipping earlier started screens to reach it. It then checks that both tabs ask for
 * their lists, that the sale tab shows the room with its pattern and prices while the rent tab is
 * empty, and that tapping the row opens the comment screen.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.house.ui.activity.HousePublishManagerListActivity;
import com.calriria.agent.house.ui.activity.QFHouseCheckCommentActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** Publish to portal: an entered house is published and shows in the publish manager, which opens it. */
@RunWith(RobolectricTestRunner.class)
public class HousePublishManagerTest extends HouseEntrySteps {

    /** The publish form of an entered house comes from the stored house; the published room is listed by the manager. */
    @Test
    public void enteredHouseIsPublishedAndListedByTheManager() throws Exception {
        signInAs("13800004201", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        // Takes the house just entered, as stored by the backend. Its id opens the publish form.
        JsonObject house = HousePublishShareTest.lastHouse();
        ActivityController<QFPublishHouseActivity> controller = publishForm(house.get("id").getAsString());
        // price unit and pattern, as the server gives them from the house (300万, 1 bedroom)
        assertEquals("300万/1室0厅0卫/89", text(controller.get(), R.id.tvJoincommonInfo));
        // The comment area holds three child views.
        assertEquals(3, ((ViewGroup) controller.get().findViewById(R.id.rlHouseComment)).getChildCount());
        publish(controller);
        JsonObject sent = backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).get(0);
        // Compares the JSON elements themselves, so type and value must both match the stored id.
        assertEquals(house.get("id"), sent.get("houseId"));
        assertEquals("r301", sent.get("roomId").getAsString());

        // The manager's tabs and their counts: the company's publishing kinds and the server's sums.
        backend.seedAnswer(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_COUNT, "[{\"title\":\"出售\",\"bizType\":\"SALE\",\"roomType\":\"APARTMENT\",\"count\":\"1\"},"
                + "{\"title\":\"出租\",\"bizType\":\"RENT\",\"roomType\":\"APARTMENT\",\"count\":\"0\"}]");
        ARouter.getInstance().build("/house/publish/manager/list").navigation();
        Intent next;
        // Entering and publishing started other screens first, so started intents are drained
        // until the manager's one appears.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!HousePublishManagerListActivity.class.getName().equals(next.getComponent().getClassName()));
        HousePublishManagerListActivity host = Robolectric.buildActivity(HousePublishManagerListActivity.class, next).setup().get();
        await(() -> shows(host, "出售1") && shows(host, "湖景花园三室两厅南北通透"));
        // The rent tab, asked with houseState RENT, lists no sale room (the two tabs ask in either order).
        await(() -> backend.requests(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST).size() == 2 && answered());
        // The houseState values are compared as a set because the two tabs may ask in either
        // order.
        assertEquals(new HashSet<>(Arrays.asList("SALE", "RENT")), backend.requests(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST).stream()
                .map(asked -> asked.get("houseState").getAsString()).collect(Collectors.toSet()));
        List<Fragment> tabs = host.getSupportFragmentManager().getFragments();
        RecyclerView sale = tabs.get(0).getView().findViewById(R.id.recycler_view);
        assertEquals(1, sale.getAdapter().getItemCount());
        // the room, pattern, price and unit price (300万 over 89㎡) the server gives from the house
        sale.measure(0, 0);
        sale.layout(0, 0, 1000, 2000);
        View row = sale.getChildAt(0);
        assertEquals("3栋/301/1室0厅0卫/89", ((TextView) row.findViewById(R.id.tv_house_desc)).getText().toString());
        assertEquals("300万", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // 3,000,000 yuan over 89㎡ is about 33707.9 per ㎡, shown as 33708.
        assertEquals("33708元/㎡", ((TextView) row.findViewById(R.id.tv_average_price)).getText().toString());
        // The second fragment is the rent tab, asked with RENT. It has no rows because the only
        // room is for sale.
        assertEquals(0, ((RecyclerView) tabs.get(1).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The published room opens with its title and comments.
        tap(row);
        // awaitNext yields the intent that started QFHouseCheckCommentActivity, which is then
        // built with it.
        Activity room = Robolectric.buildActivity(QFHouseCheckCommentActivity.class, awaitNext(QFHouseCheckCommentActivity.class)).setup().get();
        await(() -> "湖景花园三室两厅南北通透".equals(text(room, R.id.tvTitle)));
        // The comment text shows once the title has loaded.
        assertTrue(shows(room, "南北通透，近地铁，学区优质房源0"));
    }
}
