/*
 * Base for paged lists backed by a PagingDataAdapter. initAdapter() puts the adapter, with a
 * load-state footer, into refreshableListView and forwards each CombinedLoadStates to a callback,
 * which can pass it to updateLoadDataByLoadState() to finish the parent's load cycle.
 * Pull-to-refresh from initSwipeToRefresh() restarts paging through adapter.refresh(), so
 * onRefreshCompleted() stays empty. The emptiness checks use the paging adapter's own item count,
 * which leaves out the footer.
 */
package com.quaroza.stock.ui

import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import base.stock.tools.gone
import base.stock.tools.launchOnUIStarted
import base.stock.tools.visible
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.widget.PagingLoadStateAdapter
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * DIFF 异步分页加载基类
 */
abstract class BasePagingListFragment<T : PagingDataAdapter<*, *>> :
    TabListFragment<RecyclerListView, T>() {

    override fun isEmptyBesideHeader(): Boolean {
        return adapter.itemCount <= 0
    }

    override fun isContentEmpty(): Boolean {
        return adapter.itemCount <= 0
    }

    fun isLoadingState(loadStates: CombinedLoadStates) =
        (loadStates.refresh is LoadState.Loading || loadStates.append is LoadState.Loading)

    fun isErrorState(loadStates: CombinedLoadStates) =
        loadStates.refresh is LoadState.Error || loadStates.append is LoadState.Error

    protected abstract fun pageSize(): Int

    fun setLoadingView(loadingView: View) {
        progressBar = loadingView
    }

    fun updateLoadDataByLoadState(loadStates: CombinedLoadStates) {
        // Does nothing while refresh or append is loading. Otherwise it reports success unless
        // either one is Error: refresh NotLoading with append Error gives
        // onLoadDataComplete(false).
        if (isLoadingState(loadStates)) return
        super.onLoadDataComplete(!isErrorState(loadStates))
    }

    fun initSwipeToRefresh(
        vRefresh: PtrClassicFrameLayout,
        onRefresh: (() -> Unit)? = null
    ) {
        vRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout, content: View, header: View
            ): Boolean {
                // The pull check is made against refreshableListView, not the content argument the
                // frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(
                    frame, refreshableListView, header
                )
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Paging restarts from the adapter; completion arrives through the load-state
                // flow, not through this handler.
                adapter.refresh()
                onRefresh?.invoke()
            }
        })
    }

    override fun onRefreshCompleted() {
        //noop: override with updateLoadDataByLoadState()
    }

    fun initAdapter(onLoadStatesChanged: (CombinedLoadStates) -> Unit) {
        val adapterHeaderFooter = adapter.withLoadStateFooter(PagingLoadStateAdapter(adapter))
        adapter.addOnPagesUpdatedListener {
            //全量刷新后页面滚动到没有数据空隙的最顶部
            if (adapter.itemCount <= pageSize()) {
                refreshableListView.scrollToPosition(0)
            }
        }
        refreshableListView.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // The list is given the concatenated adapter, so its count can include the footer row
            // while adapter.itemCount does not.
            adapter = adapterHeaderFooter
        }
        // viewLifecycleOwner needs a created view, so initAdapter() must be called after the
        // fragment's view exists.
        viewLifecycleOwner.launchOnUIStarted {
            adapter.loadStateFlow.collect {
                onLoadStatesChanged(it)
            }
        }
    }

    fun setRefreshEnabled(enable: Boolean) {
    }

    override fun showProgressBar() {
        // progressBar may be null, for example when setLoadingView() was never called; the safe
        // call then leaves the progress bar calls without effect.
        progressBar?.visible()
    }

    override fun hideProgressBar() {
        progressBar?.gone()
    }

    override fun onCreateRefreshableListView(refreshableListView: RecyclerListView) {
        //NOOP
    }

    override fun scrollToTop(): Boolean {
        return false
    }


}
