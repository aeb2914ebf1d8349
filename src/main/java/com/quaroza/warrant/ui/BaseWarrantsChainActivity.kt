/*
 * Abstract screen that shows a paged, sortable list of warrants matching a filter, and polls quote
 * data for one contract. onCreate reads the filter map and the contract from the intent.
 * reloadData and loadNextPage write page, compare and order into that shared map and fire a
 * WI_FILTER request. The WI_FILTER receiver fills the adapter and records the page count.
 * Separately, loadData requests stock detail and re-posts itself every 6 seconds during market
 * hours until onStop. Subclasses handle stock detail through onLoadStockDataComplete, and they
 * must set the four type checkboxes before getCurrentType runs.
 */
package com.quaroza.warrant.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.market.R
import com.quaroza.quote.data.WarrantsChain
import com.quaroza.quote.data.WarrantsFilterResult
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

/**
 * 窝轮筛选列表的抽象类
 */
abstract class BaseWarrantsChainActivity : BaseStockActivity() {

    /**
     * Filled only by the WI_FILTER receiver: a response for page 0 clears it first, and later
     * pages are appended.
     */
    lateinit var adapter: WarrantFilterResultAdapter
    /**
     * Zero-based index of the last requested result page; reloadData resets it to 0.
     */
    protected var page: Int = 0
    /**
     * Holds the total page count from the last successful response, and 0 shows the empty view.
     */
    protected var pageSize: Int = 0
    /**
     * The same map is reused and mutated for every filter request, so earlier page, compare and
     * order entries are overwritten rather than added.
     */
    protected lateinit var filterCondition: MutableMap<String, Any>
    /**
     * True while a pollingData callback is posted, so scheduleNext never queues a second one.
     */
    private var isNextInQueue: Boolean = false
    protected lateinit var contract: IBContract
    /**
     * These must be assigned before getCurrentType is called, because it dereferences all four
     * with !!.
     */
    protected var call: CheckBox? = null
    protected var put: CheckBox? = null
    protected var bull: CheckBox? = null
    protected var bear: CheckBox? = null
    protected var chains: WarrantsChain? = null
    protected var sortBy: String = "expireDate"
    protected var order = ASC

