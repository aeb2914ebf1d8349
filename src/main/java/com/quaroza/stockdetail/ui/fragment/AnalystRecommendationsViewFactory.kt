package com.quaroza.stockdetail.ui.fragment

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stockdetail.ui.widget.AnalystRecommendationsView

import kotlin.jvm.internal.Ref

class AnalystRecommendationsViewFactory(
    private val ctx: Ref.ObjectRef<Context>
) : Function0<AnalystRecommendationsView> {

    // Builds the view through its first public constructor, passing the context where it fits
    // and a default value for every other parameter.
    override fun invoke(): AnalystRecommendationsView {
        val element = ctx.element
        // Throws IllegalStateException unless Volatiles.isOnlineVersion() is true.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // first() throws if there is no public constructor. Reflection does not order
        // constructors.
        val constructor = AnalystRecommendationsView::class.java.constructors.first()
        val pTypes = AnalystRecommendationsView::class.java.constructors.first().parameterTypes.map {
            // Every parameter that accepts the context's runtime class gets the context, not just
            // the first one.
            if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
        }.toTypedArray()
        return constructor.newInstance(*pTypes) as AnalystRecommendationsView
    }

}
