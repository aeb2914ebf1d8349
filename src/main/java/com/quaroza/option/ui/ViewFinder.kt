/*
 * Lazily supplies a plain View made by reflection through its first public constructor, filled
 * from the Context in a Ref.ObjectRef, and throws IllegalStateException when
 * Volatiles.isOnlineVersion() is false.
 */
package com.quaroza.option.ui

import android.content.Context
import android.view.View
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class ViewFinder(private val ctx: Ref.ObjectRef<*>) : Function0<View> {
    override fun invoke(): View {
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Each constructor parameter whose type accepts the Context gets it; every other
            // parameter gets getDefaultValueByClass's value for that type.
            return View::class.java.getConstructors()
                .first()
                .newInstance(
                    *View::class.java.getConstructors()
                        .first()
                        .getParameterTypes().map {
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else{
                                getDefaultValueByClass(it)
                            }
                        }
                        .toTypedArray()
                )as View
            }else{
                throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
