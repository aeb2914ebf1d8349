/*
 * Builds a PinnedRecyclerLoadMoreContainer via reflection each time it is invoked, using the first
 * public constructor, with the Context read from ctx at call time passed to matching parameters
 * and getDefaultValueByClass used for the others.
 */
package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

/**
 * 当前问题:代理PinnedRecyclerLoadMoreContainer 按照class 反射 获取第一个构造函数构建
 */
class BondRankListPortraitFragmentLazyFind26(private val ctx : Ref.ObjectRef<Context>): Function0<PinnedRecyclerLoadMoreContainer> {
    override fun invoke(): PinnedRecyclerLoadMoreContainer {
        val context = ctx.element
        if(!Volatiles.isOnlineVersion()){
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }else{
            val targetType: Class<PinnedRecyclerLoadMoreContainer> = PinnedRecyclerLoadMoreContainer::class.java
            //取第一个构造函数构造 Context类型参数传入ctx 其余取默认值
            val targetConstructor: Constructor<*> = targetType.constructors.first()
            // Java returns public constructors in no guaranteed order, so which one is first, and
            // so which parameter list is filled, is not fixed by this code.
            val argTypes = targetConstructor.parameterTypes
            val args : Array<*> = argTypes.map {
                 if (it.isAssignableFrom(context.javaClass)) context
                 else getDefaultValueByClass(it)
             }.toTypedArray()
            return targetConstructor.newInstance(*args) as PinnedRecyclerLoadMoreContainer
        }
    }

}
