/*
 * Gives every screen a common activity base. On create it can apply an immersive status bar,
 * registers one receiver for the kicked-off broadcast, media mount and removal and the fixed
 * exit_demo action, and, unless a subclass opts out, asks UpdateHelper whether a newer app version
 * exists. An update found by the default listener starts a download, and its progress comes back
 * through DownloadResultReceive to onReceiveResult, which drives a circular progress dialog.
 * Lifecycle callbacks feed Umeng page statistics and share results, and onDestroy undoes the
 * receiver, dialog, share and download-callback registrations.
 */
package com.calriria.agent.service.base;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ServiceUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.calriria.agent.common.util.DialogFactory;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.DonutProgress;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.provider.ILogoutService;
import com.calriria.agent.service.provider.IRongCloudService;
import com.calriria.agent.service.update.DownloadResultReceive;
import com.calriria.agent.service.update.UpdateHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity implements DownloadResultReceive.Receive{
    /**
     * Uses the runtime subclass name, so each screen logs under its own name rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Alias of this, passed when building request dialogs and permission requests.
     */
    protected BaseActivity self = this;
    /**
     * The one tracked request dialog: showRequestDialog replaces it and canceRequestDialog clears
     * it, so at most one is referenced at a time.
     */
    public Dialog mDialog = null;
    /**
     * Created lazily by registerReceiver and reused on later calls; onDestroy unregisters it only
     * when it is non-null.
     */
    ImInternalReceiver internalReceiver = null;
    /**
     * 下载更新
     **/
    private DownloadResultReceive resultReceive = null;
    /**
     * Download dialog built in showProgressDialog and set back to null by hideProgressDialog.
     */
    protected EasyDialog progressDialog;
    /**
     * Found inside progressDialog, reset to 0 of 100 on show and advanced by result code 2.
     */
    protected DonutProgress progressBar;//圆形监听进度
    //是否是可点击状态,防止按钮连续点击
    private boolean clickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersion is off by default; only a subclass returning true from isImmersionBarEnabled
        // gets ImmersionBar set up, after super.onCreate.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // 注册劫持广播
        registerReceiver(new String[] { "com.valtavan.agent.INTENT_KICKEDOFF", Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_REMOVED });
        // A subclass returning false from needUpdate skips the check; otherwise the non-forced
        // path applies the five-minute limit in updateApp(boolean, UpdateListener).
        if (needUpdate()) {
            updateApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to UMShareAPI only for subclasses that report Umeng share use, so share
        // callbacks can finish.
        if (hasUseUmengShare()){
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate, removes the update dialog, releases share
        // resources and detaches this activity from resultReceive, so later download results no
        // longer reach a destroyed screen.
        super.onDestroy();
        if(internalReceiver != null){
            unregisterReceiver(internalReceiver);
        }
        hideProgressDialog();

        if (hasUseUmengShare()){
            UMShareAPI.get(this).release();
        }
        if(resultReceive!=null){
            resultReceive.setReceive(null);
        }
    }

    /**
     * 是否启用沉浸状态栏功能 默认false
     * @return
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * 初始化沉浸状态栏
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * 是否需要检测升级 默认true
     * @return
     */
    protected boolean needUpdate() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is recorded only when the activity itself is the page; a subclass returning
        // true from hasContainFragment leaves page tracking to its fragments, while the session
        // call below always runs.
        if (!hasContainFragment())

            MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same condition as onResume, so page start and end calls stay paired.
        if (!hasContainFragment())
            MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在 onPause 之前调用

        MobclickAgent.onPause(this);
    }

    /**
     * 升级检测
     */
    private UpdateHelper.UpdateListener defaultUpdateListener = new UpdateHelper.UpdateListener() {
        // Only onUpdate acts, handing the version to startUpdate; no update, cancel and error do
        // nothing.
        @Override
        public void onUpdate(ServiceModelWrapper.VersionUpgradeDto update) {
            startUpdate(update);
        }
        @Override
        public void noUpdate() {

        }
        @Override
        public void cancel() {

        }
        @Override
        public void onError() {

        }
    };
    /**
     * Non-forced check with the default listener, the form onCreate uses.
     */
    protected void updateApp() {
        updateApp(false, null);
    }

    /**
     * Returns early in three cases: the stored meet401Or403 flag is true, the download service is
     * already running, or force is false and the time stored under lastedUpdateTime is at most
     * 300000 ms old. Example: last 1,000,000 and now 1,250,000 gives 250,000, so nothing happens;
     * now 1,300,001 gives 300,001 and the check runs.
     */
    protected void updateApp(boolean force, UpdateHelper.UpdateListener updateListener) {
        // 401、403等通知用户去重新登录了，就不要弹出升级提示
        Boolean isRepeat = SharedPreferencesUtils.get("meet401Or403", false);
        if (isRepeat) {
            return;
        }
        // A null listener falls back to defaultUpdateListener, which starts the download on
        // onUpdate.
        if (updateListener == null) {
            updateListener = defaultUpdateListener;
        }
        // 如果已经在下载了，就不必了
        if (ServiceUtils.isServiceRunning("com.calriria.agent.service.update.DownloadService")) {
            return;
        }
        // force，不限制频率去强制更新，默认是false
        if(!force){
            // With no stored time the default 0 makes the gap very large, so the first check
            // always passes this limit.
            long lastPostTime = (long) SharedPreferencesUtils.get("lastedUpdateTime", 0L);
            long nowTime = new Date().getTime();
            //	若还没到更新周期（5分钟），就不做更新
            if (nowTime - lastPostTime <= 300000L) {
                return;
            }
        }
        // 升级
        UpdateHelper.checkAppUpdate(this, updateListener);
    }

    /**
     * 升级检查
     */
    protected void startUpdate(ServiceModelWrapper.VersionUpgradeDto update) {
        //判断DownloadService是否已经在后台运行，如果已经在后台运行，就不再执行下面的语句了
        if (ServiceUtils.isServiceRunning("com.calriria.agent.service.update.DownloadService")) {
            ToastHelper.ToastSht("正在更新，请稍等...",getApplicationContext());
            return;
        }

        // A new receiver on a Handler for the calling thread's looper, wired to this activity so
        // onReceiveResult gets the download codes; onDestroy detaches it.
        resultReceive = new DownloadResultReceive(new Handler());
        resultReceive.setReceive(this);
        UpdateHelper.goToDownload(this, resultReceive, update, false);
    }

/*
* 判断是否需要添加友盟统计时的页面引用
* */
    protected boolean hasContainFragment(){
        return false;
    }

    /*
    * 判断有没有使用友盟分享
    * */
    protected boolean hasUseUmengShare(){
        return false;
    }

    /**
     * 通用返回，注意布局里将  android:onClick="onBackClick" 否则回调不了这里来
     * @param view
     */
    public void onBackClick(View view) {
        SystemUtil.goBack(this);
    }

    /**
     * 隐藏软件盘，例如在空白处调用
     */
    public void hideInput() {
        // peekDecorView gives null when the window has no content yet, and then there is no
        // keyboard token to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     * @param view
     */
    protected void showInput(final View view) {
        // Runs 200 ms later through the view's message queue rather than at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * 显示进度条
     * @param msg
     */
    public void showRequestDialog(String msg) {
        // Cancellable by default.
        showRequestDialog(msg, true);
    }

    /**
     * 显示进度条，并且可设置是否能取消
     * @param msg
     * @param isCancel
     */
    public void showRequestDialog(String msg, boolean isCancel) {
        // Any tracked dialog is dismissed first so only one exists; a finishing activity gets no
        // new dialog. Exceptions from creating or showing the dialog are caught and ignored.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (self.isFinishing()){
                return;
            }
            mDialog = DialogFactory.creatRequestDialog(self, msg, isCancel);
            mDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 取消刚才弹出的加载提示
     */
    public void canceRequestDialog() {
        try {
            // Only a showing dialog is dismissed and cleared; one already closed stays referenced
            // until the next showRequestDialog replaces it.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册下线广播
     * @param actionArray
     */
    public void registerReceiver(String[] actionArray) {
        // A null array registers nothing. The filter always holds exit_demo plus the given
        // actions, and the same receiver instance is reused across calls.
        if (actionArray == null)
            return;
        IntentFilter intentfilter = new IntentFilter("exit_demo");
        for (String action : actionArray) {
            intentfilter.addAction(action);
        }
        if(internalReceiver == null){
            internalReceiver = new ImInternalReceiver();
        }
        registerReceiver(internalReceiver, intentfilter);
    }

    /**
     * Routes by action: the kicked-off action shows a blocking logout dialog, exit_demo exits the
     * call service, media mount or removal rechecks storage, and any other action goes to
     * onReceiveBroadcast for subclasses.
     */
    class ImInternalReceiver extends BroadcastReceiver {
        Context mContext;
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept so handleExternalStorageState can show its toast with the receiving context.
            mContext = context;
            if (intent == null) {
                return;
            }
            // 被强制下线的广播
            if ("com.valtavan.agent.INTENT_KICKEDOFF".equals(intent.getAction())) {
                String message = "您的账号在其他设备已经登录";
                // The dialog cannot be cancelled or closed by an outside tap, so the only way out
                // is the button, which logs out through the ILogoutService that ARouter finds.
                Dialog dialog = new AlertDialog.Builder(mContext).setTitle("下线通知").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        ARouter.getInstance().navigation(ILogoutService.class).logout(false);
                    }
                }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if ("exit_demo".equals(intent.getAction())) {
                MyLogger.getLogger().d("Launcher destory.");
                //退出容联云通话的服务
                ARouter.getInstance().navigation(IRongCloudService.class).exitCCPDemo();
            } else {
                // Actions with an empty name stop here.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                // A case-insensitive match on the two media actions; either one triggers a fresh
                // read of the storage state.
                if(Intent.ACTION_MEDIA_REMOVED.equalsIgnoreCase(intent.getAction())
                        ||Intent.ACTION_MEDIA_MOUNTED.equalsIgnoreCase(intent.getAction())){
                    updateExternalStorageState();
                } else {
                    onReceiveBroadcast(intent);
                }
            }
        }

        void updateExternalStorageState() {
            // Maps the state to two flags: mounted gives readable and writable, read-only mounted
            // gives readable only, and any other state gives neither.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }
            handleExternalStorageState(mExternalStorageAvailable, mExternalStorageWriteable);
        }

        void handleExternalStorageState(boolean available, boolean writeable) {
            // A toast appears whenever storage is not both readable and writable, which includes
            // read-only mounts.
            if(!available || !writeable){
                ToastHelper.ToastSht(R.string.common_media_ejected,mContext);
            }
        }

    }

    /**
     * 供子类重新的广播接收方法
     *
     * @param intent
     */
    protected void onReceiveBroadcast(Intent intent) {

    }

    /**
     * 更新进度条
     * @param resultCode
     * @param resultData
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Codes from the download receiver: 1 opens the progress dialog, 2 sets the progress int
        // from resultData, 3 closes the dialog, 4 shows an error toast and closes it, and other
        // codes are ignored. Code 2 expects code 1 to have created progressBar first.
        switch (resultCode) {
            case 1: // 开始下载
                showProgressDialog();
                break;
            case 3: // 下载结束
                hideProgressDialog();
                break;
            case 2: // 下载进度
                int completed = resultData.getInt("progress");
                progressBar.setProgress(completed);
                break;
            case 4: // 下载出错
                ToastHelper.ToastSht("下载出现问题了！",getApplicationContext());
                hideProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 圆形进度显示
     */
    public void showProgressDialog(){
        // Builds a new dialog each time that cannot be cancelled, with no dimming behind it;
        // progress runs from 0 to a maximum of 100.
        progressDialog = new EasyDialog.Builder(this)
                .view(R.layout.dialog_update_progress)
                .setCancelable(false)
                .cancelTouchout(false)
                .build();
        progressDialog.getWindow().setDimAmount(0.0f);
        progressBar = (DonutProgress)progressDialog.findView(R.id.number_progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {
        // The null check makes repeat calls do nothing, as onDestroy calls this even when no
        // download ran.
        if (null != progressDialog) {
            progressDialog.hide();
            progressDialog = null;
        }
    }

    /**
     * 页面请求权限
     */
    protected void reqPermissons(){
        // Requests write-storage permission; AutoDispose ends the subscription at ON_DESTROY,
        // which fires the doOnDispose log. Only a grant sets up file access through FileAccessor.
        RxPermissions rxPermission = new RxPermissions(self);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                MyLogger.getLogger().d("ondistory!!!");
            }
        }).as(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(self, Lifecycle.Event.ON_DESTROY)
        )).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean grant) throws Exception {
                if(grant){
                    FileAccessor.initFileAccess();
                } else {
                    MyLogger.getLogger().d("grant deny!!! ");
                }
            }
        });
    }

    /**
     * 给当前按钮重置状态
     */
    protected void resetClickable() {
        // Clears the flag and restores it after 1500 ms on a Timer thread, so isClickable returns
        // false for that time after each call.
        clickable = false;
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                clickable = true;
            }
        }, 1500);
    }

    /**
     * 判断按钮状态
     * @return
     */
    protected boolean isClickable() {
        return clickable;
    }

}
