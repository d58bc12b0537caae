/*
 * Supplies only the layout common_layout_error to LoadSir; the view ids named above belong to that
 * layout, and click handling is left to the base Callback.
 */
package com.calriria.agent.common.callback;

import com.calriria.agent.common.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir page shown on an error or an empty result: an icon (exception_icon), a message
 * (exception_message) and a retry button (exception_button) that callers fill in. A click on the
 * page starts a reload.
 */
public class CommonErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.common_layout_error;
    }
}
