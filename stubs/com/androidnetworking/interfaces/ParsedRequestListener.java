// Stand-in for Fast Android Networking (com.androidnetworking, not served by any registry): only what the app calls.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Receives the body parsed with Gson into T, on the main thread. */
public interface ParsedRequestListener<T> {

    void onResponse(T response);

    void onError(ANError anError);
}
