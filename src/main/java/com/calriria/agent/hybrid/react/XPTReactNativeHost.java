/*
 * Builds the two ReactNativeHost instances used by the hybrid screens. Each call creates a new
 * anonymous host bound to SaasApplicationContext.application, so a caller that wants one shared
 * host must keep the returned object. Both hosts ask the IAppService found through ARouter whether
 * developer support is on, and both load their bundle from an asset named in ReactNativeConstants.
 * They differ in the bundle asset and in the native package list each one registers.
 */
package com.calriria.agent.hybrid.react;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.alibaba.android.arouter.launcher.ARouter;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.velrezo.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.service.provider.IAppService;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.wonday.pdf.RCTPdfView;

/**
 * <pre>
 *     @des    react native base model
 * </pre>
 */
public class XPTReactNativeHost {

    public static ReactNativeHost getXPTNativeHost() {
        // SaasApplicationContext.application is read when this method runs and passed to the host
        // constructor, so it must be set before the first call.
        return new ReactNativeHost(SaasApplicationContext.application) {
            @Override
            public boolean getUseDeveloperSupport() {
                // The service is looked up on every query rather than cached, which means ARouter
                // must already be initialized whenever the host asks.
                return ARouter.getInstance().navigation(IAppService.class).isSupportReactNativeDev();
            }

            @Nullable
            @Override
            protected String getBundleAssetName() {
                return ReactNativeConstants.XPT_BUNDLE_ASSET;
            }

            @Override
            protected String getJSBundleFile() {

                // Returns the base result unchanged. The base ReactNativeHost returns null here,
                // so React Native loads the asset named by getBundleAssetName.
                return super.getJSBundleFile();
            }

            @Override
            protected List<ReactPackage> getPackages() {
                // Arrays.asList returns a fixed-size list, so callers cannot add packages to it.
                // Fresh package instances are created on each call.
                return Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                        new ReactNativeDataCallbackPackage(),
                        new ReactNativeHelperPackage(),
                        new UmengReactPackage(),
                        new ReactNativeContacts(),
                        new AsyncStoragePackage(),
                        new RNGestureHandlerPackage(),
                        new PickerViewPackage(),
                        new ImagePickerPackage(),
                        new RNFSPackage(),
                        new PickerPackage(),
                        new RNFetchBlobPackage(),
                        new RCTPdfView(),
                        new RNCWebViewPackage(),
                        new RNViewShotPackage()
                );
            }
        };
    }

    /**
     * 获取旧的经纪人react-native host model
     */
    public static ReactNativeHost getBrokerOldHost() {
        // Same structure as the host above, but it loads BROKER_BUNDLE_OLD and registers only four
        // packages. One of them is a wheel picker package that the first host's list does not
        // include.
        ReactNativeHost mReactNativeHost = new ReactNativeHost(SaasApplicationContext.application) {
            @Override
            public boolean getUseDeveloperSupport() {
                return ARouter.getInstance().navigation(IAppService.class).isSupportReactNativeDev();
            }

            @Nullable
            @Override
            protected String getBundleAssetName() {
                return ReactNativeConstants.BROKER_BUNDLE_OLD;
            }

            @Override
            protected String getJSBundleFile() {
                return super.getJSBundleFile();
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                        new ReactNativeDataCallbackPackage(),
                        new ReactNativeHelperPackage(),
                        new ReactNativeWheelPickerPackage()
                );
            }
        };
        return mReactNativeHost;
    }
}
