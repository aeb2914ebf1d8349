/*
 * Shows a Hong Kong index long/short comparison: a chart for the chosen index and a stock list
 * that switches between a long set and a short set. Changing the index choice asks MarketModel to
 * load data, and the results come back as broadcast events registered in onCreateEventHandler.
 * Chart events go straight to the chart. List events are stored in longList or shortList, and the
 * stock choice is reselected so updateList can draw the stored data. The two stock lists are
 * requested only when AccountKernelModel.isHkQuoteLv2() returns true, and only a non-empty list
 * response makes listPanel visible here.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract.HSCEI_CONTRACT
import com.quaroza.kernel.data.IBContract.HSI_CONTRACT
import com.quaroza.kernel.data.quote.fundamental.HKIndexAnalysisData.LongShortCompare
import com.quaroza.kernel.data.quote.fundamental.HKIndexAnalysisData.LongShortList
import com.quaroza.kernel.data.quote.fundamental.HKIndexAnalysisData.LongShortListItem
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.getHKIndexLongShortAdapter
import com.quaroza.stockdetail.ui.adapter.HKIndexLongShortListHeader
import com.quaroza.stockdetail.ui.widget.LongShortCompareChart

class HKIndexLongShortCompareActivity : BaseStockActivity(), View.OnClickListener {
    /**
     * The selected index symbol. It starts from the intent extra and is overwritten by every index
     * choice change.
     */
    private lateinit var symbol: String
    private lateinit var dateView: TextView
    private lateinit var singleChoiceIndex: SingleChoiceView
    private lateinit var singleChoiceStock: SingleChoiceView
    private lateinit var chart: LongShortCompareChart
    private lateinit var listPanel: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var listHeader: HKIndexLongShortListHeader
    private lateinit var listAdapter: DslAdapter<LongShortListItem>

    /**
     * The last non-empty long and short lists received, kept so that switching the stock choice
     * can redraw without a new request. Both are null until their event succeeds with items.
     */
    private var longList:  LongShortList? = null
    private var shortList: LongShortList? = null

    private fun getExtras() {
        // Falls back to the HSI symbol when there is no intent or no symbol extra.
        symbol = (intent?.getStringExtra(EXTRA_SYMBOL) ?: HSI_CONTRACT.symbol)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setTitle(R.string.common_longshort_game)
        getExtras()
        setContentView(R.layout.activity_hk_index_long_short_compare)
        dateView = findViewById(R.id.date)
        chart = findViewById(R.id.chart)
        listPanel = findViewById(R.id.list_panel)

        singleChoiceIndex = findViewById(R.id.single_choice_index)
        // The order matters: position 0 is HSI and 1 is HSCEI. Both the listener below and
        // loadDataOnCreate depend on this order.
        singleChoiceIndex.setData(mutableListOf<String>().also {
            it.add(ResourceUtil.getString(R.string.common_hsi_index))
            it.add(ResourceUtil.getString(R.string.common_hscei))
        })
        // Every position other than 0 maps to HSCEI. Each change reloads the comparison chart for
        // the new symbol, whether or not the user made it.
        singleChoiceIndex.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                if (pos == 0) {
                    symbol = HSI_CONTRACT.symbol
                    MarketModel.loadHKIndexLongShortCompare(symbol)
                } else {
                    symbol = HSCEI_CONTRACT.symbol
                    MarketModel.loadHKIndexLongShortCompare(symbol)
                }
            }
        }

        singleChoiceStock = findViewById(R.id.single_choice_stock)
        singleChoiceStock.setData(mutableListOf<String>().also {
            it.add(ResourceUtil.getString(R.string.common_bulls_lead))
            it.add(ResourceUtil.getString(R.string.common_short_suppression))
        })
        // Position 0 shows longList and 1 shows shortList, and the header's last column label
        // changes to match. The listener uses listHeader, which is assigned only at the end of
        // onCreate.
        singleChoiceStock.onChoiceChangedListener = object: SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                if (pos == 0) {
                    listHeader.setLastColumnText(ResourceUtil.getString(R.string.common_long_power))
                    updateList(longList)
                } else {
                    listHeader.setLastColumnText(ResourceUtil.getString(R.string.common_short_pressure))
                    updateList(shortList)
                }
            }
        }

        findViewById<TextView>(R.id.text_title).setOnClickListener(this)
        findViewById<TextView>(R.id.title_pool).setOnClickListener(this)

        recyclerView = findViewById(R.id.list)
        // Vertical scrolling is turned off in this layout manager, so the list itself never
        // scrolls vertically.
        recyclerView.layoutManager = object: LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        listAdapter = getHKIndexLongShortAdapter()
        // listAdapter keeps its own reference, so updateList can change the rows of the wrapped
        // adapter directly.
        recyclerView.adapter = EmptyWrapperAdapter(listAdapter)
        listHeader = findViewById(R.id.list_header)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        // Any symbol other than HSI's, including one from an unknown extra, selects position 1,
        // which is HSCEI.
        if (symbol == HSI_CONTRACT.symbol) {
            singleChoiceIndex.setSelectedPos(0)
        } else {
            singleChoiceIndex.setSelectedPos(1)
        }

        // Accounts without level-2 HK quotes never request the stock lists, so listPanel is never
        // shown for them.
        if (AccountKernelModel.isHkQuoteLv2()) {
            singleChoiceStock.setSelectedPos(0)
            MarketModel.loadHKIndexLongLeader()
            MarketModel.loadHKIndexLongShortSuppress()
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.MARKET_HK_INDEX_LONG_SHORT_COMPARE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // The chart gets null when the request fails, when there is no "item"
                        // element, when parsing fails or when items is empty. Otherwise it gets
                        // the items list.
                        chart.update(if (IntentUtil.isSuccessWithoutError(intent)) {
                            GsonHelper.getAsJsonElement(IntentUtil.extractMsg(intent), "item")?.let {
                                LongShortCompare.fromJson(it)?.takeUnless { CollectionUtil.isEmpty(it.items) }?.items
                            }
                        } else null)
                    }
                })

        registerEvent(Event.MARKET_HK_INDEX_LONG_LEADER,
                object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    IntentUtil.extractMsg(intent)?.let {
                        // Empty or unparsable responses are ignored and the earlier longList is
                        // kept. After a list is stored, reselect is called so the current stock
                        // choice can redraw.
                        LongShortList.fromJson(it)?.takeUnless { CollectionUtil.isEmpty(it.items) }?.run {
                            longList = this
                            ViewUtil.setVisibleOrGone(listPanel, true)
                            singleChoiceStock.reselect()
                        }
                    }
                }
            }
        })
        registerEvent(Event.MARKET_HK_INDEX_SHORT_SUPPRESS,
                object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    IntentUtil.extractMsg(intent)?.let {
                        // Handled the same way as the long list, but the result is stored into
                        // shortList.
                        LongShortList.fromJson(it)?.takeUnless { CollectionUtil.isEmpty(it.items) }?.run {
                            shortList = this
                            ViewUtil.setVisibleOrGone(listPanel, true)
                            singleChoiceStock.reselect()
                        }
                    }
                }
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Each title opens an explanation dialog. Clicks on any other view are ignored.
            R.id.text_title -> MessageDialogs.showMessage(context,
                    R.string.common_chages_in_longshort_game, R.string.common_statistics_of_the_game_process_1, 0, null)
            R.id.title_pool -> MessageDialogs.showMessage(context,
                    R.string.common_longshort_game_stock, R.string.common_long_short_game_stock_statistics, 0, null)
            else -> {}
        }
    }

    private fun updateList(listData: LongShortList?)  {
        // A null list and a list with empty items take the same branch: the date is blanked, the
        // rows are cleared and the header is hidden.
        if (listData?.takeUnless { CollectionUtil.isEmpty(it.items) } == null) {
            dateView.text = ""
            listAdapter.clear()
            listAdapter.notifyDataSetChanged()
            ViewUtil.setVisibleOrGone(listHeader, false)

        } else {
            // Example: with two items, the date fills the updated-date string, the two rows
            // replace the old ones and the header is shown.
            dateView.text = ResourceUtil.getString(R.string.common_updated_s, listData.date)
            listAdapter.clear()
            listAdapter.addAll(listData.items!!)
            ViewUtil.setVisibleOrGone(listHeader, true)
        }
        listAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val EXTRA_SYMBOL = "symbol"

        /**
         * Callers put the symbol into the launching intent under EXTRA_SYMBOL. getExtras reads it
         * back with the same key.
         */
        fun putExtras(intent: Intent, symbol: String) {
            intent.putExtra(EXTRA_SYMBOL, symbol)
        }
    }
}
