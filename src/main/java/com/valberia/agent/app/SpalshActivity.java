/*
 * Splash screen that shows a cached advertisement image if one is stored, then sends the user to
 * login, a React Native screen or the main screen. onCreate parses the ad in initView, sets up the
 * face-detection SDK, and then either leaves at once when there is no ad or runs a three-second
 * countdown. The countdown's completion and the skip button both call gotoLoginOrMainActivity,
 * which disposes the countdown first so navigation runs only once. The SDK outcome is stored in
 * shared preferences under baiduInitStatus and never holds up navigation.
 */
package com.valberia.agent.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.ui.activity.QFCoreLoginActivity;
import com.calriria.agent.core.ui.activity.QFCoreResetPwdFinalActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.face.QualityConfig;
import com.calriria.agent.service.face.QualityConfigManager;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpalshActivity extends AppCompatActivity {

    /**
     * Parsed splash ad; it stays null when nothing is stored, and onCreate branches on it, so
     * initView must run first.
     */
    ServiceModelWrapper.ADItem adItem;


    private ImageView imSplash;
    private TextView tvJump;
    /**
     * Countdown length in seconds; the skip label starts at this value and counts down to 0.
     */
    private final static int MAX_COUNT_TIME = 3;
    /**
     * Countdown subscription, kept so gotoLoginOrMainActivity can dispose it; it stays null on the
     * no-ad path.
     */
    DisposableObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // initView must come before the adItem check below because it is what assigns adItem.
        initView();
        initLicense();
        SharedPreferencesUtils.put("spalshEnter",true);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imSplash.getLayoutParams();
        // Without an ad, the image gets a 90dp bottom margin, the skip label is hidden and
        // navigation happens at once; with an ad, the image reaches the bottom and the countdown
        // decides when to leave.
        if (adItem == null) {
            layoutParams.bottomMargin = DisplayUtil.dip2px(this, 90);
            imSplash.setLayoutParams(layoutParams);
            findViewById(R.id.tv_jump).setVisibility(View.GONE);
            gotoLoginOrMainActivity();
        } else {
            layoutParams.bottomMargin = 0;
            imSplash.setLayoutParams(layoutParams);
            initCountDown();
            findViewById(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoLoginOrMainActivity();
                }
            });
        }

    }

    /**
     * An empty override that does not call super makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void initView() {

        imSplash = findViewById(R.id.im_splash);
        tvJump = findViewById(R.id.tv_jump);

        // The ad is stored as JSON under ad_spalsh; the empty default means no ad and leaves
        // adItem null.
        String ad_spalsh = SharedPreferencesUtils.get("ad_spalsh", "");
        if (!TextUtils.isEmpty(ad_spalsh)) {
            try {
                adItem = new Gson().fromJson(ad_spalsh, ServiceModelWrapper.ADItem.class);
                // DiskCacheStrategy.ALL caches both the source and the transformed image on disk
                // for later launches.
                Glide.with(SpalshActivity.this)
                        .load(adItem.url)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(imSplash);
            } catch (Exception e) {
            }
        }

        if (adItem != null) {
            // Tapping the ad opens the hybrid web route in a new task, but the countdown keeps
            // running, so this screen still navigates away when it ends.
            imSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // LINK passes content under STRING_KEY, while FULL_TEXT passes it under the
                    // content extra; any other contentType makes the tap do nothing.
                    if (TextUtils.equals(adItem.contentType, "LINK")) {

                        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY, adItem.content).withString(ExtraConstant.STRING_KEY1, adItem.title).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    } else if (TextUtils.equals(adItem.contentType, "FULL_TEXT")) {
                        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY1, adItem.title).withString("content", adItem.content).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    }
                }
            });
        }

    }

    private void initCountDown() {
        // zip pairs each value of range 0..2 with a one-second tick, so one value comes out per
        // second; apply maps index i to 3 - i - 1, giving 2, 1 and 0 after 1s, 2s and 3s.
        observer = Observable.zip(Observable.range(0, MAX_COUNT_TIME), Observable.interval(1, TimeUnit.SECONDS), new BiFunction<Integer, Long, Integer>() {
            @Override
            public Integer apply(Integer integer, Long aLong) throws Exception {

                return MAX_COUNT_TIME - integer - 1;
            }
        }).subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows 3 before the first tick, since the first zipped value only arrives
                        // after one second.
                        tvJump.setText(String.valueOf(MAX_COUNT_TIME));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                                   @Override
                                   public void onNext(Integer aLong) {
                                       tvJump.setText(String.valueOf(aLong));
                                   }

                                   @Override
                                   public void onError(Throwable e) {

                                   }

                                   // Fires once range has emitted its third value and zip
                                   // completes, about three seconds after subscription.
                                   @Override
                                   public void onComplete() {
                                       gotoLoginOrMainActivity();
                                   }
                               }
                );
    }

    private void gotoLoginOrMainActivity() {
        // Disposing first stops the countdown from calling this method a second time after the
        // skip button already did; observer is null on the no-ad path.
        if(observer != null){
            observer.dispose();
        }
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        // A null login user leads to the login screen; otherwise the login report is sent and the
        // user type decides the destination.
        if (loginUser == null) {
            gotoLoginActivity();
        } else {
            // The request is asynchronous and does not delay the navigation that follows.
            postLoginInfo();
            // Users matched by isOutReachOrCase go to a React Native target taken from the user,
            // with /hybrid/main_xf also passed; everyone else goes to /core/main.
            if(ServiceComponentUtil.isOutReachOrCase(loginUser)){
               RNSystemUtil.gotoXPTRN(ServiceComponentUtil.getXPTOutCaseTarget(loginUser),null,"/hybrid/main_xf");
                finish();
            }else{
                gotoMainActivity();

            }
        }
    }

    public void postLoginInfo(){
        // Sends a GET to LOGIN_APP with the device brand, Android release, IMEI and app version;
        // both callbacks are empty, so the result never affects the splash flow.
        AndroidNetworking.get(UrlConstant.LOGIN_APP)
                .addQueryParameter("brand",android.os.Build.BRAND)
                .addQueryParameter("system",android.os.Build.VERSION.RELEASE)
                .addQueryParameter("imei",TelephoneUtil.getIMEI(getApplicationContext()))
                .addQueryParameter("appVersion", AppUtils.getAppVersionName())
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

    private void gotoChangePwd() {
        Intent intent = new Intent(this, QFCoreResetPwdFinalActivity.class);
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
        startActivity(intent);
        finish();
    }

    private void gotoMainActivity() {
        ARouter.getInstance().build("/core/main").navigation();
        finish();
    }

    private void gotoLoginActivity() {
        Intent intent = new Intent(this, QFCoreLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void initLicense() {
        // If the quality config cannot be loaded, a toast reports a JSON parse failure and the SDK
        // is not initialized; navigation goes ahead either way.
        boolean success = setFaceConfig();
        if (!success) {
            ToastHelper.ToastLg("初始化失败 = json配置文件解析出错",getApplication());
            return;
        }

        // Initializes the face SDK with a license id and a license file name; the callbacks record
        // the result under baiduInitStatus for later readers.
        FaceSDKManager.getInstance().initialize(getApplication(), "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        // Success is recorded on the UI thread, while failure below is logged and
                        // stored on whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyLogger.getLogger().d("百度人脸识别初始化成功");
                                SharedPreferencesUtils.saveObject("baiduInitStatus",true);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        MyLogger.getLogger().d("百度人脸识别初始化失败 = "+errCode+", "+ errMsg);
                        SharedPreferencesUtils.saveObject("baiduInitStatus",false);
                    }
                });
    }

    private boolean setFaceConfig() {
        // Edits the config returned by the SDK manager and sets it back at the end, so fields not
        // touched here keep the values they came with.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 质量等级
        int qualityLevel = 0;

        // 根据质量等级获取相应的质量值
        QualityConfigManager manager = QualityConfigManager.getInstance();
        // 读取人脸质量配置文件
        manager.readQualityFile(getApplication(), qualityLevel);
        // A null config makes this return false, which initLicense reports as a parse error before
        // skipping SDK initialization.
        QualityConfig qualityConfig = manager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        // 模糊度
        config.setBlurnessValue(qualityConfig.getBlur());
        // 最低光照
        config.setBrightnessValue(qualityConfig.getMinIllum());
        // 最大光照
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        // 左眼遮挡
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        // 右眼遮挡
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        // 鼻子遮挡
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        // 嘴巴遮挡
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
        // 左脸颊遮挡
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        // 右脸颊遮挡
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        // 下巴遮挡
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
        // 头部姿态角度
        config.setHeadPitchValue(qualityConfig.getPitch());
        config.setHeadYawValue(qualityConfig.getYaw());
        config.setHeadRollValue(qualityConfig.getRoll());
        // 人脸最小检测尺寸
        config.setMinFaceSize(200);
        // The values from here on are fixed in code rather than taken from the quality file.
        config.setNotFaceValue(0.6f);
        // 闭眼阈值
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);
        // 活体检测动作：眨眼
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // Eye is the only liveness action, and with random order off the same single check runs
        // every time.
        livenessList.add(LivenessTypeEnum.Eye);
        config.setLivenessTypeList(livenessList);
        // 设置是否开启活体随机检测，true:开启
        config.setLivenessRandom(false);

        // 判断检测及音乐提示
        config.setSound(true);
        // 人脸抠图切小图的扩大倍数;
        config.setScale(1.0f);
        // 切图分辨率大小
        config.setCropHeight(640);
        config.setCropWidth(480);
        // 切图图片上脸部框的扩大倍数
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        config.setTimeDetectModule(15000);
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1f);
        // Stores the adjusted config on the SDK manager; returning true lets initLicense go on to
        // initialize the SDK.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }
}
