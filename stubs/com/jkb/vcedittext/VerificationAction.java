// Stand-in for VerificationCodeEditText (com.jkb.vcedittext, not served by any registry): only what the app calls.
package com.jkb.vcedittext;

/**
 * A field for a verification code that reports edits and the completed code.
 */
public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }
}
