/*
 * Acts as a short-lived entry point for push-notification taps: it reads the "options" string
 * extra and forwards it to PushUtils.goToTarget, then closes itself.
 */
package com.valberia.agent.app.service;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.calriria.agent.service.push.PushUtils;

import io.rong.push.common.RLog;

public class HuaweiPushMessageHandleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.setContentView(frameLayout);
        String options = this.getIntent().getStringExtra("options");
        RLog.d("HuaweiPushMessageHandleActivity", "options: " + options);
        if (!TextUtils.isEmpty(options)) {
            PushUtils.goToTarget(this, options);
        }

        // Finishing runs whether or not options were present, so a launch with no or empty options
        // just opens and closes this activity.
        this.finish();
    }
}
