package com.calriria.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackAddActivity;
import com.calriria.agent.core.ui.activity.QFCoreFeedbackListActivity;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCoreRegisterActivity;
import com.calriria.agent.core.ui.activity.QFCoreRegisterCityActivity;
import com.calriria.agent.core.ui.activity.QFCoreResetPwdFinalActivity;
import com.calriria.agent.core.ui.activity.QFCoreResetPwdVerifyCodeActivity;
import com.calriria.agent.core.ui.activity.QFCoreSettingActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.google.gson.JsonObject;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Core jobs 5 (register), 6 (reset password), 13 (settings &amp; logout), 14 (feedback). */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends AppTestSupport {

    private static Intent drainStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /** Job 13: logout from settings tells the server, forgets the user and opens login. */
    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        signIn("13800000101");
        drainStarted();
        final String sid = ServiceComponentUtil.getSessionId();
        QFCoreSettingActivity setting = Robolectric.buildActivity(QFCoreSettingActivity.class).setup().get();
        setting.findViewById(R.id.btnLogout).performClick();
        await(() -> backend.requests(UrlConstant.LOGOUT).size() > 0);
        assertNull(ServiceComponentUtil.getLoginUser());
        assertEquals(sid, backend.requests(UrlConstant.LOGOUT).get(0).get("sessionId").getAsString());
        assertEquals(QFCoreLoginActivity.class.getName(), drainStarted().getComponent().getClassName());
    }

    /** Job 14: a feedback is saved, then shows in "my feedback". */
    @Test
    public void feedbackAddedThenListed() throws Exception {
        signIn("13800000102");
        drainStarted();
        final QFCoreFeedbackAddActivity add = Robolectric.buildActivity(QFCoreFeedbackAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("列表加载太慢了");
        add.findViewById(R.id.btn_commit).performClick();
        await(add::isFinishing);
        JsonObject sent = backend.requests(UrlConstant.FEEDBACK_ADD).get(0);
        assertEquals("列表加载太慢了", sent.get("description").getAsString());
        assertEquals(ServiceComponentUtil.getLoginUserId(), sent.get("creatorId").getAsString());

        final QFCoreFeedbackListActivity list = Robolectric.buildActivity(QFCoreFeedbackListActivity.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.recycler_view);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        assertEquals("列表加载太慢了", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
    }

    /** Job 14 rule: fewer than 4 characters are refused without a request. */
    @Test
    public void shortFeedbackIsRefused() throws Exception {
        signIn("13800000103");
        int before = backend.requests(UrlConstant.FEEDBACK_ADD).size();
        QFCoreFeedbackAddActivity add = Robolectric.buildActivity(QFCoreFeedbackAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("慢 ");
        add.findViewById(R.id.btn_commit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写至少4个汉字的产品意见之后再进行提交", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requests(UrlConstant.FEEDBACK_ADD).size());
    }

    /** Job 6: the SMS code is checked, a new password is set, and login works with it. */
    @Test
    public void resetPasswordThenLoginWithNewOne() throws Exception {
        backend.seedUser("13800000104", "oldsecret", "{\"name\":\"Reset Me\",\"phone\":\"13800000104\",\"pswChangeCount\":1}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QFCoreResetPwdVerifyCodeActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "13800000104");
        QFCoreResetPwdVerifyCodeActivity verify = Robolectric.buildActivity(QFCoreResetPwdVerifyCodeActivity.class, start).setup().get();
        ((EditText) verify.findViewById(R.id.vci_input)).setText("1234");
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent toFinal = shadowOf(verify).getNextStartedActivity();
        assertEquals(QFCoreResetPwdFinalActivity.class.getName(), toFinal.getComponent().getClassName());
        assertEquals("1234", backend.requests(UrlConstant.RESET_PWD_VERIFY_CODE).get(0).get("code").getAsString());

        final QFCoreResetPwdFinalActivity fin = Robolectric.buildActivity(QFCoreResetPwdFinalActivity.class, toFinal).setup().get();
        ((EditText) fin.findViewById(R.id.etPwd)).setText("newsecret1");
        fin.findViewById(R.id.btn_ok).performClick();
        await(fin::isFinishing);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000104");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("newsecret1");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ServiceComponentUtil.getLoginUser() != null);
        assertEquals("Reset Me", ServiceComponentUtil.getLoginUser().name);
    }

    /** Job 5: the company application is sent with the picked city and confirmed. */
    @Test
    public void registerCompanyWithPickedCity() throws Exception {
        QFCoreRegisterActivity reg = Robolectric.buildActivity(QFCoreRegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_company)).setText("Sunrise Homes");
        ((EditText) reg.findViewById(R.id.et_name)).setText("Wang Fang");
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13900000001");
        ((EditText) reg.findViewById(R.id.et_vercode)).setText("5678");
        reg.findViewById(R.id.ll_city).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(QFCoreRegisterCityActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(ExtraConstant.STRING_KEY, "440300").putExtra(ExtraConstant.STRING_KEY1, "深圳"));
        assertEquals("深圳", ((TextView) reg.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(reg.findViewById(R.id.btn_ok).isEnabled());
        reg.findViewById(R.id.btn_ok).performClick();
        await(() -> backend.requests(UrlConstant.ORG_REGISTER).size() > 0);
        JsonObject sent = backend.requests(UrlConstant.ORG_REGISTER).get(0);
        assertEquals("Sunrise Homes", sent.get("companyName").getAsString());
        assertEquals("13900000001", sent.get("personPhone").getAsString());
        assertEquals("440300", sent.get("city").getAsString());
        assertEquals("APP", sent.get("source").getAsString());
    }
}
