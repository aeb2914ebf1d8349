/*
 * Supplies the four help entries for the transfer screen (transfer history, withdrawal accounts,
 * withdrawal currency, status). A computed getter builds a new list on each read and marks every
 * entry opened.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stockdetail.R

object OmnibusInnerTransferExplain {
    /**
     * apply fills the new list and onEach returns that same list after setting each entry's opened
     * to true, so callers receive the mutable list typed as List.
     */
    val omnibusInnerTransferExplain: List<Explain> get() = mutableListOf<Explain>().apply {
        add(Explain(Explain.Str(R.string.common_fund_transfer_history), Explain.Str(R.string.common_intraaccount_transfer_might_be_delayed_1)))
        add(Explain(Explain.Str(R.string.common_withdrawal_from_accounts), Explain.Str(R.string.common_funds_will_withdraw_from_this_1)))
        add(Explain(Explain.Str(R.string.common_withdrawal_currency), Explain.Str(R.string.common_you_can_choose_the_currency_1)))
        add(Explain(Explain.Str(R.string.common_status_1), Explain.Str(R.string.common_used_to_indicate_the_status_1)))
    }.onEach {
        it.opened = true
    }
}
