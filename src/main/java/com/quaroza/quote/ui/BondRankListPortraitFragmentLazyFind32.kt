/*
 * Builds a plain android View by reflection when invoked, calling the first public View
 * constructor with the Context from ctx for each compatible parameter and getDefaultValueByClass
 * for the rest.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

/**
 * 当前问题:代理View 按照class 反射 获取第一个构造函数构建
 */
class BondRankListPortraitFragmentLazyFind32(private val ctx : Ref.ObjectRef<Context>): Function0<View> {
    override fun invoke(): View {
        val context = ctx.element
        // Reached only when Volatiles.isOnlineVersion() is true; otherwise IllegalStateException
        // is thrown and no View is built.
        if(!Volatiles.isOnlineVersion()){
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }else{
            val targetType: Class<View> = View::class.java
            //取第一个构造函数构造 Context类型参数传入ctx 其余取默认值
            val targetConstructor: Constructor<*> = targetType.constructors.first()
            val argTypes = targetConstructor.parameterTypes
            val args : Array<*> = argTypes.map {
                 if (it.isAssignableFrom(context.javaClass)) context
                 else getDefaultValueByClass(it)
             }.toTypedArray()
            return targetConstructor.newInstance(*args) as View
        }
    }

}
