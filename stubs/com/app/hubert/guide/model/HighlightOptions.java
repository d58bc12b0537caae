// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): only what the app calls.
package com.app.hubert.guide.model;

/**
 * Extra settings of a highlight: the guide layout shown beside it.
 */
public class HighlightOptions {
    private RelativeGuide mRelativeGuide;

    public RelativeGuide getRelativeGuide() {
        return mRelativeGuide;
    }

    public static class Builder {
        private final HighlightOptions mOptions = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            mOptions.mRelativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return mOptions;
        }
    }
}
