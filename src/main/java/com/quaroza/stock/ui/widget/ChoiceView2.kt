/*
 * Shows a text choice that works in single mode, with a radio icon in the text, or in multi mode,
 * with centered text and a check image that shows only while the choice is selected. setChoiceMode
 * picks one of two strategy objects and applies the current selected state to it. After that,
 * setSelected and setActivated forward to that strategy. Until a mode is set, the strategy is null
 * and the child views are left unchanged.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

class ChoiceView2(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {

    /**
     * Lazy lookups run on first use, which comes after init has inflated the layout into this
     * view.
     */
    private val imvMultiChoice by lazy {
        findViewById<ImageView>(R.id.imv_multi_choice)
    }

    private val txtChoice by lazy {
        findViewById<TextView>(R.id.txt_choice)
    }

    private val singleChoiceStatus by lazy {
        SingleChoiceStatus()
    }

    private val multiChoiceStatus by lazy {
        MultiChoiceStatus()
    }

    /**
     * Stays null until setChoiceMode is called, so selection calls before that leave the children
     * unchanged.
     */
    private var status: ChoiceStatus? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_choice2, this)
    }

    fun setText(content: CharSequence) {
        txtChoice.text = content
    }

    fun setChoiceMode(multiChoice: Boolean) {
        status = if (multiChoice) {
            txtChoice.gravity = Gravity.CENTER
            // Multi mode removes padding and the compound drawable so the text is centered alone.
            val def = 0
            txtChoice.setPadding(def, def, def, def)
            txtChoice.setCompoundDrawablesWithIntrinsicBounds(def, def, def, def)
            multiChoiceStatus
        } else {
            txtChoice.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Single mode shows the theme's radio icon with 10dp of start padding and hides the
            // check image.
            txtChoice.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResIdByAttr(context, R.attr.icRadio), 0, 0, 0)
            txtChoice.setPadding(DensityUtil.dp2px(10f), 0, 0, 0)
            imvMultiChoice.gone()
            singleChoiceStatus
        }
        // Applies the view's current selected state to the new mode.
        status?.setSelected(isSelected)
    }

    /**
     * The view keeps its own state through super, and the current mode is updated too.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        status?.setSelected(selected)
    }

    /**
     * Activation goes only to the current mode without calling super, so the view's own activated
     * state does not change.
     */
    override fun setActivated(selected: Boolean) {
        status?.setSelected(selected)
    }

    interface ChoiceStatus {
        fun setSelected(selected: Boolean)
    }

    private inner class MultiChoiceStatus : ChoiceStatus {
        override fun setSelected(selected: Boolean) {
            // The check image shows only while the choice is selected.
            imvMultiChoice.visibleOrGone(selected)
            txtChoice.isSelected = selected
        }
    }

    private inner class SingleChoiceStatus : ChoiceStatus {
        override fun setSelected(selected: Boolean) {
            txtChoice.isSelected = selected
        }
    }
}
