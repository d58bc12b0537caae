/*
 * Runs one print job on a card-reader/printer device reached through the swipe driver, and turns
 * the device's answer into a result bundle for the caller. Once the activity exists, connectDriver
 * either asks the user to pick a device type or starts a Bluetooth connection on a worker thread,
 * with this fragment registered as the driver's callback delegate. The callbacks then run in
 * order: onDeviceConnected starts the printing animation and asks for the KSN, onReturnKsn records
 * the device id and sends the message to print, and onReturnPrintInfoResult builds the response
 * and finishes. The disconnected flag is shared between the connection callbacks and the delayed
 * failure report, so a dropped link is not reported twice.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceInfo;
import com.chinaums.mposplugin.DriverHelper;
import com.chinaums.mposplugin.DriverManager;
import com.chinaums.mposplugin.LoadingDialog;
import com.chinaums.mposplugin.LogUtil2;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.ResponseBuilder;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the connection, KSN and print-result callbacks do any work; the other delegate methods are
 * left empty because this flow never triggers them.
 */
public class PrintBillFragment extends BaseFragment implements UMSSwipeICCDelegate {

    protected static final Logger logger = LoggerFactory.getLogger(PrintBillFragment.class);
    private TextView printHintView;
    private ImageView posImageView;
    private String deviceId;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to delay the
     * FAIL report.
     */
    private Handler handler = new Handler();
    /**
     * Written by onDeviceConnected and onDeviceDisconnected and read by the delayed FAIL runnable,
     * which stays silent when the link has dropped.
     */
    private boolean disconnected = false;
    /**
     * Captured once when the instance is created; every method below works through this same
     * reference.
     */
    final DriverInfo driverInfo = DriverManager.getDriverInfo();

