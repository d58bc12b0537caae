/*
 * Hosts a React Native screen that renders the "qfangjoin" component on the host returned by
 * XPTReactNativeHost.getBrokerOldHost. On create it shows the splash screen and, when the intent
 * carries "map_data", stores that bundle in the static bundle2. On destroy it hides the splash.
 * dialPhone starts a house-detail call through DialPlatformHelper. When a dial-final or dial-back
 * event for the HouseDetail type arrives, the activity reports that dial id to RNEventListener as
 * disconnected.
 */
package com.calriria.agent.hybrid.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.facebook.react.ReactNativeHost;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.hybrid.react.RNEventListener;
import com.calriria.agent.hybrid.react.RNSplashScreen;
import com.calriria.agent.hybrid.react.XPTReactNativeHost;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.ui.widget.CustomerDialPopup;
import com.calriria.agent.service.util.DialPlatformHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
 * 经纪人旧架构中的ReactNative页面
 */
@Route(path = "/hybrid/broker_old")
public class BrokerOldReactMainActivity extends BaseReactFragmentActivity
{

    /**
     * Static, so every instance shares it. It keeps its last value after this activity is
     * destroyed. A later launch without "map_data" does not reset it.
     */
    public static Bundle bundle2 = null;

    /**
     * 获取 ReactNativeHost 对象
     *
     * @return
     */
    @Override
    public ReactNativeHost genBrokerNativeHost() {
        return reactNativeHost;
    }

    /**
     * 获取 React 主组件名
     *
     * @return
     */
    @Override
    public String genBrokertMainComponentName() {
        return "qfangjoin";
    }

    /**
     * Assigned when the instance is constructed, before onCreate runs, and returned unchanged by
     * genBrokerNativeHost.
     */
    ReactNativeHost reactNativeHost = XPTReactNativeHost.getBrokerOldHost();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RNSplashScreen.show(this);
        // Without the extra, bundle2 keeps whatever an earlier launch stored.
        if (getIntent().hasExtra("map_data")) {
            bundle2 = getIntent().getBundleExtra("map_data");
        }
    }

    @Override
    protected void onDestroy() {
        RNSplashScreen.hide(this);
        super.onDestroy();
    }

    public void showTabBar(boolean show) {

    }

    public void onEventMainThread(final EventMessage.DialFinalEvent event) {
        // Only HouseDetail dials, the type dialPhone starts, are reported. Events for other dial
        // types are ignored.
        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.HouseDetail) {
            RNEventListener.setDialDisconnected(event.dialId);
        }
    }

    //去拨号提示页面时返回
    public void onEventMainThread(final EventMessage.DialBackEvent event) {
        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.HouseDetail) {
            RNEventListener.setDialDisconnected(event.dialId);
        }
    }
    private CustomerDialPopup dialPopup;
    /**
     * Builds the call request with ownerId as targetId, houseId as businessId and the
     * PANKE_APP_HOUSE module name. The outcome arrives only through the listener callbacks below.
     */
    public void dialPhone(String houseId, String ownerId) {
        // Declared final so the anonymous listener can hand the same map on to gotoDial.
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", ownerId);
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_HOUSE.name());
        jsonParms.put("businessId", houseId);
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.HouseDetail, jsonParms,
                new DialPlatformHelper.DialListener() {
                    @Override
                    public void sucess(Object extra) {
                            // extra is cast to String, so a success callback with a non-String
                            // extra throws ClassCastException.
                            DialPlatformHelper.gotoDial(BrokerOldReactMainActivity.this, jsonParms, DialPlatformHelper.DialTypeEnum.HouseDetail, (String) extra);
                    }

                    @Override
                    public void onError(String message) {
                        // Uses the application context, so the toast does not depend on this
                        // activity still being alive.
                        ToastHelper.ToastSht(message, getApplicationContext());
                    }

                    @Override
                    public void dialPhone(String phone) {
                        DialPlatformHelper.callPhone(BrokerOldReactMainActivity.this, phone, null);
                    }

                    @Override
                    public void beelinePhone(String id, String phone) {
                        // The id is not used. This path dials the phone exactly like dialPhone
                        // above, with null as the third argument.
                        DialPlatformHelper.callPhone(BrokerOldReactMainActivity.this, phone, null);
                    }
                }
        );
    }
}
