/*
 * Creates a SingleChoiceView on demand by reflection, from the context a Ref.ObjectRef holds when
 * the function is invoked.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.SingleChoiceView
import kotlin.jvm.internal.Ref

class LazyFindSingleChoiceView(private val ctx: Ref.ObjectRef<Context>) : () -> SingleChoiceView {

    // Builds the view through its first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke() : SingleChoiceView {
        val context = ctx.element
        return if(Volatiles.isOnlineVersion())
            SingleChoiceView::class.java.constructors.first().run {
                // These parameter types fix the count and order of the spread array passed to
                // newInstance.
                val paramCls = SingleChoiceView::class.java.constructors.first().parameterTypes
                newInstance(
                        *paramCls.map {
                            // For a (Context, AttributeSet, int) constructor this yields the
                            // context, then the defaults for AttributeSet and int, in parameter
                            // order.
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else {
                                getDefaultValueByClass( it )
                            }
                        }.toTypedArray()
                )
            } as SingleChoiceView
        else{
            // Only the Volatiles.isOnlineVersion() branch builds a view; the other branch always
            // throws.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
