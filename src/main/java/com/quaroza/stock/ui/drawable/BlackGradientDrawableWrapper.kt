/*
 * Recolors the wrapped drawable with a horizontal gradient across the bounds width. The drawable
 * is drawn into a fresh offscreen bitmap on each draw, SRC_IN replaces its colors with the
 * gradient while keeping its alpha, and the result is copied to the canvas.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable

import base.stock.tools.drawable.DrawableWrapper
import base.stock.tools.view.ViewUtil

class BlackGradientDrawableWrapper(drawable: Drawable) : DrawableWrapper(drawable){
    init {
        bounds = drawable.bounds
    }

    override fun draw(canvas: Canvas) {
        // Returns early on empty bounds, since a bitmap cannot be created with zero width or
        // height.
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val bmpCanvas = Canvas(bitmap)
        mDrawable.draw(bmpCanvas)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.isDither = true
        paint.shader = ViewUtil.getGradientForBlackGolden(0f, bounds.width().toFloat())
        paint.xfermode = null
        // SRC_IN keeps gradient pixels only where the wrapped drawable already drew, scaled by its
        // alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        bmpCanvas.drawRect(bounds, paint)
        paint.xfermode = null
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        // The bitmap is freed right after it is drawn; a new one is made on the next draw.
        bitmap.recycle()
    }
}
