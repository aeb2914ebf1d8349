/*
 * Base fragment for one stock detail tab. It inflates the subclass layout once and wraps it in a
 * scroll view unless the subclass scrolls by itself. Becoming visible triggers a one-time refresh
 * and starts impression timing, which runs only for IPO stocks that have a tab name. Stock detail
 * comes from a local cache while it matches the current contract, otherwise from the quote
 * service, and each assignment is also posted to a LiveData. The contract is saved as a string and
 * rebuilt on restore, and pull-to-refresh and scroll queries use whichever view actually scrolls.
 */
package com.quaroza.stock.interfaces

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.MutableLiveData
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.fund.FundDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.PageImpressionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stock.ui.widget.UnAutoFocusScrollView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * Subclasses supply the layout through getRootLayoutId, load data in onRefresh and draw it in
 * onUIRender.
 */
abstract class BaseStockDetailFragment : BaseLoaderFragment() {
    /**
     * Starts as the default contract and is replaced in onViewStateRestored when saved state holds
     * one.
     */
    open var contract: IBContract = IBContract.DEFAULT_CONTRACT

    var contractInfo: ContractInfo? = null
        set(value) {
            field = value
            // Before a view exists the value is only stored, and onContractInfoUpdate is not
            // called for it.
            if (view != null) {
                onContractInfoUpdate()
            }
        }

    /**
     * The getter skips this once its fullSymbol differs from the contract's: a detail cached for
     * one symbol, after the contract switches to another, falls through to the quote service.
     */
    private var cachedStockDetail: StockDetail? = null
    /**
     * Fed through postValue, so observers get the value on the main thread, possibly after the
     * setter has returned.
     */
    protected var stockDetailLiveData = MutableLiveData<StockDetail>()

    // Returns the cached detail only while it still matches the current contract
    var stockDetail: StockDetail?
        get() {
            if (cachedStockDetail != null && cachedStockDetail?.fullSymbol == contract.fullSymbol) return cachedStockDetail
            // Looked up on every such access and never written back into the cache.
            return KernelService.getQuoteService()
                .getStockDetail(contract.getKey())
        }
        set(value) {
            cachedStockDetail = value
            stockDetailLiveData.postValue(value)
        }
    var fundDetail: FundDetail? = null

    /**
     * Set only after onRefresh ran with a view present, so refreshOnce keeps trying on each
     * onVisible until a view exists.
     */
    var inited = false
    var isNestedScrollEnabled = true

    /**
     * Carried by the load-finish broadcast in sendLoadFinish.
     */
    open var hasNewData = false

    var scrollView: ViewGroup? = null

    @LayoutRes
    abstract fun getRootLayoutId(): Int
    /**
     * After onCreateView this is the scroll wrapper when one was added, not the inflated layout.
     */
    protected var backgroundView: View? = null
        private set

    override fun onVisible() {
        super.onVisible()
        trackStockDetailStart()
        refreshOnce()
    }

    override fun onInvisible() {
        super.onInvisible()
        trackStockDetailEnd()
    }

    /**
     * Returns true whenever inited was false, even when no view existed and onRefresh therefore
     * did not run.
     */
    fun refreshOnce(): Boolean {
        if (!inited) {
            refresh()
            return true
        }
        return false
    }

    fun refresh() {
        if (view != null) {
            onRefresh()
            inited = true
        }
    }

    fun renderUI() {
        if (view != null) {
            onUIRender()
        }
    }

    abstract fun onRefresh()

