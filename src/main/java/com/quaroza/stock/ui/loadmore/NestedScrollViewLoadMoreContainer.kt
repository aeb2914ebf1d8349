/*
 * Adds scroll-to-bottom paging to a NestedScrollView found as this LinearLayout's first child, or
 * among that child's direct children. After inflation, init attaches any footer set earlier into
 * the scroll view's content and listens for scrolling. Reaching the exact bottom calls
 * onReachBottom, which either starts a load through tryToPerformLoadMore or asks the UI handler to
 * show a wait state. The flags mIsLoading, mHasMore, mListEmpty and mLoadError are shared by these
 * paths. mIsLoading is cleared only by loadMoreFinish or loadMoreError, so the host must call one
 * of them after each load.
 */
package com.quaroza.stock.ui.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer
import `in`.srain.cube.views.ptr.loadmore.LoadMoreDefaultFooterView
import `in`.srain.cube.views.ptr.loadmore.LoadMoreHandler
import `in`.srain.cube.views.ptr.loadmore.LoadMoreTigerFooterView
import `in`.srain.cube.views.ptr.loadmore.LoadMoreUIHandler

open class NestedScrollViewLoadMoreContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), LoadMoreContainer {

    /**
     * Stays null when no NestedScrollView is found; then scrolling is never observed and footers
     * are only stored, never attached.
     */
    private var nestedScrollView: NestedScrollView? = null
    private var mLoadMoreUIHandler: LoadMoreUIHandler? = null
    private var mLoadMoreHandler: LoadMoreHandler? = null
    /**
     * When true, a load may start even without mHasMore, as long as mListEmpty still holds.
     */
    private var mShowLoadingForFirstPage: Boolean = false
    private var mAutoLoadMore = true
    private var mFooterView: View? = null
    private var mIsLoading: Boolean = false
    private var mLoadError: Boolean = false
    /**
     * Starts false, so with the defaults no load starts until loadMoreFinish reports more data or
     * first-page loading is enabled.
     */
    private var mHasMore: Boolean = false
    private var mListEmpty = true

    /**
     * Receives every scroll event before the bottom check, because init takes the scroll view's
     * single listener slot.
     */
    var onScrollListener: NestedScrollView.OnScrollChangeListener? = null

    /**
     * Does nothing; scroll callbacks for the NestedScrollView go through onScrollListener instead.
     */
    override fun setOnScrollListener(l: AbsListView.OnScrollListener?) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first child and, if it is a ViewGroup, its direct children are searched; deeper
        // scroll views are not found.
        val child: View? = getChildAt(0)
        if (child is NestedScrollView) {
            nestedScrollView = child
        } else if (child is ViewGroup) {
            for (i in 0 until child.childCount) {
                if (child.getChildAt(i) is NestedScrollView) {
                    nestedScrollView = child.getChildAt(i) as NestedScrollView
                    break
                }
            }
        }
        // Runs after the search so the footer and scroll listener attach to the view that was
        // found.
        init()
    }

    @Deprecated("", ReplaceWith("this.useDefaultFooter()"))
    fun useDefaultHeader() {
        useDefaultFooter()
    }

    /**
     * The footer starts GONE, and the same view also becomes the UI handler, so its state
     * callbacks can change its own look.
     */
    private fun useDefaultFooter() {
        val footerView = LoadMoreDefaultFooterView(context)
        footerView.visibility = View.GONE
        setLoadMoreView(footerView)
        setLoadMoreUIHandler(footerView)
    }

    fun useTigerFooter() {
        val footerView = LoadMoreTigerFooterView(context)
        footerView.visibility = View.GONE
        setLoadMoreView(footerView)
        setLoadMoreUIHandler(footerView)
    }

    /**
     * Attaches a footer that setLoadMoreView stored before the scroll view was known.
     */
    private fun init() {
        if (mFooterView != null) {
            mFooterView!!.setOnClickListener {
                tryToPerformLoadMore()
            }
            addFooterView(mFooterView!!)
        }
        nestedScrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollListener?.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)

            // The bottom is taken from the last child's bottom edge; the !! throws if the scroll
            // view has no children.
            val view = v.getChildAt(v.childCount - 1)!!
            // Only an exact match counts: with a child bottom of 2000 and a height of 800, this
            // fires at scrollY 1200 but not at 1199.
            if ((view.bottom - (v.height + v.scrollY)) == 0) {
                onReachBottom()
            }
        })

    }

    private fun tryToPerformLoadMore() {
        // Blocks duplicate requests while a load is still running.
        if (mIsLoading) {
            return
        }
        // no more content and also not load for first page
        if (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage)) {
            return
        }
        // Set before the handlers run, so a call that re-enters from onLoadMore returns early.
        mIsLoading = true
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler!!.onLoading(this)
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler!!.onLoadMore(this)
        }
    }

    private fun onReachBottom() {
        // After an error, scrolling never retries; a footer click still reaches
        // tryToPerformLoadMore, which does not check mLoadError.
        if (!mLoadError) {
            // With auto-load off, reaching the bottom only signals the UI, and a footer click
            // starts the load.
            if (mAutoLoadMore) {
                tryToPerformLoadMore()
            } else {
                if (mHasMore) {
                    mLoadMoreUIHandler!!.onWaitToLoadMore(this)
                }
            }
        }
    }

    override fun setShowLoadingForFirstPage(showLoading: Boolean) {
        mShowLoadingForFirstPage = showLoading
    }

    override fun setAutoLoadMore(autoLoadMore: Boolean) {
        mAutoLoadMore = autoLoadMore
    }

    override fun setLoadMoreView(view: View) {
        // Before inflation finishes, the view is only stored, and init attaches it later.
        if (nestedScrollView == null) {
            mFooterView = view
            return
        }
        val oldFooterView = mFooterView
        // Any earlier footer, including the same view, is removed first so it can be added again.
        if (oldFooterView != null) {
            removeFooterView(oldFooterView)
        }
        mFooterView = view
        // A footer click starts a load by hand, which is the only route when auto-load is off or
        // after an error.
        mFooterView?.apply {
            setOnClickListener {
                tryToPerformLoadMore()
            }
        }
        addFooterView(view)
    }

    /**
     * Specify a loading view customizing load more footer view
     */
    override fun setLoadMoreUIHandler(handler: LoadMoreUIHandler) {
        mLoadMoreUIHandler = handler
    }

    /**
     * Specify the handler that performs loading more
     */
    override fun setLoadMoreHandler(handler: LoadMoreHandler) {
        mLoadMoreHandler = handler
    }

    override fun loadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        // A finished load clears the error so that reaching the bottom can load again.
        mLoadError = false
        mListEmpty = emptyResult

        mIsLoading = false
        mHasMore = hasMore
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler!!.onLoadFinish(this, emptyResult, hasMore)
        }
    }

    override fun loadMoreError(errorCode: Int, errorMessage: String) {
        mIsLoading = false
        mLoadError = true
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler!!.onLoadError(this, errorCode, errorMessage)
        }
    }

    private fun addFooterView(v: View) {
        // Footers are appended inside the scroll view's content ViewGroup so they scroll with it;
        // if that child is not a ViewGroup, nothing is added.
        val child = nestedScrollView?.getChildAt(0)
        if (child is ViewGroup) {
            child.addView(v)
        }
    }

    protected fun removeFooterView(v: View) {
        val child = nestedScrollView?.getChildAt(0)
        if (child is ViewGroup) {
            child.removeView(v)
        }
    }
}
