/*
 * Contract for an image-loading backend: load one ImageLoaderOptions request, clear the memory or
 * disk cache, trim memory by level, and pause or resume loading.
 */
package com.calriria.agent.common.imageloader;

import android.content.Context;

/**
 * 接口定义设计
 */
public interface BaseImageLoaderStrategy {
    void loadImage(ImageLoaderOptions options);

    void clearImageMemoryCache(Context context);

    void clearImageDiskCache(Context context);

    void trimMemory(Context context, int level);

    void resume(Context context);

    void pause(Context context);
}
