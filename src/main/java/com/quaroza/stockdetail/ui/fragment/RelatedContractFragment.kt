/*
 * Lists instruments related to the current contract in seven sections: options, futures, index
 * spot, ETFs, stocks, forex and bonds. onActivityCreated pairs each list view with its adapter,
 * and onRefresh requests related quotes for contract.symbol, copies each non-empty category into
 * its adapter, then calls onUIRender. onUIRender shows or hides the section subtitles and the
 * whole view depending on which adapters hold rows. Every adapter draws its rows through the inner
 * PortfolioHolder, which is cached in the row's tag and binds either a futures quote or a
 * StockMarket, including where a tap on the row leads.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.lazyFind
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.Region
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.FutureContractQuote
import com.quaroza.quote.data.FutureRelateQuote
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import java.util.Timer

open class RelatedContractFragment : BaseStockDetailFragment() {

    override fun getRootLayoutId() = R.layout.fragment_related_contract
    /**
     * Cancelled and cleared in onPause, so each pause leaves it null.
     */
    var timer:Timer? = null
    val titleFragment by lazyFind<TextView>(R.id.tv_fragment_title)
    /**
     * Each list below has a matching subtitle further down, and onUIRender keys that subtitle's
     * visibility to the emptiness of the adapter behind the list.
     */
    private val listRelatedFuture by lazyFind<FullHeightListView>(R.id.list_related_contract)
    private val listOption by lazyFind<FullHeightListView>(R.id.list_related_option)
    private val listRelatedSpot by lazyFind<FullHeightListView>(R.id.list_related_spot)
    private val listRelatedEtf by lazyFind<FullHeightListView>(R.id.list_related_etf)
    private val listRelatedStock by lazyFind<FullHeightListView>(R.id.list_related_stock)
    private val listRelatedForex by lazyFind<FullHeightListView>(R.id.list_related_forex)
    private val listRelatedBond by lazyFind<FullHeightListView>(R.id.list_related_bond)
    private val subtitleOption by lazyFind<TextView>(R.id.subtitle_option)
    private val subtitleSpot by lazyFind<TextView>(R.id.subtitle_spot)
    private val subtitleFuture by lazyFind<TextView>(R.id.subtitle_future)
    private val subtitleETF by lazyFind<TextView>(R.id.subtitle_etf)
    private val subtitleStock by lazyFind<TextView>(R.id.subtitle_stock)
    private val subtitleBond by lazyFind<TextView>(R.id.subtitle_bond)
    private val subtitleForex by lazyFind<TextView>(R.id.subtitle_forex)
    /**
     * Binds rows in index-option mode, so taps open the option tab and the region icon is forced
     * to US.
     */
    val adapterOption: MyArrayAdapter<StockMarket> =
        object : MyArrayAdapter<StockMarket>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                // A freshly inflated view has no tag, so the cast yields null and a new holder is
                // built; the holder is stored in the tag below so recycled views skip the
                // findViewById lookups.
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }
                holder.bindData(getItem(position), true)

                // Uses invisible rather than gone, which hides the quote figures while keeping
                // their space in the row layout.
                invisible(holder.price)
                invisible(holder.changeRatio)
                convertView.tag = holder
                return convertView
            }
        }
    /**
     * Uses the FutureContractQuote overload of bindData, which reads from the quote object rather
     * than a StockMarket.
     */
    val adapterContract: MyArrayAdapter<FutureContractQuote> =
        object : MyArrayAdapter<FutureContractQuote>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }
                holder.bindData(getItem(position))
                convertView.tag = holder
                return convertView
            }
        }
    /**
     * Fed from the index category of the related-quote result.
     */
    val adapterSpot: MyArrayAdapter<StockMarket> =
        object : MyArrayAdapter<StockMarket>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }

                holder.bindData(getItem(position))
                convertView.tag = holder
                return convertView
            }
        }

    /**
     * Same row handling as adapterSpot, fed from the etf category.
     */
    val adapterETF: MyArrayAdapter<StockMarket> =
        object : MyArrayAdapter<StockMarket>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }
                holder.bindData(getItem(position))
                convertView.tag = holder
                return convertView
            }
        }
    /**
     * Same row handling as adapterSpot, fed from the stock category.
     */
    val adapterStock: MyArrayAdapter<StockMarket> =
        object : MyArrayAdapter<StockMarket>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }
                holder.bindData(getItem(position))
                convertView.tag = holder
                return convertView
            }
        }
    /**
     * Same row handling as adapterSpot, fed from the bond category.
     */
    val adapterBond: MyArrayAdapter<StockMarket> =
        object : MyArrayAdapter<StockMarket>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }
                holder.bindData(getItem(position))
                convertView.tag = holder
                return convertView
            }
        }
    /**
     * Same row handling as adapterSpot, fed from the forex category.
     */
    val adapterForex: MyArrayAdapter<StockMarket> =
        object : MyArrayAdapter<StockMarket>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = ViewUtil.newInstance(parent, R.layout.list_item_relative_contract)
                }
                var holder = convertView!!.tag as PortfolioHolder?
                if (holder == null) {
                    holder = PortfolioHolder(convertView)
                }
                holder.bindData(getItem(position))
                convertView.tag = holder
                return convertView
            }
        }

    /**
     * Connects all seven lists to their adapters once the activity exists; until onRefresh fills
     * them, every adapter is empty.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listRelatedFuture.adapter = adapterContract
        listRelatedSpot.adapter = adapterSpot
        listRelatedEtf.adapter = adapterETF
        listRelatedStock.adapter = adapterStock
        listOption.adapter = adapterOption
        listRelatedForex.adapter = adapterForex
        listRelatedBond.adapter = adapterBond
    }

    /**
     * The request goes through scheduleUIResumed with this fragment, and whenComplete receives
     * either a quote or an error. A null quote leaves every adapter as it was, yet onUIRender
     * still runs, so visibility is recomputed from whatever rows remain.
     */
    override fun onRefresh() {
        val symbol = contract.symbol
        scheduleUIResumed(UniversalQuoteModel.getRelateContract(symbol), this)
                .whenComplete { quote: FutureRelateQuote?, e: Throwable? ->
                    if (quote != null) {
                        // A null or empty category is skipped entirely, so the adapter keeps the
                        // rows it received on an earlier refresh.
                        if (!quote.opt.isNullOrEmpty()) {
                            // Wrapping in a new ArrayList hands the adapter its own list, apart
                            // from the one held by the quote.
                            adapterOption.setDirectly(ArrayList(quote.opt!!))
                        }
                        // Futures rows are loaded only when the account has some future
                        // permission; without it the futures adapter is never filled here, and its
                        // subtitle stays hidden.
                        if (!quote.fut.isNullOrEmpty() && AccountKernelModel.getInstance().isAnyFuturePermission) {
                            adapterContract.setDirectly(ArrayList(quote.fut!!))
                        }
                        if (!quote.etf.isNullOrEmpty()) {
                            adapterETF.setDirectly(ArrayList(quote.etf!!))
                        }
                        if (!quote.index.isNullOrEmpty()) {
                            adapterSpot.setDirectly(ArrayList(quote.index!!))
                        }
                        if (!quote.stock.isNullOrEmpty()) {
                            adapterStock.setDirectly(ArrayList(quote.stock!!))
                        }
                        if (!quote.forex.isNullOrEmpty()) {
                            adapterForex.setDirectly(ArrayList(quote.forex!!))
                        }
                        if (!quote.bond.isNullOrEmpty()) {
                            adapterBond.setDirectly(ArrayList(quote.bond!!))
                        }
                    }
                    // Runs after the adapters are updated so the visibility checks see the new
                    // contents.
                    onUIRender()
                }
    }

    override fun onPause() {
        super.onPause()
        timer?.cancel()
        timer = null
    }

    /**
     * The root view stays visible when any of the futures, ETF, spot or stock adapters has rows;
     * the option, bond and forex adapters affect only their own subtitles. For example, a result
     * holding only forex rows leaves the root view gone.
     */
    override fun onUIRender() {
        visibleOrGone(view, !adapterContract.isEmpty || !adapterETF.isEmpty || !adapterSpot.isEmpty || !adapterStock.isEmpty)
        visibleOrGone(subtitleSpot, !adapterSpot.isEmpty)
        visibleOrGone(subtitleETF, !adapterETF.isEmpty)
        visibleOrGone(subtitleFuture, !adapterContract.isEmpty)
        visibleOrGone(subtitleStock, !adapterStock.isEmpty)
        visibleOrGone(subtitleOption, !adapterOption.isEmpty)
        visibleOrGone(subtitleBond, !adapterBond.isEmpty)
        visibleOrGone(subtitleForex, !adapterForex.isEmpty)
    }

    /**
     * Declared inner so row clicks can use the fragment's context and, for index options, its
     * contract.
     */
    inner class PortfolioHolder(val itemView: View) {
        var region: ImageView = itemView.findViewById(R.id.image_stock_region)
        var name: TextView = itemView.findViewById(R.id.text_stock_name)
        var code: TextView = itemView.findViewById(R.id.text_stock_code)
        var price: TextView = itemView.findViewById(R.id.text_latest_price)
        var changeRatio: TextView = itemView.findViewById(R.id.text_price_change_ratio)
        private var delay: ImageView = itemView.findViewById(R.id.image_delay)
        private var acution: ImageView = itemView.findViewById(R.id.image_auction)
        private var futureState: ImageView = itemView.findViewById(R.id.image_future)
        private val hasHolding: ImageView = itemView.findViewById(R.id.image_holding)

        /**
         * A null item leaves the row unchanged. The name/code preference decides which of symbol
         * and nameCN is shown on the top line and which on the second.
         */
        fun bindData(item: FutureContractQuote?) {
            item ?: return
            val s = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) item.symbol else item.nameCN
            val nameCN = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) item.nameCN else item.symbol
            name.text = s
            code.text = nameCN
            gone(itemView.findViewById(R.id.image_main_future))
            // The second line switches to the smaller text size above 14 UTF-16 units; a 15-unit
            // string gets the small size, while one of exactly 14 keeps the large size.
            if (StringUtil.getLengthUtf16(nameCN) > 14) {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_small)
            } else {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_large)
            }
            // The holding marker is looked up by symbol alone for futures rows.
            visibleOrGone(hasHolding, KernelService.getTradeService().haveHolding(item.symbol))
            price.text = item.portfolioPriceText
            changeRatio.text = item.changeRatioString
            changeRatio.setTextColor(item.changeColor)
            // Futures rows always show the FUT region icon, whatever the item holds.
            UIUtils.setRegionIcon(region, Region.FUT)
            ViewUtil.hideViews(acution, futureState)
            // The delay icon appears only when the quote's delay value is positive.
            visibleOrGone(delay, item.delay > 0)
            // A tap opens stock detail for a futures StockMarket rebuilt from the row's symbol.
            itemView.setOnClickListener {
                IQuoteNavigations.startStockDetail(context, StockMarket.newFutureContract(item.symbol))
            }
        }

        /**
         * Index options show the US region icon and open the option tab with this contract's expiry.
         */
        fun bindData(item: StockMarket?, isIndexOption: Boolean = false) {
            // A null item leaves the row unchanged. The top and second lines come directly from
            // the item's own line texts, with no preference switch.
            item ?: return
            val firstLineInfo = item.firstLineInfo
            val secondLineInfo = item.secondLineInfo
            name.text = (firstLineInfo)
            code.text = (secondLineInfo)
            gone(itemView.findViewById(R.id.image_main_future))
            // The threshold here is 12 UTF-16 units, lower than the 14 used for futures rows, so a
            // 13-unit second line already gets the small size.
            if (StringUtil.getLengthUtf16(secondLineInfo) > 12) {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_small)
            } else {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_large)
            }
            visibleOrGone(hasHolding, KernelService.getTradeService().haveHolding(item))
            price.text = (item.portfolioPriceText)
            changeRatio.text = (item.changeRatioString)
            changeRatio.setTextColor(item.changeColor)
            // The region icon is first set from the item and then overwritten with US for index
            // options, so the later call wins.
            UIUtils.setRegionIcon(region, item.region)
            if (isIndexOption) {
                UIUtils.setRegionIcon(region, Region.US)
            }
            // Delay, auction and future-state icons are all hidden for these rows.
            ViewUtil.hideViews(delay, acution)
            ViewUtil.hideView(futureState)
            itemView.setOnClickListener {
                if (isIndexOption) {
                    // The expiry passed along comes from the fragment's contract, not from the
                    // tapped item, and the early return skips the plain detail launch below.
                    IQuoteNavigations.startStockDetail(context, item, tab = StockInfoTabBar.TabType.OPTION.name, expiryData = this@RelatedContractFragment.contract.expiry)
                    return@setOnClickListener
                }
                IQuoteNavigations.startStockDetail(context, item)
            }
        }
    }
}
