/*
 * A layout in which the user picks underlying symbols for an inquiry and sees a latest-price row
 * for each one. Tapping the symbol area opens an input, and typing fires a stock suggestion
 * request whose results come back through setSearchResult. Tapping a result calls addSymbols,
 * which refreshes the tag list and fetches brief quotes tied to the host activity's lifecycle.
 * symbolList holds the chosen symbols and drives the tags, while selectedContracts holds the last
 * accepted quote data; makeCommitParams writes underlyings only when the two match. The listener
 * hears about selection, clearing and input focus.
 */
package base.stock.trade.ui.structurednotes.inquiry

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.addTextChangedListener
import base.stock.tools.gone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.InquiryCommitParams
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.UIUtils

/**
 * 询价-标的选择
 */
class StrucNotesInquirySymbolView : LinearLayout {
    /**
     * Tapping this area opens the symbol input while the count limit allows it.
     */
    private val symbolLayout by lazyFind<View>(R.id.symbol_layout)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val symbolTitleTv by lazyFind<TextView>(R.id.symbol_title)
    private val symbolInputTipsTv by lazyFind<View>(R.id.symbol_input_tips)

    private val symbolListView by lazyFind<RecyclerView>(R.id.symbol_selected_list_view)
    private val searchListView by lazyFind<RecyclerView>(R.id.symbol_search_list)
    private val searchEmptyView by lazyFind<View>(R.id.list_layout_empty_data)
    private val latestPriceLayout by lazyFind<LinearLayout>(R.id.latest_price_layout)
    private val symbolInputEt by lazyFind<EditText>(R.id.symbol_input)

    /**
     * Both adapters are created in init, after the layout is inflated.
     */
    private val symbolListAdapter: SymbolListAdapter
    private val searchListAdapter: RISearchListAdapter

    /**
     * The last text typed into the input. setSearchResult ignores results while this is empty, so
     * a reply that arrives after the input was cleared does not reopen the list.
     */
    private var searchKeyword: String = ""
    private var listener: SymbolListener? = null

    /**
     * Chosen symbols in the order they were added, with no duplicates because addSymbols checks
     * contains. The tag adapter reads this list directly.
     */
    private val symbolList = arrayListOf<String>()
    /**
     * Quote data from the last accepted fetch, filtered to the symbols chosen at that time.
     * isFindAllMarket compares it with symbolList before a commit.
     */
    private val selectedContracts = arrayListOf<StockMarket>()
    private val maxSymbolCount = 4

