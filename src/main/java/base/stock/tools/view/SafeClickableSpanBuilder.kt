/*
 * Subclasses supply the click action and may override the link styling, which defaults to the
 * paint's link colour with an underline; build() wraps the builder in a ClosableClickableSpan.
 */
package base.stock.tools.view

import android.text.TextPaint
import android.view.View

abstract class SafeClickableSpanBuilder {

    abstract fun onClick(widget: View)

    open fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = true
    }

    fun build() = ClosableClickableSpan(this)

}
