/*
 * Runs the Q-chat screens against the recorded backend and the chat's local database. After
 * enableChat stores an enabled account, the chat screen sends texts that land both in the database
 * and in QCHAT_MSG_ADD requests. The quick-reply list opens an add screen whose result saveReply
 * delivers back, and the auto-reply screen saves and then reloads its setting. The house-card list
 * returns a HouseMessage, and the report line opens the report page. Every test clears the backend
 * first; screens started by a tap are built from the recorded intent, and loops over
 * getNextStartedActivity empty the shared start queue so the next read returns the tap's own
 * start.
 */
package com.calriria.agent.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.HouseEntrySteps;
import com.calriria.agent.house.ui.activity.QFQchatHouseListActivity;
import com.calriria.agent.message.chat.bean.VoipInfo;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.ui.activity.ChatAutoReplySettingActivity;
import com.calriria.agent.message.chat.ui.activity.ChatEditCommonReplyActivity;
import com.calriria.agent.message.chat.ui.activity.ChatQuickReplyAddActivity;
import com.calriria.agent.message.chat.ui.activity.IMChatActivity;
import com.calriria.agent.message.chat.ui.activity.QChatReportActivity;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.bean.HouseMessage;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/** A text sent in a Q-chat is kept in the chat's SQLite database and copied to the server, and a failed one is resent from its mark; quick replies are added and edited, an auto reply saved switched off opens again; published houses are offered as house cards; the customer's report opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends HouseEntrySteps {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /**
     * Native graphics mode measures and draws text for real, so the long message wraps and the
     * positions compared below are real layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sentTextIsStoredInTheChatDatabase() throws Exception {
        signIn("13800006901");
        // The chat screen reads the agent's IM id from this stored account; rc-agent-1 is later
        // checked as the sender.
        enableChat("rc-agent-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("VoipId", "rc-customer-1");
        // The chat's list loads (AsyncTasks) run on the main thread as they start, so a settled main looper has none under way.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        // The screen has loaded (its four requests, then the customer lookup) before the agent types.
        await(() -> backend.requests(UrlConstant.QCHAT_CUSTOMER_PREFERENCE).size() == 1 && answered());
        ((EditText) chat.findViewById(R.id.et_input)).setText("Is the flat still free?");
        // The message is written locally even though its send fails, so a database row exists
        // without an IM server answering.
        tap(chat.findViewById(R.id.btn_send));
        await(() -> backend.requests(UrlConstant.QCHAT_MSG_ADD).size() == 1);
        // Queried by the customer's id, which is the session id: one row for one send.
        List<io.rong.imlib.model.Message> stored = IMessageSqlManager.queryIMMessagesListBySessionId("rc-customer-1");
        assertEquals(1, stored.size());
        assertEquals("rc-customer-1", stored.get(0).getTargetId());
        assertEquals("Is the flat still free?", backend.requests(UrlConstant.QCHAT_MSG_ADD).get(0).get("text").getAsString());
        assertEquals("rc-agent-1", backend.requests(UrlConstant.QCHAT_MSG_ADD).get(0).get("sender").getAsString());
        // Two more messages, one longer than a line: the three rows show together in the list, each beside the avatar.
        for (String text : new String[] {"Can I see it today? We would like to come after school, at five or six, if the owner agrees.", "At six?"}) {
            ((EditText) chat.findViewById(R.id.et_input)).setText(text);
            pastClickFilter();
            tap(chat.findViewById(R.id.btn_send));
        }
        ListView list = chat.findViewById(R.id.lvResult);
        // Three children means all three rows are laid out at once, none of them scrolled off.
        await(() -> answered() && list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            seen(list.getChildAt(i).findViewById(R.id.file_name_right));
            seen(list.getChildAt(i).findViewById(R.id.voice_chat_avatar_r));
        }
        // The third row ends above half the list's height, so the rows stack from the top.
        assertTrue(list.getChildAt(2).getBottom() < list.getHeight() / 2);
        // A sent text sits at the right: its bubble ends beside the agent's avatar.
        int[] bubble = new int[2], avatar = new int[2];
        View sent = seen(list.getChildAt(0).findViewById(R.id.llRightTextMsg));
        sent.getLocationOnScreen(bubble);
        seen(list.getChildAt(0).findViewById(R.id.voice_chat_avatar_r)).getLocationOnScreen(avatar);
        // The bubble's right edge (its left plus its width) must be within 20 px of the avatar's
        // left edge.
        assertEquals(avatar[0], bubble[0] + sent.getWidth(), 20);
        // Every send fails here (no IM server): a failed message's mark asks before resending; the resend fails
        // again and the list reloads with that message still marked failed, no copy of it added.
        ListAdapter before = list.getAdapter();
        tap(list.getChildAt(0).findViewById(R.id.error_Icon));
        // The positive button confirms the resend.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> answered() && list.getAdapter() != before && list.getChildCount() == 3);
        stored = IMessageSqlManager.queryIMMessagesListBySessionId("rc-customer-1");
        // Still three rows, and the first is still FAILED, so the resend reused that row rather
        // than adding one.
        assertEquals(3, stored.size());
        assertEquals(io.rong.imlib.model.Message.SentStatus.FAILED, stored.get(0).getSentStatus());
        seen(list.getChildAt(0).findViewById(R.id.error_Icon));
    }

    /** The agent adds a quick reply (the screen sends the whole list), sees it first in the list, and edits it. */
    @Test
    public void quickReplyIsAddedThenEdited() throws Exception {
        signIn("13800006902");
        // Built with no intent: the list needs no extras.
        ChatEditCommonReplyActivity replies = Robolectric.buildActivity(ChatEditCommonReplyActivity.class).setup().get();
        final ListView list = replies.findViewById(R.id.sdlvData);
        // with none stored the screen lists (and stores) its three defaults, each its own
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(replies.getString(R.string.message_default_quicy_reply_02), reply(list, 1));
        assertEquals(replies.getString(R.string.message_default_quicy_reply_03), reply(list, 2));
        // Empties the shared start queue so saveReply's getNextStartedActivity returns the add
        // screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        tap(replies.findViewById(R.id.llAddQuickReply));
        saveReply(replies, "Hello");
        // Hello shows at position 0 and the count goes from 3 to 4, so a new reply goes first and
        // pushes the defaults down.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && "Hello".equals(reply(list, 0)));
        // The first row's edit icon opens the same add screen, which saveReply checks by class.
        tap(shownRow(list, 0).findViewById(R.id.ivEdit));
        saveReply(replies, "The flat is still free");
        // The count stays 4, so the edit replaced the reply rather than adding one.
        await(() -> list.getAdapter().getCount() == 4 && "The flat is still free".equals(reply(list, 0)));
        seen(shownRow(list, 0).findViewById(R.id.tvReply));
    }

    /** A reply filled in and then switched off is saved as switched off alone, and the screen opens on it again, unticked. */
    @Test
    public void autoReplySavedOffOpensAgain() throws Exception {
        signIn("13800006906");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        ChatAutoReplySettingActivity reply = Robolectric.buildActivity(ChatAutoReplySettingActivity.class).setup().get();
        CheckBox box = reply.findViewById(R.id.cbReply);
        // The reply is filled in fully, with text and both times, before it is unticked.
        box.setChecked(true);
        ((EditText) reply.findViewById(R.id.etReply)).setText("Back on Monday");
        for (int row : new int[] {R.id.rlStartTime, R.id.rlEndTime}) {
            tap(reply.findViewById(row));
            // Each time row starts a picker; its result is delivered directly, with a fixed time
            // under STRING_KEY.
            shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.STRING_KEY, "2030-01-01 09:00:00"));
        }
        box.setChecked(false);
        tap(reply.findViewById(R.id.tvSubmit));
        // Submit closes the screen, and the wait also covers its save request answering.
        await(() -> reply.isFinishing() && answered());
        ChatAutoReplySettingActivity again = Robolectric.buildActivity(ChatAutoReplySettingActivity.class).setup().get();
        // Two list requests, one per opening, so the second screen read back the saved state.
        await(() -> backend.requests(UrlConstant.QCHAT_AUTO_REPLY_LIST).size() == 2 && answered());
        assertFalse(((CheckBox) again.findViewById(R.id.cbReply)).isChecked());
    }

    /** Saves the reply text in the add screen the list opened, and hands its result back to the list. */
    /** The signed-in agent's chat account, enabled. */
    private static void enableChat(String rcUserId) {
        // Only the id and the ENABLE status are set; the rest of the config keeps its defaults.
        ServiceModelWrapper.QChatConfig account = new ServiceModelWrapper.QChatConfig();
        account.rcUserId = rcUserId;
        account.status = "ENABLE";
        RongCloudIMUtils.insertChatInfo(account, false);
    }

    /**
     * Takes the add screen from the list's started intents, types the text and submits it, waits
     * until that screen finishes, then delivers result code 0 with no data back to the list;
     * callers then wait for the list to show the change.
     */
    private static void saveReply(ChatEditCommonReplyActivity replies, String text) throws Exception {
        Intent next = shadowOf(replies).getNextStartedActivity();
        assertEquals(ChatQuickReplyAddActivity.class.getName(), next.getComponent().getClassName());
        final ChatQuickReplyAddActivity edit = Robolectric.buildActivity(ChatQuickReplyAddActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.etReply)).setText(text);
        pastClickFilter();
        tap(edit.findViewById(R.id.tvSubmit));
        await(edit::isFinishing);
        shadowOf(replies).receiveResult(next, 0, null);
    }

    /** The row the list shows for this position, once laid out (null while it shows none). */
    private static View shownRow(ListView list, int position) {
        // Idles first so any pending layout has placed the rows; the position is made relative to
        // the first visible row, since getChildAt indexes only the rows on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String reply(ListView list, int position) {
        View row = shownRow(list, position);
        // Returns null rather than throwing while the row is not shown, so await can keep polling.
        return row == null ? null : ((TextView) row.findViewById(R.id.tvReply)).getText().toString();
    }

    /** The chat's house cards list the houses the agent entered that are published (it asks for those); the one tapped is handed back as the card. */
    @Test
    public void publishedHouseIsOfferedAsAHouseCard() throws Exception {
        signInAs("13800006904", "\"positionFlag\":\"AGENT\"");
        seedEntryOptions();
        enterHouse("601");
        enterHouse("602");
        // The first saved house, 601, is the one published; 602 stays unpublished, so the card
        // list should hold one.
        String published = backend.records(UrlConstant.HOUSE_ENTRY_EDIT_SAVE).get(0).get("id").getAsString();
        publish(publishForm(published));
        // The card list's filter options are the company's settings.
        backend.seedAnswer(UrlConstant.GET_QCHAT_OPTIONS, "{\"tabs\":[],\"cities\":[],\"sorts\":[]}");
        // Navigating through ARouter only records a start; next(), from the superclass, fetches
        // that intent for QFQchatHouseListActivity.
        ARouter.getInstance().build("/house/QFQchatHouseListActivity").withSerializable(ExtraConstant.STRING_KEY, "SALE").navigation();
        Activity cards = Robolectric.buildActivity(QFQchatHouseListActivity.class, next(QFQchatHouseListActivity.class)).setup().get();
        final RecyclerView houses = cards.findViewById(R.id.recycler_view);
        // Waits for rows and for no running call, then idles so the rows from the posted answer
        // are final.
        await(() -> houses.getAdapter() != null && houses.getAdapter().getItemCount() > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, houses.getAdapter().getItemCount());
        // One card, and the search asks only for PUBLISHED items, which leaves out 602.
        assertEquals("PUBLISHED", backend.requests(UrlConstant.QCHAT_SEARCH).get(0).get("specialItems").getAsString());
        tap(houses.findViewHolderForAdapterPosition(0).itemView);
        // The tap finishes the list and hands the house back under OBJECT_KEY.
        assertTrue(cards.isFinishing());
        HouseMessage card = (HouseMessage) shadowOf(cards).getResultIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        assertEquals("Lotus Garden", card.getTitile());
        assertEquals("300", card.getPrice());
        assertEquals("1室0厅0卫", card.getApartment());
        // The card's id is the publish record's id.
        assertEquals(backend.records(UrlConstant.PUBLISH_VALTAVAN_HOUSE).get(0).get("id").getAsString(), card.getId());
    }

    /** Preferences of none of the kinds the chat's report line names (area, layout, price) leave that line its title alone. */
    @Test
    public void reportLineWithoutNamedPreferences() throws Exception {
        signIn("13800006905");
        // A single GARDEN preference, which is none of the named kinds.
        backend.seedAnswer(UrlConstant.QCHAT_CUSTOMER_PREFERENCE, "[{\"dataType\":\"GARDEN\",\"content\":\"Lotus Garden\"}]");
        enableChat("rc-agent-5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("VoipId", "rc-customer-5");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        await(() -> chat.findViewById(R.id.ll_chat_report).getVisibility() == View.VISIBLE && answered());
        // The report line is shown, and its text is only the title.
        assertEquals("【看房报告】", ((TextView) chat.findViewById(R.id.tv_chat_report)).getText().toString());
    }

    /**
     * The customer is stored as a contact with a phone before the chat opens, and the report shows
     * the PRICE preference seeded here.
     */
    @Test
    public void customerReportOpensFromTheChat() throws Exception {
        signIn("13800006903");
        // The customer's preferences are statistics the server draws from the customer's own browsing: stay seeded.
        backend.seedAnswer(UrlConstant.QCHAT_CUSTOMER_PREFERENCE, "[{\"dataType\":\"PRICE\",\"content\":\"3-5M\"}]");
        enableChat("rc-agent-3");
        VoipInfo customer = new VoipInfo("rc-customer-3", "Zhao Lei");
        customer.fullPhone = "13912345678";
        ContactSqlManager.insertVoipInfo(customer, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("VoipId", "rc-customer-3");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        await(() -> chat.findViewById(R.id.ll_chat_report).getVisibility() == View.VISIBLE);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        tap(chat.findViewById(R.id.ll_chat_report));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(QChatReportActivity.class.getName(), next.getComponent().getClassName());
        // windowFocusChanged(true) gives the page window focus after setup, which setup alone does
        // not.
        final QChatReportActivity report = Robolectric.buildActivity(QChatReportActivity.class, next).setup().windowFocusChanged(true).get();
        // Waits for both the price from the seeded preference and the pager's adapter before
        // checking that the price shows.
        await(() -> "3-5M".equals(((TextView) report.findViewById(R.id.tv_price)).getText().toString())
                && ((ViewPager) report.findViewById(R.id.view_pager)).getAdapter() != null);
        seen(report.findViewById(R.id.tv_price));
    }
}
