/*
 * Lists US level-2 big orders for the current contract in a ListView with a header row and an
 * empty-state footer. On resume, loadData requests the data for US contracts, and the result comes
 * back as a broadcast under the same event key that registerEvent subscribes to through
 * ViewBroadCastHelper. Each broadcast replaces the adapter contents through
 * updateUsLv2BigDealAdapter, which switches between showing the header and showing the empty
 * footer. setDefaultData clears the list back to a blank state.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketLv2BigOrder
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class StockDetailDepthBigDealView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), ViewBroadCastHelper.OnRegisterEvent, ViewBroadCastHelper.ActivityStateListener {
    private val bigDealWatcherList by lazyFind<ListView>(R.id.list_big_deal_watcher)
    private val bigDealWatcherListHeader: View by lazyFind(R.id.header_big_deal)
    var contract: IBContract? = null

    /**
     * The helper is given this view in both roles, as the source of event registrations and as the
     * listener for activity state.
     */
    private val viewBroadCastHelper: ViewBroadCastHelper =
        ViewBroadCastHelper(this, this)
    private var usLv2BigDealAdapter: USLv2BigDealAdapter
    /**
     * The footer is inflated once and reused, so removeFooterView removes the same instance that
     * addFooterView added.
     */
    private val emptyFooter: View by lazy { ViewUtil.newInstance(context, R.layout.empty_list_text) }

    /**
     * Row adapter using the view-holder pattern: a row layout is inflated only when no recycled
     * view is offered, and its holder is stored in the view tag so later calls skip the
     * findViewById lookups.
     */
    class USLv2BigDealAdapter(context: Context) : MyArrayAdapter<MarketLv2BigOrder.AskBidBean>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var holder: USLv2BigDealVHolder
            var view = convertView
            if (view == null) {
                holder = USLv2BigDealVHolder()
                view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_us_lv2_big_deal, parent, false)
                holder.textPrice = view.findViewById(R.id.text_price)
                holder.textDirection = view.findViewById(R.id.text_direction)
                holder.textDataSource = view.findViewById(R.id.text_data_source)
                holder.textTime = view.findViewById(R.id.text_time)
                holder.textVolume = view.findViewById(R.id.text_volume)
                //黑白适配
                val textColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                // Price, volume and time get their theme color once, at inflation, and recycled
                // rows keep it; direction and source are recolored for each item in bindData.
                holder.textPrice.setTextColor(textColor)
                holder.textVolume.setTextColor(textColor)
                holder.textTime.setTextColor(textColor)
                view.tag = holder
            }
            holder = view.tag as USLv2BigDealVHolder
            holder.bindData((getItem(position)))
            return view
        }

        class USLv2BigDealVHolder {
            lateinit var textPrice: TextView
            lateinit var textDirection: TextView
            lateinit var textDataSource: TextView
            lateinit var textTime: TextView
            lateinit var textVolume: TextView

            fun bindData(bean: MarketLv2BigOrder.AskBidBean?) {
                // The item must be non-null, and its rise flag picks the color shared by the
                // direction and source text.
                val color = ColorConfigs.getColor(bean!!.isRise)
                textDirection.text = bean.getDirection()
                textDataSource.text = bean.getSource()
                textDirection.setTextColor(color)
                textDataSource.setTextColor(color)
                textPrice.text = NumberUtil.formatPrice(bean.price)
                textVolume.text = NumberUtil.formatInteger(bean.volume.toDouble(), false)
                // Times are shown in New York time as HH:mm:ss, whatever the device time zone is.
                textTime.text = TimeUtil.toString(
                    bean.timestamp, "HH:mm:ss",
                    "America/New_York"
                )
            }
        }
    }

    init {
        View.inflate(context, R.layout.layout_stock_detail_depth_big_deal, this)
        usLv2BigDealAdapter =
            USLv2BigDealAdapter(context)
        bigDealWatcherList.adapter = usLv2BigDealAdapter
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET_BIG,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A failed response clears the list through an empty update, while a
                    // successful response whose message does not parse returns without touching
                    // the list.
                    if (IntentUtil.isSuccessWithoutError(intent)) {
                        val order = MarketLv2BigOrder.fromJson(
                            IntentUtil.extractMsg(
                                intent
                            )
                        ) ?: return
                        updateUsLv2BigDealAdapter(order.getAskBidBigList())
                    } else {
                        updateUsLv2BigDealAdapter(emptyList())
                    }
                }
            })
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /***
     * 美股大单监测
     */
    fun updateUsLv2BigDealAdapter(data: List<MarketLv2BigOrder.AskBidBean?>?) {
        // When empty data arrives on an empty adapter with no footer yet, the empty-state footer
        // is added, the header is hidden and the method returns. If that footer is already
        // attached, the count check skips it and the list is cleared again. Non-empty data, or
        // empty data while rows are shown, restores the header, removes the footer and replaces
        // the rows, so empty data over existing rows leaves an empty list with the header visible.
        if (CollectionUtil.isEmpty(data) && usLv2BigDealAdapter.isEmpty) {
            if (bigDealWatcherList.footerViewsCount == 0) {
                val textView = emptyFooter.findViewById<TextView>(R.id.list_data_no_text)
                textView.setText(R.string.common_no_big_order_detection_dat)
                bigDealWatcherList.addFooterView(emptyFooter)
                bigDealWatcherListHeader.gone()
                return
            }
        } else {
            bigDealWatcherListHeader.visible()
            bigDealWatcherList.removeFooterView(emptyFooter)
        }
        usLv2BigDealAdapter.clear()
        usLv2BigDealAdapter.addAll(data)
    }

    override fun onPause() {}

    override fun onResume() {
        loadData()
    }

    fun loadData() {
        // Only US contracts are requested; for any other contract nothing is loaded and the list
        // keeps its current contents.
        if (contract?.isUs == true) {
            QuoteModel.loadUSAskBidMarketAllType(
                Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET_BIG,
                contract?.symbol
            )
        }
    }

    /**
     * 清除数据
     */
    fun setDefaultData() {
        // Leaves the view blank, with neither the header nor the empty footer, unlike the
        // empty-data path of updateUsLv2BigDealAdapter, which shows the footer.
        usLv2BigDealAdapter.clear()
        bigDealWatcherList.removeFooterView(emptyFooter)
        bigDealWatcherListHeader.gone()
    }
}
