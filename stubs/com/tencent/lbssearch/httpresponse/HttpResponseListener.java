// Stand-in for the Tencent location search SDK (com.tencent.lbssearch, old API; not served with these classes): only what the app calls.
package com.tencent.lbssearch.httpresponse;

/**
 * Receives a request's answer or failure.
 */
public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
