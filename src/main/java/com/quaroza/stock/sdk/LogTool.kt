/*
 * Uploads today's Logan logs, or shares one day's log file through the system share sheet. Both
 * paths call Logan.f() before they touch the logs. Sharing looks for a file named after the parsed
 * date inside L.getLogFileDir() and shows a toast when that file is absent.
 */
package com.quaroza.stock.sdk

import android.content.Context

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider

import base.stock.tools.L
import base.stock.tools.TimeUtil
import base.stock.tools.view.Toasts

import com.dianping.logan.Logan
import com.dianping.logan.SendLogRunnable

import java.io.File

object LogTool {
    fun uploadLog() {
        // The same date string is used both to choose which day to send and to build the runnable
        // that receives the send.
        val currentDateString = TimeUtil.currDateToString()
        Logan.f()
        Logan.s(arrayOf(currentDateString), RealSendLogRunnable(currentDateString) as SendLogRunnable)
    }

    fun shareLog(context: Context, date: String? = null) {
        // A null date means today. The string is parsed as yyyy-MM-dd in the Asia/Hong_Kong time
        // zone.
        val saveDate = TimeUtil.fromString(
            date ?: TimeUtil.currDateToString(),
            "yyyy-MM-dd",
            "Asia/Hong_Kong"
        )

        Logan.f()
        val logFileDir = L.getLogFileDir()
        // The file name is whatever saveDate.toString() produces.
        val logPath = File(logFileDir, saveDate.toString())
        if (logPath.exists()) {
            val uri =
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".ttsdk.fileprovider",
                    logPath
                )
            ShareCompat.IntentBuilder(context)
                .setType("text/plain")
                .addStream(uri)
                .startChooser()
        } else {
            // The message names the directory, not the missing file path.
            val msg = "Log file does not exist: $logFileDir"
            L.e("LogTool", msg)
            Toasts.show(msg)
        }
    }
}
