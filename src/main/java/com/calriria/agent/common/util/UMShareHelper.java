/*
 * Shares web pages, images, videos, SMS text and mini-program cards through the Umeng ShareAction
 * API, and sends files straight to WeChat through the WeChat SDK. A lazily built bottom sheet
 * shows the platform buttons. Each click closes the sheet and hands off to an
 * IShareContentListener, which then calls one of the share methods here. Most share methods report
 * to umShareListener, which shows a toast and passes successes on to IUmengShareResultListener.
 * shareMicroProgram uses the caller's own listener instead, and shareFileToWechat reports to
 * neither. shareVideo first pulls a frame on a background thread to use as the thumbnail, then
 * shares on the main thread.
 */
package com.calriria.agent.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.calriria.agent.common.R;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.widget.BottomView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXFileObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * One instance is the click handler for every button in the sheet, so onClick tells the buttons
 * apart by view id.
 */
public class UMShareHelper implements View.OnClickListener {
    /**
     * Used as the host for ShareAction, Glide loading, UMImage creation and the success toast.
     */
    private Activity mContext;
    private BottomView bottomView;
    /**
     * May be null; it is only ever told about successful shares.
     */
    private IUmengShareResultListener umShareResult;
    /**
     * May be null, in which case a click in the sheet only closes it.
     */
    private IShareContentListener shareListener;
    /**
     * Used only by shareFileToWechat; the Umeng share paths do not go through it.
     */
    private IWXAPI api;

    /**
     * Without a result listener, a successful share only logs and shows the toast.
     */
    public UMShareHelper(Activity context) {
        this(context, null);
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
    }

    public UMShareHelper(Activity context, IUmengShareResultListener listener) {
        this.mContext = context;
        this.umShareResult = listener;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
    }

    public UMShareHelper(Activity context, IUmengShareResultListener listener, IShareContentListener shareListener) {
        this.mContext = context;
        this.umShareResult = listener;
        this.shareListener = shareListener;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
    }


    /**
     * Can be set after construction, as long as it is set before the user taps a sheet button.
     */
    public void setShareListener(IShareContentListener listener) {
        this.shareListener = listener;
    }

    /**
     * 展示底部弹窗
     */
    public void showDialog(boolean showCopy) {
        // Uses the default share layout, which must provide the button ids wired in the
        // two-argument overload.
        showDialog(showCopy, R.layout.common_include_share);
    }

    /**
     * 展示底部弹窗
     */
    public void showDialog(boolean showCopy, int layout) {
        // The sheet is built and wired only on the first call, so a different layout passed on a
        // later call is ignored. Every layout used must contain btn_close, btn_weixin,
        // btn_weixin_circle and btn_qq, or setOnClickListener gets a null view.
        if (bottomView == null) {
            bottomView = new BottomView(mContext, R.style.common_easy_dialog, layout);
            View dtnClose = bottomView.getView().findViewById(R.id.btn_close);
            dtnClose.setOnClickListener(this);

            View dtnWeixin = bottomView.getView().findViewById(R.id.btn_weixin);
            dtnWeixin.setOnClickListener(this);

            View dtnCircle = bottomView.getView().findViewById(R.id.btn_weixin_circle);
            dtnCircle.setOnClickListener(this);

            View dtnQQ = bottomView.getView().findViewById(R.id.btn_qq);
            dtnQQ.setOnClickListener(this);
        }
        // The copy button is only ever made visible here, never hidden again. Because the sheet is
        // reused, a call with showCopy false after one with true still shows it. The layout must
        // contain btn_copy whenever showCopy is true.
        if (showCopy) {
            bottomView.getView().findViewById(R.id.btn_copy).setVisibility(View.VISIBLE);
            bottomView.getView().findViewById(R.id.btn_copy).setOnClickListener(this);
        }
        bottomView.showBottomView(false);
    }

    /**
     * 关闭底部弹窗
     */
    private void dissmisssDialog() {
        if (bottomView != null) {
            bottomView.dismissBottomView();
        }
    }

    @Override
    public void onClick(View view) {
        // The sheet is dismissed first for every click. btn_close therefore needs no branch of its
        // own: it falls through all the id checks.
        dissmisssDialog();
        if (view.getId() == R.id.btn_weixin) {
            if (shareListener != null) {
                shareListener.shareToWX();
            }
        } else if (view.getId() == R.id.btn_weixin_circle) {
            if (shareListener != null) {
                shareListener.shareToCircle();
            }
        } else if (view.getId() == R.id.btn_qq) {
            if (shareListener != null) {
                shareListener.shareToQQ();
            }
        } else if (view.getId() == R.id.btn_copy) {
            if (shareListener != null) {
                shareListener.copyLink();
            }
        }
    }

