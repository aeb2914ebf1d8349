/*
 * Feeds a ranking list that shows at most the first five result contracts. setData stores the
 * response's headers alongside them. Each row shows a name and a code line, plus two value columns
 * looked up through the first two headers. Tapping a row logs a tracking event and opens the
 * detail screen for a contract built from the row's fields.
 */
package com.quaroza.option.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.Header
import com.quaroza.kernel.data.discovery.StrategyResultContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.OptionRankingData
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

import java.util.ArrayList

class TopOptionsAdapter : RecyclerArrayAdapter<StrategyResultContract, TopOptionsAdapter.TopOptionsHolder>() {

    /**
     * Shared with every holder at bind time and replaced on each setData call, so rows always use
     * the latest response's column keys.
     */
    private val headers = ArrayList<Header>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopOptionsHolder {
        return TopOptionsHolder(ViewUtil.newInstance(parent, R.layout.list_item_top_option))
    }

    override fun onBindViewHolder(holder: TopOptionsHolder, position: Int) {
        // The divider is hidden only on the last row. With five items, position 4 gives 5 < 5,
        // which is false.
        holder.bindData(this[position], headers, position + 1 < itemCount)
    }

    fun setData(data: OptionRankingData) {
        headers.clear()
        headers.addAll(data.headers)
        // Keeps results from index 0 up to 5, capping the list at five rows before handing it to
        // the base setData.
        setData(CollectionUtil.safeSubList(data.results, 0, 5))
    }

    class TopOptionsHolder(view: View) : SimpleViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.text_stock_name)
        private val code: TextView = view.findViewById(R.id.text_stock_code)
        private val region: ImageView = view.findViewById(R.id.image_stock_region)
        private val value1: TextView = view.findViewById(R.id.list_value_1)
        private val value2: TextView = view.findViewById(R.id.list_value_2)
        private val divider: View = view.findViewById(R.id.divider)

        fun bindData(item: StrategyResultContract?, headers: List<Header>,showDivider: Boolean) {
            // Empty rows show "--" in every text field and hide the region icon.
            if (item == null) {
                value1.text = "--"
                value2.text = "--"
                name.text = "--"
                code.text = "--"
                region.gone()
            } else {
                itemView.setOnClickListener {
                    TrackUtils.onActionClick(
                        "期权Tab", "期权排行-内容点击",
                        mapOf("symbol_type" to item.secType, "symbol_name" to item.symbol)
                    )
                    // Builds the contract from the row's own fields: the market string gives the
                    // region, and the secType and type strings are mapped to their enum values.
                    val contract = IBContract(
                        item.symbol as String, "", Region.getRegionByRegionString(item.market),
                        SecType.get(item.secType), item.expiry, item.strike, OptRight.get(item.type)
                    )
                    IQuoteNavigations.startStockDetail(itemView.context, contract)
                }
                name.text = getFirstLineInfo(item)
                code.text = getSecondLineInfo(item)
                ViewUtil.setVisibleOrGone(region, true)
                UIUtils.setRegionIcon(region, Region.getRegionByRegionString(item.market))
                // Only the first two headers are used. Each header's c key looks up an extended
                // value on the item, and a missing value shows "--". Any further headers are
                // ignored.
                headers.forEachIndexed { index, it ->
                    when (index) {
                        0 -> {
                            val extValue = item.getExtValue(it.c)
                            value1.text = extValue?.v ?: "--"
                        }
                        1 -> {
                            val extValue = item.getExtValue(it.c)
                            value2.text = extValue?.v ?: "--"
                        }
                    }
                }
            }
            // Runs for both null and non-null items, so a recycled row always gets its divider
            // state reset.
            divider.visibleOrGone(showDivider)
        }

        /**
         * Options show symbol and right type, for example "symbol CALL". For other types, the
         * preference decides whether symbol or name goes first, and getSecondLineInfo shows the
         * other one.
         */
        private fun getFirstLineInfo(item: StrategyResultContract): String {
            return if (item.secType == SecType.OPT.value) {
                "${item.symbol} ${item.type}"
            } else {
                if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                    StringUtil.toString(item.symbol)
                } else {
                    item.name
                }
            }
        }

        /**
         * Options show expiry then strike on this line. Otherwise this line returns the opposite
         * choice to getFirstLineInfo, so name and symbol swap places together.
         */
        private fun getSecondLineInfo(item: StrategyResultContract): String {
            return if (item.secType == SecType.OPT.value) {
                "${item.expiry} ${item.strike}"
            } else {
                if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                    item.name
                } else {
                    StringUtil.toString(item.symbol)
                }
            }
        }

    }
}
