/*
 * Builds the RecyclerView adapter for a short-interest ranking list, where each row is a
 * horizontal LinearLayout made in code with three columns: a name label, a horizontal progress bar
 * and a percent label. The factory passed to onInvoked creates one row per call. For each child it
 * creates a view, applies the next shared column style, registers a bind callback and adds the
 * child to the row. Every child wrapper reuses the row's bindEvents list, so binding one
 * AllInterestPercentRank item updates all three columns together.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil

import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.getDp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.RectangleProgressDrawable

/**
 * Three column styles, paired with their positions 0, 1 and 2. Each caller takes its own iterator
 * and calls next() once per child, in order. The rows here and HKShortAnalysisShortRankHeader
 * therefore style their first, second and third children the same way, which lines the header up
 * over the rows. A fourth next() call would throw NoSuchElementException.
 */
internal val columnStyle = floatArrayOf(3f, 2f, 3f)
    .mapIndexed { index, f ->
        ColumnStyle(f, index)
    }

/**
 * Returns a new adapter on each call. Nothing in it holds row state; every row keeps its own views
 * and drawable inside the factory closure.
 */
fun getHKShortAnalysisShortRankAdapter(): DslAdapter<HKShortAnalysisData.AllInterestPercentRank> {
    val adapter = DslAdapter<HKShortAnalysisData.AllInterestPercentRank>()
    // -1 builds the row in code instead of inflating a layout resource
    val resId = -1
    // Runs once for each row that has to be created and returns the row's inflater. Because resId
    // is fixed at -1, only the in-code LinearLayout branch below runs.
    adapter.onInvoked { parent ->
        val view: View = if (resId == -1) {
            LinearLayout::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(parent.context, null)
        } else {
            LayoutInflater.from(parent.context).inflate(resId, parent, false) as LinearLayout
        }
        // Starts with an empty callback list. The child inflaters below receive this same list
        // instead of making their own.
        val inflater = DslBindableInflater(view, ArrayList<(HKShortAnalysisData.AllInterestPercentRank) -> Unit>())
        val row = view as LinearLayout
        val columnStyle = columnStyle.iterator()
        row.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        row.setPadding(0, 5.getDp(), 0, 5.getDp())
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL

        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException(inflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val nameView = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        // Passing inflater.bindEvents means the onBind callback registered next goes into the
        // row's shared list.
        val nameInflater = DslBindableInflater(nameView, inflater.bindEvents)
        columnStyle.next().applyStyle(nameView)
        nameView.setAutoShrinkSize(14)
        nameInflater.onBind {
            nameView.text = StringUtil.cutStringByLen(it.name, 16)
        }
        (inflater.view as ViewGroup).addView(nameView)
        nameInflater.setLayoutParams()
        inflater.notifyOnFinishInflate(nameView)

        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException(inflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val progressView = ImageView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val progressInflater = DslBindableInflater(progressView, inflater.bindEvents)
        // applyStyle has to run before the cast below, because a freshly built ImageView has no
        // layoutParams and the cast would fail on null.
        columnStyle.next().applyStyle(progressView)
        (progressView.layoutParams as LinearLayout.LayoutParams).gravity =
            Gravity.CENTER_VERTICAL
        progressView.setPadding(15.getDp(), 0, 0, 0)
        val progressDrawable = RectangleProgressDrawable(
            0.0, ResourceUtil.getColor(R.color.agency_detail_buy)
        )
        progressDrawable.height = 6.getDp()
        progressView.setImageDrawable(progressDrawable)
        // The bar takes a 0–1 fraction, but percent is on a 0–100 scale. For example, a percent of
        // 37.5 sets progress to 0.375. Each row owns its progressDrawable, so recycled rows do not
        // share bar state.
        progressInflater.onBind {
            progressDrawable.progress = it.percent / 100f
        }
        (inflater.view as ViewGroup).addView(progressView)
        progressInflater.setLayoutParams()
        inflater.notifyOnFinishInflate(progressView)

        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException(inflater.view.javaClass.simpleName + " is not ViewGroup")
        }
        val percentView = AppCompatTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val percentInflater = DslBindableInflater(percentView, inflater.bindEvents)
        columnStyle.next().applyStyle(percentView)
        percentView.setAutoShrinkSize(13)
        // Shows the same percent value that drives the bar, formatted to two places, with a "%"
        // suffix.
        percentInflater.onBind {
            percentView.text = "${NumberUtil.formatNumber(it.percent, 2)}%"
        }
        (inflater.view as ViewGroup).addView(percentView)
        percentInflater.setLayoutParams()
        inflater.notifyOnFinishInflate(percentView)

        // Fall back to the RecyclerView's default item layout params
        if (view.layoutParams == null) {
            view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        // The framework calls onFinishInflate only on views inflated from a layout resource, so a
        // row built in code is notified by hand here, after all three children are added.
        inflater.setLayoutParams()
        if (resId == -1) {
            inflater.notifyOnFinishInflate(view)
        }
        inflater
    }
    return adapter
}
