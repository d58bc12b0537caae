/*
 * Drives the resignation hand-over flow from start to finish under Robolectric. It opens the house
 * list, the receiver picker, the customer list and the receiver picker again, then checks the
 * saved transfer request and the receiver's confirm screen. Each screen is built from the intent
 * the previous one started, taken off the application's started-activity queue by nextStarted, so
 * that queue must be emptied before the flow begins. pickFirst waits until a list holds the
 * expected number of rows, taps the first row and presses Next, which is what moves the flow on to
 * the next screen.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.CustomerTest;
import com.calriria.agent.customer.ui.activity.QFResignTransferCustomerActivity;
import com.calriria.agent.house.ui.activity.QFResignChoosePersonActivity;
import com.calriria.agent.house.ui.activity.QFResignReceiveActivity;
import com.calriria.agent.house.ui.activity.QFResignTransferHouseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hand over resources on resignation: the receiver picker of the transfer flow. */
@RunWith(RobolectricTestRunner.class)
public class HouseResignTransferTest extends HouseEntrySteps {

    /**
     * A chosen house and customer, each with the colleague picked for it, are saved as one
     * transfer; the houses to hand over are the user's own, not a colleague's.
     */
    @Test
    public void chosenHouseAndCustomerGoToThePickedColleagues() throws Exception {
        backend.clear();
        // The colleague is seeded before any sign-in, with id p1, so it appears in the pickers and
        // can later sign in to receive the transfer.
        backend.seedUser("13900000583", "secret", "{\"id\":\"p1\",\"name\":\"Wang Fang\",\"orgName\":\"East Store\"}");
        seedEntryOptions();
        // House 302 is entered first by a different agent; the hand-over list below is expected to
        // hold one row, only the signed-in user's own house.
        signInAs("13800000585", "\"positionFlag\":\"AGENT\"");
        enterHouse("302");
        signInAs("13800000583", "\"positionFlag\":\"AGENT\"");
        // Waits until the session really belongs to the second user before entering, so house 301
        // is recorded as theirs.
        await(() -> "13800000583".equals(ServiceComponentUtil.getLoginUser().phone));
        enterHouse("301");
        // Index 1 because records keep save order, and the other agent's house 302 was saved first
        // at index 0.
        String houseId = backend.records(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).get(1).get("id").getAsString();
        CustomerTest.addCustomer("Zhang San", "13912345583", "moving to the east");
        String customerId = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE).get(0).get("id").getAsString();
        // Sign-in started the main screen; draining the queue makes the next nextStarted call
        // return the transfer screen the route opens.
        dropStartedActivities();
        ARouter.getInstance().build("/house/resginTransfer").navigation();
        Activity houses = Robolectric.buildActivity(QFResignTransferHouseActivity.class, nextStarted()).setup().get();
        pickFirst(houses, R.id.ll_cb_parent, 1);
        // The colleagues are the users, Wang Fang first.
        Activity housePicker = Robolectric.buildActivity(QFResignChoosePersonActivity.class, nextStarted()).setup().get();
        // A childId of 0 taps the row itself rather than a view inside it; the picker is expected
        // to list three people.
        pickFirst(housePicker, 0, 3);
        assertEquals("Wang Fang", text(housePicker, R.id.tv_person));
        Activity customers = Robolectric.buildActivity(QFResignTransferCustomerActivity.class, nextStarted()).setup().get();
        pickFirst(customers, R.id.ll_cb_parent, 1);
        Activity customerPicker = Robolectric.buildActivity(QFResignChoosePersonActivity.class, nextStarted()).setup().get();
        pickFirst(customerPicker, 0, 3);
        // The second picker's confirm triggers the save; waiting until it finishes keeps the
        // request reads below from running before the save.
        await(customerPicker::isFinishing);
        // The first body sent to the save endpoint carries both the houseList and the
        // customerList, each entry pairing a targetId with the acceptPersonId.
        JsonObject sent = backend.requests(UrlConstant.TRANFER_SAVE_TRANSFER).get(0);
        JsonObject house = sent.getAsJsonArray("houseList").get(0).getAsJsonObject();
        assertEquals(houseId, house.get("targetId").getAsString());
        assertEquals("p1", house.get("acceptPersonId").getAsString());
        JsonObject customer = sent.getAsJsonArray("customerList").get(0).getAsJsonObject();
        assertEquals(customerId, customer.get("targetId").getAsString());
        assertEquals("p1", customer.get("acceptPersonId").getAsString());
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes every screen of the flow, not only the last picker.
        assertEquals(true, houses.isFinishing() && housePicker.isFinishing() && customers.isFinishing());

        // The colleague, told of the transfer (its id, as the notice carries it), sees who hands over how much.
        signInAs("13900000583", "\"id\":\"p1\",\"name\":\"Wang Fang\",\"orgName\":\"East Store\"");
        // The receive screen is opened directly with the stored transfer's id as its string extra,
        // the way a notice would open it.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), QFResignReceiveActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, backend.records(UrlConstant.TRANFER_SAVE_TRANSFER).get(0).get("id").getAsString());
        Activity receive = Robolectric.buildActivity(QFResignReceiveActivity.class, notice).setup().get();
        await(() -> text(receive, R.id.tv_title).startsWith("Resign receive confirm"));
        // Read only after the await above, so the title has already been filled from the server's
        // answer.
        assertEquals("Resign receive confirm: Agent 13800000583, 0, 1, 1", seenText(receive, R.id.tv_title));
    }

    /** Confirming with no colleague picked shows a toast and goes nowhere. */
    @Test
    public void confirmNeedsAColleague() throws Exception {
        signIn("13800000584");
        dropStartedActivities();
        ARouter.getInstance().build("/house/resginChoosePerson").withString("type", "customer").navigation();
        Activity picker = Robolectric.buildActivity(QFResignChoosePersonActivity.class, nextStarted()).setup().get();
        int saves = backend.requests(UrlConstant.TRANFER_SAVE_TRANSFER).size();
        tap(picker.findViewById(R.id.btn_next));
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, backend.requests(UrlConstant.TRANFER_SAVE_TRANSFER).size());
        assertEquals(null, nextStarted());
    }

    /** Waits for the screen's rows, taps the first (or its child view), then taps the screen's Next/Confirm button. */
    private void pickFirst(Activity screen, int childId, int count) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Both the count and a bound holder are required, because findViewHolderForAdapterPosition
        // returns null until layout has created the first row's holder.
        await(() -> rows.getAdapter().getItemCount() == count && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // A childId of 0 taps the whole row; any other id taps that view inside the row, such as
        // the checkbox parent on the transfer lists.
        tap((childId == 0 ? row : row.findViewById(childId)));
        tap(screen.findViewById(R.id.btn_next));
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest activity start recorded on the application, or null once
        // none are left; each call uses one up.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void dropStartedActivities() {
        // The loop body is empty because the call itself removes an entry, so the loop drains the
        // queue.
        while (nextStarted() != null) {
            // drops the main screen that log-in opened
        }
    }
}
