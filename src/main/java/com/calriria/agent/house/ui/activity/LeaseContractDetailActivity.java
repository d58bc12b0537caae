/*
 * Shows a lease contract as a PDF inside the screen. Creation reads the contract URL, sign status,
 * id, house name and part name from the intent, derives a local file name from the names, and
 * enqueues an okdownload task that writes the file under the lease folder. When the task
 * completes, the listener renders that same file in the PDF view, and the view's load callback
 * hides the progress wheel. The file name and pdfFile must be set before the task is built, since
 * both the task and showPdf read them. For fully signed contracts a download button hands the id,
 * names and file size to LeaseDownloadContractActivity.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.qfangpdfviewer.QFPdfView;
import com.github.barteksc.qfangpdfviewer.listener.OnLoadCompleteListener;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.network.OkHttpUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.ProgressWheel;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 合同详情界面
 */
public class LeaseContractDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadCompleteListener {

    private TextView mTitleTextView;
    private String url;
    private String signStatus;
    private String contractId;
    private String houseName;
    private String partName;
    private QFPdfView pdfView;
    private ProgressWheel progressWheel;
    DownloadTask task;
    /**
     * Folder shared by the download task and pdfFile; the task writes here and showPdf reads from
     * here.
     */
    String parentPath = FileAccessor.HOUSE_LEASE;
    /**
     * Initial name, overwritten by requestDownloadInfo before download() builds the task.
     */
    String fileName = "测试.pdf";
    /**
     * Points at parentPath/fileName; stays null until requestDownloadInfo runs, which onClick
     * checks before reading its length.
     */
    File pdfFile;

    /**
     * Builds a single-connection task that saves url into parentPath under fileName. Because
     * setPassIfAlreadyCompleted is false, a file finished earlier is fetched again each time the
     * screen opens, and setAutoCallbackToUIThread lets the listener update views directly.
     */
    private DownloadTask createDownloadTask() {
        return new DownloadTask.Builder(url, new File(parentPath))
                .setFilename(fileName)
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(100)
                // do re-download even if the task has already been completed in the past.
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                // ignore the require file length when preAllocate.
                .setPreAllocateLength(false)
                // wifi not required.
                .setWifiRequired(false)
                // callback progress to UI thread automatically.
                .setAutoCallbackToUIThread(true)
                .setFilenameFromResponse(false)
                .setPriority(0)
                .setReadBufferSize(4096)
                .setFlushBufferSize(16384)
                .setSyncBufferSize(65536)
                .setSyncBufferIntervalMillis(2000)
                .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_contract_web_detail);
        // initView also starts the download, so the layout must be set first for its findViewById
        // calls.
        initView();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        // A missing extra comes back as null, which TextUtils.isEmpty treats as empty for the
        // title check.
        url = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        signStatus = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        contractId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        houseName = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        partName = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
        // With no part name the title is the generic contract label; otherwise the part name
        // follows the view prefix.
        mTitleTextView.setText(TextUtils.isEmpty(partName) ? "查看合同" : "查看" + partName);
        pdfView = findViewById(R.id.pdf_view);
        progressWheel = findViewById(R.id.progress);
        // Only the exact status ALL_SIGNED shows the download entry; any other value, including
        // null, hides it.
        findViewById(R.id.tv_download).setVisibility("ALL_SIGNED".equals(signStatus) ? View.VISIBLE : View.GONE);
        // Called last, after pdfView is found, because the completion callback renders into
        // pdfView.
        requestDownloadInfo();
    }

    private void download(String url) {
        showRequestDialog("文件加载中，请稍后...");
        GetRequest request = OkHttpUtils.get(url);
        request.execute(new FileCallback(parentPath, fileName) {

            @Override
            public void onSuccess(Response<File> response) {
                canceRequestDialog();
                // file 即为文件数据，文件保存在指定目录
                showPdf();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                canceRequestDialog();
                ToastHelper.ToastLg("文件加载失败", LeaseContractDetailActivity.this.self);
            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {
        // Called by the PDF view once the loaded document is ready; the page count is not used.
        progressWheel.setVisibility(View.GONE);
    }

    private void showPdf() {
        // Renders the file at pdfFile, scrolling vertically from page 0 with double-tap,
        // annotations and antialiasing, and reports back through loadComplete.
        if (pdfView != null) {
            pdfView.fromFile(pdfFile)
                    .enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
                    .onLoad(this).enableAnnotationRendering(true).password(null)
                    .scrollHandle(null).enableAntialiasing(true).spacing(0).load();
        }
    }

    private void download() {
        // A new task is built on each call, so it picks up the current url and fileName.
        task = createDownloadTask();
        task.enqueue(listener);
    }

    DownloadListener listener = new DownloadListener3() {

        @Override
        protected void started(DownloadTask task) {
        }

        @Override
        protected void completed(DownloadTask task) {
            // Runs on the UI thread because of the builder setting, so it may touch views
            // directly.
            canceRequestDialog();
            showPdf();

        }

        @Override
        protected void canceled(DownloadTask task) {
        }

        @Override
        protected void error(DownloadTask task, Exception e) {
            // On failure showPdf is not called; only a long toast reports it.
            canceRequestDialog();
            ToastHelper.ToastLg("文件加载失败", LeaseContractDetailActivity.this.self);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PDF view's rendering resources; pdfView is set in initView, which onCreate
        // always runs.
        pdfView.recycle();
    }

    private void requestDownloadInfo() {
        // Builds the local name from house and part, e.g. house A with part X gives 预览AX.pdf, and
        // with no part 预览A租赁合同.pdf; a null houseName is concatenated as the text null.
        if (!TextUtils.isEmpty(partName)) {
            fileName = "预览" + houseName + partName + ".pdf";
        } else {
            fileName = "预览" + houseName + "租赁合同" + ".pdf";
        }
        // Set before download() so the completion callback and onClick find the same file the task
        // writes.
        pdfFile = new File(parentPath, fileName);
        download();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tv_download) {
            // Keys match what LeaseDownloadContractActivity reads: STRING_KEY the id, STRING_KEY1
            // the house, STRING_KEY2 the size text, STRING_KEY3 the part.
            HashMap<String, Serializable> hashMap = new HashMap<>();
            hashMap.put(ExtraConstant.STRING_KEY, contractId);
            hashMap.put(ExtraConstant.STRING_KEY1, houseName);
            if (pdfFile != null) {
                // File.length() returns 0 when the file does not exist yet, so the size sent is
                // then that of an empty file.
                hashMap.put(ExtraConstant.STRING_KEY2, FileUtil.FormetFileSize(pdfFile.length()));
            }
            hashMap.put(ExtraConstant.STRING_KEY3, partName);
            SystemUtil.gotoActivity(LeaseContractDetailActivity.this, LeaseDownloadContractActivity.class, false, hashMap);
        }
    }
}
