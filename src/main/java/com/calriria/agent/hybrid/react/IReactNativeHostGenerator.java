/*
 * Contract for any object that can supply a ReactNativeHost.
 */
package com.calriria.agent.hybrid.react;

import com.facebook.react.ReactNativeHost;

public interface IReactNativeHostGenerator {
    ReactNativeHost getReactNativeHost();
}
