package com.quaroza.quote

import android.content.Context
import com.quaroza.quote.ui.stockPackage.activity.OverNightRankActivity
import com.quaroza.stock.navigation.IStockNavigations

/** The stock rank page of IStockNavigations, which the quote pages hold. */
class StockNavigationsImpl : IStockNavigations {

    override fun startOverNightRankActivity(context: Context) = OverNightRankActivity.start(context)
}
