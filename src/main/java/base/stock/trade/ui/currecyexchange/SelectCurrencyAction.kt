/*
 * Handles a currency-pair pick: it dismisses the picker dialog and, unless the pair is unchanged
 * by name, switches the activity to the new pair.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.data.Currency
import base.stock.data.ExchangeType

import com.google.android.material.bottomsheet.BaseBottomDialog

class SelectCurrencyAction(
    private val dialog: BaseBottomDialog,
    private val exchangeActivity: CurrencyExchangeActivity
) : (Currency, Currency) -> Unit {
    override fun invoke(currencyFrom: Currency, currencyTo: Currency) {
        dialog.dismissAllowingStateLoss()
        if (exchangeActivity.exchangeType.srcCurrency.isSameName(currencyFrom)
            &&
            exchangeActivity.exchangeType.dstCurrency.isSameName(currencyTo)
        // 币种不变
        ) {
            return
        }
        // Input is cleared before the pair changes, and updateViews runs last so that it sees the
        // new pair.
        exchangeActivity.clearInput()
        exchangeActivity.exchangeType = ExchangeType(currencyFrom, currencyTo)
        exchangeActivity.updateViews()
    }
}
