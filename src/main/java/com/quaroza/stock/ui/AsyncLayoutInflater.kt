package com.quaroza.stock.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.stock.tools.view.LayoutInflaterHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java8.util.concurrent.CompletableFuture

/**
 * Inflater whose asyncInflate() builds views on a single background thread shared by all instances. Synchronous
 * inflate() still runs on the caller's thread.
 */
class AsyncLayoutInflater(context: Context?) : LayoutInflater(context) {
    private val executor: ExecutorService
    private val layoutInflaterHelper: LayoutInflaterHelper
    override fun cloneInContext(newContext: Context): LayoutInflater {
        // Each clone builds a new instance, which uses the shared executor thread.
        return AsyncLayoutInflater(newContext)
    }

    override fun onCreateView(name: String, attrs: AttributeSet): View {

        // Throws if the helper returns null for this tag.
        return layoutInflaterHelper.createViewFromTag(
            context, name, attrs
        )!!
    }

    fun asyncInflate(
        resource: Int,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): CompletableFuture<View> {
        // Requests run one at a time in submission order on the executor. The future completes on
        // that thread, not the main thread.
        return CompletableFuture.supplyAsync({ inflate(resource, root, attachToRoot) }, executor)
    }

    init {
        executor = sharedExecutor
        layoutInflaterHelper = LayoutInflaterHelper()
    }

    private companion object {
        private val sharedExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
