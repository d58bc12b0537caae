/*
 * Translates one ImageLoaderOptions into a Glide request. The options fill a RequestOptions
 * (placeholder, error, cache, size and shape), a source is chosen by priority, and the request is
 * loaded into the target view. getInstance hands out one shared instance, created on first use;
 * the class keeps no other state, so calls do not affect each other.
 */
package com.calriria.agent.common.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Loads images into image views with Glide, as described by ImageLoaderOptions: from a web
 * address, a file or a drawable, with placeholder and error pictures, size, cache rules, round
 * corners or a circle.
 */
public class ImageLoaderUtil {

    private static ImageLoaderUtil instance;

    public static synchronized ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    /**
     * The target view must be an ImageView. A web address or file wins over a drawable id; with
     * none of them the placeholder (or error picture) is shown.
     */
    public void loadImage(ImageLoaderOptions options) {
        // A target that is not an ImageView throws ClassCastException here, before any loading
        // starts.
        ImageView target = (ImageView) options.getViewTarget();
        RequestOptions requestOptions = new RequestOptions();
        // A resource id of 0 means not set, for the placeholder, error and drawable ids alike.
        if (options.getPlaceholderResId() != 0) {
            requestOptions = requestOptions.placeholder(options.getPlaceholderResId());
        }
        if (options.getErrorResId() != 0) {
            requestOptions = requestOptions.error(options.getErrorResId());
            // The error picture also serves as the fallback, which Glide shows when the loaded
            // model is null, as in the last branch below.
            requestOptions = requestOptions.fallback(options.getErrorResId());
        }
        requestOptions = requestOptions.skipMemoryCache(options.isSkipMemory())
                .diskCacheStrategy(toGlide(options.getDiskCacheStrategy()));
        if (options.getImageSize() != null) {
            requestOptions = requestOptions.override(options.getImageSize().getWidth(), options.getImageSize().getHeight());
        }
        // circleCrop wins; the corner radius is used only when the circle flag is off and the
        // radius is above 0.
        if (options.isCircle()) {
            requestOptions = requestOptions.circleCrop();
        } else if (options.getRounderRadius() > 0) {
            requestOptions = requestOptions.transform(new RoundedCorners(options.getRounderRadius()));
        }

        RequestBuilder<Drawable> request;
        // An empty url counts as absent, so a file and then a drawable id are tried next.
        if (options.getUrl() != null && options.getUrl().length() > 0) {
            request = Glide.with(target.getContext()).load(options.getUrl());
        } else if (options.getFile() != null) {
            request = Glide.with(target.getContext()).load(options.getFile());
        } else if (options.getDrawableResId() != 0) {
            request = Glide.with(target.getContext()).load(options.getDrawableResId());
        } else {
            request = Glide.with(target.getContext()).load((String) null);
        }
        request.apply(requestOptions).into(target);
    }

    /**
     * Maps the options' cache enum to Glide's: All to ALL, NONE to NONE, SOURCE to DATA (the
     * original data) and RESULT to RESOURCE (the decoded, transformed image). null and any other
     * value use AUTOMATIC.
     */
    private static DiskCacheStrategy toGlide(ImageLoaderOptions.DiskCacheStrategy strategy) {
        if (strategy == null) {
            return DiskCacheStrategy.AUTOMATIC;
        }
        switch (strategy) {
            case All:
                return DiskCacheStrategy.ALL;
            case NONE:
                return DiskCacheStrategy.NONE;
            case SOURCE:
                return DiskCacheStrategy.DATA;
            case RESULT:
                return DiskCacheStrategy.RESOURCE;
            default:
                return DiskCacheStrategy.AUTOMATIC;
        }
    }
}
