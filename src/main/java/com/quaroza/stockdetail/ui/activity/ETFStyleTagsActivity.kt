/*
 * Shows the ETFs that share one style tag and lets the user open or bookmark each one. loadData
 * reads the "type" and "region" extras, fills the header and asks FundamentalModel to load. The
 * result comes back as a STOCK_DETAIL_US_ETF_STYLE_TAG broadcast, which ends pull-to-refresh and
 * replaces the adapter rows. Tapping a portfolio icon starts a toggle, and its
 * PORTFOLIO_SINGLE_TOGGLE broadcast redraws the matching row so the icon follows PortfolioModel.
 * loadData uses headHolder, so it relies on onCreate having set it first.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.ETFStyleTagDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.ptr.PtrRecyclerListView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class ETFStyleTagsActivity : BaseStockActivity() {
    lateinit var ptrHotTag: PtrRecyclerListView
    var adapter = HotTagAdapter()
    /**
     * Set again from the intent on every loadData and defaults to US before that. Rows ignore this
     * field and take their region from each item's market.
     */
    var region: Region = Region.US
    private lateinit var headHolder: HeadHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_style_labels)
        setBackEnabled(true)
        setContentView(R.layout.activity_etf_style_tags)

        // The header is added before the adapter is attached. A pull-to-refresh simply runs
        // loadData again.
        ptrHotTag = findViewById(R.id.ptr_hot_tag_list)

        val headerView = ViewUtil.newInstance(ptrHotTag, R.layout.list_item_hot_tag_header)
        headHolder = HeadHolder(headerView)
        ptrHotTag.addHeaderView(headerView)
        ptrHotTag.setAdapter(adapter)
        ptrHotTag.setOnRefreshHandler { loadData() }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadData()
    }

    private fun loadData() {
        // A missing "type" extra becomes an empty string, so the header then shows a blank tag
        // name. Region is parsed anew on each call.
        val type = intent.getStringExtra("type") ?: ""
        region = Region.getRegionByRegionString(intent.getStringExtra("region"))
        headHolder.bind(type)
        // Nothing is returned here. The rows arrive later through the
        // STOCK_DETAIL_US_ETF_STYLE_TAG receiver.
        FundamentalModel.loadUSStockETFStyleTagData(region, type)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_US_ETF_STYLE_TAG, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Refresh ends before the success check, so the spinner stops even on failure. A
                // failed load leaves the current rows untouched.
                ptrHotTag.onRefreshComplete()
                if (IntentUtil.isSuccess(intent)) {
                    val tagDetails = ETFStyleTagDetail.fromJson(IntentUtil.extractMsg(intent))
                    adapter.setDirectly(tagDetails?.items)
                }
            }
        })
        // Redraws rows after a portfolio toggle elsewhere, so the icon chosen in bindItem is
        // picked again from PortfolioModel.
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val symbol = IntentUtil.getExtraString(intent)
                    val size = adapter.itemCount
                    var index = 0
                    // This is a linear search that stops at the first row with the symbol, leaving
                    // index below size. For example, with 3 rows and a match at index 1, only row
                    // 1 is redrawn. On an empty list size is 0, so the full refresh below runs.
                    while (index < size) {
                        if (TextUtils.equals(adapter.get(index).symbol, symbol)) {
                            adapter.notifyItemChanged(index)
                            break
                        }
                        index++
                    }
                    // no row holds the toggled symbol, refresh everything
                    if (index == size) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }

    /**
     * Reuses the hot-tag header layout. bind shows the tag name, hides the description and puts
     * fixed column titles (name/code, latest price, change).
     */
    class HeadHolder(headerView: View) {
        private val tvTagName = headerView.findViewById<TextView>(R.id.text_tag_name)
        private val tvTagDesc = headerView.findViewById<TextView>(R.id.text_tag_desc)
        private val tvItem1 = headerView.findViewById<TextView>(R.id.text_item1)
        private val tvItem2 = headerView.findViewById<TextView>(R.id.text_item2)
        private val tvItem3 = headerView.findViewById<TextView>(R.id.text_item3)

        fun bind(name: String) {
            tvTagName.text = name
            gone(tvTagDesc)
            tvItem1.setText(R.string.common_name_code)
            tvItem2.setText(R.string.common_latest_price)
            tvItem3.setText(R.string.common_chg)
        }
    }


    /**
     * Inner class because it lives in the activity, and the activity's receivers read and replace
     * its items.
     */
    inner class HotTagAdapter : RecyclerArrayAdapter<ETFStyleTagDetail.ItemsBean, HotTagItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotTagItemViewHolder {
            val itemView = ViewUtil.newInstance(parent, R.layout.list_item_style_tags_item)
            return HotTagItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: HotTagItemViewHolder, position: Int) {
            holder.bindItem(get(position))
        }
    }

    inner class HotTagItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgRegion = itemView.findViewById<ImageView>(R.id.image_stock_region)
        private val imgPortfolio = itemView.findViewById<ImageView>(R.id.image_portfolio)
        private val tvItem1 = itemView.findViewById<TextView>(R.id.text_hot_stock_list_item1)
        private val tvCode = itemView.findViewById<TextView>(R.id.text_hot_stock_list_code)
        private val tvItem2 = itemView.findViewById<TextView>(R.id.text_hot_stock_list_item2)
        private val tvItem3 = itemView.findViewById<TextView>(R.id.text_hot_stock_list_item3)

        /**
         * Works out the row's region from the item's market, not from the activity's region field.
         */
        fun bindItem(item: ETFStyleTagDetail.ItemsBean) {
            val symbol = item.symbol
            val name = item.name
            val region = Region.fromString(item.market)

            tvItem1.text = name
            UIUtils.setRegionIcon(imgRegion, region)
            tvCode.text = symbol
            // Prices get two decimals for US markets and three for every other region.
            if (region.isUs) {
                tvItem2.text = NumberUtil.formatNumber(item.price, 2)
            } else {
                tvItem2.text = NumberUtil.formatNumber(item.price, 3)
            }
            UIUtils.setRatioWithColor(tvItem3, item.changeRatio)

            // The icon comes from a theme attribute that depends on whether the symbol is in the
            // portfolio now. A click only asks for a toggle, and the outcome returns through the
            // PORTFOLIO_SINGLE_TOGGLE receiver.
            imgPortfolio.apply {
                setImageResource(
                    ResourceUtil.getResIdByAttr(
                        context,
                        if (PortfolioModel.isInPortfolio(symbol)) R.attr.addedPortfolioIcon else R.attr.addPortfolioPlusIcon
                    )
                )
                setOnClickListener { view ->
                    IQuoteNavigations.togglePortfolio(view.context, IBContract(symbol, name, region))
                }
            }

            // Opens stock detail with the same symbol, name and region used for the portfolio
            // toggle.
            itemView.setOnClickListener {
                Navigations.startStockDetail(it.context, IBContract(symbol, name, region))
            }
        }
    }

}
