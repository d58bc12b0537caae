/*
 * Exercises the house list, house follow-ups and the mortgage calculator through their activities,
 * with the backend seeded with list options, geography and calculator rates. Houses are created
 * through enterHouse, then the list is opened with houseList and its filters are driven through
 * popups. Each popup is taken as the last child of the activity's decor view once the main looper
 * has run the tap's pending work. menuPopup, closedWith and filtered share one pattern: count the
 * list requests, act, then wait until a newer request exists and has been answered. That way the
 * request or item count that is read belongs to the action just taken.
 */
package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.QFHouseCalcActivity;
import com.calriria.agent.house.ui.activity.QFHouseFollowListActivity;
import com.calriria.agent.house.ui.activity.QFHouseLoanActivity;
import com.calriria.agent.house.ui.activity.QFHouseYearActivity;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

/** House list, house follow-ups and mortgage calculator. */
@RunWith(RobolectricTestRunner.class)
public class HouseScreensTest extends HouseEntrySteps {

    /** The list's tabs, cities, sorts, room patterns, outing permissions and specials: server options. */
    private static final String LIST_OPTIONS = "{\"tabs\":[],\"cities\":[{\"id\":\"SZ\",\"name\":\"深圳\",\"code\":\"SZ\"}],"
            + "\"sorts\":[{\"id\":\"buildArea\",\"name\":\"面积从大到小\",\"sort\":\"desc\"}],"
            + "\"roomPatterns\":[{\"id\":\"ONE\",\"name\":\"单身公寓\"},{\"id\":\"DOUBLE\",\"name\":\"二房\"}],"
            + "\"outsidePermission\":[{\"id\":\"false\",\"name\":\"本店\"},{\"id\":\"true\",\"name\":\"可外出\"}],"
            + "\"specials\":[[{\"id\":\"TOP\",\"name\":\"置顶\"}],[]]}";

