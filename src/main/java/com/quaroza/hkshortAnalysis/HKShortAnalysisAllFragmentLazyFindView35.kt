package com.quaroza.hkshortAnalysis

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

/**
 * Builds the view through its first public constructor, passing the context where the
 * parameter accepts it and a default value for every other parameter.
 */
class HKShortAnalysisAllFragmentLazyFindView35(private val ctx: Ref.ObjectRef<Any?>) :()-> View {
    override fun invoke(): View{
        // The cast fails on a null or non-Context element, even before the version check runs.
        val element = ctx.element as Context
        // lazyFind may run only when isOnlineVersion is true; otherwise it throws.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        return View::class.java.constructors.first().newInstance(*View::class.java.constructors.first().parameterTypes.map {
            if(it.isAssignableFrom(element.javaClass)) element
            else it.getDefaultValueByClass()
        }.toTypedArray()
        ) as View
    }
}
