/*
 * Shows a home-screen card listing the top five option-ranking items for the US or HK market, with
 * a tab strip that picks the region, a row of labels that picks the ranking, and three table
 * headers. When the view is attached, it observes the view model's live data. Each emission finds
 * the topic whose type is "optionRanking" and refills the list, the labels and the headers from
 * it. Tab and label clicks write region or optionRankId into the view model, clear the list, show
 * loading text and call loadData, so the next emission repaints the card. Clicks and exposure are
 * reported through tracking calls, and the exposure payload carries currentIndex, which onChanged
 * keeps up to date.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.view.ViewUtil
import base.stock.trade.data.OptionViewData
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.HomeOptionRankModel
import base.stock.widget.PagerSlidingTabStrip

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.MarketDataset.StockItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.LifeCycleOwnerForView
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.ViewModelForViewDelegate
import com.quaroza.stock.utils.ViewModelForViewDelegateWithAttachedToWindowListener
import com.quaroza.stock.utils.lifeCycleOwner

import org.json.JSONObject

class OptionRankView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Observer<OptionViewData> {
    private val choiceView: PagerSlidingTabStrip by lazyFind(R.id.market_tab_layout)
    private val listView: ListView by lazyFind(R.id.list)
    private val layoutLabels: LinearLayout by lazyFind(R.id.labels)

    /**
     * Label TextViews are cached between emissions: they are reused while the label count stays
     * the same and rebuilt when it changes.
     */
    private var labelViews: List<TextView> = arrayListOf<TextView>()

    /**
     * The delegate is chosen by a runtime check: the attached-to-window variant is used only if
     * HomeOptionRankModel implements OnViewModelAttachedToWindowListener.
     */
    private val viewModel: HomeOptionRankModel by (if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(HomeOptionRankModel::class.java)) {
        ViewModelForViewDelegateWithAttachedToWindowListener(HomeOptionRankModel::class.java)
    } else {
        ViewModelForViewDelegate(HomeOptionRankModel::class.java)
    })

    private val lifecycleOwner: LifeCycleOwnerForView by lifeCycleOwner()

    /**
     * Rows come from list_item_stock_c42 and are recycled through convertView. The whole adapter
     * list is passed to each bind, so a row click can open the detail page with every listed row
     * as its siblings.
     */
    private val adapter =
        object : MyArrayAdapter<StockItem>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView =
                    convertView ?: ViewUtil.newInstance(parent, R.layout.list_item_stock_c42)
                // The background is reset on every bind, whether the row is fresh or recycled.
                convertView.setBackgroundColor(Color.TRANSPARENT)
                // The holder is stored in the row's tag, so its findViewById lookups run once per
                // row view, not once per bind.
                var viewHolder = convertView.tag as ViewHolderReal?
                if (viewHolder == null) {
                    viewHolder = ViewHolderReal(convertView)
                }
                viewHolder.bindData(getItem(position), list)
                convertView.tag = viewHolder
                return convertView
            }
        }

    init {

        // The layout is inflated into this view first, because every findViewById below looks up
        // views inside it.
        View.inflate(context, R.layout.layout_home_market_option, this)
        val layout= findViewById<View>(R.id.layout_card)
        layout.softenShadows()
        val title = findViewById<View>(R.id.layout_title_option_rank)
        title.setOnClickListener {
            TrackUtils.onActionClick("首页", "options模块更多按钮")
            val optionRankRegion: Region
            val optionRankTopic: MarketDataset.Topic?
            optionRankTopic = viewModel.liveData.value?.let { value ->
                value.topics.firstOrNull { it.type.equals("optionRanking", true) }
            }
            // Tab 0 maps to US and any other position maps to HK, matching the tab order set
            // below. Both branches pass the same topic and the value 1.
            if (choiceView.currentSelectPosition == 0) {
                optionRankRegion = Region.US
                Navigations.startOptionRankPage(context, optionRankRegion,
                    optionRankTopic, 1)
            } else {
                optionRankRegion = Region.HK
                Navigations.startOptionRankPage(context, optionRankRegion,
                    optionRankTopic, 1)
            }
        }
        listView.emptyView = findViewById<View>(R.id.list_layout_empty_data)
        // The empty view starts visible. The ListView then shows or hides it based on the
        // adapter's count.
        listView.emptyView.visibility = View.VISIBLE
        listView.adapter = adapter
        choiceView.setTabs(listOf(Region.getMarketString(Region.US),
            Region.getMarketString(Region.HK)))
        // This only marks US as selected and does not call switchData, so the first load uses
        // whatever region the view model starts with.
        choiceView.selectTab(0)
        // The data for the clicked tab is requested first, then the tab is marked as selected.
        choiceView.setOnTabClickListener { select ->
            switchData(select)
            choiceView.selectTab(select)
        }
        KernelService.getAndroidService().addExposureTarget(title) {
            val params = JSONObject().apply {
                put("page", "首页")
                put("component", "options_mod")
                put("actionType", "exposure")
                // This reads currentIndex each time the exposure callback runs, so it is -1 until
                // onChanged has been called.
                put("show_position", currentIndex)
            }
            TrackMetadata("impression", params)
        }
    }

    /**
     * A position other than 0 or 1 leaves the region unchanged but still clears the list and
     * reloads.
     */
    private fun switchData(select: Int) {
        when (select) {
            0 -> {
                viewModel.region = Region.US
                TrackUtils.onActionClick("首页", "options模块点击US")
            }
            1 -> {
                viewModel.region = Region.HK
                TrackUtils.onActionClick("首页", "options模块点击HK")
            }
        }
        (listView.emptyView.findViewById<View>(R.id.list_data_no_text) as TextView).text =
            ResourceUtil.getString(R.string.common_loading)
        // Clearing the adapter first lets the empty view show the loading text until the observer
        // refills the list.
        adapter.clear()
        viewModel.loadData()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The adapter is reassigned on each attach, and the live-data observer is tied to
        // lifecycleOwner.
        listView.adapter = adapter
        viewModel.liveData.observe(lifecycleOwner, Observer {
            (listView.emptyView.findViewById<View>(R.id.list_data_no_text) as TextView).text =
                ResourceUtil.getString(R.string.common_no_data_1)

            it?.topics?.firstOrNull { it.type == "optionRanking" }?.let {
                // Only the first five items are shown, and they replace whatever the list held
                // before.
                adapter.addAllAfterClear(it.items.take(5))
                updateOptionSortTypes(it.labels)
                updateTableHeader(it.headers)
            }
        })
    }

    /**
     * This holds the last index received through onChanged and is read only by the exposure
     * payload.
     */
    private var currentIndex = -1
    override fun onChanged(item: OptionViewData) {
        // 当前的位置
        currentIndex = item.index
    }

    /**
     * Example: if the previous emission had 3 labels and this one has 4, all four views are
     * rebuilt; if the count matches, the same views are detached and added again with new text.
     */
    private fun updateOptionSortTypes(labels: List<MarketDataset.Label>) {
        if (labelViews.size != labels.size) {
            labelViews = labels.map {
                ViewUtil.newInstance(layoutLabels, R.layout.list_main_home_option_item_header) as TextView
            }
        }
        layoutLabels.removeAllViews()
        val size = labels.size
        for (i in 0 until  size){
            val labelView = labelViews[i]
            val label = labels[i]
            labelView.text = label.name
            labelView.tag = label.id
            // A label is shown as selected when its id equals the view model's optionRankId.
            labelView.isSelected = label.id == viewModel.optionRankId
            labelView.setOnClickListener {
                // The label id is read back from the tag set above. The current tab is then
                // reloaded with the new ranking, and the highlight moves to the clicked label.
                viewModel.optionRankId = it.tag as String
                switchData(choiceView.currentSelectPosition)
                labelViews.forEach {
                    it.isSelected = false
                }
                it.isSelected = true
            }
            layoutLabels.addView(labelView)
            ViewUtil.setMarginRight(labelView, R.dimen.dp_8)
        }
    }

    /**
     * This requires headers to have at least three entries, which fill the price, volume and
     * change columns in that order.
     */
    private fun updateTableHeader(headers: MutableList<String>) {
        val price = findViewById<TextView>(R.id.text_item_market_subtitle_1)
        val volume = findViewById<TextView>(R.id.text_item_market_subtitle_2)
        val change = findViewById<TextView>(R.id.text_item_market_subtitle_3)
        price.text = headers[0]
        volume.text = headers[1]
        change.text = headers[2]
        // The change header always gets ic_arrow_gone as its right-hand drawable.
        change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gone, 0)
    }

    class ViewHolderReal(var view: View) {
        private val name = view.findViewById<TextView>(R.id.text_stock_name)
        private val code = view.findViewById<TextView>(R.id.text_stock_code)
        private val txt2ndColumn = view.findViewById<TextView>(R.id.txt_2nd_column)
        private val txt3rdColumn = view.findViewById<TextView>(R.id.txt_3rd_column)
        private val txt4thColumn = view.findViewById<TextView>(R.id.txt_4th_column)
        private val hot = view.findViewById<ImageView>(R.id.image_company_action)
        private val region = view.findViewById<ImageView>(R.id.image_stock_region)
        private val portfolio = view.findViewById<ImageView>(R.id.image_holding)

        /**
         * Binding resets every field on each call, because holders are reused across rows. The
         * list parameter supplies the sibling contracts used by the row click.
         */
        fun bindData(item: StockItem, list: List<StockItem>) {
            name.text = item.firstLineInfo
            code.text = item.secondLineInfo
            hot.visibility = View.GONE
            ViewUtil.setMarginRight(name, 0)
            ViewUtil.setVisibleOrGone(region, true)
            UIUtils.setRegionIcon(region, item.region)
            portfolio.setImageResource(ResourceUtil.getDrawableResId(name.context, R.attr.inPortfolioIcon))
            // Invisible rather than gone, so rows keep the same layout whether or not the item is
            // in the portfolio.
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.key))

            txt2ndColumn.text = item.portfolioPriceText
            // A non-empty rankingKey switches the third column to the ranking value and its color;
            // otherwise the column shows the change ratio and change color.
            if (!TextUtils.isEmpty(item.rankingKey)) {
                val rankingData = item.ranking3rdColumnTextWithUnit
                // The smaller unit styling is applied only when a unit is present.
                if (!TextUtils.isEmpty(rankingData.second)) {
                    txt3rdColumn.text = getColumnSpannable(rankingData.first, rankingData.second)
                } else {
                    txt3rdColumn.text = rankingData.first
                }
                txt3rdColumn.setTextColor(item.getRankingColumnTextColor(txt3rdColumn.context))
            } else {
                txt3rdColumn.text = item.changeRatioString
                txt3rdColumn.setTextColor(item.changeColor)
            }
            txt4thColumn.gone()


            // The click reports US or HK content, then opens stock detail with the source
            // "OPTION". Each list item is cast to Contract and copied into an IBContract whose
            // secType is set to STK.
            view.setOnClickListener {
                if (item.isUs) {
                    TrackUtils.onActionClick("首页", "options模块US内容点击")
                } else if (item.isHk) {
                    TrackUtils.onActionClick("首页", "options模块HK内容点击")
                }
                IQuoteNavigations.startStockDetail(view.context, item, false, false, "OPTION",
                    list.map {
                        val contract = IBContract(it as Contract)
                        contract.secType = SecType.STK
                        contract
                    }, false)
            }
        }

        /**
         * This requires mainStr to end with unit. Example: "1.2K" with unit "K" has length 4 and
         * unit length 1, so characters 3..4 are drawn at 0.9 size and characters 0..3 get a normal
         * style. An empty mainStr or unit returns the text with no spans.
         */
        private fun getColumnSpannable(mainStr: String, unit: String): Spannable {
            val unitLength = if (!TextUtils.isEmpty(unit)) unit.length else 0
            val spannable = SpannableString(mainStr)
            if (!TextUtils.isEmpty(mainStr) && unitLength > 0) {
                spannable.setSpan(RelativeSizeSpan(0.9f), mainStr.length - unitLength, mainStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(StyleSpan(Typeface.NORMAL), 0, mainStr.length - unitLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }
    }
}
