/*
 * Builds a guide-overlay bubble with tip text and a next-step button for the guideview library's
 * Component contract. Placement comes from getters returning the constructor values, and getView
 * creates the bubble. Text gravity and the button listener are read only when getView runs, so set
 * them before the view is built.
 */
package com.quaroza.stock.ui.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

import uk.co.deanwild.guideview.Component

class PopupNextStepComponent(
    private val context: Context,
    private val textTips: String,
    private val textBtn: String,
    private val anchor: Int,
    private val fitPosition: Int,
    private val xOffset: Int,
    private val yOffset: Int
) : Component {

    private var listener: View.OnClickListener? = null
    /**
     * -1 keeps whatever gravity the layout gives the tip text; any other value replaces it.
     */
    private var textGravity = -1

    /**
     * Must be called before getView to affect the tip text.
     */
    fun setTextGravity(gravity: Int) {
        this.textGravity = gravity
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    override fun getAnchor(): Int {
        return anchor
    }

    override fun getFitPosition(): Int {
        return fitPosition
    }

    override fun getXOffset(): Int {
        return xOffset
    }

    override fun getYOffset(): Int {
        return yOffset
    }

    override fun getView(inflater: LayoutInflater): View {
        // Inflates from the context that FontScaleUtil.createContextWithMaxScale returns for
        // FontScaleType.Normal instead of the stored context; the inflater argument is not used.
        val maxScaleContext = FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal)
        val view = ViewUtil.newInstance(maxScaleContext, R.layout.layout_popup_next_step_shadow)
        val textContent = view.findViewById<TextView>(R.id.text_content)
        val textNextStep = view.findViewById<TextView>(R.id.text_next_step)
        textContent.text = textTips
        if (textGravity != -1) {
            textContent.gravity = textGravity
        }
        textNextStep.text = textBtn
        // A null listener leaves the next-step button with no click action.
        textNextStep.setOnClickListener(listener)
        return view
    }
}
