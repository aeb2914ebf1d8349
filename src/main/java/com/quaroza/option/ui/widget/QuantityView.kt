/*
 * Runs a minus/plus stepper around a quantity. Setting quantity redraws the number and enables or
 * disables each button against min and max. The callback fires only after a user tap, not when
 * code sets quantity.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil

import com.quaroza.stockdetail.R

class QuantityView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val imvMinus by lazy { findViewById<ImageView>(R.id.imv_minus) }
    private val txtQuantity by lazy { findViewById<TextView>(R.id.txt_quantity) }
    private val imvPlus by lazy { findViewById<ImageView>(R.id.imv_plus) }

    /**
     * The initializer writes the backing field directly, so update() first runs from init, not
     * from here.
     */
    var quantity: Int = 1
        set(value) {
            field = value
            update()
        }

    /**
     * Changing min or max does not redraw; set quantity again to refresh the buttons. Values are
     * not clamped.
     */
    var min: Int = 1
    var max: Int = 3

    private var onEditQuantityListener: ((Int)->Unit)? = null
    fun onEditQuantity(action: ((Int) -> Unit)) {
        onEditQuantityListener = action
    }

    init {
        inflate(context, R.layout.view_quantity, this)
        update()
        findViewById<FrameLayout>(R.id.layout_minus).setOnClickListener {
            // The enabled check stops taps from stepping past the bounds that update() marked.
            if (imvMinus.isEnabled) {
                quantity -= 1
                update()
                onEditQuantityListener?.invoke(quantity)
            }
        }
        findViewById<FrameLayout>(R.id.layout_plus).setOnClickListener {
            if (imvPlus.isEnabled) {
                quantity += 1
                update()
                onEditQuantityListener?.invoke(quantity)
            }
        }
        findViewById<TextView>(R.id.txt_quantity).setOnClickListener(null)
    }

    private fun update() {
        txtQuantity.text = quantity.toString()
        // min is tested first, so if min == max only minus is disabled. With min 1 and max 3: 1
        // disables minus, 3 disables plus, and 2, or an out-of-range 5, enables both.
        when (quantity) {
            min -> {
                imvMinus.isEnabled = false
                imvPlus.isEnabled = true
            }
            max -> {
                imvMinus.isEnabled = true
                imvPlus.isEnabled = false
            }
            else -> {
                imvMinus.isEnabled = true
                imvPlus.isEnabled = true
            }
        }
        // Each button's icon follows its enabled state, using the theme's disabled variant when
        // the button is off.
        imvMinus.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, if (imvMinus.isEnabled) R.attr.icMinus else R.attr.icMinusDisable))
        imvPlus.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, if (imvPlus.isEnabled) R.attr.icPlus2 else R.attr.icPlusDisable))

    }
}
