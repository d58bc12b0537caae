/*
 * Collects a list of display items and a current index, and packs them into the argument bundle of
 * the dialog built by the base builder.
 */
package com.calriria.agent.common.wheel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.List;

public class WheelPickerOneBuilder extends BaseDialogBuilder<WheelPickerOneBuilder> {
    public static final String ARG_CURRENT = "current";
    public static final String ARG_DATALIST = "dataList";
    private List<? extends IDisplay> mObjects;
    /**
     * Stays -1 when setCurrent is never called, and that -1 is what the dialog receives.
     */
    private int selectIndex = -1;

    public WheelPickerOneBuilder(final Context context, final FragmentManager fragmentManager, final Class cls) {
        super(context, fragmentManager, cls);
    }

    @Override
    protected WheelPickerOneBuilder self() {
        return this;
    }

    @Override
    protected Bundle prepareArguments() {
        Bundle args = new Bundle();
        // The cast needs the list given to setDataList to be Serializable at runtime, or it throws
        // ClassCastException; a null list passes through as null.
        args.putSerializable(ARG_DATALIST, (Serializable) mObjects);
        args.putInt(ARG_CURRENT, selectIndex);
        return args;
    }

    public WheelPickerOneBuilder setDataList(List<IDisplay> items) {
        this.mObjects = items;
        return this;
    }

    public WheelPickerOneBuilder setCurrent(int current) {
        selectIndex = current;
        return this;
    }
}
