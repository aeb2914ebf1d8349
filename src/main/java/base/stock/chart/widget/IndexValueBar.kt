/*
 * Shows a row of indicator values: an optional leading label, then one text view per tag tinted
 * with the matching paint's colour. setChartIndexValue sizes the FlexboxLayout's children through
 * ensureTextViewCount and then rewrites every child, because views are reused between calls and
 * need their old drawables, listeners and backgrounds reset.
 */
package base.stock.chart.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.chart.utils.ChartDataProvider
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.github.mikephil.charting.mod.R
import com.google.android.flexbox.FlexboxLayout

class IndexValueBar : FrameLayout {

    private var layoutIndex: FlexboxLayout? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_index_value_bar, this)
        layoutIndex = findViewById(R.id.layout_index)
    }

    /**
     * Adds styled views at the end or removes from the front until the count matches; each added
     * view gets a 5dp right margin through the flexbox params its container creates.
     */
    private fun ensureTextViewCount(totalTextCount: Int) {
        while (layoutIndex!!.childCount != totalTextCount) {
            if (layoutIndex!!.childCount < totalTextCount) {
                val textView = TextView(getContext())
                textView.textSize = 11f
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.typeface = ResourceUtil.getDefaultFont(context)
                textView.minHeight = DensityUtil.dp2px(18f)
                layoutIndex!!.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                val lp = textView.layoutParams as FlexboxLayout.LayoutParams
                lp.rightMargin = DensityUtil.dp2px(5f)
            } else layoutIndex!!.removeViewAt(0)
        }
    }

    fun setChartIndexValue(
        startText: String,
        tags: List<String>,
        paints: Array<Paint>,
        onIndexNameClickListener: OnClickListener?
    ) {
        // With no tags the row turns invisible and its children are left as they were.
        val isEmpty = CollectionUtil.isEmpty(tags)
        ViewUtil.setVisibleOrInvisible(layoutIndex, !isEmpty)
        if (!isEmpty) {
            val hasStartText = !StringUtil.isEmpty(startText)
            // "MA" with tags [MA5, MA10] needs three views: "MA: ", "MA5", "MA10".
            ensureTextViewCount(tags.size + if (hasStartText) 1 else 0)
            for (i in 0 until (layoutIndex?.childCount ?: 0)) {
                val textView = layoutIndex?.getChildAt(i) as TextView
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                if (hasStartText && i == 0) {
                    // Without a listener the label gets a trailing colon and no icon; with one it
                    // shows the down-triangle icon instead.
                    if (onIndexNameClickListener == null) {
                        textView.text = "$startText: "
                        ViewUtil.setTextViewDrawable(textView, 0, 2)
                    } else {
                        textView.text = startText
                        ViewUtil.setTextViewDrawable(
                            textView,
                            ResourceUtil.getDrawableResId(context, R.attr.triangleDownIconChart),
                            2
                        )
                    }
                    textView.setTextColor(ChartDataProvider.getInstance().getTextColorPrimary(context))
                    // The listener is attached even when the callback is null; the null-check and
                    // fast-click check guard the call.
                    textView.setOnClickListener {
                        if (!ViewUtil.isFastClick()) onIndexNameClickListener?.onClick(it)
                    }
                } else {
                    // Skips past the label so tags and paints line up; paints needs at least
                    // tags.size entries.
                    val index = i - if (hasStartText) 1 else 0
                    textView.text = tags[index]
                    textView.setTextColor(paints[index].getColor())
                    // setOnClickListener(null) still marks a view clickable, so clickable is
                    // cleared afterwards.
                    textView.setOnClickListener(null)
                    textView.isClickable = false
                }
                textView.background = null
            }
        }
    }
}
