/*
 * Builds the header row of a horizontally scrollable table as five text columns, each styled in
 * turn from allDetailColumnStyle. The last four columns carry their string resource id as a tag,
 * and the first of those starts in the descending sort state. Every column goes through the
 * private child helper, which builds the view, runs its setup, attaches it and then applies layout
 * params.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil

import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.stock.utils.DslDefaultInflater
import com.quaroza.stock.utils.DslInflater
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stockdetail.R

class HKShortAnalysisAllDetailHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollableLayout(context, attrs, defStyleAttr){
    init {
        // Each child takes the next style in order, the five columns of the detail rows below.
        val styles = allDetailColumnStyle.iterator()
        val inflater: DslInflater<*, *> = DslDefaultInflater(this)
        inflater.child<TextView> {
            styles.next().applyStyle(this)
            otherStyle()
            text = ResourceUtil.getString(R.string.common_name_code)
        }
        inflater.child<AppCompatTextView> {
            styles.next().applyStyle(this, true)
            (layoutParams as HorizontalScrollableLayout.LayoutParams).sortState = SortableColumnState.SORT_DOWN
            otherStyle()
            text = ResourceUtil.getString(R.string.common_short_amount)
            // The tag keeps the column's resource id independent of the localized text shown.
            tag = R.string.common_short_amount
        }
        inflater.child<AppCompatTextView> {
            styles.next().applyStyle(this, true)
            otherStyle()
            text = ResourceUtil.getString(R.string.common_short_interest_1)
            tag = R.string.common_short_interest_1
        }
        inflater.child<AppCompatTextView> {
            styles.next().applyStyle(this, true)
            otherStyle()
            text = ResourceUtil.getString(R.string.common_short_amount_)
            tag = R.string.common_short_amount_
        }
        inflater.child<AppCompatTextView> {
            styles.next().applyStyle(this, true)
            otherStyle()
            // Only the last column gets the extra 25dp right padding, keeping its text off the
            // row's trailing edge.
            setPadding(0,0,25.dp,0)
            text = ResourceUtil.getString(R.string.common_avg_short_cost)
            tag = R.string.common_avg_short_cost
        }
    }

    // Creates the child through its (Context, AttributeSet) constructor, configures it and adds it to the inflater's view.
    private inline fun <reified T : TextView> DslInflater<*, *>.child(init: T.() -> Unit) {
        // Children can only be attached to a ViewGroup, so any other view fails right away.
        if (view !is ViewGroup) {
            throw UnsupportedOperationException(
                "Can not add " + T::class.java.simpleName + " to " + view.javaClass.simpleName + ", which is not ViewGroup"
            )
        }
        val parent = view as ViewGroup
        // T needs a public (Context, AttributeSet) constructor, or getConstructor throws
        // NoSuchMethodException; attributes are passed as null.
        val child = T::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance(parent.context, null)
        val childInflater = DslInflater<T, ViewGroup>(child)
        // Setup runs before the child is attached, and the layout params step runs only after
        // addView.
        child.init()
        (view as ViewGroup).addView(child)
        childInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(this, child)
    }

    /**
     * The textSize setter takes scaled pixels, so headers render at 12sp in the theme's tertiary
     * text color.
     */
    fun TextView.otherStyle() {
        textSize = 12F
        setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
    }
    /**
     * Holds no handler until one is assigned.
     */
    override var onSortClickListener: ((view: TextView, state: SortableColumnState)->Unit)? = null
}
