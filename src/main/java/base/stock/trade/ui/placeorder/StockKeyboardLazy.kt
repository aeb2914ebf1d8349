package base.stock.trade.ui.placeorder

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.keyboard.StockKeyboard

import kotlin.jvm.internal.Ref

/**
 * Builds a new instance on every call, reading the context from the shared ref at call time.
 */
class StockKeyboardLazy(val ctx: Ref.ObjectRef<Context>) : () -> com.quaroza.stock.ui.keyboard.StockKeyboard? {

  // Creates an instance through the first public constructor, passing the context where it fits
  // and a default value for every other parameter.
  override fun invoke(): com.quaroza.stock.ui.keyboard.StockKeyboard? {
    val context = ctx.element
    // Throws IllegalStateException unless Volatiles.isOnlineVersion() is true.
    if (!Volatiles.isOnlineVersion()) {
      throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
    }
    // newInstance returns a new object or throws, so the nullable result is never null here.
    return com.quaroza.stock.ui.keyboard.StockKeyboard::class.java.constructors.first().let { constructor ->
      constructor.parameterTypes.map {
        // Any parameter whose type is a supertype of the context's class gets the context.
        if (it.isAssignableFrom(context.javaClass)) {
          context
        } else {
          getDefaultValueByClass(it)
        }
      }.toTypedArray().let { args -> constructor.newInstance(*args) as com.quaroza.stock.ui.keyboard.StockKeyboard? }
    }
  }

}
