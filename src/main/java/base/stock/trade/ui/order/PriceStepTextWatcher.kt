/*
 * Recomputes the price editor's step size each time its text changes. The step is built from the
 * price in the shared DoubleRef together with the contract, market and contract info given at
 * construction.
 */
package base.stock.trade.ui.order

import android.text.Editable

import base.stock.trade.utils.PriceStepHelper

import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.utils.NonRecursiveTextWatcher

import kotlin.jvm.internal.Ref

class PriceStepTextWatcher(
    private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder,
    private val price: Ref.DoubleRef,
    private val contract: IBContract,
    private val stockMarket: StockMarket,
    private val contractInfo: ContractInfo
) : NonRecursiveTextWatcher() {

    override fun onTextChanged(s: Editable) {
        // The price is read through the Ref on each change, so the step follows the value last
        // stored there rather than the price at construction; contractInfo must be a
        // BaseContractInfo or the cast throws ClassCastException.
        val step = PriceStepHelper.getPriceStep(price.element,
            contract, stockMarket, contractInfo as BaseContractInfo)
        holder.priceEditor.setStep(step, false)
    }
}
