/*
 * Shows a tabbed list of option rankings: setData fills the tab row, the two column headers and
 * the adapter from an OptionRankingData, and switches between the list and an empty view. Tapping
 * a tab stores its id in tabId, restyles the tabs, requests that tab's data and passes the click
 * to any listener set through setTabOnClickListener. loadData sends the response back into
 * setData, so each tab click runs one cycle of request and redraw. The header's "more" action
 * opens the full ranking screen with the current tabId as the "id" extra.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.TextViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.option.ui.OptionRankingActivity
import com.quaroza.quote.data.OptionRankingData
import com.quaroza.quote.data.OptionRankingResponse
import com.quaroza.quote.data.TopOptionsRanking
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.widget.CommonCustomViewHeader
import com.quaroza.stock.ui.widget.CommonEmptyView

/**
 * 热门期权自定义view
 */
class TopOptionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val header: CommonCustomViewHeader by lazyFind(R.id.header_view)
    private val firstLineTabs: LinearLayout by lazyFind(R.id.first_line_top_options_tab)
    private val listHeader1: TextView by lazyFind(R.id.list_header1)
    private val listHeader2: TextView by lazyFind(R.id.list_header2)
    private val listView: RecyclerListView by lazyFind(R.id.list_View)
    private val listLayoutEmptyData: CommonEmptyView by lazyFind(R.id.list_layout_empty_data)
    /**
     * Created in initView during init, so setData can use it right after construction.
     */
    private lateinit var adapter: TopOptionsAdapter
    /**
     * Id of the selected ranking; null or non-positive means none is chosen yet, and setData then
     * picks the first ranking's id.
     */
    private var tabId: Int? = null
    private var tabOnClickListener: OnClickListener? = null
    private val tabList = arrayListOf<TopOptionsRanking>()
    /**
     * Pool of inflated tab views reused by index across initTab calls, so redrawing the same
     * number of tabs inflates nothing new.
     */
    private val tabViewList = arrayListOf<TextView>()
    private var topOptionData: OptionRankingData? = null

    init {
        inflate(context, R.layout.option_top_options_view_layout, this)
        initView()
    }

    fun setData(data: OptionRankingData?) {
        topOptionData = data
        // Cleared first so that a null or empty result never leaves the previous tab's rows on
        // screen.
        adapter.clear()
        if (topOptionData == null) {
            listView.gone()
            listLayoutEmptyData.visible()
            return
        }
        val isEmpty = CollectionUtil.isEmpty(topOptionData?.rankings)
        if (!isEmpty) {
            // Default to the first ranking when no valid tab has been chosen yet
            if (tabId == null || tabId!! <= 0) {
                tabId = topOptionData!!.rankings[0].id
            }
            tabList.clear()
            tabList.addAll(topOptionData!!.rankings)
        }
        // Also runs when rankings is empty, in which case tabList still holds the previous tabs
        // and they are added again.
        initTab()
        // Headers are replaced only when at least two exist; otherwise the previous header texts
        // stay.
        if (!CollectionUtil.isEmpty(topOptionData!!.headers) && topOptionData!!.headers.size >= 2) {
            listHeader1.text = topOptionData!!.headers[0].n
            listHeader2.text = topOptionData!!.headers[1].n
        }
        if (!CollectionUtil.isEmpty(topOptionData!!.results)) {
            adapter.setData(topOptionData!!)
        }
        // Visibility follows the adapter's size after filling, so results that add no rows still
        // show the empty view.
        val empty = adapter.size() == 0
        listLayoutEmptyData.visibleOrGone(empty)
        listView.visibleOrGone(!empty)
    }

    fun setTabOnClickListener(listener: View.OnClickListener) {
        tabOnClickListener = listener
    }

    private fun initView() {
        header.setShowMoreOnClickListener {
            val intent = Intent(context, OptionRankingActivity::class.java)
            intent.putExtra("id", tabId)
            Navigations.startActivity(context, intent)
        }
        header.setHelpUrl(Api.BASE_STOCK_WEB_URL + "/help/detail/09760444")
        adapter = TopOptionsAdapter()
        listView.adapter = adapter
        listView.isNestedScrollingEnabled = false
    }

    private fun initTab() {
        // Views are detached and added again on every call, but tabViewList keeps the instances;
        // for example, three rankings after five reuse the first three views.
        firstLineTabs.removeAllViews()
        tabList.forEachIndexed { index, item ->
            val view = if (index < tabViewList.size) {
                tabViewList[index]
            } else {
                (inflate(context, R.layout.option_ranking_tab_item, null) as TextView).apply {
                    tabViewList.add(this)
                }
            }
            view.text = item.name
            view.tag = item.id
            // Sets the initial selection; on a click, updateTabStatus restyles every pooled view.
            view.isSelected = tabId != null && tabId == item.id
            view.setOnClickListener {
                // The tag holds the ranking id set just above, so the click reads the id of this
                // view's current item.
                tabId = view.tag as Int?
                updateTabStatus(tabId)
                loadData()
                TrackUtils.onActionClick("期权Tab", "期权排行-${tabId}")
                tabOnClickListener?.onClick(view)
            }
            firstLineTabs.addView(view)
            // Read after addView because the LinearLayout assigns its LayoutParams at that point;
            // the 10dp right margin spaces the tabs apart.
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, DensityUtil.dp2px(10f), 0)
        }
    }

    private fun updateTabStatus(tabId: Int?) {
        fun updateTextViewColor(textView: TextView, isSelected: Boolean) {
            textView.isSelected = isSelected
            TextViewUtil.setTextMedium(textView, isSelected)
        }

        // With no valid id the first tab shows as selected, matching the default that setData
        // picks.
        if (tabId == null || tabId <= 0) {
            tabViewList.forEachIndexed { index, textView ->
                updateTextViewColor(
                    textView,
                    index == 0
                )
            }
        } else {
            // Only views whose tag equals tabId become selected and medium weight; all others are
            // reset.
            tabViewList.forEach { updateTextViewColor(it, it.tag == tabId) }
        }
    }

    private fun loadData() {
        // Captured so that a response arriving after the user has switched tabs is dropped instead
        // of overwriting the newer tab's list.
        val requestedTabId = tabId
        val observable = UniversalQuoteModel.getTopOptions(
            tabId, 5, 0, null, null
        )
        // Walk the context chain until the hosting AppCompatActivity is found
        var current: Context? = context.unwrapTigerContext()
        // Each step unwraps the context and then moves to the ContextWrapper's base; a context
        // that is not a wrapper ends the loop.
        while (current != null) {
            if (current is AppCompatActivity) {
                // The request is bound to the activity through scheduleUIResumed; the response
                // data, possibly null, goes to setData, which shows the empty view for null.
                observable.scheduleUIResumed(current)
                    .whenComplete { result: OptionRankingResponse?, _ ->
                        if (requestedTabId == tabId) setData(result?.data)
                    }
                return
            }
            val base = (current as? ContextWrapper)?.baseContext ?: break
            current = base.unwrapTigerContext()
        }
        // Reached only when the chain holds no AppCompatActivity.
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }
}
