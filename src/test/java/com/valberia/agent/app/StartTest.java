/*
 * Checks the launch and log-in path against the backend. It checks that the splash opens log-in
 * when nobody is signed in, that a good log-in stores the user and starts the main screen, and
 * that a wrong password leaves no user. It also checks that the main screen adds its home fragment
 * and then, after a tap, the my-center fragment. Log-in always goes through the real log-in
 * screen.
 */
package com.valberia.agent.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher routes to log-in, log-in against the backend stand-in, the main
 * screen with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashWithoutUserOpensLogin() {
        // No one has signed in during this test, so the splash starts the log-in screen.
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QFCoreLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("13800000001");
        assertEquals("Agent 13800000001", ServiceComponentUtil.getLoginUser().name);
        // Unlike signInAs, signIn leaves the started-activity queue as it is, so the main screen
        // is still the next intent here.
        assertEquals(QFCoreMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        backend.seedUser("13800000002", "secret", "{\"name\":\"Han Mei\"}");
        // The seeded password is secret, so this log-in must be refused.
        login("13800000002", "wrong");
        // Waits until the backend has the log-in request, then allows 300 ms for its answer before
        // running the looper once.
        await(() -> backend.requests(com.calriria.agent.service.constant.UrlConstant.LOGIN).size() > 0);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still null, because the refused log-in stored no user.
        assertNull(ServiceComponentUtil.getLoginUser());
    }

    @Test
    public void mainScreenShowsHomeThenMyCenter() throws Exception {
        signIn("13800000003");
        final FragmentActivity main = Robolectric.buildActivity(QFCoreMainActivity.class).setup().get();
        // The home tab is the fragment tagged main_v400; tapping ll_my should add the one tagged
        // mycenter_v400.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null);
        tap(main.findViewById(com.calriria.agent.core.R.id.ll_my));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("mycenter_v400") != null);
    }

    /**
     * Works like AppTestSupport.logIn but takes any password and seeds nothing, so the caller must
     * seed the user first.
     */
    private void login(String phone, String password) {
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_pwd)).setText(password);
        tap(login.findViewById(com.calriria.agent.core.R.id.btn_login));
    }
}
