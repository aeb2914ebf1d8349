package com.quaroza.stock.sdk

import base.stock.tools.L
import com.dianping.logan.SendLogRunnable
import com.quaroza.kernel.KernelService
import java.io.File

/**
 * Sends the log of [date]; the upload itself is the host app's (IAndroidService.uploadLog).
 */
class RealSendLogRunnable(private val date: String) : SendLogRunnable() {
    override fun sendLog(logFile: File) {
        L.code("send log $date: ${logFile.absolutePath}")
        KernelService.getAndroidService().uploadLog()
    }
}
