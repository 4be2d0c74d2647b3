/*
 * Runs each combine step by step on top of the host's single-timeable tasks. The timeable at the
 * combine's current index is handed to the host with this proxy as its listener, and state
 * callbacks advance the index and the round. Callbacks reach a combine only when the timeable's id
 * equals the combine's id, which is also the id each Gap is given, and only timeable types 4 and 5
 * are handled. Progress refreshes the notification and the combine's updateTimer. A finish with
 * state 4 either starts a 3000 Gap, moves to the next step or round, or, at the end, deletes the
 * stored task and shows the finish page.
 */
package com.sollavex.timer.service;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Gap;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.floating.FinishWindowManager;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.ui.TimerFinishActivity;
import com.sollavex.timer.util.AlertUtil;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.NotifyManager;
import com.sollavex.timer.util.OverlayPermission;
import com.sollavex.timer.util.SystemUtil;
import com.sollavex.timer.prefs.TimerPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Combine的请求代理，计时结束后，先启动醒目提示，然后启动{@link TimerFinishActivity}等
 *
 */
public class CombineServiceProxy implements TimeableListener {
    /**
     * Combines being run. Only addCombine adds to this list, and it replaces by id, so the list
     * holds at most one entry per id and findCombine's first match is the only one.
     */
    private List<Combine> combines = new ArrayList<>(5);

    /**
     * Receives every task command; the public pause, start, stop and skip methods return early
     * when it is null.
     */
    private ServiceProxy host;

    public CombineServiceProxy(ServiceProxy host) {
        this.host = host;
    }

    /**
     * Null combines and combines without timeables are ignored and never stored.
     */
    public void addCombine(Combine combine) {
        if (combine == null
                || combine.timeables == null
                || combine.timeables.isEmpty()) {
            return;
        }

        // For a combine already held, by identity or id, the current task is stopped and the new
        // object's current task is started. The new object takes the earlier entry's place, so
        // the callbacks of its steps find it.
        for (Combine c : combines) {
            if (c == combine || c.id.equals(combine.id)) {
                // 先停止已有的
                stopCombine(c);
                // set is not a structural change, so it does not trip the foreach iterator, and
                // the method returns before iterating further anyway.
                combines.set(combines.indexOf(c), combine);
                startNextTimer(combine);
                return;
            }
        }

        // A combine seen for the first time is appended and its current step is started at once.
        combines.add(combine);
        startNextTimer(combine);
    }

    /**
     * Only forgets the combine: its running timeable is not stopped, and later callbacks with its
     * id find no combine and are ignored.
     */
    public void removeCombine(Combine combine) {
        for (Combine c : combines) {
            if (c == combine || c.id.equals(combine.id)) {
                // The break right after remove keeps the foreach from going on over a structurally
                // changed list, which would throw ConcurrentModificationException.
                combines.remove(c);
                break;
            }
        }
    }

    public void pauseCombine(Combine combine) {
        Timeable timeable = combine.getCurrentTimeable();
        if (timeable == null || host == null) {
            return;
        }
        // Setting this proxy as listener routes the host's resulting callback back to
        // onTimeableStateChanged here.
        timeable.addListener(this);
        host.pauseTask(timeable);
    }

    public void startCombine(Combine combine) {
        Timeable timeable = combine.getCurrentTimeable();
        if (timeable == null || host == null) {
            return;
        }
        timeable.addListener(this);
        host.startOrResumeTask(timeable);
    }

    public void stopCombine(Combine combine) {
        Timeable timeable = combine.getCurrentTimeable();
        if (timeable == null || host == null) {
            return;
        }
        timeable.addListener(this);
        host.stopTask(timeable);
    }

