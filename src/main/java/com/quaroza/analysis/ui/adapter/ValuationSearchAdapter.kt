/*
 * A RecyclerView adapter shows a mixed search list of contract suggestions, section titles and
 * operation rows. getItemViewType picks a view type from each item's class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the item to the type its holder
 * expects. Clicks on contract rows and operation rows report the bound item through the shared
 * onItemSelectedListener. The add/remove button on a contract row instead toggles portfolio
 * membership through PortfolioModel.
 */
package com.quaroza.analysis.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.ContractSuggest
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

/**
 * Items are typed Any, so any object that is neither a title nor an op gets a contract row and is
 * cast with as? ContractSuggest; an item of another type shows as a blank row.
 */
class ValuationSearchAdapter : RecyclerArrayAdapter<Any, SimpleViewHolder>() {
    companion object {
        const val VIEW_TYPE_CONTRACT = 0
        const val VIEW_TYPE_TITLE = 1
        const val VIEW_TYPE_OP = 2
    }

    /**
     * While this is null, row clicks are ignored.
     */
    var onItemSelectedListener: OnItemSelectedListener? = null

    override fun getItemViewType(position: Int): Int {
        // Titles and ops are matched first; every other item, including ContractSuggest, falls
        // through to VIEW_TYPE_CONTRACT.
        return when (get(position)) {
            is ValuationSearchTitle -> VIEW_TYPE_TITLE
            is ValuationSearchOp -> VIEW_TYPE_OP
            else -> VIEW_TYPE_CONTRACT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return when(viewType) {
            VIEW_TYPE_TITLE -> {
                TitleViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_valuation_search_title))
            }
            VIEW_TYPE_OP -> {
                OpViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_valuation_search_op))
            }
            else -> {
                ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_valuation_search))
            }
        }
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = get(position)

        // Dispatch is on the holder class. A safe cast that does not match gives null, and each
        // render then shows empty text.
        when(holder) {
            is TitleViewHolder -> {
                holder.render(item as? ValuationSearchTitle)
            }
            is OpViewHolder -> {
                holder.render(item as? ValuationSearchOp)
            }
            is ViewHolder -> {
                holder.render(item as? ContractSuggest)
            }
        }
    }

    inner class ViewHolder(view: View) : SimpleViewHolder(view), View.OnClickListener {
        private val vName: TextView = itemView.findViewById(R.id.name)
        private val vRegion: ImageView = itemView.findViewById(R.id.region)
        private val vSymbol: TextView = itemView.findViewById(R.id.symbol)
        private val vAddOrRemove: ImageButton = itemView.findViewById(R.id.add_or_remove)
        private val vHalted: TextView = itemView.findViewById(R.id.halted)

        /**
         * Holders are recycled, so the item from the latest bind is kept here for onClick to
         * report.
         */
        private var contractSuggest: ContractSuggest? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun render(contractSuggest: ContractSuggest?) {
            this.contractSuggest = contractSuggest
            val contract = contractSuggest?.toContract()
            vName.text = contract?.firstLineInfo ?: ""
            // The delisting label appears in parentheses only when isDelisted is true; a null
            // contract leaves it empty and hidden.
            vHalted.text = if (contract?.isDelisted == true) "(${base.stock.tools.ResourceUtil.getString(R.string.common_delisting)})" else ""
            ViewUtil.setVisibleOrGone(vHalted, contract?.isDelisted == true)
            UIUtils.setRegionIcon(vRegion, contract?.region)
            vSymbol.text = contract?.secondLineInfo ?: ""
            // The symbol line is hidden only for WI chain contracts.
            ViewUtil.setVisibleOrGone(vSymbol, contract?.isWIChain != true)
            updateAddBtnState(vAddOrRemove, contract?.key)
            // The listener is replaced on every bind so it captures the current contract; if the
            // contract is null, a click does nothing.
            vAddOrRemove.setOnClickListener {
                contract?.apply {
                    PortfolioModel.togglePortfolio(contract, true)
                }
            }
            // Invisible rather than gone, so the row keeps its layout space for BK and WI chain
            // contracts.
            ViewUtil.setVisibleOrInvisible(vAddOrRemove, contract?.isBK != true && contract?.isWIChain != true)
        }

        /**
         * The icon comes from a theme attribute; a null key, or a key not in the portfolio, gets
         * the plus icon.
         */
        private fun updateAddBtnState(addBtn: ImageButton, key: String?) {
            if (key != null && PortfolioModel.isInPortfolio(key)) {
                addBtn.setImageResource(ResourceUtil.getResIdByAttr(addBtn.context, R.attr.addedPortfolioIcon))
            } else {
                addBtn.setImageResource(ResourceUtil.getResIdByAttr(addBtn.context, R.attr.addPortfolioPlusIcon))
            }
        }

        override fun onClick(v: View) {
            // Only itemView registers this listener here, so this branch handles whole-row clicks.
            when(v) {
                itemView -> {
                    onItemSelectedListener?.onItemSelected(this@ValuationSearchAdapter, contractSuggest)
                }
            }
        }
    }

    inner class TitleViewHolder(view: View) : SimpleViewHolder(view) {
        val vTitle = itemView.findViewById<TextView>(R.id.title)

        fun render(data: ValuationSearchTitle?) {
            vTitle.text = (data?.text ?: "")
        }
    }

    inner class OpViewHolder(view: View) : SimpleViewHolder(view), View.OnClickListener {
        /**
         * Kept so a click reports the op bound most recently.
         */
        private var valuationSearchOp: ValuationSearchOp? = null
        val vOp = itemView.findViewById<TextView>(R.id.op)

        init {
            itemView.setOnClickListener(this)
        }

        fun render(data: ValuationSearchOp?) {
            valuationSearchOp = data
            vOp.text = (data?.text ?: "")
        }

        override fun onClick(v: View) {
            onItemSelectedListener?.onItemSelected(this@ValuationSearchAdapter, valuationSearchOp)
        }
    }

    /**
     * These hold only display text; a null text renders as an empty string.
     */
    class ValuationSearchTitle(val text: String?)
    class ValuationSearchOp(val text: String?)

    /**
     * data is the bound ContractSuggest or ValuationSearchOp, and it may be null.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(adapter: ValuationSearchAdapter, data: Any?)
    }
}
