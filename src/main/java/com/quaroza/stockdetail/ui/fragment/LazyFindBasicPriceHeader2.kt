/*
 * Lazy factory that builds a StockDetailPortraitBasicPriceHeader by reflection from a shared
 * context reference, but only while Volatiles.isOnlineVersion() returns true; otherwise it throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockDetailPortraitBasicPriceHeader
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindBasicPriceHeader2(private val ctx: Ref.ObjectRef<*>): Lambda<StockDetailPortraitBasicPriceHeader>(0), kotlin.jvm.functions.Function0<StockDetailPortraitBasicPriceHeader> {
    override fun invoke(): StockDetailPortraitBasicPriceHeader {
        // The Ref's element is read on every call, so a context assigned after construction is
        // used; a null or non-Context element makes this cast throw.
        val context = ctx.element as Context
        if(Volatiles.isOnlineVersion()) {
            // Calls the first public constructor, passing the context where it fits and defaults elsewhere
            return StockDetailPortraitBasicPriceHeader::class.java.constructors
                .first().newInstance(
                    *StockDetailPortraitBasicPriceHeader::class.java.constructors
                        .first().parameterTypes.map {
                            when {
                                // isAssignableFrom accepts any parameter type the context's
                                // runtime class fits, e.g. a Context parameter takes an Activity.
                                it.isAssignableFrom(context.javaClass) -> context
                                else -> getDefaultValueByClass(it)
                            }
                        }.toTypedArray()
                ) as StockDetailPortraitBasicPriceHeader
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }

}
