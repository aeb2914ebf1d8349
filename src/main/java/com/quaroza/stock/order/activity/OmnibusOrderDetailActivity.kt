/*
 * Shows one order's details and keeps them current. extractExtras fills order, orderError, orderId
 * and account from the intent. loadData requests the detail by id, and the answer arrives as an
 * ORDER_DETAIL broadcast. That broadcast sets or merges the shared order field, then updateView
 * redraws the header, sections, fees and buttons, and loadOrderTrades fetches the fills. While no
 * order is held the request repeats every 6000 ms, and onPause clears the handler. The two inner
 * adapters read orderTradeList and orderConvertedList, which receivers refill in place.
 */
package com.quaroza.stock.order.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.OrderError
import base.stock.tiger.trade.data.OrderTrade
import base.stock.tiger.trade.data.OrderTradeResponse
import base.stock.tiger.trade.data.omnibus.CouponOrderDetailData
import base.stock.tiger.trade.model.OptionMvpModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ActivityStatusUtil
import base.stock.tools.L
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.setBackgroundAttr
import base.stock.tools.setTextColorAttr
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.forEachChild
import base.stock.tools.toJson
import com.quaroza.common.QuoteTime
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.RebateStatus
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.adapter.ChargeDetailAdapter
import com.quaroza.stock.order.adapter.OrderDetailMultiLegAdapter
import com.quaroza.stock.order.utils.ChargeDetailUtil
import com.quaroza.stock.order.utils.OrderDetailViewHelper
import com.quaroza.stock.order.utils.OrderListRender
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.order.widget.OrderDetailSectionView
import com.quaroza.stock.order.widget.OrderDialogs
import com.quaroza.stock.order.widget.OrderFcnTermsView
import com.quaroza.stock.order.widget.OrderFcnUnderlyingView
import com.quaroza.stock.order.widget.OrderListItemTagsView
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.recyclerview.HeaderViewRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.richText.LinkClickSpan
import com.quaroza.stock.ui.sticky.StickyHeaderScrollView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.utils.UIUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import kotlin.collections.getOrNull
import kotlin.text.split

/**
 * Intent extra keys read by extractExtras. The order and error extras carry JSON, the account
 * extra carries a type string for Account.fromType, and the id extra is a long.
 */
private const val EXTRA_ORDER = "order"
private const val EXTRA_ORDER_ID = "order_id"
private const val EXTRA_ORDER_ACCOUNT = "order_account"
private const val EXTRA_ORDER_ERROR = "order_error"

class OmnibusOrderDetailActivity : BaseStockActivity() {

    companion object {

        /**
         * A second tap that ViewUtil.isFastClick reports as too quick does nothing. A null order
         * id is sent as an empty bizDataContent, so the chat still opens without an order
         * reference.
         */
        fun trackOpenChat(activity: Activity, orderId: String?) {
            if (!ViewUtil.isFastClick()) {
                val map = HashMap<String, String>()
                map["bizDataType"] = "orderNo"
                map["bizDataContent"] = orderId ?: ""
                Navigations.startChatWithVip(activity, "Order_Details_Page", map)
                TrackUtils.onActionClick("订单详情页", "订单详情页-快捷帮助中心")
            }
        }
    }

    /**
     * 外部需要传递的对象
     */
    var order: Order? = null

    /** Shown by the cancel confirmation (CancelOrderConfirm) while the cancel request runs. */
    public override fun showProgressBar() = super.showProgressBar()

    /**
     * 失败订单
     */
    private var orderError: OrderError? = null

    /**
     * 外部可能仅提供了orderId，不具备其他参数
     */
    private var orderId: Long = 0L

    /**
     * Set only from the account extra. When non-null it picks the account-specific detail request,
     * supplies the flags for isBsOrVirtualAccount, and suppresses the option MVP banner, which
     * needs it to be null.
     */
    private var account: Account? = null

    /**
     * 是否加载成交和折合的明细
     */
    private var orderTradesLoaded: Boolean = false

    /**
     * 是否显示费用明细
     */
    private var showChargeDetail: Boolean = false

    /**
     * Passed to the detail helper, the tag view, the charge list builder and the bottom message
     * area. Each of them receives null while this field is null, and the failMsg loop then adds
     * nothing.
     */
    private var couponOrderDetailData: CouponOrderDetailData? = null

    /**
     * Scrolled to the bottom when the charge list is expanded, so the newly shown rows come into
     * view.
     */
    private val scrollRootView: StickyHeaderScrollView by lazy { findViewById<StickyHeaderScrollView>(R.id.scroll_root_view) }

