/*
 * Creates a KeyValueSpinner by reflection instead of finding it in a layout. Each invoke reads the
 * Context from the shared reference at call time, throws via error() unless
 * Volatiles.isOnlineVersion() is true, then fills the first listed public constructor's parameters
 * and calls it.
 */
package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.KeyValueSpinner
import kotlin.jvm.internal.Ref

class BondRankListLandscapeFragmentLazyFind5 (private val ctx: Ref.ObjectRef<*>) : Function0<KeyValueSpinner> {
    override fun invoke(): KeyValueSpinner {
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) error("当前状态不应该调用lazyFind")
        val row = KeyValueSpinner::class.java.constructors.first()
        val parameterTypes = KeyValueSpinner::class.java.constructors.first().parameterTypes
        val pvs = parameterTypes.mapTo(arrayListOf()) { paramType ->
        val isMatched = if (paramType.isAssignableFrom(context::class.java)) context else paramType.getDefaultValueByClass()
        isMatched
        }.toTypedArray()
        return row.newInstance(*pvs)  as KeyValueSpinner
    
    }}
