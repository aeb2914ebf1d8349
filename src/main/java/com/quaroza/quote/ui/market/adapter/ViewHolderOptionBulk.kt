/*
 * Binds one market-list row that shows a large option order, with a fixed title plus the order's
 * option key and action. Tapping the title row opens OptionRankListActivity for the holder's
 * region. Tapping the body builds an IBContract from the BulkOrder and opens the option detail.
 * pickDataAddItem adds the row only when the dataset has an optionBulk and the
 * "UnusualOptionsHide" feature is false. getView reuses convertView and keeps the holder in the
 * view's tag.
 */
package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BulkOrder
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.activity.OptionRankListActivity
import com.quaroza.stock.navigation.IQuoteNavigations

/**
 * The region is captured once at creation and is read only by the title click listener.
 */
class ViewHolderOptionBulk(view: View, region: Region?) {

    var title: TextView = view.findViewById(R.id.text_item_market_title)
    var titleArrow: View = view.findViewById(R.id.iv_market_title_arrow)
    var textOptionKey: TextView = view.findViewById(R.id.text_option_key)
    var textOrderAction: TextView = view.findViewById(R.id.text_option_order_action)

    var layoutOptionBulk: View = view.findViewById(R.id.layout_option_bulk)
    var titleLayout: View?

    init {
        val layout = view.findViewById<View>(R.id.layout_item_market_title)
        layout.setOnClickListener {
            val intent = Intent(layout.context, OptionRankListActivity::class.java)
            // The value 4 and the creation-time region are passed to the activity through
            // addExtra.
            OptionRankListActivity.addExtra(intent, 4, region)
            Navigations.startActivity(layout.context, intent)
            TrackUtils.onAppBehavior("行情", "美股Tab、港股Tab", "大单异动期权-点击进入榜单", mapOf<String, Any>())
        }
        titleLayout = layout

    }

    /**
     * The body listener is reset on every bind, so a reused row opens the contract for its current
     * item.
     */
    fun bindData(item: OptionBulk) {
        textOptionKey.text = item.bulkOrder.optionKey
        textOrderAction.text = item.bulkOrder.action
        title.text = ResourceUtil.getString(R.string.common_unusual_1)

        layoutOptionBulk.setOnClickListener {
            // The second argument is an empty string, expireDate is converted to its string form,
            // and the call flag picks CALL when true and PUT otherwise.
            val iContract = IBContract(
                item.bulkOrder.symbol,
                "",
                item.bulkOrder.region,
                SecType.OPT,
                item.bulkOrder.expireDate.toString(),
                item.bulkOrder.strike,
                if (item.bulkOrder.call) OptRight.CALL else OptRight.PUT
            )
            IQuoteNavigations.startOptionDetail(layoutOptionBulk.context, iContract, false)
            TrackUtils.onAppBehavior("行情", "美股Tab、港股Tab", "大单异动期权-点击跳转", mapOf(
                "private_parameter" to item.bulkOrder.optionKey,
                "symbols" to iContract.key
            ))
        }

    }

    companion object {


        @JvmStatic
        fun pickDataAddItem(marketListAdapter: MarketListAdapter, data: MarketDataset, clearOrigin: Boolean) {
            if (data.optionBulk != null && FeaturesConfigModel.isFalse("UnusualOptionsHide")) {
                marketListAdapter.add(OptionBulk(marketListAdapter.region, data.optionBulk))
            }
        }


        /**
         * If item is null or is not an OptionBulk, the cast throws. A reused convertView must
         * carry a ViewHolderOptionBulk tag and keeps the region of the item it was first inflated
         * for.
         */
        fun getView(
                parent: ViewGroup?,
                convertView: View?,
                context: Context,
                item: MarketDataset.MarketBaseItem?
        ): View {
            val view: View = convertView ?: run {
                val layout = LayoutInflater.from(context).inflate(R.layout.list_item_option_bulk_market, parent, false)
                layout.tag = ViewHolderOptionBulk(layout, item?.region)
                layout
            }


            var viewHolder: ViewHolderOptionBulk = view.tag as ViewHolderOptionBulk
            viewHolder.bindData(item as OptionBulk)

            // An exposure target is registered on every getView call, including calls that reuse a
            // view.
            KernelService.androidService.addExposureTarget(view, "行情", "美股Tab、港股Tab", "大单异动期权-曝光")
            return view
        }
    }

    /**
     * This wraps a BulkOrder as a market list item with the constant 16 passed to MarketBaseItem.
     */
    class OptionBulk(region: Region?, val bulkOrder: BulkOrder) : MarketDataset.MarketBaseItem(region, 16)

}
