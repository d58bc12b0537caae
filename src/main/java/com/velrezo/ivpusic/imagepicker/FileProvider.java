/*
 * Adds nothing to the support-library FileProvider it subclasses.
 */
package com.velrezo.ivpusic.imagepicker;

public class FileProvider extends android.support.v4.content.FileProvider {
}
