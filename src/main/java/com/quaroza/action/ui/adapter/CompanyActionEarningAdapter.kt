/*
 * Shows a list of companies compared on one earnings figure, each row with a proportional bar and
 * a formatted value. Rows that equal tableHeader get an empty header holder, and every other row
 * gets a ContentViewHolder. The contract passed to the constructor supplies the region for every
 * row and marks which row is the current stock. Tapping a stock row opens its detail screen.
 */
package com.quaroza.action.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.data.FinanceCompareStockInfo
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.RectangleProgressDrawable

class CompanyActionEarningAdapter(private val contract: IBContract?) :
    RecyclerArrayAdapter<FinanceCompareStockInfo, RecyclerView.ViewHolder>() {

    /**
     * Marker item. Any list entry that compares equal to this instance is drawn as the header, so
     * callers add this exact object where the header belongs.
     */
    val tableHeader = FinanceCompareStockInfo()

    override fun getItemViewType(position: Int): Int {
        // The check uses equals, so whether another default-constructed item also counts as the
        // header depends on FinanceCompareStockInfo's equality.
        return if (get(position) != tableHeader) VIEW_TYPE_CONTENT else VIEW_TYPE_HEADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(
                ViewUtil.newInstance(parent, R.layout.list_item_company_action_earning_header)
            )
        } else {
            ContentViewHolder(
                ViewUtil.newInstance(parent, R.layout.list_item_company_action_earning_content)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.render()
        } else if (holder is ContentViewHolder) {
            // Header rows take no data; only content rows are bound to their item.
            holder.render(get(position), position)
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds nothing, so the header layout shows only its static content.
         */
        fun render() {

        }
    }

    private inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context = itemView.context

        val nameView = itemView.findViewById<TextView>(R.id.name)
        val symbolView = itemView.findViewById<TextView>(R.id.symbol)
        val progressView = itemView.findViewById<View>(R.id.progress)
        val valueView = itemView.findViewById<TextView>(R.id.value)

        /**
         * This is reassigned in every branch of render before it is read, so a recycled holder
         * never keeps the previous row's bar colour.
         */
        var progressColor = ResourceUtil.getColor(R.color.agency_detail_buy)

        /**
         * Each branch resets the name colour, the symbol visibility and the click listener,
         * because holders are reused across rows of both kinds. The index parameter is not read.
         */
        fun render(data: FinanceCompareStockInfo, index: Int) {
            // Row holding the industry average rather than a single stock
            if (data.symbol == "##{AVERAGE}") {
                nameView.text = ResourceUtil.getString(R.string.common_industry_average)
                nameView.setTextColor(ResourceUtil.getColorStateListFromAttr(context, android.R.attr.textColorPrimary))
                symbolView.gone()
                progressColor = ResourceUtil.getColor(R.color.orange_ff68)
                // Clears any listener left from a stock row this holder showed earlier, so the
                // average row is not clickable.
                itemView.setOnClickListener(null)
            } else {
                // The row's own symbol is paired with the adapter contract's region; when the
                // adapter has no contract, the region passed is null.
                val contract = IBContract(data.symbol, data.companyName, this@CompanyActionEarningAdapter.contract?.region)
                val symbol = contract.pureSymbol
                nameView.text = data.companyName
                symbolView.visible()
                ResourceUtil.getDrawable(UIUtils.getRegionImageRes(this@CompanyActionEarningAdapter.contract?.region)).run {
                    // setCompoundDrawables draws using the drawable's current bounds, so they are
                    // set to the intrinsic size first; otherwise the region icon would not appear.
                    this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                    symbolView.setCompoundDrawables(this, null, null, null)
                }
                symbolView.text = symbol
                // The stock this screen is about is drawn in a highlight colour, and all other
                // stocks use the default colours.
                if (symbol == this@CompanyActionEarningAdapter.contract?.symbol) {
                    progressColor = ResourceUtil.getColor(R.color.yellow_9122)
                    nameView.setTextColor(ResourceUtil.getColor(R.color.yellow_9122))
                } else {
                    progressColor = ResourceUtil.getColor(R.color.agency_detail_buy)
                    nameView.setTextColor(ResourceUtil.getColorStateListFromAttr(context, android.R.attr.textColorPrimary))
                }

                itemView.setOnClickListener {
                    Navigations.startStockDetail(context, contract)
                }
            }
            // A new drawable is built on each bind, filled according to data.progress in the
            // colour chosen above.
            progressView.background = RectangleProgressDrawable(data.progress, progressColor)
            valueView.text = NumberUtil.formatVolume(data.value)
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_CONTENT = 1
    }
}
