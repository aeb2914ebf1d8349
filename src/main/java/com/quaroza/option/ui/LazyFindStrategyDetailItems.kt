/*
 * Factory function that instantiates OptionComboStrategyDetailItems through reflection, passing
 * the context from a Ref.ObjectRef wherever a constructor parameter accepts it.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.option.ui.widget.OptionComboStrategyDetailItems
import kotlin.jvm.internal.Ref

class LazyFindStrategyDetailItems(private val ctx: Ref.ObjectRef<Context>) : () -> OptionComboStrategyDetailItems {

    // Builds the view through its first public constructor: the context goes where it fits, defaults elsewhere.
    override fun invoke() : OptionComboStrategyDetailItems {
        val context = ctx.element
        return if(Volatiles.isOnlineVersion())
            OptionComboStrategyDetailItems::class.java.constructors.first().run {
                // The argument array is mapped from these types one to one, so its length equals
                // the constructor's parameter count.
                val paramCls = OptionComboStrategyDetailItems::class.java.constructors.first().parameterTypes
                newInstance(
                        *paramCls.map {
                            if(it.isAssignableFrom(context::class.java)){
                                context
                            }else {
                                getDefaultValueByClass( it )
                            }
                        }.toTypedArray()
                )
            } as OptionComboStrategyDetailItems
        else{
            // No view is built while Volatiles.isOnlineVersion() returns false; the call fails
            // with IllegalStateException instead.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
