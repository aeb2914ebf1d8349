/*
 * A bottom keypad view for typing a price into one attached EditText. The constructor inflates the
 * layout and binds a Keyboard, resolved from a theme attribute, to its KeyboardView. attachTo
 * stores the target field and sets a focus listener that slides the keypad in on focus and out on
 * blur. It also shows the keypad at once. Key presses reach KeyboardActionListener, which rewrites
 * the field's text around the cursor: delete, hide, a single decimal point, or a digit.
 */
package com.quaroza.stock.ui.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R

class PriceKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by attachTo; until then onKey ignores every key.
     */
    private var editText: EditText? = null
    /**
     * Lazy, so the lookup first runs in init after the layout has been inflated into this view; an
     * earlier lookup would not find the KeyboardView.
     */
    private val keyboardView by lazy { findViewById<KeyboardView>(R.id.keyboard_view) }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_price_keyboard, this, true)
        // In the layout editor preview only the inflated layout is shown, without the keyboard
        // resource or listener.
        if (!isInEditMode) {
            val keyboard = Keyboard(getContext(),
                    ResourceUtil.getResIdByAttr(context, R.attr.keyboardPriceSimple))
            keyboardView.keyboard = keyboard
            keyboardView.setOnKeyboardActionListener(KeyboardActionListener())
            // No enlarged key popup appears while a key is pressed.
            keyboardView.isPreviewEnabled = false
        }
    }

    /**
     * A null argument is ignored and keeps any earlier target. Assigning onFocusChangeListener
     * replaces any listener the field already had.
     */
    fun attachTo(editText: EditText?) {
        if (editText != null) {
            this.editText = editText
            editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus && !ViewUtil.isVisible(this)) {
                    showKeyboardWithAnimation()
                } else if (!hasFocus && ViewUtil.isVisible(this)) {
                    hideKeyboardWithAnimation()
                }
            }
            KeyboardUtil.setNotAutoShowSoftInput(editText)
            showKeyboardWithAnimation()
        }
    }

    /**
     * Acts only from GONE, so a repeat call while the keypad is shown does not restart the
     * slide-in; an INVISIBLE keypad stays as it is.
     */
    private fun showKeyboardWithAnimation() {
        if (visibility == View.GONE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in)
            showWithAnimation(animation)
        }
    }

    fun hideKeyboardWithAnimation() {
        if (visibility == View.VISIBLE) {
            KeyboardUtil.setNotAutoShowSoftInput(editText)
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
            hideWithAnimation(animation)
        }
    }

    /**
     * Visibility is set before the animation is attached and again when it starts, so the view is
     * showing while it slides in.
     */
    private fun showWithAnimation(animation: Animation) {
        visibility = View.VISIBLE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    private fun hideWithAnimation(animation: Animation) {
        visibility = View.GONE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    inner class KeyboardActionListener : KeyboardView.OnKeyboardActionListener {
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            // Code -99 is ignored, like every key while no field is attached.
            if (null != editText && primaryCode != -99) {
                val amountBuilder = editText!!.text
                val v = amountBuilder.toString()
                var position = editText!!.selectionStart
                when (primaryCode) {
                    -5 -> {
                        // -5 matches Keyboard.KEYCODE_DELETE and removes the character before the
                        // cursor. For example, "12.5" with the cursor at 4 becomes "12." with the
                        // cursor at 3. At cursor 0 or on empty text nothing changes.
                        if (!TextUtils.isEmpty(amountBuilder) && position > 0) {
                            val delPos = position - 1
                            amountBuilder.delete(delPos, position)
                            editText!!.setText(amountBuilder.toString())
                            if (delPos <= v.length) editText!!.setSelection(delPos)
                        }
                    }
                    -4, 0 -> {
                        // -4 matches Keyboard.KEYCODE_DONE; it and code 0 only hide the keypad and
                        // leave the text as it is.
                        hideKeyboardWithAnimation()
                    }
                    // 46 is the character code of '.'. Empty text becomes "0." with the cursor
                    // after it. Text that already holds a point is returned from untouched, so
                    // this key never adds a second one.
                    46 -> {
                        if (TextUtils.isEmpty(v)) {
                            amountBuilder.insert(position, "0.")
                            editText!!.setText(amountBuilder.toString())
                            editText!!.setSelection(position + 2)
                        } else {
                            if (v.contains(".")) return
                            amountBuilder.insert(position, ".")
                            editText!!.setText(amountBuilder.toString())
                            editText!!.setSelection(++position)
                        }
                    }
                    else -> {
                        var sourceV = amountBuilder.toString()
                        if (TextUtils.isEmpty(sourceV)) {
                            sourceV = ""
                        }
                        // Digit keys use Android key codes, where KEYCODE_0 is 7
                        if (position < sourceV.length) {
                            // Splices the digit in at the cursor. For example, "12" with the
                            // cursor at 1 and KEYCODE_5 (12, minus 7 gives 5) becomes "152".
                            editText!!.setText(String.format("%s%s%s", sourceV.substring(0, position), primaryCode - 7, sourceV.substring(position)))
                        } else {
                            editText!!.setText(String.format("%s%s", sourceV.substring(0, position), primaryCode - 7))
                        }
                        // The cursor moves one past the new digit, capped at the text length, so
                        // in that example it lands at 2.
                        position++
                        if (position <= editText!!.text.toString().length) {
                            editText!!.setSelection(position)
                        } else {
                            editText!!.setSelection(editText!!.text.toString().length)
                        }
                    }
                }
            }
        }

        override fun onPress(primaryCode: Int) {}
        override fun onRelease(primaryCode: Int) {}
        override fun onText(text: CharSequence) {}
        override fun swipeLeft() {}
        override fun swipeRight() {}
        override fun swipeDown() {}
        override fun swipeUp() {}
    }
}