    init {
        // attachToRoot is true, so the inflated children belong to this view and the lazyFind
        // lookups below can resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_struc_notes_inquiry_symbol, this, true)
        this.symbolListAdapter = SymbolListAdapter()
        // Horizontal, so the chosen symbols sit as tags in one row.
        this.symbolListView.layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        this.symbolListView.adapter = this.symbolListAdapter

        this.searchListAdapter = RISearchListAdapter()
        this.searchListView.layoutManager = LinearLayoutManager(this.context)
        this.searchListView.adapter = this.searchListAdapter
        findViewById<TextView>(R.id.list_data_no_text).text = context.getString(R.string.mobile_comm_common_search_not_results)

        // Posted so it runs after layout, when the title has a measured width. The tag list gets a
        // left margin equal to that width, so a 120px title pushes the tags 120px right and they
        // start beside it.
        this.symbolTitleTv.post {
            (this.symbolListView.layoutParams as MarginLayoutParams).apply {
                setMargins(this@StrucNotesInquirySymbolView.symbolTitleTv.width, 0, 0, 0)
            }

            this.symbolListView.requestLayout()
        }

        this.symbolLayout.setOnClickListener {
            // With 4 symbols chosen, tapping does nothing. Otherwise the input is shown, focused
            // and given the soft keyboard.
            if (symbolList.size < maxSymbolCount) {
                visible(this@StrucNotesInquirySymbolView.symbolInputEt)
                this@StrucNotesInquirySymbolView.symbolInputEt.requestFocus()
                KeyboardUtil.showSoftKeyboard(this@StrucNotesInquirySymbolView.symbolInputEt)
            }
        }

        this.symbolTitleTv.setOnClickListener {
        }

        // Each edit stores the keyword. Empty text hides both the results list and the no-result
        // view. Any other text requests suggestions for "FCN" across the US and HK region names
        // joined by a comma; the call's return value is not used here.
        this@StrucNotesInquirySymbolView.symbolInputEt.addTextChangedListener { text, _, _, _ ->
            this@StrucNotesInquirySymbolView.searchKeyword = text.toString()

            if (text.isNullOrEmpty()) {
                gone(this@StrucNotesInquirySymbolView.searchListView)
                gone(this@StrucNotesInquirySymbolView.searchEmptyView)
            } else {
                KernelService.getCommunityService().suggestStock(Event.SEARCH_SUGGESTION_STOCK, text.toString(), "FCN", Region.US.name + "," + Region.HK.name, false)
            }
        }

        // Focus swaps the two display modes. Gaining focus hides the hint and price rows, shows
        // the input and hides the tags. Losing focus shows the price rows and tags, hides the
        // input and closes the keyboard.
        this@StrucNotesInquirySymbolView.symbolInputEt.setOnFocusChangeListener { _, hasFocus ->
            this@StrucNotesInquirySymbolView.listener?.onInputFocus(hasFocus)
            if (hasFocus) {
                gone(this@StrucNotesInquirySymbolView.symbolInputTipsTv)
                gone(this@StrucNotesInquirySymbolView.latestPriceLayout)
            } else {
                visible(this@StrucNotesInquirySymbolView.latestPriceLayout)
                KeyboardUtil.hideSoftKeyboard(this@StrucNotesInquirySymbolView.symbolInputEt)
            }
            this@StrucNotesInquirySymbolView.symbolListView.visibleOrGone(!hasFocus)
            this@StrucNotesInquirySymbolView.symbolInputEt.visibleOrGone(hasFocus)
        }
    }

    fun clearSymbolInputFocus() {
        // Clearing the text first lets the text listener hide the search list before focus is
        // dropped.
        this@StrucNotesInquirySymbolView.symbolInputEt.setText("")
        if (this@StrucNotesInquirySymbolView.symbolInputEt.hasFocus()) {
            this@StrucNotesInquirySymbolView.symbolInputEt.clearFocus()
        }
    }

    /**
     * Adds only symbols not already present. The listener still receives items exactly as passed,
     * including any that were already chosen. Clearing the input text hides the search results
     * through the text listener.
     */
    fun addSymbols(items: List<String>) {
        items.forEach {
            if (!symbolList.contains(it)) {
                this@StrucNotesInquirySymbolView.symbolList.add(it)
            }
        }
        this@StrucNotesInquirySymbolView.symbolListAdapter.notifyDataSetChanged()
        this@StrucNotesInquirySymbolView.symbolInputEt.text?.clear()
        this@StrucNotesInquirySymbolView.symbolInputEt.clearFocus()
        // Old price rows are dropped before the refetch, so rows are rebuilt only from the new
        // response.
        this@StrucNotesInquirySymbolView.latestPriceLayout.removeAllViews()
        loadStockDetail()
        listener?.onSymbolSelected(items)
        gone(this@StrucNotesInquirySymbolView.symbolInputEt)
    }

    /**
     * 加载已选标的的行情，请求绑定到宿主 BaseStockActivity 的生命周期
     */
    private fun loadStockDetail() {
        // A copy of the list at request time, so the response can be checked against later edits.
        val requested = ArrayList(this@StrucNotesInquirySymbolView.symbolList)
        val request = KernelService.getQuoteService().getStockBriefData(false, false, requested)
        // Walks the ContextWrapper chain until it finds a BaseStockActivity, whose lifecycle the
        // request is scheduled against.
        var currentContext: Context? = unwrapTigerContext(this@StrucNotesInquirySymbolView.context)
        while (currentContext != null) {
            if (currentContext is BaseStockActivity) {
                request.scheduleUIResumed(currentContext as ComponentActivity).whenComplete { response, _ ->
                    if (response.isSuccess && requested.containsAll(this@StrucNotesInquirySymbolView.symbolList)) {
                        this@StrucNotesInquirySymbolView.onLoadStockDetailDataComplete(response.getItemBeans().filter { this@StrucNotesInquirySymbolView.symbolList.contains(it.symbol) })
                    }
                }
                return
            }
            // The walk stops at the first context that is not a ContextWrapper.
            val baseContext = (currentContext as? ContextWrapper)?.baseContext ?: break
            currentContext = unwrapTigerContext(baseContext)
        }
        // Reached when the chain holds no BaseStockActivity, so a view hosted elsewhere throws
        // here.
        throw NullPointerException("null cannot be cast to non-null type com.quaroza.stock.ui.BaseStockActivity")
    }

