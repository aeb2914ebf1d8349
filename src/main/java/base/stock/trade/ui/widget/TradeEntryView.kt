/*
 * Draws a trade menu tile as a text view with its icon above the label, plus an optional badge
 * image. Construction inflates the layout into this view and reads the icon and text from the
 * TradeEntryPoint attributes. Callers can later swap them through the icon and text properties, or
 * show and hide the badge with setRedDrawable or setRedDotStr. tradeEntryDefault only records
 * which TradeEntry the tile stands for, and its setter returns the view so calls can be chained.
 */
package base.stock.trade.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.trade.ui.R

import com.quaroza.stock.ui.drawable.RedDotDrawable

@SuppressLint("CustomViewStyleable")
class TradeEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups are first touched in init after inflate has attached the layout, so
     * findViewById can locate the children.
     */
    private val entryPointView by lazy { findViewById<AppCompatTextView>(R.id.trade_entry_point) }
    private val entryRedView by lazy { findViewById<ImageView>(R.id.trade_entry_red) }

    private var tradeEntryDefault: TradeEntry? = null

    fun getTradeEntryDefault(): TradeEntry? = tradeEntryDefault

    fun setTradeEntryDefault(entry: TradeEntry): TradeEntryView {
        tradeEntryDefault = entry
        return this
    }

    var icon: Drawable? = null
        set(value) {
            // A null value leaves the drawable already on the text view untouched, even though the
            // field becomes null.
            value?.let { entryPointView.setCompoundDrawablesWithIntrinsicBounds(null, it, null, null) }
            field = value
        }
    var text: CharSequence? = null
        set(value) {
            value?.let { entryPointView.text = value }
            field = value
        }

    init {
        View.inflate(context, R.layout.widget_trade_entry_view, this)
        // No default style is passed, so only the XML attributes and theme apply, and the finally
        // block recycles the array even if a read throws.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.TradeEntryPoint, 0, 0
        )
        try {
            icon = typedArray.getDrawable(R.styleable.TradeEntryPoint_icon)
            text = typedArray.getText(R.styleable.TradeEntryPoint_entryText)
        } finally {
            typedArray.recycle()
        }
        icon?.let {
            entryPointView.setCompoundDrawablesWithIntrinsicBounds(null, it, null, null)
        }
        text?.let { entryPointView.text = it }
    }

    /**
     * A null drawable hides the badge view, and any other drawable replaces the current image and
     * makes the view visible.
     */
    fun setRedDrawable(drawable: Drawable?) {
        if (drawable != null) {
            entryRedView.setImageDrawable(drawable)
            entryRedView.visible()
        } else {
            entryRedView.gone()
        }
    }

    /**
     * Non-null text becomes a RedDotDrawable that sizes itself from its own content with zero
     * margins. Null text removes the badge through setRedDrawable.
     */
    fun setRedDotStr(text: String?) {
        setRedDrawable(if (text != null) {
            RedDotDrawable(context).also {
                it.enableIntrinsicMeasure = true
                it.setGravity(-1)
                it.setDotMargin(0f, 0f, 0f, 0f)
                it.setText(text)
            }
        } else null)
    }
}
