/*
 * Starts an ACTION_VIEW intent for a local file and shows a toast when the file is absent or no
 * app accepts its type.
 */
package com.calriria.agent.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Opens a local file in an app that shows its type (PDF viewer, player, gallery...).
 */
public class OpenFileUtils {

    public static void openFiles(String filePath, Context context) {
        File file = new File(filePath);
        // isFile is false for a directory as well as for a missing path.
        if (!file.isFile()) {
            ToastHelper.ToastSht("文件不存在", context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUtil.setIntentDataAndType(context, intent, FileUtil.getContentType(filePath), file, false);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.ToastSht("没有可以打开该文件的应用", context);
        }
    }
}
