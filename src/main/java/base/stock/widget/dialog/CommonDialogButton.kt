/*
 * A vertical LinearLayout that inflates a two-button layout and reads optional negative and
 * positive labels from XML attributes. Each text setter shows or hides its button, and then
 * updateDivider shows the divider only when both buttons are visible. The buttons are exposed so
 * callers can attach click handlers. setVerticalMode stretches both buttons to full width and
 * gives the divider a fixed height.
 */
package base.stock.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import base.stock.R
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

class CommonDialogButton @JvmOverloads constructor(context: Context?,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val positiveButton: AppCompatButton
    val negativeButton: AppCompatButton
    private val dividerView: View

    init {
        orientation = VERTICAL
        // The divider padding is skipped while the view renders in the layout editor, because
        // isInEditMode is true there.
        if (!isInEditMode) {
            setDividerPadding(DensityUtil.dp2px(10f))
        }
        isBaselineAligned = false
        // The layout must be inflated into this view before the three findViewById calls, and the
        // setters below depend on those fields being assigned.
        inflate(context, R.layout.layout_common_dialog_2btn, this)
        positiveButton = findViewById(R.id.positive_btn)
        negativeButton = findViewById(R.id.negative_btn)
        dividerView = findViewById(R.id.divider)

        // Styled attributes are read after the children exist, so the setters can update them; the
        // TypedArray is recycled once both strings are read.
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.CommonDialogButton, defStyleAttr, 0)
        val negativeText = array.getString(R.styleable.CommonDialogButton_NegativeText)
        val positiveText = array.getString(R.styleable.CommonDialogButton_PositiveText)
        // A missing attribute yields null, which hides that button. The second setter's
        // updateDivider call sets the final divider state.
        setNegativeText(negativeText)
        setPositiveText(positiveText)
        array.recycle()
    }

    /**
     * The divider gets a 15dp height so that it spaces the buttons when they are stacked at full
     * width.
     */
    fun setVerticalMode() {
        this.orientation = VERTICAL
        ViewUtil.setViewWidthMatchParent(positiveButton)
        ViewUtil.setViewWidthMatchParent(negativeButton)
        ViewUtil.setViewHeight(dividerView, DensityUtil.dp2px(15f))
    }

    /**
     * An empty or null text hides the button with GONE, so it takes no space. For example, null
     * negative text with "OK" as positive text leaves only the positive button and hides the
     * divider.
     */
    fun setNegativeText(text: CharSequence?) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.visibility = View.VISIBLE
            negativeButton.text = text
        } else {
            negativeButton.visibility = View.GONE
        }
        updateDivider()
    }

    /**
     * Resolves a string resource id through ResourceUtil and then applies the same hide-on-empty
     * rule.
     */
    fun setNegativeText(text: Int) {
        setNegativeText(ResourceUtil.getString(text))
    }

    fun setPositiveText(text: CharSequence?) {
        if (!TextUtils.isEmpty(text)) {
            positiveButton.visibility = View.VISIBLE
            positiveButton.text = text
        } else {
            positiveButton.visibility = View.GONE
        }
        updateDivider()
    }

    fun setPositiveText(text: Int) {
        setPositiveText(ResourceUtil.getString(text))
    }

    /**
     * The divider is visible only when both buttons are VISIBLE, and any other combination sets it
     * to GONE.
     */
    private fun updateDivider() {
        if (negativeButton.visibility == View.VISIBLE && positiveButton.visibility == View.VISIBLE) {
            dividerView.visibility = View.VISIBLE
        } else {
            dividerView.visibility = View.GONE
        }
    }
}
