// Stand-in for LoadSir (not served by any registry): only what the app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/**
 * Lets the caller change a state page's views (texts, icons) before it is shown.
 */
public interface Transport {
    void order(Context context, View view);
}
