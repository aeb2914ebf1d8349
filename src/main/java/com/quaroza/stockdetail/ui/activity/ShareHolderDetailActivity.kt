/*
 * Shows one shareholder's holdings in a single stock: a header with the stock and holder names, a
 * list of holding periods, a list of sub-holders and a line chart of the held ratio over time.
 * Callers fill the launch Intent through putExtras, onCreate reads those extras back through
 * getExtras, and loadDataOnCreate sends them as request parameters. A successful response is
 * parsed into a HolderDetail whose holderList feeds both the RecyclerView adapter and
 * updateLineChart, while childCompanyList feeds SubHolderAdapter. Each response clears and refills
 * both adapters.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaroza.chart.Chart
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.data.quote.fundamental.ShareHolderData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.getShareHolderAdapter

import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

import retrofit2.Response

class ShareHolderDetailActivity : BaseStockActivity() {
    private val recyclerView: RecyclerView by lazyFind(R.id.list)
    private val subHolderList: ListView by lazyFind(R.id.list_sub_holders)
    private val lineChart: Chart by lazyFind(R.id.line_chart)
    private val legendView: HorizontalLegendView by lazyFind(R.id.legend)
    private val shareHolderNameView: TextView by lazyFind(R.id.share_holder_name)
    private val dateView: TextView by lazyFind(R.id.text_date)
    private val emptyView: TextView by lazyFind(R.id.empty_view)
    private val layoutSubHolder: View by lazyFind(R.id.layout_subHolder)
    /**
     * Built when the activity is constructed, but attached to recyclerView only when the first
     * successful response arrives.
     */
    private val adapter: DslAdapter<ShareHolderData.HolderListItem> = getShareHolderAdapter(true)
    /**
     * Assigned in onCreate; the response callback in loadDataOnCreate clears and refills it.
     */
    private lateinit var subHolderAdapter: SubHolderAdapter
    private var colorRatio = 0
    private var colorText = 0
    /**
     * Written only by getAxisValueFormatter.
     */
    private var digits = 0
    private var symbol: String? = null
    private var name: String? = null
    private var market: String? = null
    /**
     * Stays 0 when the Intent has no shareholder id extra, and is sent as ownerId in that case.
     */
    private var shareHolderId : Long = 0

    private fun getExtras() {
        val intent = intent ?: return
        symbol = intent.getStringExtra(EXTRA_SYMBOL)
        name = intent.getStringExtra(EXTRA_NAME)
        market = intent.getStringExtra(EXTRA_MARKET)
        // The current value, 0, is the fallback when the extra is missing.
        shareHolderId = intent.getLongExtra(EXTRA_SHAREHOLDER_ID, shareHolderId)
        shareHolderNameView.text = intent.getStringExtra(EXTRA_SHAREHOLDER_NAME)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_details_of_shareholder)
        setContentView(R.layout.activity_share_holder_detail)
        colorText = ResourceUtil.getColorFromTheme(context, R.attr.agencyDetailHeader)
        colorRatio = ResourceUtil.getColor(R.color.agency_detail_buy)
        // With vertical scrolling disabled, the holder list does not scroll on its own.
        recyclerView.layoutManager =
            object: LinearLayoutManager(this){
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        // Must come after setContentView, because it writes to shareHolderNameView, which lazyFind
        // looks up in the inflated layout.
        getExtras()
        findViewById<TextView>(R.id.stock_name).apply {
            // For name "Acme" and symbol "ACM" this shows "Acme(ACM)"; a missing extra is
            // formatted as "null".
            text = String.format("%s(%s)", name, symbol)
            val drawable: Drawable = ResourceUtil.getDrawable(UIUtils.getRegionImageRes(Region.getRegionBySymbol(symbol)))
            // setCompoundDrawables draws only within the bounds set on the drawable, so the
            // intrinsic size is applied first.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            this.setCompoundDrawables(drawable, null, null, null)
        }
        // The legend's rectangle uses colorRatio, the same color updateLineChart gives the data
        // set.
        legendView.addElement(FormEle(Shape.RECT, colorRatio))
        legendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_holding_ratio) + "(%)"))
        subHolderAdapter = SubHolderAdapter(context)
        subHolderList.adapter = subHolderAdapter
    }

    private fun updateLineChart(shareHolderList: List<ShareHolderData.HolderListItem>?) {
        // A null or empty list both count as no data: the legend is hidden and the chart is reset.
        val hasData = shareHolderList?.isNotEmpty() ?: false
        ViewUtil.setVisibleOrGone(legendView, hasData)
        if (!hasData) {
            lineChart.reset()
            return
        }
        val entryList = ArrayList<Entry>()
        // The list is reversed, so x equals an item's position in shareHolderListSorted. For input
        // [A, B, C], C is at x=0 and A at x=2. Both formatters and the marker look dates up by
        // that index.
        val shareHolderListSorted = shareHolderList!!.reversed()
        shareHolderListSorted.forEachIndexed { index, shareHolder ->
            entryList.add(Entry((index).toFloat(), (shareHolder.heldPercentNumber * 100).toDouble()))
        }
        val dataSet = DataSet(entryList)
        dataSet.color = colorRatio

        val chartRenderer = LineChartRenderer(dataSet)
        XLabelRenderer().apply {
            step = 2
            setValueFormatter { value ->
                if (value < shareHolderListSorted.size) shareHolderListSorted[value.toInt()].date else ""
            }
            chartRenderer.addLabelRenderer(this)
        }
        LeftYLabelRenderer(6).apply {
            setValueFormatter { value ->
                NumberUtil.doubleToPercentageString(value / 100)
            }

            chartRenderer.addLabelRenderer(this)
        }
        chartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        chartRenderer.addHighlightRenderer(
            object : FloatMarkerHighlightRenderer(intArrayOf(0, ResourceUtil.getColor(R.color.blue_44)), arrayOf(Shape.RECT, Shape.LINE)) {
                // The touched entry's x converts back to an index into the same reversed list. The
                // marker then shows that period's dateTime and its heldPercent text.
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, content: MutableList<in CharSequence>) {
                    val index = touchPointValue.x.toInt()
                    content.add(shareHolderListSorted[index].dateTime)
                    content.add(ResourceUtil.getString(R.string.common_holding_ratio) + " " + shareHolderListSorted[index].heldPercent)
                }
            })
        lineChart.setChartRenderer(chartRenderer)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Values mix Strings and a Long, so the map's value type is inferred to cover both; symbol
        // and market may be null if their extras were absent.
        val params = mutableMapOf(
            Pair("symbol",symbol),
            Pair("market",market),
            Pair("ownerId",shareHolderId)
        )
        UniversalQuoteModel.getOwnerHolderDetail(params)
            .scheduleUIResumed(this).whenComplete { response: Response<JsonObject>, t: Throwable? ->
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body() as JsonObject
                    // The "data" object is serialised back to a JSON string so GsonHelper can
                    // parse it into HolderDetail.
                    val jsonArray = data.getAsJsonObject("data").toJson()

                    // Generic types need a TypeToken to keep their type arguments
                    val info: ShareHolderData.HolderDetail? =
                        if (ShareHolderData.HolderDetail::class.java.typeParameters.isNotEmpty()) {
                            GsonHelper.fromJson<ShareHolderData.HolderDetail?>(
                                jsonArray,
                                object : TypeToken<ShareHolderData.HolderDetail?>() {}.type
                            )
                        } else {
                            GsonHelper.fromJson<ShareHolderData.HolderDetail?>(
                                jsonArray,
                                ShareHolderData.HolderDetail::class.java
                            )
                        }
                    recyclerView.run {
                        // The adapter is attached only once; later responses reuse it.
                        if (this.adapter != this@ShareHolderDetailActivity.adapter) {
                            this.adapter = this@ShareHolderDetailActivity.adapter
                        }
                    }
                    // Both adapters are cleared before refilling, so a repeated response replaces
                    // the rows instead of appending to them.
                    adapter.clear()
                    subHolderAdapter.clear()
                    if (!CollectionUtil.isEmpty(info?.childCompanyList)) {
                        subHolderAdapter.addAll(info?.childCompanyList)
                    }
                    if(!CollectionUtil.isEmpty(info?.holderList)) {
                        adapter.addAll(info?.holderList!!)
                        // The date label comes from the first holder item's periodEndDate, before
                        // any reversing.
                        dateView.text = TimeUtil.toDate(info.holderList!![0].periodEndDate)
                    }
                    adapter.notifyDataSetChanged()
                    // The empty view shows exactly when there are no holder rows.
                    ViewUtil.setVisibleOrGone(emptyView, adapter.isEmpty())
                    // The chart gets holderList only when checkValidHeldPercent returns true;
                    // otherwise it receives null and is reset, with the legend hidden.
                    updateLineChart(if (info?.checkValidHeldPercent() == true) info.holderList else null)
                    layoutSubHolder.visibleOrGone(!subHolderAdapter.isEmpty)
                }
            }
    }

    /**
     * Builds a grouped-number pattern with digit decimal places and stores digit in digits. With
     * digit 2 the suffix is ".00", giving "###,###,###,##0.00"; with digit 0 there is no decimal
     * part.
     */
    private fun getAxisValueFormatter(digit: Int): DecimalFormat {
        val builder = StringBuffer()
        digits = digit
        for (i in 0 until digit) {
            if (i == 0) {
                builder.append(".")
            }
            builder.append("0")
        }
        return DecimalFormat("###,###,###,##0$builder")
    }

    /**
     * Renders a sub-holder row with its name, held amount, held percent and change, all taken as
     * text from the item.
     */
    class SubHolderAdapter(context: Context) : MyArrayAdapter<ShareHolderData.HolderListItem>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            // Inflates a fresh row on each call and does not use convertView.
            val view: View = ViewUtil.newInstance(getContext(), R.layout.list_item_sub_holder_detail)
            val textViewName = view.findViewById<AppCompatTextView?>(R.id.text_holder_name)
            val textViewAmount = view.findViewById<TextView?>(R.id.text_holder_amount)
            val textViewPercent = view.findViewById<TextView?>(R.id.text_holder_percent)
            val textViewChange = view.findViewById<TextView?>(R.id.text_holder_change)
            // getItem is forced non-null, since the ListView asks only for positions within the
            // adapter's count.
            val shareHolder: ShareHolderData.HolderListItem = getItem(position)!!
            textViewName.text = shareHolder.name
            textViewAmount.text = shareHolder.held
            textViewPercent.text  = shareHolder.heldPercent
            textViewChange.text  = shareHolder.heldChanged
            TextViewUtil.setTextColorsPrimary(view)
            return view
        }

    }

    companion object {
        private const val MAX_AXIS_X = 8
        private const val LABEL_COUNT = 5
        private const val EXTRA_SYMBOL = "symbol"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_MARKET = "market"
        private const val EXTRA_SHAREHOLDER_NAME = "shareholder_name"
        private const val EXTRA_SHAREHOLDER_ID = "shareholder_id"

        /**
         * Writes exactly the keys getExtras reads. JvmStatic exposes it as a static method to Java
         * callers.
         */
        @JvmStatic
        fun putExtras(intent: Intent, symbol: String, name: String, market: String, shareHolderName: String, shareHolderId: Long) {
            intent.putExtra(EXTRA_SYMBOL, symbol)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_MARKET, market)
            intent.putExtra(EXTRA_SHAREHOLDER_NAME, shareHolderName)
            intent.putExtra(EXTRA_SHAREHOLDER_ID, shareHolderId)
        }
    }
}
