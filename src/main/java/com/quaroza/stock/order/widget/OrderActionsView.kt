/*
 * Renders the per-order action row (quote, detail, modify, cancel, associated orders, share) and
 * binds each button to the given order. A caller invokes updateView for each order, which sets
 * visibility, enabled state and click handlers from the order's flags, ElmeRioModel account state
 * and feature config. Cancelling passes through an SDK interceptor, a confirmation sheet and trade
 * password verification before ElmeRioModel.cancelOrder runs. Share buttons take one of several
 * layouts depending on whether a TweetOrderPermissionBean is supplied, and a successful community
 * share fetches fresh state and redraws the share buttons.
 */
package com.quaroza.stock.order.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.community.TweetOrderPermissionBean
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradeInfo
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.OrderNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.activity.AssociatedOrdersActivity
import com.quaroza.stock.utils.VerifyTradeCompat

/**
 * 订单操作按钮：行情、详情、修改、取消、关联订单、分享
 */
class OrderActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Each button is found by id inside layout_order_actions, which init inflates into this view,
     * so these are only valid once construction has finished.
     */
    private val quoteAction by lazyFind<View>(R.id.order_action_quote)
    private val detailAction by lazyFind<View>(R.id.order_action_detail)
    private val tradeViewAction by lazyFind<View>(R.id.order_action_trade_view)
    private val modifyAction by lazyFind<View>(R.id.order_action_modify)
    private val cancelAction by lazyFind<View>(R.id.order_action_cancel)
    private val shareAction by lazyFind<TextView>(R.id.order_action_share)
    private val share2TweetAction by lazyFind<TextView>(R.id.order_action_share_tip)
    private val associateAction by lazyFind<View>(R.id.order_action_associate)
    private var order: Order? = null
    private var position = ""
    /**
     * Receives onCancelActionClicked only after password verification succeeds in the cancel flow.
     */
    var orderActionsViewListener: OrderActionsViewListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_order_actions, this)
        // The layout is inflated with this view as parent, so the buttons become direct children
        // laid out in one row.
        orientation = HORIZONTAL
    }

    private fun cancel(order: Order) {
        // post queues the listener call on the view's message queue, so cancelOrder below is
        // invoked before the listener runs.
        post { orderActionsViewListener?.onCancelActionClicked(order) }
        ElmeRioModel.cancelOrder(order)
    }

    /**
     * 更新交易晒单状态
     */
    private fun updateTradeViewAction(order: Order, onShareActionClicked: (() -> Unit?)?) {
        // Called after a community share succeeds; the fetched state is fed back into
        // shareActionInCommunity so the share buttons reflect the new shared or permitted status.
        KernelService.getCommunityService()
          .getTweetOrderSharedState(order.orderId) {shareActionInCommunity(order, it, onShareActionClicked)}
    }

    /**
     * Binds without community share state; with a null permission bean, updateView always takes
     * the non-community share path.
     */
    fun updateView(order: Order, showDifferentUi: Boolean = false, forceHideAssociatedAction: Boolean = false, onShareActionClicked: (() -> Unit?)? = null) =
        updateView(order, null, showDifferentUi, forceHideAssociatedAction, onShareActionClicked)

    /**
     * Every call replaces all click listeners and recomputes visibility, so the same view can be
     * rebound to another order without stale handlers.
     */
    fun updateView(order: Order, permissionBean: TweetOrderPermissionBean?, showDifferentUi: Boolean = false,
                   forceHideAssociatedAction: Boolean = false,onShareActionClicked: (() -> Unit?)? = null) {
        this.order = order
        // Orders flagged isNOTE cannot open a quote, so the quote button is disabled for them.
        val isNote = order.isNOTE
        with(quoteAction) {
            isEnabled = !isNote
            setOnClickListener {
                if (ViewUtil.isFastClick()) return@setOnClickListener
                IQuoteNavigations.startStockDetail(this@OrderActionsView.context, order)
            }
        }
        with(detailAction) {
            setOnClickListener {
                if (ViewUtil.isFastClick()) return@setOnClickListener
                OrderNavigations.startOrderDetail(this@OrderActionsView.context, order)
            }
        }

        // Enabled state needs canModify/canCancel and a status that is not filled; a null status
        // counts as not filled because the comparison is against true.
        ViewUtil.setEnabled(modifyAction,
                order.canModify(!ElmeRioModel.isUsingFdOrNd()) && true != order.status?.isFilled)
        ViewUtil.setEnabled(cancelAction,
                order.canCancel(!ElmeRioModel.isUsingFdOrNd()) && true != order.status?.isFilled)

        // 差异化ui
        if (showDifferentUi){
            // Alternate layout: modify shows for any order that is neither filled nor hidden,
            // unless it is a Cn order while isUsingFdOrNd is true; canModify is not consulted
            // here, only in the enabled state above.
            modifyAction.visibleOrGone(
                !(order.status?.isFilled.orFalse() || order.isHide) && (!order.isCn
                    || !ElmeRioModel.isUsingFdOrNd())
            )
            cancelAction.visibleOrGone(
                (!(order.status?.isFilled.orFalse() || order.isHide)))
        }else {
            if ((order.getType() == OrderType.VWAP || order.getType() == OrderType.TWAP) && order.status?.isSubmitted == true) {
                modifyAction.visible()
            } else {
                modifyAction.visibleOrGone(
                    order.canModify(!ElmeRioModel.isUsingFdOrNd()) && !(order.status?.isFilled.orFalse() || order.isHide) &&
                            (!order.isCn || !ElmeRioModel.isUsingFdOrNd()))
            }
            cancelAction.visibleOrGone(
                order.canCancel(!ElmeRioModel.isUsingFdOrNd()) && !(order.status?.isFilled.orFalse() || order.isHide))
        }

        // The SDK feature switch wins over every branch above and hides modify.
        if (!SDKFeatureConfig.config.canModifyOrder)
            modifyAction.gone()
        modifyAction.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            // Rechecked at click time; when modification is not allowed the order's own reason
            // text is shown as a toast.
            if (order.canModify(!ElmeRioModel.isUsingFdOrNd())) {
                ITradeNavigations.startModifyOrder(context, order)
            } else {
                Toasts.show(order.getDisableModifyText(!ElmeRioModel.isUsingFdOrNd()))
            }
        }

        cancelAction.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            if (order.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                // The interceptor decides whether cancelling may proceed; the confirmation sheet
                // only appears when it reports confirmed.
                SDKInterceptors.tradeActionInterceptor
                        .onCancelOrder(order.orderId.toString()) { confirmed ->
                            if (confirmed) {
                                // Main orders get a different confirmation message from ordinary
                                // orders.
                                MessageBottomSheet.showMessage(context, R.string.mobile_comm_common_alert_1,
                                        if (order.isMainOrder) R.string.common_if_the_main_order_is
                                        else R.string.common_confirm_to_cancel_the_orde,
                                        R.string.mobile_comm_common_confirm, R.string.mobile_comm_common_cancel,
                                        { dialog, _ ->
                                            // 沿 ContextWrapper 链向上查找宿主 Activity
                                            var current: Context? = context.unwrapTigerContext()
                                            var activity: Activity? = null
                                            // Walks the ContextWrapper chain, unwrapping at each
                                            // step, until a context whose class is an Activity is
                                            // found.
                                            while (current != null) {
                                                if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                                                    activity = current as Activity
                                                    break
                                                }
                                                current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                                            }
                                            // Trade password verification gates the cancel; cancel
                                            // and dialog dismissal happen only in its success
                                            // callback.
                                            VerifyTradeCompat.verifyTradePwd(activity as Activity,
                                                    TradeInfo.createTradeInfo(order, isCancel = true)) {
                                                cancel(order)
                                                dialog.dismiss()
                                            }
                                        },
                                        { dialog, _ -> dialog.dismiss() })
                            }
                        }
            } else {
                Toasts.show(order.getDisableCancelText(!ElmeRioModel.isUsingFdOrNd()))
            }
        }

        // 关联订单
        associateAction.visibleOrGone(
            if (forceHideAssociatedAction
                || !ElmeRioModel.isUsingOmnibus() || !order.isAdvancedOrder) false else true
        )
        // Visible only when not forced hidden, the account is omnibus and the order is advanced.
        associateAction.setOnClickListener {
            if (ViewUtil.isFastClick()) return@setOnClickListener
            AssociatedOrdersActivity.start(context, order)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "订单列表-关联订单", false)
        }
        //分享
        if(permissionBean != null){
            // A supplied permission bean selects the community share layout; otherwise the
            // community-only buttons are hidden and the plain share button is used.
            shareActionInCommunity(order, permissionBean, onShareActionClicked)
        }else {
            tradeViewAction.gone()
            share2TweetAction.gone()
            shareActionNonCommunity(order, onShareActionClicked)
        }

    }

    private fun shareActionNonCommunity(order: Order, onShareActionClicked: (() -> Unit?)?) {
        // Plain share is offered for non-CDP orders unless the ShareLogoEntryHide feature flag is
        // on.
        if (!order.isCDP && !FeaturesConfigModel.isTrue("ShareLogoEntryHide")) {
            shareAction.visibleOrGone(true)
            shareAction.setOnClickListener {
                if (ViewUtil.isFastClick()) return@setOnClickListener
                onShareActionClicked?.invoke()
                // The tracking label depends on whether the account is omnibus.
                val type = if (TigerAccountModel.isUsingOmnibus()) "综合账户" else "环球账户"
                TrackUtils.onAppBehavior(type, "订单-分享-$type")
                TrackUtils.onActionClick("下单页", "订单成交列表分享按钮")
                // Marks the order's origin on the shared Order object before it is handed to the
                // share dialog.
                order.from = "from_position_order"
                HoldingShareDialog.showDialog(context, order, false)
            }
        } else {
            shareAction.gone()
        }
    }

    /**
     * Picks one of three share layouts: permitted to post, already posted but not permitted now,
     * or neither; CDP orders and a null state fall back to plain share.
     */
    private fun shareActionInCommunity(order: Order, state: TweetOrderPermissionBean?, onShareActionClicked: (() -> Unit?)?) {
        if (!order.isCDP && state != null) {
            if(state.permitted) {
                shareAction.gone()
                tradeViewAction.gone()
                share2TweetAction.visible()
                // Restores full opacity, since an earlier bind of this view may have left the
                // button dimmed at 0.5.
                share2TweetAction.alpha = 1f
                share2TweetAction.setOnClickListener {
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    // After the deal notification completes, the sharing state is fetched again so
                    // the buttons update.
                    ICommunityNavigations.notifyOrderDealSuccess(order, "订单列表分享按钮"){ _, _ ->
                        updateTradeViewAction(order, onShareActionClicked)
                    }
                }
            }else {
                // Already posted: share forwards the existing tweet and the trade view button
                // opens its detail page; a null tweetId is passed as an empty string.
                if (state.shared == true) { //已晒单且当前不可晒单
                    shareAction.visible()
                    tradeViewAction.visible()
                    share2TweetAction.gone()
                    shareAction.setOnClickListener {
                        if (ViewUtil.isFastClick()) return@setOnClickListener
                        ICommunityNavigations.shareOrderTweet(state.tweetId ?: "")
                    }

                    tradeViewAction.setOnClickListener {
                        if (ViewUtil.isFastClick()) return@setOnClickListener
                        ICommunityNavigations.startTweetDetailPage(context, state.tweetId ?: "")
                    }
                }else { //不能晒单且未曾晒单
                    tradeViewAction.gone()
                    shareActionNonCommunity(order, onShareActionClicked)
                    // For a whitelisted symbol past the 24h window, the tweet button stays visible
                    // but dimmed and only explains why posting is unavailable.
                    if (state.symbolInWhitelist && state.gt24h == true) {
                        val viewContext = context ?: return
                        // 沿 ContextWrapper 链向上查找宿主 AppCompatActivity
                        var current: Context? = viewContext.unwrapTigerContext()
                        var found: AppCompatActivity? = null
                        while (current != null) {
                            // A SimpleBottomDialog needs an AppCompatActivity's
                            // supportFragmentManager, so the chain is searched for that type
                            // specifically.
                            if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                                found = current as AppCompatActivity
                                break
                            }
                            current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                        }
                        // Without an AppCompatActivity host, the method returns before the dimmed
                        // button is shown or bound.
                        val activity = found ?: return
                        share2TweetAction.visible()
                        share2TweetAction.alpha = 0.5f
                        share2TweetAction.setOnClickListener {
                            SimpleBottomDialog.newInstance {
                                setTitle(ResourceUtil.getString(R.string.common_prompt))
                                setSubTitle(state.explanationOfGt24h?:"")
                                setPositiveText(ResourceUtil.getString(com.quaroza.common.ui.R.string.mobile_comm_common_confirm))
                                onPositiveClick {}
                            }.show(activity.supportFragmentManager, "")
                        }
                    }else {
                        share2TweetAction.gone()
                    }
                }
            }
        } else {
            // Community buttons are hidden whenever the order is CDP or no state is available.
            tradeViewAction.gone()
            share2TweetAction.gone()
            shareActionNonCommunity(order, onShareActionClicked)
        }
    }

    /**
     * Stores the given string in position.
     */
    fun setPosition(position: String) {
        this.position = position
    }
}
