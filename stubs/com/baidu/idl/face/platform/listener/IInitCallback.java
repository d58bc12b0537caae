// Stand-in for the Baidu face SDK (not served by any registry): only what the app calls.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
