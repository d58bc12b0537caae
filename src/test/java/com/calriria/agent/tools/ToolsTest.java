package com.calriria.agent.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.tools.adapter.QFToolsAddressOrgTreeAdapter;
import com.calriria.agent.tools.ui.activity.QFToolsAddressBookListActivity;
import com.calriria.agent.tools.ui.activity.QFToolsAddressChoiceOrgActivityNew;
import com.calriria.agent.tools.ui.activity.QFToolsKeyBoxActivity;
import com.calriria.agent.tools.ui.activity.QFToolsKeyManageActivity;
import com.calriria.agent.tools.ui.activity.QFToolsQRCodeStoreKeyActivity;
import com.calriria.agent.tools.ui.fragment.QFToolsBorrowKeyFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The address book of the user's org, the store's key list and key box, borrowing and returning a key at a scanned store. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends KeyEntrySteps {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /** Taps the tab strip's tab at this index, then draws frames, as a device does, until the pager has scrolled to its page. */
    private static void tapTab(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.main_pager);
        tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(index));
        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && pager.getScrollX() != index * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(frame);
        }
    }

    private static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The state a slot of the key box shows, or null while the box has no such slot on screen (or has not laid it out yet). */
    private static String slotState(Activity box, int position) {
        RecyclerView list = box.findViewById(R.id.recycler_view);
        if (list.getAdapter().getItemCount() <= position) {
            return null;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder slot = list.findViewHolderForAdapterPosition(position);
        return slot == null || !onScreen(slot.itemView) ? null : ((TextView) slot.itemView.findViewById(R.id.tv_state)).getText().toString();
    }

    /** A key box slot holding a key, marked broken, passes its key to an empty slot, the one picked or else the one shown; back in use, it is empty. */
    @Test
    public void markingAKeyBoxSlotBrokenMovesItsKey() throws Exception {
        signInToStore("13800008003");
        seedKeyBox("C-01", "C-02");
        enterKey("h-85");
        ActivityController<QFToolsKeyBoxActivity> controller = Robolectric.buildActivity(QFToolsKeyBoxActivity.class).setup();
        QFToolsKeyBoxActivity box = controller.get();
        await(() -> rows(box) == 2 && "有钥匙".equals(slotState(box, 0)));
        tap(rowAt(box.findViewById(R.id.recycler_view), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mark));
        Dialog transfer = ShadowDialog.getLatestDialog();
        TextView to = transfer.findViewById(R.id.tv_transfer_keynumber);
        await(() -> "C-02".equals(to.getText().toString()));
        tap(to);
        RecyclerView empty = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mRecyclerView);
        tap(rowAt(empty, 0));
        tap(transfer.findViewById(R.id.tv_confirm));
        await(() -> "已损坏".equals(slotState(box, 0)) && "有钥匙".equals(slotState(box, 1)));
        assertEquals("C-02", backend.records(UrlConstant.ADD_HOUSE_KEY).get(0).get("keyNumber").getAsString());

        tap(rowAt(box.findViewById(R.id.recycler_view), 0));
        TextView mark = ShadowDialog.getLatestDialog().findViewById(R.id.tv_mark);
        assertEquals("恢复使用", mark.getText().toString());
        tap(mark);
        await(() -> "空置".equals(slotState(box, 0)));

        tap(rowAt(box.findViewById(R.id.recycler_view), 1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mark));
        Dialog again = ShadowDialog.getLatestDialog();
        TextView shown = again.findViewById(R.id.tv_transfer_keynumber);
        await(() -> "C-01".equals(shown.getText().toString()));
        tap(again.findViewById(R.id.tv_confirm));
        await(() -> "有钥匙".equals(slotState(box, 0)) && "已损坏".equals(slotState(box, 1)));
        controller.destroy();
    }

    @Test
    public void addressBookListsColleaguesOfTheOrgAndOpensOne() throws Exception {
        String colleague = backend.seedUser("13800007902", "secret", "{\"name\":\"Li Lei\",\"orgId\":\"org-1\"}").get("id").getAsString();
        backend.seedUser("13800007903", "secret", "{\"name\":\"Han Mei\",\"orgId\":\"org-2\"}");
        signInToStore("13800007901");
        // Whether the company lets the app browse other orgs is a company setting.
        backend.seedAnswer(UrlConstant.IS_AUTH_ORG_FOR_APP, false);
        QFToolsAddressBookListActivity book = Robolectric.buildActivity(QFToolsAddressBookListActivity.class).setup().get();
        await(() -> rows(book) == 2);
        // Both show on the screen itself, as high as what they hold.
        RecyclerView shown = book.findViewById(R.id.recycler_view);
        await(() -> shown.getChildCount() == 2 && onScreen(shown.getChildAt(0)) && onScreen(shown.getChildAt(1)));
        assertEquals("org-1", backend.requests(UrlConstant.QUERY_ORG_PERSON_PAGE).get(0).get("orgId").getAsString());
        // Each by the name colleague lists show.
        assertEquals("Li Lei", ((TextView) seen(rowAt(book.findViewById(R.id.recycler_view), 0)).findViewById(R.id.tvName)).getText().toString());
        tap(rowAt(book.findViewById(R.id.recycler_view), 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.calriria.agent.core.ui.activity.QFCorePersonDetailActivity", next.getComponent().getClassName());
        assertEquals(colleague, next.getStringExtra(ExtraConstant.STRING_KEY));

        // Another store, chosen in the org picker (the company's orgs), lists its people by name.
        tap(book.findViewById(R.id.tvChoiceOrg));
        OrgBean west = new OrgBean();
        west.id = "org-2";
        west.name = "West Store";
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.OBJECT_KEY, west));
        await(() -> rows(book) == 1 && backend.requests(UrlConstant.QUERY_PERSON_PAGE_FOR_APP).size() == 1);
        assertEquals("Han Mei", ((TextView) seen(rowAt(book.findViewById(R.id.recycler_view), 0)).findViewById(R.id.tvName)).getText().toString());
    }

    /** Stepping down in the org picker from a division to one of its regions asks for the region's orgs without the division's filter. */
    @Test
    public void orgPickerAsksAChildOrgsOrgsWithItsOwnFilter() throws Exception {
        signInAs("13800007904", "\"orgId\":\"o-east\",\"orgName\":\"East Division\",\"orgSecondType\":\"AGENT\"");
        // The company's org tree is set up on the web.
        backend.seed(UrlConstant.QUERY_ORG_PAGE, "{\"id\":\"o-north\",\"name\":\"North Region\",\"parentId\":\"o-east\",\"secondType\":\"AGENT_REGION\"}");
        backend.seed(UrlConstant.QUERY_ORG_PAGE, "{\"id\":\"o-lake\",\"name\":\"Lake Area\",\"parentId\":\"o-north\",\"secondType\":\"AGENT_BIZAREA\"}");
        // The division chosen before, as the address book opens the picker again.
        OrgBean east = new OrgBean();
        east.id = "o-east";
        east.name = "East Division";
        east.secondType = "AGENT_INTERM";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsAddressChoiceOrgActivityNew.class).putExtra(ExtraConstant.OBJECT_KEY, east);
        QFToolsAddressChoiceOrgActivityNew picker = Robolectric.buildActivity(QFToolsAddressChoiceOrgActivityNew.class, intent).setup().get();
        final RecyclerView orgs = picker.findViewById(R.id.recycler_view);
        await(() -> orgs.getAdapter().getItemCount() == 2 && answered());
        assertEquals("AGENT_REGION", backend.requests(UrlConstant.QUERY_ORG_PAGE_FOR_APP).get(0).get("secondTypes").getAsString());
        tap(rowAt(orgs, 1));
        await(() -> backend.requests(UrlConstant.QUERY_ORG_PAGE).stream().anyMatch(r -> "o-north".equals(r.get("parentId").getAsString())));
        JsonObject north = backend.requests(UrlConstant.QUERY_ORG_PAGE).stream().filter(r -> "o-north".equals(r.get("parentId").getAsString())).findFirst().get();
        assertNotEquals("AGENT_REGION", north.has("secondTypes") ? north.get("secondTypes").getAsString() : null);
    }

    /** A region picked in the org picker is still the one handed back after a tap on the trailing "please choose" breadcrumb. */
    @Test
    public void orgPickerHandsBackThePickedOrgAfterATapOnTheTrailingBreadcrumb() throws Exception {
        signInAs("13800007905", "\"orgId\":\"o-east\",\"orgName\":\"East Division\",\"orgSecondType\":\"AGENT\"");
        backend.seed(UrlConstant.QUERY_ORG_PAGE, "{\"id\":\"o-north\",\"name\":\"North Region\",\"parentId\":\"o-east\",\"secondType\":\"AGENT_REGION\"}");
        OrgBean east = new OrgBean();
        east.id = "o-east";
        east.name = "East Division";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsAddressChoiceOrgActivityNew.class).putExtra(ExtraConstant.OBJECT_KEY, east);
        QFToolsAddressChoiceOrgActivityNew picker = Robolectric.buildActivity(QFToolsAddressChoiceOrgActivityNew.class, intent).setup().get();
        final RecyclerView orgs = picker.findViewById(R.id.recycler_view);
        await(() -> orgs.getAdapter().getItemCount() == 2 && answered());
        tap(rowAt(orgs, 1));
        final RecyclerView tree = picker.findViewById(R.id.mRecyclerView);
        await(() -> answered() && "North Region".equals(((OrgBean) ((QFToolsAddressOrgTreeAdapter) tree.getAdapter()).getItem(tree.getAdapter().getItemCount() - 2)).name));
        tap(rowAt(tree, tree.getAdapter().getItemCount() - 1));
        tap(picker.findViewById(R.id.tvSubmit));
        assertEquals("o-north", ((OrgBean) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY)).id);
    }

    @Test
    public void keyManagementListsTheStoresKeys() throws Exception {
        signInToStore("13800008001");
        seedKeyBox("A-01");
        enterKey("h-80");
        QFToolsKeyManageActivity keys = Robolectric.buildActivity(QFToolsKeyManageActivity.class).setup().get();
        await(() -> rows(keys) == 1 && shows(keys, "在店 1") && shows(keys, "借出 0"));
        assertEquals("store-1", backend.requests(UrlConstant.LIST_KEY_HISTORY_DTO).get(0).get("storeId").getAsString());
    }

    /** A key borrowed at the scanned store is listed as borrowed, at its store, then returned. */
    @Test
    public void borrowingAndReturningAKeyAtTheScannedStore() throws Exception {
        signInToStore("13800008201");
        seedKeyBox("B-07");
        enterHouseAndKey("301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsQRCodeStoreKeyActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "store-1");
        QFToolsQRCodeStoreKeyActivity store = Robolectric.buildActivity(QFToolsQRCodeStoreKeyActivity.class, intent).setup().get();
        await(() -> rows(store) == 1 && shows(store, "可借 1"));
        // The key's row names the house it was entered for.
        assertEquals("Lotus Garden 3栋 301", ((TextView) seen(rowAt(store.findViewById(R.id.recycler_view), 0)).findViewById(R.id.tv_garden_name)).getText().toString());
        tap(seen(rowAt(store.findViewById(R.id.recycler_view), 0)).findViewById(R.id.iv_selected));
        tap(store.findViewById(R.id.tv_confirm));
        // Borrowed, the key is no longer among the store's keys to borrow.
        await(() -> backend.requests(UrlConstant.BORROW_KEY).size() == 1 && rows(store) == 0);
        JsonObject sent = backend.requests(UrlConstant.BORROW_KEY).get(0);
        assertEquals("store-1", sent.get("storeId").getAsString());
        assertEquals("slot-B-07", sent.getAsJsonArray("ids").get(0).getAsString());

        tap(store.findViewById(R.id.rb_return_key));
        await(() -> rows(store) == 1);
        assertEquals("BORROW", backend.requests(UrlConstant.LIST_MY_KEY_BORROW_HISTORY_DTO).get(0).get("state").getAsString());
        // Key management lists it among the user's borrowed keys, at its store.
        QFToolsKeyManageActivity keys = Robolectric.buildActivity(QFToolsKeyManageActivity.class).setup().get();
        RecyclerView[] borrowed = new RecyclerView[1];
        await(() -> {
            for (Fragment tab : keys.getSupportFragmentManager().getFragments()) {
                borrowed[0] = tab instanceof QFToolsBorrowKeyFragment && tab.getView() != null ? tab.getView().findViewById(R.id.recycler_view) : borrowed[0];
            }
            return borrowed[0] != null && borrowed[0].getAdapter() != null && borrowed[0].getAdapter().getItemCount() == 1;
        });
        // The borrowed keys' tab, the third.
        tapTab(keys, 2);
        assertEquals("所在门店 : East Store", ((TextView) seen(rowAt(borrowed[0], 0)).findViewById(R.id.tv_store_name)).getText().toString());
        tap(seen(rowAt(store.findViewById(R.id.recycler_view), 0)).findViewById(R.id.iv_selected));
        tap(store.findViewById(R.id.tv_confirm));
        await(() -> backend.requests(UrlConstant.RETURN_KEY).size() == 1 && rows(store) == 0);
        assertEquals("slot-B-07", backend.requests(UrlConstant.RETURN_KEY).get(0).getAsJsonArray("ids").get(0).getAsString());

        // Returned, it can be borrowed again.
        QFToolsQRCodeStoreKeyActivity again = Robolectric.buildActivity(QFToolsQRCodeStoreKeyActivity.class, intent).setup().get();
        await(() -> rows(again) == 1 && shows(again, "可借 1"));
    }
}
