/*
 * Shows a ranked list of stocks for one plate. extractBundleExtra reads the optional connect id,
 * period and sort direction from the launching intent. onRefresh asks MarketModel for the plate
 * rank, and the result comes back through the MARKET_PLATE_RANK broadcast registered in
 * onCreateEventHandler. onLoadDataComplete then fills PlateStockAdapter and, when headers arrive,
 * renderHeaderView labels the columns and wires a tap on the sort column to flip sortState and
 * re-sort. A non-empty connectId turns on a fourth header column, a net-flow value in each row,
 * and sorting by net flow.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

/** 板块个股列表 */
class PackagePlateActivity : BaseStockPackageListActivity() {
    private var connectId: String? = null
    /**
     * 0 means descending and 1 ascending, matching the values sortByChange expects.
     */
    private var sortState: Int = 0
    private var period: String? = null

    private var adapter: PlateStockAdapter? = null

    /**
     * Period and sort direction are read only when connectId is non-empty. Otherwise sortState
     * stays 0 (descending) and period stays null. If the flag extra is missing, getBoolean
     * defaults to true, which gives ascending.
     */
    override fun extractBundleExtra() {
        super.extractBundleExtra()
        intent.extras?.apply {
            connectId = getString(EXTRA_CONNECT_ID)
            if (!TextUtils.isEmpty(connectId)) {
                period = this.getString(EXTRA_PERIOD)
                // 0:降序、1:升序
                sortState = if (this.getBoolean(EXTRA_IS_ORDER_ASC, true)) 1 else 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onLoadDataComplete and renderHeaderView use adapter with !!, so it is created right
        // after super.onCreate and before any data is shown.
        adapter = PlateStockAdapter()
        pinnedSectionRecyclerView.setAdapter(adapter)
    }

    override fun getHeaderResourceId(): Int = R.layout.list_header_package_palete

    override fun onRefresh() {
        showActionBarProgress()
        // Nothing is returned here; the response arrives later through the MARKET_PLATE_RANK
        // event.
        MarketModel.loadMarketPlateRank(id, connectId, period, null)
    }

    /**
     * Paging is not supported; the whole list comes from the single rank request.
     */
    override fun onLoadMore() {
        // do nothing
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.MARKET_PLATE_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    /**
     * If the request fails or parsing throws, the list keeps its current rows. The four calls at
     * the end run in every case, so the screen always leaves its loading state.
     */
    private fun onLoadDataComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            try {
                MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))?.apply {
                    if (!CollectionUtil.isEmpty(this.items))
                        adapter!!.addAll(this.items, true)
                    else
                        adapter!!.clear()
                    // A response without headers keeps the previous header labels and skips the
                    // re-sort done in renderHeaderView.
                    if (!CollectionUtil.isEmpty(this.headers))
                        renderHeaderView(header, headers)
                }
            } catch (e: Exception) {
                Log.e("PackagePlateActivity", "failed to load plate rank", e)
            }
        }
        hideActionBarProgress()
        onRefreshCompleted()
        onLoadMoreFinish(false, false)
        updateListFooterTips()
    }

    private fun renderHeaderView(headerView: View?, headers: List<String>?) {
        if (headerView != null) {
            val header1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
            val header2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
            var header3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)
            val header4 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_4)
            val header4Layout = headerView.findViewById<ViewGroup>(R.id.text_item_subtitle_4_layout)
            // With fewer than three headers nothing is labelled, no sort icon or click listener is
            // set, and the list is not re-sorted.
            if (CollectionUtil.moreOrEqualThan(headers, 3)) {
                header1.text = headers!![0]
                header2.text = headers[1]
                header3.text = headers[2]
                // In connect mode with four or more headers, header3 is reassigned to the fourth
                // column, so the sort icon and listener move there. For example, headers [a, b, c,
                // d] label the third column "c" and make the fourth column "d" the sort control.
                if (!TextUtils.isEmpty(connectId) && headers.size >= 4) {
                    header3 = header4
                    header3.text = headers[3]
                    ViewUtil.setVisibleOrGone(header4Layout, true)
                } else {
                    ViewUtil.setVisibleOrGone(header4Layout, false)
                }
                ViewUtil.setTextViewDrawableByAttr(header3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                // Applies the current direction to the rows just loaded, so a refresh keeps the
                // order the user chose.
                adapter!!.sortByChange(sortState)
                header3.setOnClickListener {
                    // The prefix increment followed by % 2 toggles the value: 0 becomes 1, and 1
                    // becomes 2 % 2 = 0.
                    sortState = ++sortState % 2
                    ViewUtil.setTextViewDrawableByAttr(header3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                    adapter?.sortByChange(sortState)
                }
            }
        }
    }

    inner class PlateStockAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        fun sortByChange(sortState: Int) {
            // Rows with non-empty headers always go first, and inactive rows go last. The rest
            // compare by net flow in connect mode, else by parsed percent when item1 has one, else
            // by ratio. The sign of the difference is negated for descending. Example: descending
            // with net flows 5 and 3 gives signum(2) * -1 = -1, so 5 comes first. A null value
            // gives NaN, which toInt turns into 0, so such a pair compares as equal.
            sort { item1, item2 ->
                if (!CollectionUtil.isEmpty(item1?.headers)) -1
                else if (!CollectionUtil.isEmpty(item2?.headers)) 1
                else if (item1 != null && item1.isInactive && item2 != null && item2.isInactive) 0
                else if (item1?.isInactive == true) 1 // 停牌往后面排
                else if (item2?.isInactive == true) -1
                else {
                    (Math.signum(when {
                        !TextUtils.isEmpty(connectId) -> (item1?.netFlow ?: Double.NaN) - (item2?.netFlow ?: Double.NaN)
                        !TextUtils.isEmpty(item1?.percent) -> NumberUtil.parseDouble(item1?.percent) - NumberUtil.parseDouble(item2?.percent)
                        else -> (item1?.ratio ?: Double.NaN) - (item2?.ratio ?: Double.NaN)
                    }) * if (sortState != 0) 1 else -1).toInt()
                }
            }
        }

        /**
         * No row in this list is pinned as a section header.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        fun bind(item: MarketDataset.StockItem?) {
            item?.apply {
                text1.text = firstLineInfo
                text2.text = secondLineInfo
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)

                this@ViewHolder.region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(this@ViewHolder.region, this.region)

                // Invisible rather than gone, so the icon keeps its space in the row layout.
                ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(key))

                text3.text = portfolioPriceText

                text4.text = changeRatioString
                text4.setTextColor(changeColor)

                // The net-flow column exists only in connect mode, and its colour follows the
                // sign-dependent colour from ColorConfigs.
                if (TextUtils.isEmpty(connectId)) {
                    ViewUtil.setVisibleOrGone(text5, false)
                } else {
                    text5.text = NumberUtil.doubleBigToStringWithUnit(netFlow, false)
                    text5.setTextColor(ColorConfigs.getColor(netFlow))
                    ViewUtil.setVisibleOrGone(text5, true)
                }

                itemView.setOnClickListener {
                    // Taps that ViewUtil.isFastClick flags are ignored, so one quick double tap
                    // cannot open the detail screen twice.
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }

                    // Inside the apply block, symbol, nameCN and region resolve to the bound item,
                    // so region here is the item's Region and not the icon view.
                    val contract = IBContract(symbol, nameCN, region)
                    Navigations.startStockDetail(context, contract)
                }
            }
        }
    }

    companion object {
        /**要查询的板块的id  */
        const val EXTRA_CONNECT_ID = "connect_id"
        /**是否是升降序 0、降序，1、升序 */
        const val EXTRA_IS_ORDER_ASC = "is_order_asc"
        /** 周期*/
        const val EXTRA_PERIOD = "extra_period"

        /**
         * Builds the extras that extractBundleExtra reads. connectId and period are written only
         * when non-empty, while the sort flag is always written.
         */
        fun addExtra(intent: Intent?, tabSymbol: String?, name: String?, region: Region?, connectId: String?,
                     isOrderAsc: Boolean, period: String?) {
            intent?.apply {
                BaseStockPackageListActivity.addExtra(intent, tabSymbol, name, region)
                if (!TextUtils.isEmpty(connectId)) {
                    putExtra(EXTRA_CONNECT_ID, connectId)
                }
                putExtra(EXTRA_IS_ORDER_ASC, isOrderAsc)
                if (!TextUtils.isEmpty(period)) {
                    putExtra(EXTRA_PERIOD, period)
                }
            }
        }
    }
}
