/*
 * Application class that hands startup to Tinker, which loads the named delegate class through the
 * given loader.
 */
package com.valberia.agent.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SaasApplication extends TinkerApplication {

    public SaasApplication() {
        super(7, "com.valberia.agent.app.SaasApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
