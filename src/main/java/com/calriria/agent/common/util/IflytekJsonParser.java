/*
 * Walks the "ws" array and appends the "w" of the first "cw" item of each element, so
 * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab".
 */
package com.calriria.agent.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a speech dictation result: the JSON holds the words under
 * "ws" (segments), each with candidates under "cw", whose text is "w"; the first candidate of
 * every segment is taken.
 */
public class IflytekJsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        // On malformed or incomplete JSON, the text gathered before the error is returned,
        // possibly empty; the result is never null.
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                if (items.length() > 0) {
                    ret.append(items.getJSONObject(0).getString("w"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
