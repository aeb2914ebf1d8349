/*
 * Shows a list of global ETFs in a RecyclerView and opens a stock detail screen when a row is
 * tapped. The adapter inflates each row and hands the item and the adapter's region to the
 * ViewHolder, which writes the formatted values into the row's text views and colours the change
 * rates. Each holder keeps a reference to its adapter, so a tap can build a contract list from
 * every item the adapter holds at that moment and pass it along with the tapped contract.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.discovery.data.GlobalETF
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * Region sets the price precision for every row: US rows show two decimals and all others show
 * three. Because it is a var, a change only reaches rows bound after it.
 */
class GlobalEtfAdapter (var region: Region) : RecyclerArrayAdapter<GlobalETF, GlobalEtfAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View? = ViewUtil.newInstance(parent, R.layout.item_list_global_etf)
        // The holder receives the adapter so its click listener reads the adapter's items when the
        // row is tapped, not when it is bound.
        return ViewHolder(view!!, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val etf = get(position)
        // Bind does nothing when the item at this position is null.
        holder.bind(etf, region)
    }


    class ViewHolder(itemView: View, var hotStockAdapter: GlobalEtfAdapter) : RecyclerView.ViewHolder(itemView) {
        private val price: TextView = itemView.findViewById(R.id.txt_price)
        private val chg: TextView = itemView.findViewById(R.id.txt_chg)
        private var volume: TextView = itemView.findViewById(R.id.text_item_volume)
        private var amount: TextView = itemView.findViewById(R.id.text_item_amount)
        private var aum: TextView = itemView.findViewById(R.id.text_item_aum)
        private var divideRate: TextView = itemView.findViewById(R.id.text_item_divide_rate)
        private var discountPremium: TextView = itemView.findViewById(R.id.text_item_discount_premium)
        private var changeRate5Day: TextView = itemView.findViewById(R.id.text_item_change_rate_5_day)
        private var changeRate20Day: TextView = itemView.findViewById(R.id.text_item_change_rate_20_day)
        private var changeRateYear: TextView = itemView.findViewById(R.id.text_item_change_rate_year)
        private var inceptionDate: TextView = itemView.findViewById(R.id.text_item_inception_date)

        fun bind(item: GlobalETF?, region: Region) {
            item?.let {
                volume?.setText(NumberUtil.integerToStringWithUnit(it.volume))
                amount?.setText(NumberUtil.doubleBigToStringWithUnit(it.amount, false))
                aum?.setText(NumberUtil.doubleBigToStringWithUnit(it.aum, false))
                // All percentage fields use two decimals.
                divideRate?.setText(NumberUtil.doubleToPercentageString(it.divideRate, 2))
                discountPremium?.setText(NumberUtil.doubleToPercentageString(it.discountPremium, 2))
                changeRate5Day?.setText(NumberUtil.doubleToPercentageString(it.changeRate5Day, 2))
                changeRate20Day?.setText(NumberUtil.doubleToPercentageString(it.changeRate20Day, 2))
                changeRateYear?.setText(NumberUtil.doubleToPercentageString(it.changeRateYTD, 2))
                inceptionDate?.setText(it.inceptionDate)

                // For example, a latestPrice of 12.3456 is formatted to two places for a US region
                // and to three places otherwise.
                if (region.isUs) {
                    price?.setText(NumberUtil.formatNumber(it.latestPrice, 2))
                } else {
                    price?.setText(NumberUtil.formatNumber(it.latestPrice, 3))
                }
                chg?.setText(NumberUtil.doubleToPercentageString(it.changeRate, 2))
                // Colours are picked from the text just written, so these calls must run after the
                // setText calls above.
                UIUtils.setTextColorByChange(chg, chg.getText().toString())
                UIUtils.setTextColorByChange(changeRate5Day, changeRate5Day.getText().toString())
                UIUtils.setTextColorByChange(changeRate20Day, changeRate20Day.getText().toString())
                UIUtils.setTextColorByChange(changeRateYear, changeRateYear.getText().toString())

                // A new listener is set on every bind, so a recycled row opens the item it
                // currently shows.
                itemView.setOnClickListener { _ ->
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    val iContract = IBContract(it.symbol, it?.name)
                    val list: MutableList<IBContract> = mutableListOf()
                    // The list is rebuilt from all non-null items, in adapter order, on each tap,
                    // so it includes the tapped item.
                    for (index in 0 until hotStockAdapter.size()) {
                        hotStockAdapter.get(index)?.let {
                            list.add(IBContract(it.symbol, it?.name))

                        }
                    }
                    // The tapped contract is opened, and the full list goes along as its markets.
                    IQuoteNavigations.startStockDetail(
                        itemView.context,
                        contract = iContract,
                        markets = list
                    )
                }
            }
        }
    }
}
