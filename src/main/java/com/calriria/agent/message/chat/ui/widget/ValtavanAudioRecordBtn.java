/*
 * A text-view button that swallows touch events while audio-recording permission is missing, so
 * the recording logic behind it never runs. Below API 22 it checks the permission through
 * CheckAudioPermission and shows a dialog that leads to the app's system settings page. On newer
 * systems it checks both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE and hands the missing-permission
 * case to the registered listener. Touches pass through to the normal dispatch only once the
 * permission check succeeds.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.calriria.agent.message.R;
import com.calriria.agent.message.chat.utils.CheckAudioPermission;

public class ValtavanAudioRecordBtn extends TextView {

    private Context mContext;

    /**
     * Time of the last dialog, used to show it at most once per second.
     */
    long lastTime = 0;

    private AudioPermissionListener audioPermsListener;


    public ValtavanAudioRecordBtn(Context context) {
        super(context);
        init(context);
    }

    public ValtavanAudioRecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ValtavanAudioRecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setAudioPermsListener(AudioPermissionListener audioPermsListener) {
        this.audioPermsListener = audioPermsListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        long currentTime = System.currentTimeMillis();
        // LOLLIPOP_MR1 is API 22, so only API 21 and below take the CheckAudioPermission path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!CheckAudioPermission.isHasPermission(mContext)) {
                // Every event of a gesture arrives here, so the gap stops one touch from stacking
                // dialogs: with lastTime at 1000, an event at 1500 gives 500 and shows nothing.
                if (currentTime - lastTime > 1000) {
                    lastTime = currentTime;
                    showMindDialog("请点击“设置”允许应用使用录音权限。");
                }
                // Returning true consumes the event, so super never receives it.
                return true;
            }
        } else {
            if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The listener fires only on ACTION_DOWN, which gives one callback per gesture,
                // but every event is still consumed.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (audioPermsListener != null) {
                        audioPermsListener.hasNoPermission();
                    }
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showMindDialog(String rationale) {
        new AlertDialog.Builder(mContext)
                .setMessage(rationale)
                .setPositiveButton(R.string.res_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        intent.setData(uri);
                        // mContext is passed here, so the settings screen opens only when the
                        // view's context is an Activity.
                        startAppSettingsScreen(mContext, intent);
                    }
                })
                .setNegativeButton(R.string.res_cancel, null) // 用户取消
                .create()
                .show();
    }

    /**
     * Objects that are neither an Activity nor one of the two Fragment types are ignored. Request
     * code 101 comes back in the caller's result callback.
     */
    private static void startAppSettingsScreen(Object object, Intent intent) {
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, 101);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, 101);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, 101);
        }
    }

    /**
     * Called on ACTION_DOWN when either permission is missing on API 22 and above.
     */
    public interface AudioPermissionListener {
        void hasNoPermission();
    }
}
