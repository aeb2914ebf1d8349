/*
 * Background task that turns a picked image or video Uri into a file ready to upload. It first
 * copies the content into a private temp file. Still images are rotated, scaled to fit maxWidth by
 * maxHeight, and compressed toward maximumImageSize bytes into a second temp file, after which the
 * first copy is deleted. GIFs and videos are passed through only if they are under a size limit.
 * Each failure returns null and sets errMsgId, which callers read as text through errorMsg.
 */
package base.stock.tools.nio

import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import base.stock.Contexts
import base.stock.R
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.data.ImageUtil
import base.stock.tools.io.FileUtil
import java.io.File

open class CompressImageTask : AsyncTask<Void, Void, File> {

    private val imageUri: Uri
    private val maximumImageSize: Int

    val maxWidth: Int
    val maxHeight: Int

    /**
     * Resolved on every read; errMsgId stays 0 unless doInBackground hit a failure.
     */
    val errorMsg: String
        get() {
            return ResourceUtil.getString(errMsgId)
        }
    private var errMsgId: Int = 0

    /**
     * Asks the content resolver for the MIME type on each access; an unknown type counts as not a
     * video.
     */
    val isVideo: Boolean
        get() {
            return (Contexts.getContext().contentResolver.getType(this.imageUri)
                    ?.startsWith("video/") ?: false)
        }

    /**
     * The path is parsed as a Uri and the small size limit is used.
     */
    constructor(localPath: String) : this(Uri.parse(localPath), MAXIMUM_IMAGE_SIZE_SMALL)

    @JvmOverloads
    constructor(imageUri: Uri, maximumImageSize: Int, maxWidth: Int = Int.MAX_VALUE, maxHeight: Int = Int.MAX_VALUE) {
        this.imageUri = imageUri
        this.maximumImageSize = maximumImageSize
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
    }

    override fun doInBackground(vararg params: Void): File? {
        if (!FileUtil.exists(this.imageUri)) {
            this.errMsgId = R.string.common_this_image_not_found
            return null
        }
        val imageFile = FileUtil.savePrivateTempFile(this.imageUri)
        if (this.isVideo) {
            // Videos are capped at 100 * 1024 * 1024 = 104,857,600 bytes.
            if (FileUtil.getFolderSize(imageFile) >= 100 * 1024 * 1024) {
                this.errMsgId = R.string.common_nan_116
                return null
            }
        } else {
            if (!FileUtil.exists(imageFile)) {
                this.errMsgId = R.string.common_fail_to_create_iupload_imag
                FileUtil.deleteFile(imageFile)
                return null

            }
            if (!ImageUtil.isImageFile(imageFile)) {
                this.errMsgId = R.string.common_invalid_image_format_please_select
                FileUtil.deleteFile(imageFile)
                return null
            }
            // GIFs skip rotation and scaling so they are kept as they are; only still images are
            // re-encoded.
            if (!ImageUtil.isGifFile(imageFile)) {
                var b: Bitmap? = ImageUtil.rotateImage(imageFile, 2)
                if (b == null) {
                    this.errMsgId = R.string.common_image_compression_failed_please_select
                    FileUtil.deleteFile(imageFile)
                    return null
                }
                b = ImageUtil.scaleBitmap(b!!, this.maxWidth, this.maxHeight)
                if (b == null) {
                    this.errMsgId = R.string.common_image_compression_failed_please_select
                    FileUtil.deleteFile(imageFile)
                    return null
                }
                val compressedImageFile = FileUtil.createPrivateTempFile(FileUtil.getExtension(imageFile))
                // The limit is passed in bytes; for MAXIMUM_IMAGE_SIZE_SMALL this is 1,258,291.
                ImageUtil.compressImage(b, compressedImageFile, this.maximumImageSize.toLong())
                if (!FileUtil.exists(compressedImageFile)) {
                    this.errMsgId = R.string.common_image_compression_failed_please_select
                    FileUtil.deleteFile(imageFile)
                    return null
                } else {
                    // The original copy is no longer needed once the compressed file exists.
                    FileUtil.deleteFile(imageFile)
                }
                if (FileUtil.exists(compressedImageFile)) {
                    val size = compressedImageFile!!.length()
                    L.e("compress image", "compressed file - $compressedImageFile, size - $size")
                    // An empty output file counts as a failed compression.
                    if (size == 0L) {
                        this.errMsgId = R.string.common_image_compression_failed_please_select
                        FileUtil.deleteFile(compressedImageFile)
                        return null
                    }
                }
                return compressedImageFile
            } else {
                // A GIF is not recompressed, so its raw size must fit; for example, a 2 MB GIF
                // with the small limit of 1,258,291 bytes is rejected.
                if (FileUtil.getFolderSize(imageFile) >= this.maximumImageSize) {
                    this.errMsgId = R.string.common_nan_116
                    return null
                } else {
                    return imageFile
                }
            }
        }

        // Only videos reach this line; they are returned as the unmodified private copy.
        return imageFile
    }

    companion object {
        /**
         * 3,145,728 bytes.
         */
        const val MAXIMUM_IMAGE_SIZE_LARGE = 3 * 1024 * 1024
        /**
         * 1.2 * 1,048,576 = 1,258,291.2, truncated to 1,258,291 bytes.
         */
        const val MAXIMUM_IMAGE_SIZE_SMALL = (1.2 * 1024 * 1024).toInt()
        /**
         * 131,072 bytes.
         */
        const val MAXIMUM_IMAGE_SIZE_SMALL_OCR = 128 * 1024

        const val REQ_WIDTH = 2048
    }

}
