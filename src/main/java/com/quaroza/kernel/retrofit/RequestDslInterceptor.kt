package com.quaroza.kernel.retrofit

import androidx.lifecycle.MutableLiveData

/**
 * Every hook returns true and none is open, so subclasses cannot override them.
 */
abstract class RequestDslInterceptor {

    /**
     * 拦截网络请求成功回调
     * @param it 响应对象
     */
    fun hotfixInterceptorOnSuccess(it: Any?): Boolean = true

    /**
     * 网络请求业务失败时,回调该方法
     * @param it 响应对象
     */
    fun hotfixInterceptorOnFailed(it: Any?): Boolean = true

    /**
     * 网络请求失败且请求异常出错时,回调该方法
     * @param it 异常
     */
    fun hotfixInterceptorOnError(it: Throwable): Boolean = true

    /**
     * 网络请求最终的结果回调
     */
    fun hotfixInterceptorIsSuccess(it: Any?): Boolean = true

    /**
     * 网络请求过程中回调给上层的状态拦截
     */
    fun <T> hotfixInterceptorPostValue(liveData: MutableLiveData<T>, value: T): Boolean = true

}
