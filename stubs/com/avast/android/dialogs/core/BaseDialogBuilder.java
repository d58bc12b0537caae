// Stand-in for the avast styled dialogs library (not served by any registry): only what the app calls.
package com.avast.android.dialogs.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Base of the dialog builders: keeps the context, the fragment manager and the dialog class;
 * subclasses return themselves from self() and their arguments from prepareArguments().
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {
    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class mClass;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class dialogClass) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mClass = dialogClass;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();
}
