/*
 * Robolectric tests that drive the service module's screens as real activities against the
 * inherited backend. Each test signs in or seeds users, builds an activity with Robolectric, acts
 * on its views, then uses await until the backend holds the expected requests or the screen has
 * changed. The dial test listens on the default EventBus for the event the dial screen posts when
 * it is done. The contact picker test registers a ContentProvider under the contacts authority, so
 * the picker reads one fixed contact. Request bodies are read from backend.requests by URL
 * constant and indexed by position.
 */
package com.calriria.agent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.ui.activity.QFServiceContactPickerActivity;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonActivity;
import com.calriria.agent.service.ui.activity.UniqueDialingActivity;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The dial platform's waiting screen, the person and contact pickers, client error reports (the app update: UpdateDownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTestSupport {

    /** Hears what the dial screen tells its caller when the call is over. */
    public static class CallOverListener {
        final List<EventMessage.DialFinalEvent> heard = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage.DialFinalEvent event) {
            heard.add(event);
        }
    }

    /** The dial screen (opened as DialPlatformHelper.gotoDial opens it) asks for the call state when the call ends, tells its caller the call went through, then closes. */
    @Test
    public void dialScreenAsksTheCallStateWhenTheCallEnds() throws Exception {
        signIn("13800007501");
        // Whether the owner answered is known only to the phone platform that placed the call; no stand-in can tell: stays seeded.
        backend.seedAnswer(UrlConstant.DIAL_STATE, "{\"stateValue\":1,\"stateName\":\"ANSWER\",\"calleeAnswer\":true}");
        Application app = RuntimeEnvironment.getApplication();
        // The extras are the ones DialPlatformHelper.gotoDial passes. STRING_KEY "s-75" is
        // expected back as sessionId in the DIAL_STATE request, and businessId "h-75" is expected
        // in the DialFinalEvent the caller hears.
        Intent intent = new Intent(app, UniqueDialingActivity.class).putExtra("targetId", "o-75")
                .putExtra("callModuleEnum", "PANKE_APP_HOUSE").putExtra("businessId", "h-75")
                .putExtra(ExtraConstant.ENUM_KEY, DialPlatformHelper.DialTypeEnum.HouseDetail)
                .putExtra(ExtraConstant.STRING_KEY, "s-75");
        // setup() runs create, start, resume and makes the activity visible, so whatever the
        // screen registers while starting is active before the call state changes below.
        final UniqueDialingActivity dialing = Robolectric.buildActivity(UniqueDialingActivity.class, intent).setup().get();
        CallOverListener caller = new CallOverListener();
        // Registered before the call state changes so the final event is not missed. It is
        // unregistered in finally, so a failing await does not leave the listener on the shared
        // default bus for later tests.
        EventBus.getDefault().register(caller);
        try {
            TelephonyManager phone = app.getSystemService(TelephonyManager.class);
            // OFFHOOK then IDLE models a call that was picked up and then hung up. The shadow
            // passes each state to registered listeners, and the move to IDLE is the call ending
            // that this test expects the screen to react to.
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
            // Finishing is the last step the test expects, so once it holds, both the DIAL_STATE
            // request and the event should already be recorded.
            await(dialing::isFinishing);
        } finally {
            EventBus.getDefault().unregister(caller);
        }
        // The session id travels from the STRING_KEY extra into the first DIAL_STATE request body
        // as sessionId.
        assertEquals("s-75", backend.requests(UrlConstant.DIAL_STATE).get(0).get("sessionId").getAsString());
        assertEquals("h-75", caller.heard.get(0).businessId);
    }

    /** The person picker lists the org's people, searches by the typed key and returns the tapped person. */
    @Test
    public void personPickerSearchesAndReturnsThePick() throws Exception {
        // Clears earlier seeds, so only the users added in this test count toward the two rows the
        // first load is expected to show.
        backend.clear();
        backend.seedUser("13900007701", "secret", "{\"id\":\"p-77\",\"name\":\"Wang Fang\",\"aliasName\":\"Wang Fang\",\"orgName\":\"East Store\"}");
        signIn("13800007701");
        final QFServiceSelectPersonActivity picker = Robolectric.buildActivity(QFServiceSelectPersonActivity.class).setup().get();
        final RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Waiting for the unfiltered first load keeps the search below from racing it.
        await(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) picker.findViewById(R.id.et_input)).setText("Wang");
        // Both conditions are needed: the count of 2 proves the search request went out, and the
        // single row proves the list now shows its result rather than the earlier load.
        await(() -> backend.requests(UrlConstant.QUERY_ORG_PERSON_PAGE_FOR_ALL).size() == 2 && list.getAdapter().getItemCount() == 1);
        // Index 1 is the search. Index 0 is the initial unfiltered load.
        JsonObject search = backend.requests(UrlConstant.QUERY_ORG_PERSON_PAGE_FOR_ALL).get(1);
        assertEquals("Wang", search.get("personKey").getAsString());
        assertEquals("Wang Fang", ((TextView) rowAt(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // The tap is expected to set RESULT_OK and put the chosen OrgPersonBean under OBJECT_KEY.
        // Both are read back through the activity's shadow.
        tap(rowAt(list, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("p-77", ((OrgPersonBean) shadowOf(picker).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY)).id);
    }

    /** A person who is already a partner is refused with a toast and the picker stays open. */
    @Test
    public void personPickerRefusesAPartnerAlreadyChosen() throws Exception {
        backend.clear();
        backend.seedUser("13900007702", "secret", "{\"id\":\"p-78\",\"name\":\"Zhao Lei\"}");
        signIn("13800007702");
        // Marks p-78, the seeded person, as already chosen. The list goes in under OBJECT_KEY
        // together with fromAddCooperate true.
        CommonModelWrapper.Partner partner = new CommonModelWrapper.Partner();
        partner.partnerId = "p-78";
        ArrayList<CommonModelWrapper.Partner> partners = new ArrayList<>();
        partners.add(partner);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QFServiceSelectPersonActivity.class)
                .putParcelableArrayListExtra(ExtraConstant.OBJECT_KEY, partners).putExtra("fromAddCooperate", true);
        final QFServiceSelectPersonActivity picker = Robolectric.buildActivity(QFServiceSelectPersonActivity.class, intent).setup().get();
        final RecyclerView list = picker.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The test relies on row 0 being p-78. Tapping it must show the repetition toast and must
        // not finish the picker.
        tap(rowAt(list, 0));
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.res_select_repetition_partner), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts as its contacts provider gives them from Android 5 on: a Chinese name's sort key is the name itself. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Built on the caller's projection. RowBuilder.add(column, value) skips columns that
            // are not in the projection, and a requested column that is never added stays null.
            // Every query, whatever its uri or selection, returns this same single row.
            MatrixCursor rows = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = rows.newRow();
            row.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "张三");
            row.add(ContactsContract.CommonDataKinds.Phone.NUMBER, "138-0000 7601");
            row.add(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "张三");
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The picker only reads. Inserts return no uri, and deletes and updates report zero rows,
         * with nothing stored.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The contact picker finds a contact with a Chinese name by the initials and the whole pinyin of the name. */
    @Test
    public void contactPickerFindsAChineseNameByItsPinyin() throws Exception {
        // Registering PhoneContacts under ContactsContract.AUTHORITY sends this test's contacts
        // queries through the content resolver to PhoneContacts.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(PhoneContacts.class).create(contacts);
        QFServiceContactPickerActivity picker = Robolectric.buildActivity(QFServiceContactPickerActivity.class).setup().get();
        final ListView list = picker.findViewById(R.id.lv_contacts);
        // A single row: the one contact the provider returns.
        await(() -> list.getAdapter().getCount() == 1);
        EditText search = picker.findViewById(R.id.et_search);
        // The count is asserted right after setText with no await, so filtering is expected to be
        // synchronous. "zs" and then "zhangsan" must each keep the same single row.
        search.setText("zs");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("zhangsan");
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A client error is reported to SAVE_ERR_LOG with the page, address, error and the signed-in user's phone. */
    @Test
    public void clientErrorIsReported() throws Exception {
        // The seeded phone is the value the error report must send as phoneNumber.
        backend.seedUser("13800007801", "secret", "{\"name\":\"Agent Log\",\"pswChangeCount\":1,\"phone\":\"13800007801\"}");
        // Logs in through the login screen itself rather than signIn, so the login user is set the
        // way a normal login sets it.
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_phone)).setText("13800007801");
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_pwd)).setText("secret");
        tap(login.findViewById(com.calriria.agent.core.R.id.btn_login));
        // Waiting until the login user exists, because the test expects the report to carry that
        // user's phone.
        await(() -> ServiceComponentUtil.getLoginUser() != null);
        // The first three arguments are expected in the body as page, url and throwable. The
        // fourth argument is not checked.
        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.HOUSE_DETAIL_BASE, "timeout", "SocketTimeoutException");
        await(() -> backend.requests(UrlConstant.SAVE_ERR_LOG).size() == 1);
        JsonObject sent = backend.requests(UrlConstant.SAVE_ERR_LOG).get(0);
        assertEquals("QFHouseDetailActivity", sent.get("page").getAsString());
        assertEquals(UrlConstant.HOUSE_DETAIL_BASE, sent.get("url").getAsString());
        assertEquals("timeout", sent.get("throwable").getAsString());
        // The test fixes only the prefix of system.
        assertTrue(sent.get("system").getAsString().startsWith("android-"));
        assertEquals("13800007801", sent.get("phoneNumber").getAsString());
    }
}
