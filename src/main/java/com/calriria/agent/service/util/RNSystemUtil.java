/*
 * Builds the start Bundle for a React Native screen and opens that screen through ARouter.
 * New-house bundles carry the session, the caller's params and "target". Broker bundles carry the
 * session and "sceneType", plus page-specific keys that callers add. The city helpers fill
 * "cityCode" and "cityName" for callers that need them.
 */
package com.calriria.agent.service.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.PreferenceConstants;
import com.calriria.agent.service.constant.RouterConstants;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.qenum.CityEnum;

/**
 * Opens React Native pages. New-house pages ("XinFang" app) go through route /hybrid/xpt
 * (XPTReactMainActivity), pages of the older broker app through /hybrid/broker_old
 * (BrokerOldReactMainActivity). Both screens read their start values from the bundle extra
 * "map_data".
 */
public class RNSystemUtil {

    /**
     * Intent extra (a Bundle) that the React Native screens read their start values from.
     */
    private static final String EXTRA_MAP_DATA = "map_data";

    /**
     * Start values of a new-house page: the session of the logged-in user, the given params and
     * "target", the page of the app to open (an RNTargetEnum name or another page name).
     */
    public static Bundle generateXPTBundle(String target, Bundle params) {
        // Order matters: params are put after the session, so a key in params such as "sessionId"
        // replaces the session value. "target" is put last, so it always wins.
        Bundle bundle = new Bundle();
        putSession(bundle);
        if (params != null) {
            bundle.putAll(params);
        }
        bundle.putString("target", target);
        return bundle;
    }

    /**
     * Opens a new-house page on its own screen.
     */
    public static void gotoXPTRN(String target, Bundle params) {
        gotoXPTRN(target, params, RouterConstants.ROUTER_HYBRID_XPT);
    }

    /**
     * Opens a new-house page on the screen of the given route, for example /hybrid/main_xf, the
     * tabbed main screen of out-reach and new-house case users.
     */
    public static void gotoXPTRN(String target, Bundle params, String path) {
        // The bundle is built at call time, so it carries the session as it stands when the page
        // is opened.
        ARouter.getInstance()
                .build(path)
                .withBundle(EXTRA_MAP_DATA, generateXPTBundle(target, params))
                .navigation();
    }

    /**
     * Opens a page of the older broker app; the bundle names the page ("sceneType") and carries
     * what it needs.
     */
    public static void gotoBrokerOldRN(Bundle bundle) {
        // The bundle is passed on as given, with no session added here; gotoEntrustList and
        // gotoCloudShop build theirs through generateBrokerBundle.
        ARouter.getInstance()
                .build(RouterConstants.ROUTER_HYBRID_BROKER_OLD)
                .withBundle(EXTRA_MAP_DATA, bundle)
                .navigation();
    }

    /**
     * Opens the entrust (委托) list of the broker app on the given tab, "0" being the first.
     */
    public static void gotoEntrustList(String type) {
        Bundle bundle = generateBrokerBundle("EntrustList");
        bundle.putString("type", type);
        gotoBrokerOldRN(bundle);
    }

    /**
     * Opens the cloud shop page of the broker app, sceneType naming the page (e.g. "CloudShop").
     */
    public static void gotoCloudShop(String sceneType) {
        gotoBrokerOldRN(generateBrokerBundle(sceneType));
    }

    /**
     * Puts "cityCode" and "cityName" of the logged-in user's home city.
     */
    public static void putCityInfo(Bundle bundle) {
        putCityInfo(bundle, false);
    }

    /**
     * Puts "cityCode" and "cityName": with xfCity true the city chosen on the home page's
     * new-house section (kept in preferences), otherwise the logged-in user's home city.
     */
    public static void putCityInfo(Bundle bundle, boolean xfCity) {
        String cityCode;
        String cityName;
        // With xfCity, the preference values are taken as stored, without checking them against
        // CityEnum.
        if (xfCity) {
            cityCode = SharedPreferencesUtils.get(PreferenceConstants.XF_CITY_CODE, "");
            cityName = SharedPreferencesUtils.get(PreferenceConstants.XF_CITY_NAME, "");
        } else {
            cityCode = ServiceComponentUtil.getCity();
            CityEnum cityEnum = CityEnum.getEnumById(cityCode);
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            // A code that CityEnum knows gives its name. An unknown or empty code falls back to
            // the user's cuName, and to "" when there is no user.
            cityName = cityEnum != null ? cityEnum.getCityName() : (loginUser != null ? loginUser.cuName : "");
        }
        // Null and empty values are both stored as "", so the pages always find the two keys.
        bundle.putString("cityCode", TextUtils.isEmpty(cityCode) ? "" : cityCode);
        bundle.putString("cityName", TextUtils.isEmpty(cityName) ? "" : cityName);
    }

    private static Bundle generateBrokerBundle(String sceneType) {
        Bundle bundle = new Bundle();
        putSession(bundle);
        // Put after the session keys; gotoEntrustList then adds "type" to the same bundle.
        bundle.putString("sceneType", sceneType);
        return bundle;
    }

    /**
     * The values the React Native pages need to call the server as the logged-in user.
     */
    private static void putSession(Bundle bundle) {
        bundle.putString("sessionId", ServiceComponentUtil.getSessionId());
        bundle.putString("personId", ServiceComponentUtil.getLoginUserId());
        // The domain is the fixed BROKER_RN_PREFIX; the other three values come from
        // ServiceComponentUtil as they are at the moment of the call.
        bundle.putString("domain", UrlConstant.BROKER_RN_PREFIX);
        bundle.putString("cekToken", ServiceComponentUtil.getCekToken());
    }
}
