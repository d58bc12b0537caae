// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): only what the app calls.
package com.app.hubert.guide;

import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Builder;

/**
 * Entry point: builds a guide shown over the fragment's activity.
 */
public class NewbieGuide {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }
}
