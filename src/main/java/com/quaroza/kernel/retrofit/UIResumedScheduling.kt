@file:JvmName("UIResumedScheduling")

package com.quaroza.kernel.retrofit

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java8.util.concurrent.CompletableFuture

/*
 * Call forms of the scheduleUIResumed extensions (UIResumedExecutor.kt), for callers that pass the
 * future as the first argument. They live in their own file so their JVM signatures do not clash
 * with the extensions'.
 */

fun <T> scheduleUIResumed(future: CompletableFuture<T>, lifecycle: Lifecycle): CompletableFuture<T> =
    future.scheduleUIResumed(lifecycle)

fun <T> scheduleUIResumed(future: CompletableFuture<T>, activity: ComponentActivity): CompletableFuture<T> =
    future.scheduleUIResumed(activity)

fun <T> scheduleUIResumed(future: CompletableFuture<T>, fragment: Fragment): CompletableFuture<T> =
    future.scheduleUIResumed(fragment)

fun <T> scheduleUIResumed(future: CompletableFuture<T>, owner: LifecycleOwner): CompletableFuture<T> =
    future.scheduleUIResumed(owner.lifecycle)
