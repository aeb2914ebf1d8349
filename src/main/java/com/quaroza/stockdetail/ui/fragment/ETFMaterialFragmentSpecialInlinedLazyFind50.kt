/*
 * Builds a TagView by reflection from the Context in the shared reference, only when Volatiles
 * reports the online version; otherwise throws IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stockdetail.ui.widget.TagView
import kotlin.jvm.internal.Ref

class `ETFMaterialFragment$special$$inlined$lazyFind$50`(private val ctx: Ref.ObjectRef<*>) : () -> Any? {
    override fun invoke(): Any? {
        val element = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // Parameters whose type accepts the Context's class get the Context; the rest get
            // getDefaultValueByClass's value.
            TagView::class.java.constructors.first()
                    .newInstance(*TagView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass() }.toTypedArray())
                    as TagView
        } else
            throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
