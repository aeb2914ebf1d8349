/*
 * Helpers for chart entries: zeroing float buffers, snapping an entry's time to the start of its
 * period, and binary searching entries by xIndex. Both searches assume entries are sorted by
 * ascending xIndex.
 */
package base.stock.chart.utils;

import base.stock.data.ChartPeriod;
import base.stock.tools.TimeUtil;

import com.quaroza.kernel.data.chart.IndexEntry;

import java.util.Arrays;
import java.util.List;

public class ChartDataUtils {

	public static void resetArray(float[] arr) {
		Arrays.fill(arr, 0);
	}

	/**
	 * Real-time and minute periods keep the raw time. Custom periods are first mapped to a
	 * standard period. Then week periods snap to the Monday of the week, month periods to the
	 * first day of the month, and other non-minute periods to the start of the day.
	 */
	public static long formatTimeByPeriod(IndexEntry entry, ChartPeriod period) {
		if (period.isRealTime()) {
			return entry.time;
		}

		if (ChartPeriod.isCustomPeriod(period)) {
			period = ChartPeriod.parseCustomPeriod(period);
		}

		if (!ChartPeriod.isMinuteK(period)) {
			if (period == ChartPeriod.weekK) {
				return TimeUtil.getMondayOfDaysWeek(entry.time);
			} else if (period == ChartPeriod.monthK) {
				return TimeUtil.getFirstDayOfMonthByTime(entry.time);
			}
			return TimeUtil.getStartTimeOfDay(entry.time);
		}
		return entry.time;
	}

	/**
	 * On a miss, returns the insertion point clamped to the last position. With xIndexes 2, 4, 7,
	 * searching 5 ends at start 2 and returns 2. Searching 9 ends at start 3 and also returns 2.
	 * An empty list returns -1.
	 */
	public static int locateNearestXIndexPosition(List<? extends IndexEntry> entries, int xIndex) {
		int start = 0;
		int end = entries.size() - 1;

		while (start <= end) {
			int pos = (start + end) >> 1;

			int index = entries.get(pos).getXIndex();
			if (index > xIndex) {
				end = pos - 1;
			} else if (index < xIndex) {
				start = pos + 1;
			} else {
				return pos;
			}
		}
		return Math.min(start, entries.size() - 1);
	}

	/**
	 * Exact-match variant that returns -1 when no entry has this xIndex, including for an empty
	 * list.
	 */
	public static int locateXIndexPosition(List<? extends IndexEntry> entries, int xIndex) {
		int start = 0;
		int end = entries.size() - 1;

		while (start <= end) {
			int pos = (start + end) >> 1;

			int index = entries.get(pos).getXIndex();
			if (index > xIndex) {
				end = pos - 1;
			} else if (index < xIndex) {
				start = pos + 1;
			} else {
				return pos;
			}
		}
		return -1;
	}
}
