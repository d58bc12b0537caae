/*
 * Fetches a lease contract file to local storage and shows its progress, pause, failure and
 * success panels. Creation reads the contract id, names and a size hint from the intent, then asks
 * the server for the contract's download info; a success reply supplies the file location and,
 * with the names, the local file name. If the file is absent or its recorded status is idle, a
 * download task is enqueued; otherwise the success panel appears at once. The listener keeps a
 * 30-second watchdog on the handler that switches to the failure panel when no progress arrives,
 * and button clicks pause, resume, retry, share or leave.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractDownloadInfo;
import com.calriria.agent.house.util.HouseAnalyzeShareUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 下载合同
 */
public class LeaseDownloadContractActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llDownload;
    /**
     * Static, so every instance saves to and checks the same lease folder.
     */
    static String parentPath = FileAccessor.HOUSE_LEASE;
    /**
     * Initial text only; requestDownloadInfo replaces it once the info request succeeds, and the
     * task and share action use whatever value it holds then.
     */
    String fileName = "houseName + 租赁合同1.pdf;";
    private LinearLayout llPause;
    private LinearLayout llFail;
    private ProgressBar pbDownload;
    private TextView tvProgress;
    private ImageView ivPause;
    private TextView tvPosition;
    /**
     * Kept so pause can cancel it and continue can enqueue the same instance again; null until the
     * first download().
     */
    DownloadTask task;
    /**
     * Created on the main thread in initView, so the watchdog runnable runs on the UI thread and
     * may change panels.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private String contractId;
    String houseName = "";
    ContractDownloadInfo downloadInfo;
    private TextView tvFileSize;
    private LinearLayout llSuccess;
    String partName = "";
    /**
     * Empty until the info reply supplies fileLocation; createDownloadTask reads it, so download()
     * must not run earlier.
     */
    String url = "";

    /**
     * Same settings as the detail screen's task: one connection, no reuse of a completed task, and
     * progress callbacks at most every 100 ms on the UI thread, which the progress handler relies
     * on.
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
        setContentView(R.layout.house_activity_lease_download);
        // The handler and views from initView must exist before the request, because its reply and
        // the download callbacks use them.
        initView();
        requestDownloadInfo();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("下载合同");
        llDownload = (LinearLayout) findViewById(R.id.ll_download);
        llPause = (LinearLayout) findViewById(R.id.ll_pause);
        llFail = (LinearLayout) findViewById(R.id.ll_fail);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        pbDownload = (ProgressBar) findViewById(R.id.pb_download);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvFileSize = (TextView) findViewById(R.id.tvFileSize);
        findViewById(R.id.iv_pause).setOnClickListener(this);
        findViewById(R.id.tv_continue).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        findViewById(R.id.tv_goback).setOnClickListener(this);
        findViewById(R.id.tv_transpond).setOnClickListener(this);
        findViewById(R.id.tv_redownload).setOnClickListener(this);
        findViewById(R.id.tv_goback1).setOnClickListener(this);
        contractId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseName = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        String fileSize = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        partName = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        // The size text passed in is shown only when present; if the file is already on disk, its
        // real size later overwrites it.
        if (!TextUtils.isEmpty(fileSize)) {
            tvFileSize.setText(fileSize);
        }
        mHandler = new Handler();
        // Watchdog: if it is posted and not removed within its delay, the failure panel replaces
        // the others.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setViewShow(llFail);
            }
        };
    }

    private void requestDownloadInfo() {
        // The reply is parsed into ReturnResult<ContractDownloadInfo> through the TypeToken,
        // keeping the generic type for parsing.
        AndroidNetworking.get(UrlConstant.LEASE_DOWNLOAD_CONTRACTS)
                .addQueryParameter("contractId", contractId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ContractDownloadInfo>>() {
                }, new ParsedRequestListener<ReturnResult<ContractDownloadInfo>>() {
                    @Override
                    public void onResponse(ReturnResult<ContractDownloadInfo> result) {
                        // Only status C0000 counts as success; for any other status the result
                        // itself shows the error.
                        if (TextUtils.equals(result.status, "C0000")) {
                            if (result.result != null) {
                                downloadInfo = result.result;
                                if (downloadInfo != null) {
                                    // Without a part the contract number is appended, e.g. house A
                                    // and number 12 give A租赁合同12.pdf; with part X it is AX.pdf.
                                    fileName = (TextUtils.isEmpty(partName) ? houseName + "租赁合同" + downloadInfo.number
                                             : houseName + partName) + ".pdf" ;
                                    File file = new File(parentPath, fileName);
                                    url = downloadInfo.fileLocation;
                                    // An existing file with this name is taken as finished and not
                                    // fetched again, unless a cancelled download left it partial.
                                    if (!file.exists() || StatusUtil.getStatus(url, parentPath, fileName) == StatusUtil.Status.IDLE) {
                                        download();
                                    } else {
                                        // The file is already there: show its actual size, the
                                        // success panel and the full path without starting a task.
                                        tvFileSize.setText(FileUtil.FormetFileSize(file.length()));
                                        setViewShow(llSuccess);
                                        tvPosition.setText(getResources().getString(R.string.house_analyze_position, parentPath + File.separator + fileName));

                                    }

                                }
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or parse failure only shows a toast; no panel changes and no
                        // task is built.
                        ToastHelper.ToastSht(TextUtils.isEmpty(partName) ? "进入租赁合同失败":"进入" + partName + "失败", getApplicationContext());
                    }
                });
    }

    private void download() {
        task = createDownloadTask();
        // Builds a fresh task from the current url and fileName, so retry and redownload do not
        // reuse the paused instance.
        task.enqueue(listener);
    }


    DownloadListener listener = new DownloadListener3() {

        @Override
        protected void started(DownloadTask task) {
            // Arms the 30 000 ms watchdog; each later progress call re-arms it and completion
            // removes it.
            mHandler.postDelayed(mRunnable, 30000);
        }

        @Override
        protected void completed(DownloadTask task) {
            // Clears the watchdog before showing success so a pending runnable cannot switch the
            // panel to failure afterwards.
            mHandler.removeCallbacksAndMessages(null);
            setViewShow(llSuccess);
            tvPosition.setText(getResources().getString(R.string.house_analyze_position, parentPath + File.separator + fileName));
        }

        @Override
        protected void canceled(DownloadTask task) {

        }

        @Override
        protected void error(DownloadTask task, Exception e) {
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
            // Each update removes and re-posts the runnable, so failure shows only after 30 s with
            // no progress at all.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 30000);
            // A percent formatter multiplies the ratio by 100 when it formats it.
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            numberFormat.setMaximumFractionDigits(2);
            // The ratio is rounded to two places before formatting, e.g. 512/1024 gives 0.50,
            // shown as "50%" with bar progress 50. An unknown totalLength (0 or less) leaves the
            // percentage as it is.
            if (totalLength <= 0) {
                return;
            }
            double result = new BigDecimal(currentOffset / (float) totalLength).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String Ratio = numberFormat.format(result);
            pbDownload.setProgress((int) (result * 100));
            tvProgress.setText(Ratio);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pause) {
            // The panel switches first; the cancel and watchdog removal happen only when a task
            // exists.
            setViewShow(llPause);
            if (task!=null) {
                task.cancel();
                // Without this the watchdog would show the failure panel while the download is
                // paused.
                mHandler.removeCallbacksAndMessages(null);
            }
        } else if (v.getId() == R.id.tv_continue) {
            setViewShow(llDownload);
            if (task!=null) {
                // Re-enqueues the same task instance with the same listener, so started re-arms
                // the watchdog.
                task.enqueue(listener);
            }
        }else if (v.getId() == R.id.tv_transpond) {
            // Shares the file at parentPath/fileName with the PDF MIME type.
            HouseAnalyzeShareUtil.shareFile(this, new File(parentPath, fileName), "application/pdf");

        } else if (v.getId() == R.id.tv_redownload || v.getId() == R.id.tv_retry) {
            // Resets the bar and text to zero and returns to the download panel before building a
            // new task.
            pbDownload.setProgress(0);
            tvProgress.setText("0%");
            setViewShow(llDownload);
            download();
        } else if (v.getId() == R.id.tv_goback || v.getId() == R.id.tv_goback1) {
            SystemUtil.goBack(this);
        }
    }

    /**
     * Hides all four panels and then shows the one given, so exactly one is visible after each
     * call; the argument must be one of the four fields that initView sets.
     */
    private void setViewShow(LinearLayout view) {
        llDownload.setVisibility(View.GONE);
        llPause.setVisibility(View.GONE);
        llFail.setVisibility(View.GONE);
        llSuccess.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
