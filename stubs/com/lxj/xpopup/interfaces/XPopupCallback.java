// Stand-in for XPopup (not served by any registry): only what the app calls.
package com.lxj.xpopup.interfaces;

/**
 * Told when a popup has been shown and when it has been dismissed.
 */
public interface XPopupCallback {
    void onShow();

    void onDismiss();
}
