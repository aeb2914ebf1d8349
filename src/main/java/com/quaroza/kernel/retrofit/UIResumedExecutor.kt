/*
 * Extension functions that bridge java8 CompletableFutures with Android lifecycles and Kotlin
 * coroutines. scheduleUIResumed wraps a future so its outcome reaches a new future on the main
 * thread, but only while the Lifecycle is RESUMED; otherwise the wrapper fails with
 * CancellationException at the next resume. The await variants suspend on a future through a
 * CompletableDeferred and link cancellation both ways. toCompleteFuture goes the other way,
 * running a suspend block and reporting into a new future.
 */
package com.quaroza.kernel.retrofit

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import base.stock.tools.Volatiles
import java.util.concurrent.CancellationException
import java8.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun <T> CompletableFuture<T>.scheduleUIResumed(lifecycle: Lifecycle): CompletableFuture<T> {
    // Already wrapped futures are returned as-is, so chaining the call twice adds no second layer.
    if (this is UIResumedFuture) {
        return this
    }
    @Suppress("LocalVariableName")
    val _future: UIResumedFuture<T> = if (!Volatiles.isOnlineVersion() &&
        !Volatiles.isRCVersion()
    ) {
        // The debug subclass is picked only when both Volatiles checks are false.
        DebugUIResumedFuture()
    } else {
        UIResumedFuture()
    }
    // Results are delivered on the main thread; if the lifecycle is not resumed, the future is cancelled on resume
    whenComplete { value, e ->
        UIThreadExecutor.runOnMainThread(
            Runnable {
                // When the result arrives while not resumed, the value or error is discarded; the
                // observer removes itself after failing the wrapper on the first onResume.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onResume(owner: LifecycleOwner) {
                            super.onResume(owner)
                            _future.completeExceptionally(CancellationException())
                            lifecycle.removeObserver(this)
                        }
                    })
                    // force is true when the lifecycle is not resumed at completion time, so even
                    // a main-thread caller posts instead of running inline.
                    return@Runnable
                }
                if (e != null) {
                    _future.completeExceptionally(e)
                    return@Runnable
                }
                _future.complete(value)
            },
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        )
    }
    return _future
}


internal val isMainThread
    get() = Thread.currentThread() == Looper.getMainLooper().thread

@Suppress("unused")
fun <T> CompletableFuture<T>.scheduleUIResumed(activity: ComponentActivity): CompletableFuture<T> {
    val lifecycle = activity.lifecycle
    return this.scheduleUIResumed(lifecycle)

}

@Suppress("unused")
fun <T> CompletableFuture<T>.scheduleUIResumed(fragment: Fragment): CompletableFuture<T> {
    val lifecycle = fragment.lifecycle
    return this.scheduleUIResumed(lifecycle)
}


/**
 * runCatching catches every Throwable, CancellationException included, so failures become
 * Pair(null, error) rather than propagating.
 */
suspend fun<T : Any> CompletableFuture<T>.awaitNoThrow(): Pair<T?, Throwable?> = runCatching { Pair(this.await(), null as Throwable?) }
    .getOrElse { Pair(null, it) }

suspend fun <T> CompletableFuture<T>.awaitOrNull(): T? {
    return runCatching {
        // This return leaves the function with the value directly; only a thrown exception reaches
        // getOrNull and yields null.
        return this.await()
    }.getOrNull()
}

suspend fun <T> CompletableFuture<T>.await(): T {
    val deferred = CompletableDeferred<T>()
    // Cancelling the deferred, for example when the awaiting coroutine is cancelled, cancels the
    // source future without interrupting it.
    deferred.invokeOnCompletion {
        if (deferred.isCancelled) this@await.cancel(false)
    }
    this.whenComplete { value, e ->
        if (e != null) deferred.completeExceptionally(e) else deferred.complete(value)
    }
    return try {
        deferred.await()
    } catch (e: CancellationException) {
        // Cancels the deferred explicitly so the completion handler above also cancels the future.
        deferred.cancel(e)
        throw e
    }
}

fun <T> toCompleteFuture(block: suspend () -> T): CompletableFuture<T> {
    val future = CompletableFuture<T>()
    // The dispatcher runs every resumption inline, so the block starts on the calling thread and
    // later resumes on whichever thread resumes it.
    val coroutineDispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            block.run()
        }
    }
    CoroutineScope(coroutineDispatcher).launch {
        try {
            future.complete(block())
        } catch (e: Exception) {
            // obtrudeException forces the exceptional state even if the future was already
            // completed.
            future.obtrudeException(e)
        }
    }
    return future
}

/** The same as future.await(), for callers that pass the future as the argument. */
@JvmName("awaitFuture")
suspend fun <T> await(future: CompletableFuture<T>): T = future.await()
