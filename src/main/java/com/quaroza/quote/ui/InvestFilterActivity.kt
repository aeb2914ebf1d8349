/*
 * Shows three groups of single-choice chips (type, category, market) built from JSON filter
 * options passed in the launching intent, and returns the user's picks to the calling fragment.
 * The chips' isSelected flags are the working state. Every tap or clear reads those flags back in
 * requestInvestResult, which rebuilds selectedFilters and the query conditions and then refreshes
 * the result count on txtResult. Tapping txtResult hands selectedFilters and the last resultList
 * back as JSON. Each group's "ALL" chip excludes the others, and a group left with nothing
 * selected gets its first child reselected.
 */
package com.quaroza.quote.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.arrayMapOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.toJson
import com.google.android.flexbox.FlexboxLayout
import com.quaroza.kernel.data.discovery.Con2
import com.quaroza.kernel.data.discovery.Condition
import com.quaroza.kernel.data.discovery.SortField
import com.quaroza.kernel.data.quote.InvestChoiceItem
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.kernel.data.quote.InvestRequestBody
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.data.InvestResultContract
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.widget.InvestSingleChoiceView
import com.quaroza.stock.ui.BaseStockActivity

class InvestFilterActivity : BaseStockActivity() {
    companion object {
        private const val EXTRA_ALL_FILTERS = "all_filters"
        private const val EXTRA_SORT_FIELD = "sort_field"
        private const val EXTRA_WATCHLIST = "watchlist"
        const val RESULT_LIST = "result_list"
        /**
         * The fragment's onActivityResult receives the result under this request code, so callers
         * must compare against this value.
         */
        const val REQUEST_CODE_INVEST_FILTER = 100

        /**
         *
         * @param allFilters 所有的筛选条件
         * @param selectedFilters 之前选中的筛选结果，Gson to Json
         * @param watchlist 是否只展示自选
         * @param sortField 筛选结果排序选项，Gson to Json
         */
        fun startThisActivity(
            fragment: Fragment,
            allFilters: List<InvestFilter>?,
            selectedFilters: List<InvestFilter>?,
            watchlist: Boolean,
            sortField: SortField?
        ) {
            // The lists and sortField travel as JSON strings and initViews parses them back. The
            // "selected_filters" key is a bare literal that is also used for the result intent.
            val intent = Intent(fragment.context, InvestFilterActivity::class.java).apply {
                putExtra(EXTRA_ALL_FILTERS, allFilters?.toJson())
                putExtra("selected_filters", selectedFilters?.toJson())
                putExtra(EXTRA_WATCHLIST, watchlist)
                putExtra(EXTRA_SORT_FIELD, sortField?.toJson())
            }
            fragment.startActivityForResult(intent, REQUEST_CODE_INVEST_FILTER)
        }
    }

    /**
     * These lazy lookups are only valid after setContentView in onCreate has run.
     */
    private val listTypes: FlexboxLayout by lazy { findViewById(R.id.list_types) }
    private val listCategories: FlexboxLayout by lazy {
        findViewById(R.id.list_categories)
    }
    private val listMarkets: FlexboxLayout by lazy { findViewById(R.id.list_markets) }
    private val txtResult: TextView by lazy { findViewById(R.id.txt_result) }

    private var allFilters: List<InvestFilter>? = null
    /**
     * Starts as the caller's previous picks, which isItemSelected uses when chips are built. Each
     * requestInvestResult then overwrites it with the current chip state.
     */
    private var selectedFilters: ArrayList<InvestFilter> = ArrayList()
    private var watchlist: Boolean = false