    abstract fun onUIRender()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated once per fragment instance, so later calls return the same view tree and skip
        // the onCreateView hook.
        if (backgroundView == null) {
            backgroundView = inflater.inflate(getRootLayoutId(), container, false)
            // Wrap the content in a scroll view unless the fragment scrolls by itself
            if (this !is ScrollableContentFragment) {
                scrollView = UnAutoFocusScrollView(context!!)
                // -1 is MATCH_PARENT for both sides, so the content fills the scroll view.
                backgroundView?.layoutParams = ViewGroup.LayoutParams(-1, -1);
                if (backgroundView != null) {
                    (scrollView as UnAutoFocusScrollView).addView(backgroundView!!)
                }
                // From here backgroundView refers to the wrapper, which is what gets returned.
                backgroundView = scrollView
            }
            onCreateView()
        }
        return backgroundView!!
    }

    open fun onCreateView() {}

    open fun hideAllViews() {}

    open fun onFold() {}

    open fun onExpand() {}

    open fun onTweetEdit() {}

    open fun onContractInfoUpdate() {}

    protected fun sendLoadFinish() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_LOAD_FINISH, hasNewData))
    }

    open fun checkCanDoRefresh(
        frame: PtrFrameLayout,
        content: View,
        header: View
    ): Boolean {
        // Delegates to PtrDefaultHandler with the view that scrolls; without a wrapper or
        // scrollable view the pull is refused.
        if (this is ScrollableContentFragment) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollableView, header)
        }
        return if (scrollView == null) false else PtrDefaultHandler.checkContentCanBePulledDown(
            frame,
            scrollView,
            header
        )
    }

    fun getScrollY(): Int {
        if (this is ScrollableContentFragment) {
            // Falls back to 0 when no scrolling view exists.
            return scrollableView?.scrollY ?: 0
        }
        return if (scrollView == null) 0 else scrollView!!.scrollY
    }

    open fun makeShareScreenShot(): Array<View?> {
        // The wrapper scroll view is the single view captured.
        return arrayOf(scrollView!!)
    }

    private fun isIpo(): Boolean {
        // A missing detail counts as not IPO.
        return stockDetail?.isIPOing == true
    }

    protected open val appStatsTabName: String?
        protected get() = null

    protected open fun getPageImpressionParam1(): String? = null

    protected open fun logAppBehavior(appBehaviorName: String?) {
        // A null or empty name reports nothing; otherwise the page name follows the IPO state at
        // call time and the contract symbol goes in as the first parameter.
        if (!appBehaviorName.isNullOrEmpty()) {
            val pages = if (isIpo()) "新股详情页" else "标的详情页"
            TrackUtils.onAppBehavior(
                AppBehaviorPropes(pages, appBehaviorName)
                    .setParam1(contract.symbol)
            )
        }
    }

    private val pageImpressionHelper: PageImpressionPropes.Helper =
        PageImpressionPropes.Helper()

    protected fun trackStockDetailStart() {
        // All three tracking methods act only for IPO stocks with a non-empty tab name; start and
        // end pair with onVisible and onInvisible.
        if (isIpo()) {
            val tabName = appStatsTabName
            if (!tabName.isNullOrEmpty()) {
                pageImpressionHelper.onTrackTimerStart(
                    context,
                    PageImpressionPropes("新股详情页", tabName, contract.symbol)
                )
            }
        }
    }

    protected fun trackStockDetailSwitch() {
        if (isIpo()) {
            val tabName = appStatsTabName
            if (!tabName.isNullOrEmpty()) {
                pageImpressionHelper.switchTab(
                    context,
                    PageImpressionPropes("新股详情页", tabName, contract.symbol)
                        .setParam1(getPageImpressionParam1())
                )
            }
        }
    }

    protected fun trackStockDetailEnd() {
        if (isIpo()) {
            val tabName = appStatsTabName
            if (!tabName.isNullOrEmpty()) {
                pageImpressionHelper.onTrackTimerEnd()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key "contract" so onViewStateRestored can rebuild it.
        outState.putString("contract", IBContract.toString(contract))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val contractStr = savedInstanceState?.getString("contract")
        // An absent or empty string keeps the current contract; this runs after onCreateView, so
        // that hook sees the contract from before the restore.
        if (!contractStr.isNullOrEmpty()) {
            contract = IBContract.fromString(contractStr)
        }
    }
}
