/*
 * Drives a resend countdown on a TextView: while the Android CountDownTimer ticks, the view is
 * disabled and shows the seconds left, and on finish it gets back its enabled label and becomes
 * clickable again. Nothing happens until the caller invokes start().
 */
package com.calriria.agent.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码,重新获取的计时器
 */
public class AuthCodeTimer extends CountDownTimer {

    private TextView authCodeText;

    private String enableStr;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, TextView authCodeText) {
        this(millisInFuture, countDownInterval, authCodeText, "获取验证码");
    }

    public AuthCodeTimer(long millisInFuture, long countDownInterval, TextView authCodeText, String enableStr) {
        super(millisInFuture, countDownInterval);
        this.authCodeText = authCodeText;
        this.enableStr = enableStr;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        authCodeText.setEnabled(false);
        // Integer division truncates, so 59800 ms left shows 59s.
        authCodeText.setText(millisUntilFinished / 1000 + "s " + "后重新获取");
    }

    @Override
    public void onFinish() {
        authCodeText.setText(enableStr);
        authCodeText.setEnabled(true);
    }
}
