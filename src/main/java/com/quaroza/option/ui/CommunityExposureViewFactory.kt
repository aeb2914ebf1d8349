/*
 * Builds a CommunityExposureView by reflection on each call, reading the context from the shared
 * reference only then, so the reference can be filled after this factory is made.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.CommunityExposureView
import kotlin.jvm.internal.Ref

class CommunityExposureViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<CommunityExposureView> {
    override fun invoke(): CommunityExposureView {
        val kClass = CommunityExposureView::class.java
        val context = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Build through the first public constructor: the context where it fits, defaults elsewhere
        return kClass.constructors.first().run {
            newInstance(
                *parameterTypes.map {
                    // Any parameter type the context's class fits, such as Context itself, gets
                    // the context; for (Context, AttributeSet) that gives the context plus the
                    // AttributeSet default.
                    if (it.isAssignableFrom(context.javaClass)) context else it.getDefaultValueByClass()
                }.toTypedArray()
            )
        } as CommunityExposureView
    }
}
