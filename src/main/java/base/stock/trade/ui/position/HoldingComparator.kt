/*
 * Orders holdings for the position list, optionally putting options and multi-leg positions that
 * have legs ahead of everything else, then falling back to the selected column and direction. The
 * direction lives in strategy, which turnStrategy cycles and reset clears; DEFAULT keeps the
 * original index order. Double values are converted into the left holding's currency before
 * comparing unless the column opts out.
 */
package base.stock.trade.ui.position

import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.PositionSettingsModel
import com.quaroza.kernel.data.Holding

class HoldingComparator(val segType: SegType, var compareType: CompareType) : Comparator<Holding> {

    companion object {
        const val DESC = -1
        const val ASC = 1
        const val DEFAULT = 0

        const val NONE = 2
    }

    /**
     * Multiplier applied to each column comparison: DESC flips the natural order, ASC keeps it.
     */
    var strategy = DEFAULT

    // With smart sorting on, options and multi-leg positions come first, ordered by nearest expiry.
    override fun compare(lhs: Holding, rhs: Holding): Int {
        if (PositionSettingsModel.isOptionsExpirePrioritizeSupported(segType) && TradePrefs.getOptionsSmartSortingP()) {
            if (isOptionOrMLEG(lhs) && !isOptionOrMLEG(rhs)) {
                return -1
            } else if (!isOptionOrMLEG(lhs) && isOptionOrMLEG(rhs)) {
                return 1
            } else if (isOptionOrMLEG(lhs) && isOptionOrMLEG(rhs)) {
                // Ties on expiry fall back to the original index order.
                return when {
                    getOptionOrMLEGExpiryLong(lhs) < getOptionOrMLEGExpiryLong(rhs) -> -1
                    getOptionOrMLEGExpiryLong(lhs) > getOptionOrMLEGExpiryLong(rhs) -> 1
                    else -> lhs.index - rhs.index
                }
            }
        }
        return compareByStrategy(lhs, rhs)
    }

    private fun compareByStrategy(leftHolding: Holding, rightHolding: Holding): Int {
        val selector = compareType.selector

        // Mixed values, or values that are neither Double nor String, compare equal. Example with
        // DESC: left 5.0 and right 3.0 in the same currency give compareTo 1, which times -1 is
        // -1, so larger values come first.
        return when {
            strategy == DEFAULT -> leftHolding.index - rightHolding.index
            (selector(leftHolding) is Double) and (selector(rightHolding) is Double) -> (selector(leftHolding) as Double).compareTo(
                if (compareType.checkCurrency)
                    exchange(selector(rightHolding) as Double, rightHolding.currency, leftHolding.currency)
                else
                    selector(rightHolding) as Double
            ) * strategy
            (selector(leftHolding) is String) and (selector(rightHolding) is String) -> (selector(leftHolding) as String).compareTo(
                (selector(rightHolding) as String)
            ) * strategy
            else -> 0
        }
    }

    private fun isOptionOrMLEG(holding: Holding): Boolean {
        // A multi-leg position without legs counts as a plain holding and is sorted by column.
        return holding.isOption || (holding.isMLEG && !holding.legPositions.isNullOrEmpty())
    }

    private fun getOptionOrMLEGExpiryLong(holding: Holding): Long {
        return if (holding.isMLEG) {
            // Takes the earliest expiry among the legs; a null or empty leg list yields 0.
            holding.legPositions?.let {
                var minExpiry: Long? = null
                it.forEach {
                    if (minExpiry == null) {
                        minExpiry = it.expiryLong
                    } else if (it.expiryLong < minExpiry!!) {
                        minExpiry = it.expiryLong
                    }
                }
                minExpiry
            } ?: 0
        } else {
            holding.expiryLong
        }
    }

    private fun exchange(value: Double, srcCurrency: String?, dstCurrency: String?): Double {
        // Missing or equal currencies skip conversion and return the value unchanged.
        return if (srcCurrency.isNullOrEmpty() || dstCurrency.isNullOrEmpty() || srcCurrency == dstCurrency) {
            value
        } else {
            ExchangeModel.exchange(value, srcCurrency, dstCurrency)
        }
    }

    // Cycles DEFAULT -> DESC -> ASC -> DEFAULT.
    fun turnStrategy() {
        strategy = when (strategy) {
            DEFAULT -> DESC
            DESC -> ASC
            else -> DEFAULT
        }
    }

    fun reset() {
        strategy = DEFAULT
    }
}
