/*
 * Inflates a layout with a title, an icon, a badge image and an error image, and exposes setters
 * that write into those children. The children are looked up lazily on first use, after init has
 * already inflated them.
 */
package base.stock.trade.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

class AccountOptionView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.widget_account_option_view, this)
    }

    private val titleTv by lazy { findViewById<TextView>(R.id.account_option_title) }

    private val iconIv by lazy { findViewById<ImageView>(R.id.account_option_icon) }

    private val redIv by lazy { findViewById<ImageView>(R.id.account_option_red) }

    private val errorIv by lazy { findViewById<ImageView>(R.id.account_option_error) }

    /**
     * Writes the TextView only when the value changes; assigning null stores null but leaves the
     * old text on screen.
     */
    var text: CharSequence? = null
        set(value) {
            if (field != value){
                field = value
                value?.also { titleTv.text = it }
            }
        }

    /**
     * A null drawable hides the badge; otherwise the image is set and made visible.
     */
    fun setRedDrawable(drawable: Drawable?) {
        drawable?.also {
            redIv.setImageDrawable(it)
            redIv.visible()
        } ?: redIv.gone()
    }

    /**
     * Unlike text, this always stores the value; null keeps the previous image displayed.
     */
    var icon: Drawable? = null
        set(value) {
            field = value
            value?.also { iconIv.setImageDrawable(it) }
        }

    fun showError(show: Boolean) {
        errorIv.visibleOrGone(show)
    }
}
