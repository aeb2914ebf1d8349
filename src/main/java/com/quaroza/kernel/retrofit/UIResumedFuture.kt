package com.quaroza.kernel.retrofit

import java8.util.concurrent.CompletableFuture

/**
 * The future scheduleUIResumed hands back: it completes on the main thread, and only while the
 * page is resumed.
 */
open class UIResumedFuture<T> : CompletableFuture<T>()

/**
 * The debug-build form: it keeps where it was made, so a result dropped by a page that was not
 * resumed can be traced to its caller.
 */
class DebugUIResumedFuture<T> : UIResumedFuture<T>() {
    val createdAt: Throwable = Throwable("UIResumedFuture created here")
}
