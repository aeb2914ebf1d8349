/*
 * Adds or removes a contract from the watchlist, with the path chosen by whether it is an option,
 * already in the portfolio, or custom groups exist. Options and setups without custom groups go
 * through the navigation toggle. Non-options with custom groups open a multi-group dialog unless
 * in tourist mode. addToGroup builds that dialog, and its remove callback calls addToGroup again
 * with the chosen group preselected.
 */
package com.quaroza.stock.ui.quote

import android.content.Context

import base.stock.tools.view.Toasts

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.UiCallbackWithData
import com.quaroza.stock.navigation.IQuoteNavigations

object ToggleWatchlistDialog {
    fun toggleWatchlist(context: Context, contract: IBContract?) {
        if (contract == null) return
        if (contract.isOption) {
            // Options are toggled through a copy built from the contract's basic fields
            val contractCopy = IBContract(contract.symbol, contract.nameCN, contract.region, contract.secType, contract.expiry, contract.strike, contract.right)
            // Checked before the toggle, so the add event is logged only for non-CHN apps when the
            // option is not yet in the portfolio.
            if (!KernelService.androidService.isCHNApp && !KernelService.quoteService.isInPortfolio(contract.key)) {
                KernelService.androidService.logAfAddWatchlistEvent(context)
            }
            IQuoteNavigations.togglePortfolio(context, contractCopy)
            TrackUtils.onTogglePortfolio("标的详情页", !KernelService.quoteService.isInPortfolio(contractCopy.key), contractCopy)
        } else {
            // A contract already in the portfolio is passed to togglePortfolio with false and
            // returns without opening any dialog.
            if (KernelService.quoteService.isInPortfolio(contract.key)) {
                KernelService.quoteService.togglePortfolio(contract, false)
                return
            }
            if (KernelService.quoteService.hasCustomGroup()) {
                // Tourist mode skips the group dialog and toggles directly.
                if (AccountKernelModel.getInstance().isTouristMode()) {
                    KernelService.quoteService.togglePortfolio(contract, false)
                } else {
                    // First call has no preselected group and allows removal.
                    addToGroup(null, true, context, contract)
                    TrackUtils.onTogglePortfolio("标的详情页", !KernelService.quoteService.isInPortfolio(contract.symbol), contract)
                }
            } else {
                IQuoteNavigations.togglePortfolio(context, contract)
                TrackUtils.onTogglePortfolio("标的详情页", !KernelService.quoteService.isInPortfolio(contract.symbol), contract)
            }
        }
    }

    private fun addToGroup(selectedGroup: PortfolioGroup?, allowRemove: Boolean, context: Context, contract: IBContract?) {
        // The target is the current custom group's id when a custom group is selected, otherwise
        // "0".
        val groupId: String
        if (KernelService.quoteService.isSelectGroupCustom()) {
            val currentCustomGroup = KernelService.quoteService.getCurrentCustomGroup()
            // Throws if a custom group is reported selected but getCurrentCustomGroup returns
            // null.
            groupId = currentCustomGroup!!.id;
        } else {
            groupId = "0";
        }

        val market = StockMarket(contract)
        // Copies the contract's log tag onto the market entry, or null when the contract is null.
        market.setTag(R.id.tag_key_portolio_log_sid, contract?.getTag(R.id.tag_key_portolio_log_sid))
        val marketList: MutableList<StockMarket> = ArrayList()
        marketList.add(market)
        val addCallback: UiCallbackWithData = object : UiCallbackWithData {
            override fun onPositiveBtnClick(obj: Any) {
                // The success toast appears only when the dialog hands back a PortfolioGroup.
                if (obj is PortfolioGroup) {
                    Toasts.show(context, R.string.common_added_to_watchlist_succeeded)
                }
            }

            override fun onNegativeBtnClick(obj: Any) {
                // no operation
            }

            override fun onDismiss(obj: Any) {
                // no operation
            }
        }

        val removeCallback: UiCallbackWithData = object : UiCallbackWithData {
            override fun onPositiveBtnClick(obj: Any) {
                // Reopen the dialog with the returned group selected
                if (obj is PortfolioGroup) {
                    // Reuses the same contract, context and allowRemove, so each positive click on
                    // the remove side reopens the dialog with the returned group selected.
                    addToGroup(obj, allowRemove, context, contract)
                }
            }

            override fun onNegativeBtnClick(obj: Any) {
                // no operation
            }

            override fun onDismiss(obj: Any) {
                // no operation
            }
        }
        // The dialog gets a single-entry market list.
        IQuoteNavigations.showAddToMultiGroupDialog(
                context,
                groupId, true, marketList, selectedGroup,
                allowRemove, addCallback, removeCallback)
    }
}
