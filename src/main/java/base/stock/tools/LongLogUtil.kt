/*
 * Writes messages to Android's Log at verbose, info, debug or error level, splitting any message
 * longer than MAX_LOG_LENGTH characters into consecutive slices framed by start and end marker
 * lines. Null messages log nothing. Because tag comes first with a default and msg has none,
 * Kotlin callers must name msg to use the default tag, as in d(msg = text).
 */
package base.stock.tools

import android.util.Log

object LongLogUtil {

    private const val TAG = "LongLogUtil"

    /**
     * 单段日志的最大长度，超出时分段输出
     */
    private const val MAX_LOG_LENGTH = 4 * 1024

    fun v(tag: String = TAG, msg: String?) {
        msg ?: return

        // The test is strict, so a message of exactly 4096 characters goes out in one call.
        if (msg.length > MAX_LOG_LENGTH) {
            val chunkCount = chunkCount(msg)

            Log.v(tag, "start long verbose: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

            repeat(chunkCount) { index ->
                val part = msg.substring(index * MAX_LOG_LENGTH, ((index + 1) * MAX_LOG_LENGTH).coerceAtMost(msg.length))
                Log.v(tag, part)
            }

            Log.v(tag, "end long verbose: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

        } else {
            Log.v(tag, msg)
        }
    }

    fun i(tag: String = TAG, msg: String?) {
        msg ?: return

        if (msg.length > MAX_LOG_LENGTH) {
            val chunkCount = chunkCount(msg)

            Log.i(tag, "start long info: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

            repeat(chunkCount) { index ->
                val part = msg.substring(index * MAX_LOG_LENGTH, ((index + 1) * MAX_LOG_LENGTH).coerceAtMost(msg.length))
                Log.i(tag, part)
            }

            Log.i(tag, "end long info: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

        } else {
            Log.i(tag, msg)
        }
    }

    fun d(tag: String = TAG, msg: String?) {
        msg ?: return

        if (msg.length > MAX_LOG_LENGTH) {
            val chunkCount = chunkCount(msg)

            Log.d(tag, "start long debug: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

            repeat(chunkCount) { index ->
                val part = msg.substring(index * MAX_LOG_LENGTH, ((index + 1) * MAX_LOG_LENGTH).coerceAtMost(msg.length))
                Log.d(tag, part)
            }

            Log.d(tag, "end long debug: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

        } else {
            msg?.let { Log.d(tag, it) }
        }

    }

    fun e(tag: String = TAG, msg: String?) {
        msg ?: return

        if (msg.length > MAX_LOG_LENGTH) {
            val chunkCount = chunkCount(msg)

            Log.e(tag, "start long error: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

            repeat(chunkCount) { index ->
                val part = msg.substring(index * MAX_LOG_LENGTH, ((index + 1) * MAX_LOG_LENGTH).coerceAtMost(msg.length))
                Log.e(tag, part)
            }

            Log.e(tag, "end long error: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>")

        } else {
            Log.e(tag, msg)
        }

    }

    /**
     * Ceiling division: 10000 characters is 2 full slices plus 1808 left, so 3; 8192 characters is
     * exactly 2.
     */
    private fun chunkCount(msg: String) = if (msg.length % MAX_LOG_LENGTH == 0) msg.length / MAX_LOG_LENGTH else msg.length / MAX_LOG_LENGTH + 1
}
