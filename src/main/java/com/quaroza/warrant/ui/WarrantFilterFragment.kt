/*
 * Shows a paged, filtered list of warrants for one underlying contract and lets the user narrow it
 * with three spinners and a bottom-sheet range dialog. Queries go to
 * OptionModel.loadWarrantByFilter under Event.WI_FILTER, and results come back as a broadcast
 * handled by the receiver registered in onCreateEventHandler. That receiver keeps the latest
 * bounds, refills the spinner lists, and replaces or appends adapter rows. The fields page,
 * sortBy, order and filterParam are shared state read by every query. A filter or sort change sets
 * page to 0 before querying, while load-more increments it; the dialog reads bounds and
 * filterParam and returns a new FilterParam through UiCallbackWithData.
 */
package com.quaroza.warrant.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.WarrantsChain
import com.quaroza.quote.data.WarrantsFilterResult
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import com.quaroza.stock.ui.widget.ListFooterTipsView
import com.quaroza.warrant.ui.widget.RangeEditor

/**
 * Implements the adapter's DataProvider, so the adapter calls back into onClickItem for row taps
 * and into sortBy for column sorting.
 */
class WarrantFilterFragment : BaseLoaderFragment(), WarrantFilterResultAdapter.DataProvider {
    private lateinit var btnMore: TextView
    private lateinit var searchButton: TextView

    private lateinit var spinnerWiType: KeyValueSpinner
    private lateinit var spinnerWiPublisher: KeyValueSpinner
    private lateinit var spinnerWiExpireDate: KeyValueSpinner
    /**
     * Starts on the HSI index and is replaced by updateBySymbol or updateBySymbolWithoutSearch;
     * its symbol is sent with every query.
     */
    private var contract = IBContract(
        "HSI",
        ResourceUtil.getString(R.string.common_hsi_index)
    )

    //涡轮类型
    private val wiType = arrayListOf(
            ResourceUtil.getString(R.string.mobile_comm_common_all),
            ResourceUtil.getString(R.string.common_call_3),
            ResourceUtil.getString(R.string.common_put_1),
            ResourceUtil.getString(R.string.common_bull),
            ResourceUtil.getString(R.string.common_bear))

    /**
     * The result list, bound to the adapter in onCreateView; updateListFooterTips also hands it to
     * the footer view.
     */
    private lateinit var listIvs: PinnedSectionRecyclerView
    /**
     * Nullable views are hidden through the gone extension in updateBySymbolWithoutSearch.
     */
    private var blockView: View? = null
    private var selections: LinearLayout? = null
    private lateinit var emptyView: ViewGroup
    private var listFooterTipsView: ListFooterTipsView? = null

    private lateinit var loadMoreContainer: PinnedRecyclerLoadMoreContainer

    private lateinit var adapter: WarrantFilterResultAdapter
    /**
     * Holds the last non-null bounds from a response and supplies the dialog's editor ranges;
     * while it is null, the dialog opens without ranges.
     */
    private var bounds: WarrantsFilterResult.TopicsBean.BoundsBean? =
        null

    /**
     * Default sort column and direction for every query; sortBy() replaces them when the adapter
     * asks.
     */
    private var sortBy = "changeRate"
    private var order = "desc"
    /**
     * Zero-based page index sent to the server with a page size of 20; load-more adds one, and any
     * new filter, sort or symbol sets it back to 0.
     */
    var page = 0
    /**
     * The dialog's range and state choices; a confirm replaces it as a whole, never field by
     * field.
     */
    var filterParam: FilterParam = FilterParam()


    /**
     * Callback from the filter dialog; only onPositiveBtnClick does work here, and it receives a
     * FilterParam.
     */
    interface UiCallbackWithData {
        fun onPositiveBtnClick(o: Any?)
        fun onDismiss(o: Any?)
        fun onNegativeBtnClick(o: Any?)
    }

