package base.stock.trade.ui.placeorder

import base.stock.tools.io.PrefUtil

/**
 * Whether the account has the odd-lot quotation service, which quotes an HK order that is not a
 * whole number of lots before it is sent. Off until the service is switched on.
 */
object TiscooManager {
    private val KEY = PrefUtil.genKey("trade_settings__", "odd_lot_quotation")

    @JvmStatic
    fun haveTiscoo(): Boolean = PrefUtil.getBoolean(KEY, false)

    @JvmStatic
    fun setTiscoo(enabled: Boolean) = PrefUtil.putBoolean(KEY, enabled)
}
