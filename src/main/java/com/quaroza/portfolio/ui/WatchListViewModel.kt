/*
 * Keeps a RecyclerView's list of StockMarket rows in step with quote pushes from PortfolioModel
 * and with the current watchlist group. Once subTopic registers the listener, each pushed quote is
 * added, merged or removed by group membership. A single posted pass then re-sorts the list and
 * notifies changed rows near the first visible one. watchListMap holds each key's row object and
 * watchListIndexMap its last notified position, and clearList empties both together with data.
 * When scrolling stops, the visible rows are subscribed again, and a companion cache of
 * PortfolioItem colors is shared by all instances.
 */
package com.quaroza.portfolio.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.tools.ResourceUtil
import java.util.concurrent.ConcurrentHashMap
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.portfolio.PortfolioAnimateHelper
import com.quaroza.quote.model.OnQuoteUpdateListener
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.mqtt.WatchListMQTTPool
import kotlin.math.min

/**
 *   desc   : 自选列表 ViewModel
 *
 *   关键的数据操作方法：
 *   1. add      添加项目
 *   2. remove   删除项目
 */
class WatchListViewModel(val fragment: Fragment, val data: MutableList<StockMarket>, val adapter: RecyclerView.Adapter<*>, val recyclerView: RecyclerView) {
    val watchListMap = HashMap<String, StockMarket>() //管理改动的项目
    /**
     * Last adapter position notified for each key; a key found at a different position is treated
     * as changed.
     */
    val watchListIndexMap = HashMap<String, Int>()
    /**
     * Set by the scroll listener; while true, quote updates and full reloads are dropped rather
     * than queued.
     */
    private var isScrolling = false
    private val onQuoteUpdateListener = object : OnQuoteUpdateListener {
        override fun updateCurrentGroup() {
            // Group switches only reload while the fragment is resumed; otherwise the call does
            // nothing.
            if (fragment.lifecycle.currentState != Lifecycle.State.RESUMED) return
            refreshAll()
        }

        override fun onQuoteUpdateBefore(old: StockMarket?, newQuote: StockMarket?, fromHttp: Boolean) {
            // Passes the row's last notified position, or null when the key was never indexed.
            PortfolioAnimateHelper.recordUpdate(old, newQuote, newQuote?.let { watchListIndexMap[it.key] })
        }

        override fun onQuoteUpdateAfter(newQuote: StockMarket?, updateIndex: Boolean, fromHttp: Boolean) {
            if (fragment.isVisible && !isScrolling && newQuote != null) {
                // Colors are resolved and cached here, on the calling thread, before the list work
                // is posted to the UI thread.
                watchListPortfolioItemMap[newQuote.key] = PortfolioItem(newQuote, ResourceUtil.getColorFromTheme(fragment.requireContext(), android.R.attr.textColorPrimary), ResourceUtil.getColorFromTheme(fragment.requireContext(), android.R.attr.textColorTertiary))
                fragment.requireActivity().runOnUiThread {
                    // isInCurrentGroup() returns a predicate that is applied to the quote; a quote
                    // no longer in the group is removed.
                    if (PortfolioModel.isInCurrentGroup()(newQuote)) {
                        if (!watchListMap.containsKey(newQuote.key)) {
                            // A new StockMarket built from the quote is stored, and later quotes
                            // for the key are merged into it through update.
                            add(StockMarket(newQuote))
                        } else {
                            watchListMap[newQuote.key]?.update(newQuote, true, true, false, true)
                        }
                        if (updateIndex) {
                            watchListMap[newQuote.key]?.index = newQuote.index
                        }
                    } else {
                        remove(newQuote)
                    }
                    val handler = Contexts.getHandler()
                    // Message 1001 works as a pending flag: while a sort pass is queued, further
                    // updates post none, and the pass removes the flag when it ends.
                    if (!handler.hasMessages(1001)) {
                        handler.sendEmptyMessage(1001)
                        handler.post {
                            data.sortWith(PortfolioModel.getSortComparator().createComparator())
                            var updateCount = 0
                            // The range is inclusive, so 21 positions from the first visible one
                            // are checked; positions past the end give null and are skipped.
                            for (i in getFirst()..getFirst() + 20) {
                                val stockMarket = data.getOrNull(i)
                                val key = stockMarket?.key
                                if (key != null) {
                                    val oldIndex = watchListIndexMap[key]
                                    // A row is notified when it is new to the index, has moved, or
                                    // holds the quote just received.
                                    if (oldIndex == null || oldIndex != i || newQuote.key == key) {
                                        // Example: 12 changed rows give 10 item notifications, and
                                        // since updateCount ends at 12 the full refresh below also
                                        // runs; exactly 10 changed rows also reach it.
                                        if (updateCount++ < MAX_ITEM_CHANGED) {
                                            adapter.notifyItemChanged(i)
                                        }
                                        // The index is recorded even for rows whose notification
                                        // was skipped by the cap.
                                        watchListIndexMap[key] = i
                                    }
                                }
                            }
                            if (updateCount >= MAX_ITEM_CHANGED || fromHttp) {
                                adapter.notifyDataSetChanged()
                            }
                            handler.removeMessages(1001)
                        }
                    }
                }
            }
        }
    }

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging and settling both count as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                // The range check skips the -1 that findFirstVisibleItemPosition returns when no
                // item is visible.
                if (!isScrolling && data.isNotEmpty() && getFirst() in 0 until data.size) {
                    subSimpleQuote(data.subList(getFirst(), min(getFirst() + 20, data.size)))
                }
            }
        })
    }

    fun getFirst(): Int {
        val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager)
        // Falls back to 0 when the layout manager is not a LinearLayoutManager.
        return layoutManager?.findFirstVisibleItemPosition() ?: 0
    }

    fun subSimpleQuote(subList: List<StockMarket>) {
        WatchListMQTTPool.subQuote(subList)
    }

    fun subTopic() {
        // PortfolioModel holds a single listener, so registering replaces whichever view model
        // registered before.
        PortfolioModel.onQuoteUpdateListener = onQuoteUpdateListener
    }

    fun unsubTopic() {
        PortfolioModel.onQuoteUpdateListener = null
    }

    fun unsubSelfTopic() {
        // Clears only this instance's listener, leaving one set later by another view model;
        // unsubTopic clears it unconditionally.
        if (onQuoteUpdateListener == PortfolioModel.onQuoteUpdateListener) {
            PortfolioModel.onQuoteUpdateListener = null
        }
    }

    /**
     * 切换自选分组,重新加载所有数据
     */
    fun refreshAll() {
        if (!fragment.isVisible || isScrolling) return
        fragment.requireActivity().runOnUiThread {
            clearList()
            // Rows are built from the unsorted group list, then sorted once and indexed by
            // position.
            for (quote in PortfolioModel.getWatchlistByGroupUnSort()) {
                val stockMarket = StockMarket(quote)
                stockMarket.update(quote, true, true, false, true)
                add(stockMarket)
            }
            data.sortWith(PortfolioModel.getSortComparator().createComparator())
            for ((index, stockMarket) in data.withIndex()) {
                val key = stockMarket.key
                watchListIndexMap[key] = index
            }
            watchListPortfolioItemMap.clear()
            adapter.notifyDataSetChanged()
            // Thumbnail data for the first 30 rows is requested a second after the list is shown.
            KernelService.getAndroidService().appHandler.postDelayed({
                loadThumbData()
            }, 1000)// 延迟加载缩略图数据
        }
    }

    private fun loadThumbData() {
        PortfolioModel.loadThumbChartData(data.take(30), fragment.lifecycle) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun clearList() {
        watchListMap.clear()
        watchListIndexMap.clear()
        data.clear()
    }

    fun add(stockMarket: StockMarket) {
        // No adapter notification here; refreshAll and the sort pass in onQuoteUpdateAfter notify
        // afterwards.
        data.add(stockMarket)
        watchListMap[stockMarket.key] = stockMarket
    }

    fun remove(stockMarket: StockMarket) {
        // Only items present in the list are removed.
        if (watchListMap.containsKey(stockMarket.key)) {
            watchListMap.remove(stockMarket.key)
            val position = data.indexOfFirst { it.key == stockMarket.key }
            data.removeAll {
                it.key == stockMarket.key
            }
            // The position is read from data before the row is removed.
            if (position >= 0) adapter.notifyItemRemoved(position)
            watchListIndexMap.remove(stockMarket.key)
        }
    }

    companion object {
        /**
         * Upper bound on item notifications in one sort pass; reaching it falls back to
         * notifyDataSetChanged.
         */
        const val MAX_ITEM_CHANGED = 10
        /**
         * Keyed by quote key and shared by all instances; written from quote callbacks, cleared on
         * full reloads.
         */
        private val watchListPortfolioItemMap = ConcurrentHashMap<String, PortfolioItem>()
        fun clearPortfolioItemCache() {
            watchListPortfolioItemMap.clear()
        }

        fun getPortfolioItemCache(key: String): PortfolioItem? {
            return watchListPortfolioItemMap[key]
        }
    }
}
