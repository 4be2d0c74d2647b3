/*
 * Keeps one ongoing status-bar notification for each running timer or combine, plus short-lived
 * finish alerts, all through a single shared instance. Each item's string id is mapped to a stable
 * integer notification id, and the NotificationCompat builder is cached under that integer, so
 * later refreshes only swap in a new RemoteViews layout before posting again. An item whose id is
 * in the suppressed list is shown in the floating window instead. stopTimer puts an id on that
 * list, and a cancel with isDeleteSuppressIds true takes it off. The static finish methods keep
 * their own id counter and remove their alert after three seconds.
 */
package com.sollavex.timer.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.floating.FloatingWindowManager;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.service.TimerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NotifyManager {
	/**
	 * Maps each item id to its posted notification id. Every read and write locks this map, and an
	 * entry stays until the item's notification is cancelled.
	 */
	private final Map<String, Integer> notifyIds = new HashMap<>();
	/**
	 * Ids of items shown as a floating window instead of a notification. showAll and showTimer
	 * check this list, and stopTimer adds to it.
	 */
	private ArrayList<String> suppressedIds = new ArrayList<>();
	private Context context;
	private NotificationManager notificationManager;
	private Resources resources;
	/**
	 * Incremented for every PendingIntent, so no two share a request code. With UPDATE_CURRENT or
	 * CANCEL_CURRENT, intents that differ only in their extras would otherwise match and replace
	 * one another.
	 */
	private int requestCode = 100;
	
	/**
	 * Next id for a finish alert, shared by both static finish methods. After the first post,
	 * notifyId - 1 is the alert posted most recently.
	 */
	private static int notifyId = 1;// for complete tip notification
	/**
	 * Running notifications get idBase, idBase + 1 and so on. createdIds counts how many of these
	 * ids have been handed out.
	 */
	private final int idBase = 50;
	private int createdIds = 0;

	/**
	 * One builder per notification id, reused across refreshes. A cancel drops the entry, and
	 * cancelAll empties the whole cache.
	 */
	SparseArray<NotificationCompat.Builder> builders = new SparseArray<>();

	/**
	 * Holder is loaded only on the first getInstance call, so the instance is built lazily and
	 * only once, under the class loader's locking.
	 */
	private static class Holder {
		private static final NotifyManager instance = new NotifyManager(LeApplication.getInstance());
	}

	public static NotifyManager getInstance() {
		return Holder.instance;
	}
	
	/**
	 * Built with the application instance, so the manager can outlive any activity.
	 */
	private NotifyManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		resources = this.context.getResources();
	}
	
	/**
	 * Refreshes every pending timer and every combine. Suppressed items are skipped here, unlike
	 * showTimer, which updates their floating window instead.
	 */
	public void showAll() {
		if (!TimerPreferences.getInstance().getBoolean("show_notification", true)) {
			return;
		}

		List<Timeable> timeables = LeApplication.getInstance().getDataManager().getPendingTimeables();
		for (Timeable timeable : timeables) {
			if (!suppressedIds.contains(timeable.id)) {
				showTimer(timeable, true);
			}
		}
		
		List<Combine> combines = LeApplication.getInstance().getDataManager().getCombines();
		for (Combine combine : combines) {
			if (!suppressedIds.contains(combine.id)) {
				showCombine(combine);
			}
		}
	}

	public void showTimer(Timeable timeable, boolean isFinish) {
		// states 7 and 6 get no running notification
		if (timeable.state == 7 || timeable.state == 6) {
			return;
		}
		if (!TimerPreferences.getInstance().getBoolean("show_notification", true)) {
			return;
		}

		// Nothing is posted while the startup tasks are still running.
		if (LeApplication.getInstance().getStartupTasks().isRunning()) {
			return;
		}

		long time = System.currentTimeMillis();
		if (timeable == null) {
			Log.w("NotifyManager", "notifyMessage1, message1 is null.");
			return;
		}

		// 后台浮层的形式对计时器进行操作
		if (suppressedIds.contains(timeable.id)) {
			// A suppressed timer only refreshes its floating window and posts nothing.
			FloatingWindowManager.getInstance().updateWindow(timeable);
			return;
		}

		String tag = timeable.name;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent emptyIntent = new Intent();
		PendingIntent deleteIntent = PendingIntent.getService(this.context, requestCode++, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The id is assigned here, so this timer's builder is cached under its own id.
		int id = getNotifyId(timeable.id, true);
		// A cached builder already holds the channel, icons, intents and ongoing flag, so on later
		// calls only the content set below changes.
		NotificationCompat.Builder builder = builders.get(id);
		if (builder == null) {
			// From Android O a channel is required. Creating a channel that already exists does
			// not change its settings, so repeating this call has no further effect.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = "t1";
				CharSequence channelName = "timer_running";
				int importance = NotificationManager.IMPORTANCE_LOW;

				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				notificationManager.createNotificationChannel(channel);

				builder = new NotificationCompat.Builder(this.context, channel.getId());
			} else {
				builder = new NotificationCompat.Builder(this.context);
			}
			// The notification is ongoing and not auto-cancelled, so the user cannot swipe it
			// away. Tapping its body sends range 0 to TimerService.
			builder.setAutoCancel(false)
					.setWhen(System.currentTimeMillis())
					.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
					.setSmallIcon(R.drawable.ic_notify_small)
					.setDeleteIntent(deleteIntent)
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setContentIntent(createTimerIntent(timeable, 0))
					.setOngoing(true);
			builders.put(id, builder);
		}
		// A new layout is built on every call so the name and remaining time are current. Tapping
		// the icon sends range 1 instead of the body's range 0.
		RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.layout_notify);
		remoteViews.setTextViewText(R.id.notify_name, timeable.name );
		remoteViews.setImageViewBitmap(R.id.notify_icon, BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher));
		remoteViews.setOnClickPendingIntent(R.id.notify_icon, createTimerIntent(timeable, 1));
		remoteViews.setTextViewText(R.id.notify_duration, DateUtils.formatDuration(timeable.getRemaining()));
		builder.setContent(remoteViews);
		Notification notification = builder.build();

		// postNotification looks up the same item id again, so the notification is posted under
		// the same id the builder is cached by.
		postNotification(timeable.id, notification);
		time = System.currentTimeMillis() - time;
		LogUtil.debug("NotifyManager", "-------time=" + time);
	}

	/**
	 * Follows the same steps as showTimer but for a combine, without the state or suppressed
	 * checks. Its duration line also shows which step is running.
	 */
	public void showCombine(Combine combine) {
		if (!TimerPreferences.getInstance().getBoolean("show_notification", true)) {
			return;
		}
		if (LeApplication.getInstance().getStartupTasks().isRunning()) {
			return;
		}

		long time = System.currentTimeMillis();
		if (combine == null) {
			Log.w("NotifyManager", "notifyMessage1, combine is null.");
			return;
		}
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent emptyIntent = new Intent();
		PendingIntent deleteIntent = PendingIntent.getService(this.context, requestCode++, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int id = getNotifyId(combine.id, true);

		NotificationCompat.Builder builder = builders.get(id);
		if (builder == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = "t1";
				CharSequence channelName = "timer_running";
				int importance = NotificationManager.IMPORTANCE_LOW;

				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				notificationManager.createNotificationChannel(channel);

				builder = new NotificationCompat.Builder(this.context, channel.getId());
			} else {
				builder = new NotificationCompat.Builder(this.context);
			}
			builder.setAutoCancel(false)
					.setWhen(System.currentTimeMillis())
					.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
					.setSmallIcon(R.drawable.ic_notify_small)
					.setDeleteIntent(deleteIntent)
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setContentIntent(createCombineIntent(combine, 0))
					.setOngoing(true);
			builders.put(id, builder);
		}
		RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.layout_notify);
		remoteViews.setTextViewText(R.id.notify_name, combine.name);
		remoteViews.setImageViewBitmap(R.id.notify_icon, BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher));
		// currentIndex counts from zero, so the text is 1-based. For example, index 1 of 3
		// timeables shows 2/3. If the timeables list is null, the total reads 0.
		int num = combine.currentIndex + 1;
		int total = combine.timeables != null ? combine.timeables.size() : 0;
		remoteViews.setTextViewText(R.id.notify_duration, DateUtils.formatDuration(combine.getRemainingDuration()) + " - " + num + "/" + total);
		builder.setContent(remoteViews);
		Notification notification = builder.build();

		postNotification(combine.id, notification);
		time = System.currentTimeMillis() - time;
		LogUtil.debug("NotifyManager", "combine: -------time=" + time);
	}

	/**
	 * Builds a TimerService click intent that carries the timer and the range code. Each call
	 * takes a new request code, and CANCEL_CURRENT drops any earlier PendingIntent that matched
	 * it.
	 */
	private PendingIntent createTimerIntent(Timeable timeable, int action) {
		Intent intent = new Intent(this.context, TimerService.class);
		intent.setAction("com.sollavex.timer.action.NOTIFICATION_CLICK");
		intent.putExtra("timeable", timeable);
		intent.putExtra("range", action);

		return PendingIntent.getService(this.context, requestCode++,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Same as createTimerIntent, except it carries the combine under the combine key.
	 */
	private PendingIntent createCombineIntent(Combine combine, int action) {
		Intent intent = new Intent(this.context, TimerService.class);
		intent.setAction("com.sollavex.timer.action.NOTIFICATION_CLICK");
		intent.putExtra("combine", combine);
		intent.putExtra("range", action);

		return PendingIntent.getService(this.context, requestCode++,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Posts under the item's notification id. If there is no system manager, nothing is posted.
	 */
	private void postNotification(String id, Notification notification) {
		if (notificationManager != null) {
			// Creates the mapping if none exists yet, so the notification is always posted under a
			// real id.
			int realId = getNotifyId(id, true);
			LogUtil.debug("NotifyManager", "id=" + realId);
			notificationManager.notify(realId, notification);
		}
	}
	
	
	/**
	 * Cancels the notifications of all pending timers and all combines. With isDeleteSuppressIds
	 * true, it also ends their suppression and removes their floating windows.
	 */
	public void cancelAll(boolean isDeleteSuppressIds) {
		LogUtil.debug("NotifyManager", "cancelAllTimers");

		List<Timeable> timers = LeApplication.getInstance().getDataManager().getPendingTimeables();
		for (Timeable timeable : timers) {
			cancelTimer(timeable, isDeleteSuppressIds);
		}
		
		List<Combine> combines = LeApplication.getInstance().getDataManager().getCombines();
		for (Combine combine : combines) {
			cancelCombine(combine, isDeleteSuppressIds);
		}

		// 每次取消后，都清空builder
		builders.clear();
	}
	
	/**
	 * The id mapping is removed before the cancel, so the next time this item is shown it gets a
	 * new id and a new builder.
	 */
	public void cancelTimer(Timeable timeable, boolean isDeleteSuppressIds) {
		if (timeable == null) {
			return;
		}
		if (TextUtils.isEmpty(timeable.id)) {
			LogUtil.warn("NotifyManager", "cancel timer, id is null or empty, ignore it.");
			return;
		}
		
		// Fetched again here in case the constructor received null.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		int id = getNotifyId(timeable.id, false);
		if (id != -1) {
			synchronized (notifyIds) {
				notifyIds.remove(timeable.id);
			}
			notificationManager.cancel(id);
		}

		builders.remove(id);

		// When this is false the item stays suppressed, which stopTimer relies on.
		if (isDeleteSuppressIds) {
			suppressedIds.remove(timeable.id);
			FloatingWindowManager.getInstance().removeWindow(timeable);
		}
	}
	
	/**
	 * Mirrors cancelTimer for a combine, and removes the combine's window instead of a timer
	 * window.
	 */
	public void cancelCombine(Combine combine, boolean isDeleteSuppressIds) {
		if (combine == null) {
			return;
		}
		if (TextUtils.isEmpty(combine.id)) {
			LogUtil.warn("NotifyManager", "cancel timer(combine), id is null or empty, ignore it.");
			return;
		}
		
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		int id = getNotifyId(combine.id, false);
		if (id != -1) {
			synchronized (notifyIds) {
				notifyIds.remove(combine.id);
			}
			notificationManager.cancel(id);
		}

		builders.remove(id);

		if (isDeleteSuppressIds) {
			suppressedIds.remove(combine.id);
			FloatingWindowManager.getInstance().removeCombineWindow(combine);
		}
	}

	/**
	 * Moves a timer from a notification to the floating window. The id is suppressed first so
	 * later refreshes update the window. The notification is then cancelled while the suppression
	 * is kept.
	 */
	public void stopTimer(Timeable timeable) {
		if (timeable == null) {
			return;
		}
		suppressedIds.add(timeable.id);
		cancelTimer(timeable, false);
		// 显示浮层
		FloatingWindowManager.getInstance().showWindow(timeable);
	}
	

	/**
	 * @param isCreate 如果当前id不存在，是否创建一个和它对应的值
	 */
	private int getNotifyId(@NonNull String id, boolean isCreate) {
		// Uses the same lock as the removals in the cancel methods, so the lookup and the creation
		// happen as one step.
		synchronized (notifyIds) {
			if (notifyIds.containsKey(id)) {
				return notifyIds.get(id);
			}
			if (isCreate) {
				// New ids count up from idBase and are never handed out twice, so an id freed by
				// a cancel cannot make a new item take a shown item's id.
				int notifyId = idBase + createdIds++;
				notifyIds.put(id, notifyId);
				return notifyId;
			}
			// -1 means the item has no mapping, and the cancel methods then skip the system
			// cancel.
			return -1;
		}
	}

	/**
	 * 任务完成的alert
	 */
	public static void showFinishNotification(Context context, Timeable timeable) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}

		LogUtil.info("NotifyManager", "cancel notifyId:" + (notifyId - 1));

		// Cancels the previous finish alert, so a new alert replaces the one before it.
		manager.cancel(notifyId - 1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "t2";
			CharSequence channelName = "timer_finish";
			int importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			manager.createNotificationChannel(channel);
		}

		Intent emptyIntent = new Intent();
		// Fixed request codes 200 and 201 with CANCEL_CURRENT, so each new alert replaces the
		// previous alert's intents.
		PendingIntent deleteIntent = PendingIntent.getService(context, 200, emptyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Intent showIntent = new Intent(context, TimerService.class);
		showIntent.setAction("com.sollavex.timer.action.NOTIFICATION_CLICK");
		showIntent.putExtra("timeable", timeable);
		showIntent.putExtra("range", 0);
		PendingIntent showPendingIntent = PendingIntent.getService(context, 201, showIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Channel t2 is passed on every Android version. Below O the compat builder has no
		// channels, so the id goes unused there.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "t2");

		// The alert is removed after three seconds: by setTimeoutAfter on O and later, and by the
		// Timer below on every version.
		builder.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_notify_small)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
				.setAutoCancel(true)
				.setTimeoutAfter(3000L)
				.setDeleteIntent(deleteIntent)
				.setFullScreenIntent(showPendingIntent, false)
				.setContentIntent(showPendingIntent);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notify);
		remoteViews.setTextViewText(R.id.notify_name, timeable.name );
		remoteViews.setImageViewBitmap(R.id.notify_icon, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		remoteViews.setTextViewText(R.id.notify_duration, DateUtils.formatDuration(timeable.getDuration()));
		builder.setContent(remoteViews);
		Notification notification = builder.build();


		LogUtil.info("NotifyManager", "show notifyId:" + notifyId);
		// Posts with the current counter, then increments it. For example, with notifyId at 3 the
		// alert is posted as 3 and the counter becomes 4.
		manager.notify(notifyId++, notification);

		// Reads notifyId when the task runs, not when it is scheduled, so it cancels whichever
		// alert was posted most recently at that moment.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 只消失当前显示的
				LogUtil.info("NotifyManager", "cancel notifyId:" + (notifyId - 1));
				manager.cancel(notifyId - 1);
			}
		};
		// Runs the cancel three seconds after the alert is posted.
		Timer timer = new Timer();
		timer.schedule(task, 3 * 1000);
	}

	/**
	 * Shows the same alert as showFinishNotification, but for a combine and with its total
	 * duration. It shares the counter and request codes, so a combine alert and a timer alert
	 * replace each other.
	 */
	public static void showCombineFinishNotification(Context context, Combine combine) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}

		LogUtil.info("NotifyManager", "cancel notifyId:" + (notifyId - 1));

		manager.cancel(notifyId - 1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "t2";
			CharSequence channelName = "timer_finish";
			int importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			manager.createNotificationChannel(channel);
		}

		Intent emptyIntent = new Intent();
		PendingIntent deleteIntent = PendingIntent.getService(context, 200, emptyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Intent showIntent = new Intent(context, TimerService.class);
		showIntent.setAction("com.sollavex.timer.action.NOTIFICATION_CLICK");
		showIntent.putExtra("combine", combine);
		showIntent.putExtra("range", 0);
		PendingIntent showPendingIntent = PendingIntent.getService(context, 201, showIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "t2");

		builder.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_notify_small)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
				.setAutoCancel(true)
				.setTimeoutAfter(3000L)
				.setDeleteIntent(deleteIntent)
				.setFullScreenIntent(showPendingIntent, false)
				.setContentIntent(showPendingIntent);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notify);
		remoteViews.setTextViewText(R.id.notify_name, combine.name);
		remoteViews.setImageViewBitmap(R.id.notify_icon, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		remoteViews.setTextViewText(R.id.notify_duration, DateUtils.formatDuration(combine.getTotalDuration()));
		builder.setContent(remoteViews);
		Notification notification = builder.build();


		LogUtil.info("NotifyManager", "show notifyId:" + notifyId);
		manager.notify(notifyId++, notification);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 只消失当前显示的
				LogUtil.info("NotifyManager", "cancel notifyId:" + (notifyId - 1));
				manager.cancel(notifyId - 1);
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 3 * 1000);
	}

	/**
	 * Shows an alarm-style notice for a festival: a high-importance channel with sound and
	 * vibration, auto-cancelled on tap and not ongoing. It shares the id map and builder cache
	 * with showTimer, so a builder already cached for this id is reused exactly as it was built.
	 */
	public void showFestivalNotice(Context context, Timeable timeable, boolean isFinish) {
		LogUtil.debug("NotifyManager", "showFestivalNotice:" + timeable.toString());
		long time = System.currentTimeMillis();
		if (timeable == null) {
			Log.w("NotifyManager", "notifyMessage1, message1 is null.");
			return;
		}

		int id = getNotifyId(timeable.id, true);
		NotificationCompat.Builder builder = builders.get(id);

		// The same alarm sound and vibration pattern go to the channel on O and later, and to the
		// notification fields on older versions. The pattern alternates off and on times in
		// milliseconds, starting with the off time.
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		long[] pattern = {10, 250, 220, 250, 220, 250, 220, 250, 220, 250};
		if (builder == null) {
			// From O on, sound and vibration belong to the channel, and once the channel exists
			// the system keeps its first settings.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = "t11";
				CharSequence channelName = "timer_running";
				int importance = NotificationManager.IMPORTANCE_HIGH;

				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				channel.enableVibration(true);
				channel.setVibrationPattern(pattern);
				channel.setSound(alarmSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);

				notificationManager.createNotificationChannel(channel);

				builder = new NotificationCompat.Builder(this.context, channel.getId());
			} else {
				builder = new NotificationCompat.Builder(this.context);
			}
			builder.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
					.setSmallIcon(R.drawable.ic_notify_small)
					.setPriority(Notification.PRIORITY_HIGH)
					.setContentIntent(createTimerIntent(timeable, 0));
			builders.put(id, builder);
		}
		RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.layout_notify);
		// An empty name falls back to the festival_no_title string.
		remoteViews.setTextViewText(R.id.notify_name, TextUtils.isEmpty(timeable.name) ?
				LeApplication.getInstance().getResources().getString(R.string.festival_no_title) : timeable.name );
		remoteViews.setImageViewBitmap(R.id.notify_icon, BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher));
		// The duration is shown through formatTime, not formatDuration as in the running
		// notification.
		remoteViews.setTextViewText(R.id.notify_duration, DateUtils.formatTime(timeable.getDuration()));
		builder.setContent(remoteViews);
		Notification notification = builder.build();

		// Before O there are no channels, so sound, vibration and lights are set on the
		// notification itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			notification.vibrate = pattern;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = 0xFF00FF00;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
		}

		postNotification(timeable.id, notification);
		time = System.currentTimeMillis() - time;
		LogUtil.debug("NotifyManager", "-------time=" + time);
	}
}
