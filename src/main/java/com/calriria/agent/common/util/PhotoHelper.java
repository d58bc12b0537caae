/*
 * Holds the shared file name for a temporary JPEG photo.
 */
package com.calriria.agent.common.util;

public class PhotoHelper {

    public static final String TEMP_PHOTO_FILE = "tempPhoto.jpg";
}
