// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib.config;

/**
 * Selection modes, and the extra names of the picker Intent and of its result.
 */
public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** Result Intent: ArrayList of LocalMedia (parcelable) chosen by the user. */
    public static final String EXTRA_RESULT_SELECTION = "com.luck.picture.lib.extra.RESULT_SELECTION";

    /** Picker Intent: the options set on the selection model. */
    public static final String EXTRA_MIME_TYPE = "com.luck.picture.lib.extra.MIME_TYPE";
    public static final String EXTRA_THEME = "com.luck.picture.lib.extra.THEME";
    public static final String EXTRA_MAX_SELECT_NUM = "com.luck.picture.lib.extra.MAX_SELECT_NUM";
    public static final String EXTRA_MIN_SELECT_NUM = "com.luck.picture.lib.extra.MIN_SELECT_NUM";
    public static final String EXTRA_IMAGE_SPAN_COUNT = "com.luck.picture.lib.extra.IMAGE_SPAN_COUNT";
    public static final String EXTRA_SELECTION_MODE = "com.luck.picture.lib.extra.SELECTION_MODE";
    public static final String EXTRA_PREVIEW_IMAGE = "com.luck.picture.lib.extra.PREVIEW_IMAGE";
    public static final String EXTRA_PREVIEW_VIDEO = "com.luck.picture.lib.extra.PREVIEW_VIDEO";
    public static final String EXTRA_PREVIEW_AUDIO = "com.luck.picture.lib.extra.PREVIEW_AUDIO";
    public static final String EXTRA_CAMERA = "com.luck.picture.lib.extra.CAMERA";
    public static final String EXTRA_ZOOM_ANIM = "com.luck.picture.lib.extra.ZOOM_ANIM";
    public static final String EXTRA_COMPRESS = "com.luck.picture.lib.extra.COMPRESS";
    public static final String EXTRA_SYNC_COMPRESS = "com.luck.picture.lib.extra.SYNC_COMPRESS";
    public static final String EXTRA_OVERRIDE_WIDTH = "com.luck.picture.lib.extra.OVERRIDE_WIDTH";
    public static final String EXTRA_OVERRIDE_HEIGHT = "com.luck.picture.lib.extra.OVERRIDE_HEIGHT";
    public static final String EXTRA_GIF = "com.luck.picture.lib.extra.GIF";
    public static final String EXTRA_FREE_STYLE_CROP = "com.luck.picture.lib.extra.FREE_STYLE_CROP";
    public static final String EXTRA_MINIMUM_COMPRESS_SIZE = "com.luck.picture.lib.extra.MINIMUM_COMPRESS_SIZE";
    public static final String EXTRA_PHOTO_VERIFIER = "com.luck.picture.lib.extra.PHOTO_VERIFIER";
    public static final String EXTRA_VIDEO_VERIFIER = "com.luck.picture.lib.extra.VIDEO_VERIFIER";
    public static final String EXTRA_AUDIO_VERIFIER = "com.luck.picture.lib.extra.AUDIO_VERIFIER";
}
