/*
 * Creates an ImageView by reflection whenever invoked, reading the context from the shared
 * Ref.ObjectRef at that time, so the holder must be filled first.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.widget.ImageView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind32(val ctx: Ref.ObjectRef<Context>) : Lambda<ImageView>(0), Function0<ImageView> {
    override fun invoke(): ImageView {
        val element = ctx.element
        // This refuses with IllegalStateException unless Volatiles.isOnlineVersion() returns true.
        // Each constructor parameter is matched by type against the context's class.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Parameters accepting the context get it; every other parameter gets a default value
        return ImageView::class.java.constructors.first().newInstance(*ImageView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }.toTypedArray()) as ImageView
    }
}
