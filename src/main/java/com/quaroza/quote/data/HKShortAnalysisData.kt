/*
 * Holds the data models that short-position responses are read into. Five response classes extend
 * ResponseUtils, and each wraps either a list of item rows or one nested data object. Every list
 * property starts as an immutable empty list, and every nested object starts as a shared EMPTY
 * instance, so a response read before it is filled gives empty content instead of null. The outer
 * companion adds sort keys, direction strings and a helper that turns yyyy-MM-dd text into short
 * display dates.
 */
package com.quaroza.quote.data

import base.stock.tools.TimeUtil
import com.quaroza.kernel.retrofit.ResponseUtils
import java.util.Collections
import kotlin.jvm.JvmStatic

class HKShortAnalysisData {
    class StockDetail : ResponseUtils() {
        /**
         * {"code":0,"items":[
         * {"reportableAmount":6994700000,"shortVolume":31048000,"close":21800,"date":1525190400000,"change":200,"shortAmount":6769811000,"shortAvgPrice":21806,
         * "expired":0,"avgPrice":21797,"reportableVloume":320169000,"percentOfFloat":0.0387},
        */
        var items: List<StockDetailItem> = Collections.emptyList()
    }

    /**
     * One row of StockDetail.items. Six of its properties match keys in the sample above, while
     * shortInterest has no key there, and keys such as shortVolume and close have no property
     * here.
     */
    class StockDetailItem {
        /**
         * reportableAmount : 6994700000
         * shortVolume : 31048000
         * close : 21800
         * date : 1525190400000
         * change : 200
         * shortAmount : 6769811000
         * shortAvgPrice : 21806
         * expired : 0
         * avgPrice : 21797
         * reportableVloume : 320169000
         * percentOfFloat : 0.0387
         */

        var percentOfFloat: Double = 0.0
        var reportableAmount: Double = 0.0
        var reportableVloume: Long = 0
        var shortAmount: Double = 0.0
        var shortAvgPrice: Double = 0.0
        var shortInterest: Long = 0
        /**
         * Kept as text, with "--" as the placeholder until a value is assigned; formatTime reads
         * such strings with the yyyy-MM-dd pattern.
         */
        var date: String = "--"
    }

    /**
     * Unlike the other responses, it holds a single item object, which defaults to
     * ReportablePositionData.EMPTY so that updateDate can be read before any data is set.
     */
    class ReportablePosition : ResponseUtils() {
        /**
         * {
         * "items": [
         * {
         * "volume": 320169000,
         * "amount": 6994700000,
         * "shortAvgPrice": 21842.56,
         * "shortProfit": 3746900,
         * "date": 1525478400000,
         * "items": [
         * {
         * "volume": 320169000,
         * "avgPrice": 21842.56,
         * "date": 1525478400000
         * }
         * ],
         */
        var item: ReportablePositionData = ReportablePositionData.EMPTY

        /**
         * Reads through to item, so it gives "--" while item is still EMPTY.
         */
        val updateDate: String
            get() = item.updateDate
    }

    class ReportablePositionData {
        var volume: Long = 0
        var amount: Double = 0.0
        var shortAvgPrice: Double = 0.0
        var shortProfit: Double = 0.0
        var updateDate: String = "--"
        /**
         * Per-date breakdown of the position, matching the nested items array in the sample.
         */
        var items: List<ReportablePositionItem> = Collections.emptyList()

        companion object {
            // Java callers reach this through ReportablePositionData.getEMPTY(). It is one shared
            // instance with var properties, so any change to it is seen by every holder still
            // pointing at it.
            @JvmStatic
            val EMPTY = ReportablePositionData()
        }
    }

    class ReportablePositionItem {
        var volume: Long = 0
        var avgPrice: Double = 0.0
        var date: String = "--"
    }

    /**
     * Its updateDate is a top-level property of its own, whereas ReportablePosition takes
     * updateDate from its item.
     */
    class ShortInterest : ResponseUtils() {
        /**
         * {
         * "items": [
         * {
         * "avgPrice": 7111.45,
         * "close": 8700,
         * "shortAvgPrice": 6514.87,
         * "percentOfFloat": 0.0603278132534027,
         * "settlementDate": 1491523200000,
         * "shortInterest": 2293509456
         * }]}
         */
        var items: List<ShortInterestItem> = Collections.emptyList()
        var updateDate: String = "--"
    }