    /**
     * Binds views, wires the spinners, dialog, load-more and search listeners, and creates the
     * footer view; no query is sent here.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_warrant_filter, container, false)
        btnMore = view.findViewById(R.id.btn_more)
        searchButton = view.findViewById(R.id.search_button)
        spinnerWiType = view.findViewById(R.id.spinner_wi_type)
        spinnerWiPublisher = view.findViewById(R.id.spinner_wi_publisher)
        spinnerWiExpireDate = view.findViewById(R.id.spinner_wi_expire_date)
        spinnerWiType.init(spinnerWiType)
        spinnerWiPublisher.init(spinnerWiType)
        spinnerWiExpireDate.init(spinnerWiType)
        blockView = view.findViewById(R.id.divider_block)
        listIvs = view.findViewById(R.id.list_ivs)
        selections = view.findViewById(R.id.layout_selections)
        loadMoreContainer =
            view.findViewById(R.id.load_more_list_view_container)
        emptyView = view.findViewById(R.id.list_layout_empty_data)
        // A confirmed dialog replaces filterParam and reloads from page 0, so earlier pages are
        // discarded by the receiver's page-0 reset.
        btnMore.setOnClickListener {
            showWarrantFilterAction(
                    activity,
                    bounds,
                    filterParam,
                    object : UiCallbackWithData {
                        override fun onPositiveBtnClick(o: Any?) {
                            if (o != null) {
                                val newParam = o as FilterParam
                                filterParam = newParam
                                page = 0
                                refreshData()
                            }
                        }

                        override fun onDismiss(o: Any?) {}
                        override fun onNegativeBtnClick(o: Any?) {}
                    })
        }

        // The adapter gets this fragment as its DataProvider, which is how row clicks and sort
        // requests reach it.
        adapter =
            WarrantFilterResultAdapter(listIvs, this)
        listIvs.setAdapter(adapter)
        listIvs.setShadowVisible(false)
        listIvs.isNestedScrollingEnabled = false

        // init ui behaviors
        val listener: KeyValueSpinnerParent.OnItemSelectedListener =
            object : KeyValueSpinnerParent.OnItemSelectedListener {
                override fun onItemSelected(value: String) {
                    page = 0
                    refreshData()
                }
            }
        // One listener is shared by all three spinners; any selection restarts at page 0 and
        // queries with the current values of all three.
        spinnerWiType.onItemSelectedListener = listener
        spinnerWiPublisher.onItemSelectedListener = listener
        spinnerWiExpireDate.onItemSelectedListener = listener
        // Load-more requests the next page; because that page is not 0, the receiver appends its
        // rows instead of clearing the list.
        loadMoreContainer.setLoadMoreHandler { v ->
            ++page
            refreshData()
        }
        searchButton.setOnClickListener {
            Navigations.startSearchStockActivity(
                activity, true
            )
        }
        // The footer view is created here and is touched only by updateListFooterTips and the
        // receiver's gone call.
        listFooterTipsView = ListFooterTipsView(activity)
        return view
    }

    /**
     * Builds the query from the live spinners. The type is sent as its index in wiType: all gives
     * 0, call 1, put 2, bull 3, bear 4, and a value not in the list, such as the empty string,
     * gives -1. A publisher or expiry at index 0, the all entry, is sent as an empty string.
     */
    fun refreshData() {
        OptionModel.loadWarrantByFilter(
                Event.WI_FILTER,
                contract.symbol,
                wiType.indexOf(spinnerWiType.value),
                if (spinnerWiPublisher.selectIndex == 0) "" else spinnerWiPublisher.value,
                if (spinnerWiExpireDate.selectIndex == 0) "" else spinnerWiExpireDate.value,
                sortBy,
                page,
                20,
                order,
                filterParam.state,
                filterParam.inOutPrice,
                filterParam.minStrike,
                filterParam.maxStrike,
                filterParam.minGearing,
                filterParam.maxGearing,
                filterParam.minEffectiveGearing,
                filterParam.maxEffectiveGearing,
                filterParam.minCallPrice,
                filterParam.maxCallPrice,
                filterParam.minOS,
                filterParam.maxOS,
                filterParam.minPremium,
                filterParam.maxPremium,
                filterParam.minIV,
                filterParam.maxIV
        )
    }

