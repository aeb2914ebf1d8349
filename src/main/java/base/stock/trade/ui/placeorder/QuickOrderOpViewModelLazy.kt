package base.stock.trade.ui.placeorder

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel

import kotlin.jvm.internal.Ref

/**
 * Builds a new instance on every call, reading the context from the shared ref at call time.
 */
class QuickOrderOpViewModelLazy(val ctx: Ref.ObjectRef<Context>) : () -> QuickOrderOpViewModel {

  // Creates an instance through the first public constructor, passing the context where it fits
  // and a default value for every other parameter.
  override fun invoke(): QuickOrderOpViewModel {
    val context = ctx.element
    // Throws IllegalStateException unless Volatiles.isOnlineVersion() is true.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
    }
    return QuickOrderOpViewModel::class.java.constructors.first().let { constructor ->
      constructor.parameterTypes.map {
        // Any parameter whose type is a supertype of the context's class gets the context,
        // including Any.
        if (it.isAssignableFrom(context.javaClass)) {
          context
        } else {
          getDefaultValueByClass(it)
        }
      }.toTypedArray().let { args -> constructor.newInstance(*args) as QuickOrderOpViewModel }
    }
  }

}