    /**
     * Replaces selectedContracts and rebuilds one price row per contract.
     */
    private fun onLoadStockDetailDataComplete(data: List<StockMarket>) {
        visible(this@StrucNotesInquirySymbolView.latestPriceLayout)
        this@StrucNotesInquirySymbolView.latestPriceLayout.removeAllViews()
        selectedContracts.clear()
        selectedContracts.addAll(data)
        data.forEach {
            LayoutInflater.from(this@StrucNotesInquirySymbolView.context).inflate(R.layout.item_contract_price_info, this@StrucNotesInquirySymbolView.latestPriceLayout, false).apply {
                val selectedRegionIconIv = this.findViewById<ImageView>(R.id.selected_image_region)
                val selectedSymbolTv = this.findViewById<TextView>(R.id.selected_stock_symbol)
                val latestPriceTv = this.findViewById<TextView>(R.id.latest_price)
                this@StrucNotesInquirySymbolView.latestPriceLayout.addView(this)
                // The symbol tag lets the tag remove-click find and remove this row later.
                this.tag = it.symbol
                //update UI
                UIUtils.setRegionIcon(selectedRegionIconIv, Region.convertRegion(it.region.name))
                selectedSymbolTv.text = it.symbol
                // A leading space separates the price from the symbol text.
                latestPriceTv.text = " ${it.realLatestPriceInfoString}"
                latestPriceTv.setTextColor(it.realChangeColor)
            }
        }
    }

    fun setSearchResult(result: List<IBContract>) {
        // Results are dropped while the input is empty.
        if (this@StrucNotesInquirySymbolView.searchKeyword.isEmpty()) return

        if (result.isEmpty()) {
            gone(this@StrucNotesInquirySymbolView.searchListView)
            visible(this@StrucNotesInquirySymbolView.searchEmptyView)
        } else {
            gone(this@StrucNotesInquirySymbolView.searchEmptyView)
            visible(this@StrucNotesInquirySymbolView.searchListView)
            this@StrucNotesInquirySymbolView.searchListAdapter.setData(result)
        }
    }

    /**
     * 已选标的的行情都已加载时写入提交参数，否则重新加载行情
     */
    fun makeCommitParams(params: InquiryCommitParams) {
        // When the quotes match the chosen symbols, one underlying per contract is appended to the
        // existing list, which is not cleared first. Otherwise quotes are reloaded and nothing is
        // written on this call.
        if (isFindAllMarket()) selectedContracts.forEach {
            params.underlyingList.add(InquiryCommitParams.UnderlyingList(it.symbol, it.region.name))
        } else {
            loadStockDetail()
        }
    }

    /**
     * True only if both lists have the same size and each contract's symbol is chosen. Example:
     * symbols [A,B] with contracts [A,B] gives true; contracts [A] fails the size check.
     */
    private fun isFindAllMarket(): Boolean {
        if (symbolList.size != selectedContracts.size) return false
        selectedContracts.forEach {
            if (!symbolList.contains(it.symbol)) return false
        }
        return true
    }

