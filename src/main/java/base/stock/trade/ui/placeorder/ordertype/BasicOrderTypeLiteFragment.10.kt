package base.stock.trade.ui.placeorder.ordertype

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.DigiccyProductInfoAdapter
import base.stock.trade.ui.R
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.UIUtils

import kotlin.jvm.internal.Ref

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    private val digiccyProductInfoAdapter = DigiccyProductInfoAdapter()

    override fun showLoading(stringRes: Int) {}

    // Marks the input as erroneous; only the first error scrolls its view into sight.
    private fun handlePriceInputError(
            showError: Boolean,
            shimmer: Boolean,
            scrolled: Ref.BooleanRef,
            autoScroll: Boolean,
            fragment: BasicOrderTypeLiteFragment,
            adjustEdit: AdjustNumEditText,
            view: View,
            errorMsg: String? = null
    ) {
        if (showError) {
            adjustEdit.setShowErrorFrame(true)
            adjustEdit.setErrorMsg(errorMsg)
        }
        if (shimmer) {
            adjustEdit.shimmerError()
        }
        // The flag is set even when autoScroll is false, so a later error in the same pass never
        // scrolls either.
        if (!scrolled.element && autoScroll) {
            fragment.scrollToVisible(view)
        }
        scrolled.element = true
    }

    private fun verifyDataFailed(showWarning: Boolean): Boolean {
        if (contract == null || stockMarket == null) {
            if (showWarning)
                Toasts.show(R.string.common_failed_to_load_quotes_please)
            return true
        }
        return false
    }

    /**
     * Returns true when the order must not go on. Checks run in order and stop at the first
     * failure: data loaded, order info ready, input errors, then limits for a modified order.
     */
    override fun validateOrderFailed(showWarning: Boolean, includingConditionOrder: Boolean): Boolean {
        if (verifyDataFailed(showWarning))
            return true
        if (!isOrderInfoReady()) {
            if (showWarning)
                Toasts.show(R.string.mobile_comm_common_notification_switch_common_error)
            return true
        }
        // One flag drives all three arguments, so a silent check shows no error frames either.
        if (checkInputError(showWarning, showWarning, showWarning)) {
            return true
        }
        if (isModify()) {
            val order = modifyOrder!!
            if (order.isComplete) {
                if (showWarning)
                    Toasts.show(R.string.common_order_completed)
                // A completed order closes the screen even when warnings are off.
                activity?.finish()
                return true
            } else if (isMonetaryOrder()) {
                val amount = getAmountFromEdit()
                // The new amount must be greater than the cash already filled. A null filled
                // amount counts as 0.0.
                if (amount <= (modifyOrder?.filledCashAmount ?: 0.0)) {
                    if (showWarning) {
                        Toasts.show(R.string.common_the_modified_order_amount_cannot)
                        ViewUtil.invalidEditText(vOrderAmount.editText)
                    }
                    return true
                }
            } else {
                val quantity = getQuantityFromEdit()
                // The new quantity must be greater than the quantity already filled. Equal counts
                // as invalid.
                if (quantity <= modifyOrder!!.filledQuantity) {
                    if (showWarning) {
                        Toasts.show(R.string.common_quantity_of_orders_shouldnt_be)
                        ViewUtil.invalidEditText(vOrderQuantity.editText)
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun scrollToVisible(view: View) {
        val rect = Rect()
        view.getLocalVisibleRect(rect)
        // A top of 0 means the view's top edge is already visible, so nothing scrolls.
        if (rect.top != 0) {
            // Only the nearest scrolling ancestor moves. Outer scroll containers are left alone.
            var parent: ViewParent? = view.parent
            while (parent != null) {
                if (parent is NestedScrollView) {
                    // Both branches give a non-positive offset, so the content always moves up by
                    // the absolute value of rect.top.
                    parent.scrollBy(0, if (rect.top > 0) -rect.top else rect.top)
                    return
                } else if (parent is ScrollView) {
                    parent.scrollBy(0, if (rect.top > 0) -rect.top else rect.top)
                    return
                }
                parent = parent.parent
            }
        }
    }

    /**
     * A hidden field never counts as invalid, whatever its value.
     */
    protected fun isInputInvalid(adjustNumEditText: AdjustNumEditText, v: Double) =
        adjustNumEditText.isShown && !NumberUtil.isIntegerMultiple(
            v, adjustNumEditText.step.increaseUnit
        )

    protected fun addLineFeed(s: String, separator: Boolean): String {
        return if (separator) s.toString() else s
    }

    /**
     * A hidden field yields an empty string, so the warning text shows no value for it.
     */
    protected fun getLimitPriceString() =
        if (vOrderPrice.editText.isShown) vOrderPrice.rawDisplayValueString else ""

    protected fun getStopPriceString() =
        if (vStopPrice.editText.isShown) vStopPrice.rawDisplayValueString else ""

    // Returns true when every input fits its step, otherwise whether the user confirms the warning sheet.
    override suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        val reduceUnit = getCountStep(getQuantityFromEdit()).reduceUnit
        // Crypto contracts and amount orders skip the quantity step check.
        val volumeInvalid = (!contract?.isDigiccy.orFalse() && !isAmountOrder()
                && !NumberUtil.isIntegerMultiple(getQuantityFromEdit(), reduceUnit))
        // This checks the limit price field vOrderPrice against its own step.
        val stopPriceInvalid = isInputInvalid(vOrderPrice, getPriceFromEdit())
        val triggerPriceInvalid = isInputInvalid(vStopPrice, getStopPriceFromEdit())
        val basicOrderAddiTakeProfitPriceVariationAlert = basicOrderAddi.showBasicOrderAddiTakeProfitPriceVariationAlert()
        val basicOrderAddiStopLossPriceVariationAlert = basicOrderAddi.showBasicOrderAddiStopLossPriceVariationAlert()
        val basicOrderAddiStopLossLimitPriceVariationAlert = basicOrderAddi.showBasicOrderAddiStopLossLimitPriceVariationAlert()
        if (!volumeInvalid && !stopPriceInvalid && !triggerPriceInvalid
                && !basicOrderAddiTakeProfitPriceVariationAlert
                && !basicOrderAddiStopLossPriceVariationAlert
                && !basicOrderAddiStopLossLimitPriceVariationAlert
        ) {
            // With nothing to warn about, the order proceeds without showing a sheet.
            return true
        }
        // This stays true once any warning text has been added. Later entries then go through
        // addLineFeed.
        var sellCountInvalid = false
        val message = Ref.ObjectRef<String>().apply {
            element = ""
        }
        if (volumeInvalid) {
            sellCountInvalid = true
            message.element += ResourceUtil.getString(
                R.string.common_cdatatrading_volume_must_be_multiple,
                reduceUnit, vOrderQuantity.numberInt
            )
        }
        if (stopPriceInvalid) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                vOrderPrice.increaseUnitString, getLimitPriceString()
            )
            sellCountInvalid = true
        }
        if (basicOrderAddiTakeProfitPriceVariationAlert) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.adjustTakeProfitTrigger.increaseUnitString, basicOrderAddi.adjustTakeProfitTrigger.displayValue
            )
            sellCountInvalid = true
        }
        if (basicOrderAddiStopLossPriceVariationAlert) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.common_cdatas_font_colorfccsfont_font,
                stockMarket!!.fullName, basicOrderAddi.adjustStopLossTrigger.increaseUnitString, basicOrderAddi.adjustStopLossTrigger.displayValue
            )
            sellCountInvalid = true
        }
        if (basicOrderAddiStopLossLimitPriceVariationAlert) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.mobile_comm_common__the_minimum_unit_is_,
                basicOrderAddi.adjustStopLossLimitPrice.increaseUnitString, basicOrderAddi.adjustStopLossLimitPrice.displayValue
            )
            sellCountInvalid = true
        }
        // The trigger price warning is always added last, after the take-profit and stop-loss
        // entries. It therefore leaves sellCountInvalid unchanged.
        if (triggerPriceInvalid) {
            message.element = addLineFeed(message.element, sellCountInvalid)
            message.element += ResourceUtil.getString(
                R.string.common_cdatas_font_colorfccsfont_font,
                stockMarket!!.fullName,
                vStopPrice.increaseUnitString, getStopPriceString()
            )
        }
        // Only an explicit confirm gives true. Cancel or any result other than true gives false
        // and blocks the order.
        return commonBottomSheet {
            content {
                message.element
            }
            bold {
                R.string.common_tip
            }
            cancelOption {
                ResourceUtil.getString(R.string.common_cancel)
            }
            confirmOption {
                ResourceUtil.getString(R.string.common_place_order)
            }
            onConfirm {
                true
            }
        }.show(context).await() == true
    }

    private fun loadProfile() {
        if (contract?.isDigiccy == true) {
            // Only crypto contracts load a profile. A failed load, or a null result or
            // productInfo, leaves the adapter and both toggles untouched.
            scheduleUIResumed(FundamentalModel.loadDigiccyProfile(contract), this).whenComplete { r, _ ->
                r?.productInfo?.let {
                    digiccyProductInfoAdapter.setData(it)
                    toggleCryptoProductInfo(false)
                    toggleCryptoRiskDisclosure(false)
                }
            }
        }
    }

    private fun isSupportBasicOrderAddi(): Boolean {
        return false
    }

    /**
     * Each pair holds a currency name and its available amount. The name picks both the flag and
     * the label.
     */
    class AvailableCashAdapter(private val list: List<Pair<String, Double>>) : RecyclerView.Adapter<AvailableCashAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_place_order_available_cash_dialog, parent, false))
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Views are looked up once per holder, on first bind.
             */
            private val region: ImageView by lazy { itemView.findViewById<ImageView>(R.id.region) }
            private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
            private val value: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }

            fun bind(data: Pair<String, Double>) {
                region.setImageResource(UIUtils.getNationalFlag(Currency.getCurrencyByName(data.first).region))
                title.text = itemView.context.getString(R.string.mobile_comm_common_available_xcurrency, data.first)
                value.text = data.second.format()
            }
        }
    }
}
