/*
 * Net flow figures for four indices: a current snapshot and a dated history, together with a
 * return code and server time. Missing data falls back to a shared default snapshot, an empty
 * history and "--" as the trade date.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.TimeUtil
import java.util.Collections

class IndexFundInflow : ServerTimeUpdatable {

    var ret: Int = 0
    override var serverTime: Long = 0L
    var data: IndexFundInflowItem? = null

    class IndexFundInflowItem {
        var netFlow: IndexFundInflowNetFlow = IndexFundInflowNetFlow.DEFAULT
        var netFlowHistory: List<IndexFundInflowData> = Collections.emptyList()
    }

    class IndexFundInflowData {
        var tradeDate: String = "--"
        var hscciNetFlow: Double = 0.0
        var hsceiNetFlow: Double = 0.0
        var hsiNetFlow: Double = 0.0
        var hstechNetFlow: Double = 0.0

        /**
         * Parses yyyy-MM-dd and reformats it as MM/dd, using the New York zone on both sides so
         * the calendar day is not shifted.
         */
        fun getDate(): String {
            val date = TimeUtil.fromString(tradeDate, "yyyy-MM-dd", "America/New_York")
            return TimeUtil.toString(date, "MM/dd", "America/New_York")
        }
    }

    class IndexFundInflowNetFlow {
        var hscciNetFlow: Double = 0.0
        var hsceiNetFlow: Double = 0.0
        var hsiNetFlow: Double = 0.0
        var hstechNetFlow: Double = 0.0

        companion object {
            /**
             * A single shared mutable instance, so writing fields on an item's netFlow while it is
             * still DEFAULT changes it for every such item.
             */
            val DEFAULT = IndexFundInflowNetFlow()
        }
    }


}
