/*
 * Index option quote built on StockDetail with the default contract; it copies a nested
 * extended-hours quote into the inherited extended-hours fields.
 */
package com.quaroza.kernel.data.quote

import android.text.TextUtils
import com.quaroza.kernel.data.IBContract

class IndexOption : StockDetail {

    var hourTrading: HourTrading? = null

    constructor() : super(IBContract.DEFAULT_CONTRACT)

    override fun getNameCN(): String {
        return name?.takeIf { it.isNotEmpty() } ?: "--"
    }

    override fun isHourTrading(): Boolean {
        // Reads the inherited hourTradingTag, so updateHourTrading must run first; it is false
        // whenever hourTrading is null.
        return hourTrading?.let {
            hourTradingTag == "盘前" || hourTradingTag == "盘后"
        } ?: false
    }

    fun updateHourTrading() {
        hourTrading?.takeIf { !TextUtils.isEmpty(it.tag) }?.let {
            hourTradingTag = it.tag
            hourTradingPrice = it.latestPrice ?: 0.0
            hourTradingPreClose = it.preClose ?: 0.0
        }
    }

}
