package com.chinaums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.HouseLeaseAndPayTest;
import com.calriria.agent.house.ui.activity.ConfirmPayUnionActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.chinaums.mposplugin.DriverManager;
import com.chinaums.mposplugin.activity.fragment.PrintBillFragment;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.TempCardDataStore;

/**
 * The card reader driver as the pay-code screen, a maintenance caller and the
 * slip printing page use it. The reader SDK stand-in finds no reader, so every connect fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PosTest extends AppTestSupport {

    private static final String READER_FAIL = "Connected swipe machine fail";

    /** A card payment on the pay code the user's pay made reports the unreachable reader and asks nothing of the backend. */
    @Test
    public void cardPaymentWithoutReaderShowsReaderFailure() throws Exception {
        Intent intent = HouseLeaseAndPayTest.collectByPayCode("13800000301", "UMS_POS", ConfirmPayUnionActivity.class);
        String payCode = intent.getStringExtra(ExtraConstant.STRING_KEY);
        int asked = backend.requests(UrlConstant.PAY_CODE_DETAIL).size();
        Activity pay = Robolectric.buildActivity(ConfirmPayUnionActivity.class, intent).setup().get();
        await(() -> backend.requests(UrlConstant.PAY_CODE_DETAIL).size() > asked);
        assertEquals(payCode, backend.requests(UrlConstant.PAY_CODE_DETAIL).get(asked).get("payCode").getAsString());
        await(() -> ("1500.0元").equals(text(pay, com.calriria.agent.house.R.id.tv_total_amount)));
        seen(pay.findViewById(com.calriria.agent.house.R.id.tv_total_amount));
        // The plugin's device setup page chooses the Bluetooth reader.
        DriverManager.selectDriver(pay, UmsSwipeDriverFactory.NewLand2BlueTooth, "reader", "00:11:22:33:44:55");

        tap(pay.findViewById(com.calriria.agent.house.R.id.tv_pos));

        await(() -> READER_FAIL.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.requests(UrlConstant.GET_UMS_POS_CONFIG).size());
        assertEquals(0, backend.requests(UrlConstant.CREATE_UMS_INCOME).size());
    }

    /** With no reader chosen yet the pay-code screen asks for one. */
    @Test
    public void cardPaymentWithoutChosenReaderAsksForOne() throws Exception {
        DriverManager.getDriverInfo().driverId = -1; // as in a new process
        DriverManager.getDriverInfo().driver = null;
        signIn("13800000302");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "P301");
        Activity pay = Robolectric.buildActivity(ConfirmPayUnionActivity.class, intent).setup().get();

        tap(pay.findViewById(com.calriria.agent.house.R.id.tv_pos));

        await(() -> "Select machine type".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.requests(UrlConstant.GET_UMS_POS_CONFIG).size());
    }

    /** Card data kept between a read's steps stays in the app's own files, where the next step reads it back. */
    @Test
    public void cardDataIsKeptInAppFiles() throws Exception {
        Hashtable<String, String> card = new Hashtable<>();
        card.put("PAN", "6222020200112233445");
        card.put("cardholderName", "ZHANG SAN");
        TempCardDataStore store = new TempCardDataStore(RuntimeEnvironment.getApplication());

        assertTrue(store.saveData(card));

        assertFalse(new File(Environment.getExternalStorageDirectory(), "xgd_yinshang.xml").exists());
        assertEquals("6222020200112233445", store.readData().get("PAN"));
    }

    /** Updating AIDs/RIDs and reading device info with no reader connected report that no reader is there. */
    @Test
    public void maintenanceWithoutReaderReportsNoDevice() throws Exception {
        final List<String> events = new ArrayList<>();
        UMSSwipeICC driver = UmsSwipeDriverFactory.newDriverInstance(UmsSwipeDriverFactory.NewLand2BlueTooth,
                RuntimeEnvironment.getApplication());
        driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
            @Override
            public void onNoDeviceDetected() {
                events.add("no device");
            }

            @Override
            public void onReturnUpdateAIDResult(boolean result) {
                events.add("aid " + result);
            }
        });

        driver.updateAID(UMSSwipeBasic.Operation.ADD, "A000000333010101");
        driver.updateRID(UMSSwipeBasic.Operation.REMOVE_ALL, null);
        driver.getDeviceInfo();

        await(() -> events.size() >= 3);
        assertEquals("[no device, no device, no device]", events.toString());
    }

    /** Printing a slip when the reader cannot be reached offers the setup; cancelling ends the plugin call as cancelled. */
    @Test
    public void printSlipWithoutReaderOffersSetupThenCancels() throws Exception {
        DriverManager.selectDriver(RuntimeEnvironment.getApplication(), UmsSwipeDriverFactory.NewLand2BlueTooth,
                "reader", "00:11:22:33:44:55");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PrintBillFragment page = new PrintBillFragment();
        Bundle args = new Bundle();
        args.putString("message", "Intention money 800.00");
        page.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(READER_FAIL));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.get().isFinishing());
        Intent result = shadowOf(host.get()).getResultIntent();
        assertEquals("cancel", result.getStringExtra("resultStatus"));
    }
}
