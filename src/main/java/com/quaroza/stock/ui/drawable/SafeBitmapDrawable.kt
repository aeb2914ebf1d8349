/*
 * Wraps a bitmap drawable so that drawing is skipped when the bitmap is missing or already
 * recycled, since drawing a recycled bitmap throws.
 */
package com.quaroza.stock.ui.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

class SafeBitmapDrawable(res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {

    override fun draw(canvas: Canvas) {
        if (bitmap != null && !bitmap.isRecycled) {
            super.draw(canvas)
        }
    }
}
