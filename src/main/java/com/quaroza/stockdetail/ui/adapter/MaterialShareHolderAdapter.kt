/*
 * Builds a RecyclerView adapter whose rows each show one institution category of shareholders in
 * three weighted columns (4:3:2): the name over a progress bar, the held amount, and the held
 * percentage. getShareHolderInstitutionAdapter wraps the list in a DslAdapter and hands it a
 * FundDetailInflater. That inflater builds each row view in code and registers bind handlers that
 * fill the texts, scale the bar and wire the click. Column widths and alignment come from the
 * shared columnParam list, read in column order through one iterator per row.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.getDp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.RectangleProgressDrawable

/**
 * Holds the width layout and text alignment for one column. A width of 0 with a weight makes the
 * row split its free width by weight, so weights 4, 3 and 2 give the columns 4/9, 3/9 and 2/9 of
 * the space left after padding.
 */
internal class ColumnParam(weight: Float, index: Int) {
    val lParam = LinearLayout.LayoutParams(0, -2).apply {
        this.weight = weight
        gravity = Gravity.CENTER_VERTICAL
    }
    /**
     * Only the first column (the name) is left-aligned; the numeric columns are right-aligned.
     */
    val gravity = when (index) {
        0 -> Gravity.LEFT
        else -> Gravity.RIGHT
    }

    /**
     * lParam belongs to this shared instance, so every row's TextView in this column gets the same
     * LayoutParams object.
     */
    fun applyStyle(textView: TextView) {
        textView.layoutParams = lParam
        textView.gravity = gravity
    }
}

/**
 * 最后有一个进度条的部分，没有一定规律，所以放在这里，weight 为 4:3:2
 */
internal val columnParam: List<ColumnParam> =
    listOf(4f, 3f, 2f).mapIndexed { index, w -> ColumnParam(w, index) }

fun getShareHolderInstitutionAdapter(
    context: Context,
    list: ArrayList<ShareHolderCount.DataBean.InstitutionClassifysBean>,
    onItemClickListener: OnItemClickListener
): DslAdapter<ShareHolderCount.DataBean.InstitutionClassifysBean> {
    val adapter = DslAdapter<ShareHolderCount.DataBean.InstitutionClassifysBean>(list)
    // Bars are scaled against the first item's share. With the first item at 40.0 and another at
    // 10.0, that row's bar is 10.0 / 40.0 = 0.25 and the first row's bar is 1.0. An empty list
    // gives 0.0, which the binder treats as no bar.
    val maxPercent = (if (list.size > 0) list[0].heldPercentNumber else 0.0)
    // Passes -1, so rows are always built in code rather than inflated from XML.
    adapter.onInvoked(FundDetailInflater(-1, context, onItemClickListener, maxPercent))
    return adapter
}

/**
 * 每条数据的绑定布局方式
 */
