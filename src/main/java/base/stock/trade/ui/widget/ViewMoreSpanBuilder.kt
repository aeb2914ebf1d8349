/*
 * Clickable span that forwards taps to the given listener and draws its text without an underline.
 */
package base.stock.trade.ui.widget

import android.text.TextPaint
import android.view.View
import base.stock.tools.view.SafeClickableSpanBuilder

class ViewMoreSpanBuilder(private val viewMoreClicker: View.OnClickListener) : SafeClickableSpanBuilder() {

    override fun onClick(widget: View) {
        viewMoreClicker.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Set after the superclass call so the underline is always removed.
        ds.isUnderlineText = false
    }
}
