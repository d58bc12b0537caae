/*
 * Supplies only the layout common_layout_analyze_empty to LoadSir; click handling is left to the
 * base Callback.
 */
package com.calriria.agent.common.callback;

import com.calriria.agent.common.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir page shown when the house analysis list has no records. A click on the page starts a
 * reload.
 */
public class AnalyzeErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.common_layout_analyze_empty;
    }
}
