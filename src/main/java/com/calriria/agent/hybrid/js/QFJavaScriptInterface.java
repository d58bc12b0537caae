/*
 * Bridges page script to native features for a WebView hosted in an Activity: messages, logging,
 * user session data, opening other apps, analytics events, closing the page and social sharing.
 * Page calls arrive off the main thread, so anything that touches views or toasts is moved to the
 * UI thread with runOnUiThread or a WebView post. Sharing takes two steps: shareDlg shows a
 * reusable bottom sheet whose buttons call share with a channel, and share reports the outcome by
 * calling the page's named callback function.
 */
package com.calriria.agent.hybrid.js;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.hybrid.h5.CommonWebActivity;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.HashMap;

/**
 * JavaScriptInterface，供js在需要调用本地app交易时使用
 */
public class QFJavaScriptInterface {

    private WebView mWebView;
    private Activity mContext;
    /**
     * Created on the first shareDlg call and reused afterwards; disMissShareDlg hides it.
     */
    BottomView bottomView;

    public QFJavaScriptInterface(Activity context, WebView webView){
        mContext = context;
        mWebView = webView;
    }


    /**
     * js显示提示，参数1：提示标题（未使用），参数2：提示正文
     */
    @JavascriptInterface
    public void alert(String headInfo, final String msg){
        // Shown as a short toast on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.ToastSht(msg,mContext.getApplicationContext());
            }
        });

    }

    @JavascriptInterface
    public void log(String info){
        MyLogger.getLogger().i(info);
    }

    /**
     *用户信息给js（用户id与sessionid）
     */
    @JavascriptInterface
    public String getUserInfor(){
        // Returns JSON such as {"mobileType":"Android","accoundid":"42","sessionid":""}. When
        // nobody is logged in, only mobileType is present, and a null session id becomes an empty
        // string.
        HashMap<String,String> ret = new HashMap<>();
        ret.put("mobileType","Android");
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if(loginUser != null) {
            ret.put("accoundid", loginUser.id);
            ret.put("sessionid", TextUtils.isEmpty(loginUser.sid) ? "" : loginUser.sid);
        }
        return new Gson().toJson(ret);
    }

    @JavascriptInterface
    public void openApp(String appName){
        if(TextUtils.isEmpty(appName)){
            return;
        }

        // Matching ignores case, so Weixin and QQ also work. Any other non-empty name shows an
        // unsupported toast, and empty input does nothing.
        if(TextUtils.equals("weixin",appName.toLowerCase())){
            SystemUtil.goToWeChat(mContext);
        }else if(TextUtils.equals("qq",appName.toLowerCase())){
            SystemUtil.goToQQ(mContext);
        }else{
            ToastHelper.ToastSht("暂不支持!",mContext.getApplicationContext());
        }
    }

    /**
     *在js调用share函数时，弹出底部弹框列表，供用户选择。（参数1：标题；参数2：分享描述；参数3：分享详情地址链接；参数4:分享的图标url；参数5：回调函数名）
     */
    @JavascriptInterface
    public void shareDlg(final String title,final String desc,final String url,final String imgUrl,final String callbackFunc){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sheet is built once, but its listeners are rebound on every call so that
                // clicks use this call's title, link and callback.
                if(bottomView == null){

                    bottomView = new BottomView(mContext, R.style.common_BottomViewTheme_Defalut, R.layout.common_include_share);

                }

                View.OnClickListener shareClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every channel button dismisses the sheet before sharing; the close
                        // button only dismisses it.
                        if (v.getId() == R.id.btn_close){
                            disMissShareDlg();
                        }else if (v.getId() == R.id.btn_weixin) {
                            disMissShareDlg();
                            share(UMShareHelper.ShareType.WECHAT.getShareType(),title,desc,url,imgUrl,callbackFunc);
                        }else if (v.getId() == R.id.btn_weixin_circle){
                            disMissShareDlg();
                            share(UMShareHelper.ShareType.TIMELINE.getShareType(),title,desc,url,imgUrl,callbackFunc);
                        }else if (v.getId() == R.id.btn_qq) {
                            disMissShareDlg();
                            share(UMShareHelper.ShareType.QQ.getShareType(),title,desc,url,imgUrl,callbackFunc);
                        }
                    }
                };
                bottomView.getView().findViewById(R.id.btn_close).setOnClickListener(shareClick);
                bottomView.getView().findViewById(R.id.btn_weixin).setOnClickListener(shareClick);
                bottomView.getView().findViewById(R.id.btn_weixin_circle).setOnClickListener(shareClick);
                bottomView.getView().findViewById(R.id.btn_qq).setOnClickListener(shareClick);
                // Hidden because this sheet offers no copy action.
                bottomView.getView().findViewById(R.id.btn_copy).setVisibility(View.GONE);
                bottomView.showBottomView(false);
            }
        });

    }

    /**
     * js 调起前台分享接口(参数1：分享渠道；参数2：标题；参数3：分享描述；参数4：分享详情地址链接；参数5:分享的图标url；参数6：回调函数名)
     */
    @JavascriptInterface
    public void share(String type, String title, String desc, String url,String imgUrl,final String callbackFunc){
        // A new helper is made per call, so each result goes back to this call's callbackFunc.
        UMShareHelper shareHelper = new UMShareHelper(mContext, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(final String type, final boolean result) {

                // Posted to the WebView because script can only be evaluated on the UI thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder resultBuilder = new StringBuilder();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                            // With callbackFunc onShared, channel t and a successful share, this
                            // runs onShared("t",1); a failure passes 0. The value the script
                            // returns is ignored.
                            resultBuilder.append(callbackFunc + "(\"" + type + "\"," + (result? "1": "0") + ")");
                            mWebView.evaluateJavascript(resultBuilder.toString(), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }else{
                            // evaluateJavascript is unavailable before KitKat, so the same call is
                            // run as a javascript: URL instead.
                            resultBuilder.append("javascript:" + callbackFunc + "(\"" + type + "\"," + (result? "1": "0") + ")");
                            mWebView.loadUrl(resultBuilder.toString());
                        }
                    }
                });
            }
        });
        shareHelper.share(type, title, desc, url, imgUrl);
    }

    /**
     *设置是否显示分享按钮(true显示，false)
     */
    @JavascriptInterface
    public void shareButton(final String showShare){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Has no effect when the host is not a CommonWebActivity.
                if(mContext instanceof CommonWebActivity){
                    CommonWebActivity webActivity =  (CommonWebActivity)mContext;
                    // Only the exact string true shows the button; anything else, including True
                    // or null, hides it.
                    webActivity.showShareButton(TextUtils.equals("true", showShare) ? true : false);
                }

            }
        });

    }

    /**
     *暂不支持，仅提示
     */
    @JavascriptInterface
    public void  saveImg(String parameter){
        byte[] bytes = parameter.getBytes();

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.ToastSht("暂不支持!",mContext.getApplicationContext());
            }
        });

    }

    /**
     *暂不支持，仅提示
     */
    @JavascriptInterface
    public void  shareImg(String preview_url){
        byte[] bytes = preview_url.getBytes();

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.ToastSht("暂不支持!",mContext.getApplicationContext());
            }
        });

    }

    @JavascriptInterface
    public void onBackPressFinish() {
        if (mContext != null) {
            mContext.finish();
        }
    }


    @JavascriptInterface
    public void  sendEvent(String eventId){
        // Forwards the page's event id to Umeng analytics unchanged.
        UmengAnalysisUtil.onEvent(mContext.getApplicationContext(), eventId);
    }

    private void disMissShareDlg() {
        // Does nothing if no sheet has been created yet.
        if (bottomView != null) {
            bottomView.dismissBottomView();
        }
    }

}
