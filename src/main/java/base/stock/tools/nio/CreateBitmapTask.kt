/*
 * Draws the given views into a single bitmap, with an optional header and footer on bgColor, in
 * the background.
 */
package base.stock.tools.nio

import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.View
import base.stock.tools.data.ImageUtil
import base.stock.tools.view.ViewUtil

class CreateBitmapTask(val bgColor: Int, val header: Bitmap?, val footer: Bitmap?): AsyncTask<View, Void, Bitmap>() {

    override fun doInBackground(vararg views: View): Bitmap? {
        // Text sizes are switched to dip units for drawing.
        for (p in views)
            ViewUtil.setTextSizeWithUnitDip(p)
        try {
            return ImageUtil.createBitmap(bgColor, header, footer, *views)

        } catch (e : Exception) {
            // Any failure while drawing gives a null bitmap.
            return null

        } finally {
            // Runs even after an exception, so the views always get their px text sizes back.
            ViewUtil.restoreTextSizeWithUnitPx(*views)
        }
    }

}
