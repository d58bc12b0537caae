/*
 * Follow-up and lock tests on a house entered through HouseEntrySteps. The first test opens the
 * follow-up list with the exact Intent the detail's follow button started. It writes, pins and
 * unpins a follow-up, and builds a second list from the same Intent in between to check that the
 * pinned state survives reopening. The second test drives the detail's more menu to lock the house
 * with a reason and then unlock it, watching the lock badge. followRows and text read the first
 * tab's RecyclerView by child index, so they only see attached rows.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.house.ui.activity.QFHouseFollowListActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A house's follow-ups (write, pin, unpin) and the house detail's lock. */
@RunWith(RobolectricTestRunner.class)
public class HouseFollowUpTest extends HouseEntrySteps {

    /** A follow-up written from a house's detail is listed under its follower; pinned, it shows on top and in its place, also when opened again; unpinned, it stays in its place. */
    @Test
    public void followUpIsWrittenPinnedAndUnpinned() throws Exception {
        // The extra login fields are what the follower row shows: position AGENT gives the "Agent"
        // prefix and orgName gives the store asserted below.
        signInAs("13800003601", "\"positionFlag\":\"AGENT\",\"orgName\":\"Lotus Store\"");
        seedEntryOptions();
        Activity detail = enterHouse("301");
        tap(detail.findViewById(R.id.btnFollow1));
        // The started Intent is built by hand, since the detail only records it. Reusing it gives
        // both list screens the house extras the detail passed.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        FragmentActivity follow = Robolectric.buildActivity(QFHouseFollowListActivity.class, opened).setup().get();
        // the user writes once the list has loaded (an answer that comes after the reload would empty it)
        await(() -> answered());
        ((EditText) follow.findViewById(R.id.etContent)).setText("Owner will lower the price");
        pastClickFilter();
        tap(follow.findViewById(R.id.btnSave));
        RecyclerView rows = followRows(follow);
        // listed once, nothing pinned yet (the pinned one is read after each load)
        await(() -> rows(rows) == 1 && "Owner will lower the price".equals(text(rows, 0, R.id.tvFollowMessage))
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, rows(rows));
        assertEquals("the follower and the follower's store", "Agent 13800003601 Lotus Store",
                text(rows, 0, R.id.tvName) + " " + text(rows, 0, R.id.tvAddress));
        // Pinning asks for confirmation, so the dialog's confirm button is tapped next.
        tap(rows.getChildAt(0).findViewById(R.id.tv_top));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // After pinning there are two rows: a pinned copy on top with its pin icon visible, and
        // the follow-up in its place. Row 0's message proves the top row is the written follow-up.
        await(() -> rows(rows) == 2 && rows.getChildAt(0).findViewById(R.id.iv_top).getVisibility() == View.VISIBLE);
        assertEquals("Owner will lower the price", text(rows, 0, R.id.tvFollowMessage));
        // Opened again, the pinned follow-up shows on top and in its place, as right after pinning.
        RecyclerView again = followRows(Robolectric.buildActivity(QFHouseFollowListActivity.class, opened).setup().get());
        await(() -> rows(again) == 2 && again.getChildAt(0).findViewById(R.id.iv_top).getVisibility() == View.VISIBLE && answered());
        // The second row is the same follow-up in its own place, without the pin icon.
        assertEquals(View.GONE, again.getChildAt(1).findViewById(R.id.iv_top).getVisibility());
        // unpinned there, it stays in its place
        tap(again.getChildAt(1).findViewById(R.id.tv_cancel_top));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        await(() -> rows(again) == 1 && again.getChildAt(0).findViewById(R.id.iv_top).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.tv_top).getVisibility());
    }

    /** The detail's more menu locks a house with a reason, which the detail then shows, and offers to unlock it. */
    @Test
    public void houseIsLockedAndUnlocked() throws Exception {
        // Only the position is added here, since this test reads no store name.
        signInAs("13800003602", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Whether the detail offers locking is the company's setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"showLockHouseBtn\":\"YES\"}");
        Activity detail = enterHouse("302");
        // "锁盘" is the lock item of the more menu. Its dialog takes the reason in et_title and
        // confirms with tv_right.
        tap(moreItem(detail, "锁盘"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_title)).setText("Owner is selling it himself");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // The lock badge tv_lock appearing is the sign the lock took effect. "解盘" then hides the
        // badge again.
        await(() -> detail.findViewById(R.id.tv_lock).getVisibility() == View.VISIBLE);
        tap(moreItem(detail, "解盘"));
        await(() -> detail.findViewById(R.id.tv_lock).getVisibility() == View.GONE);
    }

    /** The list of a follow-up screen's first tab (all the house's follow-ups). */
    private static RecyclerView followRows(FragmentActivity follow) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // position 0 is the first tab. A change of the pager's id or adapter type breaks this
        // lookup.
        return follow.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_follow_house + ":0").getView().findViewById(R.id.recycler_view);
    }

    /**
     * The row argument is a child index of the RecyclerView, not an adapter position, so it only
     * reaches rows currently laid out.
     */
    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
