/*
 * Builds the user's invite card: the user's name, phone, branch and avatar, plus a QR code for an
 * invite URL fetched from the server. onCreate fills the static card from the logged-in user, then
 * starts the request. The response fills QRCodeUrl, QRCodebitmap and the invite statistics line.
 * The save and share buttons both require QRCodebitmap, so they only toast until the response has
 * produced it. Save first requests storage write permission. Share opens a dialog whose three
 * targets each capture the card on a pool thread, write it to the picture directory, and pass the
 * file to the share helper, which deletes the file in its after-share callback.
 */
package com.calriria.agent.core.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.QRCode;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ShootViewUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ThreadManager;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.CoreModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.PointRecordUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 推广二维码
 */
public class QFCoreQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the generated QR bitmap; bound in initView.
     */
    ImageView ivQRCode;
    /**
     * Non-null only after a successful response with a URL; onClick uses it as the "QR code ready"
     * flag for both save and share.
     */
    Bitmap QRCodebitmap;
    /**
     * Invite URL from the server, encoded into QRCodebitmap.
     */
    String QRCodeUrl;

    /**
     * Created lazily on the first share and reused afterwards, so its listeners are attached only
     * once.
     */
    UMShareHelper umShareHelper;
    /**
     * The card container that doSaveFile captures as the image to save or share.
     */
    LinearLayout ctl_qrcode;
    /**
     * Link to the invite list; it is shown and clickable only when there is at least one
     * registration.
     */
    TextView mTvInviteMsg;
    /**
     * Holds either the coloured registration and activation counts or an encouragement text.
     */
    TextView mTvInviteCount;

    @Override
    protected boolean hasUseUmengShare() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_qrcode);
        initView();
        initData();
    }

    private void initData() {
        // The dialog is closed in both callbacks, so it cannot stay open after the request ends.
        showRequestDialog("网络加载中...");
        AndroidNetworking.get(UrlConstant.AGENT_INVITE_QRCODE)
                .build().getAsParsed(new TypeToken<ReturnResult<QRCodeResult>>() {
        }, new ParsedRequestListener<ReturnResult<QRCodeResult>>() {
            @Override
            public void onResponse(ReturnResult<QRCodeResult> returnResult) {
                canceRequestDialog();
                if (returnResult.isSucceed()) {
                    if (returnResult.result != null) {
                        // An empty URL leaves the QR image blank and QRCodebitmap null, so save
                        // and share keep refusing.
                        if (!TextUtils.isEmpty(returnResult.result.url)) {
                            QRCodeUrl = returnResult.result.url;
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.core_qrcode_logo);
                            // The URL is encoded at size 600 with the bundled logo drawn into the
                            // code.
                            QRCodebitmap = QRCode.createQRCodeWithLogo(QRCodeUrl, 600, bitmap);
                            ivQRCode.setImageBitmap(QRCodebitmap);
                            // Counts are shown only when regCount is positive; a missing stats
                            // object or zero registrations shows the encouragement text and hides
                            // the list link.
                            if (returnResult.result.appInviteStatDto != null &&
                                    returnResult.result.appInviteStatDto.regCount > 0) {
                                mTvInviteCount.setText(getInviteCountStr(returnResult.result.appInviteStatDto.regCount,
                                        returnResult.result.appInviteStatDto.activatedCount));
                                mTvInviteMsg.setVisibility(View.VISIBLE);
                                mTvInviteMsg.setOnClickListener(QFCoreQRCodeActivity.this);
                            } else {
                                mTvInviteCount.setText("加油，多一次邀请，离客户将更近一步");
                                mTvInviteMsg.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    returnResult.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                // Network or parse failures only toast a generic data error; the QR stays empty.
                ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
            }
        });
    }

    /**
     * Joins "registered invite count" and "activated count" into one sentence and sets foreground
     * colour spans on its five segments by character offset.
     */
    private SpannableStringBuilder getInviteCountStr(int invite, int activation) {
        String inviteStr = String.valueOf(invite);
        String activationStr = String.valueOf(activation);
        String firstHalfStr = "你已邀请注册 ";
        String secondHalfStr = " 人,已邀请激活 ";
        String personSignInStr = " 人";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(firstHalfStr);
        spannableStringBuilder.append(inviteStr);
        spannableStringBuilder.append(secondHalfStr);
        spannableStringBuilder.append(activationStr);
        spannableStringBuilder.append(personSignInStr);

        // The offsets come from the fixed strings' lengths. The first text is 7 characters and the
        // middle text (thirdHalfLength) is 9. With invite 12 and activation 3, this gives
        // firstStart 9, firstEnd 18, secondeEnd 19 and thridEnd 21.
        int firstHalfLength = firstHalfStr.length();
        int thirdHalfLength = secondHalfStr.length();

        int firstStart = firstHalfLength + inviteStr.length();
        int firstEnd = firstStart + thirdHalfLength;
        int secondeEnd = firstEnd + activationStr.length();
        // Taken from the builder instead of being summed, so the last range always ends at the
        // text's true end.
        int thridEnd = spannableStringBuilder.length();

        // 前面字符串字体颜色
        ForegroundColorSpan firstHalfColor = new ForegroundColorSpan(
                SaasApplicationContext.application.getResources().getColor(R.color.res_color_33));
        // 邀请总数字体颜色
        ForegroundColorSpan inviteColor = new ForegroundColorSpan(
                SaasApplicationContext.application.getResources().getColor(R.color.res_color_main));
        // 激活总数字体颜色
        ForegroundColorSpan activationColor = new ForegroundColorSpan(
                SaasApplicationContext.application.getResources().getColor(R.color.res_color_main));

        // Exclusive-exclusive flags keep each span from spreading onto text inserted at its edges.
        spannableStringBuilder.setSpan(firstHalfColor, 0, firstHalfLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(inviteColor, firstHalfLength, firstStart,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(firstHalfColor, firstStart, firstEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(activationColor, firstEnd, secondeEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(firstHalfColor, secondeEnd, thridEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("我的推广二维码");
        // Binds the views that the response and the save and share paths use later; the header
        // fields are filled once from the logged-in user and are not refreshed.
        ivQRCode = ((ImageView) findViewById(R.id.ivQRCode));
        ctl_qrcode = (LinearLayout) findViewById(R.id.ctl_qrcode);
        mTvInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        mTvInviteMsg = (TextView) findViewById(R.id.tv_invite_desc);

        ImageView ivHead = (ImageView) findViewById(R.id.iv_head);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvBranch = ((TextView) findViewById(R.id.tv_branch));
        tvName.setText(ServiceComponentUtil.getLoginUser().name);
        ((TextView) findViewById(R.id.tv_phone)).setText(ServiceComponentUtil.getLoginUser().phone);
        tvBranch.setText(ServiceComponentUtil.getLoginUser().orgName);
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHead,
                ServiceComponentUtil.getLoginUser().photoUrl).isCircle()
                .placeholder(R.drawable.res_default_head)
                .error(R.drawable.res_default_head)
                .isCircle().build());
        // Save and share are wired here, but the invite list link is wired only after a response
        // shows registrations.
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    private void saveFile() {
        // Permission is requested through RxPermissions, and the subscription is disposed at
        // ON_DESTROY, so a result arriving after the screen is destroyed is dropped.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Prepares the file storage before writing; a denial only logs and
                            // saves nothing, without telling the user.
                            FileAccessor.initFileAccess();
                            doSaveFile();
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * The file last written for sharing; it is set on a pool thread and deleted by the share
     * helper's after-share callback.
     */
    File saveAndShareFile;

    /**
     * Captures the whole ctl_qrcode layout, not just the QR bitmap, so the image also carries the
     * name, phone and branch. Names come from the current millisecond. The returned File is null
     * when nothing was written at the path and name.
     */
    private File doSaveFile() {
        Bitmap bitmap = ShootViewUtils.getCacheBitmapFromView(ctl_qrcode);
        File path = new File(FileAccessor.PICTURE_DIR);
        // Names come from the current time in milliseconds; the path and type are passed to
        // BitmapHelper2, which does the actual writing.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(path, fileName);
        String type = "jpeg";
        BitmapHelper2.saveImageToGallery(this, bitmap, path, fileName, type);
        return file.exists() ? file : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_save) {
            if (QRCodebitmap != null) {
                saveFile();
            } else {
                ToastHelper.ToastSht("二维码不存在,无法保存", this);
            }
        } else if (v.getId() == R.id.ll_share) {
            if (QRCodebitmap != null) {
                doShare();
            } else {
                ToastHelper.ToastSht("二维码不存在,无法分享", this);
            }
        } else if (v.getId() == R.id.tv_invite_desc) {
            // Records a point event with a fixed code before opening the invite list; the false
            // argument is passed through to gotoActivity as given.
            PointRecordUtil.SaveErrorLog("10020102001");
            SystemUtil.gotoActivity(this, QFCoreInviteListActivity.class, false);
        }
    }

    private void doShare() {
        // The first call builds the helper and attaches both listeners; later calls only show the
        // dialog again.
        if (umShareHelper == null) {
            umShareHelper = new UMShareHelper(QFCoreQRCodeActivity.this, new UMShareHelper.IUmengShareResultListener() {
                @Override
                public void afterShare(String platform, boolean success) {
                    // Deletes the temporary share image whether or not the share succeeded, once
                    // the helper reports the platform result.
                    if (saveAndShareFile != null && saveAndShareFile.exists()) {
                        FileUtils.delete(saveAndShareFile);
                    }
                }
            });
            umShareHelper.setShareListener(new UMShareHelper.IShareContentListener() {
                @Override
                public void shareToWX() {
                    // Each target checks that the client's package is installed before doing any
                    // file work, and toasts otherwise.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        saveAndShareToWeixin();
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToCircle() {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        saveAndShareToCircle();
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToQQ() {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        saveAndShareToQQ();
                    } else {
                        ToastHelper.ToastSht("没有安装QQ!", getApplicationContext());
                    }
                }

                @Override
                public void copyLink() {
                }
            });
        }
        // The false argument is passed through to the helper's dialog as given.
        umShareHelper.showDialog(false);
    }

    private void saveAndShareToWeixin() {
        // Capture, file write and share hand-off run on ThreadManager's pool instead of the
        // calling thread.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null return means no file was found at the expected path, and then nothing is
                // shared.
                saveAndShareFile = doSaveFile();
                if (saveAndShareFile != null) {
                    // The absolute path is wrapped in the FILE scheme before the helper sends it
                    // to the WEIXIN target.
                    umShareHelper.shareImage(Scheme.FILE.wrap(saveAndShareFile.getAbsolutePath()), SHARE_MEDIA.WEIXIN);
                }
            }
        });
    }

    private void saveAndShareToCircle() {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                saveAndShareFile = doSaveFile();
                if (saveAndShareFile != null) {
                    // Same flow as the WEIXIN target; only the media constant differs.
                    umShareHelper.shareImage(Scheme.FILE.wrap(saveAndShareFile.getAbsolutePath()),
                            SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });
    }

    private void saveAndShareToQQ() {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                saveAndShareFile = doSaveFile();
                if (saveAndShareFile != null) {
                    // Same flow again, sending to the QQ media target.
                    umShareHelper.shareImage(Scheme.FILE.wrap(saveAndShareFile.getAbsolutePath()),
                            SHARE_MEDIA.QQ);
                }
            }
        });
    }

    /**
     * Gson target for the invite response: url feeds the QR code, and appInviteStatDto supplies
     * the registration and activation counts.
     */
    private class QRCodeResult {
        public String url;
        public CoreModelWrapper.AppInviteStatDto appInviteStatDto;
    }
}
