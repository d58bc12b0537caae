// Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry): only what the app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * A request being built: tag, headers, params and url params, then sent with the OkHttpClient of
 * {@link OkGo}. A response with status 404 or 500 and up ends in onError with an IOException;
 * any other response is handed to the callback's convertResponse.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;

    protected final String method;

    protected Object tag;

    protected final Map<String, String> headers = new LinkedHashMap<String, String>();

    /** Query string for GET, form fields for a request with a body. */
    protected final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

    /** Always sent in the query string. */
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<String, List<String>>();

    /**
     * Nothing here reads cacheMode or cacheKey when the request is sent, so nothing is cached,
     * whereas OkGo uses them to read and write its response cache.
     */
    protected CacheMode cacheMode;

    protected String cacheKey;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** Replaces earlier values of the key. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        params.put(key, values);
        return (R) this;
    }

    /** Adds the values after those the key already has. */
    @SuppressWarnings("unchecked")
    public R addUrlParams(String key, List<String> values) {
        List<String> old = urlParams.get(key);
        if (old == null) {
            old = new ArrayList<String>();
            urlParams.put(key, old);
        }
        old.addAll(values);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** Sends the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    /** Sends the request on OkHttp's threads; the callback hears the outcome on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (Exception e) {
            deliverError(callback, com.lzy.okgo.model.Response.<T>error(null, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, com.lzy.okgo.model.Response.<T>error(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliverError(callback, com.lzy.okgo.model.Response.<T>error(response,
                                new IOException("HTTP " + code + " " + response.message())));
                        return;
                    }
                    T body = callback.convertResponse(response);
                    final com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.success(body, response);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Throwable t) {
                    deliverError(callback, com.lzy.okgo.model.Response.<T>error(response, t));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, final com.lzy.okgo.model.Response<T> response) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
            }
        });
    }

    protected HttpUrl buildUrl(Map<String, List<String>> queryParams) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    protected okhttp3.Request buildRequest(HttpUrl httpUrl, RequestBody body) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).method(method, body);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    protected abstract okhttp3.Request generateRequest();
}
