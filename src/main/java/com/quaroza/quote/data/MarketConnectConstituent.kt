/*
 * Wraps one page of constituent rows together with the response's ret code and server time.
 * DataBean carries the paging counters and converts its four-column string rows into IBContract
 * objects the same way MarketConnect.ConstituentsBean does. Each read builds a new list, takes the
 * region from market, and skips rows for which CollectionUtil.isEqual(item, 4) is false.
 */
package com.quaroza.quote.data

import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract

import java.util.ArrayList

class MarketConnectConstituent {
    var data: DataBean? = null

    var ret: Int = 0
    var serverTime: Long = 0

    class DataBean {
        /**
         * symbol name lastPrice changeRate
         */
        var data: List<List<String>>? = null
        var headers: List<String>? = null
        var id: String? = null
        var market: String? = null
        var name: String? = null
        var page: Int = 0
        var totalCount: Int = 0
        var totalPage: Int = 0
        /**
         * An absent or empty data list yields an empty result. The fourth column, labeled
         * changeRate above, is stored in IBContract.change.
         */
        val items: List<IBContract> get() {
            val items = ArrayList<IBContract>()
            if (!CollectionUtil.isEmpty(data)) {
                val region = Region.fromString(market)
                for (item in data!!) {
                    if (CollectionUtil.isEqual(item, 4)) {
                        val symbol = item[0]
                        val name = item[1]
                        val ibContract = IBContract(symbol, name, region)
                        ibContract.latestPrice = NumberUtil.parseDouble(item[2])
                        ibContract.change = NumberUtil.parseDouble(item[3])
                        items.add(ibContract)
                    }
                }
            }
            return items
        }
    }


}
