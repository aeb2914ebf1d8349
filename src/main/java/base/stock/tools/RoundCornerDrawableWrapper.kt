/*
 * Draws a wrapped drawable clipped to a rounded rectangle. draw renders the inner drawable into an
 * offscreen bitmap and paints an opaque rounded mask into a second bitmap. It then composites the
 * image into the mask with SRC_IN and draws the result at the bounds. Each field of
 * cornerRadiusRect holds the radius of one corner.
 */
package base.stock.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import base.stock.tools.drawable.DrawableWrapper

/**
 * 圆角bitmap
 */
class RoundCornerDrawableWrapper(drawable: Drawable, private val cornerRadiusRect: RectF) : DrawableWrapper(drawable) {

    private val rectF = RectF()
    private val paint = Paint()
    private val cornerPaint = Paint()

    /**
     * A single radius is copied into all four corners.
     */
    constructor(drawable: Drawable, cornerRadius: Float) : this(drawable, RectF(cornerRadius, cornerRadius, cornerRadius, cornerRadius))

    init {
        paint.isAntiAlias = true
        cornerPaint.isAntiAlias = true
        // -0x1 is a fully opaque color. Under SRC_IN only the mask's alpha decides which pixels
        // stay.
        paint.color = -0x1
    }


    /**
     * Two bitmaps the size of the bounds are allocated on every draw. Zero width or height draws
     * nothing.
     */
    override fun draw(canvas: Canvas) {
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        val imageBitMap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val imageCanvas = Canvas(imageBitMap)
        // The shift moves the drawable, which draws at its own bounds, so that its top-left corner
        // lands at the bitmap origin.
        imageCanvas.translate(-bounds.left.toFloat(), -bounds.top.toFloat())
        mDrawable.draw(imageCanvas)

        val maskBitMap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(maskBitMap)

        rectF.set(bounds)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        // RoundRectShape takes eight values as x/y pairs going clockwise from the top-left. So
        // left, top, right and bottom become the top-left, top-right, bottom-right and bottom-left
        // radii, each with equal x and y.
        val r = floatArrayOf(cornerRadiusRect.left, cornerRadiusRect.left, cornerRadiusRect.top, cornerRadiusRect.top, cornerRadiusRect.right, cornerRadiusRect.right, cornerRadiusRect.bottom, cornerRadiusRect.bottom)
        val shape = RoundRectShape(r, null, null)
        val d = ShapeDrawable(shape)
        d.paint.isAntiAlias = true
        d.paint.color = paint.color
        d.paint.style = Paint.Style.FILL
        d.paint.style = Paint.Style.FILL
        d.setBounds(0, 0, bounds.width(), bounds.height())
        d.paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        d.draw(maskCanvas)

        // SRC_IN keeps image pixels only where the mask is opaque, which leaves the corners
        // outside the rounded shape transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        maskCanvas.drawBitmap(imageBitMap, 0f, 0f, paint)
        canvas.drawBitmap(maskBitMap, bounds.left.toFloat(), bounds.top.toFloat(), cornerPaint)
        imageBitMap.recycle()
        maskBitMap.recycle()
    }
}
