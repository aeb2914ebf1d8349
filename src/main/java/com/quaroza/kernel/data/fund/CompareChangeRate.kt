/*
 * Holds the rows of a fund change-rate comparison table together with its headers, keys and an
 * optional best row. Call setItemIndex once the rows are loaded, because sortByDefault restores
 * order from the positions it records. sortBy maps a displayed column label to one period field of
 * each row and sorts the rows in place. The shared compare helper keeps rows with missing (NaN)
 * values last in either direction. calculateBest builds a separate row holding each column's
 * highest value.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.tigerkernel.R
import java.util.Collections

class CompareChangeRate {
    /**
     * Not assigned in this class; calculateBest returns a value a caller can store here.
     */
    var best: CompareChangeRateItem? = null
    var headers: List<String> = listOf()
    var keys: List<String> = listOf()
    var items: List<CompareChangeRateItem> = listOf()

    /** Stores each item's original position so that the default order can be restored. */
    fun setItemIndex() {
        // Positions are 0, 1, 2 and so on, so they are unique. That uniqueness is why
        // sortByDefault's comparator can never meet a tie.
        for ((i, o) in items.withIndex()) {
            o.index = i
        }
    }

    /** Builds an item holding the highest non-NaN value of every column. */
    fun calculateBest(): CompareChangeRateItem {
        // Every numeric column starts at negative infinity, so any real value replaces it. If
        // items is empty, or a column holds only NaN, that column stays negative infinity.
        val it = CompareChangeRateItem(
            market = "",
            week1 = Double.NEGATIVE_INFINITY,
            month1 = Double.NEGATIVE_INFINITY,
            month3 = Double.NEGATIVE_INFINITY,
            month6 = Double.NEGATIVE_INFINITY,
            year1 = Double.NEGATIVE_INFINITY,
            year3 = Double.NEGATIVE_INFINITY,
            year5 = Double.NEGATIVE_INFINITY,
            year10 = Double.NEGATIVE_INFINITY,
            ytd = Double.NEGATIVE_INFINITY,
            inception = Double.NEGATIVE_INFINITY,
            fundSize = Double.NEGATIVE_INFINITY,
            fundSizeCurrency = "",
            name = "",
            symbol = "")
        for (item in items) {
            // NaN is mapped to negative infinity first, because Math.max returns NaN when either
            // argument is NaN. For example, week1 values 2.5, NaN and -1.0 give max(-inf, 2.5) =
            // 2.5, then 2.5, then 2.5.
            it.week1 = Math.max(it.week1, if (!item.week1.isNaN()) item.week1 else Double.NEGATIVE_INFINITY)
            it.month1 = Math.max(it.month1, if (!item.month1.isNaN()) item.month1 else Double.NEGATIVE_INFINITY)
            it.month3 = Math.max(it.month3, if (!item.month3.isNaN()) item.month3 else Double.NEGATIVE_INFINITY)
            it.month6 = Math.max(it.month6, if (!item.month6.isNaN()) item.month6 else Double.NEGATIVE_INFINITY)
            it.year1 = Math.max(it.year1, if (!item.year1.isNaN()) item.year1 else Double.NEGATIVE_INFINITY)
            it.year3 = Math.max(it.year3, if (!item.year3.isNaN()) item.year3 else Double.NEGATIVE_INFINITY)
            it.year5 = Math.max(it.year5, if (!item.year5.isNaN()) item.year5 else Double.NEGATIVE_INFINITY)
            it.year10 = Math.max(it.year10, if (!item.year10.isNaN()) item.year10 else Double.NEGATIVE_INFINITY)
            it.ytd = Math.max(it.ytd, if (!item.ytd.isNaN()) item.ytd else Double.NEGATIVE_INFINITY)
            it.inception = Math.max(it.inception, if (!item.inception.isNaN()) item.inception else Double.NEGATIVE_INFINITY)
            it.fundSize = Math.max(it.fundSize, if (!item.fundSize.isNaN()) item.fundSize else Double.NEGATIVE_INFINITY)
        }
        return it
    }

    /**
     * The comparator only returns -1 or 1, so it needs the distinct index values from
     * setItemIndex. Without them all indexes are 0 and the order is not meaningful.
     */
    fun sortByDefault() {
        if (CollectionUtil.isEmpty(items)) return
        Collections.sort(items) { lhs, rhs ->
            if (lhs.index < rhs.index) -1 else 1
        }
    }

    /**
     * column is matched against localized string resources, so it must be the label text exactly
     * as shown in the current locale.
     */
    fun sortBy(column: String, down: Boolean) {
        if (CollectionUtil.isEmpty(items)) return
        Collections.sort(items) { lhs, rhs ->
            when (column) {
                ResourceUtil.getString(R.string.mobile_comm_common_period_1w) -> compare(lhs.week1, rhs.week1, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_1m) -> compare(lhs.month1, rhs.month1, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_3m) -> compare(lhs.month3, rhs.month3, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_6m) -> compare(lhs.month6, rhs.month6, down)
                ResourceUtil.getString(R.string.mobile_comm_common_ytd) -> compare(lhs.ytd, rhs.ytd, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_1y) -> compare(lhs.year1, rhs.year1, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_3y) -> compare(lhs.year3, rhs.year3, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_5y) -> compare(lhs.year5, rhs.year5, down)
                ResourceUtil.getString(R.string.mobile_comm_common_period_10y) -> compare(lhs.year10, rhs.year10, down)
                ResourceUtil.getString(R.string.mobile_comm_common_since_inception) -> compare(lhs.inception, rhs.inception, down)
                else -> {
                    // A label that matches none of the period strings falls back to sorting by
                    // week1.
                    compare(lhs.week1, rhs.week1, down)
                }
            }
        }
    }

    // NaN values always sort to the end, regardless of direction
    private fun compare(lhs: Double, rhs: Double, down: Boolean): Int {
        // Both NaN count as equal; otherwise the NaN side is ranked after the number. This check
        // happens before the direction sign is applied, so NaN rows are never moved to the front.
        if (lhs.isNaN() && rhs.isNaN()) {
            return 0
        }
        if (lhs.isNaN()) {
            return 1
        }
        if (rhs.isNaN()) {
            return -1
        }
        // With down = true, lhs 3 and rhs 5 give -1 * -1 = 1, so 5 sorts before 3 (descending).
        return (if (lhs < rhs) -1 else if (lhs > rhs) 1 else 0) * (if (down) -1 else 1)
    }
}
