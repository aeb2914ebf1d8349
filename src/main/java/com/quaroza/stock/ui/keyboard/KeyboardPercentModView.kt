/*
 * Inflates a layout of percent increase and decrease buttons and sends their clicks to a Callback.
 * The islite attribute picks either the lite layout or the full one. The child views are found
 * lazily, so the lookup happens only on first use, after init has inflated the layout into this
 * view. No button responds until update has bound the listeners. update shows either the increase
 * group or the decrease group.
 */
package com.quaroza.stock.ui.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import base.stock.tools.visibleOrGone
import com.quaroza.common.ui.R

class KeyboardPercentModView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each lookup runs once on first access and then caches its view.
     */
    private val percentIncrease by lazy { findViewById<View>(R.id.percent_increase) }
    private val percentIncrease1 by lazy { findViewById<View>(R.id.percent_increase_1) }
    private val percentIncrease2 by lazy { findViewById<View>(R.id.percent_increase_2) }
    private val percentIncrease5 by lazy { findViewById<View>(R.id.percent_increase_5) }
    private val percentIncrease10 by lazy { findViewById<View>(R.id.percent_increase_10) }
    private val percentDecrease by lazy { findViewById<View>(R.id.percent_decrease) }
    private val percentDecrease1 by lazy { findViewById<View>(R.id.percent_decrease_1) }
    private val percentDecrease2 by lazy { findViewById<View>(R.id.percent_decrease_2) }
    private val percentDecrease5 by lazy { findViewById<View>(R.id.percent_decrease_5) }
    private val percentDecrease10 by lazy { findViewById<View>(R.id.percent_decrease_10) }

    /**
     * A later call replaces the earlier listeners, because setOnClickListener keeps only one per
     * view. All eight buttons get bound, including those in the hidden group.
     */
    fun update(isIncrease: Boolean, callback: Callback) {
        percentIncrease.visibleOrGone(isIncrease)
        percentDecrease.visibleOrGone(!isIncrease)

        percentIncrease1.setOnClickListener {
            callback.onPercentIncrease1Click()
        }
        percentIncrease2.setOnClickListener {
            callback.onPercentIncrease2Click()
        }
        percentIncrease5.setOnClickListener {
            callback.onPercentIncrease5Click()
        }
        percentIncrease10.setOnClickListener {
            callback.onPercentIncrease10Click()
        }
        percentDecrease1.setOnClickListener {
            callback.onPercentDecrease1Click()
        }
        percentDecrease2.setOnClickListener {
            callback.onPercentDecrease2Click()
        }
        percentDecrease5.setOnClickListener {
            callback.onPercentDecrease5Click()
        }
        percentDecrease10.setOnClickListener {
            callback.onPercentDecrease10Click()
        }
    }

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.KeyboardPercentModView)
        // islite defaults to false, so the full layout is inflated when the attribute is absent.
        val isLite = attributes.getBoolean(R.styleable.KeyboardPercentModView_islite, false)
        LayoutInflater.from(context).inflate(if (isLite) R.layout.view_keyboard_percent_mod_lite else R.layout.view_keyboard_percent_mod,
                this, true)
    }

    /**
     * It has one method per button bound in update, and the implementer decides what each click
     * does.
     */
    interface Callback {
        fun onPercentIncrease1Click()

        fun onPercentIncrease2Click()

        fun onPercentIncrease5Click()

        fun onPercentIncrease10Click()

        fun onPercentDecrease1Click()

        fun onPercentDecrease2Click()

        fun onPercentDecrease5Click()

        fun onPercentDecrease10Click()
    }
}
