package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriria.agent.house.ui.activity.QFHouseFollowListActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 36 (a house's follow-ups: write, pin, unpin) and the house detail's lock. */
@RunWith(RobolectricTestRunner.class)
public class HouseFollowUpTest extends HouseEntrySteps {

    /** Job 36: a follow-up written from a house's detail is listed; pinned, it shows on top as pinned; unpinned, it is listed once again. */
    @Test
    public void followUpIsWrittenPinnedAndUnpinned() throws Exception {
        signInAs("13800003601", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        Activity detail = enterHouse("301");
        detail.findViewById(R.id.btnFollow1).performClick();
        FragmentActivity follow = Robolectric.buildActivity(QFHouseFollowListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) follow.findViewById(R.id.etContent)).setText("Owner will lower the price");
        pastClickFilter();
        follow.findViewById(R.id.btnSave).performClick();
        RecyclerView rows = follow.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_follow_house + ":0")
                .getView().findViewById(R.id.recycler_view);
        // listed once, nothing pinned yet (the pinned one is read after each load)
        await(() -> rows(rows) == 1 && "Owner will lower the price".equals(text(rows, 0, R.id.tvFollowMessage))
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, rows(rows));
        rows.getChildAt(0).findViewById(R.id.tv_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> rows(rows) == 2 && rows.getChildAt(0).findViewById(R.id.iv_top).getVisibility() == View.VISIBLE);
        assertEquals("Owner will lower the price", text(rows, 0, R.id.tvFollowMessage));
        rows.getChildAt(0).findViewById(R.id.tv_cancel_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> rows(rows) == 1 && rows.getChildAt(0).findViewById(R.id.iv_top).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_top).getVisibility());
    }

    /** The detail's more menu locks a house with a reason, which the detail then shows, and offers to unlock it. */
    @Test
    public void houseIsLockedAndUnlocked() throws Exception {
        signInAs("13800003602", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Whether the detail offers locking is the company's setting.
        backend.seedAnswer(UrlConstant.HOUSE_DETAIL_CONFIG, "{\"showLockHouseBtn\":\"YES\"}");
        Activity detail = enterHouse("302");
        moreItem(detail, "锁盘").performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_title)).setText("Owner is selling it himself");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        await(() -> detail.findViewById(R.id.tv_lock).getVisibility() == View.VISIBLE);
        moreItem(detail, "解盘").performClick();
        await(() -> detail.findViewById(R.id.tv_lock).getVisibility() == View.GONE);
    }

    /** Lays the list out (its first row at least) and counts its rows. */
    private static int rows(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Opens the detail's more menu until it lists this item (it is built once the detail's config has come). */
    private static View moreItem(Activity detail, String name) throws Exception {
        final View[] item = new View[1];
        await(() -> {
            detail.findViewById(R.id.rlMore).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView items = popup == null ? null : popup.getContentView().findViewById(R.id.recycler_view);
            for (int i = 0; items != null && rows(items) > 0 && i < items.getChildCount(); i++) {
                item[0] = shows(items.getChildAt(i), name) ? items.getChildAt(i) : item[0];
            }
            return item[0] != null;
        });
        return item[0];
    }

    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
