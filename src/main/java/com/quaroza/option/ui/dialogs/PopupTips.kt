/*
 * Shows a short text bubble with an arrow just above a given view, picking a left- or
 * right-pointing background so the bubble stays on screen. Callers set the text with setTips and
 * then call showUp. showUp places the window, then aligns the content horizontally once the text
 * is laid out. It also restarts a two-second timer whose message, handled on the main looper,
 * calls dismiss.
 */
package com.quaroza.option.ui.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

class PopupTips(val context: Context) {
    companion object {
        const val MSG_DISMISS = 100
    }

    private var popupWindow: PopupWindow = PopupWindow(context)
    private var indicatorOffset = DensityUtil.dp2px(25f)//箭头的偏移距离
    private val tipsTv: TextView
    init {
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_tips, null)
        // A transparent background lets the layout's own arrow drawable show through, and lets the
        // window react to outside touches.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        // The window is not focusable, so the view underneath keeps keyboard and touch focus.
        popupWindow.isFocusable = false
        tipsTv = popupWindow.contentView.findViewById(R.id.tips)
    }
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                MSG_DISMISS -> {
                    dismiss()
                }
            }
        }
    }

    fun setTips(tips: String): PopupTips {
        tipsTv.text = tips
        return this
    }

    /**
     * A call while the bubble is already visible does not re-show the window, but it still
     * realigns the content and restarts the dismiss timer.
     */
    fun showUp(view: View, offsetX: Float) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        if (!popupWindow.isShowing) {
            // The window's top edge goes 57 dp above the view's top edge in window coordinates.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - DensityUtil.dp2px(57f))
        }
        // This is posted so that it runs after layout, when tipsTv.width has its measured value.
        popupWindow.contentView.post {
            // 向左偏移
            if (location[0] + offsetX + tipsTv.width < DensityUtil.getScreenWidth()) {
                tipsTv.background = ResourceUtil.getDrawableFromTheme(context, R.attr.icLeftPopupTips)
                // A negative scroll moves the content right. For example, with location[0]=100,
                // offsetX=20 and indicatorOffset=60 px, scrollTo(-60) shifts the bubble 60 px
                // right, so an arrow 60 px from its left edge lands at x=120.
                popupWindow.contentView.scrollTo((-location[0]- offsetX.toInt() + indicatorOffset), 0)
            } else {//向右偏移
                tipsTv.background = ResourceUtil.getDrawableFromTheme(context, R.attr.icRightPopupTips)
                // The extra tipsTv.width - 2*indicatorOffset shifts the bubble left by that
                // amount, so an arrow drawn indicatorOffset in from its right edge lands on the
                // same x.
                popupWindow.contentView.scrollTo((-location[0]- offsetX.toInt() + indicatorOffset + (tipsTv.width - indicatorOffset * 2)), 0)
            }
        }
        // Any pending dismiss is removed first, so repeated calls extend the display instead of
        // closing early.
        handler.removeMessages(MSG_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2_000)
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
