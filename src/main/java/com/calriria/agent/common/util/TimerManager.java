/*
 * Drives a java.util.Timer that calls a TimerProcessor after a delay and then once every period,
 * passing a 1-based tick count, and stops after a tick limit. startTimer creates the task only
 * once. closeTimer cancels the timer, resets the count and calls the processor's close. It is also
 * called from the timer thread when the limit is reached.
 */
package com.calriria.agent.common.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器管理器类
 *
 */
public class TimerManager {

    private static final String TAG = TimerManager.class.getSimpleName();
    private Timer timer = null;
    private TimerTask timerTask = null;

    private TimerProcessor timerProcessor;

    private int mDelay; // 延迟时间，单位毫秒
    private int mPeriod; // 循环间隔，单位毫秒
    private int mTimes = -1;// 重复次数，如果设置为-1，不停止任务

    private int mTimerId = 0;

    /**
     * @param delay          延迟时间 单位毫秒
     * @param period：循环间隔
     * @param times          循环次数
     * @param timerProcessor 定时任务
     */
    public TimerManager(int delay, int period, int times, TimerProcessor timerProcessor) {
        mDelay = delay;
        mPeriod = period;

        // Counts below 1 become 1, so for example times 0 or -1 gives a single tick.
        if (times < 1) {
            times = 1;
        }
        mTimes = times;
        if (timerProcessor == null) {
            throw new IllegalArgumentException("timerProcessor can not null");
        }
        this.timerProcessor = timerProcessor;
    }

    public interface TimerProcessor {
        /**
         * 每次定时触发时回调
         *
         * @param timerId 定时器id
         */
        void process(int timerId);

        void close();
    }

    /**
     * 开启定时器
     */
    public void startTimer() {
        // Prevents scheduling twice. After closeTimer clears the task, a new call starts again
        // from tick 1.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. With mTimes 3, ticks 1, 2 and 3 reach process, and
                    // tick 3 closes the timer.
                    mTimerId++;
                    timerProcessor.process(mTimerId);
                    //mTimes 为 -1 表示一直循环
                    if ((mTimes != -1) && mTimerId == mTimes) {
                        closeTimer();
                    }
                }
            };

            timer = new Timer();
            timer.schedule(timerTask, mDelay, mPeriod);
        }
    }

    /**
     * 关闭定时器
     */
    public void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        mTimerId = 0;
        timerProcessor.close();
    }
}
