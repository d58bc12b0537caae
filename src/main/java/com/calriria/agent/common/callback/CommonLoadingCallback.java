/*
 * Supplies the layout common_layout_loading to LoadSir and overrides onReloadEvent to stop clicks
 * from reloading.
 */
package com.calriria.agent.common.callback;

import android.content.Context;
import android.view.View;

import com.calriria.agent.common.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir page shown while data loads. A click on it does not start a reload.
 */
public class CommonLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.common_layout_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true tells LoadSir that the click was handled, so its reload listener is not
        // called.
        return true;
    }
}
