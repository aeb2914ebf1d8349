package base.stock.trade.ui.placeorder

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView

import base.stock.app.BaseFragment
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.GsonHelper
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.ArrowToggleView
import com.quaroza.stock.ui.widget.TabBar

import java.lang.ref.WeakReference

class QuickPlaceOrderFragment : BaseFragment() {
    /**
     * Bound to the main looper, so handleMessage and the view updates it makes always run on the
     * UI thread.
     */
    protected inner class POHandler(ref: WeakReference<QuickPlaceOrderFragment>)
        : Handler(Looper.getMainLooper()) {
        private val ref: WeakReference<QuickPlaceOrderFragment> = ref

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // When the weak reference has cleared, the message is dropped and nothing is
            // re-posted, which ends the refresh chain.
            ref.get()?.let { fragment ->
                when (msg.what) {
                    MSG_MARKET_DATA -> {
                        // Refresh the prices, then schedule the next refresh
                        fragment.updatePriceInfo()
                        // Each pass re-posts itself 200 ms later, so refreshing continues until
                        // MSG_MARKET_DATA is removed from the queue or the fragment reference is
                        // gone.
                        mainHandler.sendEmptyMessageDelayed(MSG_MARKET_DATA, 200)
                    }
                    MSG_SHOW_WARNING -> {
                        popupWarning(true)
                    }
                }
            }
        }
    }

    private var stockMarket: StockMarket? = null
    private lateinit var contract: StockMarket
    private lateinit var contractInfo: ContractInfo
    private lateinit var orderType: OrderType

    private val mainHandler: POHandler by lazy {
        POHandler(WeakReference(this))
    }

    private val orderTypeTabs: TabBar by lazy {
        requireViewById(R.id.order_type_tabs)
    }

    private val stockKeyboard: StockKeyboard by lazy {
        requireViewById(R.id.stock_keyboard)
    }

    private val oddLotKeyboard: OddLotKeyboard by lazy {
        requireViewById(R.id.odd_lot_keyboard)
    }

    private val prefPrices: ImageView by lazy {
        requireViewById(R.id.ic_pref_price)
    }

    private val prefQuantities: ImageView by lazy {
        requireViewById(R.id.ic_pref_quantity)
    }

    private val layoutPrice: LinearLayout by lazy {
        requireViewById(R.id.layout_price_input)
    }

    internal val adjustPrice: AdjustNumEditText by lazy {
        requireViewById(R.id.adjust_price)
    }

    private val adjustPriceLabel: TextView by lazy {
        requireViewById(R.id.adjust_price_label)
    }

    private val quantityKey: TextView by lazy {
        requireViewById(R.id.quantity_key)
    }

    private val vToggleQuantityAmount: ArrowToggleView by lazy {
        requireViewById(R.id.quantity_amount_btn)
    }

    private val layoutNum: ViewGroup by lazy {
        requireViewById(R.id.layout_quantity_input)
    }

    private val adjustNum: AdjustNumEditText by lazy {
        requireViewById(R.id.adjust_num)
    }

    private val layoutAjustAmount: ViewGroup by lazy {
        requireViewById(R.id.layout_amount_input)
    }

    private val adjustAmount: AdjustNumEditText by lazy {
        requireViewById(R.id.adjust_amount)
    }

    private val close: ImageView by lazy {
        requireViewById(R.id.ic_close)
    }

    private val fullscreen: ImageView by lazy {
        requireViewById(R.id.ic_fullscreen)
    }

    private val textBuyPower: AppCompatTextView by lazy {
        requireViewById(R.id.text_buy_power)
    }

    private val textLeveragePrompt: AppCompatTextView by lazy {
        requireViewById(R.id.text_leverage_prompt)
    }

    private val textTotalPrice: TextView by lazy {
        requireViewById(R.id.text_total_price)
    }

    private val totalValuePrompt: TextView by lazy {
        requireViewById(R.id.total_value_prompt)
    }

    private val buy: TextView by lazy {
        requireViewById(R.id.buy)
    }

    private val sell: TextView by lazy {
        requireViewById(R.id.sell)
    }

    private val adjustBtnBar: ModifyAmountQuickModeView by lazy {
        requireViewById(R.id.adjust_btn_bar)
    }

    private val titleLayout: RelativeLayout by lazy {
        requireViewById(R.id.layout_title)
    }

    private val popupWarning: TextView by lazy {
        requireViewById(R.id.popup_warning)
    }

    internal val priceViewModel: AskBidPriceViewModel by lazy {
        vm()
    }

    private val orderOpViewModel: QuickOrderOpViewModel by lazy {
        vm()
    }

    internal val pretradeViewModel: PretradeViewModel by lazy {
        vm()
    }

    private val pricesPopupWindow: POPriceShortcutPopupWindow by lazy {
        POPriceShortcutPopupWindow(this)
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires; the quantities are reloaded only on RESULT_OK.
     */
    private val quantitiesShortcutLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                updateQuantitiesData()
            }
        }

    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by lazy {
        POQuantityShortcutPopupWindow(this)
    }

    /**
     * This fragment always uses the buy side.
     */
    private val orderOrientation: OrderOrientation by lazy {
        OrderOrientation.BUY
    }

    /**
     * Captured from the ask price on first access and never updated, even when later quotes
     * change.
     */
    private val originalPrice: Double by lazy {
        getAskPrice()
    }

    private fun getAskPrice(): Double {
        return stockMarket?.askPrice ?: contract.askPrice
    }

    private fun getBidPrice(): Double {
        return stockMarket?.bidPrice ?: contract.bidPrice
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The same JSON is read twice: first as IBContract only to learn its kind, then as the
        // concrete detail type.
        val dataStr = requireArguments().getString("contract", "")
        // A null parse result fails here with a NullPointerException instead of leaving the
        // fragment half set up.
        val contract = GsonHelper.fromJson(dataStr, IBContract::class.java)!!
        // isWI is tested before isOption, so a contract flagged as both is parsed as WIDetail.
        this.contract = when {
            contract.isWI -> GsonHelper.fromJson(
                dataStr,
                WIDetail::class.java
            )!!
            contract.isOption -> GsonHelper.fromJson(
                dataStr,
                OptionDetail::class.java
            )!!
            else -> GsonHelper.fromJson(
                dataStr,
                StockDetail::class.java
            )!!
        }
        // Until stockMarket is replaced, the ask and bid getters return the prices of the parsed
        // contract.
        stockMarket = this.contract

        contractInfo = GsonHelper.fromJson(requireArguments().getString("contract_info", ""), ContractInfo::class.java)!!

        // The argument is an ordinal, so the sender must use the same OrderType ordering; an index
        // outside the range throws, and a missing key picks the first constant.
        orderType = OrderType.values()[requireArguments().getInt("order_type", 0)]
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    companion object {
        private const val MSG_MARKET_DATA = 0x1001
        private const val MSG_SHOW_WARNING = 0x1002
    }
}
