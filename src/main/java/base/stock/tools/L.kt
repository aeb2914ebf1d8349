package base.stock.tools

import android.content.Context
import android.util.Log
import java.io.File

/**
 * The program's log: each channel (code, network, mqtt, broadcast, behavior, ...) goes to logcat
 * under its own tag. Debug output is written only while [debug] is on (off in the online build).
 */
object L {

    private const val TAG = "Tiger"

    @JvmStatic
    var debug = true

    private var logDir: File? = null

    @JvmStatic
    fun init(context: Context, isToB: Boolean) {
        logDir = File(context.filesDir, if (isToB) "log_tob" else "log")
    }

    @JvmStatic
    fun getLogFileDir(): String? = logDir?.absolutePath

    private fun join(messages: Array<out Any?>): String = messages.joinToString(" ") { it.toString() }

    private fun print(priority: Int, tag: String, messages: Array<out Any?>) {
        if (priority < Log.WARN && !debug) return
        Log.println(priority, tag, join(messages))
    }

    @JvmStatic
    fun d(vararg messages: Any?) = print(Log.DEBUG, TAG, messages)

    @JvmStatic
    fun i(vararg messages: Any?) = print(Log.INFO, TAG, messages)

    @JvmStatic
    fun v(vararg messages: Any?) = print(Log.VERBOSE, TAG, messages)

    @JvmStatic
    fun w(vararg messages: Any?) = print(Log.WARN, TAG, messages)

    @JvmStatic
    fun e(vararg messages: Any?) = print(Log.ERROR, TAG, messages)

    @JvmStatic
    fun e(throwable: Throwable?) {
        Log.e(TAG, throwable?.message, throwable)
    }

    /** A caught exception, with what was being handled when it came. */
    @JvmStatic
    fun exception(throwable: Throwable?, vararg context: Any?) {
        Log.e("$TAG-exception", join(context), throwable)
    }

    /** An error reported as text, such as an already printed stack trace. */
    @JvmStatic
    fun exception(message: String?) {
        Log.e("$TAG-exception", message.toString())
    }

    @JvmStatic
    fun code(vararg messages: Any?) = print(Log.DEBUG, "$TAG-code", messages)

    /** A code-path record that is always written, whatever [debug] says. */
    @JvmStatic
    fun codeWithLogcat(vararg messages: Any?) {
        Log.i("$TAG-code", join(messages))
    }

    @JvmStatic
    fun network(vararg messages: Any?) = print(Log.DEBUG, "$TAG-network", messages)

    @JvmStatic
    fun mqtt(vararg messages: Any?) = print(Log.DEBUG, "$TAG-mqtt", messages)

    @JvmStatic
    fun broadcast(vararg messages: Any?) = print(Log.VERBOSE, "$TAG-broadcast", messages)

    @JvmStatic
    fun behavior(vararg messages: Any?) = print(Log.DEBUG, "$TAG-behavior", messages)

    @JvmStatic
    fun sensor(vararg messages: Any?) = print(Log.DEBUG, "$TAG-sensor", messages)

    /** Logs the current stack, in debug builds only. */
    @JvmStatic
    fun dumpStackIfNotOnline() {
        if (debug) Log.d(TAG, Log.getStackTraceString(Throwable("stack")))
    }
}
