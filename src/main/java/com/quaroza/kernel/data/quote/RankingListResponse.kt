/*
 * Parses a ranking-list JSON payload through GsonHelper into an object that holds its StockList
 * items.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper

class RankingListResponse {

    companion object{
        @JvmStatic
        fun fromJson(json: String?): RankingListResponse {
            return GsonHelper.fromJson(json, RankingListResponse::class.java)
        }
    }

    // 有可能为空哦
    var items: List<StockList>? = null
}
