/*
 * Builds a TextView by reflection from the Context held in a shared Ref. It throws instead when
 * Volatiles does not report the online version.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `RelatedContractFragment$special$$inlined$lazyFind$2`(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<TextView>(0), Function0<TextView> {

    // Fallback view built through the first public constructor: the context fills
    // matching parameters, every other parameter gets a default value.
    override fun invoke(): TextView {
        // The cast precedes the version check, so a non-Context element throws ClassCastException
        // first.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // getConstructors returns TextView's public constructors in no fixed order, so which one
        // is first is not guaranteed.
        val constructor = TextView::class.java.constructors.first()
        val args = TextView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()
        // newInstance wraps an exception from the constructor in InvocationTargetException.
        return constructor.newInstance(*args) as TextView
    }
}
