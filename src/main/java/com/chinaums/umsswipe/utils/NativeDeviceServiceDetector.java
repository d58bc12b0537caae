/*
 * Reports whether any installed app offers a service for the native device service action, by
 * asking PackageManager to resolve an implicit service Intent; an empty match list means there is
 * none.
 */
package com.chinaums.umsswipe.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class NativeDeviceServiceDetector {

    public static boolean hasNativeDeviceService(Context context) {
        return hasService(context, "com.umsapi.native_device_service");
    }

    private static boolean hasService(Context context, String actionName) {
        Intent serviceIntent = new Intent(actionName);
        PackageManager packageManager = context.getPackageManager();
        // GET_RESOLVED_FILTER only adds filter details to each match; the check uses nothing but
        // whether the list is empty.
        List<ResolveInfo> serviceInfo = packageManager.queryIntentServices(serviceIntent, PackageManager.GET_RESOLVED_FILTER);
        return !serviceInfo.isEmpty();
    }

}
