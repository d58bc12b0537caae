/*
 * Opens the notification list screens directly, with the intents the message tab would send, and
 * checks what they request and show against records seeded into the backend. NotifyListActivity
 * gets a group's baseType as STRING_KEY, sends it in its NOTIFY_LIST request, and a row tap leads
 * to the key management screen. CompanySystemNotifiyListActivity is built once per kind, company
 * and system, and each build must list only the one title of its own kind.
 */
package com.calriria.agent.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.message.ui.activity.CompanySystemNotifiyListActivity;
import com.calriria.agent.message.ui.activity.NotifyListActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One notification group's list; the company's and the platform's announcements. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTestSupport {

    /**
     * Opens the ROOM group's list as the message tab would, checks the baseType it asks the server
     * for, and checks that its single housekey notice opens the key management screen.
     */
    @Test
    public void notifyListShowsTheGroupsNotifications() throws Exception {
        signIn("13800006801");
        // Notices are made by the server (here when another agent returns a key): stay seeded.
        backend.seed(UrlConstant.NOTIFY_LIST,
                "{\"baseType\":\"ROOM\",\"type\":\"HOUSEKEY\",\"content\":\"Key of Garden 3-201 returned\",\"createTime\":1700000000000}");
        // STRING_KEY carries the group's baseType and STRING_KEY2 a title; only the first is
        // asserted on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyListActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "ROOM").putExtra(ExtraConstant.STRING_KEY2, "House news");
        NotifyListActivity activity = Robolectric.buildActivity(NotifyListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for at least one row, which appears only after the NOTIFY_LIST request is
        // answered.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        // The first recorded NOTIFY_LIST request body must carry the group from the intent.
        assertEquals("ROOM", backend.requests(UrlConstant.NOTIFY_LIST).get(0).get("baseType").getAsString());
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The seeded notice's type HOUSEKEY leads to the key management tools screen.
        assertEquals("com.calriria.agent.tools.ui.activity.QFToolsKeyManageActivity", next.getComponent().getClassName());
    }

    /** The company's announcements and the platform's each list their own kind only. */
    @Test
    public void companyAndPlatformAnnouncementsListTheirOwn() throws Exception {
        signIn("13800006802");
        // Announcements are made by the company (on the web) and by the platform, not in the app: stay seeded.
        backend.seed(UrlConstant.NOTIFY_COMPANY_LIST, "{\"title\":\"Office moves on Monday\",\"updateTime\":1700000000000}");
        backend.seed(UrlConstant.NOTIFY_SYSTEM_LIST, "{\"title\":\"App update 5.0\",\"updateTime\":1700000000000}");
        // Each pair is the STRING_KEY kind and the title seeded for that kind. Both lists are
        // seeded, so the == 1 wait below shows each screen reads only its own list.
        for (String[] kind : new String[][]{{"company", "Office moves on Monday"}, {"system", "App update 5.0"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanySystemNotifiyListActivity.class).putExtra(ExtraConstant.STRING_KEY, kind[0]);
            CompanySystemNotifiyListActivity activity = Robolectric.buildActivity(CompanySystemNotifiyListActivity.class, intent).setup().get();
            final RecyclerView list = activity.findViewById(R.id.recycler_view);
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            // Idling lets row 0 be laid out and bound before findViewHolderForAdapterPosition
            // reads it.
            shadowOf(Looper.getMainLooper()).idle();
            seen(list.findViewHolderForAdapterPosition(0).itemView);
            assertTrue(shows(activity, kind[1]));
        }
    }
}
