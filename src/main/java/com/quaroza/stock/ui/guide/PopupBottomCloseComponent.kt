/*
 * Builds a guide-overlay bubble with a background image, tip text and a close button for the
 * guideview library's Component contract. The library reads placement from the getters, which
 * return the constructor values, and gets the bubble from getView. The close listener and width
 * are read only inside getView, so they must be set before the view is built.
 */
package com.quaroza.stock.ui.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

import uk.co.deanwild.guideview.Component

class PopupBottomCloseComponent(
        private val context: Context,
        private val imageRes: Int,
        private val textTips: String,
        private val anchor: Int,
        private val fitPosition: Int,
        private val xOffset: Int,
        private val yOffset: Int
) : Component {

    private var closeListener: View.OnClickListener? = null
    /**
     * Default bubble width limit, also the lowest value setMaxWidth accepts.
     */
    private var maxWidth = DensityUtil.dp2px(230f)

    fun setOnCloseClickListener(closeListener: View.OnClickListener?) {
        this.closeListener = closeListener
    }

    fun setMaxWidth(maxWidth: Int) {
        // Requests below 230dp are raised to 230dp, so the bubble can only grow wider; e.g. asking
        // for 100dp keeps 230dp, while 300dp is used as given.
        this.maxWidth = maxWidth.coerceAtLeast(DensityUtil.dp2px(230f))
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

    /**
     * Inflates a fresh view from the stored context on each call; the inflater argument is not
     * used.
     */
    override fun getView(layoutInflater: LayoutInflater?): View {
        val view = ViewUtil.newInstance(context, R.layout.layout_popup_bottom_close_shadow)
        val textContent = view.findViewById<TextView>(R.id.text_content)
        val btnClose = view.findViewById<View>(R.id.btn_close)
        textContent.background = ResourceUtil.getDrawable(imageRes)
        textContent.text = textTips
        textContent.maxWidth = maxWidth
        // A null listener leaves the close button with no click action.
        btnClose.setOnClickListener(closeListener)
        return view
    }
}
