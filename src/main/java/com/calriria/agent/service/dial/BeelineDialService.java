/*
 * Runs as a started service that follows one direct call. handleIntent takes a virtual number and
 * dial type from the start intent and starts a TimerManager, built in onCreate, whose ticks ask
 * DialPlatformHelper for the real dial id and close the timer once one is known. A phone state
 * listener detects the call ending. The final result is then loaded for that id, a DialFinalEvent
 * is posted on the default EventBus on success, and the service stops itself.
 */
package com.calriria.agent.service.dial;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.TimerManager;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.DialPlatformHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 直呼拨号服务
 */
public class BeelineDialService extends Service {
    protected TelephonyManager telMananager; // 电话管理类，用于监听电话的状态
    protected MyPhoneListener myPhoneListener = new MyPhoneListener();
    /**
     * Starts as idle, so an idle report that arrives before any ringing or off-hook state is
     * ignored and cannot end the service early.
     */
    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    private String virtualDialId; // 虚拟号码
    private String realDialId;    // 真实号码
    private String valtavanCustomerId;

    private TimerManager timerManager;
    private DialPlatformHelper.DialTypeEnum dialTypeEnum;

    /**
     * 绑定：获取绑定服务的IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven through start
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // Not sticky, so the system does not recreate the service with a null intent, which
        // handleIntent would dereference.
        return Service.START_NOT_STICKY;
    }

    /**
     * 初始化数据
     */
    private void handleIntent(Intent intent) {
        // The realDialId of a previous start is cleared here, so the timer resolves it again for
        // the new call.
        realDialId = null;
        virtualDialId = intent.getStringExtra(ExtraConstant.STRING_KEY);
        dialTypeEnum = (DialPlatformHelper.DialTypeEnum) intent.getSerializableExtra(ExtraConstant.ENUM_KEY);
        valtavanCustomerId = (String) intent.getSerializableExtra("valtavanCustomerId");
        //获取真实号码
        timerManager.startTimer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLogger.getLogger().d("BeelineDialService", "onCreate()");

        telMananager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        //监听电话的状态
        telMananager.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Built once per service instance and reused by every later start; each tick tries the
        // lookup only while realDialId is still empty.
        timerManager = new TimerManager(0, 5000, 12, new TimerManager.TimerProcessor() {
            @Override
            public void process(int minute) {
                if (TextUtils.isEmpty(realDialId)) {
                    // A null result, a failed result or an empty id all leave realDialId empty, so
                    // a later tick tries again.
                    ReturnResult<String> ret = DialPlatformHelper.loadBeelineDialId(virtualDialId);
                    if (ret != null && ret.isSucceed() && !TextUtils.isEmpty(ret.result)) {
                        realDialId = ret.result;
                    }
                }

                if (!TextUtils.isEmpty(realDialId)) {
                    // Once the real id is known no further lookups are needed, so the timer is
                    // stopped from inside its own callback.
                    timerManager.closeTimer();
                }
            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * 通知界面呼叫完成事件放送
     */
    private void sendEvent(String dialId) {
        // dialTypeEnum comes from the most recent start intent; businessId is left null.
        EventMessage.DialFinalEvent event = new EventMessage.DialFinalEvent(dialId, dialTypeEnum);
        //发布
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.getLogger().d("BeelineDialService", "onDestroy()");
        if (telMananager != null) {
            //取消对电话的监听
            telMananager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * 监听电话的状态
     */
    private class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // 挂断/空闲
                case TelephonyManager.CALL_STATE_IDLE:
                    // Repeated idle reports are collapsed: only the change from ringing or
                    // off-hook to idle counts as the call ending.
                    if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
                        lastCallState = TelephonyManager.CALL_STATE_IDLE;
                        onPhoneIdle();
                    }
                    break;
                // 来电
                case TelephonyManager.CALL_STATE_RINGING:
                    lastCallState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                // 接听，通话
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    int preLastCallstate = lastCallState;
                    // Recording off-hook is what lets the following idle report trigger
                    // onPhoneIdle.
                    lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
            }
        }
    }

    /**
     * 拨打结束
     */
    private void onPhoneIdle() {
        // Without a real id the final result cannot be requested, so the service stops without
        // posting any event.
        if (!TextUtils.isEmpty(realDialId)) {
            DialPlatformHelper.loadDailFinalResult(realDialId, new DialPlatformHelper.DialFinalResultListener() {
                @Override
                public void sucess(String data) {
                    sendEvent(realDialId);
                    timerManager.closeTimer();
                    stopSelf();
                }

                @Override
                public void onError(String errMsg) {
                    // On error no event is posted; the timer and the service are still shut down.
                    timerManager.closeTimer();
                    stopSelf();
                }
            });
        } else {
            timerManager.closeTimer();
            stopSelf();
        }
    }
}
