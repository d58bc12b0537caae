/*
 * Holds the settings for one image load, assembled through the nested Builder and read through
 * getters by a BaseImageLoaderStrategy's loadImage. A Builder constructor fixes the target view
 * and the source (URL, drawable id, or both). Chained setters add placeholder and error images,
 * memory and disk caching, size, blur, rounded corners and circle cropping, and build copies every
 * Builder field into the private constructor. The class exposes no setters, so a built instance
 * keeps the values it was given.
 */
package com.calriria.agent.common.imageloader;

import android.view.View;

import java.io.File;

/**
 * 用户配置项属性类
 */
public class ImageLoaderOptions {

    private View viewTarget;        // 图片目标
    private String url;             // 网络地址
    /**
     * Stays 0 when the Builder was created from a URL only.
     */
    private int drawableResId;      // 本地地址
    private File file;              // 文件路径
    private int placeholderResId;   // 占位图
    private int errorResId;         // 错误图片
    private boolean isSkipMemory = false; // 是否跳过内存
    /**
     * Null unless Builder.override was called.
     */
    private ImageSize mImageSize;         // 图片大小
    private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DEFAULT;// 磁盘缓存机制
    private int blurRadius;               // 模糊半径
    private int rounderRadius;            // 圆角半径
    private boolean isCircle;             //圆形

    //私有化构造方法，使用建造者模式接收参数设置
    private ImageLoaderOptions(Builder builder) {
        // Builder values are assigned after the field initializers run, so they win; a null passed
        // to diskCacheStrategy therefore reaches getDiskCacheStrategy as null instead of DEFAULT.
        viewTarget = builder.viewTarget;
        url = builder.url;
        drawableResId = builder.drawableResId;
        file = builder.file;
        placeholderResId = builder.placeholderResId;
        errorResId = builder.errorResId;
        isSkipMemory = builder.isSkipMemory;
        mDiskCacheStrategy = builder.mDiskCacheStrategy;
        mImageSize = builder.mImageSize;
        blurRadius = builder.blurRadius;
        rounderRadius = builder.rounderRadius;
        isCircle = builder.isCircle;
    }

    //获取参数方法
    public View getViewTarget() {
        return viewTarget;
    }

    public String getUrl() {
        return url;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public File getFile() {
        return file;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    /**
     * 是否跳过内存
     */
    public boolean isSkipMemory() {
        return isSkipMemory;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return mDiskCacheStrategy;
    }

    public ImageSize getImageSize() {
        return mImageSize;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getRounderRadius() {
        return rounderRadius;
    }

    public boolean isCircle() {
        return isCircle;
    }

    /**
     * This class stores the chosen constant but does not interpret it; every Builder starts at
     * DEFAULT.
     */
    public enum DiskCacheStrategy {
        All,  //缓存全尺寸和修改后的尺寸
        NONE, //不存储
        SOURCE, //只缓存原始尺寸图
        RESULT,//只缓存修改后的尺寸图
        DEFAULT // 默认磁盘缓存机制
    }

    //指定加载图片大小
    public final static class ImageSize {
        /**
         * The only constructor overwrites both zeros, so width and height are exactly the values
         * passed to override, with no range check.
         */
        private int width = 0;
        private int height = 0;

        public ImageSize(int width, int heigh) {
            this.width = width;
            this.height = heigh;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    //建造者模式构造成员
    public final static class Builder {
        private View viewTarget;//图片目标
        private String url;
        private int drawableResId;
        private File file;  //文件
        private int placeholderResId;// 加载不出来的图片
        private int errorResId;// 错误的图片
        private boolean isSkipMemory = false;//是否跳过内存
        private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DEFAULT;
        private ImageSize mImageSize;//图片大小
        private int blurRadius;//模糊半径
        private int rounderRadius;//圆角半径
        private boolean isCircle;//圆形

        //资源来源地址有图片链接
        public Builder(View viewTarget, String url) {
            // URL source only; drawableResId stays 0.
            this.url = url;
            this.viewTarget = viewTarget;
        }

        //资源来源地址有图片链接
        public Builder(View viewTarget, String url, int drawableResId) {
            // Keeps both a URL and a drawable id; this class does not decide which one is loaded.
            this.url = url;
            this.viewTarget = viewTarget;
            this.drawableResId = drawableResId;
        }

        //资源来源地址有图片Id
        public Builder(View viewTarget, int drawableId) {
            // Drawable source only; url stays null.
            this.drawableResId = drawableId;
            this.viewTarget = viewTarget;
        }

        public Builder placeholder(int placeHolderResId) {
            this.placeholderResId = placeHolderResId;
            return this;
        }

        public Builder error(int errorHolderResId) {
            this.errorResId = errorHolderResId;
            return this;
        }

        /**
         * 是否跳过内存
         */
        public Builder isSkipMemory(boolean isSkipMemory) {
            this.isSkipMemory = isSkipMemory;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.mDiskCacheStrategy = diskCacheStrategy;
            return this;
        }

        //设置图片规格
        public Builder override(int width, int height) {
            // Each call replaces the earlier ImageSize, so the last override wins.
            mImageSize = new ImageSize(width, height);
            return this;
        }

        /**
         * @param blurValue 模糊半径
         */
        public Builder blurImage(int blurValue) {
            this.blurRadius = blurValue;
            return this;
        }

        /**
         * 圆角
         */
        public Builder rounderImage(int rounderRadius) {
            this.rounderRadius = rounderRadius;
            return this;
        }

        /**
         * 圆形
         */
        public Builder isCircle() {
            // Only ever assigns true, so a Builder cannot switch circle cropping back off.
            this.isCircle = true;
            return this;
        }

        // 初始化配置
        public ImageLoaderOptions build() {
            // Each call creates a new options object from the Builder's current values, so later
            // Builder changes do not alter instances already built; the target view is shared by
            // reference.
            return new ImageLoaderOptions(this);
        }
    }
}
