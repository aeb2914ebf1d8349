/*
 * Draws a stock price centred in the view and, when the price moves against the current trend,
 * fades the changed trailing digits from the opposite-trend colour into the normal one. The price
 * setter compares the old and new formatted strings, records the first differing index in
 * aniCharIndex and starts a 600 ms animation of phaseY. onDraw splits the string at that index,
 * drawing the prefix in the trend colour and the suffix blended by phaseY. rise should be set
 * before price, because the setter reads it to detect a reversal. mText holds the drawn prefix and
 * feeds the accessibility text.
 */
package com.quaroza.stockdetail.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import base.stock.data.config.ColorConfigs
import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.R

class PriceAnimationView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val priceTextSize: Float
    var priceColor = 0
    private val pricePaint: Paint
    var priceFormatter: PriceFormatter
    private var aniCharIndex: kotlin.Int = 0
    private var animator: ObjectAnimator? = null
    var phaseY = 0f
    var mText: CharSequence = ""
    private var reverseColor: Int = ColorConfigs.getColor(0.0)

    var price: Double = 0.0
        set(value) {
            // An unchanged value only re-requests layout; it does not redraw or send an
            // accessibility event.
            if (field == value) {
                this.requestLayout()
                return
            }

            val s = priceFormatter.format(value)
            run {
                // A move against the current trend animates the digits from the first changed one on
                if (price != 0.0) {
                    // Example: rise 0.5, old 12.34, new 12.31 gives "12.34" and "12.31", first
                    // difference at index 4, so the last digit fades. If the lengths differ, there
                    // is no animation and aniCharIndex keeps its old value.
                    if (rise > 0 && value < price || rise < 0 && value > price) {
                        val s1 = priceFormatter.format(price)
                        if (s1.length == s.length) {
                            for (i in s1.indices) {
                                if (s1[i] != s[i]) {
                                    aniCharIndex = i
                                    break
                                }
                            }
                            startAni()
                        }
                        return@run
                    }
                }

                // Without a reversal, a running animation is left to finish; otherwise the whole
                // string is drawn in the trend colour.
                if (this.animator != null) {
                    if (animator?.isRunning == false) {
                        aniCharIndex = s.length
                        this.requestLayout()
                    }
                } else {
                    aniCharIndex = s.length
                    this.requestLayout()
                }
            }
            // Strings of 10 or more characters are drawn 8dp smaller unless the pro version is
            // active.
            if (s.length >= 10 && BaseUIPrefs.isProVersion().not()) {
                pricePaint.textSize = priceTextSize - DensityUtil.dp2px(8f)
            } else {
                pricePaint.textSize = priceTextSize
            }
            // Assigned only after the checks above, since they read the previous price through the
            // property.
            field = value
            invalidate()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
        }

    var rise: Double = 0.0
        set(value) {
            // reverseColor is the colour for the opposite direction; a zero rise counts as falling
            // and gives getColor(1.0).
            reverseColor = ColorConfigs.getColor(if (value > 0) -1.0 else 1.0)
            field = value
        }

    init {
        priceTextSize = ResourceUtil.getDimension(context, ResourceUtil.getResourceIdFromTheme(context, R.attr.stockDetailHeaderPriceTextSize))
        pricePaint = PaintFactory.createPaint(context, 28f, Color.RED, ResourceUtil.getMediumFont(context))
        priceFormatter = object : PriceFormatter {
            override fun format(price: Double): String {
                return price.toString()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val s = priceFormatter.format(price)
        // Width is the formatted text width plus 10dp of padding.
        val width = pricePaint.measureText(s) + DensityUtil.dp2px(10f)
        setMeasuredDimension(width.toInt(), MeasureSpec.makeMeasureSpec(pricePaint.textSize.toInt(), MeasureSpec.AT_MOST))
    }

    private fun startAni() {
        // ObjectAnimator sets phaseY by its property name through the public setter, so renaming
        // phaseY stops the fade.
        animator = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f).also {
            it.duration = 600
            it.addUpdateListener {
                invalidate()
            }
        }
        animator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = measuredWidth / 2
        val y = measuredHeight / 2f - DensityUtil.dp2px(2f)

        val s = priceFormatter.format(price)
        // Clamped because the formatted string may be shorter than the index saved by the setter.
        aniCharIndex = aniCharIndex.coerceAtMost(s.length)
        var drawX = x - pricePaint.measureText(s) / 2
        val drawY = y + pricePaint.textSize / 2 - pricePaint.descent() / 2
        val priceColor = priceColor
        if (priceColor != 0) {
            pricePaint.color = priceColor
        } else {
            pricePaint.color = ColorConfigs.getColor(rise)
        }

        val s1 = s.substring(0, aniCharIndex)
        canvas.drawText(s1, drawX, drawY, pricePaint)
        drawX += pricePaint.measureText(s1)
        mText = s1
        // At phaseY 0 the suffix is drawn in reverseColor, and at 1 in the trend colour. phaseY
        // stays at 1 after the animation ends.
        pricePaint.color = getProgressColor(reverseColor, pricePaint.color)
        val s2 = s.substring(aniCharIndex, s.length)
        canvas.drawText(s2, drawX, drawY, pricePaint)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        if (info == null) return
        info.text = this.mText
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent?) {
        super.onPopulateAccessibilityEvent(event)
        event?.text?.add(this.mText)
    }

    /**
     * Each RGB channel is interpolated linearly from startColor to endColor, with alpha forced to
     * 255. Example: red 200 to 0 at phaseY 0.5 gives 200 + (-200 × 0.5) = 100.
     */
    private fun getProgressColor(startColor: Int, endColor: Int): Int {
        val redCurrent = Color.red(startColor)
        val greenCurrent = Color.green(startColor)
        val blueCurrent = Color.blue(startColor)
        val redStart = Color.red(endColor)
        val greenStart = Color.green(endColor)
        val blueStart = Color.blue(endColor)

        val redDiff = redStart - redCurrent
        val greenDiff = greenStart - greenCurrent
        val blueDiff = blueStart - blueCurrent
        return Color.argb(255,
                redCurrent + (redDiff * phaseY).toInt(),
                greenCurrent + (greenDiff * phaseY).toInt(),
                blueCurrent + (blueDiff * phaseY).toInt())
    }

    /**
     * The default formatter set in init uses Double.toString, so callers assign their own to
     * control digits.
     */
    interface PriceFormatter {
        fun format(price: Double): String
    }
}
