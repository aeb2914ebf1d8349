/*
 * A LinearLayout panel for the order screen that shows one contract's quote header, an
 * underlying-quote strip for option or WI contracts, and three K-line views for the regular
 * session, outside regular hours and overnight. setIBContract has to run first. It stores the
 * contract that updatePrice, updateOptionData and updateWIDetailData match incoming data against
 * before they forward it, and it decides whether the strip is shown. Tapping the strip opens stock
 * detail for the contract held in its tag, and tapping the header reaches the code-click listener
 * only while interaction is enabled. Lifecycle and chart calls pass straight through to the child
 * views.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import base.stock.community.ui.AbRelativeStockDetailQuoteView
import base.stock.consts.AppBehaviorCons
import base.stock.data.ChartPeriod
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.gone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.po.PODuringMarketKLineView
import base.stock.trade.ui.placeorder.po.POOutsideRthKLineView
import base.stock.trade.ui.widget.POStockDetailView

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quotechart.TimeCandleChartComboProvider

class POBasePanelView: LinearLayout, View.OnClickListener {
    /**
     * Child views are looked up by id in the layout inflated by the constructor, so they are only
     * usable after that inflate call.
     */
    private val stockDetailView by lazyFind<POStockDetailView>(R.id.layout_stock_quote)
    private val duringMarketKLineView by lazyFind<PODuringMarketKLineView>(R.id.place_order_during_market_kline)
    private val outsideRthKLineView by lazyFind<POOutsideRthKLineView>(R.id.place_order_outside_rth_kline)
    private val overnightKLineView by lazyFind<POOutsideRthKLineView>(R.id.place_order_overnight_kline)
    private val quoteView by lazyFind<AbRelativeStockDetailQuoteView>(R.id.layout_option_detail_stock_quote)

    private var codeClickListener: View.OnClickListener? = null
    /**
     * Last contract accepted by setIBContract. It stays null until one is set, and multi-leg
     * contracts never replace it.
     */
    private var contract: IBContract? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The inflate call must come before the listener setup below, because quoteView and
        // stockDetailView live in this layout.
        inflate(context, R.layout.widget_po_base_panel_view, this)
        quoteView.hideOptionChainEnter()
        quoteView.setOnClickListener(this)
        stockDetailView.setOnClickListener(this)
    }

    /**
     * Both the strip and the header use this listener, so the click is dispatched by the view's
     * id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_option_detail_stock_quote -> {
                // The tag is written by setStockQuoteInfo. A null tag makes the tap do nothing.
                val contract = (v?.tag as IBContract?) ?: return
                Navigations.startStockDetail(context, contract)
            }
            R.id.layout_stock_quote -> {
                if(!stockDetailView.enableInteract) return
                codeClickListener?.onClick(stockDetailView)
            }
        }
    }

    /**
     * Multi-leg contracts return at once, leaving the stored contract and every child view in its
     * previous state. For any other contract, the strip is visible only for option or WI contracts
     * and is hidden when the contract is null.
     */
    fun setIBContract(contract: IBContract?, quoteMarket: QuoteMarket = QuoteMarket.NORMAL) {
        if( contract?.isMLEG.orFalse() ) return
        this.contract = contract
        stockDetailView.setIBContract(contract, quoteMarket)
        if(contract != null) {
            ViewUtil.setVisibleOrGone(this.quoteView, contract.isOption || contract.isWI)
            stockDetailView.isClickable = true
        } else {
            ViewUtil.setVisibleOrGone(this.quoteView, false )
        }
        // For a non-null contract, the three charts are hidden before the child views receive it.
        if(contract != null) {
            duringMarketKLineView.comboView.gone()
            outsideRthKLineView.timeIndexChartLayout.gone()
            overnightKLineView.timeIndexChartLayout.gone()
        }
        duringMarketKLineView.setIBContract(contract)
        outsideRthKLineView.setIBContract(contract)
        overnightKLineView.setIBContract(contract, true)
    }

    fun loadChartDataIfDuringMarket(){
        duringMarketKLineView.comboView.loadChartDataWithAskBidTapeSchedule()
    }

    fun registerLifeCycle(lifecycle: Lifecycle) {
        outsideRthKLineView.registerLifeCycle(lifecycle)
        overnightKLineView.registerLifeCycle(lifecycle)
    }

    fun enableInteract(enable: Boolean){
        stockDetailView.enableInteract(enable)
    }

    /**
     * clear hides the charts and records an app-behavior event but keeps the stored contract, so
     * later updates still match it.
     */
    fun clear() {
        stockDetailView.clear()
        duringMarketKLineView.comboView.gone()
        outsideRthKLineView.timeIndexChartLayout.gone()
        overnightKLineView.timeIndexChartLayout.gone()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("行情-关闭"), false)
    }

    fun setStockQuoteInfo(contract: IBContract?){
        // The tag is written even when the contract is null, which makes later strip taps no-ops,
        // while the strip content is refreshed only for a non-null contract.
        quoteView.tag = contract
        contract?.let { quoteView.setStockQuoteInfo(contract) }
    }

    fun updatePrice(detail: StockDetail, quoteMarket: QuoteMarket = QuoteMarket.NORMAL){
        // The update is dropped when no contract is stored or when the detail does not match it.
        this.contract?.let {
            if( it.match(detail) ) {
                duringMarketKLineView.updatePriceInfo(detail, quoteMarket)
            }
        }
    }

    fun updateStockQuoteInfo(detail: IBContract){
        // The detail is not matched against the stored contract here. Only the stored contract's
        // type is checked.
        this.contract?.let {
            if( it.isWI || it.isOption){
                setStockQuoteInfo(detail)
            }
        }
    }

    fun updateOptionData(detail: OptionDetail){
        // Unlike updatePrice, this always uses the NORMAL market and also refreshes the header.
        this.contract?.let {
            if(it.match(detail)) {
                duringMarketKLineView.updatePriceInfo(detail,  QuoteMarket.NORMAL)
                stockDetailView.updateStockDetail(detail)
            }
        }
    }

    fun updateWIDetailData(detail: WIDetail) {
        this.contract?.let {
            // Beyond what updateOptionData does, this also refreshes the strip with the underlying
            // brief, which updates the strip's tag as well.
            if(it.match(detail)) {
                duringMarketKLineView.updatePriceInfo(detail,  QuoteMarket.NORMAL)
                stockDetailView.updateStockDetail(detail)
                setStockQuoteInfo(detail.ulStockBrief)
            }
        }
    }

    /**
     * Closes the system soft keyboard that an editor on the order screen may have opened, so it
     * does not cover the custom keyboards.
     */
    fun hideKeyboard() {
        KeyboardUtil.hideSoftKeyboard(this)
    }

    fun setOnCodeClickListener(codeClickListener: View.OnClickListener?) {
        this.codeClickListener = codeClickListener
    }

    fun setOnCloseClickListener(closeClickListener: View.OnClickListener?) {
        stockDetailView.closeClickListener = closeClickListener
    }

    fun onResume(period: ChartPeriod, contract: IBContract, activity: FragmentActivity, lifecycle: Lifecycle, dataProvider: TimeCandleChartComboProvider) {
        // Chart settings are hidden after the combo view is resumed.
        duringMarketKLineView.comboView.onResume(period, contract, activity, lifecycle, dataProvider)
        duringMarketKLineView.comboView.hideChartSetting()
    }

    fun updateByPeriod(period: ChartPeriod) {
        duringMarketKLineView.comboView.updateByPeriod(period)
    }
}
