// Stand-in for the Huawei HMS push SDK (not served by any registry): only what the app calls.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
