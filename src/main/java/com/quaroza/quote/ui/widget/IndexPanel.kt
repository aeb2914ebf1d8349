/*
 * Shows market indices in a ViewPager, PAGE_SIZE rows per page, with a page indicator only when
 * there is more than one page. setData stores the list and region, notifies the adapter when the
 * page count changes or too few row views exist, then binds each existing row and hides the unused
 * ones. The adapter's instantiateItem inflates a page, stores its rows in the shared indexGroup at
 * slot page * PAGE_SIZE + row, and binds them from indexList. bind fills a row and sets a click
 * that tracks and opens stock detail, while bindPushData updates a row only if its tag matches the
 * symbol.
 */
package com.quaroza.quote.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import base.stock.consts.AppBehaviorCons
import base.stock.data.Region
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.ViewPagerIndicator

import kotlin.math.abs

class IndexPanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var region = Region.OTHER
    private var indexList = listOf<MarketDataset.Index>()
    private val indicator : ViewPagerIndicator
    private val viewPager : ViewPager
    private val adapter : Adapter

    init {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.layout_index_panel, this)
        indicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.view_pager)
        adapter = Adapter()
        viewPager.adapter = adapter
        indicator.setViewPager(viewPager)
        // Keeps up to two pages on each side of the current one alive, so their rows stay attached
        // and can still receive updates.
        viewPager.offscreenPageLimit = 2
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // On the first touch, asks the parent not to intercept, so horizontal swipes reach the
            // pager instead of a scrolling parent.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Rows are ordered by slot, page * PAGE_SIZE + row, so a row's position in this list matches
     * its index in the data list.
     */
    val indexGroup: ArrayList<IndexView.IndexViewItem> get() = adapter.indexGroup

    fun setData(indices: List<MarketDataset.Index>, region: Region) {
        this.region = region
        if (!CollectionUtil.isEmpty(indices)) {
            // page count changed, so the indicator has to be rebuilt
            val recreate = (indices.size - 1) / PAGE_SIZE != (this.indexList.size - 1) / PAGE_SIZE
            this.indexList = indices
            indicator.visibleOrGone(indices.size > PAGE_SIZE)
            // The adapter is notified when the page count changes or fewer views exist than indices.
            if (recreate || CollectionUtil.isLess(adapter.indexGroup, this.indexList.size)) {
                adapter.notifyDataSetChanged()
                if (recreate) indicator.setViewPager(viewPager)
            }

            val items = adapter.indexGroup
            // Only rows that already exist are touched; rows past the data are made invisible
            // rather than gone, so they keep their space.
            for (i in 0 until items.size) {
                val vi = items[i]
                if (i < indices.size) {
                    bind(indices[i], vi, region)
                }
                ViewUtil.setVisibleOrInvisible(vi.layout, i < indices.size)
            }
        }
    }

    inner class Adapter : PagerAdapter() {

        var inflater: LayoutInflater = LayoutInflater.from(context)
        var indexGroup = arrayListOf<IndexView.IndexViewItem>()

        /**
         * An empty list still gives one page: (-1)/3 + 1 = 1. Seven indices give 6/3 + 1 = 3
         * pages.
         */
        override fun getCount() = ((indexList.size - 1) / PAGE_SIZE + 1)

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = inflater.inflate(R.layout.list_header_market_index, container, false)
            // Each inflated page stores its views at slot position * PAGE_SIZE + i in indexGroup,
            // and earlier missing slots are padded with detached views.
            while (indexGroup.size < position * PAGE_SIZE) {
                // If a later page is created before earlier ones, these detached rows fill the
                // earlier slots, so this page's rows land at their proper indices.
                indexGroup.addAll(IndexView.buildIndexView(inflater.inflate(R.layout.list_header_market_index, container, false) as ViewGroup))
            }
            IndexView.buildIndexView(item as ViewGroup).forEachIndexed { i, view ->
                val slot = position * PAGE_SIZE + i
                if (slot < indexGroup.size) indexGroup[slot] = view else indexGroup.add(view)
            }
            for (i in 0 until PAGE_SIZE) {
                val index = position * PAGE_SIZE + i
                bind(indexList.getOrNull(index), indexGroup.getOrNull(index), region)
                ViewUtil.setVisibleOrInvisible(indexGroup[index].layout, index < indexList.size)
            }
            // -1 as the width means MATCH_PARENT, so the page fills the pager's width and wraps
            // its height.
            container.addView(item, -1, LayoutParams.WRAP_CONTENT)
            return item
        }

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, any: Any) = view === any
    }

    companion object {

        private const val PAGE_SIZE = 3

         fun bindPushData(index: MarketDataset.Index, indexViewItem: IndexView.IndexViewItem?) {
             // The tag check keeps a push for one symbol from overwriting a row that now shows a
             // different index.
             if (indexViewItem != null && indexViewItem.layout.tag == index.symbol) {
                 indexViewItem.setDataByPush(index)
             }
         }

        fun bind(index: MarketDataset.Index?, indexViewItem: IndexView.IndexViewItem?, region: Region) {
            if (index != null && indexViewItem != null) {
                indexViewItem.setData(index)
                indexViewItem.setOnLayoutClickListener {
                    // Tracking runs only when the index has a key, but navigation to the detail
                    // screen always happens.
                    if (!TextUtils.isEmpty(index.key)) {
                        TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), index.key)
                    }
                    IQuoteNavigations.startStockDetail(indexViewItem.layout.context, index)
                }
            }
        }
    }
}
