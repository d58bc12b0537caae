/*
 * Hosts a WebView inside a subclass's layout and wires it to the app. The first gotoUrl or
 * loadData builds the WebView through getWebView: it turns on scripts and storage, adds two script
 * bridges and the link and title clients, and wraps the view in AgentWeb. The activity's back,
 * resume, pause and destroy handling acts on the WebView only once that wrapper exists. openLink
 * decides, for every link the page follows, whether it loads in place or goes to another app.
 */
package com.calriria.agent.hybrid.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calriria.agent.hybrid.js.JSBridgeInterface;
import com.calriria.agent.hybrid.js.QFJavaScriptInterface;
import com.calriria.agent.service.base.BaseActivity;

/**
 * Base of the web pages: the subclass sets its layout, names the view group that holds the page
 * (getAgentWebParent) and shows page titles (setTitle). The WebView is made on the first
 * gotoUrl or loadData, so the layout must be set before either is called.
 */
public abstract class BaseAgentWebActivity extends BaseActivity {

    /**
     * Null until the first page is loaded.
     */
    protected AgentWeb mAgentWeb;

    /**
     * The view group the WebView is added to, filling it.
     */
    protected abstract ViewGroup getAgentWebParent();

    /**
     * Called with every title the loaded page reports.
     */
    protected abstract void setTitle(WebView view, String title);

    /**
     * Null before the first gotoUrl or loadData.
     */
    protected AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    /**
     * 加载网页
     */
    protected void gotoUrl(String url) {
        getWebView().loadUrl(url);
    }

    /**
     * 加载 html 内容
     */
    protected void loadData(String content) {
        // The content is read as UTF-8 HTML with no base URL, so relative links in it have nothing
        // to resolve against.
        getWebView().loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private WebView getWebView() {
        // This lazy creation is why the layout must come first: createWebView calls
        // getAgentWebParent, which must already be in place.
        if (mAgentWeb == null) {
            mAgentWeb = new AgentWeb(createWebView());
        }
        return mAgentWeb.getWebCreator().getWebView();
    }

    private WebView createWebView() {
        final WebView webView = new WebView(this);
        getAgentWebParent().addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the two bridges added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // A wide viewport with overview mode scales pages wider than the screen down to fit its
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The page script reaches the app through these two names, as in the entrust page.
        webView.addJavascriptInterface(new JSBridgeInterface(this, webView), "jsBridge");
        webView.addJavascriptInterface(new QFJavaScriptInterface(this, webView), "native");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true from openLink stops the WebView's own handling. Other links fall to the
                // default, which lets the WebView load them.
                return openLink(view, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Every title report goes to the subclass, including updates while the page is
                // still loading.
                setTitle(view, title);
            }
        });
        return webView;
    }

    /**
     * A link to the page's own site loads in the page. One to another site, or a tel: or sms:
     * link, opens outside the app, away from the page script bridges. Any other link is left to
     * the caller (false). The entrust page routes its links through here too.
     */
    static boolean openLink(WebView view, String url) {
        boolean web = url.startsWith("http://") || url.startsWith("https://");
        // The origin compared against is the current page URL; when the WebView has none, every
        // web link opens outside.
        if (web && isSameOrigin(view.getUrl(), url)) {
            view.loadUrl(url);
            return true;
        } else if (web || url.startsWith("tel:") || url.startsWith("sms:")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the start work from whatever context the view holds, not only an
            // activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(it);
            } catch (ActivityNotFoundException ignored) {
                // No app on the device handles this link.
            }
            // Returns true even when no app takes the link, so the WebView never loads it itself.
            return true;
        }
        return false;
    }

    private static boolean isSameOrigin(String current, String target) {
        if (current == null) {
            return false;
        }
        Uri a = Uri.parse(current);
        Uri b = Uri.parse(target);
        return a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && TextUtils.equals(a.getScheme(), b.getScheme()) && a.getPort() == b.getPort();
    }

    /**
     * The back key walks back the web history first.
     */
    @Override
    public void onBackPressed() {
        // Goes back only when there is earlier web history; otherwise the activity handles the
        // back key as usual.
        if (mAgentWeb != null && mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the WebView pause and resume its own work together with the activity.
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            // The view is taken out of its parent before destroy, so the layout no longer holds
            // it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the page's WebView; subclasses reach it as getAgentWeb().getWebCreator().getWebView().
     */
    public static class AgentWeb {

        /**
         * Set once, so the WebView never changes for the life of the activity.
         */
        private final WebCreator mWebCreator;

        AgentWeb(WebView webView) {
            mWebCreator = new WebCreator(webView);
        }

        public WebCreator getWebCreator() {
            return mWebCreator;
        }
    }

    public static class WebCreator {

        private final WebView mWebView;

        WebCreator(WebView webView) {
            mWebView = webView;
        }

        public WebView getWebView() {
            return mWebView;
        }
    }
}
