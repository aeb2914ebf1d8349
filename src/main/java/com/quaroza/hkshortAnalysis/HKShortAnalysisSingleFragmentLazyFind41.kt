/*
 * Lazy initializer that builds a RecyclerView through its first public constructor by reflection,
 * using the context in a Ref.ObjectRef; it throws IllegalStateException unless
 * Volatiles.isOnlineVersion() is true.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class HKShortAnalysisSingleFragmentLazyFind41(private val ctx :Ref.ObjectRef<*>) : Function0<Any?> {
    override fun invoke(): Any? {
        val context : Context?  = ctx.element as Context?
        if(Volatiles.isOnlineVersion() == true){
            val constructor = RecyclerView::class.java.constructors.first()
            val arg = RecyclerView::class.java.constructors.first().parameterTypes.map{
                // isAssignableFrom lets a subclass such as an Activity fill a Context parameter;
                // unmatched parameter types fall back to getDefaultValueByClass.
                if(it.isAssignableFrom(context!!::class.java)){
                    context
                }else{
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
            val instance = constructor.newInstance(*arg)
            return instance as RecyclerView
        }else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
