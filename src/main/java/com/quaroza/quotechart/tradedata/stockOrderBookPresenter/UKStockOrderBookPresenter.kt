/*
 * Builds the UK order book from Level 1 data only. No depth request is made: loadData turns the
 * cached stock detail's best ask and bid into a one-level tape, and updateConfig offers a single
 * Level 1 permission entry.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R

class UKStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {
    /**
     * Nothing reaches the listener if the contract is not UK, the account lacks UK Lv1, or no
     * stock detail is cached for contract.key. When it does deliver, it does so synchronously with
     * one ask Item and one bid Item.
     */
    override fun loadData() {
        if (contract.isUk && AccountKernelModel.isUkQuoteLv1()) {
            val detail = QuoteModel.getStockDetail(contract.key)
            if (detail != null) {
                MarketAskBidTape().apply {
                    ask = arrayListOf(MarketAskBidTape.Item(detail.askPrice, detail.askSize))
                    bid = arrayListOf(MarketAskBidTape.Item(detail.bidPrice, detail.bidSize))
                    loadFinishListener?.onLoadFinished(this)
                }
            }
        }
    }


    /**
     * After clearing, only the UK Lv1 entry is offered, with size1. Its held flag comes from
     * isUkQuoteLv1, and its help link points to the uk-price docs.
     */
    override fun updateConfig() {
        permissionMap.clear()
        permissionMap.put(
            AccountPermission.UK_STOCK_QUOTE_LV1, StockOrderBookPermissionData(
                "Level 1",
                StockOrderBookPermissionData.size1,
                AccountPermission.UK_STOCK_QUOTE_LV1,
                AccountKernelModel.isUkQuoteLv1(),
                false,
                R.string.common_l_depth_quotes,
                WebApi.URL_QUOTE_LEVEL + "/docs/uk-price"
            )
        )
    }

}
