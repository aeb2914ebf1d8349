/*
 * Handles a currency pair picked in a bottom dialog by closing it and, only when the pair changes,
 * storing a new ExchangeType on the fragment and refreshing its tips and currency.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.data.Currency
import base.stock.data.ExchangeType
import com.google.android.material.bottomsheet.BaseBottomDialog

internal class SelectCurrencyCallback(private val dialog: BaseBottomDialog, private val fragment: AutoConvertDialogFragment) : Function2<Currency, Currency, Unit> {
    override fun invoke(currencyFrom: Currency, currencyTo: Currency) {
        // Dismissal comes before the comparison, so picking the current pair still closes the
        // dialog.
        dialog.dismissAllowingStateLoss()
        // Pairs are compared by name; if both names match, nothing is updated.
        if (!(fragment.exchangeType.srcCurrency.isSameName(currencyFrom) &&
                        fragment.exchangeType.dstCurrency.isSameName(currencyTo))) {
            fragment.exchangeType = ExchangeType(currencyFrom, currencyTo)
            fragment.updateTips()
            fragment.updateCurrency()
        }
    }

}
