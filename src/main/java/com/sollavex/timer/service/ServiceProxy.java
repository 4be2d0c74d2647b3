/*
 * Sits between the app and the bound TimerService: it starts and binds the service, rebuilds
 * persisted timer state once connected, and forwards start, pause, stop and expire commands to it.
 * Every command passes this object as the listener, so the service reports ticks, state changes
 * and edits back through the TimeableListener callbacks here. Those callbacks refresh
 * notifications, delete finished task rows and show the finish UI. The service field stays null
 * until the binding connects. Until then most commands do nothing, though pauseTask and
 * startOrResumeTask still write the new state onto the timeable.
 */
package com.sollavex.timer.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.db.dao.CookManager;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Task2;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.HistoryListener;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.floating.FinishWindowManager;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.ui.TimerFinishActivity;
import com.sollavex.timer.util.AlertUtil;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.NotifyManager;
import com.sollavex.timer.util.OverlayPermission;
import com.sollavex.timer.util.SystemUtil;
import com.sollavex.timer.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each service call passes this as the TimeableListener, which routes that timer's callbacks to
 * the three on* methods below.
 */
public class ServiceProxy implements TimeableListener {

    /**
     * Set only in onServiceConnected. onServiceDisconnected leaves the old reference in place.
     */
    @Nullable
    private TimerService service;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.debug("ServiceProxy", "onServiceConnected " + binder + ", isTimerBinder=" + (binder instanceof TimerService.LocalBinder));
            // A binder of any other type is only logged, and service stays null.
            if (binder instanceof TimerService.LocalBinder) {
                service = ((TimerService.LocalBinder) binder).getService();
                // Used only to log how long the restore took.
                long starttime = System.currentTimeMillis();
                // Runs on every connect once startup has seeded the data (else AppStateManager runs
                // it when startup ends). It needs service set first, because startTask is a no-op
                // without it and restoreTasks dereferences service at the end.
                if (LeApplication.getInstance().getStartupTasks().isReady()) {
                    restoreTasks();
                }
                LogUtil.debug("ServiceProxy", "---init tasks time= " + (System.currentTimeMillis() - starttime));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug("ServiceProxy", "onServiceDisconnected");
        }
    };
    ArrayList<Timeable> timeables = new ArrayList<>();
    private Application application;

    /**
     * Notified only when startOrResumeTask records a new History. Null entries are skipped, and a
     * listener added twice is notified twice.
     */
    private ArrayList<HistoryListener> listeners = new ArrayList<>();

    public ServiceProxy(Application app) {
        application = app;

    }

    @Nullable
    public TimerService getService() {
        return service;
    }

    public void startService(Intent intent) {
        // From Android O on, a started service in the background must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(intent);
        } else {
            application.startService(intent);
        }
        // Binding is asynchronous, so service is still null when this returns. It is filled in
        // later by the connection callback.
        application.bindService(intent, connection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Reconciles persisted Task2 rows with the in-memory lists. Each row has one of three
     * outcomes: still running, so its state and progress are copied back; overdue by at most 60000
     * ms, so it is expired now; or older, so its row is deleted. Example: with duration 300000 ms,
     * passed 330000 is 30000 over and gets expired, while passed 400000 is 100000 over and is
     * deleted. It requires service to be set, because it calls setForegroundState at the end.
     */
    public void restoreTasks() {
        // These list objects are changed in place by the loop below, which writes state, passed,
        // round and index into them.
        List<Combine> combines = LeApplication.getInstance().getDataManager().getCombines();
        List<Original> originals = LeApplication.getInstance().getDataManager().getOriginals();
        List<Cook> cookEggs = LeApplication.getInstance().getDataManager().getCooks("Egg");
        List<Cook> cookSpaghettis = LeApplication.getInstance().getDataManager().getCooks("Spaghetti");

        List<String> ids2delete = new ArrayList<>();
        List<Timeable> need2notify = new ArrayList<>();
        List<Combine> need2notifyCombines = new ArrayList<>();
        List<Task2> tasks = TaskManager.queryAll();
        LogUtil.debug("ServiceProxy", "task from db " + tasks);
        if (!tasks.isEmpty()) {
            for (Task2 t : tasks) {
                if (t == null) {
                    continue;
                }
                // Only active tasks have passed recomputed, so paused tasks are compared using
                // their stored progress.
                if (t.isActive()) {
                    LogUtil.debug("ServiceProxy", "old passed:" + t.passed);
                    t.updatePassed();
                    LogUtil.debug("ServiceProxy", "new passed:" + t.passed);
                }
                Timeable current = null;
                Combine combine = null;
                // Type 1 rows resolve to an Original, 3 to a Cook and 4 to a Combine. Rows of any
                // other type, or rows whose lookup returns null, take no branch and keep their
                // database row.
                if (t.type == 1) {
                    current = OriginalManager.queryById(t.id);
                } else if (t.type == 3) {
                    current = CookManager.queryCook(t.id);
                } else if (t.type == 4) {
                    combine = CombineManager.queryCombine(t.id);
                }
                if (current != null) {
                    if ((t.passed < current.duration)) {
                        // still running: restore its state
                        boolean find = false;
                        // Matching is by id: originals are searched first, then egg cooks, then
                        // spaghetti cooks, and the first match wins.
                        for (Original original : originals) {
                            if (original.id.equals(t.id)) {
                                original.state = t.state;
                                original.passed = t.passed;
                                find = true;
                                break;
                            }
                        }

                        if (!find) {
                            for (Cook cook : cookEggs) {
                                if (cook.id.equals(t.id)) {
                                    cook.state = t.state;
                                    cook.passed = t.passed;
                                    find = true;
                                    break;
                                }
                            }
                        }
                        if (!find) {
                            for (Cook cook : cookSpaghettis) {
                                if (cook.id.equals(t.id)) {
                                    cook.state = t.state;
                                    cook.passed = t.passed;
                                    break;
                                }
                            }
                        }
                    } else if (t.passed - current.duration <= 60 * 1000
                            && t.passed - current.duration >= 0) {
                        // expired less than a minute ago: notify
                        need2notify.add(current);
                    } else {
                        // need 2 delete
                        ids2delete.add(current.id);
                    }
                } else if (combine != null) {
                    // Unlike the single-timer branch, there is no lower bound in the next check.
                    // It is reached only when passed is at least the total duration.
                    if (t.passed < combine.getTotalDuration()) {
                        // still running: restore its state
                        for (Combine currCombine : combines) {
                            if (currCombine.id == null) {
                                continue;
                            }
                            if (currCombine.id.equals(t.id)) {
                                currCombine.setState(t.state);
                                // offset[0] becomes the round and offset[1] the index within it.
                                // When the helper returns null, only the state is restored and
                                // round and index keep their previous values.
                                int[] offset = TimeUtil.computeCycleOffset(t.passed, currCombine.timeables);
                                if (offset != null) {
                                    currCombine.currentRound = offset[0];
                                    currCombine.currentIndex = offset[1];
                                    Timeable timeable = currCombine.getCurrentTimeable();
                                    if (timeable != null) {
                                        timeable.state = currCombine.getState();
                                    }
                                    // the items before the current index are already finished
                                    for (int i = 0; i < currCombine.currentIndex; i++) {
                                        Original earlier = currCombine.getTimeableAt(i);
                                        if (earlier != null) {
                                            earlier.state = 4;
                                            earlier.passed = earlier.duration;
                                        }
                                    }
                                }
                                LogUtil.debug("ServiceProxy", "t.passed:" + t.passed + "\tcurrentRound：" + currCombine.currentRound + "\tcurrentIndex:" + currCombine.currentIndex);
                                break;
                            }
                        }
                    } else if (t.passed - combine.getTotalDuration() <= 60 * 1000) {
                        // expired less than a minute ago: notify
                        need2notifyCombines.add(combine);
                    } else {
                        // need 2 delete
                        ids2delete.add(combine.id);
                    }
                }
            }
        }
        // Runs after the loop so the active list reflects the states restored above. Overdue
        // single timers then go through finishTimer.
        List<Timeable> running = LeApplication.getInstance().getDataManager().getActiveTimeables();
        LogUtil.debug("ServiceProxy", "get running when reborn " + running);
        LogUtil.debug("ServiceProxy", "get need2notify when reborn " + need2notify);
        LogUtil.debug("ServiceProxy", "get expire when reborn " + ids2delete);
        for (Timeable t : running) {
            startTask(t);
        }
        for (Timeable t : need2notify) {
            expireTask(t);
        }
        List<Combine> runningCombines = LeApplication.getInstance().getDataManager().getRunningCombines();
        LogUtil.debug("ServiceProxy", "combine: get running when reborn " + runningCombines);
        LogUtil.debug("ServiceProxy", "combine: get need2notifyC when reborn " + need2notifyCombines);
        CombineServiceProxy combineProxy = LeApplication.getInstance().getServiceBridge();
        // Without a combine proxy, running and overdue combines are not re-registered, but the ids
        // collected for deletion are still removed.
        if (combineProxy != null) {
            for (Combine c : runningCombines) {
                // State 3 is the paused state that pauseTask sets. The combine is added first and
                // then paused, so it is registered with the proxy but does not count down.
                if (c.getState() == 3) {
                    combineProxy.addCombine(c);
                    combineProxy.pauseCombine(c);
                } else {
                    combineProxy.addCombine(c);
                }
            }
            for (Combine c : need2notifyCombines) {
                // Overdue combines are skipped rather than finished through the single-timer
                // finish path.
                combineProxy.skipCombine(c);
            }
        }
        // Only rows that expired more than a minute ago are removed. Rows of restored and
        // just-expired timers stay here.
        TaskManager.deleteByIds(ids2delete);
        service.setForegroundState(true);
        // Clears the stored screen-off timestamp after the restore.
        TimerPreferences.getInstance().putLong("time_when_screen_off", 0L);
    }

    public void startTask(Timeable timeable) {
        if (service != null) {
            service.addTimer(timeable, this);
        }
    }

    public void pauseTask(Timeable timeable) {
        // The state is set before the null check, so the timeable reads as paused even while
        // unbound.
        timeable.state = 3;
        if (service != null) {
            service.pauseTimer(timeable, this);
        }
    }

    public void startOrResumeTask(Timeable timeable) {
        timeable.state = 2;
        if (service != null) {
            // A timer the service already holds is toggled. Otherwise this is a fresh start: an
            // Original (type 1) first gets a History row, listeners are told about it, and the
            // timer is added.
            if (service.containsTimer(timeable)) {
                service.toggleTimer(timeable, this);
            } else {
                if (timeable.type == 1){
                    Original original = (Original) timeable;
                    History history = new History(original);
                    HistoryManager.insert(history);
                    for (HistoryListener l : listeners) {
                        if (l != null) {
                            l.onHistoryChanged(history);
                        }
                    }
                }
                startTask(timeable);
            }
            // Preloads an interstitial ad after each start or resume, but only while bound.
            StaticInterstitialAdManager.load(application, "AD_PLACEMENT_ID", false);
        }
    }

    public void stopTask(Timeable timeable) {
        if (service != null) {
            service.stopTimer(timeable, this);
        }
    }

    /**
     * Asks the service to finish every timer it holds, again reporting through this listener.
     */
    public void refreshTasks() {
        if (service != null) {
            service.finishAllTimers(this);
        }
    }

    public void expireTask(Timeable timeable) {
        if (service != null) {
            service.finishTimer(timeable, this);
        }
    }

    /**
     * Does the same as startTask: the timeable is handed to addTimer again.
     */
    public void resetTask(Timeable timeable) {
        if (service != null) {
            service.addTimer(timeable, this);
        }
    }

    /**
     * Called on each tick. Types 1 and 3 get their notification refreshed. Example: with duration
     * 60000 and passed 60000, the timer is marked 4, expired and dropped from timeables on this
     * tick.
     */
    @Override
    public void onTimeableProgress(Timeable timeable) {
        timeable.notifyProgress();
        if (timeable.type == 1 || timeable.type == 3) {
            NotifyManager.getInstance().showTimer(timeable, true);
        }
        LogUtil.debug("ServiceProxy", "left time:" + (timeable.getDuration() - timeable.getPassed()));
        // already elapsed: expire it right away
        if (timeable.getPassed() >= timeable.getDuration()) {
            timeable.state = 4;
            expireTask(timeable);
            timeables.remove(timeable);
        }
    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (timeable == null) {
            return;
        }
        // States 4, 5 and 0 end a run. Only timers of type 1 or 3 are reset, have their
        // notification cancelled and have their row deleted. The finish UI appears only for state
        // 4.
        int oldState = timeable.state;
        if (oldState == 4 || oldState == 5 || oldState == 0) {
            if (timeable.type == 1 || timeable.type == 3) {
                timeable.reset();
                NotifyManager.getInstance().cancelTimer(timeable, true);
                // remove the task from db when finished.
                TaskManager.delete(timeable.id);

                // add notify when finished.
                if (oldState == 4) {
                    notifyFinished(timeable);
                }
            }
        }
        // Whatever reset() did to state is undone, so notifyStateChanged() and later readers see the state
        // the timer finished with.
        timeable.state = oldState;
        timeable.notifyStateChanged();
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {
        if (timeable == null) {
            return;
        }
        timeable.notifyEdited();
    }

    /**
     * Reached only from onTimeableStateChanged for types 1 and 3. The preference counter goes up
     * on every call, whatever the type.
     */
    private void notifyFinished(Timeable timeable) {
        if (timeable.type == 1 || timeable.type == 3) {
            // show window dialog or start an activity as usual
            showFinishUi(timeable);
            SystemUtil.wakeScreen();
        }
        int times = TimerPreferences.getInstance().getInt("show_notify_times", 0);
        TimerPreferences.getInstance().putInt("show_notify_times", times + 1);
    }

    /**
     * Picks one of three finish presentations. In landscape it posts a notification, plays the
     * alarm and logs the duration in seconds (300000 ms logs 300). With overlay permission it
     * shows a floating window. Otherwise it opens an activity from the service context. If service
     * is null in that last case, nothing is shown and only a warning is logged.
     */
    private void showFinishUi(Timeable timeable) {
        if (DensityUtil.isLandscape(application.getApplicationContext())) {
            LogUtil.debug("ServiceProxy", "showFinishPage landscape--------------");
            NotifyManager.showFinishNotification(application.getApplicationContext(), timeable);
            playAlarm(timeable);
            Analytics.getInstance().logEvent("alertpage_show_horizontal", new Param("alerthor_time", timeable.duration / 1000L));
        } else if (OverlayPermission.canDrawOverlays()) {
            LogUtil.debug("ServiceProxy", "showFinishPage window manager--------------");
            FinishWindowManager manager = new FinishWindowManager(application);
            manager.showForTimeable(timeable);
        } else {
            LogUtil.debug("ServiceProxy", "showFinishPage activity--------------------");
            if (service != null) {
                Intent intent = new Intent(service, TimerFinishActivity.class);
                intent.putExtra("timeable", timeable);
                // Starting an activity from a non-activity context such as a service requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            } else {
                LogUtil.warn("ServiceProxy", "showFinishPage: service is null.");
            }
        }
    }

    /**
     * Sound and vibration come from the timeable's own flags. A null timeable produces neither.
     */
    private void playAlarm(Timeable timeable) {
        boolean playSound = false;
        boolean vibrate = false;
        if (timeable != null) {
            playSound = timeable.sound;
            vibrate = timeable.vibrate;
        }
        if (playSound) {
            final MediaPlayer player = AlertUtil.playAlarmRingtone(true);
            // new Handler() attaches to the calling thread's Looper, so this must run on a thread
            // that has one. The ringtone is released 5000 ms after it starts.
            Handler timerHandler = new Handler();
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.release();
                    }
                }
            }, 5000);
        }
        if (vibrate) {
            // Nothing in this class stops the repeated vibration.
            AlertUtil.vibrateRepeated();
        }
    }

    public void addListener(HistoryListener listener) {
        // No null or duplicate check is done. Null entries are skipped when the listeners are
        // notified.
        listeners.add(listener);

    }

    public void removeListener(HistoryListener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        listeners.remove(listener);
    }
}
