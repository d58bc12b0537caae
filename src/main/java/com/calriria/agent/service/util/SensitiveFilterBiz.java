/*
 * Sends text to the server's sensitive-word check and turns the words it returns into red spans.
 * verfiySensitive posts {"content": text} asynchronously and reports the result to a
 * SensitiveListener. setSensitiveHighlight then marks those words in a text. The two methods share
 * no state, but the list verfiySensitive reports is the shape setSensitiveHighlight takes.
 */
package com.calriria.agent.service.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks text for sensitive words on the server and marks the words found.
 */
public class SensitiveFilterBiz {

    /**
     * Sends the text to the sensitive-word check. onSensitive gets the words found (an empty list
     * when there are none); a failed request or a non-success answer goes to onError.
     */
    public static void verfiySensitive(String content, final SensitiveListener listener) {
        // The body is a JSON object with one field, content. put's checked exception is swallowed,
        // so the request is still sent if the field could not be set.
        JSONObject body = new JSONObject();
        try {
            body.put("content", content);
        } catch (JSONException ignored) {
        }
        AndroidNetworking.post(UrlConstant.PUBLISH_CHECK_SENSITIVE)
                .addJSONObjectBody(body)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<String>>>() {
                        },
                        new ParsedRequestListener<ReturnResult<List<String>>>() {
                            @Override
                            public void onResponse(ReturnResult<List<String>> result) {
                                // A null parse result counts as a failure and carries "empty
                                // response" as its message. A success with a null word list
                                // becomes an empty list, so onSensitive never gets null. listener
                                // must be non-null, since every path calls it.
                                if (result != null && result.isSucceed()) {
                                    listener.onSensitive(result.result != null ? result.result : new ArrayList<String>());
                                } else {
                                    listener.onError(new Exception(result != null ? result.message : "empty response"));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network and parse failures arrive as ANError, which is passed on
                                // unchanged as the Exception.
                                listener.onError(anError);
                            }
                        });
    }

    /**
     * The text with every occurrence of each sensitive word in red.
     */
    public static SpannableString setSensitiveHighlight(String text, List<String> sensitives) {
        // A null text gives an empty spannable with no spans. Null sensitives returns the text
        // unmarked.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || sensitives == null) {
            return spannable;
        }
        for (String word : sensitives) {
            // Empty words are skipped: indexOf("") matches at the start index every time, so the
            // loop below would never move forward.
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            int index = text.indexOf(word);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), index, index + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from the end of each match marks non-overlapping occurrences.
                // For "abab" and "ab" the spans are 0–2 and 2–4, and then indexOf from 4 returns
                // -1. For "aaa" and "aa" only 0–2 is marked. Matching is case-sensitive, as
                // String.indexOf is.
                index = text.indexOf(word, index + word.length());
            }
        }
        return spannable;
    }

    /**
     * Callback for verfiySensitive. Each response or failure leads to exactly one of these two
     * calls.
     */
    public interface SensitiveListener {
        void onSensitive(List<String> sensitives);

        void onError(Exception ex);
    }
}
