/*
 * A plain holder for a tag's text, text size and color, and its normal and selected background
 * drawables; the public fields can be set directly or through the constructors.
 */
package com.calriria.agent.common.widget;

import android.graphics.drawable.Drawable;

public class Tag {
    public String text;
    public float tagTextSize;
    public int tagTextColor;
    public Drawable background;
    public Drawable selectBG;

    public Tag() {
    }

    /**
     * Color stays 0 and both backgrounds null here.
     */
    public Tag(String text, float tagTextSize) {
        this.text = text;
        this.tagTextSize = tagTextSize;
    }

    public Tag(String text, float tagTextSize, int tagTextColor, Drawable background) {
        this.text = text;
        this.tagTextSize = tagTextSize;
        this.tagTextColor = tagTextColor;
        this.background = background;
    }
}
