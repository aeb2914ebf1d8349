/*
 * Runs a search screen for adding securities to a watch-list group: typing in the box feeds
 * SearchStockProvider, whose cursor rows fill a ListView through SearchStockAdapter, while an
 * empty box shows earlier typed words as tappable chips in a FlexboxLayout. Two separate histories
 * are kept: contracts saved through ContractSuggestionsProvider, which come back as rows when the
 * query is empty, and a word list stored in QuotePrefs as one string joined by SPLIT and capped at
 * MAX_NUM. Each row's add button toggles the security in PortfolioModel for the group id from the
 * arguments. The PORTFOLIO_SINGLE_TOGGLE event then refreshes the cached symbols that pick the
 * added or add icon. All view fields are lazy lookups on rootView, so onCreateView must set
 * rootView before any of them is touched.
 */
package com.quaroza.warrant.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.google.android.flexbox.FlexboxLayout
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.WIChain
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.search.ContractSuggestionsProvider
import com.quaroza.kernel.search.SearchStockLoader
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.kernel.search.SecurityEntry
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.utils.UIUtils

class WatchListAddStockFragment : BaseLoaderFragment() {
    /**
     * Set first in onCreateView; every lazy view below resolves against it, so reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    /**
     * Footer row of the result list carrying the clear-history action; visible only when the box
     * is empty and the provider returned history rows.
     */
    private var clearHistoryView: View? = null

    // views
    private val textCancel: TextView by lazy { rootView.findViewById(R.id.text_cancel) }
    private val editSearch: EditText by lazy { rootView.findViewById(R.id.edit_ab_search_stock) }
    private val imageClear: ImageView by lazy { rootView.findViewById(R.id.image_clear) }
    private val listViewSearch: ListView by lazy { rootView.findViewById(R.id.list_search) }
    private val layoutTips: View by lazy { rootView.findViewById(R.id.layout_tips) }
    private val textTips: TextView by lazy { rootView.findViewById(R.id.text_tips) }
    private val layoutDiscoverMore: LinearLayout by lazy { rootView.findViewById(R.id.layout_discover_more) }
    private val flexboxLayout: FlexboxLayout by lazy { rootView.findViewById(R.id.layout_flex_box) }
    private val discoverMore: TextView by lazy { rootView.findViewById(R.id.text_discover_more) }

    /**
     * Shown when a non-empty keyword yields zero rows.
     */
    private val emptyList: View by lazyFind(R.id.layout_empty_list)

    //adapters
    private var searchStockAdapter: SearchStockAdapter? = null

    /**
     * Symbols returned by PortfolioModel.getAllWatchList, taken when the fragment is constructed
     * and refreshed only on a successful PORTFOLIO_SINGLE_TOGGLE event; bindView checks membership
     * here to choose the added or add icon.
     */
    private val currentWatchList = ArrayList<String>(PortfolioModel.getAllWatchList().map { contract ->
        contract.symbol
    })

    /**
     * Assigned near the end of onCreateView; the text watcher and the clear-history handler
     * dereference it with !!, so no edit may reach them before that assignment.
     */
    private var searchStockProvider: SearchStockProvider? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = ViewUtil.newInstance(context, R.layout.fragment_watchlist_add_stock)
        setTitle(R.string.common_add_stocks)

        // Inflated with the list as parent only for layout params (attach false); addFooterView
        // then places it after the result rows.
        val view = layoutInflater.inflate(R.layout.list_footer_add_stock_clear_history, listViewSearch, false)
        clearHistoryView = view.findViewById(R.id.layout_search_clear_history)
        clearHistoryView?.setOnClickListener { onClickClearHistory() }

        listViewSearch.addFooterView(view)

        visible(listViewSearch)

        textCancel.setOnClickListener { closeDialog() }
        searchStockAdapter = SearchStockAdapter()
        listViewSearch.adapter = searchStockAdapter

