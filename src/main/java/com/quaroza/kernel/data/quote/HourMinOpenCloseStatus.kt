/*
 * Describes trading sessions as slices of Long values (overnight, pre-market, one or more regular
 * slices and after-hours), each kept twice, as a full slice and as a DataTime slice, plus nested
 * instances for several instruments. getTradeTimeList and getMultiTradeTimeList flatten the
 * non-empty slices in session order, and getLastTime reads the final value from both. The
 * Start*Count methods chain: each takes the previous session's end as its start and adds its own
 * minute count from OpenAndCloseTime, returning a (start, end) pair. Full variants read the full
 * slices and the others the DataTime slices, while update swaps the last nested entry for another
 * object's nested list.
 */
package com.quaroza.kernel.data.quote

import com.quaroza.kernel.data.quote.StockMarket.OpenAndCloseTime

class HourMinOpenCloseStatus {

    /**
     * Nested per-instrument statuses, read by getMultiTradeTimeList and multiTradeTimeListMaxItem
     * and rewritten by update.
     */
    var multiHourMinOpenCloseStatus: ArrayList<HourMinOpenCloseStatus> = arrayListOf()

    // 夜盘交易时段
    var overnight: ArrayList<Long> = arrayListOf()
    // 盘前交易时段
    var preMarket: ArrayList<Long> = arrayListOf()
    // 盘中交易时段
    var duringMarket: List<List<Long>> = arrayListOf()
    // 盘后交易时段
    var afterHours: ArrayList<Long> = arrayListOf()

    // 夜盘数据时段
    var overnightDataTime: ArrayList<Long> = arrayListOf()
    // 盘前数据时段
    var preMarketDataTime: ArrayList<Long> = arrayListOf()
    // 盘中数据时段
    var duringMarketDataTime: List<List<Long>> = arrayListOf()
    // 盘后数据时段
    var afterHoursDataTime: ArrayList<Long> = arrayListOf()

    val multiTradeTimeListMaxItem: Int
        get() {
            // Largest minute count among the nested entries, e.g. counts 390 and 960 give 960;
            // max() throws when the nested list is empty.
            return multiHourMinOpenCloseStatus.map {
                OpenAndCloseTime.getMinutesCount(it.getTradeTimeList())
            }.max()
        }

    /**
     * Slices are added by reference and empty ones are skipped, so a position in the result does
     * not map to a fixed session.
     */
    fun getTradeTimeList(): ArrayList<List<Long>> {
        val result = arrayListOf<List<Long>>()
        if (overnight.isNotEmpty()) {
            result.add(overnight)
        }
        if (preMarket.isNotEmpty()) {
            result.add(preMarket)
        }
        if (duringMarket.isNotEmpty()) {
            result.addAll(duringMarket)
        }
        if (afterHours.isNotEmpty()) {
            result.add(afterHours)
        }
        return result
    }

    /**
     * Takes the final value of the last slice from its own list and from the nested list and
     * returns the larger; a missing side counts as 0, so when both are empty the result is 0.
     */
    fun getLastTime(): Long {
        val lastTime = getTradeTimeList().run {
            this.lastOrNull()?.run {
                this.lastOrNull()
            }
        }

        val multiTime = getMultiTradeTimeList().lastOrNull()?.lastOrNull()
        return Math.max(multiTime ?: 0L, lastTime ?: 0L)
    }

    /**------------ [[ 单标的时段处理 ]] START ------------**/

    fun getOvernightStartCount(): Pair<Int, Int> {
        // Overnight is the first session, so its range always starts at 0.
        return Pair(0, OpenAndCloseTime.getOneSliceMinutesCount(overnightDataTime))
    }

    fun getOvernightStartFullCount(): Pair<Int, Int> {
        return Pair(0, OpenAndCloseTime.getOneSliceMinutesCount(overnight))
    }

