/*
 * Provides a custom digit keyboard that stands in for the system soft keyboard on an EditText.
 * attachToEditText finds the host activity. On a posted task it creates, once per activity content
 * view, a bottom-aligned frame holding one NumberKeyboard, then points that keyboard at the given
 * field and listener. The keyboard slides itself in or out as the attached field gains or loses
 * focus. KeyboardActionListener turns key codes into edits of that field's text and cursor, and a
 * supplied listener sees each key first and can consume it.
 */
package com.quaroza.stock.ui.keyboard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import base.stock.tools.addOnFocusChangeListener
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

class NumberKeyboard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener {

    enum class Type {
        QUANTITY,
        PRICE
    }

    /**
     * This is the field most recently passed to attachTo. Focus changes and key presses act only
     * on it, although earlier fields still have this view registered as a focus listener.
     */
    private var editText: EditText? = null
    private var keyboardView: KeyboardView? = null
    /**
     * It is replaced, even with null, on every attachToEditText call.
     */
    private var listener: NumberKeyBoardListener? = null
    private var type: Type? = null

    fun setNumberKeyBoardListener(listener: NumberKeyBoardListener?) {
        this.listener = listener
    }

    init {
        init(context)
    }

    /**
     * Inflates the layout into this frame and connects the inner KeyboardView to
     * KeyboardActionListener, with key previews turned off.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_number_keyboard, this, true)
        keyboardView = findViewById(R.id.keyboard_view)
        keyboardView?.apply {
            setOnKeyboardActionListener(KeyboardActionListener())
            isPreviewEnabled = false
        }
    }

    /**
     * A null field is ignored. Visibility is set straight from the field's current focus, with no
     * animation, so an already focused field shows the keyboard at once. Later changes go through
     * onFocusChange.
     */
    fun attachTo(editText: EditText?) {
        if (editText == null) {
            return
        }
        this.editText = editText
        editText.addOnFocusChangeListener(this)
        KeyboardUtil.setNotAutoShowSoftInput(editText)
        if (editText.hasFocus()) {
            visible(this)
        } else {
            gone(this)
        }
    }

