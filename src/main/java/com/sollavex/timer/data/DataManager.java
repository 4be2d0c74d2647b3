package com.sollavex.timer.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.config.ConfigLoader;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.db.dao.CookManager;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.service.TimerService;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.FestivalUtil;
import com.sollavex.timer.util.IdUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.NotifyManager;
import com.sollavex.timer.util.SystemUtil;
import com.sollavex.timer.prefs.TimerPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * In-memory cache over the DAO managers for originals, cooks, festivals and combines. Lists are
 * loaded lazily on first access and returned by reference, so callers and the cache share the same
 * list objects. Most accessors synchronize on this instance.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    private Context context;
    private Resources resources;
    /**
     * Keyed by catalog name. Each catalog is loaded separately on its first getCooks() call.
     */
    private ConcurrentMap<String, List<Cook>> cooksByName;
    private List<Original> originals;
    private ArrayList<Festival> festivals;
    private List<Combine> combines;
    private List<DataChangeListener> listeners;
    /**
     * Request code of the wake alarm scheduled last, taken from (int) duration of the chosen entry. 0
     * means none has been scheduled yet, and scheduleWakeup() then skips the cancel.
     */
    private int wakeRequestCode = 0;

    public DataManager(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    /**
     * @return original list
     */
    @NonNull
    public synchronized List<Original> getOriginals() {
        // Loaded once; this class never reloads it.
        if (originals == null) {
            originals = OriginalManager.queryAll();
        }
        return originals;
    }

    /**
     * @return festival list
     */
    @NonNull
    public synchronized ArrayList<Festival> getFestivals() {
        // Rebuild happens once per day or after a language change. Otherwise entries dated before
        // today are dropped. FestivalAdd entries with nonzero repeatType are recomputed via updateRepeatDuration() and saved
        // in the background if repeatDuration moved. Listeners hear about a rebuild or a removal, but not about
        // a moved repeatDuration alone.
        long begin = System.currentTimeMillis();
        // Integer division counts whole days since the epoch. For example, 1.5 days of millis
        // gives day 1, so "today" flips at the epoch-aligned day boundary rather than at local
        // midnight.
        int today = (int)(begin / DateUtils.MILLIS_PER_DAY);
        int lastResetDay = (int)(TimerPreferences.getInstance().
            getResetFestivalTime() / DateUtils.MILLIS_PER_DAY);
        boolean dataChanged = false;
        if (today != lastResetDay || FestivalUtil.isLanguageChanged()) {
            // Reload local festivals when the day or the language has changed
            dataChanged = true;
            // The reset time is stored before the rebuild, so this branch runs at most once per
            // day unless the language check fires.
            TimerPreferences.getInstance().setResetFestivalTime(begin);
            // All rows of type 6 are replaced wholesale by a fresh set from ConfigLoader.
            FestivalManager.deleteFestivalsByType(6);
            FestivalManager.insertFestivals(ConfigLoader.getInstance().loadFestivals());
            TimerPreferences.getInstance().putString("local_language",
                    DensityUtil.getLanguage(LeApplication.getInstance()));
            // Need to query again after reset festivals completed
            festivals = FestivalManager.queryAllFestivals();
            // festivals must be assigned first, because purgeExpiredFestivals() iterates the field
            // directly.
            purgeExpiredFestivals();
            // The broadcast goes out only on the rebuild path, not when the else branch merely
            // loads the cache.
            finishUpdateFestivals();
        } else {
            if (festivals == null) {
                festivals = FestivalManager.queryAllFestivals();
                purgeExpiredFestivals();
            }
        }
        Iterator<Festival> iterator = festivals.iterator();
        ArrayList<FestivalAdd> updatedFestivals = new ArrayList<>();
        while (iterator.hasNext()) {
            Festival festival = iterator.next();
            // Entries with nonzero repeatType are never removed here. updateRepeatDuration() may
            // move repeatDuration, and only an entry whose repeatDuration moved is saved.
            if (festival instanceof FestivalAdd && ((FestivalAdd)festival).repeatType != 0) {
                long oldStartTime = ((FestivalAdd)festival).repeatDuration;
                ((FestivalAdd)festival).updateRepeatDuration();
                if (((FestivalAdd) festival).repeatDuration != oldStartTime) {
                    updatedFestivals.add((FestivalAdd)festival);
                }
                LogUtil.debug(TAG, "FestivalAdd update repeatDuration :" + festival.toString());
                // This skips dataChanged, so a moved repeatDuration alone does not notify listeners.
                continue;
            } else {
                // Entries dated today or later stay; only those before today are removed.
                if (!DateUtils.isBeforeToday(festival.getDuration())) {
                    continue;
                }
                iterator.remove();
            }
            dataChanged = true;
        }
        if (updatedFestivals.size() > 0) {
            // Saving runs on the io scheduler, so getFestivals() returns without waiting for the
            // database. The cached objects already carry the new repeatDuration.
            Observable.<Object>create(emitter -> updateFestivals(updatedFestivals, emitter)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe();
        }
        // Listeners run on the calling thread while this instance's monitor is held.
        if (dataChanged && listeners != null) {
            for (DataChangeListener listener : listeners) {
                listener.onDataChanged();
            }
        }
        LogUtil.debug(TAG, "getFestival times:" + (System.currentTimeMillis() - begin));
        return festivals;
    }

    /**
     * Runs on the io scheduler and saves each entry separately.
     */
    private static void updateFestivals(ArrayList<FestivalAdd> updateFestivals,
                                 ObservableEmitter<Object> emitter) {
        for (FestivalAdd fAdd : updateFestivals) {
            LogUtil.debug(TAG, "UPDATE FA");
            FestivalManager.saveFestival(fAdd);
        }
    }

    private void finishUpdateFestivals() {
        // This is a local broadcast, so only receivers inside this app process get it.
        Intent updateDataEvent = new Intent("com.sollavex.timer.action.FESTIVAL_CHANGE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateDataEvent);
    }

    /**
     * Precondition: festivals is non-null. An entry is kept if now minus getDuration() is under
     * MILLIS_PER_DAY, or if it is a FestivalAdd with nonzero repeatType. Anything else is removed from the
     * cache, and by its id from TaskManager and FestivalManager. Example: now minus getDuration() of 30
     * hours exceeds one day, so the entry goes.
     */
    private void purgeExpiredFestivals() {
        Iterator<Festival> iterator = festivals.iterator();
        ArrayList<String> deleteTasks = new ArrayList<>();
        while (iterator.hasNext()) {
            Festival festival = iterator.next();

            if (System.currentTimeMillis() - festival.getDuration() < DateUtils.MILLIS_PER_DAY
                    || festival instanceof FestivalAdd &&
                    ((FestivalAdd) festival).repeatType != 0) {
                // Keep festivals expired within one day and repeated festivals
                continue;
            }
            deleteTasks.add(festival.id);
            iterator.remove();
        }
        // Both managers get the same id list, which may be empty.
        TaskManager.deleteByIds(deleteTasks);
        FestivalManager.deleteFestivals(deleteTasks);
    }

    /**
     * @param catalog cook catalog name
     * @return cook list with specific catalog
     */
    @NonNull
    public synchronized List<Cook> getCooks(String catalog) {
        if (cooksByName == null) {
            cooksByName = new ConcurrentHashMap<>();
        }
        List<Cook> cookList = cooksByName.get(catalog);
        if (cookList == null) {
            // ConcurrentHashMap rejects null values, so this query must return a list. An empty
            // result is cached too and is never queried again.
            cookList = CookManager.queryCooksByCatalog(catalog);
            cooksByName.put(catalog, cookList);
        }
        return cookList;
    }

    /**
     * @return combine list
     */
    public synchronized List<Combine> getCombines() {
        // Loaded once on the first call.
        if (combines == null) {
            combines = CombineManager.queryAllCombines();
        }
        return combines;
    }

    /**
     * Matches on id. Returns null for a null id or when nothing matches, and loads the cache if
     * needed.
     */
    public synchronized Combine getCombine(String id) {
        if (id == null) {
            return null;
        }
        List<Combine> combines = getCombines();
        for (Combine combine: combines) {
            if (id.equals(combine.id)) {
                return combine;
            }
        }
        return null;
    }

    public synchronized void addCombine(Combine combine) {
        // Before the cache is loaded this does nothing, and the first getCombines() reads from
        // CombineManager instead.
        if (combines != null) {
            combines.add(combine);
        }
    }

    public synchronized void updateCombine(Combine combine) {
        // Only an already cached entry with the same id is affected. Null and unknown ids are
        // ignored.
        if (combine != null) {
            Combine oldCombine = getCombine(combine.id);
            if (oldCombine != null) {
                 oldCombine.copyFrom(combine);
            }
        }
    }

    public synchronized void removeCombine(Combine combine) {
        if (combine == null) {
            return;
        }
        List<Combine> combines = getCombines();
        // The index is found first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException. Only the first entry with a
        // matching id goes. An index equal to size means no match, and a null id never matches.
        int index = 0;
        for (Combine one: combines) {
            if (one != null && one.id != null &&
                    one.id.equals(combine.id)) {
                break;
            }
            index++;
        }
        if (index < combines.size()) {
            combines.remove(index);
        }
    }

    /**
     * @return active timeables including active original and active cook
     */
    public synchronized List<Timeable> getActiveTimeables() {
        // Reads only what is already cached, and queries nothing. Originals or cook catalogs that
        // were never loaded are not included.
        List<Timeable> activateTimerList = new ArrayList<>();

        if (originals != null) {
            for (Original original: originals) {
                if (original.isRunning()) {
                    activateTimerList.add(original);
                }
            }
        }
        if (cooksByName != null) {
            for (Map.Entry<String, List<Cook>> entry: cooksByName.entrySet()) {
                List<Cook> cooks = entry.getValue();
                if (cooks == null) {
                    continue;
                }
                for (Cook cook: cooks) {
                    if (cook.isRunning()) {
                        activateTimerList.add(cook);
                    }
                }
            }
        }
        return activateTimerList;
    }

    public synchronized List<Timeable> getPendingTimeables() {
        // Same scan as getActiveTimeables(), but filtered by isInProgress() instead of isRunning(). An entry for
        // which both are true appears in both lists.
        List<Timeable> pendingTimerList = new ArrayList<>();

        if (originals != null) {
            for (Original original: originals) {
                if (original.isInProgress()) {
                    pendingTimerList.add(original);
                }
            }
        }
        if (cooksByName != null) {
            for (Map.Entry<String, List<Cook>> entry: cooksByName.entrySet()) {
                List<Cook> cooks = entry.getValue();
                if (cooks == null) {
                    continue;
                }
                for (Cook cook: cooks) {
                    if (cook.isInProgress()) {
                        pendingTimerList.add(cook);
                    }
                }
            }
        }
        return pendingTimerList;
    }

    /**
     * @return running combines
     */
    public synchronized List<Combine> getRunningCombines() {
        // Only cached combines are scanned, so the result is empty if getCombines() was never
        // called.
        List<Combine> runningCombines = new ArrayList<>();
        if (combines != null) {
            for (Combine combine: combines) {
                if (combine.isInProgress()) {
                    runningCombines.add(combine);
                }
            }
        }
        return runningCombines;
    }

    /**
     * @return paused combines
     */
    public synchronized List<Combine> getPausedCombines() {
        List<Combine> pausedCombines = new ArrayList<>();
        if (combines != null) {
            for (Combine combine: combines) {
                if (combine.isRunning()) {
                    pausedCombines.add(combine);
                }
            }
        }
        return pausedCombines;
    }

    /**
     * The list is created on first add and allows duplicates, so a listener added twice is called
     * twice.
     */
    public void addListener(DataChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(DataChangeListener listener) {
        if (listeners == null) {
            return;
        }
        // ArrayList.remove drops only the first occurrence.
        listeners.remove(listener);
    }

    /**
     * Dispatch notifications for festivals timing. 1. Activate timing
     * festivals; 2. distribute the nearest festival to AlarmManager for
     * waking process up. Also, reset or update festivals data when day changes.
     */
    public void notifyFestivals() {
        // getFestivals() may rebuild, purge and notify listeners before the checks below run.
        List<Festival> festivals = getFestivals();
        List<Festival> festivalsNeedToNotify = new ArrayList<>();

        // Nearest past festival to wake up for
        long wakeTime = 0L;
        Festival wakeFestival = null;

        FestivalTimeZone timeZone = null;
        // Part1: Activate timing festivals
        for (Festival festival: festivals) {
            boolean isFAdd = festival instanceof FestivalAdd;
            boolean isRepeated = isFAdd && ((FestivalAdd)festival).repeatType != 0;
            long timeLeft;
            if (isRepeated) {
                // The default zone is read once per call and shared by all entries with nonzero repeatType.
                if (timeZone == null) {
                    timeZone = new FestivalTimeZone();
                    timeZone.zoneId = TimeZone.getDefault().getID();
                }
                timeLeft = festival.getPassed() -
                    DateUtils.adjustForTimeZone(((FestivalAdd)festival).repeatDuration,
                            timeZone.zoneId);
            } else {
                timeLeft = festival.getPassed() - festival.getDuration();
            }
            // A notice fires once, when timeLeft enters [0, 5000) ms while the expire flag is still
            // false. The flag is cleared only after timeLeft drops below -10000, so the gap in
            // between prevents a second firing. Example: 3000 fires, -4000 keeps the flag set, and
            // -12000 clears it.
            boolean needNotice = !festival.getExpire() && timeLeft >= 0 && timeLeft < 5000;
            // Check if festival need to notice itself
            if (needNotice) {
                LogUtil.debug(TAG, "TO NOTICE");
                festival.setExpire(true);
                festivalsNeedToNotify.add(festival);
            } else if (timeLeft < -10000) {
                if (festival instanceof FestivalAdd) {
                    LogUtil.debug(TAG, "reset notice");
                }
                if (festival.getExpire()) {
                    festival.setExpire(false);
                }
            }
            // Need to notify before festival start time
            if (festival instanceof FestivalAdd) {
                // From here, timeLeft for a FestivalAdd holds now minus getBeforeRemindTime(). That value, not the
                // first one, feeds the wake choice below.
                timeLeft = festival.getPassed() - ((FestivalAdd) festival).getBeforeRemindTime();
                // Same once-only window as above, tracked with the notify flag instead of expire.
                if (!festival.getNotify() && timeLeft >= 0 && timeLeft < 5000) {
                    LogUtil.debug(TAG, "TO REMIND NOTICE");
                    festival.setNotify(true);
                    festivalsNeedToNotify.add(festival);
                } else if (timeLeft < -10000 && festival.getNotify()) {
                    festival.setNotify(false);
                }
            }
            // Keeps the largest timeLeft below -1000 ms, i.e. the one closest to zero. Example:
            // between -5000 and -60000, -5000 wins.
            if (timeLeft < -1000 && ((wakeFestival == null) || (timeLeft > wakeTime))) {
                    wakeTime = timeLeft;
                    wakeFestival = festival;
            }
        }
        // Part2: Calculate festival which needs waking up. Set up a wake
        // alarm if found.
        if (wakeFestival != null && wakeRequestCode !=
                (int)wakeFestival.duration) {
            // The alarm is rescheduled only when the chosen entry's (int) duration differs from the
            // stored request code, so repeated calls do not re-register the same alarm.
            LogUtil.debug(TAG, "need wake festival:" +
                    wakeFestival.toString() + "\n" + "wakeTime:" +
                    wakeTime);
            // The delay is |wakeTime| minus 1500 ms; for example, -60000 gives an alarm 58500 ms
            // from now. For wakeTime between -1500 and -1000 the delay is negative, so the alarm
            // is already due.
            scheduleWakeup(wakeFestival, wakeRequestCode,
                    Math.abs(wakeTime) - 1500);
        }
        LogUtil.debug(TAG, "festivalsNeedToNotify=" + festivalsNeedToNotify);

        if (festivalsNeedToNotify.size() > 0) {
            // The screen is woken once before all the notices, not once per notice.
            SystemUtil.wakeScreen();
        }

        for (Festival festival: festivalsNeedToNotify) {
            NotifyManager.getInstance().showFestivalNotice(LeApplication
                    .getInstance(), festival, true);
        }
        // Once startup tasks are ready, listeners are called on every check even if nothing
        // changed. Null entries are skipped.
        if (LeApplication.getInstance().getStartupTasks().isReady()) {
            if (listeners != null) {
                for (DataChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            }
        }
    }

    /**
     * Replaces the previous wake alarm with one that starts TimerService with READY_LIGHT_SCREEN
     * after time ms. The cancel only matches because the PendingIntent is rebuilt with the same
     * request code, component and action used when it was set. ELAPSED_REALTIME_WAKEUP counts from
     * boot, so wall-clock changes do not shift it, and it wakes the device.
     */
    private void scheduleWakeup(Timeable timeable, int oldRequestCode, long time) {
        LeApplication app = LeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager)app.
                getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LogUtil.error(TAG, "wakeFestivalDelay: AlarmManager is null.");
            return;
        }
        if (oldRequestCode != 0) {
            LogUtil.debug(TAG, "cancle old festival wakelock");
            Intent intent = new Intent(LeApplication.getInstance(), TimerService.class);
            intent.setAction("com.sollavex.timer.action.READY_LIGHT_SCREEN");
            PendingIntent pendingIntent = PendingIntent.getService(app,
                    oldRequestCode, intent, PendingIntent.FLAG_ONE_SHOT);

            alarmManager.cancel(pendingIntent);
        }
        // record new wake festival requestcode
        wakeRequestCode = (int)timeable.duration;
        Intent intent = new Intent(LeApplication.getInstance(), TimerService.class);
        intent.setAction("com.sollavex.timer.action.READY_LIGHT_SCREEN");
        PendingIntent pendingIntent = PendingIntent.getService(app,
                wakeRequestCode, intent, PendingIntent.FLAG_ONE_SHOT);

        // API 23 and above use setExactAndAllowWhileIdle so the alarm also fires in Doze. From API
        // 19 on, set() is inexact, hence setExact().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.
                            ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time,
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time,
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time, pendingIntent);
        }
    }

    /**
     * Initializes local data of originals, histories, cooks and timing modes.
     */
    public synchronized void initData() {
        // Runs the five seed steps in order on the io scheduler. Each step emits its insert
        // result, or -1 when its data already exists. The method returns at once, before seeding
        // finishes; when it ends, the startup tasks are marked ready on the main thread.
        Observable.create(
                new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        emitter.onNext(initOriginals());
                        emitter.onNext(initHistories());
                        emitter.onNext(initEggCooks());
                        emitter.onNext(initSpaghettiCooks());
                        emitter.onNext(initPresetCombine());

                        emitter.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io()).
                doFinally(() -> AsyncRunner.post(() -> LeApplication.getInstance().getStartupTasks().setReady())).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer result) {
                        logResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Every table is queried again only to log the seeded state.
                        LogUtil.info(TAG, "------complete------");
                        LogUtil.info(TAG, OriginalManager.queryAll().toString());
                        LogUtil.info(TAG, HistoryManager.queryRecent(10).toString());
                        LogUtil.info(TAG, CookManager.queryCooksByCatalog("Egg").toString());
                        LogUtil.info(TAG, CookManager.queryCooksByCatalog("Spaghetti").toString());
                        LogUtil.info(TAG, CombineManager.queryAllCombines().toString());
                    }
                });
    }

    private void logResult(Integer result) {
        LogUtil.info(TAG, "init data result=" + result);
    }

    private synchronized int initOriginals() {
        // Seeds only an empty table, so later launches leave existing rows untouched.
        if (OriginalManager.count() == 0) {
            ArrayList<Original> originals = new ArrayList<>();
            // Ids come from appendSerial("original", n) with n from 0 to 3, and the seeded
            // histories reuse them.
            originals.add(new Original(IdUtil.appendSerial("original", 0),
                    getResourceString(R.string.original1_default_name1),
                    60 * 1000, true, true, "wine", "#51a3ff,#72d9ff", "#59A7FC"));
            originals.add(new Original(IdUtil.appendSerial("original", 1),
                    getResourceString(R.string.original1_default_name2),
                    0, true, true, "run", "#ffe294,#ff665e", "#F95948"));
            originals.add(new Original(IdUtil.appendSerial("original", 2),
                    getResourceString(R.string.original1_default_name3),
                    0, true, true, "bag", "#bf94ff,#f65df4", "#ef56fb"));
            originals.add(new Original(IdUtil.appendSerial("original", 3),
                    getResourceString(R.string.original1_default_name4),
                    0, true, true, "tea", "#46d67d,#30e4cd", "#35deb9"));

            return OriginalManager.insertAll(originals);
        }
        return -1;
    }

    private synchronized int initHistories() {
        if (HistoryManager.count() == 0) {
            ArrayList<History> histories = new ArrayList<>();
            // Timestamps step by 10 ms so the histories are distinct and ordered. The 5-minute
            // entry is the newest, at timeBase + 40.
            long timeBase = System.currentTimeMillis();

            histories.add(new History(new Original(IdUtil.appendSerial("original", 3),
                    getResourceString(R.string.history_init_30mins), 30 * 60 * 1000, true, true,
                    "work", "#30e4cd,#46d67d", "#35deb9"), timeBase));
            histories.add(new History(new Original(IdUtil.appendSerial("original", 3),
                    getResourceString(R.string.history_init_25mins), 25 * 60 * 1000, true, true,
                    "tea", "#30e4cd,#46d67d", "#35deb9"), timeBase + 10));
            histories.add(new History(new Original(IdUtil.appendSerial("original", 2),
                    getResourceString(R.string.history_init_15mins), 15 * 60 * 1000, true, true,
                    "bag", "#f65df4,#bf94ff", "#ef56fb"), timeBase + 20));
            histories.add(new History(new Original(IdUtil.appendSerial("original", 1),
                    getResourceString(R.string.history_init_10mins), 10 * 60 * 1000, true, true,
                    "run", "#ff665e,#ffe294", "#F95948"), timeBase + 30));
            histories.add(new History(new Original(IdUtil.appendSerial("original", 0),
                    getResourceString(R.string.history_init_5mins), 5 * 60 * 1000, true, true,
                    "wine", "#72d9ff,#51a3ff", "#59A7FC"), timeBase + 40));
            return HistoryManager.insertAll(histories);
        }
        return -1;
    }

    private synchronized int initEggCooks() {
        // The last argument holds three '#'-separated millis values, one per process string. For
        // example, 5 * 60 * 1000L renders as "0#0#300000". The durations are 6 min = 360000 and 6
        // min 30 s = 390000.
        if (CookManager.countCooksInCatalog("Egg") == 0) {
            ArrayList<Cook> cooks = new ArrayList<>();
            cooks.add(new Cook(IdUtil.appendSerial("cook_egg", 0),
                    getResourceString(R.string.cook_egg_1_name),
                    6 * 60 * 1000, "Egg", getResourceString(R.string.cook_egg_1_desc),
                    getResourceString(R.string.cook_egg_process_1) + "#" +
                            getResourceString(R.string.cook_egg_process_2) + "#" +
                            getResourceString(R.string.cook_egg_process_3),
                    "0" + "#" + "0" + "#" + (5 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_egg", 1),
                    getResourceString(R.string.cook_egg_2_name),
                    6 * 60 * 1000 + 30 * 1000, "Egg", getResourceString(R.string.cook_egg_2_desc),
                    getResourceString(R.string.cook_egg_process_1) + "#" +
                            getResourceString(R.string.cook_egg_process_2) + "#" +
                            getResourceString(R.string.cook_egg_process_3),
                    "0" + "#" + "0" + "#" + (5 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_egg", 2),
                    getResourceString(R.string.cook_egg_3_name),
                    8 * 60 * 1000, "Egg", getResourceString(R.string.cook_egg_3_desc),
                    getResourceString(R.string.cook_egg_process_1) + "#" +
                            getResourceString(R.string.cook_egg_process_2) + "#" +
                            getResourceString(R.string.cook_egg_process_3),
                    "0" + "#" + "0" + "#" + (5 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_egg", 3),
                    getResourceString(R.string.cook_egg_4_name),
                    10 * 60 * 1000, "Egg", getResourceString(R.string.cook_egg_4_desc),
                    getResourceString(R.string.cook_egg_process_1) + "#" +
                            getResourceString(R.string.cook_egg_process_2) + "#" +
                            getResourceString(R.string.cook_egg_process_3),
                    "0" + "#" + "0" + "#" + (5 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_egg", 4),
                    getResourceString(R.string.cook_egg_5_name),
                    12 * 60 * 1000, "Egg", getResourceString(R.string.cook_egg_5_desc),
                    getResourceString(R.string.cook_egg_process_1) + "#" +
                            getResourceString(R.string.cook_egg_process_2) + "#" +
                            getResourceString(R.string.cook_egg_process_3),
                    "0" + "#" + "0" + "#" + (5 * 60 * 1000L)));
            return CookManager.insertCooks(cooks);
        }
        return -1;
    }

    private synchronized int initSpaghettiCooks() {
        if (CookManager.countCooksInCatalog("Spaghetti") == 0) {
            ArrayList<Cook> cooks = new ArrayList<>();
            cooks.add(new Cook(IdUtil.appendSerial("cook_spaghetti", 0),
                    getResourceString(R.string.cook_spaghetti_1_name),
                    9 * 60 * 1000, "Spaghetti", "",
                    getResourceString(R.string.cook_spaghetti_process_1) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_2) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_3),
                    "0" + "#" + "0" + "#" + (30 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_spaghetti", 1),
                    getResourceString(R.string.cook_spaghetti_2_name),
                    10 * 60 * 1000, "Spaghetti", "",
                    getResourceString(R.string.cook_spaghetti_process_1) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_2) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_3),
                    "0" + "#" + "0" + "#" + (30 * 60 * 1000L)));
            // 13 min 30 s = 810000. Here the second value is 18 min = 1080000 and the third is 30
            // min = 1800000.
            cooks.add(new Cook(IdUtil.appendSerial("cook_spaghetti", 2),
                    getResourceString(R.string.cook_spaghetti_3_name),
                    13 * 60 * 1000 + 30 * 1000, "Spaghetti", "",
                    getResourceString(R.string.cook_spaghetti_process_1) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_2) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_3),
                    "0" + "#" + (18 * 60 * 1000L) + "#" + (30 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_spaghetti", 3),
                    getResourceString(R.string.cook_spaghetti_4_name),
                    12 * 60 * 1000, "Spaghetti", "",
                    getResourceString(R.string.cook_spaghetti_process_1) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_2) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_3),
                    "0" + "#" + (18 * 60 * 1000L) + "#" + (30 * 60 * 1000L)));
            cooks.add(new Cook(IdUtil.appendSerial("cook_spaghetti", 4),
                    getResourceString(R.string.cook_spaghetti_5_name),
                    9 * 60 * 1000, "Spaghetti", "",
                    getResourceString(R.string.cook_spaghetti_process_1) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_2) + "#" +
                            getResourceString(R.string.cook_spaghetti_process_3),
                    "0" + "#" + (18 * 60 * 1000L) + "#" + (30 * 60 * 1000L)));
            return CookManager.insertCooks(cooks);
        }

        return -1;
    }

    private synchronized int initPresetCombine() {
        // The flag is set before the count check and the insert, so the preset is tried at most
        // once while this preference is kept. If any combine already exists, the preset is never
        // added.
        boolean initCombine = TimerPreferences.getInstance().
                getBoolean("preset_combine", false);
        if (initCombine) {
            return -1;
        }
        TimerPreferences.getInstance().putBoolean("preset_combine", true);
        long combineCount = CombineManager.countCombines();
        if (combineCount > 0) {
            return -1;
        }
        // The count is 0 here unless the table changed since the check, so the serial is normally
        // 0.
        String current = IdUtil.appendSerial("combine", CombineManager.countCombines());
        Original work = new Original(current, 4);
        work.duration = 30000;
        work.themeColor = "#ffdf7f";
        work.name = "WORK";

        // Both entries are built with the same id current as the combine.
        Original relax = new Original(current, 4);
        relax.duration = 15000;
        relax.themeColor = "#ff5a5a";
        relax.name = "RELAX";

        Combine combine = new Combine();
        combine.timeables = new ArrayList<>();
        combine.timeables.add(work);
        combine.timeables.add(relax);
        combine.sound = true;
        combine.vibrate = true;
        combine.name = "WORKTIME";
        combine.rounds = 2;
        combine.id = current;
        // The long insert result is narrowed to int to fit the emitted Integer.
        return (int)CombineManager.insertCombine(combine);
    }

    /**
     * @param id resource id
     * @return string in resource
     */
    private synchronized String getResourceString(@StringRes int id) {
        return resources.getString(id);
    }

    /**
     * Ignored until getFestivals() has loaded the cache.
     */
    public void addFestival(FestivalAdd festivalAdd) {
        if (festivals == null) {
            return;
        }
        festivals.add(festivalAdd);
    }

    /**
     * Needs a loaded cache, and removes the first entry equal to festival.
     */
    public void removeFestival(Festival festival) {
        festivals.remove(festival);
    }

    public void replaceFestival(FestivalAdd festivalAdd) {
        // Puts festivalAdd at the position of the first entry with the same id. The break is
        // required, since continuing the for-each after remove and add would throw
        // ConcurrentModificationException. With no match the list is unchanged.
        int index = 0;
        for (Festival festival : festivals) {
            if (festival.id.equals(festivalAdd.id)) {
                festivals.remove(festival);
                festivals.add(index, festivalAdd);
                break;
            }
            index++;
        }
    }
}
