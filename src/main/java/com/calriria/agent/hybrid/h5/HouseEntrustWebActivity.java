/*
 * Hosts a web page for signing an entrustment agreement in a WebView and lets that page upload one
 * photo from the camera or the gallery. onCreate reads the URL and the house and account values
 * from the launching Intent, appends them as query parameters and loads the page with two
 * JavaScript bridges attached. When the page asks for a file, the chrome client stores the
 * WebView's callback and shows a bottom popup. The chosen item requests permissions, the granted
 * callback launches the camera or the gallery, and onActivityResult hands a file URI, null or
 * Uri.EMPTY to whichever stored callback is set, then clears both. The header cancel button always
 * asks for confirmation before closing, while the back actions first walk back through the
 * WebView's history.
 */
package com.calriria.agent.hybrid.h5;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calriria.agent.hybrid.js.QFJavaScriptInterface;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.hybrid.bean.PopActionItem;
import com.calriria.agent.hybrid.js.JSBridgeInterface;
import com.calriria.agent.hybrid.view.MyMenuPopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.qenum.HouseState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 签署委托协议
 */
@Route(path = "/hybrid/entrustweb")
public class HouseEntrustWebActivity extends BaseActivity implements
        EasyPermissions.PermissionCallback, View.OnClickListener {

    // 危险权限 请求码
    public static final int PERMISSION_CAMERA = 200;  //相机

    /**
     * Each request code is also the activity-result code of the camera or gallery launch, so
     * onActivityResult tells the two sources apart by it; the three values must stay distinct.
     */
    public static final int PERMISSION_PICTURE = 201;  //相册

    public static final int PERMISSION_CALL = 202;  //拨号
    String webUrl;
    /**
     * The SALE default holds only until onCreate, because getData overwrites it with the Intent
     * extra, which is null when that extra is absent.
     */
    String houseState = HouseState.SALE.name();
    ViewGroup webViewPlaceholder;
    WebView webView;
    String accountId;
    private String webTitle;
    String houseId;
    String brokerCity;
    /**
     * Set when a capture item is tapped so that the popup's dismiss override keeps the pending
     * file callback for onActivityResult; dismiss resets it to false every time.
     */
    private boolean isItemClick = false;


    /**
     * Besides keeping the title and progress bar current and showing page alerts natively, this
     * client holds the WebView's file-chooser callback until a result or a cancel reaches it.
     */
    public class OpenFileWebChromeClient extends WebChromeClient {
        /**
         * Set by the openFileChooser overloads, which take a single Uri.
         */
        public ValueCallback<Uri> mFilePathCallback;

        /**
         * Set by onShowFileChooser, which takes an array of Uri.
         */
        public ValueCallback<Uri[]> mFilePathCallbacks;


        @Override
        public void onReceivedTitle(WebView view, String title) {
            // setTitle prefers webTitle over the page title, and getData always sets webTitle, so
            // the header text stays fixed.
            setTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar; any lower value shows it again if it was hidden, so
            // every new navigation brings the bar back.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(HouseEntrustWebActivity.this);
            b.setTitle("对话框");
            b.setMessage(message);
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.show();
            return true;
        }

        // legacy file chooser entry points, called by the WebView by name
        public void openFileChooser(
                ValueCallback<Uri> filePathCallback) {
            mFilePathCallback = filePathCallback;
            selectPicture();
        }

        public void openFileChooser(
                ValueCallback filePathCallback, String acceptType) {
            mFilePathCallback = filePathCallback;
            selectPicture();
        }

        public void openFileChooser(
                ValueCallback<Uri> filePathCallback,
                String acceptType, String capture) {
            mFilePathCallback = filePathCallback;
            selectPicture();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the app now owns the callback and must answer it; the popup's
            // dismiss override and onActivityResult are the places that do so.
            mFilePathCallbacks = filePathCallback;
            selectPicture();
            return true;
        }

        public void selectPicture() {
            // The popup is anchored to the WebView; whether the stored callbacks are cancelled is
            // decided when it is dismissed.
            selectPicturePopupWin.showAtBottom(webView);
        }
    }

    OpenFileWebChromeClient mOpenFileWebChromeClient;
    ProgressBar progressbar;
    MyMenuPopup selectPicturePopupWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_web);
        // getData must run first because the query map and the header title below depend on the
        // fields it fills.
        getData();
        initData();
        // The popup reads mOpenFileWebChromeClient only inside dismiss, which cannot run before
        // the client is assigned further down in this method.
        initPopView();
        progressbar = (ProgressBar) findViewById(R.id.pb_webview);
        progressbar.setMax(100);
        progressbar.setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        webViewPlaceholder = (ViewGroup) findViewById(R.id.webViewPlaceholder);
        webView = (WebView) findViewById(R.id.webView);
        // Cache, history and form data are cleared so each visit starts fresh; setWebViewProp
        // clears them a second time.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        setWebViewProp(this, webView);
        // Missing extras arrive here as null values, and ViewUtils.joinWebUrl decides how they
        // appear in the query string.
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("roomBizType", houseState);
        params.put("houseId", houseId);
        params.put("brokerCity", brokerCity);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mOpenFileWebChromeClient = new OpenFileWebChromeClient();
        // The client is installed before loadUrl so that the first title and progress events of
        // the page reach it.
        webView.setWebChromeClient(mOpenFileWebChromeClient);
        webView.loadUrl(ViewUtils.joinWebUrl(webUrl, params));
    }

    /**
     * Returns early on a null WebView. The context argument goes only to QFJavaScriptInterface,
     * while JSBridgeInterface always receives this activity.
     */
    public void setWebViewProp(Activity context, WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // Script in the page reaches the two bridges under the names "jsBridge" and "native", so
        // those names must match what the page calls.
        webView.addJavascriptInterface(new JSBridgeInterface(this, webView), "jsBridge");
        webView.addJavascriptInterface(new QFJavaScriptInterface(context, webView), "native");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            //access Flash
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // This overrides the software layer set above, so on every version the WebView ends up
        // with a hardware layer.
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLogger.getLogger().e(url);
                // Returning false makes the WebView load these map URLs itself. Every other URL
                // goes to BaseAgentWebActivity.openLink first, and only when that returns false
                // does the default behaviour apply.
                if (url.contains("map.baidu.com")) {
                    return false;
                }
                return BaseAgentWebActivity.openLink(view, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initPopView() {
        // A full-screen popup on a black background. Its dismiss override cancels the chooser
        // whenever no capture item was chosen: the single callback receives Uri.EMPTY and the
        // array callback receives an array holding Uri.EMPTY, then both are cleared.
        selectPicturePopupWin = new MyMenuPopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getColor(android.R.color.black), R.layout.mypop_menu, null) {
            @Override
            public void dismiss() {
                super.dismiss();
                if (!isItemClick) {
                    if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                        mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(Uri.EMPTY);
                    }
                    if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                        mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{Uri.EMPTY});
                    }
                    mOpenFileWebChromeClient.mFilePathCallback = null;
                    mOpenFileWebChromeClient.mFilePathCallbacks = null;
                }
                // Reset so that the next dismissal without a capture choice cancels the request
                // again.
                isItemClick = false;
            }
        };
        ViewUtils.setPopWindowFocsForTest(selectPicturePopupWin);
        // Item types "1" and "2" are matched in onItemClick. Type "3" has no branch there, so it
        // reaches the cancel path only when the popup is dismissed.
        selectPicturePopupWin.addAction(new PopActionItem(this, "拍照", "1"));
        selectPicturePopupWin.addAction(new PopActionItem(this, "从相册选择", "2"));
        selectPicturePopupWin.addAction(new PopActionItem(this, "取消", "3"));
        selectPicturePopupWin.setItemOnClickListener(new MyMenuPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(PopActionItem item, int position) {
                if ("1".equals(item.mType)) {
                    // The flag is set before the permission request so that the popup's dismissal
                    // keeps the stored callbacks alive for onActivityResult.
                    isItemClick = true;
                    // The camera needs both permissions because the photo is written to a file on
                    // external storage.
                    checkPermissionTask(getString(R.string.res_rationale_camera), PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("2".equals(item.mType)) {
                    isItemClick = true;
                    checkPermissionTask(getString(R.string.res_rationale_file), PERMISSION_PICTURE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> data) {
        // requestCode is the same value that checkPermissionTask passed in. PERMISSION_CALL is
        // accepted here but does nothing.
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                doTakePhoto(PERMISSION_CAMERA);
                break;
            }
            case PERMISSION_PICTURE: {
                doPickPhotoFromGallery(PERMISSION_PICTURE);
                break;
            }
            case PERMISSION_CALL: {
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> data) {
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                // The denied permissions are handed to checkDeniedPermissionsNeverAskAgain
                // together with the rationale text that matches the request.
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.res_rationale_camera), data);
                break;
            }
            case PERMISSION_PICTURE: {
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.res_rationale_file), data);
                break;
            }
            case PERMISSION_CALL: {
                break;
            }
        }
    }

    private static final String TEMP_PHOTO_FILE = "tempPhoto.jpg";
    private File tempPhoto;

    /**
     * 拍照获取图片
     */
    protected void doTakePhoto(int requestCode) {

        try {
            // tempPhoto must stay set until onActivityResult, which reads its path to compress the
            // image and build the result URI.
            prepareTempPhoto();
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full image to tempPhoto instead of
            // returning a thumbnail in the Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, tempPhoto));
            intent.putExtra("return-data", false);
            // When no app can handle the capture Intent, the ActivityNotFoundException is caught
            // and nothing is launched.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anf) {
        }

    }

    // 临时文件地址
    private void prepareTempPhoto() {

        tempPhoto = getTempFile();
    }

    private File getTempFile() {
        // 存在sdk卡
        if (FileUtil.isSDCardMounted()) {
            // The name is the current time in milliseconds followed by "_tempPhoto.jpg", so
            // captures taken in different milliseconds never overwrite each other.
            File f = new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_" + TEMP_PHOTO_FILE);
            return f;
        } else {
            // Without a mounted card there is no temp file, and tempPhoto becomes null.
            return null;
        }
    }

    /**
     * 从相册获取
     */
    protected void doPickPhotoFromGallery(int requestCode) {

        MyLogger.getLogger().i("相册选择requestCode：" + requestCode);

        // Opens the picker for images only, with exactly one selection (minimum and maximum both
        // 1), no camera tile and no compression. The result comes back to onActivityResult under
        // requestCode.
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .forResult(requestCode);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            backWebActivity();
        }
    }

    public void checkPermissionTask(String describe, int requestCode, String... perms) {
        // The outcome arrives later in onPermissionGranted or onPermissionDenied with the same
        // requestCode.
        EasyPermissions.requestPermissions(this, describe, requestCode, perms);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed capture sends null to whichever callback is set, with the
        // single-Uri callback checked first.
        if (requestCode == PERMISSION_CAMERA && resultCode != RESULT_OK) {
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
            } else if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            }
        } else if (requestCode == PERMISSION_CAMERA) {
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                try {
                    // The photo is scaled against 600 by 800 bounds and recompressed in place up
                    // to BitmapHelper2.MAX_IMG_LEN. Any failure is swallowed, and the file URI is
                    // still sent, holding the original image.
                    Bitmap bmp = BitmapHelper2.ratio(tempPhoto.getAbsolutePath(), 600, 800);
                    if (bmp != null) {
                        BitmapHelper2.compressAndGenImage(bmp, tempPhoto.getAbsolutePath(),
                                BitmapHelper2.MAX_IMG_LEN);
                    }
                } catch (Exception e) {

                }
                Uri result = Uri.fromFile(new File(tempPhoto.getAbsolutePath()));
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
            } else if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                try {
                    Bitmap bmp = BitmapHelper2.ratio(tempPhoto.getAbsolutePath(), 600, 800);
                    if (bmp != null) {
                        BitmapHelper2.compressAndGenImage(bmp, tempPhoto.getAbsolutePath(),
                                BitmapHelper2.MAX_IMG_LEN);
                    }
                } catch (Exception e) {

                }
                Uri result = Uri.fromFile(new File(tempPhoto.getAbsolutePath()));
                // The array-based callback expects an array, so the single result is wrapped in
                // one.
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
            }
        } else if (requestCode == PERMISSION_PICTURE) {
            // A null Intent means the gallery closed without a pick, which leads to the Uri.EMPTY
            // branch. Otherwise get(0) relies on minSelectNum(1) to guarantee one item.
            if (intent != null) {
                List<LocalMedia> datas = PictureSelector.obtainMultipleResult(intent);
                LocalMedia media = datas.get(0);
                if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                    Uri result = Uri.fromFile(new File(media.getPath()));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                } else if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                    Uri result = Uri.fromFile(new File(media.getPath()));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                }

            } else {
                if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(Uri.EMPTY);
                } else if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{Uri.EMPTY});
                }
            }
        }
        // Both callbacks are cleared after any result, so a later dismissal or result cannot
        // answer a callback that was already used.
        mOpenFileWebChromeClient.mFilePathCallback = null;
        mOpenFileWebChromeClient.mFilePathCallbacks = null;
    }


    /**
     * The header text is chosen in order: webTitle, then the page title, then the app name when
     * both are empty.
     */
    protected void setTitle(WebView view, String title) {
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        if (!TextUtils.isEmpty(webTitle)) {
            tvTopTitle.setText(webTitle);
        } else if (!TextUtils.isEmpty(title)) {
            tvTopTitle.setText(title);
        } else {
            tvTopTitle.setText(R.string.app_name);
        }
    }

    private void initData() {
    }

    private void getData() {
        // Any extra that is missing from the Intent leaves its field null.
        webUrl = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        webTitle = "签署委托协议";
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        accountId = getIntent().getStringExtra("accountId");
        houseId = getIntent().getStringExtra("houseId");
        brokerCity = getIntent().getStringExtra("brokerCity");
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down through ViewUtils before super.onDestroy runs.
        ViewUtils.destoryWebView(webViewPlaceholder, webView);
        super.onDestroy();
    }

    @Override
    public void onBackClick(View v) {
        // The header back button walks through the WebView's history and asks for confirmation
        // only when there is no history left. The system back key instead finishes without a
        // dialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backWebActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private void backWebActivity() {
        // The dialog is three quarters of the screen width; for example, a 1080 px wide screen
        // gives (int)(1080 * 0.75) = 810 px.
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        ((TextView) dialog.findView(R.id.tv_title)).setText("是否退出当前页面?");

        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确定");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HouseEntrustWebActivity.this.finish();
            }
        });

        ((TextView) dialog.findView(R.id.tv_cancel)).setText("取消");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //签署委托协议成功
    public void addEntrustSuccess() {
        // Posts AddEntrustSuccess on the default EventBus so that registered subscribers can react
        // to the signed agreement.
        EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
    }
}
