/*
 * Hosts a security search in a dialog: the user types a keyword or taps a recent one and picks a
 * security, which is reported through ChooseSymbolListener before the dialog is dismissed. Every
 * edit goes to SearchStockProvider, which loads rows through the activity's LoaderManager and
 * returns them in onCursorChanged, where SearchStockAdapter swaps cursors and the clear-history
 * and empty-list views are updated. When the keyword is empty the result list is hidden and recent
 * keywords appear as chips in a FlexboxLayout. The companion object reads, updates and clears that
 * chip history, which is stored as one separator-joined preference string.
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
import androidx.loader.app.LoaderManager

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.google.android.flexbox.FlexboxLayout
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.search.ContractSuggestionsProvider
import com.quaroza.kernel.search.SearchStockLoader
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.kernel.search.SecurityEntry
import com.quaroza.market.R
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.utils.UIUtils

class OptionAddStockFragment : BaseLoaderFragment() {
    /**
     * Assigned first thing in onCreateView; every lazy view lookup below reads it, so touching any
     * of them before onCreateView throws.
     */
    private lateinit var rootView: View
    private val textCancel: TextView by lazy {
        rootView.findViewById(R.id.text_cancel)
    }
    private val editSearch: EditText by lazy {
        rootView.findViewById(R.id.edit_ab_search_stock)
    }
    private val imageClear: ImageView by lazy {
        rootView.findViewById(R.id.image_clear)
    }
    private val listViewSearch: ListView by lazy {
        rootView.findViewById(R.id.list_search)
    }

    private var searchStockProvider: SearchStockProvider? = null
    private var searchStockAdapter: SearchStockAdapter? = null

    private val layoutTips: View by lazy { rootView.findViewById(R.id.layout_tips) }
    private val textTips: TextView by lazy { rootView.findViewById(R.id.text_tips) }
    private val layoutDiscoverMore: LinearLayout by lazy { rootView.findViewById(R.id.layout_discover_more) }
    private val flexboxLayout: FlexboxLayout by lazy { rootView.findViewById(R.id.layout_flex_box) }

    // View lookup that is reset when the fragment's view is destroyed
    private val emptyList: View by run {
        // The context is taken from the activity, then the current activity, then requireContext,
        // and is only used by the second factory passed to ClearableUnsafeLazyImpl; the first
        // factory looks the view up in the fragment's current view.
        val fragment: BaseFragment = this
        val context: Context = fragment.activity ?: AndroidUtil.getCurrentActivity() ?: fragment.requireContext()
        val lazyImpl = ClearableUnsafeLazyImpl<View>(
            { fragment.requireView().findViewById<View>(R.id.layout_empty_list) },
            { createDefaultInstance<View>(context) }
        )
        // Clearing on view destruction makes the next access look the view up again in the newly
        // created view rather than return the old one.
        fragment.addOnDestroyViewListener { lazyImpl.clear() }
        lazyImpl
    }

    private val discoverMore: TextView by lazy { rootView.findViewById(R.id.text_discover_more) }

    /**
     * Stays null unless setListener is called, in which case a row tap only closes the dialog.
     */
    private var listener: ChooseSymbolListener? = null

    fun setListener(listener: ChooseSymbolListener) {
        this.listener = listener
    }

    /**
     * Null until onCreateView inflates the footer; updateSearchHistoryView passes it to
     * ViewUtil.setVisibleOrGone.
     */
    private var clearHistoryView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = ViewUtil.newInstance(context, R.layout.fragment_watchlist_add_stock)
        setTitle(R.string.common_add_stocks)
        // Named a header but added as the list footer; it carries the clear-history row.
        val headerView = layoutInflater.inflate(R.layout.list_footer_add_stock_clear_history, listViewSearch, false)
        clearHistoryView = headerView.findViewById(R.id.layout_search_clear_history)
        clearHistoryView?.setOnClickListener { onClickClearHistory() }
        // The footer is added before the adapter is set, as ListView requires on older platform
        // versions.
        listViewSearch.addFooterView(headerView)
        listViewSearch.visible()
        textCancel.setOnClickListener { closeDialog() }
        searchStockAdapter = SearchStockAdapter()
        listViewSearch.adapter = searchStockAdapter

        // Clears the stored chip history, not the typed text, then rebuilds the chips so the tips
        // header hides.
        imageClear.setOnClickListener {
            clearHistoryList()
            renderFlexBoxLayout()
        }

        // Returning false leaves the IME action unconsumed, so the default handling still runs
        // after onClickSearch.
        editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClickSearch()
            }
            false
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Each edit re-queries the provider. Non-empty text shows the result list; empty text
            // hides it and shows the rebuilt history chips. searchStockProvider is created further
            // down, which is fine because edits only arrive after onCreateView returns.
            override fun afterTextChanged(editable: Editable) {
                val keyword: String = editable.toString()
                searchStockProvider!!.onQueryTextChange(keyword)
                if (!TextUtils.isEmpty(keyword)) {
                    textTips.setText(R.string.common_search_results)
                    listViewSearch.visible()
                    layoutDiscoverMore.gone()
                } else {
                    textTips.setText(R.string.common_search_history)
                    listViewSearch.gone()
                    layoutDiscoverMore.visible()
                    renderFlexBoxLayout()
                }
            }
        })
        // The filter passes the cursor through unchanged. Results are limited to 30 rows and the
        // market string is empty.
        searchStockProvider = SearchStockProvider(object : SearchStockLoader.OnFilterListener {
            override fun onFilter(cursor: Cursor?): Cursor? = cursor
        }, object : SearchStockProvider.SearchProvider {
            override fun getContext(): Context {
                return requireContext()
            }

            override fun getComponentName(): ComponentName {
                return requireActivity().componentName
            }

            override fun getSupportLoaderManager(): LoaderManager {
                return LoaderManager.getInstance(requireActivity())
            }

            override fun getKeyword(): String {
                return editSearch.text.toString()
            }

            override fun getSearchLimit(): Int {
                return 30
            }

            override fun getSearchMarket(): String {
                return ""
            }

            // The keyword is read when the cursor arrives, so the history and empty views match
            // the text currently in the box.
            override fun onCursorChanged(cursor: Cursor?) {
                val keyword = editSearch.text.toString()
                searchStockAdapter!!.changeCursor(cursor)
                updateSearchHistoryView(keyword)
            }
        }, false)
        renderFlexBoxLayout()
        discoverMore.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                closeDialog()
                Navigations.startMain(context, 1)
            }
        }
        return rootView
    }

    /**
     * Walks the ContextWrapper chain until it reaches an AppCompatActivity, then dismisses the
     * fragment registered under this class's name. If no such tag is found, nothing is dismissed.
     * If the chain ends without an activity, it throws.
     */
    private fun closeDialog() {
        var context: Context? = requireContext().unwrapTigerContext()
        while (context != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(context.javaClass)) {
                val activity = context as AppCompatActivity
                val fragment = activity.supportFragmentManager.findFragmentByTag(OptionAddStockFragment::class.java.name)
                if (fragment != null) {
                    (fragment as DialogFragment).dismiss()
                }
                return
            }
            context =
                (if (context is ContextWrapper) context.baseContext else null)?.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Empty when there are no arguments. It is compared with each row's symbol to choose the added
     * or add icon.
     */
    private val chooseCode: String
        get() = arguments?.getString("code") ?: ""

    /**
     * A successful portfolio toggle shows its message, redraws the rows so their icons refresh,
     * and turns off the add-portfolio tips. An unsuccessful toggle is ignored. Every search
     * suggestion error is shown as a toast.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    Toasts.show(IntentUtil.extractMsg(intent))
                    if (searchStockAdapter != null) {
                        searchStockAdapter!!.notifyDataSetChanged()
                    }
                    QuotePrefs.enableAddPortfolioTips(false)
                }
            }
        })
        registerEvent(Event.SEARCH_SUGGESTION_ERROR, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Toasts.show(IntentUtil.extractMsg(intent))
            }
        })
    }

    /**
     * Records the keyword in the chip history only when the first result's security_key equals it,
     * ignoring case. For example, "abc" against a first key "ABC" stores "abc" as typed. With no
     * rows, nothing is stored.
     */
    private fun onClickSearch() {
        val keyword = editSearch.text.toString()
        if (searchStockAdapter!!.count > 0) {
            val cursor = searchStockAdapter!!.getItem(0) as Cursor
            val nextKey = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    "security_key"
                )
            )
            if (keyword.equals(nextKey, ignoreCase = true)) {
                onSearchWord(keyword)
            }
        }
    }

    /**
     * Clears the suggestions provider's recent searches, which are separate from the chip history
     * in QuotePrefs. It then re-queries with an empty keyword so the list reloads.
     */
    private fun onClickClearHistory() {
        ContractSuggestionsProvider.clearRecentSearches(requireContext())
        searchStockProvider!!.onQueryTextChange("")
    }

    /**
     * With an empty keyword, the clear-history row shows only when history rows exist, and the
     * empty view is hidden. With a keyword, the clear-history row is hidden and the empty view
     * shows only when there are no results.
     */
    private fun updateSearchHistoryView(keyword: String?) {
        val hasData = searchStockAdapter != null && searchStockAdapter!!.count > 0
        if (TextUtils.isEmpty(keyword)) {
            ViewUtil.setVisibleOrGone(clearHistoryView, hasData)
            ViewUtil.setVisibleOrGone(emptyList, false)
        } else {
            ViewUtil.setVisibleOrGone(clearHistoryView, false)
            ViewUtil.setVisibleOrGone(emptyList, !hasData)
        }
    }

    /**
     * The target view ids swap order depending on the name/code preference, so the same display
     * columns land in the other TextView. The cursor starts null and is supplied later by
     * changeCursor.
     */
    private inner class SearchStockAdapter internal constructor() :
        SimpleCursorAdapter(requireActivity(), R.layout.list_item_search_stock, null, SecurityEntry.COLUMNS_DISPLAY, if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) intArrayOf(R.id.text_search_stock_name, R.id.text_search_stock_code) else intArrayOf(R.id.text_search_stock_code, R.id.text_search_stock_name), FLAG_AUTO_REQUERY) {

        /**
         * super.bindView fills the display columns first; the name and code texts are then
         * overwritten below with the stripped symbol.
         */
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            super.bindView(view, context, cursor)

            val layoutStock = view.findViewById<View>(R.id.layout_stock)
            val imageAddOrRemove = view.findViewById<ImageView>(R.id.image_search_stock_add_or_remove)
            val imageRegion = view.findViewById<ImageView>(R.id.image_stock_region)
            val textName = view.findViewById<TextView>(R.id.text_search_stock_name)
            val textCode = view.findViewById<TextView>(R.id.text_search_stock_code)

            val symbol = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    "security_key"
                )
            )
            val name = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    "security_name"
                )
            )
            val region = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    "security_region"
                )
            )
            val secType = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    "security_sec_type"
                )
            )
            // Futures rows use the futures region icon whatever their region column holds.
            val regionName = if (SecType.FUT.name == secType) Region.FUT.name else region
            layoutStock.setOnClickListener {
                listener?.choose(symbol, name)
                closeDialog()
            }
            UIUtils.setRegionIcon(imageRegion, Region.fromString(regionName))

            // The placement mirrors the swapped id order in the adapter constructor: with the
            // preference off, the name goes into the code view and the stripped symbol into the
            // name view.
            if (!KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                textCode.text = name
                textName.text = getPureSymbol(symbol)
            } else {
                textName.text = name
                textCode.text = getPureSymbol(symbol)
            }
            imageAddOrRemove.visible()
            // The icon is resolved from a theme attribute, so it follows the current theme. The
            // row whose symbol equals chooseCode gets the added variant.
            imageAddOrRemove.setImageResource(
                ResourceUtil.getResIdByAttr(
                    context,
                    if (chooseCode == symbol) R.attr.addedPortfolioIcon else R.attr.addPortfolioIcon
                )
            )
            // Both the row and its icon report the same symbol and name, then close the dialog.
            imageAddOrRemove.setOnClickListener {
                listener?.choose(symbol, name)
                closeDialog()
            }
        }
    }

    interface ChooseSymbolListener {
        fun choose(symbol: String, name: String)
    }

    /**
     * Rebuilds the chips from stored history on each call. The tips header is shown only when
     * history exists.
     */
    private fun renderFlexBoxLayout() {
        val list: List<String> = getSearchHistoryList()
        if (flexboxLayout != null) {
            flexboxLayout.removeAllViews()
            layoutTips.visibleOrGone(!CollectionUtil.isEmpty(list))
            if (!CollectionUtil.isEmpty(list)) {
                for (keyword in list) {
                    val childView: View =
                        ViewUtil.newInstance(flexboxLayout, R.layout.item_watchlist_search_history)
                    flexboxLayout.addView(childView)
                    val textView: TextView = childView.findViewById(R.id.text_history_item)
                    // The tag keeps the full keyword, so tapping a truncated chip restores the
                    // untruncated text.
                    textView.tag = keyword
                    // Keywords longer than 16 UTF-16 units are cut at 15 units and get "..". For
                    // example, a 20-unit keyword shows 15 units plus "..", while a 16-unit one is
                    // shown whole.
                    if (StringUtil.getLengthUtf16(keyword) > 16) {
                        val indexEnd = StringUtil.getIndexAtLengthUtf16(keyword, 15)
                        val text = keyword.substring(0, indexEnd) + ".."
                        textView.text = text
                    } else {
                        textView.text = keyword
                    }
                    textView.setOnClickListener { view ->
                        val word = view.tag as String
                        if (!TextUtils.isEmpty(word)) {
                            // Setting the text fires the TextWatcher, which runs the search and
                            // switches to the result list. The cursor is then moved to the end.
                            editSearch.setText(word)
                            editSearch.setSelection(word.length)
                        }

                        //hide keyboard.
                        if (ViewUtil.isKeyboardShowing(this.activity)) {
                            ViewUtil.hideKeyboard(editSearch)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the text from the last dot onward, but only for the listed suffixes, which are
     * matched case-sensitively. For example, "0700.HK" becomes "0700" and "A.B.US" becomes "A.B",
     * while "X.hk" and empty input are returned unchanged.
     */
    fun getPureSymbol(symbol: String): String {
        var result = symbol
        if (!TextUtils.isEmpty(symbol)) {
            if (symbol.endsWith(".FOREX") || symbol.endsWith(".BOND") || symbol.endsWith(".i") ||
                symbol.endsWith(".UK") || symbol.endsWith(".SI") || symbol.endsWith(".AU") ||
                symbol.endsWith(".HK") || symbol.endsWith(".US") || symbol.endsWith(".DBSCC") ||
                symbol.endsWith(".NZ")
            ) {
                val indexEnd = symbol.lastIndexOf(".")
                result = symbol.substring(0, indexEnd)
            }
        }
        return result
    }

    companion object {
        /**
         * MAX_NUM caps the stored history entries. SPLIT joins and splits them inside the single
         * preference string.
         */
        private const val MAX_NUM = 10
        private const val SPLIT = "@_@"

        @JvmStatic
        fun addExtra(bundle: Bundle, code: String) {
            bundle.putString("code", code)
        }

        @JvmStatic
        fun onSearchWord(word: String) {
            if (TextUtils.isEmpty(word)) return
            val history: MutableList<String> =
                QuotePrefs.getSearchHistory().split(SPLIT).toMutableList()
            if (CollectionUtil.isEmpty(history)) return
            val index = history.indexOf(word)
            if (index >= 0 && index < history.size) {
                history.removeAt(index)
            }
            history.add(0, word)
            val result = if (CollectionUtil.moreThan(history, MAX_NUM)) {
                history.subList(0, MAX_NUM)
            } else {
                history
            }
            QuotePrefs.setSearchHistory(TextUtils.join(SPLIT, result))
        }

        @JvmStatic
        fun getSearchHistoryList(): List<String> {
            val tmpSearchParms = QuotePrefs.getSearchHistory()
            var result: MutableList<String> = mutableListOf()
            if (!TextUtils.isEmpty(tmpSearchParms)) {
                result = tmpSearchParms.split(SPLIT).filter { s -> !TextUtils.isEmpty(s) }.toMutableList()
            }
            return result
        }

        @JvmStatic
        fun clearHistoryList() {
            QuotePrefs.setSearchHistory("")
        }
    }
}
