// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.luck.picture.lib.config.AudioVerifier;
import com.luck.picture.lib.config.PhotoVerifier;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.VideoVerifier;

import java.io.Serializable;

/**
 * The options of one picker start. forResult starts an Intent with the action ACTION_PICK and
 * the options as PictureConfig extras (verifiers only when Serializable). This stand-in has no
 * picker activity of its own: the Intent reaches whatever declares that action, or else is
 * logged as unresolved. The picker answers with PictureConfig.EXTRA_RESULT_SELECTION.
 */
public class PictureSelectionModel {
    public static final String ACTION_PICK = "com.luck.picture.lib.action.PICK";
    private static final String TAG = "PictureSelectionModel";

    private final PictureSelector mSelector;
    private final Intent mIntent = new Intent(ACTION_PICK);

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        mIntent.putExtra(PictureConfig.EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        mIntent.putExtra(PictureConfig.EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mIntent.putExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        mIntent.putExtra(PictureConfig.EXTRA_MIN_SELECT_NUM, minSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        mIntent.putExtra(PictureConfig.EXTRA_IMAGE_SPAN_COUNT, imageSpanCount);
        return this;
    }

    /**
     * PictureConfig.SINGLE or PictureConfig.MULTIPLE.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mIntent.putExtra(PictureConfig.EXTRA_SELECTION_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        mIntent.putExtra(PictureConfig.EXTRA_PREVIEW_IMAGE, enable);
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        mIntent.putExtra(PictureConfig.EXTRA_PREVIEW_VIDEO, enable);
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        mIntent.putExtra(PictureConfig.EXTRA_PREVIEW_AUDIO, enable);
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        mIntent.putExtra(PictureConfig.EXTRA_CAMERA, isCamera);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        mIntent.putExtra(PictureConfig.EXTRA_ZOOM_ANIM, zoomAnim);
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        mIntent.putExtra(PictureConfig.EXTRA_COMPRESS, isCompress);
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synchronous) {
        mIntent.putExtra(PictureConfig.EXTRA_SYNC_COMPRESS, synchronous);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        mIntent.putExtra(PictureConfig.EXTRA_OVERRIDE_WIDTH, width);
        mIntent.putExtra(PictureConfig.EXTRA_OVERRIDE_HEIGHT, height);
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        mIntent.putExtra(PictureConfig.EXTRA_GIF, isGif);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        mIntent.putExtra(PictureConfig.EXTRA_FREE_STYLE_CROP, enable);
        return this;
    }

    /**
     * Images smaller than this many KB are not compressed.
     */
    public PictureSelectionModel minimumCompressSize(int sizeKb) {
        mIntent.putExtra(PictureConfig.EXTRA_MINIMUM_COMPRESS_SIZE, sizeKb);
        return this;
    }

    public PictureSelectionModel setPhotoVerifiy(PhotoVerifier verifier) {
        putVerifier(PictureConfig.EXTRA_PHOTO_VERIFIER, verifier);
        return this;
    }

    public PictureSelectionModel setVideoVerifiy(VideoVerifier verifier) {
        putVerifier(PictureConfig.EXTRA_VIDEO_VERIFIER, verifier);
        return this;
    }

    public PictureSelectionModel setAudioVerifiy(AudioVerifier verifier) {
        putVerifier(PictureConfig.EXTRA_AUDIO_VERIFIER, verifier);
        return this;
    }

    private void putVerifier(String name, Object verifier) {
        if (verifier instanceof Serializable) {
            mIntent.putExtra(name, (Serializable) verifier);
        } else {
            mIntent.removeExtra(name);
        }
    }

    /**
     * Starts the picker; its answer comes to onActivityResult with this request code.
     */
    public void forResult(int requestCode) {
        // Unlike the real PictureSelector, which opens its own picker screen, this stub sends the
        // implicit ACTION_PICK Intent. When no app handles that action, startActivityForResult
        // throws, the exception is swallowed below, and onActivityResult never runs for this
        // request code, so callers get no result at all rather than an empty one.
        try {
            if (mSelector.getFragment() != null) {
                mSelector.getFragment().startActivityForResult(mIntent, requestCode);
            } else {
                Activity activity = mSelector.getActivity();
                if (activity != null) {
                    activity.startActivityForResult(mIntent, requestCode);
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity handles " + ACTION_PICK, e);
        }
    }
}