    /**
     * Empties the symbols and price rows, hides the price area, notifies the listener and shows
     * the input again.
     */
    fun reset() {
        this@StrucNotesInquirySymbolView.symbolList.clear()
        this@StrucNotesInquirySymbolView.symbolListAdapter.notifyDataSetChanged()
        this@StrucNotesInquirySymbolView.latestPriceLayout.removeAllViews()
        gone(this@StrucNotesInquirySymbolView.latestPriceLayout)
        this.listener?.onSymbolClear()
        visible(this@StrucNotesInquirySymbolView.symbolInputEt)
    }

    fun checkParamValid(): Boolean {
        // Valid when at least one symbol is chosen. Otherwise the input hint is shown.
        return this@StrucNotesInquirySymbolView.symbolList.isNotEmpty().also {
            if (!it) {
                visible(this@StrucNotesInquirySymbolView.symbolInputTipsTv)
            }
        }
    }

    fun setListener(listener: SymbolListener) {
        this.listener = listener
    }

    /**
     * Items come straight from symbolList, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private inner class SymbolListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SymbolViewHolder(
                    LayoutInflater.from(this@StrucNotesInquirySymbolView.context)
                            .inflate(R.layout.item_fcn_symbol_tag, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SymbolViewHolder).render(this@StrucNotesInquirySymbolView.symbolList[position])
        }

        override fun getItemCount(): Int {
            return this@StrucNotesInquirySymbolView.symbolList.size
        }
    }

    inner class SymbolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tagView: View = itemView.findViewById(R.id.tag_wrapper)
        private val tagName: TextView = itemView.findViewById(R.id.tag_name)
        fun render(item: String) {
            this.tagName.text = item
            // Removing a tag removes its symbol and the price row with the matching view tag.
            // Removing the last tag triggers a full reset. selectedContracts keeps the removed
            // entry, so the next makeCommitParams sees a size mismatch and reloads quotes.
            this.tagView.setOnClickListener {
                this@StrucNotesInquirySymbolView.symbolList.remove(item)
                latestPriceLayout.children.forEach {
                    if (it.tag == item) this@StrucNotesInquirySymbolView.latestPriceLayout.removeView(it)
                }
                if (this@StrucNotesInquirySymbolView.symbolList.isEmpty()) {
                    this@StrucNotesInquirySymbolView.reset()
                }
                this@StrucNotesInquirySymbolView.symbolListAdapter.notifyDataSetChanged()
            }
        }

    }

    private inner class RISearchListAdapter : RecyclerView.Adapter<ContentViewHolder>() {
        /**
         * A private copy of the results, replaced whole by setData.
         */
        private val dataList: ArrayList<IBContract> = arrayListOf()

        fun setData(data: List<IBContract>) {
            this.dataList.clear()
            this.dataList.addAll(data)
            this.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            return ContentViewHolder(LayoutInflater.from(this@StrucNotesInquirySymbolView.context).inflate(R.layout.item_fcn_inquiry_search_list, parent, false))
        }

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            holder.render(this.dataList[position])
        }

        override fun getItemCount(): Int {
            return this.dataList.size
        }

    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameCodeContainer: LinearLayout = itemView.findViewById(R.id.name_code_container)
        private val nameTv: TextView = itemView.findViewById(R.id.stock_name)
        private val regionIv: ImageView = itemView.findViewById(R.id.image_region)
        private val symbolTv: TextView = itemView.findViewById(R.id.stock_symbol)

        fun render(item: IBContract) {
            // Either line shows "--" when its info is null.
            this.nameTv.text = item.firstLineInfo ?: "--"
            this.symbolTv.text = item.secondLineInfo ?: "--"
            UIUtils.setRegionIcon(this.regionIv, Region.convertRegion(item.region.name))
            // Tapping a result adds that symbol as a single-item list and records a tracking event
            // with the symbol.
            this.nameCodeContainer.setOnClickListener {
                addSymbols(listOf(item.symbol))
                TrackUtils.onActionInput("询价页", "搜索按钮", mapOf("symbol_name" to item.symbol))
            }
        }
    }

    /**
     * Callbacks for the host: symbols added, all symbols cleared, and input focus changes.
     */
    interface SymbolListener {
        fun onSymbolSelected(symbol: List<String>)
        fun onSymbolClear()
        fun onInputFocus(focus: Boolean)
    }
}
