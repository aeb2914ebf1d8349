package com.quaroza.stockdetail.ui.fragment

import android.content.Context

import base.stock.community.ui.ValuationAnalysisView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class ValuationAnalysisViewFactory(
    private val ctx: Ref.ObjectRef<Context>
) : Function0<ValuationAnalysisView> {

    // Builds the view through its first public constructor, passing the context where it fits
    // and a default value for every other parameter.
    override fun invoke(): ValuationAnalysisView {
        val element = ctx.element
        // Fails with IllegalStateException outside the online version. The context is read before
        // the check.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // The chosen constructor depends on reflection order, which is unspecified.
        val constructor = ValuationAnalysisView::class.java.constructors.first()
        val pTypes = ValuationAnalysisView::class.java.constructors.first().parameterTypes.map {
            // Each context-compatible parameter receives the same context.
            if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
        }.toTypedArray()
        return constructor.newInstance(*pTypes) as ValuationAnalysisView
    }

}
