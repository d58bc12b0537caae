// Stand-in for XPopup (not served by any registry): only what the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * A drop-down panel: shown under the Builder's atView, with the rest of the window below it dimmed
 * (the placement itself is BasePopupView's).
 */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }
}
