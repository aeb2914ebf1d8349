/*
 * Supplies a new OptionComboAnalysisNestedScrollView built by reflection from the Context held in
 * a Ref.ObjectRef, but only while Volatiles.isOnlineVersion() is true; otherwise it throws
 * IllegalStateException.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class NestedScrollViewFinder(private val ctx: Ref.ObjectRef<*>) :
    Function0<OptionComboAnalysisNestedScrollView> {
    override fun invoke(): OptionComboAnalysisNestedScrollView {
        // The cast fails at run time if element is null or not a Context.
        val context = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Builds one argument per parameter of the first public constructor: the Context where
            // the parameter type accepts it, else getDefaultValueByClass's value, e.g. (Context,
            // X) becomes [context, default for X].
            val collection = OptionComboAnalysisNestedScrollView::class.java.getConstructors()
                .first()
                .getParameterTypes().map {
                    if(it.isAssignableFrom(context::class.java)){
                        context
                    }else{
                        getDefaultValueByClass(it)
                    }
                }


            return OptionComboAnalysisNestedScrollView::class.java.getConstructors()
                .first()
                .newInstance(*collection.toTypedArray()) as OptionComboAnalysisNestedScrollView
        }else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
