/*
 * Builds an AppCompatTextView by reflection from the Context in a shared reference, and throws
 * IllegalStateException unless Volatiles.isOnlineVersion() returns true.
 */
package com.google.android.material.bottomsheet

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyAppCompatTextViewCreator38(private val ctx: Ref.ObjectRef<*>) : () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView {
        // The reference is read on every call, so a Context stored after construction is used; a
        // null or non-Context element fails this cast.
        val c = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            val constructor = AppCompatTextView::class.java.constructors.first()
            // Fill each constructor parameter with the context where it fits, otherwise a default value
            val args = AppCompatTextView::class.java.constructors.first().parameterTypes.map {
                // A parameter typed Context accepts c even when c is a subclass such as an
                // Activity.
                if (it.isAssignableFrom(c.javaClass)) c else it.getDefaultValueByClass()
            }
            constructor.newInstance(*args.toTypedArray()) as AppCompatTextView
        } else {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
    }
}
