/*
 * Plain int constants, so they can go straight into setTextColor or a drawable's color without a
 * resource lookup; each starts with alpha FF, so all are fully opaque.
 */
package com.calriria.agent.common.model;

/**
 * Default colors (packed ARGB) of a tag built by TagBean: dark text on a light grey tag.
 */
public class TagConstants {

    public static final int DEFAULT_TAG_TEXT_COLOR = 0xFF333333;
    public static final int DEFAULT_TAG_LAYOUT_COLOR = 0xFFF5F5F5;
    public static final int DEFAULT_TAG_LAYOUT_COLOR_PRESS = 0xFFE0E0E0;
    public static final int DEFAULT_TAG_DELETE_INDICATOR_COLOR = 0xFF999999;
    public static final int DEFAULT_TAG_LAYOUT_BORDER_COLOR = 0xFFDDDDDD;
}