    /**
     * These lazy lookups resolve on first access. That access must come after setContentView in
     * onCreate, or findViewById returns null into a non-null type.
     */
    private val orderStatusTv: TextView by lazy { findViewById<TextView>(R.id.text_status) }
    private val vTags: OrderListItemTagsView by lazy { findViewById<OrderListItemTagsView>(R.id.tags) }
    private val triggerTypeLayout: View by lazy { findViewById<View>(R.id.order_trigger_type_layout) }
    private val triggerTypeTv: TextView by lazy { findViewById<TextView>(R.id.order_trigger_type) }
    private val triggerPriceLayout: View by lazy { findViewById<View>(R.id.order_trigger_condition_layout) }
    private val triggerPriceTv: TextView by lazy { findViewById<TextView>(R.id.order_trigger_condition) }
    private val createTimeTv: TextView by lazy { findViewById<TextView>(R.id.order_place_date) }
    private val modifyTimeNameTv: TextView by lazy { findViewById<TextView>(R.id.text_status_change_time) }
    private val modifyTimeTv: TextView by lazy { findViewById<TextView>(R.id.order_modify_date) }
    private val orderTimeTipsTv: TextView by lazy { findViewById<TextView>(R.id.text_tips) }
    private val secTypeTag: TextView by lazy { findViewById<TextView>(R.id.sec_type_tag) }
    private val orderSymbol: TextView by lazy { findViewById<TextView>(R.id.order_detail_name_symbol) }
    private val orderRegionImage: ImageView by lazy { findViewById<ImageView>(R.id.image_region) }
    private val regionAndSymbolContainer: View by lazy { findViewById<View>(R.id.region_and_symbol_container) }
    private val multiLegList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.multi_leg_list) }
    private val chargeDetail: View by lazy { findViewById<View>(R.id.charge_detail_title_icon) }
    /**
     * The first access also wires both click handlers. Tapping the entry opens the option page for
     * the current order's symbol. Tapping close persists the closed flag and hides the entry;
     * updateOptionMVP decides visibility again on the next redraw.
     */
    private val layoutOptionMvpEntry: View by lazy {
        findViewById<View>(R.id.layout_option_mvp_entry).apply {
            setOnClickListener {
                ITradeNavigations.startOptionMVPPage(it.context, order?.symbol)
                TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "期权", "optionMVP_banner_click"))
            }
            findViewById<View>(R.id.opt_mvp_entry_close).setOnClickListener {
                TradePrefs.setOptionMVPEntryClosed(true)
                this.gone()
            }
        }
    }

    private val orderDetailTitleLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.layout_order_detail_title) }
    private val orderDetailTitleIcon: ImageView by lazy { findViewById<ImageView>(R.id.layout_order_detail_icon) }
    private val orderDetailContentLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layout_order_detail_content) }
    private val orderDetailContentExtraLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layout_order_detail_content_extra) }

    private val orderTradeDetailsTitleLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.layout_order_trade_details_title) }
    private val orderTradeDetailsTitleIcon: ImageView by lazy { findViewById<ImageView>(R.id.layout_order_trade_details_icon) }
    private val orderTradeDetailRecycler: RecyclerListView by lazy { findViewById<RecyclerListView>(R.id.order_trade_detail_list) }
    private val orderTradeDetailsEmpty: View by lazy { findViewById<View>(R.id.order_trade_detail_empty) }

    private val orderConvertedTitleLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.layout_order_converted_title) }
    private val orderConvertedTitleIcon: ImageView by lazy { findViewById<ImageView>(R.id.layout_order_converted_icon) }
    private val orderConvertedRecycler: RecyclerListView by lazy { findViewById<RecyclerListView>(R.id.order_converted_list) }

    private val orderTradeFeeTitleLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.layout_order_trade_fee_title) }
    private val orderTradeFeeTitleIcon: ImageView by lazy { findViewById<ImageView>(R.id.layout_order_trade_fee_icon) }
    private val orderTradeFeeContentLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.layout_order_trade_fee_content) }
    private val vUpfrontfee: LeftRightTextView by lazy { findViewById<LeftRightTextView>(R.id.upfrontfee) }
    private val commissionAndPlatformFreeContainer by lazy { findViewById<View>(R.id.commission_and_platform_fee_container) }
    private val commissionLabelTv: TextView by lazy { findViewById<TextView>(R.id.commission_label) }
    private val expectedCommissionTv: TextView by lazy { findViewById<TextView>(R.id.expected_commission) }
    private val commissionFreeContainer: View by lazy { findViewById<View>(R.id.commission_free_container) }
    private val commissionFreeBtn: TextView by lazy { findViewById<TextView>(R.id.commission_use_free_card) }
    private val commissionFreeRightTv: TextView by lazy { findViewById<TextView>(R.id.commission_free_right) }
    private val commissionFreeTipsTv: TextView by lazy { findViewById<TextView>(R.id.commission_free_tips) }

    /**
     * Backing list for OrderTradesAdapter. loadOrderTrades clears and refills this same instance,
     * so the adapter never needs to be given a new list.
     */
    private val orderTradeList = mutableListOf<OrderTrade>()
    /**
     * Backing list for OrderConvertedAdapter, filled by the ORDER_LIST_ASSOCIATED receiver with
     * the viewed order itself filtered out.
     */
    private val orderConvertedList = mutableListOf<Order>()

    private val chargeDetailList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.charge_detail_list) }
    /**
     * Built at field initialisation, before onCreate. Its callback runs loadDataOnResume, which
     * forces a fresh detail request and restarts polling.
     */
    private val chargeDetailAdapter = ChargeDetailAdapter(this) { loadDataOnResume() }
    private val feeTips: TextView by lazy { findViewById<TextView>(R.id.fee_tips) }

    /**
     * Emptied and rebuilt on every updateHeader, then hidden when no message rows were added.
     */
    private val layoutBottomErrorInfo: ViewGroup by lazy { findViewById<ViewGroup>(R.id.bottom_error_info) }

    private val cancelOrderBtn: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.cancel_order) }
    private val editOrderBtn: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.edit_order) }
    /**
     * Also serves as the target for postDelayed calls that reload the order one second after a
     * cancel.
     */
    private val cancelEditContainer: View by lazy { findViewById<View>(R.id.cancel_edit_container) }

    /**
     * Created once in onCreate with the account read from the extras; updateView asks it to refill
     * orderDetailContentLayout on each redraw.
     */
    private var orderDetailHelper: OrderDetailViewHelper? = null

    /**
     * Step order matters: setContentView must precede any lazy view access, and extractExtras must
     * precede every read of order or account below. With only an id in the extras, order stays
     * null, so updateView draws nothing until the first ORDER_DETAIL broadcast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackPageUtils.setPagePosition(this, { "订单详情页" })
        useA1Mode()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setBackEnabled(true)
        setTitle(R.string.common_order_details_1)
        setContentView(R.layout.activity_omni_order_detail)
        // The filledQuantity check, the OrderDetailViewHelper account and the fund check below all
        // depend on what this step reads.
        extractExtras()

        // Each collapsible section swaps the arrow between down and up icons. This one also swaps
        // the background: both dividers when collapsed, top divider only when expanded.
        orderDetailTitleLayout.setOnClickListener {
            if (orderDetailContentLayout.isVisible()) {
                orderDetailContentLayout.gone()
                orderDetailTitleLayout.setBackgroundAttr(R.attr.itemBgWithBothDivider)
                orderDetailTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
                TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-收起订单详情")
            } else {
                orderDetailContentLayout.visible()
                orderDetailTitleLayout.setBackgroundAttr(R.attr.itemBgWithTopDivider)
                orderDetailTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
                TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-展开订单详情")
            }
        }
        orderTradeDetailsTitleLayout.setOnClickListener {
            // When the empty-fills placeholder is showing there is no list to expand, so the
            // header tap is ignored.
            if (orderTradeDetailsEmpty.isVisible()) {
                return@setOnClickListener
            }
            if (orderTradeDetailRecycler.isVisible()) {
                orderTradeDetailRecycler.gone()
                orderTradeDetailsTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
                TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-收起成交数量")
            } else {
                orderTradeDetailRecycler.visible()
                orderTradeDetailsTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
            }
        }

        // Hides the fills section up front only when the extras order reports zero filled. A null
        // order leaves the section as laid out until loadOrderTrades decides.
        if (order?.filledQuantity == 0L) {
            setOrderFilledDetailsVisibility(false)
        }

        orderConvertedTitleLayout.setOnClickListener {
            if (orderConvertedRecycler.isVisible()) {
                orderConvertedRecycler.gone()
                orderConvertedTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
            } else {
                orderConvertedRecycler.visible()
                orderConvertedTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
            }
        }
        // The fee header toggles one of two layouts. When the order has charges, showChargeDetail
        // (set in updateView) is true and the charge list toggles; otherwise the fixed commission
        // layout toggles.
        orderTradeFeeTitleLayout.setOnClickListener {
            if (showChargeDetail) {
                if (chargeDetailList.isVisible()) {
                    chargeDetailList.gone()
                    orderTradeFeeTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
                    TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-收起费用明细")
                } else {
                    chargeDetailList.visible()
                    // Posting defers the scroll until the newly visible list has been laid out;
                    // scrolling at once would stop at the old bottom.
                    scrollRootView.post {
                        scrollRootView.fullScroll(View.FOCUS_DOWN)
                    }
                    orderTradeFeeTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
                    TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-展开费用明细")
                }
            } else {
                if (orderTradeFeeContentLayout.isVisible()) {
                    orderTradeFeeContentLayout.gone()
                    orderTradeFeeTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
                    TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-收起费用明细")
                } else {
                    orderTradeFeeContentLayout.visible()
                    orderTradeFeeTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
                    TrackUtils.onAppBehavior("交易-订单详情",  "交易-订单详情-展开费用明细")
                }
            }
        }

        // Digital-currency orders take their region from the market string and others use
        // order.region; the header, fills list and modified-time code follow the same rule. After
        // a zone choice, header, fee rows and fill times are redrawn in the new zone.
        createTimeTv.setOnClickListener {
            order?.let { order ->
                val orderRegion = if (order.isDigiccy) {
                    Region.fromString(order.market)
                } else {
                    order.region
                }
                OrderDialogs.showTimeZoneRadio(this, orderRegion) { _, _ ->
                    updateHeader()
                    updateFeeDetail()
                    (orderTradeDetailRecycler.adapter as? HeaderViewRecyclerAdapter)?.notifyDataSetChanged()
                }
            }
        }
        // The fills list has no header or footer views. The converted list below gets one inflated
        // title row as its header; it is inflated without attaching, so the adapter can add it.
        orderTradeDetailRecycler.adapter = HeaderViewRecyclerAdapter(null, null, OrderTradesAdapter())
        val topHeader = ArrayList<View>().also {
            it.add(LayoutInflater.from(context).inflate(R.layout.list_item_order_converted_title, orderConvertedRecycler, false))
        }
        orderConvertedRecycler.adapter = HeaderViewRecyclerAdapter(topHeader, null, OrderConvertedAdapter())

        // Builds the helper that fills orderDetailContentLayout on each updateView.
        orderDetailHelper = OrderDetailViewHelper(orderDetailContentLayout, layoutInflater, account)
        // Both buttons get 6dp rounded backgrounds. Cancel takes a themed solid color; edit takes
        // fill color 0 plus a themed color and a 0.5dp width.
        cancelOrderBtn.background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorB4), DensityUtil.dp2px(6f))
        cancelOrderBtn.setTextColorAttr(R.attr.ttsdk_btnTextColor)
        editOrderBtn.background = RoundedRectColorDrawable(0, DensityUtil.dp2px(6f),
                ResourceUtil.getColorFromTheme(context, R.attr.colorB1), DensityUtil.dp2px(0.5f))
        // Once gone here, the edit button stays gone. updateCancelOrEditOrderBtn changes only its
        // alpha and listener, never its visibility.
        if (!SDKFeatureConfig.getConfig().canModifyOrder) {
            editOrderBtn.gone()
        }
        // Evaluated once here; a null order, as when only an id was passed, does not count as a
        // fund, so the row shows.
        cancelEditContainer.visibleOrGone(!(order?.isFund() ?: false))
        // First render from the extras order. It does nothing while order is null.
        updateView()
        // 设置notification的优先级
        setNotificationPriority(4)
        // NOTE orders do not open a stock detail page; any other order is passed on as its
        // IBContract.
        orderSymbol.setOnClickListener {
            if (order != null && !order!!.isNOTE) {
                Navigations.startStockDetail(this, order as IBContract)
                val type = TigerAccountModel.currentAccountType()!!
                TrackUtils.onAppBehavior(type.shortName, "订单详情-标的详情")
            }
        }

        chargeDetail.setOnClickListener {
            ChargeDetailUtil.goChargeDesPage(this)
            TrackUtils.onAppBehaviorWithParam12("交易", "交易-订单详情", "费用明细图标_点击", null, null)
        }

        chargeDetailList.layoutManager = LinearLayoutManager(context)
        chargeDetailList.adapter = chargeDetailAdapter

        // Section titles are bold only when the app language is English.
        TextViewUtil.setTextBold(findViewById<TextView>(R.id.order_detail_title), LanguageUtil.isEnglish())
        TextViewUtil.setTextBold(findViewById<TextView>(R.id.order_trade_detail_title), LanguageUtil.isEnglish())
        TextViewUtil.setTextBold(findViewById<TextView>(R.id.charge_detail_title), LanguageUtil.isEnglish())
        progressBar = findViewById<View>(R.id.progress_container)
        if (account == null) {
            TigerAccountModel.currentAccountType()
        }
        chargeDetail.gone()
    }

    /**
     * Each string extra is parsed only when present and non-empty, so a missing or empty extra
     * leaves the field null. A missing id extra yields 0L, which loadOrderDetail treats as no id.
     */
    private fun extractExtras() {
        intent.apply {
            getStringExtra(EXTRA_ORDER)?.let {
                if (!TextUtils.isEmpty(it)) {
                    order = Order.fromJson(it)
                }
            }
            getStringExtra(EXTRA_ORDER_ERROR)?.let {
                if (!TextUtils.isEmpty(it)) {
                    orderError = OrderError.fromJson(it)
                }
            }
            orderId = getLongExtra(EXTRA_ORDER_ID, 0L)
            getStringExtra(EXTRA_ORDER_ACCOUNT)?.let {
                if (!TextUtils.isEmpty(it)) {
                    account = Account.fromType(it)
                }
            }
        }
    }

    /**
     * Fetches the fills once per activity. The flag is set before the request, so later
     * ORDER_DETAIL broadcasts only refresh the adapter, and a null response is not retried.
     */
    private fun loadOrderTrades() {
        if (orderTradesLoaded) {
            orderTradeDetailRecycler.adapter?.notifyDataSetChanged()
            return
        }
        orderTradesLoaded = true
        val orderId = getOrderId()
        scheduleUIResumed(TradeOmniApi.getOrderTrades(orderId, 100), this).apply {
            whenComplete { it, _ ->
                val response: OrderTradeResponse = it ?: return@whenComplete
                // A null response or null data returns early and leaves the list and section
                // visibility unchanged.
                val orderTrades: MutableList<OrderTrade> = response.data?.toMutableList() ?: return@whenComplete
                orderTradeList.clear()

                // 期权组合单特殊处理：按期权腿显示交易数据
                orderTradeList.addAll(sortOrderTradeList(orderTrades))

                // When no fills came back, the section shows only for an order whose status is
                // filled. Its list stays hidden and the empty placeholder appears instead, which
                // also disables the header toggle.
                if (!CollectionUtil.isEmpty(orderTradeList)) {
                    // 成交详情列表有数据，显示title和list
                    orderTradeList.forEach { x -> x.transTime() }
                    setOrderFilledDetailsVisibility(true)
                } else {
                    val filled = order?.status?.isFilled() == true
                    setOrderFilledDetailsVisibility(filled)
                    orderTradeDetailRecycler.gone()
                    orderTradeDetailsEmpty.visibleOrGone(filled)
                }
                orderTradeDetailRecycler.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * For multi-leg orders, walks the legs in order and appends every trade that matches that leg
     * on symbol, action, expiry, strike and right. Legs A,B with trades [b1,a1,b2] give
     * [a1,b1,b2]. A trade matching no leg is dropped, and null legs give an empty list.
     * OrderTradesAdapter depends on this grouping to draw one leg header per run. Other orders
     * pass through unchanged.
     */
    private fun sortOrderTradeList(orderTrades: MutableList<OrderTrade>): MutableList<OrderTrade> {
        if (order?.isMLEG == true) {
            val sortedList: MutableList<OrderTrade> = mutableListOf()
            order!!.orderLegs?.forEach{ leg ->
                sortedList.addAll(
                    orderTrades.filter { trade ->
                        trade.symbol == leg.symbol && trade.action == leg.action && trade.expiry == leg.expiry && trade.strike == leg.strike && trade.right == leg.right
                    }
                )
            }
            return sortedList
        } else {
            return orderTrades
        }
    }

    /**
     * The right title icon opens the help chat for this order, using the same fast-click guard as
     * trackOpenChat.
     */
    override fun onClickIconRight() {
        super.onClickIconRight()
        trackOpenChat(this, order?.orderId?.toString())
    }


    /**
     * Always forces a request and queues the next poll, whether or not an order is already held.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadData(true)
    }

    /**
     * The id comes from getOrderId, and 0 means none, so nothing is requested and only a log line
     * is written. The result is not returned; it arrives through the ORDER_DETAIL receiver.
     */
    private fun loadOrderDetail() {
        val orderId = getOrderId()
        if (orderId != 0L) {
            val account = this.account
            if (account != null) {
                ElmeRioModel.loadOrderDetail(orderId, account, Event.ORDER_DETAIL, true)
            } else {
                ElmeRioModel.loadOrderDetail(orderId, Event.ORDER_DETAIL, true)
            }
        } else {
            L.codeWithLogcat("OmnibusOrderDetailActivity -> orderId == Order.INVALID_ORDER_ID")
        }
    }

    /**
     * True while a pollingData run is queued, so scheduleNext does not queue another.
     */
    protected var isNextInQueue = false

    /**
     * A forced call always requests. A poll call stops once an order is held: after a forced call,
     * pollingData fires 6000 ms later and requests again only if order is still null, rescheduling
     * itself each time until a detail arrives.
     */
    private fun loadData(force: Boolean) {
        if (!force && order != null) {
            return
        }
        isNextInQueue = false
        loadOrderDetail()
        scheduleNext()
    }

    private fun scheduleNext() {
        if (!isNextInQueue) {
            handler.postDelayed(pollingData, 6000L)
            isNextInQueue = true
        }
    }

    /**
     * 加入主线程消息队列
     */
    private val pollingData = Runnable {
        isNextInQueue = false
        loadData(false)
    }

    override fun onPause() {
        super.onPause()
        // Clears every pending runnable on the activity handler, including the poll. Polling
        // resumes only through a later forced loadData such as loadDataOnResume. Callbacks posted
        // to cancelEditContainer are not on this handler and still run.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Both buttons need canModify or canCancel with the negated isUsingFdOrNd flag, a status that
     * is not filled, and an order that is not hidden. Disabled buttons are dimmed (edit 0.15,
     * cancel 0.35) and lose their listener. A CN order under FD or ND keeps edit dimmed even when
     * modifiable. Click handlers re-check the rule because broadcasts may replace order between
     * rendering and the tap.
     */
    private fun updateCancelOrEditOrderBtn() {
        if (order?.canModify(!ElmeRioModel.isUsingFdOrNd()) == true && !order!!.status!!.isFilled && !order!!.isHide) {
            if (order!!.isCn && ElmeRioModel.isUsingFdOrNd()) {
                editOrderBtn.setAlpha(0.15f)
                editOrderBtn.setOnClickListener(null)
            } else {
                editOrderBtn.setAlpha(1f)
                editOrderBtn.setOnClickListener {
                    if (!ViewUtil.isFastClick()) {
                        if (order!!.canModify(!ElmeRioModel.isUsingFdOrNd())) {
                            ITradeNavigations.startModifyOrder(context, order!!)
                        } else {
                            Toasts.show(order!!.getDisableModifyText(!ElmeRioModel.isUsingFdOrNd()))
                        }
                        TrackUtils.onActionClick("订单详情页", "订单详情页-改单按钮")
                    }
                }
            }

        } else {
            editOrderBtn.setAlpha(0.15f)
            editOrderBtn.setOnClickListener(null)
        }

        if (order?.canCancel(!ElmeRioModel.isUsingFdOrNd()) == true && !order!!.status!!.isFilled && !order!!.isHide) {
            cancelOrderBtn.setAlpha(1f)
            cancelOrderBtn.setOnClickListener {
                if (!ViewUtil.isFastClick()) {
                    if (order!!.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                        // The interceptor decides whether the cancel goes ahead. On true, the
                        // status is set to PendingCancel locally, and one second later the
                        // progress bar is hidden and, if the activity is still active, the order
                        // reloads with polling restarted.
                        SDKInterceptors.tradeActionInterceptor.onCancelOrder(order!!.orderId.toString()) {
                            if (it) {
                                order?.status = OrderStatus.PendingCancel
                                cancelEditContainer.postDelayed({
                                    hideProgressBar()
                                    if (ActivityStatusUtil.isActive(this)) {
                                        loadDataOnResume()
                                    }
                                }, 1000)

                            }
                        }
                    } else {
                        Toasts.show(order!!.getDisableCancelText(!ElmeRioModel.isUsingFdOrNd()))
                    }
                    TrackUtils.onActionClick("订单详情页", "订单详情页-撤单按钮")
                }
            }

        } else {
            cancelOrderBtn.setAlpha(0.35f)
            cancelOrderBtn.setOnClickListener(null)
        }
    }

    /**
     * Precedence is the error's id, then the order's id, then the id from the extras. The winner
     * is written back into orderId, so the last known id survives if both objects are later null.
     */
    private fun getOrderId(): Long {
        if (orderError != null) {
            orderId = orderError!!.orderId
        } else if (order != null) {
            orderId = order!!.orderId
        }
        return orderId
    }

    /**
     * Registers six receivers. Each request made elsewhere on this page (detail, cancel, stock
     * detail, associated orders) delivers its result to one of them.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The first success becomes order; later ones are merged into the existing object with
        // update.
        registerEvent(Event.ORDER_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val json = IntentUtil.extractMsg(intent)
                    val freshOrder = Order.fromJson(json)
                    if (order == null) {
                        order = freshOrder
                    } else {
                        order!!.update(freshOrder!!)
                    }
                    // 马上发出广播设定新的item的order
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_ITEM_REFRESH, true, order?.toJson()))

                    // A future without a cached stock detail triggers a load, whose answer reaches
                    // the STOCK_DETAIL_DATA receiver and copies futureContract into the order.
                    if (order!!.isFuture) {
                        val stockDetail = KernelService.getQuoteService().getStockDetail(order!!.getKey())
                        if (stockDetail == null) { // 期货没有StockDetail的情况下再去拉一次
                            KernelService.getQuoteService().loadStockDetailData(order as IBContract, Event.STOCK_DETAIL_DATA)
                        }
                    }

                    // Redraw, banner reload and fills request run on every detail result, so
                    // loadCommonBanner refetches each time, while loadOrderTrades fetches only the
                    // first time.
                    updateView()
                    loadCommonBanner()
                    //外汇兑
                    if (order?.isAutoForex() == true) {
                        // The associated orders come back through the ORDER_LIST_ASSOCIATED
                        // receiver, which fills orderConvertedList.
                        ElmeRioModel.loadAssociatedOrders(order!!.orderId)
                        orderConvertedTitleLayout.visible()
                        orderConvertedRecycler.visible()
                    }
                    loadOrderTrades()
                }
            }
        })

        registerEvent(Event.ORDER_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderUpdate(intent)
            }
        })

        // On success, waits one second, then hides the progress bar and forces a reload only if
        // the activity is still active. On failure, hides it at once and shows the message when it
        // is not empty.
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    cancelEditContainer.postDelayed({
                        if (ActivityStatusUtil.isActive(this@OmnibusOrderDetailActivity)) {
                            hideProgressBar()
                            loadData(true)
                        }
                    }, 1000)
                } else {
                    hideProgressBar()
                    val msg = IntentUtil.extractMsg(intent)
                    if (!TextUtils.isEmpty(msg)) {
                        MessageBottomSheet.showMessage(this@OmnibusOrderDetailActivity.context, msg)
                    }
                }
            }
        })

        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent) && order != null) {
                    val stockDetail = KernelService.getQuoteService().getStockDetail(order!!.getKey())
                    if (stockDetail != null && stockDetail.isFuture && stockDetail.futureContract != null) {
                        order!!.futureContract = stockDetail.futureContract
                        //更新数据
                        updateView()
                    }
                }
            }
        })
        // Keeps the previous converted list when the result is empty or holds only the viewed
        // order, because the list is replaced only after filtering leaves something.
        registerEvent(Event.ORDER_LIST_ASSOCIATED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val json = IntentUtil.extractMsg(intent)
                    val orders = Order.listFromJson(json)
                    if (!CollectionUtil.isEmpty(orders)) {
                        val list = orders?.filter { it.orderId != order?.orderId }
                        if (!CollectionUtil.isEmpty(list)) {
                            orderConvertedList.clear()
                            orderConvertedList.addAll(list!!)
                            orderConvertedRecycler.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        // An external request to refresh forces a reload, but only while the activity is active.
        registerEvent(Event.REFRESH_ORDER_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if(ActivityStatusUtil.isActive(this@OmnibusOrderDetailActivity)){
                    loadData(true)
                }
            }
        })
    }

    /**
     * Reads the order for the current id from ElmeRioDataModel and replaces the order object
     * outright, unlike the merge in the ORDER_DETAIL receiver. It redraws only when
     * Order.noImportantChange reports a difference that matters; otherwise the new object is kept
     * without a redraw.
     */
    private fun onOrderUpdate(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val updatedOrder = ElmeRioDataModel.getOrder(getOrderId())
            if (null != updatedOrder) {
                val oldOrder = order
                order = updatedOrder
                if (!Order.noImportantChange(updatedOrder, oldOrder)) {
                    updateView()
                }
            }
        }
    }

    /**
     * Does nothing while order is null. Inside, the local order is a non-null snapshot, while the
     * adapters and helpers called here still read the field.
     */
    fun updateView() {
        order?.let { order ->
            updateHeader()
            updateOptionMVP()
            // The detail rows are removed and rebuilt by the helper on every call, so no stale
            // rows remain.
            orderDetailContentLayout.removeAllViews()
            orderDetailHelper?.updateView(order, couponOrderDetailData)

            // The tag marks that the extra sections were decided. It is set on the first non-null
            // render, NOTE or not, so the two NOTE views are added at most once.
            if (orderDetailContentExtraLayout.getTag(R.id.layout_order_detail_content_extra) == null) {
                if (order.isNOTE) {
                    with(orderDetailContentExtraLayout){
                        addView(OrderFcnUnderlyingView(context), ViewGroup.LayoutParams(-1, -2))
                        addView(OrderFcnTermsView(context), ViewGroup.LayoutParams(-1, -2))
                    }
                }
                orderDetailContentExtraLayout.setTag(R.id.layout_order_detail_content_extra, true)
            }
            // Each OrderDetailSectionView child, such as the NOTE views, gets the current order on
            // every redraw.
            orderDetailContentExtraLayout.forEachChild { _, v->
                (v as? OrderDetailSectionView)?.setOrder(this.order)
            }

            // NOTE orders show no fee section at all, including the tips line.
            if (order.isNOTE) {
                orderTradeFeeTitleLayout.gone()
                chargeDetailList.gone()
                orderTradeFeeContentLayout.gone()
                feeTips.gone()
            } else {
                orderTradeFeeTitleLayout.visible()
                // showChargeDetail is true only when charges is non-null and non-empty. It picks
                // the layout drawn here and also the one the fee header click toggles.
                showChargeDetail = order.charges?.isNotEmpty().orFalse()
                if(showChargeDetail){
                    orderTradeFeeContentLayout.gone()
                    chargeDetailList.visible()
                    // The list combines the upfront fee, the order's charges and any extra charges
                    // from couponOrderDetailData.
                    chargeDetailAdapter.setData(
                            CouponOrderDetailData.getShowChargeListItems(
                                    this, order.upfrontFee,
                                    order.charges, couponOrderDetailData?.charges), this.order!!
                    )
                }else{
                    chargeDetailList.gone()
                    orderTradeFeeContentLayout.visible()
                    updateFeeDetail()
                }
                feeTips.visibleOrGone(KernelService.getAndroidService().isTradeUp)
            }

            if (!CollectionUtil.isEmpty(orderConvertedList)) {
                orderConvertedRecycler.adapter?.notifyDataSetChanged()
            }

            // Button state depends on the latest status, so it is refreshed last on each redraw,
            // along with the fills adapter.
            updateCancelOrEditOrderBtn()
            orderTradeDetailRecycler.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Needs order and its status to be non-null. The time tip shows only while the order is
     * neither filled nor canceled.
     */
    private fun updateHeader() {
        val status: OrderStatus = order!!.status!!
        ViewUtil.setVisibleOrGone(orderTimeTipsTv, !status.isFilled && !status.isCanceled)
        orderStatusTv.text = order?.statusString
        vTags.bind(order!!, couponOrderDetailData, true)

        // Only the first condition is shown. The currency is appended after a space when present,
        // so a condition price "10" with currency "USD" reads "10 USD".
        if (!CollectionUtil.isEmpty(order!!.conditions)) {
            triggerTypeTv.text = order!!.conditions[0]!!.conditionTypeText
            if (TextUtils.isEmpty(order!!.currency))
                triggerPriceTv.text = order!!.conditionPriceString
            else
                triggerPriceTv.text = order!!.conditionPriceString + " " + order!!.currency

            triggerTypeLayout.visible()
            triggerPriceLayout.visible()
        } else {
            triggerTypeLayout.gone()
            triggerPriceLayout.gone()
        }

        // Preference Date Format
        val orderRegion: Region? = if (order!!.isDigiccy) {
            Region.fromString(order!!.market)
        } else {
            order!!.region
        }

        // Open time shows "" when the region is null, while the modified time falls back to local
        // time in that case; see the two time helpers.
        createTimeTv.text = getOrderOpenTimeString(order!!.openTime, orderRegion)
        modifyTimeTv.text = getOrderLastModifiedTimeString(order)
        // 修改不同状态
        modifyTimeNameTv.text = order!!.getStatusDateString()

        // Multi-leg orders replace the region and symbol row with a leg list, built with a new
        // adapter on each redraw.
        if (order!!.isMLEG) {
            regionAndSymbolContainer.gone()
            multiLegList.visible()
            multiLegList.layoutManager = LinearLayoutManager(context)
            multiLegList.adapter = OrderDetailMultiLegAdapter(order!!.orderLegs ?: emptyList())
        } else {
            // Symbol text is firstLineInfo for NOTE orders, nameCN for bonds, and both info lines
            // through common_ss_3 for anything else.
            regionAndSymbolContainer.visible()
            multiLegList.gone()
            // ImageRegion
            OrderListRender.renderRegion(order!!, orderRegionImage)
            // OrderSymbol
            orderSymbol.text = if (order!!.isNOTE) order!!.firstLineInfo
            else if (order!!.isBond){
                order!!.nameCN
            } else {
                ResourceUtil.getString(base.stock.R.string.common_ss_3, order!!.firstLineInfo, order!!.secondLineInfo)
            }
        }

        // The tag is rendered for every order but made visible only for NOTE orders.
        OrderUtils.renderSecTypeTag(secTypeTag, order?.secSubType, order?.secSubType?.getSecShortCode() ?: "")
        secTypeTag.visibleOrGone(order!!.isNOTE)
        // UseRemark
        val remark: String? = if (isBsOrVirtualAccount() || order!!.status!!.isCanceled || order!!.status!!.isPending) {
            order!!.getRemarkInfo(isBsOrVirtualAccount())
        } else {
            ""
        }
        // A remark is fetched only for omnibus or virtual accounts, or for canceled or pending
        // orders; otherwise it is "". When it comes out empty, specialFilledOrderDesc is used
        // instead if that is non-empty.
        var remarkInfo: String? = remark
        if (TextUtils.isEmpty(remark)) {
            //当订单没有报错信息的时候，显示交易失败的补充信息
            if (!TextUtils.isEmpty(order!!.specialFilledOrderDesc)) {
                remarkInfo = order!!.specialFilledOrderDesc
            }
        }

        layoutBottomErrorInfo.removeAllViews()

        // Links found in the remark open in the in-app browser.
        fun parseLinks(input: String): CharSequence {
            return UIUtils.parseLinks(input) { _, url ->
                Navigations.startInnerBrowser(context, url)
            }
        }
        if (!TextUtils.isEmpty(remarkInfo)) {
            val itemLayout = LayoutInflater.from(context).inflate(R.layout.order_detail_bottom_info_item, layoutBottomErrorInfo, false)
            val tv = itemLayout.findViewById<TextView>(R.id.text_error_info)
            val text = parseLinks(remarkInfo!!)
            // 期权组合单追加权限入口
            if(KernelService.getAndroidService().isTradeUp && order?.isOptionComboSequence == true ) {
                // Option combo orders on the isTradeUp build get a clickable suffix after the
                // remark that opens the option upgrade page. The span covers the whole suffix.
                val suffix = SpannableString(ResourceUtil.getString(R.string.common_check_my_access))
                val clickable = LinkClickSpan(
                    ResourceUtil.getColorFromTheme(this, android.R.attr.textColorLink)
                ) { v ->
                    ITradeUPNavigations.startOptionUpgradePage(v.context)
                }
                suffix.setSpan(clickable, 0, suffix.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tv.text = SpannableStringBuilder().append(text).append(" ").append(suffix)
            } else {
                tv.text = text
            }
            // A transparent highlight stops the tapped link from flashing a colored background;
            // the link movement method makes the spans respond to taps.
            tv.highlightColor = Color.TRANSPARENT
            TextViewUtil.setLinkMovementMethod(tv)
            layoutBottomErrorInfo.addView(itemLayout)
        }
        // 展示订单详情附加数据中的错误信息
        (couponOrderDetailData?.failMsg ?: listOf()).forEach {
            // Each non-empty failMsg entry becomes one plain-text row below the remark.
            if (!TextUtils.isEmpty(it)) {
                val itemLayout = LayoutInflater.from(context).inflate(R.layout.order_detail_bottom_info_item, layoutBottomErrorInfo, false)
                val tv = itemLayout.findViewById<TextView>(R.id.text_error_info)
                tv.text = it
                layoutBottomErrorInfo.addView(itemLayout)
            }
        }

        // Hides the container when neither the remark nor failMsg produced a row.
        layoutBottomErrorInfo.visibleOrGone(layoutBottomErrorInfo.childCount > 0)
    }

    /**
     * The banner needs all of these: a complete US stock BUY order, last modified no more than
     * 2592000000 before server time, no account extra, omnibus in use, a holding with
     * scaledPosition of at least 100, and account support. Only then is the symbol list fetched.
     * Visibility follows whether that list contains the order's symbol.
     */
    private fun updateOptionMVP() {
        if (order?.isComplete == true && order?.isUs == true && order?.isStock == true
            && order?.orientation == OrderOrientation.BUY && QuoteTime.serverTime - order!!.lastModifiedTime <= 2592000000 && account == null && TigerAccountModel.isUsingOmnibus()) {
            ElmeRioDataModel.getHolding(order!!)?.let {
                if (it.scaledPosition >= 100) {
                    if (OptionMvpModel.doAccountSupportOptionMVP()) {
                        scheduleUIResumed(OptionMvpModel.getOptionMVPSymbol(), this).whenComplete { symbol, _ ->
                            layoutOptionMvpEntry.visibleOrGone(symbol?.isSymbolExisted(order?.symbol) == true)
                            // The view event is logged at most once per activity, and only if the
                            // banner is still shown 3000 ms after appearing.
                            if (!isOptionMVPBannerViewLogged && layoutOptionMvpEntry.isShown) {
                                isOptionMVPBannerViewLogged = true
                                layoutOptionMvpEntry.postDelayed({
                                    if (layoutOptionMvpEntry.isShown) {
                                        TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "期权", "optionMVP_banner_view"))
                                    }
                                }, 3000)
                            }
                        }
                        // Returning here keeps the asynchronous result in charge of visibility;
                        // every other path falls through and hides the entry.
                        return
                    }
                }
            }
        }
        layoutOptionMvpEntry.gone()
    }

    private var isOptionMVPBannerViewLogged = false

    /**
     * The upfront fee row hides when the fee is NaN. Orders with nothing filled hide both
     * commission containers and skip the rest.
     */
    private fun updateFeeDetail() {
        vUpfrontfee.visibleOrGone(!order!!.upfrontFee.isNaN())
        vUpfrontfee.setTextRight(order!!.getUpfrontFeeText())
        if (order!!.filledQuantity == 0L) {
            commissionFreeContainer.gone()
            commissionAndPlatformFreeContainer.gone()
            return
        }
        commissionAndPlatformFreeContainer.visible()
        // The free-commission row is hidden on the isTradeUp build. The waived amount shows only
        // when commission is waived and the discount is above 0; otherwise it reads "0.00".
        commissionFreeContainer.visibleOrGone(!KernelService.getAndroidService().isTradeUp)
        //佣金已减免且减免金额大于0时显示减免金额
        val commissionFree: String = if (order!!.isCommissionWaived() && order!!.getOmniCommissionDiscountAmount() > 0) {
            NumberUtil.doubleToString(order!!.getOmniCommissionDiscountAmount())
        } else {
            "0.00"
        }
        // A null commission text falls back to "--" through setText.
        setText(expectedCommissionTv, order?.getCommissionText())
        if (order?.isLifeTimeFree() == true) {
            commissionLabelTv.visible()
            commissionLabelTv.text = getString(R.string.common_free_for_life)
            commissionLabelTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lifetime_free_commission_tag, 0, 0, 0)
        } else {
            commissionLabelTv.gone()
        }
        // All three rebate views are hidden first, then the status turns on the ones it needs. A
        // null or unlisted status leaves them all hidden.
        commissionFreeBtn.gone()
        commissionFreeRightTv.gone()
        commissionFreeTipsTv.gone()
        when (order?.getOmniCommissionRebateStatus()) {
            RebateStatus.DEFAULT -> {
                commissionFreeRightTv.text = commissionFree
                commissionFreeRightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                commissionFreeRightTv.visible()
            }
            RebateStatus.REBATING -> {
                commissionFreeRightTv.text = getString(RebateStatus.REBATING.getStringRes())
                commissionFreeRightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                commissionFreeRightTv.visible()
                commissionFreeTipsTv.visible()
            }
            RebateStatus.REBATED -> {
                setText(commissionFreeRightTv, commissionFree, with(OrderUtils) { RebateStatus.REBATED.getTagIcon(commissionFreeRightTv.context) })
                commissionFreeRightTv.visible()
            }
            RebateStatus.APPLIED -> {
                commissionFreeRightTv.text = getString(RebateStatus.APPLIED.getStringRes())
                commissionFreeRightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                commissionFreeRightTv.visible()
            }
            else -> {}
        }
    }

    /**
     * A null str shows defaultStr. A null drawable leaves any existing compound drawables in place
     * instead of clearing them.
     */
    private fun setText(textView: TextView, str: String?, leftDrawable: Drawable? = null, defaultStr: String? = "--") {
        textView.text = str ?: defaultStr
        leftDrawable?.let {
            textView.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }
    }

    /**
     * The account from the extras decides when present; otherwise the globally selected account in
     * ElmeRioModel decides.
     */
    private fun isBsOrVirtualAccount(): Boolean {
        account?.let {
            return it.isOmnibus || it.isVirtual
        }
        return ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()
    }

    /**
     * A null region gives "". An empty zone preference gives local time: the device default zone
     * on the isTradeUp build, TimeUtil's default otherwise. Any other case formats in the
     * preferred zone and, unless needAbbreviations is false as in the fills list, appends that
     * zone's abbreviation.
     */
    private fun getOrderOpenTimeString(time: Long, orderRegion: Region?, needAbbreviations: Boolean = true): String {
        if (orderRegion == null) {
            return ""
        } else if (TextUtils.isEmpty(getOrderTimeZoneString(orderRegion))) {
            return if (KernelService.getAndroidService().isTradeUp) {
                TimeUtil.toFullTime(time, TimeZone.getDefault().id)
            } else {
                TimeUtil.toFullTime(time)
            }
        }
        return TimeUtil.toFullTime(time, getOrderTimeZoneString(orderRegion)) + if (needAbbreviations) " ${TimeUtil.TIME_ZONE_ABBREVIATIONS[getOrderTimeZoneString(orderRegion)]}" else ""
    }

    private fun getOrderLastModifiedTimeString(order: Order?): String {
        if (order == null) {
            return ""
        } else {
            val orderRegion: Region? = if (order.isDigiccy) {
                Region.fromString(order.market)
            } else {
                order.region
            }
            // A null region reaches getOrderTimeZoneString as "", so it takes the local-time
            // branch here instead of returning "". The zone abbreviation is always appended.
            return if (TextUtils.isEmpty(getOrderTimeZoneString(orderRegion))) {
                if (KernelService.getAndroidService().isTradeUp) {
                    TimeUtil.toFullTime(order.lastModifiedTime, TimeZone.getDefault().id)
                } else {
                    TimeUtil.toFullTime(order.lastModifiedTime)
                }
            } else {
                TimeUtil.toFullTime(order.lastModifiedTime, getOrderTimeZoneString(orderRegion)) + " " + TimeUtil.TIME_ZONE_ABBREVIATIONS[getOrderTimeZoneString(orderRegion)]
            }
        }
    }

    /**
     * @param orderRegion 产品所属地
     */
    private fun getOrderTimeZoneString(orderRegion: Region?): String {
        if (orderRegion == null) {
            return ""
        }
        if (orderRegion.isCn) {
            return TradePrefs.getTimeZoneCN()
        }
        if (orderRegion.isHk) {
            return TradePrefs.getTimeZoneHK()
        }
        if (orderRegion.isUk) {
            return TradePrefs.getTimeZoneUK()
        }
        if (orderRegion.isSi) {
            return TradePrefs.getTimeZoneSI()
        }
        if (orderRegion.isAu) {
            return TradePrefs.getTimeZoneAU()
        }
        if (orderRegion.isNZ) {
            return TradePrefs.getTimeZoneNZ()
        }
        return TradePrefs.getTimeZoneUS()
    }

    /**
     * Title and list are shown or hidden together.
     */
    private fun setOrderFilledDetailsVisibility(visible: Boolean) {
        orderTradeDetailsTitleLayout.visibleOrGone(visible)
        orderTradeDetailRecycler.visibleOrGone(visible)
    }


    /**
     * Draws one row per fill from orderTradeList. For multi-leg orders a leg header appears when a
     * fill differs from the previous one in any of the five leg fields, and a divider follows the
     * last fill of each run. With [A,A,B]: row 0 header, row 1 no header and divider, row 2 header
     * and no divider. Other orders show the column header only on row 0.
     */
    private inner class OrderTradesAdapter : RecyclerView.Adapter<OrderTradesAdapter.OrderTradesViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderTradesViewHolder {
            val viewHolder = OrderTradesViewHolder(LayoutInflater.from(this@OmnibusOrderDetailActivity)
                    .inflate(R.layout.list_item_order_trades_item, parent, false))
            return viewHolder
        }

        override fun onBindViewHolder(holder: OrderTradesViewHolder, position: Int) {
            val orderTrade = orderTradeList[position]
            order?.takeIf { it.isMLEG }?.run {
                val preOrderTrade = if(position == 0) null else orderTradeList[position - 1]
                if(preOrderTrade != null && orderTrade.expiry == preOrderTrade.expiry && orderTrade.symbol == preOrderTrade.symbol && orderTrade.right == preOrderTrade.right && orderTrade.strike == preOrderTrade.strike && orderTrade.action == preOrderTrade.action){
                    holder.legInfoContainer.gone()
                    holder.headerContainer.gone()
                }else {
                    holder.legInfoContainer.visible()
                    val orientation = orderTrade.action?.let { OrderOrientation.get(it) }
                    holder.legOrientation.text = orientation?.displayName ?: "--"
                    holder.legOrientation.setTextColor(orientation?.displayColor ?: ResourceUtil.getColorFromTheme(this@OmnibusOrderDetailActivity, android.R.attr.textColorPrimary))
                    holder.legName.text = "${orderTrade.symbol} ${orderTrade.expiry} ${orderTrade.strike} ${orderTrade.right}"
                    holder.headerContainer.visible()
                }

                val nextOrderTrade = if(position == orderTradeList.size - 1) null else orderTradeList[position + 1]
                if(nextOrderTrade != null && (orderTrade.expiry != nextOrderTrade.expiry || orderTrade.symbol != nextOrderTrade.symbol || orderTrade.right != nextOrderTrade.right || orderTrade.strike != nextOrderTrade.strike || orderTrade.action != nextOrderTrade.action)) {
                    holder.legDivider.visible()
                }else{
                    holder.legDivider.gone()
                }
            } ?: run {
                holder.headerContainer.visibleOrGone(position == 0)
                holder.legInfoContainer.gone()
                holder.legDivider.gone()
            }

            // Fill times use the order's preferred zone without the abbreviation; without an order
            // they use TimeUtil's default.
            holder.time.text = order?.let {
                getOrderOpenTimeString(orderTrade.transactedAt, if (it.isDigiccy) {
                    Region.fromString(it.market)
                } else {
                    it.region
                }, false)
            } ?: TimeUtil.toFullTime(orderTrade.transactedAt)
            // Without an order the price is formatted to 3 decimals.
            holder.price.text = order?.formatPrice(orderTrade.filledPrice) ?: NumberUtil.formatNumber(orderTrade.filledPrice, 3)
            holder.amount.text = orderTrade.getFilledQuantityString()
            holder.opponent.text = orderTrade.counterpartyBroker ?: "--"
        }

        /**
         * The opponent column shows only for non-future HK orders while omnibus is in use. It is
         * checked when each holder is created, not on every bind.
         */
        private fun showOpponent(): Boolean {
            return order?.let { (it.isHk && TigerAccountModel.isUsingOmnibus() && it.isFuture.not())  } ?: false
        }

        override fun getItemCount(): Int = orderTradeList.size

        inner class OrderTradesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val headerContainer: ViewGroup = itemView.findViewById(R.id.header_container)
            val titleAmount: TextView = itemView.findViewById(R.id.title_amount)
            val legInfoContainer: View = itemView.findViewById(R.id.leg_info_container)
            val legOrientation: TextView = itemView.findViewById(R.id.leg_orientation)
            val legName: TextView = itemView.findViewById(R.id.leg_name)
            val legDivider:View = itemView.findViewById(R.id.leg_divider)
            var time: TextView = itemView.findViewById(R.id.time)
            var price: TextView = itemView.findViewById(R.id.price)
            var amount: TextView = itemView.findViewById(R.id.amount)
            var opponent: TextView = itemView.findViewById(R.id.opponent)
            var titleOpponent: View = itemView.findViewById(R.id.title_opponent)

            init {
                if(showOpponent()){
                    titleOpponent.visible()
                    opponent.visible()
                }else{
                    titleOpponent.gone()
                    opponent.gone()
                }
                // Bond orders use the mobile_comm_common_filled_nv heading in place of the usual
                // filled heading.
                titleAmount.text = getString(if (order?.isBond == true) R.string.mobile_comm_common_filled_nv else R.string.common_filled_1)
            }
        }

    }

    /**
     * Each row shows one associated currency conversion order.
     */
    private inner class OrderConvertedAdapter : RecyclerView.Adapter<OrderConvertedAdapter.OrderConvertedViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderConvertedViewHolder {
            val viewHolder = OrderConvertedViewHolder(LayoutInflater.from(this@OmnibusOrderDetailActivity)
                    .inflate(R.layout.list_item_order_converted_item, parent, false))
            return viewHolder
        }

        override fun onBindViewHolder(holder: OrderConvertedViewHolder, position: Int) {
            val convertedOrder = orderConvertedList[position]
            val orderRegion = if (convertedOrder.isDigiccy) {
                Region.fromString(convertedOrder.market)
            } else {
                convertedOrder.region
            }
            holder.time.text = getOrderOpenTimeString(convertedOrder.lastModifiedTime, orderRegion)
            // The symbol is split on "." into two currency codes. A BUY of "X.Y" converts from Y
            // to X, paying filledCashAmount and receiving the filled quantity; a SELL reverses
            // both codes and amounts.
            val currencyFrom = if (OrderOrientation.BUY == convertedOrder.orientation) convertedOrder.symbol?.split(".")?.getOrNull(1) else convertedOrder.symbol?.split(".")?.getOrNull(0)
            val currencyTo = if (OrderOrientation.BUY == convertedOrder.orientation) convertedOrder.symbol?.split(".")?.getOrNull(0) else convertedOrder.symbol?.split(".")?.getOrNull(1)
            val fromNum = if (OrderOrientation.BUY == convertedOrder.orientation) convertedOrder.filledCashAmount else convertedOrder.getFilledQuantityValue()
            val toNum = if (OrderOrientation.BUY == convertedOrder.orientation) convertedOrder.getFilledQuantityValue() else convertedOrder.filledCashAmount
            // The rate is the inverse of the average fill price on a BUY and the price itself on a
            // SELL, to 4 places. For example, a BUY at avgFillPrice 0.5 gives "2.0000". A zero
            // price divides to infinity under Double arithmetic.
            val exchangeNum = NumberUtil.formatNumber(if (OrderOrientation.BUY == convertedOrder.orientation) 1 / convertedOrder.avgFillPrice else convertedOrder.avgFillPrice, 4)//汇率
            // Reads as "1<from> ~ <rate><to>", so a BUY of "X.Y" at avgFillPrice 0.25 shows "1Y ~
            // 4.0000X".
            val exchangeRate: String = "1" + currencyFrom + " ~ " + exchangeNum + currencyTo

            // Both amounts are shown to 2 decimals, each followed by its currency code.
            holder.from.text = NumberUtil.formatNumber(fromNum, 2) + " " + currencyFrom
            holder.to.text = NumberUtil.formatNumber(toNum, 2) + " " + currencyTo
            holder.exchangeRate.text = exchangeRate
        }

        override fun getItemCount(): Int = orderConvertedList.size

        inner class OrderConvertedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var time: TextView = itemView.findViewById(R.id.time)
            var from: TextView = itemView.findViewById(R.id.from)
            var to: TextView = itemView.findViewById(R.id.to)
            var exchangeRate: TextView = itemView.findViewById(R.id.exchange_rate)
        }

    }


    private val commonBanner: CommonBannerView by lazyFind(R.id.common_banner)
    /**
     * Only option orders load banner materials. A null result shows an empty list.
     */
    private fun loadCommonBanner() {
        order?.let {
            if(it.isOption){
                scheduleUIResumed(StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.OptionOrderAds), this).whenComplete { t, u ->
                    commonBanner.showMaterials(t ?: arrayListOf())
                }
            }
        }
    }

}
