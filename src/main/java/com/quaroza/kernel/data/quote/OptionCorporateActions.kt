package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper
import base.stock.tools.TimeUtil

/**
 * The corporate actions of an option's underlying that change the option: the next dividend and
 * the next split.
 */
class OptionCorporateActions {
    var dividend: DividendBean? = null
    var split: SplitBean? = null

    /** A dividend of amount per share, going ex on executeDate (yyyy-MM-dd). */
    class DividendBean {
        var executeDate: String? = null
        var amount: Float = 0f

        val executeDateLong: Long
            get() = if (executeDate.isNullOrEmpty()) 0L else TimeUtil.fromString(executeDate, "yyyy-MM-dd")
    }

    /** A split of forFactor shares into toFactor, effective on executeDate (yyyy-MM-dd). */
    class SplitBean {
        var executeDate: String? = null
        var forFactor: Double = 0.0
        var toFactor: Double = 0.0
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): OptionCorporateActions? = GsonHelper.fromJson(json, OptionCorporateActions::class.java)
    }
}
