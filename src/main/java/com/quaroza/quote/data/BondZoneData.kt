package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.BondRankItem
import com.quaroza.kernel.data.quote.WealthBondRankItem

// 债市页面 数据
data class BondZoneData(
    val yieldChartItems: List<YieldChartItem>,
    val bondItems: List<WealthBondRankItem>?,
    val hotItems: List<BondRankItem>,
    val bondEtfRank: BondEtfRank
)
