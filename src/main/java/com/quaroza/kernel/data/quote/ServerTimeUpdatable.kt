/*
 * Implementers push their serverTime into BaseQuoteTime whenever onUpdate runs.
 */
package com.quaroza.kernel.data.quote

interface ServerTimeUpdatable : Updatable{

    var serverTime: Long

    override fun onUpdate() {
        // 用 serverTime 更新行情基准时间
        BaseQuoteTime.update(serverTime)
    }

}
