/*
 * Polls related quotes for the current contract every six seconds and spreads the response across
 * the inherited adapters. onRefresh starts a single Timer whose task calls loadData, so later
 * refreshes reuse the running timer instead of stacking new ones. loadData fetches the
 * related-contract model and fills each of the option, ETF, index, stock and futures lists only
 * when that list is non-empty. It broadcasts another futures contract whose code ends in main,
 * then calls onUIRender whether or not a model arrived.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.toJson
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.FutureContractQuote
import com.quaroza.quote.data.FutureRelateQuote
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stockdetail.R
import java.util.Timer
import java.util.TimerTask

/**
 * @description: 个股关联品种页 | 期货关联品种页
 *
 */
class RelatedProductsFragment : RelatedContractFragment() {

    /**
     * The timer is created only while the field is null. Its first run fires immediately (delay 0)
     * and then repeats every 6000 ms on the Timer's own thread.
     */
    override fun onRefresh() {
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    loadData()
                }
            }, 0, 6 * 1000L)
        }
    }

    private fun loadData() {
        // The error argument is ignored. A null result skips every adapter update but still
        // reaches onUIRender.
        UniversalQuoteModel.getRelateContract(contract.symbol).scheduleUIResumed(this).whenComplete { it: FutureRelateQuote?, _ ->
            it?.let { model ->
                titleFragment.setText(R.string.common_related_quotes)
                // The string is split into whole symbols, so only an exact match on one of them
                // skips the option list.
                if (".SPX NDX DJX VIX".split(" ").contains(contract.symbol).not()) {
                    // An empty or null list leaves the adapter's previous rows in place rather
                    // than clearing them. The same holds for the other adapters below.
                    model.opt?.let { options ->
                        if (options.isNotEmpty()) {
                            adapterOption.setDirectly(ArrayList(options))
                        }
                    }
                }
                if (!KernelService.getAndroidService().isTradeUp) {
                    model.fut?.let { list ->
                        if (list.isNotEmpty()) {
                            // Example: with current symbol ES2 and fut [ESmain, ES2], the filter
                            // leaves [ESmain], so ESmain is picked and broadcast as JSON. If no
                            // remaining code ends with main, the broadcast carries a null payload.
                            val otherContracts = list.filter {
                                it.contractCode != contract.symbol
                            }
                            if (otherContracts.isNotEmpty()) {
                                val updateMainSymbol: FutureContractQuote? = otherContracts.filter {
                                    it.contractCode.endsWith("main")
                                }.getOrNull(0)
                                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_INDEX_FUTURE, true, updateMainSymbol?.toJson()))
                            }
                        }
                    }
                }
                model.etf?.let { funds ->
                    if (funds.isNotEmpty()) {
                        adapterETF.setDirectly(ArrayList(funds))
                    }
                }
                model.index?.let { indices ->
                    if (indices.isNotEmpty()) {
                        adapterSpot.setDirectly(ArrayList(indices))
                    }
                }
                model.stock?.let { stocks ->
                    if (stocks.isNotEmpty()) {
                        adapterStock.setDirectly(ArrayList(stocks))
                    }
                }
                // Unlike the broadcast list, this list keeps the current contract. It is shown
                // only when the account has some futures permission.
                model.fut?.let { futures ->
                    if (futures.isNotEmpty() && AccountKernelModel.getInstance().isAnyFuturePermission) {
                        adapterContract.setDirectly(ArrayList(futures))
                    }
                }
            }
            onUIRender()
        }
    }
}
