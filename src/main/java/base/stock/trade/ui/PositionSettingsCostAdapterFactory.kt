/*
 * Lazily builds a CostTypeAdapter through reflection, using the Context held in the shared
 * ObjectRef. It runs only while Volatiles.isOnlineVersion() is true and otherwise throws
 * IllegalStateException.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class PositionSettingsCostAdapterFactory(private val ctx: Ref.ObjectRef<*>) : Function0<base.stock.trade.ui.PositionSettingsFragment.CostTypeAdapter> {
    override fun invoke(): base.stock.trade.ui.PositionSettingsFragment.CostTypeAdapter {
        // The ref is read on each invoke, so it must hold a Context by then or the cast fails.
        val c = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            val ctor = base.stock.trade.ui.PositionSettingsFragment.CostTypeAdapter::class.java.constructors.first()
            @Suppress("UNCHECKED_CAST")
            val r = ctor.newInstance(
                    *ArrayList<Any?>(ctor.parameterTypes.size).apply {
                        for (clazz in ctor.parameterTypes)
                            // A parameter whose type accepts the context's class gets c, and any
                            // other gets getDefaultValueByClass.
                            add(if (clazz.isAssignableFrom(c.javaClass)) c else getDefaultValueByClass(clazz))
                    }.toTypedArray()
            ) as base.stock.trade.ui.PositionSettingsFragment.CostTypeAdapter
            return r
        } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
