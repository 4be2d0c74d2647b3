/*
 * Splits and formats millisecond durations, builds millisecond totals, and maps an elapsed offset
 * onto a repeating list of item durations.
 */
package com.sollavex.timer.util;

import com.sollavex.timer.entity.Original;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间部分的帮助类。<br>
 */
public class TimeUtil {

	/**
	 * 把毫秒拆分成时分秒
	 */
	public static int[] splitDuration(long milliseconds) {
		// For example, 3,725,000 ms is 1 hour, which leaves 125,000 ms, or 2 minutes and 5
		// seconds, giving {1, 2, 5}.
		int hour = (int) (milliseconds / (60 * 60 * 1000));
		int minute = (int) ((milliseconds - hour * 60 * 60 * 1000) / (60 * 1000));
		int seconds = (int) ((milliseconds - hour * 60 * 60 * 1000 - minute
				* 60 * 1000) / 1000);
		return new int[] { hour, minute, seconds };
	}

	/**
	 * @return String类型的毫秒，时分秒
	 */
	public static String formatDuration(long milliseconds) {
		return DateUtils.formatDuration(milliseconds);
	}

	/**
	 * The total length must be above zero. Returns {cycle, index} and also sets passed on the
	 * matched item. For lengths {10, 20} and offset 45 it returns {1, 1} with passed 5.
	 */
	public static int[] computeCycleOffset(long offset, List<Original> originals) {
		// cycle 循环次数
		if (originals == null) {
			return null;
		}
		long totalLength = 0L;
		for (Original original : originals) {
			totalLength += original.duration;
		}
		// An empty list sums to zero, and the division here then throws.
		int cycle = (int) (offset / totalLength);
		long leftOffset = offset % totalLength;
		int index;
		for (index = 0; index < originals.size(); ++index) {
			// The strict comparison keeps an offset that ends exactly at an item's end on that
			// item. For example, lengths {10, 20} with offset 10 give index 0 with passed set to
			// 10.
			if (leftOffset - originals.get(index).duration > 0) {
				leftOffset -= originals.get(index).duration;
			} else {
				originals.get(index).passed = leftOffset;
				break;
			}
		}
		index = index >= originals.size() ? 0 : index;
		return new int[] { cycle, index };
	}

	public static String getCurrentHourMinute() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return formatter.format(new Date());
	}
	
	public static long toMillis(int hour, int minute, int second) {
		// The long literals keep the sum in long arithmetic, so large hour values do not wrap
		// around.
		return hour*3600000l + minute*60000l + second*1000L;
	}
}
