package com.calriria.agent.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.message.chat.bean.VoipInfo;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.ui.activity.ChatEditCommonReplyActivity;
import com.calriria.agent.message.chat.ui.activity.ChatQuickReplyAddActivity;
import com.calriria.agent.message.chat.ui.activity.IMChatActivity;
import com.calriria.agent.message.chat.ui.activity.QChatReportActivity;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 69: a text sent in a Q-chat is kept in the chat's SQLite database and copied to the server; quick replies are edited; the customer's report opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

    /** Each test starts from an empty stand-in (records, answers and requests of earlier tests gone). */
    @Before
    public void emptyBackend() {
        backend.clear();
    }

    @Test
    public void sentTextIsStoredInTheChatDatabase() throws Exception {
        signIn("13800006901");
        ServiceModelWrapper.QChatConfig account = new ServiceModelWrapper.QChatConfig();
        account.rcUserId = "rc-agent-1";
        account.status = "ENABLE";
        RongCloudIMUtils.insertChatInfo(account, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("VoipId", "rc-customer-1");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.et_input)).setText("Is the flat still free?");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> backend.requests(UrlConstant.QCHAT_MSG_ADD).size() == 1);
        List<io.rong.imlib.model.Message> stored = IMessageSqlManager.queryIMMessagesListBySessionId("rc-customer-1");
        assertEquals(1, stored.size());
        assertEquals("rc-customer-1", stored.get(0).getTargetId());
        assertEquals("Is the flat still free?", backend.requests(UrlConstant.QCHAT_MSG_ADD).get(0).get("text").getAsString());
        assertEquals("rc-agent-1", backend.requests(UrlConstant.QCHAT_MSG_ADD).get(0).get("sender").getAsString());
    }

    @Test
    public void quickReplyIsEdited() throws Exception {
        signIn("13800006902");
        backend.seedAnswer(UrlConstant.QCHAT_QUICK_REPLY_LIST, "[{\"id\":\"q-1\",\"index\":1,\"content\":\"Hello\"}]");
        ChatEditCommonReplyActivity replies = Robolectric.buildActivity(ChatEditCommonReplyActivity.class).setup().get();
        final ListView list = replies.findViewById(R.id.sdlvData);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hello", ((TextView) row.findViewById(R.id.tvReply)).getText().toString());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        row.findViewById(R.id.ivEdit).performClick();
        Intent next = shadowOf(replies).getNextStartedActivity();
        assertEquals(ChatQuickReplyAddActivity.class.getName(), next.getComponent().getClassName());
        ChatQuickReplyAddActivity edit = Robolectric.buildActivity(ChatQuickReplyAddActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.etReply)).setText("The flat is still free");
        pastClickFilter();
        edit.findViewById(R.id.tvSubmit).performClick();
        await(() -> backend.requests(UrlConstant.QCHAT_QUICK_REPLY_ADD).size() == 1);
        assertEquals("The flat is still free", backend.requests(UrlConstant.QCHAT_QUICK_REPLY_ADD).get(0)
                .getAsJsonArray("qChatQuickReplyFormList").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void customerReportOpensFromTheChat() throws Exception {
        signIn("13800006903");
        backend.seedAnswer(UrlConstant.QCHAT_CUSTOMER_PREFERENCE, "[{\"dataType\":\"PRICE\",\"content\":\"3-5M\"}]");
        backend.seedAnswer(UrlConstant.QCHAT_VIEW_HOUSE_STATISTICS, "[]");
        ServiceModelWrapper.QChatConfig account = new ServiceModelWrapper.QChatConfig();
        account.rcUserId = "rc-agent-3";
        account.status = "ENABLE";
        RongCloudIMUtils.insertChatInfo(account, false);
        VoipInfo customer = new VoipInfo("rc-customer-3", "Zhao Lei");
        customer.fullPhone = "13912345678";
        ContactSqlManager.insertVoipInfo(customer, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class).putExtra("VoipId", "rc-customer-3");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        await(() -> chat.findViewById(R.id.ll_chat_report).getVisibility() == View.VISIBLE);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        chat.findViewById(R.id.ll_chat_report).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(QChatReportActivity.class.getName(), next.getComponent().getClassName());
        final QChatReportActivity report = Robolectric.buildActivity(QChatReportActivity.class, next).setup().windowFocusChanged(true).get();
        await(() -> "3-5M".equals(((TextView) report.findViewById(R.id.tv_price)).getText().toString())
                && ((ViewPager) report.findViewById(R.id.view_pager)).getAdapter() != null);
    }
}
