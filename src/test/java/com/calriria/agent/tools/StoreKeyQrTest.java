/*
 * Scans a store QR by typing its text into QFCoreCaptureActivity's result field, then follows the
 * started intents to QFToolsQRCodeStoreKeyActivity. The store's key list must hold the one key
 * entered beforehand. A key picked there can be dropped again. Both the history list and the count
 * requests must carry the storeId from the QR text.
 */
package com.calriria.agent.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calriria.agent.core.ui.activity.QFCoreCaptureActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.tools.ui.activity.QFToolsQRCodeStoreKeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Borrow / return keys at a store by QR: a store's QR code opens the store's keys to borrow. */
@RunWith(RobolectricTestRunner.class)
public class StoreKeyQrTest extends KeyEntrySteps {

    @Test
    public void storeQrListsTheStoresKeys() throws Exception {
        // Signing in and seeding come before enterKey, which needs the box already seeded.
        signInToStore("13800008202");
        seedKeyBox("K-101");
        enterKey("h-101");
        QFCoreCaptureActivity capture = Robolectric.buildActivity(QFCoreCaptureActivity.class).setup().get();
        ((EditText) capture.findViewById(com.calriria.agent.core.R.id.et_scan_result)).setText("https://key.company.example/store?storeId=store-1");
        // Confirming the typed result is what starts the store's key screen.
        tap(capture.findViewById(com.calriria.agent.core.R.id.btn_confirm));
        Intent next;
        // Earlier intents are skipped, and the loop stops at null so that the assert below reports
        // a missing screen.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !QFToolsQRCodeStoreKeyActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue("the store QR opens the store's keys", next != null);
        QFToolsQRCodeStoreKeyActivity keys = Robolectric.buildActivity(QFToolsQRCodeStoreKeyActivity.class, next).setup().get();
        RecyclerView list = keys.findViewById(R.id.recycler_view);
        // One row: the key entered above in slot K-101.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shows(keys, "可借 1"));
        tap(rowAt(list, 0).findViewById(R.id.iv_selected)); // a key picked, then dropped by its delete mark
        android.view.ViewGroup picked = keys.findViewById(R.id.ll_select_key);
        // Child 0 of ll_select_key is the view added for the picked key, and its delete mark
        // removes it.
        tap(picked.getChildAt(0).findViewById(R.id.iv_delete));
        assertEquals(0, picked.getChildCount());
        // Both requests carry store-1, the storeId parameter of the scanned text.
        assertEquals("store-1", backend.requests(UrlConstant.LIST_KEY_HISTORY_DTO).get(0).get("storeId").getAsString());
        assertEquals("store-1", backend.requests(UrlConstant.GET_KEY_HISTORY_CLASSIFY_COUNT).get(0).get("storeId").getAsString());
    }
}
