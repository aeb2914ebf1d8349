package base.stock.trade.ui.order

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 通过反射调用QuickOrderOpViewModel的第一个构造函数创建实例：与Context兼容的参数传入ctx，其余参数取默认值
 */
class QuickOrderOpViewModelLazyFactory(private val ctx: Ref.ObjectRef<Context>) :
    Lambda<QuickOrderOpViewModel>(0), () -> QuickOrderOpViewModel {

    override fun invoke(): QuickOrderOpViewModel {
        // The context is read on each call, so whatever is in the shared ref at that moment is
        // used.
        val context = ctx.element
        // This throws unless isOnlineVersion() returns true.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        val constructor = QuickOrderOpViewModel::class.java.constructors.first()
        val args = QuickOrderOpViewModel::class.java.constructors.first().parameterTypes.map {
            // Parameters that accept the context's class receive it; all others get class
            // defaults.
            if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as QuickOrderOpViewModel
    }
}
