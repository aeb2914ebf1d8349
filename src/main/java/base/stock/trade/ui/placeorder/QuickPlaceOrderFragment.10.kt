package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import base.stock.app.BaseFragment
import base.stock.data.contract.Contract
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import java.lang.ref.WeakReference

class QuickPlaceOrderFragment : BaseFragment() {

    companion object {
        private const val EXTRA_CONTRACT = "contract"
        private const val EXTRA_CONTRACT_INFO = "contract_info"
        private const val EXTRA_ORDER_TYPE = "order_type"
        private const val EXTRA_ORIENTATION = "orientation"
        private const val EXTRA_PRICE = "price"

        private const val MSG_UPDATE_PRICE = 0x1001
        private const val MSG_POPUP_WARNING = 0x1002

        fun newInstance(args: Bundle): QuickPlaceOrderFragment {
            return QuickPlaceOrderFragment().apply {
                arguments = args
            }
        }

        fun newInstance(contract: StockMarket, contractInfo: ContractInfo, type: OrderType, orientation: OrderOrientation, price: Double): QuickPlaceOrderFragment {
            val args = Bundle().apply {
                putString(EXTRA_CONTRACT, GsonHelper.toJson(contract))
                putString(EXTRA_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
                // Enums are stored by ordinal, so reordering OrderType or OrderOrientation
                // constants changes what stored arguments mean.
                putInt(EXTRA_ORDER_TYPE, type.ordinal)
                putInt(EXTRA_ORIENTATION, orientation.ordinal)
                putDouble(EXTRA_PRICE, price)
            }
            return QuickPlaceOrderFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Must be assigned before any step, hint or tracking method runs, or access throws.
     */
    private lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo

    private var stockMarket: StockMarket? = null

    fun updateNumStep(forceUpdate: Boolean) {

        val tradingFracShare = isTradingFracShare()
        // The fractional path never applies to futures, which fall through to the one-unit step
        // below.
        if (tradingFracShare && !contract.isFuture) {
            if (contract.isDigiccy) {
                // Crypto fractional steps come from the contract info's lot size scale and value,
                // not the fixed fractional step.
                adjustNum.setStep(Contract.Step(contractInfo.lotSizeScale, contractInfo.lotSizeValue), forceUpdate)
                return
            }
            adjustNum.setStep(TradeCountStepHelper.getFractionalShareCountStep(), forceUpdate)
            return
        }

        when {
            // The crypto step is looked up from the count currently shown, so it can differ as the
            // quantity changes.
            contract.isDigiccy ->
                adjustNum.setStep(TradeCountStepHelper.getCountStep(adjustNum.displayValue, contract as IBContract?, stockMarket, contractInfo))
            contract.isUsOption ->
                adjustNum.setStep(Contract.Step(0, 1.0), forceUpdate)
            contract.isUk ->
                adjustNum.setStep(Contract.Step(0, 1.0), forceUpdate)
            contract.isFuture ->
                adjustNum.setStep(Contract.Step(0, 1.0), forceUpdate)
            contract.isUs -> {
                // The US step is derived from the value currently shown in the quantity field.
                val price = adjustNum.displayValue
                adjustNum.setStep(TradeCountStepHelper.getUsCountStep(price), forceUpdate)
            }
            contract.isCn ->
                adjustNum.setStep(Contract.Step(0, 100.0), forceUpdate)
            contract.isHk ->
                adjustNum.setStep(Contract.Step(0, contract.lotSize.toDouble()), forceUpdate)
            contract.isAu || contract.isNz ->
                adjustNum.setStep(Contract.Step(0, contract.lotSize.toDouble()), forceUpdate)
            else ->
                adjustNum.setStep(Contract.Step(0, (if (contract.lotSize > 0) contract.lotSize else 1).toDouble()), forceUpdate)
        }
    }

    private fun updateNumHint(latestCount: Double = adjustNum.displayValue) {
        val step = if (isTradingFracShare())
            TradeCountStepHelper.getFractionalShareCountStep()
        else
            TradeCountStepHelper.getCountStep(latestCount, contract as IBContract?, stockMarket, contractInfo)
        // A zero unit means there is no minimum to show, so the plain quantity hint is used.
        if (step.increaseUnit == 0.0) {
            adjustNum.editText.hint = ResourceUtil.getString(R.string.common_quantity)
        } else {
            // Decimal places are clamped at 0 so a negative scale never reaches the formatter.
            adjustNum.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, NumberUtil.formatNumber(step.increaseUnit, 0, Math.max(0, step.increaseStep)))
        }
    }

    private fun getPriceStep(price: Double): Contract.Step {
        // These markets take price ticks from the contract info; all others from the contract
        // itself.
        return if (contract.isSi || contract.isAu || contract.isNz || contract.isCn || contract.isOption) {
            contractInfo.getStepByPrice(price)
        } else {
            contract.getPriceStep(price)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dropping the self-reposting refresh stops the 200 ms loop while paused; nothing here
        // restarts it.
        mainHandler.removeMessages(MSG_UPDATE_PRICE)
        mainHandler.removeMessages(MSG_POPUP_WARNING)
    }

    private fun onActionClick(eleId: String, extras: Map<String, String>? = null) {
        val ap = PlaceOrderTrackHelper.generateActionPropes("\u5feb\u6377\u4e0b\u5355\u9875", contract as IBContract, eleId, extras)
        // No event is tracked when no action properties are produced.
        if (ap != null) {
            TrackUtils.onActionClick(ap)
        }
    }

    private fun onActionContentEdit(eleId: String, extras: Map<String, String>? = null) {
        val ap = PlaceOrderTrackHelper.generateActionPropes("\u5feb\u6377\u4e0b\u5355\u9875", contract as IBContract, eleId, extras)
        if (ap != null) {
            TrackUtils.onActionContentEdit(ap)
        }
    }

    protected inner class POHandler(private val ref: WeakReference<QuickPlaceOrderFragment>) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages are ignored once the referenced fragment is gone.
            ref.get()?.let { fragment ->
                when (msg.what) {
                    // Re-posts itself so the price keeps refreshing every 200 ms until removed
                    MSG_UPDATE_PRICE -> {
                        fragment.updatePriceInfo()
                        mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_PRICE, 200)
                    }
                    MSG_POPUP_WARNING -> popupWarning(true)
                }
            }
        }
    }
}
