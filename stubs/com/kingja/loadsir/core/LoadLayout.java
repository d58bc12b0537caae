// Stand-in for LoadSir (not served by any registry): only what the app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that takes the target's place in its parent and holds the target and the state pages.
 */
public class LoadLayout extends FrameLayout {

    public LoadLayout(Context context) {
        super(context);
    }
}
