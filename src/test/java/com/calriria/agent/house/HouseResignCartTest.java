/*
 * Drives the analysis report list, the resignation handover screens and a customer's house cart
 * under Robolectric against the recording backend. Each test opens its screen through an ARouter
 * route or a built intent, builds the activity from the started intent, taps its views, and checks
 * both the rows shown and the requests recorded. Tests that count houses clear the backend first,
 * so their lists hold only the houses they enter. The private helpers drain the started intents
 * before navigating, so the intent read afterwards is always the one the route just started.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.CustomerTest;
import com.calriria.agent.house.ui.activity.HouseAnalyzeListActivity;
import com.calriria.agent.house.ui.activity.QFCustomeHouseCarActivity;
import com.calriria.agent.house.ui.activity.QFHouseListActivity;
import com.calriria.agent.house.ui.activity.QFResignReceiveActivity;
import com.calriria.agent.house.ui.activity.QFResignTransferHouseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** House analysis reports, hand over resources on resignation, and customer house cart. */
@RunWith(RobolectricTestRunner.class)
public class HouseResignCartTest extends HouseEntrySteps {

    /** The report list route shows the agent's reports and asks for page 1; a search keeps the reports whose name holds the text. */
    @Test
    public void analysisReportListShowsReports() throws Exception {
        signIn("13800000571");
        // Reports are made by the company's analysis service, not in the app: stay seeded.
        backend.seed(UrlConstant.ANALYSE_LIST_HISTORY,
                "{\"id\":\"a1\",\"name\":\"Lotus Garden 3-301 report\",\"type\":\"HOUSE\",\"wapUrl\":\"https://example.org/a1\"}");
        // Two reports are seeded so that the search below can narrow the list from two rows to
        // one.
        backend.seed(UrlConstant.ANALYSE_LIST_HISTORY,
                "{\"id\":\"a2\",\"name\":\"Maple Court report\",\"type\":\"GARDEN\",\"wapUrl\":\"https://example.org/a2\"}");
        // routed returns the intent the route started, and the list is built from it.
        Activity list = Robolectric.buildActivity(HouseAnalyzeListActivity.class, routed("/analyse/listHistory")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 2);
        await(() -> shows(list, "Lotus Garden 3-301 report"));
        // The first request asks for page 1, sent as a string.
        assertEquals("1", backend.requests(UrlConstant.ANALYSE_LIST_HISTORY).get(0).get("currentPage").getAsString());
        ((android.widget.EditText) list.findViewById(R.id.et_keyword)).setText("Maple");
        // The looper's clock moves on 400 ms so that a search posted with a delay after the text
        // change runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A second request must be made, and only the report whose name contains Maple must
        // remain.
        await(() -> backend.requests(UrlConstant.ANALYSE_LIST_HISTORY).size() == 2 && rows.getAdapter().getItemCount() == 1);
        await(() -> shows(list, "Maple Court report"));
    }

