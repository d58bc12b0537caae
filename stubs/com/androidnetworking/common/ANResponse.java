// Stand-in for Fast Android Networking (com.androidnetworking, not served by any registry): only what the app calls.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

/** Outcome of a blocking request: the parsed result, or the error. */
public class ANResponse<T> {

    private final T result;

    private final ANError error;

    private Response okHttpResponse;

    public ANResponse(T result) {
        this.result = result;
        this.error = null;
    }

    public ANResponse(ANError error) {
        this.result = null;
        this.error = error;
    }

    public static <T> ANResponse<T> success(T result) {
        return new ANResponse<T>(result);
    }

    public static <T> ANResponse<T> failed(ANError error) {
        return new ANResponse<T>(error);
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }

    public void setOkHttpResponse(Response response) {
        this.okHttpResponse = response;
    }

    public Response getOkHttpResponse() {
        return okHttpResponse;
    }
}
