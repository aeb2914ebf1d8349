/*
 * Turns the diagnosis list into a shareable PNG. renderLongBitmap draws every adapter item,
 * including items off screen, into one tall bitmap. saveToPrivateDir writes that bitmap into a
 * diagnosis folder under the app's external files directory. shareImage passes a file to the
 * system chooser through a FileProvider content URI, and a non-null file from saving is a valid
 * input for it.
 */
package com.quaroza.stock.sdk.diagnosis

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.stock.sdk.R
import java.io.File
import java.io.FileOutputStream

object DiagnosisShareUtil {

    /**
     * 把诊断 RecyclerView 按全部内容尺寸渲染为一张长图
     * （直接遍历 adapter 把每条 item 铺平绘制）
     */
    fun renderLongBitmap(recyclerView: RecyclerView): Bitmap? {
        val adapter = recyclerView.adapter ?: return null
        val width = recyclerView.width
        // Needs a RecyclerView that has been laid out, since its width is still 0 before layout.
        if (width <= 0 || adapter.itemCount <= 0) return null

        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // 逐条测量，累积总高度
        val holders = ArrayList<RecyclerView.ViewHolder>(adapter.itemCount)
        var totalHeight = 0
        for (i in 0 until adapter.itemCount) {
            // A new holder is created and bound for each position, outside the RecyclerView's own
            // children, so every row is rendered, not just the visible ones.
            val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            val view = holder.itemView
            view.measure(widthSpec, heightSpec)
            // Layout gives each view and its children bounds; without it, draw would paint nothing
            // useful.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            totalHeight += view.measuredHeight
            holders.add(holder)
        }
        if (totalHeight <= 0) return null

        // Height is the sum of the row heights; for example, rows of 120, 80 and 80 px give a 280
        // px bitmap. Long lists mean a large allocation.
        val bitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(ResourceUtil.getColor(R.color.grey_1))
        var offsetY = 0
        for (holder in holders) {
            val view = holder.itemView
            canvas.save()
            // Every view was laid out at the origin, so the canvas is shifted down by the height
            // already drawn.
            canvas.translate(0f, offsetY.toFloat())
            view.draw(canvas)
            canvas.restore()
            offsetY += view.measuredHeight
        }
        return bitmap
    }

    /** 把位图保存到 `getExternalFilesDir(null)/diagnosis/` 目录，返回文件，失败返回 null */
    fun saveToPrivateDir(context: Context, bitmap: Bitmap, fileName: String): File? {
        val dir = File(context.getExternalFilesDir(null), "diagnosis")
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, fileName)
        return try {
            // Returns the file only when compress reports success. The stream is closed by use on
            // success or failure.
            if (FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) file else null
        } catch (e: Exception) {
            null
        }
    }

    /** 通过 `FileProvider` 拉起系统分享，分享 `.png` 文件 */
    fun shareImage(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".ttsdk.fileprovider",
            file
        )
        ShareCompat.IntentBuilder(context)
            .setType("image/png")
            .setSubject(ResourceUtil.getString(R.string.diagnosis_report_share_title))
            .addStream(uri)
            .startChooser()
    }
}
