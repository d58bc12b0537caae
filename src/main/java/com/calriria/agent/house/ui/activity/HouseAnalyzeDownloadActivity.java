/*
 * Downloads one fixed PDF into FileAccessor.HOUSE_ANALYZE with OkDownload, and switches between
 * four panels (downloading, paused, failed, success) through setViewShow. A Handler-posted
 * runnable acts as a 30-second stall timer: started arms it, each progress callback re-arms it,
 * completion clears it, and if it fires it cancels the task and shows the failure panel. Pause
 * cancels the task and clears the timer, while continue, retry and redownload re-enqueue the same
 * task with the same listener. On success the file path is shown and the file can be passed to
 * HouseAnalyzeShareUtil; onDestroy cancels both the task and any pending timer.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.HouseAnalyzeShareUtil;
import com.calriria.agent.service.base.BaseActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

public class HouseAnalyzeDownloadActivity extends BaseActivity implements View.OnClickListener {

    String url = "http://files.example/colligate/file/00100000224821.pdf";
    String parentPath = FileAccessor.HOUSE_ANALYZE;
    String filename = "00100000224821.pdf";
    private ProgressBar pbDownload;
    private LinearLayout llDownload;
    private LinearLayout llPause;
    private LinearLayout llFail;
    private LinearLayout llSuccess;
    private TextView tvProgress;
    private TextView tvPosition;
    private ImageView ivPause;
    /**
     * Built once in download and reused by every re-enqueue in onClick.
     */
    DownloadTask task;
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Only started, completed and progress change state here; the other callbacks leave the view
     * as it is.
     */
    DownloadListener listener = new DownloadListener3() {
        @Override
        protected void started(DownloadTask task) {
            // Arms the stall timer for 30 * 1000 ms, i.e. 30 seconds.
            mHandler.postDelayed(mRunnable, 30 * 1000);
        }

        @Override
        protected void completed(DownloadTask task) {
            // Passing null removes every pending post on this handler, including the stall
            // runnable, so it cannot switch to the failure panel after success.
            mHandler.removeCallbacksAndMessages(null);
            setViewShow(llSuccess);
            tvPosition.setText(getResources().getString(R.string.house_analyze_position,parentPath+ File.separator+filename));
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
            // Removing before posting keeps at most one pending timer, so the 30 seconds restart
            // from the latest progress.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 30 * 1000);
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            numberFormat.setMaximumFractionDigits(2);
            // Example: 1,234,567 of 2,000,000 bytes gives about 0.617 as a float, rounded half-up
            // to 0.62; the bar then gets 62 and the percent formatter shows 62%.
            double f = new BigDecimal((float) currentOffset / totalLength).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String result = numberFormat.format(f);
            pbDownload.setProgress((int) (f * 100));
            tvProgress.setText(result);
        }
    };

    private DownloadTask createDownloadTask() {
        // The filename is fixed rather than taken from the response, and
        // setPassIfAlreadyCompleted(false) means an earlier complete file is downloaded again. A
        // single connection is used, and callbacks are delivered on the UI thread, which lets the
        // listener touch views.
        return new DownloadTask.Builder(url, new File(parentPath))
                .setFilename(filename)
                .setFilenameFromResponse(false)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(100)//中间通知时间间隔
                .setWifiRequired(false)//false 正常网络情况下都可以的
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                .setReadBufferSize(4096)//读写数据缓冲块的大小单位
                .setFlushBufferSize(16384)//输出流缓冲区的大小，及直接写到硬盘文件上的文件大小，单位：byte
                .setSyncBufferSize(65536)//write to disk内存区最大缓存数据大小，单位byte
                .setSyncBufferIntervalMillis(2000)//输出流同步到硬盘的时间间隔，单位ms
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_analyze_download);
        initView();
        download();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTopTitle);
        tvTitle.setText("下载报告");
        llDownload = findViewById(R.id.ll_download);
        llPause = findViewById(R.id.ll_pause);
        llFail = findViewById(R.id.ll_fail);
        llSuccess = findViewById(R.id.ll_success);
        pbDownload = findViewById(R.id.pb_download);
        tvProgress = findViewById(R.id.tv_progress);
        tvPosition = findViewById(R.id.tv_position);
        findViewById(R.id.iv_pause).setOnClickListener(this);
        findViewById(R.id.tv_continue).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        findViewById(R.id.tv_goback).setOnClickListener(this);
        findViewById(R.id.tv_transpond).setOnClickListener(this);
        findViewById(R.id.tv_redownload).setOnClickListener(this);
        findViewById(R.id.tv_goback1).setOnClickListener(this);


        // Created without a looper argument, so it binds to the thread running onCreate, the main
        // thread.
        mHandler = new Handler();
        // Reads task when it runs; this is only after started has armed it, by which time download
        // has assigned task.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                task.cancel();
                setViewShow(llFail);
            }
        };
    }


    private void download() {
        task = createDownloadTask();
        task.enqueue(listener);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pause) {
            setViewShow(llPause);
            // The timer is cleared after cancelling so that the stall runnable cannot override the
            // paused panel.
            task.cancel();
            mHandler.removeCallbacksAndMessages(null);
        } else if (v.getId() == R.id.tv_continue) {
            setViewShow(llDownload);
            task.enqueue(listener);
        } else if (v.getId() == R.id.tv_retry) {
            // The bar and text are reset before re-enqueueing, so the old percentage is not shown
            // before the first new progress callback.
            pbDownload.setProgress(0);
            tvProgress.setText("0%");
            setViewShow(llDownload);
            task.enqueue(listener);
        } else if (v.getId() == R.id.tv_transpond) {
            // Shares the file at the same parentPath and filename that the task writes to.
            HouseAnalyzeShareUtil.shareFile(this, new File(parentPath, filename));
        } else if (v.getId() == R.id.tv_redownload) {
            pbDownload.setProgress(0);
            tvProgress.setText("0%");
            setViewShow(llDownload);
            task.enqueue(listener);
        } else if (v.getId() == R.id.tv_goback || v.getId() == R.id.tv_goback1) {
            SystemUtil.goBack(this);
        }
    }

    /**
     * Hides all four panels and then shows the one passed in, so only that one remains visible.
     */
    private void setViewShow(LinearLayout view) {
        llDownload.setVisibility(View.GONE);
        llPause.setVisibility(View.GONE);
        llFail.setVisibility(View.GONE);
        llSuccess.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and clearing the handler stop later callbacks or the stall runnable
        // from touching views after destruction.
        if (task != null) {
            task.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
