/*
 * Contract for sections fed with account assets and a loan-status currency list; main defaults to
 * true.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.omnibus.OmnibusAsset

interface ICashSection {
    fun setAsset(asset: OmnibusAsset, main:Boolean = true)

    fun updateLoanStatus(list: List<ForexCurrency>?)
}
