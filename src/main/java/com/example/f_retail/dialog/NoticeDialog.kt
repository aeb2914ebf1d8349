/*
 * Shows a message dialog that cannot be cancelled, configured through chained setters that store
 * title, content, button labels and styling in fields. onCreate reads those fields once, so every
 * setter must be called before the dialog is first shown. Content is either plain text with a
 * chosen gravity or HTML, and the cancel button appears only when a cancel label was given. Each
 * button dismisses the dialog before running its optional callback, and a companion flag records
 * whether a notice is open.
 */
package com.example.f_retail.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.example.f_retail.R

class NoticeDialog(
    context: Context,
    private val onConfirmClick: (() -> Unit)? = null,
    private val onCancelClick: (() -> Unit)? = null
) : AppCompatDialog(context, R.style.noticeDialog) {
    companion object {
        /**
         * Set true when the dialog is created and cleared only by the two button handlers, so it
         * stays true if the dialog is closed any other way.
         */
        @JvmField
        var isNoticeDialogShowing: Boolean = false
    }

    fun setNormalTitle(title: String?): NoticeDialog {
        this.title = title
        return this
    }

    fun setNormalTitle(id: Int): NoticeDialog {
        title = context.resources.getString(id)
        return this
    }

    /**
     * A call with only a content string resolves to the single-argument overload, which leaves
     * gravity unchanged.
     */
    fun setContent(content: String?, gravity: Int = Gravity.CENTER): NoticeDialog {
        this.gravity = gravity
        this.content = content
        return this
    }

    fun setContent(content: String?): NoticeDialog {
        this.content = content
        return this
    }

    fun setContent(id: Int): NoticeDialog {
        content = context.resources.getString(id)
        return this
    }

    private var tvTitle: TextView? = null
    private var title: String? = ""

    /** 提示框内容  */
    private var content: String? = ""
    private var confirmButtonText: String = ""
    private var cancelButtonText: String? = null
    /**
     * When true, onCreate renders content as HTML and ignores both title and gravity.
     */
    private var isHtml: Boolean? = false
    private var gravity: Int = Gravity.CENTER

    private var showButtonBg = false

    fun setContent(content: String?, isHtml: Boolean): NoticeDialog {
        this.content = content
        this.isHtml = isHtml
        return this
    }

    fun setContent(id: Int, gravity: Int = Gravity.CENTER): NoticeDialog {
        this.gravity = gravity
        content = context.resources.getString(id)
        return this
    }

    fun setConfirmButtonText(text: String): NoticeDialog {
        this.confirmButtonText = text
        return this
    }

    fun setCancelButtonText(text: String): NoticeDialog {
        this.cancelButtonText = text
        return this
    }

    fun setConfirmButtonText(textId: Int): NoticeDialog {
        this.confirmButtonText = context.resources.getString(textId)
        return this
    }

    fun setCancelButtonText(textId: Int): NoticeDialog {
        this.cancelButtonText = context.resources.getString(textId)
        return this
    }

    fun setShowButtonBg(showButtonBg: Boolean): NoticeDialog {
        this.showButtonBg = showButtonBg
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notice)
        isNoticeDialogShowing = true
        // Overrides any earlier setCancelable call, so back presses and outside taps never close
        // the dialog.
        setCancelable(false)
        val confirmButton = findViewById<TextView>(R.id.confirm_btn)
        confirmButton?.setOnClickListener {
            isNoticeDialogShowing = false
            dismiss()
            onConfirmClick?.run {
                invoke()
            }
        }
        findViewById<TextView>(R.id.cancel_btn)?.setOnClickListener {
            isNoticeDialogShowing = false
            dismiss()
            onCancelClick?.run {
                invoke()
            }
        }
        if (isHtml == true) {
            findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(content)
            // Setting a listener, even an empty one, makes the text view clickable, so taps on it
            // are consumed there.
            findViewById<TextView>(R.id.notice_tv)?.setOnClickListener {
            }
            findViewById<TextView>(R.id.notice_tv)?.gravity = Gravity.NO_GRAVITY
        } else {
            // tv_title is made visible only here; with an empty title it keeps whatever visibility
            // the layout gives it.
            if (!TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = title
            }
            findViewById<TextView>(R.id.notice_tv)?.gravity = gravity
            findViewById<TextView>(R.id.notice_tv)?.text = content
        }
        // Always applied, so without setConfirmButtonText the button shows an empty label.
        findViewById<TextView>(R.id.confirm_btn)?.text = confirmButtonText
        if (cancelButtonText != null) {
            findViewById<TextView>(R.id.cancel_btn)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.cancel_btn)?.text = cancelButtonText
        } else {
            findViewById<TextView>(R.id.cancel_btn)?.visibility = View.GONE
        }

        // Only adds styling: with showButtonBg false, the layout's own backgrounds and text colour
        // stay.
        if (showButtonBg) {
            findViewById<TextView>(R.id.cancel_btn)?.setBackgroundResource(R.drawable.shape_cancel_bg)
            findViewById<TextView>(R.id.confirm_btn)?.setBackgroundResource(R.drawable.shape_confirm_bg)
            findViewById<TextView>(R.id.confirm_btn)?.setTextColor(context.resources.getColor(R.color.white))
        }
    }
}
