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
import com.calriria.agent.house.ui.activity.QFHouseDetailActivity;
import com.calriria.agent.house.ui.activity.QFHouseEntryEditActivity;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.RoomInfoBean;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import android.widget.EditText;
import java.io.Serializable;
import java.util.List;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.Gson;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** House jobs run as a user runs them, on the stand-in with nothing seeded but the user. */
@RunWith(RobolectricTestRunner.class)
public class HouseUserPathTest extends AppTestSupport {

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
        backend.seedAnswer(UrlConstant.HOUSE_EDIT_OPTIONS, "{\"lockHouseState\":false,\"facilityEnum\":[],\"statusList\":[{\"id\":\"SALE\",\"name\":\"出售\"}],"
                + "\"directionEnum\":[{\"id\":\"SOUTH\",\"name\":\"南\"}],\"listingWaysEnum\":[{\"id\":\"AGENT\",\"name\":\"经纪人\"}]}");
        backend.seedAnswer(UrlConstant.GET_PROPERTY_TYPE_MENUS, "[{\"menus\":[{\"id\":\"APARTMENT\",\"name\":\"住宅\"}]}]");
        backend.seed(UrlConstant.GET_BUILDINGS, "{\"id\":\"b3\",\"name\":\"3栋\",\"gardenId\":\"g1\"}");
        enterHouse("301");
        enterHouse("302");
    }

    private void enterHouse(String room) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFHouseEntryEditActivity.class).putExtra(ExtraConstant.BOOLEAN_KEY, true);
        FragmentActivity entry = Robolectric.buildActivity(QFHouseEntryEditActivity.class, intent).setup().get();
        await(() -> backend.requests(UrlConstant.HOUSE_EDIT_OPTIONS).size() > 0 && entry.findViewById(R.id.cgtv_house_state).hasOnClickListeners());
        pickFirst(entry, R.id.cgtv_house_state);
        NearHistoryGardenBean.GardenListBean garden = new NearHistoryGardenBean.GardenListBean();
        garden.id = "g1";
        garden.name = "Lotus Garden";
        garden.propertyTypes = "APARTMENT";
        choose(entry, R.id.cgtv_house_estate, garden);
        choose(entry, R.id.cgtv_usetype, null);
        choose(entry, R.id.cgtv_building_location, null);
        entry.findViewById(R.id.cgtv_room_number).performClick();
        RoomInfoBean roomInfo = new RoomInfoBean();
        roomInfo.id = "r" + room;
        roomInfo.roomNumber = room;
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), 100, new Intent().putExtra(ExtraConstant.OBJECT_KEY, roomInfo));
        ((EditText) entry.findViewById(R.id.et_sale_content)).setText("300");
        ((CommonGroupInputView) entry.findViewById(R.id.cgiv_area)).getEtContent().setText("89");
        choose(entry, R.id.cgtv_orientation, null);
        pickFirst(entry, R.id.cgtv_owner_source);
        HouseEditOptionBean.HouseBean.OwnersBean owner = new HouseEditOptionBean.HouseBean.OwnersBean();
        owner.name = "Wang Wu";
        owner.mobileTel = "13900003201";
        owner.main = "YES";
        choose(entry, R.id.ll_add_contact, owner);
        entry.findViewById(R.id.btn_save).performClick();
        // The save's success dialog, not a dialog shown while the save runs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent opened = shadowOf(entry).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(QFHouseDetailActivity.class, opened).setup().get();
        await(() -> "Lotus Garden".equals(text(detail, R.id.tvTopTitle)) && shows(detail, room));
    }

    /** Clicks a row and answers the screen it opens with the given pick, or the first of the list the screen was given. */
    private static void choose(FragmentActivity form, int row, Serializable picked) throws Exception {
        form.findViewById(row).performClick();
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null);
        Serializable pick = picked != null ? picked : (Serializable) ((List<?>) started[0].getSerializableExtra(ExtraConstant.LIST_KEY)).get(0);
        shadowOf(form).receiveResult(started[0], Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, pick));
    }

    private static void pickFirst(FragmentActivity form, int row) {
        form.findViewById(row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tag");
        picker.getView().findViewById(R.id.complete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
