/*
 * Creates a new FCNInvestGuileAdapter on every call; nothing is cached here.
 */
package com.quaroza.quote.ui.market

import com.quaroza.quote.ui.market.adapter.FCNInvestGuileAdapter

object FCNInvestAdapterProvider : () -> FCNInvestGuileAdapter {
    override fun invoke(): FCNInvestGuileAdapter = FCNInvestGuileAdapter()
}
