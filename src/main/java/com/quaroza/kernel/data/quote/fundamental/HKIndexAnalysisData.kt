/*
 * Plain holders for index analysis data: a PE series, a long/short comparison series and a
 * long/short ranking list. Each top-level class builds itself from JSON through GsonHelper in its
 * companion; LongShortList takes a String, while the others take a JsonElement. The item classes
 * keep the raw date as parsed but reformat it on every read, and they derive display strings from
 * their raw numbers.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import com.google.gson.JsonElement

class HKIndexAnalysisData {
    class PE {
        var symbol: String = ""
        var date: String = "--" //日期 2017-04-18

        var avgPeRate:Double = 0.0
        var gt = 0
        var eq = 0
        var lt = 0
        var items: ArrayList<PERate>? = null

        companion object {
            fun fromJson(element: JsonElement): PE? {
                return GsonHelper.fromJson(element, PE::class.java)
            }
        }
    }

    class PERate {
        /**
         * Only the getter reformats; the stored value stays as it was parsed. For example,
         * "2017-04-18" is read back as "17/04".
         */
        var date: String = "--" //日期 2017-04-18
            get() = getYearMonth(field)

        var avgPeRate: Double = 0.0
        var marketAvgPeRate: Double = 0.0

        private fun getYearMonth(date: String): String {
            // A null result from TimeUtil.toString falls back to "--", so the getter never returns
            // null.
            val time = TimeUtil.toString(TimeUtil.fromString(date, "yyyy-MM-dd"), "yy/MM")
            return time ?: "--"
        }
    }

    class LongShortCompare {
        var symbol: String = "--" //代码 02319
        var date: String = "--" //日期 2017-04-18

        var items: ArrayList<LongShortCompareItem>? = null

        companion object {
            fun fromJson(element: JsonElement): LongShortCompare? {
                return GsonHelper.fromJson(element, LongShortCompare::class.java)
            }
        }

    }

    class LongShortCompareItem {
        /**
         * Read back as month/day, so "2017-04-18" becomes "04/18". A null formatting result gives
         * "--".
         */
        var date: String = "--"
            get() = getData(field)
        var compare: Double = 0.0
        var income:Double = 0.0
        var price:Double = 0.0

        private fun getData(date: String): String {
            return TimeUtil.toString(TimeUtil.fromString(date, "yyyy-MM-dd"), "MM/dd") ?: "--"
        }

    }

    class LongShortList {
        var date: String = "--" //日期 2017-04-18
        var items: ArrayList<LongShortListItem>? = null

        companion object {
            fun fromJson(element: String): LongShortList? {
                return GsonHelper.fromJson(element, LongShortList::class.java)
            }
        }

    }

    class LongShortListItem {
        var symbol: String = "--" //代码 02319
        var name: String = "--"
        /**
         * NEGATIVE_INFINITY acts as the "no weight" marker; lastColumn checks for it to decide
         * whether to show income instead.
         */
        var weight: Double = Double.NEGATIVE_INFINITY//权重
        var changeRate: Double = 0.0
        var gap: Double = 0.0
        /**
         * Its setter is private, so code outside this class can't assign it; its value comes from
         * parsing.
         */
        var income:Double = 0.0 //多空成本
            private set
        var latestPrice:Double = 0.0


        /**
         * Formats changeRate as a signed percentage string using NumberUtil.
         */
        val changeRate_2: String
            get() = NumberUtil.doubleToSignPercentageString(changeRate)

        val price: String
            get() = NumberUtil.priceToString(latestPrice)

        /**
         * Picks one display value. With no weight, it shows income with a unit. A weight of 1 or
         * more is rounded to a whole number, so 12.6 shows as "13". A smaller weight, such as
         * 0.35, goes through NumberUtil.doubleToString unrounded.
         */
        val lastColumn: String
            get() {
                if (weight == Double.NEGATIVE_INFINITY) {
                    return NumberUtil.doubleBigToStringWithUnit(income, false)
                }

                return if (weight >= 1) {
                    Math.round(weight).toString()
                } else NumberUtil.doubleToString(weight)
            }
    }

}
