// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): only what the app calls.
package com.app.hubert.guide.core;

import android.support.v4.app.Fragment;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the label and pages of one guide.
 */
public class Builder {
    final Fragment mFragment;
    String mLabel;
    final List<GuidePage> mPages = new ArrayList<>();

    public Builder(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * The name the guide's show count is stored under.
     */
    public Builder setLabel(String label) {
        mLabel = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        mPages.add(page);
        return this;
    }

    /**
     * Shows the first page over the activity and returns the guide's controller.
     */
    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
