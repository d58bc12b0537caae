/*
 * Robolectric tests of the house edit screen. Each test builds QFHouseEntryEditActivity from an
 * Intent carrying a HouseDetailBean parsed from HOUSE, seeds the backend answers the screen asks
 * for, and waits until the sale-price field shows the house's price before touching anything. The
 * first test types a new price, taps save and checks which values from the house and from the
 * OPTIONS answer reach the save request. The second types a price that is too low and checks that
 * the screen shows a toast and sends no save.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.ui.activity.QFHouseEntryEditActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing a house from its detail. */
@RunWith(RobolectricTestRunner.class)
public class HouseEntryTest extends AppTestSupport {

    /**
     * The house the form is filled from. Its price of 300.0 is what both tests wait to see as
     * "300" in the sale-price field. Its houseId, buildingId and direction id are the values the
     * save request must carry.
     */
    private static final String HOUSE = "{\"id\":\"h1\",\"houseId\":\"h1\",\"roomId\":\"r1\",\"gardenId\":\"g1\",\"gardenName\":\"Lotus Garden\","
            + "\"buildingId\":\"b3\",\"buildingName\":\"3栋\",\"roomNumber\":\"301\",\"price\":300.0,\"buildArea\":89.0,"
            + "\"bedRoom\":2,\"livingRoom\":1,\"kitchen\":1,\"bathRoom\":1,\"houseStateDto\":{\"id\":\"SALE\",\"name\":\"出售\"},"
            + "\"propertyTypeDto\":{\"id\":\"APARTMENT\",\"name\":\"住宅\"},\"directionDto\":{\"id\":\"SOUTH\",\"name\":\"南\"},"
            + "\"listingWayDto\":{\"id\":\"AGENT\",\"name\":\"经纪人\"}}";

    /**
     * The edit-options answer for the house. Its owners list is the only source of the owner name
     * that the last assertion of the edit test looks for in the save request, so the two must
     * change together.
     */
    private static final String OPTIONS = "{\"lockHouseState\":false,\"facilityEnum\":[],\"house\":{\"saleReceive\":{\"receiveId\":\"p7\",\"receiveName\":\"Zhao Liu\","
            + "\"receiveType\":\"PERSON\"},\"owners\":[{\"id\":\"o1\",\"name\":\"Wang Wu\",\"mobileTel\":\"13900000001\",\"main\":\"YES\"}]}}";

    /** The edit form is filled from the house and its options and saves the new sale price. */
    @Test
    public void editedHouseIsSaved() throws Exception {
        signIn("13800000311");
        // Only this test seeds the open-house config and the save answer. The refusal test seeds
        // only the options, because it must never reach save.
        backend.seedAnswer(UrlConstant.HOUSE_EDIT_OPTIONS, OPTIONS);
        backend.seedAnswer(UrlConstant.GET_OPEN_HOUSE_CONFIG, "{}");
        backend.seedAnswer(UrlConstant.HOUSE_ENTRY_EDIT_SAVE, "{\"houseId\":\"h1\"}");
        // The second extra, a HouseDetailConfig with editHouse YES, is passed only here. The
        // refusal test builds the screen without it.
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new Gson().fromJson(HOUSE, HouseDetailBean.class))
                .putExtra(ExtraConstant.OBJECT_KEY1, new Gson().fromJson("{\"editHouse\":\"YES\"}", HouseDetailConfig.class));
        final Activity edit = Robolectric.buildActivity(QFHouseEntryEditActivity.class, intent).setup().get();
        final EditText salePrice = edit.findViewById(R.id.et_sale_content);
        // The 300.0 price appears as "300", without decimals. Waiting for it ensures the house has
        // been loaded into the form before the price is overwritten, so the load cannot replace
        // the typed value.
        await(() -> "300".equals(salePrice.getText().toString()));
        // The options request must name the house being edited: id h1, taken from HOUSE.
        assertEquals("h1", backend.requests(UrlConstant.HOUSE_EDIT_OPTIONS).get(0).get("id").getAsString());
        salePrice.setText("320");
        tap(edit.findViewById(R.id.btn_save));
        await(() -> backend.requests(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).get(0); // the other test sends none
        assertEquals("h1", sent.get("houseId").getAsString());
        // The price goes out as the typed text "320", not as the original 300.0.
        assertEquals("320", sent.get("price").getAsString());
        assertEquals("b3", sent.get("buildingId").getAsString());
        assertEquals("SOUTH", sent.get("direction").getAsString());
        // The owner's name is matched against the whole request text, so the check holds wherever
        // the owners end up in the sent JSON.
        assertTrue(sent.toString().contains("Wang Wu"));
    }

    /** A sale price below the allowed range is refused and nothing is saved. */
    @Test
    public void tooLowSalePriceIsRefused() throws Exception {
        signIn("13800000312");
        backend.seedAnswer(UrlConstant.HOUSE_EDIT_OPTIONS, OPTIONS);
        Intent intent = new Intent().putExtra(ExtraConstant.OBJECT_KEY, new Gson().fromJson(HOUSE, HouseDetailBean.class));
        final Activity edit = Robolectric.buildActivity(QFHouseEntryEditActivity.class, intent).setup().get();
        final EditText salePrice = edit.findViewById(R.id.et_sale_content);
        await(() -> "300".equals(salePrice.getText().toString()));
        salePrice.setText("3");
        // The number of save requests is taken before the tap, so the final assertion only proves
        // this tap sent nothing.
        int before = backend.requests(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).size();
        tap(edit.findViewById(R.id.btn_save));
        // A price of 3 falls below the allowed range. The tap ends in this toast, read from
        // ShadowToast, and no request is sent.
        assertEquals(edit.getString(R.string.house_input_correct_sale_price), ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requests(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).size());
    }
}
