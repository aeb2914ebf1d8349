package com.quaroza.hkshortAnalysis

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * Builds the text view through its first public constructor, passing the context where the
 * parameter accepts it and a default value for every other parameter.
 */
class HKShortAnalysisAllFragmentLazyFindTextView8(
    private val ctx: Ref.ObjectRef<Any?>,
) : () -> TextView {
    override fun invoke(): TextView {
        // A null or non-Context element makes this cast fail before the version check.
        val element = ctx.element as Context
        // Calling this when isOnlineVersion is false throws rather than constructing a view.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        return TextView::class.java.constructors.first().newInstance(*TextView::class.java.constructors.first().parameterTypes.map {
            // A parameter gets the context only if its type accepts the context's runtime class.
            if (it.isAssignableFrom(element.javaClass)) element
            else it.getDefaultValueByClass()
        }.toTypedArray()
        ) as TextView
    }
}
