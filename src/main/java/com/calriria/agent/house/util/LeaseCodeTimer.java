/*
 * Counts down on a `TextView` that acts as a resend button. It stays disabled and shows the
 * remaining seconds on each tick, then shows `enableStr` and re-enables when time runs out.
 * Callers create it and call `start()`.
 */
package com.calriria.agent.house.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class LeaseCodeTimer extends CountDownTimer {

    private TextView authCodeText;
    private String enableStr;

    public LeaseCodeTimer(long millisInFuture, long countDownInterval, TextView authCodeText) {
        this(millisInFuture, countDownInterval, authCodeText, "重新发送合同");
    }

    public LeaseCodeTimer(long millisInFuture, long countDownInterval, TextView authCodeText, String enableStr) {
        super(millisInFuture, countDownInterval);
        this.authCodeText = authCodeText;
        this.enableStr = enableStr;
    }


    /**
     * Integer division floors the value. Example: 59,999 ms left shows 59s, so a 60,000 ms timer
     * never displays 60.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        authCodeText.setEnabled(false);
        authCodeText.setText(millisUntilFinished / 1000 + "s" + " 后，可重新发送合同");
    }

    @Override
    public void onFinish() {
        authCodeText.setText(enableStr);
        authCodeText.setEnabled(true);
    }
}
