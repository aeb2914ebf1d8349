/*
 * Binds one market list section: a title, up to four column headers and a vertical list of rows
 * handed to a SimpleCryptoAdapter. The constructor sets up the RecyclerView once. Each bindData
 * call then shows or hides the section and refreshes the header texts and the adapter's rows. The
 * class is open, and its title, list and adapter are protected so subclasses can reach them.
 */
package com.quaroza.quote.ui.market

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.CryptoDataResponse
import com.quaroza.market.R
import com.quaroza.quote.ui.market.adapter.SimpleCryptoAdapter
import com.quaroza.quote.ui.utils.CryptoUiUtil
import kotlin.LazyThreadSafetyMode

open class CommonListViewHolder(private val view: View) {
    protected val title: TextView = view.findViewById(R.id.text_title)
    protected val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    /**
     * Created on first access, which happens when init assigns it to the RecyclerView. NONE skips
     * locking, so it should only be touched from one thread, such as the UI thread.
     */
    protected val adapter by lazy(LazyThreadSafetyMode.NONE) { SimpleCryptoAdapter() }
    private val column3: View = view.findViewById(R.id.layout_item_market_subtitle_3)
    private val column4: View = view.findViewById(R.id.layout_item_market_subtitle_4)
    private val subtitle1: TextView = view.findViewById(R.id.text_item_market_subtitle_1)
    private val subtitle2: TextView = view.findViewById(R.id.text_item_market_subtitle_2)
    private val subtitle3: TextView = view.findViewById(R.id.text_item_market_subtitle_3)
    private val subtitle4: TextView = view.findViewById(R.id.text_item_market_subtitle_4)

    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        CryptoUiUtil.addItemDecoration(view.context, recyclerView)
        recyclerView.adapter = adapter
    }

    fun bindData(data: CryptoDataResponse?) {
        // A null response hides the whole section and returns, leaving earlier text and rows as
        // they were.
        view.visibleOrGone(data != null)
        data?.let {
            title.text = data.name
            subtitle1.text = data.getLeftHeader()
            subtitle2.text = data.getSecondHeader()
            subtitle3.text = data.getThirdHeader()
            // Columns follow the header count. With 4 or more headers, both extra columns show.
            // With exactly 3, only column3 shows and its text is right-aligned. With fewer than 3,
            // neither branch runs, so the columns keep whatever visibility the layout or an
            // earlier bind gave them.
            if(CollectionUtil.moreOrEqualThan(data.headers, 4)) {
                column3.visible()
                column4.visible()
                subtitle1.text = data.getLeftHeader()
                subtitle2.text = data.getSecondHeader()
                subtitle3.text = data.getThirdHeader()
                subtitle4.text = data.getFourthHeader()
            } else if(CollectionUtil.moreOrEqualThan(data.headers, 3)) {
                column3.visible()
                column4.gone()
                subtitle1.text = data.getLeftHeader()
                subtitle2.text = data.getSecondHeader()
                subtitle3.text = data.getThirdHeader()
                subtitle3.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            // Rows are replaced on every non-null bind, whatever the header count.
            adapter.setData(data.data)
        }
    }
}
