/*
 * Drives the signed-in agent's personal screens through Robolectric: the my-center tab of the main
 * screen, a colleague's profile, the user's own profile and the signature editor. Each test signs
 * in with its own mobile number, so the display name expected on screen is "Agent " followed by
 * that number. Screens are built directly from the intents the app would send. Every started
 * activity is queued on a shadow, so each queue is drained before the tap whose launch is checked.
 * What the app sent to the server is read back from the backend's recorded requests by URL.
 */
package com.calriria.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;
import com.calriria.agent.core.ui.activity.QFCoreEditPersonActivity;
import com.calriria.agent.core.ui.activity.QFCorePersonDetailActivity;
import com.calriria.agent.service.bean.PersonBusinessData;
import android.widget.EditText;
import com.calriria.agent.core.ui.activity.QFCoreSettingActivity;
import com.calriria.agent.house.ui.activity.QFHouseSurroundNaviActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My center, edit profile and colleague profile. */
@RunWith(RobolectricTestRunner.class)
public class CoreMyCenterTest extends AppTestSupport {

    @Test
    public void myCenterShowsPersonAndOpensSettings() throws Exception {
        signIn("13800000201");
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so this empty loop empties the
        // queue; without it the settings check below could read a screen that signIn opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        final FragmentActivity main = Robolectric.buildActivity(QFCoreMainActivity.class).setup().get();
        // The main screen adds its home fragment under the tag "main_v400", and the tab bar is
        // tapped only once that fragment exists.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("main_v400") != null);
        tap(main.findViewById(R.id.ll_my));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("mycenter_v400") != null);
        final Fragment my = main.getSupportFragmentManager().findFragmentByTag("mycenter_v400");
        // The fragment can be found before its view is inflated, so the wait checks both the view
        // and the loaded name.
        await(() -> my.getView() != null
                && "Agent 13800000201".equals(((TextView) my.getView().findViewById(R.id.tv_name)).getText().toString()));
        // With no performance figure, no blank performance line.
        assertFalse(my.getView().findViewById(R.id.tvPerformance).isShown());
        // A second drain is needed because building the main screen may itself start activities
        // after the first drain.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen opened by itself
        }
        tap(my.getView().findViewById(R.id.ll_setting));
        // Depending on which context started it, the intent is queued on the application's shadow
        // or on the activity's, so both are tried.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(QFCoreSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A colleague's profile is loaded by id and shown; the branch's row leads to the store; one's own offers no Dial. */
    @Test
    public void colleagueProfileShowsPerson() throws Exception {
        // The colleague is seeded with id p77 and a branch that carries coordinates, which the
        // branch row needs in order to open the map screen.
        backend.seedUser("13712345678", "secret", "{\"id\":\"p77\",\"name\":\"Zhao Min\",\"sign\":\"Always on time\",\"mobile\":\"13712345678\",\"orgBaseDto\":{\"name\":\"Metro Store\",\"latitude\":\"22.54\",\"longitude\":\"114.05\"}}");
        signIn("13800000202");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QFCorePersonDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, "p77");
        final QFCorePersonDetailActivity detail = Robolectric.buildActivity(QFCorePersonDetailActivity.class, start).setup().get();
        await(() -> "Zhao Min".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("Always on time", ((TextView) seen(detail.findViewById(R.id.tv_sign))).getText().toString());
        // The id sent to the detail endpoint must be the one passed as STRING_KEY, not the
        // signed-in user's.
        assertEquals("p77", backend.requests(UrlConstant.PERSON_DETAIL).get(0).get("id").getAsString());
        seen(detail.findViewById(R.id.ll_dial));
        // The name row must not react to taps.
        assertFalse(((View) detail.findViewById(R.id.tv_name).getParent()).hasOnClickListeners());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened by log-in
        }
        tap((View) detail.findViewById(R.id.tv_branch).getParent());
        assertEquals(QFHouseSurroundNaviActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Opening the signed-in user's own id must hide both contact actions, so the same screen
        // tells a colleague from oneself by id.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), QFCorePersonDetailActivity.class)
                .putExtra(ExtraConstant.STRING_KEY, ServiceComponentUtil.getLoginUserId());
        final QFCorePersonDetailActivity mine = Robolectric.buildActivity(QFCorePersonDetailActivity.class, own).setup().get();
        await(() -> "Agent 13800000202".equals(text(mine, R.id.tv_name)));
        assertFalse(mine.findViewById(R.id.ll_dial).isShown() || mine.findViewById(R.id.ll_send_msg).isShown());
    }

    /** The edited signature is saved and the screen closes. */
    @Test
    public void editSignatureIsSaved() throws Exception {
        signIn("13800000203");
        PersonBusinessData person = new PersonBusinessData();
        person.mobile = "13800000203";
        person.sign = "old sign";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QFCoreEditPersonActivity.class)
                .putExtra(ExtraConstant.OBJECT_KEY, person);
        final QFCoreEditPersonActivity edit = Robolectric.buildActivity(QFCoreEditPersonActivity.class, start).setup().get();
        // The signature passed in OBJECT_KEY must prefill the text box.
        assertEquals("old sign", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("Homes near the metro");
        tap(edit.findViewById(R.id.tvSubmit));
        await(edit::isFinishing);
        // The first request to the sign endpoint must carry the new text, and it is sent before
        // the screen finishes.
        assertEquals("Homes near the metro", backend.requests(UrlConstant.PERSON_SIGN).get(0).get("sign").getAsString());
    }
}
