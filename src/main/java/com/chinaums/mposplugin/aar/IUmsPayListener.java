/*
 * Implemented by the host; each call's bundle carries resultStatus, resultInfo and ums_response
 * filled by UmsPayManager.
 */
package com.chinaums.mposplugin.aar;

import android.os.Bundle;

/**
 * Receives the plugin's answer to UmsPayManager.umspay: a bundle whose "ums_response" holds the
 * answer JSON. May be called off the main thread.
 */
public interface IUmsPayListener {

    void onReturnResult(Bundle result);
}
