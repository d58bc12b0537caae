/*
 * Starts the dialer and messaging apps through tel: and smsto: intents, masks phone numbers for
 * display and reads a device identifier. The intent helpers add the new-task flag for non-activity
 * contexts. The masking helpers return their input unchanged when it is null or too short to mask,
 * and getIMEI prefers the telephony id and falls back to the Android id.
 */
package com.calriria.agent.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Phone numbers: calling, text messages, masking digits for display, the device id.
 */
public class TelephoneUtil {

    /**
     * Calls the number; without the call permission the dialer opens with the number instead.
     */
    public static void call(Context context, String phone) {
        // A null or empty number starts nothing.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // ACTION_CALL places the call without asking the user, which is why it needs CALL_PHONE;
        // ACTION_DIAL needs no permission.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the messaging app with a new message to the number.
     */
    public static void sendMsg(Context context, String phone) {
        sendMsg(context, phone, null);
    }

    /**
     * Opens the messaging app with a new message to the number, with the text filled in.
     */
    public static void sendMsg(Context context, String phone, String body) {
        // A null number becomes an empty one, leaving the recipient blank.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        if (body != null) {
            // "sms_body" is the extra that messaging apps read for the prefilled text.
            intent.putExtra("sms_body", body);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hides the middle four digits of an 11-digit number: "13800138000" gives "138****8000".
     * Other lengths come back unchanged.
     */
    public static String generateAsteriskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps characters 0 to 2 and 7 to 10, so the masked four are positions 3 to 6.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Same as generateAsteriskPhone.
     */
    public static String hidePhoneNumber(String phone) {
        return generateAsteriskPhone(phone);
    }

    /**
     * Keeps the first two and the last two digits and masks the rest: "13800138000" gives
     * "13*******00". Numbers of four digits or fewer come back unchanged.
     */
    public static String generateFront2Back2Phone(String phone) {
        if (phone == null || phone.length() <= 4) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 2));
        // Every position between the first two and the last two becomes a star: "12345" gives
        // "12*45".
        for (int i = 2; i < phone.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 2)).toString();
    }

    /**
     * The device IMEI where the system still gives it (before Android 10, with the phone-state
     * permission); otherwise the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        // From Android 10 getDeviceId is closed to ordinary apps, so it is tried only on earlier
        // versions and only with the permission granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        }
        // The fallback also runs when the telephony service is absent or returns null or an empty
        // id.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
