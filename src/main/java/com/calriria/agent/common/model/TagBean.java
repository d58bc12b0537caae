/*
 * Content and styling for one tag chip: text, colors, sizes, border, corner radius, delete
 * indicator, padding and an attached value. Every constructor funnels into one of two private init
 * overloads with fixed defaults: 14f text and delete-indicator size, 100f radius, a "×" delete
 * icon, 0f border, isDeletable false, and the TagConstants default colors. The constructors differ
 * only in id, layout color and padding. Fields are public and mutable, so callers adjust the style
 * after construction.
 */
package com.calriria.agent.common.model;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class TagBean {
    public int id;
    public String text;
    /**
     * Every constructor sets this to TagConstants.DEFAULT_TAG_TEXT_COLOR.
     */
    public int tagTextColor;
    /**
     * No constructor sets this list, so it stays null until a caller assigns it.
     */
    public ColorStateList tagTextColorList;
    public float tagTextSize;
    public int layoutColor;
    public int layoutColorPress;
    /**
     * Every constructor sets false; deletability is enabled only by assigning the field
     * afterwards.
     */
    public boolean isDeletable;
    public int deleteIndicatorColor;
    public float deleteIndicatorSize;
    public float radius;
    /**
     * Every constructor sets the "×" character.
     */
    public String deleteIcon;
    public float layoutBorderSize;
    public int layoutBorderColor;
    /**
     * No constructor sets selected, background, value or type, so they start as false or null.
     */
    public boolean selected;
    public Drawable background;
    /**
     * Only the padding constructor sets these four fields; all other constructors leave them at 0.
     */
    public int textPaddingLeft;
    public int textPaddingTop;
    public int textPaddingRight;
    public int texPaddingBottom;
    public Object value;  // 用于保存对象，传递信息
    public String type;

    /**
     * Plain text tag with id 0 and the default layout color.
     */
    public TagBean(String text) {
        init(0, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR);
    }

    /**
     * color is a packed ARGB int stored as layoutColor; the pressed color stays the default.
     */
    public TagBean(String text, int color) {
        init(0, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                color,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an
     * unparseable color makes construction fail; accepted forms include "#RRGGBB" and "#AARRGGBB".
     */
    public TagBean(String text, String color) {
        init(0, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                Color.parseColor(color),
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR);
    }

    /**
     * Same defaults as the text-only constructor, but with an id chosen by the caller.
     */
    public TagBean(int id, String text) {
        init(id, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR);
    }

    /**
     * Id plus an ARGB int that is stored as layoutColor.
     */
    public TagBean(int id, String text, int color) {
        init(id, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                color,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR);
    }

    /**
     * Id plus a color string, parsed as in the String-color constructor.
     */
    public TagBean(int id, String text, String color) {
        init(id, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                Color.parseColor(color),
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR);
    }

    /**
     * Default styling with explicit text padding; it calls the longer init overload, which is the
     * only path that sets padding.
     */
    public TagBean(String text,
                   int textPaddingLeft,
                   int textPaddingTop,
                   int textPaddingRight,
                   int texPaddingBottom) {
        init(0, text,
                TagConstants.DEFAULT_TAG_TEXT_COLOR,
                14.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR,
                TagConstants.DEFAULT_TAG_LAYOUT_COLOR_PRESS,
                false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                14.0F,
                100.0F,
                "×",
                0.0F,
                TagConstants.DEFAULT_TAG_LAYOUT_BORDER_COLOR,
                textPaddingLeft,
                textPaddingTop,
                textPaddingRight,
                texPaddingBottom);
    }

    /**
     * Assigns every style field except padding; the padding fields keep their prior values, which
     * are 0 on a new object.
     */
    private void init(int id, String text,
                      int tagTextColor,
                      float tagTextSize,
                      int layout_color,
                      int layout_color_press,
                      boolean isDeletable,
                      int deleteIndicatorColor,
                      float deleteIndicatorSize,
                      float radius,
                      String deleteIcon,
                      float layoutBorderSize,
                      int layoutBorderColor) {
        this.id = id;
        this.text = text;
        this.tagTextColor = tagTextColor;
        this.tagTextSize = tagTextSize;
        this.layoutColor = layout_color;
        this.layoutColorPress = layout_color_press;
        this.isDeletable = isDeletable;
        this.deleteIndicatorColor = deleteIndicatorColor;
        this.deleteIndicatorSize = deleteIndicatorSize;
        this.radius = radius;
        this.deleteIcon = deleteIcon;
        this.layoutBorderSize = layoutBorderSize;
        this.layoutBorderColor = layoutBorderColor;
    }

    /**
     * Same assignments as the shorter overload plus the four padding fields, so a newly added
     * field has to be assigned in both overloads to be set by every constructor.
     */
    private void init(int id, String text,
                      int tagTextColor,
                      float tagTextSize,
                      int layout_color,
                      int layout_color_press,
                      boolean isDeletable,
                      int deleteIndicatorColor,
                      float deleteIndicatorSize,
                      float radius,
                      String deleteIcon,
                      float layoutBorderSize,
                      int layoutBorderColor,
                      int textPaddingLeft,
                      int textPaddingTop,
                      int textPaddingRight,
                      int texPaddingBottom) {
        this.id = id;
        this.text = text;
        this.tagTextColor = tagTextColor;
        this.tagTextSize = tagTextSize;
        this.layoutColor = layout_color;
        this.layoutColorPress = layout_color_press;
        this.isDeletable = isDeletable;
        this.deleteIndicatorColor = deleteIndicatorColor;
        this.deleteIndicatorSize = deleteIndicatorSize;
        this.radius = radius;
        this.deleteIcon = deleteIcon;
        this.layoutBorderSize = layoutBorderSize;
        this.layoutBorderColor = layoutBorderColor;
        this.textPaddingLeft = textPaddingLeft;
        this.textPaddingTop = textPaddingTop;
        this.textPaddingRight = textPaddingRight;
        this.texPaddingBottom = texPaddingBottom;
    }
}