    companion object {
        val DESC = "desc"
        val ASC = "asc"

        /**
         * The key must match the one onCreate reads back.
         */
        fun addExtras(intent: Intent, filterRes: HashMap<String, *>) {
            intent.putExtra("warrant_filter_condition", filterRes)
        }

        fun addExtras(intent: Intent, contract: IBContract) {
            // Stored as text through IBContract.toString and rebuilt in onCreate with
            // IBContract.fromString.
            intent.putExtra("contract", IBContract.toString(contract))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBackEnabled(true)

        // Unchecked cast, so the extra must hold a serializable map or this throws.
        filterCondition = intent.getSerializableExtra("warrant_filter_condition") as MutableMap<String, Any>
        contract = IBContract.fromString(intent.getStringExtra("contract"))
    }

    /**
     * Stock detail reloads on every resume, but the filter list restarts only when page is 0, so a
     * list paged past the first page is kept.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadData()

        if (page == 0) {
            reloadData()
        }
    }

    fun onClickItem(item: WarrantsChain.TopicsBean.DataBean?) {
        if (item == null) {
            Toasts.show(R.string.common_this_option_does_not_exis)
            return
        }

        Navigations.startStockDetail(context, item.contract)
    }

    override fun onStop() {
        // Drops any pending poll so no load runs while stopped, and clears the flag so the next
        // loadData can schedule again.
        handler.removeCallbacks(pollingData)
        isNextInQueue = false
        super.onStop()
    }

    private val pollingData = Runnable {
        // Cleared before loadData so that scheduleNext inside it can queue the next run, keeping a
        // 6-second cycle.
        isNextInQueue = false
        loadData()
    }

    private fun scheduleNext() {
        // Outside market hours nothing is posted, so polling ends after the current load.
        if (QuoteTime.isDuringMarket(contract.region) && !isNextInQueue) {
            handler.postDelayed(pollingData, 6000L)
            isNextInQueue = true
        }
    }

    protected fun loadData() {
        doLoad()
        scheduleNext()
    }

    private fun doLoad() {
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    protected abstract fun onLoadStockDataComplete(intent: Intent)

    /**
     * Always requests page 0, which makes the receiver clear the adapter before adding the new
     * rows.
     */
    protected fun reloadData() {
        page = 0

        filterCondition["page"] = page
        filterCondition["compare"] = sortBy
        filterCondition["order"] = order
        OptionModel.loadWarrantByFilter(Event.WI_FILTER, filterCondition)
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        onClickRefresh()
    }

    protected open fun onClickRefresh() {
        showActionBarProgress()
        reloadData()
    }

    /** A null key or order keeps the current one. */
    protected open fun sortBy(valueName: String?, order: String?) {
        sortBy = valueName ?: sortBy
        this.order = order ?: this.order
        reloadData()
    }

    /**
     * Builds a comma list of checked types, for example call and bull checked gives "1,3"; none
     * checked gives an empty string.
     */
    protected fun getCurrentType(): String {
        val list = ArrayList<String>()
        if (call!!.isChecked) {
            list.add("1")
        }
        if (put!!.isChecked) {
            list.add("2")
        }
        if (bull!!.isChecked) {
            list.add("3")
        }
        if (bear!!.isChecked) {
            list.add("4")
        }

        val builder = StringBuilder()
        list.indices.forEach {
            // A comma is added before every entry except the first.
            if (!TextUtils.isEmpty(builder)) {
                builder.append(",")
            }
            builder.append(list[it])
        }

        return builder.toString()
    }

    protected fun showOptionTypeTips() {
        MessageDialogs.showMessage(context, R.string.common_alert_1, R.string.common_please_keep_at_least_one, 0, null)
    }

    protected fun loadNextPage() {
        // Incremented before the bound check; with pageSize 3, pages 1 and 2 are requested and
        // page 3 sends nothing.
        page += 1
        if (page >= pageSize) return
        filterCondition["page"] = page
        OptionModel.loadWarrantByFilter(Event.WI_FILTER, filterCondition)
    }

    protected fun isLastItemVisible(listView: PinnedSectionRecyclerView): Boolean {
        val layoutManager: LinearLayoutManager = listView.layoutManager as LinearLayoutManager

        val totalItemCount: Int = layoutManager.itemCount
        // Index one past the last visible row; for example, with 20 items, first visible 15 and 5
        // children, this gives 20 >= 20, which is true.
        val lastVisiblePosition: Int = layoutManager.findFirstVisibleItemPosition() + layoutManager.childCount

        return lastVisiblePosition >= totalItemCount
    }

    private fun showEmptyViewIfNeeded() {
        val emptyView = findViewById<View>(R.id.list_layout_empty_data)
        // On a failed request pageSize keeps its previous value, so the empty view keeps its
        // previous state.
        ViewUtil.setVisibleOrGone(emptyView, pageSize == 0)

        val icon = findViewById<ImageView>(R.id.list_data_no_img)
        val textView = findViewById<TextView>(R.id.list_data_no_text)

        textView.setText(R.string.common_no_data_1)
        icon.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.stockPoolEmpty))
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.WI_FILTER, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val result = WarrantsFilterResult.fromJson(IntentUtil.extractMsg(intent))
                    // Only the first topic is read.
                    val chain = result.topics[0]
                    for (item in chain.data) {
                        item.formatField()
                    }

                    pageSize = chain.totalPage
                    if (chain.page == 0) {
                        adapter.resetData()
                    }
                    adapter.addData(chain.data)
                }

                // Runs on success and failure alike, so the progress indicator started by
                // onClickRefresh is always hidden.
                showEmptyViewIfNeeded()
                hideActionBarProgress()
            }
        })

        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDataComplete(intent)
            }
        })
    }
}
