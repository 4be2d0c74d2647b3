/*
 * Base for services that can hold the foreground: setForegroundState enters or leaves it, and the
 * SDK level picks how. Below Android 4.3 and from 8.0 on, a notification from createNotification
 * is posted. In between, a bare Notification is posted and FakeForegroundService is started with
 * the same id. The lifecycle overrides log under the subclass's simple class name and otherwise
 * keep Service's behavior, with onBind returning null.
 */
package com.sollavex.timer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.sollavex.timer.util.LogUtil;

/**
 * 可按系统版本以不同方式进入前台的服务基类
 */
public abstract class ForegroundServiceBase extends Service {
    /**
     * Static, so it is shared by every subclass, and it is raised on each foreground entry: the
     * first entry uses 10000, the next 10001. It starts well above 0, which startForeground
     * rejects.
     */
    private static int nextNotificationId = 10000;
    private final String tag;

    public ForegroundServiceBase() {
        // getClass() gives the runtime subclass, so a TimerService logs with the tag TimerService.
        this.tag = this.getClass().getSimpleName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.verbose(tag, "----onBind-----");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.verbose(tag, "----onCreate-----");
    }

    public void setForegroundState(boolean foreground) {
        if (foreground) {
            startForegroundCompat();
        } else {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
    }

    private void startForegroundCompat() {
        // SDK below 18 takes the legacy path, 18 to 25 take the fallback, and 26 and up take a
        // channel-backed notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 兼容Android 4.3以下版本
            startForegroundLegacy();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 兼容Android 4.3到8.0以下版本
            startForegroundFallback();
        } else {
            LogUtil.info(tag, ">= Android O，也要开启前台服务");
            startForeground(nextNotificationId++, createNotification());
        }
    }

    private void startForegroundLegacy() {
        startForeground(nextNotificationId++, createNotification());
    }

    private void startForegroundFallback() {
        // 先用空的Notification进入前台，再由FakeForegroundService以相同id进入前台后停止，以隐藏通知
        int notificationId = nextNotificationId++;
        startForeground(notificationId, new Notification());
        Intent intent = new Intent(getApplicationContext(), FakeForegroundService
                .class);
        intent.putExtra("id", notificationId);
        startService(intent);
    }

    private Notification createNotification() {
        final String id = "le_foreground_id";
        final String name = "le_foreground_name";

        NotificationManager manager = (NotificationManager) getApplication().getSystemService
                (NOTIFICATION_SERVICE);

        // Without a NotificationManager no channel can be made, so a bare Notification is
        // returned.
        if (manager == null) {
            return new Notification();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_LOW);

            manager.createNotificationChannel(channel);

            return new NotificationCompat.Builder(getApplicationContext(), channel.getId()).build();

        } else {
            return new NotificationCompat.Builder(getApplicationContext()).build();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.verbose(tag, "----onStartCommand-----"+flags+","+startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.verbose(tag, "----onDestroy-----");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.verbose(tag, "----onTaskRemoved-----");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.verbose(tag, "----onRebind-----");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.verbose(tag, "----onUnbind-----");
        return super.onUnbind(intent);
    }
}
