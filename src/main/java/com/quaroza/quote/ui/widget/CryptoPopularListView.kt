/*
 * Shows a titled list of popular crypto rows under two, three or four column headers. On attach it
 * gets a view model scoped to the host context and observes its popular data. If that host is not
 * the context this view was built with, it also rebuilds the recycler view. While resumed, a Timer
 * asks the view model for data. Each posted response goes through bindData, which sets the title
 * and headers and hands the rows to the adapter. The timer task calls the view model only once
 * onAttach has set it.
 */
package com.quaroza.quote.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.CryptoDataResponse
import com.quaroza.market.R
import com.quaroza.quote.ui.market.adapter.SimpleCryptoAdapter
import com.quaroza.quote.ui.utils.CryptoUiUtil
import com.quaroza.quote.ui.viewmodel.CryptoPopularListViewModel
import com.quaroza.stock.interfaces.AbCryptoPopularListView
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import java.util.Timer
import java.util.TimerTask

class CryptoPopularListView @JvmOverloads constructor(private val context: Context, private val attrs: AttributeSet? = null, defStyleAttr: Int  = 0) :  AbCryptoPopularListView(context, attrs, defStyleAttr) {

    private var viewModel: CryptoPopularListViewModel? = null
    /**
     * Kept as a field so the same observer instance can be removed in onDetach.
     */
    private val popularObserver = Observer<CryptoDataResponse?> { bindData(it) }
    private val title: TextView by lazyFind(this, R.id.text_title)
    var timer: Timer? = null
    private val column3: View by lazyFind(this, R.id.layout_item_market_subtitle_3)
    private val column4: View by lazyFind(this, R.id.layout_item_market_subtitle_4)
    private val subtitle1: TextView by lazyFind(this, R.id.text_item_market_subtitle_1)
    private val subtitle2: TextView by lazyFind(this, R.id.text_item_market_subtitle_2)
    private val subtitle3: TextView by lazyFind(this, R.id.text_item_market_subtitle_3)
    private val subtitle4: TextView by lazyFind(this, R.id.text_item_market_subtitle_4)
    private val adapter : SimpleCryptoAdapter by lazy(LazyThreadSafetyMode.NONE) { SimpleCryptoAdapter() }
    /**
     * Inflating with this view as root adds the layout's children here and returns this view, so
     * the lookup searches the inflated tree. Property initializers run in order before init, so
     * the view exists when init uses it.
     */
    private var recyclerView : FullHeightRecyclerView = View.inflate(context, R.layout.layout_market_crypto_popular_list, this)
            .findViewById(R.id.recycler_view)

    init {
        initRecyclerView(recyclerView)
    }

    fun bindData(data: CryptoDataResponse?) {
        // A null response hides the whole view; any other response shows it.
        this.visibleOrGone(data != null)
        data?.let {
            title.text = data.name
            subtitle1.text = data.getLeftHeader()
            subtitle2.text = data.getSecondHeader()
            subtitle3.text = data.getThirdHeader()
            // If the four-header check passes, both extra columns show. Otherwise, if the
            // three-header check passes, column 4 is hidden and subtitle 3 is aligned to the end.
            // If neither passes, column visibility and subtitle 3's gravity stay as the last bind
            // left them. The four-header branch does not reset subtitle 3's gravity either.
            when {
                CollectionUtil.moreOrEqualThan(data.headers, 4) -> {
                    column3.visible()
                    column4.visible()
                    subtitle1.text = data.getLeftHeader()
                    subtitle2.text = data.getSecondHeader()
                    subtitle3.text = data.getThirdHeader()
                    subtitle4.text = data.getFourthHeader()
                }
                CollectionUtil.moreOrEqualThan(data.headers, 3) -> {
                    column3.visible()
                    column4.gone()
                    subtitle1.text = data.getLeftHeader()
                    subtitle2.text = data.getSecondHeader()
                    subtitle3.text = data.getThirdHeader()
                    subtitle3.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }

            adapter.data = data.data
        }
    }

    override fun onResume() {
        initTimer()
    }

    override fun onPause() {
        stopTimer()
    }

    // Refreshes the popular list every 6 seconds while resumed
    private fun initTimer() {
        // The null check stops a repeated onResume from starting a second timer.
        if (timer == null) {
            timer = Timer()
            // The first delay of 0 fetches at once on resume. TimerTask.run executes on the
            // Timer's own background thread, so getPopularListData is called off the main thread.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    viewModel?.getPopularListData()
                }
            }, 0, 6000L)
        }
    }

    private fun stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // onResume creates a new one.
            timer!!.cancel()
            timer = null
        }
    }

    private fun initRecyclerView(recyclerView: FullHeightRecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        CryptoUiUtil.addItemDecoration(context, recyclerView)
        recyclerView.adapter = adapter
    }


    override fun onAttach(context: Context) {
        // The context must be both a ViewModelStoreOwner and a LifecycleOwner, or these casts
        // throw. ViewModelProvider returns the same view model for the same owner, so views in one
        // host share it.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(CryptoPopularListViewModel::class.java)
        viewModel?.popularData?.observe(context as LifecycleOwner, popularObserver)
        // When the host is the construction context, the inflated recycler view already belongs to
        // it and is kept.
        if (this.context == context) {
            return
        }
        rebuildViews(context)
    }

    // Replaces the recycler view with one created from the new context
    private fun rebuildViews(context: Context) {
        // The new recycler view takes the old one's index in the parent but is built from this
        // view's attrs. Because no layout params are passed, it gets the parent's default layout
        // params.
        val parent = recyclerView.parent as ViewGroup
        val index = parent.indexOfChild(recyclerView)
        parent.removeView(recyclerView)
        recyclerView = FullHeightRecyclerView(context, attrs)
        parent.addView(recyclerView, index)
        // The same adapter instance is attached again, so rows already bound stay visible.
        initRecyclerView(recyclerView)
    }


    /**
     * Once the view model is null, any timer ticks still running reach it through the null-safe
     * call and do nothing.
     */
    override fun onDetach() {
        viewModel?.popularData?.removeObserver(popularObserver)
        viewModel = null
    }
}
