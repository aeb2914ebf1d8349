/*
 * Builds an HKShortAnalysisShortDetailHeader by reflection, taking its Context from a shared Ref.
 * It throws unless Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class HKShortAnalysisSingleFragmentSpecialInlinedLazyFind11(val ctx: Ref.ObjectRef<Any?>) : Function0<HKShortAnalysisShortDetailHeader?> {
    override fun invoke(): HKShortAnalysisShortDetailHeader? {
        // The Ref must already hold a non-null Context, or this throws a NullPointerException or
        // ClassCastException before the version check.
        val element = ctx.element!! as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
        val constructor = HKShortAnalysisShortDetailHeader::class.java.constructors.first()
        val params = constructor.parameterTypes.map {
            // Any parameter type the context's class can be assigned to gets the context,
            // including Context itself and Object.
            if (it.isAssignableFrom(element.javaClass)) element
            else getDefaultValueByClass(it)
        }.toTypedArray()
        // Any exception thrown inside the constructor comes back wrapped in
        // InvocationTargetException.
        return constructor.newInstance(*params) as HKShortAnalysisShortDetailHeader
    }
}
