/*
 * Runs the first step of a password reset. The user enters a phone number, passes a picture check,
 * and on success the server sends an SMS and the verify-code screen opens with that number.
 * onCreate fills in any phone number passed in and enables Next only when the number is 11
 * characters long. Next opens the sliding-puzzle dialog, which loads a background and a puzzle
 * piece; dragging the seek bar moves the piece, and releasing it sends the x offset to the server.
 * A second path, an image-grid dialog, posts the selected image urls instead. A
 * ResetPwdSuccessEvent from later steps closes this screen.
 */
package com.calriria.agent.core.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.ImageVerifyAdapter;
import com.calriria.agent.core.bean.VerifyImageCheck;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import me.dkzwm.widget.fet.FormattedEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for three things: the Next button clicks, edits to the phone
 * field and the puzzle seek bar, so each callback below reads the shared view fields.
 */
public class QFCoreResetPwdIndexActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
    private FormattedEditText etPhone;
    private Button btnNext;

    /**
     * Created in initDialog, so loadImgVerifyCode, which clears it first, must only run after
     * initDialog.
     */
    ImageVerifyAdapter adapter;
    /**
     * Built once and reused, because initDialog only builds it while the field is null.
     */
    EasyDialog dialog;
    RecyclerView mRecyclerView;

    /**
     * Rebuilt on every showSlidingBlockDialog, because initBlockDialog has no null check; ivBg,
     * ivSmall, seekBar and tvVerifyFail are then pointed at the newest dialog's views.
     */
    EasyDialog blockDialog;
    private SeekBar seekBar;
    private ImageView ivSmall;
    private ImageView ivBg;
    private TextView tvVerifyFail;
    /**
     * Width in dp that maps seek bar progress (0–100) to a piece offset. For example, progress 50
     * gives 260 * 50 * 0.01 = 130 in onStopTrackingTouch.
     */
    int inageWidth = 260;
    /**
     * Posts the delayed hiding of the failure text set up in setEror.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_reset_pwd_index);

        etPhone = (FormattedEditText) findViewById(R.id.et_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
        // The phone number arrives as a serializable extra under STRING_KEY, and the field is
        // filled only when that value is non-empty.
        String phone = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }

        btnNext.setOnClickListener(this);
        etPhone.addTextChangedListener(this);

        // Paired with the unregister in onDestroy so the subscription does not outlive the
        // activity.
        EventBus.getDefault().register(this);

        // Needed here because setText above ran before the watcher was added, so afterTextChanged
        // never saw the filled-in number.
        btnNext.setEnabled(etPhone.getRealText().length() == 11);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; when a later reset step succeeds, this first screen closes as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ResetPwdSuccessEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Next always goes to the sliding puzzle; the image-grid dialog is not reached from
            // here.
            showSlidingBlockDialog();

        }
    }

    /**
     * Clears the grid before the request so old images are not shown while new ones load. Each
     * returned url string becomes a VerifyImageCheck; concatMap keeps the server's order, and
     * toList hands the whole list to the adapter at once. AutoDispose drops the subscription at
     * ON_DESTROY.
     */
    private void loadImgVerifyCode() {
        adapter.clear();
        AndroidNetworking.get(UrlConstant.RESET_PWD_VERFIY_IMG)
                .addQueryParameter("phone", etPhone.getRealText())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<String>>>() {
                }, new ParsedRequestListener<ReturnResult<List<String>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<String>> result) {
                        if (result.isSucceed()) {
                            // A null or empty list counts as failure even when the status is
                            // success.
                            if (result.result != null && result.result.size() > 0) {
                                Observable.fromIterable(result.result)
                                        .concatMap(new Function<String, ObservableSource<VerifyImageCheck>>() {
                                            @Override
                                            public ObservableSource<VerifyImageCheck> apply(String url) throws Exception {
                                                return Observable.just(new VerifyImageCheck(url));
                                            }
                                        }).toList()
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(QFCoreResetPwdIndexActivity.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(new Consumer<List<VerifyImageCheck>>() {
                                            @Override
                                            public void accept(List<VerifyImageCheck> dataList) throws Exception {
                                                adapter.setmObjects(dataList);
                                            }
                                        });

                            } else {
                                ToastHelper.ToastSht("获取验证码图片失败", getApplicationContext());
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取验证码失败", getApplicationContext());
                    }
                });
    }


    /**
     * Builds the grid dialog and wires its four controls. Selection toggles enable OK, the switch
     * link reloads the images, OK sends the checked urls, and Cancel only dismisses.
     */
    private void initDialog() {
        if (dialog == null) {
            dialog = new EasyDialog.Builder(this)
                    .view(R.layout.core_dialog_register_vaild_img)
                    .build();

            mRecyclerView = (RecyclerView) dialog.findView(R.id.recycler_view);
            final View btnOK = dialog.findView(R.id.tvOk);

            adapter = new ImageVerifyAdapter(getApplicationContext(), R.layout.core_item_img_verify);
            // Two columns, matching the 2 passed to GridSpacingItemDecoration below.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.dip2px(this, 7), false));
            adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                    QFCoreResetPwdIndexActivity.this.adapter.switchSelectedState(position);
                    // OK stays enabled only while at least one image is checked.
                    btnOK.setEnabled(QFCoreResetPwdIndexActivity.this.adapter.getCheckedList().size() > 0);
                }
            });
            dialog.findView(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A reload clears the adapter and with it any selection, so OK is disabled
                    // until the user checks an image again.
                    btnOK.setEnabled(false);

                    loadImgVerifyCode();
                }
            });

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the check, so an empty selection only shows a toast
                    // and the user must reopen the dialog.
                    QFCoreResetPwdIndexActivity.this.dialog.dismiss();
                    if (QFCoreResetPwdIndexActivity.this.adapter.getCheckedList().size() <= 0) {
                        ToastHelper.ToastSht("倒置url不能为空", getApplicationContext());
                    } else {
                        // Turns the checked items into their urls in checked-list order and passes
                        // the list to verifyImg.
                        Observable.fromIterable(QFCoreResetPwdIndexActivity.this.adapter.getCheckedList())
                                .concatMap(new Function<VerifyImageCheck, ObservableSource<String>>() {
                                    @Override
                                    public ObservableSource<String> apply(VerifyImageCheck item) throws Exception {
                                        return Observable.just(item.url);
                                    }
                                }).toList()
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(QFCoreResetPwdIndexActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(new Consumer<List<String>>() {
                                    @Override
                                    public void accept(List<String> dataList) throws Exception {
                                        verifyImg(dataList);
                                    }
                                });
                    }
                }
            });

            dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QFCoreResetPwdIndexActivity.this.dialog.dismiss();
                }
            });
        }


    }

    /**
     * Sends one GET with the phone and one verifyUrl parameter for each url, so two selected
     * images add verifyUrl twice. On success it opens the verify-code screen with the same phone
     * number; otherwise it shows the server error or a generic toast.
     */
    private void verifyImg(List<String> urlList) {
        ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder(UrlConstant.RESET_PWD_SEND_SMS);
        requestBuilder.addQueryParameter("phone", etPhone.getRealText());

        for (String url : urlList) {
            requestBuilder.addQueryParameter("verifyUrl", url);
        }
        ANRequest anRequest = requestBuilder.build();
        anRequest.getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastSht("验证成功，进行后续操作", getApplicationContext());
                    Intent intent = new Intent(QFCoreResetPwdIndexActivity.this, QFCoreResetPwdVerifyCodeActivity.class);
                    intent.putExtra(ExtraConstant.STRING_KEY, etPhone.getRealText());
                    startActivity(intent);
                } else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }


    /**
     * The order matters: initDialog creates the adapter that loadImgVerifyCode clears and fills.
     */
    private void showImageVaildDialog() {
        initDialog();
        dialog.show();
        loadImgVerifyCode();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Re-checks the enable rule after every edit. getRealText must be exactly 11 characters long,
     * so 10 or 12 characters keep Next disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        btnNext.setEnabled(etPhone.getRealText().length() == 11);
    }

    /**
     * The dialog is shown before the request, so its images fill in only when the response
     * arrives.
     */
    private void showSlidingBlockDialog() {
        initBlockDialog();
        blockDialog.show();
        loadBlockVerifyCode();
    }

    /**
     * Looks up the views of the freshly built dialog. The activity handles the seek bar events,
     * and the refresh row requests a new puzzle.
     */
    private void initBlockDialog() {
        blockDialog = new EasyDialog.Builder(this)
                .view(R.layout.res_dialog_register_vaild_sliding_block)
                .build();
        ivBg = (ImageView) blockDialog.findView(R.id.iv_bg);
        ivSmall = (ImageView) blockDialog.findView(R.id.iv_small);
        seekBar = (SeekBar) blockDialog.findView(R.id.seekbar);
        tvVerifyFail = (TextView) blockDialog.findView(R.id.tv_verify_fail);
        LinearLayout llRefresh = (LinearLayout) blockDialog.findView(R.id.ll_refresh);

        seekBar.setOnSeekBarChangeListener(this);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBlockVerifyCode();
            }
        });
    }

    /**
     * Fetches a new puzzle. Both images come back as strings and BitmapHelper2.stringToBitmap
     * turns them into bitmaps. The piece's vertical place comes from y, in dp, set as its top
     * margin.
     */
    private void loadBlockVerifyCode() {
        AndroidNetworking.get(UrlConstant.RESET_PWD_VERFIY_SLIDE)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.VerifySlide>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.VerifySlide>>() {
                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.VerifySlide> result) {
                        // Success also needs a non-null result; otherwise showError reports the
                        // failure.
                        if (result.isSucceed() && result.result != null) {
                            CommonModelWrapper.VerifySlide verifySlide = result.result;
                            ivBg.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.bgImg));
                            BitmapHelper2.stringToBitmap(verifySlide.smallImg);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSmall.getLayoutParams();
                            // The server's y is in dp and is turned into pixels for the margin.
                            // For example, y 40 at density 2 gives a top margin of 80 px.
                            layoutParams.topMargin = DisplayUtil.dip2px(QFCoreResetPwdIndexActivity.this, verifySlide.y);
                            ivSmall.setLayoutParams(layoutParams);
                            ivSmall.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.smallImg));
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取拼图验证码失败", getApplicationContext());
                    }
                });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Offset in pixels equals dip2px(inageWidth) * progress / 100; at density 2 and progress
        // 50 that is 520 * 0.5 = 260 px. The piece is moved with layout() around its margin
        // position, so its layout params keep the start position that setEror returns to.
        int seekX = (int) (DisplayUtil.dip2px(this, inageWidth) * progress * 0.01);
        int l = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + seekX;
        int t = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin;
        int r = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth() + seekX;
        int b = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight();
        ivSmall.layout(l, t, r, b);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Uses inageWidth without density conversion, so the x sent runs from 0 to 260 as progress
        // goes from 0 to 100. For example, progress 37 gives (int) 96.2 = 96.
        int seekX = (int) (inageWidth * seekBar.getProgress() * 0.01);//像素点x
        sendSmsForVerifySlide(seekX);

    }

    //拼图验证
    private void sendSmsForVerifySlide(int x) {
        // Sends the phone number and the chosen x. The reply decides whether to move on, close the
        // dialog or reset the puzzle.
        AndroidNetworking.get(UrlConstant.SEND_SMS_FOR_VERIFY_SLIDE).addQueryParameter("phone", etPhone.getRealText()).addQueryParameter("x", String.valueOf(x))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            // Success closes the puzzle and opens the verify-code screen with the
                            // same phone number.
                            blockDialog.dismiss();
                            ToastHelper.ToastSht("验证成功，进行后续操作", getApplicationContext());
                            Intent intent = new Intent(QFCoreResetPwdIndexActivity.this, QFCoreResetPwdVerifyCodeActivity.class);
                            intent.putExtra(ExtraConstant.STRING_KEY, etPhone.getRealText());
                            startActivity(intent);
                        } else if (TextUtils.equals(result.status, "FMGR_F0003") ||
                                TextUtils.equals(result.status, "FMGR_F0005") ||
                                TextUtils.equals(result.status, "FWEB_COMMON_SMS_F0002")) {
                            // For these three listed statuses the dialog closes instead of
                            // resetting, so the user must press Next again to get a new puzzle.
                            blockDialog.dismiss();
                            result.showError();
                        } else {
                            // Any other failure keeps the dialog open and resets the slider so the
                            // user can try again.
                            result.showError();
                            setEror();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("拼图验证失败", getApplicationContext());
                        setEror();
                    }
                });
    }

    //拼图失败处理
    private void setEror() {
        // Shows the failure text and hides it after 2000 ms. removeCallbacks comes first so a
        // repeated failure restarts the two-second window instead of hiding the text early.
        tvVerifyFail.setVisibility(View.VISIBLE);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);//延迟两秒

        // Setting progress to 0 and laying the piece out at its plain margin position both return
        // it to the start of the track.
        seekBar.setProgress(0);
        ivSmall.layout(((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin,
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin,
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth(),
                ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight());
    }

    /**
     * Kept as one instance so removeCallbacks in setEror can cancel the pending hide.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvVerifyFail.setVisibility(View.GONE);
        }
    };

}
