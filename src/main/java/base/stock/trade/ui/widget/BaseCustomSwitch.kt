/*
 * Holds the settings of a two-sided switch, read once from XML attributes when it is built: a
 * checked drawable, a label and a text size for each side, plus the checked index. No views are
 * built or drawn here; subclasses read the protected fields.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.DrawableRes

import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

open class BaseCustomSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleRes) {
    @DrawableRes
    var leftCheckedDrawableRes: Int
    @DrawableRes
    var rightCheckedDrawableRes: Int
    protected var textLeft: CharSequence?
    protected var textRight: CharSequence?
    protected var leftTextSize: Float
    protected var rightTextSize: Float
    protected var checkedIndex: Int

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BaseCustomSwitch, 0, 0)

        leftCheckedDrawableRes = ta.getResourceId(R.styleable.BaseCustomSwitch_leftCheckedDrawableRes, 0)
        rightCheckedDrawableRes = ta.getResourceId(R.styleable.BaseCustomSwitch_rightCheckedDrawableRes, 0)
        textLeft = ta.getText(R.styleable.BaseCustomSwitch_leftText)
        textRight = ta.getText(R.styleable.BaseCustomSwitch_rightText)
        // The fallback is 15sp converted to pixels, so a size set in XML and the default are both
        // in pixels.
        leftTextSize = ta.getDimension(R.styleable.BaseCustomSwitch_leftTextSize, DensityUtil.sp2px(context, 15f).toFloat())
        rightTextSize = ta.getDimension(R.styleable.BaseCustomSwitch_rightTextSize, DensityUtil.sp2px(context, 15f).toFloat())
        // Defaults to 0 when unset; nothing here bounds the value.
        checkedIndex = ta.getInt(R.styleable.BaseCustomSwitch_checkedIndex, 0)

        ta.recycle()
    }
}
