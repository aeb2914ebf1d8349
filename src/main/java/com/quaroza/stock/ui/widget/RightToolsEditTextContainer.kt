/*
 * Wraps a single EditText, taken from the first child in the layout, with an inflated tool strip
 * at its end edge that holds a clear icon and a password-visibility icon. The text watcher and
 * focus listener show the clear icon when the field has text and hide it when focus leaves. The
 * eye icon's drawable level is the only record of visibility state, and setPasswordVisible changes
 * the input type and that level together. The editText and icon fields can be used only after
 * onFinishInflate has run.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import base.stock.tools.gone
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.utils.WRAP_CONTENT

class RightToolsEditTextContainer : FrameLayout, TextWatcher, View.OnFocusChangeListener {
    lateinit var editText: EditText
    lateinit var iconCear: ImageView
    lateinit var iconEye: ImageView
    private var rightDrawable: Drawable? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The EditText must be the first child declared in XML; any other view type at index 0
        // throws ClassCastException here.
        editText = getChildAt(0) as EditText
        editText.onFocusChangeListener = this
        editText.addTextChangedListener(this)

        // Added after the EditText, so the tool strip draws on top of it, at the end edge and
        // vertically centred.
        val rightTools = ViewUtil.newInstance(context, R.layout.layout_right_tools_edit_text_container)
        addView(rightTools,
                LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))

        iconCear = rightTools.findViewById(R.id.tools_clear)
        iconEye = rightTools.findViewById(R.id.tools_eye)
        // The field starts masked at level 1. If the eye icon has no drawable, rightDrawable stays
        // null and both the toggle and setPasswordVisible do nothing.
        rightDrawable = iconEye.drawable
        rightDrawable?.let {
            it.level = LEVEL_INVISIBLE
        }

        // Clearing the text fires afterTextChanged with empty text, which hides the clear icon
        // again.
        iconCear.setOnClickListener { editText.setText("") }
        TrackUtils.trackPageActionClick(iconEye, "隐藏密码按钮")
        iconEye.setOnClickListener { togglePasswordVisibleState() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        // Runs for every edit, including programmatic ones, so text set while the field is
        // unfocused also shows the icon.
        ViewUtil.setVisibleOrGone(iconCear, !TextUtils.isEmpty(s))
    }


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            ViewUtil.setVisibleOrGone(iconCear, !TextUtils.isEmpty(editText.text))
        } else {
            gone(iconCear)
        }
    }

    /**
     * on password totalVisible state clicked
     */
    private fun togglePasswordVisibleState() {
        val rightDrawable = this.rightDrawable ?: return
        // At level 1 (masked) this passes true and reveals the text; at level 0 it passes false
        // and masks it.
        val isVisible = rightDrawable.level == LEVEL_INVISIBLE
        setPasswordVisible(isVisible)
    }

    /**
     * set item password totalVisible state
     *
     * @param isVisible is totalVisible
     */
    fun setPasswordVisible(isVisible: Boolean) {
        val rightDrawable = this.rightDrawable ?: return
        if (isVisible) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            rightDrawable.level = LEVEL_VISIBLE
        } else {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            rightDrawable.level = LEVEL_INVISIBLE
        }
        //update cursor position
        editText.setSelection(editText.length())
    }

    /**
     * Drawable levels on the eye icon: 0 means the text is shown, 1 means it is masked.
     */
    companion object {
        private const val LEVEL_VISIBLE = 0
        private const val LEVEL_INVISIBLE = 1
    }
}
