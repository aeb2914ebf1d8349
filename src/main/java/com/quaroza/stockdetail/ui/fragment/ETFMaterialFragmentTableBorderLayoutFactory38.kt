/*
 * Builds a TableBorderLayout by reflection from the Context held in a shared Ref.ObjectRef, for
 * use as a lazy supplier. It throws unless Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.table.TableBorderLayout
import kotlin.jvm.internal.Ref

public class ETFMaterialFragmentTableBorderLayoutFactory38(private val ctxRef: Ref.ObjectRef<*>) :
    Function0<TableBorderLayout> {
  public override operator fun invoke(): TableBorderLayout {
          // A null or non-Context element fails this cast before the version check runs.
          val ctx = ctxRef.element as Context
          if (!Volatiles.isOnlineVersion()) {
                error("当前状态不应该调用lazyFind")
              } else {
                  // Context-typed parameters get the context, all others a default value
                  val constructor = TableBorderLayout::class.java.constructors.first()
                  // Each parameter gets ctx if its type accepts the context's class, else a
                  // per-class default; a (Context, AttributeSet) constructor gets ctx and a
                  // default AttributeSet.
                  return constructor.newInstance(*TableBorderLayout::class.java.constructors.first().parameterTypes.map {
                      if (it.isAssignableFrom(ctx.javaClass)) {
                          ctx
                      } else {
                          getDefaultValueByClass(it)
                      }
                  }.toTypedArray()) as TableBorderLayout
              }
      }
}
