/*
 * Builds the RecyclerView adapter for landscape portfolio rows. Each row is a horizontally
 * scrollable layout with a fixed header column and one scrollable column per title from getTitles.
 * On every bind, the row first adds or removes columns to match the current titles. It then fills
 * the header from the cached PortfolioItem, or a default one, and hands the item and its matching
 * title to each column's ItemContentHolder, which is stored as the column view's tag.
 */
package com.quaroza.portfolio.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.portfolio.R
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.WRAP_CONTENT
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.notifyOnFinishInflate

private val itemHeight = 50.dp
internal val columnOther = 100.dp
internal val columnSecond = 84.dp
/**
 * Takes the screen height, leaves room for five other-width columns plus 10dp, and never goes
 * below 237dp; for example, 800dp gives 800 - 500 - 10 = 290dp.
 */
internal val columnFirst = maxOf(DensityUtil.getScreenHeight() - 5 * columnOther - 10.dp, 237.dp)

fun getLandScapeAdapter(getTitles: () -> List<PortfolioTitle>): DslAdapter<StockMarket> {
    val adapter = DslAdapter<StockMarket>()
    adapter.onInvoked { parent ->
        val layout = HorizontalScrollableLayout(parent.context, null)
        val inflater = DslBindableInflater<StockMarket>(layout, ArrayList())
        var itemHeadHolder: ItemHeadHolder? = null
        layout.layoutParams = ViewGroup.MarginLayoutParams(layout.WRAP_CONTENT, itemHeight)
        layout.isBaselineAligned = false
        layout.background = ResourceUtil.getDrawableFromTheme(Contexts.getContext(), R.attr.itemBg)
        layout.setScrollablePadding(0, 0, 15.dp, 0)

        // Fixed first column: the header part of the row, sharing the row's bind events.
        val header = LayoutInflater.from(layout.context)
            .inflate(R.layout.list_item_landscape_portfolio_header, layout, false) as ViewGroup
        val headerInflater = DslBindableInflater<StockMarket>(header, inflater.bindEvents)
        // Stored as a lambda and invoked only after the header has been added, so its layout
        // params exist when the width is changed.
        headerInflater.setLayoutParams = {
            (headerInflater.view.layoutParams as LinearLayout.LayoutParams).width = columnFirst
        }
        itemHeadHolder = ItemHeadHolder(header)
        layout.addView(header)
        headerInflater.setLayoutParams.invoke()

        inflater.onBindIndexed { item, index ->
            layout.setTag(R.id.tag_position, index)
            layout.setOnClickListener {
                if (ViewUtil.isFastClick()) return@setOnClickListener
                // When the trade flag is set, the item is cast to IBContract and sent to the
                // kernel stock detail; otherwise funds and other instruments use separate screens.
                if (KernelService.getAndroidService().isTradeUp) {
                    Navigations.startStockDetail(layout.context, item as IBContract)
                } else {
                    if (item.isFund) {
                        IFundNavigations.startFundDetailPage(layout.context, item.symbol, item.currency)
                    } else {
                        // The last argument is true except for bonds and digital currencies.
                        IQuoteNavigations.startStockDetail(
                            layout.context, item, false, false, null,
                            adapter, !item.isBond && !item.isDigiccy
                        )
                    }
                }
            }
            // Must run before the column loop below, so the child count is titles.size + 1 and
            // titles[i - 1] stays in range.
            layout.makeSureColumnSize(getTitles)

            itemHeadHolder?.apply {
                val key = item.key
                // A cached item wins; on a cache miss the header gets an unselected default using
                // the theme's primary and tertiary text colors.
                val data = WatchListViewModel.getPortfolioItemCache(key)
                bindData(
                    data ?: PortfolioItem(
                        item,
                        ResourceUtil.getColorFromTheme(layout.context, android.R.attr.textColorPrimary),
                        ResourceUtil.getColorFromTheme(layout.context, android.R.attr.textColorTertiary),
                        false,
                        true
                    )
                )
            }

            val titles = getTitles()
            for (i in 1 until layout.getAllChildCount()) {
                // position == 0: first column.
                (layout.getChildView(i).tag as? ItemContentHolder)?.bindData(item, titles[i - 1])
            }
        }
        // Fall back to the RecyclerView's default params when none were set.
        if (layout.layoutParams == null) {
            layout.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        inflater.setLayoutParams.invoke()
        inflater.notifyOnFinishInflate(layout)
        inflater
    }
    return adapter
}

/**
 * 自动调整columnSize 大小 以及 holder的尺寸
 */
private fun HorizontalScrollableLayout.makeSureColumnSize(getTitles: () -> List<PortfolioTitle>) {
    val titles = getTitles()
    // 多余的则删除
    for (i in titles.size + 1 until getAllChildCount()) {
        // Always removes the child at index titles.size + 1, because each removal shifts later
        // children down; 3 titles and 6 children means two removals, leaving 4.
        val childView = getChildView(titles.size + 1)
        (childView.parent as ViewGroup).removeView(childView)
    }
    // 不足的则补给size
    for (i in getAllChildCount()..titles.size) {
        // Creates the children at indexes count..titles.size; with 2 children and 4 titles,
        // columns 2, 3 and 4 are added. Column 1 gets the second width, and only column 2 passes
        // true to its holder.
        ViewUtil.newInstance(this, R.layout.list_item_landscape_portfolio_template).apply {
            addScrollableChild(this)
            tag = ItemContentHolder(this, i == 2)
            if (i == 1) {
                layoutParams.width = columnSecond
            } else {
                layoutParams.width = columnOther
            }
        }
    }
}
