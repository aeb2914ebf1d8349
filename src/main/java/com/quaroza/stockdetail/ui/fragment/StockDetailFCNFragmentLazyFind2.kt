/*
 * Creates a CommonBannerView by reflection when invoked, and only once Volatiles.isOnlineVersion()
 * returns true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import com.quaroza.stock.ui.widget.CommonBannerView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere. */
class StockDetailFCNFragmentLazyFind2(
    private val ctx: Ref.ObjectRef<Context>
) : Lambda<CommonBannerView>(0), Function0<CommonBannerView> {

    override fun invoke(): CommonBannerView {
        // The context is read from the shared holder on every call, so a context stored after
        // construction is the one used.
        val ctx = this.ctx.element
        // Otherwise throws IllegalStateException with this message before any constructor runs.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        val constructor = CommonBannerView::class.java.constructors.first()
        val paramters = CommonBannerView::class.java.constructors.first().parameterTypes.map {
            // This matches by supertype, so a Context parameter and an Object parameter both
            // receive this same context.
            if (it.isAssignableFrom(ctx.javaClass)) {
                ctx
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()
        return constructor.newInstance(* paramters) as CommonBannerView
    }
}
