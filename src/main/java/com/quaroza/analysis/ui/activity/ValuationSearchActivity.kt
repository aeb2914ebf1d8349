/*
 * Runs a keyword search for contracts used in valuation analysis and returns the chosen one to the
 * caller. Typing or the Done key sends a suggestion request, and the reply comes back as a
 * SEARCH_SUGGESTION_STOCK broadcast. processResult filters the reply by the requested search type,
 * and refreshUI shows it. With an empty keyword the list shows instead a search history, loaded
 * from AnalysisPrefs as JSON and rewritten after each pick. newIntent writes the market and search
 * type into the launch intent, these are read back through a reflective proxy of
 * ValuationSearchActivityExtra, and getResult decodes the chosen contract from the result intent.
 */
package com.quaroza.analysis.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.LimitQueue
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.widget.RightClearEditText
import com.google.gson.reflect.TypeToken
import com.quaroza.analysis.AnalysisPrefs
import com.quaroza.analysis.model.SearchModel
import com.quaroza.analysis.ui.adapter.ValuationSearchAdapter
import com.quaroza.analysis.ui.fragment.BaseValuationFragment
import com.quaroza.kernel.data.ContractSuggest
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.IntentValueHolder
import com.quaroza.stockdetail.R
import java.lang.reflect.Proxy

class ValuationSearchActivity : BaseStockActivity(), ValuationSearchActivityExtra, View.OnClickListener {

