/*
 * Creates a PinnedSectionRecyclerView reflectively on each invoke from its first public
 * constructor, passing ctx's current Context wherever a parameter type accepts it and a per-type
 * default elsewhere.
 */
package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

/**
 * 当前问题:代理PinnedSectionRecyclerView 按照class 反射 获取第一个构造函数构建
 */
class BondRankListPortraitFragmentLazyFind29(private val ctx : Ref.ObjectRef<Context>): Function0<PinnedSectionRecyclerView> {
    override fun invoke(): PinnedSectionRecyclerView {
        val context = ctx.element
        if(!Volatiles.isOnlineVersion()){
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }else{
            val targetType: Class<PinnedSectionRecyclerView> = PinnedSectionRecyclerView::class.java
            //取第一个构造函数构造 Context类型参数传入ctx 其余取默认值
            val targetConstructor: Constructor<*> = targetType.constructors.first()
            val argTypes = targetConstructor.parameterTypes
            val args : Array<*> = argTypes.map {
                 // isAssignableFrom checks against the context's runtime class, so a parameter
                 // typed Context, Object or any superclass of that class receives the same context
                 // instance.
                 if (it.isAssignableFrom(context.javaClass)) context
                 else getDefaultValueByClass(it)
             }.toTypedArray()
            return targetConstructor.newInstance(*args) as PinnedSectionRecyclerView
        }
    }

}
