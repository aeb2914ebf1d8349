/*
 * Creates an OptionDetailIVHistoryView by reflection whenever invoked, taking its context from the
 * shared reference at that moment rather than when the factory is built.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.option.ui.widget.OptionDetailIVHistoryView
import kotlin.jvm.internal.Ref

class IvHistoryViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<OptionDetailIVHistoryView> {
    override fun invoke(): OptionDetailIVHistoryView {
        val kClass = OptionDetailIVHistoryView::class.java
        val context = ctx.element as Context
        // Creation stops with IllegalStateException unless Volatiles reports the online version;
        // this check runs only after the context cast has succeeded.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build through the first public constructor: the context where it fits, defaults elsewhere
        return kClass.constructors.first().run {
            newInstance(
                *parameterTypes.map {
                    if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()
            )
        } as OptionDetailIVHistoryView
    }
}
