/*
 * Shows a bank receipt image whose URL comes from the launching intent, and lets the user send it
 * to WeChat or by email. onCreate reads the bill bean and URL, loads the image with Glide and
 * links the send button to a bottom share sheet. The WeChat path downloads the image with
 * OkDownload into a timestamped file under FileAccessor.PAY_BILL, and the listener hands it to
 * UMShareHelper on completion. The email path checks an address in a dialog, then posts the bill's
 * fields plus that address as JSON to the server. The filename and task fields are shared by
 * onClick, createDownloadTask and the listener, and onDestroy cancels the last task.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.PayBillDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankReceiptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serializable bill from the intent; it may be null, which getUpJson checks before reading any
     * field.
     */
    PayBillDetailBean payBillDetailBean;
    /**
     * One URL serves both the Glide preview and the WeChat download.
     */
    String receiptUrl;

    private ImageView mIvBankReceipt;
    private BottomView shareWechatPopupView;
    private Dialog mailDialog;
    private BottomView shareView;

    /**
     * Set on each WeChat tap; createDownloadTask and the completed callback both read the current
     * value, so the shared path is built from the latest tap.
     */
    String filename;
    String parentPath = FileAccessor.PAY_BILL;
    /**
     * Holds only the most recent download task; it stays null until the first WeChat tap.
     */
    DownloadTask task;
    UMShareHelper umSharehelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_receipt);
        // initData must run first, because initView loads receiptUrl into the image view.
        initData();
        initView();
    }

    /**
     * Builds a single-connection task that writes to parentPath/filename and ignores any name sent
     * by the server. Because setPassIfAlreadyCompleted is false, an earlier finished record does
     * not skip the download. Callbacks are delivered on the UI thread, so the listener can share
     * directly.
     */
    private DownloadTask createDownloadTask() {
        DownloadTask downloadTask = new DownloadTask.Builder(receiptUrl,
                new File(parentPath))
                .setFilename(filename)
                .setFilenameFromResponse(false)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(100)
                .setWifiRequired(false)
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                .setReadBufferSize(4096)
                .setFlushBufferSize(16384)
                .setSyncBufferSize(65536)
                .setSyncBufferIntervalMillis(2000).build();
        // Dropping stored breakpoint data makes every task start from byte zero instead of
        // resuming.
        OkDownload.with().breakpointStore().remove(downloadTask.getId());// 清除断点信息
        return downloadTask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this guard, leaving before any WeChat tap would throw on the null task.
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Only completed and error do anything; the other callbacks are empty on purpose.
     */
    DownloadListener listener = new DownloadListener3() {

        @Override
        protected void started(DownloadTask task) {

        }

        @Override
        protected void completed(DownloadTask task) {
            // The path is rebuilt from the fields rather than task.getFile(), and sharing happens
            // only if that file exists.
            String path = parentPath + File.separator + filename;
            File file = new File(path);
            if (file.exists()) {
                umSharehelper.shareFileToWechat(path, filename);
            }
        }

        @Override
        protected void canceled(DownloadTask task) {

        }

        // An error shares nothing. The failed task's partially written file is removed; a later
        // tap's file under the newer filename is left alone.
        @Override
        protected void error(DownloadTask task, Exception e) {
            File file = task.getFile();
            if (file != null && file.exists()) {
                file.delete();
            }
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
     * getSerializableExtra and getStringExtra return null when the extra is absent.
     */
    private void initData() {
        payBillDetailBean = (PayBillDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        receiptUrl = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        umSharehelper = new UMShareHelper(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("银行回执");
        mIvBankReceipt = findViewById(R.id.iv_bank_receipt);

        findViewById(R.id.tv_send_bill).setOnClickListener(this);
        // The same default drawable is shown while loading and when loading fails.
        Glide.with(getApplicationContext())
                .load(receiptUrl)
                .apply(new RequestOptions()
                        .error(R.drawable.res_image_default)
                        .placeholder(R.drawable.res_image_default))
                .into(mIvBankReceipt);
    }

    /**
     * 展示分享View
     */
    private void showShareView() {
        // The sheet is built once and reused; this activity handles its three buttons in onClick.
        if (shareView == null) {
            shareView = new BottomView(this, R.style.BottomViewTheme_Defalut,
                    R.layout.include_share_pay_bill);

            shareView.getView().findViewById(R.id.tv_wechat).setOnClickListener(this);
            shareView.getView().findViewById(R.id.tv_mail).setOnClickListener(this);
            shareView.getView().findViewById(R.id.btn_cancel)
                    .setOnClickListener(this);
        }
        shareView.showBottomView(false);
    }

    /**
     * 隐藏分享View
     */
    private void dissMisssShareHouseView() {
        if (shareView != null) {
            shareView.dismissBottomView();
        }
    }

    private void showMailDialog() {
        // The dialog is built once; since it is not cancelable, it closes only through its cancel
        // or confirm button.
        if (mailDialog == null) {
            mailDialog = new Dialog(this, R.style.custom_dialog);
            mailDialog.setCancelable(false);
            mailDialog.setCanceledOnTouchOutside(false);
            mailDialog.setContentView(R.layout.dialog_send_pay_bill_mail);
        }
        // Listeners are set again on each call, which replaces the earlier ones on the same views.
        mailDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailDialog.dismiss();
            }
        });
        final EditText etMail = mailDialog.findViewById(R.id.et_mail);
        mailDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before the format check; either failure shows a toast and
                // keeps the dialog open.
                if (TextUtils.isEmpty(etMail.getText().toString()))   {
                    ToastHelper.ToastLg("邮箱不能为空", BankReceiptActivity.this);
                    return;
                }
                // 验证邮箱是否为有效的邮箱
                if (!RegexUtil.validateEmail(etMail.getText().toString())){
                    ToastHelper.ToastLg("请输入正确的邮箱格式！", BankReceiptActivity.this);
                    return;
                }

                // The dialog closes before the request is sent, so an error only shows a toast.
                mailDialog.dismiss();
                // 接口，发送邮件到指定邮箱
                billReceiptDownload(etMail.getText().toString());
            }
        });
        if (!mailDialog.isShowing())    {
            mailDialog.show();
        }
    }

    /**
     * Posts the bill data and the address to UrlConstant.SEND_RECEIPT_EMAIL and expects a Boolean
     * result; getParams supplies no map, and the payload comes from getUpJson.
     */
    private void billReceiptDownload(String email)  {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this,
                UrlConstant.SEND_RECEIPT_EMAIL)  {

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // For example, payerType "OWNER" adds businessObjectType 业主 and "CUSTOM" adds 客户;
                // any other value leaves that key out. If the bean is null, only emailAccount is
                // sent.
                Map<String, String> params = new HashMap<>();
                if (payBillDetailBean != null)  {
                    params.put("amount", String.valueOf(payBillDetailBean.total));
                    if (TextUtils.equals("OWNER", payBillDetailBean.payerType)) {
                        params.put("businessObjectType", "业主");
                    } else if (TextUtils.equals("CUSTOM", payBillDetailBean.payerType)) {
                        params.put("businessObjectType", "客户");
                    }
                    params.put("fundsType", generateFundsType(payBillDetailBean.receiptInfos));
                    // createDate is a long, formatted as yyyy-MM-dd HH:mm:ss.
                    params.put("payDate", DateTimeUtils.covertLong2Date(payBillDetailBean.createDate, "yyyy-MM-dd HH:mm:ss"));
                    params.put("payPersonName", payBillDetailBean.payerName);
                    params.put("payType", payBillDetailBean.qrCodeSource);
                    params.put("receiptUrl", payBillDetailBean.receiptUrls);
                    params.put("tenementDetail", payBillDetailBean.tenementDetail);
                    params.put("reportId", payBillDetailBean.billNo);
                }
                params.put("emailAccount", email);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> returnResult) {
                // The loading dialog is closed before the outcome is checked, on every path.
                canceRequestDialog();
                // A succeeded result with true shows 发送成功 and with false shows 发送失败; a failed
                // result or a null result shows the server error.
                if (returnResult.isSucceed() && returnResult.result != null) {
                    if (returnResult.result)    {
                        ToastHelper.ToastLg("发送成功", BankReceiptActivity.this);
                    } else {
                        ToastHelper.ToastLg("发送失败", BankReceiptActivity.this);
                    }
                } else {
                    returnResult.showError();
                }
            }

        };
        request.execute();
    }

    /**
     * Joins the entry names with commas and no spaces; names A, B and C give "A,B,C", and an empty
     * list gives "".
     */
    private String generateFundsType(List<PayBillDetailBean.ReceiptInfosBean> receiptInfos) {
        StringBuilder fundsType = new StringBuilder();
        if (!ArrayUtils.isEmpty(receiptInfos)) {
            for (int i=0;i<receiptInfos.size();i++) {
                if (i == 0) {
                    fundsType.append(receiptInfos.get(i).name);
                } else {
                    fundsType.append("," + receiptInfos.get(i).name);
                }
            }
        }
        return fundsType.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any open sheet is dismissed first, then the share sheet is shown.
        if (id == R.id.tv_send_bill) {// 发送账单
            dissMisssShareHouseView();
            showShareView();

        /* 分享微信 */
        } else if (id == R.id.tv_wechat) {
            dissMisssShareHouseView();
            // The millisecond timestamp gives each tap its own file name, so a new download does
            // not write over an earlier file.
            filename = "电子签购单(" + System.currentTimeMillis() + ").png";
            // The field is replaced here without cancelling any earlier task, so onDestroy reaches
            // only this latest one.
            task = createDownloadTask();
            task.enqueue(listener);

        /* 分享邮箱 */
        } else if (id == R.id.tv_mail) {
            // The sheet is closed before the dialog opens, so only one is on screen.
            dissMisssShareHouseView();
            showMailDialog();

        /* 取消 */
        } else if (id == R.id.btn_cancel) {
            dissMisssShareHouseView();
        }
    }

}
