/*
 * Bound service that keeps every running timeable mapped to the listener that gets its callbacks,
 * and sets state values 1 to 5 on command. While the screen is on, a one-second CountDownTimer
 * adds 1000 ms to each running timeable's passed time and reports progress. At screen off the
 * countdown stops and passed values are stored; at screen on the dark time is added back to
 * timeables not in state 3. Each started or resumed timeable gets an exact wake alarm that
 * redelivers READY_LIGHT_SCREEN here to wake the screen. A second day-long countdown calls
 * notifyFestivals every second and restarts itself.
 */
package com.sollavex.timer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.config.BuildFlags;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Gap;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.FileUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.NotifyManager;
import com.sollavex.timer.util.OverlayPermission;
import com.sollavex.timer.util.SystemUtil;
import com.sollavex.timer.prefs.TimerPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TimerService extends ForegroundServiceBase {

    /**
     * Handed out by onBind; callers in this package reach the service through getService.
     */
    private final LocalBinder binder = new LocalBinder();
    private ScreenReceiver screenReceiver;
    private LocaleTimeReceiver localeReceiver;

    /**
     * Maps each timeable to its listener. A ConcurrentHashMap lets the loops below remove entries
     * while iterating without ConcurrentModificationException.
     */
    private final ConcurrentMap<Timeable, TimeableListener> timers =
            new ConcurrentHashMap<>();

    private TickTimer tickTimer;
    private DayTimer dayTimer;

    /**
     * Overwritten from timeable.duration before every use, so the post-increment does not
     * change the code passed to PendingIntent.
     */
    private int mAlarmRequestCode = 1000;

    private boolean ticking = false; // 是否需要计时的开关

    /**
     * Wall-clock time of the last counted tick, used by the debounce in doEverySecond; set to 0
     * once the map empties.
     */
    private long lastTickTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON); // 开屏
        filter.addAction(Intent.ACTION_SCREEN_OFF); // 锁屏
        registerReceiver(screenReceiver, filter);

        localeReceiver = new LocaleTimeReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter2.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter2.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(localeReceiver, filter2);

        // Foreground is entered after both receivers are registered; the tick countdown waits for
        // the first addTimer.
        setForegroundState(true);

        startDayTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it.
        // READY_LIGHT_SCREEN comes from the alarms set in scheduleWakeAlarm.
        if (intent != null) {
            String action = intent.getAction();
            LogUtil.debug("TimerService", "action=" + action);
            if ("com.sollavex.timer.action.NOTIFICATION_CLICK".equals(intent.getAction())) {
                handleNotificationIntent(intent);
            } else if ("com.sollavex.timer.action.READY_LIGHT_SCREEN".equals(action)) {
                SystemUtil.wakeScreen();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FileUtil.writeLog("TimerService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("TimerService", "onDestroy");
        FileUtil.writeLog("TimerService onDestroy");
        // The countdowns would otherwise go on calling into this dead service for up to a day.
        stopTicking();
        stopDayTimer();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call is wrapped and logged.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithMessage("TimerService", "unregister mScreenReceiver", e);
        }
        screenReceiver = null;
        try {
            if (localeReceiver != null) {
                unregisterReceiver(localeReceiver);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithMessage("TimerService", "unregister mLocaleReceiver", e);
        }
        localeReceiver = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * A timeable already in the map keeps its state and listener and gets no callback.
     */
    public void addTimer(Timeable timeable, TimeableListener listener) {

        // 如果已经存在这个Timeable了，就不再添加了
        if (!containsTimer(timeable)) {
            timeable.state = 1;
            timers.put(timeable, listener);

            // Only the first timer after an idle period starts the countdown; later timers join
            // the one already running.
            if (!ticking) {
                ticking = true;
                startTicking();
            }

            // 为这个Timer注册一个Alarm用于屏幕唤醒
            scheduleWakeAlarm(timeable);

            LogUtil.debug("TimerService", "-------newTimer--------");
            FileUtil.writeLog("newTimer");

            // 回调，开始时调用
            if (listener != null) {
                // Listeners receive every state change through onTimeableStateChanged, including this
                // start with state 1, and read timeable.state to tell them apart.
                listener.onTimeableStateChanged(timeable);
            }

            // The stored passed time is cleared after the callback; the in-memory passed value is
            // left as is.
            savePassedTime(timeable, 0);
        }
    }

    /**
     * 暂停一个任务。任务状态设置为暂停，通知界面更新，
     * 在进行完onTimeableStateChanged中的逻辑后，不再进行切换
     * 到下一个任务的操作。
     */
    public void pauseTimer(Timeable timeable, TimeableListener listener) {
        // Set even when the timeable is not in the map. The entry stays in the map, so the
        // screen-on catch-up adds no dark time to it while it is in state 3.
        timeable.state = 3;
        cancelWakeAlarm(timeable);
        if (timers.containsKey(timeable)) {
            if (listener != null) {
                listener.onTimeableStateChanged(timeable);
            }
        }
    }

    /**
     * 已在计时列表中的任务标记为暂停后继续，并重新注册唤醒闹钟；否则作为新任务添加
     */
    public void toggleTimer(Timeable timeable, TimeableListener listener) {
        // An entry already in the map is resumed with state 2 and a new alarm that fires
        // getRemaining() after now; anything else goes through addTimer and gets state 1.
        if (timers.containsKey(timeable)) {
            timeable.state = 2;
            if (listener != null) {
                listener.onTimeableStateChanged(timeable);
            }
            // 为这个Timer注册一个Alarm用于屏幕唤醒
            scheduleWakeAlarm(timeable);
        } else {
            addTimer(timeable, listener);
        }
    }

    public void stopTimer(Timeable timeable, TimeableListener listener) {
        cancelWakeAlarm(timeable);
        timers.remove(timeable);
        // For type 4 a throwaway Gap with the same id and zero duration serves as the key,
        // removing any Gap entry the map treats as equal to it.
        if (timeable.type == 4) {
            Gap gap = new Gap(timeable.id, "",
                    0);
            timers.remove(gap);
        }
        timeable.state = 5;
        if (listener != null) {
            listener.onTimeableStateChanged(timeable);
        }
        // Stopping also clears the stored passed time for this id.
        savePassedTime(timeable, 0);
    }

    /**
     * Each entry notifies its own listener and then the given one, so a listener that is both gets
     * two callbacks per timeable.
     */
    public void finishAllTimers(TimeableListener listener) {
        for (Map.Entry<Timeable, TimeableListener> entry : timers
                .entrySet()) {
            Timeable timeable = entry.getKey();
            TimeableListener ownListener = entry.getValue();
            timers.remove(entry.getKey());
            cancelWakeAlarm(timeable);
            if (timeable.type == 4) {
                Gap gap = new Gap(timeable.id, "",
                        0);
                timers.remove(gap);
            }
            timeable.state = 5;
            if (ownListener != null) {
                ownListener.onTimeableStateChanged(timeable);
            }
            if (listener != null) {
                listener.onTimeableStateChanged(timeable);
            }
            savePassedTime(timeable, 0);
        }

    }

    public void finishTimer(Timeable timeable, TimeableListener listener) {
        // Unlike stopTimer, the wake alarm is not cancelled and no Gap entry is removed.
        timers.remove(timeable);
        timeable.state = 4;
        if (listener != null) {
            listener.onTimeableStateChanged(timeable);
        }
        savePassedTime(timeable, 0);
    }

    /**
     * Matches by id rather than by map equality and removes only the first match; no state is
     * changed and no callback is sent.
     */
    public void removeMatchingTimer(Timeable timeable, ServiceProxy listener) {
        for (Map.Entry<Timeable, TimeableListener> entry : timers
                .entrySet()) {
            Timeable t = entry.getKey();
            if (t != null && t.id
                    .equals(timeable.id)) {
                timers.remove(t);
                cancelWakeAlarm(t);
                break;
            }
        }
    }

    public boolean containsTimer(Timeable timeable) {
        return timers.containsKey(timeable);
    }

    private class LocaleTimeReceiver extends BroadcastReceiver {
        public LocaleTimeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.debug("TimerService", "action:" + action);
            // A locale change reloads festivals through the data manager and tells in-app
            // receivers with a local broadcast. A time change is only logged, and a timezone
            // change does nothing.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                LeApplication.getInstance().getDataManager()
                        .getFestivals();
                Intent i = new Intent(
                        "com.sollavex.timer.action.LANGUAGE_CHANGE");
                LocalBroadcastManager.getInstance(TimerService.this)
                        .sendBroadcast(i);
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                LogUtil.debug("TimerService", "system time changed");
            }
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Screen off stops ticking and stores each timer's passed time plus the off moment, so
            // screen on can rebuild passed from them.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ticking = false;
                stopTicking();
                LogUtil.debug("TimerService", "-----screen off--------------");
                TimerPreferences.getInstance()
                        .putLong("time_when_screen_off", System
                                .currentTimeMillis());

                for (Map.Entry<Timeable, TimeableListener> entry :
                        timers.entrySet()) {
                    savePassedTime(entry.getKey(), entry.getKey().passed);
                }
                TaskManager.insertAllFromApp();

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                LogUtil.debug("TimerService", "-----screen on--------------");
                long timeWhenScreenOff = TimerPreferences.getInstance()
                        .getLong("time_when_screen_off", 0);

                // 0 means no off moment is stored. It is reset to 0 right after reading, so the
                // same dark period is never added twice.
                if (timeWhenScreenOff == 0) {
                    return;
                }

                TimerPreferences.getInstance()
                        .putLong("time_when_screen_off", 0);

                long passed = System.currentTimeMillis() - timeWhenScreenOff;

                for (Map.Entry<Timeable, TimeableListener> entry :
                        timers.entrySet()) {
                    LogUtil.debug("TimerService", "old passed:" + entry.getKey().passed);
                    // Example: 20000 ms stored at screen off and 60000 ms dark gives passed 80000,
                    // while a timeable in state 3 gets back just its stored 20000.
                    entry.getKey().passed = loadPassedTime(entry.getKey())
                            + (entry.getKey().state == 3 ? 0 :
                            passed);
                    LogUtil.debug("TimerService", "new passed:" + entry.getKey().passed);
                    savePassedTime(entry.getKey(), entry.getKey().passed);
                }

                ticking = true;
                startTicking();
            }
        }
    }

    private void doEverySecond() {
        if (BuildFlags.isDebug()) {
            FileUtil.writeLog("DoItEverySecond ");
        }

        // Ticks closer than 100 ms to the last counted one are dropped. Example: a delta of 40 ms
        // is ignored and 1000 ms counts. After the clock is set back by 10 s, the delta of -10000
        // also counts and resets the reference.
        if (System.currentTimeMillis() - lastTickTime < 100L
                && System.currentTimeMillis() - lastTickTime > -5000L) {
            LogUtil.warn("TimerService", "<100L, ignore it");
            return;
        }

        lastTickTime = System.currentTimeMillis();

        LogUtil.debug("TimerService", "Do it every second.");

        // With no timers left, ticking ends.
        if (timers.isEmpty()) {
            // With ticking false, the next addTimer or screen-on starts a fresh countdown.
            ticking = false;
            lastTickTime = 0L;
            stopTicking();
            if (BuildFlags.isDebug()) {
                FileUtil.writeLog("mTasksIsEmpty ");
            }
        } else {
            for (Map.Entry<Timeable, TimeableListener> entry : timers
                    .entrySet()) {
                Timeable timeable = entry.getKey();
                TimeableListener listener = entry.getValue();
                if (timeable != null && timeable.isRunning() && listener != null) {
                    // A fixed 1000 ms per counted tick, whatever the real gap. Entries that are
                    // not running or have no listener are skipped.
                    timeable.passed += 1000;
                    LogUtil.debug("TimerService", "passed:" + timeable.passed);
                    listener.onTimeableProgress(timeable);
                }
            }
        }
    }

    /**
     * 启动一个计时器，在计时器的tick中进行刷新数据
     */
    private void startTicking() {
        LogUtil.debug("TimerService", "active=" + ticking);
        // addTimer and screen-on set ticking to true before calling; when it is false nothing
        // starts.
        if (!ticking) {
            return;
        }
        // Cancels any previous TickTimer, so two countdowns do not tick at once.
        stopTicking();

        // Instantiate a simple Timer Object.  It will be used to tick in
        // doEverySecond() method.
        tickTimer = new TickTimer();
        // The tick that CountDownTimer makes at once falls under the debounce: a second passes
        // before the first 1000 ms is counted.
        lastTickTime = System.currentTimeMillis();
        tickTimer.start();
    }

    private void startDayTimer() {
        stopDayTimer();
        // Instantiate a DayTimer
        dayTimer = new DayTimer();
        dayTimer.start();
    }

    /**
     * Counts down one day in 1000 ms steps. onFinish is empty, so after a full day of ticking
     * nothing counts until startTicking runs again.
     */
    class TickTimer extends CountDownTimer {

        private TickTimer() {
            super(DateUtils.MILLIS_PER_DAY, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            doEverySecond();
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Same one-day, one-second countdown, used for the festival checks rather than for timeables.
     */
    class DayTimer extends CountDownTimer {

        private DayTimer() {
            super(DateUtils.MILLIS_PER_DAY, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LeApplication.getInstance()
                    .getDataManager().notifyFestivals();
        }

        @Override
        public void onFinish() {
            // Nothing else restarts the date checks, so another day starts here.
            start();
        }
    }

    private void stopTicking() {
        if (tickTimer != null) {
            tickTimer.cancel();
        }
    }

    private void stopDayTimer() {
        if (dayTimer != null) {
            dayTimer.cancel();
        }
    }

    /**
     * Example: duration 60000 with 45000 remaining gives request code 60000 and an alarm 45 s from
     * now on the elapsed-time clock, which ignores wall-clock changes and wakes the device.
     */
    private void scheduleWakeAlarm(Timeable timeable) {
        AlarmManager alarmManager = (AlarmManager) getSystemService
                (Context.ALARM_SERVICE);

        if (alarmManager == null) {
            LogUtil.error("TimerService", "wakeDelay: AlarmManager is null.");
            return;
        }

        // The request code, action and component must match those in cancelWakeAlarm so that
        // cancel finds this PendingIntent. The cast keeps only the low 32 bits of the duration.
        mAlarmRequestCode = (int) timeable.duration;
        Intent alarmResultIntent = new Intent(this, TimerService.class);
        alarmResultIntent.setAction("com.sollavex.timer.action.READY_LIGHT_SCREEN");
        PendingIntent alarmPendingIntent = PendingIntent.getService(this,
                mAlarmRequestCode++, alarmResultIntent, PendingIntent
                        .FLAG_ONE_SHOT);

        // From Android 6.0 the alarm also fires in Doze. From 4.4 set is inexact, so setExact
        // keeps the firing time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + timeable.getRemaining(),
                    alarmPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + timeable.getRemaining(),
                    alarmPendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + timeable.getRemaining(),
                    alarmPendingIntent);
        }
    }

    /**
     * The PendingIntent is rebuilt rather than stored, so it only matches the scheduled one while
     * timeable.duration is unchanged.
     */
    private void cancelWakeAlarm(Timeable timeable) {
        AlarmManager alarmManager = (AlarmManager) getSystemService
                (Context.ALARM_SERVICE);

        if (alarmManager == null) {
            LogUtil.error("TimerService", "wakeDelay: AlarmManager is null.");
            return;
        }

        Intent alarmResultIntent = new Intent(this, TimerService.class);
        alarmResultIntent.setAction("com.sollavex.timer.action.READY_LIGHT_SCREEN");
        mAlarmRequestCode = (int) timeable.duration;
        PendingIntent alarmPendingIntent = PendingIntent.getService(this,
                mAlarmRequestCode++, alarmResultIntent, PendingIntent
                        .FLAG_ONE_SHOT);

        alarmManager.cancel(alarmPendingIntent);
    }

    /**
     * Stored under passed_ plus the timeable id; loadPassedTime reads 0 when nothing was stored.
     */
    private void savePassedTime(Timeable timeable, long passed) {
        TimerPreferences.getInstance()
                .putLong("passed_" + timeable.id, passed);
    }

    private long loadPassedTime(Timeable timeable) {
        return TimerPreferences.getInstance()
                .getLong("passed_" + timeable.id, 0);
    }

    /**
     * Writes 0 for every timeable in the map; in-memory passed values are not touched.
     */
    public void saveAllPassedTimes() {
        for (Map.Entry<Timeable, TimeableListener> entry :
                timers.entrySet()) {
            savePassedTime(entry.getKey(), 0);
        }
    }

    /**
     * When the app's task is removed, stored tasks are written through TaskManager and all
     * notifications are cancelled; the timers map is left alone.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        TaskManager.insertAllFromApp();
        NotifyManager.getInstance().cancelAll(true);
        LogUtil.debug("TimerService", "onTaskRemoved cancelAllTimers");
        super.onTaskRemoved(rootIntent);
    }

    private void handleNotificationIntent(Intent intent) {
        Timeable timeable;
        Combine combine;
        int action;

        timeable = intent.getParcelableExtra("timeable");
        combine = intent.getParcelableExtra("combine");
        // A missing range gives -1, which neither handler acts on. Both handlers run, and each
        // skips a missing extra.
        action = intent.getIntExtra("range", -1);

        handleTimeableNotification(timeable, action);

        handleCombineNotification(combine, action);
    }

    private void handleTimeableNotification(Timeable timeable, int action) {
        if (timeable == null) {
            LogUtil.warn("TimerService", "handleNotificationEvent: timeable is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("timeable", timeable);
        // 0 opens the app with the timeable. 1 stops the timeable through NotifyManager when
        // overlays are allowed and otherwise opens the app as well.
        if (action == 0) {
            SystemUtil.launchApp(TimerService.this, getPackageName(), bundle);
        } else if (action == 1) {
            if (OverlayPermission.canDrawOverlays()) {
                NotifyManager.getInstance().stopTimer(timeable);
            } else {
                SystemUtil.launchApp(TimerService.this, getPackageName(), bundle);
            }
        }
    }

    private void handleCombineNotification(Combine combine, int action) {
        if (combine == null) {
            LogUtil.warn("TimerService", "handleNotificationEvent: combine is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("combine", combine);
        // Combines react only to 0.
        if (action == 0) {
            SystemUtil.launchApp(TimerService.this, getPackageName(), bundle);
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service from the binder.
         */
        TimerService getService() {
            return TimerService.this;
        }
    }
}