        // Clears only the QuotePrefs word list shown as chips, not the contract history the footer
        // clears, then redraws the now empty chip area.
        imageClear.setOnClickListener {
            clearHistoryList()
            renderFlexBoxLayout()
        }

        editSearch.setOnFocusChangeListener { _, _ -> TrackUtils.onActionClick("addStocks_layer", "addStocks搜索框") }

        // Only the Done action runs onClickSearch; returning false lets the IME continue its
        // default handling too.
        editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClickSearch()
            }
            false
        }

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            // Every edit requeries the provider; a non-empty box switches to the results list, an
            // empty one hides the list and redraws the history chips from QuotePrefs.
            override fun afterTextChanged(s: Editable) {
                val newText = s.toString()
                searchStockProvider!!.onQueryTextChange(newText)
                if (!TextUtils.isEmpty(newText)) {
                    textTips.setText(R.string.common_search_results)
                    visible(listViewSearch)
                    gone(layoutDiscoverMore)
                } else {
                    textTips.setText(R.string.common_search_history)
                    gone(listViewSearch)
                    visible(layoutDiscoverMore)
                    renderFlexBoxLayout()
                }
            }
        })

        // Configured with the activity's LoaderManager, a limit of 30 rows and an empty market
        // string. onCursorChanged hands the new cursor to changeCursor, which closes the previous
        // one, then updates footer and empty views for the keyword present at that moment.
        searchStockProvider = SearchStockProvider(object : SearchStockLoader.OnFilterListener {}, object : SearchStockProvider.SearchProvider {
            override fun getSupportLoaderManager(): LoaderManager = LoaderManager.getInstance(requireActivity())

            override fun getContext(): Context = requireContext()

            override fun getComponentName(): ComponentName = requireActivity().componentName

            override fun getSearchLimit(): Int = 30

            override fun getSearchMarket(): String = ""

            override fun getKeyword(): String {
                return editSearch.text.toString()
            }

            override fun onCursorChanged(data: Cursor) {
                val keyword = editSearch.text.toString()
                searchStockAdapter!!.changeCursor(data)
                updateSearchHistoryView(keyword)
            }
        }, false)

        // Draws the chips for the initial empty box, since afterTextChanged fires only on an edit.
        renderFlexBoxLayout()

        discoverMore.setOnClickListener {
            // Debounced through ViewUtil.isFastClick; the dialog is closed before navigating away.
            if (!ViewUtil.isFastClick()) {
                closeDialog()
                Navigations.startNativeOrWebView(context, "/J/discover/hot")
                TrackUtils.onActionClick("addStocks_layer", "addStocks发现更多按钮")
            }
        }

        return rootView
    }

    /**
     * Walks the context chain: each step unwraps with unwrapTigerContext and, if not an
     * AppCompatActivity, moves to the ContextWrapper's base context. At the first
     * AppCompatActivity it dismisses whatever fragment is registered under this class's name as
     * tag, which must be a DialogFragment for the cast. If the chain ends without an activity it
     * throws NullPointerException; getContext()!! also throws when detached.
     */
    private fun closeDialog() {
        var context: Context? = unwrapTigerContext(getContext()!!)
        while (context != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(context.javaClass)) {
                val activity = context as AppCompatActivity
                val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag(WatchListAddStockFragment::class.java.name)
                if (fragment != null) {
                    (fragment as DialogFragment).dismiss()
                }
                return
            } else {
                val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                context = unwrapTigerContext(baseContext)
            }
        }
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Group id written by addExtra under "id"; falls back to "0" when there are no arguments or no
     * such key. Add-button toggles target this group.
     */
    private fun getGroupId(): String {
        return arguments?.getString("id") ?: "0"
    }

    /**
     * A successful portfolio toggle reloads the cached symbols, shows the returned message,
     * rebinds rows so icons flip and turns off the add-portfolio tip; a suggestion error only
     * shows its message.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, data: Intent) {
                if (IntentUtil.isSuccess(data)) {
                    clearAndAddAll(currentWatchList, PortfolioModel.getAllWatchList().map { contract ->
                        contract.symbol
                    })
                    Toasts.show(IntentUtil.extractMsg(data))
                    searchStockAdapter?.notifyDataSetChanged()
                    QuotePrefs.enableAddPortfolioTips(false)
                }
            }
        })
        registerEvent(Event.SEARCH_SUGGESTION_ERROR, object : BroadcastReceiver() {
            override fun onReceive(context: Context, data: Intent) {
                Toasts.show(IntentUtil.extractMsg(data))
            }
        })
    }

    /**
     * Acts only when the first row's key equals the typed text ignoring case, e.g. typing "abc"
     * with first row key "ABC"; it records the word, then opens the detail. Returns Unit when it
     * navigated and null otherwise; the editor listener ignores the value.
     */
    private fun onClickSearch(): Unit? {
        val searchText = editSearch.text.toString()
        if (searchStockAdapter!!.count > 0) {
            // CursorAdapter.getItem returns the cursor moved to that position, so the reads below
            // all come from row 0.
            val cursor = searchStockAdapter!!.getItem(0) as Cursor
            val key = cursor.getString(cursor.getColumnIndexOrThrow("security_key"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"))
            val regionEle = cursor.getString(cursor.getColumnIndexOrThrow("security_region"))
            val secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"))

            if (searchText.equals(key, ignoreCase = true)) {
                onSearchWord(searchText)
                return when {
                    // WICHAIN rows become WIChain so startDetail routes to the WIChain screen; FUT
                    // rows get Region.FUT in place of the row's region, as in bindView.
                    SecType.WICHAIN.name == secType -> startDetail(WIChain(key, name, regionEle, secType))
                    SecType.FUT.name == secType -> startDetail(IBContract(key, name, Region.FUT.name, secType))
                    else -> startDetail(IBContract(key, name, regionEle, secType))
                }
            }
        }

        return null
    }

    /**
     * Clears the contract history kept by ContractSuggestionsProvider, then requeries with an
     * empty string so the list reloads without those rows and onCursorChanged hides the footer.
     */
    private fun onClickClearHistory() {
        ContractSuggestionsProvider.clearRecentSearches(requireContext())
        searchStockProvider!!.onQueryTextChange("")
        TrackUtils.onActionClick("addStocks_layer", "addStocks清空搜索历史")
    }

    /**
     * Saves the contract to recent searches before navigating; only a WIChain goes to the WIChain
     * screen, every other contract to stock detail.
     */
    private fun startDetail(contract: IBContract) {
        ContractSuggestionsProvider.saveRecentSearches(requireContext(), contract)
        if (contract is WIChain) {
            Navigations.startWIChain(requireContext(), contract)
        } else {
            Navigations.startStockDetail(requireContext(), contract)
        }
    }

    /**
     * Returns early when the fragment has no view. With an empty keyword the rows are history, so
     * the footer shows only if any exist and the empty view stays hidden; with a keyword the
     * footer hides and the empty view appears when there are zero rows.
     */
    private fun updateSearchHistoryView(keyword: String) {
        if (null == view) {
            return
        }
        val searchHistoryAvailable = (searchStockAdapter?.count ?: 0) > 0
        if (TextUtils.isEmpty(keyword)) {
            ViewUtil.setVisibleOrGone(clearHistoryView, searchHistoryAvailable)
            ViewUtil.setVisibleOrGone(emptyList, false)
        } else {
            ViewUtil.setVisibleOrGone(clearHistoryView, false)
            ViewUtil.setVisibleOrGone(emptyList, !searchHistoryAvailable)
        }
    }

    /**
     * Rebuilds the chips from scratch on each call: removes all, shows the tips header only if any
     * word is stored, then adds one chip per word in stored order, which is newest first because
     * onSearchWord inserts at index 0.
     */
    private fun renderFlexBoxLayout() {
        val searchHistories = getSearchHistoryList()
        if (flexboxLayout != null) {
            flexboxLayout.removeAllViews()
            layoutTips.visibleOrGone(!CollectionUtil.isEmpty(searchHistories))
            if (!CollectionUtil.isEmpty(searchHistories)) {
                for (history in searchHistories) {
                    val view = ViewUtil.newInstance(flexboxLayout, R.layout.item_watchlist_search_history)
                    flexboxLayout.addView(view)
                    val textView: TextView = view.findViewById(R.id.text_history_item)
                    textView.tag = history
                    // Words longer than 16 UTF-16 units are cut at the index StringUtil reports
                    // for 15 units and suffixed with "..".
                    if (StringUtil.getLengthUtf16(history) > 16) {
                        val history1: String? = history.substring(0, StringUtil.getIndexAtLengthUtf16(history, 15))
                        textView.text = history1 + ".."
                    } else {
                        textView.text = history
                    }

                    textView.setOnClickListener { v ->
                        TrackUtils.onActionClick("addStocks_layer", "addStocks搜索历史")
                        // The full word comes from the tag, not the possibly shortened text;
                        // setText fires afterTextChanged, which runs the search, and the cursor is
                        // placed at the end.
                        val tags = v.tag as String
                        if (!TextUtils.isEmpty(tags)) {
                            editSearch.setText(tags)
                            editSearch.setSelection(tags.length)
                        }
                        if (ViewUtil.isKeyboardShowing(activity)) {
                            ViewUtil.hideKeyboard(editSearch)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps SecurityEntry.COLUMNS_DISPLAY onto the name and code views, swapped when the name/code
     * preference is on; that preference is read once here, while bindView reads it per row and
     * rewrites both texts itself. Flag 1 is CursorAdapter.FLAG_AUTO_REQUERY.
     */
    private inner class SearchStockAdapter : SimpleCursorAdapter(requireActivity(), R.layout.list_item_search_stock,
            null, SecurityEntry.COLUMNS_DISPLAY,
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) intArrayOf(R.id.text_search_stock_name, R.id.text_search_stock_code)
            else intArrayOf(R.id.text_search_stock_code, R.id.text_search_stock_name), 1) {
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            super.bindView(view, context, cursor)
            val imageViewRegion: ImageView = view.findViewById(R.id.image_stock_region)
            val viewStock: View = view.findViewById(R.id.layout_stock)
            val nameText: TextView = view.findViewById(R.id.text_search_stock_name)
            val codeText: TextView = view.findViewById(R.id.text_search_stock_code)
            val imageViewAdd: ImageView = view.findViewById(R.id.image_search_stock_add_or_remove)
            val fractionalSharesImage: ImageView = view.findViewById(R.id.image_fractional_shares)

            val symbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"))
            var region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"))
            val secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"))

            // Futures rows display and toggle with Region.FUT instead of the row's region.
            if (SecType.FUT.name == secType) {
                region = Region.FUT.name
            }
            val finalRegion: String = region

            // A row tap saves the contract, records the typed word and opens stock detail whatever
            // the security type.
            viewStock.setOnClickListener {
                val searchContract = IBContract(symbol, name, finalRegion, secType)
                ContractSuggestionsProvider.saveRecentSearches(requireContext(), searchContract)
                onSearchWord(editSearch.text.toString())
                TrackUtils.onActionClick("addStocks_layer", "addStocks搜索结果")
                Navigations.startStockDetail(context, searchContract)
            }

            UIUtils.setRegionIcon(imageViewRegion, Region.fromString(region))
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                nameText.text = name
                codeText.text = getPureSymbol(symbol)
            } else {
                nameText.text = getPureSymbol(symbol)
                codeText.text = name
            }
            visible(imageViewAdd)
            imageViewAdd.setImageResource(ResourceUtil.getResIdByAttr(context,
                    if (currentWatchList.contains(symbol)) R.attr.addedPortfolioIcon else R.attr.addPortfolioIcon))

            // The click handler reads the row's values back from these tags on the button.
            imageViewAdd.setTag(R.id.tag_symbol, symbol)
            imageViewAdd.setTag(R.id.tag_name, name)
            imageViewAdd.setTag(R.id.tag_region, region)
            imageViewAdd.setTag(R.id.tag_sec_type, secType)
            // Fund regions switch the sec type to FUND; tracking gets whether this is an add,
            // meaning the key is not yet in the portfolio; the toggle applies to getGroupId's
            // group and its result arrives as PORTFOLIO_SINGLE_TOGGLE.
            imageViewAdd.setOnClickListener { iv ->
                val toggleSymbol = iv.getTag(R.id.tag_symbol) as String
                val toggleName = iv.getTag(R.id.tag_name) as String
                val toggleRegion = iv.getTag(R.id.tag_region) as String
                val toggleSecType = iv.getTag(R.id.tag_sec_type) as String
                L.d("click toggle", toggleSymbol)
                val toggleContract = IBContract(toggleSymbol, toggleName, toggleRegion, toggleSecType)
                if (Region.fromString(toggleRegion).isFund) {
                    toggleContract.secType = SecType.FUND
                }
                TrackUtils.onTogglePortfolio("搜索（添加股票历史搜索）", !KernelService.getQuoteService().isInPortfolio(toggleContract.key), toggleContract)
                PortfolioModel.togglePortfolio(toggleContract, getGroupId())
            }

            // 碎股标识
            val fractionalShares = KernelPrefs.getFractionalShares()
            // The marker shows only when the stored fractional-shares collection exists and
            // contains this symbol.
            ViewUtil.setVisibleOrGone(fractionalSharesImage, fractionalShares != null && fractionalShares.contains(symbol))
        }
    }

    /**
     * Drops the last dot-suffix for the listed endings only, e.g. "00700.HK" becomes "00700" and
     * "A.B.US" becomes "A.B"; other symbols come back unchanged and empty input gives "".
     */
    fun getPureSymbol(symbol: String): String {
        return if (TextUtils.isEmpty(symbol)) {
            ""
        } else when {
            symbol.endsWith(".FOREX") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".BOND") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".i") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".UK") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".SI") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".AU") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".HK") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".US") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".DBSCC") -> symbol.substring(0, symbol.lastIndexOf("."))
            symbol.endsWith(".NZ") -> symbol.substring(0, symbol.lastIndexOf("."))
            else -> symbol
        }
    }

    companion object {
        /**
         * Most words kept in the QuotePrefs history.
         */
        private const val MAX_NUM = 10
        /**
         * Separator joining history words into one preference string; a word containing it would
         * split into several entries.
         */
        private const val SPLIT = "@_@"

        @JvmStatic
        fun addExtra(bundle: Bundle, groupId: String, groupName: String) {
            bundle.putString("id", groupId)
            bundle.putString("name", groupName)
        }

        @JvmStatic
        fun onSearchWord(word: String) {
            if (!TextUtils.isEmpty(word)) {
                val histories = QuotePrefs.getSearchHistory()
                val list = histories.split(SPLIT).toMutableList()
                if (!CollectionUtil.isEmpty(list)) {
                    val index = list.indexOf(word)
                    if (index >= 0 && index < list.size) {
                        list.removeAt(index)
                    }
                    list.add(0, word)
                    val newList = if (CollectionUtil.moreThan(list, MAX_NUM)) list.subList(0, MAX_NUM) else list
                    QuotePrefs.setSearchHistory(newList.joinToString(SPLIT))
                }
            }
        }

        @JvmStatic
        fun getSearchHistoryList(): List<String> {
            val histories = QuotePrefs.getSearchHistory()
            return if (TextUtils.isEmpty(histories)) {
                emptyList()
            } else histories.split(SPLIT).filter { !TextUtils.isEmpty(it) }
        }

        @JvmStatic
        fun clearHistoryList() {
            QuotePrefs.setSearchHistory("")
            TrackUtils.onActionClick("addStocks_layer", "addStocks清空搜索历史")
        }
    }
}
