/*
 * Draws a full-size overlay in the background colour from XML, with a rounded rectangle cut out
 * where guideTarget's rect lies, and reports taps inside that rect to the target's inner click
 * listener. Assigning a different guideTarget triggers a redraw; assigning an equal one does
 * nothing. On ACTION_DOWN the view records whether the press started inside the rect, and on
 * ACTION_UP it fires the listener only if both the down and the up landed inside. Touches are
 * tested with rawX/rawY (screen coordinates), while the hole is drawn in this view's own
 * coordinates.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import base.stock.tools.component.AndroidUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.data.GuideTarget

class GuideWithTargetView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : View(context, attr, defStyle) {

    var guideTarget: GuideTarget? = null
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    val screenWidth = AndroidUtil.getScreenWidth()
    val screenHeight = AndroidUtil.getScreenHeight()
    val paint = Paint()
    private val drawPaint = Paint()
    private val transparentPaint = Paint()

    private var isTouchInner = false

    init {
        //读取 attrs
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.GuideWithTargetView)
        val background = typedArray.getColor(R.styleable.GuideWithTargetView_guide_background_color, Color.TRANSPARENT)
        typedArray.recycle()

        drawPaint.isAntiAlias = true
        drawPaint.color = background
        transparentPaint.isAntiAlias = true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                handleActionDown(event.rawX, event.rawY)
                // Returning true only for a press inside the rect keeps the rest of that gesture,
                // including ACTION_UP, coming here. A press outside returns false, so this view
                // gets no further events from that gesture.
                return isTouchInner
            }
            MotionEvent.ACTION_UP -> {
                handleActionUp(event.rawX, event.rawY)
            }
        }
        // ACTION_UP and all other actions also fall through to View's default handling.
        return super.onTouchEvent(event)
    }

    private fun handleActionDown(x: Float, y: Float) {
        isTouchInner = innerTouched(x, y)
    }

    private fun handleActionUp(x: Float, y: Float) {
        if (isTouchInner && innerTouched(x, y)) {
            guideTarget?.onInnerClickListener?.onClick()
        }
    }

    private fun innerTouched(x: Float, y: Float): Boolean {
        val rect = guideTarget?.rect ?: return false
        // The ranges are inclusive, so the edges count as inside. With left 100 and right 200, x =
        // 200 is a hit.
        return x in rect.left..rect.right && y in rect.top..rect.bottom
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTarget(canvas)
    }

    private fun drawTarget(canvas: Canvas?) {
        canvas ?: return

        // The overlay is built in a separate bitmap, allocated on every draw, so the DST_OUT erase
        // only clears the overlay's own pixels and not whatever the view canvas already holds.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        //绘制背景
        c.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), drawPaint)
        //绘制透明区域
        guideTarget?.let {
            // DST_OUT keeps the destination scaled by the inverse of the source alpha. The paint's
            // default opaque colour therefore clears the background fully inside the rounded rect.
            val xFermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            transparentPaint.xfermode = xFermode
            c.drawRoundRect(it.rect, it.radius, it.radius, transparentPaint)
        }
        //绘制整体
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }
}
