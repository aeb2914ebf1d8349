/*
 * Builds a bottom sheet dialog on BaseBottomDialog with a title, an optional subtitle, an optional
 * caller-supplied view and up to two text buttons. Callers set the public texts, addView and click
 * handlers before the dialog is created, usually inside the newInstance init block. onCreateDialog
 * inflates dialog_simple_bottom into customView and fills or hides its parts from those values.
 * Only then does it call the base onCreateDialog, which places customView into the sheet. A button
 * click runs the lambda, then the listener, then dismisses.
 */
package com.google.android.material.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.tools.gone
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

class AddViewCustomBottomDialog : BaseBottomDialog(), View.OnClickListener {

    var title: String = ""
    var subTitle: CharSequence = ""
    /**
     * Placed into fl_container when the dialog is created; null leaves the container as the layout
     * defines it.
     */
    var addView: View? = null
    var positiveText: String = ""
    var negativeText: String = ""

    private var onPositiveClick: (() -> Unit)? = null
    private var onNegativeClick: (() -> Unit)? = null
    private var listener: AddViewCustomBottomDialogListener? = null
        set(value) {
            field = value
        }


    private val txtTitle: TextView by quickLazy { customView.findViewById<TextView>(R.id.txt_title) }
    private val txtSubTitle: TextView by quickLazy { customView.findViewById<TextView>(R.id.txt_sub_title) }
    private val txtPositive: TextView by quickLazy { customView.findViewById<TextView>(R.id.txt_positive) }
    private val txtNegative: TextView by quickLazy { customView.findViewById<TextView>(R.id.txt_negative) }
    private val flContainer: FrameLayout by quickLazy { customView.findViewById<FrameLayout>(R.id.fl_container) }

    fun onPositiveClick(action: () -> Unit) {
        onPositiveClick = action
    }

    fun onNegativeClick(action: () -> Unit) {
        onNegativeClick = action
    }

    // Call forms of the texts above, for the dialogs configured with setX(...) calls. The JVM
    // names differ so they do not clash with the property setters.
    @JvmName("applyTitle")
    fun setTitle(title: String?) {
        this.title = title.orEmpty()
    }

    @JvmName("applySubTitle")
    fun setSubTitle(subTitle: CharSequence?) {
        this.subTitle = subTitle ?: ""
    }

    @JvmName("applyPositiveText")
    fun setPositiveText(text: String?) {
        positiveText = text.orEmpty()
    }

    @JvmName("applyNegativeText")
    fun setNegativeText(text: String?) {
        negativeText = text.orEmpty()
    }

    @JvmName("applyAddView")
    fun setAddView(view: View?) {
        addView = view
    }

    fun setAddViewCustomBottomDialogListener(listener: AddViewCustomBottomDialogListener) {
        this.listener = listener
    }

    /**
     * customView must be assigned before super.onCreateDialog. The base class adds customView to
     * its container only when customView is initialized, and the lazy view lookups below read from
     * it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = ViewUtil.newInstance(context, R.layout.dialog_simple_bottom)
        when (title.isNotEmpty()) {
            true -> {
                txtTitle.text = title
                visible(txtTitle)
            }
            false -> gone(txtTitle)
        }
        when (subTitle.isNullOrEmpty()) {
            true -> gone(txtSubTitle)
            false -> txtSubTitle.text = subTitle
        }
        // Link movement lets clickable spans in the subtitle react to taps.
        if (subTitle is SpannableString) {
            TextViewUtil.setLinkMovementMethod(txtSubTitle)
        }

        addView?.let {
            // ViewGroup.addView throws for a child that already has a parent, so the view is first
            // removed from any earlier parent.
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            flContainer.visibility = View.VISIBLE
            flContainer.addView(it)
        }
        txtPositive.text = positiveText
        txtNegative.text = negativeText
        // An empty text hides that button, so a dialog with only positiveText set shows a single
        // button.
        if (positiveText.isEmpty()) gone(txtPositive)
        if (negativeText.isEmpty()) gone(txtNegative)
        txtPositive.setOnClickListener(this)
        txtNegative.setOnClickListener(this)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onClick(v: View?) {
        // When both the lambda and the listener are set, both run with the lambda first, and the
        // dialog is dismissed after either way.
        when (v?.id) {
            R.id.txt_positive -> {
                onPositiveClick?.invoke()
                listener?.onPositiveClick()
                dismiss()
            }
            R.id.txt_negative -> {
                onNegativeClick?.invoke()
                listener?.onNegativeClick()
                dismiss()
            }
            else -> return
        }
    }

    /**
     * Posts the plain dismiss() to customView's queue, so it runs on the UI thread after
     * delayMillis.
     */
    fun dismiss(delayMillis: Long) {
        customView?.postDelayed({ dismiss() }, delayMillis)
    }

    interface AddViewCustomBottomDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    companion object {
        @JvmStatic
        fun newInstance(init: AddViewCustomBottomDialog.() -> Unit): AddViewCustomBottomDialog {
            return AddViewCustomBottomDialog().also { init.invoke(it) }
        }
    }

}
