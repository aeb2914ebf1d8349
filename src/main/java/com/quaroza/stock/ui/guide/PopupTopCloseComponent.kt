/*
 * Builds a guide-overlay bubble with a background image, tip text and a close button for the
 * guideview library's Component contract, using a layout for the top-close variant. The getters
 * feed the constructor's placement values to the library, and getView inflates the bubble. The
 * close listener and width take effect only if set before getView is called.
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

class PopupTopCloseComponent(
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
     * Default width limit for the tip text, also the floor for setMaxWidth.
     */
    private var maxWidth = DensityUtil.dp2px(230f)

    fun setOnCloseClickListener(closeListener: View.OnClickListener?) {
        this.closeListener = closeListener
    }

    fun setMaxWidth(maxWidth: Int) {
        // Any request under 230dp becomes 230dp; e.g. 150dp stays at 230dp, while 280dp is used as
        // given.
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
     * Each call inflates a new view from the stored context and ignores the inflater argument.
     */
    override fun getView(layoutInflater: LayoutInflater?): View {
        val view = ViewUtil.newInstance(context, R.layout.layout_popup_top_close_shadow)
        val textContent = view.findViewById<TextView>(R.id.text_content)
        val btnClose = view.findViewById<View>(R.id.btn_close)
        textContent.background = ResourceUtil.getDrawable(imageRes)
        textContent.text = textTips
        textContent.maxWidth = maxWidth
        // Passing null leaves the close button without a click action.
        btnClose.setOnClickListener(closeListener)
        return view
    }
}
