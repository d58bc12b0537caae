/*
 * Exposes Java methods to page script through a WebView JavaScript bridge. openWin routes named
 * actions to native screens or messages, and a group of download methods fetch files into
 * FileAccessor.HELP_DIR and report on them. Downloads are keyed by URL in progressMap, which
 * downloadFile fills, the OkGo progress callback updates, getDownloadProgress reports and
 * stopDownload cancels and clears. getDownloadState and openFile find files by the last path
 * segment, which is the same name downloadFile saves under. The remaining calls close or notify
 * the hosting activity.
 */
package com.calriria.agent.hybrid.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.OpenFileUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.hybrid.h5.HouseEntrustWebActivity;
import com.calriria.agent.hybrid.utils.ShareSystemUtils;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @description js webview 框架 通信接口
 */

public class JSBridgeInterface {

    private WebView mWebView;
    private Activity mContext;
    /**
     * Maps each requested URL to its percent complete, from 0 to 100; the same URL is the OkGo tag
     * used to cancel that request.
     */
    private Map<String, Integer> progressMap = new HashMap<>();

    public JSBridgeInterface(Activity context, WebView webView){
        mContext = context;
        mWebView = webView;
    }

    /**
     * Leaves mContext null; addEntrustSuccess depends on mContext.
     */
    public JSBridgeInterface(WebView webView){
        mWebView = webView;
    }

