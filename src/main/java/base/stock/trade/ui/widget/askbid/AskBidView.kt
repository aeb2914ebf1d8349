/*
 * Shows the ask/bid panel for one contract by wrapping an AskBidLiteView and feeding its
 * presenter. setContractInfo sets the contract, and loading happens on attach and on each
 * lifecycle resume through loadAskBid. loadAskBid first subscribes to the contract's detail push.
 * It then either lets the presenter load level data itself or requests detail data, whose result
 * comes back as a broadcast event. The three receivers registered in registerEvent store the
 * resulting market object and hand it to the presenter. The active subscription is tracked in
 * preSymbolSubed, so repeated loads don't subscribe twice, and it is dropped on pause and on
 * detach.
 */
package base.stock.trade.ui.widget.askbid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import base.stock.consts.Event
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.toIBContract
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stock.utils.setInflaterFactory2

class AskBidView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr), DefaultLifecycleObserver, ViewBroadCastHelper.DefaultOnRegisterEvent {

    /**
     * Takes this view as its DefaultOnRegisterEvent, so registerEvent below supplies the receivers
     * it manages; it is bound to the owner's lifecycle in onAttachedToWindow.
     */
    private val viewBroadCastHelper = ViewBroadCastHelper(this)
    private val askBidLiteView by lazyFind<AskBidLiteView>(R.id.ask_bid_lite_view)
    private val lifecycleOwner by lifeCycleOwner()
    private var contract: IBContract? = null
    private val themedContext: Context

    /**
     * Contract whose detail stream is currently subscribed, or null when none is; subStockDetail
     * compares against it to skip resubscribing.
     */
    private var preSymbolSubed: IBContract? = null
    /**
     * Last market object from any of the three detail callbacks; only non-null values reach the
     * presenter.
     */
    private var stockMarket: StockMarket? = null

    init {
        // Falls back to the given context when no theme context is returned.
        themedContext = mContext.getTigerThemeContext() ?: mContext
        val root = themedContext.setInflaterFactory2()
        // Inflates into this view, so the AskBidLiteView found by lazyFind exists once init
        // finishes.
        root.inflate(R.layout.tt_sdk_ask_bid_view, this)
    }

    fun setContractInfo(market: String, secType: SecType, symbol: String) {
        // Only stores the contract and passes it to the lite view; nothing is requested until
        // attach or resume calls loadAskBid.
        contract = toIBContract(symbol, market, secType)
        askBidLiteView.setData(contract, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration repeats on every attach; the observer then triggers loadAskBid again on
        // each resume.
        viewBroadCastHelper.registerLifeCycle(lifecycleOwner.lifecycle)
        lifecycleOwner.lifecycle.addObserver(this)
        this.loadAskBid()
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        this.loadAskBid()
    }

    /**
     * 加载买卖盘数据
     */
    fun loadAskBid() {
        // Returns before subscribing, so isDigiccy contracts get neither a subscription nor a
        // load.
        if (contract?.isDigiccy() == true) return
        // For non-CN contracts under delayed quotes this only logs; subscription and loading still
        // go ahead.
        if (contract?.isCn() != true && AccountKernelModel.isDelayQuote(contract?.region, contract?.secType)) {
            // 延迟行情权限下不展示盘口，仅打日志提示
            L.e("AskBidView", "合约 ${contract?.key} 当前行情权限为延迟行情（isDelayQuote=true），" +
                        "AskBidView 不会展示盘口（AskBidLiteView 会自我隐藏并导致高度为0）" +
                        "，如需展示盘口请切换到有实时/Lv1/Lv2行情权限的账号")
        }
        this.subStockDetail()
        // The presenter picks the path: when true, a detail request is sent and its result arrives
        // through a broadcast; when false, the presenter loads directly with manual=true. The CN
        // presenter always returns false.
        if (askBidLiteView.presenter.useDetailData()) {
            this.loadContractDetail()
            return
        }
        askBidLiteView.presenter.loadData(true)
    }

    private fun subStockDetail() {
        if (contract == null) {
            unsubStockDetail()
            return
        }
        // Options subscribe by optionKey and others by key; unsubStockDetail uses the same rule,
        // so each unsubscribe matches its subscribe.
        val symbolToSub = if (contract!!.isOption) contract!!.optionKey else contract!!.key
        if (preSymbolSubed?.symbol == symbolToSub) {
            // 已订阅
            return
        }
        // Releases any earlier subscription first, so at most one stays active.
        unsubStockDetail()
        KernelService.quoteService.subStockDetail(symbolToSub)
        this.preSymbolSubed = contract
    }

    private fun unsubStockDetail() {
        preSymbolSubed?.let {
            val symbolToUnsub = if (it.isOption) it.optionKey else it.key
            KernelService.quoteService.unsubStockDetail(symbolToUnsub)
            preSymbolSubed = null
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Pause and detach both unsubscribe; a later resume subscribes again through loadAskBid.
        unsubStockDetail()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubStockDetail()
    }

    private fun loadContractDetail() {
        // Picks the request by contract kind, and each request names the event that its receiver
        // in registerEvent listens for; kinds outside these branches send nothing.
        if (contract?.isStock == true
            || contract?.isBond == true
            || contract?.isDigiccy == true
        ) {
            KernelService.quoteService.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        } else if (contract?.isOption == true) {
            KernelService.quoteService.loadOptionDetailData(contract!!, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
        } else if (contract?.isMLEG == true) {
            KernelService.quoteService.loadOptionComplexAskBid(contract!!, Event.OPTION_COMPLEX_ASK_BID)
        }
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.OPTION_COMPLEX_ASK_BID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionComplexComplete(intent)
            }
        })
    }

    /**
     * 请求股票详情数据回调
     *
     * @param intent intent
     */
    private fun onLoadStockDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // Drops the result unless the current contract is still a kind that sends this
            // request.
            if (!contract?.isStock.orFalse() && !contract?.isBond.orFalse() && !contract?.isDigiccy.orFalse()) {
                return
            }
            // Reads the cached detail from the quote service by key rather than from the intent; a
            // null lookup leaves the presenter unchanged.
            KernelService.quoteService.getStockDetail(contract?.key)?.let {
                stockMarket = it
                onLoadDetailComplete()
            }
        }
    }

    /**
     * 请求期权详情数据回调
     */
    private fun onLoadOptionDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            if (!contract?.isOption.orFalse()) {
                return
            }
            KernelService.quoteService.getOptionDetail(contract?.key)?.let {
                stockMarket = it
                onLoadDetailComplete()
            }
        }
    }

    /**
     * 期权组合买卖盘数据回调
     */
    private fun onLoadOptionComplexComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            if (!contract?.isMLEG.orFalse()) {
                return
            }
            // Combination (MLEG) data is parsed from the intent's message JSON, unlike the two
            // cache lookups above.
            GsonHelper.fromJson<MlegMarket>(
                IntentUtil.extractMsg(intent),
                MlegMarket::class.java
            )?.let {
                stockMarket = it
                onLoadDetailComplete()
            }
        }
    }

    private fun onLoadDetailComplete() {
        stockMarket?.let {
            askBidLiteView.presenter.detail = it
        }
    }
}
