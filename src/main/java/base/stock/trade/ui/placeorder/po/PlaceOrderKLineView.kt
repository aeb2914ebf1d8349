/*
 * Embeds an intraday chart in the order page by inflating a layout and driving the
 * PODuringMarketKLineView inside it, which is looked up lazily by id. A contract given through
 * setContract or setIBContract is stored here and in the view model, and is also passed to the
 * child chart. On attach, the broadcast helper and this observer are bound to a lifecycle owned by
 * the view. On resume, the view model starts polling and the chart combo is resumed with
 * dataProvider and the nearest FragmentActivity. Stock and option detail broadcasts update prices
 * only when they match the stored contract.
 */
package base.stock.trade.ui.placeorder.po

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.vm.PlaceOrderKLineViewModel

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stock.utils.setInflaterFactory2

/**
 * 下单页整合的分时动图
 */
class PlaceOrderKLineView : FrameLayout, DefaultLifecycleObserver, ViewBroadCastHelper.DefaultOnRegisterEvent {
    /**
     * Per-view lifecycle that onAttachedToWindow binds both the broadcast helper and this observer
     * to, so onResume, onPause and event registration follow it.
     */
    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()
    /**
     * Picks the delegate type by checking at construction whether PlaceOrderKLineViewModel
     * implements OnViewModelAttachedToWindowListener.
     */
    private val viewModelDelegate: ViewModelForViewDelegate<PlaceOrderKLineViewModel> =
        if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(PlaceOrderKLineViewModel::class.java))
            ViewModelForViewDelegateWithAttachedToWindowListener(PlaceOrderKLineViewModel::class.java)
        else
            ViewModelForViewDelegate(PlaceOrderKLineViewModel::class.java)
    private val viewModel by viewModelDelegate
    private val viewBroadCastHelper = ViewBroadCastHelper(this)
    /**
     * Resolved on first use, so it only works after the constructor has inflated the layout.
     */
    private val duringMarketKLineViewDelegate: Lazy<PODuringMarketKLineView> = lazyFind(R.id.place_order_during_market_kline)

    private val duringMarketKLineView: PODuringMarketKLineView
        get() = duringMarketKLineViewDelegate.value

    private var contract: IBContract? = null
    /**
     * The currentPeriod getter in dataProvider may overwrite this default for futures.
     */
    private var chartPeriod: ChartPeriod = ChartPeriod.hourMinute
    /**
     * Within this class, this field is used instead of the view's own context: it holds the theme
     * context when one exists, otherwise the passed context, and is used for inflation and by
     * dataProvider.
     */
    private var context: Context

    @JvmOverloads
    constructor(mContext: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        mContext,
        set,
        defStyleAttr
    ) {
        val tigerThemeContext = mContext.getTigerThemeContext()
        context = tigerThemeContext ?: mContext
        // Inflates through the themed context so the layout is attached to this view with that
        // theme.
        context.setInflaterFactory2()
            .inflate(R.layout.place_order_kline_view, this)
    }

    fun setIBContract(iBContract: IBContract?) {
        // Multi-leg contracts return early, leaving the previous contract in place; a null
        // contract gets past this check because orFalse turns it into false.
        if (iBContract?.isMLEG().orFalse()) return
        this.contract = iBContract
        viewModel.contract = iBContract
        if (iBContract != null) {
            duringMarketKLineView.comboView.gone()
        }
        duringMarketKLineView.setIBContract(iBContract)
    }

    fun setContract(market: String, secType: SecType, symbol: String) {
        val iBContract = IBContract()
        iBContract.market = market
        iBContract.secType = secType
        iBContract.symbol = symbol
        // Only options get parseOptionKey; other security types are passed on with just market,
        // secType and symbol set.
        when (secType) {
            SecType.OPT -> iBContract.parseOptionKey()
            else -> {}
        }
        setIBContract(iBContract)
    }

    fun loadChartDataIfDuringMarket() {
        duringMarketKLineView.comboView.loadChartDataWithAskBidTapeSchedule()
    }

    fun clear() {
        duringMarketKLineView.comboView.gone()
    }

    private fun updatePrice(
        detailMarket: StockDetail,
        market: QuoteMarket = QuoteMarket.NORMAL
    ) {
        // Drops detail updates whose contract does not match the stored one, including every
        // update when no contract is set.
        this.contract?.let {
            if (it.match(detailMarket)) {
                duringMarketKLineView.updatePriceInfo(detailMarket, market)
            }
        }
    }


    private fun updateOptionData(optionDetail: OptionDetail) {
        this.contract?.let {
            if (it.match(optionDetail)) {
                duringMarketKLineView.updatePriceInfo(optionDetail, QuoteMarket.NORMAL)
            }

        }

    }

    private fun updateByPeriod(period: ChartPeriod) {
        duringMarketKLineView.comboView.updateByPeriod(period)
    }

    /**
     * Reads the view's fields on each access, so later contract or period changes are seen by the
     * chart; with no contract it falls back to IBContract.IXIC_CONTRACT.
     */
    private val dataProvider = object : TimeCandleChartComboProvider {
        override val iBContract: IBContract
            get() = contract ?: IBContract.IXIC_CONTRACT

        override fun getContext(): Context {
            return this@PlaceOrderKLineView.context
        }

        override val contractInfoo: ContractInfo? = null

        override val parentPtrView: ViewGroup? = null

        override var currentPeriod: ChartPeriod
            get() {
                contract?.let {
                    if (it.isFuture && this@PlaceOrderKLineView.chartPeriod == ChartPeriod.hourMinute) {
                        this@PlaceOrderKLineView.chartPeriod = ChartPeriod.FUThourMinute
                    }
                }
                return this@PlaceOrderKLineView.chartPeriod
            }
            set(currentPeriod) {
                // Stores first, then pushes the new period to the combo view.
                this@PlaceOrderKLineView.chartPeriod = currentPeriod
                this@PlaceOrderKLineView.updateByPeriod(currentPeriod)
            }

        override fun getSupportFragmentManager(): FragmentManager {
            // Walks the wrapper chain, unwrapping each level, and stops at the first Activity; a
            // non-AppCompat activity throws IllegalStateException, and a chain with no Activity
            // throws NullPointerException.
            var mContext: Context? = this@PlaceOrderKLineView.context.unwrapTigerContext()
            while (mContext != null) {
                if (Activity::class.java.isAssignableFrom(mContext.javaClass)) {
                    return if (mContext is AppCompatActivity) mContext.supportFragmentManager
                    else
                        throw IllegalStateException("Current activity is not AppCompatActivity")
                } else if (mContext is ContextWrapper) {
                    mContext = mContext.baseContext?.unwrapTigerContext()
                } else {
                    mContext = null
                }
            }
            throw (NullPointerException("null cannot be cast to non-null type android.app.Activity"))
        }

        override val isLandScapeMode: Boolean = false
    }

    private fun onResume(
        period: ChartPeriod,
        iBContract: IBContract,
        activity: FragmentActivity,
        lifecycle: Lifecycle,
        chartComboProvider: TimeCandleChartComboProvider
    ) {
        // Resumes the combo first and then hides its chart settings.
        duringMarketKLineView.comboView.onResume(
            period,
            iBContract,
            activity,
            lifecycle,
            chartComboProvider
        )
        duringMarketKLineView.comboView.hideChartSetting()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Polling starts even without a contract, but the chart is only resumed when a contract is
        // set.
        viewModel.startPolling()
        this.contract?.let { contract ->
            val period = dataProvider.currentPeriod
            var mContext: Context? = context.unwrapTigerContext()
            while (mContext != null) {
                if (FragmentActivity::class.java.isAssignableFrom(mContext.javaClass)) {
                    // Returns at the first FragmentActivity found; if the chain ends without one,
                    // the throw below runs.
                    return onResume(
                        period,
                        contract,
                        mContext as FragmentActivity,
                        lifecycleOwner.lifecycle,
                        dataProvider
                    )
                } else if (mContext is ContextWrapper) {
                    mContext = mContext.baseContext?.unwrapTigerContext()
                } else {
                    mContext = null
                }
            }
            throw (NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity"))
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops polling before delegating, mirroring onResume.
        viewModel.stopPolling()
        super.onPause(owner)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewBroadCastHelper.registerLifeCycle(lifecycleOwner.lifecycle)
        lifecycleOwner.lifecycle.addObserver(this)
        // When the view model invokes extraLoad, this view reloads its chart data.
        viewModel.extraLoad = {
            loadChartDataIfDuringMarket()
        }

    }

    /**
     * Two receivers are registered, one for stock detail and one for option detail fundamentals.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })
    }

    private fun onLoadPriceDataComplete(intent: Intent?) {
        // Needs both a clean success and a stored contract; the detail is read from the quote
        // service by contract key for the NORMAL market, not from the intent.
        if (IntentUtil.isSuccessWithoutError(intent) && contract != null) {
            val quoteMarket = QuoteMarket.NORMAL
            val data = KernelService.getQuoteService()
                .getStockDetailByMarket(contract!!.key, quoteMarket)
            if (data == null || !contractMatch(data)) return
            updatePrice(data, quoteMarket)
        }
    }

    /**
     * Calls match on the incoming contract with the stored one as its argument; returns false when
     * nothing is stored.
     */
    private fun contractMatch(contract: Contract): Boolean {
        this.contract?.let {
            if (contract.match(it)) return true
        }

        return false
    }


    private fun onLoadOptionDetailComplete(intent: Intent?) {
        // Uses isSuccess rather than isSuccessWithoutError, and parses the message JSON with the
        // stored contract's region, which is null when no contract is set.
        if (IntentUtil.isSuccess(intent)) {
            val json = IntentUtil.extractMsg(intent)
            val optionDetail = OptionDetail.fromJson(json, contract?.region)
            if (optionDetail == null || !contractMatch(optionDetail)) return
            updateOptionData(optionDetail)
        }
    }


}
