/*
 * Lazily creates a TextView by reflection, reading the Context from a shared Ref holder and
 * throwing IllegalStateException unless Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.option.ui

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class `OptionComboAnalysisFragment$special$$inlined$lazyFind$19`(val ctx: Ref.ObjectRef<*>) :
   Lambda<TextView>(0), () -> TextView {

   override fun invoke(): TextView {
      // This cast runs before the version check, so a null or non-Context element fails first.
      val context = ctx.element as Context
      if (!Volatiles.isOnlineVersion()) {
         throw IllegalStateException("当前状态不应该调用lazyFind")
      }
      // Builds the view through its first public constructor: the context where it fits, defaults elsewhere.
      val constructor = TextView::class.java.constructors.first()
      val args = TextView::class.java.constructors.first().parameterTypes.map {
         // For a (Context, AttributeSet) constructor, slot one gets the context and slot two gets
         // the default for AttributeSet.
         if (it.isAssignableFrom(context.javaClass)) context else getDefaultValueByClass(it)
      }.toTypedArray()
      return constructor.newInstance(*args) as TextView
   }

}
