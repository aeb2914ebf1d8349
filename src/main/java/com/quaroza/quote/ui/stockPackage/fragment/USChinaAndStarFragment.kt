/*
 * Shows a stock list as two vertical lists, a header column and a content area, kept in step by
 * scroll listeners. The list id and the region pick the adapter and presenter: global indexes and
 * the default list get a USChinaAndStarPresenter, and plate ids get a
 * PlateConstituentStockPresenter, each only when the matching activity hosts the fragment. The
 * region is read from the arguments before inflation. onViewCreated then sets layout managers,
 * wires adapters through switchListType and installs scroll syncing. The presenter loads data,
 * renders the header and pages, and reports the end of paging through setHasMore.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.market.R
import com.quaroza.quote.data.StockChinaAndStarItem
import com.quaroza.quote.ui.stockPackage.activity.ChinaAndStarStockListActivity
import com.quaroza.quote.ui.stockPackage.activity.PlateConstituentStockActivity
import com.quaroza.quote.ui.stockPackage.adapter.PackageGlobalIndexesAdapter
import com.quaroza.quote.ui.stockPackage.adapter.PlateConstituentStockListAdapter
import com.quaroza.quote.ui.stockPackage.adapter.USChinaAndStarAdapter
import com.quaroza.quote.ui.stockPackage.adapter.USChinaAndStarHeaderAdapter
import com.quaroza.quote.ui.stockPackage.presenter.BaseStockListPresenter
import com.quaroza.quote.ui.stockPackage.presenter.PlateConstituentStockPresenter
import com.quaroza.quote.ui.stockPackage.presenter.USChinaAndStarPresenter
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class USChinaAndStarFragment() : BaseStockFragment() {
    private val contentRecyclerView: RecyclerView by lazyFind(R.id.recycler_view_content)
    /**
     * Nullable, so every use goes through ?. and the content list still works when this view is
     * absent.
     */
    private val headerRecyclerView: RecyclerView? by lazyFind(R.id.pinned_section_header)
    /**
     * Assigned only by updateHeaderView when the presenter supplies a positive layout id, and it
     * must be assigned before renderHeaderView reads it.
     */
    private lateinit var header: View
    private lateinit var headerAdapter: USChinaAndStarHeaderAdapter
    private lateinit var contentAdapter: RecyclerArrayAdapter<StockChinaAndStarItem, *>
    private var listId: String? = null
    private lateinit var rootView: View
    var presenter: BaseStockListPresenter? = null
    /**
     * Paging flag set by the presenter through setHasMore; while false, scrolling never calls
     * onLoadMore.
     */
    private var hasMore = true
    lateinit var contentScrollListener: RecyclerView.OnScrollListener
    lateinit var headerScrollListener: RecyclerView.OnScrollListener

    private var region: Region? = null
    /**
     * Region is extracted before inflation so it is already known when onViewCreated calls
     * switchListType.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        extractBundleExtra()
        rootView = inflater.inflate(R.layout.fragment_china_and_start_list_layout, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        headerRecyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        // Uses whatever id updateId stored beforehand; a null id makes switchListType return
        // without building anything.
        switchListType(listId)
        syncScroll()
    }

    private fun updateHeaderView() {
        val frameLayout: FrameLayout? = rootView.findViewById(R.id.list_header_frame_layout)
        // Falls back to 0 when there is no presenter, which skips the header rebuild.
        val headerLayout = presenter?.getHeaderResourceId() ?: 0
        if (headerLayout > 0 && frameLayout != null) {
            // Clearing first keeps repeated list switches from stacking header layouts.
            frameLayout.removeAllViews()
            val layout: ViewGroup = ViewUtil.newInstance(frameLayout, headerLayout) as ViewGroup
            header = layout.findViewById(R.id.list_header_layout)
            frameLayout.addView(layout)
        }
    }


    /**
     * listId is stored even when the method returns early because of a null id, a missing region
     * or a non-matching host activity. The checks run in order: global indexes first, then BK
     * plate ids, then the default list. showLastRow becomes true only for global indexes.
     */
    fun switchListType(listName: String?) {
        listId = listName
        if (listId == null) return
        val region=region?:return
        val listTitles: List<String>
        headerAdapter = USChinaAndStarHeaderAdapter(listName!!)
        var showLastRow = false
        if(PackageType.isPackageGlobalIndexes(listId)&&activity is ChinaAndStarStockListActivity){
            contentAdapter = PackageGlobalIndexesAdapter()
            showLastRow = true
            presenter = USChinaAndStarPresenter(listName, region, headerAdapter,
                contentAdapter, activity as ChinaAndStarStockListActivity, showLastRow)
            listTitles=ResourceUtil.getStringList(R.array.title_package_global_indexes)

        }
        else if (Contract.isBK(listName) && activity is PlateConstituentStockActivity) {
            contentAdapter = PlateConstituentStockListAdapter(listName)
            presenter = PlateConstituentStockPresenter(listName, region, headerAdapter,
                contentAdapter, activity as PlateConstituentStockActivity)
            listTitles=ResourceUtil.getStringList(R.array.title_plate_detail)

        } else if (activity is ChinaAndStarStockListActivity) {
            contentAdapter = USChinaAndStarAdapter(listName)
            presenter = USChinaAndStarPresenter(listName, region, headerAdapter,
                contentAdapter, activity as ChinaAndStarStockListActivity, showLastRow)
            listTitles=ResourceUtil.getStringList(R.array.title_china_and_start)

        } else {
            return
        }
        // The header view must exist before renderHeaderView passes it to the presenter, and the
        // presenter must be assigned before both.
        updateHeaderView()
        renderHeaderView(listTitles)
        // Binds the new presenter to this fragment's lifecycle.
        presenter?.registerLifeCycle(lifecycle)
        contentRecyclerView.adapter = contentAdapter
        headerRecyclerView?.adapter = headerAdapter
    }

    /**
     * Only records the id; nothing is rebuilt until switchListType runs.
     */
    fun updateId(listName: String?) {
        listId=listName
    }


    /**
     * Each list forwards its scroll to the other. Every forward removes the target's listeners
     * first, so the target's own listener doesn't bounce the scroll back and loop forever.
     */
    private fun syncScroll() {
        val loadMore = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = contentRecyclerView.layoutManager
                if (linearLayoutManager is androidx.recyclerview.widget.LinearLayoutManager) {
                    val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
                    val itemCount = contentAdapter.size()
                    // With 30 items, a last visible position of 26 triggers a load (26 > 25), and
                    // 25 does not. The check repeats on every scroll event while it holds, so the
                    // presenter can receive repeated calls.
                    if (lastPosition > itemCount - 5) {
                        if (hasMore) onLoadMore()
                    }
                }
            }
        }
        contentScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // clearOnScrollListeners also drops loadMore, which is why both listeners are
                // re-added after the scroll.
                headerRecyclerView?.clearOnScrollListeners()
                // Only the vertical delta is forwarded to the header, while the header forwards
                // both dx and dy to the content.
                headerRecyclerView?.scrollBy(0, dy)
                headerRecyclerView?.addOnScrollListener(headerScrollListener)
                headerRecyclerView?.addOnScrollListener(loadMore)
            }
        }
        headerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                contentRecyclerView.clearOnScrollListeners()
                contentRecyclerView.scrollBy(dx, dy)
                contentRecyclerView.addOnScrollListener(contentScrollListener)
                contentRecyclerView.addOnScrollListener(loadMore)
            }
        }
        // Initial wiring: each list gets its sync listener plus the shared loadMore.
        headerRecyclerView?.addOnScrollListener(headerScrollListener)
        contentRecyclerView.addOnScrollListener(contentScrollListener)
        contentRecyclerView.addOnScrollListener(loadMore)
        headerRecyclerView?.addOnScrollListener(loadMore)
    }

    private fun onLoadMore() {
        presenter?.onLoadMore()
    }


    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun renderHeaderView(headers: List<String>) {
        presenter?.renderHeaderView(header, headers)
    }

    fun scrollToTopPosition() {
        // Scrolls only while the fragment has a view, since the lists live in that view.
        if(view!=null){
            contentRecyclerView.scrollToPosition(0)
            headerRecyclerView?.scrollToPosition(0)
        }
    }

    private fun extractBundleExtra() {
        arguments?.run {
            // With no arguments, region stays null and switchListType then builds nothing.
            region= Region.fromString(getString("package_region"))

        }

    }




}
