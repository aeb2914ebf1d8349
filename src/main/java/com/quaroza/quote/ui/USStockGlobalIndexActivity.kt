/*
 * Screen that lists US-market global index entries. onCreate sets the title, layout and right
 * icon, attaches the adapter with a themed divider, and shows a tips banner that can be closed.
 * loadDataOnCreate requests the index data and adds it to the adapter once the request completes
 * without an error. The right icon opens an explanation page. The adapter is created in onCreate,
 * and the load callback depends on that.
 */
package com.quaroza.quote.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.R
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.RecyclerListView

class USStockGlobalIndexActivity: BaseStockActivity() {
    private val layoutTips by lazyFind<View>(R.id.layout_banner_tips)
    private val textTips by lazyFind<TextView>(R.id.text_tips)
    private val imageTipsClose by lazyFind<View>(R.id.tips_close2)
    private val listView by lazyFind<RecyclerListView>(R.id.list_view)

    /**
     * Set in onCreate; the load callback dereferences it with !!.
     */
    private var globalIndexAdapter: USStockGlobalIndexAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_economic_data)
        setBackEnabled(true)
        // The lazyFind views are first accessed after this call, once the layout exists.
        setContentView(R.layout.activity_usstock_global_index)
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.iconTradeExplain))

        globalIndexAdapter = USStockGlobalIndexAdapter()
        listView.adapter = globalIndexAdapter
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ResourceUtil.getDrawableFromTheme(this, R.attr.dividerBlockDrawable))
        listView.addItemDecoration(decoration)
        imageTipsClose.setOnClickListener { gone(layoutTips) }
        textTips.text = ResourceUtil.getString(R.string.common_the_data_on_this_page)
        textTips.isSelected = true
        visible(layoutTips)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The callback is scheduled with this activity for UI delivery.
        UniversalQuoteModel.loadMarketUSStockGlobalIndex().scheduleUIResumed(this)
            .whenComplete { data, t ->
                t ?: run {
                    // This runs only when t is null. On failure nothing is added and the list
                    // keeps its current rows. Rows are appended, not replaced.
                    globalIndexAdapter!!.addAll(data.data)
                }
            }
    }

    override fun onClickIconRight() {
        Navigations.startUSGlobalIndexExplainPage(this)
    }


}
