/*
 * Shows a full-screen, undimmed guide dialog with a custom background colour, closed by tapping
 * its close text. Building the dialog marks the guide as seen in QuotePrefs.
 */
package com.quaroza.stockdetail.ui.popup

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.quaroza.quote.QuotePrefs
import com.quaroza.stockdetail.R

class LargeScreenGuideDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LargeScreenGuideDialog {
            return LargeScreenGuideDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mDialog = Dialog(requireContext())
        // requestFeature has to run before setContentView below, since Android rejects window
        // features once content is set.
        mDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.dialog_large_screen_guide, null, false)

        // Recorded at creation, so the guide counts as seen however it is later dismissed,
        // including by the back key.
        QuotePrefs.seenLargeScreenGuide()
        val txtClose = view.findViewById<TextView>(R.id.txt_close)
        txtClose.setOnClickListener { dismiss() }

        mDialog.setContentView(view)

        val window = mDialog.window

        // 设置window背景为半透明色
        window?.setBackgroundDrawable(ColorDrawable(0x5904040F))
        // 取消背景变暗
        window?.setDimAmount(0f)
        // 宽高铺满屏幕
        window?.setLayout(-1, -1)

        return mDialog
    }
}
