/*
 * Shared steps for the key tests, built on HouseEntrySteps: signing in with an org and a store,
 * seeding the store's key box, entering a key through QFToolsKeyEntryActivity, and entering a
 * house followed by its key. Order matters. seedKeyBox must run before enterKey, because the entry
 * screen waits until its key-number row is filled from the seeded slots. enterKey returns only
 * after the deposit dialog is closed and the screen is finishing.
 */
package com.calriria.agent.tools;

import android.app.Dialog;
import android.content.Intent;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.HouseEntrySteps;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.tools.ui.activity.QFToolsKeyEntryActivity;
import com.calriria.agent.tools.ui.view.ToolsKeyEntryView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test steps: log-in as a user of store "store-1", the store's key box, and a key a user enters
 * through the key entry screen (as the house detail opens it), for a house entered through the form.
 */
public abstract class KeyEntrySteps extends HouseEntrySteps {

    /**
     * Logs in through the log-in screen as a user of org "org-1" and store "store-1"; after another
     * user's log-in, waits until this one is the user and drops the screens log-in opened.
     */
    protected static void signInToStore(String phone) throws Exception {
        // The extra profile fields are passed as a JSON fragment without braces.
        signInAs(phone, "\"orgId\":\"org-1\",\"orgName\":\"East Store\",\"storeId\":\"store-1\"");
    }

    /**
     * Store "store-1" and its key box: the stores that keep keys and their numbered slots are the
     * company's org data (set up on the web), seeded.
     */
    protected static void seedKeyBox(String... keyNumbers) {
        // The store list is a seeded answer, the same for every request.
        backend.seedAnswer(UrlConstant.LIST_HOUSE_KEY_STORE_DTO, "[{\"storeId\":\"store-1\",\"storeName\":\"East Store\"}]");
        for (String number : keyNumbers) {
            // Each number becomes an EMPTY slot whose id is slot- plus the number; for example,
            // B-07 gives slot-B-07, which a saved key's houseKeyId then names.
            backend.seed(UrlConstant.LIST_HOUSE_KEY_DTO,
                    "{\"id\":\"slot-" + number + "\",\"storeId\":\"store-1\",\"keyNumber\":\"" + number + "\",\"state\":\"EMPTY\"}");
        }
    }

    /**
     * Enters a key for the house at the user's store under the first key number the store offers,
     * closes the notice to deposit it, and returns the entry screen.
     */
    protected static QFToolsKeyEntryActivity enterKey(String houseId) throws Exception {
        // The extras are the house id, r- plus the house id under STRING_KEY1, SALE and an address
        // line; for example, h-81 gives r-h-81.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsKeyEntryActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, houseId).putExtra(ExtraConstant.STRING_KEY1, "r-" + houseId)
                .putExtra(ExtraConstant.STRING_KEY2, "SALE").putExtra(ExtraConstant.STRING_KEY3, "Lake Garden 3 201");
        QFToolsKeyEntryActivity entry = Robolectric.buildActivity(QFToolsKeyEntryActivity.class, intent).setup().get();
        final ToolsKeyEntryView keyNumber = entry.findViewById(R.id.tkev_key_number);
        // The key-number row fills from the seeded key box, and the save tap waits until it shows
        // a number.
        await(() -> keyNumber.tvContent.getText().length() > 0);
        // Remembered so the wait below accepts only a dialog shown after the save.
        final Dialog before = ShadowDialog.getLatestDialog();
        tap(entry.findViewById(R.id.tv_save));
        // The saved key comes back, so the screen asks to deposit it at the store; closing that ends the entry.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        // btn_close dismisses the deposit notice, after which the entry screen finishes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close));
        await(entry::isFinishing);
        return entry;
    }

    /** Enters a house in room `room` of Lotus Garden 3栋 through the entry form, then a key for it; returns the house's id. */
    protected static String enterHouseAndKey(String room) throws Exception {
        seedEntryOptions();
        // The house id is read from the intent of the screen that enterHouse returns.
        String houseId = enterHouse(room).getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        enterKey(houseId);
        return houseId;
    }
}
