/*
 * A CustomDialog built from the progress layout with normal width and no height limit. It exposes
 * the text, cancel, ok and progress views to callers.
 */
package base.stock.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import base.stock.R

class CommonProgressDialog(context: Context) : CustomDialog(context, R.layout.dialog_common_progress, true, R.style.DialogTheme, true) {

    val vTextContent: TextView
    val vCancel: View
    val vOK: View
    val vProgress: View

    init {
        vTextContent = findViewById(R.id.text_content)
        vCancel = findViewById(R.id.cancel)
        vOK = findViewById(R.id.ok)
        vProgress = findViewById(R.id.progress)
        // Cancel is the only view given a click action here, and it dismisses the dialog.
        vCancel.setOnClickListener { dismiss() }
    }
}
