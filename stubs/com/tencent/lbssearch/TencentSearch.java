// Stand-in for the Tencent location search SDK (com.tencent.lbssearch, old API; not served with these classes): only what the app calls.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.TranslateParam;

/**
 * The search service. The map web service cannot be reached here, so every request answers,
 * on the main thread, through the listener's onFailure.
 */
public class TencentSearch {
    private static final int ERROR_NO_SERVICE = -1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        mContext = context;
    }

    /**
     * Converts coordinates to the service's coordinate system.
     */
    public void translate(TranslateParam param, final HttpResponseListener<BaseObject> listener) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(ERROR_NO_SERVICE, "location service not available",
                        new UnsupportedOperationException("location service not available"));
            }
        });
    }
}
