/*
 * Builds a Chart on demand for a lazy initializer: it reads a Context from a shared Ref holder,
 * refuses unless Volatiles reports the online version, then constructs the Chart reflectively.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.chart.Chart
import kotlin.jvm.internal.Ref

class OptionAnalysisFragmentLazyFindChart8(private val ctx: Ref.ObjectRef<*>): Function0<Any> {
    override fun invoke(): Any {
            val fragment = ctx.element as Context
        // The cast above runs first, so a holder without a Context fails before this check.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Creates the view through its first public constructor: the context goes where it fits, defaults elsewhere.
        val constructor = Chart::class.java.constructors.first()
        val match = Chart::class.java.constructors.first()
                .parameterTypes.map { parametersType ->
                if (parametersType.isAssignableFrom(fragment::class.java)) {
                    fragment
                } else {
                    parametersType.getDefaultValueByClass()
                }
            }.toTypedArray()
        return constructor.newInstance(*match) as Chart
    }
}
