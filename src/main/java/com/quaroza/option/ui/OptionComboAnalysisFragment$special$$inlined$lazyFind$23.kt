/*
 * Lazily creates an OptionComboStrategyDetailItems view by reflection, reading the Context from a
 * shared Ref holder and throwing IllegalStateException unless Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.option.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.option.ui.widget.OptionComboStrategyDetailItems

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `OptionComboAnalysisFragment$special$$inlined$lazyFind$23`(val ctx: Ref.ObjectRef<*>) :
   Lambda<OptionComboStrategyDetailItems>(0), () -> OptionComboStrategyDetailItems {

   override fun invoke(): OptionComboStrategyDetailItems {
      // Casting first means a null or non-Context element fails before the version check.
      val context = ctx.element as Context
      if (!Volatiles.isOnlineVersion()) {
         throw IllegalStateException("当前状态不应该调用lazyFind")
      }
      // Builds the view through its first public constructor: the context where it fits, defaults elsewhere.
      val constructor = OptionComboStrategyDetailItems::class.java.constructors.first()
      val args = OptionComboStrategyDetailItems::class.java.constructors.first().parameterTypes.map {
         // Slots whose type is Context or a supertype of the context's class receive it; for
         // example, a Context parameter accepts an Activity.
         if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
      }.toTypedArray()
      return constructor.newInstance(*args) as OptionComboStrategyDetailItems
   }

}
