/*
 * Shows one trade order in detail and lets the user cancel or modify it. Intent extras seed the
 * order, an error record, an id and an account, and onCreate draws the screen from them at once.
 * Each resume then asks ElmeRioModel for fresh detail, and the ORDER_DETAIL broadcast merges that
 * reply into the order and redraws. Other receivers handle order updates, cancel results and
 * future-contract stock detail, and most of them end in updateView. The mutable order field is
 * shared by every receiver and click listener, and the companion object writes the launch extras
 * and formats order times in the zone stored per region in TradePrefs.
 */
package com.quaroza.stock.order.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.OrderError
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ActivityStatusUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.TradeInfo
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.utils.OrderDetailViewHelper
import com.quaroza.stock.order.widget.OrderDialogs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.richText.LinkClickSpan
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.VerifyTradeCompat

import java.util.TimeZone

/**
 * The views below are bound lazily, so none of them may be touched before the layout given to the
 * base class has been inflated.
 */
class OrderDetailActivity : BaseStockActivity(R.layout.activity_order_detail) {
    private val layoutTable: LinearLayout by lazyFind(R.id.layout_table_detail)
    private val textTriggerTypeLayout: LinearLayout by lazyFind(R.id.order_trigger_type_layout)
    private val textTriggerPriceLayout: LinearLayout by lazyFind(R.id.order_trigger_condition_layout)
    private val textOrderStatus: TextView by lazyFind(R.id.text_status)
    private val textMessage: TextView by lazyFind(R.id.text_message_content)
    private val textTriggerType: TextView by lazyFind(R.id.order_trigger_type)
    private val textTriggerPrice: TextView by lazyFind(R.id.order_trigger_condition)
    private val textPlaceData: TextView by lazyFind(R.id.order_place_date)
    private val textModifyDate: TextView by lazyFind(R.id.order_modify_date)
    private val textStatusDate: TextView by lazyFind(R.id.text_status_change_time)
    private val textNameSymbol: TextView by lazyFind(R.id.order_detail_name_symbol)
    private val imageRegion: ImageView by lazyFind(R.id.image_region)
    private val layoutMessage: View by lazyFind(R.id.layout_order_message)
    private val cancelOrderBtn by lazy { findViewById<AppCompatTextView>(R.id.cancel_order) }
    private val editOrderBtn by lazy { findViewById<AppCompatTextView>(R.id.edit_order) }
    private val cancelEditContainer by lazy { findViewById<View>(R.id.cancel_edit_container) }
    /**
     * Null until an intent extra or the first ORDER_DETAIL reply supplies it; onOrderUpdate
     * replaces the instance, while ORDER_DETAIL merges into the existing one.
     */
    var order: Order? = null
    /**
     * Zero means no id is known, and loadOrderDetail then skips the fetch; getOrderId overwrites
     * this value whenever an error record or an order carries an id.
     */
    private var orderId: Long = 0
    /**
     * Null selects the account-less load overload and makes isBsOrVirtualAccount fall back to
     * ElmeRioModel flags.
     */
    private var account: Account? = null
    private var orderError: OrderError? = null
    /**
     * The helper captures account on first use, which happens in updateView after extractExtras
     * has run, so it sees the extracted account.
     */
    private val orderDetailHelper by quickLazy { OrderDetailViewHelper(layoutTable, layoutInflater, account) }

    /**
     * Reads the extras written by the companion addExtras methods; a missing or empty string
     * leaves the matching field as it was, so order and account can stay null.
     */
    private fun extractExtras() {
        // 普通订单
        intent.getStringExtra("order").apply {
            if (!TextUtils.isEmpty(this)) {
                order = Order.fromJson(this)
            }
        }
        // Parsed separately from the order; getOrderId prefers this record's id over the order's.
        intent.getStringExtra("order_error").apply {
            if (!TextUtils.isEmpty(this)) {
                orderError = OrderError.fromJson(this)
            }
        }
        // A missing extra yields 0, which loadOrderDetail reads as "no id".
        orderId = intent.getLongExtra("order_id", 0)

        intent.getStringExtra("order_account").apply {
            if (!TextUtils.isEmpty(this)) {
                // Converts back the type string written by addExtras(intent, account).
                account = Account.fromType(this)
            }
        }
    }

