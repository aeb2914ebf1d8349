/*
 * Backs a RecyclerView of SyepDetails items in which two private sentinel items, a header and an
 * empty placeholder, share the list with real rows and are told apart by identity. setItems
 * replaces the contents on refresh, either with the header followed by the items or with only the
 * placeholder, and on load-more it appends. getItemViewType maps each sentinel to its view type,
 * onCreateViewHolder inflates one layout per type, and onBindViewHolder calls bind, which only the
 * content holder overrides.
 */
package base.stock.trade.ui.syep

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.syep.SyepDetails
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class SyepDetailsAdapter : RecyclerArrayAdapter<SyepDetails.Item, SyepDetailsAdapter.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CONTENT = 1
        private const val VIEW_TYPE_EMPTY = 2
    }

    /**
     * The sentinels are compared with ===, so a real row with the same field values is still
     * treated as content.
     */
    private val dataHeader = SyepDetails.Item()
    private val dataEmpty = SyepDetails.Item()

    fun setItems(
        items: MutableList<SyepDetails.Item>?,
        refresh: Boolean
    ) {
        // Refresh examples: null or [] gives [dataEmpty]; [a, b] is passed to setData together
        // with dataHeader so the header row appears. A non-refresh call appends and adds no
        // header.
        if (refresh) {
            if (items.isNullOrEmpty()) {
                setData(listOf(dataEmpty))
            } else {
                setData(dataHeader, items)
            }
        } else {
            addAll(items)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = get(position)
        return when {
            item === dataHeader -> VIEW_TYPE_HEADER
            item === dataEmpty -> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_CONTENT
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val v = ViewUtil.newInstance(parent, R.layout.list_item_syep_details_header)
                HeaderViewHolder(v)
            }
            VIEW_TYPE_EMPTY -> {
                val v = ViewUtil.newInstance(parent, R.layout.list_item_syep_empty)
                // The placeholder uses the base holder, whose bind does nothing, so it shows the
                // static layout as it is.
                ViewHolder(v)
            }
            else -> {
                val v = ViewUtil.newInstance(parent, R.layout.list_item_syep_details_content)
                ContentViewHolder(v)
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(get(position))
    }

    open class ViewHolder(itemView: View) : SimpleViewHolder(itemView) {

        /**
         * Default does nothing; header and empty rows need no per-item data.
         */
        open fun bind(data: SyepDetails.Item?) {

        }
    }

    class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        private val vProfit: TextView = itemView.findViewById(R.id.txt_profit)

        /**
         * The header label is chosen once, when the holder is created, by mode; bind does not
         * change it.
         */
        init {
            if (!KernelService.androidService.isTradeUp())  {
                vProfit.text = ResourceUtil.getString(R.string.common_profit_1)
            } else {
                vProfit.text = ResourceUtil.getString(R.string.mobile_comm_common_revenue_cash_collateral)
            }
        }

    }

    class ContentViewHolder(itemView: View) : ViewHolder(itemView) {
        private val vName: TextView = itemView.findViewById(R.id.name)
        private val vDate: TextView = itemView.findViewById(R.id.date)
        private val vQuantity: TextView = itemView.findViewById(R.id.quantity)
        private val vCurrency: TextView = itemView.findViewById(R.id.currency)
        private val vIncome: TextView = itemView.findViewById(R.id.income)
        private val vCashCollateral: TextView = itemView.findViewById(R.id.collateral)

        override fun bind(data: SyepDetails.Item?) {
            // A null item returns early and leaves the views as they are.
            data ?: return

            vName.text = data.nameCN ?: ""
            vDate.text = data.lendingDate ?: ""
            vQuantity.text = NumberUtil.formatNumber(data.quantity, 0, 4)

            // 收益现金
            vCurrency.text = data.currency ?: ""
            // The text colour is derived from the interest value through ColorConfigs.
            vIncome.setTextColor(ColorConfigs.getColor(data.interest))
            vIncome.text = data.interestString

            // TradeUp新增保证金字段
            if (!KernelService.androidService.isTradeUp()) {
                visible(vCurrency)
                gone(vCashCollateral)
            } else {
                // E.g. a collateralAmount formatted by formatPrice, then a space, then "USD". A
                // null currency leaves a trailing space.
                val string = StringBuffer().append(NumberUtil.formatPrice(data.collateralAmount)).append(" ")
                        .append(data.currency ?: "")
                vCashCollateral.text = string.toString()
                gone(vCurrency)
            }
        }
    }
}
