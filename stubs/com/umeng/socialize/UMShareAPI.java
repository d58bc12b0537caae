// Stand-in for the Umeng share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * No share client is installed here, so there is never a share result to deliver.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
