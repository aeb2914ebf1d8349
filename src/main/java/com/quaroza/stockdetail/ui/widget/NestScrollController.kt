/*
 * Adapts a pull-to-refresh frame and an optional nested-scroll load-more container to the
 * LoadMoreController interface. Load-more calls are forwarded to the container and are dropped
 * when it is null, while refresh completion and pull handlers go to the frame.
 * useTigerHeaderFooter installs a time-stamped header on the frame and a footer on the container.
 * setNextMarketStatus only reaches that header, so it has no effect until useTigerHeaderFooter has
 * run.
 */
package com.quaroza.stockdetail.ui.widget

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AbsListView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.LanguageUtil
import base.stock.tools.TimeUtil

import com.quaroza.stock.ui.loadmore.LoadMoreController
import com.quaroza.stock.ui.loadmore.NestedScrollViewLoadMoreContainer

import `in`.srain.cube.views.ptr.PtrClassicTimeHeader
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.loadmore.LoadMoreHandler
import `in`.srain.cube.views.ptr.loadmore.LoadMoreUIHandler

class NestScrollController(
    val loadMoreContainer: NestedScrollViewLoadMoreContainer?,
    val ptrFrameLayout: PtrFrameLayout
) : LoadMoreController {

    override fun setLoadMoreView(view: View) {
        // The ?. call turns every load-more method into a no-op when the controller was built
        // without a container.
        loadMoreContainer?.setLoadMoreView(view)
    }

    override fun setLoadMoreUIHandler(handler: LoadMoreUIHandler) {
        loadMoreContainer?.setLoadMoreUIHandler(handler)
    }

    override fun setLoadMoreHandler(handler: LoadMoreHandler) {
        loadMoreContainer?.setLoadMoreHandler(handler)
    }

    override fun loadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        loadMoreContainer?.loadMoreFinish(emptyResult, hasMore)
    }

    override fun loadMoreError(errorCode: Int, errorMessage: String) {
        loadMoreContainer?.loadMoreError(errorCode, errorMessage)
    }

    override fun refreshComplete() {
        // Refresh completion goes to the non-null frame, so it works even when there is no
        // load-more container.
        ptrFrameLayout.refreshComplete()
    }

    override fun setShowLoadingForFirstPage(showLoading: Boolean) {
        loadMoreContainer?.setShowLoadingForFirstPage(showLoading)
    }

    override fun setAutoLoadMore(autoLoadMore: Boolean) {
        loadMoreContainer?.setAutoLoadMore(autoLoadMore)
    }

    fun setPullDrawable(pullDrawable: Drawable?){}

    override fun setOnScrollListener(listener: AbsListView.OnScrollListener) {
        loadMoreContainer?.setOnScrollListener(listener)
    }

    /**
     * This overload assigns the container's onScrollListener property directly, replacing any
     * earlier value, while the AbsListView overload above goes through the container's setter.
     */
    fun setOnScrollListener(listener: NestedScrollView.OnScrollChangeListener) {
        loadMoreContainer?.onScrollListener = listener
    }

    /**
     * Stays null until useTigerHeaderFooter runs, and setNextMarketStatus reads it.
     */
    protected var mPtrClassicHeader: PtrClassicTimeHeader? = null

    fun useTigerHeaderFooter() {
        mPtrClassicHeader =
            PtrClassicTimeHeader(ptrFrameLayout.context, !LanguageUtil.isNonChinese()).also {
                // Last-update times shown in the header are formatted by
                // TimeUtil.elapsedToRefreshString.
                it.setLastUpdateTimeFormatter { t ->
                    TimeUtil.elapsedToRefreshString(t)
                }
                ptrFrameLayout?.apply {
                    // The header is both set as the frame's header view and registered as a UI
                    // handler, so it receives the frame's pull and refresh state callbacks.
                    headerView = it
                    addPtrUIHandler(it)
                }
            }
        loadMoreContainer?.useTigerFooter()
    }

    fun setNextMarketStatus(tag: String, nextTime: Long) {
        mPtrClassicHeader?.run {
            setNextMarketStatus(tag, nextTime)
        }
    }

    /**
     * Overload choice is made by the argument's static type, but both overloads forward to the
     * same frame method.
     */
    fun setPtrHandler(ptrDefaultHandler: PtrDefaultHandler) {
        ptrFrameLayout?.setPtrHandler(ptrDefaultHandler)
    }

    fun setPtrHandler(ptrHandler: PtrHandler) {
        ptrFrameLayout?.setPtrHandler(ptrHandler)
    }

    fun setOnScrollListener(listener: RecyclerView.OnScrollListener) {
        // intentionally does nothing
    }

}
