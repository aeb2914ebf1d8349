/*
 * Draws a circular magnifier over the chart. onDraw copies the area around the touched point from
 * the chart bitmap into a reused 130×130 offscreen bitmap, clipped to a circle. It then draws that
 * bitmap at twice the size with a grey outline. When drawLeft is true the magnifier sits 50 pixels
 * in from the canvas origin; otherwise it sits at the top-right of the provider's content
 * rectangle.
 */
package base.stock.chart.drawline

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.github.mikephil.charting.mod.utils.PointD

class MagnifierRenderer(var dataProvider: DataProvider) {

    /**
     * Created on first use and kept for the renderer's lifetime, so radius is 65.
     */
    val newBitmap: Bitmap by lazy {
        Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888)
    }
    val canvas: Canvas by lazy {
        Canvas(newBitmap)
    }
    val radius: Float by lazy {
        (newBitmap.width / 2).toFloat()
    }
    private var circlePaint: Paint = PaintFactory.createPaint(dataProvider.context, 0f,
            ResourceUtil.getColorFromTheme(dataProvider.context, R.attr.chartBg))
    private var edgePaint: Paint = PaintFactory.createPaint(dataProvider.context, 0f, ResourceUtil.getColor(R.color.grey_3d))
    private var paint: Paint = Paint()
    var matrix: Matrix = Matrix()
    val scaleTimes = 2f
    val padding = 50f
    var drawLeft:Boolean=true
    init {
        matrix.setScale(scaleTimes, scaleTimes)
        paint.isAntiAlias = true
        // SRC_IN keeps chart pixels only where the circle drawn just before them has coverage,
        // which clips the copy to a circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        edgePaint.isAntiAlias = true
        edgePaint.style = Paint.Style.STROKE
        edgePaint.strokeWidth = 4f

    }
    var isEnabled:Boolean=true

    fun onDraw(mDrawCanvas: Canvas, mDrawBitmap: Bitmap, touchedPoint: PointD) {
        //放大镜framework：
        canvas.drawCircle(radius, radius, radius, circlePaint)
        val save = canvas.save()
        // Moves the touched point to the bitmap centre. For a touch at (300, 200) the chart is
        // drawn offset by (-235, -135), so chart pixel (300, 200) lands at (65, 65).
        canvas.translate(-touchedPoint.x.toFloat() + radius, -touchedPoint.y.toFloat() + radius)
        canvas.drawBitmap(mDrawBitmap, 0f, 0f, paint)
        canvas.restoreToCount(save)
        //绘制放大镜
        val save1 = mDrawCanvas.save()
        if(drawLeft){
            mDrawCanvas.translate(padding, padding)
        }else{
            // The scaled magnifier is 2 × 130 = 260 pixels wide, so its left edge is 260 + 50
            // pixels left of the content's right edge and 50 pixels below its top.
            mDrawCanvas.translate(dataProvider.contentRect.right-scaleTimes* newBitmap.width-padding,dataProvider.contentRect.top+padding)
        }
        // matrix scales by scaleTimes, so the 130-pixel bitmap appears 260 pixels across; the
        // outline circle uses the same factor to match it.
        mDrawCanvas.drawBitmap(newBitmap, matrix, circlePaint)
        mDrawCanvas.drawCircle(scaleTimes* radius, scaleTimes* radius, scaleTimes*radius, edgePaint)
        mDrawCanvas.restoreToCount(save1)
    }


}
