/*
 * Streams a file as an OkHttp request body in 5 KiB reads, flushing after each read and reporting
 * cumulative progress to an optional listener.
 */
package base.stock.tools.network

import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source

class FileRequestBody(
        private val contentType: MediaType?,
        private val file: File
) : RequestBody() {

    interface OnProgressListener {
        fun onProgress(progressSize: Long, totalSize: Long)
    }

    /**
     * 5 * 1024 = 5120 bytes at most per read. A smaller value means more frequent progress
     * callbacks and flushes.
     */
    private val segmentSize: Long = 5 * 1024

    var onProgressListener: OnProgressListener? = null

    override fun contentType() = contentType

    override fun contentLength() = file.length()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null

        try {
            source = file.source()

            val total = file.length()

            var progressSize = 0L
            // For a 12000-byte file where each read fills its request, progress is reported as
            // 5120, 10240, then 12000 out of 12000. The loop ends when read returns -1.
            var read = source.read(sink.buffer, segmentSize)
            while (read != -1L) {
                progressSize += read
                onProgressListener?.onProgress(progressSize, total)

                sink.flush()
                read = source.read(sink.buffer, segmentSize)
            }
        } finally {
            if (source != null) {
                source.closeQuietly()
            }
        }

    }
}
