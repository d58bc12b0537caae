package com.calriria.agent.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;

import java.util.Map;

/**
 * Helpers for views: sizes, visibility by content, list scrolling, web addresses and web views,
 * video frames, popups, the tab strip's common style.
 */
public class ViewUtils {

    /**
     * SharedPreferences key of the signed-in user (JSON), whose "sid" is the session id.
     */
    private static final String PREF_LOGIN_USER = "login_user";

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    /**
     * Whether the fragment is still added to a live activity, so its views and context may be
     * used (for example when a request answers late).
     */
    public static boolean isFragmentAttach(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        Activity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Shows the text, or hides the view when the text is empty.
     */
    public static void setVisibleTextViewText(TextView textView, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Shows an unread count ("99+" above 99), or hides the view when there is none.
     */
    public static void setUnRead(TextView textView, int count) {
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the group only when it has children.
     */
    public static void setVisiableHasChild(ViewGroup viewGroup) {
        viewGroup.setVisibility(viewGroup.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the parent only when one of the given children is visible.
     */
    public static void setVisiableOnChildState(View parent, View... children) {
        boolean anyVisible = false;
        for (View child : children) {
            if (child != null && child.getVisibility() == View.VISIBLE) {
                anyVisible = true;
                break;
            }
        }
        parent.setVisibility(anyVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * For a list inside a scroll view: a linear layout that does not scroll itself, so the list
     * is as tall (or wide) as its items.
     *
     * @param orientation LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1)
     */
    public static void setAutoHeight(Context context, RecyclerView recyclerView, final int orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return orientation == HORIZONTAL && super.canScrollHorizontally();
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Pauses image loading while the list flings and resumes it when the list settles.
     */
    public static void setRecyclerViewScrollListener(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                Context context = view.getContext();
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }
        });
    }

    /**
     * Pauses image loading while the list flings and resumes it when the list settles.
     */
    public static void setListViewScrollListener(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Context context = view.getContext();
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Makes the popup take focus and close on a touch outside it.
     */
    public static void setPopWindowFocsForTest(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The common look of a tab strip: white, a thin underline, 12dp on each side of a tab. Callers
     * change what differs afterwards.
     */
    public static void setTabStyle(Context context, PagerSlidingTabStrip tabStrip) {
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setUnderlineHeight(DisplayUtil.dip2px(context, 0.5f));
        tabStrip.setTabPaddingLeftRight(DisplayUtil.dip2px(context, 12));
    }

    /**
     * Adds the parameters to the address as query parameters (encoded).
     */
    public static String joinWebUrl(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Adds the signed-in user's session id to the address as "sid" when withSession is true and a
     * user is signed in.
     */
    public static String attchSessionUrl(String url, boolean withSession) {
        if (TextUtils.isEmpty(url) || !withSession) {
            return url;
        }
        String sid = getSessionId();
        if (TextUtils.isEmpty(sid)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "sid=" + Uri.encode(sid);
    }

    private static String getSessionId() {
        String userJson = SharedPreferencesUtils.get(PREF_LOGIN_USER, "");
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(userJson);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject user = element.getAsJsonObject();
            return user.has("sid") && !user.get("sid").isJsonNull() ? user.get("sid").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Takes the web view out of its parent and frees it; call from onDestroy.
     */
    public static void destoryWebView(ViewGroup placeholder, WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        } else if (placeholder != null) {
            placeholder.removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Shows a frame of a video (a local path or a web address) in the image view.
     *
     * @param frameTimeMicros position of the frame in microseconds; negative for the frame the
     *                        decoder picks (the start)
     */
    public static void loadVideoScreenshot(Context context, String uri, ImageView imageView, long frameTimeMicros) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(RequestOptions.frameOf(frameTimeMicros).centerCrop())
                .into(imageView);
    }
}
