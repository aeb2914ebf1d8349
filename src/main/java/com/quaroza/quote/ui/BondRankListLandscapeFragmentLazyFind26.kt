/*
 * Produces a plain View via reflection when invoked, using whichever context the shared
 * Ref.ObjectRef holds at that moment.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind26(val ctx: Ref.ObjectRef<Context>) : Lambda<View>(0), Function0<View> {
    override fun invoke(): View {
        val element = ctx.element
        // Outside the state where Volatiles.isOnlineVersion() is true, this throws
        // IllegalStateException instead of building a View.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Parameters accepting the context get it; every other parameter gets a default value
        return View::class.java.constructors.first().newInstance(*View::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }.toTypedArray()) as View
    }
}
