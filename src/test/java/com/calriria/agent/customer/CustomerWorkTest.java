package com.calriria.agent.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerAddAppointmentV5Activity;
import com.calriria.agent.customer.ui.activity.QFCustomerAppointmentDetailV5Ativity;
import com.calriria.agent.customer.ui.activity.QFCustomerClueDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerCooperateDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerEntryActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectCustomerActivity;
import com.calriria.agent.customer.ui.activity.QFCustomerSelectHouseV5Activity;
import com.calriria.agent.customer.ui.fragment.QFCustomerCooperationRecordFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerGroupFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerListFragment;
import com.calriria.agent.customer.ui.fragment.QFCustomerValtavanComingFragment;
import com.calriria.agent.house.HouseEntrySteps;
import com.calriria.agent.house.ui.activity.LeadAppointmentDetailActivity;
import com.calriria.agent.hybrid.ui.XPTReactMainFragment;
import com.calriria.agent.message.ui.activity.ValtavanLeadAppointmentActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.qenum.AppointmentTypeEnum;
import com.calriria.agent.service.ui.activity.UniqueDialingActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer tabs, calls, clues, cooperations, viewings and portal bookings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerWorkTest extends HouseEntrySteps {

    private FragmentActivity main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Lets answers still on their way land in this test, then closes the screens it opened, so
     * they leave the shared EventBus before the next test.
     */
    @After
    public void settleAndCloseScreens() throws Exception {
        try {
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    /** Tab 1 of the main screen hosts an agent's six customer tabs, the new-house one a hybrid page. */
    @Test
    public void customerTabShowsRoleTabs() throws Exception {
        QFCustomerListFragment tab = openCustomerTab("13800000120", "AGENT");
        ViewPager pager = tab.getView().findViewById(R.id.main_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("集团客", pager.getAdapter().getPageTitle(2));
        assertEquals("新房进线", pager.getAdapter().getPageTitle(3));
        Fragment newHouse = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":3");
        assertEquals(XPTReactMainFragment.class, newHouse.getClass());
        assertEquals("WAITTURNED", backend.requests(UrlConstant.QUERY_INTENTIONAL_CLUE_PAGE).get(0).get("clueState").getAsString());
    }

    /** The private customers' intent filter lists the intents and reloads the list with the customers of the picked one. */
    @Test
    public void privateCustomersAreFilteredByIntent() throws Exception {
        Fragment mine = customerTabPage("13800000121", 0);
        CustomerTest.addCustomer("Han Mei", "13912340001", "wants to buy"); // demand: BUY
        final RecyclerView customers = mine.getView().findViewById(R.id.recycler_view);
        pickIntent(mine, 1, "买房");
        await(() -> customers.getAdapter().getItemCount() == 1);
        pickIntent(mine, 2, "租房");
        await(() -> backend.requests(UrlConstant.CUSTOMER_LIST).stream()
                .anyMatch(r -> r.has("demandIntention") && "RENT".equals(r.get("demandIntention").getAsString())));
        Thread.sleep(300); // lets the answer land
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, customers.getAdapter().getItemCount());
    }

    /** Opens the private customers' intent filter and picks the intent at this position. */
    private static void pickIntent(Fragment mine, int position, String title) throws Exception {
        pastClickFilter();
        tap(mine.getView().findViewById(R.id.rl_one));
        RecyclerView intents = CustomerTest.popup(mine.getActivity().getWindow().getDecorView(),
                com.calriria.agent.common.widget.CommonFilterListPopupView.class).findViewById(R.id.recycler_view);
        View intent = CustomerTest.row(intents, position);
        assertEquals(title, ((TextView) intent.findViewById(R.id.tv_title)).getText().toString());
        tap(intent);
    }

    /**
     * An inbound call listed in its tab is turned private, the customer entry handing on the caller's number
     * (not the masked one it shows); the call is marked as harassment.
     */
    @Test
    public void inboundCallIsMarkedAsHarassment() throws Exception {
        // A call log: made by the call platform, not entered in the app; the days are a company setting.
        backend.seed(UrlConstant.GET_PAGE_CALL, "{\"id\":\"call1\",\"callerPhone\":\"13911112222\",\"markHarass\":{\"id\":\"N\",\"name\":\"no\"},"
                + "\"customerStateName\":{\"id\":\"INIT\",\"name\":\"new\"}}");
        backend.seedAnswer(UrlConstant.GET_QCALL_TO_PUBLIC_DAY, 7);
        QFCustomerValtavanComingFragment calls = (QFCustomerValtavanComingFragment) customerTabPage("13800000128", 1);
        final TextView days = calls.getView().findViewById(R.id.tv_count);
        await(() -> "Qcall to public day: 7".equals(days.getText().toString()));
        Thread.sleep(300); // lets the call-button setting (DIAL_CFG) rebind the rows first
        View row = firstRow(calls.getView().findViewById(R.id.recycler_view));
        assertEquals("13911112222", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        tap(row.findViewById(R.id.tv_turn_private));
        Intent demand = improveDemand(entryNamed(nextStarted(QFCustomerEntryActivity.class), "Sun Li"));
        JsonObject handed = new Gson().toJsonTree(demand.getSerializableExtra(ExtraConstant.OBJECT_KEY1)).getAsJsonObject();
        assertEquals("13911112222", handed.getAsJsonArray("contacts").get(0).getAsJsonObject().get("phone").getAsString());
        tap(row.findViewById(R.id.tv_harass));
        tap(latestDialog().findViewById(R.id.tv_confirm));
        await(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("call1", backend.requests(UrlConstant.INCOME_MARK_HARASS).get(0).get("id").getAsString());
    }

    /** A group clue waiting to be converted opens the customer entry screen. */
    @Test
    public void groupClueOpensCustomerEntry() throws Exception {
        // A group clue: a lead the group allots, made outside the agent app.
        backend.seed(UrlConstant.QUERY_INTENTIONAL_CLUE_PAGE, "{\"id\":\"g1\",\"customerName\":\"Zhou Yu\","
                + "\"cellphoneNumber\":\"13912345678\",\"clueState\":\"WAITTURNED\"}");
        QFCustomerGroupFragment group = (QFCustomerGroupFragment) customerTabPage("13800000131", "AGENT", 2); // an agent turns it private; a store manager assigns it
        View row = firstRow(group.getView().findViewById(R.id.recycler_view));
        assertEquals("Zhou Yu", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        tap(row.findViewById(R.id.tv_transferPrivate));
        Intent next = nextStarted(QFCustomerEntryActivity.class);
        assertEquals("g1", next.getStringExtra("clueId"));
        assertEquals("GROUP_ALLOT", next.getStringExtra("source"));
    }

    /** A help-find-house clue is taken and the taker is told to dial. */
    @Test
    public void helpFindHouseClueIsTaken() throws Exception {
        // A web lead (a consumer's "help me find a house") with the server's count; the time limit is a company setting.
        backend.seedAnswer(UrlConstant.LIST_CLUE_RECORD, "{\"data\":{\"waitTakeCount\":1,\"clueRecordDtoList\":[{\"id\":\"clue1\","
                + "\"status\":\"WAIT_TAKE\",\"phone\":\"13912345678\",\"bizType\":\"BWZF\",\"createdTime\":1700000000000}]}}");
        backend.seedAnswer(UrlConstant.GET_TIME_LIMIT_BY_ID, 600);
        Fragment list = customerTabPage("13800000129", 3).getChildFragmentManager().findFragmentById(R.id.fl_list);
        View row = firstRow(list.getView().findViewById(R.id.recycler_view));
        tap(row.findViewById(R.id.tv_grab_order));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_manage) != null);
        assertEquals("抢单成功", ((TextView) latestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("clue1", backend.requests(UrlConstant.TAKE_CLUE).get(0).get("id").getAsString());
        tap(latestDialog().findViewById(R.id.iv_delete)); // its close mark dismisses it
        assertFalse(latestDialog().isShowing());
    }

    /** A clue whose customer is not yet one of the agent's is turned private: the customer entry opens with its phone, and the customer is saved with it. */
    @Test
    public void helpFindHouseClueIsTurnedPrivate() throws Exception {
        // A web lead (a consumer's "help me find a house") the agent took and called, and its detail: made outside the agent app.
        backend.seedAnswer(UrlConstant.LIST_CLUE_RECORD, "{\"data\":{\"clueRecordDtoList\":[{\"id\":\"clue3\","
                + "\"status\":\"WAIT_PRIVATE\",\"phone\":\"13912345629\",\"bizType\":\"BWZF\",\"createdTime\":1700000000000}]}}");
        backend.seedAnswer(UrlConstant.GET_CLUE_DETAIL, "{\"clueBwzfDetail\":{\"phone\":\"13912345629\",\"stateEnum\":\"WAIT_PRIVATE\"}}");
        // The customer sources a company offers: its settings.
        backend.seedAnswer(UrlConstant.CUSTOMER_ORGIN, "[{\"id\":\"WEB\",\"name\":\"Web\",\"options\":[{\"id\":\"HELP_FIND_HOUSE\",\"name\":\"Help find house\"}]}]");
        Fragment list = customerTabPage("13800000329", 3).getChildFragmentManager().findFragmentById(R.id.fl_list);
        View row = firstRow(list.getView().findViewById(R.id.recycler_view));
        pastClickFilter();
        tap(row.findViewById(R.id.tv_turn_private));
        Intent entry = nextStarted(QFCustomerEntryActivity.class);
        assertEquals("13912345629", entry.getStringExtra("customerMobile"));
        QFCustomerEntryActivity form = entryNamed(entry, "Qian Li");
        final View origin = form.findViewById(R.id.cgtv_origin);
        await(origin::hasOnClickListeners); // the sources are offered once the company's list has come
        tap(origin);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.complete));
        CustomerTest.saveDemand(improveDemand(form));
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE);
        assertEquals("13912345629", saved.get(saved.size() - 1).getAsJsonArray("contacts").get(0).getAsJsonObject().get("phone").getAsString());
    }

    /** Opens the customer entry with this intent and names the customer. */
    private QFCustomerEntryActivity entryNamed(Intent entry, String name) {
        QFCustomerEntryActivity form = open(QFCustomerEntryActivity.class, entry);
        ((EditText) form.findViewById(R.id.edtName)).setText(name);
        return form;
    }

    /** Goes on from the customer entry to the customer's demand; returns the demand screen's intent. */
    private static Intent improveDemand(QFCustomerEntryActivity form) throws Exception {
        pastClickFilter(); // the button drops a tap within 1 s of the one that opened the entry
        tap(form.findViewById(R.id.btn_improveDemand));
        return shadowOf(form).getNextStartedActivity();
    }

    /** A public clue is dialled through the platform and the call's follow-up saved. */
    @Test
    public void publicClueDialAndFollowUp() throws Exception {
        // A public-pool clue from an inbound call and its dial records (the call platform's), the dial setting,
        // and the phone provider's answers to the dial (no stand-in computes a call).
        backend.seed(UrlConstant.GET_CUSTOMER_PUBLIC_PAGING_DATA, "{\"id\":\"pub1\",\"callerNumber\":\"13955556666\",\"remainDialCount\":2}");
        backend.seedAnswer(UrlConstant.DIAL_CFG, true);
        backend.seedAnswer(UrlConstant.GET_DIALS_BY_PUBLICID, "[{\"id\":\"rel1\",\"publicId\":\"pub1\"}]");
        backend.seedAnswer(UrlConstant.DIAL_BASE, "{\"success\":true,\"callMode\":\"BACK\",\"sessionId\":\"s1\"}");
        backend.seedAnswer(UrlConstant.DIAL_STATE, "{\"calleeAnswer\":true,\"stateValue\":1}");
        Fragment list = customerTabPage("13800000130", 4).getChildFragmentManager().findFragmentById(R.id.fl_content);
        final RecyclerView pool = list.getView().findViewById(R.id.recycler_view);
        await(() -> firstRow(pool).findViewById(R.id.tv_call).getVisibility() == View.VISIBLE); // once DIAL_CFG allows calls
        tap(firstRow(pool).findViewById(R.id.tv_call));
        Intent dial = nextStarted(UniqueDialingActivity.class);
        UniqueDialingActivity dialing = open(UniqueDialingActivity.class, dial);
        tap(dialing.findViewById(com.calriria.agent.service.R.id.btnBack));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtAuditRemark) != null);
        ((EditText) latestDialog().findViewById(R.id.edtAuditRemark)).setText("wants two rooms");
        tap(latestDialog().findViewById(R.id.tvOK));
        await(() -> !backend.requests(UrlConstant.DIAL_FOLLOW_SAVE).isEmpty());
        JsonObject follow = backend.requests(UrlConstant.DIAL_FOLLOW_SAVE).get(0);
        assertEquals("s1", follow.get("sessionId").getAsString());
        assertEquals("rel1", follow.get("relationId").getAsString());
        assertEquals("wants two rooms", follow.get("textContent").getAsString());
    }

    /** A cooperation being changed opens its detail, which lists the partners and their state. */
    @Test
    public void changingCooperationShowsDetail() throws Exception {
        signIn("13800000224");
        View row = cooperationRow("\"id\":\"co2\",\"contactName\":\"Wang Fang\",\"status\":{\"id\":\"CHANGING\",\"name\":\"changing\"},"
                + "\"ownerDetails\":[{\"id\":\"d1\",\"personId\":\"" + ServiceComponentUtil.getLoginUserId() + "\",\"ratio\":60}],"
                + "\"partnerDetails\":[{\"id\":\"d2\",\"personId\":\"x2\",\"personName\":\"Zhao Min\",\"ratio\":40,\"status\":{\"id\":\"COOPERATION\",\"name\":\"on\"}}]}");
        tap(((android.view.ViewGroup) row.findViewById(R.id.ll_owner)).getChildAt(0).findViewById(R.id.iv_arrow));
        Intent shown = nextStarted(QFCustomerCooperateDetailActivity.class);
        QFCustomerCooperateDetailActivity detail = open(QFCustomerCooperateDetailActivity.class, shown);
        final android.view.ViewGroup partners = detail.findViewById(R.id.ll_cooperation);
        await(() -> partners.getChildCount() > 0);
        assertEquals("Zhao Min 40%", ((TextView) partners.getChildAt(0).findViewById(R.id.tv_name_ratio)).getText().toString());
        assertEquals("合作中", ((TextView) partners.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Wang Fang", ((TextView) detail.findViewById(R.id.tv_customer)).getText().toString());
    }

    /** Scrolled to, a cooperation with no people lists none, not those its row's view showed before. */
    @Test
    public void cooperationWithoutPeopleListsNone() throws Exception {
        signIn("13800000226");
        String[] cooperations = new String[12];
        for (int i = 0; i < cooperations.length; i++) {
            cooperations[i] = "\"id\":\"co" + i + "\",\"status\":{\"id\":\"COOPERATION\",\"name\":\"on\"}" + (i == cooperations.length - 1 ? "}"
                    : ",\"ownerDetails\":[{\"id\":\"o" + i + "\",\"personId\":\"x1\",\"personName\":\"Qian Li\",\"ratio\":60}],"
                    + "\"partnerDetails\":[{\"id\":\"d" + i + "\",\"personId\":\"x2\",\"personName\":\"Zhao Min\",\"ratio\":40}]}");
        }
        RecyclerView list = (RecyclerView) cooperationRow(cooperations).getParent();
        for (int drag = 0; drag < 60 && list.getLayoutManager().findViewByPosition(cooperations.length - 1) == null; drag++) {
            list.scrollBy(0, 200); // as a finger drags the list up
        }
        View last = CustomerTest.row(list, cooperations.length - 1);
        assertEquals(0, ((android.view.ViewGroup) last.findViewById(R.id.ll_owner)).getChildCount());
        assertEquals(0, ((android.view.ViewGroup) last.findViewById(R.id.ll_partner)).getChildCount());
    }

    /**
     * A viewing is booked for a customer added through the app, from its detail: time picked,
     * its second contact picked, house chosen, meeting place typed; the detail then tells of the
     * booking, which reads back with its customer, time, state and house, is changed on the
     * appointment screen and saved, then cancelled.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void viewingIsBooked() throws Exception {
        signIn("13800000225");
        CustomerTest.addCustomer("Li Na", "13912345678", "wants a flat", "Li Jun", "13912345679");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        String privateId = saved.get(saved.size() - 1).get("id").getAsString();
        final QFCustomerDetailActivity customer = open(QFCustomerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class).putExtra(ExtraConstant.STRING_KEY, privateId));
        await(() -> "Li Na".equals(text(customer, R.id.tv_name)) && customer.findViewById(R.id.btn_call).hasOnClickListeners()
                && customer.findViewById(R.id.ll_latest_reservation).getVisibility() == View.GONE); // no booking yet
        CustomerTest.pickMore(customer, "新增预约");
        tap(latestDialog().findViewById(R.id.btn_buy));
        final QFCustomerAddAppointmentV5Activity form = open(QFCustomerAddAppointmentV5Activity.class, nextStarted(QFCustomerAddAppointmentV5Activity.class));
        pickTodayAtEight(form);
        tap(form.findViewById(R.id.ll_lead_customer)); // the customer's second contact is the one met
        Intent contactPick = nextStarted(QFCustomerSelectCustomerActivity.class);
        String contactId = CustomerTest.pickContact(form, contactPick, "Li Jun");
        tap(form.findViewById(R.id.iv_add_house));
        HouseListItemDto house = new HouseListItemDto();
        house.id = "house1";
        house.gardenName = "Sun Garden";
        house.salePrice = "300";
        HouseListItemDto other = new HouseListItemDto();
        other.id = "house2";
        other.gardenName = "Moon Court";
        other.salePrice = "200";
        ArrayList<HouseListItemDto> houses = new ArrayList<>(Arrays.asList(house, other));
        shadowOf(form).receiveResult(nextStarted(QFCustomerSelectHouseV5Activity.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, houses));
        android.view.ViewGroup picked = form.findViewById(R.id.ll_lead_house);
        tap(picked.getChildAt(1).findViewById(R.id.iv_delete)); // the second house is removed by its mark
        assertEquals(1, picked.getChildCount());
        ((EditText) form.findViewById(R.id.et_address)).setText("Gate A");
        tap(form.findViewById(R.id.tv_save));
        await(() -> form.isFinishing());
        JsonObject sent = backend.requests(UrlConstant.ADD_DIRECT_RESERVATION).get(0);
        assertEquals(privateId, sent.get("privateId").getAsString());
        assertEquals(contactId, sent.get("privateContactId").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00", sent.get("directTime").getAsString());
        assertEquals(1, sent.getAsJsonArray("directHouses").size());
        assertEquals("house1", sent.getAsJsonArray("directHouses").get(0).getAsJsonObject().get("houseId").getAsString());

        await(() -> customer.findViewById(R.id.ll_latest_reservation).getVisibility() == View.VISIBLE);
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertTrue(text(customer, R.id.tv_remind).contains(day + " 08:00"));
        List<JsonObject> booked = backend.records(UrlConstant.ADD_DIRECT_RESERVATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerAppointmentDetailV5Ativity.class)
                .putExtra(ExtraConstant.STRING_KEY, booked.get(booked.size() - 1).get("id").getAsString());
        final QFCustomerAppointmentDetailV5Ativity booking = open(QFCustomerAppointmentDetailV5Ativity.class, intent);
        await(() -> "未带看".equals(text(booking, R.id.tv_lead_state)));
        assertEquals("Li Na (13912345678)", text(booking, R.id.tv_lead_customer));
        assertEquals(1, ((android.view.ViewGroup) booking.findViewById(R.id.ll_lead_house)).getChildCount());
        assertEquals(booking.getString(R.string.customer_lead_house_count, 1), text(booking, R.id.tv_house_count));
        assertEquals(day + " 08:00", text(booking, R.id.tv_appointment_time));

        tap(booking.findViewById(R.id.tvSubmit));
        Intent edit = nextStarted(QFCustomerAddAppointmentV5Activity.class);
        assertEquals(AppointmentTypeEnum.MODIFY, edit.getSerializableExtra(ExtraConstant.OBJECT_KEY));
        final QFCustomerAddAppointmentV5Activity change = open(QFCustomerAddAppointmentV5Activity.class, edit);
        assertTrue(text(change, R.id.tv_appointment_time).startsWith(day + "("));
        ((EditText) change.findViewById(R.id.et_address)).setText("");
        tap(change.findViewById(R.id.tv_save));
        assertEquals("请输入见面地点", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_address)).setText("Metro exit B");
        tap(change.findViewById(R.id.tv_save));
        await(() -> change.isFinishing());
        JsonObject changed = backend.requests(UrlConstant.EDIT_DIRECT_RESERVATION).get(0);
        assertEquals(booked.get(booked.size() - 1).get("id").getAsString(), changed.get("id").getAsString());
        assertEquals("Metro exit B", changed.get("meetAddress").getAsString());
        assertEquals("house1", changed.getAsJsonArray("directHouses").get(0).getAsJsonObject().get("houseId").getAsString());

        tap(booking.findViewById(R.id.tv_cancel));
        Dialog reason = latestDialog();
        ((EditText) reason.findViewById(R.id.et_content)).setText("customer is away");
        tap(reason.findViewById(R.id.btn_ok));
        await(() -> "已取消".equals(text(booking, R.id.tv_lead_state)));
        assertEquals(View.GONE, booking.findViewById(R.id.tvSubmit).getVisibility());
    }

    /**
     * A portal booking opened from its push is accepted, and completing it opens the online appointment form;
     * the push then opens the booking, which, completed, offers the booked viewing's detail.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void portalBookingIsAccepted() throws Exception {
        signInAs("13800000127", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        String entered = enterHouse("1601").getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // A booking a customer made on the web portal, of the house entered (89㎡), and its push.
        backend.seed(UrlConstant.GET_ONLINE_BYPUSHID, "{\"id\":\"push1\",\"name\":\"Chen Jie\",\"mobile\":\"13912345678\",\"version\":\"4\","
                + "\"reservationId\":\"or1\",\"buttons\":[{\"key\":\"RECEIVE\",\"value\":\"Accept\",\"click\":true}]}");
        backend.seed(UrlConstant.GET_ONLINE_RESERVATION_BY_ID, "{\"id\":\"or1\",\"privateId\":\"p1\",\"name\":\"Chen Jie\","
                + "\"mobile\":\"13912345678\",\"leadIntention\":{\"id\":\"BUY\",\"name\":\"buy\"},\"house\":{\"id\":\"rh1\",\"houseId\":\"" + entered + "\",\"gardenName\":\"Lotus Garden\"}}");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ValtavanLeadAppointmentActivity.class).putExtra(ExtraConstant.STRING_KEY, "push1");
        ValtavanLeadAppointmentActivity booking = open(ValtavanLeadAppointmentActivity.class, push);
        final TextView accept = booking.findViewById(com.calriria.agent.message.R.id.tv_receive_order1);
        await(() -> "Accept".equals(accept.getText().toString()));
        tap(accept);
        // The accept's answer opens the dialog and asks for the booking, which "完善预约" needs to
        // open the form: the user taps it once the dialog is up and the screen has loaded.
        await(() -> latestDialog() != null && latestDialog().isShowing() && answered());
        JsonObject handled = backend.requests(UrlConstant.HANDLE_PUSH_ONLINE_MESSAGE).get(0);
        assertEquals("RECEIVE", handled.get("handleType").getAsString());
        assertEquals("push1", handled.get("id").getAsString());
        tap(latestDialog().findViewById(com.calriria.agent.message.R.id.tv_confirm));
        Intent form = nextStarted(QFCustomerAddAppointmentV5Activity.class);
        assertEquals(AppointmentTypeEnum.ONLINE, form.getSerializableExtra(ExtraConstant.OBJECT_KEY));
        // The push opened again leads to the accepted booking, not to 接单 once more.
        PushUtils.goToTarget(RuntimeEnvironment.getApplication(), "{\"type\":\"RESERVATION_ONLINE\",\"allotId\":\"push1\",\"reservationId\":\"or1\"}");
        LeadAppointmentDetailActivity lead = open(LeadAppointmentDetailActivity.class, nextStarted(LeadAppointmentDetailActivity.class));
        // Completed (today 08:00, its house, a meeting place), it is a booked viewing, whose detail 查看预约 opens.
        final QFCustomerAddAppointmentV5Activity complete = open(QFCustomerAddAppointmentV5Activity.class, form);
        pickTodayAtEight(complete);
        ((EditText) complete.findViewById(R.id.et_address)).setText("Gate A");
        tap(complete.findViewById(R.id.tv_save));
        final TextView view = lead.findViewById(com.calriria.agent.house.R.id.tv_appointment_lead);
        await(() -> "查看预约".equals(view.getText().toString()));
        tap(view);
        final QFCustomerAppointmentDetailV5Ativity viewing = open(QFCustomerAppointmentDetailV5Ativity.class, nextStarted(QFCustomerAppointmentDetailV5Ativity.class));
        await(() -> "未带看".equals(text(viewing, R.id.tv_lead_state)));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + " 08:00", text(viewing, R.id.tv_appointment_time));
        assertEquals(1, ((android.view.ViewGroup) viewing.findViewById(R.id.ll_lead_house)).getChildCount());
        assertEquals("3栋 1601 1*0*0*0 89㎡", text(viewing, R.id.tv_format));
    }

    /** A portal booking is cancelled from its detail, and only with a reason of 5 to 20 characters; it then reads back cancelled. */
    @Test
    public void portalBookingIsCancelledWithReason() throws Exception {
        signIn("13800000227");
        // A booking a customer made on the web portal.
        backend.seed(UrlConstant.GET_ONLINE_RESERVATION_BY_ID, "{\"id\":\"or2\",\"version\":\"5\",\"name\":\"Chen Jie\","
                + "\"mobile\":\"13912345678\",\"status\":{\"id\":\"O_BOOKED\",\"name\":\"booked\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadAppointmentDetailActivity.class).putExtra(ExtraConstant.STRING_KEY, "or2");
        LeadAppointmentDetailActivity booking = open(LeadAppointmentDetailActivity.class, intent);
        final TextView cancel = booking.findViewById(com.calriria.agent.house.R.id.tv_cancel_appointment);
        await(() -> "取消预约".equals(cancel.getText().toString()));
        tap(cancel);
        Dialog reason = latestDialog();
        ((EditText) reason.findViewById(com.calriria.agent.house.R.id.et_content)).setText("busy");
        tap(reason.findViewById(com.calriria.agent.house.R.id.btn_ok));
        assertEquals("取消原因5-20个字", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(UrlConstant.CANCEL_ONLINE_RESERVATION_BY_ID).isEmpty());
        ((EditText) reason.findViewById(com.calriria.agent.house.R.id.et_content)).setText("customer moved away");
        tap(reason.findViewById(com.calriria.agent.house.R.id.btn_ok));
        await(() -> !backend.requests(UrlConstant.CANCEL_ONLINE_RESERVATION_BY_ID).isEmpty());
        JsonObject sent = backend.requests(UrlConstant.CANCEL_ONLINE_RESERVATION_BY_ID).get(0);
        assertEquals("or2", sent.get("id").getAsString());
        assertEquals("customer moved away", sent.get("reason").getAsString());
        assertEquals("5", sent.get("version").getAsString());
        // the detail reloads it cancelled: its buttons are hidden with their bar
        await(() -> booking.findViewById(com.calriria.agent.house.R.id.ll_bottom).getVisibility() == View.GONE);
        assertTrue(!cancel.isShown() && !booking.findViewById(com.calriria.agent.house.R.id.tv_appointment_lead).isShown());
        assertEquals("您已取消次预约", ((TextView) latestDialog().findViewById(com.calriria.agent.house.R.id.tv_content)).getText().toString());
    }

    /**
     * A booked-viewing clue's detail marks it invalid only once a reason is given, then closes; the
     * cancel's answer doesn't reload the closed page (nor load its house picture into it).
     */
    @Test
    public void clueDetailMarksClueInvalid() throws Exception {
        signIn("13800000229");
        // A web lead's viewing booking (made outside the agent app).
        backend.seedAnswer(UrlConstant.GET_CLUE_DETAIL, "{\"clueYydkDetailDto\":{\"phone\":\"13912345678\",\"state\":\"to convert\",\"stateEnum\":\"WAIT_PRIVATE\",\"houseDto\":{\"gardenName\":\"Lotus Garden\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerClueDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "clue2").putExtra(ExtraConstant.STRING_KEY1, "YYDK");
        ActivityController<QFCustomerClueDetailActivity> controller = Robolectric.buildActivity(QFCustomerClueDetailActivity.class, intent).setup();
        final QFCustomerClueDetailActivity detail = controller.get();
        final View invalid = detail.findViewById(R.id.tv_cancel);
        await(() -> invalid.getVisibility() == View.VISIBLE);
        tap(invalid);
        Dialog reason = latestDialog();
        tap(reason.findViewById(R.id.tv_confirm));
        assertTrue(reason.isShowing());
        ((EditText) reason.findViewById(R.id.et_content)).setText("wrong number");
        tap(reason.findViewById(R.id.tv_confirm));
        assertTrue(detail.isFinishing());
        controller.pause().stop().destroy(); // as the system ends a finished screen, before the cancel answers
        int loads = backend.requests(UrlConstant.GET_CLUE_DETAIL).size();
        await(() -> !backend.requests(UrlConstant.CANCEL_CLUE).isEmpty());
        assertEquals("clue2", backend.requests(UrlConstant.CANCEL_CLUE).get(0).get("id").getAsString());
        assertEquals("wrong number", backend.requests(UrlConstant.CANCEL_CLUE).get(0).get("cancelReason").getAsString());
        Thread.sleep(300); // lets the answer land
        await(() -> answered());
        assertEquals(loads, backend.requests(UrlConstant.GET_CLUE_DETAIL).size());
    }

    /**
     * Adds a customer, opens its detail at its cooperation tab, with cooperations of these fields
     * on it, and returns the first row. The cooperations are seeded: a cooperation is accepted (then
     * changed) outside the agent app, which has no call to accept one.
     */
    private View cooperationRow(String... cooperationFields) throws Exception {
        CustomerTest.addCustomer("Wang Fang", "13912345678", "wants a flat");
        List<JsonObject> saved = backend.records(UrlConstant.CUSTOMER_LIST);
        String privateId = saved.get(saved.size() - 1).get("id").getAsString();
        for (String fields : cooperationFields) {
            backend.seed(UrlConstant.GET_CUSTOMER_COOPERATION_DATA, "{\"privateId\":\"" + privateId + "\"," + fields);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFCustomerDetailActivity.class).putExtra(ExtraConstant.STRING_KEY, privateId);
        QFCustomerDetailActivity detail = open(QFCustomerDetailActivity.class, intent);
        final ViewPager pager = detail.findViewById(R.id.main_pager);
        await(() -> pager.getAdapter() != null);
        pager.setCurrentItem(3, false); // the page as a settled swipe leaves it (a smooth scroll settles only as frames are drawn)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment cooperationTab = null;
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            cooperationTab = page instanceof QFCustomerCooperationRecordFragment ? page : cooperationTab;
        }
        return firstRow(cooperationTab.getView().findViewById(R.id.recycler_view));
    }

    /** Signs in with the role, opens the main screen's customer tab and waits for its pages. */
    private QFCustomerListFragment openCustomerTab(String phone, String positionFlag) throws Exception {
        signInAs(phone, "\"positionFlag\":\"" + positionFlag + "\",\"currentAppAuthMap\":[\"QFM_CUSTOMER\"],\"currentAuthMap\":[\"AGENT_CUSTOMER_PRIVATE_PERSONAL\"]");
        main = open(QFCoreMainActivity.class, null);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null);
        tap(main.findViewById(com.calriria.agent.core.R.id.ll_customer));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("house_circle_v400") != null);
        final QFCustomerListFragment tab = (QFCustomerListFragment) main.getSupportFragmentManager().findFragmentByTag("house_circle_v400");
        await(() -> ((ViewPager) tab.getView().findViewById(R.id.main_pager)).getAdapter() != null);
        return tab;
    }

    /** The page at this position of a store manager's customer tab, once shown. */
    private Fragment customerTabPage(String phone, int position) throws Exception {
        return customerTabPage(phone, "STOREMANAGER", position);
    }

    /** The page at this position of the customer tab of a user in this position, once shown. */
    private Fragment customerTabPage(String phone, String positionFlag, int position) throws Exception {
        QFCustomerListFragment tab = openCustomerTab(phone, positionFlag);
        ((ViewPager) tab.getView().findViewById(R.id.main_pager)).setCurrentItem(position, false); // as a settled swipe leaves it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
    }

    /** Starts a screen with this intent (or its plain one) and keeps it to close after the test. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits for the list's first row as its screen lays it out. */
    private static View firstRow(final RecyclerView list) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return CustomerTest.row(list, 0);
    }

    /** Waits until an activity of this class is started, passing over the ones started before. */
    private static Intent nextStarted(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks the appointment form's time as its picker first offers it: today, 08:00. */
    private static void pickTodayAtEight(QFCustomerAddAppointmentV5Activity form) throws Exception {
        tap(form.findViewById(R.id.ll_appointment_time));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(form.getSupportFragmentManager().findFragmentByTag("tag").getView().findViewById(com.calriria.agent.common.R.id.complete));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
