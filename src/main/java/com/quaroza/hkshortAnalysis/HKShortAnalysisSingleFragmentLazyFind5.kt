/*
 * Lazily builds a TextView through reflection from the context held in a Ref.ObjectRef, failing
 * with IllegalStateException when Volatiles.isOnlineVersion() does not return true.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class HKShortAnalysisSingleFragmentLazyFind5(private val ctx :Ref.ObjectRef<*>) : Function0<Any?> {
    override fun invoke(): Any? {
        val context : Context?  = ctx.element as Context?
        if(Volatiles.isOnlineVersion() == true){
            val constructor = TextView::class.java.constructors.first()
            val arg = TextView::class.java.constructors.first().parameterTypes.map{
                // Each constructor parameter is filled in order: the context if its type accepts
                // the context's class, otherwise getDefaultValueByClass(it).
                if(it.isAssignableFrom(context!!::class.java)){
                    context
                }else{
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
            val instance = constructor.newInstance(*arg)
            return instance as TextView
        }else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
