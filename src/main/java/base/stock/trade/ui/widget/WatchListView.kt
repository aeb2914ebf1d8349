/*
 * Shows the home watch-list card: it sets up click navigation, then sizes the list through an
 * ExpandFoldView whose folded and expanded heights are in dp at 64 per row. On attach it hands the
 * view's lifecycle to the broadcast helper, observes the view model's group name and list size,
 * and adds itself as a lifecycle observer. Resume then refreshes and subscribes, and pause
 * unsubscribes. Each size change updates the adapter count, the add button, the fold control and
 * the max-count tip. Broadcasts either refresh the list or load thumbnail chart data.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import base.stock.consts.Event
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.data.WatchListData
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.HomeWatchListViewModel
import base.stock.trade.utils.Prefs
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.adapter.ItemCountAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.lifeCycleOwner
import kotlin.math.max
import kotlin.math.min

class WatchListView : FrameLayout, Observer<WatchListData>, DefaultLifecycleObserver,
    ViewBroadCastHelper.DefaultOnRegisterEvent {

    companion object {
        val TAG = "WatchListView"
    }

    private val btnAddStocks: View by lazy { findViewById(R.id.btn_add_stocks) }
    private val groupName: TextView by lazy { findViewById(R.id.group_name) }
    private val listView: RecyclerListView by lazy { findViewById(R.id.list) }

    /**
     * The delegate is chosen from the view model class alone, so every instance takes the same
     * branch.
     */
    private val viewModel: HomeWatchListViewModel by (
        if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(HomeWatchListViewModel::class.java))
            ViewModelForViewDelegateWithAttachedToWindowListener(HomeWatchListViewModel::class.java)
        else
            ViewModelForViewDelegate(HomeWatchListViewModel::class.java)
        )
    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()
    private val viewBroadCastHelper = ViewBroadCastHelper(this)
    private val watchListAdapter = ItemCountAdapter(HomeWatchListItemView::class.java)

    private val viewExpandFold: ExpandFoldView by lazyFind(R.id.view_expand_fold)
    private val tvWatchlistMaxCountTips by lazyFind<TextView>(R.id.tv_watchlist_max_count_tips)

    /**
     * Holds the index from the last WatchListData passed to onChanged, or -1 when it has none.
     */
    private var currentIndex = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // This must run before the lazy view lookups above are first read, since they resolve
        // against the inflated layout.
        inflate(context, R.layout.layout_home_watch_list, this)
        findViewById<View>(R.id.layout_card).softenShadows()
        findViewById<View>(R.id.layout_watch_list).setOnClickListener {
            TrackUtils.onActionClick("首页", "watchlist模块更多按钮")
            Navigations.startMain(context, StartMainParams(1, "WatchListGroupWrapperFragment"))
        }
        btnAddStocks.setOnClickListener {
            Navigations.startActivity(
                findActivity(context),
                Intent(findActivity(context), SearchStockActivity::class.java)
            )
        }
        listView.adapter = watchListAdapter

        // The starting state comes from Prefs. The folded height is fixed at 320, which is five
        // rows. The expanded height is min(item count, maxWatchListSize) * 64, so 12 items with a
        // max of 10 give 640. onHeightUpdate converts these dp values to px for the list.
        viewExpandFold.init(
            wantToExpand = Prefs.isHomeWatchListExpand(),
            initFoldingAndExpandingHeight = {
                this.foldingHeight = 320f
                this.expandingHeight = min(
                    watchListAdapter.itemCount,
                    SDKFeatureConfig.getConfig().maxWatchListSize
                ) * 64f
                this.onHeightUpdate = { viewHeight ->
                    ViewUtil.setViewHeight(listView, DensityUtil.dp2px(viewHeight))
                }
            }, changeListener = object : ExpandFoldView.OnChangeListener {
                // Saves the new state so the next start restores it. The tip is refreshed because
                // it only shows while the list is expanded.
                override fun onChanged(isExpanding: Boolean) {
                    Prefs.setHomeWatchListExpand(isExpanding)
                    updateMaxCountTips()
                }

                override fun onViewMoreClick() {

                }
            })
    }

    // Walks the ContextWrapper chain up to the hosting Activity, or null if there is none.
    private fun findActivity(context: Context): Activity? {
        // Activity is matched with isAssignableFrom, so subclasses count. A context that is
        // neither an Activity nor a ContextWrapper ends the walk with null.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                return current as Activity
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: return null
            current = baseContext.unwrapTigerContext()
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // All observers below use the view's own lifecycle owner, so updates stop with the view's
        // lifecycle rather than the host's.
        viewBroadCastHelper.registerLifeCycle(lifecycleOwner.lifecycle)
        viewModel.groupName.observe(lifecycleOwner) {
            // The group label is hidden while the current group type is the all-stocks group.
            groupName.visibleOrGone(!PortfolioModel.getCurrentGroupType().isGroupAll)
            groupName.text = it
        }
        viewModel.watchListSize.observe(lifecycleOwner) { watchSize ->
            val sizeChanged = watchListAdapter.notifyItemCountChanged(watchSize)
            // Work runs only when the adapter reports a new count, or when the list is empty, so
            // the empty layout is still applied after a zero count repeats.
            if (sizeChanged || watchSize == 0) {
                updateMaxCountTips()
                // The add button appears only while fewer than 5 stocks are listed.
                btnAddStocks.visibleOrGone(watchSize < 5)
                viewExpandFold.expandingHeight = min(
                    watchSize,
                    SDKFeatureConfig.getConfig().maxWatchListSize
                ) * 64f
                // 不超过5个时不显示折叠展开控件
                if (watchSize <= 5) {
                    viewExpandFold.gone()
                    // With 0 stocks this gives max(1, 0) * 64 = 64; with 3 stocks it gives 192.
                    viewExpandFold.foldingHeight = max(1, watchSize) * 64f // 没有股票添也要把listview露出来
                    ViewUtil.setViewHeight(listView, DensityUtil.dp2px(viewExpandFold.foldingHeight))
                } else {
                    viewExpandFold.visible()
                    // More than five stocks fold to exactly five rows: 5 * 64 = 320.
                    viewExpandFold.foldingHeight = min(5, watchSize) * 64f
                    viewExpandFold.expandOrFold(false)
                    // When the saved state is folded the list is set to the folded height here.
                    // When it is expanded, the height is left to the fold view.
                    if (!Prefs.isHomeWatchListExpand()) {
                        ViewUtil.setViewHeight(listView, DensityUtil.dp2px(viewExpandFold.foldingHeight))
                    }
                }
            }
        }
        // Added after the observers are in place, so the first onResume already has them to
        // receive the refreshed data.
        lifecycleOwner.lifecycle.addObserver(this)
        L.d(TAG, "onAttachedToWindow")
    }

    /**
     * Each resume reloads the list and subscribes to its topic. onPause undoes only the
     * subscription.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewModel.updateWatchList()
        viewModel.subWatchListTopic()
        L.d(TAG, "onResume")
    }


    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        viewModel.unSubWatchListTopic()
    }


    private fun updateMaxCountTips() {
        // Elvis binds tighter than >=, so a null size counts as 0. The tip shows only when the
        // size reaches maxWatchListSize and the list is expanded.
        tvWatchlistMaxCountTips.visibleOrGone(
            viewModel.watchListSize.value ?: 0 >= SDKFeatureConfig.getConfig().maxWatchListSize
                    && viewExpandFold.isExpanding
        )
    }

    private fun getPrePostText(item: StockMarket): String {
        return when {
            item.isPreMarket -> {
                ResourceUtil.getString(com.quaroza.portfolio.R.string.common_pre)
            }
            item.isPostMarket -> {
                ResourceUtil.getString(com.quaroza.portfolio.R.string.common_post_1)
            }
            else -> ""
        }
    }

    override fun registerEvent() {
        // A single-portfolio toggle reloads the whole watch list.
        viewBroadCastHelper.registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                viewModel.updateWatchList()
            }
        })
        viewBroadCastHelper.registerEvent(Event.PORTFOLIO_LIST_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Chart loading is tied to the view's lifecycle.
                viewModel.loadThumbChartData(lifecycleOwner.lifecycle)
            }
        })
    }

    override fun onChanged(t: WatchListData) {
        // Falls back to -1 when the data carries no index.
        currentIndex = t?.index ?: -1
    }
}
