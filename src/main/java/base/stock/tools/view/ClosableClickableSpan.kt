package base.stock.tools.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import java.io.Closeable

/**
 * A clickable span that forwards to its builder until closed; closing drops the builder (and the
 * screen it may hold), after which clicks do nothing.
 */
class ClosableClickableSpan(private var builder: SafeClickableSpanBuilder?) : ClickableSpan(), Closeable {

    override fun onClick(widget: View) {
        builder?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        builder?.updateDrawState(ds) ?: super.updateDrawState(ds)
    }

    override fun close() {
        builder = null
    }
}
