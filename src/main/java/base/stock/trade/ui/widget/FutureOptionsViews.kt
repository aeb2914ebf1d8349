/*
 * Abstract FrameLayout base for futures and options panels. It holds a segType that defaults to
 * SEC, and subclasses refresh either with the stored segment or with a given one.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import base.stock.data.SegType

abstract class FutureOptionsViews : FrameLayout {

    var segType: SegType = SegType.SEC

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun updateViews()
    abstract fun updateViews(segType: SegType)
}
