/*
 * Full-screen player for one video, reachable through the ARouter path; it starts playback on
 * create and pauses it when the screen leaves the foreground.
 */
package com.calriria.agent.service.ui.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;

/**
 * Plays one video full screen. Extra: STRING_KEY the video's address (put by the React Native
 * bridge's playVideo).
 */
@Route(path = "/service/playSingle")
public class PlaySingleVideoActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_play_single_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra(ExtraConstant.STRING_KEY));
        // Called straight after setting the source; VideoView holds the start until its player is
        // prepared.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
