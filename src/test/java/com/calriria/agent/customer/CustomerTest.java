package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerEntryActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerImproveDemandActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectCustomerActivity;
import com.calriria.agent.customer.ui.adapter.QFCustomerCluePoolAdapter;
import com.calriria.agent.customer.ui.fragment.QFCustomerCluePoolChildFragment;
import com.calriria.agent.customer.ui.fragment.QFMyPrivateCustomerFragment;
import com.calriria.agent.customer.widget.CustomerFilterTagPopupView;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Add a customer and my private customers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest extends AppTestSupport {

    @Test
    public void addCustomerSavesContactAndDemand() throws Exception {
        signIn("13800000021");
        addCustomer("Li Lei", "13912345678", "wants a flat");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE);
        JsonObject customer = saved.get(saved.size() - 1);
        assertEquals("wants a flat", customer.get("remark").getAsString());
        JsonObject contact = customer.getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("Li Lei", contact.get("name").getAsString());
        assertEquals("13912345678", contact.get("phone").getAsString());
        JsonObject demand = customer.getAsJsonArray("demands").get(0).getAsJsonObject();
        assertEquals("BUY", demand.get("intention").getAsString());
        assertEquals("DOUBLE", demand.getAsJsonArray("layouts").get(0).getAsString());
    }

    /** A customer entry opened with a number it was given (as from a clue) shows it masked, and saves the whole number. */
    @Test
    public void customerGivenANumberIsSavedWithTheWholeNumber() throws Exception {
        // The customer sources a company offers: its settings.
        backend.seedAnswer(UrlConstant.CUSTOMER_ORGIN, "[{\"id\":\"WEB\",\"name\":\"Web\",\"options\":[{\"id\":\"VISITOR\",\"name\":\"Visitor\"}]}]");
        signIn("13800000922");
        Intent entryIntent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerEntryActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, StateEnum.ADD.name())
                .putExtra("customerMobile", "13912345623");
        QFCustomerEntryActivity entry = Robolectric.buildActivity(QFCustomerEntryActivity.class, entryIntent).setup().get();
        ((EditText) entry.findViewById(R.id.edtName)).setText("Qian Wei");
        final android.view.View origin = entry.findViewById(R.id.cgtv_origin);
        await(origin::hasOnClickListeners); // the sources are offered once the company's list has come
        tap(origin);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(((DialogFragment) entry.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(com.calriria.agent.common.R.id.complete));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        pastClickFilter(); // the button drops a tap within 1 s of the log-in's
        tap(entry.findViewById(R.id.btn_improveDemand));
        saveDemand(shadowOf(entry).getNextStartedActivity());
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE);
        assertEquals("13912345623", saved.get(saved.size() - 1).getAsJsonArray("contacts").get(0).getAsJsonObject().get("phone").getAsString());
    }

    /** A shop to rent is saved with its six-digit rent (the form allows 100 to 999999 yuan) and no layout, as a shop has none to pick. */
    @Test
    public void shopToRentIsSavedWithItsRent() throws Exception {
        signIn("13800000025");
        Intent entryIntent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerEntryActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, StateEnum.ADD.name())
                .putExtra("comingId", "call-1"); // an inbound call's customer: its source is the call
        QFCustomerEntryActivity entry = Robolectric.buildActivity(QFCustomerEntryActivity.class, entryIntent).setup().get();
        ((EditText) entry.findViewById(R.id.edtName)).setText("Qian Yu");
        ((EditText) entry.findViewById(R.id.et_phone_number)).setText("13912340025");
        tap(entry.findViewById(R.id.btn_improveDemand));
        QFCustomerImproveDemandActivity demand = Robolectric.buildActivity(QFCustomerImproveDemandActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = demand.getSupportFragmentManager().getFragments().get(0);
        pickTurned(page, R.id.cgtv_customerIntent, 1); // RENT
        pickTurned(page, R.id.cgtv_use, 4); // SHOP
        ((EditText) page.getView().findViewById(R.id.edt_fromPrice)).setText("120000");
        ((EditText) page.getView().findViewById(R.id.edt_toPrice)).setText("150000");
        ((EditText) page.getView().findViewById(R.id.edt_minArea)).setText("80");
        ((EditText) page.getView().findViewById(R.id.edt_maxArea)).setText("120");
        tap(page.getView().findViewById(R.id.save));
        await(() -> demand.isFinishing());
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE);
        JsonObject wanted = saved.get(saved.size() - 1).getAsJsonArray("demands").get(0).getAsJsonObject();
        assertEquals("SHOP", wanted.get("use").getAsString());
        assertEquals(120000, wanted.get("startPrice").getAsInt());
        assertEquals(150000, wanted.get("endPrice").getAsInt());
    }

    /** Opens the wheel picker of this row of the demand page, turns it by that many items (dragged up, as a finger does) and completes it. */
    private static void pickTurned(Fragment page, int row, int turns) throws Exception {
        tap(page.getView().findViewById(row));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag");
        turn((WheelPicker) seen(picker.getView().findViewById(com.calriria.agent.common.R.id.wheelPicker)),
                picker.getDialog().getWindow().getDecorView(), turns);
        tap(picker.getView().findViewById(com.calriria.agent.common.R.id.complete));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Two customers added through the app show in their agent's private list (not a colleague's), and a row opens its detail; Call, on the row and in the detail, dials the customer's phone, and for a customer with two contacts the dial popup lists both. */
    @Test
    public void addedCustomersShowInListAndDetail() throws Exception {
        signIn("13800000122");
        addCustomer("Wang Wu", "13912340009", "a colleague's customer");
        signIn("13800000022");
        addCustomer("Han Mei", "13912340001", "first customer note", "Han Lei", "13912340011");
        addCustomer("Li Lei", "13912340002", "second customer note");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFMyPrivateCustomerFragment.newInstance()).commitNow();
        final RecyclerView list = host.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        android.view.View first = row(list, 0);
        assertEquals("Han Mei", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        android.view.View second = row(list, 1);
        assertEquals("Li Lei", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.tv_remark)).getText().toString().contains("second customer note"));
        // the demand's price, area and layout, the layout by its name
        assertEquals("200-300万/80-120㎡/二房", ((TextView) second.findViewById(R.id.tv_desc)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE); // the user lets the app call
        pastClickFilter();
        tap(second.findViewById(R.id.tv_call));
        await(() -> dialled(host, "13912340002"));
        pastClickFilter();
        tap(row(list, 0).findViewById(R.id.tv_call)); // two contacts: the dial popup lists both
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        tap(row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view), 1));
        await(() -> dialled(host, "13912340011"));

        tap(row(list, 1));
        Intent open = shadowOf(host).getNextStartedActivity();
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, open).setup().get();
        await(() -> "Li Lei".equals(text(detail, R.id.tv_name)) && detail.findViewById(R.id.btn_call).hasOnClickListeners());
        pastClickFilter();
        tap(detail.findViewById(R.id.btn_call));
        await(() -> dialled(detail, "13912340002"));
    }

    /** Whether the next screen the activity started is a call (or dial) of this phone. */
    private static boolean dialled(Activity screen, String phone) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null && ("tel:" + phone).equals(String.valueOf(next.getData()));
    }

    /** A customer's status is changed from its detail, then the customer is moved to the public pool. */
    @Test
    public void customerTurnedInvalidThenMovedToPublicPool() throws Exception {
        signIn("13800000023");
        addCustomer("Zhao Min", "13912340003", "moving away");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        String id = saved.get(saved.size() - 1).get("id").getAsString();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class).putExtra(ExtraConstant.STRING_KEY, id);
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, open).setup().get();
        await(() -> "Zhao Min".equals(text(detail, R.id.tv_name)));
        pickMore(detail, "转为无效");
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> changes = backend.requests(UrlConstant.CUSTOMER_CHANGE_STATUS);
        assertEquals("the version of the customer as saved", "1", changes.get(changes.size() - 1).get("version").getAsString());

        final QFCustomerDetailActivity again = Robolectric.buildActivity(QFCustomerDetailActivity.class, open).setup().get();
        await(() -> "Zhao Min".equals(text(again, R.id.tv_name)));
        assertEquals("无效", text(again, R.id.tv_status));
        pickMore(again, "转公");
        await(again::isFinishing);

        FragmentActivity host = Robolectric.buildActivity(com.calriria.agent.service.base.BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL")).commitNow();
        final RecyclerView pool = host.findViewById(R.id.recycler_view);
        await(() -> pool.getAdapter() != null && pool.getAdapter().getItemCount() == 1);
        assertEquals("Zhao Min", ((QFCustomerCluePoolAdapter) pool.getAdapter()).getItem(0).contactName);
        FragmentActivity mine = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFMyPrivateCustomerFragment.newInstance()).commitNow();
        final RecyclerView privateList = mine.findViewById(R.id.recycler_view);
        await(() -> backend.requests(UrlConstant.CUSTOMER_LIST).size() >= 1 && privateList.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, privateList.getAdapter().getItemCount());
    }

    /** The private list's status filter: a customer is valid until turned invalid, and then listed as invalid only. */
    @Test
    public void privateCustomersAreFilteredByStatus() throws Exception {
        signIn("13800000024");
        addCustomer("Sun Li", "13912340004", "still looking");
        addCustomer("Zhou Qi", "13912340005", "bought elsewhere");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, saved.get(saved.size() - 1).get("id").getAsString());
        final QFCustomerDetailActivity detail = Robolectric.buildActivity(QFCustomerDetailActivity.class, open).setup().get();
        await(() -> "Zhou Qi".equals(text(detail, R.id.tv_name)));
        pickMore(detail, "转为无效");
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QFMyPrivateCustomerFragment.newInstance()).commitNow();
        final RecyclerView list = host.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        pickStatus(host, 1); // 无效
        await(() -> list.getAdapter().getItemCount() == 1 && "Zhou Qi".equals(((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString()));
        pickStatus(host, 1); // 无效 off
        await(() -> answered()); // the user picks again once the list has answered, so no older answer comes last
        pickStatus(host, 0); // 有效
        await(() -> list.getAdapter().getItemCount() == 1 && "Sun Li".equals(((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString()));
    }

    /** Taps the status tag at this position in the private list's status filter and confirms. */
    private static void pickStatus(FragmentActivity host, int position) throws Exception {
        pastClickFilter();
        tap(host.findViewById(R.id.rl_three));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The filter's own tags, not those of the customer rows under it.
        android.view.View filter = popup(host.getWindow().getDecorView(), CustomerFilterTagPopupView.class);
        tap(((android.view.ViewGroup) filter.findViewById(R.id.tagview)).getChildAt(position));
        tap(filter.findViewById(R.id.btn_right));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The popup of this kind open on the screen the view belongs to. */
    static android.view.View popup(android.view.View view, Class<?> kind) {
        if (kind.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = popup(((android.view.ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In the contact picker a form opened with this intent, picks the contact of this name, hands it back and gives its id. */
    static String pickContact(Activity form, Intent pick, String name) throws Exception {
        QFCustomerSelectCustomerActivity picker = Robolectric.buildActivity(QFCustomerSelectCustomerActivity.class, pick).setup().get();
        final RecyclerView contacts = picker.findViewById(R.id.recycler_view);
        await(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        String picked = null;
        for (int i = 0; i < 2; i++) {
            ContactPrivateDialDto contact = ((RecyclerViewBaseAdapter<ContactPrivateDialDto>) contacts.getAdapter()).getItem(i);
            if (name.equals(contact.name)) {
                picked = contact.id;
                tap(row(contacts, i).findViewById(R.id.iv_selet));
            }
        }
        tap(picker.findViewById(R.id.tvSubmit));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picked;
    }

    /** Opens the detail's "more" menu and taps the entry with this label. */
    static void pickMore(Activity detail, String label) throws Exception {
        pastClickFilter();
        tap(detail.findViewById(R.id.btn_more));
        RecyclerView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            android.view.View entry = row(entries, i);
            if (hasText(entry, label)) {
                tap(entry);
                return;
            }
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            shown.append(' ').append(texts(row(entries, i)));
        }
        throw new AssertionError("no entry " + label + "; entries:" + shown);
    }

    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row at the position, once the list has scrolled to it and its screen has laid it out. */
    public static android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int frame = 0; frame < 60 && (list.getLayoutManager().findViewByPosition(position) == null
                || list.isLayoutRequested() || list.hasPendingAdapterUpdates()); frame++) { // frames run until the list is laid out anew
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        if (list.getLayoutManager().findViewByPosition(position) == null) {
            throw new AssertionError("row " + position + " of a list in " + list.getContext() + " is not laid out on its screen");
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Fills the entry screen and its demand screen through their views and saves. */
    public static void addCustomer(String name, String phone, String remark, String... backup) throws Exception {
        Intent entryIntent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerEntryActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, StateEnum.ADD.name())
                .putExtra("comingId", "call-1");
        QFCustomerEntryActivity entry = Robolectric.buildActivity(QFCustomerEntryActivity.class, entryIntent).setup().get();
        ((EditText) entry.findViewById(R.id.edtName)).setText(name);
        ((EditText) entry.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) entry.findViewById(R.id.edtRemark)).setText(remark);
        if (backup.length > 0) { // a second contact, its name, phone and relation
            tap(entry.findViewById(R.id.addContact)); // one row too many, removed below by its delete mark
            tap(entry.findViewById(R.id.addContact));
            android.view.ViewGroup rows = entry.findViewById(R.id.llyAddContact);
            android.view.View contact = rows.getChildAt(1);
            ((EditText) contact.findViewById(R.id.edt_name)).setText(backup[0]);
            EditText backupPhone = contact.findViewById(R.id.et_phone_number);
            backupPhone.setText("1391"); // a slip, wiped by the phone's clear mark
            tap(contact.findViewById(R.id.ivClearPhone));
            backupPhone.append(backup[1]);
            pickRelation(entry, contact.findViewById(R.id.cget_relation));
            removeRow(rows, 0);
            tap(entry.findViewById(R.id.addContact)); // a new row, removed by its own mark: the filled row stays
            removeRow(rows, 1);
        }
        tap(entry.findViewById(R.id.btn_improveDemand));
        saveDemand(shadowOf(entry).getNextStartedActivity());
    }

    /** Opens a contact row's relation picker and completes it (its first relation). */
    static void pickRelation(android.support.v4.app.FragmentActivity screen, android.view.View relation) {
        tap(relation);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(com.calriria.agent.common.R.id.complete));
    }

    /** Removes the contact row at this index by its delete mark, confirmed. */
    static void removeRow(android.view.ViewGroup rows, int index) {
        tap(rows.getChildAt(index).findViewById(R.id.del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    /** Fills the demand screen the entry screen opened with this intent (buy, second-hand, 200-300, 80-120 m2, two rooms) and saves. */
    public static void saveDemand(Intent next) throws Exception {
        assertEquals(QFCustomerImproveDemandActivity.class.getName(), next.getComponent().getClassName());
        QFCustomerImproveDemandActivity demand = Robolectric.buildActivity(QFCustomerImproveDemandActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = demand.getSupportFragmentManager().getFragments().get(0);
        tap(page.getView().findViewById(R.id.cgtv_customerIntent));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag");
        tap(picker.getView().findViewById(com.calriria.agent.common.R.id.complete)); // first item: BUY
        ((CheckBox) page.getView().findViewById(R.id.chb_secondHouse)).setChecked(true);
        ((EditText) page.getView().findViewById(R.id.edt_fromPrice)).setText("200");
        ((EditText) page.getView().findViewById(R.id.edt_toPrice)).setText("300");
        ((EditText) page.getView().findViewById(R.id.edt_minArea)).setText("80");
        ((EditText) page.getView().findViewById(R.id.edt_maxArea)).setText("120");
        tap(page.getView().findViewById(R.id.cgtv_houseType));
        Intent layoutPick = shadowOf(demand).getNextStartedActivity();
        ArrayList<CommonModelWrapper.CommonModel> layouts = new ArrayList<>();
        layouts.add(new CommonModelWrapper.CommonModel("DOUBLE", "二房"));
        Bundle picked = new Bundle();
        picked.putParcelableArrayList(ExtraConstant.LIST_KEY, layouts);
        shadowOf(demand).receiveResult(layoutPick, Activity.RESULT_OK, new Intent().putExtras(picked));
        tap(page.getView().findViewById(R.id.save));
        await(() -> demand.isFinishing());
    }
}
