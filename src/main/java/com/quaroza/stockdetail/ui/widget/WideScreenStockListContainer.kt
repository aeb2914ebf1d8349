/*
 * FrameLayout that is visible only while its parent's width counts as wide screen according to
 * DensityUtil.isWideScreen. It creates its 236dp-wide list child the first time that holds. It
 * checks the width on attach, then re-checks it on every parent layout change until detach removes
 * the listener.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.isVisible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.utils.MATCH_PARENT

class WideScreenStockListContainer : FrameLayout, View.OnLayoutChangeListener {
    constructor(context: Context) : this(context, null)

    /**
     * Wrapping the context with a Normal maximum font scale keeps text inside this container from
     * growing past that scale.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs)

    /**
     * Null until the first wide check, then created once and kept.
     */
    var content: WideScreenStockListView? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        checkWideScreen((parent as ViewGroup).width)
        (parent as ViewGroup).addOnLayoutChangeListener(this)
    }

    private fun initView() {
        // This guard keeps repeated wide layouts from adding a second child.
        if (content != null) return
        content = WideScreenStockListView(context)
        addView(content, ViewGroup.LayoutParams(
                DensityUtil.dp2px(context, 236f), MATCH_PARENT
        ))
    }

    override fun onDetachedFromWindow() {
        (parent as ViewGroup).removeOnLayoutChangeListener(this)
        super.onDetachedFromWindow()
    }

    private fun checkWideScreen(width: Int) {
        val wideState = DensityUtil.isWideScreen(context, width)
        // Visibility is only touched when the wide state flips. On the first wide check content is
        // still null, so it gets created just below.
        if (isVisible != wideState) {
            ViewUtil.setVisibleOrGone(this, wideState)
            content?.setVisibleState(wideState)
        }
        if (wideState) {
            initView()
        }
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // This is the parent's width, since the listener is registered on the parent.
        val newWidth = right - left
        checkWideScreen(newWidth)
    }

}
