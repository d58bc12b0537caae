/*
 * Splits the raw string on ';' and keeps only the value of the resultStatus part, taken out by
 * valueOf; all other parts are skipped.
 */
package com.calriria.agent.common.model;

import android.text.TextUtils;

/**
 * The result string the pay SDK returns, of the form
 * "resultStatus={9000};memo={...};result={...}", read into its parts.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // Null or empty input leaves resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    /**
     * The text between the braces after "key=", e.g. "9000" for "resultStatus={9000}".
     */
    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // For "resultStatus={9000}" the prefix is 14 characters, start is 0 and the last '}' is at
        // 18, so substring(14, 18) gives "9000". A missing '}' makes end -1, which gives null.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    /**
     * "9000" when the payment succeeded; null when the result string had no status.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
