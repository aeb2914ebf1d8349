/*
 * Builds a tabbed trade panel on top of the order book base, inflating one layout that holds an
 * order book combo, a tick chart, a distribution view, a pager and a tab bar. Contract changes go
 * first through the base class, which picks the presenter, and then to each child view. Presenter
 * results are passed to the order book combo. Subclasses decide the tabs through updateTabs.
 */
package com.quaroza.quotechart.tradedata

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Lifecycle

import com.quaroza.common.DistributionDetailReq
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quotechart.R
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.ui.adapter.ViewsPagerAdapter
import com.quaroza.stock.ui.quote.MarketDistributionView
import com.quaroza.stock.ui.widget.SwipeableViewPager
import com.quaroza.stock.ui.widget.TabBar

abstract class BaseTradeGroupLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbOrderBookView(context, attrs, defStyleAttr) {
    var adapter: ViewsPagerAdapter? = null

    init {
        View.inflate(context, R.layout.widget_market_trade_group_combo, this)
    }

    /**
     * These initializers run after the init block above, so the layout is already inflated when
     * the views are looked up.
     */
    protected val orderBook: OrderBookComboView = findViewById(R.id.layout_order_book_combo)
    protected val tick: TickChartComponent = findViewById(R.id.view_stub_market_tick)
    protected val distribution: MarketDistributionView = findViewById(R.id.view_stub_market_distribution)
    protected val distributionParent: View = findViewById(R.id.view_stub_market_distribution_parent)
    protected val viewPager: SwipeableViewPager = findViewById(R.id.vp_market_trade)
    protected val tabBar: TabBar = findViewById(R.id.tabbar_trade_tick)

    fun isShowOrderBook(): Boolean {
        if (contract.isUs) {
            // Precedence makes this "(not limited and gift mask) or premium", so premium
            // permission alone shows the US order book.
            return !AccountKernelModel.isUSQuoteLimited() && showGiftMask(contract) || havePremiumDataPermission()
        }

        // An HK stock with level 1 and none of the level 2 flags is hidden here, even if
        // havePremiumDataPermission would return true.
        return if (contract.isHk && contract.isStock && AccountKernelModel.isHkQuoteLv1() &&
                !AccountKernelModel.isHkQuoteLv2Limited() && !AccountKernelModel.isHkQuoteLv2() && !AccountKernelModel.isHkQuoteLv2Down()) {
            false
        } else if (contract.isMLEG) {
            false
        } else {
            havePremiumDataPermission()
        }
    }

    abstract fun updateTabs()

    override fun onLoadFinished(data: MarketAskBidTape?) {
        orderBook.onLoadFinished(data)
    }

    override fun registerLifeCycle(lifecycle: Lifecycle?) {
        super.registerLifeCycle(lifecycle)
        // The tick chart gets the lifecycle only when it is non-null, while the distribution view
        // also receives null.
        lifecycle?.let { tick.registerLifeCycle(it) }
        distribution.registerLifeCycle(lifecycle)
    }

    /**
     * A one-argument call resolves to the inherited updateContract, since Kotlin prefers the
     * candidate without defaults, so the child views are updated only through this two-argument
     * form. The base is called first so that selectHighestPermission reads the current presenter;
     * with none it falls back to 1.
     */
    open fun updateContract(contract: IBContract, updateTabs: Boolean = false) {
        super.updateContract(contract)
        tick.updateContract(contract)
        distribution.setContract(contract)
        distribution.setDistributionDetailReq(DistributionDetailReq { _, priceLevel ->
            TickViewPresenter.getDistributionDetailReqImpl(contract)?.load(contract, priceLevel)
        })

        if (updateTabs) updateTabs()

        orderBook.updateContract(contract, presenter?.selectHighestPermission() ?: 1)
    }

    /**
     * Only the two child views are reset; super is not called, so the contract, detail and
     * presenter fields keep their values.
     */
    override fun setDefaultData() {
        orderBook.setDefaultData()
        tick.setDefaultData()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val frag = super.onInterceptTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Claims the gesture at its start so ancestors do not intercept the moves that follow.
            // The intercept result of super is returned unchanged.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return frag
    }

    override fun presenterPermissionUpdate() {
        super.presenterPermissionUpdate()
        // The contract is unchanged, so the base keeps the presenter and only refreshes the
        // previous close; then the tabs are rebuilt and the order book gets the highest
        // permission.
        updateContract(contract, true)
    }

    /**
     * Only the order book combo receives item clicks.
     */
    fun setMarketTradeItemClickListener(marketTradeItemClickListener: MarketTradeItemClickListener3) {
        orderBook.setMarketTradeItemClickListener(marketTradeItemClickListener)
    }

    override fun onPause() {

    }
}
