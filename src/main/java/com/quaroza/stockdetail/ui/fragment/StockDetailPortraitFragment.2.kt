package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ShareEvent
import com.quaroza.kernel.utils.PageImpressionPropes
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.widget.OutsideRthView
import com.quaroza.stockdetail.ui.widget.RelatedContractsView
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailPortraitBasicPriceHeader
import com.quaroza.stockdetail.ui.widget.StockFundamentalView
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.StockRelateForexBriefsView

/**
 * Portrait stock detail screen. Its view references resolve lazily against the fragment's root
 * view, so they are usable only while that view exists.
 */
open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {
    // Each view lookup is a clearable lazy that is reset when the fragment's view is destroyed.
    private val basicPriceHeader: StockDetailPortraitBasicPriceHeader by run {
        // Evaluated once, when the fragment object is constructed. The fragment is normally not
        // attached then, so the fallbacks apply, and the context chosen here is kept for the
        // fragment's whole life.
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        // requireView() throws if called before the view is created or after it is destroyed, so
        // first access must happen while the view exists.
        val lazyView = ClearableUnsafeLazyImpl<StockDetailPortraitBasicPriceHeader>(
            { requireView().findViewById(R.id.layout_stock_detail_price_basic) },
            { hostContext }
        )
        // Without this reset, a view recreated from the back stack would keep getting the widget
        // from the destroyed hierarchy. Every lookup below repeats this pattern.
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    private val fundamentalView: StockFundamentalView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<StockFundamentalView>(
            { requireView().findViewById(R.id.widget_stock_detail_fundamental) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    private val askBidPriceAmount: AskBidPriceAmountView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<AskBidPriceAmountView>(
            { requireView().findViewById(R.id.layout_stock_detail_market_price) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    private val askBidBar: AskBidBar by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<AskBidBar>(
            { requireView().findViewById(R.id.ask_bid_bar) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    private val outsideRthView: OutsideRthView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<OutsideRthView>(
            { requireView().findViewById(R.id.layout_stock_detail_pre_post_market) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    private val overnightView: OutsideRthView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<OutsideRthView>(
            { requireView().findViewById(R.id.layout_stock_detail_overnight_market) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    private val relatedContract: RelatedContractsView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<RelatedContractsView>(
            { requireView().findViewById(R.id.layout_related_contract) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    private val layoutAdBanner: View by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<View>(
            { requireView().findViewById(R.id.layout_ad_banner) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    private val ivAdBanner: ImageView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<ImageView>(
            { requireView().findViewById(R.id.iv_deposit_guide) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    private val ivAdBannerClose: View by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<View>(
            { requireView().findViewById(R.id.btn_close_deposit_guide) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    private val stockRelateForexBriefsView: StockRelateForexBriefsView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<StockRelateForexBriefsView>(
            { requireView().findViewById(R.id.layout_related_forex) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }
    /**
     * Placeholder until a real contract is assigned. The share receiver reads whatever value is
     * current at receipt.
     */
    private var contract = IBContract.DEFAULT_CONTRACT
    private val headerLayout: View by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<View>(
            { requireView().findViewById(R.id.layout_header_content) },
            { hostContext }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Read once at construction, so a later account change is not reflected here unless this is
     * reassigned.
     */
    private var curAccountName: CharSequence? = KernelService.getTradeService().accountName
    private var contractInfo = ContractInfo()
    private var refreshContractInfoOnResume = true
    /**
     * requireActivity() throws when the fragment is detached. The result is null under any host
     * other than the wrapper activity, so callers must handle both cases.
     */
    private val quickSwitchList: List<IBContract>?
        get() = if (requireActivity() is StockDetailPortraitWrapperActivity) {
            StockDetailPortraitWrapperActivity.getQuickSwitchList()
        } else null

    private var communityTabs: List<StockInfoTabBar.TabType> = listOf()
    private var communityFragments = mutableListOf<BaseStockDetailFragment>()
    private val communityRedDotTabs = mutableListOf<StockInfoTabBar.TabType>()

    private var needRefresh = true

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var topTabBarCommunity: PagerSlidingTabStrip


    private val pageImpressionHelper = PageImpressionPropes.Helper()

    private val materialTipRunnable: Runnable by lazy {
        Runnable { }
    }

    private val debounceTime = 200L

    private val socialShareReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A message that does not parse into a ShareEvent is dropped without reporting
            // anything.
            val shareEvent = ShareEvent.fromJson(IntentUtil.extractMsg(intent)) ?: return
            // Only successful shares with a known platform are reported.
            if (shareEvent.isSuccess && shareEvent.platform != null) {
                // The symbol comes from the contract current when the broadcast arrives. If the
                // user switches contracts before then, the share is credited to the new symbol.
                KernelService.getCommunityService().actionShare(contract.symbol, shareEvent.platform!!)
            }
        }
    }

}
