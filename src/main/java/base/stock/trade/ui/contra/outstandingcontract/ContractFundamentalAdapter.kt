/*
 * Shows the fundamental rows of an outstanding contract and sends row taps to one callback
 * supplied by the caller. Each row has a title, an optional superscript tip, an optional icon and
 * a value. The adapter inflates one cell layout per row and passes the item at that position to
 * the holder, which fills the views. The holder is an inner class so that its click handler can
 * read the adapter's callback.
 */
package base.stock.trade.ui.contra.outstandingcontract

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.tiger.trade.data.contra.ContraOutstandingFundamentalData
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.SimpleAutoSizeTextView

class ContractFundamentalAdapter(val context: Context) : RecyclerArrayAdapter<ContraOutstandingFundamentalData, ContractFundamentalAdapter.ContractFundamentalHolder>() {
    /**
     * Read when a row is tapped, not when it is bound, so a callback set after binding still takes
     * effect; while it is null, taps do nothing.
     */
    private var onItemClick: Function1<ContraOutstandingFundamentalData, Unit>? = null

    fun onItemClick(action: (ContraOutstandingFundamentalData) -> Unit) {
        onItemClick = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractFundamentalHolder {
        val view = ViewUtil.newInstance(context, parent, R.layout.table_cell_text_view_fundamenl_pro)
        return ContractFundamentalHolder(view)
    }

    override fun onBindViewHolder(holder: ContractFundamentalHolder, position: Int) {
        holder.bindData(get(position))
    }

    inner class ContractFundamentalHolder(itemView: View) : SimpleViewHolder(itemView) {
        private val tableCellTextKey: SimpleAutoSizeTextView = itemView.findViewById(R.id.table_cell_text_key)
        private val textStockCornerTips: TextView = itemView.findViewById(R.id.text_stock_corner_tips)
        private val textStockQuestionFlag: ImageView = itemView.findViewById(R.id.text_stock_question_flag)
        private val tableCellTextValue: TextView = itemView.findViewById(R.id.table_cell_text_value)

        fun bindData(item: ContraOutstandingFundamentalData) {
            with(item) {
                tableCellTextKey.text = ResourceUtil.getString(titleRes)
                // Rows are recycled, so both branches must set the tip's visibility; an empty or
                // null superscript hides it.
                if (!TextUtils.isEmpty(superscript)) {
                    textStockCornerTips.visible()
                    textStockCornerTips.text = superscript
                } else {
                    textStockCornerTips.gone()
                }
                // -1 means the item has no icon; any other value is looked up as a drawable
                // through the row's theme.
                if (icon != -1) {
                    textStockQuestionFlag.visible()
                    textStockQuestionFlag.setImageDrawable(ResourceUtil.getDrawableFromTheme(itemView.context, icon))
                } else {
                    textStockQuestionFlag.gone()
                }
                tableCellTextValue.text = content
                // Replaced on every bind so that a recycled row reports the item it now shows.
                itemView.setOnClickListener {
                    onItemClick?.invoke(item)
                }
            }
        }
    }


}
