/*
 * A key/value row inside a LeftRightLayout: a key label and a clickable value with a trailing down
 * arrow. Construction inflates the layout, wires the value click and draws the arrow, then applies
 * lite mode and the key text from XML. Lite mode restyles the value as a fixed-size framed box.
 * The enabled state recolors the arrow and, in lite mode, hides it. Subclasses react to value taps
 * by overriding onOptionValueClick.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.setTextColorAttr
import base.stock.trade.ui.R

import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.LeftRightLayout

@Suppress("WeakerAccess")
open class BaseTradeOptionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LeftRightLayout(context, attrs), View.OnClickListener {

    protected val vKey: TextView by lazyFind(this, R.id.option_key)
    protected val vValue: TextView by lazyFind(this, R.id.option_value)

    protected var isLite: Boolean = false

    protected var optionEnabled = true

    init {
        mOrientationPriority = 1
        LayoutInflater.from(context).inflate(R.layout.view_base_trade_option, this)

        vValue.setOnClickListener(this)

        updateArrow()

        // 读取属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BaseTradeOptionView)
        // setLiteMode does not redraw the arrow; the lite-and-disabled rule only takes effect at
        // the next setEnabled call.
        setLiteMode(ta.getBoolean(R.styleable.BaseTradeOptionView_tOptLiteMode, false))
        ta.getString(R.styleable.BaseTradeOptionView_tOptKeyText)?.takeIf { it.isNotEmpty() }?.let { vKey.text = it }
        ta.recycle()
    }

    fun setKeyText(text: String?) {
        vKey.text = text
    }

    fun setLiteMode(liteMode: Boolean) {
        // Only a change of mode is applied, and only turning lite on restyles. Turning it off
        // later keeps the key color, size, padding and background.
        if (isLite != liteMode) {
            isLite = liteMode
            if (liteMode) {
                vKey.setTextColorAttr(android.R.attr.textColorPrimary)
                if (vValue.layoutParams is LayoutParams) {
                    (vValue.layoutParams as LayoutParams).let {
                        it.basisPercent = LeftRightLayout.LF_BASIS_PERCENT_DEFAULT
                        it.width = DensityUtil.dp2px(context, 198f)
                        it.height = DensityUtil.dp2px(context, 36f)
                    }
                }
                vValue.setPadding(DensityUtil.dp2px(context, 8f), 0, DensityUtil.dp2px(context, 15f), 0)
                vValue.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                vValue.background = getItemValueFrameBackground()
            }
        }
    }

    private fun getItemValueFrameBackground(): RoundedRectColorDrawable {
        return RoundedRectColorDrawable(0,
                DensityUtil.dp2px(context, 4f),
                ResourceUtil.getColorFromTheme(context, R.attr.colorA3),
                DensityUtil.dp2px(context, 1f))
    }

    /**
     * Sets the end drawable (right in left-to-right layouts) to the theme down arrow, or to none
     * when lite and disabled. It then tints it colorB2 when enabled or colorB17 when not.
     */
    private fun updateArrow() {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                vValue, null, null, when {
            isLite && !optionEnabled -> null
            else -> ResourceUtil.getDrawableFromAttr(vValue, R.attr.arrowDownIcon3)
        }, null)
        TextViewCompat.setCompoundDrawableTintList(vValue, ColorStateList.valueOf(
                ResourceUtil.getColorFromTheme(vValue.context,
                        if (optionEnabled) R.attr.colorB2 else R.attr.colorB17)))
    }

    /**
     * Stores the flag and redraws the arrow without calling super. View.isEnabled stays unchanged,
     * and value taps still reach onClick.
     */
    override fun setEnabled(enabled: Boolean) {
        optionEnabled = enabled
        updateArrow()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.option_value -> onOptionValueClick()
            else -> {}
        }
    }

    /**
     * 子类可覆盖此方法来响应后半部分点击事件
     */
    protected open fun onOptionValueClick() {
    }
}
