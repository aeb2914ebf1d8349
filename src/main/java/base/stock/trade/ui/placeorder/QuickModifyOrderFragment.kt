package base.stock.trade.ui.placeorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import base.stock.app.BaseFragment
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order

class QuickModifyOrderFragment: BaseFragment(), View.OnClickListener {
    private var contractInfo: ContractInfo? = null
    var order: Order? = null
    private var stockMarket: StockMarket? = null
    private var tradeQuantityData: TradeQuantityData? = null
    /**
     * Runs posted work on the UI thread whatever thread the post comes from.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Each view lookup runs once, on first access. A read before contentView exists caches null
     * for good, so touch these only after the view is created.
     */
    private val textOrderType by lazy { contentView?.findViewById<TextView>(R.id.textOrderType) }
    private val windowOrderType by lazy { contentView?.findViewById<View>(R.id.windowOrderType) }
    private val orderTypeLayout by lazy { contentView?.findViewById<View>(R.id.orderTypeLayout) }
    private val titleLayout by lazy { contentView?.findViewById<View>(R.id.titleLayout) }
    private val popupWarning: PopupWarning? by lazy {
        contentView?.findViewById<View>(R.id.popupWarning)?.let { PopupWarning(it) }
    }
    private val layout by lazy { contentView?.findViewById<View>(R.id.layout) }
    private val adjustPriceLabel by lazy { contentView?.findViewById<TextView>(R.id.adjustPriceLabel) }
    private val layoutStopPrice by lazy { contentView?.findViewById<TradeOrderItemLayout>(R.id.layoutStopPrice) }
    private val layoutConditionPrice by lazy { contentView?.findViewById<TradeOrderItemLayout>(R.id.layoutConditionPrice) }
    private val layoutLimitPrice by lazy { contentView?.findViewById<TradeOrderItemLayout>(R.id.layoutLimitPrice) }
    private val layoutTrailValue by lazy { contentView?.findViewById<TradeOrderItemLayout>(R.id.layoutTrailValue) }
    private val layoutTradingCount by lazy { contentView?.findViewById<TradeOrderItemLayout>(R.id.layoutTradingCount) }
    private val adjustTradingCount by lazy { layoutTradingCount?.getValueLabel() }
    private lateinit var countStepHelper: TradeCountStepHelper
    private val layoutAjustAmount by lazy { contentView?.findViewById<TradeOrderItemLayout>(R.id.layoutAjustAmount) }
    private val adjustAmount by lazy { layoutAjustAmount?.getValueLabel() }
    private val adjustConditionPrice by lazy { layoutConditionPrice?.getValueLabel() }
    private val adjustLimitPrice by lazy { layoutLimitPrice?.getValueLabel() }
    /**
     * Each step helper wraps the value label of its row and is null when that row is absent from
     * the layout.
     */
    private val conditionPriceStepHelper: TradePriceStepHelper? by lazy {
        layoutConditionPrice?.getValueLabel()
            ?.let { TradePriceStepHelper(it) }
    }
    private val priceStepHelper by lazy { layoutLimitPrice?.getValueLabel()?.let { TradePriceStepHelper(it) } }
    private val stopPriceStepHelper by lazy { layoutStopPrice?.getValueLabel()?.let { TradePriceStepHelper(it) } }
    private val trailPriceStepHelper by lazy { layoutTrailValue?.getValueLabel()?.let { TradePriceStepHelper(it) } }
    private val adjustStopPrice by lazy { layoutStopPrice?.getValueLabel() }
    private val adjustTrailValue by lazy { layoutTrailValue?.getValueLabel() }
    private val textFinanceTips by lazy { contentView?.findViewById<TextView>(R.id.textFinanceTips) }
    /**
     * All three keypads bind to the same keyboardPadLayout. Each is built only on first use.
     */
    private val futureKeyboard by lazy { KeyboardPad(keyboardPadLayout) }
    private val stockKeyboard by lazy { LimitKeyboardPad(keyboardPadLayout) }
    private val oddLotKeyboard by lazy { OddLotKeyboardPad(keyboardPadLayout) }
    private val textStopTips by lazy { contentView?.findViewById<TextView>(R.id.textStopTips) }
    private val textStopLeft by lazy { contentView?.findViewById<TextView>(R.id.textStopLeft) }
    private val textTrailLeft by lazy { contentView?.findViewById<TextView>(R.id.textTrailLeft) }
    private val orientationTV by lazy { contentView?.findViewById<TextView>(R.id.orientationTV) }
    private val adjustBtnBar by lazy { contentView?.findViewById<AdjustPriceBtnBar>(R.id.adjustBtnBar) }
    /**
     * Keyed by the order symbol at first access, or by "" if order is still null then. Later
     * changes to order are not picked up.
     */
    private val prefPrices by lazy { TradeManager.symbolNetPrices(order?.symbol ?: "") }
    private val prefQuantities by lazy { TradeManager.symbolNetQuantities(order?.symbol ?: "") }
    private val trailTypeLayout by lazy { contentView?.findViewById<View>(R.id.trailTypeLayout) }
    private val trailTypeLabel by lazy { contentView?.findViewById<TextView>(R.id.trailTypeLabel) }
    private val trailTypeSwitch by lazy { contentView?.findViewById<TradeModifyOrderTypeSwitch>(R.id.trailTypeSwitch) }

    private val orderOpViewModel by lazy { activityViewModelProvider<TradeViewModel>() }

    private val priceViewModel by lazy { activityViewModelProvider<ExtHoursPriceViewModel>() }

    private val pretradeViewModel by lazy { activityViewModelProvider<ProTradeViewModel>() }

    /**
     * A picked price goes straight into the limit price label. In extended hours it is also saved
     * under the order symbol, the same key prefPrices reads.
     */
    private val pricesPopupWindow by lazy {
        PopupPriceListLayout(requireActivity()).apply {
            clickAction = ClickAction {
                layoutLimitPrice?.getValueLabel()?.text = it
                if (isExtHours)
                    TradeManager.putSymbolNetPrice(order?.symbol ?: "", it)
            }
        }
    }
    /**
     * Must be assigned before the quantities popup's settings action fires. Otherwise launch
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var quantitiesShortcutLauncher: ActivityResultLauncher<Intent>
    private val quantitiesPopupWindow by lazy {
        PopupQuantitiesListLayout(requireActivity())
            .apply {
                clickAction = ClickAction {
                    // A trace job starts only when a quantity entry is returned, using that
                    // entry's price.
                    popDropQuantity()?.let { env ->
                        startTraceJob(HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT, env.price)
                    }
                }
                onSetAction = ClickAction {
                    quantitiesShortcutLauncher.launch(Intent(PlaceOrderGlobalUtils.getAppContext(), TradeSettingActivity::class.java))
                }
            }
    }

    private lateinit var adjustLimitUnitWatcher: TextWatcher
    private lateinit var adjustStopUnitWatcher: TextWatcher
    private lateinit var adjustTrailValueUnitWatcher: TextWatcher

    companion object {
        const val TAG = "QuickModifyOrderFragment"
        private const val DEFAULT_PRICE_REFRESH_INTERVAL = 200L
        /**
         * These message codes must stay distinct so handler messages of each kind can be told
         * apart.
         */
        private const val HANDLER_MSG_CODE_REFRESH = 0x1001
        private const val HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT = 0x1002

        @JvmStatic
        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            val fragment = QuickModifyOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
