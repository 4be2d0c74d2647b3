/*
 * Takes a notification id from its start intent, briefly holds the foreground under that id with
 * an empty notification, and stops itself in the same call.
 * ForegroundServiceBase.startForegroundFallback starts it with the id it has just used.
 */
package com.sollavex.timer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

/**
 * 以传入的id进入前台后立即停止自身，借此去掉宿主服务的前台通知。
 */
public class FakeForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra yields 0, and startForeground rejects id 0, so the foreground step is
        // skipped in that case; stopSelf runs either way.
        int id = intent.getIntExtra("id", 0);
        if (id != 0) {
            startForeground(id, buildNotification());
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the same low-importance channel and empty notification as
     * ForegroundServiceBase.createNotification; the channel is needed from Android 8.0 on.
     */
    private Notification buildNotification() {
        final String id = "le_foreground_id";
        final String name = "le_foreground_name";

        NotificationManager manager = (NotificationManager) getApplication().getSystemService
                (NOTIFICATION_SERVICE);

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
}
