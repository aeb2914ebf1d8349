/*
 * Supplies a Button on demand: invoke casts the Ref.ObjectRef element to Context and, only when
 * Volatiles.isOnlineVersion() is true, builds the Button by reflection; otherwise it throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.Button
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

@Suppress("NestedLambdaShadowedImplicitParameter")
class StockDetailFCNFragmentSpecialInlinedLazyFind35(private val ctx: Ref.ObjectRef<Any?>) : Function0<Button> {
    override fun invoke(): Button {
        // The cast fails if the element is null or not a Context, and it runs before the version
        // check.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Build the view through its first public constructor, passing the context where it fits
            val constructor = Button::class.java.constructors.first()
            return constructor.newInstance(*constructor.parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as Button
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
