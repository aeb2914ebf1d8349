/*
 * Makes a bottom sheet that does not block the screen behind it. The background is not dimmed,
 * outside touches do not cancel the sheet, and touches outside its window pass to the windows
 * beneath. A companion-level currentDialog tracks the visible instance. show dismisses the
 * previous instance before registering itself, and dismiss clears the slot only if it still points
 * to this dialog.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.common.ui.R

class NonBlockBottomSheetDialog(context: Context, theme: Int): BottomSheetDialog(context, theme) {

    companion object {

        var currentDialog: NonBlockBottomSheetDialog? = null
            private set

        fun isShown(): Boolean = currentDialog != null

        @JvmStatic
        fun dismissDialog() {
            currentDialog?.dismiss()
        }
    }

    override fun setContentView(view: View) {
        // Wraps the given view in the bottom-sheet container layout, at full width with its height
        // wrapping the content.
        val container =
                layoutInflater.inflate(R.layout.layout_bottom_sheet_dialog, null) as ViewGroup

        val params = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )

        container.findViewById<ViewGroup>(R.id.bottom_sheet_content).addView(view, params)
        delegate.setContentView(container, params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        val window = window
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setDimAmount(0f) // 背后不变暗
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it
            // instead of consuming them.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            attributes = lp
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun show() {
        currentDialog?.dismiss()

        super.show()

        currentDialog = this
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
        // The identity check keeps a newer dialog registered when an older one is dismissed after
        // the newer one is shown.
        if (currentDialog === this) currentDialog = null
    }
}