    /**
     * Uses the caller's strings as given. The type is still mapped through wiType, but publisher
     * and expiry are passed verbatim, so the all entry is not turned into an empty string here.
     */
    private fun refreshData(
            spinnerWiTypeValue: String,
            spinnerWiPublisherValue: String,
            spinnerWiExpireDateValue: String
    ) {
        OptionModel.loadWarrantByFilter(
                Event.WI_FILTER,
                contract.symbol,
                wiType.indexOf(spinnerWiTypeValue),
                spinnerWiPublisherValue,
                spinnerWiExpireDateValue,
                sortBy, page, 20, order,
                filterParam.state,
                filterParam.inOutPrice,
                filterParam.minStrike,
                filterParam.maxStrike,
                filterParam.minGearing,
                filterParam.maxGearing,
                filterParam.minEffectiveGearing,
                filterParam.maxEffectiveGearing,
                filterParam.minCallPrice,
                filterParam.maxCallPrice,
                filterParam.minOS,
                filterParam.maxOS,
                filterParam.minPremium,
                filterParam.maxPremium,
                filterParam.minIV,
                filterParam.maxIV
        )
    }

    /**
     * Assembles the same arguments as refreshData but returns the parameter map instead of sending
     * a request; keep both argument lists in step.
     */
    fun getWarFilterMap(): HashMap<String, Any> {
        return OptionModel.getWarFilterParamsMap(
                contract.symbol,
                wiType.indexOf(spinnerWiType.value),
                if (spinnerWiPublisher.selectIndex == 0) "" else spinnerWiPublisher.value,
                if (spinnerWiExpireDate.selectIndex == 0) "" else spinnerWiExpireDate.value,
                sortBy, page, 20, order,
                filterParam.state,
                filterParam.inOutPrice,
                filterParam.minStrike,
                filterParam.maxStrike,
                filterParam.minGearing,
                filterParam.maxGearing,
                filterParam.minEffectiveGearing,
                filterParam.maxEffectiveGearing,
                filterParam.minCallPrice,
                filterParam.maxCallPrice,
                filterParam.minOS,
                filterParam.maxOS,
                filterParam.minPremium,
                filterParam.maxPremium,
                filterParam.minIV,
                filterParam.maxIV
        )
    }

    /**
     * Refreshes the footer view against the list if it was created; resetData calls this after
     * each new symbol query.
     */
    private fun updateListFooterTips() {
        if (listFooterTipsView != null) {
            listFooterTipsView!!.updateState(
                    listIvs, PortfolioGroupType.HK, 0, (false),
                    (true)
            )
        }
    }