    /**
     * extractExtras must run before any line that reads order or account, including the first
     * updateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackPageUtils.setPagePosition(this, { "订单详情页" })
        extractExtras()
        supportActionBar?.setDisplayShowHomeEnabled(false)
        setBackEnabled(true)
        setTitle(R.string.common_order_details_1)
        // The service icon appears only outside the isTradeUp build and never for a VIRTUAL
        // account; with no account extra the current account type decides.
        val orderAccount = account ?: TigerAccountModel.currentAccountType()
        if (!KernelService.getAndroidService().isTradeUp && orderAccount != Account.VIRTUAL) {
            setIconRight(ResourceUtil.getDrawableResId(context, R.attr.abServiceIcon))
        }
        // Checking local time stores no zone for the order's market, which the formatters below
        // read as the local-time case; unchecking stores that market's zone id. Example: a US
        // order unchecked stores America/New_York, and the place time then prints in that zone
        // with its abbreviation.
        textPlaceData.setOnClickListener {
            OrderDialogs.showTimeZoneRadio(this, order!!.region,
                object : OrderDialogs.OnLocalTimeZoneChecker {
                    override fun onLocalTimeZoneChecked(region: Region, checked: Boolean) {
                        when {
                            order!!.isUs -> TradePrefs.setTimeZoneUS(if (checked) "" else "America/New_York")
                            order!!.isHk -> TradePrefs.setTimeZoneHK(if (checked) "" else "Asia/Hong_Kong")
                            order!!.isUk -> TradePrefs.setTimeZoneUK(if (checked) "" else "Europe/London")
                            order!!.isCn -> TradePrefs.setTimeZoneCN(if (checked) "" else "Asia/Shanghai")
                            order!!.isSi -> TradePrefs.setTimeZoneSI(if (checked) "" else "Asia/Singapore")
                            order!!.isAu -> TradePrefs.setTimeZoneAU(if (checked) "" else "Australia/Sydney")
                        }
                        // Redraws so the place and modify times show the newly chosen zone.
                        updateView()
                    }
                })
        }
        // Cancel gets a filled 6dp rounded background; edit gets a transparent one with a 0.5dp
        // outline.
        cancelOrderBtn.background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(this, R.attr.colorB4), DensityUtil.dp2px(6f))
        editOrderBtn.background = RoundedRectColorDrawable(Color.TRANSPARENT, DensityUtil.dp2px(6f), ResourceUtil.getColorFromTheme(this, R.attr.colorB1), DensityUtil.dp2px(0.5f))
        // Hidden for fund orders; with no order, orFalse makes isFund false, so the container
        // stays visible.
        cancelEditContainer.visibleOrGone(!order?.isFund.orFalse())
        // The first draw uses intent data only and hides commission; every later redraw uses the
        // default true.
        updateView(false)
        setNotificationPriority(4)

        // Bound only when the intent carried an order, and it captures that instance; ORDER_DETAIL
        // later merges into the same object.
        order?.let { orderTemp ->
            textNameSymbol.setOnClickListener {
                Navigations.startStockDetail(this, orderTemp)
            }
            val currentAccount = TigerAccountModel.currentAccountType()!!
            TrackUtils.onAppBehavior(currentAccount.shortName, "订单详情-标的详情")
        }
    }

    /**
     * Refetches on every resume; the reply arrives through the ORDER_DETAIL receiver.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadOrderDetail()
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        OmnibusOrderDetailActivity.trackOpenChat(this, order?.orderId?.toString())
    }

    /**
     * Nothing is requested while the id is 0; an explicit account picks the overload that takes
     * it.
     */
    private fun loadOrderDetail() {
        val orderId = getOrderId()
        if (orderId != 0L) {
            if (account != null) {
                ElmeRioModel.loadOrderDetail(orderId, account!!,
                        Event.ORDER_DETAIL, false)
            } else {
                ElmeRioModel.loadOrderDetail(orderId, Event.ORDER_DETAIL, false)
            }
        }
    }

