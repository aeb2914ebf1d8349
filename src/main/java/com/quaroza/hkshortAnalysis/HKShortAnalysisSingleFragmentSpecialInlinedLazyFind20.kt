/*
 * Builds a LineAndBarChart for short-interest items by reflection, taking its Context from a
 * shared Ref. It throws unless Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stockdetail.ui.widget.LineAndBarChart

import kotlin.jvm.internal.Ref

class HKShortAnalysisSingleFragmentSpecialInlinedLazyFind20(val ctx: Ref.ObjectRef<Any?>) : Function0<LineAndBarChart<HKShortAnalysisData.ShortInterestItem>?> {
    override fun invoke(): LineAndBarChart<HKShortAnalysisData.ShortInterestItem>? {
        // The Ref must already hold a non-null Context, or this throws a NullPointerException or
        // ClassCastException before the version check.
        val element = ctx.element!! as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
        val constructor = LineAndBarChart::class.java.constructors.first()
        val params = constructor.parameterTypes.map {
            // Any parameter type the context's class can be assigned to gets the context,
            // including Context itself and Object.
            if (it.isAssignableFrom(element.javaClass)) element
            else getDefaultValueByClass(it)
        }.toTypedArray()
        // Generic type arguments are erased at runtime, so this cast checks only the raw
        // LineAndBarChart class, not its item type; constructor exceptions come back wrapped in
        // InvocationTargetException.
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*params) as LineAndBarChart<HKShortAnalysisData.ShortInterestItem>
    }
}