    /**
     * Holds whatever the most recently completed response left, and is returned on confirm.
     */
    private var resultList: ArrayList<InvestResultContract> = ArrayList()
    private var sortField: SortField? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invest_filter)
        setBackEnabled(true)
        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_filter))
        // The right action clears the choices and is handled by onClickTextRight.
        setActionTextRight(R.string.mobile_comm_common_clear)
        setActionTextRightColor(R.color.blue_44)
        initViews()
        // Runs after the chips are restored, so the first count matches the preselected state.
        requestInvestResult()
    }

    private fun initViews() {
        this.allFilters = GsonHelper.listFromJson(intent.getStringExtra(EXTRA_ALL_FILTERS), InvestFilter::class.java)
        this.selectedFilters.clearAndAddAll(GsonHelper.listFromJson(intent.getStringExtra("selected_filters"), InvestFilter::class.java))
        this.sortField = GsonHelper.fromJson(intent.getStringExtra(EXTRA_SORT_FIELD), SortField::class.java)
        this.watchlist = intent.getBooleanExtra(EXTRA_WATCHLIST, false)

        // Only the first filter whose c is "type" supplies chips. If it is absent, the group stays
        // empty.
        this.allFilters?.firstOrNull { it.c == "type" }?.vs?.forEach {
            addView(listTypes, it, "type")
        }
        this.allFilters?.firstOrNull { it.c == "category" }?.vs?.forEach {
            addView(listCategories, it, "category")
        }
        (this.allFilters?.firstOrNull { it.c == "market" }?.vs ?: emptyList()).let { vs ->
            FeaturesConfigModel.filterByMarket(vs) { Region.fromString(it.v) }
        }.let { markets ->
            markets.forEach {
                // Market options are first passed through FeaturesConfigModel.filterByMarket, with
                // each option's Region parsed from its v. A missing market filter yields an empty
                // list and no chips.
                addView(listMarkets, it, "market")
            }
        }

        // With no type given, every group is checked. For example, with no previous picks, each
        // group's child 0 becomes selected.
        checkAllButtonStatus()

        // Returns the selections as last rebuilt by requestInvestResult, together with the current
        // resultList.
        txtResult.setOnClickListener {
            val intent = Intent()
            intent.putExtra("selected_filters", selectedFilters.toJson())
            intent.putExtra(RESULT_LIST, resultList.toJson())
            setResult(Activity.RESULT_OK, intent)
            this.finish()
        }
    }

    /**
     * The view tag holds the whole InvestChoiceItem. isAllSelection and requestInvestResult read
     * it back, and requestInvestResult hard-casts it.
     */
    private fun addView(parent: FlexboxLayout, item: InvestChoiceItem, type: String) {
        val tag = item.v
        val child = InvestSingleChoiceView(context).apply {
            setText(item.n ?: "")
            this.tag = item
            // An "ALL" chip never starts selected here; checkAllButtonStatus handles that case.
            isSelected = isItemSelected(tag)
            setOnClickListener {
                TrackUtils.onActionClick("首页- Invest", "筛选条件点击", arrayMapOf("FilterVariable" to type, "FilterCondition" to item.v))
                // Tapping a normal chip only deselects its group's ALL chip. Tapping ALL clears
                // every chip in the group, including ALL itself. The toggle below then turns ALL
                // on whether or not it was on before, so tapping a selected ALL leaves it
                // selected.
                if (!isAllSelection(this)) {
                    val parent = parent.children.firstOrNull {
                        isAllSelection(it)
                    }
                    parent?.isSelected = false
                } else {
                    (0 until parent.childCount).forEach { index ->
                        parent.getChildAt(index).isSelected = false
                    }
                }
                // Toggling lets a selected normal chip be turned off. If that empties the group,
                // the next call reselects child 0.
                isSelected = !isSelected
                // Only the tapped chip's group is checked, because the other groups are unchanged.
                checkAllButtonStatus(type)
                requestInvestResult()
            }
        }
        // Each chip wraps its text, is 30dp tall, and has 10dp start and top margins.
        val lp = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(30f)
        )
        lp.marginStart = DensityUtil.dp2px(10f)
        lp.topMargin = DensityUtil.dp2px(10f)
        parent.addView(child, lp)
    }

    /**
     * 判断筛选条件是否被选中
     * @param tag 注意 tag 是以条件的形式传入，而非 InvestChoiceItem
     */
    private fun isItemSelected(tag: String?): Boolean {
        // The literal "ALL" is rejected before the search, so it never counts as selected.
        if (tag == "ALL") {
            return false
        }
        // All selected filters are searched regardless of their group c. A value present in any
        // group's selection therefore marks the chip selected.
        for (selectedFilter in selectedFilters) {
            selectedFilter.vs?.forEach {
                if (it.v == tag) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each group is reset to its ALL chip. A group without one is left with nothing selected, and
     * its condition then gets an empty range.
     */
    override fun onClickTextRight() {
        TrackUtils.onActionClick("首页- Invest", "点击清除-条件页")
        // 清空各组的选中状态，再选中各组的 ALL 选项
        listTypes.children.forEach {
            it.isSelected = false
        }
        listTypes.children.firstOrNull {
            isAllSelection(it)
        }?.isSelected = true

        listCategories.children.forEach {
            it.isSelected = false
        }
        listCategories.children.firstOrNull {
            isAllSelection(it)
        }?.isSelected = true

        listMarkets.children.forEach {
            it.isSelected = false
        }
        listMarkets.children.firstOrNull {
            isAllSelection(it)
        }?.isSelected = true

        requestInvestResult()
    }

    /**
     * Returns false for a null view or for a tag that is not an InvestChoiceItem.
     */
    private fun isAllSelection(it: View?) =
        (it?.tag as? InvestChoiceItem)?.v == "ALL"

    /**
     * A null type checks every group; otherwise only the named group is checked.
     */
    private fun checkAllButtonStatus(type: String? = null) {
        if (type == "type" || type == null) {
            if (listTypes.children.firstOrNull { it.isSelected } == null) {
                listTypes.getChildAt(0)?.isSelected = true
            }
        }
        if (type == "category" || type == null) {
            if (listCategories.children.firstOrNull { it.isSelected } == null) {
                listCategories.getChildAt(0)?.isSelected = true
            }
        }
        if (type == "market" || type == null) {
            if (listMarkets.children.firstOrNull { it.isSelected } == null) {
                listMarkets.getChildAt(0)?.isSelected = true
            }
        }
    }

    private fun requestInvestResult() {
        // Selected chips are read in child order, and each tag is cast to InvestChoiceItem.
        val typeChoices: List<InvestChoiceItem> = listTypes.children.filter {
            it.isSelected
        }.map {
            it.tag as InvestChoiceItem
        }.toList()
        val typeFilter = InvestFilter("type", "", typeChoices)
        val typeRange = typeChoices.map { it.v }
        // The range is the list of selected v values. For example, with only ALL selected it is
        // ["ALL"], sent as is.
        val typeCondition = Condition("type", Con2(null, null, null, typeRange))

        val categoryChoices: List<InvestChoiceItem> = listCategories.children.filter {
            it.isSelected
        }.map {
            it.tag as InvestChoiceItem
        }.toList()
        val categoryFilter = InvestFilter("category", "", categoryChoices)
        val categoryRange = categoryChoices.map { it.v }
        val categoryCondition = Condition("category", Con2(null, null, null, categoryRange))

        val marketChoices: List<InvestChoiceItem> = listMarkets.children.filter {
            it.isSelected
        }.map {
            it.tag as InvestChoiceItem
        }.toList()
        val marketFilter = InvestFilter("market", "", marketChoices)
        val marketRange = marketChoices.map { it.v }
        val marketCondition = Condition("market", Con2(null, null, null, marketRange))

        // The watchlist flag from the intent goes in as the sixth Con2 argument, with the other
        // arguments null.
        val watchlistCondition = Condition("watchlist", Con2(null, null, null, null, null, watchlist))

        // selectedFilters is replaced before the request finishes, always in type, category,
        // market order, so confirm returns the current chips even while a request is pending.
        selectedFilters.clearAndAddAll(listOf(typeFilter, categoryFilter, marketFilter))
        val conditions = arrayListOf(typeCondition, categoryCondition, marketCondition, watchlistCondition)

        val requestBody = InvestRequestBody(conditions = conditions, sortField = sortField)
        // The body carries the four conditions plus the sortField passed in by the caller.
        UniversalQuoteModel.getInvestResultList(requestBody).scheduleUIResumed(this).whenComplete { response, e ->
            if (e == null && response.item != null) {
                val item = response.item!!
                resultList.clearAndAddAll(item.results)
                // The button shows the server's totalCount, not the size of results.
                txtResult.text = ResourceUtil.getString(R.string.mobile_comm_common_show_xinvestments, item.totalCount)
            } else {
                resultList.clear()
                txtResult.text = ResourceUtil.getString(R.string.mobile_comm_common_show_xinvestments, 0)
            }
        }
    }
}
