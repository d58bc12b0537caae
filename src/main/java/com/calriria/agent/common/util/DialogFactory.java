/*
 * Builds three kinds of Dialog: a sized loading dialog with an optional message, a full-screen
 * loading dialog that cannot be cancelled, and a two-button dialog from a layout the caller
 * supplies. Every method is static, keeps no state and returns the dialog unshown, so the caller
 * shows and dismisses it.
 */
package com.calriria.agent.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calriria.agent.common.R;

/**
 * 创建Dialog的工厂。
 *
 */
public class DialogFactory
{

    /**创建加载中的dialog。
     * @param context 上下文
     * @param content 加载提示语，为空时不显示
     * @param cancelable 能否取消
     */
    public static Dialog creatRequestDialog(Context context, String content, boolean cancelable){

        // Width is 65% of the screen width from DisplayUtil, truncated to int; a 1080 px screen
        // gives 702 px.
        EasyDialog dialog = new EasyDialog
                .Builder(context)
                .view(R.layout.common_dialog_loading)
                .style(R.style.Common_Dialog)
                .setCancelable(cancelable)
                .cancelTouchout(false)
                .widthpx((int)(DisplayUtil.getScreenWidth(context) * 0.65))
               .build();

        TextView titleTxtv = (TextView)dialog.findView(R.id.tvLoad);
        // Null and empty text both hide the label, leaving only the loading layout visible.
        if (content == null || content.length() == 0)
        {
            titleTxtv.setVisibility(View.GONE);
        }
        else
        {
            titleTxtv.setVisibility(View.VISIBLE);
            titleTxtv.setText(content);
        }

        return dialog;
    }

    public static Dialog creatFullScreenLoadingDialog(Context context)
    {
        final Dialog mSplashDialog = new Dialog(context, R.style.Common_Dialog_Full_Screen);
        mSplashDialog.setContentView(R.layout.res_rn_loading);
        // Not cancelable, so the back key does not close it; only dismiss() does.
        mSplashDialog.setCancelable(false);
        return mSplashDialog;
    }

    // 创建其他配件对话框
    public static Dialog creatOtherAccessoryDialog(Context context, int layoutId, View.OnClickListener onClickListener){

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layoutId);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int w = ViewUtils.getScreenWidth(context);
        // 85% of the screen width from ViewUtils, truncated; a 1080 px screen gives 918 px.
        lp.width = (int) (w * 0.85);

        TextView tv_confirm = (TextView) dialog.findViewById(R.id.tvConfirm);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // One listener serves both buttons, so it has to tell them apart by view id; the layout
        // must contain tvConfirm and tvCancel.
        tv_confirm.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

        return dialog;
    }
}
