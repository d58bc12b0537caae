/*
 * Drives the position switch that React Native opens, end to end under Robolectric. A seeded user
 * with two NEWHOUSE positions logs in, the main React screen is built from the intent that login
 * started, and the helper module's showPage("positionSwitch") starts
 * QFServiceChangeCompanyActivity. The started helper pops the application's queue of started
 * intents until it reaches the wanted class, so screens opened earlier, after login, are passed
 * over. The test then clicks the second row and checks two things: the CHANGE_POSITION request the
 * backend got, and the login user held by ServiceComponentUtil.
 */
package com.calriria.agent.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.hybrid.react.QFReactHelperModule;
import com.calriria.agent.hybrid.ui.XPTReactFragmentActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.ui.activity.QFServiceChangeCompanyActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The /service/changeCompany screen that React Native opens (its position switch). */
@RunWith(RobolectricTestRunner.class)
public class ChangeCompanyTest extends AppTestSupport {

    /** The next started screen of this class (others opened meanwhile are passed over). */
    private static Intent started(final Class<?> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda pass the found intent out, because a lambda may only
        // read effectively final locals.
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Each poll pops every intent queued so far, and intents of other classes are
            // discarded for good, so a later call to started never sees them.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            // The queue is empty with no match, so the condition is tried again on the next poll.
            return false;
        });
        return found[0];
    }

    /** RN's positionSwitch opens the switch screen; picking the other new-house position switches to it and stores the new login user. */
    @Test
    public void reactNativeSwitchesToTheOtherPosition() throws Exception {
        // The profile has pswChangeCount 1 and two positions: pl-1 is the current one and pl-2 the
        // other, both NEWHOUSE, so the switch list has a second row to pick.
        backend.seedUser("13800001101", "secret", "{\"name\":\"Agent 1101\",\"pswChangeCount\":1,\"outreach\":true,"
                + "\"positionLinkId\":\"pl-1\",\"positionName\":\"Sales\",\"orgName\":\"Team A\",\"positionLinkModelList\":["
                + "{\"id\":\"pos-1\",\"positionLinkId\":\"pl-1\",\"positionName\":\"Sales\",\"orgName\":\"Team A\",\"orgType\":\"NEWHOUSE\"},"
                + "{\"id\":\"pos-2\",\"positionLinkId\":\"pl-2\",\"positionName\":\"Lead\",\"orgName\":\"Team B\",\"orgType\":\"NEWHOUSE\"}]}");
        QFCoreLoginActivity login = Robolectric.buildActivity(QFCoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_phone)).setText("13800001101");
        ((EditText) login.findViewById(com.calriria.agent.core.R.id.et_pwd)).setText("secret");
        tap(login.findViewById(com.calriria.agent.core.R.id.btn_login));
        // The React main screen is built from the very intent that login started, extras included.
        final XPTReactFragmentActivity main = Robolectric.buildActivity(XPTReactFragmentActivity.class,
                started(XPTReactFragmentActivity.class)).setup().get();
        // The native module can only be fetched once the React context exists.
        await(() -> main.getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null);

        main.getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(QFReactHelperModule.class).showPage("positionSwitch", new WritableNativeMap());
        QFServiceChangeCompanyActivity page = Robolectric.buildActivity(QFServiceChangeCompanyActivity.class,
                started(QFServiceChangeCompanyActivity.class)).setup().get();
        assertEquals("选择岗位", ((TextView) page.findViewById(R.id.tvTopTitle)).getText().toString());
        // The other position's row, as the list shows it, is the one tapped.
        final ListView positions = page.findViewById(R.id.lv_result);
        await(() -> positions.getChildCount() > 1);
        // The second row is passed to seen before the click, as the list shows it.
        seen(positions.getChildAt(1));
        // Position 1 is pos-2, the position that is not current.
        shadowOf(positions).performItemClick(1);
        // The screen finishes after the switch, and the checks below wait for that.
        await(page::isFinishing);
        // The request carries the picked entry's id, pos-2, not its positionLinkId, pl-2.
        assertEquals("pos-2", backend.requests(UrlConstant.CHANGE_POSITION).get(0).get("id").getAsString());
        // The stored login user now holds the picked position's link id and name.
        assertEquals("pl-2", ServiceComponentUtil.getLoginUser().positionLinkId);
        assertEquals("Lead", ServiceComponentUtil.getLoginUser().positionName);
    }
}
