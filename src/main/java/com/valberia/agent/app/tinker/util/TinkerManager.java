/*
 * A process-wide static holder. SaasApplicationLike stores itself here and installs Tinker through
 * installTinker while it attaches, so later code can fetch the application-like.
 */
package com.valberia.agent.app.tinker.util;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * Keeps the ApplicationLike that Tinker created for this process and installs Tinker once, so
 * Tinker.with can be asked for the loaded patch later.
 */
public class TinkerManager {

    private static ApplicationLike applicationLike;

    /**
     * The guard makes TinkerInstaller.install run once per process, however often installTinker is
     * called. It is set only after install returns, so an install that throws leaves it false.
     */
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * Null until the application has attached its base context.
     */
    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * Only the first call installs; later calls do nothing.
     */
    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            return;
        }
        TinkerInstaller.install(appLike);
        isInstalled = true;
    }
}
