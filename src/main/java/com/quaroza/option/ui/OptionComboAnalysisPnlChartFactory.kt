/*
 * Lazy factory that builds an OptionComboAnalysisPNLChart by reflection, using the context held in
 * a Ref.ObjectRef at each invoke call; outside the online version it throws instead.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.defaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.OptionComboAnalysisPNLChart
import kotlin.jvm.internal.Ref

internal class OptionComboAnalysisPnlChartFactory(
        private val ctx: Ref.ObjectRef<Any>
) : Function0<OptionComboAnalysisPNLChart> {
    override fun invoke(): OptionComboAnalysisPNLChart {
        // The cast fails if the ref holds null or something other than a Context.
        val context = ctx.element as Context

        // Builds the chart through its first constructor: the context where it fits, default values elsewhere
        if (Volatiles.isOnlineVersion()) {
            val constructor = OptionComboAnalysisPNLChart::class.java.constructors.first()
            return constructor.newInstance(*constructor.parameterTypes.map {
                // True when the parameter type is a supertype of the context's runtime class, so a
                // Context parameter receives an Activity, for example.
                if (it.isAssignableFrom(context::class.java)) {
                    context
                } else {
                    it.defaultValueByClass
                }
            }.toTypedArray()) as OptionComboAnalysisPNLChart
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
