/*
 * Builds and sends HTTP requests through OkGo. The short asycGet and postRequest overloads fill
 * the missing options with null and hand off to their full versions. Those full versions create
 * the request, pass it to setRequestProperty for tag, headers, JSON body, parameters and cache
 * settings, then execute it asynchronously with the given callback. postFileRequest takes the same
 * path but adds file parts before executing. syncGet applies only headers and parameters and
 * blocks until it can return the body text.
 */
package com.calriria.agent.common.network;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class OkHttpUtils {

    public static void asycGet(String url, AbsCallback callback) {
        asycGet(url, null, null, null, null, null, callback);
    }

    public static void asycGet(String url, Map<String, String> paramsMap, AbsCallback callback) {
        asycGet(url, null, null, paramsMap, null, null, callback);
    }

    public static void asycGet(String url, Map<String, String> headerMap, Map<String, String> paramsMap, AbsCallback callback) {
        asycGet(url, null, headerMap, paramsMap, null, null, callback);
    }

    /**
     * Returns a bare GetRequest that setRequestProperty never touches and that is not executed, so
     * it gets no NO_CACHE default; the caller configures and runs it.
     */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * A null or empty tag or cacheKey is skipped and a null cacheMode becomes NO_CACHE; upJson is
     * passed as null because only POST requests take a JSON body.
     */
    public static void asycGet(String url, String tag, Map<String, String> headerMap,
                               Map<String, String> paramsMap, String cacheKey, CacheMode cacheMode, AbsCallback callback) {
        Request request = OkGo.get(url);
        setRequestProperty(request, tag, headerMap, null, paramsMap, cacheKey, cacheMode);
        request.execute(callback);
    }

    public static String syncGet(String url, Map<String, String> headerMap, Map<String, String> params) throws IOException {
        Request request = OkGo.get(url);
        setRequestProperty(request, null, headerMap, null, params, null, null);

        // Blocks the calling thread until the response arrives; a 2xx status returns the body as
        // text, and any other status becomes an IOException whose message includes the response.
        Response response = request.execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }

    public static void postRequest(String url, AbsCallback callback) {
        postRequest(url, null, null, null, null, null, null, callback);
    }

    public static void postRequest(String url, Map<String, String> paramsMap, AbsCallback callback) {
        postRequest(url, null, null, null, paramsMap, null, null, callback);
    }

    public static void postRequest(String url, Map<String, String> headerMap, String upJson,
                                   Map<String, String> paramsMap, AbsCallback callback) {
        postRequest(url, null, headerMap, upJson, paramsMap, null, null, callback);
    }
    public static void postRequest(String url, String tag, Map<String, String> headerMap, String upJson,
                                   Map<String, String> paramsMap, String cacheKey, CacheMode cacheMode, AbsCallback callback) {
        Request request = OkGo.post(url);
        setRequestProperty(request, tag, headerMap, upJson, paramsMap, cacheKey, cacheMode);
        request.execute(callback);
    }

    public static void postFileRequest(String url, Map<String, String> headerMap, Map<String, String> paramsMap,
                                       Map<String, File> fileMap, AbsCallback callback) {
        // OkGo.post yields a PostRequest, which is why the cast below holds; text parameters are
        // added first, then each file is added under its own key beside them.
        Request request = OkGo.post(url);
        setRequestProperty(request, null, headerMap, null, paramsMap, null, null);
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                ((PostRequest)request).params(entry.getKey(), entry.getValue());
            }
        }
        request.execute(callback);
    }

    /**
     * Applies options in a fixed order: tag, headers, JSON body, parameters, then cache mode and
     * key; every argument except request may be null.
     */
    public static void setRequestProperty(Request request, String tag, Map<String, String> headerMap, String upJson,
                                          Map<String, String> paramsMap, String cacheKey, CacheMode cacheMode) {
        if (!TextUtils.isEmpty(tag)) {
            request.tag(tag);
        }

        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                request.headers(entry.getKey(), entry.getValue());
            }
        }

        // The JSON body is set only on a POST request, and a GET ignores it without error.
        if (!TextUtils.isEmpty(upJson) && request instanceof PostRequest) {
            ((PostRequest) request).upJson(upJson);
        }

        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // A value holding the marker becomes two URL parameters under the same key, e.g.
                // q="a#positionFlag#b" adds q=a and q=b; with more than one marker, pieces after
                // the second are dropped.
                if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().contains("#positionFlag#")) {
                    List<String> urlValues = new ArrayList<String>();
                    List<String> coordinateValues = new ArrayList<String>();
                    urlValues.add(entry.getValue().split("#positionFlag#", -1)[0]);
                    // A value with nothing after the marker still yields an empty second element,
                    // since split keeps trailing empty strings here.
                    coordinateValues.add(entry.getValue().split("#positionFlag#", -1)[1]);

                    request.addUrlParams(entry.getKey(), urlValues);
                    request.addUrlParams(entry.getKey(), coordinateValues);
                    // Skips the plain params call so the raw marker text is not sent as well.
                    continue;
                }
                request.params(entry.getKey(), entry.getValue());
            }
        }

        // Set on every request, so a request with no explicit mode neither reads nor writes the
        // cache.
        request.cacheMode(cacheMode == null ? CacheMode.NO_CACHE : cacheMode);
        if (!TextUtils.isEmpty(cacheKey)) {
            request.cacheKey(cacheKey);
        }
    }
}
