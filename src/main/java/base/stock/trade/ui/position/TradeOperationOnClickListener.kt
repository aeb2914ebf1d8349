/*
 * Routes taps on a position row's action buttons to navigation and trading flows for one holding.
 * onClick switches on the tapped view's id: detail, share, review, rollover and PnL open pages
 * directly, while buy, sell, add and close first pass a chain of gate callbacks (trading-hours
 * check, limited-account check, verification checks) before an order screen opens. Most branches
 * also record an analytics event, and a page position is set just before navigating so the next
 * page is attributed. findActivity resolves the hosting Activity from the view's context, and the
 * steps that need one are skipped when none is found.
 */
package base.stock.trade.ui.position

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradePermissionDialogs
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeNavigations

/**
 * holding is the position every button acts on; mlegHoldingParent, when given, takes holding's
 * place in the PnL branch and is passed along to closePosition.
 */
class TradeOperationOnClickListener(val holding: Holding,
val mlegHoldingParent: Holding? = null) : View.OnClickListener {
    /**
     * Ids not listed in the when are ignored, so one listener instance can be shared by every
     * action button of a row.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.action_stock_detail -> {
                // The page position is set before startStockDetail so it is in place when the
                // detail page opens. If no Activity is found, navigation still happens but neither
                // the position nor the click event is recorded.
                v.context.findActivity()?.apply {
                    TrackPageUtils.setPagePosition(this,
                        pagePositionFetcher = {
                            TrackPageUtils.generatePagePosition("",
                                "持仓",
                                true) ?: ""
                        })
                }
                Navigations.startStockDetail(v.context, holding.holdingContract)
                v.context.findActivity()?.apply {
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(this),
                        component = if (holding.isMLEG) "portfolio_mleg_detail_quote" else "行情按钮",
                        params = mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                }
            }
            R.id.action_stock_share -> {
                // The plain share turns the holding note off; the review branch builds the same
                // content but enables the note and customization.
                val shareData = HoldingShareUtil.fulfillContent(holding).apply {
                    shareLinkBeforeText = ResourceUtil.getString(R.string.mobile_comm_common_share_positons_content)
                    from = "from_position"
                    enableHoldingNote = false
                }
                ICommunityNavigations.startPnlSharePage(context = v.context,
                    shareData = shareData)
                v.context.findActivity()?.apply {
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(this),
                        component = if (holding.isMLEG) "portfolio_mleg_share" else "持仓分享按钮",
                        params = mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                }
            }
            R.id.action_review -> {
                // Unlike the share branch, this one has no fast-click guard and logs through
                // onAppBehavior rather than onActionClick.
                val shareData = HoldingShareUtil.fulfillContent(holding).apply {
                    shareLinkBeforeText = ResourceUtil.getString(R.string.mobile_comm_common_share_positons_content)
                    from = "from_position"
                    enableHoldingNote = true
                    isCustomize = true
                }
                ICommunityNavigations.startPnlSharePage(v.context, shareData)
                TrackUtils.onAppBehavior(
                    TigerAccountModel.currentAccountType(),
                    "持仓个股-分享")
            }
            R.id.action_stock_buy -> {
                // The fast-click guard drops rapid repeat taps. The behavior event below is logged
                // after checkNoTradingHours is called, not inside its callback, so it is recorded
                // even when a later gate returns early.
                if (!ViewUtil.isFastClick()) {
                    TradeDialogs.checkNoTradingHours(v.context, holding) {
                        // Each return@checkNoTradingHours exits only the callback, so a failed
                        // gate just means the order page is never opened.
                        if (TradeDialogs.verifyLimitedAccount(v.context, holding, OrderOrientation.BUY)) return@checkNoTradingHours
                        if (TradePermissionDialogs.isVerificationInfoLimited(v.context, holding)) return@checkNoTradingHours
                        // Buy goes through TradeDialogs.verifyTrade; the sell and add branches use
                        // ITradeNavigations.verifyTrade instead.
                        v.context.findActivity()?.let { activity ->
                            TradeDialogs.verifyTrade(activity) {
                                TrackPageUtils.setPagePosition(activity,
                                    pagePositionFetcher = {
                                        "持仓-买卖平按钮"
                                    })
                                val detailStock = holding.holdingContract
                                ITradeNavigations.startPlaceOrder(activity, detailStock, OrderOrientation.BUY)
                            }
                        }
                    }
                    TrackUtils.onAppBehavior(
                        TigerAccountModel.currentAccountType(),
                        "持仓个股-买入")
                }
            }
            R.id.action_stock_sell -> {
                if (!ViewUtil.isFastClick()) {
                    TradeDialogs.checkNoTradingHours(v.context, holding) {
                        if (TradeDialogs.verifyLimitedAccount(v.context, holding, OrderOrientation.SELL))
                            return@checkNoTradingHours
                        if (TradePermissionDialogs.isVerificationInfoLimited(v.context, holding))
                            return@checkNoTradingHours
                        // Hong Kong odd-lot holdings go to the dedicated odd-lot sell flow with
                        // the raw position and its scale; other holdings open the standard sell
                        // form on holdingContract with no preset quantity.
                        if (holding.isHKOddLots) {
                            v.context.findActivity()?.let { activity ->
                                ITradeNavigations.verifyTrade(activity) {
                                    // Quantity source depends on market: CN holdings use
                                    // usableSalable, all others use scaledPosition.
                                    val usableQuantity = if(holding.isCn) holding.usableSalable else holding.scaledPosition
                                    if (holding.isHKOddLots) {
                                        TrackPageUtils.setPagePosition(activity, { "持仓-买卖平按钮" })
                                        ITradeNavigations.sellHKOddLots(activity,
                                            holding,
                                            holding.position,
                                            holding.positionScale)
                                        return@verifyTrade
                                    }
                                    TrackPageUtils.setPagePosition(activity, { "持仓-买卖平按钮" })
                                    ITradeNavigations.startPlaceOrder(activity,
                                        holding,
                                        OrderOrientation.SELL,
                                        usableQuantity)
                                }
                            }
                            return@checkNoTradingHours
                        } else {
                            v.context.findActivity()?.let { activity ->
                                ITradeNavigations.verifyTrade(activity) {
                                    TrackPageUtils.setPagePosition(activity, { "持仓-买卖平按钮" })
                                    val holdingContract = holding.holdingContract
                                    ITradeNavigations.startPlaceOrder(
                                        activity,
                                        holdingContract,
                                        OrderOrientation.SELL)
                                }
                            }
                        }
                    }
                    TrackUtils.onAppBehavior(
                        TigerAccountModel.currentAccountType(),
                        "持仓个股-卖出")
                }
            }
            R.id.action_position_add_pos -> {
                if (!ViewUtil.isFastClick()) {
                    TradeDialogs.checkNoTradingHours(v.context, holding) {
                        // Direction follows the position's sign: a long position of 5 is added to
                        // with BUY, while -3 or 0 gives SELL. The same orientation feeds the
                        // limited-account check, so the gate matches the order that would be
                        // placed.
                        val orderOrientation =  if(holding.position > 0) OrderOrientation.BUY else OrderOrientation.SELL
                        if (TradeDialogs.verifyLimitedAccount(v.context, holding, orderOrientation)) return@checkNoTradingHours
                        if (TradePermissionDialogs.isVerificationInfoLimited(v.context, holding)) return@checkNoTradingHours
                        v.context.findActivity()?.let { activity ->
                            ITradeNavigations.verifyTrade(activity) {
                                TrackPageUtils.setPagePosition(activity,
                                    pagePositionFetcher = {
                                        "持仓-移仓按钮"
                                    })
                                // Multi-leg holdings always open a BUY order on
                                // holdingAddContract; for them orientation only decides the
                                // limited-account check.
                                if(holding.isMLEG){
                                    ITradeNavigations.startPlaceOrder(
                                        activity,
                                        holding.holdingAddContract,
                                        OrderOrientation.BUY)
                                } else {
                                    ITradeNavigations.startPlaceOrder(
                                        activity,
                                        holding.holdingContract,
                                        orderOrientation)
                                }
                            }
                        }
                    }
                    v.context.findActivity()?.apply {
                        TrackUtils.onActionClick(TrackPageUtils.getPageName(this),
                            component = if (holding.isMLEG) "portfolio_mleg_add_position" else "portfolio_add_position",
                            params = mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    }
                }
            }
            R.id.action_position_close -> {
                if (!ViewUtil.isFastClick()) {
                    TradeDialogs.checkNoTradingHours(v.context, holding) {
                        // Closing also passes the fractional-share check, and the early return
                        // below leaves that inner callback.
                        TradeDialogs.checkFractionalShare(v.context, holding) {
                            // Opposite of adding: a position of 5 is closed with SELL, a position
                            // of -3 or 0 with BUY.
                            val orderOrientation = if(holding.position > 0) OrderOrientation.SELL else OrderOrientation.BUY
                            if (TradeDialogs.verifyLimitedAccount(v.context, holding, orderOrientation)) return@checkFractionalShare
                            (v.context.findActivity() as? AppCompatActivity)?.apply {
                                TradeDialogs.verifyTrade(this) {
                                    TrackPageUtils.setPagePosition(this,
                                        pagePositionFetcher = {
                                            "持仓-买卖平按钮"
                                        })
                                    // The multi-leg parent, possibly null, travels with the
                                    // holding so the close flow gets both.
                                    ITradeNavigations.closePosition(this, holding, mlegHoldingParent)
                                }
                            }
                        }
                    }
                    v.context.findActivity()?.apply {
                        // Multi-leg closes are logged as a component click; all other closes go
                        // through onAppBehavior.
                        if (holding.isMLEG) {
                            TrackUtils.onActionClick(TrackPageUtils.getPageName(this),
                                component = if (holding.isMLEG) "portfolio_mleg_close_position" else "持仓个股-平仓",
                                params = mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                        } else {
                            TrackUtils.onAppBehavior(
                                TigerAccountModel.currentAccountType(),
                                "持仓个股-平仓")
                        }
                    }
                }
            }
            R.id.action_position_roll -> {
                // Rollover opens straight away, with no fast-click guard, gates or tracking.
                Navigations.startOptionRolloverPage(v.context, holding)
            }
            R.id.action_stock_pnl -> {
                if (!ViewUtil.isFastClick(false)) {
                    (mlegHoldingParent ?: holding).let {
                        IPNLNavigations.startPnlDetail(v.context, it.holdingContract, it)
                        // The exposure event carries the security type of whichever holding was
                        // opened, parent or leg.
                        TrackUtils.onAppBehavior(
                            "个股盈亏明细页_持仓",
                            "页面曝光",
                            mapOf(
                                "entrance_type" to "持仓页个股盈亏按钮",
                                "sec_type" to it.secTypeString))
                    }
                }
            }
        }
    }

    // Walks the wrapper chain (unwrapping Tiger contexts) until an Activity is found.
    private fun Context.findActivity(): Activity? {
        // Unwrapping happens before the first type check because the incoming context may itself
        // be a Tiger wrapper around the Activity.
        var context: Context? = unwrapTigerContext()
        while (context != null) {
            if (context is Activity) return context
            // A context that is not a ContextWrapper, or whose baseContext is null, ends the
            // search with null; each later base context is unwrapped again before the next check.
            val baseContext = (context as? ContextWrapper)?.baseContext ?: return null
            context = baseContext.unwrapTigerContext()
        }
        return null
    }
}
