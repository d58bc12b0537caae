/*
 * LoadSir callback whose view is inflated from the house_select_maintain_person_error layout
 * resource.
 */
package com.calriria.agent.house.callback;

import com.kingja.loadsir.callback.Callback;
import com.calriria.agent.house.R;

public class SelectMaintainErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.house_select_maintain_person_error;
    }
}
