/*
 * Posts share and click statistics to three endpoints. SHARE_RECORD records a bare entry click,
 * SHARE_NEW_RECORD a share with its kind and an optional extra field, and ECARD_SHARE_RECORD the
 * business card. Each public method builds a JSON body through put and hands it to send, which
 * posts it asynchronously and discards the outcome. Callers therefore never learn whether a record
 * arrived.
 */
package com.calriria.agent.service.util;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share and click statistics: which share entry (HouseShareTypeEnum / ECardShareTypeEnum name) was
 * used, and for what kind of share (HouseShareNewTypeEnum name). Fire and forget: answers and
 * errors are ignored.
 */
public class ShareClickUtils {

    /**
     * Records a click on a share entry.
     */
    public static void clickStatistics(String type) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        send(UrlConstant.SHARE_RECORD, body);
    }

    /**
     * Records a share of the given kind made through the given entry.
     */
    public static void clickStatistics(String type, String shareType) {
        // A null key makes the four-argument form leave out the extra field.
        clickStatistics(type, shareType, null, null);
    }

    /**
     * As above, with one more value about the shared thing, for example "articleId".
     */
    public static void clickStatistics(String type, String shareType, String key, String value) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        put(body, "shareType", shareType);
        // Only the key decides whether the extra field is added. For example, key "articleId" with
        // value "42" gives {"type":…, "shareType":…, "articleId":"42"}.
        if (key != null) {
            put(body, key, value);
        }
        send(UrlConstant.SHARE_NEW_RECORD, body);
    }

    /**
     * Records a use of the electronic business card.
     */
    public static void clickECardStatistics(String type) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        send(UrlConstant.ECARD_SHARE_RECORD, body);
    }

    /**
     * Wraps JSONObject.put so its checked exception never reaches callers. A field that fails to
     * be set is simply missing from the body.
     */
    private static void put(JSONObject body, String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Both callbacks are empty, so nothing is retried, logged or reported.
     */
    private static void send(String url, JSONObject body) {
        AndroidNetworking.post(url)
                .addJSONObjectBody(body)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Object>>() {
                        },
                        new ParsedRequestListener<ReturnResult<Object>>() {
                            @Override
                            public void onResponse(ReturnResult<Object> result) {
                            }

                            @Override
                            public void onError(ANError anError) {
                            }
                        });
    }
}
