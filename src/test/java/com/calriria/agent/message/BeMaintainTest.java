/*
 * Follows a maintainer-assignment notice from the notification list to its detail page and on to
 * the house. The seeded list record names assignment as-1 through the targetIds in its entity; the
 * detail page fetches that assignment by id and fills its fields; tapping the house line starts
 * the house detail with the house id. Each activity is built from the intent the previous one
 * recorded, because a tap only records a start and does not run it.
 */
package com.calriria.agent.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.message.ui.activity.BeAssignMaintainActivity;
import com.calriria.agent.message.ui.activity.NotifyListActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Route /message/beMaintain: the notice that the user was assigned as a house's maintainer. */
@RunWith(RobolectricTestRunner.class)
public class BeMaintainTest extends AppTestSupport {

    /** A maintainer-assigned notification opens the notice, which shows the assignment and opens the house. */
    @Test
    public void assignedNoticeShowsTheAssignmentAndOpensTheHouse() throws Exception {
        signIn("13800006811");
        // The notice and the assignment it names are made by the server when a manager assigns the house: stay seeded.
        backend.seed(UrlConstant.NOTIFY_LIST, "{\"baseType\":\"ROOM\",\"type\":\"MAINTAINASSIGN\","
                + "\"content\":\"You maintain Garden 5-302\",\"entity\":\"{\\\"targetIds\\\":\\\"as-1\\\"}\",\"createTime\":1700000000000}");
        // This record's id matches the targetIds inside the notice's entity, and the detail page
        // later asks for it by that id.
        backend.seed(UrlConstant.GET_ASSIGN_DETAIL, "{\"id\":\"as-1\",\"title\":\"Assigned as maintainer\",\"houseId\":\"h-68\","
                + "\"houseInfo\":\"Garden 5-302\",\"createPerson\":\"Lin\",\"createPersonCell\":\"13800000000\","
                + "\"createPersonOrg\":\"North Store\",\"createAt\":\"2026-12-01 10:00\"}");
        // The list is opened for baseType ROOM, the same as the seeded notice's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyListActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "ROOM").putExtra(ExtraConstant.STRING_KEY2, "House news");
        NotifyListActivity list = Robolectric.buildActivity(NotifyListActivity.class, intent).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        // At least one row; the idle after it finishes the layout so position 0 has a holder
        // before the tap.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeAssignMaintainActivity.class.getName(), next.getComponent().getClassName());
        final BeAssignMaintainActivity notice = Robolectric.buildActivity(BeAssignMaintainActivity.class, next).setup().get();
        final TextView house = notice.findViewById(R.id.tv_house_info);
        // The detail arrives after setup, so the test waits on the house text before reading the
        // other fields.
        await(() -> "Garden 5-302".equals(house.getText().toString()));
        seen(house);
        assertEquals("as-1", backend.requests(UrlConstant.GET_ASSIGN_DETAIL).get(0).get("id").getAsString());
        // The creator's name and phone are shown joined by one space.
        assertEquals("Lin 13800000000", ((TextView) notice.findViewById(R.id.tv_create_person)).getText().toString());
        assertEquals("North Store", ((TextView) notice.findViewById(R.id.tv_create_person_org)).getText().toString());
        assertEquals("2026-12-01 10:00", ((TextView) notice.findViewById(R.id.tv_create_at)).getText().toString());
        tap(house);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checked by class name as a string, and given houseId h-68 under STRING_KEY.
        assertEquals("com.calriria.agent.house.ui.activity.QFHouseDetailActivity", detail.getComponent().getClassName());
        assertEquals("h-68", detail.getStringExtra(ExtraConstant.STRING_KEY));
    }
}
