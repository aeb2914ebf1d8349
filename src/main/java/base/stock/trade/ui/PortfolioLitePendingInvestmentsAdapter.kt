/*
 * Shows pending orders as fixed-width cards in a horizontal RecyclerView, merging orders that
 * share a key into one card. setData groups the orders, sorts them newest first and refreshes the
 * whole list. onBindViewHolder passes each group to ViewHolder.bind along with flags for the first
 * and last positions. bind then sets the outer margins, the click routing, and the title, subtitle
 * and quantity text, each picked by the order's product type.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.StockLogoHelper

import kotlin.math.max

class PortfolioLitePendingInvestmentsAdapter : RecyclerView.Adapter<PortfolioLitePendingInvestmentsAdapter.ViewHolder>() {

    /**
     * Holds one OrderWrapper per distinct order key, sorted by latest modification time with the
     * newest first; setData replaces the whole list.
     */
    private val dataList: MutableList<OrderWrapper> = mutableListOf()

    /**
     * The first order seen for a key becomes the shown order; later orders with that key only
     * raise the count and lift lastModifiedTime to the maximum. Example: three orders with key K
     * modified at 100, 300 and 200 give one wrapper with the first order, count 3 and time 300. An
     * empty list leaves no cards.
     */
    fun setData(orderList: List<Order>) {
        val map = mutableMapOf<String, OrderWrapper>()
        orderList.forEach {
            val key = it.key
            if (map.containsKey(key)) {
                val orderWrapper = map[key]!!
                orderWrapper.count += 1
                orderWrapper.lastModifiedTime = max(orderWrapper.lastModifiedTime, it.lastModifiedTime)
            } else {
                map[key] = OrderWrapper(it, 1, it.lastModifiedTime)
            }
        }
        dataList.clear()
        dataList.addAll(map.values)
        // Comparing r to l sorts in descending order; sortWith is stable, so wrappers with equal
        // times keep the map's order.
        dataList.sortWith { l: OrderWrapper, r: OrderWrapper -> r.lastModifiedTime.compareTo(l.lastModifiedTime) }
        // A full refresh is used because the list is rebuilt from scratch rather than diffed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_portfolio_lite_pending_investments, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = dataList.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The first and last flags only decide the extra outer margins in bind.
        holder.bind(dataList[position], position == 0, position == itemCount - 1)
    }

    /**
     * Inner class, so bind reads itemCount-independent data passed in and builds all text on each
     * bind, because views are recycled.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val subTitle: TextView = itemView.findViewById(R.id.sub_title)
        private val otherInfo: TextView = itemView.findViewById(R.id.other_info)
        private val tagOvernight: View = itemView.findViewById(R.id.tag_overnight)

        init {
            itemView.layoutParams?.apply {
                // Width is 164/375 of the screen width, capped at 200dp. Example: on a 1080px-wide
                // screen the width is 1080/375*164 = 472.32, which truncates to 472, and the cap
                // applies if dp2px(200f) is smaller.
                width = ((AndroidUtil.getScreenWidth() / 375f * 164).toInt()).coerceAtMost(DensityUtil.dp2px(200f))
            }
            itemView.background = RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorA5),
                DensityUtil.dp2px(8f)
            )
        }

        // Walks the context chain until an Activity is found
        private fun findActivity(context: Context): Activity? {
            // unwrapTigerContext is applied at every step of the chain. The loop returns null once
            // it reaches a context that is not a ContextWrapper, or a null base.
            var current: Context? = context.unwrapTigerContext()
            while (current != null) {
                if (current is Activity) return current
                current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
            return null
        }

        fun bind(data: OrderWrapper, isFirst: Boolean, isLast: Boolean) {
            val order = data.order
            // Setting layoutParams again makes the view request a layout with the new margins.
            // Margins apply only to MarginLayoutParams: 15dp before the first card, 8dp before
            // every other card, and 15dp after the last card.
            itemView.layoutParams = itemView.layoutParams?.apply {
                if (this is ViewGroup.MarginLayoutParams) {
                    setMargins(
                        if (isFirst) DensityUtil.dp2px(15f) else DensityUtil.dp2px(8f),
                        0,
                        if (isLast) DensityUtil.dp2px(15f) else 0,
                        0
                    )
                }
            }

            itemView.setOnClickListener {
                // The page extra is set before the stock detail opens and removed right after it
                // returns. For NOTE cards only a single order opens order detail; a grouped NOTE
                // card ignores the click.
                if (!order.isNOTE) {
                    findActivity(it.context)?.let { activity ->
                        TrackPageUtils.setPageExtra(activity) {
                            "scroll_to_position_orders"
                        }
                    }
                    Navigations.startStockDetail(it.context, order)
                    findActivity(it.context)?.let { activity ->
                        TrackPageUtils.removePageExtra(activity)
                    }
                } else if (data.count == 1) {
                    //单一订单就跳转订单详情
                    IOrderNavigations.startOrderDetail(it.context, order.orderId)
                }
            }
            StockLogoHelper.displayLogo(order, icon)
            // The first matching flag wins. For example, an order that is both MLEG and bond shows
            // firstLineInfo.
            if (order.isUsOption) {
                title.text = "${order.symbol} ${order.strike} ${order.rightString}"
            } else if (order.isHKOption) {
                // Only the first space-separated word of nameCN is kept as the name.
                val nameList = order.nameCN.orEmpty().split(" ")
                val name = if (nameList.isNotEmpty()) nameList.first() else order.nameCN.orEmpty()
                title.text = "$name ${order.strike} ${order.rightString}"
            } else if (order.isWI) {
                if (order.isFirstLineName) {
                    title.text = order.nameCN
                } else {
                    title.text = "${order.symbol} ${order.strike} ${order.right}"
                }
            } else if (order.isFund) {
                title.text = order.nameCN
            } else if (order.isMLEG || order.isNOTE) {
                title.text = order.firstLineInfo
            } else if (order.isBond) {
                title.text = order.contractMajorDescription
            } else {
                title.text = order.symbol
            }

            // Options and WI show an expiry line; every other type picks its subtitle by product
            // below.
            if (!order.isOption && !order.isWI) {
                if (order.isFund) {
                    subTitle.text = ""
                } else if (order.isMLEG) {
                    // Legs are joined with "/". Each leg is "+" for a BUY action and "-" for any
                    // other non-blank action, then its expiry, strike and short right. Example: a
                    // BUY leg with expiry "20250620" in the server's current year and strike "150"
                    // gives "+ 0620 150", followed by the right's short text.
                    var strategyInfo = ""
                    order.orderLegs?.forEach {
                        if (strategyInfo.isNotEmpty()) strategyInfo += "/"
                        if (!it.action.isNullOrBlank()) {
                            strategyInfo += if (it.action!!.uppercase() == OrderOrientation.BUY.name) "+" else "-"
                        }
                        if (!it.expiry.isNullOrBlank()) {
                            var expiry = it.expiry!!
                            // If parsing fails, runCatching keeps the full expiry string. Within
                            // the same year, the first four characters are dropped.
                            kotlin.runCatching {
                                if (TimeUtil.isInSameYear(Contract.getExpiryLong(expiry, "America/New_York"), QuoteTime.serverTime)) {
                                    expiry = expiry.substring(4)
                                }
                            }
                            strategyInfo += " $expiry"
                        }
                        if (!it.strike.isNullOrBlank()) strategyInfo += " ${it.strike}"
                        if (!it.right.isNullOrBlank()) strategyInfo += OptRight.get(it.right).toSimpleString()
                    }
                    subTitle.text = strategyInfo
                } else if (order.isNOTE) {
                    subTitle.text = order.secondLineInfo
                } else if (order.isBond) {
                    subTitle.text = order.contractExtraDescription
                } else {
                    subTitle.text = order.nameCN
                }
            } else {
                // shortExpiryText must have at least four characters, or the slicing throws.
                // Example: "250620" becomes "06/20" within the same year and "25/06/20" otherwise,
                // after the expiry label.
                val shortExpiryText = order.shortExpiryText
                subTitle.text = if (TimeUtil.isInSameYear(order.expiryLong, QuoteTime.serverTime)) {
                    "${ResourceUtil.getString(R.string.mobile_comm_common_exp)} ${
                        shortExpiryText.subSequence(
                            2,
                            4
                        )
                    }/${shortExpiryText.substring(4)}"
                } else {
                    "${ResourceUtil.getString(R.string.mobile_comm_common_exp)} ${
                        shortExpiryText.subSequence(
                            0,
                            2
                        )
                    }/${shortExpiryText.subSequence(2, 4)}/${shortExpiryText.substring(4)}"
                }

            }
            // Both branches reset the line count and visibility, so a recycled view never keeps a
            // fund card's layout.
            if (order.isFund) {
                title.setLines(2)
                subTitle.gone()
            } else {
                title.setLines(1)
                subTitle.visible()
            }

            // A grouped card shows only the order count. A single order shows its direction, and
            // then either its amount or its quantity with a unit.
            otherInfo.text = (if (data.count > 1) {
                "${data.count} ${ResourceUtil.getString(R.string.mobile_comm_common_orders_s)}"
            } else {
                val orderQuantityString = order.totalQuantityString
                // A quantity string of "1" or "-1" chooses the singular unit label for shares and
                // lots.
                val isSingleUnit = orderQuantityString == "1" || orderQuantityString == "-1"
                if (order.isFund) {
                    "${
                        if (order.orientation == OrderOrientation.BUY){
                            ResourceUtil.getString(R.string.mobile_comm_common_subscribe)
                        }else{
                            ResourceUtil.getString(R.string.mobile_comm_common_redeem)
                        }
                    } ${
                        if (order.isAmountOrder()) {
                            "${Currency.getCurrencyByName(order.currency).symbol}${order.totalCashAmountString}"
                        } else {
                            "$orderQuantityString ${ResourceUtil.getString(R.string.mobile_comm_common_fund_units)}"
                        }
                    }"
                } else if (order.isAmountOrder() || order.isNOTE) {
                    "${order.orientation?.shortText()} ${Currency.getCurrencyByName(order.currency).symbol}${order.totalCashAmountString}"
                } else if (order.isStock || order.isWI || order.isDigiccy) {
                    "${order.orientation?.shortText()} $orderQuantityString ${ResourceUtil.getString(if (isSingleUnit) R.string.mobile_comm_common_share_gu else R.string.mobile_comm_common_shares_gu)}"
                } else if (order.isMLEG) {
                    "${order.orientation?.shortText()} $orderQuantityString ${ResourceUtil.getString(R.string.mobile_comm_common_units)}"
                } else if (order.isBond) {
                    "${order.orientation?.shortText()} $orderQuantityString"
                } else {
                    "${order.orientation?.shortText()} $orderQuantityString ${ResourceUtil.getString(if (isSingleUnit) R.string.mobile_comm_common_lot else R.string.mobile_comm_common_lots)}"
                }
            })

            // The overnight tag appears only on single-order cards, since a group's other orders
            // are not checked.
            tagOvernight.visibleOrGone(data.count == 1 && order.isOvernight())
        }
    }

    /**
     * Holds the shown order for a key, how many orders share that key, and their latest
     * modification time. count and lastModifiedTime are mutable only so setData can update them
     * while grouping.
     */
    data class OrderWrapper(val order: Order, var count: Int, var lastModifiedTime: Long)
}
