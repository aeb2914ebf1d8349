/*
 * Creates a FullHeightListView through reflection, passing the Context from a shared Ref to the
 * matching constructor parameters. It proceeds only when Volatiles reports the online version.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.fullheight.FullHeightListView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `RelatedContractFragment$special$$inlined$lazyFind$14`(
    private val ctx: Ref.ObjectRef<*>
) : Lambda<FullHeightListView>(0), Function0<FullHeightListView> {

    // Fallback view built through the first public constructor: the context fills
    // matching parameters, every other parameter gets a default value.
    override fun invoke(): FullHeightListView {
        // The cast comes before the version check, so a non-Context element fails with
        // ClassCastException first.
        val element = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // Constructor order from getConstructors is not fixed, and first throws
        // NoSuchElementException on an empty array.
        val constructor = FullHeightListView::class.java.constructors.first()
        val args = FullHeightListView::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
        }.toTypedArray()
        // Exceptions raised inside the constructor reach the caller wrapped in
        // InvocationTargetException.
        return constructor.newInstance(*args) as FullHeightListView
    }
}
