// Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry): only what the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Callback of an asynchronous request. convertResponse turns the OkHttp response into T on the
 * network thread; onSuccess, onError and downloadProgress run on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Runs on the network thread; what it throws ends in onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * OkGo's callbacks also get onStart and onFinish around each request, but nothing here
     * declares or calls them.
     */
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    public void downloadProgress(Progress progress) {
    }
}
