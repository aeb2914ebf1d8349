/*
 * Shows the detail page for one fund order, whose id arrives as an Intent extra. onCreate sets up
 * three collapsible sections (order detail, converted currency orders and fees) and their
 * adapters. Loading then asks for the order detail and the coupon info, and broadcast receivers
 * fill the views when the results arrive. The order field stays null until the ORDER_DETAIL
 * receiver parses it, so updateViews draws nothing before then. An auto-forex order starts a
 * second request whose ORDER_LIST_ASSOCIATED result fills orderConvertedList, while error texts
 * from both sources gather in errors and are drawn at the bottom.
 */
package com.quaroza.stock.order.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.fund.isSuccessWithoutError
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.adapter.FundOrderDetailAdapter
import com.quaroza.stock.order.api.FundCouponApi
import com.quaroza.stock.order.widget.FundOrderTagsView
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.HeaderViewRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.utils.UIUtils

class TBSGFundOrderDetailActivity : BaseStockActivity() {
    companion object {
        private const val EXTRA_ID = "id"

        /**
         * Writes the id under the same key that extractOrderId reads, so callers can build an
         * Intent this activity accepts.
         */
        @JvmStatic
        fun addExtra(intent: Intent, id: String) {
            intent.putExtra(EXTRA_ID, id)
        }

        fun extractOrderId(intent: Intent): String {
            // A missing extra gives an empty string rather than null.
            return intent.getStringExtra(EXTRA_ID) ?: ""
        }
    }

    private val textOrderStatus: TextView by lazy { findViewById(R.id.text_status) }
    private val vTags: FundOrderTagsView by lazy { findViewById(R.id.tags) }

    // header views
    private val textCreateTime: TextView by lazy { findViewById(R.id.order_place_date) }
    private val textModifyTimeName: TextView by lazy { findViewById(R.id.text_status_change_time) }
    private val layoutModifyTime: View by lazy { findViewById(R.id.layout_status_change_time) }
    private val textModifyTime: TextView by lazy { findViewById(R.id.order_modify_date) }
    private val textFundName: TextView by lazy { findViewById(R.id.text_fund_name) }

    // orderDetail views
    private val orderDetailTitleLayout: ViewGroup by lazy { findViewById(R.id.layout_order_detail_title) }
    private val orderDetailTitleIcon: ImageView by lazy { findViewById(R.id.layout_order_detail_icon) }
    private val orderDetailList: RecyclerView by lazy { findViewById(R.id.order_detail_list) }

    // orderConvert views
    private val orderConvertedTitleLayout: ViewGroup by lazy { findViewById(R.id.layout_order_converted_title) }
    private val orderConvertedTitleIcon: ImageView by lazy { findViewById(R.id.layout_order_converted_icon) }
    private val orderConvertedRecycler: RecyclerListView by lazy { findViewById(R.id.order_converted_list) }
    /**
     * Backing list for OrderConvertedAdapter, read by index in onBindViewHolder. It is replaced
     * only when a non-empty filtered associated list arrives, so an empty result keeps the earlier
     * rows.
     */
    private val orderConvertedList = mutableListOf<Order>()

    // orderTradeFee views
    private val orderTradeFeeTitleLayout: ViewGroup by lazy { findViewById(R.id.layout_order_trade_fee_title) }
    private val orderTradeFeeDetailIcon: ImageView by lazy { findViewById(R.id.charge_detail_title_icon) }
    private val orderTradeFeeTitleIcon: ImageView by lazy { findViewById(R.id.layout_order_trade_fee_icon) }
    private val feesDetailList: RecyclerView by lazy { findViewById(R.id.charge_detail_list) }

    // bottom info views
    private val layoutBottomErrorInfo: ViewGroup by lazy { findViewById(R.id.bottom_error_info) }
    /**
     * Messages from the coupon info and the order message build up here, and updateErrorMessage
     * redraws the whole list from it each time.
     */
    private val errors = mutableListOf<String>()

