/*
 * Applies permission flags, given as a list of `EntrustAuthorityEnum` names, to entrust form
 * views. Each flag is checked on its own, so several can apply at once, and an empty list leaves
 * the views unchanged. Text views and photo layouts get separate handling, and click handlers are
 * gated by `CheckAuthorityClick`.
 */
package com.calriria.agent.house.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.qenum.EntrustAuthorityEnum;
import com.calriria.agent.house.ui.view.ValtaVanEntrustPhotoLayout;

import java.util.List;

public class EntrustAuthorityUtils {

    /**
     * `ELEMENT_HIDE` removes the view and its optional title from layout. `CONTENT_ASTERISK` makes
     * an `EditText` non-focusable with no cursor, so its text cannot be edited. Other view types
     * ignore `CONTENT_ASTERISK`.
     */
    public static void CheckTextAuthority(View entrustView, List<String> element, View mCertificateTitle) {
        if (!ArrayUtils.isEmpty(element)) {
            if (element.contains(EntrustAuthorityEnum.ELEMENT_HIDE.name())) {
                entrustView.setVisibility(View.GONE);
                if (mCertificateTitle != null)
                    mCertificateTitle.setVisibility(View.GONE);
            }
            if (element.contains(EntrustAuthorityEnum.CONTENT_ASTERISK.name())) {
                if (entrustView instanceof EditText) {
                    entrustView.setFocusable(false);
                    ((EditText) entrustView).setCursorVisible(false);
                }
            }
        }
    }

    /**
     * Returns false and shows a short toast when `CONTENT_READONLY` is present; otherwise returns
     * true. Callers should skip their click action on false.
     */
    public static boolean CheckAuthorityClick(Context mContext, List<String> element) {
        if (!ArrayUtils.isEmpty(element)) {
            if (element.contains(EntrustAuthorityEnum.CONTENT_READONLY.name())) {
                ToastHelper.ToastSht("该内容为只可读", mContext);
                return false;
            }
        }
        return true;
    }

    /**
     * `CONTENT_ASTERISK` and `IMG_NO_READ` both lead to `setImageNoRead(true)`, `CONTENT_READONLY`
     * disables the layout, and `IMG_NO_DELETE` hides its delete control.
     */
    public static void CheckPhotoAuthority(ValtaVanEntrustPhotoLayout valtaVanEntrustPhotoLayout, List<String> element, View mCertificateTitle) {
        if (!ArrayUtils.isEmpty(element)) {
            if (element.contains(EntrustAuthorityEnum.ELEMENT_HIDE.name())) {
                valtaVanEntrustPhotoLayout.setVisibility(View.GONE);
                if (mCertificateTitle != null)
                    mCertificateTitle.setVisibility(View.GONE);
            }
            if (element.contains(EntrustAuthorityEnum.CONTENT_ASTERISK.name())) {
                valtaVanEntrustPhotoLayout.setImageNoRead(true);
            }
            if (element.contains(EntrustAuthorityEnum.CONTENT_READONLY.name())) {
                valtaVanEntrustPhotoLayout.setEnabled(false);
            }
            if (element.contains(EntrustAuthorityEnum.IMG_NO_READ.name())) {
                valtaVanEntrustPhotoLayout.setImageNoRead(true);
            }
            if (element.contains(EntrustAuthorityEnum.IMG_NO_DELETE.name())) {
                valtaVanEntrustPhotoLayout.setDelectVisible(false);
            }
            if (element.contains(EntrustAuthorityEnum.IMG_NO_UPLOAD.name())) {
                // 无上传权限
            }
        }
    }
}
