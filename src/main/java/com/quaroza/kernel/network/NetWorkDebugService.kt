/*
 * Android JobService that pushes collected network debug data to the server each time the job
 * runs, finishing synchronously.
 */
package com.quaroza.kernel.network

import android.app.job.JobParameters
import android.app.job.JobService

import base.stock.tools.L

class NetWorkDebugService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        NetworkDebugModel.reportToServer()
        L.d("NetWorkDebugService")
        // false tells the scheduler the work is already done, since reportToServer is called
        // within this method.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // true asks the scheduler to reschedule the job if it is stopped before finishing.
        return true
    }
}