    /**
     * Each button is either enabled at alpha 1 with a listener or dimmed with its listener removed
     * (edit 0.15, cancel 0.35). Both need a non-filled, non-hidden order; edit also needs
     * canModify and is blocked for Cn orders while ElmeRioModel.isUsingFdOrNd() is true, and
     * cancel needs canCancel.
     */
    private fun updateCancelOrEditOrderBtn() {
        order?.let {
            if (it.canModify(!ElmeRioModel.isUsingFdOrNd()) && !it.status!!.isFilled) {
                when {
                    it.isHide -> {
                        editOrderBtn.alpha = 0.15F
                        editOrderBtn.setOnClickListener(null)
                    }
                    !(it.isCn && ElmeRioModel.isUsingFdOrNd()) -> {
                        editOrderBtn.alpha = 1f
                        editOrderBtn.setOnClickListener {
                            // The listener reads the current order field, so it re-checks
                            // canModify, because the order may have changed since binding; the
                            // fast-click guard drops repeated taps.
                            if (!ViewUtil.isFastClick()) {
                                if (order!!.canModify(!ElmeRioModel.isUsingFdOrNd())) {
                                    // Trade verification must pass before the modify screen opens.
                                    ITradeNavigations.verifyTrade(this) {
                                        ITradeNavigations.startModifyOrder(context, order!!)
                                    }
                                } else {
                                    Toasts.show(order!!.getDisableModifyText(!ElmeRioModel.isUsingFdOrNd()))
                                }
                                TrackUtils.onActionClick("订单详情页", "订单详情页-改单按钮")
                            }
                        }
                    }
                    else -> {
                        editOrderBtn.alpha = 0.15F
                        editOrderBtn.setOnClickListener(null)
                    }
                }
            } else {
                editOrderBtn.alpha = 0.15F
                editOrderBtn.setOnClickListener(null)
            }
        } ?: run {
            editOrderBtn.alpha = 0.15F
            editOrderBtn.setOnClickListener(null)
        }

        order?.let {
            // Same shape as the edit logic, but hidden orders are dimmed less, and there is no Cn
            // exception.
            if (it.canCancel(!ElmeRioModel.isUsingFdOrNd()) && !it.status!!.isFilled) {
                when {
                    it.isHide -> {
                        cancelOrderBtn.alpha = 0.35F
                        cancelOrderBtn.setOnClickListener(null)
                    }
                    else -> {
                        cancelOrderBtn.alpha = 1f
                        cancelOrderBtn.setOnClickListener {
                            if (!ViewUtil.isFastClick()) {
                                // Rechecked on click for the same reason as the edit button.
                                if (order!!.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                                    // A main order gets its own confirmation text. Confirm runs
                                    // the trade password check, and cancelOrder is called only
                                    // from its callback.
                                    MessageBottomSheet.showMessage(context, R.string.common_prompt_1,
                                            if (order!!.isMainOrder) R.string.common_if_the_main_order_is else
                                                R.string.common_confirm_to_cancel_the_orde, R.string.mobile_comm_common_confirm, R.string.mobile_comm_common_cancel,
                                            { dialog, _ ->
                                                VerifyTradeCompat.verifyTradePwd(this, TradeInfo.createTradeInfo(order!!)) {
                                                    ElmeRioModel.cancelOrder(order)
                                                }
                                                // The sheet closes right away without waiting for
                                                // the password check.
                                                dialog.dismiss()
                                            }, { dialog, _ -> dialog.dismiss() })
                                } else {
                                    Toasts.show(order!!.getDisableCancelText(!ElmeRioModel.isUsingFdOrNd()))
                                }
                                TrackUtils.onActionClick("订单详情页", "订单详情页-撤单按钮")
                            }
                        }
                    }
                }
            } else {
                cancelOrderBtn.alpha = 0.35F
                cancelOrderBtn.setOnClickListener(null)
            }
        } ?: run {
            cancelOrderBtn.alpha = 0.35F
            cancelOrderBtn.setOnClickListener(null)
        }
    }

