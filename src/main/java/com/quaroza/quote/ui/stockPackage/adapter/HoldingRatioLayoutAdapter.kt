/*
 * Supplies holding-ratio rows to an AdapterView using the convertView pattern rather than
 * RecyclerView. getView inflates a row only when no recycled view is offered, keeps a private
 * ViewHolder in the view's tag and binds the item through it. The same instance is the item click
 * listener, so it must also be registered through setOnItemClickListener before taps can open the
 * stock detail screen.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectHoldingRatio
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.UIUtils

class HoldingRatioLayoutAdapter(context: Context): MyArrayAdapter<MarketConnectHoldingRatio.ItemBean.HoldingRatioItem>(context, 0), AdapterView.OnItemClickListener {

    /**
     * Created once from the constructor's context and reused for every row inflated.
     */
    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // A recycled convertView already carries its ViewHolder in tag, so findViewById runs only
        // once per inflated row.
        if (view == null) {
            // attachToRoot is false because the AdapterView adds the returned view to the parent
            // itself.
            view = inflater.inflate(R.layout.list_item_market_connect_holding_ratio, parent, false)
            view.tag = ViewHolder(view)
        }
        val viewHolder = view.tag as ViewHolder
        viewHolder.bind(getItem(position))
        return view
    }

    private class ViewHolder(view: View) {
        val inPortfolio: ImageView = view.findViewById(R.id.image_in_portfolio)
        val region: ImageView = view.findViewById(R.id.image_stock_market_region)
        val name: TextView = view.findViewById(R.id.text_name)
        val code: TextView = view.findViewById(R.id.text_code)
        val ratio: TextView = view.findViewById(R.id.text_holding_ratio)
        val volume: TextView = view.findViewById(R.id.text_holding_volume)
        val compare: TextView = view.findViewById(R.id.text_compare)

        fun bind(item: MarketConnectHoldingRatio.ItemBean.HoldingRatioItem?) {
            if (item != null) {
                ViewUtil.setVisibleOrGone(inPortfolio, KernelService.getQuoteService().isInPortfolio(item.symbol))
                // The region is derived from the symbol and then used both for the icon and for
                // the contract whose firstLineInfo and secondLineInfo supply the name and code
                // lines.
                val itemRegion = Region.getRegionBySymbol(item.symbol)
                val contract = IBContract(item.symbol, item.name, itemRegion)
                UIUtils.setRegionIcon(region, itemRegion)
                name.text = contract.firstLineInfo
                code.text = contract.secondLineInfo
                // The rate gets a trailing percent sign, so a rate of 5.2 is shown as "5.2%".
                ratio.text = "${item.rate}%"
                volume.text = NumberUtil.doubleBigToStringWithUnit(item.volume, true)
                compare.text = NumberUtil.doubleBigToStringWithUnit(item.changeVolume, false)
                // The text colour comes from ColorConfigs for the same changeVolume value that is
                // shown as text.
                compare.setTextColor(ColorConfigs.getColor(item.changeVolume))
            }
        }
    }

    /**
     * position indexes this adapter directly, and a null item makes the tap do nothing. The
     * contract here is built from symbol and name only, without the region that bind derives.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        getItem(position)?.apply {
            Navigations.startStockDetail(context, IBContract(symbol, name))
        }
    }

}
