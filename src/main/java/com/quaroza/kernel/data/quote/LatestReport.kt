package com.quaroza.kernel.data.quote

/**
 * A stock's latest financial report: which quarter, its state, when the earnings are out, and the
 * reported EPS and revenue.
 */
class LatestReport {
    var quarter: Int = 0
    var state: String? = null
    var earning: Earning? = null
    var indicators: Indicators? = null

    class Earning {
        var symbol: String? = null
        var date: String? = null
        var time: String? = null
    }

    class Indicators {
        var EPS: Indicator? = null
        var revenue: Indicator? = null
    }

    /** A reported value and its growth year on year, and how far it beat or missed the estimate. */
    class Indicator {
        var actual: Double? = null
        var estimate: Double? = null
        var yoyGrowth: Double? = null
        /** The surprise as the server words it, null until the report is out. */
        var gapText: String? = null

        /** Actual less estimate, relative to the estimate; null while either is unknown. */
        fun gap(): Double? {
            val actual = actual ?: return null
            val estimate = estimate?.takeIf { it != 0.0 } ?: return null
            return (actual - estimate) / Math.abs(estimate)
        }
    }
}
