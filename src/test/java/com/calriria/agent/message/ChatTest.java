package com.calriria.agent.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.ui.activity.IMChatActivity;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 69: a text sent in a Q-chat is kept in the chat's SQLite database and copied to the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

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
}
