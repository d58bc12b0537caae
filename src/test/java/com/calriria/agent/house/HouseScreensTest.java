package com.calriria.agent.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.ui.activity.QFHouseCalcActivity;
import com.calriria.agent.house.ui.activity.QFHouseFollowListActivity;
import com.calriria.agent.house.ui.activity.QFHouseListActivity;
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

/** Jobs 32 (house list), 36 (house follow-ups) and 45 (mortgage calculator). */
@RunWith(RobolectricTestRunner.class)
public class HouseScreensTest extends HouseEntrySteps {

    @Test
    public void houseListShowsEnteredHousesOfItsState() throws Exception {
        backend.clear();
        signInAs("13800000101", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        enterHouse("302");
        // The list's tabs, cities and sorts are server options: stay seeded.
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        RecyclerView sale = houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE"));
        assertEquals(2, sale.getAdapter().getItemCount());
        // A row shows the room and the sale price the entry form saved.
        sale.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        sale.layout(0, 0, 480, 1600);
        View row = sale.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.tv_house_format1)).getText().toString().matches("3栋/30[12]/.*"));
        assertEquals("300万", ((TextView) row.findViewById(R.id.tv_tag_hide_price)).getText().toString());
        // The rent list (tab APP_ALL_RENT) leaves out the houses entered for sale.
        assertEquals(0, houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "RENT")).getAdapter().getItemCount());
    }

    /** Job 32 rule: the house list opened for an estate (as the house search opens it) shows only that estate's houses. */
    @Test
    public void houseListOfAnEstateLeavesOutOtherEstates() throws Exception {
        backend.clear();
        signInAs("13800000105", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        SearchGardenModel.GardenItem estate = new SearchGardenModel.GardenItem();
        estate.gardenId = "g2";
        estate.gardenName = "Pine Court";
        SearchGardenModel search = new SearchGardenModel();
        search.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
        search.gardenList = new ArrayList<>(Collections.singletonList(estate));
        RecyclerView houses = houseList(new Intent().putExtra(ExtraConstant.STRING_KEY, "SALE").putExtra(ExtraConstant.OBJECT_KEY, search)
                .putExtra(ExtraConstant.BOOLEAN_KEY, true));
        assertEquals("g2", backend.requests(UrlConstant.HOUSE_LIST).get(backend.requests(UrlConstant.HOUSE_LIST).size() - 1).get("gardenIds").getAsString());
        assertEquals(0, houses.getAdapter().getItemCount());
    }

    /** Opens the house list and waits for its first page to be answered and shown. */
    private static RecyclerView houseList(Intent intent) throws Exception {
        int asked = backend.requests(UrlConstant.HOUSE_LIST).size();
        Activity list = Robolectric.buildActivity(QFHouseListActivity.class, intent).setup().get();
        RecyclerView houses = list.findViewById(R.id.recycler_view);
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).size() > asked && houses.getAdapter() != null
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return houses;
    }

    @Test
    public void followUpIsSavedAndListed() throws Exception {
        signIn("13800000102");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h9");
        final Activity follow = Robolectric.buildActivity(QFHouseFollowListActivity.class, intent).setup().get();
        ((EditText) follow.findViewById(R.id.etContent)).setText("  Viewed with client  ");
        follow.findViewById(R.id.btnSave).performClick();
        await(() -> backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).get(0);
        assertEquals("h9", sent.get("houseId").getAsString());
        assertEquals("Viewed with client", sent.get("textContent").getAsString());
        // The saved follow-up is listed (the list reloads on save).
        await(() -> shows(follow, "Viewed with client"));
    }

    @Test
    public void emptyFollowUpIsNotSent() throws Exception {
        signIn("13800000103");
        Intent intent = new Intent().putExtra(ExtraConstant.STRING_KEY, "h9");
        Activity follow = Robolectric.buildActivity(QFHouseFollowListActivity.class, intent).setup().get();
        int before = backend.requests(UrlConstant.HOUSE_FOLLOW_SAVE).size();
        ((EditText) follow.findViewById(R.id.etContent)).setText("   ");
        follow.findViewById(R.id.btnSave).performClick();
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
        await(() -> text(calc, R.id.tvBusinessTip).contains("4.9%"));
        ((EditText) calc.findViewById(R.id.etBusinessNum)).setText("100");
        calc.findViewById(R.id.llBusinessYear).performClick();
        Intent picker = shadowOf(calc).getNextStartedActivity();
        assertEquals(QFHouseYearActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(calc).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(QFHouseCalcActivity.EXTRA_YEAR, "30年（360期）"));
        calc.findViewById(R.id.tvSubmit).performClick();
        Intent result = shadowOf(calc).getNextStartedActivity();
        assertEquals(QFHouseLoanActivity.class.getName(), result.getComponent().getClassName());
        Activity loan = Robolectric.buildActivity(QFHouseLoanActivity.class, result).setup().get();
        assertEquals("5307.27元", text(loan, R.id.tvMonthPay));
        assertEquals("360月", text(loan, R.id.tvMonth));
        assertEquals("100.0（万元）", text(loan, R.id.tvLoanCount));
    }
}
