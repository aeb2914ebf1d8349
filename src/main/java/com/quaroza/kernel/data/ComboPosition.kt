/*
 * Models a combination position with its legs and labels, plus helpers for multi-leg (MLEG)
 * contracts. One helper checks whether every leg would close an existing holding, using holdings
 * from KernelService's trade service at call time. The other builds an MLEG contract whose legs
 * reverse the given positions.
 */
package com.quaroza.kernel.data

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.SecType
import base.stock.tools.orFalse

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.OrderOrientation

class ComboPosition {
    var comboType: String? = null
    var comboTypeDesc: String? = null
    var quantity: Double = 0.0
    var labels: List<String>? = null
    var comboPositions: List<Position>? = null

    /**
     * True only when labels is non-null and contains "MARGIN_REDUCTION".
     */
    val isMarginReduction: Boolean get() = this.labels?.contains(MARGIN_REDUCTION).orFalse()

    class Position : IBContract() {
        var quantity: Double = 0.0
        var ratio: Int = 1
        override fun getRegion(): Region {
            // A leg with no region or Region.NULL falls back to Region.US.
            return super.getRegion().takeIf {
                (it != null) && (it != Region.NULL)
            }?: Region.US
        }
    }

    companion object {
        const val MARGIN_REDUCTION = "MARGIN_REDUCTION"

        /**
         * True when every leg of the MLEG contract closes an existing holding.
         */
        fun isCloseCombo(contract: Contract?): Boolean {
            // A null or non-MLEG contract gives false; otherwise find looks for a leg that does
            // not close, and the result is true when none is found, including when mlegLegs is
            // null or empty.
            return if(contract?.isMLEG.orFalse()) {
                contract?.mlegLegs?.find {
                    val position = KernelService.getTradeService().getHolding(it)
                    val orientation = OrderOrientation.get(it.direction)

                    // A leg closes only when a holding exists and the order opposes it, selling a
                    // long (position > 0) or buying a short (position < 0); no holding, a zero
                    // position or a same-side order marks the leg as non-closing.
                    if(position == null
                        || (!((position.position > 0) && (orientation == OrderOrientation.SELL))
                            && !((position.position < 0) && (orientation == OrderOrientation.BUY)))
                    ) {
                        true
                    }else {
                        false
                    }
                } == null
            }else {
                false
            }
        }

        fun getCloseMlegContract(comboType: String, comboTypeDesc: String, symbol: String, positions: List<Position>) = IBContract().apply {
            secType = SecType.MLEG
            // Joins the underlying and the combo type with a space; for example, "XYZ" and
            // "SPREAD" give "XYZ SPREAD".
            this.symbol ="$symbol $comboType"
            mlegKey = comboType
            mlegName = comboTypeDesc
            this.mlegLegs = positions.map {
                ContractLeg(it).apply {
                    // Each leg reverses its holding: quantity 3 gives SELL, and -2 or 0 gives BUY.
                    // Size is 1 for every leg, whatever the quantity or ratio.
                    direction = (if(it.quantity > 0) OrderOrientation.SELL else OrderOrientation.BUY).name
                    size = 1
                }
            }
        }
    }
}
