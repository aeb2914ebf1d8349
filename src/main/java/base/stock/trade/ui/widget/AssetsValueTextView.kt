/*
 * Shows an asset value or a fixed mask, with a separate text size and color for each state. Every
 * public property setter calls updateText, which picks the hidden or shown set and applies text,
 * pixel size, color and selection. init fills these properties from styled attributes, falling
 * back to theme and dimension defaults.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.widget.GradientTextView

class AssetsValueTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GradientTextView(context, attrs, defStyleAttr) {

    /**
     * This flag has no setter, so changing it after init has no visible effect until another
     * property setter calls updateText.
     */
    private var assetsGradientEnabled: Boolean = false
    /**
     * Every setter re-renders, so init renders several times with partly read attributes. The final
     * updateText call in init applies the full state.
     */
    var assetsValue: CharSequence = ""
        set(value) {
            field = value
            updateText()
        }
    var assetsValueHidden: Boolean = false
        set(value) {
            field = value
            updateText()
        }
    var assetsValueSizePx: Float = 0f
        set(value) {
            field = value
            updateText()
        }
    var assetsValueHiddenSizePx: Float = 0f
        set(value) {
            field = value
            updateText()
        }
    var assetsValueColor: Int = 0
        set(value) {
            field = value
            updateText()
        }
    var assetsValueHiddenColor: Int = 0
        set(value) {
            field = value
            updateText()
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AssetsValueTextView, defStyleAttr, 0)

        // Hidden defaults to true, so the view starts masked unless the layout sets the attribute;
        // a missing value becomes an empty string.
        assetsValueHidden = array.getBoolean(R.styleable.AssetsValueTextView_assetsValueHidden, true)
        assetsValue = array.getString(R.styleable.AssetsValueTextView_assetsValue) ?: ""

        // Sizes are read as pixel dimensions with sp_14 as the default and stored as Float,
        // because updateText applies them with COMPLEX_UNIT_PX.
        assetsValueSizePx = array.getDimensionPixelSize(
                R.styleable.AssetsValueTextView_assetsValueSize,
                ResourceUtil.getDimensionPixelSize(R.dimen.sp_14)
        ).toFloat()
        // Both colors default to the theme's textColorPrimary.
        assetsValueColor = array.getColor(
                R.styleable.AssetsValueTextView_assetsValueColor,
                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
        )

        assetsValueHiddenSizePx = array.getDimensionPixelSize(
                R.styleable.AssetsValueTextView_assetsValueHiddenSize,
                ResourceUtil.getDimensionPixelSize(R.dimen.sp_14)
        ).toFloat()
        assetsValueHiddenColor = array.getColor(
                R.styleable.AssetsValueTextView_assetsValueHiddenColor,
                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
        )

        // This flag has no setter, so init renders once more after reading it.
        assetsGradientEnabled = array.getBoolean(
                R.styleable.AssetsValueTextView_assetsGradientEnabled, false)
        updateText()

        // Recycled only after the last attribute read; the array must not be used after this.
        array.recycle()
    }

    private fun updateText() {
        if (assetsValueHidden) {
            // The mask is always six asterisks, whatever the length of the real value.
            text = "******"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, assetsValueHiddenSizePx)
            setTextColor(assetsValueHiddenColor)
            // Selection is cleared while masked and follows the gradient flag only when the value
            // is shown.
            isSelected = false
        } else {
            text = assetsValue
            setTextSize(TypedValue.COMPLEX_UNIT_PX, assetsValueSizePx)
            setTextColor(assetsValueColor)
            isSelected = assetsGradientEnabled
        }
        // Requests a redraw after the visual properties change.
        invalidate()
    }
}
