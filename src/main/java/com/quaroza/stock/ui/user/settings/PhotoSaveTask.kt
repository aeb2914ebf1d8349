/*
 * Saves a bitmap to the media store on a background thread and yields the resulting path.
 */
package com.quaroza.stock.ui.user.settings

import android.graphics.Bitmap
import android.os.AsyncTask

import base.stock.Contexts
import base.stock.tools.MediaStoreUpdateUtils
import base.stock.tools.io.FileUtil

open class PhotoSaveTask : AsyncTask<Bitmap, Void, String>() {

    override fun doInBackground(vararg params: Bitmap): String? {
        // Only the first bitmap is saved, and with no bitmap the task yields null.
        if (params.isNotEmpty()) {
            val bitmap = params[0]
            val mediaPath = MediaStoreUpdateUtils.insertImage(Contexts.getContext().contentResolver, bitmap, FileUtil.createTempFileNamePrefix(), "")

            return mediaPath
        } else {
            return null
        }
    }

    /**
     * Subclasses can override this to receive the saved path, which is null when no bitmap was
     * given.
     */
    override fun onPostExecute(url: String?) {
        super.onPostExecute(url)
    }
}
