// Stand-in for the iFlytek speech SDK (not served by any registry): only what the app calls.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

/**
 * No speech engine is available here: init reports a failure code, and listening is refused with
 * an error through the app's listener.
 */
public class SpeechRecognizer {

    /** Code reported when the engine is not available. */
    private static final int ERROR_ENGINE_NOT_AVAILABLE = 1;

    private final HashMap<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ERROR_ENGINE_NOT_AVAILABLE);
        }
        return recognizer;
    }

    /**
     * A null value removes the key; the key "params" with null clears all parameters.
     */
    public void setParameter(String key, String value) {
        if (value == null) {
            if ("params".equals(key)) {
                parameters.clear();
            } else {
                parameters.remove(key);
            }
        } else {
            parameters.put(key, value);
        }
    }

    /**
     * The error reaches the listener before this call returns, while the SDK starts recording and
     * answers through the callbacks later.
     */
    public void startListening(RecognizerListener listener) {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "speech engine not available"));
        }
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
