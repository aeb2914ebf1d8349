/*
 * Keeps at most one loading dialog at a time in a process-wide object. show builds a new dialog
 * from the given context unless the current one is still showing, and dismiss closes it and
 * forgets the reference.
 */
package com.example.f_retail.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import com.example.f_retail.R

@SuppressLint("StaticFieldLeak")
object LoadingViewDialog {
    private var loadingDialog: Dialog? = null

    fun show(context: Context, cancelable: Boolean = false) {
        if (loadingDialog?.isShowing == true) return
        val dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_loading_view_layout)
            this.setCancelable(cancelable)
            this.setCanceledOnTouchOutside(cancelable)
            window?.run {
                setBackgroundDrawableResource(android.R.color.transparent) // 去掉默认背景
                setDimAmount(0.3f) // 设置背景透明度 (0.0 ~ 1.0)
            }
        }
        dialog.show()
        loadingDialog = dialog
    }

    fun dismiss() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }
}