    /**
     * Does nothing while order or its status is null. The table is cleared first because
     * orderDetailHelper refills layoutTable on each call.
     */
    private fun updateView(showCommission: Boolean = true) {
        order?.run {
            status?.let {
                // Tips show only for orders still active, meaning neither filled nor canceled.
                ViewUtil.setVisibleOrGone(findViewById<View>(R.id.text_tips), !it.isFilled && !it.isCanceled)
                layoutTable.removeAllViews()
                textOrderStatus.text = statusString

                when {
                    isFuture -> imageRegion.setImageResource(R.drawable.ic_region_future)
                    isDigiccy -> imageRegion.setImageResource(R.drawable.ic_region_digiccy)
                    else -> UIUtils.setRegionIcon(imageRegion, region)
                }

                textNameSymbol.text = ResourceUtil.getString(R.string.common_ss_3, firstLineInfo, secondLineInfo)
                // Omnibus or virtual accounts always get the remark, and other accounts only for
                // canceled or pending orders. An empty result falls back to
                // specialFilledOrderDesc; for example, a filled order in a normal account shows
                // that description if it is set.
                val remark = when {
                    isBsOrVirtualAccount() -> getRemarkInfo(isBsOrVirtualAccount())
                    it.isCanceled -> getRemarkInfo(isBsOrVirtualAccount())
                    it.isPending -> getRemarkInfo(isBsOrVirtualAccount())
                    else -> ""
                }.let {
                    if (TextUtils.isEmpty(it) && !TextUtils.isEmpty(specialFilledOrderDesc)) {
                        specialFilledOrderDesc
                    } else it
                }
                // With nothing to show, the whole message block is hidden.
                if (TextUtils.isEmpty(remark)) {
                    ViewUtil.setVisibleOrGone(layoutMessage, false)
                } else {
                    ViewUtil.setVisibleOrGone(layoutMessage, true)
                    // Links inside the remark open in the in-app browser.
                    val spannable = UIUtils.parseLinks(remark) { _, url ->
                        Navigations.startInnerBrowser(context, url)
                    }
                    if (KernelService.getAndroidService().isTradeUp) {
                        // In the isTradeUp build, option combo sequence orders get an extra link
                        // that spans the whole appended text and opens the option upgrade page.
                        if (isOptionComboSequence) {
                            val checkAccessLink = SpannableString(ResourceUtil.getString(R.string.common_check_my_access)).apply {
                                setSpan(LinkClickSpan(ResourceUtil.getColorFromTheme(this@OrderDetailActivity, android.R.attr.textColorLink)) { v ->
                                    ITradeUPNavigations.startOptionUpgradePage(v.context)
                                }, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            textMessage.text = SpannableStringBuilder().append(spannable).append(" ").append(checkAccessLink)
                        } else {
                            textMessage.text = spannable
                        }
                    } else {
                        textMessage.text = spannable
                    }
                    // Link movement makes the spans tappable; the transparent highlight avoids a
                    // colored flash when a link is pressed.
                    textMessage.highlightColor = Color.TRANSPARENT
                    TextViewUtil.setLinkMovementMethod(textMessage)
                }

                orderDetailHelper.updateView(this, null, showCommission)

                if (isCondition) {
                    // Only the first condition supplies the trigger type.
                    textTriggerType.text = conditions[0]!!.conditionTypeText
                    if (TextUtils.isEmpty(currency)) {
                        textTriggerPrice.text = conditionPriceString
                    } else {
                        // The currency follows the price after a space, for example "150.00 USD".
                        textTriggerPrice.text = "${conditionPriceString} ${currency}"
                    }
                    textTriggerTypeLayout.visibility = View.VISIBLE
                    textTriggerPriceLayout.visibility = View.VISIBLE
                } else {
                    textTriggerTypeLayout.visibility = View.GONE
                    textTriggerPriceLayout.visibility = View.GONE
                }
                val mOpenTime = openTime
                // Both times go through the companion formatters, so they follow the zone choice
                // made by tapping this field.
                textPlaceData.text = getOrderOpenTimeString(mOpenTime, region)
                textModifyDate.text = getOrderLastModifiedTimeString(this)
                textStatusDate.text = getStatusDateString()

                // Runs last, so the buttons reflect the status just drawn.
                updateCancelOrEditOrderBtn()
            }
        }
    }

    /**
     * With an account, the account's own flags decide the first part; without one,
     * ElmeRioModel.isUsingOmnibus() decides. The model's virtual flag is then ORed in, so a
     * virtual session counts whatever the account says.
     */
    private fun isBsOrVirtualAccount() = (account?.isOmnibus
            ?: account?.isVirtual
            ?: ElmeRioModel.isUsingOmnibus()) || ElmeRioModel.isUsingVirtual()

    // Takes the id from the order error first, then from the order, and keeps it in orderId
    private fun getOrderId() = orderError?.let {
        // Example: with an error id of 42 and an order id of 7, the method returns and stores 42;
        // with neither present, the extra's value stays.
        orderId = it.orderId
        orderId
    } ?: order?.let {
        orderId = it.orderId
        orderId
    } ?: orderId

    /**
     * Looks the order up in ElmeRioDataModel by id and swaps the instance in. The screen redraws
     * only when Order.noImportantChange reports a difference, and an id missing from the model
     * changes nothing.
     */
    private fun onOrderUpdate(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            ElmeRioDataModel.getOrder(getOrderId())?.let { order ->
                val oldOrder = this.order
                this.order = order
                if (!Order.noImportantChange(order, oldOrder)) {
                    updateView()
                }
            }
        }
    }

    /**
     * Registers four receivers, which all share the order field with the click listeners.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // The first reply becomes the order; later replies merge into the existing
                    // instance, so objects captured by listeners stay current.
                    val orderJson = IntentUtil.extractMsg(intent)
                    val newOrder = Order.fromJson(orderJson)
                    order.let {
                        if (order == null) {
                            order = newOrder
                        } else {
                            order!!.update(newOrder!!)
                        }
                    }
                    // For futures with no cached stock detail, this requests it; the
                    // STOCK_DETAIL_DATA receiver below then copies the contract in.
                    if (order!!.isFuture) {
                        if (KernelService.getQuoteService().getStockDetail(order!!.key) == null) {
                            KernelService.getQuoteService().loadStockDetailData(order, Event.STOCK_DETAIL_DATA)
                        }
                    }
                    updateView()
                }
            }
        })
        registerEvent(Event.ORDER_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderUpdate(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // After a successful cancel, the detail is reloaded after a 1000 ms delay, and
                    // only if the activity is still active. A failure shows its message only when
                    // one was sent.
                    cancelEditContainer.postDelayed({
                        if (ActivityStatusUtil.isActive(this@OrderDetailActivity)) {
                            loadOrderDetail()
                        }
                    }, 1000)
                } else {
                    val msg = IntentUtil.extractMsg(intent)
                    if (!TextUtils.isEmpty(msg)) {
                        MessageBottomSheet.showMessage(this@OrderDetailActivity.context, msg)
                    }
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // Only a future detail that carries a contract updates the order and triggers
                    // a redraw.
                    if (order == null) return
                    KernelService.getQuoteService().getStockDetail(order!!.key)?.let { stockDetail ->
                        if (stockDetail.isFuture && stockDetail.futureContract != null) {
                            order!!.futureContract = stockDetail.futureContract
                            updateView()
                        }
                    }
                }
            }
        })
    }

    /**
     * The keys written here must match those read in extractExtras.
     */
    companion object Static {
        fun addExtras(intent: Intent, order: String?) {
            intent.putExtra("order", order)
        }

        fun addExtras(intent: Intent, isConditionOrder: Boolean) {
            intent.putExtra("is_condition_order", isConditionOrder)
        }

        fun addErrorExtras(intent: Intent, orderError: String?) {
            intent.putExtra("order_error", orderError)
        }

        fun addExtras(intent: Intent, orderId: Long) {
            intent.putExtra("order_id", orderId)
        }

        /**
         * Starts the detail screen in its own task, marked as a main launcher entry.
         */
        fun addStandaloneTaskFlags(intent: Intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }

        fun addExtras(intent: Intent, account: Account?) {
            // A null account writes nothing, so extractExtras leaves account null.
            account?.run { intent.putExtra("order_account", account.type) }
        }

        /**
         * A null region gives an empty string. With no stored zone, the time is shown in the
         * device zone in the isTradeUp build and otherwise in the local region's zone, with no
         * abbreviation. With a stored zone, the abbreviation from TIME_ZONE_ABBREVIATIONS is
         * appended after a space.
         */
        fun getOrderOpenTimeString(time: Long, region: Region?): String {
            if (null == region) {
                return ""
            }
            if (TextUtils.isEmpty(getOrderTimeZoneString(region))) {
                return when {
                    KernelService.getAndroidService().isTradeUp -> TimeUtil.toFullTime(time, TimeZone.getDefault().id)
                    else -> TimeUtil.toFullTime(time, TimeUtil.getTimeZoneByRegion(Region.getLocalRegion()))
                }
            } else {
                return "${TimeUtil.toFullTime(time, getOrderTimeZoneString(region))} ${TimeUtil.TIME_ZONE_ABBREVIATIONS[getOrderTimeZoneString(region)]}"
            }
        }

        /**
         * Same rules as the open time, applied to lastModifiedTime; outside isTradeUp the local
         * case uses the formatter's default zone.
         */
        fun getOrderLastModifiedTimeString(order: Order?): String {
            if (null == order) {
                return ""
            }
            if (TextUtils.isEmpty(getOrderTimeZoneString(order.region))) {
                return when {
                    KernelService.getAndroidService().isTradeUp -> TimeUtil.toFullTime(order.lastModifiedTime, TimeZone.getDefault().id)
                    else -> TimeUtil.toFullTime(order.lastModifiedTime)
                }
            } else {
                return "${TimeUtil.toFullTime(order.lastModifiedTime, getOrderTimeZoneString(order.region))} ${TimeUtil.TIME_ZONE_ABBREVIATIONS[getOrderTimeZoneString(order.region)]}"
            }
        }

        /**
         * Maps the region to its stored zone; any region other than Cn, Hk, Uk, Si or Au falls
         * through to the US preference.
         */
        private fun getOrderTimeZoneString(orderRegion: Region?): String {
            if (orderRegion == null) {
                return ""
            }
            return when {
                orderRegion.isCn -> TradePrefs.getTimeZoneCN()
                orderRegion.isHk -> TradePrefs.getTimeZoneHK()
                orderRegion.isUk -> TradePrefs.getTimeZoneUK()
                orderRegion.isSi -> TradePrefs.getTimeZoneSI()
                orderRegion.isAu -> TradePrefs.getTimeZoneAU()
                else -> TradePrefs.getTimeZoneUS()
            }
        }
    }
}
