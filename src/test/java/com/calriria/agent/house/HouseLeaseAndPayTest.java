/*
 * Drives the intention-money flow end to end under Robolectric against a seeded fake backend.
 * collectByPayCode signs in, adds a customer, enters a house, fills the order and pay screens and
 * returns the confirm screen's intent carrying the pay code. The first test opens that confirm
 * screen, waits for its status polling, then seeds a paid record so the screen moves on, and
 * checks that the paid bill is listed only in the second bills tab and opens its detail. The
 * second test finds the unpaid bill and deletes it through a confirmation dialog, relying on the
 * backend records collectByPayCode left.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.customer.CustomerTest;
import com.calriria.agent.house.bean.MyPaycodeBillBean;
import com.calriria.agent.house.ui.activity.PayBillDetailActivity;
import com.calriria.agent.house.ui.activity.SelectCustomerActivity;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.house.ui.activity.AddIntentionOrderActivity;
import com.calriria.agent.house.ui.activity.IntentionPayActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calriria.agent.house.ui.activity.ConfirmPayActivity;
import com.calriria.agent.house.ui.activity.ConfirmPayAgainActivity;
import com.calriria.agent.house.ui.activity.MyPayCodeBillActivity;
import com.calriria.agent.service.constant.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Intention money: collect by pay code and confirm, delete an unpaid bill; my lease contracts are in HouseLeaseContractTest. */
@RunWith(RobolectricTestRunner.class)
public class HouseLeaseAndPayTest extends HouseEntrySteps {

