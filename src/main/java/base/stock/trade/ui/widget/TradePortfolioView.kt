/*
 * A home-screen card that lists portfolio holdings and pending orders, with an eye button that
 * toggles whether the portfolio is visible and a forward button that opens the trade tab. The init
 * block inflates the layout and wires both buttons. On attach, the view ties itself and its
 * broadcast helper to a view-scoped lifecycle and observes the view model's LiveData, passing
 * results to a single PortfolioLiteSection. onResume starts polling and refreshes the data, and
 * onPause stops polling. Account-switch and position-update broadcasts trigger further reloads
 * through the same view model.
 */
package base.stock.trade.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.PortfolioLiteSection
import base.stock.trade.ui.portfoliosection.lite.PortfolioLiteSectionAdapter
import base.stock.trade.ui.viewmodel.TradePortfolioViewModel

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stock.utils.setInflaterFactory2

import org.json.JSONObject

class TradePortfolioView @JvmOverloads constructor(mContext: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) :
    FrameLayout(mContext, attrs, defStyleAttr),
    DefaultLifecycleObserver,
    ViewBroadCastHelper.DefaultOnRegisterEvent,
    AutoPollingData {

    private val rootLayout: View by lazyFind(R.id.layout_root)
    private val visibilityBtn: ImageView by lazyFind(R.id.home_fragment_trade_portfolio_visibility)
    private val forwardBtn: RelativeLayout by lazyFind(R.id.home_fragment_trade_portfolio_forward)
    private val holdingList: RecyclerView by lazyFind(R.id.home_fragment_trade_portfolios)

    // view models that listen for window attachment get the dedicated delegate
    private val viewModel: TradePortfolioViewModel by (
            if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(
                            TradePortfolioViewModel::class.java))
                ViewModelForViewDelegateWithAttachedToWindowListener(TradePortfolioViewModel::class.java)
            else
                ViewModelForViewDelegate(TradePortfolioViewModel::class.java))
    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()
    private val viewBroadCastHelper = ViewBroadCastHelper(this)

    /**
     * The setter forwards every change to the view model, so the flag read here and the one that
     * controls the view model's polling stay the same.
     */
    override var enablePolling = true
        set(value) {
            field = value
            viewModel.enablePolling = value
        }

    /**
     * Sent as show_position each time the exposure metadata below is built.
     */
    private var currentIndex = -1
    /**
     * Starts with the account id current at creation, so the first ACCOUNT_STATUS_CHANGED to a
     * different account triggers a reload.
     */
    private var currentStatusUniqueId: String? = TigerAccountModel.getCurrentStatus().uniqueId

    /**
     * Assigned in init to the themed context, or to mContext when no themed context is available;
     * the inflater and the layout manager both use it.
     */
    private var themedContext: Context

    private val sectionAdapter: PortfolioLiteSectionAdapter = PortfolioLiteSectionAdapter()

    init {
        themedContext = mContext.getTigerThemeContext() ?: mContext
        // The child views resolved through lazyFind are first read below this inflate call, so
        // their ids already exist when they are looked up.
        themedContext.setInflaterFactory2().inflate(R.layout.home_fragment_trade_portfolio, this)

        findViewById<View>(R.id.layout_card).softenShadows()
        holdingList.layoutManager = LinearLayoutManager(themedContext, LinearLayoutManager.VERTICAL,
                false)
        // With no item animator, the full refresh from notifyDataSetChanged in renderHolding
        // redraws rows without change animations.
        holdingList.itemAnimator = null
        holdingList.adapter = sectionAdapter
        // The eye button's selected state mirrors the stored preference; the click listener keeps
        // them in step.
        visibilityBtn.isSelected = TradePrefs.isHomePortfolioVisibleToUser()
        visibilityBtn.setOnClickListener {
            // Flips the stored preference, persists it, and pushes it to the view model before
            // refreshing. The tracking branch re-reads the preference after the write, so it
            // reports the new state.
            val desire = TradePrefs.isHomePortfolioVisibleToUser().not()
            TradePrefs.setHomePortfolioVisibleToUser(desire)
            viewModel.setHomePortfolioItemVisible(desire)
            visibilityBtn.isSelected = desire
            viewModel.updatePortfolio()
            if (TradePrefs.isHomePortfolioVisibleToUser()) {
                TrackUtils.onActionClick("首页", "myPortfolio模块眼睛_点击开启")
            } else {
                TrackUtils.onActionClick("首页", "myPortfolio模块眼睛_点击关闭")
            }
        }
        forwardBtn.setOnClickListener {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SWITCH_TO_TRADE_TAB_STOCK))
            // The holding-tab broadcast is posted 500 ms later on the button's message queue, so
            // it is always sent after the tab-switch broadcast.
            it.postDelayed({
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_TAB_STOCK_SWITCH_TO_HOLDING_TAB))
            }, 500L)
            TrackUtils.onActionClick("首页", "myPortfolio模块更多按钮")
        }
        // The lambda builds fresh metadata on each exposure, so it reads currentIndex at that
        // moment rather than at init.
        KernelService.androidService.addExposureTarget(forwardBtn) {
            val metadata = JSONObject()
            metadata.put("page", "首页")
            metadata.put("component", "myPortfolio_mod")
            metadata.put("actionType", "exposure")
            metadata.put("show_position", currentIndex)
            TrackMetadata("impression", metadata)
        }
    }

    /**
     * 通过根布局的margin设置内边距
     */
    fun setPaddingSize(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        // The cast throws ClassCastException if rootLayout's parent does not give it
        // MarginLayoutParams. Start and end are also set so the left and right values hold under
        // both layout directions.
        val marginLayoutParams = rootLayout.layoutParams as ViewGroup.MarginLayoutParams

        marginLayoutParams.setMargins(left, top, right, bottom)
        marginLayoutParams.marginStart = left
        marginLayoutParams.marginEnd = right
        requestLayout()
        rootLayout.layoutParams = marginLayoutParams
    }

    fun setShowTitle(show: Boolean) {
        // Only the forward button is shown or hidden; the eye button and the list are untouched.
        forwardBtn.visibleOrGone(show)
    }

    override fun loadPollingData() {
        viewModel.loadPollingData()
    }

    /**
     * Sorts each position's holdings in place, replaces the section's positions, and then redraws
     * the whole list.
     */
    private fun renderHolding(portfolioConsolidatedPositions: List<PortfolioConsolidatedPosition>) {
        // lite portfolio需要重新排序
        portfolioConsolidatedPositions.forEach { it.sortHoldings() }
        (sectionAdapter.section as PortfolioLiteSection).setPortfolioPositions(null,
                portfolioConsolidatedPositions)
        sectionAdapter.notifyDataSetChanged()
    }

    /**
     * Passes the orders to the same section object that renderHolding fills.
     */
    private fun renderPendingOrders(orders: List<Order>) {
        (sectionAdapter.section as PortfolioLiteSection).setPendingOrders(orders)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observers are registered on each attach against the view-scoped lifecycle owner, so
        // the LiveData callbacks follow that lifecycle rather than the hosting screen's.
        lifecycleOwner.lifecycle.addObserver(this)
        viewBroadCastHelper.registerLifeCycle(lifecycleOwner.lifecycle)
        viewModel.portfolioPositionsLiveData.observe(lifecycleOwner) { pos ->
            renderHolding(pos)
        }

        viewModel.pendingOrdersLiveData.observe(lifecycleOwner) { orders ->
            renderPendingOrders(orders)
        }
        viewModel.holdingSizeLiveData.observe(lifecycleOwner) {
            // A null holding size counts as 0, so the eye button is hidden until at least one
            // holding is reported.
            if ((it ?: 0) <= 0) {
                ViewUtil.hideViews(visibilityBtn)
            } else {
                visibilityBtn.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Polling starts and an immediate refresh runs, so the card does not wait for the first
        // poll after returning to the screen.
        viewModel.startPolling()
        viewModel.updatePortfolio()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Polling is stopped before super.onPause.
        viewModel.stopPolling()
        super.onPause(owner)
    }

    /**
     * Receivers are registered through viewBroadCastHelper, which was bound to the view's
     * lifecycle in onAttachedToWindow.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val uniqueId = TigerAccountModel.getCurrentStatus().uniqueId
                // reload only when switching from a known account to a different one
                if (currentStatusUniqueId != null && currentStatusUniqueId != uniqueId) {
                    viewModel.loadPollingData()
                    viewModel.updatePortfolio()
                }
                // The id is stored even when no reload ran. If the stored id starts as "A", a
                // broadcast with "B" reloads and stores "B", and a second "B" does nothing. A null
                // start only records the first id seen.
                currentStatusUniqueId = uniqueId
            }
        })
        viewBroadCastHelper.registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Refreshes only for a non-null intent whose segment type is absent or SEC and
                // which reports success.
                if (intent != null && intent.isSegTypeNullOr(SegType.SEC) && IntentUtil.isSuccess(intent)) {
                    viewModel.updatePortfolio()
                }
            }
        })
    }
}