    @JavascriptInterface
    public void openWin(final String type, final String content, final String callBack) {
        MyLogger.getLogger().e(type + "   content= " + content + " callBack=" + callBack);

        // Bridge methods are called off the main thread, so branches that show UI post their work
        // to the WebView, while the ARouter branches navigate directly. A type not listed here is
        // ignored.
        if (TextUtils.equals(type, "TAXATION")) {//计算税费
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // content must be a JSON TaxItem with non-empty propertyType, id and saveType.
                    // A null result or any missing field shows an error toast instead of opening
                    // the calculator.
                    CommonModelWrapper.TaxItem model = new Gson().fromJson(content, CommonModelWrapper.TaxItem.class);
                    if (model == null || TextUtils.isEmpty(model.propertyType) || TextUtils.isEmpty(model.id) || TextUtils.isEmpty(model.saveType)) {
                        ToastHelper.ToastLg("传递参数出错!!!", mWebView.getContext().getApplicationContext());
                    } else {
                        ShareSystemUtils.goToShareHouseTaxCalc(callBack, model);
                    }
                }
            });
        } else if (TextUtils.equals(type, "HOUSE_DESC")) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.ToastSht("wait developer support !", mWebView.getContext().getApplicationContext());
                }
            });
        } else if (TextUtils.equals(type, "GARDEN_DETAIL")) {//小区详情
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.ToastSht("wait developer support !", mWebView.getContext().getApplicationContext());
                }
            });
        } else if (TextUtils.equals(type, "HOUSE_LOAN")) {//房贷
            // The callback name and the unparsed content are passed on as extras.
            ARouter.getInstance().build("/house/editLoan")
                    .withString(ExtraConstant.STRING_KEY, callBack)
                    .withString(ExtraConstant.STRING_KEY1, content)
                    .navigation();
        } else if (TextUtils.equals(type, "EDITCARD")) {//设置名片
            ARouter.getInstance().build("/house/editNameCard")
                    .withString(ExtraConstant.STRING_KEY, callBack)
                    .withString(ExtraConstant.STRING_KEY1, content)
                    .withString(ExtraConstant.STRING_KEY2, ServiceComponentUtil.getLoginUserId())
                    .navigation();
        }else if (TextUtils.equals(type, "RECOMMEND")){//编辑推荐房源
            ARouter.getInstance().build("/house/add")
                    .withString(ExtraConstant.STRING_KEY1, callBack)
                    .withString(ExtraConstant.STRING_KEY2, content)
                    .withInt(ExtraConstant.INT_KEY, 3)
                    .navigation();
        }
    }

    @JavascriptInterface
    public void downloadFile(String url) {
        // Registers the URL at 0 before the request starts, so a progress poll sees it at once;
        // calling again with the same URL resets it to 0.
        progressMap.put(url, 0);
        String destFileDir = FileAccessor.HELP_DIR;
        // Saves under the last path segment, so a/b/guide.pdf becomes guide.pdf. Two URLs that end
        // in the same name write the same file.
        String destFileName = url.split("/")[url.split("/").length - 1];
        final String finalUrl = url;
        GetRequest request = OkGo.get(url);
        // Tagging with the URL lets stopDownload cancel this request by its key.
        request.tag(url);
        FileCallback fileCallback = new FileCallback(destFileDir, destFileName) {
            @Override
            public void onSuccess(Response<File> response) {
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // Only failures are reported to the user.
                ToastHelper.ToastLg("文件下载失败", mWebView.getContext());
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // Updates only this download's entry, storing the truncated percentage: a fraction
                // of 0.456 becomes 45. An entry already removed by stopDownload is not added back.
                Set<Map.Entry<String, Integer>> entries = progressMap.entrySet();
                Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> next = iterator.next();
                    if (TextUtils.equals(finalUrl, next.getKey())) {
                        next.setValue((int) (progress.fraction * 100f));
                    }
                }
            }
        };
        request.execute(fileCallback);
    }

    @JavascriptInterface
    public String getDownloadProgress(String url) {
        // Returns every tracked download, not just the URL passed, for example {"a/x.pdf":45};
        // after stopDownload it is {}.
        JSONObject jsonObject = new JSONObject(progressMap);
        return jsonObject.toString();
    }

    /**
     * 返回各文件是否已下载
     *
     * @param url 所有的文件，以逗号分隔
     */
    @JavascriptInterface
    public String getDownloadState(String url) {
        // An empty or null list returns null to the page rather than an empty object.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, Boolean> urlMap = new HashMap<>();
        String[] urlArrays = url.split(",");
        for (int i = 0; i < urlArrays.length; i++) {
            String itemUrl = urlArrays[i];
            String urlFileName = itemUrl.split("/")[itemUrl.split("/").length - 1];
            // Each URL starts as false and turns true if a plain file in HELP_DIR has the same
            // last segment. For example, a/x.pdf,b/y.doc with only x.pdf present gives
            // {"a/x.pdf":true,"b/y.doc":false}.
            urlMap.put(itemUrl, false);
            // The directory is listed again for every URL in the list.
            File file = new File(FileAccessor.HELP_DIR);
            File[] subFile = file.listFiles();
            // download directory not created yet
            if (subFile == null) {
                continue;
            }
            for (int j = 0; j < subFile.length; j++) {
                if (!subFile[j].isDirectory()) {
                    String filename = subFile[j].getName();
                    if (TextUtils.equals(filename, urlFileName)) {
                        urlMap.put(itemUrl, true);
                    }
                }
            }
        }
        JSONObject jsonObject = new JSONObject(urlMap);
        return jsonObject.toString();
    }
    @JavascriptInterface
    public void openFile(String url){
        // Builds the same path downloadFile writes to, so the page passes the original URL, not a
        // bare file name.
        OpenFileUtils.openFiles(FileAccessor.HELP_DIR + "/" + url.split("/")[url.split("/").length -1],mWebView.getContext());
    }
    @JavascriptInterface
    public void stopDownload() {
        if (progressMap != null && !progressMap.isEmpty()) {
            Set<Map.Entry<String, Integer>> entries = progressMap.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                // Cancels each tracked request by its URL tag, then clears the map so later
                // progress polls return an empty object.
                OkGo.getInstance().cancelTag(next.getKey());
            }
            progressMap.clear();
        }


    }

    @JavascriptInterface
    public void onBackFinish(){
        // The WebView must have been created with an Activity context for the cast below to
        // succeed.
        if (mWebView != null) {
            ((Activity)mWebView.getContext()).finish();
        }
    }

    @JavascriptInterface
    public void addEntrustSuccess(){
        // Works only when the instance was built with the two-argument constructor and a
        // HouseEntrustWebActivity; otherwise the cast fails.
        HouseEntrustWebActivity houseEntrustWebActivity = (HouseEntrustWebActivity) mContext;
        houseEntrustWebActivity.addEntrustSuccess();
    }
}
