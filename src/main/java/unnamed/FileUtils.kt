package unnamed

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils {
    /**
     * Maps lowercase file extensions to MIME types
     */
    val mimeTypeMap = HashMap<String, String>()

    init {
        // Document file type
        mimeTypeMap["txt"] = "text/plain"
        mimeTypeMap["pdf"] = "application/pdf"
        mimeTypeMap["doc"] = "application/msword"
        mimeTypeMap["docx"] =
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        mimeTypeMap["xls"] = "application/vnd.ms-excel"
        mimeTypeMap["xlsx"] = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        mimeTypeMap["ppt"] = "application/vnd.ms-powerpoint"
        mimeTypeMap["pptx"] =
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"

        // Image file type
        mimeTypeMap["jpg"] = "image/jpeg"
        mimeTypeMap["jpeg"] = "image/jpeg"
        mimeTypeMap["png"] = "image/png"
        mimeTypeMap["gif"] = "image/gif"
        mimeTypeMap["bmp"] = "image/bmp"
        mimeTypeMap["webp"] = "image/webp"

        // Video file type
        mimeTypeMap["mp4"] = "video/mp4"
        mimeTypeMap["avi"] = "video/x-msvideo"
        mimeTypeMap["mov"] = "video/quicktime"
        mimeTypeMap["mkv"] = "video/x-matroska"

        // audio document type
        mimeTypeMap["mp3"] = "audio/mpeg"
        mimeTypeMap["wav"] = "audio/wav"
        mimeTypeMap["flac"] = "audio/flac"

        // Compressed file type
        mimeTypeMap["zip"] = "application/zip"
        mimeTypeMap["rar"] = "application/vnd.rar"
        mimeTypeMap["7z"] = "application/x-7z-compressed"
        mimeTypeMap["apk"] = "application/vnd.android.package-archive"
    }

    /**
     * Get the MIME type through the file path
     */
    fun getMimeTypeFromFilePath(filePath: String): String {
        val file = File(filePath)
        return getMimeType(file.extension)
    }

    /**
     * Get the MIME type
     */
    fun getMimeType(typeKey: String): String {
        val type = typeKey.lowercase()
        // "JPG" and "jpg" resolve alike; an empty or unknown key yields the wildcard type.
        return mimeTypeMap[type] ?: "*/*"
    }

    /**
     * Get the file name from the URI
     */
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        // use closes the cursor even when the name is returned early from inside the block.
        cursor?.use {
            if (it.moveToFirst()) {
                val nameIndex =
                    it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when the provider does not expose the display-name
                // column.
                if (nameIndex != -1) {
                    return it.getString(nameIndex)
                }
            }
        }
        // Reached when the query returns null, has no rows, or lacks the column.
        return "unknown_file"
    }
}
