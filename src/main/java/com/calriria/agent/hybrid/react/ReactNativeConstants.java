/*
 * Pairs each JavaScript root component name with the bundle asset file that supplies it.
 */
package com.calriria.agent.hybrid.react;

public interface ReactNativeConstants {
    /*****新房模块*****/
    String XPT_MAIN_COMPONENT_NAME = "XinFang";
    String XPT_BUNDLE_ASSET = "new-house.android.bundle";

    /*******加入*****/
    String BROKER_MAIN_COMPONENT_OLD = "qfangjoin";
    String BROKER_BUNDLE_OLD = "index.android.bundle";


}
