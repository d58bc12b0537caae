// Stand-in for XPopup (not served by any registry): only what the app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * The options a popup is shown with, set through XPopup.Builder.
 */
public class PopupInfo {
    /** The view an attached popup is placed under. */
    public View atView;
    public XPopupCallback xPopupCallback;
    /** Whether the popup takes focus when shown (so that the back key dismisses it). */
    public boolean isRequestFocus = true;
}
