/*
 * Shows a crypto market tab with these sections: top indices with thumbnail charts, a popular
 * list, a rank list, average-return figures and an FAQ. In onViewCreated every LiveData of the
 * activity-scoped view model is observed and handed to its view or holder, and choices made in the
 * rank and average-return holders go back to the view model as new requests. Data loads when the
 * network check reports OK, on pull-to-refresh, and on a 6-second repeating poll that runs only
 * between onResume and onPause.
 */
package com.quaroza.quote.ui.market

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.AndroidUtil
import com.quaroza.kernel.data.quote.CryptoBriefData
import com.quaroza.kernel.data.quote.ExploreMoreItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.ui.viewmodel.CryptoViewModel
import com.quaroza.quote.ui.widget.CryptoIndexView
import com.quaroza.quote.ui.widget.CryptoPopularListView
import com.quaroza.stock.ui.BaseCheckNetTabFragment
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class CryptoFragment : BaseCheckNetTabFragment() {

    /**
     * Filled in onViewCreated before any observer is attached, because renderIndexGroup walks it
     * by position and would throw on an uninitialised lateinit.
     */
    private lateinit var indexGroup: ArrayList<CryptoIndexView.CryptoIndexViewItem>

    /**
     * Each view is looked up once, on first access, and the cached reference is dropped in
     * onDestroyView so a recreated view gets a fresh lookup.
     */
    private val ptrFrameLayout: PtrFrameLayout by lazyFind(R.id.ptr_frame_layout)
    private val indexContainer: ViewGroup by lazyFind(R.id.layout_index)
    private val popularListView: CryptoPopularListView by lazyFind(R.id.view_popular_list)

    private lateinit var rankListView: RankListViewHolder
    private lateinit var averageReturnView: AverageReturnViewHolder
    private lateinit var faqView: FAQViewHolder

    /**
     * Scoped to the activity, so the same instance and its LiveData survive this fragment's view
     * being recreated.
     */
    private val viewModel by activityViewModels<CryptoViewModel>()

    private inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
        // Taken once when the property is declared, trying the activity first, then the current
        // activity, then context!!, which throws if all are null.
        val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }) {
            // Outside online builds this is a programming error; online builds get a placeholder
            // instance created through the first public constructor instead.
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
            }
            val constructor = T::class.java.constructors.first()
            // Each constructor parameter receives ctx if its type accepts the context's class,
            // otherwise a default for its type. For example, a (Context, AttributeSet) constructor
            // gets ctx and the default for AttributeSet.
            val args = T::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as T
        }
        // Clearing here keeps a destroyed view from being returned after the view is recreated.
        addOnDestroyViewListener { clearable.clear() }
        return clearable
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_crypto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        indexGroup = CryptoIndexView.buildIndexView(indexContainer)
        val rankListContainer = view.findViewById<View>(R.id.layout_rank_list)
        rankListView = RankListViewHolder(rankListContainer)
        val averageReturn = view.findViewById<View>(R.id.layout_average_return)
        averageReturnView = AverageReturnViewHolder(averageReturn)
        val faqContainer = view.findViewById<View>(R.id.layout_faq)
        faqView = FAQViewHolder(faqContainer)

        viewModel.topData.observe(viewLifecycleOwner) {
            renderIndexGroup(it)
            // Thumbnail charts are requested only for a non-empty list, and an empty or null list
            // just hides the index row.
            if (!it.isNullOrEmpty()) {
                viewModel.loadThumbChartData(it, lifecycle)
            }
        }
        viewModel.thumbChartDataChange.observe(viewLifecycleOwner) {
            if (it) {
                // Re-renders with the current top data so the index items pick up the thumbnail
                // charts that have just loaded.
                renderIndexGroup(viewModel.topData.value)
            }
        }
        viewModel.popularData.observe(viewLifecycleOwner) {
            popularListView.bindData(it)
        }
        viewModel.exploreMoreData.observe(viewLifecycleOwner) {
            rankListView.bindData(it)
        }
        // Explore-more items and ranking results both go to the same holder through separate
        // bindData overloads.
        viewModel.rankingData.observe(viewLifecycleOwner) {
            rankListView.bindData(it)
        }
        viewModel.averageReturnData.observe(viewLifecycleOwner) {
            averageReturnView.bindData(it)
        }
        viewModel.averageReturnQuoteData.observe(viewLifecycleOwner) {
            averageReturnView.bindData(it.first, it.second)
        }
        viewModel.faqData.observe(viewLifecycleOwner) {
            faqView.bindData(it)
        }

        viewModel.registerLifeCycle(lifecycle)

        ptrFrameLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }
        })

        rankListView.onChoiceChangedListener = {
            requestMarketData(it)
        }
        averageReturnView.onChoiceChangedListener = {
            viewModel.getAverageReturnData(it)
        }
    }

    override fun onNetworkOk() {
        loadData()
    }

    private fun loadData() {
        requestMarketData()
        viewModel.getCryptoFAQ()
    }

    private fun requestMarketData(rank: ExploreMoreItem? = null) {
        viewModel.getCryptoMarketData(rank?.id, rank == null) {
            // Runs after every market request, including polls and rank choices, not only after a
            // pull-to-refresh.
            ptrFrameLayout.refreshComplete()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first poll comes 6000 ms after resume. The runnable then reposts itself, and onPause
        // removes whatever is pending.
        handler.postDelayed(runnable, 6000)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }

    /**
     * Held lazily as one instance so that removeCallbacks in onPause matches the instance posted
     * here.
     */
    private val runnable: Runnable by lazy {
        Runnable {
            requestMarketData()
            handler.postDelayed(runnable, 6000)
        }
    }

    /**
     * Binds data to slots by position. With 3 slots and 2 items, slots 0 and 1 are shown and
     * bound, slot 2 becomes invisible and keeps its space, and any items beyond the slot count are
     * ignored.
     */
    private fun renderIndexGroup(datas: List<CryptoBriefData>?) {
        if (!datas.isNullOrEmpty()) {
            indexContainer.visible()
            for (i in indexGroup.indices) {
                val item = indexGroup[i]
                if (i < datas.size) {
                    item.visible()
                    val data = datas[i]
                    item.setData(data)
                    item.setOnLayoutClickListener {
                        // Each click listener captures the data item of its own slot.
                        Navigations.startStockDetail(activity, data.toContract())
                    }
                } else {
                    item.invisible()
                }
            }
        } else {
            indexContainer.gone()
        }

    }

}
