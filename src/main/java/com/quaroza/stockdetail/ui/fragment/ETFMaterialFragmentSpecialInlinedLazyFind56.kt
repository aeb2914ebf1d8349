/*
 * Reflectively creates a FrameLayout, typed as ViewGroup, from the referenced Context when
 * Volatiles reports the online version, and throws IllegalStateException in any other state.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Ref

class `ETFMaterialFragment$special$$inlined$lazyFind$56`(private val ctx: Ref.ObjectRef<*>) : () -> Any? {
    override fun invoke(): Any? {
        val element = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Takes reflection's first-listed constructor; Context-compatible parameters get the
            // Context, others get defaults.
            FrameLayout::class.java.constructors.first()
                    .newInstance(*FrameLayout::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass() }.toTypedArray())
                    as ViewGroup
        } else
            throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
