/*
 * Provides a base for fragments that list one category of condition orders with pull-to-refresh
 * and load-more. Views are bound through lazyFind, whose cached values are dropped when the
 * fragment's view is destroyed, so each new view is looked up again. onViewCreated wires the list,
 * divider, adapter and both callbacks, which subclasses fill in by overriding onRefresh and
 * onLoadMore. The view model is scoped to the activity, so fragments in the same activity share
 * it.
 */
package com.quaroza.stock.order.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass

import com.quaroza.kernel.data.trade.ConditionOrderCategory
import com.quaroza.stock.order.R
import com.quaroza.stock.order.adapter.ConditionOrdersAdapter
import com.quaroza.stock.order.viewmodel.ConditionOrderListViewModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.divider.SimpleItemDecoration
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.recyclerview.HeaderFooterRecyclerView
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import com.quaroza.stock.ui.widget.LoadMoreView

import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer

abstract class BaseConditionOrderFragment(layoutRes: Int = R.layout.fragment_condition_order_pager) : BaseLoaderFragment(layoutRes) {


    protected val refreshLayout: RefreshNestedLayout by lazyFind(R.id.fragment_ptr_home_ptr_frame)

    protected val loadMoreContainer: LoadMoreRecyclerContainer by lazyFind(R.id.load_more_container)

    protected val recyclerView: RecyclerListView by lazyFind(R.id.prl_condition_orders)

    protected val emptyView: View by lazyFind(R.id.empty_view_trade_orders)

    protected val viewModel: ConditionOrderListViewModel by activityViewModels()

    /**
     * Built once on first access and kept across view recreation, so the same adapter is set on
     * each new list; getOrderCategory must already work by then.
     */
    protected val adapter by lazy { ConditionOrdersAdapter(requireActivity(), getOrderCategory()) }

    abstract fun getOrderCategory(): ConditionOrderCategory

    open fun reLoadData() {}

    fun setOrderCount(count: Int) {

    }

    protected open fun onLoadMore() {

    }

    protected open fun onRefresh() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadMoreContainer.setUp(recyclerView)

        LoadMoreView.setLoadMoreView(context, loadMoreContainer)
        recyclerView.addItemDecoration(SimpleItemDecoration(context, ResourceUtil.getDrawableResId(context, android.R.attr.listDivider)))
        recyclerView.setAdapter(adapter)
        refreshLayout.setOnRefreshListener {
            onRefresh()
        }
        // The handler ignores the container it is given and defers to onLoadMore.
        loadMoreContainer.setLoadMoreHandler { _ -> onLoadMore() }
    }
}

/**
 * Lazily finds a view by id; the lazy value is cleared when the fragment's view is destroyed.
 * The fallback builds a placeholder view via reflection and is only allowed in online builds.
 */
private inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
    // Captured when the delegate is created during property initialisation, before the fragment
    // may be attached, hence the chain of fallbacks.
    var ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
    val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, {
        val fallbackContext = ctx
        // Outside online builds the fallback throws instead of building a placeholder.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // Uses the first constructor of T, passing ctx to each parameter that accepts its type and
        // a class default to the rest; a View(Context) constructor gets ctx.
        T::class.java.constructors.first().newInstance(*T::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(fallbackContext.javaClass)) fallbackContext else getDefaultValueByClass(it)
        }.toTypedArray()) as T
    })
    // Clearing here makes the next access after view recreation run findViewById again.
    addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    })
    return clearable
}
