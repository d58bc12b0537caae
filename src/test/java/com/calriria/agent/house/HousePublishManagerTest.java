package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.widget.FJEditTextCount;
import com.calriria.agent.house.ui.activity.HousePublishManagerListActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseActivity;
import com.calriria.agent.house.ui.activity.QFPublishHouseImageActivity;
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

/** Job 42 (publish to portal): an entered house is published and shows in the publish manager. */
@RunWith(RobolectricTestRunner.class)
public class HousePublishManagerTest extends HouseEntrySteps {

    /** Job 42: the publish form of an entered house comes from the stored house; the published room is listed by the manager. */
    @Test
    public void enteredHouseIsPublishedAndListedByTheManager() throws Exception {
        signInAs("13800004201", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        JsonObject house = HousePublishShareTest.lastHouse();
        // The comment types the company has a published house described by: its publishing settings.
        backend.seedAnswer(UrlConstant.PUBLISH_VALTAVAN_INIT, "{\"propertyType\":\"APARTMENT_SALE\",\"publishEvaluationList\":["
                + "{\"type\":\"SELLINGPOINT\",\"typeDesc\":\"卖点\"},{\"type\":\"TRAFFIC\",\"typeDesc\":\"交通\"},{\"type\":\"SCHOOL\",\"typeDesc\":\"学校\"}]}");
        Intent intent = new Intent().putExtra("houseId", house.get("id").getAsString()).putExtra("houseStatus", "SALE").putExtra("fromReason", "房源详情");
        ActivityController<QFPublishHouseActivity> controller = Robolectric.buildActivity(QFPublishHouseActivity.class, intent).setup();
        final Activity form = controller.get();
        await(() -> "Lotus Garden".equals(text(form, R.id.tvJoinxiaoqu)));
        ((FJEditTextCount) form.findViewById(R.id.inputFangyuanTitle)).getEditView().setText("湖景花园三室两厅南北通透");
        ViewGroup comments = form.findViewById(R.id.rlHouseComment);
        assertEquals(3, comments.getChildCount());
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i);
            ((FJEditTextCount) row.findViewById(R.id.inputFangyuanTitle)).getEditView().setText("南北通透，近地铁，学区优质房源" + i);
        }
        form.findViewById(R.id.tvSubmit).performClick();
        Intent pictures = next(QFPublishHouseImageActivity.class);
        Activity images = Robolectric.buildActivity(QFPublishHouseImageActivity.class, pictures).setup().get();
        images.findViewById(R.id.tvSubmit).performClick();
        await(() -> backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.PUBLISH_VALTAVAN_HOUSE).get(0);
        assertEquals(house.get("id"), sent.get("houseId"));
        assertEquals("r301", sent.get("roomId").getAsString());
        controller.destroy(); // stops the form's delayed sensitive-word checks

        // The manager's tabs and their counts: the company's publishing kinds and the server's sums.
        backend.seedAnswer(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_COUNT, "[{\"title\":\"出售\",\"bizType\":\"SALE\",\"roomType\":\"APARTMENT\",\"count\":\"1\"},"
                + "{\"title\":\"出租\",\"bizType\":\"RENT\",\"roomType\":\"APARTMENT\",\"count\":\"0\"}]");
        ARouter.getInstance().build("/house/publish/manager/list").navigation();
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!HousePublishManagerListActivity.class.getName().equals(next.getComponent().getClassName()));
        HousePublishManagerListActivity host = Robolectric.buildActivity(HousePublishManagerListActivity.class, next).setup().get();
        await(() -> shows(host, "出售1") && shows(host, "湖景花园三室两厅南北通透"));
        // The rent tab, asked with houseState RENT, lists no sale room (the two tabs ask in either order).
        await(() -> backend.requests(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST).size() == 2 && answered());
        assertEquals(new HashSet<>(Arrays.asList("SALE", "RENT")), backend.requests(UrlConstant.GET_PUBLISH_MANAGER_HOUSE_LIST).stream()
                .map(asked -> asked.get("houseState").getAsString()).collect(Collectors.toSet()));
        List<Fragment> tabs = host.getSupportFragmentManager().getFragments();
        assertEquals(1, ((RecyclerView) tabs.get(0).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) tabs.get(1).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
