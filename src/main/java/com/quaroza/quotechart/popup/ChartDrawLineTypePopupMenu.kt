/*
 * Shows a dialog listing drawing actions: an explanation button, six line or tool types, and
 * delete. The constructor inflates the layout and sets it as content. show picks the animation and
 * position from the orientation, and setClickListener wires every button to one shared handler
 * that closes the dialog first. Until setClickListener is called, the buttons do nothing.
 */
package com.quaroza.quotechart.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.quotechart.R

@SuppressLint("InflateParams")
class ChartDrawLineTypePopupMenu(context: Context) : Dialog(context) {

    private val vContainer: ViewGroup = ViewUtil.newInstance(context, R.layout.popup_draw_line_type) as ViewGroup

    private val titleNewLine = vContainer.findViewById(R.id.title_new_line) as TextView
    private val btnShowExplain = vContainer.findViewById(R.id.btn_show_explain) as TextView
    private val btnTrendLine = vContainer.findViewById(R.id.btn_trend_line) as LinearLayout
    private val btnHorizontalLine = vContainer.findViewById(R.id.btn_horizontal_line) as LinearLayout
    private val btnVerticalLine = vContainer.findViewById(R.id.btn_vertical_line) as LinearLayout
    private val btnIntervalStatistics = vContainer.findViewById(R.id.btn_interval_statistics) as LinearLayout
    private val btnFibTime = vContainer.findViewById(R.id.btn_fib_time) as LinearLayout
    private val btnChannelLine = vContainer.findViewById(R.id.btn_channel_line) as LinearLayout
    private val btnDeleteLine = vContainer.findViewById(R.id.btn_delete_line) as LinearLayout

    init {

        // Default portrait animation; show replaces it on every call according to orientation.
        window?.setWindowAnimations(R.style.bottom_dialog_anim_style)
        setContentView(vContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        setCancelable(true)
    }

    fun show(isLandscape: Boolean) {

        if (isLandscape) {
            window?.setWindowAnimations(R.style.right_dialog_anim_style)
        } else {
            window?.setWindowAnimations(R.style.bottom_dialog_anim_style)
        }
        // Same placement as the style menu: setLayout writes full width and wrapped height into
        // these attributes. Landscape then overrides them to a 300dp full-height panel on the
        // right edge, and portrait sits at the bottom.
        val attributes = window!!.attributes
        window!!.setLayout(-1, -2)
        if (isLandscape) {
            attributes.gravity = Gravity.END
            attributes.width = DensityUtil.dp2px(300f)
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            attributes.gravity = Gravity.BOTTOM
        }
        window!!.setBackgroundDrawable(vContainer.background)
        window!!.attributes = attributes

        // Calls Dialog.show directly, whereas the style menu goes through ViewUtil.showDialog.
        super.show()
    }

    // every button closes the menu before forwarding the click
    fun setClickListener(onClickListener: View.OnClickListener) {
        // One wrapper is shared by all eight buttons, so the caller tells them apart by the
        // clicked view passed in, e.g. its id. Calling this again replaces the handler on every
        // button.
        val listener = View.OnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        btnShowExplain.setOnClickListener(listener)
        btnTrendLine.setOnClickListener(listener)
        btnHorizontalLine.setOnClickListener(listener)
        btnVerticalLine.setOnClickListener(listener)
        btnIntervalStatistics.setOnClickListener(listener)
        btnFibTime.setOnClickListener(listener)
        btnChannelLine.setOnClickListener(listener)
        btnDeleteLine.setOnClickListener(listener)
    }

}
