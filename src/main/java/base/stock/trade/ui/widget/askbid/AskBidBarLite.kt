/*
 * Draws a horizontal bar split into a bid part on the left and an ask part on the right. The split
 * is the bid share of ask plus bid. Each setData call animates the split from its last value to
 * the new one over 500 ms.
 */
package base.stock.trade.ui.widget.askbid

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View

import base.stock.data.config.ColorConfigs

class AskBidBarLite @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val bidBarDrawable = ShapeDrawable(RoundRectShape(null, null, null))

    private val askBarDrawable = ShapeDrawable(RoundRectShape(null, null, null))

    init {
        // The bid bar takes the colour ColorConfigs returns for 1.0 and the ask bar takes the
        // colour for -1.0.
        bidBarDrawable.paint.color = ColorConfigs.getColor(1.0)
        askBarDrawable.paint.color = ColorConfigs.getColor(-1.0)
    }

    private val lastAnimator = ValueAnimator.ofFloat(0f, 1f)

    private var askValue = 0.0

    private var bidValue = 0.0

    private var askBidBoundary = 0.5f

    fun setData(askValue: Double, bidValue: Double) {
        this.askValue = askValue
        this.bidValue = bidValue
        startAnimation()
    }

    private fun startAnimation() {
        // Calling end first jumps a running animation to its target, so the next animation starts
        // from the last target value.
        lastAnimator.end()
        // This reads as (both zero) or (both NaN), and either case resets to an even split without
        // animation.
        if (askValue == 0.0 && bidValue == 0.0 || askValue.isNaN() && bidValue.isNaN()) {
            askBidBoundary = 0.5f
        } else {
            val oldBoundary = askBidBoundary
            // For example, ask 300 and bid 100 give 100 / 400 = 0.25, so the bid part covers the
            // left quarter.
            askBidBoundary = (bidValue / (askValue + bidValue)).toFloat()
            lastAnimator.setFloatValues(oldBoundary, askBidBoundary)
            lastAnimator.duration = 500
            // Old listeners are removed so that only this animation writes askBidBoundary.
            lastAnimator.removeAllUpdateListeners()
            lastAnimator.addUpdateListener {
                askBidBoundary = it.animatedValue as Float
                invalidate()
            }
            lastAnimator.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, a width of 200 and a boundary of 0.25 give boundX = 50.
        val boundX = (askBidBoundary * measuredWidth).toInt()
        bidBarDrawable.setBounds(0, 0, boundX, measuredHeight)
        askBarDrawable.setBounds(boundX, 0, measuredWidth, measuredHeight)
        bidBarDrawable.draw(canvas)
        askBarDrawable.draw(canvas)
    }
}
