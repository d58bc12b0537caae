// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): only what the app calls.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: the views it highlights.
 */
public class GuidePage {
    private final List<HighLight> mHighLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /**
     * Highlights the view with the given shape, corner radius (px) and padding (px) around it.
     */
    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding,
                                             HighlightOptions options) {
        mHighLights.add(new HighLight(view, shape, round, padding, options));
        return this;
    }

    public List<HighLight> getHighLights() {
        return mHighLights;
    }
}
