/*
 * Builds the settings screen: the push toggle, cache size and clearing, logout, and navigation
 * rows, some of which are hidden for outreach users. Clicks on the plain rows all go to one
 * onClick switch on view id. The resignation flow chains dialogs: the platform dialog's right
 * button opens the SMS dialog. That dialog sends a code request, runs a countdown on its send
 * button, and passes the typed code to doTransferPlatform. The countdown subscription is kept in
 * the shared observer field so the SMS dialog's dismiss listener can dispose it.
 */
package com.calriria.agent.core.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.callback.DebouncedOnClickListener;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.GlideCatchUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.TransferResourceSaveForm;
import com.calriria.agent.service.constant.RouterConstants;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.ILogoutService;
import com.calriria.agent.service.provider.IRNEventListenerService;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the click listener for the plain navigation rows and uses anonymous
 * listeners for the toggle, logout and dialog buttons.
 */
public class QFCoreSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so initCachSize can rewrite the label again after the cache is cleared, not
     * only at startup.
     */
    private TextView tvCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_setting);
        initView();
    }

    /**
     * Sets the title, then wires each row according to the logged-in user's outreach flag, the
     * saved push setting and the current cache size.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText(R.string.res_setting);

        // Outreach users lose the message-switch and auto-reply rows. Other users get click
        // listeners on them, and ll_msg_setup keeps its layout visibility with no listener, so
        // onClick only sees ll_msg_setup for outreach users.
        if (ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser())) {
            findViewById(R.id.ll_msg_switch).setVisibility(View.GONE);
            findViewById(R.id.rl_chat_auto_reply).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_msg_switch).setOnClickListener(this);
            findViewById(R.id.rl_chat_auto_reply).setOnClickListener(this);
        }

        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);

        if (ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser())) {
            findViewById(R.id.ll_msg_setup).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_msg_setup).setOnClickListener(this);
        }

        ((ToggleButton) findViewById(R.id.tBtnPush)).setChecked(SharedPreferencesUtils.get("XPTCommission", true));
        ((ToggleButton) findViewById(R.id.tBtnPush)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only on later changes, because setChecked ran before this listener was
                // attached. The new value is saved under the same key read at startup, whose
                // default is true, and is pushed to IRNEventListenerService.
                SharedPreferencesUtils.put("XPTCommission", isChecked);
                ARouter.getInstance().navigation(IRNEventListenerService.class).setConfigChange(isChecked);
            }
        });

        // Debounced so rapid repeated taps do not start several logouts.
        findViewById(R.id.btnLogout).setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                doLogout();
            }
        });

        tvCacheSize = findViewById(R.id.tv_cache_size);
        initCachSize();
    }

    /**
     * Reads the image cache size as text from GlideCatchUtil and embeds it in the row label; it is
     * called again after a clear so the label shows the new size.
     */
    private void initCachSize() {
        String totalCacheSize = GlideCatchUtil.getInstance().getCacheSize();
        tvCacheSize.setText("清除缓存 (" + totalCacheSize + ")");
    }

    /**
     * Passes true to the logout service.
     */
    private void doLogout() {
        ARouter.getInstance().navigation(ILogoutService.class).logout(true);
    }

    /**
     * Width is 80% of the screen. The left button routes to the transfer page, and the right and
     * close buttons only dismiss.
     */
    private void showResignDialog() {
        EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.core_dialog_resign_confirm).
                widthpx((int) (ScreenUtils.getScreenWidth() * 0.8)).build();
        ((TextView) dialog.findView(R.id.tv_left)).setText("我要转让");
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates before dismissing; the dialog's views are not used after this.
                ARouter.getInstance().build("/house/resginTransfer").navigation();
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findView(R.id.tv_right)).setText("无需转让");
        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * First step of the platform transfer: left cancels, and right continues to the SMS
     * verification dialog.
     */
    private void showResignPlatformDialog() {
        EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout
                .core_dialog_resign_platform_confirm).
                widthpx((int) (ScreenUtils.getScreenWidth() * 0.8)).build();
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SMS dialog before this one closes, so the flow keeps a dialog on
                // screen.
                showSmsDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirm dismisses the dialog, clears the disk cache, then recomputes the label. Cancel only
     * dismisses.
     */
    private void showConfirmDialog() {
        EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.res_center_confirm).
                widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("确定要删除缓存吗？");
        ((TextView) dialog.findView(R.id.tv_content)).setVisibility(View.GONE);
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GlideCatchUtil.getInstance().cleanCatchDisk();
                //重新计算缓存
                initCachSize();
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dispatches on view id; ids without a branch do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_msg_switch) {
            SystemUtil.gotoActivity(QFCoreSettingActivity.this, QFCoreMsgSwitchActivity.class, false);
        } else if (v.getId() == R.id.ll_about) {
            SystemUtil.gotoActivity(QFCoreSettingActivity.this, QFCoreAboutActivity.class, false);
        } else if (v.getId() == R.id.ll_clear_cache) {
            showConfirmDialog();
        } else if (v.getId() == R.id.ll_msg_setup) {
            // Opens the message setup target through RNSystemUtil, passing null as its second
            // argument.
            RNSystemUtil.gotoXPTRN(RNTargetEnum.MessageSeting.name(), null);
        } else if (v.getId() == R.id.rl_chat_auto_reply) {
            ARouter.getInstance().build(RouterConstants.ROUTER_QCHAT_AUTO_REPLY).navigation();
        }
    }

    /**
     * Posts a JSON form that holds only the verification code.
     */
    private void doTransferPlatform(String code) {

        TransferResourceSaveForm form = new TransferResourceSaveForm();
        form.verificationCode = code;

        AndroidNetworking.post(UrlConstant.TRANFER_SAVE_TRANSFER_PLATFORM)
                .addApplicationJsonBody(form)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {

                        // Shows a success toast only when the result is marked succeeded.
                        if (result.isSucceed()) {
                            ToastHelper.ToastLg("转让成功", getApplicationContext());
                        } else {
                            // An empty or null server message falls back to the generic
                            // data-exception string.
                            ToastHelper.ToastLg(!TextUtils.isEmpty(result.message) ? result.message : getString(R.string.common_data_exception)
                                    , getApplicationContext());
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or parse failures are logged and shown with the same generic
                        // message.
                        MyLogger.getLogger().error(anError);
                        ToastHelper.ToastLg(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    /**
     * The dialog cannot be closed by back or by touching outside, so it closes only through the
     * left button or a successful submit.
     */
    private void showSmsDialog() {
        EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout
                .res_dialog_resign_smscode_confirm).setCancelable(false).cancelTouchout(false).
                widthpx((int) (ScreenUtils.getScreenWidth() * 0.8)).build();
        TextView titleView = dialog.findView(R.id.tv_title);
        // Shows the phone number from index 7 onward; an 11-character number leaves its last four
        // digits. A number shorter than 7 characters throws StringIndexOutOfBoundsException.
        titleView.setText(getString(R.string.res_resign_send_smscode, ServiceComponentUtil.getLoginUser().phone.substring(7)));

        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 验证码
        final EditText etCode = (EditText) dialog.findView(R.id.et_code);

        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the input, so input made only of spaces counts as empty.
                String code = etCode.getText().toString().trim();
                // Empty input only shows a toast and keeps the dialog open for another try.
                if (TextUtils.isEmpty(code)) {
                    ToastHelper.ToastSht("请输入验证码", QFCoreSettingActivity.this.getApplicationContext());
                } else {
                    doTransferPlatform(code);
                    dialog.dismiss();
                }
            }
        });

        final TextView tv = (TextView) dialog.findView(R.id.tv_send);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
                // Starts a 60-second countdown right after the request is sent, so the send button
                // is disabled until the countdown completes.
                countDown(tv, 60);
            }
        });

        // Disposing here stops countdown updates to a button whose dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (observer != null) {
                    observer.dispose();
                }
            }
        });

        dialog.show();
    }

    /**
     * Holds the latest countdown subscription. Each countDown call replaces it, and the SMS
     * dialog's dismiss listener disposes it.
     */
    DisposableObserver observer;

    /**
     * 验证码倒计时
     */
    private void countDown(final TextView button, final int count) {
        MyLogger.getLogger().e("count: " + count);
        // interval starts at 0 and ticks each second, and take(count + 1) keeps count + 1 ticks.
        // The map turns tick n into count - n, so for 60 the values run 60, 59, ... 0 over about
        // 60 seconds before onComplete. Ticks are produced on the computation scheduler and
        // delivered on the main thread so the button can be updated.
        observer = Observable.interval(0, 1, TimeUnit.SECONDS).take(count + 1).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                return count - aLong;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    // Runs when subscribed, before the first tick, so the button is disabled and
                    // shows the full count at once.
                    @Override
                    protected void onStart() {
                        // 计算之前button禁用和显示文字的设置
                        button.setEnabled(false);
                        button.setText("剩余" + count + "秒");
                    }

                    @Override
                    public void onNext(Long aLong) {
                        MyLogger.getLogger().e("aLong: " + aLong);
                        // Shows the remaining seconds from the mapped value.
                        button.setText("剩余" + aLong + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // After the final 0 tick, the button is enabled again for another send.
                    @Override
                    public void onComplete() {
                        // 计算完成恢复button显示
                        button.setEnabled(true);
                        button.setText("发送验证码");
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        // Requests a verification code with a GET to the transfer verify-code URL; the response
        // body is parsed as a string result.
        AndroidNetworking.get(UrlConstant.TRANFER_VERIFY_CODE)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

}
