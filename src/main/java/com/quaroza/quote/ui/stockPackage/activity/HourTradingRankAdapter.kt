/*
 * Binds MarketDataset.StockItem rows of the pre-market and post-market ranking into
 * list_item_hour_trading_layout views. onCreateViewHolder inflates a row, and onBindViewHolder
 * takes the item at that position from RecyclerArrayAdapter and passes it to ViewHolder.bind. bind
 * fills in the name and code, region icon, portfolio and delay markers, prices and colored change
 * ratio, then sets a click that opens the stock detail screen.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

/**
 *  盘前 ／ 盘后 涨幅榜
 */
class HourTradingRankAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, HourTradingRankAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_hour_trading_layout))
    }

    /**
     * get may return null, and bind then leaves the row as it is.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    /**
     * The row views are looked up once in init and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var text1: TextView
        private var text2: TextView
        private var hot: ImageView
        private var region: ImageView
        private var portfolio: ImageView

        private var hourPriceView: TextView
        private var lastPriceView: TextView
        private var changeRatio: TextView
        private var delay: ImageView

        init {
            hourPriceView = itemView.findViewById(R.id.text_item_hour_price)
            lastPriceView = itemView.findViewById(R.id.text_item_last_price)
            changeRatio = itemView.findViewById(R.id.text_item_change_ratio)
            delay = itemView.findViewById(R.id.image_delay)

            text1 = itemView.findViewById(R.id.text_item_market_1)
            text2 = itemView.findViewById(R.id.text_item_market_2)
            hot = itemView.findViewById(R.id.image_hot)
            region = itemView.findViewById(R.id.image_stock_market_region)
            portfolio = itemView.findViewById(R.id.image_in_portfolio)
        }

        /**
         * With a null item nothing is reset, so a recycled row keeps the values from its previous
         * item.
         */
        fun bind(item: MarketDataset.StockItem?) {
            if (item != null) {
                // The name/code preference swaps which of symbol and nameCN appears on the first
                // line and which on the second.
                text1.text = (if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) item.symbol else item.nameCN)
                text2.text = (if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) item.nameCN else item.symbol)

                // The hot icon is always hidden and the first line's right margin is set to 0, so
                // a recycled row never keeps other settings.
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, item.region)

                portfolio.visibleOrGone(KernelService.getQuoteService().isInPortfolio(item.symbol))
                // The delay value is copied onto each item by the activity from the dataset, so
                // this depends on that step.
                delay.visibleOrGone(item.delay > 0)
                hourPriceView.text = item.portfolioPriceText

                // Closes under 1.0 go through formatPrice(value, 4, 4) and others through
                // formatPrice(value, 2). For example, 0.85 takes the first branch and 12.3 the
                // second.
                val lastClose = if ((item.rankingClose < 1.0)) NumberUtil.formatPrice(item.rankingClose, 4, 4) else NumberUtil.formatPrice(item.rankingClose, 2)
                lastPriceView.text = lastClose
                // The text comes from ranking3rdColumnText, while rankingValue drives the color.
                UIUtils.setTextWithColor(changeRatio, item.ranking3rdColumnText, item.rankingValue)

                // The listener is replaced on each bind so it captures the current item. Clicks
                // that ViewUtil.isFastClick flags are ignored.
                itemView.setOnClickListener {
                    if (!ViewUtil.isFastClick()) {
                        val contract = IBContract(item.symbol, item.nameCN, item.region)
                        Navigations.startStockDetail(itemView.context, contract)
                    }
                }
            }
        }
    }
}
