/*
 * Instantiates a TextView reflectively on demand, passing the context currently stored in the
 * shared holder to any parameter that accepts it.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind29(val ctx: Ref.ObjectRef<Context>) : Lambda<TextView>(0), Function0<TextView> {
    override fun invoke(): TextView {
        val element = ctx.element
        // This throws unless Volatiles.isOnlineVersion() is true. Parameters that cannot take the
        // context are filled by getDefaultValueByClass, one per parameter type.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Parameters accepting the context get it; every other parameter gets a default value
        return TextView::class.java.constructors.first().newInstance(*TextView::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }.toTypedArray()) as TextView
    }
}
