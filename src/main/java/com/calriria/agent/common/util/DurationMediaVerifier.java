/*
 * Duration check for the picture library's video and audio verifiers: both callbacks defer to one
 * comparison against maxSecond, and getErrMsg returns the message given at construction.
 */
package com.calriria.agent.common.util;

import com.luck.picture.lib.config.AudioVerifier;
import com.luck.picture.lib.config.VideoVerifier;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

public class DurationMediaVerifier implements VideoVerifier, AudioVerifier, Serializable {

    private long maxSecond;
    private String errorMsg;

    public DurationMediaVerifier(long maxSecond, String errorMsg){
        this.maxSecond = maxSecond;
        this.errorMsg = errorMsg;
    }

    @Override
    public boolean vaildAudio(LocalMedia localMedia) {
        return vaild(localMedia);
    }

    @Override
    public boolean vaildVideo(LocalMedia localMedia) {
        return vaild(localMedia);
    }

    public boolean vaild(LocalMedia localMedia){
        // The bound is inclusive and unit-free: with maxSecond 60, a duration of 60 passes and 61
        // fails, in whatever unit getDuration reports.
        return maxSecond >= localMedia.getDuration() ;
    }

    @Override
    public String getErrMsg() {
        return errorMsg;
    }
}
