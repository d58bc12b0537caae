// Stand-in for the iFlytek speech SDK (not served by any registry): only what the app calls.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
