/*
 * Keeps the user's ordered chart period lists for stock, futures and A-share contracts, a list of
 * time ranges, and the selected period for each security type. All of this is shared companion
 * state backed by QuotePrefs. init must run first: it loads each list from preferences or from its
 * defaults. Editors call save, which replaces list contents in place and persists them. Charts
 * read the lists through the top, non-top and landscape getters, each of which puts an intraday
 * period first.
 */
package com.quaroza.quotechart

import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.QuotePrefs
import kotlin.jvm.JvmStatic

// Period list types: 0 = stock, 1 = futures, 3 = A-share, 4 = time periods
class EditPeriodHelper {
    companion object {
        /**
         * The type picks the list: 1 is futures, 3 is A-share, and anything else is stock. For
         * every type except 1 the time list is also replaced and stored under type 4, so timeList
         * must be non-null there or the !! throws. Lists are cleared and refilled rather than
         * reassigned, so anyone holding these list references sees the new order.
         */
        fun save(type: Int, periodList: List<ChartPeriod>, timeList: List<ChartPeriod>? =null) {
            if (type == 1) {
                futPeriodList.clear()
                futPeriodList.addAll(periodList)
            } else if (type == 3) {
                aStockPeriodList.clear()
                aStockPeriodList.addAll(periodList)
                timePeriodList.clear()
                timePeriodList.addAll(timeList!!)
                QuotePrefs.setPeriods(timeList, 4)
            } else {
                stockPeriodList.clear()
                stockPeriodList.addAll(periodList)
                timePeriodList.clear()
                timePeriodList.addAll(timeList!!)
                QuotePrefs.setPeriods(timeList, 4)
            }
            // The period list is persisted under the raw type, so a stock save must pass 0 for
            // init to read it back under the key it uses.
            QuotePrefs.setPeriods(periodList, type)
        }

        @JvmStatic
        fun getTopPeriods(type: Int): MutableList<ChartPeriod> {
            // The result is the intraday period followed by at most the first six saved periods;
            // with the 16 stock defaults that gives 7 entries, and getNonTopPeriods returns the
            // other 10.
            val toscanPeriods = mutableListOf<ChartPeriod>()
            when (type) {
                1 -> {
                    toscanPeriods.add(ChartPeriod.FUThourMinute)
                    futPeriodList.take(6).let { toscanPeriods.addAll(it) }
                }
                3 -> {
                    toscanPeriods.add(ChartPeriod.hourMinute)
                    aStockPeriodList.take(6).let { toscanPeriods.addAll(it) }
                }
                else -> {
                    toscanPeriods.add(ChartPeriod.hourMinute)
                    stockPeriodList.take(6).let { toscanPeriods.addAll(it) }
                }
            }
            return toscanPeriods
        }

        @JvmStatic
        fun getNonTopPeriods(type: Int): List<ChartPeriod> {
            return when (type) {
                // drop(6) takes everything after the six entries getTopPeriods shows, and returns
                // an empty list when the saved list has six or fewer.
                1 -> futPeriodList.drop(6)
                3 -> aStockPeriodList.drop(6)
                else -> stockPeriodList.drop(6)
            }
        }

        @JvmStatic
        fun getLandStockPeriods(ibContract: IBContract): MutableList<ChartPeriod> {
            val toscanPeriods = mutableListOf<ChartPeriod>()
            // Contracts flagged by ChartConditionUtil.isForceHourMinPeriod start with hourMinute,
            // and all others start with prePostHourMinute.
            if (ChartConditionUtil.isForceHourMinPeriod(ibContract)) {
                toscanPeriods.add(ChartPeriod.hourMinute)
            } else {
                toscanPeriods.add(ChartPeriod.prePostHourMinute)
            }
            // The saved stock order is used only when it has as many entries as defaultPeriod
            // (16); a saved list of any other length shows the full default order instead.
            if (defaultPeriod.size != stockPeriodList.size) {
                toscanPeriods.addAll(defaultPeriod)
            } else {
                toscanPeriods.addAll(stockPeriodList)
            }
            return toscanPeriods
        }

        @JvmStatic
        fun getLandFutStockPeriods(): MutableList<ChartPeriod> {
            val toscanPeriods = mutableListOf<ChartPeriod>()
            // The landscape futures and A-share lists show the whole saved list after the intraday
            // period, without the six-entry split.
            toscanPeriods.add(ChartPeriod.FUThourMinute)
            toscanPeriods.addAll(futPeriodList)
            return toscanPeriods
        }

        @JvmStatic
        fun getLandAStockPeriods(): MutableList<ChartPeriod> {
            val toscanPeriods = mutableListOf<ChartPeriod>()
            toscanPeriods.add(ChartPeriod.hourMinute)
            toscanPeriods.addAll(aStockPeriodList)
            return toscanPeriods
        }

        val defaultPeriod = mutableListOf(
            ChartPeriod.fiveDays, ChartPeriod.dayK, ChartPeriod.weekK, ChartPeriod.monthK, ChartPeriod.seasonK, ChartPeriod.yearK,
            ChartPeriod.oneMinute, ChartPeriod.twoMinute, ChartPeriod.threeMinute, ChartPeriod.fiveMinutes, ChartPeriod.tenMinutes,
            ChartPeriod.fifteenMinutes, ChartPeriod.thirtyMinutes, ChartPeriod.sixtyMinutes, ChartPeriod.oneHundredTwentyMinutes,
            ChartPeriod.fourHours
        )

        val defaultTimePeriod = mutableListOf(
            ChartPeriod.ONE_MONTH,
            ChartPeriod.THREE_MONTH,
            ChartPeriod.SIX_MONTH,
            ChartPeriod.FROM_START_OF_YEAR,
            ChartPeriod.ONE_YEAR,
            ChartPeriod.FIVE_YEAR,
            ChartPeriod.ALL)

        val defaultFutPeriod = mutableListOf(
            ChartPeriod.FUTMin, ChartPeriod.FUTFiveMin, ChartPeriod.FUTHour, ChartPeriod.FUTDay, ChartPeriod.FUTThreeMin, ChartPeriod.FUTTenMin,
            ChartPeriod.FUTQuarterHour, ChartPeriod.FUTHalfHour, ChartPeriod.FUTThreeQuarterHour,
            ChartPeriod.FUTTwoHour, ChartPeriod.FUTThreeHour, ChartPeriod.FUTFourHour, ChartPeriod.FUTSixHour, ChartPeriod.FUTWeek, ChartPeriod.FUTMonth
        )

        val defaultAStockPeriod = mutableListOf(
            ChartPeriod.fiveDays, ChartPeriod.dayK, ChartPeriod.weekK, ChartPeriod.monthK, ChartPeriod.yearK,
            ChartPeriod.oneMinute, ChartPeriod.fiveMinutes, ChartPeriod.tenMinutes, ChartPeriod.fifteenMinutes,
            ChartPeriod.thirtyMinutes, ChartPeriod.sixtyMinutes, ChartPeriod.oneHundredTwentyMinutes, ChartPeriod.fourHours
        )

        /**
         * These start empty and are filled by init; if they are read before init, the getters
         * return only the intraday period.
         */
        val stockPeriodList = mutableListOf<ChartPeriod>()
        @JvmStatic
        val aStockPeriodList = mutableListOf<ChartPeriod>()
        @JvmStatic
        val futPeriodList = mutableListOf<ChartPeriod>()
        @JvmStatic
        val timePeriodList = mutableListOf<ChartPeriod>()

        @JvmStatic
        var currentStockHourMinPeriod = ChartPeriod.hourMinute

        @JvmStatic
        var currentPeriod: ChartPeriod = QuotePrefs.getSelectedPeriod(null)
            set(value) {
                field = value
                QuotePrefs.setSelectedPeriod(value, null)
                if (value.isRealTime()) {
                    currentStockHourMinPeriod = value
                }
            }

        @JvmStatic
        var currentFutPeriod: ChartPeriod = QuotePrefs.getSelectedPeriod(SecType.FUT)
                set(value) {
                    field = value
                    QuotePrefs.setSelectedPeriod(value, SecType.FUT)
                }

        @JvmStatic
        var currentBondPeriod: ChartPeriod = QuotePrefs.getSelectedPeriod(SecType.BOND)
                set(value) {
                    field = value
                    QuotePrefs.setSelectedPeriod(value, SecType.BOND)
                }

        @JvmStatic
        var currentCryptoPeriod: ChartPeriod = QuotePrefs.getSelectedPeriod(SecType.CC)
                set(value) {
                    field = value
                    QuotePrefs.setSelectedPeriod(value, SecType.CC)
                }


        @JvmStatic
        fun init() {
            // These type numbers match the keys save persists under, including 4 for the time
            // list.
            initList(stockPeriodList, defaultPeriod, 0)
            initList(futPeriodList, defaultFutPeriod, 1)
            initList(aStockPeriodList, defaultAStockPeriod, 3)
            initList(timePeriodList, defaultTimePeriod, 4)

        }

        // Fills an empty list from the saved periods, falling back to the defaults
        private fun initList(list: MutableList<ChartPeriod>, initialList: List<ChartPeriod>, type: Int) {
            // Only an empty list is filled, so calling init again keeps lists already loaded or
            // edited; stored periods win over the defaults unless they are null or empty.
            if (list.isEmpty()) {
                list.clear()
                val qideperiodList = QuotePrefs.getPeriods(type)
                if (qideperiodList != null && qideperiodList.isNotEmpty()) {
                    list.addAll(qideperiodList)
                    return
                }
                list.addAll(initialList)
            }
        }
    }
}
