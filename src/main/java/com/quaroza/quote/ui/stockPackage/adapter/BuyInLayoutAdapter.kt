/*
 * Supplies rows of one-, three- and five-day buy-in amounts to an AdapterLinearLayout. getView
 * inflates a row or reuses one, keeping a ViewHolder in the view's tag, and binds one BuyInItem.
 * The same adapter handles row clicks by opening the stock detail page for the item's symbol and
 * name.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.AdapterLinearLayout
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.BuyInItem
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.UIUtils

class BuyInLayoutAdapter(context: Context) : MyArrayAdapter<BuyInItem>(context, 0),
    AdapterLinearLayout.OnItemClickListener {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only freshly inflated views get a ViewHolder tag. A convertView is assumed to carry one
        // already, so the cast below depends on every recycled view coming from this adapter.
        val view: View = convertView ?: inflater.inflate(
            R.layout.list_item_market_connect_buy_in, parent, false
        ).also { it.setTag(ViewHolder(it)) }
        (view.tag as ViewHolder).bind(getItem(position))
        return view
    }

    //每一项的点击事件
    override fun onClick(v: View, position: Int) {
        // When getItem returns null the click does nothing. Otherwise the contract is built from
        // the symbol and name only.
        val item: BuyInItem? = getItem(position)
        if (item != null) {
            Navigations.startStockDetail(
                context,
                IBContract(item.symbol, item.name)
            )
        }
    }

    private class ViewHolder(view: View) {
        val inPortfolio: ImageView = view.findViewById(R.id.image_in_portfolio)
        val region: ImageView = view.findViewById(R.id.image_stock_market_region)
        val name: TextView = view.findViewById(R.id.text_name)
        val code: TextView = view.findViewById(R.id.text_code)
        val oneDay: TextView = view.findViewById(R.id.text_one_day)
        val threeDay: TextView = view.findViewById(R.id.text_three_day)
        val fiveDay: TextView = view.findViewById(R.id.text_five_day)
        fun bind(item: BuyInItem?) {
            // A null item leaves the row's views as they were.
            item?.also {

                // Both the portfolio check and the region icon are keyed on the symbol alone.
                ViewUtil.setVisibleOrGone(inPortfolio, KernelService.getQuoteService().isInPortfolio(it.symbol))
                UIUtils.setRegionIcon(region, Region.getRegionBySymbol(it.symbol))
                name.text = it.name
                code.text = it.symbol
                // Each amount is formatted with a unit and coloured from the same value it
                // displays. The same pattern repeats for the three- and five-day columns.
                oneDay.text = NumberUtil.doubleBigToStringWithUnit(it.oneAmount,false)
                oneDay.setTextColor(ColorConfigs.getColor(it.oneAmount))
                threeDay.text = NumberUtil.doubleBigToStringWithUnit(it.threeAmount,false)
                threeDay.setTextColor(ColorConfigs.getColor(it.threeAmount))
                fiveDay.text = NumberUtil.doubleBigToStringWithUnit(it.fiveAmount,false)
                fiveDay.setTextColor(ColorConfigs.getColor(it.fiveAmount))
            }
        }
    }
}