    fun getPreMarketStartCount(): Pair<Int, Int> {
        val first = getOvernightStartCount().second
        val second = OpenAndCloseTime.getOneSliceMinutesCount(preMarketDataTime)
        // An empty pre-market yields (0, 0) rather than an empty range at the overnight end; e.g.
        // overnight 240 and pre-market 330 give (240, 570).
        if (second == 0) {
            return Pair(0, 0)
        }
        return Pair(first, first + second)
    }

    fun getPreMarketStartFullCount(): Pair<Int, Int> {
        val first = getOvernightStartFullCount().second
        val second = OpenAndCloseTime.getOneSliceMinutesCount(preMarket)
        if (second == 0) {
            return Pair(0, 0)
        }
        return Pair(first, first + second)
    }

    fun getDuringMarketStartCount(): Pair<Int, Int> {
        val first = getPreMarketStartCount().second
        // getMinutesCount is given the whole list of regular slices, not a single slice.
        if (OpenAndCloseTime.getMinutesCount(duringMarketDataTime) == 0) {
            return Pair(0, 0)
        }
        return Pair(first, first + OpenAndCloseTime.getMinutesCount(duringMarketDataTime))
    }

    fun getDuringMarketStartFullCount(): Pair<Int, Int> {
        val first = getPreMarketStartFullCount().second
        if (OpenAndCloseTime.getMinutesCount(duringMarket) == 0) {
            return Pair(0, 0)
        }
        return Pair(first, first + OpenAndCloseTime.getMinutesCount(duringMarket))
    }

    fun getAfterHoursStartCount(): Pair<Int, Int> {
        val first = getDuringMarketStartCount().second
        // After-hours starts where the regular session's DataTime range ends, and an empty
        // after-hours slice again yields (0, 0).
        if (OpenAndCloseTime.getOneSliceMinutesCount(afterHoursDataTime) == 0) {
            return Pair(0, 0)
        }
        return Pair(first, first + OpenAndCloseTime.getOneSliceMinutesCount(afterHoursDataTime))
    }

    fun getAfterHoursStartFullCount(): Pair<Int, Int> {
        val first = getDuringMarketStartFullCount().second
        if (OpenAndCloseTime.getOneSliceMinutesCount(afterHours) == 0) {
            return Pair(0, 0)
        }
        return Pair(first, first + OpenAndCloseTime.getOneSliceMinutesCount(afterHours))
    }

    /** [[ 多标的时段处理 ]]**/

    fun getMultiTradeTimeList(): ArrayList<List<Long>> {
        // Concatenates each nested entry's slices in the same session order as getTradeTimeList;
        // this object's own session fields are not included.
        val result = arrayListOf<List<Long>>()
        multiHourMinOpenCloseStatus.forEach {
            if (it.overnight.isNotEmpty()) {
                result.add(it.overnight)
            }
            if (it.preMarket.isNotEmpty()) {
                result.add(it.preMarket)
            }
            if (it.duringMarket.isNotEmpty()) {
                result.addAll(it.duringMarket)
            }
            if (it.afterHours.isNotEmpty()) {
                result.add(it.afterHours)
            }
        }
        return result
    }

    /** [[ public methods ]]**/

    fun update(hourMinOpenCloseStatus: HourMinOpenCloseStatus) {
        // With no nested entries, copies the other object's list; otherwise the current last entry
        // is dropped first, so [A, B, C] updated with [C2, D] becomes [A, B, C2, D]. This class
        // does not override equals, so remove matches by reference.
        if (multiHourMinOpenCloseStatus.isNullOrEmpty()) {
            multiHourMinOpenCloseStatus.addAll(hourMinOpenCloseStatus.multiHourMinOpenCloseStatus)
        } else {
            multiHourMinOpenCloseStatus.remove(multiHourMinOpenCloseStatus.last())
            multiHourMinOpenCloseStatus.addAll(hourMinOpenCloseStatus.multiHourMinOpenCloseStatus)
        }
    }

}
