package com.calriria.agent.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.ui.activity.QFToolsAddressBookListActivity;
import com.calriria.agent.tools.ui.activity.QFToolsKeyManageActivity;
import com.calriria.agent.tools.ui.activity.QFToolsQRCodeStoreKeyActivity;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 79, 80 and 82: the address book of the user's org, the store's key list, borrowing and returning a key at a scanned store. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends AppTestSupport {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /** Logs in through the log-in screen as a user of org "org-1" and store "store-1". */
    private static void signInToStore(String phone) throws Exception {
        backend.seedUser(phone, "secret", "{\"name\":\"Agent " + phone + "\",\"pswChangeCount\":1,"
                + "\"orgId\":\"org-1\",\"orgName\":\"East Store\",\"storeId\":\"store-1\"}");
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_pwd)).setText("secret");
        login.findViewById(com.calriria.agent.core.R.id.btn_login).performClick();
        await(() -> ServiceComponentUtil.getLoginUser() != null);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addressBookListsColleaguesOfTheOrgAndOpensOne() throws Exception {
        signInToStore("13800007901");
        backend.seedAnswer(UrlConstant.IS_AUTH_ORG_FOR_APP, false);
        backend.seed(UrlConstant.QUERY_ORG_PERSON_PAGE, "{\"id\":\"p-7\",\"name\":\"Li Lei\",\"orgId\":\"org-1\"}");
        QFToolsAddressBookListActivity book = Robolectric.buildActivity(QFToolsAddressBookListActivity.class).setup().get();
        final RecyclerView list = book.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("org-1", backend.requests(UrlConstant.QUERY_ORG_PERSON_PAGE).get(0).get("orgId").getAsString());
        row(list, 0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.calriria.agent.core.ui.activity.QFCorePersonDetailActivity", next.getComponent().getClassName());
        assertEquals("p-7", next.getStringExtra(ExtraConstant.STRING_KEY));
    }

    @Test
    public void keyManagementListsTheStoresKeys() throws Exception {
        signInToStore("13800008001");
        backend.seedAnswer(UrlConstant.GET_KEY_HISTORY_CLASSIFY_COUNT, "[{\"id\":\"ALL_KEY\",\"keyCount\":1}]");
        backend.seed(UrlConstant.LIST_KEY_HISTORY_DTO, "{\"id\":\"k-1\",\"storeId\":\"store-1\",\"keyNumber\":\"A-01\","
                + "\"gardenName\":\"Lake Garden\",\"buildingName\":\"3\",\"roomNumber\":\"201\"}");
        QFToolsKeyManageActivity keys = Robolectric.buildActivity(QFToolsKeyManageActivity.class).setup().get();
        await(() -> {
            RecyclerView list = keys.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        assertEquals("store-1", backend.requests(UrlConstant.LIST_KEY_HISTORY_DTO).get(0).get("storeId").getAsString());
    }

    @Test
    public void borrowingAPickedKeyAtTheScannedStore() throws Exception {
        signInToStore("13800008201");
        backend.seedAnswer(UrlConstant.GET_KEY_HISTORY_CLASSIFY_COUNT, "[{\"id\":\"IN_STORE\",\"keyCount\":1}]");
        backend.seed(UrlConstant.LIST_KEY_HISTORY_DTO, "{\"id\":\"k-2\",\"houseKeyId\":\"hk-2\",\"storeId\":\"store-9\","
                + "\"keyNumber\":\"B-07\",\"gardenName\":\"Lake Garden\",\"buildingName\":\"5\",\"roomNumber\":\"102\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsQRCodeStoreKeyActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "store-9");
        QFToolsQRCodeStoreKeyActivity store = Robolectric.buildActivity(QFToolsQRCodeStoreKeyActivity.class, intent).setup().get();
        await(() -> {
            RecyclerView list = store.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        row(store.findViewById(R.id.recycler_view), 0).findViewById(R.id.iv_selected).performClick();
        store.findViewById(R.id.tv_confirm).performClick();
        await(() -> backend.requests(UrlConstant.BORROW_KEY).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.BORROW_KEY).get(0);
        assertEquals("store-9", sent.get("storeId").getAsString());
        assertEquals("hk-2", sent.getAsJsonArray("ids").get(0).getAsString());
    }

    @Test
    public void returningABorrowedKeyAtTheScannedStore() throws Exception {
        signInToStore("13800008202");
        backend.seed(UrlConstant.LIST_MY_KEY_BORROW_HISTORY_DTO, "{\"id\":\"b-3\",\"houseKeyId\":\"hk-3\",\"storeId\":\"store-9\","
                + "\"keyNumber\":\"C-03\",\"gardenName\":\"Lake Garden\",\"buildingName\":\"5\",\"roomNumber\":\"103\",\"state\":\"BORROW\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFToolsQRCodeStoreKeyActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "store-9");
        QFToolsQRCodeStoreKeyActivity store = Robolectric.buildActivity(QFToolsQRCodeStoreKeyActivity.class, intent).setup().get();
        store.findViewById(R.id.rb_return_key).performClick();
        await(() -> {
            RecyclerView list = store.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        assertEquals("BORROW", backend.requests(UrlConstant.LIST_MY_KEY_BORROW_HISTORY_DTO).get(0).get("state").getAsString());
        row(store.findViewById(R.id.recycler_view), 0).findViewById(R.id.iv_selected).performClick();
        store.findViewById(R.id.tv_confirm).performClick();
        await(() -> backend.requests(UrlConstant.RETURN_KEY).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.RETURN_KEY).get(0);
        assertEquals("store-9", sent.get("storeId").getAsString());
        assertEquals("hk-3", sent.getAsJsonArray("ids").get(0).getAsString());
    }
}
