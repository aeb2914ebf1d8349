/*
 * Shows a stock's shareholder ranking as a paged list, which can be filtered by institution type
 * and by operation type (all, add or underweight). Symbol, name, market and an optional starting
 * institution filter come in through Intent extras written by putExtras and read back by
 * getExtras. Every filter or page request goes through loadData, which keeps currentPage,
 * totalPage and institutionId in step. Each response either replaces the list or appends to it,
 * and also fills the institution popup. A custom layout manager asks for the next page when the
 * user scrolls past the bottom of the list.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.view.ViewUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.quote.fundamental.ShareHolderData.HolderList
import com.quaroza.kernel.data.quote.fundamental.ShareHolderData.InstitutionItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.SingleChoiceView.OnChoiceChangedListener
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.OnItemClickListener
import com.quaroza.stockdetail.ui.adapter.getShareHolderAdapter
import com.quaroza.stockdetail.ui.widget.PopupSelectView
import com.quaroza.stockdetail.ui.widget.PopupSelectView.OnSelectedChangeListener

/**
 * Acts as the popup's selection listener and as the adapter's item-click listener, so both kinds
 * of callback come back into this activity.
 */
class ShareHolderRankActivity : BaseStockActivity(), OnSelectedChangeListener, OnItemClickListener {
    private val popupViewDelegate = lazyFind<PopupSelectView>(R.id.popup_view)

    private val stockNameViewDelegate = lazyFind<TextView>(R.id.stock_name)

    private val popupView: PopupSelectView
        get() = popupViewDelegate.value

    private val stockNameView: TextView
        get() = stockNameViewDelegate.value
    
    /**
     * A value of 0 means no page has loaded yet; loadData raises it to 1 before the first request.
     * Starting totalPage at 1 lets that first request pass the page-limit check.
     */
    private var currentPage = 0
    private var totalPage = 1

    private var name: String? = null
    private var symbol: String? = null
    private var market: String? = null
    /**
     * Holds the filter of the last request; INVALID_INSTITUTION_ID means the institutionTypeId
     * query is left out.
     */
    private var institutionId = INVALID_INSTITUTION_ID

    private val emptyViewDelegate = lazyFind<TextView>(R.id.empty_view)
    private val emptyView: TextView
        get() = emptyViewDelegate.value


    /**
     * Filled once, from the first successful response that carries a classifyList.
     */
    private var institutionList: List<InstitutionItem>? = null
    /**
     * Set while a request is in flight so that loadMore does not start a second one.
     */
    private var isLoading = false

    private val singleChoiceChangeDelegate = lazyFind<SingleChoiceView>(R.id.single_choice_change)

    private val singleChoiceChange: SingleChoiceView
        get() = singleChoiceChangeDelegate.value

    private val listAdapter = getShareHolderAdapter(false, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)

        setContentView(R.layout.activity_share_holder_rank)
        setTitle(R.string.common_shareholder_ranking)

        showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
        actionBarView.titleLayout.setOnClickListener {
            MessageDialogs.showMessage(
                context, R.string.common_shareholder_ranking, R.string.common_this_data_only_counts_shareholders
            )
        }

        val recyclerView = findViewById<RecyclerView>(R.id.list)

        // Must run before initStockName, which reads name and symbol.
        getExtras()

        recyclerView.layoutManager = LoadMoreLinearLayoutManager()
        recyclerView.adapter = listAdapter

        initStockName(stockNameView)

        singleChoiceChange.setData(
            listOf(
                ResourceUtil.getString(R.string.mobile_comm_common_all),
                ResourceUtil.getString(R.string.common_add),
                ResourceUtil.getString(R.string.common_underweight_1)
            )
        )

