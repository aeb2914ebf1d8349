/*
 * A vertical strip of single-character TextViews runs from optional header entries through 'A' to
 * 'Z' and ends with '#'. Touch handling turns the finger's y position into the child under it and
 * activates that child. It reports each new letter once to the listener and reports null when the
 * gesture ends. currentLetter is the only state shared across events; it is reset on every
 * ACTION_DOWN, so a fresh touch on the same letter reports it again.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil
import base.stock.tools.component.Notifications

import com.quaroza.common.ui.R
import com.quaroza.stock.utils.WRAP_CONTENT
import com.quaroza.stock.utils.dp

/**
 * 字母选择器
 */
class LetterSelectorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Text of the last reported letter in the current gesture; it suppresses repeat callbacks
     * while the finger stays on one entry.
     */
    private var currentLetter: String? = null
    private var listener: OnLetterChangeListener? = null
    /**
     * Kept as a field so that addHeaderLetters can reuse the XML setting; it defaults to true.
     */
    private var selectHeader = true

    init {
        orientation = VERTICAL
        //添加26个英文字母和#井号
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LetterSelectorView, 0, 0)

        var headerLetter = ta.getString(R.styleable.LetterSelectorView_headerLetter)
        selectHeader = ta.getBoolean(R.styleable.LetterSelectorView_selectHeader, true)
        ta.recycle()

        // The header is built before the alphabet, so it becomes child 0 and sits at the top.
        if (!headerLetter.isNullOrEmpty()) {
            buildLetter(headerLetter).isActivated = selectHeader
        }

        // Indexes 0..25 map to 'A'+i, giving 'A'..'Z', and index 26 adds '#', so there are 27
        // children after any header.
        for (i in 0 until 27) {
            if (i < 26) {
                buildLetter('A' + i)
            } else {
                buildLetter('#')
            }
        }
    }

    fun addHeaderLetters(letters: List<String>) {
        if (letters.isNotEmpty()) {

            // Everything is cleared, including an XML header and the alphabet, and then rebuilt so
            // headers stay above the letters; an empty list changes nothing.
            removeAllViews()
            letters.forEachIndexed { index, item ->
                val letter = buildLetter(item)
                if (index == 0) letter.isActivated = selectHeader
            }
            for (i in 0 until 27) {
                if (i < 26) {
                    buildLetter('A' + i)
                } else {
                    buildLetter('#')
                }
            }
        }
    }

    private fun buildLetter(c: Char): TextView {
        return buildLetter(c.toString())
    }

    /**
     * Creating a letter also appends it to this layout, so call order decides vertical order; the
     * return value only allows extra setup such as activation.
     */
    fun buildLetter(c: String): TextView {
        val tv = AppCompatTextView(context).apply {
            text = c
            textSize = 12f
            setTextColor(ResourceUtil.getColorStateList(context, R.color.company_ency_selector_text_color))
            background = ResourceUtil.getDrawable(context, R.drawable.bg_company_ency_selector_text)
            gravity = Gravity.CENTER
            val lp = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                leftMargin = 15.dp
                rightMargin = 6.dp

                // These fixed sizes replace the WRAP_CONTENT values passed to the constructor.
                width = 16.dp
                height = 16.dp
            }
            addView(this, lp)
        }
        return tv
    }

    fun setOnLetterChangeListener(listener: OnLetterChangeListener) {
        this.listener = listener
    }

    fun clearActivate() {
        for (i in 0 until childCount) {
            getChildAt(i).isActivated = false
        }
    }

    /**
     * When the event is non-null it is always consumed, so the whole gesture keeps arriving here;
     * super's result is ignored.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)

        // Null tells the listener the gesture ended; the last activated letter stays highlighted.
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            listener?.onLetterChange(null)
            return true
        }

        if (event?.action == MotionEvent.ACTION_DOWN) {
            currentLetter = null
        }


        if (event != null) {
            // Children are stacked in order, so the first one whose bottom is below y is the one
            // being touched. For example, with bottoms at 20 and 40, y=25 picks the second; a y
            // past the last bottom matches nothing and reports nothing.
            val y = event.getY(0)

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val tv = child as? TextView ?: continue
                if (tv.bottom > y) {
                    if (tv.text != currentLetter) {
                        clearActivate()
                        tv.isActivated = true
                        currentLetter = tv.text.toString()
                        listener?.onLetterChange(currentLetter)
                        Notifications.vibrateClick()
                    }
                    break
                }
            }
            return true
        }
        // Reached only for a null event.
        return false
    }

    interface OnLetterChangeListener {
        fun onLetterChange(letter: String?)
    }
}