private class FundDetailInflater(
    val resId: Int,
    val context: Context,
    val onItemClickListener: OnItemClickListener,
    val maxPercent: Double
) :
    Function1<ViewGroup, DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>> {
    override fun invoke(p1: ViewGroup): DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean> {
        // A resId of -1 means there is no layout resource, and the row is a bare LinearLayout
        // created through its (Context, AttributeSet) constructor with no attributes. Otherwise
        // the resource is inflated without attaching to the parent, and its root must be a
        // LinearLayout or the cast fails.
        val view: View = if (resId == -1) {
            LinearLayout::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(p1.context, null)
        } else {
            LayoutInflater.from(p1.context).inflate(resId, p1, false) as LinearLayout
        }

        // The row inflater starts with an empty bind-event list, and each child inflater below is
        // handed this list (or its column's list) instead of a new one.
        val inflater = DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>(view, ArrayList())
        val layout = view as LinearLayout
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setPadding(15.getDp(), 10.getDp(), 15.getDp(), 10.getDp())
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.background =
            ResourceUtil.getDrawableFromTheme(context, R.attr.itemBg)
        // Exactly three next() calls follow, one per columnParam entry, so adding a column without
        // adding a weight would throw NoSuchElementException.
        var columnParamIter = columnParam.iterator()
        // The listener is replaced on every bind, so a reused row reports the position it is
        // currently bound to rather than its first position.
        inflater.onBindIndexed { _, index ->
            layout.setOnClickListener {
                onItemClickListener.onItemClick(index)
            }
        }

        // 第一列
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException(inflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        // The first column stacks the name over the bar vertically, takes weight 4, and keeps 7dp
        // of right padding between itself and the held column.
        val firstColumn = LinearLayout::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val firstColumnInflater =
            DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>(firstColumn, inflater.bindEvents)
        firstColumn.layoutParams = columnParamIter.next().lParam
        firstColumn.setPadding(0, 0, 7.getDp(), 0)
        firstColumn.orientation = LinearLayout.VERTICAL

        if (firstColumnInflater.view !is ViewGroup) {
            throw UnsupportedOperationException(firstColumnInflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val nameView = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((firstColumnInflater.view as ViewGroup).context, null)
        val nameInflater =
            DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>(nameView, firstColumnInflater.bindEvents)
        nameView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        nameView.setAutoShrinkSize(13)
        nameInflater.onBind {
            nameView.text = it.institutionTypeName
        }
        (firstColumnInflater.view as ViewGroup).addView(nameView)
        // Invoked only after addView, once the child has its parent.
        nameInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(firstColumnInflater, nameView)

        if (firstColumnInflater.view !is ViewGroup) {
            throw UnsupportedOperationException(firstColumnInflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val progressView = TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((firstColumnInflater.view as ViewGroup).context, null)
        val progressInflater =
            DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>(progressView, firstColumnInflater.bindEvents)
        progressView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            6.getDp()
        ).apply {
            topMargin = 7.getDp()
        }
        // Each row gets its own drawable, which starts empty; binding only changes its progress.
        val bg = RectangleProgressDrawable(
            0.0,
            ResourceUtil.getColor(R.color.agency_detail_buy)
        )
        progressView.background = bg

        progressInflater.onBind {
            // The bar is set to the item's ratio to maxPercent. With no positive maximum it stays
            // at 0.0, which avoids dividing by zero.
            bg.progress = 
                if (maxPercent > 0) {
                    it.heldPercentNumber / maxPercent
                } else {
                    0.0
                }
            
        }
        (firstColumnInflater.view as ViewGroup).addView(progressView)
        progressInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(firstColumnInflater, progressView)

        (inflater.view as ViewGroup).addView(firstColumn)
        firstColumnInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, firstColumn)

        // 第二列
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException(inflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val heldView = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val heldInflater =
            DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>(heldView, inflater.bindEvents)
        columnParamIter.next().applyStyle(heldView)
        heldView.setAutoShrinkSize(13)
        heldInflater.onBind {
            heldView.text = it.held
        }
        (inflater.view as ViewGroup).addView(heldView)
        heldInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, heldView)

        // 第三列
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException(inflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val percentView = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val percentInflater =
            DslBindableInflater<ShareHolderCount.DataBean.InstitutionClassifysBean>(percentView, inflater.bindEvents)
        // Keeps the percentage text 7dp away from the held column.
        percentView.setPadding(7.getDp(), 0, 0, 0)
        columnParamIter.next().applyStyle(percentView)
        percentView.setAutoShrinkSize(13)
        percentInflater.onBind {
            // heldPercentNumber is formatted by NumberUtil for display.
            percentView.text = NumberUtil.doubleToPercentageString(it.heldPercentNumber)
        }
        (inflater.view as ViewGroup).addView(percentView)
        percentInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, percentView)

        if (view.layoutParams == null) {
            val layoutManager = (p1 as RecyclerView).layoutManager!!
            view.layoutParams = layoutManager.generateDefaultLayoutParams()
        }
        inflater.setLayoutParams.invoke()
        // LayoutInflater already finishes inflation for an XML row, so only a row built in code is
        // notified here, after all its children are added.
        if (resId == -1) {
            notifyOnFinishInflate(inflater, view)
        }
        return inflater
    }
}