    /** An intention order is collected by pay code; the confirm screen reads the code the pay made and polls its status until it is paid. */
    @Test
    public void payCodeMadeByThePayOpensOnConfirmScreen() throws Exception {
        Intent confirm = collectByPayCode("13800000202", "ICBC", ConfirmPayActivity.class);
        String payCode = confirm.getStringExtra(ExtraConstant.STRING_KEY);
        final Activity screen = Robolectric.buildActivity(ConfirmPayActivity.class, confirm).setup().get();
        // The total arrives asynchronously, so the test waits for it before reading the other
        // fields.
        await(() -> "1500.0元".equals(text(screen, R.id.tv_total_amount)));
        seen(screen.findViewById(R.id.tv_total_amount));
        assertEquals("识别码：" + payCode, seenText(screen, R.id.tv_pay_code));
        assertEquals("Lotus Garden 301", seenText(screen, R.id.tv_house_name));
        assertEquals("Li Lei", seenText(screen, R.id.tv_pay_account_mame));
        assertEquals("(6222 ICBC)", text(screen, R.id.tv_account_no)); // the company account the bill's accountId names
        // Polling is timer driven: each round advances the main looper by 200 ms of simulated
        // time, until the screen has queried the status endpoint at least once.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return backend.requests(UrlConstant.PAY_CODE_STATUS).size() > 0;
        });
        // Sleeping 300 ms of real time and idling again lets work off the main thread post its
        // result before the request payload and the panel's visibility are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(payCode, backend.requests(UrlConstant.PAY_CODE_STATUS).get(0).get("payCode").getAsString());
        // While the code is unpaid, the expired panel stays hidden, no screen has been started and
        // the screen stays open.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_lose_efficacy).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
        // The payer pays through the payment service, outside the app: its notice marks the code paid.
        backend.seed(UrlConstant.INTENTION_BILL_SAVE, "{\"id\":\"" + payCode + "\",\"status\":\"PAY\"}");
        // A one-element array lets the lambda hand the started intent out, since locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> {
            // Each round advances 500 ms so a later status poll can see the seeded PAY record; the
            // screen then starts the second confirm screen with the same pay code.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
        });
        assertEquals(ConfirmPayAgainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(payCode, next[0].getStringExtra(ExtraConstant.STRING_KEY));

        // The paid bill, among the bills paid and not those unpaid, opens its detail (the company lets agents collect: its switches, read by the main screen).
        backend.seedAnswer(UrlConstant.GET_ALL_SWITCH, "{\"incomePaySwitch\":true,\"intentionBillSwitch\":true}");
        // The main screen is built only so that it fetches the seeded switches; the wait holds
        // until BaseServiceUtil reports the income pay switch set.
        Robolectric.buildActivity(QFCoreMainActivity.class).setup();
        await(BaseServiceUtil::isincomePaySwitch);
        // The bill query count before the bills screen opens, so the wait below knows a newer
        // query came from this screen.
        int asked = backend.requests(UrlConstant.BILL_QUERY).size();
        FragmentActivity bills = Robolectric.buildActivity(MyPayCodeBillActivity.class).setup().get();
        RecyclerView unpaid = bills.findViewById(R.id.recycler_view); // the first tab's, the bills not paid
        await(() -> backend.requests(UrlConstant.BILL_QUERY).size() > asked && unpaid.getAdapter() != null && answered());
        // -1 shows that the paid bill is absent from the first tab's rows.
        assertEquals(-1, position(unpaid, payCode));
        ((ViewPager) bills.findViewById(R.id.viewpager)).setCurrentItem(1, false); // the page as it stands once the swipe has settled
        // The pager creates the second tab's fragment and view only after the page change, so
        // paid() can return null until then.
        await(() -> paid(bills) != null && paid(bills).getAdapter() != null && position(paid(bills), payCode) >= 0);
        RecyclerView rows = paid(bills);
        tap(rowAt(rows, position(rows, payCode)));
        Intent detail = awaitStarted(bills, PayBillDetailActivity.class);
        assertEquals(payCode, detail.getStringExtra(ExtraConstant.STRING_KEY));
        Activity shown = Robolectric.buildActivity(PayBillDetailActivity.class, detail).setup().get();
        await(() -> "Lotus Garden 301".equals(text(shown, R.id.tv_tenement_detail)));
        assertEquals(payCode, seenText(shown, R.id.tv_pay_code));
        assertEquals("Li Lei(ICBC6222)", text(shown, R.id.tv_pay_account_no)); // with the bank of the account it names
    }

    /** The list of the bills tab paid ("YES"), once the pager made it. */
    private static RecyclerView paid(FragmentActivity bills) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 1 is the second tab; null is returned while the fragment or its view does not
        // exist yet.
        android.support.v4.app.Fragment tab = bills.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recycler_view);
    }

    /** The position of the bill of this pay code among the list's rows, or -1. */
    private static int position(RecyclerView rows, String payCode) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row's item is cast to MyPaycodeBillBean and matched on qrCodeId, which holds
            // the pay code; the first match wins.
            if (payCode.equals(((MyPaycodeBillBean) ((RecyclerViewBaseAdapter<?>) rows.getAdapter()).getItem(i)).qrCodeId)) {
                return i;
            }
        }
        return -1;
    }

    /** The bill of a pay code the user made is listed with its house and total, and deleted after confirmation. */
    @Test
    public void unpaidBillIsDeletedAfterConfirmation() throws Exception {
        // The phone differs from the first test's, so this test signs in and adds its customer
        // separately.
        String payCode = collectByPayCode("13800000203", "ICBC", ConfirmPayActivity.class).getStringExtra(ExtraConstant.STRING_KEY);
        final Activity bills = Robolectric.buildActivity(MyPayCodeBillActivity.class).setup().get();
        final RecyclerView rows = bills.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter() != null && position(rows, payCode) >= 0);
        rowAt(rows, position(rows, payCode));
        // shows looks for the house name and the total, formatted with one decimal, somewhere on
        // the bills screen.
        assertTrue(shows(bills, "Lotus Garden 301"));
        assertTrue(shows(bills, "1500.0元"));
        // The delete control carries a tag equal to the pay code, which ties it to this bill's
        // row.
        View delete = bills.getWindow().getDecorView().findViewWithTag(payCode);
        tap(delete);
        // The confirmation is a plain Dialog, taken as the most recent one shown.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        View ok = ask.findViewById(R.id.tvOk);
        // The question is read as the first child of the OK button's parent, so this check depends
        // on the dialog layout keeping it there.
        android.widget.TextView question = (android.widget.TextView) ((android.view.ViewGroup) ok.getParent()).getChildAt(0);
        assertEquals("确定删除该账单吗？", question.getText().toString());
        assertEquals("确定", ((android.widget.TextView) ok).getText().toString());
        assertEquals("取消", ((android.widget.TextView) ask.findViewById(R.id.tvCancel)).getText().toString());
        tap(ok);
        // Exactly one delete request must go out, carrying the pay code as qrCodeId.
        await(() -> backend.requests(UrlConstant.BILL_DELETE).size() == 1);
        assertEquals(payCode, backend.requests(UrlConstant.BILL_DELETE).get(0).get("qrCodeId").getAsString());
        // Done only once the backend's stored bill records no longer hold one whose id is the pay
        // code.
        await(() -> backend.records(UrlConstant.BILL_QUERY).stream().noneMatch(bill -> payCode.equals(bill.get("id").getAsString())));
    }

    /**
     * Logs in, orders intention money on a house the user entered and collects 1500 of it into an
     * account of this type as the order and pay screens do (the pay screen names the house's owner); returns the intent of the confirm screen the pay opens,
     * holding the pay code the pay made (also used by com.chinaums.PosTest).
     */
    public static Intent collectByPayCode(String phone, String fundAccountType, Class<?> confirmScreen) throws Exception {
        // The AGENT position flag is passed as extra JSON for the signed-in user.
        signInAs(phone, "\"positionFlag\":\"AGENT\"");
        // The customer phone is derived from the login phone: "13800000202" gives "13900" +
        // "000202" = "13900000202", which the picker check below expects.
        CustomerTest.addCustomer("Han Mei", "13900" + phone.substring(5), "pays intention money");
        seedEntryOptions();
        // The id of the house just entered is read from the screen enterHouse returns and put into
        // the house bean below.
        String houseId = enterHouse("301").getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // The company's fund types and receiving account are its settings, given with the bill: stay seeded.
        backend.seedAnswer(UrlConstant.PAY_DETAIL_QUERY, "{\"fundsTypeList\":[{\"id\":\"DEPOSIT\",\"name\":\"Deposit\"}],"
                + "\"fundAccountList\":[{\"id\":\"a1\",\"name\":\"Lotus Agency\",\"accountNo\":\"6222\",\"bankName\":\"ICBC\",\"fundAccountType\":\"" + fundAccountType + "\"}]}");
        HouseDetailBean house = new Gson().fromJson("{\"houseId\":\"" + houseId + "\",\"gardenId\":\"g1\",\"gardenName\":\"Lotus Garden\","
                + "\"roomNumber\":\"301\"}", HouseDetailBean.class);
        // The order screen gets the house bean, a display title and the deal kind "SALE" as
        // extras.
        FragmentActivity order = Robolectric.buildActivity(AddIntentionOrderActivity.class, new Intent()
                .putExtra(ExtraConstant.OBJECT_KEY, house).putExtra(ExtraConstant.STRING_KEY, "Lotus Garden 301")
                .putExtra(ExtraConstant.STRING_KEY1, "SALE")).setup().get();
        tap(order.findViewById(R.id.ll_deal_type));
        // Idling lets the dialog fragment's transaction commit, so findFragmentByTag("tag") finds
        // it before its OK button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(R.id.btnOk));
        // The customer is one the user added, picked from the user's customers.
        tap(order.findViewById(R.id.ll_customer_name));
        Intent pick = awaitStarted(order, SelectCustomerActivity.class);
        Activity picker = Robolectric.buildActivity(SelectCustomerActivity.class, pick).setup().get();
        RecyclerView customers = picker.findViewById(R.id.recycler_view);
        // Exactly one customer, the one just added, must be listed.
        await(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() == 1);
        assertEquals("13900" + phone.substring(5), ((TextView) rowAt(customers, 0).findViewById(R.id.tv_phone)).getText().toString());
        tap(rowAt(customers, 0));
        // Separately built activities do not pass results to each other, so the picker's result
        // intent is handed to the order screen by hand.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Han Mei", text(order, R.id.tv_customer_name));
        tap(order.findViewById(R.id.btn_save));
        Intent bill = awaitStarted(order, IntentionPayActivity.class);
        Activity pay = Robolectric.buildActivity(IntentionPayActivity.class, bill).setup().get();
        // One fund type is seeded, so one tag is expected; it is tapped to select it before the
        // amount and names are filled in.
        await(() -> ((ViewGroup) pay.findViewById(R.id.tag_cloud_view)).getChildCount() == 1);
        assertEquals("业主-Wang Wu", text(pay, R.id.tv_receipt_msg)); // the owner of the bill's house
        tap(((ViewGroup) pay.findViewById(R.id.tag_cloud_view)).getChildAt(0));
        ((EditText) ((ViewGroup) pay.findViewById(R.id.ll_pay_items)).getChildAt(0).findViewById(R.id.et_money)).setText("1500");
        ((EditText) pay.findViewById(R.id.et_pay_name)).setText("Li Lei");
        ((EditText) pay.findViewById(R.id.et_invoice_name)).setText("Li Lei");
        pastClickFilter();
        tap(pay.findViewById(R.id.btn_save));
        // The caller chooses which confirm screen to wait for, so the same steps serve other
        // confirm screens.
        Intent confirm = awaitStarted(pay, confirmScreen);
        List<JsonObject> bills = backend.records(UrlConstant.INTENTION_BILL_SAVE);
        // The returned pay code must be the id of the latest saved intention bill, and that bill's
        // customerId the id of the latest private customer added, tying the order to the picked
        // customer.
        assertEquals(bills.get(bills.size() - 1).get("id").getAsString(), confirm.getStringExtra(ExtraConstant.STRING_KEY));
        List<JsonObject> added = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE);
        assertEquals(added.get(added.size() - 1).get("id"), bills.get(bills.size() - 1).get("customerId"));
        return confirm;
    }

    /** The next screen this one started, once it has. */
    private static Intent awaitStarted(Activity from, Class<?> activity) throws Exception {
        // A one-element array carries the found intent out of the lambda.
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            // Every started intent is drained each round and the last one of the wanted class is
            // kept, so screens started in between don't hide it; drained intents are gone from the
            // queue for later checks.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                started[0] = activity.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            }
            return started[0] != null;
        });
        return started[0];
    }
}
