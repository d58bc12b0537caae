/*
 * Robolectric tests drive the core screens end to end against the inherited backend: they seed
 * server data, build activities, type and tap, wait for asynchronous work with await, and then
 * check toasts, started intents and the JSON bodies recorded for each URL. Navigation is followed
 * by taking the next started Intent from a shadow and building the target activity with it, so
 * each screen runs with the extras its predecessor set. The helpers cover the repeated steps.
 * slidePuzzle finds the gap in the puzzle's background bitmap so the slider can be dropped on it
 * or a set distance away.
 */
package com.calriria.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackAddActivity;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackDetailActivity;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackListActivity;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCoreMsgSwitchActivity;
import com.calriria.agent.core.ui.activity.QFCoreRegisterActivity;
import com.calriria.agent.core.ui.activity.QFCoreRegisterCityActivity;
import com.calriria.agent.core.ui.activity.QFCoreResetPwdIndexActivity;
import com.calriria.agent.core.ui.activity.QFCoreResetPwdFinalActivity;
import com.calriria.agent.core.ui.activity.QFCoreResetPwdVerifyCodeActivity;
import com.calriria.agent.core.ui.activity.QFCoreSettingActivity;
import com.calriria.agent.message.chat.ui.activity.ChatAutoReplySettingActivity;
import com.calriria.agent.message.chat.ui.activity.ChatCalendarSelectActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/** Register, reset password, settings &amp; logout, feedback. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends AppTestSupport {

    /**
     * Pops every intent the application has started and returns the last one, or null when there
     * are none. Tests call it to throw away navigation from earlier steps, such as sign-in, so the
     * next check sees only new screens.
     */
    private static Intent drainStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /**
     * An agent's settings show no outreach message setup; chat auto reply opens its screen, which saves the
     * reply typed; logout from settings tells the server, forgets the user and opens login.
     */
    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        signIn("13800000101");
        drainStarted();
        // The session id is read before logout, because logout forgets the user and the test still
        // has to compare it with the id the logout request sends.
        final String sid = ServiceComponentUtil.getSessionId();
        QFCoreSettingActivity setting = Robolectric.buildActivity(QFCoreSettingActivity.class).setup().get();
        // isShown is false when the view or any of its parents is hidden, so the check passes for
        // either kind of hiding.
        assertFalse(setting.findViewById(R.id.ll_msg_setup).isShown());
        tap(setting.findViewById(R.id.rl_chat_auto_reply));
        Intent toReply = drainStarted();
        assertEquals(ChatAutoReplySettingActivity.class.getName(), toReply.getComponent().getClassName());
        final ChatAutoReplySettingActivity reply = Robolectric.buildActivity(ChatAutoReplySettingActivity.class, toReply).setup().get();
        ((CheckBox) reply.findViewById(com.calriria.agent.message.R.id.cbReply)).setChecked(true);
        ((EditText) reply.findViewById(com.calriria.agent.message.R.id.etReply)).setText("Back on Monday");
        pickTime(reply, com.calriria.agent.message.R.id.rlStartTime, "2030-01-01 09:00:00");
        pickTime(reply, com.calriria.agent.message.R.id.rlEndTime, "2030-01-02 18:00:00");
        tap(reply.findViewById(com.calriria.agent.message.R.id.tvSubmit));
        // The reply screen finishing is taken as the sign that the add request was sent and
        // answered.
        await(reply::isFinishing);
        JsonObject saved = backend.requests(UrlConstant.QCHAT_AUTO_REPLY_ADD).get(0);
        assertEquals("Back on Monday", saved.get("content").getAsString());
        assertEquals("YES", saved.get("isActive").getAsString());
        // Opened again, the screen reads the saved reply back, switched on.
        ChatAutoReplySettingActivity again = Robolectric.buildActivity(ChatAutoReplySettingActivity.class, toReply).setup().get();
        await(() -> "Back on Monday".equals(((EditText) again.findViewById(com.calriria.agent.message.R.id.etReply)).getText().toString()));
        assertTrue(((CheckBox) again.findViewById(com.calriria.agent.message.R.id.cbReply)).isChecked());
        // The settings screen built at the start is still live and is reused here to log out after
        // the reply screens.
        tap(setting.findViewById(R.id.btnLogout));
        // The logout request is awaited first, and only then are the cleared user and the started
        // login screen checked.
        await(() -> backend.requests(UrlConstant.LOGOUT).size() > 0);
        assertNull(ServiceComponentUtil.getLoginUser());
        assertEquals(sid, backend.requests(UrlConstant.LOGOUT).get(0).get("sessionId").getAsString());
        assertEquals(QFCoreLoginActivity.class.getName(), drainStarted().getComponent().getClassName());
    }

    /** Picks this time on the auto reply screen's time row, as its calendar screen hands it back. */
    private static void pickTime(Activity reply, int row, String time) {
        tap(reply.findViewById(row));
        // The calendar screen is never built: receiveResult hands the time straight back under
        // STRING_KEY, as that screen would on RESULT_OK.
        Intent calendar = shadowOf(reply).getNextStartedActivity();
        assertEquals(ChatCalendarSelectActivity.class.getName(), calendar.getComponent().getClassName());
        shadowOf(reply).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra(ExtraConstant.STRING_KEY, time));
    }

    /** A message switch and then the master switch are turned off, each saved in its group, and so read when reopened. */
    @Test
    public void messageSwitchesAreSavedInTheirGroups() throws Exception {
        signIn("13800000105");
        // The user's notification switches, in their groups: the server makes them (the app only changes their values).
        backend.seed(UrlConstant.MSG_SIWTCH_GROUP_LIST,
                "{\"groupName\":\"MASTER\",\"notifySwitchDtos\":[{\"id\":\"s0\",\"type\":\"MASTER\",\"title\":\"All\",\"value\":\"YES\"}]}",
                "{\"groupName\":\"HOUSE\",\"description\":\"Houses\",\"notifySwitchDtos\":[{\"id\":\"s1\",\"type\":\"HOUSE_PRICE\","
                        + "\"title\":\"Price changes\",\"value\":\"YES\"},{\"id\":\"s2\",\"type\":\"HOUSE_KEY\",\"title\":\"Keys\",\"value\":\"YES\"}]}");
        RecyclerView switches = openSwitches();
        // Row 2 is Keys: row 0 is the HOUSE group's header and row 1 is Price changes. The MASTER
        // group is shown by tb_master outside the list.
        tap(((ToggleButton) rowAt(switches, 2).findViewById(R.id.tb_msg))); // Keys off
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Rebinding checks that the adapter's data took the change, not only the toggle view,
        // which would otherwise come back checked on the next bind.
        switches.getAdapter().notifyDataSetChanged(); // its rows bound again, as a scroll does: Keys stays off
        assertFalse(((ToggleButton) rowAt(switches, 2).findViewById(R.id.tb_msg)).isChecked());
        // A freshly built screen reads the switches from the server again, so Price changes must
        // still be on and Keys off.
        switches = openSwitches();
        assertTrue(((ToggleButton) rowAt(switches, 1).findViewById(R.id.tb_msg)).isChecked());
        assertFalse(((ToggleButton) rowAt(switches, 2).findViewById(R.id.tb_msg)).isChecked());
        // The toast is cleared so the next await cannot be satisfied by the success toast left
        // from the first change.
        ShadowToast.reset();
        // The master toggle is found through the list's parent because it sits outside the
        // RecyclerView.
        ToggleButton master = ((View) switches.getParent()).findViewById(R.id.tb_master);
        tap(master); // all off
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        switches = openSwitches();
        assertFalse(((ToggleButton) ((View) switches.getParent()).findViewById(R.id.tb_master)).isChecked());
        // Turning the master off is expected to turn the group's switches off as well, as read
        // back from the server.
        assertFalse(((ToggleButton) rowAt(switches, 1).findViewById(R.id.tb_msg)).isChecked());
    }

    /** Opens the message switches screen and waits for its two rows under their header. */
    private static RecyclerView openSwitches() throws Exception {
        QFCoreMsgSwitchActivity screen = Robolectric.buildActivity(QFCoreMsgSwitchActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Three items: the group header and its two switches. The await waits for the asynchronous
        // load to fill the adapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** A feedback is saved, shows in "my feedback", and opens with the replies to it, text and image. */
    @Test
    public void feedbackAddedThenListed() throws Exception {
        signIn("13800000102");
        drainStarted();
        final QFCoreFeedbackAddActivity add = Robolectric.buildActivity(QFCoreFeedbackAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("列表加载太慢了");
        tap(add.findViewById(R.id.btn_commit));
        await(add::isFinishing);
        JsonObject sent = backend.requests(UrlConstant.FEEDBACK_ADD).get(0);
        assertEquals("列表加载太慢了", sent.get("description").getAsString());
        // The feedback must be sent with the signed-in user's id as its creator.
        assertEquals(ServiceComponentUtil.getLoginUserId(), sent.get("creatorId").getAsString());

        final QFCoreFeedbackListActivity list = Robolectric.buildActivity(QFCoreFeedbackListActivity.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Waiting for child views as well as the item count makes sure the rows are laid out
        // before getChildAt is used.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        assertEquals("列表加载太慢了", ((TextView) seen(rv.getChildAt(0).findViewById(R.id.tv_text))).getText().toString());

        // The replies of the app maker's team are written on the server's side, not in this app: seeded for the feedback saved.
        String feedbackId = backend.records(UrlConstant.FEEDBACK_ADD).get(0).get("id").getAsString();
        backend.seed(UrlConstant.FEEDBACK_REPLY_LIST,
                "{\"feedbackId\":\"" + feedbackId + "\",\"description\":\"Fixed in the next version\",\"createdAt\":1600000000000,\"creatorId\":\"staff-1\"}",
                "{\"feedbackId\":\"" + feedbackId + "\",\"description\":\"See the screen\",\"createdAt\":1600000001000,\"creatorId\":\"staff-1\","
                        + "\"attachmentDtos\":[{\"url\":\"http://img.example/1.png\",\"type\":\"IMAGE\"}]}",
                "{\"feedbackId\":\"f-other\",\"description\":\"To another agent\",\"createdAt\":1600000002000,\"creatorId\":\"staff-1\"}");
        tap(rv.getChildAt(0));
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        final QFCoreFeedbackDetailActivity detail = Robolectric.buildActivity(QFCoreFeedbackDetailActivity.class, toDetail).setup().get();
        final RecyclerView replies = detail.findViewById(R.id.recycler_view);
        // Three seeded replies but three items, the feedback plus two: the reply to "f-other" must
        // be left out because the list is asked for this feedback's id.
        await(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 3); // the feedback and its two replies
        assertEquals(feedbackId, backend.requests(UrlConstant.FEEDBACK_REPLY_LIST).get(0).get("feedbackId").getAsString());
        View textOnly = rowAt(replies, 1);
        View withImage = rowAt(replies, 2);
        assertEquals("Fixed in the next version", ((TextView) textOnly.findViewById(R.id.chat_item_content_text)).getText().toString());
        // The text view being set is not enough; the whole chain of views up to the row has to be
        // visible.
        assertTrue(visible(textOnly.findViewById(R.id.chat_item_content_text), textOnly));
        assertTrue(visible(withImage.findViewById(R.id.img_feedback1), withImage));
        tap(withImage.findViewById(R.id.img_feedback1));
        // Tapping a reply image is expected to open the photo viewer.
        assertEquals(PhotoViewEditActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether the view and each of its parents up to the row are visible. */
    private static boolean visible(View view, View row) {
        // The walk stops at the row's parent, so the row itself is checked too; a view not inside
        // the row would walk past the top and fail on the cast.
        for (View v = view; v != row.getParent(); v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** Fewer than 4 characters are refused without a request. */
    @Test
    public void shortFeedbackIsRefused() throws Exception {
        signIn("13800000103");
        // The count from before the tap is compared afterwards, so only a request caused by this
        // tap could change it.
        int before = backend.requests(UrlConstant.FEEDBACK_ADD).size();
        QFCoreFeedbackAddActivity add = Robolectric.buildActivity(QFCoreFeedbackAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("慢 ");
        tap(add.findViewById(R.id.btn_commit));
        // Idling the main looper runs the work the tap posted, so the toast exists before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写至少4个汉字的产品意见之后再进行提交", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requests(UrlConstant.FEEDBACK_ADD).size());
    }

    /**
     * Drags the piece of the open slide puzzle to the gap its background shows (offBy pixels
     * beside it), as a user lets go of the slider: the seek bar's 100 steps span the 260 dp picture.
     */
    private static void slidePuzzle(SeekBar.OnSeekBarChangeListener screen, int offBy) throws Exception {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView bg = dialog.findViewById(R.id.iv_bg);
        await(() -> bg.getDrawable() instanceof BitmapDrawable);
        byte[] png = shadowOf(((BitmapDrawable) bg.getDrawable()).getBitmap()).getCreatedFromBytes();
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(png));
        int gap = -1;
        // Columns are scanned left to right, so gap is the x of the leftmost column holding a
        // pixel of the compared colour; the loop conditions stop both loops once it is found. If
        // none is found, gap stays -1.
        for (int x = 0; x < picture.getWidth() && gap < 0; x++) {
            for (int y = 0; y < picture.getHeight() && gap < 0; y++) {
                gap = picture.getRGB(x, y) == 0xFF202020 ? x : -1;
            }
        }
        SeekBar seek = seen(dialog.<SeekBar>findViewById(R.id.seekbar));
        // Each seek-bar step covers 2.6 picture pixels. A gap at 130 gives round(130/2.6)=50; with
        // offBy 30 it gives round(160/2.6)=62.
        seek.setProgress((int) Math.round((gap + offBy) / 2.6));
        // setProgress does not report the end of a drag, so the screen's listener is called
        // directly, as if the user had let go.
        screen.onStopTrackingTouch(seek);
    }

    /** The puzzle sends an SMS code, only that code verifies, a new password is set and logs in. */
    @Test
    public void resetPasswordThroughPuzzleAndSmsCode() throws Exception {
        // A change count of 1 means the later login is not sent to the forced password change.
        backend.seedUser("13800000104", "oldsecret", "{\"name\":\"Reset Me\",\"phone\":\"13800000104\",\"pswChangeCount\":1}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QFCoreResetPwdIndexActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "13800000104");
        QFCoreResetPwdIndexActivity index = Robolectric.buildActivity(QFCoreResetPwdIndexActivity.class, start).setup().get();
        tap(index.findViewById(R.id.btn_next));
        // An offset of 0 puts the piece on the gap, which should lead to the code being sent and
        // the next screen opened.
        slidePuzzle(index, 0);
        await(() -> shadowOf(index).peekNextStartedActivity() != null);
        Intent toCode = shadowOf(index).getNextStartedActivity();
        String code = backend.smsCode("13800000104");

        QFCoreResetPwdVerifyCodeActivity verify = Robolectric.buildActivity(QFCoreResetPwdVerifyCodeActivity.class, toCode).setup().get();
        // The wrong code is picked so that it always differs from the real one.
        String wrong = code.equals("0000") ? "1111" : "0000";
        ((EditText) verify.findViewById(R.id.vci_input)).setText(wrong);
        await(() -> backend.requests(UrlConstant.RESET_PWD_VERIFY_CODE).size() == 1 && "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).peekNextStartedActivity());
        ((EditText) verify.findViewById(R.id.vci_input)).setText(code);
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);

        final QFCoreResetPwdFinalActivity fin = Robolectric.buildActivity(QFCoreResetPwdFinalActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) fin.findViewById(R.id.etPwd)).setText("newsecret1");
        tap(fin.findViewById(R.id.btn_ok));
        await(fin::isFinishing);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // Logging in again with the new password and reading the stored user's name proves the
        // reset took effect on the server.
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000104");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("newsecret1");
        tap(login.findViewById(R.id.btn_login));
        await(() -> ServiceComponentUtil.getLoginUser() != null);
        assertEquals("Reset Me", ServiceComponentUtil.getLoginUser().name);
    }

    /** A first log-in asks for a new password; the change is accepted, and neither password is kept in the app's preferences as typed. */
    @Test
    public void forcedPasswordChangeKeepsNoPlainPassword() throws Exception {
        // A change count of 0 is what makes loginSuccess open the final reset screen instead of
        // the main screen.
        backend.seedUser("13800000105", "oldsecret9", "{\"name\":\"First Login\",\"phone\":\"13800000105\",\"pswChangeCount\":0}");
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000105");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("oldsecret9");
        tap(login.findViewById(R.id.btn_login));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toChange = shadowOf(login).getNextStartedActivity();
        assertEquals(QFCoreResetPwdFinalActivity.class.getName(), toChange.getComponent().getClassName());
        // The old password may be stored only in a transformed form, so the typed value must not
        // appear in the app's default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("oldsecret9"));

        final QFCoreResetPwdFinalActivity fin = Robolectric.buildActivity(QFCoreResetPwdFinalActivity.class, toChange).setup().get();
        ((EditText) fin.findViewById(R.id.etPwd)).setText("newsecret9");
        tap(fin.findViewById(R.id.btn_ok));
        await(fin::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The same check is made for the new password after the change is accepted.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(fin).getAll().containsValue("newsecret9"));
    }

    /** A too-short company name is told; the puzzle solved sends an SMS code; the application with it and the picked city is confirmed. */
    @Test
    public void registerCompanyThroughPuzzleAndSmsCode() throws Exception {
        QFCoreRegisterActivity reg = Robolectric.buildActivity(QFCoreRegisterActivity.class).setup().get();
        // The submit button starts disabled and is expected to be enabled only once the fields,
        // the code and the city are all filled.
        assertFalse(reg.findViewById(R.id.btn_ok).isEnabled());
        ((EditText) reg.findViewById(R.id.et_company)).setText("S");
        // One character is under the 2–36 range, so the error text must be shown; a valid name
        // must hide it again.
        assertEquals("公司名称为2-36个字符", ((TextView) seen(reg.findViewById(R.id.tv_company_error))).getText().toString());
        ((EditText) reg.findViewById(R.id.et_company)).setText("Sunrise Homes");
        assertFalse(reg.findViewById(R.id.tv_company_error).isShown());
        ((EditText) reg.findViewById(R.id.et_name)).setText("Wang Fang");
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13900000001");
        tap(reg.findViewById(R.id.btn_verify));
        // Solving the puzzle is expected to send the SMS code that the test reads from the backend
        // and types in next.
        slidePuzzle(reg, 0);
        await(() -> "验证成功，进行后续操作".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reg.findViewById(R.id.et_vercode)).setText(backend.smsCode("13900000001"));
        tap(reg.findViewById(R.id.ll_city));
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(QFCoreRegisterCityActivity.class.getName(), pick.getComponent().getClassName());
        // The city screen is not built: its result hands back the city code under STRING_KEY and
        // the name under STRING_KEY1.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(ExtraConstant.STRING_KEY, "440300").putExtra(ExtraConstant.STRING_KEY1, "深圳"));
        assertEquals("深圳", ((TextView) reg.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(reg.findViewById(R.id.btn_ok).isEnabled());
        tap(reg.findViewById(R.id.btn_ok));
        await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString().startsWith("申请成功"));
        // The stored application must carry the company, the phone and the city code, not the city
        // name.
        JsonObject saved = backend.records(UrlConstant.ORG_REGISTER).get(0);
        assertEquals("Sunrise Homes", saved.get("companyName").getAsString());
        assertEquals("13900000001", saved.get("personPhone").getAsString());
        assertEquals("440300", saved.get("city").getAsString());
    }

    /** A piece let go away from the gap is refused, shown, and sends no SMS. */
    @Test
    public void puzzleMissedSendsNoCode() throws Exception {
        QFCoreRegisterActivity reg = Robolectric.buildActivity(QFCoreRegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13900000002");
        tap(reg.findViewById(R.id.btn_verify));
        // 30 pixels off the gap is taken as a miss: the fail text must show and no SMS code may
        // exist for the phone.
        slidePuzzle(reg, 30);
        final View fail = ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify_fail);
        await(() -> fail.getVisibility() == View.VISIBLE);
        assertNull(backend.smsCode("13900000002"));
    }
}
