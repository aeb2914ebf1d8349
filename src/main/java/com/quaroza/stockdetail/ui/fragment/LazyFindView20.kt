/*
 * Builds a bare View by reflection from the Context held in a shared Ref when
 * Volatiles.isOnlineVersion() is true, and throws IllegalStateException otherwise.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LazyFindView20(private val ctx: Ref.ObjectRef<*>): Lambda<View>(0), kotlin.jvm.functions.Function0<View> {
    override fun invoke(): View {
        val context = ctx.element as Context
        if(Volatiles.isOnlineVersion()) {
            // Calls the first public constructor, passing the context where it fits and defaults elsewhere
            return View::class.java.constructors
                .first().newInstance(
                    *View::class.java.constructors
                        .first().parameterTypes.map {
                            when {
                                // A parameter typed Context receives the context even when its
                                // runtime class is an Activity; other parameter types get
                                // getDefaultValueByClass values.
                                it.isAssignableFrom(context.javaClass) -> context
                                else -> getDefaultValueByClass(it)
                            }
                        }.toTypedArray()
                ) as View
        } else {
            // Thrown on every call while isOnlineVersion() is false, so callers must not invoke
            // this lambda then.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }

}