    private lateinit var vCanelSearch: ImageButton
    private lateinit var vEditKeyword: RightClearEditText
    private lateinit var vEmptyList: TextView
    private lateinit var vListView: RecyclerView
    /**
     * Recent picks with the newest first, built with 10 as its limit and persisted as JSON by
     * saveHistory.
     */
    private val dataHistory: LimitQueue<ContractSuggest> = LimitQueue(10)
    private lateinit var adapter: ValuationSearchAdapter
    /**
     * Latest filtered suggestions for the current keyword; it stays null until the first
     * successful response.
     */
    private var dataNet: List<ContractSuggest>? = null
    /**
     * Comma-joined region names, computed once in search and reused whenever no market argument
     * was given.
     */
    private var marketsSupported: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valuation_search)
        vCanelSearch = findViewById(R.id.canel_search)
        vEditKeyword = findViewById<View>(R.id.edit_keyword) as RightClearEditText
        vEmptyList = findViewById(R.id.empty_list)
        vListView = findViewById(R.id.list_view)
        vListView.layoutManager = LinearLayoutManager(this)
        adapter = ValuationSearchAdapter()
        vListView.adapter = adapter
        vCanelSearch.setOnClickListener(this)
        // Returning false lets the default editor action still run after the search.
        vEditKeyword.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                search()
            }
            false
        })
        vEditKeyword.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                search()
            }
        })
        vEditKeyword.postDelayed({ ViewUtil.showKeyboardAndFocusEdit(this@ValuationSearchActivity, vEditKeyword) }, 200)
        // Rows are either ContractSuggest items (history or results) or the clear-history op row
        // that refreshUI appends.
        adapter.onItemSelectedListener = object : ValuationSearchAdapter.OnItemSelectedListener {
            override fun onItemSelected(adapter: ValuationSearchAdapter, data: Any?) {
                if (data is ContractSuggest) {
                    finishWithResult(data)
                } else if (data is ValuationSearchAdapter.ValuationSearchOp) {
                    clearHistory()
                }
            }
        }
        loadHistory()
    }

    /**
     * Keeps only the suggestions that match the search-type argument: "stock", "industry" and
     * "index" each test the converted contract, and any other value, or null, keeps everything.
     * Null input returns null, so callers can tell a missing list from an empty one.
     */
    private fun filter(input: List<ContractSuggest>?): List<ContractSuggest>? {
        if (input == null) return null
        val dataFlit: MutableList<ContractSuggest> = ArrayList()
        for (suggest in input) {
            val satisfy = when (getSearchType(this)) {
                "stock" -> suggest.toContract().isStock
                "industry" -> suggest.toContract().isBK
                "index" -> suggest.toContract().isIndex
                else -> true
            }
            if (satisfy) {
                dataFlit.add(suggest)
            }
        }
        return dataFlit
    }

    private fun loadHistory() {
        val strHistory = AnalysisPrefs.getValuationSearchHistory()
        if (!TextUtils.isEmpty(strHistory)) {
            // Stored history is filtered again, so entries saved under another search type are
            // hidden, and they drop out of prefs at the next save because that save writes only
            // dataHistory.
            val history = filter(GsonHelper.fromJson<List<ContractSuggest>>(strHistory.toString(), object : TypeToken<ArrayList<ContractSuggest?>?>() {}.type))
            if (!history.isNullOrEmpty()) dataHistory.addAll(history)
        }
        refreshUI()
    }

    /**
     * Moves a pick to the front. An existing entry that isSame as the new one is removed first, so
     * the history holds no duplicates: history [A, B, C] with B picked again gives [B, A, C]. Null
     * is ignored.
     */
    private fun updateHistory(suggest: ContractSuggest?) {
        suggest ?: return
        var sameSuggest: ContractSuggest? = null
        for (next in dataHistory) {
            if (next.isSame(suggest)) {
                sameSuggest = next
                break
            }
        }
        if (sameSuggest != null) {
            dataHistory.remove(sameSuggest)
        }
        dataHistory.offerFirst(suggest)
    }

    private fun saveHistory() {
        AnalysisPrefs.setValuationSearchHistory(GsonHelper.toJson(dataHistory))
    }

    private fun updateAndSaveHistory(suggest: ContractSuggest?) {
        updateHistory(suggest)
        saveHistory()
    }

    private fun clearHistory() {
        dataHistory.clear()
        // Storing an empty string makes loadHistory skip parsing on the next launch.
        AnalysisPrefs.setValuationSearchHistory("")
        refreshUI()
    }

    /**
     * With a keyword, it shows dataNet (or an empty list) and switches to the empty-state text
     * when nothing matched. Without a keyword, it shows the history between a title row and a
     * clear row, or an empty list when there is no history, and the empty-state text stays hidden.
     */
    private fun refreshUI() {
        if (getKeyword().length > 0) {
            adapter.addAll(dataNet ?: ArrayList(1), true)
            if (adapter.size() > 0) {
                gone(vEmptyList)
                visible(vListView)
            } else {
                visible(vEmptyList)
                gone(vListView)
            }
        } else {
            val list: MutableList<Any> = ArrayList()
            if (!dataHistory.isEmpty()) {
                list.add(ValuationSearchAdapter.ValuationSearchTitle(ResourceUtil.getString(R.string.common_search_history_1)))
                list.addAll(dataHistory)
                list.add(ValuationSearchAdapter.ValuationSearchOp(ResourceUtil.getString(R.string.common_clear_history_2)))
            }
            adapter.addAll(list, true)
            gone(vEmptyList)
            visible(vListView)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.canel_search) {
            finish()
        }
    }

    private fun finishWithResult(suggest: ContractSuggest?) {
        val i = Intent()
        // The suggestion is stored as JSON under RESULT_EXTRA so that getResult can decode it.
        i.putExtra(RESULT_EXTRA, if (suggest == null) null else GsonHelper.toJson(suggest))
        setResult(Activity.RESULT_OK, i)
        finish()
        // History is updated after finish() is requested; the activity is still alive during this
        // call, so prefs are written.
        updateAndSaveHistory(suggest)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Suggestion responses arrive as this broadcast after search calls SearchModel.
        registerEvent(Event.SEARCH_SUGGESTION_STOCK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                processResult(intent)
            }
        })
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // After a successful portfolio toggle the rows are redrawn and the
                // add-to-portfolio tip is switched off.
                if (IntentUtil.isSuccess(intent)) {
                    adapter.notifyDataSetChanged()
                    QuotePrefs.enableAddPortfolioTips(false)
                }
            }
        })
    }

    private fun processResult(intent: Intent) {
        val result = IntentUtil.extractMsg(intent)
        if (IntentUtil.isSuccess(intent)) {
            val page = ContractSuggest.fromJson(result)
            val filterItems = filter(page?.items)
            // Results that arrive after the keyword was cleared are dropped, so they do not
            // replace the history view.
            if (getKeyword().length > 0) {
                dataNet = filterItems
                refreshUI()
            }
        } else {
            // On failure the extracted message appears as a toast and the current list stays
            // unchanged.
            Toasts.show(result)
        }
    }

    private fun getKeyword(): String {
        return vEditKeyword.text.toString().trim()
    }

    /**
     * Runs on every text change and on the Done key; an empty keyword only redraws the history.
     */
    private fun search() {
        val keyword = getKeyword()
        if (keyword.isNotEmpty()) {
            //没限制上市地区,查询所有地区
            val market = if (getMarket(this)?.isNotEmpty() == true)
                getMarket(this)
            else if (marketsSupported == null)
                BaseValuationFragment.regions.let { it.joinToString(",", transform = { region -> region.name }) }
                    .also { marketsSupported = it }
            else marketsSupported
            SearchModel.suggestValuationAnalysis(Event.SEARCH_SUGGESTION_STOCK, keyword, market)
        } else {
            refreshUI()
        }
    }

    // bind field to getMarket(), setMarket(String)
    override fun getMarket(extra: ValuationSearchActivityExtra): String? {
        // Forwards to delegate, whose proxy handler decides where the value is read from.
        return delegate.getMarket(extra)
    }

    override fun setMarket(extra: ValuationSearchActivityExtra, market: String?) {
        delegate.setMarket(extra, market)
    }

    // bind field to getSearchType(), setSearchType(String)
    override fun getSearchType(extra: ValuationSearchActivityExtra): String? {
        return delegate.getSearchType(extra)
    }

    override fun setSearchType(extra: ValuationSearchActivityExtra, searchType: String?) {
        delegate.setSearchType(extra, searchType)
    }

    /**
     * Dynamic proxy that implements ValuationSearchActivityExtra and sends every call to
     * ExtraArguments.argumentsHandler; the four overrides above forward through it.
     */
    private val delegate: ValuationSearchActivityExtra = Proxy.newProxyInstance(
        ValuationSearchActivityExtra::class.java.classLoader, arrayOf<Class<*>>(ValuationSearchActivityExtra::class.java), ExtraArguments.argumentsHandler
    ) as ValuationSearchActivityExtra

    companion object {
        private const val RESULT_EXTRA = "result"

        @JvmStatic
        fun newIntent(context: Context, region: String?, type: String?): Intent {
            val intent = Intent(context, ValuationSearchActivity::class.java)
            val holder = IntentValueHolder(intent)
            val delegator: ValuationSearchActivityExtra = Proxy.newProxyInstance(
                ValuationSearchActivityExtra::class.java.classLoader,
                arrayOf<Class<*>>(ValuationSearchActivityExtra::class.java),
                ArgumentsHandler(holder)
            ) as ValuationSearchActivityExtra
            delegator.setSearchType(delegator, type)
            delegator.setMarket(delegator, region)
            return intent
        }

        @JvmStatic
        fun getResult(data: Intent?): IBContract? {
            var contract: IBContract? = null
            val json = data?.getStringExtra(RESULT_EXTRA)
            if (json != null && json.isNotEmpty()) {
                GsonHelper.fromJson(json, ContractSuggest::class.java)?.apply {
                    contract = this.toContract()
                }
            }
            return contract
        }
    }
}
