/*
 * Handles JPush broadcast intents by comparing the action with known JPush action strings. Each
 * intent's extras are first rendered by printBundle for a debug log. Registration, custom-message,
 * notification, rich-push and connection actions then log their fields, and unknown actions log as
 * unhandled. Custom messages go on to processCustomMessage and notification opens go to
 * onNotificationClicked. An exception thrown during this handling is caught inside onReceive and
 * does not propagate.
 */
package com.valberia.agent.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

import com.calriria.agent.common.util.MyLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SaasJpushReceiver extends BroadcastReceiver {

  private static final String TAG = "JIGUANG-Example";

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      // If the intent has no extras, bundle is null, so printBundle throws into the catch below
      // and no branch runs.
      Bundle bundle = intent.getExtras();
      Logger.d(TAG,
          "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

      if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
        String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        MyLogger.getLogger().i("[MyReceiver] 接收Registration Id : " + regId);
      } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
        MyLogger.getLogger()
            .i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        MyLogger.getLogger()
            .i("[MyReceiver]: 接收到推送消息：" + bundle.getString("cn.jpush.android.EXTRA"));
        processCustomMessage(context, bundle);

      } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
        MyLogger.getLogger().i("[MyReceiver] 接收到推送下来的通知");
        // getInt returns 0 when the notification id key is absent.
        int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        MyLogger.getLogger().i("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

      } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
        onNotificationClicked(context, bundle.getString("cn.jpush.android.EXTRA"));
      } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
        MyLogger.getLogger()
            .i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

      } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        // The flag defaults to false when the connection-change extra is missing.
        boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        MyLogger.getLogger()
            .w("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
      } else {
        MyLogger.getLogger().i("[MyReceiver] Unhandled intent - " + intent.getAction());
      }
    } catch (Exception e) {

    }

  }

  // 打印所有的 intent extra 数据
  private static String printBundle(Bundle bundle) {
    // Builds one line per extra: the notification id and the connection flag are read with typed
    // getters, and other keys are read through the generic get.
    StringBuilder sb = new StringBuilder();
    for (String key : bundle.keySet()) {
      if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
        sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
      } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
        sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
      } else if (key.equals("cn.jpush.android.EXTRA")) {
        // An empty or missing EXTRA string adds no line and only logs a notice.
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
          Logger.i(TAG, "This message has no Extra data");
          continue;
        }

        try {
          // A JSON EXTRA expands to one line per top-level key, e.g. {"a":1,"b":"x"} gives
          // "key:cn.jpush.android.EXTRA, value: [a - 1]" and "[b - x]"; text that is not JSON adds
          // nothing and logs an error.
          JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
          Iterator<String> it = json.keys();

          while (it.hasNext()) {
            String myKey = it.next();
            sb.append("\nkey:" + key + ", value: [" +
                myKey + " - " + json.optString(myKey) + "]");
          }
        } catch (JSONException e) {
          Logger.e(TAG, "Get message extra JSON error!");
        }

      } else {
        sb.append("\nkey:" + key + ", value:" + bundle.get(key));
      }
    }
    return sb.toString();
  }

  /**
   * Receives the custom-message bundle, but the body is empty.
   */
  private void processCustomMessage(Context context, Bundle bundle) {

  }

  private void onNotificationClicked(Context context, String extras) {
    MyLogger.getLogger().i("[MyReceiver] 用户点击打开了通知");
  }


}
