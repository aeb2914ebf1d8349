/*
 * Builds the share-holder list adapter, whose row factory creates each row in code instead of from
 * a layout file. Each row is a horizontal LinearLayout holding four AppCompatTextView columns:
 * name or date, shares held, held percentage and change. The columns take their width and
 * alignment in order from shareHolderColumnStyle. Each column's inflater shares the row's
 * bindEvents list, so its onBind text update is stored with the row's own bind callbacks,
 * including the one that sets the click handler. isDetailList decides whether the first column
 * shows the holder name or the period end date.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.kernel.data.quote.fundamental.ShareHolderData
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stockdetail.R

/**
 * Weights 2, 1, 1 and 1.1 add up to 5.1, so the name column gets 2/5.1, about 39% of the row
 * width. Index 0 is passed as the gravity argument, which makes only the first column left
 * aligned.
 */
internal val shareHolderColumnStyle = listOf(2f, 1f, 1f, 1.1f).mapIndexed { index, weight -> ColumnStyle(weight, index) }

fun getShareHolderAdapter(
    isDetailList: Boolean,
    listener: OnItemClickListener? = null
): DslAdapter<ShareHolderData.HolderListItem> {
    val adapter = DslAdapter<ShareHolderData.HolderListItem>()
    adapter.onInvoked { parent: ViewGroup ->
        val resId = -1
        // Without a layout resource the row is created through its (Context, AttributeSet) constructor
        val view: View = if (resId == -1) {
            LinearLayout::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(parent.context, null)
        } else {
            LayoutInflater.from(parent.context).inflate(resId, parent, false) as LinearLayout
        }
        val inflater = DslBindableInflater<ShareHolderData.HolderListItem>(view, ArrayList())
        val row = view as LinearLayout
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        row.layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        row.setPadding(15.dp, 7.5.dp, 15.dp, 7.5.dp)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL

        // The themed item background is set only when a listener exists, so rows without one get
        // no background.
        if (listener != null)
            row.background = ResourceUtil.getDrawableFromTheme(row.context, R.attr.itemBg)

        // There are four styles and exactly four next() calls below, one per column in creation
        // order; adding a fifth column without adding a weight would throw NoSuchElementException.
        val style = shareHolderColumnStyle.iterator()
        // A new click listener is set on each bind, so a reused row reports the position it is
        // currently showing, not the one it was created for. A null listener is passed through and
        // the click does nothing.
        inflater.onBindIndexed { _, position ->
            row.setOnClickListener(ShareHolderRowClickListener(listener, position))
        }

        // Holder name, or the position date in the detail list
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("${inflater.view.javaClass.simpleName} is not ViewGroup")
        }
        val nameView: View = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val nameInflater = DslBindableInflater<ShareHolderData.HolderListItem>(nameView, inflater.bindEvents)
        val nameText = nameView as AppCompatTextView
        style.next().applyStyle(nameText)
        nameText.setPadding(0, 0, 7.dp, 0)
        nameInflater.onBind {
            nameText.setAutoShrinkSize(14, 2)
            // The detail list shows the holder's period end date, which matches the position-date
            // caption of ShareHolderDetailListHeader. The rank list shows the holder name.
            nameText.text = if (isDetailList) TimeUtil.toDate(it.periodEndDate) else it.name
        }
        (inflater.view as ViewGroup).addView(nameView)
        // Each column is added to the row first, then its layout-params hook runs, then the
        // finish-inflate notification; the three other columns repeat this order.
        nameInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, nameView)

        // Shares held
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("${inflater.view.javaClass.simpleName} is not ViewGroup")
        }
        val heldView: View = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val heldInflater = DslBindableInflater<ShareHolderData.HolderListItem>(heldView, inflater.bindEvents)
        val heldText = heldView as AppCompatTextView
        style.next().applyStyle(heldText)
        heldInflater.onBind {
            heldText.setAutoShrinkSize(14)
            heldText.text = it.held
        }
        (inflater.view as ViewGroup).addView(heldView)
        heldInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, heldView)

        // Held percentage
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("${inflater.view.javaClass.simpleName} is not ViewGroup")
        }
        val percentView: View = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val percentInflater = DslBindableInflater<ShareHolderData.HolderListItem>(percentView, inflater.bindEvents)
        val percentText = percentView as AppCompatTextView
        style.next().applyStyle(percentText)
        // The percentage and change columns get 7dp of start padding, and the name column gets 7dp
        // of end padding, which leaves a gap between the name and the numbers.
        percentText.setPadding(7.dp, 0, 0, 0)
        percentInflater.onBind {
            percentText.setAutoShrinkSize(14)
            percentText.text = it.heldPercent
        }
        (inflater.view as ViewGroup).addView(percentView)
        percentInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, percentView)

        // Change in holding
        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("${inflater.view.javaClass.simpleName} is not ViewGroup")
        }
        val changedView: View = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val changedInflater = DslBindableInflater<ShareHolderData.HolderListItem>(changedView, inflater.bindEvents)
        val changedText = changedView as AppCompatTextView
        style.next().applyStyle(changedText)
        changedText.setPadding(7.dp, 0, 0, 0)
        changedInflater.onBind {
            changedText.setAutoShrinkSize(14)
            changedText.text = it.heldChanged
        }
        (inflater.view as ViewGroup).addView(changedView)
        changedInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, changedView)

        if (view.layoutParams == null) {
            view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        // The row's own layout-params hook and finish notification run only after all four columns
        // are attached.
        inflater.setLayoutParams.invoke()
        if (resId == -1) {
            notifyOnFinishInflate(inflater, view)
        }
        // The row inflater is the factory's result, and it carries the bind events of the row and
        // of its columns.
        inflater
    }
    return adapter
}
