/*
 * Exercises one customer's detail screen and the screens it opens: the demand editor with its city
 * and area pickers, the customer editor with its backup contacts, and the follow-up recorder. Each
 * test adds a fresh customer through CustomerTest's entry form, takes the customer's id from the
 * newest stored record and builds the detail screen from that id. Child screens are built from the
 * intents the detail queues, after older intents are drained, and what they save is checked in the
 * requests the backend recorded. Requests pile up across the class's tests, so counts are taken
 * against a baseline or filtered by the customer's id.
 */
package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.widget.CommonGroupSelectView;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerEditCusActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerEditDemandActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerRecordFollowActivity;
import com.calriria.agent.customer.ui.fragment.QFCustomerFollowUpFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerIntentionFragment;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.fragment.WheelSelectAreaDialogFragment;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One customer's detail screen and its follow-ups; editing a customer's demand, with its areas from the shared area picker. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest extends AppTestSupport {

    @Test
    public void detailShowsMainContact() throws Exception {
        signIn("13800000023");
        CustomerTest.addCustomer("Wang Fang", "13912345678", "wants a flat");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        // The newest stored record is last, so this is the customer just added.
        String id = saved.get(saved.size() - 1).get("id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, id);
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, intent).setup().get();
        final TextView name = detail.findViewById(R.id.tv_name);
        await(() -> "Wang Fang".equals(name.getText().toString()));
        assertEquals("13912345678", ((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString());
        List<JsonObject> asked = backend.requests(UrlConstant.VIEW_PRIVATE_DETAIL);
        // Only the last detail request is checked, because earlier loads in the class asked for
        // other customers.
        assertEquals(id, asked.get(asked.size() - 1).get("id").getAsString());
    }

    /** A customer's demand is edited from its detail (the demand's edit button), and the changed price shows there; edited again, it keeps its city and areas. */
    @Test
    public void demandIsSavedWithPriceAndPickedArea() throws Exception {
        signIn("13800000022");
        // The class's other tests edit customers too: this test's edits are those after the ones before it.
        final int before = backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).size();
        // Area data: server-owned reference data.
        backend.seedAnswer(UrlConstant.AREA_LINKED_QUERY, "[{\"id\":\"b-22\",\"key\":\"b-22\",\"name\":\"Houhai\"}]");
        final QFCustomerDetailActivity detail = openAdded("Wang Fang", "13912345678");
        final QFCustomerEditDemandActivity edit = editFirstDemand(detail);
        ((EditText) edit.findViewById(R.id.edt_fromPrice)).setText("300");
        ((EditText) edit.findViewById(R.id.edt_toPrice)).setText("500");
        // The city tap starts a picker screen, and its result is supplied directly with a single
        // city, SZ.
        tap(edit.findViewById(R.id.cgtv_city)); // cities: server-owned reference data, picked on their own screen
        ArrayList<KeyNameBean> cities = new ArrayList<>(Collections.singletonList(new KeyNameBean("SZ", "Shenzhen")));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ExtraConstant.LIST_KEY, cities));
        tap(edit.findViewById(R.id.cgtv_area));
        final Fragment[] picker = new Fragment[1];
        // The area picker is a dialog fragment held by a child fragment manager of one of the edit
        // screen's fragments, so every child list is searched until the picker appears with its
        // list loaded.
        await(() -> {
            for (Fragment demand : edit.getSupportFragmentManager().getFragments()) {
                for (Fragment one : demand.getChildFragmentManager().getFragments()) {
                    if (one instanceof WheelSelectAreaDialogFragment) picker[0] = one;
                }
            }
            RecyclerView business = picker[0] == null ? null : picker[0].getView().findViewById(R.id.thirdAreaRecyclerView);
            // The third list must have two rows; row 1 is the one tapped below.
            return business != null && business.getAdapter().getItemCount() == 2;
        });
        RecyclerView business = picker[0].getView().findViewById(R.id.thirdAreaRecyclerView);
        tap(CustomerTest.row(business, 1));
        // The same row is tapped three times (selected, removed, selected again), so the area must
        // end up held exactly once.
        tap(CustomerTest.row(business, 1)); // tapped again it is taken off, a third time put back once
        tap(CustomerTest.row(business, 1));
        tap(picker[0].getView().findViewById(R.id.complete));
        assertTrue(((CommonGroupSelectView) edit.findViewById(R.id.cgtv_area)).getData().contains("Houhai"));
        tap(edit.findViewById(R.id.btn_save));
        await(() -> backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).size() == before + 1);
        // Reads the first demand of this test's first save.
        JsonObject demand = backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).get(before).getAsJsonArray("demands").get(0).getAsJsonObject();
        String added = detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // The saved demand must keep the id of the customer's stored first demand, so editing
        // updates that demand instead of adding a new one.
        assertEquals(backend.records(UrlConstant.CUSTOMER_LIST).stream().filter(c -> added.equals(c.get("id").getAsString())).findFirst().get()
                .getAsJsonArray("demands").get(0).getAsJsonObject().get("id").getAsString(), demand.get("id").getAsString());
        // The picked area reaches the request as the site's businessIds.
        assertEquals("b-22", demand.getAsJsonArray("sites").get(0).getAsJsonObject().get("businessIds").getAsString());
        // After the save, the detail list refreshes and shows the price range as "300-500".
        await(() -> demands(detail).getAdapter() != null && demands(detail).getAdapter().getItemCount() == 1
                && "300-500".equals(((TextView) CustomerTest.row(demands(detail), 0).findViewById(R.id.tv_price)).getText().toString()));
        // the demand's intention, type and use by name
        assertEquals("买房【二手-住宅】", ((TextView) CustomerTest.row(demands(detail), 0).findViewById(R.id.tv_intention)).getText().toString());

        // Only the upper price changes in the second edit, so the city and the area must come back
        // from the saved demand.
        final QFCustomerEditDemandActivity again = editFirstDemand(detail);
        ((EditText) again.findViewById(R.id.edt_toPrice)).setText("600");
        tap(again.findViewById(R.id.btn_save));
        await(() -> backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).size() == before + 2);
        JsonObject site = backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).get(before + 1).getAsJsonArray("demands").get(0).getAsJsonObject()
                .getAsJsonArray("sites").get(0).getAsJsonObject();
        // SZ and b-22 must survive a save in which neither picker was opened.
        assertEquals("SZ", site.get("cityId").getAsString());
        assertEquals("b-22", site.get("businessIds").getAsString());
    }

    /** Opens the edit screen of the detail's first demand (its edit button). */
    private static QFCustomerEditDemandActivity editFirstDemand(final QFCustomerDetailActivity detail) throws Exception {
        // The demand list must show its row before that row's edit button can be tapped.
        await(() -> demands(detail).getAdapter() != null && demands(detail).getAdapter().getItemCount() == 1);
        // This is called before every tap in this class that starts a screen.
        pastClickFilter();
        tap(CustomerTest.row(demands(detail), 0).findViewById(R.id.tv_edit_delete));
        final Intent[] started = new Intent[1];
        // Each getNextStartedActivity call removes what it returns, so this wait discards queued
        // intents until the demand editor's intent appears.
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null
                && QFCustomerEditDemandActivity.class.getName().equals(started[0].getComponent().getClassName()));
        final QFCustomerEditDemandActivity edit = Robolectric.buildActivity(QFCustomerEditDemandActivity.class, started[0]).setup().get();
        // The editor's area view must exist before the caller taps it.
        await(() -> edit.findViewById(R.id.cgtv_area) != null);
        return edit;
    }

    /** The detail's 编辑 opens the customer's edit screen, which saves a changed name and a second backup; edited again, the second backup's delete mark removes it alone. */
    @Test
    public void editScreenSavesChangedName() throws Exception {
        signIn("13800000027");
        // The customer is added with one backup contact, Liu Mum, who stays at row 0 of the
        // backups.
        final QFCustomerDetailActivity detail = openAdded("Han Mei", "13912340027", "Liu Mum", "13912340028");
        final QFCustomerEditCusActivity edit = editOf(detail);
        final EditText name = edit.findViewById(R.id.edtName);
        await(() -> "Han Mei".equals(name.getText().toString()));
        name.setText("Han Meimei");
        // The new row lands at index 1, after Liu Mum.
        tap(edit.findViewById(R.id.addContact)); // a second backup, Uncle Bo
        View bo = backups(edit).getChildAt(1);
        ((EditText) bo.findViewById(R.id.edt_name)).setText("Uncle Bo");
        ((EditText) bo.findViewById(R.id.et_phone_number)).setText("13912340029");
        CustomerTest.pickRelation(edit, bo.findViewById(R.id.cgsv_relation));
        // A third row, at index 2, is added and deleted while still blank; the reopened editor
        // below shows only two backups, so the blank row was not saved.
        tap(edit.findViewById(R.id.addContact)); // a backup row left blank, removed by its delete mark
        CustomerTest.removeRow(backups(edit), 2);
        tap(edit.findViewById(R.id.btn_save));
        await(edit::isFinishing);
        String id = detail.getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // The first edit request carrying this customer's id is this save, since edits from other
        // tests name other ids.
        JsonObject sent = backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE).stream()
                .filter(one -> id.equals(one.get("id").getAsString())).findFirst().get();
        // Contact 0 is the main contact: it must have the new name and the unchanged phone.
        JsonObject main = sent.getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("Han Meimei", main.get("name").getAsString());
        assertEquals("13912340027", main.get("phone").getAsString());
        final QFCustomerEditCusActivity again = editOf(detail); // both backups loaded; Uncle Bo's mark
        // Liu Mum and Uncle Bo must both reload.
        await(() -> backups(again).getChildCount() == 2);
        // Removes Uncle Bo's row only.
        CustomerTest.removeRow(backups(again), 1);
        tap(again.findViewById(R.id.btn_save));
        await(again::isFinishing);
        List<JsonObject> edits = backend.requests(UrlConstant.CUSTOMER_EDIT_PRIVATE);
        JsonArray kept = edits.get(edits.size() - 1).getAsJsonArray("contacts");
        // Two contacts are left: the main contact and Liu Mum.
        assertEquals(2, kept.size());
        assertEquals("Liu Mum", kept.get(1).getAsJsonObject().get("name").getAsString());
        final QFCustomerEditCusActivity reopened = editOf(detail);
        // Opened once more, the editor must show Liu Mum alone, which proves the removal was
        // saved.
        await(() -> backups(reopened).getChildCount() == 1
                && "Liu Mum".equals(((EditText) backups(reopened).getChildAt(0).findViewById(R.id.edt_name)).getText().toString()));
    }

    /** Taps the detail's 编辑 and answers the edit screen it opens. */
    private static QFCustomerEditCusActivity editOf(final QFCustomerDetailActivity detail) throws Exception {
        pastClickFilter();
        tap(detail.findViewById(R.id.tv_edit));
        final Intent[] started = new Intent[1];
        // Uses the same discard-until-found wait as editFirstDemand, here waiting for the customer
        // editor's intent.
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null
                && QFCustomerEditCusActivity.class.getName().equals(started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(QFCustomerEditCusActivity.class, started[0]).setup().get();
    }

    /** The edit screen's backup contact rows. */
    private static ViewGroup backups(QFCustomerEditCusActivity edit) {
        // Backup rows are the children of this container, in the order they were added.
        return edit.findViewById(R.id.llyAddContact);
    }

    /** The detail's list of demands (its first tab), as now shown. */
    private static RecyclerView demands(QFCustomerDetailActivity detail) {
        return page(detail, QFCustomerIntentionFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** The detail's tab page of this class, as now shown. */
    static Fragment page(QFCustomerDetailActivity detail, Class<? extends Fragment> kind) {
        // Scans every fragment and keeps the last one that is of the given class and has a view,
        // so it returns null until such a tab page is created and inflated.
        Fragment shown = null;
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            shown = kind.isInstance(page) && page.getView() != null ? page : shown;
        }
        return shown;
    }

    /** The list of the detail's follow-up tab, as now shown; null while it is not. */
    private static RecyclerView follows(QFCustomerDetailActivity detail) {
        Fragment page = page(detail, QFCustomerFollowUpFragment.class);
        // page() keeps only fragments that have a view, so getView is non-null whenever page is.
        return page == null ? null : page.getView().findViewById(R.id.recycler_view);
    }

    /** A follow-up recorded from a customer's detail is listed on its follow-up tab, headed by its follower and the follower's store. */
    @Test
    public void followUpIsHeadedByItsFollower() throws Exception {
        // The signed-in agent is given the store name that must appear in the follow-up's header.
        signInAs("13800000028", "\"orgName\":\"Lotus Store\"");
        QFCustomerDetailActivity detail = openAdded("Qian Yu", "13912340027");
        // Draining the queue lets the next started intent be the one the follow button queues.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // drop the screens started before
        }
        pastClickFilter();
        tap(detail.findViewById(R.id.btn_follow));
        // Builds the record screen from the intent the follow button queued.
        Activity record = Robolectric.buildActivity(QFCustomerRecordFollowActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) record.findViewById(R.id.et_title)).setText("Wants to see it on Sunday");
        tap(record.findViewById(R.id.tvSubmit));
        await(() -> follows(detail) != null && follows(detail).getAdapter() != null && follows(detail).getAdapter().getItemCount() == 1);
        android.view.View row = CustomerTest.row(follows(detail), 0);
        // The header is the follower's name, a dash, then the store: "Agent 13800000028" + "-" +
        // "Lotus Store".
        assertEquals("Agent 13800000028-Lotus Store", ((TextView) row.findViewById(R.id.tv_name_branch)).getText().toString());
    }

    /** The detail's customer, as it hands it on (to its follow-up screen): the star the entry form gave is star 1, not the user whose id is 1. */
    @Test
    public void starIsNotReadAsAUser() throws Exception {
        // The signed-in user's id is "1", the same value as the one-star rating, so mixing the two
        // up would go unnoticed if only ids were compared.
        signInAs("13800000026", "\"id\":\"1\"");
        QFCustomerDetailActivity detail = openAdded("Han Mei", "13912340026"); // the entry form's rating starts at one star
        // The entry form's one-star default is drawn as a single star view.
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.ll_stars)).getChildCount());
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // drop the screens started before
        }
        pastClickFilter();
        tap(detail.findViewById(R.id.btn_follow));
        // The detail hands its customer to the follow-up screen as the serializable OBJECT_KEY
        // extra.
        CustomerDetailBean shown = (CustomerDetailBean) shadowOf(detail).getNextStartedActivity().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("1", shown.star.id);
        // The star's name must also be "1"; if the star were read as the user whose id is 1, this
        // would be the user's name, "Agent 13800000026".
        assertEquals("1", shown.star.name);
    }

    /** Adds a customer through the entry form and opens its detail once it shows the name. */
    static QFCustomerDetailActivity openAdded(String name, String phone, String... backup) throws Exception {
        // Any extra arguments go to the entry form as backup contacts, given as a name followed by
        // a phone in this class's calls.
        CustomerTest.addCustomer(name, phone, "wants a flat", backup);
        // The newest stored record is last, so its id belongs to the customer just added.
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, saved.get(saved.size() - 1).get("id").getAsString());
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, intent).setup().get();
        // Seeing the name shows that the detail screen has loaded this customer.
        await(() -> name.equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        return detail;
    }
}
