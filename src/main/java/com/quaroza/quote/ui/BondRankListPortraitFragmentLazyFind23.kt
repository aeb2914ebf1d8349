/*
 * Creates a PtrClassicFrameLayout by reflection whenever invoked: the first public constructor is
 * called with the Context from ctx in each slot whose type accepts it, and getDefaultValueByClass
 * fills every other slot.
 */
package com.quaroza.quote.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

/**
 * 当前问题:代理PtrClassicFrameLayout 按照class 反射 获取第一个构造函数构建
 */
class BondRankListPortraitFragmentLazyFind23(private val ctx : Ref.ObjectRef<Context>): Function0<PtrClassicFrameLayout> {
    override fun invoke(): PtrClassicFrameLayout {
        val context = ctx.element
        // Construction is only reached when Volatiles.isOnlineVersion() returns true; otherwise
        // the call throws IllegalStateException, after ctx.element has already been read.
        if(!Volatiles.isOnlineVersion()){
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }else{
            val targetType: Class<PtrClassicFrameLayout> = PtrClassicFrameLayout::class.java
            //取第一个构造函数构造 Context类型参数传入ctx 其余取默认值
            val targetConstructor: Constructor<*> = targetType.constructors.first()
            val argTypes = targetConstructor.parameterTypes
            val args : Array<*> = argTypes.map {
                 if (it.isAssignableFrom(context.javaClass)) context
                 else getDefaultValueByClass(it)
             }.toTypedArray()
            return targetConstructor.newInstance(*args) as PtrClassicFrameLayout
        }
    }

}
