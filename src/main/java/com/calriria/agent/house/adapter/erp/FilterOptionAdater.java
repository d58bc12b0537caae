/*
 * Keeps ServiceFilterOptionAdater's single-choice behaviour unchanged and only swaps the row
 * layout by overriding getLayoutId.
 */
package com.calriria.agent.house.adapter.erp;

import android.content.Context;

import com.calriria.agent.house.R;
import com.calriria.agent.service.adapter.ServiceFilterOptionAdater;

/**
 * The house screens' single-choice option list: the service module's list with the house row
 * layout (item_text_v4).
 */
public class FilterOptionAdater extends ServiceFilterOptionAdater {

    /**
     * The initially selected index is handed straight to the parent, which owns all selection
     * logic.
     */
    public FilterOptionAdater(Context context, int selectIndex) {
        super(context, selectIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_text_v4;
    }
}
