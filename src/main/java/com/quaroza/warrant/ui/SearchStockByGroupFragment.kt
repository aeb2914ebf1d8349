/*
 * Lets the user search for securities and add them to a watchlist group, in one of two modes
 * picked from the fragment arguments. In system-group mode the search list is always shown, with a
 * clear-history footer and a back button that dismisses the hosting dialog; in custom-group mode
 * the list of all watchlist stocks is shown, and the search list appears only while a keyword is
 * typed. Each text edit goes to SearchStockProvider, which hands back cursors through
 * onCursorChanged; these are swapped into SearchStockAdapter, and the footer visibility is then
 * updated. Portfolio toggle events refresh both adapters so the added or not-added state is drawn
 * again. Callers fill the arguments with addExtra before the fragment is created.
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
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.loader.app.LoaderManager
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.WIChain
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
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
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.UIUtils

class SearchStockByGroupFragment : BaseLoaderFragment() {
    /**
     * Created only in custom-group mode, so it stays null in system mode and every use goes
     * through a safe call.
     */
    private var groupStockAdapter: GroupStockAdapter? = null
    private var searchStockAdapter: SearchStockAdapter? = null
    /**
     * The lazy views below resolve against rootView, so none of them may be touched before
     * onCreateView assigns it.
     */
    private lateinit var rootView: View
    private val btnBack: View by lazy {
        rootView.findViewById<View>(R.id.btn_back)
    }
    private val editSearch: EditText by lazy {
        rootView.findViewById<EditText>(R.id.edit_ab_search_stock)
    }
    private val listViewSearch: ListView by lazy {
        rootView.findViewById<ListView>(R.id.list_search)
    }
    private val listViewGroup: ListView by lazy {
        rootView.findViewById<ListView>(R.id.list_group)
    }
    private val textTips: TextView by lazy {
        rootView.findViewById<TextView>(R.id.text_tips)
    }
    /**
     * Overwritten in onCreateView from the "name" argument; it chooses which list is shown and
     * which portfolio check the search rows use.
     */
    private var isSystemGroup = true
    /**
     * Built at the end of onCreateView; the text watcher dereferences it with !!, so it must exist
     * before the first text change arrives.
     */
    private var searchStockProvider: SearchStockProvider? = null
    /**
     * Set only in system mode, so in custom mode updateSearchHistoryView passes null to
     * setVisibleOrGone.
     */
    private var clearHistoryView: View? = null

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // After a successful toggle, rows are rebound so that icons and labels read the portfolio
        // state again. The group adapter is refreshed only in custom mode, because only that mode
        // creates it. The add-portfolio tip preference is also switched off here.
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    Toasts.show(IntentUtil.extractMsg(intent))
                    if (!isSystemGroup) {
                        groupStockAdapter?.notifyDataSetChanged()
                    }
                    searchStockAdapter?.notifyDataSetChanged()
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = ViewUtil.newInstance(context, R.layout.activity_search_stock_by_group)
        setTitle(R.string.common_add_stocks)
        // This must be decided before the branch below and before the provider is built, because
        // both read it.
        isSystemGroup = isSystemGroup()
        if (isSystemGroup) {
            // The footer is inflated against listViewSearch without being attached, and is added
            // later through addFooterView.
            val footerView = layoutInflater.inflate(R.layout.list_footer_add_stock_clear_history, listViewSearch, false)
            btnBack.setOnClickListener { _ ->
                // Walk up the context wrappers until the hosting activity is found
                var current: Context? = unwrapTigerContext(context!!)
                while (current != null) {
                    if (current is AppCompatActivity) {
                        // The dismiss works only if this fragment was shown as a DialogFragment
                        // under its class name as the tag.
                        val fragment = current.supportFragmentManager.findFragmentByTag(SearchStockByGroupFragment::class.java.name)
                        (fragment as DialogFragment?)?.dismiss()
                        return@setOnClickListener
                    }
                    // When the chain reaches a context that is not a ContextWrapper, the loop
                    // breaks and control falls through to the throw below.
                    val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                    current = unwrapTigerContext(baseContext)
                }
                throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
            }
            // If the footer has no such view, clearHistoryView stays null and no clear action is
            // wired.
            clearHistoryView = footerView.findViewById<View>(R.id.layout_search_clear_history)?.apply {
                setOnClickListener {
                    onClickClearHistory()
                }
            }
            listViewSearch.addFooterView(footerView)
            textTips.setText(R.string.common_search_history_1)
            gone(listViewGroup)
            visible(listViewSearch)
        } else {
            textTips.setText(R.string.common_all_watchlists)
            visible(listViewGroup)
            gone(listViewSearch)
        }
        searchStockAdapter = SearchStockAdapter()
        listViewSearch.adapter = searchStockAdapter
        // Only the IME done action starts a search. Returning false leaves the editor's default
        // handling of the action in place.
        editSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClickSearch()
            }
            false
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            // A non-empty keyword shows the search list. An empty keyword in custom mode hides the
            // search list again and goes back to the watchlist. An empty keyword in system mode
            // only rebinds the rows, while the provider reloads the history for that empty
            // keyword.
            override fun afterTextChanged(s: Editable) {
                val newText = s.toString()
                searchStockProvider!!.onQueryTextChange(newText)
                if (!TextUtils.isEmpty(newText)) {
                    textTips.setText(R.string.common_search_history_1)
                    visible(listViewSearch)
                } else if (!isSystemGroup) {
                    textTips.setText(R.string.common_all_watchlists)
                    gone(listViewSearch)
                } else {
                    searchStockAdapter?.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // The SearchProvider callbacks give the provider the activity's LoaderManager, the live
        // keyword from the edit box and a row limit; results come back through onCursorChanged.
        searchStockProvider = SearchStockProvider(
            object : SearchStockLoader.OnFilterListener {},
            object : SearchStockProvider.SearchProvider {
                override fun getSupportLoaderManager(): LoaderManager {
                    return LoaderManager.getInstance(requireActivity())
                }

                override fun getContext(): Context {
                    return requireContext()
                }

                override fun getComponentName(): ComponentName {
                    return requireActivity().componentName
                }

                override fun getKeyword(): String {
                    return editSearch.text.toString()
                }

                override fun getSearchMarket(): String {
                    return ""
                }

                override fun onCursorChanged(data: Cursor?) {
                    // The keyword is read when the cursor is delivered, so the footer reflects the
                    // text at that moment. changeCursor also closes the previous cursor.
                    val currentKeyword = editSearch.text.toString()
                    searchStockAdapter!!.changeCursor(data)
                    updateSearchHistoryView(currentKeyword)
                }

                override fun getSearchLimit(): Int {
                    // At most 30 rows are requested for each query.
                    return 30
                }
            }, isSystemGroup
        )
        // In custom mode the group list is filled once, at creation, with the watchlist of the ALL
        // group type.
        if (!isSystemGroup) {
            groupStockAdapter = GroupStockAdapter(context)
            listViewGroup.adapter = groupStockAdapter
            groupStockAdapter!!.set(PortfolioModel.getWatchlistByGroup(PortfolioGroupType.ALL))
        }
        return rootView
    }

    private fun isSystemGroup(): Boolean {
        // With no arguments, null is passed to fromNameCn.
        val groupName = arguments?.getString("name")
        return PortfolioGroupType.fromNameCn(groupName).isSystemGroup
    }

    private fun getGroupId(): String {
        // Falls back to "0" when no "id" argument was given.
        return arguments?.getString("id") ?: "0"
    }

    /**
     * Rows for the custom-group list. Each row opens the stock detail, or adds the stock to the
     * current group.
     */
    private inner class GroupStockAdapter(context: Context?) : MyArrayAdapter<StockMarket>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled views are reused, so the text, color, enabled state and listeners are all
            // reset on every bind to avoid stale state from another row.
            val view = if (convertView == null) ViewUtil.newInstance(parent, R.layout.list_item_add_stock_to_group) else convertView
            val layoutStock = view.findViewById<View>(R.id.layout_stock)
            val textName = view.findViewById<TextView>(R.id.text_search_stock_name)
            val textAddToGroup = view.findViewById<TextView>(R.id.text_add_to_group)
            val imageRegion = view.findViewById<ImageView>(R.id.image_stock_region)
            val textCode = view.findViewById<TextView>(R.id.text_search_stock_code)
            val textHalted = view.findViewById<TextView>(R.id.text_search_halted)
            val item = getItem(position) as StockMarket
            layoutStock.setOnClickListener { _ -> Navigations.startStockDetail(view.context, item as IBContract) }
            textCode.text = item.firstLineInfo
            textName.text = item.secondLineInfo
            // This changes the item in place, so a future keeps the FUT region in the adapter's
            // list after this bind.
            if (item.secType == SecType.FUT) {
                item.region = Region.FUT
            }
            UIUtils.setRegionIcon(imageRegion, item.region)
            // A stock already in a custom group gets a disabled label in the theme's primary text
            // color. Otherwise the label is a clickable link.
            if (PortfolioModel.isInCustomGroupPortfolio(item.key)) {
                textAddToGroup.text = ResourceUtil.getString(R.string.common_added)
                textAddToGroup.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorPrimary))
                textAddToGroup.isEnabled = false
            } else {
                textAddToGroup.text = ResourceUtil.getString(R.string.common_add_to_current_group)
                textAddToGroup.setTextColor(ResourceUtil.getColor(R.color.text_link2))
                textAddToGroup.isEnabled = true
                // Clicking toggles the stock into the current group and disables the label right
                // away. The "added" text appears only when the toggle event later rebinds the row.
                textAddToGroup.setOnClickListener { _ ->
                    PortfolioModel.togglePortfolio(item as IBContract, getGroupId())
                    textAddToGroup.setTextColor(ResourceUtil.getColor(R.color.text_link2))
                    textAddToGroup.isEnabled = false
                }
            }
            gone(textHalted)
            return view
        }
    }

    /**
     * Maps COLUMNS_DISPLAY onto the code and name text views, in an order that swaps when the
     * name/code switch preference is on. The cursor starts as null and is supplied later through
     * onCursorChanged.
     */
    private inner class SearchStockAdapter : SimpleCursorAdapter(
        requireActivity(),
        R.layout.list_item_search_stock,
        null,
        SecurityEntry.COLUMNS_DISPLAY,
        if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) intArrayOf(R.id.text_search_stock_code, R.id.text_search_stock_name) else intArrayOf(R.id.text_search_stock_name, R.id.text_search_stock_code), 1) {
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            super.bindView(view, context, cursor)
            val layoutStock = view.findViewById<View>(R.id.layout_stock)
            val imageAddOrRemove = view.findViewById<ImageView>(R.id.image_search_stock_add_or_remove)
            val imageRegion = view.findViewById<ImageView>(R.id.image_stock_region)
            // getColumnIndexOrThrow throws if the provider's cursor lacks any of these four
            // columns.
            val symbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"))
            var region: String? = cursor.getString(cursor.getColumnIndexOrThrow("security_region"))
            val secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"))
            // Futures are shown and opened under the FUT region, whatever region the cursor holds.
            if (SecType.FUT.name == secType) {
                region = Region.FUT.name
            }
            // A row click first records the contract in recent searches and then opens its detail
            // page.
            layoutStock.setOnClickListener { _ ->
                val ibContract = IBContract(symbol, name, region, secType)
                ContractSuggestionsProvider.saveRecentSearches(requireContext(), ibContract)
                Navigations.startStockDetail(context, ibContract)
            }
            UIUtils.setRegionIcon(imageRegion, Region.fromString(region))
            visible(imageAddOrRemove)
            // System mode checks the whole portfolio, while custom mode checks only custom groups.
            val added = if (isSystemGroup) PortfolioModel.isInPortfolio(symbol) else PortfolioModel.isInCustomGroupPortfolio(symbol)
            imageAddOrRemove.setImageResource(
                ResourceUtil.getResIdByAttr(
                    context, if (added) R.attr.addedPortfolioIcon else R.attr.addPortfolioIcon
                )
            )
            // The row values are stored as tags on the icon, and the click handler below reads
            // them back at click time.
            imageAddOrRemove.setTag(R.id.tag_symbol, symbol)
            imageAddOrRemove.setTag(R.id.tag_name, name)
            imageAddOrRemove.setTag(R.id.tag_region, region)
            imageAddOrRemove.setTag(R.id.tag_sec_type, secType)
            imageAddOrRemove.setOnClickListener { v ->
                val tagSymbol = v.getTag(R.id.tag_symbol) as String
                val tagName = v.getTag(R.id.tag_name) as String
                val tagRegion = v.getTag(R.id.tag_region) as String
                val tagSecType = v.getTag(R.id.tag_sec_type) as String?
                L.d("click toggle", tagSymbol)
                val ibContract = IBContract(tagSymbol, tagName, tagRegion, tagSecType)
                // Fund regions force the FUND security type before the contract key is used.
                if (Region.fromString(tagRegion).isFund) {
                    ibContract.secType = SecType.FUND
                }
                // isAdd is computed before the toggle and is used only for tracking.
                // PortfolioModel.togglePortfolio performs the actual change.
                val isAdd = !KernelService.getQuoteService().isInPortfolio(ibContract.getKey())
                // The literal string is the event label passed unchanged to tracking.
                TrackUtils.onTogglePortfolio("搜索（添加股票历史搜索）", isAdd, ibContract)
                PortfolioModel.togglePortfolio(ibContract, getGroupId())
            }
        }
    }

    /**
     * Opens a detail page only when the top result's symbol equals the typed text, ignoring case.
     * For example, typing "abc" with "ABC" as the first row opens it; if the first row is "ABCD",
     * or the list is empty, nothing happens.
     */
    private fun onClickSearch() {
        val queryString = editSearch.text.toString()
        val count = searchStockAdapter!!.count
        if (count > 0) {
            // For a cursor adapter, getItem returns the cursor moved to that position.
            val cursor = searchStockAdapter!!.getItem(0) as Cursor
            val symbol = cursor.getString(cursor.getColumnIndexOrThrow("security_key"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"))
            val region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"))
            val secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"))
            if (queryString.equals(symbol, ignoreCase = true)) {
                // A WICHAIN result is built as WIChain so that startDetail routes it to the chain
                // screen; futures again get the FUT region.
                if (SecType.WICHAIN.name == secType) {
                    startDetail(WIChain(symbol, name, region, secType))
                } else {
                    if (SecType.FUT.name == secType) {
                        startDetail(IBContract(symbol, name, Region.FUT.name, secType))
                    } else {
                        startDetail(IBContract(symbol, name, region, secType))
                    }
                }
            }
        }
    }

    /**
     * After the stored history is cleared, re-querying with an empty keyword makes the provider
     * deliver the emptied history. onCursorChanged then hides the footer because the count is
     * zero.
     */
    private fun onClickClearHistory() {
        ContractSuggestionsProvider.clearRecentSearches(requireContext())
        searchStockProvider!!.onQueryTextChange("")
    }

    /**
     * Every detail opened from here is saved to recent searches first.
     */
    private fun startDetail(ibContract: IBContract) {
        ContractSuggestionsProvider.saveRecentSearches(requireContext(), ibContract)
        if (ibContract is WIChain) {
            Navigations.startWIChain(requireContext(), ibContract)
        } else {
            Navigations.startStockDetail(requireContext(), ibContract)
        }
    }

    /**
     * The footer shows only for an empty keyword with at least one row. For example, an empty
     * keyword with 3 history rows shows it, an empty keyword with 0 rows hides it, and any typed
     * keyword hides it.
     */
    private fun updateSearchHistoryView(newText: String) {
        val count = searchStockAdapter?.count ?: 0
        if (TextUtils.isEmpty(newText)) {
            ViewUtil.setVisibleOrGone(clearHistoryView, count > 0)
        } else {
            ViewUtil.setVisibleOrGone(clearHistoryView, false)
        }
    }

    companion object {

        /**
         * Writes the "id" and "name" keys that getGroupId and isSystemGroup read back from the
         * arguments.
         */
        @JvmStatic
        fun addExtra(bundle: Bundle, groupId: String, groupName: String) {
            bundle.putString("id", groupId)
            bundle.putString("name", groupName)
        }
    }
}
