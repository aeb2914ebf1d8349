/*
 * Shows a compact order book: a depth-level selector, a bar comparing total ask and bid size, and
 * a list of price and amount rows. setData swaps in a presenter for the contract, attaches this
 * view to it, and ties it to the lifecycle of the hosting activity. The presenter calls back
 * through onLevelDatasChanged and onDataChanged, and each callback re-reads the presenter's
 * current state and redraws. The refresh button and refreshComplete both go through the optional
 * refresher, so this view does no refreshing itself.
 */
package base.stock.trade.ui.widget.askbid

import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderTrackHelper
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.setInflaterFactory2

import kotlin.math.abs

class AskBidLiteView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(mContext, attrs, defStyleAttr), AbstractAskBidLitePresenter.IAskBidLiteView {

    /**
     * Each row is a full-width, wrap-height AskBidPriceAmountLiteView, and binding hands the row
     * both its item and its position.
     */
    class Adapter : RecyclerArrayAdapter<AskBidLiteData, SimpleViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
            return SimpleViewHolder(AskBidPriceAmountLiteView(parent.context).also {
                it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }

        override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
            (holder.itemView as AskBidPriceAmountLiteView).shimmer(get(position), position)
        }
    }

    /**
     * Null until setData or the presenter getter runs, and each setData call replaces it.
     */
    private var currentPresenter: AbstractAskBidLitePresenter? = null

    private val adapter = Adapter()

    private val vLevel by lazyFind<TextView>(R.id.level)
    internal val vRefresh by lazyFind<View>(R.id.refresh)
    private val vBidName by lazyFind<TextView>(R.id.bid_name)
    private val vAskName by lazyFind<TextView>(R.id.ask_name)
    private val vCard by lazyFind<View>(R.id.card_ask_bid_list)

    private val vAskBidBar by lazyFind<AskBidBarLite>(R.id.ask_bid_bar)
    private val vList by lazyFind<RecyclerView>(R.id.list)

    /**
     * The themed context is used for inflation, the list's layout manager and the dropdown popup,
     * and the given context is used when no themed one is returned.
     */
    private var context: Context = mContext.getTigerThemeContext() ?: mContext

    /**
     * When null, taps on the refresh button and refreshComplete calls do nothing.
     */
    var refresher : AskBidLiteRefresher? = null

    interface AskBidLiteRefresher {
        fun refresh()
        fun refreshComplete()
    }

    /**
     * Falls back to a presenter built for a null contract, so the render methods always have one;
     * the getter itself never attaches this view or a lifecycle to it.
     */
    val presenter: AbstractAskBidLitePresenter
        get() {
            if (currentPresenter == null) {
                currentPresenter = AbstractAskBidLitePresenter.createAskBidLitePresenter(null)
            }
            return currentPresenter!!
        }

    /**
     * The layout must be inflated first because every lazyFind view is looked up among its
     * children. The bid and ask labels are coloured by passing a positive and a negative value to
     * ColorConfigs.
     */
    init {
        context.setInflaterFactory2().inflate(R.layout.view_ask_bid_lite, this)
        vBidName.setTextColor(ColorConfigs.getColor(1.0))
        vAskName.setTextColor(ColorConfigs.getColor(-1.0))
        vRefresh.setOnClickListener { refresher?.refresh() }
        vList.layoutManager = LinearLayoutManager(context)
        vList.adapter = adapter
    }

    fun setData(contract: IBContract?, stockMarket: StockMarket?) {
        // The old presenter is detached from this view and its lifecycle before it is replaced, so
        // it stops driving this view.
        currentPresenter?.view = null
        currentPresenter?.unregisterLifeCycle()
        currentPresenter = AbstractAskBidLitePresenter.createAskBidLitePresenter(contract)
        currentPresenter?.view = this
        // Walk up the context wrappers to find the hosting activity
        var activity: AppCompatActivity? = null
        // Unwraps each ContextWrapper layer until it finds an AppCompatActivity; if a layer is not
        // a wrapper the loop stops, and no lifecycle is registered.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                activity = current as AppCompatActivity
                break
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        if (activity != null) {
            currentPresenter?.registerLifeCycle(activity.lifecycle)
        }
        // Renders the new presenter's current state at once, before any callback arrives.
        renderLevelDatas()
        renderAskBidData()
        // A null market leaves the presenter's detail unchanged.
        if (stockMarket != null) {
            currentPresenter?.detail = stockMarket
        }
    }

    private fun renderLevelDatas() {
        val p = presenter

        // With no levels or a delayed quote, the whole view is hidden unless the contract is CN. A
        // null contract counts as not CN, so it is hidden too.
        if (p.levelDatas.isEmpty() || AccountKernelModel.isDelayQuote(p.contract?.region, p.contract?.secType)) {
            if (!p.contract?.isCn.orFalse()) {
                gone()
                return
            }
        }

        visible()

        // With one level the selector is hidden but its text is still set; the refresh button
        // shows only when that level uses manual refresh.
        if (p.levelDatas.size == 1) {
            vLevel.gone()
            vLevel.text = p.curLevelData?.name
            vRefresh.visibleOrGone(p.curLevelData?.useManualRefresh.orFalse())
        } else {
            vLevel.visible()
            vLevel.text = p.curLevelData?.name
            vRefresh.visibleOrGone(p.curLevelData?.useManualRefresh.orFalse())
            vLevel.setOnClickListener {
                val datas = p.levelDatas
                val items = datas.map { DropdownPopupWindow.ItemData(text = it.name) }
                // indexOf returns -1 when the current level is not in the list, and that falls
                // back to the first item.
                val defaultIdx = p.curLevelData?.let { datas.indexOf(p.curLevelData) } ?: 0
                val selectedIdx = if (defaultIdx >= 0) defaultIdx else 0
                DropdownPopupWindow(context).apply {
                    setTickMode(true)
                    setShowLine(true)
                    showBarrier = true
                    centerMode = true
                    setTickMode(true)
                    setData(items, selectedIdx)
                    setOnDropdownItemClickListener {
                        // Maps the chosen item back to a level by its index in items, and
                        // getOrNull yields null if levelDatas has shrunk since the popup opened.
                        val newLevelData = p.levelDatas.getOrNull(items.indexOf(it))
                        vLevel.text = newLevelData?.name
                        vRefresh.visibleOrGone(newLevelData?.useManualRefresh.orFalse())
                        p.curLevelData = newLevelData
                    }
                }.showAsDropDown(vLevel)
                PlaceOrderTrackHelper.onActionClick(
                    "lite版下单页",
                    p.contract,
                    "market-depth"
                )
            }
        }
    }

    private fun renderAskBidData() {
        val p = presenter
        val originSize = adapter.itemCount

        // Animates the card height only once it has been laid out, had rows before, and the row
        // count changes.
        if (vCard.measuredHeight != 0 && originSize != 0 && p.data.size != originSize) {
            val animValue = ResourceUtil.getDimension(R.dimen.height_ask_bid_lite_item)
            val anim = ValueAnimator.ofFloat(originSize * animValue, p.data.size * animValue)
            anim.addUpdateListener {
                vCard.layoutParams = vCard.layoutParams?.also { params ->
                    params.height = (it.animatedValue as Float).toInt() + vAskBidBar.measuredHeight
                }
            }
            // For example, going from 5 to 10 rows animates from 5 to 10 item heights (plus the
            // bar height) over 5 × 60 = 300 ms.
            anim.duration = abs(p.data.size - originSize) * 60L
            anim.start()
        }

        var askAmount = 0.0
        var bidAmount = 0.0

        // NaN sizes count as zero in the totals.
        p.data.forEach {
            askAmount += if (it.askSize.isNaN()) { 0.0 } else { it.askSize }
            bidAmount += if (it.bidSize.isNaN()) { 0.0 } else { it.bidSize }
        }

        // When both totals are zero neither the bar nor the list is updated, so the previous rows
        // stay on screen.
        if (askAmount == 0.0 && bidAmount == 0.0) return

        vAskBidBar.setData(askAmount, bidAmount)

        adapter.setData(p.data)
    }

    /**
     * Both data callbacks ignore their argument and redraw from the presenter.
     */
    override fun onLevelDatasChanged(levelDatas: List<LevelData>) {
        renderLevelDatas()
    }

    override fun onDataChanged(data: List<AskBidLiteData>) {
        renderAskBidData()
    }

    override fun refreshComplete() {
        refresher?.refreshComplete()
    }
}
