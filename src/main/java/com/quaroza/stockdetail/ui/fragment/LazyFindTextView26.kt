/*
 * Creates a TextView by reflection from the Context in a shared Ref.ObjectRef, as a lazy
 * initializer that throws IllegalStateException when Volatiles.isOnlineVersion() is false.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindTextView26(private val ctx: Ref.ObjectRef<*>) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // The cast runs before the state check, so a non-Context element throws ClassCastException
        // first.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the view through its first public constructor, passing the context where it fits
            return TextView::class.java.constructors.first()
                    .newInstance(*TextView::class.java.constructors.first().parameterTypes.map {
                        // For a (Context, AttributeSet) constructor, the context fills the first
                        // slot and getDefaultValueByClass supplies the AttributeSet.
                        if (it.isAssignableFrom(element.javaClass)) {
                            return@map element as Any?
                        } else {
                            return@map getDefaultValueByClass(it)
                        }
                    }.toTypedArray()) as TextView
        }
    }
}
