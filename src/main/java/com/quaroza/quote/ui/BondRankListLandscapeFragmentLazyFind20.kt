/*
 * Builds a PinnedRecyclerLoadMoreContainer on demand by reflection, as a zero-argument function.
 * It reads the context from the shared Ref.ObjectRef at call time, so later assignments to that
 * holder are seen.
 */
package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind20(val ctx: Ref.ObjectRef<Context>) : Lambda<PinnedRecyclerLoadMoreContainer>(0), Function0<PinnedRecyclerLoadMoreContainer> {
    override fun invoke(): PinnedRecyclerLoadMoreContainer {
        val element = ctx.element
        // This throws IllegalStateException unless Volatiles.isOnlineVersion() is true. The
        // context is read before this check.
        if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
        // Parameters accepting the context get it; every other parameter gets a default value
        return PinnedRecyclerLoadMoreContainer::class.java.constructors.first().newInstance(*PinnedRecyclerLoadMoreContainer::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(element::class.java)) element else getDefaultValueByClass(it) }.toTypedArray()) as PinnedRecyclerLoadMoreContainer
    }
}
