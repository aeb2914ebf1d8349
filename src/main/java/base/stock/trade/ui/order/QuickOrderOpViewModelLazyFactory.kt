package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel

import kotlin.jvm.internal.Ref

class QuickOrderOpViewModelLazyFactory(private val ctx: Ref.ObjectRef<*>) : () -> QuickOrderOpViewModel {
    override fun invoke(): QuickOrderOpViewModel {
        // Read on each call and cast before the state check, so a null or non-Context element
        // fails here first.
        val arg = ctx.element as Context
        // Outside the online version every call throws, so this factory only works there.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Builds the instance through its first public constructor: the context goes wherever
        // it fits, every other parameter gets a default value for its type.
        val fCtr = QuickOrderOpViewModel::class.java.constructors.first()
        val argTypes = QuickOrderOpViewModel::class.java.constructors.first().parameterTypes
        val initArgs = mutableListOf<Any?>().apply {
            argTypes.forEach {
                if (it.isAssignableFrom(arg.javaClass)) {
                    add(arg)
                } else {
                    add(it.getDefaultValueByClass())
                }
            }
        }
        return fCtr.newInstance(*initArgs.toTypedArray()) as QuickOrderOpViewModel
    }
}
