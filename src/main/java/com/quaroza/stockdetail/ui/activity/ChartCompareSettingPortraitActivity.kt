/*
 * Lets the user choose instruments to compare on a chart against a base contract passed in the
 * launching intent, and returns that choice to the caller. One list, compareStocks, holds the base
 * contract at index 0 followed by the chosen instruments. Both adapters share this list: the lower
 * list offers candidates from the watchlist or from a search, and the upper list shows what is
 * already chosen. Each adapter gets a Runnable that refreshes the other one, so a tap in either
 * list redraws both. On confirm, the base contract is dropped and the rest is saved per base key
 * and sent back with RESULT_OK.
 */
package com.quaroza.stockdetail.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.widget.RightClearEditText

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.WIChain
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class ChartCompareSettingPortraitActivity : BaseStockActivity() {

    private lateinit var chartCompareAddedAdapter : ChartCompareAddedAdapter

    private lateinit var chartCompareSettingAdapter: ChartCompareSettingAdapter

    private val mListStockListAdded : ListView by lazy { findViewById(R.id.list_stock_list_added)}

    private val mListStockList: ListView by lazy { findViewById(R.id.list_stock_list)}

    private val mEditAbSearchStock: RightClearEditText by lazy {findViewById(R.id.edit_ab_search_stock)}

    private val mLayoutSearch: RelativeLayout by lazy {findViewById(R.id.layout_search)}

    private val btnClose: View by lazy { findViewById(R.id.ab_btn_back) }

    private val btnCompareComplete: View by lazy { findViewById(R.id.btn_overlay_ok) }

    /**
     * Shared selection list passed to both adapters. The base contract is added first in onCreate,
     * and the adapters treat index 0 as fixed, so nothing may be inserted ahead of it.
     */
    private val compareStocks = ArrayList<IBContract>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        hideActionBar()

        setContentView(R.layout.activity_chart_compare_setting_portrait)

        // The whole screen is keyed on this parsed "contract" extra. It becomes compareStocks[0],
        // it is the key for the saved comparisons, and it is excluded from the candidates.
        val contract = IBContract.fromString(intent.getStringExtra("contract"))
        compareStocks.add(contract)

        // Each Runnable refers to the other adapter, which is a lateinit assigned only on the next
        // statement. This is sound only because the Runnables run from item clicks after onCreate
        // has finished; calling one earlier would throw an uninitialized-property error.
        chartCompareSettingAdapter = ChartCompareSettingAdapter(context, compareStocks, Runnable {
            chartCompareAddedAdapter.notifyDataSetChanged()
        })
        chartCompareAddedAdapter = ChartCompareAddedAdapter(context, compareStocks ,Runnable {
            chartCompareSettingAdapter.notifyDataSetChanged()
        })

        mListStockList.adapter = chartCompareSettingAdapter
        mListStockListAdded.adapter = chartCompareAddedAdapter

        val compareStockFromLocal = QuotePrefs.getCompareStock(contract.key)

        compareStockFromLocal.map{it.key}.toMutableList().add(contract.key)

        // Candidates shown when the search box is empty: every watchlist entry except the base
        // contract, matched by key. The list is kept so that clearing the search can restore it.
        val filterResult = PortfolioModel.getWatchlistByGroup(PortfolioGroupType.ALL).filter { it.key != contract.key}.toMutableList()

        // Connects the search box to SearchStockProvider. The keyword is read live from the edit
        // text on each request, and results come back through onCursorChanged.
        val searchProvider = object : SearchStockProvider.SearchProvider {
            override fun getKeyword(): String? {
                return mEditAbSearchStock.text.toString()
            }

            override fun getSearchMarket(): String {
                return ""
            }

            override fun getSearchLimit(): Int {
                return 0
            }

            override fun getSupportLoaderManager(): LoaderManager {
                return LoaderManager.getInstance(activity)
            }

            override fun getContext(): Context {
                return activity
            }

            override fun getComponentName(): ComponentName {
                return activity.componentName
            }

            // Builds a contract from the current cursor row. getColumnIndexOrThrow throws
            // IllegalArgumentException if the search result lacks any of these columns, so the row
            // schema is a precondition.
            fun getItemContract(cursor: Cursor): IBContract {
                val key = cursor.getString(cursor.getColumnIndexOrThrow("security_key"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"))
                val region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"))
                val secType = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"))
                val halted = cursor.getInt(cursor.getColumnIndexOrThrow("security_halted"))
                // futures are always shown under the FUT region
                val displayRegion = if (SecType.isFuture(secType)) Region.FUT.name else region
                // WIChain rows get their own subclass; every other sec type becomes a plain
                // IBContract.
                return if (SecType.isWIChain(secType)) {
                    WIChain(key, name, displayRegion, secType, halted)
                } else {
                    IBContract(key, name, displayRegion, secType, halted)
                }
            }

            // Search results replace the candidate list only while the search box has focus. A
            // null cursor or a late result after focus is lost leaves the current list as it is.
            // Rows are read by position, so the cursor's own position is moved as a side effect.
            override fun onCursorChanged(data: Cursor?) {
                if (mEditAbSearchStock.isFocused && data != null) {
                    chartCompareSettingAdapter.clear()
                    for (i in 0 until data.count) {
                        data.moveToPosition(i)
                        chartCompareSettingAdapter.add(getItemContract(data))
                    }
                }
            }

        }

        val searchStockProvider = SearchStockProvider(null,searchProvider)

        mEditAbSearchStock.addTextChangedListener(object: TextWatcher {
            // An empty box restores the watchlist candidates without querying. Any other text is
            // handed to the provider, whose results arrive asynchronously in onCursorChanged.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    chartCompareSettingAdapter.clear()
                    chartCompareSettingAdapter.addAll(filterResult)
                }else {
                    searchStockProvider.onQueryTextChange(mEditAbSearchStock.text.toString())
                }
            }


            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })

        // Loading starts on the first focus, not at creation, so no search runs until the user
        // taps the box.
        mEditAbSearchStock.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                searchStockProvider.startLoading()
            }
        }

        // Initial state: the watchlist candidates go in the lower list, and the previously saved
        // comparisons for this base key go in the upper list.
        chartCompareSettingAdapter.clear()

        chartCompareSettingAdapter.addAll(filterResult)

        chartCompareAddedAdapter.addAll(compareStockFromLocal)

        // The base contract is removed before serializing, so both the result extra and the saved
        // list hold only the added instruments. For example, [base, A, B] is returned and saved as
        // [A, B].
        btnCompareComplete.setOnClickListener {
            val intent = Intent()
            compareStocks.remove(contract)
            intent.putExtra("contract",IBContract.toString(compareStocks))
            QuotePrefs.saveCompareStock(contract.key,compareStocks)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        btnClose.setOnClickListener {
            finish()
        }

    }

    /**
     * Candidate list. A row's icon and tap behaviour depend on whether its key is already in the
     * shared compareStocks list.
     */
    class ChartCompareSettingAdapter(context: Context, var compareStocks: ArrayList<IBContract>, var runnable:Runnable):MyArrayAdapter<IBContract>(context, 0){

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder: PortfolioViewHolder
            // Rows are inflated once and reused. The holder is stored in the view tag so that
            // recycled views skip the findViewById lookups.
            if (convertView == null) {
                convertView = ViewUtil.newInstance(context, R.layout.list_item_stock_compare_setting_portrait)
                holder = PortfolioViewHolder(convertView)

                convertView!!.tag = holder
            } else {
                holder = convertView.tag as PortfolioViewHolder
            }

            val item = getItem(position)

            holder.bindData(item,compareStocks)

            // Membership is tested by key rather than by object equality, because search results
            // and watchlist entries are separate instances for the same security.
            if (compareStocks.any { it.key == item.key  }) {
                holder.addBtn.setImageResource(ResourceUtil.getDrawableResId(holder.addBtn.context, R.attr.addedOverlayIcon))
            } else {
                holder.addBtn.setImageResource(ResourceUtil.getDrawableResId(holder.addBtn.context, R.attr.addOverlayIcon))
            }

            holder.setBtnAddOnClickListener(convertView) {
                // Tapping an already-added row toggles it off. The base contract at index 0 is
                // never removed, so tapping it only refreshes. The stored instance is looked up by
                // key, because the tapped item may be a different object.
                if (compareStocks.any { it.key == item.key }){
                    if (compareStocks.first().key != item.key) compareStocks.remove(compareStocks.first { it.key == item.key })
                    notifyDataSetChanged()
                    runnable.run()
                    return@setBtnAddOnClickListener
                }

                // The check runs before adding, and the list already holds the base contract. So
                // at most two instruments can be added: with [base, A, B] the size is 3 and a
                // fourth is refused with a toast.
                if (compareStocks.size >= 3) {
                    Toasts.show(R.string.common_you_can_only_add_up_1)
                } else if (!item.isStock && !item.hasBKDetail() && !item.isForex && !item.isBondYield) {
                    Toasts.show(R.string.common_the_stock_price_comparison_does)
                } else {
                    compareStocks.add(item)
                    notifyDataSetChanged()
                }
                // Runs on both refusal paths as well as after a successful add, so the upper list
                // redraws whenever a row is tapped.
                runnable.run()
            }

            return convertView
        }
    }

    /**
     * Selected list. Its rows can only be removed, and removal goes through the same shared
     * compareStocks list.
     */
    class ChartCompareAddedAdapter(context: Context, var compareStocks: ArrayList<IBContract>, var runnable:Runnable):MyArrayAdapter<IBContract>(context, 0) {

        /**
         * Captured once, at construction, from the base contract. It is an empty string if the
         * list starts empty. Later comparisons use symbol, not key, so any row sharing the base
         * symbol is also locked.
         */
        var fixedSymbol = compareStocks.getOrNull(0)?.symbol ?: ""

        init {
            setDirectly(compareStocks)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder: PortfolioViewHolder
            if (convertView == null) {
                convertView = ViewUtil.newInstance(context, R.layout.list_item_stock_compare_setting_portrait)
                holder = PortfolioViewHolder(convertView)

                convertView!!.tag = holder
            } else {
                holder = convertView.tag as PortfolioViewHolder
            }

            val item = getItem(position)

            holder.bindData(item,compareStocks)

            // Removal uses the list's equality on the exact item bound to this row, then refreshes
            // the candidate list so its add/added icon updates.
            holder.setBtnAddOnClickListener(convertView) {
                if (item.symbol != fixedSymbol) {
                    compareStocks.remove(item)
                    notifyDataSetChanged()
                    runnable.run()
                }
            }

            holder.addBtn.visibleOrGone(item.symbol != fixedSymbol) // 第一个股票不能删除

            holder.addBtn.setImageResource(ResourceUtil.getDrawableResId(holder.addBtn.context, R.attr.deleteOverlayIcon))


            return convertView
        }
    }

    /**
     * Shared row holder for both adapters, which inflate the same item layout.
     */
    class PortfolioViewHolder(view: View) {
        protected var region: ImageView = view.findViewById(R.id.image_stock_region)
        protected var name: TextView = view.findViewById(R.id.text_stock_name)
        protected var code: TextView = view.findViewById(R.id.text_stock_code)
        var addBtn: ImageView = view.findViewById(R.id.image_search_stock_add_or_remove)

        fun bindData(item: IBContract, contains:ArrayList<IBContract>) {
            val firstLineInfo = item.firstLineInfo
            val secondLineInfo = item.secondLineInfo

            name.text = firstLineInfo
            code.text = secondLineInfo

            // Length is counted in UTF-16 units: a name of 13 units switches to the small text
            // size, and one of 12 units keeps the middle size.
            if (StringUtil.getLengthUtf16(firstLineInfo) > 12) {
                ViewUtil.setTextSize(name, R.dimen.text_list_item_stock_name_small)
            } else {
                ViewUtil.setTextSize(name, R.dimen.text_list_item_stock_name_middle)
            }

            if (StringUtil.getLengthUtf16(secondLineInfo) > 12) {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_small)
            } else {
                ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_large)
            }

            // Order matters: futures are checked first, then bonds and bond yields, then forex.
            // Only items in none of these groups get the icon for their region.
            if (item.isFuture) {
                region.setImageResource(R.drawable.ic_region_future)
            } else if (item.isBondYield || item.isBond) {
                region.setImageResource(R.drawable.ic_region_bd)
            } else if (item.isForex) {
                region.setImageResource(R.drawable.ic_region_fx)
            } else {
                UIUtils.setRegionIcon(region, item.region)
            }
        }

        /**
         * The listener is set on the whole row, not on addBtn, so tapping anywhere on the row
         * triggers the add or remove action.
         */
        fun setBtnAddOnClickListener(itemView: View, clickListener: View.OnClickListener) {
            itemView.setOnClickListener(clickListener)
        }
    }

}
