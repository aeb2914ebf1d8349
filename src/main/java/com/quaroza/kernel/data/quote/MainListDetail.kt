/*
 * Holds one page of main-list rows with paging counters and a server time; hasMore reports another
 * page while page is below totalPage, so page 2 of 3 gives true and page 3 of 3 gives false.
 */
package com.quaroza.kernel.data.quote

class MainListDetail : ServerTimeUpdatable {
    var ret = 0
    var page = 0
    var totalPage = 0
    var totalCount = 0
    var items: List<MainItem> = emptyList()
    override var serverTime: Long = 0

    override fun onUpdate() {
        super.onUpdate()
    }

    fun hasMore(): Boolean {
        return page < totalPage
    }

    class MainItem {
        var symbol: String = "--"
        var name: String = "--"
        var price: Double = 0.0
        var changeRate: Double = 0.0
        var mainAmountPercent: Double = 0.0   //净流入净流出比例
        var suctionCost: Double = 0.0         //吸筹成本
        var shipmentCost: Double = 0.0        //出货成本
        var netSales: Double = 0.0            //净销售额

    }
}
