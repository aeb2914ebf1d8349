package base.stock.trade.ui.placeorder

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import base.stock.app.BaseFragment
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tiger.trade.vm.factory.PretradeViewModelFactory
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.LatestPriceProvider
import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.keyboard.OnPriceShortcutTypeClickListener
import com.quaroza.stock.ui.keyboard.OnSwitchKeyClickListener
import com.quaroza.stock.ui.keyboard.StockKeyboard
import java.lang.ref.WeakReference

class QuickPlaceOrderFragment : BaseFragment(R.layout.fragment_quick_place_order){
    companion object {
        const val TAG = "QuickPlaceOrderFragment"
        /**
         * Delay in milliseconds between price refreshes.
         */
        private const val DEFAULT_PRICE_REFRESH_INTERVAL = 200L

        private const val HANDLER_MSG_CODE_REFRESH = 0x1001
        private const val HANDLER_MSG_CODE_POPUP = 0x1002
    }

    private var whenLastEstimateQuantity = 0L
    private var orderType: OrderType? = null
    private val mainHandler by quickLazy { POHandler(WeakReference(this)) }
    private val orderTypeTabs by lazyFind<View>(R.id.text_quick_place_order_tab)
    /**
     * Uses requireView, so first access must come after the view is created; the listeners are
     * attached once, on that first access.
     */
    private val stockKeyboard by quickLazy {
        val kbView = requireView().findViewById<StockKeyboard>(R.id.keyboard_stock)
        kbView.setOnPriceItemClickListener(object : OnPriceShortcutItemClickListener {
        })
        kbView.setOnTypeItemClickListener(object : OnPriceShortcutTypeClickListener {
        })
        kbView.setOnSwitchKeyClickListener(object : OnSwitchKeyClickListener {
        })
        kbView.setLatestPriceProvider(object : LatestPriceProvider {
        })
        kbView
    }
    private var isPriceMinTickUpdated = false
    private val oddLotKeyboard by lazyFind<View>(R.id.keyboard_odd_lot)

    private val prefPrices by lazyFind<View>(R.id.pref_prices_trigger)
    private val prefQuantities by lazyFind<View>(R.id.pref_quantities_trigger)

    private val layoutPrice by lazyFind<View>(R.id.layout_price)
    private val adjustPrice by lazyFind<View>(R.id.view_adjust_price)
    private val adjustPriceLabel by lazyFind<View>(R.id.view_adjust_price_label)

    private val quantityKey by lazyFind<View>(R.id.quantity_key)
    private val vToggleQuantityAmount by lazyFind<View>(R.id.toggle_quantity_amount)
    private val layoutNum by lazyFind<View>(R.id.layout_num)
    private val adjustNum by lazyFind<View>(R.id.view_adjust_num)

    private val layoutAjustAmount by lazyFind<View>(R.id.layout_adjust_amount)
    private val adjustAmount by lazyFind<View>(R.id.view_adjust_amount)

    private val close by lazyFind<View>(R.id.image_action_close)
    private val fullscreen by lazyFind<View>(R.id.image_action_fullscreen)

    private val textBuyPower by lazyFind<View>(R.id.text_buy_power)

    private val textLeveragePrompt by lazyFind<View>(R.id.text_leverage_prompt)

    private val textTotalPrice by lazyFind<View>(R.id.text_total_price)

    private val totalValuePrompt by lazyFind<View>(R.id.text_total_value_prompt)

    private val buy by lazyFind<View>(R.id.action_stock_buy)
    private val sell by lazyFind<View>(R.id.action_stock_sell)
    private val adjustBtnBar by lazyFind<View>(
        R.id.layout_btn_bar_adjust_deal_count
    )
    private val titleLayout by lazyFind<View>(R.id.quick_place_order_title_layout)
    private val popupWarning by lazyFind<View>(
        R.id.quick_place_order_popup_warning
    )

    /**
     * Scoped to this fragment, so it is cleared when this fragment is destroyed.
     */
    private val priceViewModel by quickLazy { ViewModelProvider(this).get(AskBidPriceViewModel::class.java) }
    private val orderOpViewModel by quickLazy {
        // Scoped to the parent fragment so that fragments under the same parent share one
        // instance; requireParentFragment throws if this fragment is not nested.
        ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java)
    }
    private val pretradeViewModel by quickLazy {
        ViewModelProvider(
            this,
            PretradeViewModelFactory()
        ).get(PretradeViewModel::class.java)
    }

    /**
     * requireActivity throws if first accessed while the fragment is detached.
     */
    private val pricesPopupWindow by quickLazy {
        POPriceShortcutPopupWindow(requireActivity()).apply {
            setOnItemClickListener(object : OnPriceShortcutItemClickListener {
            })
        }
    }

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created; moving it into a lazy delegate would register too late.
     */
    private val quantitiesShortcutLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->

        }
    private val quantitiesPopupWindow by quickLazy {
        POQuantityShortcutPopupWindow(requireActivity(), false).apply {
            setOnEditorClickListener(object : POQuantityShortcutPopupWindow.OnEditorClickListener {
            })
            setOnItemClickListener(object : POQuantityShortcutPopupWindow.OnQuantityShortcutItemListener {
            })
        }
    }

    var contract: StockMarket? = null
    var stockMarket: StockMarket? = null
    private var contractInfo: ContractInfo? = null
    private val orderOrientation by quickLazy {
        // The argument is an enum ordinal: a missing value selects the first constant, and a value
        // outside the constants throws. requireArguments throws when no arguments were set.
        OrderOrientation.values()[requireArguments().getInt("orientation", 0)]
    }
    private val originalPrice by quickLazy {
        // A missing price argument yields 0.0.
        requireArguments().getDouble("price", 0.0)
    }

    private var placeOrderInfo: PlaceOrderInfo? = null
    private var tradeQuantityData: TradeQuantityData? = null
    private var isRisk = false
    private var isShownRisk: Boolean = false

    // Refreshes the price info periodically and shows the price warning popup.
    protected inner class POHandler(private val ref: WeakReference<QuickPlaceOrderFragment>) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // When the fragment is gone the message is dropped and no new REFRESH is posted, which
            // ends the refresh loop.
            val fragment = ref.get() ?: return
            when (msg.what) {
                HANDLER_MSG_CODE_REFRESH -> {
                    fragment.updatePriceInfo()
                    // Reschedules itself, so one REFRESH message starts a loop at 5 refreshes per
                    // second (1000 / 200 ms) that continues until the message is removed from this
                    // handler.
                    mainHandler.sendEmptyMessageDelayed(
                        HANDLER_MSG_CODE_REFRESH,
                        DEFAULT_PRICE_REFRESH_INTERVAL
                    )
                }

                HANDLER_MSG_CODE_POPUP -> {
                    popupWarning(true)
                }
            }
        }
    }
}