    class ShortInterestItem {
        var avgPrice: Double = 0.0
        var close: Double = 0.0
        var shortAvgPrice: Double = 0.0
        var percentOfFloat: Double = 0.0
        var settlementDate: String = "--"
        var shortInterest: Long = 0
    }

    class AllDetail : ResponseUtils() {
        /**
         * {"items":[
         * {"symbol":"02269.HK","name":"药明生物","shortAmount":417705119,"shortAvgPrice":51.412,"shortInterest":8125899,"percentOfFloat":0.0146},
         * {"symbol":"00866.HK","name":"中远太平洋","shortAmount":229339324,"shortAvgPrice":17.847,"shortInterest":12850243,"percentOfFloat":0.0399}]
         * ,"totalPage":151,"page":1}
         */

        var page: Int = 0
        /**
         * page and totalPage both start at 0, so a response that was never filled reports no
         * pages; the sample shows page 1 of 151.
         */
        var totalPage: Int = 0
        var items: List<AllDetailItem> = Collections.emptyList()
    }

    class AllDetailItem {
        var symbol: String = "--"
        var name: String = "--"
        var shortAmount: Double = 0.0
        var shortAvgPrice: Double = 0.0
        var shortInterest: Long = 0
        /**
         * A fraction, not a percent: the sample's 0.0146 means 1.46%.
         */
        var percentOfFloat: Double = 0.0

    }

    /**
     * data defaults to AllInterestData.EMPTY, so its three lists read as empty before parsing.
     */
    class AllInterest : ResponseUtils() {
        /**
         * {"data":
         * {"shortPercentRange":
         * [{"count":20,"section":"5%"},
         * {"count":69,"section":"5%~10%"}]
         * ,
         * "hsiShortPercent":
         * [{"close":26024.77,"percentOfFloat":0.0609,"settlementDate":1517155200000}
         * ,
         * {"close":26176.82,"percentOfFloat":0.0601,"settlementDate":1517760000000}]
         * ,
         * "shortPercentRank":
         * [{"symbol":"02888.HK","name":"渣打集团","percent":0.1517},
         * {"symbol":"00939.HK","name":"建设银行","percent":0.1334},
         */

        var data: AllInterestData = AllInterestData.EMPTY
    }

    class AllInterestData {

        var shortPercentRange: List<AllInterestDataRange> = Collections.emptyList()
        var hsiShortPercent: List<AllInterestHSIShortPercent> = Collections.emptyList()
        var shortPercentRank: List<AllInterestPercentRank> = Collections.emptyList()

        companion object {
            @JvmStatic
            val EMPTY = AllInterestData()
        }
    }

    /**
     * One bucket of the distribution, where count is the number of stocks in a section label such
     * as "5%~10%".
     */
    class AllInterestDataRange {
        var count: Int = 0
        var section: String = "--"
    }

    /**
     * One point per settlement date; percentOfFloat is a fraction, so 0.0609 in the sample means
     * 6.09%.
     */
    class AllInterestHSIShortPercent {
        var close: Double = 0.0
        var percentOfFloat: Double = 0.0
        var settlementDate: String = "--"
    }

    class AllInterestPercentRank {

        /**
         * A fraction as well: 0.1517 in the sample means 15.17%.
         */
        var percent: Double = 0.0
        var symbol: String = "--"
        var name: String = "--"
    }

    companion object {
        const val ERROR_EMPTY_DATA = 30001

        /**
         * Sort-field keys; SORT_AMOUNT and SORT_AVG_PRICE match property names on the models
         * above.
         */
        const val SORT_AMOUNT = "shortAmount"
        const val SORT_VOLUME = "shortVolume"
        const val SORT_ERCENT = "shortPercent"
        const val SORT_AVG_PRICE = "shortAvgPrice"

        /**
         * Sort-direction strings that go with the field keys above.
         */
        const val SORT_DIR_ASC = "asc"
        const val SORT_DIR_DESC = "desc"

        @JvmStatic
        fun formatTime(strTime: String, showYear: Boolean = false): String {
            // Both branches reuse this parse, so only the output pattern differs between them.
            val date = TimeUtil.fromString(strTime, "yyyy-MM-dd")
            if (showYear) {
                // With showYear set, the year is kept as yyyy/MM/dd; a null from TimeUtil.toString
                // turns into "--".
                return TimeUtil.toString(date, "yyyy/MM/dd") ?: "--"
            }
            // The default output drops the year and gives MM/dd, again falling back to "--" on
            // null.
            return TimeUtil.toString(date, "MM/dd") ?: "--"
        }
    }
}
