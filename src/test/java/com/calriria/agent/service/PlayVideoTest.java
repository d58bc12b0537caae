/*
 * Checks that QFReactHelperModule.playVideo, called on a React page's context, starts
 * PlaySingleVideoActivity with the URL under ExtraConstant.STRING_KEY, and that the player then
 * gives the same URL to its VideoView.
 */
package com.calriria.agent.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.VideoView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.hybrid.react.QFReactHelperModule;
import com.calriria.agent.hybrid.ui.BrokerOldReactMainActivity;
import com.calriria.agent.service.ui.activity.PlaySingleVideoActivity;
import com.facebook.react.bridge.ReactContext;
import com.valberia.agent.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The single-video player opened from React Native pages. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest extends AppTestSupport {

    /** An RN page's playVideo opens the player, which plays that URL in its VideoView. */
    @Test
    public void reactNativePlayVideoOpensThePlayer() throws Exception {
        signIn("13800006403");
        // BrokerOldReactMainActivity is given an empty map_data bundle in its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokerOldReactMainActivity.class)
                .putExtra("map_data", new Bundle());
        BrokerOldReactMainActivity page = Robolectric.buildActivity(BrokerOldReactMainActivity.class, intent).setup().get();
        // The React context is read right after setup, with no wait.
        ReactContext js = page.genBrokerNativeHost().getReactInstanceManager().getCurrentReactContext();
        String url = "https://media.example/v/tour.mp4";
        js.getNativeModule(QFReactHelperModule.class).playVideo(url);
        // Idling the main looper runs any work that playVideo queued on it before the started
        // intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Intents started earlier are popped and skipped until the player's intent comes up.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!PlaySingleVideoActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(url, next.getStringExtra(ExtraConstant.STRING_KEY));
        // The player is built from the very intent the React call started, so its VideoView path
        // comes from that extra.
        PlaySingleVideoActivity player = Robolectric.buildActivity(PlaySingleVideoActivity.class, next).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(video).getVideoPath());
    }
}
