/*
 * Wraps one option quote with nullable fields, and derives display strings and a contract from it.
 * Each change method returns "--" unless both the current and previous values exist and the
 * previous one is above zero, which also keeps every division off zero.
 */
package base.stock.discovery.data

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

import com.quaroza.kernel.data.IBContract

class OptionsBean(val volume: Long?,

                  val symbol: String?,

                  val latestPrice: Double?,

                  val preOpenInt: Double?,

                  val openInt: Double?,

                  val impliedVol: Double?,

                  val preImpliedVol: Double?,

                  val strike: String?,

                  val expireDate: Long?,

                  val right: String?,

                  val changeRate: Double?,

                  val weight: Double?) {

    /**
     * Relative change: impliedVol 0.30 against 0.25 gives (0.30-0.25)/0.25 = 0.2, shown as a
     * percentage.
     */
    fun getImpliedVolIncrease(): String {
        if (impliedVol != null && preImpliedVol != null && preImpliedVol > 0) {
            return NumberUtil.doubleToPercentageString((impliedVol - preImpliedVol) / preImpliedVol)
        }
        return "--"
    }

    /**
     * Absolute change: 0.30 against 0.25 gives 0.05, also formatted as a percentage.
     */
    fun getImpliedVolIncrement(): String {
        if (impliedVol != null && preImpliedVol != null && preImpliedVol > 0) {
            return NumberUtil.doubleToPercentageString(impliedVol - preImpliedVol)
        }
        return "--"
    }

    fun getOptionName(): String {
        return "${symbol?.uppercase()} ${right?.uppercase()}"
    }

    /**
     * A null expireDate formats as time 0 rather than failing.
     */
    fun getExpireAndStrike(): String {
        return "${TimeUtil.toString(expireDate ?: 0, "yyyyMMdd")} $strike"
    }

    /**
     * Region is looked up from the symbol, and the right string is mapped through OptRight.get.
     */
    fun getContract(): IBContract {
        return IBContract(symbol,"",Region.getRegionBySymbol(symbol), SecType.OPT, TimeUtil.toString(expireDate ?: 0, "yyyyMMdd"), strike,
                OptRight.get(right))
    }

    fun getOpenIntIncrease(): String {
        if (openInt != null && preOpenInt != null && preOpenInt > 0) {
            return NumberUtil.doubleToPercentageString((openInt - preOpenInt) / preOpenInt)
        }
        return "--"
    }

    /**
     * Raw open interest difference with zero decimals, e.g. 1200 against 1000 gives 200.
     */
    fun getOpenIntIncrement(): String {
        if (openInt != null && preOpenInt != null && preOpenInt > 0) {
            return NumberUtil.formatNumber(openInt - preOpenInt, 0)
        }
        return "--"
    }
}
