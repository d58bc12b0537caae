/*
 * Robolectric tests that drive the add-viewing form through its views and check what it sends
 * under UrlConstant.ADD_CUSTOMER_LEAD. Each test signs in and builds the form from an intent that
 * carries a customer, a contact and an intention. It then fills in the time, the houses and their
 * answers, taps save and polls the backend with await. Pickers the form starts are not run, except
 * the contact and colleague pickers; results are handed back through receiveResult. The last test
 * follows the saved viewing back into the customer detail's record tab.
 */
package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.customer.ui.activity.QFCustomerAddLeadV5Activity;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectAccompanyActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectHouseV5Activity;
import com.calriria.agent.customer.ui.fragment.QFCustomerLeadSeeRecordFragment;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.google.gson.JsonObject;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.house.HouseEntrySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Record a viewing: a viewing is saved with each house's answers and listed in its customer's detail; not until its time is picked. */
@RunWith(RobolectricTestRunner.class)
public class CustomerLeadTest extends HouseEntrySteps {

    /**
     * The form is opened with fixed ids that no saved customer backs, and save is tapped before
     * any time is picked.
     */
    @Test
    public void viewingWithoutChosenTimeIsNotSaved() throws Exception {
        signIn("13800000026");
        // The numbered string extras carry the customer, the contact, the name and the phone, and
        // OBJECT_KEY carries the intention. The cast makes putExtra store the model as
        // Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerAddLeadV5Activity.class)
                .putExtra(ExtraConstant.STRING_KEY, "cust1")
                .putExtra(ExtraConstant.STRING_KEY1, "contact1")
                .putExtra(ExtraConstant.STRING_KEY2, "Zhao Lei")
                .putExtra(ExtraConstant.STRING_KEY3, "13912345678")
                .putExtra(ExtraConstant.STRING_KEY4, "p1")
                .putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) new CommonModelWrapper.CommonModel("BUY", "buy"));
        // setup() takes the activity through create, start and resume, so its views exist for the
        // taps below.
        QFCustomerAddLeadV5Activity lead = Robolectric.buildActivity(QFCustomerAddLeadV5Activity.class, intent).setup().get();
        await(() -> true);
        tap(lead.findViewById(R.id.tv_save));
        await(() -> "请选择带看时间".equals(ShadowToast.getTextOfLatestToast()));
        // The pause gives a save request time to reach the backend if the form sent one anyway, so
        // the empty check below would see it.
        Thread.sleep(300);
        assertTrue(backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).isEmpty());
        // Refusing to save leaves the form open.
        assertEquals(false, lead.isFinishing());
    }

    /** A viewing shown to the customer's other contact, picked on the form, is saved for that contact. */
    @Test
    public void viewingIsSavedForThePickedContact() throws Exception {
        signIn("13800000028");
        // The customer gets two contacts, Zhao Lei and Zhao Jun, so the contact picker later has
        // both to offer.
        CustomerTest.addCustomer("Zhao Lei", "13912345678", "wants a flat", "Zhao Jun", "13912345679");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        // The last record is the customer just added.
        JsonObject customer = saved.get(saved.size() - 1);
        // STRING_KEY1 is set to the first contact, Zhao Lei. The saved request must still name
        // Zhao Jun, the contact picked on the form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerAddLeadV5Activity.class)
                .putExtra(ExtraConstant.STRING_KEY, customer.get("id").getAsString())
                .putExtra(ExtraConstant.STRING_KEY1, customer.getAsJsonArray("contacts").get(0).getAsJsonObject().get("id").getAsString())
                .putExtra(ExtraConstant.STRING_KEY2, "Zhao Lei")
                .putExtra(ExtraConstant.STRING_KEY3, "13912345678")
                .putExtra(ExtraConstant.STRING_KEY4, customer.get("id").getAsString())
                .putExtra(ExtraConstant.OBJECT_KEY, (java.io.Serializable) new CommonModelWrapper.CommonModel("BUY", "buy"));
        QFCustomerAddLeadV5Activity lead = Robolectric.buildActivity(QFCustomerAddLeadV5Activity.class, intent).setup().get();
        // Tapping the time row shows a DialogFragment tagged "tag". Completing it without turning
        // keeps its default time, which the last test shows as today's 08:00.
        tap(lead.findViewById(R.id.ll_lead_time));
        await(() -> lead.getSupportFragmentManager().findFragmentByTag("tag") != null);
        tap(((DialogFragment) lead.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.complete));
        // The house picker the tap starts is never run; one house with only an id is handed back
        // as if it had been picked.
        tap(lead.findViewById(R.id.iv_add_house));
        HouseListItemDto house = new HouseListItemDto();
        house.id = "house1";
        ArrayList<HouseListItemDto> houses = new ArrayList<>();
        houses.add(house);
        shadowOf(lead).receiveResult(shadowOf(lead).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, houses));
        // Each picked house becomes a child row of ll_lead_house, so index 0 is the only one.
        LinearLayout row = (LinearLayout) ((LinearLayout) lead.findViewById(R.id.ll_lead_house)).getChildAt(0);
        ((RadioButton) row.findViewById(R.id.rb_same)).setChecked(true);
        ((RadioButton) row.findViewById(R.id.rb_mind)).setChecked(true);
        tap(lead.findViewById(R.id.ll_lead_customer));
        Intent pick = shadowOf(lead).getNextStartedActivity();
        // pickContact runs the picker, ticks Zhao Jun, hands its result to the form and gives back
        // that contact's id.
        String picked = CustomerTest.pickContact(lead, pick, "Zhao Jun");
        int before = backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).size(); // the viewings other cases saved
        tap(lead.findViewById(R.id.tv_save));
        // Waits for exactly one new request, which then sits at index before.
        await(() -> backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).size() == before + 1);
        assertEquals(picked, backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).get(before).get("contactPrivateId").getAsString());
    }

    /**
     * A viewing of a customer added through the app is recorded from its detail, of a picked house
     * the user entered with its answers and a colleague along, and is listed in the customer's 带看记录
     * tab with the house's estate, place and price, in a row that leaves room for the next.
     */
    @Test
    public void viewingOfAPickedHouseIsSavedWithItsAnswers() throws Exception {
        // The colleague is seeded as an AGENT so that the accompany picker lists them; its id is
        // kept to find its row and to check the request.
        String colleague = backend.seedUser("13900002701", "secret", "{\"name\":\"Qian Bo\",\"positionFlag\":\"AGENT\"}").get("id").getAsString();
        signInAs("13800000027", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // The entered house's id, read from its screen's STRING_KEY, becomes the id of the house
        // handed back as picked.
        String entered = enterHouse("1201").getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        final QFCustomerDetailActivity detail = CustomerDetailTest.openAdded("Zhao Lei", "13912345678");
        String customer = detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Without this, the record button would drop the tap as too soon after the earlier ones.
        pastClickFilter();
        tap(detail.findViewById(R.id.btn_record_to_see));
        // Choosing buy in the dialog makes the detail start the add-viewing form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(QFCustomerAddLeadV5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(customer, intent.getStringExtra(ExtraConstant.STRING_KEY)); // the customer's customerId
        QFCustomerAddLeadV5Activity lead = Robolectric.buildActivity(QFCustomerAddLeadV5Activity.class, intent).setup().get();
        tap(lead.findViewById(R.id.ll_lead_time));
        await(() -> lead.getSupportFragmentManager().findFragmentByTag("tag") != null);
        tap(((DialogFragment) lead.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.complete));
        // Empties the queue of started screens, so the next-started checks below see only what the
        // form starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        tap(lead.findViewById(R.id.iv_add_house));
        Intent pick = shadowOf(lead).getNextStartedActivity();
        assertEquals(QFCustomerSelectHouseV5Activity.class.getName(), pick.getComponent().getClassName());
        HouseListItemDto house = new HouseListItemDto();
        // gardenName and houseStatus travel with the picked house; the estate name shows up again
        // in the record row.
        house.id = entered;
        house.gardenName = "Lotus Garden";
        house.houseStatus = "SALE";
        ArrayList<HouseListItemDto> houses = new ArrayList<>();
        houses.add(house);
        shadowOf(lead).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, houses));
        LinearLayout row = (LinearLayout) ((LinearLayout) lead.findViewById(R.id.ll_lead_house)).getChildAt(0);
        tap(row.findViewById(R.id.ll_accompany_person));
        Intent accompany = shadowOf(lead).getNextStartedActivity();
        assertEquals(QFCustomerSelectAccompanyActivity.class.getName(), accompany.getComponent().getClassName());
        // The default -1 makes a missing extra fail, not pass as 0.
        assertEquals(0, accompany.getIntExtra(ExtraConstant.INT_KEY, -1));
        QFCustomerSelectAccompanyActivity picker = Robolectric.buildActivity(QFCustomerSelectAccompanyActivity.class, accompany).setup().get();
        final RecyclerView people = picker.findViewById(R.id.recycler_view);
        await(() -> people.getAdapter() != null && people.getAdapter().getItemCount() >= 2); // the users: the agent, the colleague ...
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            // Only the colleague's row is ticked; the agent's own row stays unticked.
            if (colleague.equals(((RecyclerViewBaseAdapter<OrgPersonBean>) people.getAdapter()).getItem(i).id)) {
                tap(CustomerTest.row(people, i).findViewById(R.id.iv_selet));
            }
        }
        tap(picker.findViewById(R.id.tv_confirm));
        // The picker's result intent, set by confirm, is handed back to the form for the first
        // house row.
        shadowOf(lead).receiveResult(accompany, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((RadioButton) row.findViewById(R.id.rb_same)).setChecked(true);
        ((RadioButton) row.findViewById(R.id.rb_mind)).setChecked(true);
        // The pager's adapter is kept now so that a reload of the detail can be seen by identity
        // after saving.
        final ViewPager pager = detail.findViewById(R.id.main_pager);
        final Object tabs = pager.getAdapter();
        tap(lead.findViewById(R.id.tv_save));
        // Exactly one request: none of this test's earlier steps saves a viewing.
        await(() -> backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.ADD_CUSTOMER_LEAD).get(0);
        assertEquals(customer, sent.get("customerId").getAsString());
        JsonObject sentHouse = sent.getAsJsonArray("houses").get(0).getAsJsonObject();
        assertEquals(entered, sentHouse.get("houseId").getAsString());
        // The two radio buttons reach the request as layoutType SAME and feedbackType MIND.
        assertEquals("SAME", sentHouse.get("layoutType").getAsString());
        assertEquals("MIND", sentHouse.get("feedbackType").getAsString());
        assertEquals(colleague, sentHouse.getAsJsonArray("accompanies").get(0).getAsJsonObject().get("personId").getAsString());
        assertTrue(sent.get("leadTime").getAsString().endsWith(" 08:00"));
        // yyyy-MM-dd uses digits in the default locale, so the expected value is today's date
        // followed by the unturned default time.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 08:00",
                sent.get("leadTime").getAsString()); // today's 08:00, whatever the device's language

        await(() -> lead.isFinishing() && pager.getAdapter() != tabs); // the detail reloads its tabs
        pager.setCurrentItem(2, false); // the page as a settled swipe leaves it
        // Runs the queued main-looper work, so page 2's fragment is made and starts loading.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // CustomerDetailTest.page finds the record tab's fragment by its class.
        final RecyclerView viewings = CustomerDetailTest.page(detail, QFCustomerLeadSeeRecordFragment.class).getView().findViewById(R.id.recycler_view);
        await(() -> viewings.getAdapter() != null && viewings.getAdapter().getItemCount() == 1);
        LinearLayout shown = CustomerTest.row(viewings, 0).findViewById(R.id.ll_records);
        // A row at most half the list's height; for example, a 300-pixel list allows rows of up to
        // 150 pixels.
        assertTrue("a row leaves room for the next", CustomerTest.row(viewings, 0).getHeight() * 2 <= viewings.getHeight());
        assertEquals(1, shown.getChildCount());
        // The record row shows only the hour and minute of the saved leadTime.
        assertEquals("08:00", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_lead_time)).getText().toString());
        LinearLayout houseRows = shown.getChildAt(0).findViewById(R.id.ll_lead_houses);
        // The line joins estate, building and number, layout, area and price with slashes. Only
        // the estate name comes from the handed-back house; the other parts come from what
        // enterHouse saved.
        assertEquals("Lotus Garden/3栋1201/1室0厅0卫/89㎡/300万", ((TextView) houseRows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }
}
