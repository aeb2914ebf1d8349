/*
 * Reflectively instantiates android.view.View when invoked, matching each constructor parameter
 * against the runtime class of the Context held in ctx.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PositionSettingsFragmentLazyCreateView47(private val ctx: Ref.ObjectRef<*>) :
    Lambda<Any?>(0), Function0<Any?> {

  override fun invoke(): Any {
    val ctx0 = ctx.element as Context
    if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
    val klass = android.view.View::class.java
    val constructor = klass.constructors.first()
    // Pass the context to every parameter that accepts it, defaults elsewhere.
    val args: Array<Any?> = klass.constructors.first().parameterTypes.map {
      // isAssignableFrom checks the parameter type against the context's actual class, so a
      // Context parameter matches an Activity or any other Context subclass.
      if (it.isAssignableFrom(ctx0::class.java)) ctx0 else it.getDefaultValueByClass()
    }.toTypedArray()
    return constructor.newInstance(*args) as View
  }
}