    private AnimationDrawable animationDrawable;
    private ValueAnimator animator;
    /**
     * Each suffix is padded to three characters, so the hint text keeps the same length as the
     * dots cycle.
     */
    private String[] loadingDots = new String[]{".  ", ".. ", "..."};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_printbill, container, false);
    }

    @Override
    protected String getTitle() {
        return "打印";
    }

    @Override
    public void initViews(View rootView) {
        printHintView = (TextView) rootView.findViewById(R.id.tv_print_hint);
        posImageView = (ImageView) rootView.findViewById(R.id.iv_pos);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The connection starts here, not in initViews, because connectDriver needs the activity
        // for runOnUiThread.
        connectDriver();
    }

    private void connectDriver() {
        // A negative driverId means no device type has been chosen yet, so the user is sent to
        // setup instead of connecting.
        if (driverInfo.driverId < 0) {
            showSetupDialog(R.string.umsmpospi_selectMachineType);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A short pause before the delegate is registered; if the sleep is
                        // interrupted, only the stack trace is printed and the connection goes
                        // ahead.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The delegate must be set before startBluetooth, or the connection callbacks
                    // would not reach this fragment.
                    driverInfo.driver.setUMSSwipeDelegate(PrintBillFragment.this);
                    // showLoading touches views, so it is posted to the UI thread; the worker
                    // thread goes straight on to startBluetooth without waiting for it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(MyApplication.getString(R.string.umsmpospi_machineConnecting),
                                    false, getDialogCallback());

                        }
                    });
                    // The outcome comes back through onDeviceConnected or onDeviceDisconnected,
                    // not through a return value.
                    driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
                }
            }).start();
        }
    }

    /**
     * tip is a string resource id. The setup button opens the device settings page, and the cancel
     * button ends the flow with a cancel response.
     */
    private void showSetupDialog(int tip) {
        showDialog(MyApplication.getString(tip),
                MyApplication.getString(R.string.umsmpospi_setup),
                MyApplication.getString(R.string.umsmpospi_cancel),
                new Runnable() {
            @Override
            public void run() {
                // The existing arguments bundle is reused, so the settings page also receives the
                // original "message" along with these entries.
                arguments.putString("PLUGIN_TYPE", "printTicket");
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.transactionType = 20;
                arguments.putParcelable("TransactionInfo", transactionInfo);
                switchPage("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A cancel is reported as a business error with the CANCEL_BACK sub code,
                // attributed to the APP platform.
                Bundle result = new Bundle();
                result.putString("resultStatus", "cancel");
                result.putString("resultInfo", MyApplication.getString(R.string.umsmpospi_oper_cancel));
                ResponseParam data = new ResponseParam();
                data.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                String resultData = ResponseBuilder.build(Const.Transaction.UMS_DEVICE_PRINT,
                        data,null,Const.MAIN.BUSNESS_ERROR.getCode(),Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.CANCEL_BACK.getCode(),MyApplication.getString(R.string.umsmpospi_oper_cancel));
                result.putString("ums_response", resultData);
                finishWithResult(result);
            }
        },getDialogCallback());
    }

    private void startPrintingAnimation() {
        // 开始打印动画
        animationDrawable = (AnimationDrawable) posImageView.getDrawable();
        animationDrawable.start();

        // The animator is built only once, so a second connection restarts it without adding a
        // second update listener.
        if (animator == null) {
            // The value runs from 0 to 3 each second. Step 3 gives 3 % 3 = 0, which shows ".  "
            // again, so the dots wrap around instead of indexing past the array.
            animator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int step = (Integer) animation.getAnimatedValue();
                    // Updates can keep coming after the fragment is detached, and getResources
                    // would throw then, so those updates are skipped.
                    if (PrintBillFragment.this.isAdded()) {
                        String loading = PrintBillFragment.this.getResources().getString(
                                R.string.umsmpospi_bill_printing);
                        loading = loading + loadingDots[step % loadingDots.length];
                        printHintView.setText(loading);
                    }
                }
            });
        }
        animator.start();
    }


    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {

    }

    @Override
    public void onReturnKsn(final Hashtable<String, String> ksn) {
        // The device id comes from the KSN reply and is kept for the success response and
        // DeviceInfo.save; it is null if the reply has no "deviceId" entry.
        deviceId = ksn.get("deviceId");
        String message = arguments.getString("message");

        // Printing starts only after the KSN arrives. The text comes from the caller's "message"
        // argument, and the first argument is passed to the driver unchanged.
        driverInfo.driver.printInfo(1, message);
    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {

    }

    @Override
    public void onNoDeviceDetected() {

    }

    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    @Override
    public void onDeviceConnected() {
        // Clearing the flag on each new connection lets a later FAIL result be reported.
        disconnected = false;
        LoadingDialog.dismiss();

        // The animation starts before getKsn, so the user sees progress while the KSN request and
        // then the print are running.
        startPrintingAnimation();
        driverInfo.driver.getKsn();
    }

    @Override
    public void onDeviceDisconnected() {
        // The flag is set before the setup dialog appears, so a FAIL runnable still pending within
        // its 200 ms sees it and does nothing.
        disconnected = true;
        LoadingDialog.dismiss();
        showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult transactionResult, Hashtable<String, String> transactionInfo) {

    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {

    }

    @Override
    public void onDisplayText(String displayText) {

    }

    @Override
    public void onPowerDown() {

    }

    @Override
    public void onReturnAuthenticateDeviceResult(String authData, String deviceId) {

    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult pinResult, String pinKsn, String pin) {

    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> result) {

    }

    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
        // A null result is logged and treated as FAIL, so it takes the delayed failure path.
        if (printInfoResult == null) {
            MySlf4jLog.debug(logger, "PBF printInfoResult=" + printInfoResult);
            printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
        }
        // The driver is reset for every outcome, before any response is built.
        DriverHelper.reset(driverInfo);

        final Bundle result = new Bundle();
        final ResponseParam data = new ResponseParam();
        // OK, NOT_SUPPORTED and NO_PAPER finish at once, while FAIL waits to see whether the link
        // drops.
        switch (printInfoResult) {
            case OK:
                showMessage(MyApplication.getString(R.string.umsmpospi_print_success),
                        getDialogCallback());
                result.putString("resultStatus", "success");
                result.putString("resultInfo", MyApplication.getString(R.string.umsmpospi_print_success));

                // The device id is saved only on success; it is whatever value onReturnKsn stored.
                DeviceInfo.save(deviceId);
                data.data.deviceId = deviceId;
                data.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                String resultData_s = ResponseBuilder.build(Const.Transaction.UMS_DEVICE_PRINT,
                        data,null,Const.MAIN.SUCCESS.getCode(),Const.MAIN.SUCCESS.getMsg(),
                        Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg());
                result.putString("ums_response", resultData_s);
                LoadingDialog.dismiss();
                finishWithResult(result);
                break;
            case NOT_SUPPORTED:
                showMessage(MyApplication.getString(R.string.umsmpospi_notsupport),
                        getDialogCallback());
                result.putString("resultStatus", "fail");
                result.putString("resultInfo", MyApplication.getString(R.string.umsmpospi_notsupport));
                // Failures on the device side are attributed to the DEVICE platform.
                // Not-supported, no-paper and fail all use the FAIL_POS_N sub code and differ only
                // in their message.
                data.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                String resultData_n = ResponseBuilder.build(Const.Transaction.UMS_DEVICE_PRINT,
                        data,null,Const.MAIN.BUSNESS_ERROR.getCode(),Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), MyApplication.getString(R.string.umsmpospi_notsupport));
                result.putString("ums_response", resultData_n);
                LoadingDialog.dismiss();
                finishWithResult(result);
                break;
            case NO_PAPER:
                showMessage(MyApplication.getString(R.string.umsmpospi_nopaper), getDialogCallback());
                result.putString("resultStatus", "fail");
                result.putString("resultInfo", MyApplication.getString(R.string.umsmpospi_nopaper));
                data.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                String resultData_pid = ResponseBuilder.build(Const.Transaction.UMS_DEVICE_PRINT,
                        data,null,Const.MAIN.BUSNESS_ERROR.getCode(),Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(),MyApplication.getString(R.string.umsmpospi_nopaper));
                result.putString("ums_response", resultData_pid);
                LoadingDialog.dismiss();
                finishWithResult(result);
                break;
            // A failed print is reported only if no disconnect arrives within 200 ms; if one does,
            // onDeviceDisconnected has already shown the setup dialog.
            case FAIL: /* 延迟片刻，若蓝牙未断开再报错 */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!disconnected) {
                            result.putString("resultStatus", "fail");
                            result.putString("resultInfo", MyApplication.getString(R.string.umsmpospi_printfail));
                            data.sub_code_platform = Const.SUB_CODE_PLATFORM.DEVICE.getCode();
                            String resultData_f = ResponseBuilder.build(Const.Transaction.UMS_DEVICE_PRINT,
                                    data,null,Const.MAIN.BUSNESS_ERROR.getCode(),Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    Const.SUB.FAIL_POS_N.getCode(),MyApplication.getString(R.string.umsmpospi_printfail));
                            result.putString("ums_response", resultData_f);
                            LoadingDialog.dismiss();
                            finishWithResult(result);
                        }
                    }
                }, 200);
            // The FAIL case runs on into this default, which only ends the switch.
            default:
                break;
        }
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, String message) {

    }

    @Override
    public void onStartPboc() {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {

    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {

    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> onlineProcessData) {

    }

    @Override
    public void onReturnUpdateAIDResult(boolean isSuccess) {

    }

    @Override
    public void onReturnUpdateRIDResult(boolean isSuccess) {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applicationList) {

    }

    @Override
    public void onReturnPAN(String pan) {

    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) {

    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transactionInfo) {

    }

    @Override
    public void onReturnConfirmDCCAgreementResult(String result) {

    }

    @Override
    public void onReturnCheckDeviceResult(boolean isPresent) {

    }

    @Override
    public void onWaitingForCard() {

    }

    @Override
    public Context getDriverContext() throws Exception {
        // The driver library receives the host activity as its Context.
        return activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever, so it is cancelled together with the frame animation when
        // the view is torn down.
        if (animator != null) {
            animator.cancel();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        LogUtil2.log("PrintBillFragment=>>onDestroyView()。。。");
    }
}
