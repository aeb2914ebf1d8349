/*
 * Returns a new CompanyActionBannerView built by reflection from the Context held in a
 * Ref.ObjectRef, provided Volatiles.isOnlineVersion() is true; otherwise it throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.CompanyActionBannerView
import kotlin.jvm.internal.Ref

class StockDetailIpoFragmentLazyFind2(private val ctx: Ref.ObjectRef<*>) : Function0<Any> {

    override fun invoke(): Any {
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Instantiate via the first public constructor: the context where it fits, default values elsewhere
        return CompanyActionBannerView::class.java.constructors.first().newInstance(*CompanyActionBannerView::class.java.constructors.first().parameterTypes.map {
            // Parameters whose type does not accept the context take getDefaultValueByClass's
            // value; for a (Context, Int) constructor that gives the element plus the Int default.
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()) as CompanyActionBannerView
    }
}
