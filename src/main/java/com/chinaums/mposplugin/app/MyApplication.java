/*
 * A static holder of one Context that the plugin's helpers read. init keeps the application
 * context when there is one.
 */
package com.chinaums.mposplugin.app;

import android.content.Context;

/**
 * Holds the host application's context for the payment plugin classes (requests, device and
 * location helpers, pages). UmsPayManager.init sets it.
 */
public class MyApplication {

    private static Context context;

    private MyApplication() {
    }

    public static void init(Context appContext) {
        // Keeping the application context means the static field holds no Activity. appContext
        // must be non-null.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        // init must have run first, otherwise the null context throws.
        return context.getString(resId);
    }
}
