// Stand-in for the Huawei HMS push SDK (not served by any registry): only what the app calls.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * No push service runs here, so no token can be had: always throws.
     */
    public String getToken(String appId, String tokenScope) throws ApiException {
        throw new ApiException("no push service on this device");
    }
}
