/*
 * Turns multi-leg (MLEG) holdings into IBContract combos and builds per-leg direction, ratio and
 * text keys for holdings, orders, contracts and contract info. The three Holding converters share
 * one shape. Each copies the underlying and combo identifiers, then maps every leg position to a
 * ContractLeg. The leg's size comes from calholdingMlegRatio, and its direction from
 * calholdingMlegAction or from the leg's own sign. getPositionFixed re-signs a combo position so
 * it matches the first leg of a given MLEG contract.
 */
package com.quaroza.kernel.utils

import base.stock.data.contract.Contract
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.SecType

import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation

import kotlin.math.abs

/**
 * Leg direction comes from calholdingMlegAction, so it depends on the combo's sign as well as the
 * leg's own sign.
 */
fun Holding.holdingContractCompat(): IBContract {
    return if (isMLEG()) {
        IBContract().also { c ->
            c.secType = SecType.MLEG
            c.underlyingSymbol = underlyingSymbol
            c.mlegKey = comboType
            c.mlegName = comboTypeName
            c.mlegLegs = legPositions?.map { leg ->
                ContractLeg(leg).also {
                    it.direction = calholdingMlegAction(leg, this)
                    it.size = calholdingMlegRatio(leg, this)
                }
            }
            c.symbol = c.contractMlegSymbol()
        }
    } else {
        // A non-MLEG holding is returned as the same object, cast to IBContract.
        this as IBContract
    }
}


fun Holding.holdingAddContractCompat(): IBContract {
    return if (isMLEG()) {
        IBContract().also { c ->
            c.secType = SecType.MLEG
            c.underlyingSymbol = underlyingSymbol
            c.mlegKey = comboType
            c.mlegName = comboTypeName
            c.mlegLegs = legPositions?.map { leg ->
                ContractLeg(leg).also {
                    // Here direction depends only on the leg's sign: a long leg gives BUY, and a
                    // short or zero leg gives SELL.
                    it.direction = if (leg.position > 0) {
                        OrderOrientation.BUY
                    } else {
                        OrderOrientation.SELL
                    }.name
                    it.size = calholdingMlegRatio(leg, this)
                }
            }
            c.symbol = c.contractMlegSymbol()
        }
    } else {
        this as IBContract
    }
}

fun Holding.holdingCloseContractCompat(): IBContract {
    return if (isMLEG()) {
        IBContract().also { c ->
            c.secType = SecType.MLEG
            c.underlyingSymbol = underlyingSymbol
            c.mlegKey = comboType
            c.mlegName = comboTypeName
            c.mlegLegs = legPositions?.map { leg ->
                ContractLeg(leg).also {
                    // This is the reverse of the add variant, so each leg trades against its
                    // current sign; a zero-position leg becomes BUY.
                    it.direction = if (leg.position > 0) {
                        OrderOrientation.SELL
                    } else {
                        OrderOrientation.BUY
                    }.name
                    it.size = calholdingMlegRatio(leg, this)
                }
            }
            c.symbol = c.contractMlegSymbol()
        }
    } else {
        this as IBContract
    }
}


/**
 * A nonzero explicit ratio wins. Otherwise the ratio is the absolute quotient of leg and combo
 * positions, using integer division, so a leg of -4 against a combo of 2 gives 2, and 3 against 2
 * gives 1. If either position is zero, the ratio is 1.
 */
fun calholdingMlegRatio(legHolding: Holding, mlegHolding: Holding): Int {
    return if (legHolding.ratio != 0) {
        legHolding.ratio
    } else {
        if (legHolding.position == 0L || mlegHolding.position == 0L) {
            1
        } else {
            // Scaled positions are compared as soon as either side carries a nonzero scale.
            if (legHolding.positionScale == 0 && mlegHolding.positionScale == 0) {
                abs(legHolding.position / mlegHolding.position).toInt()
            } else {
                abs(legHolding.scaledPosition / mlegHolding.scaledPosition).toInt()
            }
        }
    }
}


/**
 * A non-empty explicit action wins. Otherwise a leg with the same sign as the combo is BUY and one
 * with the opposite sign is SELL, so combo -1 with leg -2 gives BUY. A combo of zero follows the
 * short-combo branch.
 */
