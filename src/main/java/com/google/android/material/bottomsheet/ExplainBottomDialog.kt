/*
 * Shows a bottom-sheet dialog with an optional title, body text and one button that dismisses it.
 * Callers set the three strings in newInstance's init block. onSaveInstanceState stores them and
 * onCreateDialog restores them before filling the layout, so a recreated dialog shows the same
 * text; any view whose string is empty is hidden.
 */
package com.google.android.material.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.tools.quickLazy
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

class ExplainBottomDialog : BaseBottomDialog(), View.OnClickListener {

    companion object {

        /**
         * Runs init on the new instance before returning it, so values assigned in the block are
         * in place when onCreateDialog reads them.
         */
        @JvmStatic
        fun newInstance(init: ExplainBottomDialog.() -> Unit): ExplainBottomDialog {
            val dialog = ExplainBottomDialog()
            dialog.init()
            return dialog
        }
    }

    var title: String = ""
    var content: String = ""
    var positiveText: String = ""

    /**
     * These look up views in customView on first access, so they must not be read before
     * onCreateDialog assigns customView.
     */
    private val titleTv: TextView by quickLazy { customView.findViewById<TextView>(R.id.title) }
    private val contentTv: TextView by quickLazy { customView.findViewById<TextView>(R.id.content) }
    private val positiveBtn: TextView by quickLazy { customView.findViewById<TextView>(R.id.positive_button) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("explain_title", title)
        outState.putString("explain_content", content)
        outState.putString("explain_positive_text", positiveText)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On recreation the saved strings replace the fields; a missing key keeps the current
        // value.
        savedInstanceState?.let {
            title = it.getString("explain_title", title)
            content = it.getString("explain_content", content)
            positiveText = it.getString("explain_positive_text", positiveText)
        }
        customView = ViewUtil.newInstance(context, R.layout.bottom_dialog_explain)
        titleTv.text = title
        titleTv.visibleOrGone(title.isNotEmpty())
        contentTv.text = content
        contentTv.visibleOrGone(content.isNotEmpty())
        positiveBtn.text = positiveText
        positiveBtn.setOnClickListener(this)
        positiveBtn.visibleOrGone(positiveText.isNotEmpty())
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.positive_button) {
            dismiss()
        }
    }
}
