/*
 * Builds a NumberPickerNew by reflection from a Context held in a Ref.ObjectRef, as a
 * zero-argument function, and refuses to run unless Volatiles.isOnlineVersion() returns true.
 */
package com.google.android.material.bottomsheet

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.NumberPickerNew
import kotlin.jvm.internal.Ref

class PeriodFilterFragmentLazyFindPicker11(private val ctx: Ref.ObjectRef<*>) : Function0<NumberPickerNew> {
    override operator fun invoke(): NumberPickerNew {
        // Throws if element is null or not a Context, and this happens before the version check.
        val ctxInAnkoView = ctx.element as android.content.Context
        if (!Volatiles.isOnlineVersion())
            throw IllegalStateException("当前状态不应该调用lazyFind")

        val candidateConstructor = NumberPickerNew::class.java.constructors.first()
        val candidateParams = NumberPickerNew::class.java.constructors.first().parameterTypes
        // A parameter whose type accepts the context's runtime class gets the context, and every
        // other parameter gets getDefaultValueByClass(); a (Context, AttributeSet) constructor
        // gets the context plus that default.
        val candidateArgs = candidateParams.map { candidateParamType ->
            if (candidateParamType.isAssignableFrom(ctxInAnkoView::class.java)) {
                ctxInAnkoView as Any?
            } else {
                candidateParamType.getDefaultValueByClass() as Any?
            }
        }.toTypedArray()
        return candidateConstructor.newInstance(*candidateArgs) as NumberPickerNew
    }
}
