/*
 * Shows an analysis report PDF for the HouseAnalyzeBean passed in the intent, and offers a bottom
 * popup for sharing or copying its link. onCreate builds a local file path from the bean id under
 * FileAccessor.HOUSE_ANALYZE. If that file is absent it is fetched from wapUrl with an OkGo
 * FileCallback; either way showPdf renders it into the QFPdfView, whose load callback hides the
 * progress wheel. The share popup is built on first use and reused after that, and a dimming
 * overlay view is shown with it and hidden again by its dismiss listener.
 */
package com.calriria.agent.house.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.github.barteksc.qfangpdfviewer.QFPdfView;
import com.github.barteksc.qfangpdfviewer.listener.OnLoadCompleteListener;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.network.OkHttpUtils;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.ProgressWheel;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseAnalyzeBean;
import com.calriria.agent.service.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class HouseAnalyzeDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadCompleteListener {

    private QFPdfView pdfView;
    private ProgressWheel progressWheel;
    /**
     * Set in onCreate from the bean id, e.g. id 42 gives 42.pdf inside parentPath; both download
     * and showPdf use this same path.
     */
    File file;
    String fileName;
    String parentPath = FileAccessor.HOUSE_ANALYZE;
    HouseAnalyzeBean houseAnalyzeBean;
    private View parentView;
    private View popupAlphaView;
    /**
     * Stays null until the share button is first pressed; initPopWindow creates it once and later
     * presses only resize and show it.
     */
    private PopupWindow sharePopupWindow;
    private View moreContentView;
    UMShareHelper umShareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_analyze_detail);

        // When no bean is passed, no file is loaded and the progress wheel stays as the layout
        // leaves it.
        houseAnalyzeBean = (HouseAnalyzeBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        initView();
        if (houseAnalyzeBean != null) {
            fileName = houseAnalyzeBean.id + ".pdf";
            file = new File(parentPath, fileName);
            // An existing file with this name is shown straight away with no network request, so
            // each report is downloaded only once.
            if (!file.exists()) {
                download();
            } else {
                showPdf();
            }
        }
    }

    private void download() {
        GetRequest postRequest = OkHttpUtils.get(houseAnalyzeBean.wapUrl);
        // FileCallback writes the response to parentPath/fileName, the same path held in file, so
        // showPdf can read it once onSuccess fires.
        postRequest.execute(new FileCallback(parentPath, fileName) {

            @Override
            public void onSuccess(Response<File> response) {
                showPdf();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
            }

            @Override
            public void onError(Response<File> response) {
                // On failure only a toast is shown and showPdf is not called, so the progress
                // wheel stays visible.
                super.onError(response);
                ToastHelper.ToastLg("文件下载失败", HouseAnalyzeDetailActivity.this);
            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {
        progressWheel.setVisibility(View.GONE);
    }

    private void initView() {
        pdfView = findViewById(R.id.pdf_view);
        progressWheel = findViewById(R.id.progress);
        parentView = findViewById(R.id.rl_parent);
        popupAlphaView = findViewById(R.id.popup_alpha_view);
        findViewById(R.id.btn_share).setOnClickListener(this);
        umShareHelper = new UMShareHelper(this);
    }

    private void showPdf() {
        if (pdfView != null) {
            try {
                // Vertical scrolling starting at page 0, with no password and no scroll handle;
                // onLoad(this) is what makes loadComplete run once the document has loaded.
                pdfView.fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onLoad(this)
                        .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                        .spacing(0) // in dp
                        .load();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btn_share lives in the activity layout, while the other four ids belong to the popup
        // content view and are wired in initPopWindow. Each share option dismisses the popup
        // first, which also hides the overlay through the dismiss listener.
        if (v.getId() == R.id.btn_share) {
            showMorePopWindow();
        } else if (v.getId() == R.id.tv_weixin) {
            sharePopupWindow.dismiss();
            umShareHelper.shareToWeb(genShareTitle(), genShareContent(), houseAnalyzeBean.wapUrl, genShareImg(), SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.tv_circle) {
            sharePopupWindow.dismiss();
            umShareHelper.shareToWeb(genShareTitle(), genShareContent(), houseAnalyzeBean.wapUrl, genShareImg(), SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v.getId() == R.id.tv_copy) {
            sharePopupWindow.dismiss();
            StringUtils.copyData(this, houseAnalyzeBean.wapUrl);
        } else if (v.getId() == R.id.tv_cancel) {
            // Goes through dissMissMorePopWindow, which dismisses only if the popup exists and is
            // showing.
            dissMissMorePopWindow();
        }
    }

    private void showMorePopWindow() {
        if (sharePopupWindow == null) {
            initPopWindow();
        }
        // Measured again on every show with an unspecified size, so the height follows the current
        // content; the width stays MATCH_PARENT.
        moreContentView.measure(0, 0);
        int popupHeight = moreContentView.getMeasuredHeight();
        sharePopupWindow.setHeight(popupHeight);
        // The overlay is made visible before showing, and only the dismiss listener hides it
        // again.
        popupAlphaView.setVisibility(View.VISIBLE);
        sharePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void initPopWindow() {
        // The null check makes repeat calls do nothing, so the click listeners are attached only
        // once.
        if (sharePopupWindow == null) {
            moreContentView = LayoutInflater.from(this).inflate(R.layout.popup_house_analyze_share, null);
            moreContentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_circle).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_copy).setOnClickListener(this);
            moreContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            // 测量View的宽高
            moreContentView.measure(0, 0);
            sharePopupWindow = new PopupWindow(moreContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, moreContentView.getMeasuredHeight());
            // 动画效果
            sharePopupWindow.setAnimationStyle(R.style.res_more_popwin_animation);
            // 监听关闭
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupAlphaView.setVisibility(View.GONE);
                }
            });
            // Focusable, outside-touchable and a background drawable together let a tap outside
            // the popup or the back key close it, which in turn fires the dismiss listener.
            sharePopupWindow.setFocusable(true);
            sharePopupWindow.setOutsideTouchable(true);
            sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    private void dissMissMorePopWindow() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    private String genShareTitle() {
        if (houseAnalyzeBean != null) {
            // Each of the three type codes maps to its own fixed title; a null bean or any other
            // type gives an empty title.
            if (TextUtils.equals("HOUSE", houseAnalyzeBean.type)) {
                return "您有一份房源分析报告待查看";
            } else if (TextUtils.equals("GARDEN", houseAnalyzeBean.type)) {
                return "您有一份小区分析报告待查看";
            } else if (TextUtils.equals("BUSINESSAREA", houseAnalyzeBean.type)) {
                return "您有一份商圈分析报告待查看";
            }
        }
        return "";
    }

    private String genShareContent() {
        // Reads the bean without a null check, so it is only called from the share branches.
        return houseAnalyzeBean.name;
    }

    private String genShareImg() {
        String imageUrl = houseAnalyzeBean.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            // With no image URL, the default drawable's resource id is turned into a string and
            // wrapped in the drawable scheme, so the share still has an image.
            imageUrl = Scheme.DRAWABLE.wrap(R.drawable.res_qf_default + "");
        }
        return imageUrl;
    }

}
