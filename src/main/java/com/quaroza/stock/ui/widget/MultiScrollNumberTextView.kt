package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A number that can roll into its new value: with animate, a changed text slides up into place.
 */
class MultiScrollNumberTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setText(text: CharSequence?, animate: Boolean) {
        val changed = text?.toString() != this.text?.toString()
        setText(text)
        if (animate && changed && height > 0) {
            animate().cancel()
            translationY = height / 2f
            alpha = 0f
            animate().translationY(0f).alpha(1f).setDuration(ROLL_DURATION).start()
        }
    }

    companion object {
        private const val ROLL_DURATION = 300L
    }
}
