package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.house.bean.IntentionBillCustomerBean;
import com.calriria.agent.house.ui.activity.AddIntentionOrderActivity;
import com.calriria.agent.house.ui.activity.IntentionPayActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** House jobs run as a user runs them, on the stand-in with nothing seeded but the user. */
@RunWith(RobolectricTestRunner.class)
public class HouseUserPathTest extends HouseEntrySteps {

    /** Job 52: an intention order is saved and its bill, found by the number the save gives, opens for payment. */
    @Test
    public void intentionOrderOpensItsBill() throws Exception {
        signIn("13800005201");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen that log-in opened
        }
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"h-52\",\"gardenId\":\"g-52\",\"gardenName\":\"Lotus Garden\","
                + "\"buildingName\":\"3栋\",\"roomNumber\":\"301\"}", HouseDetailBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddIntentionOrderActivity.class)
                .putExtra(ExtraConstant.OBJECT_KEY, house).putExtra(ExtraConstant.STRING_KEY, "Lotus Garden 3栋 301")
                .putExtra(ExtraConstant.STRING_KEY1, "SALE");
        FragmentActivity order = Robolectric.buildActivity(AddIntentionOrderActivity.class, intent).setup().get();
        order.findViewById(R.id.ll_deal_type).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("tag");
        picker.getView().findViewById(R.id.btnOk).performClick(); // first: SALE
        order.findViewById(R.id.ll_customer_name).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        IntentionBillCustomerBean customer = new IntentionBillCustomerBean();
        customer.customerId = "c-52";
        customer.customerName = "Han Mei";
        customer.customerTels = "13912345252";
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, customer));
        order.findViewById(R.id.btn_save).performClick();
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(order).getNextStartedActivity()) != null) {
                started[0] = IntentionPayActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            }
            return started[0] != null;
        });
        Intent bill = started[0];
        assertEquals(backend.records(UrlConstant.INTENTION_BILL_SAVE).get(0).get("id").getAsString(),
                bill.getStringExtra(ExtraConstant.STRING_KEY1));

        final Activity pay = Robolectric.buildActivity(IntentionPayActivity.class, bill).setup().get();
        await(() -> "Han Mei".equals(text(pay, R.id.tv_customer_name)));
        assertEquals("Lotus Garden3栋301", text(pay, R.id.tv_house));
    }

    /** Job 32: two houses entered through the entry form each open in their detail by the id the save gives. */
    @Test
    public void enteredHousesOpenInTheirDetail() throws Exception {
        signInAs("13800003201", "\"positionFlag\":\"AGENT\",\"orgId\":\"org-32\"");
        seedEntryOptions();
        enterHouse("301");
        enterHouse("302");
    }
}
