package base.stock.discovery.data

import base.stock.data.Region
import com.quaroza.kernel.data.IBContract

/**
 * An unusual option trade or volume: the option contract with the trade price, the side ("+" buy,
 * "-" sell) and the volume to open-interest ratio.
 */
class UnusualOptionData : IBContract() {
    var price: Double = 0.0
    var type: String? = null
    var volOIRatio: Double = 0.0

    val contract: IBContract
        get() = this

    /** Takes the region from the market the list set on it. */
    fun updateContract() {
        market?.let { region = Region.fromString(it) }
    }
}
