/*
 * Splits one region's hot trade rank list into fixed-size pages, each shown as a non-scrolling
 * RecyclerView inside a ViewPager. The adapter keeps a separate list for each of US, HK and SI,
 * plus a fund slot for every other or null region. setData stores a list and makes its region
 * current, and every count and page lookup reads that current list through getData. Every data
 * change triggers notifyDataSetChanged, and getItemPosition returning POSITION_NONE makes the
 * pager rebuild all pages from the new data.
 */
package base.stock.trade.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import base.stock.data.Region
import base.stock.tools.data.CollectionUtil
import base.stock.trade.data.HotTradeRankItem
import base.stock.trade.data.HotTradeRankList
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import kotlin.math.ceil

class HotTradeRankPagerAdapter : PagerAdapter() {
    private var region: Region? = Region.US
    private var usRankList: HotTradeRankList? = null
    private var hkRankList: HotTradeRankList? = null
    private var siRankList: HotTradeRankList? = null
    private var fundRankList: HotTradeRankList? = null

    /**
     * Shared by all regions: it holds the value from the most recent setData call.
     */
    private var isRthPre = false

    fun setData(region: Region?, data: HotTradeRankList?) {
        this.region = region
        // A null list or a null flag both count as false.
        this.isRthPre = data?.isRthPre == true

        when {
            region?.isHk == true -> this.hkRankList = data
            region?.isUs == true -> this.usRankList = data
            region?.isSi == true -> this.siRankList = data
            else -> this.fundRankList = data
        }
        notifyDataSetChanged()
    }

    /**
     * Clears every region's list, but the current region is kept.
     */
    fun clearData() {
        usRankList = null
        hkRankList = null
        siRankList = null
        fundRankList = null
        notifyDataSetChanged()
    }

    private fun getData(): HotTradeRankList? {
        if (region?.isHk == true) return hkRankList
        if (region?.isUs == true) return usRankList
        if (region?.isSi == true) return siRankList
        return fundRankList //基金
    }

    /**
     * Takes the items for one page by index. For example, with a page size of 10 and 25 items,
     * page 2 spans 20 up to 30, which is clamped to 25 and gives 5 items. The result is empty when
     * there is no data.
     */
    private fun getPageItems(page: Int): List<HotTradeRankItem> {
        val list: List<HotTradeRankItem>? = getData()?.items
        val fromIndex = page * HotTradeRankList.PAGE_SIZE
        val toIndex = fromIndex + HotTradeRankList.PAGE_SIZE
        return list?.subList(fromIndex, toIndex.coerceAtMost(list.size)).orEmpty()
    }

    /**
     * Each call inflates a new page and fills it only with that page's slice. The region comes
     * from the data's market field, not from the region field. The returned view is the page key,
     * which isViewFromObject compares by identity and destroyItem removes.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.page_item_hot_trade_rank, container, false)
        val recyclerView: FullHeightRecyclerView = view.findViewById(R.id.recycler_rank)
        val adapter = RankListAdapter(Region.fromString(getData()?.market), position, isRthPre)

        // Nested scrolling is turned off, so the page's list does not take scroll gestures for
        // itself.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(container.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        val data = getPageItems(position)
        adapter.addAll(data, true)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun getCount(): Int {
        return when {
            // A list smaller than one page still yields one page. Otherwise the count is the item
            // count divided by the page size, rounded up. For example, with a page size of 10, 25
            // items give ceil(2.5) = 3 pages.
            CollectionUtil.isLess(getData()?.items, HotTradeRankList.PAGE_SIZE) -> 1
            else -> (getData()?.items?.size?.toDouble()?.div(HotTradeRankList.PAGE_SIZE.toDouble()))?.let { ceil(it) }?.toInt() ?: 0
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun getPageTitle(position: Int): CharSequence? {
        return super.getPageTitle(position)
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    companion object {

        var trackPage = ""
    }
}
