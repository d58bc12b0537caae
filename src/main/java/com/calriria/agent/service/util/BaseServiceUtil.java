/*
 * Reads feature switches and plain string values from shared preferences. Most flags come from one
 * JSON string saved under joinSwitch, which Gson parses into SaasSwitch on every call, so each
 * getter reflects the latest saved value. The tax flag is a separate boolean preference.
 */
package com.calriria.agent.service.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.Preferences;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.service.bean.SaasSwitch;

import java.lang.reflect.Type;

public class BaseServiceUtil {
    public static final String JOIN_SWITCH = "joinSwitch";

    /**
     * Returns null when nothing is saved under the key, and the flag getters below turn that into
     * false.
     */
    public static SaasSwitch getJoinSwitch() {
        String switchStr = SharedPreferencesUtils.get(JOIN_SWITCH, "");
        if (!TextUtils.isEmpty(switchStr)) {

            Gson gson = new Gson();

            // The TypeToken gives Gson the SaasSwitch type; if the saved string is malformed,
            // fromJson throws rather than returning null.
            Type userType = new TypeToken<SaasSwitch>() {
            }.getType();

            return gson.fromJson(switchStr, userType);
        }
        return null;
    }

    public static boolean maintainSwitch() {
        SaasSwitch result = getJoinSwitch();
        return result != null ? result.maintainSwitch : false;
    }

    public static boolean isEntrustQRCodeSwitch() {
        SaasSwitch result = getJoinSwitch();
        return result == null ? false : result.entrustQrCode;
    }

    public static boolean isEntrustLegalNumberSwitch() {
        SaasSwitch result = getJoinSwitch();
        return result == null ? false : result.entrustLegalNumber;
    }

    public static boolean isIntentionBillSwitch() {
        SaasSwitch result = getJoinSwitch();
        return result == null ? false : result.intentionBillSwitch;
    }

    public static boolean isincomePaySwitch() {
        SaasSwitch result = getJoinSwitch();
        return result == null ? false : result.incomePaySwitch;
    }

    public static boolean isTaxSwitch() {
        return SharedPreferencesUtils.get(Preferences.SWITCH_TAX_XDT, false);
    }


    public static String getValueForKey(String key) {
        return SharedPreferencesUtils.get(key, "");
    }

    public static String getValueForKey(String key, String value) {
        return SharedPreferencesUtils.get(key, value);
    }

    public static void save(String key, String value) {
        SharedPreferencesUtils.put(key, value);
    }


    /**
     * Builds a key per house and per user: houseId 12 and followUserId 7 give taxToCalc_12_7. A
     * null argument appears as the text null.
     */
    public static String genTaxToCalcKey(String houseId, String followUserId) {
        return "taxToCalc" + "_" + houseId + "_" + followUserId;
    }


}
