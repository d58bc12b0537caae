/*
 * Follows two users at the same store, both using the one seeded slot. One enters a key for h-80;
 * the other enters a house in room 301 and then its key. QFToolsEntryKeyFragment, hosted in a bare
 * BaseActivity, must then list only the second user's key while the store counts show both.
 * Recycling that key through its confirm dialog must then empty the list.
 */
package com.calriria.agent.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.tools.ui.fragment.QFToolsEntryKeyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Key entry as a user runs it: a key added at the user's store shows under "my keys", a colleague's
 * does not; both are counted at the store. The store's key box (its numbered slots) is the org's
 * data (seeded), the keys and the house are not: the row shows the entered house and the store.
 * Recycled, the key leaves "my keys".
 */
@RunWith(RobolectricTestRunner.class)
public class KeyUserPathTest extends KeyEntrySteps {

    /**
     * The box has one slot, B-07, and the row below expects the signed-in user's key on it.
     */
    @Test
    public void addedKeyShowsUnderMyKeys() throws Exception {
        seedKeyBox("B-07");
        // A colleague at the same store enters a key first: it is not among "my keys".
        signInToStore("13800008110");
        enterKey("h-80");
        signInToStore("13800008111");
        enterHouseAndKey("301");

        // BaseActivity only hosts the fragment. The fragment is added to the content root with
        // commitNow, so its views exist right after.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFToolsEntryKeyFragment.newInstance()).commitNow();
        final RecyclerView list = host.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Idling lets the list lay out first, because findViewByPosition returns null for a row
        // that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("B-07", seen((TextView) row.findViewById(R.id.tv_keynumber)).getText().toString());
        assertEquals("在店", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // The house's estate, building and room (the entry form names no unit), and the store's name.
        String house = ((TextView) row.findViewById(R.id.tv_garden_name)).getText().toString();
        // Only the start and end of the text are fixed; the middle is left open.
        assertTrue(house, house.startsWith("Lotus Garden3栋") && house.endsWith("301"));
        assertEquals("所在门店 : East Store", ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString());
        // The counts are the store's.
        await(() -> shows(host, "在店 2") && shows(host, "全部 2"));

        // Recycled, the key is no longer the user's; the colleague's stays.
        tap(row.findViewById(R.id.tv_callback));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The wait needs both the CALLBACK_KEY request and the emptied list.
        await(() -> backend.requests(UrlConstant.CALLBACK_KEY).size() == 1 && list.getAdapter().getItemCount() == 0);
        // Two keys were entered and one record is left after the recycle: the colleague's.
        assertEquals(1, backend.records(UrlConstant.ADD_HOUSE_KEY).size());
    }
}