    /**
     * Clearing the type value makes the next response set all three spinners to the all entry,
     * because the receiver checks that the value is empty.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        spinnerWiType.value = ""
    }

    /**
     * A non-null but empty publisher list means the spinners have not been filled yet, so the
     * current contract is reloaded.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        val selection = spinnerWiPublisher.selection
        if (selection != null && selection.isEmpty()) {
            val symbol = contract.symbol
            val nameCN = contract.nameCN
            updateBySymbol(symbol, nameCN)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Handles every WI_FILTER response. On failure nothing changes, so the rows and the
        // load-more state stay as they were.
        registerEvent(Event.WI_FILTER, object : BroadcastReceiver() {
            override fun onReceive(
                    context: Context,
                    intent: Intent
            ) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val json = IntentUtil.extractMsg(intent)
                    val bean = WarrantsFilterResult.fromJson(json)
                    // Only the first topic of the response is read.
                    val topics = bean.topics[0]
                    // Bounds are kept only when present, so a response without them leaves the
                    // dialog ranges from the previous response.
                    if (topics.bounds != null) {
                        bounds = topics.bounds
                    }
                    val bound = topics.bounds
                    if (bound != null) {
                        // The spinner option lists are replaced from this response on every page,
                        // not only page 0.
                        spinnerWiType.selection = wiType
                        spinnerWiPublisher.selection = bound.issuerName
                        spinnerWiExpireDate.selection = bound.expireDate
                        // Only after a reset, from loadDataOnCreate or updateBySymbol, are the
                        // spinners set to the all entry; otherwise the user's choices are kept.
                        if (spinnerWiType.value.isEmpty()) {
                            spinnerWiType.value = ResourceUtil.getString(R.string.mobile_comm_common_all)
                            spinnerWiPublisher.value = ResourceUtil.getString(R.string.mobile_comm_common_all)
                            spinnerWiExpireDate.value = ResourceUtil.getString(R.string.mobile_comm_common_all)
                        }
                        // Puts the all entry at index 0 of the publisher and expiry lists;
                        // refreshData treats index 0 of those spinners as no filter and sends an
                        // empty string.
                        bound.issuerName!!.add(0, ResourceUtil.getString(R.string.mobile_comm_common_all))
                        bound.expireDate!!.add(0, ResourceUtil.getString(R.string.mobile_comm_common_all))
                    }
                    val listData =
                        topics.data
                    // Each row formats its own display fields before the adapter sees it.
                    for (t in listData) {
                        t.formatField()
                    }

                    // Page 0 means a new query, so the old rows are cleared; later pages are
                    // appended.
                    if (topics.page == 0) {
                        adapter.resetData()
                    }
                    adapter.addData(listData)
                    // Shows the empty view whenever the adapter has no rows after the merge.
                    emptyView.visibleOrGone(adapter.isEmpty)

                    if (adapter.isEmpty) {
                        listFooterTipsView.gone()
                    }
                    // Pages are zero-based. With totalPage 3, receiving page 2 or later ends
                    // load-more, as does any page when totalPage is 0; earlier pages leave it open.
                    if (topics.page >= topics.totalPage - 1) {
                        loadMoreContainer.loadMoreFinish(true, false)
                    } else {
                        loadMoreContainer.loadMoreFinish(false, true)
                    }
                }
            }
        })
    }

    /**
     * Builds and shows the filter sheet. It first selects the all buttons, then sets editor ranges
     * from bounds, then overrides the defaults with the current filterParam. Confirm builds a
     * fresh FilterParam from the widgets and hands it to the callback. The dialog is also returned
     * to the caller.
     */
    private fun showWarrantFilterAction(
            activity: Activity?,
            bounds: WarrantsFilterResult.TopicsBean.BoundsBean?,
            filterParam: FilterParam?,
            callback: UiCallbackWithData?
    ): BottomSheetDialog {
        val content =
            View.inflate(activity, R.layout.dialog_warrant_filter, null)
        val btnAllPrice =
            content.findViewById<TextView>(R.id.btn_all_price)
        val btnInPrice =
            content.findViewById<TextView>(R.id.btn_in_price)
        val btnReset =
            content.findViewById<TextView>(R.id.btn_reset)
        val btnOutPrice =
            content.findViewById<TextView>(R.id.btn_out_price)
        val titleState =
            content.findViewById<TextView>(R.id.title_state)
        val btnAllState =
            content.findViewById<TextView>(R.id.btn_all_state)
        val btnNormalState =
            content.findViewById<TextView>(R.id.btn_normal_state)
        val btnStopTrade =
            content.findViewById<TextView>(R.id.btn_stop_trade)
        val btnWaitIpo =
            content.findViewById<TextView>(R.id.btn_wait_ipo)
        val layoutScrollView =
            content.findViewById<ScrollView>(R.id.layout_scroll_view)
        val rangeLeaver =
            content.findViewById<RangeEditor>(R.id.range_leaver)
        val leaverRatio =
            content.findViewById<RangeEditor>(R.id.leaver_ratio)
        val exercisePrice =
            content.findViewById<RangeEditor>(R.id.exercise_price)
        val recyclerPrice =
            content.findViewById<RangeEditor>(R.id.recycler_price)
        val btnConfirm = content.findViewById<TextView>(R.id.btn_confirm)
        val streetGoodsRatio =
            content.findViewById<RangeEditor>(R.id.street_goods_ratio)
        val premiumRatio =
            content.findViewById<RangeEditor>(R.id.premium_ratio)
        val wiIvs =
            content.findViewById<RangeEditor>(R.id.wi_ivs)
        val imageClose = content.findViewById<ImageView>(R.id.image_close)

        // These two editors show their values as percentages.
        premiumRatio.setPercent(true)
        streetGoodsRatio.setPercent(true)
        btnAllPrice.isSelected = true
        btnAllState.isSelected = true
        // Makes the three price buttons a single-choice group: a click clears all three and
        // selects only the clicked one.
        val listener =
            View.OnClickListener { v ->
                btnAllPrice.isSelected = false
                btnInPrice.isSelected = false
                btnOutPrice.isSelected = false
                v.isSelected = true
            }
        btnAllPrice.setOnClickListener(listener)
        btnInPrice.setOnClickListener(listener)
        btnOutPrice.setOnClickListener(listener)
        // Makes the four state buttons a single-choice group in the same way.
        val listener1 = View.OnClickListener { v ->
            btnAllState.isSelected = false
            btnNormalState.isSelected = false
            btnStopTrade.isSelected = false
            btnWaitIpo.isSelected = false
            v.isSelected = true
        }
        btnAllState.setOnClickListener(listener1)
        btnNormalState.setOnClickListener(listener1)
        btnStopTrade.setOnClickListener(listener1)
        btnWaitIpo.setOnClickListener(listener1)
        // Reset clears every editor and re-selects both all buttons through performClick, so the
        // group listeners clear the other buttons. Nothing is applied until confirm.
        btnReset.setOnClickListener {
            rangeLeaver.resetData()
            leaverRatio.resetData()
            exercisePrice.resetData()
            recyclerPrice.resetData()
            streetGoodsRatio.resetData()
            premiumRatio.resetData()
            wiIvs.resetData()
            btnAllPrice.performClick()
            btnAllState.performClick()
        }
        // Ranges come from the last response; with no bounds yet, the editors keep whatever ranges
        // they had.
        if (bounds != null) {
            rangeLeaver.setRange(
                    bounds.minEffectiveGearing,
                    bounds.maxEffectiveGearing
            )
            leaverRatio.setRange(bounds.minGearing, bounds.maxGearing)
            exercisePrice.setRange(bounds.minStrike, bounds.maxStrike)
            recyclerPrice.setRange(bounds.minCallPrice, bounds.maxCallPrice)
            streetGoodsRatio.setRange(bounds.minOS, bounds.maxOS)
            premiumRatio.setRange(bounds.minPremium, bounds.maxPremium)
            wiIvs.setRange(bounds.minIV, bounds.maxIV)
        }
        // Both callers pass the non-null filterParam field, so this branch runs each time the
        // sheet opens and sets the buttons from the saved state.
        if (filterParam != null) {
            rangeLeaver.setValue(
                    filterParam.minEffectiveGearing,
                    filterParam.maxEffectiveGearing
            )
            leaverRatio.setValue(
                    filterParam.minGearing,
                    filterParam.maxGearing
            )
            exercisePrice.setValue(
                    filterParam.minStrike,
                    filterParam.maxStrike
            )
            recyclerPrice.setValue(
                    filterParam.minCallPrice,
                    filterParam.maxCallPrice
            )
            streetGoodsRatio.setValue(
                    filterParam.minOS,
                    filterParam.maxOS
            )
            premiumRatio.setValue(
                    filterParam.minPremium,
                    filterParam.maxPremium
            )
            wiIvs.setValue(filterParam.minIV, filterParam.maxIV)
            btnAllState.isSelected = false
            btnNormalState.isSelected = false
            btnStopTrade.isSelected = false
            btnWaitIpo.isSelected = false
            btnAllPrice.isSelected = false
            btnInPrice.isSelected = false
            btnOutPrice.isSelected = false
            // State codes map to buttons as 0 all, 1 normal, 2 stopped trading, 3 awaiting
            // listing; any other code falls back to all.
            when (filterParam.state) {
                0 -> btnAllState.isSelected = true
                1 -> btnNormalState.isSelected = true
                2 -> btnStopTrade.isSelected = true
                3 -> btnWaitIpo.isSelected = true
                else -> btnAllState.isSelected = true
            }
            // "1" selects the in-price button and "-1" the out-price button; "1,-1" and any other
            // string select all.
            when (filterParam.inOutPrice) {
                "1" -> btnInPrice.isSelected = true
                "-1" -> btnOutPrice.isSelected = true
                "1,-1" -> btnAllPrice.isSelected = true
                else -> btnAllPrice.isSelected = true
            }
        }
        val dialog: BottomSheetDialog
        dialog =
            BottomSheetDialogBuilder.newBottomSheet(
                requireActivity(),
                content, R.style.BottomDialog, 0
            )
        dialog.setCancelable(true)
        // With a null callback the button does nothing and the sheet stays open.
        btnConfirm.setOnClickListener {
            if (callback != null) {
                val param = FilterParam()
                // These checks run in the same order as the mappings above, so reopening the sheet
                // shows the same choices. If no button in a group is selected, the FilterParam
                // default for that field is kept.
                when {
                    btnAllState.isSelected -> param.state = 0
                    btnNormalState.isSelected -> param.state = 1
                    btnStopTrade.isSelected -> param.state = 2
                    btnWaitIpo.isSelected -> param.state = 3
                }
                when {
                    btnAllPrice.isSelected -> param.inOutPrice = "1,-1"
                    btnInPrice.isSelected -> param.inOutPrice = "1"
                    btnOutPrice.isSelected -> param.inOutPrice = "-1"
                }
                // Every range is copied from its editor, even when unchanged, so the new
                // FilterParam fully replaces the old one.
                param.minStrike = exercisePrice.minValue
                param.maxStrike = exercisePrice.maxValue
                param.minGearing = leaverRatio.minValue
                param.maxGearing = leaverRatio.maxValue
                param.minEffectiveGearing = rangeLeaver.minValue
                param.maxEffectiveGearing = rangeLeaver.maxValue
                param.minCallPrice = recyclerPrice.minValue
                param.maxCallPrice = recyclerPrice.maxValue
                param.minOS = streetGoodsRatio.minValue
                param.maxOS = streetGoodsRatio.maxValue
                param.minPremium = premiumRatio.minValue
                param.maxPremium = premiumRatio.maxValue
                param.minIV = wiIvs.minValue
                param.maxIV = wiIvs.maxValue
                callback.onPositiveBtnClick(param)
                dialog.dismiss()
            }
        }
        // Closing dismisses without calling the callback, so edits are discarded.
        imageClose.setOnClickListener { dialog.dismiss() }
        ViewUtil.showDialog(activity, dialog)
        return dialog
    }

