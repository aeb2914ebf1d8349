// Stand-in for net.center.blurview.ShapeBlurView (a GitHub library no registry here serves): a view that
// shows a blurred copy of the window content behind it, as a rectangle, circle or oval (blur mode 0, 1, 2).
// The blur is a downscale of that content drawn back up with bilinear filtering.
package net.center.blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Draws the root view, shifted to this view's spot, into a bitmap shrunk by downSample, then
 * paints it back at full size through a scaled shader in the chosen shape, overlay colour on top.
 * drawingSelf makes the nested onDraw during root.draw return at once. This Builder sets only the
 * blur mode.
 */
class ShapeBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var blurMode = BlurMode.RECTANGLE
    private var downSample = 8
    private var overlayColor = 0x66FFFFFF
    private var drawingSelf = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Applies the builder's settings and redraws. */
    fun refreshView(builder: Builder?) {
        builder?.let {
            blurMode = it.blurMode
            downSample = it.downSample
            overlayColor = it.overlayColor
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawingSelf || width == 0 || height == 0) return
        val root = rootView ?: return
        val w = (width / downSample).coerceAtLeast(1)
        val h = (height / downSample).coerceAtLeast(1)
        val small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val location = IntArray(2).also { getLocationInWindow(it) }
        val smallCanvas = Canvas(small)
        smallCanvas.scale(w.toFloat() / width, h.toFloat() / height)
        smallCanvas.translate(-location[0].toFloat(), -location[1].toFloat())
        drawingSelf = true
        try {
            root.draw(smallCanvas)
        } finally {
            drawingSelf = false
        }
        paint.shader = BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply { setScale(width.toFloat() / w, height.toFloat() / h) })
        }
        overlayPaint.color = overlayColor
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        when (blurMode) {
            BlurMode.CIRCLE -> {
                val r = minOf(width, height) / 2f
                canvas.drawCircle(rect.centerX(), rect.centerY(), r, paint)
                canvas.drawCircle(rect.centerX(), rect.centerY(), r, overlayPaint)
            }
            BlurMode.OVAL -> {
                canvas.drawOval(rect, paint)
                canvas.drawOval(rect, overlayPaint)
            }
            else -> {
                canvas.drawRect(rect, paint)
                canvas.drawRect(rect, overlayPaint)
            }
        }
    }

    class Builder internal constructor(val context: Context) {
        internal var blurMode = BlurMode.RECTANGLE
        internal var downSample = 8
        internal var overlayColor = 0x66FFFFFF

        fun setBlurMode(mode: Int) = apply { blurMode = mode }
    }

    object BlurMode {
        const val RECTANGLE = 0
        const val CIRCLE = 1
        const val OVAL = 2
    }

    companion object {
        @JvmStatic
        fun build(context: Context) = Builder(context)
    }
}
