package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.CommonBannerView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondZoneFragmentSpecialLazyFind17(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val context: Context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Builds an instance through the first public constructor, passing the context where it fits
            CommonBannerView::class.java.constructors.first().let { constructor ->
                val args = constructor.parameterTypes.map {
                    // For a parameter list (Context, AttributeSet), the context fills the first
                    // slot and getDefaultValueByClass supplies the second, since a Context class
                    // does not implement AttributeSet.
                    it.takeIf { it.isAssignableFrom(context.javaClass) }?.let { cls ->
                        context
                    } ?: getDefaultValueByClass(it)
                }.toTypedArray()
                // Exceptions from the constructor surface wrapped in InvocationTargetException.
                constructor.newInstance(*args) as CommonBannerView
            }
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
