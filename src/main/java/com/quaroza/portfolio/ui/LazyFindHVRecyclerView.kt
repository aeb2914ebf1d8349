/*
 * Builds an HVRecyclerView by reflection for lazy lookup. It takes the Context from a shared Ref
 * box at call time, so the box may be filled later.
 */
package com.quaroza.portfolio.ui

import android.content.Context
import androidx.recyclerview.widget.HVRecyclerView
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Ref

//通过反射调用第一个构造函数创建视图，Context类型的参数传入ctx，其余传默认值
internal class LazyFindHVRecyclerView(private val ctx:Ref.ObjectRef<*>)
    :Function0<HVRecyclerView>{
    @Suppress("LocalVariableName")
    override fun invoke():HVRecyclerView {
        // Throws ClassCastException if the box's element is not a Context.
        val t = ctx.element as Context
        // Throws IllegalStateException with the given message unless Volatiles.isOnlineVersion()
        // is true.
        check(Volatiles.isOnlineVersion()){
            "当前状态不应该调用lazyFind"
        }
        val viewConstructor = run loop@{
            HVRecyclerView::class.java.constructors
        }.first()
        val _ps = run loop@{
            HVRecyclerView::class.java.constructors
        }.first().parameterTypes
        // Each parameter type assignable from the context's runtime class gets ctx. All others get
        // getDefaultValueByClass's value.
        return viewConstructor.newInstance(*_ps.map{ ps ->
            if(ps.isAssignableFrom(t.javaClass)) t else ps.getDefaultValueByClass()
        }.toTypedArray()) as HVRecyclerView
    }
}