    /** The transfer route lists the houses the agent entered and refuses to go on without a choice. */
    @Test
    public void resignTransferListsHousesAndNeedsAChoice() throws Exception {
        // The backend is cleared so the transfer list holds only the house entered here, which
        // makes the count exactly 1.
        backend.clear();
        signInAs("13800000581", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        Activity transfer = Robolectric.buildActivity(QFResignTransferHouseActivity.class, routed("/house/resginTransfer")).setup().get();
        RecyclerView rows = transfer.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        await(() -> shows(transfer, "Lotus Garden"));
        // The list is requested for the APP_VALID tab.
        assertEquals("APP_VALID", backend.requests(UrlConstant.TRANFER_HOUSE_LIST).get(0).get("tab").getAsString());
        tap(transfer.findViewById(R.id.btn_next));
        // With no row chosen, Next only shows the choose-at-least-one toast.
        assertEquals("请至少选择一个房源", ShadowToast.getTextOfLatestToast());
    }

    /** The receiver sees the transfer summary and accepts it; the transfer is then accepted. */
    @Test
    public void receiverAcceptsTransfer() throws Exception {
        signIn("13800000582");
        // A transfer the resigning agent (another user) made on the server: stays seeded.
        backend.seed(UrlConstant.TRANFER_RECEIVE_DETAIL,
                "{\"id\":\"t1\",\"personName\":\"Li Lei\",\"trLimitTime\":3,\"houseRoleCount\":2,\"customerCount\":5}");
        // Drained first so that the intent read after navigating is the receive screen's.
        dropStartedActivities();
        ARouter.getInstance().build("/house/resginReceive").withString(ExtraConstant.STRING_KEY, "t1").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The route must start the receive screen itself, which is checked by class name before
        // the screen is built.
        assertEquals(QFResignReceiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity receive = Robolectric.buildActivity(QFResignReceiveActivity.class, intent).setup().get();
        TextView summary = receive.findViewById(R.id.tv_title);
        // The wait is for the summary to name the transferring person, which shows the detail load
        // has answered.
        await(() -> summary.getText().toString().contains("Li Lei"));
        // The left button accepts the transfer, after which the screen finishes.
        tap(receive.findViewById(R.id.tv_left));
        await(receive::isFinishing);
        JsonObject sent = backend.requests(UrlConstant.TRANFER_ACCEPT_OR_REJECT).get(0);
        assertEquals("t1", sent.get("id").getAsString());
        assertEquals("ACCEPT", sent.get("handleType").getAsString());
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        // The seeded transfer record itself now carries ACCEPT, so the backend applied the answer.
        assertEquals("ACCEPT", backend.records(UrlConstant.TRANFER_RECEIVE_DETAIL).get(0).get("handleType").getAsString());
    }

    /** Houses a user adds to a customer's cart from the house list show in the cart with their count; one deleted is gone. */
    @Test
    public void housesAddedToTheCartShowAndOneIsDeleted() throws Exception {
        // The backend is cleared so the first private customer is the one added here and the list
        // shows exactly the two houses entered.
        backend.clear();
        signInAs("13800000591", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        enterHouse("302");
        CustomerTest.addCustomer("Zhang San", "13900000591", "wants two rooms");
        String customer = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE).get(0).get("id").getAsString();
        // Empty list options are enough for the list to load.
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        // The house list as the house search opens it for the customer's cart.
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.BOOLEAN_KEY1, true)
                .putExtra(ExtraConstant.STRING_KEY1, customer).putExtra(ExtraConstant.OBJECT_KEY1, new ArrayList<HouseListItemDto>());
        // BOOLEAN_KEY1 opens the list in cart mode for the customer id in STRING_KEY1, starting
        // with an empty chosen list.
        Activity list = Robolectric.buildActivity(QFHouseListActivity.class, intent).setup().get();
        RecyclerView houses = list.findViewById(R.id.recycler_view);
        await(() -> houses.getAdapter() != null && houses.getAdapter().getItemCount() == 2);
        // Each row's select control is tapped in turn, and the wait for request count 1, then 2,
        // keeps each add finished before the next starts.
        for (int i = 0; i < 2; i++) {
            tap(rowAt(houses, i).findViewById(R.id.rl_select));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            final int added = i + 1;
            // The add answered (its cart event handled) before the next step.
            await(() -> backend.requests(UrlConstant.ADD_CART_HOUSE).size() == added && answered());
        }
        Activity cart = openCart(customer);
        // The wait needs both the title with the customer's name and the count 2.
        await(() -> "Zhang San的配房车".equals(text(cart, R.id.tvTopTitle)) && "2".equals(text(cart, R.id.tv_house_count)));
        // The cart's list is found by searching the view tree, because it sits inside a tab and
        // has no single id to look it up by.
        await(() -> cartRows(cart.getWindow().getDecorView()) != null && shows(cart, "Lotus Garden") && answered());
        RecyclerView rows = cartRows(cart.getWindow().getDecorView());
        // The format line of the first row ends with the orientation.
        assertTrue(seenText(rowAt(rows, 0), R.id.tv_house_format1).endsWith("南"));
        tap(rowAt(rows, 0).findViewById(R.id.ll_delete));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After one delete the count drops to 1 and one row remains.
        await(() -> "1".equals(text(cart, R.id.tv_house_count)));
        assertEquals(1, rows.getAdapter().getItemCount());
        // The cart opened again counts what the stand-in still holds.
        Activity again = openCart(customer);
        await(() -> "1".equals(text(again, R.id.tv_house_count)));
    }

    /**
     * Opens the cart for a customer through its route, draining older intents first so the intent
     * read is the cart's.
     */
    private static Activity openCart(String customer) {
        dropStartedActivities();
        ARouter.getInstance().build("/house/houseCar").withString(ExtraConstant.STRING_KEY, customer).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QFCustomeHouseCarActivity.class, intent).setup().get();
    }

    /** The cart tab's list that holds houses. */
    private static RecyclerView cartRows(View view) {
        // Depth-first search that returns the first RecyclerView with at least one item, skipping
        // empty ones so an empty tab's list is not picked; it returns null if no list has items.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cartRows(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent a route opens, as the callers navigate to it. */
    private static Intent routed(String path) {
        // Draining first makes the intent read after navigation the one this route started.
        dropStartedActivities();
        ARouter.getInstance().build(path).navigation();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Empties the queue of started intents by reading them until none is left.
     */
    private static void dropStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen that log-in opened
        }
    }
}