    /**
     * Null until a successful ORDER_DETAIL broadcast. The update methods check it, or receive it,
     * before reading fields.
     */
    private var order: Order? = null
    private var orderId: String = ""

    /**
     * Both sections use the same adapter type, and the second argument of setData is what sets
     * them apart (1 here, 0 for fees).
     */
    private val orderDetailAdapter: FundOrderDetailAdapter = FundOrderDetailAdapter(this)
    private val feesDetailAdapter: FundOrderDetailAdapter = FundOrderDetailAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setBackEnabled(true)
        setTitle(base.stock.R.string.common_order_details_1)
        setContentView(R.layout.activity_fund_order_detail)
        orderId = extractOrderId(intent = intent)
        // order detail init
        orderDetailTitleLayout.setOnClickListener {
            // The icon is picked from the visibility before the toggle: a list that is visible now
            // gets the down arrow, then the next line hides it, and the reverse.
            orderDetailTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, if (orderDetailList.isVisible()) base.stock.R.attr.arrowDownIcon else base.stock.R.attr.arrowUpIcon))
            orderDetailList.visibleOrGone(!orderDetailList.isVisible())
        }
        // order converted init
        orderConvertedTitleLayout.setOnClickListener {
            // Same toggle as the order detail section, with the visibility change and the icon
            // choice in explicit branches.
            if (orderConvertedRecycler.isVisible()) {
                orderConvertedRecycler.gone()
                orderConvertedTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, base.stock.R.attr.arrowDownIcon))
            } else {
                orderConvertedRecycler.visible()
                orderConvertedTitleIcon.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, base.stock.R.attr.arrowUpIcon))
            }
        }
        // The title row is inflated with attachToRoot false and handed to the wrapper as its
        // single header, so OrderConvertedAdapter positions count only data rows.
        orderConvertedRecycler.adapter = HeaderViewRecyclerAdapter(
            arrayListOf(
                LayoutInflater.from(this)
                    .inflate(
                        R.layout.list_item_fund_order_converted_title,
                        orderConvertedRecycler, false
                    )
            ),
            null,
            OrderConvertedAdapter()
        )
        // order trade fee init
        orderTradeFeeTitleLayout.setOnClickListener {
            orderTradeFeeTitleIcon.setImageDrawable(
                ResourceUtil.getDrawableFromTheme(
                    context,
                    if (feesDetailList.isVisible()) base.stock.R.attr.arrowDownIcon else base.stock.R.attr.arrowUpIcon
                )
            )
            feesDetailList.visibleOrGone(!feesDetailList.isVisible())
        }
        // Runs while order is still null, so it changes nothing here. The views are filled later
        // by the ORDER_DETAIL receiver.
        updateViews()

        textFundName.setOnClickListener {
            // A click opens the fund page only once an order with a non-empty symbol has loaded.
            if (!order?.symbol.isNullOrEmpty()) {
                IFundNavigations.startFundDetailPageWithSymbol(context, order?.symbol)
            }
        }
        // The fee detail icon is always hidden on this page.
        orderTradeFeeDetailIcon.gone()

        orderDetailList.layoutManager = LinearLayoutManager(this)
        orderDetailList.adapter = orderDetailAdapter

        feesDetailList.layoutManager = LinearLayoutManager(this)
        feesDetailList.adapter = feesDetailAdapter

        // Section titles are bold only when the language is English.
        TextViewUtil.setTextBold(findViewById<TextView>(R.id.order_detail_title), LanguageUtil.isEnglish())
        TextViewUtil.setTextBold(findViewById<TextView>(R.id.charge_detail_title), LanguageUtil.isEnglish())
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The result comes back through the receiver registered for Event.ORDER_DETAIL, which
        // parses the order and refreshes the views.
        ElmeRioModel.loadOrderDetail(orderId.toLong(), Event.ORDER_DETAIL, true)
        // Runs alongside the order request. The throwable is ignored, and only a response that
        // passes isSuccessWithoutError is applied.
        FundCouponApi.getOrderCouponInfo(orderId).scheduleUIResumed(this).whenComplete { data, _ ->
            if (data.isSuccessWithoutError()) {
                // Any coupons found are passed to the order detail adapter, not to the fees
                // adapter.
                data?.data?.fundVoucher?.coupon?.let {
                    orderDetailAdapter.setFundCoupon(it)
                }
                data?.data?.yieldVoucher?.coupon?.let {
                    orderDetailAdapter.setYieldCoupon(it)
                }
                // Errors are appended in a fixed order: the top-level list, then the fund voucher
                // message, then the yield voucher message. Empty entries are skipped.
                data?.data?.failMsg?.let {
                    if (!CollectionUtil.isEmpty(it)) {
                        errors.addAll(it)
                    }
                }
                data?.data?.fundVoucher?.failMsg?.let {
                    if (!TextUtils.isEmpty(it)) {
                        errors.add(it)
                    }
                }
                data?.data?.yieldVoucher?.failMsg?.let {
                    if (!TextUtils.isEmpty(it)) {
                        errors.add(it)
                    }
                }
                // Redraws even when nothing was added, which just rebuilds the same rows.
                updateErrorMessage()
            }
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // The message payload is parsed into the order, and updateViews fills the
                    // header, detail and fee sections from it.
                    order = Order.fromJson(IntentUtil.extractMsg(intent))
                    updateViews()
                    order?.let { order ->
                        // 更新调汇交易
                        if (order.isAutoForex()) {
                            // An auto-forex order asks for its linked conversion orders and opens
                            // that section expanded. The rows appear when ORDER_LIST_ASSOCIATED
                            // arrives.
                            ElmeRioModel.loadAssociatedOrders(order.orderId)
                            orderConvertedTitleLayout.visible()
                            orderConvertedRecycler.visible()
                        }
                        // 是否更新展开交易费
                        if (feesDetailAdapter.itemCount > 0) {
                            // This check comes after updateViews has given the fees adapter the
                            // new order, so itemCount reflects that order. When there are fee rows
                            // the list opens with the up arrow, and otherwise it stays hidden.
                            orderTradeFeeTitleIcon.setImageDrawable(
                                ResourceUtil.getDrawableFromTheme(
                                    orderTradeFeeTitleIcon.context,
                                    base.stock.R.attr.arrowUpIcon
                                )
                            )
                            feesDetailList.visible()
                        } else {
                            feesDetailList.gone()
                        }
                    }
                    // 更新bottom message
                    order?.message?.let {
                        // A non-empty order message is added after any coupon errors that arrived
                        // earlier, and the bottom area is redrawn.
                        if (!TextUtils.isEmpty(it)) {
                            errors.add(it)
                            updateErrorMessage()
                        }
                    }
                }
            }
        })
        registerEvent(
                Event.ORDER_LIST_ASSOCIATED,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        if (IntentUtil.isSuccessWithoutError(intent)) {
                            // The current order is dropped from the associated list. For example,
                            // ids [A, B] with current order A leave [B].
                            val list = Order.listFromJson(IntentUtil.extractMsg(intent))
                            val filterList = if (!CollectionUtil.isEmpty(list)) {
                                // filter same order id
                                list?.filter { it -> it.orderId != order?.orderId }
                            } else {
                                null
                            }
                            // An empty or null filtered list leaves orderConvertedList unchanged.
                            if (!CollectionUtil.isEmpty(filterList)) {
                                orderConvertedList.clear()
                                orderConvertedList.addAll(filterList!!)
                                orderConvertedRecycler.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    private fun updateErrorMessage() {
        val list = errors
        // All old rows are removed before re-inflating one row per message, so repeated calls do
        // not duplicate views.
        layoutBottomErrorInfo.removeAllViews()
        list.forEach { item ->
            val view = ViewUtil.newInstance(
                    layoutBottomErrorInfo,
                    R.layout.order_detail_bottom_info_item
            )
            val textView = view.findViewById<TextView>(R.id.text_error_info)
            // Links in the message become clickable spans that open the inner browser. The
            // transparent highlight hides the press colour, and the link movement method lets the
            // spans receive clicks.
            textView.text = UIUtils.parseLinks(item) { _, url ->
                Navigations.startInnerBrowser(context, url)
            }
            textView.highlightColor = Color.TRANSPARENT
            TextViewUtil.setLinkMovementMethod(textView)
            layoutBottomErrorInfo.addView(view)
        }
    }

    private fun updateViews() {
        // Does nothing without an order. The converted list is refreshed only when it already
        // holds rows.
        if (order != null) {
            updateHeaderFooterViews()
            updateOrderDetailViews()
            updateFeesDetailViews()
            if (!CollectionUtil.isEmpty(orderConvertedList)) {
                orderConvertedRecycler.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun updateHeaderFooterViews() {
        if (order == null) {
            return
        }
        // Falls back to statusString when statusDesc is empty.
        textOrderStatus.text = if (TextUtils.isEmpty(order!!.statusDesc)) order!!.statusString else order!!.statusDesc
        vTags.bind(order!!)

        textCreateTime.text = getOrderOpenTimeString(order!!.openTime, order!!.region)
        textModifyTimeName.text = order!!.getStatusDateString()
        textModifyTime.text = getOrderLastModifiedTimeString(order)

        // The modify-time row is hidden when the order has no status-date label.
        layoutModifyTime.visibleOrGone(!TextUtils.isEmpty(order!!.getStatusDateString()))
        // The currency icon goes before the name, and the symbol is used when nameCN is empty.
        UIUtils.setTextBeginWithImageSpan(
                textFundName,
                UIUtils.getCurrencyImageRes(order!!.currency),
                if (TextUtils.isEmpty(order!!.nameCN)) order!!.symbol else order!!.nameCN
        )
    }

    /**
     * 获取订单条的交易日期
     * 添加时区字段
     */
    private fun getOrderOpenTimeString(
        openTime: Long,
        orderRegion: Region?
    ): String {
        // A null region gives an empty string instead of a time.
        if (orderRegion == null) {
            return ""
        }

        // The region is non-null here, so the first branch is taken only when TradePrefs returns
        // an empty zone. That branch formats in the local region's zone with no suffix, while the
        // other formats in the order's zone and appends the abbreviation looked up for that zone.
        return if (TextUtils.isEmpty(getOrderTimeZoneString(orderRegion))) {
            TimeUtil.toFullTime(
                openTime,
                TimeUtil.getTimeZoneByRegion(Region.getLocalRegion())
            )
        } else {
            TimeUtil.toFullTime(
                openTime,
                getOrderTimeZoneString(orderRegion)
            ) + " " +
                TimeUtil.TIME_ZONE_ABBREVIATIONS[getOrderTimeZoneString(orderRegion)].toString()
        }
    }

    /**
     * 获取订单条的状态日期
     * 添加时区字段
     */
    private fun getOrderLastModifiedTimeString(order: Order?): String {
        if (order == null) {
            return ""
        }

        // Unlike the open time, a null region is not rejected here. It yields an empty zone, so
        // the time is formatted by the single-argument toFullTime.
        val orderRegion = order.region

        return if (TextUtils.isEmpty(getOrderTimeZoneString(orderRegion))) {
            TimeUtil.toFullTime(order.lastModifiedTime)
        } else {
            TimeUtil.toFullTime(order.lastModifiedTime, getOrderTimeZoneString(orderRegion)) +
                " " +
                TimeUtil.TIME_ZONE_ABBREVIATIONS[getOrderTimeZoneString(orderRegion)].toString()
        }
    }

    /**
     * 依据order的region获取对应区域的时区
     */
    private fun getOrderTimeZoneString(orderRegion: Region?): String {
        if (orderRegion == null) {
            return ""
        }

        // Regions are checked in this order, and any region that matches none of them, including
        // unknown ones, uses the US zone.
        return when {
            orderRegion.isCn() -> {
                TradePrefs.getTimeZoneCN()
            }
            orderRegion.isHk() -> {
                TradePrefs.getTimeZoneHK()
            }
            orderRegion.isUk() -> {
                TradePrefs.getTimeZoneUK()
            }
            orderRegion.isSi() -> {
                TradePrefs.getTimeZoneSI()
            }
            orderRegion.isAu() -> {
                TradePrefs.getTimeZoneAU()
            }
            orderRegion.isNZ() -> {
                TradePrefs.getTimeZoneNZ()
            }
            else -> {
                TradePrefs.getTimeZoneUS()
            }
        }
    }

    private fun updateOrderDetailViews() {
        // The order may be null here, because setData receives the nullable field as is.
        orderDetailAdapter.setData(order, 1)
    }

    private fun updateFeesDetailViews() {
        feesDetailAdapter.setData(order, 0)
    }

    /**
     * Reads orderConvertedList from the enclosing activity, so that list must change only on the
     * main thread before notifyDataSetChanged.
     */
    private inner class OrderConvertedAdapter : RecyclerView.Adapter<OrderConvertedAdapter.OrderConvertedViewHolder>() {

        inner class OrderConvertedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var time: TextView = itemView.findViewById(R.id.time)
            var from: TextView = itemView.findViewById(R.id.from)
            var to: TextView = itemView.findViewById(R.id.to)
            var exchangeRate: TextView = itemView.findViewById(R.id.exchange_rate)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderConvertedViewHolder {
            val view: View = LayoutInflater.from(this@TBSGFundOrderDetailActivity)
                .inflate(R.layout.list_item_fund_order_converted_item, parent, false)
            return OrderConvertedViewHolder(view)
        }

        override fun onBindViewHolder(holder: OrderConvertedViewHolder, position: Int) {
            val item = orderConvertedList[position]
            // The row shows lastModifiedTime, formatted through the open-time helper, so the
            // region's time-zone rules apply.
            holder.time.text = getOrderOpenTimeString(item.lastModifiedTime, item.region)
            // The symbol is split on the dot. For "X.Y", symbolA is X and symbolB is Y, and a
            // symbol without a dot leaves symbolB null.
            val symbolA = item.symbol?.split(".")?.getOrNull(0)
            val symbolB = item.symbol?.split(".")?.getOrNull(1)
            // On BUY the order pays in symbolB and receives symbolA, so from is Y and to is X. On
            // any other orientation the pair is reversed.
            var from = if (OrderOrientation.BUY == item.orientation) symbolB else symbolA
            var to = if (OrderOrientation.BUY == item.orientation) symbolA else symbolB
            // On BUY the paid amount is the filled cash and the received amount is the filled
            // quantity value. On other orientations the two swap places.
            val fromValue =
                if (OrderOrientation.BUY == item.orientation) item.filledCashAmount else item.getFilledQuantityValue()
            val toValue = if (OrderOrientation.BUY == item.orientation) item.getFilledQuantityValue() else item.filledCashAmount
            // The rate shown is the inverse of avgFillPrice on BUY and avgFillPrice itself on SELL,
            // to 4 decimals. For example, on BUY avgFillPrice 1.25 gives 1 / 1.25 = 0.8, shown as
            // "1<from> ~ 0.8000<to>" if formatNumber pads to 4 places.
            val rate = if (OrderOrientation.BUY == item.orientation) 1 / item.avgFillPrice else item.avgFillPrice
            val exchangeRateStr = "1$from ~ ${NumberUtil.formatNumber(rate, 4)}$to"
            // Both amounts are formatted to 2 decimals and followed by their currency code.
            holder.from.text = "${NumberUtil.formatNumber(fromValue, 2)} $from"
            holder.to.text = "${NumberUtil.formatNumber(toValue, 2)} $to"
            holder.exchangeRate.text = exchangeRateStr
        }

        /**
         * Counts only data rows. The title row is added by the HeaderViewRecyclerAdapter wrapper.
         */
        override fun getItemCount() = orderConvertedList.size
    }
}