        // Changing the operation chip clears the list and reloads page 1 for the popup's current
        // institution. If institutionList has not loaded yet, onSelectedChange does nothing.
        singleChoiceChange.onChoiceChangedListener = object : OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                clearData()
                onSelectedChange(popupView.currentPosition)
            }
        }
        singleChoiceChange.setSelectedPos(0)

        TrackUtils.onAppBehavior("标的详情页", "公司Tab-资料Tab-股东持股排名二级页btn")
    }

    /**
     * Loads with the institution id from the Intent. Because the id matches the stored field,
     * loadData moves currentPage from 0 to 1.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        loadData(institutionId)
    }

    /**
     * After this reset, the next loadData call with an unchanged institution id requests page 1
     * again.
     */
    private fun clearData() {
        currentPage = 0
        totalPage = 1

        listAdapter.clear()
        listAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {
        // The item is read from a snapshot copy of the adapter's current contents.
        val list = ArrayList(listAdapter.subList(0, listAdapter.size))
        val item = list[position]

        Navigations.startShareHolderDetailActivity(
            this, symbol!!, name!!, market!!, item.name, item.ownerId
        )
    }

    /**
     * Ignored until the classify list has loaded, and also for any position outside it.
     */
    override fun onSelectedChange(position: Int) {
        if (!CollectionUtil.isEmpty(institutionList) && position < institutionList!!.size) {
            loadData(institutionList!![position].institutionTypeId)
        }
    }

    /**
     * The same institution id fetches the next page. For example, with currentPage 2 and totalPage
     * 3 it requests page 3; once currentPage is 3 it returns without a request. A different id
     * restarts at page 1.
     */
    private fun loadData(institutionId: Long) {
        if (this.institutionId == institutionId) {
            if (currentPage >= totalPage) {
                return
            }
            ++currentPage
        } else {
            currentPage = 1
            totalPage = 1
        }

        showActionBarProgress()
        isLoading = true
        this.institutionId = institutionId

        // Maps the chip position to operationType: 0 gives -1 (all), 1 gives 0 (add), 2 gives 1
        // (underweight).
        val selectedPos = singleChoiceChange.getSelectedPos() - 1

        val queries = mutableMapOf<String, Any?>(
            "symbol" to symbol,
            "market" to market,
            "page" to currentPage,
            "size" to PAGE_SIZE,
            "operationType" to selectedPos
        )
        // The institution filter is sent only when an actual type is chosen.
        if (this.institutionId != INVALID_INSTITUTION_ID) {
            queries["institutionTypeId"] = this.institutionId
        }
        // Only 0 and 1 are sent; the -1 for "all" drops the parameter entirely.
        if ((queries["operationType"] != 0) && (queries["operationType"] != 1)) {
            queries.remove("operationType")
        }

        UniversalQuoteModel.getOwnerHolderList(queries)
            .scheduleUIResumed(this)
            .whenComplete { response, throwable ->
                hideActionBarProgress()
                isLoading = false
                if (response.isSuccessful && response.body() != null) {
                    isLoading = false
                    try {
                        val json = response.body()?.getAsJsonObject("data")?.toJson()
                        // Parses the "data" object with a TypeToken only when HolderList declares
                        // type parameters, and with the plain class otherwise.
                        val holderList: HolderList? =
                            if (HolderList::class.java.typeParameters.isEmpty()) {
                                GsonHelper.fromJson(json, HolderList::class.java)
                            } else {
                                GsonHelper.fromJson(json, object : TypeToken<HolderList>() {}.type)
                            }
                        val page = holderList?.currentPage ?: 0

                        // The first classify entry gets INVALID_INSTITUTION_ID, so picking it
                        // sends no institution filter and matches the default state.
                        if (CollectionUtil.isEmpty(institutionList)) {
                            institutionList = holderList?.classifyList
                            if (!CollectionUtil.isEmpty(institutionList)) {
                                institutionList!![0].institutionTypeId = INVALID_INSTITUTION_ID
                            }
                        }
                        if (CollectionUtil.isEmpty(holderList?.holderList) && page != currentPage) {
                            clearData()
                        }
                        // A missing totalPage becomes 0, which stops later same-id requests from
                        // paging further.
                        totalPage = holderList?.totalPage ?: 0
                        // Page 1 replaces the list; later pages are appended, and only the
                        // inserted range is announced to the adapter.
                        if (currentPage <= 1) {
                            listAdapter.clear()
                            listAdapter.addAll(holderList?.holderList!!)
                            listAdapter.notifyDataSetChanged()
                        } else {
                            val index = listAdapter.size
                            listAdapter.addAll(holderList?.holderList!!)
                            listAdapter.notifyItemRangeInserted(index, holderList!!.holderList!!.size)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    clearData()
                }

                // The popup is rebuilt after every response, success or failure. The empty view
                // shows whenever the adapter holds no rows.
                initPopupView(popupView)
                ViewUtil.setVisibleOrGone(emptyView, listAdapter.isEmpty())
            }
    }

    /**
     * Skips the request while one is already in flight; otherwise it continues paging the current
     * institution.
     */
    private fun loadMore() {
        if (isLoading) {
            return
        }
        loadData(institutionId)
    }

    /**
     * Builds the popup labels from institutionList, with null names shown as empty strings.
     */
    private fun initPopupView(popupView: PopupSelectView) {
        if (CollectionUtil.isEmpty(institutionList)) {
            return
        }
        val size = institutionList!!.size
        val institutionNameList = arrayOfNulls<String>(size)
        for (index in 0 until size) {
            institutionNameList[index] = institutionList!![index].institutionTypeName
        }
        var selectedIndex = -1
        for (index in institutionList!!.indices) {
            if (institutionList!![index].institutionTypeId == institutionId) {
                selectedIndex = index
                break
            }
        }
        // If no entry matches institutionId, selectedIndex stays at -1 and the first entry is
        // selected.
        popupView.setData(institutionNameList.map { it.orEmpty() }.toTypedArray(), Math.max(selectedIndex, 0), this)
    }

    private fun initStockName(stockNameView: TextView) {
        // Shows "name(symbol)" with the region icon on the left. setBounds is needed because
        // setCompoundDrawables draws the icon at the bounds it already has.
        stockNameView.text = String.format("%s(%s)", name, symbol)
        val regionDrawable = ResourceUtil.getDrawable(UIUtils.getRegionImageRes(Region.getRegionBySymbol(symbol)))
        regionDrawable.setBounds(
            0, 0, regionDrawable.intrinsicWidth, regionDrawable.intrinsicHeight
        )
        stockNameView.setCompoundDrawables(regionDrawable, null, null, null)
    }

    private fun getExtras() {
        // With no Intent, the fields keep their defaults, so institutionId stays
        // INVALID_INSTITUTION_ID.
        val intent = intent ?: return

        symbol = intent.getStringExtra(EXTRA_SYMBOL)
        name = intent.getStringExtra(EXTRA_NAME)
        market = intent.getStringExtra(EXTRA_MARKET)

        institutionId = intent.getLongExtra(EXTRA_INSTITUTION_ID, INVALID_INSTITUTION_ID)
    }

    /**
     * Treats a downward scroll that moves nothing as having reached the end of the list.
     */
    inner class LoadMoreLinearLayoutManager : LinearLayoutManager(this@ShareHolderRankActivity) {
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
            val result = super.scrollVerticallyBy(dy, recycler, state)
            // A positive dy with zero consumed means no rows remain below, so the next page is
            // requested.
            if (result == 0 && dy > 0) {
                loadMore()
            }
            return result
        }
    }

    companion object {
        private const val PAGE_SIZE = 20

        private const val EXTRA_SYMBOL = "symbol"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_MARKET = "market"
        private const val EXTRA_INSTITUTION_ID = "institution_id"

        const val INVALID_INSTITUTION_ID: Long = -1L

        /**
         * Writes the same four keys that getExtras reads back. Leaving out institutionTypeId opens
         * the screen unfiltered.
         */
        @JvmStatic
        fun putExtras(
            intent: Intent, symbol: String, name: String, market: String, institutionTypeId: Long = INVALID_INSTITUTION_ID
        ) {
            intent.putExtra(EXTRA_SYMBOL, symbol)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_MARKET, market)
            intent.putExtra(EXTRA_INSTITUTION_ID, institutionTypeId)
        }
    }
}
