/*
 * Shows a single PDF fetched from a URL passed in the launching Intent, with the Intent's title in
 * the top bar. onCreate reads the extras, binds the views, then picks a local file under the PDF
 * directory. If that file is missing, a download task is queued and the listener's completed
 * callback renders it; otherwise it is rendered at once. The file field is shared by the download
 * and the viewer, so both must agree on parentPath and fileName. The progress wheel stays visible
 * until the viewer reports the load complete.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.barteksc.qfangpdfviewer.QFPdfView;
import com.github.barteksc.qfangpdfviewer.listener.OnLoadCompleteListener;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.ProgressWheel;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.service.base.BaseActivity;

import java.io.File;

/**
 * 单独pdf预览
 */
@Route(path = "/hybrid/pdf")
public class CommonPdfWebActivity extends BaseActivity implements View.OnClickListener, OnLoadCompleteListener {

    private QFPdfView pdfView;
    String url;
    String title;
    private ProgressWheel progressWheel;
    String parentPath = FileAccessor.PDF_DIR;
    File file;
    DownloadTask task;
    String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pdf);
        // Extras must be read before initView, which puts title into the top bar, and before
        // download, which needs url.
        getInitData();
        initView();
        // The name is the current epoch time in whole seconds, so 1700000000123 ms gives
        // 1700000000.pdf. The exists check below only finds a file already written under that same
        // second's name.
        fileName = (System.currentTimeMillis() / 1000) + ".pdf";
        file = new File(parentPath, fileName);
        if (!file.exists()) {
            download();
        } else {
            showPdf();
        }

    }

    private void getInitData() {
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        url = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void download() {
        task = createDownloadTask();
        task.enqueue(listener);
    }

    private DownloadTask createDownloadTask() {
        // setFilenameFromResponse(false) keeps the download at parentPath/fileName, the same path
        // held in file. setPassIfAlreadyCompleted(false) fetches again even if a finished copy
        // exists. Callbacks are posted to the UI thread, so the listener can touch views directly.
        DownloadTask task = new DownloadTask.Builder(url, new File(parentPath))
                .setFilename(fileName)
                .setFilenameFromResponse(false).
                        setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPreAllocateLength(false).setMinIntervalMillisCallbackProcess(100)
                .setWifiRequired(false).setAutoCallbackToUIThread(true)
                .setPriority(0).setReadBufferSize(4096).setFlushBufferSize(16384)
                .setSyncBufferSize(65536).setSyncBufferIntervalMillis(2000).build();
        return task;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the viewer's resources; pdfView is bound in initView during onCreate.
        pdfView.recycle();
    }


    @Override
    public void onClick(View v) {

    }

    DownloadListener listener = new DownloadListener3() {
        @Override
        protected void started(DownloadTask task) {

        }

        @Override
        protected void completed(DownloadTask task) {
            // This runs on the UI thread, as set in the task builder, so rendering can start here
            // from the path held in file.
            canceRequestDialog();
            showPdf();
        }

        @Override
        protected void canceled(DownloadTask task) {

        }

        @Override
        protected void error(DownloadTask task, Exception e) {
            // On failure the dialog is closed and a toast is shown. Cancel, retry and progress
            // events are ignored, and the progress wheel is left as it is.
            canceRequestDialog();
            ToastHelper.ToastLg("文件加载失败", self);
        }

        @Override
        protected void warn(DownloadTask task) {

        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {

        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {

        }
    };

    /**
     * 加载完成
     *
     * @param nbPages page number
     */
    @Override
    public void loadComplete(int nbPages) {
        // Called by the viewer through onLoad(this) in showPdf once the document has loaded.
        progressWheel.setVisibility(View.GONE);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText(title);
        pdfView = (QFPdfView) findViewById(R.id.pdf_view);
        progressWheel = (ProgressWheel) findViewById(R.id.progress);

    }

    private void showPdf() {
        if (pdfView != null) {
            try {

                // Vertical scrolling from page 0 with double-tap enabled and no password; any
                // exception thrown while setting up the load is caught and dropped.
                pdfView.fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onLoad(this)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(0).
                        load();
            } catch (Exception e) {

            }
        }


    }

}
