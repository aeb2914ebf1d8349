/*
 * Each invocation returns a newly constructed FCNMarketInsightAdapter, with no instance kept.
 */
package com.quaroza.quote.ui.market

import com.quaroza.quote.ui.market.adapter.FCNMarketInsightAdapter

object FCNMarketAdapterProvider : () -> FCNMarketInsightAdapter {
    override fun invoke(): FCNMarketInsightAdapter = FCNMarketInsightAdapter()
}