fun calholdingMlegAction(legHolding: Holding, mlegHolding: Holding): String {
    return if (!legHolding.action.isNullOrEmpty()) {
        legHolding.action!!
    } else {
        return if (mlegHolding.position > 0) {
            if (legHolding.position > 0) {
                OrderOrientation.BUY.name
            } else {
                OrderOrientation.SELL.name
            }
        } else {
            if (legHolding.position > 0) {
                OrderOrientation.SELL.name
            } else {
                OrderOrientation.BUY.name
            }
        }
    }
}

/**
 * Divides every size by their greatest common divisor, so [2, 4, 6] gives [1, 2, 3]. At least one
 * size must be nonzero.
 */
fun calRatioBySize(sizeList: List<Int>): List<Int> {
    val gcd = MathUtils.getGCD(sizeList)
    return sizeList.map {
        it / gcd
    }.toList()
}


fun Holding.holdingMlegSymbol(): String? {
    return if (isMLEG()) {
        legPositions?.map {
            val action = calholdingMlegAction(it, this)
            val size = calholdingMlegRatio(it, this)

            // Each leg key ends with the action's first letter and the ratio. The keys are sorted
            // before they are joined with "|", so the result does not depend on leg order.
            val symbol = if (it.isOption()) {
                "${it.pureSymbol} ${it.expiry} ${it.strike} ${it.right.toSimpleString()} ${action.firstOrNull()} $size"
            } else {
                "${it.pureSymbol} ${action.firstOrNull()} $size"
            }

            symbol
        }?.sorted()?.joinToString("|")
    } else {
        null
    }
}

/**
 * The underlying is taken as the first leg's symbol; the result is null when the holding is not
 * MLEG or has no legs.
 */
fun Holding.holdingMlegUnderlyingSymbol(): String? {
    return if (isMLEG()) {
        legPositions?.firstOrNull()?.symbol
    } else {
        null
    }
}

fun Contract.contractMlegSymbol(): String? {
    if(mlegSymbol != null) {
        return mlegSymbol
    }
    return null
}

/**
 * Uses the same space-separated, sorted, "|"-joined layout as the holding version, but built from
 * order legs, taking the first character of right and of action.
 */
fun Order.orderMlegSymbol(): String? {
    return if (isMLEG()) {
        orderLegs?.map {
            if (it.secType == SecType.OPT.value) {
                "${it.symbol} ${it.expiry} ${it.strike} ${it.right?.firstOrNull()} ${it.action?.firstOrNull()} ${it.ratio}"
            } else {
                "${it.symbol} ${it.action?.firstOrNull()} ${it.ratio}"
            }
        }?.sorted()?.joinToString("|")
    } else {
        null
    }
}

fun Order.orderMlegUnderlyingSymbol(): String? {
    return if (isMLEG()) {
        orderLegs?.firstOrNull()?.symbol
    } else {
        null
    }
}

fun Contract.contractMlegUnderlyingSymbol(): String? {
    return if (isMLEG()) {
        mlegLegs?.firstOrNull()?.symbol
    } else {
        null
    }
}

fun ContractInfo.contractInfoMlegSymbol(): String? {
    return if (secType == SecType.MLEG) {
        legs?.map {
            if (it.secType == SecType.OPT.value) {
                "${it.symbol} ${it.expiry} ${it.strike} ${it.right?.firstOrNull()} ${it.action?.firstOrNull()} ${it.ratio}"
            } else {
                "${it.symbol} ${it.action?.firstOrNull()} ${it.ratio}"
            }
        }?.sorted()?.joinToString("|")
    } else {
        null
    }
}

/**
 * Keeps the combo size and sets its sign from the first contract leg, matched by key, against the
 * held leg. For example, a BUY first leg over a held leg of -3 with a combo position of 2 gives
 * -2. If no leg matches, the raw position is returned.
 */
fun Holding.getPositionFixed(contract: Contract?): Long {
    if (contract != null && contract.isMLEG()) {//contract content preferred to holding
        if (position == 0L || !isMLEG()) {
            return position
        }

        val firstLeg = contract.mlegLegs?.firstOrNull() ?: return position

        return legPositions?.find { holding ->
            holding.key == firstLeg.key
        }?.let {
            val firstLegAction = OrderOrientation.get(firstLeg.direction)

            if (firstLegAction == OrderOrientation.BUY && it.position < 0 ||
                firstLegAction == OrderOrientation.SELL && it.position > 0
            ) {
                -abs(position)
            } else {
                abs(position)
            }

        } ?: position
    } else {
        return position
    }
}
