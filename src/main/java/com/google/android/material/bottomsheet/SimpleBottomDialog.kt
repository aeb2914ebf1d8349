/*
 * Builds a bottom-sheet confirmation dialog with a title, a subtitle that may contain links, up to
 * two text buttons and an optional caller-supplied content view. Callers set texts, flags and
 * callbacks through the newInstance builders, the properties or the setX calls before the dialog
 * is created. onCreateDialog then inflates the layout, copies that state onto the views and hands
 * off to the base class. A button tap runs the lambda callback first, then the listener interface,
 * then dismisses the dialog. Only onCreateDialog reads this state, so changes made afterwards do
 * not reach views already built.
 */
package com.google.android.material.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.common.ui.R
import kotlin.jvm.JvmStatic

class SimpleBottomDialog : BaseBottomDialog(), View.OnClickListener {

    companion object {
        @JvmStatic
        inline fun newInstance(init: SimpleBottomDialog.() -> Unit): SimpleBottomDialog {
            val dialog = SimpleBottomDialog()
            dialog.init()
            return dialog
        }

        @JvmStatic
        inline fun newInstance(
            title: String,
            subTitle: String,
            positiveText: String,
            negativeText: String,
            init: SimpleBottomDialog.() -> Unit
        ): SimpleBottomDialog {
            val dialog = SimpleBottomDialog()
            dialog.title = title
            dialog.subTitle = subTitle
            dialog.positiveText = positiveText
            dialog.negativeText = negativeText
            dialog.init()
            return dialog
        }
    }

    /**
     * A second way to receive button taps; onClick calls it after the matching lambda.
     */
    interface SimpleBottomDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    var title: String = ""
    var subTitle: CharSequence = ""
    /**
     * Handed to TextView.textAlignment, so it takes View.TEXT_ALIGNMENT_* values.
     */
    var subTitleAlign = View.TEXT_ALIGNMENT_CENTER
    // Positive
    var positiveText: String = ""
    /**
     * Set through onPositiveClick(action); a later call replaces the earlier action.
     */
    private var onPositiveClick: (() -> Unit)? = null
    // Negative
    var negativeText: String = ""
    private var onNegativeClick: (() -> Unit)? = null
    // Listener
    private var listener: SimpleBottomDialogListener? = null

    // Some flags
    var showPositiveButton = true
    /**
     * Even when this is true, the negative button is hidden if negativeText is empty.
     */
    var showNegativeButton = true

    /**
     * Set by setCustomContent and placed into fl_container when the dialog is created.
     */
    private var customContentView: View? = null
    private var onCustomViewInflater: (() -> Unit)? = null

    /**
     * These lookups read customView, so they are first used in onCreateDialog, after
     * setCustomView(view).
     */
    private val txtTitle by quickLazy { customView.findViewById<TextView>(R.id.txt_title) }
    private val txtSubTitle by quickLazy { customView.findViewById<TextView>(R.id.txt_sub_title) }
    private val txtPositive by quickLazy { customView.findViewById<TextView>(R.id.txt_positive) }
    private val txtNegative by quickLazy { customView.findViewById<TextView>(R.id.txt_negative) }
    private val flContainer by quickLazy { customView.findViewById<ViewGroup>(R.id.fl_container) }

    fun onPositiveClick(action: () -> Unit) {
        this.onPositiveClick = action
    }

    fun onNegativeClick(action: () -> Unit) {
        this.onNegativeClick = action
    }

    // Call forms of the texts above, for the dialogs configured with setX(...) calls. The JVM
    // names differ so they do not clash with the property setters.
    @JvmName("applyTitle")
    fun setTitle(title: String?) {
        // Null becomes "", which onCreateDialog treats as no title and hides the title view.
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

    @JvmName("applySubTitleAlign")
    fun setSubTitleAlign(align: Int) {
        subTitleAlign = align
    }

    fun setSimpleBottomDialogListener(listener: SimpleBottomDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflate view
        val view = ViewUtil.newInstance(context, R.layout.dialog_simple_bottom)
        setCustomView(view)
        // Init views
        if (TextUtils.isEmpty(title)) {
            txtTitle.gone()
            // With the title gone, the subtitle gets a fixed 24dp top margin, converted to pixels
            // by DensityUtil.
            txtSubTitle.updateLayoutParams<LinearLayout.LayoutParams> {
                topMargin = DensityUtil.dp2px(24f)
            }
        } else {
            txtTitle.visible()
            txtTitle.text = title
        }
        txtSubTitle.visibleOrGone(!TextUtils.isEmpty(subTitle))
        txtSubTitle.text = subTitle
        // LinkMovementMethod lets clickable spans in a CharSequence subtitle respond to taps.
        txtSubTitle.movementMethod = LinkMovementMethod.getInstance()
        txtPositive.text = positiveText
        txtNegative.text = negativeText
        txtSubTitle.textAlignment = subTitleAlign
        // Show buttons
        if (showPositiveButton) {
            txtPositive.visible()
            txtPositive.text = positiveText
        } else {
            txtPositive.gone()
        }
        if (showNegativeButton) {
            txtNegative.visible()
            txtNegative.text = negativeText
        } else {
            txtNegative.gone()
        }
        // Listener
        txtPositive.setOnClickListener(this)
        // Both buttons share this class as listener, and onClick tells them apart by view id. The
        // negative button's visibility is then set again: it shows only when showNegativeButton is
        // true and negativeText is non-empty, overriding the earlier visible().
        txtNegative.setOnClickListener(this)
        // Negative
        txtNegative.visibleOrGone(showNegativeButton && negativeText.isNotEmpty())
        // Check custom views
        customContentView?.apply {
            // Remove itself
            val parent = parent as? ViewGroup
            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that already has one. Detaching it first lets the same view be reused when the
            // dialog is created again.
            parent?.removeView(this)
            // Add to container
            flContainer.addView(this)
            // init runs after the view is attached to the container, and the container is made
            // visible only afterwards.
            onCustomViewInflater?.invoke()
            flContainer.visible()
        }
        // Super onCreateDialog()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onClick(v: View?) {
        // A null view or any other id falls through and does nothing.
        when (v?.id) {
            R.id.txt_positive -> {
                onPositiveClick?.invoke()
                listener?.onPositiveClick()
                // The dialog is dismissed only after both callbacks have run.
                dismiss()
            }
            R.id.txt_negative -> {
                onNegativeClick?.invoke()
                listener?.onNegativeClick()
                dismiss()
            }
        }
    }

    /**
     * Stores the view and init; they take effect at the next onCreateDialog, so a call after
     * creation does not change an open dialog.
     */
    fun setCustomContent(contentView: View, init: () -> Unit) {
        customContentView = contentView
        onCustomViewInflater = init
    }
}
