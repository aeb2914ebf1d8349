/*
 * Holds every OkHttp request until app start-up is reported done, then lets it through. Each
 * request thread waits on this instance's monitor. notifyComplete posts a task to the main handler
 * that runs 100 ms later, sets isComplete and wakes all waiting threads under the same lock.
 */
package base.stock.tools.network

import base.stock.tools.L
import base.stock.tools.component.ApplicationUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 *
 * app启动中，阻塞请求直到启动完成
 * @class StartUpInterceptor
 */
class StartUpInterceptor : Interceptor {

    var isComplete: Boolean = false
    var isLogResume: Boolean = false

    override fun intercept(chain: Interceptor.Chain): Response {
        // Fast path: once isComplete is set, requests skip the lock entirely.
        if (!this.isComplete) {
            this.checkComplete()
        }
        return chain.proceed(chain.request())
    }

    @Synchronized private fun checkComplete() {
        // Re-checked under the lock, so a thread that arrives after notifyAll has run does not
        // wait.
        if (!this.isComplete) {
            (this as java.lang.Object).wait()
            // Only the first thread to wake logs the resume.
            if (!this.isLogResume) {
                this.isLogResume = true
                L.codeWithLogcat("StartUpInterceptor resume")
            }
        }
    }

    fun notifyComplete() {
        if (!isComplete) {
            // ret is whether the delayed task was queued on the main looper.
            val ret = ApplicationUtils.mainHandler.postDelayed({
                if (!this.isComplete) {
                    synchronized(this) {
                        this.isComplete = true
                        (this as java.lang.Object).notifyAll()
                        L.codeWithLogcat("StartUpInterceptor notifyAll")
                    }
                }
            }, 100)
            L.codeWithLogcat("StartUpInterceptor notifyComplete:" + ret)
        }
    }
}
