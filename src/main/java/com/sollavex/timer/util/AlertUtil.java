/*
 * Starts alert feedback, either by playing the device's default alarm or notification sound
 * through a new MediaPlayer, or by vibrating the system Vibrator with fixed on/off patterns. Each
 * sound method prepares and starts its player synchronously and returns it, so the caller can stop
 * it. It releases the player and returns null when no default sound exists or setup or start
 * fails. On API 26 and newer, each vibration method tags its vibration with the alarm stream type.
 * It returns the Vibrator so the caller can cancel it, or null when no vibrator service is
 * available.
 */
package com.sollavex.timer.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;

import com.sollavex.timer.LeApplication;

import java.io.IOException;

public class AlertUtil {
    /**
     * Returns a started player for the default alarm sound, looping when isLooping is true, or
     * null. prepare() blocks the calling thread until the source is ready.
     */
    @Nullable
    public static MediaPlayer playAlarmRingtone(boolean isLooping) {

        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();

        // The default URI may be absent, so the unused player is released at once to free its
        // native resources.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (soundUri == null) {
            mMediaPlayer.release();
            return null;
        }
        // Any exception from setting the source or preparing, not only IOException, is caught
        // here, releasing the player and yielding null.
        try {
            mMediaPlayer.setDataSource(LeApplication.getInstance(), soundUri);
            mMediaPlayer.prepare();
        } catch (Exception ex) {
            LogUtil.logErrorWithMessage("MediaPlayer", "playWhenFinish looping " + isLooping, ex);
            mMediaPlayer.release();
            return null;
        }

        // A looping player never reaches completion, so the listener below never releases it and
        // the caller must release it.
        mMediaPlayer.setLooping(isLooping);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mr) {
                // Only a non-looping player releases itself when it ends; the caller's returned
                // reference then points at a released player and must not be reused.
                if(!mr.isLooping()) {
                    mr.release();
                }
            }
        });
        // start() failures are caught separately, so a prepared player that cannot start is
        // released rather than returned.
        try {
        mMediaPlayer.start();
        }catch (Exception ex){
            LogUtil.logErrorWithMessage("MediaPlayer",
                    "start: playWhenFinish looping " + isLooping, ex);
            mMediaPlayer.release();
            return null;
        }
        return mMediaPlayer;
    }

    // 启动震动效果，vibrate the effect
    public static Vibrator vibrateLooping() {
        // Waits 0 ms, vibrates 500 ms, pauses 500 ms; repeatIndex 0 restarts the pattern from its
        // first entry, so it runs until the caller cancels the returned Vibrator.
        long[] pattern = { 0, 500, 500 };
        Vibrator vibrator = (Vibrator) LeApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null){
            return null;
        }
        int repeatIndex = 0; // 0 表示会循环震动，-1 表示不会循环震动
        // API 26 and newer use VibrationEffect with alarm-stream attributes; older versions take
        // the pattern call with the same pattern and repeat index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeatIndex), new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_ALARM).build());
        } else {
            vibrator.vibrate(pattern, repeatIndex);
        }
        return vibrator;
    }

    /**
     * Plays the pattern once because repeatIndex is -1. It waits 0 ms, then gives three 500 ms
     * pulses separated by 500 ms pauses, about 2.5 s in total.
     */
    public static Vibrator vibrateRepeated() {
        long[] pattern = { 0, 500, 500, 500, 500, 500 };
        Vibrator vibrator = (Vibrator) LeApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null){
            return null;
        }
        int repeatIndex = -1; // 0 表示会循环震动，-1 表示不会循环震动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeatIndex), new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_ALARM).build());
        } else {
            vibrator.vibrate(pattern, repeatIndex);
        }
        return vibrator;
    }

    /**
     * vibrate the effect
     */
    public static Vibrator vibrateAlarm() {
        // Same one-shot three-pulse pattern and alarm-stream attributes as vibrateRepeated.
        long[] pattern = { 0, 500, 500, 500, 500, 500 };
        Vibrator vibrator = (Vibrator) LeApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null){
            return null;
        }
        int repeatIndex = -1; // 0 表示会循环震动，-1 表示不会循环震动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeatIndex), new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_ALARM).build());
        } else {
            vibrator.vibrate(pattern, repeatIndex);
        }
        return vibrator;
    }

    /**
     * Plays the default notification sound once and returns the started player, or null when no
     * default sound exists or setup or start fails.
     */
    @Nullable
    public static MediaPlayer playNotificationRingtone(){
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();

        Uri soundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(soundUri==null) {
            mMediaPlayer.release();
            return null;
        }
        // An IOException from setDataSource or prepare releases the player and yields null.
        try {
            mMediaPlayer.setDataSource(LeApplication.getInstance(), soundUri);
            mMediaPlayer.prepare();
        } catch (IOException ex) {
            LogUtil.logErrorWithMessage("MediaPlayer","playWhenCombineFinishOne",ex);
            mMediaPlayer.release();
            return null;
        }

        // This player never loops, so it releases itself when playback ends; a caller holding the
        // returned reference must not use it after that.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mr) {
                mr.release();
            }
        });
        try {
            mMediaPlayer.start();
        }catch (Exception ex){
            LogUtil.logErrorWithMessage("MediaPlayer","start: playWhenCombineFinishOne",ex);
            mMediaPlayer.release();
            return null;
        }

        return mMediaPlayer;
    }
}
