/*
 * Holds one hotspot entry with its related contracts and lists their symbols. Digital-currency
 * symbols whose HK status conflicts with the current license state are dropped.
 */
package base.stock.trade.data

import base.stock.data.contract.Contract
import base.stock.tools.Volatiles

import com.quaroza.kernel.data.IBContract

data class HotspotRadar(
        var id: Long,
        var title: String? = null,
        var url: String? = null,
        var summary: String? = null,
        var symbols: List<IBContract>? = null,
        var tag: String? = null,
        var image: String? = null
) {

    fun needFilterSymbol(symbol: String?): Boolean {
        if (!symbol.isNullOrEmpty()) {
            val contract = Contract(symbol, symbol)
            if (contract.isDigiccy) {
                // With the HK license or hint active, non-HK digital currencies are filtered out;
                // otherwise HK ones are. Empty and non-digital symbols are always kept.
                return if (Volatiles.isTBHKLicenseOrHint()) {
                    !contract.isHKDigiccy
                } else {
                    contract.isHKDigiccy
                }
            }
        }

        return false
    }

    fun getSymbolsStrList(): List<String>? {
        return symbols?.map { it.symbol ?: "" }?.filter { !needFilterSymbol(it) }
    }
}
