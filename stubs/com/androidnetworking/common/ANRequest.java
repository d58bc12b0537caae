// Stand-in for Fast Android Networking (com.androidnetworking, not served by any registry): only what the app calls.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One built request. It is sent with the OkHttpClient of {@link AndroidNetworking}: getAs* enqueue
 * it and call the listener on the main thread, executeFor* block the calling thread. A status of
 * 400 or more, a failed connection or a body that does not parse ends in an {@link ANError}.
 */
public class ANRequest {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final Gson GSON = new Gson();

    private final String method;

    private final String url;

    private final Map<String, String> queryParameters;

    private final Map<String, String> bodyParameters;

    private final String applicationJsonString;

    private final Map<String, File> multipartFiles;

    private UploadProgressListener uploadProgressListener;

    /**
     * @param bodyParameters form fields, or null for a request without a body
     * @param applicationJsonString JSON body; when set, the form fields are not sent
     * @param multipartFiles files of a multipart upload, or null
     */
    protected ANRequest(String method, String url, Map<String, String> queryParameters,
                        Map<String, String> bodyParameters, String applicationJsonString,
                        Map<String, File> multipartFiles) {
        this.method = method;
        this.url = url;
        this.queryParameters = queryParameters;
        this.bodyParameters = bodyParameters;
        this.applicationJsonString = applicationJsonString;
        this.multipartFiles = multipartFiles;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
        return this;
    }

    public <T> void getAsParsed(final TypeToken<T> typeToken, final ParsedRequestListener<T> parsedRequestListener) {
        enqueue(new BodyParser<T>() {
            @Override
            public T parse(String body) {
                return GSON.fromJson(body, typeToken.getType());
            }
        }, new Delivery<T>() {
            @Override
            public void deliver(ANResponse<T> response) {
                if (response.isSuccess()) {
                    parsedRequestListener.onResponse(response.getResult());
                } else {
                    parsedRequestListener.onError(response.getError());
                }
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener requestListener) {
        enqueue(new BodyParser<JSONObject>() {
            @Override
            public JSONObject parse(String body) throws Exception {
                return new JSONObject(body);
            }
        }, new Delivery<JSONObject>() {
            @Override
            public void deliver(ANResponse<JSONObject> response) {
                if (response.isSuccess()) {
                    requestListener.onResponse(response.getResult());
                } else {
                    requestListener.onError(response.getError());
                }
            }
        });
    }

    /** Sends the request on the calling thread and parses the body with Gson into T. */
    public <T> ANResponse<T> executeForParsed(final TypeToken<T> typeToken) {
        Response response;
        try {
            response = AndroidNetworking.getOkHttpClient().newCall(buildOkHttpRequest()).execute();
        } catch (Exception e) {
            return ANResponse.failed(connectionError(e));
        }
        return parseResponse(response, new BodyParser<T>() {
            @Override
            public T parse(String body) {
                return GSON.fromJson(body, typeToken.getType());
            }
        });
    }

    private <T> void enqueue(final BodyParser<T> parser, final Delivery<T> delivery) {
        Request request;
        try {
            request = buildOkHttpRequest();
        } catch (Exception e) {
            post(delivery, ANResponse.<T>failed(connectionError(e)));
            return;
        }
        // Goes out on OkHttp's own dispatcher here, not through the library's prioritized request
        // queue, and the listener is always reached through the main looper rather than through an
        // executor set on the request.
        AndroidNetworking.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(delivery, ANResponse.<T>failed(connectionError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                post(delivery, parseResponse(response, parser));
            }
        });
    }

    private static <T> ANResponse<T> parseResponse(Response response, BodyParser<T> parser) {
        ANResponse<T> result;
        try {
            String body = response.body() == null ? null : response.body().string();
            if (response.code() >= 400) {
                ANError error = new ANError(response);
                error.setErrorCode(response.code());
                error.setErrorBody(body);
                error.setErrorDetail("responseFromServerError");
                result = ANResponse.failed(error);
            } else {
                try {
                    result = ANResponse.success(parser.parse(body));
                } catch (Exception e) {
                    ANError error = new ANError(e);
                    error.setErrorDetail("parseError");
                    result = ANResponse.failed(error);
                }
            }
        } catch (IOException e) {
            result = ANResponse.failed(connectionError(e));
        } finally {
            response.close();
        }
        result.setOkHttpResponse(response);
        return result;
    }

    private static ANError connectionError(Throwable cause) {
        ANError error = new ANError(cause);
        error.setErrorDetail("connectionError");
        return error;
    }

    private static <T> void post(final Delivery<T> delivery, final ANResponse<T> response) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                delivery.deliver(response);
            }
        });
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private Request buildOkHttpRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        RequestBody body = null;
        if (multipartFiles != null) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
                File file = entry.getValue();
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
                multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipartBuilder.build();
        } else if (applicationJsonString != null) {
            body = RequestBody.create(JSON_MEDIA_TYPE, applicationJsonString);
        } else if (bodyParameters != null) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            body = formBuilder.build();
        }
        // Progress is reported for any request body here; the library reports upload progress only
        // for multipart uploads.
        if (body != null && uploadProgressListener != null) {
            body = new ProgressRequestBody(body, uploadProgressListener);
        }
        return new Request.Builder().url(urlBuilder.build()).method(method, body).build();
    }

    private interface BodyParser<T> {
        T parse(String body) throws Exception;
    }

    private interface Delivery<T> {
        void deliver(ANResponse<T> response);
    }

    /** Counts the bytes written and reports them to the listener on the main thread. */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;

        private final UploadProgressListener listener;

        ProgressRequestBody(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long totalBytes = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long bytesWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    final long uploaded = bytesWritten;
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(uploaded, totalBytes);
                        }
                    });
                }
            });
            delegate.writeTo(countingSink);
            countingSink.flush();
        }
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {

        protected final String url;

        protected final Map<String, String> queryParameters = new LinkedHashMap<String, String>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(Map<String, String> queryParameterMap) {
            queryParameters.putAll(queryParameterMap);
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, queryParameters, null, null, null);
        }
    }

    /** POST, PUT or DELETE with form fields or a JSON body. */
    public static class PostRequestBuilder<T extends PostRequestBuilder> {

        protected final String url;

        protected final String method;

        protected final Map<String, String> queryParameters = new LinkedHashMap<String, String>();

        protected final Map<String, String> bodyParameters = new LinkedHashMap<String, String>();

        protected String applicationJsonString;

        public PostRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(Map<String, String> queryParameterMap) {
            queryParameters.putAll(queryParameterMap);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return (T) this;
        }

        /** The object is sent as JSON written by Gson. */
        @SuppressWarnings("unchecked")
        public T addApplicationJsonBody(Object object) {
            applicationJsonString = GSON.toJson(object);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addJSONObjectBody(JSONObject jsonObject) {
            applicationJsonString = jsonObject == null ? null : jsonObject.toString();
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(method, url, queryParameters, bodyParameters, applicationJsonString, null);
        }
    }

    /** A multipart/form-data POST carrying files. */
    public static class MultiPartBuilder<T extends MultiPartBuilder> {

        protected final String url;

        protected final Map<String, File> multipartFiles = new LinkedHashMap<String, File>();

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public T addMultipartFile(String key, File file) {
            multipartFiles.put(key, file);
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, new LinkedHashMap<String, String>(), null, null, multipartFiles);
        }
    }
}