    /**
     * Hands the current step to host.expireTask; any move to the next step happens only when a
     * state callback arrives in onTimeableStateChanged.
     */
    public void skipCombine(Combine combine) {
        Timeable timeable = combine.getCurrentTimeable();
        if (timeable == null || host == null) {
            return;
        }
        timeable.addListener(this);
        host.expireTask(timeable);
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {

    }

    /**
     * For a matched combine the notification is refreshed on every progress call, and then
     * updateTimer is told which kind of timeable moved.
     */
    @Override
    public void onTimeableProgress(Timeable timeable) {

        if (timeable.type != 4
                && timeable.type != 5) {
            return;
        }

        Combine combine = findCombine(timeable);
        if (combine == null) {
            return;
        }

        // 显示通知栏
        NotifyManager.getInstance().showCombine(combine);

        // 回调
        if (combine.updateTimer != null) {
            if (timeable.type == 5) {
                combine.updateTimer.onTimeableChanged(combine, timeable);
            } else {
                combine.updateTimer.onCombineProgress(combine);
            }
        }
    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (timeable.type != 4
                && timeable.type != 5) {
            return;
        }

        // Captured once up front; the resets further down act on the same timeables, and every
        // branch below keys off this copy.
        int stateWhenFinished = timeable.state;
        Combine combine = findCombine(timeable);
        if (combine == null) {
            return;
        }

        boolean last_in_one_combine;
        boolean final_execute_over;

        if (stateWhenFinished == 4) {
            // 一个子任务结束，判断是否全部运行完毕
            LogUtil.debug("CombineServiceProxy", "finish one " + timeable);

            last_in_one_combine = combine.isLastIndex();
            final_execute_over = combine.isCompleted();

            // A finished timeable other than type 5 starts a 3000 Gap and returns while rounds
            // remain. Advancing waits until a type 5 timeable finishes or the rounds run out; for
            // example, rounds 3 with currentRound 3 skips the Gap.
            if (timeable.type != 5
                    && combine.currentRound < combine.rounds && !final_execute_over) {
                // 类型不为5、已执行轮次小于总轮次且未全部结束时，先开始Gap定时器
                if (combine.sound) {
                    // 播放铃声
                    AlertUtil.playNotificationRingtone();
                }
                if (combine.vibrate) {
                    // 播放震动
                    AlertUtil.vibrateAlarm();
                }
                // 点亮屏幕
                SystemUtil.wakeScreen();

                LogUtil.debug("CombineServiceProxy", "开始Gap定时器");
                // The Gap gets the combine's id, so findCombine matches its callbacks to this
                // combine; currentIndex and the combine's state stay as they are until a later
                // finish.
                Gap gap = new Gap(combine.id, "take a break", 3000);
                gap.addListener(this);
                host.startTask(gap);
                return;
            } else {
                combine.setState(stateWhenFinished);
            }

            // Example: a type 5 step that finishes last, with rounds 2, currentRound 1 and
            // isCompleted false, resets every step, sets currentRound to 2 and currentIndex to 0,
            // and starts step 0 again.
            if (last_in_one_combine) {
                // 重置本轮所有任务
                for (Timeable t : combine.timeables) {
                    t.reset();
                }

                // 当前为本轮最后一个任务，再判断是否已全部执行完毕
                if (final_execute_over) {
                    // 全部执行完毕
                    NotifyManager.getInstance().cancelCombine(combine, true);
                    // combine.reset runs before the updateTimer callback, so listeners see the
                    // combine already reset.
                    TaskManager.delete(combine.id);
                    showFinishPage(combine);
                    SystemUtil.wakeScreen();
                    combine.reset();
                    if (combine.updateTimer != null) {
                        // 回调
                        combine.updateTimer.onCombineStateChanged(combine);
                    }
                } else {
                    // 不是最后一轮
                    combine.currentRound++;
                    combine.currentIndex = 0;

                    if (combine.updateTimer != null) {
                        // 回调
                        combine.updateTimer.onCombineStateChanged(combine);
                    }

                    // 启动下一轮
                    startNextTimer(combine);
                }
            } else {
                // 启动下一任务
                combine.currentIndex++;

                // currentIndex was raised just above, so the callback and startNextTimer both act
                // on the next step.
                if (combine.updateTimer != null) {
                    // 回调
                    combine.updateTimer.onCombineStateChanged(combine);
                }

                startNextTimer(combine);
            }

        } else {

            // State 5 resets the combine and drops its notification and stored row before the
            // state is stored. Any other state is stored as is.
            if (stateWhenFinished == 5) {
                combine.reset();
                NotifyManager.getInstance().cancelCombine(combine, true);
                TaskManager.delete(combine.id);
            }

            combine.setState(stateWhenFinished);

            if (combine.updateTimer != null) {
                // 回调
                combine.updateTimer.onCombineStateChanged(combine);
            }
        }
    }

    /**
     * 开始下一个计时
     */
    private void startNextTimer(Combine combine) {
        // Sets this proxy as listener before host.startTask, so progress and state callbacks for
        // the step come back here.
        Timeable timeable = combine.getCurrentTimeable();
        timeable.addListener(this);
        host.startTask(timeable);
    }

    /**
     * Linear search by id. A null result makes both callbacks ignore the timeable.
     */
    private Combine findCombine(Timeable timeable) {
        for (Combine c : combines) {
            if (c.id.equals(timeable.id)) {
                return c;
            }
        }
        return null;
    }

    private void showFinishPage(Combine combine) {
        // The counter in preferences is raised on every finish, whichever way the page is then
        // shown.
        int showTimes = TimerPreferences.getInstance()
                .getInt("show_notify_times", 0);
        TimerPreferences.getInstance()
                .putInt("show_notify_times", showTimes + 1);

        // Landscape shows a notification and is the only branch that calls playFinishSound.
        if (DensityUtil.isLandscape(LeApplication.getInstance())) {
            LogUtil.debug("CombineServiceProxy", "showFinishPage landscape--------------");
            // 横屏时弹出Notification提醒
            NotifyManager.showCombineFinishNotification(LeApplication
                    .getInstance(), combine);

            playFinishSound(combine);

        } else if (OverlayPermission.canDrawOverlays()) {
            LogUtil.debug("CombineServiceProxy", "showFinishPage window manager--------------");
            FinishWindowManager manager =
                    new FinishWindowManager(LeApplication
                            .getInstance());
            manager.showForCombine(combine);
        } else {
            LogUtil.debug("CombineServiceProxy", "showFinishPage activity--------------------");

            // Without overlay permission an activity is started from the service context, which
            // requires FLAG_ACTIVITY_NEW_TASK. It receives only the combine's id, and nothing
            // opens when the host has no service.
            TimerService service = host.getService();
            if (service != null) {
                Intent finishIntent = new Intent(service,
                        TimerFinishActivity.class);
                finishIntent.putExtra("combine_id", combine.id);
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(finishIntent);
            } else {
                LogUtil.warn("CombineServiceProxy", "showFinishPage: service is null.");
            }
        }
    }

    private void playFinishSound(Combine combine) {
        boolean should_play_sound = false;
        boolean start_vibrating = false;
        // A null combine leaves both flags false, so nothing plays.
        if (combine != null) {
            should_play_sound = combine.sound;
            start_vibrating = combine.vibrate;
        }

        if (should_play_sound) {
            final MediaPlayer player = AlertUtil.playAlarmRingtone(true);

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The ringtone player is released 5000 ms after it starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.release();
                    }
                }
            }, 5000);
        }

        if (start_vibrating) {
            AlertUtil.vibrateRepeated();
        }
    }
}
