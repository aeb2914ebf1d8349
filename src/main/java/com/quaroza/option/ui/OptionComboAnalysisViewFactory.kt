/*
 * Lazy factory that builds a plain View by reflection, passing the Context held in the
 * Ref.ObjectRef; it throws unless the online version is active.
 */
package com.quaroza.option.ui

import android.content.Context
import android.view.View
import base.stock.tools.defaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Ref

class OptionComboAnalysisViewFactory(private val ctx : Ref.ObjectRef<Any>) : Function0<View> {
    override fun invoke(): View {
        val reference = View::class.java
        // Read on each invoke, so the ref must hold a Context by the time the view is built.
        val context = ctx.element as Context

        // Builds the view through its first constructor: the context where it fits, default values elsewhere
        if (Volatiles.isOnlineVersion()) {
            val constructor = reference.constructors.first()
            return constructor.newInstance(*constructor.parameterTypes.map {
                if (it.isAssignableFrom(context::class.java)) {
                    context
                } else {
                    it.defaultValueByClass
                }
            }.toTypedArray()) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
