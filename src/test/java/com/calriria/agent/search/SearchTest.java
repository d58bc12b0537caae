/*
 * Drives the app's search screens under Robolectric. Each test signs in, seeds records or answers
 * into the shared backend object, builds a search activity and checks which requests were sent and
 * which screen or result a tap produced. Most tests type a keyword and let the paused main looper
 * run past the debounce. The type and associateList helpers move that clock so delayed posts,
 * fragment attachment and answer callbacks happen. Requests and records are read only after await
 * has seen them arrive, and are counted from the empty backend that each test starts with.
 */
package com.calriria.agent.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.customer.CustomerTest;
import com.calriria.agent.house.HouseEntrySteps;
import com.calriria.agent.house.ui.activity.QFHouseListActivity;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;
import com.calriria.agent.search.ui.activity.QFSearchCustomerActivity;
import com.calriria.agent.search.ui.activity.QFSearchHomePageActivity;
import com.calriria.agent.search.ui.activity.QFSearchHouseEstateActivity;
import com.calriria.agent.search.ui.activity.QFSearchHouseListActivity;
import com.calriria.agent.search.ui.activity.QFSearchSingleEstateActivity;
import com.calriria.agent.search.ui.fragment.QFAssociateCustomerFragment;
import com.calriria.agent.search.ui.fragment.QFAssociateSaleHouseFragment;
import com.calriria.agent.search.ui.fragment.QFAssociateWorkmateFragment;
import com.calriria.agent.search.ui.fragment.QFSearchHouseBaseFragment;
import com.calriria.agent.service.bean.NearHistoryGardenBean;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Global search, house search by estate, customer search, estate picker. The search
 * screens search 400 ms after the last keystroke (a Handler.postDelayed debounce), so a test must
 * move the paused main looper's clock past that delay before INDEX_SEARCH is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HouseEntrySteps {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        // Requests are read by position, such as get(0) or get(listed), and counted by size, so an
        // earlier test's leftovers would shift every index; once cleared, a test's first request
        // sits at 0.
        backend.clear();
    }

    /** Types a keyword and lets the 400 ms debounce run out. */
    private static void type(EditText input, String text) {
        input.setText(text);
        // Idling 500 ms moves the paused clock past the 400 ms debounce, so the delayed search
        // runs inside this call; idling less than 400 ms would leave INDEX_SEARCH unsent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The result list of the associate tab of the given class, once its adapter holds one row. */
    private static RecyclerView associateList(QFSearchBaseActivity search, Class<? extends Fragment> tab) throws Exception {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand out the list it finds.
        final RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            // Each poll idles 100 ms so fragment transactions and answer callbacks run between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The associate fragment may not be attached yet after the keystroke, so its child
            // fragment manager is read only once it is added.
            if (search.associateFragment.isAdded()) {
                for (Fragment f : search.associateFragment.getChildFragmentManager().getFragments()) {
                    // Tabs whose views are not built yet are skipped and found on a later poll; if
                    // several match, the last one wins.
                    if (tab.isInstance(f) && f.getView() != null) {
                        list[0] = f.getView().findViewById(R.id.recycle_result);
                    }
                }
            }
            // Exactly one row is required, so a search that returns two matches keeps this waiting
            // until await gives up.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1;
        });
        return list[0];
    }

    /** The global search finds a colleague among the users and opens his profile. */
    @Test
    public void globalSearchFindsAColleagueAndOpensHim() throws Exception {
        // The colleague is seeded before the user signs in, and his id is kept to compare with the
        // extra the profile screen receives.
        String colleague = backend.seedUser("13900000071", "secret", "{\"name\":\"Wang Fang\"}").get("id").getAsString();
        signIn("13800007101");
        QFSearchHomePageActivity search = Robolectric.buildActivity(QFSearchHomePageActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        tap(search.findViewById(R.id.iv_voice)); // home's search has no houseState; the speech engine refuses, the screen stays
        assertEquals("speech engine not available", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        type(search.getEditTagKeyword().getEditText(), "Wang");
        // Exactly one request is expected, so the single setText must yield a single debounced
        // search.
        await(() -> backend.requests(UrlConstant.INDEX_SEARCH).size() == 1);
        assertEquals("Wang", backend.requests(UrlConstant.INDEX_SEARCH).get(0).get("keyword").getAsString());
        RecyclerView persons = associateList(search, QFAssociateWorkmateFragment.class);
        tap(seen(rowAt(persons, 0)).findViewById(R.id.ll_associate_workmate));
        // The profile is started with startActivity, so it is read from the application's queue of
        // started intents.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.calriria.agent.core.ui.activity.QFCorePersonDetailActivity", next.getComponent().getClassName());
        assertEquals(colleague, next.getStringExtra(ExtraConstant.STRING_KEY));
        // The view-history request is awaited rather than read at once, because it may arrive
        // after the profile intent is queued.
        await(() -> backend.requests(UrlConstant.INDEX_VIEW_HISTORY).size() == 1);
        assertEquals("PERSON", backend.requests(UrlConstant.INDEX_VIEW_HISTORY).get(0).get("type").getAsString());
    }

    /** A house the user entered is found by its room as its estate in the sale tab, which opens the estate's house list. */
    @Test
    public void globalSearchFindsAnEnteredHouseAndListsIt() throws Exception {
        // Signs in as an agent, then enters room 301, so the search for "301" has a house to find.
        signInAs("13800007103", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("301");
        QFSearchHomePageActivity search = Robolectric.buildActivity(QFSearchHomePageActivity.class).setup().get();
        type(search.getEditTagKeyword().getEditText(), "301");
        RecyclerView estates = associateList(search, QFAssociateSaleHouseFragment.class);
        // Row 0 must show both the estate name and the count text.
        assertTrue(shows(seen(rowAt(estates, 0)), "Lotus Garden") && shows(seen(rowAt(estates, 0)), "共1套"));
        tap(seen(rowAt(estates, 0)).findViewById(R.id.ll_search_house));
        // Picking the row only marks the estate; tv_confirm is what starts the house list.
        tap(search.findViewById(R.id.tv_confirm));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other intents may be queued first, so the loop drains the queue until it reaches the
        // house list; next ends null if none is queued.
        while (next != null && !next.getComponent().getClassName().equals(QFHouseListActivity.class.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The pick reaches the list as a SearchGardenModel whose first gardenList entry carries
        // the estate id g1.
        assertEquals("g1", ((SearchGardenModel) next.getSerializableExtra(ExtraConstant.OBJECT_KEY)).gardenList.get(0).gardenId);
        // The list's tabs, cities and sorts are server options: stay seeded.
        backend.seedAnswer(UrlConstant.GET_HOUSE_LIST_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        // Built from the captured intent, the list starts with the estate filter that the search
        // handed it.
        Activity list = Robolectric.buildActivity(QFHouseListActivity.class, next).setup().get();
        RecyclerView houses = list.findViewById(R.id.recycler_view);
        // Only the one entered house is expected, so a second listed house would keep this
        // waiting.
        await(() -> houses.getAdapter() != null && houses.getAdapter().getItemCount() == 1);
        assertTrue(shows(seen(rowAt(houses, 0)), "Lotus Garden"));
        // its unit price, as the server works it out: 300万 over 89㎡
        assertTrue(shows(seen(rowAt(houses, 0)), "33708元/㎡"));
    }

    /** The global search finds the user's own private customers, not a colleague's. */
    @Test
    public void globalSearchFindsOwnCustomersOnly() throws Exception {
        // A colleague adds a customer first; the user then signs in and adds his own, and both
        // names contain "Zhang".
        signIn("13800007105");
        CustomerTest.addCustomer("Zhang Wei", "13900000075", "a colleague's customer");
        signIn("13800007104");
        CustomerTest.addCustomer("Zhang San", "13900000074", "own customer");
        QFSearchHomePageActivity search = Robolectric.buildActivity(QFSearchHomePageActivity.class).setup().get();
        type(search.getEditTagKeyword().getEditText(), "Zhang");
        RecyclerView customers = associateList(search, QFAssociateCustomerFragment.class);
        // associateList waits for exactly one row, so if the colleague's customer came back as
        // well the wait would time out instead of reaching this check.
        assertTrue(shows(seen(rowAt(customers, 0)), "Zhang San"));
    }

    /** A search that finds nothing shows the result tabs with their empty text. */
    @Test
    public void globalSearchWithNoResultShowsEmptyTabs() throws Exception {
        signIn("13800007102");
        QFSearchHomePageActivity search = Robolectric.buildActivity(QFSearchHomePageActivity.class).setup().get();
        type(search.getEditTagKeyword().getEditText(), "Nobody");
        // Same holder pattern as associateList, but the wait ends when the sale tab's
        // empty-message view exists, not on a row count.
        final TextView[] message = new TextView[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (search.associateFragment.isAdded()) {
                for (Fragment f : search.associateFragment.getChildFragmentManager().getFragments()) {
                    if (f instanceof QFAssociateSaleHouseFragment && f.getView() != null) {
                        message[0] = f.getView().findViewById(R.id.iv_message);
                    }
                }
            }
            return message[0] != null;
        });
        // Only the sale house tab's empty text is checked.
        assertEquals("没有找到相关二手房哦", seen(message[0]).getText().toString());
        tap(search.findViewById(R.id.iv_clear)); // the clear mark empties the words
        assertEquals("", search.getEditTagKeyword().getEditText().getText().toString());
    }

    /** An estate picked in the house search is in the search's history next time; picked from there, it opens the sale house list filtered to it; cleared, it is gone. */
    @Test
    public void houseSearchByHistoryEstateOpensTheHouseList() throws Exception {
        signInAs("13800007201", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("302");
        // houseState "sale" selects the sale house search; the same intent is reused for every
        // later search screen so each opens in that mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFSearchHouseListActivity.class).putExtra("houseState", "sale");
        QFSearchHouseListActivity first = Robolectric.buildActivity(QFSearchHouseListActivity.class, intent).setup().get();
        type(first.getEditTagKeyword().getEditText(), "302");
        // The estate is picked from the sale tab's first row, then confirmed.
        tap(seen(rowAt(associateList(first, QFAssociateSaleHouseFragment.class), 0)).findViewById(R.id.ll_search_house));
        tap(first.findViewById(R.id.tv_confirm));
        // Waits on stored records rather than requests, so the history is in place before the next
        // search screen loads it.
        await(() -> backend.records(UrlConstant.INDEX_VIEW_HISTORY).size() == 1);
        assertEquals("AGENTSALE", backend.requests(UrlConstant.INDEX_VIEW_HISTORY).get(0).get("type").getAsString());
        // Consumes the house list intent the first search started, so the one read after the
        // history pick is the history's own.
        next(QFHouseListActivity.class);
        // A fresh screen built from the same intent loads the history when it starts.
        QFSearchHouseListActivity search = Robolectric.buildActivity(QFSearchHouseListActivity.class, intent).setup().get();
        final RecyclerView[] history = new RecyclerView[1];
        await(() -> {
            history[0] = search.findViewById(R.id.recycle_history);
            // One history row is expected: the estate picked once above.
            return history[0] != null && history[0].getAdapter() != null && history[0].getAdapter().getItemCount() == 1;
        });
        assertTrue(shows(seen(rowAt(history[0], 0)), "Lotus Garden"));
        tap(seen(rowAt(history[0], 0)).findViewById(R.id.ll_search_house));
        tap(search.findViewById(R.id.tv_confirm));
        Intent next = next(QFHouseListActivity.class);
        SearchGardenModel model = (SearchGardenModel) next.getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("g1", model.gardenList.get(0).gardenId);
        // The model's searchFromEnum is SECOND on this path, unlike LASTED from the quick tag.
        assertEquals(SearchGardenModel.SearchFromEnum.SECOND, model.searchFromEnum);
        assertTrue(search.isFinishing());
        // The list it opens, narrowed to a room of the estate, lists without the room once the search is cleared.
        Activity list = Robolectric.buildActivity(QFHouseListActivity.class, next).setup().get();
        EventBus.getDefault().post(new EventMessage.AddRoomNoSuccess("302")); // as the room number screen hands it back
        // A HOUSE_LIST request carrying roomNum shows the posted room number reached the list's
        // query.
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).stream().anyMatch(sent -> sent.has("roomNum")));
        // The count is taken before the clear, so get(listed) below is the first request sent
        // after it.
        int listed = backend.requests(UrlConstant.HOUSE_LIST).size();
        tap(list.findViewById(R.id.tvClearSearch));
        await(() -> backend.requests(UrlConstant.HOUSE_LIST).size() > listed);
        assertFalse(backend.requests(UrlConstant.HOUSE_LIST).get(listed).has("roomNum"));
        // Cleared, the history is gone the next time too.
        QFSearchHouseListActivity clear = Robolectric.buildActivity(QFSearchHouseListActivity.class, intent).setup().get();
        // Waits for the history adapter so the delete tap acts on a loaded screen.
        await(() -> ((RecyclerView) clear.findViewById(R.id.recycle_history)).getAdapter() != null);
        tap(clear.findViewById(R.id.iv_delete_history));
        // The section going GONE shows the delete took effect on this screen.
        await(() -> clear.findViewById(R.id.rl_house_history).getVisibility() == View.GONE);
        // The count is taken before a fresh screen opens; the wait below needs a new history
        // request, answered, so GONE is read after loading rather than before it.
        int asked = backend.requests(UrlConstant.HISTORY_GARDEN_AND_AROUND_GARDEN).size();
        QFSearchHouseListActivity cleared = Robolectric.buildActivity(QFSearchHouseListActivity.class, intent).setup().get();
        await(() -> backend.requests(UrlConstant.HISTORY_GARDEN_AND_AROUND_GARDEN).size() > asked && answered());
        assertEquals(View.GONE, cleared.findViewById(R.id.rl_house_history).getVisibility());
    }

    /** The sale house search's "last 3 days" quick tag opens the sale house list of the last 3 days' houses and closes the search. */
    @Test
    public void houseSearchQuickTagOpensTheHouseList() throws Exception {
        // Nothing is seeded; the quick tag opens the list without any search request.
        signIn("13800007202");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFSearchHouseListActivity.class).putExtra("houseState", "sale");
        QFSearchHouseListActivity search = Robolectric.buildActivity(QFSearchHouseListActivity.class, intent).setup().get();
        ((QFSearchHouseBaseFragment) search.getSupportFragmentManager().findFragmentById(R.id.fm_content)).onTagClick(0);
        // onTagClick(0) on the content fragment stands for tapping the first tag; next returns the
        // house list intent it started.
        Intent next = next(QFHouseListActivity.class);
        SearchGardenModel model = (SearchGardenModel) next.getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals(SearchGardenModel.SearchFromEnum.LASTED, model.searchFromEnum);
        // LASTED with latestDay 3 is how the list learns to show the last three days' houses.
        assertEquals(3, model.latestDay);
        assertEquals("SALE", next.getStringExtra(ExtraConstant.STRING_KEY));
        assertTrue(search.isFinishing());
    }

    /** The lease flow's customer search finds a customer the agent added and opens it. */
    @Test
    public void leaseCustomerSearchSendsOwnerAndOpensCustomer() throws Exception {
        signIn("13800007301");
        CustomerTest.addCustomer("Zhang Wei", "13900000073", "lease customer");
        // The customer's id comes from the stored record so the detail intent's extra can be
        // compared with it.
        String customer = backend.records(UrlConstant.CUSTOMER_ADD_PRIVATE).get(0).get("id").getAsString();
        // fromLease and leaseContractPersonId put the customer search in its lease mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFSearchCustomerActivity.class)
                .putExtra("fromLease", true).putExtra("leaseContractPersonId", "lp-73");
        QFSearchCustomerActivity search = Robolectric.buildActivity(QFSearchCustomerActivity.class, intent).setup().get();
        type(search.getEditTagKeyword().getEditText(), "Zhang");
        await(() -> backend.requests(UrlConstant.INDEX_SEARCH).size() == 1);
        // The lease person id is sent to the search as ownerId.
        assertEquals("lp-73", backend.requests(UrlConstant.INDEX_SEARCH).get(0).get("ownerId").getAsString());
        RecyclerView customers = associateList(search, QFAssociateCustomerFragment.class);
        tap(seen(rowAt(customers, 0)).findViewById(R.id.ll_associate_customer));
        // The detail screen is started for a result, so it is read from the activity's result
        // queue, not the application's.
        Intent next = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity", next.getComponent().getClassName());
        assertEquals(customer, next.getStringExtra(ExtraConstant.STRING_KEY));
        // The lease person id is passed on to the detail screen as well.
        assertEquals("lp-73", next.getStringExtra("leaseContractPersonId"));
    }

    /** The single-estate picker searches estates by keyword and hands the tapped one back. */
    @Test
    public void singleEstatePickerReturnsTheTappedEstate() throws Exception {
        signIn("13800007401");
        // SEARCH_GARDEN answers with one seeded estate, g-74.
        backend.seedAnswer(UrlConstant.SEARCH_GARDEN, "[{\"id\":\"g-74\",\"name\":\"Hill Court\",\"city\":\"SZ\"}]");
        QFSearchSingleEstateActivity picker = Robolectric.buildActivity(QFSearchSingleEstateActivity.class).setup().get();
        // The same type helper works here, though the picker's field is et_search rather than the
        // tag keyword editor.
        type(picker.findViewById(R.id.et_search), "Hill");
        final RecyclerView result = picker.findViewById(R.id.rv_result);
        await(() -> result.getAdapter() != null && result.getAdapter().getItemCount() == 1);
        assertEquals("Hill", backend.requests(UrlConstant.SEARCH_GARDEN).get(0).get("keyword").getAsString());
        tap(picker.findViewById(R.id.iv_clear)); // cleared, the words go; typed again, the estate is found again
        assertEquals("", text(picker, R.id.et_search));
        type(seen(picker.findViewById(R.id.et_search)), "Hill");
        await(() -> backend.requests(UrlConstant.SEARCH_GARDEN).size() == 2 && answered()); // the row is bound anew from this answer
        // The tap goes to the row view itself, which picks the estate and finishes the picker.
        tap(rowAt(result, 0));
        assertTrue(picker.isFinishing());
        // RESULT_OK with the tapped estate in OBJECT_KEY is what the caller reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        NearHistoryGardenBean.GardenListBean picked = (NearHistoryGardenBean.GardenListBean)
                shadowOf(picker).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("g-74", picked.id);
    }

    /** An estate unpicked among the search results leaves the picked list shown once the search is cleared. */
    @Test
    public void estatePickerShowsWhatIsLeftPicked() throws Exception {
        signIn("13800007402");
        backend.seedAnswer(UrlConstant.SEARCH_GARDEN, "[{\"id\":\"g-1\",\"name\":\"Hill Court\"}]");
        ArrayList<SearchGardenBean> picked = new ArrayList<>();
        // Two estates come in already picked; the search answer holds only g-1, so unpicking it
        // there must leave g-2.
        for (String[] one : new String[][]{{"g-1", "Hill Court"}, {"g-2", "Lake View"}}) {
            SearchGardenBean estate = new SearchGardenBean();
            estate.id = one[0];
            estate.name = one[1];
            picked.add(estate);
        }
        // The picked list goes in under LIST_KEY, with 5 under INT_KEY.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFSearchHouseEstateActivity.class)
                .putExtra(ExtraConstant.LIST_KEY, picked).putExtra(ExtraConstant.INT_KEY, 5);
        QFSearchHouseEstateActivity picker = Robolectric.buildActivity(QFSearchHouseEstateActivity.class, intent).setup().get();
        RecyclerView selected = picker.findViewById(R.id.selectedRcy);
        // Before any search, the selected list shows the passed-in estates, Hill Court first.
        assertTrue(shows(seen(rowAt(selected, 0)), "Hill Court"));
        type(picker.findViewById(R.id.edt_search), "Hill");
        RecyclerView found = picker.findViewById(R.id.searchRcy);
        // One result row is expected: Hill Court, matching the seeded answer.
        await(() -> found.getAdapter().getItemCount() == 1);
        tap(seen(rowAt(found, 0)).findViewById(R.id.selectStatus)); // unpicks Hill Court
        // Clearing the search shows the picked list again; with g-1 removed, row 0 is Lake View.
        tap(picker.findViewById(R.id.icon_clear));
        assertTrue(shows(seen(rowAt(selected, 0)), "Lake View"));
    }
}
