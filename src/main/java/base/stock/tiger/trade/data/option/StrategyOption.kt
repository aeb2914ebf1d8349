/*
 * Describes one option from a screener result and turns it into an IBContract. The contract is
 * built the first time getContract is called and then cached. updatePrice keeps the prices on this
 * object and on the cached contract in step. The string helpers format delta and expectedArr for
 * display.
 */
package base.stock.tiger.trade.data.option

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

import com.quaroza.kernel.data.IBContract

class StrategyOption {
    var symbol: String? = null
    var market: String? = Region.US.name
    var latestPrice: Double = 0.0
    var preClose: Double = 0.0
    var multiplier: Double = 1.0

    var strike: String? = null
    var right: String? = null
    var expiry: Long = 0L
    var delta: Double = 0.0
    var expectedArr: Double = 0.0

    /**
     * Marked transient so serialization skips it. It stays null until getContract first runs.
     */
    @Transient
    private var contractCache: IBContract? = null

    /**
     * Builds the contract once from the current fields. A null strike becomes "", and the market
     * is parsed with US as the fallback region. Expiry is formatted in that region's time zone.
     * Later changes to strike, right, expiry or market are not reflected, because the cached
     * contract is returned afterwards.
     */
    fun getContract(): IBContract {
        if (contractCache == null) {
            contractCache = IBContract(symbol, "").apply {
                secType = SecType.OPT
                strike = this@StrategyOption.strike ?: ""
                right = OptRight.get(this@StrategyOption.right)
                val region = Region.fromString(this@StrategyOption.market, Region.US)
                expiry = Contract.expiryToString(this@StrategyOption.expiry, TimeUtil.getTimeZoneByRegion(region))
                this.region = region
                latestPrice = this@StrategyOption.latestPrice
                preClose = this@StrategyOption.preClose
                multiplier = this@StrategyOption.multiplier
            }
        }
        return contractCache!!
    }

    /**
     * Ignores null input. Otherwise it copies latestPrice and preClose into this object and into
     * the contract, if one is already cached, so getContract does not return stale prices.
     */
    fun updatePrice(latestContract: IBContract?) {
        if (latestContract != null) {
            latestPrice = latestContract.latestPrice
            preClose = latestContract.preClose

            contractCache?.let {
                it.latestPrice = latestContract.latestPrice
                it.preClose = latestContract.preClose
            }
        }
    }

    fun getDeltaString(): String {
        return NumberUtil.formatNumber(delta, 2)
    }

    fun getExpectedArrPercentageString(): String {
        return NumberUtil.doubleToPercentageString(expectedArr, 1)
    }

    /**
     * Returns delta when isDelta is true, and expectedArr otherwise.
     */
    fun getRateCompat(isDelta:Boolean): Double {
        return if (isDelta) delta else expectedArr
    }
}
