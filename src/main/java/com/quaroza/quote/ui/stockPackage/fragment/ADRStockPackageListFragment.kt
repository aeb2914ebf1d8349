/*
 * Shows the ADR stock package as a vertical list with a header chosen by the presenter. The region
 * is read from arguments in onCreateView. onViewCreated then builds an HKStockAdrAdapter and an
 * HKStockAdrPresenter bound to the lifecycle, inflates the header and hooks a scroll listener that
 * asks for more rows near the end. setHasMore controls that paging, and renderHeaderView fills the
 * header once updateHeaderView has inflated it. The list view is found lazily and forgotten on
 * destroyView, so each new view is looked up again.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.data.Region
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.activity.ChinaAndStarStockListActivity
import com.quaroza.quote.ui.stockPackage.adapter.HKStockAdr
import com.quaroza.quote.ui.stockPackage.presenter.BaseStockListPresenter
import com.quaroza.quote.ui.stockPackage.presenter.HKStockAdrPresenter
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class ADRStockPackageListFragment : BaseStockFragment() {

    // looks the list up in the fragment view lazily and is cleared when the view is destroyed
    private val contentRecyclerViewDelegate: Lazy<RecyclerView> = run {
        val fragment: BaseFragment = this
        // The context is resolved once, when this property is initialized, and only the fallback
        // below uses it.
        val ctx: Context = (fragment.activity ?: AndroidUtil.getCurrentActivity() ?: fragment.context)!!
        val impl = ClearableUnsafeLazyImpl<RecyclerView>({
            fragment.requireView().findViewById(R.id.recycler_view_content)
        }, {
            // only online builds fall back to a freshly built instance
            if (!Volatiles.isOnlineVersion()) {
                // Outside online builds, the fallback throws instead of constructing a view.
                throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
            }
            // The fallback calls the first public constructor. Any parameter that accepts the
            // context receives it, and the rest receive a per-type default from
            // getDefaultValueByClass.
            val constructor = RecyclerView::class.java.constructors.first()
            val args = RecyclerView::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as RecyclerView
        })
        // Clearing makes the next access find the view inside the newly created fragment view
        // instead of returning the destroyed one.
        fragment.addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                impl.clear()
            }
        })
        impl
    }

    private val contentRecyclerView: RecyclerView
        get() {
            return contentRecyclerViewDelegate.value
        }

    /**
     * Assigned in onViewCreated before the scroll listener that calls its size() is added.
     */
    private lateinit var contentAdapter: RecyclerArrayAdapter<*, *>
    private val packageId = "package_adr"
    /**
     * Stays null when the fragment has no arguments. onViewCreated asserts it with !!, so a null
     * region throws there.
     */
    private var region: Region? = null
    var presenter: BaseStockListPresenter? = null
    /**
     * Remains true until setHasMore(false) is called. While true, every scroll past the threshold
     * requests more rows.
     */
    private var hasMore = true
    /**
     * Set only when updateHeaderView inflates a header. Calling renderHeaderView before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var header: View
    private lateinit var rootView: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The arguments are read here, before onViewCreated needs region.
        extractBundleExtra()
        return (inflater.inflate(R.layout.fragment_adr_stock_list_layout, container, false) as ViewGroup).also {
            rootView = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentAdapter = HKStockAdr.HKStockAdrAdapter()

        // The presenter is created before updateHeaderView, which asks it for the header layout
        // id. The activity cast requires this fragment to be hosted by
        // ChinaAndStarStockListActivity.
        presenter = HKStockAdrPresenter(
            packageId, region!!, contentAdapter as HKStockAdr.HKStockAdrAdapter, activity as ChinaAndStarStockListActivity
        ).also {
            it.registerLifeCycle(lifecycle)
        }
        updateHeaderView()
        syncScroll()
        contentRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@ADRStockPackageListFragment.context, RecyclerView.VERTICAL, false)
            adapter = contentAdapter
        }

    }

    private fun updateHeaderView() {

        val headerContainer = rootView.findViewById<FrameLayout>(R.id.list_header_frame_layout)
        // With no presenter or a non-positive id, the container keeps its laid-out content and
        // header stays unset.
        val resourceId = presenter?.getHeaderResourceId() ?: 0
        if (resourceId > 0 && headerContainer != null) {
            // Any previous header is removed, so repeated calls leave exactly one.
            headerContainer.removeAllViews()
            headerContainer.addView((ViewUtil.newInstance(headerContainer, resourceId) as ViewGroup).let {
                // header points at the inner list_header_layout, while the inflated root is what
                // gets added to the container.
                header = it.findViewById(R.id.list_header_layout)
                it
            })
        }
    }

    private fun syncScroll() {
        contentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (contentRecyclerView.layoutManager as? LinearLayoutManager)?.apply {
                    val lastVisibleItemPosition = findLastVisibleItemPosition()
                    // Example: with 30 rows the threshold is 25, so loading starts once index 26
                    // is the last visible row. onScrolled fires repeatedly, so onLoadMore can be
                    // called several times before hasMore changes.
                    if (lastVisibleItemPosition > contentAdapter.size() - 5) {
                        if (hasMore) {
                            onLoadMore()
                        }
                    }
                }
            }
        })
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

    private fun extractBundleExtra() {
        arguments?.apply {
            // Region comes from the package_region string argument.
            region = Region.fromString(getString("package_region"))
        }
    }
}
