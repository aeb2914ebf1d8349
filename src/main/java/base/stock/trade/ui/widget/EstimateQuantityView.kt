/*
 * Shows a short list of quantity rows (label plus formatted amount) for a sell order, built from
 * TradeQuantityData. setData picks one of two row sets, for a contra sell or for a CDP sell, and
 * hands them to an inner adapter. It hides the whole view when no rows survive or neither case
 * applies. The eqLiteMode attribute is read once in init and fixes two things: the layout manager
 * (a single-column list or a two-column grid) and which view holder the adapter creates. Lite rows
 * show key and value in separate TextViews, while grid cells join them in one TextView.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.format
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class EstimateQuantityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleRes) {

    private val vList: RecyclerView
    private val adapter: Adapter
    /**
     * Fixed after construction; onCreateViewHolder reads it later, so the layout manager and the
     * holder type always agree.
     */
    private val isLite: Boolean

    init {
        orientation = VERTICAL
        // Inflation must come before the findViewById calls below, because the list and divider
        // come from this layout.
        inflate(context, R.layout.view_estimate_quantity, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.EstimateQuantityView)
        // Defaults to false, so a view without the attribute gets the two-column grid.
        isLite = array.getBoolean(R.styleable.EstimateQuantityView_eqLiteMode, false)
        array.recycle()

        if (isLite) {
            // The divider is only switched on in lite mode; otherwise it keeps whatever visibility
            // the layout gives it.
            findViewById<View>(R.id.estimate_quantity_line).visible()
        }

        vList = findViewById(R.id.estimate_quantity_list)
        vList.layoutManager = if (isLite) {
            LinearLayoutManager(context)
        } else {
            // The grid fills row by row, so even positions land in the left column; ViewHolderPro
            // relies on this for its gravity.
            GridLayoutManager(context, 2)
        }
        adapter = Adapter()
        vList.adapter = adapter
    }

    fun setData(
        contract: IBContract?,
        contractInfo: ContractInfo?,
        orderSide: OrderSide,
        tradeQuantityData: TradeQuantityData?
    ) {
        // All four conditions must hold: the account uses contra, contractInfo allows contra
        // trading (a null contractInfo counts as false through orFalse), the side is SELL, and the
        // data is non-null.
        if (TigerAccountModel.isUsingContra() && contractInfo?.canContraTrading.orFalse()
            && orderSide == OrderSide.SELL && tradeQuantityData != null
        ) {
            // listOfNotNull drops every row whose quantity isNullOrZero and keeps the order
            // settled, outstanding buy, outstanding sell; e.g. settled 100 with both outstanding
            // values zero gives one row.
            val models = listOfNotNull(
                tradeQuantityData.takeIf { !it.isNullOrZero(it.settledQty) }?.run {
                    Item(
                        ResourceUtil.getString(R.string.mobile_comm_common_contra_settled),
                        formatQtyString(settledQty)
                    )
                },
                tradeQuantityData.takeIf { !it.isNullOrZero(it.outstandingBuyQty) }?.run {
                    Item(
                        ResourceUtil.getString(R.string.mobile_comm_common_os_buy),
                        formatQtyString(outstandingBuyQty)
                    )
                },
                tradeQuantityData.takeIf { !it.isNullOrZero(it.outstandingSellQty) }?.run {
                    Item(
                        ResourceUtil.getString(R.string.mobile_comm_common_os_sell),
                        formatQtyString(outstandingSellQty)
                    )
                },
            )
            adapter.setData(models)
            // If all three quantities are zero the list is empty and the view is hidden.
            visibleOrGone(models.isNotEmpty())
        } else if (orderSide == OrderSide.CDP_SELL && tradeQuantityData != null) {
            // A NaN limit is shown as 0. This row is never filtered, so the CDP branch always has
            // at least one row and always ends visible.
            val quantityLimit = if (tradeQuantityData.availableSellLimit.isNaN()) 0.0 else tradeQuantityData.availableSellLimit
            val models = listOfNotNull(
                Item(
                    ResourceUtil.getString(R.string.mobile_comm_common_avl_sell_limit),
                    format(quantityLimit)
                ),
                tradeQuantityData.takeIf { !it.isNullOrZero(it.pendingSellQty) }?.run {
                    Item(
                        ResourceUtil.getString(R.string.mobile_comm_common_pending_quantity),
                        formatQtyString(pendingSellQty)
                    )
                },
                tradeQuantityData.takeIf { !it.isNullOrZero(it.unsettledSellQty) }?.run {
                    Item(
                        ResourceUtil.getString(R.string.mobile_comm_common_unsettled_qty),
                        formatQtyString(unsettledSellQty)
                    )
                },
            )
            adapter.setData(models)
            visibleOrGone(models.isNotEmpty())
        } else {
            // Other sides or null data only hide the view; the adapter keeps its previous rows.
            gone()
        }
    }

    private inner class Adapter : RecyclerArrayAdapter<Item, Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // There is a single view type, so every holder in one view is the same kind.
            return if (isLite) {
                val view = ViewUtil.newInstance(parent, R.layout.list_item_estimate_quantity_lite)
                ViewHolderLite(view)
            } else {
                val view = ViewUtil.newInstance(parent, R.layout.list_item_estimate_quantity)
                ViewHolderPro(view)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The item can be null; both holders return early in that case and leave the row
            // unchanged.
            holder.bind(get(position), position)
        }

        abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            abstract fun bind(data: Item?, position: Int)
        }

        inner class ViewHolderLite(itemView: View) : ViewHolder(itemView) {

            val vKey = itemView.findViewById<TextView>(R.id.estimate_item_key)
            val vValue = itemView.findViewById<TextView>(R.id.estimate_item_value)

            override fun bind(data: Item?, position: Int) {
                data ?: return
                vKey.text = data.key
                vValue.text = data.value
            }
        }

        inner class ViewHolderPro(itemView: View) : ViewHolder(itemView) {

            /**
             * The pro item layout's root must itself be a TextView, or this cast throws.
             */
            val vText = itemView as TextView

            override fun bind(data: Item?, position: Int) {
                data ?: return
                // For example, key "Settled" and value "100" display as "Settled 100".
                vText.text = "${data.key} ${data.value}"
                // Two-column grid: left column aligned to start, right column to end
                vText.gravity = if (position % 2 == 0) Gravity.START else Gravity.END
            }
        }
    }

    /**
     * Both fields are nullable, so a missing string resource text or formatted value shows as
     * null.
     */
    private data class Item(val key: String?, val value: String?)
}