    /**
     * Two houses of one estate entered for sale show in the sale list, the area sort puts the
     * larger first, and the rent list shows neither.
     */
    @Test
    public void houseListShowsEnteredHousesOfItsState() throws Exception {
        // The backend is shared static state, so clearing it keeps houses from earlier tests out
        // of the counts asserted below.
        backend.clear();
        signInAs("13800000101", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        // Areas 88.5 and 120 are what the descending area sort orders; both houses go to estate
        // g1.
        enterHouse("301", "g1", "Lotus Garden", "88.5");
        enterHouse("302", "g1", "Lotus Garden", "120");
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, LIST_OPTIONS);
        RecyclerView sale = houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE"));
        assertEquals(2, sale.getAdapter().getItemCount());
        // Sorted by area, largest first: 120㎡ before 88.5㎡.
        Activity list = (Activity) sale.getContext();
        // The count is taken before sorting so the wait below can tell the sorted reload apart
        // from the first load.
        int asked = backend.requests(UrlConstant.HOUSE_LIST).size();
        tap(list.findViewById(R.id.ib_sort));
        // Idling runs the posted work that shows the sort popup before the decor view is searched
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup window = (ViewGroup) list.getWindow().getDecorView();
        // The sort popup is the decor view's newest child; its rv_result holds the one seeded
        // sort, buildArea descending.
        RecyclerView sorts = window.getChildAt(window.getChildCount() - 1).findViewById(R.id.rv_result);
        rows(sorts);
        tap(sorts.getChildAt(0).findViewById(R.id.ll_sort));
        // Requires a list request newer than the tap, so the rows asserted next come from the
        // sorted reload.
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).size() > asked && answered());
        // A row shows the room, direction and sale price the entry form saved.
        sale.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        sale.layout(0, 0, 480, 1600);
        View row = sale.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.tv_house_format1)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_house_format1)).getText().toString().matches("3栋/302/.*㎡/南")); // its direction by name
        // Sale price 300 is what the entry steps saved, shown with 万 appended.
        assertEquals("300万", ((TextView) row.findViewById(R.id.tv_tag_hide_price)).getText().toString());
        // The rent list (tab APP_ALL_RENT) leaves out the houses entered for sale.
        assertEquals(0, houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "RENT")).getAdapter().getItemCount());
    }

    /** The house list opened for an estate (as the house search opens it) shows only that estate's houses. */
    @Test
    public void houseListOfAnEstateLeavesOutOtherEstates() throws Exception {
        // Only a house in estate g1 exists, while the list is opened for g2, so the request must
        // name g2 and the list must come back empty.
        backend.clear();
        signInAs("13800000105", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        // Options with no tabs, cities or sorts are enough for the list to load.
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        SearchGardenModel.GardenItem estate = new SearchGardenModel.GardenItem();
        estate.gardenId = "g2";
        estate.gardenName = "Pine Court";
        SearchGardenModel search = new SearchGardenModel();
        // searchFromEnum SECOND and the true boolean extra are how the list is opened for a
        // search; gardenList supplies the estate ids sent.
        search.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
        search.gardenList = new ArrayList<>(Collections.singletonList(estate));
        RecyclerView houses = houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.OBJECT_KEY, search)
                .putExtra(ExtraConstant.BOOLEAN_KEY, true));
        // Reads the newest list request, the one sent for this screen.
        assertEquals("g2", backend.requests(UrlConstant.HOUSE_LIST).get(backend.requests(UrlConstant.HOUSE_LIST).size() - 1).get("gardenIds").getAsString());
        assertEquals(0, houses.getAdapter().getItemCount());
    }

    /** The house list of two estates lists both estates' houses, and its room-pattern, price and area filters filter them. */
    @Test
    public void houseListOfTwoEstatesIsFiltered() throws Exception {
        backend.clear();
        signInAs("13800000106", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        // The second house goes to estate g-22, so the list spans two estates.
        enterHouse("502", "g-22", "Pine Court");
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, LIST_OPTIONS);
        SearchGardenModel search = new SearchGardenModel();
        search.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
        search.gardenList = new ArrayList<>();
        for (String[] estate : new String[][]{{"g1", "Lotus Garden"}, {"g-22", "Pine Court"}}) {
            SearchGardenModel.GardenItem item = new SearchGardenModel.GardenItem();
            item.gardenId = estate[0];
            item.gardenName = estate[1];
            search.gardenList.add(item);
        }
        RecyclerView houses = houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.OBJECT_KEY, search)
                .putExtra(ExtraConstant.BOOLEAN_KEY, true));
        // Estate ids are sent joined by commas, in gardenList order.
        assertEquals("g1,g-22", backend.requests(UrlConstant.HOUSE_LIST).get(backend.requests(UrlConstant.HOUSE_LIST).size() - 1).get("gardenIds").getAsString());
        assertEquals(2, houses.getAdapter().getItemCount());
        Activity list = (Activity) houses.getContext();
        // The entered houses have one room (单身公寓), 300万 and 89㎡.
        assertEquals(0, filtered(list, R.id.rl_three, popup -> tap(((ViewGroup) popup.findViewById(R.id.tagview)).getChildAt(1))));
        // Each filtered call reopens the same popup, so earlier choices may still be set; tapping
        // tag 1 and then tag 0 here ends with both houses listed.
        assertEquals(2, filtered(list, R.id.rl_three, popup -> {
            tap(((ViewGroup) popup.findViewById(R.id.tagview)).getChildAt(1));
            tap(((ViewGroup) popup.findViewById(R.id.tagview)).getChildAt(0));
        }));
        // A price range of 250 to 350 and an area range of 80 to 90 take in 300万 and 89㎡, so both
        // houses stay.
        assertEquals(2, filtered(list, R.id.rl_four, popup -> {
            ((EditText) popup.findViewById(R.id.et_min_price)).setText("250");
            ((EditText) popup.findViewById(R.id.et_max_price)).setText("350");
            ((EditText) popup.findViewById(R.id.et_min_area)).setText("80");
            ((EditText) popup.findViewById(R.id.et_max_area)).setText("90");
        }));
        // A minimum area of 90 is above 89㎡, so both houses fall out.
        assertEquals(0, filtered(list, R.id.rl_four, popup -> ((EditText) popup.findViewById(R.id.et_min_area)).setText("90")));
        // The area minimum goes back to 80, but a minimum price of 350 is above 300, so again
        // nothing is listed.
        assertEquals(0, filtered(list, R.id.rl_four, popup -> {
            ((EditText) popup.findViewById(R.id.et_min_area)).setText("80");
            ((EditText) popup.findViewById(R.id.et_min_price)).setText("350");
        }));
    }

    /**
     * With the user's own city not among the list's cities, the area filter lists the first city's areas and
     * sends the area picked, then none once 不限 is picked; cancelling the more filter asks for its default outing
     * permission (本店) again.
     */
    @Test
    public void houseListAreaFilterAndCancelledMoreFilter() throws Exception {
        // With no houses entered, only the parameters the list sends are checked, not its rows.
        backend.clear();
        signInAs("13800000107", "\"positionFlag\":\"AGENT\"");
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, LIST_OPTIONS);
        // The cities' areas: the server's geography.
        backend.seedAnswer(UrlConstant.GET_LIST_REGION_BY_CITY_IDS, "[{\"id\":\"SZ\",\"name\":\"深圳\",\"children\":[{\"id\":\"NS\",\"name\":\"南山\"}]}]");
        Activity list = (Activity) houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE")).getContext();
        // Each pass reopens the area popup and picks a row: 1 is the seeded area, 0 is 不限.
        for (int row : new int[]{1, 0}) { // 南山, then 不限
            View areas = menuPopup(list, R.id.rl_two);
            ListView rows = areas.findViewById(R.id.lv_area);
            await(() -> answered() && rows.getChildCount() == 2);
            tap(rows.getChildAt(row).findViewById(R.id.tv_name));
            await(() -> answered());
            // btn_right confirms the area popup and reloads the list; closedWith returns that
            // reload's request.
            JsonObject asked = closedWith(areas.findViewById(R.id.btn_right));
            assertEquals("SZ", asked.get("cityIds").getAsString());
            // has() is needed because after 不限 the request carries no regionIds field at all; a
            // JSON null there would make getAsString throw.
            assertEquals(row == 1 ? "NS" : null, asked.has("regionIds") ? asked.get("regionIds").getAsString() : null);
        }
        // btn_left cancels the more popup, yet the reload it triggers still sends the first
        // outsidePermission option, false.
        JsonObject asked = closedWith(menuPopup(list, R.id.rl_four).findViewById(R.id.btn_left));
        assertEquals("false", asked.get("outsidePermission").getAsString());
    }

    /** Opens a filter menu of the house list; answers its popup. */
    private static View menuPopup(Activity list, int menu) {
        tap(list.findViewById(menu));
        // Idling lets the popup attach before the decor view is read; its last child is the newest
        // popup.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup window = (ViewGroup) list.getWindow().getDecorView();
        return window.getChildAt(window.getChildCount() - 1);
    }

    /** Taps a popup's button that reloads the house list; answers the list's request. */
    private static JsonObject closedWith(View button) throws Exception {
        // Index asked is the first request sent after the tap, returned only once it has been
        // answered.
        int asked = backend.requests(UrlConstant.HOUSE_LIST).size();
        tap(button);
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).size() > asked && answered());
        return backend.requests(UrlConstant.HOUSE_LIST).get(asked);
    }

    /** Opens a filter menu of the house list, changes it and confirms; answers how many houses the list then shows. */
    private static int filtered(Activity list, int menu, Consumer<View> change) throws Exception {
        int asked = backend.requests(UrlConstant.HOUSE_LIST).size();
        tap(list.findViewById(menu));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup window = (ViewGroup) list.getWindow().getDecorView();
        View popup = window.getChildAt(window.getChildCount() - 1);
        change.accept(popup);
        tap(popup.findViewById(R.id.btn_right));
        // Waits for OkGo's dispatcher to have no running calls, then idles the looper so the
        // response reaches the adapter before the count is read.
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).size() > asked && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /**
     * A follow-up typed with surrounding spaces is saved trimmed under the house id passed in,
     * then shows in the reloaded list.
     */
    @Test
    public void followUpIsSavedAndListed() throws Exception {
        signIn("13800000102");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h9");
        final Activity follow = Robolectric.buildActivity(QFHouseFollowListActivity.class, intent).setup().get();
        await(() -> answered());
        ((EditText) follow.findViewById(R.id.etContent)).setText("  Viewed with client  ");
        tap(follow.findViewById(R.id.btnSave));
        await(() -> backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).get(0);
        assertEquals("h9", sent.get("houseId").getAsString());
        // The stored text has no leading or trailing spaces, so the page trims before sending.
        assertEquals("Viewed with client", sent.get("textContent").getAsString());
        // The saved follow-up is listed (the list reloads on save).
        await(() -> shows(follow, "Viewed with client"));
    }

    /**
     * Content of spaces only trims to empty, so no save request goes out and a toast shows
     * instead.
     */
    @Test
    public void emptyFollowUpIsNotSent() throws Exception {
        signIn("13800000103");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h9");
        Activity follow = Robolectric.buildActivity(QFHouseFollowListActivity.class, intent).setup().get();
        int before = backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).size();
        ((EditText) follow.findViewById(R.id.etContent)).setText("   ");
        tap(follow.findViewById(R.id.btnSave));
        // A fixed pause gives any stray request time to reach the backend before the counts are
        // compared; when nothing is sent there is no event to wait for.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).size());
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculatorShowsBusinessLoanMonthlyPayment() throws Exception {
        signIn("13800000104");
        // Loan rates are server options: stay seeded.
        backend.seedAnswer(UrlConstant.HOUSE_CALCULATOR_INIT, "{\"businessRate\":4.9,\"fundRate\":3.25,\"rateList\":[],\"ratioList\":[]}");
        final QFHouseCalcActivity calc = Robolectric.buildActivity(QFHouseCalcActivity.class).setup().get();
        // Waits until the seeded 4.9 rate appears in the tip, so the options have loaded before
        // input.
        await(() -> text(calc, R.id.tvBusinessTip).contains("4.9%"));
        ((EditText) calc.findViewById(R.id.etBusinessNum)).setText("100");
        tap(calc.findViewById(R.id.llBusinessYear));
        // The year row starts the picker for a result; receiveResult plays back its answer of 30
        // years, 360 periods.
        Intent picker = shadowOf(calc).getNextStartedActivity();
        assertEquals(QFHouseYearActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(calc).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(QFHouseCalcActivity.EXTRA_YEAR, "30年（360期）"));
        tap(calc.findViewById(R.id.tvSubmit));
        Intent result = shadowOf(calc).getNextStartedActivity();
        assertEquals(QFHouseLoanActivity.class.getName(), result.getComponent().getClassName());
        Activity loan = Robolectric.buildActivity(QFHouseLoanActivity.class, result).setup().get();
        // Equal monthly instalments with a monthly rate of 4.9%/12 ≈ 0.0040833 over 360 months on
        // 1,000,000 yuan give 1,000,000 × r(1+r)^360 / ((1+r)^360 − 1) ≈ 5307.27.
        assertEquals("5307.27元", text(loan, R.id.tvMonthPay));
        assertEquals("360月", text(loan, R.id.tvMonth));
        assertEquals("100.0（万元）", text(loan, R.id.tvLoanCount));
    }
}
