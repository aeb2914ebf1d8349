/*
 * Draws the digit keyboard from the keyboard_number XML and, after the standard drawing, repaints
 * two kinds of keys. Delete (-5) and blank (-10) keys are covered with the theme's keyboard
 * background, and the delete key then gets a theme icon. The icon rectangle is computed once and
 * reused on later draws.
 */
package com.quaroza.stock.ui.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

class NumberKeyboardView : KeyboardView {

    companion object {
        /**
         * This equals Keyboard.KEYCODE_DELETE, which NumberKeyboard treats as delete, so the key
         * drawn with the icon is the one that deletes.
         */
        const val KEY_DELETE = -5          // 键盘上的删除按钮的 key code
        /**
         * NumberKeyboard ignores presses with this code.
         */
        const val KEY_EMPTY = -10          // 键盘上的空白按钮的 key code
    }

    private var keyIconRect: Rect? = null  // 删除按钮的图标绘制区域，即删除键内的图标区域
    /**
     * Six dp in pixels. It extends each painted background below the key and pushes the icon down
     * by the same amount.
     */
    private val VERRIAL_GAP = DensityUtil.dp2px(6F)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        keyboard = Keyboard(context, R.xml.keyboard_number)
        isEnabled = true
        isFocusable = true
        setPreviewEnabled(false)
    }

    override fun onDraw(canvas: Canvas) {
        // super draws every key first, so the painting below covers their default look.
        super.onDraw(canvas)
        val bgKeyboardColor = ResourceUtil.getColorFromTheme(context, R.attr.bgKeyboard)

        for (key in keyboard.keys) {
            when (key.codes[0]) {
                KEY_DELETE -> {
                    drawKeyBackground(key, canvas, bgKeyboardColor)
                    drawKeyIcon(key, canvas, ResourceUtil.getDrawableFromTheme(context, R.attr.keyboardDelIcon))
                }
                KEY_EMPTY -> drawKeyBackground(key, canvas, bgKeyboardColor)
            }
        }
    }

    /**
     * 绘制单个按钮的背景
     *
     * @param keyBackgroundColor 按钮的背景色
     */
    private fun drawKeyBackground(key: Keyboard.Key, canvas: Canvas, keyBackgroundColor: Int) {
        val colorDrawable = ColorDrawable(keyBackgroundColor)
        colorDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height + VERRIAL_GAP)
        colorDrawable.draw(canvas)
    }

    /**
     * 绘制单个按钮的前景 ICON
     */
    private fun drawKeyIcon(key: Keyboard.Key, canvas: Canvas, iconDrawable: Drawable?) {
        iconDrawable?.let {
            // The rectangle is computed only while none is cached, so it follows the first delete
            // key drawn.
            if (keyIconRect == null || keyIconRect!!.isEmpty) {
                var iconWidth = iconDrawable.intrinsicWidth
                var iconHeight = iconDrawable.intrinsicHeight
                // Shrinks the icon while keeping its aspect ratio, checking width first and
                // running only one branch. For example, a 120x60 icon on a 100-wide key becomes
                // 100x50.
                when {
                    iconWidth > key.width -> {
                        val imageScale = key.width * 1F / iconWidth
                        iconWidth = key.width
                        iconHeight = (iconHeight * imageScale).toInt()
                    }
                    iconHeight > key.height -> {
                        val imageScale = key.height * 1F / iconHeight
                        iconHeight = key.height
                        iconWidth = (iconWidth * imageScale).toInt()
                    }
                }
                // Centres the icon horizontally and vertically, then shifts it down by the gap.
                val paddingLeft = key.x + key.width / 2 - iconWidth / 2
                val paddingTop = key.y + key.height / 2 - iconHeight / 2 + VERRIAL_GAP
                keyIconRect = Rect(paddingLeft, paddingTop, paddingLeft + iconWidth, paddingTop + iconHeight)
            }
            if (keyIconRect != null && !keyIconRect!!.isEmpty) {
                iconDrawable.bounds = keyIconRect!!
                iconDrawable.draw(canvas)
            }
        }
    }

}
