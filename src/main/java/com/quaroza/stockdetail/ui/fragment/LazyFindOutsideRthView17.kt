/*
 * Creates an OutsideRthView by reflection when invoked, using the Context stored in a shared Ref;
 * if Volatiles.isOnlineVersion() is false it throws IllegalStateException instead of building
 * anything.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.OutsideRthView
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindOutsideRthView17(private val ctx: Ref.ObjectRef<*>): Lambda<OutsideRthView>(0), kotlin.jvm.functions.Function0<OutsideRthView> {
    override fun invoke(): OutsideRthView {
        // Reading element here means a later assignment to the Ref is seen; a null or non-Context
        // value makes the cast throw.
        val context = ctx.element as Context
        if(Volatiles.isOnlineVersion()) {
            // Calls the first public constructor, passing the context where it fits and defaults elsewhere
            return OutsideRthView::class.java.constructors
                .first().newInstance(
                    *OutsideRthView::class.java.constructors
                        .first().parameterTypes.map {
                            when {
                                // E.g. a first constructor OutsideRthView(Context, AttributeSet)
                                // receives [context,
                                // getDefaultValueByClass(AttributeSet::class.java)].
                                it.isAssignableFrom(context.javaClass) -> context
                                else -> getDefaultValueByClass(it)
                            }
                        }.toTypedArray()
                ) as OutsideRthView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }

}
