/*
 * Drives the main screen's message tab and the chat connection through Robolectric against the
 * backend kept by AppTestSupport. Each test signs in, seeds the server answers it needs and builds
 * QFCoreMainActivity. It then uses await for the asynchronous work (fragment commits, list loads,
 * service starts, recorded requests) before asserting. The first test checks the tab's rows, its
 * unread badge and the NotifyListActivity launch. The second follows the chat account into
 * RongCloudConnectService, and a received message into the local store, the SAVE_QCHAT_RECEIVE
 * request and a system notification.
 */
package com.calriria.agent.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.utils.RongCloudEvent;
import com.calriria.agent.message.ui.activity.NotifyListActivity;
import com.calriria.agent.messge.service.RongCloudConnectService;
import com.calriria.agent.service.constant.UrlConstant;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message tab of the main screen; the chat account, connection and an arriving chat message. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends AppTestSupport {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    /** The message tab lists the to-do entry and the notification groups, and a group opens its list. */
    @Test
    public void messageTabListsGroupsAndOpensOne() throws Exception {
        signIn("13800006701");
        // The notification summary is an aggregate the server counts from its notices: stays seeded.
        backend.seedAnswer(UrlConstant.NOTIFY_QUERY, "{\"sumBackLog\":2,\"messageList\":[{\"baseType\":\"ROOM\",\"type\":\"HOUSEKEY\","
                + "\"count\":3,\"newestContent\":\"Key of Lake Garden 3-201 returned\",\"newestTime\":1700000000000}]}");
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedActivity call removes one intent from the application's queue, so
        // looping until it returns null empties the queue and later reads see only what this test
        // causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        // setup() runs the activity through create, start and resume, but the main fragment is
        // committed later, so its tag is awaited before the tab is tapped.
        final FragmentActivity main = Robolectric.buildActivity(QFCoreMainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null);
        // The tap switches the main screen to the message fragment, looked up below by its tag
        // message_v400.
        tap(main.findViewById(R.id.ll_message));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("message_v400") != null);
        final Fragment messages = main.getSupportFragmentManager().findFragmentByTag("message_v400");
        // Two rows are expected: the to-do entry and the single ROOM group in the seeded
        // messageList. The view is checked for null first because the fragment may be found by tag
        // before its view exists.
        await(() -> {
            if (messages.getView() == null) {
                return false;
            }
            RecyclerView list = messages.getView().findViewById(R.id.recycler_view);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        TextView badge = main.findViewById(R.id.ll_message).findViewById(R.id.tv_unread_count);
        // The expected "2" matches sumBackLog in the seeded summary, while the group's own count
        // is 3.
        assertEquals("2", seen(badge).getText().toString());
        RecyclerView list = messages.getView().findViewById(R.id.recycler_view);
        // Idling the main looper before and after scrollToPosition lets the RecyclerView lay out
        // row 1, so findViewHolderForAdapterPosition(1) returns a holder instead of null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.scrollToPosition(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second drain clears anything the main screen started while loading, so the intent
        // asserted below is the one the row tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen opened by itself
        }
        // Position 1 is the ROOM group, after the to-do entry at 0.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotifyListActivity.class.getName(), next.getComponent().getClassName());
        // The group's baseType travels as the STRING_KEY extra; MessageTest opens
        // NotifyListActivity with that extra and sees it sent as baseType in NOTIFY_LIST.
        assertEquals("ROOM", next.getStringExtra(ExtraConstant.STRING_KEY));
    }

    /** The main screen fetches the chat account and starts the IM connection; a chat text that arrives is kept, reported and notified. */
    @Test
    public void chatAccountConnectsAndAnArrivingTextIsKeptAndNotified() throws Exception {
        signIn("13800007001");
        // The chat account is issued by the server for the user: stays seeded.
        backend.seedAnswer(UrlConstant.GET_QCHAT_USER, "{\"rcUserId\":\"rc-agent-70\",\"rcToken\":\"token-70\",\"status\":\"ENABLE\"}");
        Application app = RuntimeEnvironment.getApplication();
        // Building the main screen starts the chat-account fetch whose answer leads to the connect
        // service being started; the activity object itself is not kept.
        Robolectric.buildActivity(QFCoreMainActivity.class).setup().get();
        final Intent[] service = new Intent[1];
        // Polls the application's started-service queue. Each getNextStartedService call consumes
        // one intent, so other services are skipped, and the match is held in the one-element
        // array that the lambda can assign.
        await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && RongCloudConnectService.class.getName().equals(started.getComponent().getClassName())) {
                service[0] = started;
            }
            return service[0] != null;
        });
        // the connect service reads the stored account; the stand-in IM client refuses, so it stops itself
        RongCloudConnectService connect = Robolectric.buildService(RongCloudConnectService.class, service[0]).create().startCommand(0, 1).get();
        assertTrue(shadowOf(connect).isStoppedBySelf());
        // Builds a received private text by hand. Target and sender are both rc-customer-70, the
        // session id queried below, and the uid is what the report request is matched by later.
        Message message = new Message();
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setTargetId("rc-customer-70");
        message.setSenderUserId("rc-customer-70");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(System.currentTimeMillis());
        message.setUId("uid-70");
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setReceivedStatus(new Message.ReceivedStatus(0));
        message.setContent(TextMessage.obtain("{\"type\":1,\"message\":\"Is the flat still free?\"}"));
        // the stand-in IM client hands arriving messages to the listener the app registered
        RongCloudEvent.getInstance().onReceived(message, 0);
        // This check runs without await, so the message must be in the local store before
        // onReceived returns; the report request and the notification come later and are awaited.
        assertEquals(1, IMessageSqlManager.queryIMMessagesListBySessionId("rc-customer-70").size());
        await(() -> {
            // Scans every recorded receive report for the uid, so the match does not depend on
            // request order or on which field carries it.
            for (JsonObject sent : backend.requests(UrlConstant.SAVE_QCHAT_RECEIVE)) {
                if (sent.toString().contains("uid-70")) {
                    return true;
                }
            }
            return false;
        });
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Mapping an empty notification list to null makes assertNotNull fail when nothing was
        // posted; any posted notification passes.
        assertNotNull(shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications().get(0));
    }
}
