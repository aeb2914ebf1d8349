/*
 * Creates a detached View by reflection rather than finding one in a layout. On each invoke it
 * reads the Context from the shared reference, throws via error() unless
 * Volatiles.isOnlineVersion() is true, and calls the first listed public constructor.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind35 (private val ctx: Ref.ObjectRef<*>) : Function0<View> {
    override fun invoke(): View {
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) error("当前状态不应该调用lazyFind")
        val row = View::class.java.constructors.first()
        val parameterTypes = View::class.java.constructors.first().parameterTypes
        val pvs = parameterTypes.mapTo(arrayListOf()) { paramType ->
        val isMatched = if (paramType.isAssignableFrom(context::class.java)) context else paramType.getDefaultValueByClass()
        isMatched
        }.toTypedArray()
        return row.newInstance(*pvs) as View
    
    }}