    /**
     * Switches to another underlying and shows its name and symbol on the search button. It clears
     * the type value so the next response resets all spinners to the all entry, then reloads page
     * 0.
     */
    fun updateBySymbol(symbol: String, name: String) {
        contract = IBContract(symbol, name)
        searchButton.text = "$name $symbol"
        spinnerWiType.value = ""
        resetData()
    }

    /**
     * Works like updateBySymbol but hides the search button, the spinner row and the divider,
     * leaving only the list.
     */
    fun updateBySymbolWithoutSearch(symbol: String, name: String) {
        contract = IBContract(symbol, name)
        searchButton.gone()
        selections.gone()
        blockView.gone()
        spinnerWiType.value = ""
        resetData()
    }

    /**
     * Restarts at page 0 with the given spinner values instead of the live spinners.
     */
    fun updateFilter(spinnerWiTypeValue: String, spinnerWiPublisherValue: String, spinnerWiExpireDateValue: String) {
        page = 0
        refreshData(spinnerWiTypeValue, spinnerWiPublisherValue, spinnerWiExpireDateValue)
    }

    /**
     * Opens the same filter sheet as the more button, with the same confirm handling.
     */
    fun moreUpdate() {
        showWarrantFilterAction(
                activity, bounds, filterParam,
                object : UiCallbackWithData {
                    override fun onPositiveBtnClick(o: Any?) {
                        if (o != null) {
                            val newParam = o as FilterParam
                            filterParam = newParam
                            page = 0
                            refreshData()
                        }
                    }

                    override fun onDismiss(o: Any?) {}
                    override fun onNegativeBtnClick(o: Any?) {}
                }
        )
    }

    /**
     * Sends only the symbol, sort and order, with no spinner or filterParam values. It then
     * updates the footer tips.
     */
    private fun resetData() {
        page = 0
        OptionModel.loadWarrantByFilter(Event.WI_FILTER, contract.symbol, sortBy, order)
        updateListFooterTips()
    }

    /**
     * A null row shows a toast instead of opening detail.
     */
    override fun onClickItem(item: WarrantsChain.TopicsBean.DataBean?) {
        if (item == null) {
            Toasts.show(R.string.common_this_option_does_not_exis)
            return
        }
        Navigations.startStockDetail(
                context,
                item.getContract()
        )
    }

    /**
     * Called by the adapter when the user sorts a column.
     */
    override fun sortBy(type: String?, order: String?) {
        // Any sort, including re-sending the same one, starts again from page 0.
        page = 0
        // A null argument keeps the previous value, so a null order only changes the column, and a
        // null type only changes the direction.
        sortBy = type ?: sortBy
        this.order = order ?: this.order
        refreshData()
    }
}
