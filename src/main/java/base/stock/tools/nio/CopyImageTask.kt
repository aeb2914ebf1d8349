/*
 * Copies the file at the first path argument to a public temp file in the background. On the main
 * thread it then adds the copy to the MediaStore image table, sends a media-scan broadcast and
 * runs a MediaScanner on it.
 */
package base.stock.tools.nio

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.text.TextUtils
import base.stock.Contexts
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.data.ImageUtil
import base.stock.tools.io.FileUtil
import java.io.File
import java.io.FileNotFoundException

open class CopyImageTask : AsyncTask<String, Void, File>() {

    override fun doInBackground(vararg params: String?): File? {

        val srcPath = params.firstOrNull()
        // A missing or empty path gives a null result.
        val srcFile = if (srcPath == null || TextUtils.isEmpty(srcPath)) {
            null
        } else {
            File(srcPath)
        }

        if (srcFile != null && srcFile.exists()) {
            // The extension is "gif" for GIFs and otherwise the enum name "JPEG".
            val descFile = FileUtil.createPublicTempFile(if (ImageUtil.isGifFile(srcFile)) "gif" else Bitmap.CompressFormat.JPEG.name)
            // A failed copy falls through to null.
            if (FileUtil.copyFile(srcFile, descFile)) {
                return descFile
            }
        }
        return null
    }

    override fun onPostExecute(result: File?) {
        super.onPostExecute(result)
        if (result != null && result.exists()) {
            val uri = Uri.fromFile(result)
            // A FileNotFoundException here is ignored, so the broadcast and the scan still run.
            try {
                MediaStore.Images.Media.insertImage(Contexts.getContext().contentResolver,
                        result.absolutePath, uri.lastPathSegment, null)
            } catch (e: FileNotFoundException) {
                // ignore
            }

            BroadcastUtil.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

            val scanner = MediaScanner(Contexts.getContext(), result.absolutePath, "image/*")
            scanner.scan()
        }
    }
}