    /**
     * 动画展示
     */
    private fun showKeyboardWithAnimation() {
        // The keyboard only slides in from GONE. The system keyboard is hidden on every call, even
        // when this view was already visible.
        if (visibility == GONE) {
            val slideBottomIn = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in)
            showWithAnimation(slideBottomIn)
        }
        KeyboardUtil.hideSoftKeyboard(editText)
    }

    /**
     * 动画隐藏
     */
    fun hideKeyboardWithAnimation() {
        // It only animates when visible, so a second call does nothing.
        if (visibility == VISIBLE) {
            val slideBottomOut = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out)
            hideWithAnimation(slideBottomOut)
        }
    }

    /**
     * Visibility is switched before the animation is attached with setAnimation, and set again
     * when the animation starts.
     */
    private fun showWithAnimation(animation: Animation) {
        visible(this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                visible(this@NumberKeyboard)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    private fun hideWithAnimation(animation: Animation) {
        gone(this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                gone(this@NumberKeyboard)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        setAnimation(animation)
    }

    /**
     * Events from fields other than the current one are ignored. The visibility checks keep a show
     * or hide from running again while the view is already in that state.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (editText == v) {
            if (hasFocus && !ViewUtil.isVisible(this)) {
                showKeyboardWithAnimation()
            } else if (!hasFocus && ViewUtil.isVisible(this)) {
                hideKeyboardWithAnimation()
            }
        }
    }

    /**
     * 添加自定义键盘点击事件
     */
    inner class KeyboardActionListener : KeyboardView.OnKeyboardActionListener {
        /**
         * Codes are checked in this order: ignored codes, then the listener, then delete, then
         * done. Any other code is treated as a digit.
         */
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            // 忽略 -99 与空白按键
            if (editText == null || primaryCode == -99 || primaryCode == NumberKeyboardView.KEY_EMPTY) return

            // If the listener returns true, the key is consumed and all default editing is
            // skipped.
            if (listener != null && listener?.onKey(primaryCode, keyCodes) == true) {
                return
            }

            val editable = editText?.text
            val editStr = editable.toString()
            var start = editText!!.selectionStart //光标位置
            if (primaryCode == Keyboard.KEYCODE_DELETE) { //点击删除按钮;
                // Removes the character before the cursor. For example, text 123 with the cursor
                // at 2 becomes 13 with the cursor at 1. Nothing happens on empty text or at offset
                // 0.
                if (!TextUtils.isEmpty(editable) && start > 0) {
                    if (start - 1 >= 0) {
                        editable!!.delete(start - 1, start)
                        editText!!.setText(editable.toString())
                        editText!!.setSelection(start - 1)
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) { //点击完成按钮，收起键盘;
                hideKeyboardWithAnimation()
            } else { //点击0~9;
                // The digit is primaryCode minus 7, so code 10 inserts 3. With text 125 and the
                // cursor at 2, this gives 1235, inserted in the middle or appended when the cursor
                // is at the end.
                val text = if (TextUtils.isEmpty(editStr)) "" else editStr
                when {
                    start < text.length -> {
                        editText!!.setText(
                            String.format(
                                "%s%s%s",
                                text.substring(0, start),
                                primaryCode - 7,
                                text.substring(start)
                            )
                        )
                    }
                    else -> {
                        editText!!.setText(
                            String.format(
                                "%s%s",
                                text.substring(0, start),
                                primaryCode - 7
                            )
                        )
                    }
                }
                //每次按下数字，光标自动向后移动一位
                start++
                if (start <= editText!!.text.toString().length) {
                    // The cursor lands just after the new digit, which is offset 3 in the 1235
                    // example. The else branch clamps it to the field's final text length.
                    editText!!.setSelection(start)
                } else {
                    editText!!.setSelection(editText!!.text.toString().length)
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


    companion object {
        /**
         * This tag marks the keyboard inside the shared frame so findViewWithTag can locate it.
         */
        const val Tag = "NumberKeyboard"
        @JvmStatic
        fun attachToEditText(editText: EditText, listener: NumberKeyBoardListener? = null) {
            // Walks the ContextWrapper chain, applying unwrapTigerContext at each step, until it
            // reaches an Activity. A context that is not a wrapper ends the search.
            var context: Context? = editText.context.unwrapTigerContext()
            var activity: Activity? = null
            while (context != null) {
                if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                    activity = context as Activity?
                    break
                }
                if (context is ContextWrapper) {
                    context = context.baseContext
                    if (context != null) {
                        context = context.unwrapTigerContext()
                    }
                } else {
                    break
                }
            }
            // Without an activity, the field is left untouched.
            if (activity == null) {
                return
            }
            // Keeps the system keyboard from opening when the field gains focus.
            editText.showSoftInputOnFocus = false
            editText.post {
                val content = activity.findViewById<View>(android.R.id.content) as? ViewGroup
                    ?: return@post
                // There is one frame per content view. It is reused if a direct child with this id
                // exists. Otherwise it is created holding a single full-width keyboard pinned to
                // the bottom.
                var keyboardFrame =
                    content.children.firstOrNull { it.id == R.id.keyboard_view_frame } as? FrameLayout
                if (keyboardFrame == null) {
                    keyboardFrame = FrameLayout(activity)
                    keyboardFrame.id = R.id.keyboard_view_frame
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.gravity = Gravity.BOTTOM
                    val keyboard = NumberKeyboard(editText.context)
                    keyboard.setNumberKeyBoardListener(listener)
                    keyboard.tag = NumberKeyboard.Tag
                    keyboardFrame.addView(keyboard, layoutParams)
                    activity.addContentView(
                        keyboardFrame,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )

                    // Only AppCompat activities get this observer. On every resume, after 100 ms,
                    // it hides the system keyboard again if the field from this first call is
                    // still attached and focused.
                    if (activity is AppCompatActivity) {
                        activity.lifecycle.addObserver(object :
                            DefaultLifecycleObserver {
                            override fun onResume(owner: LifecycleOwner) {
                                editText.postDelayed({
                                    if (editText.isAttachedToWindow && editText.hasFocus()) {
                                        KeyboardUtil.hideSoftKeyboard(editText) // 隐藏系统软键盘
                                    }
                                }, 100)
                            }
                        })
                    }
                }
                // New and reused frames both end here. The keyboard takes the latest listener and
                // switches to this field.
                val key = keyboardFrame.findViewWithTag<NumberKeyboard>(Tag)
                key.setNumberKeyBoardListener(listener)
                key.attachTo(editText)
            }
        }

        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            val frame = activity.findViewById<FrameLayout>(R.id.keyboard_view_frame)
            frame?.apply {
                findViewWithTag<NumberKeyboard>(Tag)?.apply {
                    hideKeyboardWithAnimation()
                }
            }
        }


    }

}
