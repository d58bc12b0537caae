/*
 * Runs the app end to end in one test that checks nothing. It seeds a demo user and, if a system
 * property names one, a seed document. It then starts the splash screen, builds the log-in screen
 * from the intent the splash started, logs in and builds the main screen from the next intent,
 * printing the visible texts of each screen. The run fails only if a step throws, a tap finds its
 * button off screen or an await times out.
 */
package com.valberia.agent.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.core.R;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCoreMainActivity;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): starts the app from its launcher with the backend stand-in
 * running (seeded from -Derp.backend.seed when given), logs in as a user created in the stand-in
 * and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // The same phone and password are typed into the log-in screen below.
        backend.seedUser("13800000000", "secret", "{\"name\":\"Demo Agent\",\"pswChangeCount\":1}");
        // -Derp.backend.seed=seed.json: more users, records and answers (see README).
        String seed = System.getProperty("erp.backend.seed");
        if (seed != null) {
            // The file is read whole and parsed as one JSON object; a missing file or JSON that is
            // not an object fails the run.
            backend.seedDocument(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // The log-in screen is built from the intent the splash started, so it gets whatever
        // extras the splash passed.
        Activity login = Robolectric.buildActivity(QFCoreLoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        show("log-in", login);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret");
        tap(login.findViewById(R.id.btn_login));
        // peek leaves the intent queued, for the next line to take.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final QFCoreMainActivity mainScreen = Robolectric.buildActivity(QFCoreMainActivity.class, main).setup().get();
        // The main screen counts as ready once its fragment tagged main_v400 has been added.
        await(() -> mainScreen.getSupportFragmentManager().findFragmentByTag("main_v400") != null);
        show("main screen", mainScreen);
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children, whether it is
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed, and each printed text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