    /**
     * 分享网页
     *
     * @param platform
     * @param title
     * @param description
     * @param weburl
     * @param thumbimg
     */
    public void shareToWeb(String title, String description, String weburl,
                           UMImage thumbimg, SHARE_MEDIA platform) {
        // Results go to umShareListener. A null thumbnail is passed to setThumb as it is.
        UMWeb urlweb = new UMWeb(weburl);
        urlweb.setTitle(title);//标题
        urlweb.setDescription(description);//描述
        urlweb.setThumb(thumbimg);

        new ShareAction(mContext).setPlatform(platform)
                .withMedia(urlweb)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 分享网页
     *
     * @param platform
     * @param title
     * @param description
     * @param weburl
     * @param thumbimg
     */
    public void shareToWeb(String title, String description, String weburl,
                           String thumbimg, SHARE_MEDIA platform) {
        UMWeb urlweb = new UMWeb(weburl);
        urlweb.setTitle(title);//标题
        urlweb.setDescription(description);//描述
        // The string thumbnail is resolved by getUMImage, so an empty string gives a null thumb.
        urlweb.setThumb(getUMImage(mContext, thumbimg));

        new ShareAction(mContext).setPlatform(platform)
                .withMedia(urlweb)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * 分享短信
     *
     * @param smsContent
     */
    public void shareToSms(String smsContent) {
        // A plain-text share with no media object.
        new ShareAction(mContext).withText(smsContent)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Turns a string into a UMImage by its scheme and returns null for null or empty input. A
     * drawable-scheme string is cropped to its text and parsed as a resource id, which throws
     * NumberFormatException if that text is not an integer. A file-scheme string becomes a File.
     * Anything else, such as an http URL, is handed to UMImage unchanged. shareMicroProgram builds
     * the drawable form with Scheme.DRAWABLE.wrap.
     */
    public static UMImage getUMImage(Context context, String suri) {
        UMImage icon = null;
        if (TextUtils.isEmpty(suri)) {
            return icon;
        }

        if (Scheme.DRAWABLE == Scheme.ofUri(suri)) {
            String sid = Scheme.DRAWABLE.crop(suri);
            int id = Integer.parseInt(sid);
            icon = new UMImage(context, id);
        } else if (Scheme.FILE == Scheme.ofUri(suri)) {
            String filePath = Scheme.FILE.crop(suri);
            File pFile = new File(filePath);
            icon = new UMImage(context, pFile);
        } else {
            icon = new UMImage(context, suri);
        }
        return icon;
    }

    /**
     * Dispatches on the string type, resolved through ShareType.ofType. WEIBO, QZONE and UNKNOWN
     * reach the default branch and share nothing. For example, share("message", t, "Nice flat",
     * "u", img) sends the SMS text "Nice flat\n点击：u"; title and image are unused on that path.
     */
    public void share(String typeStr, String title, String desc, String shareUrl, String imgUrl) {
        ShareType type = ShareType.ofType(typeStr);
        switch (type) {
            case WECHAT:
                shareToWeb(title, desc, shareUrl, imgUrl, SHARE_MEDIA.WEIXIN);
                break;
            case TIMELINE:
                shareToWeb(title, desc, shareUrl, imgUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case QQ:
                shareToWeb(title, desc, shareUrl, imgUrl, SHARE_MEDIA.QQ);
                break;
            case MESSAGE:
                shareToSms((desc + "\n点击：" + shareUrl));
                break;
            default:
                break;
        }

    }


    /**
     * An empty img gives a null UMImage, which is still passed to withMedia.
     */
    public void shareImage(String img, SHARE_MEDIA bean) {
        UMImage thumb = getUMImage(mContext, img);
        new ShareAction(mContext).setPlatform(bean)
                .withMedia(thumb)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * 分享图片
     *
     * @param thumbimg
     */
    public void shareImage(Bitmap thumbimg, SHARE_MEDIA platform) {
        UMImage umImage = new UMImage(mContext, thumbimg);
        new ShareAction(mContext).setPlatform(platform)
                .withMedia(umImage)
                .setCallback(umShareListener)
                .share();

    }

    /**
     * 分享视频
     *
     * @param url   网页视频链接地址
     * @param title 标题
     * @param desc  文字描述
     */
    public void shareVideo(String url, String title, String desc, SHARE_MEDIA platform) {
        // The frame grab runs on a new thread because submit().get() blocks until Glide finishes.
        // The share itself is observed on the main thread.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // Asks for the frame at time 0. OPTION_CLOSEST takes the frame nearest that time,
                // not the nearest sync frame.
                RequestOptions options = RequestOptions.frameOf(0);
                options.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
                // Any exception thrown here, for example a failed load, is routed by
                // Observable.create to the Throwable consumer below.
                Bitmap bitmap = Glide.with(mContext).asBitmap().load(url).apply(options).submit().get();
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap t) throws Exception {
                        UMVideo video = new UMVideo(url);
                        video.setTitle(title);//视频的标题
                        video.setDescription(desc);//视频的描述
                        // The extracted frame becomes the video thumbnail.
                        video.setThumb(new UMImage(mContext, t));//视频的缩略图
                        new ShareAction(mContext).setPlatform(platform)
                                .withMedia(video)
                                .setCallback(umShareListener)
                                .share();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UMVideo video = new UMVideo(url);
                        video.setTitle(title);//视频的标题
                        video.setDescription(desc);//视频的描述
                        // On failure the video is still shared, with the bundled drawable as its
                        // thumbnail.
                        video.setThumb(new UMImage(mContext, R.drawable.res_share_ic_launcher));//视频的缩略图
                        new ShareAction(mContext).setPlatform(platform)
                                .withMedia(video)
                                .setCallback(umShareListener)
                                .share();
                    }
                });

    }

    /**
     * 分享小程序
     *
     * @param url
     * @param photoUrl
     * @param title
     * @param description
     * @param path
     * @param listener
     */
    public void shareMicroProgram(String url, String photoUrl, String title, String description, String path, UMShareListener listener) {
        // The listener passed in replaces umShareListener, so no toast is shown and umShareResult
        // is not called. The platform is always WEIXIN.
        UMMin umMin = new UMMin(url);
        String imageUrl;
        if (!TextUtils.isEmpty(photoUrl)) {
            imageUrl = photoUrl;
        } else {
            // With no photoUrl, the default drawable id is wrapped as a drawable-scheme string so
            // getUMImage can resolve it as a resource.
            imageUrl = Scheme.DRAWABLE.wrap("" + R.drawable.res_qf_default);
        }
        UMImage image = UMShareHelper.getUMImage(mContext, imageUrl);

        umMin.setThumb(image);  //小程序消息封面图片
        umMin.setTitle(title);  //小程序消息title
        umMin.setDescription(description);  //小程序消息描述
        umMin.setPath(path);  //小程序页面路径
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");  //小程序原始id

        new ShareAction(mContext).withMedia(umMin)
                .setCallback(listener)
                .setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    /**
     * Sends through the WeChat SDK directly, so none of the Umeng listeners fire for this share.
     */
    public void shareFileToWechat(String filePath, String description) {
        WXFileObject fileObj = new WXFileObject();
        fileObj.filePath = filePath;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObj;
        msg.title = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("file");
        req.message = msg;
        req.scene = 0;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Tags the request with the type plus the current milliseconds, for example "file" + 12345
        // gives "file12345". A null type gives only the milliseconds, and two calls in the same
        // millisecond get the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps the type strings used by share() to enum values. UNKNOWN carries the empty string.
     */
    public enum ShareType {
        WECHAT("wechat"), TIMELINE("timeline"), QQ("qq"), WEIBO("weibo"), MESSAGE("message"), QZONE("qzone"), UNKNOWN("");


        ShareType(String type) {
            this.shareType = type;
        }

        /**
         * The match is exact and case-sensitive through TextUtils.equals, so "WeChat" gives
         * UNKNOWN. Null also gives UNKNOWN, and so does "", by matching UNKNOWN's own value.
         */
        public static ShareType ofType(String shareType) {
            if (shareType != null) {
                for (ShareType type : ShareType.values()) {
                    if (TextUtils.equals(shareType, type.shareType)) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }

        private String shareType;

        public String getShareType() {
            return shareType;
        }
    }

    /**
     * 分享结果回调接口
     */
    public interface IUmengShareResultListener {
        /**
         * Only called from umShareListener.onResult, always with isSucess true and type set to the
         * platform's toString().
         */
        void afterShare(String type, boolean isSucess);
    }

    /**
     * Each method is called after the sheet closes, one per sheet button. The implementer is
     * expected to call the matching share method.
     */
    public interface IShareContentListener {
        void shareToWX();

        void shareToCircle();

        void shareToQQ();

        void copyLink();
    }


    /**
     * The shared callback for every ShareAction here except shareMicroProgram.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyLogger.getLogger().d(" 分享成功");
            ToastHelper.ToastSht("分享成功", mContext);
            if (umShareResult != null) {
                // The result listener is notified only after the success log and toast.
                umShareResult.afterShare(platform.toString(), true);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors and cancellations are only logged, and umShareResult is not notified.
            MyLogger.getLogger().d(" 分享失败 错误信息 : " + t.getStackTrace());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            MyLogger.getLogger().d(" 分享取消 ");

        }
    };
}
